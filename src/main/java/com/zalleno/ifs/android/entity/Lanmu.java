/*
 * A read-only, Serializable pair of text and value with no setters.
 */
package com.zalleno.ifs.android.entity;

import java.io.Serializable;

public class Lanmu implements Serializable {
	private String text;
	private String value;

	public String getText() {
		return text;
	}

	public String getValue() {
		return value;
	}
}
