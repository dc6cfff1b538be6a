package cn.com.zenlevio.logic.network.http.protocol.common.bean;

import java.io.Serializable;

public class CostOrIncomeInfo implements Serializable {

    private String uid;
    private String realName;
    private String head;
    private Integer consulationTimes;
    private Integer money;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public Integer getConsulationTimes() {
        return consulationTimes;
    }

    public void setConsulationTimes(Integer consulationTimes) {
        this.consulationTimes = consulationTimes;
    }

    public Integer getMoney() {
        return money;
    }

    public void setMoney(Integer money) {
        this.money = money;
    }
}
