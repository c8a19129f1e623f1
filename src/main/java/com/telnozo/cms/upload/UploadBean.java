/*
 * A Serializable record for one upload parsed from the uploads list API; type is compared with
 * TYPE_IMAGE or TYPE_VIDEO.
 */
package com.telnozo.cms.upload;

import java.io.Serializable;

public class UploadBean implements Serializable {
    private static final long serialVersionUID = 2488146605608600810L;
    
    public final static int TYPE_IMAGE = 1;
    public final static int TYPE_VIDEO = 2;
    
    public String title = null;
    public String video = null;
    public String pic = null;
    public String content = null;
    public int type = 0;
    public String _id;
    public long createTime = 0;
    /**
     * _id and video are not set here; the parser assigns them after construction, video only for
     * video entries.
     */
    public UploadBean(String title,String pic,String content,int type,long createTime){
        this.title = title;
        this.pic = pic;
        this.content = content;
        this.type = type;
        this.createTime = createTime;
    }
}
