/*
 * Serializable, cloneable key for one media list request, made of paging values, a column and a
 * set of string filters. Each constructor fills a different subset and leaves the rest at their
 * defaults. clone copies all fifteen fields and equals compares all fifteen, with null strings
 * matching only null.
 */
package com.telnozo.sdk.mediautil;

import java.io.Serializable;

public class FetchMediaParam implements Serializable, Cloneable {

    private static final long serialVersionUID = -4952101866663181553L;
    public int pageIndex = 0;
    /**
     * Page size stays 50 unless the five-argument column form sets it.
     */
    public int pageSize = 50;
    public int pageCount = 1;
    public int totalCount = -1;
    public int columnId = 0;
    public String meta = null;
    public String tag = null;
    public String category = null;
    public String area = null;
    public String pinyin = null;
    public String title = null;
    public String actor = null;
    public String director = null;
    public String year = null;
    /**
     * Default for constructors that do not set sort; the two-argument one replaces it with
     * "chnlnum" and the six-argument one with its argument.
     */
    public String sort = "tag";

    public FetchMediaParam(int pageIndex, int columnId) {
        this.pageIndex = pageIndex;
        this.columnId = columnId;
        this.sort = "chnlnum";
    }

    public FetchMediaParam(int pageIndex, int columnId, String meta) {
        this.pageIndex = pageIndex;
        this.columnId = columnId;
        this.meta = meta;
    }

    public FetchMediaParam(int pageIndex, int columnId, String category, String area, String year, String sort) {
        this.pageIndex = pageIndex;
        this.columnId = columnId;
        this.category = category;
        this.area = area;
        this.year = year;
        this.sort = sort;
    }

    /**
     * pageIndex stays 0 here, and sort stays "tag".
     */
    public FetchMediaParam(int columnId, String meta, int pageSize, String tag, String year) {
        this.columnId = columnId;
        this.meta = meta;
        this.pageSize = pageSize;
        this.tag = tag;
        this.year = year;
    }

    /**
     * columnId stays 0 and sort stays "tag".
     */
    public FetchMediaParam(int pageIndex, String pinyin, String title, String actor, String director) {
        this.pageIndex = pageIndex;
        this.pinyin = pinyin;
        this.title = title;
        this.actor = actor;
        this.director = director;
    }

    @Override
    public FetchMediaParam clone() {
        // The two-argument constructor sets sort to "chnlnum", so sort must be copied afterwards,
        // as below, to keep this object's value.
        FetchMediaParam ret = new FetchMediaParam(pageIndex, columnId);
        ret.actor = actor;
        ret.area = area;
        ret.category = category;
        ret.director = director;
        ret.meta = meta;
        ret.pageSize = pageSize;
        ret.pageCount = pageCount;
        // pageCount and totalCount are copied too, though no constructor sets them.
        ret.totalCount = totalCount;
        ret.pinyin = pinyin;
        ret.sort = sort;
        ret.tag = tag;
        ret.title = title;
        ret.year = year;

        return ret;
    }

    @Override
    public boolean equals(Object o) {
        boolean ret = false;

        if (null != o) {
            // Cast without a type check, so an object of another class throws ClassCastException.
            FetchMediaParam param = (FetchMediaParam) o;

            // Example: two params differing only in totalCount, -1 against 120, are unequal, so
            // they count as different requests wherever equals is used.
            if (pageCount == param.pageCount && pageIndex == param.pageIndex && pageSize == param.pageSize
                    && (null != meta || null == param.meta) && (null == meta || meta.equals(param.meta))
                    && totalCount == param.totalCount && columnId == param.columnId && (null != category || null == param.category)
                    && (null == category || category.equals(param.category)) && (null != area || null == param.area)
                    && (null == area || area.equals(param.area)) && (null != actor || null == param.actor)
                    && (null == actor || actor.equals(param.actor)) && (null != director || null == param.director)
                    && (null == director || director.equals(param.director)) && (null != pinyin || null == param.pinyin)
                    && (null == pinyin || pinyin.equals(param.pinyin)) && (null != sort || null == param.sort)
                    && (null == sort || sort.equals(param.sort)) && (null != year || null == param.year)
                    && (null == year || year.equals(param.year)) && (null != tag || null == param.tag)
                    && (null == tag || tag.equals(param.tag)) && (null != title || null == param.title)
                    && (null == title || title.equals(param.title))) {
                ret = true;
            }
        }

        return ret;
    }
}
