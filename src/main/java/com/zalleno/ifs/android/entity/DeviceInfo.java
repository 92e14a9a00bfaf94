/*
 * Serializable bean carrying one device's data: its alias, instance number, age in days, update
 * time and state. It also holds a list of InnerDeviceInfo records, a list of status maps, fourteen
 * string lists and three int counters. It has no logic beyond getters, setters and toString.
 * Getters hand out the stored list objects and setters store the reference they are given, so a
 * caller that adds to a returned list changes this object.
 */
package com.zalleno.ifs.android.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DeviceInfo implements Serializable {

	/**
	 * Pinned so Java serialization does not compute a UID from the class shape; changing it makes
	 * data serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 252026230394534797L;
	private String deviceInstAliasName;
	private int dayAge;// 日龄
	/**
	 * Kept as a raw string; nothing here parses or checks its format.
	 */
	private String modifyTime;// 更新时间
	private String deviceInstNo;// 设备id
	private int rc;
	/**
	 * Unlike the string lists below, this and deviceStatus start as null, so callers must check
	 * before iterating.
	 */
	private List<InnerDeviceInfo> innerDeviceInfo;// 控制器数据
	private String deviceState;
	/**
	 * Each map is free-form key to Object; this class reads no keys from it.
	 */
	private List<Map<String, Object>> deviceStatus;// 控制器状态
	/**
	 * Each string list starts empty rather than null, so its getter can be iterated on a fresh
	 * instance; a setter given null undoes that.
	 */
	private List<String> fanList = new ArrayList<String>();
	private List<String> coolList = new ArrayList<String>();
	private List<String> lightList = new ArrayList<String>();
	private List<String> idfList = new ArrayList<String>();
	private List<String> radList = new ArrayList<String>();
	private List<String> fanTimeList = new ArrayList<String>();
	private List<String> coolTimeList = new ArrayList<String>();
	private List<String> lightTimeList = new ArrayList<String>();
	private List<String> idfTimeList = new ArrayList<String>();
	private List<String> radTimeList = new ArrayList<String>();
	private List<String> tsList = new ArrayList<String>();
	private List<String> hsList = new ArrayList<String>();
	private List<String> lsList = new ArrayList<String>();
	private List<String> co2List = new ArrayList<String>();
	// 其它参数
	private int woringNum;
	/**
	 * These counters, like woringNum, are plain ints that read 0 until set.
	 */
	private int unworingNum;
	private int breakNum;

	public List<String> getIdfList() {
		return idfList;
	}

	public void setIdfList(List<String> idfList) {
		this.idfList = idfList;
	}

	public List<String> getRadList() {
		return radList;
	}

	public void setRadList(List<String> radList) {
		this.radList = radList;
	}

	public List<String> getIdfTimeList() {
		return idfTimeList;
	}

	public void setIdfTimeList(List<String> idfTimeList) {
		this.idfTimeList = idfTimeList;
	}

	public List<String> getRadTimeList() {
		return radTimeList;
	}

	public void setRadTimeList(List<String> radTimeList) {
		this.radTimeList = radTimeList;
	}

	public String getDeviceState() {
		return deviceState;
	}

	public void setDeviceState(String deviceState) {
		this.deviceState = deviceState;
	}

	public List<Map<String, Object>> getDeviceStatus() {
		return deviceStatus;
	}

	public void setDeviceStatus(List<Map<String, Object>> deviceStatus) {
		this.deviceStatus = deviceStatus;
	}

	public String getDeviceInstAliasName() {
		return deviceInstAliasName;
	}

	public void setDeviceInstAliasName(String deviceInstAliasName) {
		this.deviceInstAliasName = deviceInstAliasName;
	}

	public int getDayAge() {
		return dayAge;
	}

	public void setDayAge(int dayAge) {
		this.dayAge = dayAge;
	}

	public String getModifyTime() {
		return modifyTime;
	}

	public void setModifyTime(String modifyTime) {
		this.modifyTime = modifyTime;
	}

	public String getDeviceInstNo() {
		return deviceInstNo;
	}

	public void setDeviceInstNo(String deviceInstNo) {
		this.deviceInstNo = deviceInstNo;
	}

	public int getRc() {
		return rc;
	}

	public void setRc(int rc) {
		this.rc = rc;
	}

	public List<InnerDeviceInfo> getInnerDeviceInfo() {
		return innerDeviceInfo;
	}

	public void setInnerDeviceInfo(List<InnerDeviceInfo> innerDeviceInfo) {
		this.innerDeviceInfo = innerDeviceInfo;
	}

	public List<String> getCoolList() {
		return coolList;
	}

	public void setCoolList(List<String> coolList) {
		this.coolList = coolList;
	}

	public List<String> getLightList() {
		return lightList;
	}

	public void setLightList(List<String> lightList) {
		this.lightList = lightList;
	}

	public int getWoringNum() {
		return woringNum;
	}

	public void setWoringNum(int woringNum) {
		this.woringNum = woringNum;
	}

	public int getUnworingNum() {
		return unworingNum;
	}

	public void setUnworingNum(int unworingNum) {
		this.unworingNum = unworingNum;
	}

	public int getBreakNum() {
		return breakNum;
	}

	public void setBreakNum(int breakNum) {
		this.breakNum = breakNum;
	}

	public List<String> getTsList() {
		return tsList;
	}

	public void setTsList(List<String> tsList) {
		this.tsList = tsList;
	}

	public List<String> getHsList() {
		return hsList;
	}

	public void setHsList(List<String> hsList) {
		this.hsList = hsList;
	}

	public List<String> getCo2List() {
		return co2List;
	}

	public void setCo2List(List<String> co2List) {
		this.co2List = co2List;
	}

	public List<String> getLsList() {
		return lsList;
	}

	public void setLsList(List<String> lsList) {
		this.lsList = lsList;
	}

	public List<String> getFanList() {
		return fanList;
	}

	public void setFanList(List<String> fanList) {
		this.fanList = fanList;
	}

	public List<String> getFanTimeList() {
		return fanTimeList;
	}

	public void setFanTimeList(List<String> fanTimeList) {
		this.fanTimeList = fanTimeList;
	}

	public List<String> getCoolTimeList() {
		return coolTimeList;
	}

	public void setCoolTimeList(List<String> coolTimeList) {
		this.coolTimeList = coolTimeList;
	}

	public List<String> getLightTimeList() {
		return lightTimeList;
	}

	public void setLightTimeList(List<String> lightTimeList) {
		this.lightTimeList = lightTimeList;
	}

	/**
	 * Leaves out deviceStatus, the idf and rad lists and all five time lists, so two instances
	 * differing only there print the same.
	 */
	@Override
	public String toString() {
		return "DeviceInfo [deviceInstAliasName=" + deviceInstAliasName
				+ ", dayAge=" + dayAge + ", modifyTime=" + modifyTime
				+ ", deviceInstNo=" + deviceInstNo + ", rc=" + rc
				+ ", innerDeviceInfo=" + innerDeviceInfo + ", deviceState="
				+ deviceState + ", fanList=" + fanList + ", coolList="
				+ coolList + ", lightList=" + lightList + ", tsList=" + tsList
				+ ", hsList=" + hsList + ", co2List=" + co2List + ", lsList="
				+ lsList + ", woringNum=" + woringNum + ", unworingNum="
				+ unworingNum + ", breakNum=" + breakNum + "]";
	}

}
