/*
 * Backs the chat ListView of one conversation: it reads that conversation's messages from the chat
 * SDK, picks a row layout for each one and fills it. getItemViewType, createViewByMessage and
 * getView sort a message in the same order: first by content type and direction, then, for text,
 * by the call flags and the ImMessageHelper predicates. Because of this, a recycled row comes back
 * with the layout its handle method looks up. Send state is shown from message.status, and a sent
 * message in any other state is sent during binding through sendMsgInBackground or
 * sendPictureMessage. Their SDK callbacks hop back to the UI thread before they touch views. The
 * message list is replaced only in the refresh handler, which deleteMessage triggers after it sets
 * index so the list scrolls near the removed row.
 */
package cn.com.zenlevio.doctor.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import cn.com.zenlevio.doctor.activity.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.Toast;

import cn.com.liver.doctor.R;
import cn.com.lo.action.ActionCallback;
import cn.com.lo.util.Logger;
import cn.com.zenlevio.common.activity.BaseActivity;
import cn.com.zenlevio.common.activity.ShowBigImage;
import cn.com.zenlevio.common.activity.ShowVideoActivity;
import cn.com.zenlevio.common.adapter.JavaBeanBaseAdapter.ViewHolder;
import cn.com.zenlevio.common.constants.ExtraKeys;
import cn.com.zenlevio.common.store.bean.GroupMember;
import cn.com.zenlevio.common.store.bean.doctor.DoctorUser;
import cn.com.zenlevio.common.store.bean.patient.PatientUser;
import cn.com.zenlevio.common.store.utils.DBUtils;
import cn.com.zenlevio.common.utils.AppUtils;
import cn.com.zenlevio.common.utils.CommonUtils;
import cn.com.zenlevio.common.utils.ImageCache;
import cn.com.zenlevio.common.utils.ImageLoadTask;
import cn.com.zenlevio.common.utils.SmileUtils;
import cn.com.zenlevio.common.utils.UserUtils;
import cn.com.zenlevio.common.utils.VideoThumbLoader;
import cn.com.zenlevio.common.view.LoAlertDialog;
import cn.com.zenlevio.doctor.activity.ConsultingBackgroundActivity;
import cn.com.zenlevio.doctor.activity.ConversationActivity;
import cn.com.zenlevio.doctor.activity.DoctorOtherInfoActivity;
import cn.com.zenlevio.doctor.activity.HealthArchiveActivity;
import cn.com.zenlevio.doctor.activity.LookCaseHistoryActivity;
import cn.com.zenlevio.doctor.activity.NewLiverCaseHistoryActivity;
import cn.com.zenlevio.doctor.activity.OperationGuideActivity;
import cn.com.zenlevio.doctor.listener.VoicePlayClickListener;
import cn.com.zenlevio.im.helper.ImMessageHelper;
import cn.com.zenlevio.logic.core.doctor.DoctorLogic;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.ChatType;
import com.easemob.chat.FileMessageBody;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.LocationMessageBody;
import com.easemob.chat.NormalFileMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VideoMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.util.LatLng;
import com.easemob.util.FileUtils;
import com.easemob.util.PathUtil;
import com.easemob.util.TextFormater;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The adapter is also the click listener for the consultation card in the case, call and
 * outpatient application rows. Those handlers store the ids and the message on the card as view
 * tags, and onClick reads them back, so a single listener serves every such row.
 */
