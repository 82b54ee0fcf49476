/*
 * Lets the user fill in a clothes set meal before ordering. The set meal from the intent is
 * flattened into group headers and choosable slots, and each slot is filled by picking clothes on
 * another screen. Picking works through shared state: a tap stores the slot in pendingItem, and
 * the ClothesSetMealChooseEvent that arrives later is written into that slot's chooseinfo. Submit
 * requires every slot whose is_required is "1" to be filled, sends the choices as a start request
 * and opens order confirmation with the reply. OrderPaidEvent closes the screen.
 */
package com.peltebex.halozhuge.shopping.clothes;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.eventbus.ClothesSetMealChooseEvent;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.manager.bean.ClothesSetMealStartBean;
import com.peltebex.halozhuge.shopping.clothes.bean.ClothesSetMealEditItem;
import com.peltebex.halozhuge.shopping.clothes.bean.ClothesSetMealEditTypeItem;
import com.peltebex.halozhuge.shopping.clothes.bean.ClothesSetMealItem;
import com.peltebex.halozhuge.shopping.clothes.bean.ClothesSetMealUploadBean;

import app.util2.CollectionUtils;
import event.OrderPaidEvent;
import app.api.request.SetMealStartRequest;
import multitype.ItemActionListener;
import app.clothes.adapter.ClothesSetMealEditAdapter;
import app.clothes.adapter.ClothesSetMealEditTypeAdapter;
import me.drakeet.multitype.MultiTypeAdapter;
import app.config4.ActivityNavigator;
import app.toast.ToastUtil;
import listend.ListEndAdapter;
import library.util.JsonUtils;
import ui.click.DebouncedClickListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClothesSetMealEditActivity extends HaloBaseRecyclerActivity {
    public TextView submitButton;
    public ClothesSetMealItem setMealItem;
    /**
     * The slot whose pick is in progress. It is set on tap and never cleared, so any later choose
     * event lands in the slot tapped last.
     */
    public ClothesSetMealEditItem pendingItem;
    public String cityCode;
    public String city;

    /**
     * The set meal is passed whole as a Serializable extra. loadData and bindViews dereference it
     * without a null check, so callers must always supply it.
     */
    public static void start(Context context, ClothesSetMealItem item, String cityCode, String city) {
        final Intent intent = new Intent(context, ClothesSetMealEditActivity.class);
        intent.putExtra("clothesSetMealItem", item);
        intent.putExtra("city_code", cityCode);
        intent.putExtra("city", city);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }


    @Override
    public void setupLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_clothes_setmeal_edit);

        setMealItem = (ClothesSetMealItem) getIntent().getSerializableExtra("clothesSetMealItem");
        cityCode = getIntent().getStringExtra("city_code");
        city = getIntent().getStringExtra("city");
    }

    /**
     * Refresh and load-more are switched off in bindViews, so these hooks stay empty; all rows
     * come from the intent in loadData.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void loadData() {
        super.loadData();
        showContent();

        // Flattens the groups into rows: each header followed by its items. has_line is false only
        // for the first item of each group. Example: a group with three items yields header,
        // item(false), item(true), item(true).
        for (ClothesSetMealEditTypeItem item : setMealItem.content) {
            appendItem(item);
            for (int i = 0; i < item.list.size(); i++) {
                item.list.get(i).has_line = i != 0;
                appendItem(item.list.get(i));
            }
        }

        // The end marker is appended after all groups, so it is always the last row.
        appendItem(new ListEndItem());
        notifyAdapter();

        // Runs after the rows exist, because it scans items for unfilled required slots; with no
        // rows it would report the button as enabled.
        updateSubmitButton();
    }

    @Override
    public void bindViews() {
        super.bindViews();
        setEventBusEnabled(true);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);

        findViewById(R.id.line).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_root).setBackgroundColor(ContextCompat.getColor(this, R.color.f4f5f7));
        setCenterTitle(setMealItem.name);
        submitButton = findViewById(R.id.tv_submit);
        // Submit scans rows in display order. The first required slot without a choice shows a
        // prompt naming that slot and aborts the whole submit. Every filled slot, required or not,
        // becomes one upload entry built from its chosen SKU and count.
        submitButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                final List<ClothesSetMealUploadBean> uploadList = new ArrayList<>();
                for (Object o : items) {
                    if (o instanceof ClothesSetMealEditItem) {
                        final ClothesSetMealEditItem item = (ClothesSetMealEditItem) o;
                        if ("1".equals(item.is_required) && item.chooseinfo == null) {
                            ToastUtil.showToastWithoutContext("请选择" + item.name);
                            return;
                        } else if (item.chooseinfo != null) {
                            ClothesSetMealUploadBean bean = new ClothesSetMealUploadBean();
                            bean.num = item.chooseinfo.num;
                            bean.product_attr = item.chooseinfo.skuItem.product_attr;
                            bean.product_id = item.chooseinfo.skuItem.product_id;
                            bean.sku_id = item.chooseinfo.skuItem.id;
                            uploadList.add(bean);
                        }
                    }
                }

                // If nothing was chosen and nothing is required, the upload list is empty and the
                // tap does nothing.
                if (!CollectionUtils.isEmpty(uploadList)) {
                    showTransparentDialog();
                    // Sends the choices as JSON together with the set meal id and city. Both
                    // callbacks dismiss the transparent dialog shown just before the request.
                    new SetMealStartRequest().sendRequest(ClothesSetMealEditActivity.this, JsonUtils.toJson(uploadList), setMealItem.id, cityCode, city, new SetMealStartRequest.Callback() {
                        @Override
                        public void onFailure(String errorMessage) {
                            dismissTransparentDialog();
                            // An empty error message falls back to a generic prompt to check the
                            // network.
                            if (TextUtils.isEmpty(errorMessage)) {
                                ToastUtil.showToastWithoutContext("请检查网络后重试");
                            } else {
                                ToastUtil.showToastWithoutContext(errorMessage);
                            }
                        }

                        @Override
                        public void onData(ClothesSetMealStartBean data) {
                            dismissTransparentDialog();

                            final int size = data.data.list.size();

                            // Joins the returned item ids with commas and no trailing separator.
                            // Example: ids 7, 8, 9 give "7,8,9"; an empty list gives an empty
                            // string.
                            final StringBuilder tempEntIds = new StringBuilder();

                            for (int i = 0; i < size; i++) {
                                if (i == size - 1) {
                                    tempEntIds.append(data.data.list.get(i).id);
                                } else {
                                    tempEntIds.append(data.data.list.get(i).id).append(",");
                                }
                            }

                            // The amount passes through BigDecimal, so ConfirmOrderActivity
                            // receives its decimal string form.
                            final String amount = new BigDecimal(data.data.package_info.amount).toString();

                            // The payment summary lists the set meal price, the rental total and
                            // the deposit in that order, each prefixed with the yuan sign.
                            final String paymentText = "套餐价" + "¥" + data.data.package_info.price + " + " +
                                    "租赁价合计" + "¥" + data.data.package_info.package_price + " + " +
                                    "押金" + "¥" + data.data.package_info.cash_price;

                            ConfirmOrderActivity.start(ClothesSetMealEditActivity.this, data.data.list, tempEntIds.toString(), amount, paymentText, data.data.package_info.id, cityCode, city);
                        }
                    });
                }
            }
        });
    }

    /**
     * Only changes the background: blue gradient when every required slot has a choice, grey
     * otherwise. It does not block clicks; the submit handler repeats the same check and names the
     * missing slot.
     */
    public final void updateSubmitButton() {
        boolean enabled = true;
        for (Object o : items) {
            if (o instanceof ClothesSetMealEditItem) {
                final ClothesSetMealEditItem item = (ClothesSetMealEditItem) o;
                if ("1".equals(item.is_required) && item.chooseinfo == null) {
                    enabled = false;
                    break;
                }
            }
        }
        if (enabled) {
            submitButton.setBackgroundResource(R.drawable.btn_37b1fc_1b7bf8_bg_c6);
        } else {
            submitButton.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c6);
        }
    }


    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        // Tapping a slot stores it and opens clothes search in choose mode, limited by the slot's
        // max_num and the current city code.
        adapter.register(ClothesSetMealEditItem.class, new ClothesSetMealEditAdapter().setActionListener(new ItemActionListener<ClothesSetMealEditItem>() {
            @Override
            public void onAction(ClothesSetMealEditItem item, String... actions) {
                pendingItem = item;

                SearchClothesActivity.startChooseWithCity(ClothesSetMealEditActivity.this, item.max_num, cityCode);
            }
        }));
        adapter.register(ClothesSetMealEditTypeItem.class, new ClothesSetMealEditTypeAdapter());
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ClothesSetMealChooseEvent event) {

        // A choose event that arrives with no tapped slot changes no row and only re-evaluates the
        // button.
        if (pendingItem != null) {
            pendingItem.chooseinfo = event;
            notifyAdapter();
        }

        updateSubmitButton();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OrderPaidEvent event) {
        finish();
    }
}
