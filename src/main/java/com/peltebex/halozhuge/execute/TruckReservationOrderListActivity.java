/*
 * Lists orders matching a typed keyword so the user can pick one for a truck reservation, then
 * hands the pick back as a posted CustomerHolder and closes. bindViews reads the "is_guest" extra
 * into guestFlag. That flag then decides the search hint, the request URL and extra parameter, and
 * what tapping a row does. Searching, refreshing, loading more and clearing all go through
 * loadOrders, and its reply comes back in onNetworkError under REQUEST_DATA_KEY. There the page
 * counter is reset or advanced before showOrders appends rows or shows the empty state.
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
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.clothes.adapter.SearchCustomerAdapter;
import bus.EventBusHelper;
import app.callback.DialogFieldListener;
import ui.click.DebouncedClickListener;
import com.gyf.immersionbar.ImmersionBar;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.detail.bean.SearchCustomerBean;
import com.peltebex.halozhuge.detail.bean.SearchCustomerItem;
import com.peltebex.halozhuge.execute.dialog.TruckReservationOrderTypeDialog;
import com.peltebex.halozhuge.shopping.clothes.InputOnlineCustomerActivity;
import com.peltebex.hldialog.HLBaseCustomDialog;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.bean.CustomerHolder;
import http.HttpRequest;
import me.drakeet.multitype.MultiTypeAdapter;
import app.util.ResourceUtil;
import app.toast.ToastUtil;
import app.util2.CollectionUtils;
import app.util2.DateUtils2;

public class TruckReservationOrderListActivity extends HaloBaseRecyclerActivity{

    public ImageView backButton;
    public EditText searchInput;
    public ImageView clearButton;
    public View statusBarView;
    public TextView onlineCustomerView;

    /**
     * "1" selects guest mode. Any other value selects order mode, including null when the screen
     * was opened through start without the extra.
     */
    public String guestFlag;

    public static final String REQUEST_DATA_KEY = "request_data";
    /**
     * Sent as both chance_id and keyword. afterTextChanged keeps it equal to the trimmed input, so
     * it holds the current text even before search is pressed.
     */
    public String keyword = "";

    /**
     * Only responses tagged REQUEST_DATA_KEY are handled here; other tags get only the superclass
     * handling. The page value the request sent is read back from its params to decide whether
     * this reply starts a new list or extends the old one.
     */
    @Override
    public void onNetworkError(String type, int status, String strResult, BaseHaloBean result) {
        super.onNetworkError(type, status, strResult, result);
        switch (type) {
            case REQUEST_DATA_KEY:
                dismissTransparentDialog();
                showContent();
                // iRet "1" means success. Otherwise the server's info text is shown and the
                // current rows stay as they are.
                if ("1".equals(result.iRet)) {
                    String page = result.requestParamsEntity.paramsMap.get("page");
                    // A refresh sends page "0". When isFirstPage treats the echoed page as the
                    // first, the counter becomes 1 and old rows are dropped so the reply replaces
                    // them. Otherwise the counter moves up by one, matching the getPage() + 1 that
                    // loadOrders sent.
                    if (isFirstPage(page)) {
                        setPage(1);
                        resetItems();
                    } else {
                        setPage(getPage() + 1);
                    }
                    showOrders((SearchCustomerBean) result);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), result.info);
                }
                break;
            default:
                break;
        }
    }


    /**
     * The layout has its own status-bar spacer, sized in bindViews, so no extra placeholder is
     * requested.
     */
    @Override
    public boolean shouldAddStatusBarPlaceholder() {
        return false;
    }

    /**
     * Asks for page getPage() + 1 with the current keyword.
     */
    @Override
    public void onLoadMore() {
        loadOrders(false);
    }

    /**
     * The first load also uses the next-page path rather than page "0". With keyword still "", the
     * query is unfiltered.
     */
    @Override
    public void loadData() {
        super.loadData();
        showLoading();
        loadOrders(false);
    }

    /**
     * The right-hand "Reset" title gets its click handler in initListeners.
     */
    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
        setTopBarRightTitle(ResourceUtil.getStringValue(R.string.Reset));
        topBarRightTitle.setTextColor(ContextCompat.getColor(this, R.color.a939CA8));
    }


    @Override
    public void bindViews() {
        super.bindViews();
        backButton = (ImageView) findViewById(R.id.iv_back);
        searchInput = (EditText) findViewById(R.id.edit_search);
        clearButton = (ImageView) findViewById(R.id.iv_search_close);
        statusBarView = findViewById(R.id.view_status_bar);
        onlineCustomerView = (TextView) findViewById(R.id.tv_online_customer);
        // The spacer takes the device status-bar height so the search bar sits below the system
        // bar.
        ViewGroup.LayoutParams layoutParams = statusBarView.getLayoutParams();
        layoutParams.height = ImmersionBar.getStatusBarHeight(this);
        if (getIntent() != null) {
            this.guestFlag = getIntent().getStringExtra("is_guest");
        }

        searchInput.requestFocus();
        // Guest mode hints a wedding-date window from 3 days ago to 7 days ahead; order mode hints
        // from today to 4 days ahead. The start shows the helper's full string. The end keeps only
        // the second and third "-"-separated parts, i.e. month and day of a year-month-day string.
        if ("1".equals(guestFlag)) {
            String date = DateUtils2.getDateDaysOffsetCalendar(7);
            String[] splitStr = date.split("-");
            String endDate = splitStr[1] + "-" + splitStr[2];
            searchInput.setHint("输入机会ID(婚期:" + DateUtils2.getDateDaysOffsetCalendar(-3) + " ~ " + endDate + ")");
        } else {
            String date = DateUtils2.getDateDaysOffsetCalendar(4);
            String[] splitStr = date.split("-");
            String endDate = splitStr[1] + "-" + splitStr[2];
            searchInput.setHint("输入机会ID(婚期:" + DateUtils2.getDateDaysOffsetCalendar(0) + " ~ " + endDate + ")");
        }

        // An empty trimmed query consumes the search action and does nothing. A non-empty one
        // hides the keyboard, shows the blocking dialog and reloads from page "0". Returning false
        // for other actions leaves them to default handling.
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String text = searchInput.getText().toString().trim();
                    if (TextUtils.isEmpty(text)) {
                        return true;
                    }
                    InputMethodManager imm = (InputMethodManager) getActivityContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                    keyword = text;
                    showTransparentDialog();
                    loadOrders(true);
                    return true;
                }
                return false;
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Runs on every edit, toggling the clear button and copying the trimmed text into
            // keyword. A later load-more or refresh therefore uses what is typed even if search
            // was never pressed.
            @Override
            public void afterTextChanged(Editable s) {
                if (searchInput.length() == 0) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
                keyword = searchInput.getText().toString().trim();
            }
        });
    }

    /**
     * Pull-to-refresh restarts from page "0" with the current keyword.
     */
    @Override
    public void onRefresh() {
       loadOrders(true);
    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        // Row clicks depend on guestFlag. Guest mode posts the tapped row at once. Order mode
        // first asks for a type in TruckReservationOrderTypeDialog.
        adapter.register(SearchCustomerItem.class,
                new SearchCustomerAdapter("1", "0")
                        .setItemClickListener(new SearchCustomerAdapter.CustomerClickListener() {
                            @Override
                            public void onCustomerClick(final SearchCustomerItem item) {
                                if ("1".equals(guestFlag)) {
                                    CustomerHolder holder = new CustomerHolder(item);
                                    EventBusHelper.getInstance().post(holder);
                                    finish();
                                } else {
                                    TruckReservationOrderTypeDialog.show(getContext(),item).setListener(new DialogFieldListener() {
                                        @Override
                                        public void onDialogSubmit(HLBaseCustomDialog dialog, String type, String line_type) {
                                            // Teardown can only be booked once the ceremony has started
                                            if ("撤场".equals(line_type) && !TextUtils.isEmpty(item.start_time) && System.currentTimeMillis() < DateUtils2.parseTimestamp(item.start_time)) {
                                                ToastUtil.showToastWithoutContext("必须婚礼仪式时间开始后，才能提交货车预约");
                                                return;
                                            }
                                            // The chosen line_type is written onto the item itself
                                            // before posting, so the receiver gets it together
                                            // with the customer data.
                                            item.line_type = line_type;
                                            CustomerHolder holder = new CustomerHolder(item);
                                            EventBusHelper.getInstance().post(holder);
                                            finish();
                                        }
                                    });
                                }
                            }
                        }));
    }

    /**
     * A non-empty list is appended to the rows. An empty or missing list on page 1 shows the empty
     * state, plus a hint to check the ID when a keyword was typed. On later pages an empty reply
     * leaves the existing rows. getPage() here already reflects the update made in onNetworkError.
     */
    private void showOrders(SearchCustomerBean bean) {
        if (bean != null && bean.data != null && !CollectionUtils.isEmpty(bean.data.list)) {
            appendItems(bean.data.list);
            startRefresh();
            notifyAdapter();
        } else {
            if (getPage() == 1) {
                if(!TextUtils.isEmpty(keyword)) {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), "请检查订单id是否正确～");
                }
                stateLayout.showEmpty(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
            }
            startRefresh();
        }
    }

    @Override
    public void initListeners() {
        super.initListeners();
        backButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                finish();
            }
        });

        // Clearing the text fires the watcher, which hides the button again and empties keyword.
        // The reload below is then an unfiltered refresh from page "0".
        clearButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                clearButton.setVisibility(View.GONE);
                searchInput.setText("");
                InputMethodManager imm = (InputMethodManager) getActivityContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                keyword=searchInput.getText().toString().trim();
                loadOrders(true);
            }
        });

        onlineCustomerView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                InputOnlineCustomerActivity.start(getActivityContext());
            }
        });

        // Posts a holder with a null customer, then closes. VoiceReminderActivity's CustomerHolder
        // subscriber skips such a holder.
        setTopBarRightClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                CustomerHolder customerHolder = new CustomerHolder(null);
                EventBusHelper.getInstance().post(customerHolder);
                finish();
            }
        });
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search_customer);
    }


    /**
     * The same keyword goes to both chance_id and keyword. A refresh sends page "0"; otherwise the
     * next page is sent, e.g. after page 2 has loaded, load-more sends "3". Guest mode adds
     * page_path and uses the alternate search URL. Order mode appends the "order" URL part to the
     * van-reserve URL. Either way the reply is parsed as SearchCustomerBean under
     * REQUEST_DATA_KEY.
     */
    private void loadOrders(boolean isRefresh) {
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("chance_id",keyword)
                .add("keyword", keyword)
                .add("page", isRefresh ? "0" : String.valueOf(getPage() + 1))
                .add("per_page", String.valueOf(pageSize))
                .build();
        if ("1".equals(guestFlag)) {
            entity.add("page_path", "guest_car_reserve");
        } else {
            entity.addUrlPart("order");
        }
        HttpRequest.RequestBuilder2 requestBuilder = new HttpRequest.RequestBuilder2()
                .listener(this)
                .requestType(2001)
                .url("1".equals(guestFlag) ? AppConfig.marketTravelOrderSearchAltUrl : AppConfig.marketVanReserveUrl)
                .tag(REQUEST_DATA_KEY)
                .responseClass(SearchCustomerBean.class)
                .params(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), requestBuilder);
    }

    /**
     * Opens without the "is_guest" extra, so guestFlag stays null and order mode applies. The
     * slide animation is only set when context is an Activity, since overridePendingTransition
     * belongs to Activity.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, TruckReservationOrderListActivity.class);
        context.startActivity(starter);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_top);
        }
    }

    /**
     * Passing "1" as isGuest selects guest mode; any other value behaves like start.
     */
    public static void startForGuest(Context context, String isGuest) {
        Intent starter = new Intent(context, TruckReservationOrderListActivity.class);
        starter.putExtra("is_guest", isGuest);
        context.startActivity(starter);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_top);
        }
    }
}
