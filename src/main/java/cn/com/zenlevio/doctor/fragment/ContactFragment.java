/*
 * Handles taps in the contact list of ContactSupportFragment. Each row view carries the contact's
 * id, name and group type as tags. A tap opens DoctorOtherInfoActivity for group type 1 or
 * HealthArchiveActivity for group type 2. A long press confirms and then sends a delete-relation
 * action through the hosting BaseActivity. Only a business status of "0" leads to posting an IM
 * notify event, clearing the chat conversation and removing the recent-conversation row, so a
 * rejected request leaves local data as it was. Header rows open the system message list or the
 * group list.
 */
package cn.com.zenlevio.doctor.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.com.liver.doctor.R;
import cn.com.lo.action.ActionCallback;
import cn.com.lo.util.Logger;
import cn.com.zenlevio.common.activity.BaseActivity;
import cn.com.zenlevio.common.constants.ExtraKeys;
import cn.com.zenlevio.common.fragment.ContactSupportFragment;
import cn.com.zenlevio.common.store.bean.RecentConversation;
import cn.com.zenlevio.common.store.utils.DBUtils;
import cn.com.zenlevio.common.utils.UserUtils;
import cn.com.zenlevio.common.view.LoAlertDialog;
import cn.com.zenlevio.doctor.activity.DoctorOtherInfoActivity;
import cn.com.zenlevio.doctor.activity.GroupListActivity;
import cn.com.zenlevio.doctor.activity.HealthArchiveActivity;
import cn.com.zenlevio.doctor.activity.SystemMessageListActivity;
import cn.com.zenlevio.im.constants.ImConstants;
import cn.com.zenlevio.im.event.AnyEvent;
import cn.com.zenlevio.logic.core.doctor.DoctorLogic;

import com.easemob.chat.EMChatManager;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

public class ContactFragment extends ContactSupportFragment {

	private static final String TAG = ContactFragment.class.getSimpleName();


	@Override
	public void onItemClick(AdapterView<?> a, View v, int p, long id) {
		String userId = (String) v.getTag(R.id.contact_user_id);
		String userName = (String) v.getTag(R.id.contact_user_name);
		Integer groupType = (Integer)v.getTag(R.id.contact_group_type);
		
		Logger.log(TAG, "userId= " + userId + ", userName= " + userName);
		
		// The id and name extras are added before the target class is chosen, so both destinations
		// receive them; only the doctor path adds EXTRA_TYPE 1.
		Intent intent = new Intent();
		intent.putExtra(ExtraKeys.EXTRA_USER_ID, userId);
		intent.putExtra(ExtraKeys.EXTRA_USER_NAME, userName);
		if(1 == groupType){
			//点击的是医生
			intent.setClass(getActivity(), DoctorOtherInfoActivity.class);
			intent.putExtra(ExtraKeys.EXTRA_TYPE, 1);
		}else if(2 == groupType){
			//点击的是用户
			intent.setClass(getActivity(), HealthArchiveActivity.class);
		}
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_new_msg:
			Intent intent = new Intent(getActivity(), SystemMessageListActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_group_msg:
			Intent in = new Intent(getActivity(), GroupListActivity.class);
			startActivity(in);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapter, View view, int arg2, long arg3) {
		
		final String userId = (String) view.getTag(R.id.contact_user_id);
		final String userName = (String) view.getTag(R.id.contact_user_name);
		Integer groupType = (Integer) view.getTag(R.id.contact_group_type);

		Logger.log(TAG, "userId= " + userId + ", userName= " + userName + " ,position= " + arg2);

		// The action name is DoctorLogic's class name plus ":doDeleteDPRelation". The intent is
		// built before the dialog and captured by its listener, with the current user as EXTRA_ID
		// and the contact as EXTRA_USER_ID.
		final Intent intent = new Intent(DoctorLogic.class.getName() + ":doDeleteDPRelation");
		intent.putExtra(ExtraKeys.EXTRA_ID, UserUtils.getUserId());
		intent.putExtra(ExtraKeys.EXTRA_USER_ID, userId);
		// Group type 1 maps to EXTRA_TYPE 1 and group type 2 maps to EXTRA_TYPE 3; for any other
		// group type no EXTRA_TYPE is set.
		if(1 == groupType){
			intent.putExtra(ExtraKeys.EXTRA_TYPE, 1);
		}else if(2 == groupType){
			intent.putExtra(ExtraKeys.EXTRA_TYPE, 3);
		}

		new LoAlertDialog.Builder(getActivity())
		.setTitle(R.string.public_dialog_title)
		.setMessage("删除此联系人,并删除所有聊天记录?")
		.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public final void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
			@Override
			public final void onClick(DialogInterface dialog, int which) {

				((BaseActivity) getActivity()).sendAction(intent, new ActionCallback(){
					@Override
					public void callback(Intent result) {
						String bizCode = result.getStringExtra("business_status_code");
						// Any status other than "0", including a missing one, shows
						// business_status_msg and returns before any local deletion.
						if(!"0".equals(bizCode)){
							Toast.makeText(getActivity(), result.getStringExtra("business_status_msg"), Toast.LENGTH_SHORT)
								.show();
							return;
						}
						
						//删除该联系人，告知其他显示该联系人的地方更新数据库
						AnyEvent st = new AnyEvent();
						st.setAction(ImConstants.ACTION_NOTIFY);
						st.setAttribute(ImConstants.KEY_CODE, "3013");
						st.setAttribute(ImConstants.KEY_TARGET_ID, userId);
						// Subscribers on the default EventBus receive KEY_CODE "3013" with this
						// contact's id as KEY_TARGET_ID.
						EventBus.getDefault().post(st);
						
						// 删除会话
						EMChatManager.getInstance().clearConversation(userId);

						// 删除最近会话数据库中该条信息
						getActivity().getContentResolver().delete(DBUtils.getInstance(getActivity()).getUri(RecentConversation.class),
								"target =? AND ower_id =? ", new String[] { userId, UserUtils.getUserId() });

						//toast提示消息
						Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}).setCanceledOnTouchOutside(true).create().show();

		// Returning true consumes the long press so the tap handler does not also run.
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reporting with the shared TAG pairs this start with the onPageEnd call in onPause.
		MobclickAgent.onPageStart(TAG);
	}

}
