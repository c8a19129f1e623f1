/*
 * Declares the callbacks a live-publishing flow uses to go back with an int argument or jump to a
 * page with a Bundle. It also reads and writes shared state: the media section type, publish type,
 * location, address text, video and icon paths, and a trailer WeLiveBean.
 */
package com.telnozo.tmain.interfaces;

import android.os.Bundle;

import com.telnozo.cms.media.MediaSectionType;
import com.telnozo.cms.media.WeLiveBean;

public interface IPushlishLiveListener {
	public void backPrecious(int vsec);
	
	public void jump(int toPage, Bundle bundle);
	
	public MediaSectionType getMediaSectionType();
	
	public void setMediaSectionType(MediaSectionType mediaSectionType);
	
	public int getPublishType();
	
	public double getLatitude();
	
	public double getLongitude();
	
	public String getAddrStr();
	
	public String getVideoPath();
	
	public String getIconPath();
	
	public void setIconPath(String iconPath);
	
	public WeLiveBean getTrailerBean();
	
	public void setTrailerBean(WeLiveBean bean);
	
	public void setAddStr(String str);
}
