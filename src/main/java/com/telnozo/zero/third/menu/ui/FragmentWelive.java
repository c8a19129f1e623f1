/*
 * Shows a pull-to-refresh list of live streams, topped by a header that holds up to four featured
 * tiles in two rows. An AsyncTask fetches the data off the main thread. It runs on resume while
 * nothing is loaded, and again on each pull. Its result replaces mediaLives, and renderView then
 * moves the first group whose hometype is "0" into the header and hands the rest to the adapter.
 * Taps on tiles and list rows go through two click listeners, which check login before opening a
 * player, a web page or a "more" screen.
 */
package com.telnozo.zero.third.menu.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.base.util.SWToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telnozo.cms.media.MediaUtil;
import com.telnozo.cms.media.WeLive;
import com.telnozo.cms.media.WeLiveBean;
import com.telnozo.sdk.fuyao.UserManager;
import com.telnozo.sdk.fuyao.login.LoginActivity;
import com.telnozo.sdk.util.Options;
import com.telnozo.tmain.ActivityWeLiveMore;
import com.telnozo.tmain.StaticMethod;
import com.telnozo.tmain.fragment.FragmentBase;
import com.telnozo.view.fuyao.UserInfo;
import com.telnozo.weilive.ActionBarPopWindow;
import com.telnozo.weilive.player.ActivityWeiLivePlayer;
import com.telnozo.xinyu.R;
import com.telnozo.zero.third.menu.adapter.WeLiveListAdapter;
import com.telnozo.zero.third.menu.model.ColumnItemEntry;
import com.telnozo.zero.third.menu.model.MediaItemEntry;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 微直播
 * 
 */
public class FragmentWelive extends FragmentBase {
    private static final String                   TAG               = FragmentWelive.class.getSimpleName();
    private Context                               mContext;

    /**
     * Set directly by newInstance, then re-read from the arguments in onCreate, so it is still
     * available after the system recreates the fragment and the field is lost.
     */
    private ColumnItemEntry                       columnItemEntry;
    private LayoutInflater                        inflater;

    /**
     * Cached root view, so onCreateView inflates and wires the layout only on its first call and
     * keeps the rendered header on later calls.
     */
    private View                                  v;
    private ActionBarPopWindow                    actionBarPopMenu;

    // 直播
    private PullToRefreshListView                 lv_lives;
    private WeLiveListAdapter                     weLiveListAdapter = null;
    /**
     * Latest non-empty fetch result. Null or empty means nothing is loaded yet, which onResume
     * uses to decide whether to fetch. renderView removes the featured group from this list.
     */
    private List<WeLive>                          mediaLives        = null;

    // 头部
    private LinearLayout                          ll_container1;
    private LinearLayout                          ll_container2;
    
    /**
     * Measured once in initViews. Only the width is used, to size the header tiles.
     */
    private int                                   screenWidth;
    private int                                   screenHeight;
    private int                                   hotHeight;                                            // 直播推荐区域高度
    
    /**
     * Refreshed by checkLoginStatu on every video click.
     */
    private UserInfo userInfo;

