package cn.com.zenlevio.logic.network.http.protocol.common.bean;

import java.io.Serializable;

public class TelTimeUnitInfo implements Serializable {

    private String beginTime;
    private String endTime;
    private int status;

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
