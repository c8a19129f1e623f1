/*
 * A drop-down menu, half the screen wide, anchored under a view. Each of its five rows closes the
 * menu, checks the user through UserManager.validUserAuth, and only then opens a screen. The
 * upload row passes the held column's id. The real-name and my-live rows open their screens
 * directly. The notice and live rows first run LoadLiveStatuTask, which fetches the user's live
 * status off the main thread. Only a successful reply with status 3 opens the publish screen, with
 * live_type 1 for a trailer or 2 for a broadcast. The Context must be an Activity, since the auth
 * check and every screen change cast it to one.
 */
package com.telnozo.weilive;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.telnozo.sdk.fuyao.UserManager;
import com.telnozo.sdk.param.Parameter;
import com.telnozo.tmain.ActivityMyWeliveDetail;
import com.telnozo.tmain.ActivityPublishLive;
import com.telnozo.tmain.ActivityRealAuth;
import com.telnozo.view.fuyao.ProgressHUD;
import com.telnozo.view.upload.ActivityUploading;
import com.telnozo.xinyu.R;
import com.telnozo.zero.third.menu.model.ColumnItemEntry;

public class ActionBarPopWindow extends PopupWindow implements View.OnClickListener {
    /**
     * The inflated menu layout; it is the popup's content, and every row is looked up inside it.
     */
    private View conentView;
    Context mContext;
    /**
     * Column whose cid goes to the upload screen; it may be null, and the two-argument
     * showPopupWindow replaces it.
     */
    ColumnItemEntry mPidColumnBean;

    /**
     * These two type strings are passed to LoadLiveStatuTask and later matched case-insensitively
     * in enterPublish.
     */
    public static final String TYPE_PULISH_LIVE = "live";
    public static final String TYPE_PULISH_TRAILER = "trailer";

    public ActionBarPopWindow(Context context, ColumnItemEntry pidColumnBean) {
        super();
        mContext = context;
        mPidColumnBean = pidColumnBean;
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the root's own layout size is not applied; the popup's width
		// and height are set below instead.
		conentView = inflater.inflate(R.layout.layout_we_live_action_popwindow, null);
        // 计算popWindow的宽度
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int w = dm.widthPixels;
        setContentView(conentView);
        // For example, a 1080 px wide screen gives a 540 px popup.
        setWidth(w / 2); // 设置宽度是屏幕宽度的1/2
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // Together with focusable, a touch outside the popup closes it; the background drawable
        // set below is what makes that work on older platform versions.
        setOutsideTouchable(true);
        update();
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#F9F9F9"));
        setBackgroundDrawable(dw);

        // 新闻报道
        LinearLayout ll_news_report = (LinearLayout) conentView.findViewById(R.id.ll_news_report);
        ll_news_report.setOnClickListener(this);
        // 公告
        LinearLayout ll_public_notice = (LinearLayout) conentView.findViewById(R.id.ll_public_notice);
        ll_public_notice.setOnClickListener(this);

        LinearLayout ll_live_brod = (LinearLayout) conentView.findViewById(R.id.ll_live_brod);
        ll_live_brod.setOnClickListener(this);
        // 实名认证
        LinearLayout ll_real_auth = (LinearLayout) conentView.findViewById(R.id.ll_real_auth);
        ll_real_auth.setOnClickListener(this);
        // 我的微直播
        LinearLayout ll_my_we_live = (LinearLayout) conentView.findViewById(R.id.ll_my_we_live);
        ll_my_we_live.setOnClickListener(this);
    }

    /**
     * 显示popupWindow
     *
     * @param parent
     */
    public void showPopupWindow(View parent) {
        // Acts as a toggle: calling it while the menu is shown closes it instead.
        if (!isShowing()) {
            // 以下拉方式显示popupwindow
            showAsDropDown(parent);
        } else {
            dismiss();
        }
    }

    /**
     * Always replaces the column first, but unlike the one-argument overload it never dismisses a
     * menu that is already showing.
     */
    public void showPopupWindow(View parent, ColumnItemEntry pidColumnBean ) {
        this.mPidColumnBean = pidColumnBean;
        if (!isShowing()) {
            // 以下拉方式显示popupwindow
            showAsDropDown(parent);
        }
    }

