/*
 * Final class with no state; both constructors do nothing, ignoring the format argument.
 */
package cn.com.zenlevio.common.education;

public final class ConfigHolder {

	public ConfigHolder() {
		
	}

	public ConfigHolder(String format) {
	}

}
