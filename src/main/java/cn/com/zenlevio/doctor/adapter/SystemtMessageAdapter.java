/*
 * Lists system messages from a cursor of recent conversations, showing each sender's avatar, name,
 * referral note, and either accept/refuse buttons or the result already chosen. Each row's
 * clickable views carry the message type and sender id as view tags. A click on the avatar posts a
 * JumpEvent through EventBus. A click on a button sends a reply action through the hosting
 * BaseActivity; when the reply's status code is "0", the local message status is updated and, on
 * accept, a contact relation row is inserted if absent, all in one content-resolver batch.
 */
package cn.com.zenlevio.doctor.adapter;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.lo.action.ActionCallback;
import cn.com.lo.util.Logger;
import cn.com.liver.doctor.R;
import cn.com.zenlevio.common.activity.BaseActivity;
import cn.com.zenlevio.common.adapter.JavaBeanBaseAdapter;
import cn.com.zenlevio.common.constants.ExtraKeys;
import cn.com.zenlevio.common.store.bean.ContactRelation;
import cn.com.zenlevio.common.store.bean.RecentConversation;
import cn.com.zenlevio.common.store.utils.DBUtils;
import cn.com.zenlevio.common.utils.AppUtils;
import cn.com.zenlevio.common.utils.UserUtils;
import cn.com.zenlevio.im.event.JumpEvent;
import cn.com.zenlevio.logic.core.doctor.DoctorLogic;

import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * One adapter instance is the click listener for every row, so per-row data reaches onClick only
 * through tags on the clicked view.
 */
