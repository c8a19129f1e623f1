/*
 * Feeds a list of chat-room users to an Android list view, one row per user with a circular avatar
 * and a name. setData, addDataList, addDataItem and clearData change the list the adapter holds.
 * Each change except an empty or null add refreshes the view, and trimming keeps at most 1000
 * entries by dropping the oldest. getView reuses row views through a tagged holder and loads
 * avatars with one display config built in the constructor.
 */
package com.telnozo.view.chatroom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.base.widget.ImageViewCheckRecycle;
import com.telnozo.chatroom.UserBean;
import com.telnozo.sdk.fuyao.UserManager;
import com.telnozo.xinyu.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.core.BitmapSize;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class PersonAdapter extends BaseAdapter {

	private Context mConext = null;

	private List<UserBean> mData = null;
	private BitmapDisplayConfig mBitmapDisplayConfig = null;

	public PersonAdapter(Context context) {
		mConext = context;
		mBitmapDisplayConfig = new BitmapDisplayConfig();
		// Converts 30 dp to pixels, rounding by adding 0.5 before truncating; at density 2.0 this
		// is 60 px, which caps the decoded avatar size.
		int widthheadimg = (int) (mConext.getResources().getDisplayMetrics().density * 30 + 0.5f);
		mBitmapDisplayConfig.setBitmapMaxSize(new BitmapSize(widthheadimg, widthheadimg));
		mBitmapDisplayConfig.setLoadFailedDrawable(mConext.getResources().getDrawable(R.drawable.un_login));
		mBitmapDisplayConfig.setLoadingDrawable(mConext.getResources().getDrawable(R.drawable.un_login));
	}

	public void setData(List<UserBean> data) {
		// Keeps the caller's list itself, so later adds and trims change that same list.
		mData = data;
		checkTooMore();
		// checkTooMore refreshes only for a non-null list, so the null case needs its own notify
		// to empty the view.
		if (mData == null) {
			notifyDataSetChanged();
		}
	}

	public void addDataList(ArrayList<UserBean> data) {
		// Null or empty input is ignored and causes no refresh.
		if (data != null && data.size() > 0) {
			if (mData == null) {
				mData = new ArrayList<UserBean>();
			}
			mData.addAll(data);
			checkTooMore();
		}
	}

	public void addDataItem(UserBean item) {
		if (item != null) {
			if (mData == null) {
				mData = new ArrayList<UserBean>();
			}
			mData.add(item);
			checkTooMore();
		}
	}

	private void checkTooMore() {
		// 内容超出1000条时，移除最早的数据
		if (mData != null) {
			// Removes from the front until 1000 remain; for example, 1003 entries lose their first
			// three.
			while (mData.size() > 1000) {
				mData.remove(0);
			}
			notifyDataSetChanged();
		}
	}

	public List<UserBean> getData() {
		return mData;
	}

	public void clearData() {
		if (mData != null) {
			mData.clear();
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return (mData == null) ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the UserBean, so callers must index getData() to get
		// the user.
		return position;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids can't tell rows apart.
		return 0;
	}

	private class ItemHolder {
		@ViewInject(R.id.left_headimg)
		ImageViewCheckRecycle leftHeadimg = null;
		@ViewInject(R.id.left_name)
		TextView leftName = null;
		@ViewInject(R.id.left_text)
		TextView leftText = null;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ItemHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mConext).inflate(R.layout.chatroom_person_item, null);
			holder = new ItemHolder();
			// Binds the holder fields to views by the ids in their @ViewInject annotations.
			ViewUtils.inject(holder, convertView);
			// The round shape and placeholder are set once per inflated view and stay with it when
			// the view is reused.
			holder.leftHeadimg.mCircle = true;
			holder.leftHeadimg.srcDrawbleResId = R.drawable.un_login;
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}

		// An out-of-range position leaves a reused row showing its previous content.
		if (mData != null && position >= 0 && position < mData.size()) {
			UserBean data = mData.get(position);
			if (data != null) {
				// A null name, or the text "null" in any case, falls back to the current user's
				// nickname, or to "" when no user info exists.
				holder.leftName.setText(((data.name == null) || "null".equalsIgnoreCase(data.name)) ? ((UserManager.getManager().getUserInfo() != null) ? UserManager.getManager().getUserInfo().nickname : "") : data.name);
				holder.leftHeadimg.setImageUrlAndDisplayConfig(data.headimg, mBitmapDisplayConfig);
			}
		}
		return convertView;
	}

}
