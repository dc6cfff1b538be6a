/*
 * Read-only serializable record of a head, a name, an int consulation type and a time string, with
 * getters only, so nothing in this class ever fills it.
 */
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

    public String getName() {
        return name;
    }

    public int getConsulationType() {
        return consulationType;
    }

    public String getTime() {
        return time;
    }
}
