/*
 * Read-only serializable holder for one week day: an int code, a week string and two lists of
 * plain strings for morning and afternoon, unlike DoctorTelTimeInfo, whose lists hold
 * TelTimeUnitInfo objects.
 */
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

    public String getWeek() {
        return week;
    }

    public List<String> getMorning() {
        return morning;
    }

    public List<String> getAfternoon() {
        return afternoon;
    }
}
