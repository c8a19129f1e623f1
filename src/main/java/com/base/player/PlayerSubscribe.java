/*
 * Stores the context, the selected media bean and the media list passed to the constructor.
 */
package com.base.player;

import android.content.Context;
import android.widget.PopupWindow;

import com.telnozo.sdk.media.MediaBean;

import java.util.ArrayList;

public class PlayerSubscribe {
	private static final String TAG = PlayerSubscribe.class.getSimpleName();
	private PopupWindow mPopupWindow = null;
	private ArrayList<MediaBean> mPBeanList = null;
	private MediaBean mBeanSelect = null;
	private int mWayIndex = 0;

	private Context mContext = null;

	/**
	 * The arguments are stored as given, with no null checks or copying.
	 */
	public PlayerSubscribe(Context context, MediaBean beanSelect, ArrayList<MediaBean> pBeanList) {
		mContext = context;
		mBeanSelect = beanSelect;
		mPBeanList = pBeanList;
	}
}
