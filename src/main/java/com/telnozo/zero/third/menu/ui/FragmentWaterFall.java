/*
 * Shows a column's media items as a list whose entries alternate left and right margins, built on
 * XListView, with pictures loaded through ImageFetcher and an optional banner header. The fragment
 * is its own XListView listener: onRefresh reloads page 0 and refreshes the banner, and onLoadMore
 * sets isLoadMore so the next page is appended. LoadMediaEntryTask fetches a page from
 * MenuUtils.getMediaEntry, then either replaces or extends the StaggeredAdapter list and stops the
 * matching indicator. StaggeredAdapter is an inner class that uses the fragment's mImageFetcher,
 * mContext, getActivity and mediaItemEntry, so it depends on onCreate having run first.
 */
package com.telnozo.zero.third.menu.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnozo.sdk.fuyao.AppUtil;
import com.telnozo.tmain.StaticMethod;
import com.telnozo.tmain.fragment.FragmentBase;
import com.telnozo.xinyu.R;
import com.telnozo.zero.third.fall.lib.utils.ImageFetcher;
import com.telnozo.zero.third.fall.lib.view.ScaleImageView;
import com.telnozo.zero.third.fall.lib.view.XListView;
import com.telnozo.zero.third.menu.banner.BannerView;
import com.telnozo.zero.third.menu.logic.MenuUtils;
import com.telnozo.zero.third.menu.model.ColumnItemEntry;
import com.telnozo.zero.third.menu.model.MediaEntry;
import com.telnozo.zero.third.menu.model.MediaItemEntry;

import java.util.LinkedList;
import java.util.List;

public class FragmentWaterFall extends FragmentBase implements XListView.IXListViewListener {
	private static final String TAG = FragmentWaterFall.class.getSimpleName();
	private View v;
	private XListView mAdapterView = null;
	private StaggeredAdapter mAdapter = null;
	private Context mContext;
	private int currentPage = 0;
	/**
	 * Zero-based page that the next load requests; it advances only after a non-empty result.
	 */
	private int pageIndex = 0;
	private int pageSize = 50;
	/**
	 * Set by onLoadMore and cleared at the end of every onPostExecute.
	 */
	private boolean isLoadMore = false;
	private MediaEntry mediaEntry;
	private ColumnItemEntry mediaItemEntry;
	private BannerView adView;

	private int screenWidth;
	private int screenHeigh;

	private ImageFetcher mImageFetcher;
	public static FragmentWaterFall newInstance(ColumnItemEntry mediaItemEntry) {
		FragmentWaterFall fragment = new FragmentWaterFall();
		fragment.mediaItemEntry = mediaItemEntry;
		Bundle args = new Bundle();
		args.putSerializable("params_menu_type", mediaItemEntry);
		fragment.setArguments(args);
		return fragment;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onCreate runs after the fragment is attached, so getActivity is available here for the
		// image fetcher and the display metrics.
		mContext = getActivity();
		mImageFetcher = new ImageFetcher(mContext, 240);
		mImageFetcher.setLoadingImage(R.drawable.home_default);
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeigh = dm.heightPixels;
		Bundle b = getArguments();
        if (b != null) {
        	mediaItemEntry = (ColumnItemEntry) b.getSerializable("params_menu_type");
        }
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");
		// The view is built once and reused; a later call only detaches it from its old parent,
		// because a view can have only one parent.
		if (v == null) {
			v = inflater.inflate(R.layout.layout_water_fall, container, false);
			initTitle(v);
			initViews(v);
		}
		ViewGroup parent = (ViewGroup) v.getParent();
		if (parent != null) {
			parent.removeView(v);
		}
		return v;
	}
	
	private void initTitle(View v) {
		
	}
	
