/*
 * Carries what a MediaTask fetched. doInBackground sets at most one field, the one matching the
 * task's target, and the other fields stay null.
 */
package com.telnozo.sdk.mediautil;

import com.telnozo.sdk.media.MediaBean;
import com.telnozo.sdk.media.MediaListBean;

import java.io.Serializable;
import java.util.List;

public class MediaResult implements Serializable
{

    private static final long serialVersionUID = 4263456809366527453L;

    public MediaBean mediaBean = null;

    public List<MediaBean> mediaList = null;

    public MediaListBean mediaListBean = null;

}
