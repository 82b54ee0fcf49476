/*
 * Drives a screen where the user builds a hotel proposal in one of three modes held in mode:
 * "base", SINGLE_MODE or "multi". Each tap handled by a registered binder updates selection flags
 * and rebuilds the adapter list from structureType downward. Most taps also send the next request,
 * so condition groups, then places or areas and hotels, then cases load one step at a time.
 * Responses are routed by their REQUEST_* tag in onNetworkError, where an iRet of "1" counts as
 * success. Export sends a create request, then polls its status every 3 seconds until it is done,
 * fails or reaches 100 polls.
 */
package com.peltebex.halozhuge.detail.proposal;

import me.drakeet.multitype.MultiTypeAdapter;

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
import com.peltebex.halozhuge.homepage.bean.ProposalChoiceDestinationData;
import com.peltebex.halozhuge.homepage.bean.ProposalChoiceDestinationItem;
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

import app.util2.CollectionUtils;

import app.bean.WeddingPlaceList;
import event.ChanceChangedEvent;

import app.binder.ProposalCaseMoreBinder;
import app.binder.ProposalChoiceTypeAdapter;
import app.binder.ProposalChoiceTypeAdapter2;
import app.binder.ProposalChoiceTypeBinder;
import app.binder.ProposalPlaceMoreBinder;
import app.binder.ProposalPlaceTypeBinder;

import app.config4.ApiRequestHelper;
import app.config4.AppConfig;

import app.toast.ToastUtil;

import http.HttpRequest;

import log.Logger;

import library.util.JsonUtils;

import ui.click.DebouncedClickListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * resetItems, appendItem, appendItems, notifyAdapter, refreshLayout and the dialog helpers are
 * inherited, and onAdapterReady receives the MultiTypeAdapter the sections are registered on.
 * Nothing pages or refreshes here, so onRefresh and onLoadMore stay empty.
 */
public class MulProposalActivityV3 extends HaloBaseRecyclerActivity {
    /**
     * Intent extra keys: start writes CHANCE_ID_KEY, MONTH_KEY, WEDDING_DATE_KEY, DESTINATION_KEY
     * and HALL_KEY, and onAdapterReady reads the same five back.
     */
    public static final String MONTH_KEY = "month";
    public static final String DESTINATION_KEY = "destination";
    public static final String HALL_KEY = "hall";
    public static final String WEDDING_DATE_KEY = "wedding_date";
    /**
     * Also the mode value for the single-hotel vertical flow, compared against mode and against
     * the structure items' values.
     */
    public static final String SINGLE_MODE = "single";
    /**
     * Sent as the version parameter by createMulProposal in single mode, in place of the version
     * field.
     */
    public static final String SINGLE_VERTICAL_HOTEL = "single_vertical_hotel";
    /**
     * Request tags: onNetworkError switches on these to route each response, so each request kind
     * needs its own tag, apart from the two create flows, which share one branch.
     */
    public static final String REQUEST_CREATE_DATA = "request_data_create";
    public static final String REQUEST_CASE_DATA = "request_case_data";
    public static final String REQUEST_PLACE_DATA = "request_place_data";
    public static final String REQUEST_DATA = "request_data";
    public static final String REQUEST_CREATE_STATUS = "request_create_status";
    public static final String REQUEST_DATA_SINGLE = "request_data_single";
    public static final String REQUEST_DATA_MUL_PERSON = "request_data_mul_person";
    public static final String REQUEST_DATA_MUL_AREA_HOTEL = "request_data_mul_area_hotel";
    public static final String REQUEST_HOTEL_DATA = "request_hotel_data";
    public static final String REQUEST_DATA_CREATE_SINGLE = "request_data_create_single";
    public static final String CHANCE_ID_KEY = "chance_id";


    //ui

    public ImageView ivBack;
    public View viewStatusBar;
    public TextView tvTitle;
    public TextView tvExport;
    /**
     * Container of the export button: refreshSelections hides it, buildCaseType shows it, and the
     * single-mode area response shows it.
     */
    public FrameLayout flExport;
    //data
    public MulProposalChoiceType structureType;

    /**
     * Destination section from the REQUEST_DATA response; its selected entries supply the choice
     * groups listed below it.
     */
    public ProposalChoiceDestinationData destinationData;

    /**
     * Rebuilt by applyPlaceData; placeType.list is the selectedPlaceItems object itself, so edits
     * to that list appear on the next notifyAdapter.
     */
    public ProposalWeddingPlaceType placeType;
    public ProposalPlaceMoreItem placeMoreItem;

    public String chanceId;

    /**
     * Every case returned for the destination, selected or not; selectedCaseItems holds the
     * is_selected subset and is also the list caseType displays.
     */
    public List<ProposalWeddingPlaceItem> caseItems;
    public List<ProposalWeddingPlaceItem> selectedCaseItems = new ArrayList<>();
    /**
     * Null means the case section is not in the adapter list yet. buildCaseType appends the
     * section only when it creates it, so code that rebuilds the list sets this to null first.
     */
    public ProposalWeddingPlaceType caseType;
    public ProposalCaseMoreItem caseMoreItem;

    /**
     * Comma-joined codes in base mode, e.g. selected codes X and Y give "X,Y"; in single and multi
     * modes it holds the tapped item's destination_code.
     */
    public String destinationCode;
    public String hallTypes;
    /**
     * Value of the last selected quarter item, set by refreshChoices.
     */
    public String quarter;
    /**
     * JSON array of the selected case ids, built at export time.
     */
    public String servicesId;
    public String month;
    public String weddingDate = "";
    /**
     * Condition groups shown under the structure section. Each choice response or destination tap
     * replaces them as a whole, and their selection flags are what the requests read.
     */
    public List<ProposalChoiceType> choiceTypes;

    /**
     * Preset from the intent, then cleared and refilled in place by refreshChoices from the
     * current selections; the apply methods and enableChoices use them to preselect items.
     */
    public ArrayList<String> destinations;
    public ArrayList<String> halls;
    /**
     * Flattened items of every group in placeTypesV2; the is_selected flags on these drive
     * selectedPlaceItems.
     */
    public List<ProposalWeddingPlaceItem> allPlaceItems;
    public List<ProposalWeddingPlaceItem> selectedPlaceItems = new ArrayList<>();
    public List<ProposalWeddingPlaceItemTypeV2> placeTypesV2;
    /**
     * Built by requestCaseDataByDestination from the selected place ids, or from defaultHotelIds
     * when no place is selected.
     */
    public String selectedPlaceIds;
    public List<ProposalChoiceItem> choiceItems;
    public List<ProposalChoiceItem> selectedChoiceItems = new ArrayList<>();
    /**
     * Comma-joined selected cate_id values in single mode, or the tapped item's value in multi
     * mode; the hotel and area requests send it.
     */
    public String cateIds;
    public String personNum;
    /**
     * Set to "single_hotel" or "cross_hotel" when the mode changes; only multi mode sends it.
     */
    public String version;
    /**
     * One of "base", SINGLE_MODE or "multi", taken from the structure list; export and most
     * listeners switch on it.
     */
    public String mode;
    /**
     * Value of the first selected is_multiple_and_hour item, sent with the base create request;
     * enableChoices resets it to empty.
     */
    public String multipleAndHour = "";

