package com.base.emoji;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情选择面板：分页显示表情(Unicode 表情符号 U+1F600 到 U+1F64F)，每页最后一格是删除键。
 * 点中的表情插入到绑定的输入框光标处，删除键删掉光标前的一个字符(整个表情)。
 * getViewRoot() is the view to add to the layout.
 */
public class EmojisViewPager {

	private static final int COLUMNS = 7;
	private static final int ROWS = 3;
	/** 每页的表情数，留一格给删除键 */
	private static final int PAGE_SIZE = COLUMNS * ROWS - 1;
	private static final String DELETE = "\u232B";

	private static final List<String> EMOJIS = new ArrayList<String>();
	static {
		for (int cp = 0x1F600; cp <= 0x1F64F; cp++) {
			EMOJIS.add(new String(Character.toChars(cp)));
		}
	}

	private EditText mEditText;
	private ViewPager mViewPager;
	private float mTextSizeSp;

	/**
	 * @param editText 选中的表情插入到这个输入框
	 * @param large true时表情显示得更大
	 */
	public EmojisViewPager(EditText editText, boolean large) {
		mEditText = editText;
		mTextSizeSp = large ? 32 : 24;
		mViewPager = new ViewPager(editText.getContext());
		mViewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return (EMOJIS.size() + PAGE_SIZE - 1) / PAGE_SIZE;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View page = createPage(container.getContext(), position);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}

	public View getViewRoot() {
		return mViewPager;
	}

	private View createPage(Context context, int page) {
		int from = page * PAGE_SIZE;
		final List<String> items = new ArrayList<String>(
				EMOJIS.subList(from, Math.min(from + PAGE_SIZE, EMOJIS.size())));
		items.add(DELETE);
		GridView grid = new GridView(context);
		grid.setNumColumns(COLUMNS);
		grid.setGravity(Gravity.CENTER);
		grid.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return items.size();
			}

			@Override
			public Object getItem(int position) {
				return items.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView tv = (TextView) convertView;
				if (tv == null) {
					tv = new TextView(parent.getContext());
					tv.setGravity(Gravity.CENTER);
					tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSizeSp);
				}
				tv.setText(items.get(position));
				return tv;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String item = items.get(position);
				Editable text = mEditText.getText();
				int start = Math.max(Math.min(mEditText.getSelectionStart(), mEditText.getSelectionEnd()), 0);
				int end = Math.max(Math.max(mEditText.getSelectionStart(), mEditText.getSelectionEnd()), 0);
				if (!DELETE.equals(item)) {
					text.replace(start, end, item);
				} else if (start != end) {
					text.delete(start, end);
				} else if (start > 0) {
					// 删掉光标前的一个码点，表情占两个char
					text.delete(Character.offsetByCodePoints(text, start, -1), start);
				}
			}
		});
		return grid;
	}
}
