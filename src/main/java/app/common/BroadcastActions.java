/*
 * Defines the action strings for Intent broadcasts passed between screens, plus one extra key and
 * two receiver class names. Senders and receivers match actions as exact strings, so a value must
 * stay identical on both sides. Editing only one side silently stops delivery. Only constants are
 * declared here.
 */
package app.common;

public class BroadcastActions {

    /**
     * Most actions begin with ACTION_PREFIX. For example, ACTION_DAILY_SIGN_CHANGED is that prefix
     * followed by daily_sign_changed.
     */
    public static final String ACTION_DAILY_SIGN_CHANGED = "halo_wedqq_daily_sign_changed";
    public static final String ACTION_REFRESH_ADDRESS_LIST = "halo_wedqq_refresh_address_list";
    public static final String ACTION_REFRESH_CHOOSE_ADDRESS_LIST = "halo_wedqq_refresh_choose_address_list";
    public static final String ACTION_REFRESH_WRITE_ORDER_HEAD_TITLE = "halo_wedqq_refresh_write_order_head_title";
    public static final String ACTION_SHOP_LIST_CHANGED = "halo_wedqq_shop_list_is_changed";
    public static final String ACTION_ORDER_LIST_CHANGED = "halo_wedqq_order_list_is_changed";
    public static final String ACTION_ORDER_DETAIL_CHANGED = "halo_wedqq_order_detail_is_changed";
    public static final String ACTION_CAR_CHANGED = "halo_wedqq_car_is_changed";
    public static final String ACTION_GOOD_PAY_SUCCESS = "halo_wedqq_good_pay_success";
    public static final String ACTION_GOOD_PAY_FAILED = "halo_wedqq_good_pay_failed";
    public static final String ACTION_ENTIRE_ORDER_LIST_CHANGED = "halo_wedqq_entire_order_list_is_changed";
    public static final String ACTION_CHANGE_CITY = "halo_wedqq_change_city";

    /**
     * These two lack ACTION_PREFIX, as do the comment, login, invitation and personal comment
     * actions below. A check that filters broadcasts by that prefix will not match them.
     */
    public static final String ACTION_PAY_SUCCESS = "pay_success";
    public static final String ACTION_PAY_FAILED = "pay_failed";

    /**
     * This is the shared leading text of the prefixed actions. Changing it does not change those
     * actions, because each one is written out in full.
     */
    public static final String ACTION_PREFIX = "halo_wedqq_";
    /**
     * This is the name of an Intent extra, not an action name.
     */
    public static final String KEY_RESULT = "result";

    public static final String ACTION_COMMENT_MERCHANT_APP = "comment_halo_merchant_app";
    /**
     * This holds a fully qualified class name rather than an action, and sits beside the action of
     * its group. If that receiver class is renamed, it no longer matches this text.
     */
    public static final String RECEIVER_CHECK_COMMENT = "com.peltebex.halomerchant.receiver.CheckCommentBroadcastReceiver";

    public static final String ACTION_LOGIN_MERCHANT_APP = "login_halo_merchant_app";
    /**
     * This has the same form as RECEIVER_CHECK_COMMENT: a class name string grouped with the login
     * action above it.
     */
    public static final String RECEIVER_CHECK_NEED_LOGIN = "com.peltebex.halomerchant.receiver.CheckNeedLoginBroadcastReceiver";

    public static final String ACTION_LOGIN_SUCCESS = "halo_wedqq_login_success";
    public static final String ACTION_EXIT_LOGIN_SUCCESS = "halo_wedqq_exit_login_success";
    public static final String ACTION_ICON_CHANGE_SUCCESS = "halo_wedqq_icon_change_success";
    public static final String ACTION_CHANGE_HORIZONTAL = "halo_wedqq_change_horiziontal";
    public static final String ACTION_USER_INFO_CHANGED="invitation_user_info_is_changed";
    public static final String ACTION_INVITATION_PAGE_INFO_CHANGED = "invitation_card_page_info_is_changed";
    public static final String ACTION_CHOOSE_TIME = "halo_wedqq_choose_time";
    public static final String ACTION_REFRESH_ORDER_PLAN_DETAIL = "halo_wedqq_need_refresh_order_plan_detail";
    public static final String ACTION_SEAT_CHANGED = "halo_wedqq_seat_changed";

    public static final String ACTION_REFRESH_PERSONAL_COMMENT = "refresh_personal_comment";
    public static final String ACTION_REFRESH_PERSONAL_PRAISE = "refresh_personal_praise";
    public static final String ACTION_NEED_REFRESH_PERSONAL_COMMENT = "need_refresh_personal_comment";

    public static final String ACTION_START_SHOW_LIVE_VIDEO = "halo_wedqq_start_show_live_video";
    public static final String ACTION_START_HIDE_LIVE_VIDEO = "halo_wedqq_start_hide_live_video";

    public static final String ACTION_REFRESH_MANAGER_POSTER_DATA = "halo_wedqq_refresh_manager_poster_data";
    public static final String ACTION_REFRESH_PICS_DYNAMIC_DATA = "halo_wedqq_refresh_pics_dynamic_data";
    public static final String ACTION_REFRESH_POSTER_DYNAMIC_DATA = "halo_wedqq_refresh_poster_dynamic_data";
    public static final String ACTION_REFRESH_VIDEO_DYNAMIC_DATA = "halo_wedqq_refresh_video_dynamic_data";
    public static final String ACTION_CASE_REDUCTION_CHANGED = "halo_wedqq_case_reduction_changed";
    public static final String ACTION_GET_PLAT_LINK_SUCCESS = "halo_wedqq_get_plat_link_success";
}
