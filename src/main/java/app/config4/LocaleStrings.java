/*
 * Supplies the user-facing text for an order check-in flow in Chinese or English, choosing the
 * language on every call by comparing one shared static language code with "zh". The code is read
 * once from SpUtil preferences under "clockin_language" when the class is first loaded, and
 * defaults to "en"; setLanguage replaces it at runtime. Because each getter reads the field again,
 * text fetched after a switch follows the new choice, while strings already on screen keep the old
 * one. applyLocale changes the Java default locale and a Context's resource configuration, and is
 * separate from the static field.
 */
package app.config4;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import storage.SpUtil;

import java.util.Locale;

/**
 * All members are static, so callers reach every string and the locale helper through the class
 * name, and all of them share one language setting.
 */
public class LocaleStrings {

    /**
     * This is public, static and mutable, and it is set during class initialization, so
     * SpUtil.getPreferences() must already work the first time any member of LocaleStrings is
     * touched, or the initializer fails. The preference is read only at that moment. Later writes
     * to "clockin_language" are not seen until setLanguage copies a value in.
     */
    public static String language = SpUtil.getPreferences().getString("clockin_language", "en");

    /**
     * Every getter follows this pattern. "zh".equals(language) puts the literal first, so a null
     * language gives false and falls to English instead of throwing. The match is exact and
     * case-sensitive, so values such as "ZH" or "zh-CN" also produce English.
     */
    public static String getYes() {
        return "zh".equals(language) ? "是" : "Yes";
    }

    public static String getNo() {
        return "zh".equals(language) ? "否" : "No";
    }

    public static String getNoDataMessage() {
        return "zh".equals(language) ? "暂无数据" : "No data available.";
    }

    /**
     * The general network failure label; the upload-specific network messages further down are
     * separate getters with their own wording.
     */
    public static String getNetworkErrorLabel() {
        return "zh".equals(language) ? "网络异常" : "Network abnormality.";
    }

    public static String getDataErrorLabel() {
        return "zh".equals(language) ? "数据异常" : "Data abnormality.";
    }

    public static String getRestReminderMessage() {
        return "zh".equals(language) ? "辛苦啦～今天好好休息吧" : "You've worked hard today, take a good rest.";
    }

    public static String getCancelLabel() {
        return "zh".equals(language) ? "取消" : "Cancel";
    }

    /**
     * The progressive form, shown while a cancel is in progress, as opposed to the plain action
     * label returned by getCancelLabel.
     */
    public static String getCancellingLabel() {
        return "zh".equals(language) ? "取消中..." : "Cancelling...";
    }

    public static String getSelfieInspectionLabel() {
        return "zh".equals(language) ? "自拍照检查:" : "Selfie inspection:";
    }

    public static String getConfirmLabel() {
        return "zh".equals(language) ? "确认" : "Confirm";
    }

    public static String getSubmitLabel() {
        return "zh".equals(language) ? "提交" : "Submit";
    }

    public static String getRevokeLabel() {
        return "zh".equals(language) ? "撤销" : "revoke";
    }

    public static String getAcknowledgeLabel() {
        return "zh".equals(language) ? "我知道了" : "I see";
    }

    public static String getDemoLabel() {
        return "zh".equals(language) ? "演示Demo" : "Demo";
    }

    public static String getResetLabel() {
        return "zh".equals(language) ? "重置" : "reset";
    }

    public static String getRewriteLabel() {
        return "zh".equals(language) ? "重写" : "Rewrite";
    }

    public static String getCompletedLabel() {
        return "zh".equals(language) ? "\u5df2\u5b8c\u6210\u6253\u5361" : "Completed ";
    }

    public static String getRetakePhotoLabel() {
        return "zh".equals(language) ? "重新拍摄" : "Retake the photo";
    }

    public static String getUploadProgressLabel() {
        return "zh".equals(language) ? "上传进度" : "Upload progress";
    }

    public static String getCancelUploadLabel() {
        return "zh".equals(language) ? "取消上传" : "Cancel upload";
    }

    public static String getCannotBeEmptyMessage() {
        return "zh".equals(language) ? "不能为空" : "Cannot be empty.";
    }

    public static String getSkipLabel() {
        return "zh".equals(language) ? "跳过" : "Skip";
    }

