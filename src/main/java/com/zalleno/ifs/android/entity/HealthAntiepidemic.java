/*
 * A stored health and epidemic-prevention reminder, kept as one ORMLite row per entry and
 * Serializable so a row can be passed between screens. The text fields hold the reminder date and
 * day, the plan and project ids, the project name, type, medicine, vendor, use method and title.
 * finished and requestCode are ints.
 */
package com.zalleno.ifs.android.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class HealthAntiepidemic implements Serializable {
	/**
	 * Generated by the database on insert, so a new object reads 0 until it has been saved.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private String reminderdate;
	@DatabaseField
	private String reminderDay;
	@DatabaseField
	private String planId;
	@DatabaseField
	private String projectid;
	@DatabaseField
	private String project;
	/**
	 * Stored as an int rather than a boolean, and the code here puts no limit on its value.
	 */
	@DatabaseField
	private int finished;
	/**
	 * Stored with the reminder, but nothing in this class generates it or restricts it, so the
	 * callers that set it are responsible for its uniqueness.
	 */
	@DatabaseField
	private int requestCode;
	@DatabaseField
	private String typeName;
	@DatabaseField
	private String medicine;
	@DatabaseField
	private String vender;
	@DatabaseField
	private String useMethod;
	@DatabaseField
	private String title;

	public int getId() {
		return id;
	}

	public String getReminderdate() {
		return reminderdate;
	}

	public void setReminderdate(String reminderdate) {
		this.reminderdate = reminderdate;
	}

	public String getReminderDay() {
		return reminderDay;
	}

	public String getPlanId() {
		return planId;
	}

	public void setPlanId(String planId) {
		this.planId = planId;
	}

	/**
	 * projectid and title have setters only, so they can be written and stored but cannot be read
	 * back through this class.
	 */
	public void setProjectid(String projectid) {
		this.projectid = projectid;
	}

	public String getProject() {
		return project;
	}

	public void setProject(String project) {
		this.project = project;
	}

	public int getFinished() {
		return finished;
	}

	public void setFinished(int finished) {
		this.finished = finished;
	}

	public int getRequestCode() {
		return requestCode;
	}

	public void setRequestCode(int requestCode) {
		this.requestCode = requestCode;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getMedicine() {
		return medicine;
	}

	public void setMedicine(String medicine) {
		this.medicine = medicine;
	}

	public String getVender() {
		return vender;
	}

	public void setVender(String vender) {
		this.vender = vender;
	}

	public String getUseMethod() {
		return useMethod;
	}

	public void setUseMethod(String useMethod) {
		this.useMethod = useMethod;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
