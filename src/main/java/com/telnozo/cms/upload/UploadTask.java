/*
 * Fetches the upload list through UploadUtil.getUploads on a background thread and passes the
 * result to the listener on the main thread. The result is null on any failure.
 */
package com.telnozo.cms.upload;

import android.os.AsyncTask;

import java.util.ArrayList;

public class UploadTask extends AsyncTask<String, Integer, ArrayList<UploadBean>> {

    private UploadAsyncTaskDoneListener listener = null;

    public UploadTask(UploadAsyncTaskDoneListener listener) {
        this.listener = listener;
    }

    @Override
    protected ArrayList<UploadBean> doInBackground(String... str) {
        ArrayList<UploadBean> li = null;
        try {
            // Reads only str[0], so execute needs at least one argument.
            li = UploadUtil.getUploads(str[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return li;
    }

    @Override
    protected void onPostExecute(ArrayList<UploadBean> result) {
        if (listener != null) {
            // Null results are passed on too, so listeners must handle them.
            listener.done(result);
        }
    }
}
