/*
 * Runs a clothing detail screen. onCreateView reads the mode flags from the intent. bindViews
 * caches the views and the city values and sets the header, and it reads isChoose and isChange, so
 * it relies on onCreateView having run first. loadData asks the server for the item. The reply
 * comes back through onNetworkError, keyed by request tag, and goes to showDetail, which fills the
 * views, the attribute grid and the photo pager. The add button opens a dialog that submits
 * through requestAddDress, and when that reply has iRet "1" the detail is fetched again. Scrolling
 * fades the top bar, and event-bus events reload the data, re-apply price visibility or close the
 * screen.
 */
package com.peltebex.halozhuge.shopping.clothes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseShareActivity;
import com.peltebex.halozhuge.baserooter.layoutview.StateLayout;
import com.peltebex.halozhuge.detail.dialog.AddShoppingDialog;
import com.peltebex.halozhuge.detail.dialog.DetailDialogFactory;
import com.peltebex.halozhuge.eventbus.ClothesSetMealChooseEvent;
import com.peltebex.halozhuge.execute.OrderDeliveryActivity;
import com.peltebex.halozhuge.shopping.clothes.bean.ClothedDetailBean;
import com.peltebex.halozhuge.shopping.clothes.bean.ClothesDetailData;
import com.peltebex.halozhuge.shopping.clothes.bean.SkuItem;
import com.peltebex.halozhuge.view.HLEndLayout;
import com.peltebex.halozhuge.view.HLGridLayoutManager;
import com.peltebex.halozhuge.view.HLPhotoViewActivity;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.util2.CacheManager;
import app.util2.CollectionUtils;

import event.CartChangedEvent;
import events.ClothesChangeEvent;
import event.SalePriceSettingChangedEvent;

import app.callback.FiveFieldListener;
import app.skeleton.SkeletonLoader;
import app.clothes.adapter.SkuAttrAdapter;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.toast.ToastUtil;

import storage.SpUtil;
import http.HttpRequest;
import screen.ScreenUtils;
import log.Logger;
import gallery.PhotoPagerAdapter;
import me.drakeet.multitype.MultiTypeAdapter;
import sku.SkuSelector;
import sku.SkuSelectorImpl;
import ui.click.DebouncedClickListener;
import number.NumberParser;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 服饰详情
 */
public class ClothesDetailActivity extends HaloBaseShareActivity {
    /**
     * Returns false because bindViews sizes topView to the status bar height itself, so the photo
     * can sit under the status bar.
     */
    @Override
    public boolean shouldAddStatusBarPlaceholder() {
        return false;
    }
    /**
     * Tag for the detail request; onNetworkError switches on it to route the reply to showDetail.
     */
    public static final String REQUEST_DRESS_DATA_KEY = "REQUEST_DRESS_DATA";
    /**
     * Tag for the add-to-cart request; its reply refreshes the detail and closes the dialog when
     * iRet is "1".
     */
    public static final String REQUEST_DRESS_DATA_ADD_KEY = "REQUEST_DRESS_DATA_ADD";
    public NestedScrollView scrollView;
    public ViewPager viewPager;
    public View topView;
    public ImageView backImage;
    public TextView pagerNumText;
    public FrameLayout topLayout;
    public View topTitleView;
    public TextView titleText;
    public TextView themeText;
    public ImageView backTopImage;
    public HLEndLayout endLayout;
    public TextView addShoppingText;
    public TextView nameText;
    public TextView descText;
    public TextView rentPriceText;
    public TextView rentPriceBeforeText;
    public TextView colorText;
    public TextView depositText;
    public TextView salePriceText;
    public TextView salePriceBefore2Text;
    public TextView salePriceBeforeText;
    public TextView countText;
    public HLEndLayout endLayoutTwo;
    public LinearLayout bottomLayout;
    public FrameLayout shoppingLayout;
    public ImageView shoppingImage;
    public TextView shoppingNumText;
    public RecyclerView attrRecycler;
    public ImageView shareTopImage;
    public ImageView shareImage;
    public TextView codeText;
    public CardView attrCard;
    /**
     * Starting value only. bindViews overwrites it with status bar height plus dp_44 and uses it
     * as the height of topTitleView.
     */
    public int topHeight = 76;
    public List<String> albumImages = new ArrayList<>();
    public PhotoPagerAdapter pagerAdapter;
    /**
     * Written by onPageScrolled. It is read modulo the image count for the pager label and as the
     * photo viewer's start index.
     */
    public int currentPage;//当前页码
    public String clothesId;//服饰id
    /**
     * Stays null until a detail reply with data arrives; showChooseDialog returns early while it
     * is null.
     */
    public ClothesDetailData detailData;//服饰数据
    // 规格
    public MultiTypeAdapter attrAdapter;
    /**
     * Rebuilt on every showDetail call from the first spec's attr list.
     */
    public Items attrItems;
    /**
     * Created in bindViews. showDetail and showChooseDialog call it, so it must exist before the
     * first detail reply is handled.
     */
    public SkuSelector skuAdapter;
    /**
     * Assigned only in showChooseDialog; the add-to-cart reply handler dismisses it.
     */
    public AddShoppingDialog addShoppingDialog;
    /**
     * Kept so showDetail adds the page listener only once, however many times the detail is
     * reloaded.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    public boolean isChoose;//是否是套餐选择中进入
    public boolean isChange;//是否是是套餐更换中进入
    public boolean isShowTopSelect;//是否是优选专辑列表中进入显示筛选
    /**
     * Null or empty means no cap. Otherwise showDetail caps each spec's max_choose at this value.
     */
    public String maxNum;//最多可选数量
    /**
     * Read from CacheManager in bindViews and sent with both the detail and the add-to-cart
     * requests.
     */
    public String cityCode;
    public String city;

