/*
 * Extends DoctorUser with consultation settings, satisfaction counts and totals, all read-only. A
 * loaded instance is what DoctorInfoPresenter passes to the view's updateView. Unlike ConsultBack,
 * its Integer fields have no default, so each stays null until filled.
 */
package cn.com.zenlevio.common.store.bean;

import cn.com.zenlevio.common.store.bean.doctor.DoctorUser;
import java.io.Serializable;

/**
 * Serializable through DoctorUser, so these fields are serialized together with the inherited
 * ones.
 */
public class DoctorView extends DoctorUser {

    /**
     * Any of these may be null, and unboxing null throws NullPointerException; for example,
     * getCaseFee() == 0 throws on an unset fee, so null-check first or use equals.
     */
    private Integer caseConsultOpen;
    private Integer caseCharge;
    private Integer caseFee;
    private Integer telConsultOpen;
    private Integer telCharge;
    private Integer telFee;
    private Integer messageOpen;
    /**
     * There is no messageCharge field here, unlike ConsultBack.
     */
    private Integer messageFree;
    private Integer messageFee;
    private Integer clinicPlusOpen;
    private Integer clinicPlusCommonFee;
    private Integer clinicPlusExpertFee;
    private Integer verySatisfied;
    private Integer satisfied;
    private Integer general;
    private Integer dissatisfied;
    /**
     * The three totals are boxed counts, so a missing count reads as null, not 0.
     */
    private Integer patientNum;
    private Integer consultNum;
    private Integer postsNum;
    private Integer relationType;
    /**
     * Both time strings are returned as stored, and are null when unset.
     */
    private String clinicOpenTimes;
    private String telOpenTimes;

    public Integer getCaseConsultOpen() {
        return caseConsultOpen;
    }

    public Integer getCaseCharge() {
        return caseCharge;
    }

    public Integer getCaseFee() {
        return caseFee;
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

    public Integer getPatientNum() {
        return patientNum;
    }

    public Integer getConsultNum() {
        return consultNum;
    }

    public Integer getPostsNum() {
        return postsNum;
    }

    public Integer getRelationType() {
        return relationType;
    }

    public String getClinicOpenTimes() {
        return clinicOpenTimes;
    }

    public String getTelOpenTimes() {
        return telOpenTimes;
    }
}
