/*
 * Lets a reviewer step through pending images one at a time and send a pass or reject decision for
 * each. loadData and the reload events call requestReviewList. Every request result comes back
 * through onNetworkError, keyed by tag, and success is checked as iRet "1". filterUnreviewedOrders
 * builds pendingItems and one flat unreviewedPaths list. showCurrentOrder and showCurrentItem then
 * display one file, and the buttons fill reviewStatus, reviewReason and fineOrReward before
 * submitApprove. A successful submit posts ImageReviewSubmittedEvent, whose handler moves
 * pathIndex, unreviewedIndex and orderIndex forward together, so these three indices must always
 * point at the same file. For the blind-audit type, per-image timing records are also kept and
 * uploaded in batches.
 */
package com.peltebex.halozhuge.execute.check;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.callback.DialogActionListener;
import app.callback.DialogButtonListener;
import app.callback.DialogFieldListener;

import ui.click.DebouncedClickListener;

import com.google.gson.reflect.TypeToken;
import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.baserooter.bean.ImageBean;
import com.peltebex.halozhuge.detail.dialog.CommonTextDialog;
import com.peltebex.halozhuge.detail.dialog.DetailDialogFactory;
import com.peltebex.halozhuge.execute.check.bean.ImageReViewBean;
import com.peltebex.halozhuge.execute.check.bean.ImageReViewOptionBean;
import com.peltebex.halozhuge.execute.check.bean.ImageReviewItem;
import com.peltebex.halozhuge.execute.check.bean.ImageReviewItemFile;
import com.peltebex.halozhuge.execute.check.bean.ImageReviewItemOrder;
import com.peltebex.halozhuge.execute.check.bean.ImageUrlBean;
import com.peltebex.halozhuge.execute.dialog.RefinedReviewOrderInfoDialog;
import com.peltebex.halozhuge.manager.bean.OrderApproveImageVideoViewItem;
import com.peltebex.halozhuge.view.WatermarkPhotoPagerAdapter;
import com.peltebex.hldialog.HLBaseCustomDialog;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;

import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;

import com.afollestad.materialdialogs.MaterialDialog;

import screen.ScreenUtils;

import bus.EventBusHelper;

import app.bean.ImageReviewHolder;
import events.ImageReviewReloadEvent;
import events.ImageReviewSubmittedEvent;

import http.HttpRequest;

import app.image2.ImageLoader2;

import com.peltebex.invitation_card.activity.edit.dialog.CustomPopWindow;
import library.util.JsonUtils;

import log.Logger;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import storage.SpUtil;

import app.api.request.UploadRecordsRequest;

import app.util.ResourceUtil;

import kotlin.Unit;

import app.util3.ShareHelper;

import app.toast.ToastUtil;

import app.util2.CollectionUtils;
import app.util2.DateUtils2;

import java.util.ArrayList;
import java.util.List;

public class RefinedPictureReviewActivity extends HaloBaseHttpAppActivity {
    public ViewPager viewPager;
    /**
     * Full order list from the last review-list response, including orders with nothing left to
     * review; showRemark searches all of it, not just pendingItems.
     */
    public List<ImageReviewItem> reviewItems;
    /**
     * Orders that had at least one file with status "0" when the list was filtered, each added
     * once and in server order; orderIndex indexes this list.
     */
    public List<ImageReviewItem> pendingItems = new ArrayList<>();
    public ImageView moreButton;
    public TextView authText;
    public TextView titleDataText;
    public TextView placeText;
    public WatermarkPhotoPagerAdapter pagerAdapter;
    public TextView rightTopText;
    public HLLoadingImageView originalImage;
    public ImageView contrastButton;
    public FrameLayout rejectButton;
    public FrameLayout passButton;
    public LinearLayout huaquanLayout;
    public LinearLayout toneLayout;

    public LinearLayout outlineLayout;
    public LinearLayout messLayout;
    public LinearLayout textLayout;
    /**
     * At most one of these three flags is true after any click, because each option's handler
     * forces the other two off; whichever is on enables reject and disables pass.
     */
    public boolean toneSelected;
    public boolean outlineSelected;
    public boolean messSelected;
    public ImageView toneIcon;
    public TextView toneText;
    public ImageView outlineIcon;
    public TextView outlineText;
    public ImageView messIcon;
    public TextView messText;
    public HLLoadingImageView mainImage;
    public TextView defaultTitleText;
    public LinearLayout titleLayout;

    /**
     * Order, its order details and the file on screen; all three are null until showCurrentOrder
     * first succeeds, and the button handlers read currentFile without a check.
     */
    public ImageReviewItem currentItem;
    public ImageReviewItemOrder currentOrder;
    public ImageReviewItemFile currentFile;
    /**
     * Index into pendingItems; it rises by one each time the last pending file of an order is
     * decided.
     */
    public int orderIndex = 0;
    /**
     * Indexes currentItem.filesUn and goes back to 0 when the next order starts.
     */
    public int unreviewedIndex = 0;//当前未审核中的索引
    /**
     * Set to pendingItems.size() on each filter and decremented as orders finish, so the title
     * shows the number of orders still open.
     */
    public int orderCount = 0;//当前待审核的项目数

    public HLLoadingImageView rejectImage;
    public ImageView rejectIcon;

    public ImageView fastTagIcon;//急单标签
    public TextView remarkText;

    /**
     * Read from the "type" intent extra in initView; pass/reject parameters, the title and the
     * timing records all branch on it.
     */
    public String reviewType;//审核类型  images_blind_audit 精修盲审  trailer_original_audit 预告底片  images_audit 精修审核

    public String reviewStatus;//0 驳回，1 通过
    public String reviewReason;//失败原因
    /**
     * "1" when the decision came from the zan/cai picker flow, "" from the plain pass and reject
     * buttons; it is sent only for images_audit.
     */
    public String fineOrReward;//精修单，酬劳
    /**
     * Value of the chosen pickerOptions entry ("" or "1"), sent as is_second for images_audit; it
     * keeps the last pick until the picker is used again.
     */
    public String pickedOption;//选择的选项

