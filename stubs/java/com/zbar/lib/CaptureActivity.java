package com.zbar.lib;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for zbar's CaptureActivity, the QR code scanner: there is no camera to scan with, so it
 * finishes at once with RESULT_CANCELED.
 */
public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