    public static FragmentWelive newInstance(ColumnItemEntry columnItemEntry) {
        FragmentWelive fragment = new FragmentWelive();
        fragment.columnItemEntry = columnItemEntry;
        Bundle args = new Bundle();
        args.putSerializable("params_menu_type", columnItemEntry);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity. Both click listeners cast it to Activity.
        mContext = getActivity();
        inflater = LayoutInflater.from(mContext);

        Bundle bundle = getArguments();
        if (bundle != null) {
            columnItemEntry = (ColumnItemEntry) bundle
                    .getSerializable("params_menu_type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        if (v == null){
            v = inflater.inflate(R.layout.layout_we_live, container, false);
            initTitle(v);
            initViews(v);
        }
        // A view can have only one parent, so the cached view is detached from its previous
        // container before it is returned again.
        ViewGroup parent = (ViewGroup)v.getParent();
        if(parent != null){
            parent.removeView(v);
        }
        return v;
    }

    private void initTitle(View v2) {
    }

    private void initViews(View v2) {
        lv_lives = (PullToRefreshListView) v2.findViewById(R.id.lv_lives);

        // The header is added before the adapter is set, an order that older ListView versions
        // require.
        View header = LayoutInflater.from(mContext).inflate(R.layout.item_we_lives_header, null);
        lv_lives.getRefreshableView().addHeaderView(header);

        // Starts empty. renderView fills it through setData.
        weLiveListAdapter = new WeLiveListAdapter(mContext, new ArrayList<WeLive>(),
                vedioOnclickListener, moreOnclickListener);
        lv_lives.setAdapter(weLiveListAdapter);
        lv_lives.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Each pull starts a new fetch, and onPostExecute calls onRefreshComplete to stop
                // the spinner.
                new WeLiveTask().execute();
            }

        });

        ll_container1 = (LinearLayout) header.findViewById(R.id.ll_container1);
        ll_container2 = (LinearLayout) header.findViewById(R.id.ll_container2);
        
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    private void renderView() {
        // A missing or empty list leaves the current header and rows untouched.
        if (mediaLives == null || mediaLives.size() == 0) {
            return;
        }
        // Cleared first so tiles from an earlier refresh are not duplicated.
        ll_container1.removeAllViews();
        ll_container2.removeAllViews();
        ll_container1.setVisibility(View.GONE);
        ll_container2.setVisibility(View.GONE);
        
        hotHeight = mContext.getResources().getDimensionPixelSize(R.dimen.d_face_hot_height);
        
        // Tile width is (screenWidth - 2*hot margin - normal margin)/2. With a 1080 px screen, a
        // 20 px hot margin and a 10 px normal margin, each tile is (1080-40-10)/2 = 515 px.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((screenWidth
                - mContext.getResources().getDimensionPixelSize(R.dimen.d_face_hot_margin)
                * 2 - mContext.getResources().getDimensionPixelSize(R.dimen.d_face_nomal_margin)) / 2,
                hotHeight);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams((screenWidth
                - mContext.getResources().getDimensionPixelSize(R.dimen.d_face_hot_margin)
                * 2 - mContext.getResources().getDimensionPixelSize(R.dimen.d_face_nomal_margin)) / 2,
                hotHeight);
        
        // params1 differs from params only by this left margin. It is used for the right-hand tile
        // of each row to make the gap between the two tiles.
        params1.leftMargin = mContext.getResources().getDimensionPixelSize(R.dimen.d_face_hot_margin);
        
        WeLive hotItem = null;
        // 查找首页推荐视频
        for (WeLive bi : mediaLives) {
            // The literal comes first, so a null hometype does not throw.
            if ("0".equalsIgnoreCase(bi.hometype)) {
                hotItem = bi;
                break;
            }
        }

        if (hotItem != null) {

            // Removed so the featured group appears only in the header and not also as a list row.
            mediaLives.remove(hotItem);

            // Draws at most four tiles. Indices 0 and 1 go in the first row, 2 and 3 in the
            // second. With three beans, the second row holds a single left-hand tile.
            for (int i = 0; i < hotItem.mediaLiveBeans.size() && i < 4; i++) {
                WeLiveBean bInfo = hotItem.mediaLiveBeans.get(i);
                View v = inflater.inflate(R.layout.item_face_header, null);
                ImageView iv_icon = (ImageView) v.findViewById(R.id.iv_icon);
                TextView tv_text = (TextView) v.findViewById(R.id.tv_text);
                ImageView iv_live = (ImageView) v.findViewById(R.id.iv_live);
                ImageView avatar = (ImageView) v.findViewById(R.id.avatar);
                TextView tv_time = (TextView) v.findViewById(R.id.tv_time);
                // Badge choice: type 2 shows the trailer tag, type 0 the live tag, and any other
                // type a transparent background.
                if (bInfo.type == 2) {
                    iv_live.setBackgroundResource(R.drawable.icon_tag_trailer);
                } else if (bInfo.type == 0) {
                    iv_live.setBackgroundResource(R.drawable.icon_tag_live);
                } else {
                    iv_live.setBackgroundResource(R.drawable.transparent);
                }
                tv_text.setText(bInfo.title);

                ImageLoader.getInstance().displayImage(bInfo.pics, iv_icon, Options.getHeadOptions());
                ImageLoader.getInstance().displayImage(bInfo.user_face, avatar,
                        Options.getHeadOptions());
                long t;
                // A start time of zero or less falls back to the creation time. The value is
                // formatted as epoch milliseconds in the default time zone.
                if (bInfo.starttime <= 0l) {
                    t = bInfo.createtime;
                } else {
                    t = bInfo.starttime;
                }
                tv_time.setText(new SimpleDateFormat("MM-dd HH:mm").format(t));
                // The bean is kept in the tag so vedioOnclickListener can read it back.
                v.setTag(bInfo);
                v.setOnClickListener(vedioOnclickListener);
                if (i < 2) {
                    ll_container1.setVisibility(View.VISIBLE);
                    if (i == 1) {
                        ll_container1.addView(v, params1);
                    }else{
                        ll_container1.addView(v, params);
                    }
                } else if (i >= 2 && i < 4) {
                    ll_container2.setVisibility(View.VISIBLE);
                    if (i == 3) {
                        ll_container2.addView(v, params1);
                    }else{
                        ll_container2.addView(v, params);
                    }
                }
            }
        }else{
            // No featured group was found, so both rows stay hidden and the full list goes to the
            // adapter.
            ll_container1.setVisibility(View.GONE);
            ll_container2.setVisibility(View.GONE);
        }
        weLiveListAdapter.setData(mediaLives);
    }

    /**
     * Adds 0.5 before truncating, so the result rounds to the nearest pixel. For example, 10 dp at
     * density 2.75 gives 27.5 + 0.5, which becomes 28.
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private class WeLiveTask extends AsyncTask<Void, Void, List<WeLive>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<WeLive> doInBackground(Void... params) {
            // Runs on a worker thread. onPostExecute then applies the result on the main thread.
            return MediaUtil.getMediaLives();
        }

        @Override
        protected void onPostExecute(List<WeLive> result) {
            super.onPostExecute(result);
            // A null or empty result keeps the old data, but the refresh is still completed so the
            // spinner stops.
            if (result != null && result.size() > 0) {
                Log.d(TAG, "load data success");
                mediaLives = result;
                renderView();
            }
            lv_lives.onRefreshComplete();
        }

    }
    
    View.OnClickListener moreOnclickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Opens the "more" screen for the WeLive group stored in the tapped view's tag, only
            // when validUserAuth returns true.
            if (UserManager.validUserAuth((Activity) mContext, 0)) {
                WeLive bInfo = (WeLive) v.getTag();
                Intent intent = new Intent(mContext, ActivityWeLiveMore.class);
                intent.putExtra("weliveEntry", bInfo);
                mContext.startActivity(intent);
                ((Activity) mContext).overridePendingTransition(R.anim.slide_in_right,
                        R.anim.slide_out_left);
            }
        }
    };

    View.OnClickListener vedioOnclickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The user must be logged in first. Otherwise the login screen opens with isAuth set
            // and a toast asks the user to log in.
            if (!checkLoginStatu()) {
                Intent intent = new Intent(mContext, LoginActivity.class);
                intent.putExtra("isAuth", true);
                mContext.startActivity(intent);
                SWToast.getToast().toast("请先登录应用", 1);
                return;
            }
            WeLiveBean weLiveBean = (WeLiveBean) v.getTag();
            // An ad item (isads == 1) opens its URL in a web page without the auth check. Any
            // other item needs validUserAuth before the player opens.
            if (weLiveBean.isads == 1) {
                MediaItemEntry entry = new MediaItemEntry();
                entry.url = weLiveBean.ads.url;
                entry.title = weLiveBean.title;
                StaticMethod.tryJumpCMSWebDetailWithoutLogin(mContext, entry, "");
            } else {
                if (UserManager.validUserAuth((Activity) mContext, 0)) {
                    WeLiveBean bInfo = (WeLiveBean) v.getTag();
                    mContext.startActivity(new Intent(mContext, ActivityWeiLivePlayer.class).putExtra("weilivebean", bInfo));
                    ((Activity) mContext).overridePendingTransition(R.anim.slide_in_right,
                            R.anim.slide_out_left);
                }
            }
        }

    };

    /**
     * Returns true only when the user manager holds user info, and caches that info in userInfo.
     */
    private boolean checkLoginStatu(){
        userInfo = UserManager.getManager().getUserInfo();
        if(userInfo != null){
            return true;
        }
        return false;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Fetches only while nothing is loaded, so returning to the fragment after a successful
        // load does not fetch again.
        if (mediaLives == null || mediaLives.size() == 0) {
            new WeLiveTask().execute();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onOpenMenu() {

    }

}
