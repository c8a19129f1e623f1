/*
 * Holds one media item: article fields, counts, activity details such as price, address, tel and
 * score, and picture size in pwidth and pheight. Fields without an initializer start as null for
 * objects and 0 for numbers.
 */
package com.telnozo.zero.third.menu.model;

import java.io.Serializable;
import java.util.List;

public class MediaItemEntry implements Serializable {
    private static final long serialVersionUID = 1L;

    public String mid;
    public String title;
    public String pics;
    public String video;
    public long createtime;
    public int cid;
    public String url;
    public int type;
    public String source;
    public String shareurl;
    /**
     * Has no initializer, so it is null until set; callers must check it before iterating.
     */
    public List<ImageExtraEntry> imgextra;
    public String desc;
    public String author;
    public int clickcount;
    public int assistcount;
    public int commentcount;

    public String members;//活动
    public int price;//活动价格
    public String address;//地址
    public String tel;//电话
    public int score;//评分
    public int pwidth;//图宽度
    public int pheight;//图高度

	public String activityaddress;

    public String tag;
    public int tagtype;

    public MediaItemEntry() {

    }

    /**
     * Sets fields such as mid, title, price and url from the arguments of the same name; imgextra,
     * pwidth, pheight and activityaddress have no parameter and stay null or 0.
     */
    public MediaItemEntry(String _id,
                          String mid,
                          String title,
                          String pics,
                          String members,
                          int price, int score, String address, String tel, int type,
                          int assistcount, int clickcount,
                          int commentcount, long createtime,
                          String author, String source, String video, String desc, int cid, String url, String shareurl) {
        this.mid = mid;
        this.title = title;
        this.pics = pics;
        this.tagtype = tagtype;
        this.tag = tag;

        this.members = members;
        this.price = price;
        this.score = score;
        this.address = address;
        this.tel = tel;


        this.type = type;


        this.assistcount = assistcount;
        this.clickcount = clickcount;
        this.commentcount = commentcount;
        this.createtime = createtime;

        this.author = author;
        this.source = source;

        this.video = video;
        this.desc = desc;

        this.cid = cid;
        this.url = url;
        this.shareurl = shareurl;
    }

    /**
     * As a non-static inner class, each instance keeps a hidden reference to its enclosing
     * MediaItemEntry, so serializing one also writes that item.
     */
    public class ImageExtraEntry implements Serializable {
        private static final long serialVersionUID = 1L;

        public String _id;
        public String src;
    }
}
