// Stand-in for xUtils 2's HttpHandler: one HttpUtils request, run on a worker thread over
// HttpURLConnection (a POST sends its params as multipart/form-data); its callbacks are posted to
// the main thread, and cancel() stops it.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class HttpHandler<T> implements Runnable {
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private final HttpRequest.HttpMethod mMethod;
	private final String mUrl;
	private final RequestParams mParams;
	private final RequestCallBack<T> mCallBack;
	private final int mSoTimeout;
	private volatile boolean mCancelled = false;
	private volatile HttpURLConnection mConn = null;

	public HttpHandler(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack, int soTimeout) {
		mMethod = method;
		mUrl = url;
		mParams = params != null ? params : new RequestParams();
		mCallBack = callBack;
		mSoTimeout = soTimeout;
	}

	/** Stops the request; only onCancelled follows. */
	public void cancel() {
		if (mCancelled)
			return;
		mCancelled = true;
		HttpURLConnection conn = mConn;
		if (conn != null)
			conn.disconnect();
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				mCallBack.onCancelled();
			}
		});
	}

	@Override
	public void run() {
		post(new Runnable() {
			@Override
			public void run() {
				mCallBack.onStart();
			}
		});
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
			mConn = conn;
			conn.setConnectTimeout(15 * 1000);
			conn.setReadTimeout(mSoTimeout);
			for (NameValuePair header : mParams.getHeaders()) {
				if (header.getValue() != null)
					conn.setRequestProperty(header.getName(), header.getValue());
			}
			if (mMethod == HttpRequest.HttpMethod.POST)
				sendMultipart(conn);
			final int code = conn.getResponseCode();
			InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0;)
					body.write(buf, 0, n);
				in.close();
			}
			final String text = body.toString("UTF-8");
			final String message = conn.getResponseMessage();
			conn.disconnect();
			post(new Runnable() {
				@SuppressWarnings("unchecked")
				@Override
				public void run() {
					if (code < 300)
						mCallBack.onSuccess(new ResponseInfo<T>((T) text, code));
					else
						mCallBack.onFailure(new HttpException(message), text);
				}
			});
		} catch (final Exception e) {
			post(new Runnable() {
				@Override
				public void run() {
					mCallBack.onFailure(new HttpException(e), e.getMessage());
				}
			});
		}
	}

	/** Writes the string parts, then the file parts, counting the bytes for onLoading. */
	private void sendMultipart(HttpURLConnection conn) throws IOException {
		String boundary = "----xutils" + UUID.randomUUID().toString().replace("-", "");
		List<Object> parts = new ArrayList<Object>(); // byte[] or File
		for (NameValuePair pair : mParams.getBodyParams()) {
			String value = pair.getValue() != null ? pair.getValue() : "";
			parts.add(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + pair.getName()
					+ "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n" + value + "\r\n").getBytes("UTF-8"));
		}
		for (Map.Entry<String, File> entry : mParams.getFileParams().entrySet()) {
			parts.add(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
					+ "\"; filename=\"" + entry.getValue().getName()
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			parts.add(entry.getValue());
			parts.add("\r\n".getBytes("UTF-8"));
		}
		parts.add(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		long total = 0;
		for (Object part : parts)
			total += part instanceof File ? ((File) part).length() : ((byte[]) part).length;

		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		conn.setFixedLengthStreamingMode(total);
		OutputStream out = conn.getOutputStream();
		long current = 0;
		long reported = 0;
		byte[] buf = new byte[8192];
		for (Object part : parts) {
			InputStream in = part instanceof File ? new FileInputStream((File) part) : new java.io.ByteArrayInputStream((byte[]) part);
			try {
				for (int n; (n = in.read(buf)) > 0;) {
					if (mCancelled)
						throw new IOException("cancelled");
					out.write(buf, 0, n);
					current += n;
					// At most about a hundred progress reports per upload.
					if (current - reported >= total / 100 || current == total) {
						reported = current;
						progress(total, current);
					}
				}
			} finally {
				in.close();
			}
		}
		out.close();
	}

	private void progress(final long total, final long current) {
		post(new Runnable() {
			@Override
			public void run() {
				mCallBack.onLoading(total, current, true);
			}
		});
	}

	/** Posts r to the main thread, where it runs unless the request was cancelled by then. */
	private void post(final Runnable r) {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!mCancelled)
					r.run();
			}
		});
	}
}
