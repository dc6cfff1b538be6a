/*
 * Read-only serializable record of an int type code, a time string, an Integer price and an int
 * satisfy code.
 */
package cn.com.zenlevio.logic.network.http.protocol.common.bean;

import java.io.Serializable;

public class PatientConsulationInfo implements Serializable {

    private int consulationType;
    private String time;
    /**
     * Only price is boxed, so it alone can be null; the int codes read 0 when absent.
     */
    private Integer price;
    private int satisfyType;

    public int getConsulationType() {
        return consulationType;
    }

    public String getTime() {
        return time;
    }

    public Integer getPrice() {
        return price;
    }

    public int getSatisfyType() {
        return satisfyType;
    }
}
