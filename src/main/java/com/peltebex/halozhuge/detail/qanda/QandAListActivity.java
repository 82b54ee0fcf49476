/*
 * Lists the questionnaire or video-script entries of one order and runs the flow that creates and
 * shares a questionnaire. launch passes the chance id, type, title and an auto-create flag. The
 * type "video_script" selects the script endpoint; any other type loads the question list and the
 * share-enable state in parallel. Every response comes back through onRequestSuccess, keyed by
 * tag, which stores detailBean, shareData and enableState for the create button and
 * handleCreateClick to read later. A create tap checks is_create, then either opens the script
 * creator or takes the first share entry, possibly asking for the guest count and for groom or
 * bride before the share dialog.
 */
package com.peltebex.halozhuge.detail.qanda;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.baserooter.HaloBaseShareActivity;
import com.peltebex.halozhuge.baserooter.bean.ShareData;
import com.peltebex.halozhuge.customer.ImageScriptCreateActivityV2;
import com.peltebex.halozhuge.detail.dialog.ChooseGroomBirdDialog;
import com.peltebex.halozhuge.detail.dialog.CommonInputDialog;
import com.peltebex.halozhuge.detail.dialog.DetailDialogFactory;
import com.peltebex.hldialog.HLBaseCustomDialog;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.util.ResourceUtil;
import app.util2.CollectionUtils;
import app.util3.DateUtils2;
import app.toast.ToastUtil;
import log.Logger;
import bus.EventBusHelper;
import http.HttpRequest;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;

import qanda.share.QandATitleChildAdapter;

import ui.click.DebouncedClickListener;

import app.bean.OrderPersonNumSavedEvent;
import events.ScriptCreatedEvent;
import app.bean.QuestionListRefreshEvent;

import java.util.Calendar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import me.drakeet.multitype.MultiTypeAdapter;

public class QandAListActivity extends HaloBaseRecyclerActivity {
    /**
     * Request tags; onRequestSuccess switches on these to tell responses apart, since three of the
     * requests share request id 2001.
     */
    public static final String SCRIPT_DATA_TAG = "REQUEST_SCRIPT_DATA";
    public static final String QUESTION_DATA_TAG = "REQUEST_QUESTION_DATA";
    public static final String ORDER_VALUE_SAVE_TAG = "REQUEST_ORDER_VALUE_SAVE_DATA";
    public static final String QUESTION_DATA_ENABLE_TAG = "REQUEST_QUESTION_DATA_ENABLE";
    public static final String QUESTION_DATA_POST_TAG = "REQUEST_QUESTION_DATA_POST";
    /**
     * Supplier type from the intent; "video_script" sends every load, refresh and create step down
     * the script branch, and any other value is sent as the questionnaire type.
     */
    public String type;
    public QandATitleChildAdapter titleBinder;
    public String chanceId;
    public TextView createButton;
    /**
     * First entry of data.share, set on each create tap in questionnaire mode; the save-count
     * response reads it later to decide between the groom/bride chooser and a direct share.
     */
    public QandAShareItem selectedShare;
    /**
     * Latest successful list response, question or script; the create button reads is_create from
     * it and handleCreateClick reads the share list.
     */
    public QandABean detailBean;
    /**
     * Reset to "0" after one automatic create so later list reloads do not reopen the flow; it is
     * null if the intent lacks the extra.
     */
    public String autoCreate = "0";
    /**
     * "1" when sharing is allowed, otherwise the server's message, which the create path shows as
     * a toast; it stays null until the enable response arrives, and always in script mode.
     */
    public String enableState;
    /**
     * Counts down to the time sharing opens; it is cancelled in onDestroy.
     */
    public CountDownTimer createCountDownTimer;
    public long countdownMillis = 6000L;
    public CommonInputDialog inputDialog;
    public ChooseGroomBirdDialog groomBirdDialog;
    /**
     * Share object of the first data.share entry from the last list response; the groom/bride
     * chooser opened after the guest count is saved uses it.
     */
    public ShareData shareData;
    public LinearLayout bottomLayout;

    public String activityTitle;