    /**
     * These sections are reused objects. Each response overwrites their fields in place, and they
     * are appended again after resetItems.
     */
    public SpecialProposalChoiceType areaType = new SpecialProposalChoiceType();
    public SpecialProposalChoiceType personNumTypeField = new SpecialProposalChoiceType();
    public SpecialProposalChoiceType hotelTypeField = new SpecialProposalChoiceType();
    /**
     * Hotels parsed from the JSON held in each selected hotel item's value; createMulProposal
     * serializes them as the hotel parameter.
     */
    public List<HotelItem> selectedHotels = new ArrayList<>();
    /**
     * Id returned by a create request; requestCreateStatusPoll puts it into the status URL.
     */
    public String proposalId;
    public String defaultHotelIds;
    /**
     * Scheduled status polls since the last create; set back to 0 when a create succeeds and
     * compared with pollLimit.
     */
    public int pollCount = 0;
    public final int pollLimit = 100;
    /**
     * Created with the no-argument constructor while the activity is built, so it posts to that
     * thread's looper; the 3-second status polls run through it.
     */
    private final Handler pollHandler = new Handler();

    @Override
    public boolean shouldAddStatusBarPlaceholder() {
        return false;
    }

    /* ───────────────────────────────────────── 生命周期 ───────────────────────────────────────── */

