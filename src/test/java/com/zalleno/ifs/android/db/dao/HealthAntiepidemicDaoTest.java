/*
 * Queries HealthAntiepidemicDao against the seed that FangyiManageActivityTest writes and compares
 * the results by type name. Before each test, setUp signs in, clears the tables and seeds them
 * again, so one test's updates never reach the next.
 */
package com.zalleno.ifs.android.db.dao;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import com.zalleno.ifs.android.Screens;
import com.zalleno.ifs.android.activity.FangyiManageActivityTest;
import com.zalleno.ifs.android.entity.HealthAntiepidemic;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** On the seed of FangyiManageActivityTest: 猪 has 猪瘟疫苗 (防疫, last month) and 伪狂犬疫苗 (防疫, today). */
@RunWith(RobolectricTestRunner.class)
public class HealthAntiepidemicDaoTest {
	/**
	 * Worked out once when the class loads, as ISO yyyy-MM-dd; it is passed as the before
	 * argument.
	 */
	private static final String TODAY = LocalDate.now().toString();
	private HealthAntiepidemicDao dao;

	@Before
	public void setUp() throws Exception {
		Screens.signIn(RuntimeEnvironment.getApplication());
		FangyiManageActivityTest.clearTables();
		FangyiManageActivityTest.seed();
		dao = new HealthAntiepidemicDao(RuntimeEnvironment.getApplication());
	}

	/**
	 * Arguments in order are projectId, planId, before and month. Results are turned into type
	 * names, in the order getByConditions returns them.
	 */
	private List<String> types(String projectId, String planId, String before, String month) {
		List<String> types = new ArrayList<String>();
		for (HealthAntiepidemic h : dao.getByConditions(projectId, planId, before, month)) {
			types.add(h.getTypeName());
		}
		return types;
	}

	@Test
	public void withAPlanAndATypeChosenTheOverdueFilterIsLeftOut() {
		// With a project and a plan given, both vaccines come back, including today's, which is
		// not past the before date.
		assertEquals(asList("猪瘟疫苗", "伪狂犬疫苗"), types("猪", "1", TODAY, ""));
	}

	@Test
	public void finishedEntriesAreNotOverdue() {
		// With no project or plan, the before date selects overdue entries; the first one is
		// marked finished.
		HealthAntiepidemic overdue = dao.getByConditions("", "", TODAY, "").get(0);
		overdue.setFinished(1);
		dao.update(overdue);
		// Nothing is left once that entry is finished, so it was the only overdue entry.
		assertEquals(asList(), types("", "", TODAY, ""));
	}

	@Test
	public void batchGivesEachEntryItsOwnRequestCode() {
		List<HealthAntiepidemic> batch = asList(new HealthAntiepidemic(), new HealthAntiepidemic(), new HealthAntiepidemic());
		// createBatch returns how many entries it wrote, here all three.
		assertEquals(3, dao.createBatch(batch));
		// All three request codes differ, so no entry shares its code with another.
		assertEquals(3, batch.stream().mapToInt(HealthAntiepidemic::getRequestCode).distinct().count());
	}
}
