/*
 * Serializable, read-only case record: patient identity and demographics, medical history fields,
 * smoking and drinking values, three question/answer pairs and three image strings. Unlike
 * CaseHistory, it has no marital field but keeps job and history details. No field has a setter or
 * a default, so values arrive only through field-level access such as deserialization. userId,
 * caseType and owerId have no getter.
 */
package cn.com.zenlevio.common.store.bean;

import java.io.Serializable;

public class LiverCaseHistory implements Serializable {

    private String consultId;
    private String userId;
    private Integer caseType;
    private String caseId;
    private String owerId;
    private String title;
    private String avatar;
    private String realName;
    /**
     * gender and age are boxed as well and may be null.
     */
    private Integer gender;
    private Integer age;
    private String place;
    private String job;
    private String address;
    private String surgery;
    private String blood;
    private String disTime;
    private String geneType;
    private String detect;
    private String allergy;
    /**
     * The getters for fHistory and bImages are spelled getfHistory and getbImages, not getFHistory
     * or getBImages; callers and any name-based lookup must use these spellings.
     */
    private String fHistory;
    private String historyDes;
    /**
     * smoke and drink are boxed codes that are null when unset; unboxing null throws
     * NullPointerException.
     */
    private Integer smoke;
    private Integer drink;
    private String questionOne;
    private String questionTwo;
    private String questionThree;
    private String answerOne;
    private String answerTwo;
    private String answerThree;
    /**
     * Three separate image strings with their own getters, each returned as stored.
     */
    private String liverImages;
    private String bImages;
    private String liverBImages;

    public String getConsultId() {
        return consultId;
    }

    public String getCaseId() {
        return caseId;
    }

    public String getTitle() {
        return title;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getRealName() {
        return realName;
    }

    public Integer getGender() {
        return gender;
    }

    public Integer getAge() {
        return age;
    }

    public String getPlace() {
        return place;
    }

    public String getJob() {
        return job;
    }

    public String getAddress() {
        return address;
    }

    public String getSurgery() {
        return surgery;
    }

    public String getBlood() {
        return blood;
    }

    public String getDisTime() {
        return disTime;
    }

    public String getGeneType() {
        return geneType;
    }

    public String getDetect() {
        return detect;
    }

    public String getAllergy() {
        return allergy;
    }

    public String getfHistory() {
        return fHistory;
    }

    public String getHistoryDes() {
        return historyDes;
    }

    public Integer getSmoke() {
        return smoke;
    }

    public Integer getDrink() {
        return drink;
    }

    public String getQuestionOne() {
        return questionOne;
    }

    public String getQuestionTwo() {
        return questionTwo;
    }

    public String getQuestionThree() {
        return questionThree;
    }

    public String getAnswerOne() {
        return answerOne;
    }

    public String getAnswerTwo() {
        return answerTwo;
    }

    public String getAnswerThree() {
        return answerThree;
    }

    public String getLiverImages() {
        return liverImages;
    }

    public String getbImages() {
        return bImages;
    }

    public String getLiverBImages() {
        return liverBImages;
    }
}
