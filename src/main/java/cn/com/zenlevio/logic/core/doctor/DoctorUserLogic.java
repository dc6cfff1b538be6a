/*
 * Adds the logged-in doctor's own actions on top of the request, reply and storage helpers of
 * DoctorLogic. Each action either just reports the backend's code and message, refreshes the
 * stored doctor profile through storeDoctorCall, refreshes case tables, or hands back a list of
 * beans through putList. doLogin has to succeed first, because it stores the user id that later
 * requests send as a header and use as owner of local rows.
 */
package cn.com.zenlevio.logic.core.doctor;

import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import cn.com.lo.util.PreferenceUtils;
import cn.com.zenlevio.common.constants.ExtraKeys;
import cn.com.zenlevio.common.store.bean.CaseDeputy;
import cn.com.zenlevio.common.store.bean.CaseHistory;
import cn.com.zenlevio.common.store.bean.CaseManage;
import cn.com.zenlevio.common.store.bean.LiverCaseHistory;
import cn.com.zenlevio.common.utils.UserUtils;
import cn.com.zenlevio.logic.network.http.protocol.common.bean.DoctorTelTimeInfo;
import cn.com.zenlevio.logic.network.http.protocol.common.bean.PatientSatisfyInfo;
import cn.com.zenlevio.logic.network.http.protocol.doctor.bean.DoctorMonthIncome;
import cn.com.zenlevio.logic.network.http.protocol.doctor.bean.DoctorMonthIncomeDetail;
import cn.com.zenlevio.logic.network.http.protocol.doctor.bean.TelOrderInfo;

/**
 * Account, certification, settings and consultation actions of the logged-in doctor.
 */
public class DoctorUserLogic extends DoctorLogic {

    public DoctorUserLogic(Context context) {
        super(context);
    }

    // ---- login, register, phone number ----

    public Intent doLoginInit(Intent in) {
        // Only the code and message come back; nothing is stored.
        return call("auth/init", new JsonObject(), null);
    }

    public Intent doLogin(Intent in) {
        // The password extra is sent under the JSON key "code".
        return call("auth/login", body(in, "mobile", ExtraKeys.EXTRA_MOBILE, "code", ExtraKeys.EXTRA_PASSWORD),
                (data, reply) -> {
                    String userId = text(data, "userId");
                    // The user id is stored before storeDoctor runs, so self() and the approved
                    // check inside it already see the new user, and later requests carry it.
                    UserUtils.setUserId(userId);
                    storeDoctor(data);
                    reply.putExtra(ExtraKeys.EXTRA_USER_ID, userId);
                    // approved and firstLogin go to the caller as ints.
                    reply.putExtra(ExtraKeys.EXTRA_APPROVED, data.get("approved").getAsInt());
                    reply.putExtra(ExtraKeys.EXTRA_LOGIN, data.get("firstLogin").getAsInt());
                });
    }

    public Intent doRegister(Intent in) {
        return call("auth/register", body(in, "mobile", ExtraKeys.EXTRA_MOBILE, "password", ExtraKeys.EXTRA_PASSWORD,
                "code", ExtraKeys.EXTRA_VERIFY_CODE), null);
    }

    public Intent doVerifyPhone(Intent in) {
        return call("account/verify-phone", body(in, "mobile", ExtraKeys.EXTRA_MOBILE,
                "code", ExtraKeys.EXTRA_VERIFY_CODE), null);
    }

    public Intent doChangePhoneNumber(Intent in) {
        // The new number is saved to preferences only after the backend accepts it, and it is
        // taken from the extras, not from the reply.
        return call("account/change-phone", body(in, "mobile", ExtraKeys.EXTRA_MOBILE,
                "code", ExtraKeys.EXTRA_VERIFY_CODE),
                (data, reply) -> PreferenceUtils.save(ExtraKeys.EXTRA_MOBILE, in.getStringExtra(ExtraKeys.EXTRA_MOBILE)));
    }

    public Intent doQuestionBack(Intent in) {
        return call("feedback", body(in, "info", ExtraKeys.EXTRA_INFO), null);
    }

    // ---- certification ----

