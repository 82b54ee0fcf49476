/*
 * Builds analytics property sets for detail and page events of hotels, invitation cards, cases and
 * halls. Each method creates a fresh Properties, adds its fields through the inherited
 * putIfNotEmpty, then calls appendAddressInfo to add the stored city name and code. Detail and
 * page methods for the same subject fill identical keys and differ only by which one a caller
 * picks. The four string fields hold timing key names and, being non-final, can be reassigned by
 * any caller.
 */
package app.common;

import android.content.Context;

import com.peltebex.invitation_card.bean.BaseHallBean;

import java.util.Properties;

/**
 * This extends PageAnalytics to reuse putIfNotEmpty and the page name constants.
 */
public class EventTracker extends PageAnalytics {

    public static String hotelTime = "hotel_time";
    public static String unity3dHotelCaseTime = "unity3d_hotel_case_time";
    public static String unity3dCaseTime = "unity3d_case_time";
    public static String invitationCardTime = "invitation_card_time";

    public static void trackHotelDetail(Context context, String hotelId, String hotelName) {
        Properties props = new Properties();
        // A null or empty id or name is left out, so the property set has no key for it rather
        // than an empty value.
        putIfNotEmpty(props, "hotel_id", hotelId);
        putIfNotEmpty(props, "hotel_name", hotelName);
        appendAddressInfo(props);
    }

    public static void trackMyInvitation(Context context, String invitationId, String invitationTheme) {
        Properties props = new Properties();
        // This uses the _my_ keys, so this method and trackInvitationDetail write under separate
        // property names.
        putIfNotEmpty(props, "invitation_card_my_id", invitationId);
        putIfNotEmpty(props, "invitation_card_my_theme", invitationTheme);
        appendAddressInfo(props);
    }

    public static void trackInvitationDetail(Context context, String invitationId, String invitationTheme) {
        Properties props = new Properties();
        putIfNotEmpty(props, "invitation_card_id", invitationId);
        putIfNotEmpty(props, "invitation_card_theme", invitationTheme);
        appendAddressInfo(props);
    }

    public static void trackCaseDetail(Context context, String caseId, String caseName) {
        Properties props = new Properties();
        putIfNotEmpty(props, "case_id", caseId);
        putIfNotEmpty(props, "case_name", caseName);
        appendAddressInfo(props);
    }

    public static void trackCaseHallDetail(Context context, String caseId, BaseHallBean hall) {
        Properties props = new Properties();
        putIfNotEmpty(props, "case_id", caseId);
        // hall is dereferenced for four fields, so it must be non-null. A null hall throws
        // NullPointerException after case_id has been set.
        putIfNotEmpty(props, "hotel_id", hall.hotel_id);
        putIfNotEmpty(props, "hotel_name", hall.hotel_name);
        putIfNotEmpty(props, "hall_id", hall.id);
        putIfNotEmpty(props, "hall_name", hall.name);
        appendAddressInfo(props);
    }

    public static void trackHotelPage(Context context, String hotelId, String hotelName) {
        Properties props = new Properties();
        putIfNotEmpty(props, "hotel_id", hotelId);
        putIfNotEmpty(props, "hotel_name", hotelName);
        appendAddressInfo(props);
    }

    public static void trackMyInvitationPage(Context context, String invitationId, String invitationTheme) {
        Properties props = new Properties();
        putIfNotEmpty(props, "invitation_card_my_id", invitationId);
        putIfNotEmpty(props, "invitation_card_my_theme", invitationTheme);
        appendAddressInfo(props);
    }

    public static void trackInvitationPage(Context context, String invitationId, String invitationTheme) {
        Properties props = new Properties();
        putIfNotEmpty(props, "invitation_card_id", invitationId);
        putIfNotEmpty(props, "invitation_card_theme", invitationTheme);
        appendAddressInfo(props);
    }

    public static void trackCasePage(Context context, String caseId, String caseName) {
        Properties props = new Properties();
        putIfNotEmpty(props, "case_id", caseId);
        putIfNotEmpty(props, "case_name", caseName);
        appendAddressInfo(props);
    }

    public static void trackCaseHallPage(Context context, String caseId, BaseHallBean hall) {
        Properties props = new Properties();
        putIfNotEmpty(props, "case_id", caseId);
        putIfNotEmpty(props, "hotel_id", hall.hotel_id);
        putIfNotEmpty(props, "hotel_name", hall.hotel_name);
        putIfNotEmpty(props, "hall_id", hall.id);
        putIfNotEmpty(props, "hall_name", hall.name);
        appendAddressInfo(props);
    }

    /**
     * Reads two stored values through PrefsHelper on every call, so the latest saved city is used.
     * Each value is added under halo_address_name or halo_address_code only when non-empty.
     */
    public static void appendAddressInfo(Properties props) {
        String cityName = PrefsHelper.getString("halo_name");
        String cityCode = PrefsHelper.getString("hladcode");
        putIfNotEmpty(props, "halo_address_name", cityName);
        putIfNotEmpty(props, "halo_address_code", cityCode);
    }
}
