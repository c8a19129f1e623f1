/*
 * Runs update checks and downloads in the background, showing progress in a notification for app
 * packages and in a custom toast otherwise. Requests arrive as UpgradeAction extras on start or
 * bind, as internal broadcasts, or when removable storage is mounted. checkUpdate starts an
 * UpgradeCheck only when no check and no download is active. The check reports to mCheckListener,
 * which may open ActivityUpgrade or start an UpgradeDownLoad whose events reach mDownLoadListener.
 * Both listeners write the shared progress fields and then call showNotification, while mHandler
 * drives periodic rechecks, network retries and delayed notification removal.
 */
package com.base.upgrade;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.base.util.Tools;
import com.telnozo.xinyu.R;

import java.io.File;
import java.text.DecimalFormat;

public class UpgradeService extends Service
{
    private final static String TAG = "UpgradeService"; 
    /**
     * Broadcast action that makes mUpgradeReceiver call startDownload for the bean kept from the
     * last accepted check; it is registered alongside the action used by the notification intents.
     */
    public static final String SURE_DOWNLOAD_ACTION = "com.brarefen.news.upgrade.download.sure.action";
    
    /**
     * Action of the run in progress; only checkUpdate replaces it, when it starts a new check, and
     * its prompt flag decides whether each listener callback shows a toast.
     */
    private UpgradeAction mUpgradeAction = null;
    /**
     * Result of the last check that CheckNeed accepted; startDownload and showNotification do
     * nothing while it is null.
     */
    private UpgradeBean mUpgradeBean = null;
    private UpgradeCheck mUpgradeCheck = null;
    private UpgradeDownLoad mUpgradeDownLoad = null;
    /**
     * Built once in onCreate with the tap and swipe intents, then reused by showNotification,
     * which only swaps in new content views.
     */
    private NotificationCompat.Builder mBuilder = null;
    private PendingIntent mPendingIntentDelete = null;
    private PendingIntent mPendingIntentContent = null;
    private NotificationManager mNotificationManager = null;

    /**
     * Progress state shared by the download callbacks and showNotification: callers set these
     * fields first and then call showNotification, which renders whatever they hold. A zero total
     * means no size text and an empty bar.
     */
    private int mTotalKB = 0;
    private int mDownKB = 0;
    private int mTextColor = Color.LTGRAY;
    private String mText = "";
    
    /**
     * True from onCreate until exit or onDestroy; showNotification checks it so that callbacks
     * arriving after shutdown post nothing.
     */
    private boolean mRunning = false;
    private static final int NOTIFICATION_ID = 1001;
    
    /**
     * Message codes handled by mHandler.
     */
    private static final int MSG_RECYCLE_CHECK = 1;
    private static final int MSG_CANCEL_NOTIFICATION = 2;
    private static final int MSG_RESUME_AFTER_NETWORK_DISCONNECT = 3;
    
    /**
     * One Toast and its styled text view are shared by both toast overloads, which only change
     * duration and text before showing it.
     */
    private static TextView mToastInfo = null;
    private static Toast mToast = null;
    
    private UpgradeBinder mUpgradeBinder = new UpgradeBinder();
    
    /**
     * Local binder returned by onBind so that a bound client in the same process can call public
     * methods such as exit directly on this instance.
     */
    public class UpgradeBinder extends Binder
    {
        public UpgradeService getService()
        {
            return UpgradeService.this;
        }
    }
    
    /**
     * Binding also runs processIntent, so a bind intent carrying an UpgradeAction starts a check
     * just as a start command does.
     */
    @Override
    public IBinder onBind(Intent intent)
    {
        Log.i(TAG, "onBind");
        processIntent(intent);
        return mUpgradeBinder;
    }
    
    @Override
    public boolean onUnbind(Intent intent)
    {
        Log.i(TAG, "onUnbind");
        return super.onUnbind(intent);
    }
    
