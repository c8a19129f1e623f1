/*
 * A share popup shown centered on a parent view. Its four target views are bound by xUtils
 * ViewUtils.inject from the weilive_share layout. show rejects an empty id with a failure toast.
 * Otherwise it fills an empty description or title with the default share string, builds the share
 * URL, stores the values and displays the popup.
 */
package com.telnozo.weilive;

import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.base.util.SWToast;
import com.telnozo.sdk.param.Parameter;
import com.telnozo.xinyu.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class SharePopup extends PopupWindow implements View.OnClickListener
{
	public View mViewShowParent = null;
	
	@ViewInject(R.id.share_to_qq)
	private View mViewQQ = null;
	
	@ViewInject(R.id.share_to_qq_zone)
	private View mViewQQZone = null;
	
	@ViewInject(R.id.share_to_weixin)
	private View mViewWeiXin = null;
	
	@ViewInject(R.id.share_to_friend)
	private View mViewFriend = null;
	
	private String mDesc = null;
	private String mUrl = null;
	private String mImgUrl = null;
	private String mTitle = null;
	
	@SuppressWarnings("deprecation")
	public SharePopup(View viewShowParent)
	{
		// The layout is inflated with no parent and sized to wrap its content.
		super(LayoutInflater.from(viewShowParent.getContext()).inflate(R.layout.weilive_share, null),
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		mViewShowParent = viewShowParent;
		
		// Must run before the listeners below are set, since the four target fields stay null
		// until injected.
		ViewUtils.inject(this, getContentView());
		
		this.setFocusable(true);
		
		// An empty drawable; with it, outside touches and back close the popup on older platform
		// versions. Its constructor is deprecated, hence the suppression above.
		this.setBackgroundDrawable(new BitmapDrawable());
		
		this.setOutsideTouchable(true);

		mViewQQ.setOnClickListener(this);
		mViewQQZone.setOnClickListener(this);
		mViewWeiXin.setOnClickListener(this);
		mViewFriend.setOnClickListener(this);
	}

	public static String getShareUrl(String _id)
	{
		String url = null;
		if (TextUtils.isEmpty(_id))
		{
			SWToast.getToast().toast(R.string.share_fail_null, true);
		}
		else
		{
			url = "http://" + Parameter.getUriMedia() + "/html5/page/vod/share.html?id=" + _id;
		}
		
		return url;
	}
	
	public void show(String desc, String _id, String imgUrl, String title)
	{
		// The same empty-id check guards getShareUrl, so show never reaches it with an empty id.
		if (TextUtils.isEmpty(_id))
		{
			SWToast.getToast().toast(R.string.share_fail_null, true);
		}
		else
		{			
			if (TextUtils.isEmpty(title))
			{
				title = this.getContentView().getResources().getString(R.string.share);
			}
			mDesc = TextUtils.isEmpty(desc) ? this.getContentView().getResources().getString(R.string.share) : desc;
			mUrl = getShareUrl(_id);
			mImgUrl = imgUrl;
			mTitle = title;
			
			this.showAtLocation(mViewShowParent, Gravity.CENTER, 0, 0);

			// Applies the popup's current settings after it is shown.
			this.update();		
		}
	}
	
	public void hide()
	{
		this.dismiss();
	}
		
	@Override
	public void onClick(View v)
	{

	}
}
