/*
 * Keeps one static queue of media fetch runnables, all access guarded by mSyncObject. Only the
 * head of the queue is handed to the media thread pool's priority executor, so fetches run one at
 * a time. runnableDone drops the head and submits the next entry, so the queue only advances when
 * it is called. add, remove, removeSearch and clearList take entries out of the queue by posting
 * FETCH_CANCEL, with the entry's FetchMediaParam under the key "Param", to that entry's own
 * handler.
 */
package com.telnozo.sdk.mediautil;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.base.threadpool.ThreadPoolManagerForMedia;

import java.util.ArrayList;

public class FetchMediaRunnableManager
{
    private final static String TAG = FetchMediaRunnableManager.class.getSimpleName();

    /**
     * Queue length at which add starts evicting the entry at index 5 before appending.
     */
    private static final int MAX_RUNNABLE = 6;

    private static ArrayList<FetchMediaRunnable> mFetchRunnableList = new ArrayList<FetchMediaRunnable>();

    /**
     * Single lock shared by every method so that list edits and head submission never interleave.
     */
    private static Object mSyncObject = new Object();



    public static void add(FetchMediaRunnable runn)
    {
        synchronized(mSyncObject){

            // With six or more entries, the one at index 5 is cancelled and dropped, and this
            // repeats while the new index 5 is cancelable. For example, with six entries the sixth
            // is removed, leaving five, and the new runnable becomes the sixth. If the entry at
            // index 5 is not cancelable the loop stops and the list may grow past six.
            while(mFetchRunnableList.size() >= MAX_RUNNABLE && mFetchRunnableList.get(5).mCancelable){
                Message msg = new Message();
                msg.what = FetchMediaRunnable.FETCH_CANCEL;
                Bundle bd = new Bundle();
                bd.putSerializable("Param", mFetchRunnableList.get(5).mFetchParam);
                msg.setData(bd);
                mFetchRunnableList.get(5).mHandler.sendMessage(msg);
                mFetchRunnableList.remove(5);//remove the old
                Log.i(TAG, "remove old");
            }
            // A runnable whose param equals a queued param is dropped silently, with no cancel
            // message. Entries with a null param never match.
            for(int i=0; i<mFetchRunnableList.size(); i++){
                final FetchMediaParam fetchParam = mFetchRunnableList.get(i).mFetchParam;
                if(fetchParam != null && fetchParam.equals(runn.mFetchParam)){
                    //fetch the same param, give up
                    Log.i(TAG, "add the same fetchParam, give up");
                    return;
                }
            }

            Log.i(TAG, "add new");
            mFetchRunnableList.add(runn);
            // Submission happens only when the list was empty before this add. Otherwise the new
            // runnable waits until runnableDone reaches it.
            if(1 == mFetchRunnableList.size()){
                Log.i(TAG, "send runnable to run");
                ThreadPoolManagerForMedia.getInstance().getPriorityExecutor().execute(mFetchRunnableList.get(0));
            }
        }
    }

    public static int getListSize()
    {
        synchronized(mSyncObject){
            return mFetchRunnableList.size();
        }
    }

    public static void remove(FetchMediaRunnable runn)
    {
        synchronized(mSyncObject){
            // The match is found by param equality, but the cancel message goes to runn's own
            // handler and runn itself is removed with List.remove(Object). The scan stops after
            // the first match.
            for(int i=0; i<mFetchRunnableList.size(); i++){
                final FetchMediaParam fetchParam = mFetchRunnableList.get(i).mFetchParam;
                if(fetchParam != null && fetchParam.equals(runn.mFetchParam)){
                    Message msg = new Message();
                    msg.what = FetchMediaRunnable.FETCH_CANCEL;
                    Bundle bd = new Bundle();
                    bd.putSerializable("Param", runn.mFetchParam);
                    msg.setData(bd);
                    runn.mHandler.sendMessage(msg);
                    mFetchRunnableList.remove(runn);
                    break;
                }
            }
        }
    }

    public static void removeSearch()
    {
        synchronized(mSyncObject){
            // Scans from the tail down to index 1, so the head, which may be running, is never
            // touched. Only the last entry with any of actor, title, director or pinyin set is
            // cancelled, then the loop breaks.
            for(int i = mFetchRunnableList.size()-1; i>=1; i--){
                final FetchMediaRunnable runn = mFetchRunnableList.get(i);
                if (runn.mFetchParam != null
                        && (runn.mFetchParam.actor != null
                          || runn.mFetchParam.title != null
                          || runn.mFetchParam.director != null
                          || runn.mFetchParam.pinyin != null)) {
                    Message msg = new Message();
                    msg.what = FetchMediaRunnable.FETCH_CANCEL;
                    Bundle bd = new Bundle();
                    bd.putSerializable("Param", runn.mFetchParam);
                    msg.setData(bd);
                    runn.mHandler.sendMessage(msg);
                    mFetchRunnableList.remove(runn);
                    break;
                }
            }
        }
    }

    /**
     * Notifies and removes every queued job, keeping the head job that may already be running.
     */
    public static void clearList()
    {
        synchronized(mSyncObject){
           Log.i(TAG, "clearList");
           int nSize = mFetchRunnableList.size();
           // Runs nSize times but always removes index 1. The size check stops removals once only
           // the head is left, so five entries end as one.
           for(int i=0; i<nSize; i++) {
               if(mFetchRunnableList.size() > 1) {
                   Message msg = new Message();
                   msg.what = FetchMediaRunnable.FETCH_CANCEL;
                   Bundle bd = new Bundle();
                   bd.putSerializable("Param", mFetchRunnableList.get(1).mFetchParam);
                   msg.setData(bd);
                   mFetchRunnableList.get(1).mHandler.sendMessage(msg);
                   mFetchRunnableList.remove(1);
               }
           }
        }
    }

    public static void runnableDone()
    {
        synchronized(mSyncObject){
            Log.i(TAG, "runnableDone");
            // Removes the finished head, then submits the new head if any remains. On an empty
            // list this does nothing.
            if(mFetchRunnableList.size() > 0){
                mFetchRunnableList.remove(0);
                if(mFetchRunnableList.size() > 0){
                    Log.i(TAG, "send runnable to run");
                    ThreadPoolManagerForMedia.getInstance().getPriorityExecutor().execute(mFetchRunnableList.get(0));
                }
            }
        }
    }

    public static void exit()
    {
        synchronized(mSyncObject){
            // Drops every entry without sending FETCH_CANCEL and without stopping a runnable that
            // is already executing.
            mFetchRunnableList.clear();
        }
    }


}
