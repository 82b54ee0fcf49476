/*
 * Builds and configures the app's custom dialogs from one place. Each static method constructs a
 * dialog and uses the base dialog's chained setters to set its cancel behaviour, size, gravity,
 * dimming, and sometimes its animation and soft-input mode. It then attaches any listener and
 * returns the dialog. Two layouts recur: full-width bottom sheets that slide in from the bottom,
 * and centred cards whose width comes from a dimension resource. Most methods return without
 * calling show(); createRemarkInputDialog, createCamLockDialog, createChoose2Dialog and
 * createChoose3Dialog show the dialog first. The class keeps no state, so its methods may be
 * called in any order.
 */
package com.peltebex.halozhuge.detail.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

import app.callback.FiveFieldListener;
import app.callback.TwoFieldListener;
import app.callback.TextResultListener;
import app.callback.TextChangeListener;
import app.callback.DialogButtonListener;
import app.callback.ScheduleTypeCallback;
import app.callback.TextActionListener;
import app.callback.DialogActionListener;
import app.callback.DialogFieldListener;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.camusb.dialog.CamLockDialog;
import com.peltebex.halozhuge.customer.dialog.CustomerReceiptDialog;
import com.peltebex.halozhuge.detail.bean.GiftContentItem;
import com.peltebex.halozhuge.dialog.AudioDialog;
import com.peltebex.halozhuge.execute.dialog.RefinedReviewTextEditDialog;
import com.peltebex.halozhuge.progress.dialog.RemarkInputDialog;
import com.peltebex.halozhuge.shopping.clothes.bean.ClothesDetailData;
import com.peltebex.halozhuge.shopping.clothes.bean.ShoppingCartItem;
import com.peltebex.halozhuge.statistics.bean.StatisticsLabelValueItem;

import java.util.List;

import sku.SkuSelector;

public class DetailDialogFactory {
    /**
     * Bottom-sheet text editor. defaultValue becomes the prefilled field text, and null goes into
     * TextEditDialog's submitLabel slot, so the submit button keeps the layout's own text.
     */
    public static TextEditDialog createTextEditDialog(Activity activity, String type, String defaultValue, DialogFieldListener listener) {
        TextEditDialog dialog = new TextEditDialog(activity, type, defaultValue, null);
        dialog
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setAnimationStyle(R.style.dialog_slide_in_from_bottom)
                // adjust pan + keyboard visible
                .setSoftInputMode(36)
                .setDimEnabled(true)
                .setGravity(Gravity.BOTTOM);
        // The listener is attached after the window settings. TextEditDialog ignores submit taps
        // while its listener is null, so passing null gives a dialog whose submit does nothing.
        dialog.setListener(listener);
        return dialog;
    }

    /**
     * Identical to createTextEditDialog except for the fourth constructor argument. TextEditDialog
     * takes that argument as submitLabel, so the value passed here as content becomes the submit
     * button's text, not text in the field. An empty or null value keeps the layout's label.
     */
    public static TextEditDialog createTextEditDialogWithContent(Activity activity, String type, String defaultValue, String content, DialogFieldListener listener) {
        TextEditDialog dialog = new TextEditDialog(activity, type, defaultValue, content);
        dialog
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setAnimationStyle(R.style.dialog_slide_in_from_bottom)
                .setSoftInputMode(36)
                .setDimEnabled(true)
                .setGravity(Gravity.BOTTOM);
        dialog.setListener(listener);
        return dialog;
    }

    /**
     * One of the few factories that calls show() before returning, so the caller receives a dialog
     * already on screen. No listener is attached here.
     */
    public static RemarkInputDialog createRemarkInputDialog(Activity activity, String remark, String workStatus, String syncText) {
        RemarkInputDialog dialog = new RemarkInputDialog(activity, remark, workStatus, syncText);
        dialog
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setGravity(Gravity.BOTTOM)
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setAnimationStyle(R.style.dialog_slide_in_from_bottom)
                .setDimEnabled(true)
        ;
        dialog.show();
        return dialog;
    }

