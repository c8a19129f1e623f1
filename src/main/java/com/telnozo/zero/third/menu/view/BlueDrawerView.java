/*
 * Builds a left-side sliding drawer for an activity, fills its scrollable menu with column entries
 * loaded in the background, and on a separate thread fetches a key/value configuration list that
 * it stores through Parameter. initSlidingMenu must run first: it creates and attaches the menu,
 * then initView looks up the views, and only after that are the menu load and the config fetch
 * started. LoadSlideMenuTask runs at startup and again on each pull-to-refresh, and hands its list
 * to renderView1. renderView1 rebuilds the rows inside parent and tags each item view with its
 * ColumnItemEntry. The shared click listener reads that tag to open either the station switch
 * screen or the entry's target.
 */
package com.telnozo.zero.third.menu.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.telnozo.sdk.fuyao.AppUtil;
import com.telnozo.sdk.param.Parameter;
import com.telnozo.sdk.util.Options;
import com.telnozo.tmain.ActivitySearch;
import com.telnozo.tmain.StaticMethod;
import com.telnozo.view.fuyao.EventAction;
import com.telnozo.xinyu.R;
import com.telnozo.zero.third.menu.logic.MenuUtils;
import com.telnozo.zero.third.menu.model.ColumnEntry;
import com.telnozo.zero.third.menu.model.ColumnItemEntry;
import com.telnozo.zero.third.menu.ui.ActivitySwitchStation;
import com.telnozo.zero.third.neighbor.NeighborEntry;
import com.telnozo.zero.third.neighbor.NeighborLogic;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONObject;

/** 蓝色抽屉导航 */
public class BlueDrawerView implements View.OnClickListener {
    /**
     * Log tag; also used in the initUrl logs.
     */
    private static final String TAG = BlueDrawerView.class.getSimpleName();
    private final Activity activity;
    /**
     * Drawer created in initSlidingMenu; every view lookup in initView goes through it, so it must
     * exist before initView runs.
     */
    SlidingMenu localSlidingMenu;
    /**
     * Container for the menu rows, found in initView and cleared and refilled by renderView1 on
     * each load.
     */
    private LinearLayout parent;
    /**
     * Pull-to-refresh wrapper around the menu; each load task calls onRefreshComplete on it when
     * it finishes.
     */
    private PullToRefreshScrollView mPullRefreshScrollView;
    /**
     * Pixel width of the default display, filled in initView.
     */
    private int screenWidth;

    public BlueDrawerView(Activity activity) {
        this.activity = activity;
    }

