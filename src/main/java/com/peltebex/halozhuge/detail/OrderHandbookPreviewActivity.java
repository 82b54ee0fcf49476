/*
 * Shows a read-only preview of the handbook data passed in, submits it, then waits for the server
 * to produce its PDF. buildPreview turns previewBean into rows and grouped timeline entries. The
 * submit button calls requestCreateHandbook, whose answer arrives in onNetworkError under the
 * REQUEST_CREATE_HANDBOOK_DATA tag. On success the activity posts the created and changed events,
 * removes the locally cached handbook data and starts generatePdf. PdfRequestCallback and
 * PdfPollRunnable repeat that request every 3 seconds while the shared pollCount stays below 100.
 * The loading dialog stays up across this chain until the PDF opens or polling ends.
 */
package com.peltebex.halozhuge.detail;

import app.adapter.OrderHandbookPreviewAdapter;
import app.adapter.OrderHandbookPlanContentAdapter2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.detail.bean.CreateHandbookSuccessBean;
import com.peltebex.halozhuge.detail.bean.OrderHandbookPlanContentItemV2;
import com.peltebex.halozhuge.detail.bean.OrderHandbookPreviewBean;
import com.peltebex.halozhuge.detail.bean.OrderHandbookPreviewItem;
import com.peltebex.halozhuge.detail.bean.OrderHandbookPreviewPlanContentItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import event.HandbookCreatedEvent;
import app.bean.HandbookChangedEvent;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import app.api.request.HandbookPdfRequest;

import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;

import app.toast.ToastUtil;

import app.util2.CollectionUtils;

import storage.SpUtil;

import http.HttpRequest;

import library.util.JsonUtils;

import bus.EventBusHelper;

import ui.click.DebouncedClickListener;

/**
 * 流程单预览Activity
 */
public class OrderHandbookPreviewActivity extends HaloBaseRecyclerActivity {


    /**
     * 创建流程单的接口
     */
    public static final String REQUEST_CREATE_HANDBOOK_DATA = "REQUEST_CREATE_HANDBOOK_DATA";
    public TextView resetButton;
    public TextView submitButton;
    /**
     * Everything shown and submitted comes from this bean; loadData builds nothing if it or its
     * handbookData is null.
     */
    public OrderHandbookPreviewBean previewBean;

    /**
     * 获取PDF地址轮训计数值
     */
    public int pollCount = 0;

    /**
     * 最大轮训计数值，按3S间隔算，轮训5分钟后关闭
     */
    public final int maxPollCount = 100;