    @Override
    public void setLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_new_proposal);
    }

    /**
     * Packs the five launch extras and opens this screen. The slide transition is applied only
     * when the context is an Activity, because overridePendingTransition is an Activity method.
     */
    public static void start(Context context, String chanceId, String month, ArrayList<String> destinations, ArrayList<String> halls, String weddingDate) {
        Intent intent = new Intent(context, MulProposalActivityV3.class);
        intent.putExtra(CHANCE_ID_KEY, chanceId);
        intent.putExtra(MONTH_KEY, month);
        intent.putExtra(WEDDING_DATE_KEY, weddingDate);
        intent.putStringArrayListExtra(DESTINATION_KEY, destinations);
        intent.putStringArrayListExtra(HALL_KEY, halls);
        context.startActivity(intent);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }

    @Override
    public void bindViews() {
        super.bindViews();
        setEventBusEnabled(true);
        ivBack = findViewById(R.id.iv_back);
        viewStatusBar = findViewById(R.id.view_status_bar);
        // Pull-to-refresh and load-more are both off; the list changes only through the listeners
        // and request callbacks.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        tvTitle = findViewById(R.id.tv_title);
        flExport = findViewById(R.id.fl_export);
        tvExport = findViewById(R.id.tv_export);
        tvTitle.setText(month);
    }

    @Override
    public void loadData() {
        super.loadData();
        // Starts the flow: builds the structure section in base mode and requests the base
        // condition list.
        initStructureType();
    }

    @Override
    public void onRefresh() {

    }


    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        // Copies the launch extras into fields; the response handlers later read chanceId,
        // destinations and halls to enable and preselect items.
        if (getIntent() != null) {
            chanceId = getIntent().getStringExtra(CHANCE_ID_KEY);
            month = getIntent().getStringExtra(MONTH_KEY);
            weddingDate = getIntent().getStringExtra(WEDDING_DATE_KEY);
            destinations = getIntent().getStringArrayListExtra(DESTINATION_KEY);
            halls = getIntent().getStringArrayListExtra(HALL_KEY);
            if (!CollectionUtils.isEmpty(halls))
                Logger.debugCount("halls", halls.size());
        }
        // Fires after any change in the structure section. Only an item that is selected and
        // differs from mode acts: it becomes the new mode, loads that mode's condition list, then
        // refreshSelections clears all earlier picks. Example: tapping the multi item sets mode
        // "multi" and version "cross_hotel", requests the cross-hotel condition list and hides
        // export.
        adapter.register(MulProposalChoiceType.class, new MulProposalChoiceTypeAdapter().setListener(new MulProposalChoiceTypeAdapter.OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged() {
                for (int i = 0; i < structureType.list.size(); i++) {
                    ProposalChoiceItem item = structureType.list.get(i);
                    if (item.is_selected && !TextUtils.equals(mode, item.value)) {
                        mode = item.value;
                        switch (mode) {
                            case "base":
                                requestChoiceData();
                                break;
                            case SINGLE_MODE:
                                version = "single_hotel";
                                requestSingleChoices();
                                break;
                            case "multi":
                                version = "cross_hotel";
                                requestSingleChoices();
                                break;
                        }
                        refreshSelections();
                    }
                }
            }
        }));
        // A destination tap first re-derives destinationCode and the lists from the selections as
        // they stand. It then swaps in the tapped destination's groups, enables them and rebuilds
        // the list, and refreshSelections drops places, cases and hotels picked under the old
        // conditions.
        adapter.register(ProposalChoiceDestinationData.class, new ProposalChoiceTypeBinder().setListener(new ProposalChoiceTypeBinder.OnChoiceTypeSelectListener() {
            @Override
            public void onTypeSelected(ProposalChoiceDestinationItem item) {
                refreshChoices(false);
                choiceTypes.clear();
                choiceTypes.addAll(item.list);
                enableChoices();
                resetItems();
                appendItem(structureType);
                appendItem(destinationData);
                appendItems(choiceTypes);
                notifyAdapter();
                refreshSelections();
            }
        }));
        adapter.register(ProposalChoiceType.class, new ProposalChoiceTypeAdapter().setChoiceListener(new ProposalChoiceTypeAdapter.ChoiceListener() {
            @Override
            public void onChoiceSelected(ProposalChoiceItem item) {
                // Cleared first so that a later buildCaseType appends a fresh case section to the
                // rebuilt list.
                caseType = null;
                switch (mode) {
                    case "base":
                        // The first group gates the rest. While it has no selection, every group
                        // is cleared and disabled, except that the first stays enabled when a
                        // chanceId exists.
                        if (!choiceTypes.get(0).is_selected) {
                            for (int i = 0; i < choiceTypes.size(); i++) {
                                ProposalChoiceType choice = choiceTypes.get(i);
                                choice.is_selected = false;
                                if (i == 0 && !TextUtils.isEmpty(chanceId)) {
                                    choice.isCanChoice = true;
                                } else {
                                    choice.isCanChoice = false;
                                }
                                for (ProposalChoiceItem child : choice.list) {
                                    child.isCanChoice = choice.isCanChoice;
                                    child.is_selected = false;
                                }
                            }
                            resetItems();
                            appendItem(structureType);
                            appendItem(destinationData);
                            appendItems(choiceTypes);
                            refreshSelections();
                        } else {
                            // Once the first group is chosen, all groups open. Only when every
                            // group has a selection does refreshChoices(true) gather the values
                            // and request places; otherwise the list is rebuilt and downstream
                            // picks are cleared.
                            boolean isAllSelected = true;
                            for (int i = 0; i < choiceTypes.size(); i++) {
                                ProposalChoiceType choice = choiceTypes.get(i);
                                choice.isCanChoice = true;
                                for (ProposalChoiceItem child : choice.list) {
                                    child.isCanChoice = true;
                                }
                                if (!choice.is_selected) {
                                    isAllSelected = false;
                                }
                            }
                            if (isAllSelected) {
                                refreshChoices(true);
                            } else {
                                resetItems();
                                appendItem(structureType);
                                appendItem(destinationData);
                                appendItems(choiceTypes);
                                refreshSelections();
                            }
                        }
                        notifyAdapter();
                        break;
                    case SINGLE_MODE:
                        // Single mode keeps the tapped item's destination_code and gathers the
                        // selected cate_id values, which in turn requests the area list.
                        destinationCode = item.destination_code;
                        Logger.debug("destination_code--" + destinationCode);
                        collectCateIds();
                        break;
                    case "multi":
                        // In multi mode the tapped item's value is the category; the hotel picks
                        // are dropped and person-count options are requested next.
                        destinationCode = item.destination_code;
                        cateIds = item.value;
                        Logger.debug("destination_code--" + destinationCode);
                        selectedHotels.clear();
                        requestPersonNums();
                        break;
                }
            }
        }));
        // A click on a shown place or case removes it from the selection: its is_selected is
        // cleared by id and the selected list is refilled. is_case "1" marks items from the case
        // response. Because the selected lists are the section lists themselves, the item
        // disappears on notifyAdapter, and an emptied list puts the add-more row into its empty
        // state.
        adapter.register(ProposalWeddingPlaceType.class, new ProposalPlaceTypeBinder().setOnItemClickListener(new ProposalPlaceTypeBinder.PlaceItemClickListener() {
            @Override
            public void onItemClick(int position, ProposalWeddingPlaceItem item) {
                if ("1".equals(item.is_case)) {
                    selectedCaseItems.clear();
                    for (ProposalWeddingPlaceItem i : caseItems) {
                        if (TextUtils.equals(i.id, item.id)) {
                            i.is_selected = false;
                        }
                        if (i.is_selected) {
                            selectedCaseItems.add(i);
                        }
                    }
                    if (CollectionUtils.isEmpty(selectedCaseItems)) {
                        caseMoreItem.isShowEmpty = "1";
                    }
                    notifyAdapter();
                    updateExportButton();
                } else {
                    selectedPlaceItems.clear();
                    for (ProposalWeddingPlaceItem i : allPlaceItems) {
                        if (TextUtils.equals(i.id, item.id)) {
                            i.is_selected = false;
                        }
                        if (i.is_selected) {
                            selectedPlaceItems.add(i);
                        }
                    }
                    if (CollectionUtils.isEmpty(selectedPlaceItems)) {
                        placeMoreItem.isShowEmpty = "1";
                    }
                    notifyAdapter();
                    updateExportButton();
                }
            }
        }));
        // Add-more opens the place picker with the current selection and all place groups; the
        // picked result comes back through onChangeEvent.
        adapter.register(ProposalPlaceMoreItem.class, new ProposalPlaceMoreBinder().setClickListener(new ProposalPlaceMoreBinder.OnAddMoreClickListener() {
            @Override
            public void onAddMoreClick() {
                AddCustomProposalWeddingActivity.launch(getActivity(), "0", selectedPlaceItems, placeTypesV2);
            }
        }));
        // Opens the case picker with the full case list, selected and unselected.
        adapter.register(ProposalCaseMoreItem.class, new ProposalCaseMoreBinder().setListener(new ProposalCaseMoreBinder.OnMoreClickListener() {
            @Override
            public void onMoreClick() {
                AddCustomProposalCaseActivity.start(getActivity(), "1", caseItems);
            }
        }));
        // Handles the person-count, area and hotel sections, told apart by each item's
        // pre_step_type.
        adapter.register(SpecialProposalChoiceType.class, new ProposalChoiceTypeAdapter2().setListener(new ProposalChoiceTypeAdapter2.ProposalChoiceListener() {
            @Override
            public void onItemSelected(ProposalChoiceItem item) {
                // A new person count makes the picked hotels invalid and requests areas for that
                // category and count.
                if ("person_num".equals(item.pre_step_type)) {
                    selectedHotels.clear();
                    personNum = item.value;
                    requestAreaHotels();
                } else if ("area_id".equals(item.pre_step_type)) {
                    // Single mode offers the tapped area's own hotels as a radio group; each hotel
                    // is reset to unselected and enabled before display.
                    if (SINGLE_MODE.equals(mode)) {
                        selectedHotels.clear();
                        resetItems();
                        appendItem(structureType);
                        appendItems(choiceTypes);
                        appendItem(areaType);
                        hotelTypeField.isCanChoice = true;
                        hotelTypeField.type = "radio";
                        hotelTypeField.title = "选择酒店(单选/必选)";
                        hotelTypeField.value = "hotel_id";
                        for (ProposalChoiceItem i : item.list) {
                            i.isCanChoice = true;
                            i.is_selected = false;
                        }
                        hotelTypeField.list = item.list;
                        appendItem(hotelTypeField);
                        notifyAdapter();
                    } else {
                        // Multi mode pools the hotels of every selected area into one multi-select
                        // group; e.g. two selected areas with 3 and 2 hotels give a group of 5.
                        // caseType is cleared because the rebuilt list no longer holds the case
                        // section.
                        selectedHotels.clear();
                        caseType = null;
                        resetItems();
                        appendItem(structureType);
                        appendItems(choiceTypes);
                        appendItem(personNumTypeField);
                        appendItem(areaType);
                        hotelTypeField.isCanChoice = true;
                        hotelTypeField.type = "multi";
                        hotelTypeField.title = "选择酒店(多选/必选)";
                        hotelTypeField.value = "hotel_id";
                        List<ProposalChoiceItem> list = new ArrayList<>();
                        for (ProposalChoiceItem i : areaType.list) {
                            if (i.is_selected) {
                                for (ProposalChoiceItem j : i.list) {
                                    j.isCanChoice = true;
                                    j.is_selected = false;
                                    j.type = "multi";
                                }
                                Logger.debug("hotel_num==" + i.list.size());
                                list.addAll(i.list);
                            }
                        }
                        hotelTypeField.list = list;
                        appendItem(hotelTypeField);
                        notifyAdapter();
                    }
                }
                // Runs after either branch so the button reflects the cleared hotel list.
                updateExportButton();
            }

            @Override
            public void onHotelSelected(ProposalChoiceItem item) {
                if (SINGLE_MODE.equals(mode)) {
                    // The item's value holds a JSON hotel record, which is parsed into a
                    // HotelItem.
                    HotelItem hotelItem = JsonUtils.fromJson(item.value, HotelItem.class);
                    // Single mode keeps only the tapped hotel.
                    selectedHotels.clear();
                    selectedHotels.add(hotelItem);
                    updateExportButton();
                } else {
                    selectedHotels.clear();
                    // Re-reads every selected hotel in the group rather than toggling one entry,
                    // so the list always matches the flags.
                    for (int i = 0; i < hotelTypeField.list.size(); i++) {
                        if (hotelTypeField.list.get(i).is_selected) {
                            HotelItem hotelItem = JsonUtils.fromJson(hotelTypeField.list.get(i).value, HotelItem.class);
                            selectedHotels.add(hotelItem);
                        }
                    }
                    // Only 0, 1 or an even number of hotels is accepted. With 3 or 5 the warning
                    // shows, export is disabled and no request is sent; with 0, 1, 2 or 4 cases
                    // are loaded.
                    if (selectedHotels.size() > 1 && selectedHotels.size() % 2 != 0) {
                        ToastUtil.showToastWithoutContext("注意:酒店数量只能选择1/2/4/6...");
                        updateExportButton();
                    } else {
                        // With an accepted count the cases are reloaded for the destination; if
                        // the case section already exists, buildCaseType reuses it.
                        requestCaseDataByDestination();
                    }
                }
            }
        }));

    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        ivBack.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                finish();
            }
        });

        // Dispatches by mode: base sends places with their images, while single and multi send the
        // parsed hotels.
        tvExport.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                switch (mode) {
                    case "base":
                        createProposal();
                        break;
                    case SINGLE_MODE:
                    case "multi":
                        createMulProposal();
                        break;
                }
            }
        });
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onDestroy() {
        // Drops any pending poll before teardown so the scheduled runnable cannot send another
        // status request.
        pollHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    //改变标准状态 重置
    private void refreshSelections() {
        // Hides export and empties every downstream selection. allPlaceItems is cleared in place,
        // so once created it stays non-null for onChangeEvent.
        flExport.setVisibility(View.GONE);
        selectedCaseItems.clear();
        selectedPlaceItems.clear();
        defaultHotelIds = "";
        selectedHotels.clear();
        if (allPlaceItems != null) allPlaceItems.clear();
        updateExportButton();
    }

    /**
     * Worked case for the condition below: in multi mode, 2 hotels and 1 case satisfy the middle
     * clause; 3 hotels fail it, and outside single mode the button turns grey.
     */
    private void updateExportButton() {
        // && binds tighter than ||. Export is enabled when places and cases are both picked, when
        // one or an even number of hotels and cases are picked, or when any hotel is picked in
        // single mode.
        if ((!CollectionUtils.isEmpty(selectedPlaceItems))
                && (!CollectionUtils.isEmpty(selectedCaseItems))
                || ((!CollectionUtils.isEmpty(selectedHotels))
                && (selectedHotels.size() == 1 || selectedHotels.size() % 2 == 0)
                && (!CollectionUtils.isEmpty(selectedCaseItems)))
                || (SINGLE_MODE.equals(mode) && !CollectionUtils.isEmpty(selectedHotels))) {
            tvExport.setBackgroundResource(R.drawable.btn_37b1fc_1b7bf8_bg_c6);
            tvExport.setEnabled(true);
        } else {
            tvExport.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c6);
            tvExport.setEnabled(false);
        }

    }

    //改变标准状态 重置
    private void refreshChoices(boolean isHallSelected) {
        // Rebuilds the request values from the flags. destinationCode, hallTypes and quarter start
        // empty, and destinations and halls are cleared in place, so both lists must be non-null.
        destinationCode = "";
        hallTypes = "";
        quarter = "";
        destinations.clear();
        halls.clear();
        for (int i = 0; i < choiceTypes.size(); i++) {
            ProposalChoiceType choiceType = choiceTypes.get(i);
            switch (choiceType.value) {
                case "destination_code":
                    List<String> selectedDestinations = new ArrayList<>();
                    for (int a = 0; a < choiceType.list.size(); a++) {
                        ProposalChoiceItem item = choiceType.list.get(a);
                        if (item.is_selected) {
                            selectedDestinations.add(item.value);
                            destinations.add(item.value);
                        }
                    }
                    // Joins without a trailing comma: selected values A, B and C give "A,B,C".
                    for (int a = 0; a < selectedDestinations.size(); a++) {
                        if (a != selectedDestinations.size() - 1) {
                            destinationCode = destinationCode + selectedDestinations.get(a) + ",";
                        } else {
                            destinationCode = destinationCode + selectedDestinations.get(a);
                        }
                    }
                    break;
                case "hall_type":
                    List<String> selectedHalls = new ArrayList<>();
                    for (int b = 0; b < choiceType.list.size(); b++) {
                        ProposalChoiceItem item = choiceType.list.get(b);
                        if (item.is_selected) {
                            selectedHalls.add(item.value);
                            halls.add(item.value);
                        }
                    }
                    for (int b = 0; b < selectedHalls.size(); b++) {
                        if (b != selectedHalls.size() - 1) {
                            hallTypes = hallTypes + selectedHalls.get(b) + ",";
                        } else {
                            hallTypes = hallTypes + selectedHalls.get(b);
                        }
                    }
                    break;
                // Quarter takes the last selected item, since later matches overwrite earlier
                // ones.
                case "quarter":
                    for (int b = 0; b < choiceType.list.size(); b++) {
                        ProposalChoiceItem item = choiceType.list.get(b);
                        if (item.is_selected) {
                            quarter = item.value;
                        }
                    }
                    break;
                // Here the first selected item wins and the loop stops; with none selected,
                // multipleAndHour keeps its earlier value.
                case "is_multiple_and_hour":
                    for (int c = 0; c < choiceType.list.size(); c++) {
                        ProposalChoiceItem item = choiceType.list.get(c);
                        if (item.is_selected) {
                            multipleAndHour = item.value;
                            break;
                        }
                    }
                    break;
            }
        }
        // Selected entries of the separate destination section are also joined onto
        // destinationCode and added to destinations.
        List<String> selectedDestinations = new ArrayList<>();
        for (int j = 0; j < destinationData.list.size(); j++) {
            if (destinationData.list.get(j).is_selected) {
                ProposalChoiceDestinationItem d = destinationData.list.get(j);
                selectedDestinations.add(d.value);
                destinations.add(d.value);
            }
        }
        for (int a = 0; a < selectedDestinations.size(); a++) {
            if (a != selectedDestinations.size() - 1) {
                destinationCode = destinationCode + selectedDestinations.get(a) + ",";
            } else {
                destinationCode = destinationCode + selectedDestinations.get(a);
            }
        }

        // Only a full selection, passed as true, goes on to request places.
        if (isHallSelected) {
            requestPlaceData();
        }
    }

    /**
     * Clears cateIds and defaultHotelIds, then, for a group whose value is cate_id, joins its
     * selected values and requests the area list. Groups without that value send nothing.
     */
    private void collectCateIds() {
        cateIds = "";
        defaultHotelIds = "";
        for (ProposalChoiceType type : choiceTypes) {
            switch (type.value) {
                case "cate_id":
                    List<String> selectedCateIds = new ArrayList<>();
                    for (int i = 0; i < type.list.size(); i++) {
                        ProposalChoiceItem item = type.list.get(i);
                        if (item.is_selected) {
                            selectedCateIds.add(item.value);
                        }
                    }
                    for (int a = 0; a < selectedCateIds.size(); a++) {
                        if (a != selectedCateIds.size() - 1) {
                            cateIds = cateIds + selectedCateIds.get(a) + ",";
                        } else {
                            cateIds = cateIds + selectedCateIds.get(a);
                        }
                    }
                    // Sits inside the loop, so one request is sent for each cate_id group.
                    requestHotelData();
                    break;
            }
        }
    }

    //初始化提案类型
    private void initStructureType() {
        // The structure section is built locally. Base starts selected, so mode is "base" before
        // any listener fires. The second item has an empty value and label and is not marked
        // enabled here; single and multi are enabled.
        structureType = new MulProposalChoiceType();
        structureType.type = "radio";
        structureType.value = "type_proposal";
        structureType.title = "选择提案结构(单选/必选)";
        structureType.list = new ArrayList<>();
        ProposalChoiceItem item1 = new ProposalChoiceItem("base", "标准提案");
        item1.is_selected = true;
        mode = "base";
        item1.isCanChoice = true;
        structureType.list.add(item1);
        ProposalChoiceItem item2 = new ProposalChoiceItem("", "");
        structureType.list.add(item2);
        ProposalChoiceItem item3 = new ProposalChoiceItem(SINGLE_MODE, "单酒店垂直提案");
        item3.isCanChoice = true;
        structureType.list.add(item3);
        ProposalChoiceItem item4 = new ProposalChoiceItem("multi", "交叉对比提案");
        item4.isCanChoice = true;
        structureType.list.add(item4);
        showContent();
        resetItems();
        appendItem(structureType);
        notifyAdapter();
        // The list shows the structure section alone until the base condition response arrives.
        requestChoiceData();
    }

    /**
     * Clears the selections and the chance id, disables and unselects every group, and rebuilds
     * the list from the structure section and groups only.
     */
    private void resetAll() {
        refreshSelections();
        chanceId = "";
        tvTitle.setText("");
        for (int i = 0; i < choiceTypes.size(); i++) {
            ProposalChoiceType choice = choiceTypes.get(i);
            choice.isCanChoice = false;
            choice.is_selected = false;
            for (ProposalChoiceItem child : choice.list) {
                child.type = choice.type;
                child.isCanChoice = false;
                child.is_selected = false;
            }
        }
        resetItems();
        appendItem(structureType);
        appendItems(choiceTypes);
        notifyAdapter();
    }

    //请求选择项列表
    private void requestChoiceData() {
        // Requests the base condition list with no parameters; the REQUEST_DATA response goes to
        // applyDestinationData.
        showTransparentDialog();
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setContext(this)
                .setRequestCode(2001)
                .setUrl(AppConfig.marketHotelProposalConditionV6Url)
                .setTag(REQUEST_DATA)
                .setResponseClass(ProposalChoiceBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder);
    }

    //请求目的地服务项列表
    private void requestCaseDataByDestination() {
        // Joins the selected place ids, e.g. ids 7 and 9 give "7,9", and falls back to
        // defaultHotelIds when no place is selected.
        selectedPlaceIds = "";
        if (!CollectionUtils.isEmpty(selectedPlaceItems)) {
            for (int i = 0; i < selectedPlaceItems.size(); i++) {
                if (i != selectedPlaceItems.size() - 1) {
                    selectedPlaceIds = selectedPlaceIds + selectedPlaceItems.get(i).id + ",";
                } else {
                    selectedPlaceIds = selectedPlaceIds + selectedPlaceItems.get(i).id;
                }
            }
        } else if (!TextUtils.isEmpty(defaultHotelIds)) {
            selectedPlaceIds = defaultHotelIds;
        }
        showTransparentDialog();

        // Cases are listed per destination; the response is handled under REQUEST_CASE_DATA and
        // ends in buildCaseType.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("destination_code", destinationCode)
                .build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setContext(this)
                .setRequestCode(2001)
                .setUrl(AppConfig.marketDestinationServiceProposalUrl)
                .setTag(REQUEST_CASE_DATA)
                .setResponseClass(ProposalWeddingPlaceBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder);
    }

    //请求提案合成状态
    private void requestCreateStatusPoll() {
        // The status URL is marketHotelProposalUrl followed by the proposal id and "status" as
        // path parts; unlike the other requests, it shows no transparent dialog.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart(proposalId)
                .addUrlPart("status")
                .build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setContext(this)
                .setRequestCode(2001)
                .setUrl(AppConfig.marketHotelProposalUrl)
                .setTag(REQUEST_CREATE_STATUS)
                .setResponseClass(ProposalCreateBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder);
    }

    //请求场地列表
    private void requestPlaceData() {
        showTransparentDialog();
        // Sends the base filters plus one parameter per group, keyed by the group's value and
        // holding its selected values comma-joined, or empty when nothing is picked.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("destination_code", destinationCode)
                .add("wedding_date", weddingDate)
                .add("chance_id", chanceId)
                .build();
        for (ProposalChoiceType type : choiceTypes) {
            String selectedValue = "";
            for (int i = 0; i < type.list.size(); i++) {
                ProposalChoiceItem item = type.list.get(i);
                if (item.is_selected) {
                    selectedValue += item.value + ",";
                }
            }
            // Cuts the trailing comma: selected values A and B build "A,B," and send "A,B".
            entity.add(type.value, TextUtils.isEmpty(selectedValue) ? "" : selectedValue.substring(0, selectedValue.length() - 1));
        }
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setContext(this)
                .setRequestCode(2001)
                .setUrl(AppConfig.marketHotelProposalV3Url)
                .setTag(REQUEST_PLACE_DATA)
                .setResponseClass(ProposalWeddingPlaceBeanV2.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder);
    }

    //请求酒店列表
    private void requestHotelData() {
        showTransparentDialog();
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("cate_id", cateIds)
                .build();
        // The area URL depends on mode; the response fills areaType as a radio group.
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setContext(this)
                .setRequestCode(2001)
                .setUrl(SINGLE_MODE.equals(mode) ? AppConfig.marketSingleHotelVerticalAreaUrl : AppConfig.marketSingleHotelProposalAreaUrl)
                .setTag(REQUEST_HOTEL_DATA)
                .setResponseClass(SpecialProposalChoiceBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder);
    }

    //启用全部选择项，回填已选厅型
    private void enableChoices() {
        // Enables every group and item and copies each group's type onto its items. It reselects
        // items of the hall_type group whose value is in halls, and clears any
        // is_multiple_and_hour pick along with multipleAndHour.
        for (int i = 0; i < choiceTypes.size(); i++) {
            ProposalChoiceType choice = choiceTypes.get(i);
            choice.isCanChoice = true;
            for (ProposalChoiceItem child : choice.list) {
                child.type = choice.type;
                child.isCanChoice = true;
                // A hall match also marks its group selected, so preset halls count toward the
                // all-selected check in base mode.
                if (!CollectionUtils.isEmpty(halls) && "hall_type".equals(choice.value)) {
                    for (String item : halls) {
                        if (item.equals(child.value)) {
                            choice.is_selected = true;
                            child.is_selected = true;
                        }
                    }
                }
                if ("is_multiple_and_hour".equals(choice.value)) {
                    multipleAndHour = "";
                    choice.is_selected = false;
                    child.is_selected = false;
                }
            }
        }
    }

    /**
     * Builds the base create request from the selected cases and places; each place is copied into
     * an upload item together with its images.
     */
    private void createProposal() {
        List<String> ids = new ArrayList<>();
        for (ProposalWeddingPlaceItem item : selectedCaseItems) {
            ids.add(item.id);
        }
        servicesId = JsonUtils.toJson(ids);
        List<ProposalCreateUploadItem> list = new ArrayList<>();
        for (ProposalWeddingPlaceItem hotel : selectedPlaceItems) {
            ProposalCreateUploadItem item = new ProposalCreateUploadItem();
            item.id = hotel.id;
            item.hall_type = hotel.hall_type;
            item.destination_code = hotel.destination_code;
            item.name = hotel.name;
            item.hotel_name = hotel.hotel_name;
            item.sell_price = hotel.sell_price;
            List<ProposalImageItem> images = new ArrayList<>();
            // A place without images stops export with a toast naming it; no request is sent.
            if(CollectionUtils.isEmpty(hotel.images)){
                ToastUtil.showToastWithoutContext(hotel.hotel_name+" - "+hotel.name+"图片数据异常");
                return;
            }
            for (ProposalPreviewItem img : hotel.images) {
                ProposalImageItem image = new ProposalImageItem();
                image.path = img.path;
                image.height = img.height;
                image.width = img.width;
                image.hall_id = img.hall_id;
                image.hall_name = img.hall_name;
                image.hotel_id = img.hotel_id;
                image.position = img.position;
                images.add(image);
            }
            item.images = images;
            list.add(item);
        }
        // Placed after the loop, so the progress toast shows only when every place passed the
        // image check.
        showToast("提案合成中，请稍后～");
        // The response arrives under REQUEST_CREATE_DATA, which starts status polling.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("chance_id", chanceId)
                .add("hotel", JsonUtils.toJson(list))
                .add("services_id", servicesId)
                .add("is_multiple_and_hour", multipleAndHour)
                .build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setContext(this)
                .setRequestCode(2002)
                .setUrl(AppConfig.marketHotelProposalUrl)
                .setTag(REQUEST_CREATE_DATA)
                .setResponseClass(ProposalCreateBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder);
    }

    //构建模板选择项
    private void buildCaseType() {
        // Creates the case section only when caseType is null and appends it with its add-more
        // row; otherwise the existing section is updated in place. The selected cases become
        // caseType.list, and the export bar is shown.
        boolean isNew = false;
        if (caseType == null) {
            isNew = true;
            caseType = new ProposalWeddingPlaceType();
            caseType.title = "选择布置(多选/必选)";
            caseType.is_case = "1";
        }
        selectedCaseItems.clear();
        for (ProposalWeddingPlaceItem i : caseItems) {
            if (i.is_selected) {
                selectedCaseItems.add(i);
            }
        }
        if (!CollectionUtils.isEmpty(selectedCaseItems)) {
            // Only the final selected entry gets is_last "1".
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
        if (isNew) {
            appendItem(caseType);
            appendItem(caseMoreItem);
        }
        notifyAdapter();
        flExport.setVisibility(View.VISIBLE);
        updateExportButton();
    }

    /**
     * Refills selectedCaseItems from caseItems and sets the add-more row's empty state; it needs
     * caseMoreItem to exist, which means cases have loaded at least once.
     */
    private void collectSelectedCases() {
        selectedCaseItems.clear();
        for (ProposalWeddingPlaceItem i : caseItems) {
            if (i.is_selected) {
                selectedCaseItems.add(i);
            }
        }
        if (CollectionUtils.isEmpty(selectedCaseItems)) {
            caseMoreItem.isShowEmpty = "1";
        } else {
            caseMoreItem.isShowEmpty = "0";
        }
    }

    /**
     * Handles the base condition response; the destination section appears only when it has
     * entries. Destinations from the intent are preselected and their groups become choiceTypes,
     * e.g. presets X and Y add X's groups and then Y's, in list order.
     */
    private void applyDestinationData(ProposalChoiceBean bean) {
        resetItems();
        appendItem(structureType);
        if (bean != null && bean.data != null && bean.data.destination != null && !CollectionUtils.isEmpty(bean.data.destination.list)) {
            destinationData = bean.data.destination;
            destinationData.isCanChoice = true;
            appendItem(destinationData);
            choiceTypes = new ArrayList<>();
            for (int i = 0; i < destinationData.list.size(); i++) {
                // Destinations are enabled only when a chanceId exists; otherwise their enabled
                // flag is left as received.
                if (!TextUtils.isEmpty(chanceId)) {
                    destinationData.list.get(i).isCanChoice = true;
                }
                if (destinations.contains(destinationData.list.get(i).value)) {
                    destinationData.list.get(i).is_selected = true;
                    choiceTypes.addAll(destinationData.list.get(i).list);
                }
            }
            enableChoices();
            appendItems(choiceTypes);
        }
        startRefresh();
        notifyAdapter();
    }

    /**
     * The first group is enabled when a chanceId exists. The rest stay disabled unless
     * destinations or halls were preset, and preset values are selected and force-enabled.
     */
    private void applyChoiceData(ProposalChoiceBean bean) {
        resetItems();
        appendItem(structureType);
        // Expects bean.data and its list to be non-null.
        choiceTypes = bean.data.list;
        for (int i = 0; i < choiceTypes.size(); i++) {
            ProposalChoiceType choice = choiceTypes.get(i);
            if (i == 0 && !TextUtils.isEmpty(chanceId)) {
                choice.isCanChoice = true;
            } else if (CollectionUtils.isEmpty(destinations) && CollectionUtils.isEmpty(halls)) {
                choice.isCanChoice = false;
            } else {
                choice.isCanChoice = true;
            }
            for (ProposalChoiceItem child : choice.list) {
                child.type = choice.type;
                child.isCanChoice = choice.isCanChoice;
                if (!CollectionUtils.isEmpty(destinations) && "destination_code".equals(choice.value)) {
                    for (String item : destinations) {
                        if (item.equals(child.value)) {
                            choice.is_selected = true;
                            choice.isCanChoice = true;
                            child.is_selected = true;
                            child.isCanChoice = true;
                        }
                    }
                }
                if (!CollectionUtils.isEmpty(halls) && "hall_type".equals(choice.value)) {
                    for (String item : halls) {
                        if (item.equals(child.value)) {
                            choice.is_selected = true;
                            choice.isCanChoice = true;
                            child.is_selected = true;
                            child.isCanChoice = true;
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
     * Rebuilds the list up to the choice groups, drops the case section and creates a fresh place
     * section. Recommended places, those with is_recommend "1", start selected; e.g. 3 recommended
     * out of 10 leave 3 in selectedPlaceItems, with the third marked is_last. Cases are requested
     * in every outcome, even for an empty place list.
     */
    private void applyPlaceData(ProposalWeddingPlaceBeanV2 bean) {
        resetItems();
        appendItem(structureType);
        if (destinationData != null) {
            appendItem(destinationData);
        }
        appendItems(choiceTypes);
        caseType = null;
        caseMoreItem = null;
        placeType = new ProposalWeddingPlaceType();
        placeType.title = "选择酒店(多选/必选)";
        placeMoreItem = new ProposalPlaceMoreItem();
        selectedPlaceItems.clear();
        allPlaceItems = new ArrayList<>();
        // With no places, an empty section and an empty-state add-more row are shown, and any
        // previous place groups are cleared.
        if (bean == null || bean.data == null || CollectionUtils.isEmpty(bean.data.list)) {
            appendItem(placeType);
            placeMoreItem.isShowEmpty = "1";
            appendItem(placeMoreItem);
            if (!CollectionUtils.isEmpty(placeTypesV2)) {
                placeTypesV2.clear();
            }
        } else {
            placeTypesV2 = bean.data.list;
            for (ProposalWeddingPlaceItemTypeV2 t : placeTypesV2) {
                // The groups are flattened so selection and removal can work on one list.
                allPlaceItems.addAll(t.list);
            }
            for (ProposalWeddingPlaceItem item : allPlaceItems) {
                if ("1".equals(item.is_recommend)) {
                    item.is_selected = true;
                    selectedPlaceItems.add(item);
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
        }

        notifyAdapter();
        requestCaseDataByDestination();
    }

    @Override
    public void onNetworkError(String requestCode, int errorType, String errorMsg, BaseHaloBean error) {
        super.onNetworkError(requestCode, errorType, errorMsg, error);
        switch (requestCode) {
            case REQUEST_DATA:
                showContent();
                dismissTransparentDialog();
                // Success builds the destination section; on failure the list keeps what it
                // already showed.
                if ("1".equals(error.iRet)) {
                    applyDestinationData((ProposalChoiceBean) error);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), error.info);
                }
                break;
            case REQUEST_DATA_MUL_PERSON:
                dismissTransparentDialog();
                if ("1".equals(error.iRet)) {
                    SpecialProposalChoiceBean bean = (SpecialProposalChoiceBean) error;
                    personNumTypeField.type = "radio";
                    personNumTypeField.value = "person_num";
                    personNumTypeField.title = "选择对比套餐(单选/必选)";
                    personNumTypeField.isCanChoice = true;
                    // The person section object is reused, so its old list is emptied before the
                    // new one is assigned.
                    if (!CollectionUtils.isEmpty(personNumTypeField.list)) {
                        personNumTypeField.list.clear();
                    }
                    if (bean.data != null && !CollectionUtils.isEmpty(bean.data.list)) {
                        personNumTypeField.isCanChoice = true;
                        for (int i = 0; i < bean.data.list.size(); i++) {
                            bean.data.list.get(i).is_selected = false;
                            bean.data.list.get(i).isCanChoice = true;
                        }
                        personNumTypeField.list = bean.data.list;
                    }
                    // Rebuilding without the area and hotel sections removes any earlier area or
                    // hotel choice from view.
                    resetItems();
                    appendItem(structureType);
                    appendItems(choiceTypes);
                    appendItem(personNumTypeField);
                    updateExportButton();
                    startRefresh();
                    notifyAdapter();
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), error.info);
                }
                break;
            case REQUEST_DATA_MUL_AREA_HOTEL:
                dismissTransparentDialog();
                if ("1".equals(error.iRet)) {
                    SpecialProposalChoiceBean bean = (SpecialProposalChoiceBean) error;
                    // Cross-comparison areas are multi-select and appear below the person section.
                    areaType.type = "multi";
                    areaType.value = "area_id";
                    areaType.title = "选择区域(多选/必选)";
                    areaType.isCanChoice = true;
                    if (!CollectionUtils.isEmpty(areaType.list)) {
                        areaType.list.clear();
                    }
                    if (bean.data != null && !CollectionUtils.isEmpty(bean.data.list)) {
                        for (int i = 0; i < bean.data.list.size(); i++) {
                            bean.data.list.get(i).is_selected = false;
                            bean.data.list.get(i).isCanChoice = true;
                        }
                        areaType.list = bean.data.list;
                    }
                    resetItems();
                    appendItem(structureType);
                    appendItems(choiceTypes);
                    appendItem(personNumTypeField);
                    appendItem(areaType);
                    updateExportButton();
                    startRefresh();
                    notifyAdapter();
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), error.info);
                }
                break;
            case REQUEST_DATA_SINGLE:
                dismissTransparentDialog();
                if ("1".equals(error.iRet)) {
                    applySingleChoiceData((ProposalChoiceBean) error);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), error.info);
                }
                break;
            case REQUEST_HOTEL_DATA:
                dismissTransparentDialog();
                if ("1".equals(error.iRet)) {
                    SpecialProposalChoiceBean bean = (SpecialProposalChoiceBean) error;
                    // The single-mode area list is a radio group. In single mode the export bar
                    // becomes visible here, and the button's state is left to updateExportButton.
                    areaType.type = "radio";
                    areaType.value = "area_id";
                    areaType.title = "选择地区(单选/必选)";
                    if (!CollectionUtils.isEmpty(areaType.list)) {
                        areaType.list.clear();
                    }
                    if (bean.data != null && !CollectionUtils.isEmpty(bean.data.list)) {
                        areaType.isCanChoice = true;
                        for (int i = 0; i < bean.data.list.size(); i++) {
                            bean.data.list.get(i).is_selected = false;
                            bean.data.list.get(i).isCanChoice = true;
                        }
                        areaType.list = bean.data.list;
                    }
                    resetItems();
                    appendItem(structureType);
                    appendItems(choiceTypes);
                    appendItem(areaType);
                    if (SINGLE_MODE.equals(mode)) {
                        flExport.setVisibility(View.VISIBLE);
                    }
                    updateExportButton();
                    startRefresh();
                    notifyAdapter();
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), error.info);
                }
                break;
            case REQUEST_PLACE_DATA:
                dismissTransparentDialog();
                if ("1".equals(error.iRet)) {
                    applyPlaceData((ProposalWeddingPlaceBeanV2) error);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), error.info);
                }
                break;
            case REQUEST_CASE_DATA:
                dismissTransparentDialog();
                if ("1".equals(error.iRet)) {
                    // Every case gets is_case "1" so the click handler can tell it from a place,
                    // and recommended cases start selected. An empty result still builds the
                    // section, with an empty list.
                    ProposalWeddingPlaceBean bean = (ProposalWeddingPlaceBean) error;
                    if (bean.data != null && !CollectionUtils.isEmpty(bean.data.list)) {
                        caseItems = bean.data.list;
                        for (ProposalWeddingPlaceItem item : caseItems) {
                            item.is_case = "1";
                            if ("1".equals(item.is_recommend)) {
                                item.is_selected = true;
                            }
                        }
                    } else {
                        caseItems = new ArrayList<>();
                    }
                    buildCaseType();
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), error.info);
                }
                break;
            case REQUEST_CREATE_STATUS:
                if ("1".equals(error.iRet)) {
                    ProposalCreateBean createBean = (ProposalCreateBean) error;
                    if (createBean.data != null) {
                        // Done: the progress closes, ChanceChangedEvent is posted, the preview
                        // opens and this screen finishes.
                        if ("1".equals(createBean.data.status)) {//完成
                            dismissProgress();
                            org.greenrobot.eventbus.EventBus.getDefault().post(new ChanceChangedEvent());
                            ProposalPreviewActivity.start(getContext(), createBean.data.id);
                            finish();
                        } else if ("0".equals(createBean.data.status)) {//合成中，3秒后再查询状态
                            // Status "0" schedules another check in 3000 ms unless the activity is
                            // finishing. Each scheduled run counts one poll, and at 100 polling
                            // stops with a timeout toast, so at most 100 status requests go out
                            // over roughly 300 seconds.
                            if (!getActivity().isFinishing()) {
                                pollHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                pollCount++;
                                                if (pollCount >= pollLimit) {
                                                    dismissProgress();
                                                    ToastUtil.showToastWithoutContext("合成超时，请稍后再试～");
                                                } else {
                                                    requestCreateStatusPoll();
                                                }
                                            }
                                        });
                                    }
                                }, 3000);
                            }
                        } else {
                            // Any other status counts as a failed synthesis.
                            ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), "合成失败，请稍后再试～");
                            dismissProgress();
                        }
                    } else {
                        ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), error.info);
                        dismissProgress();
                    }
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), error.info);
                    dismissProgress();
                }
                break;
            case REQUEST_CREATE_DATA:
            case REQUEST_DATA_CREATE_SINGLE:
                // Both create flows store the new id, reset the counter and start polling status.
                // Without data the progress closes with the server's text.
                if ("1".equals(error.iRet)) {
                    ProposalCreateBean bean = (ProposalCreateBean) error;
                    if (bean.data != null) {
                        proposalId = bean.data.id;
                        pollCount = 0;
                        requestCreateStatusPoll();
                    } else {
                        dismissProgress();
                        ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), error.info);
                    }
                } else {
                    dismissProgress();
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), error.info);
                }
                break;
        }
    }

    /**
     * Receives the picker result on the main thread. A title of "1" replaces caseItems; any other
     * title replaces the place groups and refills allPlaceItems, which must already exist. Events
     * with a null title or null places are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(WeddingPlaceList placeList) {
        if (placeList != null && placeList.title != null && placeList.places != null) {
            if ("1".equals(placeList.title)) {
                caseItems = placeList.places;
                collectSelectedCases();
            } else {
                placeTypesV2 = placeList.placesV2;
                allPlaceItems.clear();
                for (ProposalWeddingPlaceItemTypeV2 t : placeTypesV2) {
                    allPlaceItems.addAll(t.list);
                }
                collectSelectedPlaces();
            }
            updateExportButton();
            notifyAdapter();
        }
    }

    /**
     * The place counterpart of collectSelectedCases; it needs the placeMoreItem created by
     * applyPlaceData.
     */
    private void collectSelectedPlaces() {
        selectedPlaceItems.clear();
        for (ProposalWeddingPlaceItem i : allPlaceItems) {
            if (i.is_selected) {
                selectedPlaceItems.add(i);
            }
        }
        if (CollectionUtils.isEmpty(selectedPlaceItems)) {
            placeMoreItem.isShowEmpty = "1";
        } else {
            placeMoreItem.isShowEmpty = "0";
        }
    }

    /**
     * Fetches the condition groups for the single or multi flow, choosing the URL from mode; both
     * responses arrive under REQUEST_DATA_SINGLE.
     */
    private void requestSingleChoices() {
        showTransparentDialog();
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setContext(this)
                .setRequestCode(2001)
                .setUrl(SINGLE_MODE.equals(mode) ? AppConfig.marketSingleHotelVerticalConditionUrl : AppConfig.marketSingleHotelProposalConditionUrl)
                .setTag(REQUEST_DATA_SINGLE)
                .setResponseClass(ProposalChoiceBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder);
    }

    /**
     * Applies the same enabling and preset rules as applyChoiceData to the single and multi
     * condition response.
     */
    private void applySingleChoiceData(ProposalChoiceBean bean) {
        resetItems();
        appendItem(structureType);
        choiceTypes = bean.data.list;
        for (int i = 0; i < choiceTypes.size(); i++) {
            ProposalChoiceType choice = choiceTypes.get(i);
            if (i == 0 && !TextUtils.isEmpty(chanceId)) {
                choice.isCanChoice = true;
            } else if (CollectionUtils.isEmpty(destinations) && CollectionUtils.isEmpty(halls)) {
                choice.isCanChoice = false;
            } else {
                choice.isCanChoice = true;
            }
            for (ProposalChoiceItem child : choice.list) {
                child.type = choice.type;
                child.isCanChoice = choice.isCanChoice;
                if (!CollectionUtils.isEmpty(destinations) && "destination_code".equals(choice.value)) {
                    for (String item : destinations) {
                        if (item.equals(child.value)) {
                            choice.is_selected = true;
                            choice.isCanChoice = true;
                            child.is_selected = true;
                            child.isCanChoice = true;
                        }
                    }
                }
                if (!CollectionUtils.isEmpty(halls) && "hall_type".equals(choice.value)) {
                    for (String item : halls) {
                        if (item.equals(child.value)) {
                            choice.is_selected = true;
                            choice.isCanChoice = true;
                            child.is_selected = true;
                            child.isCanChoice = true;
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
     * Sends the picked hotels as JSON. Single mode sends the SINGLE_VERTICAL_HOTEL version to the
     * vertical URL and no services, while multi mode adds the case id array and its version. The
     * response shares REQUEST_DATA_CREATE_SINGLE handling with the base create.
     */
    private void createMulProposal() {
        showToast("提案合成中，请稍后～");
        List<String> ids = new ArrayList<>();
        for (ProposalWeddingPlaceItem item : selectedCaseItems) {
            ids.add(item.id);
        }
        servicesId = JsonUtils.toJson(ids);
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("chance_id", chanceId)
                .add("hotel", JsonUtils.toJson(selectedHotels))
                .build();
        if (!SINGLE_MODE.equals(mode)) {
            entity.add("services_id", servicesId);
            entity.add("version", version);
        } else {
            entity.add("version", SINGLE_VERTICAL_HOTEL);
        }
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setContext(this)
                .setRequestCode(2002)
                .setUrl(SINGLE_MODE.equals(mode) ? AppConfig.marketSingleHotelVerticalProposalUrl : AppConfig.marketSingleHotelProposalUrl)
                .setTag(REQUEST_DATA_CREATE_SINGLE)
                .setResponseClass(ProposalCreateBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder);
    }

    /**
     * Asks for the areas, each carrying its hotel list, for the chosen category and person count;
     * the response is handled under REQUEST_DATA_MUL_AREA_HOTEL.
     */
    private void requestAreaHotels() {
        showTransparentDialog();
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("cate_id", cateIds)
                .add("person_num", personNum)
                .build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setContext(this)
                .setRequestCode(2001)
                .setUrl(AppConfig.marketCrossHotelProposalAreaUrl)
                .setTag(REQUEST_DATA_MUL_AREA_HOTEL)
                .setResponseClass(SpecialProposalChoiceBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder);
    }

    /**
     * Asks for the person-count options of the tapped destination; the response builds
     * personNumTypeField.
     */
    private void requestPersonNums() {
        showTransparentDialog();
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("destination_code", destinationCode)
                .build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setContext(this)
                .setRequestCode(2001)
                .setUrl(AppConfig.marketCrossHotelPersonConditionUrl)
                .setTag(REQUEST_DATA_MUL_PERSON)
                .setResponseClass(SpecialProposalChoiceBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder);
    }

}
