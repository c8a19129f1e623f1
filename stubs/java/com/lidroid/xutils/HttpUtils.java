// Stand-in for xUtils 2's HttpUtils: send() runs a request on a worker thread and returns its
// HttpHandler.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	private int mSoTimeout = 15 * 1000;

	/** The read timeout in milliseconds. */
	public HttpUtils configSoTimeout(int timeout) {
		mSoTimeout = timeout;
		return this;
	}

	public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
		HttpHandler<T> handler = new HttpHandler<T>(method, url, params, callBack, mSoTimeout);
		EXECUTOR.execute(handler);
		return handler;
	}
}
