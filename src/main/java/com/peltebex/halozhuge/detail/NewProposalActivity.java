/*
 * Builds a wedding proposal in stages on one recycler screen. It fetches the filter groups, and
 * once every group has a selection it turns them into filter strings and fetches venues. It then
 * fetches cases for the selected venues, posts the chosen venues and cases, and polls the created
 * proposal until it is ready. Each network reply comes back through onRequestSuccess, which
 * dispatches on the request tag and hands the bean to a bind method that rebuilds the adapter's
 * item list. The selection lists are the same objects the section headers display, and
 * WeddingPlaceList events rebuild them; a Handler spaces the status polls and is emptied in
 * onDestroy.
 */
package com.peltebex.halozhuge.detail;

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
import com.peltebex.halozhuge.detail.bean.ProposalCreateBean;
import com.peltebex.halozhuge.detail.bean.ProposalPreviewItem;
import com.peltebex.halozhuge.homepage.bean.ProposalChoiceBean;
import com.peltebex.halozhuge.homepage.bean.ProposalChoiceItem;
import com.peltebex.halozhuge.homepage.bean.ProposalChoiceType;
import com.peltebex.halozhuge.homepage.bean.ProposalCreateUploadItem;
import com.peltebex.halozhuge.homepage.bean.ProposalImageItem;
import com.peltebex.halozhuge.homepage.bean.ProposalWeddingPlaceBean;
import com.peltebex.halozhuge.homepage.bean.ProposalWeddingPlaceBeanV2;
import com.peltebex.halozhuge.homepage.bean.ProposalWeddingPlaceItem;
import com.peltebex.halozhuge.homepage.bean.ProposalWeddingPlaceItemTypeV2;
import com.peltebex.halozhuge.homepage.bean.ProposalWeddingPlaceType;
import com.peltebex.halozhuge.homepage.binder.ProposalCaseMoreItem;
import com.peltebex.halozhuge.homepage.binder.ProposalPlaceMoreItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.huawei.agconnect.apms.instrument.Instrumented;

import log.Logger;

import bus.EventBusHelper;

import http.ApiUrls;
import http.HttpClient;

import library.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import listener.OnViewClickListener;

import app.bean.WeddingPlaceList;
import event.ProposalCreatedEvent;

import app.util2.CollectionUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.toast.ToastUtil;

import http.HttpRequest;

import me.drakeet.multitype.MultiTypeAdapter;

import app.binder.ProposalCaseMoreBinder;
import app.binder.ProposalChoiceTypeAdapter;
import app.binder.ProposalPlaceMoreBinder;
import app.binder.ProposalPlaceTypeBinder;

/**
 * 提案生成页面
 */
@Instrumented
public class NewProposalActivity extends HaloBaseRecyclerActivity {
    // 请求常量
    public static final String KEY_REQUEST_DATA = "request_data"; // 选项数据请求
    /**
     * These tags are set on each request builder and come back as the tag argument of
     * onRequestSuccess. There the switch picks the handler, so they must stay compile-time
     * constants to remain valid case labels.
     */
    public static final String KEY_REQUEST_CREATE_STATUS = "request_create_status"; // 创建状态轮询
    public static final String KEY_REQUEST_DATA_CREATE = "request_data_create"; // 创建提案
    public static final String KEY_REQUEST_PLACE_DATA = "request_place_data"; // 婚礼场地数据
    public static final String KEY_REQUEST_CASE_DATA = "request_case_data"; // 婚礼方案数据
    /**
     * Intent extra keys. launch writes them and onAdapterReady reads them back, so both sides
     * must use these same constants.
     */
    public static final String KEY_HALL = "hall";
    /**
     * The destination and hall extras carry string lists. bindChoiceData compares their entries
     * with choice item values to preselect matching items.
     */
    public static final String KEY_DESTINATION = "destination";
    public static final String KEY_WEDDING_DATE = "wedding_date";
    public static final String KEY_MONTH = "month";
    /**
     * A non-empty chance id makes the first choice group selectable from the start.
     */
    public static final String KEY_CHANCE_ID = "chance_id";
    // UI 组件
    public ImageView backIcon;
    public View statusBarView;
    public TextView titleView;
    /**
     * clearSelection hides this bar and refreshCaseSection shows it, so the submit bar appears
     * only once a case reply has been bound.
     */
    public FrameLayout exportLayout;
    /**
     * updateSubmitButton enables this only while both selectedPlaces and selectedCases are
     * non-empty.
     */
    public TextView exportView;
    /**
     * bindChoiceData sets this from the choice reply. The choice listener, applyChoiceFilters,
     * resetChoices and bindPlaceData all read it, so they assume the choice data has arrived.
     * Index 0 is the group that gates all the others.
     */
    public List<ProposalChoiceType> choiceTypes;
    public String chanceId;
    public String month;
    /**
     * Read from the launch extras. Each use goes through CollectionUtils.isEmpty before the lists
     * are iterated.
     */
    public ArrayList<String> destinations;
    public ArrayList<String> halls;
    public ProposalCaseMoreItem caseMoreItem; // 方案列表中的"选择更多方案"按钮项
    public ProposalPlaceMoreItem placeMoreItem; // 场地列表中的"选择更多场地"按钮项
    /**
     * Grouped venue list from the venue reply or a place event. It is flattened into allPlaces and
     * handed to the venue add-more screen.
     */
    public List<ProposalWeddingPlaceItemTypeV2> placeTypes; // 场地列表

