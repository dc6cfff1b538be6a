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

    public void setPatientHead(String patientHead) {
        this.patientHead = patientHead;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public Integer getConsulationType() {
        return consulationType;
    }

    public void setConsulationType(Integer consulationType) {
        this.consulationType = consulationType;
    }

    public Integer getPrice() {
        return price;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }
}
