/*
 * Static helpers that open detail, special-topic, mall and column screens. Each starts the target
 * activity with extras and then applies the same slide-in-right, slide-out-left transition. The
 * screen is chosen by a media item's type or a banner's adtype. Only tryJumpWebDetail checks the
 * user through UserManager first. Every method except openMedia casts the context to Activity
 * after starting the target, so callers must pass an Activity.
 */
package com.telnozo.tmain;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.telnozo.cms.column.ColumnBean;
import com.telnozo.cms.media.MediaBean;
import com.telnozo.sdk.fuyao.UserManager;
import com.telnozo.xinyu.R;
import com.telnozo.zero.third.menu.banner.BannerEntry;
import com.telnozo.zero.third.menu.model.ColumnItemEntry;
import com.telnozo.zero.third.menu.model.MediaItemEntry;
import com.telnozo.zero.third.menu.ui.ActivityNewsSpecial;
import com.telnozo.zero.third.menu.ui.ActivityTwoStageColumn;
import com.telnozo.zero.third.utils.ModelUtils;

public class StaticMethod {
	private static final String TAG = "StaticMethod";

	/**
	 * 尝试跳转至CMS的webview详情页
	 */
	public static void openMedia(Activity activity, MediaBean bean, ColumnBean columnBean) {	
		// When the bean or the activity is null, a warning is logged and nothing is started.
		if (bean == null || activity == null) {
			Log.w(TAG, "openMedia, bean = " + bean + ", activity = " + activity);
			return;
		}
		Log.i(TAG, "openMedia, type = " + bean.getType());
		Intent intent = new Intent(activity, ActivityWebDetail.class);
		intent.putExtra("mediaBean", bean);
		// Without a column the title extra is left out, and the detail screen gets only the
		// mediaBean.
		if (columnBean != null) {
			intent.putExtra("title", columnBean.getTitle());
		}
		if(intent!=null) {
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
	}
	
	/**
	 * 尝试调转至CMS的WebDetail页面，（不需要登录）
	 */
	public static void tryJumpCMSWebDetailWithoutLogin(Context context,
			MediaItemEntry mediaItemEntry, String title) {

		int jumpType = mediaItemEntry.type;

		// Type 4 opens the special-topic screen with the raw entry. Every other type is converted
		// to a CMS MediaBean and opened in ActivityWebDetail with the given title.
		switch (jumpType) {
		case 4:
			// 跳转到专题
			Intent intent = new Intent(context,
					ActivityNewsSpecial.class);
			intent.putExtra("params_menu_media_type", mediaItemEntry);
			context.startActivity(intent);
			((Activity) context).overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
			break;

		default:
			// 跳转到WebDetail
			Intent intentMedia = new Intent(context,
					ActivityWebDetail.class);
			intentMedia.putExtra("mediaBean", ModelUtils.getCMSMeidaBean(mediaItemEntry));
			intentMedia.putExtra("title", title);
			context.startActivity(intentMedia);
			((Activity) context).overridePendingTransition(
					R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		}
	}
	
	/**
	 * 跳转至一个webview详细的公共方法（需要登录）
	 */
	public static void tryJumpWebDetail(Context mContext, String url, String title){
		
		// The page opens only when validUserAuth returns true, and otherwise nothing is started
		// here. Unlike openMedia, this passes a url and a title instead of a mediaBean.
		if (UserManager.validUserAuth((Activity)mContext, 0)) {

			Intent intent = new Intent(mContext, ActivityWebDetail.class);
			intent.putExtra("title", title);
			intent.putExtra("url", url);
			mContext.startActivity(intent);

			((Activity) mContext).overridePendingTransition(
					R.anim.slide_in_right, R.anim.slide_out_left);
		}
	}
	
	/**
	 * 跳转至一个 首页广告位的广告 
	 */
	public static void tryJumpWebDetailWithOutLogin(Context mContext,
			BannerEntry.BannerItemEntry banner, boolean isShowTitleBar) {

		// adtype picks the target: 1 opens the mall with ismarket set, 2 opens the column in
		// menuitem, 3 opens the banner's own adurl, and 4 opens the url of its mediaitem. Any
		// other value opens nothing.
		switch (banner.adtype) {
		case 1:
			mContext.startActivity(new Intent(mContext, ActivityMall.class).putExtra("ismarket", true));
			((Activity) mContext).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		case 2:
			tryJumpTwoStageAcitvity(mContext, banner.menuitem);
			break;
		case 3:
			Intent intent = new Intent(mContext, ActivityWebDetail.class);
			intent.putExtra("url", banner.adurl);
			intent.putExtra("title", banner.title);
			mContext.startActivity(intent);
			((Activity) mContext).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		case 4:
			Intent intentMedia = new Intent(mContext, ActivityWebDetail.class);
			// A missing mediaitem still opens the page, with an empty url and an empty title.
			intentMedia.putExtra("url", banner.mediaitem != null ? banner.mediaitem.url : "");
			intentMedia.putExtra("title", banner.mediaitem != null ? banner.mediaitem.title : "");
			mContext.startActivity(intentMedia);
			((Activity) mContext).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;

		default:
			break;
		}
	}
	
	
	public static void tryJumpTwoStageAcitvity(Context mContext,
			ColumnItemEntry menu) {
		// The column entry is passed as the param_column extra, with no login check.
		Intent intent = new Intent(mContext, ActivityTwoStageColumn.class);
		intent.putExtra("param_column", menu);
		mContext.startActivity(intent);

		((Activity) mContext).overridePendingTransition(R.anim.slide_in_right,
				R.anim.slide_out_left);
	}

	
}
