/*
 * Serializable record of consultation switches, charges and fees, satisfaction counts, totals and
 * open-time strings. Every Integer starts at 0, so a new instance reports 0 rather than null,
 * while the two time strings start null. Only the ids and caseFee can be set through methods.
 */
package cn.com.zenlevio.common.store.bean;

import java.io.Serializable;

public class ConsultBack implements Serializable {

    private String userId;
    private String owerId;
    /**
     * The 0 initializers run at construction, so on a new instance these getters can be unboxed
     * without a null check.
     */
    private Integer caseConsultOpen = 0;
    private Integer caseCharge = 0;
    private Integer caseFee = 0;
    private Integer telConsultOpen = 0;
    private Integer telCharge = 0;
    private Integer telFee = 0;
    private Integer messageOpen = 0;
    private Integer messageCharge = 0;
    /**
     * messageFree and messageFee are separate fields with separate getters, and their names differ
     * by one letter.
     */
    private Integer messageFree = 0;
    private Integer messageFee = 0;
    private Integer clinicPlusOpen = 0;
    private Integer clinicPlusCommonFee = 0;
    private Integer clinicPlusExpertFee = 0;
    private Integer verySatisfied = 0;
    private Integer satisfied = 0;
    private Integer general = 0;
    private Integer dissatisfied = 0;
    /**
     * patientNum, consultNum, postsNum, relationType and telOpenTimes have no getter here; only
     * field-level access, such as serialization, reaches them.
     */
    private Integer patientNum = 0;
    private Integer consultNum = 0;
    private Integer postsNum = 0;
    private Integer relationType = 0;
    private String clinicOpenTimes;
    private String telOpenTimes;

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

    public Integer getCaseConsultOpen() {
        return caseConsultOpen;
    }

    public Integer getCaseCharge() {
        return caseCharge;
    }

    public Integer getCaseFee() {
        return caseFee;
    }

    /**
     * Accepts null, which replaces the 0 default, so getCaseFee then returns null.
     */
    public void setCaseFee(Integer caseFee) {
        this.caseFee = caseFee;
    }

    public Integer getTelConsultOpen() {
        return telConsultOpen;
    }

    public Integer getTelCharge() {
        return telCharge;
    }

    public Integer getTelFee() {
        return telFee;
    }

    public Integer getMessageOpen() {
        return messageOpen;
    }

    public Integer getMessageCharge() {
        return messageCharge;
    }

    public Integer getMessageFree() {
        return messageFree;
    }

    public Integer getMessageFee() {
        return messageFee;
    }

    public Integer getClinicPlusOpen() {
        return clinicPlusOpen;
    }

    public Integer getClinicPlusCommonFee() {
        return clinicPlusCommonFee;
    }

    public Integer getClinicPlusExpertFee() {
        return clinicPlusExpertFee;
    }

    public Integer getVerySatisfied() {
        return verySatisfied;
    }

    public Integer getSatisfied() {
        return satisfied;
    }

    public Integer getGeneral() {
        return general;
    }

    public Integer getDissatisfied() {
        return dissatisfied;
    }

    /**
     * Returned as stored; this class does not parse the time string.
     */
    public String getClinicOpenTimes() {
        return clinicOpenTimes;
    }
}
