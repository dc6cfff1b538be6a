package cn.com.zenlevio.logic.network.http.protocol.doctor.bean;

import java.io.Serializable;

public class TelOrderInfo implements Serializable {

    private String consulationNum;
    private Integer caseId;
    private String patientHead;
    private String caseHead;
    private String patientName;
    private String caseName;
    private String prime;
    private String bookTime;

    public String getConsulationNum() {
        return consulationNum;
    }

    public void setConsulationNum(String consulationNum) {
        this.consulationNum = consulationNum;
    }

    public Integer getCaseId() {
        return caseId;
    }

    public void setCaseId(Integer caseId) {
        this.caseId = caseId;
    }

    public String getPatientHead() {
        return patientHead;
    }

    public void setPatientHead(String patientHead) {
        this.patientHead = patientHead;
    }

    public String getCaseHead() {
        return caseHead;
    }

    public void setCaseHead(String caseHead) {
        this.caseHead = caseHead;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getCaseName() {
        return caseName;
    }

    public void setCaseName(String caseName) {
        this.caseName = caseName;
    }

    public String getPrime() {
        return prime;
    }

    public void setPrime(String prime) {
        this.prime = prime;
    }

    public String getBookTime() {
        return bookTime;
    }

    public void setBookTime(String bookTime) {
        this.bookTime = bookTime;
    }
}