    @Override
    public void onCreate()
    {
        Log.i(TAG, "onCreate");
        mRunning = true;
        mNotificationManager = (NotificationManager)getSystemService(Service.NOTIFICATION_SERVICE);
        // Tapping the notification broadcasts action 1002, which mUpgradeReceiver treats as a
        // pause/resume toggle; swiping it away broadcasts 1004, which cancels the download. Both
        // intents share one action and differ only in extras, so the distinct request codes 1002
        // and 1004 keep the system from treating them as the same PendingIntent.
        Intent intentContent = new Intent("com.brarefen.news.action.UPGRADE");
        UpgradeAction upgradeAction = new UpgradeAction(1002);
        intentContent.putExtra("UpgradeAction", upgradeAction);
        // setPackage limits delivery of this broadcast to this app's own receivers.
        intentContent.setPackage(getPackageName());
        mPendingIntentContent = PendingIntent.getBroadcast(getApplicationContext(), 1002, intentContent, PendingIntent.FLAG_CANCEL_CURRENT);

        Intent intentDelete = new Intent("com.brarefen.news.action.UPGRADE");
        UpgradeAction upgradeAction1 = new UpgradeAction(1004);
        intentDelete.putExtra("UpgradeAction", upgradeAction1);
        intentDelete.setPackage(getPackageName());
        mPendingIntentDelete = PendingIntent.getBroadcast(getApplicationContext(), 1004, intentDelete, PendingIntent.FLAG_CANCEL_CURRENT);

        mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setWhen(System.currentTimeMillis())
                .setContentIntent(mPendingIntentContent)
                .setDeleteIntent(mPendingIntentDelete)
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setOngoing(false)
                .setDefaults(Notification.DEFAULT_ALL)
                .setSmallIcon(R.drawable.upgrade_icon_small)
                .setOnlyAlertOnce(true)
                .setTicker("");
        
        // The toast view is sized from screen density: at a density of 2 the text is 32 px, the
        // padding is 16 px left and right and 8 px top and bottom, and the corner radius is 30 px.
        mToastInfo = new TextView(getApplicationContext());
        float density = getApplicationContext().getResources().getDisplayMetrics().density;
        
        mToastInfo.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mToastInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, 16 * density);
        mToastInfo.setTextColor(Color.WHITE);
        int padding = (int)(8 * density);
        mToastInfo.setPadding(padding, padding / 2, padding, padding / 2);
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(0xC0222222);
        // The half-density stroke takes the text color, so the border matches the white text.
        gd.setStroke((int)(0.5 * density), mToastInfo.getTextColors().getDefaultColor());
        gd.setCornerRadius(15 * density);
        mToastInfo.setBackgroundDrawable(gd);
        
        mToast = new Toast(getApplicationContext());
        // Centered horizontally and offset 200 px down from the screen center.
        mToast.setGravity(Gravity.CENTER, 0, 200);
        mToast.setDuration(Toast.LENGTH_LONG);
        mToast.setView(mToastInfo);
        
