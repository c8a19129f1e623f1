/*
 * Builds a "found" screen: it fetches a FoundEntry in the background and turns its list of groups
 * into stacked blocks of tappable rows, one block per non-empty group. onResume starts a
 * LoadMediaEntryTask only while nothing has been loaded yet, and each pull-to-refresh gesture
 * starts another one. The task shows a progress HUD, calls MenuUtils.getFoundEntry off the main
 * thread, and on the UI thread hands a non-empty result to renderView. The root view is inflated
 * once and kept in v, so the views, their listeners and the rendered rows outlive view recreation.
 */
package com.telnozo.zero.third.menu.ui;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.telnozo.sdk.fuyao.AppUtil;
import com.telnozo.sdk.util.Options;
import com.telnozo.tmain.StaticMethod;
import com.telnozo.tmain.fragment.FragmentBase;
import com.telnozo.view.fuyao.ProgressHUD;
import com.telnozo.xinyu.R;
import com.telnozo.zero.third.menu.logic.MenuUtils;
import com.telnozo.zero.third.menu.model.ColumnItemEntry;
import com.telnozo.zero.third.menu.model.FoundEntry;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 发现的主界面,显示取得的各种数据
 */
public class FragmentFound extends FragmentBase {
    private static final String TAG = FragmentFound.class.getSimpleName();
    /**
     * Target of renderView, which clears it and adds one vertical LinearLayout per non-empty
     * group.
     */
    private LinearLayout ll_found_conatiner;
    /**
     * Taken from the activity in onCreate and used by renderView, which runs outside onCreateView
     * and so has no inflater parameter of its own.
     */
    private LayoutInflater inflater;
    private PullToRefreshScrollView mPullRefreshScrollView;
    protected ColumnItemEntry columnItemEntry;
    /**
     * Last non-empty result shown; while it is null, onResume starts a load.
     */
    private FoundEntry foundEntry;
    /**
     * 新建实例
     */
    public static FragmentFound newInstance(ColumnItemEntry columnItemEntry) {
        // The entry is kept only in the field, not in the arguments bundle.
        FragmentFound f = new FragmentFound();
        f.columnItemEntry = columnItemEntry;
        return f;
    }
    /**
     * Cached root view, reused by every later onCreateView call.
     */
    private View v;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = LayoutInflater.from(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        // Inflating and wiring only on the first call keeps a single refresh listener and keeps
        // the rows already rendered.
        if (v == null) {
            v = inflater.inflate(R.layout.layout_found, container, false);
            initTitle(v);
            initViews(v);
        }
        // A view can have only one parent, so the cached view is detached from its old container
        // before it is returned; otherwise adding it again would throw.
        ViewGroup p = ((ViewGroup) v.getParent());
        if (p != null) {
            p.removeView(v);
        }
        return v;
    }

    private void initTitle(View rootView) {
    }

    private void initViews(View rootView) {
        ll_found_conatiner = (LinearLayout) rootView.findViewById(R.id.ll_found_conatiner);
        mPullRefreshScrollView = (PullToRefreshScrollView) rootView.findViewById(R.id.pull_refresh_scrollview);
        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
           @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
               // An AsyncTask instance can execute only once, so each refresh creates a new one.
               new LoadMediaEntryTask(){}.execute();
           }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onresume()");
        // Once a load has succeeded, coming back to this fragment does not fetch again; only a
        // pull refresh does.
        if(foundEntry==null) {
            new LoadMediaEntryTask() {
            }.execute();
        }
    }

    @Override
    public void onOpenMenu() {
    }

    private class LoadMediaEntryTask extends AsyncTask<Void, Void, FoundEntry> {


        /**
         * Created in onPreExecute and dismissed in onPostExecute, both on the UI thread.
         */
        private ProgressHUD _pdPUD;

        @Override
        protected FoundEntry doInBackground(Void... paramss) {
            // Runs on a background thread; its return value reaches onPostExecute, including null.
            return MenuUtils.getFoundEntry();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            _pdPUD = ProgressHUD.show(getActivity(), "", true, true, null); // 显示进度
        }

        @Override
        protected void onPostExecute(FoundEntry result) {
            super.onPostExecute(result);
            if (_pdPUD != null) {
                _pdPUD.dismiss();
            }
            // A null or empty result, or a fragment no longer attached, leaves the current list
            // and foundEntry untouched. onRefreshComplete is still called so the pull indicator
            // stops.
            if(getActivity() != null && result != null && result.list != null && result.list.size() > 0){
                foundEntry=result;
                renderView(result.list);
            }
            mPullRefreshScrollView.onRefreshComplete();
        }
    }

    /**
     * 根据ColumnItemEntry加载界面
     */
    public void renderView(List<List<ColumnItemEntry>> list) {
        // Both parameter objects are built once and passed to every item and divider added below.
        LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams dividerParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtil.dip2px(getActivity(),0.5f));

        // Clearing first makes a refresh replace the rows instead of appending a second copy.
        ll_found_conatiner.removeAllViews();

        for (int i = 0; i < list.size(); i++) {

            List<ColumnItemEntry> columnItemEntries = list.get(i);
            // Null or empty groups produce no block and no margin.
            if (columnItemEntries == null || columnItemEntries.size() == 0) {

                continue;
            }

            LinearLayout.LayoutParams columnParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The margin depends on the index in list, not on how many blocks are already shown:
            // if group 0 is empty and skipped, group 1 is the first block on screen yet still gets
            // the 15dp top margin.
            if (i == 0) {
                columnParam.topMargin = 0;
            } else {
                columnParam.topMargin = AppUtil.dip2px(getActivity(),15f);
            }
            LinearLayout columnLayout = new LinearLayout(getActivity());
            columnLayout.setOrientation(LinearLayout.VERTICAL);

            ll_found_conatiner.addView(columnLayout, columnParam);

            for (int j = 0; j < columnItemEntries.size(); j++) {
                final ColumnItemEntry columnItemEntry = columnItemEntries.get(j);
                // Inflated with no parent, so the row takes its size from itemParam when it is
                // added to the block.
                View itemView = inflater.inflate(R.layout.item_blue_net_found, null);

                LinearLayout ll_item = (LinearLayout) itemView.findViewById(R.id.ll_item);
                // The entry is stored on the row so the shared click handler can read back which
                // entry was tapped.
                ll_item.setTag(columnItemEntry);
                ll_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ColumnItemEntry e = (ColumnItemEntry) v.getTag();
                        enterColumnView(e);
                    }
                });
                ImageView iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
                // The icon URL is handed to the image loader singleton, which fills iv_icon
                // asynchronously using the head options.
                ImageLoader.getInstance().displayImage(columnItemEntry.icon, iv_icon, Options.getHeadOptions());

                TextView tv_name = (TextView) itemView.findViewById(R.id.tv_name);
                tv_name.setText(columnItemEntry.name);


                columnLayout.addView(itemView, itemParam);
                //加分割线
                View divider = new View(getActivity());
                divider.setBackgroundColor(Color.parseColor("#e7e7e7"));
                // A divider follows every row, the last one included, so a group of 3 entries adds
                // 6 children: 3 rows and 3 dividers.
                columnLayout.addView(divider, dividerParam);
            }
        }
    }
    protected void enterColumnView(ColumnItemEntry columnItemEntry) {
        // Navigation for a tapped row happens here; it is protected, so a subclass can replace it.
        StaticMethod.tryJumpTwoStageAcitvity(getActivity(), columnItemEntry);
    }
}
