/*
 * Shows one plan's detail as a list that can be refreshed, built from one of three server replies
 * chosen by the type argument: questionnaire items for "question", follow-up records for "follow",
 * and plan rows for every other type. loadData and onRefresh send a request tagged with a key.
 * onRequestResult routes each reply by that tag, stores the bean and rebuilds the list through
 * bindDetailList or bindQuestionList. Editable plan rows open a time picker or a number dialog.
 * Their saves post a PlanDetailRefreshEvent that reloads the detail. For questionnaires outside
 * v2, a bottom button shares a chosen questionnaire, saving a headcount first when the item is not
 * enabled.
 */
package app.planschedule;

import app.adapter.PlanScheduleDetailTitleAdapter;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.binder.ListEmptyBinder;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.page.BaseListFragment;
import app.toast.ToastUtil;
import app.util.LocaleUtil;
import app.util.ResourceUtil;
import app.util2.CollectionUtils;
import app.util2.DateUtils2;
import app.bean.PlanDetailRefreshEvent;
import event.FollowRecordChangedEvent;
import app.bean.TextHolderT;
import ui.click.DebouncedClickListener;
import multitype.ItemActionListener;
import crm.adapter.FollowRecordAdapter;
import crm.adapter.QandAChildAdapter;
import listend.ListEndAdapter;
import http.HttpRequest;
import me.drakeet.multitype.MultiTypeAdapter;
import bus.EventBusHelper;
import screen.ScreenUtils;
import com.peltebex.hlpickview.TimePickerHelper;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.detail.dialog.DetailDialogFactory;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.baserooter.HaloBaseShareActivity;
import com.peltebex.halozhuge.baserooter.bean.ShareData;
import com.peltebex.halozhuge.detail.bean.CustomerChanceRecordBean;
import com.peltebex.halozhuge.detail.bean.CustomerChanceRecordData;
import com.peltebex.halozhuge.detail.bean.CustomerChanceRecordItem;
import com.peltebex.halozhuge.detail.bean.PlanScheduleDetailBean;
import com.peltebex.halozhuge.detail.bean.PlanScheduleDetailData;
import com.peltebex.halozhuge.detail.bean.PlanScheduleDetailItem;
import com.peltebex.halozhuge.detail.bean.PlanScheduleDetailTitleItem;
import com.peltebex.halozhuge.detail.dialog.ChooseGroomBirdDialog;
import com.peltebex.halozhuge.detail.dialog.CommonInputDialog;
import com.peltebex.halozhuge.detail.qanda.ChooseQandATypeDialog;
import com.peltebex.halozhuge.detail.qanda.QandABean;
import com.peltebex.halozhuge.detail.qanda.QandAData;
import com.peltebex.halozhuge.detail.qanda.QandAShareItem;
import com.peltebex.halozhuge.detail.qanda.QandATypeTitleChildItem;
import com.peltebex.halozhuge.detail.qanda.QandATypeTitleItem;
import com.peltebex.halozhuge.homepage.bean.ListEmptyItem;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.hldialog.HLBaseCustomDialog;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

/**
 * describe  订单详情
 */
