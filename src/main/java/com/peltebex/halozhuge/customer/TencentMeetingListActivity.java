/*
 * Shows the meetings tied to one chance id in a recycler list, with a date filter and a person
 * filter above it. loadData sends the meeting request and a filter-conditions request together,
 * and both replies come back through onNetworkError, which routes them by request tag. The
 * conditions reply fills the person options through buildOptions, and the meeting reply goes to
 * renderMeetings. Picking a date, resetting it or choosing a person changes the shared fields
 * selectedDate, dateUnselected and selectedUserValue, then calls onRefresh, which rebuilds the
 * meeting request from those fields. Tapping an item opens playback only when it has files and is
 * owned by the user.
 */
package com.peltebex.halozhuge.customer;

import me.drakeet.multitype.MultiTypeAdapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.customer.bean.TencentMeetingBean;
import com.peltebex.halozhuge.customer.bean.TencentMeetingItem;
import com.peltebex.halozhuge.detail.bean.FilterBean;
import com.peltebex.halozhuge.detail.bean.FilterTitleItem;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.homepage.bean.ProposalChoiceItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;
import com.peltebex.hlpickview.TimePickerHelper;

import app.util2.CollectionUtils;
import app.util2.DateUtils2;

import app.bean.OptionalTextBean;
import event.MeetingCreatedEvent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.bigkoo.pickerview.view.TimePickerView;

import app.customer.adapter.TencentMeetingAdapter;
import listend.ListEndAdapter;
import ui.click.DebouncedClickListener;
import app.config4.ActivityNavigator;
import app.config4.AppConfig;
import app.config4.ApiRequestHelper;
import screen.ScreenUtils;
import multitype.ItemActionListener;
import http.HttpRequest;
import app.util.ResourceUtil;
import app.toast.ToastUtil;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

public class TencentMeetingListActivity extends HaloBaseRecyclerActivity {
    /**
     * Each tag is set on one request and chooses the matching branch in onNetworkError, so a new
     * request type needs its own tag and case.
     */
    public static final String DATA_REQUEST_TAG = "request_data";
    public static final String PLANNER_DATA_REQUEST_TAG = "request_planner_data";
    public String chanceId;

    /**
     * The extra key "chance_id" must match the key onCreateContent reads back, or chanceId arrives
     * as null.
     */
    public static void start(Context context, String chanceId) {
        Intent intent = new Intent(context, TencentMeetingListActivity.class);
        intent.putExtra("chance_id", chanceId);
        ActivityNavigator.startLoginCheckedActivity(context, intent, false);
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        this.setContentView(R.layout.activity_tencent_meeting_list);
        // chanceId becomes the first URL part of every meeting request, so it has to be set before
        // the first requestMeetingList call.
        chanceId = getIntent().getStringExtra("chance_id");
    }

    private void requestMeetingList(boolean isRefresh) {
        // The path parts go in order, chanceId first and then "meeting"; the filters below are
        // added as parameters.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart(chanceId)
                .addUrlPart("meeting")
                .build();
        // A refresh always sends page "0", otherwise the next page after currentPage. With
        // per_page at 1000, one response normally holds the whole list. The "page" value is read
        // back from the request in onNetworkError. The chosen date and person go along unless reset
        // or "全部".
        entity.add("page", isRefresh ? "0" : String.valueOf(this.page + 1)).add("per_page", "1000");
        // The date is sent only while dateUnselected is false. bindViews sets it false with
        // today's date, so the default list is filtered to today until the picker's reset clears
        // it.
        if (!dateUnselected) {
            entity.add("date", selectedDate);
        }
        // Both null (before any choice) and the empty value of the "全部" option leave out
        // user_uuid, so the list is not limited to one person.
        if (!TextUtils.isEmpty(selectedUserValue)) {
            entity.add("user_uuid", selectedUserValue);
        }
        HttpRequest.Builder builder = new HttpRequest.Builder()
                .listener(this)
                .method(2001)
                .url(AppConfig.meetingListUrl)
                .tag(DATA_REQUEST_TAG)
                .beanClass(TencentMeetingBean.class)
                .params(entity)
                ;
        // The reply is handled in the DATA_REQUEST_TAG case of onNetworkError on this listener.
        ApiRequestHelper.sendZhugeRequest(this.getRequestOwner(), builder);
    }

