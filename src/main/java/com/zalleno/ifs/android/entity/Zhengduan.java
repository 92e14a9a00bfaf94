package com.zalleno.ifs.android.entity;

/**
 * One diagnosis option, holding its display name and a mutable selected flag that KindGvAdapter
 * uses to choose the cell colour.
 */
public class Zhengduan {
	private String optionName;
	private boolean selected;

	public String getOptionName() {
		return optionName;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
