/*
 * Wraps a LibVLC media player so that a caller can play a URL into a given SurfaceView and get
 * simple callbacks. The constructor binds the video output to the view and registers an event
 * listener that turns LibVLC event codes into SunniplayerListener calls. The end of playback is
 * reported by a delayed MSG_NOTICE_END on a main-looper handler. That message is scheduled from
 * near-end position updates, from the end-reached event or from a seek past the duration, and
 * pause, stop and seek cancel it. The video layout from onNewLayout is stored, and
 * changeSurfaceSize later combines it with the display size and mode to size the view.
 */
package net.dortatra.sunniplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

public class SoftPlayer extends MediaPlayer implements IVLCVout.Callback,LibVLC.HardwareAccelerationError {
    protected static final String TAG = "SoftPlayer";

    private static final int MSG_CHANGESURFACESIZE = 0; //设置视频大小
    private static final int MSG_CLEARSCREEN = 1; //清除画面
    private static final int MSG_NOTICE_END = 2; //通知播放结束

    private LibVLC mLibVlc;
    private Context mContext;
    private SurfaceView mSurfaceView;

    protected SunniplayerListener mPlayerListener;

    /**
     * Picks the sizing rule in changeSurfaceSize; 0, 2, 3, 4, 5 and 6 have their own cases, and
     * any other value leaves the view at the full display size.
     */
    private int mDisplayMode;
    private int mDisplayWidth, mDisplayHeight;
    private int mVideoWidth, mVideoVisibleWidth;
    private int mVideoHeight, mVideoVisibleHeight;
    /**
     * Sample aspect ratio from onNewLayout; when its ratio is not 1, the visible width is scaled
     * by it before the aspect ratio is computed.
     */
    private int mSarNum, mSarDen;
    private String mUrl;
    private boolean mIsHardCodec;

    private Handler mHandler;
    /**
     * Position from the previous position-changed event, in the 0 to 1 range that LibVLC reports;
     * it is compared before being overwritten.
     */
    private float mPos = 0.0f;

    public SoftPlayer(Context context, LibVLC libvlc, SurfaceView surfaceview, SunniplayerListener listener) {
        super(libvlc);

        mLibVlc = libvlc;
        mContext = context;
        mSurfaceView = surfaceview;
        mPlayerListener = listener;
        // Bound to the main looper so that end notices and screen clearing run on the UI thread,
        // whatever thread LibVLC events arrive on.
        mHandler = new PlayerHandler(Looper.getMainLooper());

        // These may be 0 if the view is not laid out yet; onSurfacesCreated and changeSurfaceSize
        // fill them from the view later.
        mDisplayWidth = mSurfaceView.getWidth();
        mDisplayHeight = mSurfaceView.getHeight();

        final IVLCVout vlcVout = getVLCVout();
        vlcVout.setVideoView(mSurfaceView);
        vlcVout.addCallback(this);
        // The view and callback are set before attachViews, so the layout and surface callbacks
        // reach this object.
        vlcVout.attachViews();

        setEventListener(eventListener);
    }

    public void setHardCodec(boolean hardcodec) {
        mIsHardCodec = hardcodec;
    }

    public int startPlay(String url) {
        mUrl = url;
        final Media m = new Media(mLibVlc, Uri.parse(url));
        // Applied per Media, so a change made by setHardCodec or by the hardware error handler
        // takes effect on the next startPlay.
        if(mIsHardCodec) m.setHWDecoderEnabled(true,false);
        else m.setHWDecoderEnabled(false,false);
        setMedia(m);
        // Releases only this method's local handle once the media has been handed to the player.
        m.release();
        setVideoTitleDisplay(-1, 0);
        play();

        Log.i(TAG, "startPlay " + url);

        // Always returns 0; failures show up later as error events to the listener.
        return 0;
    }

    @Override
    public void play() {
        Log.v(TAG, "play start");
        super.play();
        Log.v(TAG, "play end");
    }

    @Override
    public void stop() {
        Log.v(TAG, "stop start");
        super.stop();
        // Drops any pending end notice so that a stopped player does not report that the end was
        // reached.
        mHandler.removeMessages(MSG_NOTICE_END);
        Log.v(TAG, "stop end");
    }

    @Override
    public void pause() {
        Log.v(TAG, "pause start");
        super.pause();
        mHandler.removeMessages(MSG_NOTICE_END);
        Log.v(TAG, "pause end");
    }

    public void seekTo(long currTime) {
        Log.v(TAG, "seekTo " + currTime);
        // getLength gives 0 or less when the duration is not yet known; in that case the seek
        // always goes to setTime.
        long totalTime = getDuration();
        mHandler.removeMessages(MSG_NOTICE_END);
        // A target at or beyond the end is not sent to LibVLC; the end notice fires at once
        // instead. For example, with a duration of 60000, seeking to 60000 notifies the end.
        if(totalTime > 0 && totalTime <= currTime)	{
            mHandler.sendEmptyMessage(MSG_NOTICE_END);
        }
        else {
            super.setTime(currTime);
        }
        Log.v(TAG, "seekTo end");
    }

