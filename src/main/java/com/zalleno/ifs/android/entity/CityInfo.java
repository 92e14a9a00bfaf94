/*
 * Serializable holder for a city's name and its shoupin, quanpin and sanzima strings, whose
 * toString returns just the name.
 */
package com.zalleno.ifs.android.entity;

import java.io.Serializable;

public class CityInfo implements Serializable {
	private String name;
	private String shoupin;
	private String quanpin;
	private String sanzima;

	/**
	 * Starts every field as an empty string, so getters return "" rather than null until a setter
	 * or the other constructor supplies null.
	 */
	public CityInfo() {
		name = "";
		shoupin = "";
		quanpin = "";
		sanzima = "";
	}

	public CityInfo(String name, String shoupin, String quanpin, String sanzima) {
		this.name = name;
		this.shoupin = shoupin;
		this.quanpin = quanpin;
		this.sanzima = sanzima;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getShoupin() {
		return shoupin;
	}

	public void setShoupin(String shoupin) {
		this.shoupin = shoupin;
	}

	public String getQuanpin() {
		return quanpin;
	}

	public void setQuanpin(String quanpin) {
		this.quanpin = quanpin;
	}

	public String getSanzima() {
		return sanzima;
	}

	public void setSanzima(String sanzima) {
		this.sanzima = sanzima;
	}

	@Override
	public String toString() {
		return getName();
	}

}
