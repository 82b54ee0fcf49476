/*
 * Shows one file of a review item handed over by the launching screen, lets the reviewer compare
 * it with its original and rejected versions, and then pass or reject it, either with one of three
 * category labels or with free text. start puts the item, type, position and count into the
 * intent. bindViews reads them back and finds the views, and loadData binds the item through
 * bindCurrentOrder, which sets order, file and the pager. Responses handled in onNetworkError are
 * dispatched by request tag, and each branch checks iRet for "1" to tell success. The fields file,
 * status and reason are shared between the button handlers, submitApproval and the response
 * handler, so status and reason must be set before each submission.
 */
package com.peltebex.halozhuge.execute.check;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import bus.EventBusHelper;

import ui.click.DebouncedClickListener;

import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.baserooter.bean.ImageBean;
import com.peltebex.halozhuge.detail.dialog.DetailDialogFactory;
import com.peltebex.halozhuge.execute.check.bean.ImageReViewBean;
import com.peltebex.halozhuge.execute.check.bean.ImageReviewItem;
import com.peltebex.halozhuge.execute.check.bean.ImageReviewItemFile;
import com.peltebex.halozhuge.execute.check.bean.ImageReviewItemOrder;
import com.peltebex.halozhuge.execute.check.bean.ImageUrlBean;
import com.peltebex.halozhuge.execute.dialog.RefinedReviewOrderInfoDialog;
import com.peltebex.halozhuge.view.WatermarkPhotoPagerAdapter;
import com.peltebex.hldialog.HLBaseCustomDialog;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import kotlin.Unit;

import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;

import com.afollestad.materialdialogs.MaterialDialog;

import app.bean.ImageReviewHolder;

import http.HttpRequest;

import app.image2.ImageLoader2;

import app.callback.DialogActionListener;
import app.callback.DialogFieldListener;

import app.util3.ShareHelper;

import app.toast.ToastUtil;

import uk.co.senab.scalephotoview.PhotoViewAttacher;

import app.util2.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 精修审核
 * Refined Review
 */
public class RefinedPictureReviewHistoryActivity extends HaloBaseHttpAppActivity {
    /**
     * These tags name the requests. Because they are compile-time constants, onNetworkError can
     * use them as case labels, so each request and its handling branch must use the same constant.
     */
    public static final String requestDataKey = "request_data";
    public static final String downloadKey = "REQUEST_EXECUTE_DOWNLOAD";
    public static final String shareUrlKey = "REQUEST_IMAGE_SHARE_URL";
    public static final String approveSubmitDataKey = "REQUEST_EXECUTE_APPROVE_SUBMIT_DATA";
    public TextView authText;
    public TextView titleDataText;//主题标题
    public ImageView moreButton;//更多按钮
    public TextView titlePlaceText;//处理超时
    public TextView rightTopText;

    public HLLoadingImageView originalImage;//原图
    public HLLoadingImageView mainImage;//主图（待审核的那张图片）
    public ImageView contrastButton;//原图按钮
    public LinearLayout huaquanLayout;//画圈按钮

    public LinearLayout tiaoseLayout;//调色按钮
    public LinearLayout goutuLayout;//构图按钮
    public LinearLayout messLayout;//糊图按钮
    public LinearLayout textLayout;//文字按钮

    public FrameLayout rejectButton;//打回
    public FrameLayout passButton;//通过

    public ImageView tiaoseIcon;//调色icon
    public TextView tiaoseText;//调色文字

    public ImageView goutuIcon;//构图icon
    public TextView goutuText;//构图文字

    public ImageView messIcon;//糊图icon
    public TextView messText;//糊图文字

    public ViewPager viewPager;
    public TextView defaultTitleText;
    public LinearLayout titleLayout;
    public HLLoadingImageView rejectImage;
    public ImageView rejectIcon;//被打回
    public ImageView fastTagIcon;//紧急标签
    public TextView remarkText;//提交审核的备注
    public FrameLayout currentOrderLayout;//查看当前订单按钮
    public TextView statusText;//文件状态：已通过，已驳回

