package com.zalleno.ifs.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import android.content.Context;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.zalleno.ifs.android.entity.User;
import com.zalleno.ifs.android.utils.SPUtils;
import com.zalleno.ifs.server.StubServer;

/** What the screen tests share: the server stand-in, and waiting for its answers on the main looper. */
public final class Screens {

	public static void server() {
		try {
			StubServer.start();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the main looper (its clock too) until done holds, for up to 10 s of real time. */
	public static void waitUntil(BooleanSupplier done) {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (done.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		fail("timed out");
	}

	/** Signs the seed user 13800138000 (password 123456) in, saving what LoginActivity saves. */
	public static User signIn(Context context) {
		JsonObject record = StubServer.seed("users").getAsJsonArray().get(0).getAsJsonObject();
		record.addProperty("token", "token-" + record.get("userId").getAsString());
		User user = StubServer.GSON.fromJson(record, User.class);
		SPUtils.setObject(context, "user", user);
		SPUtils.put(context, "userId", user.getUserId());
		SPUtils.put(context, "token", user.getToken());
		SPUtils.put(context, "userPhone", user.getUserPhone());
		SPUtils.put(context, "passwordMing", "123456");
		SPUtils.put(context, "password", record.get("password").getAsString());
		return user;
	}
}
