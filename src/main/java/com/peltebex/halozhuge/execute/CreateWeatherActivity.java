/*
 * Lets the user pick a destination city and a date, then asks the server for a weather or sunset
 * image for that pair and opens it in a photo viewer. The page type passed at launch sets the
 * mode. "weather_predict" uses the weather endpoint and loads its cities from the server; any
 * other value uses the sunset endpoint with five built-in cities. The pickers write into shared
 * fields (calendar, cityValue, selectedCityIndex) and into the date and city TextViews, and submit
 * reads them back. Both network replies come back through onNetworkError, where they are routed by
 * request tag.
 */
package com.peltebex.halozhuge.execute;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.execute.bean.WeatherBean;
import com.peltebex.halozhuge.execute.bean.WeatherCityBean;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;
import com.peltebex.hlpickview.TimePickerHelper;

import ui.click.DebouncedClickListener;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import screen.ScreenUtils;
import http.HttpRequest;
import app.toast.ToastUtil;
import app.util2.CollectionUtils;
import app.util2.DateUtils2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

public class CreateWeatherActivity extends HaloBaseHttpAppActivity {

    /**
     * Tags given to the two request builders; onNetworkError switches on them to tell the
     * city-list reply from the weather reply.
     */
    public static final String REQUEST_WEATHER_CITY_TAG = "REQUEST_WEATHER_CITY";
    public static final String REQUEST_WEATHER_TAG = "REQUEST_WEATHER";
    private TimePickerView timePicker;
    private TextView dateView;
    private TextView cityView;
    private TextView resetView;
    private TextView submitView;
    /**
     * Feeds the city option picker: each CommonData's name is shown in cityView and its value is
     * sent as the "city" parameter.
     */
    private List<CommonData> cityList = new ArrayList<>();//城市列表
    /**
     * Handed back to the option picker so it reopens on the last choice; it starts at 0, the first
     * city.
     */
    private int selectedCityIndex;//选中城市索引
    /**
     * Holds the last chosen date. It starts as the current moment and is pushed into the picker
     * each time the picker opens.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * Null until a city is picked, and cleared to "" by reset or after a successful image request.
     */
    private String cityValue;
    private String dateValue;
    private String pageType;
    /**
     * Weather endpoint by default; bindViews switches it to the sunset endpoint for any page type
     * other than "weather_predict".
     */
    private String requestUrl = AppConfig.marketTravelToolWeatherUrl;
    private String title;

    private boolean dateUnselected = true;

    /**
     * Page type and title travel as intent extras that bindViews reads back; the start goes
     * through the navigator's login-checked path.
     */
    public static void launch(Context mContext, String pageType, String title) {
        Intent itn = new Intent(mContext, CreateWeatherActivity.class);
        itn.putExtra("page_type", pageType);
        itn.putExtra("title", title);
        ActivityNavigator.startLoginCheckedActivity(mContext, itn, true);
    }

