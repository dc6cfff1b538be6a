/*
 * Serializable code-and-name pair with getters only; both values stay null until filled.
 */
package cn.com.zenlevio.common.store.bean;

import java.io.Serializable;

public class Province implements Serializable {

    private Integer code;
    private String name;

    public Integer getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
