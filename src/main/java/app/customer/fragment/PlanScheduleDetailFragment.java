/*
 * Shows an order's plan-schedule details as a list and lets the user edit some rows or share a
 * questionnaire. Loading starts in requestDetail, and its reply lands in onRequestResult. For the
 * craftsman view not opened from "v2", that reply first fetches the questionnaire and only then
 * calls showDetailList; every other view fills the list straight away. Saves from postWeddingTime
 * and postPersonNum post OrderInfoChangedEvent, which this same fragment receives in onEvent and
 * answers with a fresh requestDetail, while the option picker's save calls onRefresh directly. The
 * time picker is built once in initViews and reused, with pickMode, selectedItem and calendar
 * telling it which row it is editing.
 */
package app.customer.fragment;

import app.adapter.PlanScheduleDetailTitleAdapter;
import app.api.request.OrderProgressConfirmRequest;
import app.binder.ListEmptyBinder;
import app.bean.OrderInfoChangedEvent;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.util.LocaleUtil;
import app.util.ResourceUtil;
import app.util2.CollectionUtils;
import app.util2.DateUtils2;
import app.toast.ToastUtil;
import listend.ListEndAdapter;
import qanda.share.QandATitleChildAdapter;
import app.page.BaseListFragment;
import ui.click.DebouncedClickListener;
import bus.EventBusHelper;
import screen.ScreenUtils;
import http.HttpRequest;
import me.drakeet.multitype.MultiTypeAdapter;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import multitype.ItemActionListener;
import com.peltebex.hlpickview.PickerDialogs;
import com.peltebex.hlpickview.TimePickerHelper;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.detail.dialog.DetailDialogFactory;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.baserooter.HaloBaseShareActivity;
import com.peltebex.halozhuge.baserooter.bean.ShareData;
import com.peltebex.halozhuge.detail.bean.PlanScheduleDetailBean;
import com.peltebex.halozhuge.detail.bean.PlanScheduleDetailItem;
import com.peltebex.halozhuge.detail.bean.PlanScheduleDetailTitleItem;
import com.peltebex.halozhuge.detail.dialog.ChooseGroomBirdDialog;
import com.peltebex.halozhuge.detail.dialog.CommonInputDialog;
import com.peltebex.halozhuge.detail.qanda.ChooseQandATypeDialog;
import com.peltebex.halozhuge.detail.qanda.QandABean;
import com.peltebex.halozhuge.detail.qanda.QandAShareItem;
import com.peltebex.halozhuge.detail.qanda.QandATypeTitleChildItem;
import com.peltebex.halozhuge.detail.qanda.QandATypeTitleItem;
import com.peltebex.halozhuge.homepage.bean.ListEmptyItem;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.hldialog.HLBaseCustomDialog;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The list and refresh layout come from BaseListFragment; this class supplies the item binders,
 * the requests and the handling of their replies by tag.
 */
public class PlanScheduleDetailFragment extends BaseListFragment {

    /**
     * Tags that route replies in onRequestResult: this one for the detail load, QUESTION_DATA_KEY
     * for the questionnaire, and the two save keys, which share one branch.
     */
    public static final String REQUEST_DATA_KEY = "request_data";
    public static final String ORDER_VALUE_SAVE_KEY = "REQUEST_ORDER_VALUE_SAVE_DATA";
    public static final String ORDER_DATE_SAVE_KEY = "REQUEST_ORDER_SAVE_DATE";
    public static final String QUESTION_DATA_KEY = "REQUEST_QUESTION_DATA";
    /**
     * Holds the last successful detail reply; a failed reload does not overwrite it.
     */
    private PlanScheduleDetailBean detailBean;
    /**
     * Only fetched for the craftsman view without "v2"; the create button ignores clicks while it
     * is null.
     */
    private QandABean questionBean;
    private String orderId;
    /**
     * "craftsman" turns on the questionnaire features unless fromVersion is "v2"; "base" switches
     * the detail URL; any non-empty value is also appended to that URL.
     */
    private String valueType;
    /**
     * "v2" hides the bottom bar, puts a spacer before every detail row and adds the end item.
     */
    private String fromVersion = "";
    private ChooseQandATypeDialog typeChooseDialog;
    private CommonInputDialog inputDialog;
    private TimePickerView timePicker;
    private String endTimeValue;
    private String startTimeValue;
    /**
     * "1" while editing the start time, "0" for the end time; onTimeSelect and the cancel button
     * treat any value other than "1" as the end time.
     */
    private String pickMode;
    private boolean endTimeCleared = true;
    private boolean startTimeCleared = true;
    /**
     * Shared by the picker's initial date, each opening of the picker and onTimeSelect, so each
     * opening overwrites it with the tapped row's parsed value.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * Row whose field name the next time selection is saved under; set before the picker is shown.
     */
    private PlanScheduleDetailItem selectedItem;
    private ChooseGroomBirdDialog groomBirdDialog;
    private LinearLayout bottomButtonsLayout;
    private TextView createButton;
    /**
     * Share payload held across the headcount save so onRequestResult can open the share once that
     * save succeeds.
     */
    private ShareData shareData;
    /** The title of the questionnaire whose share waits for the headcount save. */
    private String shareTitle;
    private View lineBottomView;
    /**
     * Two fixed choices for the yes/no area rows, filled in initViews; index 0 carries value "1",
     * index 1 value "0".
     */
    private List<CommonData> freeAreaOptions = new ArrayList<>();

