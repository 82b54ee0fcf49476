/*
 * Shows a hotel banquet hall's menus and lets each menu's price be switched between its local
 * currency and yuan. The hotel header arrives as JSON in the launch intent, is parsed in
 * onAdapterReady and shown as the first row. requestVenueData fetches the menus, onNetworkError
 * routes the reply by tag, and showVenueData rebuilds it into grouped rows. A currency tap either
 * flips a cached is_CNY flag or, the first time, requests exchange rates, and applyExchangeRate
 * turns that reply into a rounded yuan amount. selectedItem, localSellingAmount and currencyCode
 * carry the tapped item from the tap to that reply.
 */
package com.peltebex.halozhuge.execute.abroad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.execute.abroad.bean.AbroadHotelBanquetVenueBean;
import com.peltebex.halozhuge.execute.abroad.bean.AbroadHotelBanquetVenueItem;
import com.peltebex.halozhuge.execute.abroad.bean.HotelBanquetVenueMenuTypeItem;
import com.peltebex.halozhuge.execute.abroad.bean.HotelDetailRoomItem;
import com.peltebex.halozhuge.execute.bean.ExchangeRateBean;
import com.peltebex.halozhuge.execute.bean.ExchangeRateItem;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.util.ResourceUtil;
import http.HttpRequest;
import app.util2.CollectionUtils;
import app.toast.ToastUtil;
import log.Logger;
import me.drakeet.multitype.MultiTypeAdapter;
import abroad.hotel.adapter.BanquetVenueMenuAdapter;
import abroad.hotel.adapter.BanquetVenueTopAdapter;
import abroad.hotel.adapter.MenuTypeAdapter;
import library.util.Callback;
import library.util.JsonUtils;
import listend.ListEndAdapter;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class HotelBanquetVenueDetailActivity extends HaloBaseRecyclerActivity {

    /**
     * Request tags; onNetworkError switches on these to tell replies apart, since the venue
     * request and the country request both use request code 2001.
     */
    public static final String REQUEST_DATA = "request_data";
    public static final String REQUEST_EXCHANGE_COUNTRY = "request_exchange_country";
    public static final String REQUEST_EXCHANGE_COUNTRY_POST = "request_exchange_country_post";

    public String title;
    public String subTitle;
    public String hallId;
    public String hotelId;
    public String content;
    public HotelDetailRoomItem hotelDetail;
    /**
     * Menus from the last successful venue reply; currency toggles search this list by id, so it
     * must match the rows on screen.
     */
    public List<AbroadHotelBanquetVenueItem> venueItems = new ArrayList<>();
    public TextView titleDataText;
    public TextView titlePlaceText;


    @Override
    public void setContentLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_abroad_hotel_banquet_venue_detail);
    }

    /**
     * Packs the labels, ids and the hotel header JSON into extras under the keys onAdapterReady
     * reads back, with the hotel JSON sent as "content". The slide animation is only applied when
     * the caller is an Activity.
     */
    public static void start(Context mContext, String title, String sub_title, String hotel_id, String hall_id, String hotelDetail) {
        Intent intent = new Intent(mContext, HotelBanquetVenueDetailActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("sub_title", sub_title);
        intent.putExtra("hotel_id", hotel_id);
        intent.putExtra("hall_id", hall_id);
        intent.putExtra("content", hotelDetail);
        mContext.startActivity(intent);
        if (mContext instanceof Activity) {
            ((Activity) mContext).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }


    @Override
    public void onLoadMore() {

    }

    /**
     * Pull-to-refresh fetches the whole menu list again; load-more is switched off in
     * onBeforeInitViews, so onLoadMore has nothing to do.
     */
    @Override
    public void onRefresh() {
        requestVenueData();
    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {

        if (getIntent() != null) {
            title = getIntent().getStringExtra("title");
            subTitle = getIntent().getStringExtra("sub_title");
            hallId = getIntent().getStringExtra("hall_id");
            hotelId = getIntent().getStringExtra("hotel_id");
            content = getIntent().getStringExtra("content");

        }
        // This parsed object is the header row appended first in loadData and showVenueData, and
        // its name fields are passed on when a menu is opened.
        hotelDetail = JsonUtils.fromJson(content, HotelDetailRoomItem.class);

        adapter.register(HotelDetailRoomItem.class, new BanquetVenueTopAdapter(new Callback() {
            @Override
            public void onResult(Object obj) {

            }
        }));

        adapter.register(HotelBanquetVenueMenuTypeItem.class, new MenuTypeAdapter(new Callback() {
            @Override
            public void onResult(Object obj) {

            }
        }));

        // Menu rows have two callbacks: a tap opens the menu detail screen with the item
        // serialised to JSON, and the menu listener toggles the currency shown for that row.
        adapter.register(AbroadHotelBanquetVenueItem.class, new BanquetVenueMenuAdapter(new Callback() {
            @Override
            public void onResult(Object obj) {
                //跳转详情
                AbroadHotelBanquetVenueItem abroadHotelBanquetVenueItem = (AbroadHotelBanquetVenueItem) obj;
                HotelBanquetMenuActivity.start(getActivityContext(), abroadHotelBanquetVenueItem.title, subTitle, hotelDetail.name, hotelDetail.english_name, JsonUtils.toJson(abroadHotelBanquetVenueItem));

            }
        }).setMenuListener(new Callback<AbroadHotelBanquetVenueItem>() {
            @Override
            public void onResult(AbroadHotelBanquetVenueItem venueItem) {
                //切换币种
                selectedItem = venueItem;
                // Three cases: a local price with no yuan value yet requests rates; a local price
                // with a cached yuan value just sets is_CNY to true; a yuan price sets it back to
                // false. Rows are matched by id and the flag is set on the venueItems entries.
                if (!venueItem.is_CNY) {
                    if (TextUtils.isEmpty(venueItem.CNY_amount)) {
                        //还没有换算过人民币，先请求汇率
                        currencyCode = venueItem.currency_code;
                        localSellingAmount = venueItem.local_selling_amount;
                        // The dialog stays up until the reply: the REQUEST_EXCHANGE_COUNTRY_POST
                        // branch of onNetworkError dismisses it whether or not iRet is "1".
                        showTransparentDialog();
                        requestExchangeRate();
                    } else {
                        for (int i= 0;i<venueItems.size();i++){
                            if (TextUtils.equals(selectedItem.id,venueItems.get(i).id)){
                                //因为在选择的时候已经赋值过了，所以只要改变一下is_CNY就行了
                                venueItems.get(i).is_CNY = true;
                            }
                        }
                        notifyAdapter();
                    }
                } else {
                    //已经转换过汇率，切换回当地币种
                    for (int i= 0;i<venueItems.size();i++){
                        if (TextUtils.equals(selectedItem.id,venueItems.get(i).id)){
                            //因为在选择的时候已经赋值过了，所以只要改变一下is_CNY就行了
                            venueItems.get(i).is_CNY = false;
                        }
                    }
                    notifyAdapter();

                }
            }
        }));
        //endItem
        adapter.register(ListEndItem.class, new ListEndAdapter());

    }

    @Override
    public void afterInitViews() {
        super.afterInitViews();
    }


    private void requestVenueData() {

        showTransparentDialog();
        // The URL path is built as hotelId/hall/hallId/menus, and the same two ids are also sent
        // as parameters.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart(hotelId)
                .addUrlPart("hall")
                .addUrlPart(hallId)
                .addUrlPart("menus")
                .add("hotel_id", hotelId)
                .add("hall_id", hallId)
                .build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setContext(this)
                .setRequestCode(2001)
                .setUrl(AppConfig.marketForeignHotelUrl)
                .setTag(REQUEST_DATA)
                .setResponseClass(AbroadHotelBanquetVenueBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }


    /**
     * The item whose currency toggle was tapped last. applyExchangeRate reads its currency_code
     * and writes its yuan amount, so a reply is applied to whatever item this holds when it
     * arrives.
     */
    public AbroadHotelBanquetVenueItem selectedItem;

    //汇率
    private void requestExchangeRate() {
        // Asks for rates from 100 CNY to every currency, not only the selected one.
        // applyExchangeRate picks the matching entry, which is why it divides that entry's amount
        // by 100.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("from", "CNY")
                .add("amount", "100");
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setContext(this)
                .setRequestCode(2002)
                .setUrl(AppConfig.marketTravelToolExchangeRateUrl)
                .setTag(REQUEST_EXCHANGE_COUNTRY_POST)
                .setResponseClass(ExchangeRateBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder);
    }


    public String localSellingAmount;//转换为人民币的基础值
    public String currencyCode;//币种代码

    @Override
    public void onRequestError(String tag, int requestCode, String message, BaseHaloBean baseHaloBean) {
        super.onRequestError(tag, requestCode, message, baseHaloBean);
    }

    @Override
    public void onNetworkError(String tag, int requestCode, String message, BaseHaloBean baseHaloBean) {
        super.onNetworkError(tag, requestCode, message, baseHaloBean);
        // In every branch, iRet "1" marks success; any other value shows the server's info text as
        // a toast.
        switch (tag) {
            case REQUEST_DATA:
                dismissTransparentDialog();
                showContent();
                if ("1".equals(baseHaloBean.iRet)) {
                    AbroadHotelBanquetVenueBean bean = (AbroadHotelBanquetVenueBean) baseHaloBean;
                    showVenueData(bean);

                } else {
                    // On failure the rows from loadData stay and the server message is shown.
                    startRefresh();
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                }
                break;
            case REQUEST_EXCHANGE_COUNTRY:
                showContent();
                if ("1".equals(baseHaloBean.iRet)) {
                    ExchangeRateBean bean = (ExchangeRateBean) baseHaloBean;
                    // Keeps the country list returned by requestExchangeCountries.
                    exchangeCountries = bean.data.country;
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                }
                break;
            case REQUEST_EXCHANGE_COUNTRY_POST:
                dismissTransparentDialog();
                showContent();
                if ("1".equals(baseHaloBean.iRet)) {
                    ExchangeRateBean exchangeRateBean = (ExchangeRateBean) baseHaloBean;
                    applyExchangeRate(exchangeRateBean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);

                }
                break;
            default:
                break;
        }
    }

    /**
     * Finds the rate whose to code equals the selected item's currency_code and converts
     * localSellingAmount to yuan as amount / (rate / 100), rounded half-up to a whole number. It
     * then raises the last digit so the result ends in 8: digits 0 to 8 add 8 minus the digit, and
     * 9 adds 9. Example: amount 1000 at rate 20 per 100 CNY gives 1000 / 0.2 = 5000, which ends in
     * 0 and becomes 5008; a raw 5009 becomes 5018. If several entries match, the last one wins.
     */
    private void applyExchangeRate(ExchangeRateBean bean) {
        // The dialog has already been dismissed, so returning leaves the item in its local
        // currency.
        if (bean == null || bean.data == null || CollectionUtils.isEmpty(bean.data.rate)) {
            return;
        }
        for (ExchangeRateItem item : bean.data.rate) {
            if (selectedItem.currency_code.equals(item.to)) {
                //转换后的人民币：temp_amout=local_selling_amount/(bean.data.rate.amount/100)
                BigDecimal bigDecimal = new BigDecimal(localSellingAmount).divide(new BigDecimal(item.amount).divide(new BigDecimal("100")), 0, BigDecimal.ROUND_HALF_UP);
                Logger.log("-result--" + bigDecimal.toString());
                //尾数处理
                int unitDigit = Integer.parseInt(String.valueOf(bigDecimal.toString().charAt(bigDecimal.toString().length() - 1)));//当前尾数
                BigDecimal tailNumber;
                if (unitDigit <= 8) {
                    tailNumber = bigDecimal.add(new BigDecimal(8 - unitDigit));
                } else {
                    tailNumber = bigDecimal.add(new BigDecimal(9));
                }
                selectedItem.CNY_amount = tailNumber.toString();
            }
        }
        // If no rate matched, CNY_amount stays empty and the rows are left as they were.
        if (TextUtils.isEmpty(selectedItem.CNY_amount)) {
            return;
        }

        // Copies the amount onto the venueItems entry with the same id and switches it to yuan, so
        // the next tap on that row takes the cached branch and sends no request.
        for (int i= 0;i<venueItems.size();i++){
            if (TextUtils.equals(selectedItem.id,venueItems.get(i).id)){
                venueItems.get(i).is_CNY = true;
                venueItems.get(i).CNY_amount = selectedItem.CNY_amount;
            }
        }
        notifyAdapter();
    }


    @SuppressLint({"NotifyDataSetChanged", "SetTextI18n"})
    public final void showVenueData(AbroadHotelBanquetVenueBean bean) {
        // A missing or empty list shows the empty state and returns without touching venueItems or
        // the adapter items.
        if (bean == null || bean.data == null || CollectionUtils.isEmpty(bean.data.list)) {
            stateLayout.showEmpty(R.drawable.detail_default_pic_search, R.string.no_data);
            return;
        }
        showContent();
        startRefresh();
        resetItems();
        venueItems.clear();
        venueItems.addAll(bean.data.list);
        //BanquetType
        List<AbroadHotelBanquetVenueItem> optionMenus = new ArrayList<>();
        List<AbroadHotelBanquetVenueItem> drinkMenus = new ArrayList<>();
        // Sorts menus by title: a title containing either marker string goes to drinkMenus, and
        // every other title goes to optionMenus.
        for (int i = 0; i < venueItems.size(); i++) {
            if (venueItems.get(i).title.contains("饮料") || venueItems.get(i).title.contains("酒")) {
                drinkMenus.add(venueItems.get(i));
            } else {
                optionMenus.add(venueItems.get(i));
            }
        }
        // Row order is the hotel header, then each non-empty group as a heading followed by its
        // menus, then the end item.
        appendItem(hotelDetail);
        if (!CollectionUtils.isEmpty(optionMenus)) {
            HotelBanquetVenueMenuTypeItem menuTypeItem = new HotelBanquetVenueMenuTypeItem();
            menuTypeItem.title = ResourceUtil.getStringValue(R.string.Optional_dining_menu);
            appendItem(menuTypeItem);
            appendItems(optionMenus);
        }
        if (!CollectionUtils.isEmpty(drinkMenus)) {
            HotelBanquetVenueMenuTypeItem menuTypeItem = new HotelBanquetVenueMenuTypeItem();
            menuTypeItem.title = "可选饮料菜单";
            appendItem(menuTypeItem);
            appendItems(drinkMenus);
        }
        ListEndItem listEndItem = new ListEndItem();
        setEndItemData(listEndItem);
        addEndItemAfterLayout(listEndItem);
        notifyAdapter();
    }

    @Override
    public void loadData() {
        super.loadData();
        // The request is asynchronous, so the content and a header-only list are shown at once;
        // showVenueData rebuilds the rows when the reply arrives.
        showLoading();
        requestVenueData();
        showContent();
        resetItems();
        appendItem(hotelDetail);
        notifyAdapter();
    }

    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
        titleDataText.setText(title);
        titlePlaceText.setText(subTitle);
        // Load-more is off because all menus arrive in one request.
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        titleDataText = findViewById(R.id.tv_title_data);
        titlePlaceText = findViewById(R.id.tv_title_place);
    }

    public List<ExchangeRateItem> exchangeCountries;//汇率

    /**
     * Fetches the exchange country list under REQUEST_EXCHANGE_COUNTRY; its reply is stored in
     * exchangeCountries.
     */
    private void requestExchangeCountries() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setContext(this)
                .setRequestCode(2001)
                .setUrl(AppConfig.marketTravelToolExchangeCountryUrl)
                .setTag(REQUEST_EXCHANGE_COUNTRY)
                .setResponseClass(ExchangeRateBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder);
    }

}