    public static String getNextLabel() {
        return "zh".equals(language) ? "下一步" : "Next";
    }

    public static String getPreviousLabel() {
        return "zh".equals(language) ? "上一步" : "Previous";
    }

    public static String getGoToCheckLabel() {
        return "zh".equals(language) ? "去查看" : "Go to check";
    }

    public static String getNotHereLabel() {
        return "zh".equals(language) ? "不在" : "Not here";
    }

    public static String getStartCheckInLabel() {
        // The English text ends in a trailing space, which is kept in anything this string is
        // joined to.
        return "zh".equals(language) ? "开始打卡" : "Begin check-in ";
    }

    public static String getCompleteCheckInLabel() {
        return "zh".equals(language) ? "完成打卡" : "Complete check-in";
    }

    /**
     * The location messages from here to getLocationVerifyingMessage cover each outcome a location
     * request can reach: network trouble, no usable fix, server failure, generic failure,
     * retrying, in progress, empty result, timeout and success pending verification. Each is a
     * separate getter so the caller picks the matching case.
     */
    public static String getNetworkLocationFailureMessage() {
        return "zh".equals(language) ? "网络不同导致定位失败，请检查网络是否通畅" : "Network issues have caused the location failure. Please check if the network is connected properly.";
    }

    public static String getLocationFailureAirplaneHint() {
        return "zh".equals(language) ? "无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机" : "The failure to obtain a valid location basis has led to the location failure, which is usually due to the mobile phone's settings. Being in airplane mode typically results in this outcome. You can try restarting the mobile phone.";
    }

    public static String getServerLocationFailedMessage() {
        return "zh".equals(language) ? "服务端定位失败，请您检查是否禁用获取位置信息权限，尝试重新请求定位。" : "The server failed to locate. Please check if the permission to obtain location information has been disabled, and try requesting location again.";
    }

    public static String getLocationFailedMessage() {
        return "zh".equals(language) ? "定位信息获取失败，请检查网络和定位设置" : "Failed to obtain location information. Please check your network and location settings.";
    }

    public static String getRelocatingMessage() {
        return "zh".equals(language) ? "重新请求定位信息，请稍后～" : "Re-requesting location information, please wait a moment.";
    }

    public static String getLocatingMessage() {
        return "zh".equals(language) ? "定位中，请检查定位设置或者网络状态" : "Locating, please check your location settings or network status.";
    }

    public static String getEmptyLocationMessage() {
        return "zh".equals(language) ? "位置信息为空，请检查定位设置或者网络状\u6001，稍后重试" : "The location information is empty. Please check your location settings or network status and try again later.";
    }

    public static String getLocationTimeoutMessage() {
        return "zh".equals(language) ? "\u5b9a\u4f4d\u8d85\u65f6\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u540e\u91cd\u65b0\u8fdb\u5165" : "Location timeout, please check your network and try again.";
    }

    public static String getLocationVerifyingMessage() {
        return "zh".equals(language) ? "定位成功,位置校验中" : "Location successful, verifying location.";
    }

    /**
     * Explains the video requirement tied to choosing "within the range", and pairs with
     * getWithinRangeLabel and getRecordingRequirementsMessage, which give the choice text and the
     * full recording rules.
     */
    public static String getWithinRangeVideoNotice() {
        return "zh".equals(language) ? "若选择在范围内，请提交周围视频并请一位同事在视频中说明您的所在位置" : "If you select that you are within the range, please submit a video of your surroundings and have a colleague explain your location in the video.";
    }

    public static String getWithinRangeChoicePrefix() {
        // The Chinese prefix ends in a comma and a space, but the English one ends in a bare
        // comma. Callers that append text directly get different spacing in each language.
        return "zh".equals(language) ? "若选择在范围内, " : "If the choice is within the range,";
    }

    public static String getWithinRangeLabel() {
        return "zh".equals(language) ? "在范围内" : "Within the range";
    }

