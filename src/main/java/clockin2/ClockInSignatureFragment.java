/*
 * Shows one customer-signature step of a clock-in order loaded from CheckInStorage under the key
 * argument. While the page is visible and unsigned, it polls the server to see whether the
 * customer has signed. A check with status "1" marks the step signed, writes it back to storage
 * and uploads the whole order. Any other status schedules another check after 6000 ms, which runs
 * only if userVisible is still true. userVisible and signed are the flags that start and stop
 * polling. Navigation and cross-page updates travel over the event bus.
 */
package clockin2;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.page.BaseStateFragment;

import bus.EventBusHelper;

import ui.click.DebouncedClickListener;

import app.util2.CollectionUtils;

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

import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.config4.CheckInStorage;

import app.crash.CrashHandler;

import event.ClockInDataErrorEvent;
import events.StepRefreshEvent;

import http.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import library.util.JsonUtils;

import app.callback.DialogButtonListener;

import log.Logger;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.util.ResourceUtil;

import app.toast.ToastUtil;

/**
 * 打卡流程中的客户签字确认步骤页。
 * <p>展示当前步骤信息和签字状态，页面可见且未签字时，
 * 每隔一段时间查询客户是否已完成签字确认。</p>
 */
public class ClockInSignatureFragment extends BaseStateFragment {
    /**
     * Both requests use request code 2002, so onRequestResult tells their responses apart by these
     * tags.
     */
    public static final String CHECK_SIGNATURE_REQUEST = "REQUEST_CHECKIN_CHECK_SIGNATURE";
    public static final String STEPS_UPLOAD_REQUEST = "REQUEST_STEPS_UPLOAD";
    public static final int DEFAULT_ORDER_TYPE = 1;

    public ImageView signatureImage;
    public TextView statusView;
    public TextView titleView;
    public TextView subtitleView;
    public TextView numView;
    public TextView totalView;
    public TextView prevView;
    public TextView nextView;

    /**
     * stepIndex starts from the index argument and can later be changed by a
     * ClockInCurrentStepIndexEvent.
     */
    public String storageKey;
    public int stepIndex;
    public int stepCount;
    public OrderSelectItem orderSelectItem;
    public OrderSelectItem.StepsItem currentStep;
    /**
     * userVisible decides whether a delayed re-check may run, and signed makes
     * requestSignatureCheck do nothing.
     */
    public boolean userVisible = false;
    public boolean signed;
    /**
     * Limits the automatic re-upload to one per saveStepAndUpload call.
     */
    private boolean uploadRetried;

    /**
     * The index is a zero-based position in the stored order's steps list, and the key selects the
     * stored order; initViews reads both back.
     */
    public static Fragment newInstance(int index, String key) {
        Fragment fragment = new ClockInSignatureFragment();
        Bundle data = new Bundle();
        data.putInt("index", index);
        data.putString("key", key);
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_order_clock_signature;
    }

