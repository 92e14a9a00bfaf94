/*
 * Adds one int field, remindType, to what FarmType holds; it reads 0 until set.
 */
package com.zalleno.ifs.android.entity;

import java.io.Serializable;

public class RemindType extends FarmType implements Serializable{
	private int remindType;
	

	public int getRemindType() {
		return remindType;
	}

	public void setRemindType(int remindType) {
		this.remindType = remindType;
	}
}
