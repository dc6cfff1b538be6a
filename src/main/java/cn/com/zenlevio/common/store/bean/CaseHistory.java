package cn.com.zenlevio.common.store.bean;

import java.io.Serializable;

import cn.com.liver.doctor.R;

public class CaseHistory implements Serializable {

    private static final int[] MARITAL_TEXT = { R.string.store_marital_unknown, R.string.store_marital_single,
            R.string.store_marital_married, R.string.store_marital_divorced, R.string.store_marital_widowed };

    private String consultId;
    private String userId;
    private Integer caseType;
    private String caseId;
    private String owerId;
    private String title;
    private String avatar;
    private String realName;
    private Integer gender;
    private Integer age;
    private Integer marital;
    private String place;
    private String address;
    private String nation;
    private String fillInName;
    private String chiefComplaint;
    private String conditionDes;
    private String doctorName;
    private String questionOne;
    private String questionTwo;
    private String questionThree;
    private String answerOne;
    private String answerTwo;
    private String answerThree;
    private String diagnosesImages;

    public String getConsultId() {
        return consultId;
    }

    public void setConsultId(String consultId) {
        this.consultId = consultId;
    }

    public String getCaseId() {
        return caseId;
    }

    public void setCaseId(String caseId) {
        this.caseId = caseId;
    }

    public String getOwerId() {
        return owerId;
    }

    public void setOwerId(String owerId) {
        this.owerId = owerId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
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

    /** The stored marital code (1 single, 2 married, 3 divorced, 4 widowed) as a string resource id. */
    public Integer getMarital() {
        return maritalText(marital);
    }

    public static int maritalText(Integer code) {
        return MARITAL_TEXT[code != null && code > 0 && code < MARITAL_TEXT.length ? code : 0];
    }

    public void setMarital(Integer marital) {
        this.marital = marital;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public String getFillInName() {
        return fillInName;
    }

    public void setFillInName(String fillInName) {
        this.fillInName = fillInName;
    }

    public String getChiefComplaint() {
        return chiefComplaint;
    }

    public void setChiefComplaint(String chiefComplaint) {
        this.chiefComplaint = chiefComplaint;
    }

    public String getConditionDes() {
        return conditionDes;
    }

    public void setConditionDes(String conditionDes) {
        this.conditionDes = conditionDes;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getQuestionOne() {
        return questionOne;
    }

    public void setQuestionOne(String questionOne) {
        this.questionOne = questionOne;
    }

    public String getQuestionTwo() {
        return questionTwo;
    }

    public void setQuestionTwo(String questionTwo) {
        this.questionTwo = questionTwo;
    }

    public String getQuestionThree() {
        return questionThree;
    }

    public void setQuestionThree(String questionThree) {
        this.questionThree = questionThree;
    }

    public String getAnswerOne() {
        return answerOne;
    }

    public void setAnswerOne(String answerOne) {
        this.answerOne = answerOne;
    }

    public String getAnswerTwo() {
        return answerTwo;
    }

    public void setAnswerTwo(String answerTwo) {
        this.answerTwo = answerTwo;
    }

    public String getAnswerThree() {
        return answerThree;
    }

    public void setAnswerThree(String answerThree) {
        this.answerThree = answerThree;
    }

    public String getDiagnosesImages() {
        return diagnosesImages;
    }

    public void setDiagnosesImages(String diagnosesImages) {
        this.diagnosesImages = diagnosesImages;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Integer getCaseType() {
        return caseType;
    }

    public void setCaseType(Integer caseType) {
        this.caseType = caseType;
    }
}
