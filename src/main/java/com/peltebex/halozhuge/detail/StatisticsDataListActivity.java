/*
 * Shows a tabbed statistics screen whose tabs, data key and extra controls depend on a type string
 * taken from the launching intent. The static start methods put the type, the first tab index and
 * optional channel or filter extras in the intent. bindViews reads those extras, binds the views
 * and then calls setupTabs, which builds the fragments, the ViewPager adapter and the
 * MagicIndicator title bar. For some types, loadData requests filter options; the response is
 * handled in onNetworkError, which fills filterTitles for the choose dialog opened from the select
 * icon. Confirmed or reset filters are posted on the default EventBus as ChooseChangeEvent, and
 * picked months for type "6" are posted as MessageTextBean.
 */
package com.peltebex.halozhuge.detail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.customer.fragment.InvalidAmountFragment;
import app.customer.fragment.StatisticsFragment;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.customer.dialog.CustomerListChooseDialog;
import com.peltebex.halozhuge.detail.bean.FilterBean;
import com.peltebex.halozhuge.detail.bean.FilterTitleItem;
import com.peltebex.halozhuge.homepage.bean.ProposalChoiceItem;
import com.peltebex.halozhuge.manager.BrandFilterCache;
import com.peltebex.halozhuge.view.DrawableIndicator;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.TimePickerHelper;

import app.util2.DateUtils2;
import app.util2.CollectionUtils;

import app.bean.ChooseChangeEvent;
import app.bean.MessageTextBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import org.greenrobot.eventbus.EventBus;

import app.toast.ToastUtil;
import app.config4.AppConfig;
import app.config4.ApiRequestHelper;
import screen.ScreenUtils;
import ui.click.DebouncedClickListener;
import app.tabs.TabPagerAdapter;
import http.HttpRequest;

public class StatisticsDataListActivity extends HaloBaseHttpAppActivity {

    /**
     * Intent extra keys used by the start methods. The filter key and value travel under the
     * literal keys "key" and "value" instead of constants.
     */
    public static final String KEY_TYPE = "type";
    public static final String KEY_INDEX = "index";
    /**
     * Tag set on the filter request. onNetworkError compares its url argument with this tag to
     * pick out that response.
     */
    public static final String KEY_REQUEST_DATA_FILTER = "request_data_filter";
    public static final String KEY_CHANNEL_ID = "channel_id";
    public static final String KEY_ROLE_TYPE = "role_type";

    public ImageView backIcon;
    public ImageView selectIcon;
    public MagicIndicator magicIndicator;
    public ViewPager viewPager;
    public TextView dateText;
    public TimePickerView timePicker;
    public LinearLayout dateLayout;
    /**
     * type chooses the tab set in setupTabs. index is the tab shown first and defaults to 0 when
     * the extra is absent.
     */
    public String type;
    public int index;
    /**
     * Data key passed to every fragment. loadData also tests it to decide whether filter options
     * are fetched.
     */
    public String fieldKey;
    public String filterKey = "";
    public String filterValue = "";
    /**
     * After the dialog confirms, these three hold comma-joined selected ids. After a reset they
     * are empty.
     */
    public String channelId;
    public String userId;
    public String marketUserId;
    public CustomerListChooseDialog customerChooseDialog;
    /**
     * Filter options from the server, handed to every dialog opened from the select icon. The
     * is_selected flags on its items carry the current selection.
     */
    public List<FilterTitleItem> filterTitles = new ArrayList<>();
    /**
     * dateLabel is the display text in "yyyy年MM月" form. dateValue is the "yyyy-MM" form posted to
     * subscribers.
     */
    public String dateLabel;
    public String dateValue;
    /**
     * Month last picked in the time picker, starting at the creation time. It positions the picker
     * each time the picker opens.
     */
    public Calendar calendar = Calendar.getInstance();

