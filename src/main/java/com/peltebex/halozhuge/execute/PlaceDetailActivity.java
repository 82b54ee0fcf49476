/*
 * Shows the hall list of one venue, fetched in a single request and replaced whole on each
 * response, with load-more turned off. The venue id, title and optional flags arrive as intent
 * extras. Each start method sets more of them than the one before, and each starts the screen
 * through ActivityNavigator.startLoginCheckedActivity. requestDetail puts the id and "hall" into
 * the URL and sends each flag only when it is non-empty. The response handler fills the
 * level-remark banner and the optional top-bar package link, and stamps parent ids onto nested
 * time periods before showing the rows; a failure or an empty list leads to the empty state.
 */
package com.peltebex.halozhuge.execute;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.util.ResourceUtil;

import app.callback.DialogButtonListener;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.detail.dialog.CommonTextDialog;
import com.peltebex.halozhuge.detail.dialog.DetailDialogFactory;
import com.peltebex.halozhuge.execute.bean.PlaceDetailItem;
import com.peltebex.halozhuge.execute.bean.PlaceDetailTimeItem;
import com.peltebex.halozhuge.execute.bean.PlaceListDetailBean;
import com.peltebex.halozhuge.hotel.HotelMenuSelectActivity;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import http.HttpRequest;

import app.util2.CollectionUtils;

import ui.click.DebouncedClickListener;

import app.toast.ToastUtil;

import me.drakeet.multitype.MultiTypeAdapter;

import app.adapter2.PlaceDetailBinder;

import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;