    @Override
    public boolean isPlaying() {
        return super.isPlaying();
    }

    public long getDuration() {
        return super.getLength();
    }

    public long getCurrentPlayTime() {
        return super.getTime();
    }

    public void setDisplayMode(int mode) {
        // A negative mode keeps the current mode but still re-runs the sizing, which is a way to
        // refresh after setScreen.
        if (mode >= 0) mDisplayMode = mode;
        changeSurfaceSize();
        Log.v(TAG, "setDisplayMode " + mode);
    }

    public void setScreen(int width, int height) {
        mDisplayWidth = width;
        mDisplayHeight = height;
    }

    /**
     * Posted rather than drawn directly, so the canvas work in clearScreen0 runs on the main
     * thread.
     */
    public void clearScreen() {
        mHandler.sendEmptyMessage(MSG_CLEARSCREEN);
    }

    public boolean takeSnapShot(String filePath, int width, int height) {
        // Snapshots are not done; this always reports failure.
        return false;
    }

    @Override
    public void eventHardwareAccelerationError() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor editor = pref.edit();
        String uiPref = pref.getString("hardware_acceleration", "0");
        editor.putString("hardware_acceleration", uiPref + "");
        editor.putString("aout", "0");
        editor.apply();

        // Flips the decoder choice so that the next startPlay tries the other setting.
        mIsHardCodec = !mIsHardCodec;

