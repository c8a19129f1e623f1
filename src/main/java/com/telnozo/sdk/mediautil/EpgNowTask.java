/*
 * Loads the EPG entry for one channel at a given time and reports it to a listener. The
 * constructor captures the channel id, the time and the current language. doInBackground queries
 * EPGManager with them and keeps only the first entry. onPostExecute then hands that entry and the
 * task itself to the listener on the main thread.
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

public class EpgNowTask extends AsyncTask<String, Integer, EPGBean> {
    public EpgNowAsyncTaskDoneListener listener = null;
    public String mediaId = "";
    public String lang = "zh";
    public long utc = 0;

    public EpgNowTask(EpgNowAsyncTaskDoneListener listener, String mediaid, long utc) {
        super();
        this.listener = listener;
        this.mediaId = mediaid;
        // Overrides the "zh" default with the language setting at construction time.
        this.lang = Parameter.getLanguage();
        this.utc = utc;
    }

    @Override
    public EpgNowTask clone() {
        // Re-reads the language instead of copying lang, so the copy can differ if the setting
        // changed meanwhile.
        return new EpgNowTask(listener, mediaId, utc);
    }

    @Override
    public boolean equals(Object o) {
        boolean ret = false;

        if (null != o) {
            if (o instanceof EpgNowTask) {
                EpgNowTask task = (EpgNowTask) o;

                // Each field pair matches when both are null or the receiver's value equals the
                // other's.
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
    protected EPGBean doInBackground(String... params) {
        EPGBean epg = null;
        ArrayList<EPGBean> tempepgs = EPGManager.get(mediaId, utc, lang);
        // A null or empty list gives null.
        if (tempepgs != null && tempepgs.size() > 0) {
            epg = tempepgs.get(0);
        }
        return epg;
    }

    @Override
    protected void onPostExecute(EPGBean result) {
        if (null != listener) {
            listener.doneList(result, this);
        }
    }

}
