/*
 * Shows the handbooks of one travel order in three tabs (flow sheet, trip handbook, trip template)
 * and lets the user create new ones. Loading starts with the list request, and its response builds
 * the pager and, when the launch intent asked for it, starts a create at once. A create either
 * fetches order info and opens the editor, or, in template mode, asks for a city and posts the
 * create request directly; after that the local draft is removed and a PDF fetch begins. The
 * fields createMode and handbookType are shared state: the buttons and selectTab set them, and
 * each request reads them when it is sent. Responses are handled in onNetworkError, which switches
 * on the request tag.
 */
package com.peltebex.halozhuge.detail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.detail.bean.CreateHandbookBeanV2;
import com.peltebex.halozhuge.detail.bean.CreateHandbookDataV2;
import com.peltebex.halozhuge.detail.bean.CreateHandbookSuccessBean;
import com.peltebex.halozhuge.detail.bean.OrderHandbookListBean;
import com.peltebex.halozhuge.view.DrawableIndicator;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;

import event.HandbookCreatedEvent;
import event.HandbookRefreshEvent;
import app.api.request.HandbookPdfRequest;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.customer.fragment.HandbookListFragment;
import app.toast.ToastUtil;
import app.util.ResourceUtil;
import ui.click.DebouncedClickListener;
import storage.SpUtil;
import http.HttpRequest.RequestBuilder;
import screen.ScreenUtils;
import app.tabs.TabPagerAdapter;
import bus.EventBusHelper;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * bindViews looks up views from activity_order_handbook_list_v2, so the layout set in setLayout
 * must already be in place.
 */
public class OrderHandbookListActivityV2 extends HaloBaseHttpAppActivity {
    /**
     * Tags attached to each request; onNetworkError switches on them, so each value must stay
     * distinct.
     */
    public static final String CREATE_REQUEST = "REQUEST_CREATE_HANDBOOK_DATA";
    public static final String ORDER_LIST_REQUEST = "REQUEST_ORDER_BANDBOOK_LIST_DATA";
    public static final String CREATE_INFO_REQUEST = "REQUEST_GET_BANDBOOK_CREATE_INFO_DATA";
    public static final String DELETE_REQUEST = "REQUEST_DELETE_BANDBOOK_DATA";
    public CommonNavigator commonNavigator;
    public TabPagerAdapter pagerAdapter;
    public TextView flowButton;
    public TextView tripButton;
    public TextView createModeView;
    /**是否是自动创建出行手册或流程单 是的话在列表请求成功后进行
     * 创建 "flow":流程单 "trip_book":出行手册 "0":不自动创建*/
    public String autoCreate = "0";
    /**
     * "flow":流程单  "book":出行手册  "book_template":出行模版
     */
    public String handbookType = "book";
    /**
     * Filled only when the create info response arrives while createMode is "1", just before the
     * create request is sent.
     */
    public CreateHandbookDataV2 createData;
    /**
     * Rebuilt in bindViews; entry i has id i, and its value is the pinyin sent as city_pinyin.
     */
    public List<CommonData> cityOptions = new ArrayList();
    public String cityPinyin;
    /**
     * Parallel to tabTitles: tabTitles.get(i) labels tabFragments.get(i), and setupPager clears
     * and refills both.
     */
    public ArrayList<Fragment> tabFragments = new ArrayList();
    public ArrayList<String> tabTitles = new ArrayList();
    public MagicIndicator magicIndicator;
    /**
     * Index into cityOptions of the last chosen city, given back to the picker as its initial
     * selection; starts at 0.
     */
    public int selectedIndex;
    public ViewPager viewPager;
    /**
     * id  订单id
     */
    public String travelOrderId;
    /**是否是创建出行模板手册 0:不是 1:是*/
    public String createMode;

