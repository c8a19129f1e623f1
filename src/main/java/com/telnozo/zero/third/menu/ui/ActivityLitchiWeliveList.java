/*
 * Lists the media items of one column in a plain ListView. onCreate reads the ColumnItemEntry from
 * the intent and builds the title bar and an adapter that starts with no data. A single background
 * task then fetches the column's items and hands them to the adapter. There is no refresh path, so
 * the list loads once per activity creation.
 */
package com.telnozo.zero.third.menu.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.base.util.ActivityBase;
import com.telnozo.cms.media.WeLiveBean;
import com.telnozo.xinyu.R;
import com.telnozo.zero.third.listener.IListItemClickListener;
import com.telnozo.zero.third.menu.adapter.LitChiViewAdapter;
import com.telnozo.zero.third.menu.logic.MenuUtils;
import com.telnozo.zero.third.menu.model.ColumnItemEntry;
import com.telnozo.zero.third.menu.model.MediaEntry;
import com.telnozo.zero.third.menu.model.MenuType;

public class ActivityLitchiWeliveList extends ActivityBase {
    
	/**
	 * Its cid selects which items are loaded; it is read from the intent before any view or task
	 * uses it.
	 */
	private ColumnItemEntry columnItemEntry;
	private ListView mPullRefreshListView;
	private LitChiViewAdapter litChiViewAdapter;
	private MediaEntry mediaEntry;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_nizhi_weilive_list);
        columnItemEntry = (ColumnItemEntry) getIntent().getSerializableExtra(MenuType.PARAMS_MENU_TYPE);
        initTitle();
        initViews();
        // The task reads columnItemEntry and litChiViewAdapter, so it is started only after both
        // have been set.
        new LoadMediaEntryTask(){}.execute();
    }

	private void initViews() {
		mPullRefreshListView = (ListView)findViewById(R.id.listview);
        // The adapter starts with null data and is kept in a field so the task can fill it later;
        // its item click callback does nothing.
        mPullRefreshListView.setAdapter(litChiViewAdapter=new LitChiViewAdapter(mContext, null, new IListItemClickListener() {
			@Override
			public void clickItem1(WeLiveBean mediaItemEntry) {
			}
		}));
	}
    
	private TextView mTitle,mBack;
	private void initTitle() {
		mTitle = (TextView) findViewById(R.id.title);
		mBack = (TextView) findViewById(R.id.back);
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		changeSubTitleColor(findViewById(R.id.up_line));
	}

	private class LoadMediaEntryTask extends AsyncTask<Void, Void, MediaEntry>{

        @Override
        protected MediaEntry doInBackground(Void... column) {
            // The column comes from the "params_menu_type" extra; fetches items from offset 0
            // with a limit of 100.
            return MenuUtils.getMediaEntry(columnItemEntry.cid,0,100);
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected void onPostExecute(MediaEntry result) {
        	super.onPostExecute(result);
        	// The result is kept in a field and passed to the adapter exactly as fetched.
        	mediaEntry = result;
        	litChiViewAdapter.setData(result);
        }
    }
    
	
}
