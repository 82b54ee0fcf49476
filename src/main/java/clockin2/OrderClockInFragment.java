/*
 * Shows one step of an order clock-in flow as a survey list, with a step counter, previous and
 * next buttons and an optional time limit. It looks up the order's steps in CheckInStorage by key.
 * refreshStepUi binds the step at index, and answers are written back through saveStepToCache,
 * which can also upload the whole order. Page changes are never made here: the fragment posts
 * OrderClockInIndexChangeEvent and reacts to incoming step-index, IndexBean and data-error events.
 * The methods share stepsItem, stepStatus, countDownTimer and surveyAdapter, so initViews and
 * refreshStepUi must run before any method that reads them.
 */
package clockin2;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.bean.IndexBean;
import event.ClockInDataErrorEvent;
import app.callback.DialogButtonListener;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.config4.CheckInStorage;
import app.toast.ToastUtil;
import app.util.ResourceUtil;
import app.util2.CollectionUtils;
import app.util2.DateUtils2;

import app.page.BaseStateFragment;

import clockin.adapter.SurveyAdapter;

import com.peltebex.haloui.view.HLLinearLayoutManager;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.clockin.bean.OrderClockInSuccessBean;
import com.peltebex.halozhuge.clockin.bean.OrderClockInSuccessData;
import com.peltebex.halozhuge.clockin.bean.OrderSelectItem;
import com.peltebex.halozhuge.detail.dialog.CommonTextDialog;
import com.peltebex.halozhuge.detail.dialog.DetailDialogFactory;
import com.peltebex.halozhuge.eventbus.ClockInCurrentStepIndexEvent;
import com.peltebex.halozhuge.eventbus.OrderClockInIndexChangeEvent;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import storage.SpUtil;

import http.HttpRequest;

import log.Logger;

import java.util.ArrayList;

import me.drakeet.multitype.MultiTypeAdapter;

import library.util.Callback;
import library.util.JsonUtils;

import me.drakeet.multitype.Items;

import bus.EventBusHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ui.click.DebouncedClickListener;

public class OrderClockInFragment extends BaseStateFragment {
    /**
     * Tag for the step upload request; onRequestResult uses it to pick the upload branch.
     */
    public static final String STEPS_UPLOAD_REQUEST = "REQUEST_STEPS_UPLOAD";
    public static final String TAG = "a";
    /**
     * Tag whose response onRequestResult casts to OrderClockInSuccessBean.
     */
    public static final String LOCATION_REQUEST = "REQUEST_CLOCKIN_PERFORM_LOCATION";

    public TextView titleView, numView, totalView, subTitleView, prevView, nextButton, siteHintView;
    public FrameLayout clockInLayout;
    public RecyclerView questionList;

    /**
     * Zero-based position of this fragment's step in orderSelectItem.steps; onEvent can change it
     * after creation.
     */
    public int index;
    /**
     * key selects the stored order in CheckInStorage; isShowedHint holds the per-step hint flag
     * read from SpUtil in onNextClicked.
     */
    public String key, isShowedHint;

    public OrderSelectItem orderSelectItem;
    public OrderSelectItem.StepsItem stepsItem;
    /**
     * Non-null only while a countdown runs; startCountDown refuses to start a second one, and
     * onFinish and onDestroy set it back to null.
     */
    public CountDownTimer countDownTimer;
    public SurveyAdapter surveyAdapter;

    /**
     * The index and key stored here are read back in initViews, so a fragment created any other
     * way has null arguments and fails there.
     */
    public static Fragment newInstance(int index, String key) {
        OrderClockInFragment fragment = new OrderClockInFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        args.putString("key", key);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_order_clock_in_v2;
    }

    @Override
    public void initViews() {
        super.initViews();

        setEventBusEnabled(true);

        index = getArguments().getInt("index");
        key = getArguments().getString("key");
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        numView = (TextView) rootView.findViewById(R.id.tv_num);
        totalView = (TextView) rootView.findViewById(R.id.tv_num_total);
        subTitleView = (TextView) rootView.findViewById(R.id.tv_sub_title);
        clockInLayout = (FrameLayout) rootView.findViewById(R.id.fl_clock_in);
        questionList = (RecyclerView) rootView.findViewById(R.id.rv_ask_question);
        // The clock-in area stays hidden; this step page only uses the question list.
        clockInLayout.setVisibility(View.GONE);

        prevView = rootView.findViewById(R.id.tv_pre);
        nextButton = rootView.findViewById(R.id.tv_next);
        siteHintView = rootView.findViewById(R.id.tv_site_hint);
    }


