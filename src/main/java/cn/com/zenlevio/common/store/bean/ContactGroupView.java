/*
 * Serializable record with no accessors; only field-level access, such as serialization, reaches
 * its data.
 */
package cn.com.zenlevio.common.store.bean;

import java.io.Serializable;

public class ContactGroupView implements Serializable {

    private String userId;
    private String owerId;
    private Integer groupType;
    private String name;
    private String avatar;
}
