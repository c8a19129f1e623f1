/*
 * Static entry point: an empty or null link is rejected with a log line and a failure toast,
 * otherwise desc is passed as the summary and url as the target link to ShareLogic, which opens
 * the share board.
 */
package com.base.sharesdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.base.util.SWToast;
import com.telnozo.xinyu.R;

/**
 * <pre>
 *     desc   : 分享对于ShareLogic 的再次封装,限制传入的分享链接不能为空
 * </pre>
 */
@SuppressLint("NewApi")
public class ShareUtil {
	private static final String TAG = "ShareUtil";

    public static void ShowShare(Context context, String desc, String url, String imgUrl, String title) {
    	
    	if (TextUtils.isEmpty(url)) {
			Log.e(TAG, "url = " + url + ", title = " + title); 
			SWToast.getToast().toast(R.string.share_fail_null, Toast.LENGTH_SHORT); 
			return ;
    	} 
    	 
    	ShareLogic shareLogic = new ShareLogic(context, title, desc, imgUrl, url);
    	shareLogic.startShare(); 
        
    }
}
