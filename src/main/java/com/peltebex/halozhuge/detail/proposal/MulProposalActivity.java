/*
 * Builds a proposal in one of three structures, base, single or multi, as a stack of choice
 * sections in a recycler list, then asks the server to compose it and polls until the result is
 * ready. Each step sends a tagged request, and onNetworkError branches on that tag and on iRet "1"
 * to rebuild the list from the shared section fields and often fire the next request. Base runs
 * choices, then requestPlaceData, then requestCaseData; single runs choices, then
 * requestHotelData, an area, a hotel, then requestCaseData; multi runs a choice, then
 * requestMulPerson, requestMulArea, hotels, then requestCaseData. Picks collect in selectedPlaces,
 * selectedCases and selectedHotels, which updateSubmitButton checks before export is enabled.
 * Export sends a create request, after which requestCreateStatus repeats every 3 seconds through
 * pollHandler until status "1" opens the preview, any status other than "0" fails, or maxPollCount
 * is reached.
 */
package com.peltebex.halozhuge.detail.proposal;

import app.adapter.MulProposalChoiceTypeAdapter;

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

import app.config4.ApiRequestHelper;
import app.config4.AppConfig;

import app.binder.ProposalCaseMoreBinder;
import app.binder.ProposalChoiceTypeAdapter;
import app.binder.ProposalPlaceMoreBinder;
import app.binder.ProposalPlaceTypeBinder;
import app.binder.ProposalChoiceTypeAdapter2;

import bus.EventBusHelper;

import ui.click.DebouncedClickListener;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.detail.AddCustomProposalCaseActivity;
import com.peltebex.halozhuge.detail.AddCustomProposalWeddingActivity;
import com.peltebex.halozhuge.detail.bean.MulProposalChoiceType;
import com.peltebex.halozhuge.detail.bean.ProposalCreateBean;
import com.peltebex.halozhuge.detail.bean.ProposalPreviewItem;
import com.peltebex.halozhuge.detail.proposal.bean.HotelItem;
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
import com.peltebex.halozhuge.homepage.bean.SpecialProposalChoiceBean;
import com.peltebex.halozhuge.homepage.bean.SpecialProposalChoiceType;
import com.peltebex.halozhuge.homepage.binder.ProposalCaseMoreItem;
import com.peltebex.halozhuge.homepage.binder.ProposalPlaceMoreItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import event.ProposalCreatedEvent;
import app.bean.WeddingPlaceList;

import http.HttpRequest;

import library.util.JsonUtils;

import log.Logger;

import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import app.toast.ToastUtil;

import app.util2.CollectionUtils;

/**
 * Extends HaloBaseRecyclerActivity and uses its resetItems, appendItem, appendItems and
 * notifyAdapter to rebuild the entire list at each step, so list order always follows the order of
 * the append calls in each branch. Every request here sets this activity as its listener, and the
 * replies are handled in onNetworkError.
 */
@Deprecated
public class MulProposalActivity extends HaloBaseRecyclerActivity {

    /**
     * Request tags. Each request builder sets one of these, and onNetworkError switches on the
     * same constant to choose how to handle the reply, so a new request needs both a tag here and
     * a matching case there.
     */
    public static final String REQUEST_DATA_TAG = "request_data";
    public static final String REQUEST_DATA_SINGLE_TAG = "request_data_single";
    public static final String REQUEST_HOTEL_DATA_TAG = "request_hotel_data";
    public static final String REQUEST_PLACE_DATA_TAG = "request_place_data";
    public static final String REQUEST_CASE_DATA_TAG = "request_case_data";
    public static final String REQUEST_DATA_CREATE_TAG = "request_data_create";
    public static final String REQUEST_DATA_CREATE_SINGLE_TAG = "request_data_create_single";
    public static final String REQUEST_CREATE_STATUS_TAG = "request_create_status";
    public static final String REQUEST_DATA_MUL_AREA_HOTEL_TAG = "request_data_mul_area_hotel";
    public static final String REQUEST_DATA_MUL_PERSON_TAG = "request_data_mul_person";
    /**
     * Intent extra keys that launch writes and onAdapterReady reads back.
     */
    public static final String CHANCE_ID_EXTRA = "chance_id";
    public static final String DESTINATION_EXTRA = "destination";
    public static final String HALL_EXTRA = "hall";
    public static final String MONTH_EXTRA = "month";
    public static final String WEDDING_DATE_EXTRA = "wedding_date";
    /**
     * Comes from the launch intent. When it is non-empty, the first choice section starts
     * selectable; it is also sent with place and create requests, and resetAll sets it to an empty
     * string.
     */
    public String chanceId;
    /**
     * Set from the create reply and appended as a URL part by requestCreateStatus, so status
     * polling always follows a successful create reply.
     */
    public String proposalId;
    /**
     * JSON array of the selected case ids, rebuilt at the start of each create request.
     */
    public String servicesId;
    public String month;
    /**
     * Starts as "", but onAdapterReady overwrites it with the intent extra, which is null when the
     * launcher did not put one.
     */
    public String weddingDate = "";
    /**
     * Choice sections from the latest choices reply, whether base or single/multi. After
     * structureType, they are the second part of every list rebuild, so reading them before a
     * choices reply arrives would fail.
     */
    public List<ProposalChoiceType> choiceTypes;
    /**
     * Place groups from the place reply or from a WeddingPlaceList event, and passed to the
     * add-more place screen.
     */
    public List<ProposalWeddingPlaceItemTypeV2> placeTypes;
    public List<ProposalChoiceItem> choiceItems;
    /**
     * Every case item from the case reply, each tagged is_case "1"; those marked is_recommend "1"
     * start selected.
     */
    public List<ProposalWeddingPlaceItem> caseItems;
    /**
     * These three selection lists are never reassigned in this class, only cleared and refilled.
     * placeType.list and caseType.list point at the same list objects, so clearing or refilling a
     * selection also changes the section the adapter shows.
     */
    public List<ProposalWeddingPlaceItem> selectedPlaces = new ArrayList<>();
    public List<ProposalChoiceItem> selectedChoices = new ArrayList<>();
    public List<ProposalWeddingPlaceItem> selectedCases = new ArrayList<>();
    public ArrayList<String> destinations;
    public ArrayList<String> halls;
    /**
     * Comma-joined destination values; collectChoiceParams builds it in the base flow, and in the
     * single and multi flows it is the clicked item's destination_code.
     */
    public String destinationCode;
    /**
     * Comma-joined selected hall_type values, rebuilt by collectChoiceParams.
     */
    public String hallType;
    public String quarter;
    /**
     * Value of the first selected item in the is_multiple_and_hour section, sent with both place
     * and base create requests. collectChoiceParams only writes it when an item there is selected.
     */
    public String multipleAndHour = "";
    /**
     * Null means no case section in the current list; showCaseSection appends a new section and
     * its more item only while this is null.
     */
    public ProposalWeddingPlaceType caseType;
    public ProposalWeddingPlaceType placeType;
    /**
     * Footers after the case and place sections, whose isShowEmpty is set to "1" when the matching
     * selection is empty and to "0" otherwise.
     */
    public ProposalCaseMoreItem caseMoreItem;
    public ProposalPlaceMoreItem placeMoreItem;

