/*
 * Covers the entry screens: which screens the two buttons open, what a successful login stores and
 * starts, and the hints for bad input and server errors. setUp starts the stub server and a fresh
 * process before each test. The helpers open the next screen, type into fields, press login and
 * read the latest dialog. MyDiaryActivityTest reuses them.
 */
package com.zalleno.ifs.android.activity;

import static com.zalleno.ifs.android.Screens.next;
import static com.zalleno.ifs.android.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.zalleno.ifs.android.R;
import com.zalleno.ifs.android.Screens;
import com.zalleno.ifs.android.db.dao.LoggerDao;
import com.zalleno.ifs.android.utils.SPUtils;
import com.zalleno.ifs.android.utils.SecurityUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Before
	public void setUp() throws Exception {
		Screens.server();
		Screens.newProcess();
	}

	/**
	 * Builds and sets up the screen that from asked to start, taken with Screens.next.
	 */
	static <T extends Activity> T open(Class<T> screen, Activity from) {
		return Robolectric.buildActivity(screen, next(from)).setup().get();
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static String hint() {
		// Reads the latest AlertDialog, so each check sees only the message from the most recent
		// attempt.
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	static void logIn(LoginActivity login, String phone, String password) {
		type(login, R.id.et_account, phone);
		type(login, R.id.et_password, password);
		login.findViewById(R.id.btn_login).performClick();
	}

	@Test
	public void loginRegisterButtonsOpenLoginAndRegister() {
		LoginRegisterActivity first = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
		first.findViewById(R.id.btn_login).performClick();
		assertEquals(LoginActivity.class.getName(), next(first).getComponent().getClassName());
		first.findViewById(R.id.btn_register).performClick();
		Intent register = next(first);
		assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
		assertEquals(RegisterActivity.TYPE_REG, register.getIntExtra("type", -1));
	}

	@Test
	public void loginSavesTheUserSetsTagsWritesTheDiaryAndOpensMain() throws Exception {
		LoginRegisterActivity first = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
		first.findViewById(R.id.btn_login).performClick();
		LoginActivity login = open(LoginActivity.class, first);
		// Push is stopped first, so the assertFalse further down shows that logging in resumes it.
		JPushInterface.stopPush(login);
		logIn(login, "13800138000", "123456");
		assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
		// Both entry screens finish, so leaving the main screen does not lead back to them.
		assertTrue(login.isFinishing() && first.isFinishing());
		assertEquals("1001", SPUtils.get(login, "userId", ""));
		assertEquals("token-1001", SPUtils.get(login, "token", ""));
		assertEquals("13800138000", SPUtils.get(login, "userPhone", ""));
		assertEquals("", SPUtils.get(login, "passwordMing", "")); // no plain password kept, none put back in the form
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("13800138000", Screens.text(again, R.id.et_account));
		assertEquals("", Screens.text(again, R.id.et_password));
		// Only a digest is kept: the SHA of the MD5 of the typed password.
		assertEquals(SecurityUtil.encryptToSHA(SecurityUtil.encryptMD5("123456")), SPUtils.get(login, "password", ""));
		assertFalse(JPushInterface.isPushStopped(login));
		// Tags are set asynchronously, so the test waits until push_tag holds the user id.
		waitUntil(() -> "1001".equals(SPUtils.get(login, "push_tag", "")));
		assertEquals("yes", SPUtils.get(login, "have_set_tag", ""));
		// The diary entry is read only after Screens.newProcess, as a later launch of the app
		// would see it.
		Screens.newProcess();
		assertEquals(" 登录系统", new LoggerDao(login).getAll().get(0).getAction());
	}

	@Test
	public void badInputShowsHintsAndTheServerSaysWhatIsWrong() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Each case is a phone, a password and the expected hint. They cover an empty phone, ten
		// digits, a wrong leading digit, an empty password and a five-character password, all
		// caught before any request.
		String[][] cases = { { "", "123456", "请输入手机号码" }, { "1380013800", "123456", "请输入11位手机号码" },
				{ "23800138000", "123456", "请检查手机号码格式" }, { "13800138000", "", "请输入密码" },
				{ "13800138000", "12345", "密码长度不能少于6位" } };
		for (String[] c : cases) {
			logIn(login, c[0], c[1]);
			assertEquals(c[2], hint());
		}
		// This input passes the local checks, so the hint comes from the server's answer and has
		// to be waited for.
		logIn(login, "13800138000", "654321");
		waitUntil(() -> "密码错误".equals(hint()));
		logIn(login, "13900139999", "123456");
		waitUntil(() -> "该用户不存在".equals(hint()));
		// A failed login leaves the screen open.
		assertFalse(login.isFinishing());
	}
}
