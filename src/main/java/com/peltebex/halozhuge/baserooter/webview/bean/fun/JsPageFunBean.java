/*
 * Serializable data holder for page commands: a page key to open with string parameters, an event
 * key to send with its own parameters, a close_page string and a get_token_region string. The
 * constants are the page and event keys defined for it.
 */
package com.peltebex.halozhuge.baserooter.webview.bean.fun;

import java.io.Serializable;
import java.util.Map;

/**
 * 用户信息功能 bean
 */

public class JsPageFunBean implements Serializable{

    public static final String HALO_PAGE_LOGIN = "halo_page_login";  //登录页面
    public static final String HALO_PAGE_FAQ = "halo_page_faq";  //常见问题
    public static final String HALO_PAGE_SUBMIT_FAQ = "halo_page_submit_faq";  //提交问题
    public static final String HALO_PAGE_HOTELLIST = "halo_page_hotellist";  //酒店列表
    public static final String HALO_PAGE_HOTELDETAIL = "halo_page_hoteldetail";  //酒店详情
    public static final String HALO_PRODUCT_DETAIL = "halo_page_productdetail";  //产品详情
    public static final String HALO_PAGE_SETTING = "halo_page_setting";  //系统设置
    public static final String HALO_PAGE_VERCARD = "halo_page_vercard";  //编辑名片
    public static final String HALO_EVENT_COLLECTION_CHANGE = "halo_event_collection_change";  //收藏改变
    /**
     * Only event constant here without a label comment; like the others, its value is the key text
     * itself.
     */
    public static final String HALO_EVENT_OPDETAIL_CHANGE = "halo_event_opdetail_change";

    public String get_token_region;

    public String goto_page;
    /**
     * Parameters for goto_page, kept apart from send_event_params so a page request and an event
     * can be carried in one bean.
     */
    public Map<String,String> goto_page_params;

    public String send_event;
    public Map<String,String> send_event_params;
    public String close_page;
}
