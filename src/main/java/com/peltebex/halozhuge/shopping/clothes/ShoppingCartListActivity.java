/*
 * Shows the shopping cart for one city in a recycler list and lets the user select items, change
 * an item's rent price, delete items, or open order confirmation with the selected items. The
 * list, price-edit and delete requests all go to the same cart URL with different method codes.
 * Their responses return through onNetworkError, keyed by request tag, and a successful edit or
 * delete reloads the list. The selection state (mSelectCartList, currentOrderIds and totalPrice)
 * is rebuilt from each item's is_selected flag by updateSelection or toggleSelectAllItems, and the
 * bottom button acts on it. currentState switches that button between checkout and delete.
 */
package com.peltebex.halozhuge.shopping.clothes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.callback.TextActionListener;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.detail.dialog.DetailDialogFactory;
import com.peltebex.halozhuge.detail.dialog.ShoppingCartPriceEditDialog;
import com.peltebex.halozhuge.shopping.clothes.bean.ShoppingCartBean;
import com.peltebex.halozhuge.shopping.clothes.bean.ShoppingCartItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.util2.CollectionUtils;

import event.OrderCreatedEvent;
import event.CartChangedEvent;

import app.toast.ToastUtil;
import app.config4.AppConfig;
import app.clothes.adapter.ShoppingCartAdapter;
import ui.click.DebouncedClickListener;
import com.afollestad.materialdialogs.MaterialDialog;
import bus.EventBusHelper;
import http.HttpRequest;
import screen.ScreenUtils;
import me.drakeet.multitype.MultiTypeAdapter;
import app.config4.ApiRequestHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShoppingCartListActivity extends HaloBaseRecyclerActivity {
    public FrameLayout flTop;
    public View viewTopTitle;
    public TextView tvTitle;
    public ImageView ivBackTop;
    public LinearLayout llBottom;
    public ImageView ivAllSelect;
    public TextView tvAllSelect;
    public TextView tvTotalPrice;
    public TextView tvSettlement;

    /**
     * Items from the last successful list response. It is null until one arrives, which is why
     * both selection methods return early on null or empty.
     */
    public List<ShoppingCartItem> mCartList;
    /**
     * Items whose is_selected is true, in list order. It is handed to ConfirmOrderActivity on
     * checkout.
     */
    public List<ShoppingCartItem> mSelectCartList = new ArrayList<>();
    //当前选中的订单id
    public String currentOrderIds = "";
    /**
     * Sum of the selected items' total_price values. For example, values of 12.50 and 7.5 add to
     * 20.00, because BigDecimal addition keeps the larger scale.
     */
    public BigDecimal totalPrice = new BigDecimal(0);
    public String currentState = "-1";//编辑状态;1:编辑中 -1:非编辑状态
    public String city_code;
    public String city;
    /**
     * Holds the price dialog of the item being edited so requestEditPrice can dismiss it. Each
     * onEdit replaces it.
     */
    public ShoppingCartPriceEditDialog mEditDialog;
    //购物车列表请求
    public static final String TRANS_ID_CART_DATA = "REQUEST_CART_DATA";
    //编辑价格请求
    public static final String TRANS_ID_CART_UPDATE = "REQUEST_CART_DATA_EDIT";
    //删除请求
    public static final String TRANS_ID_CART_DELETE = "REQUEST_CART_DATA_DELETE";
    //是否加载后台数据了
    public boolean isLoadData = false;

    /**
     * The two extras are read back in bindViews. The slide animation is applied only when the
     * context is an Activity, since overridePendingTransition belongs to Activity.
     */
    public static void start(Context context, String city_code, String city) {
        Intent intent = new Intent(context, ShoppingCartListActivity.class);
        intent.putExtra("city_code", city_code);
        intent.putExtra("city", city);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }

    @Override
    public boolean shouldAddStatusBarPlaceholder() {
        return false;
    }

    @Override
    public void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_shopping_cart_list);
    }

    @Override
    public void onLoadMore() {
    }

    /**
     * Setting isLoadData here stops onResume from sending a second list request while this one is
     * pending.
     */
    @Override
    public void loadData() {
        super.loadData();
        isLoadData = true;
        showLoading();
        requestCartData();
    }

    @Override
    public void bindViews() {
        super.bindViews();
        setEventBusEnabled(true);
        // Pull-to-refresh and load-more are both off; the list request sends no paging parameters,
        // so the whole cart arrives at once.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        flTop = (FrameLayout) findViewById(R.id.fl_top);
        viewTopTitle = findViewById(R.id.view_top_title);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivBackTop = (ImageView) findViewById(R.id.iv_back_top);
        llBottom = (LinearLayout) findViewById(R.id.ll_bottom);
        ivAllSelect = (ImageView) findViewById(R.id.iv_all_select);
        tvAllSelect = (TextView) findViewById(R.id.tv_all_select);
        tvTotalPrice = (TextView) findViewById(R.id.tv_total_price);
        tvSettlement = (TextView) findViewById(R.id.tv_settlement);
        // The title view is sized to the status bar height plus 44dp, since
        // shouldAddStatusBarPlaceholder returns false.
        viewTopTitle.getLayoutParams().height = (int) (ScreenUtils.getStatusBarHeight(getActivity()) + getResources().getDimension(R.dimen.dp_44));
        city_code = getIntent().getStringExtra("city_code");
        city = getIntent().getStringExtra("city");
        topBarRightTitle.setText("编辑");
        topBarRightTitle.setOnClickListener(new DebouncedClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onDebouncedClick(View v) {
                // The mode is read from the button's own text, so the text and currentState must
                // always be flipped together as below. In edit mode the bottom button shows the
                // delete label with the selected count, for example "删除(2)" for two items. Leaving
                // edit mode restores the checkout label.
                if ("编辑".equals(topBarRightTitle.getText())) {
                    currentState = "1";
                    topBarRightTitle.setText("完成");
                    tvSettlement.setText("删除(" + mSelectCartList.size() + ")");
                } else {
                    currentState = "-1";
                    topBarRightTitle.setText("编辑");
                    tvSettlement.setText("一键结算");
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        adapter.register(ShoppingCartItem.class, new ShoppingCartAdapter()
                .setListener(new ShoppingCartAdapter.CartItemListener() {
                    @Override
                    public void onItemClick(ShoppingCartItem item) {
                        // Opens the product detail screen by product_id, not by the cart entry id.
                        ClothesDetailActivity.start(getContext(), item.product_id);
                    }

                    @Override
                    public void onDelete(ShoppingCartItem item) {
                        // A single-item delete sends currentOrderIds set to that one id, then
                        // updateSelection rebuilds the joined selection straight away.
                        currentOrderIds = item.id;
                        requestDeleteItems();
                        updateSelection();
                    }

                    @Override
                    public void onEdit(ShoppingCartItem item) {
                        // The dialog opens with the product name and current rent_price. The text
                        // it returns is sent as the new price for this cart entry's id.
                        mEditDialog = DetailDialogFactory.createShoppingCartPriceEditDialog(getActivity(), item.product_name, item.rent_price, item, new TextActionListener() {
                            @Override
                            public void onAction(String text) {
                                requestEditPrice(item.id, text);
                            }
                        });
                        mEditDialog.showDialog();
                    }

                    @Override
                    public void onSelectChanged(ShoppingCartItem item) {
                        // Recomputes the whole selection from every item's flag instead of
                        // adjusting the previous totals.
                        updateSelection();
                    }
                }));
    }

    @Override
    public void initListener() {
        super.initListener();
        ivBackTop.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                finish();
            }
        });
        // The label and the icon both toggle select-all, so tapping either has the same effect.
        tvAllSelect.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                toggleSelectAllItems();
            }
        });
        ivAllSelect.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                toggleSelectAllItems();
            }
        });

        tvSettlement.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // In checkout mode the selected items, joined ids, total as a string and city go
                // to ConfirmOrderActivity. In edit mode a confirmation dialog comes first.
                if ("-1".equals(currentState)) {//非编辑状态点击一键结算//编辑状态下点击删除
                    ConfirmOrderActivity.start(getContext(), mSelectCartList, currentOrderIds, totalPrice.toString(), city_code, city);
                } else {
                    new MaterialDialog(ShoppingCartListActivity.this, MaterialDialog.getDEFAULT_BEHAVIOR())
                            .title(null, "确认删除？")
                            .positiveButton(null, "确定", dialog -> {
                                // Deletes whatever ids currentOrderIds holds at the moment the
                                // user confirms.
                                requestDeleteItems();
                                return null;
                            })
                            .negativeButton(null, "取消", dialog -> {
                                dialog.dismiss();
                                return null;
                            })
                            .show();
                }
            }
        });
    }

    /**
     * All three requests report here and are told apart by their tag; iRet "1" marks success. For
     * the list request, the loading view and transparent dialog are cleared whatever the result.
     * isLoadData is reset, so a later onResume fetches again.
     */
    @Override
    public void onNetworkError(String event, int status, String msg, BaseHaloBean baseIDBean) {
        super.onNetworkError(event, status, msg, baseIDBean);
        switch (event) {
            case TRANS_ID_CART_DATA:
                showContent();
                isLoadData = false;
                dismissTransparentDialog();
                if ("1".equals(baseIDBean.iRet)) {
                    showCartData((ShoppingCartBean) baseIDBean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseIDBean.info);
                }
                break;
            case TRANS_ID_CART_UPDATE:
            case TRANS_ID_CART_DELETE:
                if ("1".equals(baseIDBean.iRet)) {
                    // Posts CartChangedEvent for other subscribers before reloading. The
                    // transparent dialog stays up until the list response clears it.
                    EventBusHelper.getDefault().post(new CartChangedEvent());
                    requestCartData();
                } else {
                    dismissTransparentDialog();
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseIDBean.info);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 请求购物车列表
     */
    private void requestCartData() {
        // The list request carries only city_code, with method 2001 and the list tag.
        HLRequestParamsEntity entity = new HLRequestParamsEntity();
        entity.add("city_code", city_code);
        entity.build();
        final HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .listener(this)
                .method(2001)
                .url(AppConfig.marketProductCartUrl)
                .tag(TRANS_ID_CART_DATA)
                .responseClass(ShoppingCartBean.class)
                .params(entity);
        ApiRequestHelper.sendRequest(getContext(), builder);
    }

    /**
     * 删除购物车中的内容
     */
    private void requestDeleteItems() {
        // This dialog is cleared by the list response after a success, or by the failure branch in
        // onNetworkError.
        showTransparentDialog();
        HLRequestParamsEntity entity = new HLRequestParamsEntity();
        // ids is a comma-joined string, such as "3,5" after two items are selected.
        entity.add("ids", currentOrderIds);
        entity.build();
        final HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .listener(this)
                .method(2005)
                .url(AppConfig.marketProductCartUrl)
                .tag(TRANS_ID_CART_DELETE)
                .responseClass(ShoppingCartBean.class)
                .params(entity);
        ApiRequestHelper.sendRequest(getContext(), builder);
    }

    /**
     * 编辑价格
     */
    private void requestEditPrice(String id, String price) {
        // mEditDialog is always set by this point, because this method is only reached from that
        // dialog's callback.
        mEditDialog.dismissDialog();//隐藏编辑框
        showTransparentDialog();
        HLRequestParamsEntity entity = new HLRequestParamsEntity();
        // The cart entry id goes into the URL path, while price and city go in as parameters. The
        // reply is read as a BaseHaloBean because only iRet and info are used.
        entity.addUrlPart(id);
        entity.add("rent_price", price);
        entity.add("city_code", city_code);
        entity.build();
        final HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .listener(this)
                .method(2004)
                .url(AppConfig.marketProductCartUrl)
                .tag(TRANS_ID_CART_UPDATE)
                .responseClass(BaseHaloBean.class)
                .params(entity);
        ApiRequestHelper.sendRequest(getContext(), builder);
    }

    /**
     * 全选和取消全选
     */
    @SuppressLint("SetTextI18n")
    private void toggleSelectAllItems() {
        // With no cart there is nothing to select, so the icon state is left unchanged.
        if (CollectionUtils.isEmpty(mCartList)) return;
        // The icon's selected state is the record of whether everything is selected. It is flipped
        // first, and the branch below follows its new value.
        ivAllSelect.setSelected(!ivAllSelect.isSelected());
        totalPrice = new BigDecimal(0);
        currentOrderIds = "";
        if (ivAllSelect.isSelected()) {
            int size = mCartList.size();
            for (int i = 0; i < size; i++) {
                ShoppingCartItem cartItem = mCartList.get(i);
                cartItem.is_selected = true;
                // Ids are joined with commas and no trailing comma, so ids 7, 8 and 9 become
                // "7,8,9".
                if (i != size - 1) {
                    currentOrderIds += mCartList.get(i).id + ",";
                } else {
                    currentOrderIds += mCartList.get(i).id;
                }
                // Each item's total_price is added to the running total in the same pass that sets
                // its flag.
                BigDecimal itemPrice = new BigDecimal(cartItem.total_price);
                totalPrice = totalPrice.add(itemPrice);
            }
            tvSettlement.setEnabled(true);
            tvSettlement.setBackgroundResource(R.drawable.btn_37b1fc_1b7bf8_bg_c6);
            // The selection is refilled with every cart item, in list order.
            mSelectCartList.clear();
            mSelectCartList.addAll(mCartList);
        } else {
            for (ShoppingCartItem cartItem : mCartList) {
                cartItem.is_selected = false;
            }
            notifyAdapter();
            currentOrderIds = "";
            totalPrice = new BigDecimal(0);
            tvSettlement.setEnabled(false);
            tvSettlement.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c6);
            mSelectCartList.clear();
        }
        // The label depends on currentState; in delete mode it shows the count just computed.
        if ("1".equals(currentState)) {
            tvSettlement.setText("删除(" + mSelectCartList.size() + ")");
        } else {
            tvSettlement.setText("一键结算");
        }
        tvTotalPrice.setText(totalPrice.toString());
        notifyAdapter();
    }


    @SuppressLint("SetTextI18n")
    private void updateSelection() {
        // Every derived value is reset before the pass, so repeated calls give the same result for
        // the same flags.
        if (CollectionUtils.isEmpty(mCartList)) return;
        mSelectCartList.clear();
        currentOrderIds = "";
        totalPrice = new BigDecimal(0);
        boolean isAllSelect = true, isSelect = false;
        int size = mCartList.size();
        for (int i = 0; i < size; i++) {
            ShoppingCartItem item = mCartList.get(i);
            // isAllSelect turns false at the first unselected item and stays false. Flags [true,
            // false, true] give isAllSelect false and isSelect true.
            if (isAllSelect) {//只要有一个没选中 全选就取消
                isAllSelect = item.is_selected;
            }
            if (item.is_selected) {
                isSelect = true;
                mSelectCartList.add(item);
                BigDecimal itemPrice = new BigDecimal(item.total_price);
                totalPrice = totalPrice.add(itemPrice);
            }
        }
        // Ids are joined in list order; with nothing selected, currentOrderIds stays as the empty
        // string set above.
        int selectedSize = mSelectCartList.size();
        for (int i = 0; i < selectedSize; i++) {
            if (i != selectedSize - 1) {
                currentOrderIds += mSelectCartList.get(i).id + ",";
            } else {
                currentOrderIds += mSelectCartList.get(i).id;
            }
        }
        // The bottom button is enabled only when at least one item is selected, in either mode.
        if (isSelect) {
            tvSettlement.setEnabled(true);
            tvSettlement.setBackgroundResource(R.drawable.btn_37b1fc_1b7bf8_bg_c6);
        } else {
            tvSettlement.setEnabled(false);
            tvSettlement.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c6);
        }
        if ("1".equals(currentState)) {
            tvSettlement.setText("删除(" + mSelectCartList.size() + ")");
        } else {
            tvSettlement.setText("一键结算");
        }
        tvTotalPrice.setText(totalPrice.toString());
        notifyAdapter();
        // The select-all icon is set last so it matches the flags just scanned.
        ivAllSelect.setSelected(isAllSelect);
    }

    /**
     * 设置购物车数据
     */
    private void showCartData(ShoppingCartBean bean) {
        // A null bean, null data or empty list shows the empty state and hides the bottom bar, so
        // neither checkout nor delete can be pressed.
        if (bean == null || bean.data == null || CollectionUtils.isEmpty(bean.data.list)) {
            stateLayout.showEmpty(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
            startRefresh();
            llBottom.setVisibility(View.INVISIBLE);
            return;
        }
        llBottom.setVisibility(View.VISIBLE);
        // Old rows are cleared before the new list is stored. updateSelection runs before the rows
        // are appended, so totals, labels and the select-all icon reflect the is_selected flags in
        // the response.
        resetItems();
        mCartList = bean.data.list;
        updateSelection();
        appendItems(mCartList);
        notifyAdapter();
    }


    /**
     * An OrderCreatedEvent, delivered on the main thread, refetches the cart; a null event is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(OrderCreatedEvent bean) {
        if (bean != null) {
            requestCartData();
        }
    }


    /**
     * isLoadData is true only between loadData and the list response. So the first resume before
     * loadData fetches, every resume after a response fetches again, and a resume during a pending
     * loadData request does not.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isLoadData) {
            showLoading();
            requestCartData();
        }
    }


}