    @Override
    public void bindViews() {
        super.bindViews();
        this.setEventBusEnabled(true);
        this.flowButton = (TextView) this.findViewById(R.id.tv_create_liucheng);
        this.tripButton = (TextView) this.findViewById(R.id.tv_create_chuxing);
        this.createModeView = (TextView) this.findViewById(R.id.tv_create_mode);
        this.setCenterTitle(ResourceUtil.getStringValue(R.string.List_Center));
        // Clearing first keeps the five cities from being added twice if bindViews runs again.
        cityOptions.clear();
        cityOptions.add(new CommonData(0L, ResourceUtil.getStringValue(R.string.Sanya), "sanya"));
        cityOptions.add(new CommonData(1L, ResourceUtil.getStringValue(R.string.Dali), "dali"));
        cityOptions.add(new CommonData(2L, ResourceUtil.getStringValue(R.string.Lijiang), "lijiang"));
        cityOptions.add(new CommonData(3L, ResourceUtil.getStringValue(R.string.Xinjiang), "xinjiang"));
        cityOptions.add(new CommonData(4L, ResourceUtil.getStringValue(R.string.Balidao), "balidao"));
        // Always goes the editor route for a flow sheet, whatever tab is showing, because
        // createMode is forced to "0" before the create info request.
        this.flowButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                createMode = "0";
                handbookType = "flow";
                requestCreateInfo();
            }
        });
        // Follows the mode set by selectTab: on the template tab a city is picked and the handbook
        // is created at once; otherwise order info is fetched and the editor opens.
        this.tripButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if ("1".equals(createMode)) {
                    PickerDialogs.showOptionPicker(OrderHandbookListActivityV2.this.getActivityContext(), R.layout.pickerview_my_option, "", cityOptions, selectedIndex, new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int option1, int option2, int option3, View v) {
                            // option1 is the picked row, e.g. 1 gives cityPinyin "dali".
                            selectedIndex = option1;
                            cityPinyin = cityOptions.get(selectedIndex).getValue();
                            requestCreateHandbook();
                        }
                    }, null);
                } else {
                    OrderHandbookListActivityV2.this.requestCreateInfo();
                }
            }
        });
        // Switches to template mode before the city picker but leaves handbookType unchanged, so
        // the create request sends whatever type the current tab set.
        this.createModeView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                createMode = "1";
                PickerDialogs.showOptionPicker(OrderHandbookListActivityV2.this.getActivityContext(), R.layout.pickerview_my_option, "", cityOptions, selectedIndex, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        selectedIndex = options1;
                        cityPinyin = cityOptions.get(selectedIndex).getValue();
                        requestCreateHandbook();
                    }
                }, null);
            }
        });
        magicIndicator = this.findViewById(R.id.magicIndicator);
        this.viewPager = this.findViewById(R.id.viewPager);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HandbookCreatedEvent bean) {

    }

    @Override
    public void setLayout(Bundle bundle) {
        this.setContentView(R.layout.activity_order_handbook_list_v2);
        travelOrderId = getIntent().getStringExtra("id");
        handbookType = getIntent().getStringExtra("type");
        autoCreate = getIntent().getStringExtra("is_auto_create");
    }

    @Override
    public void loadData() {
        super.loadData();
        this.showLoading();
        requestOrderHandbookList();
    }

    /**
     * 获取出行手册手册或流程单
     */
    private void requestOrderHandbookList() {
        // Asks for one page of up to 1000 entries for this order; the response comes back under
        // ORDER_LIST_REQUEST.
        HLRequestParamsEntity hlRequestParamsEntity = new HLRequestParamsEntity()
                .add("page", "1")
                .add("per_page", "1000")
                .add("travel_order_id", travelOrderId)
                .build();
        RequestBuilder requestBuilder = new RequestBuilder()
                .context(this)
                .requestCode(2001)
                .url(AppConfig.marketTravelTripBookUrl)
                .tag(ORDER_LIST_REQUEST)
                .responseClass(OrderHandbookListBean.class)
                .params(hlRequestParamsEntity);
        ApiRequestHelper.sendZhugeAltRequest(this.getHostActivity(), requestBuilder);
    }

    /**
     * 获取创建所需要的信息
     */
    private void requestCreateInfo() {
        // The CREATE_INFO_REQUEST branch dismisses this dialog on both success and failure.
        showTransparentDialog();
        HLRequestParamsEntity hlRequestParamsEntity = new HLRequestParamsEntity()
                .add("id", travelOrderId)
                .build();
        // Uses request code 2001, the same as the list request, so the two responses are told
        // apart by tag alone.
        RequestBuilder requestBuilder = new RequestBuilder()
                .context(this)
                .requestCode(2001)
                .url(AppConfig.marketTravelTripOrderUrl)
                .tag(CREATE_INFO_REQUEST)
                .responseClass(CreateHandbookBeanV2.class)
                .params(hlRequestParamsEntity);
        ApiRequestHelper.sendZhugeAltRequest(this.getHostActivity(), requestBuilder);
    }

    /**
     * 立即创建
     */
    private void requestCreateHandbook() {
        // On failure the CREATE_REQUEST branch dismisses this dialog; on success that branch
        // leaves it showing and goes on to the PDF fetch.
        showTransparentDialog();
        HLRequestParamsEntity hlRequestParamsEntity = new HLRequestParamsEntity()
                .add("id", travelOrderId)
                .add("type", handbookType)
                .add("is_show_pdf", "0")
                .add("city_pinyin", cityPinyin);
        // The chain above ends at add, so build() is called here before the entity is passed to
        // the builder.
        hlRequestParamsEntity.build();
        RequestBuilder requestBuilder = new RequestBuilder()
                .context(this)
                .requestCode(2002)
                .url(AppConfig.marketTravelTripBookV3Url)
                .tag(CREATE_REQUEST)
                .responseClass(CreateHandbookSuccessBean.class)
                .params(hlRequestParamsEntity);
        ApiRequestHelper.sendZhugeAltRequest(this.getHostActivity(), requestBuilder);
    }

    /**
     * The response arrives under DELETE_REQUEST, which reloads the list on success and so rebuilds
     * the pager.
     */
    private void requestDeleteHandbook(String id) {
        showTransparentDialog();
        HLRequestParamsEntity hlRequestParamsEntity = new HLRequestParamsEntity()
                .addUrlPart("id", id)
                .build();
        RequestBuilder requestBuilder = new RequestBuilder()
                .context(this)
                .requestCode(2005)
                .url(AppConfig.marketTravelTripBookAlt3Url)
                .tag(DELETE_REQUEST)
                .responseClass(BaseHaloBean.class)
                .params(hlRequestParamsEntity);
        ApiRequestHelper.sendZhugeAltRequest(this.getHostActivity(), requestBuilder);
    }

    @Override
    public void onNetworkError(String requestId, int iRequestCode, String info, BaseHaloBean bean) {
        super.onNetworkError(requestId, iRequestCode, info, bean);
        switch (requestId) {
            case ORDER_LIST_REQUEST:
                // Replaces the loading view that loadData or a delete reload put up, whatever the
                // result.
                showContent();
                if ("1".equals(bean.iRet)) {
                    OrderHandbookListBean orderHandbookListBean = (OrderHandbookListBean) bean;
                    // Auto-create runs once: autoCreate goes back to "0" so a later list reload,
                    // such as the one after a delete, does not create again.
                    if ("flow".equals(autoCreate)) {
                        autoCreate = "0";
                        handbookType = "flow";
                        requestCreateInfo();
                    } else if ("trip_book".equals(autoCreate)) {
                        autoCreate = "0";
                        // setupPager moves to the second tab for this value, and selectTab then
                        // sets "book" before the create info response arrives.
                        handbookType = "trip_book";
                        requestCreateInfo();
                    }
                    // Rebuilds all three tabs and their fragments on every successful list load.
                    setupPager(orderHandbookListBean);
                } else {
                    ToastUtil.showToastWithoutContext(bean.info);
                    this.showEmptyLayout();
                }
                break;
            case CREATE_REQUEST:
                if ("1".equals(bean.iRet)) {
                    CreateHandbookSuccessBean createHandbookSuccessBean = (CreateHandbookSuccessBean) bean;
                    EventBusHelper.getInstance().post(new HandbookCreatedEvent());
                    EventBusHelper.getInstance().post(new HandbookRefreshEvent());
                    // Removes the locally saved edit draft for this order, stored under
                    // "localHandBookData" plus travelOrderId.
                    removeLocalData();
                    // The id of the new handbook is what fetchPdf and its retry task request.
                    fetchPdf(createHandbookSuccessBean.data.id);
                } else {
                    this.dismissTransparentDialog();
                    ToastUtil.showToastWithoutContext(bean.info);
                }
                break;
            case DELETE_REQUEST:
                // Dismissed before the result is checked, so the dialog closes on both outcomes.
                this.dismissTransparentDialog();
                if ("1".equals(bean.iRet)) {
                    ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Delete_succeeded));
                    this.showLoading();
                    //重新获取手册或流程单内容
                    requestOrderHandbookList();
                } else {
                    ToastUtil.showToastWithoutContext(bean.info);
                }
                break;
            case CREATE_INFO_REQUEST:
                this.dismissTransparentDialog();
                if ("1".equals(bean.iRet)) {
                    CreateHandbookBeanV2 createHandbookBeanV2 = (CreateHandbookBeanV2) bean;
                    // If data is null although iRet is "1", nothing more happens; the dialog is
                    // already gone.
                    if (createHandbookBeanV2.data != null) {
                        // In template mode the fetched data is kept in createData and the create
                        // request is sent directly; otherwise the editor opens with the current
                        // handbookType, e.g. "flow" after the flow button.
                        if ("1".equals(createMode)) {
                            this.createData = createHandbookBeanV2.data;
                            requestCreateHandbook();
                        } else {
                            OrderHandbookEditActivityV3.openEditor(this, handbookType, createHandbookBeanV2.data);
                        }
                    }
                } else {
                    ToastUtil.showToastWithoutContext(bean.info);
                }
                break;
        }
    }

    /**
     * Maps a tab title back to createMode and handbookType, so these literals must match the
     * titles added in setupPager; a title that matches none changes only the button text. Example:
     * position 2 gives "出行模版", createMode "1", handbookType "book_template" and button text
     * "创建出行模版".
     */
    @SuppressLint("SetTextI18n")
    public final void selectTab(int position) {
        switch (tabTitles.get(position)) {
            case "流程单":
                this.createMode = "0";
                handbookType = "flow";
                break;
            case "出行手册":
                this.createMode = "0";
                handbookType = "book";
                break;
            case "出行模版":
                this.createMode = "1";
                handbookType = "book_template";
                break;
        }
        this.tripButton.setText("创建" + tabTitles.get(position));
    }

    /**
     * 设置tab适配器其他参数
     */
    public final void setupPager(OrderHandbookListBean data) {
        // The tab order fixes the indexes used elsewhere: 0 is flow, 1 is book, 2 is
        // book_template, and index 1 is the one chosen for trip_book below.
        tabTitles.clear();
        tabFragments.clear();
        tabTitles.add("流程单");
        tabFragments.add(HandbookListFragment.newInstance(travelOrderId, "flow"));
        tabTitles.add("出行手册");
        tabFragments.add(HandbookListFragment.newInstance(travelOrderId, "book"));
        tabTitles.add("出行模版");
        tabFragments.add(HandbookListFragment.newInstance(travelOrderId, "book_template"));
        this.pagerAdapter = new TabPagerAdapter(this.getSupportFragmentManager(), tabTitles, tabFragments);
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.setCurrentItem(0);
        // With three pages, a limit of 2 keeps every fragment alive whichever tab is showing.
        this.viewPager.setOffscreenPageLimit(2);
        commonNavigator = new CommonNavigator(getActivityContext());
        commonNavigator.setSkimOver(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitles == null ? 0 : tabTitles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                DrawableIndicator indicator = new DrawableIndicator(context);
                indicator.setMode(DrawableIndicator.MODE_EXACTLY);
                indicator.setDrawableWidth(context.getResources().getDimension(R.dimen.dp_24));
                indicator.setDrawableHeight(context.getResources().getDimension(R.dimen.dp_4));
                indicator.setIndicatorDrawable(ContextCompat.getDrawable(context, R.drawable.btn_37b1fc_1b7bf8_bg_c2));
                indicator.setYOffset(((int) context.getResources().getDimension(R.dimen.dp_4)));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setText(tabTitles.get(index));
                colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dp_15));
                colorTransitionPagerTitleView.setTypeface(Typeface.DEFAULT_BOLD);
                int padding = (int) context.getResources().getDimension(R.dimen.dp_10);
                // All three branches set the same padding.
                if (index == 0) {
                    colorTransitionPagerTitleView.setPadding(padding, 0, padding, 0);
                } else if (index == tabTitles.size() - 1) {
                    colorTransitionPagerTitleView.setPadding(padding, 0, padding, 0);
                } else {
                    colorTransitionPagerTitleView.setPadding(padding, 0, padding, 0);
                }
                // Each title gets an equal share of the screen width, e.g. 1080 px over three tabs
                // gives 360 px.
                colorTransitionPagerTitleView.setWidth(ScreenUtils.getScreenWidth(context) / tabTitles.size());
                colorTransitionPagerTitleView.setNormalColor(ContextCompat.getColor(context, R.color.a939CA8));
                colorTransitionPagerTitleView.setSelectedColor(ContextCompat.getColor(context, R.color.a373C42));
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // selectTab is called here directly as well, because onPageSelected calls
                        // it only when the page actually changes.
                        viewPager.setCurrentItem(index);
                        selectTab(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Swipes update createMode, handbookType and the create button text through selectTab.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // Sends pager scroll events to the indicator so its underline follows swipes.
        ViewPagerHelper.bind(magicIndicator, viewPager);

        //出行手册类型时定位到第二个tab
        if (handbookType.equals("trip_book") || handbookType.equals("出行手册")) {
            viewPager.setCurrentItem(1);
        }
    }

    /**
     * 拉取PDF
     */
    void fetchPdf(final String handbookId) {
        // Package-visible so PdfRetryTask can call it again; the callback holds this activity and
        // the handbook id for that retry.
        new HandbookPdfRequest().requestFile(this, handbookId, new HandbookPdfCallback(OrderHandbookListActivityV2.this, handbookId));
    }


    /**
     * 删除本地保存编辑的数据
     */
    private void removeLocalData() {
        // One draft key per order, so only this order's saved edits are removed.
        SpUtil.getInstance().removeValueForKey("localHandBookData" + travelOrderId);
    }

    /**
     * Never auto-creates, because is_auto_create is "0"; type opens the second tab only when it is
     * "trip_book" or "出行手册".
     */
    public static void launch(Context context, String id, String type) {
        Intent intent = new Intent(context, OrderHandbookListActivityV2.class);
        intent.putExtra("id", id);
        intent.putExtra("type", type);
        intent.putExtra("is_auto_create", "0");
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    /**
     * An isAutoCreate of "flow" or "trip_book" starts that create once the list loads; any other
     * value adds nothing.
     */
    public static void launchWithAutoCreate(Context context, String id, String isAutoCreate, String type) {
        Intent intent = new Intent(context, OrderHandbookListActivityV2.class);
        intent.putExtra("id", id);
        intent.putExtra("type", type);
        intent.putExtra("is_auto_create", isAutoCreate);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }


}
