package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for android-gif-drawable's GifDrawable: it does not animate, it draws the GIF's first
 * frame, decoded with BitmapFactory, scaled to its bounds.
 */
public class GifDrawable extends Drawable {

	private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private Bitmap mBitmap;

	public GifDrawable(File file) throws IOException {
		this(BitmapFactory.decodeFile(file.getPath()));
	}

	public GifDrawable(InputStream stream) throws IOException {
		this(BitmapFactory.decodeStream(stream));
	}

	private GifDrawable(Bitmap bitmap) throws IOException {
		if (bitmap == null) {
			throw new IOException("not a decodable image");
		}
		mBitmap = bitmap;
	}

	/** Only the first frame is ever shown here. */
	public void showOnlyFirstFrame() {
	}

	public int getNumberOfFrames() {
		return 1;
	}

	public void recycle() {
		mBitmap.recycle();
	}

	@Override
	public int getIntrinsicWidth() {
		return mBitmap.getWidth();
	}

	@Override
	public int getIntrinsicHeight() {
		return mBitmap.getHeight();
	}

	@Override
	public void draw(Canvas canvas) {
		if (!mBitmap.isRecycled()) {
			canvas.drawBitmap(mBitmap, null, getBounds(), mPaint);
		}
	}

	@Override
	public void setAlpha(int alpha) {
		mPaint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		mPaint.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
