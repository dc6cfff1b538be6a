package cn.com.zenlevio.logic.network.http.protocol.common.bean;

import java.io.Serializable;

public class PatientConsulationInfo implements Serializable {

    private int consulationType;
    private String time;
    private Integer price;
    private int satisfyType;

    public int getConsulationType() {
        return consulationType;
    }

    public void setConsulationType(int consulationType) {
        this.consulationType = consulationType;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public Integer getPrice() {
        return price;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    public int getSatisfyType() {
        return satisfyType;
    }

    public void setSatisfyType(int satisfyType) {
        this.satisfyType = satisfyType;
    }
}
