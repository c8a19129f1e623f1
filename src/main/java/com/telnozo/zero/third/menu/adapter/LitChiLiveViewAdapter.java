/*
 * Binds a list of WeLiveBean records to list rows of three layouts (live, normal and trailer),
 * picking the layout from each bean's type code. getView asks getItemViewType for the row kind. It
 * then either inflates the layout and builds a holder, or reads the holder back from a recycled
 * row's tag, and passes the bean and holder to the matching render method. Each render method
 * fills the texts, loads the picture through the shared ImageLoader and routes row clicks to the
 * listener. It then calls setStick, which combines the bean's attr with the adapter-wide type
 * given to the constructor.
 */
package com.telnozo.zero.third.menu.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnozo.cms.media.WeLiveBean;
import com.telnozo.sdk.util.Options;
import com.telnozo.sdk.util.TextUtils;
import com.telnozo.xinyu.R;
import com.telnozo.zero.third.listener.IListItemClickListener;
import com.telnozo.zero.third.menu.model.MediaItemEntry;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class LitChiLiveViewAdapter extends BaseAdapter {
	Context mContext;
	LayoutInflater inflater;
	List<WeLiveBean> mMediaList;
	private IListItemClickListener iListItemClickListener;
	/**
	 * Adapter-wide mode, set once in the constructor; setStick shows the stick label only while
	 * this is 0, so any other value hides the label on every row.
	 */
	private int type;

	public LitChiLiveViewAdapter(Context context, List<WeLiveBean> list,
			IListItemClickListener listitemclick, int type) {
		mContext = context;
		inflater = LayoutInflater.from(context);
		iListItemClickListener = listitemclick;
		mMediaList = list;
		this.type = type;
	}

	/**
	 * Swaps the list reference rather than merging, then notifyDataSetChanged makes the list view
	 * query getCount and getView again; passing null shows an empty list.
	 */
	public void setData(List<WeLiveBean> media) {
		mMediaList = media;
		notifyDataSetChanged();
	}

	public int getCount() {
		return mMediaList == null ? 0 : mMediaList.size();// 如果对象=null 则 结果返回0
															// 否则返回列表大小
	}

	public MediaItemEntry getItem(int i) {

		return null;
	}

	public long getItemId(int i) {
		return 0;
	}

	/**
	 * Must match the number of distinct values getItemViewType can return, because the list view
	 * keeps a separate recycle pool for each view type.
	 */
	public int getViewTypeCount() {
		return LineType.values().length;// 定义多类型的数量
	}

	/**
	 * Maps the bean's type code to a LineType ordinal: 0 gives LIVE (ordinal 1), 1 gives NOMAL
	 * (0), 2 gives TRAILER (2), and any other code, such as 5 or -1, falls back to NOMAL.
	 */
	public int getItemViewType(int position) {
		WeLiveBean media = mMediaList.get(position);
		LineType currentType;
		switch (media.type) {//微直播的类型
		case 0://直播
			currentType = LineType.LIVE;
			break;
		case 1://普通
			currentType = LineType.NOMAL;
			break;
		case 2://预告
			currentType = LineType.TRAILER;
			break;
		default:
			currentType = LineType.NOMAL;
			break;
		}

		return currentType.ordinal();// 返回枚举类型中对应的第几个常量对象值
	}

	public View getView(int i, View view, ViewGroup viewgroup) {
		final WeLiveBean entry = mMediaList.get(i);
		// This local type is the row kind and shadows the adapter-mode field of the same name.
		int type = getItemViewType(i);
		NomalHolder nomalHolder = null;
		OnliveHolder onliveHolder = null;
		TrailerHolder trailerHolder = null;
		// No recycled row is available, so inflate the layout for this kind, look up its views
		// once and keep them in a holder stored as the row's tag.
		if (view == null) {
			switch (LineType.values()[type]) {
			case NOMAL://普通的状态
				view = inflater.inflate(R.layout.item_litchi_nomal, null);
				nomalHolder = new NomalHolder();
				nomalHolder.tv_lizhi_stick = (TextView) view
						.findViewById(R.id.tv_lizhi_stick);
				nomalHolder.tv_author = (TextView) view
						.findViewById(R.id.tv_author);
				nomalHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);
				nomalHolder.tv_title = (TextView) view.findViewById(R.id.tv_title);
				nomalHolder.tv_like_number = (TextView) view
						.findViewById(R.id.tv_like_number);
				nomalHolder.iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
				nomalHolder.rl_item = (RelativeLayout) view
						.findViewById(R.id.rl_item);
				view.setTag(nomalHolder);
				break;
			case LIVE://直播的状态
				view = inflater.inflate(R.layout.item_litchi_onlive, null);
				onliveHolder = new OnliveHolder();
				onliveHolder.tv_lizhi_stick = (TextView) view
						.findViewById(R.id.tv_lizhi_stick);
				onliveHolder.tv_author = (TextView) view.findViewById(R.id.tv_author);
				onliveHolder.tv_fav_number = (TextView) view
						.findViewById(R.id.tv_fav_number);
				onliveHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);
				onliveHolder.tv_title = (TextView) view.findViewById(R.id.tv_title);
				onliveHolder.rl_item = (RelativeLayout) view
						.findViewById(R.id.rl_item);
				onliveHolder.iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
				view.setTag(onliveHolder);
				break;

			case TRAILER://预告的状态
				view = inflater.inflate(R.layout.item_litchi_trailer, null);
				trailerHolder = new TrailerHolder();
				trailerHolder.tv_lizhi_stick = (TextView) view
						.findViewById(R.id.tv_lizhi_stick);
				trailerHolder.tv_author = (TextView) view
						.findViewById(R.id.tv_author);
				trailerHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);
				trailerHolder.tv_title = (TextView) view.findViewById(R.id.tv_title);
				trailerHolder.iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
				trailerHolder.rl_item = (RelativeLayout) view
						.findViewById(R.id.rl_item);
				view.setTag(trailerHolder);
				
				break;
			}
		} else {//如果为非空 从tag中取出已有的holder
			// The cast holds because the list view only hands back a row built for the same view
			// type, and each type always tags its row with its own holder class.
			switch (LineType.values()[type]) {
			case NOMAL:
				nomalHolder = (NomalHolder) view.getTag();
				break;

			case LIVE:
				onliveHolder = (OnliveHolder) view.getTag();
				break;

			case TRAILER:
				trailerHolder = (TrailerHolder) view.getTag();
				break;
			}
		}

		// Only the holder for this row's kind is non-null at this point, so each render method
		// receives a filled holder.
		switch (LineType.values()[type]) {
		case NOMAL:
			renderNomalView(entry, nomalHolder);
			break;

		case LIVE:
			renderLiveView(entry, onliveHolder);
			break;
		case TRAILER:
			renderTrailerView(entry, trailerHolder);
			break;
		}
		return view;
	}

	/**
	 * getItemViewType returns these ordinals and getView indexes values() with them, so reordering
	 * the constants changes which layout each type code gets.
	 */
	public enum LineType {
		NOMAL, LIVE, TRAILER;
	}

	private void renderNomalView(final WeLiveBean entry, NomalHolder nomalHolder) {
		nomalHolder.tv_title.setText(entry.title);//标题
		// Shows the start time as month-day and hour:minute, for example 03-07 14:05.
		nomalHolder.tv_time.setText(DateFormat.format("MM-dd kk:mm",
				entry.starttime));//时间
		nomalHolder.tv_like_number.setText(TextUtils
				.getNumberFormat(entry.assistcount));//点赞数
		nomalHolder.tv_author.setText("by " + entry.user_nickname);//用户昵称
		ImageLoader.getInstance().displayImage(entry.pics, nomalHolder.iv_icon,
				Options.getHeadOptions());//图片
		// A fresh listener is set on every bind so that a recycled row reports the bean it now
		// shows; the captured final entry is what clickItem1 receives.
		nomalHolder.rl_item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				iListItemClickListener.clickItem1(entry);
			}
		});
		setStick(nomalHolder.tv_lizhi_stick,entry.attr);

	}

	private void renderTrailerView(final WeLiveBean entry,
			TrailerHolder trailerHolder) {
		trailerHolder.tv_title.setText(entry.title);
		// Trailer rows show starttime through TextUtils.getShowLiveDistanceTime instead of a fixed
		// date pattern, and they show no count.
		trailerHolder.tv_time.setText(TextUtils
				.getShowLiveDistanceTime(entry.starttime));
		trailerHolder.tv_author.setText("by " + entry.user_nickname);
		ImageLoader.getInstance().displayImage(entry.pics,
				trailerHolder.iv_icon, Options.getHeadOptions());
		trailerHolder.rl_item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				iListItemClickListener.clickItem1(entry);
			}
		});
		setStick(trailerHolder.tv_lizhi_stick,entry.attr);
	}

	private void renderLiveView(final WeLiveBean entry,
			OnliveHolder onliveHolder) {
		onliveHolder.tv_title.setText(entry.title);
		onliveHolder.tv_time.setText(DateFormat.format("MM-dd kk:mm",
				entry.starttime));
		onliveHolder.tv_fav_number.setText(TextUtils
				.getNumberFormat(entry.assistcount));
		onliveHolder.tv_author.setText("by " + entry.user_nickname);
		ImageLoader.getInstance().displayImage(entry.pics, onliveHolder.iv_icon,
				Options.getHeadOptions());
		onliveHolder.rl_item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				iListItemClickListener.clickItem1(entry);
			}
		});
		setStick(onliveHolder.tv_lizhi_stick,entry.attr);
	}

	/**
	 * Shows the label only when attr is non-zero and the mode is 0. For example, attr 1 in mode 0
	 * shows it, attr 1 in mode 2 hides it, and attr 0 always hides it. Setting GONE explicitly
	 * keeps a recycled row from keeping the label from its previous bean.
	 */
	private void setStick(TextView tv_lizhi_stick,int attr){
		if(attr!=0&&type==0){
			tv_lizhi_stick.setVisibility(View.VISIBLE);
		}else{
			tv_lizhi_stick.setVisibility(View.GONE);
		}
	}
	/**
	 * Holds the views found once per inflated row so that rebinding skips findViewById; each row
	 * carries its holder as its tag.
	 */
	static class NomalHolder {//普通的状态
		RelativeLayout rl_item;
		TextView tv_author;
		TextView tv_title;
		TextView tv_time;
		TextView tv_like_number;
		ImageView iv_icon;
		TextView tv_lizhi_stick;
	}

	static class OnliveHolder {//直播的状态
		RelativeLayout rl_item;
		TextView tv_author;
		TextView tv_title;
		TextView tv_time;
		TextView tv_fav_number;
		ImageView iv_icon;
		TextView tv_lizhi_stick;
	}

	static class TrailerHolder {//预告
		RelativeLayout rl_item;
		TextView tv_author;
		TextView tv_title;
		TextView tv_time;
		ImageView iv_icon;
		TextView tv_lizhi_stick;
	}
}