    /**
     * Order matters here: setMenu inflates the menu layout before initView searches it. initView
     * must also finish before reloadSildeMenu, because the task's onPostExecute uses parent and
     * mPullRefreshScrollView, which initView assigns.
     */
    public SlidingMenu initSlidingMenu() {
        localSlidingMenu = new SlidingMenu(activity);
        localSlidingMenu.setMode(SlidingMenu.LEFT);
        // With margin touch mode the drawer opens only when a swipe starts near the left screen
        // edge, so swipes on the content itself are left alone.
        localSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        localSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        localSlidingMenu.setShadowDrawable(R.drawable.shadow);
        localSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        localSlidingMenu.setFadeDegree(0.35f);
        // SLIDING_CONTENT moves only the content area, not the whole window, when the drawer
        // opens.
        localSlidingMenu.attachToActivity(activity,
                SlidingMenu.SLIDING_CONTENT);
        localSlidingMenu.setMenu(R.layout.layout_slide_menu_blue);
        localSlidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
            @Override
            public void onOpened() {
            }
        });
        localSlidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {

            @Override
            public void onClosed() {
            }
        });
        initView();
        // 每次都初始化
        reloadSildeMenu();// 加载侧滑stack
        // 初始化配置接口地址
        initUrl();
        return localSlidingMenu;
    }

    /**
     * Starts a fresh task on every call, because an AsyncTask instance can be executed only once.
     */
    public void reloadSildeMenu() {
        new LoadSlideMenuTask() {
        }.execute();
    }

    /**
     * Wires the search icon and pull-to-refresh, caches the menu container and screen width, and
     * fills the header from the current neighbor station if there is one.
     */
    private void initView() {
        ImageView iv_search = (ImageView) localSlidingMenu.findViewById(R.id.iv_search);
        iv_search.setOnClickListener(this);

        mPullRefreshScrollView = (PullToRefreshScrollView) localSlidingMenu.getMenu().findViewById(R.id.pfs_menus);
        // Each pull starts a new load; the task's onPostExecute ends the refresh animation,
        // whether or not it got data.
        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                new LoadSlideMenuTask() {}.execute(); // 加载侧滑stack
            }
        });

        parent = (LinearLayout) localSlidingMenu.getMenu().findViewById(R.id.menu);

        // 获取屏幕宽度
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindow().getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;

        RelativeLayout head = (RelativeLayout) localSlidingMenu.findViewById(R.id.head);
        TextView app_name = (TextView) localSlidingMenu.findViewById(R.id.app_name);
        ImageView iv_slide_logo = (ImageView) localSlidingMenu.findViewById(R.id.iv_slide_logo);

        // A neighbor station supplies its own logo URL, name and header color; otherwise the app's
        // built-in name, logo and blue background are used.
        if (NeighborLogic.getInstance().isNeighbor(activity)) {
            NeighborEntry entry = NeighborLogic.getInstance().getCurrentNeighbor(activity);
            ImageLoader.getInstance().displayImage(entry.applogo, iv_slide_logo);
            app_name.setText(entry.appname);
            // Color.parseColor throws IllegalArgumentException if appcolor is not a color string
            // it can parse.
            head.setBackgroundColor(Color.parseColor(entry.appcolor));
        } else {
            app_name.setText(activity.getString(R.string.app_name));
            iv_slide_logo.setImageResource(R.drawable.menu_logo);
            head.setBackgroundResource(R.color.blue_background);
        }
    }

    @Override
    public void onClick(View v) {

        // Only the search icon is registered with this listener; it opens search with an empty
        // keyword and a right-to-left slide.
        switch (v.getId()) {
            case R.id.iv_search:
                // 进入搜索界面
                activity.startActivity(new Intent(activity, ActivitySearch.class)
                        .putExtra("keyword", ""));
                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
        }
    }

    /** 切换站点 */
    private void enterSwitchStation() {
        Intent intent = new Intent(activity, ActivitySwitchStation.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Shared by every menu item that renderView1 creates. The view tag is the ColumnItemEntry set
     * there, and the isNeighbor flag picks the station switch screen over the entry's own jump.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ColumnItemEntry entry = (ColumnItemEntry) v.getTag();
            if (entry.isNeighbor) { // 切换站点
                enterSwitchStation();
            } else {
                StaticMethod.tryJumpTwoStageAcitvity(activity, entry);
            }
        }
    };

    // 将各个stack显示出来，使用线性布局
    /** 根据栏目的position决定每行的排列：0 独占一行，1 行首，2 行尾 */
    private void renderView1(List<ColumnItemEntry> list) {
        // The first row is added before the loop. After that, every item that ends a row adds a
        // new empty row plus a horizontal divider below it.
        parent.removeAllViews();
        ColumnItemEntry prevs = null;
        LinearLayout layout = new LinearLayout(activity);
        layout.setGravity(Gravity.CENTER);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout
                .LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        parent.addView(layout, layoutParams);

        addHorizontalDivider(); // 添加分隔线

        // Fixed 25dp square for every item icon, with 5dp spacing before the label.
        LinearLayout.LayoutParams paramss = new LinearLayout.LayoutParams(
                AppUtil.dip2px(activity, 25), AppUtil.dip2px(activity, 25));
        paramss.rightMargin = AppUtil.dip2px(activity, 5);

        for (int i = 0; i < list.size(); i++) {
            ColumnItemEntry entry = list.get(i);
            ColumnItemEntry next = null;
            if (i + 1 < list.size()) {
                next = list.get(i + 1);
            }

            // Rewrites each non-zero position from its neighbours. If the previous item opened a
            // row, this one closes it (2). Otherwise it opens a row (1), unless the next item is
            // missing or stands alone (0), in which case it takes the full row. The next item is
            // compared by its value before it is rewritten. Example: inputs 0,1,1,1 become
            // 0,1,2,0, giving rows [A], [B|C], [D].
            if (entry.position != 0) {
                if (prevs != null && prevs.position == 1) {
                    entry.position = 2;
                } else {
                    entry.position = 1;
                    if (next == null || next.position == 0) {
                        entry.position = 0;
                    }
                }
            }

            // After the rewrite above, the position is always 0, 1 or 2, so the default branch is
            // never reached.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            LinearLayout ilayout = new LinearLayout(activity);
            // The tag is what mOnClickListener reads to find the entry on click.
            ilayout.setTag(entry);
            ilayout.setOnClickListener(mOnClickListener);
            ilayout.setBackgroundResource(R.drawable.list_item_bg_selector);

            ilayout.setPadding(AppUtil.dip2px(activity, 10),
                    AppUtil.dip2px(activity, 10), AppUtil.dip2px(activity, 10),
                    AppUtil.dip2px(activity, 10));
            ilayout.setOrientation(LinearLayout.HORIZONTAL);
            boolean needWrap = false;
            switch (entry.position) {
                case 0:
                    params.width = LayoutParams.MATCH_PARENT;
                    ilayout.setGravity(Gravity.CENTER);
                    // A full-width item ends its row at once, so needWrap starts a new row after
                    // it.
                    needWrap = true;
                    break;
                case 1:
                    // Zero width with weight 1 makes the two items of a row share its width
                    // equally.
                    params.width = 0;
                    params.weight = 1;
                    ilayout.setGravity(Gravity.CENTER_VERTICAL);
                    break;
                case 2:
                    params.width = 0;
                    params.weight = 1;
                    ilayout.setGravity(Gravity.CENTER_VERTICAL);
                    needWrap = true;
                    break;
                default:
                    break;
            }
            layout.addView(ilayout, params);

            ImageView img = new ImageView(activity);
            // Neighbor entries use a fixed local icon; the others load their icon URL through the
            // image loader with the head display options.
            if (entry.isNeighbor) { // 特殊处理
                img.setImageResource(R.drawable.ic_menu_mypartner);
            } else {
                ImageLoader.getInstance().displayImage(entry.icon, img, Options.getHeadOptions());
            }
            LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            TextView tv = new TextView(activity);
            tv.setText(entry.name);
            tv.setTextColor(activity.getResources().getColor(R.color.fushi_text_black_title));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            ilayout.addView(img, paramss);
            ilayout.addView(tv, imgParams);

            // The last item always ends a row (it gets 0 or 2), so the menu always ends with an
            // empty row layout and a divider.
            if (needWrap) {
                layout = new LinearLayout(activity);
                layout.setGravity(Gravity.CENTER);
                layout.setOrientation(LinearLayout.HORIZONTAL);
                parent.addView(layout, layoutParams);
                addHorizontalDivider();
            } else {
                // Only a row-opening item (1) reaches this branch, so the vertical divider sits
                // between the two halves of a row.
                addVerticalDivider(layout);
            }
            prevs = entry;
        }
    }

    /**
     * Appends a 0.8dp full-width line directly to parent, below the row that was just added.
     */
    private void addHorizontalDivider() {
        // 添加横向分割线
        View v_tab_top = new View(activity);
        v_tab_top.setBackgroundColor(activity.getResources().getColor(R.color.list_divider1));
        LinearLayout.LayoutParams prams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, AppUtil.dip2px(activity, 0.8f));
        parent.addView(v_tab_top, prams);
    }

    /**
     * Appends a 1dp line, as tall as the row, inside the given row.
     */
    private void addVerticalDivider(LinearLayout layout) {
        // 添加纵向分割线
        View v_tab = new View(activity);
        v_tab.setBackgroundColor(activity.getResources().getColor(R.color.list_divider1));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                AppUtil.dip2px(activity, 1), LayoutParams.MATCH_PARENT);
        layout.addView(v_tab, params);
    }

    private class LoadSlideMenuTask extends
            AsyncTask<Void, Void, ColumnEntry> {

        @Override
        protected ColumnEntry doInBackground(Void... params) {
            // Runs off the UI thread; the result goes to onPostExecute.
            return MenuUtils.getSlideMenuColumnEntry();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(ColumnEntry result) {
            super.onPostExecute(result);
            // A null result or an empty list leaves the existing menu views unchanged.
            if (result != null
                    && result.list.size() > 0) {
                renderView1(result.list);
            }
            // Called on every completion, so the pull indicator stops even when nothing was
            // rendered.
            mPullRefreshScrollView.onRefreshComplete();
        }
    }

    /**
     * Runs on a plain background thread named "initUrl" that fetches the init-config list. For
     * each entry it calls the Parameter setter that matches the key, then persists everything with
     * Parameter.save(). Any exception (network, timeout, bad JSON) is printed and ends the thread
     * before the save.
     */
    private void initUrl() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpGet httpGet;
                try {
                    // 获取初始化配置
                    String reqUri = Parameter.getUriInitConfig();
                    Log.i(TAG, "initUrl() url = " + reqUri);
                    BasicHttpParams httpParameters = new BasicHttpParams();
                    // 设置连接超时和 Socket 超时
                    // 设置连接超时为10秒
                    HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
                    // 设置请求超时为10秒
                    HttpConnectionParams.setSoTimeout(httpParameters, 10000);

                    HttpClient client1 = new DefaultHttpClient(httpParameters);
                    httpGet = new HttpGet(reqUri);
                    HttpResponse response;
                    response = client1.execute(httpGet);
                    Log.i(TAG, "initUrl() StatusCode = " + response.getStatusLine().getStatusCode());
                    // A status other than 200 stores nothing and skips the save; only the
                    // connection is shut down.
                    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        StringBuffer sbResult = new StringBuffer();
                        String data = "";
                        InputStream instream = response.getEntity().getContent();
                        BufferedReader br = new BufferedReader(new InputStreamReader(instream, "utf-8"));
                        // readLine drops line breaks, so the body is joined into one string; this
                        // does not affect JSON parsing.
                        while ((data = br.readLine()) != null) {
                            sbResult.append(data);
                        }
                        instream.close();
                        String jsonResult = sbResult.toString();
                        Log.d(TAG, "initUrl() jsonResult = " + jsonResult);
                        if (jsonResult != null) {
                            JSONObject jo = new JSONObject(jsonResult);
                            int code = jo.optInt("code");
                            // Only code 1 applies the list. Other codes still reach the save below
                            // without changing any value.
                            if (code == 1) {
                                JSONArray ja = jo.optJSONArray("list");
                                if (ja != null) {
                                    for (int j = 0; j < ja.length(); j++) {
                                        JSONObject joo = ja.optJSONObject(j);
                                        if (joo != null) {
                                            String key = joo.optString("key");
                                            String val = joo.optString("val");
                                            // An entry is applied only when both key and val are
                                            // non-empty. Keys are matched without regard to case,
                                            // and unknown keys are skipped.
                                            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(val)) {
                                                if ("shopright".equalsIgnoreCase(key)) {
                                                    Parameter.setUriMall(false, val);// 商城
                                                } else if ("shopcart".equalsIgnoreCase(key)) {
                                                    Parameter.setUriShoppingCar(false, val);// 购物车
                                                } else if ("discount".equalsIgnoreCase(key)) {
                                                    Parameter.setUriMyDaijinquan(false, val);// 会员福利--我的代金券
                                                } else if ("mycoin".equalsIgnoreCase(key)) {
                                                    Parameter.setUriMyFuBi(false, val);// 会员福福币
                                                } else if ("coindesc".equalsIgnoreCase(key)) {
                                                    Parameter.setUriFuBiDes(false, val);// 会员福福币的介绍
                                                } else if ("feedback".equalsIgnoreCase(key)) {
                                                    Parameter.setUriFeedback(false, val);// 意见反馈
                                                } else if ("about".equalsIgnoreCase(key)) {
                                                    Parameter.setUriAbout(false, val);// 关于我们
                                                } else if ("agreement".equalsIgnoreCase(key)) {
                                                    // 协议地址不处理
                                                } else if ("live".equalsIgnoreCase(key)) {
                                                    Parameter.setUriLiveId(false, val);// 直播ID
                                                } else if ("myorder".equalsIgnoreCase(key)) {
                                                    Parameter.setUriMyOrder(false, val);// 我的订单
                                                } else if ("welfare".equalsIgnoreCase(key)) {
                                                    Parameter.setUriWelfare(false, val);// 福利券是不是开启
                                                } else if ("qrcode".equalsIgnoreCase(key)) {
                                                    Parameter.setUriQrcode(false, val);// 二维码
                                                } else if ("myqna".equalsIgnoreCase(key)) {
                                                    Parameter.setUriMyqna(false, val);// 问答是不是开启
                                                } else if ("vodabout".equalsIgnoreCase(key)) {
                                                    Parameter.setUriVodabout(false, val);// 点播介绍
                                                } else if ("myvod".equalsIgnoreCase(key)) {
                                                    Parameter.setUriMyvod(false, val);// 我的点播
                                                } else if ("myfeedback".equalsIgnoreCase(key)) {
                                                    Parameter.setMyfeedback(false, val);// 我的反馈是不是开启
                                                } else if ("uploadpic".equalsIgnoreCase(key)) {
                                                    Parameter.setUploadpic(false, val);// 图片上传接口
                                                } else if ("uploadvideo".equalsIgnoreCase(key)) {
                                                    Parameter.setUploadvideo(false, val);// 视频上传接口
                                                } else if ("uploadagreement".equalsIgnoreCase(key)) {
                                                    Parameter.setUploadagreement(false, val);// 上传协议
                                                } else if ("shareicon".equalsIgnoreCase(key)) {
                                                    Parameter.setUriShareIcon(false, val);// 分享头像
                                                } else if ("broadcastshare".equalsIgnoreCase(key)) {
                                                    Parameter.setUriRadioShare(false, val);// 电台分享
                                                } else if ("istransfer".equalsIgnoreCase(key)) {
                                                    // After storing the value, it posts an EventAction
                                                    // on the default EventBus so that subscribers pick
                                                    // up the new setting.
                                                    Parameter.setUriIstransfer(false, val);// 转赠功能
                                                    // 发送转赠更新消息
                                                    EventBus.getDefault().post(new EventAction(null, "e_message_is_transder"));
                                                } else if ("sharetitle".equalsIgnoreCase(key)) {
                                                    Parameter.setUrisharetitle(false, val);// 分享标题
                                                } else if ("sharecontent".equalsIgnoreCase(key)) {
                                                    Parameter.setUrisharecontent(false, val);// 分享内容
                                                } else if ("shareicon".equalsIgnoreCase(key)) {
                                                    Parameter.setUrishareicon(false, val);// 分享图标
                                                } else if ("sharelink".equalsIgnoreCase(key)) {
                                                    Parameter.setUrisharelink(false, val);// 分享链接
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // Runs once for any parsed response, after all matching setters have
                            // been applied.
                            Parameter.save();
                        }
                    }
                    client1.getConnectionManager().shutdown();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, "initUrl").start();
    }
}
