/*
 * Holds one alarm setting's id, display name and editable value as strings, and only the value has
 * a setter.
 */
package com.zalleno.ifs.android.entity;

public class AlarmSettingItem {
	private String id;
	private String name;
	private String value;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
