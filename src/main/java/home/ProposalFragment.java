/*
 * Drives a screen that builds a wedding proposal in steps: it loads filter choice groups, and once
 * every group has a selection it fetches cases and then venues, preselecting recommended ones. The
 * choice, case and venue loads all return through onResponse, which matches each reply by the tag
 * string set on its request and starts the next request in the chain. Customer picks and results
 * from the add-case and add-venue pages arrive as EventBus events on the main thread and update
 * the shared selection lists. Submitting sends the chosen venues and case ids, then polls the
 * creation status every three seconds until the proposal is ready or fails. A title bar fades in
 * as the first row scrolls out of view.
 */
package home;

import app.adapter.ProposalTopAdapter;
import app.bean.CustomerHolder;
import app.bean.WeddingPlaceList;
import app.binder.ProposalCaseMoreBinder;
import app.binder.ProposalChoiceTypeAdapter;
import app.binder.ProposalPlaceMoreBinder;
import app.binder.ProposalPlaceTypeBinder;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.toast.ToastUtil;
import app.util2.CollectionUtils;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.page.BaseListFragment;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.detail.AddCustomProposalCaseActivity;
import com.peltebex.halozhuge.detail.AddCustomProposalWeddingActivity;
import com.peltebex.halozhuge.detail.ProposalListActivity;
import com.peltebex.halozhuge.detail.SearchCustomerActivity;
import com.peltebex.halozhuge.detail.bean.ProposalCreateBean;
import com.peltebex.halozhuge.detail.bean.ProposalPreviewItem;
import com.peltebex.halozhuge.detail.bean.ProposalTopItem;
import com.peltebex.halozhuge.detail.proposal.ProposalPreviewActivity;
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

import http.HttpRequest;

import screen.ScreenUtils;

import log.Logger;

import me.drakeet.multitype.MultiTypeAdapter;

import library.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ui.click.DebouncedClickListener;

/**
 * When fully loaded, the list rows are, in order: the top customer item, the choice groups, the
 * venue section, the venue add-more row, the case section and the case add-more row. Until all
 * groups are selected, only the first two kinds of row are shown.
 */
public class ProposalFragment extends BaseListFragment {

    public static final int REQUEST_CODE = 100;
    /**
     * Each of these strings is set as the request tag and comes back as the url argument of
     * onResponse, where it selects the branch that handles the reply.
     */
    public static final String REQUEST_DATA_CREATE = "request_data_create";
    public static final String REQUEST_CREATE_STATUS = "request_create_status";
    public static final String REQUEST_CASE_DATA = "request_case_data";
    public static final String REQUEST_PLACE_DATA = "request_place_data";
    public static final String REQUEST_DATA = "request_data";

    public FrameLayout titleLayout;
    public ImageView listIconView;
    public TextView titleView;
    public CardView titleCard;
    public FrameLayout exportLayout;
    public TextView exportView;
    public View statusBarView;
    /**
     * The value 76 only applies before initView runs, which replaces it with the status bar height
     * plus a fixed dimension. updateTitleAlpha divides the scroll offset by it.
     */
    public int barHeight = 76;
    public int currentY = 0;

    //数据
    public String destinationCode;
    /**
     * Together with destinationCode, these are the filter values built in onChoiceSelected. The
     * first two hold comma-joined selected values and quarter holds one value; all are reset to
     * empty before each rebuild.
     */
    public String hallType;
    public String quarter;

    public ProposalTopItem topItem;
    public List<ProposalChoiceType> choiceTypes;
    /**
     * This list object is never reassigned: onPlaceLoaded hands it to placeType.list, so clearing
     * and refilling it in place changes what the venue section shows.
     */
    public List<ProposalWeddingPlaceItem> selectedPlaces = new ArrayList<>();

    public ProposalPlaceMoreItem placeMoreItem;
    public ProposalWeddingPlaceType placeType;
    public List<ProposalWeddingPlaceItemTypeV2> placeTypesV2;
    /**
     * Holds the flattened venue items of every placeTypesV2 group, with is_selected flags from
     * which selectedPlaces is rebuilt.
     */
    public List<ProposalWeddingPlaceItem> placeItems;
    /**
     * Copied from topItem.intention_date each time venues are requested.
     */
    public String weddingDate = "";