    /**
     * Converts dp to px and rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 =
     * 28.
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void onClick(View v) {
        // Every case dismisses before the auth check, so the menu closes even when the check
        // fails.
        switch (v.getId()) {
            case R.id.ll_news_report:
                dismiss();
                if(validUserAuth()){
                    enterUploading();
                }
                break;
            case R.id.ll_public_notice:
                dismiss();
                if(validUserAuth()) {
                    // The task's type field is filled inside doInBackground from this argument,
                    // not here.
                    new LoadLiveStatuTask(){}.execute(TYPE_PULISH_TRAILER);
                }
                break;
            case R.id.ll_live_brod:
                dismiss();
                if(validUserAuth()) {
                    new LoadLiveStatuTask(){}.execute(TYPE_PULISH_LIVE);
                }
                break;
            case R.id.ll_real_auth:
                dismiss();
                if(validUserAuth()){
                    enterRealAuth();
                }
                break;
            case R.id.ll_my_we_live:
                dismiss();
                if(validUserAuth()){
                    // tryJump repeats the auth check, so this path runs validUserAuth twice.
                    tryJump(Parameter.getUriMyvod(),mContext.getString(R.string.st_text44));
                }
                break;
        }
    }

    private void enterRealAuth() {
        Intent it = new Intent(mContext,ActivityRealAuth.class);
        mContext.startActivity(it);
        ((Activity)mContext).overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
    }

    private void enterUploading(){
        // When no column is held, -1 is sent as the columnId.
        mContext.startActivity(new Intent(mContext,ActivityUploading.class).putExtra("columnId",mPidColumnBean==null? -1:mPidColumnBean.cid));
        ((Activity)mContext).overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
    }

    private boolean validUserAuth(){
        return UserManager.validUserAuth((Activity) mContext, 0);
    }

    private void enterPublishTrailer() {
        Intent intent = new Intent(mContext, ActivityPublishLive.class);
        intent.putExtra("live_type", 1);
        mContext.startActivity(intent);
        ((Activity)mContext).overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
    }

    private void enterLiveBrod() {
        Intent intent = new Intent(mContext, ActivityPublishLive.class);
        intent.putExtra("live_type", 2);
        mContext.startActivity(intent);
        ((Activity)mContext).overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
    }

    /**
     * Opens the detail screen with the given url and title extras, but only if the auth check
     * passes again.
     */
    private void tryJump(String url,String title) {
        if(validUserAuth()){
            Intent it = new Intent(mContext, ActivityMyWeliveDetail.class);
            it.putExtra("title", title);
            it.putExtra("url", url);
            mContext.startActivity(it);
            ((Activity)mContext).overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
        }
    }

    /**
     * Shows a progress HUD on the main thread, fetches the status in the background, then hides
     * the HUD and acts on the reply back on the main thread.
     */
    private class LoadLiveStatuTask extends AsyncTask<String,Void, ResultEntry> {

        private ProgressHUD _pdPUD;
        /**
         * Set in doInBackground and read in onPostExecute; AsyncTask makes writes from the
         * background step visible to the post step.
         */
        private String type;
        @Override protected void onPreExecute() {
            super.onPreExecute();
            _pdPUD = ProgressHUD.show(mContext, "", true, true, null);
        }

        @Override protected void onPostExecute(ResultEntry s) {
            super.onPostExecute(s);
            if (_pdPUD != null) {
                _pdPUD.dismiss();
            }
            if(s!=null){
                if(s.code==1) {
                    if(s.data!=null){
                        // Status 2 shows the server's message, and status 3 moves on to the
                        // publish screen. Any other status does nothing.
                        switch (s.data.status){
                            case 2:
                                Toast.makeText(mContext, s.data.message, Toast.LENGTH_SHORT).show();
                                break;
                            case 3:
                                enterPublish(type);
                                break;
                        }

                    }else{
                        // A null result, a code other than 1, and missing data all end in this
                        // same network toast.
                        Toast.makeText(mContext, mContext.getString(R.string.network_watch_no), Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(mContext, mContext.getString(R.string.network_watch_no), Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(mContext, mContext.getString(R.string.network_watch_no), Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        protected ResultEntry doInBackground(String... type) {
            this.type = type[0];
            // The status is requested for the signed-in user's mpno.
            return WeliveUtils.getWeliveStatus(UserManager.getManager().getUserInfo().mpno);
        }
    }

    /**
     * A type matching neither constant opens nothing.
     */
    private void enterPublish(String type){
        if (type.equalsIgnoreCase(TYPE_PULISH_TRAILER)) {
            enterPublishTrailer();
        } else if (type.equalsIgnoreCase(TYPE_PULISH_LIVE)) {
            enterLiveBrod();
        }
    }
}
