/*
 * Shows a paged list of private-domain customer entries (the birthday or anniversary lists)
 * fetched from the server and opens a detail or poster screen when one is tapped. newInstance
 * stores the tab title, filter field/value and page type as arguments, and setupAdapter copies
 * them into fields that initViews and requestList later read. Filter choices (user, hotel,
 * keyword, date, wedding date, handling status) live in fields, and every reload rebuilds the
 * request from them in requestList. onRequestComplete then clears the list or advances
 * currentPage, and EventBus events change a filter and reload from the first page.
 */
package app.planschedule;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.detail.SearchPerformUserActivity;
import com.peltebex.halozhuge.execute.crm.MakePosterActivity;
import com.peltebex.halozhuge.execute.crm.PrivateSphereCrmDetailActivity;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.homepage.bean.ProgressHomeBean;
import com.peltebex.halozhuge.homepage.bean.ProgressHomeItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;
import com.peltebex.hlpickview.TimePickerHelper;

import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.customer.list2.PlannerFilterFragment;
import app.bean.KeyValueBean;
import event.ListRefreshEvent;
import app.bean.MessageBean2;
import app.bean.UserSelectEvent;
import app.toast.ToastUtil;
import app.util.LocaleUtil;
import app.util2.CollectionUtils;
import app.util2.DateUtils2;

import multitype.ItemActionListener;

import crm.adapter.PrivateSphereAdapter;

import http.HttpRequest;

import screen.ScreenUtils;

import me.drakeet.multitype.MultiTypeAdapter;

import listend.ListEndAdapter;

import bus.EventBusHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import ui.click.DebouncedClickListener;

import com.bigkoo.pickerview.view.TimePickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 私域客户
 */
public class CustomerListFragment extends PlannerFilterFragment {

    public LinearLayout bgLayout;
    public LinearLayout userLayout;
    public TextView userNameText;
    public ImageView userAvatar;
    public LinearLayout weddingDateLayout;
    public TextView weddingDateTextView;
    public TimePickerView timePicker;
    /**
     * 日期
     **/
    public Calendar pickedCalendar = Calendar.getInstance();
    /**
     * Display form of the chosen wedding date. requestList uses it only as the on/off switch for
     * the wedding_date parameter, so clearing it alone drops the filter.
     */
    public String weddingDateText;
    /**
     * The chosen wedding date as yyyy-MM-dd, which is the value actually sent as wedding_date.
     */
    public String weddingDate;
    //状态筛选标记
    public String markStatus;
    public LinearLayout statusLayout;
    public TextView statusText;
    /**
     * Set from MessageBean2 events; sent as chance_id on the anniversary page and as keyword on
     * other pages.
     */
    public String keyword;
    public String pageType;
    public String tabType;
    /**
     * Last tapped list item, stored before navigating away.
     */
    public ProgressHomeItem selectedItem;
    /**
     * Tag given to list requests so onRequestComplete can tell their responses apart from other
     * requests.
     */
    public static final String REQUEST_LIST_TAG = "REQUEST_CUSTOMER_LIST_DATA";
    /**
     * When non-empty, requestList sends filterField=filterValue; when empty, the anniversary URL
     * part is used and initViews offers the status filter.
     */
    public String filterField;
    public String filterValue;
    /**
     * Cleared at the start of every requestList call.
     */
    public boolean refreshPending = true;
    /**
     * Filled by initViews only on the anniversary page without a field filter; each option's value
     * becomes is_mark.
     */
    public List<CommonData> statusOptions = new ArrayList<>();


    /**
     * Same as the four-argument form with an empty page type.
     */
    public static Fragment newInstance(String title, String value, String field) {
        return newInstance(title, value, field, "");
    }

    public static Fragment newInstance(String title, String value, String field, String page) {
        Fragment fragment = new CustomerListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("tab_type", title);
        bundle.putString("value", value);
        bundle.putString("field", field);
        bundle.putString("page", page);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_scrm_list;
    }