    @Override
    public void initViews() {
        super.initViews();
        // Turned on so the @Subscribe methods below receive bus events.
        setEventBusEnabled(true);
        stepIndex = getArguments().getInt("index");
        storageKey = getArguments().getString("key");
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        numView = (TextView) rootView.findViewById(R.id.tv_num);
        totalView = (TextView) rootView.findViewById(R.id.tv_num_total);
        subtitleView = (TextView) rootView.findViewById(R.id.tv_sub_title);
        signatureImage = (ImageView) rootView.findViewById(R.id.iv_live_signature);
        statusView = (TextView) rootView.findViewById(R.id.tv_status_title);
        prevView = (TextView) rootView.findViewById(R.id.tv_pre);
        nextView = (TextView) rootView.findViewById(R.id.tv_next);
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        titleView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // An empty sample does nothing. A value containing .mp4 or .mov opens as a
                // one-item video list using the same URL as its cover; anything else opens in an
                // image dialog.
                if (!TextUtils.isEmpty(currentStep.sample_image)) {
                    if (currentStep.sample_image.contains(".mp4") || currentStep.sample_image.contains(".mov")) {
                        List<HotelVideoItem> list = new ArrayList<>();
                        HotelVideoItem item = new HotelVideoItem();
                        item.cover = currentStep.sample_image;
                        item.video = currentStep.sample_image;
                        list.add(item);
                        VideoDetailActivity.start(getContext(), list, 0, ResourceUtil.getStringValue(R.string.Checkin_Demonstration));
                    } else {
                        CommonImageDialog.createDialog(getActivity(), "", currentStep.sample_image);
                    }
                }
            }
        });
        prevView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                dismissLoadingDialog();
                // Clearing userVisible stops any pending delayed check from firing before the page
                // moves back one step with "0".
                userVisible = false;
                EventBusHelper.getInstance().post(new OrderClockInIndexChangeEvent(stepIndex - 1, "0"));
            }
        });
        nextView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                goToNextStep();
            }
        });
    }

    @Override
    @SuppressLint({"NotifyDataSetChanged", "SetTextI18n"})
    public void refreshStep() {
        super.refreshStep();
        // When the key is empty or nothing is stored, the previously loaded orderSelectItem is
        // kept.
        if (!TextUtils.isEmpty(storageKey) && CheckInStorage.getOrderSelectItem(storageKey) != null) {
            orderSelectItem = CheckInStorage.getOrderSelectItem(storageKey);
            Logger.d("orderSelectItem", "--" + stepIndex);
            Logger.d("orderSelectItem", "--" + JsonUtils.toJson(orderSelectItem.steps.get(stepIndex)));
        }
        if (orderSelectItem != null) {
            if (!CollectionUtils.isEmpty(orderSelectItem.steps)) {
                // stepIndex must lie within the steps list for this lookup.
                currentStep = orderSelectItem.steps.get(stepIndex);
                stepCount = orderSelectItem.steps.size();
                numView.setText(String.valueOf(stepIndex + 1));
                totalView.setText("/" + stepCount);
                titleView.setText(currentStep.title);
                if (!TextUtils.isEmpty(currentStep.sample_image)) {
                    Drawable ds = getResources().getDrawable(R.drawable.index_ico_explain);
                    ds.setBounds(0, 0, ds.getMinimumWidth(), ds.getMinimumHeight());
                    titleView.setCompoundDrawables(null, null, ds, null);
                } else {
                    titleView.setCompoundDrawables(null, null, null, null);
                }
                if ("order_info".equals(currentStep.type)) {
                    subtitleView.setText(currentStep.subtitle);
                } else {
                    // Order-info steps show their own subtitle; other steps show the chance id and
                    // hotel name.
                    subtitleView.setText(orderSelectItem.chance_id + " - " + orderSelectItem.order.hotel_name);
                }
                // The first step hides the previous button and shows "complete" only if it is the
                // only step. For example, with 3 steps, index 2 shows the previous button and
                // "complete", and index 1 shows "next".
                if (stepIndex == 0) {
                    prevView.setVisibility(View.GONE);
                    if (stepCount == 1) {
                        nextView.setText(ResourceUtil.getStringValue(R.string.Complete_clocking));
                    } else {
                        nextView.setText(R.string.Next_step);
                    }
                } else if (stepIndex == stepCount - 1) {
                    prevView.setVisibility(View.VISIBLE);
                    nextView.setText(R.string.Complete_clocking);
                } else {
                    prevView.setVisibility(View.VISIBLE);
                    nextView.setText(R.string.Next_step);
                }
                // A step already stored as signed enables next without a server check. Coming from
                // a signed step no check is running, so one starts for the new step while visible.
                boolean wasSigned = signed;
                signed = "1".equals(currentStep.isSignature);
                updateSignatureView(signed);
                if (wasSigned && !signed && userVisible) {
                    requestSignatureCheck();
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.d("定时,setUserVisibleHint=" + isVisibleToUser);
        // The shared flag is updated before the check so the delayed runnable sees the current
        // visibility.
        userVisible = isVisibleToUser;
        if (currentStep != null && isVisibleToUser) {
            // This reads the stored isSignature rather than the signed field, so each time the
            // page becomes visible on an unsigned step a new check starts.
            if (!TextUtils.equals("1", currentStep.isSignature)) {
                requestSignatureCheck();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The loading dialog is dismissed and userVisible cleared so that a delayed check already
        // posted stops polling after destruction.
        dismissLoadingDialog();
        userVisible = false;
    }

    /**
     * Does nothing once signed. Otherwise it swaps the transparent overlay for a loading dialog
     * and posts chance_id; the answer returns to onRequestResult under CHECK_SIGNATURE_REQUEST.
     */
    public final void requestSignatureCheck() {
        if (!signed) {
            dismissTransparentDialog();
            showLoadingDialog(ResourceUtil.getStringValue(R.string.Checkin_if_signed));
            HLRequestParamsEntity entity = new HLRequestParamsEntity()
                    .add("chance_id", orderSelectItem.chance_id)
                    .build();
            HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder()
                    .setCallback(ClockInSignatureFragment.this)
                    .setRequestCode(2002)
                    .setUrl(AppConfig.marketTravelOrderCheckinCheckCustomerSignatureUrl)
                    .setRequestTag(CHECK_SIGNATURE_REQUEST)
                    .setResponseType(LiveSignatureBean.class)
                    .setParams(entity);
            ApiRequestHelper.sendRequest(getContext(), builder);
        }
    }

    // 处理签字检查与步骤上传的接口回调
    @Override
    public void onRequestResult(String apiName, int requestCode, String rawData, BaseHaloBean data) {
        super.onRequestResult(apiName, requestCode, rawData, data);
        switch (apiName) {
            case CHECK_SIGNATURE_REQUEST:
                // 检查现场签到结果
                dismissLoadingDialog();
                // The cast relies on the LiveSignatureBean response type set in
                // requestSignatureCheck. iRet "1" means the call succeeded, and status "1" means
                // the customer has signed.
                LiveSignatureBean signatureBean = (LiveSignatureBean) data;
                if ("1".equals(data.iRet)) {
                    if ("1".equals(signatureBean.data.status)) {
                        // 已签到，改变状态
                        statusView.setTextColor(Color.parseColor("#373C42"));
                        signed = true;
                        updateSignatureView(true);
                        // The in-memory step is marked first because saveStepAndUpload copies this
                        // value into the stored order.
                        currentStep.isSignature = "1";
                        saveStepAndUpload();
                    } else {
                        // 未签到
                        statusView.setTextColor(Color.parseColor("#f75c6a"));
                        signed = false;
                        updateSignatureView(false);

                        // 延迟6s再查询
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (userVisible) {
                                    requestSignatureCheck();
                                }
                            }
                        }, 3 * 2000);
                    }

                    // When present, the server's info text overrides the default signed or
                    // unsigned label.
                    if (!TextUtils.isEmpty(signatureBean.data.info)) {
                        statusView.setText(signatureBean.data.info);
                    }
                } else {
                    // On a failed call no re-check is scheduled, so polling stops until the page
                    // is made visible again; the report is sent only while the page is visible.
                    ToastUtil.showToastWithoutContext(data.info);
                    if (userVisible) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                CrashHandler.getInstance().sendReport("【打卡模块-检查客户是否完成直播照片确认接口失败】\n" + stepIndex + data.info);
                            }
                        }).start();
                    }
                }
                break;
            case STEPS_UPLOAD_REQUEST:
                // 打卡数据上传结果
                dismissTransparentDialog();
                // Every failed upload is reported and sent again once from storage. The server
                // message is shown whether or not the upload succeeded.
                if (!"1".equals(data.iRet)) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            CrashHandler.getInstance().sendReport("【打卡模块-步骤数据上传失败】\n" + stepIndex + data.info);
                        }
                    }).start();
                    if (!uploadRetried) {
                        uploadRetried = true;
                        uploadSteps();
                    }
                }
                ToastUtil.showToastWithoutContext(data.info);
                break;
        }
    }

    /**
     * 进入下一步骤，最后一步时弹出确认打卡对话框
     */
    private void goToNextStep() {
        // On the last step the user confirms in a dialog first; otherwise the page moves forward
        // with "1".
        if (stepIndex == stepCount - 1) {
            showPunchInConfirm();
        } else {
            EventBusHelper.getInstance().post(new OrderClockInIndexChangeEvent(stepIndex + 1, "1"));
        }
    }

    // 根据签字状态切换下一步按钮、状态图和状态文案
    private void updateSignatureView(boolean showStatus) {
        // The next button is enabled only in the signed state, with a blue background; the
        // unsigned state disables it and uses a gray background.
        if (showStatus) {
            nextView.setEnabled(true);
            nextView.setBackgroundResource(R.drawable.btn_0c8eff_bg_c6);
            signatureImage.setImageResource(R.drawable.ico_signature_yiqian);
            statusView.setText(ResourceUtil.getStringValue(R.string.Checkin_sign_status_completed));
        } else {
            nextView.setEnabled(false);
            nextView.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c6);
            signatureImage.setImageResource(R.drawable.ico_signature_weiqian);
            statusView.setText(ResourceUtil.getStringValue(R.string.Checkin_sign_status_not_completed));
        }
    }

    /**
     * 弹出确认打卡对话框
     */
    private void showPunchInConfirm() {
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
                        // Confirming posts an index one past the last step and then resets only
                        // the view to its unsigned look; the signed field is left unchanged.
                        EventBusHelper.getInstance().post(new OrderClockInIndexChangeEvent(stepIndex + 1, "1"));
                        updateSignatureView(false);
                    }

                    @Override
                    public void onCancel(CommonTextDialog dialog) {
                        dialog.dismiss();
                    }
                }
        ).show();
    }


    /**
     * 保存当前步骤的签字状态，上传到服务器
     */
    private void saveStepAndUpload() {
        // The stored copy is preferred so that data saved by other steps is kept; only this step's
        // isSignature is copied over it.
        if (CheckInStorage.getOrderSelectItem(storageKey) != null) {
            orderSelectItem = CheckInStorage.getOrderSelectItem(storageKey);
        }
        orderSelectItem.steps.get(stepIndex).isSignature = currentStep.isSignature;
        CheckInStorage.saveOrderSelectItem(storageKey, orderSelectItem);
        Logger.d("orderSelectItem", "--" + JsonUtils.toJson(orderSelectItem.steps.get(stepIndex)));
        Logger.d("images", "--" + JsonUtils.toJson(orderSelectItem.steps.get(stepIndex).materials));
        // The flag is reset so this fresh upload may be sent once more if it fails.
        uploadRetried = false;
        uploadSteps();
    }


    private void uploadSteps() {
        Logger.d("--requestStepsUpload--" + stepIndex);
        showTransparentDialog();
        // The order is reread from storage; the steps parameter carries the whole order serialized
        // as JSON.
        orderSelectItem = CheckInStorage.getOrderSelectItem(storageKey);
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("chance_id", orderSelectItem.chance_id)
                .add("type", orderSelectItem.type)
                .add("order_type", orderSelectItem.order_type)
                .add("steps", JsonUtils.toJson(orderSelectItem))
                .build();
        HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder()
                .setCallback(ClockInSignatureFragment.this)
                .setRequestCode(2002)
                .setUrl(AppConfig.marketTravelOrderCheckinStepsUrl)
                .setRequestTag(STEPS_UPLOAD_REQUEST)
                .setResponseType(BaseHaloBean.class)
                .setParams(entity);
        ApiRequestHelper.sendRequest(getContext(), builder);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StepRefreshEvent item) {
        // The page refreshes only when the event names a step index different from its own.
        if (item != null && stepIndex != item.index) {
            refreshStep();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ClockInCurrentStepIndexEvent event) {
        if (event != null) {
            // The page reacts only when the target step is a customer-signature step different
            // from the current one; it adopts that index and reloads.
            if ("check_customer_signature".equals(orderSelectItem.steps.get(event.step_index).action)) {
                if (stepIndex != event.step_index) {
                    stepIndex = event.step_index;
                    refreshStep();
                }
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(ClockInDataErrorEvent data) {
        if (data != null) {
            // A data error re-enables the next button whatever the signature state.
            nextView.setEnabled(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(ClockInVideoUploadSuccessEvent data) {
        // The proof is applied only when the event's step type matches the current step, and only
        // in memory.
        if (data != null && TextUtils.equals(data.step_type, currentStep.type)) {
            currentStep.proof = data.proofBean;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.d("定时,onResume=" + isVisible());
    }
}
