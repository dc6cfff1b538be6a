package cn.com.zenlevio.logic.network.http.protocol.common.bean;

import java.io.Serializable;
import java.util.List;

public class DoctorTelTimeInfo implements Serializable {

    private int weekType;
    private String week;
    private String date;
    private List<TelTimeUnitInfo> morning;
    private List<TelTimeUnitInfo> afternoon;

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

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<TelTimeUnitInfo> getMorning() {
        return morning;
    }

    public void setMorning(List<TelTimeUnitInfo> morning) {
        this.morning = morning;
    }

    public List<TelTimeUnitInfo> getAfternoon() {
        return afternoon;
    }

    public void setAfternoon(List<TelTimeUnitInfo> afternoon) {
        this.afternoon = afternoon;
    }
}
