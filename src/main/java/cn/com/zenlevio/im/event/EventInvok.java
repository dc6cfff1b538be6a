/*
 * A single subscriber turns AnyEvent requests into chat SDK calls. register hooks the shared
 * instance into EventBus. onEvent then picks a branch by action string and either calls the SDK
 * directly or goes through login, sendCommand or loadRecentMessages. Results come back on the same
 * bus as LoginEvent, LogoutEvent, ContactEvent or RecentMessageEvent, and unknown actions are
 * ignored.
 */
package cn.com.zenlevio.im.event;

import cn.com.zenlevio.im.constants.ImConstants;
import cn.com.zenlevio.im.helper.ImMessageHelper;
import cn.com.zenlevio.im.model.RecentMessageItem;

import com.easemob.EMCallBack;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Carries out the AnyEvents that screens post, with the chat SDK, and posts the results
 * (status 10 success, 11 failure).
 */
public class EventInvok {

    /**
     * An eager singleton, so every caller registers and handles events through the same object.
     */
    private static final EventInvok instance = new EventInvok();

    public static EventInvok getInstance() {
        return instance;
    }

    public void register() {
        // EventBus throws if a subscriber is registered twice, so this check makes repeated calls
        // harmless.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * EventBus delivers onEvent on the thread that posted the AnyEvent, so the branches below run
     * on the caller's thread.
     */
    public void onEvent(AnyEvent event) {
        String action = event.getAction();
        if (ImConstants.ACTION_LOGIN.equals(action)) {
            // The code attribute goes through String.valueOf, so a numeric code such as 1234
            // becomes "1234" and a missing one becomes "null". The user id must be a String.
            login((String) event.getAttribute(ImConstants.ATTR_USER_ID), String.valueOf(event.getAttribute(ImConstants.ATTR_CODE)));
        } else if (ImConstants.ACTION_LOGOUT.equals(action)) {
            EMChatManager.getInstance().logout();
            // Success is posted straight after the call; no callback is awaited.
            EventBus.getDefault().post(new LogoutEvent(10));
        } else if (ImConstants.ACTION_ADD_FRIEND.equals(action)) {
            sendCommand(event, ImConstants.ATTR_TYPE, ImConstants.ATTR_TARGET, true);
        } else if (ImConstants.ACTION.equals(action)) {
            sendCommand(event, ImConstants.ATTR_CODE, ImConstants.ATTR_TARGET_UID, true);
        } else if (ImConstants.ACTION_NOTIFY.equals(action)) {
            sendCommand(event, ImConstants.KEY_CODE, ImConstants.KEY_TARGET_ID, false);
        } else if (ImConstants.ACTION_GROUP_NOTICE.equals(action)) {
            EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
            message.setChatType(EMMessage.ChatType.GroupChat);
            message.addBody(new TextMessageBody((String) event.getAttribute(ImConstants.KEY_CONTENT)));
            message.setReceipt((String) event.getAttribute(ImConstants.KEY_GROUP_ID));
            // Group notices are sent with no callback, so nothing reports their result.
            EMChatManager.getInstance().sendMessage(message, null);
        } else if (ImConstants.ACTION_LOAD_RECENT_CONVERSATIONS.equals(action) || ImConstants.ACTION_REFRESH.equals(action)) {
            RecentMessageEvent result = new RecentMessageEvent();
            // Loading and refreshing share one path, and both answer with a new
            // RecentMessageEvent.
            result.setAttribute(ImConstants.RECENT_MESSAGE_LIST, loadRecentMessages());
            EventBus.getDefault().post(result);
        }
    }

    private void login(final String userId, String password) {
        EMChatManager.getInstance().login(userId, password, new EMCallBack() {
            @Override
            public void onSuccess() {
                // Both outcomes carry the user id, so the receiver knows which login finished.
                EventBus.getDefault().post(new LoginEvent(10, userId));
            }

            @Override
            public void onError(int code, String message) {
                EventBus.getDefault().post(new LoginEvent(11, userId));
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    /**
     * Sends a command message: its action is the code attribute, the other String attributes go
     * with it as payload. With reply, a ContactEvent tells the result.
     */
    private void sendCommand(AnyEvent event, String codeKey, String targetKey, final boolean reply) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);
        message.addBody(new CmdMessageBody((String) event.getAttribute(codeKey)));
        message.setReceipt((String) event.getAttribute(targetKey));
        for (Map.Entry<String, Object> attribute : event.getAttributes().entrySet()) {
            // Example: attr_type "add", attr_target "u2", note "hi" and count 3 give action "add"
            // sent to u2 with the one attribute note=hi; the Integer count is dropped.
            if (attribute.getValue() instanceof String && !attribute.getKey().equals(codeKey) && !attribute.getKey().equals(targetKey)) {
                message.setAttribute(attribute.getKey(), (String) attribute.getValue());
            }
        }
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
            @Override
            public void onSuccess() {
                // reply is false only for ACTION_NOTIFY, so those sends report nothing.
                if (reply) {
                    EventBus.getDefault().post(new ContactEvent(10));
                }
            }

            @Override
            public void onError(int code, String message) {
                if (reply) {
                    EventBus.getDefault().post(new ContactEvent(11));
                }
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    /** One item per conversation that has messages, the latest first. */
    private List<RecentMessageItem> loadRecentMessages() {
        List<RecentMessageItem> items = new ArrayList<RecentMessageItem>();
        for (EMConversation conversation : EMChatManager.getInstance().getAllConversations()) {
            EMMessage last = conversation.getLastMessage();
            if (last != null) {
                // The second argument is 4 for a group conversation and 1 otherwise; the unread
                // count comes from the conversation.
                items.add(new RecentMessageItem(conversation.getUserName(), conversation.isGroup() ? 4 : 1,
                        ImMessageHelper.getDigest(last), last.getMsgTime(), conversation.getUnreadMsgCount()));
            }
        }
        Collections.sort(items, new Comparator<RecentMessageItem>() {
            @Override
            public int compare(RecentMessageItem a, RecentMessageItem b) {
                // The arguments are swapped to sort in descending order, so keys 300 and 500 put
                // 500 first. Long.compare avoids the overflow that a subtraction cast to int could
                // cause.
                return Long.compare(b.getSendSortKey(), a.getSendSortKey());
            }
        });
        return items;
    }
}
