/*
 * One app tile stored in an ORMLite table, holding its icon resource id, name, introduction and
 * whether it has been added.
 */
package com.zalleno.ifs.android.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class App {
	/**
	 * The database assigns this on insert, and the class exposes no accessor for it.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private int iconId;
	@DatabaseField
	private String appName;
	@DatabaseField
	private String appIntroduction;
	@DatabaseField
	private boolean added;
	/**
	 * This is not a database field, so the selection state is lost whenever an App is loaded again
	 * from the table.
	 */
	private boolean selected;

	public int getIconId() {
		return iconId;
	}

	public void setIconId(int iconId) {
		this.iconId = iconId;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppIntroduction() {
		return appIntroduction;
	}

	public void setAppIntroduction(String appIntroduction) {
		this.appIntroduction = appIntroduction;
	}

	public boolean isAdded() {
		return added;
	}

	public void setAdded(boolean added) {
		this.added = added;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
