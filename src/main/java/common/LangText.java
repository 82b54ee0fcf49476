/*
 * Holds the fixed texts of the video clock-in page. Each getter passes a Chinese and an English
 * text to pick, which chooses one at the moment of the call.
 */
package common;

import app.util.LocaleUtil;

/**
 * Texts of the video clock-in page, in Chinese or English after the app's clock-in language.
 */
public final class LangText {

    /**
     * The constructor is private so the class is used only through its static getters.
     */
    private LangText() {
    }

    private static String pick(String zh, String en) {
        // The locale is checked on every call rather than cached, so a text fetched after a
        // language switch follows the new language. Any locale that LocaleUtil does not report as
        // Chinese gets English.
        return LocaleUtil.isChineseLocale() ? zh : en;
    }

    public static String videoClockInTitle() {
        return pick("视频打卡", "Video check-in");
    }

    public static String nextStepText() {
        return pick("下一步", "Next");
    }

    public static String recordTitle() {
        return pick("录制现场视频", "Record an on-site video");
    }

    public static String recordTip() {
        return pick("请录制一段现场视频，证明您已到达指定地点", "Please record a short on-site video to show you are at the required place");
    }

    public static String shotRemark() {
        return pick("拍摄说明", "Shooting notes");
    }

    public static String reClockInText() {
        return pick("重新打卡", "Check in again");
    }

    public static String exitConfirmMessage() {
        return pick("确定退出？已录制的视频将不会保存", "Leave this page? The recorded video will not be saved");
    }

    public static String confirmText() {
        return pick("确定", "OK");
    }

    public static String dialogCancelText() {
        return pick("取消", "Cancel");
    }

    public static String cancellingText() {
        return pick("正在取消...", "Cancelling...");
    }

    public static String cancelUploadText() {
        return pick("取消上传", "Cancel upload");
    }

    public static String shotTimePrefix() {
        return pick("拍摄时间：", "Shot at: ");
    }

    public static String uploadStatusLabel() {
        return pick("上传状态", "Upload status");
    }

    public static String uploadFailedText() {
        return pick("上传失败", "Upload failed");
    }
}
