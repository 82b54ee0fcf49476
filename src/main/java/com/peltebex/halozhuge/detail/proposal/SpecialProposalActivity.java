/*
 * Builds a special proposal screen in steps. It loads choice groups, then the user picks
 * categories, then an area, then a hotel; the cases for that hotel are shown, and finally chance
 * id and hotel id are sent to create the proposal. Every request sets this activity as its
 * callback, and every result comes back to onNetworkError, which switches on the request tag and
 * treats iRet "1" as success. The list is rebuilt from shared state: choiceTypes, areaChoiceType,
 * a hotel group made from the chosen area, and caseType with caseMoreItem, where caseType.list is
 * the very list object selectedCaseItems. WeddingPlaceList events from the add screens replace the
 * case or place lists.
 */
package com.peltebex.halozhuge.detail.proposal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.detail.AddCustomProposalCaseActivity;
import com.peltebex.halozhuge.detail.AddCustomProposalWeddingActivity;
import com.peltebex.halozhuge.detail.bean.ProposalCreateBean;
import com.peltebex.halozhuge.homepage.bean.ProposalChoiceBean;
import com.peltebex.halozhuge.homepage.bean.ProposalChoiceItem;
import com.peltebex.halozhuge.homepage.bean.ProposalChoiceType;
import com.peltebex.halozhuge.homepage.bean.ProposalWeddingPlaceBean;
import com.peltebex.halozhuge.homepage.bean.ProposalWeddingPlaceItem;
import com.peltebex.halozhuge.homepage.bean.ProposalWeddingPlaceItemTypeV2;
import com.peltebex.halozhuge.homepage.bean.ProposalWeddingPlaceType;
import com.peltebex.halozhuge.homepage.bean.SpecialProposalChoiceBean;
import com.peltebex.halozhuge.homepage.bean.SpecialProposalChoiceType;
import com.peltebex.halozhuge.homepage.binder.ProposalCaseMoreItem;
import com.peltebex.halozhuge.homepage.binder.ProposalPlaceMoreItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.util2.CollectionUtils;

import app.bean.WeddingPlaceList;
import app.bean.SpareBeanR2;

import app.toast.ToastUtil;
import app.config4.AppConfig;
import app.config4.ApiRequestHelper;
import app.binder.ProposalChoiceTypeAdapter;
import app.binder.ProposalChoiceTypeAdapter2;
import app.binder.ProposalPlaceTypeBinder;
import app.binder.ProposalPlaceMoreBinder;
import app.binder.ProposalCaseMoreBinder;

import http.HttpRequest;

import log.Logger;

import me.drakeet.multitype.MultiTypeAdapter;

import bus.EventBusHelper;

import ui.click.DebouncedClickListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 创建提案
 */
@Deprecated
public class SpecialProposalActivity extends HaloBaseRecyclerActivity {
    /**
     * Value of CHANCE_ID_EXTRA; sent as chance_id on create, and when non-empty it makes the first
     * choice group selectable in handleChoiceData.
     */
    public String chanceId;
    public static final String CHANCE_ID_EXTRA = "chance_id";
    // 月份（用于标题）
    public String month;
    public static final String MONTH_EXTRA = "month";
    // 婚礼日期
    public String weddingDate = "";
    public static final String WEDDING_DATE_EXTRA = "wedding_date";
    // 目的地codes（用于默认选中）
    public ArrayList<String> destinationCodes;
    public static final String DESTINATION_EXTRA = "destination";
    // 场地类型 codes（用于默认选中）
    public ArrayList<String> hallTypes;
    public static final String HALL_EXTRA = "hall";


    /**
     * Request tags; onNetworkError tells results apart only by these, so each value must stay
     * distinct.
     */
    public static final String REQUEST_DATA_CREATE_SINGLE = "request_data_create_single";
    public static final String REQUEST_CASE_DATA_SINGLE = "request_case_data_single";
    public static final String REQUEST_HOTEL_DATA = "request_hotel_data";
    public static final String REQUEST_DATA_SINGLE = "request_data_single";
    public static final String REQUEST_CREATE_STATUS = "request_create_status";
    public ImageView backIcon;
    public View statusBarView;
    public TextView titleView;

