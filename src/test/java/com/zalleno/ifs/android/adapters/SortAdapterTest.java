package com.zalleno.ifs.android.adapters;

import static org.junit.Assert.assertEquals;

import com.zalleno.ifs.android.entity.Feed;
import com.zalleno.ifs.android.entity.SortAble;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SortAdapterTest {

	@Test
	public void aSectionStartsAtItsFirstEntryAndAMissingLetterHasNone() {
		List<SortAble> sorts = new ArrayList<SortAble>();
		for (String initials : new String[] { "dp", "ym", "yf", "#" }) {
			Feed feed = new Feed();
			feed.setPinyinShort(initials);
			sorts.add(feed);
		}
		SortAdapter adapter = new SortAdapter(RuntimeEnvironment.getApplication(), sorts);
		assertEquals('Y', adapter.getSectionForPosition(2));
		assertEquals(1, adapter.getPositionForSection('Y'));
		assertEquals(3, adapter.getPositionForSection('#'));
		assertEquals(-1, adapter.getPositionForSection('B'));
	}
}
