/*
 * Runs one media query off the UI thread and reports its result to a listener. Each constructor
 * fills a subset of the public query fields and picks a target. doInBackground switches on that
 * target to call MediaManager.detail, get or getRelates, and wraps the reply in a MediaResult.
 * onPostExecute then calls the listener method for the same target. clone copies the query so the
 * same request can be run again, and equals compares the query fields and the listener.
 */
package com.telnozo.sdk.mediautil;

import android.os.AsyncTask;

import com.telnozo.sdk.media.MediaManager;
import com.telnozo.sdk.param.Parameter;

public class MediaTask extends AsyncTask<String, Integer, MediaResult>
{

    /**
     * Selects MediaManager.detail in doInBackground and doneDetail in onPostExecute.
     */
    public static final int TARGET_DETAIL           = 1;

    /**
     * Selects MediaManager.get and doneList; this is the default target.
     */
    public static final int TARGET_MEDIAS           = 2;

    /**
     * Selects MediaManager.getRelates and doneRelates.
     */
    public static final int TARGET_RELATES          = 3;

    /**
     * 监听类
     */
    public MediaAsyncTaskDoneListener listener   = null;

    /**
     * 获取的信息类别
     */
    public int target                            = TARGET_MEDIAS;

    /**
     * 获取的信息起始页面
     */
    public int pageIndex                         = 0;

    /**
     * 获取的页面大小
     */
    public int pageSize                          = 60;

    /**
     * 页数
     */
    public int pageCount                         = 1;

    /**
     * 总数
     */
    public int totalCount                        = -1;

    /**
     * 二级栏目ID
     */
    public int columnId                          = 0;

    /**
     * A meta data
     */
    public String meta                           = null;

    /**
     * B tag data
     */
    public String tag                            = null;

    /**
     * C category data
     */
    public String category                       = null;

    /**
     * D area data
     */
    public String area                           = null;

    /**
     * E letter data
     */
    public String pinyin                         = null;

    /**
     * F title data: search by title
     */
    public String title                          = null;

    /**
     * G actor data
     */
    public String actor                          = null;

    /**
     * G1 director data
     */
    public String director                       = null;

    /**
     * H year data
     */
    public String year                           = null;

    /**
     * I sort : the sort method
     */
    public String sort                           = "tag";

    /**
     * get detail media id
     */
    public String mediaId                        = null;

    /**
     * J provider : the id of the provider
     */
    public String provider                       = null;

    /**
     * K language
     */
    public String lang                           = Parameter.getLanguage();

    /**
     * L size of relates
     */
    public int relatesSize                       = 10;

    /**
     * Keeps all defaults: TARGET_MEDIAS, page 0 of size 60, sort "tag", column 0, and lang read
     * from Parameter.getLanguage() when the task is created.
     */
    public MediaTask(MediaAsyncTaskDoneListener listener) {
        this.listener = listener;
    }

    /**
     * 根据pageIndex 和columnId 获得分页列表,按照Chnlnum 排列
     *
     * @param listener
     * @param pageIndex
     * @param columnId
     */
    public MediaTask(MediaAsyncTaskDoneListener listener, int pageIndex, int columnId) {
        this.listener = listener;
        this.pageIndex = pageIndex;
        this.columnId = columnId;
        this.sort = "chnlnum";
        this.target = TARGET_MEDIAS;
    }

    /**
     * 根据pageIndex 和columnId 和Meta 获得分页列表
     *
     * @param listener
     * @param pageIndex
     * @param columnId
     * @param meta
     */
    public MediaTask(MediaAsyncTaskDoneListener listener, int pageIndex, int columnId, String meta) {
        // Unlike the (pageIndex, columnId) form, sort stays at its default "tag" here.
        this.listener = listener;
        this.pageIndex = pageIndex;
        this.columnId = columnId;
        this.meta = meta;
        this.target = TARGET_MEDIAS;
    }

    /**
     * 可以根据支持的参数制定筛选条件，并且可以设置页码和排列顺序
     *
     * @param listener
     * @param pageIndex
     * @param columnId
     * @param category
     * @param area
     * @param year
     * @param sort
     */
    public MediaTask(MediaAsyncTaskDoneListener listener, int pageIndex, int columnId,
                     String category, String area, String year, String sort) {
        this.listener = listener;
        this.pageIndex = pageIndex;
        this.columnId = columnId;
        this.category = category;
        this.area = area;
        this.year = year;
        this.sort = sort;
        this.target = TARGET_MEDIAS;
    }

    /**
     * 获取Detail
     *
     * @param listener
     * @param columnId
     * @param mediaId
     * @param pageIndex
     * @param pageSize
     * @param provider
     */
    public MediaTask(MediaAsyncTaskDoneListener listener, int columnId, String mediaId,
                     int pageIndex, int pageSize, String provider) {
        this.listener = listener;
        this.columnId = columnId;
        // For the detail target, pageIndex, pageSize and provider are passed to
        // MediaManager.detail together with columnId, mediaId and lang.
        this.mediaId = mediaId;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.provider = provider;
        this.target = TARGET_DETAIL;
    }

    /**
     * 根据meta、tag 和year 获得列表
     *
     * @param listener
     * @param columnId
     * @param meta
     * @param pageSize
     * @param tag
     * @param year
     */
    public MediaTask(MediaAsyncTaskDoneListener listener, int columnId, String meta, int pageSize,
            String tag, String year) {
        // pageIndex stays 0, so this form always asks for the first page.
        this.listener = listener;
        this.columnId = columnId;
        this.meta = meta;
        this.pageSize = pageSize;
        this.tag = tag;
        this.year = year;
        this.target = TARGET_MEDIAS;
    }

