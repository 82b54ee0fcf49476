/*
 * Runs the order-confirmation screen for the cart items passed in by either start method. Choosing
 * a customer arrives as one of two EventBus events and enables the settlement button. Choosing
 * payment, online or offline trial and, for online, a remote manager fills the fields that
 * submitOrder sends. Both network replies come back through onNetworkError and are told apart by
 * their request tag. The manager list is fetched in loadData. A successful order posts
 * OrderCreatedEvent, opens CollectionActivity with the payment QR data and closes this screen.
 */
package com.peltebex.halozhuge.shopping.clothes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.haloui.view.HLLinearLayoutManager;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.detail.bean.SearchCustomerItem;
import com.peltebex.halozhuge.execute.bean.DriverBean;
import com.peltebex.halozhuge.shopping.clothes.bean.ConfirmOrderBean;
import com.peltebex.halozhuge.shopping.clothes.bean.ShoppingCartItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;

import app.util2.CollectionUtils;
import app.toast.ToastUtil;
import app.bean.CustomerHolder;
import app.bean.SelectedNameEvent;
import event.OrderCreatedEvent;
import app.clothes.adapter.ConfirmOrderAdapter;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import screen.ScreenUtils;
import http.HttpRequest;
import me.drakeet.multitype.MultiTypeAdapter;
import bus.EventBusHelper;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import ui.click.DebouncedClickListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The String fields are the order form state. Views and click handlers write them, and submitOrder
 * reads them all at once.
 */
public class ConfirmOrderActivity extends HaloBaseRecyclerActivity {

    public TextView topTitleText;
    public FrameLayout topBarLayout;
    public View titleBarView;
    public TextView titleText;
    public ImageView backIcon;
    public LinearLayout bottomLayout;
    public TextView totalPriceText;
    public TextView settlementButton;
    public LinearLayout titleBarLayout;
    public TextView totalNumText;
    public LinearLayout orderInfoLayout;
    public TextView groomText;
    public TextView brideText;
    public TextView orderDateText;
    public TextView hotelText;

    public RecyclerView goodsRecyclerView;
    public MultiTypeAdapter goodsAdapter;
    public Items goodsItems;
    public List<ShoppingCartItem> cartItems = new ArrayList<>();

    public ImageView alipayIcon;
    public ImageView wechatIcon;
    public FrameLayout alipayLayout;
    public FrameLayout wechatLayout;
    public TextView descText;
    public TextView descEmptyText;

    public FrameLayout offlineLayout;
    public TextView offlineText;
    public ImageView offlineIcon;
    public FrameLayout onlineLayout;
    public TextView onlineText;
    public ImageView onlineIcon;

    public LinearLayout onlineManagerLayout;
    public FrameLayout onlineManagerContainer;
    public TextView onlineManagerText;

    /**
     * Set only by a CustomerHolder event and cleared by a SelectedNameEvent, so an order carries
     * either a chance id or the manually entered customer fields, not both.
     */
    public String chanceId;
    public String cartIds;
    /**
     * Holds "wechat" or "alipay" once an option is tapped. It stays null until then, which blocks
     * submission.
     */
    public String paymentMethod;
    public String customerName;
    public String weddingDate;
    public String remark;
    public String takeDressDate;
    public String returnDressDate;
    public String phone;
    public String totalPrice;
    public String priceDesc;
    public String packageId;
    public String cityCode;
    public String city;

    public static final String REQUEST_DATA_KEY = "request_data"; // 支付宝和微信请求
    public static final String REQUEST_DATA_MANAGER_KEY = "request_data_manager"; // 远程管家列表请求

    /**
     * Picker entries built from the manager reply. selectedManagerIndex points into this list and
     * starts at 0.
     */
    public List<CommonData> managerList = new ArrayList<>(); // 远程管家
    /**
     * 选中的id 远程管家
     */
    public String plannerManagerUuid;
    /**
     * 选中的index 远程管家
     */
    public int selectedManagerIndex;
    /**
     * 是否远程试纱
     */
    public String isRemote;