    public static String getRecordingRequirementsMessage() {
        // A single long paragraph with the numbered points written inline rather than on separate
        // lines, so it wraps as one block in whatever view shows it.
        return "zh".equals(language) ? "录制要求：1.视频中要有自己本人以及周围一位同事说明下你现在的位置（需说话讲述）；2. 录制下周围环境证明你确实在附近（360°东南西北方向）。提交视频后即可跳过定位校验。若提交了未达到录制要求的无效视频来证明位置，后续发现将罚款300元。" : "Recording requirements: 1. The video must include yourself and a colleague nearby who explains your current location (verbal explanation required); 2. Record the surrounding environment to prove that you are indeed nearby (360° view in all four cardinal directions: North, South, East, and West). Upon submitting the video, you can bypass the location verification. If an invalid video that does not meet the recording requirements is submitted to prove your location, a fine of 300 yuan will be imposed if discovered later.";
    }

    public static String getConfirmationVideoPrompt() {
        return "zh".equals(language) ? "请录制   你当前位置的确认视频" : "Please record a confirmation video of your current location";
    }

    public static String getCloseLabel() {
        return "zh".equals(language) ? "关闭" : "Close";
    }

    public static String getTapToRecordLabel() {
        return "zh".equals(language) ? "点击开始拍摄" : "Tap to start recording.";
    }

    public static String getRequestLocationLabel() {
        return "zh".equals(language) ? "请求定位信息" : "Request location information.";
    }

    public static String getOutOfRangeMessage() {
        // Describes the out-of-range case and ends by introducing a fix list. The fix steps
        // themselves come from getLocationTroubleshootingSteps, and the follow-up instruction
        // comes from getReturnToEntryNotice.
        return "zh".equals(language) ? "当前设备定位位置显示不在规定范围内，无法操作。若不是自身问题导致，也可能是使用设备的定位信息未更新或错误导致。可尝试解决定位问题：（弹窗只出现一次，及时截图）" : "The current device location indicates that it is not within the specified range and cannot be operated. If this is not caused by the device itself, it may be due to the device's location information not being updated or being incorrect. You can try to resolve the location issue: (The pop-up will only appear once, please take a screenshot in time.)";
    }

    public static String getLocationTroubleshootingSteps() {
        // Both versions begin and end with "\n". When joined with text on either side, the three
        // numbered steps therefore start on a fresh line and the next text after them also starts
        // on its own line.
        return "zh".equals(language) ? "\n1. 检查手机定位权限是否开启，再重新开启定位；\n2. 检查手机网络是否正常，尝试开启飞行模式，过几秒之后再关闭；\n3. 重启手机，更新设备定位信息。\n" : "\n1. Check if the phone's location permissions are enabled, and then re-enable location services.\n2. Check if the phone's network is functioning properly, try turning on airplane mode, and then turn it off after a few seconds.\n3. Restart the phone to update the device's location information.\n";
    }

    public static String getReturnToEntryNotice() {
        return "zh".equals(language) ? "以上任意尝试之后，需要返回到最外层 【订单打卡】的图标入口处，再进去操作打卡。" : "After any of the above attempts, you need to return to the entry icon of the outermost \"Order Check-in\" and then proceed to check in.";
    }

    public static String getLocationRecordingTitle() {
        return "zh".equals(language) ? "位置录制" : "Location recording";
    }

    public static String getOrderCheckInTitle() {
        return "zh".equals(language) ? "订单打卡" : "Order check-in";
    }

    public static String getPleaseSelectHint() {
        return "zh".equals(language) ? "请选择" : "Please select";
    }

    public static String getSearchPersonnelHint() {
        return "zh".equals(language) ? "输入人员名称搜索" : "Search by entering personnel name";
    }

    public static String getEarlyCheckInConfirm() {
        return "zh".equals(language) ? "确定要提前打卡？" : "Are you sure you want to check in early?";
    }

    public static String getCheckInExampleTitle() {
        return "zh".equals(language) ? "打卡示例图" : "Example of a check-in image";
    }

    public static String getCheckInDataErrorMessage() {
        return "zh".equals(language) ? "打卡数据异常，将返回上一个界面重新进入！" : "The check-in data is abnormal, and you will be redirected to the previous screen. Please try entering again!";
    }

    public static String getCurrentCountPrefix() {
        // Meant to surround a count together with getPendingNegativesSuffix. For a count of 5,
        // prefix + 5 + suffix gives "There are currently 5 negatives awaiting confirmation" in
        // English, where the prefix's trailing space and the suffix's leading space separate the
        // number. In Chinese the two parts join with no spaces.
        return "zh".equals(language) ? "当前共有" : "There are currently ";
    }

