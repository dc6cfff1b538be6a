package cn.com.zenlevio.logic.network.http.protocol.common.bean;

import java.io.Serializable;

public class PatientSatisfyInfo implements Serializable {

    private String head;
    private String name;
    private int consulationType;
    private String time;

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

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
}
