/*
 * Starts a background thread on construction and delivers messages sent through the wrapper
 * methods to the subclass's handleMessage on that thread. Send and remove calls go to one Handler
 * bound to that thread's looper, and do nothing or return false while no Handler exists.
 */
package net.dortatra.sz.handler;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

public abstract class SWHandler extends HandlerThread implements Handler.Callback{

    private boolean initFlag = false;

    private Handler mHandler = null;

    public SWHandler(String name) {
        super(name);
        init();
    }

    public void destroy(){
        if(mHandler != null){
            // Quitting discards pending messages, but mHandler stays set, so later sends reach a
            // stopped looper instead of the null check.
            mHandler.getLooper().quit();
        }
        initFlag = false;
    }

    public boolean sendEmptyMessage(int what){
        return mHandler != null ? mHandler.sendEmptyMessage(what) : false;
    }

    public boolean sendEmptyMessageDelayed(int what,int delay){
        return mHandler != null ? mHandler.sendEmptyMessageDelayed(what, delay) : false;
    }

    public boolean sendMessage(Message msg){
        return mHandler != null ? mHandler.sendMessage(msg) : false;
    }

    public boolean sendMessageDelayed(Message msg,int delay){
        return mHandler != null ? mHandler.sendMessageDelayed(msg,delay) : false;
    }

    public void removeMessages(int what){
        if(mHandler != null){
            mHandler.removeMessages(what);
        }
    }


    private void init(){
        if(!initFlag){
            super.start();
            // getLooper waits until the just-started thread has prepared its looper, so start must
            // come first.
            mHandler = new Handler(this.getLooper(), this);
            initFlag = true;
        }

    }

}
