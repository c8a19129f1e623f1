/*
 * Static slots for a context, a notification builder and a notification manager, with no methods;
 * the class itself assigns them nothing but null.
 */
package com.telnozo.weilive;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

public class ShareUtilCustom {
    private static final String TAG = "ShareUtilCustom";
    // 应用程序上下文
    public static Context mContext = null;
    private static NotificationCompat.Builder mBuilder = null;
    private static NotificationManager mNotificationManager = null;

}