public class PlanScheduleDetailFragment extends BaseListFragment {
    /**
     * Looked up in initView and made visible only for question lists outside v2; otherwise they
     * are set to GONE.
     */
    View bottomLine;
    LinearLayout bottomLayout;
    TextView createButton;
    /**
     * Read from the "id" argument; every request URL and save endpoint starts with it, so a
     * missing argument leaves it null for all requests.
     */
    private String planId;
    /**
     * These tags are also the case labels in onRequestResult, so each must stay distinct or
     * replies would be routed to the wrong branch.
     */
    public static final String DETAIL_KEY = "request_data";
    public static final String QUESTION_KEY = "REQUEST_QUESTION_DATA";
    public static final String SAVE_VALUE_KEY = "REQUEST_ORDER_VALUE_SAVE_DATA";
    public static final String SAVE_DATE_KEY = "REQUEST_ORDER_SAVE_DATE";
    private String type; // evaluate 视察，question 问卷，craftsman 工匠问卷,follow 跟进记录
    /**
     * Only one of planBean and customerBean is filled for a given type: customerBean for "follow",
     * planBean otherwise, matching the bean class requested in requestDetail.
     */
    private PlanScheduleDetailBean planBean;
    private CustomerChanceRecordBean customerBean;
    private QandABean questionBean;
    /**
     * Kept in fields so the listeners and the result handler can dismiss the same dialog instance
     * they opened.
     */
    private ChooseQandATypeDialog qandaTypeDialog;
    private CommonInputDialog inputDialog;
    private ChooseGroomBirdDialog groomBirdDialog;
    /**
     * Set just before a headcount save that should open sharing; the SAVE_VALUE_KEY result reads
     * it together with shareTitle.
     */
    private ShareData shareData;
    /** The title of the questionnaire whose share waits for the headcount save. */
    private String shareTitle;
    /**
     * Defaults to empty; "v2" hides the bottom bar and puts a spacer row before each plan row.
     */
    private String fromVersion = "";
    /**
     * The row whose time is being edited; its field names the value that requestSaveDate sends
     * when a time is picked.
     */
    private PlanScheduleDetailItem planItem;
    private TimePickerView timePicker;
    /**
     * Hold the last picked time as "yyyy-MM-dd HH:mm" text; choosing a time clears the matching
     * unset flag, and Cancel empties the text and sets the flag again.
     */
    private String endTime;
    private String startTime;
    boolean endTimeUnSet = true;
    boolean startTimeUnSet = true;
    /**
     * "1" marks the start time row and "0" the end time row; onTimeSelect and Cancel treat any
     * value other than "1" as the end time.
     */
    private String timeType;
    /**
     * Shared by the picker: it seeds the picker in initTimePicker, is reset to the row's stored
     * value before each show, and takes the chosen date on select.
     */
    Calendar calendar = Calendar.getInstance();//获取日期实例,用于获取时间

    /**
     * Passes an empty version, so none of the v2 branches apply to fragments created this way.
     */
    public static Fragment newInstance(String planId, String type) {
        return newInstance(planId, type, "");
    }

    /**
     * These argument keys must match the ones read in readArguments.
     */
    public static Fragment newInstance(String planId, String type, String version) {
        Fragment fragment = new PlanScheduleDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", planId);
        bundle.putString("value", type);
        bundle.putString("from_version", version);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_plan_schedule_detail;
    }

    @Override
    public void readArguments() {
        super.readArguments();
        // Without arguments, planId and type stay null and fromVersion keeps its empty default, so
        // loadData takes the detail path with no type parts in the URL.
        if (getArguments() != null) {
            planId = getArguments().getString("id");
            type = getArguments().getString("value");
            fromVersion = getArguments().getString("from_version");
        }
    }

