package app.config4;

import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.peltebex.halozhuge.clockin.bean.OrderSelectBean;
import com.peltebex.halozhuge.clockin.bean.OrderSelectItem;

import storage.SpUtil;

/**
 * What the clock-in screens keep between visits, in SpUtil: orders and the order list as JSON
 * under the caller's key (the screens also read these keys straight from SpUtil), the last
 * location, and per-order (chance id) marks: tips shown, the step reached, the count-down step.
 */
public class CheckInStorage {

    static final Gson GSON = new Gson();
    static final String LIVE_SHOT_TIP = "live_shot_tip_";
    static final String SHOOTING_TIP = "shooting_tip_";
    static final String STEP_INDEX = "step_index_";
    static final String COUNT_DOWN_STEP = "count_down_step_";

    static <T> T read(String key, Class<T> cls) {
        String json = SpUtil.getInstance().getString(key, "");
        if (TextUtils.isEmpty(json)) return null;
        try {
            return GSON.fromJson(json, cls);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static void saveString(String key, String value) {
        SpUtil.getInstance().putString(key, value);
    }

    public static void saveValue(String key, String value) {
        saveString(key, value);
    }

    public static OrderSelectItem getOrderSelectItem(String key) {
        return read(key, OrderSelectItem.class);
    }

    public static void saveOrderSelectItem(String key, OrderSelectItem item) {
        saveString(key, item == null ? "" : GSON.toJson(item));
    }

    public static OrderSelectItem getOrder(String key) {
        return getOrderSelectItem(key);
    }

    public static void saveOrder(String key, OrderSelectItem item) {
        saveOrderSelectItem(key, item);
    }

    public static OrderSelectBean getOrderSelectBean(String key) {
        return read(key, OrderSelectBean.class);
    }

    /** json is the location as JSON (JsonUtils.toJson of a BDLocation). */
    public static void saveLocation(String key, String json) {
        saveString(key, json);
    }

    public static BDLocation getLocation(String key) {
        return read(key, BDLocation.class);
    }

    /** Forgets what is stored under key. */
    public static void clearLocation(String key) {
        saveString(key, "");
    }

    public static void markLiveShotTipShown(String chanceId) {
        saveString(LIVE_SHOT_TIP + chanceId, "1");
    }

    /** "1" once the live-shot tip was shown for this order, else "". */
    public static String getLiveShotTip(String chanceId) {
        return SpUtil.getInstance().getString(LIVE_SHOT_TIP + chanceId, "");
    }

    public static void setShootingTipShown(String chanceId) {
        saveString(SHOOTING_TIP + chanceId, "1");
    }

    /** "1" once the shooting tip was shown for this order, else "". */
    public static String getShootingTipShown(String chanceId) {
        return SpUtil.getInstance().getString(SHOOTING_TIP + chanceId, "");
    }

    public static void saveStepIndex(String chanceId, int stepIndex) {
        SpUtil.getInstance().putInt(STEP_INDEX + chanceId, stepIndex);
    }

    /** The step saved for this order, or -1. */
    public static int getStepIndex(String chanceId) {
        return SpUtil.getInstance().getInt(STEP_INDEX + chanceId, -1);
    }

    public static void saveCountDownStep(String chanceId, int stepIndex) {
        SpUtil.getInstance().putInt(COUNT_DOWN_STEP + chanceId, stepIndex);
    }

    /** The step whose count-down was started for this order, or -1. */
    public static int getCountDownStep(String chanceId) {
        return SpUtil.getInstance().getInt(COUNT_DOWN_STEP + chanceId, -1);
    }
}
