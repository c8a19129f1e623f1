package com.telnozo.tmain;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;

import com.base.img.sys.Util;
import com.base.util.ActivityBase;
import com.telnozo.cms.media.MediaSectionType;
import com.telnozo.cms.media.WeLiveBean;
import com.telnozo.tmain.fragment.FragmentPublishInfo;
import com.telnozo.tmain.fragment.FragmentStartLive;
import com.telnozo.tmain.interfaces.IPushlishLiveListener;

/**
 * 发布微直播："live_type"为1时发布预告，为2时直播。
 * 第0页FragmentPublishInfo填写主题、分类和地点，第1页FragmentStartLive选择码率并开始
 */
public class ActivityPublishLive extends ActivityBase implements IPushlishLiveListener {

	private int mPublishType;
	private MediaSectionType mMediaSectionType;
	private WeLiveBean mTrailerBean;
	private String mAddrStr;
	private String mIconPath;
	private String mVideoPath;
	private int mContainerId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPublishType = getIntent().getIntExtra("live_type", 2);
		FrameLayout container = new FrameLayout(this);
		mContainerId = savedInstanceState != null ? savedInstanceState.getInt("container_id", View.generateViewId()) : View.generateViewId();
		container.setId(mContainerId);
		setContentView(container);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(mContainerId, new FragmentPublishInfo()).commit();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("container_id", mContainerId);
	}

	/**
	 * 从第1页返回(2)时回到第0页；其他情况（第0页返回(1)、预告发布成功(0)）结束
	 */
	@Override
	public void backPrecious(int vsec) {
		if (vsec == 2 && getSupportFragmentManager().getBackStackEntryCount() > 0) {
			getSupportFragmentManager().popBackStack();
		} else {
			finish();
		}
	}

	@Override
	public void jump(int toPage, Bundle bundle) {
		if (toPage == 1) {
			Fragment f = new FragmentStartLive();
			f.setArguments(bundle);
			getSupportFragmentManager().beginTransaction().replace(mContainerId, f).addToBackStack(null).commit();
		}
	}

	@Override
	public void onBackPressed() {
		backPrecious(getSupportFragmentManager().getBackStackEntryCount() > 0 ? 2 : 1);
	}

	/**
	 * 相册选的视频（Util.selVideoFromAlbum）
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == Util.REQUEST_CODE_SEL_VIDEO && resultCode == RESULT_OK && data != null && data.getData() != null) {
			mVideoPath = getPath(data.getData());
		}
	}

	private String getPath(Uri uri) {
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return uri.getPath();
	}

	@Override
	public MediaSectionType getMediaSectionType() {
		return mMediaSectionType;
	}

	@Override
	public void setMediaSectionType(MediaSectionType mediaSectionType) {
		mMediaSectionType = mediaSectionType;
	}

	@Override
	public int getPublishType() {
		return mPublishType;
	}

	/**
	 * 没有定位，为0
	 */
	@Override
	public double getLatitude() {
		return 0;
	}

	@Override
	public double getLongitude() {
		return 0;
	}

	@Override
	public String getAddrStr() {
		return mAddrStr;
	}

	@Override
	public void setAddStr(String str) {
		mAddrStr = str;
	}

	@Override
	public String getVideoPath() {
		return mVideoPath;
	}

	@Override
	public String getIconPath() {
		return mIconPath;
	}

	@Override
	public void setIconPath(String iconPath) {
		mIconPath = iconPath;
	}

	@Override
	public WeLiveBean getTrailerBean() {
		return mTrailerBean;
	}

	@Override
	public void setTrailerBean(WeLiveBean bean) {
		mTrailerBean = bean;
	}
}
