package com.telnozo.zero.third.menu.model;

public interface MenuType {
    /**
     * 用来判断CM是否有评论的字段
     */
    int COMMENT_ENABLE = 1; // 有评论
    /**
     * This has the same value as COMMENT_ENABLE but is checked against a different field,
     * upstatus.
     */
    int UPLOAD_ENABLE = 1; // 可以提交报料

	String PARAMS_MENU_TYPE = "params_menu_type";
	String PARAMS_MENU_MEDIA_TYPE = "params_menu_media_type";

    /**
     * 菜单类型
     */
    int MENU_UNKNOWN = -1;// 未身份的类型

    /**
     * 设置为用户首页的ID
     */
    int ID_HOME = -9992;
    /**
     * The negative IDs cannot collide with the positive cid values of server columns.
     */
    int ID_CITY = -9993;
    int ID_YAO = -9991;

    /**
     * Menu type codes. Because several groups share this one int space, each new value must stay
     * unique.
     */
    int MENU_HOME = 10;// 首页
    int MENU_YAO  = 11; //摇民
    int MENU_CITY = 12;
    int MENU_SCAN = 13;

    int MENU_TV = 100;// 电视
    int MENU_VOD = 200;// 云南I点播
    int MENU_PERSONAL = 600;// 个人中心
    int MENU_RADIO = 110;// 广播
    int MENU_MARKET = 700;// 我要逛街
    int MENU_MEISHI = 800;// 我要吃饭
    int MENU_NEWS_NO_BOTTOM = 810;//甲方通用资讯首页(无底部tab)
    int MENU_HAS_BOTTOM = 900;// 有底部tabs的栏目

    int MENU_NEWS_NO_COLUMNS = 300;// 甲方通用资讯首页
    int MENU_NEWS_WITH_COLUMNS = 400; // 主页顶部有频道栏目
    int MENU_NEWS_WEB = 500; // 加载网页

    int MENU_HAS_NULL = 1000;// 默认赋值为它，就是什么也没有发生

    // 首页栏目的种类
    // 资讯首页
    int MenuTypeNewsHome = 1100;
    // 服务
    int MenuTypeService = 1200;
    // 发现
    int MenuTypeDiscovery = 1300;
    int MenuTypeNiZhiHome = 1500;

    int MenuTypeBusiness = 210;

    //资讯首页的栏目的key
    int CID_MENU_HEADLINE = 20000;//头条
    int CID_MENU_LOTTERY = 21000;//彩票
    int CID_MENU_IMAGE = 22000; // 图片专ITM用

	//栏目显示类型，1：列表方式，2：区块方式，3：网页方式
	int WIDGET_LIST = 1;//列表方式
	int WIDGET_BLOCK = 2;//区块方式
	int WIDGET_WEB = 3;//网页方式

    //栏目显示位置
    int POSITION_All = 0;//中间
    int POSITION_LEFT = 1;//左侧
    int POSITION_RIGHT = 2;//右侧
}
