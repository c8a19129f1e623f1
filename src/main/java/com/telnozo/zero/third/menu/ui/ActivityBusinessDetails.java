/*
 * Shows a filtered set of businesses in a cover-flow carousel, with a "current / total" counter
 * and up and down buttons that step through it. onCreate reads the starting position from the
 * intent and binds the title and the buttons. Each onResume starts a background fetch, and its
 * filtered result goes to fillData. fillData sets maxSize and the adapter, and that size bounds
 * the down button; the buttons and the selection listener all write the 1-based index into
 * tv_index.
 */
package com.telnozo.zero.third.menu.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.util.ActivityBase;
import com.telnozo.xinyu.R;
import com.telnozo.zero.third.menu.adapter.FancyCoverFlowSampleAdapter;
import com.telnozo.zero.third.menu.logic.BusinessUtils;
import com.telnozo.zero.third.menu.model.BusinessInfoModel;
import com.telnozo.zero.third.menu.view.FancyCoverFlow;
import com.umeng.socialize.UMShareAPI;

public class ActivityBusinessDetails extends ActivityBase {
	
	private ImageView up,down;
	private FancyCoverFlow fancyCoverFlow;
	private ViewPager pager;
	private String id = "";
	
	
	
	/**
	 * Zero-based item to select once data arrives; it is 0 when the intent has no "position"
	 * extra.
	 */
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_inflate_example);
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		position = intent.getIntExtra("position", 0);
		initTitle();
		initView();
	}

	private void initView() {
		fancyCoverFlow = (FancyCoverFlow) findViewById(R.id.fancyCoverFlow);
		down = (ImageView) findViewById(R.id.down);
		up = (ImageView) findViewById(R.id.up);
		
		down.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// index is 1-based, as shown in tv_index
				int index = fancyCoverFlow.getSelectedItemPosition() + 1;
				// Steps one item forward and clamps at maxSize. For example, with 5 items and the
				// fifth selected, index goes from 5 to 6 and back to 5, so the selection stays on
				// the last item.
				index = index + 1;
				if (index > maxSize) {
					index = maxSize;
				}
				// Converts back to the zero-based position the carousel works with.
				fancyCoverFlow.setSelection(index-1);
				tv_index.setText(index+"");
			}
		});
		up.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int index = fancyCoverFlow.getSelectedItemPosition() + 1;
				// Clamps at 1, so pressing up on the first item keeps the selection at position 0.
				index = index - 1;
				if (index <= 0) {
					index = 1;
				}
				fancyCoverFlow.setSelection(index-1);
				tv_index.setText(index+"");
			}
		});
	}

	/**
	 * Count of items after filtering; it stays 0 until the first fetch completes.
	 */
	private int maxSize = 0;
	@Override
	protected void onResume() {
		super.onResume();
		
		// Runs on every resume, so coming back to this screen reloads and rebinds the carousel;
		// both query arguments are empty strings.
		new getBusinessInfoAys().execute(new String[]{"",""});
	}

	class getBusinessInfoAys extends AsyncTask<String, String, BusinessInfoModel>{

		@Override
		protected BusinessInfoModel doInBackground(String... params) {
			// Runs off the main thread; params[0] and params[1] are the two strings passed to
			// execute.
			return BusinessUtils.getBusinessInfo(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(BusinessInfoModel result) {
			super.onPostExecute(result);
			// only businesses with faith "1" are shown
			BusinessInfoModel goodBusiness = new BusinessInfoModel();
			for (int i=0 ; i < result.list.size() ; i++){
				if (result.list.get(i).faith.equals("1")){
					goodBusiness.list.add(result.list.get(i));
				}
			}
			fillData(goodBusiness);
		}
		
	}
	
	private void fillData(BusinessInfoModel goodBusiness) {
		if (goodBusiness != null){
			// Set before the adapter is bound so the down button's clamp matches the adapter's
			// item count.
			maxSize = goodBusiness.list.size();
			fancyCoverFlow.setAdapter(new FancyCoverFlowSampleAdapter(goodBusiness,ActivityBusinessDetails.this));
			fancyCoverFlow.setUnselectedAlpha(1.0f);
			fancyCoverFlow.setUnselectedSaturation(0.0f);
			fancyCoverFlow.setUnselectedScale(0.5f);
			fancyCoverFlow.setSpacing(50);
			fancyCoverFlow.setMaxRotation(0);
			fancyCoverFlow.setScaleDownGravity(0.2f);
			fancyCoverFlow.setActionDistance(Integer.MAX_VALUE); 
			tv_size.setText(goodBusiness.list.size()+"");
			// Applies the position from the intent, then reads the carousel's actual selection
			// back for the counter rather than trusting that value.
			fancyCoverFlow.setSelection(position);
			tv_index.setText((fancyCoverFlow.getSelectedItemPosition() + 1) + "");
			fancyCoverFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					Log.i("fancyCoverFlow", "onItemSelected " + position);
					
					// Keeps the counter in step when the user swipes, adding 1 for the 1-based
					// display.
					tv_index.setText((position + 1) + "");
				}
	
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					Log.i("fancyCoverFlow", "onNothingSelected");
				}
			});
		}
	}
	
	private TextView title, back ,tv_size,tv_index;
	private void initTitle() {
		title = (TextView) findViewById(R.id.title);
		back = (TextView) findViewById(R.id.back);
		tv_size = (TextView) findViewById(R.id.tv_size);
		tv_index = (TextView) findViewById(R.id.tv_index);

		title.setText("商户信息");
		
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		changeSubTitleColor(findViewById(R.id.up_line));
	}
	



	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Passes activity results on to the share SDK so its share flows can complete.
    	UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
