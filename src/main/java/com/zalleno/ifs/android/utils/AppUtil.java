/*
 * Gathers static Android helpers that share no state beyond the fixed device-state label table.
 * Alarms go through AlarmManager to AlarmReceiver broadcasts keyed by request code, so setAlarm
 * and cancelAlarm must build matching intents. Photo paths land in the directory chosen by
 * getCacheDirectory, which prefers external storage and falls back to the app's internal cache.
 * The rest check connectivity, write a text file, start a media scan and convert dp to pixels.
 */
package com.zalleno.ifs.android.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.media.MediaScannerConnection.OnScanCompletedListener;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;

import com.zalleno.ifs.android.receivers.AlarmReceiver;

import java.io.File;
import java.io.FileOutputStream;

public class AppUtil {
	
	/**
	 * Indexed by a device state code from 0 to 4, read directly by getDeviceState.
	 */
	private static String[] deviceState = new String[]{"关闭", "工作正常", "故障", "报警", "离线"};
	
	/**
	 * 检查网络是否正常
	 * @param context
	 * @return
	 */
	public static boolean isNetworkOk(Context context) {
		// True only when an active network exists and reports connected; no active network gives
		// null, which counts as offline.
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni != null && ni.isConnected()) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Schedules a one-shot broadcast to AlarmReceiver at the time TimeFormatUtils derives from
	 * alarmTimeStr, carrying the title, request id and two content strings as extras.
	 */
	public static void setAlarm(Context mContext, int requestCode, String extraTitle,
			String extraContent, String extraSubContent, String alarmTimeStr) {
		Intent intent = new Intent(mContext, AlarmReceiver.class);
		intent.setAction(AlarmReceiver.ALARM_ACTION);
		intent.putExtra(AlarmReceiver.ALARM_EXTRA_TITLE_KEY, extraTitle);
		intent.putExtra(AlarmReceiver.ALARM_EXTRA_REQUEST_ID, requestCode);
		intent.putExtra(AlarmReceiver.ALARM_EXTRA_CONTENT_KEY, extraContent);
		intent.putExtra(AlarmReceiver.ALARM_EXTRA_SUB_CONTENT_KEY, extraSubContent);
		intent.setClass(mContext, AlarmReceiver.class);
		
		long time = TimeFormatUtils.getAlarmLong(mContext, alarmTimeStr);
		
		// An existing PendingIntent for the same action, class and requestCode takes this
		// intent's extras.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(
				mContext, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
	   	// RTC_WAKEUP reads time as epoch milliseconds and wakes the device when it fires; set
	   	// replaces any alarm already scheduled with an equal PendingIntent.
	   	am.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
	}
	
	/**
	 * Rebuilds the intent with the same action, target class and request code that setAlarm used;
	 * extras are ignored when PendingIntents are matched, so this cancels the alarm set under that
	 * code.
	 */
	public static void cancelAlarm(Context mContext, int requestCode) {
		Intent intent = new Intent(mContext, AlarmReceiver.class);
		intent.setAction(AlarmReceiver.ALARM_ACTION);
		intent.setClass(mContext, AlarmReceiver.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(
				mContext, requestCode, intent, 0);
		AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
	   	am.cancel(pendingIntent);
	}
	
	/**
	 * Writes message to data.txt at the root of external storage, deleting any old copy first so
	 * the file holds only this message; bytes use the platform default charset and any failure is
	 * only printed.
	 */
	public static void writeToSdcard(String message) {
		String path = Environment.getExternalStorageDirectory().getPath() + "/data.txt";
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
		try (FileOutputStream fout = new FileOutputStream(file)) {
			byte[] bytes = message.getBytes();
			fout.write(bytes);
		} catch (Exception e) {
			e.printStackTrace();
		} 
	} 
     
    /**
     * 根据数值获取等级
     */
    private static String getAirLevel(int intValue) 
    {  
        if (intValue < 1000) return "1.0级";
        else if (intValue>=1000 && intValue < 2500) return "2.0级";
        else if (intValue>=2500 && intValue < 4000) return "3.0级";
        else if (intValue>=4000 && intValue < 5500) return "4.0级";
        else if (intValue>=5500 && intValue < 7000) return "5.0级";
        else if (intValue>=7000 && intValue < 8500) return "6.0级";
        else if (intValue >= 8500)return "7.0级";
        return null;  
    }
    
    /**
     * intValue must be 0 to 4; any other value throws ArrayIndexOutOfBoundsException.
     */
    public static String getDeviceState(int intValue) {
    	return deviceState[intValue];
    }
    
    /**
     * 使照片出现在Android系统的图片库中
     * @param context
     * @param filename
     */
    public static void updateMedia(Context context, String filename) {
    	// A null MIME type array lets the scanner infer the type from the file extension; the
    	// completion callback does nothing.
    	MediaScannerConnection.scanFile(context, new String[] {filename}, null,
				new OnScanCompletedListener(){
					public void onScanCompleted(String path, Uri uri) {
					}
				});
    }
    
    /**
     * For example picNo 3 gives <cache dir>/shot_3.png; only the directory may be created here,
     * not the file.
     */
    public static String generatePhotoPath(Context mContext, int picNo) {
        File imgageDir = getCacheDirectory(mContext);
        return imgageDir.getPath() + "/shot_" +  picNo + ".png";
    }
    
    /**
     * 获取储存路径
     * @param context
     * @return
     */
    public static File getCacheDirectory(Context context) {
		File appCacheDir = null; // 最终的缓存目录
		// External storage is tried only when mounted; when it is not, or its directory cannot be
		// created, the internal cache from getCacheDir is used instead.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			appCacheDir = getExternalCacheDir(context);
		}
		if (appCacheDir == null) {
			appCacheDir = context.getCacheDir();
		}
		return appCacheDir;
	}
    
    /**
     * 获取外部缓存目录
     * 
     * @param context
     * @return
     */
    private static File getExternalCacheDir(Context context) {
		// Builds <external storage>/zalleno/<package name>/ifs.
		File dataDir = new File(new File(Environment.getExternalStorageDirectory(), "zalleno"), context.getPackageName());
		File appCacheDir = new File(dataDir, "ifs");
		if (!appCacheDir.exists()) {
			// mkdirs also creates missing parents; on failure null is returned so
			// getCacheDirectory falls back to the internal cache.
			if (!appCacheDir.mkdirs()) {
				return null;
			}
		}
		return appCacheDir;
	}
    
    /**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive results to the nearest pixel, e.g. 3dp at
		// density 1.5 gives 4.5 + 0.5 = 5.0, so 5 px.
		return (int) (dipValue * scale + 0.5f);
	}
}
