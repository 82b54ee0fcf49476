/*
 * Runs a currency converter screen: once the views are bound it loads the list of currencies,
 * takes the first one as the base currency and shows the rest as a list. Changing the base in the
 * picker, confirming an amount on the keyboard or receiving a RefreshEvent sends the base code and
 * amount to the rate endpoint. Both network replies come back through onNetworkError, routed by
 * request tag. The shared state that keeps the header, picker and list in step is rateItems,
 * currencyList and fromCode, so the country request must have filled rateItems before any
 * conversion result can be matched.
 */
package com.peltebex.halozhuge.execute;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.execute.bean.ExchangeRateBean;
import com.peltebex.halozhuge.execute.bean.ExchangeRateItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;

import app.adapter2.ExchangeRateAdapter;
import ui.click.DebouncedClickListener;
import app.util2.CollectionUtils;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import event.RefreshEvent;
import app.image2.ImageLoader2;
import me.drakeet.multitype.MultiTypeAdapter;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import http.HttpRequest;
import app.util.ResourceUtil;
import app.toast.ToastUtil;
import ui.text.ThousandsTextWatcher;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ExchangeRateActivity extends HaloBaseRecyclerActivity {

    /**
     * Tag for the currency list request; onNetworkError switches on it to send the reply to
     * handleCountryResponse.
     */
    public static final String REQUEST_COUNTRY = "request_exchange_country";
    /**
     * Tag for the conversion request; its reply goes to handleRateResponse.
     */
    public static final String REQUEST_COUNTRY_POST = "request_exchange_country_post";
    public TextView nameView;
    public TextView codeView;
    public ImageView iconView;
    public EditText amountEdit;
    /**
     * Picker options built from rateItems in the same order, so a picker index also indexes
     * rateItems.
     */
    public List<CommonData> currencyList = new ArrayList<>();
    /**
     * Picker position last chosen, passed back as the initial selection; it starts at 0, which
     * matches the first currency being the default base.
     */
    public int selectedIndex;
    /**
     * Code of the base currency sent as "from"; it is set from the first country entry, then from
     * each picker choice.
     */
    public String fromCode;
    /**
     * Amount last sent, with thousands separators removed and "0" used when the field is blank.
     */
    public String amountText;
    /**
     * Currency items kept from the first non-empty country reply; rate replies update their
     * amounts in place rather than replacing them.
     */
    public List<ExchangeRateItem> rateItems;

    public static void start(Context context) {
        Intent intent = new Intent(context, ExchangeRateActivity.class);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);

    }

    @Override
    public boolean shouldAddStatusBarPlaceholder() {
        return false;
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_exchange_rate);
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void loadData() {
        // Loading starts with the currency list; a conversion is only requested later, by user
        // action or by an event.
        super.loadData();
        showLoading();
        requestCountries();
    }

    public View topView;

    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();

        setCenterTitle(ResourceUtil.getStringValue(R.string.Currency_converter));
        // Uses nameView and amountEdit, so bindViews must already have assigned them before this
        // runs.
        nameView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                PickerDialogs.showOptionPicker(getHostActivity(), R.layout.pickerview_my_option, "", currencyList,
                        selectedIndex, new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int option2,
                                          int options3, View v) {
                                /**
                                 * 记录选中
                                 * **/
                                selectedIndex = options1;
                                // The option value holds the currency code and the name is shown,
                                // as set up when currencyList was filled.
                                fromCode = currencyList.get(options1).getValue();
                                nameView.setText(currencyList.get(options1)
                                        .getName());
                                // The keyboard is hidden before requesting so the result list is
                                // not covered; the transparent dialog is dismissed in the
                                // conversion branch of onNetworkError.
                                InputMethodManager imm = (InputMethodManager) getHostActivity().getSystemService(INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(amountEdit.getWindowToken(), 0);
                                updateSelectedCurrency();
                                showTransparentDialog();
                                requestConversion();
                            }

                        }, null);

            }
        });

        amountEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Done, Go and Search all trigger a conversion; other actions return false so the
                // field keeps its default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String name = amountEdit.getText().toString().trim();

                    // A blank field is reported and consumed without sending a request, although
                    // requestConversion itself would send "0".
                    if (TextUtils.isEmpty(name)) {
                        ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Content_cannot_be_empty));
                        return true;
                    }
                    InputMethodManager imm = (InputMethodManager) getHostActivity().getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(amountEdit.getWindowToken(),
                            0);

                    requestConversion();
                    return true;
                }
                return false;
            }
        });

        // The watcher formats the field with separators, which is why requestConversion strips
        // commas before sending.
        amountEdit.addTextChangedListener(new ThousandsTextWatcher(amountEdit));


    }

    @Override
    public void bindViews() {
        super.bindViews();
        // Subscribes this screen to the event bus so onEvent receives RefreshEvent.
        setEventBusEnabled(true);
        // Pull-to-refresh and load-more are both turned off, so the empty onRefresh and onLoadMore
        // are never needed.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        iconView = (ImageView) findViewById(R.id.iv_cover);
        codeView = (TextView) findViewById(R.id.tv_title);
        nameView = (TextView) findViewById(R.id.tv_subtitle);
        amountEdit = (EditText) findViewById(R.id.edit_amount);
        topView = findViewById(R.id.view_top);
        // The top spacer takes the status bar height because shouldAddStatusBarPlaceholder returns
        // false and the layout draws under the bar.
        topView.getLayoutParams().height = ImmersionBar.getStatusBarHeight(this);
        ImmersionBar.with(this).statusBarDarkFont(false).init();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        adapter.register(ExchangeRateItem.class, new ExchangeRateAdapter());

    }

    @Override
    public void onNetworkError(String uri, int status, String msg, BaseHaloBean baseHaloBean) {
        super.onNetworkError(uri, status, msg, baseHaloBean);
        // Both requests' results arrive here. An iRet of "1" counts as success and the reply is
        // cast to ExchangeRateBean; any other value shows the server's info text.
        switch (uri) {
            case REQUEST_COUNTRY:
                showContent();
                if ("1".equals(baseHaloBean.iRet)) {
                    ExchangeRateBean bean = (ExchangeRateBean) baseHaloBean;
                    handleCountryResponse(bean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                }
                break;
            case REQUEST_COUNTRY_POST:
                // Only the conversion path dismisses the transparent dialog, since only picker
                // selection shows it.
                dismissTransparentDialog();
                showContent();
                if ("1".equals(baseHaloBean.iRet)) {
                    ExchangeRateBean bean = (ExchangeRateBean) baseHaloBean;
                    handleRateResponse(bean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                }
                break;
        }
    }

    /**
     * 请求币种
     */
    public final void requestCountries() {
        HLRequestParamsEntity params = new HLRequestParamsEntity();

        // The country list request sends no parameters; the response is parsed as
        // ExchangeRateBean.
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setRequestCode(2001)
                .setUrl(AppConfig.marketTravelToolExchangeCountryUrl)
                .setTag(REQUEST_COUNTRY)
                .setResponseClass(ExchangeRateBean.class)
                .setParams(params);
        ApiRequestHelper.sendRequest(getContext(), builder);
    }

    public final void handleCountryResponse(ExchangeRateBean bean) {
        showContent();
        if (bean != null && bean.data != null && !CollectionUtils.isEmpty(bean.data.country)) {
            // rateItems is filled only once, so later country replies keep the existing items and
            // their amounts.
            if (CollectionUtils.isEmpty(rateItems)) {
                rateItems = bean.data.country;
            }
            resetItems();
            currencyList.clear();
            for (int i = 0; i < rateItems.size(); i++) {
                ExchangeRateItem item = rateItems.get(i);
                // The first currency becomes the base and is left out of the list, but every
                // currency, including it, goes into the picker. With USD, EUR and JPY, fromCode
                // becomes USD, the list shows EUR and JPY, and the picker holds indexes 0 to 2.
                if (i != 0) {
                    appendItem(item);
                } else {
                    fromCode = item.code;
                }
                currencyList.add(new CommonData(i, item.name, item.code));
            }
            updateSelectedCurrency();
            startRefresh();
            notifyAdapter();
        } else {
            // No currencies means the screen shows the empty state and fromCode stays unset.
            stateLayout.showEmptyView(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
        }
    }

    public final void requestConversion() {
        // Commas from the watcher are removed first. For example, "1,234.5" is sent as "1234.5",
        // and an empty field is sent as "0".
        if(TextUtils.isEmpty(amountEdit.getText().toString().replace(",",""))){
            amountText = "0";
        }else{
            amountText =  amountEdit.getText().toString().replace(",","");
        }
        HLRequestParamsEntity params = new HLRequestParamsEntity()
                .add("from", fromCode)
                .add("amount", amountText);
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setRequestCode(2002)
                .setUrl(AppConfig.marketTravelToolExchangeRateUrl)
                .setTag(REQUEST_COUNTRY_POST)
                .setResponseClass(ExchangeRateBean.class)
                .setParams(params);
        ApiRequestHelper.sendRequest(getContext(), builder);
    }

    public final void handleRateResponse(ExchangeRateBean bean) {
        showContent();
        // An empty or missing rate list leaves the current rows unchanged.
        if (bean != null && bean.data != null && !CollectionUtils.isEmpty(bean.data.rate)) {
            resetItems();
            // Rows follow the order of the rate reply. Each entry is matched to stored items by
            // target code and its amount is copied in, so entries with no matching code are
            // skipped and duplicated codes appear more than once.
            for (ExchangeRateItem item : bean.data.rate) {

                for (ExchangeRateItem rateItem : rateItems) {
                    if(TextUtils.equals(item.to,rateItem.code)){
                        rateItem.amount  = item.amount;
                        appendItem(rateItem);
                    }
                }
            }

            startRefresh();
            notifyAdapter();
        }
    }


    public final void refreshItemsExceptBase() {
        // list every currency except the selected one
        resetItems();
        // Shows the stored items without re-requesting; amounts are whatever the last rate reply
        // wrote into them.
        for (ExchangeRateItem item : rateItems) {
            if (!TextUtils.equals(fromCode, item.code)) {
                appendItem(item);
            }
        }
        startRefresh();
        notifyAdapter();
    }

    public final void updateSelectedCurrency() {
        ExchangeRateItem item = null;
        // Scans all items, so if codes repeat the last match is shown.
        for (int i = 0; i < rateItems.size(); i++) {
            if (TextUtils.equals(fromCode, rateItems.get(i).code)) {
                item = rateItems.get(i);
            }
        }
        // When no item has fromCode, for example before the country list arrives, the header keeps
        // its previous content.
        if (item == null) {
            return;
        }
        codeView.setText(item.code);
        nameView.setText(item.name);
        // The same drawable serves as placeholder and error image when the icon URL is empty or
        // fails to load.
        ImageLoader2.withContext(getContext()).setUrl(item.icon).noTransform().setPlaceholderResId(R.drawable.img_licheng).setErrorResId(R.drawable.img_licheng).fitCenter().into(iconView);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent pay) {
        requestConversion();
    }
}
