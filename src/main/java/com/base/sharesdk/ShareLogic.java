/*
 * Opens a share board for five platforms and shares the title, summary, image and link with the
 * one the user taps. For Sina, a background HEAD request first checks that the image URL answers
 * 200; a launcher icon is used if not, and the text is cut to 130 characters. Other platforms
 * share the image URL without any check. A successful share starts GetCoinTask, and the resulting
 * toast shows the coins gained.
 */
package com.base.sharesdk;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.base.util.SWToast;
import com.telnozo.cms.yao.GetCoinAsyncTaskDoneListener;
import com.telnozo.cms.yao.GetCoinBean;
import com.telnozo.cms.yao.GetCoinTask;
import com.telnozo.xinyu.R;
import com.telnozo.zero.third.neighbor.NeighborEntry;
import com.telnozo.zero.third.neighbor.NeighborLogic;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executors;

public class ShareLogic {
	/**
	 * Public fields are read only when the user taps a platform or a share finishes, so changes
	 * made after construction still take effect. mContext must be an Activity, because every share
	 * casts it.
	 */
	public Context mContext;
	public String title;
	public String summary;
	public String imageUrl;
	public String targetUrl;

	public ShareLogic(Context context, String title, String summary, String imageUrl, String targetUrl) {
		this.mContext = context;
		this.title = title;
		this.summary = summary;
		this.imageUrl = imageUrl;
		this.targetUrl = targetUrl;
	}
	public void startShare(){
		new ShareAction((Activity) mContext).setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
				.setShareboardclickCallback(shareBoardlistener).open();
	}

	/**
	 * 友盟分享监听
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			// 分享完成之后请求金币
			new GetCoinTask(new GetCoinAsyncTaskDoneListener() {

				@Override
				public void done(GetCoinBean getCoinBean) {
					// A missing or unsuccessful coin reply still gets a plain success toast.
					if (getCoinBean == null || !getCoinBean.success) {
						Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
					} else {
						try {
							String lastLable = null;
							// The coin unit label comes from the current neighbor entry when
							// isNeighbor is true, and from a string resource otherwise.
							if (NeighborLogic.getInstance().isNeighbor(mContext)) {
								NeighborEntry entry = NeighborLogic.getInstance().getCurrentNeighbor(null);
								lastLable = entry.appcoinunit + entry.appcoin;
							} else {
								lastLable =  mContext.getString(R.string.st_text1021);
							}
							SWToast.getToast().toast(mContext.getString(R.string.st_text1022) + getCoinBean.fubi + lastLable, Toast.LENGTH_SHORT);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}).executeOnExecutor(Executors.newCachedThreadPool(), false);
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(mContext, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(mContext, platform + " 分享完成", Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * 新浪微博不支持目标不存在的附件，所以先检测图片是否存在
	 */
	private class TestImageExistTask extends AsyncTask<String, Void, Boolean> {

		private SHARE_MEDIA share_media;

		public TestImageExistTask(SHARE_MEDIA share_media) {
			this.share_media = share_media;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			// 文字内容为URL + 摘要（摘要为空时用标题）
			StringBuffer textStr = new StringBuffer();
			textStr.append(targetUrl).append("\n");// 链接
			if (summary == null || "".equals(summary.trim())) {
				textStr.append(title);// 标题
			} else {
				textStr.append(summary);
			}
			String sinnaText = "";
			// For example, a 200-character link and summary text is cut to its first 130
			// characters.
			if (textStr.length() > 130) {
				sinnaText = textStr.substring(0, 130);
			} else {
				sinnaText = textStr.toString();
			}

			UMImage image;
			// If the HEAD check failed, for any reason, the app launcher icon is sent instead of
			// the image URL.
			if (result) {
				image = new UMImage((Activity) mContext, imageUrl);
			} else {
				image = new UMImage((Activity) mContext, R.drawable.ic_app_launcher);
			}

			if (share_media.compareTo(SHARE_MEDIA.SINA) == 0) {
				new ShareAction((Activity) mContext).setPlatform(share_media).setCallback(umShareListener).withTitle(title)// 设置标题
																															// ,纯文本分享也需要设置
						.withText(sinnaText) // 设置分享内容
						.withMedia(image).share();

			} else {
				String content = "";
				// Only the summary is truncated here, with no link prefix. The title replaces it
				// only when the summary is exactly the empty string.
				if (summary != null && summary.length() > 130) {
					content = summary.substring(0, 130);
				} else {
					content = summary;
				}
				if ("".equals(content)) {
					content = title;
				}

				new ShareAction((Activity) mContext).setPlatform(share_media).setCallback(umShareListener).withTargetUrl(targetUrl)// 跳转链接,纯文本分享不需要此方法
						.withTitle(title)// 设置标题 ,纯文本分享也需要设置
						.withText(content)// 设置分享内容
						.withMedia(image)// 设置图片对象
						.share();
			}

		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				// Redirects are turned off for this connection only; a redirected image counts
				// as missing.
				HttpURLConnection con = (HttpURLConnection) new URL(imageUrl).openConnection();
				con.setInstanceFollowRedirects(false);
				con.setRequestMethod("HEAD");
				// Only a 200 response counts; any other code, or any exception, yields false.
				return (con.getResponseCode() == HttpURLConnection.HTTP_OK);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
	}

	/**
	 * 装饰友盟弹出层点击事件
	 */
	private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {

		@Override
		public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
			//目标是新浪
			if (share_media.compareTo(SHARE_MEDIA.SINA) == 0) {
				// Sina is shared from onPostExecute, on the main thread, once the image check
				// finishes.
				new TestImageExistTask(share_media).execute();
			} else {
				UMImage image = new UMImage((Activity) mContext, imageUrl);
				// 其他分享媒体
				new ShareAction((Activity) mContext).setPlatform(share_media).setCallback(umShareListener).withText(summary)// 分享内容
						.withTargetUrl(targetUrl)// 分享链接
						.withTitle(title)// 分享标题
						.withText(title)// 分享内容
						.withMedia(image)// 分享图片
						.share();
			}
		}
	};
}
