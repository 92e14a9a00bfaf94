/*
 * One option of a farm-type choice, with display text and a value. An entry can mark itself as a
 * parent or record its parent's text and value. It is Serializable, so it can be passed in intents
 * or bundles.
 */
package com.zalleno.ifs.android.entity;

import java.io.Serializable;

public class FarmType implements Serializable {
	private String text;
	private String value;
	private boolean parent;
	private String parentText;
	private String parentValue;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public boolean isParent() {
		return parent;
	}

	public void setParent(boolean parent) {
		this.parent = parent;
	}

	public String getParentText() {
		return parentText;
	}

	public void setParentText(String parentText) {
		this.parentText = parentText;
	}

	public String getParentValue() {
		return parentValue;
	}

	public void setParentValue(String parentValue) {
		this.parentValue = parentValue;
	}
}
