/*
 * Read-only serializable slot of an end-time string and an int status; DoctorTelTimeInfo's morning
 * and afternoon lists hold these.
 */
package cn.com.zenlevio.logic.network.http.protocol.common.bean;

import java.io.Serializable;

public class TelTimeUnitInfo implements Serializable {

    private String endTime;
    private int status;

    public String getEndTime() {
        return endTime;
    }

    public int getStatus() {
        return status;
    }
}