    /**
     * The extra keys must match those read in initContentView; an autoCreate of "1" opens the
     * create flow as soon as both the list and the enable state are loaded.
     */
    public static void launch(Context mContext, String chanceId, String type, String title, String autoCreate) {
        Intent intent = new Intent(mContext, QandAListActivity.class);
        intent.putExtra("id", chanceId);
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        intent.putExtra("is_auto_create", autoCreate);
        ActivityNavigator.startLoginCheckedActivity(mContext, intent, true);
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_q_and_a_list);
        chanceId = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
        activityTitle = getIntent().getStringExtra("title");
        autoCreate = getIntent().getStringExtra("is_auto_create");
    }

    @Override
    public void loadData() {
        super.loadData();
        showLoading();
        // Script mode needs only the script list. Questionnaire mode fires the list and enable
        // requests together, and maybeAutoCreate waits for whichever of them arrives last.
        if ("video_script".equals(type)) {
            requestScriptData();
        } else {
            requestQuestionData();
            requestQuestionEnable();
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void bindViews() {
        super.bindViews();
        // Required for the @Subscribe handlers below to receive reload events.
        setEventBusEnabled(true);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_btn_bottom);

        createButton = (TextView) findViewById(R.id.tv_create);
        // All entries arrive in one response, so paging is off and onLoadMore stays empty.
        refreshLayout.setEnableLoadMore(false);
        if ("video_script".equals(type)) {
            // Script mode labels the button with the screen title; questionnaire mode keeps its
            // text until a countdown changes it.
            createButton.setText("创建" + activityTitle);
        }
        createButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // An is_create of anything other than "1" blocks creating; a missing or empty
                // is_create, or no response yet, lets the tap through.
                if (detailBean != null && detailBean.data != null && !TextUtils.isEmpty(detailBean.data.is_create) && !"1".equals(detailBean.data.is_create)) {
                    ToastUtil.showToastWithoutContext("当前时间超过订单当天早上凌晨2点，不可创建");
                    return;
                }
                if ("video_script".equals(type)) {
                    ImageScriptCreateActivityV2.launch(getContext(), "创建" + activityTitle, chanceId);
                } else {
                    handleCreateClick();
                }
            }
        });
        setCenterTitle(activityTitle);
    }

    /**
     * Works from the first share entry. If is_enable is "0", the guest count is asked for and
     * saved first. Otherwise the overall planning questionnaire gets the groom/bride chooser, and
     * any other entry is shared at once only when enableState is "1". With no share entries a
     * data-error toast is shown instead.
     */
    private void handleCreateClick() {
        if (detailBean != null && detailBean.data != null && !CollectionUtils.isEmpty(detailBean.data.share)) {
            selectedShare = detailBean.data.share.get(0);
            // The share for this path (the groom/bride chooser first for the overall questionnaire)
            // opens from the ORDER_VALUE_SAVE_TAG response, after the count is saved.
            if ("0".equals(selectedShare.is_enable)) {
                final String homeNum = ResourceUtil.getStringValue(R.string.Number_of_wedding_guests);

                inputDialog = (CommonInputDialog) DetailDialogFactory.createCommonInputDialog(getActivityContext(),
                        ResourceUtil.getStringValue(R.string.Please_enter) + homeNum, homeNum, "", ResourceUtil.getStringValue(R.string.Please_enter),
                        ResourceUtil.getStringValue(R.string.OK),
                        3,
                        new CommonInputDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm(String value, HLBaseCustomDialog dialog) {
                                // The input dialog stays open behind the transparent dialog; only
                                // a successful save response dismisses it.
                                inputDialog.hideKeyboard();
                                showTransparentDialog();
                                //保存用户输入的婚宴人数
                                requestSaveOrderValue("person_num", value);

                            }
                        })
                        .showDialog();
            } else {
                // Only this title gets the groom/bride chooser. The match is made against a string
                // resource, so the server title must equal that text exactly.
                if (ResourceUtil.getStringValue(R.string.Overall_planning_questionnaire).equals(selectedShare.title)) {
                    groomBirdDialog = (ChooseGroomBirdDialog) new ChooseGroomBirdDialog(getActivityContext(), new DebouncedClickListener() {
                        @Override
                        public void onDebouncedClick(View v) {
                            groomBirdDialog.dismiss();
                            ShareData copy = selectedShare.share.copy();
                            // The role goes onto the object returned by copy(), not onto
                            // selectedShare.share; the suffix starts with "&" and is appended as
                            // is, e.g. an h5_url ending in "?id=7" becomes
                            // "?id=7&question_role=groom".
                            copy.h5_url = selectedShare.share.h5_url + "&question_role=groom";
                            ((HaloBaseShareActivity) getActivityContext()).showShareDialogV2(copy, 1, 3, 4, 5);
                        }
                    }, new DebouncedClickListener() {
                        @Override
                        public void onDebouncedClick(View v) {
                            groomBirdDialog.dismiss();
                            ShareData copy = selectedShare.share.copy();
                            copy.h5_url = selectedShare.share.h5_url + "&question_role=bride";
                            ((HaloBaseShareActivity) getActivityContext()).showShareDialogV2(copy, 1, 3, 4, 5);
                        }
                    })
                            .setAnimationStyle(R.style.dialog_slide_in_from_bottom)
                            .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                            .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                            .setOutsideCancelable(true)
                            .setGravity(Gravity.BOTTOM)
                            .setBackCancelable(true)
                            .setBlockBackground(true)
                            .showDialog();
                } else {
                    // postQuestionShare records the share on the server while the share dialog
                    // opens; its response shows a toast only on failure.
                    if ("1".equals(enableState)) {
                        postQuestionShare();
                        ((HaloBaseShareActivity) getActivityContext()).showShareDialogV2(selectedShare.share, 1, 3, 4, 5);
                    } else {
                        // When it is not "1", enableState holds the server message, or null if the
                        // enable response has not arrived yet.
                        ToastUtil.showToastWithoutContext(enableState);
                    }
                }

            }
        } else {
            ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Data_exception));
        }
    }


    @Override
    public void onRefresh() {
        // Refresh reloads only the list; the enable state and any running countdown are kept as
        // they are.
        if ("video_script".equals(type)) {
            requestScriptData();
        } else {
            requestQuestionData();
        }
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Opens the create flow once both the questionnaire list and the enable state are loaded.
     */
    private void maybeAutoCreate() {
        // The list condition matches the one that renders rows in the question response, so this
        // fires only when rows are shown. For example, if the list arrives first while enableState
        // is null, nothing happens; the enable response then calls this again and the flow
        // proceeds.
        if ("1".equals(autoCreate) && enableState != null && detailBean != null && detailBean.data != null
                && !CollectionUtils.isEmpty(detailBean.data.travel_order_question)
                && !CollectionUtils.isEmpty(detailBean.data.travel_order_question.get(0).list)) {
            // Cleared before the call so the flow runs at most once per launch.
            autoCreate = "0";
            handleCreateClick();
        }
    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        // Kept in a field so the question response can pass has_pdf to its setUserName.
        titleBinder = new QandATitleChildAdapter();
        adapter.register(QandATypeTitleChildItem.class, titleBinder);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.info("onDestroy");
        // Stops onTick from writing to createButton after the screen is gone.
        if (createCountDownTimer != null) {
            createCountDownTimer.cancel();
            createCountDownTimer = null;
        }
    }

    /**
     * month is Calendar's zero-based month and the year stays the current one. For example, month
     * 4 and date 20 compare now against 02:00:00.000 on 20 May this year, returning true from one
     * millisecond after that onwards.
     */
    public boolean isPastDeadline(int month, int date) {
        Calendar currentCalendar = Calendar.getInstance();

        Calendar targetCalendar = Calendar.getInstance();
        targetCalendar.set(Calendar.MONTH, month);
        targetCalendar.set(Calendar.DATE, date);
        targetCalendar.set(Calendar.HOUR_OF_DAY, 2);
        targetCalendar.set(Calendar.MINUTE, 0);
        targetCalendar.set(Calendar.SECOND, 0);
        targetCalendar.set(Calendar.MILLISECOND, 0);
        return currentCalendar.after(targetCalendar);
    }

    /**
     * Path is chanceId plus "question", with supplier_type as a parameter; the reply arrives under
     * QUESTION_DATA_TAG as a QandABean.
     */
    public final void requestQuestionData() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity().addUrlPart("id", chanceId).addUrlPart("question")
                .add("supplier_type", type)
                .build();
        HttpRequest.RequestBuilder2 requestBuilder = new HttpRequest.RequestBuilder2().setContext(this)
                .setRequestId(2001).setUrl(AppConfig.marketTravelOrderUrl)
                .setTag(QUESTION_DATA_TAG)
                .setResponseClass(QandABean.class).setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), requestBuilder);
    }

    /**
     * Path is id/question/share/enable on the V2 host; the reply's data.enable and data.end_time
     * drive enableState and the countdown.
     */
    public final void requestQuestionEnable() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity().addUrlPart("id", chanceId).addUrlPart("question")
                .addUrlPart("share").addUrlPart("enable")
                .add("type", type)
                .build();
        HttpRequest.RequestBuilder2 requestBuilder = new HttpRequest.RequestBuilder2().setContext(this)
                .setRequestId(2001).setUrl(AppConfig.marketTravelOrderV2Url)
                .setTag(QUESTION_DATA_ENABLE_TAG)
                .setResponseClass(QandABean.class).setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), requestBuilder);
    }

    /**
     * Records a share of this type; the reply is read as a plain BaseHaloBean.
     */
    public final void postQuestionShare() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity().addUrlPart("id", chanceId).addUrlPart("question")
                .addUrlPart("share").add("type", type)
                .build();
        HttpRequest.RequestBuilder2 requestBuilder = new HttpRequest.RequestBuilder2().setContext(this)
                .setRequestId(2002).setUrl(AppConfig.marketTravelOrderV2Url)
                .setTag(QUESTION_DATA_POST_TAG)
                .setResponseClass(BaseHaloBean.class).setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), requestBuilder);
    }

    /**
     * Saves the entered value under the given key at the chanceId/person/num path.
     */
    public final void requestSaveOrderValue(String key, String value) {

        HLRequestParamsEntity entity = new HLRequestParamsEntity().addUrlPart(chanceId)
                .addUrlPart("person").addUrlPart("num")
                .build();
        // A blank key or value is left out of the parameters, so an empty input still sends the
        // request, just without that value.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            entity.add(key, value);
        }

        HttpRequest.RequestBuilder2 requestBuilder = new HttpRequest.RequestBuilder2().setContext(this)
                .setRequestId(2004).setUrl(AppConfig.marketTravelOrderAltUrl)
                .setTag(ORDER_VALUE_SAVE_TAG)
                .setResponseClass(BaseHaloBean.class).setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), requestBuilder);
    }

    /**
     * The script list is fetched by chance_id; its rows come from data.list rather than from
     * travel_order_question.
     */
    public final void requestScriptData() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity().add("chance_id", chanceId)
                .build();
        HttpRequest.RequestBuilder2 requestBuilder = new HttpRequest.RequestBuilder2().setContext(this)
                .setRequestId(2001).setUrl(AppConfig.marketZeusScriptsUrl)
                .setTag(SCRIPT_DATA_TAG)
                .setResponseClass(QandABean.class).setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), requestBuilder);
    }

    /**
     * Reloads only the question list; the enable state is not requested again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(QuestionListRefreshEvent event) {
        requestQuestionData();
    }

    /**
     * Reloads the script list when a ScriptCreatedEvent arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ScriptCreatedEvent event) {
        requestScriptData();
    }


    @Override
    public void onRequestSuccess(String tag, int id, String message, BaseHaloBean baseHaloBean) {
        super.onRequestSuccess(tag, id, message, baseHaloBean);
        switch (tag) {
            case QUESTION_DATA_TAG:
                showContent();
                // An iRet of "1" means success; anything else shows the info message and the empty
                // layout.
                if ("1".equals(baseHaloBean.iRet)) {
                    detailBean = (QandABean) baseHaloBean;
                    // The button background follows is_create: "1" gets one drawable and any other
                    // non-empty value gets the other; an empty value leaves it unchanged.
                    if (detailBean != null && detailBean.data != null && !TextUtils.isEmpty(detailBean.data.is_create)) {
                        if ("1".equals(detailBean.data.is_create)) {
                            createButton.setBackgroundResource(R.drawable.btn_0c8eff_bg_c6);
                        } else {
                            createButton.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c6);
                        }
                    }

                    // Rows are shown only if the first question group has entries; otherwise the
                    // empty state appears, even when later groups have entries.
                    if (detailBean != null && detailBean.data != null && !CollectionUtils.isEmpty(detailBean.data.travel_order_question) && !CollectionUtils.isEmpty(detailBean.data.travel_order_question.get(0).list)) {
                        if (!CollectionUtils.isEmpty(detailBean.data.share)) {
                            shareData = detailBean.data.share.get(0).share;
                        }
                        // Existing rows are cleared before appending, so a reload replaces the
                        // list rather than adding to it.
                        resetItems();
                        if (!CollectionUtils.isEmpty(detailBean.data.travel_order_question)) {
                            appendItems(detailBean.data.travel_order_question.get(0).list);
                        }
                        if (!TextUtils.isEmpty(detailBean.data.has_pdf)) {
                            titleBinder.setUserName(detailBean.data.has_pdf);
                        }
                        notifyAdapter();
                        startRefresh();
                        //判断是否需要弹窗的逻辑
                        maybeAutoCreate();

                    } else {
                        stateLayout.showEmpty(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
                        startRefresh();
                    }
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                    showEmptyLayout();
                }

                break;
            case ORDER_VALUE_SAVE_TAG:
                dismissTransparentDialog();
                if ("1".equals(baseHaloBean.iRet)) {
                    // The guest-count dialog closes only on success, so a failed save leaves it
                    // open for another try.
                    if (inputDialog != null) {
                        inputDialog.dismiss();
                    }
                    // Announces on the event bus that the guest count was saved.
                    EventBusHelper.getDefault().post(new OrderPersonNumSavedEvent());
                    // As on the direct path, only the overall planning questionnaire asks for the
                    // groom or the bride; any other is shared as it is.
                    if (!ResourceUtil.getStringValue(R.string.Overall_planning_questionnaire).equals(selectedShare.title)) {
                        ((HaloBaseShareActivity) getActivityContext()).showShareDialogV2(selectedShare.share, 1, 3, 4, 5);
                        break;
                    }
                    // This chooser shares shareData, not selectedShare.share, and does nothing on
                    // a tap if shareData is null.
                    groomBirdDialog = (ChooseGroomBirdDialog) new ChooseGroomBirdDialog(getActivityContext(), new DebouncedClickListener() {
                        @Override
                        public void onDebouncedClick(View v) {
                            groomBirdDialog.dismiss();
                            if (shareData != null) {
                                ShareData copy = shareData.copy();
                                copy.h5_url = shareData.h5_url + "&question_role=groom";
                                ((HaloBaseShareActivity) getActivityContext()).showShareDialogV2(copy, 1, 3, 4, 5);
                            }
                        }
                    }, new DebouncedClickListener() {
                        @Override
                        public void onDebouncedClick(View v) {
                            groomBirdDialog.dismiss();
                            if (shareData != null) {
                                ShareData copy = shareData.copy();
                                copy.h5_url = shareData.h5_url + "&question_role=bride";
                                ((HaloBaseShareActivity) getActivityContext()).showShareDialogV2(copy, 1, 3, 4, 5);
                            }
                        }
                    })
                            .setAnimationStyle(R.style.dialog_slide_in_from_bottom)
                            .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                            .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                            .setOutsideCancelable(true)
                            .setGravity(Gravity.BOTTOM)
                            .setBackCancelable(true)
                            .setBlockBackground(true)
                            .showDialog();
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                }
                break;
            case SCRIPT_DATA_TAG:
                showContent();
                if ("1".equals(baseHaloBean.iRet)) {
                    detailBean = (QandABean) baseHaloBean;

                    // Script rows come from data.list; is_create does not change the button here.
                    if (detailBean != null && detailBean.data != null && !CollectionUtils.isEmpty(detailBean.data.list)) {
                        if (!CollectionUtils.isEmpty(detailBean.data.share)) {
                            shareData = detailBean.data.share.get(0).share;
                        }
                        resetItems();
                        if (!CollectionUtils.isEmpty(detailBean.data.list)) {
                            appendItems(detailBean.data.list);
                        }
                        notifyAdapter();
                        startRefresh();
                    } else {
                        stateLayout.showEmpty(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
                        startRefresh();
                    }
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                }
                break;
            case QUESTION_DATA_POST_TAG:
                // Success needs no action; only a failure is reported.
                if (!"1".equals(baseHaloBean.iRet)) {
                    ToastUtil.showToastWithoutContext(baseHaloBean.info);
                }
                break;
            case QUESTION_DATA_ENABLE_TAG:
                if ("1".equals(baseHaloBean.iRet)) {
                    QandABean enableBean = (QandABean) baseHaloBean;
                    // An enable of "1" allows sharing at once; otherwise enableState takes the
                    // message and a countdown runs for end_time seconds.
                    if ("1".equals(enableBean.data.enable)) {
                        enableState = "1";
                    } else {
                        enableState = baseHaloBean.info;

                        long endTime = enableBean.data.end_time;
                        // end_time is read as seconds: 90 gives a 90000 ms timer that ticks every
                        // second.
                        createCountDownTimer = new CountDownTimer(endTime * 1000L, 1000L) {
                            @Override
                            public void onTick(long timeLeft) {
                                // Milliseconds left become whole seconds for formatHms, e.g. 61500
                                // becomes 61.
                                timeLeft /= 1000L;
                                Logger.debug("onTick", "--" + timeLeft);
                                String timeString = ResourceUtil.getStringValue(R.string.Create_questionnaire) + " ( " + DateUtils2.formatHms(timeLeft) + ")";
                                createButton.setText(timeString);
                            }

                            @Override
                            public void onFinish() {
                                // At zero, sharing is allowed without another request, and the
                                // button text drops the countdown.
                                enableState = "1";
                                createButton.setText(ResourceUtil.getStringValue(R.string.Create_questionnaire));
                                if (createCountDownTimer != null) {
                                    createCountDownTimer.cancel();
                                }
                            }
                        };
                        createCountDownTimer.start();
                    }
                    // Called whether or not sharing is enabled; if enableState holds a message, an
                    // automatic create ends in that toast.
                    maybeAutoCreate();
                } else {
                    ToastUtil.showToastWithoutContext(baseHaloBean.info);
                }
                break;
            default:
                break;
        }
    }

}
