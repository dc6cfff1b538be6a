/*
 * Serializable record of code, pCode and name; code and name have getters, while pCode has only
 * its DBUtils.Column annotation.
 */
package cn.com.zenlevio.common.store.bean;

import cn.com.zenlevio.common.store.utils.DBUtils;
import java.io.Serializable;

public class Department implements Serializable {

    private Integer code;
    @DBUtils.Column("pCode")
    private Integer pCode;
    private String name;

    public Integer getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
