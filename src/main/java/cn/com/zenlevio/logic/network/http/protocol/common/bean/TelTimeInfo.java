package cn.com.zenlevio.logic.network.http.protocol.common.bean;

import java.io.Serializable;
import java.util.List;

public class TelTimeInfo implements Serializable {

    private int weekType;
    private String week;
    private List<String> morning;
    private List<String> afternoon;

    public int getWeekType() {
        return weekType;
    }

    public void setWeekType(int weekType) {
        this.weekType = weekType;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public List<String> getMorning() {
        return morning;
    }

    public void setMorning(List<String> morning) {
        this.morning = morning;
    }

    public List<String> getAfternoon() {
        return afternoon;
    }

    public void setAfternoon(List<String> afternoon) {
        this.afternoon = afternoon;
    }
}
