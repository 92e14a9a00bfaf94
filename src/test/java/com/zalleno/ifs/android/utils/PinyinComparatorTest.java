/*
 * Sorts Drug entries as SortAble with PinyinComparator and checks the order: "@" first, then
 * letters A to Z whatever their case in the input, then "#" last. Entries with the same sign keep
 * their input order.
 */
package com.zalleno.ifs.android.utils;

import static org.junit.Assert.assertEquals;

import com.zalleno.ifs.android.entity.Drug;
import com.zalleno.ifs.android.entity.SortAble;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class PinyinComparatorTest {

	@Test
	public void atSignFirstLettersInOrderHashLast() {
		List<SortAble> sorts = new ArrayList<SortAble>();
		for (String initials : new String[] { "#", "tms", "@", "amxl", "Fbnk" }) {
			Drug drug = new Drug();
			drug.setPinyinShort(initials);
			sorts.add(drug);
		}
		Collections.sort(sorts, new PinyinComparator());
		StringBuilder order = new StringBuilder();
		for (SortAble sort : sorts) {
			// getPinyinShort gives back one upper-case letter here, "amxl" giving "A", so the
			// joined string shows only the order.
			order.append(sort.getPinyinShort());
		}
		assertEquals("@AFT#", order.toString());
	}

	@Test
	public void entriesWithTheSameSignKeepTheirOrder() {
		List<SortAble> sorts = new ArrayList<SortAble>();
		for (String name : new String[] { "#1", "@1", "#2", "@2" }) {
			Drug drug = new Drug();
			drug.setPinyinShort(name.substring(0, 1));
			drug.setDrugName(name);
			sorts.add(drug);
		}
		Collections.sort(sorts, new PinyinComparator());
		StringBuilder order = new StringBuilder();
		for (SortAble sort : sorts) {
			order.append(((Drug) sort).getDrugName());
		}
		// Collections.sort is stable, so entries the comparator ties keep their input order: @1
		// before @2 and #1 before #2.
		assertEquals("@1@2#1#2", order.toString());
	}
}
