package com.base.upgrade;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;

/**
 * 下载升级包到外部存储的应用目录(upgrade/)，下载完校验MD5，过程在主线程交给DownLoadListener。
 * A timeout or a network error pauses the download; resume() goes on from the bytes already
 * saved (an HTTP Range request; a server that answers with the whole file starts it over).
 * It runs on its own thread, not as an AsyncTask, so a long or paused download never holds up
 * the app's AsyncTasks.
 */
public class UpgradeDownLoad {
    private static final String TAG = "UpgradeDownLoad";
    private static final int TIMEOUT_MS = 15 * 1000;

    private Context mContext;
    private UpgradeBean mUpgradeBean;
    private DownLoadListener mListener;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private final Object mLock = new Object();
    private volatile boolean mPause = false;
    private volatile boolean mCancel = false;
    private volatile boolean mOver = false;

    /** 写文件出错 */
    private static class FileError extends IOException {
        FileError(IOException e) {
            super(e);
        }
    }

    public UpgradeDownLoad(Context context, UpgradeBean upgradeBean, DownLoadListener listener) {
        mContext = context;
        mUpgradeBean = upgradeBean;
        mListener = listener;
    }

    public void execute(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    download(url);
                } finally {
                    mOver = true;
                }
            }
        }, TAG).start();
    }

    public boolean isOver() {
        return mOver;
    }

    public boolean isPause() {
        return mPause;
    }

    public void pause() {
        mPause = true;
    }

    public void resume() {
        synchronized (mLock) {
            mPause = false;
            mLock.notifyAll();
        }
    }

    public void cancel() {
        mCancel = true;
        resume();
    }

    private void download(final String url) {
        File dir = mContext.getExternalFilesDir("upgrade");
        if (dir == null || !(dir.exists() || dir.mkdirs())) {
            post(new Runnable() {
                public void run() {
                    mListener.errorNoSdcard();
                }
            });
            return;
        }
        String name = Uri.parse(url).getLastPathSegment();
        final File file = new File(dir, name == null || name.length() == 0 ? "upgrade" : name);
        file.delete();
        post(new Runnable() {
            public void run() {
                mListener.start();
            }
        });
        while (true) {
            synchronized (mLock) {
                while (mPause && !mCancel) {
                    try {
                        mLock.wait();
                    } catch (InterruptedException e) {
                        mCancel = true;
                    }
                }
            }
            if (mCancel) {
                file.delete();
                post(new Runnable() {
                    public void run() {
                        mListener.cancel();
                    }
                });
                return;
            }
            try {
                if (transfer(url, file)) {
                    break;
                }
            } catch (SocketTimeoutException e) {
                Log.w(TAG, "timeout, " + e);
                mPause = true;
                post(new Runnable() {
                    public void run() {
                        mListener.timeOut();
                    }
                });
            } catch (FileNotFoundException e) {
                Log.w(TAG, "errorUrl, " + e);
                post(new Runnable() {
                    public void run() {
                        mListener.errorUrl(url);
                    }
                });
                return;
            } catch (FileError e) {
                Log.w(TAG, "errorFile, " + e);
                post(new Runnable() {
                    public void run() {
                        mListener.errorFile();
                    }
                });
                return;
            } catch (IOException e) {
                Log.w(TAG, "errorNetwork, " + e);
                mPause = true;
                post(new Runnable() {
                    public void run() {
                        mListener.errorNetwork();
                    }
                });
            } catch (Exception e) {
                Log.w(TAG, "errorUnknown, " + e);
                post(new Runnable() {
                    public void run() {
                        mListener.errorUnknown();
                    }
                });
                return;
            }
        }
        final String path = file.getAbsolutePath();
        post(new Runnable() {
            public void run() {
                mListener.finish(mUpgradeBean, path);
                mListener.md5Checking();
            }
        });
        String md5 = Md5Util.fileMD5(file);
        Log.i(TAG, "md5 = " + md5 + ", expected " + mUpgradeBean.md5);
        final boolean ok = md5 != null && md5.equalsIgnoreCase(mUpgradeBean.md5);
        post(new Runnable() {
            public void run() {
                if (ok) {
                    mListener.md5CheckSuccess(mUpgradeBean, path);
                } else {
                    mListener.md5CheckFail();
                }
            }
        });
    }

    /**
     * 从已保存的字节处接着下载
     * 
     * @return true下载完，false因暂停或取消而停下
     */
    private boolean transfer(String url, File file) throws IOException {
        long done = file.length();
        URLConnection conn = new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        if (done > 0) {
            conn.setRequestProperty("Range", "bytes=" + done + "-");
        }
        long total = conn.getContentLength();
        if (conn instanceof HttpURLConnection) {
            int code = ((HttpURLConnection) conn).getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                done = 0;
            } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                throw new FileNotFoundException("HTTP " + code);
            }
            if (total >= 0) {
                total += done;
            }
        }
        InputStream in = conn.getInputStream();
        OutputStream out = null;
        try {
            if (!(conn instanceof HttpURLConnection)) {
                // file:// 等不支持Range，跳过已有的部分
                long skip = done;
                while (skip > 0) {
                    long n = in.skip(skip);
                    if (n <= 0) {
                        throw new IOException("skip");
                    }
                    skip -= n;
                }
            }
            try {
                out = new FileOutputStream(file, done > 0);
            } catch (IOException e) {
                throw new FileError(e);
            }
            byte[] buf = new byte[8192];
            long lastPost = -1;
            int n;
            while ((n = in.read(buf)) != -1) {
                try {
                    out.write(buf, 0, n);
                } catch (IOException e) {
                    throw new FileError(e);
                }
                done += n;
                if (done - lastPost >= 64 * 1024) {
                    lastPost = done;
                    progress(total, done);
                }
                if (mPause || mCancel) {
                    return false;
                }
            }
        } finally {
            in.close();
            if (out != null) {
                out.close();
            }
        }
        progress(total, done);
        if (total >= 0 && done < total) {
            throw new IOException("short read " + done + "/" + total);
        }
        return true;
    }

    private void progress(long total, long done) {
        final int totalKB = (int) (Math.max(total, done) / 1024);
        final int downKB = (int) (done / 1024);
        post(new Runnable() {
            public void run() {
                mListener.downLoading(totalKB, downKB);
            }
        });
    }

    private void post(Runnable r) {
        mHandler.post(r);
    }
}
