/*
 * Runs the app's home screen: a rolling banner of news pictures, question and news counts, a
 * certification badge, and a two-day weather panel for a city. onViewCreated looks up the views,
 * then init sets the title and badge, creates mHandler and starts location, and then requestPics
 * loads the banner. When a broadcast brings the located city, or the city picker returns one,
 * requestWeather fetches the forecast and parseResponse3 draws it, using pinyin-named drawables
 * for the icons. onResume refreshes the two counts each time the screen comes back. picNewsList is
 * shared by the parser, the pager adapter and the page listener, and mHandler drives
 * bannerRunnable until onDestroyView.
 */
package com.zalleno.ifs.android.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.zalleno.ifs.android.ClientApplication;
import com.zalleno.ifs.android.R;
import com.zalleno.ifs.android.activity.FangyiManageActivity;
import com.zalleno.ifs.android.activity.IndsNewsActivity;
import com.zalleno.ifs.android.activity.IndsNewsDetailActivity;
import com.zalleno.ifs.android.activity.OnLineQuestMainActivity;
import com.zalleno.ifs.android.activity.SelectCityActivity;
import com.zalleno.ifs.android.activity.YangZhiActivity;
import com.zalleno.ifs.android.entity.IndsNews;
import com.zalleno.ifs.android.entity.Temperature;
import com.zalleno.ifs.android.entity.User;
import com.zalleno.ifs.android.request.JsonObjectPostRequest;
import com.zalleno.ifs.android.request.RequestManager;
import com.zalleno.ifs.android.utils.SPUtils;
import com.zalleno.ifs.android.utils.StringUtil;
import com.zalleno.ifs.android.views.CustomNetworkImageView;
import com.zalleno.ifs.android.views.DispatchViewPager;
import com.zalleno.ifs.android.views.indicator.IconPageIndicator;
import com.zalleno.ifs.android.views.indicator.IconPagerAdapter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements View.OnClickListener{
	
	private static final String TAG = "HomeFragment";
	private Context mContext;
	private LinearLayout backOperateLayout;
	private TextView titleView;
	private DispatchViewPager slideViewPager;
	private IconPageIndicator indicator;
	private TextView logoMsgView;
	
	private TextView todayWenduView;
	private TextView todayTypeView;
	private ImageView todayPicView;
	private TextView tomorrowWenduView;
	private TextView tomorrowTypeView;
	private ImageView tomorrowPicView;
	
	private LinearLayout zhihuiyangzhiLayout;
	private LinearLayout baojianfangyiLayout;
	private LinearLayout jiagehangqinlLayout;
	private LinearLayout biz_news_lin;
	private LinearLayout online_quest_lin;

	/**
	 * Created by the first showDialog call and reused by later calls.
	 */
	private ProgressDialog progressDialog = null;
	private CommonPagerAdapter<IndsNews> slidePagerAdapter;
	/**
	 * Cleared by requestPics and filled by parseResponse2; the banner adapter and the page
	 * listener read this same instance.
	 */
	private List<IndsNews> picNewsList =new ArrayList<IndsNews>();
	/**
	 * Created in init. It must exist before parseResponse2 posts the banner runnable and before
	 * onDestroyView removes it.
	 */
	private Handler mHandler;

	private RelativeLayout llslideTitleLayout;
	
	private TextView news_count_text;
	private TextView quest_count_text;// 在线提问的条数
	
	private TextView tv_left;
	private TextView tv_right;
	/**
	 * Comes from the application object, so the options set in initLocation apply to that shared
	 * client.
	 */
	private LocationClient mLocationClient;
	/**
	 * Non-null only while the location broadcast is still awaited; it is set back to null after
	 * each unregister, so the receiver is never unregistered twice.
	 */
	private MyBroadcastReciver locationReciver;
	/**
	 * Matched in onActivityResult so only the city picker's result is handled there.
	 */
	private int REQUESTCODE_SELECT_CITY = 999;

	/**
	 * Hold the last parsed forecast entries for today and tomorrow.
	 */
	private Temperature todayTemperature;
	private Temperature tomorrowTemperature;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The hosting activity serves as the context for intents, receiver registration and
		// resource lookup.
		mContext = getActivity();
		View view = inflater.inflate(R.layout.fragment_home, container, false);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// Order matters: init reads the views found here, and it creates mHandler before the
		// banner response can post bannerRunnable.
		findViews(view);
		init();
		addListeners();
		requestPics();
		
		IntentFilter intentFilter = new IntentFilter();
		// The same action string is checked again in onReceive, and the broadcast is expected to
		// carry a "city" extra.
		intentFilter.addAction("com.zalleno.ifs.android.locationend");
		// A new receiver is registered each time the view is created, and it removes itself in
		// onReceive, or onDestroyView removes it when no fix came.
		mContext.registerReceiver(locationReciver = new MyBroadcastReciver(), intentFilter );
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The banner's slides and a receiver still waiting for a fix end with the view.
		mHandler.removeCallbacks(bannerRunnable);
		if (locationReciver != null) {
			mContext.unregisterReceiver(locationReciver);
			locationReciver = null;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the counts update after returning from another screen.
		requestGetIndexPageInfos();
	}
	
	private void requestGetIndexPageInfos() {
		findQuestionCount();
		findNewsCount();
	}

	private void findViews(View view){
		backOperateLayout = (LinearLayout) view.findViewById(R.id.ll_back_operate);
		titleView = (TextView) view.findViewById(R.id.tv_title);
		slideViewPager = (DispatchViewPager) view.findViewById(R.id.vp_banner_title);
		indicator = (IconPageIndicator) view.findViewById(R.id.home_indicator);
		llslideTitleLayout = (RelativeLayout) view.findViewById(R.id.ll_remind_bg);
		logoMsgView = (TextView) view.findViewById(R.id.tv_logo_msg);
		
		todayWenduView= (TextView) view.findViewById(R.id.tv_today_wendu);
		todayTypeView= (TextView) view.findViewById(R.id.tv_today_type);
		todayPicView= (ImageView) view.findViewById(R.id.iv_today_pic);
		tomorrowWenduView= (TextView) view.findViewById(R.id.tv_tomorrow_wendu);
		tomorrowTypeView= (TextView) view.findViewById(R.id.tv_tomorrow_type);
		tomorrowPicView= (ImageView) view.findViewById(R.id.iv_tomorrow_pic);
		
		zhihuiyangzhiLayout = (LinearLayout) view.findViewById(R.id.ll_zhihuiyangzhi);
		baojianfangyiLayout = (LinearLayout) view.findViewById(R.id.ll_baojianfangyi);
		jiagehangqinlLayout = (LinearLayout) view.findViewById(R.id.ll_jiagehangqin);
		biz_news_lin = (LinearLayout) view.findViewById(R.id.biz_news_lin);
		online_quest_lin = (LinearLayout) view.findViewById(R.id.online_quest_lin);
		
		news_count_text = (TextView) view.findViewById(R.id.news_count_text);
		quest_count_text = (TextView) view.findViewById(R.id.quest_count_text);
		
		tv_left = (TextView) view.findViewById(R.id.tv_left);
		tv_right = (TextView) view.findViewById(R.id.tv_right);

		((ClientApplication)getActivity().getApplication()).cityText = tv_left;
	}
	
	private void init(){
		backOperateLayout.setVisibility(View.GONE);
		titleView.setText("首页");
		
		
		tv_left.setVisibility(View.VISIBLE);
		// Text is cleared so only the badge background shows.
		tv_right.setText("");  
		// Null when no user object is stored under the "user" key.
		User user = SPUtils.getObject(mContext, "user", User.class);

	       // Badge choice: a missing user, an empty certified value or "0" gives main_wrz, and "1"
	       // to "4" give main_yrz1 to main_yrz4 (for example "3" gives main_yrz3). Any other value
	       // leaves the background unchanged.
	       if(null != user){
				String certified = user.getCertified();
				if(!TextUtils.isEmpty(certified)){
					   if(certified.contentEquals("0")){
						   tv_right.setBackgroundResource(R.drawable.main_wrz);
					   }else if(certified.contentEquals("1")){
						   tv_right.setBackgroundResource(R.drawable.main_yrz1);
					   }else if(certified.contentEquals("2")){
						   tv_right.setBackgroundResource(R.drawable.main_yrz2);
					   }else if(certified.contentEquals("3")){
						   tv_right.setBackgroundResource(R.drawable.main_yrz3);
					   }else if(certified.contentEquals("4")){
						   tv_right.setBackgroundResource(R.drawable.main_yrz4);
					   }
				}
				else 
				tv_right.setBackgroundResource(R.drawable.main_wrz);
	       }else {
	    	   tv_right.setBackgroundResource(R.drawable.main_wrz);
	    	   
	       }  
		tv_right.setVisibility(View.VISIBLE);
		
		mHandler = new Handler();
		
		// Options must be set on the client before start is called.
		initLocation();
		startLocation();
	}

	//百度地图定位初始化
	private void initLocation(){
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
        option.setCoorType("gcj02");//设置返回的定位结果坐标系
        // Interval between location requests, in milliseconds.
        int span=2000;
        option.setScanSpan(span);//设置发起定位请求的间隔
        option.setIsNeedAddress(true);//需要地址信息
        option.setOpenGps(true);//使用gps
        option.setLocationNotify(true);//当GPS有效时输出GPS结果
        option.setIgnoreKillProcess(true);//stop的时候不杀死定位进程
        
        mLocationClient = ((ClientApplication)getActivity().getApplication()).mLocationClient;
        mLocationClient.setLocOption(option);
	}
	
	private void startLocation(){
		if(mLocationClient != null){
			// start begins the client, and requestLocation asks for a fix right away instead of
			// waiting for the first interval.
			mLocationClient.start();
			mLocationClient.requestLocation();
		}
	}
	
	private void stopLocation(){
		if(mLocationClient != null){
			mLocationClient.stop();
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Location is started only from init, which runs during onViewCreated.
		stopLocation();
	}
	
	private void addListeners(){
		zhihuiyangzhiLayout.setOnClickListener(this);
		baojianfangyiLayout.setOnClickListener(this);
		jiagehangqinlLayout.setOnClickListener(this);
		biz_news_lin.setOnClickListener(this);
		online_quest_lin.setOnClickListener(this);
		tv_left.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each tile opens its own screen. Price quotes and industry news share IndsNewsActivity
		// and are told apart by the columnName extra.
		switch (v.getId()) {
		case R.id.ll_zhihuiyangzhi:
			Intent zhihuiyangzhiIntent = new Intent(mContext, YangZhiActivity.class);
			startActivity(zhihuiyangzhiIntent);
			break;
		case R.id.ll_baojianfangyi:
			Intent baojianfangyiIntent = new Intent(mContext, FangyiManageActivity.class);
			startActivity(baojianfangyiIntent);
			break;
		case R.id.ll_jiagehangqin:
			Intent jiagehangqinlIntent = new Intent(mContext, IndsNewsActivity.class);
			jiagehangqinlIntent.putExtra("columnName", "价格行情");
			startActivity(jiagehangqinlIntent);
			break;
		case R.id.biz_news_lin:
			Intent bizNewsIntent = new Intent(mContext, IndsNewsActivity.class);
			bizNewsIntent.putExtra("columnName", "行业新闻");
			startActivity(bizNewsIntent);
			break;
		case R.id.online_quest_lin:
			Intent onlineQuestIntent = new Intent(mContext, OnLineQuestMainActivity.class);
			startActivity(onlineQuestIntent);
			break;
		case R.id.tv_left:
			Intent selectCityIntent = new Intent(mContext, SelectCityActivity.class);
			// The label's current text is passed in as currentCity, and the choice comes back
			// through onActivityResult.
			selectCityIntent.putExtra("currentCity", tv_left.getText().toString());
			startActivityForResult(selectCityIntent, REQUESTCODE_SELECT_CITY);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Acts only on a successful result for the city request that carries data.
		if(resultCode == Activity.RESULT_OK && requestCode == REQUESTCODE_SELECT_CITY && data != null){
			tv_left.setText(data.getStringExtra("citySelected"));
			requestWeather(data.getStringExtra("citySelected"));
			// A city chosen by hand replaces located ones, so the location client is stopped.
			stopLocation();
		}
	}
	
	private void requestWeather(String city) {
		Log.e(TAG, "requestWeather");
		Log.e(TAG, "city: " + city );
		
		String url = "http://wthrcdn.etouch.cn/weather_mini?city=";
		try {
			// The city is percent-encoded as UTF-8 and appended to the query. If the encoding
			// fails, the URL keeps no city.
			url += URLEncoder.encode(city, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		Log.e(TAG, "url: " + url);
		// A null request body makes this Volley request a GET.
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Log.e(TAG, response.toString());
				
				String data;
				try {
					// The response text's ISO-8859-1 bytes are read again as UTF-8, so characters
					// that were decoded as Latin-1 become Chinese text again.
					data = new String( response.toString().getBytes("ISO-8859-1"),"UTF-8");
					Log.e(TAG, "data: " + data);
					
					// Any exception from decoding or parsing is caught below, and the weather
					// views keep their earlier content.
					parseResponse3(new JSONObject(data));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(TAG,error.getMessage(),error);
			}
		});
		// 5000 ms timeout, one retry, backoff multiplier 1.0.
		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
		RequestManager.addToRequestQueue(jsonObjectRequest);
	}

	/**
	 * Expects data.forecast to have at least two entries: index 0 for today and index 1 for
	 * tomorrow. The low and high strings are split on a space and the second token is used, so a
	 * low such as "低温 12℃" becomes "12" and a high such as "高温 20℃" becomes "20℃", shown as
	 * "12/20℃".
	 */
	private void parseResponse3(JSONObject jsonObject) throws Exception {
		JSONObject dataJsonObject = jsonObject.optJSONObject("data");
		JSONArray forecastJsonArray = dataJsonObject.optJSONArray("forecast");
		
		Gson gson = new Gson();
		todayTemperature = gson.fromJson(forecastJsonArray.getJSONObject(0).toString(), Temperature.class);
		tomorrowTemperature = gson.fromJson(forecastJsonArray.getJSONObject(1).toString(), Temperature.class);
		
		String todayLow = todayTemperature.getLow().split(" ")[1];
		todayLow = todayLow.substring( 0, todayLow.indexOf("℃") );
		String tomorrowLow = tomorrowTemperature.getLow().split(" ")[1];
		tomorrowLow = tomorrowLow.substring( 0, tomorrowLow.indexOf("℃") );
		
		todayWenduView.setText(todayLow + "/" + todayTemperature.getHigh().split(" ")[1]);
		todayTypeView.setText(todayTemperature.getType());
		// The weather type text is turned into pinyin to name a drawable, for example "晴" becomes
		// "qing".
		String todayType = getPingYin(todayTemperature.getType());
		Log.e(TAG, "todayType: " + todayType );
		todayPicView.setImageBitmap( getRes(todayType) );
		
		tomorrowWenduView.setText(tomorrowLow + "/" + tomorrowTemperature.getHigh().split(" ")[1]);
		tomorrowTypeView.setText(tomorrowTemperature.getType());
		String tomorrowType = getPingYin(tomorrowTemperature.getType());
		Log.e(TAG, "tomorrowType: " + tomorrowType );
		tomorrowPicView.setImageBitmap( getRes(tomorrowType) );
	}
	
	/**
	 * Looks up a drawable by name in the app's own package and decodes it. getIdentifier returns 0
	 * when no drawable has that name.
	 */
	public Bitmap getRes(String name){
        ApplicationInfo appInfo = this.mContext.getApplicationInfo();
        int resID = getResources().getIdentifier(name, "drawable", appInfo.packageName);
        return BitmapFactory.decodeResource(getResources(), resID);
    }
	
	/**
	 * Builds a lowercase, toneless pinyin string, with ü written as v. Each character in the
	 * 4E00–9FA5 range is replaced by its first reading, and every other character is copied as it
	 * is, so "多云" gives "duoyun" and "小雨3" gives "xiaoyu3". The try surrounds the whole loop, so
	 * an exception returns whatever was built up to that point.
	 */
	public static String getPingYin(String src) {
        char[] t1 = null;
        t1 = src.toCharArray();
        String[] t2 = new String[t1.length];
        HanyuPinyinOutputFormat t3 = new HanyuPinyinOutputFormat();
        t3.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        t3.setToneType(HanyuPinyinToneType.WITHOUT_TONE);// 无音标
        t3.setVCharType(HanyuPinyinVCharType.WITH_V);
        String t4 = "";
        int t0 = t1.length;
        try {
            for (int i = 0; i < t0; i++) {
                // 判断是否为汉字字符
                if (java.lang.Character.toString(t1[i]).matches("[\\u4E00-\\u9FA5]+")) {
                    t2 = PinyinHelper.toHanyuPinyinStringArray(t1[i], t3);// 将汉字的几种全拼都存到t2数组中
                    // For a character with more than one reading, only the first one is used.
                    t4 += t2[0];// 取出该汉字全拼的第一种读音并连接到字符串t4后
                } else {
                    // 如果不是汉字字符，直接取出字符并连接到字符串t4后
                    t4 += java.lang.Character.toString(t1[i]);
                }
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
        }
        return t4;
    }
	
	/**
	 * POSTs with empty params. On success, the data string goes to parseResponse as type 0. Errors
	 * are ignored and the text is left unchanged.
	 */
	private void findQuestionCount(){
		Map<String, String> params = new HashMap<String, String>();
		JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(mContext, "https://iot.farmserver.example/ifs-server/wap/v1/Question/findQuestionCount", new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObject) {
				if (StringUtil.isSuccess(jsonObject)) {
					parseResponse(jsonObject, 0);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				
			}
		}, params, false);
		RequestManager.addToRequestQueue(jsonObjectPostRequest);
	}
	
	private void findNewsCount() {
		Map<String, String> params = new HashMap<String, String>();
		JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(mContext, "https://iot.farmserver.example/ifs-server/wap/v1/News/getNewElements", new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObject) {
				if (StringUtil.isSuccess(jsonObject)) {
					parseResponse(jsonObject, 1);					
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				
			}
		}, params, false);
		RequestManager.addToRequestQueue(jsonObjectPostRequest);
	}
	
	/**
	 * Type 0 writes the question count and type 1 the news count, so data "5" with type 0 shows
	 * "当前共有5条提问". An empty data value leaves the text unchanged.
	 */
	private void parseResponse(JSONObject jsonObject, int type) {
		String count = jsonObject.optString("data");
		if (!TextUtils.isEmpty(count)) {
			if(type ==  0){
				quest_count_text.setText("当前共有"+count+"条提问");
			}else if(type ==  1){
				news_count_text.setText("今日最新新闻"+count+"条");
			}
		}
	}
	
	private void requestPics(){
		// Cleared first so that a reload does not add duplicate slides.
		picNewsList.clear();
		Map<String, String> params = new HashMap<String, String>();
		JSONObject data = new JSONObject();
		try {
			data.put("pageSize", "3");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e(TAG, data.toString());
		// The server receives a single form field, "params", holding the JSON text
		// {"pageSize":"3"}.
		params.put("params", data.toString());
		JsonObjectPostRequest jsonObjectPostRequest = new JsonObjectPostRequest(getActivity(),"https://iot.farmserver.example/ifs-server/wap/v1/News/findRollingNews", new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObject) {
				if(StringUtil.isSuccess(jsonObject)){
					parseResponse2(jsonObject);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Log.e(TAG,volleyError.getMessage(),volleyError);
				dismissDialog();
				// A TimeoutError gets its own message, and any other error gets the general one.
				showRequestErrorToast(volleyError);
			}
		}, params, false);
		RequestManager.addToRequestQueue(jsonObjectPostRequest);
	}
	
	/**
	 * Parses each item with Gson and trims its thumb. The adapter and indicator are then rebuilt
	 * around picNewsList, and the banner timer is started.
	 */
	private void parseResponse2(JSONObject jsonObject){
		JSONArray dataJSONArray = jsonObject.optJSONArray("data");
		Gson gson = new Gson();
		IndsNews picNew;
		try {
			// A missing data array makes dataJSONArray null, and the exception it causes is caught
			// below. An exception on any item stops the loop but keeps the items already added.
			for(int i = 0;i <dataJSONArray.length();i++){
				picNew = gson.fromJson(dataJSONArray.getJSONObject(i).toString(), IndsNews.class);
				// 只保留缩略图地址中"="后面的部分
				String thumb = picNew.getThumb();
				// indexOf returns -1 when there is no "=", so substring(0) keeps the whole thumb,
				// e.g. "x?id=42" becomes "42". An item without a thumb is kept as it is.
				if (thumb != null) {
					thumb = thumb.substring(thumb.indexOf("=")+1);
					picNew.setThumb(thumb);
				}
				Log.e(TAG, "picNew.getThumb(): " + picNew.getThumb());
				picNewsList.add(picNew);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (!picNewsList.isEmpty()) {
			// The caption starts with the first slide's summary.
			logoMsgView.setText(picNewsList.get(0).getSummary());
		}
		
		// The adapter keeps this same list instance, so the page index in onPageSelected lines up
		// with picNewsList.
		slidePagerAdapter = new CommonPagerAdapter<IndsNews>(mContext, picNewsList);
		slideViewPager.setAdapter(slidePagerAdapter);
		indicator.setViewPager(slideViewPager);
		
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// The caption follows the selected slide.
				logoMsgView.setText(picNewsList.get(arg0).getSummary());
				Log.e("HomeFragment onPageSelected", "arg0: "+ arg0);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) { 
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) { 
				
			}
		});
		// The first slide change comes 2 s after the data arrives, and bannerRunnable then
		// reschedules itself every 5 s until onDestroyView.
		mHandler.postDelayed(bannerRunnable, 2000);
	}
	
	/**
	 * Handles a single location result: it fetches that city's weather and then unregisters
	 * itself.
	 */
	private class MyBroadcastReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("com.zalleno.ifs.android.locationend")){
				String city = intent.getStringExtra("city");
				Log.e(TAG, "onReceive");
				Log.e(TAG, "city: " + city );
				
				// The located city goes straight to the weather request, and the label is not
				// changed here.
				requestWeather(city);
				
				mContext.unregisterReceiver(this);
				locationReciver = null;
			}
        }
    }
	
	/**
	 * Moves the banner one page forward each run and wraps from the last page back to 0, so three
	 * slides go 0, 1, 2, 0. It reschedules itself only when an adapter is set, and an exception
	 * thrown before postDelayed ends the chain.
	 */
	private Runnable bannerRunnable = new Runnable() {
        @Override
        public void run() {
        	try {
                int count = slideViewPager.getCurrentItem();
                if (slideViewPager.getAdapter() != null) {
                    if (count == slideViewPager.getAdapter().getCount() - 1) {
                        slideViewPager.setCurrentItem(0, true);
                    } else {
                        slideViewPager.setCurrentItem(count + 1, true);
                    }
                    mHandler.postDelayed(bannerRunnable, 5000);
                }
			} catch (Exception e) {
				e.printStackTrace();
			}

        }
    };
	
	/**
	 * Builds one network image view per item in instantiateItem and removes it in destroyItem. The
	 * view itself is the page key, which is why isViewFromObject compares by identity. getCount
	 * reads the live list size.
	 */
	private class CommonPagerAdapter<T> extends PagerAdapter implements IconPagerAdapter {
		private Context context;
        private List<T> list;

        public CommonPagerAdapter(Context context, List<T> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public int getItemPosition(Object object) {
            // Keeps PagerAdapter's default, POSITION_UNCHANGED.
            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public Object instantiateItem(View container, int position) {
            View view = null;
            // Items that are not IndsNews get no view, and null is returned.
            T t = list.get(position);
            if (t instanceof IndsNews) {
                final IndsNews picNew = (IndsNews) t;
                if (picNew != null) {
                    CustomNetworkImageView imageView = new CustomNetworkImageView(context);
                    imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    // The trimmed thumb is used as the id in the download path, so thumb "42" ends
                    // the URL with "/download/id/42".
                    String url= "https://iot.farmserver.example/ifs-server/wap/download/id/" + picNew.getThumb();
                    Log.e(TAG, url);
                    imageView.setImageUrl(url, ClientApplication.mImageLoader);
                    ((DispatchViewPager)container).addView(imageView);
                    view = imageView;
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, IndsNewsDetailActivity.class);
                            // A tap opens the detail screen with the tapped news item as the
                            // extra.
                            intent.putExtra("indsNews", picNew);
                            startActivity(intent);
                        }
                    });
                }
            }
            return view;
        }

		@Override
		public int getIconResId(int index) {
			// Every page uses the same dot drawable in the indicator.
			return R.drawable.base_indicator_dots;
		}
    }
	
	/**
	 * 显示进度条
	 */
	public void showDialog() {
		// Nothing is shown while the fragment is not visible.
		if (isVisible()) {
			if (progressDialog == null) {
				progressDialog = ProgressDialog.show(getActivity(), "", getResources().getString(R.string.data_loding));
			} else {
				progressDialog.setMessage(getResources().getString(R.string.data_loding));
				progressDialog.show();
			}
		}
	}
	
	public void showDialog(String message) {
		if (isVisible()) {
			if (progressDialog == null) {
				progressDialog = ProgressDialog.show(getActivity(), "", message);
			} else {
				progressDialog.setMessage(message);
				progressDialog.show();
			}
		}
	}

	/**
	 * 隐藏进度条
	 */
	public void dismissDialog() {
		if (isVisible()) {
			// Dismisses only a dialog that exists and is showing.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}

	/**
	 * 请求数据错误提示
	 * 
	 * @param error
	 */
	public void showRequestErrorToast(VolleyError error) {
		if (error instanceof TimeoutError) {
			showToast(R.string.timeout_error);
		} else {
			showToast(R.string.net_request_error);
		}
	}
	
	public void showToast(int resid) {
		// Uses the hosting activity as the context and the long duration.
		Toast.makeText(getActivity(), resid, Toast.LENGTH_LONG).show();
	}
}
