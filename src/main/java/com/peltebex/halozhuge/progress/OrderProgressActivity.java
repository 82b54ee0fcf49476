/*
 * Shows one order's service-progress timeline as a vertical list of message items, with a
 * horizontal action bar below it, and lets the user confirm steps, choose options, set a dinner
 * handover time and post remarks. loadData and the refresh hooks call requestDetail, and the
 * response comes back through onNetworkError under detailRequestTag, which rebuilds the header,
 * the list and the action bar. Every confirmation and time save posts a ProgressRefreshEvent,
 * which this activity receives to reload. The remark draft (remark, selectHint, remarkTip,
 * teamMembers, remarkMembers, userUuids) lives in fields so that it survives trips to the member
 * and image pickers, which report back through EventBus events. sendMessage posts the draft, and
 * the message response clears it.
 */
package com.peltebex.halozhuge.progress;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.order.adapter.OpImageItemBinder;
import app.order.adapter.ProgressBottomAdapter;
import app.order.adapter.RemarkBinder;
import app.order.adapter.TextInfoBinder;

import bus.EventBusHelper;

import ui.click.DebouncedClickListener;

import com.peltebex.haloui.view.HLLinearLayoutManager;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.customer.CustomerDetailActivityV2;
import com.peltebex.halozhuge.customer.CustomerDetailInfoActivityV2;
import com.peltebex.halozhuge.detail.dialog.DetailDialogFactory;
import com.peltebex.halozhuge.homepage.bean.ListEmptyItem;
import com.peltebex.halozhuge.progress.bean.OPDataContentItem;
import com.peltebex.halozhuge.progress.bean.OPDataItem;
import com.peltebex.halozhuge.progress.bean.OPDetailBean;
import com.peltebex.halozhuge.progress.bean.OPImageItem;
import com.peltebex.halozhuge.progress.bean.OPRemarkItem;
import com.peltebex.halozhuge.progress.bean.OPTextInfoItem;
import com.peltebex.halozhuge.progress.bean.OrderProgressBottomItem;
import com.peltebex.halozhuge.progress.bean.TeamMemberData;
import com.peltebex.halozhuge.progress.bean.TeamMemberTypeItem;
import com.peltebex.halozhuge.progress.dialog.RemarkInputDialog;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;
import com.peltebex.hlpickview.TimePickerHelper;

import app.binder.ListEmptyBinder;

import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;

import com.afollestad.materialdialogs.MaterialDialog;

import screen.ScreenUtils;

import events.ProgressRefreshEvent;
import events.RemarkDialogEvent;
import app.bean.TeamMemberEntry;
import app.bean.TeamMemberRef;
import app.bean.TeamMemberSlot;

import http.HttpRequest;

import library.util.Callback;
import library.util.JsonUtils;

import log.Logger;

import me.drakeet.multitype.Items;

import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.CustomListener;

import com.bigkoo.pickerview.view.TimePickerView;

import multitype.ItemActionListener;
import multitype.MultiTypeAdapterBuilder;

import app.api.request.OrderProgressConfirmRequest2;

import app.util.ResourceUtil;

import app.toast.ToastUtil;

import app.util2.CollectionUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 订单服务流程
 */
public class OrderProgressActivity extends HaloBaseRecyclerActivity {

    /**
     * Responses are routed by these tags in onNetworkError. Both are constant variables, which is
     * what lets them serve as case labels there.
     */
    public final String detailRequestTag = "REQUEST_ORDER_PROGRESS_DETAIL";
    public final String messageRequestTag = "REQUEST_ORDER_MESSAGE";

    /**
     * Read from the "id" extra, sent as travel_order_id, and handed to every screen opened from
     * here.
     */
    public String orderId;
    public String title;      // 订单 Title
    public String subtitle;   // 订单 subTitle
    /**
     * Copied from the server's is_top on each successful detail response and passed to group
     * settings; it stays null until the first one arrives.
     */
    public String isTop;      // 是否置顶

    public TextView titleDataText;  // 标题时间 View
    public TextView titlePlaceText; // 标题地点 View
    public RecyclerView bottomRecycler;
    public MultiTypeAdapter bottomAdapter;
    public Items bottomItems;

