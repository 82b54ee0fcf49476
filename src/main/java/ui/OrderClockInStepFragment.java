/*
 * Shows one step of an order's check-in flow, mainly a survey page that can carry a time limit.
 * The step is picked by the index and order key passed in the arguments, and the order itself is
 * read from CheckInStorage. When an answer changes, the survey adapter's callback runs
 * updateSurveyState, which writes the step back into the stored order and uploads the whole order.
 * An IndexBean event for this step starts the time limit, and the timer sets surveyState, which
 * decides whether answers can still be saved and whether next reads as skip. Navigation is posted
 * as OrderClockInIndexChangeEvent, and a ClockInCurrentStepIndexEvent makes the same fragment
 * re-run initData for another survey step.
 */
package ui;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.bean.IndexBean;
import event.ClockInDataErrorEvent;
import app.callback.DialogButtonListener;
import ui.click.DebouncedClickListener;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.config4.CheckInStorage;
import app.config4.LocaleStrings;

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

import bus.EventBusHelper;

import http.HttpRequest;

import java.util.ArrayList;

import library.util.Callback;
import library.util.JsonUtils;

import log.Logger;

import me.drakeet.multitype.Items;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.page.BaseStateFragment;

import storage.SpUtil;

import me.drakeet.multitype.MultiTypeAdapter;

import clockin.adapter.SurveyAdapter;

import app.toast.ToastUtil;

import app.util2.CollectionUtils;
import app.util2.DateUtils2;

/**
 * 订单打卡
 */
public class OrderClockInStepFragment extends BaseStateFragment {

    public RecyclerView questionList;
    public TextView nextButton;
    public TextView prevButton;
    public TextView titleView;
    public TextView numView;
    public TextView totalView;
    public TextView subtitleView;
    public TextView siteHintView;
    public FrameLayout clockInLayout;
    public static final String TAG = "a";
    /**
     * Tags matched against requestCode in onRequestSuccess to tell the two response kinds apart.
     */
    public static final String LOCATION_REQUEST = "REQUEST_CLOCKIN_PERFORM_LOCATION";
    public static final String STEPS_UPLOAD_REQUEST = "REQUEST_STEPS_UPLOAD";
    public String orderKey;
    /**
     * Zero-based position of the shown step in orderSelectItem.steps; the header shows it plus
     * one.
     */
    public int stepIndex;
    /**
     * Last value read from SpUtil for this step's hint key; "1" means the confirm hint was already
     * shown.
     */
    public String hintShownFlag;
    public OrderSelectItem.StepsItem currentStep;
    public OrderSelectItem orderSelectItem;
    public int stepCount;
    /**
     * When true, the server message of a steps upload response is toasted; when false, that toast
     * is skipped once and the flag is set back to true.
     */
    public boolean uploadPending = true;
    /**
     * Allows exactly one automatic re-send after a failed steps upload; cleared before each fresh
     * upload from saveStepToOrder.
     */
    private boolean uploadRetried;
    public MultiTypeAdapter surveyAdapter = new MultiTypeAdapter();
    public Items surveyItems = new Items();
    public SurveyAdapter pageLoader;
    /**
     * "1" while answers may still be saved and uploaded; "0" once the time limit has run out,
     * which locks editing and turns next into a skip.
     */
    public String surveyState = "1";
    /**
     * "1" makes initData slide in from the left, any other value from the right; onEvent sets "1"
     * when going back and "2" when going forward.
     */
    public String slideDirection = "0";

    /**
     * Non-null only while a countdown runs; startCountDown uses it as a guard, so it must be
     * cancelled and nulled before a new step can start its own timer.
     */
    public CountDownTimer countDownTimer16;

