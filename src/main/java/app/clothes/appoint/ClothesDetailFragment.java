/*
 * Shows the detail page for one clothes product and lets the user add it to the cart or to a set
 * meal. initViews reads the Bundle arguments and wires the views, then loadData calls fetchDetail.
 * Both the detail request and the add-to-cart request call back into onNetworkError, which tells
 * them apart by tag and treats iRet "1" as success. renderDetail fills prices, stock caps,
 * attributes, the image banner and the cart badge from the returned data. EventBus events trigger
 * a refetch, a sale-price visibility update, a scroll back to the top or finishing the activity,
 * while the back buttons and refresh gestures post DetailPageSwitchEvent values of "-1", "0" and
 * "1".
 */
package app.clothes.appoint;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.clothes.adapter.SkuAttrAdapter;
import app.page.BaseStateFragment;
import app.callback.FiveFieldListener;
import ui.click.DebouncedClickListener;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.detail.dialog.AddShoppingDialog;
import com.peltebex.halozhuge.detail.dialog.DetailDialogFactory;
import com.peltebex.halozhuge.eventbus.ClothesSetMealChooseEvent;
import com.peltebex.halozhuge.execute.OrderDeliveryActivity;
import com.peltebex.halozhuge.shopping.clothes.ClothesPriceSettingActivity;
import com.peltebex.halozhuge.shopping.clothes.ShoppingCartListActivity;
import com.peltebex.halozhuge.shopping.clothes.bean.ClothedDetailBean;
import com.peltebex.halozhuge.shopping.clothes.bean.ClothesDetailData;
import com.peltebex.halozhuge.shopping.clothes.bean.SkuItem;
import com.peltebex.halozhuge.view.HLEndLayout;
import com.peltebex.halozhuge.view.HLGridLayoutManager;
import com.peltebex.halozhuge.view.HLPhotoViewActivity;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import event.CartChangedEvent;
import events.DetailPageSwitchEvent;
import events.DetailReloadEvent;
import event.SalePriceSettingChangedEvent;
import event.ClothesPageSwitchedEvent;
import app.toast.ToastUtil;
import app.util2.CacheManager;
import app.util2.CollectionUtils;
import app.view.ViewFinder;

import storage.SpUtil;
import http.HttpRequest;

import screen.ScreenUtils;

import log.Logger;

import banner.BannerAdapter;

import me.drakeet.multitype.MultiTypeAdapter;

import library.base.DynamicTimeFormat;

import me.drakeet.multitype.Items;

import bus.EventBusHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import sku.SkuSelector;
import sku.SkuSelectorImpl;

import number.NumberParser;

import java.util.ArrayList;
import java.util.List;