    public TimePickerView timePicker;  // 时间选择器
    /**
     * Shared with TimePickListener, which writes each chosen time into it so that the picker
     * reopens on the last choice.
     */
    public Calendar calendar = Calendar.getInstance(); // 获取当前时间

    public String remark;          // 备注
    public String selectHint;      // 已选择 team 文案
    public String remarkTip;       // 备注 工具栏提示
    /**
     * Record ids joined with commas by updateSelectedMembers and sent as to_user_uuids; the member
     * events and the message response reset it to empty.
     */
    public String userUuids;       // 发送消息选中的 user_uuids

    public TeamMemberData teamMembers; // 备注工具栏团队成员
    /**
     * When its listImage is non-empty, the list is sent as the JSON "images" parameter of the
     * message.
     */
    public TeamMemberData remarkMembers;   // 备注选中的图片

    /**
     * Hour-minute text written by TimePickListener; the picker's cancel button resets it to empty.
     */
    public String selectedTime;    // 选中的时间
    /**
     * The part of the server title before the first "-", sent along with the dinner time update.
     */
    public String titlePrefix;     // title 前缀

    // 首次加载及发送消息后滚动到底部
    public boolean scrollOnLoad = true;
    /**
     * The message response sets this again so that the reload after sending scrolls to the newest
     * entry; both flags are cleared once the scroll is done.
     */
    public boolean scrollPending = true;

