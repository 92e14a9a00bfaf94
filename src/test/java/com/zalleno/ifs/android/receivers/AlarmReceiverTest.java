/*
 * Schedules alarms through AppUtil.setAlarm and fires them with Robolectric's alarm manager
 * shadow. When an alarm fires, a toast shows its content, and a notification is posted under the
 * request code. Tapping that notification opens MainActivity with the content as alarm_content.
 * Setting a second alarm under the same request code must make the firing alarm carry the later
 * content.
 */
package com.zalleno.ifs.android.receivers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.zalleno.ifs.android.activity.MainActivity;
import com.zalleno.ifs.android.utils.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {

	@Test
	public void alarmShowsToastAndNotificationWhoseTapOpensMainActivity() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// 7 is passed as the request code and is the id the notification is looked up by below.
		AppUtil.setAlarm(app, 7, "IFS养殖", "猪瘟疫苗", "", "2030-01-10");
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// Firing sends the scheduled PendingIntent; idling the main looper lets the broadcast
		// reach the receiver and show its toast.
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("猪瘟疫苗", ShadowToast.getTextOfLatestToast());

		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(7);
		assertEquals("IFS养殖", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("猪瘟疫苗", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// Sending the content intent acts as the tap; the started activity is read from the
		// application's shadow.
		n.contentIntent.send();
		Intent tap = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals("猪瘟疫苗", tap.getStringExtra("alarm_content"));
	}

	@Test
	public void alarmSetAgainUnderItsRequestCodeShowsTheNewContent() {
		Application app = RuntimeEnvironment.getApplication();
		AppUtil.setAlarm(app, 8, "IFS养殖", "猪瘟疫苗", "", "2030-01-10");
		// Because the request code is the same, the second call replaces or updates the first
		// alarm's intent, so the alarm that fires shows 驱虫, not 猪瘟疫苗.
		AppUtil.setAlarm(app, 8, "IFS养殖", "驱虫", "", "2030-01-12");
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("驱虫", ShadowToast.getTextOfLatestToast());
	}
}
