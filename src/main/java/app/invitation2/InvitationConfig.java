/*
 * Holds constants only: three switches copied from app.core.ServerConfig and the relative paths of
 * the invitation endpoints. None of the paths carries a host or a query string. Several paths are
 * declared twice, under an upper-case and a camel-case name with equal values (for example
 * ATTEND_NEWS_URL and attendNewsUrl), so changing one name's value leaves the other still pointing
 * at the old path.
 */
package app.invitation2;

import app.core.ServerConfig;

/**
 * Settings and endpoints of the invitation-card module. Each endpoint is a path under the main
 * host of app.core.ServerConfig, added by RequestSender when it sends, made from the name as in
 * app.config4.AppConfig and put under "/invitation".
 */
public class InvitationConfig {

    /**
     * These are set once, when the class is initialized, as plain copies of primitive values, so
     * later changes to the ServerConfig fields do not show here; code may still assign these
     * non-final fields directly.
     */
    public static boolean crashReportEnabled = ServerConfig.crashReportEnabled;
    public static boolean productionEnv = ServerConfig.isProduction();
    public static boolean debugLogEnabled = ServerConfig.logEnabled;

    /**
     * Same value as attendNewsUrl below; keep both in step if the path changes.
     */
    public static final String ATTEND_NEWS_URL = "/invitation/attend/news";
    public static final String GUEST_MESSAGE_DELETE = "/invitation/guest/message/delete";
    public static final String GUEST_MESSAGE_LIST = "/invitation/guest/message/list";
    public static final String HELP_LIST = "/invitation/help/list";
    public static final String HELP_FEEDBACK = "/invitation/help/feedback";
    /**
     * Same path as invitationCreateUrl.
     */
    public static final String INVITATION_CREATE_URL = "/invitation/create";
    public static final String INVITATION_LEGACY_DETAIL_URL = "/invitation/legacy/detail";
    public static final String INVITATION_LEGACY_URL = "/invitation/legacy";
    public static final String INVITATION_UPDATE_URL = "/invitation/update";
    public static final String attendNewsUrl = "/invitation/attend/news";
    public static final String attendReplyUrl = "/invitation/attend/reply";
    public static final String cardPageCateUrl = "/invitation/card/page/cate";
    public static final String invitationCreateUrl = "/invitation/create";
    public static final String invitationInfoUrl = "/invitation/info";
    public static final String invitationListUrl = "/invitation/list";
    public static final String invitationQueryUrl = "/invitation/query";
    public static final String invitationTemplateCateUrl = "/invitation/template/cate";
    public static final String invitationTemplateUrl = "/invitation/template";
    public static final String musicCateUrl = "/invitation/music/cate";
    public static final String musicUrl = "/invitation/music";
    public static final String orderImagesUrl = "/invitation/order/images";
    public static final String templatePageUrl = "/invitation/template/page";
}