    /**
     * Packs the order id, title and place under the same extra keys that onCreateContent reads
     * back.
     */
    public static void start(Context context, String orderId, String title, String place) {
        Intent intent = new Intent(context, OrderProgressActivity.class);
        intent.putExtra("id", orderId);
        intent.putExtra("chance_id_time", title);
        intent.putExtra("place", place);
        ActivityNavigator.startActivity(context, intent, true);
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_progress);
        // The title and place extras may be absent, and the header stays blank until the detail
        // response fills it.
        orderId = getIntent().getStringExtra("id");
        title = getIntent().getStringExtra("chance_id_time");
        subtitle = getIntent().getStringExtra("place");
    }

    @Override
    public void bindViews() {
        super.bindViews();
        setEventBusEnabled(true);
        titleDataText = (TextView) findViewById(R.id.tv_title_data);
        titlePlaceText = (TextView) findViewById(R.id.tv_title_place);
        bottomRecycler = (RecyclerView) findViewById(R.id.rv_bottom);

        // 初始化 title
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(subtitle)) {
            titleDataText.setText(title);
            titlePlaceText.setText(subtitle);
        }

        // 禁止刷新
        refreshLayout.setEnableRefresh(false);
        bottomItems = new Items();
        bottomAdapter = new MultiTypeAdapter();
        // The bar's items come from refreshBottomItems, and the switch keys below must match the
        // type strings set there; an unmatched type does nothing.
        MultiTypeAdapterBuilder.create(bottomRecycler, bottomAdapter, bottomItems)
                .setLayoutManager(new HLLinearLayoutManager(this, RecyclerView.HORIZONTAL, false))
                .register(OrderProgressBottomItem.class, new ProgressBottomAdapter().setActionListener(new ItemActionListener<OrderProgressBottomItem>() {
                    @Override
                    public void onAction(OrderProgressBottomItem item, String... strings) {
                        switch (item.type) {
                            case "Full_detail":
                                CustomerDetailActivityV2.start(getActivity(), orderId);
                                break;
                            case "Basic_information":
                                CustomerDetailInfoActivityV2.start(getActivity(), orderId, "base", ResourceUtil.getStringValue(R.string.Basic_information));
                                break;
                            case "Team_division":
                                // The team division screen gets the current title joined by "-" to
                                // the button's label.
                                TeamMemberListActivityV2.start(getActivity(), orderId, title + "-" + ResourceUtil.getStringValue(item.title_res_id), subtitle);
                                break;
                            case "Add_comments":
                                showRemarkDialog();
                                break;
                        }
                    }
                })).attach();

        // 时间选择器初始化
        initTimePicker();

        // 群设置
        topBarRightImage.setImageResource(R.drawable.nav_btn_more_black);
        // isTop is passed as it stands, so it is null if no detail response has succeeded yet.
        topBarRightImage.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                GroupSettingActivity.start(getActivity(), orderId, isTop);
            }
        });
    }

    /**
     * 时间选择器
     */
    @SuppressLint("SimpleDateFormat")
    public void initTimePicker() {
        // The range starts at a fixed day and ends on day 31 of month index 2 of the current year,
        // because Calendar months count from zero.
        Calendar selectedDate = Calendar.getInstance();
        selectedDate.set(2021, 0, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(Calendar.getInstance().get(Calendar.YEAR), 2, 31);

        //时间选择器 ，自定义布局
        timePicker = new TimePickerBuilder(getContext(), new TimePickListener(this))
                .setType(new boolean[]{false, false, false, true, true, false})// 只显示时、分
                .setLayoutRes(R.layout.pickerview_my_time, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final Button btnSubmit = (Button) v.findViewById(R.id.btnSubmit);
                        Button btnCancel = (Button) v.findViewById(R.id.btnCancel);
                        btnSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData triggers onTimeSelect, so the selection is delivered
                                // before the dialog closes.
                                timePicker.returnData();
                                timePicker.dismiss();
                            }
                        });
                        btnCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @SuppressLint("SimpleDateFormat")
                            public void onClick(View v) {
                                // Cancelling clears only selectedTime; calendar keeps the last
                                // confirmed time.
                                selectedTime = "";
                                timePicker.dismiss();
                            }
                        });
                    }
                })
                .isCyclic(true)
                .setDate(calendar) // 初始化选中时间
                .setRangDate(selectedDate, endDate)
                .setContentTextSize(ScreenUtils.pxToSp(getContext(), getResources().getDimension(R.dimen.dp_18)))// 字体大小

                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(false)
                .isDialog(true)
                .setDividerColor(ContextCompat.getColor(getContext(), R.color.eeeeee))
                .build();

        // 时间选择器上面的取消确定修改
        TextView btnCancel = (TextView) timePicker.getDialogContainerLayout().findViewById(R.id.btnCancel);
        btnCancel.setText("取消");
        TextView btnOk = (TextView) timePicker.getDialogContainerLayout().findViewById(R.id.btnSubmit);
        btnOk.setText("确定");
    }

    @Override
    public void onRefresh() {
        // All three load paths end in requestDetail; they differ only in which progress UI they
        // show first.
        requestDetail();
    }

    @Override
    public void onRefreshData() {
        showTransparentDialog();
        requestDetail();
    }

    @Override
    public void loadData() {
        super.loadData();
        showLoading();
        requestDetail();
    }

    private void requestDetail() {
        // The order id goes in as a URL part, and the parsed OPDetailBean arrives in
        // onNetworkError under detailRequestTag.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart("travel_order_id", orderId)
                .build();
        HttpRequest.RequestBuilder builder =
                new HttpRequest.RequestBuilder()
                        .setContext(this)
                        .setMethod(2001)
                        .setUrl(AppConfig.marketTravelOrderGroupAltUrl)
                        .setTag(detailRequestTag)
                        .setBeanClass(OPDetailBean.class)
                        .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getActivity(), builder);
    }

    @Override
    public void onNetworkError(String requestTag, int dialogAction, String failMsg, BaseHaloBean baseBean) {
        // The base handler runs first; this override then branches on the tag and handles
        // successful replies as well as failed ones.
        super.onNetworkError(requestTag, dialogAction, failMsg, baseBean);
        switch (requestTag) {
            case detailRequestTag:
                showContent();
                dismissTransparentDialog();
                // iRet "1" marks a usable reply; any other value shows the server's info text as a
                // toast and switches to the empty layout.
                if ("1".equals(baseBean.iRet)) {
                    OPDetailBean bean = (OPDetailBean) baseBean;
                    title = bean.data.title;
                    subtitle = bean.data.subtitle;

                    titleDataText.setText(title);
                    // For a title "A-B" the prefix is "A"; a title without "-" becomes the whole
                    // prefix.
                    titlePrefix = bean.data.title.split("-")[0];
                    titlePlaceText.setText(bean.data.subtitle);
                    isTop = bean.data.is_top;

                    // With no messages, only the empty state is shown, and the list and the action
                    // bar keep their earlier contents.
                    if (CollectionUtils.isEmpty(bean.data.messages)) {
                        stateLayout.showEmpty(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
                    } else {
                        // The list is rebuilt in full on every response, never merged.
                        resetItems();
                        for (OPDataItem item : bean.data.messages) {
                            item.next_title = bean.data.title + "-" + item.name;
                            item.next_subtitle = bean.data.subtitle;
                            // An item with text or images becomes a remark row. Otherwise, a
                            // non-empty single image string makes it an image row, and having
                            // neither makes it a text-info row.
                            if (TextUtils.isEmpty(item.content.text) && CollectionUtils.isEmpty(item.content.images)) {
                                // 图片展示  或者 文本展示
                                if (!TextUtils.isEmpty(item.content.image)) {
                                    appendItem(new OPImageItem(item));
                                } else {
                                    appendItem(new OPTextInfoItem(item));
                                }
                            } else {
                                // 备注展示
                                appendItem(new OPRemarkItem(item));
                            }

                            // For link_type "app" with event info, team or box_lunch, content.url
                            // is overwritten with the order id after the row is wrapped. Other
                            // events and "h5" are left as they are.
                            if (!TextUtils.isEmpty(item.link_type)) {
                                switch (item.link_type) {
                                    case "app":
                                        switch (item.event) {
                                            case "info":
                                            case "team":
                                            case "box_lunch":
                                                item.content.url = orderId;
                                                break;
                                        }
                                        break;
                                    case "h5":
                                        break;
                                }
                            }
                        }

                        // A transparent spacer of dp_40 height always ends the list, so the scroll
                        // below lands on it rather than on the last message.
                        appendItem(new ListEmptyItem("#00000000", (int) getResources().getDimension(R.dimen.dp_40)));
                        startRefresh();
                        notifyAdapter();

                        if (scrollOnLoad || scrollPending) {
                            // Scrolls to the last adapter position, which is the spacer, with
                            // Integer.MIN_VALUE as the offset.
                            layoutManager.scrollToPositionWithOffset(adapter.getItemCount() - 1, Integer.MIN_VALUE);
                            scrollOnLoad = false;
                            scrollPending = false;
                        }
                        // The action bar is rebuilt only when messages exist, so membership
                        // changes show up only then.
                        refreshBottomItems(bean);
                    }
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseBean.info);
                    showEmptyLayout();
                }
                break;
            case messageRequestTag:
                //数据清空
                remark = "";
                selectHint = "";
                remarkTip = "";
                teamMembers = null;
                remarkMembers = null;
                userUuids = "";
                // Makes the reload after sending scroll to the bottom like the first load.
                scrollPending = true;
                requestDetail();
                dismissTransparentDialog();
                ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseBean.info);
                break;
        }
    }

    /**
     * 刷新底部数据
     */
    @SuppressLint("NotifyDataSetChanged")
    public void refreshBottomItems(OPDetailBean bean) {
        // Three entries are always added, in this order; the fourth is added only for order
        // members. The type strings are the keys of the switch in bindViews.
        bottomItems.clear();
        // 全部执行
        bottomItems.add(new OrderProgressBottomItem(R.drawable.detail_ico_all, R.string.Full_detail, "Full_detail"));
        // 基本信息
        bottomItems.add(new OrderProgressBottomItem(R.drawable.opdetail_ico_information, R.string.Basic_information, "Basic_information"));
        // 团队分工
        bottomItems.add(new OrderProgressBottomItem(R.drawable.opdetail_ico_team, R.string.Team_division, "Team_division"));
        // 添加备注
        if ("1".equals(bean.data.is_order_member)) {
            bottomItems.add(new OrderProgressBottomItem(R.drawable.opdetail_ico_add, R.string.Add_comments, "Add_comments"));
        }
        bottomAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        adapter.register(OPTextInfoItem.class, new TextInfoBinder()
                .setListener(new Callback<OPTextInfoItem>() {
                    @Override
                    public void onResult(OPTextInfoItem item) {
                        // Each option keeps its index as key, the title as label and the
                        // select_item id as value; the chosen value is read back from options in
                        // onOptionsSelect.
                        List<CommonData> options = new ArrayList<>();
                        int selectOption = 0;

                        // For example, with ids ["a","b","c"] and select_id "b", selectOption
                        // becomes 1. A null select_value or no match leaves the first option
                        // preselected.
                        for (int i = 0; i < item.item.content.select_item.size(); i++) {
                            options.add(new CommonData(i, item.item.content.select_item.get(i).title, item.item.content.select_item.get(i).id));
                            if (item.item.content.select_value != null && TextUtils.equals(item.item.content.select_value.select_id, item.item.content.select_item.get(i).id)) {
                                selectOption = i;
                            }
                        }

                        PickerDialogs.showOptionPicker(getContext(), R.layout.pickerview_my_option, "", options,
                                selectOption, new OnOptionsSelectListener() {
                                    @Override
                                    public void onOptionsSelect(int option1, int option2, int option3, View v) {
                                        // The chosen id is written into the item's own content
                                        // first, into a new select_value when it has none yet. The
                                        // whole content is then serialized to JSON and sent with
                                        // state "1".
                                        if (item.item.content.select_value == null) {
                                            item.item.content.select_value = new OPDataContentItem();
                                        }
                                        item.item.content.select_value.select_id = options.get(option1).getValue();
                                        notifyAdapter();
                                        showTransparentDialog();
                                        new OrderProgressConfirmRequest2().confirmWithContent(OrderProgressActivity.this,
                                                item.item.id, "1",
                                                JsonUtils.toJson(item.item.content), new OrderProgressConfirmRequest2.OrderProgressCallback() {
                                                    @Override
                                                    public void onError(String error) {
                                                        dismissTransparentDialog();
                                                        if (TextUtils.isEmpty(error)) {
                                                            ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Failed_please_check_the_network_and_try_again));
                                                        } else {
                                                            ToastUtil.showToastWithoutContext(error);
                                                        }
                                                    }

                                                    @Override
                                                    public void onSuccess() {
                                                        dismissTransparentDialog();
                                                        EventBusHelper.getDefault().post(new ProgressRefreshEvent());
                                                    }
                                                });
                                    }
                                }, null);
                    }
                }).setActionListener(new ItemActionListener<OPTextInfoItem>() {
                    @Override
                    public void onAction(OPTextInfoItem item, String... strings) {
                        // The action button marks the step complete. On success, the refresh event
                        // reloads this screen through onEvent(ProgressRefreshEvent).
                        showTransparentDialog();
                        new OrderProgressConfirmRequest2().confirmComplete(OrderProgressActivity.this, item.item.id, new OrderProgressConfirmRequest2.OrderProgressCallback() {
                            @Override
                            public void onError(String error) {
                                dismissTransparentDialog();
                                if (TextUtils.isEmpty(error)) {
                                    ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Failed_please_check_the_network_and_try_again));
                                } else {
                                    ToastUtil.showToastWithoutContext(error);
                                }
                            }

                            @Override
                            public void onSuccess() {
                                dismissTransparentDialog();
                                EventBusHelper.getDefault().post(new ProgressRefreshEvent());
                            }
                        });
                    }
                })
        );

        adapter.register(OPImageItem.class, new OpImageItemBinder());
        adapter.register(OPRemarkItem.class, new RemarkBinder()
                .setListener(new Callback<OPRemarkItem>() {
                    @Override
                    public void onResult(OPRemarkItem item) {
                        // Resets the picker to calendar, so it opens on the last confirmed time,
                        // or on the moment this activity was created if none was confirmed yet.
                        timePicker.setDate(calendar);
                        TimePickerHelper.show(getActivity(), timePicker, null);
                    }
                }).setActionListener(new ItemActionListener<OPRemarkItem>() {
                    @Override
                    public void onAction(OPRemarkItem item, String... strings) {
                        // 预约节点未完成时，先弹窗确认
                        if ("is_complete_reserve".equals(item.item.event) && "0".equals(item.item.is_complete)) {
                            new MaterialDialog(OrderProgressActivity.this, MaterialDialog.getDEFAULT_BEHAVIOR())
                                    .message(null, ResourceUtil.getStringValue(R.string.Confirm_satisfied_meet), null)
                                    .positiveButton(null, ResourceUtil.getStringValue(R.string.OK), c_ -> {
                                        c_.dismiss();
                                        submitProgress(item.item.id, item.item.is_complete);
                                        return null;
                                    })
                                    .negativeButton(null, ResourceUtil.getStringValue(R.string.Cancel), c_ -> {
                                        c_.dismiss();
                                        return null;
                                    }).show();
                        }
                        // 音响反馈节点：按 is_complete 的状态弹出对应的确认框
                        else if ("sound_feedback".equals(item.item.event)) {
                            if ("1".equals(item.item.is_complete)) {
                                new MaterialDialog(OrderProgressActivity.this, MaterialDialog.getDEFAULT_BEHAVIOR())
                                        .message(null, ResourceUtil.getStringValue(R.string.Confirm_audio_normal), null)
                                        .positiveButton(null, ResourceUtil.getStringValue(R.string.OK), c_ -> {
                                            c_.dismiss();
                                            submitProgress(item.item.id, item.item.is_complete);
                                            return null;
                                        })
                                        .negativeButton(null, ResourceUtil.getStringValue(R.string.Cancel), c_ -> {
                                            c_.dismiss();
                                            return null;
                                        }).show();
                            } else if ("0".equals(item.item.is_complete)) {
                                new MaterialDialog(OrderProgressActivity.this, MaterialDialog.getDEFAULT_BEHAVIOR())
                                        .message(null, ResourceUtil.getStringValue(R.string.Confirm_audio_not_normal), null)
                                        .positiveButton(null, ResourceUtil.getStringValue(R.string.OK), c_ -> {
                                            c_.dismiss();
                                            submitProgress(item.item.id, item.item.is_complete);
                                            return null;
                                        })
                                        .negativeButton(null, ResourceUtil.getStringValue(R.string.Cancel), c_ -> {
                                            c_.dismiss();
                                            return null;
                                        }).show();
                            } else if ("-1".equals(item.item.is_complete)) {
                                new MaterialDialog(OrderProgressActivity.this, MaterialDialog.getDEFAULT_BEHAVIOR())
                                        .message(null, ResourceUtil.getStringValue(R.string.Confirm_audio_accident), null)
                                        .positiveButton(null, ResourceUtil.getStringValue(R.string.OK), c_ -> {
                                            c_.dismiss();
                                            submitProgress(item.item.id, item.item.is_complete);
                                            return null;
                                        })
                                        .negativeButton(null, ResourceUtil.getStringValue(R.string.Cancel), c_ -> {
                                            c_.dismiss();
                                            return null;
                                        }).show();
                            }
                        } else {
                            // Every other event submits at once, with its current is_complete.
                            submitProgress(item.item.id, item.item.is_complete);
                        }
                    }
                })
        );

        adapter.register(ListEmptyItem.class, new ListEmptyBinder());
    }

    /**
     * Callers pass the progress item's id, which shadows the orderId field here. A null or empty
     * isComplete is sent as "1".
     */
    public final void submitProgress(String orderId, String isComplete) {
        showTransparentDialog();
        new OrderProgressConfirmRequest2().confirm(this, orderId, TextUtils.isEmpty(isComplete) ? "1" : isComplete, new OrderProgressConfirmRequest2.OrderProgressCallback() {
            @Override
            public void onError(String error) {
                dismissTransparentDialog();
                if (TextUtils.isEmpty(error)) {
                    ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Failed_please_check_the_network_and_try_again));
                } else {
                    ToastUtil.showToastWithoutContext(error);
                }
            }

            @Override
            public void onSuccess() {
                dismissTransparentDialog();
                // The posted event comes back to this activity's onEvent, which reloads the list.
                EventBusHelper.getDefault().post(new ProgressRefreshEvent());
            }
        });
    }

    /**
     * 发送消息
     */
    public final void sendMessage() {
        // The result is handled in the messageRequestTag branch of onNetworkError, which clears
        // the draft and reloads.
        showTransparentDialog();
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("travel_order_id", orderId)
                .add("content", remark)
                .add("to_user_uuids", userUuids)
                .build();

        //有选中圖片的情況
        if (remarkMembers != null && !CollectionUtils.isEmpty(remarkMembers.listImage)) {
            entity.add("images", JsonUtils.toJson(remarkMembers.listImage));
        }

        HttpRequest.RequestBuilder builder =
                new HttpRequest.RequestBuilder()
                        .setContext(this)
                        .setMethod(2002)
                        .setUrl(AppConfig.marketTravelOrderMessageUrl)
                        .setTag(messageRequestTag)
                        .setBeanClass(BaseHaloBean.class)
                        .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getActivity(), builder);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ProgressRefreshEvent event) {
        // 是否需要刷新
        if (isLoading()) {
            onRefreshData();
        } else {
            setNeedRefresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TeamMemberSlot bean) {
        // Cleared before recomputing, so deselecting everyone leaves it empty. A null event also
        // leaves it empty.
        userUuids = "";
        if (bean != null) {
            teamMembers = bean.member;
            updateSelectedMembers();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TeamMemberRef bean) {
        userUuids = "";
        if (bean != null) {
            teamMembers = bean.member;
            updateSelectedMembers();
            // Unlike the TeamMemberSlot event, this one also reopens the remark dialog with the
            // updated selection.
            showRemarkDialog();
        }
    }

    // 图片选择回调,需要再次刷新展示备注弹窗
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TeamMemberEntry bean) {
        if (bean != null) {
            // Stores the tip and the image data either way. The dialog is reopened only when role
            // is not "1".
            remarkTip = bean.memberName;
            remarkMembers = bean.member;
            if (!"1".equals(bean.role)) {
                showRemarkDialog();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RemarkDialogEvent bean) {
        if (bean != null) {
            showRemarkDialog();
        }
    }

    /**
     * 更新选择发送消息的成员
     */
    public final void updateSelectedMembers() {
        // 首先记录当前选中的 user_ids
        if (teamMembers != null && teamMembers.list != null) {
            // Selected record ids are collected across all groups without duplicates. For example,
            // selections r1, r2 and r1 give ["r1","r2"].
            List<String> user_ids = new ArrayList<>();
            for (int i = 0; i < teamMembers.list.size(); i++) {
                TeamMemberTypeItem item = teamMembers.list.get(i);
                for (int j = 0; j < item.list.size(); j++) {
                    if (item.list.get(j).is_select) {
                        String user_id = item.list.get(j).record_id;
                        if (!user_ids.contains(user_id)) {
                            user_ids.add(user_id);
                        }
                        Logger.log("Event", "--user_ids--" + user_id);
                    }
                }
            }
            // The count is of distinct ids, so the example above gives "已选择：2人".
            selectHint = "已选择：" + user_ids.size() + "人";

            // 拼装选中的 user_ids
            for (int i = 0; i < user_ids.size(); i++) {
                if (i == 0) {
                    userUuids = user_ids.get(i);
                } else {
                    userUuids = userUuids + "," + user_ids.get(i);
                }
            }
            Logger.log("Event", "--selectHint--" + selectHint);
            Logger.log("Event", "--user_ids--" + userUuids);
        }
    }

    /**
     * 显示备注输入弹窗
     */
    public final void showRemarkDialog() {
        // The dialog is rebuilt from the current draft fields each time. Every callback first
        // stores the edited text in remark, so it survives the trip to the member or image picker,
        // whose events reopen the dialog.
        RemarkInputDialog remarkInputDialog = DetailDialogFactory.createRemarkInputDialog(getContext(), remark, selectHint, remarkTip);
        remarkInputDialog.setListener(new RemarkInputDialog.RemarkListener() {
            @Override
            public void onSubmit(String remark, String pics) {
                OrderProgressActivity.this.remark = remark;
                // sendMessage reads the remark field, so it must be assigned before the call.
                sendMessage();
            }

            @Override
            public void onMemberClick(String remark) {
                OrderProgressActivity.this.remark = remark;
                SelectTeamMemberListActivity.launch(getActivity(), orderId, teamMembers, selectHint);
            }

            @Override
            public void onMemberIconClick(String remark) {
                OrderProgressActivity.this.remark = remark;
                SelectTeamMemberListActivity.launch(getActivity(), orderId, teamMembers, selectHint);
            }

            @Override
            public void onImageClick(String remark) {
                OrderProgressActivity.this.remark = remark;
                OrderDetailRemarkImageActivity.launch(getActivity(), orderId, remarkTip, remarkMembers);
            }
        });
    }

}
