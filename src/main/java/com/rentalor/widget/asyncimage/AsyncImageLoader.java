package com.rentalor.widget.asyncimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.rentalor.util.ImageUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片加载器：内存缓存(按字节数的LRU)、磁盘缓存(按字节数删除最旧的文件)和后台加载。
 * Remote (http/https) images are downloaded into the image directory (or a temporary file when
 * not cached); local paths and file:// URIs are decoded in place. A GIF becomes a GifDrawable.
 * The memory cache holds one reference count on each drawable it keeps.
 */
public class AsyncImageLoader {
	private static final String TAG = "AsyncImageLoader";

	/** 加载过程的回调，除onImageLocalBitmap(在加载线程)外都在主线程 */
	public interface ImageCallback {
		void onImageRemotePre(String imageUri, int progress);

		void onImageRemoteProgressUpdate(String imageUri, int progress);

		void onImageRemoteCompleted(String imageUri, boolean result);

		void onImageLocalPre(String imageUri);

		/** 解码出位图后调用，返回要使用的位图 */
		Bitmap onImageLocalBitmap(String imageUri, Bitmap bitmap);

		void onImageLocalCompleted(String imageUri, IRecycleDrawable drawable);
	}

	/** 一次异步加载，cancel后不再回调 */
	public class ImageTask implements Runnable {
		private final String mUri;
		private final int mMaxNumOfPixels;
		private final boolean mIsCache;
		private final ImageCallback mCallback;
		private volatile boolean mCancelled = false;

		ImageTask(String uri, int maxNumOfPixels, boolean isCache, ImageCallback callback) {
			mUri = uri;
			mMaxNumOfPixels = maxNumOfPixels;
			mIsCache = isCache;
			mCallback = callback;
		}

		public void cancel() {
			mCancelled = true;
		}

		@Override
		public void run() {
			if (mCancelled) {
				return;
			}
			final IRecycleDrawable drawable = load(mUri, mMaxNumOfPixels, mIsCache, this);
			post(this, new Runnable() {
				public void run() {
					mCallback.onImageLocalCompleted(mUri, drawable);
				}
			});
		}
	}

	private Context mContext;
	private int mCacheSize;
	private int mCacheBytes = 0;
	private long mDiskCacheSize;
	private File mImageDir;
	private final LinkedHashMap<String, IRecycleDrawable> mCache = new LinkedHashMap<String, IRecycleDrawable>(16, 0.75f, true);
	private ExecutorService mExecutor = Executors.newFixedThreadPool(3);
	private Handler mHandler = new Handler(Looper.getMainLooper());

	private AsyncImageLoader(Context context, int cacheSize, File imageDir, long diskCacheSize) {
		mContext = context.getApplicationContext();
		mCacheSize = cacheSize;
		setImageDir(imageDir, diskCacheSize);
	}

	public static AsyncImageLoader newInstance(Context context, int cacheSize, File imageDir, long diskCacheSize) {
		return new AsyncImageLoader(context, cacheSize, imageDir, diskCacheSize);
	}

	public void setImageDir(File imageDir, long diskCacheSize) {
		mImageDir = imageDir;
		mDiskCacheSize = diskCacheSize;
		ImageUtil.setImageDir(imageDir);
	}

	/**
	 * 改变内存缓存的大小，超出的部分按最久未用先删
	 */
	public synchronized void trimCacheSize(int cacheSize) {
		mCacheSize = cacheSize;
		Iterator<Map.Entry<String, IRecycleDrawable>> it = mCache.entrySet().iterator();
		while (mCacheBytes > mCacheSize && it.hasNext()) {
			IRecycleDrawable d = it.next().getValue();
			it.remove();
			mCacheBytes -= d.getByteSize();
			d.refCountMinus1();
		}
	}

	public boolean isImageFileExists(String imageUri) {
		File f = ImageUtil.getImageFile(imageUri);
		return f != null && f.exists();
	}

	/**
	 * 清空内存缓存
	 */
	public synchronized void clearCache() {
		for (IRecycleDrawable d : new ArrayList<IRecycleDrawable>(mCache.values())) {
			d.refCountMinus1();
		}
		mCache.clear();
		mCacheBytes = 0;
	}

	public void shutdown() {
		mExecutor.shutdownNow();
		clearCache();
	}

	private static String key(String uri, int maxNumOfPixels) {
		return maxNumOfPixels + "|" + uri;
	}

	public synchronized IRecycleDrawable getDrawableFromImageCache(String imageUri, int maxNumOfPixels) {
		return imageUri == null ? null : mCache.get(key(imageUri, maxNumOfPixels));
	}

	public synchronized void removeCache(String imageUri, int maxNumOfPixels) {
		IRecycleDrawable d = mCache.remove(key(imageUri, maxNumOfPixels));
		if (d != null) {
			mCacheBytes -= d.getByteSize();
			d.refCountMinus1();
		}
	}