    @Override
    public boolean shouldAddStatusBarPlaceholder() {
        return false;
    }

    @Override
    public void bindViews() {
        super.bindViews();

        if (statusBar != null) {
            statusBar.statusBarDarkFont(false).init();
        }

        setEventBusEnabled(true);

        topBarLayout = findViewById(R.id.fl_top);
        titleBarView = findViewById(R.id.view_top_title);
        titleText = findViewById(R.id.tv_title);
        backIcon = findViewById(R.id.iv_back_top);

        bottomLayout = findViewById(R.id.ll_bottom);
        totalPriceText = findViewById(R.id.tv_total_price);
        settlementButton = findViewById(R.id.tv_settlement);

        titleBarLayout = findViewById(R.id.ll_top_title);
        topTitleText = findViewById(R.id.tv_top_title);
        totalNumText = findViewById(R.id.tv_total_num);

        orderInfoLayout = findViewById(R.id.ll_order_info);
        groomText = findViewById(R.id.tv_groom);
        brideText = findViewById(R.id.tv_bride);
        orderDateText = findViewById(R.id.tv_order_date);
        hotelText = findViewById(R.id.tv_order_hotel);
        goodsRecyclerView = findViewById(R.id.rv_goods);
        alipayIcon = findViewById(R.id.iv_alipay);
        wechatIcon = findViewById(R.id.iv_wechat);
        alipayLayout = findViewById(R.id.alipay_layout);
        wechatLayout = findViewById(R.id.wechatpay_layout);
        descText = findViewById(R.id.tv_desc);
        descEmptyText = findViewById(R.id.tv_desc_empty);

        offlineLayout = findViewById(R.id.fl_offline);
        offlineText = findViewById(R.id.tv_offline);
        offlineIcon = findViewById(R.id.iv_offline);
        onlineLayout = findViewById(R.id.fl_online);
        onlineText = findViewById(R.id.tv_online);
        onlineIcon = findViewById(R.id.iv_online);

        onlineManagerLayout = findViewById(R.id.ll_online_manager);
        onlineManagerContainer = findViewById(R.id.fl_online_manager);
        onlineManagerText = findViewById(R.id.tv_online_manager);

        // Stays disabled until one of the two customer events arrives, because an order needs a
        // customer first.
        settlementButton.setEnabled(false); // 默认不可点击
        // Makes the title bar tall enough to cover the status bar plus a 44dp bar, since
        // shouldAddStatusBarPlaceholder returns false and the layout draws under the status bar.
        titleBarView.getLayoutParams().height = (int) (ScreenUtils.getStatusBarHeight(getActivity()) + getResources().getDimension(R.dimen.dp_44));

        if (getIntent() != null) {
            // An unchecked cast of the "data" extra. getTotalNum and goodsItems.addAll need it to
            // be non-null.
            cartItems = (List<ShoppingCartItem>) getIntent().getSerializableExtra("data");
            cartIds = getIntent().getStringExtra("ids");
            totalPrice = getIntent().getStringExtra("totalPrice");
            totalNumText.setText("共" + getTotalNum() + "件");
            totalPriceText.setText(totalPrice);

            // priceDesc comes from the "price_desc" extra read in initData. Only the
            // eight-argument start sets it, so a missing extra hides both description views.
            if (TextUtils.isEmpty(priceDesc)) {
                descText.setVisibility(View.GONE);
                descEmptyText.setVisibility(View.GONE);
            } else {
                descText.setVisibility(View.VISIBLE);
                descEmptyText.setVisibility(View.VISIBLE);
                descText.setText(priceDesc);
            }

            // 初始化 RecyclerView
            goodsAdapter = new MultiTypeAdapter();
            goodsItems = new Items();
            goodsItems.addAll(cartItems);
            goodsAdapter.register(ShoppingCartItem.class, new ConfirmOrderAdapter());
            goodsAdapter.setItems(goodsItems);
            goodsRecyclerView.setLayoutManager(new HLLinearLayoutManager(getContext()));
            goodsRecyclerView.setAdapter(goodsAdapter);
        }
    }

