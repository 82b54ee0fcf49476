/*
 * Turns a banner tap into navigation and styles banner indicators. handleBannerClick reads the
 * banner's type. Links open in a bridge web view or a plain web view. Miniapp values are parsed as
 * JSON and launch a WeChat mini program. App values are parsed as JSON, and their page key picks
 * an in-app screen to start. Both open methods lead into it. The styling helpers change the
 * page-turning indicator view that the banner returns.
 */
package com.peltebex.halozhuge.manager;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.peltebex.convenientbanner.ConvenientBanner;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.bean.ShareData;
import com.peltebex.halozhuge.baserooter.webview.BridgeWebViewActivity;
import com.peltebex.halozhuge.baserooter.webview.WebViewActivity;
import com.peltebex.halozhuge.clockin.OrderSelectActivityV3;
import com.peltebex.halozhuge.detail.CustomerChanceDetailActivity;
import com.peltebex.halozhuge.detail.CustomerListActivity;
import com.peltebex.halozhuge.detail.StatisticFourServiceOrderListActivity;
import com.peltebex.halozhuge.detail.StatisticsDataListActivity;
import com.peltebex.halozhuge.execute.ExecuteApproveDetailActivity;
import com.peltebex.halozhuge.execute.TruckReservationDetailActivityV2;
import com.peltebex.halozhuge.execute.reservation.BusReservationDetailActivity;
import com.peltebex.halozhuge.progress.OrderProgressActivity;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.Serializable;
import java.util.Map;

import app.util3.BridgeSwitch;
import app.config4.UserInfoStore;
import screen.ScreenUtils;
import library.base.bean.BaseLoginBean;
import library.bean.BannerItem;
import library.util.JsonUtils;

public class BannerManager {
    /**
     * Converts 20 dp to pixels through the application context, so it can be called without an
     * Activity.
     */
    public static int getBannerCornerRadius() {
        return ScreenUtils.dp2px(PelteBexApplication.getApplicationInstance(), 20.0F);
    }

    /**
     * Shortcut that passes no share data.
     */
    public static void openBanner(BannerItem bannerItem, Context context) {
        handleBannerClick(bannerItem, context, null);
    }


    public static void openBannerWithShare(BannerItem bannerItem, Context context, ShareData shareData) {
        handleBannerClick(bannerItem, context, shareData);
    }

