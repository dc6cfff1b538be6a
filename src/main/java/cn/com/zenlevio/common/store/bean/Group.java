/*
 * Serializable group record: the id and owner are write-only, the name can be set and read, and
 * intro has a getter but no setter.
 */
package cn.com.zenlevio.common.store.bean;

import java.io.Serializable;

public class Group implements Serializable {

    private String groupId;
    private String owerId;
    private String name;
    private String intro;

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setOwerId(String owerId) {
        this.owerId = owerId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIntro() {
        return intro;
    }
}
