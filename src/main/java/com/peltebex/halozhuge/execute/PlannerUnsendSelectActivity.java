/*
 * Lets the user pick one date period from a server-supplied list and submit it. loadData calls
 * requestData, and the reply comes back through onNetworkError under REQUEST_DATA; showItems then
 * fills the list. Tapping a row in the adapter sets selectedItem and marks only that row as
 * selected. The submit button checks that data is loaded and a row is picked, then asks for
 * confirmation; submitSelection posts the chosen start_date. A success reply (iRet "1") posts
 * PlannerUnsendChangedEvent and closes the screen, and onEvent reloads the list whenever that
 * event arrives.
 */
package com.peltebex.halozhuge.execute;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.callback.DialogButtonListener;

import app.config4.ApiRequestHelper;
import app.config4.AppConfig;

import app.adapter2.PlannerUnsendAdapter;

import event.PlannerUnsendChangedEvent;

import app.toast.ToastUtil;

import app.util.ResourceUtil;

import app.util2.CollectionUtils;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.detail.dialog.CommonTextDialog;
import com.peltebex.halozhuge.detail.dialog.DetailDialogFactory;
import com.peltebex.halozhuge.execute.bean.PlannerUnsendBean;
import com.peltebex.halozhuge.execute.bean.PlannerUnsendItem;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import http.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import library.util.Callback;

import listend.ListEndAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ui.click.DebouncedClickListener;

public class PlannerUnsendSelectActivity extends HaloBaseRecyclerActivity {

    /**
     * Tags for the list request and the submit request; onNetworkError switches on them to tell
     * the two replies apart.
     */
    public static final String REQUEST_DATA = "request_data";
    public static final String REQUEST_DATA_SUBMIT = "request_data_submit";
    public static final String TYPE_LIST = "type_list";//列表
    /**
     * Mode passed to PlannerUnsendAdapter in onAdapterReady so rows behave as selectable entries.
     */
    public static final String TYPE_SELECT = "type_select";//选择
    public String title;//标题
    /**
     * Holds the list from the last successful load and stays null until then; the submit check and
     * the selection loop both read it.
     */
    public List<PlannerUnsendItem> unsendItems;//报备时间列表
    /**
     * Stays null until a row is tapped; submitSelection reads its start_date, so the click
     * listener must reject a null value first.
     */
    public PlannerUnsendItem selectedItem;//选中的
    public List<PlannerUnsendItem> pendingItems = new ArrayList<>();

