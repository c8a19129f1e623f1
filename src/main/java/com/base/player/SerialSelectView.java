/*
 * Builds an episode picker for the player: a horizontal strip of page labels, 20 entries per page,
 * above either a grid (meta 2) or a list showing that page's episodes. The constructor inflates
 * the layout, builds the page labels from serialList and wires the listeners and adapters.
 * setCurList fills mListSerilGrid for the grid, while the list adapter works out its rows from
 * mIndexHozitontal directly. Listeners and adapters share mSerial and mIndexHozitontal. Picking an
 * episode updates mSerial, sends a message to the outer handler, and the adapters highlight that
 * episode in yellow.
 */
package com.base.player;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.base.widget.HorizontalListView;
import com.base.widget.HorizontalListViewAdapter;
import com.telnozo.sdk.media.MediaBean;
import com.telnozo.sdk.util.Tools;
import com.telnozo.xinyu.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class SerialSelectView {
	private static final String TAG = SerialSelectView.class.getSimpleName();
	/** 设置分页大小为20条 */
	private static final int PAGESIZE = 20;
	/**
	 * Supplies serialList, the episode numbers as strings, and urlBeanList, which the list adapter
	 * reads at the same index, so the two lists must stay index-aligned.
	 */
	private DetailProvider mDetailProvider = null;
	private MediaBean mBean = null;
	/**
	 * Episode currently playing; the adapters compare each shown number with it to choose the
	 * highlight colour.
	 */
	private int mSerial = 0;

	private View mMainView = null;
	/**
	 * Receives PlayerVideo.MSG_SELECT_SERIAL when the user picks a different episode.
	 */
	private Handler mHandlerOut = null;
	private HorizontalListView mHorizontalListView = null;
	private ListView mListView = null;
	/**
	 * Only one of mListView and mGridView gets an adapter, chosen by the bean's meta value.
	 */
	private GridView mGridView = null;

	/* 二级列表适配 */
	private HorizontalListViewAdapter mAdapterHorizontal = null;
	/* 二级列表, 当前引用位置 */
	private int mIndexHozitontal = 0;
	/* GridView 数据 */
	private ArrayList<String> mListSerilGrid = new ArrayList<String>();

	/**
	 * 构造方法
	 * 
	 * @param serial
	 *            当前播放的集数
	 */
	public SerialSelectView(Context context, Handler handlerOut, MediaBean bean, DetailProvider detailProvider,
			int serial) {
		mHandlerOut = handlerOut;
		mBean = bean;
		mDetailProvider = detailProvider;
		mSerial = serial;

		mMainView = LayoutInflater.from(context).inflate(R.layout.player_serial_select, null);
		mHorizontalListView = (HorizontalListView) mMainView.findViewById(R.id.player_serial_horizontal_listview);
		mListView = (ListView) mMainView.findViewById(R.id.player_serial_listview);
		mGridView = (GridView) mMainView.findViewById(R.id.player_serial_gridview);

		// 数据初始化
		if (mBean != null && mDetailProvider != null && mDetailProvider.serialList != null
				&& mDetailProvider.serialList.size() > 0) {
			// Runs only when there is a bean and a non-empty serialList. Otherwise nothing is
			// wired and mAdapterHorizontal stays null, so setCurList must not run.
			mAdapterHorizontal = new HorizontalListViewAdapter(context, R.layout.player_serial_horizontal_item,
					R.id.horizontal_column_item_text, R.drawable.player_serial_thumbnail_bg,
					R.drawable.player_serial_thumbnail_bg, 0xFFFFFF00, 0xFFFFFFFF);
			mHorizontalListView.setAdapter(mAdapterHorizontal);

			/************
			 * 设置mAdapterHorizontal数据
			 ************/
			ArrayList<String> list = new ArrayList<String>();
			// 按照20个为一组分划二级列表
			if (mBean.getMeta() == 2) {
				/*
				 * 电影列表：按集数值每20集为一组，最后一组到最后一集为止
				 */
				int max = Integer.valueOf(mDetailProvider.serialList.get(mDetailProvider.serialList.size() - 1));

				// Groups are built from the numeric value of the last entry, not from the list
				// size. For example, if the last entry is "45", then max is 45 and size is 2,
				// giving "1 - 20" and "21 - 40". The last entry must parse as an int, or the
				// constructor throws.
				int size = max / PAGESIZE;
				for (int i = 0; i < size; i++) {
					String tmp = (i * PAGESIZE + 1) + " - " + ((i + 1) * PAGESIZE);
					list.add(tmp);
				}

				// When max is an exact multiple of 20, for example 40, the full groups already end
				// at max, so no partial group is added. Otherwise "41 - 45" is added for max 45.
				if (max % PAGESIZE == 0) {
				} else {
					String tmp = (size * PAGESIZE + 1) + " - " + mDetailProvider.serialList.get(mDetailProvider.serialList.size() - 1);
					list.add(tmp);
				}
			} else {
				/*
				 * 连续剧、综艺、动漫列表：按列表位置每20条为一组
				 */
				for (int i = 0; i <= (mDetailProvider.serialList.size() - 1) / PAGESIZE; i++) {
					// Labels come from list positions here. With 45 entries, i runs from 0 to 2,
					// and the labels join the entries at indices 0/19, 20/39 and 40/44. This means
					// a label shows the entry strings themselves, not the numbers 1 to 45.
					String tmp = mDetailProvider.serialList.get(i * PAGESIZE + 0) + " - "
							+ mDetailProvider.serialList.get(mDetailProvider.serialList.size() > (i + 1) * PAGESIZE ? (i + 1) * PAGESIZE - 1
									: mDetailProvider.serialList.size() -1);
					list.add(tmp);
				}
			}
			mAdapterHorizontal.setList(list);
			
			/************
			 * 默认情况下，初始化显示正确的界面
			 ************/
			
			// 默认选中第一个集数分组
			mIndexHozitontal = 0;
			// The first page starts selected, matching setCurList(0) and the list adapter's
			// initial mIndexHozitontal.
			mHorizontalListView.setSelection(mIndexHozitontal);

			mHorizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The page index has to change before the refresh, because both the grid data
					// and the list adapter's count and offset are derived from it.
					mIndexHozitontal = position;
					mHorizontalListView.setSelection(mIndexHozitontal);
					mAdapterHorizontal.setSelected(view, mIndexHozitontal);
					mAdapterHorizontal.notifyDataSetChanged();

					// begin、加载二级列表数据
					setCurList(position);
					// end
					notifyDataChanged();
				}
			});

			if (mBean.getMeta() == 2) {
				// GridView
				mGridView.setOnItemClickListener(mOnItemClickListener);
				// Fills page 0 before the adapter is attached, so the grid's first getCount
				// already sees data.
				setCurList(0);
				mGridView.setAdapter(mAdapterSerialGrid);
			} else {
				// ListView 逻辑
				mListView.setOnItemClickListener(mOnItemClickListener);
				mListView.setAdapter(mAdapterSerialList);
			}
		}
	}

	/**
	 * 设置mListSerilGrid数据
	 * 
	 * @param position
	 *            一级列表显示位置
	 */
	private void setCurList(int position) {
		mListSerilGrid.clear();
		// A position beyond the last group leaves the grid empty.
		if (position < mAdapterHorizontal.getCount()) {
			int max = 0;
			// 最后一组
			if (position == mAdapterHorizontal.getCount() - 1) {
				// The last group ends at the numeric value of the last entry. For example, page 2
				// with last entry "45" scans 41 to 45. Earlier pages scan a full range of 20.
				max = Integer.valueOf(mDetailProvider.serialList.get(mDetailProvider.serialList.size() - 1));
			} else {
				// position == 0 时 max == 20, position == 1 时 max == 40
				max = (position + 1) * PAGESIZE;
			}

			// 只加入serialList中存在的集数
			for (int i = position * PAGESIZE + 1; i <= max; i++) {
				// Numbers missing from serialList are skipped. If "23" is absent, page 1 shows 21,
				// 22, 24 and onward, so grid positions do not line up with serialList indices.
				if (mDetailProvider.serialList.contains(i + "")) {
					mListSerilGrid.add("" + i);
				}
			}
		}
	}

	/**
	 * 获取界面
	 * 
	 * @return View
	 */
	public View getMainView() {
		return mMainView;
	}

	/**
	 * 设置集数, 并刷新到界面
	 * 
	 * @param serial
	 *            集数
	 */
	public void setSerial(int serial) {
		// Only moves the highlight; it does not change the selected page.
		mSerial = serial;
		notifyDataChanged();
	}

	/** 获取集数 */
	public int getSerial() {
		return mSerial;
	}

	/** 显示 */
	public void show() {

	}

	/** 关闭 */
	public void dismiss() {

	}

	/**
	 * 刷新界面
	 */
	private void notifyDataChanged() {
		// Refreshes only the adapter that the constructor attached for this meta value.
		if (mBean != null) {
			if (mBean.getMeta() == 2) {
				mAdapterSerialGrid.notifyDataSetChanged();
			} else {
				mAdapterSerialList.notifyDataSetChanged();
			}
		}
	}

	/** ListView、GridView 点击事件 */
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// -1 marks "no playable episode": no data, an index out of range, or an entry that
			// does not parse.
			int serial = -1;
			if (mDetailProvider != null && mDetailProvider.serialList != null) {
				// The clicked list row is mapped back to a serialList index by page offset, e.g. row 3
				// on page 2 is index 43. For the grid the shown number is looked up in the list,
				// because the grid shows filtered numbers.
				if (parent == mGridView) {
					// The grid shows filtered numbers, so the shown string is looked up again in
					// serialList to recover its index.
					position = mDetailProvider.serialList.indexOf(mListSerilGrid.get(position));
				} else {
					position = position + mIndexHozitontal * PAGESIZE;
				}
				// Guards list rows beyond the end of serialList on the last page.
				if (position < mDetailProvider.serialList.size()) {
					try {
						serial = Integer.parseInt(mDetailProvider.serialList.get(position));
					} catch (Exception e) {
						serial = -1;
					}
				}
			}

			if (serial == -1) {
				Toast.makeText(mMainView.getContext(), R.string.no_serial_2play, 1).show();
				Log.i(TAG, "onItemClick, serial == -1");
			} else {
				// Picking the episode already playing sends nothing; the view is still refreshed
				// below.
				if (serial == mSerial) {
					Log.i(TAG, "onItemClick, serial == mSerial = " + mSerial);
				} else {
					Message msg = Message.obtain();
					// The outer handler receives MSG_SELECT_SERIAL with the chosen episode in arg1; mSerial
					// is updated first so the highlight moves on the refresh below.
					msg.what = PlayerVideo.MSG_SELECT_SERIAL;
					mSerial = serial;
					msg.arg1 = mSerial;
					mHandlerOut.sendMessage(msg);
					dismiss();
				}
			}

			// Runs on every path, so the highlight redraws after any click.
			notifyDataChanged();
		}
	};

	/************************ 电影 begin ************************/
	private BaseAdapter mAdapterSerialGrid = new BaseAdapter() {
		@Override
		public int getCount() {
			// One cell per number that setCurList kept for the current page.
			return mListSerilGrid.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemHolder hold = null;
			// Inflates each cell once. ViewUtils.inject binds ItemHolder.textView via @ViewInject,
			// and the holder is kept in the tag for reuse.
			if (convertView == null) {
				convertView = LayoutInflater.from(mMainView.getContext()).inflate(R.layout.player_serial_item, null);
				hold = new ItemHolder();
				ViewUtils.inject(hold, convertView);
				convertView.setTag(hold);
			} else {
				hold = (ItemHolder) convertView.getTag();
			}

			// Falls back to showing 1 if the position is out of range or the string does not
			// parse.
			int serial = 1;
			if (position < mListSerilGrid.size()) {
				try {
					serial = Integer.parseInt(mListSerilGrid.get(position));
				} catch (Exception e) {
					serial = 1;
				}
			}
			hold.textView.setText(serial + "");

			if (serial == mSerial) {
				hold.textView.setTextColor(0xFFFFFF00);
			} else {
				hold.textView.setTextColor(0xFFFFFFFF);
			}

			return convertView;
		}
	};
	/************************ 电影 end ************************/

	/************************ 非电影 begin ************************/
	private BaseAdapter mAdapterSerialList = new BaseAdapter() {
		@Override
		public int getCount() {
			// Returns PAGESIZE unless serialList ends before this page is full. With 45 entries,
			// page 0 gives 20 (45 < 20 is false), and page 2 gives 45 % 20 = 5 (45 < 60 is true).
			// With no data it returns 0.
			return mDetailProvider != null && mDetailProvider.serialList != null ?
					// 当前页之后还有完整的PAGESIZE条时显示PAGESIZE条，否则只显示余下的length % PAGESIZE条
			mDetailProvider.serialList.size() < (mIndexHozitontal + 1) * PAGESIZE ? mDetailProvider.serialList.size() % PAGESIZE : PAGESIZE : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemHolder hold = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mMainView.getContext()).inflate(R.layout.player_serial_group_item, null);
				hold = new ItemHolder();
				ViewUtils.inject(hold, convertView);
				convertView.setTag(hold);
			} else {
				hold = (ItemHolder) convertView.getTag();
			}

			// Defaults apply when the offset index is past the end of serialList or parsing fails.
			int serial = 1;
			String title = "";
			if (mDetailProvider != null && mDetailProvider.serialList != null) {
				// 此处mIndexHozitontal为页号，需要跳过前面几个完整的PAGESIZE条，如第3页需要跳开40条
				position = (position + mIndexHozitontal * PAGESIZE);
				if (position < mDetailProvider.serialList.size()) {
					try {
						serial = Integer.parseInt(mDetailProvider.serialList.get(position));
						// If reading the title throws, serial keeps its parsed value and the title
						// stays empty, because the exception is swallowed.
						title = mDetailProvider.urlBeanList.get(position).getTitle();
					} catch (Exception e) {
					}
				}
			}
			hold.textView.setText(serial + "  " + Tools.parseNull(title));

			if (serial == mSerial) {
				hold.textView.setTextColor(0xFFFFFF00);
			} else {
				hold.textView.setTextColor(0xFFFFFFFF);
			}

			return convertView;
		}
	};
	/************************ 非电影 end ************************/
	private class ItemHolder {
		@ViewInject(R.id.text)
		TextView textView = null;
	}

}