    public ImageView backButton;
    public TextView exportButton;
    public TextView titleView;
    public FrameLayout exportLayout;
    public View statusBarView;

    /**
     * Flattened items of every placeTypes group; the place selection is filtered from it. Only
     * applyPlaceData creates it, so it stays null until the first place reply.
     */
    public List<ProposalWeddingPlaceItem> allPlaceItems;
    /**
     * Cleared to "" in resetSelections and collectCateId; requestCaseData uses it as placeIds when
     * no place is selected.
     */
    public String hotelIds;
    /**
     * Hotels parsed from the JSON value of the chosen hotel items in the single and multi flows,
     * sent as the hotel parameter on single/multi create.
     */
    public List<HotelItem> selectedHotels = new ArrayList<>();

    public String placeIds;
    /**
     * First section of every list: the structure choice built in initStructureChoices.
     */
    public MulProposalChoiceType structureType;
    /**
     * "base", "single" or "multi", set in initStructureChoices and by the structure listener; the
     * choice listeners, hotel listener and export button all switch on it.
     */
    public String proposalType;
    /**
     * Created once and mutated in place by replies: areaType holds areas, personType holds
     * comparison packages, hotelType holds hotels of the chosen area or areas.
     */
    public SpecialProposalChoiceType areaType = new SpecialProposalChoiceType();
    public SpecialProposalChoiceType personType = new SpecialProposalChoiceType();
    public SpecialProposalChoiceType hotelType = new SpecialProposalChoiceType();
    /**
     * In the single flow, the comma-joined selected cate_id values; in the multi flow, the clicked
     * choice item's value.
     */
    public String cateId;
    /**
     * Value of the chosen person_num item, sent with the multi-area request.
     */
    public String personNum;
    /**
     * "single_hotel" or "cross_hotel", set when the structure changes and sent by
     * requestCreateSingle.
     */
    public String version;
    // 用于记录轮询次数
    public int pollCount = 0;
    // 设置最大轮询次数
    public final int maxPollCount = 100;
    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that constructs the activity. It only carries delayed status polls, and onDestroy removes
     * them all.
     */
    private final Handler pollHandler = new Handler();

    /**
     * destinations and halls are read back in onAdapterReady and used to preselect matching choices
     * once the choice list arrives.
     */
    public static void launch(Context context, String chanceId, String month, ArrayList<String> destinations, ArrayList<String> halls, String weddingDate) {
        Intent intent = new Intent(context, MulProposalActivity.class);
        intent.putExtra(CHANCE_ID_EXTRA, chanceId);
        intent.putExtra(MONTH_EXTRA, month);
        intent.putExtra(WEDDING_DATE_EXTRA, weddingDate);
        intent.putStringArrayListExtra(DESTINATION_EXTRA, destinations);
        intent.putStringArrayListExtra(HALL_EXTRA, halls);
        context.startActivity(intent);
        // The slide transition is only applied when the caller is an Activity, and it has to run
        // right after startActivity to affect this launch.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }

    @Override
    public boolean shouldAddStatusBarPlaceholder() {
        // The layout has its own status bar view (view_status_bar), so the base class is told not
        // to add a placeholder.
        return false;
    }

    @Override
    public void setLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_new_proposal);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        // Registers with the event bus so onChangeEvent receives WeddingPlaceList messages while
        // this screen is alive.
        setEventBusEnabled(true);

        //返回按钮
        backButton = (ImageView) findViewById(R.id.iv_back);
        statusBarView = findViewById(R.id.view_status_bar);
        // Both refresh and load more are turned off, matching the empty onRefresh and onLoadMore
        // below.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        titleView = (TextView) findViewById(R.id.tv_title);
        exportLayout = (FrameLayout) findViewById(R.id.fl_export);
        exportButton = (TextView) findViewById(R.id.tv_export);

        titleView.setText(month);
    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        // getStringArrayListExtra returns null for a missing extra, so destinations and halls may
        // be null; every later use goes through CollectionUtils.isEmpty or a value-match check.
        if (getIntent() != null) {
            chanceId = getIntent().getStringExtra(CHANCE_ID_EXTRA);
            month = getIntent().getStringExtra(MONTH_EXTRA);
            weddingDate = getIntent().getStringExtra(WEDDING_DATE_EXTRA);
            destinations = getIntent().getStringArrayListExtra(DESTINATION_EXTRA);
            halls = getIntent().getStringArrayListExtra(HALL_EXTRA);
            if (!CollectionUtils.isEmpty(halls)) {
                Logger.logValue("halls", halls.size());
            }
        }

