/*
 * Models the news home response in three levels: the response holds named sections, each section
 * holds a list of entries, and each entry carries one article's fields. Entries also carry
 * activity, vote and tag-map extras. All nested classes are inner rather than static, so each
 * object points back to its container.
 */
package com.telnozo.zero.third.menu.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 资讯首页数据返回的model
 */
public class NewsSpecialEntry implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * 返回码code，0表示成功
     */
    public int code;

    public List<NewsSpecialItem> list = new ArrayList<NewsSpecialItem>();

    public class NewsSpecialItem implements Serializable {
        private static final long serialVersionUID = 1L;

        public String name;

        /**
         * Unlike list above, item has no initializer and stays null when not set.
         */
        public List<Entry> item;

        /**
         * Each Entry refers to its enclosing section, so serializing an entry on its own also
         * writes that section and the response holding it.
         */
        public class Entry implements Serializable {
            private static final long serialVersionUID = 1L;

            //            用来区分类型，1：正常新闻，   7：头条，8：正常新闻(大图在左边 小图在右边); 7：头条，;
//            																								 1：正常新闻
            public int type;
            public String video;

            public String tag;
            public int tagtype;

            public long createtime;
            public int commentcount;
            public String source;
            public String address;//城市
            public String url;
            public String mid;
            public String title;
            public String desc;
            public String shareurl;
            public String pics;
            public int assistcount;
            public String tel;

            public int cid;


            /**
             * May be null, as it has no initializer.
             */
            public List<ImageExtraEntry> imgextra;
            public int clickcount;

            public String author;

            public int pwidth;
            public int pheight;

            //详情页中的分享标题
            public String subtitle;
            //专题链接
            public String link;

            //投票结果
            public String votes;

            //-----------活动的资讯样式新加的字段---------
            public String activityaddress;//活动的地址
            public long activitystime;//活动开始时间
            public long activityetime;//活动结束时间
            public int activitytype;//活动类型
            public int activityonline;//是否可以报名

            public int pvcount;//累计浏览人数

            //--------------- 标签map样式新加的字段-------
            public int price;    //美食价格信息
            public int score;  //评论评分
        }

        /**
         * A distinct type from MediaItemEntry.ImageExtraEntry despite the same two fields, so
         * values cannot be assigned between them without copying.
         */
        public class ImageExtraEntry implements Serializable {
            private static final long serialVersionUID = 1L;
            public String src;
            public String _id;
        }
    }
}
