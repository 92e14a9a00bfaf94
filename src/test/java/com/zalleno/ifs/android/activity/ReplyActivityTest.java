/*
 * Robolectric tests for the reply screen of question "1": a header with the question and its
 * pictures, paged replies, pull to refresh and load more, a text answer sent from the keyboard,
 * and a photo answer picked from the recent-photo strip. The stub server's REPLIES list and first
 * question are shared across tests, so they are captured when the test instance is made and
 * restored afterwards. Paging and row-waiting helpers come from OnLineQuestMainActivityTest, and
 * album() and tick() from QuestActivityTest.
 */
package com.zalleno.ifs.android.activity;

import static com.zalleno.ifs.android.Screens.drag;
import static com.zalleno.ifs.android.Screens.serverDown;
import static com.zalleno.ifs.android.Screens.text;
import static com.zalleno.ifs.android.Screens.waitUntil;
import static com.zalleno.ifs.android.activity.OnLineQuestMainActivityTest.cutOffRefreshThenNextPage;
import static com.zalleno.ifs.android.activity.OnLineQuestMainActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalleno.ifs.android.R;
import com.zalleno.ifs.android.Screens;
import com.zalleno.ifs.android.entity.Reply;
import com.zalleno.ifs.server.Question;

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
public class ReplyActivityTest {
	private final int replies = Question.REPLIES.size();
	/**
	 * A deep copy keeps the question as it was, because answering changes its reply count.
	 */
	private final JsonObject question = Question.QUESTIONS.get(0).deepCopy();

	@Before
	public void setUp() {
		Screens.server();
		Screens.signIn(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		while (Question.REPLIES.size() > replies) {
			Question.REPLIES.remove(replies);
		}
		// The stored question is replaced with the copy, which resets the count the answers
		// raised.
		Question.QUESTIONS.set(0, question);
	}

	private static ReplyActivity open() {
		return Robolectric.buildActivity(ReplyActivity.class, new Intent().putExtra("questionId", "1")).setup().get();
	}

	@Test
	public void questionWithPagedRepliesAnsweredByTextThenByPhoto() throws Exception {
		for (int i = 1; i <= 20; i++) {
			// Each clone of reply 1 gets a later reply time, so the twentieth is the newest and is
			// listed first, at adapter position 2.
			JsonObject reply = Question.REPLIES.get(1).deepCopy();
			reply.addProperty("questionId", "1");
			reply.addProperty("replyContent", "第" + i + "个回答");
			reply.addProperty("replyTime", String.format("2016-06-%02d 08:00:00", i));
			Question.REPLIES.add(reply);
		}
		QuestActivityTest.album(1);
		ReplyActivity screen = open();
		ListView rows = rows(screen.findViewById(R.id.listView), 20);
		assertEquals("李四的提问", text(screen.findViewById(android.R.id.content), R.id.tv_title));
		View header = rows.getChildAt(1);
		assertEquals("猪咳嗽发烧，不爱吃食，怎么办？", text(header, R.id.quest_content));
		// The header count comes from the question record, not from REPLIES, so it stays at one
		// even with the twenty added replies.
		assertEquals("1人回答", text(header, R.id.reply_num_text));
		assertEquals(2, ((GridView) header.findViewById(R.id.pics_gv)).getAdapter().getCount());
		assertEquals("第20个回答", text(rows.getChildAt(2), R.id.reply_content));
		PullToRefreshListView list = screen.findViewById(R.id.listView);
		drag(list, -10000);
		drag(list, -300);
		// Adapter positions 0 and 1 come before the replies. The first page holds 20 replies and
		// load-more adds the original one, so 2 + 21 = 23.
		waitUntil(() -> rows.getAdapter().getCount() == 23);
		cutOffRefreshThenNextPage(list, rows);
		// Position 22 is the original reply, with its thumb.
		Reply oldest = (Reply) rows.getAdapter().getItem(22);
		assertEquals("张三", oldest.getReplyerName());
		assertEquals("r1a", oldest.getThumb());
		drag(list, 10000);
		drag(list, 300);
		// Pulling down refreshes back to the first page only: 2 + 20 = 22.
		waitUntil(() -> rows.getAdapter().getCount() == 22);

		EditText answer = screen.findViewById(R.id.content_edt);
		answer.setText("加点维生素");
		answer.onEditorAction(EditorInfo.IME_ACTION_SEND);
		// The new text answer is the newest, at position 2. The count stays 22 because the refresh
		// still loads one page of 20.
		waitUntil(() -> rows.getAdapter().getCount() == 22 && "加点维生素".equals(((Reply) rows.getAdapter().getItem(2)).getReplyContent()));

		screen.findViewById(R.id.select_photo_img).performClick();
		QuestActivityTest.tick(screen.findViewById(R.id.choose_photos_list), 0);
		screen.findViewById(R.id.shot_text).performClick();
		waitUntil(() -> rows.getAdapter().getCount() == 22 && ((Reply) rows.getAdapter().getItem(2)).getThumb() != null);
		// The row is built through the adapter so its photo view can be checked even if it is not
		// on screen.
		View photoReply = rows.getAdapter().getView(2, null, rows);
		assertEquals(View.VISIBLE, photoReply.findViewById(R.id.reply_photo).getVisibility());
		assertEquals("张三", text(photoReply, R.id.name_text));

		// A reopened screen counts the original answer plus the text and photo answers.
		assertEquals("3人回答", text(rows(open().findViewById(R.id.listView), 20).getChildAt(1), R.id.reply_num_text));
	}

	@Test
	public void cutOffConnectionKeepsTheRepliesAndSaysSoForAPhoto() throws Exception {
		QuestActivityTest.album(1);
		ReplyActivity screen = open();
		// Without the added replies, the list holds the two leading items and the one original
		// reply.
		ListView rows = rows(screen.findViewById(R.id.listView), 1);
		serverDown(() -> {
			drag(screen.findViewById(R.id.listView), 300);
			waitUntil(() -> ShadowToast.getLatestToast() != null);
			// The failed refresh leaves the loaded replies in place.
			assertEquals(3, rows.getAdapter().getCount());
			assertEquals("先隔离病猪，量体温，请兽医看看。", ((Reply) rows.getAdapter().getItem(2)).getReplyContent());
			// Resetting the toasts lets the wait below see only the toast from the failed photo
			// upload.
			ShadowToast.reset();
			screen.findViewById(R.id.select_photo_img).performClick();
			QuestActivityTest.tick(screen.findViewById(R.id.choose_photos_list), 0);
			screen.findViewById(R.id.shot_text).performClick();
			waitUntil(() -> ShadowToast.getLatestToast() != null);
		});
		assertEquals("上传失败", ShadowToast.getTextOfLatestToast());
		// The progress dialog is dismissed after the failed upload.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
