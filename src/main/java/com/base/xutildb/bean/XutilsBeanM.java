/*
 * Maps one media record to the XutilsBeanM table for the xUtils database layer, which reads and
 * writes the public annotated fields. The table's unique index is created right after the table
 * and spans all nine columns, so it constrains the whole combination of values, while mid alone is
 * the primary key. Constructors fill the fields either directly or from a MediaBean, whose id,
 * meta, title, column id and thumbnail become mid, meta, title, columnId and imgUrl.
 */
package com.base.xutildb.bean;

import com.telnozo.sdk.media.MediaBean;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/** 这里要物理映射
 * 
 * 媒体记录表，mid为主键
 *
 */
@Table(name="XutilsBeanM", execAfterTableCreated="CREATE UNIQUE INDEX index_mid ON XutilsBeanM(mid,title,serial,duration,lastPos,"
		+ "meta,columnId,imgUrl,saveTime)")
public class XutilsBeanM extends XutilsDbEntityBase implements Serializable{
	private static final long serialVersionUID = 1092157257237636160L;

	// 主键
	@Id(column="mid")
	public String mid = null;
	
	@Column(column="meta")
	public int meta = 1; // 默认1
	
	@Column(column="title")
	public String title = null;
	
	@Column(column="columnId")
	public int columnId = 0;
	
	@Column(column="imgUrl")
	public String imgUrl = null;
	
	/**
	 * Defaults to the moment the object is built, unless a constructor caller or the database
	 * layer sets it afterwards.
	 */
	@Column(column="saveTime")
	public long saveTime = System.currentTimeMillis();
	
	@Column(column="serial")
	public long serial = 0;
	
	@Column(column="duration")
	public int duration = 0;
	
	@Column(column="lastPos")
	public int lastPos = 0;
	
	public XutilsBeanM(){
		
	}
	
	/**
	 * Leaves serial, duration and lastPos at 0, so a record built here carries no playback
	 * position.
	 */
	public XutilsBeanM(String mid,int meta,String title,int columnId,String imgUrl){
		this.mid = mid;
		this.title = title;
		this.meta = meta;
		this.columnId = columnId;
		this.imgUrl = imgUrl;
	}
	
	/**
	 * The int serial is widened to the long field.
	 */
	public XutilsBeanM(String mid,int meta,String title,int columnId,String imgUrl, int serial, int duration, int lastPos){
		this.mid = mid;
		this.title = title;
		this.meta = meta;
		this.serial = serial;
		this.columnId = columnId;
		this.imgUrl = imgUrl;
		this.lastPos = lastPos;
		this.duration = duration;
	}
	
	public XutilsBeanM(MediaBean bean, int serial, int duration, int lastPos){
		this(bean.getId(), bean.getMeta(), bean.getTitle(), bean.getColumnId(), bean.getThumbnail(), serial, duration, lastPos);
	}
	
	/**
	 * Delegates to the five-argument constructor, so the playback fields stay 0.
	 */
	public XutilsBeanM(MediaBean bean){
		this(bean.getId(), bean.getMeta(), bean.getTitle(), bean.getColumnId(), bean.getThumbnail());
	}
	
	
	
}