    /**
     * 内部参数
     */
    public String type; //大类别的导航标记  精修审核：images_audit  精修盲审：images_blind_audit  预告底片：trailer_original_audit
    /**
     * Index of the shown file in item.files. It is also the pager's starting page, and one more
     * than it is the count shown in the title, so position 2 shows 3.
     */
    public int position;
    /**
     * Read from the "total_refine" extra. It is used as the title's denominator only when type is
     * images_audit.
     */
    public int totalRefine;//精修数量待审核
    public int reviewIndex = 0;//待审核列表的索引
    public int fileIndexUnused = 0;//文件的索引

    /**
     * Copied from item.order in bindCurrentOrder. It stays null until then, and the more-info
     * dialog reads it.
     */
    public ImageReviewItemOrder order;//订单
    /**
     * Deserialized from the "data" extra in bindViews. The order and files bound on this screen
     * are read from it.
     */
    public ImageReviewItem item;//每一次看到的所有文件
    /**
     * Filled only when a response arrives under requestDataKey with a non-empty list.
     */
    public List<ImageReviewItem> reviewList;//订单列表
    /**
     * Set by showCurrentFile. Submission, download, share URL, status labels and circle annotation
     * all read it, so they need a bound, non-empty file list.
     */
    public ImageReviewItemFile file;//当前文件
    public PhotoViewAttacher photoView;
    /**
     * "1" means pass and "0" means reject. It is sent with the submission and read again on
     * success to choose the local file status.
     */
    public String status;
    /**
     * Holds the label of the tapped category button, or the text typed in the edit dialog.
     * resetReviewState clears it to "".
     */
    public String reason;
    public int fileCountUnused = 0;//文件索引
    public int remarkCountUnused = 0;//备注索引
    public WatermarkPhotoPagerAdapter pagerAdapter;
    /**
     * Paths shown by the pager. bindCurrentOrder clears it and adds the current file's path, so it
     * holds one entry, and showRemark reads index 0.
     */
    public List<String> selectedPaths = new ArrayList<>();//选择的图片数组
    public List<String> selectedIds = new ArrayList<>();//选择的图片id数组

