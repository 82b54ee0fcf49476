/*
 * Shows a dialog where the user picks a clothing item's spec options and a quantity, then either
 * adds it to the cart through a callback or chooses it for a set meal through EventBus events. The
 * constructor only stores the data, the SkuSelector and the flags. initViews binds every view, and
 * setupContent, which reads those view fields, must run after it to wire the click handlers, build
 * the spec list and show the first price. Each spec tap asks the SkuSelector for the matching SKU,
 * which then sets the quantity limit, image and price. The quantity `num` is bounded below by 1
 * and above by the matched SKU's `maxChoose`, or by `stock` until a SKU is found.
 */
package com.peltebex.halozhuge.detail.dialog;

import app.adapter.SpecTypeAdapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.callback.FiveFieldListener;

import com.peltebex.haloui.view.HLLinearLayoutManager;
import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.eventbus.ClothesSetMealChooseEvent;
import com.peltebex.halozhuge.eventbus.ClothesThemeChooseEvent;
import com.peltebex.halozhuge.shopping.clothes.bean.ClothesDetailData;
import com.peltebex.halozhuge.shopping.clothes.bean.SkuItem;
import com.peltebex.halozhuge.shopping.clothes.bean.SkuNotFoundException;
import com.peltebex.halozhuge.shopping.clothes.bean.SpecTypeItem;
import com.peltebex.hldialog.HLBaseCustomDialog;

import me.drakeet.multitype.MultiTypeAdapter;

import library.util.Callback;

import me.drakeet.multitype.Items;

import bus.EventBusHelper;

import app.toast.ToastUtil;

import log.Logger;

import ui.click.DebouncedClickListener;

import sku.SkuSelector;

public class AddShoppingDialog extends HLBaseCustomDialog {

    public String source;
    public TextView rentDefaultText;
    public TextView saleDefaultText;
    public TextView rentSelectText;
    public TextView saleSelectText;
    public HLLoadingImageView cloverImage;
    public TextView titleText;
    public TextView rentPriceText;
    public TextView depositPriceText;
    public TextView attributeText;
    public RecyclerView attributeList;

    public FrameLayout reduceButton;
    public TextView numText;
    public FrameLayout addButton;
    public TextView submitText;
    public TextView priceLabel;
    /**
     * Price mode: "1" uses the rent price, "2" the level price, and any other value the plain
     * price. It starts as "2", so the first price shown outside the package-price case is
     * `level_price`.
     */
    public String priceType = "2";
    /**
     * Quantity shown in `numText`. Only the disabled reduce button keeps it at 1 or more, because
     * the reduce handler itself does not check the bound.
     */
    public int num = 1;
    public ClothesDetailData detailData;
    public SkuSelector repo;
    /**
     * Upper quantity limit used until a spec tap finds a matching SKU.
     */
    public int stock;
    /**
     * -1 means no SKU has been matched yet, so the add and reduce handlers fall back to `stock`.
     * After a match it holds that SKU's parsed `max_choose`.
     */
    public int maxChoose = -1;
    public MultiTypeAdapter adapter;
    public Items items;
    public boolean isSetMeal;
    public boolean showPriceType;
    public boolean showTop;
    public View reduceBgView;
    public View addHBgView;
    public View addVBgView;
    public FiveFieldListener callback;
    /**
     * The four fields below are filled only when submit finds a matching SKU, and are then passed
     * on unchanged.
     */
    public String numValue;
    public String productAttr;
    public String themeId;
    public String skuId;
    public TextView upLevelSelectText;
    public TextView upLevelDefaultText;
    public FrameLayout topLayout;
    public LinearLayout bottomLayout;
    public LinearLayout priceLayout;

    /**
     * Keeps references only. No view exists yet, so nothing here may touch the UI.
     */
    public AddShoppingDialog(Context context, boolean isSetMeal, ClothesDetailData detailData, SkuSelector repo, int stock, String source, boolean showPriceType, boolean showTop, FiveFieldListener callback) {
        super(context);
        this.detailData = detailData;
        this.repo = repo;
        this.stock = stock;
        this.callback = callback;
        this.source = source;
        this.isSetMeal = isSetMeal;
        this.showPriceType = showPriceType;
        this.showTop = showTop;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_add_shopping;
    }

