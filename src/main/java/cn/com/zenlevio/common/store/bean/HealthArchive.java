/*
 * Serializable, read-only patient record of identity, demographics, history texts and an image
 * string, plus a post count and relation type. No field has a setter or a default, so every value
 * is null until filled by field-level access such as deserialization. owerId has no getter.
 */
package cn.com.zenlevio.common.store.bean;

import java.io.Serializable;

public class HealthArchive implements Serializable {

    private String userId;
    private String owerId;
    private String name;
    private String avatar;
    private Integer gender;
    private Integer age;
    private String entity;
    private String address;
    private Integer marriage;
    private String job;
    private String nation;
    private String updateDate;
    private String chiefComplaint;
    private String healthArchive;
    private String pastOfficials;
    private String nowDisease;
    private String images;
    private Integer postsNum;
    private Integer relationType;

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    /**
     * Boxed and may be null; check before unboxing.
     */
    public Integer getGender() {
        return gender;
    }

    public Integer getAge() {
        return age;
    }

    public String getEntity() {
        return entity;
    }

    public String getAddress() {
        return address;
    }

    /**
     * Returns the raw marital code, unlike CaseHistory.getMarital, which returns a string resource
     * id; CaseHistory.maritalText can map such a code.
     */
    public Integer getMarriage() {
        return marriage;
    }

    public String getJob() {
        return job;
    }

    public String getNation() {
        return nation;
    }

    /**
     * A plain string; no date parsing happens here.
     */
    public String getUpdateDate() {
        return updateDate;
    }

    public String getChiefComplaint() {
        return chiefComplaint;
    }

    public String getHealthArchive() {
        return healthArchive;
    }

    public String getPastOfficials() {
        return pastOfficials;
    }

    public String getNowDisease() {
        return nowDisease;
    }

    public String getImages() {
        return images;
    }

    public Integer getPostsNum() {
        return postsNum;
    }

    public Integer getRelationType() {
        return relationType;
    }
}
