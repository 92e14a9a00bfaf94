/*
 * A read-only temperature entry with a high, a low and a type, all kept as strings.
 */
package com.zalleno.ifs.android.entity;

public class Temperature {
	private String high;
	private String low;
	private String type;

	public String getHigh() {
		return high;
	}

	public String getLow() {
		return low;
	}

	public String getType() {
		return type;
	}
}