    @Override
    public void setLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_create_weather);
    }

    /**
     * 初始化时间选择器
     */
    public void setupTimePicker() {
        // Calendar months are zero-based, so the range runs from January 1 of the current year
        // (month 0, day 1) to December 31, 2050 (month 11).
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        startDate.set(startDate.get(Calendar.YEAR), 0, 1);
        endDate.set(2050, 11, 31);
        // Builds a dialog picker that shows only year, month and day wheels and starts on the
        // shared calendar. A pick updates calendar, dateValue and the date text together.
        timePicker = new TimePickerBuilder(getActivityContext(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                calendar.setTime(date);
                dateValue = DateUtils2.formatDate(date, DateUtils2.dateFormat);
                dateView.setText(dateValue);
                dateUnselected = false;
            }
        }).setType(new boolean[]{true, true, true, false, false, false})
                .setLayoutRes(R.layout.pickerview_my_time, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final Button btnSubmit = (Button) v.findViewById(R.id.btnSubmit);
                        Button btnCancel = (Button) v.findViewById(R.id.btnCancel);
                        btnSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData pushes the wheels' current selection into
                                // onTimeSelect, and only then is the dialog closed.
                                timePicker.returnData();
                                timePicker.dismiss();
                            }
                        });
                        // The cancel button is relabelled "重置" after build, and it clears the
                        // chosen date instead of only closing the dialog.
                        btnCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dateUnselected = true;
                                dateValue = "";
                                dateView.setText("");
                                timePicker.dismiss();
                            }
                        });
                    }
                })
                .isCyclic(true)
                .setDate(calendar)
                .setRangDate(startDate, endDate)
                .setContentTextSize(ScreenUtils.pxToSp(getActivityContext(), this.getResources().getDimension(R.dimen.dp_18)))
                .setLabel("", "", "", "", "", "")
                .isCenterLabel(false)
                .isDialog(true)
                .setDividerColor(ContextCompat.getColor(getActivityContext(), R.color.eeeeee))
                .build();
        ((TextView) timePicker.getDialogContainerLayout().findViewById(R.id.btnCancel)).setText("重置");
        ((TextView) timePicker.getDialogContainerLayout().findViewById(R.id.btnSubmit)).setText("确定");
    }

    @Override
    public void bindViews() {
        super.bindViews();
        // Both extras must be read before the title is set and before the mode check below.
        pageType = getIntent().getStringExtra("page_type");
        title = getIntent().getStringExtra("title");
        dateView = (TextView) findViewById(R.id.tv_date);
        cityView = (TextView) findViewById(R.id.tv_city);
        resetView = (TextView) findViewById(R.id.tv_reset);
        submitView = (TextView) findViewById(R.id.tv_submit);
        setCenterTitle(title);
        // The list starts empty; the mode check then either fills it with fixed cities or leaves
        // it for requestCityList to fill.
        cityList.clear();

        if (! "weather_predict".equals(pageType)) {
            requestUrl = AppConfig.marketTravelToolSunsetUrl;
            cityList.add(new CommonData(0L, "三亚", "三亚"));
            cityList.add(new CommonData(1L, "大理", "大理"));
            cityList.add(new CommonData(2L, "丽江", "丽江"));
            cityList.add(new CommonData(3L, "伊犁", "伊犁"));
            cityList.add(new CommonData(4L, "巴厘岛", "巴厘岛"));
        }
        // Runs last, after dateView is bound, because the picker's callbacks write into dateView.
        setupTimePicker();
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        dateView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Re-syncs the wheels to the last confirmed date, so a dismissed scroll is not
                // kept.
                timePicker.setDate(calendar);
                TimePickerHelper.show(v.getContext(), timePicker, null);
            }
        });

        cityView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                PickerDialogs.showOptionPicker(getActivityContext(), R.layout.pickerview_my_option, "", cityList,
                        selectedCityIndex, new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int option1, int option2, int options3, View v) {
                                // option1 is the picked row. City, value, label and saved index
                                // all change together from that one row.
                                if (cityList.get(option1) != null) {
                                    selectedCityIndex = option1;
                                    cityValue = cityList.get(option1)
                                            .getValue();
                                    cityView.setText(cityList.get(option1)
                                            .getName());
                                }
                            }
                        }, null);
            }
        });

        resetView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                dateView.setText("");
                cityView.setText("");
                dateValue = "";
                cityValue = "";
            }
        });

        submitView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {

                // Checks the visible text, not cityValue or dateValue. City is checked before
                // date, so only the first missing field gets a toast.
                if (TextUtils.isEmpty(cityView.getText()
                        .toString())) {
                    ToastUtil.showToastWithoutContext("请选择目的地～");
                    return;
                }

                if (TextUtils.isEmpty(dateView.getText()
                        .toString())) {
                    ToastUtil.showToastWithoutContext("请选择婚期～");
                    return;
                }
                requestWeather();
            }
        });
    }

    @Override
    public void loadData() {
        super.loadData();
        // A weather request fires here only when a city value is already held.
        if (!TextUtils.isEmpty(cityValue)) {
            requestWeather();
        }
        // Only weather mode fetches its cities; sunset mode already has its five from bindViews.
        if ("weather_predict".equals(pageType)) {
            requestCityList();
        }
    }

    /**
     * Sends the date as shown in dateView (formatted with DateUtils2.dateFormat) with cityValue.
     * The transparent dialog opened here is dismissed in the REQUEST_WEATHER_TAG branch of
     * onNetworkError.
     */
    private void requestWeather() {
        showTransparentDialog();
        HLRequestParamsEntity params = new HLRequestParamsEntity().add("date", dateView.getText()
                        .toString())
                .add("city", cityValue)
                .build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2().listener(this)
                .method(2002)
                .url(requestUrl)
                .tag(REQUEST_WEATHER_TAG)
                .beanClass(WeatherBean.class)
                .params(params);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    /**
     * Sends no parameters. showLoading here pairs with showContent in the REQUEST_WEATHER_CITY_TAG
     * branch.
     */
    public final void requestCityList() {
        showLoading();
        HLRequestParamsEntity params = new HLRequestParamsEntity().build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2().listener(this)
                .method(2001)
                .url(AppConfig.marketTravelToolWeatherCityUrl)
                .tag(REQUEST_WEATHER_CITY_TAG)
                .beanClass(WeatherCityBean.class)
                .params(params);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    @Override
    public void onNetworkError(String url, int what, String e, BaseHaloBean o) {
        super.onNetworkError(url, what, e, o);
        // Each branch treats iRet "1" as success and otherwise toasts the server's info text.
        switch (url) {
            case REQUEST_WEATHER_CITY_TAG:
                showContent();

                // Rebuilds the list with ids 0 to n-1, so two returned cities get ids 0 and 1. An
                // empty or missing data list leaves the picker with no cities.
                if ("1".equals(o.iRet)) {
                    WeatherCityBean bean = (WeatherCityBean) o;
                    cityList.clear();
                    if (! CollectionUtils.isEmpty(bean.data)) {
                        for (int i = 0; i < bean.data.size(); i++) {
                            cityList.add(new CommonData(i, bean.data.get(i).name,
                                    bean.data.get(i).city));
                        }
                    }
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), o.info);
                }

                break;
            case REQUEST_WEATHER_TAG:
                dismissTransparentDialog();
                if ("1".equals(o.iRet)) {
                    WeatherBean bean = (WeatherBean) o;
                    // Only a non-null data object opens the viewer; its single url becomes a
                    // one-image list.
                    if (bean.data != null) {
                        List<String> phoLists = new ArrayList<>();
                        phoLists.add(bean.data.url);
                        WeatherPhotoViewActivity.launch(this, phoLists, "目的地" + title);
                        // Clearing the city and date text and cityValue forces fresh picks before
                        // the next submit; dateValue and selectedCityIndex keep their old values.
                        cityView.setText("");
                        dateView.setText("");
                        cityValue = "";
                    }
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), o.info);
                }
                break;
        }
    }

}
