/*
 * Robolectric tests for the ask-a-question screen. The column and livestock kind are chosen on
 * list screens started for a result, and symptom groups appear for the chosen kind. Photos come
 * from the camera, the recent-photo strip and the album with its preview. After publishing, the
 * tests check the stub server's Question.QUESTIONS and the lists on OnLineQuestMainActivity.
 * Screens started for a result never run on their own: open() builds each one from its captured
 * intent and back() hands its result to the caller, always the inner screen first. album() and
 * tick() are package-visible so the reply tests reuse them.
 */
package com.zalleno.ifs.android.activity;

import static com.zalleno.ifs.android.Screens.drag;
import static com.zalleno.ifs.android.Screens.serverDown;
import static com.zalleno.ifs.android.Screens.text;
import static com.zalleno.ifs.android.Screens.waitUntil;
import static com.zalleno.ifs.android.activity.OnLineQuestMainActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.IntStream;

import android.app.Activity;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QuestActivityTest {
	/**
	 * JUnit makes a new instance per test, so this holds the question count from before each test;
	 * tearDown and the index of the new question depend on it.
	 */
	private final int questions = Question.QUESTIONS.size();

	@Before
	public void setUp() {
		Screens.server();
		Screens.signIn(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		// Removing at index questions again and again drops each question the test appended, until
		// only the original ones are left.
		while (Question.QUESTIONS.size() > questions) {
			Question.QUESTIONS.remove(questions);
		}
	}

	static void copyPicture(File to) throws Exception {
		// The path is relative to the working directory. REPLACE_EXISTING lets the same camera
		// output or album file be written more than once.
		Files.copy(Paths.get("stubs/server/files/q1a.png"), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/** Puts count pictures into the phone's album. */
	static void album(int count) throws Exception {
		// The PICTURES list is shared, so it is cleared before refilling. album(3), for example,
		// lists album0.png to album2.png from the cache directory, and album(0) leaves the album
		// empty.
		Robolectric.setupContentProvider(Screens.Media.class, MediaStore.AUTHORITY);
		Screens.Media.PICTURES.clear();
		for (int i = 0; i < count; i++) {
			File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album" + i + ".png");
			copyPicture(picture);
			Screens.Media.PICTURES.add(picture.getPath());
		}
	}

	/** Opens the screen from started for a result, once its views are there. */
	static Activity open(ShadowActivity.IntentForResult started) throws Exception {
		// Loads the class named in the started intent's component; asSubclass throws if it is not
		// an Activity.
		return Robolectric.buildActivity(Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class),
				started.intent).setup().get();
	}

	/** Hands what screen returned back to from. */
	static void back(Activity screen, Activity from, ShadowActivity.IntentForResult started) {
		// The result code and intent are whatever screen passed to setResult, so this must run
		// after the tap that sets them.
		shadowOf(from).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/** Taps row of the list screen from started (a column, a livestock kind) and hands the choice back. */
	private static void choose(Activity from, int row) throws Exception {
		// Takes the next intent started for a result, so the tap that opens the chooser must come
		// just before this call.
		ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
		Activity chooser = open(started);
		ListView list = chooser.findViewById(R.id.lv_lanmu_list);
		// Waits until the chooser's list has loaded past the row, so getChildAt(row) is not null.
		waitUntil(() -> list.getChildCount() > row);
		list.performItemClick(list.getChildAt(row), row, 0);
		back(chooser, from, started);
	}

	/** Taps the selection flag of the picture at i in a grid or strip of pictures, once they are on screen, each with its thumbnail. */
	static void tick(AdapterView<?> pictures, int i) {
		// Waits until every visible cell shows its thumbnail, so the tap does not land on a cell
		// that is still loading.
		waitUntil(() -> pictures.getChildCount() > i && IntStream.range(0, pictures.getChildCount())
				.allMatch(c -> ((ImageView) pictures.getChildAt(c).findViewById(R.id.img)).getDrawable() != null));
		pictures.getChildAt(i).findViewById(R.id.select_flag_img).performClick();
	}

	@Test
	public void asksWithColumnKindTickedSymptomsAndThreePhotosThenBothListsShowIt() throws Exception {
		album(3);
		OnLineQuestMainActivity main = Robolectric.buildActivity(OnLineQuestMainActivity.class).setup().get();
		// The ask button starts QuestActivity with a plain startActivity, not for a result.
		main.findViewById(R.id.quest_img).performClick();
		QuestActivity quest = Robolectric.buildActivity(QuestActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		((EditText) quest.findViewById(R.id.content_edt)).setText("猪不吃食");
		quest.findViewById(R.id.lanmu_rel).performClick();
		choose(quest, 0);
		assertEquals("猪病门诊", text(quest.findViewById(R.id.lanmu_rel), R.id.lanmu_text));
		quest.findViewById(R.id.kind_rel).performClick();
		choose(quest, 0);
		View groups = quest.findViewById(R.id.kind_outtes_lin);
		waitUntil(() -> groups.findViewById(R.id.secnod_nest_gv) != null);
		// Kind row 0 adds one symptom group, with the group name and the kind as its title, and a
		// grid of symptoms; grid item 0 ticks the first symptom.
		assertEquals("呼吸道症状,猪", text(groups, R.id.kind_content_text));
		((AdapterView<?>) groups.findViewById(R.id.secnod_nest_gv)).performItemClick(null, 0, 0);

		// the camera, through the app's own photo path
		AdapterView<?> photos = quest.findViewById(R.id.photos_list);
		// Photo slot 0 opens the popup with the shot and pick actions.
		photos.performItemClick(null, 0, 0);
		quest.findViewById(R.id.shot_text).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(quest).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		copyPicture(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(quest).receiveResult(camera.intent, Activity.RESULT_OK, null);
		// the strip of recent photos
		View popup = quest.findViewById(R.id.upper_lin);
		// The popup hides after each photo action, and the next slot is only tapped once it has.
		waitUntil(() -> popup.getVisibility() == View.GONE);
		photos.performItemClick(null, 1, 0);
		tick(quest.findViewById(R.id.choose_photos_list), 0);
		// While photos are ticked in the strip, the shot button turns into a confirm button that
		// shows the count.
		assertEquals("选择(1)张", text(popup, R.id.shot_text));
		quest.findViewById(R.id.shot_text).performClick();
		// the album, through its preview
		waitUntil(() -> popup.getVisibility() == View.GONE);
		photos.performItemClick(null, 2, 0);
		quest.findViewById(R.id.pick_text).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(quest).getNextStartedActivityForResult();
		Activity album = open(pick);
		// The album screen counts the three pictures put in by album(3).
		assertEquals("有3张图片", text(album.findViewById(android.R.id.content), R.id.choosed_num_text));
		tick(album.findViewById(R.id.pics_gv), 2);
		album.findViewById(R.id.preview_text).performClick();
		ShadowActivity.IntentForResult previewing = shadowOf(album).getNextStartedActivityForResult();
		Activity preview = open(previewing);
		// The preview screen shows one ticked picture.
		assertEquals("1", text(preview.findViewById(android.R.id.content), R.id.tip_btn));
		preview.findViewById(R.id.done_text).performClick();
		// Results go back innermost first: preview to album, then album to the question screen.
		back(preview, album, previewing);
		back(album, quest, pick);
		// Three photos give four items, one more than the photos.
		assertEquals(4, photos.getAdapter().getCount());

		quest.findViewById(R.id.tv_right).performClick();
		waitUntil(quest::isFinishing);
		// Publishing is asynchronous, and the screen finishes once it has succeeded.
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		JsonObject asked = Question.QUESTIONS.get(questions);
		// The stored text is built from the group title, a newline, the ticked symptom followed by
		// a space, blank lines, and then the typed text.
		assertEquals("呼吸道症状,猪\n咳嗽 \n\n\n\n\n猪不吃食", asked.get("questionContent").getAsString());
		assertEquals("猪", asked.get("classifyName").getAsString());
		// The thumb field is a comma-separated list with one entry per uploaded photo.
		assertEquals(3, asked.get("thumb").getAsString().split(",").length);

		PullToRefreshListView all = main.findViewById(R.id.listView);
		drag(all, 300);
		// Dragging the main list down by 300 refreshes it. The count grows to the old question
		// count plus two, and the new question sits at position 1.
		waitUntil(() -> all.getRefreshableView().getAdapter().getCount() == questions + 2);
		assertEquals(asked.get("questionContent").getAsString(), ((Quest) all.getRefreshableView().getAdapter().getItem(1)).getQuestionContent());
		main.findViewById(R.id.id_tab_online_quest_mine).performClick();
		// The mine tab's first page must show the new question at row 1 as well.
		ListView mine = rows(OnLineQuestMainActivityTest.page(main, 0).findViewById(R.id.listView), 2);
		assertEquals(asked.get("questionContent").getAsString(), text(mine.getChildAt(1), R.id.context_text));
	}

	@Test
	public void anotherKindOrAColumnWithoutKindsDropsTheOldGroups() throws Exception {
		QuestActivity quest = Robolectric.buildActivity(QuestActivity.class).setup().get();
		((EditText) quest.findViewById(R.id.content_edt)).setText("猪不吃食");
		quest.findViewById(R.id.lanmu_rel).performClick();
		choose(quest, 0);
		ViewGroup groups = quest.findViewById(R.id.kind_outtes_lin);
		quest.findViewById(R.id.kind_rel).performClick();
		choose(quest, 0);
		// Kind row 0 gives two group children.
		waitUntil(() -> groups.getChildCount() == 2);
		quest.findViewById(R.id.kind_rel).performClick();
		choose(quest, 1);
		// The groups are replaced asynchronously, so the test waits for the count to change. It
		// must then be exactly 1, which shows the old groups were removed rather than added to.
		waitUntil(() -> groups.getChildCount() != 2);
		assertEquals(1, groups.getChildCount());
		assertEquals("产蛋异常,鸡", text(groups, R.id.kind_content_text));
		quest.findViewById(R.id.lanmu_rel).performClick();
		choose(quest, 3);
		// Column 3 has no kinds, so choosing it removes every group.
		assertEquals(0, groups.getChildCount());
		quest.findViewById(R.id.tv_right).performClick();
		waitUntil(quest::isFinishing);
		JsonObject asked = Question.QUESTIONS.get(questions);
		// With no groups, only the typed text is stored, and the classify name comes from the
		// column.
		assertEquals("猪不吃食", asked.get("questionContent").getAsString());
		assertEquals("养殖技术", asked.get("classifyName").getAsString());
	}

	@Test
	public void photoUploadCutOffSaysSoAndAsksAgainOnTheNextTap() throws Exception {
		// An empty album makes sure the only photo is the one from the camera.
		album(0);
		QuestActivity quest = Robolectric.buildActivity(QuestActivity.class).setup().get();
		((EditText) quest.findViewById(R.id.content_edt)).setText("猪不吃食");
		quest.findViewById(R.id.lanmu_rel).performClick();
		choose(quest, 3);
		((AdapterView<?>) quest.findViewById(R.id.photos_list)).performItemClick(null, 0, 0);
		quest.findViewById(R.id.shot_text).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(quest).getNextStartedActivityForResult();
		copyPicture(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(quest).receiveResult(camera.intent, Activity.RESULT_OK, null);
		// Resetting the toasts lets the wait below see only the toast from the failed upload.
		ShadowToast.reset();
		serverDown(() -> {
			quest.findViewById(R.id.tv_right).performClick();
			waitUntil(() -> ShadowToast.getLatestToast() != null);
		});
		assertEquals("上传失败请重试", ShadowToast.getTextOfLatestToast());
		// The progress dialog is dismissed after the failure, so the screen can be used again.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Once the server is back, the same tap uploads again and publishes with the one photo.
		quest.findViewById(R.id.tv_right).performClick();
		waitUntil(quest::isFinishing);
		assertEquals(1, Question.QUESTIONS.get(questions).get("thumb").getAsString().split(",").length);
	}

	@Test
	public void refusesEmptyTextNoColumnAndASixthPhoto() throws Exception {
		album(6);
		QuestActivity quest = Robolectric.buildActivity(QuestActivity.class).setup().get();
		// The empty text is checked before the column, and each later check only runs once the
		// earlier one passes.
		quest.findViewById(R.id.tv_right).performClick();
		assertEquals("请输入问题详情", ShadowToast.getTextOfLatestToast());
		((EditText) quest.findViewById(R.id.content_edt)).setText("猪不吃食");
		quest.findViewById(R.id.tv_right).performClick();
		assertEquals("请选择标签", ShadowToast.getTextOfLatestToast());

		AdapterView<?> photos = quest.findViewById(R.id.photos_list);
		photos.performItemClick(null, 0, 0);
		quest.findViewById(R.id.pick_text).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(quest).getNextStartedActivityForResult();
		Activity album = open(pick);
		for (int i = 0; i < 6; i++) {
			tick(album.findViewById(R.id.pics_gv), i);
		}
		// The sixth tick is refused with a toast, and the counter stays at 5.
		assertEquals("最多只能选择5张图片", ShadowToast.getTextOfLatestToast());
		assertEquals("5", ((TextView) album.findViewById(R.id.tip_btn)).getText().toString());
		album.findViewById(R.id.done_text).performClick();
		back(album, quest, pick);
		ShadowToast.reset();
		// Slot 5 would be a sixth photo, so the tap only shows the toast and the popup stays
		// hidden.
		photos.performItemClick(null, 5, 0);
		assertEquals("最多只能选择5张图片", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, quest.findViewById(R.id.upper_lin).getVisibility());
	}
}
