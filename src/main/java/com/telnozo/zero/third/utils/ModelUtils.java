package com.telnozo.zero.third.utils;

import com.telnozo.cms.column.ColumnBean;
import com.telnozo.cms.media.MediaBean;
import com.telnozo.cms.menu.MenuBean;
import com.telnozo.zero.third.menu.model.ColumnItemEntry;
import com.telnozo.zero.third.menu.model.MediaItemEntry;
import com.telnozo.zero.third.menu.model.NewsSpecialEntry;

/**
 * 新菜单模型(menu.model)与CMS模型(cms.*)之间的转换。参数为null时返回null
 */
public class ModelUtils {

	public static ColumnBean getCMSColumnBean(ColumnItemEntry entry) {
		if (entry == null) {
			return null;
		}
		ColumnBean bean = new ColumnBean();
		bean.setId(entry.cid);
		bean.setPid(entry.pid);
		bean.setTitle(entry.name);
		bean.setPic(entry.pics);
		bean.setIcon(entry.icon);
		bean.setUrl(entry.url);
		bean.setPosition(entry.position);
		bean.setMenuEnum(entry.menutype);
		bean.setListEnum(entry.listtype);
		bean.setUp(entry.upstatus);
		int comment = 0;
		try {
			comment = Integer.parseInt(entry.commentstatus);
		} catch (Exception e) {
		}
		bean.setComment(comment);
		bean.setAdstatus(entry.adstatus);
		bean.setIstitle(entry.istitle);
		bean.setIsshow(entry.isshow);
		return bean;
	}

	public static ColumnItemEntry getColumnItemEntry(MenuBean menuBean) {
		if (menuBean == null) {
			return null;
		}
		ColumnItemEntry entry = new ColumnItemEntry();
		entry.name = menuBean.title;
		entry.pics = menuBean.pic;
		entry.icon = menuBean.icon;
		entry.url = menuBean.url;
		entry.cid = menuBean.cid;
		entry.pid = menuBean.pid;
		entry.position = menuBean.position;
		entry.menutype = menuBean.menutype;
		entry.listtype = menuBean.listtype;
		entry.upstatus = menuBean.upstatus;
		entry.commentstatus = String.valueOf(menuBean.commentstatus);
		entry.adstatus = menuBean.adstatus;
		return entry;
	}

	public static MediaBean getCMSMeidaBean(MediaItemEntry entry) {
		if (entry == null) {
			return null;
		}
		MediaBean bean = new MediaBean();
		bean.setId(entry.mid);
		bean.setTitle(entry.title);
		bean.setType(entry.type);
		bean.setDesc(entry.desc);
		bean.setUrl(entry.url);
		bean.setShareUrl(entry.shareurl);
		bean.setVideo(entry.video);
		bean.setTel(entry.tel);
		bean.setSource(entry.source);
		bean.setAuthor(entry.author);
		bean.setCreateTime(entry.createtime);
		bean.setColumnId(entry.cid);
		bean.setCommentCount(entry.commentcount);
		bean.setClickCount(entry.clickcount);
		bean.setAssistCount(entry.assistcount);
		bean.setImgSmallUrl(entry.pics);
		bean.setImgMiddleUrl(entry.pics);
		bean.setImgBigUrl(entry.pics);
		bean.setActivityaddress(entry.activityaddress);
		bean.tag = entry.tag;
		return bean;
	}

	public static MediaItemEntry getMediaItemEntry(MediaBean bean) {
		if (bean == null) {
			return null;
		}
		MediaItemEntry entry = new MediaItemEntry();
		entry.mid = bean.getId();
		entry.title = bean.getTitle();
		entry.type = bean.getType();
		entry.desc = bean.getDesc();
		entry.url = bean.getUrl();
		entry.shareurl = bean.getShareUrl();
		entry.video = bean.getVideo();
		entry.createtime = bean.getCreateTime();
		entry.cid = bean.getColumnId();
		entry.commentcount = bean.getCommentCount();
		entry.clickcount = bean.getClickCount();
		entry.pics = bean.getImgSmallUrl();
		entry.activityaddress = bean.getActivityaddress();
		entry.tag = bean.tag;
		return entry;
	}

	public static MediaItemEntry getMediaItemEntry(NewsSpecialEntry.NewsSpecialItem.Entry item) {
		if (item == null) {
			return null;
		}
		MediaItemEntry entry = new MediaItemEntry();
		entry.mid = item.mid;
		entry.title = item.title;
		entry.pics = item.pics;
		entry.video = item.video;
		entry.createtime = item.createtime;
		entry.cid = item.cid;
		entry.url = item.url;
		entry.type = item.type;
		entry.source = item.source;
		entry.shareurl = item.shareurl;
		entry.desc = item.desc;
		entry.author = item.author;
		entry.clickcount = item.clickcount;
		entry.assistcount = item.assistcount;
		entry.commentcount = item.commentcount;
		entry.address = item.address;
		entry.tel = item.tel;
		entry.price = item.price;
		entry.score = item.score;
		entry.pwidth = item.pwidth;
		entry.pheight = item.pheight;
		entry.activityaddress = item.activityaddress;
		entry.tag = item.tag;
		entry.tagtype = item.tagtype;
		return entry;
	}
}