    /**
     * Runs after every answer change. In time, it saves and uploads the step and enables next only
     * if every non-null question has at least one value; after timeout it locks the list instead.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void updateSurveyState() {
        boolean currentFinished = true;
        if ("1".equals(surveyState)) {
            if (!CollectionUtils.isEmpty(currentStep.survey_item)) {
                for (OrderSelectItem.SurveyItem surveyItem : currentStep.survey_item) {
                    if (surveyItem != null) {
                        // A null or empty survey_value counts as unanswered; null questions are
                        // ignored, so a list of only nulls counts as finished.
                        if (CollectionUtils.isEmpty(surveyItem.survey_value)) {
                            currentFinished = false;
                            break;
                        }
                    }
                }
            }
            submitStep(currentFinished);
        } else {
            // Once time is up the adapter is made read-only and the whole list redrawn so every
            // row picks up the new state.
            pageLoader.setEditable(false);
            surveyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same completeness check as updateSurveyState, but it only updates the next button and
     * returns the result without saving.
     */
    private boolean isSurveyAnswered() {
        boolean best = true;
        if (!CollectionUtils.isEmpty(currentStep.survey_item)) {
            for (OrderSelectItem.SurveyItem surveyItem : currentStep.survey_item) {
                if (surveyItem != null) {
                    if (CollectionUtils.isEmpty(surveyItem.survey_value)) {
                        best = false;
                        break;
                    }
                }
            }
        }
        updateNextButton(best);
        return best;
    }