    @Override
    public void initView() {
        super.initView();
        // Needed so the two onEvent subscribers below receive refresh and follow-record events.
        this.setEventBusEnabled(true);
        // The whole list arrives in one reply, so paging is off and loadMoreData does nothing.
        refreshLayout.setEnableLoadMore(false);
        bottomLine = getView().findViewById(R.id.line_bottom);
        bottomLayout = getView().findViewById(R.id.ll_btn_bottom);
        createButton = getView().findViewById(R.id.tv_create);
        // The create button appears only for question lists outside v2. In every other case the
        // bottom bar is hidden.
        if ("question".equals(type) && !"v2".equals(fromVersion)) {
            bottomLine.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            createButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // questionBean is null until a QUESTION_KEY reply succeeds, so a tap before
                    // then does nothing.
                    if (null != questionBean) {
                        // The sheet lists questionBean.data.share; the chosen item's is_enable
                        // decides whether a headcount must be saved before sharing.
                        qandaTypeDialog = (ChooseQandATypeDialog) new ChooseQandATypeDialog(getActivity(), questionBean.data.share, new ItemActionListener<QandAShareItem>() {
                            @Override
                            public void onAction(QandAShareItem action, String... data) {
                                qandaTypeDialog.dismiss();
                                // A value of "0" means the headcount is asked for first, and
                                // sharing opens only from the save result; any other value shares
                                // at once.
                                if ("0".equals(action.is_enable)) {
                                    // In a Chinese locale a unit suffix is added to the headcount
                                    // label; other locales use the plain label.
                                    String dialogTitle = LocaleUtil.isChineseLocale() ? ResourceUtil.getStringValue(R.string.Number_of_weddings) + "(位)" : ResourceUtil.getStringValue(R.string.Number_of_weddings);
                                    inputDialog = (CommonInputDialog) DetailDialogFactory.createCommonInputDialog(getActivity(), ResourceUtil.getStringValue(R.string.Please_enter) + dialogTitle, dialogTitle, "", ResourceUtil.getStringValue(R.string.Cancel), ResourceUtil.getStringValue(R.string.OK), 3, new CommonInputDialog.OnConfirmListener() {
                                        @Override
                                        public void onConfirm(String content, HLBaseCustomDialog dialog) {
                                            // The transparent dialog shown here is dismissed by
                                            // the SAVE_VALUE_KEY branch of onRequestResult once
                                            // the reply arrives.
                                            inputDialog.hideKeyboard();
                                            showTransparentDialog();
                                            // shareData and shareTitle must be assigned before the
                                            // save request goes out, because the SAVE_VALUE_KEY
                                            // result reads them to open the share, with the
                                            // groom/bride choice first for the overall one.
                                            shareData = action.share;
                                            shareTitle = action.title;
                                            // need_open_share "1" is what tells the result handler
                                            // to open sharing, unlike row edits, which send "0".
                                            requestSaveValue("person_num", content, "1");
                                        }
                                    }).showDialog();
                                } else {
                                    // Compares the item title with the localized name of the
                                    // overall planning questionnaire; only that questionnaire asks
                                    // who the link is for.
                                    if (ResourceUtil.getStringValue(R.string.Overall_planning_questionnaire).contentEquals(action.title)) {
                                        groomBirdDialog = (ChooseGroomBirdDialog) new ChooseGroomBirdDialog(getActivity(), new DebouncedClickListener() {
                                            @Override
                                            public void onDebouncedClick(View v) {
                                                groomBirdDialog.dismiss();
                                                // Each button edits a copy and builds its URL from
                                                // action.share.h5_url plus a role parameter, so the
                                                // groom gets base + "&question_role=groom" and the
                                                // bride base + "&question_role=bride".
                                                ShareData share = action.share.copy();
                                                share.h5_url = action.share.h5_url + "&question_role=groom";
                                                ((HaloBaseShareActivity) getActivity()).showShareDialogV2(share, 1, 3, 5);
                                            }
                                        }, new DebouncedClickListener() {
                                            @Override
                                            public void onDebouncedClick(View v) {
                                                groomBirdDialog.dismiss();
                                                ShareData share = action.share.copy();
                                                share.h5_url = action.share.h5_url + "&question_role=bride";
                                                ((HaloBaseShareActivity) getActivity()).showShareDialogV2(share, 1, 3, 5);
                                            }
                                        }).setAnimStyle(R.style.dialog_slide_in_from_bottom).setDialogHeight(-2).setDialogWidth(-1).setOutsideTouchable(true).setDialogGravity(Gravity.BOTTOM).setCancelOnTouchOutside(true).setCancelOnBack(true).showDialog();
                                    } else {
                                        ((HaloBaseShareActivity) getActivity()).showShareDialogV2(action.share, 1, 3, 5);
                                    }
                                }
                            }
                        }).setAnimStyle(R.style.dialog_slide_in_from_bottom).setDialogHeight(-2).setDialogWidth(-1).setOutsideTouchable(true).setDialogGravity(Gravity.BOTTOM).setCancelOnTouchOutside(false).setCancelOnBack(true).showDialog();
                    }
                }
            });
        } else {
            // Every type other than question, and question lists in v2, have no create button.
            bottomLine.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        }
        // Built here so timePicker exists before any time row can be tapped in setupAdapter's
        // listener.
        initTimePicker();
    }

    @Override
    public void loadData() {
        super.loadData();
        showContentState();
        // Questionnaires use their own endpoint and bean; every other type goes through
        // requestDetail.
        if ("question".equals(type)) {
            requestQuestion();
        } else {
            requestDetail();
        }
    }

    private void requestDetail() {
        // Path parts follow planId: type "evaluate" gives planId/customer/evaluate, "follow" gives
        // planId/customer/follow, any other non-empty type gives planId/type, and an empty type
        // gives planId alone.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart(planId).build();
        if ("evaluate".equals(type) || "follow".equals(type)) {
            entity.addUrlPart("customer");
        }
        if (!TextUtils.isEmpty(type)) {
            entity.addUrlPart(type);
        }
        HttpRequest.RequestBuilder2 b = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setRequestMethod(2001)
                .setUrl(AppConfig.marketScrmOrderUrl)
                .setTag(DETAIL_KEY)
                .setBeanClass("follow".equals(type) ? CustomerChanceRecordBean.class : PlanScheduleDetailBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), b);
    }

    private void requestQuestion() {
        // Questionnaires are fetched from a different base URL than the other detail types, and
        // their reply is routed by QUESTION_KEY.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart("id", planId).addUrlPart("question").build();
        HttpRequest.RequestBuilder2 b = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setRequestMethod(2001)
                .setUrl(AppConfig.marketTravelOrderUrl)
                .setTag(QUESTION_KEY)
                .setBeanClass(QandABean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), b);
    }

    /**
     * value_key and value are added only when both are non-empty, and need_open_share is always
     * added; the result handler reads it back from the request's params. The share path sends
     * person_num with "1", and a row edit sends the row's field with "0".
     */
    private void requestSaveValue(String value_key, String value, String isOpenShare) {
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart(planId).addUrlPart("person").addUrlPart("num").build();
        if (!TextUtils.isEmpty(value_key) && !TextUtils.isEmpty(value)) {
            entity.add(value_key, value);
        }
        entity.add("need_open_share", isOpenShare);
        HttpRequest.RequestBuilder2 b = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setRequestMethod(2004)
                .setUrl(AppConfig.marketTravelOrderAltUrl)
                .setTag(SAVE_VALUE_KEY)
                .setBeanClass(BaseHaloBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), b);
    }

    /**
     * Saves one wedding time under the row's field on the same base URL as the headcount; it adds
     * no need_open_share, so the share check in the shared result branch looks for a parameter
     * this request does not set.
     */
    private void requestSaveDate(String value_key, String value) {
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart(planId).addUrlPart("wedding").addUrlPart("time").build();
        if (!TextUtils.isEmpty(value_key) && !TextUtils.isEmpty(value)) {
            entity.add(value_key, value);
        }
        HttpRequest.RequestBuilder2 b = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setRequestMethod(2004)
                .setUrl(AppConfig.marketTravelOrderAltUrl)
                .setTag(SAVE_DATE_KEY)
                .setBeanClass(BaseHaloBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), b);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PlanDetailRefreshEvent event) {
        showTransparentDialog();
        requestDetail();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FollowRecordChangedEvent event) {
        if ("follow".equals(type)) {
            requestDetail();
        }
    }

    @Override
    public void onRequestResult(String tag, int code, String msg, BaseHaloBean data) {
        super.onRequestResult(tag, code, msg, data);
        switch (tag) {
            case DETAIL_KEY:
                dismissTransparentDialog();
                showLoadingState();
                // iRet "1" is success. Any other value shows the server's info text as a toast and
                // hides the state layout, keeping the list it had.
                if ("1".equals(data.iRet)) {
                    if ("follow".equals(type)) {
                        // Safe to cast only because requestDetail chose the bean class with the
                        // same "follow" test.
                        this.customerBean = (CustomerChanceRecordBean) data;
                    } else {
                        this.planBean = (PlanScheduleDetailBean) data;
                    }
                    bindDetailList();
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), data.info);
                    hideStateLayout();
                }
                break;
            case QUESTION_KEY:
                // Unlike DETAIL_KEY, no transparent dialog is dismissed here, since questionnaire
                // loads never show one.
                showLoadingState();
                if ("1".equals(data.iRet)) {
                    questionBean = (QandABean) data;
                    bindQuestionList();
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), data.info);
                    hideStateLayout();
                }
                break;
            case SAVE_VALUE_KEY:
            case SAVE_DATE_KEY:
                dismissTransparentDialog();
                if ("1".equals(data.iRet)) {
                    // Dismissed only after a successful save, so after a failed save the input
                    // dialog stays open with its text for another try.
                    if (inputDialog != null) {
                        inputDialog.dismiss();
                    }
                    // Triggers onEvent(PlanDetailRefreshEvent), which shows a transparent dialog
                    // and calls requestDetail to reload the saved values.
                    EventBusHelper.getDefault().post(new PlanDetailRefreshEvent());

                    // Sharing opens only when the save request itself asked for it and a share
                    // payload was set by the create-button path.
                    if ("1".equals(data.requestParamsEntity.paramsMap.get("need_open_share")) && shareData != null) {
                        // As on the direct path, only the overall planning questionnaire asks for
                        // the groom or the bride; any other is shared as it is.
                        if (!ResourceUtil.getStringValue(R.string.Overall_planning_questionnaire).equals(shareTitle)) {
                            ((HaloBaseShareActivity) getActivity()).showShareDialogV2(shareData, 1, 3, 5);
                            break;
                        }
                        // The overall planning questionnaire shares separate groom and bride
                        // links, built from shareData in the same way as on the direct path.
                        groomBirdDialog = (ChooseGroomBirdDialog) new ChooseGroomBirdDialog(getActivity(), new DebouncedClickListener() {
                            @Override
                            public void onDebouncedClick(View v) {
                                groomBirdDialog.dismiss();
                                ShareData share = shareData.copy();
                                share.h5_url = shareData.h5_url + "&question_role=groom";
                                ((HaloBaseShareActivity) getActivity()).showShareDialogV2(share, 1, 3, 5);
                            }
                        }, new DebouncedClickListener() {
                            @Override
                            public void onDebouncedClick(View v) {
                                groomBirdDialog.dismiss();
                                ShareData share = shareData.copy();
                                share.h5_url = shareData.h5_url + "&question_role=bride";
                                ((HaloBaseShareActivity) getActivity()).showShareDialogV2(share, 1, 3, 5);
                            }
                        }).setAnimStyle(R.style.dialog_slide_in_from_bottom).setDialogHeight(-2).setDialogWidth(-1).setOutsideTouchable(true).setDialogGravity(Gravity.BOTTOM).setCancelOnTouchOutside(true).setCancelOnBack(true).showDialog();
                    }
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), data.info);
                }
                break;
        }
    }

    @Override
    public void setupAdapter(MultiTypeAdapter adapter) {
        // Only rows of type "input_text" react. Each pair of cases matches a row title in Chinese
        // or in English, so a title that matches neither does nothing.
        adapter.register(PlanScheduleDetailTitleItem.class, new PlanScheduleDetailTitleAdapter(new ItemActionListener<PlanScheduleDetailItem>() {
            @Override
            public void onAction(PlanScheduleDetailItem item, String... data) {
                if ("input_text".equals(item.type)) {
                    switch (item.title) {
                        case "婚礼预计开始时间":
                        case "Estimated wedding start time":
                            planItem = item;
                            // "1" tells onTimeSelect to write startTime; the row is kept in
                            // planItem so the save uses its field.
                            timeType = "1";
                            // The row's value is parsed with the same pattern the picker writes;
                            // if parsing fails, date keeps the current time, so the picker opens
                            // at now.
                            DateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                            Date date = new Date();
                            try {
                                date = formatter2.parse(planItem.value);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            calendar.setTime(date);
                            // Setting the date right before showing makes the picker open on this
                            // row's value rather than the last one picked.
                            timePicker.setDate(calendar);
                            TimePickerHelper.show(getContext(), timePicker, null);
                            break;
                        case "婚礼预计结束时间":
                        case "Estimated end time of the wedding":
                            planItem = item;
                            // "0" routes the picked time to endTime in onTimeSelect.
                            timeType = "0";
                            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                            Date date2 = new Date();
                            try {
                                date2 = formatter.parse(planItem.value);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            calendar.setTime(date2);
                            timePicker.setDate(calendar);
                            TimePickerHelper.show(getContext(), timePicker, null);
                            break;
                        case "婚礼人数":
                        case "number of weddings":
                            // The headcount row opens a numeric input dialog instead of the
                            // picker.
                            showInputDialog(item);
                            break;
                    }
                }
            }
        }));
        // Each item class in the list needs a registered binder; the ListEmptyItem binder draws
        // the v2 spacer rows.
        adapter.register(QandATypeTitleChildItem.class, new QandAChildAdapter());
        adapter.register(CustomerChanceRecordItem.class, new FollowRecordAdapter());
        adapter.register(ListEmptyItem.class, new ListEmptyBinder());
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    private void showInputDialog(PlanScheduleDetailItem item) {
        String title = item.title;
        // The label gets the row's unit in parentheses only in a Chinese locale, and a stored "0"
        // shows an empty field instead of a zero.
        inputDialog = (CommonInputDialog) DetailDialogFactory.createCommonInputDialog(getActivity(), ResourceUtil.getStringValue(R.string.Please_enter) + LocaleUtil.getSpaceSeparator() + title, title + (LocaleUtil.isChineseLocale() ? "(" + item.unit + ")" : ""), "0".equals(item.value) ? "" : item.value, ResourceUtil.getStringValue(R.string.Please_enter), ResourceUtil.getStringValue(R.string.OK), 3, new CommonInputDialog.OnConfirmListener() {
            @Override
            public void onConfirm(String content, HLBaseCustomDialog dialog) {
                inputDialog.hideKeyboard();
                showTransparentDialog();
                // Saves under the row's own field with need_open_share "0", so a row edit never
                // opens sharing.
                requestSaveValue(item.field, content, "0");
            }
        }).showDialog();
    }


    @Override
    public void onRefresh() {
        // Same branching as loadData, but without switching the state layout to content first.
        if ("question".equals(type)) {
            requestQuestion();
        } else {
            requestDetail();
        }
    }

    private void bindDetailList() {
        // Replies can arrive after the screen is gone, so binding stops when the activity is
        // missing or destroyed.
        if (getActivity() == null || getActivity().isDestroyed()) {
            return;
        }
        // Clears first so repeated replies, such as after a save-triggered reload, replace the
        // rows instead of adding to them.
        clearItems();
        if ("follow".equals(type)) {
            // A missing bean, missing data or empty list shows the empty view and starts a refresh
            // before returning, so no end item is added.
            if (null == customerBean || null == customerBean.data || CollectionUtils.isEmpty(customerBean.data.list)) {
                stateLayout.showEmptyView(com.peltebex.app.R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_content);
                this.autoRefresh();
                return;
            } else {
                // Only the first record's status is checked; if it contains either of two status
                // markers, its title is posted as a TextHolderT for other subscribers.
                if (customerBean.data.list.get(0).status_title.contains("已关单") || customerBean.data.list.get(0).status_title.contains("无意向")) {
                    EventBusHelper.getDefault().post(new TextHolderT(customerBean.data.list.get(0).status_title));
                }
                // Only the first record gets the section heading, so the adapter draws it once
                // above the list.
                customerBean.data.list.get(0).type_title = "跟进记录";
                addItems(customerBean.data.list);
            }
        } else {
            if (null == planBean || null == planBean.data || CollectionUtils.isEmpty(planBean.data.list)) {
                stateLayout.showEmptyView(com.peltebex.app.R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_content);
                this.autoRefresh();
                return;
            } else {
                for (int i = 0; i < planBean.data.list.size(); i++) {
                    // In v2 each plan row follows a grey spacer of dp_10 height, so three rows
                    // become six items.
                    if ("v2".equals(fromVersion)) {
                        addItem(new ListEmptyItem("#F4F5F7", (int) getResources().getDimension(com.peltebex.app.R.dimen.dp_10)));
                    }
                    addItem(planBean.data.list.get(i));
                }
            }
        }
        // The end item is shown and added after layout, then the refresh is finished and the
        // adapter is told that its data changed.
        ListEndItem endListItem = new ListEndItem();
        showEndItem(endListItem);
        addEndItemAfterLayout(endListItem);
        autoRefreshImmediately();
        notifyDataChanged();
    }

    public final void bindQuestionList() {
        if (getActivity() == null || getActivity().isDestroyed()) {
            return;
        }
        clearItems();
        // Raw list because it holds the flattened children of every question group.
        List questionList = new ArrayList<>();
        if (null == questionBean || null == questionBean.data || CollectionUtils.isEmpty(questionBean.data.travel_order_question)) {
            stateLayout.showEmptyView(com.peltebex.app.R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_content);
            this.autoRefresh();
            return;
        } else {
            // Groups are flattened in order, so groups with three and two children give five rows;
            // groups that all have no children still reach the empty view below.
            for (QandATypeTitleItem item : questionBean.data.travel_order_question) {
                for (QandATypeTitleChildItem child : item.list) {
                    questionList.add(child);
                }
            }
            if (CollectionUtils.isEmpty(questionList)) {
                stateLayout.showEmptyView(com.peltebex.app.R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_content);
                this.autoRefresh();
                return;
            }
            ((QandATypeTitleChildItem) (questionList.get(0))).type_title = "问卷信息";
            addItems(questionList);
        }
        ListEndItem endListItem = new ListEndItem();
        showEndItem(endListItem);
        this.addEndItemAfterLayout(endListItem);
        autoRefresh();
        autoRefreshImmediately();
        notifyDataChanged();
    }

    @Override
    public void loadMoreData() {

    }

    public void initTimePicker() {
        // The range runs from now to 31 December 2050, since Calendar months count from 0 and 11
        // is December.
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        endDate.set(2050, 11, 31);
        // Picking a time formats it as "yyyy-MM-dd HH:mm", moves the shared calendar to it and
        // saves it under planItem's field; seconds are turned off in the picker to match that
        // pattern. The Cancel and OK button texts are set after build.
        timePicker = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                calendar.setTime(date);
                if ("1".equals(timeType)) {
                    startTime = DateUtils2.formatDate(date, format);
                    startTimeUnSet = false;
                    requestSaveDate(planItem.field, startTime);
                } else {
                    endTime = DateUtils2.formatDate(date, format);
                    endTimeUnSet = false;
                    requestSaveDate(planItem.field, endTime);
                }
            }
        }).setType(new boolean[]{true, true, true, true, true, false})
                .setLayoutRes(R.layout.pickerview_my_time, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        // The custom layout replaces the picker's own buttons, so these two
                        // handlers are the only way to confirm or cancel.
                        final Button tvTopSubmit = (Button) v.findViewById(R.id.btnSubmit);
                        final Button tvTopCancel = (Button) v.findViewById(R.id.btnCancel);
                        tvTopSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData triggers onTimeSelect, which sends the save, before
                                // the picker closes.
                                timePicker.returnData();
                                timePicker.dismiss();
                            }
                        });
                        tvTopCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cancel clears the matching time text and sets its unset flag,
                                // sending no request to the server.
                                if ("1".equals(timeType)) {
                                    startTimeUnSet = true;
                                    startTime = "";
                                } else {
                                    endTimeUnSet = true;
                                    endTime = "";
                                }
                                timePicker.dismiss();
                            }
                        });
                    }
                }).isCyclic(true).setDate(calendar)
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .setContentTextSize(ScreenUtils.pxToSp(getActivity(), getResources().getDimension(com.peltebex.app.R.dimen.dp_18)))
                .setLabel(LocaleUtil.isChineseLocale() ? "年" : "", LocaleUtil.isChineseLocale() ? "月" : "", LocaleUtil.isChineseLocale() ? "日" : "", LocaleUtil.isChineseLocale() ? "时" : "", LocaleUtil.isChineseLocale() ? "分" : "", "秒")
                .isCenterLabel(false)
                .isDialog(true)
                .setDividerColor(ContextCompat.getColor(getActivity(), com.peltebex.app.R.color.eeeeee))
                .build();

        ((TextView) timePicker.getDialogContainerLayout().findViewById(R.id.btnCancel)).setText(ResourceUtil.getStringValue(R.string.Cancel));
        ((TextView) timePicker.getDialogContainerLayout().findViewById(R.id.btnSubmit)).setText(ResourceUtil.getStringValue(R.string.OK));
    }

}
