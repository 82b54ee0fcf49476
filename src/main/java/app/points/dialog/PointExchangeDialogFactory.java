/*
 * Builds and immediately shows a PointExchangeDialog with the same settings in every method: it is
 * centered, cannot be dismissed by back or by an outside touch, dims the screen behind it and is
 * as tall as its content. Its width is the screen width minus a margin dimension. The methods
 * differ only in the icon (the caller's or ico_success) and in the margin dimension, and each
 * returns the dialog already shown.
 */
package app.points.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;

import com.peltebex.app.R;
import com.peltebex.halozhuge.detail.service.dialog.PointExchangeDialog;

import screen.ScreenUtils;

import ui.click.DebouncedClickListener;

public class PointExchangeDialogFactory {


    public static PointExchangeDialog createIconDialog(Activity activity, int iconRes, String title, String desc, String buttonText, DebouncedClickListener listener) {
        // getDimension returns pixels as a float, and the cast truncates the difference; for
        // example, a 1080px screen and a dimension of 210.5px give a width of 869.
        int s = (int) (ScreenUtils.getScreenWidth(activity) - activity.getResources().getDimension(R.dimen.dp_70));
        return (PointExchangeDialog) new PointExchangeDialog(activity, iconRes, title, desc, buttonText, listener)
                .cancelable(false)
                .cancelOnTouchOutside(false)
                .gravity(Gravity.CENTER)
                .height(ViewGroup.LayoutParams.WRAP_CONTENT)
                .width(s)
                .dimBackground(true)
                .showDialog();
    }


    /**
     * Same as createIconDialog, with the icon fixed to the success drawable.
     */
    public static PointExchangeDialog createSuccessDialog(Activity activity, String title, String desc, String buttonText, DebouncedClickListener listener) {
        int s = (int) (ScreenUtils.getScreenWidth(activity) - activity.getResources().getDimension(R.dimen.dp_70));
        return (PointExchangeDialog) new PointExchangeDialog(activity, com.peltebex.halozhuge.R.drawable.ico_success, title, desc, buttonText, listener)
                .cancelable(false)
                .cancelOnTouchOutside(false)
                .gravity(Gravity.CENTER)
                .height(ViewGroup.LayoutParams.WRAP_CONTENT)
                .width(s)
                .dimBackground(true)
                .showDialog();
    }

    /**
     * Differs from createSuccessDialog only in subtracting R.dimen.dp_60 instead of R.dimen.dp_70
     * from the screen width.
     */
    public static PointExchangeDialog createSuccessDialogCompact(Activity activity, String title, String desc, String buttonText, DebouncedClickListener listener) {
        int s = (int) (ScreenUtils.getScreenWidth(activity) - activity.getResources().getDimension(R.dimen.dp_60));
        return (PointExchangeDialog) new PointExchangeDialog(activity, com.peltebex.halozhuge.R.drawable.ico_success, title, desc, buttonText, listener)
                .cancelable(false)
                .cancelOnTouchOutside(false)
                .gravity(Gravity.CENTER)
                .height(ViewGroup.LayoutParams.WRAP_CONTENT)
                .width(s)
                .dimBackground(true)
                .showDialog();
    }
}
