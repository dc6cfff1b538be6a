/*
 * Serializable case record holding patient details, a complaint, three question/answer pairs and
 * an image string, all read through getters. Marital status is the one derived value: getMarital
 * maps the stored code through maritalText and MARITAL_TEXT to a string resource id. Callers
 * resolve that id as a resource rather than showing it as a number.
 */
package cn.com.zenlevio.common.store.bean;

import java.io.Serializable;

import cn.com.liver.doctor.R;

public class CaseHistory implements Serializable {

    /**
     * Indexed by code, with entry 0 as the fallback, so the order of entries must match the codes.
     */
    private static final int[] MARITAL_TEXT = { R.string.store_marital_unknown, R.string.store_marital_single,
            R.string.store_marital_married, R.string.store_marital_divorced, R.string.store_marital_widowed };

    private String consultId;
    /**
     * userId, caseType and owerId have no accessor; only field-level access, such as
     * serialization, reaches them.
     */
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

    /**
     * Boxed and null when unset; unboxing null into an int throws NullPointerException.
     */
    public Integer getGender() {
        return gender;
    }

    public Integer getAge() {
        return age;
    }

    /** The stored marital code (1 single, 2 married, 3 divorced, 4 widowed) as a string resource id. */
    public Integer getMarital() {
        return maritalText(marital);
    }

    /**
     * Null, zero, negative and out-of-range codes all use index 0. For example, code 2 gives
     * store_marital_married, while 7 or null gives store_marital_unknown.
     */
    public static int maritalText(Integer code) {
        return MARITAL_TEXT[code != null && code > 0 && code < MARITAL_TEXT.length ? code : 0];
    }

    public String getPlace() {
        return place;
    }

    public String getAddress() {
        return address;
    }

    public String getNation() {
        return nation;
    }

    public String getFillInName() {
        return fillInName;
    }

    public String getChiefComplaint() {
        return chiefComplaint;
    }

    public String getConditionDes() {
        return conditionDes;
    }

    public String getDoctorName() {
        return doctorName;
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

    public String getDiagnosesImages() {
        return diagnosesImages;
    }
}