    /**
     * Every argument, the listener included, goes straight to the constructor. The dialog is
     * configured as a bottom sheet but is not shown.
     */
    public static AddShoppingDialog createAddShoppingDialog(Activity activity, boolean isSetMeal, ClothesDetailData clothesDetailData,
                                                            SkuSelector skuSelector, int pos, String dressId, boolean hasRent, boolean hasSeal, FiveFieldListener listener) {
        AddShoppingDialog dialog = new AddShoppingDialog(activity, isSetMeal, clothesDetailData, skuSelector, pos, dressId, hasRent, hasSeal, listener);
        dialog
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setAnimationStyle(R.style.dialog_slide_in_from_bottom)
                .setDimEnabled(true)
                .setGravity(Gravity.BOTTOM);
        return dialog;
    }

    /**
     * The callback reaches the dialog only through its constructor, so nothing is set on the
     * dialog after configuration.
     */
    public static SelectScheduleTypeDialog createSelectScheduleTypeDialog(Activity activity, ScheduleTypeCallback listener) {
        SelectScheduleTypeDialog dialog = new SelectScheduleTypeDialog(activity, listener);
        dialog
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setAnimationStyle(R.style.dialog_slide_in_from_bottom)
                .setDimEnabled(true)
                .setGravity(Gravity.BOTTOM);
        return dialog;
    }

    /**
     * Same bottom-sheet settings as the schedule-type sheet; the two-field listener is supplied at
     * construction.
     */
    public static AppointDialog createAppointDialog(Activity activity, TwoFieldListener listener) {
        AppointDialog dialog = new AppointDialog(activity, listener);
        dialog
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setAnimationStyle(R.style.dialog_slide_in_from_bottom)
                .setDimEnabled(true)
                .setGravity(Gravity.BOTTOM);
        return dialog;
    }

    /**
     * The constructor takes no listener, so the send listener is attached with setSendListener
     * after the window settings. The sheet uses the same soft-input mode as the text editors.
     */
    public static CommentSendDialog createCommentSendDialog(Activity activity, TextChangeListener listener) {
        CommentSendDialog dialog = new CommentSendDialog(activity);
        dialog
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setAnimationStyle(R.style.dialog_slide_in_from_bottom)
                .setSoftInputMode(36)
                .setDimEnabled(true)
                .setGravity(Gravity.BOTTOM);
        dialog.setSendListener(listener);
        return dialog;
    }

    /**
     * Centred card that back can cancel but a tap outside cannot. Its width is the dp_305
     * dimension: getDimension returns pixels as a float and the cast truncates it, so for example
     * 427.5 becomes 427.
     */
    public static CommonTextDialog createCommonTextDialog(Context context, String title, String content, String btnLabel, DialogButtonListener listener) {
        CommonTextDialog dialog = new CommonTextDialog(context, title, content, btnLabel);
        dialog
                .setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setWidth((int) context.getResources().getDimension(R.dimen.dp_305))
                .setDimEnabled(true)
                .setGravity(Gravity.CENTER);
        dialog.setListener(listener);
        return dialog;
    }

    /**
     * Same card as createCommonTextDialog but narrower, using the dp_280 dimension. A second
     * button label and one extra string select the six-argument constructor.
     */
    public static CommonTextDialog createCommonTextDialogWithExtra(Context context, String title, String content, String btnLabel, String btnLabel2, DialogButtonListener listener, String extra) {
        CommonTextDialog dialog = new CommonTextDialog(context, title, content, btnLabel, btnLabel2, extra);
        dialog
                .setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setWidth((int) context.getResources().getDimension(R.dimen.dp_280))
                .setDimEnabled(true)
                .setGravity(Gravity.CENTER);
        dialog.setListener(listener);
        return dialog;
    }

    /**
     * Two extra strings select the seven-argument constructor. The window settings match the other
     * dp_280 cards.
     */
    public static CommonTextDialog createCommonTextDialogWithTwoExtras(Context context, String title, String content, String btnLabel, String btnLabel2, DialogButtonListener listener, String extra, String extra2) {
        CommonTextDialog dialog = new CommonTextDialog(context, title, content, btnLabel, btnLabel2, extra, extra2);
        dialog
                .setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setWidth((int) context.getResources().getDimension(R.dimen.dp_280))
                .setDimEnabled(true)
                .setGravity(Gravity.CENTER);
        dialog.setListener(listener);
        return dialog;
    }

