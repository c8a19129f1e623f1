/*
 * Serializable holder for one ad entry: a title, an image, a link, a type code, and an optional
 * MenuBean or MediaItemEntry that the type may need. All fields are public. The constructor copies
 * its arguments in without checking them.
 */
package com.telnozo.cms.ad;

import com.telnozo.cms.menu.MenuBean;
import com.telnozo.zero.third.menu.model.MediaItemEntry;

import java.io.Serializable;

public class AdBean implements Serializable
{
  @SuppressWarnings("unused")
  private static final long serialVersionUID = 105005107529557221L;
  
  public String title = null;
  public String img = null;
  public String url = null;
  public String newsUrl = null;
  public int type = TYPE_UNKNOWN;
  
  public MenuBean menuBean = null;
  
  /**
   * These are the values for type. Any other int is stored as given, and 0 (TYPE_UNKNOWN) is the
   * default.
   */
  public static final int TYPE_UNKNOWN = 0;  // 未知类型
  public static final int TYPE_WEB = 1;  // 打开web页面
  public static final int TYPE_MENU = 2;  // 切换菜单
  public static final int TYPE_DETAIL = 3;  // 详细信息
  public static final int TYPE_News_DETAIL = 4  ; //新闻详情
  public MediaItemEntry mediaitem = null;  // 详细信息
  public AdBean(String title, String img, String url, int type, MenuBean menuBean, MediaItemEntry mediaitem)
  {
    this.title = title;
    this.img = img;
    this.type = type;
    this.url = url;
    this.newsUrl=newsUrl;
    this.menuBean = menuBean;
    this.mediaitem = mediaitem;
  }
}
