/*
 * Exercises the question-and-answer screen: the all-questions list, the my-questions and
 * my-answers pages, paging by pulls, and what a refresh or page that fails with the server down
 * leaves behind. Tests add to the static Question.QUESTIONS and Question.REPLIES, and tearDown
 * removes what added records. Answers arrive asynchronously, so the helpers wait with
 * Screens.waitUntil. rows, page and the cut-off helpers are static because other tests, such as
 * IndsNewsActivityTest, reuse them.
 */
package com.zalleno.ifs.android.activity;

import static com.zalleno.ifs.android.Screens.drag;
import static com.zalleno.ifs.android.Screens.serverDown;
import static com.zalleno.ifs.android.Screens.text;
import static com.zalleno.ifs.android.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalleno.ifs.android.R;
import com.zalleno.ifs.android.Screens;
import com.zalleno.ifs.android.entity.Quest;
import com.zalleno.ifs.server.Question;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OnLineQuestMainActivityTest {
	/**
	 * Holds every question and reply a test added. tearDown removes them from both static lists;
	 * removeAll skips anything not present in a list.
	 */
	private final List<JsonObject> added = new ArrayList<JsonObject>();

	@Before
	public void setUp() {
		Screens.server();
		Screens.signIn(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		Question.QUESTIONS.removeAll(added);
		Question.REPLIES.removeAll(added);
	}

	/** The list's rows once count rows (after its headers) are on screen. */
	static ListView rows(View list, int count) {
		ListView rows = ((PullToRefreshListView) list).getRefreshableView();
		// Waits for count items plus the header rows. It also waits for more than one child, so
		// getChildAt(1) is a laid-out first item.
		waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == count + rows.getHeaderViewsCount() && rows.getChildCount() > 1);
		return rows;
	}

	/** Page i of 我的问答 (0 my questions, 1 my answers), once both are there. */
	static View page(Activity main, int i) {
		// An array lets the lambda keep the pager it finds. The wait ends once both pages exist.
		ViewPager[] pages = new ViewPager[1];
		waitUntil(() -> (pages[0] = main.findViewById(R.id.quest_viewpager)) != null && pages[0].getChildCount() == 2);
		return pages[0].getChildAt(i);
	}

	/** Adds 20 questions of asker, newer than the seed's. */
	private void add20(String asker) {
		for (int i = 1; i <= 20; i++) {
			// Copies the second seed question with a new id, asker, content and askTime. Each copy
			// is distinct for removeAll and newer than the seed.
			JsonObject question = Question.QUESTIONS.get(1).deepCopy();
			question.addProperty("questionId", "p" + i);
			question.addProperty("askerId", asker);
			question.addProperty("questionContent", "第" + i + "个问题");
			question.addProperty("askTime", String.format("2016-06-%02d 08:00:00", i));
			added.add(question);
		}
		Question.QUESTIONS.addAll(added);
	}

	/** Drags list down (dy > 0, a refresh) or to its end and up (a further page) with the server down, until the error shows. */
	static void dragCutOff(View list, int dy) {
		ShadowToast.reset();
		// The server is down only while the runnable runs. Waiting for the error toast inside it
		// makes the request fail before the server comes back.
		serverDown(() -> {
			// For a further page the list is first scrolled to its end, so the upward drag pulls
			// up.
			if (dy < 0) {
				drag(list, -10000);
			}
			drag(list, dy);
			waitUntil(() -> ShadowToast.getLatestToast() != null);
		});
	}

	/** Refreshes list, which shows two pages, with the server down, then asks for a further page: no page comes twice. */
	static void cutOffRefreshThenNextPage(View list, ListView rows) {
		// The count includes the header. It must still be the same after both steps below.
		int count = rows.getAdapter().getCount();
		// Scrolls to the top so the downward drag pulls for a refresh.
		drag(list, 10000);
		dragCutOff(list, 300);
		assertEquals(count, rows.getAdapter().getCount()); // the loaded pages stay until a refresh's page replaces them
		// With the server up again, scroll to the end and pull up. The answer must hold only pages
		// after those already shown.
		drag(list, -10000);
		drag(list, -300);
		Screens.answered();
		assertEquals(count, rows.getAdapter().getCount()); // the next page asked is the one after those shown
	}

	@Test
	public void cutOffRefreshKeepsTheQuestionsAndACutOffPageComesNextTime() {
		// The asker 1003 is not the signed-in user, so these appear only in the all-questions
		// list.
		add20("1003");
		OnLineQuestMainActivity main = Robolectric.buildActivity(OnLineQuestMainActivity.class).setup().get();
		ListView rows = rows(main.findViewById(R.id.listView), 20);
		dragCutOff(main.findViewById(R.id.listView), 300);
		// 21 is the 20 newest questions plus the header: the failed refresh left the first page in
		// place.
		assertEquals(21, rows.getAdapter().getCount());
		// Position 1 is the newest question, copy 20, which has the latest askTime.
		rows.performItemClick(rows.getChildAt(1), 1, 0);
		assertEquals("第20个问题", ((Quest) shadowOf(main).getNextStartedActivity().getSerializableExtra("quest")).getQuestionContent());
		// After a failed next page, a retry brings that page: 24 is 20 copies plus 3 seed
		// questions plus the header.
		dragCutOff(main.findViewById(R.id.listView), -300);
		drag(main.findViewById(R.id.listView), -300);
		waitUntil(() -> rows.getAdapter().getCount() == 24);
		cutOffRefreshThenNextPage(main.findViewById(R.id.listView), rows);
	}

	@Test
	public void cutOffRefreshKeepsMyQuestionsAndAnswersAndACutOffPageComesNextTime() {
		// 1001 is the signed-in user's id, so these fill the my-questions page. The seed adds one
		// of the user's own, so the next page makes 21 items plus the header, 22.
		add20("1001");
		for (int i = 1; i <= 20; i++) {
			JsonObject reply = Question.REPLIES.get(0).deepCopy();
			reply.addProperty("replyTime", String.format("2016-06-%02d 08:00:00", i));
			added.add(reply);
		}
		// Only the reply copies, entries 20 to 39 of added, go to REPLIES; the questions were
		// added by add20.
		Question.REPLIES.addAll(added.subList(20, 40));
		OnLineQuestMainActivity main = Robolectric.buildActivity(OnLineQuestMainActivity.class).setup().get();
		main.findViewById(R.id.id_tab_online_quest_mine).performClick();
		View questions = page(main, 0).findViewById(R.id.listView);
		ListView rows = rows(questions, 20);
		dragCutOff(questions, 300);
		assertEquals(21, rows.getAdapter().getCount());
		assertEquals("第20个问题", text(rows.getChildAt(1), R.id.context_text));
		dragCutOff(questions, -300);
		drag(questions, -300);
		waitUntil(() -> rows.getAdapter().getCount() == 22);
		cutOffRefreshThenNextPage(questions, rows);

		main.findViewById(R.id.my_answer_text).performClick();
		View answers = page(main, 1).findViewById(R.id.listView);
		ListView answerRows = rows(answers, 20);
		dragCutOff(answers, 300);
		assertEquals(21, answerRows.getAdapter().getCount());
		drag(answers, -10000);
		drag(answers, -300);
		// 22 is the 20 reply copies and the seed reply, plus the header.
		waitUntil(() -> answerRows.getAdapter().getCount() == 22);
		cutOffRefreshThenNextPage(answers, answerRows);
	}

	@Test
	public void allQuestionsNewestFirstPageByPageWithZoomablePictures() {
		OnLineQuestMainActivity main = Robolectric.buildActivity(OnLineQuestMainActivity.class).setup().get();
		assertEquals("全部问答", text(main.findViewById(android.R.id.content), R.id.tv_title));
		ListView rows = rows(main.findViewById(R.id.listView), 3);
		View first = rows.getChildAt(1);
		assertEquals("蛋鸡产蛋率下降是什么原因？", text(first, R.id.quest_content));
		assertEquals("王五", text(first, R.id.name_text));
		// The row joins the classification and the ask time with a bar.
		assertEquals("禽病门诊|2016-05-14 16:20:00", text(first, R.id.reply_classify_text));
		assertEquals("1", text(first, R.id.reply_num_text));
		assertEquals("猪咳嗽发烧，不爱吃食，怎么办？", ((Quest) rows.getAdapter().getItem(3)).getQuestionContent());

		GridView pictures = (GridView) first.findViewById(R.id.pics_gv);
		// Pictures load asynchronously, so the test waits until the single thumbnail has its click
		// listener.
		waitUntil(() -> pictures.getChildCount() == 1 && pictures.getChildAt(0).hasOnClickListeners());
		pictures.getChildAt(0).performClick();
		// A thumbnail click shows the zoom overlay mParent; a click on the photo hides it.
		assertEquals(View.VISIBLE, main.mParent.getVisibility());
		main.mPhotoView.performClick();
		assertEquals(View.GONE, main.mParent.getVisibility());

		for (int i = 1; i <= 20; i++) {
			JsonObject question = Question.QUESTIONS.get(1).deepCopy();
			question.addProperty("questionId", "p" + i);
			question.addProperty("questionContent", "第" + i + "个问题");
			question.addProperty("askTime", String.format("2016-06-%02d 08:00:00", i));
			added.add(question);
		}
		Question.QUESTIONS.addAll(added);
		PullToRefreshListView list = main.findViewById(R.id.listView);
		drag(list, 300);
		// The refresh replaces the list with a first page of 20 whose first item is the newest
		// copy.
		waitUntil(() -> rows.getAdapter().getCount() == 21 && "第20个问题".equals(((Quest) rows.getAdapter().getItem(1)).getQuestionContent()));
		drag(list, -10000);
		drag(list, -300);
		waitUntil(() -> rows.getAdapter().getCount() == 24);
		// Position 23 is the oldest seed question, after 20 copies and the two newer seed
		// questions.
		assertEquals("猪咳嗽发烧，不爱吃食，怎么办？", ((Quest) rows.getAdapter().getItem(23)).getQuestionContent());
		boolean[] answered = new boolean[1];
		// The observer records that the adapter was notified. This shows the empty last page was
		// handled before the count is checked.
		rows.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				answered[0] = true;
			}
		});
		drag(list, -10000);
		drag(list, -300);
		waitUntil(() -> answered[0]);
		assertEquals("past the last page nothing is added", 24, rows.getAdapter().getCount());
	}

	@Test
	public void myQuestionsAndMyAnswersOpenTheirQuestion() {
		OnLineQuestMainActivity main = Robolectric.buildActivity(OnLineQuestMainActivity.class).setup().get();
		main.findViewById(R.id.id_tab_online_quest_mine).performClick();
		assertEquals("我的问答", text(main.findViewById(android.R.id.content), R.id.tv_title));
		ListView questions = rows(page(main, 0).findViewById(R.id.listView), 1);
		assertEquals("育肥猪每天喂几次比较好？", text(questions.getChildAt(1), R.id.context_text));
		// The reply count and the month and day of the ask time, joined by a bar.
		assertEquals("0|05-12", text(questions.getChildAt(1), R.id.reply_num_text));
		questions.performItemClick(questions.getChildAt(1), 1, 0);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(ReplyActivity.class.getName(), open.getComponent().getClassName());
		// From my questions the whole Quest is passed. From my answers only the questionId string
		// is passed, as checked below.
		assertEquals("2", ((Quest) open.getSerializableExtra("quest")).getQuestionId());

		main.findViewById(R.id.my_answer_text).performClick();
		assertEquals(1, ((ViewPager) main.findViewById(R.id.quest_viewpager)).getCurrentItem());
		ListView answers = rows(page(main, 1).findViewById(R.id.listView), 1);
		View answer = answers.getChildAt(1);
		assertEquals("问题:猪咳嗽发烧，不爱吃食，怎么办？", text(answer, R.id.quest_content_text));
		assertEquals("先隔离病猪，量体温，请兽医看看。", text(answer, R.id.repy_content_text));
		assertEquals(View.VISIBLE, answer.findViewById(R.id.pic_text).getVisibility());
		answers.performItemClick(answer, 1, 0);
		assertEquals("1", shadowOf(main).getNextStartedActivity().getStringExtra("questionId"));
	}
}
