/*
 * Serializable record of code, city and name; code and name are readable, but city has no getter.
 */
package cn.com.zenlevio.common.store.bean;

import java.io.Serializable;

public class Hospital implements Serializable {

    private Integer code;
    private Integer city;
    private String name;

    public Integer getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