    private void setStatusBarWhite() {
        // A false dark-font flag gives light status bar content. It is used while the header is
        // mostly transparent over the photo.
        if (statusBar != null) {
            statusBar.statusBarDarkFont(false).init();
        }
    }

    private void setStatusBarBlack() {
        // Dark status bar content, used once the top bar is more than half opaque.
        if (statusBar != null) {
            statusBar.statusBarDarkFont(true).init();
        }
    }

    /**
     * 启动服饰详情
     */
    public static void start(Context context, String id) {
        // Passes only the id. The screen then opens in plain mode: all boolean flags read as false
        // and maxNum is null.
        Intent intent = new Intent(context, ClothesDetailActivity.class);
        intent.putExtra("clothes_id", id);
        context.startActivity(intent);
        // The slide animation can only be overridden when the caller is an Activity, so other
        // contexts start the screen with the default transition.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }

    /**
     * 启动服饰详情(选择)
     */
    public static void startForChoose(Context context, String id, boolean isChoose, String maxNum) {
        // Opens in choose mode, where the button reads "加入套餐" and maxNum caps the selectable
        // quantity per spec.
        Intent intent = new Intent(context, ClothesDetailActivity.class);
        intent.putExtra("clothes_id", id);
        intent.putExtra("is_choose", isChoose);
        intent.putExtra("max_num", maxNum);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }

    /**
     * 启动服饰详情(更换)
     */
    public static void startForChange(Context context, String id, boolean isChoose, String maxNum, boolean isChange) {
        // Also sets is_change. With isChoose true the button reads "更换", and each detail load
        // opens the sku dialog automatically.
        Intent intent = new Intent(context, ClothesDetailActivity.class);
        intent.putExtra("clothes_id", id);
        intent.putExtra("is_choose", isChoose);
        intent.putExtra("max_num", maxNum);
        intent.putExtra("is_change", isChange);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }

    /**
     * 启动服饰详情(更换，可显示顶部筛选)
     */
    public static void startForTopSelect(Context context, String id, boolean isChoose, String maxNum, boolean isChange, boolean isShowTopSelect) {
        // Adds is_show_top_select, which is passed to the add-shopping dialog along with the other
        // flags.
        Intent intent = new Intent(context, ClothesDetailActivity.class);
        intent.putExtra("clothes_id", id);
        intent.putExtra("is_choose", isChoose);
        intent.putExtra("max_num", maxNum);
        intent.putExtra("is_change", isChange);
        intent.putExtra("is_show_top_select", isShowTopSelect);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }


    @Override
    public void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_clothes_detail);
        // Boolean extras that are missing default to false, so start() yields plain mode.
        isChoose = getIntent().getBooleanExtra("is_choose", false);
        isChange = getIntent().getBooleanExtra("is_change", false);
        isShowTopSelect = getIntent().getBooleanExtra("is_show_top_select", false);
        // Null when absent, which showDetail treats the same as empty: no cap.
        maxNum = getIntent().getStringExtra("max_num");
    }

    @Override
    public void onNetworkError(String taskKey, int requestCode, String message, BaseHaloBean error) {
        super.onNetworkError(taskKey, requestCode, message, error);
        switch (taskKey) {
            case REQUEST_DRESS_DATA_KEY:
                //请求服饰详情数据
                showContent();
                dismissTransparentDialog();
                // For this tag an iRet of "1" is handled as detail data. The cast depends on
                // requestDetail registering ClothedDetailBean as the result class.
                if ("1".equals(error.iRet)) {
                    showDetail((ClothedDetailBean) error);
                } else {
                    // Any other iRet leaves the previous content in place and only shows the
                    // server message.
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), error.info);
                }
                break;
            case REQUEST_DRESS_DATA_ADD_KEY:
                //加入购物车
                dismissTransparentDialog();
                // On iRet "1" the detail is re-fetched so cart_num and the badge update, and the
                // dialog is closed.
                if ("1".equals(error.iRet)) {
                    requestDetail();
                    addShoppingDialog.dismissDialog();
                }
                // The server's info text is shown whether or not the add succeeded.
                ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), error.info);
                break;
            default:
                break;
        }
    }

    /**
     * Replaces the state layout's loading view with a skeleton drawn from the frame_clothes_detail
     * drawable. The null check covers a state layout that was never created.
     */
    public void showLoadingView(StateLayout stateLayout) {
        if (stateLayout != null) {
            // 给布局设置自定义的 LoadingView
            stateLayout.setLoadingView(SkeletonLoader.createSkeleton(
                    getActivity(),
                    getLayoutInflater(),
                    R.drawable.frame_clothes_detail,
                    1125,
                    2652
            ));
        }
    }

    /**
     * 更新售价可见状态
     */
    public final void updatePriceVisibility() {

        // Reads the preference with a default of "0". Only the exact value "1" shows the sale
        // price fields, so a missing setting hides them.
        String status = SpUtil.getPreferences().getString("is_show_sale_price", "0");
        if ("1".equals(status)) {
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
     * Sends clothesId as a URL path part together with the cached city values. The reply carries
     * REQUEST_DRESS_DATA_KEY and is handled in onNetworkError. It is called from loadData, after
     * an add-to-cart reply with iRet "1", and from the change events.
     */
    public final void requestDetail() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity();
        entity.addUrlPart(clothesId);
        entity.add("city_code", cityCode);
        entity.add("city", city);
        entity.build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setMethod(2001)
                .setUrl(AppConfig.marketWeddingDressV2Url)
                .setTag(REQUEST_DRESS_DATA_KEY)
                .setResultClass(ClothedDetailBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    @Override
    public void initStateLayout() {
        // The base setup runs first so that stateLayout exists before its loading view is
        // replaced.
        super.initStateLayout();
        showLoadingView(stateLayout);
    }

    /**
     * 加入购物车
     *
     * @param productId
     * @param skuId
     * @param num
     * @param isRent
     * @param productAttr
     */
    public final void requestAddDress(String productId, String skuId, String num, String isRent, String productAttr) {
        // The transparent dialog stays up until onNetworkError handles the
        // REQUEST_DRESS_DATA_ADD_KEY reply.
        showTransparentDialog();
        HLRequestParamsEntity entity = new HLRequestParamsEntity();
        entity.add("product_id", productId);
        entity.add("sku_id", skuId);
        entity.add("num", num);
        entity.add("is_rent", isRent);
        entity.add("product_attr", productAttr);
        // Sends the same cached city values as the detail request.
        entity.add("city_code", cityCode);
        entity.add("city", city);
        entity.build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setMethod(2002)
                .setUrl(AppConfig.marketProductCartUrl)
                .setTag(REQUEST_DRESS_DATA_ADD_KEY)
                .setResultClass(BaseHaloBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    /**
     * 弹出选择过程弹框
     *
     */
    public final void showChooseDialog() {
        // Before the first detail reply, tapping the add button does nothing.
        if (detailData == null) {
            return;
        }
        // The dialog gets the total stock computed from the current spec list. Its submit callback
        // passes its five fields straight to requestAddDress.
        addShoppingDialog = DetailDialogFactory.createAddShoppingDialog(
                getActivity(), isChoose, detailData, skuAdapter, skuAdapter.getTotalStock(detailData.spec),
                detailData.cover, isChange, isShowTopSelect,
                new FiveFieldListener() {
                    @Override
                    public void onSubmit(String productId, String skuId, String num, String isRent, String productAttr) {
                        requestAddDress(productId, skuId, num, isRent, productAttr);
                    }
                }
        );
        addShoppingDialog.showDialog();
    }

    /**
     * 显示详情
     *
     * @param error
     */
    public final void showDetail(ClothedDetailBean error) {
        // A null bean or null data shows the empty view instead of filling the screen.
        if (error != null && error.data != null) {
// 1 填充 detailData
            detailData = error.data;
            // 赋值最大可选数
            if (TextUtils.isEmpty(maxNum)) {
                for (SkuItem spec : detailData.spec) {
                    spec.max_choose = spec.stock;
                }
            } else {
                for (SkuItem spec : detailData.spec) {
                    // Keeps the smaller of stock and maxNum. Example: stock "5" and maxNum "3"
                    // give "3", stock "2" gives "2", and equal values keep the stock string.
                    spec.max_choose = NumberParser.parse(spec.stock) > NumberParser.parse(maxNum) ? maxNum : spec.stock;
                }
            }
// 🔥 2️⃣ 统一更新规格可选状态（包含初始化）
            skuAdapter.updateSpecEnabledState(detailData.sku, detailData.spec);
// 3依次给各view赋值
//标题
            titleText.setText(detailData.name);
//名称
            nameText.setText(detailData.name);
//描述
            descText.setText(detailData.subtitle);
//租赁售价
            rentPriceText.setText(detailData.level_price);
//销售售价
            if (isChoose) {
                salePriceText.setText(detailData.package_price);
            } else {
                salePriceText.setText(detailData.price);
            }

            // 设置售价的可见状态
            updatePriceVisibility();

//押金
            depositText.setText("租赁需支付押金 ¥" + detailData.cash_price);
//数量
            countText.setText("已下单" + detailData.order_num + "次");
//编号
            codeText.setText("编号：" + detailData.scp_code);
//下级标题栏部分
            topLayout.setVisibility(View.GONE);
//购物车数量
            if (!"0".equals(detailData.cart_num)) {
                shoppingNumText.setVisibility(View.VISIBLE);
                shoppingNumText.setText(detailData.cart_num);
            } else {
                shoppingNumText.setVisibility(View.GONE);
            }
//规格属性
            if (!CollectionUtils.isEmpty(detailData.spec)) {
                // The attribute grid is built only from the first spec entry. A fresh adapter with
                // two columns replaces the earlier one on every load.
                SkuItem spec = detailData.spec.get(0);
                if (!CollectionUtils.isEmpty(spec.attr)) {
                    attrCard.setVisibility(View.VISIBLE);
                    // 3 初始化 attrAdapter（属性列表）
                    attrAdapter = new MultiTypeAdapter();
                    attrItems = new Items();
                    attrItems.addAll(spec.attr);
                    attrAdapter.register(SkuItem.AttrBean.class, new SkuAttrAdapter());
                    attrAdapter.setItems(attrItems);
                    // 设置属性 RecyclerView
                    attrRecycler.setLayoutManager(new HLGridLayoutManager(getContext(), 2));
                    attrRecycler.setAdapter(attrAdapter);
                    attrAdapter.notifyDataSetChanged();
                } else {
                    attrCard.setVisibility(View.GONE);
                }
            } else {
                attrCard.setVisibility(View.GONE);
            }
//头图
            albumImages.clear();
            if (!CollectionUtils.isEmpty(detailData.product_album_images)) {
                albumImages.addAll(detailData.product_album_images);
            }
            // A pager adapter is set only when there are images; with none, the label below shows
            // "0/0".
            if (!CollectionUtils.isEmpty(albumImages)) {
                pagerAdapter = new PhotoPagerAdapter(this, albumImages)
                        .setOnItemClickListener(new PhotoPagerAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick() {
                                // Opens the full-screen viewer at currentPage modulo the count.
                                // For example, page 7 with 3 images starts at index 1.
                                HLPhotoViewActivity.startWithUrls(getContext(), albumImages, (currentPage) % albumImages.size(), true);
                            }
                        });
                viewPager.setAdapter(pagerAdapter);
            }
            if (pageChangeListener == null) {
                pageChangeListener = new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        // Updated on every scroll frame with the position of the page being
                        // scrolled from, so it tracks the visible page.
                        currentPage = position;
                    }

                    @Override
                    public void onPageSelected(int position) {
                        if (albumImages.isEmpty()) {
                            pagerNumText.setText("0/0");
                            return;
                        }
                        // Numeric addition happens before the concatenation. For example, position
                        // 4 with 3 images gives 4 % 3 + 1 = 2, so the label reads "2/3".
                        pagerNumText.setText(position % albumImages.size() + 1 + "/" + albumImages.size());
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                };
                viewPager.addOnPageChangeListener(pageChangeListener);
            }
            // Sets the label at once, because onPageSelected does not fire on load. currentPage
            // keeps its value across reloads.
            if (!CollectionUtils.isEmpty(albumImages)) {
                pagerNumText.setText(currentPage % albumImages.size() + 1 + "/" + albumImages.size());
            } else {
                pagerNumText.setText("0/0");
            }

//是否主题款
            if ("1".equals(detailData.is_subject)) {
                themeText.setVisibility(View.VISIBLE);
            } else {
                themeText.setVisibility(View.GONE);
            }
// ✅ 如果是更换模式，弹出sku弹框
            if (isChange) {
                showChooseDialog();
            }
        } else {
            stateLayout.showEmptyView(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
        }
    }

    public final void updateTopAlpha(int scrollY) {
        // The fade runs over the first 20 scroll pixels. For example, scrollY 10 gives 0.5, and
        // anything over 20 is clamped to 1.
        float alpha = (float) scrollY * 1.0f / 20.0f;
        if (alpha > 1) {
            //显示状态栏和topLayout
            topLayout.setVisibility(View.VISIBLE);
            alpha = 1;
            topLayout.setAlpha(alpha);
        } else if (alpha < 0 || alpha == 0) {
            topLayout.setVisibility(View.GONE);
        } else {
            topLayout.setVisibility(View.VISIBLE);
            topLayout.setAlpha(alpha);
        }

        // The content switches to dark above the half-way point. For example, scrollY 11 gives
        // 0.55 and dark content, while scrollY 10 gives 0.5 and stays light.
        if (alpha > 0.5) {
            setStatusBarBlack();
        } else if (alpha <= 0.5) {
            setStatusBarWhite();
        }

    }

    @Override
    public void loadData() {
        super.loadData();
        // Shows the skeleton set in initStateLayout until the detail reply calls showContent.
        showLoading();
        requestDetail();
    }

    @SuppressLint("CutPasteId")
    @Override
    public void bindViews() {
        super.bindViews();

        // Starts with light status bar content because the header begins transparent over the
        // photo.
        if (statusBar != null) {
            statusBar.statusBarDarkFont(false).init();
        }
        // Event-bus delivery must be on for the four @Subscribe handlers at the end of the class
        // to receive anything.
        setEventBusEnabled(true);//解决状态栏遮盖图片的问题
        scrollView = (NestedScrollView) findViewById(R.id.sv);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        topView = findViewById(R.id.view_top);
        backImage = (ImageView) findViewById(R.id.iv_back);
        pagerNumText = (TextView) findViewById(R.id.tv_pager_num);
        topLayout = (FrameLayout) findViewById(R.id.fl_top);
        topTitleView = findViewById(R.id.view_top_title);
        titleText = (TextView) findViewById(R.id.tv_title);
        themeText = (TextView) findViewById(R.id.tv_theme);
        backTopImage = (ImageView) findViewById(R.id.iv_back_top);
        endLayout = (HLEndLayout) findViewById(R.id.ll_end);
        addShoppingText = (TextView) findViewById(R.id.tv_add_shopping);
        nameText = (TextView) findViewById(R.id.tv_name);
        descText = (TextView) findViewById(R.id.tv_desc);
        rentPriceText = (TextView) findViewById(R.id.tv_rent_price);
        salePriceText = (TextView) findViewById(R.id.tv_sale_price);
        depositText = (TextView) findViewById(R.id.tv_deposit);
        countText = (TextView) findViewById(R.id.tv_count);
        colorText = (TextView) findViewById(R.id.tv_color);
        endLayoutTwo = (HLEndLayout) findViewById(R.id.ll_end);
        topLayout = (FrameLayout) findViewById(R.id.fl_top);
        topTitleView = findViewById(R.id.view_top_title);
        titleText = (TextView) findViewById(R.id.tv_title);
        backTopImage = (ImageView) findViewById(R.id.iv_back_top);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        shoppingLayout = (FrameLayout) findViewById(R.id.fl_shopping);
        shoppingImage = (ImageView) findViewById(R.id.iv_shopping);
        shoppingNumText = (TextView) findViewById(R.id.tv_shopping_num);
        attrRecycler = (RecyclerView) findViewById(R.id.rv_attr);
        shareTopImage = (ImageView) findViewById(R.id.iv_share_top);
        shareImage = (ImageView) findViewById(R.id.iv_share);
        codeText = (TextView) findViewById(R.id.tv_no);
        attrCard = (CardView) findViewById(R.id.cv_attr);
// 初始化
        rentPriceBeforeText = findViewById(R.id.tv_rent_price_before);
        salePriceBeforeText = findViewById(R.id.tv_sale_price_before);
        salePriceBefore2Text = findViewById(R.id.tv_sale_price_before2);
        // Cached city values read once here; both request methods send them.
        cityCode = CacheManager.getInstance().getString(getContext(), "city_code");
        city = CacheManager.getInstance().getString(getContext(), "city");
        if (getIntent() != null) {
            // clothesId stays null when the intent lacks the extra.
            clothesId = getIntent().getStringExtra("clothes_id");
        }
//顶部占位高度设为状态栏高度
        int stateBarHeight = ScreenUtils.getStatusBarHeight(getActivity());
        topView.getLayoutParams().height = stateBarHeight;
// 设置渐变距离
        topHeight = (int) (stateBarHeight + getResources().getDimension(R.dimen.dp_44));
        topTitleView.getLayoutParams().height = topHeight;
        // Each scroll change drives the top bar fade and the status bar colour through
        // updateTopAlpha.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                Logger.log("top", "--scrollY=" + scrollY);
                updateTopAlpha(scrollY);
            }
        });
        endLayout.show();
        // Created before the first detail reply, which showDetail needs.
        skuAdapter = new SkuSelectorImpl();
        // Change mode only relabels the button. Plain choose mode also hides the rent price and
        // shows a package price label in the highlight colour.
        if (isChoose) {
            if (isChange) {
                addShoppingText.setText("更换");
            } else {
                addShoppingText.setText("加入套餐");
                rentPriceText.setVisibility(View.GONE);
                rentPriceBeforeText.setVisibility(View.GONE);
                salePriceBeforeText.setText("套餐价 ");
                salePriceBefore2Text.setTextColor(Color.parseColor("#FF3361"));
                salePriceText.setTextColor(Color.parseColor("#FF3361"));
            }

        }
    }

    @Override
    public void initListener() {
        super.initListener();
        // Both back buttons, one on the photo and one on the faded top bar, close the screen; the
        // debounced listener guards against repeated taps.
        backImage.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                finish();
            }
        });
        backTopImage.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                finish();
            }
        });
        // Opens the sku dialog, which does nothing until detail data has loaded.
        addShoppingText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                showChooseDialog();
            }
        });
        shoppingLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Opens the cart list with both arguments empty.
                ShoppingCartListActivity.start(getContext(), "", "");
            }
        });
        // The share icon opens the price setting screen rather than a share sheet, and so does its
        // top-bar copy.
        shareImage.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                ClothesPriceSettingActivity.start(getContext(), "", "");
            }
        });
        shareTopImage.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                ClothesPriceSettingActivity.start(getContext(), "", "");
            }
        });
        countText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Opens the order screen with whatever detailData holds when the order count is
                // tapped.
                OrderDeliveryActivity.start(v.getContext(), detailData);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(ClothesChangeEvent event) {
        if (null != event) {
            requestDetail();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ClothesSetMealChooseEvent event) {
        // Closes this screen when a set-meal choice is posted anywhere in the app.
        finish(); // 收到选择套餐事件后，关闭自己
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(CartChangedEvent event) {
        if (null != event) {
            requestDetail();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(SalePriceSettingChangedEvent event) {
        if (null != event) {
            updatePriceVisibility();
        }
    }

}