    /**
     * At most one of these three flags is true, because each category click clears the other two.
     */
    public boolean tiaoseSelected;//调色按钮是否选择
    public boolean goutuSelected;//构图按钮选择
    public boolean messSelected;//糊图按钮选择


    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_refined_picturce_review);
    }

    /**
     * Packs the item, type, position and pending count under the keys that bindViews reads. The
     * item travels as a Serializable extra, since bindViews reads it back with
     * getSerializableExtra. The launch goes through the navigator's login-checked start.
     */
    public static void start(Context context, ImageReviewItem item, String type, int position, int totalWaitRefined) {
        Intent intent = new Intent(context, RefinedPictureReviewHistoryActivity.class);
        intent.putExtra("data", item);
        intent.putExtra("type", type);
        intent.putExtra("position", position);
        intent.putExtra("total_refine", totalWaitRefined);


        ActivityNavigator.startLoginCheckedActivity(context, intent, false);
    }

    @Override
    public void onNetworkError(String tag, int code, String msg, BaseHaloBean baseHaloBean) {
        super.onNetworkError(tag, code, msg, baseHaloBean);
        switch (tag) {
            case shareUrlKey: //直接保存本地
                // On success the returned data string is used as the image URL to save. On failure
                // the loading dialog is hidden here; on success saveImageToGallery hides it when
                // the save finishes.
                if ("1".equals(baseHaloBean.iRet)) {
                    saveImageToGallery(((ImageUrlBean) baseHaloBean).data);
                } else {
                    hideLoadingDialog();
                    ToastUtil.showToastWithoutContext(baseHaloBean.info);
                }
                break;
            case downloadKey:
                // A successful download call needs no further step here; only a failure is
                // reported.
                if ("1".equals(baseHaloBean.iRet)) {

                } else {
                    ToastUtil.showToastWithoutContext(baseHaloBean.info);
                }
                break;
            case requestDataKey://请求 数据  核心数据
                // The content view is shown and the transparent dialog dismissed before iRet is
                // checked, so both happen on success and on failure alike.
                showContent();

                dismissTransparentDialog();
                if ("1".equals(baseHaloBean.iRet)) {
                    ImageReViewBean info = (ImageReViewBean) baseHaloBean;
                    if (info.data != null && !CollectionUtils.isEmpty(info.data.list)) {
                        reviewList = info.data.list;
                        // reviewIndex starts at 0, and the list is known to be non-empty here, so
                        // index 0 is valid. A null entry at that index is treated like an empty
                        // list. bindCurrentOrder then binds from item and position.
                        if (reviewList.get(reviewIndex) != null) {
                            //更新订单号,文件列表
                            bindCurrentOrder();
                        } else {
                            //没有数据
                            stateLayout.showEmpty(R.string.no_null, R.drawable.carry_ico_blank, R.string.No_data_clock_in);
                            // The empty state swaps the order title for the default title and
                            // hides the top-right text. The return skips the break, which makes no
                            // difference because nothing follows the switch.
                            defaultTitleText.setVisibility(View.VISIBLE);
                            titleLayout.setVisibility(View.INVISIBLE);
                            rightTopText.setVisibility(View.INVISIBLE);

                            return;
                        }

                    } else {
                        //没有数据
                        stateLayout.showEmpty(R.string.no_null, R.drawable.carry_ico_blank, R.string.No_data_clock_in);
                        defaultTitleText.setVisibility(View.VISIBLE);
                        titleLayout.setVisibility(View.INVISIBLE);
                        rightTopText.setVisibility(View.INVISIBLE);
                        return;
                    }

                } else {
                    ToastUtil.showToastWithoutContext(baseHaloBean.info);
                }
                break;
            case approveSubmitDataKey:
                // Dismisses the transparent dialog that submitApproval showed, whatever the
                // outcome.
                dismissTransparentDialog();

                // On success the file status is updated and the category choices and reason are
                // cleared. The posted event carries the file with its updated status.
                if ("1".equals(baseHaloBean.iRet)) {
                    //成功了

                    file.status = "0".equals(status) ? "-1" : "1";
                    // Must come after file.status is updated, because resetReviewState reads it to
                    // choose the 已驳回 or 已通过 label.
                    resetReviewState();


                    //通知审核结果
                    EventBusHelper.getDefault().post(new ImageReviewHolder(file));

                } else {
                    ToastUtil.showToastWithoutContext(baseHaloBean.info);
                }
                break;
        }
    }

    /**
     * Returns the review controls to their default state: no category highlighted, reject disabled
     * and pass enabled. It also clears reason and the three flags, then relabels the status from
     * file.status. It runs after a successful submit and before the circle or text flows, and file
     * must already be set.
     */
    private void resetReviewState() {
        setTiaoseActive(false);
        setGoutuActive(false);
        setMessActive(false);

        setRejectEnabled(false);
        setPassEnabled(true);

        reason = "";
        tiaoseSelected = false;
        goutuSelected = false;
        messSelected = false;


        /**
         * 更新状态 文字
         */
        if ("-1".equals(file.status)) {
            statusText.setText("已驳回");
        } else {
            statusText.setText("已通过");
        }
    }

    /**
     * Toggles the colour-correction button between its highlighted look (blue text, selected icon,
     * tinted background) and its plain look (dark text, default icon, white background).
     */
    private void setTiaoseActive(boolean active) {
        if (active) {
            tiaoseText.setTextColor(Color.parseColor("#0C8EFF"));
            tiaoseIcon.setImageResource(R.drawable.ico_jingxiu_ico_tiaose_s);
            tiaoseLayout.setBackgroundResource(R.drawable.btn_eaf5ff_bg_c3);
        } else {
            tiaoseText.setTextColor(Color.parseColor("#373C42"));
            tiaoseIcon.setImageResource(R.drawable.ico_tool_jingxiu_ico_tiaose);
            tiaoseLayout.setBackgroundResource(R.color.white);
        }
    }

    /**
     * Same two looks as setTiaoseActive, applied to the composition button's text, icon and
     * background.
     */
    private void setGoutuActive(boolean active) {
        if (active) {
            goutuText.setTextColor(Color.parseColor("#0C8EFF"));
            goutuIcon.setImageResource(R.drawable.ico_jingxiu_ico_goutu_s);
            goutuLayout.setBackgroundResource(R.drawable.btn_eaf5ff_bg_c3);
        } else {
            goutuText.setTextColor(Color.parseColor("#373C42"));
            goutuIcon.setImageResource(R.drawable.ico_tool_jingxiu_ico_goutu);
            goutuLayout.setBackgroundResource(R.color.white);
        }
    }

    /**
     * Same two looks as setTiaoseActive, applied to the blurred-image button's text, icon and
     * background.
     */
    private void setMessActive(boolean active) {
        if (active) {
            messText.setTextColor(Color.parseColor("#0C8EFF"));
            messIcon.setImageResource(R.drawable.ico_jingxiu_ico_mess_s);
            messLayout.setBackgroundResource(R.drawable.btn_eaf5ff_bg_c3);
        } else {
            messText.setTextColor(Color.parseColor("#373C42"));
            messIcon.setImageResource(R.drawable.ico_tool_jingxiu_ico_mess);
            messLayout.setBackgroundResource(R.color.white);
        }
    }

    /**
     * Disabling also halves the alpha, because setEnabled alone does not grey the FrameLayout.
     * That keeps the button's look in step with whether it accepts taps.
     */
    private void setPassEnabled(boolean enabled) {
        passButton.setEnabled(enabled);
        if (enabled) {
            passButton.setAlpha(1.0f);
        } else {
            passButton.setAlpha(0.5f);
        }
    }

    /**
     * Same enabled and alpha pairing as setPassEnabled. Reject starts disabled and is enabled only
     * while one category is selected.
     */
    private void setRejectEnabled(boolean enabled) {
        rejectButton.setEnabled(enabled);
        if (enabled) {
            rejectButton.setAlpha(1.0f);
        } else {
            rejectButton.setAlpha(0.5f);
        }
    }

    /**
     * Chooses the endpoint by type: trailer_original_audit uses the trailer list URL, and any
     * other type uses the image review list URL. The request carries no fields, and its reply
     * arrives under requestDataKey.
     */
    private void requestReviewList() {
        String targetUrl = AppConfig.marketImageReviewsUrl;
        switch (type) {
            case "trailer_original_audit":
                targetUrl = AppConfig.marketTrailerOriginalReviewsUrl;
                break;
        }

        HLRequestParamsEntity entity = new HLRequestParamsEntity().build();

        HttpRequest.RequestBuilder2 requestBuilder = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setMethod(2001)
                .setUrl(targetUrl)
                .setTag(requestDataKey)
                .setResponseClass(ImageReViewBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), requestBuilder);
    }

    /**
     * 请求下载图片
     */
    private void requestDownload() {

        // Adds file.id and two fixed segments as URL parts, and sends file.id again as a field.
        // file must be set before this runs.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart("id", file.id)
                .addUrlPart("onekey")
                .addUrlPart("download")
                .add("id", file.id)
                .build();

        HttpRequest.RequestBuilder2 requestBuilder = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setMethod(2002)
                .setUrl(AppConfig.marketImageUrl)
                .setTag(downloadKey)
                .setResponseClass(BaseHaloBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), requestBuilder);
    }

    /**
     * 请求保存分享 图片获取地址
     */
    private void requestShareUrl() {

        // Asks for a shareable address for the current file from its work_id, path and org_path.
        // The reply's data string is then saved by saveImageToGallery.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("work_id", file.work_id)
                .add("path", file.path)
                .add("org_path", file.org_path)
                .build();

        HttpRequest.RequestBuilder2 requestBuilder = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setMethod(2002)
                .setUrl(AppConfig.marketImageShareUrlUrl)
                .setTag(shareUrlKey)
                .setResponseClass(ImageUrlBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), requestBuilder);
    }

    /**
     * 提交审核
     */
    private void submitApproval() {
        String targetUrl = AppConfig.marketImageHandleReviewUrl;

        switch (type) {
            case "trailer_original_audit":
                targetUrl = AppConfig.marketTrailerOriginalHandleReviewUrl;
                break;
        }

        showTransparentDialog();

        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("id", file.id)
                .add("work_id", file.work_id)
                .add("status", status)
                .add("reason", reason)
                .build();

        HttpRequest.RequestBuilder2 requestBuilder = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setMethod(2002)
                .setUrl(targetUrl)
                .setTag(approveSubmitDataKey)
                .setResponseClass(BaseHaloBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), requestBuilder);
    }

    /**
     * Wraps the single URL in a one-element ImageBean list, because ShareHelper works on lists.
     * The finished callback hides the loading dialog left open by the share-URL step.
     */
    private void saveImageToGallery(String url) {
        List<ImageBean> images = new ArrayList<>();

        ImageBean shareImage = new ImageBean();
        shareImage.src = url;
        images.add(shareImage);
        //保存图片
        ShareHelper.downloadAndShare(this, images, new ShareHelper.ShareCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(int current, int total) {

            }

            @Override
            public void onFinished(boolean success) {
                hideLoadingDialog();
                ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), "保存成功");
            }

            @Override
            public void onFailed() {
                ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), "保存失败");
            }
        });
    }

    /**
     * Asks for confirmation before saving. The positive button runs confirmSaveAction, and the
     * negative button only dismisses. Long presses on the main image, its zoom attacher and the
     * pager all lead here.
     */
    private void showSaveConfirm() {
        MaterialDialog mErrorDialog = new MaterialDialog(this, MaterialDialog.getDEFAULT_BEHAVIOR());
        mErrorDialog
                .title(null, "确认保存图片？")
                .positiveButton(null, "确定", RefinedPictureReviewHistoryActivity.this::confirmSaveAction)
                .negativeButton(null, "取消", RefinedPictureReviewHistoryActivity::dismissDialog).show();
    }

    /**
     * Sends the download request and the share-URL request one after the other without waiting for
     * either. Only the share-URL reply leads to the gallery save.
     */
    private Unit confirmSaveAction(MaterialDialog confirmDialog) {
        /**
         * 请求下载图片
         */
        requestDownload();
        /**
         * 请求保存分享 图片获取地址
         */
        requestShareUrl();
        return null;
    }

    /**
     * Static because it touches only the dialog it is given. The Unit return type fits the
     * dialog's Kotlin callback type.
     */
    private static Unit dismissDialog(MaterialDialog confirmDialog) {
        confirmDialog.dismiss();
        return null;
    }


    @SuppressLint("SetTextI18n")
    private void showCurrentFile() {
        setRejectEnabled(false);
        setPassEnabled(true);
        String type_name = "";
        String s = "已审核: " + (position + 1) + "/" + item.files.size();

        if ("images_audit".equals(type)) {
            type_name = order.chance_id + " - ";
            s = type_name + "已审核: " + (position + 1) + "/" + totalRefine;
        }


        titleDataText.setText(s);
        // With no files, file keeps its previous value and the status and images are left
        // untouched.
        if (CollectionUtils.isEmpty(item.files)) return;

        file = item.files.get(position);
        // A null entry at position stops binding here, so the status label and images keep what
        // they showed before.
        if (file == null) return;
        /**
         * 更新状态 文字
         */
        if ("-1".equals(file.status)) {
            // Any status other than "-1", including null, is labelled 已通过.
            statusText.setText("已驳回");
        } else {
            statusText.setText("已通过");
        }
        /**
         * 更新原图
         */
        if (!TextUtils.isEmpty(file.org_path)) {

            // The original is loaded into originalImage, which stays hidden until the contrast
            // button is pressed. The button is shown only when org_path is present, so there is
            // something to reveal.
            ImageLoader2.withContext(getContext())
                    .setUrl(file.org_path)
                    .noTransform()
                    .fitCenter()
                    .into(originalImage.getImageViewSrc());
            contrastButton.setVisibility(View.VISIBLE);
        } else {
            contrastButton.setVisibility(View.GONE);
        }
        /**
         * 更新被打回的文件
         */
        if (!TextUtils.isEmpty(file.reject_path)) {
            // The rejected version is loaded the same way into rejectImage, and rejectIcon, which
            // reveals it on press, is shown only when reject_path is present.
            ImageLoader2.withContext(getContext())
                    .setUrl(file.reject_path)
                    .noTransform()
                    .fitCenter()
                    .into(rejectImage.getImageViewSrc());

            rejectIcon.setVisibility(View.VISIBLE);
        } else {
            rejectIcon.setVisibility(View.GONE);
        }

    }

    /**
     * showContent runs first, so the loading view set in loadData is replaced even when item.order
     * is null and nothing else is bound. The order, its tags and timeout are bound, the pager is
     * rebuilt for the current file, and its remark is shown.
     */
    private void bindCurrentOrder() {
        showContent();
        rightTopText.setVisibility(View.GONE);

        if (item.order != null) {
            if ("images_audit".equals(type)) {
                moreButton.setVisibility(View.VISIBLE);//只有审核精修有更多信息
            }

            order = item.order;

            // The auth tag is shown when present, but this method never hides it when it is
            // absent.
            if (!TextUtils.isEmpty(order.auth_tag)) {
                authText.setVisibility(View.VISIBLE);
                authText.setText(order.auth_tag);
            }

            // The urgent icon is shown only for the exact value "planner". Any other value, or an
            // empty one, hides it.
            if (!TextUtils.isEmpty(order.urgent) && "planner".equals(order.urgent)) {
                fastTagIcon.setVisibility(View.VISIBLE);
            } else {
                fastTagIcon.setVisibility(View.GONE);
            }


            titlePlaceText.setText(order.timeout);


            // selectedPaths is cleared and refilled with just the path at position, so the pager
            // gets a one-entry list. showCurrentFile, setupPager and showRemark must run in this
            // order, after the list is filled.
            fileCountUnused = 0;
            remarkCountUnused = 0;
            selectedPaths.clear();
            selectedPaths.add(item.files.get(position).path);
            selectedIds.add(item.files.get(position).id);
            showCurrentFile();

            setupPager();

            /**
             * 展示备注
             */
            showRemark();
        }


    }

    /**
     * Finds the files whose path matches the first selected path, and the last match decides
     * whether the remark shows. The loop variable shadows the file field, so the field is left
     * unchanged.
     */
    private void showRemark() {
        String path = selectedPaths.get(0);
        for (ImageReviewItemFile file : item.files) {
            if (TextUtils.equals(path, file.path)) {
                if (!TextUtils.isEmpty(file.submit_review_remark)) {
                    remarkText.setVisibility(View.VISIBLE);
                    remarkText.setText(file.submit_review_remark);
                } else {
                    remarkText.setVisibility(View.GONE);
                }

            }
        }
    }

    /**
     * Builds a fresh adapter over selectedPaths, and its DoneListener callback, fired on long
     * press, opens the save prompt. The empty page-change listener means swiping does not update
     * position or file.
     */
    private void setupPager() {
        pagerAdapter = new WatermarkPhotoPagerAdapter(this,
                selectedPaths, false).setChecker(new DoneListener() {
            @Override
            public void onDone() {
                //长按监听事件
                showSaveConfirm();
            }
        });

        pagerAdapter.setAllowFinish(false);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(position);
        viewPager.setOffscreenPageLimit(3);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();

    }

    @Override
    public void bindViews() {
        super.bindViews();

        type = getIntent().getStringExtra("type");
        position = getIntent().getIntExtra("position", 0);
        totalRefine = getIntent().getIntExtra("total_refine", 0);


        item = (ImageReviewItem) getIntent().getSerializableExtra("data");
        authText = findViewById(R.id.tv_auth);

        titleDataText = findViewById(R.id.tv_title_data);
        moreButton = findViewById(R.id.iv_more);
        titlePlaceText = findViewById(R.id.tv_title_place);
        rightTopText = findViewById(R.id.tv_right_top);
        originalImage = findViewById(R.id.image_original);
        mainImage = findViewById(R.id.image);
        contrastButton = findViewById(R.id.iv_contrast);
        huaquanLayout = findViewById(R.id.ll_huaquan);

        tiaoseLayout = findViewById(R.id.ll_tiaose);
        goutuLayout = findViewById(R.id.ll_goutu);
        messLayout = findViewById(R.id.ll_mess);
        textLayout = findViewById(R.id.ll_text);

        rejectButton = findViewById(R.id.fl_btn_reject);
        passButton = findViewById(R.id.fl_btn_pass);

        tiaoseIcon = findViewById(R.id.iv_tiaose);
        tiaoseText = findViewById(R.id.tv_tiaose);

        goutuIcon = findViewById(R.id.iv_goutu);
        goutuText = findViewById(R.id.tv_goutu);


        messIcon = findViewById(R.id.iv_mess);
        messText = findViewById(R.id.tv_mess);

        viewPager = findViewById(R.id.viewPager);
        defaultTitleText = findViewById(R.id.tv_title_default);
        titleLayout = findViewById(R.id.ll_title);
        rejectImage = findViewById(R.id.image_reject);
        rejectIcon = findViewById(R.id.iv_reject);
        fastTagIcon = findViewById(R.id.iv_tag_fast);
        remarkText = findViewById(R.id.tv_remark);
        currentOrderLayout = findViewById(R.id.fl_current_order);
        statusText = findViewById(R.id.tv_status);

        // The status label is made visible up front, and reject stays disabled until a category is
        // chosen.
        statusText.setVisibility(View.VISIBLE);
        setRejectEnabled(false);//default disable

        // Sets the default title and more-button visibility by type. trailer_original_audit leaves
        // the button as the layout defines it. type must not be null, since a switch on a null
        // String throws NullPointerException.
        switch (type) {
            case "images_audit":
                defaultTitleText.setText("精修审核");
                moreButton.setVisibility(View.VISIBLE);
                break;
            case "images_blind_audit":
                defaultTitleText.setText("精修盲审");
                moreButton.setVisibility(View.GONE);
                break;
            case "trailer_original_audit":
                defaultTitleText.setText("预告底片");
                break;
        }

        // The current-order button is hidden. Its click listener in initListeners stays attached,
        // but a gone view receives no taps.
        currentOrderLayout.setVisibility(View.GONE);
    }

    @Override
    public void loadData() {
        super.loadData();
        showLoading();

        //直接绑定带过来的数据
        bindCurrentOrder();


    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initListeners() {
        super.initListeners();
        moreButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Passes order, which bindCurrentOrder sets from item.order, so it is null when
                // that was missing.
                RefinedReviewOrderInfoDialog.show(getContext(), order);
            }
        });

        // The long-press handlers repeat the show-on-press state of the touch handlers. Because
        // those touch handlers return false, the view's own press handling, including long-click
        // detection, still runs.
        contrastButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                originalImage.setVisibility(View.VISIBLE);
                rejectImage.setVisibility(View.GONE);
                viewPager.setVisibility(View.GONE);
                return false;
            }
        });

        rejectIcon.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                originalImage.setVisibility(View.GONE);
                rejectImage.setVisibility(View.VISIBLE);
                viewPager.setVisibility(View.GONE);
                return false;
            }
        });


        // Press-and-hold comparison: on ACTION_DOWN only the original is shown, and on ACTION_UP
        // the pager comes back. Other actions leave the views as they are.
        contrastButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_UP:
                        originalImage.setVisibility(View.GONE);
                        rejectImage.setVisibility(View.GONE);
                        viewPager.setVisibility(View.VISIBLE);
                        break;
                    case MotionEvent.ACTION_DOWN:
                        //显示原图
                        originalImage.setVisibility(View.VISIBLE);
                        rejectImage.setVisibility(View.GONE);
                        viewPager.setVisibility(View.GONE);
                        break;
                }
                return false;
            }
        });

        // Same press-and-hold pattern as the contrast button, but it reveals the rejected version
        // of the file instead of the original.
        rejectIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_UP:
                        originalImage.setVisibility(View.GONE);
                        rejectImage.setVisibility(View.GONE);
                        viewPager.setVisibility(View.VISIBLE);
                        break;
                    case MotionEvent.ACTION_DOWN:
                        //显示被打回的图
                        originalImage.setVisibility(View.GONE);
                        rejectImage.setVisibility(View.VISIBLE);
                        viewPager.setVisibility(View.GONE);
                        break;
                }
                return false;
            }
        });
        rejectButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Reject is enabled only while a category is selected, so reason holds that
                // category's label when this is sent.
                status = "0";
                // The server gets status "0" for a rejection while the local file gets "-1" once
                // the server accepts it. resetReviewState and showCurrentFile read "-1" to show 已驳回.
                submitApproval();
            }
        });

        passButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Pass is enabled whenever no category is selected, and the reason field is sent
                // with whatever reason holds.
                status = "1";
                // The file status is set on success, before resetReviewState labels the file 已通过.
                submitApproval();
            }
        });

        /**
         * 画圈
         */
        huaquanLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {

                /**
                 * 清空选项
                 */
                resetReviewState();
                // The selections are cleared first, then circle annotation opens for the current
                // file and type.
                PictureCircleAnnotationActivity.start(getContext(), file, type);
            }
        });

        tiaoseLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Example: the first tap selects this category, enables reject, disables pass and
                // sets reason to its label. A second tap deselects it and restores pass, with
                // reject disabled again.
                tiaoseSelected = !tiaoseSelected;
                goutuSelected = false;
                messSelected = false;

                setTiaoseActive(tiaoseSelected);
                setGoutuActive(false);
                setMessActive(false);

                setRejectEnabled(tiaoseSelected);
                setPassEnabled(!tiaoseSelected);
                reason = tiaoseText.getText().toString();


            }
        });

        goutuLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Same toggle as colour correction: selecting composition clears the other two and
                // sets reason to this button's label.
                goutuSelected = !goutuSelected;
                tiaoseSelected = false;
                messSelected = false;

                setTiaoseActive(false);
                setGoutuActive(goutuSelected);
                setMessActive(false);

                setRejectEnabled(goutuSelected);
                setPassEnabled(!goutuSelected);

                reason = goutuText.getText().toString();


            }
        });

        messLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Same toggle for the blurred-image category. Its label becomes the reason, and
                // reject becomes available only while it stays selected.
                messSelected = !messSelected;
                tiaoseSelected = false;
                goutuSelected = false;

                setTiaoseActive(false);
                setGoutuActive(false);
                setMessActive(messSelected);

                setRejectEnabled(messSelected);
                setPassEnabled(!messSelected);
                reason = messText.getText().toString();

            }
        });

        // Free text always counts as a rejection: the typed content becomes reason, status becomes
        // "0" and the submission goes out at once. Selections are cleared before the dialog opens,
        // and cancel only dismisses.
        textLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {

                /**
                 * 清空选项
                 */
                resetReviewState();
                // The dialog opens with three empty strings, and only the content argument of the
                // submit callback is used.
                DetailDialogFactory.createRefinedReviewTextEditDialog(RefinedPictureReviewHistoryActivity.this, "", "", "", new DialogFieldListener() {
                    @Override
                    public void onDialogSubmit(HLBaseCustomDialog dialog, String bean, String content) {

                        dialog.dismissDialog();

                        reason = content;
                        status = "0";

                        submitApproval();


                    }
                }, new DialogActionListener() {
                    @Override
                    public void onDialogAction(HLBaseCustomDialog dialog) {
                        dialog.dismissDialog();

                    }
                }).showDialog();


            }
        });

        /**
         * 长按监听事件
         */

        mainImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showSaveConfirm();
                return false;
            }
        });
        // The attacher wraps the main image's inner ImageView for zooming. It takes over that
        // view's touches, so the save prompt is also wired through the attacher's own long-click
        // listener.
        photoView = new PhotoViewAttacher(mainImage.getImageViewSrc());
        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showSaveConfirm();
                return false;
            }
        });

        /**
         * 查看当前订单
         */

        currentOrderLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Opens the order history screen with the whole item and type, when the button is
                // visible.
                RefinedPictureHistoryActivity.start(getActivityContext(), item, type);
            }
        });
    }

}
