/*
 * Shows a list of cities grouped under index letters, with a hot-city group first, and returns the
 * city the user taps. Two chained AsyncTasks do the work: the first loads the cities and sorts
 * them by name with a Chinese-locale Collator, and the second builds the index letters and one
 * header row per letter while it loads the hot cities. The second task's onPostExecute then merges
 * headers, hot cities and the matching cities into allCitys and records each header's position in
 * lettersIndex, which the side bar uses to scroll the list. Header rows carry TAG_VALUE in their
 * sanzima field, so the adapter disables them and gives them their own layout.
 */
package com.zalleno.ifs.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalleno.ifs.android.ClientApplication;
import com.zalleno.ifs.android.R;
import com.zalleno.ifs.android.entity.CityInfo;
import com.zalleno.ifs.android.utils.CityUtils;
import com.zalleno.ifs.android.utils.SPUtils;
import com.zalleno.ifs.android.views.CityIndexBar;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SelectCityActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout backLinearLayout;
    
    private TextView titileView;
    private ListView listView;
    private CityIndexBar siderBar;
    /**
     * Filled from the "currentCity" intent extra in onCreate and shown in the title as "当前城市-"
     * plus the name.
     */
    private String currentCity = "";
   
    /**
     * The sorted list produced by the first background task.
     */
    private List<CityInfo> orginCitys = new ArrayList<CityInfo>();
    /**
     * Flat list given to the adapter, with each header row followed by its cities.
     */
    private List<CityInfo> allCitys = new ArrayList<CityInfo>();
    private List<CityInfo> hotCitys = new ArrayList<CityInfo>();
    /**
     * Side-bar labels: "热" first, then each first letter in the order it first appears in the
     * sorted list.
     */
    public List<String> indexList = new ArrayList<String>();
    /**
     * One header row per entry of indexList, in the same order.
     */
    private List<CityInfo> lettersList = new ArrayList<CityInfo>();
    /**
     * Marker put in the sanzima field of header rows, so that header rows can be told apart from
     * real cities.
     */
    private static final String TAG_VALUE = "1000000";

    /**
     * Maps the first character of a header's name to that header's position in allCitys; "热门城市" is
     * stored under "热", which matches the first entry of indexList.
     */
    private Map<String, Integer> lettersIndex = new HashMap<String, Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_city);
        currentCity = this.getIntent().getStringExtra("currentCity");
        
        findViews();
        init();
        addListeners();
    }

    @Override
    public void findViews() {
        backLinearLayout = (LinearLayout) findViewById(R.id.ll_back_operate);
        titileView = (TextView) findViewById(R.id.tv_title);
        listView = (ListView) findViewById(R.id.listView);
        siderBar = (CityIndexBar) findViewById(R.id.sideBar);
        // Stays hidden until setupView has the index labels.
        siderBar.setVisibility(View.GONE);
    }

    @Override
    public void init() {
    	titileView.setText("当前城市-"+currentCity);
    	((ClientApplication)this.getApplication()).cityTextSelect = titileView;
    	
        loadCityList();
    }

    @Override
    public void addListeners() {
        backLinearLayout.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows report isEnabled false, so ListView does not deliver clicks for them
                // and only real cities reach this point.
                CityInfo city = (CityInfo) parent.getAdapter().getItem(position);
                String cityName = city.getName();
                // The name is saved under "city" before being returned as "citySelected".
                SPUtils.put(mContext, "city", cityName);
                Intent data = new Intent();
                data.putExtra("citySelected", cityName);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        siderBar.setSideBarListener(new CityIndexBar.OnSideBarSetListener() {
            @SuppressWarnings("null")
            @Override
            public void onSideBarSet(String tag, int pos) {
                // Only tags that have a recorded header position move the list; any other tag is
                // ignored.
                if (lettersIndex.get(tag) != null) {
                    listView.setSelection(lettersIndex.get(tag));
                }
            }
        });
    }
    
    private void loadCityList(){
    	// The dialog is dismissed in setupView once the grouped list is ready.
    	showDialog();
    	
    	new AsyncTask<Object, Object, List<CityInfo>>(){
    		@Override
    		protected List<CityInfo> doInBackground(Object... params) {
    			List<CityInfo> tmpCitys = CityUtils.getAllCitys(mContext);
    			
    			// Compare results are folded to -1, 0 or 1, so cities end up in Chinese collation
    			// order by name.
    			Collections.sort(tmpCitys, new Comparator<CityInfo>() {
					@Override
					public int compare(CityInfo city1, CityInfo city2) {
						Collator cmp = Collator.getInstance(Locale.CHINA);
						return cmp.compare(city1.getName(), city2.getName()) < 0 ? -1 : (cmp
								.compare(city1.getName(), city2.getName()) > 0 ? 1 : 0);
					}
				});
				
				return tmpCitys;
    		}
    		@Override
    		protected void onPostExecute(List<CityInfo> result) {
    			super.onPostExecute(result);
    			
    			// Runs on the UI thread and starts the second stage with the sorted list.
    			setFullCitys(result);
    		}
    		
    	}.execute();
    }

    /**
     * 获取分组后的城市列表
     */
    @SuppressLint("DefaultLocale")
    private void setFullCitys(final List<CityInfo> littleList) {
    	orginCitys = littleList;
        new AsyncTask<Object, Object, List<CityInfo>>(){

			@Override
			protected List<CityInfo> doInBackground(Object... params) {
				List<CityInfo> tmpHots = CityUtils.getHotCitys(mContext);
				
				// Added first so that the hot-city header is at index 0.
				indexList.add("热");
	            for (int i = 0; i < orginCitys.size(); i++) {
	                // Takes the first character of the trimmed quanpin and upper-cases it, so for
	                // example "beijing" gives "B".
	                String shouzimu = orginCitys.get(i).getQuanpin().trim().substring(0, 1).toUpperCase();
	                if (!indexList.contains(shouzimu)) {
	                    indexList.add(shouzimu);
	                }
	            }
	            int size = indexList.size();
	            for (int i = 0; i < size; i++) {
	                CityInfo city = new CityInfo();
	                // Index 0 is the "热" entry, so its header is named "热门城市" rather than with the
	                // letter.
	                if (i == 0) {
	                    city.setName("热门城市");
	                    city.setQuanpin("热门城市");
	                    city.setShoupin("热门城市");
	                } else {
	                    city.setName(indexList.get(i));
	                    city.setQuanpin(indexList.get(i));
	                    city.setShoupin(indexList.get(i));
	                }
	                city.setSanzima(TAG_VALUE);
	                lettersList.add(city);
	            }
				return tmpHots;
			}
			
			@Override
			protected void onPostExecute(List<CityInfo> result) {
				super.onPostExecute(result);
				hotCitys = result;
				// Example: with indexList ["热","B"] and 3 hot cities, allCitys becomes [hot
				// header, 3 hot cities, "B" header, cities whose quanpin starts with b or B], and
				// lettersIndex becomes {"热":0, "B":4}.
				for (CityInfo city1 : lettersList) {
					allCitys.add(city1);
					// The recorded position is the index of the header row that was just appended.
					lettersIndex.put(city1.getName().trim().substring(0, 1), allCitys.size() - 1);
					if (city1.getName().equals("热门城市")) {
					    for (CityInfo city2 : hotCitys) {
					        allCitys.add(city2);
					    }
					} else {
					    for (CityInfo city3 : orginCitys) {
					        // The comparison ignores case, so a lower-case quanpin still matches
					        // its upper-case letter header.
					        if (city1.getName().equalsIgnoreCase(city3.getQuanpin().trim().substring(0, 1))) {
					            allCitys.add(city3);
					        }
					    }
					}
					// Runs once per header and each time sets a new adapter over the list built so
					// far, so only the last call shows the complete list.
					setupView(allCitys);
				}
			}
        	
        }.execute();
    }
    
    private void setupView(List<CityInfo> cityies){
    	dismissDialog();
    	
    	siderBar.init(this,indexList);
        siderBar.setVisibility(View.VISIBLE);
        // Alpha 100 out of 255 gives the side bar a translucent background.
        siderBar.getBackground().setAlpha(100);

        CitysAdapter mAdapter = new CitysAdapter(SelectCityActivity.this,cityies);
        listView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ll_back_operate:
            finish();
            break;
        }
    }

    // 数据适配器
    private class CitysAdapter extends ArrayAdapter<CityInfo> {
        LayoutInflater inflater;

        public CitysAdapter(Context context, List<CityInfo> datas) {
            super(context, 0, datas);
            inflater = LayoutInflater.from(context);
        }

        @Override
        public boolean isEnabled(int position) {
            CityInfo city = getItem(position);
            // Header rows cannot be selected; every other row keeps the default enabled state.
            if (city.getSanzima().equals(TAG_VALUE)) {
                return false;
            } else {
                return super.isEnabled(position);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView;
            View view;
            CityInfo city = getItem(position);

            // A new view is inflated on every call without using convertView: headers use
            // city_select_tag_item and cities use city_select_item.
            if (city.getSanzima().equals(TAG_VALUE)) {
                view = inflater.inflate(R.layout.city_select_tag_item, null);
                textView = (TextView) view.findViewById(R.id.tag_name);
            } else {
                view = inflater.inflate(R.layout.city_select_item, null);
                textView = (TextView) view.findViewById(R.id.cityname);
            }
            textView.setText(city.getName());
            return view;
        }
    }
}
