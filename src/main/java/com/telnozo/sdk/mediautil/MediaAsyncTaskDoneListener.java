/*
 * Callback for MediaTask results, with one method per target kind; each method also receives the
 * task that produced the result.
 */
package com.telnozo.sdk.mediautil;

import com.telnozo.sdk.media.MediaBean;
import com.telnozo.sdk.media.MediaListBean;

import java.util.List;

public interface MediaAsyncTaskDoneListener {

    public void doneDetail(MediaBean detail, MediaTask task);


    public void doneList(MediaListBean list, MediaTask task);

    public void doneRelates(List<MediaBean> relateList, MediaTask task);

}