    /**
     * The four texts are the title, the content and two button labels. No extra strings are
     * passed, so the five-argument constructor is used.
     */
    public static CommonTextDialog createCommonTextDialogWithFourTexts(Context context, String title, String content, String btnLabel, String btnLabel2, DialogButtonListener listener) {
        CommonTextDialog dialog = new CommonTextDialog(context, title, content, btnLabel, btnLabel2);
        dialog
                .setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setWidth((int) context.getResources().getDimension(R.dimen.dp_280))
                .setDimEnabled(true)
                .setGravity(Gravity.CENTER);
        dialog.setListener(listener);
        return dialog;
    }

    /**
     * The price callback goes in through the constructor. The card is centred, and a tap outside
     * does not cancel it.
     */
    public static CustomerReceiptDialog createCustomerReceiptDialog(Context context, String title, String tip, String btnLabel, CustomerReceiptDialog.PriceCallback callback) {
        CustomerReceiptDialog dialog = new CustomerReceiptDialog(context, title, tip, btnLabel, callback);
        dialog
                .setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setWidth((int) context.getResources().getDimension(R.dimen.dp_280))
                .setDimEnabled(true)
                .setGravity(Gravity.CENTER);
        return dialog;
    }

    /**
     * All arguments, including interceptText and maxLength, are forwarded unchanged. How they are
     * used is decided inside CommonInputDialog.
     */
    public static CommonInputDialog createCommonInputDialog(Context context, String hint, String email, String content, String btnLabel, String interceptText, int maxLength, CommonInputDialog.OnConfirmListener listener) {
        CommonInputDialog dialog = new CommonInputDialog(context, hint, email, content, btnLabel, interceptText, maxLength, listener);
        dialog
                .setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setWidth((int) context.getResources().getDimension(R.dimen.dp_280))
                .setDimEnabled(true)
                .setGravity(Gravity.CENTER);
        return dialog;
    }

    /**
     * Bottom sheet that a tap outside cannot cancel. An empty string fills the fourth constructor
     * slot and submitLabel is passed as a fifth argument, which picks a different constructor from
     * the one createRefinedReviewTextEditDialog uses.
     */
    public static RefinedReviewTextEditDialog createRefinedReviewTextEditDialogWithoutHint(Activity activity, String hint, String type, String submitLabel, DialogFieldListener inputFieldListener, DialogActionListener selectFieldListener) {
        RefinedReviewTextEditDialog dialog = new RefinedReviewTextEditDialog(activity, hint, type, "", submitLabel);
        dialog
                .setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setAnimationStyle(R.style.dialog_slide_in_from_bottom)
                .setSoftInputMode(36)
                .setDimEnabled(true)
                .setGravity(Gravity.BOTTOM);
        // The submit callback is set first and the select callback second. This method checks
        // neither for null.
        dialog.setSubmitCallback(inputFieldListener);
        dialog.setSelectCallback(selectFieldListener);
        return dialog;
    }

    /**
     * Same window settings as the variant above, but the caller's content fills the fourth slot
     * and the four-argument constructor is used.
     */
    public static RefinedReviewTextEditDialog createRefinedReviewTextEditDialog(Activity activity, String hint, String type, String content, DialogFieldListener inputFieldListener, DialogActionListener selectFieldListener) {
        RefinedReviewTextEditDialog dialog = new RefinedReviewTextEditDialog(activity, hint, type, content);
        dialog
                .setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setAnimationStyle(R.style.dialog_slide_in_from_bottom)
                .setSoftInputMode(36)
                .setDimEnabled(true)
                .setGravity(Gravity.BOTTOM);
        dialog.setSubmitCallback(inputFieldListener);
        dialog.setSelectCallback(selectFieldListener);
        return dialog;
    }

    /**
     * The phone list and the result listener are both handed to the constructor. The window is a
     * bottom sheet that closes on a tap outside.
     */
    public static ChanceDetailPhoneListDialog createChanceDetailPhoneListDialog(Activity activity, List<String> phoneList, TextResultListener listener) {
        ChanceDetailPhoneListDialog dialog = new ChanceDetailPhoneListDialog(activity, phoneList, listener);
        dialog
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setAnimationStyle(R.style.dialog_slide_in_from_bottom)
                .setDimEnabled(true)
                .setGravity(Gravity.BOTTOM);
        return dialog;
    }

    /**
     * Centred card sized by the dp_300 dimension and closable by a tap outside. The tips bean
     * supplies the title, the content and the alignment when the dialog sets up its views.
     */
    public static WeightingDescDialog createWeightingDescDialog(Activity activity, StatisticsLabelValueItem.TipsBean tips) {
        WeightingDescDialog dialog = new WeightingDescDialog(activity, tips);
        dialog
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setWidth((int) activity.getResources().getDimension(R.dimen.dp_300))
                .setDimEnabled(true)
                .setGravity(Gravity.CENTER);
        return dialog;
    }

