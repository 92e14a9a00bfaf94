/*
 * Checks that the reading settings chosen on SettingActivity (night mode, text zoom and
 * brightness) are stored through SPUtils and applied by the detail screen. The detail activity is
 * paused and stopped while the settings screen runs, then restarted. The new zoom and colours must
 * therefore be picked up on its way back to the front, not at creation.
 */
package com.zalleno.ifs.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.SeekBar;

import com.zalleno.ifs.android.R;
import com.zalleno.ifs.android.entity.IndsNews;
import com.zalleno.ifs.android.utils.SPUtils;
import com.zalleno.ifs.android.views.SwitchButton;
import com.zalleno.ifs.server.News;
import com.zalleno.ifs.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class IndsNewsDetailActivityTest {

	/**
	 * Sets the bar, then calls onStopTrackingTouch as a finished touch would, so any handling tied
	 * to the end of a drag runs too.
	 */
	private static void slide(SeekBar bar, int progress) {
		bar.setProgress(progress);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
	}

	@Test
	public void readingSettingsAreSavedAndAppliedToThePage() {
		// The item is parsed from the seventh seed entry with the Gson the stub server uses.
		IndsNews item = StubServer.GSON.fromJson(News.NEWS.get(6), IndsNews.class);
		ActivityController<IndsNewsDetailActivity> detail = Robolectric.buildActivity(IndsNewsDetailActivity.class,
				new Intent().putExtra("indsNews", item)).setup();
		WebView page = (WebView) detail.get().findViewById(R.id.web_view);
		// These are the defaults before anything is stored: zoom 100 and a white background.
		assertEquals(100, page.getSettings().getTextZoom());
		assertEquals(Color.WHITE, shadowOf(page).getBackgroundColor());

		detail.get().findViewById(R.id.setting_lin).performClick();
		Intent open = shadowOf(detail.get()).getNextStartedActivity();
		assertEquals(SettingActivity.class.getName(), open.getComponent().getClassName());
		detail.pause().stop();
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, open).setup().get();
		SwitchButton night = (SwitchButton) setting.findViewById(R.id.nightmode_checkbox);
		assertFalse(night.isChecked());
		night.performClick();
		assertEquals(true, SPUtils.get(setting, "isNightMode", false));
		SeekBar size = (SeekBar) setting.findViewById(R.id.textsize_seekbar);
		assertEquals(100, size.getProgress());
		slide(size, 150);
		assertEquals(150, SPUtils.get(setting, "textZoom", 100));
		slide((SeekBar) setting.findViewById(R.id.brightness_seekbar), 102);
		// 102 is stored as the system brightness. The window gets 102 / 255 = 0.4.
		assertEquals(102, Settings.System.getInt(setting.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
		assertEquals(0.4f, setting.getWindow().getAttributes().screenBrightness, 0.001f);
		setting.findViewById(R.id.ll_back_operate).performClick();
		assertTrue(setting.isFinishing());

		// The screen comes back to the front after pause and stop, which is where the stored
		// settings must be applied.
		detail.restart().start().resume();
		assertEquals(150, page.getSettings().getTextZoom());
		assertEquals(Color.BLACK, shadowOf(page).getBackgroundColor());
		// In night mode the text colour is set by loading a javascript: URL into the page.
		assertEquals("javascript:document.body.style.color='#AAAAAA'", shadowOf(page).getLastLoadedUrl());
		page.loadUrl("about:blank"); // another page loads: its colours are set once it has loaded
		// Robolectric runs no real page load, so onPageFinished is called by hand. This shows the
		// client sets the colour again after every load.
		shadowOf(page).getWebViewClient().onPageFinished(page, "about:blank");
		assertEquals("javascript:document.body.style.color='#AAAAAA'", shadowOf(page).getLastLoadedUrl());
		detail.get().findViewById(R.id.ll_back_operate).performClick();
		assertTrue(detail.get().isFinishing());
	}
}
