/*
 * Shows one customer-signature step of a multi-step clock-in flow and polls the server until the
 * customer has signed. Step data is read from CheckInStorage under stepKey and drawn by
 * onRefreshData. Becoming visible starts requestSignatureCheck, whose response in onNetworkError
 * either schedules another check or marks the step signed, saves it and uploads all steps.
 * Navigation never switches pages directly: it posts OrderClockInIndexChangeEvent. EventBus events
 * can move this fragment to another signature step or redraw it. The userVisible flag decides
 * whether a delayed re-check still fires.
 */
package ui;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.callback.DialogButtonListener;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.clockin.bean.LiveSignatureBean;
import com.peltebex.halozhuge.clockin.bean.OrderSelectItem;
import com.peltebex.halozhuge.detail.dialog.CommonImageDialog;
import com.peltebex.halozhuge.detail.dialog.CommonTextDialog;
import com.peltebex.halozhuge.detail.dialog.DetailDialogFactory;
import com.peltebex.halozhuge.eventbus.ClockInCurrentStepIndexEvent;
import com.peltebex.halozhuge.eventbus.ClockInVideoUploadSuccessEvent;
import com.peltebex.halozhuge.eventbus.OrderClockInIndexChangeEvent;
import com.peltebex.halozhuge.hotel.VideoDetailActivity;
import com.peltebex.halozhuge.hotel.bean.HotelVideoItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import events.StepRefreshEvent;
import event.ClockInDataErrorEvent;
import app.config4.AppConfig;
import app.config4.ApiRequestHelper;
import app.config4.CheckInStorage;
import app.config4.LocaleStrings;
import app.crash.CrashHandler;
import app.page.BaseStateFragment;
import app.toast.ToastUtil;
import app.util2.CollectionUtils;
import ui.click.DebouncedClickListener;

import http.HttpRequest;

import log.Logger;

import library.util.JsonUtils;