    public FrameLayout currentOrderLayout;
    public FrameLayout moreLayout;

    /**
     * Paths of every pending file, grouped by order in pendingItems order and, within an order, in
     * filesUn order; the pager shows exactly this list, and pathIndex is the position in it.
     */
    public List<String> unreviewedPaths = new ArrayList<>();
    public List<String> imagePaths = new ArrayList<>();
    public int pathIndex;

    public uk.co.senab.scalephotoview.PhotoViewAttacher photoView;
    public TextView passCountText;
    public TextView rejectCountText;
    public LinearLayout zanLayout;
    public TextView zanText;
    public LinearLayout caiLayout;
    public TextView caiText;

    public LinearLayout statusTypeLayout;//精修审核类型
    /**
     * Recomputed from local file statuses by updateCounts each time a file is shown.
     */
    public int approvedCount = 0;//通过
    public int rejectedCount = 0;//驳回

    /**
     * Preference key holding blind-audit timing records that have not been uploaded yet, stored as
     * JSON.
     */
    public static final String KEY_TRUING_RECORD = "image_video_image_truing";
    public static final String KEY_TRUING_TEXT_TYPE = "image_video_image_truing_text_type";//精修盲审-文字问题
    public static final String KEY_TRUING_CAI_TYPE = "image_video_image_truing_cai_type";//精修盲审-低质量原因
    public static final String KEY_REQUEST_DATA = "request_data";//获取审核列表
    public static final String KEY_APPROVE_SUBMIT = "REQUEST_EXECUTE_APPROVE_SUBMIT_DATA";//提交审核结果

    /**
     * Blind-audit timing records; the last entry belongs to the image on screen and has no end
     * time until the next call to reportTruingRecords.
     */
    public List<OrderApproveImageVideoViewItem> truingItems = new ArrayList<>();
    /**
     * Makes recordTruingItem read the saved records from preferences at most once per activity
     * instance.
     */
    private boolean truingRecordsLoaded = false;

    /**
     * Choices for the zan/cai picker; filled only for images_audit, so for the other types the
     * picker would open with no entries.
     */
    public List<CommonData> pickerOptions = new ArrayList<>();