    /**
     * Passes an empty fromVersion, which behaves like any value other than "v2".
     */
    public static Fragment newInstance(String id, String valueType) {
        return newInstance(id, valueType, "");
    }

    /**
     * readArguments reads these back under the same keys "id", "value" and "from_version".
     */
    public static Fragment newInstance(String id, String valueType, String fromVersion) {
        Fragment fragment = new PlanScheduleDetailFragment();
        Bundle args = new Bundle();
        args.putString("id", id);
        args.putString("value", valueType);
        args.putString("from_version", fromVersion);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_plan_schedule_detail;
    }

    @Override
    public void readArguments() {
        super.readArguments();
        // Without arguments the fields keep their initial values, so fromVersion stays "".
        if (getArguments() != null) {
            orderId = getArguments().getString("id");
            valueType = getArguments().getString("value");
            fromVersion = getArguments().getString("from_version");
        }
    }

    @Override
    public void initViews() {
        super.initViews();

        // Lets onEvent receive OrderInfoChangedEvent, including the one this fragment posts after
        // its own saves.
        setEventBusEnabled(true);
        // The details arrive in one request, so paging is off and loadMoreData stays empty.
        refreshLayout.setEnableLoadMore(false);

        // The layout must provide line_bottom, ll_btn_bottom and tv_create, or the casts and
        // visibility calls below fail.
        lineBottomView = getView().findViewById(R.id.line_bottom);
        bottomButtonsLayout = (LinearLayout) getView().findViewById(R.id.ll_btn_bottom);
        createButton = (TextView) getView().findViewById(R.id.tv_create);

        // The same condition decides in onRequestResult whether the questionnaire is fetched, so
        // the create button only appears when questionBean can get filled.
        if ("craftsman".equals(valueType) && !"v2".equals(fromVersion)) {
            lineBottomView.setVisibility(View.VISIBLE);
            bottomButtonsLayout.setVisibility(View.VISIBLE);
            createButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (questionBean != null) {
                        //选择问卷类型弹框
                        typeChooseDialog = (ChooseQandATypeDialog) new ChooseQandATypeDialog(getActivity(), questionBean.data.share, new ItemActionListener<QandAShareItem>() {
                            @Override
                            public void onAction(QandAShareItem item, String... extra) {
                                // Each questionnaire entry takes one of three paths: is_enable "0"
                                // asks for the headcount first and shares after the save, the
                                // overall planning questionnaire asks groom or bride, and any
                                // other is shared at once.
                                typeChooseDialog.dismiss();
                                if ("0".equals(item.is_enable)) {
                                    // In a Chinese locale the unit "(位)" is appended to the title
                                    // used in both the prompt and the hint.
                                    String title = LocaleUtil.isChineseLocale() ? ResourceUtil.getStringValue(R.string.Number_of_weddings)+"(位)" : ResourceUtil.getStringValue(R.string.Number_of_weddings);
                                    inputDialog = (CommonInputDialog) DetailDialogFactory.createCommonInputDialog(getActivity(),
                                            ResourceUtil.getStringValue(R.string.Please_enter) + title,
                                            title, "", ResourceUtil.getStringValue(R.string.Cancel),
                                            ResourceUtil.getStringValue(R.string.OK), 3, new CommonInputDialog.OnConfirmListener() {
                                                @Override
                                                public void onConfirm(String text, HLBaseCustomDialog dialog) {
                                                    inputDialog.hideKeyboard();
                                                    showTransparentDialog();
                                                    // Stored rather than shared now: the share opens in
                                                    // onRequestResult after the save succeeds, and
                                                    // shareTitle decides there whether the role dialog
                                                    // is shown.
                                                    shareData = item.share;
                                                    shareTitle = item.title;
                                                    // need_open_share "1" is what makes the save reply
                                                    // open the share; editItemValue sends "0" for the
                                                    // same request.
                                                    postPersonNum("person_num", text, "1");
                                                }
                                            }).showDialog();

                                } else if (ResourceUtil.getStringValue(R.string.Overall_planning_questionnaire).contentEquals(item.title)) {
                                    groomBirdDialog = (ChooseGroomBirdDialog) new ChooseGroomBirdDialog(getActivity(), new DebouncedClickListener() {
                                        @Override
                                        public void onDebouncedClick(View v) {
                                            groomBirdDialog.dismiss();
                                            ShareData shareData = item.share.copy();
                                            // Example: a share URL ending in "?id=7" is sent as
                                            // "?id=7&question_role=groom"; the bride button below
                                            // appends "bride" instead.
                                            shareData.h5_url = item.share.h5_url + "&question_role=groom";
                                            ((HaloBaseShareActivity) getActivity()).showShareDialogV2(shareData, 1, 3, 5);
                                        }
                                    }, new DebouncedClickListener() {
                                        @Override
                                        public void onDebouncedClick(View v) {
                                            groomBirdDialog.dismiss();
                                            ShareData shareData = item.share.copy();
                                            shareData.h5_url = item.share.h5_url + "&question_role=bride";
                                            ((HaloBaseShareActivity) getActivity()).showShareDialogV2(shareData, 1, 3, 5);
                                        }
                                    }).setAnimStyle(R.style.dialog_slide_in_from_bottom).setDialogHeight(ViewGroup.LayoutParams.WRAP_CONTENT).setDialogWidth(-1).setOutsideCancelable(true).setDialogGravity(Gravity.BOTTOM).setBackCancelable(true).setShowDim(true).showDialog();
                                } else {
                                    ((HaloBaseShareActivity) getActivity()).showShareDialogV2(item.share, 1, 3, 5);
                                }
                            }
                        }).setAnimStyle(R.style.dialog_slide_in_from_bottom).setDialogHeight(ViewGroup.LayoutParams.WRAP_CONTENT).setDialogWidth(-1).setOutsideCancelable(true).setDialogGravity(Gravity.BOTTOM).setBackCancelable(false).setShowDim(true).showDialog();
                    }
                }
            });
        } else {
            //隐藏掉底部栏
            lineBottomView.setVisibility(View.GONE);
            bottomButtonsLayout.setVisibility(View.GONE);
        }
        // Built once here and reused for every start or end time pick.
        showTimePicker();

        // Cleared before refilling so a repeated initViews does not leave four options.
        freeAreaOptions.clear();
        freeAreaOptions.add(new CommonData(0L, "有免费区域", "1"));
        freeAreaOptions.add(new CommonData(1L, "无免费区域", "0"));
    }

    /**
     * Shows the content state, then requests the details; the reply decides what is shown next.
     */
    @Override
    public void loadData() {
        super.loadData();

        // 设置加载状态页面
        showContentState();
        // 开始请求数据
        requestDetail();
    }

    /**
     * Empty because load-more is turned off in initViews.
     */
    @Override
    public void loadMoreData() {

    }

    /**
     * Pull to refresh reloads the details only; for the craftsman view that reply chains into a
     * fresh questionnaire request.
     */
    @Override
    public void onRefresh() {
        requestDetail();
    }

    @Override
    public void setupAdapter(MultiTypeAdapter adapter) {
        // Title rows forward taps on their items here; only items of type "input_text" react, and
        // the item's title picks the editor.
        adapter.register(PlanScheduleDetailTitleItem.class, new PlanScheduleDetailTitleAdapter(new ItemActionListener<PlanScheduleDetailItem>() {
            @Override
            public void onAction(PlanScheduleDetailItem item, String... extra) {
                if ("input_text".equals(item.type)) {
                    // Time and headcount rows match both Chinese and English titles; a title with
                    // no case is ignored.
                    switch (item.title) {
                        case "婚礼预计开始时间":
                        case "Estimated wedding start time":
                            // 选择时间--婚礼预计开始时间
                            selectedItem = item;
                            pickMode = "1";
                            DateFormat startFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                            Date startDate = new Date();
                            try {
                                // The row value must match "yyyy-MM-dd HH:mm"; if parsing fails,
                                // startDate keeps new Date() and the picker opens at the current
                                // time.
                                startDate = startFormat.parse(selectedItem.value);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            // calendar is set before setDate so the picker opens at the row's
                            // current value rather than the last pick.
                            calendar.setTime(startDate);
                            timePicker.setDate(calendar);
                            TimePickerHelper.show(getContext(), timePicker, null);
                            break;
                        case "婚礼预计结束时间":
                        case "Estimated end time of the wedding":
                            // 选择时间--婚礼预计结束时间
                            selectedItem = item;
                            // Same steps as the start time, but onTimeSelect will store the result
                            // as the end time.
                            pickMode = "0";
                            DateFormat endFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                            Date endDate = new Date();
                            try {
                                endDate = endFormat.parse(selectedItem.value);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            calendar.setTime(endDate);
                            timePicker.setDate(calendar);
                            TimePickerHelper.show(getContext(), timePicker, null);
                            break;
                        case "婚礼人数":
                        case "number of weddings":
                            // 婚礼人数输入框
                            editItemValue(item);
                            break;
                        case "是否有甜品区":
                        case "是否有签到区":
                            //单选有无签到、有无甜品
                            int selectIndex = 0;
                            if(item.value.contains("否")){
                                selectIndex = 1;
                            }
                            PickerDialogs.showOptionPicker(getActivity(), R.layout.pickerview_my_option, "请选择", freeAreaOptions, selectIndex, new OnOptionsSelectListener() {
                                @Override
                                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                                    // Sends the chosen option's value under the row's own field;
                                    // picking index 0 sends "1", index 1 sends "0".
                                    String value = freeAreaOptions.get(options1).getValue();
                                    showTransparentDialog();
                                    // This save bypasses onRequestResult: success reloads through
                                    // onRefresh, whose detail reply dismisses the transparent
                                    // dialog, while failure dismisses it here.
                                    new OrderProgressConfirmRequest().sendRequest(getContext(), orderId, item.field, value, new OrderProgressConfirmRequest.Callback() {
                                        @Override
                                        public void onSuccess() {
                                            onRefresh();
                                        }

                                        @Override
                                        public void onFailure(String errMsg) {
                                            dismissTransparentDialog();

                                        }
                                    });
                                }
                            }, null);
                            break;
                    }
                }
            }
        }));
        adapter.register(QandATypeTitleChildItem.class, new QandATitleChildAdapter());
        adapter.register(ListEmptyItem.class, new ListEmptyBinder());
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    /**
     * Dispatches on the tag set by each request builder; a tag with no case is ignored after the
     * base class handles the reply.
     */
    @Override
    public void onRequestResult(String tag, int requestCode, String url, BaseHaloBean result) {
        super.onRequestResult(tag, requestCode, url, result);
        switch (tag) {
            case REQUEST_DATA_KEY:
                // Dismissed here because onEvent and the option-picker save both show it before
                // reloading.
                dismissTransparentDialog();
                // For the craftsman view the list waits for the questionnaire reply, so
                // showDetailList runs once with both beans set.
                if ("craftsman".equals(valueType) && !"v2".equals(fromVersion)) {
                    if ("1".equals(result.iRet)) {
                        detailBean = (PlanScheduleDetailBean) result;
                        //在请求问卷信息
                        requestQuestions();
                    } else {
                        ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), result.info);
                        hideStateLayout();
                    }
                } else {
                    // Other views need no second request and fill the list from this reply alone.
                    showLoadingState();
                    if ("1".equals(result.iRet)) {
                        detailBean = (PlanScheduleDetailBean) result;
                        showDetailList();
                    } else {
                        ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), result.info);
                        hideStateLayout();
                    }
                }
                break;
            // On failure the list is not redrawn, even though detailBean already holds the new
            // details.
            case QUESTION_DATA_KEY:
                showLoadingState();
                if ("1".equals(result.iRet)) {
                    questionBean = (QandABean) result;
                    showDetailList();
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), result.info);
                    hideStateLayout();
                }
                break;
            // Both save paths end here: headcount saves from postPersonNum and time saves from
            // postWeddingTime.
            case ORDER_VALUE_SAVE_KEY:
            case ORDER_DATE_SAVE_KEY:
                dismissTransparentDialog();
                if ("1".equals(result.iRet)) {
                    // This code closes the input dialog only after a successful save; on failure
                    // only the toast is shown.
                    if (inputDialog != null) {
                        inputDialog.dismiss();
                    }
                    // Reaches this fragment's onEvent, which reloads the details. The reply
                    // carries its request's params, so need_open_share separates a headcount save
                    // begun from the questionnaire ("1") from one begun in the list ("0"); time
                    // saves never send it, so they never share.
                    EventBusHelper.getDefault().post(new OrderInfoChangedEvent());
                    //需要分享
                    if ("1".equals(result.requestParamsEntity.paramsMap.get("need_open_share")) && shareData != null) {
                        // As on the direct path, only the overall planning questionnaire asks for
                        // the groom or the bride; any other is shared as it is.
                        if (!ResourceUtil.getStringValue(R.string.Overall_planning_questionnaire).equals(shareTitle)) {
                            ((HaloBaseShareActivity) getActivity()).showShareDialogV2(shareData, 1, 3, 5);
                            break;
                        }
                        // The same groom or bride choice as on the direct path, built from the
                        // stored shareData instead of the tapped item.
                        groomBirdDialog = (ChooseGroomBirdDialog) new ChooseGroomBirdDialog(getActivity(), new DebouncedClickListener() {
                            @Override
                            public void onDebouncedClick(View v) {
                                groomBirdDialog.dismiss();
                                // The groom role is appended to the stored URL on the copy; the
                                // bride button below does the same with "bride".
                                ShareData copy = shareData.copy();
                                copy.h5_url = shareData.h5_url + "&question_role=groom";
                                ((HaloBaseShareActivity) getActivity()).showShareDialogV2(copy, 1, 3, 5);
                            }
                        }, new DebouncedClickListener() {
                            @Override
                            public void onDebouncedClick(View v) {
                                groomBirdDialog.dismiss();
                                ShareData copy = shareData.copy();
                                copy.h5_url = shareData.h5_url + "&question_role=bride";
                                ((HaloBaseShareActivity) getActivity()).showShareDialogV2(copy, 1, 3, 5);
                            }
                        }).setAnimStyle(R.style.dialog_slide_in_from_bottom).setDialogHeight(ViewGroup.LayoutParams.WRAP_CONTENT).setDialogWidth(-1).setOutsideCancelable(true).setDialogGravity(Gravity.BOTTOM).setBackCancelable(true).setShowDim(true).showDialog();
                    }
                } else {
                    // Failed saves leave any pending shareData in place until the next headcount
                    // save replaces it.
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), result.info);
                }
                break;
        }
    }

    /**
     * 填充列表
     */
    private void showDetailList() {
        // Replies can arrive after the activity is gone, so the list is left untouched then.
        if (getActivity() == null || getActivity().isDestroyed()) {
            return;
        }
        List allData = new ArrayList();
        // 0、判空
        if (detailBean == null || detailBean.data == null || CollectionUtils.isEmpty(detailBean.data.list)) {

            // With no detail rows and no questionnaire groups, the empty view is shown and the
            // method returns before clearItems; with groups present it falls through and builds
            // the list.
            if (questionBean == null || questionBean.data == null || CollectionUtils.isEmpty(questionBean.data.travel_order_question)) {

                if (questionBean == null || questionBean.data == null || CollectionUtils.isEmpty(questionBean.data.travel_order_question)) {
                    stateLayout.showEmptyView(
                            com.peltebex.app.R.string.no_null,
                            R.drawable.detail_default_pic,
                            R.string.no_data_content);
                    autoRefresh();
                    return;
                } else {
                    for (QandATypeTitleItem temp : questionBean.data.travel_order_question) {
                        allData.addAll(temp.list);
                    }
                }
                if (CollectionUtils.isEmpty(allData)) {
                    stateLayout.showEmptyView(
                            com.peltebex.app.R.string.no_null,
                            R.drawable.detail_default_pic,
                            R.string.no_data_content);
                    autoRefresh();
                    return;
                }
            }
        }
        // The list is rebuilt from scratch on each call: detail rows first, then questionnaire
        // rows after one spacer.
        clearItems();

        //基本信息列表
        if (detailBean != null && detailBean.data != null && !CollectionUtils.isEmpty(detailBean.data.list)) {
            // For "v2" each detail row gets a spacer above it, so 3 rows become 6 items.
            for (int position = 0; position < detailBean.data.list.size(); position++) {
                if ("v2".equals(fromVersion)) {
                    addItem(new ListEmptyItem("#F4F5F7", (int) getResources().getDimension(com.peltebex.app.R.dimen.dp_10)));
                }

                addItem(detailBean.data.list.get(position));
            }
        }
        //新增问卷数据加在最后并用空行隔开
        if (questionBean != null && questionBean.data != null && !CollectionUtils.isEmpty(questionBean.data.travel_order_question)) {

            // Flattens every group's list in order; if all of them are empty, neither the spacer
            // nor any question rows are added.
            List tempQuestions = new ArrayList();
            for (QandATypeTitleItem qandATypeTitleItem : questionBean.data.travel_order_question) {
                tempQuestions.addAll(qandATypeTitleItem.list);
            }
            if (!CollectionUtils.isEmpty(tempQuestions)) {
                //添加空行
                addItem(new ListEmptyItem("#F4F5F7", (int) getResources().getDimension(com.peltebex.app.R.dimen.dp_10)));
                addItems(tempQuestions);
            }

        }
        // Every view except the craftsman view without "v2", the one showing the bottom bar, ends
        // with the end item.
        if (!"craftsman".equals(valueType) || "v2".equals(fromVersion)) {
            ListEndItem listEndItem = new ListEndItem();
            showEndItem(listEndItem);
            addEndItemAfterLayout(listEndItem);
        }

        autoRefreshImmediately();
        // 通知数据已经改变啦
        notifyDataChanged();
    }

    /**
     * 发送网络请求--获取状态
     */

    private void requestDetail() {
        // URL parts are the order id, then valueType when set; "base" also selects the V2 order
        // URL, so for "craftsman" the parts are the id and "craftsman" on marketPlannerOrderUrl.
        HLRequestParamsEntity entity = new HLRequestParamsEntity().addUrlPart(orderId).build();
        if (!TextUtils.isEmpty(valueType)) {
            entity.addUrlPart(valueType);
        }
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setFragment(this)
                .setRequestCode(2001)
                .setUrl("base".equals(valueType) ? AppConfig.marketPlannerOrderV2Url : AppConfig.marketPlannerOrderUrl)
                .setTag(REQUEST_DATA_KEY)
                .setResultType(PlanScheduleDetailBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder);
    }

    /**
     * 发送网络请求--获取问卷信息
     */

    private void requestQuestions() {
        // The order id goes under "id" with a "question" part on the travel order URL; its reply
        // is routed by QUESTION_DATA_KEY.
        HLRequestParamsEntity entity = new HLRequestParamsEntity().addUrlPart("id", orderId).addUrlPart("question").build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setFragment(this)
                .setRequestCode(2001)
                .setUrl(AppConfig.marketTravelOrderUrl)
                .setTag(QUESTION_DATA_KEY)
                .setResultType(QandABean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder);
    }

    /**
     * 修改预计婚礼时间接口
     */

    private void postWeddingTime(String type, String date) {
        // The field and date are added only when both are non-empty; otherwise the request still
        // goes out with just the URL parts.
        HLRequestParamsEntity entity = new HLRequestParamsEntity().addUrlPart(orderId).addUrlPart("wedding").addUrlPart("time").build();
        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(date)) {
            entity.add(type, date);
        }
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setFragment(this)
                .setRequestCode(2004)
                .setUrl(AppConfig.marketTravelOrderAltUrl)
                .setTag(ORDER_DATE_SAVE_KEY)
                .setResultType(BaseHaloBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder);
    }

    /**
     * 修改人数接口
     */

    private void postPersonNum(String type, String value, String needShare) {
        // need_open_share is always sent, even when type or value is empty and that pair is left
        // out.
        HLRequestParamsEntity entity = new HLRequestParamsEntity().addUrlPart(orderId).addUrlPart("person").addUrlPart("num").build();
        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(value)) {
            entity.add(type, value);
        }
        entity.add("need_open_share", needShare);
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setFragment(this)
                .setRequestCode(2004)
                .setUrl(AppConfig.marketTravelOrderAltUrl)
                .setTag(ORDER_VALUE_SAVE_KEY)
                .setResultType(BaseHaloBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder);
    }

    /**
     * 弹出框输入信息页面
     */
    private void editItemValue(PlanScheduleDetailItem item) {
        // A value of "0" opens the box empty instead of showing 0; in a Chinese locale the hint
        // adds the row's unit in parentheses.
        final String title = item.title;
        inputDialog = (CommonInputDialog) DetailDialogFactory.createCommonInputDialog(getActivity(),
                ResourceUtil.getStringValue(R.string.Please_enter) + LocaleUtil.getSpaceSeparator() + title, title + (LocaleUtil.isChineseLocale() ? "(" + item.unit + ")" : ""), "0".equals(item.value) ? "" : item.value, ResourceUtil.getStringValue(R.string.Please_enter), ResourceUtil.getStringValue(R.string.OK), 3, new CommonInputDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(String text, HLBaseCustomDialog dialog) {
                        inputDialog.hideKeyboard();
                        showTransparentDialog();
                        // Saves under the row's own field, not the fixed "person_num" the
                        // questionnaire path uses.
                        postPersonNum(item.field, text, "0");
                    }
                }).showDialog();
    }

    /**
     * 时间选择器
     */
    private void showTimePicker() {
        // The picker shows year through minute with seconds hidden, and its range runs from the
        // moment it is built to a fixed end set just below.
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        endDate.set(2050, 11, 31);

        // Reached through returnData on submit; both modes format with the pattern the row values
        // are parsed with and save under selectedItem.field, so pickMode only chooses which value
        // and flag are updated.
        timePicker = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                calendar.setTime(date);
                if ("1".equals(pickMode)) {
                    startTimeValue = DateUtils2.formatDate(date, sdf);
                    startTimeCleared = false;
                    postWeddingTime(selectedItem.field, startTimeValue);
                } else {
                    endTimeValue = DateUtils2.formatDate(date, sdf);
                    endTimeCleared = false;
                    postWeddingTime(selectedItem.field, endTimeValue);
                }

            }
        }).setType(new boolean[]{true, true, true, true, true, false})
                .setLayoutRes(R.layout.pickerview_my_time, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        // The custom layout supplies its own buttons, so submit and cancel are
                        // wired here instead of by the library.
                        final Button submit = (Button) v.findViewById(R.id.btnSubmit);
                        final Button cancel = (Button) v.findViewById(R.id.btnCancel);
                        submit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData delivers the selection to onTimeSelect, which starts
                                // the save, before the dialog closes.
                                timePicker.returnData();
                                timePicker.dismiss();
                            }
                        });
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cancel clears only the value for the active mode and sends no
                                // request.
                                if ("1".equals(pickMode)) {
                                    startTimeCleared = true;
                                    startTimeValue = "";
                                } else {
                                    endTimeCleared = true;
                                    endTimeValue = "";
                                }
                                timePicker.dismiss();
                            }
                        });
                    }
                }).isCyclic(true)
                .setDate(calendar)
                //起止日期选择
                .setRangDate(startDate, endDate)
                .setContentTextSize(ScreenUtils.pxToSp(getActivity(), getResources().getDimension(com.peltebex.app.R.dimen.dp_18)))
                //分类日期
                .setLabel(LocaleUtil.isChineseLocale() ? "年" : "", LocaleUtil.isChineseLocale() ? "月" : "", LocaleUtil.isChineseLocale() ? "日" : "", LocaleUtil.isChineseLocale() ? "时" : "", LocaleUtil.isChineseLocale() ? "分" : "", "秒")
                .isCenterLabel(false)
                .isDialog(true)
                .setDividerColor(ContextCompat.getColor(getActivity(), com.peltebex.app.R.color.eeeeee)).build();
        ((TextView) timePicker.getDialogContainerLayout().findViewById(R.id.btnCancel)).setText(ResourceUtil.getStringValue(R.string.Cancel));
        ((TextView) timePicker.getDialogContainerLayout().findViewById(R.id.btnSubmit)).setText(ResourceUtil.getStringValue(R.string.OK));
    }


    /**
     * Runs on the main thread for every OrderInfoChangedEvent; the transparent dialog stays up
     * until the detail reply dismisses it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OrderInfoChangedEvent event) {
        showTransparentDialog();
        requestDetail();
    }

}