    /**
     * Only columnId, mediaId, relatesSize and lang reach MediaManager.getRelates; the paging
     * fields are ignored for this target.
     */
    public MediaTask(MediaAsyncTaskDoneListener listener, int columnId, String mediaId,
                     int relatesSize) {
        this.listener = listener;
        this.mediaId = mediaId;
        this.columnId = columnId;
        this.relatesSize = relatesSize;
        this.target = TARGET_RELATES;
    }

    /**
     * 拼音检索
     * @param listener
     * @param pageIndex
     * @param pinyin
     * @param title
     * @param actor
     * @param director
     */
    public MediaTask(MediaAsyncTaskDoneListener listener, int pageIndex, String pinyin, String title, String actor, String director) {
        // columnId stays 0 and pageSize stays 60; the search strings go to MediaManager.get
        // alongside the null filters.
        this.listener = listener;
        this.pageIndex = pageIndex;
        this.pinyin = pinyin;
        this.title = title;
        this.actor = actor;
        this.director = director;
        this.target = TARGET_MEDIAS;
    }



    /**
     * Builds a new AsyncTask, because one instance can only be executed once. pageIndex and
     * columnId are copied along with the other query fields.
     */
    @Override
    public MediaTask clone()
    {
        // The copy shares the same listener object, so the clone reports to the same callback.
        MediaTask task = new MediaTask(this.listener);
        task.actor = actor;
        task.area = area;
        task.category = category;
        task.director = director;
        task.meta = meta;
        task.pageIndex = pageIndex;
        task.columnId = columnId;
        task.pageSize = pageSize;
        task.pageCount = pageCount;
        task.totalCount = totalCount;
        task.pinyin = pinyin;
        task.sort = sort;
        task.tag = tag;
        task.title = title;
        task.year = year;
        // Overwrites the language that the constructor just read, so the clone keeps the original
        // task's language even if Parameter.getLanguage() has changed since.
        task.lang = lang;
        task.target = target;
        task.provider = provider;
        task.mediaId = mediaId;
        task.relatesSize = relatesSize;
        return task;
    }

    @Override
    public boolean equals(Object o)
    {
        // Returns false for null. String fields match when both are null or both are equal, and
        // the listener is compared with its own equals. Two tasks built by the same constructor
        // with the same arguments, listener and language compare equal.
        boolean result = false;
        if (null != o) {
            final MediaTask other = (MediaTask)o;
            if (this.pageCount == other.pageCount && this.pageIndex == other.pageIndex
                            && this.pageSize == other.pageSize && this.meta == other.meta
                            && this.totalCount == other.totalCount && this.columnId == other.columnId
                            && this.relatesSize == other.relatesSize
                            && (this.category == null && other.category == null || this.category != null
                                            && this.category.equals(other.category))
                            && (this.area == null && other.area == null || this.area != null
                                            && this.area.equals(other.area))
                            && (this.actor == null && other.actor == null || this.actor != null
                                            && this.actor.equals(other.actor))
                            && (this.director == null && other.director == null || this.director != null
                                            && this.director.equals(other.director))
                            && (this.pinyin == null && other.pinyin == null || this.pinyin != null
                                            && this.pinyin.equals(other.pinyin))
                            && (this.sort == null && other.sort == null || this.sort != null
                                            && this.sort.equals(other.sort))
                            && (this.year == null && other.year == null || this.year != null
                                            && this.year.equals(other.year))
                            && (this.tag == null && other.tag == null || this.tag != null
                                            && this.tag.equals(other.tag))
                            && (this.mediaId == null && other.mediaId == null || this.mediaId != null
                                            && this.mediaId.equals(other.mediaId))
                            && (this.title == null && other.title == null || this.title != null
                                            && this.title.equals(other.title))
                            && (this.lang == null && other.lang == null || this.lang != null
                                            && this.lang.equals(other.lang))

                            && (this.listener == null && other.listener == null || this.listener != null
                                            && this.listener.equals(other.listener))

            ) {
                result = true;
            }
        }
        return result;
    }

    @Override
    protected MediaResult doInBackground(String... params)
    {
        // The params varargs are not read; every input comes from the fields set before execute.
        // An unmatched target returns an empty MediaResult.
        MediaResult result = new MediaResult();
        // Runs on the AsyncTask worker thread, so these MediaManager calls may block without
        // holding up the UI thread.
        switch (this.target) {
            case TARGET_DETAIL:
                result.mediaBean = MediaManager.detail(columnId, mediaId, pageIndex, pageSize,
                                provider, lang);
                break;
            case TARGET_MEDIAS:

                result.mediaListBean = MediaManager.get(columnId, meta, category, area, tag, year,
                                title, pinyin,actor,director,sort, pageIndex, pageSize, lang);
                break;
            case TARGET_RELATES:
                result.mediaList = MediaManager.getRelates(columnId, mediaId, relatesSize, lang);
                break;
            default:
                break;
        }

        return result;
    }

    @Override
    protected void onPostExecute(MediaResult result)
    {
        // Runs on the UI thread. With no listener the result is discarded, and an unmatched target
        // produces no callback.
        if (null != listener) {
            switch (this.target) {
                case TARGET_DETAIL:
                    // A null result is still reported, as a null value, so the listener always
                    // hears back for a known target.
                    if (null == result) {
                        listener.doneDetail(null, this);
                    } else {
                        listener.doneDetail(result.mediaBean, this);
                    }
                    break;
                case TARGET_MEDIAS:
                    if (null == result) {
                        listener.doneList(null, this);
                    } else {
                        listener.doneList(result.mediaListBean, this);
                    }
                    break;
                case TARGET_RELATES:
                    if (null == result) {
                        listener.doneRelates(null, this);
                    } else {
                        listener.doneRelates(result.mediaList, this);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
