/*
 * Holds the path of a local image file and a selected flag. The preview pager loads the file at
 * that path, and the class is Serializable.
 */
package com.zalleno.ifs.android.entity;

import java.io.Serializable;

public class Photo implements Serializable {
	private String path;
	private boolean selected;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
