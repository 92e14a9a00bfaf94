/*
 * Helpers shared by the Robolectric screen tests. They start and stop StubServer, run the paused
 * main looper until a reply or condition arrives, read view text, dispatch touch gestures, save a
 * signed-in user and provide a content provider for the media store. waitUntil is the loop the
 * other waits build on: answered polls the request queue, and next polls the shadow activity for a
 * started intent. Tests call server before building an activity, because screens send requests
 * while they are set up.
 */
package com.zalleno.ifs.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalleno.ifs.android.db.DatabaseHelper;
import com.zalleno.ifs.android.entity.User;
import com.zalleno.ifs.android.request.RequestManager;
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

	/** Runs cutOff with the server stand-in down, as when the connection drops, and brings it back after. */
	public static void serverDown(Runnable cutOff) {
		// The server is stopped before the try and restarted in finally, so it is running again
		// even when an assertion inside cutOff fails.
		StubServer.stop();
		try {
			cutOff.run();
		} finally {
			server();
		}
	}

	/** Runs the main looper (its clock too) until done holds, for up to 10 s of real time. */
	public static void waitUntil(BooleanSupplier done) {
		// Each round advances looper time by 100 ms and then sleeps 50 ms of real time. The sleep
		// lets request threads answer, and the next idle runs the callbacks they posted. The
		// condition is checked only after an idle, so a condition that already holds still costs
		// one 100 ms advance.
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
		// Reached only when done held in none of the 200 rounds; fail throws AssertionError here.
		fail("timed out");
	}

	/** Waits until every request the app has queued is answered: the queue lets go of a request once its reply is handled. */
	public static void answered() {
		waitUntil(() -> {
			// A one-element array, because a lambda can change the contents of an effectively
			// final variable but not the variable itself.
			int[] open = { 0 };
			// cancelAll with a filter is used here to visit every request the queue still holds.
			RequestManager.getRequestQueue().cancelAll(request -> {
				open[0]++;
				return false; // counted, not cancelled
			});
			return open[0] == 0;
		});
	}

	/** The next screen the activity starts, once the server's answer has let it. */
	public static Intent next(Activity activity) {
		final Intent[] next = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so the assignment keeps the one
		// found; another poll would not see it again.
		waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/** The text of the TextView id under parent. */
	public static String text(View parent, int id) {
		// Throws ClassCastException if the view is not a TextView, and NullPointerException if no
		// view under parent has the id.
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	public static String text(Activity screen, int id) {
		// Searches from the decor view, so any id in the window resolves.
		return text(screen.getWindow().getDecorView(), id);
	}

	/** Forgets the database helper, as a new start of the app does. */
	public static void newProcess() throws Exception {
		// Sets the private static field instance to null by reflection; the null receiver works
		// because the field is static. Throws NoSuchFieldException if the field does not exist.
		Field instance = DatabaseHelper.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/** A finger put on the middle of view, moved dy pixels (down when positive) and lifted, as a user scrolls or pulls a list. */
	public static void drag(View view, int dy) {
		long down = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		float y = view.getHeight() / 2f;
		// At least two moves, otherwise one per 50 px. For example, dy = 300 gives 6 moves at
		// y+50, y+100 … y+300, and dy = -30 gives 2 moves at y-15 and y-30 (integer division).
		int steps = Math.max(2, Math.abs(dy) / 50);
		// Every event carries the same down time, which ties the events together as one gesture.
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// slowly (a step each 300 ms), so that the list does not fling on
		for (int i = 1; i <= steps; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 300, MotionEvent.ACTION_MOVE, x, y + dy * i / steps, 0));
		}
		// The lift comes 300 ms after the last move, at the same full offset.
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + steps * 300 + 300, MotionEvent.ACTION_UP, x, y + dy, 0));
		// Runs what the gesture posted to the main looper, so callers can check the result
		// straight away.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Signs the seed user 13800138000 (password 123456) in, saving what LoginActivity saves. */
	public static User signIn(Context context) {
		// Uses the first record of the users seed. Its token is "token-" plus its userId; a userId
		// of 7 gives token-7.
		JsonObject record = StubServer.seed("users").getAsJsonArray().get(0).getAsJsonObject();
		record.addProperty("token", "token-" + record.get("userId").getAsString());
		User user = StubServer.GSON.fromJson(record, User.class);
		// Writes the same preference keys the app reads for a session. passwordMing gets the
		// literal 123456, while password gets the seed record's own password field.
		SPUtils.setObject(context, "user", user);
		SPUtils.put(context, "userId", user.getUserId());
		SPUtils.put(context, "token", user.getToken());
		SPUtils.put(context, "userPhone", user.getUserPhone());
		SPUtils.put(context, "passwordMing", "123456");
		SPUtils.put(context, "password", record.get("password").getAsString());
		return user;
	}

	/** The phone's media store as these screens use it: the album's pictures (DATA), and the scan of a
	 * new file (the camera's output), which gives the file's own uri back. */
	public static class Media extends ContentProvider {
		/**
		 * A static list that every query reads; tests add paths to it before a screen queries.
		 */
		public static final List<String> PICTURES = new ArrayList<String>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// Ignores uri, selection and sort order, and returns one row per entry of PICTURES, in
			// list order. Each row holds a single value, so projection must name exactly one
			// column (such as DATA), or addRow throws.
			MatrixCursor cursor = new MatrixCursor(projection);
			for (String path : PICTURES) {
				cursor.addRow(new Object[] { path });
			}
			return cursor;
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle scanned = new Bundle();
			// Reads arg as a file path and returns its file: uri under EXTRA_STREAM, whatever
			// method is named.
			scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return scanned;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}
}
