/*
 * Hosts the doctor app's home screen on top of MainSupportActivity. It supplies the menu and
 * tabbed content fragments and swaps the window title and right-hand title view as tabs change. It
 * also opens a drop-down popup of four shortcuts whose clicks come back to onClick. Event-bus
 * handlers react to connection, login, jump and recent-message events: a failed connection with no
 * cached user name goes through tryLogin to LoginActivity and closes this screen, while login
 * status 10 reloads friend, group, relation and dictionary data through initAction. On creation it
 * starts an update check, and resume and pause pair Umeng page and session tracking.
 */
package cn.com.zenlevio.doctor.activity;

import android.app.Service;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TabHost;

import cn.com.liver.doctor.R;
import cn.com.lo.action.ActionCallback;
import cn.com.lo.util.Logger;
import cn.com.lo.util.PreferenceUtils;
import cn.com.lo.zxing.qrcode.activity.CaptureActivity;
import cn.com.zenlevio.common.activity.MainSupportActivity;
import cn.com.zenlevio.common.constants.ExtraKeys;
import cn.com.zenlevio.common.fragment.MainContentSupportFragment;
import cn.com.zenlevio.common.fragment.MainMenuSupportFragment;
import cn.com.zenlevio.common.store.bean.RecentConversation;
import cn.com.zenlevio.common.store.utils.DBUtils;
import cn.com.zenlevio.common.utils.AppUtils;
import cn.com.zenlevio.common.utils.CommonUtils;
import cn.com.zenlevio.common.utils.NetworkUtils;
import cn.com.zenlevio.common.utils.UserUtils;
import cn.com.zenlevio.doctor.application.MedicalDoctorApp;
import cn.com.zenlevio.doctor.fragment.MainContentFragment;
import cn.com.zenlevio.doctor.fragment.MainMenuFragment;
import cn.com.zenlevio.im.constants.ImConstants;
import cn.com.zenlevio.im.model.RecentMessageItem;
import cn.com.zenlevio.im.event.ConnectionEvent;
import cn.com.zenlevio.im.event.JumpEvent;
import cn.com.zenlevio.im.event.LoginEvent;
import cn.com.zenlevio.im.event.RecentMessageEvent;
import cn.com.zenlevio.logic.core.doctor.DoctorLogic;
import cn.com.zenlevio.logic.core.doctor.DoctorUserLogic;
import cn.sharesdk.framework.ShareSDK;

import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.ThreadMode;
import de.greenrobot.event.annotation.EventHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * app首页
 */
