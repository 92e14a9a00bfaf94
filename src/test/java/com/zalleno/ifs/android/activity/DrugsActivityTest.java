/*
 * Checks the drug and feed catalogues opened from the app tab. It covers rows grouped under letter
 * headers, the side bar jumping to a letter, opening a detail screen from a row, and the error
 * toast when the server is down. catalogue and open chain the screens: a tile tap gives the intent
 * for DrugsActivity, and a row click gives the intent for the detail activity.
 */
package com.zalleno.ifs.android.activity;

import static com.zalleno.ifs.android.Screens.serverDown;
import static com.zalleno.ifs.android.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalleno.ifs.android.R;
import com.zalleno.ifs.android.Screens;
import com.zalleno.ifs.android.fragment.AppFragmentTest;
import com.zalleno.ifs.android.views.SideBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DrugsActivityTest {

	@Before
	public void setUp() {
		Screens.server();
	}

	/** Opens the catalogue of the tile at position and waits for its list. */
	private static DrugsActivity catalogue(int position) throws Exception {
		// Only the tile tap's intent is used, and it tells DrugsActivity which catalogue to show.
		DrugsActivity drugs = Robolectric.buildActivity(DrugsActivity.class, AppFragmentTest.tap(AppFragmentTest.appTab().get(), position))
				.setup().get();
		ListView list = (ListView) drugs.findViewById(R.id.country_lvcountry);
		// The list fills after the server answers, so this waits for a first laid-out row.
		Screens.waitUntil(() -> list.getChildCount() > 0);
		return drugs;
	}

	/** The rows shown, each as "[header]name". */
	private static String rows(ListView list) {
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView catalog = (TextView) list.getChildAt(i).findViewById(R.id.catalog);
			// A header shows only on the first row of each letter group, so the other rows print
			// the title alone, for example "[T]土霉素片 泰乐菌素预混剂".
			shown.append(catalog.getVisibility() == View.VISIBLE ? "[" + catalog.getText() + "]" : "")
					.append(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText()).append(' ');
		}
		return shown.toString().trim();
	}

	private static Intent open(DrugsActivity drugs, int position) {
		ListView list = (ListView) drugs.findViewById(R.id.country_lvcountry);
		// performItemClick needs the child view, whose index is the adapter position minus the
		// first visible position. After the jump below, the first visible position is 2, so
		// position 6 is child 4.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
		// Returns null if the click started nothing.
		return shadowOf(drugs).getNextStartedActivity();
	}

	@Test
	public void drugCatalogueIsSortedByLetterJumpsAndOpensADrug() throws Exception {
		DrugsActivity drugs = catalogue(0);
		ListView list = (ListView) drugs.findViewById(R.id.country_lvcountry);
		assertEquals("药品大全", text(drugs, R.id.tv_title));
		assertEquals("[A]阿莫西林可溶性粉 [E]恩诺沙星注射液 [F]氟苯尼考粉 [T]土霉素片 泰乐菌素预混剂", rows(list));

		SideBar sideBar = (SideBar) drugs.findViewById(R.id.sidrbar);
		// y is 24.5/27 of the bar's height, which is the middle of slot index 24 if the bar is
		// split into 27 equal slots; the test expects that slot to be Y.
		float y = sideBar.getHeight() * 24.5f / 27;
		sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Y", text(drugs, R.id.dialog));
		// Position 5 is 伊維菌素注射液, the first Y row in sorted order (A0, E1, F2, T3, 泰4, Y5, #6).
		assertEquals(5, list.getSelectedItemPosition());
		assertEquals("[F]氟苯尼考粉 [T]土霉素片 泰乐菌素预混剂 [Y]伊维菌素注射液 [#]5%葡萄糖注射液", rows(list));

		DurgDetailActivity detail = Robolectric.buildActivity(DurgDetailActivity.class, open(drugs, 6)).setup().get();
		assertEquals("5%葡萄糖注射液", text(detail, R.id.tv_title));
		assertEquals("5%葡萄糖注射液 营养药 无色澄明液体 无 静脉注射，一次250至500毫升",
				text(detail, R.id.durg_name_text) + " " + text(detail, R.id.durg_type_text) + " " + text(detail, R.id.property_text)
						+ " " + text(detail, R.id.bad_type_text) + " " + text(detail, R.id.usage_text));
	}

	@Test
	public void feedCatalogueOpensAFeed() throws Exception {
		DrugsActivity feeds = catalogue(1);
		assertEquals("饲料大全", text(feeds, R.id.tv_title));
		assertEquals("[C]菜籽粕 [D]豆粕 [F]麸皮 [Y]玉米 鱼粉", rows((ListView) feeds.findViewById(R.id.country_lvcountry)));
		FeedDetailActivity detail = Robolectric.buildActivity(FeedDetailActivity.class, open(feeds, 2)).setup().get();
		assertEquals("麸皮", text(detail, R.id.tv_title));
		assertEquals("麸皮 无 小麦加工副产品，纤维含量较高 母猪、反刍动物", text(detail, R.id.feed_name_text) + " "
				+ text(detail, R.id.feed_type_text) + " " + text(detail, R.id.property_text) + " " + text(detail, R.id.usage_text));
	}

	@Test
	public void serverDownShowsTheNetworkErrorAndNoList() throws Exception {
		serverDown(() -> {
			// Only the title extra is given; the catalogue request fails because the server is
			// stopped.
			DrugsActivity drugs = Robolectric.buildActivity(DrugsActivity.class, new Intent().putExtra("title", "饲料大全")).setup().get();
			Screens.waitUntil(() -> ShadowToast.getLatestToast() != null);
			assertEquals(drugs.getString(R.string.net_request_error), ShadowToast.getTextOfLatestToast());
			assertEquals(0, ((ListView) drugs.findViewById(R.id.country_lvcountry)).getCount());
			SideBar sideBar = (SideBar) drugs.findViewById(R.id.sidrbar);
			// The side bar still responds with an empty list: touching it shows the letter dialog.
			sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, sideBar.getHeight() / 2f, 0));
			assertEquals(View.VISIBLE, drugs.findViewById(R.id.dialog).getVisibility());
		});
	}
}
