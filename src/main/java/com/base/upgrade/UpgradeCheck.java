package com.base.upgrade;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;

/**
 * 取升级描述(http:// 或 file:// 地址)并解析成UpgradeBean，结果在主线程交给CheckListener。
 * It runs on its own thread, not as an AsyncTask, so it never holds up the app's AsyncTasks.
 *
 * The description is XML whose root's children are named after the UpgradeBean fields they
 * fill; an absent one keeps the field's default, and url may be relative to the description:
 * <pre>
 * &lt;upgrade&gt;
 *     &lt;isApp&gt;true&lt;/isApp&gt;
 *     &lt;isupgrade&gt;true&lt;/isupgrade&gt;
 *     &lt;interactive&gt;true&lt;/interactive&gt;
 *     &lt;appPackageName&gt;com.telnozo.xinyu&lt;/appPackageName&gt;
 *     &lt;appVersionCode&gt;2&lt;/appVersionCode&gt;
 *     &lt;appVersionName&gt;1.1&lt;/appVersionName&gt;
 *     &lt;url&gt;xinyu.apk&lt;/url&gt;
 *     &lt;md5&gt;...&lt;/md5&gt;
 *     &lt;msg&gt;第一行|第二行&lt;/msg&gt;
 * &lt;/upgrade&gt;
 * </pre>
 * plus msg_cn, msg_fil, msg_ko, msg_th, msg_vie, msg_ind, systemHardware, systemProject,
 * systemSerialStart, systemSerialEnd, systemMacStart, systemMacEnd, systemVersion,
 * systemChipType and systemBackup.
 */
public class UpgradeCheck {
    private static final String TAG = "UpgradeCheck";
    private static final int TIMEOUT_MS = 15 * 1000;

    private String mUrl;
    private CheckListener mListener;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private volatile boolean mOver = false;

    public UpgradeCheck(String url, CheckListener listener) {
        mUrl = url;
        mListener = listener;
    }

    /**
     * 检查已结束(结果已交给CheckListener)
     */
    public boolean isOver() {
        return mOver;
    }

    public void execute(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                check(url);
            }
        }, TAG).start();
    }

    private void check(final String url) {
        final String xml;
        try {
            xml = fetch(url);
        } catch (SocketTimeoutException e) {
            Log.w(TAG, "timeout, url = " + url);
            post(new Runnable() {
                public void run() {
                    mListener.timeOut();
                }
            });
            return;
        } catch (Exception e) {
            Log.w(TAG, "errorUrl, url = " + url + ", " + e);
            post(new Runnable() {
                public void run() {
                    mListener.errorUrl(url);
                }
            });
            return;
        }
        final UpgradeBean bean = parse(xml, url);
        Log.i(TAG, "upgradeBean = " + bean);
        post(new Runnable() {
            public void run() {
                if (bean == null) {
                    mListener.errorXml(xml);
                } else {
                    mListener.finish(bean);
                }
            }
        });
    }

    /**
     * 在主线程先标记结束，再回调
     */
    private void post(final Runnable r) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mOver = true;
                r.run();
            }
        });
    }

    private static String fetch(String url) throws IOException {
        URLConnection conn = new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        if (conn instanceof HttpURLConnection
                && ((HttpURLConnection) conn).getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new FileNotFoundException("HTTP " + ((HttpURLConnection) conn).getResponseCode());
        }
        InputStream in = conn.getInputStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /**
     * 解析升级描述，格式不对返回null
     */
    private static UpgradeBean parse(String xml, String baseUrl) {
        try {
            SAXReader sr = new SAXReader();
            // 禁止加载外部实体
            try {
                sr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                sr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                sr.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            } catch (SAXException e) {
                e.printStackTrace();
            }
            Document doc = sr.read(new InputSource(new StringReader(xml)));
            Element root = doc.getRootElement();
            UpgradeBean bean = new UpgradeBean();
            bean.isApp = bool(root, "isApp", bean.isApp);
            bean.url = text(root, "url", bean.url);
            if (bean.url.length() > 0) {
                bean.url = new URL(new URL(baseUrl), bean.url).toString();
            }
            bean.md5 = text(root, "md5", bean.md5);
            bean.isupgrade = bool(root, "isupgrade", bean.isupgrade);
            bean.interactive = bool(root, "interactive", bean.interactive);
            bean.msg = text(root, "msg", bean.msg);
            bean.msg_cn = text(root, "msg_cn", bean.msg_cn);
            bean.msg_fil = text(root, "msg_fil", bean.msg_fil);
            bean.msg_ko = text(root, "msg_ko", bean.msg_ko);
            bean.msg_th = text(root, "msg_th", bean.msg_th);
            bean.msg_vie = text(root, "msg_vie", bean.msg_vie);
            bean.msg_ind = text(root, "msg_ind", bean.msg_ind);
            bean.appPackageName = text(root, "appPackageName", bean.appPackageName);
            bean.appVersionName = text(root, "appVersionName", bean.appVersionName);
            bean.appVersionCode = Integer.parseInt(text(root, "appVersionCode", "" + bean.appVersionCode));
            bean.systemHardware = text(root, "systemHardware", bean.systemHardware);
            bean.systemProject = text(root, "systemProject", bean.systemProject);
            bean.systemSerialStart = text(root, "systemSerialStart", bean.systemSerialStart);
            bean.systemSerialEnd = text(root, "systemSerialEnd", bean.systemSerialEnd);
            bean.systemMacStart = text(root, "systemMacStart", bean.systemMacStart);
            bean.systemMacEnd = text(root, "systemMacEnd", bean.systemMacEnd);
            bean.systemVersion = text(root, "systemVersion", bean.systemVersion);
            bean.systemChipType = text(root, "systemChipType", bean.systemChipType);
            bean.systemBackup = bool(root, "systemBackup", bean.systemBackup);
            return bean;
        } catch (DocumentException e) {
            Log.w(TAG, "parse fail, " + e);
        } catch (NumberFormatException e) {
            Log.w(TAG, "parse fail, " + e);
        } catch (IOException e) {
            Log.w(TAG, "parse fail, url " + e);
        }
        return null;
    }

    private static String text(Element root, String name, String def) {
        Element e = root.element(name);
        return e == null ? def : e.getTextTrim();
    }

    private static boolean bool(Element root, String name, boolean def) {
        return Boolean.parseBoolean(text(root, name, "" + def));
    }
}
