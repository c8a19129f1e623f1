/*
 * Runs the same query as EpgNowTask but delivers the whole EPG list. doInBackground calls
 * EPGManager with the channel id, time and language captured by the constructor. onPostExecute
 * passes the list and the task to the listener on the main thread.
 */
package com.telnozo.sdk.mediautil;

import android.os.AsyncTask;

import com.telnozo.sdk.epg.EPGBean;
import com.telnozo.sdk.epg.EPGManager;
import com.telnozo.sdk.param.Parameter;

import java.util.ArrayList;

/**
 * Item:获取频道EPG
 */

public class EpgTask extends AsyncTask<String, Integer, ArrayList<EPGBean>> {
    public EpgAsyncTaskDoneListener listener = null;
    public String mediaId = "";
    public String lang = "zh";
    public long utc = 0;

    public EpgTask(EpgAsyncTaskDoneListener listener, String mediaid, long utc) {
        super();
        this.listener = listener;
        this.mediaId = mediaid;
        // The language setting is read here, replacing the "zh" default.
        this.lang = Parameter.getLanguage();
        this.utc = utc;
    }

    @Override
    public EpgTask clone() {
        // A clone takes the current language setting, not this task's lang.
        return new EpgTask(listener, mediaId, utc);
    }

    @Override
    public boolean equals(Object o) {
        boolean ret = false;

        if (null != o) {
            if (o instanceof EpgTask) {
                EpgTask task = (EpgTask) o;

                // Two tasks are equal when utc, listener, mediaId and lang all match, with null
                // matching only null.
                if (utc == task.utc && (null != listener || null == task.listener) && (null == listener || listener.equals(task.listener))
                        && (null != mediaId || null == task.mediaId) && (null == mediaId || mediaId.equals(task.mediaId))
                        && (null != lang || null == task.lang) && (null == lang || lang.equals(task.lang))) {
                    ret = true;
                }
            }
        }

        return ret;
    }

    @Override
    protected ArrayList<EPGBean> doInBackground(String... params) {
        // The list EPGManager returns is passed to the listener unchanged.
        return EPGManager.get(mediaId, utc, lang);
    }

    @Override
    protected void onPostExecute(ArrayList<EPGBean> result) {
        if (null != listener) {
            listener.doneList(result, this);
        }
    }

}
