/*
 * Robolectric tests for the personal-info screen. They edit each profile row through its alert
 * dialog, the gender dialog and the province/city wheels, then save with the title bar's right
 * button. The results are checked in the stub server's user record and in a freshly opened screen.
 * The server handler's state carries across tests, so tearDown writes the seed user back through
 * the same handler the tests query. The avatar tests answer the camera, gallery and crop requests
 * with ShadowActivity.receiveResult, writing PNG files to the Uris the activity asked for.
 */
package com.zalleno.ifs.android.activity;

import static com.zalleno.ifs.android.Screens.text;
import static com.zalleno.ifs.android.Screens.waitUntil;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.org.octopus.wheelview.widget.WheelView;

import com.google.gson.JsonObject;
import com.soundcloud.android.crop.Crop;
import com.soundcloud.android.crop.CropImageActivity;
import com.zalleno.ifs.android.R;
import com.zalleno.ifs.android.Screens;
import com.zalleno.ifs.android.entity.User;
import com.zalleno.ifs.android.fragment.SelfFragmentTest;
import com.zalleno.ifs.android.utils.SPUtils;
import com.zalleno.ifs.server.StubServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PersonalInfoActivityTest {

	@Before
	public void setUp() {
		// Every test relies on the server setup having run before signIn, and on the app being
		// signed in when the screen opens.
		Screens.server();
		Screens.signIn(RuntimeEnvironment.getApplication());
	}

	/** The seed user's profile back on the server. */
	@After
	public void tearDown() throws Exception {
		// Undoes the profile edits by sending the first seed user back as an "update", so the next
		// test opens the seed profile again.
		server("update", StubServer.seed("users").getAsJsonArray().get(0).getAsJsonObject());
	}

	/**
	 * Sends a call straight to the server-side User handler, skipping the app and its network
	 * layer; the entity User is imported, hence the qualified name. A handler result that is not a
	 * JsonObject fails the cast.
	 */
	private static JsonObject server(String action, JsonObject params) throws Exception {
		StubServer.Call call = new StubServer.Call();
		call.action = action;
		call.params = params;
		return (JsonObject) new com.zalleno.ifs.server.User().handle(call);
	}

	private static PersonalInfoActivity open() {
		// Uses the intent that tapping the info row on the Me tab started, runs the
		// create-start-resume setup, and treats a non-empty alias as the sign that the profile has
		// loaded.
		PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class, SelfFragmentTest.open(R.id.info_lin)).setup().get();
		waitUntil(() -> text(info, R.id.alias_text).length() > 0);
		return info;
	}

	private static File png(File file) throws Exception {
		file.getParentFile().mkdirs();
		// A blank 40x40 RGB image; the avatar check at the end of the camera test relies on the
		// width 40. The parent directories are created first because the activity's output Uri may
		// point into a folder that does not exist yet.
		ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "png", file);
		return file;
	}

	/** The dialog's listener runs from the main looper. */
	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Without draining the looper, the assertions after a click would run before the button's
		// handler.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void profileRowsAreEditedSavedAndShownAgain() throws Exception {
		PersonalInfoActivity info = open();
		// The title, phone, gender and area shown here come from the seed user.
		assertEquals("个人资料", text(info, R.id.tv_title));
		assertEquals("13800138000", text(info, R.id.phone_text));
		assertEquals("女", text(info, R.id.gender_text));
		assertEquals("河南省 郑州市", text(info, R.id.area_text));

		// Each pair is a clickable row and its text view, and values[i] is typed into rows[i]'s
		// dialog.
		int[][] rows = { { R.id.alias_rel, R.id.alias_text }, { R.id.phone_rel, R.id.phone_text },
				{ R.id.signature_rel, R.id.signature_text }, { R.id.company_rel, R.id.company_text },
				{ R.id.address_rel, R.id.address_text }, { R.id.name_rel, R.id.name_text },
				{ R.id.industry_rel, R.id.industry_text }, { R.id.email_rel, R.id.email_text } };
		String[] values = { "老张", "13900139001", "养猪二十年", "洛阳牧场", "洛阳市西工区", "张老三", "肉牛养殖", "laozhang@example.com" };
		for (int i = 0; i < rows.length; i++) {
			info.findViewById(rows[i][0]).performClick();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			((EditText) dialog.findViewById(R.id.edt)).setText(values[i]);
			click(dialog, DialogInterface.BUTTON_POSITIVE);
		}
		info.findViewById(R.id.gender_rel).performClick();
		// The gender dialog's negative button switches the seed's female setting to male; the
		// server later stores userSex "0" and the reopened screen shows male.
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		info.findViewById(R.id.area_rel).performClick();
		((WheelView) info.findViewById(R.id.wheel_province)).setCurrentItem(2);
		((WheelView) info.findViewById(R.id.wheel_city)).setCurrentItem(1);
		// Province item 2 and city item 1 give the area text checked on the next line.
		info.findViewById(R.id.wheel_select_done).performClick();
		assertEquals("广东省 深圳市", text(info, R.id.area_text));

		// Saving is asynchronous. The label turning to the edit label means the save finished, the
		// rows stopped being clickable and their arrows were hidden. A second tap puts the screen
		// back in edit mode.
		info.findViewById(R.id.tv_right).performClick();
		waitUntil(() -> text(info, R.id.tv_right).equals("编辑"));
		assertFalse(info.findViewById(R.id.alias_rel).isClickable());
		assertEquals(View.INVISIBLE, info.findViewById(R.id.arrow_alias).getVisibility());
		info.findViewById(R.id.tv_right).performClick();
		assertEquals("保存", text(info, R.id.tv_right));
		assertTrue(info.findViewById(R.id.alias_rel).isClickable());

		JsonObject account = new JsonObject();
		account.addProperty("userPhone", "13800138000");
		// The lookup still sends the original phone, yet the record it returns already carries the
		// edited phone, gender and region.
		JsonObject stored = server("info", account);
		assertEquals("13900139001", stored.get("userPhone").getAsString());
		assertEquals("0", stored.get("userSex").getAsString());
		assertEquals("广东省 深圳市", stored.get("regionName").getAsString());
		// A second screen must read every edited value back, which proves they were stored and not
		// just kept in the first screen's views.
		PersonalInfoActivity again = open();
		for (int i = 0; i < rows.length; i++) {
			assertEquals(values[i], text(again, rows[i][1]));
		}
		assertEquals("男", text(again, R.id.gender_text));
		assertEquals("广东省 深圳市", text(again, R.id.area_text));
	}

	@Test
	public void profileChangedOnTheServerIsShownAndKept() throws Exception {
		JsonObject changed = new JsonObject();
		changed.addProperty("userId", "1001");
		changed.addProperty("company", "洛阳牧场");
		changed.addProperty("email", "laozhang@example.com");
		changed.addProperty("userSex", "0");
		// The server record is changed before the screen opens, so the screen must show server
		// values and not an older cached profile.
		server("update", changed);
		PersonalInfoActivity info = open();
		assertEquals(asList("洛阳牧场", "laozhang@example.com", "男"),
				asList(text(info, R.id.company_text), text(info, R.id.email_text), text(info, R.id.gender_text)));
		// The refreshed profile is also written into the "user" preference object.
		assertEquals("洛阳牧场", SPUtils.getObject(info, "user", User.class).getCompany());
	}

	@Test
	public void cameraPhotoIsCroppedUploadedSavedAndShownOnTheMeTab() throws Exception {
		// Registers Screens.Media under the MediaStore authority so the activity's media queries
		// resolve under Robolectric.
		Robolectric.setupContentProvider(Screens.Media.class, MediaStore.AUTHORITY);
		PersonalInfoActivity info = open();
		info.findViewById(R.id.avater_rel).performClick();
		// The avatar row opens the shot/pick popup.
		assertEquals(View.VISIBLE, info.findViewById(R.id.upper_lin).getVisibility());
		info.findViewById(R.id.shot_text).performClick();
		ShadowActivity screen = shadowOf(info);
		Intent camera = screen.getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera writes its photo to the EXTRA_OUTPUT Uri, so the test puts the PNG there and
		// answers RESULT_OK with no data intent.
		png(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		screen.receiveResult(camera, Activity.RESULT_OK, null);

		// The crop activity writes the square to the output it was given and returns that Uri.
		Intent crop = screen.getNextStartedActivityForResult().intent;
		// The photo then goes to the crop activity: its data Uri is the source and its
		// EXTRA_OUTPUT is the destination.
		assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
		Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Files.copy throws if the destination already exists.
		Files.copy(new File(crop.getData().getPath()).toPath(), new File(output.getPath()).toPath());
		screen.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
		// The cropped image is uploaded, and the toast reminds the user to tap save at the top
		// right.
		waitUntil(() -> ShadowToast.showedToast("上传成功,别忘了点右上角保存哟!"));
		// The new avatar only reaches the Me tab after saving.
		info.findViewById(R.id.tv_right).performClick();
		waitUntil(() -> text(info, R.id.tv_right).equals("编辑"));

		ImageView avatar = (ImageView) SelfFragmentTest.me().findViewById(R.id.avater_img);
		// The width 40 shows that the bitmap on the Me tab is the uploaded picture.
		waitUntil(() -> avatar.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 40);
	}

	@Test
	public void galleryPictureGoesToTheCropAndACropErrorIsShown() throws Exception {
		PersonalInfoActivity info = open();
		info.findViewById(R.id.avater_rel).performClick();
		info.findViewById(R.id.pick_text).performClick();
		ShadowActivity screen = shadowOf(info);
		Intent pick = screen.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// A gallery pick answers with a file Uri in the data intent, not through EXTRA_OUTPUT.
		File picked = png(new File(info.getFilesDir(), "picked.png"));
		screen.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

		Intent crop = screen.getNextStartedActivityForResult().intent;
		// Crop.Extra.ERROR
		screen.receiveResult(crop, Crop.RESULT_ERROR, new Intent().putExtra("error", new IllegalStateException("图片太小")));
		// A crop error carries a Throwable under "error", and the screen toasts its message.
		assertTrue(ShadowToast.showedToast("图片太小"));
	}
}
