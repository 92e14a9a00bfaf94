/*
 * Serializable bean for one drug record of six strings: id, name, type, shape, usage and bad
 * effect. It extends SortAble for its pinyin initial. Since SortAble is not Serializable, Java
 * serialization skips pinyinShort and pinyinFull, and they come back null after a round trip.
 */
package com.zalleno.ifs.android.entity;

import java.io.Serializable;

public class Drug extends SortAble implements Serializable {

	private String badEffect;
	private String drugId;
	private String drugShape;
	private String drugType;
	private String drugUsage;
	private String drugName;

	public String getBadEffect() {
		return badEffect;
	}

	public void setBadEffect(String badEffect) {
		this.badEffect = badEffect;
	}

	public String getDrugId() {
		return drugId;
	}

	public void setDrugId(String drugId) {
		this.drugId = drugId;
	}

	public String getDrugShape() {
		return drugShape;
	}

	public void setDrugShape(String drugShape) {
		this.drugShape = drugShape;
	}

	public String getDrugType() {
		return drugType;
	}

	public void setDrugType(String drugType) {
		this.drugType = drugType;
	}

	public String getDrugUsage() {
		return drugUsage;
	}

	public void setDrugUsage(String drugUsage) {
		this.drugUsage = drugUsage;
	}

	public String getDrugName() {
		return drugName;
	}

	public void setDrugName(String drugName) {
		this.drugName = drugName;
	}
}