    @Override
    public void setContentViewLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_refined_picturce_review_v2);
    }

    @Override
    public void initView() {
        super.initView();
        setEventBusEnabled(true);
        // launch always supplies this extra; a switch on a null String throws
        // NullPointerException, so the activity needs a non-null type.
        reviewType = getIntent().getStringExtra("type");

        authText = (TextView) findViewById(R.id.tv_auth);
        titleDataText = (TextView) findViewById(R.id.tv_title_data);
        moreButton = (ImageView) findViewById(R.id.iv_more);
        placeText = (TextView) findViewById(R.id.tv_title_place);
        rightTopText = (TextView) findViewById(R.id.tv_right_top);
        originalImage = (HLLoadingImageView) findViewById(R.id.image_original);
        mainImage = (HLLoadingImageView) findViewById(R.id.image);
        contrastButton = (ImageView) findViewById(R.id.iv_contrast);
        huaquanLayout = (LinearLayout) findViewById(R.id.ll_huaquan);
        toneLayout = (LinearLayout) findViewById(R.id.ll_tiaose);
        outlineLayout = (LinearLayout) findViewById(R.id.ll_goutu);
        messLayout = (LinearLayout) findViewById(R.id.ll_mess);
        textLayout = (LinearLayout) findViewById(R.id.ll_text);
        rejectButton = (FrameLayout) findViewById(R.id.fl_btn_reject);
        passButton = (FrameLayout) findViewById(R.id.fl_btn_pass);
        toneIcon = (ImageView) findViewById(R.id.iv_tiaose);
        toneText = (TextView) findViewById(R.id.tv_tiaose);
        outlineIcon = (ImageView) findViewById(R.id.iv_goutu);
        outlineText = (TextView) findViewById(R.id.tv_goutu);
        messIcon = (ImageView) findViewById(R.id.iv_mess);
        messText = (TextView) findViewById(R.id.tv_mess);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        defaultTitleText = (TextView) findViewById(R.id.tv_title_default);
        titleLayout = (LinearLayout) findViewById(R.id.ll_title);
        rejectImage = (HLLoadingImageView) findViewById(R.id.image_reject);
        rejectIcon = (ImageView) findViewById(R.id.iv_reject);
        fastTagIcon = (ImageView) findViewById(R.id.iv_tag_fast);
        remarkText = (TextView) findViewById(R.id.tv_remark);
        currentOrderLayout = (FrameLayout) findViewById(R.id.fl_current_order);
        passCountText = (TextView) findViewById(R.id.tv_pass);
        rejectCountText = (TextView) findViewById(R.id.tv_reject);

        zanLayout = (LinearLayout) findViewById(R.id.ll_zan);
        zanText = (TextView) findViewById(R.id.tv_zan);
        caiLayout = (LinearLayout) findViewById(R.id.ll_cai);
        caiText = (TextView) findViewById(R.id.tv_cai);

        statusTypeLayout = (LinearLayout) findViewById(R.id.ll_status_type);

        moreLayout = (FrameLayout) findViewById(R.id.fl_more);

        //初始化审核页面信息
        defaultTitleText.setVisibility(View.VISIBLE);
        // Reject stays disabled until one of the tone, outline or mess options is switched on.
        setRejectEnabled(false);//驳回默认不可点击
        switch (reviewType) {
            case "images_blind_audit":
                defaultTitleText.setText("精修盲审");
                statusTypeLayout.setVisibility(View.GONE);
                break;
            case "trailer_original_audit":
                defaultTitleText.setText("预告底片");
                statusTypeLayout.setVisibility(View.GONE);
                break;
            case "images_audit":
                defaultTitleText.setText("精修审核");
                statusTypeLayout.setVisibility(View.VISIBLE);

                // Cleared first so that each call leaves exactly these two entries; index 0
                // carries the value "" and index 1 carries "1".
                pickerOptions.clear();
                pickerOptions.add(new CommonData(0L, "修图师", ""));
                pickerOptions.add(new CommonData(1L, "调色师", "1"));
                break;
        }
        //搜索图片
        topBarRightImage.setImageResource(R.drawable.nav_btn_search_black);
        // Opens image search with mode "3" and the current review type.
        topBarRightImage.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                CheckSearchImageDeliveryActivity.startWithType(getActivity(), "3", reviewType);
            }
        });
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void initListener() {
        super.initListener();
        // Shows the order details dialog for currentOrder, which is null until an order has been
        // displayed.
        moreButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                //订单详情
                RefinedReviewOrderInfoDialog.show(getContext(), currentOrder);
            }
        });

        // Long press has the same effect as ACTION_DOWN in the touch listener below, so the
        // original image stays up while held; returning false leaves the event unconsumed.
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

        // Press-and-hold comparison: ACTION_DOWN swaps the pager for the original image and
        // ACTION_UP swaps it back. Returning false leaves the view's own handling in place, so the
        // long-click listener above still runs.
        contrastButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        originalImage.setVisibility(View.VISIBLE);
                        rejectImage.setVisibility(View.GONE);
                        viewPager.setVisibility(View.GONE);
                        break;
                    case MotionEvent.ACTION_UP:
                        originalImage.setVisibility(View.GONE);
                        rejectImage.setVisibility(View.GONE);
                        viewPager.setVisibility(View.VISIBLE);
                        break;
                }
                return false;
            }
        });

        // Same press-and-hold swap as the contrast button, but it shows the earlier rejected
        // version instead of the original.
        rejectIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        originalImage.setVisibility(View.GONE);
                        rejectImage.setVisibility(View.VISIBLE);
                        viewPager.setVisibility(View.GONE);
                        break;
                    case MotionEvent.ACTION_UP:
                        originalImage.setVisibility(View.GONE);
                        rejectImage.setVisibility(View.GONE);
                        viewPager.setVisibility(View.VISIBLE);
                        break;
                }
                return false;
            }
        });

        //驳回
        rejectButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                //驳回提交
                fineOrReward = "";
                reviewStatus = "0";
                // The local status changes before the request is sent; updateCounts and the
                // submitted-event handler both read these local values.
                currentFile.status = "-1";
                submitApprove();
            }
        });

        //通过
        passButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                //通过提交
                fineOrReward = "";
                reviewStatus = "1";
                currentFile.status = "1";
                submitApprove();
            }
        });

        //精修单 通过
        zanLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                PickerDialogs.showOptionPicker(getActivity(), R.layout.pickerview_my_option, "", pickerOptions, 0, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        if (pickerOptions.get(options1) != null) {
                            pickedOption = pickerOptions.get(options1).getValue();
                        }
                        //通过提交
                        fineOrReward = "1";
                        reviewStatus = "1";
                        currentFile.status = "1";
                        submitApprove();
                    }
                }, null);
            }
        });
        //精修单 驳回
        caiLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                PickerDialogs.showOptionPicker(getActivity(), R.layout.pickerview_my_option, "", pickerOptions, 0, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        if (pickerOptions.get(options1) != null) {
                            pickedOption = pickerOptions.get(options1).getValue();
                        }
                        fineOrReward = "1";
                        // Clears the reason options and reviewReason, so the reason sent is only
                        // the text typed into the dialog.
                        resetSelections();
                        //弹出填写驳回原因
                        DetailDialogFactory.createRefinedReviewTextEditDialog(RefinedPictureReviewActivity.this, KEY_TRUING_CAI_TYPE, "请输入低质量的原因", "", new DialogFieldListener() {
                                    @Override
                                    public void onDialogSubmit(HLBaseCustomDialog dialog, String selectionValue, String inputValue) {
                                        dialog.dismiss();
                                        reviewReason = inputValue;
                                        //驳回提交
                                        reviewStatus = "0";
                                        currentFile.status = "-1";
                                        submitApprove();
                                    }
                                }, new DialogActionListener() {
                                    @Override
                                    public void onDialogAction(HLBaseCustomDialog dialog) {
                                        dialog.dismiss();
                                    }
                                }).show();
                    }
                }, null);
            }
        });

        //画圈
        huaquanLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                resetSelections();
                PictureCircleAnnotationActivity.start(getContext(), currentFile, reviewType);
            }
        });

        //调色
        toneLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                toneSelected = !toneSelected;
                outlineSelected = false;
                messSelected = false;
                setToneViewState(toneSelected);
                setOutlineViewState(outlineSelected);
                setMessViewState(messSelected);
                setRejectEnabled(toneSelected);
                setPassZanEnabled(!toneSelected);
                reviewReason = toneText.getText().toString();
            }
        });
        //勾图
        outlineLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                outlineSelected = !outlineSelected;
                toneSelected = false;
                messSelected = false;
                setToneViewState(toneSelected);
                setOutlineViewState(outlineSelected);
                setMessViewState(messSelected);
                setRejectEnabled(outlineSelected);
                setPassZanEnabled(!outlineSelected);
                reviewReason = outlineText.getText().toString();
            }
        });
        //杂乱
        messLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                messSelected = !messSelected;
                toneSelected = false;
                outlineSelected = false;
                setToneViewState(toneSelected);
                setOutlineViewState(outlineSelected);
                setMessViewState(messSelected);
                setRejectEnabled(messSelected);
                setPassZanEnabled(!messSelected);
                reviewReason = messText.getText().toString();
            }
        });
        //文字
        textLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                resetSelections();
                DetailDialogFactory.createRefinedReviewTextEditDialog(RefinedPictureReviewActivity.this, KEY_TRUING_TEXT_TYPE, "", "", new DialogFieldListener() {
                            @Override
                            public void onDialogSubmit(HLBaseCustomDialog dialog, String selectionValue, String inputValue) {
                                dialog.dismiss();
                                reviewReason = inputValue;
                                //驳回提交
                                reviewStatus = "0";
                                currentFile.status = "-1";
                                submitApprove();
                            }
                        }, new DialogActionListener() {
                            @Override
                            public void onDialogAction(HLBaseCustomDialog dialog) {
                                dialog.dismiss();
                            }
                        }).show();
            }
        });

        //保存图片
        mainImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showSaveConfirm();
                return false;
            }
        });

        // PhotoViewAttacher takes over touch handling of the inner image view, so the long-press
        // listener is also registered on the attacher.
        photoView = new uk.co.senab.scalephotoview.PhotoViewAttacher(mainImage.getImageViewSrc());
        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showSaveConfirm();
                return false;
            }
        });

        // Opens the review history for the current order.
        currentOrderLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                RefinedPictureHistoryActivity.start(getActivity(), currentItem, reviewType);
            }
        });

        // Shows the menu built by initMorePopWindow, anchored below the tapped view.
        moreLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                //弹出 历史记录&投诉的反馈按钮
                morePopWindow.showAsDropDown(v);
            }
        });
    }

    /**
     * Sends the decision for currentFile. The caller must set reviewStatus, reviewReason and
     * fineOrReward first. The result arrives in onNetworkError under KEY_APPROVE_SUBMIT, and only
     * a successful result moves to the next image.
     */
    private void submitApprove() {
        //审核接口
        String url = AppConfig.marketImageHandleReviewUrl;
        // Dismissed in the KEY_APPROVE_SUBMIT branch whatever the result.
        showTransparentDialog();
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("id", currentFile.id)
                .add("work_id", currentFile.work_id)
                .add("status", reviewStatus)//0 驳回，1 通过
                .add("reason", reviewReason)
                .build();
        // Only images_audit sends the picker fields; for the other types fineOrReward and
        // pickedOption are ignored.
        if ("images_audit".equals(reviewType)) {
            entity.add("is_fine_or_reward", fineOrReward);
            entity.add("is_second", pickedOption);
        }
        // requestCode 2002 is shared with the download and share-URL requests, so responses are
        // told apart by tag only.
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .context(this)
                .requestCode(2002)
                .url(url)
                .tag(KEY_APPROVE_SUBMIT)
                .responseType(ImageReViewOptionBean.class)
                .params(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder);
    }


    @Override
    public void initData() {
        super.initData();
        // The popup menu is built here, so the more button works only after initData has run.
        initMorePopWindow();
    }

    public CustomPopWindow morePopWindow;

    /**
     * 更多模块popWindow
     */
    private void initMorePopWindow() {
        //更多菜单
        View view = LayoutInflater.from(this).inflate(R.layout.pop_choose_picture_nav, null, false);
        View backgroundView = view.findViewById(R.id.background);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.bg_in);
        backgroundView.startAnimation(animation);
        //历史记录
        LinearLayout historyLayouot = (LinearLayout) view.findViewById(R.id.ll_history);
        //投诉反馈
        LinearLayout feedbackLayouot = (LinearLayout) view.findViewById(R.id.ll_feedback);
        // Sized to the whole screen so the background view fills the space outside the menu rows
        // and catches taps.
        morePopWindow = new CustomPopWindow.PopupWindowBuilder(this)
                .setContentView(view)
                .size(ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this))
                .setFocusable(true)
                .setOutsideTouchable(true)
                .setOnDissmissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                    }
                })
                .build();
        backgroundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                morePopWindow.dismiss();
            }
        });
        historyLayouot.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                morePopWindow.dismiss();
                //查看历史记录列表
                RefinedPictureHistoryActivity.start(getActivity(), currentItem, reviewType);
            }
        });
        feedbackLayouot.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                morePopWindow.dismiss();
                // Opens annotation in feedback mode with the current order's chance_id and mode
                // "1"; needs currentOrder to be set.
                PictureCircleAnnotationActivity.startWithChanceId(getContext(), currentFile, reviewType, currentOrder.chance_id, "1");
            }
        });
    }

    /**
     * Confirming runs two requests: a download record and a share-URL fetch. The share-URL
     * response is what actually saves the image.
     */
    private void showSaveConfirm() {
        new MaterialDialog(this, MaterialDialog.getDEFAULT_BEHAVIOR())
                .title(null, "确认保存图片？")
                .positiveButton(null, "确定", dialog -> onConfirmSave(dialog))
                .negativeButton(null, "取消", dialog -> onCancelSave(dialog))
                .show();
    }

    /**
     * Returns null where the Kotlin callback expects Unit; the result is not used.
     */
    private Unit onConfirmSave(MaterialDialog dialog) {
        requestDownload();
        requestShareUrl();
        return null;
    }

    /**
     * Only closes the dialog; it needs no instance state, so it is static.
     */
    private static Unit onCancelSave(MaterialDialog dialog) {
        dialog.dismiss();
        return null;
    }


    @Override
    public void loadData() {
        super.loadData();
        // The KEY_REQUEST_DATA branch in onNetworkError calls showContent to end this loading
        // state.
        showLoading();
        //获取待审核列表
        requestReviewList();
    }

    /**
     * Fetches the whole pending list with no parameters; it is used for the first load, for both
     * reload events and after the last image is decided.
     */
    private void requestReviewList() {
        String url = AppConfig.marketImageReviewsUrl;
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2().context(this)
                .requestCode(2001)
                .url(url)
                .tag(KEY_REQUEST_DATA)
                .responseType(ImageReViewBean.class)
                .params(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onNetworkError(String tag, int totalNum, String message, BaseHaloBean baseHaloBean) {
        super.onNetworkError(tag, totalNum, message, baseHaloBean);
        // Every request result is dispatched here by tag; each branch treats iRet "1" as success
        // and otherwise shows the server's info text.
        switch (tag) {
            case KEY_REQUEST_DATA:
                // Both calls are needed because the list is requested either after showLoading
                // (first load) or after showTransparentDialog (after the last image).
                showContent();
                dismissTransparentDialog();
                if ("1".equals(baseHaloBean.iRet)) {
                    ImageReViewBean bean = (ImageReViewBean) baseHaloBean;
                    if (bean.data != null && !CollectionUtils.isEmpty(bean.data.list)) {
                        //接口返回的订单列表，筛选出未审核的订单
                        reviewItems = bean.data.list;
                        filterUnreviewedOrders();
                        // The list can be non-empty while every file is already decided, which
                        // ends up in the same empty state as an empty list.
                        if (CollectionUtils.isEmpty(pendingItems)) {
                            stateLayout.showEmpty(R.string.no_null, R.drawable.carry_ico_blank, R.string.No_data_clock_in);
                            defaultTitleText.setVisibility(View.VISIBLE);
                            titleLayout.setVisibility(View.INVISIBLE);
                            rightTopText.setVisibility(View.INVISIBLE);
                        } else {
                            defaultTitleText.setVisibility(View.GONE);

                            //显示剩余点数
                            if ("images_audit".equals(reviewType)) {
                                // Shows the remaining points on the zan control; the text is left
                                // unchanged when the server sends none.
                                if (!TextUtils.isEmpty(bean.data.point)) {
                                    zanText.setText("余" + bean.data.point);
                                }
                            }
                            // showCurrentOrder must run first because it sets currentFile; the
                            // pager is then rebuilt over the new path list at pathIndex.
                            showCurrentOrder();
                            setupViewPager("");
                        }
                    } else {
                        stateLayout.showEmpty(R.string.no_null, R.drawable.carry_ico_blank, R.string.No_data_clock_in);
                        defaultTitleText.setVisibility(View.VISIBLE);
                        titleLayout.setVisibility(View.INVISIBLE);
                        rightTopText.setVisibility(View.INVISIBLE);
                    }
                } else {
                    ToastUtil.showToastWithoutContext(baseHaloBean.info);
                }
                break;
            case KEY_APPROVE_SUBMIT:
                dismissTransparentDialog();
                if ("1".equals(baseHaloBean.iRet)) {
                    // A successful submit can return updated points and a message; both are
                    // optional.
                    ImageReViewOptionBean bean = (ImageReViewOptionBean) baseHaloBean;
                    if (bean.data != null && !TextUtils.isEmpty(bean.data.point)) {
                        //精修审核选择界面上方修改钱数，实时变化
                        zanText.setText("余" + bean.data.point);
                        if (!TextUtils.isEmpty(bean.data.info)) {
                            ToastUtil.showToastWithoutContext(bean.data.info);
                        }
                    }
                    //审核提交成功后的处理
                    EventBusHelper.getDefault().post(new ImageReviewSubmittedEvent());
                } else {
                    ToastUtil.showToastWithoutContext(baseHaloBean.info);
                }
                break;
            // Success needs no action; only a failure is shown.
            case KEY_DOWNLOAD:
                if ("1".equals(baseHaloBean.iRet)) {
                } else {
                    ToastUtil.showToastWithoutContext(baseHaloBean.info);
                }
                break;
            case KEY_SHARE_URL:
                if ("1".equals(baseHaloBean.iRet)) {
                    ImageUrlBean bean = (ImageUrlBean) baseHaloBean;
                    //保存图片-分享图片
                    saveImage(bean.data);
                } else {
                    // Ends the progress UI here because saveImage, which would otherwise end it,
                    // is not reached.
                    hideProgressDialog();
                    ToastUtil.showToastWithoutContext(baseHaloBean.info);
                }
                break;
        }
    }

    /**
     * 取出未审核的订单
     */
    public final void filterUnreviewedOrders() {
        // For each order, the first file with status "0" triggers collection of all its pending
        // files, and the break then adds the order only once. Example: an order with statuses [1,
        // 0, 0] is added once with two paths, and an order with [1, -1] is skipped. Each files
        // list must be non-null.
        pendingItems.clear();
        unreviewedPaths.clear();
        for (int i = 0; i < reviewItems.size(); i++) {
            List<ImageReviewItemFile> files = reviewItems.get(i).files;
            for (int j = 0; j < files.size(); j++) {
                if ("0".equals(reviewItems.get(i).files.get(j).status)) {
                    //把每个订单内的待审核的图片存起来
                    collectUnreviewedPaths(reviewItems.get(i));
                    pendingItems.add(reviewItems.get(i));
                    //有待审核的就跳出本次里面的循环
                    break;
                }
            }
        }
        // orderCount starts at the number of pending orders and counts down as they finish.
        orderCount = pendingItems.size();
        Logger.debug("未审核订单数--" + pendingItems.size());
        Logger.debug("未审核订单数--" + orderCount);
    }

    /**
     * Builds the order's filesUn from files with status "0" and appends their paths in the same
     * order. Example: order A with 2 pending files and order B with 3 give paths A0 A1 B0 B1 B2,
     * and pathIndex 3 matches orderIndex 1 and unreviewedIndex 1.
     */
    public final void collectUnreviewedPaths(ImageReviewItem imageReviewItem) {
        List<ImageReviewItemFile> files = new ArrayList<>();
        for (int i = 0; i < imageReviewItem.files.size(); i++) {
            ImageReviewItemFile imageReviewItemFile = imageReviewItem.files.get(i);
            if ("0".equals(imageReviewItemFile.status)) {
                files.add(imageReviewItemFile);
                unreviewedPaths.add(imageReviewItemFile.path);
            }
        }
        imageReviewItem.filesUn = files;
        Logger.debug("未审核订单--" + imageReviewItem.order.chance_id + "--张数-" + imageReviewItem.filesUn.size());
        Logger.debug("未审核订单-- -总张数-" + unreviewedPaths.size());
    }

    /**
     * The url parameter plays no part. A new adapter over unreviewedPaths is created on each call,
     * and the adapter's done callback asks whether to save.
     */
    public final void setupViewPager(String url) {
        pagerAdapter = new WatermarkPhotoPagerAdapter(this, unreviewedPaths, false).setChecker(new DoneListener() {
            @Override
            public void onDone() {
                showSaveConfirm();
            }
        });
        pagerAdapter.setAllowFinish(false);
        viewPager.setAdapter(pagerAdapter);
        // Pages to the file now under review, so the pager matches pathIndex after a reload.
        viewPager.setCurrentItem(pathIndex);
        // Keeps three pages on each side of the current one loaded.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Logger.debug("-imgUrlList--" + position);
                Logger.debug("---" + unreviewedPaths.get(position));
                // Pass and reject apply to currentFile, so a swipe away from it slides back.
                if (position != pathIndex) {
                    viewPager.setCurrentItem(pathIndex);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Shows the order at orderIndex. Past the end of pendingItems it shows the empty state and
     * leaves currentItem as it was.
     */
    private void showCurrentOrder() {
        if (orderIndex >= pendingItems.size()) {
            stateLayout.showEmpty(R.string.no_null, R.drawable.carry_ico_blank, R.string.No_data_clock_in);
            return;
        }
        currentItem = pendingItems.get(orderIndex);
        // Orders with no pending files are skipped by recursion; the depth is at most the number
        // of remaining pending orders.
        if (CollectionUtils.isEmpty(currentItem.filesUn)) {
            orderIndex++;
            showCurrentOrder();
            return;
        }
        // With no order details nothing is drawn, so currentFile keeps its previous value.
        if (currentItem.order != null) {
            // The order-details button is shown only for images_audit.
            if ("images_audit".equals(reviewType)) {
                moreButton.setVisibility(View.VISIBLE);
            } else {
                moreButton.setVisibility(View.GONE);
            }
            currentOrder = currentItem.order;//可以用作订单信息弹出框 和 投诉反馈的 订单编号
            //身份认证标签
            if (!TextUtils.isEmpty(currentOrder.auth_tag)) {
                authText.setVisibility(View.VISIBLE);
                authText.setText(currentOrder.auth_tag);
            } else {
                authText.setVisibility(View.GONE);
            }
            //显示急单标签
            if (!TextUtils.isEmpty(currentOrder.urgent) && "planner".equals(currentOrder.urgent)) {
                fastTagIcon.setVisibility(View.VISIBLE);
            } else {
                fastTagIcon.setVisibility(View.GONE);
            }

            // showCurrentItem must run before showRemark and showTipsDialog because it sets
            // currentFile and starts the timing record; showRemark reads pathIndex.
            showCurrentItem();
            showRemark();
            showTipsDialog();

        }
    }

    /**
     * 弹出提示框
     */
    private void showTipsDialog() {
        //弹出提示框
        if ("1".equals(currentItem.is_showed)) {

        } else {
            if (!TextUtils.isEmpty(currentItem.tips)) {
                DetailDialogFactory.createCommonTextDialogWithExtra(getContext(), ResourceUtil.getStringValue(R.string.Tips), currentItem.tips, ResourceUtil.getStringValue(R.string.Cancel), ResourceUtil.getStringValue(R.string.OK), new DialogButtonListener() {
                    @Override
                    public void onConfirm(CommonTextDialog dialog) {
                        currentItem.is_showed = "1";
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(CommonTextDialog dialog) {
                        currentItem.is_showed = "1";
                        dialog.dismiss();
                    }
                }, "1").show();
            }
        }

    }

    @SuppressLint("SetTextI18n")
    private void showCurrentItem() {

        // Remaining images in the whole batch are unreviewedPaths.size() minus pathIndex. At zero,
        // the buttons are disabled and the timing records are uploaded at once.
        if ((unreviewedPaths.size() - pathIndex) == 0) {
            stateLayout.showEmpty(R.string.no_null, R.drawable.carry_ico_blank, R.string.No_data_clock_in);
            setRejectEnabled(false);
            setPassZanEnabled(false);
            defaultTitleText.setVisibility(View.VISIBLE);
            titleLayout.setVisibility(View.INVISIBLE);
            rightTopText.setVisibility(View.INVISIBLE);
            //上传盲审时长记录
            reportTruingRecords(true);
            return;
        }
        titleLayout.setVisibility(View.VISIBLE);
        defaultTitleText.setVisibility(View.GONE);
        // Every new image starts with reject disabled and pass enabled, matching resetSelections.
        setRejectEnabled(false);
        setPassZanEnabled(true);

        updateCounts();
        // Shows undecided over decided for the current order, using local statuses. Example: 6
        // files with 1 rejected and 1 approved give "4/2", and images_audit prefixes the
        // chance_id.
        String dataText = (currentItem.files.size() - (rejectedCount + approvedCount)) + "" + "/" + (rejectedCount + approvedCount);
        if ("images_audit".equals(reviewType)) {
            dataText = currentOrder.chance_id + " - " + dataText;
        }
        titleDataText.setText(dataText);
        if (!TextUtils.isEmpty(currentOrder.timeout)) {
            // Example: 5 paths, pathIndex 2 and orderCount 2 give "3张/2单", after the timeout text
            // when there is one.
            placeText.setText(currentOrder.timeout + " · " + (unreviewedPaths.size() - pathIndex) + "张/" + orderCount + "单");
        } else {
            placeText.setText((unreviewedPaths.size() - pathIndex) + "张/" + orderCount + "单");
        }

        if (CollectionUtils.isEmpty(currentItem.filesUn)) {
            return;
        }
        // unreviewedIndex must be below filesUn.size(); onEvent keeps it in range by moving to the
        // next order when the last file is reached.
        currentFile = currentItem.filesUn.get(unreviewedIndex);
        if (currentFile == null) {
            return;
        }
        Logger.debug("--itemFile--" + currentFile.path);
        //加载原图
        if (!TextUtils.isEmpty(currentFile.org_path)) {
            ImageLoader2.withContext(getContext()).setUrl(currentFile.org_path).noTransform().fitCenter()
                    .into(originalImage.getImageViewSrc());
            contrastButton.setVisibility(View.VISIBLE);
        } else {
            contrastButton.setVisibility(View.GONE);
        }

        // The reject comparison icon appears only when a rejected version exists.
        if (!TextUtils.isEmpty(currentFile.reject_path)) {
            ImageLoader2.withContext(getContext()).setUrl(currentFile.reject_path).noTransform().fitCenter()
                    .into(rejectImage.getImageViewSrc());

            rejectIcon.setVisibility(View.VISIBLE);
        } else {
            rejectIcon.setVisibility(View.GONE);
        }

        //记录精修盲审单张图片的盲审开始时间
        recordTruingItem();

    }

    @SuppressLint("SetTextI18n")
    public final void updateCounts() {
        rejectedCount = 0;
        approvedCount = 0;
        //订单内已通过或已驳回的图片文件列表
        for (int i = 0; i < currentItem.files.size(); i++) {
            ImageReviewItemFile file = currentItem.files.get(i);
            if ("-1".equals(file.status)) {
                rejectedCount++;
            } else if ("1".equals(file.status)) {
                approvedCount++;
            }
        }
        rejectCountText.setText("驳回   (" + rejectedCount + ")");
        passCountText.setText("通过   (" + approvedCount + ")");
    }

    /**
     * Only the look changes between selected and unselected; the flag and the button states are
     * handled by the callers. The mess and tone methods below follow the same pattern.
     */
    public final void setOutlineViewState(boolean selected) {
        if (selected) {
            outlineText.setTextColor(Color.parseColor("#0C8EFF"));
            outlineIcon.setImageResource(R.drawable.ico_jingxiu_ico_goutu_s);
            outlineLayout.setBackgroundResource(R.drawable.btn_eaf5ff_bg_c3);
        } else {
            outlineText.setTextColor(Color.parseColor("#373C42"));
            outlineIcon.setImageResource(R.drawable.ico_tool_jingxiu_ico_goutu);
            outlineLayout.setBackgroundResource(R.color.white);
        }
    }

    public final void setMessViewState(boolean selected) {
        if (selected) {
            messText.setTextColor(Color.parseColor("#0C8EFF"));
            messIcon.setImageResource(R.drawable.ico_jingxiu_ico_mess_s);
            messLayout.setBackgroundResource(R.drawable.btn_eaf5ff_bg_c3);
        } else {
            messText.setTextColor(Color.parseColor("#373C42"));
            messIcon.setImageResource(R.drawable.ico_tool_jingxiu_ico_mess);
            messLayout.setBackgroundResource(R.color.white);
        }
    }

    public final void setToneViewState(boolean selected) {
        if (selected) {
            toneText.setTextColor(Color.parseColor("#0C8EFF"));
            toneIcon.setImageResource(R.drawable.ico_jingxiu_ico_tiaose_s);
            toneLayout.setBackgroundResource(R.drawable.btn_eaf5ff_bg_c3);
        } else {
            toneText.setTextColor(Color.parseColor("#373C42"));
            toneIcon.setImageResource(R.drawable.ico_tool_jingxiu_ico_tiaose);
            toneLayout.setBackgroundResource(R.color.white);
        }
    }

    /**
     * 图片下载请求
     */
    public final void requestDownload() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart("id", currentFile.id)//图片ID
                .addUrlPart("onekey")
                .addUrlPart("download")
                .add("id", currentFile.id)
                .build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2().context(this)
                .requestCode(2002)
                .url(AppConfig.marketImageUrl)
                .tag(KEY_DOWNLOAD)
                .responseType(BaseHaloBean.class)
                .params(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder);
    }

    /**
     * Tags that route the download and share-URL results to their branches in onNetworkError.
     */
    public static final String KEY_DOWNLOAD = "REQUEST_EXECUTE_DOWNLOAD";
    public static final String KEY_SHARE_URL = "REQUEST_IMAGE_SHARE_URL";//获取保存图片的链接

    /**
     * 获取分享图片链接
     */
    public final void requestShareUrl() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity().add("work_id", currentFile.work_id)
                .add("path", currentFile.path)
                .add("org_path", currentFile.org_path)
                .build();

        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2().context(this)
                .requestCode(2002)
                .url(AppConfig.marketImageShareUrlUrl)
                .tag(KEY_SHARE_URL)
                .responseType(ImageUrlBean.class)
                .params(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder);

    }

    /**
     * Wraps the one URL in a list for ShareHelper.downloadAndShare, which does the download and
     * share.
     */
    public final void saveImage(String imageUrl) {
        List<ImageBean> images = new ArrayList<>();
        ImageBean bean = new ImageBean();
        bean.src = imageUrl;
        images.add(bean);
        ShareHelper.downloadAndShare(this, images, new ShareHelper.ShareCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(int current, int total) {

            }

            @Override
            public void onFinished(boolean success) {
                // Ends the progress UI that was left open while the image was fetched.
                hideProgressDialog();
                ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), "保存成功");
            }

            @Override
            public void onFailed() {
                ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), "保存失败");
            }
        });
    }


    //重置审核按钮状态
    public final void resetSelections() {
        setToneViewState(false);
        setOutlineViewState(false);
        setMessViewState(false);

        setRejectEnabled(false);
        setPassZanEnabled(true);

        reviewReason = "";
        toneSelected = false;
        outlineSelected = false;
        messSelected = false;
    }

    /**
     * Finds the file whose path equals the one at pathIndex by searching every order in
     * reviewItems. If several files share the path, the last match decides; if none matches, the
     * remark view is left as it was.
     */
    public final void showRemark() {
        if (CollectionUtils.isEmpty(unreviewedPaths)) {
            return;
        }
        String filePath = unreviewedPaths.get(pathIndex);
        //遍历订单列表
        for (int i = 0; i < reviewItems.size(); i++) {
            ImageReviewItem item = reviewItems.get(i);
            List<ImageReviewItemFile> files = item.files;
            for (int j = 0; j < files.size(); j++) {
                ImageReviewItemFile affFile = files.get(j);
                if (TextUtils.equals(filePath, affFile.path)) {
                    if (!TextUtils.isEmpty(affFile.submit_review_remark)) {
                        remarkText.setVisibility(View.VISIBLE);
                        remarkText.setText(affFile.submit_review_remark);
                    } else {
                        remarkText.setVisibility(View.GONE);
                    }
                }
            }
        }

    }

    /**
     * Blind audit only. The previous image's record is closed first so that its end time is not
     * stamped on the new one. On the first call the list is still empty, so that step sends
     * nothing, and any records saved in preferences become the starting list.
     */
    public final void recordTruingItem() {
        //记录精修单张盲审
        if ("images_blind_audit".equals(reviewType)) {
            //结束上一张图片的盲审，上传到服务器，重新添加本次
            reportTruingRecords(false);
            //读取本地未上传的记录
            if (!truingRecordsLoaded && !TextUtils.isEmpty(SpUtil.getPrefs().getString(KEY_TRUING_RECORD, ""))) {
                truingItems = JsonUtils.fromJson(SpUtil.getPrefs().getString(KEY_TRUING_RECORD, ""), new TypeToken<List<OrderApproveImageVideoViewItem>>() {
                }.getType());
                if (truingItems == null) {
                    truingItems = new ArrayList<>();
                }
            }
            truingRecordsLoaded = true;
            // Opens a record for the image now on screen, starting at the current time with
            // duration "0"; its end time is added by the next reportTruingRecords call.
            OrderApproveImageVideoViewItem item = new OrderApproveImageVideoViewItem();
            item.id = currentFile.id;
            item.type = "image_truing";
            item.chance_id = currentOrder.chance_id;
            item.duration = "0";
            item.start_time = DateUtils2.formatDefault(System.currentTimeMillis());
            truingItems.add(item);
        }
    }

    /**
     * Every call stamps the end time on the newest record. The whole list is uploaded when isMust
     * is set or it holds 5 or more. For example, the 5th image's record is closed when the 6th
     * appears, and all 5 go up. On failure the uploaded records are put back and the list is saved
     * to prefs. On success the prefs copy is cleared.
     */
    public final void reportTruingRecords(boolean isMust) {

        if ("images_blind_audit".equals(reviewType)) {
            if (!CollectionUtils.isEmpty(truingItems)) {
                // Only the newest record is open; earlier ones got their end time on earlier
                // calls.
                truingItems.get(truingItems.size() - 1).end_time = DateUtils2.formatDefault(System.currentTimeMillis());
                if (isMust || truingItems.size() >= 5) {//达到5项立即上传
                    // The list is copied and cleared before the upload, so records added while it
                    // runs stay apart from the batch being sent.
                    final List<OrderApproveImageVideoViewItem> uploading = new ArrayList<>(truingItems);
                    truingItems.clear();
                    new UploadRecordsRequest().uploadRecords(getContext(), uploading, new UploadRecordsRequest.UploadRecordsCallback() {
                        @Override
                        public void onFailure() {
                            //上传失败，存储到本地
                            truingItems.addAll(0, uploading);
                            SpUtil.getPrefs().putString(KEY_TRUING_RECORD, JsonUtils.toJson(truingItems));
                        }

                        @Override
                        public void onSuccess(String s) {
                            truingItems.removeAll(uploading);
                            //记录上传成功就删除本地
                            SpUtil.getPrefs().putString(KEY_TRUING_RECORD, null);

                        }
                    });
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Flushes all timing records before leaving. onDestroy then finds the list empty unless a
        // failed upload has put records back.
        reportTruingRecords(true);
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        reportTruingRecords(true);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ImageReviewHolder hold) {
        // Both reload events restart from the first pending image and fetch the list again.
        pathIndex = 0;
        orderIndex = 0;
        unreviewedIndex = 0;
        // Indices are reset before the request because the response handler shows the order at
        // orderIndex and pages to pathIndex.
        requestReviewList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ImageReviewReloadEvent event) {
        pathIndex = 0;
        orderIndex = 0;
        unreviewedIndex = 0;
        requestReviewList();
    }

    @SuppressLint("SetTextI18n")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ImageReviewSubmittedEvent event) {
        if (event == null) {
            return;
        }
        //选项设为空，按钮重置
        resetSelections();
        if ("0".equals(currentFile.status)) {
            //未选择就滑动到下一张，改为驳回状态
            currentFile.status = "-1";
        }
        pathIndex++;
        Logger.debug("----" + pathIndex);

        //全部图片审核完毕，重新获取列表
        if (pathIndex == unreviewedPaths.size()) {
            //获取待审核列表
            reviewItems.clear();
            pathIndex = 0;
            orderIndex = 0;
            unreviewedIndex = 0;
            orderCount = 0;
            showTransparentDialog();
            requestReviewList();
        } else {
            // Example: with paths A0 A1 B0 B1 B2, deciding A1 gives pathIndex 2, and
            // unreviewedIndex 1 plus 1 equals A's 2 pending files, so the view moves to order B at
            // index 0, which is path 2.
            if ((unreviewedIndex + 1) == currentItem.filesUn.size()) {
                unreviewedIndex = 0;
                orderIndex++;
                orderCount--;
                showCurrentOrder();
            } else {
                unreviewedIndex++;
                showCurrentItem();
            }
            // Pages after the indices are updated, so onPageSelected finds position equal to
            // pathIndex.
            viewPager.setCurrentItem(pathIndex);
        }
    }

    /**
     * Enabled state and opacity change together; half opacity marks the pass and zan controls as
     * unavailable.
     */
    private void setPassZanEnabled(boolean passZanEnabled) {
        passButton.setEnabled(passZanEnabled);
        zanLayout.setEnabled(passZanEnabled);
        if (passZanEnabled) {
            passButton.setAlpha(1.0f);
            zanLayout.setAlpha(1.0f);
        } else {
            passButton.setAlpha(0.5f);
            zanLayout.setAlpha(0.5f);
        }
    }

    /**
     * Same enabled-plus-opacity handling for the reject button.
     */
    private void setRejectEnabled(boolean rejectEnabled) {
        rejectButton.setEnabled(rejectEnabled);
        if (rejectEnabled) {
            rejectButton.setAlpha(1.0f);
        } else {
            rejectButton.setAlpha(0.5f);
        }
    }

    /**
     * Puts the review type into the "type" extra that initView switches on, and starts the screen
     * through the login-checked navigator with false.
     */
    public static void launch(Context context, String type) {
        Intent intent = new Intent(context, RefinedPictureReviewActivity.class);
        intent.putExtra("type", type);
        ActivityNavigator.startLoginCheckedActivity(context, intent, false);
    }
}
