/*
 * Wraps one decoded image, either a static bitmap or an animated GIF, together with a manual
 * reference count, so the image's memory is freed once the count falls to zero or below. Callers
 * pair refCountAdd1 with refCountMinus1, and each call re-checks the count. Equality and hashing
 * use only the uri and pixel limit, which lets instances act as keys for the same request.
 * getByteSize gives a size estimate for memory accounting. If a constructor throws, the catch
 * blocks leave the unset image fields null.
 */
package com.rentalor.widget.asyncimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import pl.droidsonroids.gif.GifDrawable;

public class RecycleDrawable implements IRecycleDrawable {

	private BitmapDrawable mBmpDrawable;
	private TransitionDrawable mTransDrawable;
	private GifDrawable mGifDrawable;
	private String mUri = "";
	private int mMaxNumOfPixels;
	private int mRefCount;

	public RecycleDrawable(Context context, String uri, int maxNumOfPixels, Bitmap bitmap) {
		try {
			setUri(uri);
			mBmpDrawable = new BitmapDrawable(context.getResources(), bitmap);
			// The second layer is the same mBmpDrawable, so recycling its bitmap also affects the
			// transition drawable.
			mTransDrawable = new TransitionDrawable(new Drawable[] { new ColorDrawable(android.R.color.transparent),
					mBmpDrawable });
			mMaxNumOfPixels = maxNumOfPixels;
		} catch (NoClassDefFoundError e) {
		} catch (UnsatisfiedLinkError e) {
		} catch (ExceptionInInitializerError e) {
		} catch (OutOfMemoryError e) {
		} catch (RuntimeException e) {
		} catch (Exception e) {
		}
	}

	public RecycleDrawable(Context context, String uri, int maxNumOfPixels, File gifFile) throws IOException {
		try {
			setUri(uri);
			mMaxNumOfPixels = maxNumOfPixels;
			mGifDrawable = new GifDrawable(gifFile);
		} catch (NoClassDefFoundError e) {
		} catch (UnsatisfiedLinkError e) {
		} catch (ExceptionInInitializerError e) {
		} catch (OutOfMemoryError e) {
		} catch (RuntimeException e) {
		} catch (Exception e) {
		}
	}

	public RecycleDrawable(Context context, String uri, int maxNumOfPixels, InputStream stream) throws IOException {
		try {
			setUri(uri);
			mMaxNumOfPixels = maxNumOfPixels;
			mGifDrawable = new GifDrawable(stream);
		} catch (NoClassDefFoundError e) {
		} catch (UnsatisfiedLinkError e) {
		} catch (ExceptionInInitializerError e) {
		} catch (OutOfMemoryError e) {
		} catch (RuntimeException e) {
		} catch (Exception e) {
		}
	}

	public RecycleDrawable(Context context, String uri, int maxNumOfPixels, String gifFilePath) throws IOException {
		// Delegates to the File constructor, so path and File inputs decode the same way.
		this(context, uri, maxNumOfPixels, new File(gifFilePath));
	}

	@Override
	public void setUri(String uri) {
		// A null uri is stored as an empty string, so hashCode and equals can dereference mUri
		// without a null check.
		mUri = uri == null ? "" : uri;
	}

	@Override
	public String getUri() {
		return mUri;
	}

	@Override
	public int getMaxNumOfPixels() {
		return mMaxNumOfPixels;
	}

	@Override
	public int getByteSize() {
		int byteSize = 0;
		// The bitmap branch wins, so a GIF is counted only when no bitmap exists.
		if (mBmpDrawable != null) {
			if (mBmpDrawable != null) {
				Bitmap bmp = mBmpDrawable.getBitmap();
				if (bmp != null && !bmp.isRecycled()) {
					byteSize = bmp.getRowBytes() * bmp.getHeight();
				}
			}
		} else if (mGifDrawable != null) {
			// Assumes 4 bytes per pixel for every frame; for example, a 100x50 GIF with 10 frames
			// gives 4*100*50*10 = 200000.
			byteSize = 4 * mGifDrawable.getIntrinsicWidth() * mGifDrawable.getIntrinsicHeight()
					* mGifDrawable.getNumberOfFrames();
		}
		return byteSize;
	}

	@Override
	public void refCountAdd1() {
		mRefCount++;
		checkState();
	}

	@Override
	public void refCountMinus1() {
		mRefCount--;
		checkState();
	}

	// Releases the underlying image once no one references this drawable any more.
	private void checkState() {
		// Uses <= rather than ==, so calling refCountMinus1 on a fresh instance (count 0 to -1)
		// also frees the image; a new instance stays unfreed until a count call.
		if (mRefCount <= 0) {
			if (mBmpDrawable != null) {
				Bitmap bmp = mBmpDrawable.getBitmap();
				if (bmp != null && !bmp.isRecycled()) {
					bmp.recycle();
					Log.d("checkState", "uri=" + mUri + ", recycle");
				}
			} else if (mGifDrawable != null) {
				mGifDrawable.recycle();
			}
		}
	}

	@Override
	public int getRefCount() {
		return mRefCount;
	}

	@Override
	public int hashCode() {
		// Adds the pixel limit, so the same uri requested at different limits usually hashes
		// apart; this matches the fields equals compares.
		return mUri.hashCode() + mMaxNumOfPixels;
	}

	@Override
	public boolean equals(Object o) {
		boolean isEqual = false;
		if (o instanceof RecycleDrawable) {
			RecycleDrawable target = (RecycleDrawable) o;
			// XXX 不比较图片
			isEqual = mUri.equals(target.mUri) && mMaxNumOfPixels == target.mMaxNumOfPixels;
		}
		return isEqual;
	}

	@Override
	public BitmapDrawable getBitmapDrawable() {
		return mBmpDrawable;
	}

	@Override
	public TransitionDrawable getTransitionDrawable() {
		return mTransDrawable;
	}

	@Override
	public GifDrawable getGifDrawable() {
		return mGifDrawable;
	}

	@Override
	public boolean checkDrawable(Drawable drawable) {
		boolean isExists = false;
		// Compares by reference only, so an equal-looking but separate drawable returns false.
		if (drawable != null
				&& (drawable == mBmpDrawable || drawable == mTransDrawable || drawable == mGifDrawable)) {
			isExists = true;
		}
		return isExists;
	}
}