    /**
     * This same list object is assigned to placeTypeHeader.list, so it is cleared and refilled in
     * place rather than replaced. Replacing it would leave the header showing a stale list.
     */
    public List<ProposalWeddingPlaceItem> selectedPlaces = new ArrayList<>(); // 已选场地列表
    /**
     * Shared the same way with caseTypeHeader.list, so it is always rebuilt in place.
     */
    public List<ProposalWeddingPlaceItem> selectedCases = new ArrayList<>(); // 已选方案列表
    /**
     * Replaced on every case reply and by case events. The is_selected flags on these items are
     * what selectedCases is rebuilt from.
     */
    public List<ProposalWeddingPlaceItem> caseItems; // 所有可用方案
    /**
     * Holds the items of every venue group in group order. bindPlaceData creates it, and
     * onChangeEvent refills it from new groups.
     */
    public List<ProposalWeddingPlaceItem> allPlaces; // 所有可用场地（扁平列表）
    public ProposalWeddingPlaceType placeTypeHeader; // 场地区域标题
    /**
     * Null acts as a flag. bindPlaceData nulls it so the next refreshCaseSection creates and
     * appends the case header and button once; later case replies only update them.
     */
    public ProposalWeddingPlaceType caseTypeHeader; // 方案区域标题
    /**
     * Replaced by the launch extra in onAdapterReady, and is null there when the extra is
     * absent.
     */
    public String weddingDate = "";
    /**
     * Value of the first selected item in the is_multiple_and_hour group. It is sent with the
     * venue query and again with the create request.
     */
    public String multipleAndHour = "";
    /**
     * JSON array of the selected case ids, built in submitProposal.
     */
    public String servicesId;
    /**
     * Comma-joined filter values from applyChoiceFilters. destinationCode is also sent with every
     * case query.
     */
    public String destinationCode;
    public String hallTypes;
    public String quarter;
    /**
     * Comma-joined ids of the selected venues, rebuilt by each loadCases call.
     */
    public String hotelProposalIds;

    /**
     * Id from the create reply. Each status poll is built from it.
     */
    public String proposalId;
    /**
     * Counts delayed poll rounds. It is reset to zero for each new creation.
     */
    public int pollCount = 0;
    /**
     * With the 3000 ms delay between rounds, 100 rounds give about 300 seconds of waiting before
     * the timeout message.
     */
    public final int maxPollCount = 100;
    /**
     * The no-argument constructor binds this Handler to the looper of the thread that constructs
     * the activity. onDestroy removes its pending polls.
     */
    private final Handler pollHandler = new Handler();

    /**
     * Clears the user's picks and hides the submit bar but leaves the adapter items alone, so
     * callers reset and append items themselves. allPlaces is emptied in place rather than nulled,
     * because the place click handler and onChangeEvent iterate over it.
     */
    public final void clearSelection() {
        //隐藏导出布局
        exportLayout.setVisibility(View.GONE);
        selectedCases.clear();
        selectedPlaces.clear();
        if (null != allPlaces) {
            allPlaces.clear();
        }
    }

    /**
     * 重置所有筛选项
     */
    public final void resetChoices() {
        clearSelection();
        chanceId = "";
        titleView.setText("");
        // Every group and item ends up locked and unselected, the first group included, because
        // chanceId was just cleared. item.type is copied again from its group, as in
        // bindChoiceData.
        int totalTypes = choiceTypes.size();
        for (int i = 0; i < totalTypes; i++) {
            ProposalChoiceType choiceType = choiceTypes.get(i);
            choiceType.isCanChoice = false;
            choiceType.is_selected = false;
            for (ProposalChoiceItem item : choiceType.list) {
                item.type = choiceType.type;
                item.isCanChoice = false;
                item.is_selected = false;
            }
        }
        // The list is rebuilt with only the choice groups, dropping any venue and case sections.
        resetItems();
        appendItems(choiceTypes);
        notifyAdapter();
    }

