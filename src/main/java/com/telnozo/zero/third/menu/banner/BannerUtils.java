package com.telnozo.zero.third.menu.banner;

import com.telnozo.zero.third.menu.logic.MenuUtils;

public class BannerUtils {

    /**
     * 栏目的轮播广告，与AdUtil.getAds(cid)同一接口。失败时返回null
     */
    public static BannerEntry getMediaEntry(int cid) {
        return (BannerEntry) MenuUtils.get("/api/get_ads?cid=" + cid, BannerEntry.class);
    }
}
