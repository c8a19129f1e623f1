/*
 * Serializable holder for a banner response: a result code and a list of banner items. The list
 * starts empty, so items can be appended without a null check. Each item has image and link
 * strings, a title, an adtype meant to match one of the TYPE_* constants, and an optional menu or
 * media entry.
 */
package com.telnozo.zero.third.menu.banner;

import com.telnozo.zero.third.menu.model.ColumnItemEntry;
import com.telnozo.zero.third.menu.model.MediaItemEntry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BannerEntry implements Serializable {
    private static final long serialVersionUID = 1L;
    public int code;
    public List<BannerItemEntry> list;

    public BannerEntry() {
        list = new ArrayList<BannerItemEntry>();
    }

    /**
     * Because this is an inner, non-static class, each item holds a reference to its enclosing
     * BannerEntry and must be created through one. Serializing an item also writes that enclosing
     * BannerEntry.
     */
    public class BannerItemEntry implements Serializable {
        private static final long serialVersionUID = 1L;
        public final static int TYPE_UNKNOWN = 0;
        public final static int TYPE_WEB = 1;
        public final static int TYPE_MENU = 2;
        public final static int TYPE_DETAIL = 3;
        public String adimg;
        public String adurl;
        /**
         * Nothing in this class limits adtype to the four TYPE_* values, so readers should handle
         * any other number.
         */
        public int adtype;
        public ColumnItemEntry menuitem;
        public MediaItemEntry mediaitem;
        public String title;
    }
}
