/*
 * Shows the signed-in user's reservations for one day as a refreshable list, loaded from either
 * the guest-car or the company-car endpoint depending on the page type passed in the arguments.
 * initView reads the arguments, picks the URL and sets the header date, then each refresh calls
 * requestList, whose response flows through onRequestResult into buildList. buildList also fills
 * userOptions, which the name picker offers; choosing a person sets reserveUuid and rebuilds the
 * list locally from the cached reservationBean without a new request. The date picker and the
 * refresh event both trigger a fresh request with the current date, status and reserveUuid.
 */
package app.reservation;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.page.BaseListFragment;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.execute.bean.MyReservationBean;
import com.peltebex.halozhuge.execute.bean.MyReservationInfoItem;
import com.peltebex.halozhuge.execute.bean.MyReservationItem;
import com.peltebex.halozhuge.execute.reservation.BusReservationDetailActivity;
import com.peltebex.halozhuge.execute.reservation.CarApplyDetailActivity;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.homepage.binder.ListBottomLineItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;
import com.peltebex.hlpickview.TimePickerHelper;

import app.adapter2.ReservationAdapter;
import bean.ReservationRefreshEvent;
import app.binder.ListBottomLineBinder;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.toast.ToastUtil;
import app.util.LocaleUtil;
import app.util2.CollectionUtils;
import app.util2.DateUtils2;
import listend.ListEndAdapter;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import ui.click.DebouncedClickListener;
import screen.ScreenUtils;

import http.HttpRequest;

import me.drakeet.multitype.MultiTypeAdapter;

