/*
 * Handles IM broadcast intents by their action string: it updates local content-provider tables,
 * raises status-bar notifications through the application, and sends commands to the logic layer.
 * dispatchNotification is the entry point. For most actions it copies the chosen extras with
 * ImMessageHelper.getExtras, then writes contact relations, rewrites cached group rows, or calls
 * saveRecentConversation. saveRecentConversation puts user upserts and a replacement of the
 * recent-conversation row into one applyBatch call. Every row it reads or writes is scoped by the
 * current user id as owner. New chat messages also abort the ordered broadcast and post a refresh
 * event on the default EventBus.
 */
package cn.com.zenlevio.doctor.receiver;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.DateFormat;

import cn.com.lo.util.SettingsNavigator;
import cn.com.lo.util.Logger;
import cn.com.zenlevio.common.constants.ExtraKeys;
import cn.com.zenlevio.common.receiver.NotifySupportReceiver;
import cn.com.zenlevio.common.store.bean.ContactRelation;
import cn.com.zenlevio.common.store.bean.Group;
import cn.com.zenlevio.common.store.bean.RecentConversation;
import cn.com.zenlevio.common.store.bean.doctor.DoctorUser;
import cn.com.zenlevio.common.store.bean.patient.PatientUser;
import cn.com.zenlevio.common.store.utils.DBUtils;
import cn.com.zenlevio.common.utils.AppUtils;
import cn.com.zenlevio.common.utils.CommonUtils;
import cn.com.zenlevio.common.utils.UserUtils;
import cn.com.zenlevio.doctor.activity.ConversationActivity;
import cn.com.zenlevio.doctor.activity.SystemMessageListActivity;
import cn.com.zenlevio.doctor.application.MedicalDoctorApp;
import cn.com.zenlevio.im.constants.ImAction;
import cn.com.zenlevio.im.constants.ImConstants;
import cn.com.zenlevio.im.constants.ImGroupNotify;
import cn.com.zenlevio.im.helper.ImMessageHelper;
import cn.com.zenlevio.im.event.AnyEvent;
import cn.com.zenlevio.logic.core.doctor.DoctorLogic;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class NotifyReceiver extends NotifySupportReceiver {

    private static final String LOG_TAG = NotifyReceiver.class.getSimpleName();
    private Context             context;
    private MedicalDoctorApp    app;

    public NotifyReceiver(Context context) {
        super(context);
        this.context = context;
        // The cast requires the application object to be a MedicalDoctorApp; with any other
        // application class, construction throws ClassCastException.
        this.app = (MedicalDoctorApp) context.getApplicationContext();
    }

    @Override
    protected final void dispatchNotification(Intent intent) {
        // Every incoming intent is logged before dispatch, including actions that match no branch
        // below.
        Logger.info(LOG_TAG, SettingsNavigator.describe(intent));
        String action = intent.getAction();

        // Each comparison puts the constant first, so an intent with a null action matches no
        // branch and is ignored without a NullPointerException.
        if ("3010".equals(action)) {
            // Only these extras are copied into intentExtras; trans_doc is requested only in this
            // branch, and saveRecentConversation uses it to choose the message_type.
            String[] keys = {"head", "name", "msg", "applyType", "uid",
                    "style", "trans_doc"};
            Intent intentExtras = ImMessageHelper.getExtras(intent, keys);
            String strMsg = intentExtras.getStringExtra("msg");
            String strName = intentExtras.getStringExtra("name");
            // When name is empty the uid becomes the title, e.g. name "" and uid "u42" give title
            // "u42" and ticker text "u42:msg".
            if (TextUtils.isEmpty(strName)) {
                strName = intentExtras.getStringExtra(ImConstants.KEY_UID);
            }

            // The recent conversation is saved before the notification is shown;
            // saveRecentConversation catches and logs its own failures, so the notification still
            // appears if the database write fails.
            saveRecentConversation(intentExtras);
            Intent it = new Intent(app,SystemMessageListActivity.class);
            // The third argument joins name and message with a colon, e.g. "A" and "hi" become
            // "A:hi".
            app.showNotification(strName,strMsg, String.format("%s:%s",strName,strMsg),it);
        } else if ("1112".equals(action)) {
            String[] keys = {"msg", "uid"};
            Intent intentExtras = ImMessageHelper.getExtras(intent, keys);
            String strMsg = intentExtras.getStringExtra("msg");
            String strName = intentExtras.getStringExtra("name");
            String strUid = intentExtras.getStringExtra("uid");

            // Stores relation status 1 for this uid, the same status the new-message branch stores
            // for cmd "1112".
            CommonUtils.saveContactRelation(app,strUid, 1);
            Intent it = new Intent(app,SystemMessageListActivity.class);
            app.showNotification(strName,strMsg,String.format("%s:%s",strName,strMsg),it);
        } else if ("1110".equals(action)) {
            String[] keys = {"head", "name", "msg", "applyType", "uid",
                    "style"};
            Intent intentExtras = ImMessageHelper.getExtras(intent, keys);
            String strMsg = intentExtras.getStringExtra("msg");
            String strName = intentExtras.getStringExtra("name");

            // This branch has no uid fallback for the title, so an empty name reaches the
            // notification as is, while the stored row still uses the uid as sender_nickname.
            saveRecentConversation(intentExtras);
            Intent it = new Intent(app,SystemMessageListActivity.class);
            app.showNotification(strName,strMsg, String.format("%s:%s",strName,strMsg),it);
        } else if ("3013".equals(action)) {
            String[] keys = {"msg"};
            Intent intentExtras = ImMessageHelper.getExtras(intent, keys);
            // Removes the contact-relation row for the uid and the current owner; this action
            // shows no notification.
            app.getContentResolver().delete(DBUtils.getInstance(app).getUri(ContactRelation.class), "user_id =? AND ower_id =? ",
                    new String[] { intentExtras.getStringExtra(ImConstants.KEY_UID), UserUtils.getCurrentUserId() });
        }else if(ImAction.GROUP_CHANGE_NOTIFY.getValue().equals(action)){//群组变更通知
        	 String[] keys = {"updateType","groupId","info"};
             Intent intentExtras = ImMessageHelper.getExtras(intent, keys);
             String updateType = intentExtras.getStringExtra("updateType");
             String groupId = intentExtras.getStringExtra("groupId");
             String info = intentExtras.getStringExtra("info");

             Group group = new Group();
             group.setOwerId(UserUtils.getCurrentUserId());
             group.setGroupId(groupId);
             // The lookup is keyed by owner and group id; a null result means the group is not
             // cached locally, and the change is dropped rather than inserted.
             Group dbGroup = (Group) DBUtils.getInstance(context).query(group);

             if(dbGroup != null){//群存在本地表中
            	 ContentValues values = new ContentValues();
            	 ContentResolver cr = context.getContentResolver();
            	 String[] selectionArgs = { groupId, UserUtils.getCurrentUserId() };
            	 String selection = "group_id =? AND ower_id =? ";

            	 // updateType "1" rewrites the name column and "2" rewrites intro; any other value
            	 // leaves the cached row unchanged.
            	 if("1".equals(updateType)){//更新类型，改群名
            		 values.put("name", info);
                	 Uri uri = DBUtils.getInstance(context).getUri(Group.class);
                	 cr.update(uri, values, selection, selectionArgs);
            	}else if("2".equals(updateType)){//更新类型，改群描述
            		values.put("intro", info);
            		Uri uri = DBUtils.getInstance(context).getUri(Group.class);
                	cr.update(uri, values, selection, selectionArgs);
            	}

             }
        } else if (ImConstants.ACTION_NEW_MESSAGE.equals(action)) {
            EMMessage message = ImMessageHelper.getMessage(intent);
            // Approval extras are handled first, whatever the chat type or cmd of the message.
            if (ImMessageHelper.hasApproval(message)) {
                AppUtils.handleApproval(app, ImMessageHelper.getExtra(message, "approved"));
            }

            // cmd "3011" stores relation 2 and "1112" stores relation 1, both keyed by the message
            // sender.
            if("3011".equals(ImMessageHelper.getExtra(message, "cmd"))){
            	CommonUtils.saveContactRelation(app,ImMessageHelper.getSender(message), 2);
            }else if("1112".equals(ImMessageHelper.getExtra(message, "cmd"))){
            	CommonUtils.saveContactRelation(app,ImMessageHelper.getSender(message), 1);
            }

            // The message is read from the intent again for each of these three values; the text
            // becomes the notification body.
            String msg = ImMessageHelper.getNotificationText(ImMessageHelper.getMessage(intent), app);
            String senderId = ImMessageHelper.getSender(ImMessageHelper.getMessage(intent));
            String groupId = ImMessageHelper.getGroupId(ImMessageHelper.getMessage(intent));

            // 消息广播
            abortBroadcast();
            
            
            // 未读通知
            Intent it = null;
            // For chat types other than Chat and GroupChat, title and it stay null and are passed
            // to showNotification like that. The ordered broadcast has already been aborted just
            // above, so lower-priority receivers never get this message.
            String title = null;
            if(EMMessage.ChatType.Chat == message.getChatType()){//单聊调转界面
                it = new Intent(app,ConversationActivity.class);
                it.putExtra(ExtraKeys.EXTRA_USER_ID, senderId);
                // Display-name kind 1 is used for people here; the group branch uses kind 4 for
                // the group title.
                title = AppUtils.getDisplayName(app, senderId, 1);
                it.putExtra(ExtraKeys.EXTRA_USER_NAME, title);
            }else if(EMMessage.ChatType.GroupChat == message.getChatType()){//群聊调转界面
                it = new Intent(app,ConversationActivity.class);
                // The cluster id comes from the message recipient, while EXTRA_USER_ID is set to
                // the group id from the helper further down; EXTRA_TYPE 2 marks this as a group
                // conversation.
                it.putExtra(ExtraKeys.EXTRA_CLUSTER_ID, message.getTo());
                it.putExtra(ExtraKeys.EXTRA_TYPE, 2);
                title = AppUtils.getDisplayName(app, groupId, 4);
                it.putExtra(ExtraKeys.EXTRA_USER_NAME, title);
                // Group bodies get the sender's name as a prefix. With group title "G", sender "A"
                // and text "hi", the body becomes "A:hi" and the ticker "G:A:hi".
                msg = String.format("%s:%s", AppUtils.getDisplayName(app, senderId, 1), msg);
                it.putExtra(ExtraKeys.EXTRA_USER_ID, groupId);
            }
            app.showNotification(title, msg, String.format("%s:%s", title,msg), it);
            //刷新消息
            AnyEvent evt = new AnyEvent();
            // The refresh event is posted after the notification so that EventBus subscribers can
            // reload their message lists.
            evt.setAction(ImConstants.ACTION_REFRESH);
            evt.setContext(app);
            EventBus.getDefault().post(evt);
        } else if (ImConstants.ACTION_GROUP_NOTIFY.equals(action)) {//群变动通知
            // The type is read straight from the incoming intent, not through getExtras like the
            // other branches.
            String type = intent.getStringExtra(ExtraKeys.EXTRA_TYPE);

            if (ImGroupNotify.GROUP_NOTIFY_INVITE.getValue().equals(type)) {// 群邀请
                // The command action is the DoctorLogic class name followed by the method name;
                // the owner and cluster ids travel as extras.
                Intent i = new Intent(DoctorLogic.class.getName() + ":doGetGroupDetails");
                i.putExtra(ExtraKeys.EXTRA_OWER_ID, UserUtils.getCurrentUserId());
                i.putExtra(ExtraKeys.EXTRA_CLUSTER_ID, intent.getStringExtra(ExtraKeys.EXTRA_CLUSTER_ID));
                app.sendCommand(i);
                
            } else if (ImGroupNotify.GROUP_NOTIFY_DESTROY.getValue().equals(type)) {// 群解散
                // Teardown order: clear the IM conversation, delete the category-4 recent rows,
                // delete the cached group row, then send the doDeleteGroup command.
                String tid = intent.getStringExtra(ExtraKeys.EXTRA_CLUSTER_ID);
                EMChatManager.getInstance().clearConversation(tid);
                // 删除最近消息
                app.getContentResolver().delete(DBUtils.getInstance(app).getUri(RecentConversation.class),
                                                "target =? AND message_category =? AND ower_id =? ",
                                                new String[] { tid, "4", UserUtils.getCurrentUserId() });
                // 删除Group_table中的数据
                app.getContentResolver().delete(DBUtils.getInstance(app).getUri(Group.class),
                                                "group_id =? AND ower_id =?",
                                                new String[] { tid, UserUtils.getCurrentUserId() });

                Intent i = new Intent(DoctorLogic.class.getName() + ":doDeleteGroup");
                // 调用doDeleteGroup接口
                i.putExtra(ExtraKeys.EXTRA_CLUSTER_ID, intent.getStringExtra(ExtraKeys.EXTRA_CLUSTER_ID));
                i.putExtra(ExtraKeys.EXTRA_OWER_ID, UserUtils.getCurrentUserId());
                // EXTRA_DELETE_LOCAL is passed as the type of the delete-group command.
                i.putExtra(ExtraKeys.EXTRA_TYPE, ExtraKeys.EXTRA_DELETE_LOCAL);
                app.sendCommand(i);
            }
        }
    }

    /**
     * Builds one list of operations: an optional user upsert (style "0" goes to the patient table,
     * "1" to the doctor table, anything else writes no user), then a delete of the peer's
     * category-5 recent row, then an insert of a fresh one.
     */
    private void saveRecentConversation(Intent intent) {
        // message_type below depends on this action; when it is neither "1110" nor "3010", the
        // column is left out of the insert.
        String action = intent.getAction();
        String content = intent.getStringExtra("msg"); // 消息内容
        String userid = intent.getStringExtra(ImConstants.KEY_UID); // 用户id（对方）
        String style = intent.getStringExtra("style");
        String head = intent.getStringExtra("head");
        String name = intent.getStringExtra("name");
        String transName = intent.getStringExtra("trans_doc");

        // Falls back to a second extra name for the transfer name when trans_doc is empty.
        if (TextUtils.isEmpty(transName)) {
            transName = intent.getStringExtra("transDocName");
        }

        DBUtils dbUtils = new DBUtils(app);
        try {
            Uri uri = dbUtils.getUri(RecentConversation.class);
            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

            if ("0".equals(style)) {// 插入patienuser 表
                Uri userUri = dbUtils.getUri(PatientUser.class);
                ContentValues user = new ContentValues();
                user.put("user_id", userid);
                user.put("ower_id", UserUtils.getCurrentUserId());

                // Empty name or avatar values are left out, so an update keeps the values already
                // stored instead of blanking them.
                if (!TextUtils.isEmpty(name)) {
                    user.put("real_name", name);
                }

                if (!TextUtils.isEmpty(head)) {
                    user.put("avatar", head);
                }
                // 插入head 和昵称
                if (AppUtils.exists(app, userUri, userid, UserUtils.getCurrentUserId())) {
                    // Whether the row exists is checked before the batch runs, so the batch holds
                    // either an update scoped by user and owner or a plain insert.
                    ops.add(ContentProviderOperation.newUpdate(userUri).withValues(user)
                                                    .withSelection("user_id =? AND ower_id =?", new String[] { userid, UserUtils.getCurrentUserId() })
                                                    .build());
                } else {
                    ops.add(ContentProviderOperation.newInsert(userUri).withValues(user).build());
                }
                // 插入doctoruser 表
            } else if ("1".equals(style)) {
                Uri userUri = dbUtils.getUri(DoctorUser.class);
                ContentValues user = new ContentValues();
                user.put("user_id", userid);
                user.put("ower_id", UserUtils.getCurrentUserId());

                if (!TextUtils.isEmpty(name)) {
                    user.put("real_name", name);
                }

                if (!TextUtils.isEmpty(head)) {
                    user.put("avatar", head);
                }

                if (AppUtils.exists(app, userUri, userid, UserUtils.getCurrentUserId())) {
                    ops.add(ContentProviderOperation.newUpdate(userUri).withValues(user)
                                                    .withSelection("user_id =? AND ower_id =?", new String[] { userid, UserUtils.getCurrentUserId() })
                                                    .build());
                } else {
                    ops.add(ContentProviderOperation.newInsert(userUri).withValues(user).build());
                }
            }

            // Deleting before the insert keeps at most one category-5 row per peer and owner, and
            // unread_count is reset to 1 each time instead of being added to.
            ops.add(ContentProviderOperation.newDelete(uri)
                    .withSelection("target =? AND message_category =? AND ower_id =? ",
                            new String[] { userid, "5", UserUtils.getCurrentUserId() })
                    .build());

            ContentValues values = new ContentValues();
            values.put("target", userid);
            values.put("ower_id", UserUtils.getCurrentUserId());
            // Without a name the peer's uid becomes the nickname.
            values.put("sender_nickname", TextUtils.isEmpty(name) ? userid : name);
            values.put("message_avatar", head);
            values.put("unread_count", 1);
            values.put("message_status", -1);
            values.put("last_active_date", DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString());
            // Two separate currentTimeMillis calls feed the display date and the sort key, so they
            // can differ by a few milliseconds.
            values.put("send_sort_key", System.currentTimeMillis());
            values.put("content", content);
            values.put("trans_name", transName);
            values.put("message_category", 5);
            // Action "1110" stores type 1; "3010" stores 3 without a transfer name and 4 with one,
            // e.g. trans_doc "X" gives 4.
            if ("1110".equals(action)) {
                values.put("message_type", 1);
            } else if ("3010".equals(action)) {
                if (TextUtils.isEmpty(transName)) {
                    values.put("message_type", 3);
                } else {
                    values.put("message_type", 4);
                }
            }

            ops.add(ContentProviderOperation.newInsert(uri).withValues(values).build());
            // All operations go to the provider in one applyBatch call under the DBUtils
            // authority.
            app.getContentResolver().applyBatch(dbUtils.getAuthority(), ops);
        } catch (Exception e) {
            // Any failure is logged by its message only; nothing is retried and the caller goes on
            // to show its notification.
            Logger.error(LOG_TAG, e.getMessage());
        }
    }
}
