/*
 * Shows a news special: a header with the special's picture and lead text above an expandable list
 * whose groups stay expanded. The MediaItemEntry comes from saved state when the activity is
 * recreated, otherwise from the intent, and onSaveInstanceState writes it back under the same key.
 * A background task loads the special by the entry's mid on create and on every pull-to-refresh.
 * It then feeds the adapter, ends the refresh indicator and expands every group. Tapping a child
 * opens its detail page, labelled with the special's title.
 */
package com.telnozo.zero.third.menu.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.sharesdk.ShareUtil;
import com.base.util.ActivityBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.telnozo.sdk.util.Options;
import com.telnozo.tmain.StaticMethod;
import com.telnozo.xinyu.R;
import com.telnozo.zero.third.menu.adapter.NewsSpecialAdapter;
import com.telnozo.zero.third.menu.logic.MenuUtils;
import com.telnozo.zero.third.menu.model.MediaItemEntry;
import com.telnozo.zero.third.menu.model.NewsSpecialEntry;
import com.telnozo.zero.third.utils.ModelUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.UMShareAPI;

/**
 * 新闻专题
 */
public class ActivityNewsSpecial extends ActivityBase {
	
	/**
	 * Supplies the title, picture, description, mid and share fields, so it must be set before
	 * initTitle and initViews run.
	 */
	private MediaItemEntry mediaItemEntry;
	private PullToRefreshExpandableListView mPullRefreshListView;
	private NewsSpecialAdapter newsSpecialAdapter;
	private NewsSpecialEntry newsSpecialEntry;
	private Context mContext = this;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_special);
        // A recreated activity reads the copy saved in onSaveInstanceState, so it does not depend
        // on the intent extra still being present.
        if(savedInstanceState!=null){
     	   mediaItemEntry = (MediaItemEntry) savedInstanceState.getSerializable("params_menu_media_type");
        }else{
     	   mediaItemEntry = (MediaItemEntry) getIntent().getSerializableExtra("params_menu_media_type");
        }
        initTitle();
        initViews();
        new LoadMediaEntryTask(){}.execute();
    }

	private void initViews() {
		mPullRefreshListView = (PullToRefreshExpandableListView)findViewById(R.id.listview);
		mPullRefreshListView.getRefreshableView().setGroupIndicator(null);
		mPullRefreshListView.getRefreshableView().setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,int groupPosition, long id) {
				// Returning true consumes group clicks, so tapping a header cannot collapse it;
				// together with expandGroup this keeps every group open.
				return true;
			}
		});
		mPullRefreshListView.getRefreshableView().setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
				@Override
				public boolean onChildClick(ExpandableListView parent,  View v,int groupPosition, int childPosition, long id) {
					// The child entry is converted to a MediaItemEntry before the detail page
					// opens; a null child is ignored, but the click is still consumed.
					NewsSpecialEntry.NewsSpecialItem.Entry entry = newsSpecialAdapter.getChild(groupPosition, childPosition);
					if (entry != null){
						StaticMethod.tryJumpCMSWebDetailWithoutLogin(mContext, ModelUtils.getMediaItemEntry(entry), mediaItemEntry.title);
					}
					return true;
				}
			});
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
				// Each pull starts a new fetch; onPostExecute is what ends the refresh indicator.
				new LoadMediaEntryTask() {

				}.execute();
			}
		});
        // newsSpecialEntry is still null at this point, so the adapter starts empty until the
        // first task finishes.
        mPullRefreshListView.getRefreshableView().setAdapter(newsSpecialAdapter=new NewsSpecialAdapter(mContext, newsSpecialEntry));
        
        View headerView = getLayoutInflater().inflate(R.layout.item_news_special_header, null);
        ImageView iv_icon = (ImageView)headerView.findViewById(R.id.iv_icon);
        TextView tv_lead_word = (TextView)headerView.findViewById(R.id.tv_lead_word);
        ImageLoader.getInstance().displayImage(mediaItemEntry.pics, iv_icon,Options.getHeadOptions());
        tv_lead_word.setText(getString(R.string.st_text1015, mediaItemEntry.desc));
        
        mPullRefreshListView.getRefreshableView().addHeaderView(headerView);
	}
    
	
	private TextView mTitle,mBack;
	private void initTitle() {
		mTitle = (TextView) findViewById(R.id.title);
		mTitle.setText(mediaItemEntry.title);
		mBack = (TextView) findViewById(R.id.back);
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		ImageView share = (ImageView) findViewById(R.id.share);
		// The share button is hidden, although its click listener is still attached below.
		share.setVisibility(View.GONE);
		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareUtil.ShowShare(mContext, mediaItemEntry.desc, mediaItemEntry.shareurl,mediaItemEntry.url,mediaItemEntry.title);
			}
		});
		
		changeSubTitleColor(findViewById(R.id.up_line));
	}

	@Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key that onCreate reads back on recreation.
        outState.putSerializable("params_menu_media_type", mediaItemEntry);
    }
	
	   
    private class LoadMediaEntryTask extends AsyncTask<Void, Void, NewsSpecialEntry>{

        @Override
        protected NewsSpecialEntry doInBackground(Void... column) {
            return MenuUtils.getSpecialMediaEntry(mediaItemEntry.mid);
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected void onPostExecute(NewsSpecialEntry result) {
        	super.onPostExecute(result);
        	newsSpecialEntry = result;
        	// The data is set before expandGroup runs, so the group count comes from the new data
        	// and every reloaded group gets expanded.
        	newsSpecialAdapter.setData(result);
        	mPullRefreshListView.onRefreshComplete();
        	expandGroup();
        }
    }
    
    private void expandGroup(){
    	// Expands groups 0 to getGroupCount minus 1; when there are zero groups the loop does
    	// nothing.
    	if (newsSpecialAdapter != null){
	    	for (int i = 0; i < newsSpecialAdapter.getGroupCount(); i++) {
				mPullRefreshListView.getRefreshableView().expandGroup(i);
			}
    	}
    }

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Passes activity results on to the share SDK so its share flows can complete.
    	UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