    @Override
    public void initViews(View contentView) {
        rentDefaultText = contentView.findViewById(R.id.tv_rent_default);
        saleDefaultText = contentView.findViewById(R.id.tv_sale_default);
        rentSelectText = contentView.findViewById(R.id.tv_rent_select);
        saleSelectText = contentView.findViewById(R.id.tv_sale_select);
        cloverImage = contentView.findViewById(R.id.iv_clover);
        titleText = contentView.findViewById(R.id.tv_title);
        rentPriceText = contentView.findViewById(R.id.tv_rent_price);
        depositPriceText = contentView.findViewById(R.id.tv_deposit_price);
        attributeText = contentView.findViewById(R.id.tv_select_attribute);
        attributeList = contentView.findViewById(R.id.rv_clothes_attribute);
        reduceButton = contentView.findViewById(R.id.fl_reduce);
        numText = contentView.findViewById(R.id.tv_num);
        addButton = contentView.findViewById(R.id.fl_add);
        submitText = contentView.findViewById(R.id.tv_add_shopping);
        priceLabel = contentView.findViewById(R.id.tv_price_type);
        reduceBgView = contentView.findViewById(R.id.view_reduce);
        addHBgView = contentView.findViewById(R.id.view_add_h);
        addVBgView = contentView.findViewById(R.id.view_add_v);
        upLevelDefaultText = contentView.findViewById(R.id.tv_uplevel_default);
        upLevelSelectText = contentView.findViewById(R.id.tv_uplevel_select);
        topLayout = contentView.findViewById(R.id.fl_top);
        bottomLayout = contentView.findViewById(R.id.ll_bottom);
        priceLayout = contentView.findViewById(R.id.ll_price);
    }

