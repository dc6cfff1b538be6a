/*
 * Serializable conversation-list entry holding target and owner ids, message codes, and sender,
 * content and display fields. Only target and owner can be set through methods; unreadCount,
 * sendSortKey, lastActiveDate and displayTitle have no getter.
 */
package cn.com.zenlevio.common.store.bean;

import java.io.Serializable;

public class RecentConversation implements Serializable {

    private String target;
    private String owerId;
    /**
     * Category, status and type are boxed codes that stay null until filled.
     */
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

    public void setOwerId(String owerId) {
        this.owerId = owerId;
    }

    public Integer getMessageCategory() {
        return messageCategory;
    }

    public String getSenderNickname() {
        return senderNickname;
    }

    /**
     * Reads the messageAvatar field, so the getter and field names differ.
     */
    public String getAvatar() {
        return messageAvatar;
    }

    public Integer getMessageStatus() {
        return messageStatus;
    }

    public String getContent() {
        return content;
    }

    public String getTransName() {
        return transName;
    }

    public Integer getMessageType() {
        return messageType;
    }
}
