package cn.com.zenlevio.common.store.bean;

import java.io.Serializable;

public class RecentConversation implements Serializable {

    private String target;
    private String owerId;
    private Integer messageCategory;
    private Integer unreadCount;
    private Long sendSortKey;
    private String senderNickname;
    private String messageAvatar;
    private Integer messageStatus;
    private String lastActiveDate;
    private String content;
    private String transName;
    private Integer messageType;
    private String displayTitle;

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getOwerId() {
        return owerId;
    }

    public void setOwerId(String owerId) {
        this.owerId = owerId;
    }

    public Integer getMessageCategory() {
        return messageCategory;
    }

    public void setMessageCategory(Integer messageCategory) {
        this.messageCategory = messageCategory;
    }

    public Integer getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(Integer unreadCount) {
        this.unreadCount = unreadCount;
    }

    public Long getSendSortKey() {
        return sendSortKey;
    }

    public void setSendSortKey(Long sendSortKey) {
        this.sendSortKey = sendSortKey;
    }

    public String getSenderNickname() {
        return senderNickname;
    }

    public void setSenderNickname(String senderNickname) {
        this.senderNickname = senderNickname;
    }

    public String getAvatar() {
        return messageAvatar;
    }

    public void setAvatar(String messageAvatar) {
        this.messageAvatar = messageAvatar;
    }

    public Integer getMessageStatus() {
        return messageStatus;
    }

    public void setMessageStatus(Integer messageStatus) {
        this.messageStatus = messageStatus;
    }

    public String getLastActiveDate() {
        return lastActiveDate;
    }

    public void setLastActiveDate(String lastActiveDate) {
        this.lastActiveDate = lastActiveDate;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTransName() {
        return transName;
    }

    public void setTransName(String transName) {
        this.transName = transName;
    }

    public Integer getMessageType() {
        return messageType;
    }

    public void setMessageType(Integer messageType) {
        this.messageType = messageType;
    }

    public String getDisplayTitle() {
        return displayTitle;
    }

    public void setDisplayTitle(String displayTitle) {
        this.displayTitle = displayTitle;
    }
}
