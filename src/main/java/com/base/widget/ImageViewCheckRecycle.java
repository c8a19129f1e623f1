package com.base.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.base.util.BitmapHelp;
import com.base.util.CustomBitmapLoadCallBack;
import com.base.util.ImageUtil;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

/**
 * ImageView that shows a placeholder resource, loads a URL through the shared xUtils BitmapUtils
 * and reloads in onDraw if its bitmap has been recycled.
 */
public class ImageViewCheckRecycle extends ImageView
{

	// 图片url
	private String imageUrl = null;
	// 正式显示图片以前的暂时显示的drawable
	public int srcDrawbleResId = 0;
	
	/**
	 * Once true, loadImage and onDraw make no network request; both setImageUrlAndDisplayConfig
	 * overloads set it back to false.
	 */
	public boolean mForceBmp = false;//直接设置位图，不加载网络图片
	
	/**
	 * When true, both loaded and directly set bitmaps pass through ImageUtil.toCircleBitmap before
	 * display.
	 */
	public boolean mCircle = false;
	
	// 图片显示配置
	private BitmapDisplayConfig bitmapDisplayConfig = null;

	/**
	 * One callback shared by every request this view starts; loadImage passes it to display.
	 */
	public DefaultBitmapLoadCallBack<ImageViewCheckRecycle> mCustomBitmapLoadCallBack = new DefaultBitmapLoadCallBack<ImageViewCheckRecycle>()
	{

		@Override
		public void onLoading( ImageViewCheckRecycle container, String uri,
				BitmapDisplayConfig config, long total, long current )
		{
		}

		@Override
		public void onLoadCompleted( ImageViewCheckRecycle container,
				String uri, Bitmap bitmap, BitmapDisplayConfig config,
				BitmapLoadFrom from )
		{
			// loadImage records the URL on the view with CustomBitmapLoadCallBack.setTag before
			// each request, and the bitmap is shown only when isCorrect accepts this container and
			// uri.
			if ( CustomBitmapLoadCallBack.isCorrect( container, uri ) )
			{
				container.setImageBitmap(mCircle? ImageUtil.toCircleBitmap(bitmap) : bitmap);
			}
		}

		@Override
		public void onLoadFailed( ImageViewCheckRecycle container, String uri,
				Drawable drawable )
		{
			// Only a positive placeholder id is restored on failure; an exception from
			// setImageResource is printed and swallowed, so the view keeps whatever it showed.
			if ( container.srcDrawbleResId > 0 )
			{
				try
				{
					container.setImageResource( container.srcDrawbleResId );
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}

	};

	public ImageViewCheckRecycle(Context context) {
		super(context);
	}

	public ImageViewCheckRecycle(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImageViewCheckRecycle(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Stores the placeholder id, URL and config, leaves direct-bitmap mode, then shows the
	 * placeholder at once, before the request starts.
	 */
	public void setImageUrlAndDisplayConfig( int resId, String imageUrl, BitmapDisplayConfig bitmapDisplayConfig )
	{
		this.srcDrawbleResId = resId;
		this.imageUrl = imageUrl;
		this.bitmapDisplayConfig = bitmapDisplayConfig;
		
		mForceBmp = false;
		// 图片加载前的临时显示
		if ( srcDrawbleResId > 0 )
		{
			setImageResource( srcDrawbleResId );
		}
		// 加载图片
		loadImage();
		
	}

	/**
	 * Same as the overload above, but keeps the current srcDrawbleResId as the placeholder.
	 */
	public void setImageUrlAndDisplayConfig( String imageUrl, BitmapDisplayConfig bitmapDisplayConfig )
	{
		this.imageUrl = imageUrl;
		this.bitmapDisplayConfig = bitmapDisplayConfig;
		mForceBmp = false;
		// 图片加载前的临时显示
		if ( srcDrawbleResId > 0 )
		{
			setImageResource( srcDrawbleResId );
		}
		// 加载图片
		loadImage();
	}

	/**
	 * 直接设置位图，不再加载网络图片
	 * @param bm 要显示的位图
	 */
	public void setImageBitmapDef( Bitmap bm ) {
		// Set before the bitmap so that later loadImage and onDraw calls leave this bitmap in
		// place.
		mForceBmp = true;
        setImageBitmap(mCircle? ImageUtil.toCircleBitmap(bm) : bm);
        invalidate();
	}
	
	public void loadImage()
	{
		if(!mForceBmp) {
			// With a null or empty URL no request is made; without a positive placeholder id the
			// current drawable stays.
			if ( TextUtils.isEmpty( imageUrl ) )
			{
				if ( srcDrawbleResId > 0 )
				{
					setImageResource( srcDrawbleResId );
				}
			}
			else
			{
				CustomBitmapLoadCallBack.setTag( this, imageUrl );
				BitmapHelp.getBitmapUtils( getContext().getApplicationContext() ).display( this, imageUrl, bitmapDisplayConfig, mCustomBitmapLoadCallBack );
			}
		} else {
			// In direct-bitmap mode loading is only a redraw.
			this.invalidate();
		}
	}

	// 系统会自动回收图片资源，导致失败，此时需要重新加载
	@Override
	protected void onDraw(Canvas canvas) {
		// Checked only in URL mode and only for a BitmapDrawable; returning without super.onDraw
		// skips drawing the recycled bitmap, and the new request replaces it.
		if (!mForceBmp && !TextUtils.isEmpty(imageUrl) && this.getDrawable() != null
				&& this.getDrawable() instanceof BitmapDrawable) {
			BitmapDrawable bd = (BitmapDrawable) this.getDrawable();
			if (bd.getBitmap() != null && bd.getBitmap().isRecycled()) {
				this.loadImage();
				return;
			}
		}
		super.onDraw(canvas);
	}
	
}
