/*
 * Builds a rounded form dialog in code with a title, a remark box, two photo slots in a row and a
 * confirm button. showDialog wires the caller's listeners to the slots and the button, fills them
 * through updateData and shows the dialog. The page later calls updateData again with uploaded
 * urls, and calls dismiss when done. Each slot keeps its own url, which decides whether a tap asks
 * for an upload and whether the delete mark shows.
 */
package com.peltebex.halozhuge.shopping.clothes.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * The dress clock-in form: a remark, the original photo and the review screenshot (each tapped to
 * upload, with a delete mark once there) and a confirm button. The page uploads the photos and
 * gives the dialog their urls with {@link #updateData}.
 */
public class DressPackStandardDialog {

    /** Confirm: the remark typed and the original photo's url. */
    public interface OnConfirmListener {
        void onConfirm(String content, String url);
    }

    /** An empty photo slot was tapped: the original photo, or the review screenshot. */
    public interface OnUploadClickListener {
        void onClick();

        void onScreenshotClick();
    }

    /** A photo's delete mark was tapped. */
    public interface OnDeleteListener {
        void onDelete();

        void onScreenshotDelete();
    }

    /**
     * Public, and set only inside showDialog before it returns.
     */
    public Dialog dialog;
    private final Context context;
    private EditText remarkEdit;
    private PhotoSlot uploadSlot;
    private PhotoSlot screenshotSlot;

    /**
     * Instances come only from showDialog, which builds the views the other members use.
     */
    private DressPackStandardDialog(Context context) {
        this.context = context;
    }

    /**
     * All three listeners must be non-null, since the taps call them without checks. The returned
     * object lets the caller feed urls in later.
     */
    public static DressPackStandardDialog showDialog(Context context, String remark, String uploadUrl, String screenshotUrl,
                                                     final OnConfirmListener confirmListener,
                                                     final OnUploadClickListener uploadListener,
                                                     final OnDeleteListener deleteListener) {
        final DressPackStandardDialog d = new DressPackStandardDialog(context);
        float density = context.getResources().getDisplayMetrics().density;
        // 16 dp spacing, used both as padding and as the gap between rows.
        int pad = (int) (16 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(8 * density);
        root.setBackground(bg);

        TextView title = new TextView(context);
        title.setText("礼服打卡");
        title.setTextSize(17);
        title.setTextColor(Color.parseColor("#323038"));
        title.setGravity(Gravity.CENTER);
        root.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        d.remarkEdit = new EditText(context);
        d.remarkEdit.setHint("请输入备注");
        d.remarkEdit.setMinLines(3);
        d.remarkEdit.setGravity(Gravity.TOP | Gravity.START);
        d.remarkEdit.setTextSize(14);
        LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        editParams.topMargin = pad;
        root.addView(d.remarkEdit, editParams);

        LinearLayout photos = new LinearLayout(context);
        photos.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams photosParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        photosParams.topMargin = pad;
        root.addView(photos, photosParams);
        // Both slots go into the same row, original photo first and screenshot second, each
        // routing its taps to its own pair of listener methods.
        d.uploadSlot = new PhotoSlot(context, "原片", photos,
                () -> uploadListener.onClick(), () -> deleteListener.onDelete());
        d.screenshotSlot = new PhotoSlot(context, "审片截图", photos,
                () -> uploadListener.onScreenshotClick(), () -> deleteListener.onScreenshotDelete());

        TextView confirm = new TextView(context);
        confirm.setText("确认");
        confirm.setTextColor(Color.WHITE);
        confirm.setTextSize(16);
        confirm.setGravity(Gravity.CENTER);
        GradientDrawable confirmBg = new GradientDrawable();
        confirmBg.setColor(Color.parseColor("#1B7BF8"));
        confirmBg.setCornerRadius(22 * density);
        confirm.setBackground(confirmBg);
        LinearLayout.LayoutParams confirmParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (44 * density));
        confirmParams.topMargin = pad;
        root.addView(confirm, confirmParams);
        // Passes the trimmed remark and only the original photo's url, which is "" after a delete
        // or whatever updateData last set. The dialog stays open until dismiss is called.
        confirm.setOnClickListener(v -> confirmListener.onConfirm(d.remarkEdit.getText().toString().trim(), d.uploadSlot.url));

        d.dialog = new Dialog(context);
        d.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.dialog.setContentView(root);
        Window window = d.dialog.getWindow();
        if (window != null) {
            // An empty GradientDrawable replaces the dialog's default window background, so only
            // the rounded white root shows.
            window.setBackgroundDrawable(new GradientDrawable());
            // 85% of the screen width, so on a 1080 px wide screen the dialog is 918 px wide; the
            // height follows the content.
            window.setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.85f), WindowManager.LayoutParams.WRAP_CONTENT);
        }
        d.updateData(uploadUrl, screenshotUrl, remark);
        d.dialog.show();
        return d;
    }

    /** Shows the photos' urls (empty = none yet) and the remark. */
    public void updateData(String uploadUrl, String screenshotUrl, String remark) {
        // Each slot shows its label for a null or empty url, and the photo with a delete mark
        // otherwise.
        uploadSlot.show(uploadUrl);
        screenshotSlot.show(screenshotUrl);
        // A null remark leaves the box as it is. The text is replaced only when it differs, so an
        // equal value keeps what the user is typing and its cursor.
        if (remark != null && !remark.equals(remarkEdit.getText().toString())) {
            remarkEdit.setText(remark);
        }
    }

    public void dismiss() {
        // Does nothing when the dialog was never built or is already closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** A square photo with its label; tapped when empty to upload, its ✕ deletes it. */
    private static final class PhotoSlot {
        final ImageView image;
        final TextView delete;
        final TextView label;
        /**
         * The url shown; null or empty means no photo, and show keeps this in step with the views.
         */
        String url;

        PhotoSlot(Context context, String hint, LinearLayout parent, Runnable onUpload, Runnable onDelete) {
            float density = context.getResources().getDisplayMetrics().density;
            int size = (int) (90 * density);
            FrameLayout frame = new FrameLayout(context);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.parseColor("#F5F6F8"));
            bg.setCornerRadius(4 * density);
            frame.setBackground(bg);
            label = new TextView(context);
            label.setText("+ " + hint);
            label.setTextColor(Color.parseColor("#939CA8"));
            label.setGravity(Gravity.CENTER);
            // Children stack in the order they are added: the label at the bottom, the photo over
            // it, and the delete mark on top in the corner.
            frame.addView(label, new FrameLayout.LayoutParams(size, size));
            image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            frame.addView(image, new FrameLayout.LayoutParams(size, size));
            delete = new TextView(context);
            delete.setText("✕");
            delete.setTextColor(Color.WHITE);
            delete.setBackgroundColor(Color.parseColor("#80000000"));
            delete.setGravity(Gravity.CENTER);
            int deleteSize = (int) (20 * density);
            frame.addView(delete, new FrameLayout.LayoutParams(deleteSize, deleteSize, Gravity.TOP | Gravity.END));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.rightMargin = (int) (12 * density);
            parent.addView(frame, lp);
            frame.setOnClickListener(v -> {
                // Only an empty slot asks for an upload. Once a photo is shown, taps on it do
                // nothing and only the mark removes it.
                if (TextUtils.isEmpty(url)) {
                    onUpload.run();
                }
            });
            delete.setOnClickListener(v -> {
                // The slot is cleared before the listener runs, so the listener sees it already
                // empty.
                show("");
                onDelete.run();
            });
        }

        void show(String newUrl) {
            url = newUrl;
            boolean empty = TextUtils.isEmpty(newUrl);
            delete.setVisibility(empty ? View.GONE : View.VISIBLE);
            label.setVisibility(empty ? View.VISIBLE : View.GONE);
            if (empty) {
                // Clears the old photo so the label beneath shows through.
                image.setImageDrawable(null);
            } else {
                // Loads with the application context, so the request is not tied to the dialog's
                // host.
                Glide.with(image.getContext().getApplicationContext()).load(newUrl).centerCrop().into(image);
            }
        }
    }
}
