/*
 * Shows a paged list of purchase records filtered by a search keyword, a record type passed in the
 * launching intent and an optional single day. Each keystroke, editor action, date pick or reset
 * calls loadPurchaseRecords, which sends a request tagged REQUEST_SEARCH. The reply comes back
 * through onNetworkError, which either restarts or extends the list depending on the page value
 * echoed in the reply, and appends an end marker once the server total is reached. The date picker
 * shares calendar, dateFilter and allDates with the top-bar button that opens it and with
 * updateFilterIcon, which swaps the button image.
 */
package com.peltebex.halozhuge.execute;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.execute.bean.SnackPurchaseRecordBean;
import com.peltebex.halozhuge.execute.bean.StoreHousePropListGoodsItem;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.view.HLPhotoViewActivity;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.TimePickerHelper;

import app.adapter2.SnackPurchaseRecordAdapter;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.toast.ToastUtil;
import app.util.LocaleUtil;
import app.util2.CollectionUtils;
import app.util2.DateUtils2;

import http.HttpRequest;

import screen.ScreenUtils;

import me.drakeet.multitype.MultiTypeAdapter;

import library.util.Callback;

import listend.ListEndAdapter;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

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
 * 购买记录
 */
public class SnackPurchaseRecordActivity extends HaloBaseRecyclerActivity {

    /**
     * Tag set on every list request and matched in onNetworkError to route the reply to the list
     * handling.
     */
    public static final String REQUEST_SEARCH_TAG = "REQUEST_SEARCH";
    /**
     * Last successful reply; showPurchaseRecords reads data.total from it, so it must be assigned
     * before that call.
     */
    public SnackPurchaseRecordBean purchaseRecordBean;
    public EditText searchEditText;
    /**
     * Raw value of the "type" extra, sent unchanged as the "type" request parameter; null if the
     * extra was not supplied.
     */
    public String recordType;
    /**
     * Search text sent as "keyword"; stays null until the user types or submits, and is re-read
     * from the field on each change.
     */
    public String keywordFilter;
    /**
     * Selected day in yyyy-MM-dd form for the request; when null or empty no "date" parameter is
     * sent.
     */
    public String dateFilter;
    /**
     * True while no day is chosen; updateFilterIcon uses it to pick between the two top-bar
     * images.
     */
    public boolean allDates = true;
    /**
     * Holds the last picked day; the picker is reset to it before each showing, so reopening
     * starts on the previous choice.
     */
    public java.util.Calendar calendar = Calendar.getInstance();
    public TimePickerView timePickerView;
    /**
     * Display form of the chosen day, using the Chinese year-month-day pattern in a Chinese locale
     * and yyyy-MM-dd otherwise; cleared to empty on reset.
     */
    public String selectedDateText;

