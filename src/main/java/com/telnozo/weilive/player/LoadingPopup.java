/*
 * Shows a wrap-content loading popup with an optional text label and an animated spinner, centered
 * over a parent view. Showing is held back until 1.5 s after construction, so a load that hides
 * before then never appears. Both hide() and dismiss() set a flag that cancels a pending delayed
 * show.
 */
package com.telnozo.weilive.player;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telnozo.xinyu.R;

//加载中提示弹窗
public class LoadingPopup extends PopupWindow {

    private TextView mProgressText = null; /*文字进度*/
    private ImageView mProgressImg = null; /*图片进度*/
    private View mViewShowParent = null; /*父View*/
    /**
     * Construction time; show() measures its 1.5-second delay from here, not from when show is
     * called.
     */
    private long mInitUtcMs = 0;
    /**
     * Cleared by each show() and set by hide() and dismiss(); the delayed runnable checks it
     * before showing.
     */
    private boolean mLastIsHide = false; //延迟显示期间是否已隐藏


    public LoadingPopup(View viewShowParent) {
        super(LayoutInflater.from(viewShowParent.getContext()).inflate(R.layout.player_loading, null), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mViewShowParent = viewShowParent;
        mProgressText = (TextView) getContentView().findViewById(R.id.progress_text);
        mProgressImg = (ImageView) getContentView().findViewById(R.id.progress);
        // The label stays hidden when the layout supplies no text.
        if (TextUtils.isEmpty(mProgressText.getText())) {
            mProgressText.setVisibility(View.GONE);
        } else {
            mProgressText.setVisibility(View.VISIBLE);
        }
        setFocusable(false);
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(false);
        mInitUtcMs = System.currentTimeMillis();
    }

    /**
     * @param resid 文本资源ID
     */
    public void setText(int resid) {
        if (mProgressText != null) {
            // The resource overload always makes the label visible; the String overload hides it
            // for null or empty text.
            mProgressText.setText(resid);
            mProgressText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * @param text 显示的文本
     */
    public void setText(String text) {
        if (mProgressText != null) {
            if (text == null || text.length() == 0) {
                mProgressText.setVisibility(View.GONE);
            } else {
                mProgressText.setText(text);
                mProgressText.setVisibility(View.VISIBLE);
            }
        }
    }

    public void show() {
        mLastIsHide = false;
        if (System.currentTimeMillis() - mInitUtcMs > 1500) { //1.5秒后才显示
            // Before its first layout the content width is 0, so a width over 10 px means the real
            // size is known; otherwise a fixed 97×77 dp estimate is used.
            if (this.getContentView().getWidth() > 10) {
                // The negative y offset of half the parent height plus the popup height moves it
                // up from below the anchor to its center. Example: a 600 px parent and a 200 px
                // popup give y = -400, so the top sits 200 px into the parent and the center at
                // 300.
                showAsDropDown(mViewShowParent, (mViewShowParent.getWidth() - this.getContentView().getWidth()) / 2, -(mViewShowParent.getHeight() + this.getContentView().getHeight()) / 2);
                update();
            } else {
                showAsDropDown(mViewShowParent, (mViewShowParent.getWidth() - (int) (97 * mViewShowParent.getResources().getDisplayMetrics().density)) / 2, -(mViewShowParent.getHeight() + (int) (77 * mViewShowParent.getResources().getDisplayMetrics().density)) / 2);
                update();
            }
            // The image's background must be an AnimationDrawable; it is started on each real
            // show.
            AnimationDrawable spinner = (AnimationDrawable) mProgressImg.getBackground();
            spinner.start();
        } else { //延迟
            // Example: show() called 400 ms after construction waits 1500-400+10 = 1110 ms. That
            // lands at 1510 ms, just past the threshold, so the repeat call takes the showing
            // branch.
            mViewShowParent.postDelayed(new Runnable() { //延迟显示
                @Override
                public void run() {
                    if (!mLastIsHide) {
                        show();
                    }
                }
            }, 1500 - (System.currentTimeMillis() - mInitUtcMs) + 10);
        }
    }

    public void hide() {
        mLastIsHide = true;
        dismiss();
    }

    @Override
    public void dismiss() {
        // Overriding dismiss means a dismissal from any caller also cancels a pending delayed
        // show.
        mLastIsHide = true;
        super.dismiss();
    }

}
