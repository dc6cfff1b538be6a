/*
 * Read-only serializable record for one booked order: a consulation number and an Integer case id,
 * head and name strings for both the patient and the case, a prime string and a book time string.
 */
package cn.com.zenlevio.logic.network.http.protocol.doctor.bean;

import java.io.Serializable;

public class TelOrderInfo implements Serializable {

    private String consulationNum;
    /**
     * The only boxed field; unboxing it when absent throws NullPointerException.
     */
    private Integer caseId;
    private String patientHead;
    private String caseHead;
    private String patientName;
    private String caseName;
    private String prime;
    /**
     * Kept as text, so parsing it or ordering orders by time is left to the reader.
     */
    private String bookTime;

    public String getConsulationNum() {
        return consulationNum;
    }

    public Integer getCaseId() {
        return caseId;
    }

    public String getPatientHead() {
        return patientHead;
    }

    public String getCaseHead() {
        return caseHead;
    }

    public String getPatientName() {
        return patientName;
    }

    public String getCaseName() {
        return caseName;
    }

    public String getPrime() {
        return prime;
    }

    public String getBookTime() {
        return bookTime;
    }
}
