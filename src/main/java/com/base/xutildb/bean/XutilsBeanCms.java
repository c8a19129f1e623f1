package com.base.xutildb.bean;

import com.telnozo.cms.media.MediaBean;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/** 这里要物理映射
 * 
 * 内容(CMS)收藏表，mid为主键
 *
 */
@Table(name="XutilsBeanCms")
public class XutilsBeanCms extends XutilsDbEntityBase implements Serializable{
	private static final long serialVersionUID = 1L;

	// 主键
	@Id(column="mid")
	public String mid = null;
	
	@Column(column="title")
	public String title = null;
	
	@Column(column="imgUrl")
	public String imgUrl = null;
	
	@Column(column="saveTime")
	public long saveTime = System.currentTimeMillis();
	
	public XutilsBeanCms(){
		
	}
	
	public XutilsBeanCms(MediaBean bean){
		this.mid = bean.getId();
		this.title = bean.getTitle();
		this.imgUrl = bean.getImgSmallUrl();
	}
}
