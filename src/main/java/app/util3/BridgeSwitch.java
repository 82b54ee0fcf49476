package app.util3;

import storage.SpUtil;

/**
 * 隐私同意的开关。用户在闪屏页同意隐私政策后阶段置 1，之后才开启统计、JS 桥网页和记录上报。
 * 阶段存于 "privacy_version"，闪屏页据此判断是否还要弹出隐私框。
 */
public class BridgeSwitch {

    public static final String KEY_STAGE = "privacy_version";
    public static final String KEY_AGREEMENT = "login_agreement_state";

    public static void setStage(int stage) {
        SpUtil.getPrefs().putInt(KEY_STAGE, stage);
    }

    public static boolean isEnabled() {
        return SpUtil.getPrefs().getInt(KEY_STAGE, 0) >= 1;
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
