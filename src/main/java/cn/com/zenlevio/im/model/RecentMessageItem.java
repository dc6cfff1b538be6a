/*
 * Immutable summary of one conversation: the constructor fixes the target, category, preview
 * content, sort key and unread count, and the getters only return them, so a changed conversation
 * needs a new item.
 */
package cn.com.zenlevio.im.model;

/**
 * Summary of one chat conversation: category 1 one-to-one, 4 group.
 */
public class RecentMessageItem {

    private final String target;
    private final int category;
    private final String content;
    private final long sendSortKey;
    private final int unreadCount;

    public RecentMessageItem(String target, int category, String content, long sendSortKey, int unreadCount) {
        this.target = target;
        this.category = category;
        this.content = content;
        this.sendSortKey = sendSortKey;
        this.unreadCount = unreadCount;
    }

    public String getTarget() {
        return target;
    }

    public int getCategory() {
        return category;
    }

    public String getContent() {
        return content;
    }

    public long getSendSortKey() {
        return sendSortKey;
    }

    public int getUnreadCount() {
        return unreadCount;
    }
}