    public final void requestPlannerData() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity().addUrlPart("condition");
        HttpRequest.Builder builder = new HttpRequest.Builder()
                .listener(this)
                .method(2001)
                .url(AppConfig.filterConditionUrl)
                .tag(PLANNER_DATA_REQUEST_TAG)
                .beanClass(FilterBean.class)
                .params(entity)
                ;
        // This goes through the cached variant of the helper, unlike the meeting list. Its reply
        // lands in the PLANNER_DATA_REQUEST_TAG case.
        ApiRequestHelper.sendZhugeCachedRequest(this.getRequestOwner(), builder);
    }

    public final void renderMeetings(TencentMeetingBean bean) {
        // A reply can arrive after the screen is gone, so rendering stops early when there is no
        // live activity.
        if (this.getActivity() == null || this.getActivity().isDestroyed()) {
            return;
        }
        // A missing or empty list shows the empty state and skips the adapter notify. On a
        // refresh, onNetworkError has already cleared the old rows before this call.
        if (bean == null || bean.data == null || CollectionUtils.isEmpty(bean.data)) {
            stateLayout.showEmpty(R.string.no_null, R.drawable.ico_blank, R.string.no_data_boe);
            this.startRefresh();
            return;
        }
        // The current items are replaced by this reply's data rather than added to them, so the
        // list holds only the latest response.
        this.resetItems();
        this.appendItems(bean.data);
        startRefresh();
        notifyAdapter();
    }

    @Override
    public void onNetworkError(String tag, int code, String info, BaseHaloBean base) {
        super.onNetworkError(tag, code, info, base);
        switch (tag) {
            case PLANNER_DATA_REQUEST_TAG:
                showContent();
                // Only an iRet of "1" counts as success; any other value shows the server's info
                // text as a toast.
                if ("1".equals(base.iRet)) {
                    // The stored bean is what the person filter's click handler checks before
                    // opening the picker.
                    filterBean = (FilterBean) base;
                    buildOptions((FilterBean) base);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), base.info);
                }
                break;
            case DATA_REQUEST_TAG:
                showContent();
                if ("1".equals(base.iRet)) {
                    // The page number is read back from the parameters the request was built with.
                    // For example, a refresh sends "0": if isFirstPage accepts it, page becomes 1
                    // and the rows are cleared; otherwise page goes up by one.
                    String page = base.requestParamsEntity.paramsMap.get("page");
                    if (isFirstPage(page)) {
                        this.page = 1;
                        resetItems();
                    } else {
                        this.page++;
                    }
                    TencentMeetingBean bean = (TencentMeetingBean) base;
                    renderMeetings(bean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), base.info);
                }
                break;
        }
    }


    @Override
    public void onLoadMore() {
        // No further page is requested. The rows come only from the refresh request, which asks
        // for up to 1000 at once.
        startRefresh();
    }

    @Override
    public void loadData() {
        super.loadData();
        // The loading state stays until a reply arrives; both success and failure branches in
        // onNetworkError call showContent.
        showLoading();
        requestMeetingList(true);
        // The two requests are independent and can finish in either order, because each reply is
        // handled under its own tag.
        requestPlannerData();
    }

    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
        setCenterTitle(ResourceUtil.getStringValue(R.string.Tencent_Conference));
    }

    public TextView createButton;

    @Override
    public void bindViews() {
        super.bindViews();
        setNeedRefresh(true);
        setEventBusEnabled(true);

        createButton = findViewById(R.id.tv_create_new);
        createButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The same chanceId is handed to the create screen.
                CreateTencentMeetingActivity.launch(TencentMeetingListActivity.this.getActivity(), chanceId);
            }
        });

        // 筛选栏视图初始化
        dateLayout = findViewById(R.id.ll_date);
        planLayout = findViewById(R.id.ll_plan);
        dateView = findViewById(R.id.tv_date);
        planNameView = findViewById(R.id.tv_plan_name);

        dateLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The picker reopens on the date last confirmed. calendar changes only in
                // onTimeSelect, so after a reset it still holds the earlier date.
                timePicker.setDate(calendar);
                TimePickerHelper.show(v.getContext(), timePicker, null);
            }
        });

        planLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Until the conditions reply succeeds, filterBean is null and a toast shows
                // instead of an empty picker.
                if (filterBean == null || CollectionUtils.isEmpty(filterBean.data)) {
                    ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.no_data_detail));
                    return;
                }

                PickerDialogs.showOptionPicker(TencentMeetingListActivity.this.getActivity(), R.layout.pickerview_my_option, "", options, selectedIndex, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        // Position 0 is the "全部" entry with an empty value, so choosing it clears
                        // the person filter. selectedIndex becomes the picker's starting position
                        // next time.
                        if (options.get(options1) != null) {
                            selectedIndex = options1;
                            selectedUserValue = options.get(options1).getValue();
                            planNameView.setText(options.get(options1).getName());
                            onRefresh();
                        }
                    }
                }, null);
            }
        });

        // The same moment is formatted twice: the year年month月day日 text is for display, and the
        // yyyy-MM-dd value is the one sent as "date". Setting dateUnselected false here makes
        // requests after this carry today's date.
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
        selectedDateText = DateUtils2.formatDate(Calendar.getInstance().getTime(), format);
        SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd");
        selectedDate = DateUtils2.formatDate(Calendar.getInstance().getTime(), isoFormat);
        dateView.setText(selectedDateText);
        dateUnselected = false;

        // 配置日期选择器
        initTimePicker();
    }

    public FilterBean filterBean;
    // 我的方案选择弹框
    public LinearLayout planLayout;
    public TextView planNameView;
    public List<CommonData> options = new ArrayList<>();
    public String selectedUserValue;
    public int selectedIndex;

    // 构建方案选择器数据
    public final void buildOptions(FilterBean filterBean) {
        // 先清空已有的数据
        options.clear();

        List<FilterTitleItem> list = filterBean.data;
        if (CollectionUtils.isEmpty(list)) {
            return;
        }

        for (FilterTitleItem titleItem : list) {
            if ("user_uuid".equals(titleItem.field)) {
                // 全部
                CommonData allData = new CommonData(0L, "全部", "");
                options.add(allData);

                // If the field appears more than once, each occurrence adds its own "全部" entry and
                // choices.
                for (ProposalChoiceItem choiceItem : titleItem.list) {
                    CommonData commonData = new CommonData(
                            titleItem.list.indexOf(choiceItem) + 1,
                            choiceItem.label,
                            choiceItem.value
                    );
                    // The choice matching the current person is flagged on the bean itself; the
                    // picker's position comes from selectedIndex, not from this flag.
                    if (TextUtils.equals(choiceItem.value, selectedUserValue)) {
                        choiceItem.is_selected = true;
                    }
                    options.add(commonData);
                }
            }
        }
    }

    // 日期选择器
    public TimePickerView timePicker;
    public LinearLayout dateLayout;
    public TextView dateView;
    /**
     * Starts true, but bindViews turns it false when it fills in today's date.
     */
    public boolean dateUnselected = true;
    public Calendar calendar = Calendar.getInstance();
    public String selectedDateText;
    public String selectedDate;

    // 日期选择器
    public void initTimePicker() {
        //时间选择器
        Calendar startDate = Calendar.getInstance();
        // Calendar months count from zero, so 0 is January and 11 is December; these two dates
        // bound the picker.
        startDate.set(2021, 0, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2050, 11, 31);

        // onTimeSelect runs when the custom submit button calls returnData. It stores the date in
        // both formats, turns the date filter on and reloads from page 0.
        timePicker = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                calendar.setTime(date);

                SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
                SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd");
                selectedDateText = DateUtils2.formatDate(date, format);
                selectedDate = DateUtils2.formatDate(date, isoFormat);

                dateView.setText(selectedDateText);
                dateUnselected = false;
                onRefresh();
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLayoutRes(R.layout.pickerview_my_time, new CustomListener() {
                    @Override
                    public void customLayout(View view) {
                        // The custom layout supplies its own buttons, so submit must call
                        // returnData itself for onTimeSelect to fire before the dialog closes.
                        Button submitBtn = (Button) view.findViewById(R.id.btnSubmit);
                        Button cancelBtn = (Button) view.findViewById(R.id.btnCancel);
                        submitBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                timePicker.returnData();
                                timePicker.dismiss();
                            }
                        });
                        cancelBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Cancel works as reset: it turns the date filter off, puts the
                                // label back to "日期" and reloads. selectedDate keeps its old
                                // value, but it is not sent while dateUnselected is true.
                                dateUnselected = true;
                                selectedDateText = "";
                                dateView.setText("日期");
                                onRefresh();

                                timePicker.dismiss();

                            }
                        });

                    }
                })
                .isCyclic(true)
                .setDate(calendar)
                .setRangDate(startDate, endDate)
                .setContentTextSize(ScreenUtils.pxToSp(getActivity(), getResources().getDimension(R.dimen.dp_18)))
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(false).isDialog(true)
                .setDividerColor(ContextCompat.getColor(getActivity(), R.color.eeeeee))
                .build();

        // The button labels are set after build, because the buttons live in the custom layout
        // inside the dialog container: "重置" is reset and "确定" is confirm.
        TextView cancelBtn = timePicker.getDialogContainerLayout().findViewById(R.id.btnCancel);
        cancelBtn.setText("重置");

        TextView submitBtn = timePicker.getDialogContainerLayout().findViewById(R.id.btnSubmit);
        submitBtn.setText("确定");

    }

    @Override
    public void onRefresh() {
        // Every refresh goes back to page "0" and uses whatever filters are set at that moment.
        requestMeetingList(true);
    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {

        adapter.register(TencentMeetingItem.class, new TencentMeetingAdapter()
                .setActionListener(new ItemActionListener<TencentMeetingItem>() {
                    @Override
                    public void onAction(TencentMeetingItem model, String... params) {
                        // Playback needs both a non-empty file_url and is_owner equal to "1"; each
                        // failed check shows its own toast.
                        if (!CollectionUtils.isEmpty(model.file_url)) {
                            if ("1".equals(model.is_owner)) {
                                TencentMeetingVideoDetailActivity.start(TencentMeetingListActivity.this, model.file_url, 0, model.title);
                            } else {
                                ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.No_permission_to_view_playback));
                            }
                        } else {
                            ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.No_video_conference_files));
                        }

                    }
                }));
        // ListEndItem rows are drawn by their own adapter, separate from the meeting rows.
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(OptionalTextBean event) {
        // When the list is empty it reloads at once; otherwise it only marks the list as needing a
        // refresh.
        if (this.getItemCount() == 0) {
            onRefreshData();
        } else {
            markNeedRefresh();
        }
    }

    /**
     * A newly created meeting triggers the same choice: reload an empty list now, or mark a filled
     * one for later.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(MeetingCreatedEvent event) {
        if (this.getItemCount() == 0) {
            onRefreshData();
        } else {
            markNeedRefresh();
        }
    }

}