    public FrameLayout exportContainer;
    public TextView exportButton;

    public String extraText;

    // 提案id
    public String proposalId;
    /**
     * Number of delayed status checks run since the last successful create response, which resets
     * it to 0; compared with pollLimit inside the polling runnable.
     */
    public int pollCount = 0;
    /**
     * With a 3000 ms delay per check, the 100th delayed run stops polling instead of sending a
     * request, so waiting ends after about 300 seconds.
     */
    public final int pollLimit = 100;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so its
     * delayed runnables run there; onDestroy clears them.
     */
    private final Handler pollHandler = new Handler();

    /**
     * Kept so every list rebuild can append the choice groups again at the top.
     */
    public List<ProposalChoiceType> choiceTypes;
    /**
     * Replaced by each case response or by a case event; selectedCaseItems is refilled from the
     * entries here that have is_selected set.
     */
    public List<ProposalWeddingPlaceItem> caseItems;
    /**
     * Flattened from the placesV2 groups of the latest place event; starts empty, so a place click
     * before any event loops over nothing.
     */
    public List<ProposalWeddingPlaceItem> placeItems = new ArrayList<>();
    /**
     * Grouped places from the latest place event, handed back to AddCustomProposalWeddingActivity
     * when more places are added.
     */
    public List<ProposalWeddingPlaceItemTypeV2> placeTypeItems;
    // 场地和婚礼方案的数据
    public ProposalWeddingPlaceType placeType;
    /**
     * Null means the case section is not in the adapter; every list rebuild sets it to null so the
     * next buildCaseType appends a fresh section instead of updating a detached one.
     */
    public ProposalWeddingPlaceType caseType;
    // 更多场地的数据
    public ProposalPlaceMoreItem placeMoreItem;
    // 更多婚礼方案的数据
    public ProposalCaseMoreItem caseMoreItem;
    /**
     * Places with is_selected set, recollected from placeItems on each place click and place
     * event.
     */
    public List<ProposalWeddingPlaceItem> selectedPlaceItems = new ArrayList<>();
    /**
     * Once buildCaseType has run, this is the same object as caseType.list, so clearing and
     * refilling it changes the shown case section directly.
     */
    public List<ProposalWeddingPlaceItem> selectedCaseItems = new ArrayList<>();
    /**
     * Reused across rebuilds; each non-empty hotel response sets its type, value, title and list.
     */
    public SpecialProposalChoiceType areaChoiceType = new SpecialProposalChoiceType();
    // 选中了哪些分类
    public String cateIds;
    // 选中了哪个地区
    public String areaIds;
    // 选中了哪个酒店
    public String hotelId;
    public String spareTextValue = "";


    /**
     * Puts every argument into intent extras, which onAdapterReady reads back into the fields.
     */
    public static void launch(Context context, String chanceId, String month, ArrayList<String> destination, ArrayList<String> hall, String weddingDate) {
        Intent intent = new Intent(context, SpecialProposalActivity.class);
        intent.putExtra(CHANCE_ID_EXTRA, chanceId);
        intent.putExtra(MONTH_EXTRA, month);
        intent.putExtra(WEDDING_DATE_EXTRA, weddingDate);
        intent.putStringArrayListExtra(DESTINATION_EXTRA, destination);
        intent.putStringArrayListExtra(HALL_EXTRA, hall);
        context.startActivity(intent);
        // The slide animation is applied only for an Activity context, because
        // overridePendingTransition is an Activity method.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }

    /**
     * 更新导出按钮状态
     */
    private void updateExportButton() {
        // 检查是否满足导出条件
        boolean canExport = !TextUtils.isEmpty(hotelId) &&
                !TextUtils.isEmpty(cateIds) ;

        // Enabled only when a hotel id and at least one category id are present; case and place
        // selections do not affect the result.
        if (canExport) {
            exportButton.setBackgroundResource(R.drawable.btn_37b1fc_1b7bf8_bg_c6);
            exportButton.setEnabled(true);
        } else {
            exportButton.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c6);
            exportButton.setEnabled(false);
        }

    }

