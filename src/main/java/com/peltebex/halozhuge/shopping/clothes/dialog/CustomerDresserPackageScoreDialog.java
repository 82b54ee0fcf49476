/*
 * Shows a bottom-sheet dialog in which the user rates packing from one to five stars, writes an
 * opinion and attaches a photo; when mode is "1" a second rating bar, a second text box and an
 * item-list link are shown as well. createDialog builds and shows the dialog, initView binds the
 * widgets, and initData fills the hint texts and wires every listener. Each rating change, text
 * edit, photo set through showPhoto or photo delete calls updateSubmitButton, which enables submit
 * only when the required ratings, opinions and photo are present. Submitting asks for
 * confirmation, then closes the dialog and passes both scores and both texts to the
 * PackageSubmitCallback.
 */
package com.peltebex.halozhuge.shopping.clothes.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.shopping.clothes.view.RatingBar;
import com.peltebex.halozhuge.view.HLPhotoViewActivity;
import com.peltebex.hldialog.HLBaseCustomDialog;

import ui.click.DebouncedClickListener;
import com.afollestad.materialdialogs.MaterialDialog;
import app.util2.KeyboardUtil;
import screen.ScreenUtils;
import app.toast.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class CustomerDresserPackageScoreDialog extends HLBaseCustomDialog {
    private TextView titleView;
    private TextView subtitleView;
    private EditText contentInput;
    private TextView sureButton;
    private ImageView closeButton;
    private RatingBar ratingBar;
    private RatingBar outRatingBar;
    private String title;
    private String subtitle;
    /**
     * Text form of the main bar's float value, such as "4.0"; it stays null until the bar first
     * reports a change, which keeps the submit button disabled.
     */
    private String ratingScore;
    /**
     * Same text form as ratingScore, but it is only set when mode is "1", so in other modes the
     * callback receives null for it.
     */
    private String outRatingScore;// 婚纱物品的评分

    private TextView hintScore;
    private TextView editContentOut;
    private EditText outContentInput;
    private TextView topTitle;

    private List<String> hintList = new ArrayList<>();
    private List<String> outHintList = new ArrayList<>();

    private LinearLayout outLayout;
    private TextView weddingOrderTitle;
    private TextView listLink;
    /**
     * Opened in the photo viewer by the list link; when empty, a toast is shown instead.
     */
    private String listImageUrl;
    private HLLoadingImageView uploadImage;
    /**
     * Empty or null means no photo. A non-empty value is required before submit can be enabled,
     * and it decides whether tapping the image asks for a photo or previews the current one.
     */
    private String photoUrl;
    private ImageView deleteButton;
    /**
     * Only the value "1" turns on the second rating section, its extra submit conditions and the
     * taller dialog height.
     */
    private String mode;

    private PhotoClickListener photoClickListener;
    private DeleteListener deleteListener;

    /**
     * Receives the raw score strings and both texts after confirmation; outPackageScore is null
     * unless mode is "1".
     */
    public interface PackageSubmitCallback {
        public void submit(String packageScore, String packageDescription,
                           String outPackageScore, String outPackageDescription);
    }

    /**
     * Called when the image is tapped while no photo is set; showPhoto is the method that puts a
     * chosen URL back into the dialog.
     */
    public interface PhotoClickListener {
        public void onClick();
    }

    /**
     * Called after the delete button has cleared photoUrl and restored the placeholder image.
     */
    public interface DeleteListener {
        public void onDelete();
    }


    private PackageSubmitCallback submitCallback;

    public CustomerDresserPackageScoreDialog(Context context, String title, String subtitle, String mode,
                                             String listImageUrl, String photoUrl,
                                             PackageSubmitCallback submitCallback,
                                             PhotoClickListener photoClickListener,
                                             DeleteListener deleteListener) {
        super(context);
        this.submitCallback = submitCallback;
        this.title = title;
        this.subtitle = subtitle;
        this.listImageUrl = listImageUrl;
        this.photoUrl = photoUrl;
        this.mode = mode;
        this.photoClickListener = photoClickListener;
        this.deleteListener = deleteListener;
    }

    public static CustomerDresserPackageScoreDialog createDialog(Context context, String title, String subtitle, String mode,
                                                                 String listImageUrl, String photoUrl,
                                                                 PackageSubmitCallback submitCallback,
                                                                 PhotoClickListener photoClickListener,
                                                                 DeleteListener deleteListener) {
        // In mode "1" the height is four fifths of the screen, with the integer division done
        // first: a 2340-pixel screen gives 2340 / 5 = 468, times 4 = 1872. Other modes wrap the
        // content.
        return (CustomerDresserPackageScoreDialog) new CustomerDresserPackageScoreDialog(context, title, subtitle, mode, listImageUrl,
                photoUrl, submitCallback, photoClickListener, deleteListener)
                .animationStyle(R.style.dialog_slide_in_from_bottom)
                .cancelable(true)
                .canceledOnTouchOutside(true)
                .gravity(Gravity.BOTTOM)
                .height("1".equals(mode) ? ScreenUtils.getScreenHeight(context) / 5 * 4 : ViewGroup.LayoutParams.WRAP_CONTENT)
                .width(ViewGroup.LayoutParams.MATCH_PARENT)
                .dimBackground(true)
                .showDialog();
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        // Only contentInput is passed, so the keyboard is hidden through that field's window.
        KeyboardUtil.hideSoftInput(contentInput);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_customer_dresser_package_score;
    }

    @Override
    public void initView(View view) {
        titleView = view.findViewById(R.id.tv_title);
        subtitleView = view.findViewById(R.id.tv_subtitle);
        contentInput = view.findViewById(R.id.edit_content);
        sureButton = view.findViewById(R.id.tv_sure);
        closeButton = view.findViewById(R.id.iv_close);
        ratingBar = view.findViewById(R.id.rb);
        hintScore = view.findViewById(R.id.tv_hint_score);
        topTitle = view.findViewById(R.id.tv_top_title);
        // 婚纱
        outRatingBar = view.findViewById(R.id.rb_out);
        editContentOut = view.findViewById(R.id.tv_hint_score_out);
        outContentInput = view.findViewById(R.id.edit_content_out);

        outLayout = view.findViewById(R.id.ll_out);
        weddingOrderTitle = view.findViewById(R.id.tv_wedding_order_title);
        listLink = view.findViewById(R.id.tv_list);
        uploadImage = view.findViewById(R.id.iv_upload_1);
        deleteButton = view.findViewById(R.id.iv_delete);
    }

    @Override
    public void initData() {
        // The second section's visibility and rating listener are set only in mode "1"; in other
        // modes outRatingBar gets no listener, so outRatingScore stays null.
        if ("1".equals(mode)) {
            weddingOrderTitle.setVisibility(View.VISIBLE);// 婚纱
            outLayout.setVisibility(View.VISIBLE);// 婚纱
            outHintList.add("\" 非常差，建议来礼服馆手把手教学 \"");
            outHintList.add("\" 比较差，请认真学习打包标准 \"");
            outHintList.add("\" 一般，有很大提升空间 \"");
            outHintList.add("\" 还可以，有提升空间 \"");
            outHintList.add("\" 非常优秀，打包很认真 \"");
            outRatingBar.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
                @Override
                public void onRatingChange(float currentCount) {
                    outRatingScore = String.valueOf(currentCount);
                    editContentOut.setVisibility(View.VISIBLE);// 婚纱
                    editContentOut.setText(hintList.get((int) currentCount - 1));// 婚纱
                    updateSubmitButton();
                }
            });
        } else {
            weddingOrderTitle.setVisibility(View.GONE);// 婚纱
            outLayout.setVisibility(View.GONE);// 婚纱

        }

        topTitle.setText("请对礼服打包标准度进行评分");


        titleView.setText(title);
        subtitleView.setText(subtitle);

        // Five texts, lowest rating first, so a rating of n maps to index n - 1.
        hintList.add("\" 非常差，建议来礼服馆手把手教学 \"");
        hintList.add("\" 比较差，请认真学习打包标准 \"");
        hintList.add("\" 一般，有很大提升空间 \"");
        hintList.add("\" 还可以，有提升空间 \"");
        hintList.add("\" 非常优秀，打包很认真 \"");

