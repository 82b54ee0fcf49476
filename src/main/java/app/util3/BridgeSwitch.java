/*
 * Reads and writes integer flags through SpUtil preferences under three fixed keys. isOn and
 * isBridgeEnabled both return isEnabled.
 */
package app.util3;

import storage.SpUtil;

/**
 * 闪屏页同意隐私政策后阶段置 1，存于 "privacy_version"，闪屏页据此判断是否首次启动。
 * 开关本身（JS 桥网页等）另存于 "bridge_switch"，默认关闭；开着时闪屏页会再次弹出可退出的隐私框。
 */
public class BridgeSwitch {

    public static final String KEY_STAGE = "privacy_version";
    public static final String KEY_SWITCH = "bridge_switch";
    public static final String KEY_AGREEMENT = "login_agreement_state";

    public static void setStage(int stage) {
        // Writes only the stage key, so it does not change what isEnabled reads.
        SpUtil.getPrefs().putInt(KEY_STAGE, stage);
    }

    public static boolean isEnabled() {
        // An absent key reads as 0, so the switch stays off until a value of 1 or more is stored.
        return SpUtil.getPrefs().getInt(KEY_SWITCH, 0) >= 1;
    }

    public static boolean isOn() {
        return isEnabled();
    }

    public static boolean isBridgeEnabled() {
        return isEnabled();
    }

    /** 登录页勾选协议的状态：1 已勾选，0 未勾选 */
    public static void setAgreementState(int state) {
        SpUtil.getPrefs().putInt(KEY_AGREEMENT, state);
    }
}