        if (mPlayerListener != null)
            mPlayerListener.onPlayerEncounteredError();
    }

    @Override
    public void onNewLayout(IVLCVout vlcVout, int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen) {
        // Only stored here; the view is resized when setDisplayMode or the size message later runs
        // changeSurfaceSize.
        mVideoWidth = width;
        mVideoHeight = height;
        mVideoVisibleWidth = visibleWidth;
        mVideoVisibleHeight = visibleHeight;
        mSarNum = sarNum;
        mSarDen = sarDen;

        if (mPlayerListener != null)
            mPlayerListener.onVideoSizeChanged(width, height, visibleWidth, visibleHeight);
    }

    /**
     调整视频显示尺寸
     */
    private void changeSurfaceSize() {

        // A size set by setScreen or captured earlier wins; the live view size is read only when
        // none is known.
        mDisplayWidth = mDisplayWidth > 0 ? mDisplayWidth : mSurfaceView.getWidth();
        mDisplayHeight = mDisplayHeight > 0 ? mDisplayHeight : mSurfaceView.getHeight();

        Log.v(TAG, "changeSurfaceSize start " + mDisplayWidth + " " + mDisplayHeight + " "
                + mVideoWidth + " " + mVideoHeight + " " + mDisplayMode);

        // match the display dimensions to the current orientation
        int sw = mDisplayWidth;
        int sh = mDisplayHeight;
        final boolean isPortrait = mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        // Swaps the sides to suit the current orientation, for example 1080x1920 stored while in
        // landscape becomes 1920x1080.
        if (sw > sh && isPortrait || sw < sh && !isPortrait) {
            int value = sw;
            sw = sh;
            sh = value;
        }

        // Without a known surface and video size there is nothing to scale, so the view is left
        // untouched.
        if (sw * sh == 0 || mVideoWidth * mVideoHeight == 0) {
            Log.e(TAG, "Invalid surface size");
            return;
        }

        int dw = sw;
        int dh = sh;
        final double ar, vw;
        double density = (double)mSarNum / (double)mSarDen;
        if (density == 1.0) {
            vw = mVideoVisibleWidth;
            ar = (double)mVideoVisibleWidth / (double)mVideoVisibleHeight;
        } else {
            // For example, 720x576 with a ratio of 4:3 gives vw 960 and ar 960/576 ≈ 1.667.
            vw = mVideoVisibleWidth * density;
            ar = vw / mVideoVisibleHeight;
        }
        final double dar = (double) dw / dh;

        switch (mDisplayMode) {
            case 0:
                // Fits inside the display while keeping ar. On 1920x1080 with 640x480 video, dar
                // 1.778 ≥ ar 1.333, so dw becomes 1080×1.333 = 1440 and dh stays 1080.
                if (dar < ar)
                    dh = (int) (dw / ar);
                else
                    dw = (int) (dh * ar);
                break;
            case 3:
                // Fills the display height and lets the width follow ar, which may exceed the
                // display.
                dw = (int) (dh * ar);
                break;
            case 2:
                // Fills the display width and lets the height follow ar.
                dh = (int) (dw / ar);
                break;
            case 4:
                // Fits a forced 16:9 box inside the display, whatever the video's own ratio.
                if (dar < 16.0 / 9.0)
                    dh = (int) (dw / (16.0 / 9.0));
                else
                    dw = (int) (dh * (16.0 / 9.0));
                break;
            case 5:
                // Fits a forced 4:3 box inside the display in the same way.
                if (dar < 4.0 / 3.0)
                    dh = (int) (dw / (4.0 / 3.0));
                else
                    dw = (int) (dh * (4.0 / 3.0));
                break;
            case 6:
                // Shows the video at its own visible pixel size, with the width adjusted by the
                // sample ratio.
                dh = mVideoVisibleHeight;
                dw = (int) vw;
                break;
        }

        try {
            // The buffer keeps the full decoded size, while the view is scaled so that the visible
            // part spans dw×dh. In the 640x480 example this gives lp 1440x1080.
            mSurfaceView.getHolder().setFixedSize(mVideoWidth, mVideoHeight);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mSurfaceView.getLayoutParams();
            lp.width = mVideoWidth * dw / mVideoVisibleWidth;
            lp.height = mVideoHeight * dh / mVideoVisibleHeight;
            mSurfaceView.setLayoutParams(lp);

            mSurfaceView.invalidate();

            Log.v(TAG, "changeSurfaceSize end " + lp.width + " " + lp.height);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private EventListener eventListener = new EventListener() {
        @Override
        public void onEvent(MediaPlayer.Event event) {
            Log.d(TAG, "onEvent " + event.type + " " + event.getTimeChanged() + " " + event.getPositionChanged());
            if (mPlayerListener != null) {
                switch (event.type) {
                case 258: // opening
                    mPlayerListener.onPlayerOpening();
                    break;
                case 259: // buffering
                    mPlayerListener.onPlayerBuffering(event.getPositionChanged());
                    break;

                case 260: // playing
                    mPlayerListener.onPlayerPlaying();
                    break;
                case 261: // paused
                    mPlayerListener.onPlayerPaused();
                    break;
                case 262: // stopped
                    mPlayerListener.onPlayerStoped();
                    break;
                case 267: // time changed
                    mPlayerListener.onPlayerTimeChanged();
                    break;
                case 268: { // position changed
                    mPlayerListener.onPlayerPositionChanged();
                    // Schedules a notice only when none is pending, the player is playing and the
                    // duration is known.
                    if(!mHandler.hasMessages(MSG_NOTICE_END) && isPlaying() && getDuration()>0) {
                        if (mPos > 0.9f) {
                            // The delay is the remaining time plus one second, for example 60000 −
                            // 55000 + 1000 = 6000 ms.
                            mHandler.sendEmptyMessageDelayed(MSG_NOTICE_END, getDuration() - getCurrentPlayTime() + 1000);//after 1s notice end, wait for last piece play finished
                            Log.i(TAG, "send MSG_NOTICE_END 000");
                        }
                        else if(mPos >= 1 ) {
                            mHandler.sendEmptyMessageDelayed(MSG_NOTICE_END, 1000);//after 1s notice end, wait for last piece play finished
                            Log.i(TAG, "send MSG_NOTICE_END 111");
                        }
                    }
                    mPos = event.getPositionChanged();
                    break;
                }
                case 266: // encountered error
                    mPlayerListener.onPlayerEncounteredError();
                    break;
                case 265: { // end reached
                    // Replaces any notice scheduled from position updates with one that fires 200
                    // ms after the real end.
                    mHandler.removeMessages(MSG_NOTICE_END);
                    mHandler.sendEmptyMessageDelayed(MSG_NOTICE_END, 200);
                    Log.i(TAG, "send MSG_NOTICE_END aaa");
                    break;
                }
                case 274: // vout
                    mPlayerListener.onPlayerVout();
                    break;
                default:
                    break;
                }
            }
        }
    };

    @Override
    public void onSurfacesCreated(IVLCVout vlcVout) {
        // Fills the display size only if the constructor saw an unlaid-out view.
        if(mDisplayWidth <= 0 || mDisplayHeight <= 0) {
            mDisplayWidth = mSurfaceView.getWidth();
            mDisplayHeight = mSurfaceView.getHeight();
        }
    }

    @Override
    public void onSurfacesDestroyed(IVLCVout vlcVout) {

    }

    class PlayerHandler extends Handler {
        public PlayerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG, "handleMessage " + msg.what);

            switch(msg.what) {
                case MSG_CHANGESURFACESIZE:
                    changeSurfaceSize();
                    break;
                case MSG_CLEARSCREEN:
                    clearScreen0();
                    break;
                case MSG_NOTICE_END:
                    // Clears any other queued end notices so that one batch produces a single
                    // onPlayerEndReached call.
                    removeMessages(MSG_NOTICE_END);
                    noticePlayEnd();
                    break;
                default:
                    break;
            }
        }
    }

    private void noticePlayEnd() {
        if (mPlayerListener != null)
            mPlayerListener.onPlayerEndReached();
    }

    private void clearScreen0() {
        // Drawing is best effort: any exception, including a null canvas from lockCanvas, is
        // swallowed, leaving the screen unchanged.
        try{
            SurfaceHolder holder = mSurfaceView.getHolder();
            Canvas canvas = holder.lockCanvas();
            canvas.drawColor(Color.BLACK);
            holder.unlockCanvasAndPost(canvas);
            mSurfaceView.invalidate();
        }catch (Exception e){
        }
    }
}
