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

    public void setMonth(String month) {
        this.month = month;
    }

    public Integer getPatientCount() {
        return patientCount;
    }

    public void setPatientCount(Integer patientCount) {
        this.patientCount = patientCount;
    }

    public Integer getCaseCount() {
        return caseCount;
    }

    public void setCaseCount(Integer caseCount) {
        this.caseCount = caseCount;
    }

    public Integer getIncome() {
        return income;
    }

    public void setIncome(Integer income) {
        this.income = income;
    }
}