    @Override
    public void setupAdapter(MultiTypeAdapter adapter) {
        // Requires arguments written by newInstance; without them getArguments() is null, and a
        // missing tab_type makes the contains check below fail.
        pageType = getArguments().getString("page");
        tabType = getArguments().getString("tab_type");
        filterField = getArguments().getString("field");
        filterValue = getArguments().getString("value");

        // Tabs whose title contains 生日 (birthday) pass event type "1" to the base class.
        if (tabType.contains("生日")) {
            setEventType("1");
        }

        // A tap on the "scrm" page opens the detail screen on this tab; any other page opens the
        // poster screen, passing an empty value when the item has a year and filterValue
        // otherwise.
        adapter.register(ProgressHomeItem.class, new PrivateSphereAdapter().setSource(pageType).setActionListener(new ItemActionListener<ProgressHomeItem>() {
            @Override
            public void onAction(ProgressHomeItem data, String... args) {
                String formattedDate = data.date;

                // 中文本地化逻辑
                if (LocaleUtil.isChineseLocale()) {
                    String[] dateParts = data.date.split("-");
                    if (dateParts.length == 3) {
                        String year = dateParts[0];
                        String month = dateParts[1];
                        String day = dateParts[2];
                    }
                }

                selectedItem = data;

                if (TextUtils.equals("scrm", pageType)) {
                    PrivateSphereCrmDetailActivity.startWithTab(getActivity(), data.id, data.title, data.subtitle, tabType);
                } else {
                    MakePosterActivity.launchWithType(getActivity(), data.id, data.subtitle, data.title, !TextUtils.isEmpty(data.year) ? "" : filterValue);
                }
            }
        }));
        // Renders the end marker that showListData appends once every item is loaded.
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    @Override
    public void loadData() {
        super.loadData();
        showContentState();
        // Passes false, so the page sent is currentPage + 1 rather than "0".
        requestList(false);
    }

    @Override
    public void hideEmptyViews() {
        // The hotel, plan and sort filters from the base fragment are not used by this list.
        super.hideEmptyViews();
        hotelLayout.setVisibility(View.GONE);
        planLayout.setVisibility(View.GONE);
        sortLayout.setVisibility(View.GONE);
    }

    @Override
    public void loadMoreData() {
        // Asks for the page after currentPage; currentPage only moves once the response arrives.
        requestList(false);
    }

    @Override
    public void initViews() {
        super.initViews();
        // Needed for the three @Subscribe handlers below to receive events.
        setEventBusEnabled(true);

        //背景
        bgLayout = rootView.findViewById(R.id.ll_bg);
        //婚礼人
        userLayout = rootView.findViewById(R.id.ll_user);
        //头像
        userAvatar = rootView.findViewById(R.id.iv_user);
        //用户名称
        userNameText = rootView.findViewById(R.id.tv_user_name);
        //婚礼日期
        weddingDateLayout = rootView.findViewById(R.id.ll_wedding_date);
        //婚礼日期文本
        weddingDateTextView = rootView.findViewById(R.id.tv_wedding_date);

        //状态选择
        statusLayout = rootView.findViewById(R.id.ll_status);
        statusText = rootView.findViewById(R.id.tv_status);

        userLayout.setVisibility(View.GONE);
        bgLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        // Fixed start date, used as the earliest selectable date of the wedding picker and given
        // to the base date picker.
        Calendar calendar = Calendar.getInstance();
        calendar.set(2021, 0, 1);

        setEventMode("1");

        showDatePicker(calendar);

        planLayout.setVisibility(View.GONE);
        userLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                SearchPerformUserActivity.start(getActivity(), 1, userNameText.getText().toString());
            }
        });

        // 纪念日页面
        if (TextUtils.equals("anniversary", pageType)) {

            // Built before the click listener below, which relies on timePicker being non-null.
            initWeddingDatePicker(calendar);

            // On this page the base date label is renamed to 纪念日 (anniversary) and the wedding
            // date row is shown.
            dateText.setText("纪念日");

            weddingDateLayout.setVisibility(View.VISIBLE);
            weddingDateLayout.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // Reopens the picker on the last chosen date; Reset leaves pickedCalendar
                    // unchanged.
                    timePicker.setDate(pickedCalendar);
                    TimePickerHelper.show(v.getContext(), timePicker, null);
                }
            });

            // The status filter is offered only when no field filter applies, that is, when
            // requests go to the anniversary URL part.
            if (TextUtils.isEmpty(filterField)) {
                statusLayout.setVisibility(View.VISIBLE);

                // Cleared first so repeated initViews calls do not duplicate options. 全部 (all) has
                // an empty value, so choosing it leaves is_mark out of the request.
                statusOptions.clear();
                statusOptions.add(new CommonData(0L, "全部", ""));
                statusOptions.add(new CommonData(1L, "待处理", "0"));
                statusOptions.add(new CommonData(2L, "已处理", "1"));

                statusLayout.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {

                        // Preselects the option whose name matches the current label, e.g. label
                        // 已处理 gives index 2; with no match it stays at 0 (全部).
                        int default_index = 0;
                        for (int i = 0; i < statusOptions.size(); i++) {
                            if (TextUtils.equals(statusOptions.get(i).getName(), statusText.getText().toString())) {
                                default_index = i;
                            }
                        }

                        PickerDialogs.showOptionPicker(getActivity(),
                                R.layout.pickerview_my_option,
                                "",
                                statusOptions,
                                default_index,
                                new OnOptionsSelectListener() {
                                    @Override
                                    public void onOptionsSelect(int index, int sub_index, int third_index, View view) {
                                        // Stores "0", "1" or "" as markStatus and reloads from the
                                        // first page without the overlay that onRefresh shows.
                                        markStatus = statusOptions.get(index).getValue();
                                        statusText.setText(statusOptions.get(index).getName());
                                        requestList(true);
                                    }
                                }, null);
                    }
                });
            }
        }
    }

    /**
     * Builds the wedding date picker once, limited to year, month and day and to dates from the
     * given calendar up to a fixed end date; picking a date refreshes the list.
     */
    public final void initWeddingDatePicker(Calendar calendar) {
        Calendar maxDate = Calendar.getInstance();
        maxDate.set(2030, 11, 31);
        // 时间选择器
        timePicker = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // pickedCalendar keeps the chosen date so the picker reopens on it. weddingDate is
                // always yyyy-MM-dd for the request; only the shown text depends on the locale.
                pickedCalendar.setTime(date);
                // A new SimpleDateFormat is built on each selection using the default locale;
                // instances are not shared across calls.
                SimpleDateFormat displayFormat = new SimpleDateFormat("yyyy年MM月dd日");
                SimpleDateFormat apiFormat = new SimpleDateFormat("yyyy-MM-dd");
                weddingDateText = DateUtils2.formatDate(date, displayFormat);
                weddingDate = DateUtils2.formatDate(date, apiFormat);

                if (LocaleUtil.isChineseLocale()) {
                    weddingDateTextView.setText(weddingDateText);
                } else {
                    weddingDateTextView.setText(weddingDate);
                }

                // Marks a date as chosen, then onRefresh reloads page "0" with the new
                // wedding_date.
                isDateUnset = false;
                onRefresh();
            }
        }).setType(new boolean[]{true, true, true, false, false, false})
                .setLayoutRes(R.layout.pickerview_my_time, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        Button btnSubmit = (Button) v.findViewById(R.id.btnSubmit);
                        Button ivCancel = (Button) v.findViewById(R.id.btnCancel);
                        btnSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData delivers the wheel's current date to onTimeSelect
                                // above, which runs the refresh.
                                timePicker.returnData();
                                timePicker.dismiss();
                            }
                        });
                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The cancel button acts as Reset: emptying weddingDateText is
                                // enough to drop wedding_date, though weddingDate keeps its old
                                // value.
                                isDateUnset = true;
                                weddingDateText = "";
                                weddingDateTextView.setText(R.string.Wedding_date);
                                onRefresh();
                                timePicker.dismiss();
                            }
                        });
                    }
                })
                .isCyclic(true)
                .setDate(pickedCalendar)
                .setRangDate(calendar, maxDate)
                .setContentTextSize(ScreenUtils.pxToSp(getActivity(), getResources().getDimension(com.peltebex.app.R.dimen.dp_18)))
                .setLabel(LocaleUtil.isChineseLocale() ? "年" : "", LocaleUtil.isChineseLocale() ? "月" : "", "日", "时", "分", "秒")
                .isCenterLabel(false).isDialog(true)
                .setDividerColor(ContextCompat.getColor(getActivity(), com.peltebex.app.R.color.eeeeee)).build();

        // 按钮内容
        ((TextView) timePicker.getDialogContainerLayout().findViewById(R.id.btnCancel)).setText(R.string.Reset);
        ((TextView) timePicker.getDialogContainerLayout().findViewById(R.id.btnSubmit)).setText(R.string.OK);
    }

    @Override
    public void onRefresh() {
        // The transparent overlay is dismissed in onRequestComplete when the list response
        // arrives.
        showTransparentDialog();
        requestList(true);
    }

    /**
     * Builds the list request from the current filters. init=true sends page "0"; otherwise
     * currentPage + 1, e.g. currentPage 3 sends "4".
     */
    private void requestList(boolean init) {
        refreshPending = false;
        HLRequestParamsEntity requestParams = new HLRequestParamsEntity()
                .add("page", init ? "0" : String.valueOf(currentPage + 1))
                .add("per_page", String.valueOf(pageSize))
                .build();

        // URL part: field set on a non-scrm page gives "birthday", field set on the scrm page adds
        // none, no field gives "anniversary".
        if (!TextUtils.isEmpty(filterField)) {
            requestParams.add(filterField, filterValue);
            if (!TextUtils.equals("scrm", pageType)) {
                requestParams.addUrlPart("birthday");
            }
        } else {
            requestParams.addUrlPart("anniversary");
        }

        if (!TextUtils.isEmpty(selectValue)) {
            requestParams.add("user_uuid", selectValue);
        }
        if (!TextUtils.isEmpty(hotelId)) {
            requestParams.add("hotel_id", hotelId);
        }
        if (!TextUtils.isEmpty(keyword)) {
            if ("anniversary".equals(pageType)) {
                requestParams.add("chance_id", keyword);
            } else {
                requestParams.add("keyword", keyword);
            }
        }
        // The presence of fullDate gates the parameter, while the value sent is shortDate.
        if (!TextUtils.isEmpty(fullDate)) {
            requestParams.add("date", shortDate);
        }
        if (!TextUtils.isEmpty(weddingDateText)) {
            requestParams.add("wedding_date", weddingDate);
        }
        if (!TextUtils.isEmpty(markStatus)) {
            requestParams.add("is_mark", markStatus);
        }
        // The response is delivered to this fragment's onRequestComplete and cast to
        // ProgressHomeBean there.
        HttpRequest.RequestBuilder2 requestBuilder = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setRequestCode(2001)
                .setUrl(AppConfig.marketScrmOrderUrl)
                .setTag(REQUEST_LIST_TAG)
                .setResultType(ProgressHomeBean.class)
                .setParams(requestParams);
        ApiRequestHelper.sendZhugeRequest(getContext(), requestBuilder);
    }

    /**
     * Posts the server total keyed by tabType for subscribers, appends the page, and adds the end
     * marker once shown items reach the total; e.g. total 25 with 10 per page ends on the third
     * page.
     */
    public final void showListData(ProgressHomeBean data) {
        EventBusHelper.getInstance().post(new KeyValueBean(tabType, "" + data.data.total));
        addItems(data.data.list);
        autoRefresh();
        if (getAllItemCount() >= data.data.total) {
            ListEndItem listEndItem = new ListEndItem();
            listEndItem.color = Color.parseColor("#ffffff");
            showEndItem(listEndItem);
            addEndItemAfterLayout(listEndItem);
            autoRefreshImmediately();
        }
        notifyDataChanged();
    }

    @Override
    public void onRequestComplete(String type, int requestCode, String url, BaseHaloBean data) {
        super.onRequestComplete(type, requestCode, url, data);
        switch (type) {
            case REQUEST_LIST_TAG:
                showLoadingState();
                dismissTransparentDialog();
                // "1" in iRet means success; anything else shows the server's info message.
                if ("1".equals(data.iRet)) {
                    ProgressHomeBean bean = (ProgressHomeBean) data;
                    // A first-page response resets currentPage to 1 and clears old items; an empty
                    // first page posts the total (0 when data is null), shows the empty state and
                    // returns before showListData.
                    if (isFirstPage(data.requestParamsEntity.paramsMap.get("page"))) {
                        currentPage = 1;
                        clearItems();
                        if (bean.data == null || CollectionUtils.isEmpty(bean.data.list)) {
                            EventBusHelper.getInstance().post(new KeyValueBean(tabType, "" + (bean.data == null ? 0 : bean.data.total)));
                            stateLayout.showEmpty(com.peltebex.app.R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
                            autoRefresh();
                            return;
                        }
                    } else {
                        // Later pages advance currentPage by one, matching the currentPage + 1
                        // that was requested.
                        currentPage++;
                    }
                    showListData(bean);
                } else {
                    // On failure currentPage is unchanged, so the next load-more asks for the same
                    // page again.
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), data.info);
                    hideStateLayout();
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ListRefreshEvent event) {
        if (event != null) {
            // Any refresh event reloads from page "0" with the current filters.
            requestList(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserSelectEvent event) {
        if (event != null) {
            // Only status "1" applies a user: the id is sent as user_uuid and the name fills the
            // user label.
            if ("1".equals(event.status)) {
                selectValue = event.userId;
                userNameText.setText(event.userName);
                requestList(true);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageBean2 event) {
        if (event != null) {
            // A new search text replaces keyword and reloads from the first page; an empty text
            // removes the keyword parameter.
            keyword = event.text;
            requestList(true);
        }
    }

}