public class ClothesDetailFragment extends BaseStateFragment {
    /**
     * Request tags; onNetworkError switches on them, so each request must use one of these two
     * values for its response to be handled.
     */
    public static final String REQUEST_DETAIL_TAG = "REQUEST_DRESS_DATA";
    public static final String REQUEST_ADD_TAG = "REQUEST_DRESS_DATA_ADD";
    public String clothesId;
    public ViewPager viewPager;
    public View topView;
    public ImageView backImage;
    public TextView pagerNumText;
    public FrameLayout topFrame;
    public View topTitleView;
    public TextView titleText;
    public TextView themeText;
    public ImageView backTopImage;
    public HLEndLayout endLayout;
    public TextView addShoppingText;
    public TextView itemAddShoppingText;
    public TextView nameText;
    public TextView descText;
    public TextView rentPriceText;
    public TextView salePriceText;
    public TextView depositText;
    public TextView countText;
    public TextView colorText;
    public TextView itemShoppingNumText;
    public TextView shoppingNumText;
    public TextView noText;
    public HLEndLayout bottomEndLayout;
    public ImageView moreSettingImage;
    public LinearLayout bottomLayout;
    public LinearLayout itemBottomLayout;
    public FrameLayout shoppingFrame;
    public FrameLayout itemShoppingFrame;
    public ImageView shoppingImage;
    public ImageView itemShoppingImage;
    public CardView attrCard;
    public RecyclerView attrRecyclerView;
    public BannerAdapter bannerAdapter;
    public AddShoppingDialog shoppingDialog;
    public MultiTypeAdapter attrAdapter;
    public Items attrItems;
    public SkuSelector skuHelper;
    public ImageView moreSettingTopImage;
    /**
     * Copied from the "is_choose" argument. When true, the buttons use set-meal wording, the rent
     * price is hidden and salePriceText shows package_price instead of price.
     */
    public boolean chooseMode;
    public TextView rentPriceBeforeText;
    public TextView salePriceBeforeText;
    public TextView salePriceBefore2Text;
    public NestedScrollView scrollView;
    public List<String> albumImages = new ArrayList<>();
    /**
     * Optional cap on how many of each spec can be chosen; when empty, renderDetail uses each
     * spec's stock as the limit.
     */
    public String maxNum;
    public String cityCode;
    public String city;
    public String fromType;//详情来源
    /**
     * Placeholder only; initViews replaces it with status bar height plus dp_44 before it is used
     * for the title bar height.
     */
    public int topHeight = 76;
    public RefreshLayout refreshLayout;
    public ClassicsHeader classicsHeader;
    public ClassicsFooter classicsFooter;
    /**
     * Shared-preferences key read by updateSalePriceVisibility; "1" shows sale prices.
     */
    public static final String IS_SHOW_SALE_PRICE_KEY = "is_show_sale_price";
    public ClothesDetailData detailData;
    public LinearLayout contentLayout;
    /**
     * Last page index reported by onPageScrolled. It is not reset between renders, so the counter
     * and photo viewer keep the banner position across reloads; it is reduced modulo the album
     * size before use.
     */
    public int pagePosition;
    /**
     * Held so renderDetail can remove the previous listener before adding a new one; without this
     * each reload would add another listener to the pager.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * Packs the arguments that initViews reads back under the same keys; "from_type" is not set
     * here, so fromType ends up null.
     */
    public static Fragment newInstance(String clothesId, boolean isChoose, String maxNum, String cityCode, String city) {
        ClothesDetailFragment clothesDetailFragment = new ClothesDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("clothes_id", clothesId);
        bundle.putBoolean("is_choose", isChoose);
        bundle.putString("max_num", maxNum);
        bundle.putString("city_code", cityCode);
        bundle.putString("city", city);
        clothesDetailFragment.setArguments(bundle);
        return clothesDetailFragment;
    }

    /**
     * Same as newInstance but also stores "from_type" for fromType.
     */
    public static Fragment newInstanceWithFromType(String clothesId, boolean isChoose, String maxNum, String cityCode, String city, String fromType) {
        ClothesDetailFragment clothesDetailFragment = new ClothesDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("clothes_id", clothesId);
        bundle.putBoolean("is_choose", isChoose);
        bundle.putString("max_num", maxNum);
        bundle.putString("city_code", cityCode);
        bundle.putString("city", city);
        bundle.putString("from_type", fromType);
        clothesDetailFragment.setArguments(bundle);
        return clothesDetailFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_clothes_detail;
    }

