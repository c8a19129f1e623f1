/*
 * An ImageView that shows images fetched through one static AsyncImageLoader shared by every
 * instance, with an optional pixel cap, caching and a default image shown while loading. A request
 * records its URI and options, shows a cached drawable at once or a default, then starts a task
 * whose callbacks install the result and forward events to an ImageListener. A simple state
 * machine (idle, running, finished) decides whether a repeat request reloads, does nothing or only
 * notifies the listener. Every image and background setter is overridden so the loader-backed
 * wrapper being replaced gets refCountMinus1, matching the refCountAdd1 made when it was
 * installed. Window visibility changes drop the image when the window is gone and reload it from
 * the saved request when it becomes visible.
 */
package com.rentalor.widget.asyncimage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.rentalor.util.DownloadImageErrorReport;
import com.rentalor.util.ImageUtil;
import com.rentalor.util.LogManager;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import pl.droidsonroids.gif.GifDrawable;

/**
 * 异步加载ImageView 支持“普通”和“缩略”图片：<br>
 * 1．支持按最大像素数缩小加载图片。<br>
 * 2．支持 普通和缩略 缓存图片 <br>
 * 3．支持内存缓存和磁盘缓存。<br>
 */
@SuppressLint("NewApi")
public class AsyncImageView extends ImageView implements AsyncImageLoader.ImageCallback, ImageUtil.Constants {

    public static final String TAG = "AsyncImageView";

    /**
     * Request states: IDLE means nothing loaded (never requested, cache miss, or failed), RUNNING
     * means a load task is in flight, FINISHED means the requested image is displayed.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_FINISHED = 2;

    /**
     * Wrappers currently installed as the image and as the background; the recycle methods compare
     * replaced drawables against these to decide whether to call refCountMinus1.
     */
    private IRecycleDrawable mImageDrawable, mBgDrawable;

    /**
     * Read only when a GIF is installed, so changing it does not affect a GIF that is already
     * showing.
     */
    private volatile boolean isGifOnlyFirstFrame = false;

    private ImageListener mImageLisn;
    /**
     * 
     * 淡入淡出的实现：<br>
     * 为了支持淡入淡出的效果，会将默认图片设置到BackgroundDrawable中<br>
     * 
     */
    private boolean mFadeIn = true;

    /**
     * Only changed through setCurrentState; a failed or cancelled load must reset it to IDLE so
     * the same URI can be requested again.
     */
    private int mCurrentState = STATE_IDLE;

    /**
     * Saved request (URI, cache flag, pixel cap, defaults) that onWindowVisible replays and
     * onDetachedFromWindow uses to drop the cache entry; null until the first request.
     */
    protected String mCurrentUri;
    protected boolean mIsCache;
    /** 默认图片的资源ID */
    protected int mDefDrawableId = DEF_DRAWABLE_RID_NONE;
    /** 默认图片的源URI */
    protected String mDefDrawableUri = "";

    /**
     * setDefaultDrawable treats any id that is not positive as "no resource", so 0 behaves like
     * this value.
     */
    public static final int DEF_DRAWABLE_RID_NONE = -1;

    /**
     * Default memory cache size, 1024 * 12 * 1024 = 12,582,912 bytes (12 MB); read only when the
     * shared loader is created.
     */
    private static int mCacheSize = 1024 * 12 * 1024;

    /**
     * Default disk cache size, 64 MB; the trailing l makes the final multiplication a long.
     */
    private static long mDiskCacheSize = 1024 * 64 * 1024l;

    /**
     * Default disk cache directory on external storage; public and replaced by
     * setAsyncImageParams, and only read when the loader is created or reconfigured.
     */
    public static File mImageDir = new File(Environment.getExternalStorageDirectory(), "budejie"
            + File.separator + "Image");

    /**
     * One loader for all views; null both before the first view or static init call and after
     * shutdownImageLoader, and every request method returns early while it is null.
     */
    private static AsyncImageLoader mAsyncImageLoader;

    /**
     * Handle of the last started task; it is kept after completion, and cancelTaskIfRunning
     * cancels whatever handle is held.
     */
    private AsyncImageLoader.ImageTask mImageTask;

    // 是否当视图(ImageView)从父节点中移除时移除加载的缓存图片，默认为true
    private boolean mRemoveCacheOnDetachedFromWindow = true;

    public static final Set<String> mSpareUriSet = new HashSet<String>();

    /** 最大加载像素数 */
    private int mMaxNumOfPixels = -1;

