/*
 * Shows a paged story list filtered by a status value, with a publish button in the top bar.
 * loadList posts page, per_page and the current statusValue to marketDkpStoryListUrl. The tagged
 * response comes back through onNetworkError, which moves the inherited page counter and passes
 * the bean to showList. Picking a status or receiving the event triggers a refresh from page "0".
 * The screen title comes from the "title" extra set by start.
 */
package com.peltebex.halozhuge.execute;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.execute.bean.PeltebexStoryCateBean;
import com.peltebex.halozhuge.execute.bean.PeltebexStoryCateItem;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;

import app.adapter2.PeltebexStoryCateAdapter;
import ui.click.DebouncedClickListener;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.bean.StoryPublishedEvent;
import http.HttpRequest;
import listend.ListEndAdapter;
import me.drakeet.multitype.MultiTypeAdapter;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import app.util.ResourceUtil;
import app.toast.ToastUtil;
import app.util2.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Story list filtered by a status picker. It reloads when a StoryPublishedEvent arrives.
 */
public class PeltebexStoryListActivity extends HaloBaseRecyclerActivity {
    /**
     * Tag matched in onNetworkError to pick out list responses.
     */
    public static final String REQUEST_DATA = "request_data";

    public String storyTitle;
    public LinearLayout statusLayout, filterLayout;
    public TextView statusText;
    /**
     * The picker callback keeps selectedIndex and statusValue in step. Their defaults, 0 and "0",
     * match the first option built in onBeforeInitViews.
     */
    public int selectedIndex;
    public List<CommonData> statusOptions = new ArrayList<>();
    public String statusValue = "0";

    /**
     * A refresh sends page "0" and any other call sends page + 1. statusValue filters the list, so
     * a change to it needs a refresh to drop the items loaded under the old filter.
     */
    private void loadList(boolean isRefresh) {
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("page", isRefresh ? "0" : String.valueOf(page + 1))
                .add("per_page", String.valueOf(pageSize))
                .add("status", statusValue)
                .build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2().setCallback(this)
                .setRequestCode(2001)
                .setUrl(AppConfig.marketDkpStoryListUrl)
                .setTag(REQUEST_DATA)
                .setResponseClass(PeltebexStoryCateBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder);
    }

    public static void start(Context context, String title) {
        Intent intent = new Intent(context, PeltebexStoryListActivity.class);
        // Read back as storyTitle in initContentView.
        intent.putExtra("title", title);
        context.startActivity(intent);
        if (context instanceof Activity)
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }


    @Override
    public void onNetworkError(String type, int requestCode, String url, BaseHaloBean baseHaloBean) {
        super.onNetworkError(type, requestCode, url, baseHaloBean);
        switch (type) {
            case REQUEST_DATA:
                dismissTransparentDialog();
                showContent();
                // Only iRet "1" is a usable list. For any other value the empty view and the
                // server's info toast are shown, and page stays as it was.
                if ("1".equals(baseHaloBean.iRet)) {
                    // A refresh that sent "0" sets page to 1 and clears the old items. A load-more
                    // moves page up by one, for example from 2 to 3.
                    if (isFirstPage(baseHaloBean.requestParamsEntity.paramsMap.get("page"))) {
                        page = 1;
                        resetItems();
                    } else {
                        page++;
                    }
                    showList((PeltebexStoryCateBean) baseHaloBean);
                } else {
                    showEmpty();
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                }
                break;
        }
    }

    @Override
    public void onLoadMore() {
        loadList(false);
    }

    @Override
    public void loadData() {
        super.loadData();
        showLoading();
        loadList(false);
    }

    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
        // Cleared first so that a repeat call leaves exactly two options rather than four.
        statusOptions.clear();
        statusOptions.add(new CommonData(0L, "待处理", "0"));
        statusOptions.add(new CommonData(0L, "已审核", "1"));
    }

    @Override
    public void bindViews() {
        super.bindViews();
        // Registered so that onChangeEvent reloads the list after a story is published.
        setEventBusEnabled(true);
        // This cancelable dialog is dismissed in onNetworkError when the list response arrives.
        showTransparentDialogCancelable(true);
        // storyTitle is set in initContentView; if that has not run yet, the title is null.
        setCenterTitle(storyTitle);
        statusLayout = (LinearLayout) findViewById(R.id.ll_status);
        statusText = findViewById(R.id.tv_status);
        filterLayout = (LinearLayout) findViewById(R.id.ll_filter);
        // The filter row stays hidden, so the status row is the only filter shown.
        filterLayout.setVisibility(View.GONE);
        topBarRightImage.setVisibility(View.VISIBLE);
        topBarRightImage.setImageResource(R.drawable.nav_btn_publish);
        // The top bar's right icon opens the publish screen.
        topBarRightImage.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                PeltebexStoryPublishActivity.start(getActivityContext());
            }
        });
    }

    @Override
    public void onRefresh() {
        loadList(true);
    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        adapter.register(PeltebexStoryCateItem.class, new PeltebexStoryCateAdapter());
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    @Override
    public void bindListeners() {
        super.bindListeners();

        statusLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // With no options the picker is not opened, and a no-data toast is shown instead.
                if (CollectionUtils.isEmpty(statusOptions)) {
                    ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.no_data_detail));
                } else {
                    PickerDialogs.showOptionPicker(getActivityContext(), R.layout.pickerview_my_option, "",
                            statusOptions, selectedIndex,
                            new OnOptionsSelectListener() {
                                @Override
                                public void onOptionsSelect(int index, int options1, int options2, View view) {
                                    // The stored index preselects this option the next time the
                                    // picker opens. The option's value becomes the status sent by
                                    // loadList.
                                    selectedIndex = index;
                                    statusValue = statusOptions.get(index).getValue();
                                    statusText.setText(statusOptions.get(index).getName());
                                    // Reloads from page "0" so the items from the previous status
                                    // are cleared.
                                    loadList(true);
                                }
                            }, null);
                }
            }
        });
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, so the reload and later list updates
     * start there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(StoryPublishedEvent event) {
        if (event != null) {
            loadList(true);
        }
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_peltebex_story_list);
        storyTitle = getIntent().getStringExtra("title");
    }

    public final void showList(PeltebexStoryCateBean baseHaloBean) {
        if (baseHaloBean != null) {
            if (!CollectionUtils.isEmpty(baseHaloBean.data.list)) {
                appendItems(baseHaloBean.data.list);
                startRefresh();
                // Once the item count reaches data.total, an end marker is added and load-more is
                // switched off. For example, with a total of 12, 10 loaded plus 2 new gives 12 >=
                // 12 and ends the list.
                if (getItemCount() >= baseHaloBean.data.total) {
                    ListEndItem listEndItem = new ListEndItem();
                    setEndItemData(listEndItem);
                    addEndItemAfterLayout(listEndItem);
                    finishLoadMoreImmediately();
                }
                notifyAdapter();
            } else {
                // An empty page swaps in the empty-state view, and startRefresh still runs.
                stateLayout.showEmptyView(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
                startRefresh();
            }
        } else {
            stateLayout.showEmptyView(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
            startRefresh();
        }
    }
}
