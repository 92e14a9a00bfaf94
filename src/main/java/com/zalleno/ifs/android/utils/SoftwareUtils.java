/*
 * App-level helpers over the package manager and external storage: the installed version code,
 * whether storage is mounted, and where an update apk lives and how it is handed to the system
 * installer. startInstall rebuilds the path through getApkFilePath, so it must get the same file
 * name the download was saved under.
 */
package com.zalleno.ifs.android.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

public class SoftwareUtils {

	/**
	 * The installed versionCode, or 0 if the package cannot be read.
	 */
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	public static boolean hasSDCard(Context context) {
		// Only MEDIA_MOUNTED counts, so storage mounted read-only reports a different state and
		// gives false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Where a downloaded apk of this name is kept: the root of external storage.
	 */
	public static String getApkFilePath(String fileName) {
		return new File(Environment.getExternalStorageDirectory(), fileName).getPath();
	}

	/**
	 * Opens the system installer on the downloaded apk of this name.
	 */
	public static void startInstall(Context context, String fileName) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(getApkFilePath(fileName))), "application/vnd.android.package-archive");
		// NEW_TASK lets this start from a context that is not an Activity, such as an application
		// or service context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
