/*
 * Serializable holder for one week day's row: an int code and a text label for the day, plus one
 * int each for the morning and the afternoon, all set and read through plain accessors.
 */
package cn.com.zenlevio.logic.network.http.protocol.common.bean;

import java.io.Serializable;

public class ClinicTimeInfo implements Serializable {

    /**
     * An int left unset reads 0, so a missing value cannot be told from an explicit 0.
     */
    private int weekType;
    private String week;
    private int morningType;
    private int afternoonType;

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

    public int getMorningType() {
        return morningType;
    }

    public void setMorningType(int morningType) {
        this.morningType = morningType;
    }

    public int getAfternoonType() {
        return afternoonType;
    }

    public void setAfternoonType(int afternoonType) {
        this.afternoonType = afternoonType;
    }
}
