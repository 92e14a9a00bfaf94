/*
 * Turns an alarm broadcast into a long toast and a notification. Tapping the notification opens
 * MainActivity with the alarm content passed as an extra. Title, text and sub text come from the
 * intent extras, and any that are empty are left off the notification.
 */
package com.zalleno.ifs.android.receivers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.zalleno.ifs.android.R;
import com.zalleno.ifs.android.activity.MainActivity;

public class AlarmReceiver extends BroadcastReceiver {

    public static final String ALARM_ACTION = "com.zalleno.ifs.android.alarm";
    /**
     * Extra keys the sender must use. A value stored under any other name is not read.
     */
    public static final String ALARM_EXTRA_CONTENT_KEY = "alarm_content";
    public static final String ALARM_EXTRA_TITLE_KEY = "alarm_title";
    public static final String ALARM_EXTRA_SUB_CONTENT_KEY = "alarm_sub_content";
    public static final String ALARM_EXTRA_REQUEST_ID = "request_id";
    private NotificationManager manager;

    @Override
    public void onReceive(Context context, Intent intent) {
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String alarmTitle = intent.getStringExtra(ALARM_EXTRA_TITLE_KEY);
        String alarmContent = intent.getStringExtra(ALARM_EXTRA_CONTENT_KEY);
        String subText = intent.getStringExtra(ALARM_EXTRA_SUB_CONTENT_KEY);
        // The id is used both as the PendingIntent request code and as the notification id. Alarms
        // with different ids therefore stay as separate notifications, while a repeated id
        // replaces the earlier one. A missing id defaults to -1, so all alarms without one share
        // it.
        int id = intent.getIntExtra(ALARM_EXTRA_REQUEST_ID, -1);
        showToast(context, alarmContent);

        Intent playIntent = new Intent(context, MainActivity.class);
        playIntent.putExtra(ALARM_EXTRA_CONTENT_KEY, alarmContent);
        // FLAG_UPDATE_CURRENT puts the new content extra into any existing PendingIntent with the
        // same request code, so a tap never opens old content.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, playIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        if (!TextUtils.isEmpty(alarmTitle)) {
            builder.setContentTitle(alarmTitle);
        }
        if (!TextUtils.isEmpty(alarmContent)) {
            builder.setContentText(alarmContent);
        }
        if (!TextUtils.isEmpty(subText)) {
            builder.setSubText(subText);
        }

        // DEFAULT_ALL uses the system's default sound, vibration and lights. With auto-cancel off,
        // the notification stays after it is tapped.
        builder.
                setSmallIcon(R.drawable.ic_launcher).
                setDefaults(Notification.DEFAULT_ALL).
                setContentIntent(pendingIntent).
                setAutoCancel(false);

        manager.notify(id, builder.build());
    }

    private void showToast(Context context, String alarmContent) {
        Toast.makeText(context, alarmContent, Toast.LENGTH_LONG).show();
    }
}
