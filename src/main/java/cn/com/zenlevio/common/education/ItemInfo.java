/*
 * Mutable holder for six fields (name, status, type, content, time, url) with matching getters and
 * setters. Five more setters store into those same fields under other names, so each field has two
 * writers and one reader.
 */
package cn.com.zenlevio.common.education;

public final class ItemInfo {
	private String name;
	private Integer status;
	private Integer type;
	private String content;
	private String time;
	private String url;
	public final String getName() {
		return name;
	}
	public final void setName(String name) {
		this.name = name;
	}
	public final Integer getStatus() {
		return status;
	}
	public final void setStatus(Integer status) {
		this.status = status;
	}
	public final Integer getType() {
		return type;
	}
	public final void setType(Integer type) {
		this.type = type;
	}
	public final String getContent() {
		return content;
	}
	public final void setContent(String content) {
		this.content = content;
	}
	public final String getTime() {
		return time;
	}
	public final void setTime(String time) {
		this.time = time;
	}
	public final String getUrl() {
		return url;
	}
	public final void setUrl(String url) {
		this.url = url;
	}
	/**
	 * Writes url, as setDepartment writes content, setSex status, setTitle type and
	 * setDepartmentPhone time; e.g. after setUrl(a) then setHospital(b), getUrl returns b.
	 */
	public final void setHospital(String hospital) {
		this.url = hospital;
	}
	public final void setDepartment(String department) {
		this.content = department;
	}
	public final void setSex(int sex) {
		this.status = sex;
	}
	public final void setTitle(int title) {
		this.type = title;
	}
	public final void setDepartmentPhone(String departmentPhone) {
		this.time = departmentPhone;
	}
}
