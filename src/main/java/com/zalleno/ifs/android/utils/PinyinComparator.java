package com.zalleno.ifs.android.utils;

import com.zalleno.ifs.android.entity.SortAble;

import java.util.Comparator;

/**
 * 按拼音排序比较器
 *
 */
public class PinyinComparator implements Comparator<SortAble> {

	/**
	 * "@" sorts before everything and "#" after everything; two equal letters or signs are equal.
	 * Getters must not return null.
	 */
	@Override
	public int compare(SortAble lhs, SortAble rhs) {
		if (lhs.getPinyinShort().equals(rhs.getPinyinShort())) {
			return 0;
		} else if (lhs.getPinyinShort().equals("@") || rhs.getPinyinShort().equals("#")) {
			return -1;
		} else if (lhs.getPinyinShort().equals("#") || rhs.getPinyinShort().equals("@")) {
			return 1;
		} else {
			return lhs.getPinyinShort().compareTo(rhs.getPinyinShort());
		}
	}
}
