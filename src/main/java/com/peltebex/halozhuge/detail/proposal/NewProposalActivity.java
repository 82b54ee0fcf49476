/*
 * Walks the user through building a proposal in steps and then waits for the server to finish it.
 * First it loads the condition types and preselects any destinations and halls passed in the
 * intent. Once every condition type has a selection, it joins the chosen values into filter
 * strings and requests venues, preselecting the recommended ones. It then requests wedding plans
 * for the selected venues, again preselecting the recommended ones. Export posts the venues and
 * plan ids, then polls the creation status every three seconds. The condition list, the place and
 * case item lists and the filter strings are shared fields that each step rewrites; picker screens
 * send back WeddingPlaceList events that replace those lists.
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
import com.peltebex.halozhuge.detail.bean.ProposalDetailData;
import com.peltebex.halozhuge.detail.bean.ProposalPreviewItem;
import com.peltebex.halozhuge.homepage.bean.ProposalChoiceBean;
import com.peltebex.halozhuge.homepage.bean.ProposalChoiceItem;
import com.peltebex.halozhuge.homepage.bean.ProposalChoiceType;
import com.peltebex.halozhuge.homepage.bean.ProposalCreateUploadItem;
import com.peltebex.halozhuge.homepage.bean.ProposalImageItem;
import com.peltebex.halozhuge.homepage.bean.ProposalWeddingPlaceBean;
import com.peltebex.halozhuge.homepage.bean.ProposalWeddingPlaceBeanV2;
import com.peltebex.halozhuge.homepage.bean.ProposalWeddingPlaceData;
import com.peltebex.halozhuge.homepage.bean.ProposalWeddingPlaceItem;
import com.peltebex.halozhuge.homepage.bean.ProposalWeddingPlaceItemTypeV2;
import com.peltebex.halozhuge.homepage.bean.ProposalWeddingPlaceType;
import com.peltebex.halozhuge.homepage.binder.ProposalCaseMoreItem;
import com.peltebex.halozhuge.homepage.binder.ProposalPlaceMoreItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.util2.CollectionUtils;
import app.toast.ToastUtil;
import app.bean.WeddingPlaceList;
import event.ProposalCreatedEvent;
import app.binder.ProposalChoiceTypeAdapter;
import app.binder.ProposalPlaceTypeBinder;
import app.binder.ProposalPlaceMoreBinder;
import app.binder.ProposalCaseMoreBinder;
import app.config4.AppConfig;
import app.config4.ApiRequestHelper;
import ui.click.DebouncedClickListener;
import http.HttpRequest;
import log.Logger;
import me.drakeet.multitype.MultiTypeAdapter;
import library.util.JsonUtils;
import bus.EventBusHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The adapter's item list is kept in a fixed order: the condition types, then the venue section
 * (placeType and placeMoreItem), then the plan section (caseType and caseMoreItem). placeType.list
 * and caseType.list point at the very same objects as selectedPlaceItems and selectedCaseItems. So
 * rebuilding or clearing those lists in place also changes what the sections show, once
 * notifyAdapter runs.
 */
@Deprecated
public class NewProposalActivity extends HaloBaseRecyclerActivity {

    //提案选择条件
    private List<ProposalChoiceType> choiceTypes;

    //目的地
    private ArrayList<String> destinationList;

    //婚礼日期
    private String weddingDate = "";

    //月份，作为标题显示
    private String month;

    //场地类型
    private ArrayList<String> hallList;

    //chance_id
    private String chanceId;

    //is_multiple_and_hour 选择
    private String multipleAndHour = "";

    /*****************婚礼场地******************/
    private ProposalWeddingPlaceType placeType;

    /*****************婚礼方案******************/
    private ProposalWeddingPlaceType caseType;

    /*全部婚礼方案数据*/
    private List<ProposalWeddingPlaceItem> allCaseItems;

    /*多个婚礼方案数据-- 选中的list*/
    private List<ProposalWeddingPlaceItem> selectedCaseItems = new ArrayList<>();

    /*更多婚礼方案数据*/
    private ProposalCaseMoreItem caseMoreItem;

    /*****************婚礼场地分组******************/
    private List<ProposalWeddingPlaceItemTypeV2> placeTypesV2;

    /*1 全部婚礼场地数据*/
    private List<ProposalWeddingPlaceItem> allPlaceItems;

    /*2 婚礼场地数据  -- 选中的list*/
    private List<ProposalWeddingPlaceItem> selectedPlaceItems = new ArrayList<>();

    /*3 更多婚礼场地数据*/
    private ProposalPlaceMoreItem placeMoreItem;

    /*页面返回键*/
    private ImageView backButton;

    /*头部标题*/
    private TextView titleView;

    /*状态栏占位*/
    private View statusBarView;

    /**
     * Intent extra keys: launch writes them and onAdapterReady reads them back. A non-empty chance
     * id unlocks the first condition type before anything has been chosen.
     */
    public static final String KEY_CHANCE_ID = "chance_id";