    /**
     * Also dismisses the transparent dialog, so every path that enables or disables the next
     * button closes any pending loading dialog too.
     */
    private void setNextButtonEnabled(boolean showNext) {
        dismissTransparentDialog();
        if (showNext) {
            nextButton.setEnabled(true);
            nextButton.setBackgroundResource(R.drawable.btn_0c8eff_bg_c6);
        } else {
            nextButton.setEnabled(false);
            nextButton.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c6);
        }
    }


    @SuppressLint({"NotifyDataSetChanged", "SetTextI18n"})
    @Override
    public void refreshStepUi() {
        super.refreshStepUi();

        // Reloads the order from storage on each refresh so data saved by other steps is picked
        // up; if key is empty or nothing is stored, the previously held orderSelectItem is kept.
        if (!TextUtils.isEmpty(key) && CheckInStorage.getOrderSelectItem(key) != null) {
            orderSelectItem = CheckInStorage.getOrderSelectItem(key);

            Logger.logTagged("orderSelectItem", "--" + index);
            if (!CollectionUtils.isEmpty(orderSelectItem.steps)) {
                Logger.logTagged("orderSelectItem", "--" + JsonUtils.toJson(orderSelectItem.steps.get(index)));
            }
        }

        // With no order or no steps the views are left untouched, and stepsItem stays as it was.
        if (orderSelectItem == null || CollectionUtils.isEmpty(orderSelectItem.steps)) {
            return;
        }

        stepsItem = orderSelectItem.steps.get(index);
        stepCount = orderSelectItem.steps.size();
        // Shown 1-based: index 2 of five steps displays "3" and "/5".
        numView.setText(String.valueOf(index + 1));
        totalView.setText("/" + stepCount);
        titleView.setText(stepsItem.title);
        // setCompoundDrawables draws nothing unless the drawable has bounds, which is why they are
        // set to its minimum size before attaching.
        if (!TextUtils.isEmpty(stepsItem.sample_image)) {
            Logger.logMessage("-sample_image-" + index);
            Logger.logMessage("-sample_image-" + stepsItem.action);
            Logger.logMessage("-sample_image-" + stepsItem.sample_image);
            Drawable right = getResources().getDrawable(R.drawable.index_ico_explain);
            right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
            titleView.setCompoundDrawables(null, null, right, null);
        } else {
            titleView.setCompoundDrawables(null, null, null, null);
        }

        // order_info steps show their own subtitle; every other type shows "chance_id -
        // hotel_name" of the order.
        if ("order_info".equals(stepsItem.type)) {
            subTitleView.setText(stepsItem.subtitle);
        } else {
            subTitleView.setText(orderSelectItem.chance_id + " - " + orderSelectItem.order.hotel_name);
        }

        // A single-step flow's first step is also its last, so it gets the completion label. For a
        // first step of a longer flow, the button text is left as the layout sets it.
        if (index == 0) {
            prevView.setVisibility(View.GONE);
            if (stepCount == 1) {
                nextButton.setText(ResourceUtil.getStringValue(R.string.Complete_clocking));
            }
        } else if (index == stepCount - 1) {
            prevView.setVisibility(View.VISIBLE);
            nextButton.setText(R.string.Complete_clocking);
        } else {
            prevView.setVisibility(View.VISIBLE);
            nextButton.setText(R.string.Next_step);
        }

        // The step counts as operable until startCountDown finds its time limit expired.
        stepStatus = "1";
        // The survey list is built only when the step has an action; otherwise the previous list
        // and adapter stay in place.
        if (stepsItem != null && stepsItem.action != null) {
            questionList.setVisibility(View.VISIBLE);
            // Called when an option changes. It rebuilds survey_value from the option flags:
            // values of options marked "true" or "1" are added once, and the rest are removed. For
            // example, with A selected, B not and survey_value [B], the result is [A].
            surveyAdapter = new SurveyAdapter().setListener(new Callback<OrderSelectItem.SurveyItem>() {
                @Override
                public void onResult(OrderSelectItem.SurveyItem item) {
                    if (item != null && !CollectionUtils.isEmpty(item.option)) {
                        for (OrderSelectItem.OptionItem optionItem : item.option) {
                            if (!"true".equals(optionItem.is_select) && !"1".equals(optionItem.is_select)) {
                                if (!CollectionUtils.isEmpty(item.survey_value) && item.survey_value.contains(optionItem.value)) {
                                    item.survey_value.remove(optionItem.value);
                                }
                            } else {
                                if (item.survey_value == null) {
                                    item.survey_value = new ArrayList<>();
                                }
                                if (!item.survey_value.contains(optionItem.value)) {
                                    item.survey_value.add(optionItem.value);
                                }
                            }
                        }
                    }
                    updateSurveyState();
                }
            });
            // A new SurveyAdapter is registered on every refresh, and the shared items list is
            // cleared and refilled with this step's survey items, or left empty if there are none.
            multiTypeAdapter.register(OrderSelectItem.SurveyItem.class, surveyAdapter);
            items.clear();
            if (stepsItem.survey_item != null) {
                items.addAll(stepsItem.survey_item);
            }
            multiTypeAdapter.setItems(items);

            questionList.setLayoutManager(new HLLinearLayoutManager(getContext()));
            questionList.setAdapter(multiTypeAdapter);
            multiTypeAdapter.notifyDataSetChanged();

            // Applies the time-limit editability and enables next only when every question has an
            // answer.
            updateNextButtonState();
        }
    }

    /**
     * Adapter and item list are created with the fragment and reused across refreshes.
     */
    public MultiTypeAdapter multiTypeAdapter = new MultiTypeAdapter();
    public Items items = new Items();

    /**
     * "0" blocks trySaveStep from saving and makes onNextClicked show the timeout dialog for
     * survey_pages steps.
     */
    public String stepStatus = "1";//0-未操作完成  1-操作完成

    /**
     * When false, the next upload response shows no toast, and the flag is then set back to true.
     */
    public boolean showUploadError = true;
    /**
     * Allows one automatic resend per submission; saveStepToCache(true) resets it.
     */
    private boolean uploadRetried;
    /**
     * Set in refreshStepUi and 0 before then; goNextOrConfirm compares index with stepCount - 1 to
     * detect the last step.
     */
    public int stepCount;

    /**
     * Reloads the stored order, copies the listed fields from stepsItem into the stored step at
     * index and saves the order back. It needs orderSelectItem (stored or held) and stepsItem from
     * refreshStepUi. Fields not copied here, such as title or action, keep their stored values.
     */
    public final void saveStepToCache(final boolean isSubmit) {
        if (CheckInStorage.getOrderSelectItem(key) != null) {
            orderSelectItem = CheckInStorage.getOrderSelectItem(key);
        }

        orderSelectItem.steps.get(index).image = stepsItem.image;
        orderSelectItem.steps.get(index).file = stepsItem.file;
        orderSelectItem.steps.get(index).submit_time = stepsItem.submit_time;
        orderSelectItem.steps.get(index).localImage = stepsItem.localImage;
        orderSelectItem.steps.get(index).localFile = stepsItem.localFile;
        orderSelectItem.steps.get(index).width = stepsItem.width;
        orderSelectItem.steps.get(index).height = stepsItem.height;
        orderSelectItem.steps.get(index).delivery_time = stepsItem.delivery_time;
        orderSelectItem.steps.get(index).is_delivery_time = stepsItem.is_delivery_time;
        orderSelectItem.steps.get(index).select_item = stepsItem.select_item;
        orderSelectItem.steps.get(index).select_value = stepsItem.select_value;
        orderSelectItem.steps.get(index).survey_item = stepsItem.survey_item;
        orderSelectItem.steps.get(index).allow_upload = stepsItem.allow_upload;
        orderSelectItem.steps.get(index).local_select_item = stepsItem.local_select_item;
        orderSelectItem.steps.get(index).local_select_name = stepsItem.local_select_name;
        orderSelectItem.steps.get(index).chance_id = stepsItem.chance_id;
        orderSelectItem.steps.get(index).local_select_order = stepsItem.local_select_order;
        // A null location is not copied, so a location already cached for this step is not erased.
        if (stepsItem.location != null) {
            orderSelectItem.steps.get(index).location = stepsItem.location;
        }

        orderSelectItem.steps.get(index).is_showed_hint = stepsItem.is_showed_hint;
        orderSelectItem.steps.get(index).proof = stepsItem.proof;
        orderSelectItem.steps.get(index).limit_time = stepsItem.limit_time;
        orderSelectItem.steps.get(index).qrcode_check = stepsItem.qrcode_check;
        // Saving must come before the upload, because uploadSteps reads the order back from
        // storage.
        CheckInStorage.saveOrderSelectItem(key, orderSelectItem);

        Logger.logTagged("orderSelectItem", "--" + JsonUtils.toJson(CheckInStorage.getOrderSelectItem(key).steps.get(index)));
        Logger.logTagged("orderSelectItem", "--" + JsonUtils.toJson(orderSelectItem.steps.get(index)));

        // Each submission starts with a fresh retry allowance.
        if (isSubmit) {
            uploadRetried = false;
            uploadSteps();
        }
    }

    //签到提交接口
    private void uploadSteps() {
        // Re-reads the stored order and sends all of it, serialized to JSON, as the "steps"
        // parameter, alongside its chance_id, type and order_type.
        orderSelectItem = CheckInStorage.getOrderSelectItem(key);
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("chance_id", orderSelectItem.chance_id)
                .add("type", orderSelectItem.type)
                .add("order_type", orderSelectItem.order_type)
                .add("steps", JsonUtils.toJson(orderSelectItem))
                .build();

        // The tag routes the response to the STEPS_UPLOAD_REQUEST branch of onRequestResult.
        HttpRequest.RequestBuilder2 builder2 = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setMethod(2002)
                .setUrl(AppConfig.marketTravelOrderCheckinStepsUrl)
                .setTag(STEPS_UPLOAD_REQUEST)
                .setResponseClass(BaseHaloBean.class)
                .setParams(entity);

        ApiRequestHelper.sendRequest(getContext(), builder2);
    }

    @Override
    public void onRequestResult(String requestTag, int iRequestType, String info, BaseHaloBean response) {
        super.onRequestResult(requestTag, iRequestType, info, response);

        switch (requestTag) {
            case STEPS_UPLOAD_REQUEST:
                dismissTransparentDialog();
                // On a failed response the upload is resent once. The toast below still shows the
                // first failure's info, and a second failure is not retried. For example: fail,
                // resend, fail leaves uploadRetried true and stops.
                if (!"1".equals(response.iRet) && !uploadRetried) {
                    uploadRetried = true;
                    uploadSteps();
                }
                if (showUploadError) {
                    ToastUtil.showToastWithoutContext(response.info);
                } else {
                    showUploadError = true;
                }
                break;

            case LOCATION_REQUEST:
                dismissTransparentDialog();
                if (!("1".equals(response.iRet))) {
                    ToastUtil.showToastWithoutContext(response.info);
                } else {
                    // Success needs iRet "1" and data.status "1"; null data or another status
                    // shows the response info.
                    OrderClockInSuccessData data = ((OrderClockInSuccessBean) response).data;
                    if (data == null || !"1".equals(data.status)) {
                        ToastUtil.showToastWithoutContext(response.info);
                    }
                }
                break;

            default:
                break;
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void updateSurveyState() {
        if ("1".equals(stepStatus)) {
            boolean isTrue = true;
            if (!CollectionUtils.isEmpty(stepsItem.survey_item)) {
                for (OrderSelectItem.SurveyItem surveyItem : stepsItem.survey_item) {
                    if (surveyItem != null && CollectionUtils.isEmpty(surveyItem.survey_value)) {
                        isTrue = false;
                        break;
                    }
                }
            }
            trySaveStep(isTrue);
        } else {
            surveyAdapter.setEditable(false);
            multiTypeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs the same answer check as updateSurveyState but only updates the next button, without
     * saving. The countdown's onFinish uses the result to choose its label.
     */
    public final boolean checkAllAnswered() {
        boolean allAnswered = true;
        if (!CollectionUtils.isEmpty(stepsItem.survey_item)) {
            for (OrderSelectItem.SurveyItem item : stepsItem.survey_item) {
                if (item != null && CollectionUtils.isEmpty(item.survey_value)) {
                    allAnswered = false;
                    break;
                }
            }
        }
        setNextButtonEnabled(allAnswered);
        return allAnswered;
    }

    /**
     * With no usable limit (null, empty or "0" time, or no start time), the survey stays editable.
     * Once the limit has elapsed it is locked; within the limit, editability is left unchanged.
     * Example: time "60" with a start 65 s ago gives 65000 ≥ 60000, so it is locked.
     */
    public final void updateNextButtonState() {
        if (stepsItem.limit_time == null
                || TextUtils.isEmpty(stepsItem.limit_time.time)
                || "0".equals(stepsItem.limit_time.time)
                || TextUtils.isEmpty(stepsItem.limit_time.start_time)) {
            surveyAdapter.setEditable(true);
        } else if (DateUtils2.now() - stepsItem.limit_time.getStartTime() >= stepsItem.limit_time.getTime() * 1000L) {
            surveyAdapter.setEditable(false);
        }
        checkAllAnswered();
    }

    /**
     * Limit time is in seconds and compared with the millisecond gap between now() and the start
     * time. The method has three paths: limit already expired, time remaining, or limit not yet
     * started.
     */
    public final void startCountDown() {
        if (countDownTimer != null) {
            Logger.logMessage("mCountDownTimer--");
            return;
        }
        if (stepsItem != null) {
            if (stepsItem.limit_time != null && !TextUtils.isEmpty(stepsItem.limit_time.time) && !"0".equals(stepsItem.limit_time.time)) {
                if (!TextUtils.isEmpty(stepsItem.limit_time.start_time)) {
                    Logger.logMessage("-start_time--" + DateUtils2.formatDefault(stepsItem.limit_time.getStartTime()));
                    Logger.logMessage("-start_time--" + DateUtils2.formatDefault(DateUtils2.now()));
                    Logger.logMessage("-start_time--" + (DateUtils2.now() - stepsItem.limit_time.getStartTime()));
                    Logger.logMessage("-start_time--" + (stepsItem.limit_time.getTime() * 1000L));

                    // Milliseconds since the limit started.
                    long limitTimeNow = DateUtils2.now() - stepsItem.limit_time.getStartTime();
                    // Expired: the step switches to Skip, is marked not completed and locked, and
                    // next stays enabled so the user can move on.
                    if (limitTimeNow >= (stepsItem.limit_time.getTime() * 1000L)) {
                        stepStatus = "0";

                        nextButton.setText(ResourceUtil.getStringValue(R.string.Skip));
                        surveyAdapter.setEditable(false);
                        setNextButtonEnabled(true);
                        return;
                    } else {
                        //还有剩余时间
                        long timeInterv = stepsItem.limit_time.getTime() * 1000L - limitTimeNow;

                        Logger.logMessage("-start_time--" + timeInterv);

                        // Steps with action "time" can proceed during the countdown; other steps
                        // keep the state set by checkAllAnswered.
                        if ("time".equals(stepsItem.action)) {
                            setNextButtonEnabled(true);
                        }

                        // Ticks each second; the label shows whole seconds left, so 74999 ms
                        // displays "(74s)".
                        countDownTimer = new CountDownTimer(timeInterv, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                Logger.logTagged("onTick", "--" + millisUntilFinished / 1000);
                                String time = ResourceUtil.getStringValue(R.string.Next_step) + " ( " + millisUntilFinished / 1000 + "s)";
                                nextButton.setText(time);
                            }

                            @Override
                            public void onFinish() {
                                // At the end the step becomes completed if every question is
                                // answered, otherwise Skip and "0". The timer field is cleared so
                                // a later call can start a new timer, and the list is locked.
                                if (checkAllAnswered()) {
                                    nextButton.setText(ResourceUtil.getStringValue(R.string.Next_step));
                                    stepStatus = "1";
                                } else {
                                    nextButton.setText(ResourceUtil.getStringValue(R.string.Skip));
                                    stepStatus = "0";
                                }
                                if (countDownTimer != null) {
                                    countDownTimer.cancel();
                                    countDownTimer = null;
                                }
                                surveyAdapter.setEditable(false);
                                setNextButtonEnabled(true);
                            }
                        }.start();
                        return;
                    }
                } else {
                    // First entry: recording now as the start and saving it lets a later visit
                    // resume the remaining time rather than restart. trySaveStep also uploads and
                    // disables next here.
                    stepsItem.limit_time.start_time = "" + DateUtils2.now();

                    Logger.logMessage("-start_time--0--" + DateUtils2.formatDefault(DateUtils2.now()));
                    Logger.logMessage("-start_time--0--" + DateUtils2.now());

                    trySaveStep(false);

                    if ("time".equals(stepsItem.action)) {
                        setNextButtonEnabled(true);
                    }

                    // A fresh start counts down the full limit.
                    countDownTimer = new CountDownTimer(stepsItem.limit_time.getTime() * 1000L, 1000) {

                        @Override
                        public void onTick(long millisUntilFinished) {
                            Logger.logTagged("onTick", "--" + millisUntilFinished / 1000);
                            String time = ResourceUtil.getStringValue(R.string.Next_step) + " ( " + millisUntilFinished / 1000 + "s)";
                            nextButton.setText(time);
                        }

                        @Override
                        public void onFinish() {
                            if (checkAllAnswered()) {
                                nextButton.setText(ResourceUtil.getStringValue(R.string.Next_step));
                                stepStatus = "1";
                            } else {
                                nextButton.setText(ResourceUtil.getStringValue(R.string.Skip));
                                stepStatus = "0";
                            }
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                                countDownTimer = null;
                            }
                            surveyAdapter.setEditable(false);
                            setNextButtonEnabled(true);
                        }
                    }.start();

                    return;
                }
            }
        }
        // Reached when there is no stepsItem or no limit configured, so the step is completable.
        stepStatus = "1";
    }

    /**
     * Does nothing once the step has timed out; otherwise it saves, uploads and sets the next
     * button.
     */
    public final void trySaveStep(boolean nextEnabled) {
        if ("1".equals(stepStatus)) {
            saveStepToCache(true);
            setNextButtonEnabled(nextEnabled);
        }
    }

    /**
     * A timed-out survey_pages step only offers to skip: confirming posts the next index, and the
     * normal hint and final-confirmation path below is bypassed.
     */
    public final void onNextClicked() {
        if ("survey_pages".equals(stepsItem.action) && !"1".equals(stepStatus)) {
            DetailDialogFactory.createCommonTextDialogWithExtra(getContext(),
                    ResourceUtil.getStringValue(R.string.Tips),
                    ResourceUtil.getStringValue(R.string.Checkin_operation_timedout),
                    ResourceUtil.getStringValue(R.string.Cancel),
                    ResourceUtil.getStringValue(R.string.OK),
                    new DialogButtonListener() {
                        @Override
                        public void onConfirm(CommonTextDialog dialog) {
                            dialog.dismiss();
                            EventBusHelper.getInstance().post(new OrderClockInIndexChangeEvent(index + 1, "1"));
                        }

                        @Override
                        public void onCancel(CommonTextDialog dialog) {
                            dialog.dismiss();
                        }
                    }, "1").show();

            return;
        }

        // The hint flag key combines order_type, type, travel_order_id and index. For example "2",
        // "3", "77" and step 1 give "2-3-77is_showed_hint1". If the stored value is empty,
        // isShowedHint keeps its previous value, which may be null.
        if (!TextUtils.isEmpty(SpUtil.getInstance().getString(orderSelectItem.order_type + "-" + orderSelectItem.type + "-" + orderSelectItem.travel_order_id + "is_showed_hint" + index, "0"))) {
            isShowedHint = SpUtil.getInstance().getString(orderSelectItem.order_type + "-" + orderSelectItem.type + "-" + orderSelectItem.travel_order_id + "is_showed_hint" + index, "0");
        }
        // The flag is stored as "1" before the dialog shows, so the confirm hint appears once per
        // step even if it is cancelled.
        if (stepsItem.confirm != null && "1".equals(stepsItem.confirm.status) && !"1".equals(isShowedHint)) {
            SpUtil.getInstance().putString(orderSelectItem.order_type + "-" + orderSelectItem.type + "-" + orderSelectItem.travel_order_id + "is_showed_hint" + index, "1");
            DetailDialogFactory.createCommonTextDialogWithExtra(getContext(),
                    ResourceUtil.getStringValue(R.string.Tips),
                    stepsItem.confirm.tips,
                    ResourceUtil.getStringValue(R.string.Cancel),
                    TextUtils.isEmpty(stepsItem.confirm.btn_text) ? ResourceUtil.getStringValue(R.string.OK) : stepsItem.confirm.btn_text,
                    new DialogButtonListener() {
                        @Override
                        public void onConfirm(CommonTextDialog dialog) {
                            dialog.dismiss();
                            goNextOrConfirm();
                        }

                        @Override
                        public void onCancel(CommonTextDialog dialog) {
                            dialog.dismiss();
                        }
                    }, "1").show();

            return;
        }

        goNextOrConfirm();
    }

    /**
     * The last step asks for a final punch-in confirmation; any other step posts the next index
     * with "1".
     */
    public final void goNextOrConfirm() {
        if (index == stepCount - 1) {
            showPunchInConfirm();
        } else {
            EventBusHelper.getInstance().post(new OrderClockInIndexChangeEvent(index + 1, "1"));
        }
    }

    /**
     * Confirming posts an index one past the last step and leaves next disabled.
     */
    public final void showPunchInConfirm() {
        DetailDialogFactory.createCommonTextDialogWithFourTexts(
                getContext(),
                ResourceUtil.getStringValue(R.string.Tips),
                ResourceUtil.getStringValue(R.string.Are_you_sure_to_punch_in_the_order),
                ResourceUtil.getStringValue(R.string.Cancel),
                ResourceUtil.getStringValue(R.string.OK),
                new DialogButtonListener() {
                    @Override
                    public void onConfirm(CommonTextDialog dialog) {
                        dialog.dismiss();
                        EventBusHelper.getInstance().post(new OrderClockInIndexChangeEvent(index + 1, "1"));
                        setNextButtonEnabled(false);
                    }

                    @Override
                    public void onCancel(CommonTextDialog dialog) {
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    public void bindListeners() {
        super.bindListeners();

        // Back navigation posts index - 1 with "0" and leaves the actual page change to whichever
        // subscriber handles the event.
        prevView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                EventBusHelper.getInstance().post(new OrderClockInIndexChangeEvent(index - 1, "0"));
            }
        });

        nextButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                onNextClicked();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(ClockInDataErrorEvent event) {
        if (event != null) {
            nextButton.setEnabled(true);
        }
    }

    @Override
    public void loadData() {
        super.loadData();
    }

    /**
     * Cancelling here stops onTick from setting text on views after the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ClockInCurrentStepIndexEvent currentStepIndexEvent) {
        if (currentStepIndexEvent != null && "survey_pages".equals(orderSelectItem.steps.get(currentStepIndexEvent.step_index).action)) {
            if (index != currentStepIndexEvent.step_index) {
                index = currentStepIndexEvent.step_index;
                refreshStepUi();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(IndexBean indexEvent) {
        if (indexEvent != null
                && index == indexEvent.index
                && "survey_pages".equals(stepsItem.action)) {
            boolean hasDataEmpty = false;
            if (!CollectionUtils.isEmpty(stepsItem.survey_item)) {
                for (OrderSelectItem.SurveyItem surveyItem : stepsItem.survey_item) {
                    if (surveyItem != null && CollectionUtils.isEmpty(surveyItem.survey_value)) {
                        hasDataEmpty = true;//有空项
                    }
                }

                if (hasDataEmpty) {
                    startCountDown();
                    return;
                }
            }
            updateNextButtonState();
        }
    }

}