    public LinearLayout dateLayout;
    public TextView dateText;
    public TextView submitText;
    public FrameLayout submitLayout;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_planner_undsend);
        // Read from the "title" extra that launch puts in the intent, then shown by bindViews as
        // the page title.
        title = getIntent().getStringExtra("title");
    }

    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
    }

    @Override
    public void bindViews() {
        super.bindViews();
        // Needed so the @Subscribe onEvent method receives PlannerUnsendChangedEvent.
        setEventBusEnabled(true);
        setCenterTitle(title);
        // Pull-to-refresh and load-more are both switched off, so onRefresh and onLoadMore only
        // run if these flags are turned back on.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);

        dateLayout = (LinearLayout) findViewById(R.id.ll_date);
        dateText = (TextView) findViewById(R.id.tv_date);
        submitText = (TextView) findViewById(R.id.tv_submit);
        submitLayout = (FrameLayout) findViewById(R.id.fl_submit);

        submitLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void loadData() {
        super.loadData();
        // The loading state stays up until the REQUEST_DATA reply calls showContent.
        showLoading();
        requestData(false);
    }


    private void requestData(boolean isRefresh) {
        HLRequestParamsEntity p = new HLRequestParamsEntity().build();
        // Request id 2001 with tag REQUEST_DATA; the reply is parsed as PlannerUnsendBean, which
        // showItems expects.
        HttpRequest.RequestBuilder2 b = new HttpRequest.RequestBuilder2().setListener(this).setRequestId(2001).setUrl(AppConfig.marketUnsendOrderDateUrl).setTag(REQUEST_DATA).setResultClass(PlannerUnsendBean.class).setParams(p);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), b);
    }

    public final void submitSelection() {
        showTransparentDialog();
        // Adds "create" as a URL part and sends the selected start_date; this throws if
        // selectedItem is null.
        HLRequestParamsEntity p = new HLRequestParamsEntity().addUrlPart("create").add("start_date", selectedItem.start_date).build();
        HttpRequest.RequestBuilder2 b = new HttpRequest.RequestBuilder2().setListener(this).setRequestId(2002).setUrl(AppConfig.marketUnsendOrderDateUrl).setTag(REQUEST_DATA_SUBMIT).setResultClass(BaseHaloBean.class).setParams(p);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), b);
    }

    @Override
    public void onNetworkError(String requestTag, int errorCode, String errorMessage, BaseHaloBean result) {
        super.onNetworkError(requestTag, errorCode, errorMessage, result);
        switch (requestTag) {
            case REQUEST_DATA_SUBMIT:
                // On success the screen closes without dismissing the transparent dialog; only the
                // failure branch dismisses it and shows the server's info text.
                if ("1".equals(result.iRet)) {
                    //设置报备日期
                    EventBus.getDefault().post(new PlannerUnsendChangedEvent());
                    finish();
                } else {
                    dismissTransparentDialog();
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), result.info);
                }
                break;
            case REQUEST_DATA:
                dismissTransparentDialog();
                showContent();
                if ("1".equals(result.iRet)) {
                    showItems((PlannerUnsendBean) result);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), result.info);
                }
                break;
        }
    }

    private void showItems(PlannerUnsendBean bean) {
        // A non-null bean is assumed to have non-null data; a missing or empty list takes the
        // empty-state branch.
        if (bean != null && !CollectionUtils.isEmpty(bean.data.list)) {
            // Clears earlier rows so a reload does not add the same periods twice.
            resetItems();
            unsendItems = bean.data.list;
            appendItems(unsendItems);
            startRefresh();

            // An end-of-list marker is placed after the periods and drawn by ListEndAdapter.
            ListEndItem listEndItem = new ListEndItem();
            setEndItemData(listEndItem);
            addEndItemAfterLayout(listEndItem);
            finishLoadMoreImmediately();
            notifyAdapter();
        } else {
            stateLayout.showEmpty(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
            startRefresh();
        }
    }


    public static void launch(Context context, String title) {
        Intent intent = new Intent(context, PlannerUnsendSelectActivity.class);
        intent.putExtra("title", title);
        context.startActivity(intent);
        // overridePendingTransition exists only on Activity, so the slide animation is skipped for
        // other contexts.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(com.peltebex.halozhuge.R.anim.slide_in_from_right,
                    com.peltebex.halozhuge.R.anim.slide_out_to_left);
        }
    }

    @Override
    public void initListeners() {
        super.initListeners();
        submitText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Checks run in this order: first that data has loaded, then that a period was
                // picked.
                if (CollectionUtils.isEmpty(unsendItems)) {
                    ToastUtil.showToastWithoutContext("暂无数据");
                    return;
                }
                if (selectedItem == null) {
                    ToastUtil.showToastWithoutContext("请选择休养日期");
                    return;
                }
                String tip_title = (selectedItem.app_title);
                // Puts the selected range in brackets, then a "#" and the confirmation sentence,
                // all in one content string for the dialog.
                String tip_content = "(" + selectedItem.start_date + " - " + selectedItem.end_date + ")" + "#请再次确认时间，提交后将无法修改";
                DetailDialogFactory.createCommonTextDialogWithFourTexts(PlannerUnsendSelectActivity.this, tip_title, tip_content, ResourceUtil.getStringValue(R.string.Cancel),
                        ResourceUtil.getStringValue(R.string.OK), new DialogButtonListener() {
                            @Override
                            public void onConfirm(CommonTextDialog dialog) {
                                dialog.dismissDialog();
                                // The submit request is sent only after the user confirms.
                                submitSelection();
                            }

                            @Override
                            public void onCancel(CommonTextDialog dialog) {
                                dialog.dismissDialog();
                            }
                        }).showDialog();
            }
        });
    }


    @Override
    public void onRefresh() {
        requestData(true);
    }

    @Override
    public void onLoadMore() {
        requestData(false);
    }


    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        // The adapter calls back with the tapped item, which becomes selectedItem.
        adapter.register(PlannerUnsendItem.class, new PlannerUnsendAdapter(new Callback<PlannerUnsendItem>() {
            @Override
            public void onResult(PlannerUnsendItem item) {
                selectedItem = item;
                //设置只有一个选中
                for (PlannerUnsendItem c : unsendItems) {
                    if (TextUtils.equals(item.title, c.title)) {
                        c.is_select = "1";
                    } else {
                        c.is_select = "0";
                    }
                }
                // Redraws the rows so the new is_select flags appear.
                notifyAdapter();
            }
        }).setMode(TYPE_SELECT));
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    /**
     * Reloads the list each time a PlannerUnsendChangedEvent is posted on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PlannerUnsendChangedEvent event) {
        //刷新页面
        requestData(true);
    }
}
