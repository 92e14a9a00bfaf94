/*
 * Builds the fixed option list for reminder settings as a flat, ordered list in which each parent
 * header is followed by its children. The first group offers how many days ahead to remind, the
 * second offers times of day. Each child's remindType equals its parent's value, which ties the
 * groups together, and each child's value is what a selection stores.
 */
package com.zalleno.ifs.android.utils;

import com.zalleno.ifs.android.entity.RemindType;

import java.util.ArrayList;
import java.util.List;

public class GetRemindSettingsDataUtil {
	
	public static List<RemindType> getDatas() {
		// Header of the days-ahead group; its value "1" matches remindType 1 on the four children
		// below.
		RemindType parent2 = new RemindType();
		parent2.setParent(true);
		parent2.setText("提前提醒天数");
		parent2.setValue("1");
		
		// Child values are day counts as strings: 3, 2, 1 and 0, with 0 meaning the same day.
		RemindType child1 = new RemindType();
		child1.setParent(false);
		child1.setText("提前3天");
		child1.setValue("3");
		child1.setRemindType(1);
		
		RemindType child2 = new RemindType();
		child2.setParent(false);
		child2.setText("提前2天");
		child2.setValue("2");
		child2.setRemindType(1);
		
		RemindType child3 = new RemindType();
		child3.setParent(false);
		child3.setText("提前1天");
		child3.setValue("1");
		child3.setRemindType(1);
		
		RemindType child4 = new RemindType();
		child4.setParent(false);
		child4.setText("当天");
		child4.setValue("0");
		child4.setRemindType(1);
		
		
		// Header of the time-of-day group; value "2" matches remindType 2 on child5 to child20.
		RemindType parent1 = new RemindType();
		parent1.setParent(true);
		parent1.setText("提醒时间");
		parent1.setValue("2");
		
		// Time children use the same HH:mm string for display text and stored value.
		RemindType child5 = new RemindType();
		child5.setParent(false);
		child5.setText("00:00");
		child5.setValue("00:00");
		child5.setRemindType(2);
		
		RemindType child6 = new RemindType();
		child6.setParent(false);
		child6.setText("02:00");
		child6.setValue("02:00");
		child6.setRemindType(2);
		
		RemindType child7 = new RemindType();
		child7.setParent(false);
		child7.setText("04:00");
		child7.setValue("04:00");
		child7.setRemindType(2);
		
		RemindType child8 = new RemindType();
		child8.setParent(false);
		child8.setText("06:00");
		child8.setValue("06:00");
		child8.setRemindType(2);
		
		RemindType child9 = new RemindType();
		child9.setParent(false);
		child9.setText("08:00");
		child9.setValue("08:00");
		child9.setRemindType(2);
		
		RemindType child10 = new RemindType();
		child10.setParent(false);
		child10.setText("10:00");
		child10.setValue("10:00");
		child10.setRemindType(2);
		
		
		RemindType child11 = new RemindType();
		child11.setParent(false);
		child11.setText("11:00");
		child11.setValue("11:00");
		child11.setRemindType(2);
		
		RemindType child12 = new RemindType();
		child12.setParent(false);
		child12.setText("12:00");
		child12.setValue("12:00");
		child12.setRemindType(2);
		
		RemindType child13 = new RemindType();
		child13.setParent(false);
		child13.setText("16:10");
		child13.setValue("16:10");
		child13.setRemindType(2);
		
		RemindType child14 = new RemindType();
		child14.setParent(false);
		child14.setText("16:20");
		child14.setValue("16:20");
		child14.setRemindType(2);
		
		RemindType child15 = new RemindType();
		child15.setParent(false);
		child15.setText("16:30");
		child15.setValue("16:30");
		child15.setRemindType(2);
		
		RemindType child16 = new RemindType();
		child16.setParent(false);
		child16.setText("16:40");
		child16.setValue("16:40");
		child16.setRemindType(2);
		
		RemindType child17 = new RemindType();
		child17.setParent(false);
		child17.setText("16:50");
		child17.setValue("16:50");
		child17.setRemindType(2);
		
		RemindType child18 = new RemindType();
		child18.setParent(false);
		child18.setText("16:50");
		child18.setValue("16:50");
		child18.setRemindType(2);
		
		RemindType child19 = new RemindType();
		child19.setParent(false);
		child19.setText("17:00");
		child19.setValue("17:00");
		child19.setRemindType(2);
		
		RemindType child20 = new RemindType();
		child20.setParent(false);
		child20.setText("17:15");
		child20.setValue("17:15");
		child20.setRemindType(2);
		
		// Insertion order is display order: the days header, its four options, the time header,
		// then its sixteen times, 22 entries in all; a new list of new objects is built on every
		// call, so callers may change them.
		List<RemindType> types = new ArrayList<RemindType>();
		types.add(parent2);
		types.add(child1);
		types.add(child2);
		types.add(child3);
		types.add(child4);
		types.add(parent1);
		types.add(child5);
		types.add(child6);
		types.add(child7);
		types.add(child8);
		types.add(child9);
		types.add(child10);
		types.add(child11);
		types.add(child12);
		types.add(child13);
		types.add(child14);
		types.add(child15);
		types.add(child16);
		types.add(child17);
		types.add(child18);
		types.add(child19);
		types.add(child20);
		
		return types;
		
	}
}