    /**
     * Each constructor disables the drawing cache and lazily creates the shared loader, so any
     * view created after shutdownImageLoader brings the loader back.
     */
    public AsyncImageView(Context context) {
        super(context);
        setDrawingCacheEnabled(false);
        initImageLoader(context);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDrawingCacheEnabled(false);
        initImageLoader(context);
    }

    public AsyncImageView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        setDrawingCacheEnabled(false);
        initImageLoader(context);
    }

    /**
     * 初始化图片加载器
     * 
     * @param context
     *            上下文
     */
    private static void initImageLoader(Context context) {
        // Lazy creation using whatever static sizes and directory are current at that moment.
        if (mAsyncImageLoader == null) {
            mAsyncImageLoader = AsyncImageLoader.newInstance(context, mCacheSize, mImageDir, mDiskCacheSize);
        }
    }

    /**
     * 设置异步加载的相关参数
     * 
     * @param context
     *            上下文{@link Context} <br>
     * @param cacheByteSize
     *            内存缓存的大小 <br>
     * @param imageDir
     *            图片存放的路径
     * @param diskCacheByteSize
     *            磁盘缓存的大小 <br>
     * <br>
     *            <b>注意</b> <br>
     * 该方法是为了提供外部动态配置，如果是只采取默认的配置参数，可以不要调用该方法 <br>
     */
    public static void setAsyncImageParams(Context context, int cacheByteSize, File imageDir,
            long diskCacheByteSize) {
        // The statics are assigned before initImageLoader so that, when no loader exists yet, it
        // is created with the new values rather than the defaults.
        mCacheSize = cacheByteSize;
        mImageDir = imageDir;
        mDiskCacheSize = diskCacheByteSize;
        if (mAsyncImageLoader != null) {
            // An existing loader is reconfigured in place instead of being replaced, so views keep
            // using the same instance.
            mAsyncImageLoader.trimCacheSize(cacheByteSize);
            mAsyncImageLoader.setImageDir(imageDir, diskCacheByteSize);
        } else {
            initImageLoader(context);
        }
    }

    /**
     * 设置下载错误的上报
     */
    public static void setDownlaodErrorReport(DownloadImageErrorReport report) {
        ImageUtil.setErrorReport(report);
    }

    /**
     * 图片的远程源的磁盘缓存下载文件是否存在
     * 
     * @param context
     *            上下文
     * @param imageUri
     *            图片的远程URI源
     * @return true存在，false不存在
     */
    public static boolean isRemoteImageExists(Context context, String imageUri) {
        // Creates the loader if needed, so this also works before any view exists or after a
        // shutdown.
        initImageLoader(context);
        return mAsyncImageLoader.isImageFileExists(imageUri);
    }

    /**
     * 清除缓存
     */
    public static void clearCache() {
        if (mAsyncImageLoader != null) {
            mAsyncImageLoader.clearCache();
        }
    }

    /**
     * 关闭图片加载器
     */
    public static void shutdownImageLoader() {
        if (mAsyncImageLoader != null) {
            // Clearing the static makes every view's request methods no-ops until the loader is
            // created again.
            mAsyncImageLoader.shutdown();
            mAsyncImageLoader = null;
        }
    }

    /**
     * 图片加载器是否已经关闭
     * 
     * @return true已关闭，false未关闭
     */
    public static boolean isImageLoaderShutdown() {
        // Also true before the loader has ever been created.
        return mAsyncImageLoader == null ? true : false;
    }

    /**
     * 设置在ImageView加载过程中的一些监听
     * 
     * {@link ImageListener}
     * 
     */
    public void setImageListener(ImageListener lisn) {
        mImageLisn = lisn;
    }

    /**
     * 设置是否淡入淡出(默认为true)<br>
     * 
     * 1．默认是true<br>
     * 2．在 <code>setAsyncXxx/setImageFromCache</code>之前调用有效果，<br>
     * 在调用之前设置的状态，对之前调用的无影响. <br>
     * 
     * @param fadeIn
     *            true为淡入淡出，false为不淡入淡出
     */
    public void setFadeIn(boolean fadeIn) {
        mFadeIn = fadeIn;
    }

    /**
     * 立即从内存缓存获取图片，如果缓存中没有的话，会使用默认图片<br>
     * 
     * @param imageUri
     *            图片的静态源URI<br>
     * @param defDrawableRid
     *            默认图片资源ID
     * 
     */
    public void setImageFromCache(String imageUri, int defDrawableRid) {
        setImageFromCache(imageUri, -1, defDrawableRid, "");
    }

    /**
     * @see #setImageFromCache(String, int)<br>
     * <br>
     *      不同的是，默认图片使用uri指定。<br>
     * @param imageUri
     *            图片的静态源URI<br>
     * @param defDrawableUri
     *            默认图片资源的uri
     * 
     */
    public void setImageFromCache(String imageUri, String defDrawableUri) {
        setImageFromCache(imageUri, -1, -1, defDrawableUri);
    }

    /**@see #setImageFromCache(String, int)
     * @param imageUri
     * @param maxNumOfpixels
     * @param defDrawableRid
     */
    public void setImageFromCache(String imageUri, int maxNumOfpixels, int defDrawableRid) {
        setImageFromCache(imageUri, maxNumOfpixels, defDrawableRid, "");
    }

    /**@see #setImageFromCache(String, String)
     * @param imageUri
     * @param maxNumOfpixels
     * @param defDrawableUri
     */
    public void setImageFromCache(String imageUri, int maxNumOfpixels, String defDrawableUri) {
        setImageFromCache(imageUri, maxNumOfpixels, -1, defDrawableUri);
    }

    /**
     * 立即从内存缓存获取图片<br>
     * 
     * 1.只有在上次的uri源和本次的uri源不同，或者uri源相同但是状态不是finish状态时，
     * 停止上次的请求并获取图片，否则什么也不做<br>
     * 2.如果内存缓存中没有该图片，会使用默认图片<br>
     * 
     * @param imageUri
     *            图片的静态源URI
     * @param maxNumOfpixels
     *            当加载大图片的预览图时(比如一张宽高为1024*1024—“原图”，然后转成一张把“原图”缩略的图，200*200-“预览图”)。
     */
    private void setImageFromCache(String imageUri, int maxNumOfpixels, int defDrawableRid,
            String defDrawableUri) {
        if (isImageLoaderShutdown()) {
            return;
        }
        // Unlike setAsyncImage, a repeat request for the same URI while RUNNING is not ignored: it
        // cancels the task and falls through to the cache lookup.
        if (checkUriEquals(imageUri) && isFinishedState()) {
            // 上次的图片是同一个URI的，直接显示就好
            return;
        }
        cancelTaskIfRunning();
        // Only a lookup, no load is started; on a miss the view shows the default and stays IDLE
        // until a later request loads it.
        IRecycleDrawable drawable = mAsyncImageLoader.getDrawableFromImageCache(imageUri,
                maxNumOfpixels);
        if (drawable == null) {
            setCurrentUriInfo(imageUri, maxNumOfpixels, true, defDrawableRid, defDrawableUri);
            setDefaultDrawable(defDrawableRid, defDrawableUri, mFadeIn);
            setCurrentState(STATE_IDLE);
        } else {
            setCurrentUriInfo(imageUri, maxNumOfpixels, mFadeIn, defDrawableRid, defDrawableUri);
            // Images taken straight from the cache are shown without the fade transition.
            setImageRecycleDrawable(drawable, false);
            setCurrentState(STATE_FINISHED);
        }
    }

    /**
     * 异步加载图片，不缓存<br>
     * 
     * @param imageUri
     *            图片的静态源URI
     */
    public void setAsyncImage(String imageUri) {
        setAsyncImage(imageUri, -1, false, -1, "");
    }

    /**
     * @see #setAsyncImage(String)
     * @param imageUri
     *            图片的静态源URI
     * @param defImageRid
     *            默认图片的资源ID
     */
    public void setAsyncImage(String imageUri, int defImageRid) {
        setAsyncImage(imageUri, -1, false, defImageRid, "");
    }

    /**@see #setAsyncImage(String, int)
     * @param imageUri
     * @param defImageUri
     */
    public void setAsyncImage(String imageUri, String defImageUri) {
        setAsyncImage(imageUri, -1, false, -1, defImageUri);
    }

    /**@see #setAsyncImage(String)
     * @param imageUri
     * @param maxNumOfPixels
     */
    public void setAsyncScaleImage(String imageUri, int maxNumOfPixels) {
        setAsyncImage(imageUri, maxNumOfPixels, false, -1, "");
    }

    /**@see #setAsyncScaleImage(String, int)
     * 
     * @param imageUri
     * @param maxNumOfPixels
     * @param defImageRid
     */
    public void setAsyncScaleImage(String imageUri, int maxNumOfPixels, int defImageRid) {
        setAsyncImage(imageUri, maxNumOfPixels, false, defImageRid, "");
    }

    /**@see #setAsyncScaleImage(String, int)
     * @param imageUri
     * @param maxNumOfPixels
     * @param defImageUri
     */
    public void setAsyncScaleImage(String imageUri, int maxNumOfPixels, String defImageUri) {
        setAsyncImage(imageUri, maxNumOfPixels, false, -1, defImageUri);
    }

    /**
     * 异步加载图片，并缓存到内存和磁盘<br>
     * 
     * @param imageUri
     *            图片的静态源URI
     */
    public void setAsyncCacheImage(String imageUri) {
        setAsyncImage(imageUri, -1, true, -1, "");
    }

    /**@see #setAsyncCacheImage(String)
     * @param imageUri
     * @param defImageRid
     */
    public void setAsyncCacheImage(String imageUri, int defImageRid) {
        setAsyncImage(imageUri, -1, true, defImageRid, "");
    }

    /**@see #setAsyncCacheImage(String)
     * @param imageUri
     * @param defImageUri
     */
    public void setAsyncCacheImage(String imageUri, String defImageUri) {
        setAsyncImage(imageUri, -1, true, -1, defImageUri);
    }

    /**@see #setAsyncCacheImage(String)
     * 
     * @param imageUri
     * @param maxNumOfPixels
     */
    public void setAsyncCacheScaleImage(String imageUri, int maxNumOfPixels) {
        setAsyncImage(imageUri, maxNumOfPixels, true, -1, "");
    }

    /**@see #setAsyncCacheScaleImage(String, int)
     * 
     * @param imageUri
     * @param maxNumOfPixels
     * @param defImageRid
     */
    public void setAsyncCacheScaleImage(String imageUri, int maxNumOfPixels, int defImageRid) {
        setAsyncImage(imageUri, maxNumOfPixels, true, defImageRid, "");
    }

    /**@see #setAsyncCacheScaleImage(String, int)
     * @param imageUri
     * @param maxNumOfPixels
     * @param defImageUri
     */
    public void setAsyncCacheScaleImage(String imageUri, int maxNumOfPixels, String defImageUri) {
        setAsyncImage(imageUri, maxNumOfPixels, true, -1, defImageUri);
    }

    /**
     * 异步加载图片<br>
     * 
     * 1.只有在上次的uri源和本次的uri源不同，或者uri源相同但是状态是idle状态时，
     * 停止上次的请求并重新加载，否则什么也不做<br>
     * 2.缓存时先从内存缓存获取，获取成功则直接显示<br>
     * 3.否则先显示默认图片，再异步加载<br>
     * 
     * @param imageUri
     *            图片的静态源URI
     * @param maxNumOfPixels
     *            当加载大图片的预览图时(比如一张宽高为1024*1024—“原图”，然后转成一张把“原图”缩略的图，200*200-“预览图”)，有用。
     * @param isCache
     *            是否缓存图片到内存和磁盘<br>
     *            true：缓存(内存，磁盘)<br>
     *            false: 不进行缓存
     * @param defDrawableRid
     *            默认图片的资源ID
     * @param defDrawableUri
     *            默认图片的uri
     */
    private void setAsyncImage(String imageUri, int maxNumOfPixels, boolean isCache,
            int defDrawableRid, String defDrawableUri) {
        if (isImageLoaderShutdown()) {
            return;
        }
        // Example: on a fresh view mCurrentUri is null, so the load runs; a second call with the
        // same URI while RUNNING does nothing; after a failure the state is IDLE, so the same URI
        // loads again.
        if (!checkUriEquals(imageUri) || isIdleState()) {
            // 地址变了，或者当前没有显示图片
            cancelTaskIfRunning();
            setCurrentUriInfo(imageUri, maxNumOfPixels, isCache, defDrawableRid, defDrawableUri);
            // 从缓存中加载
            if (isCache) {
                IRecycleDrawable drawable = mAsyncImageLoader.getDrawableFromImageCache(imageUri,
                        maxNumOfPixels);
                if (drawable != null) {
                    LogManager.d(TAG, "FromImageCache : imageUri = " + imageUri);
                    setImageRecycleDrawable(drawable, false);
                    setCurrentState(STATE_FINISHED);
                    if (mImageLisn != null) {
                        mImageLisn.onImageLocalCompleted(imageUri, true);
                    }
                    return;
                }
            }
            // The default goes up before the task starts, so it is visible for the whole load;
            // with fade-in it sits in the background so the loaded image can transition over it.
            setDefaultDrawable(defDrawableRid, defDrawableUri, mFadeIn);
            mImageTask = mAsyncImageLoader.asyncLoadImage(imageUri, maxNumOfPixels, isCache, this);
            // A null task is treated as no load under way, keeping the view IDLE so the next
            // request for this URI retries.
            if (mImageTask == null) {
                setCurrentState(STATE_IDLE);
            } else {
                setCurrentState(STATE_RUNNING);
            }
        } else if (mImageLisn != null && isFinishedState()) {
            // 上次的图片是同一个URI的，直接显示就好
            mImageLisn.onImageLocalCompleted(imageUri, true);
        }
    }

    /**
     * 
     * reload 图片<br>
     * 
     */
    public void reloadAsyncImage(String imageUri) {
        // Unlike setAsyncImage this skips the same-URI and state checks, always caches, and passes
        // no default, so setDefaultDrawable changes nothing and the old image stays until the new
        // one arrives.
        cancelTaskIfRunning();
        setCurrentUriInfo(imageUri, -1, true, -1, "");
        setDefaultDrawable(-1, "", mFadeIn);
        mImageTask = mAsyncImageLoader.asyncLoadImage(imageUri, -1, true, this);
        if (mImageTask == null) {
            setCurrentState(STATE_IDLE);
        } else {
            setCurrentState(STATE_RUNNING);
        }
    }

    /**
     * 取消当前任务，并通过{@link ImageListener#onImageLocalBitmap(String, Bitmap)}(传入空)获取图片
     * 
     * @param imageUri
     * @return 监听返回的图片，没有监听时为null
     */
    public Bitmap getCacheImage(String imageUri) {
        // Any running task is cancelled first; the bitmap comes only from the listener, called
        // with a null bitmap.
        cancelTaskIfRunning();
        if (mImageLisn != null) {
            return mImageLisn.onImageLocalBitmap(imageUri, null);
        }
        return null;
    }

    /**
     * Returns false while no request has been made, which forces the first request to load.
     */
    private boolean checkUriEquals(String uri) {
        if (mCurrentUri == null) {
            // 还没有设置过图片
            return false;
        }
        return mCurrentUri.equals(uri);
    }

    private void cancelTaskIfRunning() {
        if (mImageTask != null) {
            mImageTask.cancel();
        }
    }

    private void setCurrentUriInfo(String uri, int maxNumOfPixels, boolean isCache,
            int defDrawableRid, String defDrawableUri) {
        // A null URI is stored as "", so a later request with null still compares unequal
        // ("".equals(null) is false) and runs again.
        mCurrentUri = (uri == null ? "" : uri);
        mIsCache = isCache;
        mMaxNumOfPixels = maxNumOfPixels;
        mDefDrawableId = defDrawableRid;
        mDefDrawableUri = defDrawableUri;
    }

    /**
     * 
     * @param defDrawableRid
     *            默认图片的资源ID
     * @param defDrawableUri
     *            默认图片的uri
     * @param fadeIn
     *            true为淡入淡出，false为不淡入淡出
     */
    private void setDefaultDrawable(int defDrawableRid, String defDrawableUri, boolean fadeIn) {
        // Resource ids take priority over the URI; if the id is not positive and the URI is empty,
        // neither image nor background is touched and the previous picture stays.
        if (defDrawableRid > 0) {
            if (fadeIn) {
                // With fade-in the default lives in the background and the image slot is emptied,
                // which the overridden setters turn into a refCountMinus1 on the old tracked
                // wrapper.
                setBackgroundResource(defDrawableRid);
                setImageDrawable(null);
            } else {
                setImageResource(defDrawableRid);
                setBackgroundDrawable(null);
            }
        } else {
            if (!TextUtils.isEmpty((defDrawableUri))) {
                // The default URI is loaded synchronously on the calling thread and with caching
                // on, so it is available immediately; a null result leaves only the clearing of
                // the other slot.
                IRecycleDrawable drawable = mAsyncImageLoader.syncLoadImage(defDrawableUri, -1, true);
                if (fadeIn) {

                    if (drawable != null) {
                        setBackgroundRecycleDrawable(drawable);
                    }
                    setImageDrawable(null);
                } else {

                    if (drawable != null) {
                        setImageRecycleDrawable(drawable, false);
                    }
                    setBackgroundDrawable(null);
                }
            }
        }

    }

    private void setCurrentState(int state) {
        mCurrentState = state;
    }

    private boolean isIdleState() {
        return mCurrentState == STATE_IDLE;
    }

    private boolean isFinishedState() {
        return mCurrentState == STATE_FINISHED;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // Same capture-replace-release pattern as the other image setters: the old drawable is
        // read before super replaces it, then released if it is the tracked wrapper.
        Drawable old = getDrawable();
        super.setImageBitmap(bm);
        recycleImageDrawable(old);
    }

    /**
     * 设置gif是否只显示第一帧
     * 
     * @param onlyShowFirstFrame
     */
    public void setGifShowFirstFrame(boolean onlyShowFirstFrame) {
        isGifOnlyFirstFrame = onlyShowFirstFrame;
    }

    // 将recycle drawable 设置到 image 上
    private void setImageRecycleDrawable(IRecycleDrawable drawable, boolean fadeInAim) {
        // The count is raised before setImageDrawable, whose override releases the previously
        // displayed drawable while mImageDrawable still points at the old wrapper; assigning
        // mImageDrawable earlier would make that check miss the old wrapper.
        drawable.refCountAdd1();
        if (fadeInAim) {
            // With fade-in the transition form is preferred and run for 200 ms, otherwise the GIF;
            // without fade-in the bitmap form is preferred. If none of these is present, the view
            // is unchanged but the wrapper is still counted and recorded.
            if (drawable.getTransitionDrawable() != null) {
                setImageDrawable(drawable.getTransitionDrawable());
                drawable.getTransitionDrawable().startTransition(200);
            } else if (drawable.getGifDrawable() != null) {
                GifDrawable gifDrawable = drawable.getGifDrawable();
                if (isGifOnlyFirstFrame) {
                    gifDrawable.showOnlyFirstFrame();
                }
                setImageDrawable(gifDrawable);
            }
        } else {
            if (drawable.getBitmapDrawable() != null) {
                setImageDrawable(drawable.getBitmapDrawable());
            } else if (drawable.getGifDrawable() != null) {
                GifDrawable gifDrawable = drawable.getGifDrawable();
                if (isGifOnlyFirstFrame) {
                    gifDrawable.showOnlyFirstFrame();
                }
                setImageDrawable(gifDrawable);
            }
        }

        mImageDrawable = drawable;
    }

    // 将recycle drawable 设置到 background 上
    private void setBackgroundRecycleDrawable(IRecycleDrawable drawable) {
        // Only the bitmap form of the wrapper is used as a background, so a default given by URI
        // never animates.
        drawable.refCountAdd1();
        setBackgroundDrawable(drawable.getBitmapDrawable());
        mBgDrawable = drawable;
    }

    @Deprecated
    @Override
    public void setBackgroundDrawable(Drawable background) {
        // Each background setter reads the old background before replacing it and then passes it
        // to recycleBgDrawable, which only acts on the tracked wrapper.
        Drawable old = getBackground();
        super.setBackgroundDrawable(background);
        recycleBgDrawable(old);
    }

    @Override
    public void setBackgroundColor(int color) {
        Drawable old = getBackground();
        super.setBackgroundColor(color);
        recycleBgDrawable(old);
    }

    @Override
    public void setBackgroundResource(int resid) {
        Drawable old = getBackground();
        super.setBackgroundResource(resid);
        recycleBgDrawable(old);
    }

    @Override
    public void setBackground(Drawable background) {
        Drawable old = getBackground();
        super.setBackground(background);
        recycleBgDrawable(old);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        Drawable old = getDrawable();
        super.setImageDrawable(drawable);
        recycleImageDrawable(old);
    }

    @Override
    public void setImageResource(int resId) {
        Drawable old = getDrawable();
        super.setImageResource(resId);
        recycleImageDrawable(old);
    }

    @Override
    public void setImageURI(Uri uri) {
        Drawable old = getDrawable();
        super.setImageURI(uri);
        recycleImageDrawable(old);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Only VISIBLE and GONE are handled; INVISIBLE keeps the current image and any running
        // task.
        if (visibility == View.VISIBLE) {
            onWindowVisible();
        } else if (View.GONE == visibility) {
            onWindowGone();
        }
    }

    private void onWindowVisible() {
        // Replays the saved request; after onWindowGone the state is IDLE, so setAsyncImage
        // reloads, while a still-running or finished request for the same URI is left alone.
        if (mCurrentUri == null) {
            return;
        }
        setAsyncImage(mCurrentUri, mMaxNumOfPixels, mIsCache, mDefDrawableId, mDefDrawableUri);
    }

    private void onWindowGone() {
        if (mCurrentUri == null) {
            return;
        }
        // Cancels first so a late callback does not install an image into a view that was just
        // emptied.
        cancelTaskIfRunning();
        setImageDrawable(null);
        // The background is only cleared with fade-in because only then does it hold the default
        // image.
        if (mFadeIn) {
            setBackgroundDrawable(null);
        }
        // The references are dropped after the setters above have released them, so later
        // replacements are not matched against stale wrappers.
        mImageDrawable = null;
        mBgDrawable = null;
        setCurrentState(STATE_IDLE);
    }

    private void recycleImageDrawable(Drawable drawable) {
        // Releases only when checkDrawable matches the replaced drawable with the tracked wrapper,
        // so plain resources or bitmaps set by callers are never counted down.
        if (mImageDrawable != null && mImageDrawable.checkDrawable(drawable)) {
            mImageDrawable.refCountMinus1();
        }
    }

    private void recycleBgDrawable(Drawable drawable) {
        if (mBgDrawable != null && mBgDrawable.checkDrawable(drawable)) {
            mBgDrawable.refCountMinus1();
        }
    }

    /**
     * 从窗口移除时，如果允许且当前图片已缓存并加载完成，则移除该图片的缓存
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The cache entry is removed only for a cached, fully loaded image, keyed by the same URI
        // and pixel cap used to load it.
        if (mAsyncImageLoader != null && mRemoveCacheOnDetachedFromWindow && mIsCache
                && isFinishedState()) {
            mAsyncImageLoader.removeCache(mCurrentUri, mMaxNumOfPixels);
        }
    }

    /**
     * 是否当视图(ImageView)从父节点中移除时移除加载的缓存图片 <br>
     * 默认为true。<br>
     * 
     * @param remove
     */
    public void setRemoveCacheOnDetachedFromWindow(boolean remove) {
        mRemoveCacheOnDetachedFromWindow = remove;
    }

    @Override
    public void onImageRemotePre(String imageUri, int progress) {
        if (mImageLisn != null) {
            mImageLisn.onImageRemotePre(imageUri, progress);
        }
    }

    @Override
    public void onImageRemoteProgressUpdate(String imageUri, int progress) {
        if (mImageLisn != null) {
            mImageLisn.onImageRemoteProgressUpdate(imageUri, progress);
        }
    }

    @Override
    public void onImageRemoteCompleted(String imageUri, boolean result) {
        // A failed remote load resets to IDLE so the same URI can be requested again.
        if (!result) {
            setCurrentState(STATE_IDLE);
        }
        if (mImageLisn != null) {
            mImageLisn.onImageRemoteCompleted(imageUri, result);
        }
    }

    @Override
    public void onImageLocalPre(String imageUri) {
        if (mImageLisn != null) {
            mImageLisn.onImageLocalPre(imageUri);
        }
    }

    @Override
    public Bitmap onImageLocalBitmap(String imageUri, Bitmap bitmap) {
        // Lets the listener substitute the decoded bitmap; without a listener the bitmap is used
        // unchanged.
        if (mImageLisn != null) {
            return mImageLisn.onImageLocalBitmap(imageUri, bitmap);
        }
        return bitmap;
    }

    @Override
    public void onImageLocalCompleted(String imageUri, IRecycleDrawable drawable) {
        // A null drawable marks failure and resets to IDLE; otherwise the result is installed with
        // the fade setting and the state becomes FINISHED before the listener hears of it.
        if (drawable == null) {
            setCurrentState(STATE_IDLE);
        } else {
            setImageRecycleDrawable(drawable, mFadeIn);
            setCurrentState(STATE_FINISHED);
        }
        if (mImageLisn != null) {
            mImageLisn.onImageLocalCompleted(imageUri, drawable != null);
        }
    }

    /**
     * 加载图片回调
     */
    public interface ImageListener {
        /**
         * 本地加载之前触发
         * 
         */
        void onImageLocalPre(String imageUri);

        /**
         * 本地加载完成时触发
         * 
         */
        void onImageLocalCompleted(String imageUri, boolean result);

        /**
         * 本地获取到图片时回调
         * 
         * @param imageUri
         * @param bitmap
         *            获取到的图片
         * @return 要使用的图片
         */
        Bitmap onImageLocalBitmap(String imageUri, Bitmap bitmap);

        /**
         * 远程开始加载回调
         * 
         */
        void onImageRemotePre(String imageUri, int result);

        /**
         * 远程加载 ，更新进度
         * 
         */
        void onImageRemoteProgressUpdate(String imageUri, int progress);

        /**
         * 远程加载 ，完成时调用
         * 
         */
        void onImageRemoteCompleted(String imageUri, boolean result);
    }

    /**
     * Primary URI with a fallback: the fallback details are handed to a SpareImageListener if one
     * is installed, and the fallback URI is remembered in mSpareUriSet.
     */
    public void setAsyncCacheImage(String imageUri, String spareUri, int defImageRid) {
        if (mImageLisn != null && mImageLisn instanceof SpareImageListener) {
            ((SpareImageListener) mImageLisn).setmSpareUri(spareUri);
            ((SpareImageListener) mImageLisn).setmDefImageRid(defImageRid);
        }
        if (!TextUtils.isEmpty(spareUri)) {
            mSpareUriSet.add(spareUri);
        }
        // If the fallback is already in the cache and the wrapper is installed, the wrapper is
        // replaced by its inner listener and the fallback is loaded directly instead of the
        // primary.
        IRecycleDrawable drawable = mAsyncImageLoader.getDrawableFromImageCache(spareUri, -1);
        if (drawable != null && mImageLisn != null && mImageLisn instanceof SpareImageListener) {
            mImageLisn = ((SpareImageListener) mImageLisn).getSpareImageListener();
            setAsyncCacheImage(spareUri, defImageRid);
        } else {
            setAsyncCacheImage(imageUri, defImageRid);
        }
    }

    /**
     * Wraps a caller's listener and forwards every event to it, except that a failed load of a URI
     * other than the spare one switches to the spare URI.
     */
    private class SpareImageListener implements ImageListener {

        private ImageListener spareImageListener;

        private String mSpareUri;

        private int mDefImageRid;

        public void setmSpareUri(String mSpareUri) {
            this.mSpareUri = mSpareUri;
        }

        public void setmDefImageRid(int mDefImageRid) {
            this.mDefImageRid = mDefImageRid;
        }

        public SpareImageListener(ImageListener lisn) {
            spareImageListener = lisn;
        }

        public ImageListener getSpareImageListener() {
            return spareImageListener;
        }

        @Override
        public void onImageRemoteProgressUpdate(String imageUri, int progress) {
            if (spareImageListener != null) {
                spareImageListener.onImageRemoteProgressUpdate(imageUri, progress);
            }
        }

        @Override
        public void onImageRemotePre(String imageUri, int result) {
            if (spareImageListener != null) {
                spareImageListener.onImageRemotePre(imageUri, result);
            }
        }

        @Override
        public void onImageRemoteCompleted(String imageUri, boolean result) {
            // On a failed primary load the inner listener is restored and the spare URI is loaded
            // with caching; the inner listener is not told about the primary failure. Once
            // restored, a failure of the spare reaches the inner listener directly, so the
            // fallback happens once per wrap.
            if (!TextUtils.isEmpty(mSpareUri) && !mSpareUri.equals(imageUri) && !result) {
                if (spareImageListener != null) {
                    setImageListener(spareImageListener);
                    setAsyncCacheImage(mSpareUri, mDefImageRid);
                }
            } else if (spareImageListener != null) {
                spareImageListener.onImageRemoteCompleted(imageUri, result);
            }
        }

        @Override
        public void onImageLocalPre(String imageUri) {
            if (spareImageListener != null) {
                spareImageListener.onImageLocalPre(imageUri);
            }
        }

        @Override
        public void onImageLocalCompleted(String imageUri, boolean result) {
            // Same fallback rule for a failed local load; for example, if the primary URI fails
            // locally and mSpareUri is set and different, setAsyncCacheImage(mSpareUri,
            // mDefImageRid) runs.
            if (!TextUtils.isEmpty(mSpareUri) && !mSpareUri.equals(imageUri) && !result) {
                if (spareImageListener != null) {
                    setImageListener(spareImageListener);
                    setAsyncCacheImage(mSpareUri, mDefImageRid);
                }
            } else {
                if (spareImageListener != null) {
                    spareImageListener.onImageLocalCompleted(imageUri, result);
                }
            }
        }

        @Override
        public Bitmap onImageLocalBitmap(String imageUri, Bitmap bitmap) {
            // Without an inner listener this returns null rather than the given bitmap.
            if (spareImageListener != null) {
                return spareImageListener.onImageLocalBitmap(imageUri, bitmap);
            }
            return null;
        }
    }

    public void setImageListenerSpare(ImageListener lisn) {
        // The given listener is wrapped, so the fallback logic only works for requests made
        // through setAsyncCacheImage with a spare URI.
        this.setImageListener(new SpareImageListener(lisn));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A draw that runs out of memory is skipped silently and any other exception only logs a
        // fixed message, so the frame stays undrawn instead of crashing the view.
        try {
            super.onDraw(canvas);
        } catch (OutOfMemoryError error) {
        } catch (Exception e) {
            Log.i(TAG, "trying to use a recycled bitmap");
        }
    }
}
