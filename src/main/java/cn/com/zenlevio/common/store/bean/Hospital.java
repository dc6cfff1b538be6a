package cn.com.zenlevio.common.store.bean;

import java.io.Serializable;

public class Hospital implements Serializable {

    private Integer code;
    private Integer city;
    private String name;

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public Integer getCity() {
        return city;
    }

    public void setCity(Integer city) {
        this.city = city;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
