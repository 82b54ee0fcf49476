/*
 * Runs the filter bar above a list: a date picker, a hotel chooser, a staff option picker and a
 * sort menu, each of which calls onRefresh after a change. Chosen values stay in public fields
 * between refreshes: calendar, fullDate, isDateUnset, hotelId, selectValue and orderType.
 * initViews binds the bar and builds the sort choices, and initListeners wires the taps.
 * showDatePicker must have built timePicker before the date row is tapped. Staff choices come from
 * a condition request that setData turns into picker entries, hotel picks return as a
 * FilterSelectedEvent, and the sort value is saved in SpUtil so later openings reuse it.
 */
package app.customer.list2;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.haloui.view.HLLinearLayoutManager;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.detail.SearchHotelActivityV2;
import com.peltebex.halozhuge.detail.bean.FilterBean;
import com.peltebex.halozhuge.detail.bean.FilterTitleItem;
import com.peltebex.halozhuge.homepage.bean.ProposalChoiceItem;
import com.peltebex.halozhuge.homepage.helper.PopChooseNormalAdapter;
import com.peltebex.halozhuge.homepage.helper.PopChooseNormalItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;
import com.peltebex.hlpickview.TimePickerHelper;

import app.util2.CollectionUtils;
import app.util2.DateUtils2;
import app.bean.FilterSelectedEvent;
import app.page.BaseListFragment;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.toast.ToastUtil;
import app.util.LocaleUtil;
import ui.click.DebouncedClickListener;
import library.util.Callback;
import storage.SpUtil;
import http.HttpRequest;
import screen.ScreenUtils;
import me.drakeet.multitype.MultiTypeAdapter;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import com.peltebex.invitation_card.activity.edit.dialog.CustomPopWindow;

import me.drakeet.multitype.Items;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * eventType and eventMode are read while initViews and showDatePicker run, so they must be set
 * before those calls to affect the labels and picker columns.
 */
public abstract class PlannerFilterFragment extends BaseListFragment {

    /**
     * Preference key under which the last picked sort value is saved and read back.
     */
    public static final String ORDER_TYPE = "order_type";
    /**
     * Tag that lets onNetworkError pick out the reply to the planner condition request.
     */
    public static final String REQUEST_PLANNER_DATA = "request_planner_data";
    /**
     * Assigned only in showDatePicker; the date row's click handler uses it with no null check.
     */
    public TimePickerView timePicker;
    public FilterBean filterBean;
    /**
     * Keeps the last confirmed date so each reopening of the picker starts on it.
     */
    public Calendar calendar = Calendar.getInstance();
    public String eventType;
    /**
     * The picked date in two formats: fullDate with Chinese unit labels, shortDate with dashes.
     * Both use year-month by default and month-day when eventMode is "1".
     */
    public String fullDate, shortDate;
    /**
     * Staff picker entries: index 0 is the all entry with an empty value, followed by the
     * user_uuid choices in server order.
     */
    public List<CommonData> options = new ArrayList<>();
    public LinearLayout dateLayout;
    public TextView dateText;
    /**
     * Stays true until a date is confirmed; the picker's reset button sets it back to true.
     */
    public boolean isDateUnset = true;
    public LinearLayout hotelLayout;
    public TextView hotelTitleText;
    public String hotelName;
    public String hotelId;
    public LinearLayout sortLayout;
    /**
     * Position of the current pick in options, handed back to the picker so it opens on that
     * entry.
     */
    public int selectedIndex;
    /**
     * Value of the picked staff entry: empty for the all entry, null before any pick.
     */
    public String selectValue;
    public TextView sortText;
    public ImageView sortIcon;
    public String eventMode;
    public LinearLayout planLayout;
    /**
     * True once a sort item matched orderType; decides whether the sort header ends blue or gray
     * after the pop closes.
     */
    public boolean sortSelected;
    public String orderType = "3";//排序 1-婚期升序 2-婚期降序 3-最新动态 4-确认动态
    public TextView planNameText;
    /**
     * Sort choices built in initViews; the pop's adapter shows these same objects, so their
     * selection flags persist between openings.
     */
    public List<PopChooseNormalItem> items = new ArrayList<>();

    //请求接口
    private void request() {
        // The reply is handled by the REQUEST_PLANNER_DATA branch of onNetworkError and parsed as
        // a FilterBean.
        HLRequestParamsEntity entity = new HLRequestParamsEntity().addUrlPart("condition");
        HttpRequest.Builder builder = new HttpRequest.Builder()//请求参数设置
                .setListener(this)
                .setRequestType(2001)
                .setUrl(AppConfig.marketPlannerOrderUrl)
                .setTag(REQUEST_PLANNER_DATA)
                .setBeanClass(FilterBean.class)
                .setParams(entity);
        ApiRequestHelper.request(getContext(), builder);
    }