    public static String getPendingNegativesSuffix() {
        return "zh".equals(language) ? "张底片待确认" : " negatives awaiting confirmation";
    }

    public static String getTypeSwitchConfirmMessage() {
        return "zh".equals(language) ? "类型切换后，当前相关步骤的数据将被清空，确认切换？" : "After switching the type, the current relevant step data will be cleared. Confirm the switch?";
    }

    public static String getImageErrorMessage() {
        return "zh".equals(language) ? "图片有误，请重试" : "The image is incorrect, please try again.";
    }

    public static String getSelectOrderPrompt() {
        return "zh".equals(language) ? "请选择订单" : "Please select the order";
    }

    public static String getQrRecognizeFailedMessage() {
        return "zh".equals(language) ? "该图片无法识别二维码" : "This image cannot recognize the QR code.";
    }

    public static String getTooFarDistanceMessage(String label, String distance, int current) {
        // The inputs are inserted as given, with no comparison between distance and current. For
        // label "the venue", distance "500" and current 650, the English result is "You are
        // currently more than 500 meters away from the venue (currently 650 meters) and cannot
        // perform the current operation". distance is a String, so any formatting it carries
        // appears unchanged.
        return "zh".equals(language) ? "你现在距离" + label + "大于" + distance + "米（当前" + current + "米）不能进行当前操作" : "You are currently more than " + distance + " meters away from " + label + " (currently " + current + " meters) and cannot perform the current operation";
    }

    /**
     * Takes the same arguments as getTooFarDistanceMessage, and they are inserted the same way.
     * Only the comparison word differs.
     */
    public static String getTooCloseDistanceMessage(String label, String distance, int current) {
        // For label "the venue", distance "50" and current 20, the English result reads "You are
        // currently less than 50 meters away from the venue (currently 20 meters) and cannot
        // perform the current operation".
        return "zh".equals(language) ? "你现在距离" + label + "小于" + distance + "米（当前" + current + "米）不能进行当前操作" : "You are currently less than " + distance + " meters away from " + label + " (currently " + current + " meters) and cannot perform the current operation";
    }

    public static String getDebrisRatingTitle() {
        return "zh".equals(language) ? "订单现场杂物堆放整齐度评分" : "Rating for the neatness of debris stacking at the order site";
    }

    public static String getDebrisRatingLockedTip() {
        return "zh".equals(language) ? "订单现场杂物堆放整齐度评分选择后不支持修改" : "The rating for the neatness of debris stacking at the order site cannot be modified once selected.";
    }

    public static String getJpgCountPrompt() {
        return "zh".equals(language) ? "请输入JPG底片数量" : "Please enter the number of JPG image files.";
    }

    public static String getSelectTypePrompt() {
        return "zh".equals(language) ? "请选择类型" : "Please select a type";
    }

    public static String getSelectUmbrellaCountPrompt() {
        return "zh".equals(language) ? "请选择透明伞数量" : "Please select the quantity of transparent umbrellas";
    }

    public static String getBouquetRatingTitle() {
        return "zh".equals(language) ? "手捧花评分" : "Bouquet rating";
    }

    public static String getSpecialShootingNote() {
        return "zh".equals(language) ? "请注意，本订单为内容多样性特别拍摄订单，多拍空镜，多拍内容，感谢配合！" : "Please note that this order is a special shooting order for content diversity. Please take more establishing shots and capture more content. Thank you for your cooperation!";
    }

    public static String getRawCountPrompt() {
        return "zh".equals(language) ? "请输入RAW底片数量" : "Please enter the number of RAW film negatives. ";
    }

    public static String getLiveStreamOptimizationNote() {
        return "zh".equals(language) ? "请注意：直播图片已经过了专利技术的AI自动图像优化" : "Please note: The live stream images have undergone AI-powered automatic image optimization using patented technology.";
    }

