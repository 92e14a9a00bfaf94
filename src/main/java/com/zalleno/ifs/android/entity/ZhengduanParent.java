/*
 * A diagnosis group with its name, livestock name and options, where getItems returns the stored
 * list itself rather than a copy.
 */
package com.zalleno.ifs.android.entity;

import java.util.List;

public class ZhengduanParent {
	private String diagnoseName;
	private String livestockName;
	private List<Zhengduan> items;

	public String getDiagnoseName() {
		return diagnoseName;
	}

	public String getLivestockName() {
		return livestockName;
	}

	public List<Zhengduan> getItems() {
		return items;
	}
}