        // Structure section: on any selection change, scans for the selected item and switches
        // flow only when its value differs from proposalType, so tapping the current structure
        // again sends nothing. For example, base to multi sets version to "cross_hotel", requests
        // the single/multi choices, and clears every selection.
        adapter.register(MulProposalChoiceType.class, new MulProposalChoiceTypeAdapter().setListener(new MulProposalChoiceTypeAdapter.OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged() {
                // Assumes initStructureChoices has already built structureType; loadData does that
                // before any click can arrive.
                int m = structureType.list.size();
                for (int i = 0; i < m; i++) {
                    ProposalChoiceItem item = structureType.list.get(i);
                    if (item.is_selected && !TextUtils.equals(proposalType, item.value)) {
                        proposalType = item.value;
                        // An item whose value matches no case, such as the empty-valued second
                        // item, still becomes proposalType and still clears selections, but sends
                        // no request.
                        switch (proposalType) {
                            case "base":
                                requestProposalChoices();
                                break;
                            case "single":
                                version = "single_hotel";
                                requestSingleHotel();
                                break;
                            case "multi":
                                version = "cross_hotel";
                                requestSingleHotel();
                                break;
                        }
                        // Runs right after the request is sent, so the export bar hides and all
                        // selections empty before the new choices reply rebuilds the list.
                        resetSelections();
                    }
                }

            }
        }));

        // Ordinary choice sections. Each flow reads the clicked item differently, and the case
        // section is dropped from the next rebuild by clearing caseType, so showCaseSection
        // appends a new one later.
        adapter.register(ProposalChoiceType.class, new ProposalChoiceTypeAdapter().setChoiceListener(new ProposalChoiceTypeAdapter.ChoiceListener() {
            @Override
            public void onChoiceSelected(ProposalChoiceItem item) {
                caseType = null;
                switch (proposalType) {
                    case "base":
                        //判断第一个选项是否选中
                        boolean canRequestPlace = false;
                        // In the base flow, when the first section has no selection, every section
                        // and item is unselected and locked, except that the first section stays
                        // selectable when chanceId is non-empty; without a chanceId every section
                        // locks.
                        if (!choiceTypes.get(0).is_selected) {
                            int m = choiceTypes.size();
                            for (int i = 0; i < m; i++) {
                                ProposalChoiceType proposalChoiceType = choiceTypes.get(i);
                                proposalChoiceType.is_selected = false;
                                //如果是第一个选项并且从意向专题进入
                                if (i == 0 && (!TextUtils.isEmpty(chanceId))) {
                                    proposalChoiceType.isCanChoice = true;
                                } else {
                                    proposalChoiceType.isCanChoice = false;
                                }

                                for (ProposalChoiceItem it : proposalChoiceType.list) {
                                    it.isCanChoice = proposalChoiceType.isCanChoice;
                                    it.is_selected = false;
                                }
                            }
                            // canRequestPlace stays false on this path, so the same rebuild and
                            // reset run again after notifyAdapter below.
                            MulProposalActivity.this.resetItems();
                            appendItem(structureType);
                            appendItems(choiceTypes);
                            //点击某个选项后重置选择为空，重新刷新界面
                            resetSelections();
                        } else {
                            // The first section is selected, so every section and item is
                            // unlocked, and places are only requested when every section has a
                            // selection. For example, with four sections and three selected, the
                            // list is rebuilt and selections reset; with all four selected,
                            // collectChoiceParams runs.
                            int m = choiceTypes.size();
                            canRequestPlace = true;
                            for (int i = 0; i < m; i++) {
                                ProposalChoiceType proposalChoiceType = choiceTypes.get(i);
                                proposalChoiceType.isCanChoice = true;

                                for (ProposalChoiceItem it : proposalChoiceType.list) {
                                    it.isCanChoice = true;
                                }
                                //所有选项都选择完成后才请求图片接口
                                if (!proposalChoiceType.is_selected) {
                                    canRequestPlace = false;
                                }
                            }
                        }
                        MulProposalActivity.this.notifyAdapter();
                        if (canRequestPlace) {
                            // collectChoiceParams joins the picks into request fields and then
                            // calls requestPlaceData.
                            collectChoiceParams();
                        } else {
                            MulProposalActivity.this.resetItems();
                            appendItem(structureType);
                            appendItems(choiceTypes);
                            //点击某个选项后重置选择为空，重新刷新界面
                            resetSelections();
                        }
                        break;
                    case "single":
                        //只用选择编码
                        destinationCode = item.destination_code;
                        Logger.log("destination_code--" + destinationCode);
                        collectCateId();
                        break;
                    case "multi":
                        //需要选择编码和cate_id
                        destinationCode = item.destination_code;
                        cateId = item.value;
                        Logger.log("destination_code--" + destinationCode);
                        selectedHotels.clear();
                        //再去请求对比套餐
                        requestMulPerson();
                        break;
                }
            }
        }));

        // A click on a shown place or case removes it from the selection: the clicked item is
        // unselected, and the selection list is rebuilt from the rest. is_case "1" routes to the
        // case branch. For example, with three selected cases, clicking the second leaves two, and
        // the case section, which shares selectedCases, shrinks to match.
        adapter.register(ProposalWeddingPlaceType.class, new ProposalPlaceTypeBinder().setOnItemClickListener(new ProposalPlaceTypeBinder.PlaceItemClickListener() {

            @Override
            public void onItemClick(int position, ProposalWeddingPlaceItem item) {
                //判断点击的是哪个item
                if ("1".equals(item.is_case)) {
                    //案例
                    //案例是多选
                    selectedCases.clear();
                    for (ProposalWeddingPlaceItem it : caseItems) {
                        if (TextUtils.equals(it.id, item.id)) {
                            it.is_selected = false;
                        }
                        if (it.is_selected) {
                            selectedCases.add(it);
                        }
                    }
                    // Removal can only shrink the selection, so the empty state is only switched
                    // on here; it is switched back off in showCaseSection and filterSelectedCases.
                    if (CollectionUtils.isEmpty(selectedCases)) {
                        caseMoreItem.isShowEmpty = "1";
                    }
                    notifyAdapter();
                    updateSubmitButton();
                } else {
                    //场地
                    selectedPlaces.clear();
                    // Matches by id against the flattened place items, so an id that appears in
                    // two groups is unselected in both.
                    for (ProposalWeddingPlaceItem it : allPlaceItems) {
                        if (TextUtils.equals(it.id, item.id)) {
                            it.is_selected = false;
                        }
                        if (it.is_selected) {
                            selectedPlaces.add(it);
                        }
                    }
                    // When the last place is removed, the place footer shows its empty state.
                    if (CollectionUtils.isEmpty(selectedPlaces)) {
                        placeMoreItem.isShowEmpty = "1";
                    }

                    notifyAdapter();
                    updateSubmitButton();
                }
            }
        }));

        adapter.register(ProposalPlaceMoreItem.class, new ProposalPlaceMoreBinder().setClickListener(new ProposalPlaceMoreBinder.OnAddMoreClickListener() {
            @Override
            public void onAddMoreClick() {
                // Opens the place editor with "0", the current selected places and all place
                // groups.
                AddCustomProposalWeddingActivity.launch(MulProposalActivity.this.getCurrentActivity(), "0", selectedPlaces, placeTypes);
            }
        }));

        adapter.register(ProposalCaseMoreItem.class, new ProposalCaseMoreBinder().setListener(new ProposalCaseMoreBinder.OnMoreClickListener() {
            @Override
            public void onMoreClick() {
                // Opens the case editor with "1" and the full case list, selected or not.
                AddCustomProposalCaseActivity.start(MulProposalActivity.this.getCurrentActivity(), "1", caseItems);
            }
        }));


        // Area, comparison-package and hotel sections. pre_step_type on the clicked item tells
        // which step it belongs to, and hotel picks arrive through onHotelSelected.
        adapter.register(SpecialProposalChoiceType.class, new ProposalChoiceTypeAdapter2().setListener(new ProposalChoiceTypeAdapter2.ProposalChoiceListener() {
            @Override
            public void onItemSelected(ProposalChoiceItem item) {
                // The list is rebuilt below, so the next showCaseSection appends a fresh case section.
                caseType = null;
                if ("person_num".equals(item.pre_step_type)) {
                    // A new package invalidates hotel picks; personNum is stored and the areas for
                    // cateId and personNum are requested.
                    selectedHotels.clear();
                    personNum = item.value;
                    requestMulArea();
                } else if ("area_id".equals(item.pre_step_type)) {
                    // Single flow: the list is rebuilt with the area section, followed by a radio
                    // hotel section filled from the clicked area's own item list, with every hotel
                    // reset to unselected and selectable.
                    if ("single".equals(proposalType)) {
                        selectedHotels.clear();

                        MulProposalActivity.this.resetItems();
                        appendItem(structureType);
                        appendItems(choiceTypes);
                        appendItem(areaType);
                        hotelType.isCanChoice = true;
                        hotelType.type = "radio";
                        hotelType.title = "选择酒店(单选/必选)";
                        hotelType.value = "hotel_id";
                        for (ProposalChoiceItem it : item.list) {
                            it.isCanChoice = true;
                            it.is_selected = false;
                        }
                        hotelType.list = item.list;
                        appendItem(hotelType);
                        MulProposalActivity.this.notifyAdapter();
                    } else {
                        selectedHotels.clear();
                        MulProposalActivity.this.resetItems();
                        appendItem(structureType);
                        appendItems(choiceTypes);
                        appendItem(personType);
                        appendItem(areaType);
                        hotelType.isCanChoice = true;
                        hotelType.type = "multi";
                        hotelType.title = "选择酒店(多选/必选)";
                        hotelType.value = "hotel_id";
                        // Multi flow: the hotel section gathers the hotels of every selected area
                        // into one list of multi-select items. For example, selected areas with 2
                        // and 3 hotels give 5 hotel items.
                        List<ProposalChoiceItem> list = new ArrayList<>();
                        for (ProposalChoiceItem it : areaType.list) {
                            if (it.is_selected) {
                                for (ProposalChoiceItem p : it.list) {
                                    p.isCanChoice = true;
                                    p.is_selected = false;
                                    p.type = "multi";
                                }
                                Logger.log("hotel_num==" + it.list.size());
                                list.addAll(it.list);
                            }
                        }
                        hotelType.list = list;
                        appendItem(hotelType);
                        MulProposalActivity.this.notifyAdapter();
                    }
                }
                // selectedHotels was emptied in both area branches, so this turns export off until
                // hotels are picked again.
                updateSubmitButton();
            }

            @Override
            public void onHotelSelected(ProposalChoiceItem item) {
                if ("single".equals(proposalType)) {
                    // Each hotel item's value holds a JSON HotelItem. In the single flow the
                    // clicked hotel replaces any earlier pick before cases are requested.
                    HotelItem hotelItem = JsonUtils.fromJson(item.value, HotelItem.class);
                    selectedHotels.clear();
                    selectedHotels.add(hotelItem);
                    requestCaseData();
                } else {
                    selectedHotels.clear();
                    // Multi flow: the hotel list is re-read in full on every click, so
                    // selectedHotels always mirrors the items currently marked selected.
                    for (int i = 0; i < hotelType.list.size(); i++) {
                        if (hotelType.list.get(i).is_selected) {
                            HotelItem hotelItem = JsonUtils.fromJson(hotelType.list.get(i).value, HotelItem.class);
                            selectedHotels.add(hotelItem);
                        }
                    }
                    // A count of 1, or any even count, passes. For example, 3 or 5 hotels only
                    // show the toast and disable export, while 2 or 4 request the cases. An empty
                    // selection also passes, because 0 % 2 is 0.
                    if (selectedHotels.size() > 1 && selectedHotels.size() % 2 != 0) {
                        ToastUtil.showToastWithoutContext("注意:酒店数量只能选择1/2/4/6...");
                        updateSubmitButton();
                    } else {
                        requestCaseData();
                    }
                }

            }
        }));
    }

    @Override
    public void onDestroy() {
        // Drops pending status polls before the activity goes away, so no delayed runnable calls
        // requestCreateStatus or touches dialogs afterwards.
        pollHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Hides export and empties every selection, including the contents of allPlaceItems without
     * replacing the list, then disables export because all selections are now empty. Shared list
     * objects mean the shown place and case sections empty too.
     */
    public final void resetSelections() {
        exportLayout.setVisibility(View.GONE);
        //清除上次的请求图片列表结果
        //点击选择后刷新，之前选择的图片数据源不对，所以重置为空
        selectedCases.clear();
        selectedPlaces.clear();
        hotelIds = "";
        selectedHotels.clear();
        if (allPlaceItems != null) {
            allPlaceItems.clear();
        }
        updateSubmitButton();
    }

    /**
     * Full reset: clears selections, empties chanceId and the title, locks and unselects every
     * choice section and item, and rebuilds the list with structure and choices only. choiceTypes
     * must already be loaded.
     */
    public final void resetAll() {
        resetSelections();
        //恢复初始
        chanceId = "";
        titleView.setText("");
        int m = choiceTypes.size();
        for (int i = 0; i < m; i++) {
            ProposalChoiceType proposalChoiceType = choiceTypes.get(i);
            proposalChoiceType.isCanChoice = false;
            proposalChoiceType.is_selected = false;

            for (ProposalChoiceItem it : proposalChoiceType.list) {
                it.type = proposalChoiceType.type;
                it.isCanChoice = false;
                it.is_selected = false;
            }
        }
        MulProposalActivity.this.resetItems();
        appendItem(structureType);
        appendItems(choiceTypes);
        notifyAdapter();
    }

    /**
     * Base flow: turns the selected items into request fields. Multi-select sections are
     * comma-joined, so picks "a", "b" and "c" give "a,b,c" and no pick gives "". quarter keeps the
     * last selected value, and is_multiple_and_hour keeps the first.
     */
    public final void collectChoiceParams() {
        destinationCode = "";
        hallType = "";
        quarter = "";
        for (ProposalChoiceType proposalChoiceType : choiceTypes) {
            switch (proposalChoiceType.value) {
                case "destination_code":
                    List<String> strings = new ArrayList<>();
                    for (int i = 0; i < proposalChoiceType.list.size(); i++) {
                        ProposalChoiceItem it = proposalChoiceType.list.get(i);
                        if (it.is_selected) {
                            strings.add(it.value);
                        }
                    }
                    //拼接目的地
                    int n = strings.size();
                    for (int i = 0; i < n; i++) {
                        if (i != n - 1) {
                            destinationCode = destinationCode + strings.get(i) + ",";
                        } else {
                            destinationCode = destinationCode + strings.get(i);
                        }
                    }
                    break;
                case "hall_type":
                    List<String> types = new ArrayList<>();
                    for (int i = 0; i < proposalChoiceType.list.size(); i++) {
                        ProposalChoiceItem it = proposalChoiceType.list.get(i);
                        if (it.is_selected) {
                            types.add(it.value);
                        }
                    }
                    //拼接厅型
                    int m = types.size();
                    for (int i = 0; i < m; i++) {
                        if (i != m - 1) {
                            hallType = hallType + types.get(i) + ",";
                        } else {
                            hallType = hallType + types.get(i);
                        }
                    }
                    break;
                case "quarter":
                    for (int i = 0; i < proposalChoiceType.list.size(); i++) {
                        ProposalChoiceItem it = proposalChoiceType.list.get(i);
                        if (it.is_selected) {
                            quarter = it.value;
                        }
                    }
                    break;
                case "is_multiple_and_hour":
                    for (int i = 0; i < proposalChoiceType.list.size(); i++) {
                        ProposalChoiceItem it = proposalChoiceType.list.get(i);
                        if (it.is_selected) {
                            multipleAndHour = it.value;
                            // Leaves only the item loop, so the first selected item wins; the
                            // outer break then leaves the switch.
                            break;
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        //请求图片列表
        requestPlaceData();
    }

    /**
     * Single flow: joins the selected cate_id values into cateId, then requests hotels. The
     * request is made once per section whose value is cate_id, and not at all when no such section
     * exists.
     */
    public final void collectCateId() {
        cateId = "";
        hotelIds = "";

        for (ProposalChoiceType proposalChoiceType : choiceTypes) {
            switch (proposalChoiceType.value) {
                case "cate_id":
                    List<String> types = new ArrayList<>();
                    for (int i = 0; i < proposalChoiceType.list.size(); i++) {
                        ProposalChoiceItem it = proposalChoiceType.list.get(i);
                        if (it.is_selected) {
                            types.add(it.value);
                        }
                    }
                    //拼接cate_id
                    int m = types.size();
                    for (int i = 0; i < m; i++) {
                        if (i != m - 1) {
                            cateId = cateId + types.get(i) + ",";
                        } else {
                            cateId = cateId + types.get(i);
                        }
                    }
                    requestHotelData();
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * 请求提案布置
     */
    public final void requestCaseData() {
        // placeIds joins the selected place ids, so ids 7 and 9 give "7,9"; with no places it
        // takes hotelIds. The request below sends destinationCode only.
        placeIds = "";
        if (!CollectionUtils.isEmpty(selectedPlaces)) {
            int m = selectedPlaces.size();
            for (int i = 0; i < m; i++) {
                if (i != m - 1) {
                    placeIds = placeIds + selectedPlaces.get(i).id + ",";
                } else {
                    placeIds = placeIds + selectedPlaces.get(i).id;
                }
            }
        } else if (!TextUtils.isEmpty(hotelIds)) {
            placeIds = hotelIds;
        }

        // The case-reply branch in onNetworkError dismisses this dialog for both success and
        // failure.
        showTransparentDialog();
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("destination_code", destinationCode)
                .build();
        HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder()
                .setListener(this)
                .setMethod(2001)
                .setUrl(AppConfig.PROPOSAL_CASE_URL)
                .setTag(REQUEST_CASE_DATA_TAG)
                .setBeanClass(ProposalWeddingPlaceBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder);
    }

    /**
     * Polls composition progress by appending proposalId and "status" to the create URL. The reply
     * branch may schedule another call through pollHandler.
     */
    public final void requestCreateStatus() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart(proposalId)
                .addUrlPart("status")
                .build();
        HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder()
                .setListener(this)
                .setMethod(2001)
                .setUrl(AppConfig.PROPOSAL_CREATE_URL)
                .setTag(REQUEST_CREATE_STATUS_TAG)
                .setBeanClass(ProposalCreateBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder);
    }

    /**
     * Base export: case ids become a JSON array, and each selected place is copied with its images
     * into an upload item. A place without images shows a toast and returns before any request,
     * and before the progress dialog appears.
     */
    public final void requestCreateProposal() {
        List<String> strings = new ArrayList<>();
        for (ProposalWeddingPlaceItem item : selectedCases) {
            strings.add(item.id);
        }
        servicesId = JsonUtils.toJson(strings);
        List<ProposalCreateUploadItem> uploadItems = new ArrayList<>();
        for (ProposalWeddingPlaceItem placeItem : selectedPlaces) {
            ProposalCreateUploadItem uploadItem = new ProposalCreateUploadItem();
            uploadItem.id = placeItem.id;
            uploadItem.hall_type = placeItem.hall_type;
            uploadItem.destination_code = placeItem.destination_code;
            uploadItem.name = placeItem.name;
            uploadItem.hotel_name = placeItem.hotel_name;
            uploadItem.sell_price = placeItem.sell_price;

            List<ProposalImageItem> items = new ArrayList<>();
            if (CollectionUtils.isEmpty(placeItem.images)) {
                ToastUtil.showToastWithoutContext(placeItem.hotel_name + " - " + placeItem.name + "图片数据异常");
                return;
            }
            for (ProposalPreviewItem image : placeItem.images) {
                ProposalImageItem imageItem = new ProposalImageItem();
                imageItem.path = image.path;
                imageItem.height = image.height;
                imageItem.width = image.width;
                imageItem.hall_id = image.hall_id;
                imageItem.hall_name = image.hall_name;
                imageItem.hotel_id = image.hotel_id;
                imageItem.position = image.position;
                items.add(imageItem);
            }
            uploadItem.images = items;
            uploadItems.add(uploadItem);
        }

        // The progress dialog stays up across the create reply and every status poll, and is
        // dismissed only when polling ends, fails or times out.
        showProgressDialog("提案合成中，请稍后～");

        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("chance_id", chanceId)
                .add("hotel", JsonUtils.toJson(uploadItems))
                .add("services_id", servicesId)
                .add("is_multiple_and_hour", multipleAndHour)
                .build();
        HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder()
                .setListener(this)
                .setMethod(2002)
                .setUrl(AppConfig.PROPOSAL_CREATE_URL)
                .setTag(REQUEST_DATA_CREATE_TAG)
                .setBeanClass(ProposalCreateBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder);
    }

    /**
     * Single and multi export sends selectedHotels as JSON together with version, which tells the
     * server which of the two flows is being composed.
     */
    public final void requestCreateSingle() {
        showProgressDialog("提案合成中，请稍后～");

        List<String> strings = new ArrayList<>();
        for (ProposalWeddingPlaceItem item : selectedCases) {
            strings.add(item.id);
        }
        servicesId = JsonUtils.toJson(strings);

        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("chance_id", chanceId)
                .add("hotel", JsonUtils.toJson(selectedHotels))
                .add("services_id", servicesId)
                .add("version", version)
                .build();
        HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder()
                .setListener(this)
                .setMethod(2002)
                .setUrl(AppConfig.PROPOSAL_CREATE_SINGLE_URL)
                .setTag(REQUEST_DATA_CREATE_SINGLE_TAG)
                .setBeanClass(ProposalCreateBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder);
    }

    /**
     * Base choices; the reply goes to applyChoiceData under REQUEST_DATA_TAG.
     */
    private void requestProposalChoices() {
        showTransparentDialog();
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .build();
        HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder()
                .setListener(this)
                .setMethod(2001)
                .setUrl(AppConfig.PROPOSAL_CHOICE_URL)
                .setTag(REQUEST_DATA_TAG)
                .setBeanClass(ProposalChoiceBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder);
    }

    /**
     * 请求单一/交叉提案选择项
     */
    public final void requestSingleHotel() {
        // Shared by the single and multi flows; the reply goes to applySingleChoiceData.
        showTransparentDialog();
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .build();
        HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder()
                .setListener(this)
                .setMethod(2001)
                .setUrl(AppConfig.PROPOSAL_SINGLE_CHOICE_URL)
                .setTag(REQUEST_DATA_SINGLE_TAG)
                .setBeanClass(ProposalChoiceBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder);
    }

    /**
     * 请求交叉提案对比套餐
     */
    public final void requestMulPerson() {
        // Sends destinationCode; the reply fills personType as a radio section.
        showTransparentDialog();
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("destination_code", destinationCode)
                .build();
        HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder()
                .setListener(this)
                .setMethod(2001)
                .setUrl(AppConfig.PROPOSAL_MUL_PERSON_URL)
                .setTag(REQUEST_DATA_MUL_PERSON_TAG)
                .setBeanClass(SpecialProposalChoiceBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder);
    }

    /**
     * 请求交叉提案区域酒店
     */
    public final void requestMulArea() {
        // Sends cateId and personNum; the reply fills areaType as a multi-select section.
        showTransparentDialog();
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("cate_id", cateId)
                .add("person_num", personNum)
                .build();
        HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder()
                .setListener(this)
                .setMethod(2001)
                .setUrl(AppConfig.PROPOSAL_MUL_AREA_HOTEL_URL)
                .setTag(REQUEST_DATA_MUL_AREA_HOTEL_TAG)
                .setBeanClass(SpecialProposalChoiceBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder);
    }

    /**
     * Single flow: the reply fills areaType as a radio section, and each area item carries its
     * hotels in its own list.
     */
    public final void requestHotelData() {
        showTransparentDialog();
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("cate_id", cateId)
                .build();
        HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder()
                .setListener(this)
                .setMethod(2001)
                .setUrl(AppConfig.PROPOSAL_HOTEL_URL)
                .setTag(REQUEST_HOTEL_DATA_TAG)
                .setBeanClass(SpecialProposalChoiceBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder);
    }

    /**
     * Unlike the other choice requests, this one shows no transparent dialog, and its reply branch
     * dismisses none.
     */
    public final void requestPlaceData() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("destination_code", destinationCode)
                .add("hall_type", hallType)
                .add("wedding_date", weddingDate)
                .add("is_multiple_and_hour", multipleAndHour)
                .add("chance_id", chanceId)
                .build();
        HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder()
                .setListener(this)
                .setMethod(2001)
                .setUrl(AppConfig.PROPOSAL_PLACE_URL)
                .setTag(REQUEST_PLACE_DATA_TAG)
                .setBeanClass(ProposalWeddingPlaceBeanV2.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder);
    }

    @Override
    public void loadData() {
        super.loadData();
        // 提案类型选择
        initStructureChoices();
    }

    @Override
    public void bindListeners() {
        super.bindListeners();

        // DebouncedClickListener is used for both buttons, so quick repeated taps do not send
        // duplicate create requests.
        backButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                finish();
            }
        });

        exportButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Picks the create request for the current flow; a proposalType matching no case
                // does nothing.
                switch (proposalType) {
                    case "base":
                        requestCreateProposal();
                        break;
                    case "single":
                    case "multi":
                        requestCreateSingle();
                        break;
                }

            }
        });
    }


    /**
     * Handles every reply by tag. iRet "1" means success; otherwise t.info is shown as a toast.
     * Transparent dialogs are dismissed per branch, while the progress dialog is left open on
     * create success because polling continues.
     */
    @Override
    public void onNetworkError(String requestTag, int iErrType, String errMsg, BaseHaloBean t) {
        super.onNetworkError(requestTag, iErrType, errMsg, t);
        switch (requestTag) {
            case REQUEST_DATA_TAG:
                // Only this branch calls showContent.
                showContent();
                dismissTransparentDialog();
                if ("1".equals(t.iRet)) {
                    ProposalChoiceBean choiceBean = (ProposalChoiceBean) t;
                    applyChoiceData(choiceBean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), t.info);
                }
                break;
            case REQUEST_DATA_SINGLE_TAG:
                dismissTransparentDialog();
                if ("1".equals(t.iRet)) {
                    ProposalChoiceBean choiceBean = (ProposalChoiceBean) t;
                    applySingleChoiceData(choiceBean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), t.info);
                }
                break;
            case REQUEST_PLACE_DATA_TAG:
                if ("1".equals(t.iRet)) {
                    ProposalWeddingPlaceBeanV2 placeBean = (ProposalWeddingPlaceBeanV2) t;
                    applyPlaceData(placeBean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), t.info);
                }
                break;
            case REQUEST_CASE_DATA_TAG:
                dismissTransparentDialog();
                if ("1".equals(t.iRet)) {
                    ProposalWeddingPlaceBean caseBean = (ProposalWeddingPlaceBean) t;
                    // Every case is tagged is_case "1" so item clicks route to the case branch,
                    // and recommended cases start selected. An empty reply gives an empty list, so
                    // showCaseSection can still loop over it.
                    if (caseBean.data != null && !CollectionUtils.isEmpty(caseBean.data.list)) {
                        caseItems = caseBean.data.list;
                        for (ProposalWeddingPlaceItem item : caseItems) {
                            item.is_case = "1";
                            if ("1".equals(item.is_recommend)) {
                                item.is_selected = true;
                            }
                        }
                    } else {
                        caseItems = new ArrayList<>();
                    }
                    showCaseSection();
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), t.info);
                }
                break;
            // Single-flow areas. The old area list is cleared in place before the new one is
            // attached. If the reply has no areas, areaType keeps that cleared list and its
            // earlier isCanChoice.
            case REQUEST_HOTEL_DATA_TAG:
                dismissTransparentDialog();
                if ("1".equals(t.iRet)) {
                    SpecialProposalChoiceBean hotelBean = (SpecialProposalChoiceBean) t;
                    areaType.type = "radio";
                    areaType.value = "area_id";
                    areaType.title = "选择地区(单选/必选)";
                    if (!CollectionUtils.isEmpty(areaType.list)) {
                        areaType.list.clear();
                    }
                    if (hotelBean.data != null && !CollectionUtils.isEmpty(hotelBean.data.list)) {
                        areaType.isCanChoice = true;
                        for (int i = 0; i < hotelBean.data.list.size(); i++) {
                            hotelBean.data.list.get(i).is_selected = false;
                            hotelBean.data.list.get(i).isCanChoice = true;
                        }
                        areaType.list = hotelBean.data.list;
                    }
                    // The rebuild leaves out any hotel and case sections, so the user must pick an
                    // area again.
                    MulProposalActivity.this.resetItems();
                    appendItem(structureType);
                    appendItems(choiceTypes);
                    appendItem(areaType);
                    updateSubmitButton();
                    startRefresh();
                    notifyAdapter();
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), t.info);
                }
                break;
            // Multi-flow areas: the same rebuild as the single flow, but with personType kept
            // above the multi-select area section.
            case REQUEST_DATA_MUL_AREA_HOTEL_TAG:
                dismissTransparentDialog();
                if ("1".equals(t.iRet)) {
                    SpecialProposalChoiceBean hotelBean = (SpecialProposalChoiceBean) t;
                    areaType.type = "multi";
                    areaType.value = "area_id";
                    areaType.title = "选择区域(多选/必选)";
                    areaType.isCanChoice = true;
                    if (!CollectionUtils.isEmpty(areaType.list)) {
                        areaType.list.clear();
                    }
                    if (hotelBean.data != null && !CollectionUtils.isEmpty(hotelBean.data.list)) {
                        for (int i = 0; i < hotelBean.data.list.size(); i++) {
                            hotelBean.data.list.get(i).is_selected = false;
                            hotelBean.data.list.get(i).isCanChoice = true;
                        }
                        areaType.list = hotelBean.data.list;
                    }

                    MulProposalActivity.this.resetItems();
                    appendItem(structureType);
                    appendItems(choiceTypes);
                    appendItem(personType);
                    appendItem(areaType);
                    updateSubmitButton();
                    startRefresh();
                    notifyAdapter();
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), t.info);
                }
                break;
            // Comparison packages for the multi flow; the list is rebuilt with them as the last
            // section.
            case REQUEST_DATA_MUL_PERSON_TAG:
                dismissTransparentDialog();
                if ("1".equals(t.iRet)) {
                    SpecialProposalChoiceBean hotelBean = (SpecialProposalChoiceBean) t;
                    personType.type = "radio";
                    personType.value = "person_num";
                    personType.title = "选择对比套餐(单选/必选)";
                    personType.isCanChoice = true;
                    if (!CollectionUtils.isEmpty(personType.list)) {
                        personType.list.clear();
                    }
                    if (hotelBean.data != null && !CollectionUtils.isEmpty(hotelBean.data.list)) {
                        personType.isCanChoice = true;
                        for (int i = 0; i < hotelBean.data.list.size(); i++) {
                            hotelBean.data.list.get(i).is_selected = false;
                            hotelBean.data.list.get(i).isCanChoice = true;
                        }
                        personType.list = hotelBean.data.list;
                    }
                    MulProposalActivity.this.resetItems();
                    appendItem(structureType);
                    appendItems(choiceTypes);
                    appendItem(personType);
                    updateSubmitButton();
                    startRefresh();
                    notifyAdapter();
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), t.info);
                }
                break;
            // Both create replies store the new id, reset the poll counter and ask for the status
            // right away. A missing data object ends with the progress dialog closed.
            case REQUEST_DATA_CREATE_TAG:
            case REQUEST_DATA_CREATE_SINGLE_TAG:
                if ("1".equals(t.iRet)) {
                    ProposalCreateBean createBean = (ProposalCreateBean) t;
                    if (createBean.data != null) {
                        proposalId = createBean.data.id;
                        pollCount = 0;
                        requestCreateStatus();
                    } else {
                        dismissProgressDialog();
                        ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), t.info);
                    }
                } else {
                    dismissProgressDialog();
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), t.info);
                }
                break;
            // Status "1" closes the dialog, posts ProposalCreatedEvent, opens the preview for the
            // id and finishes; "0" schedules another check in 3000 ms; any other status shows a
            // failure toast.
            case REQUEST_CREATE_STATUS_TAG:
                if ("1".equals(t.iRet)) {
                    ProposalCreateBean createBean = (ProposalCreateBean) t;
                    if (createBean.data != null) {
                        if ("1".equals(createBean.data.status)) {
                            dismissProgressDialog();
                            EventBusHelper.getDefault().post(new ProposalCreatedEvent());
                            ProposalPreviewActivity.start(getContext(), createBean.data.id);
                            finish();
                        } else if ("0".equals(createBean.data.status)) {
                            // 如果未超过最大轮询次数，则继续轮询
                            if (!getCurrentActivity().isFinishing()) {
                                pollHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // 处理轮询返回的数据
                                        getCurrentActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                pollCount++;
                                                if (pollCount >= maxPollCount) {
                                                    // 超过最大轮询次数，停止轮询并进行提示
                                                    dismissProgressDialog();
                                                    ToastUtil.showToastWithoutContext("合成超时，请稍后再试～");
                                                } else {
                                                    // 发起下一次请求轮询
                                                    requestCreateStatus();
                                                }
                                            }
                                        });
                                    }
                                }, 3000);
                            }
                        } else {
                            ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), "合成失败，请稍后再试～");
                            dismissProgressDialog();
                        }
                    } else {
                        ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), t.info);
                        dismissProgressDialog();
                    }
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), t.info);
                    dismissProgressDialog();
                }
                break;

        }
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRefresh() {

    }

    /**
     * Base choices reply: rebuilds the list with structure and choices. The first section is
     * selectable when chanceId is set, and others only when the launch passed destinations or
     * halls. An item whose value equals one of them is selected, and so is its section. For
     * example, destinations ["d1"] selects item d1 in the destination_code section.
     */
    public final void applyChoiceData(ProposalChoiceBean choiceBean) {
        MulProposalActivity.this.resetItems();
        appendItem(structureType);
        //接口获取选项
        choiceTypes = choiceBean.data.list;
        int m = choiceTypes.size();
        for (int i = 0; i < m; i++) {
            ProposalChoiceType proposalChoiceType = choiceTypes.get(i);
            //如果是第一个选项并且从意向专题进入
            if (i == 0 && (!TextUtils.isEmpty(chanceId))) {
                proposalChoiceType.isCanChoice = true;
            } else {
                if (CollectionUtils.isEmpty(destinations) && CollectionUtils.isEmpty(halls)) {
                    proposalChoiceType.isCanChoice = false;
                } else {
                    proposalChoiceType.isCanChoice = true;
                }
            }

            for (ProposalChoiceItem it : proposalChoiceType.list) {
                it.type = proposalChoiceType.type;
                it.isCanChoice = proposalChoiceType.isCanChoice;

                if (!CollectionUtils.isEmpty(destinations) && "destination_code".equals(proposalChoiceType.value)) {
                    for (String des : destinations) {
                        if (des.equals(it.value)) {
                            proposalChoiceType.is_selected = true;
                            proposalChoiceType.isCanChoice = true;
                            it.is_selected = true;
                            it.isCanChoice = true;
                        }
                    }
                }

                if (!CollectionUtils.isEmpty(halls) && "hall_type".equals(proposalChoiceType.value)) {
                    for (String hall : halls) {
                        if (hall.equals(it.value)) {
                            proposalChoiceType.is_selected = true;
                            proposalChoiceType.isCanChoice = true;
                            it.is_selected = true;
                            it.isCanChoice = true;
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
     * Single/multi choices reply: applies the same selection and preselect rules as
     * applyChoiceData to the list from requestSingleHotel.
     */
    public final void applySingleChoiceData(ProposalChoiceBean choiceBean) {
        MulProposalActivity.this.resetItems();
        appendItem(structureType);
        //接口获取选项
        choiceTypes = choiceBean.data.list;
        int m = choiceTypes.size();
        for (int i = 0; i < m; i++) {
            ProposalChoiceType proposalChoiceType = choiceTypes.get(i);
            //如果是第一个选项并且从意向专题进入
            if (i == 0 && (!TextUtils.isEmpty(chanceId))) {
                proposalChoiceType.isCanChoice = true;
            } else {
                if (CollectionUtils.isEmpty(destinations) && CollectionUtils.isEmpty(halls)) {
                    proposalChoiceType.isCanChoice = false;
                } else {
                    proposalChoiceType.isCanChoice = true;
                }
            }

            for (ProposalChoiceItem it : proposalChoiceType.list) {
                it.type = proposalChoiceType.type;
                it.isCanChoice = proposalChoiceType.isCanChoice;

                if (!CollectionUtils.isEmpty(destinations) && "destination_code".equals(proposalChoiceType.value)) {
                    for (String des : destinations) {
                        if (des.equals(it.value)) {
                            proposalChoiceType.is_selected = true;
                            proposalChoiceType.isCanChoice = true;
                            it.is_selected = true;
                            it.isCanChoice = true;
                        }
                    }
                }

                if (!CollectionUtils.isEmpty(halls) && "hall_type".equals(proposalChoiceType.value)) {
                    for (String hall : halls) {
                        if (hall.equals(it.value)) {
                            proposalChoiceType.is_selected = true;
                            proposalChoiceType.isCanChoice = true;
                            it.is_selected = true;
                            it.isCanChoice = true;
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
     * 加载提案酒店
     */
    public final void applyPlaceData(ProposalWeddingPlaceBeanV2 placeBean) {
        MulProposalActivity.this.resetItems();
        appendItem(structureType);
        appendItems(choiceTypes);

        // Clearing the case section and its footer makes the case reply that follows append them
        // again below the place section.
        caseType = null;
        caseMoreItem = null;
        placeType = new ProposalWeddingPlaceType();
        placeType.title = "选择酒店(多选/必选)";
        placeMoreItem = new ProposalPlaceMoreItem();
        selectedPlaces.clear();
        // A fresh list, so items from an earlier reply do not mix in.
        allPlaceItems = new ArrayList<>();
        //拿到酒店数据，默认选中推荐
        if (placeBean != null && placeBean.data != null && !CollectionUtils.isEmpty(placeBean.data.list)) {
            placeTypes = placeBean.data.list;
            for (ProposalWeddingPlaceItemTypeV2 item : placeTypes) {
                allPlaceItems.addAll(item.list);
            }
            // Recommended places start selected; the user removes any that are not wanted.
            for (ProposalWeddingPlaceItem item : allPlaceItems) {
                if ("1".equals(item.is_recommend)) {
                    item.is_selected = true;
                    selectedPlaces.add(item);
                }
            }
            if (!CollectionUtils.isEmpty(selectedPlaces)) {
                // Marks the last selected place; for example, with three recommended places the
                // third gets is_last "1".
                selectedPlaces.get(selectedPlaces.size() - 1).is_last = "1";
            }
            // The section shows selectedPlaces itself, not a copy, so later clicks and events that
            // refill it change the section directly.
            placeType.list = selectedPlaces;
            appendItem(placeType);
            if (CollectionUtils.isEmpty(selectedPlaces)) {
                placeMoreItem.isShowEmpty = "1";
            } else {
                placeMoreItem.isShowEmpty = "0";
            }
            appendItem(placeMoreItem);
        } else {
            appendItem(placeType);
            placeMoreItem.isShowEmpty = "1";
            appendItem(placeMoreItem);
            // On an empty reply, the groups are also emptied, so the place editor opens with
            // nothing to offer.
            if (!CollectionUtils.isEmpty(placeTypes)) {
                placeTypes.clear();
            }
        }
        // The place section is shown before the case request, whose reply adds the cases
        // underneath.
        notifyAdapter();


        //获得酒店之后请求布置列表
        requestCaseData();
    }

    /**
     * Applies the case reply: the selected cases fill the shared selectedCases list, and the last
     * one gets is_last "1". A new section and footer are appended only when caseType was null;
     * otherwise the existing section picks up the refilled list on notify. The export bar then
     * appears.
     */
    public final void showCaseSection() {
        //拿到案例数据
        boolean addCaseAlbumType = false;
        if (caseType == null) {
            caseType = new ProposalWeddingPlaceType();
            caseType.title = "选择布置(多选/必选)";
            caseType.is_case = "1";
            addCaseAlbumType = true;
        }

        selectedCases.clear();
        for (ProposalWeddingPlaceItem item : caseItems) {
            if (item.is_selected) {
                selectedCases.add(item);
            }
        }
        if (!CollectionUtils.isEmpty(selectedCases)) {
            selectedCases.get(selectedCases.size() - 1).is_last = "1";
        }
        caseType.list = selectedCases;

        if (caseMoreItem == null) {
            caseMoreItem = new ProposalCaseMoreItem();
        }
        if (CollectionUtils.isEmpty(selectedCases)) {
            caseMoreItem.isShowEmpty = "1";
        } else {
            caseMoreItem.isShowEmpty = "0";
        }

        if (addCaseAlbumType) {
            appendItem(caseType);
            appendItem(caseMoreItem);
        }

        notifyAdapter();

        exportLayout.setVisibility(View.VISIBLE);
        updateSubmitButton();
    }

    /**
     * Export needs at least one case plus either at least one place (base flow) or one hotel or an
     * even number of hotels (single and multi flows).
     */
    public final void updateSubmitButton() {
        // For example, 2 places and 1 case enable export, as do 4 hotels and 1 case, while 3
        // hotels and 1 case, or any flow with no case, leave it disabled.
        if ((!CollectionUtils.isEmpty(selectedPlaces) && !CollectionUtils.isEmpty(selectedCases)) ||
                (!CollectionUtils.isEmpty(selectedHotels) && (selectedHotels.size() == 1 || selectedHotels.size() % 2 == 0)
                        && !CollectionUtils.isEmpty(selectedCases))) {
            //按钮可点击
            exportButton.setBackgroundResource(R.drawable.btn_37b1fc_1b7bf8_bg_c6);
            exportButton.setEnabled(true);
        } else {
            //不可点击
            exportButton.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c6);
            exportButton.setEnabled(false);
        }
    }

    /**
     * Handles the editor results carried by WeddingPlaceList. title "1" replaces the case list;
     * anything else replaces the place groups from placesV2 and re-flattens them. bean.places must
     * be non-null for either branch, and the place branch needs allPlaceItems and placeMoreItem
     * from an earlier applyPlaceData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(WeddingPlaceList bean) {
        if (bean != null && bean.title != null && bean.places != null) {
            if ("1".equals(bean.title)) {
                caseItems = bean.places;
                filterSelectedCases();
            } else {
                placeTypes = bean.placesV2;
                allPlaceItems.clear();
                for (ProposalWeddingPlaceItemTypeV2 item : placeTypes) {
                    allPlaceItems.addAll(item.list);
                }
                filterSelectedPlaces();

            }
            updateSubmitButton();
            notifyAdapter();
        }
    }

    /**
     * Refills the shared selectedPlaces from the flattened items and updates the place footer; it
     * needs placeMoreItem, which applyPlaceData creates.
     */
    public final void filterSelectedPlaces() {
        selectedPlaces.clear();
        for (ProposalWeddingPlaceItem item : allPlaceItems) {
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
     * Refills the shared selectedCases from caseItems and updates the case footer; it needs
     * caseMoreItem, which showCaseSection creates.
     */
    public final void filterSelectedCases() {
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

    /**
     * Builds the four-item structure section with base preselected and proposalType set to "base".
     * The second item has an empty value and label and is not marked selectable. It then shows a
     * list holding only this section and requests the base choices.
     */
    public final void initStructureChoices() {
        structureType = new MulProposalChoiceType();
        structureType.type = "radio";
        structureType.value = "type_proposal";
        structureType.title = "选择提案结构(单选/必选)";
        structureType.list = new ArrayList<>();

        ProposalChoiceItem baseItem = new ProposalChoiceItem("base", "标准提案");
        baseItem.is_selected = true;
        proposalType = "base";
        baseItem.isCanChoice = true;
        structureType.list.add(baseItem);

        ProposalChoiceItem emptyItem = new ProposalChoiceItem("", "");
        structureType.list.add(emptyItem);

        ProposalChoiceItem singleItem = new ProposalChoiceItem("single", "单一酒店提案");
        singleItem.isCanChoice = true;
        structureType.list.add(singleItem);

        ProposalChoiceItem multiItem = new ProposalChoiceItem("multi", "交叉对比提案");
        multiItem.isCanChoice = true;
        structureType.list.add(multiItem);

        showContent();
        this.resetItems();

        appendItem(structureType);

        // The structure section is visible at once, while the choice sections follow when the base
        // choices reply arrives.
        notifyAdapter();

        // 加载基础数据
        requestProposalChoices();
    }


}