    /**
     * Returns quietly on a null item or a null type. Any type other than the four handled cases
     * falls through with no action.
     */
    public static void handleBannerClick(BannerItem bannerItem, Context context, ShareData shareData) {
        if (bannerItem == null) return;
        if (bannerItem.type == null) return;
        switch (bannerItem.type) {
            case "link":
                if (!TextUtils.isEmpty(bannerItem.value)) {
                    String loadUrl = bannerItem.value;
                    // Adds the source marker with the right separator. A value with no query
                    // becomes value?from=app, and one that already has a query gets &from=app.
                    // After this step a query always exists, so the later &phone= part is well
                    // formed.
                    loadUrl = loadUrl + (loadUrl.contains("?") ? "&" : "?") + "from=app";
                    // Adds the user's phone only when logged in; otherwise nothing is appended.
                    loadUrl = loadUrl + (BaseLoginBean.isLogin() ? ("&phone=" + UserInfoStore.getUserInfo(context).phone) : "");
                    // The bridge switch picks between the bridge web view activity and the plain
                    // one. Both get the banner title.
                    if (BridgeSwitch.isEnabled()) {
                        BridgeWebViewActivity.launch(context, loadUrl, bannerItem.title);
                    } else {
                        WebViewActivity.startWebView(context, loadUrl, bannerItem.title);
                    }
                }
                break;
            // A blank banner ignores the tap.
            case "blank":
                break;
            case "miniapp":
                if (!TextUtils.isEmpty(bannerItem.value)) {
                    // The value is a JSON object of strings. Its user_name and path entries select
                    // the mini program and the page inside it.
                    Map<String, String> params = JsonUtils.fromJsonType(bannerItem.value, new TypeToken<Map<String, String>>() {
                    }.getType());
                    String miniAppOriId = params.get("user_name");
                    String miniAppPath = params.get("path");
                    // A new API handle is created on each tap, and the request is sent straight
                    // away.
                    IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");

                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = miniAppOriId; // 小程序原始id
                    req.path = miniAppPath;             //拉起小程序页面的可带参路径，不填默认拉起小程序首页
                    req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版

                    api.sendReq(req);
                }
                break;
            case "app":
                if (!TextUtils.isEmpty(bannerItem.value)) {
                    // The page key selects the destination screen, and id is the record passed to
                    // the detail screens. Keys that a case does not read are ignored.
                    Map<String, String> params = JsonUtils.fromJsonType(bannerItem.value, new TypeToken<Map<String, String>>() {
                    }.getType());
                    String page = params.get("page");
                    String id = params.get("id");
                    // A page name with no matching case leaves the tap without effect.
                    switch (page) {
                        case "chance_list"://流量池列表
                            String sale_status = params.get("sale_status");
                            String channel_id = params.get("channel_id");
                            // Maps sale_status 1 to 0, and every other value, including a missing
                            // one, to 1.
                            CustomerListActivity.start(context, !"1".equals(sale_status) ? 1 : 0, channel_id);
                            break;
                        case "customer_detail":
                            CustomerChanceDetailActivity.launch(context, id);
                            break;
                        case "guest_reserve_detail"://司机预约详情
                            BusReservationDetailActivity.launch(context, id, "司机预约详情");
                            break;
                        case "van_reserve_detail"://货车预约详情
                            TruckReservationDetailActivityV2.start(context, id, "货车预约详情");
                            break;
                        case "contract_list":
                            //当tab为月为month，其他为周
                            String tab = params.get("tab");
                            String channel_id1 = params.get("channel_id");
                            // A tab of month gives 0 and anything else gives 1. This case passes
                            // channel_id, while the next three pass user_uuid, each with its own
                            // type code.
                            StatisticsDataListActivity.startWithChannel(context, "1", !"month".equals(tab) ? 1 : 0, channel_id1);
                            break;
                        case "second_amount"://二销金额
                            String tab1 = params.get("tab");
                            String user_uuid = params.get("user_uuid");
                            StatisticsDataListActivity.startWithChannel(context, "3", !"month".equals(tab1) ? 1 : 0, user_uuid);
                            break;
                        case "good_feedback"://好评反馈
                            String tab3 = params.get("tab");
                            String user_uuid1 = params.get("user_uuid");
                            StatisticsDataListActivity.startWithChannel(context, "2", !"month".equals(tab3) ? 1 : 0, user_uuid1);
                            break;
                        case "give_num"://赠送份数
                            String tab2 = params.get("tab");
                            String user_uuid2 = params.get("user_uuid");
                            StatisticsDataListActivity.startWithChannel(context, "5", !"month".equals(tab2) ? 1 : 0, user_uuid2);
                            break;
                        case "review_files_detail":// 审批详情
                            ExecuteApproveDetailActivity.launchWithId(context, id);
                            break;
                        case "order_checkin":// 签到码
                            OrderSelectActivityV3.start(context);
                            break;
                        case "craftsman_order_list":
                            // Passes tab, user_uuid and module through as raw strings; any of them
                            // is null when absent.
                            StatisticFourServiceOrderListActivity.start(context, params.get("tab"), params.get("user_uuid"), params.get("module"));
                            break;
                        case "order_message":// 订单消息
                            // Opens order progress with only the id; the other two arguments are
                            // null.
                            OrderProgressActivity.start(context, id, null, null);
                            break;
                    }
                }
                break;
        }

    }

    /**
     * Pads the indicator by 24 dp on every side and paints its background red.
     */
    public static void styleIndicator(ConvenientBanner banner) {
        View turnPoint = banner.getLoPageTurningPoint();
        turnPoint.setPadding(ScreenUtils.dp2px(PelteBexApplication.getApplicationInstance(), 24.0F),
                ScreenUtils.dp2px(PelteBexApplication.getApplicationInstance(), 24.0F),
                ScreenUtils.dp2px(PelteBexApplication.getApplicationInstance(), 24.0F),
                ScreenUtils.dp2px(PelteBexApplication.getApplicationInstance(), 24.0F)
        );
        turnPoint.setBackgroundResource(R.color.red);
    }


    /**
     * The cast needs the indicator's layout params to be RelativeLayout params, otherwise a
     * ClassCastException is thrown. bottomMargin is in pixels, and setLayoutParams is called again
     * so the new margin takes effect.
     */
    public static void setIndicatorBottomMargin(ConvenientBanner banner, int bottomMargin) {
        View turnPoint = banner.getLoPageTurningPoint();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) turnPoint.getLayoutParams();
        params.bottomMargin = bottomMargin;
        turnPoint.setLayoutParams(params);
    }


    /**
     * A non-static inner class, so creating one needs an enclosing BannerManager instance.
     */
    public class IMBean implements Serializable {

        public String agent_id;
        public String group_id;
    }
}