    /**
     * A non-empty channelId makes bindViews show the selected filter icon. It also makes the
     * filter response preselect the matching channel.
     */
    public static void startWithChannel(Context context, String type,int index,String channelId) {
        Intent intent = new Intent(context, StatisticsDataListActivity.class);
        intent.putExtra(KEY_TYPE, type);
        intent.putExtra(KEY_INDEX, index);
        intent.putExtra(KEY_CHANNEL_ID, channelId);
        context.startActivity(intent);
        // The slide animation is applied only for Activity contexts, because
        // overridePendingTransition is an Activity method.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }

    /**
     * Launches with no channel or filter extras, so the select icon starts visible unless
     * setupTabs hides it for the type.
     */
    public static void startWithType(Context context, String type,int index) {
        Intent intent = new Intent(context, StatisticsDataListActivity.class);
        intent.putExtra(KEY_TYPE, type);
        intent.putExtra(KEY_INDEX, index);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }

    /**
     * A non-empty filterKey hides the select icon in bindViews. The key and value reach both
     * StatisticsFragment pages.
     */
    public static void startWithFilter(Context context, String type,int index, String filterKey, String filterValue) {
        Intent intent = new Intent(context, StatisticsDataListActivity.class);
        intent.putExtra(KEY_TYPE, type);
        intent.putExtra(KEY_INDEX, index);
        intent.putExtra("key", filterKey);
        intent.putExtra("value", filterValue);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }

    /**
     * titles and fragments are parallel lists: the title at position i labels the page at position
     * i.
     */
    public ArrayList<String> titles = new ArrayList<>();
    public ArrayList<Fragment> fragments = new ArrayList<>();
    public CommonNavigator commonNavigator;
    public TabPagerAdapter pagerAdapter;

    /**
     * Must run after the views are bound, because it hides selectIcon for some types and, for type
     * "6", initMonthDate touches dateLayout and dateText.
     */
    private void setupTabs() {
        titles.clear();
        // A null or unknown type falls through to the last branch, so it behaves like type "1"
        // with the "contract" key. Types "3" and "4" share titles and key, but only "4" keeps the
        // select icon and, in loadData, gets a filter request.
        if ("0".equals(type)) {
            titles.add("本月意向金");
            titles.add("累计意向金");
            fieldKey = "intention";
        } else if ("1".equals(type)) {
            titles.add("本月合同数");
            titles.add("累计合同数");
            fieldKey = "contract";
        } else if ("2".equals(type)) {
            titles.add("本月好评数");
            titles.add("累计好评数");
            fieldKey = "good_feedback";
            // Hiding the icon here overrides the visibility that bindViews set just before calling
            // this method.
            selectIcon.setVisibility(View.GONE);
        } else if ("3".equals(type)) {
            titles.add("本月二销额");
            titles.add("累计二销额");
            fieldKey = "second_amount";
            selectIcon.setVisibility(View.GONE);
        } else if ("4".equals(type)) {
            titles.add("本月二销额");
            titles.add("累计二销额");
            fieldKey = "second_amount";
        } else if ("5".equals(type)) {
            titles.add("本月赠礼数");
            titles.add("累计赠礼数");
            fieldKey = "give_num";
            selectIcon.setVisibility(View.GONE);
        } else if ("6".equals(type)) {
            // Type "6" gets a single tab. initMonthDate shows the month bar and builds timePicker,
            // which the date bar click handler needs.
            titles.add("无效客资额");
            fieldKey = "invalid_amount";
            selectIcon.setVisibility(View.GONE);
            initMonthDate();
        } else {
            titles.add("本月合同额");
            titles.add("累计合同额");
            fieldKey = "contract";
        }

        // Fragments are added in title order. For two-tab types, argument "0" goes with the first
        // ("本月", this month) title and "1" with the second ("累计", cumulative) title.
        if ("6".equals(type)) { //无效客资，单独处理
            fragments.add(InvalidAmountFragment.newInstance(fieldKey, channelId));
        } else {
            fragments.add(StatisticsFragment.newInstance(fieldKey, "0", filterKey, filterValue, channelId));
            fragments.add(StatisticsFragment.newInstance(fieldKey, "1", filterKey, filterValue, channelId));
        }

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), titles, fragments);
        viewPager.setAdapter(pagerAdapter);
        // The offscreen limit equals the page count, so with two pages both stay created while the
        // user switches between them.
        viewPager.setOffscreenPageLimit(CollectionUtils.size(titles));

        commonNavigator = new CommonNavigator(getActivityContext());
        commonNavigator.setSkimOver(true);

