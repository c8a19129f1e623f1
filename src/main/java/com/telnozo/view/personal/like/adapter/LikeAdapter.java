package com.telnozo.view.personal.like.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telnozo.view.personal.like.model.Like;
import com.telnozo.xinyu.R;

import java.util.HashMap;
import java.util.List;

/**
 * 收藏列表(新闻、图集)的共同部分，行布局同我的报料(fushi_myuploads_item)：编辑模式下显示选择框。
 * state记录勾选的行；勾选状态和编辑模式是每个子类自己的静态状态(getIsSelected/isShow)
 */
abstract class LikeAdapter extends BaseAdapter {
	private List<Like> mList;
	private LayoutInflater mInflater;
	public HashMap<Integer, Boolean> state = new HashMap<Integer, Boolean>();

	LikeAdapter(List<Like> list, Context context) {
		mList = list;
		mInflater = LayoutInflater.from(context);
	}

	/** 子类的勾选状态(全选时设置) */
	abstract HashMap<Integer, Boolean> selected();

	/** 子类是否处于编辑模式 */
	abstract boolean shown();

	/** 行的第二行文字 */
	abstract String describe(Like like);

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ItemHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.fushi_myuploads_item, null);
			holder = new ItemHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.desc = (TextView) convertView.findViewById(R.id.desc);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.cb = (CheckBox) convertView.findViewById(R.id.ck_select);
			holder.ly_check = convertView.findViewById(R.id.ly_check);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		Like like = mList.get(position);
		holder.title.setText(like.title);
		holder.desc.setText(describe(like));
		ImageLoader.getInstance().displayImage(like.pics, holder.image);
		holder.ly_check.setVisibility(shown() ? View.VISIBLE : View.GONE);
		// 勾选状态以selected()为准，state随之更新；监听只处理用户的点击
		holder.cb.setOnCheckedChangeListener(null);
		Boolean selected = selected().get(position);
		holder.cb.setChecked(selected != null && selected);
		if (holder.cb.isChecked()) {
			state.put(position, true);
		} else {
			state.remove(position);
		}
		holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				selected().put(position, isChecked);
				if (isChecked) {
					state.put(position, true);
				} else {
					state.remove(position);
				}
			}
		});
		return convertView;
	}

	class ItemHolder {
		TextView title;
		TextView desc;
		ImageView image;
		CheckBox cb;
		View ly_check;
	}
}
