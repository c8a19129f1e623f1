package com.telnozo.view.personal.like.adapter;

import android.content.Context;

import com.telnozo.view.personal.like.model.Like;

import java.util.HashMap;
import java.util.List;

/**
 * 收藏的新闻列表，第二行是摘要(desc)；getIsSelected()是全选时设置的勾选状态
 */
public class NewsAdapter extends LikeAdapter {
	private static HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
	private static boolean isShow = false;

	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	public static void isShow(boolean show) {
		isShow = show;
	}

	public NewsAdapter(List<Like> list, Context context) {
		super(list, context);
		isSelected = new HashMap<Integer, Boolean>();
	}

	@Override
	HashMap<Integer, Boolean> selected() {
		return isSelected;
	}

	@Override
	boolean shown() {
		return isShow;
	}

	@Override
	String describe(Like like) {
		return like.desc;
	}
}