    /**
     * Same window as the tips variant but with plain title and content strings. With no bean, the
     * content keeps the layout's alignment.
     */
    public static WeightingDescDialog createWeightingDescDialogWithTexts(Activity activity, String title, String content) {
        WeightingDescDialog dialog = new WeightingDescDialog(activity, title, content);
        dialog
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setWidth((int) activity.getResources().getDimension(R.dimen.dp_300))
                .setDimEnabled(true)
                .setGravity(Gravity.CENTER);
        return dialog;
    }

    /**
     * Wrap-sized, top-aligned window with dimming off, so the page behind stays fully visible. No
     * animation is set.
     */
    public static BubbleDescDialog createBubbleDescDialog(Activity activity, StatisticsLabelValueItem.TipsBean tips) {
        BubbleDescDialog dialog = new BubbleDescDialog(activity, tips);
        dialog
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setDimEnabled(false)
                .setGravity(Gravity.TOP);
        return dialog;
    }

    /**
     * Neither back nor a tap outside closes this dialog, so it must be dismissed by code outside
     * this method.
     */
    public static AudioDialog createAudioDialog(Activity activity) {
        AudioDialog dialog = new AudioDialog(activity);
        dialog
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setGravity(Gravity.CENTER)
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setDimEnabled(true);
        return dialog;
    }

    public static CamLockDialog createCamLockDialog(Activity activity) {
        // The chained setters return the base dialog type, hence the cast back to CamLockDialog.
        // The dialog fills the screen without dimming, the user cannot cancel it, and it is shown
        // immediately.
        CamLockDialog dialog = (CamLockDialog) new CamLockDialog(activity)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setGravity(Gravity.CENTER)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setDimEnabled(false);
        dialog.show();
        return dialog;
    }

    /**
     * Shown before returning, like the cam-lock dialog. Unlike that one, back or a tap outside
     * cancels it.
     */
    public static Choose2Dialog createChoose2Dialog(Context context, String options1, String options2, Choose2Dialog.Choose2Listener callback) {
        Choose2Dialog dialog = (Choose2Dialog) new Choose2Dialog(context, options1, options2, callback)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setGravity(Gravity.BOTTOM)
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimationStyle(R.style.dialog_slide_in_from_bottom)
                .setDimEnabled(true);
        dialog.show();
        return dialog;
    }

    /**
     * Three-option form of createChoose2Dialog with the same bottom-sheet settings; it is also
     * shown immediately.
     */
    public static Choose3Dialog createChoose3Dialog(Context context, String options1, String options2, String options3, Choose3Dialog.Choose3Listener callback) {
        Choose3Dialog dialog = (Choose3Dialog) new Choose3Dialog(context, options1, options2, options3, callback)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setGravity(Gravity.BOTTOM)
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimationStyle(R.style.dialog_slide_in_from_bottom)
                .setDimEnabled(true);
        dialog.show();
        return dialog;
    }

    /**
     * Bottom sheet showing a title and a list of gift items. No listener is passed, so the factory
     * adds no callback.
     */
    public static CommonTextBottomDialog createCommonTextBottomDialog(Context context, String title, List<GiftContentItem> items) {
        CommonTextBottomDialog dialog = new CommonTextBottomDialog(context, title, items);
        dialog
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setDimEnabled(true)
                .setGravity(Gravity.BOTTOM)
                .setAnimationStyle(R.style.dialog_slide_in_from_bottom);
        return dialog;
    }

    /**
     * Uses the slide-in-from-bottom animation but centre gravity, unlike the other sheets. No
     * soft-input mode is set here because the dialog focuses its price field and raises the
     * keyboard itself.
     */
    public static ShoppingCartPriceEditDialog createShoppingCartPriceEditDialog(Activity activity, String title, String hint, ShoppingCartItem item, TextActionListener listener) {
        ShoppingCartPriceEditDialog dialog = new ShoppingCartPriceEditDialog(activity, title, hint, item, listener);
        dialog
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setAnimationStyle(R.style.dialog_slide_in_from_bottom)
                .setDimEnabled(true)
                .setGravity(Gravity.CENTER);
        return dialog;
    }
}
