/*
 * Bitmap helpers: rotating, mirroring and cropping a camera frame into a cached file; resolving
 * drawables by name; loading a bitmap from a local or cached file or over HTTP; and
 * centre-cropping a drawable to the screen's aspect ratio.
 */
package com.base.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;

import com.rentalor.util.ImageUtil;
import com.telnozo.tmain.MyApplication;

import java.io.File;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class ImageUtils {
	private static String TAG = "ImageUtils";
	
	/**
	 * Decodes the encoded image bytes, rotates them 90° when ori is 0 or any value other than 1,
	 * and rotates -90° then flips horizontally when ori is 1. The src rect, given in rotated
	 * coordinates, is scaled into an outwidth×outheight ARGB_8888 bitmap, which is saved under the
	 * cache bitmap directory with the current millisecond time as its name, and saveBitmap's
	 * result is returned.
	 */
	public static String createClipBitmapFromCurrentFrame(
			Context context,
			byte params[], 
			Rect src,
			int width, 
			int height,
			int outwidth, 
			int outheight,
			int ori) {
		Bitmap bitmap = BitmapFactory.decodeByteArray(params, 0, params.length);
		// 角度旋转
		Matrix m = new Matrix();
		float rotate = 90;
		if (ori == 0) {
			rotate = 90;
		} else if (ori == 1) {
			rotate = -90;
		}
		m.setRotate(rotate);
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), m, true);

		if (ori == 1) {
			Matrix mirrorM = new Matrix();
			mirrorM.postScale(-1, 1); // 镜像水平翻转
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), mirrorM, true);
		}

		Bitmap overlay = Bitmap.createBitmap(outwidth, outheight,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(overlay);
		Rect dst = new Rect(0, 0, outwidth, outheight);
		canvas.drawBitmap(bitmap, src, dst, new Paint());
		return BitmapUtil.saveBitmap(overlay, MyApplication.CACHE_DIR_FULL+"/bitmap", String.valueOf(System.currentTimeMillis()));
	}
	
	/**
	 * 获取图片资源id
	 * @param name
	 * @return
	 */
	public static int getIdentifier(Context context, String name) {
		// A null or empty name returns 0, which is also what getIdentifier returns when no
		// drawable matches, so callers treat 0 as not found.
		if (TextUtils.isEmpty(name)) {
			return 0;
		}
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());//drawable
	}
	
	/**
	 * 通过图片名称，得到BitMap，失败，返回null
	 * @param context
	 * @param imgName
	 * @return
	 */
	public static Bitmap getBitmapForName(Context context, String imgName) {
		int resId = getIdentifier(context, imgName);
		return (resId!=0)?BitmapFactory.decodeResource(context.getResources(), resId):null;
	}
	
	/**
	 * 通过图片的URL地址生成bitmap, 失败，返回null
	 * @param path    url地址，以http://开头或者是本地的绝对地址
	 * @return
	 */
	public static Bitmap createBitmapByUrl(Context context, String path) {
		Bitmap thumb = null;
		try {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			File src = ImageUtil.getImageFile(path);
			if (src == null || !src.exists()) {
				src = new File(path);
				if (!src.exists()) {
					String fname = "";
					if(path != null && path.length() != 0) {
						fname = path.substring(7).replace("/", "-");
					}
					src = new File(context.getCacheDir(), fname);
				}
			}
			// RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4, which halves the decoded
			// bitmap's memory.
			opt.inJustDecodeBounds = false;
			opt.inPreferredConfig = Bitmap.Config.RGB_565;
			opt.inPurgeable = true;
			opt.inInputShareable = true;
			
			// With no local copy the URL is downloaded, decoded and written as JPEG to the cache
			// path, so a later call reads it from disk; download errors are printed and leave
			// thumb null.
			if (!src.exists()) {//不存在          在线图片下载成功后，存到磁盘，以后断网也能看缓存图片。
				try {
					HttpClient client = new DefaultHttpClient();
					HttpGet get = new HttpGet(path);
					HttpResponse response = client.execute(get);
					HttpEntity he = response.getEntity();
					BufferedHttpEntity bre = new BufferedHttpEntity(he);
					InputStream is = bre.getContent();
					thumb = BitmapFactory.decodeStream(is, null, opt);
					FileUtil.saveBitmapByFormat(thumb, src.getAbsolutePath(),
							Bitmap.CompressFormat.JPEG);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {// 有，从文件中读取
				thumb = BitmapFactory.decodeFile(src.getPath(),
						opt);
			}
		} catch(OutOfMemoryError|Exception e) {
			thumb = null;
		}
		
		return thumb;
	}
	
	/**
	 * 通过包名中的一张原图，按屏幕宽高比居中裁剪，生成一张图片
	 * @param context
	 * @param resName
	 * @return
	 */
	public static Bitmap getFullscreenImg(Context context, String resName) {
		// Crops the largest centred region that has the screen's aspect ratio. Example: a
		// 1000×1000 drawable on a 1080×1920 screen gives a ratio of 0.5625; since 1.0 >= 0.5625,
		// res_w = 562.5 and res_h = 1000, and x1 = (int)218.75 = 218. Returns null when the
		// drawable does not decode.
		Bitmap res = null;
		
		int resId = getIdentifier(context, resName);
		Bitmap bm = BitmapFactory.decodeResource(
				context.getResources(), resId);
		
		if (bm != null) {
			double w = bm.getWidth();
			double h = bm.getHeight();
			int screen_width = context.getResources().getDisplayMetrics().widthPixels;
			int screen_height = context.getResources().getDisplayMetrics().heightPixels;
			double screen_ratio = (double) screen_width / (double) screen_height;
			double bm_ratio = w / h;
			
			double res_w = w;
			double res_h = h;
			
			if (bm_ratio < screen_ratio) {
				res_h = w / screen_ratio;
			}else{
				res_w = h * screen_ratio;
			}
			
			res = Bitmap.createBitmap((int)Math.floor(res_w),
					(int)Math.floor(res_h), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(res);
			
			int x1 = 0;
			int y1 = 0;
			if (res_h < h) {
				y1 = (int) ((h - res_h) / 2.0);
			}
			
			if (res_w < w) {
				x1 = (int) ((w - res_w) / 2.0);
			}
			
			// The source rect is trimmed by x1/y1 on both sides; because those are truncated, its
			// width can exceed the floored output by a pixel or so (564 vs 562 in the example),
			// giving a slight rescale.
			Rect src = new Rect(x1, y1, (int)(w-x1), (int)(h-y1));
			Rect dst = new Rect(0, 0, (int)res_w, (int)res_h);
			canvas.drawBitmap(bm, src, dst, new Paint());
			Log.i(TAG, "w:"+w+",h:"+h+",res_w:"+res_w+",res_h:"+res_h);
		}
		
		return res;
	}
}
