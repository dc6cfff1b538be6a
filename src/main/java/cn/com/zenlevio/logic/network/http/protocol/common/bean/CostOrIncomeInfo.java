/*
 * Read-only serializable entry of uid, real name, head and two Integer counts; with no setters or
 * constructor, its fields are filled only from outside its own code, such as by a deserializer.
 */
package cn.com.zenlevio.logic.network.http.protocol.common.bean;

import java.io.Serializable;

public class CostOrIncomeInfo implements Serializable {

    private String uid;
    private String realName;
    private String head;
    /**
     * Boxed, so an absent value stays null and must be checked before unboxing.
     */
    private Integer consulationTimes;
    private Integer money;

    public String getUid() {
        return uid;
    }

    public String getRealName() {
        return realName;
    }

    public String getHead() {
        return head;
    }

    public Integer getConsulationTimes() {
        return consulationTimes;
    }

    public Integer getMoney() {
        return money;
    }
}
