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

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOwerId() {
        return owerId;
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

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public Integer getAge() {
        return age;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public String getEntity() {
        return entity;
    }

    public void setEntity(String entity) {
        this.entity = entity;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Integer getMarriage() {
        return marriage;
    }

    public void setMarriage(Integer marriage) {
        this.marriage = marriage;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getChiefComplaint() {
        return chiefComplaint;
    }

    public void setChiefComplaint(String chiefComplaint) {
        this.chiefComplaint = chiefComplaint;
    }

    public String getHealthArchive() {
        return healthArchive;
    }

    public void setHealthArchive(String healthArchive) {
        this.healthArchive = healthArchive;
    }

    public String getPastOfficials() {
        return pastOfficials;
    }

    public void setPastOfficials(String pastOfficials) {
        this.pastOfficials = pastOfficials;
    }

    public String getNowDisease() {
        return nowDisease;
    }

    public void setNowDisease(String nowDisease) {
        this.nowDisease = nowDisease;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public Integer getPostsNum() {
        return postsNum;
    }

    public void setPostsNum(Integer postsNum) {
        this.postsNum = postsNum;
    }

    public Integer getRelationType() {
        return relationType;
    }

    public void setRelationType(Integer relationType) {
        this.relationType = relationType;
    }
}