	/**
	 * 初始化视图布局和视图组件
	 */
	private void initViews(View view) {
		mAdapterView = (XListView) view.findViewById(R.id.list);
	
		mAdapterView.setPullLoadEnable(true);
		mAdapterView.setXListViewListener(this);
		// The banner is created only when adstatus or haschild equals 1, and it is added as a
		// header before the adapter is set.
		if(mediaItemEntry.adstatus==1||mediaItemEntry.haschild==1){
			adView = new BannerView(mContext,mediaItemEntry);
			mAdapterView.addHeaderView(adView.mMainView);			
		}
		
		mAdapter = new StaggeredAdapter(mContext);
		mAdapterView.setAdapter(mAdapter);
		
		mImageFetcher.setExitTasksEarly(false);

	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// adView exists only when initViews created the banner.
		if(adView!=null){
			adView.onDestroy();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Loads only while nothing is shown, for example on first display or after an earlier load
		// came back empty.
		if (mediaEntry == null || mediaEntry.list.size() == 0) {
			new LoadMediaEntryTask().execute();
		}
	}
	
	@Override
	public void onRefresh() {
		// Resetting to 0 while isLoadMore stays false makes onPostExecute replace the whole list
		// with page 0.
		pageIndex = 0;
		new LoadMediaEntryTask().execute();
		if(adView!=null){
			adView.refreshAD();
		}
	}

	@Override
	public void onLoadMore() {
		isLoadMore = true;
		new LoadMediaEntryTask().execute();
	}
	
	private class LoadMediaEntryTask extends AsyncTask<Void, Void, MediaEntry>{
		@Override
		protected MediaEntry doInBackground(Void... params) {
			return MenuUtils.getMediaEntry(mediaItemEntry.cid, pageIndex, pageSize);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected void onPostExecute(MediaEntry result) {
			super.onPostExecute(result);
			// A null or empty result leaves mediaEntry and pageIndex unchanged, so the same page
			// is asked for again.
			if (result != null && result.list.size() > 0) {
				mediaEntry = result;
				if (isLoadMore) {
					mAdapterView.stopLoadMore();
					mAdapter.addItemLast(result.list);
					pageIndex++;
				}else {
					// After pages 0 and 1 have loaded (100 items), a refresh leaves only the 50
					// items of page 0, and pageIndex becomes 1.
					mAdapter.addItemTop(result.list);
					mAdapterView.stopRefresh();
					pageIndex++;
				}
			}else {
				// The indicator that started the load is stopped even when nothing arrived, so the
				// list does not stay in a loading state.
				if (isLoadMore) {
					mAdapterView.stopLoadMore();
				}else {
					mAdapterView.stopRefresh();
				}
			}
			isLoadMore = false;
		}
	}

	@Override
	public void onOpenMenu() {
		
	}
	
	/**
	 * The constructor assigns the enclosing fragment's mContext, since the adapter has no context
	 * field of its own.
	 */
	public class StaggeredAdapter extends BaseAdapter implements View.OnClickListener {

		private List<MediaItemEntry> mInfos;
		private LayoutInflater inflater;
		private LinearLayout.LayoutParams leftParam;
		private LinearLayout.LayoutParams rightParam;

		public StaggeredAdapter(Context context) {
			mContext = context;
			mInfos = new LinkedList<MediaItemEntry>();
			inflater = LayoutInflater.from(context);
			// Even positions get 10dp outer and 5dp inner margins and odd positions the mirror
			// image, so the gap between neighbouring entries (5 + 5 = 10dp) matches the outer
			// edges.
			leftParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			leftParam.leftMargin = AppUtil.dip2px(mContext, 10);
			leftParam.topMargin = AppUtil.dip2px(mContext, 5);
			leftParam.rightMargin = AppUtil.dip2px(mContext, 5);
			leftParam.bottomMargin = AppUtil.dip2px(mContext, 5);

			rightParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			rightParam.leftMargin = AppUtil.dip2px(mContext, 5);
			rightParam.topMargin = AppUtil.dip2px(mContext, 5);
			rightParam.rightMargin = AppUtil.dip2px(mContext, 10);
			rightParam.bottomMargin = AppUtil.dip2px(mContext, 5);
		}

		class ViewHolder {
			ScaleImageView imageView;
			TextView timeView;
			LinearLayout ll_fall;
			TextView contentView;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// position must be within mInfos, which holds exactly getCount entries.
			final MediaItemEntry duitangInfo = mInfos.get(position);

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.infos_list, null);
				ViewHolder holder = new ViewHolder();
				holder.imageView = (ScaleImageView) convertView.findViewById(R.id.news_pic);
				holder.contentView = (TextView) convertView.findViewById(R.id.news_title);
				holder.ll_fall = (LinearLayout) convertView.findViewById(R.id.ll_fall);
				convertView.setTag(holder);
			}
			
			ViewHolder holder = (ViewHolder) convertView.getTag();
            // Size, title, picture and margins are set on every call because a recycled view still
            // carries the previous item's values.
            holder.imageView.setImageWidth(duitangInfo.pwidth);
            holder.imageView.setImageHeight(duitangInfo.pheight);
            holder.contentView.setText(duitangInfo.title);
            mImageFetcher.loadImage(duitangInfo.pics, holder.imageView);
		
			// Even positions take the left margins and odd positions the right ones, for example
			// position 3 gets rightParam.
			if (position % 2 == 0) {
				holder.ll_fall.setLayoutParams(leftParam);
			} else {
				holder.ll_fall.setLayoutParams(rightParam);
			}
			// The row's tag carries its item, so the shared onClick can tell which entry was
			// tapped.
			holder.ll_fall.setTag(duitangInfo);
			holder.ll_fall.setOnClickListener(this);

			return convertView;
		}

		@Override
		public int getCount() {
			return mInfos == null ? 0 : mInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return mInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so ids cannot tell items apart.
			return 0;
		}

		public void addItemLast(List<MediaItemEntry> datas) {
			mInfos.addAll(datas);
			notifyDataSetChanged();
		}

		/**
		 * The list reference is replaced with datas itself, so a later addItemLast appends into
		 * that same list object.
		 */
		public void addItemTop(List<MediaItemEntry> datas) {
			mInfos = datas;

			notifyDataSetChanged();

		}

		public List<MediaItemEntry> getAllFalls() {
			return mInfos;
		}

		@Override
		public void onClick(View v) {
			// Only the ll_fall rows register this listener, and their tags hold MediaItemEntry
			// objects.
			if (v instanceof LinearLayout) {
				MediaItemEntry entry = (MediaItemEntry) v.getTag();
				StaticMethod.tryJumpCMSWebDetailWithoutLogin(getActivity(), entry,mediaItemEntry.name);
			}
		}
	}


}