    /**
     * 收集分类选择的ID
     */
    private void collectCateIds() {
        // All selections are cleared first, so any category change drops the chosen hotel and
        // disables export until a hotel is picked again.
        cateIds = "";
        areaIds = "";
        hotelId = "";
        updateExportButton();

        // Only the group whose value is cate_id contributes; if no group has that value, no hotel
        // request is sent.
        for (ProposalChoiceType choiceType : choiceTypes) {
            switch (choiceType.value) {
                case "cate_id":
                    List<String> ids = new ArrayList<>();
                    int selectSize = choiceType.list.size();
                    for (int i = 0; i < selectSize; i++) {
                        ProposalChoiceItem item = choiceType.list.get(i);
                        if (item.is_selected) {
                            ids.add(item.value);
                        }
                    }
                    // Joins the selected values with commas and no trailing comma: selected values
                    // 3 and 7 give "3,7"; with none selected cateIds stays empty and is still
                    // sent.
                    int size = ids.size();
                    for (int i = 0; i < size; i++) {
                        if (i != size - 1) {
                            cateIds = cateIds + ids.get(i) + ",";
                        } else {
                            cateIds = cateIds + ids.get(i);
                        }
                    }
                    // 刷新
                    requestHotelData();
                    break;
            }
        }
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void loadData() {
        super.loadData();
        // Only the choice groups load at start; areas, hotels and cases follow the user's picks.
        requestChoiceData();
    }

    @Override
    public void bindViews() {
        super.bindViews();
        // Lets onChangeEvent receive WeddingPlaceList events posted by the add screens.
        setEventBusEnabled(true);
        backIcon = findViewById(R.id.iv_back);
        statusBarView = findViewById(R.id.view_status_bar);
        // Pull-to-refresh and load-more are both off, which is why onRefresh and onLoadMore stay
        // empty.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        titleView = findViewById(R.id.tv_title);
        exportContainer = findViewById(R.id.fl_export);
        exportButton = findViewById(R.id.tv_export);

        // Shows the month value held in the field as the title.
        titleView.setText(month);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public boolean shouldAddStatusBarPlaceholder() {
        return false;
    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        // destinationCodes and hallTypes read here are what handleChoiceData uses to preselect
        // items and unlock groups.
        if (getIntent() != null) {
            chanceId = getIntent().getStringExtra(CHANCE_ID_EXTRA);
            month = getIntent().getStringExtra(MONTH_EXTRA);
            weddingDate = getIntent().getStringExtra(WEDDING_DATE_EXTRA);
            destinationCodes = getIntent().getStringArrayListExtra(DESTINATION_EXTRA);
            hallTypes = getIntent().getStringArrayListExtra(HALL_EXTRA);
            if (!CollectionUtils.isEmpty(hallTypes)) {
                Logger.log("halls", hallTypes.size());
            }
        }
        // A change in any ordinary choice group recollects category ids, which clears the hotel
        // and reloads areas.
        adapter.register(ProposalChoiceType.class, new ProposalChoiceTypeAdapter()
                .setChoiceListener(new ProposalChoiceTypeAdapter.ChoiceListener() {
                    @Override
                    public void onChoiceSelected(ProposalChoiceItem choiceItem) {
                        // 用户做出了选择
                        collectCateIds();
                    }
                }));
        adapter.register(SpecialProposalChoiceType.class, new ProposalChoiceTypeAdapter2()
                .setListener(new ProposalChoiceTypeAdapter2.ProposalChoiceListener() {
                    @Override
                    public void onItemSelected(ProposalChoiceItem item) {
                        // Area chosen: the list is rebuilt from scratch as choice groups, area
                        // group, then a new hotel group, so an earlier case section disappears.
                        resetItems();
                        // Null so the next case response appends a new case section rather than
                        // updating one no longer in the adapter.
                        caseType = null;
                        appendItems(choiceTypes);
                        appendItem(areaChoiceType);
                        // The single-select hotel group reuses the chosen area's own sub-item
                        // list, so the isCanChoice flags set below stay on those items.
                        SpecialProposalChoiceType areaIdType = new SpecialProposalChoiceType();
                        areaIdType.isCanChoice = true;
                        areaIdType.type = "radio";
                        areaIdType.value = "hotel_id";
                        areaIdType.title = "选择酒店";
                        int size = item.list.size();
                        for (int i = 0; i < size; i++) {
                            item.list.get(i).isCanChoice = true;
                        }
                        areaIdType.list = item.list;
                        appendItem(areaIdType);
                        notifyAdapter();
                    }

                    @Override
                    public void onHotelSelected(ProposalChoiceItem item) {
                        // hotelId is one of the two values export needs; the cases for it are
                        // requested next.
                        hotelId = item.value;
                        // 选中酒店后，请求婚礼方案
                        requestCaseData();
                    }
                }));
        adapter.register(ProposalWeddingPlaceType.class, new ProposalPlaceTypeBinder()
                .setOnItemClickListener(new ProposalPlaceTypeBinder.PlaceItemClickListener() {
                    @Override
                    public void onItemClick(int position, ProposalWeddingPlaceItem item) {
                        // Items marked is_case "1" come from the case response, and all others are
                        // treated as places; a click here deselects the item by id and recollects
                        // the selection.
                        if ("1".equals(item.is_case)) {
                            // 执行是否选中的判断
                            selectedCaseItems.clear();
                            int size = caseItems.size();
                            for (int i = 0; i < size; i++) {
                                ProposalWeddingPlaceItem caseItem = caseItems.get(i);
                                // Matching is by id, so every entry sharing the clicked id is
                                // deselected.
                                if (TextUtils.equals(caseItem.id, item.id)) {
                                    caseItem.is_selected = false;
                                }
                                if (caseItem.is_selected) {
                                    selectedCaseItems.add(caseItem);
                                }
                            }
                            // Only switches the hint to empty; on this path the selection can only
                            // shrink, so it is never set back to "0" here.
                            if (CollectionUtils.isEmpty(selectedCaseItems)) {
                                caseMoreItem.isShowEmpty = "1";
                            }
                            notifyAdapter();
                            updateExportButton();
                        } else {
                            // Place branch: same deselect-by-id and recollect, using placeItems
                            // and placeMoreItem.
                            selectedPlaceItems.clear();
                            int size = placeItems.size();
                            for (int i = 0; i < size; i++) {
                                ProposalWeddingPlaceItem placeItem = placeItems.get(i);
                                if (TextUtils.equals(placeItem.id, item.id)) {
                                    placeItem.is_selected = false;
                                }
                                if (placeItem.is_selected) {
                                    selectedPlaceItems.add(placeItem);
                                }
                            }
                            if (CollectionUtils.isEmpty(selectedPlaceItems)) {
                                placeMoreItem.isShowEmpty = "1";
                            }
                            // Place changes re-request cases for the current hotelId, and that
                            // response rebuilds the case section through buildCaseType.
                            requestCaseData();
                        }
                    }
                }));
        adapter.register(ProposalPlaceMoreItem.class, new ProposalPlaceMoreBinder()
                .setClickListener(new ProposalPlaceMoreBinder.OnAddMoreClickListener() {
                    @Override
                    public void onAddMoreClick() {
                        // Opens the place add screen with flag "0", the current selection and
                        // groups; its result comes back through onChangeEvent.
                        AddCustomProposalWeddingActivity.launch(getActivity(), "0", selectedPlaceItems, placeTypeItems);
                    }
                }));
        adapter.register(ProposalCaseMoreItem.class, new ProposalCaseMoreBinder()
                .setListener(new ProposalCaseMoreBinder.OnMoreClickListener() {
                    @Override
                    public void onMoreClick() {
                        // Flag "1" is the same value onChangeEvent checks in the event title to
                        // treat the event as a case list.
                        AddCustomProposalCaseActivity.start(getActivity(), "1", caseItems);
                    }
                }));

    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        backIcon.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                finish();
            }
        });
        // Reachable only while updateExportButton has enabled the button, that is with hotelId and
        // cateIds both set.
        exportButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                createProposal();
            }
        });
    }

    private void createProposal() {
        // The loading overlay stays up until the create result is handled.
        showLoading("提案合成中，请稍后～");
        // Only chance_id and hotel_id are sent; category, case and place selections are not part
        // of this request.
        HLRequestParamsEntity params = new HLRequestParamsEntity()
                .add("chance_id", chanceId)
                .add("hotel_id", hotelId)
                .build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setMethod(2002)
                .setUrl(AppConfig.PROPOSAL_SPECIAL_CREATE)
                .setTag(REQUEST_DATA_CREATE_SINGLE)
                .setBeanClass(ProposalCreateBean.class)
                .setParams(params);

        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder);
    }

    /**
     * The status path is proposalId followed by "status", so proposalId must already hold the id
     * stored from a create response.
     */
    private void pollCreateStatus() {
        // status
        HLRequestParamsEntity params = new HLRequestParamsEntity()
                .addUrlPart(proposalId)
                .addUrlPart("status")
                .build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setMethod(2001)
                .setUrl(AppConfig.PROPOSAL_CREATE_STATUS)
                .setTag(REQUEST_CREATE_STATUS)
                .setBeanClass(ProposalCreateBean.class)
                .setParams(params);

        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder);
    }


    /**
     * 选项数据
     */
    private void requestChoiceData() {
        // Sent with no parameters; preselection from the launch extras happens afterwards in
        // handleChoiceData.
        HLRequestParamsEntity params = new HLRequestParamsEntity()
                .build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setMethod(2001)
                .setUrl(AppConfig.PROPOSAL_CHOICE)
                .setTag(REQUEST_DATA_SINGLE)
                .setBeanClass(ProposalChoiceBean.class)
                .setParams(params);

        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder);
    }


    /**
     * 请求婚礼方案数据
     */
    public final void requestCaseData() {
        // This dialog is dismissed first in the case result branch, whether iRet is "1" or not.
        showTransparentDialog();
        // The hotel id is sent under the key hotel_proposal_id; an empty hotelId is sent as it is.
        HLRequestParamsEntity params = new HLRequestParamsEntity()
                .add("hotel_proposal_id", hotelId)
                .build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setMethod(2001)
                .setUrl(AppConfig.PROPOSAL_CASE)
                .setTag(REQUEST_CASE_DATA_SINGLE)
                .setBeanClass(ProposalWeddingPlaceBean.class)
                .setParams(params);

        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder);
    }

    /**
     * 获取酒店/地区数据
     */
    private void requestHotelData() {
        // cateIds is the comma-joined string from collectCateIds and may be empty.
        HLRequestParamsEntity params = new HLRequestParamsEntity()
                .add("cate_id", cateIds)
                .build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setMethod(2001)
                .setUrl(AppConfig.PROPOSAL_SPECIAL_HOTEL)
                .setTag(REQUEST_HOTEL_DATA)
                .setBeanClass(SpecialProposalChoiceBean.class)
                .setParams(params);

        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder);
    }

    @Override
    public void onNetworkError(String requestCode, int errorType, String errorMsg, BaseHaloBean baseHaloBean) {
        // Each branch checks iRet "1" before casting baseHaloBean to the bean class set with that
        // tag's request; a failure shows the server's info text in a toast.
        super.onNetworkError(requestCode, errorType, errorMsg, baseHaloBean);
        switch (requestCode) {
            case REQUEST_DATA_CREATE_SINGLE:
                if ("1".equals(baseHaloBean.iRet)) {
                    ProposalCreateBean data = (ProposalCreateBean) baseHaloBean;
                    // On success the id is kept and pollCount reset, a SpareBeanR2 event is
                    // posted, the preview opens with the new id and this screen finishes.
                    if (data.data != null) {
                        proposalId = data.data.id;
                        pollCount = 0;
                        hideLoading();
                        EventBusHelper.getDefault().post(new SpareBeanR2());
                        ProposalPreviewActivity.start(getContext(), data.data.id);
                        finish();
                    } else {
                        hideLoading();
                        ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                    }
                } else {
                    hideLoading();
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                }
                break;
            case REQUEST_CASE_DATA_SINGLE:
                // Dismissed before the iRet check so the dialog from requestCaseData never stays
                // up.
                dismissTransparentDialog();
                if ("1".equals(baseHaloBean.iRet)) {
                    ProposalWeddingPlaceBean data = (ProposalWeddingPlaceBean) baseHaloBean;
                    if (data.data != null && !CollectionUtils.isEmpty(data.data.list)) {
                        caseItems = data.data.list;
                        int size = caseItems.size();
                        for (int i = 0; i < size; i++) {
                            ProposalWeddingPlaceItem item = caseItems.get(i);
                            // Marks each item as a case so the shared place binder's click handler
                            // routes it to the case branch.
                            item.is_case = "1";
                            // 默认选中推荐的
                            if ("1".equals(item.is_recommend)) {
                                // Recommended cases start selected, so they appear in the case
                                // section straight away.
                                item.is_selected = true;
                            }
                        }
                    } else {
                        // An empty or missing list still builds the section, which then shows its
                        // empty hint.
                        caseItems = new ArrayList<>();
                    }
                    buildCaseType();
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                }
                break;
            case REQUEST_HOTEL_DATA:
                if ("1".equals(baseHaloBean.iRet)) {
                    SpecialProposalChoiceBean bean = (SpecialProposalChoiceBean) baseHaloBean;
                    // A successful but empty area list leaves the current list untouched.
                    if (bean.data != null && !CollectionUtils.isEmpty(bean.data.list)) {
                        areaChoiceType.isCanChoice = true;
                        int size = bean.data.list.size();
                        for (int i = 0; i < size; i++) {
                            // Every area is deselected and made choosable, so no earlier choice
                            // shows after categories change.
                            bean.data.list.get(i).is_selected = false;
                            bean.data.list.get(i).isCanChoice = true;
                        }
                        areaChoiceType.type = "radio";
                        areaChoiceType.value = "area_id";
                        areaChoiceType.title = "选择地区";
                        areaChoiceType.list = bean.data.list;
                        // The rebuild removes any hotel group and case section; caseType is nulled
                        // so a later case response appends anew.
                        resetItems();
                        caseType = null;
                        appendItems(choiceTypes);
                        appendItem(areaChoiceType);
                        startRefresh();
                        notifyAdapter();
                    }
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                }
                break;
            case REQUEST_DATA_SINGLE:
                // The content state is shown whether or not iRet is "1".
                showContent();
                if ("1".equals(baseHaloBean.iRet)) {
                    ProposalChoiceBean data = (ProposalChoiceBean) baseHaloBean;
                    handleChoiceData(data);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                }
                break;
            case REQUEST_CREATE_STATUS:
                if ("1".equals(baseHaloBean.iRet)) {
                    ProposalCreateBean data = (ProposalCreateBean) baseHaloBean;
                    if (data.data != null) {
                        // Status "1" means done, "0" means still running and schedules another
                        // check, and any other value counts as failure.
                        if ("1".equals(data.data.status)) {
                            // 完成合成
                            hideLoading();
                            EventBusHelper.getDefault().post(new SpareBeanR2());
                            ProposalPreviewActivity.start(getContext(), data.data.id);
                            finish();
                        } else if ("0".equals(data.data.status)) {
                            // 未完成合成，3s后继续请求
                            if (!getActivity().isFinishing()) {
                                // No new check is scheduled once the activity is finishing; each
                                // check runs 3000 ms after the pending response.
                                pollHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The count rises before the limit test: runs 1 to
                                                // 99 send a request, and run 100 hides loading and
                                                // shows the timeout toast instead.
                                                pollCount++;
                                                if (pollCount >= pollLimit) {
                                                    // 如果轮询超过100次，可以停止轮询
                                                    hideLoading();
                                                    ToastUtil.showToastWithoutContext("合成超时，请稍后再试～");
                                                    return;
                                                }
                                                pollCreateStatus();
                                            }
                                        });
                                    }
                                }, 3000);
                            }
                        } else {
                            // 其他状态，合成失败
                            ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), "合成失败，请稍后再试～");
                            hideLoading();
                        }
                    } else {
                        ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                        hideLoading();
                    }
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                    hideLoading();
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Drops any pending status check so it cannot run after the activity is gone.
        pollHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void setLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_new_proposal);
    }

    /**
     * 解析并显示选项（根据destination和hall的code来判断是否可选）
     */
    private void handleChoiceData(ProposalChoiceBean data) {
        // A missing or empty response shows the empty state and leaves the current items in place.
        if (data == null || data.data == null || CollectionUtils.isEmpty(data.data.list)) {
            stateLayout.showEmpty(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
            // 提示用户没有数据
            startRefresh();
            return;
        }

        resetItems();

        choiceTypes = data.data.list;
        // 处理每个选择类型
        int typeSize = choiceTypes.size();
        // For each group, index 0 is selectable when chanceId is set; any other group is
        // selectable only if destinationCodes or hallTypes has an entry. Example: no chanceId, one
        // destination code and no hall codes makes every group selectable.
        for (int i = 0; i < typeSize; i++) {
            ProposalChoiceType choiceType = choiceTypes.get(i);
            // 有机会ID时第一项可选
            if (i == 0 && !TextUtils.isEmpty(chanceId)) {
                choiceType.isCanChoice = true;
            } else if (CollectionUtils.isEmpty(destinationCodes) && CollectionUtils.isEmpty(hallTypes)) {
                // 只有目的地或场地类型有一个有值时，其他的选项才是可选的
                choiceType.isCanChoice = false;
            } else {
                choiceType.isCanChoice = true;
            }

            // 处理该类型下的所有选项
            for (ProposalChoiceItem item : choiceType.list) {
                // 设置父类型
                item.type = choiceType.type;
                // Items inherit the group's type and selectability; a matching code below can
                // still enable an item and its group.
                item.isCanChoice = choiceType.isCanChoice;
                // 检查是否需要选中：根据destination code和hall code判断
                if (!CollectionUtils.isEmpty(destinationCodes) && "destination_code".equals(choiceType.value)) {
                    // 当前是目的地type，检查item是否在destinationCodes中
                    for (String destCode : destinationCodes) {
                        // A matching destination code selects the item and forces it and its group
                        // selectable, even when the group was locked above.
                        if (destCode.equals(item.value)) {
                            choiceType.is_selected = true;
                            choiceType.isCanChoice = true;
                            item.is_selected = true;
                            item.isCanChoice = true;
                        }
                    }
                }
                if (!CollectionUtils.isEmpty(hallTypes) && "hall_type".equals(choiceType.value)) {
                    // 当前是场地类型type，检查item是否在hallTypes中
                    for (String hallCode : hallTypes) {
                        // Hall codes work the same way for the group whose value is hall_type.
                        if (hallCode.equals(item.value)) {
                            choiceType.is_selected = true;
                            choiceType.isCanChoice = true;
                            item.is_selected = true;
                            item.isCanChoice = true;
                        }
                    }
                }
            }
        }
        // All groups go into the adapter in server order, after the resetItems above cleared it.
        appendItems(choiceTypes);
        startRefresh();

        // 通知适配器更新
        notifyAdapter();

    }

    /**
     * 构建婚礼方案数据（把选中的婚礼全部都显示在这）
     */
    private void buildCaseType() {
        // caseMoreItem is created once. caseType is created and appended, with caseMoreItem, on the
        // first call after the list was rebuilt. Later calls change caseType.list in place and rely
        // on notifyAdapter to redraw.
        if (caseMoreItem == null) {
            caseMoreItem = new ProposalCaseMoreItem();
        }
        boolean isFirst = false; // 是否第一次
        if (caseType == null) {
            caseType = new ProposalWeddingPlaceType();
            caseType.title = "选择婚礼方案(多选)";
            caseType.is_case = "1";
            isFirst = true;
        }
        // Selected items are recollected from caseItems; caseType.list is then set to this same
        // list object.
        selectedCaseItems.clear();
        int size = caseItems.size();
        for (int i = 0; i < size; i++) {
            ProposalWeddingPlaceItem item = caseItems.get(i);
            if (item.is_selected) {
                selectedCaseItems.add(item);
            }
        }
        if (!CollectionUtils.isEmpty(selectedCaseItems)) {
            // Only the last selected item gets is_last "1".
            selectedCaseItems.get(selectedCaseItems.size() - 1).is_last = "1";
        }
        // Shares the list object rather than copying it, so later updates to selectedCaseItems
        // show in this section after notifyAdapter.
        caseType.list = selectedCaseItems;

        if (CollectionUtils.isEmpty(selectedCaseItems)) {
            caseMoreItem.isShowEmpty = "1";
        } else {
            caseMoreItem.isShowEmpty = "0";
        }
        if (isFirst) {
            appendItem(caseType);
            appendItem(caseMoreItem);
        }
        notifyAdapter();
        // The export area appears once a case response has been handled.
        exportContainer.setVisibility(View.VISIBLE);
        updateExportButton();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(WeddingPlaceList event) {
        // Events missing a title or places are ignored.
        if (event != null && event.title != null && event.places != null) {
            // Title "1" means a case list, replacing caseItems; any other title is handled as
            // places.
            if ("1".equals(event.title)) {
                caseItems = event.places;
                updateCaseEmptyState();
            } else {
                // Place events use placesV2; each group's list is flattened into placeItems in
                // group order.
                placeTypeItems = event.placesV2;
                placeItems.clear();
                int size = placeTypeItems.size();
                for (int i = 0; i < size; i++) {
                    ProposalWeddingPlaceItemTypeV2 weddingPlaceItemTypeV2 = placeTypeItems.get(i);
                    placeItems.addAll(weddingPlaceItemTypeV2.list);
                }
                updatePlaceEmptyState();
            }
            // Re-evaluated here even though events do not change hotelId or cateIds.
            updateExportButton();
            notifyAdapter();
        }
    }

    /**
     * Creates placeMoreItem on first use, then recollects selected places and sets its hint to "1"
     * when none are selected, else "0".
     */
    private void updatePlaceEmptyState() {
        if (placeMoreItem == null) {
            placeMoreItem = new ProposalPlaceMoreItem();
        }
        selectedPlaceItems.clear();
        int size = placeItems.size();
        for (int i = 0; i < size; i++) {
            ProposalWeddingPlaceItem item = placeItems.get(i);
            if (item.is_selected) {
                selectedPlaceItems.add(item);
            }
        }
        if (CollectionUtils.isEmpty(selectedPlaceItems)) {
            placeMoreItem.isShowEmpty = "1";
        } else {
            placeMoreItem.isShowEmpty = "0";
        }
    }

    /**
     * Same as updatePlaceEmptyState for cases, except that caseMoreItem is not created here and
     * must already exist from buildCaseType.
     */
    private void updateCaseEmptyState() {
        selectedCaseItems.clear();
        int size = caseItems.size();
        for (int i = 0; i < size; i++) {
            ProposalWeddingPlaceItem item = caseItems.get(i);
            if (item.is_selected) {
                selectedCaseItems.add(item);
            }
        }
        if (CollectionUtils.isEmpty(selectedCaseItems)) {
            caseMoreItem.isShowEmpty = "1";
        } else {
            caseMoreItem.isShowEmpty = "0";
        }
    }
}