        try
        {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(SURE_DOWNLOAD_ACTION);
            intentFilter.addAction("com.brarefen.news.action.UPGRADE");
            // Both actions come only from this app, so other apps may not send them.
            if (Build.VERSION.SDK_INT >= 33)
            {
                registerReceiver(mUpgradeReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            }
            else
            {
                // Below API 33 the export flag does not exist, so the receiver instead requires
                // senders to hold a permission named after the package.
                registerReceiver(mUpgradeReceiver, intentFilter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
            }
            // Media broadcasts carry a file: data URI, so the filter needs that data scheme or
            // mount events would not match it. The same receiver object serves both filters.
            IntentFilter mediaFilter = new IntentFilter();
            mediaFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
            mediaFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
            mediaFilter.addDataScheme("file");
            registerReceiver(mUpgradeReceiver, mediaFilter);
        }
        catch(Exception ex)
        {
            // A failed registration is only logged; the service keeps running, though it then
            // lacks some or all broadcast control.
            ex.printStackTrace();
        }
        super.onCreate();
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        Log.i(TAG, "onStartCommand");
        processIntent(intent);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy()
    {
        Log.i(TAG, "onDestroy");
        // One unregisterReceiver call removes both filter registrations because both used the same
        // receiver object; the catch covers the case where registration in onCreate failed.
        try
        {
            unregisterReceiver(mUpgradeReceiver);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        mRunning = false;
        mNotificationManager.cancelAll();
        
        super.onDestroy();
    }
    
    /**
     * Starts a check only when the intent carries a serialized UpgradeAction under the key
     * UpgradeAction; any other intent is ignored.
     */
    private void processIntent(Intent intent)
    {
        if (null != intent)
        {
            UpgradeAction upgradeAction = (UpgradeAction)intent.getSerializableExtra("UpgradeAction");
            if (null != upgradeAction)
            {
                checkUpdate(upgradeAction);
            }
        }
    }
    
    /**
     * Reports whether an active network is connected; a missing service, no active network or any
     * exception all give false.
     */
    private boolean isNetWorkConnected()
    {
        try
        {
            ConnectivityManager mConnMgr =(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
            if (null != mConnMgr)
            {
                NetworkInfo aActiveInfo = mConnMgr.getActiveNetworkInfo();
                if ((null != aActiveInfo)&&aActiveInfo.isConnected())
                {
                    return true;
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return false;
    }
    
    /**
     * Schedules the next periodic check only when recycle is set and the interval is positive.
     * Removing pending messages first keeps at most one queued; for example an interval of 600
     * seconds queues the action 600000 ms ahead.
     */
    private void recycleCheck(UpgradeAction upgradeAction)
    {
        if (null != upgradeAction && upgradeAction.recycle && upgradeAction.intervalSecond > 0)
        {
            mHandler.removeMessages(MSG_RECYCLE_CHECK);
            Message msg = Message.obtain();
            msg.what = MSG_RECYCLE_CHECK;
            msg.obj = upgradeAction;
            mHandler.sendMessageDelayed(msg, upgradeAction.intervalSecond * 1000);
        }
    }
    
    /**
     * Both overloads set the duration on every call because the shared Toast keeps whichever
     * duration was used last.
     */
    private void toast(String toast, boolean isShort)
    {
        if (isShort)
        {
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        else
        {
            mToast.setDuration(Toast.LENGTH_LONG);
        }
        mToastInfo.setText(toast);
        mToast.show();
    }
    
    private void toast(int resId, boolean isShort)
    {
        if (isShort)
        {
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        else
        {
            mToast.setDuration(Toast.LENGTH_LONG);
        }
        mToastInfo.setText(resId);
        mToast.show();
    }
    
    /**
     * Lets the user confirm an interactive upgrade. Pipe characters in the message become line
     * breaks, so a|b shows as two lines. FLAG_ACTIVITY_NEW_TASK is needed because a service has no
     * task of its own to start an activity in.
     */
    private void showRemind()
    {
        Intent intent = new Intent(this, ActivityUpgrade.class);
        intent.putExtra("upgrade_msg", mUpgradeBean.msg.replaceAll("\\|", "\n"));
        intent.putExtra("upgrade_title", getString(R.string.new_version_tip));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
    
    /**
     * Creates a new UpgradeDownLoad for the last accepted bean on each call, reporting to
     * mDownLoadListener. It is called directly for non-interactive upgrades and through
     * SURE_DOWNLOAD_ACTION otherwise.
     */
    private void startDownload()
    {
        if (null != mUpgradeBean)
        {
            mUpgradeDownLoad = new UpgradeDownLoad(getApplicationContext(), mUpgradeBean, mDownLoadListener);
            mUpgradeDownLoad.execute(mUpgradeBean.url);
        }
    }
    
    /**
     * Renders the shared progress fields: app packages get a custom notification view with icon,
     * size, bar and colored status text, and other packages get a short toast with size and
     * percentage.
     */
    private void showNotification()
    {
        if (mRunning && null != mUpgradeBean)
        {
            if (mUpgradeBean.isApp)
            {
                RemoteViews rv = new RemoteViews(getPackageName(), R.layout.upgrade_notification);
                rv.setImageViewResource(R.id.upgrade_icon, R.drawable.upgrade_icon_big);
                // Size and percentage use integer math: 300 of 1200 KB shows 300KB/1.17MB and a
                // bar at 25; a zero total shows empty text and an empty bar.
                rv.setTextViewText(R.id.upgrade_size, 0 == mTotalKB ? "" : getShowContent(mDownKB) + "/" + getShowContent(mTotalKB));
                rv.setProgressBar(R.id.upgrade_progress, 100, 0 == mTotalKB ? 0 : mDownKB * 100 / mTotalKB, false);
                rv.setTextColor(R.id.upgrade_progress_text, mTextColor);
                rv.setTextViewText(R.id.upgrade_progress_text, mText);
                mBuilder.setContent(rv);
                Notification notification = mBuilder.build();
                // Assigning flags replaces every flag the builder set with this single one.
                notification.flags = Notification.FLAG_ONLY_ALERT_ONCE;
                mNotificationManager.notify(NOTIFICATION_ID, notification);
            }
            else
            {
                // system upgrades report progress by toast instead of a notification
                toast(0 == mTotalKB ? "" : (getShowContent(mDownKB) + "/" + getShowContent(mTotalKB) + "      " + (0 == mTotalKB ? 0 : mDownKB * 100 / mTotalKB) + "%"), true);
            }
        }
    }
    
    /**
     * Formats a size given in KB. Values of 1024 or more become MB with two decimals, so 1536
     * gives 1.50MB and 1024 gives 1.00MB, while 1023 stays 1023KB.
     */
    private String getShowContent(int kb)
    {
        String ret;
        if (kb >= 1024)
        {
            DecimalFormat df = new DecimalFormat("0.00");
            ret = df.format(kb / 1024.00) + "MB";
        }
        else
        {
            ret = kb + "KB";
        }
        return ret;
    }
    
    /**
     * Entry point for every request. A new check starts only when neither a check nor a download
     * is active; otherwise the busy state is reported, and a paused download is resumed. The
     * periodic timer is rearmed before this decision, so a busy service still gets its next tick.
     */
    private void checkUpdate(UpgradeAction action)
    {
        if (null != action && null != action.url)
        {
            action.url = Tools.deleteBlank(action.url);
        }
        Log.i(TAG, "checkUpdate, url = " + action.url);
        recycleCheck(action);
        if (null == mUpgradeCheck || mUpgradeCheck.isOver())
        {
            if (null == mUpgradeDownLoad || mUpgradeDownLoad.isOver())
            {
                // Because mUpgradeAction changes only here, a request that arrives while busy does
                // not change the prompt setting that the running listeners read.
                mUpgradeAction = action;
                mUpgradeCheck = new UpgradeCheck(mUpgradeAction.url, mCheckListener);
                mUpgradeCheck.execute(mUpgradeAction.url);
                // The start toast comes from this direct call, made right after the check is
                // launched.
                mCheckListener.startCheck();
            }
            else
            {
                Log.i(TAG, "downloading");
                if (action.prompt)
                {
                    toast(R.string.upgrade_downloading, false);
                }
                mCheckListener.downloading();
                if (mUpgradeDownLoad.isPause())
                {
                    resumeDownload();
                }
            }
        }
        else
        {
            Log.i(TAG, "checking");
            if (action.prompt)
            {
                toast(R.string.upgrade_checking, false);
            }
            mCheckListener.checking();
        }
    }
    
    /**
     * Pausing refreshes the notification with the pause text so the stopped state is visible;
     * resumeDownload posts nothing itself and relies on later download callbacks.
     */
    private void pauseDownload()
    {
        if (null != mUpgradeDownLoad)
        {
            mUpgradeDownLoad.pause();
            mText = getString(R.string.upgrade_download_pause);
            mTextColor = Color.LTGRAY;
            showNotification();
        }
    }
    
    private void resumeDownload()
    {
        if (null != mUpgradeDownLoad)
        {
            mUpgradeDownLoad.resume();
        }
    }
    
    /**
     * Clears the progress fields so a later notification starts from zero; the notification itself
     * is removed in mDownLoadListener.cancel, not here.
     */
    private void cancelDownload()
    {
        if (null != mUpgradeDownLoad)
        {
            mUpgradeDownLoad.cancel();
            mText = "";
            mTotalKB = 0;
            mDownKB = 0;
        }
    }
    
    /**
     * Public shutdown for bound clients. Clearing mRunning before stopSelf keeps late callbacks
     * from reposting the notification that cancelAll has just removed.
     */
    public void exit()
    {
        Log.i(TAG, "exit");
        mRunning = false;
        mNotificationManager.cancelAll();
        stopSelf();
    }
    
    /**
     * Runs delayed work for the service: periodic rechecks, notification removal, and resume
     * attempts after network loss.
     */
    private Handler mHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case MSG_RECYCLE_CHECK:
                {
                    // The action is silenced before rechecking, so periodic checks never toast; it
                    // is the same object checkUpdate may keep as mUpgradeAction. The second
                    // recycleCheck replaces the message that checkUpdate queued, leaving one
                    // pending.
                    UpgradeAction upgradeAction = (UpgradeAction)msg.obj;
                    upgradeAction.prompt = false;
                    checkUpdate(upgradeAction);
                    recycleCheck(upgradeAction);
                }
                break;
                
                case MSG_CANCEL_NOTIFICATION:
                    // Sent four seconds after a successful md5 check, so the final state stays
                    // visible briefly before it disappears.
                    mNotificationManager.cancelAll();
                    break;
                    
                case MSG_RESUME_AFTER_NETWORK_DISCONNECT:
                {
                    // Retries every 5 seconds until a network is connected, then resumes the
                    // download; the timeOut and errorNetwork callbacks start this loop.
                    if (isNetWorkConnected())
                    {
                        resumeDownload();
                    }
                    else
                    {
                        mHandler.removeMessages(MSG_RESUME_AFTER_NETWORK_DISCONNECT);
                        mHandler.sendEmptyMessageDelayed(MSG_RESUME_AFTER_NETWORK_DISCONNECT, 5000);
                    }
                }
                break;

                default:
                    break;
            }
        }
    };
    
    /**
     * Every callback reads mUpgradeAction, which checkUpdate sets before starting the check, and
     * shows a toast only when its prompt flag is set.
     */
    private CheckListener mCheckListener = new CheckListener()
    {
        @Override
        public void errorXml(String xml)
        {
            if (mUpgradeAction.prompt)
            {
                toast(R.string.upgrade_check_xml_error, false);
            }
        }
        
        @Override
        public void errorUrl(String url)
        {
            if (mUpgradeAction.prompt)
            {
                toast(R.string.upgrade_check_url_error, false);
            }
        }
        
        @Override
        public void timeOut()
        {
            if (mUpgradeAction.prompt)
            {
                toast(R.string.upgrade_timeout, false);
            }
        }
        
        @Override
        public void finish(UpgradeBean upgradebean)
        {
            // CheckNeed decides whether the found version applies. Only then is the bean kept,
            // either for the user to confirm through ActivityUpgrade or for an immediate download.
            if (CheckNeed.ifNeedUpgrade(getApplicationContext(), upgradebean))
            {
                mUpgradeBean = upgradebean;
                
                if (upgradebean.interactive)
                {
                    showRemind();
                }
                else
                {
                    startDownload();
                }
            }
            else
            {
                if (mUpgradeAction.prompt)
                {
                    toast(R.string.upgrade_check_no_new_version, false);
                }
            }
        }

        @Override
        public void checking()
        {
            if (mUpgradeAction.prompt)
            {
                toast(R.string.upgrade_checking, false);
            }
        }

        @Override
        public void downloading()
        {
            if (mUpgradeAction.prompt)
            {
                toast(R.string.upgrade_downloading, false);
            }
        }

        @Override
        public void startCheck()
        {
            if (mUpgradeAction.prompt)
            {
                toast(R.string.upgrade_check_start, true);
            }
        }
    };
    
    /**
     * Turns download events into the shared progress fields and a notification refresh, with each
     * toast again gated by mUpgradeAction.prompt.
     */
    private DownLoadListener mDownLoadListener = new DownLoadListener()
    {
        @Override
        public void errorUrl(String url)
        {
            if (mUpgradeAction.prompt)
            {
                toast(R.string.upgrade_download_url_error, false);
            }
            mNotificationManager.cancel(NOTIFICATION_ID);
        }
        
        @Override
        public void timeOut()
        {
            if (mUpgradeAction.prompt)
            {
                toast(R.string.upgrade_timeout, false);
            }
            // Red status text marks the timeout; the 5-second resume loop queued below then
            // retries once a network is back.
            mTextColor = Color.RED;
            mText = getString(R.string.upgrade_download_failed);
            showNotification();
            mHandler.removeMessages(MSG_RESUME_AFTER_NETWORK_DISCONNECT);
            mHandler.sendEmptyMessageDelayed(MSG_RESUME_AFTER_NETWORK_DISCONNECT, 5000);
        }
        
        @Override
        public void start()
        {
            if (mUpgradeAction.prompt)
            {
                toast(R.string.upgrade_download_start, true);
            }
            mTextColor = Color.BLACK;
            mText = getString(R.string.upgrade_download_start);
            showNotification();
        }
        
        @Override
        public void finish(UpgradeBean upgradebean, final String filePath)
        {
            if (mUpgradeAction.prompt)
            {
                toast(R.string.upgrade_download_success, true);
            }
            try
            {
                File f = new File(filePath);
                // The final size is read from the file on disk: 5242880 bytes give 5120 KB in both
                // fields, filling the bar to 100. A length under 1024 bytes, or an exception,
                // leaves the last progress values.
                int len = (int) (f.length() / 1024L);
                if (len > 0)
                {
                    mTotalKB = len;
                    mDownKB = len;
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            mTextColor = Color.GREEN;
            mText = getString(R.string.upgrade_download_success);
            showNotification();
        }
        
        @Override
        public void downLoading(int totalKB, int downKB)
        {
            mTotalKB = totalKB;
            mDownKB = downKB;
            mTextColor = Color.BLACK;
            // Same integer percentage as showNotification; for example 512 of 2048 KB gives 25%.
            mText = (0 == mTotalKB ? 0 : mDownKB * 100 / mTotalKB) + "%";
            showNotification();
        }

        @Override
        public void cancel()
        {
            if (mUpgradeAction.prompt)
            {
                toast(R.string.upgrade_download_cancel, true);
            }
            // Resets the progress fields and removes the notification, so a cancelled download
            // leaves nothing on screen.
            mText = "";
            mTotalKB = 0;
            mDownKB = 0;
            mNotificationManager.cancel(NOTIFICATION_ID);
        }
        
        @Override
        public void errorFile()
        {
            if (mUpgradeAction.prompt)
            {
                toast(R.string.upgrade_download_file_error, false);
            }
            mTextColor = Color.LTGRAY;
            mText = getString(R.string.upgrade_download_file_error);
            showNotification();
        }

        @Override
        public void errorUnknown()
        {
            if (mUpgradeAction.prompt)
            {
                toast(R.string.upgrade_error_unknown, false);
            }
            mTextColor = Color.LTGRAY;
            mText = getString(R.string.upgrade_error_unknown);
            showNotification();
        }

        @Override
        public void errorNetwork()
        {
            if (mUpgradeAction.prompt)
            {
                toast(R.string.upgrade_download_error_network, false);
            }
            mTextColor = Color.LTGRAY;
            mText = getString(R.string.upgrade_download_error_network);
            showNotification();
            mHandler.removeMessages(MSG_RESUME_AFTER_NETWORK_DISCONNECT);
            // Starts the same 5-second resume loop as timeOut.
            mHandler.sendEmptyMessageDelayed(MSG_RESUME_AFTER_NETWORK_DISCONNECT, 5000);
        }

        @Override
        public void md5CheckSuccess(final UpgradeBean upgradebean, final String filePath)
        {
            Log.i(TAG, "md5CheckSuccess, filePath = " + filePath);
            if (mUpgradeAction.prompt)
            {
                toast(R.string.upgrade_md5_success, true);
            }
            // App packages go to the installer through ACTION_VIEW with the package-archive MIME
            // type. Other packages go through SystemParamUtil: recovery_write is called, then
            // after a one-second sleep, reboot.
            if (upgradebean.isApp)
            {
                Log.i(TAG, "start upgrade app,startActivity");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                File file = new File(filePath);
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
            else
            {
                Log.i(TAG, "start upgrade system");

                Log.i(TAG, "recovery_write");
                SystemParamUtil.recovery_write();

                
                try
                {
                    Thread.sleep(1000);
                }
                catch(Exception ex)
                {
                    ex.printStackTrace();
                }

                Log.i(TAG, "reboot");
                SystemParamUtil.reboot(UpgradeService.this, 1);
            }
            // The notification is still updated afterwards and is removed four seconds later by
            // MSG_CANCEL_NOTIFICATION.
            mTextColor = Color.GREEN;
            mText = getString(R.string.upgrade_md5_success);
            showNotification();
            mHandler.sendEmptyMessageDelayed(MSG_CANCEL_NOTIFICATION, 4000);
        }

        @Override
        public void md5CheckFail()
        {
            if (mUpgradeAction.prompt)
            {
                toast(R.string.upgrade_md5_fail, false);
            }
            mTextColor = Color.LTGRAY;
            mText = getString(R.string.upgrade_md5_fail);
            showNotification();
        }

        @Override
        public void md5Checking()
        {
            if (mUpgradeAction.prompt)
            {
                toast(R.string.upgrade_md5_checking, true);
            }
            mTextColor = Color.GREEN;
            mText = getString(R.string.upgrade_md5_checking);
            showNotification();
        }

        @Override
        public void errorNoSdcard()
        {
            if (mUpgradeAction.prompt)
            {
                toast(R.string.upgrade_download_nosdcard_error, true);
            }
            // Removes every notification of this service rather than only the progress one.
            mNotificationManager.cancelAll();
        }
    };
    
    /**
     * Handles storage mount and unmount events, the notification's tap and swipe actions, and the
     * download confirmation.
     */
    private BroadcastReceiver mUpgradeReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String sAction = intent.getAction();
            Log.i(TAG, "mUpgradeReceiver action = " + sAction);
            if (Intent.ACTION_MEDIA_MOUNTED.equals(sAction))
            {
                String mountPath = intent.getData().getPath();
                Log.i(TAG, "mountPath = " + mountPath);
                if (null != mountPath && mountPath.equals("/mnt/sdcard"))
                {
                    Log.i(TAG, "it is the sdcard, do not check upgrade");
                }
                else
                {
                    checkUpdate(new UpgradeAction(1001,
                            "file://" + mountPath + "/upgrade/upgrade.xml",
                            true, false, 0));
                }
            }
            else if (Intent.ACTION_MEDIA_UNMOUNTED.equals(sAction))
            {
                String mountPath = intent.getData().getPath();
                if (null != mountPath && mountPath.equals("/mnt/sdcard"))
                {
                    Log.i(TAG, "it is the sdcard, do not check upgrade");
                }
                else
                {
                    if (null != mUpgradeAction && mUpgradeAction.url.startsWith("file://")
                            && null != mUpgradeDownLoad)
                    {
                        mUpgradeDownLoad.pause();
                    }
                }
            }
            else if ("com.brarefen.news.action.UPGRADE".equals(sAction))
            {
                UpgradeAction upgradeaction = (UpgradeAction)intent.getSerializableExtra("UpgradeAction");
                if (null != upgradeaction)
                {
                    Log.i(TAG, "ACTION_RECEIVER, action = " + upgradeaction.action);
                    // Codes: 1001 runs a check, 1002 and 1003 toggle pause and resume, 1004
                    // cancels; 1002 and 1004 are the notification's tap and swipe intents.
                    switch (upgradeaction.action)
                    {
                        case 1001:
                        {
                            checkUpdate(upgradeaction);
                        }
                        break;

                        case 1002:
                        case 1003:
                        {
                            // toggles between pause and resume
                            if (null != mUpgradeDownLoad && !mUpgradeDownLoad.isOver())
                            {
                                if (mUpgradeDownLoad.isPause())
                                {
                                    resumeDownload();
                                }
                                else
                                {
                                    pauseDownload();
                                }
                            }
                        }
                        break;
                            
                        case 1004:
                        {
                            cancelDownload();
                        }
                        break;

                        default:
                        break;
                    }
                }
                else
                {
                    Log.i(TAG, "null == upgradeaction");
                }
            }
            else if (SURE_DOWNLOAD_ACTION.equals(sAction))
            {
                // Confirmation path for interactive upgrades: downloads mUpgradeBean, and does
                // nothing if no bean has been accepted yet.
                startDownload();
            }
        }
    };
}
