/*
 * Handles taps in the consultation list of AdvisorySupportFragment. Each row view carries its
 * message category, user id and user name as tags. A tap uses the category to open a one-to-one
 * conversation, a group conversation or the system message list. A long press asks for
 * confirmation, then clears the chat SDK conversation and the matching recent-conversation
 * database row. onResume and onPause report the page to Umeng analytics.
 */
package cn.com.zenlevio.doctor.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.com.liver.doctor.R;
import cn.com.lo.util.Logger;
import cn.com.zenlevio.common.constants.ExtraKeys;
import cn.com.zenlevio.common.fragment.AdvisorySupportFragment;
import cn.com.zenlevio.common.store.bean.RecentConversation;
import cn.com.zenlevio.common.store.utils.DBUtils;
import cn.com.zenlevio.common.utils.UserUtils;
import cn.com.zenlevio.common.view.LoAlertDialog;
import cn.com.zenlevio.doctor.activity.ConversationActivity;
import cn.com.zenlevio.doctor.activity.SystemMessageListActivity;

import com.easemob.chat.EMChatManager;
import com.umeng.analytics.MobclickAgent;

public class AdvisoryFragment extends AdvisorySupportFragment {
	final String TAG = AdvisoryFragment.class.getSimpleName();

	@Override
	public void onItemClick(AdapterView<?> a, View v, int p, long id) {
		// Category codes handled here are 1 for one-to-one chat, 4 for group chat and 5 for system
		// messages; any other value does nothing.
		Integer msgType = (Integer) v.getTag(R.id.msg_category_tag);
		final String userId = (String) v.getTag(R.id.contact_user_id);
		final String userName = (String) v.getTag(R.id.contact_user_name);
		switch (msgType) {
		case 1:
			// 点击的是用户
			Intent intent = new Intent(getActivity(), ConversationActivity.class);
			intent.putExtra(ExtraKeys.EXTRA_USER_ID, userId);
			intent.putExtra(ExtraKeys.EXTRA_USER_NAME, userName);
			startActivity(intent);
			break;
		case 4:
			// 点击的是群聊
			intent = new Intent(getActivity(), ConversationActivity.class);
			// For group rows the contact_user_id tag holds the group id, so it is sent as
			// EXTRA_CLUSTER_ID with EXTRA_TYPE 2 instead of as EXTRA_USER_ID.
			intent.putExtra(ExtraKeys.EXTRA_CLUSTER_ID, userId);
			intent.putExtra(ExtraKeys.EXTRA_TYPE, 2);
			intent.putExtra(ExtraKeys.EXTRA_USER_NAME, userName);
			startActivity(intent);
			break;
		case 5:
			// 点击的是系统消息
			Intent i = new Intent(getActivity(), SystemMessageListActivity.class);
			startActivity(i);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> a, View view, int index, long arg3) {

		final String userId = (String) view.getTag(R.id.contact_user_id);
		final String userName = (String) view.getTag(R.id.contact_user_name);

		Logger.log(TAG, "userId= " + userId + ", userName= " + userName + " ,position= " + index);

		// Cancel or a touch outside only dismisses the dialog; nothing is deleted unless the
		// positive button is pressed.
		new LoAlertDialog.Builder(getActivity()).setTitle(R.string.public_dialog_title).setMessage("删除咨询记录,并删除所有聊天记录?")
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public final void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
					// Local data is removed in two steps: the chat SDK conversation for userId,
					// then the RecentConversation row matching both target and the current user as
					// ower_id, so rows of other owners with the same target remain.
					@Override
					public final void onClick(DialogInterface dialog, int which) {

						// 删除会话
						EMChatManager.getInstance().clearConversation(userId);

						// 删除最近会话数据库中该条信息
						getActivity().getContentResolver().delete(DBUtils.getInstance(getActivity()).getUri(RecentConversation.class),
								"target =? AND ower_id =? ", new String[] { userId, UserUtils.getUserId() });
					}
				}).setCanceledOnTouchOutside(true).create().show();

		// Returning true consumes the long press, so onItemClick does not also fire for the same
		// touch.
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
		// onPageStart here and onPageEnd in onPause use the same name, TAG, so Umeng can pair them
		// as one page visit.
		MobclickAgent.onPageStart(TAG);
	}

}
