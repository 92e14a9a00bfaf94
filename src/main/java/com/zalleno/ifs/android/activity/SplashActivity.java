/*
 * Runs the startup screen: it checks the network, asks the server for the latest app version,
 * offers an optional or forced update, and then either logs in again with saved credentials or
 * opens the login screen. Control moves from checkNetwork to checkAppVersion and parseAppResponse,
 * then to dealUpdate and showUpdateDialog or to skip. skip posts a delayed message to handler,
 * which calls goNext, and goNext sends loginRequet; on success parseResponse stores the token,
 * registers a push tag and opens MainActivity. The fields isForceUpdate, downloadUrl and
 * tempApkName are set before the update dialogs appear, and the dialog buttons and downloadhandler
 * read them.
 */
package com.zalleno.ifs.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.zalleno.ifs.android.AppManager;
import com.zalleno.ifs.android.R;
import com.zalleno.ifs.android.entity.User;
import com.zalleno.ifs.android.entity.VersionInfo;
import com.zalleno.ifs.android.request.JsonObjectPostRequest;
import com.zalleno.ifs.android.request.RequestManager;
import com.zalleno.ifs.android.request.RequestUrl;
import com.zalleno.ifs.android.utils.AppUtil;
import com.zalleno.ifs.android.utils.ClientData;
import com.zalleno.ifs.android.utils.DownloadThread;
import com.zalleno.ifs.android.utils.SPUtils;
import com.zalleno.ifs.android.utils.SoftwareUtils;
import com.zalleno.ifs.android.utils.StringUtil;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {
	private static final String TAG = "SplashActivity";
	/**
	 * Set only in parseAppResponse. Any non-zero updateInstall counts as forced, and a forced
	 * update makes every failure or cancel path exit the app instead of continuing.
	 */
	private boolean isForceUpdate = false;// 是否强制更新
	private String downloadUrl;
	private String tempApkName;
	// 进度条控件
	private ProgressBar pb;
	// 数字形式进度显示控件
	private TextView pctText;
	private DownloadThread thread;

	/**
	 * Receives DownloadThread progress. pctText and pb exist only after showUpdateDialog has
	 * inflated them, so messages must not come before the thread is started there.
	 */
	private Handler downloadhandler = new Handler() {
		public void handleMessage(Message msg) {
			// msg.obj carries the percentage as text; for example "42" shows "42%" and sets the
			// bar to 42 of its max of 100.
			if (msg.what == DownloadThread.DOWNLOADING) {
				String pct = (String) msg.obj;
				pctText.setText(pct + "%");
				pb.setProgress(Integer.parseInt(pct));
			} else if (msg.what == DownloadThread.DOWNLOAD_OK) {
				// The installer is launched with the same file name the download was saved under,
				// and then the app exits.
				SoftwareUtils.startInstall(SplashActivity.this, tempApkName);
				AppManager.getAppManager().appExit();
				return;
			} else {
				showToast("版本更新失败");
				if (!isForceUpdate) {
					skip();
				} else {
					AppManager.getAppManager().appExit();
				}
			}
		};
	};

	/**
	 * Any message leads to goNext; skip is the only sender.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			goNext();
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		// The other BaseActivity hooks are left empty and are not called, because this screen
		// reads none of its views.
		checkNetwork();
	}

	@Override
	public void findViews() {
	}

	@Override
	public void init() {
	}

	@Override
	public void addListeners() {
	}

	/**
	 * 检测网络
	 */
	private void checkNetwork() {
		// The dialog cannot be cancelled, so the user must either retry or exit. Retry calls
		// checkNetwork again, which shows a new dialog each time the device is still offline.
		if (!AppUtil.isNetworkOk(this)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setCancelable(false);
			builder.setMessage(R.string.not_network);
			builder.setTitle("提示");
			builder.setPositiveButton("重试", new android.content.DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					checkNetwork();
				}
			});
			builder.setNegativeButton("退出", new android.content.DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					AppManager.getAppManager().appExit();
				}
			});
			builder.create().show();
		} else {
			// The version check runs only once a connection is available.
			checkAppVersion();
		}
	}

	/**
	 * 请求获取APP的版本信息
	 */
	private void checkAppVersion() {

		Map<String, String> params = new HashMap<String, String>();
		JSONObject data = new JSONObject();
		try {
			// The request always sends fixed values; the server's reply is what decides whether an
			// update exists.
			data.put("version", "1");
			data.put("appType", "1");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e(TAG, data.toString());
		params.put("params", data.toString());
		JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(mContext, RequestUrl.GET_APP_VERSION_URL,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						// A non-success reply and a network error both fall back to skip, so a
						// failed version check never blocks startup.
						if (StringUtil.isSuccess(jsonObject)) {
							parseAppResponse(jsonObject);
						} else {
							showToast("版本更新信息检测失败");
							skip();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Log.e(TAG, volleyError.getMessage(), volleyError);
						showToast("版本更新信息检测失败");
						skip();
					}
				}, params, false);
		RequestManager.addToRequestQueue(jsonObjectPostRequest);
	}

	/**
	 * 解析APP的版本信息
	 * 
	 * @param resultObject
	 */
	private void parseAppResponse(JSONObject resultObject) {
		// optString returns the text "null" when the server sends data as JSON null, and that is
		// the case handled as "no version information".
		String versionInfo = resultObject.optString("data");
		Log.e(TAG, "versionInfo: " + "null".equals(versionInfo));
		if (!"null".equals(versionInfo)) {
			Gson gson = new Gson();
			VersionInfo version = gson.fromJson(versionInfo, VersionInfo.class);
			// Compares the installed versionCode with the server version parsed from a string. For
			// example, installed 3 and server "4" offers an update, while server "3" goes straight
			// to skip.
			if (SoftwareUtils.getVersionCode(this) < Integer.parseInt(version.getVersion())) {// 如果当前版本号小于服务器上的版本号，则执行是否升级操作
				// 0:不强制，1:强制
				isForceUpdate = version.getUpdateInstall() != 0;
				// Kept in a field because the "更新" button in dealUpdate reads it after the dialog
				// has been dismissed.
				downloadUrl = version.getDownUrl();
				dealUpdate(version);
			} else {
				skip();
			}
		} else {
			showToast("未查询到版本更新信息");
			skip();
		}
	}

	/**
	 * 是否执行升级操作
	 * 
	 * @param version
	 */
	private void dealUpdate(VersionInfo version) {
		// Every update uses the same file name, and downloadhandler hands this same name to the
		// installer.
		tempApkName = "ZhiHuiYangZhi" + ".apk";
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// 点击空白是否消失
		builder.setCancelable(false);
		builder.setMessage("检测到新版本：" + version.getVersionName() + "\n建议您更新到最新版本，体验更优质的服务，谢谢。");
		builder.setTitle("提示");
		builder.setPositiveButton("更新", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Without an SD card the update is dropped and startup continues, even when the
				// update is forced.
				if (!SoftwareUtils.hasSDCard(SplashActivity.this)) {
					showToast("未检测到SD存储卡");
					skip();
				} else {
					showUpdateDialog(downloadUrl, tempApkName);
				}
			}
		});
		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Declining a forced update closes the app; declining an optional one continues
				// the normal startup.
				if (isForceUpdate) {
					AppManager.getAppManager().appExit();
				} else {
					skip();
				}
			}
		});
		builder.create().show();
	}

	/**
	 * 显示下载新版本的对话框
	 */
	private void showUpdateDialog(String downloadUrl, String fileName) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// 点击空白是否消失
		builder.setCancelable(false);
		builder.setTitle("提示");
		// The progress views are bound here, before the thread starts, because downloadhandler
		// writes to them.
		View view = View.inflate(this, R.layout.com_dialog_progress, null);
		pctText = (TextView) view.findViewById(R.id.pct_message);
		pb = (ProgressBar) view.findViewById(R.id.progressBar1);
		pb.setMax(100);
		builder.setView(view);
		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Only stops the download thread. Which message downloadhandler then receives, if
				// any, depends on DownloadThread.
				thread.cancel();
			}
		});
		builder.create().show();
		// The thread is created after the dialog is shown and is kept in a field so that the
		// Cancel button can reach it.
		File file = new File(SoftwareUtils.getApkFilePath(fileName));
		thread = new DownloadThread(downloadUrl, file, downloadhandler);
		thread.start();
	}

	/**
	 * 获取下一步该跳转到哪个界面
	 */
	private void goNext() {
		// The user saved by an earlier login is stored in preferences as an object. If there is
		// none, the user must log in again.
		User user = SPUtils.getObject(mContext, "user", User.class);
		Log.e(TAG, "user is null: " + (user == null));
		if (user != null) {// 之前登陆保存的用户信息不为空
			// Defaults to an empty string when no password was saved; the login request then
			// decides whether it is accepted.
			String password = (String) SPUtils.get(this, "password", "");
			Log.e(TAG, "phone: " + user.getUserPhone());
			loginRequet(user.getUserPhone(), password);
		} else {// 为空,重新登陆
			Intent intent = new Intent(this, LoginRegisterActivity.class);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * 延时后进入下一步
	 */
	private void skip() {
		// The thread only posts a message. Because handler was created on the main thread, goNext
		// runs there about 1500 ms later.
		new Thread() {
			public void run() {
				handler.sendEmptyMessageDelayed(0, 1500);
			}
		}.start();
	}

	/**
	 * 登陆请求
	 * 
	 * @param phone
	 * @param password
	 */
	private void loginRequet(String phone, String password) {
		Map<String, String> params = new HashMap<String, String>();
		JSONObject data = new JSONObject();
		try {
			data.put("username", phone);
			data.put("password", password);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("params", data.toString());
		JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(mContext, "https://app.server.example/ifs-server/wap/token",
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject jsonObject) {
						// Every outcome ends this activity: success goes on to MainActivity, and
						// rejection or a network error goes to the login screen.
						dismissDialog();
						if (StringUtil.isSuccess(jsonObject)) {
							parseResponse(jsonObject);
						} else {// 保存的密码被拒绝,重新登陆
							startActivity(new Intent(mContext, LoginRegisterActivity.class));
							finish();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Log.e(TAG, volleyError.getMessage(), volleyError);
						dismissDialog();
						showRequestErrorToast(volleyError);
						// A request error sends the user to log in by hand, not back to the splash
						// retry.
						startActivity(new Intent(mContext, LoginRegisterActivity.class));
						finish();
					}
				}, params, true);
		RequestManager.addToRequestQueue(jsonObjectPostRequest);
	}

	/**
	 * 解析登陆请求返回的数据
	 * 
	 * @param jsonObject
	 */
	private void parseResponse(JSONObject jsonObject) {
		String userData = jsonObject.optString("data");
		Gson gson = new Gson();
		User user = gson.fromJson(userData, User.class);
		// The new token is written both to preferences and to the shared ClientData.token field.
		SPUtils.put(this, "token", user.getToken());
		ClientData.token = user.getToken();
		// Push is resumed if it was stopped, so that the tag set below can deliver messages.
		if (JPushInterface.isPushStopped(mContext)) {
			JPushInterface.resumePush(mContext);
		}
		// Tags are set when they have never been set, or when the stored push_tag differs from
		// this user's id, for example after a different account has logged in.
		String have_set_tags = (String) SPUtils.get(this, "have_set_tag", "no");
		if (!have_set_tags.equals("yes")) {// 没有设置过推送的tag
			Set<String> tagSet = new LinkedHashSet<String>();
			tagSet.add(user.getUserId());
			// setTags reports back asynchronously through mTagsCallback; MainActivity opens
			// without waiting for that result.
			JPushInterface.setTags(this, tagSet, mTagsCallback);
		} else {// 已经设置过
			String pushTag = (String)SPUtils.get(this, "push_tag", "");
			Log.e(TAG, "pushTag: " + pushTag);
			Log.e(TAG, "newTag: " + user.getUserId());
			if(!pushTag.equals(user.getUserId())){
				Set<String> tagSet = new LinkedHashSet<String>();
				tagSet.add(user.getUserId());
				JPushInterface.setTags(this, tagSet, mTagsCallback);
			}
		}
		Intent intent = new Intent(mContext, MainActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * 设置别名和标签的回调
	 */
	private final TagAliasCallback mTagsCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			// Only code 0 updates stored state. Code 6002 and all other codes are just logged, and
			// nothing here retries.
			Log.e(TAG, "code: " + code);
			String logs;
			switch (code) {
			case 0:
				logs = "Set tag and alias success";
				Log.e(TAG, logs);
				SPUtils.put(mContext, "have_set_tag", "yes");
				// push_tag is taken from the "userId" preference, not from the tag set passed in,
				// and parseResponse compares it with the user id on the next login.
				SPUtils.put(mContext, "push_tag", (String)SPUtils.get(mContext, "userId", ""));
				break;
			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				Log.e(TAG, logs);
				break;
			default:
				logs = "Failed with errorCode = " + code;
				Log.e(TAG, logs);
			}
		}
	};
}