    public Intent doJumpVerify(Intent in) {
        // Sends an empty body; the doctor row in the reply replaces the stored one, so the new
        // certification state shows.
        return storeDoctorCall("doctor/cert/skip", new JsonObject());
    }

    public Intent doDoctorOnLineCertified(Intent in) {
        return storeDoctorCall("doctor/cert/online", body(in, "workCardImg", ExtraKeys.EXTRA_CARD_IMG,
                "licenseImg", ExtraKeys.EXTRA_MEDICAL_LICENSE));
    }

    public Intent doDoctorOffLineCertified(Intent in) {
        return storeDoctorCall("doctor/cert/offline", body(in, "hospital", ExtraKeys.EXTRA_DOCTOR_HOSPITAL,
                "departmentPhone", ExtraKeys.EXTRA_DEPARTMENT_PHONE, "name", ExtraKeys.EXTRA_NAME,
                "department", ExtraKeys.EXTRA_DEPARTMENT, "title", ExtraKeys.EXTRA_TITLE,
                "gender", ExtraKeys.EXTRA_GENDER));
    }

    // ---- profile and consult settings ----

    public Intent doChangeBaseInfo(Intent in) {
        // Only extras present on the intent are sent, so a caller can change just some of the
        // profile fields.
        return storeDoctorCall("doctor/profile", body(in, "avatar", ExtraKeys.EXTRA_HEAD, "realName", ExtraKeys.EXTRA_NAME,
                "level", ExtraKeys.EXTRA_JOB, "education", ExtraKeys.EXTRA_EDUCATION,
                "department", ExtraKeys.EXTRA_DEPARTMENT, "hospital", ExtraKeys.EXTRA_DOCTOR_HOSPITAL,
                "medicineYears", ExtraKeys.EXTRA_TIME, "expert", ExtraKeys.EXTRA_EXPERT,
                "baseInfo", ExtraKeys.EXTRA_BASE_INFO));
    }

    public Intent doChangeConsultingSet(Intent in) {
        return storeDoctorCall("doctor/settings/consult", body(in, "consultType", ExtraKeys.EXTRA_CONSULT_TYPE,
                "open", ExtraKeys.EXTRA_CONSULT_OPEN, "charge", ExtraKeys.EXTRA_CONSULT_CHARGE,
                "fee", ExtraKeys.EXTRA_CONSULT_FEE));
    }

    public Intent doMessageSet(Intent in) {
        return storeDoctorCall("doctor/settings/message", body(in, "open", ExtraKeys.EXTRA_CONSULT_OPEN,
                "charge", ExtraKeys.EXTRA_CONSULT_CHARGE, "freeNum", ExtraKeys.EXTRA_CONSULT_FREE_NUM,
                "fee", ExtraKeys.EXTRA_CONSULT_FEE));
    }

    public Intent doAddNumberConsultingSet(Intent in) {
        // The extras are mapped across: EXTRA_CONSULT_FEE becomes commonFee,
        // EXTRA_CONSULT_FREE_NUM becomes expertFee, and times takes the list extra as Gson
        // converts it.
        return storeDoctorCall("doctor/settings/clinic-plus", body(in, "open", ExtraKeys.EXTRA_CONSULT_OPEN,
                "commonFee", ExtraKeys.EXTRA_CONSULT_FEE,
                "expertFee", ExtraKeys.EXTRA_CONSULT_FREE_NUM, "times", ExtraKeys.EXTRA_LIST_OBJECT));
    }

    public Intent doQueryTelPhoneAvisoryTime(Intent in) {
        // The slots come back as beans under EXTRA_LIST_OBJECT; nothing is stored locally.
        return call("doctor/tel-slots", new JsonObject(), (data, reply) -> putList(reply, data, DoctorTelTimeInfo.class));
    }

    public Intent doSetTelPhoneAdvisoryTime(Intent in) {
        return storeDoctorCall("doctor/tel-slots/set", body(in, "type", ExtraKeys.EXTRA_TYPE,
                "weekType", ExtraKeys.EXTRA_WEEK_TYPE, "week", ExtraKeys.EXTRA_WEEK, "dateType", ExtraKeys.EXTRA_DATE_TYPE,
                "beginTime", ExtraKeys.EXTRA_BEGIN_TIME, "endTime", ExtraKeys.EXTRA_END_TIME));
    }