    /**
     * Packs the arguments under the KEY_ extras that onAdapterReady reads. eventDate is stored as
     * KEY_WEDDING_DATE and later goes into the venue query.
     */
    public static void launch(Context mContext, String chanceId, String month, ArrayList<String> destinations, ArrayList<String> halls, String eventDate) {
        Intent intent = new Intent(mContext, NewProposalActivity.class);
        // Starting an activity from a context that is not an Activity, such as the application
        // context, requires FLAG_ACTIVITY_NEW_TASK.
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(KEY_CHANCE_ID, chanceId);
        intent.putExtra(KEY_MONTH, month);
        intent.putExtra(KEY_WEDDING_DATE, eventDate);
        intent.putStringArrayListExtra(KEY_DESTINATION, destinations);
        intent.putStringArrayListExtra(KEY_HALL, halls);
        mContext.startActivity(intent);
        // The slide transition applies only when the caller is an Activity, since
        // overridePendingTransition is an Activity method.
        if (mContext instanceof Activity) {
            ((Activity) mContext).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }

    /**
     * 轮询检查提案状态
     */
    public final void pollProposalStatus() {
        // proposalId must already hold the id from the create reply. It and then "status" are
        // added as URL parts of the proposal endpoint.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart(proposalId)
                .addUrlPart("status")
                .build();
        HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder()
                .context(this)
                .requestType(2001)
                .url(ApiUrls.PROPOSAL)
                .tag(KEY_REQUEST_CREATE_STATUS)
                .responseClass(ProposalCreateBean.class)
                .params(entity);
        // The reply returns under KEY_REQUEST_CREATE_STATUS, where its status decides whether
        // another poll is scheduled.
        HttpClient.request(getActivityContext(), builder);
    }

    /**
     * 提交提案生成请求
     */
    public final void submitProposal() {
        // The loading dialog stays up through creation and the polls that follow. It is hidden on
        // a final status, on timeout, or on a failed reply.
        showLoadingDialog("提案合成中，请稍后～");
        // 构建服务ID列表
        List<String> caseIds = new ArrayList<>();
        for (ProposalWeddingPlaceItem item : selectedCases) {
            caseIds.add(item.id);
        }
        // Example: selected cases with ids a and b produce a JSON array holding those two ids.
        servicesId = JsonUtils.toJson(caseIds);
        // 构建提案数据
        List<ProposalCreateUploadItem> hotels = new ArrayList<>();
        // Each selected venue is copied field by field into an upload item, and its images into
        // image items. The whole list is then sent as one JSON string under "hotel".
        for (ProposalWeddingPlaceItem place : selectedPlaces) {
            ProposalCreateUploadItem newBean = new ProposalCreateUploadItem();
            newBean.id = place.id;
            newBean.hall_type = place.hall_type;
            newBean.destination_code = place.destination_code;
            newBean.name = place.name;
            newBean.hotel_name = place.hotel_name;
            newBean.sell_price = place.sell_price;
            List<ProposalImageItem> images = new ArrayList<>();
            for (ProposalPreviewItem img : place.images) {
                ProposalImageItem newImage = new ProposalImageItem();
                newImage.path = img.path;
                newImage.height = img.height;
                newImage.width = img.width;
                newImage.hall_id = img.hall_id;
                newImage.hall_name = img.hall_name;
                newImage.hotel_id = img.hotel_id;
                newImage.position = img.position;
                images.add(newImage);
            }
            newBean.images = images;
            hotels.add(newBean);
        }
        // 构建请求参数
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("chance_id", chanceId)
                .add("hotel", JsonUtils.toJson(hotels))
                .add("services_id", servicesId)
                .add("is_multiple_and_hour", multipleAndHour)
                .build();
        // 构建HTTP请求
        HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder()
                .context(this)
                .requestType(2002)
                .url(ApiUrls.PROPOSAL)
                .tag(KEY_REQUEST_DATA_CREATE)
                .responseClass(ProposalCreateBean.class)
                .params(entity);
        // Uses request type 2002, while the four other requests here use 2001. The reply arrives
        // under KEY_REQUEST_DATA_CREATE and starts polling.
        HttpClient.request(getActivityContext(), builder);
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_new_proposal);
    }

    /**
     * Left empty because initView turns off both load more and refresh on refreshLayout.
     */
    @Override
    public void onLoadMore() {

    }

