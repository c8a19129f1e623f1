/*
 * Empty Activity that adds no behavior to the platform defaults.
 */
package com.telnozo.bluenet.yxapi;

import android.app.Activity;

public class YXEntryActivity extends Activity {
}
