/*
 * A screen for picking one of four bit-rate modes, stored through Parameter as 0 auto, 1 smooth, 2
 * standard or 3 high. checkBitrate highlights the stored mode. onClick saves the tapped mode and
 * closes the screen. Touching the view with id all closes the screen without saving anything.
 */
package com.telnozo.weilive;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.base.util.ActivityBase;
import com.telnozo.sdk.param.Parameter;
import com.telnozo.xinyu.R;

public class ActivityWeiLiveBitRateSelect extends ActivityBase {
	
	private static final String TAG = "ActivityWeiLiveBitRateSelect";
	
	private Button mBtnAuto = null;
	private Button mBtnSmooth = null;
	private Button mBtnStandard = null;
	private Button mBtnHigh = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		Log.i(TAG, "onCreate");
		
		setContentView(R.layout.activity_wl_bitrate_select);
		
		super.onCreate(savedInstanceState, false, false);
		
		
		mBtnAuto = (Button)findViewById(R.id.wl_auto);
		mBtnSmooth = (Button)findViewById(R.id.wl_smooth);
		mBtnStandard = (Button)findViewById(R.id.wl_standard);
		mBtnHigh = (Button)findViewById(R.id.wl_high);
		
		checkBitrate();
		
		findViewById(R.id.all).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * Clears all four buttons, then selects the one for the stored mode. Any value outside 0 to 3
	 * falls back to auto.
	 */
	private void checkBitrate(){
		mBtnAuto.setSelected(false);
		mBtnSmooth.setSelected(false);
		mBtnStandard.setSelected(false);
		mBtnHigh.setSelected(false);
		int bitrate = Parameter.getWlBitrateMode();
		switch (bitrate) {
		case 0:
			mBtnAuto.setSelected(true);
			break;
		case 1:
			mBtnSmooth.setSelected(true);
			break;
		case 2:
			mBtnStandard.setSelected(true);
			break;
		case 3:
			mBtnHigh.setSelected(true);
			break;
		default:
			mBtnAuto.setSelected(true);
			break;
		}
	
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wl_auto:
			// Every mode passes the same first argument, true; only the mode number differs.
			Parameter.setWlBitrateMode(true, 0);

			break;
		case R.id.wl_smooth:
			Parameter.setWlBitrateMode(true, 1);

			break;
		case R.id.wl_standard:
			Parameter.setWlBitrateMode(true, 2);
			break;
		case R.id.wl_high:
			Parameter.setWlBitrateMode(true, 3);

			break;
		}
		// The buttons are refreshed to the new mode just before the screen closes.
		checkBitrate();
		finish();
	}
	
}
