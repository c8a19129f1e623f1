/*
 * Shows a paged list of media items for one column, with an optional banner header,
 * pull-to-refresh and load-more on reaching the end. Each load runs a new LoadMediaEntryTask,
 * which fetches page pageIndex of pageSize items through MenuUtils.getMediaEntry. A refresh, or
 * the first load from onResume, resets to page 0 and replaces mediaEntry. Load-more sets
 * isLoadMore and appends the result to mediaEntry, dropping items already present when the page
 * comes back short. After each fetch the adapter gets the merged data, pageIndex moves forward,
 * and isLoadMore is cleared.
 */
package com.telnozo.zero.third.menu.ui;

import android.content.Context;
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
import com.telnozo.zero.third.menu.adapter.HeadLineAdapter;
import com.telnozo.zero.third.menu.banner.BannerView;
import com.telnozo.zero.third.menu.logic.MenuUtils;
import com.telnozo.zero.third.menu.model.ColumnItemEntry;
import com.telnozo.zero.third.menu.model.MediaEntry;
import com.telnozo.zero.third.menu.model.MediaItemEntry;

import java.util.ArrayList;
import java.util.List;

public class FragmentHeadLine extends FragmentBase {
    private static final String TAG = FragmentHeadLine.class.getSimpleName();
    public ColumnItemEntry columnItemEntry;
    /**
     * Holds every item loaded so far. A plain load replaces it and load-more appends to it; while
     * it is null, onResume starts a load.
     */
    private MediaEntry mediaEntry;
    private HeadLineAdapter headLineAdapter;
    private PullToRefreshListView mPullRefreshListView;

    public static FragmentHeadLine newInstance(ColumnItemEntry mediaItemEntry) {
        FragmentHeadLine f = new FragmentHeadLine();
        // Unlike FragmentFound, the entry also goes into the arguments, and onCreate restores it
        // from there.
        f.columnItemEntry = mediaItemEntry;
        Bundle args = new Bundle();
        args.putSerializable("params_menu_type", mediaItemEntry);
        f.setArguments(args);
        return f;
    }
    private View v;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so that initViews, which runs later from onCreateView, can build the BannerView.
        mContext = getActivity();
        Bundle bundle = getArguments();
        if(bundle != null){
            columnItemEntry = (ColumnItemEntry) bundle.getSerializable("params_menu_type");
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        if (v == null) {
            v = inflater.inflate(R.layout.layout_head_line, container, false);

            initTitle(v);
            initViews(v);
        }

        ViewGroup p = ((ViewGroup) v.getParent());
        if (p != null) {
            p.removeView(v);
        }
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Loads only while nothing is held; the list then keeps its content across resumes.
        if(mediaEntry == null){
            new LoadMediaEntryTask(){}.execute();
        }
    }

    private void initTitle(View rootView) {
    }