    /**
     * Passes the record type as the "type" extra and plays the slide transition only when the
     * caller is an Activity.
     */
    public static void start(Context context, String type) {
        Intent starter = new Intent(context, SnackPurchaseRecordActivity.class);
        starter.putExtra("type", type);
        context.startActivity(starter);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search_hotel);
        // Read once at creation; every later request reuses this value.
        recordType = getIntent().getStringExtra("type");
    }

    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
        setCenterTitle("购买记录");
        // The picker is built here so that timePickerView exists before the top-bar button can
        // open it.
        initDatePicker();
        updateFilterIcon();
    }

    @Override
    public void bindViews() {
        super.bindViews();
        searchEditText = (EditText) findViewById(R.id.et_search);
        searchEditText.setHint("请输入姓名、花名或商品名");
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every character change starts a new first-page request with the current text, so
                // clearing the field reloads the unfiltered list.
                keywordFilter = searchEditText.getText().toString();
                loadPurchaseRecords(true);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Hides the keyboard before reloading; returning false leaves the action to the
                // system's default handling as well.
                InputMethodManager in = (InputMethodManager) getActivityContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                in.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                keywordFilter = searchEditText.getText().toString();
                loadPurchaseRecords(true);
                return false;
            }
        });
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        topBarRightImage.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Moves the picker back to the last confirmed day before it is shown.
                timePickerView.setDate(calendar);
                TimePickerHelper.show(v.getContext(), timePickerView, null);
            }
        });
    }

    @Override
    public void loadData() {
        super.loadData();
        // Shows the loading state for the first load; showContent in the reply handler replaces
        // it.
        showLoading();
        loadPurchaseRecords(true);
    }

    @Override
    public void onRefresh() {
        loadPurchaseRecords(true);
    }

    @Override
    public void onLoadMore() {
        loadPurchaseRecords(false);
    }

    /**
     * 加载购买记录数据
     */
    private void loadPurchaseRecords(boolean isRefresh) {
        // A refresh always asks for page "0", and load-more asks for page + 1. Because the
        // first-page reply sets page to 1 and each later reply increments it, the first load-more
        // sends "2", then "3", and so on.
        HLRequestParamsEntity args = new HLRequestParamsEntity()
                .add("page", isRefresh ? "0" : String.valueOf(page + 1))
                .add("per_page", "" + pageSize)
                .add("keyword", keywordFilter)
                .add("type", recordType)
                .build();
        // The date is added only when a day is selected, so a reset search covers all dates.
        if (!TextUtils.isEmpty(dateFilter)) {
            args.add("date", dateFilter);
        }

        // The reply is parsed into SnackPurchaseRecordBean and delivered to this activity as the
        // callback.
        HttpRequest.Builder builder = new HttpRequest.Builder()
                .setCallback(this)
                .setRequestMode(2001)
                .setUrl(AppConfig.marketSnackProductBuyRecordUrl)
                .setTag(REQUEST_SEARCH_TAG)
                .setResultClass(SnackPurchaseRecordBean.class)
                .setParams(args);

        ApiRequestHelper.sendRequest(getContext(), builder);
    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        // A tap on a record's cover opens the photo viewer with a one-image list starting at index
        // 0.
        adapter.register(StoreHousePropListGoodsItem.PropBean.class, new SnackPurchaseRecordAdapter()
                .setCoverClickListener(new Callback<StoreHousePropListGoodsItem.PropBean>() {
                    @Override
                    public void onResult(StoreHousePropListGoodsItem.PropBean bean) {
                        List<String> cover = new ArrayList<>();
                        cover.add(bean.cover);
                        HLPhotoViewActivity.startWithUrls(getActivityContext(), cover, 0, false);
                    }
                })
        );
        // Renders the end-of-list marker that showPurchaseRecords appends.
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    @Override
    public void onNetworkError(String tag, int errorType, String errorInfo, BaseHaloBean baseHaloBean) {
        super.onNetworkError(tag, errorType, errorInfo, baseHaloBean);
        switch (tag) {
            case REQUEST_SEARCH_TAG:
                showContent();
                if ("1".equals(baseHaloBean.iRet)) {
                    purchaseRecordBean = (SnackPurchaseRecordBean) baseHaloBean;
                    // The reset decision uses the page parameter carried back with the reply, so
                    // each reply is handled according to the request that produced it.
                    if (isFirstPage(baseHaloBean.requestParamsEntity.paramsMap.get("page"))) {
                        page = 1;
                        resetItems();
                        // An empty first page shows the empty state and returns before anything is
                        // appended, leaving the cleared list empty.
                        if (purchaseRecordBean == null || purchaseRecordBean.data == null || CollectionUtils.isEmpty(purchaseRecordBean.data.list)) {
                            stateLayout.showEmpty(
                                    R.string.no_null,
                                    R.drawable.ico_blank,
                                    R.string.no_data_boe
                            );
                            startRefresh();
                            return;
                        }
                    } else {
                        // A later page only advances the counter, and its items are appended after
                        // the existing ones.
                        page++;
                    }
                    showPurchaseRecords(purchaseRecordBean.data.list);
                } else {
                    // On failure the server's info text is shown as a toast and the empty layout
                    // replaces the list.
                    ToastUtil.showToastWithoutContext(baseHaloBean.info);
                    showEmptyLayout();
                }

                break;
        }
    }

    private void showPurchaseRecords(List<StoreHousePropListGoodsItem.PropBean> list) {
        appendItems(list);
        // Stops paging once the shown count reaches the server total. For example, with a total of
        // 25, a first page of 20 keeps load-more on, and the next page of 5 makes the count at
        // least 25, appends the end marker and finishes loading.
        if (getItemCount() >= purchaseRecordBean.data.total) {
            ListEndItem listEndItem = new ListEndItem();
            appendItem(listEndItem);
            finishLoadMoreImmediately();
        }
        startRefresh();
        notifyAdapter();
    }

    public void initDatePicker() {
        // Months are zero-based, so the picker's range runs from 1 January 2021 to 31 December
        // 2050.
        Calendar startDate = Calendar.getInstance();
        startDate.set(2021, 0, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2050, 11, 31);

        //时间选择器
        timePickerView = new TimePickerBuilder(getActivityContext(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Confirming a day stores it, builds the display and request strings, switches the
                // icon to the filtered state and reloads from the first page.
                calendar.setTime(date);
                SimpleDateFormat sdfCn = new SimpleDateFormat("yyyy年MM月dd日");
                if (!LocaleUtil.isChineseLocale()) {
                    sdfCn = new SimpleDateFormat("yyyy-MM-dd");
                }
                // The request format stays yyyy-MM-dd whatever the locale; only the display text
                // varies.
                SimpleDateFormat sdfRequest = new SimpleDateFormat("yyyy-MM-dd");

                selectedDateText = DateUtils2.formatDate(date, sdfCn);
                dateFilter = DateUtils2.formatDate(date, sdfRequest);
                allDates = false;
                updateFilterIcon();
                onRefresh();
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLayoutRes(R.layout.pickerview_my_time, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        Button btnSubmit = (Button) v.findViewById(R.id.btnSubmit);
                        Button btnCancel = (Button) v.findViewById(R.id.btnCancel);
                        btnSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData delivers the wheel selection to the
                                // OnTimeSelectListener above, which triggers the reload, and the
                                // dialog then closes.
                                timePickerView.returnData();
                                timePickerView.dismiss();
                            }
                        });
                        btnCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The cancel button works as a reset: it clears the date filter
                                // and its text, restores the unfiltered icon and reloads all
                                // dates.
                                allDates = true;
                                updateFilterIcon();
                                selectedDateText = "";
                                dateFilter = "";
                                onRefresh();
                                timePickerView.dismiss();
                            }
                        });
                    }

                }).isCyclic(true)
                .setDate(calendar)
                .setRangDate(startDate, endDate)
                .setContentTextSize(ScreenUtils.pxToSp(getActivityContext(), getResources().getDimension(R.dimen.dp_18)))
                .setLabel(LocaleUtil.isChineseLocale() ? "年" : " ", LocaleUtil.isChineseLocale() ? "月" : " ", LocaleUtil.isChineseLocale() ? "日" : " ", LocaleUtil.isChineseLocale() ? "时" : " ", LocaleUtil.isChineseLocale() ? "分" : " ", LocaleUtil.isChineseLocale() ? "秒" : " ")
                .isCenterLabel(false)
                .isDialog(true)
                .setDividerColor(ContextCompat.getColor(getActivityContext(), R.color.eeeeee))
                .build();


        /*设置时间选择器按钮文字*/
        TextView text_btnCancel = (TextView) timePickerView.getDialogContainerLayout().findViewById(R.id.btnCancel);
        // Relabels the cancel button to match its reset behavior, and gives the submit button the
        // OK label.
        text_btnCancel.setText(R.string.Reset);
        TextView text_btnSubmit = (TextView) timePickerView.getDialogContainerLayout().findViewById(R.id.btnSubmit);
        text_btnSubmit.setText(R.string.OK);
    }

    /**
     * 更新右上角图标
     */
    public final void updateFilterIcon() {
        // The first image marks the unfiltered state; the second marks an active date filter.
        if (allDates) {
            topBarRightImage.setImageResource(R.drawable.nav_btn_select_snack);
        } else {
            topBarRightImage.setImageResource(R.drawable.nav_btn_select_s_v2);
        }
    }

}