    public static final String KEY_MONTH = "month";

    public static final String KEY_DESTINATION = "destination";

    public static final String KEY_HALL = "hall";

    /**
     * The wedding date extra is passed unchanged as wedding_date in the venue request.
     */
    public static final String KEY_WEDDING_DATE = "wedding_date";

    /*条件询-1 请求提案选择条件*/
    public static final String KEY_REQUEST_DATA = "request_data";

    /*条件询-2 请求婚礼方案数据*/
    public static final String KEY_REQUEST_CASE_DATA = "request_case_data";

    /*条件询-3 请求婚礼场地数据*/
    public static final String KEY_REQUEST_PLACE_DATA = "request_place_data";

    /*条件询-4 请求创建提案接口*/
    public static final String KEY_REQUEST_DATA_CREATE = "request_data_create";

    /*条件询-5 请求创建提案进度*/
    public static final String KEY_REQUEST_CREATE_STATUS = "request_create_status";

    /*查询合成进度的次数*/
    private int pollCount = 0;

    //查询接口条件
    private String quarter;
    /**
     * Comma-joined values of the selected destination_code items, built in
     * buildChoiceFiltersAndReload; it is sent with both the venue and the plan requests.
     */
    private String destinationCodes;
    /**
     * Comma-joined values of the selected hall_type items; only the venue request sends it.
     */
    private String hallTypes;
    /**
     * Comma-joined ids of the selected venues; it is rebuilt on every plan request and sent as
     * hotel_proposal_id.
     */
    private String hotelProposalIds;
    /**
     * JSON array of the selected plan ids, built in submitProposal just before the create request.
     */
    private String servicesId;

    /**
     * clearSelections hides this export bar, and refreshCaseSection shows it again once the plan
     * section has been built.
     */
    private FrameLayout exportLayout;

    /**
     * updateExportButton enables this button only when at least one venue and at least one plan
     * are selected.
     */
    private TextView exportButton;

    /**
     * The id from the create response; requestCreateStatus adds it as a URL part on every status
     * poll.
     */
    private String proposalId;

    /**
     * Caps the polling: at 3000 ms per poll, 100 polls give about five minutes plus network time
     * before the timeout toast.
     */
    private final int MAX_POLL_COUNT = 100;
    /**
     * Created with the activity, so its delayed status polls run on the thread that built the
     * activity; onDestroy removes them.
     */
    private final Handler pollHandler = new Handler();

