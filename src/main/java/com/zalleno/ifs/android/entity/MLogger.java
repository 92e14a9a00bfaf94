/*
 * One diary log row stored by ORMLite, made of a database-generated id plus a date string and an
 * action string, which DairyLvAdapter shows joined together.
 */
package com.zalleno.ifs.android.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class MLogger {
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private String date;
	@DatabaseField
	private String action;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}
}