import bus.EventBusHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClockInSignatureFragment extends BaseStateFragment {

    public static final int SIGNATURE_TYPE = 1;
    /**
     * Tags that route responses in onNetworkError to the signature-check branch or the step-upload
     * branch.
     */
    public static final String REQUEST_CHECKIN_CHECK_SIGNATURE = "REQUEST_CHECKIN_CHECK_SIGNATURE";
    public static final String REQUEST_STEPS_UPLOAD = "REQUEST_STEPS_UPLOAD";
    public TextView nextButton;
    public TextView prevTextView;
    public ImageView signatureImage;
    /**
     * Mirrors whether the current step's isSignature is "1"; while true, requestSignatureCheck
     * returns at once, which ends polling.
     */
    public boolean signed;
    public TextView numView, totalView;
    /**
     * stepIndex is the zero-based position in orderSelectItem.steps, taken first from the "index"
     * argument and changed by ClockInCurrentStepIndexEvent; stepCount is set from the steps list
     * size in onRefreshData.
     */
    public int stepIndex, stepCount;
    public OrderSelectItem orderSelectItem;
    public TextView subTitleView;
    public TextView statusTitleView;
    /**
     * Key under which CheckInStorage keeps the shared order object with all its steps, taken from
     * the "key" argument.
     */
    public String stepKey;
    public OrderSelectItem.StepsItem currentStep;
    /**
     * Set from setUserVisibleHint and cleared on back navigation and in onDestroy; the delayed
     * re-check reads it when it fires, so a hidden fragment stops polling.
     */
    public boolean userVisible = false;
    public TextView titleView;
    public TextView liveSignTipView;
    /**
     * "1" makes the next redraw slide in from the left and any other value from the right;
     * onRefreshData resets it to "0" after starting the animation.
     */
    public String slideDirection = "0";
    /**
     * Set by the first failed upload and cleared by saveStepAndUpload, so a failed retry does not
     * start another upload.
     */
    private boolean uploadRetried;

    /**
     * The "index" and "key" arguments are read back in initViews as stepIndex and stepKey.
     */
    public static Fragment newInstance(int position, String key) {
        Fragment fragment = new ClockInSignatureFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", position);
        bundle.putString("key", key);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Only the signed state enables the next button, so an unsigned step cannot be advanced unless
     * ClockInDataErrorEvent re-enables it.
     */
    private void updateSignatureView(boolean isSigned) {
        if (isSigned) {
            nextButton.setEnabled(true);
            nextButton.setBackgroundResource(R.drawable.btn_0c8eff_bg_c6);
            signatureImage.setImageResource(R.drawable.ico_signature_yiqian);
            statusTitleView.setText(LocaleStrings.getCustomerConfirmedMessage());
        } else {
            nextButton.setEnabled(false);
            nextButton.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c6);
            signatureImage.setImageResource(R.drawable.ico_signature_weiqian);
            statusTitleView.setText(LocaleStrings.getCustomerNotConfirmedMessage());
        }
    }

    /**
     * Asks the server whether the customer of orderSelectItem.chance_id has signed, and the answer
     * arrives in onNetworkError under REQUEST_CHECKIN_CHECK_SIGNATURE. It needs orderSelectItem
     * loaded by onRefreshData first.
     */
    private void requestSignatureCheck() {
        if (signed) {
            return;
        }
        // Any transparent dialog is replaced by a loading dialog that carries the checking
        // message.
        dismissTransparentDialog();
        showLoadingDialog(LocaleStrings.getCheckingCustomerSignatureMessage());
        HLRequestParamsEntity build = new HLRequestParamsEntity()
                .add("chance_id", orderSelectItem.chance_id)
                .build();
        HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder().setOwner(this).setRequestCode(2002)
                .setUrl(AppConfig.marketTravelOrderCheckinCheckCustomerSignatureUrl)
                .setTag(REQUEST_CHECKIN_CHECK_SIGNATURE)
                .setResponseClass(LiveSignatureBean.class)
                .setParams(build);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    /**
     * Reloads the stored order object and sends all of it as JSON in the "steps" parameter, along
     * with its chance_id, type and order_type. The result comes back under REQUEST_STEPS_UPLOAD,
     * where the transparent dialog shown here is dismissed.
     */
    private void uploadSteps() {
        Logger.debug("--requestStepsUpload--" + stepIndex);
        showTransparentDialog();
        orderSelectItem = CheckInStorage.getOrderSelectItem(stepKey);
        HLRequestParamsEntity build = new HLRequestParamsEntity()
                .add("chance_id", orderSelectItem.chance_id)
                .add("type", orderSelectItem.type)
                .add("order_type", orderSelectItem.order_type)
                .add("steps", JsonUtils.toJson(orderSelectItem))
                .build();
        HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder().setOwner(this).setRequestCode(2002)
                .setUrl(AppConfig.marketTravelOrderCheckinStepsUrl)
                .setTag(REQUEST_STEPS_UPLOAD)
                .setResponseClass(BaseHaloBean.class)
                .setParams(build);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    /**
     * Only the signature flag is merged into the stored copy, so changes that other step fragments
     * saved under the same key are kept. The copy is written back before uploading. If nothing is
     * stored yet, the fragment's own object is used.
     */
    private void saveStepAndUpload() {
        if (null != CheckInStorage.getOrderSelectItem(stepKey))
            orderSelectItem = CheckInStorage.getOrderSelectItem(stepKey);
        orderSelectItem.steps.get(stepIndex).isSignature = currentStep.isSignature;
        CheckInStorage.saveOrderSelectItem(stepKey, orderSelectItem);
        Logger.info("orderSelectItem", "--" + JsonUtils.toJson(orderSelectItem.steps.get(stepIndex)));
        Logger.info("images", "--" + JsonUtils.toJson(orderSelectItem.steps.get(stepIndex).materials));
        uploadRetried = false;
        uploadSteps();
    }

    /**
     * Shown only on the last step. Confirming posts an index one past the last step (stepIndex + 1
     * equals stepCount) with the same "1" a forward move uses, and resets this view to the
     * unsigned look.
     */
    private void showCompleteConfirmDialog() {
        DetailDialogFactory.createCommonTextDialog(getContext(),
                LocaleStrings.getReminderTitle(),
                LocaleStrings.getConfirmCompleteCheckInQuestion(),
                LocaleStrings.getCancelLabel(), new DialogButtonListener() {
                    @Override
                    public void onConfirm(CommonTextDialog dialog) {
                        dialog.dismissDialog();
                        EventBusHelper.getInstance().post(new OrderClockInIndexChangeEvent(stepIndex + 1, "1"));
                        updateSignatureView(false);
                    }

                    @Override
                    public void onCancel(CommonTextDialog dialog) {
                        dialog.dismissDialog();
                    }
                }).showDialog();
    }

    /**
     * Example: with 3 steps, index 2 asks for confirmation first, while index 0 or 1 posts index +
     * 1 at once.
     */
    private void moveToNextStep() {
        if (stepIndex == stepCount - 1) {
            showCompleteConfirmDialog();
        } else {
            EventBusHelper.getInstance().post(new OrderClockInIndexChangeEvent(stepIndex + 1, "1"));
        }
    }

    /**
     * Responses to both requests are handled here, with an iRet of "1" treated as success and the
     * tag choosing the branch. The cast to LiveSignatureBean relies on the response class set in
     * requestSignatureCheck.
     */
    @Override
    public void onNetworkError(String tag, int requestCode, String msg, BaseHaloBean baseHaloBean) {
        super.onNetworkError(tag, requestCode, msg, baseHaloBean);
        switch (tag) {
            case REQUEST_CHECKIN_CHECK_SIGNATURE:
                cancelPendingRequests();
                LiveSignatureBean bean = (LiveSignatureBean) baseHaloBean;
                if ("1".equals(baseHaloBean.iRet)) {
                    // Status "1" marks the step signed and saves and uploads it. Any other status
                    // keeps it unsigned and schedules another check 6000 ms later, which runs only
                    // if userVisible is still true then. Example: unsigned answers at 0 s and 6 s
                    // and a signed one at 12 s give three requests and one upload.
                    if ("1".equals(bean.data.status)) {
                        statusTitleView.setTextColor(Color.parseColor("#373C42"));
                        signed = true;
                        currentStep.isSignature = "1";
                        updateSignatureView(true);
                        saveStepAndUpload();
                    } else {
                        statusTitleView.setTextColor(Color.parseColor("#f75c6a"));
                        signed = false;
                        updateSignatureView(false);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (userVisible) {
                                    requestSignatureCheck();
                                }
                            }
                        }, 6000);
                    }
                    // Runs after updateSignatureView, so a non-empty server message replaces the
                    // default status text.
                    if (!TextUtils.isEmpty(bean.data.info)) {
                        statusTitleView.setText(bean.data.info);
                    }
                } else {
                    ToastUtil.showToastWithoutContext(baseHaloBean.info);
                    // The report is sent on a new thread, and only while visible. This path
                    // schedules no re-check, so polling stops until visibility or a step change
                    // starts it again.
                    if (userVisible) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                CrashHandler.getInstance().sendReport("【打卡模块-检查客户是否完成直播照片确认接口失败】\n" + stepIndex + baseHaloBean.info);
                            }
                        }).start();
                    }
                }
                break;
            case REQUEST_STEPS_UPLOAD:
                dismissTransparentDialog();
                // A non-"1" result uploads again at once, once per save.
                if (!"1".equals(baseHaloBean.iRet)) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            CrashHandler.getInstance().sendReport("【打卡模块-步骤数据上传失败】\n" + stepIndex + baseHaloBean.info);
                        }
                    }).start();
                    if (!uploadRetried) {
                        uploadRetried = true;
                        uploadSteps();
                    }
                }
                // The server message is toasted for every upload result, success included.
                ToastUtil.showToastWithoutContext(baseHaloBean.info);
                break;
        }
    }

    /**
     * Redraws the step at stepIndex from the stored order object. It runs again when
     * ClockInCurrentStepIndexEvent or StepRefreshEvent changes or refreshes the step.
     */
    @Override
    @SuppressLint({"NotifyDataSetChanged", "SetTextI18n"})
    public void onRefreshData() {
        super.onRefreshData();
        if ("1".equals(slideDirection)) {
            Animation slideInAnimation = AnimationUtils.loadAnimation(getContext(), com.peltebex.app.R.anim.slide_in_from_left);
            rootView.findViewById(R.id.ll_parent).startAnimation(slideInAnimation);
        } else {
            Animation slideInAnimation = AnimationUtils.loadAnimation(getContext(), com.peltebex.app.R.anim.slide_in_from_right);
            rootView.findViewById(R.id.ll_parent).startAnimation(slideInAnimation);
        }
        this.slideDirection = "0";

        // The stored copy is used when present, so edits saved by other step fragments show up;
        // otherwise the object already held is reused.
        if (!TextUtils.isEmpty(stepKey) && null != CheckInStorage.getOrderSelectItem(stepKey)) {
            orderSelectItem = CheckInStorage.getOrderSelectItem(stepKey);
            Logger.info("orderSelectItem", "--" + stepIndex);
            Logger.info("orderSelectItem", "--" + JsonUtils.toJson(orderSelectItem.steps.get(stepIndex)));
        }

        // With no order object or no steps nothing is drawn and currentStep keeps its old value,
        // which on a first load is null, so setUserVisibleHint starts no check.
        if (orderSelectItem == null || CollectionUtils.isEmpty(orderSelectItem.steps)) {
            return;
        }
        currentStep = orderSelectItem.steps.get(stepIndex);
        stepCount = orderSelectItem.steps.size();
        // The counter is one-based: index 2 of 5 steps shows "3" and "/5".
        numView.setText(String.valueOf(stepIndex + 1));
        totalView.setText("/" + stepCount);
        titleView.setText(currentStep.title);
        if (!TextUtils.isEmpty(currentStep.sample_image)) { //检查样例图片
            // An explain icon at the title's right end marks that a sample exists, and tapping the
            // title opens it. setCompoundDrawables draws nothing without bounds, hence setBounds
            // from the drawable's minimum size.
            Drawable drawable = getResources().getDrawable(R.drawable.index_ico_explain);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            titleView.setCompoundDrawables(null, null, drawable, null);
        } else {
            titleView.setCompoundDrawables(null, null, null, null);
        }
        // Order-info steps show their own subtitle; other steps show chance id and hotel name, for
        // example chance 88 at hotel "Sea" gives "88 - Sea".
        if ("order_info".equals(currentStep.type)) {
            subTitleView.setText(currentStep.subtitle);
        } else {
            subTitleView.setText(orderSelectItem.chance_id + " - " + orderSelectItem.order.hotel_name);
        }
        // A single-step flow shows the complete label on its only step. Otherwise the first step
        // shows the next label.
        if (stepIndex == 0) {
            prevTextView.setVisibility(View.GONE);
            if (stepCount == 1) {
                nextButton.setText(LocaleStrings.getCompleteCheckInLabel());
            } else {
                nextButton.setText(LocaleStrings.getNextLabel());
            }
        } else if (stepIndex == stepCount - 1) {
            prevTextView.setVisibility(View.VISIBLE);
            nextButton.setText(LocaleStrings.getCompleteCheckInLabel());
        } else {
            prevTextView.setVisibility(View.VISIBLE);
            nextButton.setText(LocaleStrings.getNextLabel());
        }
        prevTextView.setText(LocaleStrings.getPreviousLabel());
        // A signed step shows the signed state, and an unsigned step shows the unsigned state. Coming
        // from a signed step no check is running, so one starts for the new step while visible.
        boolean wasSigned = signed;
        signed = "1".equals(currentStep.isSignature);
        updateSignatureView(signed);
        if (wasSigned && !signed && userVisible) {
            requestSignatureCheck();
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        setEventBusEnabled(true);
        stepIndex = getArguments().getInt("index");
        stepKey = getArguments().getString("key");
        titleView = rootView.findViewById(R.id.tv_title);
        numView = rootView.findViewById(R.id.tv_num);
        totalView = rootView.findViewById(R.id.tv_num_total);
        subTitleView = rootView.findViewById(R.id.tv_sub_title);
        signatureImage = rootView.findViewById(R.id.iv_live_signature);
        statusTitleView = rootView.findViewById(R.id.tv_status_title);
        prevTextView = rootView.findViewById(R.id.tv_pre);
        nextButton = rootView.findViewById(R.id.tv_next);
        liveSignTipView = rootView.findViewById(R.id.tv_live_sign_tip);
        liveSignTipView.setText(LocaleStrings.getLiveStreamOptimizationNote());
    }

    /**
     * Any non-null data-error event re-enables the next button, even on an unsigned step.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(ClockInDataErrorEvent event) {
        if (event != null) {
            nextButton.setEnabled(true);
        }
    }


    /**
     * Clearing userVisible keeps a re-check still waiting on the Handler from sending a request.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelPendingRequests();
        userVisible = false;
    }

    /**
     * Redraws only when the event names a step other than this fragment's own index; an event for
     * this index is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StepRefreshEvent event) {
        if (event == null) {
            return;
        }
        if (stepIndex != event.index) {
            onRefreshData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug("定时,onResume=" + this.isVisible());
    }

    @Override
    public void setListeners() {
        super.setListeners();
        titleView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // 视频格式:video+cover
                if (!TextUtils.isEmpty(currentStep.sample_image)) {
                    // A sample URL containing ".mp4" or ".mov" opens the video player as a
                    // one-item list starting at position 0. Any other sample opens in an image
                    // dialog, and with no sample the click does nothing.
                    if (currentStep.sample_image.contains(".mp4") || currentStep.sample_image.contains(".mov")) {
                        List<HotelVideoItem> list = new ArrayList<>();
                        HotelVideoItem item = new HotelVideoItem();
                        item.cover = currentStep.sample_image;
                        item.video = currentStep.sample_image;
                        list.add(item);
                        VideoDetailActivity.start(getContext(), list, 0, LocaleStrings.getDemoLabel());
                    } else {
                        CommonImageDialog.createDialog(getActivity(), "", currentStep.sample_image);
                    }
                }
            }


        });
        prevTextView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                cancelPendingRequests();  // 取消未完成请求
                // Clearing userVisible before leaving keeps a scheduled re-check from firing on
                // this step. "0" is posted here where forward moves post "1"; on step 0 this view
                // is hidden, so index -1 is not posted by a click.
                userVisible = false;
                EventBusHelper.getInstance().post(new OrderClockInIndexChangeEvent(stepIndex - 1, "0"));
            }

        });
        nextButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(final View v) {
                moveToNextStep();
            }

        });
    }

    /**
     * Becoming visible on a loaded, unsigned step starts the polling loop. Before onRefreshData
     * has set currentStep it is null, and nothing starts.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.debug("定时,setUserVisibleHint=" + isVisibleToUser);
        userVisible = isVisibleToUser;
        if (this.currentStep != null && isVisibleToUser && !TextUtils.equals("1", this.currentStep.isSignature)) {
            requestSignatureCheck();
        }
    }


    @Override
    public int getLayoutResId() {
        return R.layout.fragment_order_clock_signature;
    }

    /**
     * Attaches the uploaded proof to the current step when the event's step type matches. The
     * proof is only held in currentStep here, not saved or uploaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(ClockInVideoUploadSuccessEvent event) {
        if (event == null) {
            return;
        }
        if (TextUtils.equals(event.step_type, currentStep.type)) {
            currentStep.proof = event.proofBean;
        }
    }

    /**
     * Only steps whose action is "check_customer_signature" move this fragment, so it follows the
     * flow to whichever signature step becomes current. Example: at index 1, an event for index 3
     * sets "2" and redraws index 3 sliding in from the right; an event for index 0 sets "1" and
     * slides in from the left.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ClockInCurrentStepIndexEvent event) {
        if (event == null) {
            return;
        }
        if (!"check_customer_signature".equals(orderSelectItem.steps.get(event.step_index).action)) {
            return;
        }

        if (stepIndex != event.step_index) {
            if (stepIndex < event.step_index) {
                slideDirection = "2";
            } else {
                slideDirection = "1";
            }
            stepIndex = event.step_index;
            onRefreshData();
        }
    }
}
