/*
 * Shows modal AlertDialogs with a title plus a message, a custom view or two buttons, built with
 * the Holo light theme on Honeycomb and later and the default theme before that. Every dialog can
 * be cancelled with back, and the shorter overloads only fill in fixed Chinese button labels
 * before delegating. A null listener leaves that button simply closing the dialog.
 */
package com.zalleno.ifs.android.utils;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;

/**
 * Marks the class as using Honeycomb APIs; THEME_HOLO_LIGHT is reached only behind the SDK_INT
 * checks, so older devices take the plain Builder.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class DialogUtils {
	
	public static void showCancelConfirmDialog(Context context, String title,
			String confirmText, DialogInterface.OnClickListener confirmListner,
			String cancelText, DialogInterface.OnClickListener cancelListener) {
		Builder builder = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			builder = new Builder(context, AlertDialog.THEME_HOLO_LIGHT);
		} else {
			builder = new Builder(context);
		}
		builder.setTitle(title)
		   .setPositiveButton(confirmText, confirmListner)
		   .setNegativeButton(cancelText, cancelListener)
		   .setCancelable(true);
		builder.show();
	}
	

	/**
	 * One OK button with a null listener, so pressing it only closes the dialog.
	 */
	public static void showSingleHintDialog(Context context, String message) {
		Builder builder = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			builder = new Builder(context, AlertDialog.THEME_HOLO_LIGHT);
		} else {
			builder = new Builder(context);
		}
		builder.setTitle("提示")
		   .setMessage(message)
		   .setPositiveButton("确定", null)
		   .setCancelable(true);
		builder.show();
	}
	
	public static void showDeleteConfirmDialog(Context context,
			DialogInterface.OnClickListener confirmListner,
			DialogInterface.OnClickListener cancelListener) {
		// Fixed delete question with confirm and cancel labels; both listeners pass through
		// unchanged.
		showCancelConfirmDialog(context, "确认要删除么?",
				"确定", confirmListner, "取消", cancelListener);
	}
	
	
	/**
	 * Same layout as showSingleHintDialog but with a caller-supplied title.
	 */
	public static void showUseTimeDialog(Context context, String title, String message) {
		Builder builder = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			builder = new Builder(context, AlertDialog.THEME_HOLO_LIGHT);
		} else {
			builder = new Builder(context);
		}
		builder.setTitle(title)
		   .setMessage(message)
		   .setPositiveButton("确定", null)
		   .setCancelable(true);
		builder.show();
	}
		
	public static void showTextInputDialog(Context context, String title, 
			DialogInterface.OnClickListener confirmListner,
			DialogInterface.OnClickListener cancelListener,
			View view) {
		showTextInputDialog(context, title, "确定",
				confirmListner, "取消", cancelListener, view);
	}
	
	public static void showTextInputDialog(Context context, String title,
			String confirmText, DialogInterface.OnClickListener confirmListner, 
			String cancelText, DialogInterface.OnClickListener cancelListener,
			View view) {
		
		Builder builder = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// The caller's view becomes the dialog body, so any input it holds has to be read from
			// it inside confirmListner.
			builder = new Builder(context, AlertDialog.THEME_HOLO_LIGHT).setView(view);
		} else {
			builder = new Builder(context).setView(view);
		}
		
		builder.setTitle(title)
			.setPositiveButton(confirmText, confirmListner)
			.setNegativeButton(cancelText, cancelListener)
			.setCancelable(true);
	
		builder.show();
	}
	
	/**
	 * Same two-button dialog as the view overload, with a plain message body in place of a view.
	 */
	public static void showTextInputDialog(Context context, String title,
			String confirmText, DialogInterface.OnClickListener confirmListner, 
			String cancelText, DialogInterface.OnClickListener cancelListener,
			String msg) {
		Builder builder = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			builder = new Builder(context, AlertDialog.THEME_HOLO_LIGHT);
		} else {
			builder = new Builder(context);
		}
		builder.setTitle(title)
			.setPositiveButton(confirmText, confirmListner)
			.setMessage(msg)
			.setNegativeButton(cancelText, cancelListener)
			.setCancelable(true);
		builder.show();
	}
}
