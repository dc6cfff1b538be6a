/*
 * Serializable entry of user id, name and avatar, all read-only; owerId has no accessor.
 */
package cn.com.zenlevio.common.store.bean;

import java.io.Serializable;

public class CaseManage implements Serializable {

    private String userId;
    private String owerId;
    private String name;
    private String avatar;

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }
}
