/*
 * Base class giving entities a one-letter uppercase pinyin key plus a full pinyin string; the key
 * is trimmed to that letter on both set and get.
 */
package com.zalleno.ifs.android.entity;

public class SortAble {
	protected String pinyinShort;
	protected String pinyinFull;

	public String getPinyinShort() {
		// Trims again because subclasses can assign the protected field directly: "abc" gives "A",
		// "b" gives "B", "" gives "".
		if (pinyinShort.length() > 1) {
			return pinyinShort.substring(0, 1).toUpperCase();
		} else if (pinyinShort.length() > 0) {
			return pinyinShort.toUpperCase();
		}
		return "";
	}

	public void setPinyinShort(String pinyinShort) {
		// An empty string makes substring throw StringIndexOutOfBoundsException, and null throws
		// NullPointerException.
		this.pinyinShort = pinyinShort.substring(0, 1).toUpperCase();
	}

	public String getPinyinFull() {
		return this.pinyinFull;
	}

	public void setPinyinFull(String pinyinFull) {
		this.pinyinFull = pinyinFull;
	}
}
