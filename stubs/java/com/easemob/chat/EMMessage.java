// In-process stand-in for the chat SDK (com.easemob): one chat message, as kept by EMChatManager.
package com.easemob.chat;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class EMMessage {

    public enum Type { TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD }

    public enum ChatType { Chat, GroupChat }

    public enum Status { SUCCESS, FAIL, INPROGRESS, CREATE }

    public enum Direct { SEND, RECEIVE }

    private static final AtomicLong sequence = new AtomicLong();

    public Direct direct;
    public Status status = Status.CREATE;
    public int progress;
    public boolean isAcked;

    private final Type type;
    private ChatType chatType = ChatType.Chat;
    private final String msgId;
    private final long msgTime;
    private String from;
    private String to;
    private MessageBody body;
    private final Map<String, String> attributes = new LinkedHashMap<String, String>();
    boolean unread;
    private boolean listened;

    private EMMessage(Type type, Direct direct, String msgId, long msgTime) {
        this.type = type;
        this.direct = direct;
        this.msgId = msgId;
        this.msgTime = msgTime;
    }

    private EMMessage(Type type, Direct direct) {
        this(type, direct, System.currentTimeMillis() + "-" + sequence.incrementAndGet(), System.currentTimeMillis());
    }

    public static EMMessage createSendMessage(Type type) {
        EMMessage message = new EMMessage(type, Direct.SEND);
        message.from = EMChatManager.getInstance().getCurrentUser();
        return message;
    }

    public static EMMessage createReceiveMessage(Type type) {
        return new EMMessage(type, Direct.RECEIVE);
    }

    EMMessage copyForReceiver() {
        EMMessage copy = new EMMessage(type, Direct.RECEIVE, msgId, msgTime);
        copy.chatType = chatType;
        copy.from = from;
        copy.to = to;
        copy.body = body;
        copy.attributes.putAll(attributes);
        copy.status = Status.SUCCESS;
        copy.unread = true;
        return copy;
    }

    String conversationId() {
        if (chatType == ChatType.GroupChat) {
            return to;
        }
        return getUserName();
    }

    public void addBody(MessageBody body) {
        this.body = body;
    }

    public MessageBody getBody() {
        return body;
    }

    public void setReceipt(String to) {
        this.to = to;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public Type getType() {
        return type;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public String getUserName() {
        return direct == Direct.RECEIVE ? from : to;
    }

    /**
     * Takes string values only, where the SDK's EMMessage also has boolean and int overloads;
     * getBooleanAttribute parses the stored text, so here a flag must be set as the text "true"
     * (any case) to read back as true.
     */
    public void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public String getStringAttribute(String key, String defaultValue) {
        String value = attributes.get(key);
        return value == null ? defaultValue : value;
    }

    public boolean getBooleanAttribute(String key, boolean defaultValue) {
        String value = attributes.get(key);
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public boolean isListened() {
        return listened;
    }

    public void setListened(boolean listened) {
        this.listened = listened;
    }
}
