package cn.com.zenlevio.common.store.bean;

import java.io.Serializable;

public class ContactRelation implements Serializable {

    private String userId;
    private String owerId;
    private Integer groupType;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOwerId() {
        return owerId;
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
