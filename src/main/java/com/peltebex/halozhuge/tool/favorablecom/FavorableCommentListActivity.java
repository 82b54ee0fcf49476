/*
 * Shows a two-column grid of good-review screenshots that can be filtered by date, hotel, plan
 * (service) and planner, with pull-to-refresh and load-more paging. Each filter is a string field
 * that requestFavorableComments copies into the request. Changing a filter therefore means storing
 * the new value, recoloring its label and calling onRefresh, which asks for page "0" again.
 * Replies to both requests come back through onNetworkError and are routed by tag: the planner
 * reply fills the picker options and triggers a refresh, and the comment reply resets or extends
 * the list before renderComments adds the items. Hotel and plan choices arrive as main-thread
 * EventBus events, while date and planner choices come from pickers built here.
 */
package com.peltebex.halozhuge.tool.favorablecom;

import me.drakeet.multitype.MultiTypeAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.detail.SearchCaseActivity;
import com.peltebex.halozhuge.detail.SearchHotelActivityV2;
import com.peltebex.halozhuge.detail.bean.FilterBean;
import com.peltebex.halozhuge.detail.bean.FilterTitleItem;
import com.peltebex.halozhuge.homepage.bean.ProposalChoiceItem;
import com.peltebex.halozhuge.tool.favorablecom.bean.FavorableCommentBean;
import com.peltebex.halozhuge.tool.favorablecom.bean.FavorableCommentData;
import com.peltebex.halozhuge.tool.favorablecom.bean.FavorableCommentItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;
import com.peltebex.hlpickview.TimePickerHelper;

import app.util2.CollectionUtils;
import app.util2.DateUtils2;

import app.util.LocaleUtil;
import app.bean.FilterSelectedEvent;
import bean.CateSelectEvent;
import app.toast.ToastUtil;
import favorable.FavorableCommentAdapter;
import screen.ScreenUtils;
import app.config4.AppConfig;
import app.config4.ApiRequestHelper;
import http.HttpRequest;
import ui.click.DebouncedClickListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

