package com.base.upgrade;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import java.math.BigInteger;

/**
 * 判断升级描述是否要求本机升级
 */
public class CheckNeed {
    private static final String TAG = "CheckNeed";

    /**
     * 描述须允许升级(isupgrade)。
     * 应用：包名为空或与本应用相同，且版本号(appVersionCode)大于已安装的版本号。
     * 系统：给出的硬件型号、芯片类型须与本机相同，序列号、MAC须在给出的范围内，
     * 且系统版本比本机的新。
     */
    public static boolean ifNeedUpgrade(Context context, UpgradeBean bean) {
        if (bean == null || !bean.isupgrade) {
            return false;
        }
        if (bean.isApp) {
            if (!TextUtils.isEmpty(bean.appPackageName)
                    && !bean.appPackageName.equals(context.getPackageName())) {
                return false;
            }
            try {
                int installed = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0).versionCode;
                Log.i(TAG, "app version " + installed + ", served " + bean.appVersionCode);
                return bean.appVersionCode > installed;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        }
        String version = SystemParamUtil.getSystemVersion();
        Log.i(TAG, "system version " + version + ", served " + bean.systemVersion);
        return same(bean.systemHardware, SystemParamUtil.getHardwareVersion())
                && same(bean.systemChipType, SystemParamUtil.getChipType())
                && inRange(SystemParamUtil.getSerial(), bean.systemSerialStart, bean.systemSerialEnd)
                && inRange(SystemParamUtil.getMac(), bean.systemMacStart, bean.systemMacEnd)
                && !TextUtils.isEmpty(bean.systemVersion)
                && (version == null || compareVersion(bean.systemVersion, version) > 0);
    }

    /** 按"."分段比较版本号，数字段按数值比较，其余按文本比较 */
    private static int compareVersion(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            String p = i < x.length ? x[i] : "0";
            String q = i < y.length ? y[i] : "0";
            int c;
            if (p.matches("\\d+") && q.matches("\\d+")) {
                c = new BigInteger(p).compareTo(new BigInteger(q));
            } else {
                c = p.compareTo(q);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    /** 要求为空时不限 */
    private static boolean same(String required, String value) {
        return TextUtils.isEmpty(required) || required.equalsIgnoreCase(value);
    }

    /** 范围的两端为空时不限 */
    private static boolean inRange(String value, String start, String end) {
        if (TextUtils.isEmpty(start) && TextUtils.isEmpty(end)) {
            return true;
        }
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        return (TextUtils.isEmpty(start) || value.compareToIgnoreCase(start) >= 0)
                && (TextUtils.isEmpty(end) || value.compareToIgnoreCase(end) <= 0);
    }
}
