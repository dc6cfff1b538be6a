package cn.com.zenlevio.common.store.bean;

import java.io.Serializable;

public class ConsultBack implements Serializable {

    private String userId;
    private String owerId;
    private Integer caseConsultOpen = 0;
    private Integer caseCharge = 0;
    private Integer caseFee = 0;
    private Integer telConsultOpen = 0;
    private Integer telCharge = 0;
    private Integer telFee = 0;
    private Integer messageOpen = 0;
    private Integer messageFree = 0;
    private Integer messageFee = 0;
    private Integer clinicPlusOpen = 0;
    private Integer clinicPlusCommonFee = 0;
    private Integer clinicPlusExpertFee = 0;
    private Integer verySatisfied = 0;
    private Integer satisfied = 0;
    private Integer general = 0;
    private Integer dissatisfied = 0;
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

    public void setCaseConsultOpen(Integer caseConsultOpen) {
        this.caseConsultOpen = caseConsultOpen;
    }

    public Integer getCaseCharge() {
        return caseCharge;
    }

    public void setCaseCharge(Integer caseCharge) {
        this.caseCharge = caseCharge;
    }

    public Integer getCaseFee() {
        return caseFee;
    }

    public void setCaseFee(Integer caseFee) {
        this.caseFee = caseFee;
    }

    public Integer getTelConsultOpen() {
        return telConsultOpen;
    }

    public void setTelConsultOpen(Integer telConsultOpen) {
        this.telConsultOpen = telConsultOpen;
    }

    public Integer getTelCharge() {
        return telCharge;
    }

    public void setTelCharge(Integer telCharge) {
        this.telCharge = telCharge;
    }

    public Integer getTelFee() {
        return telFee;
    }

    public void setTelFee(Integer telFee) {
        this.telFee = telFee;
    }

    public Integer getMessageOpen() {
        return messageOpen;
    }

    public void setMessageOpen(Integer messageOpen) {
        this.messageOpen = messageOpen;
    }

    public Integer getMessageFree() {
        return messageFree;
    }

    public void setMessageFree(Integer messageFree) {
        this.messageFree = messageFree;
    }

    public Integer getMessageFee() {
        return messageFee;
    }

    public void setMessageFee(Integer messageFee) {
        this.messageFee = messageFee;
    }

    public Integer getClinicPlusOpen() {
        return clinicPlusOpen;
    }

    public void setClinicPlusOpen(Integer clinicPlusOpen) {
        this.clinicPlusOpen = clinicPlusOpen;
    }

    public Integer getClinicPlusCommonFee() {
        return clinicPlusCommonFee;
    }

    public void setClinicPlusCommonFee(Integer clinicPlusCommonFee) {
        this.clinicPlusCommonFee = clinicPlusCommonFee;
    }

    public Integer getClinicPlusExpertFee() {
        return clinicPlusExpertFee;
    }

    public void setClinicPlusExpertFee(Integer clinicPlusExpertFee) {
        this.clinicPlusExpertFee = clinicPlusExpertFee;
    }

    public Integer getVerySatisfied() {
        return verySatisfied;
    }

    public void setVerySatisfied(Integer verySatisfied) {
        this.verySatisfied = verySatisfied;
    }

    public Integer getSatisfied() {
        return satisfied;
    }

    public void setSatisfied(Integer satisfied) {
        this.satisfied = satisfied;
    }

    public Integer getGeneral() {
        return general;
    }

    public void setGeneral(Integer general) {
        this.general = general;
    }

    public Integer getDissatisfied() {
        return dissatisfied;
    }

    public void setDissatisfied(Integer dissatisfied) {
        this.dissatisfied = dissatisfied;
    }

    public Integer getPatientNum() {
        return patientNum;
    }

    public void setPatientNum(Integer patientNum) {
        this.patientNum = patientNum;
    }

    public Integer getConsultNum() {
        return consultNum;
    }

    public void setConsultNum(Integer consultNum) {
        this.consultNum = consultNum;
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

    public String getClinicOpenTimes() {
        return clinicOpenTimes;
    }

    public void setClinicOpenTimes(String clinicOpenTimes) {
        this.clinicOpenTimes = clinicOpenTimes;
    }

    public String getTelOpenTimes() {
        return telOpenTimes;
    }

    public void setTelOpenTimes(String telOpenTimes) {
        this.telOpenTimes = telOpenTimes;
    }
}
