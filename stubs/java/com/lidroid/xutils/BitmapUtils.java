// Stand-in for xUtils 2's BitmapUtils: display() loads a picture from an http(s) address or a
// local file path on worker threads, decodes it at the config's size, keeps it in a memory
// LruCache and, when enabled, as a file in the disk cache folder, and tells the callback on the
// main thread.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.LruCache;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.BitmapGlobalConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.lidroid.xutils.bitmap.core.BitmapSize;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUtils {
	private static final String TAG = "BitmapUtils";
	private static final int THREADS = 3;

	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private final Context mContext;
	private final File mDiskCacheDir;
	private final BitmapGlobalConfig mGlobalConfig = new BitmapGlobalConfig();
	private boolean mMemoryCacheEnabled = true;
	private boolean mDiskCacheEnabled = true;
	private Bitmap.Config mBitmapConfig = Bitmap.Config.ARGB_8888;
	private LruCache<String, Bitmap> mMemoryCache = null;
	private ExecutorService mExecutor = Executors.newFixedThreadPool(THREADS);
	private final Object mPauseLock = new Object();
	private boolean mPaused = false;
	/** The load each view waits for now; only that one reaches its callback. Main thread only. */
	private final Map<View, LoadTask<?>> mViewTasks = new WeakHashMap<View, LoadTask<?>>();

	public BitmapUtils(Context context) {
		this(context, null);
	}

	public BitmapUtils(Context context, String diskCachePath) {
		mContext = context;
		mDiskCacheDir = diskCachePath != null ? new File(diskCachePath) : new File(context.getCacheDir(), "xBitmapCache");
	}

	public void configMemoryCacheEnabled(boolean enabled) {
		mMemoryCacheEnabled = enabled;
	}

	public void configDiskCacheEnabled(boolean enabled) {
		mDiskCacheEnabled = enabled;
	}

	public void configDefaultBitmapConfig(Bitmap.Config config) {
		mBitmapConfig = config;
	}

	public BitmapGlobalConfig getGlobalConfig() {
		return mGlobalConfig;
	}

	public <T extends View> void display(T container, String uri, BitmapDisplayConfig config) {
		display(container, uri, config, null);
	}

	public <T extends View> void display(T container, String uri, BitmapLoadCallBack<T> callBack) {
		display(container, uri, null, callBack);
	}

	public <T extends View> void display(T container, String uri, BitmapDisplayConfig config, BitmapLoadCallBack<T> callBack) {
		if (container == null)
			return;
		if (config == null)
			config = new BitmapDisplayConfig();
		if (callBack == null)
			callBack = new DefaultBitmapLoadCallBack<T>();
		LoadTask<?> old = mViewTasks.remove(container);
		if (old != null)
			old.cancelled = true;
		if (TextUtils.isEmpty(uri)) {
			callBack.onLoadFailed(container, uri, config.getLoadFailedDrawable());
			return;
		}
		BitmapSize size = decodeSize(config);
		String key = uri + "#" + size.getWidth() + "x" + size.getHeight();
		Bitmap bitmap = mMemoryCacheEnabled ? memoryCache().get(key) : null;
		if (bitmap != null) {
			callBack.onLoadCompleted(container, uri, bitmap, config, BitmapLoadFrom.MEMORY_CACHE);
			return;
		}
		callBack.setDrawable(container, config.getLoadingDrawable());
		LoadTask<T> task = new LoadTask<T>(container, uri, key, size, config, callBack, mExecutor);
		mViewTasks.put(container, task);
		mExecutor.execute(task);
	}

	/** The disk cache file of uri, or null when it has none. */
	public File getBitmapFileFromDiskCache(String uri) {
		File file = cacheFile(uri);
		return file.exists() ? file : null;
	}

	/** The disk cached picture of uri decoded at the config's size, or null. */
	public Bitmap getBitmapFileFromDiskCache(String uri, BitmapDisplayConfig config) {
		File file = getBitmapFileFromDiskCache(uri);
		return file == null ? null : decode(file.getPath(), null, decodeSize(config));
	}

	public void clearMemoryCache() {
		if (mMemoryCache != null)
			mMemoryCache.evictAll();
	}

	/** Drops every load not yet shown; their callbacks are not called. */
	public void cancel() {
		mExecutor.shutdownNow();
		mExecutor = Executors.newFixedThreadPool(THREADS);
		mViewTasks.clear();
		resume();
	}

	/** Loads not yet started wait until resume. */
	public void pause() {
		synchronized (mPauseLock) {
			mPaused = true;
		}
	}

	public void resume() {
		synchronized (mPauseLock) {
			mPaused = false;
			mPauseLock.notifyAll();
		}
	}

	private synchronized LruCache<String, Bitmap> memoryCache() {
		if (mMemoryCache == null) {
			mMemoryCache = new LruCache<String, Bitmap>(Math.max(1, mGlobalConfig.getMemoryCacheSize())) {
				@Override
				protected int sizeOf(String key, Bitmap value) {
					return value.getByteCount();
				}
			};
		}
		return mMemoryCache;
	}

	/** The config's size, or the screen's when it has none. */
	private BitmapSize decodeSize(BitmapDisplayConfig config) {
		BitmapSize size = config == null ? null : config.getBitmapMaxSize();
		if (size == null || size.getWidth() <= 0 || size.getHeight() <= 0) {
			DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
			size = new BitmapSize(Math.max(1, dm.widthPixels), Math.max(1, dm.heightPixels));
		}
		return size;
	}

	/**
	 * Decodes a file (path) or bytes (data), halving the picture while it stays at least size. A
	 * file is read into memory first rather than decoded from its descriptor.
	 */
	private Bitmap decode(String path, byte[] data, BitmapSize size) {
		if (path != null) {
			try {
				data = readFile(new File(path));
			} catch (IOException e) {
				Log.w(TAG, "decode " + path + ": " + e);
				return null;
			}
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		opts.inSampleSize = 1;
		while (opts.outWidth / (opts.inSampleSize * 2) >= size.getWidth()
				&& opts.outHeight / (opts.inSampleSize * 2) >= size.getHeight()) {
			opts.inSampleSize *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inPreferredConfig = mBitmapConfig;
		return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
	}

	private static byte[] readFile(File file) throws IOException {
		byte[] data = new byte[(int) file.length()];
		DataInputStream in = new DataInputStream(new FileInputStream(file));
		try {
			in.readFully(data);
		} finally {
			in.close();
		}
		return data;
	}

	private File cacheFile(String uri) {
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(uri.getBytes("UTF-8"));
			StringBuilder name = new StringBuilder();
			for (byte b : md5)
				name.append(String.format("%02x", b));
			return new File(mDiskCacheDir, name.toString());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Deletes the oldest cache files while the folder holds more than the disk cache size. */
	private synchronized void trimDiskCache() {
		File[] files = mDiskCacheDir.listFiles();
		if (files == null)
			return;
		long total = 0;
		for (File f : files)
			total += f.length();
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.compare(a.lastModified(), b.lastModified());
			}
		});
		for (int i = 0; i < files.length && total > mGlobalConfig.getDiskCacheSize(); i++) {
			total -= files[i].length();
			files[i].delete();
		}
	}

	private class LoadTask<T extends View> implements Runnable {
		final T container;
		final String uri;
		final String key;
		final BitmapSize size;
		final BitmapDisplayConfig config;
		final BitmapLoadCallBack<T> callBack;
		final ExecutorService owner;
		volatile boolean cancelled = false;

		LoadTask(T container, String uri, String key, BitmapSize size, BitmapDisplayConfig config,
				BitmapLoadCallBack<T> callBack, ExecutorService owner) {
			this.container = container;
			this.uri = uri;
			this.key = key;
			this.size = size;
			this.config = config;
			this.callBack = callBack;
			this.owner = owner;
		}

		@Override
		public void run() {
			Bitmap bitmap = null;
			BitmapLoadFrom from = BitmapLoadFrom.URI;
			try {
				synchronized (mPauseLock) {
					while (mPaused)
						mPauseLock.wait();
				}
				if (cancelled)
					return;
				if (uri.startsWith("/") || uri.startsWith("file://")) {
					bitmap = decode(uri.startsWith("/") ? uri : uri.substring(7), null, size);
				} else if (mDiskCacheEnabled) {
					File file = cacheFile(uri);
					if (file.exists()) {
						from = BitmapLoadFrom.DISK_CACHE;
					} else {
						mDiskCacheDir.mkdirs();
						File tmp = new File(mDiskCacheDir, file.getName() + ".tmp");
						OutputStream out = new FileOutputStream(tmp);
						try {
							fetch(out);
						} finally {
							out.close();
						}
						tmp.renameTo(file);
						trimDiskCache();
					}
					bitmap = decode(file.getPath(), null, size);
				} else {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					fetch(out);
					bitmap = decode(null, out.toByteArray(), size);
				}
			} catch (InterruptedException e) {
				return;
			} catch (Exception e) {
				Log.w(TAG, "load " + uri + ": " + e);
			}
			final Bitmap result = bitmap;
			final BitmapLoadFrom resultFrom = from;
			mMainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (result != null && mMemoryCacheEnabled)
						memoryCache().put(key, result);
					if (cancelled || owner.isShutdown() || mViewTasks.get(container) != LoadTask.this)
						return;
					mViewTasks.remove(container);
					if (result != null)
						callBack.onLoadCompleted(container, uri, result, config, resultFrom);
					else
						callBack.onLoadFailed(container, uri, config.getLoadFailedDrawable());
				}
			});
		}

		/** Downloads uri into out, telling the callback the length at the start and the end. */
		private void fetch(OutputStream out) throws IOException {
			HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
			conn.setConnectTimeout(15 * 1000);
			conn.setReadTimeout(30 * 1000);
			try {
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
					throw new IOException("HTTP " + conn.getResponseCode());
				final long total = conn.getContentLength();
				progress(total, 0);
				InputStream in = conn.getInputStream();
				byte[] buf = new byte[8192];
				long current = 0;
				for (int n; (n = in.read(buf)) > 0; current += n) {
					if (cancelled)
						throw new IOException("cancelled");
					out.write(buf, 0, n);
				}
				in.close();
				progress(total, current);
			} finally {
				conn.disconnect();
			}
		}

		private void progress(final long total, final long current) {
			mMainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (!cancelled && mViewTasks.get(container) == LoadTask.this)
						callBack.onLoading(container, uri, config, total, current);
				}
			});
		}
	}
}
