/*
 * Loads a news page into a WebView and styles it from saved preferences. init reads the IndsNews
 * extra, sets the title and loads NEWS_WEB_BASE followed by the item's url. onResume reads
 * textZoom and isNightMode and builds a javascript: URL that sets the text colour. That URL runs
 * at once and again from onPageFinished, so a page that finishes loading after the resume still
 * gets the colour.
 */
package com.zalleno.ifs.android.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalleno.ifs.android.R;
import com.zalleno.ifs.android.entity.IndsNews;
import com.zalleno.ifs.android.request.RequestUrl;
import com.zalleno.ifs.android.utils.SPUtils;

/**
 * The page of the news item in the "indsNews" extra. The reading settings SettingActivity saves
 * (text zoom, night mode) are applied on every resume.
 */
public class IndsNewsDetailActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout backLinearLayout;
	private TextView titileView;
	private WebView webView;
	private LinearLayout settingLayout;
	// The page's text colour as a javascript: URL, set again on each page load.
	private String textColor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_indus_news_detail);
		findViews();
		init();
		addListeners();
	}

	@Override
	public void findViews() {
		backLinearLayout = (LinearLayout) findViewById(R.id.ll_back_operate);
		titileView = (TextView) findViewById(R.id.tv_title);
		webView = (WebView) findViewById(R.id.web_view);
		settingLayout = (LinearLayout) findViewById(R.id.setting_lin);
	}

	@Override
	public void init() {
		IndsNews indsNews = (IndsNews) getIntent().getSerializableExtra("indsNews");
		titileView.setText(indsNews.getTitle());
		// JavaScript has to be enabled, because otherwise the javascript: colour URLs would have
		// no effect.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// The colour is applied again here because a fresh page load replaces the body and
				// loses the earlier style.
				view.loadUrl(textColor);
			}
		});
		webView.loadUrl(RequestUrl.NEWS_WEB_BASE + indsNews.getUrl());
	}

	@Override
	public void addListeners() {
		backLinearLayout.setOnClickListener(this);
		settingLayout.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The zoom is a percentage with a default of 100, so a saved value of 150 shows the text
		// at one and a half times its normal size.
		webView.getSettings().setTextZoom((Integer) SPUtils.get(mContext, "textZoom", 100));
		boolean isNightMode = (Boolean) SPUtils.get(mContext, "isNightMode", false);
		webView.setBackgroundColor(isNightMode ? Color.BLACK : Color.WHITE);
		// Night mode gives light grey text on a black background, and otherwise the text is black
		// on white.
		textColor = "javascript:document.body.style.color='" + (isNightMode ? "#AAAAAA" : "#000000") + "'";
		webView.loadUrl(textColor);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back_operate:
			finish();
			break;
		case R.id.setting_lin:
			// Coming back from the settings screen triggers onResume again, which applies any zoom
			// or mode that was changed there.
			startActivity(new Intent(mContext, SettingActivity.class));
			break;
		}
	}
}
