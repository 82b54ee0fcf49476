/*
 * Holds page name constants and builds small property sets for page actions and page details.
 * putIfNotEmpty is shared with EventTracker, which extends this class.
 */
package app.common;

import android.content.Context;
import android.text.TextUtils;

import java.util.Properties;

public class PageAnalytics {

    public static String splashPage = "splash_page";

    public static String advertForm = "advert_form";

    public static String loginQuickPage = "login_quick_page";
    public static String loginPage = "login_page";
    public static String chooseWeddingRolePage = "choose_wedding_role_page";
    public static String chooseWeddingDatePage = "choose_wedding_date_page";

    public static String homePage = "home_page";
    public static String hotelCaseComposePage = "hotel_case_compose_page";
    public static String searchPage = "search_page";
    public static String casePage = "case_page";
    public static String hotelPage = "hotel_page";
    public static String hallPage = "hall_page";

    public static String unity3dPage = "unity3d_page";
    public static String invitationCardPage = "invitation_card_page";

    /**
     * The action is stored under page_action only when non-empty; otherwise the Properties stays
     * empty.
     */
    public static void trackPageAction(Context context, String page, String action) {
        Properties props = new Properties();
        putIfNotEmpty(props, "page_action", action);
    }

    public static void trackPageDetail(Context context, String page) {
        Properties props = new Properties();
        putIfNotEmpty(props, "page_detail", page);
    }

    /**
     * TextUtils.isEmpty treats null and the empty string alike, so both are skipped. A value made
     * only of spaces is not empty and is stored.
     */
    public static void putIfNotEmpty(Properties props, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            props.setProperty(key, value);
        }
    }
}
