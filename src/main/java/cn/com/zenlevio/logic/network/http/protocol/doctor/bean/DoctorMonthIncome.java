/*
 * Read-only serializable summary for one month: a month string and Integer counts of patients and
 * cases plus an income, each null when absent since they are boxed and never set here.
 */
package cn.com.zenlevio.logic.network.http.protocol.doctor.bean;

import java.io.Serializable;

public class DoctorMonthIncome implements Serializable {

    private String month;
    private Integer patientCount;
    private Integer caseCount;
    private Integer income;

    public String getMonth() {
        return month;
    }

    public Integer getPatientCount() {
        return patientCount;
    }

    public Integer getCaseCount() {
        return caseCount;
    }

    public Integer getIncome() {
        return income;
    }
}
