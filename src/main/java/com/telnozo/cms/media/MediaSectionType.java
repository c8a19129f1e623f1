/*
 * Serializable record of a media section: id, name, subject, type code, publish time, description
 * and show flag. _id starts as an empty string.
 */
package com.telnozo.cms.media;

import java.io.Serializable;

public class MediaSectionType implements Serializable {
	private static final long serialVersionUID = 1L;

	public String _id = "";
	public String name;
 

	public String subject;  
	public int type;
	 

	public long publishTime;

	public String desc;
	public String isShow;
  
 
}