import library.util.Callback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyReservationListFragment extends BaseListFragment {

    /**
     * Overwritten in initView by the "status" argument whenever arguments exist, so the default
     * only holds when none were set.
     */
    public String status = "0";
    public String pageType;
    public String dateArg;
    public String titleArg;
    public static final String REQUEST_DATA = "request_data";
    /**
     * Query date in yyyy-MM-dd form; set from the date argument when a title was passed, or from
     * the picker.
     */
    public String date;
    /**
     * Guest-car endpoint by default; initView switches it to the company-car endpoint for any
     * other page type.
     */
    public String url = AppConfig.marketGuestCarReserveUrl;
    /**
     * Empty or null means no person filter; otherwise buildList keeps only entries whose user_uuid
     * equals it, and the value is also sent to the server.
     */
    public String reserveUuid;

    public TextView dateText;
    public TextView nameText;
    public TimePickerView pickerView;

    public LinearLayout dateLayout;
    public LinearLayout nameLayout;
    public LinearLayout statusLayout;
    public TextView statusText;
    public MyReservationBean reservationBean;
    /**
     * Shared between the picker's select handler and the date row's click handler, so reopening
     * the picker starts at the last chosen day.
     */
    public Calendar calendar = Calendar.getInstance();
    public List<CommonData> userOptions = new ArrayList<>();
    /**
     * Position in userOptions of the last chosen person, passed back as the picker's initial
     * selection.
     */
    public int selectedUserIndex;

    /**
     * Arguments are stored in a Bundle so they survive fragment recreation; initView reads them
     * back under the same keys.
     */
    public static Fragment newInstance(String status, String pageType, String date, String title) {
        Fragment mFragment = new MyReservationListFragment();
        Bundle args = new Bundle();
        args.putString("status", status);
        args.putString("page_type", pageType);
        args.putString("date", date);
        args.putString("title", title);
        mFragment.setArguments(args);
        return mFragment;
    }

    /**
     * A reset asks for page "0"; otherwise it asks for currentPage + 1. With per_page at 999 and
     * load-more disabled, a single page is expected to hold the whole day.
     */
    private void requestList(boolean isResetPage) {
          HLRequestParamsEntity param = new HLRequestParamsEntity()
                  .add("page", isResetPage ? "0" : String.valueOf(currentPage + 1))
                  .add("per_page", "999")
                  .addUrlPart("my")
                  .add("date", date)
                  .add("status", status)
                  .add("reserve_uuid", reserveUuid)
                .build();
        // The REQUEST_DATA tag is what onRequestResult switches on to route the response back
        // here.
        HttpRequest.RequestBuilder2 requestBuilder = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setRequestType(2001)
                .setUrl(url)
                .setTag(REQUEST_DATA)
                .setResultClass(MyReservationBean.class)
                .setParams(param);
        ApiRequestHelper.sendAltRequest(getContext(), requestBuilder);
    }

    /**
     * Flattens every group's entries into list rows, applying the person filter, and rebuilds the
     * person options from the full unfiltered data.
     */
    private void buildList() {
        // On a missing bean or an empty list it shows the empty state and returns without clearing
        // existing rows or touching userOptions.
        if(reservationBean == null ||CollectionUtils.isEmpty(reservationBean.data.list)) {
            stateLayout.showEmpty(com.peltebex.app.R.string.no_null, com.peltebex.halozhuge.R.drawable.detail_default_pic, com.peltebex.halozhuge.R.string.no_data_detail);
            autoRefresh();
            return;
        }
        clearItems();
        userOptions.clear();
        // The first option carries an empty value, so picking it clears reserveUuid and shows
        // everyone.
        userOptions.add(new CommonData(0,"全部",""));
        for (MyReservationItem item : reservationBean.data.list) {
            // Options are deduplicated by user_uuid with a linear scan: entries for users A, B, A
            // yield options [all, A, B]. The option id comes from the entry's position inside its
            // group plus one.
            for( int i=0;i<item.list.size();i++){
                MyReservationInfoItem infoItem = item.list.get(i);
                boolean nameExists = false;
                for (CommonData commonData : userOptions) {
                    if (TextUtils.equals(commonData.getValue(), infoItem.user_uuid)) {
                        nameExists = true;
                        break;
                    }
                }
                if (!nameExists) {
                    userOptions.add(new CommonData(i+1, infoItem.user_name, infoItem.user_uuid));
                }
                // The filter runs after the option is added, so people hidden by the current
                // filter still appear in the picker.
                if(!TextUtils.isEmpty(reserveUuid) && !TextUtils.equals(reserveUuid, infoItem.user_uuid)) {
                    continue;
                }
                addItem(infoItem);
            }
        }
        autoRefresh();
        ListBottomLineItem bottomLineItem = new ListBottomLineItem();
        bottomLineItem.color = Color.parseColor("#f4f5f7");
        addItem(bottomLineItem);
        // When the row count from the base class reaches the server total, an end marker is shown
        // and appended after layout.
        if (getDataSize() >= reservationBean.data.total) {
            // 没有更多数据了
            ListEndItem listEndItem = new ListEndItem();
            listEndItem.color = Color.parseColor("#f4f5f7");
            showEndItem(listEndItem);
            addEndItemAfterLayout(listEndItem);
            autoRefreshImmediately();
        }
        // 数据化改变了
        notifyDataChanged();
    }

    @Override
    public void onRequestResult(String requestCode, int iRet, String errorMsg, BaseHaloBean result) {
        super.onRequestResult(requestCode, iRet, errorMsg, result);
        switch (requestCode) {
            case REQUEST_DATA:
                dismissTransparentDialog();
                showLoadingState();
                if ("1".equals(result.iRet)) {
                    // The "page" value comes from the params of the request that produced this
                    // result, not from current state.
                    if (isFirstPage(result.requestParamsEntity.paramsMap.get("page"))) {
                        currentPage = 1;
                        clearItems();
                    } else {
                        currentPage++;
                    }
                    reservationBean = (MyReservationBean) result;
                    buildList();
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), result.info);
                }
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return com.peltebex.halozhuge.R.layout.fragment_my_reservation_list;
    }

    @Override
    public void onRefresh() {
        requestList(true);
    }

    @Override
    public void setupAdapter(MultiTypeAdapter adapter) {
        // Tapping a reservation opens the bus reservation detail for the guest-car page type and
        // the car application detail for any other.
        adapter.register(MyReservationInfoItem.class, new ReservationAdapter().setListener(new Callback<MyReservationInfoItem>() {
            @Override
            public void onResult(MyReservationInfoItem data) {
                if ("guest_car_reserve".equals(pageType)) {
                    BusReservationDetailActivity.launch(getActivity(), data.id,data.title);
                } else {
                    CarApplyDetailActivity.start(getActivity(), data.id,data.title);
                }
            }
        }));
        adapter.register(ListBottomLineItem.class, new ListBottomLineBinder());
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    @Override
    public void loadData() {
        // The first load asks for page currentPage + 1 rather than a reset, with a loading view
        // shown until the response arrives.
        super.loadData();
        showLoadingView();
        requestList(false);
    }

    /**
     * Intentionally empty here because initView disables load-more, so the base class has no
     * reason to call it.
     */
    @Override
    public void loadMoreData() {

    }

    @Override
    @SuppressLint("SetTextI18n")
    public void initView() {
        super.initView();
        // Needed for onChangeEvent to receive ReservationRefreshEvent.
        setEventBusEnabled(true);
        refreshLayout.setEnableRefresh(true);
        // Paging is off because requestList asks for up to 999 rows at once.
        refreshLayout.setEnableLoadMore(false);
        dateLayout = (LinearLayout) rootView.findViewById(com.peltebex.halozhuge.R.id.ll_date);
        dateText = (TextView) rootView.findViewById(com.peltebex.halozhuge.R.id.tv_date);
        nameLayout = rootView.findViewById(com.peltebex.halozhuge.R.id.ll_name);
        nameText = (TextView) rootView.findViewById(com.peltebex.halozhuge.R.id.tv_name);
        statusLayout = rootView.findViewById(com.peltebex.halozhuge.R.id.ll_status);
        statusText = (TextView) rootView.findViewById(com.peltebex.halozhuge.R.id.tv_status);
        // getString may return null for a missing key, which leaves status null and sends it that
        // way.
        if (getArguments() != null) {
            status = getArguments().getString("status");
            pageType = getArguments().getString("page_type");
            dateArg = getArguments().getString("date");
            titleArg = getArguments().getString("title");
        }
        // Only the guest-car page filters by person, so other types hide the name row and use the
        // company-car URL.
        if(!"guest_car_reserve".equals(pageType)) {
            nameLayout.setVisibility(View.GONE);
            url = AppConfig.marketCompanyCarApplyUrl;
        }
        // Without a title, date stays null and the header text is left as laid out.
        if (!TextUtils.isEmpty(titleArg)) {
            date = dateArg;
            // For relative-day titles the yyyy-MM-dd argument is rewritten in front of the title:
            // the first dash becomes the year mark, the second the month mark, and the day mark is
            // appended.
            if (titleArg.contains("今天") || titleArg.contains("昨天") || titleArg.contains("明天")) {
                dateText.setText(dateArg.replaceFirst("-", "年").replaceFirst("-", "月") + "日  " + titleArg);
            } else {
                dateText.setText(titleArg);
            }
        }
        rootView.findViewById(com.peltebex.halozhuge.R.id.ll_root).setBackgroundColor(Color.parseColor("#F4F5F7"));
        // Must run after the views and arguments are set, since the picker reads calendar and its
        // reset button restores dateArg and titleArg.
        initDatePicker();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(ReservationRefreshEvent event) {
        // Any refresh event reloads from the first page with the current filters.
        if (event != null) {
            requestList(true);
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        dateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重新设置当前年月日
                pickerView.setDate(calendar);
                // The picker is reset to the last chosen day before showing, so spinning and
                // dismissing does not leave a stale position.
                TimePickerHelper.show(getContext(), pickerView, null);
            }
        });
        nameLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // userOptions is only filled by a buildList call that finds data, so this toast
                // covers opening the picker before any such call.
                if(CollectionUtils.isEmpty(userOptions)) {
                    ToastUtil.showToastWithoutContext("暂无数据～");
                    return;
                }
                PickerDialogs.showOptionPicker(getActivity(), com.peltebex.halozhuge.R.layout.pickerview_my_option, "用车需求人选择", userOptions, selectedUserIndex, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        // A null entry leaves the selection unchanged, but the list is still
                        // rebuilt from the cached bean.
                        if (userOptions.get(options1) != null) {
                            selectedUserIndex = options1;
                            nameText.setText(userOptions.get(options1).getName());
                            reserveUuid = userOptions.get(options1).getValue();
                        }
                        buildList();
                    }
                }, null);
            }
        });
    }

    @SuppressLint("SimpleDateFormat")
    public void initDatePicker() {
        // 因为系统Calendar的月份是从0-11的,所以如果是9月,则输入8即可
        Calendar startDate = Calendar.getInstance();
        // Months are zero-based, so 0 is January and 11 in the end date is December; the picker
        // allows days from the start of 2023 to the end of 2050.
        startDate.set(2023, 0, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2050, 11, 31);
        //时间选择器
        pickerView = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The picked day is stored as yyyy-MM-dd for the request, copied into calendar for
                // the next opening, and shown as year-month-day text before reloading.
                MyReservationListFragment.this.date = DateUtils2.formatDate(date, new SimpleDateFormat("yyyy-MM-dd"));
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
                calendar.setTime(date);
                dateText.setText(DateUtils2.formatDate(date, sdf));
                requestList(true);
            }
        })
                //年月日时分秒 的显示与否
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLayoutRes(com.peltebex.halozhuge.R.layout.pickerview_my_time, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        // The custom layout replaces the default buttons, so submit must call
                        // returnData itself for onTimeSelect to fire.
                        final View Submit = v.findViewById(com.peltebex.halozhuge.R.id.btnSubmit);
                        final View Cancel = v.findViewById(com.peltebex.halozhuge.R.id.btnCancel);
                        Submit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pickerView.returnData();
                                pickerView.dismiss();
                            }
                        });
                        Cancel.setOnClickListener(new View.OnClickListener() {
                            @SuppressLint("SetTextI18n")
                            @Override
                            public void onClick(View v) {
                                // The reset button restores the header and query date from the
                                // arguments when a date argument exists, then dismisses and
                                // reloads.
                                if (!TextUtils.isEmpty(dateArg)) {
                                    if (!TextUtils.isEmpty(titleArg) && (titleArg.contains("今天") || titleArg.contains("昨天") || titleArg.contains("明天"))) {
                                        dateText.setText(dateArg.replaceFirst("-", "年").replaceFirst("-", "月") + "日  " + titleArg);
                                    } else {
                                        dateText.setText(titleArg);
                                    }
                                    date = dateArg.replace("年", "-").replace("月", "-").replace("日", "-");
                                }
                                pickerView.dismiss();
                                requestList(true);
                            }
                        });
                    }
                })
                .isCyclic(true)
                .setDate(calendar)
                .setRangDate(startDate, endDate)
                .setContentTextSize(ScreenUtils.pxToSp(getActivity(), getResources().getDimension(com.peltebex.app.R.dimen.dp_18)))
                .setLabel(LocaleUtil.isChineseLocale() ? "年" : " ", LocaleUtil.isChineseLocale() ? "月" : " ", LocaleUtil.isChineseLocale() ? "日" : " ",
                        LocaleUtil.isChineseLocale() ? "时" : " ", LocaleUtil.isChineseLocale() ? "分" : " ", LocaleUtil.isChineseLocale() ? "秒" : " ")//年月日时分秒 的单位
                .isCenterLabel(false)
                .isDialog(true)
                .setDividerColor(ContextCompat.getColor(getActivity(), com.peltebex.app.R.color.eeeeee))
                .build();
        ((TextView) (pickerView.getDialogContainerLayout().findViewById(com.peltebex.halozhuge.R.id.btnCancel))).setText(com.peltebex.halozhuge.R.string.Reset);
        ((TextView) (pickerView.getDialogContainerLayout().findViewById(com.peltebex.halozhuge.R.id.btnSubmit))).setText(com.peltebex.halozhuge.R.string.OK);
    }

}