        commonNavigator
                .setAdapter(new CommonNavigatorAdapter() {
                    @Override
                    public int getCount() {
                        // This count sets how many title views the navigator asks for.
                        return titles == null ? 0 : titles.size();
                    }

                    @Override
                    public IPagerIndicator getIndicator(Context context) {
                        // The indicator is drawn under the selected title with a fixed width and
                        // height from dimension resources, lowered by a dp_4 offset.
                        DrawableIndicator indicator = new DrawableIndicator(context);
                        indicator.setMode(DrawableIndicator.MODE_EXACTLY);
                        float width = context.getResources().getDimension(R.dimen.dp_16);
                        float height = context.getResources().getDimension(R.dimen.dp_3);
                        indicator.setDrawableWidth(width);
                        indicator.setDrawableHeight(height);
                        indicator.setIndicatorDrawable(ContextCompat.getDrawable(context, R.drawable.btn_37b1fc_1b7bf8_bg_c2));
                        indicator.setYOffset((int) context.getResources().getDimension(R.dimen.dp_4));
                        return indicator;
                    }

                    @Override
                    public IPagerTitleView getTitleView(Context context, final int position) {
                        ColorTransitionPagerTitleView title = new ColorTransitionPagerTitleView(context);
                        title.setText(titles.get(position));
                        title.setTextSize(16);
                        title.setTypeface(Typeface.DEFAULT_BOLD);
                        int padding = (int) context.getResources().getDimension(R.dimen.dp_10);
                        title.setPadding(padding, 0, padding, 0);
                        title.setNormalColor(ContextCompat.getColor(context, R.color.a697280));
                        title.setSelectedColor(ContextCompat.getColor(context, R.color.a373C42));

                        title.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Tapping a title only moves the pager. The indicator and colors
                                // follow through the binding.
                                viewPager.setCurrentItem(position);
                            }
                        });
                        return title;
                    }
                });

        magicIndicator.setNavigator(commonNavigator);

        // Forwards ViewPager scroll and selection callbacks to the indicator. It comes after
        // setNavigator so the navigator exists to receive them.
        ViewPagerHelper.bind(magicIndicator, viewPager);


        // ViewPager clamps the item to the page range. For example, index 1 with type "6", which
        // has one page, shows page 0.
        viewPager.setCurrentItem(index);
    }

    @Override
    public void setContentLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_statistics_data_list);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        // getStringExtra returns null for absent extras, replacing the "" defaults.
        // TextUtils.isEmpty treats null and "" alike in the checks below.
        if (getIntent() != null) {
            type = getIntent().getStringExtra(KEY_TYPE);
            index = getIntent().getIntExtra(KEY_INDEX, 0);
            filterKey = getIntent().getStringExtra("key");
            filterValue = getIntent().getStringExtra("value");
            channelId = getIntent().getStringExtra(KEY_CHANNEL_ID);
        }
        backIcon = (ImageView) findViewById(R.id.iv_back);
        magicIndicator = (MagicIndicator) findViewById(R.id.magicIndicator);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        selectIcon = (ImageView) findViewById(R.id.iv_select);
        dateLayout = (LinearLayout) findViewById(R.id.ll_date);
        dateText = (TextView) findViewById(R.id.tv_date);

        if (!TextUtils.isEmpty(filterKey)) {
            selectIcon.setVisibility(View.GONE);
        } else {
            selectIcon.setVisibility(View.VISIBLE);
        }
        // Launching with a channel already counts as a filter, so the icon shows its selected
        // drawable.
        if (!TextUtils.isEmpty(channelId)) {
            selectIcon.setImageResource(R.drawable.nav_btn_select_s);
        }
        // Runs last because it reads the extras and views set above.
        setupTabs();
    }

    @Override
    public void loadData() {
        super.loadData();
        // Options are fetched for types "0", "1", "4" and unknown types. For types "2", "3", "5"
        // and "6", filterTitles stays empty.
        if ("intention".equals(fieldKey) || "contract".equals(fieldKey) || "4".equals(type)) {//如果类型是意向金，合同额和二销额才需要有筛选
            requestFilterData();
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        backIcon.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                finish();
            }
        });

        selectIcon.setOnClickListener(new DebouncedClickListener() {

            @Override
            public void onDebouncedClick(View v) {
                // A new dialog is built on each tap over the shared filterTitles list. It is empty
                // until the filter response has arrived.
                customerChooseDialog = CustomerListChooseDialog.createBasic(getContext(), "", filterTitles, new CustomerListChooseDialog.FilterCallback() {
                    @Override
                    public void onConfirm(List<FilterTitleItem> items) {
                        // All three ids are cleared first, so a field with nothing selected, or
                        // not present, is posted as "".
                        channelId = "";
                        userId = "";
                        marketUserId = "";
                        // For each of the three fields, the selected values are joined in list
                        // order with commas. For example, selecting "12" and "15" gives "12,15".
                        for (FilterTitleItem item : items) {
                            if ("channel_id".equals(item.field)) {
                                List<String> channelIds = new ArrayList<>();
                                for (ProposalChoiceItem choiceItem : item.list) {
                                    if (choiceItem.is_selected) {
                                        channelIds.add(choiceItem.value);
                                    }
                                }
                                int size = channelIds.size();
                                for (int i = 0; i < size; i++) {
                                    if (i == 0) {
                                        channelId = channelIds.get(i);
                                    } else {
                                        channelId += "," + channelIds.get(i);
                                    }
                                }
                            }
                            if ("user_id".equals(item.field)) {
                                List<String> userIds = new ArrayList<>();
                                for (ProposalChoiceItem choiceItem : item.list) {
                                    if (choiceItem.is_selected) {
                                        userIds.add(choiceItem.value);
                                    }
                                }
                                int size = userIds.size();
                                for (int i = 0; i < size; i++) {
                                    if (i == 0) {
                                        userId = userIds.get(i);
                                    } else {
                                        userId += "," + userIds.get(i);
                                    }
                                }
                            }
                            if ("market_user_id".equals(item.field)) {
                                List<String> userIds = new ArrayList<>();
                                for (ProposalChoiceItem choiceItem : item.list) {
                                    if (choiceItem.is_selected) {
                                        userIds.add(choiceItem.value);
                                    }
                                }
                                int size = userIds.size();
                                for (int i = 0; i < size; i++) {
                                    if (i == 0) {
                                        marketUserId = userIds.get(i);
                                    } else {
                                        marketUserId += "," + userIds.get(i);
                                    }
                                }
                            }
                        }
                        // The icon switches to its selected drawable on any confirm, even one
                        // where nothing was selected.
                        selectIcon.setImageResource(R.drawable.nav_btn_select_s);
                        // Subscribers get all three id strings in one event, empty ones included.
                        EventBus.getDefault().post(new ChooseChangeEvent(channelId, userId, marketUserId));
                    }

                    @Override
                    public void onReset(List<FilterTitleItem> items) {
                        // A reset clears all ids and the icon. The items argument is not read.
                        channelId = "";
                        userId = "";
                        marketUserId = "";
                        selectIcon.setImageResource(R.drawable.nav_btn_select);
                        EventBus.getDefault().post(new ChooseChangeEvent(channelId, userId, marketUserId));
                    }
                });

            }
        });
        dateLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Reopens at the last picked month. timePicker is built only in initMonthDate,
                // which is also the only place the date bar is made visible.
                timePicker.setDate(calendar);
                TimePickerHelper.show(v.getContext(), timePicker, null);
            }
        });
    }

    private void requestFilterData() {
        // Sends the cached brand id, or "" when no brand is cached.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("brand_id", BrandFilterCache.getBrandFilterItem() != null ? BrandFilterCache.getBrandFilterItem().id : "");
        // Type "4" asks for second-amount options. Every other fetching type asks for the combined
        // contract and intention options.
        if ("4".equals(type)) {
            entity.add("type", "second_amount");
        } else {
            entity.add("type", "contract_and_intention");
        }
        entity.build();
        // With this activity as listener, the result comes back through its callbacks. The tag set
        // here is what onNetworkError matches.
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2().setListener(this).setMethod(2001).setUrl(AppConfig.DATA_FILTER_URL).setTag(KEY_REQUEST_DATA_FILTER).setBeanClass(FilterBean.class).setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder);
    }

    @Override
    public void onNetworkError(String url, int errorType, String errorCode, BaseHaloBean baseBean) {
        super.onNetworkError(url, errorType, errorCode, baseBean);
        // The case compares the incoming url argument with the request tag, not with
        // DATA_FILTER_URL.
        switch (url) {
            case KEY_REQUEST_DATA_FILTER:
                // Only iRet "1" is parsed as filter data. Any other code shows the server info
                // text as a toast.
                if ("1".equals(baseBean.iRet)) {
                    FilterBean filterBean = (FilterBean) baseBean;
                    List<FilterTitleItem> items = filterBean.data;
                    if (!CollectionUtils.isEmpty(items)) {
                        // Appends to the shared list, so dialogs opened after this point show the
                        // options.
                        filterTitles.addAll(items);
                        if (!TextUtils.isEmpty(channelId)) {//如果channel_id 不为空，表示已经经过选择了渠道，那么筛选标题也要做预选处理
                            for (FilterTitleItem filterTitleItem : filterTitles) {
                                if ("channel_id".equals(filterTitleItem.field)) {
                                    for (ProposalChoiceItem choiceItem : filterTitleItem.list) {
                                        // The comparison is exact. For example, a launch channelId
                                        // "7" marks the choice with value "7", while a
                                        // comma-joined "7,9" matches none. The title item is
                                        // marked too, so the dialog can show the field as
                                        // filtered.
                                        if (TextUtils.equals(choiceItem.value, channelId)) {
                                            choiceItem.is_selected = true;
                                            filterTitleItem.is_selected = true;
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseBean.info);
                }
                break;
        }
    }

    @SuppressLint("SimpleDateFormat")
    public final void initMonthDate() {
        //初始化日期
        dateLayout.setVisibility(View.VISIBLE);
        // The display label uses the Chinese year and month pattern, while dateValue uses the
        // "yyyy-MM" pattern posted to subscribers.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月");
        // This local calendar shadows the field. The field keeps the value it got at construction,
        // which is also the current time.
        Calendar calendar = Calendar.getInstance();
        dateLabel = DateUtils2.formatDate(calendar.getTime(), sdf);
        SimpleDateFormat dateValueFormat = new SimpleDateFormat("yyyy-MM");
        dateValue = DateUtils2.formatDate(Calendar.getInstance().getTime(), dateValueFormat);
        dateText.setText(dateLabel);
        // Marks a month as set, since the current month is preselected.
        dateUnset = false;
        initTimePicker();
    }

    /**
     * Set to false by initMonthDate and onTimeSelect, and to true by the picker's reset button.
     */
    public boolean dateUnset = true;

    @SuppressLint("SimpleDateFormat")
    public void initTimePicker() {
        Calendar startDate = Calendar.getInstance();
        startDate.set(2021, 0, 1);
        Calendar endDate = Calendar.getInstance();
        // The latest month the picker allows is the current month. Calendar months are 0-based,
        // so the start bound above uses month 0, which is January.
        endDate.set(Calendar.DAY_OF_MONTH, endDate.getActualMaximum(Calendar.DAY_OF_MONTH));
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月");
        SimpleDateFormat dateValueFormat = new SimpleDateFormat("yyyy-MM");
        // The setType flags select the wheels in the order year, month, day, hour, minute, second,
        // so only year and month are shown. onTimeSelect runs when the submit button calls
        // returnData.
        timePicker = new TimePickerBuilder(getActivityContext(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Storing the pick in the field makes the next opening of the picker start at this
                // month.
                calendar.setTime(date);
                dateLabel = DateUtils2.formatDate(date, sdf);
                dateValue = DateUtils2.formatDate(date, dateValueFormat);
                dateText.setText(dateLabel);
                dateUnset = false;
                // Subscribers receive the "yyyy-MM" value of the picked month.
                EventBus.getDefault().post(new MessageTextBean(dateValue));//通知设置选择的日期
            }
        }).setType(new boolean[]{true, true, false, false, false, false})
                .setLayoutRes(R.layout.pickerview_my_time, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        // The custom layout supplies both buttons. Their handlers replace the
                        // picker's default button behavior.
                        final TextView tvSubmit = (Button) v.findViewById(R.id.btnSubmit);
                        final TextView ivCancel = (Button) v.findViewById(R.id.btnCancel);
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData reports the wheel date to onTimeSelect. The dialog is
                                // dismissed after that.
                                timePicker.returnData();
                                timePicker.dismiss();
                            }
                        });

                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @SuppressLint("SimpleDateFormat")
                            @Override
                            public void onClick(View v) {
                                // The reset path clears the label and shows the "日期" placeholder.
                                // It then posts dateValue, which this handler does not change, so
                                // the last picked month is what subscribers receive.
                                dateUnset = true;
                                dateLabel = "";
                                dateText.setText("日期");
                                EventBus.getDefault().post(new MessageTextBean(dateValue));//通知设置选择的日期
                                timePicker.dismiss();
                            }
                        });
                    }
                })
                .isCyclic(true)
                .setDate(calendar)
                .setRangDate(startDate, endDate)
                .setContentTextSize(ScreenUtils.pxToSp(getActivityContext(), getResources().getDimension(R.dimen.dp_18)))
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(false).isDialog(true).setDividerColor(ContextCompat.getColor(getActivityContext(), R.color.eeeeee)).build();
        ((TextView) timePicker.getDialogContainerLayout().findViewById(R.id.btnCancel)).setText("重置");
        ((TextView) timePicker.getDialogContainerLayout().findViewById(R.id.btnSubmit)).setText("确定");
    }
}
