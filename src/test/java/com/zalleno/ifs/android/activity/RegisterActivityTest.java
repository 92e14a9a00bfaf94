/*
 * Robolectric tests for RegisterActivity, whose "type" extra chooses between registering,
 * recovering a forgotten password and changing the password. Each flow asks for an SMS code, reads
 * it from the stub Sms.CODES, and submits it with the new password. The tests then check the
 * stored preferences, the stub Users.ALL list and what the login screen does next. Users.ALL is
 * copied before each test and put back after it, because registering adds an account and a
 * password change edits one in place.
 */
package com.zalleno.ifs.android.activity;

import static com.zalleno.ifs.android.Screens.next;
import static com.zalleno.ifs.android.Screens.text;
import static com.zalleno.ifs.android.Screens.waitUntil;
import static com.zalleno.ifs.android.activity.LoginActivityTest.hint;
import static com.zalleno.ifs.android.activity.LoginActivityTest.logIn;
import static com.zalleno.ifs.android.activity.LoginActivityTest.open;
import static com.zalleno.ifs.android.activity.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.zalleno.ifs.android.R;
import com.zalleno.ifs.android.Screens;
import com.zalleno.ifs.android.utils.SPUtils;
import com.zalleno.ifs.android.utils.SecurityUtil;
import com.zalleno.ifs.server.Sms;
import com.zalleno.ifs.server.Users;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
	private final List<JsonObject> accounts = new ArrayList<JsonObject>();

	@Before
	public void setUp() {
		Screens.server();
		for (JsonObject user : Users.ALL) {
			// Deep copies keep the snapshot apart from in-place edits such as the password change
			// checked in the last test.
			accounts.add(user.deepCopy());
		}
	}

	@After
	public void tearDown() {
		// Clearing and refilling undoes both added accounts and edited ones.
		Users.ALL.clear();
		Users.ALL.addAll(accounts);
	}

	private static RegisterActivity screen(int type) {
		// Builds the screen directly with the given type, without the screen that would normally
		// start it.
		return Robolectric.buildActivity(RegisterActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				RegisterActivity.class).putExtra("type", type)).setup().get();
	}

	/** Asks for the SMS code, fills it in with the new password and submits. */
	private static void submit(RegisterActivity screen, String phone, String password) {
		// The phone must be typed before the code is requested, since the code is sent to that
		// number and stored under it in Sms.CODES.
		type(screen, R.id.et_account, phone);
		screen.findViewById(R.id.get_verify_code_btn).performClick();
		// The toast names the phone, which confirms the code was sent to the number just typed.
		waitUntil(() -> ("验证码已发送至" + phone).equals(ShadowToast.getTextOfLatestToast()));
		type(screen, R.id.et_verify_code, Sms.CODES.get(phone));
		type(screen, R.id.et_password, password);
		type(screen, R.id.et_password_confirm, password);
		screen.findViewById(R.id.btn_register).performClick();
	}

	@Test
	public void registerLogsInAndOpensMain() {
		LoginRegisterActivity first = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
		first.findViewById(R.id.btn_register).performClick();
		RegisterActivity register = open(RegisterActivity.class, first);
		assertEquals("用户注册", text(register, R.id.tv_title));
		submit(register, "13900139000", "abcdef");
		// Registration goes straight to MainActivity and closes both the register screen and the
		// screen that opened it.
		assertEquals(MainActivity.class.getName(), next(register).getComponent().getClassName());
		assertTrue(register.isFinishing() && first.isFinishing());
		// The new account is the last one in Users.ALL, and its id is saved as the signed-in user.
		assertEquals(Users.ALL.get(Users.ALL.size() - 1).get("userId").getAsString(), SPUtils.get(register, "userId", ""));
		assertEquals("13900139000", SPUtils.get(register, "userPhone", ""));
		// The password is saved as the SHA digest of its MD5 digest, never as typed.
		assertEquals(SecurityUtil.encryptToSHA(SecurityUtil.encryptMD5("abcdef")), SPUtils.get(register, "password", ""));
	}

	@Test
	public void badFieldsShowToastsAndTheServerRefuses() {
		RegisterActivity register = screen(RegisterActivity.TYPE_REG);
		// Each row holds phone, password, confirmation, code and the toast expected. Every row
		// fixes the previous error, so the rows also show the order of the checks; for example,
		// the two-digit code "12" fails the four-digit length check.
		String[][] cases = { { "", "", "", "", "请输入手机号" }, { "12345", "", "", "", "请输入正确格式的手机号" },
				{ "13900139000", "", "", "", "请输入密码" }, { "13900139000", "abcdef", "", "", "请输入确认密码" },
				{ "13900139000", "abcdef", "abcdeg", "", "两次密码输入不一致" },
				{ "13900139000", "abcdef", "abcdef", "", "请输入验证码" },
				{ "13900139000", "abcdef", "abcdef", "12", "请输入4位长度的验证码" } };
		for (String[] c : cases) {
			type(register, R.id.et_account, c[0]);
			type(register, R.id.et_password, c[1]);
			type(register, R.id.et_password_confirm, c[2]);
			type(register, R.id.et_verify_code, c[3]);
			register.findViewById(R.id.btn_register).performClick();
			assertEquals(c[4], ShadowToast.getTextOfLatestToast());
		}
		// A four-digit code passes the local checks, so the wrong code is refused by the server
		// and shown through hint().
		type(register, R.id.et_verify_code, "0000");
		register.findViewById(R.id.btn_register).performClick();
		waitUntil(() -> "验证码错误".equals(hint()));
		type(register, R.id.et_account, "13800138000");
		// A phone that is already registered is refused when the code is requested, before
		// anything is submitted.
		register.findViewById(R.id.get_verify_code_btn).performClick();
		waitUntil(() -> "该手机号已注册".equals(hint()));
		assertFalse(register.isFinishing());
	}

	/** The password the login screen fills in when it opens. */
	private static String filledPassword() {
		// Opens a fresh login screen and reads the password it fills in by itself.
		return text(Robolectric.buildActivity(LoginActivity.class).setup().get(), R.id.et_password);
	}

	@Test
	public void forgottenPasswordIsReplaced() {
		// Stores a remembered plain password, so the test can check that recovering the password
		// clears it.
		SPUtils.put(RuntimeEnvironment.getApplication(), "passwordMing", "123456");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.forget_pwd_text).performClick();
		RegisterActivity reset = open(RegisterActivity.class, login);
		assertEquals("找回密码", text(reset, R.id.tv_title));
		submit(reset, "13800138000", "654321");
		waitUntil(reset::isFinishing);
		assertEquals("密码找回成功,请重新登录", ShadowToast.getTextOfLatestToast());
		assertEquals("", filledPassword());
		// The old password must now be refused and the new one accepted.
		logIn(login, "13800138000", "123456");
		waitUntil(() -> "密码错误".equals(hint()));
		logIn(login, "13800138000", "654321");
		assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
	}

	@Test
	public void changePasswordKeepsTheAccountAndSignsOut() {
		Screens.signIn(RuntimeEnvironment.getApplication());
		RegisterActivity modify = screen(RegisterActivity.TYPE_MODIFY);
		assertEquals("修改密码", text(modify, R.id.tv_title));
		assertEquals("13800138000", text(modify, R.id.et_account));
		// In change mode the phone comes from the signed-in account, and the field is disabled.
		assertFalse(modify.findViewById(R.id.et_account).isEnabled());
		submit(modify, "13800138000", "654321");
		waitUntil(modify::isFinishing);
		assertEquals("密码修改成功,请重新登录", ShadowToast.getTextOfLatestToast());
		// After the change the stored user and password are cleared, which signs the user out.
		assertEquals("", SPUtils.get(modify, "user", ""));
		assertEquals("", SPUtils.get(modify, "password", ""));
		assertEquals("", filledPassword());
		// The first stored account now holds the hash of the new password.
		assertEquals(SecurityUtil.encryptToSHA(SecurityUtil.encryptMD5("654321")), Users.ALL.get(0).get("password").getAsString());
	}
}
