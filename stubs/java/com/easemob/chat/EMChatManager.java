// In-process stand-in for the chat SDK (com.easemob): login, conversations and message delivery,
// all kept in this process. A message sent to another user, or to a group whose members the
// backend named (setGroupMembers), goes into each receiver's conversations (handed to the listener
// once that user is logged in here); receiveMessage delivers a message as the network would, and
// setConnected reports connection changes (both used by tests).
package com.easemob.chat;

import android.content.Context;
import android.content.SharedPreferences;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMError;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.EasyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {

    private static final EMChatManager instance = new EMChatManager();

    private final Map<String, String> passwords = new HashMap<String, String>();
    private final Map<String, Map<String, EMConversation>> conversations = new HashMap<String, Map<String, EMConversation>>();
    private final Map<String, List<EMMessage>> pending = new HashMap<String, List<EMMessage>>();
    /** Each group's members as the backend last named them; the backend outlives an app process. */
    private final Map<String, List<String>> groupMembers = new HashMap<String, List<String>>();
    private SharedPreferences prefs;
    private String currentUser;
    private EMMessageListener messageListener;
    private EMConnectionListener connectionListener;

    public static EMChatManager getInstance() {
        return instance;
    }

    /** Starts the SDK for a new app process: nothing is kept in memory yet, a saved login resumes. */
    public synchronized void init(Context context) {
        passwords.clear();
        conversations.clear();
        pending.clear();
        prefs = context.getSharedPreferences("em_chat", Context.MODE_PRIVATE);
        currentUser = prefs.getString("user", null);
        if (currentUser != null) {
            passwords.put(currentUser, prefs.getString("password", null));
        }
        EasyUtils.track(context);
    }

    public synchronized void setMessageListener(EMMessageListener listener) {
        messageListener = listener;
    }

    public synchronized void setConnectionListener(EMConnectionListener listener) {
        connectionListener = listener;
    }

    /** The first login of a user sets its password; later logins must give the same one. */
    public void login(String user, String password, EMCallBack callback) {
        int error = EMError.NO_ERROR;
        List<EMMessage> offline = null;
        synchronized (this) {
            if (user == null || user.isEmpty()) {
                error = EMError.INVALID_USER;
            } else if (password == null || password.isEmpty()
                    || (passwords.containsKey(user) && !password.equals(passwords.get(user)))) {
                error = EMError.INVALID_PASSWORD;
            } else {
                passwords.put(user, password);
                currentUser = user;
                if (prefs != null) {
                    prefs.edit().putString("user", user).putString("password", password).apply();
                }
                offline = pending.remove(user);
            }
        }
        if (error != EMError.NO_ERROR) {
            callback.onError(error, "login failed: " + user);
            return;
        }
        callback.onSuccess();
        setConnected(true, EMError.NO_ERROR);
        if (offline != null) {
            for (EMMessage message : offline) {
                notifyMessage(message);
            }
        }
    }

    public synchronized void logout() {
        currentUser = null;
        if (prefs != null) {
            prefs.edit().remove("user").remove("password").apply();
        }
    }

    public synchronized String getCurrentUser() {
        return currentUser;
    }

    /** Test hook: the chat connection was lost (with the reason) or is back. */
    public void setConnected(boolean connected, int error) {
        EMConnectionListener listener;
        synchronized (this) {
            listener = connectionListener;
        }
        if (listener == null) {
            return;
        }
        if (connected) {
            listener.onConnected();
        } else {
            listener.onDisconnected(error);
        }
    }

    /** The backend names the group's members whenever they change; none once it is dissolved. */
    public synchronized void setGroupMembers(String groupId, List<String> members) {
        groupMembers.put(groupId, new ArrayList<String>(members));
    }

    /** The logged-in user's conversation with that peer or group, created empty when new. */
    public synchronized EMConversation getConversation(String id) {
        return conversation(currentUser, id);
    }

    public synchronized List<EMConversation> getAllConversations() {
        return new ArrayList<EMConversation>(conversationsOf(currentUser).values());
    }

    public synchronized EMMessage getMessage(String msgId) {
        for (EMConversation conversation : conversationsOf(currentUser).values()) {
            EMMessage message = conversation.findMessage(msgId);
            if (message != null) {
                return message;
            }
        }
        return null;
    }

    public synchronized void saveMessage(EMMessage message) {
        conversation(currentUser, message.conversationId()).addMessage(message);
    }

    public synchronized boolean clearConversation(String id) {
        EMConversation conversation = conversationsOf(currentUser).get(id);
        if (conversation == null) {
            return false;
        }
        conversation.clear();
        return true;
    }

    /** Marks the sender's copy of that message as read by the logged-in user. */
    public synchronized void ackMessageRead(String from, String msgId) throws EaseMobException {
        if (currentUser == null) {
            throw new EaseMobException("not logged in");
        }
        EMMessage sent = conversation(from, currentUser).findMessage(msgId);
        if (sent != null) {
            sent.isAcked = true;
        }
    }

    /**
     * Sends the message: it joins the sender's conversation (commands excepted), a one-to-one
     * message reaches the receiver, a group message each other member of the group, and the status
     * is SUCCESS or FAIL before the callback runs.
     */
    public void sendMessage(EMMessage message, EMCallBack callback) {
        int error;
        List<String> receivers = new ArrayList<String>();
        synchronized (this) {
            if (message.getFrom() == null) {
                message.setFrom(currentUser);
            }
            message.direct = EMMessage.Direct.SEND;
            message.status = EMMessage.Status.INPROGRESS;
            message.progress = 0;
            boolean hasReceiver = message.getTo() != null && !message.getTo().isEmpty();
            if (currentUser != null && hasReceiver && message.getType() != EMMessage.Type.CMD) {
                conversation(currentUser, message.conversationId()).addMessage(message);
            }
            if (currentUser == null) {
                error = EMError.NOT_LOGGED_IN;
            } else if (!hasReceiver) {
                error = EMError.INVALID_RECEIVER;
            } else if (message.getBody() instanceof FileMessageBody && !((FileMessageBody) message.getBody()).upload()) {
                error = EMError.FILE_NOT_FOUND;
            } else {
                error = EMError.NO_ERROR;
                if (message.getChatType() == EMMessage.ChatType.Chat) {
                    receivers.add(message.getTo());
                } else if (groupMembers.containsKey(message.getTo())) {
                    receivers.addAll(groupMembers.get(message.getTo()));
                    receivers.remove(message.getFrom());
                }
            }
        }
        if (error == EMError.NO_ERROR) {
            for (String receiver : receivers) {
                deliver(message.copyForReceiver(), receiver);
            }
            message.progress = 100;
            message.status = EMMessage.Status.SUCCESS;
        } else {
            message.status = EMMessage.Status.FAIL;
        }
        if (callback == null) {
            return;
        }
        if (error == EMError.NO_ERROR) {
            callback.onSuccess();
        } else {
            callback.onError(error, "send failed: " + message.getMsgId());
        }
    }

    /**
     * Test hook: the message arrives from the network for the logged-in user (a one-to-one message
     * without receiver is addressed to that user; a group message needs setReceipt(groupId)).
     */
    public void receiveMessage(EMMessage message) {
        String owner;
        synchronized (this) {
            message.direct = EMMessage.Direct.RECEIVE;
            message.status = EMMessage.Status.SUCCESS;
            message.unread = true;
            if (message.getTo() == null) {
                message.setReceipt(currentUser);
            }
            owner = message.getChatType() == EMMessage.ChatType.GroupChat ? currentUser : message.getTo();
        }
        deliver(message, owner);
    }

    /** The message joins the owner's conversation and reaches the listener now or at the owner's login. */
    private void deliver(EMMessage message, String owner) {
        boolean online;
        synchronized (this) {
            if (message.getType() != EMMessage.Type.CMD) {
                conversation(owner, message.conversationId()).addMessage(message);
            }
            online = owner != null && owner.equals(currentUser);
            if (!online) {
                List<EMMessage> queue = pending.get(owner);
                if (queue == null) {
                    pending.put(owner, queue = new ArrayList<EMMessage>());
                }
                queue.add(message);
            }
        }
        if (online) {
            notifyMessage(message);
        }
    }

    private void notifyMessage(EMMessage message) {
        EMMessageListener listener;
        synchronized (this) {
            listener = messageListener;
        }
        if (listener != null) {
            listener.onMessage(message);
        }
    }

    private Map<String, EMConversation> conversationsOf(String owner) {
        Map<String, EMConversation> map = conversations.get(owner);
        if (map == null) {
            conversations.put(owner, map = new HashMap<String, EMConversation>());
        }
        return map;
    }

    private EMConversation conversation(String owner, String id) {
        Map<String, EMConversation> map = conversationsOf(owner);
        EMConversation conversation = map.get(id);
        if (conversation == null) {
            map.put(id, conversation = new EMConversation(id));
        }
        return conversation;
    }
}
