/*
 * A patient row of the local store. DBProvider creates its table from these fields by reflection,
 * and user_id with ower_id tie the patient to the user who stored it. ContactGroupView reads
 * real_name and avatar from this table.
 */
package cn.com.zenlevio.common.store.bean.patient;

import java.io.Serializable;

public class PatientUser implements Serializable {

    private String userId;
    private String owerId;
    private String realName;
    private String avatar;
    private Integer gender;
    private Integer age;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setOwerId(String owerId) {
        this.owerId = owerId;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
