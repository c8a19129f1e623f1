/*
 * Lists chat-room participants, each row showing a round avatar loaded through a 30dp-capped
 * display config, plus a name. The list is capped at 1000 entries by dropping the oldest, and each
 * change refreshes the view. When a participant's name is missing or is the text "null", the row
 * shows the nickname from UserManager's user info instead.
 */
package com.telnozo.weilive.chat;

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

public class WeiLPersonAdapter extends BaseAdapter{

	private Context mConext = null;
	private List<UserBean> mData = null;
	private BitmapDisplayConfig mBitmapDisplayConfig = null;

	public WeiLPersonAdapter(Context c) {
		mConext = c;
		mBitmapDisplayConfig = new BitmapDisplayConfig();
		int w = (int) (30 * mConext.getResources().getDisplayMetrics().density + 0.5f);
		mBitmapDisplayConfig.setBitmapMaxSize(new BitmapSize(w, w));
		mBitmapDisplayConfig.setLoadFailedDrawable(mConext.getResources().getDrawable(R.drawable.un_login));
		mBitmapDisplayConfig.setLoadingDrawable(mConext.getResources().getDrawable(R.drawable.un_login));
	}

	/**
	 * checkTooMore notifies only for a non-null list, so the extra notify makes a null list clear
	 * the rows.
	 */
	public void setData(List<UserBean> data) {
		this.mData = data;
		this.checkTooMore();
		if (this.mData == null) {
			this.notifyDataSetChanged();
		}
	}

	public void addDataList(ArrayList<UserBean> data) {
		if (data == null || data.size() <= 0) {
			return;
		}
		if (mData == null) {
			mData = new ArrayList<UserBean>();
		}
		mData.addAll(data);
		this.checkTooMore();
	}

	public void addDataItem(UserBean item) {
		if (item == null) {
			return;
		}
		if (mData == null) {
			mData = new ArrayList<UserBean>();
		}
		mData.add(item);
		this.checkTooMore();
	}

	/**
	 * Removes from the front one at a time, e.g. 1003 entries take three removals, then notifies.
	 */
	private void checkTooMore() {
		if (mData != null) {
			while (mData.size() > 1000) {
				mData.remove(0);
			}
			this.notifyDataSetChanged();
		}
	}
	public List<UserBean> getData(){
		return this.mData;
	}
	public void clearData() {
		if (mData != null) {
			mData.clear();
			this.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return this.mData == null ? 0 : this.mData.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder holder = null;
		// New rows get their views injected and the avatar's mCircle and default-image settings
		// once; recycled rows reuse the holder from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mConext).inflate(R.layout.chatroom_person_item, null);
			holder = new ItemHolder();
			ViewUtils.inject(holder, convertView);
			holder.leftHeadimg.mCircle=true;
			holder.leftHeadimg.srcDrawbleResId=R.drawable.un_login;
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}

		if (this.mData != null) {
			if (position >= 0 && position < this.mData.size()) {
				UserBean userBean = this.mData.get(position);
				// A null entry returns the row unchanged, leaving a recycled row's old name and
				// avatar visible.
				if (userBean == null) {
					return convertView;
				}
				
				// Matches the literal text "null" in any letter case as well as a real null.
				if(userBean.name!=null && !"null".equalsIgnoreCase(userBean.name)){
					holder.leftName.setText(userBean.name);
				}else{
					holder.leftName.setText(UserManager.getManager().getUserInfo().nickname);
				}
				// Passes headimg as is; what a null or empty URL shows is up to
				// ImageViewCheckRecycle.
				holder.leftHeadimg.setImageUrlAndDisplayConfig(userBean.headimg, mBitmapDisplayConfig);
			}
		}

		return convertView;
	}

	private class ItemHolder {
		@ViewInject(R.id.left_headimg)
		ImageViewCheckRecycle leftHeadimg = null;
		
		@ViewInject(R.id.left_name)
		TextView leftName = null;
		
		@ViewInject(R.id.left_text)
		TextView leftText = null;
	}
}
