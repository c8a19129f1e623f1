package com.base.util;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 全局Toast，应用启动时init一次，之后任何线程都可以调用。
 * The boolean forms take isShort, as UpgradeService's own toast does; the int forms take a Toast
 * duration (0 short, 1 long). A new toast replaces the one still on screen.
 */
public class SWToast {

	private static final SWToast sToast = new SWToast();

	private Context mContext = null;
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private Toast mToast = null;

	private SWToast() {
	}

	public static SWToast getToast() {
		return sToast;
	}

	public void init(Context context) {
		mContext = context.getApplicationContext();
	}

	/**
	 * 主线程的Handler
	 */
	public Handler getHandler() {
		return mHandler;
	}

	public void toast(int resId, int duration) {
		if (mContext != null) {
			show(mContext.getString(resId), duration, 0, 0);
		}
	}

	public void toast(int resId, boolean isShort) {
		toast(resId, isShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
	}

	public void toast(String text, int duration) {
		show(text, duration, 0, 0);
	}

	public void toast(String text, boolean isShort) {
		show(text, isShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG, 0, 0);
	}

	/**
	 * 指定文字颜色和背景色的Toast，背景色为0时使用默认的深色背景
	 */
	public void toast(int resId, boolean isShort, int textColor, int bgColor) {
		if (mContext != null) {
			show(mContext.getString(resId), isShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG,
					textColor, bgColor);
		}
	}

	private void show(final CharSequence text, final int duration, final int textColor, final int bgColor) {
		if (mContext == null || text == null) {
			return;
		}
		Runnable r = new Runnable() {
			@Override
			public void run() {
				if (mToast != null) {
					mToast.cancel();
				}
				int d = duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
				if (textColor == 0) {
					mToast = Toast.makeText(mContext, text, d);
				} else {
					float density = mContext.getResources().getDisplayMetrics().density;
					TextView tv = new TextView(mContext);
					tv.setText(text);
					tv.setTextColor(textColor);
					int padding = (int) (8 * density);
					tv.setPadding(padding, padding / 2, padding, padding / 2);
					GradientDrawable gd = new GradientDrawable();
					gd.setColor(bgColor == 0 ? 0xC0222222 : bgColor);
					gd.setCornerRadius(15 * density);
					tv.setBackgroundDrawable(gd);
					mToast = new Toast(mContext);
					mToast.setGravity(Gravity.CENTER, 0, 0);
					mToast.setDuration(d);
					mToast.setView(tv);
				}
				mToast.show();
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			mHandler.post(r);
		}
	}
}