    /**
     * The bean travels as a Serializable extra under "data" and is read back in initContentView.
     */
    public static void open(Context context, OrderHandbookPreviewBean previewBean) {
        Intent intent = new Intent(context, OrderHandbookPreviewActivity.class);
        intent.putExtra("data", previewBean);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_handbook_preview);
        previewBean = (OrderHandbookPreviewBean) getIntent().getSerializableExtra("data");
    }

    /**
     * The create request's result is handled here, matched by its request tag. An iRet of "1"
     * counts as success, and the bean can be cast to CreateHandbookSuccessBean because that class
     * is set as the request's result class.
     */
    @Override
    public void onNetworkError(String address, int id, String message, BaseHaloBean baseHaloBean) {
        super.onNetworkError(address, id, message, baseHaloBean);
        switch (address) {
            case REQUEST_CREATE_HANDBOOK_DATA:
                if ("1".equals(baseHaloBean.iRet)) {
                    CreateHandbookSuccessBean bean = (CreateHandbookSuccessBean) baseHaloBean;
                    EventBusHelper.getDefault().post(new HandbookCreatedEvent());
                    EventBusHelper.getDefault().post(new HandbookChangedEvent());

                    // Resetting the shared counter gives each new PDF wait its own 100 tries, even
                    // after an earlier submit used some.
                    pollCount = 0;

                    // The locally cached data for this handbook is dropped once the server has
                    // created it.
                    clearLocalCache();

                    // The transparent dialog stays shown here; the PDF callbacks dismiss it when
                    // the file opens or polling ends.
                    generatePdf(bean.data.id);
                } else {
                    // On any other iRet the dialog is closed and the server's info text is shown,
                    // leaving the preview open so the user can submit again.
                    dismissTransparentDialog();
                    ToastUtil.showToastWithoutContext(baseHaloBean.info);
                }
                break;
        }
    }


    @Override
    public void onLoadMore() {

    }

    @Override
    public void loadData() {
        super.loadData();
        // Without data nothing is built and showContent is never called.
        if (previewBean == null || previewBean.handbookData == null) {
            return;
        } else {
            buildPreview();
        }
    }

    /**
     * 清除本地缓存
     */
    private void clearLocalCache() {
        // The key joins a fixed prefix with the handbook id; for example, id 42 gives
        // localHandBookData42.
        String project_id = previewBean.handbookData.id;
        SpUtil.getInstance().removeValueForKey("localHandBookData" + project_id);
    }

    /**
     * Sends the whole preview to the server: the timeline and the handbook data each go as one
     * JSON string, alongside the id, type and is_show_pdf flag.
     */
    private void requestCreateHandbook() {
        showTransparentDialog();

        String timeJson = JsonUtils.toJson(previewBean.timelinelist);
        String extJson = JsonUtils.toJson(previewBean.handbookData);
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("id", previewBean.handbookData.id)
                .add("type", previewBean.type)
                .add("timeline", timeJson)
                .add("is_show_pdf", previewBean.is_show_pdf)
                .add("ext", extJson);
        entity.build();
        // The request tag ties the response to the case in onNetworkError, and the result class
        // sets the bean type that arrives there.
        HttpRequest.RequestBuilder2 alt = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setRequestMethod(2002)
                .setUrl(AppConfig.marketTravelTripBookV3Url)
                .setRequestTag(REQUEST_CREATE_HANDBOOK_DATA)
                .setResultClass(CreateHandbookSuccessBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), alt);

    }

    /**
     * 拼接pdf请求数据并发起请求
     */
    private void generatePdf(String id) {

        // Each attempt gets a new PdfRequestCallback holding this activity and the id, so a retry
        // from PdfPollRunnable repeats the same request.
        new HandbookPdfRequest().requestFile(this, id, new PdfRequestCallback(this, id));
    }


    private void buildPreview() {
        showContent();
        // For type book, the title set in bindViews is replaced.
        if ("book".equals(previewBean.type)) {
            setCenterTitle("\u51fa\u884c\u624b\u518c\u4fe1\u606f\u9884\u89c8");
        }

        // Clearing first means a repeated build does not duplicate rows.
        resetItems();

        // Rows appear in the order they are added here.
        List<OrderHandbookPreviewItem> baseInfoList = new ArrayList<>();

        baseInfoList.add(new OrderHandbookPreviewItem("text", "\u5a5a\u793c\u7edf\u7b79", previewBean.handbookData.planner_name));
        baseInfoList.add(new OrderHandbookPreviewItem("text", "\u8054\u7cfb\u7535\u8bdd", previewBean.handbookData.phone));
        baseInfoList.add(new OrderHandbookPreviewItem("text", "\u5a5a\u793c\u65e5\u671f", previewBean.handbookData.date));
        // For type book, up to three travel rows are added, each only when its value is non-empty.
        if ("book".equals(previewBean.type)) {
            //创建出行手册时多几个出行字段
            if (!TextUtils.isEmpty(previewBean.handbookData.flight_no))
                baseInfoList.add(new OrderHandbookPreviewItem("text", "\u51fa\u884c\u4fe1\u606f(\u822a\u73ed\u53f7/\u8f66\u6b21)",
                        previewBean.handbookData.flight_no));
            if (!TextUtils.isEmpty(previewBean.handbookData.flight_start_time))
                baseInfoList.add(new OrderHandbookPreviewItem("text", "\u51fa\u884c\u5f00\u59cb\u65f6\u95f4",
                        previewBean.handbookData.flight_start_time));
            if (!TextUtils.isEmpty(previewBean.handbookData.flight_end_time))
                baseInfoList.add(new OrderHandbookPreviewItem("text", "\u51fa\u884c\u7ed3\u675f\u65f6\u95f4",
                        previewBean.handbookData.flight_end_time));
        }
        baseInfoList.add(new OrderHandbookPreviewItem("text", "\u65b0\u90ce\u59d3\u540d", previewBean.handbookData.groom_name));
        baseInfoList.add(new OrderHandbookPreviewItem("text", "\u65b0\u90ce\u8054\u7cfb\u7535\u8bdd", previewBean.handbookData.groom_phone));
        baseInfoList.add(new OrderHandbookPreviewItem("text", "\u65b0\u5a18\u59d3\u540d", previewBean.handbookData.bride_name));
        baseInfoList.add(new OrderHandbookPreviewItem("text", "\u65b0\u5a18\u8054\u7cfb\u7535\u8bdd", previewBean.handbookData.bride_phone));
        baseInfoList.add(new OrderHandbookPreviewItem("textarea", "\u4eea\u5f0f\u9152\u5e97", previewBean.handbookData.hotel_name));
        baseInfoList.add(new OrderHandbookPreviewItem("textarea", "\u4eea\u5f0f\u573a\u5730", previewBean.handbookData.hall_name));
        baseInfoList.add(new OrderHandbookPreviewItem("textarea", "\u5165\u4f4f\u9152\u5e97", previewBean.handbookData.in_hotel_name));
        baseInfoList.add(new OrderHandbookPreviewItem("textarea", "\u5165\u4f4f\u9152\u5e97\u5730\u5740", previewBean.handbookData.in_hotel_address));

        // For type book, one more row is added whose answer is one of two fixed strings, chosen by
        // whether is_show_pdf is "1".
        if (previewBean.type.equals("book")) {
            if ("1".equals(previewBean.is_show_pdf)) {
                baseInfoList.add(new OrderHandbookPreviewItem("text", "\u662f\u5426\u663e\u793a\u6d41\u7a0b\u4fe1\u606f", "\u662f"));
            } else {
                baseInfoList.add(new OrderHandbookPreviewItem("text", "\u662f\u5426\u663e\u793a\u6d41\u7a0b\u4fe1\u606f", "\u5426"));
            }
        }

        // The ceremony, banquet, timeline and remark sections appear for type flow, or for any
        // type when is_show_pdf is "1"; otherwise only the base rows are shown.
        if (previewBean.type.equals("flow") || "1".equals(previewBean.is_show_pdf)) {
            baseInfoList.add(new OrderHandbookPreviewItem("text", "\u4eea\u5f0f\u65f6\u95f4", previewBean.handbookData.start_time));
            baseInfoList.add(new OrderHandbookPreviewItem("text", "\u4eea\u5f0f\u5230\u573a\u4eba\u6570", previewBean.handbookData.person_num));
            // A luncheon flag of "1" adds the flag row plus place, time and head-count rows; any
            // other value adds just the flag row. The dinner block below follows the same rule.
            if ("1".equals(previewBean.handbookData.is_luncheon)) {
                baseInfoList.add(new OrderHandbookPreviewItem("text", "\u662f\u5426\u6709\u5348\u5bb4?", "\u662f"));
                baseInfoList.add(new OrderHandbookPreviewItem("text", "\u5348\u5bb4\u573a\u5730", previewBean.handbookData.luncheon_name));
                baseInfoList.add(new OrderHandbookPreviewItem("text", "\u5348\u5bb4\u65f6\u95f4", previewBean.handbookData.luncheon_time));
                baseInfoList.add(new OrderHandbookPreviewItem("text", "\u5348\u5bb4\u5230\u573a\u4eba\u6570", previewBean.handbookData.luncheon_person_num));
            } else {
                baseInfoList.add(new OrderHandbookPreviewItem("text", "\u662f\u5426\u6709\u5348\u5bb4?", "\u5426"));
            }
            if ("1".equals(previewBean.handbookData.is_dinner)) {
                baseInfoList.add(new OrderHandbookPreviewItem("text", "\u662f\u5426\u6709\u665a\u5bb4?", "\u662f"));
                baseInfoList.add(new OrderHandbookPreviewItem("text", "\u665a\u5bb4\u573a\u5730", previewBean.handbookData.dinner_name));
                baseInfoList.add(new OrderHandbookPreviewItem("text", "\u665a\u5bb4\u65f6\u95f4", previewBean.handbookData.dinner_time));
                baseInfoList.add(new OrderHandbookPreviewItem("text", "\u665a\u5bb4\u5230\u573a\u4eba\u6570", previewBean.handbookData.dinner_person_num));
            } else {
                baseInfoList.add(new OrderHandbookPreviewItem("text", "\u662f\u5426\u6709\u665a\u5bb4?", "\u5426"));
            }

            // Base rows go in before the timeline groups so they appear above them.
            appendItems(baseInfoList);

            if (!CollectionUtils.isEmpty(previewBean.timelinelist)) {
                List<OrderHandbookPreviewPlanContentItem> previewPlanContentItemList = new ArrayList<>();
                List<OrderHandbookPreviewItem> items;
                // Each timeline entry becomes one grouped item with its time, project and joined
                // content, plus goods and notes when they are present.
                for (int i = 0; i < previewBean.timelinelist.size(); i++) {
                    OrderHandbookPlanContentItemV2 planContent = previewBean.timelinelist.get(i);
                    items = new ArrayList<>();
                    items.add(new OrderHandbookPreviewItem("text", "\u9879\u76ee\u65f6\u95f4\u6bb5",
                            planContent.time));
                    items.add(new OrderHandbookPreviewItem("text", "\u9879\u76ee\u540d", planContent.project));
                    String content;

                    // Content parts are joined with "/" between them, so ["a", "b", "c"] gives
                    // "a/b/c"; a null or empty list gives an empty string.
                    if (!CollectionUtils.isEmpty(planContent.content)) {
                        StringBuffer buffer = new StringBuffer();
                        for (int j = 0; j < planContent.content.size(); j++) {
                            if (j != 0) {
                                buffer.append("/");
                            }
                            buffer.append(planContent.content.get(j));
                        }
                        content = buffer.toString();
                    } else {
                        content = "";
                    }
                    items.add(new OrderHandbookPreviewItem("textarea", "\u6d41\u7a0b\u5185\u5bb9", content));

                    if (!TextUtils.isEmpty(planContent.goods)) {
                        items.add(new OrderHandbookPreviewItem("textarea", "\u7269\u54c1", planContent.goods));
                    }

                    if (!TextUtils.isEmpty(planContent.notes)) {
                        items.add(new OrderHandbookPreviewItem("textarea", "\u6ce8\u610f\u4e8b\u9879", planContent.notes));

                    }

                    // The group label ends with the 1-based position, so the third entry is
                    // labelled with (3).
                    previewPlanContentItemList.add(new OrderHandbookPreviewPlanContentItem("项目(" + (i + 1) + ")", items));
                }
                appendItems(previewPlanContentItemList);
            }

            // The remark row, when present, is the last row.
            if (!TextUtils.isEmpty(previewBean.handbookData.remark)) {
                appendItem(new OrderHandbookPreviewItem("textarea", "\u5907\u6ce8\u4fe1\u606f",
                        previewBean.handbookData.remark));
            }

        } else {
            // Any other case shows only the base rows.
            appendItems(baseInfoList);
        }
        startRefresh();
        notifyAdapter();

    }

    /**
     * These static helpers let PdfPollRunnable read and advance pollCount and repeat the private
     * generatePdf.
     */
    public static int getPollCount(OrderHandbookPreviewActivity previewActivity) {
        return previewActivity.pollCount;
    }

    public static void setPollCount(OrderHandbookPreviewActivity previewActivity, int pollCount) {
        previewActivity.pollCount = pollCount;
    }

    /**
     * Routes to the private create request; the submit button uses it.
     */
    public static void submitHandbook(OrderHandbookPreviewActivity previewActivity) {
        previewActivity.requestCreateHandbook();
    }

    public static void retryGeneratePdf(OrderHandbookPreviewActivity previewActivity, String id) {
        previewActivity.generatePdf(id);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        // Refresh and load-more are off because the preview is built from local data.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        resetButton = (TextView) findViewById(R.id.tv_reset_edit);
        submitButton = (TextView) findViewById(R.id.tv_submit);
        // Default title; buildPreview replaces it for type book.
        setCenterTitle("\u6d41\u7a0b\u5355\u4fe1\u606f\u9884\u89c8");


    }

    @Override
    public void onRefresh() {

    }

    /**
     * Every item appended in buildPreview must be one of these two registered classes, or the
     * adapter has no binder for it.
     */
    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        //项目基本信息
        adapter.register(OrderHandbookPreviewItem.class, new OrderHandbookPreviewAdapter());

        //流程单里新项目内容
        adapter.register(OrderHandbookPreviewPlanContentItem.class, new OrderHandbookPlanContentAdapter2());


    }

    @Override
    public void initListeners() {
        super.initListeners();
        // Reset only closes the preview, without submitting anything.
        resetButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                OrderHandbookPreviewActivity.this.finish();
            }
        });
        // Each debounced click sends a new create request built from the current bean.
        submitButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                submitHandbook(OrderHandbookPreviewActivity.this);
            }
        });
    }
}