    @Override
    public void onAdapterReady(MultiTypeAdapter mAdapter) {
        // getStringArrayListExtra returns null for an absent extra, so destinations and halls can
        // be null after this.
        if (getIntent() != null) {
            chanceId = getIntent().getStringExtra(KEY_CHANCE_ID);
            month = getIntent().getStringExtra(KEY_MONTH);
            weddingDate = getIntent().getStringExtra(KEY_WEDDING_DATE);
            destinations = getIntent().getStringArrayListExtra(KEY_DESTINATION);
            halls = getIntent().getStringArrayListExtra(KEY_HALL);
            if (!CollectionUtils.isEmpty(halls)) {
                Logger.log("halls", halls.size());
            }
        }
        // 注册多类型适配器
        mAdapter.register(ProposalChoiceType.class, new ProposalChoiceTypeAdapter().setChoiceListener(new ProposalChoiceTypeAdapter.ChoiceListener() {
            @Override
            public void onChoiceSelected(ProposalChoiceItem selectedItem) {
                // The first group gates the rest. While it has no selection, everything is
                // unselected, and only that group stays selectable, and only when chanceId is set.
                // Once it is selected, every group opens up.
                boolean isCanFetch = false;
                if (!choiceTypes.get(0).is_selected) {
                    int totalChoiceType = choiceTypes.size();
                    for (int i = 0; i < totalChoiceType; i++) {
                        ProposalChoiceType choiceType = choiceTypes.get(i);
                        choiceType.is_selected = false;
                        if (i == 0 && !TextUtils.isEmpty(chanceId)) {
                            choiceType.isCanChoice = true;
                        } else {
                            choiceType.isCanChoice = false;
                        }
                        for (ProposalChoiceItem choiceItem : choiceType.list) {
                            choiceItem.isCanChoice = choiceType.isCanChoice;
                            choiceItem.is_selected = false;
                        }
                    }
                    // The list is cut back to the choice groups and the picks are cleared, so
                    // stale venue and case sections disappear.
                    resetItems();
                    appendItems(choiceTypes);
                    clearSelection();
                } else {
                    int totalChoiceType = choiceTypes.size();
                    // Fetching starts only when every group has a selection, not just the first.
                    // Example: with three groups and only the first two selected, isCanFetch ends
                    // false and the sections are dropped.
                    isCanFetch = true;
                    for (int i = 0; i < totalChoiceType; i++) {
                        ProposalChoiceType choiceType = choiceTypes.get(i);
                        choiceType.isCanChoice = true;
                        for (ProposalChoiceItem choiceItem : choiceType.list) {
                            choiceItem.isCanChoice = true;
                        }
                        if (!choiceType.is_selected) {
                            isCanFetch = false;
                        }
                    }
                }
                // The new enabled and selected flags are redrawn before branching. A fetch keeps
                // the existing sections until the venue reply rebuilds the list, while the other
                // branch drops them at once.
                notifyAdapter();
                if (isCanFetch) {
                    applyChoiceFilters();
                } else {
                    resetItems();
                    appendItems(choiceTypes);
                    clearSelection();
                }
            }
        }));

        mAdapter.register(ProposalWeddingPlaceType.class,
                new ProposalPlaceTypeBinder().setOnItemClickListener(new ProposalPlaceTypeBinder.PlaceItemClickListener() {
                    @Override
                    public void onItemClick(int position, ProposalWeddingPlaceItem clickedItem) {
                        // Every item from the case reply is tagged is_case "1", so a click on one
                        // goes to the case branch. Any other value is handled as a venue.
                        if ("1".equals(clickedItem.is_case)) {
                            // 处理方案项点击
                            selectedCases.clear();
                            for (ProposalWeddingPlaceItem caseItem : caseItems) {
                                if (TextUtils.equals(caseItem.id, clickedItem.id)) {
                                    caseItem.is_selected = false;
                                }
                                if (caseItem.is_selected) {
                                    selectedCases.add(caseItem);
                                }
                            }
                            // This path only removes picks, so isShowEmpty is set to "1" when the
                            // section empties and is otherwise left as it was.
                            if (CollectionUtils.isEmpty(selectedCases)) {
                                caseMoreItem.isShowEmpty = "1";
                            }
                            notifyAdapter();
                            updateSubmitButton();
                        } else {
                            // 处理场地项点击
                            selectedPlaces.clear();
                            for (ProposalWeddingPlaceItem placeItem : allPlaces) {
                                if (TextUtils.equals(placeItem.id, clickedItem.id)) {
                                    placeItem.is_selected = false;
                                }
                                if (placeItem.is_selected) {
                                    selectedPlaces.add(placeItem);
                                }
                            }
                            if (CollectionUtils.isEmpty(selectedPlaces)) {
                                placeMoreItem.isShowEmpty = "1";
                            }
                            // Changing the venues changes which cases apply, so cases are fetched
                            // again. The case reply then rebuilds selectedCases and refreshes the
                            // submit button.
                            loadCases();
                        }
                    }
                }));

        mAdapter.register(ProposalPlaceMoreItem.class,
                new ProposalPlaceMoreBinder().setClickListener(new ProposalPlaceMoreBinder.OnAddMoreClickListener() {
                    @Override
                    public void onAddMoreClick() {
                        // Passes "0" with the current venue picks and groups. The case button
                        // passes "1", the same value onChangeEvent uses to tell case events from
                        // place events.
                        AddCustomProposalWeddingActivity.launch(getActivity(), "0", selectedPlaces, placeTypes);
                    }
                }));

        mAdapter.register(ProposalCaseMoreItem.class,
                new ProposalCaseMoreBinder().setListener(new ProposalCaseMoreBinder.OnMoreClickListener() {
                    @Override
                    public void onMoreClick() {
                        AddCustomProposalCaseActivity.start(getActivity(), "1", caseItems);
                    }
                }));
    }

