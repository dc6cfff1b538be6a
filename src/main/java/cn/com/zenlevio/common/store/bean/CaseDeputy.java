/*
 * Serializable record: the consult id is write-only, the price is held as a string and the case
 * status is null until filled; owerId has no accessor.
 */
package cn.com.zenlevio.common.store.bean;

import java.io.Serializable;

public class CaseDeputy implements Serializable {

    private String consultId;
    private String owerId;
    private String price;
    private Integer caseStatus;

    public void setConsultId(String consultId) {
        this.consultId = consultId;
    }

    public String getPrice() {
        return price;
    }

    public Integer getCaseStatus() {
        return caseStatus;
    }
}