    /**
     * Starts the step's time limit. time is scaled by 1000 and compared with DateUtils2.now(), so
     * start_time is in now()'s units. A missing or "0" time means no limit and leaves surveyState
     * at "1".
     */
    private void startCountDown() {
        // A running timer is kept rather than restarted, so repeated IndexBean events do not reset
        // the remaining time.
        if (countDownTimer16 != null) {
            Logger.debug("mCountDownTimer--");
            return;
        }
        if (currentStep != null && currentStep.limit_time != null) {
            if (!TextUtils.isEmpty(currentStep.limit_time.time) && !"0".equals(currentStep.limit_time.time)) {
                if (!TextUtils.isEmpty(currentStep.limit_time.start_time)) {
                    Logger.debug("-start_time--" + DateUtils2.formatDefault(currentStep.limit_time.getStartTime()));
                    Logger.debug("-start_time--" + DateUtils2.formatDefault(DateUtils2.now()));
                    Logger.debug("-start_time--" + (DateUtils2.now() - currentStep.limit_time.getStartTime()));
                    Logger.debug("-start_time--" + currentStep.limit_time.getTime() * 1000L);
                    // Example: time "60" and a start 20 s ago give elapsed 20000, below 60000, so
                    // a timer for the remaining 40000 ms is started below.
                    long elapsed = DateUtils2.now() - currentStep.limit_time.getStartTime();
                    //大于了
                    if (elapsed >= currentStep.limit_time.getTime() * 1000L) {
                        surveyState = "0";
                        nextButton.setText(LocaleStrings.getSkipLabel());
                        pageLoader.setEditable(false);
                        updateNextButton(true);
                    } else {
                        long timeLeft = currentStep.limit_time.getTime() * 1000L - elapsed;
                        Logger.debug("-start_time--" + timeLeft);
                        // Steps whose action is "time" can move on while the clock is still
                        // running.
                        if ("time".equals(currentStep.action)) {
                            updateNextButton(true);
                        }
                        countDownTimer16 = new CountDownTimer(timeLeft, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                Logger.debugWithTag("onTick", "--" + millisUntilFinished / 1000);
                                // The label counts down in whole seconds, e.g. 40000 ms left shows
                                // "( 40s)".
                                nextButton.setText(LocaleStrings.getNextLabel() + " ( " + (millisUntilFinished / 1000) + "s)");
                            }

                            @Override
                            public void onFinish() {
                                // At the end the step is judged once more: a complete survey stays
                                // savable with a normal next label, an incomplete one becomes a
                                // skip. Next is enabled and editing locked in both cases.
                                if (isSurveyAnswered()) {
                                    nextButton.setText(LocaleStrings.getNextLabel());
                                    surveyState = "1";
                                } else {
                                    nextButton.setText(LocaleStrings.getSkipLabel());
                                    surveyState = "0";
                                }
                                if (countDownTimer16 != null) {
                                    countDownTimer16.cancel();
                                    countDownTimer16 = null;
                                }
                                pageLoader.setEditable(false);
                                updateNextButton(true);
                            }
                        }.start();
                    }
                } else {
                    // First visit: the start time is recorded now and saved through submitStep so
                    // a later return resumes from it instead of restarting. Passing false keeps
                    // next disabled at this point.
                    currentStep.limit_time.start_time = DateUtils2.now() + "";
                    Logger.debug("-start_time--0--" + DateUtils2.formatDefault(DateUtils2.now()));
                    Logger.debug("-start_time--0--" + DateUtils2.now());
                    submitStep(false);
                    if ("time".equals(currentStep.action)) {
                        updateNextButton(true);
                    }
                    countDownTimer16 = new CountDownTimer(currentStep.limit_time.getTime() * 1000L, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            Logger.debugWithTag("onTick", "--" + millisUntilFinished / 1000);
                            nextButton.setText(LocaleStrings.getNextLabel() + " ( " + (millisUntilFinished / 1000) + "s)");
                        }

                        @Override
                        public void onFinish() {
                            if (isSurveyAnswered()) {
                                nextButton.setText(LocaleStrings.getNextLabel());
                                surveyState = "1";
                            } else {
                                nextButton.setText(LocaleStrings.getSkipLabel());
                                surveyState = "0";
                            }
                            if (countDownTimer16 != null) {
                                countDownTimer16.cancel();
                                countDownTimer16 = null;
                            }
                            pageLoader.setEditable(false);
                            updateNextButton(true);
                        }

                    }.start();
                }
            } else {
                // 不限时
                surveyState = "1";
            }
        } else {
            // 不限时
            surveyState = "1";
        }

    }

    /**
     * The host passes the step index and the order key; initView reads them back under the same
     * "index" and "key" names.
     */
    public static Fragment newInstance(int index, String orderId) {
        Fragment fragment = new OrderClockInStepFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        bundle.putString("key", orderId);
        fragment.setArguments(bundle);
        return fragment;

    }


    /**
     * Copies the editable fields of currentStep onto the stored step at stepIndex and saves the
     * order. orderSelectItem must already be loaded when storage holds nothing for the key, and
     * stepIndex must be inside steps.
     */
    private void saveStepToOrder(boolean uploadFlag) {
        //之前提交过
        if (CheckInStorage.getOrderSelectItem(orderKey) != null) {
            // The stored copy is re-read first so data other steps have saved since this fragment
            // loaded is kept when the order is written back.
            orderSelectItem = CheckInStorage.getOrderSelectItem(orderKey);
        }
        orderSelectItem.steps.get(stepIndex).image = currentStep.image;
        orderSelectItem.steps.get(stepIndex).file = currentStep.file;
        orderSelectItem.steps.get(stepIndex).submit_time = currentStep.submit_time;
        orderSelectItem.steps.get(stepIndex).localImage = currentStep.localImage;
        orderSelectItem.steps.get(stepIndex).localFile = currentStep.localFile;
        orderSelectItem.steps.get(stepIndex).width = currentStep.width;
        orderSelectItem.steps.get(stepIndex).height = currentStep.height;
        orderSelectItem.steps.get(stepIndex).delivery_time = currentStep.delivery_time;
        orderSelectItem.steps.get(stepIndex).is_delivery_time = currentStep.is_delivery_time;

        orderSelectItem.steps.get(stepIndex).select_item = currentStep.select_item;
        orderSelectItem.steps.get(stepIndex).select_value = currentStep.select_value;
        orderSelectItem.steps.get(stepIndex).survey_item = currentStep.survey_item;
        orderSelectItem.steps.get(stepIndex).allow_upload = currentStep.allow_upload;
        orderSelectItem.steps.get(stepIndex).local_select_item = currentStep.local_select_item;
        orderSelectItem.steps.get(stepIndex).local_select_name = currentStep.local_select_name;
        orderSelectItem.steps.get(stepIndex).chance_id = currentStep.chance_id;
        orderSelectItem.steps.get(stepIndex).local_select_order = currentStep.local_select_order;
        // A null location does not clear a location saved earlier.
        if (currentStep.location != null) {
            orderSelectItem.steps.get(stepIndex).location = currentStep.location;
        }
        orderSelectItem.steps.get(stepIndex).is_showed_hint = currentStep.is_showed_hint;
        orderSelectItem.steps.get(stepIndex).proof = currentStep.proof;
        orderSelectItem.steps.get(stepIndex).limit_time = currentStep.limit_time;
        orderSelectItem.steps.get(stepIndex).qrcode_check = currentStep.qrcode_check;


        CheckInStorage.saveOrderSelectItem(orderKey, orderSelectItem);
        Logger.debugWithTag("orderSelectItem", "--" + JsonUtils.toJson(CheckInStorage.getOrderSelectItem(orderKey).steps.get(stepIndex)));
        Logger.debugWithTag("orderSelectItem", "--" + JsonUtils.toJson(orderSelectItem.steps.get(stepIndex)));


        //保存本地以后立刻提交该组件参数
        if (uploadFlag) {
            // Each fresh save gets its own single retry in onRequestSuccess.
            uploadRetried = false;
            uploadSteps();
        }
    }


    /**
     * Also hides any loading indicator, so every path that settles the button ends the loading
     * state too.
     */
    private void updateNextButton(boolean isEnabled) {
        hideLoading();  //隐藏加载
        if (isEnabled) {
            nextButton.setEnabled(true);
            nextButton.setBackgroundResource(R.drawable.btn_0c8eff_bg_c6);
        } else {
            nextButton.setEnabled(false);
            nextButton.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c6);

        }
    }

    /**
     * Sends the whole stored order, serialized to JSON, as the steps parameter; the reply arrives
     * in onRequestSuccess under STEPS_UPLOAD_REQUEST.
     */
    private void uploadSteps() {
        orderSelectItem = CheckInStorage.getOrderSelectItem(orderKey);
        HLRequestParamsEntity hlParams = new HLRequestParamsEntity().add("chance_id", orderSelectItem.chance_id).add("type", orderSelectItem.type).add("order_type", orderSelectItem.order_type).add("steps", JsonUtils.toJson(orderSelectItem)).build();
        HttpRequest.RequestBuilder2 requestBuilder2 = new HttpRequest.RequestBuilder2().setCallback(this).setRequestId(2002).setUrl(AppConfig.marketTravelOrderCheckinStepsUrl).setTag(STEPS_UPLOAD_REQUEST).setBeanClass(BaseHaloBean.class).setParams(hlParams);
        ApiRequestHelper.sendZhugeRequest(getContext(), requestBuilder2);
    }

    /**
     * Does nothing after timeout. Otherwise it always saves and uploads; the argument only decides
     * whether next is enabled.
     */
    private void submitStep(boolean uploadFlag) {
        if ("1".equals(surveyState)) {
            saveStepToOrder(true);
            updateNextButton(uploadFlag);
        }
    }

    /**
     * Asks for confirmation before finishing; confirming posts the index after the last step and
     * disables next.
     */
    private void showFinishDialog() {
        CommonTextDialog dialog = DetailDialogFactory.createCommonTextDialogWithFourTexts(
                getContext(),
                LocaleStrings.getReminderTitle(),
                LocaleStrings.getConfirmCompleteCheckInQuestion(),
                LocaleStrings.getCancelLabel(),
                LocaleStrings.getConfirmLabel(),
                new DialogButtonListener() {
                    @Override
                    public void onConfirm(CommonTextDialog dialog) {
                        dialog.dismiss();
                        EventBusHelper.getDefault().post(new OrderClockInIndexChangeEvent(stepIndex + 1, "1"));
                        updateNextButton(false);
                    }

                    @Override
                    public void onCancel(CommonTextDialog dialog) {
                        dialog.dismiss();
                    }
                }
        );
        dialog.show();
    }

    /**
     * On the last step (stepIndex equals stepCount - 1) it asks before finishing; elsewhere it
     * posts the next index with "1".
     */
    private void goToNextOrFinish() {
        if (stepIndex == stepCount - 1) {
            showFinishDialog();
        } else {
            EventBusHelper.getDefault().post(new OrderClockInIndexChangeEvent(stepIndex + 1, "1"));
        }
    }

    @Override
    public void onRequestSuccess(String requestCode, int tag, String readMe, BaseHaloBean baseHaloBean) {
        super.onRequestSuccess(requestCode, tag, readMe, baseHaloBean);
        switch (requestCode) {
            case LOCATION_REQUEST:
                hideLoading();
                // A reply whose data status is "1" needs no action; every other outcome shows the
                // server message.
                if ("1".equals(baseHaloBean.iRet)) {
                    OrderClockInSuccessData successData = ((OrderClockInSuccessBean) baseHaloBean).data;
                    if (successData != null && "1".equals(successData.status)) {
                    } else {
                        ToastUtil.showToastWithoutContext(baseHaloBean.info);
                    }
                } else {
                    ToastUtil.showToastWithoutContext(baseHaloBean.info);
                }
                break;
            case STEPS_UPLOAD_REQUEST:
                hideLoading();
                // A failed upload is sent once more; the retry's own failure is not retried
                // because uploadRetried is then true.
                if ("1".equals(baseHaloBean.iRet)) {
                } else if (!uploadRetried) {
                    uploadRetried = true;
                    uploadSteps();
                }
                if (uploadPending) {
                    ToastUtil.showToastWithoutContext(baseHaloBean.info);
                } else {
                    uploadPending = true;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void loadData() {
        super.loadData();
    }

    @SuppressLint({"NotifyDataSetChanged", "SetTextI18n"})
    @Override
    public void initData() {
        super.initData();
        // 设置动画
        if ("1".equals(slideDirection)) {
            Animation fadeIn = AnimationUtils.loadAnimation(getContext(), com.peltebex.app.R.anim.slide_in_from_left);
            rootView.findViewById(R.id.ll_parent).startAnimation(fadeIn);
        } else {
            Animation fadeIn = AnimationUtils.loadAnimation(getContext(), com.peltebex.app.R.anim.slide_in_from_right);
            rootView.findViewById(R.id.ll_parent).startAnimation(fadeIn);
        }
        slideDirection = "0";

        // The order is taken from storage when present so the page reflects the latest saved
        // answers.
        if (!TextUtils.isEmpty(orderKey) && (CheckInStorage.getOrderSelectItem(orderKey) != null)) {
            orderSelectItem = CheckInStorage.getOrderSelectItem(orderKey);
            Logger.debugWithTag("orderSelectItem", "--" + stepIndex);
            Logger.debugWithTag("orderSelectItem", "--" + JsonUtils.toJson(orderSelectItem.steps.get(stepIndex)));
        }


        // Without an order or with no steps the page keeps its views unfilled and sets up nothing
        // else.
        if (orderSelectItem == null || CollectionUtils.isEmpty(orderSelectItem.steps)) {
            return;
        }

        currentStep = orderSelectItem.steps.get(stepIndex);
        this.stepCount = orderSelectItem.steps.size();


        // Example: stepIndex 2 of 5 steps shows "3" and "/5".
        numView.setText(String.valueOf(stepIndex + 1));
        totalView.setText("/" + stepCount);
        titleView.setText(currentStep.title);

        if (!TextUtils.isEmpty(currentStep.sample_image)) {
            Logger.debug("-sample_image-" + stepIndex);
            Logger.debug("-sample_image-" + currentStep.action);
            Logger.debug("-sample_image-" + currentStep.sample_image);
            Drawable rightDrawable = getResources().getDrawable(R.drawable.index_ico_explain); // 设置右侧图标
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // natural size first.
            rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
            titleView.setCompoundDrawables(null, null, rightDrawable, null);
        } else {
            titleView.setCompoundDrawables(null, null, null, null);
        }

        if ("order_info".equals(currentStep.type)) {
            subtitleView.setText(currentStep.subtitle);
        } else {
            subtitleView.setText(orderSelectItem.chance_id + " - " + orderSelectItem.order.hotel_name);

        }

        // 处理按钮状态
        if (stepIndex == 0) {
            prevButton.setVisibility(View.GONE);
            if (stepCount == 1) {
                nextButton.setText(LocaleStrings.getCompleteCheckInLabel());
            }


        } else if (stepIndex == stepCount - 1) {
            prevButton.setVisibility(View.VISIBLE);
            nextButton.setText(LocaleStrings.getCompleteCheckInLabel());
        } else {
            prevButton.setVisibility(View.VISIBLE);
            nextButton.setText(LocaleStrings.getNextLabel());

        }
        prevButton.setText(LocaleStrings.getPreviousLabel());

        // Each step begins savable; the time-limit checks may switch this to "0" afterwards.
        surveyState = "1";

        if (currentStep != null && currentStep.action != null) {
            questionList.setVisibility(View.VISIBLE);
            // A new adapter and listener are built for each step so the callback works on this
            // step's questions.
            pageLoader = new SurveyAdapter().setListener(new Callback<OrderSelectItem.SurveyItem>() {

                @Override
                public void onResult(OrderSelectItem.SurveyItem surveyItem) {
                    // Rebuilds survey_value from the options' is_select ("true" or "1"): selected
                    // values are added once, deselected ones removed. The items are the same
                    // objects as currentStep.survey_item, so the step sees the change.
                    if (surveyItem != null && !CollectionUtils.isEmpty(surveyItem.option)) {

                        for (OrderSelectItem.OptionItem optionItem : surveyItem.option) {
                            if ("true".equals(optionItem.is_select) || "1".equals(optionItem.is_select)) {
                                if (surveyItem.survey_value == null) {
                                    surveyItem.survey_value = new ArrayList<>();
                                }
                                if (!surveyItem.survey_value.contains(optionItem.value)) {
                                    surveyItem.survey_value.add(optionItem.value);
                                }
                            } else {
                                if (!CollectionUtils.isEmpty(surveyItem.survey_value) && surveyItem.survey_value.contains(optionItem.value)) {
                                    surveyItem.survey_value.remove(optionItem.value);
                                }
                            }
                        }
                    }
                    updateSurveyState();

                }
            });
            surveyAdapter.register(OrderSelectItem.SurveyItem.class, pageLoader);
            surveyItems.clear();
            if (currentStep.survey_item != null) {
                surveyItems.addAll(currentStep.survey_item);
            }
            surveyAdapter.setItems(surveyItems);
            questionList.setLayoutManager(new HLLinearLayoutManager(getContext()));
            questionList.setAdapter(surveyAdapter);
            surveyAdapter.notifyDataSetChanged();
            // 根据限时状态设置是否可编辑
            refreshSurveyState();
        }


    }



    @Override
    public void initView() {
        super.initView();
        setEventBusEnabled(true);
        stepIndex = getArguments().getInt("index");
        orderKey = getArguments().getString("key");

        titleView = this.rootView.findViewById(R.id.tv_title);

        numView = this.rootView.findViewById(R.id.tv_num);
        totalView = this.rootView.findViewById(R.id.tv_num_total);

        subtitleView = this.rootView.findViewById(R.id.tv_sub_title);

        // 查找FrameLayout和RecyclerView
        clockInLayout = (FrameLayout) rootView.findViewById(R.id.fl_clock_in);
        questionList = (RecyclerView) rootView.findViewById(R.id.rv_ask_question);
        clockInLayout.setVisibility(View.GONE);

        prevButton = this.rootView.findViewById(R.id.tv_pre);
        nextButton = this.rootView.findViewById(R.id.tv_next);
        siteHintView = this.rootView.findViewById(R.id.tv_site_hint);
    }


    /**
     * Any non-null ClockInDataErrorEvent (a failed clock-in) enables next without checking answers
     * and without changing the button background.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(ClockInDataErrorEvent spareBeanV) {
        if (spareBeanV != null) {
            nextButton.setEnabled(true);
        }
    }

    /**
     * Cancels the countdown so it stops ticking into views that no longer exist.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer16 != null) {
            countDownTimer16.cancel();
            countDownTimer16 = null;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ClockInCurrentStepIndexEvent event) {
        if (event != null
                && "survey_pages".equals(orderSelectItem.steps.get(event.step_index).action)) {
            if (stepIndex != event.step_index) {
                if (stepIndex < event.step_index) {
                    slideDirection = "2";
                } else {
                    slideDirection = "1";

                }
                // The old timer is cleared, otherwise startCountDown would return early for the
                // new step.
                if (countDownTimer16 != null) {
                    countDownTimer16.cancel();
                    countDownTimer16 = null;
                }
                this.stepIndex = event.step_index;
                this.initData();
            }
        }
    }

    @Override
    public void setListener() {
        super.setListener();
        prevButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // 上一步逻辑
                EventBusHelper.getDefault().post(new OrderClockInIndexChangeEvent(stepIndex - 1, "0"));
            }
        });

        nextButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                onNextClicked();
            }
        });

    }

    /**
     * Order of checks: a timed-out survey goes to the timeout dialog first; otherwise a one-time
     * confirm hint may be shown before moving on or finishing.
     */
    private void onNextClicked() {
        // ========== 问卷过期逻辑 ==========
        if ("survey_pages".equals(currentStep.action) && !"1".equals(surveyState)) {
            CommonTextDialog timeoutDialog = DetailDialogFactory.createCommonTextDialogWithExtra(
                    getContext(),
                    LocaleStrings.getReminderTitle(),
                    LocaleStrings.getOperationTimeoutMessage(),
                    LocaleStrings.getCancelLabel(),
                    LocaleStrings.getConfirmLabel(),
                    new DialogButtonListener() {
                        @Override
                        public void onConfirm(CommonTextDialog dialog) {
                            dialog.dismiss();
                            // Confirming a timeout moves on to the next index without saving
                            // answers.
                            EventBusHelper.getDefault().post(new OrderClockInIndexChangeEvent(stepIndex + 1, "1"));
                        }

                        @Override
                        public void onCancel(CommonTextDialog dialog) {
                            dialog.dismiss();
                        }
                    },
                    "1"
            );
            timeoutDialog.show();
            return;
        }
        // ========== 获取打卡提示状态 ==========
        String hintKey = orderSelectItem.order_type + "-" + orderSelectItem.type + "-" + orderSelectItem.travel_order_id + "is_showed_hint" + stepIndex;
        if (!TextUtils.isEmpty(SpUtil.getInstance().getString(hintKey, "0"))) {
            hintShownFlag = SpUtil.getInstance().getString(hintKey, "0");
        }

        // 需要弹提示且还没弹过
        if (currentStep.confirm != null && "1".equals(currentStep.confirm.status) && !"1".equals(hintShownFlag)) {
            // Stored before the dialog shows, so the hint appears at most once per key even if the
            // user cancels.
            SpUtil.getInstance().putString(hintKey, "1");

            CommonTextDialog hintDialog = DetailDialogFactory.createCommonTextDialogWithExtra(
                    getContext(),
                    LocaleStrings.getReminderTitle(),
                    currentStep.confirm.tips,
                    LocaleStrings.getCancelLabel(),
                    TextUtils.isEmpty(currentStep.confirm.btn_text) ? LocaleStrings.getConfirmLabel() : currentStep.confirm.btn_text,
                    new DialogButtonListener() {
                        @Override
                        public void onConfirm(CommonTextDialog dialog) {
                            dialog.dismiss();
                            goToNextOrFinish();
                        }

                        @Override
                        public void onCancel(CommonTextDialog dialog) {
                            dialog.dismiss();
                        }
                    },
                    "1"
            );
            hintDialog.show();
        } else {
            goToNextOrFinish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(IndexBean indexBean) {
        if (indexBean != null
                && stepIndex == indexBean.index
                && "survey_pages".equals(currentStep.action)) {


            //防止后端数据没有题目
            if (!CollectionUtils.isEmpty(currentStep.survey_item)) {
                boolean flag = false;
                for (OrderSelectItem.SurveyItem surveyItem : currentStep.survey_item) {
                    if (surveyItem != null) {
                        if (CollectionUtils.isEmpty(surveyItem.survey_value)) {
                            flag = true;
                        }
                    }
                }
                if (flag) {
                    startCountDown();
                    return;
                }
            }
            refreshSurveyState();

        }
    }

    /**
     * A started limit that has run out locks editing; a started limit still running leaves
     * editability as it is; no limit, or one not yet started, makes the list editable. The next
     * button is then updated from the answers.
     */
    private void refreshSurveyState() {

        if (currentStep.limit_time != null
                && !TextUtils.isEmpty(currentStep.limit_time.time)
                && !"0".equals(currentStep.limit_time.time)
                && !TextUtils.isEmpty(currentStep.limit_time.start_time)) {
            // 限时已过则不可再编辑
            if ((DateUtils2.now() - currentStep.limit_time.getStartTime()) >= currentStep.limit_time.getTime() * 1000L) {
                pageLoader.setEditable(false);
            }
        } else {
            pageLoader.setEditable(true);
        }

        isSurveyAnswered();
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_order_clock_in_v2;
    }
}
