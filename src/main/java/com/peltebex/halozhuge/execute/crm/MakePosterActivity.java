/*
 * Drives a poster-making screen for one order in two modes chosen by the optional "type" extra.
 * With no type, it requests the order's images and shows them in a four-column grid where a tap
 * picks one image. The submit button then sends that image's path to build an anniversary poster,
 * which is previewed with reset, save and transfer actions. With a type, it skips the grid,
 * requests a birthday poster for that role at once and shows only the result. Every server reply
 * arrives in onNetworkError and is routed by request tag; posterUrl, set from the poster reply,
 * feeds the preview, saving and transfer.
 */
package com.peltebex.halozhuge.execute.crm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.baserooter.bean.ImageBean;
import com.peltebex.halozhuge.detail.OrderHandbookPlanContentExActivity;
import com.peltebex.halozhuge.execute.crm.bean.MakePosterImageListBean;
import com.peltebex.halozhuge.execute.crm.bean.MakePosterImageListItem;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.view.HLGridLayoutManager;
import com.peltebex.halozhuge.view.HLPhotoViewActivity;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import crm.adapter.MakePosterImageAdapter;
import ui.click.DebouncedClickListener;
import app.util2.CollectionUtils;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.image2.ImageLoader2;
import library.util.Callback;
import listend.ListEndAdapter;
import multitype.ItemActionListener;
import http.HttpRequest;
import app.api.request.RecordDataRequest;
import me.drakeet.multitype.MultiTypeAdapter;
import app.util.ResourceUtil;
import app.util3.ShareHelper;
import app.toast.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 周年海报制作
 */
public class MakePosterActivity extends HaloBaseRecyclerActivity {
    /**
     * Each request sets one of these tags, and onNetworkError switches on it to route the reply.
     */
    public static final String TAG_REQUEST_ORDER = "REQUEST_ORDER";
    public static final String TAG_REQUEST_DATA_TRANSFER = "REQUEST_DATA_TRANSFER";
    public static final String TAG_REQUEST_DATA_MAKE = "REQUEST_DATA_MAKE";
    private String orderId;
    /**
     * Null or empty selects anniversary mode; otherwise it is sent as the role for a birthday
     * poster.
     */
    private String posterType;
    /**
     * Set only from a successful poster reply and read by the preview, save and transfer actions,
     * so it is null before the first poster is made.
     */
    private String posterUrl;
    private String nextTitle;
    private String nextSubtitle;
    private TextView dataText;
    private TextView placeText;
    private LinearLayout imageLayout;
    private ImageView coverImage;
    private LinearLayout buttonLayout;
    private TextView resetText;
    private TextView saveText;
    private TextView hintText;
    private TextView submitText;
    private TextView transferText;
    private View lineView;
    private List<String> imageUrls = new ArrayList<>();
    /**
     * Holds the same item objects that are appended to the displayed list, so toggling is_select
     * here changes what the adapter draws.
     */
    private List<MakePosterImageListItem> imageItems = new ArrayList<>();
    /**
     * Stays null until an image is tapped; submit is enabled only once it is set, and makePoster
     * reads its path in anniversary mode.
     */
    private MakePosterImageListItem selectedItem;

