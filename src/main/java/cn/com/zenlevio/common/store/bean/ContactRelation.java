/*
 * Serializable link between a user and an owner, with a group type; both ids are write-only, and
 * the group type is null until set.
 */
package cn.com.zenlevio.common.store.bean;

import java.io.Serializable;

public class ContactRelation implements Serializable {

    private String userId;
    private String owerId;
    private Integer groupType;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setOwerId(String owerId) {
        this.owerId = owerId;
    }

    public Integer getGroupType() {
        return groupType;
    }

    public void setGroupType(Integer groupType) {
        this.groupType = groupType;
    }
}
