/*
 * Read-only serializable holder for one day: an int week code, week and date strings, and two
 * lists of TelTimeUnitInfo slots split into morning and afternoon.
 */
package cn.com.zenlevio.logic.network.http.protocol.common.bean;

import java.io.Serializable;
import java.util.List;

public class DoctorTelTimeInfo implements Serializable {

    private int weekType;
    private String week;
    private String date;
    /**
     * Lists are handed out as held, not copied, and are null when never filled.
     */
    private List<TelTimeUnitInfo> morning;
    private List<TelTimeUnitInfo> afternoon;

    public int getWeekType() {
        return weekType;
    }

    public String getWeek() {
        return week;
    }

    public String getDate() {
        return date;
    }

    public List<TelTimeUnitInfo> getMorning() {
        return morning;
    }

    public List<TelTimeUnitInfo> getAfternoon() {
        return afternoon;
    }
}
