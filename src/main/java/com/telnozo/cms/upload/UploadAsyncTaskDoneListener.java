/*
 * Callback that receives the upload list, or null, from UploadTask.
 */
package com.telnozo.cms.upload;

import java.util.ArrayList;

public interface UploadAsyncTaskDoneListener {
    void done(ArrayList<UploadBean> result);
}