public class ConversationAdapter extends BaseAdapter implements
		OnClickListener {

	/**
	 * Log tag used by Logger.error in the comment handler and by EMLog in the image path.
	 */
	private static final String TAG = "msg";
	/**
	 * Message attribute key that the avatar click reads. getView writes the same key with the
	 * literal "user_type" when it finds a group member record, so the two spellings must stay
	 * equal.
	 */
	private static final String USERTYPE = "user_type";

	/**
	 * View-type ids returned by getItemViewType. They must stay dense from 0 up to
	 * getViewTypeCount minus one, and each RECV/SENT pair splits one message kind by direction.
	 */
	private static final int MESSAGE_TYPE_RECV_TXT = 0;
	private static final int MESSAGE_TYPE_SENT_TXT = 1;
	private static final int MESSAGE_TYPE_SENT_IMAGE = 2;
	private static final int MESSAGE_TYPE_SENT_LOCATION = 3;
	private static final int MESSAGE_TYPE_RECV_LOCATION = 4;
	private static final int MESSAGE_TYPE_RECV_IMAGE = 5;
	private static final int MESSAGE_TYPE_SENT_VOICE = 6;
	private static final int MESSAGE_TYPE_RECV_VOICE = 7;
	private static final int MESSAGE_TYPE_SENT_VIDEO = 8;
	private static final int MESSAGE_TYPE_RECV_VIDEO = 9;
	private static final int MESSAGE_TYPE_SENT_FILE = 10;
	private static final int MESSAGE_TYPE_RECV_FILE = 11;
	private static final int MESSAGE_TYPE_SENT_VOICE_CALL = 12;
	private static final int MESSAGE_TYPE_RECV_VOICE_CALL = 13;
	private static final int MESSAGE_TYPE_SENT_VIDEO_CALL = 14;
	private static final int MESSAGE_TYPE_RECV_VIDEO_CALL = 15;
	private static final int MESSAGE_TYPE_RECV_CASE_HISTORY = 16;
	private static final int MESSAGE_TYPE_SENT_CASE_HISTORY = 17;
	private static final int MESSAGE_TYPE_RECV_CASE_HISTORY_ACCEPT = 18;
	private static final int MESSAGE_TYPE_SENT_CASE_HISTORY_ACCEPT = 19;
	private static final int MESSAGE_TYPE_RECV_CASE_HISTORY_FINISH = 20;
	private static final int MESSAGE_TYPE_SENT_CASE_HISTORY_FINISH = 21;
	private static final int MESSAGE_TYPE_RECV_CALL_HISTORY = 22;
	private static final int MESSAGE_TYPE_SENT_CALL_HISTORY = 23;
	private static final int MESSAGE_TYPE_RECV_CALL_HISTORY_ACCEPT = 24;
	private static final int MESSAGE_TYPE_SENT_CALL_HISTORY_ACCEPT = 25;
	private static final int MESSAGE_TYPE_RECV_CALL_HISTORY_FINISH = 26;
	private static final int MESSAGE_TYPE_SENT_CALL_HISTORY_FINISH = 27;
	private static final int MESSAGE_TYPE_RECV_OUTPATIENT_HISTORY = 28;
	private static final int MESSAGE_TYPE_SENT_OUTPATIENT_HISTORY = 29;
	private static final int MESSAGE_TYPE_RECV_OUTPATIENT_HISTORY_ACCEPT = 30;
	private static final int MESSAGE_TYPE_SENT_OUTPATIENT_HISTORY_ACCEPT = 31;
	private static final int MESSAGE_TYPE_RECV_OUTPATIENT_HISTORY_COMPLETION = 32;
	private static final int MESSAGE_TYPE_SENT_OUTPATIENT_HISTORY_COMPLETION = 33;
	private static final int MESSAGE_TYPE_RECV_OUTPATIENT_HISTORY_FINISH = 34;
	private static final int MESSAGE_TYPE_SENT_OUTPATIENT_HISTORY_FINISH = 35;
	private static final int MESSAGE_TYPE_RECV_DOCTOR_USER_DETAILS = 36;
	private static final int MESSAGE_TYPE_RECV_BACKGROUND_MANAGE = 37;
	private static final int MESSAGE_TYPE_RECV_CASE_CONSULTING_COMMENT = 38;
	private static final int MESSAGE_TYPE_SENT_CASE_CONSULTING_COMMENT = 39;
	private static final int MESSAGE_TYPE_SENT_DOCTOR_USER_DETAILS = 40;
	private static final int MESSAGE_TYPE_SENT_BACKGROUND_MANAGE = 41;

	/**
	 * Passed to showImageView as the remote argument for a sent image whose local file is no
	 * longer on disk.
	 */
	public static final String IMAGE_DIR = "chat/image/";
	public static final String VOICE_DIR = "chat/audio/";
	public static final String VIDEO_DIR = "chat/video";

	/**
	 * The what code of the single message the refresh handler acts on; refresh uses it to check
	 * for a pending reload.
	 */
	private static final int HANDLER_MESSAGE_REFRESH_LIST = 0;
	/**
	 * Full URL of the signed-in user's avatar, built once in the constructor. It stays "" when
	 * UserUtils.getAvatar() is null. setUserAvatar compares it with the server URL plus "head"
	 * before loading.
	 */
	private String userAvatar = "";
	/**
	 * Avatar URL of the other side, built in the constructor from the local patient or doctor
	 * record. For received group rows getView replaces it on every bind.
	 */
	private String toUserAvatar = "";
	// 1：病人 2：医生
	private int friendType = 0;
	/**
	 * Starts empty, so getCount is 0 until the first refresh. After that it holds whatever
	 * conversation.getAllMessages() returned, and getItem indexes into it.
	 */
	List<EMMessage> messages = new ArrayList<EMMessage>();
	private LayoutInflater inflater;
	/**
	 * The constructor casts the context to BaseActivity, so the adapter can only be built with
	 * such an activity. It is used for sendAction, for startActivityForResult and to post work to
	 * the UI thread.
	 */
	BaseActivity activity;

	private Context context;
	/**
	 * Looked up once by username in the constructor. It is the source for refresh and the store
	 * that deleteMessage removes from.
	 */
	private EMConversation conversation;
	/**
	 * Key of the conversation. In group chat it is also used as the group id when looking up
	 * member records, and onClick passes it as the user id extra.
	 */
	private String username;
	/**
	 * At most one upload-progress Timer per message id. An entry is added when a sending image,
	 * video or file row is first bound in progress, and removed when its task sees SUCCESS or
	 * FAIL. The containsKey check keeps a rebind from starting a second timer.
	 */
	private Map<String, Timer> timers = new Hashtable<String, Timer>();

	/**
	 * Resolves both avatars and friendType from the local database before any row is drawn. Only
	 * the signed-in user's own records are queried, because each query is keyed by the owner id
	 * together with the peer id.
	 */
	public ConversationAdapter(Context context, String username, int chatType) {
		this.username = username;
		this.context = context;
		inflater = LayoutInflater.from(context);
		activity = (BaseActivity) context;

		// Gets the SDK conversation for this peer or group id; refresh later pulls every message
		// from it.
		conversation = EMChatManager.getInstance().getConversation(username);
		// userAvatar is set only when an avatar path exists; otherwise it keeps its "" start
		// value.
		if (UserUtils.getAvatar() != null)
			userAvatar = UserUtils.getImageServerUrl() + UserUtils.getAvatar();
		// First looks for the peer among the local patients. The query object carries the owner id
		// and the peer id as its filter.
		PatientUser patientQuery = new PatientUser();
		// 查询本地数据库是否有病人
		patientQuery.setOwerId(UserUtils.getUserId());
		patientQuery.setUserId(username);
		PatientUser patient = DBUtils.getInstance(context).query(patientQuery);// 查询患者数据库
		// friendType is set to 1 before the result is known. It ends as 1 when a patient record
		// exists and as 2 in every other case, including when neither record exists.
		friendType = 1;
		if (patient != null) {
			// A patient hit builds the peer avatar from AppUtils.getFriendAvatar with the flag 2;
			// the doctor branch below passes 1.
			toUserAvatar = UserUtils.getImageServerUrl()
					+ AppUtils.getFriendAvatar(context, username, 2);
		} else {
			DoctorUser doctorQuery = new DoctorUser();
			// 查询本地数据库是否有医生
			doctorQuery.setOwerId(UserUtils.getUserId());
			doctorQuery.setUserId(username);
			DoctorUser doctor = DBUtils.getInstance(context).query(doctorQuery);// 查询医生数据库
			// Reached whenever no patient record exists, so friendType is 2 here even if the
			// doctor lookup also returns null. In that case toUserAvatar stays "".
			friendType = 2;
			if (doctor != null) {
				toUserAvatar = UserUtils.getImageServerUrl()
						+ AppUtils.getFriendAvatar(context, username, 1);
			}
		}
	}

	@Override
	public int getCount() {
		// Guards against a null list, since messages is replaced with the SDK's list on each
		// refresh.
		return messages == null ? 0 : messages.size();
	}

	/**
	 * Coalesces reload requests. If a refresh message is still queued, the call returns at once,
	 * so three calls made before the handler runs give one reload and one scroll.
	 */
	public void refresh() {
		if (handler.hasMessages(HANDLER_MESSAGE_REFRESH_LIST)) {
			return;
		}
		// Posts to the handler's looper instead of reloading in place, so refresh can be called
		// from any thread that can reach the adapter.
		Message msg = handler.obtainMessage(HANDLER_MESSAGE_REFRESH_LIST);
		handler.sendMessage(msg);
	}

	@Override
	public EMMessage getItem(int position) {

		// A position past the end gives null instead of throwing, and getItemViewType turns that
		// into IGNORE_ITEM_VIEW_TYPE.
		if (messages != null && position < messages.size()) {
			return messages.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The position stands in as the id, so ids are not stable across a refresh that removes or
		// inserts messages.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// ListView only recycles a view into a row of the same view type, and every type it
		// recycles must lie in 0..getViewTypeCount()-1. The constants run from 0 to 41, so this
		// must stay at 42 or more when a type is added. This per-type recycling is what lets each
		// handler look up the ids of one layout only.
		return 42;
	}

	@Override
	public int getItemViewType(int position) {
		// The first match in the chain below wins. A message that passes two predicates takes the
		// earlier type, and createViewByMessage and getView must test in the same order or a
		// recycled row will lack the ids its handler needs.
		EMMessage message = getItem(position);
		if (message == null) {
			// Rows with no message are kept out of the recycler.
			return IGNORE_ITEM_VIEW_TYPE;
		}
		// Text messages are sorted by attributes before any ImMessageHelper test: the voice-call
		// flag first, then the video-call flag, both read with a default of false.
		if (message.getType() == EMMessage.Type.TXT) {
			if (message.getBooleanAttribute("is_voice_call", false)) {
				return message.direct == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_VOICE_CALL
						: MESSAGE_TYPE_SENT_VOICE_CALL;
			} else if (message.getBooleanAttribute("is_video_call", false)) {
				return message.direct == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_VIDEO_CALL
						: MESSAGE_TYPE_SENT_VIDEO_CALL;
			} else {

				if (ImMessageHelper.isCaseHistory(message)) {
					return message.direct == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_CASE_HISTORY
							: MESSAGE_TYPE_SENT_CASE_HISTORY;
				} else if (ImMessageHelper.isCaseHistoryAccept(message)) {
					return message.direct == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_CASE_HISTORY_ACCEPT
							: MESSAGE_TYPE_SENT_CASE_HISTORY_ACCEPT;
				} else if (ImMessageHelper.isCaseHistoryFinish(message)) {
					return message.direct == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_CASE_HISTORY_FINISH
							: MESSAGE_TYPE_SENT_CASE_HISTORY_FINISH;
				} else if (ImMessageHelper.isCallHistory(message)) {
					return message.direct == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_CALL_HISTORY
							: MESSAGE_TYPE_SENT_CALL_HISTORY;
				} else if (ImMessageHelper.isCallHistoryAccept(message)) {
					return message.direct == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_CALL_HISTORY_ACCEPT
							: MESSAGE_TYPE_SENT_CALL_HISTORY_ACCEPT;
				} else if (ImMessageHelper.isCallHistoryFinish(message)) {
					return message.direct == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_CALL_HISTORY_FINISH
							: MESSAGE_TYPE_SENT_CALL_HISTORY_FINISH;
				} else if (ImMessageHelper.isOutpatientHistory(message)) {
					return message.direct == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_OUTPATIENT_HISTORY
							: MESSAGE_TYPE_SENT_OUTPATIENT_HISTORY;
				} else if (ImMessageHelper.isOutpatientHistoryAccept(message)) {
					return message.direct == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_OUTPATIENT_HISTORY_ACCEPT
							: MESSAGE_TYPE_SENT_OUTPATIENT_HISTORY_ACCEPT;
				} else if (ImMessageHelper.isOutpatientHistoryFinish(message)) {
					return message.direct == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_OUTPATIENT_HISTORY_FINISH
							: MESSAGE_TYPE_SENT_OUTPATIENT_HISTORY_FINISH;
				} else if (ImMessageHelper.isOutpatientHistoryCompletion(message)
						|| ImMessageHelper.isNotify(message)) {
					return message.direct == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_OUTPATIENT_HISTORY_COMPLETION
							: MESSAGE_TYPE_SENT_OUTPATIENT_HISTORY_COMPLETION;
				} else if (ImMessageHelper.isDoctorUserDetails(message)) {
					return message.direct == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_DOCTOR_USER_DETAILS
							: MESSAGE_TYPE_SENT_DOCTOR_USER_DETAILS;
				} else if (ImMessageHelper.isBackgroundManage(message)) {
					return message.direct == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_BACKGROUND_MANAGE
							: MESSAGE_TYPE_SENT_BACKGROUND_MANAGE;
				} else if (ImMessageHelper.isCaseConsultingComment(message) || ImMessageHelper.isCallConsultingComment(message)) {
					return message.direct == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_CASE_CONSULTING_COMMENT
							: MESSAGE_TYPE_SENT_CASE_CONSULTING_COMMENT;
				} else {
					// Any text message that matches no predicate falls back to the plain text row.
					return message.direct == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_TXT
							: MESSAGE_TYPE_SENT_TXT;
				}
			}
		}
		// Media types are split only by direction; their bodies are read in the matching handle
		// method.
		if (message.getType() == EMMessage.Type.IMAGE) {
			return message.direct == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_IMAGE
					: MESSAGE_TYPE_SENT_IMAGE;

		}
		if (message.getType() == EMMessage.Type.LOCATION) {
			return message.direct == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_LOCATION
					: MESSAGE_TYPE_SENT_LOCATION;
		}
		if (message.getType() == EMMessage.Type.VOICE) {
			return message.direct == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_VOICE
					: MESSAGE_TYPE_SENT_VOICE;
		}
		if (message.getType() == EMMessage.Type.VIDEO) {
			return message.direct == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_VIDEO
					: MESSAGE_TYPE_SENT_VIDEO;
		}
		if (message.getType() == EMMessage.Type.FILE) {
			return message.direct == EMMessage.Direct.RECEIVE ? MESSAGE_TYPE_RECV_FILE
					: MESSAGE_TYPE_SENT_FILE;
		}
		// Any other content type is left out of recycling, so getView receives a null convertView
		// for it.
		return IGNORE_ITEM_VIEW_TYPE;
	}

	/**
	 * 根据消息类型加载对应的布局
	 * 
	 * @param message
	 * @param position
	 * @return
	 */
	private View createViewByMessage(EMMessage message, int position) {
		// Rows are inflated without a parent, so the layout's own root layout parameters are not
		// applied and the ListView supplies default ones.
		boolean receive = message.direct == EMMessage.Direct.RECEIVE;
		switch (message.getType()) {
		case LOCATION:
			return receive ? inflater.inflate(R.layout.row_received_location, null)
					: inflater.inflate(R.layout.row_sent_location, null);
		case IMAGE:
			return receive ? inflater.inflate(R.layout.row_received_picture, null)
					: inflater.inflate(R.layout.row_sent_picture, null);
		case VOICE:
			return receive ? inflater.inflate(R.layout.row_received_voice, null)
					: inflater.inflate(R.layout.row_sent_voice, null);
		case VIDEO:
			return receive ? inflater.inflate(R.layout.row_received_video, null)
					: inflater.inflate(R.layout.row_sent_video, null);
		case FILE:
			return receive ? inflater.inflate(R.layout.row_received_file, null)
					: inflater.inflate(R.layout.row_sent_file, null);
		// The default case covers the text branch of getItemViewType and must follow its order
		// test by test.
		default:
			if (message.getBooleanAttribute("is_voice_call", false)) {
				return receive ? inflater.inflate(R.layout.row_received_voice_call, null)
						: inflater.inflate(R.layout.row_sent_voice_call, null);
			} else if (message.getBooleanAttribute("is_video_call", false)) {
				return receive ? inflater.inflate(R.layout.row_received_video_call, null)
						: inflater.inflate(R.layout.row_sent_video_call, null);
			} else if (ImMessageHelper.isCaseHistory(message)) {
				return receive ? inflater.inflate(R.layout.row_received_case_history, null)
						: inflater.inflate(R.layout.row_sent_case_history, null);
			} else if (ImMessageHelper.isCaseHistoryAccept(message)) {
				return receive ? inflater.inflate(R.layout.row_received_case_history_accept, null)
						: inflater.inflate(R.layout.row_sent_case_history_accept, null);
			} else if (ImMessageHelper.isCaseHistoryFinish(message)) {
				return receive ? inflater.inflate(R.layout.row_received_case_history_accept, null)
						: inflater.inflate(R.layout.row_sent_case_history_accept, null);
			} else if (ImMessageHelper.isCallHistory(message)) {
				return receive ? inflater.inflate(R.layout.row_received_case_history, null)
						: inflater.inflate(R.layout.row_sent_case_history, null);
			} else if (ImMessageHelper.isCallHistoryAccept(message)) {
				return receive ? inflater.inflate(R.layout.row_received_case_history_accept, null)
						: inflater.inflate(R.layout.row_sent_case_history_accept, null);
			} else if (ImMessageHelper.isCallHistoryFinish(message)) {
				return receive ? inflater.inflate(R.layout.row_received_case_history_accept, null)
						: inflater.inflate(R.layout.row_sent_case_history_accept, null);
			} else if (ImMessageHelper.isOutpatientHistory(message)) {
				return receive ? inflater.inflate(R.layout.row_received_case_history, null)
						: inflater.inflate(R.layout.row_sent_case_history, null);
			} else if (ImMessageHelper.isOutpatientHistoryAccept(message)) {
				return receive ? inflater.inflate(R.layout.row_received_case_history_accept, null)
						: inflater.inflate(R.layout.row_sent_case_history_accept, null);
			} else if (ImMessageHelper.isOutpatientHistoryFinish(message)) {
				return receive ? inflater.inflate(R.layout.row_received_case_history_accept, null)
						: inflater.inflate(R.layout.row_sent_case_history_accept, null);
			} else if (ImMessageHelper.isOutpatientHistoryCompletion(message)
					|| ImMessageHelper.isNotify(message)) {
				// Completion and notify share a layout, as they share a view type.
				return receive ? inflater.inflate(R.layout.row_received_case_compelation, null)
						: inflater.inflate(R.layout.row_sent_case_compelation, null);
			} else if (ImMessageHelper.isDoctorUserDetails(message)) {
				// Received doctor-detail and background-manage rows use the same card layout, and
				// sent rows of these two kinds and of the comment kind all reuse the sent
				// completion layout.
				return receive ? inflater.inflate(R.layout.row_received_chengyi, null)
						: inflater.inflate(R.layout.row_sent_case_compelation, null);
			} else if (ImMessageHelper.isBackgroundManage(message)) {
				return receive ? inflater.inflate(R.layout.row_received_chengyi, null)
						: inflater.inflate(R.layout.row_sent_case_compelation, null);
			} else if (ImMessageHelper.isCaseConsultingComment(message)
					|| ImMessageHelper.isCallConsultingComment(message)) {
				return receive ? inflater.inflate(R.layout.row_received_consulting_comment, null)
						: inflater.inflate(R.layout.row_sent_case_compelation, null);
			} else {
				// Plain text fallback, paired with MESSAGE_TYPE_RECV_TXT and
				// MESSAGE_TYPE_SENT_TXT.
				return receive ? inflater.inflate(R.layout.row_received_message, null)
						: inflater.inflate(R.layout.row_sent_message, null);
			}
		}
	}

	@Override
	@SuppressLint("NewApi")
	public View getView(final int position, View convertView, ViewGroup parent) {
		// getItem may return null past the end; getView relies on ListView asking only for
		// positions below getCount.
		final EMMessage message = getItem(position);
		ChatType chatType = message.getChatType();
		View view = null;
		ViewHolder holder;
		// A new row gets a ViewHolder stored under R.id.msg_type_tag. A recycled row reuses its
		// holder, which fits because ListView only hands back a view of the same view type.
		if (convertView == null) {
			view = createViewByMessage(message, position);
			holder = new ViewHolder(view);
			view.setTag(R.id.msg_type_tag, holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag(R.id.msg_type_tag);
		}
		// Received group rows take the sender's name and avatar from the local GroupMember table,
		// keyed by owner, sender and group id. This runs before setUserAvatar, which reads the
		// toUserAvatar set here.
		if (chatType == ChatType.GroupChat
				&& message.direct == EMMessage.Direct.RECEIVE) {
			GroupMember memberTemp = new GroupMember();
			memberTemp.setOwerId(UserUtils.getUserId());
			memberTemp.setUserId(message.getFrom());
			memberTemp.setGroupId(username);

			GroupMember member = DBUtils.getInstance(context)
					.query(memberTemp);
			if (member != null) {
				((TextView) holder.findViewById(R.id.tv_userid))
						.setText(member.getName());
				// toUserAvatar is a single field. Each received group row that binds overwrites it
				// with its own sender's avatar URL, or clears it when the sender has no record.
				toUserAvatar = UserUtils.getImageServerUrl()
						+ member.getAvatar();
				// Stores the member's user type on the message so the avatar click can choose
				// between the health archive and the doctor page.
				message.setAttribute("user_type", member.getUserType());
			} else {
				((TextView) holder.findViewById(R.id.tv_userid)).setText(message
						.getFrom());
				toUserAvatar = "";
			}
		}

		// 设置用户头像
		setUserAvatar(message,
				(ImageView) holder.findViewById(R.id.iv_userhead));
		// Dispatches to one handler per content type. Text messages go through the same predicate
		// order as getItemViewType.
		switch (message.getType()) {
		// 根据消息type显示item
		case LOCATION: // 位置消息
			handleLocationMessage(message, holder, position);
			break;
		case IMAGE: // 图片消息
			handleImageMessage(message, holder, position, view);
			break;
		case VOICE: // 语音消息
			handleVoiceMessage(message, holder, position);
			break;
		case VIDEO: // 视频消息
			handleVideoMessage(message, holder, position);
			break;
		case FILE: // 一般文件消息
			handleFileMessage(message, holder, position);
			break;
		case TXT: 
			// Voice and video call records share handleCallMessage, although they have distinct
			// layouts and view types.
			if (message.getBooleanAttribute("is_voice_call", false)
					|| message.getBooleanAttribute("is_video_call", false)) {
				handleCallMessage(message, holder, position);

			} else {
				if (ImMessageHelper.isCaseHistory(message)) {
					handleCaseHistoryMessage(message, holder, position);
				} else if (ImMessageHelper.isCaseHistoryAccept(message)) {
					handleCaseHistoryAcceptMessage(message, holder, position);
				} else if (ImMessageHelper.isCaseHistoryFinish(message)) {
					handleCaseHistoryFinishMessage(message, holder, position);
				} else if (ImMessageHelper.isCallHistory(message)) {
					handleCallHistoryMessage(message, holder, position);
				} else if (ImMessageHelper.isCallHistoryAccept(message)) {
					handleCallHistoryAcceptMessage(message, holder, position);
				} else if (ImMessageHelper.isCallHistoryFinish(message)) {
					handleCallHistoryFinishMessage(message, holder, position);
				} else if (ImMessageHelper.isOutpatientHistory(message)) {
					handleOutpatientHistoryMessage(message, holder, position);
				} else if (ImMessageHelper.isOutpatientHistoryAccept(message)) {
					handleOutpatientHistoryAcceptMessage(message, holder,
							position);
				} else if (ImMessageHelper.isOutpatientHistoryFinish(message)) {
					handleOutpatientHistoryFinishMessage(message, holder,
							position);
				} else if (ImMessageHelper.isOutpatientHistoryCompletion(message)
						|| ImMessageHelper.isNotify(message)) {
					handleNotifyTextMessage(message, holder,
							position);
				} else if (ImMessageHelper.isDoctorUserDetails(message)) {
					handleDoctorUserDetailsMessage(message, holder,
							position);
				} else if (ImMessageHelper.isBackgroundManage(message)) {
					handleBackgroundManageMessage(message, holder,
							position);
				} else if (ImMessageHelper.isCaseConsultingComment(message) || ImMessageHelper.isCallConsultingComment(message)) {
					handleCaseConsultingCommentMessage(message, holder,
							position);
				} else {
					handleTextMessage(message, holder, position);
				}
			}

			break;

		default:
			break;
		}

		// On sent rows, a tap on the status icon opens the resend confirmation with the row
		// position. The request code depends on the type: text 5, voice 6, image 7, location 8,
		// file 10 and video 14. Other types start nothing.
		if (message.direct == EMMessage.Direct.SEND) {

			view.findViewById(R.id.msg_status).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(activity,
									AlertDialog.class);
							intent.putExtra("msg",
									activity.getString(R.string.confirm_resend));
							intent.putExtra("title",
									activity.getString(R.string.resend));
							intent.putExtra("cancel", true);
							intent.putExtra("position", position);
							if (message.getType() == EMMessage.Type.TXT)
								activity.startActivityForResult(intent, 5);
							else if (message.getType() == EMMessage.Type.VOICE)
								activity.startActivityForResult(intent, 6);
							else if (message.getType() == EMMessage.Type.IMAGE)
								activity.startActivityForResult(intent, 7);
							else if (message.getType() == EMMessage.Type.LOCATION)
								activity.startActivityForResult(intent, 8);
							else if (message.getType() == EMMessage.Type.FILE)
								activity.startActivityForResult(intent, 10);
							else if (message.getType() == EMMessage.Type.VIDEO)
								activity.startActivityForResult(intent, 14);

						}
					});
		}

		// The timestamp label is recomputed on every bind, because a recycled row may carry
		// another message's visibility.
		TextView timestamp = (TextView) view.findViewById(R.id.timestamp);

		// The first row always shows its time, because it has no previous message to compare with.
		if (position == 0) {
			timestamp.setText(CommonUtils.formatChatTime(
					new Date(message.getMsgTime())));
			timestamp.setVisibility(View.VISIBLE);
		} else {
			// 两条消息时间离得如果稍长，显示时间
			EMMessage prevMessage = getItem(position - 1);
			// Hides the time when this message is within 30 seconds of the one before it, in
			// either order. For example, messages at 10:00:00 and 10:00:20 differ by 20000 ms and
			// hide the label; 10:00:45 differs by 45000 ms and shows it.
			if (prevMessage != null) {
				long time = message.getMsgTime() - prevMessage.getMsgTime();
				if ((time < 0L ? -time : time) < 30000L) {
					timestamp.setVisibility(View.GONE);
					// Returns early with the label hidden; the shared return below covers the
					// shown case.
					return view;
				}
			}
			// Also reached when the previous item is null, so the time is then shown.
			timestamp.setText(CommonUtils.formatChatTime(
					new Date(message.getMsgTime())));
			timestamp.setVisibility(View.VISIBLE);
		}

		return view;
	}

	/**
	 * 根据消息状态设置用户头像
	 * 
	 * @param message
	 * @param v
	 */
	private void setUserAvatar(final EMMessage message, ImageView v) {
		
		// Helper-style and system rows get the app's assistant icon; all other rows get a loaded
		// avatar with a click handler.
		int headIcon = 0;
		// True for messages from the "admin" user and for every form, notify, detail, background
		// or comment message. Application messages are not in this list; they reach the helper
		// icon only through caseType.
		boolean headType = ("admin".equals(message.getUserName())
				|| ImMessageHelper.isCaseHistoryAccept(message)
				|| ImMessageHelper.isCaseHistoryFinish(message)
				|| ImMessageHelper.isCallHistoryAccept(message)
				|| ImMessageHelper.isCallHistoryFinish(message)
				|| ImMessageHelper.isOutpatientHistoryAccept(message)
				|| ImMessageHelper.isOutpatientHistoryFinish(message)
				|| ImMessageHelper.isOutpatientHistoryCompletion(message)
				|| ImMessageHelper.isNotify(message) // 通知展示助手头像
				|| ImMessageHelper.isDoctorUserDetails(message)
				|| ImMessageHelper.isBackgroundManage(message)
				|| ImMessageHelper.isCaseConsultingComment(message)
				|| ImMessageHelper.isCallConsultingComment(message));
		
		// A caseType attribute of "1", which handleCaseHistoryMessage shows as a reply, also gets
		// the assistant icon.
		boolean caseType = "1".equals(ImMessageHelper.getStringAttribute(message, "caseType"));
	
		// The icon resource depends on the edition reported by CommonUtils.isLiverEdition. No
		// click listener is set in this branch, so a recycled avatar may keep the one set by an
		// earlier bind.
		if (headType || caseType) {
			// 根据应用类型选择助手头像
			headIcon = CommonUtils.isLiverEdition() ? R.drawable.liver_little_helper : R.drawable.chengyi_icon;
			v.setImageResource(headIcon);
		} else {
			// Falls back to default_avatar both when loading fails and when the URL is empty. An
			// empty URL happens when userAvatar or toUserAvatar stayed "".
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnFail(R.drawable.default_avatar)
					.showImageForEmptyUri(R.drawable.default_avatar).build();
			// The URL an avatar path of "head" would produce; matching it shows the bundled image
			// without a network load.
			String defaultAvatar = UserUtils.getImageServerUrl() + "head";
			if (message.direct == EMMessage.Direct.SEND) {
				if (userAvatar.equals(defaultAvatar)) {
					v.setImageResource(R.drawable.default_avatar);
				} else {
					ImageLoader.getInstance().displayImage(userAvatar, v,
							options);
				}
				
				// Tapping one's own avatar opens the consulting background screen.
				v.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// 跳转至咨询后台界面
						Intent intent = new Intent(context, ConsultingBackgroundActivity.class);
						context.startActivity(intent);
						
					}
				});
			} else {
				// Uses toUserAvatar as it stands at this bind; for group rows getView has just set
				// it from the sender's member record.
				if (toUserAvatar.equals(defaultAvatar)) {
					v.setImageResource(R.drawable.default_avatar);
				} else {
					ImageLoader.getInstance().displayImage(toUserAvatar, v,
							options);
				}
				
				v.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {

						// A "patient" or "doctor" user type on the message overwrites the shared
						// friendType field, so the choice also carries over to later taps on rows
						// that lack the attribute.
						String type = ImMessageHelper
								.getStringAttribute(message, USERTYPE, "");
						if (type.equals("patient")) {
							friendType = 1;
						} else if (type.equals("doctor")) {
							friendType = 2;
						}
						// friendType is 1 or 2 by the time any row is bound, so one of the two
						// target screens is set.
						Intent intent = new Intent();
						// 根据消息状态选择要打开的页面判断是病人还是医生
						if (friendType == 1) {
							// 跳转到健康档案
							intent.setClass(context,
									HealthArchiveActivity.class);

						} else if (friendType == 2) {

							// 跳转到医生详情
							intent.setClass(context,
									DoctorOtherInfoActivity.class);
							intent.putExtra(ExtraKeys.EXTRA_TYPE, 2);
							intent.putExtra(ExtraKeys.EXTRA_USER_NAME, username);
						}
						// The user id passed is the sender of the tapped message, not the
						// conversation id.
						intent.putExtra(ExtraKeys.EXTRA_USER_ID,
								message.getFrom());
						context.startActivity(intent);
					}
				});
				
			}

		}

	}

	/**
	 * 文本消息
	 * 
	 * @param message
	 * @param holder
	 * @param position
	 */
	private void handleTextMessage(EMMessage message, ViewHolder holder,
			final int position) {
		// Every lookup goes through the holder of a row inflated from a text layout, which has
		// these ids.
		TextView contentView = (TextView) holder
				.findViewById(R.id.tv_chatcontent);
		ProgressBar pb = (ProgressBar) holder.findViewById(R.id.pb_sending);
		View status = holder.findViewById(R.id.msg_status);

		// 以</font>结尾的消息按Html展示
		TextMessageBody txtBody = (TextMessageBody) message.getBody();
		// SmileUtils turns emoticon codes into image spans.
		Spannable span = SmileUtils.getSmiledText(context,
				txtBody.getMessage());
		// Text ending in "</font>" is parsed as HTML from the plain string, so in that branch the
		// markup styles the text instead of the smiley spans.
		if (span.toString().endsWith("</font>")) {
			contentView.setText(Html.fromHtml(span.toString()),
					BufferType.SPANNABLE);
		} else {
			contentView.setText(span, BufferType.SPANNABLE);
		}
		// 用于删除消息

		contentView.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				deleteMessage(position);
				return true;
			}
		});

		// Received text has no send state. For sent text, any status other than the three handled
		// ones starts sending from here.
		if (message.direct == EMMessage.Direct.SEND) {

			switch (message.status) {
			case SUCCESS: // 发送成功
				pb.setVisibility(View.GONE);
				status.setVisibility(View.GONE);
				break;
			case FAIL: // 发送失败
				pb.setVisibility(View.GONE);
				status.setVisibility(View.VISIBLE);
				break;
			case INPROGRESS: // 发送中
				pb.setVisibility(View.VISIBLE);
				status.setVisibility(View.GONE);
				break;
			default:
				// 发送消息
				sendMsgInBackground(message, holder);
			}
		}
	}

	/**
	 * Fills the case-consultation completion form from string attributes of the message. The view
	 * ids are those of the shared accept layout.
	 */
	private void handleCaseHistoryFinishMessage(EMMessage message,
			ViewHolder holder, final int position) {
		View imageView = holder.findViewById(R.id.ll_case_accept);
		TextView titleView = (TextView) holder.findViewById(R.id.tv_case_title);
		TextView patientNameView = (TextView) holder
				.findViewById(R.id.tv_case_patient_name);
		TextView doctorNameView = (TextView) holder
				.findViewById(R.id.tv_case_doctor_name);
		TextView acceptTimeView = (TextView) holder
				.findViewById(R.id.tv_case_accept_time);
		TextView replyCycleView = (TextView) holder
				.findViewById(R.id.tv_case_reply_cycle);
		TextView priceView = (TextView) holder.findViewById(R.id.tv_case_price);
		TextView consultNumberView = (TextView) holder
				.findViewById(R.id.tv_consulation_number);
		TextView replyTimeView = (TextView) holder
				.findViewById(R.id.tv_case_reply_time);
		// The reply-time line is shown only by this finish form.
		replyTimeView.setVisibility(View.VISIBLE);

		String doctorName = ImMessageHelper.getStringAttribute(message,
				"doctorName");
		String patientName = ImMessageHelper.getStringAttribute(message,
				"patientName");
		// The "addr" attribute fills the part after the slash on the patient line.
		String gender = ImMessageHelper.getStringAttribute(message,
				"addr");
		String acceptTime = ImMessageHelper.getStringAttribute(message,
				"acceptTime");
		String price = ImMessageHelper.getStringAttribute(message,
				"price");
		String consulationNumber = ImMessageHelper.getStringAttribute(message,
				"consulationNumber");
		String replyDay = ImMessageHelper.getStringAttribute(message,
				"replyGaps");
		String hospitalName = ImMessageHelper.getStringAttribute(message,
				"hospital");
		 String complete_time
	        =ImMessageHelper.getStringAttribute(message, "replyTime");
		titleView.setText("病历咨询【完成单】");
		// Each value goes through AppUtils.safeText before formatting, as in the other form
		// handlers.
		doctorNameView
				.setText(String.format(
						"%s/%s", AppUtils.safeText(doctorName),
						AppUtils.safeText(hospitalName)));
		patientNameView.setText(String.format("%s/%s",
				AppUtils.safeText(patientName), AppUtils.safeText(gender)));
		acceptTimeView.setText(String.format("受理时间:%s", AppUtils.safeText(acceptTime)));
		// The actual reply line shows the "replyGaps" attribute.
		replyCycleView.setText(String.format("实际回复时间:%s",
				AppUtils.safeText(replyDay)));
		priceView.setText(String.format("咨询费:%s", AppUtils.safeText(price)));
		replyTimeView.setText(String.format("咨询回复时间:%s", AppUtils.safeText(complete_time)));
		consultNumberView.setText(String.format("咨询编号:%s",
				AppUtils.safeText(consulationNumber)));
		// Long pressing the card asks to delete the message.
		imageView.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				deleteMessage(position);
				return true;
			}
		});

	}

	/**
	 * Fills the case-consultation acceptance form from the same attribute keys as the finish form,
	 * plus "replyCycle".
	 */
	private void handleCaseHistoryAcceptMessage(EMMessage message,
			ViewHolder holder, final int position) {
		View imageView = holder.findViewById(R.id.ll_case_accept);
		TextView titleView = (TextView) holder.findViewById(R.id.tv_case_title);
		TextView patientNameView = (TextView) holder
				.findViewById(R.id.tv_case_patient_name);
		TextView doctorNameView = (TextView) holder
				.findViewById(R.id.tv_case_doctor_name);
		TextView acceptTimeView = (TextView) holder
				.findViewById(R.id.tv_case_accept_time);
		TextView replyCycleView = (TextView) holder
				.findViewById(R.id.tv_case_reply_cycle);
		TextView priceView = (TextView) holder.findViewById(R.id.tv_case_price);
		TextView consultNumberView = (TextView) holder
				.findViewById(R.id.tv_consulation_number);

		TextView acceptView = (TextView) holder
				.findViewById(R.id.tv_case_accept);

		String doctorName = ImMessageHelper.getStringAttribute(message,
				"doctorName");
		String patientName = ImMessageHelper.getStringAttribute(message,
				"patientName");
		String gender = ImMessageHelper.getStringAttribute(message,
				"addr");
		String acceptTime = ImMessageHelper.getStringAttribute(message,
				"acceptTime");
		String replyCycle = ImMessageHelper.getStringAttribute(message,
				"replyCycle");
		String price = ImMessageHelper.getStringAttribute(message,
				"price");
		String consulationNumber = ImMessageHelper.getStringAttribute(message,
				"consulationNumber");
		String hospitalName = ImMessageHelper.getStringAttribute(message,
				"hospital");

		titleView.setText("病历咨询【受理单】");
		// The accept note comes from a string resource instead of an attribute.
		acceptView.setVisibility(View.VISIBLE);
		acceptView.setText(R.string.text_accept_case_add);
		doctorNameView
				.setText(String.format(
						"%s/%s", AppUtils.safeText(doctorName),
						AppUtils.safeText(hospitalName)));
		patientNameView.setText(String.format("%s/%s",
				AppUtils.safeText(patientName), AppUtils.safeText(gender)));
		acceptTimeView.setText(String.format("受理时间:%s", AppUtils.safeText(acceptTime)));
		replyCycleView.setText(String.format("回复周期:%s", AppUtils.safeText(replyCycle)));
		priceView.setText(String.format("咨询费:%s", AppUtils.safeText(price)));
		consultNumberView.setText(String.format("咨询编号:%s",
				AppUtils.safeText(consulationNumber)));
		// Long pressing the card asks to delete the message.
		imageView.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				deleteMessage(position);
				return true;
			}
		});

	}

	/**
	 * Fills the outpatient completion form and lets the doctor answer it once with one of two
	 * buttons. The answer is stored in the "finish" attribute: "0", the default, means unanswered,
	 * "1" means the first button and "2" the second.
	 */
	private void handleOutpatientHistoryFinishMessage(final EMMessage message,
			ViewHolder holder, final int position) {

		View imageView = holder.findViewById(R.id.rl_case_root);
		TextView titleView = (TextView) holder.findViewById(R.id.tv_case_title);
		TextView patientNameView = (TextView) holder
				.findViewById(R.id.tv_case_patient_name);
		TextView doctorNameView = (TextView) holder
				.findViewById(R.id.tv_case_doctor_name);
		TextView acceptTimeView = (TextView) holder
				.findViewById(R.id.tv_case_accept_time);
		TextView replyCycleView = (TextView) holder
				.findViewById(R.id.tv_case_reply_cycle);
		TextView priceView = (TextView) holder.findViewById(R.id.tv_case_price);
		TextView consultNumberView = (TextView) holder
				.findViewById(R.id.tv_consulation_number);

		TextView acceptView = (TextView) holder
				.findViewById(R.id.tv_case_accept);
		TextView replyTimeView = (TextView) holder
				.findViewById(R.id.tv_case_reply_time);
		replyTimeView.setVisibility(View.VISIBLE);
		final Button btComplete = (Button) holder.findViewById(R.id.btn_yes);
		final Button btNotComplete = (Button) holder.findViewById(R.id.btn_no);

		String doctorName = ImMessageHelper.getStringAttribute(message,
				"doctorName");
		String patientName = ImMessageHelper.getStringAttribute(message,
				"patientName");
		String gender = ImMessageHelper.getStringAttribute(message,
				"addr");
		String plusTime = ImMessageHelper.getStringAttribute(message,
				"plusTime");
		String price = ImMessageHelper.getStringAttribute(message,
				"price");
		final String consulationNumber = ImMessageHelper.getStringAttribute(message,
				"consulationNumber");
		String hospitalName = ImMessageHelper.getStringAttribute(message,
				"hospital");
		String consultType = ImMessageHelper.getStringAttribute(message,
				"plusType");
		// The default "0" makes messages without the attribute count as unanswered.
		String isFinish = ImMessageHelper.getStringAttribute(message,
				"finish", "0");

		titleView.setText("门诊加号【完成单】");
		holder.findViewById(R.id.rl_finish).setVisibility(View.VISIBLE);
		doctorNameView
				.setText(String.format(
						"%s/%s", AppUtils.safeText(doctorName),
						AppUtils.safeText(hospitalName)));
		patientNameView.setText(String.format("%s/%s",
				AppUtils.safeText(patientName), AppUtils.safeText(gender)));
		acceptTimeView.setText(String.format("预约时间:%s", AppUtils.safeText(plusTime)));
		// The "plusType" attribute must hold an integer. A missing or non-numeric value makes
		// Integer.parseInt throw out of getView.
		replyCycleView.setText(String.format("咨询类型:%s",
				AppUtils.doctorConsultingType(Integer.parseInt(consultType))));
		priceView.setText(String.format("门诊加号费:%s", AppUtils.safeText(price)));
		replyTimeView.setText(String.format("门诊加号地址:%s",
				AppUtils.safeText(hospitalName)));
		consultNumberView.setText(String.format("咨询编号:%s",
				AppUtils.safeText(consulationNumber)));

		acceptView.setVisibility(View.VISIBLE);
		// Shows how long ago the message arrived, from its timestamp and the current time.
		acceptView.setText(AppUtils.getTimeDescription(
				message.getMsgTime(), System.currentTimeMillis()));

		 // Highlight colour for the chosen button, taken from color_text_blue.
		 final ColorStateList  whiteColor= context.getResources().getColorStateList(R.color.color_text_blue);
		// A recycled row may carry another message's answer, so both buttons start plain,
		// enabled and without handlers.
		for (Button button : new Button[] { btComplete, btNotComplete }) {
			// A throwaway Button supplies the theme's default text colours and background, so each
			// bind creates two plain buttons.
			Button plain = new Button(context);
			button.setTextColor(plain.getTextColors());
			button.setBackground(plain.getBackground());
			button.setEnabled(true);
			button.setOnClickListener(null);
		}
		// An answered form shows its choice highlighted. Both buttons stay enabled but without
		// handlers after the reset loop, so taps do nothing.
		if (isFinish.equals("1")){
			btComplete.setTextColor(whiteColor);
			btComplete.setBackgroundResource(R.drawable.common_button_selector_blue);
		}else if (isFinish.equals("2")) {
			btNotComplete.setTextColor(whiteColor);
			btNotComplete.setBackgroundResource(R.drawable.common_button_selector_blue);
		} else {
			// An unanswered form highlights the tapped button and disables both before sending,
			// which blocks a second answer while the request is in flight.
			btComplete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					btComplete.setTextColor(whiteColor);
					btComplete.setBackgroundResource(R.drawable.common_button_selector_blue);
					btComplete.setEnabled(false);
					btNotComplete.setEnabled(false);
					// If the request does not succeed, "finish" stays "0", so the next bind resets
					// the buttons and offers the choice again.
					newWork(message, consulationNumber, 1);
				}
			});
			btNotComplete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					btNotComplete.setTextColor(whiteColor);
					btNotComplete.setBackgroundResource(R.drawable.common_button_selector_blue);
					btComplete.setEnabled(false);
					btNotComplete.setEnabled(false);
					newWork(message, consulationNumber, 2);
				}
			});
		}

		imageView.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				deleteMessage(position);
				return true;
			}
		});

	}

	/**
	 * Sends the outpatient answer as an action named after DoctorLogic with the
	 * ":doReplyAddNumber" suffix, carrying the consultation number and the type, 1 or 2.
	 */
	private void newWork(final EMMessage message,String consulationNumber , final int type ) {
		Intent intent = new Intent(DoctorLogic.class.getName()
				+ ":doReplyAddNumber");
		intent.putExtra(ExtraKeys.EXTRA_CONSULT_NUMBER,
				consulationNumber);
		intent.putExtra(ExtraKeys.EXTRA_TYPE, type);
		activity.sendAction(intent, new ActionCallback() {

			@Override
			public void callback(Intent intent) {
				// Only a business status code of "0" counts as success; other codes leave the
				// message as it was.
				if (intent.getStringExtra("business_status_code").equals("0")) {
					// Stores the answer on the message and saves it, then rebinds. For example,
					// type 2 writes "finish" as "2", and the next bind highlights the second
					// button.
					ImMessageHelper.setAttribute(message, "finish",
							"" + type);
					ImMessageHelper.saveMessage(message);
					notifyDataSetChanged();

				}

			}
		});

	}
	/**
	 * Shows the patient's rating of a case or call consultation by highlighting one of four
	 * buttons chosen by the "comment" attribute, "1" to "4".
	 */
	private void handleCaseConsultingCommentMessage(EMMessage message,
			ViewHolder holder, final int position) {
		TextView titleView = (TextView) holder
				.findViewById(R.id.tv_title_evaluate);
		// Any exception while binding is logged under TAG instead of reaching getView.
		try {
			if (ImMessageHelper.isCaseConsultingComment(message)) {
				//病历咨询打分
				titleView.setText(String.format("%s", "患者对于您本次的病历咨询的打分为:"));
			}else if (ImMessageHelper.isCallConsultingComment(message)) {
				//电话咨询打分
				titleView.setText(String.format("%s", "患者对于您本次的电话咨询的打分为:"));
			}

			String status = "";
			status = ImMessageHelper
					.getStringAttribute(message, "comment",
							"");

			// A value outside "1" to "4", including the "" default, highlights nothing.
			switch (status) {
			case "1":
				((TextView) holder.findViewById(R.id.btn_very_satisfied)).setTextColor(context.getResources().getColor(R.color.color_text_blue));
				((TextView) holder.findViewById(R.id.btn_very_satisfied)).setBackgroundResource(R.drawable.common_button_selector_blue);
				break;
			case "2":
				((TextView) holder.findViewById(R.id.btn_satisfied)).setTextColor(context.getResources().getColor(R.color.color_text_blue));
				((TextView) holder.findViewById(R.id.btn_satisfied)).setBackgroundResource(R.drawable.common_button_selector_blue);
				break;
			case "3":
				((TextView) holder.findViewById(R.id.btn_general)).setTextColor(context.getResources().getColor(R.color.color_text_blue));
				((TextView) holder.findViewById(R.id.btn_general)).setBackgroundResource(R.drawable.common_button_selector_blue);
				break;
			case "4":
				((TextView) holder.findViewById(R.id.btn_not_satisfied)).setTextColor(context.getResources().getColor(R.color.color_text_blue));
				((TextView) holder.findViewById(R.id.btn_not_satisfied)).setBackgroundResource(R.drawable.common_button_selector_blue);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			Logger.error(TAG, e.toString());
		}

	}
	/**
	 * Background-manage rows show the text body as the card title, and a tap opens the consulting
	 * background screen.
	 */
	private void handleBackgroundManageMessage(EMMessage message,
			ViewHolder holder, final int position) {
		TextView titleView = (TextView) holder
				.findViewById(R.id.tv_chengyi_title);
		TextMessageBody txtBody = (TextMessageBody) message.getBody();
		titleView.setText(txtBody.getMessage());

		holder.findViewById(R.id.rl_case_advisory)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						context.startActivity(new Intent(context,
								ConsultingBackgroundActivity.class));
					}
				});
		String status = ImMessageHelper.getStringAttribute(message,
				"type");
	}

	/**
	 * Doctor-detail rows show the text body as the title, and a tap opens the operation guide with
	 * EXTRA_KEY set to 1.
	 */
	private void handleDoctorUserDetailsMessage(EMMessage message,
			ViewHolder holder, final int position) {
		TextView titleView = (TextView) holder.findViewById(R.id.tv_chengyi_title);
		TextMessageBody txtBody = (TextMessageBody) message.getBody();
		titleView.setText(txtBody.getMessage());

		holder.findViewById(R.id.rl_case_advisory).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context,
						OperationGuideActivity.class).putExtra(ExtraKeys.EXTRA_KEY, 1));
			}
		});
		String status = ImMessageHelper.getStringAttribute(message,
				"type");

	}

	/**
	 * Shared by outpatient completion and notify messages. The text is set only when the "type"
	 * attribute and the body text are both non-empty.
	 */
	private void handleNotifyTextMessage(final EMMessage message,
			ViewHolder holder, final int position) {
		// contentView 决定显示的文本内容
		TextView contentView = (TextView) holder.findViewById(R.id.tv_chatcontent);
		String status = ImMessageHelper.getStringAttribute(message,
				"type");
		TextMessageBody txtBody = (TextMessageBody) message.getBody();

		Spannable span = SmileUtils.getSmiledText(context,
				txtBody.getMessage());
		
		if (!TextUtils.isEmpty(status) && !TextUtils.isEmpty(span)) {

			// Formatting with %s turns the spannable into its plain string, so smiley image spans
			// are not shown here.
			contentView.setText(String.format("%s", span));
		}
		// Long pressing the text asks to delete the message.
		contentView.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				deleteMessage(position);
				return true;
			}
		});
	}

	/**
	 * Fills the outpatient acceptance form. It uses the same ids as the completion form but has no
	 * answer buttons.
	 */
	private void handleOutpatientHistoryAcceptMessage(EMMessage message,
			ViewHolder holder, final int position) {
		View imageView = holder.findViewById(R.id.rl_case_root);
		TextView titleView = (TextView) holder.findViewById(R.id.tv_case_title);
		TextView patientNameView = (TextView) holder
				.findViewById(R.id.tv_case_patient_name);
		TextView doctorNameView = (TextView) holder
				.findViewById(R.id.tv_case_doctor_name);
		TextView acceptTimeView = (TextView) holder
				.findViewById(R.id.tv_case_accept_time);
		TextView replyCycleView = (TextView) holder
				.findViewById(R.id.tv_case_reply_cycle);
		TextView priceView = (TextView) holder.findViewById(R.id.tv_case_price);
		TextView consultNumberView = (TextView) holder
				.findViewById(R.id.tv_consulation_number);

		TextView replyTimeView = (TextView) holder
				.findViewById(R.id.tv_case_reply_time);
		replyTimeView.setVisibility(View.VISIBLE);

		TextView acceptView = (TextView) holder
				.findViewById(R.id.tv_case_accept);

		String doctorName = ImMessageHelper.getStringAttribute(message,
				"doctorName");
		String patientName = ImMessageHelper.getStringAttribute(message,
				"patientName");
		String userGender = ImMessageHelper.getStringAttribute(message,
				"addr");
		String plustime = ImMessageHelper.getStringAttribute(message,
				"plusTime");
		String price = ImMessageHelper.getStringAttribute(message,
				"price");
		String consulationNumber = ImMessageHelper.getStringAttribute(message,
				"consulationNumber");
		String plusType = ImMessageHelper.getStringAttribute(message,
				"plusType");
		String hospitalName = ImMessageHelper.getStringAttribute(message,
				"hospital");

		titleView.setText("门诊加号【受理单】");
		acceptView.setVisibility(View.VISIBLE);
		acceptView.setText(R.string.text_accept_outpatient_add);
		doctorNameView
				.setText(String.format(
						"%s/%s", AppUtils.safeText(doctorName),
						AppUtils.safeText(hospitalName)));
		patientNameView.setText(String.format("%s/%s",
				AppUtils.safeText(patientName), AppUtils.safeText(userGender)));
		acceptTimeView.setText(String.format("预约时间:%s", AppUtils.safeText(plustime)));
		// As in the completion form, "plusType" must parse as an integer or the bind throws.
		replyCycleView.setText(String.format("咨询类型:%s",
				AppUtils.doctorConsultingType(Integer.parseInt(plusType))));
		priceView.setText(String.format("门诊加号费:%s", AppUtils.safeText(price)));
		// The address line repeats the hospital name, which also follows the doctor name above.
		replyTimeView.setText(String.format("门诊加号地址:%s",
				AppUtils.safeText(hospitalName)));
		consultNumberView.setText(String.format("咨询编号:%s",
				AppUtils.safeText(consulationNumber)));

		imageView.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				deleteMessage(position);
				return true;
			}
		});

	}

	/**
	 * Binds an outpatient application card: the patient's avatar, name and description, a title
	 * chosen by chat type and direction, the requested time, and tags for onClick.
	 */
	private void handleOutpatientHistoryMessage(EMMessage message,
			ViewHolder holder, final int position) {
		View imageView = holder.findViewById(R.id.rl_case_advisory);
		TextView titleView = (TextView) holder
				.findViewById(R.id.tv_case_advisory);
		TextView nameView = (TextView) holder
				.findViewById(R.id.tv_case_advisory_name);
		TextView genderView = (TextView) holder
				.findViewById(R.id.tv_case_advisory_gender);
		ImageView avatarView = (ImageView) holder
				.findViewById(R.id.iv_case_advisory_avatar);
		TextView caseTimeView = (TextView) holder
				.findViewById(R.id.tv_case_time);
		TextView plusTimeView = (TextView) holder
				.findViewById(R.id.tv_case_plus_time);

		String patientName = ImMessageHelper.getStringAttribute(message,
				"name");
		String caseId = ImMessageHelper.getStringAttribute(message,
				"caseId");
		String consultId = ImMessageHelper.getStringAttribute(message,
				"consulationNumber");
		String caseTime = ImMessageHelper.getStringAttribute(message,
				"applyTime");
		String plusTime = ImMessageHelper.getStringAttribute(message,
				"plusTime");
		// "head" is the default for a missing caseHead, and it selects the bundled avatar instead
		// of a server load.
		String head = ImMessageHelper.getStringAttribute(message,
				"caseHead", "head");
		String describe = ImMessageHelper.getStringAttribute(message,
				"prime");

		if (head.equals("head")) {
			avatarView.setImageResource(R.drawable.default_avatar);
		} else {
			ImageLoader.getInstance().displayImage(
					UserUtils.getImageServerUrl() + head, avatarView);
		}
		// Group chat shows the bare title. A received single-chat card is an application and shows
		// the time lines; a sent card is a reply.
		if (ChatType.GroupChat.equals(message.getChatType())) {
			titleView.setText("门诊加号");
		} else if (message.direct == EMMessage.Direct.RECEIVE) {
			titleView.setText("门诊加号【申请】");
			caseTimeView.setVisibility(View.VISIBLE);
			plusTimeView.setVisibility(View.VISIBLE);
		} else {
			titleView.setText("门诊加号【回复】");
		}
		nameView.setText(String.format("姓名: %s", AppUtils.safeText(patientName)));
		
		// 根据应用类型展示症状或者病史描述
		if (CommonUtils.isLiverEdition()) {
			// The label before the "prime" text depends on the edition.
			genderView.setText(String.format("病史描述: %s", AppUtils.safeText(describe)));
		} else {
			genderView.setText(String.format("主诉: %s", AppUtils.safeText(describe)));
		}
		

		// Shows the requested time with an icon, only when "plusTime" is present.
		if (!TextUtils.isEmpty(plusTime)) {
			plusTimeView.setText(String.format("门诊加号时间  %s", plusTime));
			Drawable drawable = context.getResources().getDrawable(
					R.drawable.common_add_number_icon);
			// 这一步必须要做,否则不会显示.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			// setCompoundDrawables uses the drawable's current bounds, which is why they are set
			// from its minimum size first.
			plusTimeView.setCompoundDrawables(drawable, null, null, null);
		}

		// The applyTime value is used only as a presence check. The text shown is the relative
		// time since the message was sent.
		if (!TextUtils.isEmpty(caseTime)) {
			caseTimeView.setText(AppUtils.getTimeDescription(
					message.getMsgTime(), System.currentTimeMillis()));
		}
		// These three tags are what onClick reads to open the case history screen.
		imageView.setTag(R.id.case_id, caseId);
		imageView.setTag(R.id.group_id, consultId);
		imageView.setTag(R.id.sent_received_id, message);
		imageView.setOnClickListener(this);
		imageView.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				deleteMessage(position);
				return true;
			}
		});

		// Sent cards follow the same status handling as text rows, including sending when the
		// status is none of the three.
		if (message.direct == EMMessage.Direct.SEND) {
			switch (message.status) {
			case SUCCESS:
				holder.findViewById(R.id.pb_sending).setVisibility(View.GONE);
				holder.findViewById(R.id.msg_status).setVisibility(View.GONE);
				break;
			case FAIL:
				holder.findViewById(R.id.pb_sending).setVisibility(View.GONE);
				holder.findViewById(R.id.msg_status).setVisibility(
						View.VISIBLE);
				break;
			case INPROGRESS:
				holder.findViewById(R.id.pb_sending)
						.setVisibility(View.VISIBLE);
				holder.findViewById(R.id.msg_status).setVisibility(View.GONE);
				break;
			default:
				sendMsgInBackground(message, holder);
			}
		}

	}

	/**
	 * Binds a phone consultation application card, like the outpatient one, but with "bookTime"
	 * and a phone icon, and without the relative-time line.
	 */
	private void handleCallHistoryMessage(EMMessage message,
			ViewHolder holder, final int position) {
		View imageView = holder.findViewById(R.id.rl_case_advisory);
		TextView titleView = (TextView) holder
				.findViewById(R.id.tv_case_advisory);
		TextView nameView = (TextView) holder
				.findViewById(R.id.tv_case_advisory_name);
		TextView genderView = (TextView) holder
				.findViewById(R.id.tv_case_advisory_gender);
		ImageView avatarView = (ImageView) holder
				.findViewById(R.id.iv_case_advisory_avatar);
		TextView plusTimeView = (TextView) holder
				.findViewById(R.id.tv_case_plus_time);

		String patientName = ImMessageHelper.getStringAttribute(message,
				"name");
		String caseId = ImMessageHelper.getStringAttribute(message,
				"caseId");
		String consultId = ImMessageHelper.getStringAttribute(message,
				"consulationNumber");
		String bookTime = ImMessageHelper.getStringAttribute(message,
				"bookTime");
		String head = ImMessageHelper.getStringAttribute(message,
				"caseHead", "head");
		String describe = ImMessageHelper.getStringAttribute(message,
				"prime");

		if (head.equals("head")) {
			avatarView.setImageResource(R.drawable.default_avatar);
		} else {
			ImageLoader.getInstance().displayImage(
					UserUtils.getImageServerUrl() + head, avatarView);
		}
		// Group chat shows the bare title. Received single-chat cards are applications and show
		// the booking line; sent cards are replies.
		if (ChatType.GroupChat.equals(message.getChatType())) {
			titleView.setText("电话咨询");
		} else if (message.direct == EMMessage.Direct.RECEIVE) {
			titleView.setText("电话咨询【申请】");
			plusTimeView.setVisibility(View.VISIBLE);
		} else {
			titleView.setText("电话咨询【回复】");
		}
		nameView.setText(String.format("姓名: %s", AppUtils.safeText(patientName)));
		// 根据应用类型展示症状或者病史描述
		if (CommonUtils.isLiverEdition()) {
			genderView.setText(String.format("病史描述: %s", AppUtils.safeText(describe)));
		} else {
			genderView.setText(String.format("主诉: %s", AppUtils.safeText(describe)));
		}

		// The booking line is filled only when "bookTime" is present.
		if (!TextUtils.isEmpty(bookTime)) {
			plusTimeView.setText(String.format("电话预约时间  %s", bookTime));
			Drawable drawable = context.getResources().getDrawable(
					R.drawable.common_tel_phone_icon);
			// 这一步必须要做,否则不会显示.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			plusTimeView.setCompoundDrawables(drawable, null, null, null);
		}

		// Tags for onClick, which sends "bookTime" as the time for call applications.
		imageView.setTag(R.id.case_id, caseId);
		imageView.setTag(R.id.group_id, consultId);
		imageView.setTag(R.id.sent_received_id, message);
		imageView.setOnClickListener(this);
		imageView.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				deleteMessage(position);
				return true;
			}
		});

		// Sent cards show progress, failure or nothing, and send messages whose status is none of
		// those three.
		if (message.direct == EMMessage.Direct.SEND) {
			switch (message.status) {
			case SUCCESS:
				holder.findViewById(R.id.pb_sending).setVisibility(View.GONE);
				holder.findViewById(R.id.msg_status).setVisibility(View.GONE);
				break;
			case FAIL:
				holder.findViewById(R.id.pb_sending).setVisibility(View.GONE);
				holder.findViewById(R.id.msg_status).setVisibility(
						View.VISIBLE);
				break;
			case INPROGRESS:
				holder.findViewById(R.id.pb_sending)
						.setVisibility(View.VISIBLE);
				holder.findViewById(R.id.msg_status).setVisibility(View.GONE);
				break;
			default:
				sendMsgInBackground(message, holder);
			}
		}

	}

	/**
	 * Fills the phone consultation acceptance form, with a practical-cycle line and an optional
	 * note.
	 */
	private void handleCallHistoryAcceptMessage(EMMessage message,
			ViewHolder holder, final int position) {
		View imageView = holder.findViewById(R.id.rl_case_root);
		TextView titleView = (TextView) holder.findViewById(R.id.tv_case_title);
		TextView doctorNameView = (TextView) holder
				.findViewById(R.id.tv_case_doctor_name);
		TextView patientNameView = (TextView) holder
				.findViewById(R.id.tv_case_patient_name);
		TextView acceptTimeView = (TextView) holder
				.findViewById(R.id.tv_case_accept_time);
		TextView replyCycleView = (TextView) holder
				.findViewById(R.id.tv_case_reply_cycle);
		TextView practicalReplyCycleView = (TextView) holder
				.findViewById(R.id.tv_case_practical_reply_cycle);
		// The practical-cycle line is shown only by the call forms.
		practicalReplyCycleView.setVisibility(View.VISIBLE);
		TextView priceView = (TextView) holder.findViewById(R.id.tv_case_price);
		TextView consultNumberView = (TextView) holder
				.findViewById(R.id.tv_consulation_number);
		TextView noteView = (TextView) holder.findViewById(R.id.tv_note);

		TextView acceptView = (TextView) holder
				.findViewById(R.id.tv_case_accept);

		String doctorName = ImMessageHelper.getStringAttribute(message,
				"doctorName");
		String patientName = ImMessageHelper.getStringAttribute(message,
				"patientName");
		String userGender = ImMessageHelper.getStringAttribute(message,
				"addr");
		String plustime = ImMessageHelper.getStringAttribute(message,
				"bookTime");
		String replyCycle = ImMessageHelper.getStringAttribute(message,
				"replyCycle");
		String price = ImMessageHelper.getStringAttribute(message,
				"price");
		String consulationNumber = ImMessageHelper
				.getStringAttribute(message,
						"consulationNumber");
		String hospitalName = ImMessageHelper.getStringAttribute(message,
				"hospital");
		String note = ImMessageHelper.getStringAttribute(message,
				"note");
		titleView.setText("电话咨询【受理单】");
		acceptView.setVisibility(View.VISIBLE);
		acceptView.setText(R.string.text_accept_call_add);
		doctorNameView
				.setText(String.format(
						"%s/%s", AppUtils.safeText(doctorName),
						AppUtils.safeText(hospitalName)));
		patientNameView.setText(String.format("%s/%s",
				AppUtils.safeText(patientName), AppUtils.safeText(userGender)));
		acceptTimeView
				.setText(String.format("电话预约时间:%s", AppUtils.safeText(plustime)));
		// The duration line shows a fixed text instead of a message attribute.
		replyCycleView.setText(String.format("咨询时长:%s", AppUtils.safeText("10分钟")));
		practicalReplyCycleView.setText(String.format("回复周期:%s",
				AppUtils.safeText(replyCycle)));
		priceView.setText(String.format("咨询费:%s", AppUtils.safeText(price)));
		consultNumberView.setText(String.format("咨询编号:%s",
				AppUtils.safeText(consulationNumber)));

		// 赋值受理单备注
		if (!TextUtils.isEmpty(note)) {
			noteView.setVisibility(View.VISIBLE);
			noteView.setText(String.format("咨询提示:%s", note));
		}

		// Long pressing the card asks to delete the message.
		imageView.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				deleteMessage(position);
				return true;
			}
		});

	}

	/**
	 * Fills the phone consultation completion form: booked time, actual duration from "times", end
	 * time and the optional note.
	 */
	private void handleCallHistoryFinishMessage(EMMessage message,
			ViewHolder holder, final int position) {
		View imageView = holder.findViewById(R.id.rl_case_root);
		TextView titleView = (TextView) holder.findViewById(R.id.tv_case_title);
		TextView patientNameView = (TextView) holder
				.findViewById(R.id.tv_case_patient_name);
		TextView doctorNameView = (TextView) holder
				.findViewById(R.id.tv_case_doctor_name);
		TextView acceptTimeView = (TextView) holder
				.findViewById(R.id.tv_case_accept_time);
		TextView replyCycleView = (TextView) holder
				.findViewById(R.id.tv_case_reply_cycle);
		TextView priceView = (TextView) holder.findViewById(R.id.tv_case_price);
		TextView practicalReplyCycleView = (TextView) holder
				.findViewById(R.id.tv_case_practical_reply_cycle);
		practicalReplyCycleView.setVisibility(View.VISIBLE);
		TextView consultNumberView = (TextView) holder
				.findViewById(R.id.tv_consulation_number);
		TextView noteView = (TextView) holder.findViewById(R.id.tv_note);

		String doctorName = ImMessageHelper.getStringAttribute(message,
				"doctorName");
		String patientName = ImMessageHelper.getStringAttribute(message,
				"patientName");
		String gender = ImMessageHelper.getStringAttribute(message,
				"addr");
		String acceptTime = ImMessageHelper.getStringAttribute(message,
				"bookTime");
		String endTime = ImMessageHelper.getStringAttribute(message,
				"endTime");
		String replyDay = ImMessageHelper.getStringAttribute(message,
				"times");
		String price = ImMessageHelper.getStringAttribute(message,
				"price");
		String note = ImMessageHelper.getStringAttribute(message,
				"note");
		String consulationNumber = ImMessageHelper
				.getStringAttribute(message,
						"consulationNumber");
		String hospitalName = ImMessageHelper.getStringAttribute(message,
				"hospital");
		titleView.setText("电话咨询【完成单】");
		doctorNameView
				.setText(String.format(
						"%s/%s", AppUtils.safeText(doctorName),
						AppUtils.safeText(hospitalName)));
		patientNameView.setText(String.format("%s/%s",
				AppUtils.safeText(patientName), AppUtils.safeText(gender)));
		acceptTimeView.setText(String.format("预约时间:%s", AppUtils.safeText(acceptTime)));
		replyCycleView.setText(String.format("实际咨询时长:%s",
				AppUtils.safeText(replyDay)));
		priceView.setText(String.format("咨询费:%s", AppUtils.safeText(price)));
		practicalReplyCycleView.setText(String.format("咨询结束时间:%s",
				AppUtils.safeText(endTime)));
		consultNumberView.setText(String.format("咨询编号:%s",
				AppUtils.safeText(consulationNumber)));
		// 赋值受理单备注
		if (!TextUtils.isEmpty(note)) {
			noteView.setVisibility(View.VISIBLE);
			noteView.setText(String.format("咨询提示:%s", note));
		}

		imageView.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				deleteMessage(position);
				return true;
			}
		});

	}

	/**
	 * 病例adapter
	 * 
	 * @param message
	 * @param holder
	 * @param position
	 */
	// MESSAGE_TYPE_RECV_CASE_HISTORY MESSAGE_TYPE_SENT_CASE_HISTORY
	private void handleCaseHistoryMessage(EMMessage message, ViewHolder holder,
			final int position) {
		// Binds a case consultation card. caseType "0" marks an application with a countdown and
		// "1" marks a reply that has been completed.
		TextView titleView = (TextView) holder
				.findViewById(R.id.tv_case_advisory);
		TextView nameView = (TextView) holder
				.findViewById(R.id.tv_case_advisory_name);
		TextView genderView = (TextView) holder
				.findViewById(R.id.tv_case_advisory_gender);
		View imageView = holder.findViewById(R.id.rl_case_advisory);
		ProgressBar pb = (ProgressBar) holder.findViewById(R.id.pb_sending);
		View status = holder.findViewById(R.id.msg_status);
		ImageView avatarView = (ImageView) holder
				.findViewById(R.id.iv_case_advisory_avatar);
		TextView caseTimeView = (TextView) holder
				.findViewById(R.id.tv_case_time);

		// A caseType of "1" also makes setUserAvatar show the assistant icon for this row.
		String caseType = ImMessageHelper.getStringAttribute(message,
				"caseType");

		String patientName = ImMessageHelper.getStringAttribute(message,
				"name");
		String caseId = ImMessageHelper.getStringAttribute(message,
				"caseId");
		String consultId = ImMessageHelper.getStringAttribute(
				message, "consulationNumber");
		String caseTime = ImMessageHelper
				.getStringAttribute(message, "applyTime");
		String head = ImMessageHelper.getStringAttribute(message,
				"caseHead", "head");
		String describe = ImMessageHelper.getStringAttribute(message,
				"prime");

		// Group chat shows the bare title, and received single-chat messages are labelled by
		// caseType. Sent messages keep whatever title the layout or an earlier bind left.
		if (ChatType.GroupChat.equals(message.getChatType())) {
			titleView.setText("病历咨询");
		} else if (message.direct == EMMessage.Direct.RECEIVE
				&& caseType.equals("0")) {
			titleView.setText("病历咨询【申请】");
			caseTimeView.setVisibility(View.VISIBLE);
		} else if (message.direct == EMMessage.Direct.RECEIVE
				&& caseType.equals("1")) {
			titleView.setText("病历咨询【回复】");
			caseTimeView.setVisibility(View.VISIBLE);
		}
		// "head", the default for a missing caseHead, selects the bundled avatar.
		if (head.equals("head")) {
			avatarView.setImageResource(R.drawable.default_avatar);

		} else {
			ImageLoader.getInstance().displayImage(
					UserUtils.getImageServerUrl() + head, avatarView);
		}
		nameView.setText(String.format("姓名: %s", AppUtils.safeText(patientName)));
		// 根据应用类型展示症状或者病史描述
		if (CommonUtils.isLiverEdition()) {
			genderView.setText(String.format("病史描述: %s", AppUtils.safeText(describe)));
		} else {
			genderView.setText(String.format("主诉: %s", AppUtils.safeText(describe)));
		}
		// 判断病例类型
		if (caseType.equals("0")) {
			// An application with an apply time shows a countdown icon and the time elapsed since
			// the message.
			if (!TextUtils.isEmpty(caseTime)) {
				caseTimeView.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.common_count_down_icon, 0, 0, 0);
				caseTimeView.setText(AppUtils.getTimeDescription(
						message.getMsgTime(), System.currentTimeMillis()));
			}
		} else if (caseType.equals("1")) {
			// A reply shows a fixed completion text instead of a time.
			caseTimeView.setText("您已经完成了此病历咨询");
		}

		// Tags for onClick, which sends "applyTime" as the time for case applications.
		imageView.setTag(R.id.case_id, caseId);
		imageView.setTag(R.id.group_id, consultId);
		imageView.setTag(R.id.sent_received_id, message);
		imageView.setOnClickListener(this);
		imageView.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				deleteMessage(position);
				return true;
			}
		});

		// Sent cards show progress, failure or nothing, and send messages whose status is none of
		// those three.
		if (message.direct == EMMessage.Direct.SEND) {
			switch (message.status) {
			case SUCCESS:
				pb.setVisibility(View.GONE);
				status.setVisibility(View.GONE);
				break;
			case FAIL:
				pb.setVisibility(View.GONE);
				status.setVisibility(View.VISIBLE);
				break;
			case INPROGRESS:
				pb.setVisibility(View.VISIBLE);
				status.setVisibility(View.GONE);
				break;
			default:
				sendMsgInBackground(message, holder);
			}
		}

	}

	/**
	 * handle voice call message
	 * 
	 * @param message
	 * @param holder
	 * @param position
	 */
	private void handleCallMessage(EMMessage message, ViewHolder holder,
			int position) {
		// Call records only show their text body, placed in the view with the percentage id of the
		// call layouts.
		TextView contentview = (TextView) holder.findViewById(R.id.percentage);
		TextMessageBody txtBody = (TextMessageBody) message.getBody();
		contentview.setText(txtBody.getMessage());
	}

	/**
	 * 图片消息
	 * 
	 * @param message
	 * @param holder
	 * @param position
	 * @param convertView
	 */
	private void handleImageMessage(final EMMessage message, ViewHolder holder,
			final int position, View convertView) {
		// Received images show a placeholder and either download progress or their thumbnail. Sent
		// images show their thumbnail and send progress, and are sent here when in no known state.
		ImageView imageView = (ImageView) holder
				.findViewById(R.id.iv_sendPicture);
		final TextView percentageView = (TextView) holder
				.findViewById(R.id.percentage);
		final ProgressBar progressBar = (ProgressBar) holder
				.findViewById(R.id.progressBar);
		final View status = holder.findViewById(R.id.msg_status);
		// 防止被重用
		progressBar.setTag(position);

		// Long pressing the picture asks to delete the message.
		imageView.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				deleteMessage(position);
				return true;
			}
		});
		if (message.direct == EMMessage.Direct.RECEIVE) {
			// While a received image is still downloading, the download callback drives the
			// progress views and rebinds when it finishes.
			if (message.status == EMMessage.Status.INPROGRESS) {
				imageView.setImageResource(R.drawable.ic_launcher);
				showDownloadImageProgress(message, holder);
			} else {
				// The thumbnail is shown only when the body has a local URL.
				progressBar.setVisibility(View.GONE);
				percentageView.setVisibility(View.GONE);
				imageView.setImageResource(R.drawable.ic_launcher);
				ImageMessageBody imgBody = (ImageMessageBody) message.getBody();
				if (imgBody.getLocalUrl() != null) {
					// The full-size path is the image directory plus the last segment of the
					// remote URL. A remote URL ending in "/files/ab12" gives the image path plus
					// "/ab12".
					String remotePath = imgBody.getRemoteUrl();
					String filePath = remotePath.substring(remotePath
							.lastIndexOf("/") + 1, remotePath.length());
					filePath = PathUtil.getInstance().getImagePath()
							+ "/" + filePath;
					com.easemob.util.EMLog.d(TAG, "image path:" + filePath);
					showImageView(CommonUtils.thumbnailPath(imgBody
							.getThumbnailUrl()), imageView, filePath, imgBody
							.getRemoteUrl(), message);
				}
			}
			// Received images stop here, so none of the send status below applies to them.
			return;
		}

		// sent msg
		String filePath = ((ImageMessageBody) message.getBody()).getLocalUrl();
		// A sent image whose local file exists needs no remote source; otherwise IMAGE_DIR is
		// passed in the remote slot.
		if (filePath != null && new File(filePath).exists()) {
			showImageView(CommonUtils.thumbnailPath(filePath), imageView,
					filePath, null, message);
		} else {
			showImageView(CommonUtils.thumbnailPath(filePath),

			imageView, filePath, IMAGE_DIR, message);
		}
		// The status decides the send views. INPROGRESS starts a polling timer, and any other
		// status starts sending the picture.
		switch (message.status) {
		case SUCCESS:
			progressBar.setVisibility(View.GONE);
			percentageView.setVisibility(View.GONE);
			status.setVisibility(View.GONE);
			break;
		case FAIL:
			progressBar.setVisibility(View.GONE);
			percentageView.setVisibility(View.GONE);
			status.setVisibility(View.VISIBLE);
			break;
		case INPROGRESS:
			status.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			percentageView.setVisibility(View.VISIBLE);
			// One timer per message id polls every 500 ms from the start, hopping to the UI
			// thread. It shows message.progress as a percentage until the status turns SUCCESS or
			// FAIL, then cancels itself and drops its map entry.
			if (!timers.containsKey(message.getMsgId())) {
				final Timer timer = new Timer();
				timers.put(message.getMsgId(), timer);
				timer.schedule(new TimerTask() {

					@Override
					public void run() {
						activity.runOnUiThread(new Runnable() {
							public void run() {
								// 根据发送状态更新进度
								if (message.status == EMMessage.Status.SUCCESS) {
									progressBar.setVisibility(View.GONE);
									percentageView.setVisibility(View.GONE);
									status.setVisibility(View.GONE);
									timer.cancel();
									timers.remove(message.getMsgId());
								} else if (message.status == EMMessage.Status.FAIL) {
									progressBar.setVisibility(View.GONE);
									percentageView.setVisibility(View.GONE);
									status.setVisibility(View.VISIBLE);
									timer.cancel();
									timers.remove(message.getMsgId());
								} else {
									percentageView.setText(message.progress + "%");
								}
							}
						});
					}
				}, 0, 500);
			}
			break;
		default:
			// A sent image that is neither done, failed nor in progress is uploaded here.
			sendPictureMessage(message, holder);
		}
	}

	/**
	 * 视频消息
	 * 
	 * @param message
	 * @param holder
	 * @param position
	 */
	private void handleVideoMessage(final EMMessage message, ViewHolder holder,
			final int position) {
		// Binds a video row: thumbnail, duration, size and play icon for both directions, then
		// download progress for received videos and send progress for sent ones.
		ImageView chatting_content_iv = (ImageView) holder
				.findViewById(R.id.chatting_content_iv);
		final TextView tv_percentage = (TextView) holder
				.findViewById(R.id.percentage);
		final ProgressBar progressBar = (ProgressBar) holder
				.findViewById(R.id.progressBar);
		final ImageView iv_status = (ImageView) holder.findViewById(R.id.msg_status);
		TextView tv_file_size = (TextView) holder
				.findViewById(R.id.chatting_size_iv);
		TextView tv_file_durationview = (TextView) holder
				.findViewById(R.id.chatting_length_iv);
		ImageView play_btn = (ImageView) holder.findViewById(R.id.chatting_status_btn);
		

		VideoMessageBody videoBody = (VideoMessageBody) message.getBody();
		File file = new File(PathUtil.getInstance().getVideoPath(), videoBody.getFileName());
		// 视频的第一帧图片路径
		String localThumb = videoBody.getLocalThumb();

		chatting_content_iv.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				deleteMessage(position);
				return true;
			}
		});
		// The thumbnail is shown only when the body has a local thumbnail path.
		if (localThumb != null) {
			showVideoThumbView(localThumb, chatting_content_iv,
					videoBody.getThumbnailUrl(), message);
		}
		// getLength is treated as seconds and printed as minutes:seconds, or from one hour on as
		// hours:minutes:seconds. Example: 75 gives "01:15", and 3725 gives minutes 62,
		// minuteOfHour 2 and "01:02:05".
		if (videoBody.getLength() > 0) {
			String time = "00:00:00";
			int remain = videoBody.getLength();
			int minutes = remain / 60;
			int minuteOfHour = minutes >= 60 ? minutes % 60 : minutes;
			int seconds = remain % 60;
			time = minutes >= 60 ? String.format("%02d:%02d:%02d", minutes / 60, minuteOfHour, seconds)
					: String.format("%02d:%02d", minuteOfHour, seconds);

			tv_file_durationview.setText(time);
		}

		// The play button is reset to the download icon on every bind.
		play_btn.setImageResource(R.drawable.video_download_btn_nor);
		// Received videos show the size from the body. Sent videos show the size of the local
		// file, and only when that file exists.
		if (message.direct == EMMessage.Direct.RECEIVE) {
			if ((videoBody.getVideoFileLength()) > 0) {
				String size = TextFormater.getDataSize(videoBody.getVideoFileLength());
				tv_file_size.setText(size);
			}
		} else {
			if (videoBody.getLocalUrl() != null
					&& new File(videoBody.getLocalUrl()).exists()) {
				String size = TextFormater.getDataSize(new File(videoBody.getLocalUrl())
						.length());
				tv_file_size.setText(size);
			}
		}
		// A received video in progress shows the placeholder and download progress; otherwise it
		// shows the thumbnail again when one is known.
		if (message.direct == EMMessage.Direct.RECEIVE) {
			if (message.status == EMMessage.Status.INPROGRESS) {
				chatting_content_iv.setImageResource(R.drawable.ic_launcher);
				showDownloadImageProgress(message, holder);
			} else {
				chatting_content_iv.setImageResource(R.drawable.ic_launcher);

				if (localThumb != null) {
					showVideoThumbView(localThumb, chatting_content_iv,
							videoBody.getThumbnailUrl(), message);
				}
			}
			// Received videos stop here, so none of the send status below applies to them.
			return;
		}

		// until here ,deal with send video msg
		progressBar.setTag(position);

		// Same polling scheme as sent images: one timer per message id, a 500 ms period, stopping
		// on SUCCESS or FAIL.
		switch (message.status) {
		case SUCCESS:
			progressBar.setVisibility(View.GONE);
			iv_status.setVisibility(View.GONE);
			tv_percentage.setVisibility(View.GONE);

			break;
		case FAIL:
			progressBar.setVisibility(View.GONE);
			tv_percentage.setVisibility(View.GONE);
			iv_status.setVisibility(View.VISIBLE);
			break;
		case INPROGRESS:
			if (!timers.containsKey(message.getMsgId())) {
				final Timer timer = new Timer();
				timers.put(message.getMsgId(), timer);
				timer.schedule(new TimerTask() {

					@Override
					public void run() {
						activity.runOnUiThread(new Runnable() {
							public void run() {
								// 根据发送状态更新进度
								if (message.status == EMMessage.Status.SUCCESS) {
									progressBar.setVisibility(View.GONE);
									tv_percentage.setVisibility(View.GONE);
									iv_status.setVisibility(View.GONE);
									timer.cancel();
									timers.remove(message.getMsgId());
								} else if (message.status == EMMessage.Status.FAIL) {
									progressBar.setVisibility(View.GONE);
									tv_percentage.setVisibility(View.GONE);
									iv_status.setVisibility(View.VISIBLE);
									timer.cancel();
									timers.remove(message.getMsgId());
								} else {
									tv_percentage.setText(message.progress + "%");
								}
							}
						});
					}
				}, 0, 500);
			}
			break;
		default:
			// A sent video in no known state is uploaded through sendPictureMessage, whose ids
			// match the video layout.
			sendPictureMessage(message, holder);
		}

	}

	/**
	 * 语音消息
	 * 
	 * @param message
	 * @param holder
	 * @param position
	 */
	private void handleVoiceMessage(EMMessage message, ViewHolder holder,
			final int position) {
		// Binds a voice row: its length, a play listener, an animation when this message is the
		// one playing, and the unread dot or the send state.
		ImageView iv = (ImageView) holder.findViewById(R.id.iv_voice);
		View iv_voice_1 = holder.findViewById(R.id.iv_voice_1);
		TextView tv = (TextView) holder.findViewById(R.id.tv_length);
		final ProgressBar pb = (ProgressBar) holder.findViewById(R.id.pb_sending);
		ImageView staus_iv = (ImageView) holder.findViewById(R.id.msg_status);
		holder.findViewById(R.id.tv_userid);
		ImageView iv_read_status = (ImageView) holder
				.findViewById(R.id.iv_unread_voice);

		VoiceMessageBody voiceBody = (VoiceMessageBody) message.getBody();
		// The length is printed followed by a double quote, so 7 shows as 7".
		tv.setText(voiceBody.getLength() + "\"");
		// VoicePlayClickListener gets the icon and unread views of this row so it can animate the
		// icon and mark the message listened.
		iv_voice_1.setOnClickListener(new VoicePlayClickListener(message, iv,
				iv_read_status, this, activity, username));
		iv.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				deleteMessage(position);
				return true;
			}
		});
		// The activity is cast to ConversationActivity, so voice rows need that activity. The
		// animation runs only when its playMsgId matches this message and the listener reports
		// playback.
		if (((ConversationActivity) activity).playMsgId != null
				&& ((ConversationActivity) activity).playMsgId.equals(message
						.getMsgId()) && VoicePlayClickListener.isPlaying) {
			if (message.direct == EMMessage.Direct.RECEIVE) {
				iv.setImageResource(R.anim.voice_from_icon);
			} else {
				iv.setImageResource(R.anim.voice_to_icon);
			}
			// The animation resources set above are AnimationDrawables, and they must be started
			// by hand.
			AnimationDrawable voiceAnimation = (AnimationDrawable) iv
					.getDrawable();
			voiceAnimation.start();
		} else {
			if (message.direct == EMMessage.Direct.RECEIVE) {
				iv.setImageResource(R.drawable.chatfrom_voice_playing);
			} else {
				iv.setImageResource(R.drawable.chatto_voice_playing);
			}

		}

		// The unread dot is INVISIBLE rather than GONE, so the row keeps its width once the voice
		// is heard.
		if (message.direct == EMMessage.Direct.RECEIVE) {
			if (message.isListened()) {
				// 隐藏语音未听标志
				iv_read_status.setVisibility(View.INVISIBLE);
			} else {
				iv_read_status.setVisibility(View.VISIBLE);
			}
			System.err.println("it is receive msg");
			// A voice still downloading shows the spinner, and a new download callback hides it on
			// success or error. Setting the callback replaces any earlier one on the body.
			if (message.status == EMMessage.Status.INPROGRESS) {
				pb.setVisibility(View.VISIBLE);
				System.err.println("!!!! back receive");
				((FileMessageBody) message.getBody())
						.setDownloadCallback(new EMCallBack() {
							
							@Override
							public void onSuccess() {
								activity.runOnUiThread(new Runnable() {
									
									public void run() {
										pb.setVisibility(View.INVISIBLE);

									}
								});
							}
							
							@Override
							public void onProgress(int progress, String status) {
							}
							
							@Override
							public void onError(int code, String message) {
								activity.runOnUiThread(new Runnable() {
									
									public void run() {
										pb.setVisibility(View.INVISIBLE);
									}
								});
							}
						});
			} else {
				pb.setVisibility(View.INVISIBLE);
			}
			// Received voice rows stop here, so none of the send status below applies to them.
			return;
		}

		// Sent voice rows show progress, failure or nothing, and send messages whose status is
		// none of those three.
		switch (message.status) {
		case SUCCESS:
			pb.setVisibility(View.GONE);
			staus_iv.setVisibility(View.GONE);
			break;
		case FAIL:
			pb.setVisibility(View.GONE);
			staus_iv.setVisibility(View.VISIBLE);
			break;
		case INPROGRESS:
			pb.setVisibility(View.VISIBLE);
			staus_iv.setVisibility(View.GONE);
			break;
		default:
			sendMsgInBackground(message, holder);
		}
	}

	/**
	 * 文件消息
	 * 
	 * @param message
	 * @param holder
	 * @param position
	 */
	private void handleFileMessage(final EMMessage message, ViewHolder holder,
			final int position) {
		// Binds a file row: name and size, a tap that opens the local file, and download state or
		// send progress depending on direction.
		TextView tv_file_name = (TextView) holder.findViewById(R.id.tv_file_name);
		TextView tv_file_size = (TextView) holder.findViewById(R.id.tv_file_size);
		final ProgressBar pb = (ProgressBar) holder.findViewById(R.id.pb_sending);
		final ImageView staus_iv = (ImageView) holder.findViewById(R.id.msg_status);
		TextView tv_file_download_state = (TextView) holder
				.findViewById(R.id.tv_file_state);
		LinearLayout rl_container = (LinearLayout) holder.findViewById(R.id.ll_file_container);
		final TextView tv_file_percentage = (TextView) holder
				.findViewById(R.id.percentage);

		final NormalFileMessageBody normalFileMessageBody = (NormalFileMessageBody) message
				.getBody();
		final String filePath = normalFileMessageBody.getLocalUrl();
		tv_file_name.setText(normalFileMessageBody.getFileName());
		tv_file_size.setText(TextFormater.getDataSize(normalFileMessageBody
				.getFileSize()));
		// The tap opens the file only if it exists locally. Separately, for a received message not
		// yet acknowledged, it sends a read ack.
		rl_container.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				File file = new File(filePath);
				if (file.exists()) {
					// 文件存在，直接打开
					FileUtils.openFile(file, (Activity) context);
				}
				if (message.direct == EMMessage.Direct.RECEIVE
						&& !message.isAcked) {
					// 告知对方已读这条消息
					try {
						EMChatManager.getInstance().ackMessageRead(
								message.getFrom(), message.getMsgId());
						// isAcked is set only after ackMessageRead returns without throwing, so a
						// failed ack is tried again on the next tap.
						message.isAcked = true;
					} catch (com.easemob.exceptions.EaseMobException e) {
						e.printStackTrace();
					}
				}
			}
		});

		String downloadedText = context.getResources().getString(
				R.string.Have_downloaded);
		String notDownloadedText = context.getResources().getString(
				R.string.Did_not_download);
		// Received files show only whether the local file exists; there is no progress for them
		// here.
		if (message.direct == EMMessage.Direct.RECEIVE) {
			System.err.println("it is receive msg");
			if (new File(filePath).exists()) {
				tv_file_download_state.setText(downloadedText);
			} else {
				tv_file_download_state.setText(notDownloadedText);
			}
		} else {
			// Sent files use INVISIBLE instead of GONE, keeping the row's layout. The same choice
			// is mirrored in updateSendedView.
			switch (message.status) {
			case SUCCESS:
				pb.setVisibility(View.INVISIBLE);
				tv_file_percentage.setVisibility(View.INVISIBLE);
				staus_iv.setVisibility(View.INVISIBLE);
				break;
			case FAIL:
				pb.setVisibility(View.INVISIBLE);
				tv_file_percentage.setVisibility(View.INVISIBLE);
				staus_iv.setVisibility(View.VISIBLE);
				break;
			case INPROGRESS:
				// 发送中，由定时器更新发送进度

				if (!timers.containsKey(message.getMsgId())) {
					final Timer timer = new Timer();
					timers.put(message.getMsgId(), timer);
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							activity.runOnUiThread(new Runnable() {
								public void run() {
									// 根据发送状态更新进度
									if (message.status == EMMessage.Status.SUCCESS) {
										pb.setVisibility(View.INVISIBLE);
										tv_file_percentage.setVisibility(View.INVISIBLE);
										staus_iv.setVisibility(View.INVISIBLE);
										timer.cancel();
										timers.remove(message.getMsgId());
									} else if (message.status == EMMessage.Status.FAIL) {
										pb.setVisibility(View.INVISIBLE);
										tv_file_percentage.setVisibility(View.INVISIBLE);
										staus_iv.setVisibility(View.VISIBLE);
										timer.cancel();
										timers.remove(message.getMsgId());
									} else {
										tv_file_percentage.setText(message.progress + "%");
									}
								}
							});
						}
					}, 0, 500);

				}
				break;
			default:
				// A sent file in no known state is sent from here.
				sendMsgInBackground(message, holder);
			}
		}
	}

	/**
	 * 处理位置消息
	 * 
	 * @param message
	 * @param holder
	 * @param position
	 */
	private void handleLocationMessage(EMMessage message, ViewHolder holder,
			final int position) {
		// Binds a location row: the address text, a map listener holding the coordinates, and the
		// send state for sent messages.
		holder.findViewById(R.id.tv_location);
		ProgressBar pb = (ProgressBar) holder.findViewById(R.id.pb_sending);
		ImageView staus_iv = (ImageView) holder.findViewById(R.id.msg_status);
		holder.findViewById(R.id.tv_userid);
		TextView tv = (TextView) holder.findViewById(R.id.tv_location);
		LocationMessageBody locBody = (LocationMessageBody) message.getBody();
		tv.setText(locBody.getAddress());
		LatLng loc = new LatLng(locBody.getLatitude(), locBody.getLongitude());
		// The listener keeps the latitude, longitude and address of this message.
		tv.setOnClickListener(new MapClickListener(loc, locBody.getAddress()));
		tv.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				deleteMessage(position);
				return true;
			}
		});
		// Received locations have no send state to show.
		if (message.direct == EMMessage.Direct.RECEIVE) {
			return;
		}
		switch (message.status) {
		case SUCCESS:
			pb.setVisibility(View.GONE);
			staus_iv.setVisibility(View.GONE);
			break;
		case FAIL:
			pb.setVisibility(View.GONE);
			staus_iv.setVisibility(View.VISIBLE);
			break;
		// In progress, only the spinner changes; the status icon keeps its current visibility.
		case INPROGRESS:
			pb.setVisibility(View.VISIBLE);
			break;
		default:
			sendMsgInBackground(message, holder);
		}
	}

	/**
	 * 发送消息
	 * 
	 * @param message
	 * @param holder
	 */
	public void sendMsgInBackground(final EMMessage message,
			final ViewHolder holder) {
		// Shows the spinner before the SDK call, so a row whose status was none of the known ones
		// looks like it is sending right away.
		holder.findViewById(R.id.pb_sending).setVisibility(View.VISIBLE);
		holder.findViewById(R.id.msg_status).setVisibility(View.GONE);
		final long start = System.currentTimeMillis();
		// 调用sdk发送异步发送方法
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

			@Override
			public void onSuccess() {
				updateSendedView(message, holder);
			}

			@Override
			public void onError(int code, String error) {
				updateSendedView(message, holder);
			}

			@Override
			public void onProgress(int progress, String status) {
			}

		});
	}

	/**
	 * 显示消息图片的view
	 * 
	 * @param thumbernailPath
	 * @param iv
	 * @param localFullSizePath
	 * @param remote
	 * @param message
	 * @return
	 */
	private boolean showImageView(final String thumbernailPath,
			final ImageView iv, final String localFullSizePath,
			final String remote, final EMMessage message) {
		// Takes a thumbnail path, a full-size local path and a remote source, and shows the
		// thumbnail either from ImageCache or through ImageLoadTask. It returns true in both
		// paths.
		com.easemob.util.EMLog.d("###", "local = " + localFullSizePath
				+ " remote: " + remote);
		// first check if the thumbnail image already loaded into cache
		Bitmap bitmap = ImageCache.getInstance().getBitmap(thumbernailPath);
		// A cached thumbnail is shown at once and gets the tap handler here. On a miss,
		// ImageLoadTask receives everything it needs to load the image and handle the tap.
		if (bitmap != null) {
			// thumbnail image is already loaded, reuse the drawable
			iv.setImageBitmap(bitmap);
			iv.setClickable(true);
			iv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					System.err.println("image view on click");
					Intent intent = new Intent(activity,
							ShowBigImage.class);
					File file = new File(localFullSizePath);
					// The big image screen gets a file URI when the full-size image is on disk;
					// otherwise it gets the secret and remote path to download it.
					if (file.exists()) {
						Uri uri = Uri.fromFile(file);
						intent.putExtra("uri", uri);
						System.err
								.println("here need to check why download everytime");
					} else {
						// The local full size pic does not exist yet.
						// ShowBigImage needs to download it from the server
						// first
						ImageMessageBody body = (ImageMessageBody) message
								.getBody();
						intent.putExtra("secret", body.getSecret());
						intent.putExtra("remotepath", remote);
					}
					// A read ack is sent only for a received, unacknowledged single-chat message,
					// and isAcked is set only when the ack call does not throw.
					if (message != null
							&& message.direct == EMMessage.Direct.RECEIVE
							&& !message.isAcked
							&& message.getChatType() != ChatType.GroupChat) {
						try {
							// 看了大图后发个已读回执给对方
							EMChatManager.getInstance().ackMessageRead(
									message.getFrom(), message.getMsgId());
							message.isAcked = true;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					activity.startActivity(intent);
				}
			});

		} else {
			new ImageLoadTask()
					.execute(thumbernailPath, localFullSizePath, remote, message.getChatType(),
							iv, activity, message);
		}

		return true;
	}

	/**
	 * 展示视频缩略图
	 * 
	 * @param localThumb
	 *            本地缩略图路径
	 * @param iv
	 * @param thumbnailUrl
	 *            视频的网络Url
	 * @param message
	 *            视频消息
	 */
	private void showVideoThumbView(String localThumb, ImageView iv,
			String thumbnailUrl, final EMMessage message) {

		// Shows a cached video thumbnail with a tap that opens the player, or hands the work to
		// VideoThumbLoader on a cache miss.
		Bitmap bitmap = ImageCache.getInstance().getBitmap(localThumb);
		if (bitmap != null) {
			iv.setImageBitmap(bitmap);
			iv.setClickable(true);
			// The player gets the local path, the secret and the remote URL, so it can play the
			// local file or fetch the remote one.
			iv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					VideoMessageBody videoBody = (VideoMessageBody) message
							.getBody();
					System.err.println("video view is on click");
					Intent intent = new Intent(activity,
							ShowVideoActivity.class);
					intent.putExtra("localpath", videoBody.getLocalUrl());
					intent.putExtra("secret", videoBody.getSecret());
					intent.putExtra("remotepath", videoBody.getRemoteUrl());
					// Received, unacknowledged single-chat videos are marked acknowledged before
					// the ack is sent.
					if (message != null
							&& message.direct == EMMessage.Direct.RECEIVE
							&& !message.isAcked
							&& message.getChatType() != ChatType.GroupChat) {
						message.isAcked = true;
						try {
							EMChatManager.getInstance().ackMessageRead(
									message.getFrom(), message.getMsgId());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					activity.startActivity(intent);

				}
			});
		} else {
			// The loader gets the adapter as well as the view and message.
			new VideoThumbLoader().execute(localThumb, thumbnailUrl, iv,
					activity, message, this);
		}
	}

	/**
	 * 点击事件
	 * 
	 * @param view
	 */
	@Override
	public void onClick(View view) {
		// Only the application cards of the case, call and outpatient handlers reach this
		// listener. Their tags carry the case id, the consultation number and the message.
		switch (view.getId()) {
		case R.id.rl_case_advisory:
			String caseId = (String) view.getTag(R.id.case_id);
			String consultId = (String) view.getTag(R.id.group_id);
			EMMessage message = (EMMessage) view.getTag(R.id.sent_received_id);
			Intent intent = new Intent();
			int lookCaseFlag = -1;

			// The edition decides which case history screen opens.
			if (CommonUtils.isLiverEdition()) {
				intent.setClass(context, NewLiverCaseHistoryActivity.class);
			} else {
				intent.setClass(context, LookCaseHistoryActivity.class);
			}
			intent.putExtra(ExtraKeys.EXTRA_CASE_ID, caseId);
			intent.putExtra(ExtraKeys.EXTRA_CONSULT_NUMBER,
					consultId);
			intent.putExtra(ExtraKeys.EXTRA_USER_ID, username);
			intent.putExtra("FLAG_GROUP_CHAT",
					ChatType.GroupChat == message.getChatType());
			// The flag and time extra depend on the kind: case gives 1 with "applyTime", call
			// gives 2 with "bookTime", outpatient gives 3 with "plusTime". Any other message sends
			// -1 and no time.
			if (ImMessageHelper.isCaseHistory(message)) {
				lookCaseFlag = 1;
				intent.putExtra(ExtraKeys.EXTRA_TIME,
						ImMessageHelper.getStringAttribute(message,
								"applyTime"));
			} else if (ImMessageHelper.isCallHistory(message)) {
				lookCaseFlag = 2;
				intent.putExtra(ExtraKeys.EXTRA_TIME,
						ImMessageHelper.getStringAttribute(message,
								"bookTime"));
			} else if (ImMessageHelper.isOutpatientHistory(message)) {
				lookCaseFlag = 3;
				intent.putExtra(ExtraKeys.EXTRA_TIME,
						ImMessageHelper.getStringAttribute(message,
								"plusTime"));
			}
			intent.putExtra(ExtraKeys.EXTRA_CASE_TYPE, lookCaseFlag);
			// Opened for a result with request code 26.
			activity.startActivityForResult(intent, 26);
			break;
		default:
			break;
		}
	}

	/**
	 * 刷新消息列表
	 */
	Handler handler = new Handler() {
		// Runs on the looper of the thread that built the adapter, and serialises reloads
		// requested through refresh.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_MESSAGE_REFRESH_LIST:
				// Replaces the adapter's list with the conversation's current messages before
				// notifying the ListView.
				messages = conversation.getAllMessages();
				int count = messages.size();
				for (int i = 0; i < count; i++) {
					EMMessage message = conversation.getMessage(i);

				}
				notifyDataSetChanged();
				// Scrolling needs the ConversationActivity's ListView, so with another activity
				// the list reloads without moving.
				if (activity instanceof ConversationActivity) {
					ListView listView = ((ConversationActivity) activity)
							.getListView();
					// With no pending delete, the list jumps to the last row. After a delete it
					// selects the row before the removed one and clears index; deleting row 5
					// selects row 4.
					if (index == -1) {
						listView.setSelection(listView.getCount() - 1);
					} else {
						listView.setSelection(index - 1);
						index = -1;
					}
				}

				break;
			default:
				break;
			}
		}
	};
	/**
	 * Position of the last confirmed delete. deleteMessage sets it, and the refresh handler uses
	 * it once and resets it to -1.
	 */
	private int index = -1;

	/**
	 * Finishes a send started by sendMsgInBackground on the UI thread, then rebinds so the
	 * handlers redraw the row from the final status.
	 */
	private void updateSendedView(final EMMessage message,
			final ViewHolder holder) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// send success
				if (message.getType() == EMMessage.Type.VIDEO) {
					// Video rows also hide the percentage label, which sendMsgInBackground does
					// not manage.
					holder.findViewById(R.id.percentage).setVisibility(View.GONE);
				}
				System.out.println("message status : " + message.status);
				if (message.status == EMMessage.Status.SUCCESS) {
					// Files hide the spinner and status with INVISIBLE to match handleFileMessage;
					// other types use GONE.
					if (message.getType() == EMMessage.Type.FILE) {

						holder.findViewById(R.id.pb_sending).setVisibility(
								View.INVISIBLE);
						holder.findViewById(R.id.msg_status).setVisibility(
								View.INVISIBLE);
					} else {
						holder.findViewById(R.id.pb_sending).setVisibility(
								View.GONE);
						holder.findViewById(R.id.msg_status).setVisibility(
								View.GONE);

					}

				} else if (message.status == EMMessage.Status.FAIL) {
					// A failure only shows a toast here. The rebind below then shows the
					// failed-status icon through the row's handler.
					Toast.makeText(
							activity,
							activity.getString(
									R.string.send_fail)
									+ activity
											.getString(R.string.connect_failuer_toast),
							Toast.LENGTH_SHORT).show();

				}

				notifyDataSetChanged();
			}
		});

	}

	/**
	 * Shows download progress for a received image or video and installs a download callback on
	 * its body that updates these views on the UI thread.
	 */
	private void showDownloadImageProgress(final EMMessage message,
			final ViewHolder holder) {
		System.err.println("!!! show download image progress");
		final TextView tv = (TextView) holder.findViewById(R.id.percentage);
		final ProgressBar pb = (ProgressBar) holder
				.findViewById(R.id.progressBar);
		final FileMessageBody msgbody = (FileMessageBody) message.getBody();
		// The null checks let this run on layouts that lack a progress bar or percentage view.
		if (pb != null)
			pb.setVisibility(View.VISIBLE);
		if (tv != null)
			tv.setVisibility(View.VISIBLE);
		msgbody.setDownloadCallback(new EMCallBack() {

			@Override
			public void onSuccess() {
				// update view
				activity.runOnUiThread(new Runnable() {
					public void run() {
						// On success, image and video rows hide their progress views, and the
						// rebind shows the downloaded thumbnail.
						if (message.getType() == EMMessage.Type.IMAGE
								|| message.getType() == EMMessage.Type.VIDEO) {
							pb.setVisibility(View.GONE);
							tv.setVisibility(View.GONE);
						}
						notifyDataSetChanged();

					}
				});

			}

			@Override
			public void onError(int code, String message) {

			}

			@Override
			public void onProgress(final int progress, String status) {
				activity.runOnUiThread(new Runnable() {
					public void run() {

						// Progress is printed as a percentage, for example 42 as "42%".
						if (message.getType() == EMMessage.Type.IMAGE
								|| message.getType() == EMMessage.Type.VIDEO) {
							pb.setVisibility(View.VISIBLE);
							tv.setVisibility(View.VISIBLE);
							tv.setText(progress + "%");
						}
					}
				});

			}

		});

	}

	/**
	 * Uploads an image or video message and drives the percentage label from the SDK progress
	 * callback, starting at "0%".
	 */
	private void sendPictureMessage(EMMessage message, final ViewHolder holder) {
		try {
			final TextView tv_file_percentage = (TextView) holder
					.findViewById(R.id.percentage);
			final ProgressBar pb = (ProgressBar) holder
					.findViewById(R.id.progressBar);
			final View status = holder.findViewById(R.id.msg_status);

			String to = message.getTo();

			status.setVisibility(View.GONE);
			pb.setVisibility(View.VISIBLE);
			tv_file_percentage.setVisibility(View.VISIBLE);
			tv_file_percentage.setText("0%");

			final long start = System.currentTimeMillis();
			// 调用sdk发送异步发送方法
			EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

				@Override
				public void onSuccess() {
					activity.runOnUiThread(new Runnable() {
						public void run() {
							pb.setVisibility(View.GONE);
							tv_file_percentage.setVisibility(View.GONE);
						}
					});
				}

				@Override
				public void onError(int code, String error) {
					activity.runOnUiThread(new Runnable() {
						public void run() {
							pb.setVisibility(View.GONE);
							tv_file_percentage.setVisibility(View.GONE);
							status.setVisibility(View.VISIBLE);
						}
					});
				}

				@Override
				public void onProgress(final int progress, String statusText) {
					activity.runOnUiThread(new Runnable() {
						public void run() {
							tv_file_percentage.setText(progress + "%");
						}
					});
				}

			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 地图点击事件
	 * 
	 */
	class MapClickListener implements android.view.View.OnClickListener {
		/**
		 * Location and address captured when the row was bound.
		 */
		LatLng loc;
		String address;

		public MapClickListener(LatLng loc, String address) {
			this.loc = loc;
			this.address = address;
		}

		@Override
		public void onClick(View v) {
		}
	}

	/**
	 * Asks for confirmation in a dialog that cannot be dismissed by touching outside; cancel just
	 * closes it.
	 */
	private void deleteMessage(final int position) {
		new LoAlertDialog.Builder(context)
				.setMessage("是否删除消息？")
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						})
				.setPositiveButton(R.string.sure,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								// index is set before refresh so the reload scrolls to the row
								// above the deleted one.
								index = position;
								// The message is looked up again by the position captured at bind
								// time, then removed from the conversation by its id.
								EMMessage message = getItem(position);
								conversation.removeMessage(message.getMsgId());

								// Removal changes only the conversation; the adapter's list
								// updates when refresh reloads it.
								refresh();
							}
						}).setCanceledOnTouchOutside(false).create().show();

	}

}