    /**
     * As with selectedPlaces, buildCaseType hands this same list object to caseType.list, so
     * in-place edits change the case section.
     */
    public List<ProposalWeddingPlaceItem> selectedCases = new ArrayList<>();

    public ProposalCaseMoreItem caseMoreItem;
    public ProposalWeddingPlaceType caseType;
    /**
     * Holds every case item with its is_selected flag. It is set by the case reply or by a
     * WeddingPlaceList event whose title is "1".
     */
    public List<ProposalWeddingPlaceItem> caseItems;

    /**
     * Taken from the picked customer's id and sent with venue requests and with the submit call.
     * resetData empties it.
     */
    public String chanceId;
    public String servicesId;
    public String proposalId;

    public static Fragment newInstance() {
        return new ProposalFragment();
    }

    @Override
    public void initView() {
        super.initView();
        setEventBusEnabled(true);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);

        titleLayout = rootView.findViewById(R.id.fl_title);
        titleView = rootView.findViewById(R.id.tv_title);
        statusBarView = rootView.findViewById(R.id.view_status_bar);
        listIconView = rootView.findViewById(R.id.iv_list);
        exportLayout = rootView.findViewById(R.id.fl_export);
        exportView = rootView.findViewById(R.id.tv_export);
        titleCard = rootView.findViewById(R.id.cv_title);
        // The result covers the status bar plus the title area, so statusBarView is sized to that
        // height and the fade completes after scrolling that many pixels.
        barHeight = (int) (ScreenUtils.getStatusBarHeight(getActivity()) + getResources().getDimension(com.peltebex.app.R.dimen.dp_90));
        statusBarView.getLayoutParams().height = barHeight;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Recomputed on every scroll so the title bar and status bar colour follow the
                // first row's position.
                updateTitleAlpha();
            }
        });
    }

    private void makeStatusBarDark() {
        if (immersionBar != null) {
            immersionBar.statusBarDarkFont(true).init();
        }
    }

    private void makeStatusBarLight() {
        if (immersionBar != null) {
            immersionBar.statusBarDarkFont(false).init();
        }
    }

    /**
     * Fades the title overlay by how far the first row has scrolled up, relative to barHeight.
     * Once the first row is no longer the first visible one, the overlay stays fully shown.
     */
    private void updateTitleAlpha() {
        int position = layoutManager.findFirstVisibleItemPosition();
        float personalMainHeaderAlpha = 0;
        if (position == 0) {
            View view = layoutManager.findViewByPosition(0);
            int top = view.getTop();
            int abs = Math.abs(top);
            // For example, with barHeight 300 and the first row's top at -150, the alpha is 0.5.
            // The title is visible at half opacity and the status bar font stays light.
            personalMainHeaderAlpha = abs * 1.0f / barHeight;
            Logger.log("onScroll", "currentY " + currentY + " barHeight " + barHeight + " alpha " + personalMainHeaderAlpha);
            if (personalMainHeaderAlpha > 1) {
                titleLayout.setVisibility(View.VISIBLE);
                personalMainHeaderAlpha = 1;
            } else if (personalMainHeaderAlpha < 0 || personalMainHeaderAlpha == 0) {
                personalMainHeaderAlpha = 0;
                titleLayout.setVisibility(View.GONE);
            } else {
                titleLayout.setVisibility(View.VISIBLE);
            }
            // Dark status bar text is used only once the overlay is more than half opaque, so it
            // contrasts with the fading title background.
            if (personalMainHeaderAlpha > 0.5) {
                makeStatusBarDark();
            } else if (personalMainHeaderAlpha <= 0.5) {
                makeStatusBarLight();
            }
            statusBarView.setAlpha(personalMainHeaderAlpha);
            titleLayout.setAlpha(personalMainHeaderAlpha);
        } else {
            titleLayout.setVisibility(View.VISIBLE);
            statusBarView.setAlpha(1);
            titleLayout.setAlpha(1);
        }
    }

    @Override
    public void setupAdapter(MultiTypeAdapter adapter) {
        adapter.register(ProposalTopItem.class, new ProposalTopAdapter());
        adapter.register(ProposalChoiceType.class, new ProposalChoiceTypeAdapter().setChoiceListener(new ProposalChoiceTypeAdapter.ChoiceListener() {
            @Override
            public void onChoiceSelected(ProposalChoiceItem choiceItem) {
                // isAllSelected becomes true only if no group has is_selected false. It is cleared
                // both when group 0 is unselected and when any other group is found unselected.
                boolean isAllSelected = true;
                // With group 0 unselected, every group and item is deselected and locked, except
                // that group 0 stays choosable when a customer name is set. The list is then cut
                // back to the top item and the choice groups.
                if (!choiceTypes.get(0).is_selected) {
                    isAllSelected = false;
                    int size = choiceTypes.size();
                    for (int i = 0; i < size; i++) {
                        ProposalChoiceType choiceType = choiceTypes.get(i);
                        choiceType.is_selected = false;
                        if (i == 0 && !TextUtils.isEmpty(topItem.customer_name)) {
                            choiceType.isCanChoice = true;
                        } else {
                            choiceType.isCanChoice = false;
                        }
                        for (ProposalChoiceItem item : choiceType.list) {
                            item.isCanChoice = choiceType.isCanChoice;
                            item.is_selected = false;
                        }
                    }
                    clearItems();
                    addItem(topItem);
                    addItems(choiceTypes);
                    resetSelection();
                } else {
                    int size = choiceTypes.size();
                    for (int i = 0; i < size; i++) {
                        ProposalChoiceType choiceType = choiceTypes.get(i);
                        choiceType.isCanChoice = true;
                        for (ProposalChoiceItem item : choiceType.list) {
                            item.isCanChoice = true;
                        }
                        if (!choiceType.is_selected) {
                            isAllSelected = false;
                        }
                    }
                }
                notifyDataChanged();

                // The filters are rebuilt from scratch on each complete selection, so a group
                // whose value matches none of the three cases adds nothing.
                if (isAllSelected) {
                    destinationCode = "";
                    hallType = "";
                    quarter = "";
                    for (ProposalChoiceType choiceType : choiceTypes) {
                        switch (choiceType.value) {
                            case "destination_code"://目的地
                                List<String> desList = new ArrayList<>();
                                int size1 = choiceType.list.size();
                                for (int i = 0; i < size1; i++) {
                                    ProposalChoiceItem item = choiceType.list.get(i);
                                    if (item.is_selected) {
                                        desList.add(item.value);
                                    }
                                }
                                // Joins the selected values with commas and no trailing comma.
                                // Selected values A and B give "A,B"; a single value gives just
                                // that value; none gives an empty string.
                                for (int i = 0; i < desList.size(); i++) {
                                    if (i != desList.size() - 1) {
                                        destinationCode = destinationCode + desList.get(i) + ",";
                                    } else {
                                        destinationCode = destinationCode + desList.get(i);
                                    }
                                }
                                break;
                            case "hall_type"://场地类型
                                List<String> hallList = new ArrayList<>();
                                int size2 = choiceType.list.size();
                                for (int i = 0; i < size2; i++) {
                                    ProposalChoiceItem item = choiceType.list.get(i);
                                    if (item.is_selected) {
                                        hallList.add(item.value);
                                    }
                                }
                                for (int i = 0; i < hallList.size(); i++) {
                                    if (i != hallList.size() - 1) {
                                        hallType = hallType + hallList.get(i) + ",";
                                    } else {
                                        hallType = hallType + hallList.get(i);
                                    }
                                }
                                break;
                            case "quarter"://季度
                                int size3 = choiceType.list.size();
                                for (int i = 0; i < size3; i++) {
                                    ProposalChoiceItem item = choiceType.list.get(i);
                                    if (item.is_selected) {
                                        // Only one value is kept: if several items were selected,
                                        // the last one in list order wins.
                                        quarter = item.value;
                                    }
                                }
                                break;
                        }
                    }
                    // Starts the chain: the case reply stores caseItems and then calls
                    // requestPlaces, whose reply builds the venue and case sections.
                    requestCases();//重新请求案例

                } else {
                    // With the selection incomplete, the venue and case sections are dropped and
                    // the export bar is hidden through resetSelection.
                    clearItems();
                    addItem(topItem);
                    addItems(choiceTypes);
                    resetSelection();
                }

            }
        }));
        adapter.register(ProposalWeddingPlaceType.class, new ProposalPlaceTypeBinder().setOnItemClickListener(new ProposalPlaceTypeBinder.PlaceItemClickListener() {
            @Override
            public void onItemClick(int position, ProposalWeddingPlaceItem item) {
                // A tapped row is removed from its section: the matching id is deselected in the
                // full list, and the selected list is rebuilt from the remaining is_selected
                // flags. Items flagged is_case "1" go to the case lists and all others to the
                // venue lists.
                if ("1".equals(item.is_case)){
                    selectedCases.clear();
                    for (ProposalWeddingPlaceItem caseItem : caseItems) {
                        if (TextUtils.equals(caseItem.id, item.id)){
                            caseItem.is_selected = false;
                        }
                        if (caseItem.is_selected){
                            selectedCases.add(caseItem);
                        }
                    }
                    // An empty selection sets the add-more row to its empty state. The non-empty
                    // state is not restored here because this path only removes items.
                    if (CollectionUtils.isEmpty(selectedCases)){
                        caseMoreItem.isShowEmpty = "1";
                    }
                }else{
                    selectedPlaces.clear();
                    for (ProposalWeddingPlaceItem placeItem : placeItems) {
                        if (TextUtils.equals(placeItem.id, item.id)){
                            placeItem.is_selected = false;
                        }
                        if (placeItem.is_selected){
                            selectedPlaces.add(placeItem);
                        }
                    }
                    if (CollectionUtils.isEmpty(selectedPlaces)){
                        placeMoreItem.isShowEmpty = "1";
                    }
                }
                notifyDataChanged();
                updateSubmitButton();
            }
        }));
        adapter.register(ProposalPlaceMoreItem.class, new ProposalPlaceMoreBinder().setClickListener(new ProposalPlaceMoreBinder.OnAddMoreClickListener() {
            @Override
            public void onAddMoreClick() {
                // The add-venue page receives "0", the current selections and the venue groups.
                // Its result comes back as a WeddingPlaceList event that is not titled "1".
                AddCustomProposalWeddingActivity.launch(getActivity(), "0", selectedPlaces, placeTypesV2);
            }
        }));

        adapter.register(ProposalCaseMoreItem.class, new ProposalCaseMoreBinder().setListener(new ProposalCaseMoreBinder.OnMoreClickListener() {
            @Override
            public void onMoreClick() {
                // The add-case page receives "1" and the full case list. Its result comes back as
                // a WeddingPlaceList event titled "1".
                AddCustomProposalCaseActivity.start(getActivity(), "1",caseItems);
            }
        }));
    }

    @Override
    public void loadData() {
        super.loadData();
        requestChoices();
    }

    @Override
    public void loadMoreData() {

    }

    @Override
    public void initListeners() {
        super.initListeners();
        listIconView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                ProposalListActivity.start(getActivity());
            }
        });
        titleCard.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                SearchCustomerActivity.start(getActivity(), "0");
            }
        });
        exportView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                // The export button is enabled only while both venue and case selections are
                // non-empty, as set by updateSubmitButton.
                submitProposal();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(CustomerHolder holder) {
        if (holder == null || holder.customer == null) {
            return;
        }
        if (topItem == null) {
            topItem = new ProposalTopItem();
        }
        topItem.id = holder.customer.id;
        topItem.title = holder.customer.title;
        topItem.customer_name = holder.customer.customer_name;
        topItem.intention_date = holder.customer.intention_date;
        topItem.active_status = holder.customer.active_status;
        titleView.setText(topItem.title);
        chanceId = topItem.id;
        // Picking a customer unlocks the first choice group and its items. The other groups stay
        // locked until the first one is chosen.
        if (!CollectionUtils.isEmpty(choiceTypes)) {
            ProposalChoiceType choiceType = choiceTypes.get(0);
            choiceType.isCanChoice = true;
            for (ProposalChoiceItem item : choiceType.list){
                item.isCanChoice = true;
            }
        }
        notifyDataChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(WeddingPlaceList placeList) {
        if (placeList == null || placeList.title == null || placeList.places == null)
            return;
        updateTitleAlpha();
        // Title "1" carries cases in places. Any other title carries venue groups in placesV2,
        // which are flattened into placeItems in place.
        if ("1".equals(placeList.title)) {
            caseItems = placeList.places;
            collectSelectedCases();
        } else {
            placeTypesV2 = placeList.placesV2;
            placeItems.clear();
            for (ProposalWeddingPlaceItemTypeV2 placeBeanV2 : placeTypesV2) {
                placeItems.addAll(placeBeanV2.list);
            }
            collectSelectedPlaces();
        }
        updateSubmitButton();
        notifyDataChanged();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_proposal;
    }

    @Override
    public void onResponse(String url, int code, String json, BaseHaloBean data) {
        super.onResponse(url, code, json, data);
        switch (url) {
            case REQUEST_DATA:
                showLoadingState();
                if ("1".equals(data.iRet)) {
                    ProposalChoiceBean choiceBean = (ProposalChoiceBean) data;
                    onChoiceLoaded(choiceBean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), data.info);
                }
                break;
            case REQUEST_CASE_DATA:
                if ("1".equals(data.iRet)) {
                    ProposalWeddingPlaceBean caseBean = (ProposalWeddingPlaceBean) data;
                    if (caseBean.data != null && !CollectionUtils.isEmpty(caseBean.data.list)) {
                        // Every case is flagged is_case "1" so the shared section binder can tell
                        // cases from venues when a row is removed. Recommended cases start
                        // selected.
                        caseItems = caseBean.data.list;
                        for (ProposalWeddingPlaceItem item : caseItems) {
                            item.is_case = "1";
                            if ("1".equals(item.is_recommend)) {
                                item.is_selected = true;
                            }
                        }
                    }else{
                        // An empty or missing case list still continues the chain, with an empty
                        // list that buildCaseType can iterate.
                        caseItems = new ArrayList<>();
                    }
                    // Venues are requested only after the case reply, so buildCaseType in
                    // onPlaceLoaded finds caseItems already set.
                    requestPlaces();
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), data.info);
                }
                break;

            case REQUEST_PLACE_DATA:
                if ("1".equals(data.iRet)) {
                    ProposalWeddingPlaceBeanV2 placeBeanV2 = (ProposalWeddingPlaceBeanV2) data;
                    onPlaceLoaded(placeBeanV2);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), data.info);
                }
                break;
            case REQUEST_DATA_CREATE:
                if ("1".equals(data.iRet)) {
                    ProposalCreateBean createBean = (ProposalCreateBean) data;
                    if (createBean.data != null) {
                        proposalId = createBean.data.id;
                        // The returned id is kept for the status polling that follows.
                        requestCreateStatus();
                    }
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), data.info);
                    hideLoadingDialog();
                }
                break;
            case REQUEST_CREATE_STATUS:
                if ("1".equals(data.iRet)) {
                    ProposalCreateBean createBean = (ProposalCreateBean) data;
                    if (createBean.data != null) {
                        if ("1".equals(createBean.data.status)) {//成功
                            hideLoadingDialog();
                            ProposalPreviewActivity.start(getContext(), createBean.data.id);
                            resetData();
                        } else if ("0".equals(createBean.data.status)) {//待合成
                            // While the status is "0", the status is requested again after 3000 ms
                            // and the loading dialog stays open, so this repeats until another
                            // status or an error arrives.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Once the fragment has lost its activity, polling stops here.
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            requestCreateStatus();
                                        }
                                    });
                                }
                            }, 3000);
                        } else {//合成失败
                            ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), "合成失败，请稍后再试～");
                            hideLoadingDialog();
                        }
                    } else {
                        ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), data.info);
                        hideLoadingDialog();
                    }
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), data.info);
                    hideLoadingDialog();
                }
                break;
        }
    }


    /**
     * 请求选择的数据
     */
    private void requestChoices() {
        // The choice groups need no parameters. Their reply is handled by onChoiceLoaded.
        HLRequestParamsEntity args = new HLRequestParamsEntity()
                .build();
        HttpRequest.RequestBuilder2 rb = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setMethod(2001)
                .setUrl(AppConfig.marketHotelProposalConditionV3Url)
                .setTag(REQUEST_DATA)
                .setBeanClass(ProposalChoiceBean.class)
                .setParams(args);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), rb);
    }

    /**
     * 请求地点
     */
    private void requestPlaces() {
        // Sends all three filters, the customer's intention date and chanceId. The date is read
        // from topItem, so topItem must be set before this runs.
        weddingDate = topItem.intention_date;
        HLRequestParamsEntity args = new HLRequestParamsEntity()
                .add("destination_code", destinationCode)
                .add("hall_type", hallType)
                .add("quarter", quarter)
                .add("wedding_date", weddingDate)
                .add("chance_id", chanceId)
                .build();
        HttpRequest.RequestBuilder2 rb = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setMethod(2001)
                .setUrl(AppConfig.marketHotelProposalV3Url)
                .setTag(REQUEST_PLACE_DATA)
                .setBeanClass(ProposalWeddingPlaceBeanV2.class)
                .setParams(args);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), rb);
    }

    /**
     * 提交提案
     */
    private void submitProposal() {
        // The loading dialog shown here is closed by the create or status branches of onResponse
        // on success, failure or error.
        showLoadingDialog("提案合成中，请稍后～");
        List<String> caseIdList = new ArrayList<>();
        for (ProposalWeddingPlaceItem item : selectedCases) {
            caseIdList.add(item.id);
        }
        // The selected case ids become a JSON array, for example ids 7 and 9 give ["7","9"].
        servicesId = JsonUtils.toJson(caseIdList);
        List<ProposalCreateUploadItem> sendPlaceList = new ArrayList<>();
        for (ProposalWeddingPlaceItem item : selectedPlaces) {
            ProposalCreateUploadItem uploadItem = new ProposalCreateUploadItem();
            uploadItem.id = item.id;
            uploadItem.hall_type = item.hall_type;
            uploadItem.destination_code = item.destination_code;
            uploadItem.name = item.name;
            uploadItem.hotel_name = item.hotel_name;
            uploadItem.sell_price = item.sell_price;

            List<ProposalImageItem> imageItemList = new ArrayList<>();
            // Each selected venue is copied into an upload item with only path, width and height
            // kept per image. This loop requires every item to have a non-null images list.
            for (ProposalPreviewItem previewItem : item.images) {
                ProposalImageItem imageItem = new ProposalImageItem();
                imageItem.path = previewItem.path;
                imageItem.height = previewItem.height;
                imageItem.width = previewItem.width;
                imageItemList.add(imageItem);
            }
            uploadItem.images = imageItemList;
            sendPlaceList.add(uploadItem);
        }
        HLRequestParamsEntity args = new HLRequestParamsEntity()
                .add("chance_id", chanceId)
                .add("hotel", JsonUtils.toJson(sendPlaceList))
                .add("services_id", servicesId)
                .build();
        HttpRequest.RequestBuilder2 rb = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setMethod(2002)
                .setUrl(AppConfig.marketHotelProposalUrl)
                .setTag(REQUEST_DATA_CREATE)
                .setBeanClass(ProposalCreateBean.class)
                .setParams(args);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), rb);
    }

    /**
     * Cases are filtered only by destinationCode. The reply goes to the REQUEST_CASE_DATA branch,
     * which then requests venues.
     */
    private void requestCases() {
        HLRequestParamsEntity args = new HLRequestParamsEntity()
                .add("destination_code", destinationCode)
                .build();
        HttpRequest.RequestBuilder2 rb = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setMethod(2001)
                .setUrl(AppConfig.marketDestinationServiceUrl)
                .setTag(REQUEST_CASE_DATA)
                .setBeanClass(ProposalWeddingPlaceBean.class)
                .setParams(args);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), rb);
    }

    /**
     * Rebuilds the whole list from the top item down. Venues come first, with recommended ones
     * preselected, and the case section follows, built from caseItems. After this the export bar
     * is shown and the button state is refreshed.
     */
    private void onPlaceLoaded(ProposalWeddingPlaceBeanV2 bean) {
        clearItems();
        addItem(topItem);
        addItems(choiceTypes);

        placeType = new ProposalWeddingPlaceType();
        placeType.title = "选择婚礼场地(多选)";

        placeMoreItem = new ProposalPlaceMoreItem();
        selectedPlaces.clear();
        placeItems = new ArrayList<>();
        // placeTypesV2 is replaced only when the reply has groups. With an empty reply the venue
        // section is shown empty and the previous groups are kept.
        if (bean != null && bean.data != null && !CollectionUtils.isEmpty(bean.data.list)) {
            placeTypesV2 = bean.data.list;
            for (ProposalWeddingPlaceItemTypeV2 placeBeanV2 : placeTypesV2) {
                placeItems.addAll(placeBeanV2.list);
            }
            for (ProposalWeddingPlaceItem item : placeItems) {
                if ("1".equals(item.is_recommend)) {
                    item.is_selected = true;
                    selectedPlaces.add(item);
                }
            }
            if (!CollectionUtils.isEmpty(selectedPlaces)) {
                // Flags the last selected venue with is_last "1", presumably for the row binder to
                // treat the final row differently.
                selectedPlaces.get(selectedPlaces.size() - 1).is_last = "1";
            }
            // Shares the selected list itself rather than a copy, so later changes to
            // selectedPlaces show up in this section.
            placeType.list = selectedPlaces;
            addItem(placeType);

            if (CollectionUtils.isEmpty(selectedPlaces)) {
                placeMoreItem.isShowEmpty = "1";
            } else {
                placeMoreItem.isShowEmpty = "0";
            }
            addItem(placeMoreItem);
        } else {
            addItem(placeType);
            placeMoreItem.isShowEmpty = "1";
            addItem(placeMoreItem);
        }

        // buildCaseType must run before these two rows are added, since it creates caseType and
        // caseMoreItem.
        buildCaseType();
        addItem(caseType);
        addItem(caseMoreItem);
        notifyDataChanged();
        exportLayout.setVisibility(View.VISIBLE);
        updateSubmitButton();
    }

    private void onChoiceLoaded(ProposalChoiceBean choiceBean) {
        // Skips the reply once the activity is gone or destroyed, since the views would no longer
        // be shown.
        if (getActivity() == null || getActivity().isDestroyed()) {
            return;
        }
        // With no groups returned, the empty state is shown and no list rows are added.
        if (choiceBean == null || choiceBean.data == null || CollectionUtils.isEmpty(choiceBean.data.list)) {
            stateLayout.showEmpty(com.peltebex.app.R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
            autoRefresh();
            return;
        }
        clearItems();
        // Keeps a top item set by an earlier customer pick, or starts a new one. Group 0 becomes
        // choosable only if customer_name is non-empty, and every item inherits its group's type.
        if (topItem == null) {
            topItem = new ProposalTopItem();
        }
        addItem(topItem);
        //能否选择
        choiceTypes = choiceBean.data.list;
        int size = choiceTypes.size();
        for (int i = 0; i < size; i++) {
            ProposalChoiceType choiceType = choiceTypes.get(i);
            if (i == 0 && !TextUtils.isEmpty(topItem.customer_name)) {
                choiceType.isCanChoice = true;
            } else {
                choiceType.isCanChoice = false;
            }
            for (ProposalChoiceItem item : choiceType.list) {
                item.type = choiceType.type;
                item.isCanChoice = choiceType.isCanChoice;
            }
        }
        addItems(choiceTypes);
        autoRefresh();
        notifyDataChanged();
    }

    /**
     * Runs after a proposal is created: selections and the customer are cleared, every group is
     * deselected and locked, and the list goes back to the top item and choice groups.
     */
    private void resetData() {
        resetSelection();
        topItem = new ProposalTopItem();
        chanceId = "";
        titleView.setText("");
        int size = choiceTypes.size();
        for (int i = 0; i < size; i++) {
            ProposalChoiceType choiceType = choiceTypes.get(i);
            choiceType.isCanChoice = false;
            choiceType.is_selected = false;
            for (ProposalChoiceItem item : choiceType.list) {
                item.type = choiceType.type;
                item.isCanChoice = false;
                item.is_selected = false;
            }
        }
        clearItems();
        addItem(topItem);
        addItems(choiceTypes);
        notifyDataChanged();
    }

    /**
     * Clears the selections in place and hides the export bar. placeItems is null until the first
     * venue reply, hence the check.
     */
    private void resetSelection() {
        updateTitleAlpha();
        exportLayout.setVisibility(View.GONE);
        selectedCases.clear();
        selectedPlaces.clear();
        if (placeItems != null) {
            placeItems.clear();
        }
    }
    /**
     * Rebuilds selectedCases from the flags in caseItems and updates the existing add-more row.
     * Unlike buildCaseType, it neither flags is_last nor creates new rows.
     */
    private void collectSelectedCases() {
        selectedCases.clear();
        for (ProposalWeddingPlaceItem placeItemNew : caseItems) {
            if (placeItemNew.is_selected) {
                selectedCases.add(placeItemNew);
            }
        }
        if (CollectionUtils.isEmpty(selectedCases)) {
            caseMoreItem.isShowEmpty = "1";
        } else {
            caseMoreItem.isShowEmpty = "0";
        }
    }

    /**
     * Creates a fresh case section and add-more row from the current caseItems flags. is_case "1"
     * marks the section so its removal taps reach the case lists.
     */
    private void buildCaseType() {
        caseType = new ProposalWeddingPlaceType();
        caseType.title = "选择婚礼方案(多选)";
        caseType.is_case = "1";
        selectedCases.clear();
        for (ProposalWeddingPlaceItem placeItemNew : caseItems) {
            if (placeItemNew.is_selected) {
                selectedCases.add(placeItemNew);
            }
        }
        if (!CollectionUtils.isEmpty(selectedCases)) {
            selectedCases.get(selectedCases.size() - 1).is_last = "1";
        }
        caseType.list = selectedCases;
        caseMoreItem = new ProposalCaseMoreItem();
        if (CollectionUtils.isEmpty(selectedCases)) {
            caseMoreItem.isShowEmpty = "1";
        } else {
            caseMoreItem.isShowEmpty = "0";
        }

    }

    /**
     * Rebuilds selectedPlaces from the flags in placeItems. The venue section reuses this list
     * object, so it follows the change.
     */
    private void collectSelectedPlaces() {
        selectedPlaces.clear();
        for (ProposalWeddingPlaceItem placeItemNew : placeItems) {
            if (placeItemNew.is_selected) {
                selectedPlaces.add(placeItemNew);
            }
        }
        if (CollectionUtils.isEmpty(selectedPlaces)) {
            placeMoreItem.isShowEmpty = "1";
        } else {
            placeMoreItem.isShowEmpty = "0";
        }
    }

    /**
     * Enabled only when at least one venue and at least one case are selected. Otherwise the grey
     * background is shown and taps do nothing.
     */
    private void updateSubmitButton() {
        if (CollectionUtils.isEmpty(selectedPlaces) || CollectionUtils.isEmpty(selectedCases)) {
            exportView.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c6);
            exportView.setEnabled(false);
        } else {
            exportView.setBackgroundResource(R.drawable.btn_37b1fc_1b7bf8_bg_c6);
            exportView.setEnabled(true);
        }
    }

    /**
     * Adds the proposal id and then "status" as URL parts of the same proposal address that
     * created it. The reply is handled by the REQUEST_CREATE_STATUS branch.
     */
    private void requestCreateStatus() {
        HLRequestParamsEntity args = new HLRequestParamsEntity()
                .addUrlPart(proposalId)
                .addUrlPart("status")
                .build();
        HttpRequest.RequestBuilder2 rb = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setMethod(2001)
                .setUrl(AppConfig.marketHotelProposalUrl)
                .setTag(REQUEST_CREATE_STATUS)
                .setBeanClass(ProposalCreateBean.class)
                .setParams(args);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), rb);
    }
}