    /**
     * Turns the selected items of each group into request strings, keyed by the group's value,
     * then fetches venues. multipleAndHour is not reset with the three strings above, so it keeps
     * its earlier value when its group has no selected item.
     */
    public final void applyChoiceFilters() {
        destinationCode = "";
        hallTypes = "";
        quarter = "";
        for (ProposalChoiceType choiceType : choiceTypes) {
            // A group whose value matches no case contributes nothing.
            switch (choiceType.value) {
                case "hall_type":
                    List<String> selectedHalls = new ArrayList<>();
                    for (int i = 0, size = choiceType.list.size(); i < size; i++) {
                        ProposalChoiceItem item = choiceType.list.get(i);
                        if (item.is_selected) {
                            selectedHalls.add(item.value);
                        }
                    }
                    // Joins with commas and no trailing comma. Example: selected values a and c
                    // give "a,c", and no selected values leave hallTypes empty.
                    for (int i = 0, size = selectedHalls.size(); i < size; i++) {
                        if (i != size - 1) {
                            hallTypes = hallTypes + selectedHalls.get(i) + ",";
                        } else {
                            hallTypes = hallTypes + selectedHalls.get(i);
                        }
                    }
                    break;
                case "destination_code":
                    List<String> selectedCities = new ArrayList<>();
                    for (int i = 0, size = choiceType.list.size(); i < size; i++) {
                        ProposalChoiceItem item = choiceType.list.get(i);
                        if (item.is_selected) {
                            selectedCities.add(item.value);
                        }
                    }
                    for (int i = 0, size = selectedCities.size(); i < size; i++) {
                        if (i != size - 1) {
                            destinationCode = destinationCode + selectedCities.get(i) + ",";
                        } else {
                            destinationCode = destinationCode + selectedCities.get(i);
                        }
                    }
                    break;
                case "quarter":
                    // No break here, so the last selected item in the group decides quarter.
                    for (int i = 0, size = choiceType.list.size(); i < size; i++) {
                        ProposalChoiceItem item = choiceType.list.get(i);
                        if (item.is_selected) {
                            quarter = item.value;
                        }
                    }
                    break;
                case "is_multiple_and_hour":
                    for (int i = 0, size = choiceType.list.size(); i < size; i++) {
                        ProposalChoiceItem item = choiceType.list.get(i);
                        if (item.is_selected) {
                            multipleAndHour = item.value;
                            // This break leaves only the inner loop, so the first selected item
                            // wins; the switch has its own break below.
                            break;
                        }
                    }
                    break;
            }
        }
        loadPlaces();
    }