public class SystemtMessageAdapter extends JavaBeanBaseAdapter.BaseCursorAdapter implements
		View.OnClickListener {
	private String TAG = SystemtMessageAdapter.class.getSimpleName();
	/**
	 * Kept for DBUtils and the content resolver, and cast to BaseActivity when replying, so
	 * replies need a BaseActivity context.
	 */
	private Context mContext;

	public SystemtMessageAdapter(Context context, int layoutId) {
		super(context, layoutId);
		mContext = context;
	}

	@Override
	public RecentConversation getItem(int position) {
		// The superclass returns the cursor moved to the position; it is mapped into a
		// RecentConversation bean.
		return DBUtils.getInstance(mContext).getObjFromCursor(
				(Cursor) super.getItem(position), RecentConversation.class);
	}

	// 绑定控件
	@Override
	protected void bindView(JavaBeanBaseAdapter.ViewHolder holder, Cursor cursor) {
		// 头像
		ImageView iv_head = (ImageView) holder.findView(R.id.im_sys_msg_image);
		// 姓名
		TextView tvTitle = (TextView) holder.findView(R.id.tv_sys_msg_name);
		// 转诊
		TextView tvHosName = (TextView) holder.findView(R.id.tv_sys_msg_zz);
		// 接受
		Button butAccept = (Button) holder.findView(R.id.btn_sys_msg_accept);
		// 不接受
		Button butNotAccept = (Button) holder.findView(R.id.btn_sys_msg_not_accept);
		// 已操作
		TextView tvHasOperation = (TextView) holder.findView(R.id.tv_sys_msg_apply);
		// 说明文字
		TextView tvRemark = (TextView) holder.findView(R.id.tv_sys_msg_text);

		// Rows are recycled, so the tags below are rewritten on every bind and a click always
		// reads the current row's values.
		iv_head.setOnClickListener(this);
		butAccept.setOnClickListener(this);
		butNotAccept.setOnClickListener(this);
		// 数据
		RecentConversation recentSession = DBUtils.getInstance(mContext)
				.getObjFromCursor(cursor, RecentConversation.class);
		Integer messageStatus = recentSession.getMessageStatus();
		Integer messageType = recentSession.getMessageType();
		String userId = recentSession.getTarget();

		iv_head.setTag(R.id.msg_type_tag,messageType);
		iv_head.setTag(R.id.contact_user_id,userId);

		butAccept.setTag(R.id.msg_type_tag, messageType);
		butAccept.setTag(R.id.contact_user_id, userId);

		butNotAccept.setTag(R.id.msg_type_tag, messageType);
		butNotAccept.setTag(R.id.contact_user_id,userId);

		// A status of 1 shows the accepted label and 0 the refused label. A status of -1 shows
		// both buttons. Any other value leaves visibility as a previous row left it.
		if (1 == messageStatus) {
			butAccept.setVisibility(View.GONE);
			butNotAccept.setVisibility(View.GONE);
			tvHasOperation.setVisibility(View.VISIBLE);
			tvHasOperation.setText(R.string.text_is_accept);
		} else if (0 == messageStatus) {
			butAccept.setVisibility(View.GONE);
			butNotAccept.setVisibility(View.GONE);
			tvHasOperation.setVisibility(View.VISIBLE);
			tvHasOperation.setText(R.string.text_is_refuse);
		} else if (-1 == messageStatus) {
			butAccept.setVisibility(View.VISIBLE);
			butNotAccept.setVisibility(View.VISIBLE);
			tvHasOperation.setVisibility(View.GONE);
		}

		// Types 1 and 4 show the nickname as is. Type 3 appends a suffix, so nickname X becomes "X
		// 患者".
		if (1 == messageType || 4 == messageType) {
			tvTitle.setText(recentSession.getSenderNickname());
		} else if (3 == messageType) {
			tvTitle.setText(String.format("%s 患者",
					recentSession.getSenderNickname()));
		}

		tvRemark.setText(String.format("%s",recentSession.getContent()));

		// A referral name A shows as "(A转诊)". An empty or null name hides the view.
		if (!TextUtils.isEmpty(recentSession.getTransName())) {
			tvHosName.setVisibility(View.VISIBLE);
			tvHosName.setText(String.format("(%s转诊)", recentSession.getTransName()));
		}else{
			tvHosName.setVisibility(View.GONE);
		}

		// The stored avatar is a path appended to the image server base URL.
		if (!TextUtils.isEmpty(recentSession.getAvatar())) {
			ImageLoader.getInstance().displayImage(
					UserUtils.getImageServerUrl() + recentSession.getAvatar(), iv_head);
		} else {
			iv_head.setImageResource(R.drawable.default_avatar);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sys_msg_accept:
			doAcceptOrNot(v, 1);
			break;
		case R.id.btn_sys_msg_not_accept:
			doAcceptOrNot(v, 0);
			break;
		case R.id.im_sys_msg_image:
			jump(v);
			break;
		default:
			break;
		}
	}

	private void jump(View v) {
		// The tag holds an Integer, which is unboxed here.
		int type = (int) v.getTag(R.id.msg_type_tag);
		String contactId=(String) v.getTag(R.id.contact_user_id);
		JumpEvent jumpEvent=new JumpEvent();
		Intent intent=new Intent();
		intent.putExtra(ExtraKeys.EXTRA_USER_ID,contactId);
		// Message types 3 and 4 map to extra type 3, and type 1 maps to 2. Other types add no
		// EXTRA_TYPE.
		if (3 == type || 4 == type) {
			intent.putExtra(ExtraKeys.EXTRA_TYPE,3);
		} else if (1 == type) {
			intent.putExtra(ExtraKeys.EXTRA_TYPE,2);
		}
		jumpEvent.setIntent(intent);
		EventBus.getDefault().post(jumpEvent);
	}

	private void doAcceptOrNot(View v, int state) {
		// The choice is stored on the view so doYesOrNotAddFriends can read it: 1 means accept, 0
		// means refuse.
		v.setTag(R.id.msg_state, state);
		// Type 1 replies with code "1112", while types 3 and 4 share "3011". Other types send
		// nothing.
		switch ((Integer) v.getTag(R.id.msg_type_tag)) {
		case 1:
			// 添加对方为好友
			doYesOrNotAddFriends(v, "1112");
			break;
		case 3:
			doYesOrNotAddFriends(v, "3011");
			break;
		case 4:
			// 添加患者为常用联系人
			doYesOrNotAddFriends(v, "3011");
			break;
		}
	}

	private void doYesOrNotAddFriends(final View v, final String type) {
		final String userId = (String) v.getTag(R.id.contact_user_id);
		final int status =(int) v.getTag(R.id.msg_state);
		Logger.debug(TAG,userId);
		// The action name is the DoctorLogic class name followed by ":doReplyFriends".
		Intent intent = new Intent(DoctorLogic.class.getName()
				+ ":doReplyFriends");
		intent.putExtra(ExtraKeys.EXTRA_USER_ID, userId);
		// Accept (1) becomes add type 1 and refuse (0) becomes add type 2.
		if (1 == status) {
			intent.putExtra(ExtraKeys.EXTRA_ADD_TYPE, 1);
		} else if (0 == status) {
			intent.putExtra(ExtraKeys.EXTRA_ADD_TYPE, 2);
		}

		// The code picks the relation type: "1112" gives 1 and "3011" gives 3.
		if ("1112".equals(type)) {
			intent.putExtra(ExtraKeys.EXTRA_RELATION_TYPE, 1);
		} else if ("3011".equals(type)) {
			intent.putExtra(ExtraKeys.EXTRA_RELATION_TYPE, 3);
		}
		((BaseActivity)mContext).showNetConnection();
		((BaseActivity) mContext).sendAction(intent, new ActionCallback() {
			@Override
			public void callback(Intent result) {
				((BaseActivity)mContext).dissNetConnection();
				String code = result.getStringExtra("business_status_code");
				// Any code other than "0", including a missing one, shows the server's message and
				// leaves local data untouched.
				if (!"0".equals(code)) {
					((BaseActivity)mContext).showToastShort(result.getStringExtra("business_status_msg"));
				} else {
					try {
						ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
						ContentValues values = new ContentValues();

						if (1 == status) {
							values.put("message_status", 1);
						} else if (0 == status) {
							values.put("message_status", 0);
						}
						// The update targets this sender's rows owned by the current user with
						// message category "5", setting message_status to the chosen state.
						operations.add(ContentProviderOperation.newUpdate(
								DBUtils.getInstance(mContext).getUri(RecentConversation.class))
								.withSelection("target =? AND ower_id =? AND message_category =? ",
										new String[] { userId,UserUtils.getUserId(), "5" })
												.withValues(values).build());

						// Only an accept adds a relation. "3011" uses group_type 2 and "1112" uses
						// group_type 1, and each insert is skipped when a matching row already
						// exists.
						if (1 == status) {
							Uri uri = DBUtils.getInstance(mContext).getUri(ContactRelation.class);
							ContentValues cv = new ContentValues();
							cv.put("user_id", userId);
							cv.put("ower_id", UserUtils.getUserId());
							if ("3011".equals(type)) {
								cv.put("group_type",2);
								String[] args = new String[] {userId,"2",UserUtils.getUserId()};
								String where = "user_id =? AND group_type =? AND ower_id =? ";
								if (!AppUtils.isExist(mContext,uri, where, args)) {
									operations.add(ContentProviderOperation.newInsert(uri).withValues(cv).build());
								}
							}
							if ("1112".equals(type)) {
								cv.put("group_type",1);
								String[] args = new String[] {userId,"1",UserUtils.getUserId()};
								String where = "user_id =? AND group_type =? AND ower_id =? ";
								if (!AppUtils.isExist(mContext,uri, where, args)) {
									operations.add(ContentProviderOperation.newInsert(uri).withValues(cv).build());
								}
							}
						}
						// The update and any insert are applied together under the DBUtils
						// authority. An exception is only logged, so the server reply stands even
						// if local rows are not changed.
						mContext.getContentResolver()
								.applyBatch(DBUtils.getInstance(mContext).getAuthority(), operations);
					} catch (Exception e) {
						Logger.error(TAG, e.getMessage());
					}
				}
			}
		});
	}
}
