/*
 * Shows one sales chance. The intent supplies the chance id, a type and a collection flag, and
 * loadData requests the detail. The response comes back through onNetworkError, which binds the
 * header fields and timeline via bindChanceData. The two requests are told apart by their request
 * tag, and each counts as successful when iRet is "1". Activating a chance sends a second request
 * whose success re-requests the detail, so the screen reloads itself after activation.
 * Pull-to-refresh and load-more are switched off, so data loads once per loadData call.
 */
package com.peltebex.halozhuge.detail;

import app.adapter.TimeLineBinder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.gyf.immersionbar.ImmersionBar;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.customer.DepositCollectionActivity;
import com.peltebex.halozhuge.detail.bean.InstanceDetailBean;
import com.peltebex.halozhuge.detail.bean.InstanceDetailData;
import com.peltebex.halozhuge.detail.bean.InstanceDetailTimeLine;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.view.HLEndLayout;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import de.hdodenhof.circleimageview.CircleImageView;

import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import http.HttpRequest.RequestBuilder2;
import app.image2.ImageLoader2;
import app.toast.ToastUtil;
import app.util2.CollectionUtils;
import listend.ListEndAdapter;
import me.drakeet.multitype.MultiTypeAdapter;
import ui.click.DebouncedClickListener;

public class InstanceDetailActivity extends HaloBaseRecyclerActivity {
    /**
     * Filled from the intent extras in onAdapterReady. chanceId goes into both requests and is
     * passed to the deposit screen; the other two are only compared with "1".
     */
    public String chanceId;
    public String chanceType;
    public String needCollection;

    /**
     * Request tags: onNetworkError switches on these to tell the detail response from the
     * activation response.
     */
    public static final String REQUEST_CHANCE_DATA = "request_chance_data";
    public static final String REQUEST_ACTIVE_CHANCE_DATA = "request_active_chance_data";

    public View statusBarView;
    public ImageView backButton;

    public TextView nameView;
    public TextView tagView;
    public CircleImageView channelIcon;
    public TextView channelView;
    public TextView dateView;
    public CircleImageView followSaleAvatar;
    public TextView followSaleNameView;

    public CircleImageView avatarView;
    public TextView leftButton;
    public TextView activateButton;

    public TextView intentionDateView;
    public TextView personsMinView;
    public TextView intentionCityView;
    public TextView intentionHallView;
    public TextView wechatView;
    public TextView phoneView;

    public ImageView emptyImage;
    public LinearLayout emptyLayout;
    public TextView channelIdView;
    public TextView channelNameView;
    public TextView fromTimeView;
    public CardView recordCard;
    public HLEndLayout listEndLayout;
    public View bottomDivider;
    public LinearLayout bottomLayout;
    public TextView remarkView;


    @Override
    public boolean shouldAddStatusBarPlaceholder() {
        return false;
    }

    /**
     * Load-more is disabled in bindViews and the detail comes in a single response, so there is
     * nothing to fetch here.
     */
    @Override
    public void onLoadMore() {

    }

    /**
     * Shows the loading state before the request; the REQUEST_CHANCE_DATA branch of onNetworkError
     * switches back with showContent whatever the outcome.
     */
    @Override
    public void loadData() {
        super.loadData();

        showLoading();

        requestChanceDetail();
    }

