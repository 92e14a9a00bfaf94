/*
 * Checks the alarm settings screen for a signed-in user. It lists the message types with their
 * switches, and a turned switch must still show as turned on a newly opened screen. Each open
 * builds a fresh activity and waits for the list adapter, because the list is filled from the
 * server's reply.
 */
package com.zalleno.ifs.android.activity;

import static com.zalleno.ifs.android.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalleno.ifs.android.R;
import com.zalleno.ifs.android.Screens;
import com.zalleno.ifs.android.fragment.SelfFragmentTest;
import com.zalleno.ifs.android.views.SwitcherView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlarmSettingActivityTest {

	private static ListView open() {
		AlarmSettingActivity alarms = Robolectric.buildActivity(AlarmSettingActivity.class, SelfFragmentTest.open(R.id.alarm_setting_rel)).setup().get();
		ListView list = (ListView) alarms.findViewById(R.id.lv_alarm_setting);
		waitUntil(() -> list.getAdapter() != null);
		return list;
	}

	private static SwitcherView switcher(View row) {
		return (SwitcherView) row.findViewById(R.id.switcher);
	}

	/** The third type's switch, on a newly opened screen. */
	private static SwitcherView system() {
		ListView list = open();
		// getView with a null convertView inflates a new row, so the switch reflects the adapter's
		// current data and not a reused view.
		return switcher(list.getAdapter().getView(2, null, list));
	}

	@Test
	public void messageTypesShowTheirSwitchesAndATurnedSwitchIsKept() {
		Screens.server();
		Screens.signIn(RuntimeEnvironment.getApplication());
		ListView list = open();
		assertEquals(3, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("设备报警", ((TextView) first.findViewById(R.id.tv_alarm_item)).getText().toString());
		assertTrue(switcher(first).isOpen());
		SwitcherView system = switcher(list.getAdapter().getView(2, null, list));
		assertFalse(system.isOpen());

		system.performClick();
		// Waits because the switch may change only once the request has been handled.
		waitUntil(system::isOpen);
		SwitcherView kept = system();
		assertTrue(kept.isOpen());
		// Turned back off, as the server had it.
		kept.performClick();
		// Captured as kept so that the lambda can reference the switch.
		waitUntil(() -> !kept.isOpen());
		assertFalse(system().isOpen());
	}
}
