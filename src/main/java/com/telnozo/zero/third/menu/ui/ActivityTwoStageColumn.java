/*
 * Shows one second-level column, chosen by a ColumnItemEntry that arrives as an intent extra or
 * from saved state. onCreate wires the title bar, then checkMenuType either puts a fragment into
 * the content container through navgationTo or starts another activity and finishes. checkUpload
 * then sets which of three title-bar controls are visible. EventBus events received in
 * onEventMainThread can open a popup, re-run checkUpload for another column, or close the screen.
 * The entry in lastColumnEntry is read throughout, so it must be non-null once onCreate has loaded
 * it.
 */
package com.telnozo.zero.third.menu.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.util.ActivityBase;
import com.base.util.SWToast;
import com.telnozo.sdk.fuyao.UserManager;
import com.telnozo.tmain.ActivityMall;
import com.telnozo.tmain.ActivityNetUploads;
import com.telnozo.tmain.ActivityWebDetail;
import com.telnozo.tmain.fragment.FragmentBase;
import com.telnozo.tmain.fragment.FragmentLive;
import com.telnozo.tmain.fragment.FragmentVod;
import com.telnozo.tmain.fragment.FragmentYao;
import com.telnozo.view.fuyao.EventAction;
import com.telnozo.view.upload.ActivityUploading;
import com.telnozo.weilive.ActionBarPopWindow;
import com.telnozo.xinyu.R;
import com.telnozo.zero.third.menu.model.ColumnItemEntry;
import com.telnozo.zero.third.menu.model.ListType;
import com.telnozo.zero.third.menu.model.MenuType;
import com.telnozo.zero.third.utils.ModelUtils;
import com.zbar.lib.CaptureActivity;

import de.greenrobot.event.EventBus;

public class ActivityTwoStageColumn extends ActivityBase {

    /**
     * Holds the simple class name for use as a tag; nothing shown here reads it.
     */
    public static final String TAG = ActivityTwoStageColumn.class.getSimpleName();

    /**
     * Key for the column entry, used both for the launching intent's extra and for the
     * saved-instance bundle, so both paths in onCreate read the same key.
     */
    public static final String PARAM_COLUMN = "param_column";

    /**
     * Upload entry in the title bar, found in initTitle; checkMenuType and the show methods change
     * its visibility, so it must be set before either runs.
     */
    private View upload_to;

    /**
     * The fragment last passed to navgationTo, kept so onKeyDown can offer key presses to it
     * first; it stays null when the menu type starts another activity.
     */
    private Fragment mFragmentCur = null;

    /**
     * Column this screen shows; restored in onCreate and written back in onSaveInstanceState so a
     * recreated activity routes the same way.
     */
    private ColumnItemEntry lastColumnEntry;

    /**
     * The activity itself, used as the Context for intents and cast back to Activity for
     * transitions and the login check.
     */
    private Context mContext = this;

    /**
     * Camera button, shown only for the WeLive list types; it also anchors the popup opened in
     * onEventMainThread.
     */
    private ImageButton ib_camera;

    /**
     * Right-hand image that opens the network uploads screen; visible only when the column allows
     * uploads.
     */
    private ImageView iv_right_item1;

    /**
     * Order matters here: the entry must be loaded before initTitle reads its name, and initTitle
     * must find the title-bar views before checkMenuType and checkUpload change their visibility.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_two_stage);
        // Registration lets onEventMainThread receive events; it is paired with the unregister in
        // onDestroy.
        EventBus.getDefault().register(this);

        // Saved state wins over the intent, so after recreation the entry saved in
        // onSaveInstanceState is used rather than the original extra.
        if (savedInstanceState != null) {
            lastColumnEntry = (ColumnItemEntry) savedInstanceState
                    .getSerializable(PARAM_COLUMN);
        } else {
            lastColumnEntry = (ColumnItemEntry) this.getIntent()
                    .getSerializableExtra(PARAM_COLUMN);
        }

        initTitle();

        checkMenuType();
        // Runs even when checkMenuType has already called finish, because finish only schedules
        // the close and the views still exist.
        checkUpload(lastColumnEntry);
    }

    /**
     * Sets the title-bar controls for a column; onCreate passes the screen's own entry and
     * onEventMainThread passes another column's entry. For example, listtype not WeLive with
     * upstatus 1 gives showUploadView, and upstatus 0 hides all three controls.
     */
    private void checkUpload(ColumnItemEntry lastColumnEntry) {

        switch (lastColumnEntry.listtype) {
            case ListType.WeLive:
            case ListType.Litchi_welive:
                showWeliveTitle(lastColumnEntry.name);
                break;
            default:
                if (lastColumnEntry.upstatus == 1) {// 有上传
                    showUploadView(lastColumnEntry);
                } else {// 没有上传，仅显示标题
                    showNomalTitle(lastColumnEntry.name);
                }
        }
    }