public class PlaceDetailActivity extends HaloBaseRecyclerActivity {
    public static final String REQUEST_PLACE_LIST_DETAIL_TAG = "REQUEST_PLACE_LIST_DETAIL";
    public String placeId;
    public String title;
    /**
     * This and the recommend and foreign flags come from the intent. requestDetail adds each one
     * as a parameter only when it is non-empty, so a start method that leaves one out sends
     * nothing for it.
     */
    public String onlyShowExclusive;
    public String recommend;
    public TextView levelRemarkView;
    public TextView moreView;
    public FrameLayout levelRemarkLayout;
    public String foreign;
    public static final String TYPE_HOTEL_SERVICE = "type_hotel_service";
    public static final String TYPE_HOTEL_HALL_PACKAGE = "type_hotel_hall_package";

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_place_detail);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        placeId = getIntent().getStringExtra("id");
        title = getIntent().getStringExtra("title");
        onlyShowExclusive = getIntent().getStringExtra("is_only_show_exclusive");
        recommend = getIntent().getStringExtra("is_recommend");
        foreign=getIntent().getStringExtra("is_foreign");
        // Load-more is disabled because the whole list comes in one response, and onLoadMore does
        // nothing.
        refreshLayout.setEnableLoadMore(false);
        setCenterTitle(title);
        levelRemarkView = (TextView) findViewById(R.id.tv_level_remark);
        moreView = (TextView) findViewById(R.id.tv_more);
        levelRemarkLayout = (FrameLayout) findViewById(R.id.fl_level_remark);


    }

    /**
     * Sets only the id, the title and the exclusive flag, so recommend and foreign stay null and
     * are left out of the request.
     */
    public static void startDetail(Context context, String place_id, String title, String onlyShowExclusive) {
        Intent intent = new Intent(context, PlaceDetailActivity.class);
        intent.putExtra("id", place_id);
        intent.putExtra("title", title);
        intent.putExtra("is_only_show_exclusive", onlyShowExclusive);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    public static void startDetailRecommend(Context context, String place_id, String title, String onlyShowExclusive, String recommend) {
        Intent intent = new Intent(context, PlaceDetailActivity.class);
        intent.putExtra("id", place_id);
        intent.putExtra("title", title);
        intent.putExtra("is_only_show_exclusive", onlyShowExclusive);
        intent.putExtra("is_recommend", recommend);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    public static void startDetailForeign(Context context, String place_id, String title, String onlyShowExclusive, String recommend,String foreign) {
        Intent intent = new Intent(context, PlaceDetailActivity.class);
        intent.putExtra("id", place_id);
        intent.putExtra("title", title);
        intent.putExtra("is_only_show_exclusive", onlyShowExclusive);
        intent.putExtra("is_recommend", recommend);
        intent.putExtra("is_foreign", foreign);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    @Override
    public void loadData() {
        super.loadData();
        // Only the first load shows the loading view; pull-to-refresh calls requestDetail
        // directly.
        showLoading();
        requestDetail(placeId);
    }

    @Override
    public void onRefresh() {
        requestDetail(placeId);
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onNetworkError(String url, int requestCode, String message, BaseHaloBean bean) {
        super.onNetworkError(url, requestCode, message, bean);
        // Every response tagged REQUEST_PLACE_LIST_DETAIL_TAG lands here. iRet "1" is success;
        // otherwise the server's info text is toasted and the empty layout is shown.
        switch (url) {
            case REQUEST_PLACE_LIST_DETAIL_TAG:
                showContent();
                if ("1".equals(bean.iRet)) {
                    PlaceListDetailBean data = (PlaceListDetailBean) bean;
                    if (data.data != null && !CollectionUtils.isEmpty(data.data.list)) {

                        // The banner appears only for a non-empty level_remark and is hidden
                        // otherwise, so a refresh whose response has no remark also hides the
                        // banner.
                        if (!TextUtils.isEmpty(data.data.level_remark)) {
                            levelRemarkLayout.setVisibility(View.VISIBLE);
                            levelRemarkView.setText(data.data.level_remark);
                            // The listener captures the data of this response, so the dialog shows
                            // the remark of the last response that set it.
                            moreView.setOnClickListener(new DebouncedClickListener() {
                                @Override
                                public void onDebouncedClick(View v) {
                                    // first line is the dialog title, the remaining lines its content
                                    String[] split = data.data.level_remark.split("\n");
                                    String content = "";
                                    // Example: "Rules\nA\nB" gives the title "Rules" and the
                                    // content "A\nB\n", with a trailing newline. A remark without
                                    // a newline uses the same text as both title and content.
                                    if (split.length > 1) {
                                        for (int i = 1; i < split.length; i++) {
                                            content = content + split[i] + "\n";
                                        }
                                    } else {
                                        content = split[0];
                                    }

                                    // Confirm and cancel both just dismiss the dialog.
                                    DetailDialogFactory.createCommonTextDialogWithTwoExtras(PlaceDetailActivity.this, split[0], content, ResourceUtil.getStringValue(R.string.Cancel), "我知道了", new DialogButtonListener() {
                                        @Override
                                        public void onConfirm(CommonTextDialog dialog) {
                                            dialog.dismissDialog();
                                        }

                                        @Override
                                        public void onCancel(CommonTextDialog dialog) {
                                            dialog.dismissDialog();
                                        }
                                    }, "1", "1").showDialog();
                                }
                            });
                        } else {
                            levelRemarkLayout.setVisibility(View.GONE);
                        }

                        // Only a has_menu_package of "1" turns the right top-bar text into a
                        // package link, which opens menu selection for this venue with
                        // TYPE_HOTEL_SERVICE. Any other value leaves the top bar as it is.
                        if ("1".equals(data.data.has_menu_package)) {
                            topBarRightTitle.setText("套餐");
                            topBarRightTitle.setTextColor(Color.parseColor("#0C8EFF"));
                            topBarRightTitle.setOnClickListener(new DebouncedClickListener() {
                                @Override
                                public void onDebouncedClick(View v) {
                                    HotelMenuSelectActivity.startWithType(getActivity(), placeId, title, TYPE_HOTEL_SERVICE);
                                }
                            });


                        }


                        for (PlaceDetailItem item : data.data.list) {
                            // gift_content comes once at list level in the response and is copied
                            // onto each item, so every row carries it.
                            item.gift_content = data.data.gift_content;

                            //包间信息，转交给时间段去带上item
                            if (!CollectionUtils.isEmpty(item.packages)) {
                                for (PlaceDetailItem.PackageItem pkg : item.packages) {
                                    // Each time period is stamped with its hall item's id and its
                                    // package's id, so a period on its own still names both
                                    // parents.
                                    for (PlaceDetailTimeItem timeItem : pkg.time_period) {
                                        timeItem.item_id = item.id;
                                        timeItem.package_id = pkg.package_id;
                                    }
                                }
                            }
                        }

                        // Every successful non-empty response replaces the whole list, so a
                        // refresh does not duplicate rows.
                        resetItems();
                        appendItems(data.data.list);
                        notifyAdapter();
                        startRefresh();
                        finishLoadMoreImmediately();

                    } else {
                        // A success with null data or an empty list shows the empty state without
                        // calling resetItems.
                        stateLayout.showEmpty(R.string.no_null, R.drawable.ico_blank, R.string.no_data_boe);

                        startRefresh();

                    }
                } else {
                    ToastUtil.showToastWithoutContext(bean.info);
                    showEmptyLayout();
                }
                break;
        }
    }


    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        adapter.register(PlaceDetailItem.class, new PlaceDetailBinder());
    }

    private void requestDetail(String id) {
        // The id and the fixed segment "hall" go in as URL parts; the optional flags are added
        // after build() as ordinary parameters.
        HLRequestParamsEntity addPart = new HLRequestParamsEntity()
                .addUrlPart("id", id)
                .addUrlPart("hall")
                .build();
        if (!TextUtils.isEmpty(onlyShowExclusive)) {
            addPart.add("is_only_show_exclusive", onlyShowExclusive);
        }
        if (!TextUtils.isEmpty(recommend)) {
            addPart.add("is_recommend", recommend);
        }
        if (!TextUtils.isEmpty(foreign)) {
            addPart.add("is_foreign", foreign);
        }
        HttpRequest.RequestBuilder2 b = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setRequestType(2001)
                .setUrl(AppConfig.marketTravelOrderEnquiryHotelV3Url)
                .setTag(REQUEST_PLACE_LIST_DETAIL_TAG)
                .setResponseClass(PlaceListDetailBean.class)
                .setParams(addPart);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), b);
    }


}