    /**
     * Sends the filter strings together with the launch wedding date and the chance id.
     * bindPlaceData binds the reply.
     */
    public final void loadPlaces() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("destination_code", destinationCode)
                .add("hall_type", hallTypes)
                .add("wedding_date", weddingDate)
                .add("is_multiple_and_hour", multipleAndHour)
                .add("chance_id", chanceId)
                .build();
        HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder()
                .context(this)
                .requestType(2001)
                .url(ApiUrls.PROPOSAL_PLACE)
                .tag(KEY_REQUEST_PLACE_DATA)
                .responseClass(ProposalWeddingPlaceBeanV2.class)
                .params(entity);
        HttpClient.request(getActivityContext(), builder);
    }

    public boolean enableAutoRefresh() {
        return false;
    }

    @Override
    public void initView() {
        super.initView();
        // Turned on so the @Subscribe method onChangeEvent can receive WeddingPlaceList events.
        setEventBusEnabled(true);
        backIcon = (ImageView) findViewById(R.id.iv_back);
        statusBarView = findViewById(R.id.view_status_bar);
        // With pull refresh and load more both off, onRefresh and onLoadMore stay empty.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        titleView = (TextView) findViewById(R.id.tv_title);
        exportLayout = (FrameLayout) findViewById(R.id.fl_export);
        exportView = (TextView) findViewById(R.id.tv_export);
        titleView.setText(month);
    }

    @Override
    public void initListener() {
        super.initListener();
        backIcon.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                finish();
            }
        });
        exportView.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // This button is disabled until updateSubmitButton sees at least one venue and one
                // case.
                submitProposal();
            }
        });
    }

    @Override
    public void onRefresh() {

    }

    /**
     * Asks for the filter groups with no parameters. bindChoiceData binds the reply.
     */
    public final void loadChoiceData() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .build();
        HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder()
                .context(this)
                .requestType(2001)
                .url(ApiUrls.PROPOSAL_CHOICE)
                .tag(KEY_REQUEST_DATA)
                .responseClass(ProposalChoiceBean.class)
                .params(entity);
        HttpClient.request(getActivityContext(), builder);
    }

    @Override
    public void initData() {
        super.initData();
        loadChoiceData();
    }

    @Override
    public void onRequestSuccess(String tag, int id, String url, BaseHaloBean data) {
        super.onRequestSuccess(tag, id, url, data);
        // Each tag belongs to one request method. Every branch treats iRet "1" as success and
        // otherwise shows the server's info text.
        switch (tag) {
            case KEY_REQUEST_DATA:
                // The content view is shown whether or not the reply succeeded.
                showContentView();
                if ("1".equals(data.iRet)) {
                    ProposalChoiceBean bean = (ProposalChoiceBean) data;
                    bindChoiceData(bean);
                } else {
                    ToastUtil.show(PelteBexApplication.getContext(), data.info);
                }
                break;

            case KEY_REQUEST_PLACE_DATA:
                if ("1".equals(data.iRet)) {
                    ProposalWeddingPlaceBeanV2 bean = (ProposalWeddingPlaceBeanV2) data;
                    bindPlaceData(bean);
                } else {
                    ToastUtil.show(PelteBexApplication.getContext(), data.info);
                }
                break;

            case KEY_REQUEST_DATA_CREATE:
                if ("1".equals(data.iRet)) {
                    ProposalCreateBean bean = (ProposalCreateBean) data;
                    // A successful reply without data starts no poll and closes the loading dialog.
                    if (bean.data != null) {
                        proposalId = bean.data.id;
                        // Resetting the count gives each creation its own full poll budget.
                        pollCount = 0; //轮询次数归零
                        pollProposalStatus();
                    } else {
                        hideLoadingDialog();
                        ToastUtil.show(PelteBexApplication.getContext(), data.info);
                    }
                } else {
                    hideLoadingDialog();
                    ToastUtil.show(PelteBexApplication.getContext(), data.info);
                }
                break;

            case KEY_REQUEST_CREATE_STATUS:
                if ("1".equals(data.iRet)) {
                    ProposalCreateBean bean = (ProposalCreateBean) data;
                    if (bean.data != null) {
                        // Status "1" means done and "0" means still running; any other value is
                        // treated as a failure.
                        if ("1".equals(bean.data.status)) {
                            hideLoadingDialog();
                            // The creation event is posted before the preview opens and this
                            // screen closes.
                            EventBusHelper.getDefault().post(new ProposalCreatedEvent());
                            ProposalPreviewActivity.open(getActivityContext(), bean.data.id);
                            finish();
                        } else if ("0".equals(bean.data.status)) {
                            // 继续轮询
                            if (!getActivity().isFinishing()) {
                                pollHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Worked count: the first poll runs at once. Each
                                                // "0" reply waits 3000 ms and increments pollCount
                                                // before asking again, so the wait ends at pollCount
                                                // 100, after 100 status requests and about 300
                                                // seconds of delays plus request time.
                                                pollCount++;
                                                if (pollCount >= maxPollCount) {
                                                    // 超时处理
                                                    hideLoadingDialog();
                                                    ToastUtil.show("合成超时，请稍后再试～");
                                                } else {
                                                    pollProposalStatus();
                                                }
                                            }
                                        });
                                    }
                                }, 3000); // 每3秒轮询一次
                            }
                        } else {
                            // 提案失败
                            ToastUtil.show(PelteBexApplication.getContext(), "合成失败，请稍后再试～");
                            hideLoadingDialog();
                        }
                    } else {
                        ToastUtil.show(PelteBexApplication.getContext(), data.info);
                        hideLoadingDialog();
                    }
                } else {
                    ToastUtil.show(PelteBexApplication.getContext(), data.info);
                    hideLoadingDialog();
                }
                break;

            case KEY_REQUEST_CASE_DATA:
                // Hides the loading view shown by loadCases before the result is checked, so a
                // failed reply also clears it.
                hideLoadingView();
                if ("1".equals(data.iRet)) {
                    ProposalWeddingPlaceBean caseBean = (ProposalWeddingPlaceBean) data;
                    // A missing or empty list still refreshes the case section with no items,
                    // which leaves the submit button disabled.
                    if (caseBean.data == null || CollectionUtils.isEmpty(caseBean.data.list)) {
                        caseItems = new ArrayList<>();
                    } else {
                        caseItems = caseBean.data.list;
                        // 标记所有项为方案，推荐项默认选中
                        for (ProposalWeddingPlaceItem caseItem : caseItems) {
                            // Tagging is_case here lets the shared item click handler route these
                            // items to its case branch.
                            caseItem.is_case = "1";
                            if ("1".equals(caseItem.is_recommend)) {
                                caseItem.is_selected = true;
                            }
                        }
                    }
                    refreshCaseSection();
                } else {
                    ToastUtil.show(PelteBexApplication.getContext(), data.info);
                }
                break;

        }
    }

    /**
     * Rebuilds selectedCases from the caseItems flags and keeps the case header and button in step
     * with it. They are appended only when caseTypeHeader was null, which bindPlaceData arranges.
     * Later case reloads after venue clicks therefore update them in place instead of adding
     * duplicates.
     */
    public final void refreshCaseSection() {
        // 处理方案区域
        boolean isFirstTime = false;
        if (caseTypeHeader == null) {
            isFirstTime = true;
            caseTypeHeader = new ProposalWeddingPlaceType();
            caseTypeHeader.title = "选择婚礼方案(多选)";
            caseTypeHeader.is_case = "1";
        }

        // 过滤出所有被选中的方案
        selectedCases.clear();
        for (ProposalWeddingPlaceItem caseItem : caseItems) {
            if (caseItem.is_selected) {
                selectedCases.add(caseItem);
            }
        }

        if (!CollectionUtils.isEmpty(selectedCases)) {
            // The final selected case is tagged is_last "1".
            selectedCases.get(selectedCases.size() - 1).is_last = "1";
        }

        // Assigning the shared list object means later in-place rebuilds of selectedCases show up
        // in the header without another assignment.
        caseTypeHeader.list = selectedCases;

        // 添加或更新"选择更多"按钮
        if (caseMoreItem == null) {
            caseMoreItem = new ProposalCaseMoreItem();
        }
        if (CollectionUtils.isEmpty(selectedCases)) {
            caseMoreItem.isShowEmpty = "1";
        } else {
            caseMoreItem.isShowEmpty = "0";
        }

        if (isFirstTime) {
            appendItem(caseTypeHeader);
            appendItem(caseMoreItem); // 添加方案"选择更多"按钮
        }
        notifyAdapter();
        // The submit bar first becomes visible here, once cases are bound.
        exportLayout.setVisibility(View.VISIBLE);
        updateSubmitButton();
    }

    /**
     * With a missing or empty group list, it shows the empty state and leaves choiceTypes as it
     * was.
     */
    public final void bindChoiceData(ProposalChoiceBean bean) {
        if (bean != null && bean.data != null && !CollectionUtils.isEmpty(bean.data.list)) {
            resetItems();
            choiceTypes = bean.data.list;
            int totalTypes = choiceTypes.size();

            for (int i = 0; i < totalTypes; i++) {
                ProposalChoiceType choiceType = choiceTypes.get(i);

                // The first group is selectable when a chance id was passed, and every group is
                // when destinations or halls were passed.
                if (i == 0 && !TextUtils.isEmpty(chanceId)) {
                    choiceType.isCanChoice = true;
                } else if (!CollectionUtils.isEmpty(destinations) || !CollectionUtils.isEmpty(halls)) {
                    choiceType.isCanChoice = true;
                } else {
                    choiceType.isCanChoice = false;
                }

                for (ProposalChoiceItem item : choiceType.list) {
                    item.type = choiceType.type;
                    item.isCanChoice = choiceType.isCanChoice;
                    // Launch values preselect items by exact string equality, and a match also
                    // selects and unlocks the item's group. Example: if destinations holds x and
                    // the destination_code group has an item with value x, that item and its group
                    // both become selected.
                    if (!CollectionUtils.isEmpty(destinations) && "destination_code".equals(choiceType.value)) {
                        for (String dest : destinations) {
                            if (dest.equals(item.value)) {
                                choiceType.is_selected = true;
                                choiceType.isCanChoice = true;
                                item.is_selected = true;
                                item.isCanChoice = true;
                            }
                        }
                    }
                    if (!CollectionUtils.isEmpty(halls) && "hall_type".equals(choiceType.value)) {
                        for (String hall : halls) {
                            if (hall.equals(item.value)) {
                                choiceType.is_selected = true;
                                choiceType.isCanChoice = true;
                                item.is_selected = true;
                                item.isCanChoice = true;
                            }
                        }
                    }
                }
            }

            appendItems(choiceTypes);
            finishRefresh();
            notifyAdapter();
        } else {
            stateLayout.showEmpty(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
            finishRefresh();
        }
    }

    /**
     * Rebuilds the list as the choice groups, then the venue header and its add-more button. It
     * discards the case section so that refreshCaseSection recreates it after loadCases.
     */
    public final void bindPlaceData(ProposalWeddingPlaceBeanV2 bean) {
        resetItems();
        appendItems(choiceTypes);
        // 重置状态
        caseTypeHeader = null;
        caseMoreItem = null;
        placeTypeHeader = new ProposalWeddingPlaceType();
        placeTypeHeader.title = "选择婚礼场地(多选)";
        placeMoreItem = new ProposalPlaceMoreItem();
        selectedPlaces.clear();
        allPlaces = new ArrayList<>();
        // With no venues, the section shows its add-more button with isShowEmpty "1" and
        // placeTypes is emptied. loadCases still runs, with an empty hotel id string.
        if (bean == null || bean.data == null || CollectionUtils.isEmpty(bean.data.list)) {
            appendItem(placeTypeHeader);
            placeMoreItem.isShowEmpty = "1";
            appendItem(placeMoreItem);
            if (!CollectionUtils.isEmpty(placeTypes)) {
                placeTypes.clear();
            }
        } else {
            placeTypes = bean.data.list;
            for (ProposalWeddingPlaceItemTypeV2 item : placeTypes) {
                allPlaces.addAll(item.list);
            }
            for (ProposalWeddingPlaceItem place : allPlaces) {
                // Recommended venues start selected.
                if ("1".equals(place.is_recommend)) {
                    place.is_selected = true;
                    selectedPlaces.add(place);
                }
            }
            if (!CollectionUtils.isEmpty(selectedPlaces)) {
                // The final selected venue is tagged is_last "1".
                selectedPlaces.get(selectedPlaces.size() - 1).is_last = "1";
            }
            // Assigns the shared list object, so later in-place rebuilds of selectedPlaces appear
            // in the header.
            placeTypeHeader.list = selectedPlaces;
            appendItem(placeTypeHeader);
            if (CollectionUtils.isEmpty(selectedPlaces)) {
                placeMoreItem.isShowEmpty = "1";
            } else {
                placeMoreItem.isShowEmpty = "0";
            }
            appendItem(placeMoreItem);
        }
        // 刷新列表
        notifyAdapter();
        // 加载相关方案
        loadCases();
    }

    /**
     * Joins the selected venue ids with commas: ids 7 and 9 give "7,9", and no selection gives an
     * empty string. destinationCode comes from the last applyChoiceFilters call.
     */
    public final void loadCases() {
        hotelProposalIds = "";
        if (!CollectionUtils.isEmpty(selectedPlaces)) {
            for (int i = 0, size = selectedPlaces.size(); i < size; i++) {
                if (i != size - 1) {
                    hotelProposalIds = hotelProposalIds + selectedPlaces.get(i).id + ",";
                } else {
                    hotelProposalIds = hotelProposalIds + selectedPlaces.get(i).id;
                }
            }
        }
        // The case reply branch of onRequestSuccess hides this view again.
        showLoadingView();
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("destination_code", destinationCode)
                .add("hotel_proposal_id", hotelProposalIds)
                .build();
        HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder()
                .context(this)
                .requestType(2001)
                .url(ApiUrls.PROPOSAL_CASE)
                .tag(KEY_REQUEST_CASE_DATA)
                .responseClass(ProposalWeddingPlaceBean.class)
                .params(entity);
        HttpClient.request(getActivityContext(), builder);
    }

    public final void updateSubmitButton() {
        if (!CollectionUtils.isEmpty(selectedPlaces) && !CollectionUtils.isEmpty(selectedCases)) {
            // Enabled only when there is at least one venue and one case. Either list being empty
            // greys the button and disables it.
            exportView.setBackgroundResource(R.drawable.btn_37b1fc_1b7bf8_bg_c6);
            exportView.setEnabled(true);
        } else {
            exportView.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c6);
            exportView.setEnabled(false);
        }
    }

    /**
     * Rebuilds selectedPlaces from the allPlaces flags after a place event. It requires
     * placeMoreItem, which bindPlaceData creates.
     */
    public final void updateSelectedPlaces() {
        selectedPlaces.clear();
        for (ProposalWeddingPlaceItem item : allPlaces) {
            if (item.is_selected) {
                selectedPlaces.add(item);
            }
        }
        if (CollectionUtils.isEmpty(selectedPlaces)) {
            placeMoreItem.isShowEmpty = "1";
        } else {
            placeMoreItem.isShowEmpty = "0";
        }
    }

    /**
     * Rebuilds selectedCases from the caseItems flags after a case event. It requires
     * caseMoreItem, which refreshCaseSection creates.
     */
    public final void updateSelectedCases() {
        selectedCases.clear();
        for (ProposalWeddingPlaceItem item : caseItems) {
            if (item.is_selected) {
                selectedCases.add(item);
            }
        }
        if (CollectionUtils.isEmpty(selectedCases)) {
            caseMoreItem.isShowEmpty = "1";
        } else {
            caseMoreItem.isShowEmpty = "0";
        }
    }

    @Override
    public void onDestroy() {
        // Removes pending poll runnables so none of them runs after this activity is destroyed.
        pollHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Delivered on the main thread, so it can update the adapter and views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(WeddingPlaceList event) {
        // title and places must both be non-null even for place events, which read placesV2
        // instead.
        if (event != null && event.title != null && event.places != null) {
            // Type "1" carries cases; any other type carries place types. Like a place click, a
            // changed place selection here reloads cases.
            if ("1".equals(event.title)) {
                // 更新方案列表
                caseItems = event.places;
                // 更新方案选择状态
                updateSelectedCases();
            } else {
                // 更新场地列表
                placeTypes = event.placesV2;
                // 重建扁平场地列表
                allPlaces.clear();
                // allPlaces is refilled in place from the new groups, and selectedPlaces is then
                // rebuilt from their flags.
                for (ProposalWeddingPlaceItemTypeV2 type : placeTypes) {
                    allPlaces.addAll(type.list);
                }
                // 更新场地选择状态
                updateSelectedPlaces();
                loadCases();
            }
            // 更新UI
            updateSubmitButton();
            notifyAdapter();
        }
    }
}
