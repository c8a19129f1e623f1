/*
 * Callback that receives an ImageView together with the Bitmap produced for it.
 */
package com.telnozo.view.upload;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ImgCallBack {
	void resultImgCall(ImageView iv, Bitmap resultBm);
}