    @Override
    @SuppressLint("CutPasteId")
    public void initViews() {
        super.initViews();
        setStatusBarLight();
        setEventBusEnabled(true);
        refreshLayout = (RefreshLayout) ViewFinder.findView(getView(), R.id.refreshLayout);
        setupRefreshLayout(refreshLayout);
        // Requires arguments set through one of the factory methods; with no arguments
        // getArguments() returns null and these reads throw.
        clothesId = getArguments().getString("clothes_id");
        chooseMode = getArguments().getBoolean("is_choose");
        maxNum = getArguments().getString("max_num");
        cityCode = getArguments().getString("city_code");
        city = getArguments().getString("city");
        fromType = getArguments().getString("from_type");
        scrollView = rootView.findViewById(R.id.sv);
        viewPager = rootView.findViewById(R.id.view_pager);
        topView = rootView.findViewById(R.id.view_top);
        backImage = rootView.findViewById(R.id.iv_back);
        pagerNumText = rootView.findViewById(R.id.tv_pager_num);
        topFrame = rootView.findViewById(R.id.fl_top);
        topTitleView = rootView.findViewById(R.id.view_top_title);
        titleText = rootView.findViewById(R.id.tv_title);
        themeText = rootView.findViewById(R.id.tv_theme);
        backTopImage = rootView.findViewById(R.id.iv_back_top);
        endLayout = rootView.findViewById(R.id.ll_end);
        addShoppingText = rootView.findViewById(R.id.tv_add_shopping);
        itemAddShoppingText = rootView.findViewById(R.id.tv_item_add_shopping);
        nameText = rootView.findViewById(R.id.tv_name);
        descText = rootView.findViewById(R.id.tv_desc);
        rentPriceText = rootView.findViewById(R.id.tv_rent_price);
        salePriceText = rootView.findViewById(R.id.tv_sale_price);
        depositText = rootView.findViewById(R.id.tv_deposit);
        countText = rootView.findViewById(R.id.tv_count);
        colorText = rootView.findViewById(R.id.tv_color);
        // ll_end is the same id as endLayout, so bottomEndLayout and endLayout refer to the same
        // view.
        bottomEndLayout = rootView.findViewById(R.id.ll_end);
        topFrame = rootView.findViewById(R.id.fl_top);
        topTitleView = rootView.findViewById(R.id.view_top_title);
        titleText = rootView.findViewById(R.id.tv_title);
        backTopImage = rootView.findViewById(R.id.iv_back_top);
        bottomLayout = rootView.findViewById(R.id.ll_bottom);
        itemBottomLayout = rootView.findViewById(R.id.ll_item_bottom);
        shoppingFrame = rootView.findViewById(R.id.fl_shopping);
        itemShoppingFrame = rootView.findViewById(R.id.fl_item_shopping);
        shoppingImage = rootView.findViewById(R.id.iv_shopping);
        itemShoppingImage = rootView.findViewById(R.id.iv_item_shopping);
        shoppingNumText = rootView.findViewById(R.id.tv_shopping_num);
        itemShoppingNumText = rootView.findViewById(R.id.tv_item_shopping_num);
        attrRecyclerView = rootView.findViewById(R.id.rv_attr);
        moreSettingTopImage = rootView.findViewById(R.id.iv_more_setting_top);
        moreSettingImage = rootView.findViewById(R.id.iv_more_setting);
        noText = rootView.findViewById(R.id.tv_no);
        attrCard = rootView.findViewById(R.id.cv_attr);
        rentPriceBeforeText = rootView.findViewById(R.id.tv_rent_price_before);
        salePriceBeforeText = rootView.findViewById(R.id.tv_sale_price_before);
        salePriceBefore2Text = rootView.findViewById(R.id.tv_sale_price_before2);
        contentLayout=rootView.findViewById(R.id.ll_view);
        // Makes the content at least one display height plus dp_35 tall, so the content is taller
        // than the display.
        int minHeight=getActivity().getWindowManager().getDefaultDisplay().getHeight() +(int) getResources().getDimension(com.peltebex.app.R.dimen.dp_35);
        contentLayout.setMinimumHeight(minHeight);
        // topView is sized to the status bar, and the title bar to status bar plus dp_44; for
        // example a 72px status bar and a 132px dp_44 give topHeight 204.
        int topViewHeight = ScreenUtils.getStatusBarHeight(getActivity());
        ViewGroup.LayoutParams layoutParams = topView.getLayoutParams();
        layoutParams.height = topViewHeight;
        topHeight = topViewHeight + (int) getResources().getDimension(com.peltebex.app.R.dimen.dp_44);

        ViewGroup.LayoutParams titleLayoutParams = topTitleView.getLayoutParams();
        titleLayoutParams.height = topHeight;

        scrollView.setFocusableInTouchMode(true);
        scrollView.requestFocus();
        Logger.debug("top","---"+getActivity().getWindowManager().getDefaultDisplay().getHeight());
        // Each scroll offset is passed to updateTopBarAlpha, which fades the top bar in over the
        // first 20 pixels.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener(){

            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int l, int scrollY, int oldL, int oldScrollY) {
                Logger.debug("top","--scrollY="+scrollY);
                updateTopBarAlpha(scrollY);
            }
        });

        endLayout.show();

        skuHelper = new SkuSelectorImpl();

        // Set-meal mode: relabels both add buttons, hides the rent price and its label, and colors
        // the sale price for the package price shown by renderDetail.
        if (chooseMode) {
            addShoppingText.setText("加入套餐");
            itemAddShoppingText.setText("加入套餐");
            rentPriceText.setVisibility(View.GONE);
            rentPriceBeforeText.setVisibility(View.GONE);
            salePriceBeforeText.setText("套餐价 ");
            salePriceBefore2Text.setTextColor(Color.parseColor("#FF3361"));
            salePriceText.setTextColor(Color.parseColor("#FF3361"));
        }

        // Both back buttons post the same "-1" switch event instead of finishing the activity
        // themselves.
        backImage.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                EventBusHelper.getInstance().post(new DetailPageSwitchEvent("-1"));
            }
        });
        backTopImage.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                EventBusHelper.getInstance().post(new DetailPageSwitchEvent("-1"));
            }
        });
        // Both more-setting icons open the price setting screen with two empty strings.
        moreSettingImage.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                ClothesPriceSettingActivity.start(getContext(),"","");
            }
        });
        moreSettingTopImage.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                ClothesPriceSettingActivity.start(getContext(),"","");
            }
        });

    }

    @SuppressLint({"SetTextI18n", "NotifyDataSetChanged"})
    private void renderDetail(ClothedDetailBean clothedDetailBean) {
        if (clothedDetailBean == null || clothedDetailBean.data == null) {
            stateLayout.showEmpty(com.peltebex.app.R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
            return;
        }

        detailData = clothedDetailBean.data;

        // Sets max_choose on each spec before updateSpecEnabledState sees it. Values are compared
        // as floats but stored as the original strings: with maxNum "3", stock "5" gives "3" and
        // stock "2" stays "2".
        if (TextUtils.isEmpty(maxNum)) {
            for (SkuItem skuItem : detailData.spec) {
                skuItem.max_choose = skuItem.stock;
            }
        } else {
            for (SkuItem skuItem : detailData.spec) {
                skuItem.max_choose = NumberParser.parseFloat(skuItem.stock) > NumberParser.parseFloat(maxNum) ? maxNum : skuItem.stock;
            }
        }

        // Called after max_choose is set, with the sku list and the capped specs.
        skuHelper.updateSpecEnabledState(detailData.sku, detailData.spec);

        titleText.setText(detailData.name);
        nameText.setText(detailData.name);
        descText.setText(detailData.subtitle);

        rentPriceText.setText(detailData.level_price);

        // Set-meal mode shows package_price; otherwise the regular price.
        if (chooseMode) {
            salePriceText.setText(detailData.package_price);
        } else {
            salePriceText.setText(detailData.price);
        }

        // Visibility follows the stored preference, not the mode, so the price text set above may
        // stay hidden.
        updateSalePriceVisibility();

        depositText.setText("租赁需支付押金 ¥" + detailData.cash_price);
        countText.setText("已下单" + detailData.order_num + "次");

        noText.setText("编号：" + detailData.scp_code);

        // Resets the faded top bar on each render; the next scroll event decides its visibility
        // again.
        topFrame.setVisibility(View.GONE);

        // Only the exact string "0" hides the two cart badges; any other value, null included,
        // shows them with that text.
        if (!"0".equals(detailData.cart_num)) {
            shoppingNumText.setVisibility(View.VISIBLE);
            shoppingNumText.setText(detailData.cart_num);
            itemShoppingNumText.setVisibility(View.VISIBLE);
            itemShoppingNumText.setText(detailData.cart_num);
        } else {
            shoppingNumText.setVisibility(View.GONE);
            itemShoppingNumText.setVisibility(View.GONE);
        }

        // Attributes come from the first spec only. A new adapter and a two-column grid are built
        // on every render, and the card is hidden when the spec list or its attr list is empty.
        if (!CollectionUtils.isEmpty(detailData.spec)) {
            SkuItem skuItem = detailData.spec.get(0);
            if (!CollectionUtils.isEmpty(skuItem.attr)) {
                attrCard.setVisibility(View.VISIBLE);
                attrAdapter = new MultiTypeAdapter();
                attrItems = new Items();
                attrItems.addAll(skuItem.attr);
                attrAdapter.register(SkuItem.AttrBean.class, new SkuAttrAdapter());
                attrAdapter.setItems(attrItems);
                attrRecyclerView.setLayoutManager(new HLGridLayoutManager(getContext(), 2));
                attrRecyclerView.setAdapter(attrAdapter);
                attrAdapter.notifyDataSetChanged();
            } else {
                attrCard.setVisibility(View.GONE);
            }
        } else {
            attrCard.setVisibility(View.GONE);
        }

        // The album list is cleared and refilled on every render. When it ends up empty the
        // pager's adapter is not replaced.
        albumImages.clear();

        if (!CollectionUtils.isEmpty(detailData.product_album_images)) {
            albumImages.addAll(detailData.product_album_images);
        }
        if (!CollectionUtils.isEmpty(albumImages)) {
            bannerAdapter = new BannerAdapter(getActivity(), albumImages).setOnBannerClickListener(new BannerAdapter.OnBannerClickListener() {
                @Override
                public void onBannerClick() {
                    // Opens the viewer at the current image: pagePosition 7 with 3 images opens
                    // index 1.
                    HLPhotoViewActivity.startWithUrls(getContext(), albumImages, pagePosition % albumImages.size(), true);
                }
            });
            viewPager.setAdapter(bannerAdapter);
        }
        // Drops the listener from the previous render so page events are handled once.
        if (pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Records the page position as the pager moves; onBannerClick and the initial
                // counter read it.
                pagePosition=position;
            }

            @Override
            public void onPageSelected(int position) {
                // Guards the modulo below, since an int modulo by zero throws ArithmeticException.
                if (albumImages.isEmpty()) {
                    return;
                }
                // Shows a 1-based counter wrapped to the album size: position 4 with 3 images
                // gives "2/3".
                pagerNumText.setText((position % albumImages.size() + 1) + "/" + albumImages.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);

        // The theme label is shown only when is_subject is exactly "1".
        if ("1".equals(detailData.is_subject)){
            themeText.setVisibility(View.VISIBLE);
        }else {
            themeText.setVisibility(View.GONE);
        }

        // Sets the counter right away, because onPageSelected fires only when the page changes; no
        // images shows "0/0".
        if (!CollectionUtils.isEmpty(albumImages)) {
            pagerNumText.setText((pagePosition % albumImages.size() + 1) + "/" + albumImages.size());
        }else {
            pagerNumText.setText("0/0");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(DetailReloadEvent beanBook) {
        if (beanBook != null) {
            fetchDetail();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ClothesSetMealChooseEvent clothesSetMealChooseEvent) {
        getActivity().finish();
    }

    @Override
    public void initListeners() {
        super.initListeners();
        addShoppingText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                // A new dialog is built on every click. It is kept in shoppingDialog so the
                // add-to-cart response can dismiss it. Nothing opens before detailData is loaded,
                // because it is dereferenced here.
                if (detailData == null) {
                    return;
                }
                shoppingDialog = DetailDialogFactory.createAddShoppingDialog(getActivity(), chooseMode, detailData, skuHelper,
                        skuHelper.getTotalStock(detailData.spec), detailData.cover, false, false, new FiveFieldListener() {
                    @Override
                    public void onSubmit(String clothesId, String sku, String num, String is_rent, String days) {
                        // Forwards the dialog's choice to requestAddToCart; the response comes
                        // back under REQUEST_ADD_TAG, which dismisses this dialog on success.
                        requestAddToCart(clothesId, sku, num, is_rent, days);
                    }
                });

                shoppingDialog.show();
            }
        });
        shoppingFrame.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                // Passes cityCode and city as they currently are; requestAddToCart may have filled
                // them from the cache.
                ShoppingCartListActivity.start(getContext(), cityCode, city);
            }
        });
        countText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                // Passes whatever detailData holds at click time, which is null until a detail
                // response has rendered.
                OrderDeliveryActivity.start(view.getContext(), detailData);
            }
        });
    }

    @Override
    public void loadData() {
        super.loadData();
        showContentState();
        fetchDetail();
    }

    @Override
    public void onNetworkError(String tag, int requestCode, String msg, BaseHaloBean baseHaloBean) {
        super.onNetworkError(tag, requestCode, msg, baseHaloBean);
        switch (tag) {
            case REQUEST_DETAIL_TAG:
                showLoadingState();
                dismissTransparentDialog();
                // The cast holds because fetchDetail sets ClothedDetailBean as the bean class for
                // this tag. Any other iRet shows the server's info text.
                if ("1".equals(baseHaloBean.iRet)) {
                    renderDetail((ClothedDetailBean) baseHaloBean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                }
                break;
            case REQUEST_ADD_TAG:
                dismissTransparentDialog();
                // On success, CartChangedEvent is posted; this fragment subscribes to it too, so
                // the detail is fetched again and the cart badge updates. The info toast is shown
                // whether or not the add succeeded.
                if ("1".equals(baseHaloBean.iRet)) {
                    EventBusHelper.getInstance().post(new CartChangedEvent());
                    shoppingDialog.dismiss();
                }
                ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                break;
        }
    }

    /**
     * Builds and sends the add-to-cart request. If no city code was passed in, cityCode and city
     * are filled from CacheManager, and later fetchDetail calls use them too.
     */
    private void requestAddToCart(String clothesId, String sku, String num, String is_rent, String days) {
        if (TextUtils.isEmpty(cityCode)) {
            cityCode = CacheManager.getInstance().getString(getContext(), "city_code");
            city = CacheManager.getInstance().getString(getContext(), "city");
        }

        // Dismissed in onNetworkError under REQUEST_ADD_TAG.
        showTransparentDialog();

        HLRequestParamsEntity builder = new HLRequestParamsEntity();
        builder.add("product_id", clothesId);
        builder.add("sku_id", sku);
        builder.add("num", num);
        builder.add("is_rent", is_rent);
        // The days value from the dialog is sent as product_attr.
        builder.add("product_attr", days);
        builder.add("city_code", cityCode);
        builder.add("city", city);
        builder.build();


        // Request type 2002 and the cart URL; the reply is parsed as a plain BaseHaloBean since
        // only iRet and info are read.
        HttpRequest.Builder params = new HttpRequest.Builder().setCallback(this)
                .setRequestType(2002)
                .setUrl(AppConfig.marketProductCartUrl)
                .setTag(REQUEST_ADD_TAG)
                .setBeanClass(BaseHaloBean.class)
                .setParams(builder);

        ApiRequestHelper.sendRequest(getContext(), params);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ClothesPageSwitchedEvent firstViewChooseEvent) {
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Removes itself first so only this one layout pass triggers the scroll; otherwise
                // every later layout would jump back to the top.
                scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // 布局完成后延迟滚动到顶部
                scrollView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        scrollView.scrollTo(0, 0);
                    }
                }, 100);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(CartChangedEvent beanBook) {
        if (beanBook != null) {
            fetchDetail();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(SalePriceSettingChangedEvent showSalePrice) {
        if (showSalePrice != null) {
            updateSalePriceVisibility();
        }
    }

    /**
     * Requests the product detail, with clothesId appended to the URL and the city fields as
     * parameters. It needs clothesId from initViews, and its response is handled under
     * REQUEST_DETAIL_TAG.
     */
    private void fetchDetail() {
        HLRequestParamsEntity builder = new HLRequestParamsEntity();
        builder.addUrlPart(clothesId);
        builder.add("city_code", cityCode);
        builder.add("city", city);
        builder.build();

        HttpRequest.Builder params = new HttpRequest.Builder().setCallback(this)
                .setRequestType(2001)
                .setUrl(AppConfig.marketWeddingDressV2Url)
                .setTag(REQUEST_DETAIL_TAG)
                .setBeanClass(ClothedDetailBean.class)
                .setParams(builder);

        ApiRequestHelper.sendRequest(getContext(), params);
    }

    /**
     * Dark status bar text, used once the top bar is mostly opaque; does nothing when immersionBar
     * is null.
     */
    private void setStatusBarDark() {
        if (immersionBar != null) {
            immersionBar.statusBarDarkFont(true)
                    .init();
        }
    }

    /**
     * Light status bar text, used over the banner.
     */
    private void setStatusBarLight() {
        if (immersionBar != null) {
            immersionBar.statusBarDarkFont(false)
                    .init();
        }
    }

    /**
     * Maps scroll offset to top-bar opacity as scrollY / 20 clamped to 0..1. scrollY 0 hides the
     * bar, 10 gives alpha 0.5 with light status text, 15 gives 0.75 with dark text, and 20 or more
     * gives a fully opaque bar.
     */
    private void updateTopBarAlpha(int scrollY) {
        float alpha = (scrollY * 1.0f) / 20.0f;
        if (alpha > 1) {
            topFrame.setVisibility(View.VISIBLE);
            topFrame.setAlpha(1);
            alpha = 1;
        }else if ( alpha < 0 || alpha==0){
            topFrame.setVisibility(View.GONE);
            alpha = 0;
        }else {
            topFrame.setVisibility(View.VISIBLE);
            topFrame.setAlpha(alpha);

        }
        // The 0.5 cutoff means the status bar switches to dark text once scrollY passes 10.
        if (alpha > 0.5) {
            setStatusBarDark();
        }
        if (alpha <= 0.5) {
            setStatusBarLight();
        }
    }

    private void updateSalePriceVisibility() {
        // The preference defaults to "0", so sale prices stay hidden unless it was stored as "1".
        // This runs on every render and again whenever SalePriceSettingChangedEvent arrives.
        String text = SpUtil.getPreferences().getString(IS_SHOW_SALE_PRICE_KEY, "0");
        if ("1".equals(text)) {
            salePriceBeforeText.setVisibility(View.VISIBLE);
            salePriceBefore2Text.setVisibility(View.VISIBLE);
            salePriceText.setVisibility(View.VISIBLE);
        } else {
            salePriceBeforeText.setVisibility(View.GONE);
            salePriceBefore2Text.setVisibility(View.GONE);
            salePriceText.setVisibility(View.GONE);
        }
    }



    /**
     * Configures the pull-to-refresh container. It does nothing when the layout is null, and it is
     * called from initViews before the arguments are read.
     */
    public void setupRefreshLayout(RefreshLayout refreshlayout) {
        if(refreshlayout!=null){
            refreshlayout.setEnableAutoLoadMore(false);
            refreshlayout.setEnableOverScrollBounce(false);
            refreshlayout.setEnableOverScrollDrag(false);
            refreshlayout.setEnableLoadMoreWhenContentNotFull(true);
            refreshlayout.getLayout().setBackgroundResource(android.R.color.transparent);//设置背景
            // Sets a transparent primary color and a grey accent for the header and footer text.
            refreshlayout.setPrimaryColors(0,0xff666666);//设置主题颜色
            // The header and footer are kept only when they are the classic types, so the styling
            // below is skipped otherwise.
            if(refreshlayout.getRefreshHeader() instanceof ClassicsHeader){
                classicsHeader = (ClassicsHeader) refreshlayout.getRefreshHeader();
            }
            if(refreshlayout.getRefreshFooter() instanceof ClassicsFooter){
                classicsFooter = (ClassicsFooter) refreshlayout.getRefreshFooter();
            }
            if(classicsHeader!=null){
                classicsHeader.setTimeFormat(new DynamicTimeFormat("更新于 %s"));
                classicsHeader.setSpinnerStyle(SpinnerStyle.FixedFront);
            }
            if(classicsFooter!=null){
                classicsFooter.setSpinnerStyle(SpinnerStyle.MatchLayout);
            }
            // Load more is switched off after the other settings, so by default the pull-down
            // refresh is the active gesture.
            refreshlayout.setEnableLoadMore(false);
            refreshlayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshLayout) {
                    // Waits 600 ms before posting the "0" switch event.
                    refreshLayout.getLayout().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendRefreshEvent();
                        }
                    }, 600);
                }
            });
            refreshlayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(RefreshLayout refreshLayout) {
                    // Same 600 ms wait before posting the "1" switch event.
                    refreshLayout.getLayout().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadMoreData();
                        }
                    }, 600);
                }
            });
        }
    }

    /**
     * 发送刷新事件
     */
    private void sendRefreshEvent() {
        // Closes the header, then finishes loading after a 600 ms delay as a success without
        // marking no more data. It then posts "0" and shows the bottom bar.
        if(refreshLayout!=null){
            refreshLayout.closeHeaderOrFooter();
            refreshLayout.finishLoadMore(600,true,false);
        }
        EventBusHelper.getInstance().post(new DetailPageSwitchEvent("0"));
        bottomLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 加载更多数据
     */
    private void loadMoreData() {
        // Same closing steps as sendRefreshEvent, but posts "1" for the other direction.
        if (refreshLayout != null) {
            refreshLayout.closeHeaderOrFooter();
            refreshLayout.finishLoadMore(600,true,false);
        }
        EventBusHelper.getInstance().post(new DetailPageSwitchEvent("1"));
        bottomLayout.setVisibility(View.VISIBLE);
    }
}
