package com.telnozo.view.audio;

import android.text.TextUtils;
import android.util.Log;

import com.telnozo.cms.comment.CommentUtil;
import com.telnozo.sdk.param.Parameter;
import com.telnozo.zero.third.menu.logic.MenuUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 广播的请求：电台列表、节目单、点赞。失败时返回null
 */
public class AudioUtils {
	private static final String TAG = "AudioUtils";

	/**
	 * 电台列表
	 */
	public static BroadcastsEntry getAudioList() {
		return (BroadcastsEntry) MenuUtils.get("/api/get_broadcasts", BroadcastsEntry.class);
	}

	/**
	 * 电台在[stime, etime]（秒）之间的节目单
	 */
	public static ProgramEntry getAudioProgramList(String broadid, long stime, long etime) {
		try {
			return (ProgramEntry) MenuUtils.get("/api/get_programs?broadid=" + URLEncoder.encode(broadid, "utf-8")
					+ "&stime=" + stime + "&etime=" + etime, ProgramEntry.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 给电台点赞，返回的code为1表示成功
	 */
	public static ZanResult zanBroadcastAudio(String id, int count) {
		String url = "http://" + Parameter.getUriMediaWidthVer() + "/api/set_broadcasts_assist";
		List<BasicNameValuePair> dataList = new ArrayList<BasicNameValuePair>();
		dataList.add(new BasicNameValuePair("_id", id));
		dataList.add(new BasicNameValuePair("assistcount", String.valueOf(count)));
		Log.i(TAG, "zanBroadcastAudio() url = " + url);
		CommentUtil.DoPostResponse res = CommentUtil.doPost(url, dataList);
		if (res != null && res.statusCode == 200 && !TextUtils.isEmpty(res.body)) {
			return (ZanResult) ParseUtils.parse(res.body, ZanResult.class);
		}
		return null;
	}
}
