package com.telnozo.sdk.fuyao;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telnozo.sdk.fuyao.shake.MyActivityDetailActivity;
import com.telnozo.sdk.util.Options;

/**
 * 活动广告轮播中的一页：显示图片，点击进入活动详情
 */
public class ShowImageFragment extends Fragment {

	private static final String KEY_ITEM = "item";

	public static ShowImageFragment newInstance(ActivityADItem item) {
		ShowImageFragment fragment = new ShowImageFragment();
		Bundle args = new Bundle();
		args.putSerializable(KEY_ITEM, item);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final ActivityADItem item = (ActivityADItem) getArguments().getSerializable(KEY_ITEM);
		ImageView imageView = new ImageView(getActivity());
		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		if (item != null) {
			ImageLoader.getInstance().displayImage(item.picurl, imageView, Options.getHeadOptions());
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), MyActivityDetailActivity.class);
					intent.putExtra("activityid", item.activityid);
					startActivity(intent);
				}
			});
		}
		return imageView;
	}
}
