/*
 * Shows a two-pane list of hotel venues for an overseas package: categories on the left, the
 * chosen category's venues on the right, and a package summary header above. launch packs the
 * title, subtitle, id, proposal id and tab ids as extras, and bindViews reads them back.
 * onBeforeInitViews sets the title and wires both adapters, and loadData sends one request whose
 * response is handled in onNetworkError under requestDataKey. showData fills the header and
 * selects the first category; later taps go through selectType. Both share selectedType, typeItems
 * and goodsItems with the item click handlers.
 */
package com.peltebex.halozhuge.execute.abroad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.haloui.view.HLLinearLayoutManager;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseShareActivity;
import com.peltebex.halozhuge.baserooter.layoutview.StateLayout;
import com.peltebex.halozhuge.baserooter.webview.BridgeWebViewActivity;
import com.peltebex.halozhuge.baserooter.webview.WebViewActivity;
import com.peltebex.halozhuge.execute.HotelScheduleDetailActivity;
import com.peltebex.halozhuge.execute.abroad.bean.AbroadHotelSiteBean;
import com.peltebex.halozhuge.execute.abroad.bean.AbroadHotelSiteData;
import com.peltebex.halozhuge.execute.abroad.bean.AbroadHotelSiteItem;
import com.peltebex.halozhuge.execute.abroad.bean.AbroadHotelSiteTypeItem;
import com.peltebex.halozhuge.homepage.bean.ListEmptyItem;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.marketing.originalityposter.PosterPreviewActivityV2;
import com.peltebex.halozhuge.marketing.originalityposter.bean.PosterItem;
import com.peltebex.halozhuge.view.HLPhotoViewActivity;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import java.util.ArrayList;
import java.util.List;

import abroad.hotel.adapter.AbroadHotelSiteAdapter;
import abroad.hotel.adapter.AbroadHotelSiteTypeAdapter;

import app.binder.ListEmptyBinder;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.toast.ToastUtil;
import app.util.ResourceUtil;
import app.util2.CollectionUtils;
import app.util3.BridgeSwitch;

import http.HttpRequest;

import me.drakeet.multitype.MultiTypeAdapter;

import library.util.Callback;
import library.util.JsonUtils;

import listend.ListEndAdapter;

import me.drakeet.multitype.Items;

import ui.click.DebouncedClickListener;

/**
 * 酒店宴会列表
 */
public class HotelHallListActivity extends HaloBaseShareActivity {

    /**
     * Tag attached to the venue request and matched in onNetworkError; because it is a
     * compile-time constant it can be used as a switch case label.
     */
    public static final String requestDataKey = "request_data";
    // intent
    public String title;
    /**
     * Sent as a URL path segment by requestData.
     */
    public String id;
    /**
     * Not used by the request; only forwarded to HotelScheduleDetailActivity from checkLayout.
     */
    public String tabIds;
    public String subTitle;
    /**
     * Sent as the foreign_package_id request parameter.
     */
    public String proposalId;

    // view
    public TextView titleData;
    public TextView titlePlace;
    public TextView sessionTimeView;
    public TextView tag;
    public TextView sessionDesc;
    public TextView price;

    /**
     * Holds the three remark texts; shown only when at least one remark in foreign_package is
     * non-empty.
     */
    public LinearLayout descLayout;

    public TextView bridalPickupText;
    public TextView hotelPhotoText;
    public TextView hallNotesText;

    public RecyclerView typeRecycler;
    public RecyclerView goodsRecycler;

    public LinearLayout topLayout;
    public LinearLayout checkLayout;
    /**
     * Takes the place of goodsRecycler whenever the shown category has no venues.
     */
    public StateLayout goodsStateLayout;
    // data
    public AbroadHotelSiteData siteData;
    /**
     * Set to the first category by showData and to the tapped one by selectType; its list is
     * serialized and passed to the venue detail screen.
     */
    public AbroadHotelSiteTypeItem selectedType;
    public MultiTypeAdapter typeAdapter;
    /**
     * The same list object is handed to typeAdapter, so it is cleared and refilled in place and
     * followed by notifyDataSetChanged rather than replaced.
     */
    public Items typeItems;
    public MultiTypeAdapter goodsAdapter;
    /**
     * Shared with goodsAdapter in the same way as typeItems.
     */
    public Items goodsItems;

