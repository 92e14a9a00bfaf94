/*
 * ORMLite entity for table FYBJ_MYPROJECT: a required, unique string id and a myproject text
 * column, both stored as given by the two-argument constructor or the setters.
 */
package com.zalleno.ifs.android.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "FYBJ_MYPROJECT")
public class Project implements Serializable {
	@DatabaseField(canBeNull = false, unique = true)
	private String id;
	@DatabaseField
	private String myproject;

	/**
	 * ORMLite needs a no-argument constructor to build instances from query rows.
	 */
	public Project() {
	}

	public Project(String id, String myProject) {
		this.id = id;
		this.myproject = myProject;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMyproject() {
		return myproject;
	}

	public void setMyproject(String myproject) {
		this.myproject = myproject;
	}
}
