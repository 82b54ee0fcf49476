/*
 * Runs a photo review screen: it fetches a batch of orders awaiting review, shows one order at a
 * time as a vertical list of selectable images, and sends a pass or reject decision for the
 * selected images. loadData requests the batch, and onRequestSuccess sorts responses by tag,
 * storing the list and calling showCurrentItem, which fills the header and then refreshFileList. A
 * successful submit posts a ReviewSubmitEvent that this activity receives in onEvent on the main
 * thread, which moves to the next order or, after the last one, requests a new batch. currentItem,
 * order and selectedCount are shared by the selection callback, the header text and the pass
 * button check, so they must be set before any of those run.
 */
package com.peltebex.halozhuge.execute.check;

import com.afollestad.materialdialogs.MaterialDialog;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.peltebex.haloui.view.HLLinearLayoutManager;
import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.baserooter.bean.ImageBean;
import com.peltebex.halozhuge.detail.dialog.CommonTextDialog;
import com.peltebex.halozhuge.detail.dialog.DetailDialogFactory;
import com.peltebex.halozhuge.execute.check.bean.ImageReViewBean;
import com.peltebex.halozhuge.execute.check.bean.ImageReviewItem;
import com.peltebex.halozhuge.execute.check.bean.ImageReviewItemFile;
import com.peltebex.halozhuge.execute.check.bean.ImageReviewItemOrder;
import com.peltebex.halozhuge.execute.dialog.RefinedReviewOrderInfoDialog;
import com.peltebex.halozhuge.shopping.clothes.view.VerticalViewPager;
import com.peltebex.halozhuge.view.HLPhotoViewActivity;
import com.peltebex.halozhuge.view.WatermarkPhotoPagerAdapter;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.util2.CollectionUtils;
import app.util.ResourceUtil;
import app.callback.DialogButtonListener;
import event.ReviewSubmitEvent;
import app.toast.ToastUtil;
import app.util3.ShareHelper;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.check.item.PhotographyReviewViewBinder;
import ui.click.DebouncedClickListener;
import http.HttpRequest;
import me.drakeet.multitype.MultiTypeAdapter;
import library.util.Callback;
import library.util.JsonUtils;
import kotlin.Unit;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 成片审核：逐单查看图片，选择后提交通过或驳回。
 */
public class PhotographyReviewActivity extends HaloBaseHttpAppActivity {

    /**
     * Set as the request tag of the list request and matched against the url argument in
     * onRequestSuccess, so it must stay distinct from the submit tag.
     */
    public static final String REQUEST_DATA = "request_data";
    /**
     * Tag of the submit request, matched the same way in onRequestSuccess to tell its response
     * from the list response.
     */
    public static final String REQUEST_EXECUTE_APPROVE_SUBMIT_DATA = "REQUEST_EXECUTE_APPROVE_SUBMIT_DATA";

    private FrameLayout rejectButton, passButton; // 驳回、通过按钮
    private TextView authTagView, titleDataView, timeoutView, orderCountView, defaultTitleView; // 认证标签、标题数量、超时时间、订单进度、默认标题
    private ImageView moreButton, contrastButton; // 订单信息按钮、原图对比按钮
    private HLLoadingImageView originalImage, effectImage; // 原图、效果图
    public VerticalViewPager viewPager;
    public uk.co.senab.scalephotoview.PhotoViewAttacher photoAttacher;

    private List<ImageReviewItem> reviewItems; // 全部数据
    private ImageReviewItem currentItem;// 当前展示数据
    /**
     * Index into reviewItems of the order on screen; onEvent advances it after each successful
     * submit and sets it back to 0 after the last order of a batch.
     */
    private int currentIndex = 0;// 当前记录位置
    private ImageReviewItemFile saveFile; // 待保存图片
    /**
     * Set by the reject and pass handlers just before submitReview reads it as the request's
     * status field.
     */
    private String reviewStatus;// 审核状态， 0 为驳回，1 为通过
    private ImageReviewItemOrder order; // 订单信息 ， Title 使用
    private String title;// 标题
    private List<String> imageUrls = new ArrayList<>();
    private WatermarkPhotoPagerAdapter pagerAdapter;