    private void initViews(View rootView) {

        mPullRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.listview);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                //下拉广告也刷新
                if(adView != null){
                    adView.refreshAD();
                }
                //表现为显示最新数据,所以重新取前50条的数据
                pageIndex=0;
                new LoadMediaEntryTask() {
                }.execute();
            }
        });
        mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Load-more needs at least one successful page (pageIndex > 0), no load-more
                // already running, and at least pageSize items held. With 50 items held, reaching
                // the end requests page 1.
                if (pageIndex > 0 && !isLoadMore) {
                    if(mediaEntry != null&&mediaEntry.list != null){
                        if(mediaEntry.list.size()>=pageSize){
                            isLoadMore=true;
                            new LoadMediaEntryTask(){}.execute();
                        }
                    }
                }
            }
        });
        // On the first inflation mediaEntry is still null here; the adapter receives data later
        // through setData in onPostExecute.
        headLineAdapter = new HeadLineAdapter(getActivity(), mediaEntry,columnItemEntry);
        mPullRefreshListView.setAdapter(headLineAdapter);
        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The list's header views, such as the banner, shift the click positions, so the
                // header count is subtracted before looking up the item.
                int realPosition = position - mPullRefreshListView.getRefreshableView().getHeaderViewsCount();
                MediaItemEntry mediaItemEntry = headLineAdapter.getItem(realPosition);
                if (mediaItemEntry != null)   //跳转到内容详情
                    StaticMethod.tryJumpCMSWebDetailWithoutLogin(getActivity(), mediaItemEntry,columnItemEntry.name);
            }
        });
        // AD
        if(columnItemEntry.adstatus==1||columnItemEntry.haschild==1){
            // A banner is added as a list header when the column has ad status 1 or has children.
            adView = new BannerView(mContext ,columnItemEntry);
            mPullRefreshListView.getRefreshableView().addHeaderView(adView.mMainView);
        }
    }

    /**
     * 广告
     */
    private BannerView adView;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.onDestroy();
        }
    }

    @Override
    public void onOpenMenu() {
    }
    /**
     * Index of the next page to request. It is 0 before the first successful load and after a
     * refresh.
     */
    private int pageIndex=0;
    private int pageSize=50;
    private Context mContext;
    /**
     * True while a load-more task is in flight. It tells onPostExecute to append instead of
     * replace and blocks repeated triggers.
     */
    private boolean isLoadMore=false;
    private class LoadMediaEntryTask extends AsyncTask<Void, Void, MediaEntry> {
        private boolean toTop=false;


        @Override
        protected MediaEntry doInBackground(Void... paramss) {
            // pageIndex is read when the background work runs, so a value changed by a refresh
            // before that point is the one used.
            return MenuUtils.getMediaEntry(columnItemEntry.cid,pageIndex,pageSize);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mPullRefreshListView.demo();
        }

        @Override
        protected void onPostExecute(MediaEntry result) {
            super.onPostExecute(result);
            if(isLoadMore){
                // An empty or null load-more result changes nothing, and pageIndex stays where it
                // was.
                if(result!=null && result.list!=null && result.list!=null && result.list.size()>0){
                    // A short page is compared by mid against every held item, and only new items
                    // are appended. For example, 50 held items plus a 30-item page with 5 already
                    // present leaves 75 items and moves pageIndex from 1 to 2.
                    if (result.list.size() != pageSize) {
                        pageIndex++;
                        List<MediaItemEntry> mediaItemEntryList = new ArrayList<MediaItemEntry>();
                        for(int i=0; i<result.list.size(); i++){
                            boolean hasThis = false;
                            for(int j=0; j<mediaEntry.list.size(); j++){
                                if(mediaEntry.list.get(j).mid.equals(result.list.get(i).mid)){
                                    hasThis = true;
                                }
                            }
                            if(!hasThis){
                                mediaItemEntryList.add(result.list.get(i));
                            }
                        }
                        if(mediaItemEntryList.size()>0){
                            mediaEntry.list.addAll(mediaItemEntryList);
                            headLineAdapter.setData(mediaEntry);
                        }
                    } else {
                        // A full page is appended without the duplicate check.
                        pageIndex++;
                        mediaEntry.list.addAll(result.list);
                        headLineAdapter.setData(mediaEntry);
                    }
                }
            } else {
                // A plain load replaces the data even with a null result, and the adapter receives
                // that null.
                mediaEntry=result;
                headLineAdapter.setData(result);
                if(toTop){
                    mPullRefreshListView.getRefreshableView().setSelection(0);
                }
                // pageIndex moves past 0 only on a non-empty result, so an empty first page leaves
                // load-more blocked.
                if( mediaEntry!=null && mediaEntry!=null && mediaEntry.list!=null && mediaEntry.list.size()>0){
                    pageIndex++;
                }
            }
            // The refresh indicator is stopped and isLoadMore is reset after every task, whatever
            // its result, so the next end-of-list event can trigger again.
            mPullRefreshListView.onRefreshComplete();
            isLoadMore=false;
        }

    }
}