    public Intent doQueryMakeTelPhoneAvisoryTime(Intent in) {
        return call("doctor/tel-slots/bookings", body(in, "date", ExtraKeys.EXTRA_DATE,
                "beginTime", ExtraKeys.EXTRA_BEGIN_TIME), (data, reply) -> {
                    // Unlike putList alone, an empty list leaves EXTRA_LIST_OBJECT unset, so
                    // callers must test whether it is there.
                    if (data.getAsJsonArray("list").size() > 0) {
                        putList(reply, data, TelOrderInfo.class);
                    }
                });
    }

    // ---- consultations ----

    public Intent doQueryConsultationPatient(Intent in) {
        // Replaces all of this owner's CaseManage rows with the returned list.
        return call("doctor/consult-patients", new JsonObject(),
                (data, reply) -> replace(CaseManage.class, data.get("list"), "ower_id=?", self()));
    }

    public Intent doQueryCaseHasBeenAccepted(Intent in) {
        return call("doctor/patient-cases", body(in, "userId", ExtraKeys.EXTRA_USER_ID), (data, reply) -> {
            JsonArray histories = new JsonArray();
            JsonArray livers = new JsonArray();
            // Each listed case adds its history and liver case to arrays that are replaced in one
            // go below, while its deputy rows are replaced at once under its own consult id.
            for (JsonElement e : data.getAsJsonArray("list")) {
                JsonObject c = e.getAsJsonObject();
                histories.add(c.get("caseHistory"));
                livers.add(c.get("liverCase"));
                replace(CaseDeputy.class, c.get("deputy"), "consult_id=? AND ower_id=?", text(c, "consultId"), self());
            }
            // The patient's case rows are the ones the backend lists now, refused cases gone.
            String patient = in.getStringExtra(ExtraKeys.EXTRA_USER_ID);
            // Both tables are keyed by the patient id from the extras rather than by consult id.
            replace(CaseHistory.class, histories, "user_id=? AND ower_id=?", patient, self());
            replace(LiverCaseHistory.class, livers, "user_id=? AND ower_id=?", patient, self());
        });
    }

    public Intent doDoctorAcceptConsult(Intent in) {
        // Accept, dispose and reply all refresh the consult's case tables from the reply through
        // storeCase.
        return caseCall("consults/accept", body(in, "consultId", ExtraKeys.EXTRA_CONSULT_NUMBER));
    }

    public Intent doDoctorDisposeConsult(Intent in) {
        return caseCall("consults/dispose", body(in, "consultId", ExtraKeys.EXTRA_CONSULT_NUMBER,
                "type", ExtraKeys.EXTRA_TYPE, "info", ExtraKeys.EXTRA_INFO));
    }

    public Intent doDoctorReplyConsult(Intent in) {
        return caseCall("consults/reply", body(in, "consultId", ExtraKeys.EXTRA_CONSULT_NUMBER,
                "answerOne", ExtraKeys.EXTRA_ANSWERONE, "answerTwo", ExtraKeys.EXTRA_ANSWERTWO,
                "answerThree", ExtraKeys.EXTRA_ANSWERTHREE));
    }

    // ---- income and satisfaction ----

    public Intent doSatisfaction(Intent in) {
        // The type extra goes to the backend unchanged; the list comes back as PatientSatisfyInfo
        // beans.
        return call("doctor/satisfaction", body(in, "type", ExtraKeys.EXTRA_TYPE),
                (data, reply) -> putList(reply, data, PatientSatisfyInfo.class));
    }

    public Intent doGetIncomeList(Intent in) {
        return call("doctor/income/months", new JsonObject(), (data, reply) -> putList(reply, data, DoctorMonthIncome.class));
    }

    public Intent doMonthIncomeFees(Intent in) {
        // The month is read from EXTRA_TIME and sent as "month".
        return call("doctor/income/month", body(in, "month", ExtraKeys.EXTRA_TIME),
                (data, reply) -> putList(reply, data, DoctorMonthIncomeDetail.class));
    }

    // ---- relations ----

    public Intent doAddDoctor(Intent in) {
        // Same request and reply as doAddRelation.
        return doAddRelation(in);
    }
}
