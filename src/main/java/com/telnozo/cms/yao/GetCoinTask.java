/*
 * Runs a coin request for the logged-in user in the background and hands the GetCoinBean to the
 * listener in onPostExecute. With a true first argument it checks sign-in status first, and any
 * status other than 1 yields a failed bean holding that status as failCode.
 */
package com.telnozo.cms.yao;

import android.os.AsyncTask;

import com.telnozo.sdk.fuyao.UserManager;
import com.telnozo.view.fuyao.UserInfo;

public class GetCoinTask extends AsyncTask<Boolean, Integer, GetCoinBean> {

	private GetCoinAsyncTaskDoneListener listener = null;
	public GetCoinTask(GetCoinAsyncTaskDoneListener listener){
		this.listener = listener;
	}
	@Override
	protected GetCoinBean doInBackground(Boolean... args) {
		GetCoinBean info = null;
		UserInfo ui = UserManager.getManager().getUserInfo();
		if (ui != null && ui.mpno != null && ui.cookie != null) {
			if(args[0]){//是签到的话，加上查签到状态
				int qiandaoLabel = GetCoinUtil.getQianaoLable(ui.mpno);
				if(qiandaoLabel!=1){
					info = new GetCoinBean();
					info.success = false;
					info.failCode = qiandaoLabel;
					return info;
				}
			}
			info = GetCoinUtil.getCoin(ui.cookie, ui.mpno, args[0]);
		}
		// Null if user info is incomplete or getCoin fails.
		return info;
	}
	
	@Override
	protected void onPostExecute(GetCoinBean result) {
		if(listener != null) {
			listener.done(result);
		}
	}
}
