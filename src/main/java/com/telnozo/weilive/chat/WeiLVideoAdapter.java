/*
 * Shows related videos as tiles with a thumbnail, a date and a title. Every tile's thumbnail area
 * is sized from the screen: a third of the width less 20dp, with a 29:20 aspect ratio. For two
 * seconds after row 0 is first bound, binding row 0 again with the same item is skipped, using a
 * timestamp stored on the parent view. The date comes from the start time, or from the creation
 * time when no start time is set.
 */
package com.telnozo.weilive.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.util.BitmapHelp;
import com.base.util.CustomBitmapLoadCallBack;
import com.telnozo.cms.media.WeLiveBean;
import com.telnozo.xinyu.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.core.BitmapSize;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class WeiLVideoAdapter extends BaseAdapter{

	private List<WeLiveBean> mData = null;
	private BitmapDisplayConfig mDisplayConfig = new BitmapDisplayConfig();

	
	
	public WeiLVideoAdapter(Context context) {
		// Casts before dividing, e.g. 1080 px at density 3: (1080 − 60) / 3 = 340 wide and 340 ×
		// 20 / 29 = 234 high.
		int w=(int) (context.getResources().getDisplayMetrics().widthPixels-(20*context.getResources().getDisplayMetrics().density))/3;
		this.mDisplayConfig.setBitmapMaxSize(new BitmapSize(w,w*20/29));
		this.mDisplayConfig.setLoadingDrawable(context.getResources().getDrawable(R.drawable.home_default));
		this.mDisplayConfig.setLoadFailedDrawable(context.getResources().getDrawable(R.drawable.home_default));
	}

	public void setData(List<WeLiveBean> data) {
		this.mData = data;
		this.notifyDataSetChanged();
	}

	public void addDataList(ArrayList<WeLiveBean> data) {
		if (data == null || data.size() <= 0) {
			return;
		}
		if (mData == null) {
			mData = new ArrayList<WeLiveBean>();
		}
		mData.addAll(data);
		this.notifyDataSetChanged();
	}

	public List<WeLiveBean> getData(){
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
	public WeLiveBean getItem(int position) {
		// Returns null when there is no list or the position is past the end, so getView skips
		// binding.
		return this.mData != null && position <this.mData.size() ? this.mData.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder holder = null;
		
		
		
		if (convertView == null) {
			holder = new ItemHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.weilive_chat_relatevideo_item, null);
			ViewUtils.inject(holder, convertView);
			
			// Sizes the tile container to the bitmap's maximum size so every tile is the same size
			// whatever image loads.
			ViewGroup.LayoutParams params = holder.rela.getLayoutParams();
			params.width=mDisplayConfig.getBitmapMaxSize().getWidth();
			params.height=mDisplayConfig.getBitmapMaxSize().getHeight();
			holder.rela.setLayoutParams(params);
			holder.text = (TextView)convertView.findViewById(R.id.text);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		
		
		//首次加载后2秒内不再绑定第一项的数据（该项已显示时）。
		if(position==0){
			// The timestamp is stored under the R.id.image tag the first time row 0 binds and is
			// never reset, so the skip only applies in the first 2000 ms.
			if(parent.getTag(R.id.image)!=null){
				long ms=(Long) parent.getTag(R.id.image);
				if(holder.bean == getItem(position) && (System.currentTimeMillis() - ms)<2000){
					return convertView;
				}
			}else{
				parent.setTag(R.id.image, System.currentTimeMillis());
			}
		}
		
		
		WeLiveBean bean = this.getItem(position);
		holder.bean = bean;
		if (bean != null) {

			long t = 0;
			// A start time of zero or less falls back to the creation time; either is formatted as
			// milliseconds in the default time zone.
			if (bean.starttime <= 0) {
				t = bean.createtime;
			} else {
				t = bean.starttime;
			}
			holder.date.setText(new SimpleDateFormat("MM-dd HH:mm").format(t));

			holder.text.setText(bean.title);
			
			// Records bean.pics on the image view before the load starts, then loads it with the
			// shared display config.
			CustomBitmapLoadCallBack.setTag(holder.image, bean.pics);
			BitmapHelp.getBitmapUtils(parent.getContext()).display(holder.image, bean.pics, this.mDisplayConfig, new CustomBitmapLoadCallBack());
		}

		return convertView;
	}

	private class ItemHolder {

		@ViewInject(R.id.image)
		ImageView image;
		
		@ViewInject(R.id.rela)
		RelativeLayout rela;
		
		@ViewInject(R.id.date)
		TextView date;
		
		@ViewInject(R.id.text)
		TextView text;
		
		/**
		 * The bean last bound to this row; the row-0 check compares it with the current item to
		 * decide whether to skip.
		 */
		WeLiveBean bean;
	}
}
