/*
 * Settings screen with a night-mode switch, a text-size seek bar and a brightness seek bar. Night
 * mode and text zoom are saved through SPUtils under "isNightMode" and "textZoom". Brightness is
 * written to the system SCREEN_BRIGHTNESS setting and also applied to this window. onResume loads
 * the current values into both seek bars and attaches their listeners on every resume, which
 * relies on findViews having run in onCreate.
 */
package com.zalleno.ifs.android.activity;

import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalleno.ifs.android.R;
import com.zalleno.ifs.android.utils.SPUtils;
import com.zalleno.ifs.android.views.SwitchButton;

public class SettingActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout backLinearLayout;
	private TextView titileView;
	
	private SwitchButton nightmode_checkbox;
    private SeekBar textsize_seekbar;
    private SeekBar brightness_seekbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		findViews();
		init();
		addListeners();
	}
	@Override
	public void findViews() {
		backLinearLayout = (LinearLayout) findViewById(R.id.ll_back_operate);
		titileView = (TextView) findViewById(R.id.tv_title);
		
		nightmode_checkbox = (SwitchButton) findViewById(R.id.nightmode_checkbox);
		textsize_seekbar = (SeekBar) findViewById(R.id.textsize_seekbar);
		brightness_seekbar = (SeekBar) findViewById(R.id.brightness_seekbar);
	}
	@Override
	protected void onResume() {
	    super.onResume();
	    
	    setBirghtness();
	    setTextSize();
	}
	@Override
	public void init() {
		titileView.setText("设置");
		
		// Defaults to false when nothing is stored; the cast expects a Boolean to be stored under
		// this key.
		boolean isNightMode = (Boolean) SPUtils.get(mContext, "isNightMode", false);
		nightmode_checkbox.setChecked(isNightMode);
	}
	@Override
	public void addListeners() {
		backLinearLayout.setOnClickListener(this);
		
		nightmode_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saved on every toggle, with no separate confirm step.
                SPUtils.put(mContext, "isNightMode", isChecked);
            }
        });
	}
	
	private void setTextSize(){
	    // Defaults to 100 when nothing is stored; the value is saved only when the user lifts
	    // their finger, not while dragging.
	    int textZoom =(Integer) SPUtils.get(mContext, "textZoom", 100);
    	textsize_seekbar.setProgress(textZoom);
    	
	    textsize_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            } 
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int tmpInt = seekBar.getProgress();
                SPUtils.put(mContext, "textZoom", tmpInt);
            } 
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
	    });
	}
	
	private void setBirghtness(){
	    int normal = 255;
	    // Reads the system brightness and uses 255 if it is missing, so the initial 255 is always
	    // replaced.
	    normal = Settings.System.getInt(getContentResolver(), 
                Settings.System.SCREEN_BRIGHTNESS, 255);
    	brightness_seekbar.setProgress(normal);
    	
	    brightness_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            } 
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int tmpInt = seekBar.getProgress();
                // Clamped to at least 1, so this control never writes a brightness of 0.
                if(tmpInt < 1) tmpInt = 1;
                Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, tmpInt);
                // Reads the stored value back and gets -1 if it cannot be read.
                tmpInt = Settings.System.getInt(getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS, -1);
                WindowManager.LayoutParams wl = getWindow().getAttributes();
                // Scales 0..255 to a fraction, so for example 128 gives about 0.502; a read-back
                // of -1 gives a negative value, fails the range check, and leaves the window
                // brightness unchanged.
                float tmpFloat = (float)tmpInt / 255;
                if (tmpFloat > 0 && tmpFloat <= 1) {
                    wl.screenBrightness = tmpFloat;
                }
                // Applies the change to this window at once instead of waiting for the system
                // setting to take effect.
                getWindow().setAttributes(wl);
            } 
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
	    });
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back_operate:
			finish();
			break;
		}
	}

}