    //设置排序标题的颜色和箭头
    private void resetSpinnerText(TextView headerTv, ImageView bgImg, boolean isUp) {
        // A blue up arrow marks the sort header while its pop is open; otherwise it shows a gray
        // down arrow.
        if (isUp) {
            headerTv.setTextColor(ContextCompat.getColor(getActivity(), R.color.a2978ff));
            bgImg.setImageResource(R.drawable.follow_icon_listup_blue_image);
        } else {
            headerTv.setTextColor(ContextCompat.getColor(getActivity(), R.color.a697280));
            bgImg.setImageResource(R.drawable.follow_icon_listdown_gray_image);
        }
    }

    //显示排序选项面板
    private void showSortPop() {
        // A saved value replaces the in-memory one; an empty string means nothing was saved, so
        // the current orderType, "3" by default, is kept.
        if (!TextUtils.isEmpty(SpUtil.getInstance().getString(ORDER_TYPE, ""))) {
            orderType = SpUtil.getInstance().getString(ORDER_TYPE, "");
        }
        resetSpinnerText(sortText, sortIcon, true);
        // Only the item whose value equals orderType gets flagged, and is_checked mirrors
        // is_selected. If no item matches, none is flagged and sortSelected keeps whatever value
        // it had before.
        for (PopChooseNormalItem item : items) {
            item.is_selected = false;
            if (TextUtils.equals(orderType, item.value)) {
                item.is_selected = true;
            }
            item.is_checked = item.is_selected;
            if (item.is_selected) {
                sortSelected = true;
            }
        }
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.pop_choose_normal, null, false);
        View ll_content = view.findViewById(R.id.ll_content);
        View background = view.findViewById(R.id.background);
        ImageView topBack = (ImageView) view.findViewById(R.id.topBack);
        view.findViewById(R.id.fl_title).setVisibility(View.VISIBLE);
        View line = view.findViewById(R.id.line);
        RecyclerView rv_main = (RecyclerView) view.findViewById(R.id.rv_main);
        background.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.bg_in));
        // The window covers the whole screen and is focusable and outside-touchable, so every way
        // of closing it runs the dismiss listener that restyles the header.
        final CustomPopWindow popWindow = new CustomPopWindow.PopupWindowBuilder(getActivity())
                .setContentView(view)
                .size(ScreenUtils.getScreenWidth(getActivity()), ScreenUtils.getScreenHeight(getActivity()))
                .setFocusable(true)
                .setOutsideTouchable(true)
                .setOnDissmissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        line.setVisibility(View.GONE);
                        // After closing, the arrow points down again and stays blue only if a sort
                        // item is selected.
                        resetSortTextView(sortText, sortIcon, sortSelected);
                    }
                })
                .build();
        popWindow.showAtLocation(rootView, Gravity.TOP, 20, 0);
        // Tapping the dimmed backdrop closes the pop without changing the sort.
        background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });
        topBack.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                popWindow.dismiss();
            }
        });
        rv_main.setLayoutManager(new HLLinearLayoutManager(getActivity()));
        Class bigBoomClass = PopChooseNormalItem.class;
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        adapter.register(bigBoomClass, new PopChooseNormalAdapter().setListener(new Callback<PopChooseNormalItem>() {
            @Override
            public void onResult(PopChooseNormalItem object) {
                // The picked value is saved first so the next opening and initViews restore it.
                // Items are then compared by identity, which works because the adapter holds the
                // same objects as items.
                orderType = object.value;
                SpUtil.getInstance().putString(ORDER_TYPE, orderType);//筛选后 记录筛选的类型 下次打开时使用
                sortSelected = false;
                for (PopChooseNormalItem item : items) {
                    if (item == object) {
                        item.is_selected = true;
                        item.is_checked = true;
                        sortSelected = true;
                    } else {
                        item.is_selected = false;
                        item.is_checked = false;
                    }
                }
                // The rows are redrawn before the pop closes, and onRefresh then reloads the list
                // with the new orderType.
                adapter.notifyDataSetChanged();
                popWindow.dismiss();
                onRefresh();
            }
        }));
        // Holds references to the items objects, so flags changed in onResult show up in items
        // too.
        Items list = new Items();
        list.addAll(items);
        adapter.setItems(list);
        rv_main.setAdapter(adapter);
        ll_content.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.list_in));
    }

    /**
     * Used when the pop closes: the arrow always points down and is blue only while a sort is
     * active.
     */
    private void resetSortTextView(TextView headerTv, ImageView bgImg, boolean isUp) {
        if (isUp) {
            headerTv.setTextColor(ContextCompat.getColor(getActivity(), R.color.a2978ff));
            bgImg.setImageResource(R.drawable.follow_icon_listdown_blue_image);
        } else {
            headerTv.setTextColor(ContextCompat.getColor(getActivity(), R.color.a697280));
            bgImg.setImageResource(R.drawable.follow_icon_listdown_gray_image);
        }
    }

    /**
     * The whole reply is kept in filterBean, which the staff row checks for data, and options is
     * rebuilt from empty. Only the user_uuid entry adds options: an all entry at index 0, then
     * each choice at its list position plus one. For example, choices [A, B] give options 0 all, 1
     * A, 2 B. A choice whose value equals selectValue is also flagged is_selected.
     */
    private void setData(FilterBean response) {
        filterBean = response;
        options.clear();

        List<FilterTitleItem> data = response.data;
        if (!CollectionUtils.isEmpty(data)) {
            for (FilterTitleItem item :
                    data) {
                if ("user_uuid".equals(item.field)) {
                    options.add(new CommonData(0, "全部", ""));
                    for (ProposalChoiceItem choice :
                            item.list) {
                        // indexOf returns the first equal element, so two equal choices would get
                        // the same index.
                        options.add(new CommonData(item.list.indexOf(choice) + 1, choice.label, choice.value));
                        if (TextUtils.equals(choice.value, selectValue)) {
                            choice.is_selected = true;
                        }
                    }
                }
            }
        }
    }

    /**
     * For the condition request, showLoadingState runs first. An iRet of "1" counts as success and
     * the bean is turned into options; any other code shows the server's info text as a toast.
     */
    @Override
    public void onNetworkError(String requestCode, int errorType, String messageStr, BaseHaloBean baseBean) {
        super.onNetworkError(requestCode, errorType, messageStr, baseBean);
        switch (requestCode) {
            case REQUEST_PLANNER_DATA:
                showLoadingState();
                if ("1".equals(baseBean.iRet)) {
                    FilterBean bean = (FilterBean) baseBean;
                    setData(bean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseBean.info);
                }
                break;
        }
    }

    @Override
    public void loadData() {
        super.loadData();
    }

    /**
     * Builds the picker without showing it; the date row's listener shows it later. The range runs
     * from now to the last day of 2030, since Calendar months count from 0, so 11 is December.
     * Columns are year and month by default, or month and day when eventMode is "1".
     */
    public void showDatePicker(Calendar now) {
        Calendar endTime = Calendar.getInstance();
        endTime.set(2030, 11, 31);
        timePicker = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Keeping the date in calendar makes the picker reopen on it. The Chinese-labelled
                // form is shown only under a Chinese locale, then the filter is marked set and the
                // list refreshed.
                calendar.setTime(date);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月");

                SimpleDateFormat shortDateFormat = new SimpleDateFormat("yyyy-MM");

                if ("1".equals(eventMode)) {
                    simpleDateFormat = new SimpleDateFormat("MM月dd日");
                    shortDateFormat = new SimpleDateFormat("MM-dd");
                }
                fullDate = DateUtils2.formatDate(date, simpleDateFormat);
                shortDate = DateUtils2.formatDate(date, shortDateFormat);
                if (LocaleUtil.isChineseLocale()) {
                    dateText.setText(fullDate);
                } else {
                    dateText.setText(shortDate);
                }
                isDateUnset = false;
                onRefresh();
            }
        }).setType(new boolean[]{!"1".equals(eventMode), true, "1".equals(eventMode), false, false, false})
                .setLayoutRes(R.layout.pickerview_my_time, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        Button submit = (Button) v.findViewById(R.id.btnSubmit);
                        Button cancel = (Button) v.findViewById(R.id.btnCancel);
                        submit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData passes the current selection to onTimeSelect before
                                // the dialog closes.
                                timePicker.returnData();
                                timePicker.dismiss();
                            }
                        });
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The cancel button is relabelled as reset. It clears the date
                                // filter, restores the placeholder (the birthday label for event
                                // type "1", wedding date otherwise) and refreshes the list.
                                isDateUnset = true;
                                fullDate = "";
                                if ("1".equals(eventType)) {
                                    dateText.setText("生日");
                                } else {
                                    dateText.setText(R.string.Wedding_date);
                                }
                                onRefresh();
                                timePicker.dismiss();
                            }
                        });
                    }
                }).isCyclic(true)
                .setDate(calendar)
                .setRangDate(now,endTime)
                .setContentTextSize(ScreenUtils.pxToSp(getActivity(), getResources().getDimension(com.peltebex.app.R.dimen.dp_18))).setLabel(LocaleUtil.isChineseLocale() ? "年" : "", LocaleUtil.isChineseLocale() ? "月" : "", "日", "时", "分", "秒")
                .isCenterLabel(false).isDialog(true)
                .setDividerColor(ContextCompat.getColor(getActivity(), com.peltebex.app.R.color.eeeeee)).build();
        ((TextView) timePicker.getDialogContainerLayout().findViewById(R.id.btnCancel)).setText(R.string.Reset);
        ((TextView) timePicker.getDialogContainerLayout().findViewById(R.id.btnSubmit)).setText(R.string.OK);
    }

    /**
     * An event type of "1" makes the date row use the birthday label instead of the wedding date
     * one.
     */
    public void setEventType(String type) {
        eventType = type;
    }

    /**
     * A mode of "1" switches the picker and date text to month-day instead of year-month.
     */
    public void setEventMode(String mode) {
        eventMode = mode;
    }

    /**
     * Binds the header views, sets the placeholder labels and builds the sort choices. Each call
     * appends the sort choices to items again.
     */
    @Override
    public void initViews() {
        super.initViews();
        setEventBusEnabled(true);
        dateLayout = rootView.findViewById(R.id.ll_date);
        hotelLayout = rootView.findViewById(R.id.ll_hotel);
        planLayout = rootView.findViewById(R.id.ll_plan);
        dateText = rootView.findViewById(R.id.tv_date);
        hotelTitleText = rootView.findViewById(R.id.tv_hotel_title);
        planNameText = rootView.findViewById(R.id.tv_plan_name);
        sortLayout = rootView.findViewById(R.id.ll_sort);
        sortText = rootView.findViewById(R.id.tv_sort);
        sortIcon = rootView.findViewById(R.id.iv_sort);
        planNameText.setText("人员");
        if ("1".equals(eventType)) {
            dateText.setText("生日");
        }
        // Values "1" to "4" are the strings orderType and the saved preference hold; showSortPop
        // matches them by string.
        items.add(new PopChooseNormalItem(getResources().getString(R.string.Wedding_date_ascending), "1"));
        items.add(new PopChooseNormalItem(getResources().getString(R.string.Wedding_date_descending), "2"));
        items.add(new PopChooseNormalItem(getResources().getString(R.string.Latest_news), "3"));
        items.add(new PopChooseNormalItem(getResources().getString(R.string.Confirm_news), "4"));


        // Restoring here lets orderType reflect the saved sort from the moment the views are
        // bound, before the pop is ever opened.
        if (!TextUtils.isEmpty(SpUtil.getInstance().getString(ORDER_TYPE, ""))) {
            orderType = SpUtil.getInstance().getString(ORDER_TYPE, "");
        }

        sortLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                showSortPop();
            }
        });
    }

    /**
     * Runs on the main thread because it updates views. Only code 2004, the code the hotel row
     * passes to SearchHotelActivityV2, is handled. An empty id clears the hotel filter and puts
     * back the generic hotel label.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(FilterSelectedEvent event) {
        switch (event.code) {
            case 2004:
                if (!TextUtils.isEmpty(event.id)) {
                    hotelId = event.id;
                    hotelName = event.name;
                } else {
                    hotelId = event.id;
                    hotelName = getResources().getString(R.string.Hotel);
                }
                hotelTitleText.setText(hotelName);
                onRefresh();
                break;
        }
    }

    @Override
    public void initListeners() {
        super.initListeners();
        dateLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Resets the picker to the last confirmed date, so scrolling without confirming is
                // forgotten on the next opening.
                timePicker.setDate(calendar);
                TimePickerHelper.show(v.getContext(), timePicker, null);
            }
        });
        hotelLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                SearchHotelActivityV2.launch(v.getContext(), 2004);
            }
        });
        // The picker opens only after a condition reply with data has been stored; otherwise a
        // no-data toast appears.
        planLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (filterBean != null && !CollectionUtils.isEmpty(filterBean.data)) {
                    PickerDialogs.showOptionPicker(
                            getActivity(),
                            R.layout.pickerview_my_option,
                            "",
                            options,
                            selectedIndex,
                            new OnOptionsSelectListener() {
                                @Override
                                public void onOptionsSelect(int option1, int option2, int option3, View v) {
                                    // Saves the picked index and value, shows the entry's name and
                                    // reloads. Picking index 0 sets selectValue to the empty all
                                    // value.
                                    selectedIndex = option1;
                                    selectValue = options.get(option1).getValue();
                                    planNameText.setText(options.get(option1).getName());
                                    onRefresh();
                                }
                            },
                            null);
                } else {
                    ToastUtil.showToastWithoutContext("暂无数据");
                }
            }
        });
    }

}