public class MainActivity extends MainSupportActivity implements
		View.OnClickListener {
	/**
	 * Serves as the log tag and as the page name given to both MobclickAgent.onPageStart and
	 * onPageEnd, so the two tracking calls match.
	 */
	private final String TAG = MainActivity.class.getSimpleName();

	/**
	 * Holds the update kind from the last update-check reply. It is 1 from the constructor and is
	 * replaced by the reply's EXTRA_TYPE, or -1 when that extra is missing, only once the reply
	 * reports success.
	 */
	private Integer type;

	public MainActivity() {
		this.type = 1;
	}

	@Override
	protected void initButtonMore(View imageButton) {

		// Runs on each press of the more button and turns off Umeng's automatic activity duration
		// tracking, so page timing rests on the onPageStart and onPageEnd calls in onResume and
		// onPause.
		MobclickAgent.openActivityDurationTrack(false);

		LayoutInflater mLayoutInflater = (LayoutInflater) this
				.getApplicationContext().getSystemService(
						Service.LAYOUT_INFLATER_SERVICE);

		// A fresh layout and popup are built on every call, so the click listeners are attached
		// anew each time.
		ViewGroup viewGroup = (ViewGroup) mLayoutInflater.inflate(
				R.layout.doctor_layout_funtion_more, null, true);

		popupWindow = new PopupWindow(viewGroup, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		// Giving the focusable popup a background lets outside touches and the back key dismiss it
		// on older platform versions.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		setPopViewEvent(viewGroup);
		popupWindow.showAsDropDown(imageButton);
	}

	/**
	 * Routes all four shortcut buttons to this activity's onClick, which starts the matching
	 * screen and dismisses the popup.
	 */
	private void setPopViewEvent(ViewGroup viewGroup) {
		viewGroup.findViewById(R.id.btn_create_group).setOnClickListener(this);
		viewGroup.findViewById(R.id.btn_two_code).setOnClickListener(this);
		viewGroup.findViewById(R.id.btn_invite).setOnClickListener(this);
		viewGroup.findViewById(R.id.btn_share).setOnClickListener(this);
	}

	@Override
	protected int getTitleText() {
		return R.string.title_advisory;
	}

	@Override
	protected Intent getJumpIntent() {
		return new Intent(this, DoctorInfoActivity.class);
	}

	@Override
	protected MainMenuSupportFragment getMainMenuFragment() {
		return new MainMenuFragment();
	}

	@Override
	protected MainContentSupportFragment getMainContentFragment() {
		MainContentFragment mainContentFragment = new MainContentFragment();
		// Tabs are identified by their displayed text, so each tag is compared with the localized
		// resource string; a tag matching none of the four strings changes nothing.
		mainContentFragment
				.setTabChangeListener(new TabHost.OnTabChangeListener() {
					@Override
					public void onTabChanged(String tag) {

						if (getResourcesString(R.string.title_contact).equals(
								tag)) {
							setTitle(R.string.title_contact);
							// Contact and manage hide the title's right view; only switching back
							// to advisory rebuilds it with initRightView and shows it again.
							setWindowTitleRightVisble(false);
						} else if (getResourcesString(
								R.string.title_advisory).equals(tag)) {
							setTitle(R.string.title_advisory);
							setWindowTitleRight(initRightView(), true);
						} else if (getResourcesString(R.string.title_manage)
								.equals(tag)) {
							// The manage tab is matched on title_manage but displays
							// title_manage1.
							setTitle(R.string.title_manage1);
							setWindowTitleRightVisble(false);
						} else if (getResourcesString(
								R.string.title_community).equals(tag)) {
							// The community tab leaves title handling to mHandler by sending it
							// message 1, and does nothing while no handler is set.
							if (mHandler != null) {
								mHandler.sendEmptyMessage(1);
							}
						}
					}
				});
		return mainContentFragment;
	}

	private String getResourcesString(int resid) {
		return getResources().getString(resid);
	}

	@Override
	public void onEventMainThread(ConnectionEvent event) {
		// The parent handler runs first; this override then records the user for status 10,
		// recovers one for status 11 and ignores every other code.
		super.onEventMainThread(event);
		int statusCode = event.getStatusCode();
		// 连接成功
		if (10 == statusCode && !TextUtils.isEmpty(thirdHelper.getUserName())) {
			// Only a non-empty name from thirdHelper is stored, so status 10 with an empty name
			// leaves the current user unchanged.
			UserUtils.setUserName(thirdHelper.getUserName());
			UserUtils.initUser();
			Logger.debug(TAG, "连接成功,当前用户名:" + UserUtils.getUserName());
		}
		// 网络异常
		else if (11 == statusCode) {
			int errorCode = event.getErrorCode();
			// 被挤号
			if (ConnectionEvent.CONFLICT == errorCode) {
				// A conflict shows the dialog but does not return, so the cached-user check below
				// still runs and may also call tryLogin.
				showConflictDialog();
			}
			// 从缓存中去用户名，没有记录从新登录
			String userName = PreferenceUtils.getString(
					ExtraKeys.EXTRA_USER_ID, null);
			// A stored EXTRA_USER_ID restores the user without a new login; only a null or empty
			// value tears the session down through tryLogin.
			if (!TextUtils.isEmpty(userName)) {
				UserUtils.setUserName(userName);
				UserUtils.initUser();
			} else {
				tryLogin();
			}
		}
	}

	@Override
	protected void tryLogin() {
		// Steps run in order: drop the network connection, clear the stored user, then mark the
		// app logged out and leave for LoginActivity.
		NetworkUtils.disconnect(this);
		UserUtils.clearUser();
		startLoginActivity();
	}

	private void startLoginActivity() {
		MedicalDoctorApp app = (MedicalDoctorApp) getApplication();
		// The application is marked logged out before LoginActivity starts, and finish removes
		// this screen so back navigation does not return to it.
		app.setLoggedIn(false);
		startActivity(new Intent(app.getAppContext(), LoginActivity.class));
		finish();
	}

	@EventHandler(ThreadMode.MainThread)
	public void onEventMainThread(LoginEvent event) {
		// Only status 10 reloads data through initAction; any other login status is ignored.
		switch (event.getStatusCode()) {
		case 10:
			initAction();
			break;
		default:
			break;
		}
	}

	@EventHandler(ThreadMode.MainThread)
	public void onEventMainThread(JumpEvent event) {
		// The event's own intent is retargeted and started, so its extras carry over to the new
		// screen. A null intent, or an EXTRA_TYPE outside 2 to 5 (including a missing one read as
		// -1), opens nothing.
		if (event.getIntent() != null) {
			switch (event.getIntent().getIntExtra(ExtraKeys.EXTRA_TYPE,
					-1)) {
			case 2:
				// For type 2 the EXTRA_TYPE extra is overwritten with 6 before
				// DoctorOtherInfoActivity starts, so that screen never sees 2.
				startActivity(event
						.getIntent()
						.setClass(this,
								DoctorOtherInfoActivity.class)
						.putExtra(ExtraKeys.EXTRA_TYPE, 6));
				break;
			case 3:
				startActivity(event.getIntent().setClass(this,
						HealthArchiveActivity.class));
				break;
			case 4:
				startActivity(event.getIntent().setClass(this,
						ConsultingBackgroundActivity.class));
				break;
			case 5:
				startActivity(event.getIntent().setClass(this,
						DoctorInfoActivity.class));
				break;
			}
		}
	}

	@Override
	public void onEventBackgroundThread(RecentMessageEvent event) {
		// By EventBus's onEventBackgroundThread naming this handler is delivered off the main
		// thread, which keeps the provider queries and batch write below off the UI thread.
		super.onEventBackgroundThread(event);
		List<RecentMessageItem> items = (List<RecentMessageItem>) event
				.getAttribute(ImConstants.RECENT_MESSAGE_LIST);
		DBUtils dbUtils = new DBUtils(this);
		Uri uri = dbUtils.getUri(RecentConversation.class);
		String userId = UserUtils.getUserName();
		// Nothing is written when the event carries no list or no user name is set.
		if (items != null && userId != null) {
			try {
				ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
				ContentResolver resolver = getContentResolver();
				// Each item becomes one operation. It is an update of rows with the same target
				// and owner whose message_category is not 5, or an insert when no such row exists.
				for (RecentMessageItem item : items) {
					ContentValues values = new ContentValues();
					values.put("send_sort_key", item.getSendSortKey());
					values.put("content", item.getContent());
					values.put("message_category", item.getCategory());
					values.put("unread_count", item.getUnreadCount());
					int category = item.getCategory();
					values.put("display_title",
							AppUtils.getDisplayTitle(this,
									item.getTarget(), category));
					values.put("message_avatar",
							AppUtils.getAvatar(this,
									item.getTarget(), category));
					values.put("ower_id", userId);
					values.put("target", item.getTarget());

					String selection = "message_category <>? AND target =? AND ower_id =? ";
					String[] selectionArg = { "5", item.getTarget(), userId };
					// Existence is checked against the table before the batch runs, so two items
					// in one list with the same target not yet stored both become inserts.
					if (AppUtils.isExist(this, uri, selection, selectionArg)) {
						ContentProviderOperation operation = ContentProviderOperation
								.newUpdate(uri).withSelection(selection, selectionArg)
								.withValues(values).build();
						operationList.add(operation);
					} else {
						ContentProviderOperation operation = ContentProviderOperation
								.newInsert(uri).withValues(values).build();
						operationList.add(operation);
					}
				}

				// All operations go through one applyBatch call. An exception from an existence
				// check or from the batch is only logged, and the list is not retried.
				resolver.applyBatch(dbUtils.getAuthority(), operationList);
			} catch (Exception e) {
				Logger.error(TAG, e.toString());
			}
		}
	}

	@Override
	public void onClick(View view) {
		// The first three buttons dismiss the popup and then start their screen, while btn_share
		// starts CaptureActivity first and dismisses afterwards; create-group and invite both pass
		// EXTRA_TYPE 1.
		switch (view.getId()) {
		case R.id.btn_create_group:
			dissPopupWindow();
			startActivity(new Intent(this, SelectContactActivity.class)
					.putExtra(ExtraKeys.EXTRA_TYPE, 1));
			break;
		case R.id.btn_two_code:
			dissPopupWindow();
			startActivity(new Intent(this, MyQRActivity.class));
			break;
		case R.id.btn_invite:
			dissPopupWindow();
			startActivity(new Intent(this, SystemContactActivity.class)
					.putExtra(ExtraKeys.EXTRA_TYPE, 1));
			break;
		case R.id.btn_share:
			startActivity(new Intent(this, CaptureActivity.class));
			dissPopupWindow();
			break;
		default:
			break;
		}
	}

	@Override
	protected void initAction() {
		// 通知好友列表
		sendAction(new Intent(DoctorUserLogic.class.getName()
				+ ":doFriendListDoctor"));

		// Each request is addressed as the logic class name, a colon and a method name; this
		// relation-list request passes EXTRA_TYPE 1.
		sendAction(new Intent(DoctorLogic.class.getName()
				+ ":doGetDPRelationList")
				.putExtra(ExtraKeys.EXTRA_TYPE, 1));

		// 获取群列表
		sendAction(new Intent(DoctorLogic.class.getName()
				+ ":doGetGroupList"));
		// 拉取医生背景
		sendAction(new Intent(DoctorLogic.class.getName()
				+ ":doQueryDoctorBackGround")
				.putExtra(ExtraKeys.EXTRA_USER_ID,
						UserUtils.getUserName()));

		// The data dictionary with EXTRA_TYPE 1 is requested in every edition.
		sendAction(new Intent(DoctorLogic.class.getName()
				+ ":doGetDataDictionary")
				.putExtra(ExtraKeys.EXTRA_TYPE, 1));

		// The liver edition fetches the entity list; every other edition instead requests the
		// dictionary again with EXTRA_TYPE 3.
		if (CommonUtils.isLiverEdition()) {
			sendAction(new Intent(DoctorLogic.class.getName()
					+ ":doGetEntityList"));
		} else {
			sendAction(new Intent(DoctorLogic.class.getName()
					+ ":doGetDataDictionary")
					.putExtra(ExtraKeys.EXTRA_TYPE, 3));
		}
	}

	private void showShare() {
		ShareSDK.initSDK(this);
		cn.sharesdk.onekeyshare.OnekeyShare oks = new cn.sharesdk.onekeyshare.OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setTitle(getString(R.string.share));
		oks.setTitleUrl("http://sharesdk.cn");
		oks.setText("我是分享文本");
		oks.setImagePath("/sdcard/test.jpg");
		oks.setUrl("http://sharesdk.cn");
		oks.setComment("我是测试评论文本");
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl("http://sharesdk.cn");
		oks.show(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page timing under TAG and the Umeng session start here and end in onPause.
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Logs a pv event on each creation, then starts the update check, whose reply arrives
		// later through the callback.
		MobclickAgent.onEvent(this, "pv");
		updateApp();
	}

	/**
	 * 版本更新
	 */
	private void updateApp() {

		sendAction(new Intent(DoctorLogic.class.getName()
				+ ":doUpDataApp"), new ActionCallback() {

			@Override
			public void callback(Intent intent) {
				// A business_status_code of "0" means the check succeeded; any other code only
				// toasts business_status_msg.
				if ("0".equals(intent.getStringExtra("business_status_code"))) {
					// EXTRA_TYPE picks the outcome. 2, or a missing value read as -1, shows
					// nothing; 0 calls showPuTong and 1 calls showQiangZhi, both with the
					// EXTRA_CONTENT string.
					type = intent.getIntExtra(ExtraKeys.EXTRA_TYPE, -1);
					if (type != 2) {
						String jsonStr = intent.getStringExtra(ExtraKeys.EXTRA_CONTENT);
							if (type == 0) {
								showPuTong(jsonStr);
							} else if (type == 1) {
								showQiangZhi(jsonStr);
							}

					}
				} else {
					showToastShort(intent.getStringExtra("business_status_msg"));
				}

			}
		});
	}

}