// 显示图片
        if (TextUtils.isEmpty(photoUrl)) {
            uploadImage.loadResource(R.drawable.customer_ico_addpic, HLLoadingImageView.Type.SMALL);
        } else {
            uploadImage.loadImage(photoUrl, HLLoadingImageView.Type.SMALL);
        }

        ratingBar.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float currentCount) {
                ratingScore = String.valueOf(currentCount);
                hintScore.setVisibility(View.VISIBLE);
                // A rating of 3.0 gives (int) 3.0 - 1 = index 2, the third hint; this relies on
                // the bar reporting values from 1 to 5.
                hintScore.setText(hintList.get((int) currentCount - 1));
                updateSubmitButton();
            }
        });
        sureButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Asks for confirmation first; only the positive button closes this dialog and
                // submits.
                new MaterialDialog(v.getContext(), MaterialDialog.getDEFAULT_BEHAVIOR())
                        .title(null, "确认提交打包评分信息？")
                        .positiveButton(null, "确定", d -> {
                            // Hides the keyboard and closes the dialog before calling back; the
                            // texts are then read from the EditText fields this dialog still
                            // holds.
                            hideKeyboard();
                            dismissDialog();
                            if (submitCallback != null) {
                                submitCallback.submit(ratingScore, contentInput.getText().toString(),
                                        outRatingScore, outContentInput.getText().toString());
                            }
                            // The lambda returns null to satisfy the listener's return type.
                            return null;
                        })
                        .negativeButton(null, "取消", d -> {
                            d.dismiss();
                            return null;
                        })
                        .show();
            }
        });
        closeButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                hideKeyboard();
                dismissDialog();
            }
        });
        contentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Checks again after every edit, because a rating below 5 needs a non-empty
                // opinion before submit is enabled.
                updateSubmitButton();
            }
        });
        outContentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // The second opinion only counts in mode "1", where it can unlock submit for a
                // second rating below 5.
                updateSubmitButton();
            }
        });
        uploadImage.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // With no photo, the tap is handed to photoClickListener. With a photo, the viewer
                // opens on a one-item list at index 0.
                if (TextUtils.isEmpty(photoUrl)) {
                    if (photoClickListener != null) {
                        photoClickListener.onClick();
                    }
                } else {
                    List<String> list = new ArrayList<>();
                    list.add(photoUrl);
                    HLPhotoViewActivity.startWithUrls(context, list, 0, true);
                }
            }
        });
        deleteButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The URL is cleared before updateSubmitButton, so the button turns disabled again
                // because a photo is required.
                photoUrl = "";
                uploadImage.loadResource(R.drawable.customer_ico_addpic, HLLoadingImageView.Type.SMALL);
                updateSubmitButton();
                if (deleteListener != null) {
                    deleteListener.onDelete();
                }
                deleteButton.setVisibility(View.GONE);
            }
        });
        listLink.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Opens the item list in the viewer when a URL was given; otherwise a toast says
                // there is no data.
                if (!TextUtils.isEmpty(listImageUrl)) {
                    List<String> list = new ArrayList<>();
                    list.add(listImageUrl);
                    HLPhotoViewActivity.startWithUrls(context, list, 0, true);
                } else {
                    ToastUtil.showToastWithoutContext("婚纱物品清单暂无数据~");
                }
            }
        });


        // Runs once at setup so the button starts disabled, since ratingScore is still null.
        updateSubmitButton();
    }

    /**
     * In mode "1", both ratings must exist, each must be 5 stars or have its own opinion text, and
     * a photo must be set. Otherwise the same rules apply to the main rating only. Example:
     * ratings "5.0" and "3.0" with an empty second text stay disabled, and typing any second text
     * enables the button once a photo is present.
     */
    private void updateSubmitButton() {
        if ("1".equals(mode)) {
            if (TextUtils.isEmpty(ratingScore) || TextUtils.isEmpty(outRatingScore)) {
                sureButton.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c4);
                sureButton.setEnabled(false);
            } else {
                // 评分少于 5 星，需要输入评分意见才可以提交
                if (((ratingScore.contains("5")
                        || !TextUtils.isEmpty(contentInput.getText().toString()))

                        && ((outRatingScore.contains("5"))
                        || !TextUtils.isEmpty(outContentInput.getText().toString())))
                        && !TextUtils.isEmpty(photoUrl)) {
                    sureButton.setBackgroundResource(R.drawable.btn_37b1fc_0c8eff_bg_c4);
                    sureButton.setEnabled(true);
                } else {
                    sureButton.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c4);
                    sureButton.setEnabled(false);
                }
            }

        } else {
            // Other modes ignore the second rating and its text entirely.
            if (TextUtils.isEmpty(ratingScore)) {
                sureButton.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c4);
                sureButton.setEnabled(false);
            } else {
                // 评分少于 5 星，需要输入评分意见才可以提交
                if ((ratingScore.contains("5") || !TextUtils.isEmpty(contentInput.getText().toString()))
                        && !TextUtils.isEmpty(photoUrl)) {
                    sureButton.setBackgroundResource(R.drawable.btn_37b1fc_0c8eff_bg_c4);
                    sureButton.setEnabled(true);
                } else {
                    sureButton.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c4);
                    sureButton.setEnabled(false);
                }
            }
        }

    }

    /**
     * Uses the views bound in initView, so it must be called after that. The URL is stored before
     * updateSubmitButton so the check sees the new photo; the delete button is shown again here.
     */
    public void showPhoto(String photoUrl) {
        deleteButton.setVisibility(View.VISIBLE);
        uploadImage.loadImage(photoUrl, HLLoadingImageView.Type.SMALL);
        this.photoUrl = photoUrl;
        updateSubmitButton();
    }
}