    public static String getLivePhotoRatioNote() {
        return "zh".equals(language) ? "拍摄LIVE图时，竖图要求宽高比为3:4比例，横图不做要求，请按比例要求拍摄，否则将无法上传Live图不能完成打卡" : "When shooting LIVE photos, vertical images should have a width-to-height ratio of 3:4, while there are no specific requirements for horizontal images. Please shoot according to the ratio requirements; otherwise, the LIVE photo cannot be uploaded and the check-in cannot be completed.";
    }

    public static String getCancelRecordingConfirm() {
        return "zh".equals(language) ? "是否取消录制？" : "Do you want to cancel the recording?";
    }

    public static String getTypeSwitchTitle() {
        return "zh".equals(language) ? "类型切换" : "Type switch";
    }

    public static String getStepOrderLockedMessage(String order) {
        // order is concatenated verbatim into the middle of the sentence. A null argument shows up
        // as the text "null" rather than causing an error, because Java string concatenation
        // converts null that way.
        return "zh".equals(language) ? "该订单打卡顺序为" + order + "，确定后无法更改" : "The sequence of the check-in steps for this order is " + order + ",Once confirmed, it cannot be changed.";
    }

    public static String getRawCountRuleMessage() {
        // States the rule that the RAW count must be at least the JPG count. The comparison itself
        // is done by whichever caller shows this message.
        return "zh".equals(language) ? "RAW数量要 大于获等于 JPG数量" : "The total number of the RAW should be greater than or equal to the total number of JPG.";
    }

    public static String getBouquetRatingLockedTip() {
        return "zh".equals(language) ? "当前手捧花评分选择后不支持修改" : "Once the bouquet rating is selected, it cannot be modified.";
    }

    public static String getUmbrellaCountLockedQuestion() {
        return "zh".equals(language) ? "是否选择透明伞数量,选择后不可修改？" : "Is the quantity of transparent umbrellas selected? Once selected, it cannot be modified.";
    }

    public static String getCeremonyChangeMessage(String original, String clean) {
        // Both arguments are placed into the sentence in order. original "outdoor" and clean
        // "indoor" give "The ceremony originally scheduled as outdoor has been changed to indoor".
        // Neither version adds closing punctuation.
        return "zh".equals(language) ? "原定" + original + "的仪式,更改为" + clean : "The ceremony originally scheduled as " + original + " has been changed to " + clean;
    }

    public static String getConfirmDeleteAndSubmitLabel() {
        return "zh".equals(language) ? "确认删除并提交" : "Confirm delete and submit";
    }

    public static String getSelectColleaguePrompt() {
        return "zh".equals(language) ? "请选择同事" : "Please select a colleague";
    }

    public static String getMaterialSizeRuleMessage() {
        // Pairs with getTotalMaterialSizeLabel and getTotalFileCountLabel, the two fields whose
        // values this rule compares. The comparison is not made here.
        return "zh".equals(language) ? "素材总大小要 小于 总文件数量" : "The total size of the material should be less than the total number of files.";
    }

    public static String getTotalMaterialSizeLabel() {
        return "zh".equals(language) ? "素材总大小(GB)" : "The total size of the material.(GB)";
    }

    public static String getTotalFileCountLabel() {
        return "zh".equals(language) ? "总文件数量" : "The total number of files.";
    }

    public static String getSelectPersonnelTitle() {
        return "zh".equals(language) ? "选择人员" : "Select personnel";
    }

    public static String getNegativeFilterTitle() {
        return "zh".equals(language) ? "诸葛 - 底片智能过滤" : "Zhuge - Negative Filtering";
    }

    public static String getSelectPersonnelPrompt() {
        return "zh".equals(language) ? "请选择人员" : "Please select the personnel";
    }

    public static String getChangeReasonLengthMessage() {
        // The Chinese text sets the minimum at 10 characters, while the English text says 10
        // words.
        return "zh".equals(language) ? "更改原因不可小于10个字" : "The reason for the change must be at least 10 words long.";
    }

    public static String getAudioUploadFailedMessage() {
        return "zh".equals(language) ? "网络异常,音频上传失败,请重新录音上传" : "Network error, audio upload failed. Please record again and upload.";
    }

    public static String getTypeModificationUnsupportedMessage() {
        return "zh".equals(language) ? "当前类型选择不支持修改" : "The current type selection does not support modification.";
    }

