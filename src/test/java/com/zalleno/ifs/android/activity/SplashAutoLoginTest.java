/*
 * Checks the automatic login that SplashActivity attempts for a user saved by Screens.signIn. When
 * the saved password is accepted, the splash screen goes to MainActivity and the new token is kept
 * both in ClientData.token and in SPUtils. When the server refuses the password or cannot be
 * reached, it falls back to LoginRegisterActivity and finishes.
 */
package com.zalleno.ifs.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalleno.ifs.android.Screens;
import com.zalleno.ifs.android.utils.ClientData;
import com.zalleno.ifs.android.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashAutoLoginTest {

	@Test
	public void savedUserLogsInAutomaticallyAtTheNextLaunch() {
		Screens.server();
		Screens.signIn(RuntimeEnvironment.getApplication());
		// Dropping the token from preferences and from memory means any token found afterwards
		// must have come from the automatic login, not from signIn.
		SPUtils.remove(RuntimeEnvironment.getApplication(), "token");
		ClientData.token = null;
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(MainActivity.class.getName(), Screens.next(splash).getComponent().getClassName());
		assertEquals("token-1001", ClientData.token);
		// The login's token must also be written back to preferences, not only kept in memory.
		assertEquals("token-1001", SPUtils.get(splash, "token", ""));
	}

	@Test
	public void savedPasswordThatTheServerRefusesLeadsToLoginRegister() {
		Screens.server();
		Screens.signIn(RuntimeEnvironment.getApplication());
		// Only the saved password is overwritten, so the rest of signIn's saved data stays and the
		// refusal comes from the password alone.
		SPUtils.put(RuntimeEnvironment.getApplication(), "password", "changed-on-another-phone");
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(LoginRegisterActivity.class.getName(), Screens.next(splash).getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void autoLoginThatCannotReachTheServerLeadsToLoginRegister() {
		// Unlike the other two tests there is no Screens.server() call; the launch runs inside
		// serverDown, so the login request gets no answer.
		Screens.signIn(RuntimeEnvironment.getApplication());
		Screens.serverDown(() -> {
			SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
			assertEquals(LoginRegisterActivity.class.getName(), Screens.next(splash).getComponent().getClassName());
			assertTrue(splash.isFinishing());
		});
	}
}
