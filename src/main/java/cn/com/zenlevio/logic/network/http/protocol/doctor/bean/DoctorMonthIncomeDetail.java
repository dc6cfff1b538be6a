/*
 * Read-only serializable line of a month's detail: patient head and name, an Integer consulation
 * type and an Integer price, all nullable because they are boxed and this class never sets them.
 */
package cn.com.zenlevio.logic.network.http.protocol.doctor.bean;

import java.io.Serializable;

public class DoctorMonthIncomeDetail implements Serializable {

    private String patientHead;
    private String patientName;
    private Integer consulationType;
    private Integer price;

    public String getPatientHead() {
        return patientHead;
    }

    public String getPatientName() {
        return patientName;
    }

    public Integer getConsulationType() {
        return consulationType;
    }

    public Integer getPrice() {
        return price;
    }
}