    /**
     * The extra keys written here must match the ones bindViews reads. The slide animation is
     * applied only when the caller is an Activity, because overridePendingTransition exists only
     * there.
     */
    public static void launch(Context from, String title, String subTitle, String id, String proposalId, String tabIds) {
        Intent intent = new Intent(from, HotelHallListActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("sub_title", subTitle);
        intent.putExtra("id", id);
        intent.putExtra("proposal_id", proposalId);
        intent.putExtra("tab_ids", tabIds);
        from.startActivity(intent);
        if (from instanceof Activity) {
            ((Activity) from).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_abroad_hotel_hall_list);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        // Without an intent, the five intent fields stay null, and a null id or proposalId goes
        // into the request as it is.
        if (getIntent() != null) {
            title = getIntent().getStringExtra("title");
            subTitle = getIntent().getStringExtra("sub_title");
            id = getIntent().getStringExtra("id");
            proposalId = getIntent().getStringExtra("proposal_id");
            tabIds = getIntent().getStringExtra("tab_ids");
        }
        titleData = findViewById(R.id.tv_title_data);
        titlePlace = findViewById(R.id.tv_title_place);
        sessionTimeView = findViewById(R.id.tv_session_time);
        tag = findViewById(R.id.tv_tag);
        sessionDesc = findViewById(R.id.tv_session_desc);
        price = findViewById(R.id.tv_price);
        typeRecycler = findViewById(R.id.rv_type);
        goodsRecycler = findViewById(R.id.rv_goods);
        topLayout = findViewById(R.id.ll_top);
        checkLayout = findViewById(R.id.ll_check);
        descLayout = findViewById(R.id.ll_desc);
        bridalPickupText = findViewById(R.id.tv_bridal_pickup);
        hotelPhotoText = findViewById(R.id.tv_hotel_photo);
        hallNotesText = findViewById(R.id.tv_hall_notes);
        goodsStateLayout = findViewById(R.id.mState);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        // Opens the foreign schedule detail only once a response with a foreign_package has been
        // shown; the debounced listener suppresses rapid repeat taps.
        checkLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (siteData != null && siteData.foreign_package != null) {
                    HotelScheduleDetailActivity.startForeign(getContext(), siteData.id, tabIds, siteData.foreign_package.id, "1");
                }
            }
        });
    }

    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
        // Relies on bindViews having already found these views and read the title extras.
        titleData.setText(title);
        titlePlace.setText(subTitle);
        initTypeList();
        initGoodsList();
    }

    @Override
    public void loadData() {
        super.loadData();
        // The loading state shown here is cleared in onNetworkError through
        // dismissTransparentDialog and showContent.
        showLoading();
        requestData();
    }

    /**
     * 初始化左侧分类列表
     */
    private void initTypeList() {
        typeAdapter = new MultiTypeAdapter();
        typeItems = new Items();
        // Taps on a category row are routed to selectType, which updates both lists.
        typeAdapter.register(AbroadHotelSiteTypeItem.class, new AbroadHotelSiteTypeAdapter().setListener(new Callback<AbroadHotelSiteTypeItem>() {
            @Override
            public void onResult(AbroadHotelSiteTypeItem item) {
                selectType(item);
            }
        }));
        typeRecycler.setLayoutManager(new HLLinearLayoutManager(this));
        typeAdapter.setItems(typeItems);
        typeRecycler.setAdapter(typeAdapter);
    }

    /**
     * 初始化右侧酒店场地列表
     */
    private void initGoodsList() {
        goodsAdapter = new MultiTypeAdapter();
        goodsItems = new Items();
        goodsAdapter.register(AbroadHotelSiteItem.class, new AbroadHotelSiteAdapter(getResources()).setItemListener(
                new Callback<AbroadHotelSiteItem>() {
                    @Override
                    public void onResult(AbroadHotelSiteItem item) {
                        // cate_name is copied from the category title in showData. Items whose
                        // category title contains "提案" open only their cover image in the photo
                        // viewer, at index 0 of a one-element list.
                        if (item.cate_name.contains("提案")) {
                            List<String> list = new ArrayList<>();
                            list.add(item.cover);
                            HLPhotoViewActivity.startWithUrls(getContext(), list, 0, true);
                            return;
                        }
                        // Items with no type open pano_url in a web page. The bridge variant gets
                        // the screen title, while the plain web view gets the item name. Typed
                        // items open the native detail screen with the whole selected category
                        // serialized as JSON.
                        if (TextUtils.isEmpty(item.type)) {
                            if (BridgeSwitch.isEnabled()) {
                                BridgeWebViewActivity.startWithShare(getContext(), item.pano_url, title, subTitle, item.share);
                            } else {
                                WebViewActivity.startWebViewWithShare(getContext(), item.pano_url, item.name, subTitle, item.share);
                            }
                        } else {
                            HotelHallDetailActivity.launch(getContext(), title, subTitle, item.id, JsonUtils.toJson(selectedType.list), item.share);
                        }
                    }
                }
        ).setShareListener(new Callback<AbroadHotelSiteItem>() {
            @Override
            public void onResult(AbroadHotelSiteItem item) {
                // For "提案" items, sharing opens a poster preview in which the cover fills every
                // image field. Other items show the share dialog only when they carry share data.
                if (item.cate_name.contains("提案")) {
                    PosterItem posterItem = new PosterItem();
                    posterItem.image = item.cover;
                    posterItem.preview_url = item.cover;
                    posterItem.init_cover = item.cover;
                    posterItem.cover = item.cover;
                    PosterPreviewActivityV2.startWithItem(getHostActivity(), posterItem);
                    return;
                }
                if (item.share != null) {
                    showShareDialogV2(item.share, 1, 4);
                }
            }
        }));
        // Registers the end-of-list and empty-list markers so the adapter can render those item
        // types too.
        goodsAdapter.register(ListEndItem.class, new ListEndAdapter());
        goodsAdapter.register(ListEmptyItem.class, new ListEmptyBinder());
        goodsRecycler.setLayoutManager(new HLLinearLayoutManager(getHostActivity()));
        goodsAdapter.setItems(goodsItems);
        goodsRecycler.setAdapter(goodsAdapter);
    }

    /**
     * 请求数据
     */
    private void requestData() {
        // For example, id "12" and proposalId "7" yield a URL with "12" appended and
        // foreign_package_id=7 as a parameter.
        HLRequestParamsEntity requestParamsEntity = new HLRequestParamsEntity()
                .addUrlPart(id)
                .add("foreign_package_id", proposalId)
                .build();
        // The request code and the requestDataKey tag identify this request in the callbacks.
        HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder()
                .withContext(this)
                .withRequestCode(2001)
                .withUrl(AppConfig.marketForeignHotelHallV2Url)
                .withTag(requestDataKey)
                .withResultType(AbroadHotelSiteBean.class)
                .withParams(requestParamsEntity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    @Override
    public void onNetworkError(String flagId, int code, String message, BaseHaloBean response) {
        super.onNetworkError(flagId, code, message, response);
        switch (flagId) {
            case requestDataKey:
                dismissTransparentDialog();
                showContent();
                // The response for requestDataKey is processed here: an iRet of "1" sends the bean
                // to showData, and any other value shows its info text as a toast. The loading
                // state is cleared either way.
                if ("1".equals(response.iRet)) {
                    showData((AbroadHotelSiteBean) response);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), response.info);
                }
                break;
        }
    }

    /**
     * Adds nothing beyond the base class handling.
     */
    @Override
    public void onRequestError(String flagId, int code, String message, BaseHaloBean response) {
        super.onRequestError(flagId, code, message, response);
    }

    /**
     * 显示数据
     */
    @SuppressLint({"NotifyDataSetChanged", "SetTextI18n"})
    public final void showData(AbroadHotelSiteBean response) {

        // A missing response, data or left_list shows the page-level empty state and returns
        // before anything else changes, so topLayout keeps its previous visibility.
        if (response == null || response.data == null || response.data.left_list == null) {
            stateLayout.showEmptyState(R.drawable.detail_default_pic_search, R.string.no_data);
            return;
        }
        topLayout.setVisibility(View.VISIBLE);
        siteData = response.data;
        // The header details are filled only when the response includes a package; the category
        // list below is built either way.
        if (siteData.foreign_package != null) {
            if (!TextUtils.isEmpty(siteData.foreign_package.start_time)) {
                // For example, title "Gala" with start_time "18:00" shows "Gala | 18:00场"; an
                // empty start_time shows just "Gala".
                sessionTimeView.setText(response.data.foreign_package.title + " | " + siteData.foreign_package.start_time + "场");
            } else {
                sessionTimeView.setText(response.data.foreign_package.title);
            }
            price.setText(response.data.foreign_package.discount_amount);
            sessionDesc.setText(response.data.foreign_package.subtitle);
            // gift_info takes priority over is_force_dinner, and each gets its own color and
            // outline. When both are empty the tag is hidden.
            if (!TextUtils.isEmpty(response.data.foreign_package.gift_info)) {
                tag.setVisibility(View.VISIBLE);
                tag.setText(response.data.foreign_package.gift_info);
                tag.setTextColor(Color.parseColor("#FF4500"));
                tag.setBackgroundResource(R.drawable.bg_c2_ff4500_stroke_1);
            } else if (!TextUtils.isEmpty(response.data.foreign_package.is_force_dinner)) {
                tag.setVisibility(View.VISIBLE);
                tag.setText(response.data.foreign_package.is_force_dinner);
                tag.setTextColor(Color.parseColor("#FF4747"));
                tag.setBackgroundResource(R.drawable.bg_c2_fc9200_stroke_1);
            } else {
                tag.setVisibility(View.GONE);
            }


            // All three remarks empty hides the whole block. Otherwise each remark is shown or
            // hidden on its own, with its header resource on a first line.
            if (TextUtils.isEmpty(response.data.foreign_package.bridal_pickup_remark)
                    && TextUtils.isEmpty(response.data.foreign_package.hotel_photo_remark)
                    && TextUtils.isEmpty(response.data.foreign_package.package_remark)
            ) {
                descLayout.setVisibility(View.GONE);
            } else {
                descLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(response.data.foreign_package.bridal_pickup_remark)) {
                    bridalPickupText.setVisibility(View.VISIBLE);
                    String head = ResourceUtil.getStringValue(R.string.Requirements_for_the_wedding_ceremony) + "\n";
                    SpannableStringBuilder textData = new SpannableStringBuilder(head + response.data.foreign_package.bridal_pickup_remark);
                    // Bolds the header line, whatever the header resource's length.
                    textData.setSpan(new StyleSpan(Typeface.BOLD), 0, head.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    bridalPickupText.setText(textData);
                } else {
                    bridalPickupText.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(response.data.foreign_package.hotel_photo_remark)) {
                    hotelPhotoText.setVisibility(View.VISIBLE);
                    String head = ResourceUtil.getStringValue(R.string.Hotel_shooting_requirements) + "\n";
                    SpannableStringBuilder textData = new SpannableStringBuilder(head + response.data.foreign_package.hotel_photo_remark);
                    // Same pattern as the bridal pickup text, bolding the whole header line
                    // including its trailing newline.
                    textData.setSpan(new StyleSpan(Typeface.BOLD), 0, head.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    hotelPhotoText.setText(textData);
                } else {
                    hotelPhotoText.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(response.data.foreign_package.package_remark)) {
                    hallNotesText.setVisibility(View.VISIBLE);
                    String head = ResourceUtil.getStringValue(R.string.Venue_notes) + "\n";
                    SpannableStringBuilder textData = new SpannableStringBuilder(head + response.data.foreign_package.package_remark);
                    textData.setSpan(new StyleSpan(Typeface.BOLD), 0, head.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    hallNotesText.setText(textData);
                } else {
                    hallNotesText.setVisibility(View.GONE);
                }

            }
        }

        // For example, left_list [A with 2 venues, B with 0] selects A, fills goodsItems with A's
        // 2 venues and flags B as is_next, matching the neighbour flags selectType sets. Index 0
        // has no is_pre neighbour.
        for (int i = 0; i < response.data.left_list.size(); i++) {
            AbroadHotelSiteTypeItem item = response.data.left_list.get(i);
            if (i == 0) {
                item.is_selected = true;
                selectedType = item;
                goodsItems.clear();
                goodsItems.addAll(item.list);
            }
            if (i == 1) {
                item.is_next = true;
            }

            // Stamps every venue with its category title; the click and share handlers test this
            // cate_name.
            for (int j = 0; j < item.list.size(); j++) {
                item.list.get(j).cate_name = item.title;
            }
        }
        // Replaces the categories wholesale, then refreshes both adapters, since goodsItems may
        // also have changed above.
        typeItems.clear();
        typeItems.addAll(response.data.left_list);
        typeAdapter.notifyDataSetChanged();
        goodsAdapter.notifyDataSetChanged();
        // Shows the empty state in the right pane when the first category has no venues.
        if (CollectionUtils.isEmpty(goodsItems)) {
            goodsStateLayout.setVisibility(View.VISIBLE);
            goodsRecycler.setVisibility(View.GONE);
            goodsStateLayout.showEmptyState(R.drawable.detail_default_pic_search, R.string.no_data);
        } else {
            goodsStateLayout.setVisibility(View.GONE);
            goodsRecycler.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 选中某个分类
     */
    @SuppressLint("NotifyDataSetChanged")
    public final void selectType(AbroadHotelSiteTypeItem item) {
        // Clears the selection and neighbour flags on every category, then marks the tapped one
        // and its direct neighbours. For example, tapping index 1 of 3 sets index 0 is_pre and
        // index 2 is_next. At either end only one neighbour is marked.
        selectedType = item;
        // Items holds plain Objects, so the raw double cast is needed to iterate it as categories.
        for (AbroadHotelSiteTypeItem allItem : (List<AbroadHotelSiteTypeItem>) (List) typeItems) {
            allItem.is_selected = false;
            allItem.is_pre = false;
            allItem.is_next = false;
        }
        item.is_selected = true;

        if (typeItems.indexOf(item) - 1 >= 0) {
            ((AbroadHotelSiteTypeItem) typeItems.get(typeItems.indexOf(item) - 1)).is_pre = true;
        }
        if (typeItems.indexOf(item) + 1 < typeItems.size()) {
            ((AbroadHotelSiteTypeItem) typeItems.get(typeItems.indexOf(item) + 1)).is_next = true;
        }
        typeAdapter.notifyDataSetChanged();

        // An empty category hides the recycler without clearing goodsItems, so the previous venues
        // stay in the adapter while hidden.
        if (CollectionUtils.isEmpty(item.list)) {
            goodsStateLayout.setVisibility(View.VISIBLE);
            goodsRecycler.setVisibility(View.GONE);
            goodsStateLayout.showEmptyState(R.drawable.detail_default_pic_search, R.string.no_data);
        } else {
            goodsStateLayout.setVisibility(View.GONE);
            goodsRecycler.setVisibility(View.VISIBLE);
            goodsItems.clear();
            goodsItems.addAll(item.list);
            goodsAdapter.notifyDataSetChanged();
        }
    }
}