    /**
     * Routes by menutype: fragment types go through navgationTo, while personal center, mall, web,
     * scan and the literal 1000 and 800 cases start another activity and finish this one, so only
     * a fragment route leaves this screen open.
     */
    private void checkMenuType() {
        final int menyType = lastColumnEntry.menutype;
        Intent intent;
        Fragment fragment;
        FragmentBase fb;

        switch (menyType) {
            // Unknown and news-without-columns menus fall back to routing by listtype instead.
            case MenuType.MENU_UNKNOWN:
            case MenuType.MENU_NEWS_NO_COLUMNS:
                checkListType();
                break;
            case MenuType.MENU_TV: // 直播列表

                // The live, vod and yao fragments take a bean that ModelUtils builds from the
                // entry, not the entry itself; the two null arguments are passed as written.
                FragmentLive fragmentLive = new FragmentLive(null, null,
                        ModelUtils
                                .getCMSColumnBean(lastColumnEntry));

                navgationTo(fragmentLive);
                break;
            case MenuType.MENU_VOD:// 点播列表

                FragmentVod fragmentVod = new FragmentVod(null, null,
                        ModelUtils
                                .getCMSColumnBean(lastColumnEntry));
                navgationTo(fragmentVod);

                break;

            case MenuType.MENU_PERSONAL: // 个人中心
                // The slide transition must be set after startActivity and finish so it applies to
                // this switch.
                intent = new Intent(mContext, ActivityUserCenter.class);
                mContext.startActivity(intent);
                finish();
                overridePendingTransition(R.anim.fragment_slide_right_enter,
                        R.anim.fragment_slide_left_exit);
                break;
            case MenuType.MENU_RADIO: // 广播列表
                fb = FragmentRadio.newInstance(lastColumnEntry);
                navgationTo(fb);
                break;
            case MenuType.MenuTypeBusiness:
                FragmentBusiness fragmentBusiness = FragmentBusiness.newInstance(lastColumnEntry);
                navgationTo(fragmentBusiness);
                break;
            case MenuType.MenuTypeService:// 办事
                // The service fragment is created with an empty string and gets nothing from the
                // column entry.
                fb = FragmentService.newInstance("");
                navgationTo(fb);
                break;
            case MenuType.MENU_MARKET: // 商城页面
                startActivity(new Intent(mContext, ActivityMall.class).putExtra(
                        "url", lastColumnEntry.url)
                        .putExtra("ismarket", true));
                finish();
                overridePendingTransition(R.anim.slide_in_right,
                        R.anim.slide_out_left);
                break;

            // Same as the market case but with ismarket false; the cases at 1000 and 800 are
            // matched by literal value.
            case 1000: // 非商城网页
                startActivity(new Intent(mContext, ActivityMall.class).putExtra(
                        "url", lastColumnEntry.url)
                        .putExtra("ismarket", false));
                finish();
                overridePendingTransition(R.anim.slide_in_right,
                        R.anim.slide_out_left);
                break;

            // Opens the column URL with its name as the title and has_top set to true, then closes
            // this screen.
            case 800: // web页面
                intent = new Intent(mContext, ActivityWebDetail.class);
                intent.putExtra("title", lastColumnEntry.name);
                intent.putExtra("url", lastColumnEntry.url);
                intent.putExtra("has_top", true);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.slide_in_right,
                        R.anim.slide_out_left);
                break;

            case MenuType.MenuTypeNewsHome:
                fb = FragmentMultiColumnMenu.newInstance(lastColumnEntry);
                navgationTo(fb);
                break;

            case MenuType.MenuTypeNiZhiHome:

                fragment = FragmentLitChiHome.newInstance(lastColumnEntry);
                navgationTo(fragment);

                break;
            case MenuType.MENU_YAO: // 热门商城
                // Besides the yao fragment, this case shows a text button in the title bar that
                // opens the mall without closing this screen.
                TextView tv_right_text1 = (TextView) findViewById(R.id.tv_right_text1);
                tv_right_text1.setVisibility(View.VISIBLE);
                tv_right_text1.setText(getString(R.string.navi_mall));
                tv_right_text1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext,
                                ActivityMall.class).putExtra("ismarket", true);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_right,
                                R.anim.slide_out_left);
                    }
                });
                FragmentYao fragmentYao = new FragmentYao(null, null,
                        ModelUtils
                                .getCMSColumnBean(lastColumnEntry));
                navgationTo(fragmentYao);
                break;
            case MenuType.MENU_NEWS_WITH_COLUMNS:
                // Hides the upload entry here; showUploadView checks the same menu type, so a
                // later checkUpload does not show it again.
                upload_to.setVisibility(View.GONE);
                fb = FragmentMultiColumnMenu.newInstance(lastColumnEntry);
                navgationTo(fb);
                break;
            case MenuType.MENU_SCAN:// 扫一扫
                // Scanning gets no custom transition, unlike the other activity routes.
                intent = new Intent(mContext, CaptureActivity.class);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Picks a list fragment by listtype, used only when checkMenuType found no menu-specific
     * route.
     */
    private void checkListType() {
        final int listType = lastColumnEntry.listtype;

        FragmentBase fb;
        switch (listType) {

            case ListType.List_No_Img:
                fb = FragmentNoImageList.newInstance(lastColumnEntry);
                navgationTo(fb);
                break; // 无图新闻列表
            case ListType.SingleList:
                fb = FragmentSingeView.newInstance(lastColumnEntry);
                navgationTo(fb);
                break; // 大图新闻列表
            case ListType.GridView:
                fb = FragmentGridView.newInstance(lastColumnEntry);
                navgationTo(fb);
                break; // 小图列表
            case ListType.LIST_Acivity:
                fb = FragmentActivityList.newInstance(lastColumnEntry);
                navgationTo(fb);
                break; // 活动列表
            case ListType.WaterFlow:
                fb = FragmentWaterFall.newInstance(lastColumnEntry);
                navgationTo(fb);
                break; // 水布流图片
            // The web list type leaves like the web menu type but passes isShowTitleBar rather
            // than has_top.
            case ListType.Web:
                Intent intent = new Intent(mContext, ActivityWebDetail.class);
                intent.putExtra("title", lastColumnEntry.name);
                intent.putExtra("url", lastColumnEntry.url);
                intent.putExtra("isShowTitleBar", true);

                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.slide_in_right,
                        R.anim.slide_out_left);

                break; // web页面
            case ListType.HeadLine:
                fb = FragmentHeadLine.newInstance(lastColumnEntry);
                navgationTo(fb);
                break; // 头条
            case ListType.Radio:
                fb = FragmentRadio.newInstance(lastColumnEntry);
                navgationTo(fb);
                break;
            case ListType.WeLive:
                fb = FragmentWelive.newInstance(lastColumnEntry);
                navgationTo(fb);
                break; // 微生活
            case ListType.Litchi_welive:
                fb = FragmentLitChiWeLive.newInstance(lastColumnEntry);
                navgationTo(fb);
                break;
            case ListType.CLOUND_LIVE:
                FragmentLive f = new FragmentLive(null, null,
                        ModelUtils
                                .getCMSColumnBean(lastColumnEntry));
                navgationTo(f);
                break; // 直播
            case ListType.CLOUND_VOD:
                FragmentBase fv = new FragmentVod(null, null,
                        ModelUtils
                                .getCMSColumnBean(lastColumnEntry));
                navgationTo(fv);
                break; // 点播
            // Any unlisted listtype still gets a default news fragment, so the container is never
            // left empty on this path.
            default:
                fb = NewsDefaultFragment.newInstance("");
                navgationTo(fb);
                break;
        }
    }

    /**
     * Gives the current fragment the first chance at the key; only when it reports the key as
     * unhandled does normal handling, such as back closing the activity, run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean process = false;
        if (mFragmentCur != null && mFragmentCur instanceof FragmentBase) {
            process = ((FragmentBase) mFragmentCur).onKeyDown(keyCode);
        }

        if (!process) {
            return super.onKeyDown(keyCode, event);
        } else {
            return true;
        }
    }

    /**
     * Each call replaces whatever sits in the container, so only the last fragment set stays
     * there, and mFragmentCur follows it; commit schedules the change rather than applying it at
     * once.
     */
    private void navgationTo(Fragment fragment) {
        mFragmentCur = fragment;
        FragmentTransaction fragmentTransaction = this.getSupportFragmentManager()
                .beginTransaction();
        fragmentTransaction.replace(R.id.rl_container_content, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Finds and wires the title-bar views; it also sets upload_to, which later routing code needs.
     */
    private void initTitle() {
        TextView tv_back = (TextView) this.findViewById(R.id.back);
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityTwoStageColumn.this.finish();
            }
        });

        TextView tv_title = (TextView) this.findViewById(R.id.title);
        tv_title.setText(lastColumnEntry.name);

        iv_right_item1 = (ImageView) this.findViewById(R.id.iv_right_item1);
        iv_right_item1.setImageResource(R.drawable.upload_myc);
        iv_right_item1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The uploads screen opens only if the login check passes.
                if (UserManager.validUserAuth((Activity) mContext, 0)) {
                    startActivity(
                            new Intent(mContext, ActivityNetUploads.class));
                    ((Activity) mContext).overridePendingTransition(
                            R.anim.slide_in_right, R.anim.slide_out_left);
                }
            }
        });
        ib_camera = (ImageButton) findViewById(R.id.ib_camera);

        ib_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera button opens no popup itself; it posts a request event, and the popup
                // is shown only when a set event comes back to onEventMainThread.
                EventBus.getDefault().post(
                        new EventAction(null,
                                "e_message_show_welive_pop_get_two_stage"));
            }
        });

        upload_to = findViewById(R.id.upload_to);
        changeSubTitleColor(findViewById(R.id.up_line));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so a closed activity no longer receives events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(PARAM_COLUMN, lastColumnEntry);
    }

    /**
     * EventBus calls this method by name on the main thread, so view changes here are allowed;
     * tags are matched ignoring case, and unknown tags are ignored.
     */
    public void onEventMainThread(EventAction actiontag) {

        if ("e_message_show_welive_pop_set_two_stage"
                .equalsIgnoreCase(actiontag.getMessageTag())) {

            // Builds the WeLive popup from the column carried in the event and anchors it to the
            // camera button.
            ColumnItemEntry columnItemEntry = (ColumnItemEntry) actiontag.getIntent()
                    .getSerializableExtra("cloumnItem");
            ActionBarPopWindow weLivePopMenu = new ActionBarPopWindow(
                    mContext, columnItemEntry);
            weLivePopMenu.showPopupWindow(ib_camera, columnItemEntry);

        } else if ("e_message_show_welive_camera_two_stage"
                .equalsIgnoreCase(actiontag.getMessageTag())) {
            // The event's intent carries the column to show; checkUpload resets the title-bar
            // controls for it without changing the fragment.
            Intent intent = actiontag.getIntent();
            ColumnItemEntry lastColumn = (ColumnItemEntry) intent
                    .getSerializableExtra("lastColumn");
            ColumnItemEntry currentColumn = (ColumnItemEntry) intent
                    .getSerializableExtra("currentColumn");
            checkUpload(currentColumn);
        } else if ("e_message_show_weilive".equalsIgnoreCase(actiontag
                .getMessageTag())) {
            // Closes this screen when the weilive event arrives.
            finish();
        }
    }

    /**
     * Hides all three right-side controls; the title itself was already set in initTitle.
     */
    private void showNomalTitle(String title) {
        iv_right_item1.setVisibility(View.GONE);
        ib_camera.setVisibility(View.GONE);
        upload_to.setVisibility(View.GONE);
    }

    /**
     * The parameter hides the field of the same name: the upload_to check reads the screen's own
     * entry through this, while the click handler reads the parameter's cid and passes -1 if it is
     * null.
     */
    private void showUploadView(final ColumnItemEntry lastColumnEntry) {
        iv_right_item1.setVisibility(View.VISIBLE);
        ib_camera.setVisibility(View.GONE);
        // Screens with the news-with-columns menu type keep upload_to hidden, in line with
        // checkMenuType.
        if (this.lastColumnEntry.menutype != MenuType.MENU_NEWS_WITH_COLUMNS) {
            upload_to.setVisibility(View.VISIBLE);
            upload_to.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a logged-in user only a toast appears and the upload screen does not
                    // open.
                    if (UserManager.getManager().getUserInfo() == null) {
                        SWToast.getToast().toast(R.string.login_request, 1);
                    } else {
                        startActivity(new Intent(mContext,
                                ActivityUploading.class).putExtra(
                                "columnId",
                                lastColumnEntry == null ? -1
                                        : lastColumnEntry.cid));
                        ((Activity) mContext).overridePendingTransition(
                                R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                }
            });
        }
    }

    /**
     * WeLive columns show only the camera button, whose click starts the popup request.
     */
    private void showWeliveTitle(String title) {
        iv_right_item1.setVisibility(View.GONE);
        ib_camera.setVisibility(View.VISIBLE);
        upload_to.setVisibility(View.GONE);
    }
}
