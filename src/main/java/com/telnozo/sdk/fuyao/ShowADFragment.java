package com.telnozo.sdk.fuyao;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telnozo.cms.ad.AdBean;
import com.telnozo.sdk.util.Options;
import com.telnozo.tmain.ActivityWebDetail;

/**
 * 广告轮播中的一页：显示广告图片，网页类广告点击打开网页
 */
public class ShowADFragment extends Fragment {

	private static final String KEY_AD = "ad";

	public static ShowADFragment newInstance(AdBean adBean) {
		ShowADFragment fragment = new ShowADFragment();
		Bundle args = new Bundle();
		args.putSerializable(KEY_AD, adBean);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final AdBean adBean = (AdBean) getArguments().getSerializable(KEY_AD);
		ImageView imageView = new ImageView(getActivity());
		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		if (adBean != null) {
			ImageLoader.getInstance().displayImage(adBean.img, imageView, Options.getHeadOptions());
			if (adBean.type == AdBean.TYPE_WEB && !TextUtils.isEmpty(adBean.url)) {
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), ActivityWebDetail.class);
						intent.putExtra("title", adBean.title);
						intent.putExtra("url", adBean.url);
						startActivity(intent);
					}
				});
			}
		}
		return imageView;
	}
}
