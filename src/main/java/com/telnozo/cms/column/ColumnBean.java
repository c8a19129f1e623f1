/*
 * Serializable record for one column entry: its id, parent id (pid), title, images and URL, plus
 * several integer codes that select the menu style, list widget and position. The setters store
 * any int without checking it. up and comment are read back as booleans that are true only for the
 * value 1.
 */
package com.telnozo.cms.column;

import java.io.Serializable;

/**
 * 栏目表的数据单元结构
 * @see ColumnUtil
 * @see ColumnManager
 * @see ColumnAsyncTaskDoneListener
 * 
 */
public class ColumnBean implements Serializable
{
  /**
   * Fixed version id for Java serialization. Changing it makes instances serialized earlier
   * unreadable.
   */
  private static final long serialVersionUID = 2201380661454134827L;

  /**
   * These are the values for menuEnum. MENU_UNKNOWN (-1) is its default until setMenuEnum is
   * called.
   */
  public static final int MENU_UNKNOWN = -1;
  public static final int MENU_TV = 100;  // 电视
  public static final int MENU_RADIO = 110;  // 广播
  public static final int MENU_VOD = 200;  // 点播
  public static final int MENU_YAO = 11;//摇一摇
  public static final int MENU_CITY = 12;//同城
  public static final int MENU_MARKET = 700;//爆微
  public static final int MENU_MEISHI = 800;//美食
  public static final int MENU_HAS_BOTTOM = 900;//附近的人，发布 有底
  public static final int MENU_HAS_NULL = 1000;//有广告有栏目
  public static final int MENU_PERSONAL = 600;  // 个人中心
  public static final int MENU_HOME = 10;  // 首页
  public static final int MENU_NEWS_NO_COLUMNS = 300;//新闻没有栏目
  public static final int MENU_NEWS_WITH_COLUMNS = 400;//新闻有栏目
  public static final int MENU_NEWS_WEB = 500;//新闻，网页url形式
  public static final int MENU_NEWS_NO_BOTTOM = 810;//好无底的新闻样式
  /**
   * These are the values for listEnum, which is stored through setListEnum. The field's default of
   * -1 matches none of them.
   */
  public static final int WIDGET_LIST = 1;  // 列表控件
  public static final int WIDGET_BLOCK = 2;  // 块控件
  public static final int WIDGET_WEB = 3;//web 
  public static final int WIDGET_LIST_NO_IMG = 4;//文字列表
  public static final int WIDGET_LIST_AD = 5;//广告列表切换
  public static final int WIDGET_LIST_ACTIVE_AD = 6;//活动专区专用
  /**
   * These are the values for position. Its default of 0 equals POSITION_All.
   */
  public static final int POSITION_All = 0;  // 不定位
  public static final int POSITION_LEFT = 1;  // 定位在左侧
  public static final int POSITION_RIGHT = 2;  // 定位在右侧
  
  private String title = null;
  private int id = 0;
  /**
   * Parent column id. ColumnManager treats a pid of 0 as a top-level column.
   */
  private int pid = 0;
  private int type = 0;
  private String pic = null;
  private String icon = null;
  private int position = 0;
  private int menuEnum = MENU_UNKNOWN;
  private int listEnum = -1;
  /**
   * up and comment keep the raw int from their setters; isUp and isComment test it for exactly 1.
   */
  private int up = 0;
  private int comment = 0;
  private String url = null;

  //是否显示title  是否显示添加号  adstatus 
  public int istitle ;

  public int getIstitle()
  {
    return istitle;
  }

  public void setIstitle(int istitle)
  {
    this.istitle = istitle;
  }

  /**
   * Like istitle, this field is public, so it can be read or set directly as well as through its
   * accessors.
   */
  public int isshow;

  public int getIsshow()
  {
    return isshow;
  }

  public void setIsshow(int isshow)
  {
    this.isshow = isshow;
  }
  private int adstatus=0;

  public int getAdstatus()
  {
    return adstatus;
  }

  public void setAdstatus(int adstatus)
  {
    this.adstatus = adstatus;
  }

  public String getTitle()
  {
    return title;
  }
  
  public void setTitle(String title)
  {
    this.title = title;
  }
  
  public int getId()
  {
    return id;
  }
  
  public void setId(int id)
  {
    this.id = id;
  }
  
  public int getPid()
  {
    return pid;
  }
  
  public void setPid(int pid)
  {
    this.pid = pid;
  }
  
  public int getType()
  {
    return type;
  }
  
  public void setType(int type)
  {
    this.type = type;
  }
  
  public String getPic()
  {
    return pic;
  }
  
  public void setPic(String pic)
  {
    this.pic = pic;
  }
  
  public String getIcon()
  {
    return icon;
  }
  
  public void setIcon(String icon)
  {
    this.icon = icon;
  }
  
  public int getPosition()
  {
    return position;
  }
  
  public void setPosition(int position)
  {
    this.position = position;
  }
  
  /**
   * @return 菜单枚举
   */
  public int getMenuEnum()
  {
    return menuEnum;
  }
  
  /**
   * @param menu 菜单枚举
   */
  public void setMenuEnum(int menu)
  {
    this.menuEnum = menu;
  }
  
  public int getListEnum()
  {
    return listEnum;
  }
  
  public void setListEnum(int widget)
  {
    this.listEnum = widget;
  }
  
  public boolean isUp()
  {
    // Example: setUp(1) makes isUp true, while setUp(2) or setUp(-1) makes it false.
    return up == 1;  // 取1时支持点赞，否则不支持
  }
  
  public void setUp(int up)
  {
    this.up = up;
  }
  
  public boolean isComment()
  {
    // The same rule as isUp applies: only the value 1 counts, so 0, 2 or any other value gives
    // false.
    return comment == 1 ;  // 取1时支持评论，否则不支持
  }
  
  public void setComment(int comment)
  {
    this.comment = comment;
  }

  public String getUrl()
  {
    return url;
  }

  public void setUrl(String url)
  {
    this.url = url;
  }
}