    @SuppressLint({"NotifyDataSetChanged", "SetTextI18n"})
    @Override
    public void setupContent() {
        Logger.log(getClass().getName(), "-totalStock-" + stock);
        numText.setText(String.valueOf(num));
        // Sets the starting button state from the total stock. For example, with stock 5 and num
        // 1, add is enabled and reduce disabled; with stock 1 both are disabled.
        updateButtons(stock);
        // Switches to level pricing. It shows the level marker, hides the rent marker and sets
        // `priceType` to "2". The price comes from the repo for the current selection, or from
        // `detailData.level_price` when the repo returns null.
        upLevelDefaultText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                upLevelSelectText.setVisibility(View.VISIBLE);
                rentSelectText.setVisibility(View.INVISIBLE);
                depositPriceText.setVisibility(View.VISIBLE);
                priceLabel.setText("升级价： ");
                priceType = "2";
                if (repo.getLevelPrice(detailData.sku, detailData.spec) == null) {
                    rentPriceText.setText(detailData.level_price);
                } else {
                    rentPriceText.setText(repo.getLevelPrice(detailData.sku, detailData.spec));
                }
            }
        });
        // Mirror of the level handler for rent pricing. It sets `priceType` to "1" and falls back
        // to `detailData.rent_price` when the repo has no price for the selection.
        rentDefaultText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                rentSelectText.setVisibility(View.VISIBLE);
                upLevelSelectText.setVisibility(View.INVISIBLE);
                depositPriceText.setVisibility(View.VISIBLE);
                priceLabel.setText("租赁价： ");
                priceType = "1";
                if (repo.getRentPrice(detailData.sku, detailData.spec) == null) {
                    rentPriceText.setText(detailData.rent_price);
                } else {
                    rentPriceText.setText(repo.getRentPrice(detailData.sku, detailData.spec));
                }
            }
        });
        // The limit that re-enables add is `maxChoose` once a SKU is matched, else `stock`. For
        // example, with `maxChoose` 3 and num 3, one tap gives num 2, which is below 3, so add
        // turns back on. Reaching 1 disables reduce.
        reduceButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                num--;
                numText.setText(String.valueOf(num));
                if (num <= 1) {
                    reduceButton.setEnabled(false);
                    reduceBgView.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c12);
                }
                if (-1 != maxChoose) {
                    if (num < maxChoose) {
                        addButton.setEnabled(true);
                        addHBgView.setBackgroundResource(R.drawable.btn_939ca8_bg_c12);
                        addVBgView.setBackgroundResource(R.drawable.btn_939ca8_bg_c12);
                    }
                } else {
                    if (num < stock) {
                        addButton.setEnabled(true);
                        addHBgView.setBackgroundResource(R.drawable.btn_939ca8_bg_c12);
                        addVBgView.setBackgroundResource(R.drawable.btn_939ca8_bg_c12);
                    }
                }
            }
        });
        // Disables add once num reaches the active limit. For example, with no SKU matched and
        // stock 2, a tap from 1 gives 2, which is at least 2, so add is greyed out. Any value
        // above 1 re-enables reduce.
        addButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                num++;
                numText.setText(String.valueOf(num));
                if (-1 != maxChoose) {
                    if (num >= maxChoose) {
                        addButton.setEnabled(false);
                        addHBgView.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c12);
                        addVBgView.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c12);
                    }
                } else {
                    if (num >= stock) {
                        addButton.setEnabled(false);
                        addHBgView.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c12);
                        addVBgView.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c12);
                    }
                }
                if (num > 1) {
                    reduceButton.setEnabled(true);
                    reduceBgView.setBackgroundResource(R.drawable.btn_939ca8_bg_c12);
                }
            }
        });
        if (isSetMeal) {
            submitText.setText("确定");
        }
        // The matching SKU is looked up again at submit time rather than cached from the last spec
        // tap. If there is no match, the selection hint is shown as a toast; if a
        // SkuNotFoundException is thrown, the stack trace is printed. In both cases nothing is
        // sent.
        submitText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                SkuItem skuItem = null;
                try {
                    skuItem = repo.findMatchingSku(detailData.sku, detailData.spec);
                    if (skuItem == null) {
                        ToastUtil.showToastWithoutContext(repo.getSelectionHint(detailData.sku));
                        return;
                    } else {
                        themeId = detailData.id;
                        skuId = skuItem.id;
                        productAttr = skuItem.product_attr;
                        numValue = String.valueOf(num);
                    }
                } catch (SkuNotFoundException e) {
                    e.printStackTrace();
                    return;
                }
                // In set-meal mode two events are posted, then the dialog closes. The first event
                // carries a display name of `scp_code` plus `name`, and the quantity read back
                // from `numText`. The second carries the same values the callback would receive,
                // plus name and source. In the other mode only the callback runs, and this handler
                // does not dismiss the dialog.
                if (isSetMeal) {
                    EventBusHelper.getInstance().post(new ClothesSetMealChooseEvent(detailData.id, detailData.scp_code + " " + detailData.name, numText.getText().toString().trim(), skuItem));
                    EventBusHelper.getInstance().post(new ClothesThemeChooseEvent(themeId, skuId, numValue, priceType, productAttr, detailData.name, source));
                    dismissDialog();
                } else {
                    if (callback != null) {
                        callback.onSubmit(themeId, skuId, numValue, priceType, productAttr);
                    }
                }
            }
        });
        // The list, the initial prices and the header all need `detailData`, so all of them are
        // skipped when it is null.
        if (detailData != null) {
            adapter = new MultiTypeAdapter();
            items = new Items();
            // Each entry of `detailData.sku` becomes one row. Rows are bound by the
            // SpecTypeAdapter registered for SpecTypeItem.
            items.addAll(detailData.sku);
            adapter.register(SpecTypeItem.class, new SpecTypeAdapter().setListener(new Callback<SpecTypeItem>() {
                @Override
                public void onResult(SpecTypeItem item) {
                    // Enabled states are recomputed before the match lookup, so the lookup and the
                    // later price calls see the spec state after the tap. A SkuNotFoundException
                    // here is only printed, and the code goes on with `skuItem` null.
                    repo.updateSpecEnabledState(detailData.sku, detailData.spec);
                    SkuItem skuItem = null;
                    try {
                        skuItem = repo.findMatchingSku(detailData.sku, detailData.spec);
                    } catch (SkuNotFoundException e) {
                        e.printStackTrace();
                    }
                    if (skuItem != null) {
                        // A match moves the quantity limit from `stock` to this SKU's
                        // `max_choose`, and `num` is clamped to it. For example, with num 4 and
                        // `max_choose` "2", num becomes 2, and updateButtons(2) then disables add
                        // and enables reduce. Integer.parseInt throws if `max_choose` is not
                        // numeric.
                        maxChoose = Integer.parseInt(skuItem.max_choose);
                        cloverImage.loadImage(skuItem.cover, HLLoadingImageView.Type.MIDDLE);
                        Logger.log(getClass().getName(), "-currentStock-" + maxChoose);
                        if (num > maxChoose) {
                            num = maxChoose;
                            numText.setText(String.valueOf(num));
                        }
                        updateButtons(maxChoose);
                    }
                    // The hint label changes only when the repo returns a non-null hint, so a null
                    // keeps the previous text.
                    if (repo.getSelectionHint(detailData.sku) != null) {
                        attributeText.setText(repo.getSelectionHint(detailData.sku));
                    }
                    // Picks the price source for the new selection. Set meals use the package
                    // price; otherwise the source follows `priceType` as in the field note. A null
                    // from the repo leaves the current price text unchanged.
                    if (isSetMeal) {
                        if (repo.getPackagePrice(detailData.sku, detailData.spec) != null) {
                            rentPriceText.setText(repo.getPackagePrice(detailData.sku, detailData.spec));
                        }
                    } else {
                        if ("1".equals(priceType)) {
                            if (repo.getRentPrice(detailData.sku, detailData.spec) != null) {
                                rentPriceText.setText(repo.getRentPrice(detailData.sku, detailData.spec));
                            }
                        } else if ("2".equals(priceType)) {
                            if (repo.getLevelPrice(detailData.sku, detailData.spec) != null) {
                                rentPriceText.setText(repo.getLevelPrice(detailData.sku, detailData.spec));
                            }
                        } else {
                            if (repo.getPrice(detailData.sku, detailData.spec) != null) {
                                rentPriceText.setText(repo.getPrice(detailData.sku, detailData.spec));
                            }
                        }
                    }
                }
            }));
            adapter.setItems(items);
            attributeList.setLayoutManager(new HLLinearLayoutManager(context));
            attributeList.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            // Builds the initial price area. For a set meal with price types, the top layout is
            // shown only when `showTop` is set; otherwise it is hidden and the bottom layout gets
            // a different background. A set meal without price types always shows the package
            // price. For other items the label and price follow `priceType`, which is still "2"
            // here.
            if (isSetMeal) {
                if (showPriceType) {
                    if (showTop) {
                        topLayout.setVisibility(View.VISIBLE);
                    } else {
                        topLayout.setVisibility(View.GONE);
                        bottomLayout.setBackgroundResource(R.drawable.btn_ffffff_bg_c12_1100);
                    }
                    if ("1".equals(priceType)) {
                        priceLabel.setText("租赁价： ");
                        rentPriceText.setText(detailData.rent_price);
                    } else if ("2".equals(priceType)) {
                        priceLabel.setText("升级价： ");
                        rentPriceText.setText(detailData.level_price);
                    } else {
                        priceLabel.setText("零售价： ");
                        rentPriceText.setText(detailData.price);
                    }
                } else {
                    topLayout.setVisibility(View.GONE);
                    bottomLayout.setBackgroundResource(R.drawable.btn_ffffff_bg_c12_1100);
                    priceLabel.setText("套餐价： ");
                    rentPriceText.setText(detailData.package_price);
                }
            } else {
                if ("1".equals(priceType)) {
                    priceLabel.setText("租赁价： ");
                    rentPriceText.setText(detailData.rent_price);
                } else if ("2".equals(priceType)) {
                    priceLabel.setText("升级价： ");
                    rentPriceText.setText(detailData.level_price);
                } else {
                    priceLabel.setText("零售价： ");
                    rentPriceText.setText(detailData.price);
                }
            }
            // Header values come from the item itself until a spec tap supplies a SKU image. The
            // deposit line prefixes `cash_price` with a currency sign.
            cloverImage.loadImage(detailData.cover, HLLoadingImageView.Type.MIDDLE);
            titleText.setText(detailData.name);
            depositPriceText.setText("需支付押金：¥" + detailData.cash_price);
            attributeText.setText(repo.getSelectionHint(detailData.sku));
        }
    }

    // Enables or disables the quantity buttons against the given stock limit.
    public final void updateButtons(int s) {
        // A limit of 1 or less, including 0 or -1, disables both buttons. Otherwise each button is
        // judged on its own. For example, with limit 3 and num 3, add is disabled because 3 is not
        // below 3, and reduce is enabled because 3 is above 1.
        if (s > 1) {
            if (num < s) {
                addButton.setEnabled(true);
                addHBgView.setBackgroundResource(R.drawable.btn_939ca8_bg_c12);
                addVBgView.setBackgroundResource(R.drawable.btn_939ca8_bg_c12);
            } else {
                addButton.setEnabled(false);
                addHBgView.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c12);
                addVBgView.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c12);
            }
            if (num > 1) {
                reduceButton.setEnabled(true);
                reduceBgView.setBackgroundResource(R.drawable.btn_939ca8_bg_c12);
            } else {
                reduceButton.setEnabled(false);
                reduceBgView.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c12);
            }
        } else {
            reduceButton.setEnabled(false);
            reduceBgView.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c12);
            addButton.setEnabled(false);
            addHBgView.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c12);
            addVBgView.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c12);
        }
    }
}