    public static String getChangeReasonSelectionTitle() {
        return "zh".equals(language) ? "请选择仪式更改原因" : "Reason selection";
    }

    public static String getSetupTeamArrivedQuestion() {
        return "zh".equals(language) ? "搭建是否已到场" : "Has the setup team arrived?";
    }

    public static String getCeremonyStartTimeErrorMessage() {
        return "zh".equals(language) ? "仪式开始时间异常，请稍后再试" : "The ceremony start time is abnormal. Please try again later.";
    }

    public static String getCheckingCustomerSignatureMessage() {
        return "zh".equals(language) ? "正在检查客户是否签署" : "Checking if the customer has signed.";
    }

    public static String getUploadNetworkErrorMessage() {
        return "zh".equals(language) ? "网络异常，请检查网络后重新上传" : "Network error. Please check your network and then  upload it.";
    }

    public static String getCeremonyChangeReasonPrompt() {
        return "zh".equals(language) ? "请输入仪式更改原因" : "Please enter the reason for the ceremony change.";
    }

    public static String getPhotoUploadNetworkErrorMessage() {
        return "zh".equals(language) ? "网络异常，请检查网络后重新拍照上传" : "Network error. Please check your network and then retake the photo and upload it.";
    }

    public static String getTotalFileCountPrompt() {
        return "zh".equals(language) ? "请输入总文件数量" : "Please enter the total number of files.";
    }

    public static String getSignHerePrompt() {
        return "zh".equals(language) ? "请在此签名" : "Please sign here";
    }

    public static String getTotalMaterialSizePrompt() {
        return "zh".equals(language) ? "请输入素材总大小" : "Please enter the total size of the material.";
    }

    public static String getInvalidVerificationCodeMessage() {
        return "zh".equals(language) ? "请输入正确的验证码" : "Please enter the correct verification code.";
    }

    public static String getInvalidJpgCountMessage() {
        return "zh".equals(language) ? "请输入正确的JPG底片数量" : "Please enter the correct number of JPG image files.";
    }

    public static String getEnableLocationPermissionMessage() {
        return "zh".equals(language) ? "请开启定位权限" : "Please enable location permissions.";
    }

    public static String getInvalidTotalFileCountMessage() {
        return "zh".equals(language) ? "请输入正确的总文件数量" : "Please enter the correct total number of files.";
    }

    public static String getInvalidMaterialSizeMessage() {
        return "zh".equals(language) ? "请输入正确的素材总大小" : "Please enter the correct total size of the material.";
    }

    public static String getCurrentLocationLabel() {
        return "zh".equals(language) ? "当前位置：" : "Current location:";
    }

    public static String getInvalidRawCountMessage() {
        return "zh".equals(language) ? "请输入正确的RAW底片数量" : "Please enter the correct number of RAW film negatives. ";
    }

    public static String getOnSiteCustomUmbrellaQuestion() {
        return "zh".equals(language) ? "现场是否有晨光定制遮阳伞" : "Custom Chenguang sun umbrellas on-site?";
    }

    public static String getSystemCaptureTimeLabel() {
        return "zh".equals(language) ? "系统拍摄时间 : " : "System capture time : ";
    }

    public static String getOriginalCameraUploadHint() {
        return "zh".equals(language) ? "请上传系统原相机拍摄的订单日原图/视频,不支持截图,不要使用美颜相机哦" : "Upload today's order photos/videos taken with your phone's original camera. No screenshots or beauty filters.";
    }

    public static String getScanQrScreenshotHint() {
        return "zh".equals(language) ? "扫描存储卡二维码截图" : "Scan the QR code on the memory card and take a screenshot.";
    }

    public static String getConfirmStepOrderPrompt() {
        return "zh".equals(language) ? "请确定打卡步骤顺序" : "Please confirm the sequence of the check-in steps";
    }

    public static String getConfirmSelectionQuestion() {
        return "zh".equals(language) ? "确认选择？" : "Confirm selection?";
    }

    public static String getSwitchSelectionConfirmMessage() {
        return "zh".equals(language) ? "确认切换选择？切换将清空后面步骤的全部数据" : "Are you sure you want to switch the selection? Switching will clear all data from the subsequent steps.";
    }

    public static String getOperateWithinRangeMessage() {
        return "zh".equals(language) ? "请前往规定范围内操作" : "Please proceed to operate within the specified range.";
    }

