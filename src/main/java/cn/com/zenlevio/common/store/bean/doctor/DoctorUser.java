/*
 * Serializable doctor profile that DoctorView extends and that DoctorDataPresenter.updateBaseInfo
 * receives. Most profile fields have both a getter and a setter, so an edited profile can be built
 * field by field. intro, images, approved, openEvaluation and gender are read-only, and owerId is
 * write-only. No field has a default, so each is null until set.
 */
package cn.com.zenlevio.common.store.bean.doctor;

import java.io.Serializable;

public class DoctorUser implements Serializable {

    private String userId;
    private String owerId;
    private String realName;
    private String avatar;
    /**
     * level and education are boxed codes whose getters return null when unset, so check before
     * unboxing.
     */
    private Integer level;
    private Integer education;
    /**
     * department and hospital are strings here, while the Department and Hospital records carry
     * Integer codes; this class does not convert between them.
     */
    private String department;
    private String hospital;
    private Integer medicineYears;
    private String expert;
    private String intro;
    private String images;
    /**
     * approved and openEvaluation are boxed flags with getters only.
     */
    private Integer approved;
    private Integer openEvaluation;
    private Integer gender;

    public String getUserId() {
        return userId;
    }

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

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public Integer getEducation() {
        return education;
    }

    public void setEducation(Integer education) {
        this.education = education;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public Integer getMedicineYears() {
        return medicineYears;
    }

    public void setMedicineYears(Integer medicineYears) {
        this.medicineYears = medicineYears;
    }

    public String getExpert() {
        return expert;
    }

    public void setExpert(String expert) {
        this.expert = expert;
    }

    public String getIntro() {
        return intro;
    }

    public String getImages() {
        return images;
    }

    public Integer getApproved() {
        return approved;
    }

    public Integer getOpenEvaluation() {
        return openEvaluation;
    }

    public Integer getGender() {
        return gender;
    }
}
