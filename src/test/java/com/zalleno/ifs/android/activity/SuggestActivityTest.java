/*
 * Fills in the feedback form of SuggestActivity, taps its submit button and then reads what
 * reached Suggestion.ALL on the stub server. setUp signs the seed user in and opens the screen
 * with the intent SelfFragmentTest.open builds for the suggest_rel row. tearDown clears ALL, so
 * each test starts with no stored suggestions.
 */
package com.zalleno.ifs.android.activity;

import static com.zalleno.ifs.android.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.google.gson.JsonObject;
import com.zalleno.ifs.android.R;
import com.zalleno.ifs.android.Screens;
import com.zalleno.ifs.android.fragment.SelfFragmentTest;
import com.zalleno.ifs.server.Suggestion;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SuggestActivityTest {
	private SuggestActivity suggest;

	@Before
	public void setUp() {
		Screens.server();
		Screens.signIn(RuntimeEnvironment.getApplication());
		suggest = Robolectric.buildActivity(SuggestActivity.class, SelfFragmentTest.open(R.id.suggest_rel)).setup().get();
	}

	@After
	public void tearDown() {
		Suggestion.ALL.clear();
	}

	private void send(String content, String contact) {
		((EditText) suggest.findViewById(R.id.content_edt)).setText(content);
		((EditText) suggest.findViewById(R.id.contact_way_edt)).setText(contact);
		// tv_right is the screen's submit button; both fields are set first, because the click
		// reads them.
		suggest.findViewById(R.id.tv_right).performClick();
	}

	@Test
	public void feedbackIsSentWithTheContact() {
		send("希望增加饲料价格提醒", "13800138000");
		// Sending runs asynchronously, so the test waits for the success toast before it reads
		// ALL.
		waitUntil(() -> ShadowToast.showedToast("提交成功"));
		JsonObject sent = Suggestion.ALL.get(0);
		// The sender's id and name come from the signed-in user, not from the form; only the
		// contact and the content are typed in.
		assertEquals("1001", sent.get("feedbackUserId").getAsString());
		assertEquals("张三", sent.get("feedbackUserName").getAsString());
		assertEquals("13800138000", sent.get("contactWay").getAsString());
		assertEquals("希望增加饲料价格提醒", sent.get("feedbackContent").getAsString());
	}

	@Test
	public void emptyContentIsNotSentAndBlankContentIsRefused() {
		send("", "");
		// Empty content is caught before any request goes out, so the toast is already there
		// without waiting.
		assertTrue(ShadowToast.showedToast("请输入内容后再提交"));
		send("   ", "");
		// Whitespace-only content gets past that first check but is refused later. The test waits
		// for the latest dialog to close, then finds no success toast and nothing stored.
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(ShadowToast.showedToast("提交成功"));
		assertTrue(Suggestion.ALL.isEmpty());
	}
}