    @Override
    public void onDestroy() {
        // Dropping every pending poll keeps a delayed status request from firing after the screen
        // is gone.
        pollHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void setLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_new_proposal);
    }

    /**
     * Returns false because the layout supplies its own view_status_bar, which bindViews looks up.
     */
    @Override
    public boolean shouldAddStatusBarPlaceholder() {
        return false;
    }

    /**
     * The whole flow starts here; every later request is set off by a response or a user choice.
     */
    @Override
    public void loadData() {
        super.loadData();

        //发送请求，拿到提案选择条件数据
        requestChoiceData();
    }

    /**
     * Pull-to-refresh and load-more are both turned off, because the list content comes only from
     * the request chain.
     */
    @Override
    public void bindViews() {
        super.bindViews();
        // Registers this activity on the event bus so that onChangeEvent receives the picker
        // results.
        setEventBusEnabled(true);
        backButton = findViewById(R.id.iv_back);
        statusBarView = findViewById(R.id.view_status_bar);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        titleView = findViewById(R.id.tv_title);

        exportLayout = findViewById(R.id.fl_export);
        exportButton = findViewById(R.id.tv_export);

        titleView.setText(month);
    }

    /**
     * Left empty because bindViews turns refresh off.
     */
    @Override
    public void onRefresh() {

    }

    /**
     * Left empty because bindViews turns load-more off.
     */
    @Override
    public void onLoadMore() {

    }

    /**
     * Both clicks go through DebouncedClickListener, so a rapid double tap on export should not
     * start a second create request.
     */
    @Override
    public void bindListeners() {
        super.bindListeners();

        backButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {finish();
            }
        });

        exportButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {submitProposal();
            }
        });
    }

    /**
     * Reads the launch extras first, so that chanceId and the preselect lists are in place before
     * the condition response reaches applyChoiceData. It then registers one binder per item class
     * that the list can hold.
     */
    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        if (getIntent() != null) {
            chanceId = getIntent().getStringExtra(KEY_CHANCE_ID);
            month = getIntent().getStringExtra(KEY_MONTH);
            weddingDate = getIntent().getStringExtra(KEY_WEDDING_DATE);
            destinationList = getIntent().getStringArrayListExtra(KEY_DESTINATION);
            hallList = getIntent().getStringArrayListExtra(KEY_HALL);

            // Only logs the number of hall types passed in; nothing else depends on it.
            if (!CollectionUtils.isEmpty(hallList)) {
                Logger.log("halls", hallList.size());
            }
        }

        // The first condition type gates the rest. If it has a selection, every type and item is
        // unlocked, and isSelected stays true only when every type is_selected. For example, with
        // three types where the third has no selection, isSelected ends false, so the list falls
        // back to the condition types alone and no venue request is sent. If the first type has no
        // selection, all selections are wiped and only the first type stays choosable.
        adapter.register(ProposalChoiceType.class, new ProposalChoiceTypeAdapter().setChoiceListener(new ProposalChoiceTypeAdapter.ChoiceListener() {
            @Override
            public void onChoiceSelected(ProposalChoiceItem item) {
                //所有条件都已选中时才查询场地
                boolean isSelected = false;

                //第一个条件是否已经有选中项
                if (choiceTypes.get(0).is_selected) {
                    isSelected = true;
                    int size = choiceTypes.size();
                    for (int i = 0; i < size; i++) {
                        ProposalChoiceType type = choiceTypes.get(i);

                        //都可选择
                        type.isCanChoice = true;
                        for (ProposalChoiceItem proposalChoiceItem : type.list) {
                            proposalChoiceItem.isCanChoice = true;
                        }

                        if (!type.is_selected) {
                            isSelected = false;
                        }
                    }
                } else {
                    //未选择的话需要重置所有条件
                    int size = choiceTypes.size();
                    for (int i = 0; i < size; i++) {
                        ProposalChoiceType type = choiceTypes.get(i);

                        type.is_selected = false;

                        // Without a chance id even the first type is locked after a reset, so the
                        // user can no longer make any choice.
                        if (i == 0 && !TextUtils.isEmpty(chanceId)){
                            type.isCanChoice = true;
                        } else {
                            type.isCanChoice = false;
                        }

                        for (ProposalChoiceItem proposalChoiceItem : type.list) {
                            proposalChoiceItem.isCanChoice = type.isCanChoice;
                            proposalChoiceItem.is_selected = false;
                        }
                    }

                    // Rebuilds the list with the condition types only, which drops the venue and
                    // plan sections from view.
                    resetItems();
                    appendItems(choiceTypes);

                    //重置选择方案数据
                    clearSelections();
                }

                // Refreshes the lock and selection states before any request starts, so the UI
                // reflects them right away.
                notifyAdapter();

                // A complete set of choices rebuilds the filters and reloads the venues; an
                // incomplete set goes back to the bare condition list.
                if (isSelected) {
                    buildChoiceFiltersAndReload();
                } else {
                    resetItems();
                    appendItems(choiceTypes);

                    //重置选择方案数据
                    clearSelections();
                }
            }
        }));

        // A tap on a shown venue or plan removes it from the selection. Every item whose id
        // matches the tapped one is deselected, and the selected list is rebuilt from the full
        // list. Plan items are told apart by is_case being "1", which the plan response sets on
        // every item.
        adapter.register(ProposalWeddingPlaceType.class, new ProposalPlaceTypeBinder().setOnItemClickListener(new ProposalPlaceTypeBinder.PlaceItemClickListener() {
            @Override
            public void onItemClick(int position, ProposalWeddingPlaceItem item) {

                //判断婚礼方案还是婚礼场地
                if (TextUtils.equals("1", item.is_case)) {
                    //点击的婚礼方案取消选中，重新整理选中列表
                    selectedCaseItems.clear();
                    for (ProposalWeddingPlaceItem placeItem : allCaseItems) {
                        if (TextUtils.equals(placeItem.id, item.id)) {
                            placeItem.is_selected = false;
                        }

                        if (placeItem.is_selected) {
                            selectedCaseItems.add(placeItem);
                        }
                    }

                    // With nothing left selected, the more item switches to its empty look.
                    if (CollectionUtils.isEmpty(selectedCaseItems)) {
                        caseMoreItem.isShowEmpty = "1";
                    }

                    // A plan removal needs no new request: the section refreshes from the rebuilt
                    // list and the export state is checked again.
                    notifyAdapter();

                    updateExportButton();
                } else {
                    //婚礼场地
                    selectedPlaceItems.clear();
                    for (ProposalWeddingPlaceItem placeItem : allPlaceItems) {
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

                    // Plans depend on the selected venues through hotel_proposal_id, so removing a
                    // venue asks for the plans again.
                    requestCaseData();
                }
            }
        }));

        // Opens the venue picker with "0", the current selection and the venue groups; its result
        // comes back through onChangeEvent.
        adapter.register(ProposalPlaceMoreItem.class, new ProposalPlaceMoreBinder().setClickListener(new ProposalPlaceMoreBinder.OnAddMoreClickListener() {
            @Override
            public void onAddMoreClick() {AddCustomProposalWeddingActivity.launch(getHostActivity(), "0", selectedPlaceItems, placeTypesV2);
            }
        }));

        // The plan picker gets "1" and the full plan list, selected and unselected, so it can show
        // every option.
        adapter.register(ProposalCaseMoreItem.class, new ProposalCaseMoreBinder().setListener(new ProposalCaseMoreBinder.OnMoreClickListener() {
            @Override
            public void onMoreClick() {AddCustomProposalCaseActivity.start(getHostActivity(), "1", allCaseItems);
            }
        }));
    }


    /**
     * Clears both selected lists and allPlaceItems in place, which also empties the venue and plan
     * sections that share those lists. allCaseItems and placeTypesV2 are left as they are.
     */
    private void clearSelections() {
        exportLayout.setVisibility(View.GONE);

        selectedCaseItems.clear();
        selectedPlaceItems.clear();

        if (allPlaceItems != null) {
            allPlaceItems.clear();
        }
    }

    /**
     * A fuller reset than clearSelections: it also clears chanceId and the title, and locks every
     * type and item, the first type included. The list is then rebuilt with the condition types
     * alone.
     */
    private void resetChoiceState() {
        clearSelections();

        chanceId = "";
        titleView.setText("");

        int size = choiceTypes.size();
        for (int i = 0; i < size; i++) {
            ProposalChoiceType type = choiceTypes.get(i);
            type.isCanChoice = false;
            type.is_selected = false;

            for (ProposalChoiceItem item : type.list) {
                // Copies the type onto each item, as applyChoiceData does.
                item.type = type.type;
                item.isCanChoice = false;
                item.is_selected = false;
            }
        }

        resetItems();
        appendItems(choiceTypes);

        notifyAdapter();
    }

    /**
     * Rebuilds the request filters from the current selections. Destination and hall values are
     * joined with commas. For quarter, the last selected item wins. For is_multiple_and_hour, the
     * first selected item wins, and multipleAndHour is not cleared at the start, so it keeps its
     * earlier value when no item is selected. Types with any other value are ignored.
     */
    private void buildChoiceFiltersAndReload() {
        destinationCodes = "";
        hallTypes = "";
        quarter = "";

        for (ProposalChoiceType choiceType : choiceTypes) {
            switch (choiceType.value) {
                case "destination_code":
                    List<String> selectedCodes = new ArrayList<>();

                    int destinationSize = choiceType.list.size();

                    for (int i = 0; i < destinationSize; i++) {
                        ProposalChoiceItem item = choiceType.list.get(i);

                        if (item.is_selected) {

                            selectedCodes.add(item.value);
                        }
                    }

                    int selectedSize = selectedCodes.size();

                    // Joins with commas but never adds one at the end: selected "a", "b" and "c"
                    // give "a,b,c", one value gives "a", and none leaves "".
                    for (int i = 0; i < selectedSize; i++) {//设置目的地
                        if (i != selectedSize - 1) {
                            destinationCodes = destinationCodes + selectedCodes.get(i) + ",";
                        } else {
                            destinationCodes = destinationCodes + selectedCodes.get(i);
                        }
                    }
                    break;

                case "hall_type":
                    List<String> hallSelectedCodes = new ArrayList<>();

                    //遍历所有选项，选中的加入列表
                    int hallSize = choiceType.list.size();

                    for (int i = 0; i < hallSize; i++) {
                        ProposalChoiceItem item = choiceType.list.get(i);

                        if (item.is_selected) {
                            hallSelectedCodes.add(item.value);
                        }
                    }

                    int hallSelectedSize = hallSelectedCodes.size();

                    for (int i = 0; i < hallSelectedSize; i++) {//设置场地类型
                        if (i != hallSelectedSize - 1) {
                            hallTypes = hallTypes + hallSelectedCodes.get(i) + ",";
                        } else {
                            hallTypes = hallTypes + hallSelectedCodes.get(i);
                        }
                    }
                    break;

                case "quarter":
                    int quarterSize = choiceType.list.size();

                    for (int i = 0; i < quarterSize; i++) {
                        ProposalChoiceItem item = choiceType.list.get(i);

                        if (item.is_selected) {
                            quarter = item.value;
                        }
                    }
                    break;

                case "is_multiple_and_hour":
                    int multipleAndHourSize = choiceType.list.size();

                    for (int i = 0; i < multipleAndHourSize; i++) {
                        ProposalChoiceItem item = choiceType.list.get(i);

                        if (item.is_selected) {
                            multipleAndHour = item.value;
                            // This break only leaves the item loop; the break after it leaves the
                            // switch.
                            break;
                        }
                    }
                    break;

                default:
                    break;
            }
        }

        // The venue request is sent only from here, after every filter has been rebuilt.
        requestPlaceData();
    }

    /**
     * Sends the selected venue ids in the same comma-joined form; an empty selection sends an
     * empty hotel_proposal_id. The transparent dialog opened here is closed in the
     * KEY_REQUEST_CASE_DATA branch, before iRet is checked.
     */
    private void requestCaseData() {
        hotelProposalIds = "";

        if (!CollectionUtils.isEmpty(selectedPlaceItems)) {
            int size = selectedPlaceItems.size();

            for (int i = 0; i < size; i++) {
                if (i != size - 1) {
                    hotelProposalIds = hotelProposalIds + selectedPlaceItems.get(i).id + ",";
                } else {
                    hotelProposalIds = hotelProposalIds + selectedPlaceItems.get(i).id;
                }
            }
        }

        showTransparentDialog();

        HLRequestParamsEntity requestParams = new HLRequestParamsEntity()
                .add("destination_code", destinationCodes)
                .add("hotel_proposal_id", hotelProposalIds)
                .build();

        HttpRequest.RequestBuilder requestBuilder = new HttpRequest.RequestBuilder()
                .listener(this)
                .method(2001)
                .url(AppConfig.marketDestinationServiceUrl)
                .tag(KEY_REQUEST_CASE_DATA)
                .responseClass(ProposalWeddingPlaceBean.class)
                .params(requestParams);

        ApiRequestHelper.sendZhugeAltRequest(getHostContext(), requestBuilder);
    }

    /**
     * Adds proposalId and then "status" as URL parts on the same base URL that the create request
     * posts to; the response is parsed as ProposalCreateBean.
     */
    private void requestCreateStatus() {
        HLRequestParamsEntity requestParams = new HLRequestParamsEntity()
                .addUrlPart(proposalId)
                .addUrlPart("status")
                .build();

        HttpRequest.RequestBuilder requestBuilder = new HttpRequest.RequestBuilder()
                .listener(this)
                .method(2001)
                .url(AppConfig.marketHotelProposalUrl)
                .tag(KEY_REQUEST_CREATE_STATUS)
                .responseClass(ProposalCreateBean.class)
                .params(requestParams);

        ApiRequestHelper.sendZhugeAltRequest(getHostContext(), requestBuilder);
    }

    /**
     * Takes no parameters; its response reaches applyChoiceData through the KEY_REQUEST_DATA
     * branch.
     */
    private void requestChoiceData() {
        HLRequestParamsEntity requestParams = new HLRequestParamsEntity().build();

        HttpRequest.RequestBuilder requestBuilder = new HttpRequest.RequestBuilder()
                .listener(this)
                .method(2001)
                .url(AppConfig.marketHotelProposalConditionV5Url)
                .tag(KEY_REQUEST_DATA)
                .responseClass(ProposalChoiceBean.class)
                .params(requestParams);

        ApiRequestHelper.sendZhugeAltRequest(getHostContext(), requestBuilder);
    }

    /**
     * Builds the create body. The plan ids become a JSON array, such as ids x and y giving
     * ["x","y"], and each selected venue is copied into an upload item together with its images.
     */
    private void submitProposal() {
        List<String> ids = new ArrayList<>();

        for (ProposalWeddingPlaceItem item : selectedCaseItems) {
            ids.add(item.id);
        }

        servicesId = JsonUtils.toJson(ids);

        List<ProposalCreateUploadItem> hotels = new ArrayList<>();

        for (ProposalWeddingPlaceItem item : selectedPlaceItems) {
            ProposalCreateUploadItem createUploadItem = new ProposalCreateUploadItem();
            createUploadItem.id = item.id;
            createUploadItem.hall_type = item.hall_type;
            createUploadItem.destination_code = item.destination_code;
            createUploadItem.name = item.name;
            createUploadItem.hotel_name = item.hotel_name;
            createUploadItem.sell_price = item.sell_price;
            List<ProposalImageItem> imagesUpload = new ArrayList<>();

            // One selected venue without images stops the whole submit: a toast names the venue,
            // and no progress dialog or request follows.
            if (CollectionUtils.isEmpty(item.images)) {
                ToastUtil.showToastWithoutContext(item.hotel_name + " - " + item.name + "图片数据异常");
                return;
            }

            for (ProposalPreviewItem previewItem : item.images) {
                ProposalImageItem imageItem = new ProposalImageItem();
                imageItem.path = previewItem.path;
                imageItem.height = previewItem.height;
                imageItem.width = previewItem.width;
                imageItem.hall_id = previewItem.hall_id;
                imageItem.hall_name = previewItem.hall_name;
                imageItem.hotel_id = previewItem.hotel_id;
                imageItem.position = previewItem.position;
                imagesUpload.add(imageItem);
            }

            createUploadItem.images = imagesUpload;

            hotels.add(createUploadItem);
        }

        // Every ending path in the create and status branches calls hideLoading to end this wait.
        showProgress("提案合成中，请稍后～");

        HLRequestParamsEntity requestParams = new HLRequestParamsEntity()
                .add("chance_id", chanceId)
                .add("hotel", JsonUtils.toJson(hotels))
                .add("services_id", servicesId)
                .add("is_multiple_and_hour", multipleAndHour)
                .build();

        HttpRequest.RequestBuilder requestBuilder = new HttpRequest.RequestBuilder()
                .listener(this)
                .method(2002)
                .url(AppConfig.marketHotelProposalUrl)
                .tag(KEY_REQUEST_DATA_CREATE)
                .responseClass(ProposalCreateBean.class)
                .params(requestParams);

        ApiRequestHelper.sendZhugeAltRequest(getHostContext(), requestBuilder);
    }

    /**
     * Sends the filters built in buildChoiceFiltersAndReload together with the launch wedding date
     * and the chance id.
     */
    private void requestPlaceData() {
        HLRequestParamsEntity requestParams = new HLRequestParamsEntity()
                .add("destination_code", destinationCodes)
                .add("hall_type", hallTypes)
                .add("wedding_date", weddingDate)
                .add("is_multiple_and_hour", multipleAndHour)
                .add("chance_id", chanceId)
                .build();

        HttpRequest.RequestBuilder requestBuilder = new HttpRequest.RequestBuilder()
                .listener(this)
                .method(2001)
                .url(AppConfig.marketHotelProposalV3Url)
                .tag(KEY_REQUEST_PLACE_DATA)
                .responseClass(ProposalWeddingPlaceBeanV2.class)
                .params(requestParams);

        ApiRequestHelper.sendZhugeAltRequest(getHostContext(), requestBuilder);
    }

    /**
     * Refreshes the selected plans after the picker replaces allCaseItems. It does not touch
     * is_last or caseType.list; the section follows because it holds this same list object.
     */
    private void updateSelectedCases() {
        selectedCaseItems.clear();
        for (ProposalWeddingPlaceItem item : allCaseItems) {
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

    /**
     * Does the same for the venues after the picker refills allPlaceItems.
     */
    private void updateSelectedPlaces() {
        selectedPlaceItems.clear();
        for (ProposalWeddingPlaceItem item : allPlaceItems) {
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
     * Sends each response to its handler by the tag given to its request. In each branch an iRet
     * of "1" leads to handling, and any other value toasts the server's info text.
     */
    @Override
    public void onNetworkError(String type, int errorType, String errorMsg, BaseHaloBean requestBean) {
        super.onNetworkError(type, errorType, errorMsg, requestBean);

        switch (type) {
            case KEY_REQUEST_DATA:    //提案选择条件
                // The content view is shown before iRet is checked, so a failed condition request
                // still leaves the content view showing.
                showContent();

                if ("1".equals(requestBean.iRet)) {
                    ProposalChoiceBean bean = (ProposalChoiceBean) requestBean;
                    applyChoiceData(bean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), requestBean.info);
                }
                break;

            case KEY_REQUEST_PLACE_DATA:    //婚礼场地
                if ("1".equals(requestBean.iRet)) {
                    ProposalWeddingPlaceBeanV2 placeBean = (ProposalWeddingPlaceBeanV2) requestBean;
                    applyPlaceData(placeBean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), requestBean.info);
                }
                break;

            case KEY_REQUEST_CASE_DATA:
                // Closes the dialog that requestCaseData opened, whether the result is good or
                // bad.
                dismissTransparentDialog();

                if ("1".equals(requestBean.iRet)) {//婚礼方案列表

                    ProposalWeddingPlaceBean weddingPlaceBean = (ProposalWeddingPlaceBean) requestBean;
                    ProposalWeddingPlaceData placeData = weddingPlaceBean.data;

                    // A response with no data or no list leaves allCaseItems as an empty list, so
                    // refreshCaseSection can still loop over it.
                    if (placeData != null && !CollectionUtils.isEmpty(placeData.list)) {
                        allCaseItems = weddingPlaceBean.data.list;

                        for (ProposalWeddingPlaceItem item : allCaseItems) {
                            item.is_case = "1";
                            // Recommended plans start out selected, in the same way applyPlaceData
                            // handles recommended venues.
                            if ("1".equals(item.is_recommend)) {//主推项直接选中
                                item.is_selected = true;
                            }
                        }
                    } else {
                        allCaseItems = new ArrayList<>();
                    }
                    refreshCaseSection();
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), requestBean.info);
                }
                break;

            case KEY_REQUEST_DATA_CREATE:
                if ("1".equals(requestBean.iRet)) {//提案创建成功
                    ProposalCreateBean weddingPlaceBean = (ProposalCreateBean) requestBean;
                    ProposalDetailData data = weddingPlaceBean.data;

                    if (data != null) {
                        // Resetting pollCount gives each new submission the full budget of 100
                        // polls.
                        proposalId = data.id;
                        pollCount = 0;
                        requestCreateStatus();
                    } else {
                        hideLoading();
                        ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), requestBean.info);
                    }
                } else {
                    hideLoading();
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), requestBean.info);
                }
                break;

            case KEY_REQUEST_CREATE_STATUS:

                if ("1".equals(requestBean.iRet)) {//查询合成进度成功
                    ProposalCreateBean weddingPlaceBean = (ProposalCreateBean) requestBean;
                    ProposalDetailData data = weddingPlaceBean.data;

                    if (data != null) {
                        // Status "1" means done: it notifies listeners, opens the preview and
                        // closes this screen. Status "0" means still running, so another poll is
                        // scheduled. Any other status is shown as a failure.
                        if ("1".equals(data.status)) {//合成成功
                            hideLoading();
                            EventBusHelper.getInstance().post(new ProposalCreatedEvent());
                            ProposalPreviewActivity.start(getHostContext(), weddingPlaceBean.data.id);
                            finish();
                        } else if ("0".equals(weddingPlaceBean.data.status)) {//还在合成中
                            // No poll is scheduled once the activity is finishing; onDestroy
                            // removes any poll already scheduled.
                            if (!getHostActivity().isFinishing()) {
                                pollHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        getHostActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Counting happens before each repeat. After submit
                                                // the first status request goes out with pollCount
                                                // at 0; each "0" reply then raises it, and values 1
                                                // to 99 send again. The reply that pushes it to 100
                                                // ends the loop with the timeout toast, after 100
                                                // status requests in all.
                                                pollCount++;
                                                if (pollCount >= MAX_POLL_COUNT) {
                                                    hideLoading();
                                                    ToastUtil.showToastWithoutContext("合成超时，请稍后再试～");
                                                } else {
                                                    requestCreateStatus();
                                                }
                                            }
                                        });
                                    }
                                }, 3000);
                            }
                        } else {//合成失败
                            ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), "合成失败，请稍后再试～");
                            hideLoading();
                        }
                    } else {
                        ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), requestBean.info);
                        hideLoading();
                    }
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), requestBean.info);
                    hideLoading();
                }

                break;
        }
    }

    /**
     * applyPlaceData sets caseType to null, so the first call after it builds the plan section and
     * appends it, with isFirst true. Later calls reuse those objects and only rebuild the selected
     * list. The last selected plan gets is_last "1".
     */
    private void refreshCaseSection() {
        boolean isFirst = false;
        if (caseType == null) {
            caseType = new ProposalWeddingPlaceType();
            caseType.title = "选择婚礼方案(多选)";
            caseType.is_case = "1";
            isFirst = true;
        }

        selectedCaseItems.clear();
        for (ProposalWeddingPlaceItem item : allCaseItems) {
            if (item.is_selected) {
                selectedCaseItems.add(item);
            }
        }

        if (!CollectionUtils.isEmpty(selectedCaseItems)) {
            selectedCaseItems.get(selectedCaseItems.size() - 1).is_last = "1";
        }

        caseType.list = selectedCaseItems;

        if (caseMoreItem == null) {
            caseMoreItem = new ProposalCaseMoreItem();
        }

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

        // The export bar first appears once the plan section exists, even if nothing is selected,
        // and the button state decides whether it can be tapped.
        exportLayout.setVisibility(View.VISIBLE);

        updateExportButton();
    }

    /**
     * A venue and a plan are both required; either list being empty greys the button and disables
     * it.
     */
    private void updateExportButton() {
        if (CollectionUtils.isEmpty(selectedPlaceItems) || CollectionUtils.isEmpty(selectedCaseItems)) {
            exportButton.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c6);
            exportButton.setEnabled(false);
        } else {
            exportButton.setBackgroundResource(R.drawable.btn_37b1fc_1b7bf8_bg_c6);
            exportButton.setEnabled(true);
        }
    }

    /**
     * Rebuilds the list from scratch: the condition types, then a new venue section. caseType and
     * caseMoreItem are set to null so that the plan section is appended again after this list. The
     * groups are flattened in order: groups of 2 and 3 items give 5 items in allPlaceItems.
     * Recommended items are preselected and the last of them is marked is_last.
     */
    private void applyPlaceData(ProposalWeddingPlaceBeanV2 placeBean) {
        resetItems();
        appendItems(choiceTypes);

        caseType = null;
        caseMoreItem = null;
        placeType = new ProposalWeddingPlaceType();
        placeType.title = "选择婚礼场地(多选)";
        placeMoreItem = new ProposalPlaceMoreItem();

        selectedPlaceItems.clear();

        allPlaceItems = new ArrayList<>();

        if (placeBean != null
                && placeBean.data != null
                && !CollectionUtils.isEmpty(placeBean.data.list)) {
            placeTypesV2 = placeBean.data.list;

            for (ProposalWeddingPlaceItemTypeV2 typeV2 : placeTypesV2) {
                allPlaceItems.addAll(typeV2.list);
            }

            for (ProposalWeddingPlaceItem placeItem : allPlaceItems) {
                if ("1".equals(placeItem.is_recommend)) {
                    placeItem.is_selected = true;
                    selectedPlaceItems.add(placeItem);
                }
            }

            if (!CollectionUtils.isEmpty(selectedPlaceItems)) {
                selectedPlaceItems.get(selectedPlaceItems.size() - 1).is_last = "1";
            }

            placeType.list = selectedPlaceItems;
            appendItem(placeType);

            if (CollectionUtils.isEmpty(selectedPlaceItems)) {
                placeMoreItem.isShowEmpty = "1";
            } else {
                placeMoreItem.isShowEmpty = "0";
            }

            appendItem(placeMoreItem);
        } else {
            // With no venues the section still appears, showing its empty look. placeTypesV2 is
            // cleared in place, which also empties any list that shares it.
            appendItem(placeType);

            placeMoreItem.isShowEmpty = "1";

            appendItem(placeMoreItem);

            if (!CollectionUtils.isEmpty(placeTypesV2)) {
                placeTypesV2.clear();
            }
        }

        notifyAdapter();

        //根据选中的婚礼场地查询婚礼方案的数据
        requestCaseData();
    }

    /**
     * An empty response shows the empty state and stops. Otherwise the first type can be chosen
     * when there is a chance id. Any other type, or the first without a chance id, can be chosen
     * only if a destination or hall list was passed in. Passed values are then matched to items: a
     * destinationList of ["d1"] selects and unlocks the destination_code item with value "d1" and
     * its type. Preselecting here sends no venue request; that waits for the choice listener.
     */
    private void applyChoiceData(ProposalChoiceBean bean) {
        if (bean == null || bean.data == null || CollectionUtils.isEmpty(bean.data.list)) {
            stateLayout.showEmpty(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
            startRefresh();
            return;
        }

        resetItems();

        choiceTypes = bean.data.list;

        int size = choiceTypes.size();

        for (int i = 0; i < size; i++) {
            ProposalChoiceType choiceType = choiceTypes.get(i);

            if (i == 0 && !TextUtils.isEmpty(chanceId)){
                choiceType.isCanChoice = true;
            } else {
                if (CollectionUtils.isEmpty(destinationList) && CollectionUtils.isEmpty(hallList)) {
                    choiceType.isCanChoice = false;
                } else {
                    choiceType.isCanChoice = true;
                }
            }

            for (ProposalChoiceItem item : choiceType.list) {
                item.type = choiceType.type;
                item.isCanChoice = choiceType.isCanChoice;

                if (!CollectionUtils.isEmpty(destinationList)) {
                    if ("destination_code".equals(choiceType.value)) {
                        for (String codes : destinationList) {

                            if (codes.equals(item.value)) {
                                choiceType.is_selected = true;
                                choiceType.isCanChoice = true;
                                item.is_selected = true;
                                item.isCanChoice = true;
                            }
                        }
                    }
                }

                if (!CollectionUtils.isEmpty(hallList)) {
                    if ("hall_type".equals(choiceType.value)) {
                        for (String type : hallList) {
                            if (type.equals(item.value)) {
                                choiceType.is_selected = true;
                                choiceType.isCanChoice = true;
                                item.is_selected = true;
                                item.isCanChoice = true;
                            }
                        }
                    }
                }
            }
        }

        appendItems(choiceTypes);

        startRefresh();

        notifyAdapter();
    }

    /**
     * Receives the picker results on the main thread. A title of "1" means plans: allCaseItems is
     * replaced, the selection is rebuilt and no request is sent. Any other title means venues: the
     * groups are replaced, the flat list is refilled, and plans are asked for again. This expects
     * allPlaceItems to exist, which applyPlaceData sets up.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(WeddingPlaceList placeList) {
        if (placeList != null && placeList.title != null && placeList.places != null) {
            if ("1".equals(placeList.title)) {
                allCaseItems = placeList.places;

                //拿到婚礼方案的数据
                updateSelectedCases();
            } else {//婚礼场地页面数据
                placeTypesV2 = placeList.placesV2;
                allPlaceItems.clear();

                for (ProposalWeddingPlaceItemTypeV2 typeV2 : placeTypesV2) {
                    allPlaceItems.addAll(typeV2.list);
                }

                updateSelectedPlaces();

                //根据选中的婚礼场地查询婚礼方案的数据
                requestCaseData();
            }

            // The export state is checked after either update, because one side may now be empty.
            updateExportButton();

            //刷新当前页面数据
            notifyAdapter();
        }
    }

    /**
     * Packs the arguments under the KEY_ extras that onAdapterReady reads. The slide animation is
     * applied only when the caller is an Activity, because overridePendingTransition exists only
     * there.
     */
    public static void launch(Context context, String chanceId, String month,
                       ArrayList<String> destinationList, ArrayList<String> hallList, String weddingDate) {
        Intent intent = new Intent(context, NewProposalActivity.class);
        intent.putExtra(KEY_CHANCE_ID, chanceId);
        intent.putExtra(KEY_MONTH, month);
        intent.putExtra(KEY_WEDDING_DATE, weddingDate);
        intent.putStringArrayListExtra(KEY_DESTINATION, destinationList);
        intent.putStringArrayListExtra(KEY_HALL, hallList);
        context.startActivity(intent);

        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }
}
