/*
 * Serializable group member that ties a user id to a group and an owner, with a display name,
 * avatar and user type string. The group and owner ids are write-only, the user id can be set and
 * read, and the rest are read-only.
 */
package cn.com.zenlevio.common.store.bean;

import java.io.Serializable;

public class GroupMember implements Serializable {

    private String groupId;
    private String userId;
    private String owerId;
    private String name;
    private String avatar;
    private String userType;

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setOwerId(String owerId) {
        this.owerId = owerId;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getUserType() {
        return userType;
    }
}