    @Override
    public void bindViews() {
        super.bindViews();
        // The whole detail arrives in one response, so pull-to-refresh and load-more are both
        // disabled.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);

        statusBarView = findViewById(R.id.view_status_bar);
        backButton = findViewById(R.id.iv_back);

        nameView = findViewById(R.id.tv_name);
        tagView = findViewById(R.id.tv_tag);
        channelIcon = findViewById(R.id.iv_channel);
        channelView = findViewById(R.id.tv_channel);
        dateView = findViewById(R.id.tv_date);
        followSaleAvatar = findViewById(R.id.iv_follow_sale);
        followSaleNameView = findViewById(R.id.tv_follow_sale);

        avatarView = findViewById(R.id.iv_avatar);
        leftButton = findViewById(R.id.tv_left);
        activateButton = findViewById(R.id.tv_activate);

        intentionDateView = findViewById(R.id.tv_intention_date);
        personsMinView = findViewById(R.id.tv_persons_min);
        intentionCityView = findViewById(R.id.tv_intention_city);
        intentionHallView = findViewById(R.id.tv_intention_hall);
        wechatView = findViewById(R.id.tv_wechat_no);
        phoneView = findViewById(R.id.tv_phone);

        emptyImage = findViewById(R.id.iv_record_empty);
        channelIdView = findViewById(R.id.tv_channel_id);
        channelNameView = findViewById(R.id.tv_channel_name);
        fromTimeView = findViewById(R.id.tv_from_time);
        emptyLayout = findViewById(R.id.ll_empty);
        recordCard = findViewById(R.id.card_record);
        listEndLayout = findViewById(R.id.ll_end);

        bottomDivider = findViewById(R.id.view_bottom);
        bottomLayout = findViewById(R.id.ll_bottom);
        remarkView= findViewById(R.id.tv_remark);

        // The layout's own status bar view is sized to the system status bar height.
        int statusBarHeight = ImmersionBar.getStatusBarHeight(this);
        statusBarView.getLayoutParams().height = statusBarHeight;
        setCenterTitle("线索详情");
        // Only type "1" shows the customer avatar and the bottom bar. A null or any other type,
        // such as the "0" used from the history list, hides them.
        if ("1".equals(chanceType)) {
            avatarView.setVisibility(View.VISIBLE);
            bottomDivider.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            avatarView.setVisibility(View.GONE);
            bottomDivider.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        }
        // The deposit-collection action is set up only when the screen was opened through
        // startWithCollection with "1". start puts no such extra, so needCollection is null and
        // this block is skipped.
        if ("1".equals(needCollection)) {
            topBarRightTitle.setVisibility(View.VISIBLE);
            topBarRightTitle.setText("大定收款");
            topBarRightTitle.setTextColor(Color.parseColor("#0C8EFF"));
            topBarRightTitle.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    DepositCollectionActivity.launch(getContext(), chanceId);
                }
            });
        }
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        // bindViews reads chanceType and needCollection, so these must be set before it runs for
        // the type and collection checks to take effect.
        if (getIntent() != null) {
            chanceId = getIntent().getStringExtra("chance_id");
            chanceType = getIntent().getStringExtra("type");
            needCollection = getIntent().getStringExtra("is_need_collection");
        }
        // Registers the binder for the timeline entries that bindChanceData appends.
        adapter.register(InstanceDetailTimeLine.class, new TimeLineBinder());
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    @Override
    public void initListener() {
        super.initListener();
        leftButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
            }
        });
        activateButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                requestActivateChance();
            }
        });
    }

    @Override
    public void setLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_instance_detail_new);
    }

    /**
     * Both responses arrive here, keyed by the request tag. iRet "1" is treated as success;
     * anything else shows the server's info text as a toast.
     */
    @Override
    public void onNetworkError(String requestCode, int errorType, String errorMessage, BaseHaloBean baseHaloBean) {
        super.onNetworkError(requestCode, errorType, errorMessage, baseHaloBean);
        switch (requestCode) {
            case REQUEST_CHANCE_DATA:
                dismissTransparentDialog();
                showContent();
                // On success the bean is cast to InstanceDetailBean, the response class set in
                // requestChanceDetail. On failure the content is already shown, so the toast
                // appears over the existing views.
                if ("1".equals(baseHaloBean.iRet)) {
                    bindChanceData(((InstanceDetailBean) baseHaloBean).data);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                }
                break;
            case REQUEST_ACTIVE_CHANCE_DATA:
                if ("1".equals(baseHaloBean.iRet)) {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                    // The transparent dialog opened by requestActivateChance stays up here and is
                    // dismissed when this follow-up detail response arrives. That response also
                    // rebinds the activate button from the new activation_status.
                    requestChanceDetail();
                } else {
                    // Only the failure path closes the dialog directly, because no follow-up
                    // request is made.
                    dismissTransparentDialog();
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                }
                break;
        }
    }

    /**
     * Sends the chance id and "activate" as path parts on the chance URL. The dialog shown first
     * stays up until a response is handled in onNetworkError.
     */
    public final void requestActivateChance() {
        showTransparentDialog();
        HLRequestParamsEntity params = new HLRequestParamsEntity()
                .addUrlPart(chanceId)
                .addUrlPart("activate")
                .build();
        RequestBuilder2 request = new RequestBuilder2()
                .setCallback(this)
                .setMethod(2001)
                .setUrl(AppConfig.marketSaleChanceOfflineUrl)
                .setRequestTag(REQUEST_ACTIVE_CHANCE_DATA)
                .setResponseClass(BaseHaloBean.class)
                .setParams(params);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), request);
    }

    /**
     * Requests the detail for chanceId under REQUEST_CHANCE_DATA; called from loadData and again
     * after a successful activation.
     */
    public final void requestChanceDetail() {
        HLRequestParamsEntity params = new HLRequestParamsEntity()
                .addUrlPart("chance_id", chanceId)
                .build();
        RequestBuilder2 request = new RequestBuilder2()
                .setCallback(this)
                .setMethod(2001)
                .setUrl(AppConfig.marketSaleChanceOfflineUrl)
                .setRequestTag(REQUEST_CHANCE_DATA)
                .setResponseClass(InstanceDetailBean.class)
                .setParams(params);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), request);
    }

    public final void bindChanceData(InstanceDetailData data) {
        // Null data shows the empty state instead. A null chance skips only the header fields, and
        // the timeline is still bound.
        if (data != null) {
            if (data.chance != null) {
                // The activate button is shown only while activation_status is "1", so a rebind
                // hides it whenever the new status is anything else.
                if ("1".equals(data.chance.activation_status)) {
                    activateButton.setVisibility(View.VISIBLE);
                } else {
                    activateButton.setVisibility(View.GONE);
                }
                InstanceDetailData.ChanceBean info = data.chance;
                channelIdView.setText("机会ID：" + info.id);
                nameView.setText(info.customer_name);
                ImageLoader2.withContext(getContext()).setUrl(info.customer_avatar).centerCrop().noTransform().into(avatarView);
                ImageLoader2.withContext(getContext()).setUrl(info.channel_icon).centerCrop().noTransform().into(channelIcon);
                ImageLoader2.withContext(getContext()).setUrl(info.user_avatar).centerCrop().noTransform().into(followSaleAvatar);

                intentionDateView.setText(info.intention_date);
                intentionCityView.setText(info.intention_city);
                intentionHallView.setText(info.intention_hall);
                personsMinView.setText(info.persons_min);
                phoneView.setText(info.phone);
                wechatView.setText(info.wechat_no);
                fromTimeView.setText("来源时间：" + info.created_at);
                channelNameView.setText("来源渠道：" + info.channel_name);
                tagView.setText(info.status_title);
                // An empty or null remark shows "-" instead of a blank field.
                remarkView.setText(TextUtils.isEmpty(info.remark) ? "-":info.remark);

            }


            // An empty timeline shows the empty layout and leaves the adapter items untouched. A
            // non-empty one replaces the items rather than adding to them, so a rebind after
            // activation does not duplicate entries.
            if (CollectionUtils.isEmpty(data.timeline)) {
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                emptyLayout.setVisibility(View.GONE);
                resetItems();
                appendItems(data.timeline);
                notifyAdapter();
            }
            // The list-end marker is shown whenever data is present, even when the timeline is
            // empty.
            listEndLayout.show();
        } else {
            stateLayout.showEmpty(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);

        }
    }

    /**
     * Opens the screen without the collection extra, so no deposit-collection action is offered.
     * The slide animation is applied only when the context is an Activity, since
     * overridePendingTransition belongs to Activity.
     */
    public static void start(Context context, String chanceId, String type) {
        Intent intent = new Intent(context, InstanceDetailActivity.class);
        intent.putExtra("chance_id", chanceId);
        intent.putExtra("type", type);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }

    /**
     * Same as start, but also passes is_need_collection; only the value "1" shows the
     * deposit-collection action.
     */
    public static void startWithCollection(Context context, String chanceId, String type, String isNeedCollection) {
        Intent intent = new Intent(context, InstanceDetailActivity.class);
        intent.putExtra("chance_id", chanceId);
        intent.putExtra("type", type);
        intent.putExtra("is_need_collection", isNeedCollection);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }

}