    /**
     * Starts in anniversary mode: no type extra is put, so posterType reads as null.
     */
    public static void launch(Context context, String orderId, String nextTitle, String nextSubtitle) {
        Intent intent = new Intent(context, MakePosterActivity.class);
        intent.putExtra("order_id", orderId);
        intent.putExtra("next_title", nextTitle);
        intent.putExtra("next_subtitle", nextSubtitle);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    /**
     * A non-empty type starts birthday mode; an empty string is treated by TextUtils.isEmpty the
     * same as launch.
     */
    public static void launchWithType(Context context, String orderId, String nextTitle, String nextSubtitle, String type) {
        Intent intent = new Intent(context, MakePosterActivity.class);
        intent.putExtra("order_id", orderId);
        intent.putExtra("next_title", nextTitle);
        intent.putExtra("next_subtitle", nextSubtitle);
        intent.putExtra("type", type);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    /**
     * Paging is unused here because load more is switched off in bindViews.
     */
    @Override
    public void onLoadMore() {

    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_make_poster);
        orderId = getIntent().getStringExtra("order_id");
        nextSubtitle = getIntent().getStringExtra("next_subtitle");
        nextTitle = getIntent().getStringExtra("next_title");
        posterType = getIntent().getStringExtra("type");
    }

    @Override
    public void bindViews() {
        super.bindViews();
        dataText = findViewById(R.id.tv_title_data);
        placeText = findViewById(R.id.tv_title_place);
        imageLayout = findViewById(R.id.ll_detail_image);
        coverImage = findViewById(R.id.iv_cover);
        buttonLayout = findViewById(R.id.ll_detail_btn);
        resetText = findViewById(R.id.tv_reset);
        saveText = findViewById(R.id.tv_save);
        hintText = findViewById(R.id.tv_hint);
        // Shows the title and subtitle extras passed at launch; a null extra leaves the view
        // blank.
        dataText.setText(nextTitle);
        placeText.setText(nextSubtitle);
        submitText = findViewById(R.id.tv_submit);
        transferText = findViewById(R.id.tv_transfer);
        // The list is filled once per request, so pull-to-refresh and load-more gestures are
        // turned off.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        // 分割线
        lineView = findViewById(R.id.line);
        lineView.setVisibility(View.VISIBLE);
        // Starts disabled and grey, because no image is selected yet.
        updateSubmitButton();
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        submitText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                makePoster();
            }
        });
        resetText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Reset goes back to the picking state without clearing selectedItem, so the
                // earlier choice stays marked and submit stays enabled.
                showSelectHint();
            }
        });
        transferText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Hands the order and the current poster URL to the handbook screen under the
                // given type string; posterUrl is only set after a poster has been made.
                OrderHandbookPlanContentExActivity.startWithTypeAndUrl(getContext(),"type_anniversary_over_sale",orderId,posterUrl);
            }
        });
        saveText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                saveImage();
            }
        });
    }

    @Override
    public void loadData() {
        super.loadData();
        // Anniversary mode loads the image grid; birthday mode hides transfer and builds the
        // poster straight away, since it needs no selected image.
        if (TextUtils.isEmpty(posterType)){
            loadImages();
        }else {
            transferText.setVisibility(View.GONE);
            hintText.setText("预览「生日海报」");
            makePoster();
        }
    }

    @Override
    public void onRefresh() {
        loadImages();
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        // Four images per row.
        return new HLGridLayoutManager(getActivityContext(), 4);
    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        adapter.register(MakePosterImageListItem.class, new MakePosterImageAdapter()
                .setSelectListener(new Callback<MakePosterImageListItem>() {
                    @Override
                    public void onResult(MakePosterImageListItem entity) {
                        // Flags only items whose path equals the tapped one and clears the rest;
                        // tapping the second of three distinct paths leaves the flags false, true,
                        // false with selectedItem on the second. If two items share a path, both
                        // are flagged and selectedItem ends on the later one.
                        for (MakePosterImageListItem child : imageItems) {
                            if (TextUtils.equals(child.path, entity.path)) {
                                selectedItem = child;
                                child.is_select = true;
                            } else {
                                child.is_select = false;
                            }
                        }
                        // Redraws the grid, then enables submit now that selectedItem is set.
                        notifyAdapter();
                        updateSubmitButton();
                    }
                })
                .setActionListener(new ItemActionListener<MakePosterImageListItem>() {
                    @Override
                    public void onAction(MakePosterImageListItem entity, String... params) {
                        // Rebuilds the URL list from imageItems on each tap so the viewer gets the
                        // current images in grid order; the start position is the tapped entity's
                        // index in the displayed items list.
                        imageUrls.clear();
                        for (MakePosterImageListItem each : imageItems) {
                            imageUrls.add(each.url);
                        }
                        //进入大图
                        HLPhotoViewActivity.startWithUrls(getActivityContext(), imageUrls, items.indexOf(entity), false);
                    }
                }));
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    /**
     * Requests the order's images at the anniversary URL with the order id and "images" appended
     * as path parts; the reply comes back tagged TAG_REQUEST_ORDER, where the loading dialog is
     * dismissed.
     */
    private void loadImages() {
        showTransparentDialog();
        HLRequestParamsEntity requestParams = new HLRequestParamsEntity()
                .addUrlPart(orderId).addUrlPart("images")
                .build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setRequestType(2001)
                .setUrl(AppConfig.marketScrmOrderAnniversaryUrl)
                .setTag(TAG_REQUEST_ORDER)
                .setResponseClass(MakePosterImageListBean.class)
                .setParams(requestParams);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    /**
     * Both modes append the order id and "poster" to the URL. Anniversary mode sends the selected
     * image path to the anniversary URL, while birthday mode sends posterType as the role to the
     * birthday URL. The reply, tagged TAG_REQUEST_DATA_MAKE, carries the poster URL.
     */
    private void makePoster() {
        showTransparentDialog();
        HLRequestParamsEntity requestParams = new HLRequestParamsEntity()
                .addUrlPart(orderId).addUrlPart("poster")
                .build();
        if (!TextUtils.isEmpty(posterType)){
            requestParams.add("role",posterType);
        }else {
            // In anniversary mode this runs only from the submit button, which is enabled only
            // once selectedItem is set.
            requestParams.add("path", selectedItem.path);
        }

        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setRequestType(2002)
                .setUrl(TextUtils.isEmpty(posterType)?AppConfig.marketScrmOrderAnniversaryUrl:AppConfig.marketScrmOrderBirthdayUrl)
                .setTag(TAG_REQUEST_DATA_MAKE)
                .setResponseClass(MakePosterImageListBean.class)
                .setParams(requestParams);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    private void transferPoster() {
        showTransparentDialog();
        HLRequestParamsEntity requestParams = new HLRequestParamsEntity()
                .addUrlPart(orderId).addUrlPart("poster")
                .build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setRequestType(2002)
                .setUrl(AppConfig.marketScrmOrderAnniversaryUrl)
                .setTag(TAG_REQUEST_DATA_TRANSFER)
                .setResponseClass(BaseHaloBean.class)
                .setParams(requestParams);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    /**
     * Resets to the disabled grey style first, then switches to the enabled blue style only when
     * an image is selected, so one call covers both cases.
     */
    private void updateSubmitButton() {
        submitText.setEnabled(false);
        submitText.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c6);
        if (selectedItem == null) return;
        submitText.setEnabled(true);
        submitText.setBackgroundResource(R.drawable.btn_37b1fc_1b7bf8_bg_c6);
    }

    /**
     * Downloads the poster at posterUrl and hands it to sharing; once the download finishes, it
     * records an anniversary save for the order. The loading dialog stays up until that record
     * request answers, and the success toast appears only if the record succeeds. A failed
     * download shows the failure toast instead.
     */
    private void saveImage() {
        showTransparentDialog();
        List<ImageBean> imageBeans = new ArrayList<>();
        ImageBean imageBean = new ImageBean();
        imageBean.src = posterUrl;
        imageBeans.add(imageBean);
        ShareHelper.downloadAndShare(getActivityContext(), imageBeans, new ShareHelper.ShareCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(int progress, int total) {
            }

            @Override
            public void onFinished(boolean success) {
                //保存记录
                RecordDataRequest recordRequest = new RecordDataRequest();
                recordRequest.requestData(getContext(), orderId, "anniversary", new RecordDataRequest.RecordDataCallback() {
                    @Override
                    public void onFailure() {
                        dismissTransparentDialog();
                    }

                    @Override
                    public void onSuccess(String json) {
                        dismissTransparentDialog();
                        ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), ResourceUtil.getStringValue(R.string.Saved_successfully));
                    }
                });
            }

            @Override
            public void onFailed() {
                dismissTransparentDialog();
                ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), ResourceUtil.getStringValue(R.string.Save_failed));
            }
        });
    }

    /**
     * Returns to picking: hides the poster image and the action buttons and brings back submit.
     */
    private void showSelectHint() {
        submitText.setVisibility(View.VISIBLE);
        buttonLayout.setVisibility(View.GONE);
        imageLayout.setVisibility(View.GONE);
        hintText.setText("请选择一张客户精修创建「周年海报」");
    }

    /**
     * Anniversary preview: loads the poster into the cover image and shows the button row; reset
     * and transfer visibility is not changed here.
     */
    private void showPreview() {
        submitText.setVisibility(View.GONE);
        buttonLayout.setVisibility(View.VISIBLE);
        imageLayout.setVisibility(View.VISIBLE);
        ImageLoader2.withContext(getActivityContext())
                .setUrl(posterUrl)
                .fitCenter()
                .into(coverImage);
        hintText.setText("预览「周年海报」");
    }

    /**
     * Birthday result: shows the poster the same way as the preview but hides reset and transfer,
     * and keeps the hint text set in loadData.
     */
    private void showPosterResult() {
        submitText.setVisibility(View.GONE);
        buttonLayout.setVisibility(View.VISIBLE);
        resetText.setVisibility(View.GONE);
        transferText.setVisibility(View.GONE);
        imageLayout.setVisibility(View.VISIBLE);
        ImageLoader2.withContext(getActivityContext())
                .setUrl(posterUrl)
                .fitCenter()
                .into(coverImage);
    }

    /**
     * Handles replies for all three tags. For the image and poster requests an iRet of "1" counts
     * as success; any other value shows the server's info message and the empty layout.
     */
    @Override
    public void onNetworkError(String tag, int type, String errorInfo, BaseHaloBean baseHaloBean) {
        super.onNetworkError(tag, type, errorInfo, baseHaloBean);
        switch (tag) {
            case TAG_REQUEST_ORDER:
                // The loading dialog is dropped before either outcome is handled.
                showContent();
                dismissTransparentDialog();
                if ("1".equals(baseHaloBean.iRet)) {
                    MakePosterImageListBean bean = (MakePosterImageListBean) baseHaloBean;
                    // An empty image list shows the empty state and leaves imageItems and the grid
                    // as they were.
                    if (CollectionUtils.isEmpty(bean.data.list)) {
                        stateLayout.showEmpty(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
                        return;
                    }

                    // Replaces rather than appends, so a reload after refresh does not duplicate
                    // images; the same objects go into imageItems and the displayed list.
                    imageItems.clear();
                    imageItems.addAll(bean.data.list);
                    resetItems();
                    appendItems(bean.data.list);
                    startRefresh();
                    notifyAdapter();
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                    showEmptyLayout();
                }
                break;
            case TAG_REQUEST_DATA_MAKE:
                dismissTransparentDialog();
                if ("1".equals(baseHaloBean.iRet)) {
                    MakePosterImageListBean bean = (MakePosterImageListBean) baseHaloBean;
                    // A null data block leaves posterUrl and the screen unchanged.
                    if (bean.data != null) {
                        posterUrl = bean.data.url;
                        // The mode picks the view: a preview with reset and transfer for
                        // anniversary, the result alone for birthday.
                        if (TextUtils.isEmpty(posterType)){
                            showPreview();
                        }else {
                            showPosterResult();
                        }
                    }
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                    showEmptyLayout();
                }
                break;
            case TAG_REQUEST_DATA_TRANSFER:
                // Shows the server message whatever the result code.
                dismissTransparentDialog();
                ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                break;
        }
    }
}