    private MultiTypeAdapter adapter; // adapter
    private Items items;
    private LinearLayout titleLayout;
    private RecyclerView imageRecyclerView;
    /**
     * Number of selected files in currentItem; it is recounted on every selection change and reset
     * to 0 in onEvent, and it drives both the header count and the 9-image check on pass.
     */
    private int selectedCount = 0;

    /**
     * The title extra is read in initView and shown in defaultTitleView, which is the header used
     * while there is no order to show.
     */
    public static void start(Context context, String title) {
        Intent navigator = new Intent(context, PhotographyReviewActivity.class);
        navigator.putExtra("title", title);
        ActivityNavigator.start(context, navigator, false);
    }


    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_photography_preview);
    }

    @Override
    public void initView() {
        super.initView();
        // Only onEvent advances to the next order, so the screen depends on receiving
        // ReviewSubmitEvent.
        setEventBusEnabled(true);
        title = getIntent().getStringExtra("title");
        authTagView = findViewById(R.id.tv_auth);
        titleDataView = findViewById(R.id.tv_title_data);
        moreButton = findViewById(R.id.iv_more);
        timeoutView = findViewById(R.id.tv_title_place);
        orderCountView = findViewById(R.id.tv_right_top);

        originalImage = findViewById(R.id.image_original);
        effectImage = findViewById(R.id.image);
        contrastButton = findViewById(R.id.iv_contrast);

        rejectButton = findViewById(R.id.fl_btn_reject);
        passButton = findViewById(R.id.fl_btn_pass);
        viewPager = findViewById(R.id.viewPager);
        defaultTitleView = findViewById(R.id.tv_title_default);
        titleLayout = findViewById(R.id.ll_title);
        imageRecyclerView = findViewById(R.id.rv_image);

        // 初始化 adapter
        adapter = new MultiTypeAdapter();
        adapter.register(ImageReviewItemFile.class, new PhotographyReviewViewBinder().setItemSelectListener(new Callback<ImageReviewItemFile>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResult(ImageReviewItemFile imageReviewItemFile) {
                // The count is rebuilt from every file's is_selected flag, not adjusted by one, so
                // selecting and deselecting in any order gives the same result.
                selectedCount = 0;
                for (ImageReviewItemFile file : currentItem.files) {
                    if (file.is_selected) selectedCount++;
                }
                // For example, 3 of 12 files selected on chance_id 88 gives "88 - 3/12", and pass
                // becomes enabled because the count is above zero.
                String replacedTitle = order.chance_id + " - " + selectedCount + "/" + currentItem.files.size();
                titleDataView.setText(replacedTitle);
                if (selectedCount > 0) {
                    setPassEnabled(true);
                } else {
                    setPassEnabled(false);
                }
            }
        }).setImageClickListener(new PhotographyReviewViewBinder.OnImageClickListener() {
            @Override
            public void onPositionClick(int position) {
                // The list follows currentItem.files in order, which is also what fills the
                // adapter items, so the clicked position points at the same image in the photo
                // viewer.
                List<String> list = new ArrayList<>();
                for (ImageReviewItemFile file : currentItem.files) {
                    list.add(file.path);
                }
                HLPhotoViewActivity.startWithUrls(getContext(), list, position, true);
            }
        }));
        items = new Items();
        adapter.setItems(items);
        imageRecyclerView.setLayoutManager(new HLLinearLayoutManager(getContext(), HLLinearLayoutManager.VERTICAL, false));
        imageRecyclerView.setAdapter(adapter);
        defaultTitleView.setText(title);
        // Pass starts disabled and is only enabled once the selection callback counts at least one
        // selected image.
        setPassEnabled(false);
    }

    @Override
    public void initData() {
        super.initData();
    }

    /**
     * Besides blocking clicks, a disabled button is drawn at half opacity so its state is visible.
     */
    private void setPassEnabled(boolean isEnable) {
        passButton.setEnabled(isEnable);
        if (isEnable) {
            passButton.setAlpha(1);
        } else {
            passButton.setAlpha(0.5f);
        }
    }

    private void setRejectEnabled(boolean isEnable) {
        rejectButton.setEnabled(isEnable);
        if (isEnable) {
            rejectButton.setAlpha(1);
        } else {
            rejectButton.setAlpha(0.5f);
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void initListener() {
        super.initListener();
        moreButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                RefinedReviewOrderInfoDialog.show(getContext(), order);
            }
        });
        // A long press on the contrast button shows the original image in place of the effect
        // image and the pager, which is the same as the touch-down branch below.
        contrastButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                originalImage.setVisibility(View.VISIBLE);
                effectImage.setVisibility(View.GONE);
                viewPager.setVisibility(View.GONE);
                return false;
            }
        });
        // Pressing shows the original and releasing shows the pager again, while effectImage stays
        // hidden after release; returning false leaves the event to the long-click handling as
        // well.
        contrastButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        originalImage.setVisibility(View.VISIBLE);
                        effectImage.setVisibility(View.GONE);
                        viewPager.setVisibility(View.GONE);
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        originalImage.setVisibility(View.GONE);
                        viewPager.setVisibility(View.VISIBLE);
                        break;
                    }
                }
                return false;
            }
        });
        // Reject still goes through submitReview, which sends nothing when no image is selected,
        // so rejecting also needs at least one selection.
        rejectButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                reviewStatus = "0";
                submitReview();
            }
        });
        passButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Pass can only be clicked with at least one selection, so this branch covers 1 to
                // 8 images: 5 selected opens the confirmation first, while 9 or more submit at
                // once; confirming sends status "1" in both cases.
                if (selectedCount < 9) {
                    String message = "当前通过数为 " + selectedCount + " 张,不足 9 张将驳回，确定驳回吗？";
                    DetailDialogFactory.createCommonTextDialogWithFourTexts(getActivity(),
                            ResourceUtil.getStringValue(R.string.Tips), message,
                            ResourceUtil.getStringValue(R.string.Cancel),
                            ResourceUtil.getStringValue(R.string.OK), new DialogButtonListener() {
                                @Override
                                public void onConfirm(CommonTextDialog dialog) {
                                    dialog.dismissDialog();
                                    reviewStatus = "1";
                                    submitReview();
                                }

                                @Override
                                public void onCancel(CommonTextDialog dialog) {
                                    dialog.dismissDialog();
                                }
                            }).showDialog();
                } else {
                    reviewStatus = "1";
                    submitReview();
                }
            }
        });
        effectImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showSaveDialog();
                return false;
            }
        });
        // The attacher wraps the ImageView inside effectImage and gets its own long-click
        // listener, so a long press on the zoomable image also opens the save dialog.
        photoAttacher = new uk.co.senab.scalephotoview.PhotoViewAttacher(effectImage.getImageViewSrc());
        photoAttacher.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showSaveDialog();
                return false;
            }
        });
    }

    /**
     * Both buttons hand a Kotlin lambda to MaterialDialog, which is why the two handlers below
     * return Unit.
     */
    private void showSaveDialog() {
        new MaterialDialog(this, MaterialDialog.getDEFAULT_BEHAVIOR())
                .title(null, "确认保存图片？")
                .positiveButton(null, "确定", dialog -> onSaveConfirmed(dialog))
                .negativeButton(null, "取消", dialog -> onSaveCancelled(dialog))
                .show();
    }

    /**
     * Returning null satisfies the Unit return type of the Kotlin callback when it is written in
     * Java.
     */
    private Unit onSaveConfirmed(MaterialDialog it) {
        saveImage();
        return null;
    }

    private static Unit onSaveCancelled(MaterialDialog it) {
        it.dismiss();
        return null;
    }

    private void saveImage() {
        // Nothing is ever loaded into the effect image, so there may be no file to save.
        if (saveFile == null) {
            ToastUtil.show(PelteBexApplication.getAppContext(), ResourceUtil.getStringValue(R.string.Save_failed));
            return;
        }
        // ShareHelper takes a list of ImageBean, so the single file path is wrapped in a one-item
        // list.
        List<ImageBean> imageBeans = new ArrayList<>();
        ImageBean bean = new ImageBean();
        bean.src = saveFile.path;
        imageBeans.add(bean);
        ShareHelper.downloadAndShare(this, imageBeans, new ShareHelper.ShareCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(int progress, int total) {

            }

            @Override
            public void onFinished(boolean isShareSucceed) {
                ToastUtil.show(PelteBexApplication.getAppContext(), ResourceUtil.getStringValue(R.string.Saved_successfully));
            }

            @Override
            public void onFailed() {
                ToastUtil.show(PelteBexApplication.getAppContext(), ResourceUtil.getStringValue(R.string.Save_failed));
            }
        });
    }

    /**
     * The list request sends no parameters; its response is parsed as ImageReViewBean and comes
     * back to onRequestSuccess under the REQUEST_DATA tag.
     */
    private void requestReviewData() {
        String apiUrl = AppConfig.marketTrailerOriginalReviewsUrl;
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .build();
        HttpRequest.RequestBuilder2 build = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setRequestCode(2001)
                .setUrl(apiUrl)
                .setTag(REQUEST_DATA)
                .setResponseClass(ImageReViewBean.class)
                .setParams(entity);
        ApiRequestHelper.request(getContext(), build);
    }


    @Override
    public void onRequestSuccess(String url, int requestCode, String responseString, BaseHaloBean baseHaloBean) {
        super.onRequestSuccess(url, requestCode, responseString, baseHaloBean);
        switch (url) {
            case REQUEST_DATA:
                showContentView();
                hideLoadingDialog();
                // An iRet of "1" is treated as success; any other value shows the server's info
                // text as a toast and leaves the screen unchanged.
                if ("1".equals(baseHaloBean.iRet)) {
                    ImageReViewBean data = (ImageReViewBean) baseHaloBean;
                    // A missing data block or an empty list both lead to the empty state, with the
                    // default title shown and the order header and counter hidden.
                    if (data.data == null || CollectionUtils.isEmpty(data.data.list)) {
                        // 页面需展示占位图
                        stateLayout.showEmpty(R.string.no_null, R.drawable.carry_ico_blank, R.string.No_data_clock_in);
                        defaultTitleView.setVisibility(View.VISIBLE);
                        titleLayout.setVisibility(View.INVISIBLE);
                        orderCountView.setVisibility(View.INVISIBLE);
                    } else {
                        reviewItems = data.data.list;
                        // currentIndex is 0 here on first load and also after onEvent resets it
                        // before a reload, so this reads the first order of the new batch.
                        ImageReviewItem item = reviewItems.get(currentIndex);
                        if (item == null) {
                            // 页面需展示占位图
                            stateLayout.showEmpty(R.string.no_null, R.drawable.carry_ico_blank, R.string.No_data_clock_in);
                            defaultTitleView.setVisibility(View.VISIBLE);
                            titleLayout.setVisibility(View.INVISIBLE);
                            orderCountView.setVisibility(View.INVISIBLE);
                            return;
                        }
                        showCurrentItem();
                    }
                } else {
                    ToastUtil.showMessage(baseHaloBean.info);
                }
                break;
            case REQUEST_EXECUTE_APPROVE_SUBMIT_DATA:
                hideLoadingDialog();
                if ("1".equals(baseHaloBean.iRet)) {
                    // The submit path does not move to the next order itself; the posted event
                    // reaches onEvent, which does.
                    org.greenrobot.eventbus.EventBus.getDefault().post(new ReviewSubmitEvent());
                } else {
                    ToastUtil.showMessage(baseHaloBean.info);
                }
                break;
        }
    }

    private void showCurrentItem() {
        // Once the index has passed the end of the list, the empty state is shown and currentItem
        // is left as it was.
        if (currentIndex >= reviewItems.size()) {
            // 页面需展示占位图
            stateLayout.showEmpty(R.string.no_null, R.drawable.carry_ico_blank, R.string.No_data_clock_in);
            return;
        }
        currentItem = reviewItems.get(currentIndex);
        // When an item has no order, neither the header nor the image list is refreshed.
        if (currentItem.order != null) {
            moreButton.setVisibility(View.VISIBLE);
            order = currentItem.order;
            // The tag view is shown for orders with a tag and hidden for orders without one.
            if (!TextUtils.isEmpty(order.auth_tag)) {
                authTagView.setVisibility(View.VISIBLE);
                authTagView.setText(order.auth_tag);
            } else {
                authTagView.setVisibility(View.GONE);
            }
            timeoutView.setText(order.timeout);
            // 刷新图片选择 列表
            refreshFileList();
        }
    }

    @SuppressLint({"SetTextI18n", "NotifyDataSetChanged"})
    private void refreshFileList() {
        if (currentIndex == reviewItems.size()) {
            // 页面需展示占位图
            stateLayout.showEmpty(R.string.no_null, R.drawable.carry_ico_blank, R.string.No_data_clock_in);
            defaultTitleView.setVisibility(View.VISIBLE);
            titleLayout.setVisibility(View.INVISIBLE);
            orderCountView.setVisibility(View.INVISIBLE);
        } else {
            // The order header and counter take the place of the default title while an order is
            // on screen.
            titleLayout.setVisibility(View.VISIBLE);
            orderCountView.setVisibility(View.VISIBLE);
            defaultTitleView.setVisibility(View.GONE);
            // selectedCount was set to 0 by onEvent before moving on, so a new order's header
            // starts as, for example, "88 - 0/12".
            String replacedTitle = order.chance_id + " - " + selectedCount + "/" + currentItem.files.size();
            titleDataView.setText(replacedTitle);
            // The addition runs left to right, so currentIndex + 1 is added as numbers before any
            // text is joined: index 0 of 5 orders shows "1单/5单".
            orderCountView.setText(currentIndex + 1 + "单/" + reviewItems.size() + "单");

            // The items object is the one given to the adapter in initView, so it is filled in
            // place and the whole list is redrawn, scrolled back to the top.
            items.clear();
            items.addAll(currentItem.files);
            imageRecyclerView.smoothScrollToPosition(0);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Collects the id and work_id of each selected file; the ids are sent as the JSON text of the
     * list, while only the first selected work_id is sent.
     */
    private void submitReview() {
        List<String> workIds = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        for (ImageReviewItemFile file : currentItem.files) {
            if (file.is_selected) {
                workIds.add(file.work_id);
                ids.add(file.id);
            }
        }
        // Returning here comes before the loading dialog is shown, so an empty selection leaves no
        // dialog open.
        if (workIds.isEmpty()) {
            return;
        }
        String apiUrl = AppConfig.marketTrailerOriginalHandleReviewUrl;
        // The loading dialog is hidden again in onRequestSuccess under the submit tag.
        showLoadingDialog();
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("id", JsonUtils.toJson(ids))
                .add("work_id", workIds.get(0))
                .add("status", reviewStatus)
                .add("reason", "")
                .build();
        HttpRequest.RequestBuilder2 build = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setRequestCode(2002)
                .setUrl(apiUrl)
                .setTag(REQUEST_EXECUTE_APPROVE_SUBMIT_DATA)
                .setResponseClass(BaseHaloBean.class)
                .setParams(entity);
        ApiRequestHelper.request(getContext(), build);
    }

    @Override
    public void loadData() {
        // The loading view stays up until onRequestSuccess calls showContentView for the list
        // response.
        super.loadData();
        showLoadingView();
        requestReviewData();
    }

    /**
     * Sets up a pager over imageUrls whose checker callback opens the save dialog, keeping up to
     * three pages on each side of the current one in memory.
     */
    private void initViewPager() {
        pagerAdapter = new WatermarkPhotoPagerAdapter(PhotographyReviewActivity.this, imageUrls, false)
                .setChecker(new DoneListener() {
                    @Override
                    public void onDone() {
                        showSaveDialog();
                    }
                });
        pagerAdapter.setAllowFinish(false);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        viewPager.setOffscreenPageLimit(3);
        viewPager.setNestedScrollingEnabled(true);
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

    /**
     * Runs on the main thread after a successful submit and resets the selection state before
     * showing the next order.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ReviewSubmitEvent e) {
        if (e != null) {
            selectedCount = 0;
            // Pass stays disabled on the next order until an image there is selected.
            setPassEnabled(false);
            // With 3 orders, a submit at index 2 clears the list, sets the index back to 0 and
            // requests a new batch, which later replaces reviewItems; a submit at index 0 moves on
            // to index 1.
            if (currentIndex == reviewItems.size() - 1) {
                // 最后一条， 重置参数并重新加载数据
                reviewItems.clear();
                currentIndex = 0;
                showLoadingDialog();
                requestReviewData();
            } else {
                currentIndex++;
                showCurrentItem();
            }
        }
    }
}
