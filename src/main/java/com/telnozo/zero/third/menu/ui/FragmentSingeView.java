/*
 * Shows one menu column's media items in a pull-to-refresh list, fetched page by page from
 * MenuUtils.getMediaEntry by the column's cid, a page index and a page size of 50. newInstance and
 * onCreate carry the column through the fragment arguments, and onCreateView builds the list,
 * adapter and optional banner header once, then hands back the same view on later calls. onResume
 * starts a LoadMediaEntryTask while nothing has loaded, pull-down reloads from page 0, and pull-up
 * sets isLoadMore so the next result is appended. pageIndex, isLoadMore and mediaEntry are shared
 * between the refresh listeners and the task, which reads them before and after the background
 * fetch.
 */
package com.telnozo.zero.third.menu.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telnozo.tmain.StaticMethod;
import com.telnozo.tmain.fragment.FragmentBase;
import com.telnozo.xinyu.R;
import com.telnozo.zero.third.menu.adapter.SingleViewAdapter;
import com.telnozo.zero.third.menu.banner.BannerView;
import com.telnozo.zero.third.menu.logic.MenuUtils;
import com.telnozo.zero.third.menu.model.ColumnItemEntry;
import com.telnozo.zero.third.menu.model.MediaEntry;
import com.telnozo.zero.third.menu.model.MediaItemEntry;

public class FragmentSingeView extends FragmentBase{
	private static final String TAG = FragmentSingeView.class.getSimpleName();
	private View v;
	private ColumnItemEntry columnItemEntry;
	private MediaEntry mediaEntry;
	/**
	 * Zero-based page that the next load requests; pull-down resets it to 0.
	 */
	private int pageIndex = 0;
	private int pageSize = 50;
	/**
	 * Set by pull-up and cleared in onPostExecute; decides whether a result is appended through
	 * setLastData or replaces the data through setData.
	 */
	private boolean isLoadMore = false;
	
	private PullToRefreshListView mListView;
	private SingleViewAdapter singleViewAdapter;
	
	private BannerView adView;
	
	/**
	 * Stores the column on the instance field and in the "params_menu_type" argument, which
	 * onCreate reads, so it is restored when the system recreates the fragment.
	 */
	public static FragmentSingeView newInstance(ColumnItemEntry columnItemEntry) {
		FragmentSingeView fragment = new FragmentSingeView();
		fragment.columnItemEntry = columnItemEntry;
		Bundle args = new Bundle();
		args.putSerializable("params_menu_type", columnItemEntry);
		fragment.setArguments(args);
		return fragment;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getArguments();
        if (b != null) {
            columnItemEntry = (ColumnItemEntry) b.getSerializable("params_menu_type");
        }
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");
		// The inflated view is kept in v, so the list, adapter and banner are built only on the
		// first call.
		if (v == null) {
			v = inflater.inflate(R.layout.layout_single_view, container, false);
			initTitle(v);
			initViews(v);
		}
		// A view can have only one parent, so a kept view still attached to an earlier container
		// is detached before it is returned.
		ViewGroup parent = (ViewGroup) v.getParent();
		if (parent != null) {
			parent.removeView(v);
		}
		return v;
	}
	
	private void initTitle(View v) {
		
	}
	private void initViews(View v) {
		mListView = (PullToRefreshListView) v.findViewById(R.id.listview);
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		// columnItemEntry must already be set from newInstance or the arguments, because it is
		// dereferenced here and in the listeners.
		Log.i("cyhistitle2",columnItemEntry.istitle+"");
		// On the first build mediaEntry is still null, because no load has finished before this
		// point.
		singleViewAdapter = new SingleViewAdapter(getActivity(),mediaEntry,columnItemEntry);
		mListView.setAdapter(singleViewAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int p,
					long arg3) {
				// Header views count in p, so with the banner added p = 1 becomes adapter position
				// 0, the first item.
				int position = p - mListView.getRefreshableView().getHeaderViewsCount();
				MediaItemEntry entry = singleViewAdapter.getItem(position);
				if (entry != null) {
					StaticMethod.tryJumpCMSWebDetailWithoutLogin(getActivity(), entry,columnItemEntry.name);
				}
			}
		});
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// isLoadMore stays false on this path, so the result replaces the list rather than
				// being appended.
				pageIndex = 0;
				new LoadMediaEntryTask().execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isLoadMore = true;
				new LoadMediaEntryTask().execute();
			}
		});
		// The banner is added only when adstatus or haschild equals 1, and it is the header that
		// shifts item positions in the click handler.
		if(columnItemEntry.adstatus==1||columnItemEntry.haschild==1){
			adView = new BannerView(getActivity(),columnItemEntry);
			mListView.getRefreshableView().addHeaderView(adView.mMainView);			
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// A load starts only when there is no result or the last result was empty, so returning to
		// the fragment does not refetch a list already shown.
		if (mediaEntry == null || mediaEntry.list.size() == 0) {
			new LoadMediaEntryTask().execute();
		}
	}
	
	private class LoadMediaEntryTask extends AsyncTask<Void, Void, MediaEntry>{
		@Override
		protected MediaEntry doInBackground(Void... params) {
			return MenuUtils.getMediaEntry(columnItemEntry.cid, pageIndex, pageSize);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mListView.demo();
		}
		
		@Override
		protected void onPostExecute(MediaEntry result) {
			super.onPostExecute(result);
			// pageIndex advances only after a load that returned items, so a failed or empty
			// page is requested again next time.
			if (result != null && result.list.size() > 0) {
				pageIndex++;
			}
			mediaEntry = result;
			// The flag is cleared before the adapter call, so the next pull-down replaces the
			// data.
			if (isLoadMore) {
				isLoadMore = false;
				singleViewAdapter.setLastData(result);
			}else {
				singleViewAdapter.setData(result);
			}
			mListView.onRefreshComplete();
		}
	}
	
	@Override
	public void onOpenMenu() {
		
	}

}
