package com.telnozo.zero.third.menu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telnozo.xinyu.R;
import com.telnozo.zero.third.menu.model.BusinessModel;

/**
 * 商家列表：每行商家的图片和名称（行布局同新闻列表fushi_news_list_item）
 */
public class BusinessAdapter extends BaseAdapter {
	private BusinessModel businessModel;
	private LayoutInflater inflater;

	public BusinessAdapter(BusinessModel businessModel, Context context) {
		this.businessModel = businessModel;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return businessModel == null || businessModel.list == null ? 0 : businessModel.list.size();
	}

	@Override
	public Object getItem(int position) {
		return businessModel.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.fushi_news_list_item, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BusinessModel.BusinessItem info = businessModel.list.get(position);
		holder.title.setText(info.name);
		ImageLoader.getInstance().displayImage(info.img, holder.image);
		return convertView;
	}

	class ViewHolder {
		ImageView image;
		TextView title;
	}
}