	private synchronized void putCache(IRecycleDrawable d) {
		String k = key(d.getUri(), d.getMaxNumOfPixels());
		if (mCache.containsKey(k)) {
			removeCache(d.getUri(), d.getMaxNumOfPixels());
		}
		d.refCountAdd1();
		mCache.put(k, d);
		mCacheBytes += d.getByteSize();
		trimCacheSize(mCacheSize);
	}

	/**
	 * 后台加载，uri为空或加载器已关闭时返回null
	 */
	public ImageTask asyncLoadImage(String imageUri, int maxNumOfPixels, boolean isCache, ImageCallback callback) {
		if (imageUri == null || imageUri.length() == 0 || mExecutor.isShutdown()) {
			return null;
		}
		ImageTask task = new ImageTask(imageUri, maxNumOfPixels, isCache, callback);
		mExecutor.execute(task);
		return task;
	}

	/**
	 * 在当前线程加载，失败返回null
	 */
	public IRecycleDrawable syncLoadImage(String imageUri, int maxNumOfPixels, boolean isCache) {
		if (imageUri == null || imageUri.length() == 0) {
			return null;
		}
		return load(imageUri, maxNumOfPixels, isCache, null);
	}

	private void post(final ImageTask task, final Runnable r) {
		if (task == null) {
			return;
		}
		mHandler.post(new Runnable() {
			public void run() {
				if (!task.mCancelled) {
					r.run();
				}
			}
		});
	}

	private IRecycleDrawable load(final String uri, int maxNumOfPixels, boolean isCache, final ImageTask task) {
		if (isCache) {
			IRecycleDrawable d = getDrawableFromImageCache(uri, maxNumOfPixels);
			if (d != null) {
				return d;
			}
		}
		File file;
		boolean temp = false;
		if (ImageUtil.isRemote(uri)) {
			file = isCache ? ImageUtil.getImageFile(uri) : null;
			if (file == null || !file.exists()) {
				if (file == null) {
					try {
						file = File.createTempFile("img", null, mContext.getCacheDir());
						temp = true;
					} catch (IOException e) {
						return null;
					}
				}
				post(task, new Runnable() {
					public void run() {
						task.mCallback.onImageRemotePre(uri, 0);
					}
				});
				final boolean ok = ImageUtil.download(uri, file, task == null ? null : new ImageUtil.ProgressListener() {
					@Override
					public void onProgress(final int percent) {
						post(task, new Runnable() {
							public void run() {
								task.mCallback.onImageRemoteProgressUpdate(uri, percent);
							}
						});
					}
				});
				post(task, new Runnable() {
					public void run() {
						task.mCallback.onImageRemoteCompleted(uri, ok);
					}
				});
				if (!ok) {
					return null;
				}
				if (!temp) {
					trimDisk();
				}
			}
		} else {
			file = new File(uri.startsWith("file://") ? Uri.parse(uri).getPath() : uri);
		}
		post(task, new Runnable() {
			public void run() {
				task.mCallback.onImageLocalPre(uri);
			}
		});
		IRecycleDrawable d = null;
		try {
			if (isGif(file)) {
				d = new RecycleDrawable(mContext, uri, maxNumOfPixels, file);
				if (d.getGifDrawable() == null) {
					d = null;
				}
			} else {
				Bitmap bitmap = decode(file, maxNumOfPixels);
				if (task != null) {
					bitmap = task.mCallback.onImageLocalBitmap(uri, bitmap);
				}
				if (bitmap != null) {
					d = new RecycleDrawable(mContext, uri, maxNumOfPixels, bitmap);
				}
			}
		} catch (IOException e) {
			Log.w(TAG, "load fail, uri = " + uri + ", " + e);
		} catch (OutOfMemoryError e) {
			Log.w(TAG, "load fail, uri = " + uri + ", " + e);
		} finally {
			if (temp) {
				file.delete();
			}
		}
		if (d != null && isCache) {
			putCache(d);
		}
		return d;
	}

	private static boolean isGif(File file) throws IOException {
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			byte[] head = new byte[3];
			return in.read(head) == 3 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F';
		} catch (IOException e) {
			return false;
		} finally {
			if (in != null) {
				in.close();
			}
		}
	}

	/**
	 * 解码，maxNumOfPixels大于0时按2的倍数缩小到不超过该像素数
	 */
	private static Bitmap decode(File file, int maxNumOfPixels) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), o);
		if (o.outWidth <= 0 || o.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		while (maxNumOfPixels > 0 && (long) o.outWidth * o.outHeight / ((long) sample * sample) > maxNumOfPixels) {
			sample *= 2;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(file.getPath(), opts);
	}

	/**
	 * 磁盘缓存超过大小时删除最旧的文件
	 */
	private void trimDisk() {
		File[] files = mImageDir == null ? null : mImageDir.listFiles();
		if (files == null || mDiskCacheSize <= 0) {
			return;
		}
		long size = 0;
		for (File f : files) {
			size += f.length();
		}
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.compare(a.lastModified(), b.lastModified());
			}
		});
		for (int i = 0; i < files.length && size > mDiskCacheSize; i++) {
			size -= files[i].length();
			files[i].delete();
		}
	}
}