    /**
     * Sums each item's num string. For example, items with num "2" and "3" give 5, which is shown
     * as "共5件". A non-numeric num makes Integer.parseInt throw NumberFormatException.
     */
    public final int getTotalNum() {
        int totalNum = 0;
        for (ShoppingCartItem item : cartItems) {
            totalNum += Integer.parseInt(item.num);
        }
        return totalNum;
    }

    /**
     * 获取远程管家列表
     */
    public final void requestPlannerManagers() {
        HLRequestParamsEntity params = new HLRequestParamsEntity()
                .add("role", "plannerAll");// 策划 的 plannerAll
        params.build();
        // Method code 2001 and tag REQUEST_DATA_MANAGER_KEY route the DriverBean reply to the
        // manager branch of onNetworkError.
        HttpRequest.RequestBuilder2 apiRequestBuilder = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setMethod(2001)
                .setUrl(AppConfig.marketDepartmentUsersV2Url)
                .setTag(REQUEST_DATA_MANAGER_KEY)
                .setBeanClass(DriverBean.class)
                .setParams(params);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), apiRequestBuilder);
    }

    @Override
    public void loadData() {
        super.loadData();
        // Loaded up front so the manager picker has entries before the user picks online trial.
        requestPlannerManagers();
    }

    @Override
    public void setListeners() {
        super.setListeners();

        // 返回
        backIcon.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                finish();
            }
        });

        // 选择新娘的Title
        titleBarLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                OrderSearchCustomerActivity.startDresserSearch(getContext(), "1", "1");
            }
        });

        // 立即支付
        settlementButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Checks run in a fixed order: payment method, then trial type, then a manager
                // only when the trial is remote ("1"). The first missing choice shows a toast and
                // stops.
                if (TextUtils.isEmpty(paymentMethod)) {
                    ToastUtil.showToastWithoutContext("请选择支付方式...");
                    return;
                }

                if (TextUtils.isEmpty(isRemote)) {
                    ToastUtil.showToastWithoutContext("请选择试纱类型...");
                    return;
                }

                if ("1".equals(isRemote) && TextUtils.isEmpty(plannerManagerUuid)) {
                    ToastUtil.showToastWithoutContext("请选择远程管家...");
                    return;
                }

                submitOrder();
                // Disabled right after sending so a second tap cannot submit twice. Only a failed
                // payment reply turns it back on.
                settlementButton.setEnabled(false);
            }
        });

        // 微信
        wechatLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                wechatIcon.setSelected(true);
                alipayIcon.setSelected(false);
                paymentMethod = "wechat";
            }
        });

        // 支付宝
        alipayLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                wechatIcon.setSelected(false);
                alipayIcon.setSelected(true);
                paymentMethod = "alipay";
            }
        });

        // 线下试纱
        offlineLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                offlineIcon.setSelected(true);
                onlineIcon.setSelected(false);
                isRemote = "0";
                onlineManagerLayout.setVisibility(View.GONE);
                // Clearing the manager here keeps a choice made under online trial from lingering
                // after a switch to offline.
                plannerManagerUuid = "";
                onlineManagerText.setText("");
            }
        });

        // 线上试纱
        onlineLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                onlineIcon.setSelected(true);
                offlineIcon.setSelected(false);
                isRemote = "1";
                // Shows the manager row but keeps any earlier manager choice, so switching back to
                // online does not reset it.
                onlineManagerLayout.setVisibility(View.VISIBLE);
            }
        });

        // 远程管家
        onlineManagerContainer.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                // With no managers loaded, the tap does nothing and no picker opens.
                if (!CollectionUtils.isEmpty(managerList)) {
                    // Preselects the last chosen index. The listener stores that index together
                    // with the entry's value and name, so reopening the picker shows the current
                    // choice.
                    PickerDialogs.showOptionPicker(getActivity(), R.layout.pickerview_my_option, "", managerList, selectedManagerIndex,
                            new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int options2, int options3, View v) {
                            if (managerList.get(options1) != null) {
                                selectedManagerIndex = options1;
                                plannerManagerUuid = managerList.get(options1).getValue();
                                onlineManagerText.setText(managerList.get(options1).getName());
                            }
                        }
                    }, null);
                }
            }
        });
    }

    /**
     * Sends the full form in one request. Empty customer fields are still sent, since the two
     * customer events blank whichever set is not in use.
     */
    private void submitOrder() {
        HLRequestParamsEntity params = new HLRequestParamsEntity()
                .add("chance_id", chanceId)
                .add("cart_ids", cartIds)
                .add("payment", paymentMethod)
                .add("customer_name", customerName)
                .add("city_code", cityCode)
                .add("city", city)
                .add("is_remote", isRemote)
                .add("wedding_date", weddingDate)
                .add("take_dress_date", takeDressDate)
                .add("return_dress_date", returnDressDate)
                .add("remark", remark)
                .add("phone", phone);

        // The manager id is added only for remote trial, so a stale uuid never goes out with an
        // offline order.
        if ("1".equals(isRemote)) {
            params.add("planner_manager_uuid", plannerManagerUuid);// 远程管家id
        }

        // package_id is sent only when the "package_id" extra was present, which only the
        // eight-argument start supplies.
        if (!TextUtils.isEmpty(packageId)) {
            params.add("package_id", packageId);
        }
        params.build();
        HttpRequest.RequestBuilder2 apiRequestBuilder = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setMethod(2002)
                .setUrl(AppConfig.marketProductPayV2Url)
                .setTag(REQUEST_DATA_KEY)
                .setBeanClass(ConfirmOrderBean.class)
                .setParams(params);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), apiRequestBuilder);
    }

    @Override
    public void onNetworkError(String wt, int requestCode, String message, BaseHaloBean baseBean) {
        super.onNetworkError(wt, requestCode, message, baseBean);
        // Success and failure replies for both requests land here, separated by the tag set on
        // each builder. iRet "1" marks success.
        switch (wt) {
            case REQUEST_DATA_KEY:
                // 支付
                showContent();
                // Success with null data does nothing further. The button stays disabled and the
                // screen stays open.
                if ("1".equals(baseBean.iRet)) {
                    ConfirmOrderBean bean = (ConfirmOrderBean) baseBean;
                    if (bean.data != null) {
                        EventBusHelper.getDefault().post(new OrderCreatedEvent());
                        // Passes the QR url and payment number from the reply, plus the chosen
                        // payment method and city, to the collection screen. finish then removes
                        // this screen so it cannot be paid twice.
                        CollectionActivity.start(getContext(), bean.data.pay_qr_url, bean.data.pay_no, paymentMethod, cityCode, city);
                        finish();
                    }
                } else {
                    // Turns the button back on so the user can retry after seeing the server's
                    // info message.
                    settlementButton.setEnabled(true); //可以点击
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseBean.info);
                    showEmptyLayout();
                }
                break;


            case REQUEST_DATA_MANAGER_KEY:
                // 远程管家
                if ("1".equals(baseBean.iRet)) {
                    DriverBean bean = (DriverBean) baseBean;
                    if (!CollectionUtils.isEmpty(bean.data.list)) {
                        // Appends to managerList without clearing it first. Each entry gets its
                        // list position as id, with the user's name and uuid.
                        for (int i = 0; i < bean.data.list.size(); i++) {
                            CommonData commonData = new CommonData(i, bean.data.list.get(i).name, bean.data.list.get(i).uuid);
                            managerList.add(commonData);
                        }
                    }
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseBean.info);
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(CustomerHolder holder) {
        // A chosen customer from search. It turns the button on and shows the order's couple, date
        // and hotel.
        if (holder != null && holder.customer != null) {
            settlementButton.setEnabled(true); // 可以点击
            settlementButton.setBackgroundResource(R.drawable.btn_37b1fc_1b7bf8_bg_c6);

            SearchCustomerItem bean = holder.customer;
            topTitleText.setText(bean.chance_id);
            chanceId = bean.chance_id;

            orderInfoLayout.setVisibility(View.VISIBLE);
            groomText.setText("新郎信息：" + bean.groom_name + "-" + bean.groom_phone);
            brideText.setText("新娘信息：" + bean.bride_name + "-" + bean.bride_phone);
            // Changes a "X年Y月Z日" string to "X-Y-Z" by swapping 年 and 月 for dashes and dropping 日.
            // A null date would throw here.
            String date = bean.date;
            date = date.replace("年", "-");
            date = date.replace("月", "-");
            date = date.replace("日", "");
            orderDateText.setText("订单婚期：" + date);
            hotelText.setText("订单酒店：" + bean.hotel_name);

            // Blanks the manual-entry fields so a customer typed in earlier is not sent along with
            // this chance id.
            phone = "";
            customerName = "";
            weddingDate = "";
            remark = "";
            takeDressDate = "";
            returnDressDate = "";
        }
    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_confirm_order);
        // These extras are read here, and bindViews and submitOrder read them later. The
        // six-argument start leaves price_desc and package_id null.
        priceDesc = getIntent().getStringExtra("price_desc");
        packageId = getIntent().getStringExtra("package_id");
        cityCode = getIntent().getStringExtra("city_code");
        city = getIntent().getStringExtra("city");
    }

    /**
     * 传入订单的cart id
     */
    public static void start(Context context, List<ShoppingCartItem> data, String cartIds, String totalPrice, String cityCode, String city) {
        // Six-argument variant without package or price description. Both fields stay null, so the
        // description views are hidden and package_id is not sent.
        Intent intent = new Intent(context, ConfirmOrderActivity.class);
        intent.putExtra("data", (Serializable) data);
        intent.putExtra("ids", cartIds);
        intent.putExtra("totalPrice", totalPrice);
        intent.putExtra("city_code", cityCode);
        intent.putExtra("city", city);
        context.startActivity(intent);
        // A slide transition is applied only when started from an Activity, because
        // overridePendingTransition exists only on Activity.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }

    /**
     * 传入订单的cart id
     */
    public static void start(Context context, List<ShoppingCartItem> data, String cartIds, String totalPrice, String priceDesc, String packageId, String cityCode, String city) {
        // Same as the shorter start, plus package_id and price_desc, which control the description
        // text and the optional package_id request field.
        Intent intent = new Intent(context, ConfirmOrderActivity.class);
        intent.putExtra("data", (Serializable) data);
        intent.putExtra("ids", cartIds);
        intent.putExtra("totalPrice", totalPrice);
        intent.putExtra("package_id", packageId);
        intent.putExtra("price_desc", priceDesc);
        intent.putExtra("city_code", cityCode);
        intent.putExtra("city", city);
        context.startActivity(intent);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(SelectedNameEvent event) {
        if (event != null) {
            // Manual customer entry. It clears chanceId and hides the order info block so only
            // these typed fields describe the customer.
            chanceId = "";
            orderInfoLayout.setVisibility(View.GONE);
            settlementButton.setEnabled(true); // 可以点击
            settlementButton.setBackgroundResource(R.drawable.btn_37b1fc_1b7bf8_bg_c6);

            customerName = event.customerName;
            weddingDate = event.weddingDate;
            remark = event.remark;
            takeDressDate = event.takeDressDate;
            returnDressDate = event.returnDressDate;
            phone = event.phone;
            // Title shows name and phone joined by a dash, such as "name-phone". Null fields would
            // print as "null".
            topTitleText.setText(customerName + "-" + phone);
        }
    }
}