public class FavorableCommentListActivity extends HaloBaseRecyclerActivity {
    public static final String REQUEST_GOOD_FEEDBACK_IMAGES_FILTER_KEY = "REQUEST_GOOD_FEEDBACK_IMAGES_FILTER";
    public static final String REQUEST_PLANNER_DATA_KEY = "request_planner_data";
    public TextView dateFilterText;
    public FilterBean plannerData;
    public LinearLayout plannerFilterLayout;
    public TextView plannerFilterText;
    public TimePickerView timePicker;
    public LinearLayout dateFilterLayout;
    public LinearLayout hotelFilterLayout;
    public LinearLayout planFilterLayout;
    public TextView hotelFilterText;
    public TextView planFilterText;
    /**
     * Last date picked in the date picker; it presets the picker each time it is reopened, so the
     * wheel starts where the user left it.
     */
    public Calendar selectedDate = Calendar.getInstance();
    /**
     * Picker entries rebuilt from each successful planner reply: a "全部" entry with empty value at
     * index 0, then one entry per planner in server order.
     */
    public List<CommonData> plannerOptions = new ArrayList<>();
    /**
     * Index into plannerOptions of the last planner choice, passed back to the option picker so it
     * opens on that entry; 0 is the "全部" entry.
     */
    public int selectedPlannerIndex;
    /**
     * An empty string in any of these four filters means "no filter"; the value is sent as it
     * stands in every comment request.
     */
    public String dateFilter = "";
    public String hotelFilter = "";
    public String serviceFilter = "";
    public String plannerUuid = "";

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        // Two spans, and orientation 1 is vertical, so screenshots flow down in two staggered
        // columns.
        return new StaggeredGridLayoutManager(2, 1);
    }

    @Override
    public void onNetworkError(String tag, int code, String msg, BaseHaloBean baseHaloBean) {
        super.onNetworkError(tag, code, msg, baseHaloBean);
        // The planner reply fills the planner picker. It is only read when iRet is "1"; any other
        // code shows the server's info text as a toast.
        if (tag.equals(REQUEST_PLANNER_DATA_KEY)) {
            if ("1".equals(baseHaloBean.iRet)) {
                this.plannerData = (FilterBean) baseHaloBean;
                this.plannerOptions.clear();
                List<FilterTitleItem> list = this.plannerData.data;
                if (!CollectionUtils.isEmpty(list)) {
                    for (FilterTitleItem filterTitleItem : list) {
                        // Only the filter group whose field is "user_uuid" produces options, and a
                        // "全部" entry is added for each such group before its planners.
                        if ("user_uuid".equals(filterTitleItem.field)) {
                            CommonData commonData = new CommonData(0L, "全部", "");
                            this.plannerOptions.add(commonData);
                            for (ProposalChoiceItem proposalChoiceItem : filterTitleItem.list) {
                                // Option ids are list position plus one, so planners with two
                                // entries get ids 1 and 2 after "全部" with id 0.
                                CommonData plannerOption = new CommonData(filterTitleItem.list.indexOf(proposalChoiceItem) + 1, proposalChoiceItem.label, proposalChoiceItem.value);
                                // Marks the server item that matches the current planner filter,
                                // so a planner chosen earlier stays flagged after the options are
                                // rebuilt.
                                if (TextUtils.equals(proposalChoiceItem.value, this.plannerUuid)) {
                                    proposalChoiceItem.is_selected = true;
                                }
                                this.plannerOptions.add(plannerOption);
                            }
                        }
                    }
                }
                // Once the options exist, the comment list is reloaded from page "0" with the
                // current filters. This replaces whatever the load-more request sent from loadData
                // had already put in the list.
                requestFavorableComments(true);
                return;
            }
            ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
        } else if (tag.equals(REQUEST_GOOD_FEEDBACK_IMAGES_FILTER_KEY)) {
            // Leaves the loading state before either branch, so the empty layout or the results
            // can replace the spinner.
            showContent();
            if ("1".equals(baseHaloBean.iRet)) {
                // isFirstPage gets the page value this reply was requested with. A refresh sends
                // "0" and a load-more sends page + 1, so the reply either replaces or
                // appends.
                if (isFirstPage(baseHaloBean.requestParamsEntity.paramsMap.get("page"))) {
                    this.page = 1;
                    resetItems();
                } else {
                    // On a load-more reply the page counter advances only after success, so a
                    // failed page is requested again with the same number next time.
                    this.page++;
                }
                renderComments(((FavorableCommentBean) baseHaloBean).data);
                return;
            }
            ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
            showEmptyLayout();
        }
    }

    @Override
    public void onLoadMore() {
        // false asks for page + 1, so each scroll to the bottom fetches the next page.
        requestFavorableComments(false);
    }

    @Override
    public void loadData() {
        super.loadData();
        showLoading();
        // The planner options and the first comment page are requested in parallel. A successful
        // planner reply then triggers a refresh, which resets the list.
        requestPlannerData();
        requestFavorableComments(false);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        // Needed for the @Subscribe handlers below to receive hotel and plan selections.
        setEventBusEnabled(true);
        setCenterTitle("好评截图");
        this.topBarRightImage.setImageResource(R.drawable.nav_btn_search_black);
        this.topBarRightImage.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                FavorableCommentSearchActivity.launch(getContext());
            }
        });
        this.dateFilterLayout = (LinearLayout) findViewById(R.id.ll_filter_date);
        this.dateFilterText = (TextView) findViewById(R.id.tv_filter_date);
        this.hotelFilterLayout = (LinearLayout) findViewById(R.id.ll_filter_hotel);
        this.hotelFilterText = (TextView) findViewById(R.id.tv_filter_hotel);
        this.planFilterLayout = (LinearLayout) findViewById(R.id.ll_filter_plan);
        this.planFilterText = (TextView) findViewById(R.id.tv_filter_plan);
        this.plannerFilterLayout = (LinearLayout) findViewById(R.id.ll_filter_planner);
        this.plannerFilterText = (TextView) findViewById(R.id.tv_filter_planner);
        // A fresh Calendar is passed because initDatePicker overwrites its fields to make the
        // picker's lower bound.
        initDatePicker(Calendar.getInstance());
    }

    @Override
    public void onRefresh() {
        requestFavorableComments(true);
    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        adapter.register(FavorableCommentItem.class, new FavorableCommentAdapter());
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        this.dateFilterLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                FavorableCommentListActivity favorableCommentListActivity = FavorableCommentListActivity.this;
                // Resets the wheel to the last confirmed date, because the picker instance is
                // reused between openings.
                favorableCommentListActivity.timePicker.setDate(favorableCommentListActivity.selectedDate);
                TimePickerHelper.show(v.getContext(), FavorableCommentListActivity.this.timePicker, null);
            }
        });
        this.hotelFilterLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // 2007 is the request code that onChangeEvent checks, so only hotel selections
                // started from here update the hotel filter.
                SearchHotelActivityV2.launch(v.getContext(), 2007);
            }
        });
        this.planFilterLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                SearchCaseActivity.start(getActivity(), 0);
            }
        });
        this.plannerFilterLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The planner picker only opens after a planner reply with at least one filter
                // group has been stored; before that a "no data" toast is shown.
                if (FavorableCommentListActivity.this.plannerData == null || CollectionUtils.isEmpty(FavorableCommentListActivity.this.plannerData.data)) {
                    ToastUtil.showToastWithoutContext("暂无数据");
                } else {
                    PickerDialogs.showOptionPicker(FavorableCommentListActivity.this.getActivity(), R.layout.pickerview_my_option, "", FavorableCommentListActivity.this.plannerOptions, FavorableCommentListActivity.this.selectedPlannerIndex, new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int options2, int options3, View view) {
                            FavorableCommentListActivity.this.selectedPlannerIndex = options1;
                            // Index 0 is "全部", whose value is empty, so choosing it clears the
                            // planner filter.
                            FavorableCommentListActivity.this.plannerUuid = FavorableCommentListActivity.this.plannerOptions.get(options1).getValue();
                            // Empty planner filters get the inactive label color and set ones get
                            // the active color; the hotel, plan and date filters use the same two
                            // colors.
                            if (TextUtils.isEmpty(FavorableCommentListActivity.this.plannerUuid)) {
                                FavorableCommentListActivity.this.plannerFilterText.setTextColor(ContextCompat.getColor(FavorableCommentListActivity.this.getContext(), R.color.a697280));
                            } else {
                                FavorableCommentListActivity.this.plannerFilterText.setTextColor(ContextCompat.getColor(FavorableCommentListActivity.this.getContext(), R.color.a0C8EFF));
                            }
                            FavorableCommentListActivity.this.onRefresh();
                        }
                    }, null);
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(FilterSelectedEvent filterSelectedEvent) {
        // Other screens post FilterSelectedEvent with other request codes, so any code but 2007 is
        // ignored here.
        if (filterSelectedEvent.requestCode == 2007) {
            // An empty name clears the hotel filter, and the label turns back to the inactive
            // color.
            this.hotelFilter = filterSelectedEvent.name;
            if (TextUtils.isEmpty(this.hotelFilter)) {
                this.hotelFilterText.setTextColor(ContextCompat.getColor(getContext(), R.color.a697280));
            } else {
                this.hotelFilterText.setTextColor(ContextCompat.getColor(getContext(), R.color.a0C8EFF));
            }
            onRefresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CateSelectEvent serviceFilterEvent) {
        // The event's name becomes the service_name filter; an empty name removes that filter and
        // the list reloads without it.
        if (serviceFilterEvent != null) {
            this.serviceFilter = serviceFilterEvent.name;
            if (TextUtils.isEmpty(this.serviceFilter)) {
                this.planFilterText.setTextColor(ContextCompat.getColor(getContext(), R.color.a697280));
            } else {
                this.planFilterText.setTextColor(ContextCompat.getColor(getContext(), R.color.a0C8EFF));
            }
            onRefresh();
        }
    }

    @Override
    public void initContent(Bundle bundle) {
        setContentView(R.layout.activity_favorable_comment_list);
    }

    public void initDatePicker(Calendar calendar) {
        // Overwrites year, month and day on the passed calendar to set the earliest date the
        // picker allows; the latest is the current moment.
        calendar.set(2020, 1, 1);
        Calendar endDate = Calendar.getInstance();
        this.timePicker = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View view) {
                FavorableCommentListActivity.this.selectedDate.setTime(date);
                // The date filter is sent as a yyyy-MM-dd string and cleared back to "" by the
                // picker's reset button.
                FavorableCommentListActivity.this.dateFilter = DateUtils2.formatDate(date, new SimpleDateFormat("yyyy-MM-dd"));
                FavorableCommentListActivity.this.dateFilterText.setTextColor(ContextCompat.getColor(getContext(), R.color.a0C8EFF));
                FavorableCommentListActivity.this.onRefresh();
            }
        }).setType(new boolean[]{true, true, true, false, false, false}).setLayoutRes(R.layout.pickerview_my_time, new CustomListener() {
            @Override
            public void customLayout(View view) {
                Button button = (Button) view.findViewById(R.id.btnSubmit);
                Button button2 = (Button) view.findViewById(R.id.btnCancel);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // returnData fires onTimeSelect above with the wheel's date, which stores
                        // the filter and refreshes; dismiss then closes the dialog.
                        FavorableCommentListActivity.this.timePicker.returnData();
                        FavorableCommentListActivity.this.timePicker.dismiss();
                    }
                });
                button2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The cancel button works as a reset: it clears the date filter and
                        // reloads instead of just closing the picker.
                        FavorableCommentListActivity.this.dateFilterText.setTextColor(ContextCompat.getColor(getContext(), R.color.a697280));
                        FavorableCommentListActivity.this.dateFilter = "";
                        FavorableCommentListActivity.this.timePicker.dismiss();
                        FavorableCommentListActivity.this.onRefresh();
                    }
                });
            }
        }).isCyclic(true).setDate(this.selectedDate).setRangDate(calendar, endDate).setContentTextSize(ScreenUtils.pxToSp(getActivity(), getResources().getDimension(R.dimen.dp_18))).setLabel(LocaleUtil.isChineseLocale() ? "年" : "", LocaleUtil.isChineseLocale() ? "月" : "", "日", "时", "分", "秒").isCenterLabel(false).isDialog(true).setDividerColor(ContextCompat.getColor(getActivity(), R.color.eeeeee)).build();
        ((TextView) this.timePicker.getDialogContainerLayout().findViewById(R.id.btnCancel)).setText(R.string.Reset);
        ((TextView) this.timePicker.getDialogContainerLayout().findViewById(R.id.btnSubmit)).setText(R.string.OK);
    }

    private void requestPlannerData() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity().addUrlPart("condition");
        // The tag routes the reply into the REQUEST_PLANNER_DATA_KEY branch of onNetworkError,
        // parsed as a FilterBean.
        HttpRequest.RequestBuilder2 request = new HttpRequest.RequestBuilder2().setCallback(this).setMethod(2001).setUrl(AppConfig.marketPlannerOrderUrl).setTag(REQUEST_PLANNER_DATA_KEY).setResponseClass(FilterBean.class).setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), request);
    }

    private void requestFavorableComments(boolean refresh) {
        // page is "0" on refresh and otherwise the page after page, e.g. "3" when
        // page is 2.
        HLRequestParamsEntity entity = new HLRequestParamsEntity().add("date", this.dateFilter).add("hotel_name", this.hotelFilter).add("service_name", this.serviceFilter).add("per_page", String.valueOf(this.pageSize)).add("page", refresh ? "0" : String.valueOf(this.page + 1)).add("planner_uuid", this.plannerUuid).build();
        // The tag routes the reply into the comment branch of onNetworkError, which reads the page
        // back out of the request's parameters.
        HttpRequest.RequestBuilder2 request = new HttpRequest.RequestBuilder2().setCallback(this).setMethod(2001).setUrl(AppConfig.marketTravelOrderGoodFeedbackImagesUrl).setTag(REQUEST_GOOD_FEEDBACK_IMAGES_FILTER_KEY).setResponseClass(FavorableCommentBean.class).setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), request);
    }

    public static void launch(Context context) {
        context.startActivity(new Intent(context, FavorableCommentListActivity.class));
        // overridePendingTransition exists only on Activity, so a non-activity context starts the
        // screen with the default animation.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }

    public void renderComments(FavorableCommentData favorableCommentData) {
        // A total of 0 shows the empty state without adding items; on a refresh the list was
        // already cleared by resetItems.
        if (favorableCommentData.total == 0) {
            this.stateLayout.showEmpty(R.string.no_null, R.drawable.ico_nodata, R.string.no_data);
            startRefresh();
            return;
        }
        appendItems(favorableCommentData.list);
        startRefresh();
        // Stops load-more once the list holds the server's total; for example, with a total of 25,
        // 20 items keep load-more on and 25 end it.
        if (getItemCount() >= favorableCommentData.total) {
            finishLoadMoreImmediately();
        }
        notifyAdapter();
    }
}