    public static String getConfirmCeremonyStartTimeMessage() {
        // The embedded "\n" splits the message into two lines: the question first, then the note
        // that pressing Next submits.
        return "zh".equals(language) ? "确定提交最终的仪式开始时间？\n该步骤点击下一步即为提交" : "Are you sure you want to submit the final ceremony start time?\n Clicking \"Next\" in this step will submit it.";
    }

    public static String getCustomerConfirmedMessage() {
        return "zh".equals(language) ? "客户已完成摄影拍摄内容确认，厉害哦！" : "The customer has confirmed the completion of the photography content, great job!";
    }

    public static String getCustomerNotConfirmedMessage() {
        return "zh".equals(language) ? "客户尚未完成在线确认，请与客户沟通" : "The customer has not yet completed the online confirmation. Please communicate with the customer.";
    }

    public static String getConfirmCompleteCheckInQuestion() {
        return "zh".equals(language) ? "确认完成订单打卡？" : "Confirm to complete the order check-in?";
    }

    public static String getMaxUploadCountMessage(int count) {
        // count is an int inserted directly. For 9 the English result is "You can upload up to 9
        // images." and the Chinese one is "最多上传9张图片".
        return "zh".equals(language) ? "最多上传" + count + "张图片" : "You can upload up to " + count + " images.";
    }

    public static String getOperationTimeoutMessage() {
        return "zh".equals(language) ? "当前操作已超时，修改的数据不会被提交" : "The current operation has timed out, and the modified data will not be submitted.";
    }

    public static String getTimeLimitExceededMessage() {
        return "zh".equals(language) ? "已超出时间限制，不可操作" : "The time limit has been exceeded, and no further actions can be taken.";
    }

    public static String getTypeSelectionTitle() {
        return "zh".equals(language) ? "类型选择" : "Type selection";
    }

    public static String getLocationConfirmQuestion() {
        return "zh".equals(language) ? "当前设备获取的定位多次判断你不在规定范围，请选择你是否在规定位置范围内？" : "The current device has repeatedly determined that your location is not within the specified range. Please select whether you are within the designated location range or not?";
    }

    public static String getContentCollectionStepsTitle() {
        return "zh".equals(language) ? "内容收集打卡步骤" : "Steps for content collection check-in";
    }

    public static String getReminderTitle() {
        return "zh".equals(language) ? "温馨提示" : "Friendly reminder";
    }

    public static String getSkipStepConfirm() {
        return "zh".equals(language) ? "是否需要跳过该步骤？" : "Skip this step?";
    }

    public static void setLanguage(String lang) {
        // Any value is accepted, including null, and anything other than exactly "zh" makes the
        // getters return English. The choice is not written back to preferences, so a new process
        // starts again from the stored "clockin_language" value. This method also does not call
        // applyLocale, so resource-based text is unaffected.
        language = lang;
    }

    /**
     * Returns the Context that callers should use from then on. On API 24 and above, the input
     * context is left untouched and a new one is returned, so a caller that ignores the return
     * value sees no change in its resources. Below API 24, the passed context's Resources are
     * changed in place and that same context is returned.
     */
    public static Context applyLocale(Context context, String locale) {
        // The whole argument becomes the language part of the Locale, with no region parsed out.
        // "zh" yields a language-only Chinese locale, but a value like "zh_CN" is not split into
        // language and country.
        Locale sysLocale = new Locale(locale);
        // Changes the default locale for the whole process, which affects locale-sensitive
        // formatting and parsing everywhere, not only the returned Context.
        Locale.setDefault(sysLocale);

        Configuration config = new Configuration();
        // Only the locale is set on this fresh Configuration. It is written through the public
        // locale field, which both branches below read.
        config.locale = sysLocale;

        // Build.VERSION_CODES.N is API level 24, the point from which createConfigurationContext
        // is used instead of updating the existing Resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return context.createConfigurationContext(config);
        } else {
            // The update uses the context's current display metrics so that screen-dependent
            // resource values stay consistent while the locale changes.
            context.getResources().updateConfiguration(
                    config,
                    context.getResources().getDisplayMetrics()
            );
            return context;
        }
    }
}
