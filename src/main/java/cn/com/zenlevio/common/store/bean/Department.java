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

    public void setCode(Integer code) {
        this.code = code;
    }

    public Integer getpCode() {
        return pCode;
    }

    public void setpCode(Integer pCode) {
        this.pCode = pCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
