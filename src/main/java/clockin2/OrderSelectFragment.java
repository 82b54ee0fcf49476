/*
 * Lists orders that can be clocked in, keeps those whose order date falls in the tab chosen
 * through newInstance (today, future or past), and opens a clock-in activity for the order the
 * user taps. A tap fills selectedItem and cacheKey, then requests that order's step definitions.
 * The reply is merged with any progress stored in CheckInStorage under the same key
 * (applyCachedItem, mergeStepsItem), and prepareSteps then settles the step list. If the order
 * offers sort rules, the user picks one, the item is uploaded, and the activity starts only after
 * the upload succeeds; otherwise prepareSteps saves the item and starts the activity itself. Every
 * network reply comes back through onRequestResult, routed by request tag.
 */
package clockin2;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.peltebex.app.R;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.clockin.OrderClockInActivityV5;
import com.peltebex.halozhuge.clockin.OrderClockInOptimizeActivity;
import com.peltebex.halozhuge.clockin.bean.OrderSelectBean;
import com.peltebex.halozhuge.clockin.bean.OrderSelectItem;
import com.peltebex.halozhuge.clockin.bean.OrderSelectItemBean;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;

import app.util.ResourceUtil;
import app.util2.CollectionUtils;
import app.util3.DateUtils2;
import app.toast.ToastUtil;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.config4.CheckInStorage;

import app.page.BaseListFragment;

import clockin.adapter.OrderSelectAdapter2;

import multitype.ItemActionListener;

import http.HttpRequest;

import log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import me.drakeet.multitype.MultiTypeAdapter;

import library.util.JsonUtils;

import listend.ListEndAdapter;

import com.afollestad.materialdialogs.MaterialDialog;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import kotlin.Unit;

public class OrderSelectFragment extends BaseListFragment {

    /**
     * Request tags route each reply in onRequestResult; each of the three request methods sets
     * exactly one of them.
     */
    public static final String ORDER_REQUEST_TAG = "REQUEST_ORDER";
    public static final String STEPS_DATA_REQUEST_TAG = "REQUEST_STEPS_DATA";
    public static final String STEPS_UPLOAD_REQUEST_TAG = "REQUEST_STEPS_UPLOAD";
    /**
     * Last order list taken from the server or from CheckInStorage; showOrderList filters it on
     * every call but does not change it.
     */
    private OrderSelectBean orderSelectBean;

    /**
     * Row the user last tapped; later replies and uploadSteps all read this field, so a second tap
     * before a reply arrives changes which item they act on.
     */
    private OrderSelectItem selectedItem;
    /**
     * Key built as order_type-type-travel_order_id, e.g. "2-planner-88"; it is both the local
     * cache key and the only value handed to the clock-in activities.
     */
    private String cacheKey;
    /**
     * Picker options rebuilt from sort_rule before each picker is shown; each option's value is
     * its own index as a string, which applyRuleStep parses back into a rule_steps index.
     */
    private List<CommonData> sortOptions = new ArrayList<>();
    /**
     * Tab index from the "index" argument: "0" selects today, "1" future, and any other value,
     * null included, past.
     */
    private String dateFilterType;


    /**
     * The data argument is not stored; only from reaches the fragment, as the "index" argument
     * that onInitViews reads.
     */
    public static Fragment newInstance(OrderSelectBean data, String from) {
        Fragment fragment = new OrderSelectFragment();
        Bundle bundle = new Bundle();
        bundle.putString("index", from);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onRequestResult(String from, int requestCode, String url, BaseHaloBean bean) {
        super.onRequestResult(from, requestCode, url, bean);
        switch (from) {
            case ORDER_REQUEST_TAG:
                // The loading state ends before iRet is checked; an empty successful reply shows
                // the empty view and keeps the previous orderSelectBean.
                showLoadingState();
                if ("1".equals(bean.iRet)) {
                    // requestOrderList names OrderSelectBean as the response class, so this cast
                    // matches what that request produces.
                    OrderSelectBean responseBean = (OrderSelectBean) bean;
                    if (CollectionUtils.isEmpty(responseBean.data)) {
                        stateLayout.showEmpty(R.string.no_null, com.peltebex.halozhuge.R.drawable.carry_ico_blank, com.peltebex.halozhuge.R.string.No_data_clock_in);
                        return;
                    }
                    orderSelectBean = responseBean;
                    showOrderList();
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), bean.info);
                    hideStateLayout();
                }

                break;
            case STEPS_DATA_REQUEST_TAG:
                // Closes the dialog that requestStepsData opened.
                dismissTransparentDialog();
                if ("1".equals(bean.iRet)) {
                    OrderSelectItemBean selectItemBean = (OrderSelectItemBean) bean;
                    // images holds the server's copy of the item with its steps; when it is
                    // absent, prepareSteps works on the row exactly as it came in the list.
                    if (selectItemBean.data != null && selectItemBean.data.images != null) {
                        applyCachedItem(selectItemBean.data.images);
                    } else {
                        prepareSteps(selectedItem);
                    }
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), bean.info);
                    hideStateLayout();
                }
                break;
            case STEPS_UPLOAD_REQUEST_TAG:
                dismissTransparentDialog();
                // A failed upload is not sent again automatically. The toast with
                // bean.info shows after both outcomes.
                if ("1".equals(bean.iRet)) {
                    dismissTransparentDialog();
                    // The cache is written only after the server accepts the upload, so a rule
                    // chosen in prepareSteps is stored as "n-new" and read back on the next tap.
                    CheckInStorage.saveOrderSelectItem(cacheKey, selectedItem);
                    // These six types open the optimized activity and any other type, null
                    // included, opens OrderClockInActivityV5; prepareSteps repeats the same list,
                    // so both must change together.
                    if ("perform".equals(selectedItem.type) || "flower_art".equals(selectedItem.type) || "photographer".equals(selectedItem.type) || "cameraman".equals(selectedItem.type) || "planner".equals(selectedItem.type) || "dresser".equals(selectedItem.type)) {
                        OrderClockInOptimizeActivity.start(getActivity(), cacheKey);
                    } else {
                        OrderClockInActivityV5.start(getActivity(), cacheKey);
                    }
                } else {
                    hideStateLayout();
                }
                ToastUtil.showToastWithoutContext(bean.info);
                break;
        }
    }

    @Override
    public void onRefresh() {
        requestOrderList();
    }

    @Override
    public void setupAdapter(MultiTypeAdapter adapter) {
        // Every row tap runs onAction; the actions varargs are not read.
        adapter.register(OrderSelectItem.class, new OrderSelectAdapter2().setActionListener(new ItemActionListener<OrderSelectItem>() {
            @Override
            public void onAction(OrderSelectItem data, String... actions) {
                selectedItem = data;

                // With order_type "2", type "planner" and travel_order_id 88 the key is
                // "2-planner-88", so the same order always maps to the same cache entry.
                cacheKey = selectedItem.order_type + "-" + selectedItem.type + "-" + selectedItem.travel_order_id;

                // Future orders need an explicit confirmation before their steps are fetched;
                // today and past tabs request them at once.
                if ("1".equals(dateFilterType)) {
                    //未来

                    new MaterialDialog(getActivity(), MaterialDialog.getDEFAULT_BEHAVIOR())
                            .title(null, ResourceUtil.getStringValue(com.peltebex.halozhuge.R.string.Order_clocking))
                            .message(null, ResourceUtil.getStringValue(com.peltebex.halozhuge.R.string.Checkin_Sure_you), null)
                            .positiveButton(null, ResourceUtil.getStringValue(com.peltebex.halozhuge.R.string.OK), dialog -> confirmUpload(dialog))
                            .negativeButton(null, ResourceUtil.getStringValue(com.peltebex.halozhuge.R.string.Cancel), dialog -> cancelDialog(dialog))
                            .show();

                } else {
                    //今日和过去
                    requestStepsData(selectedItem);
                }



            }

            // The dialog callbacks must return a Unit; null is returned because the value is
            // not used.
            public final Unit confirmUpload(MaterialDialog dialog) {
                dialog.dismiss();
                // Reads the field at confirm time, which is the row that opened this dialog unless
                // another row was tapped meanwhile.
                requestStepsData(selectedItem);
                return null;
            }

            public static Unit cancelDialog(MaterialDialog dialog) {
                dialog.dismiss();
                return null;
            }


        }));

        // Renders the ListEndItem that showOrderList appends after the orders.
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    @Override
    public void loadData() {
        super.loadData();
        // A list stored under this fixed key wins and no request is sent; the network is used only
        // when nothing is stored.
        if (CheckInStorage.getOrderSelectBean("order_select_list_key") != null) {
            orderSelectBean = CheckInStorage.getOrderSelectBean("order_select_list_key");
            showOrderList();
            return;
        }
        showContentState();
        requestOrderList();
    }

    @Override
    public void loadMoreData() {

    }

    @Override
    public void onInitViews() {
        super.onInitViews();
        // Both gestures are off, so the list is loaded once, from storage or a single request,
        // with no paging.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        // newInstance always sets an arguments bundle, so getArguments is non-null when the
        // fragment is built through it.
        dateFilterType = getArguments().getString("index");
        rootView.findViewById(com.peltebex.halozhuge.R.id.ll_root).setBackgroundResource(com.peltebex.halozhuge.R.color.f4f5f7);
    }

    @Override
    public int getLayoutId() {
        return com.peltebex.halozhuge.R.layout.fragment_base_smart_pull_to_refresh_nomarl;
    }


    //请求订单列表
    private void requestOrderList() {
        // The list request carries no order-specific parameters; its reply returns through the
        // ORDER_REQUEST_TAG branch.
        HLRequestParamsEntity entity = new HLRequestParamsEntity().build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .listener(this)
                .method(2001)
                .url(AppConfig.marketTravelOrderCheckinOrdersV4Url)
                .tag(ORDER_REQUEST_TAG)
                .responseClass(OrderSelectBean.class)
                .params(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }


    //请求详细资料
    private void requestStepsData(OrderSelectItem orderSelectItem) {
        // The transparent dialog opened here is closed in the STEPS_DATA_REQUEST_TAG branch of
        // onRequestResult.
        showTransparentDialog();
        // chance_id, type and order_type identify the order's step definitions; uploadSteps sends
        // the same three values.
        HLRequestParamsEntity entity = new HLRequestParamsEntity().add("chance_id", orderSelectItem.chance_id)
                .add("type", orderSelectItem.type)
                .add("order_type", orderSelectItem.order_type)
                .build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .listener(this)
                .method(2001)
                .url(AppConfig.marketTravelOrderCheckinStepsUrl)
                .tag(STEPS_DATA_REQUEST_TAG)
                .responseClass(OrderSelectItemBean.class)
                .params(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    //请求上传
    private void uploadSteps() {
        showTransparentDialog();
        // steps carries the whole selectedItem as JSON, not only its steps list, so
        // rule_step_select and play_index are sent as well.
        HLRequestParamsEntity entity = new HLRequestParamsEntity().add("chance_id", selectedItem.chance_id)
                .add("type", selectedItem.type)
                .add("order_type", selectedItem.order_type)
                .add("steps", JsonUtils.toJson(selectedItem))
                .build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .listener(this)
                .method(2002)
                .url(AppConfig.marketTravelOrderCheckinStepsUrl)
                .tag(STEPS_UPLOAD_REQUEST_TAG)
                .responseClass(BaseHaloBean.class)
                .params(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }


    private void showOrderList() {
        showLoadingState();
        // An empty stored list shows the empty view just as an empty server reply does.
        if (CollectionUtils.isEmpty(orderSelectBean.data)) {
            stateLayout.showEmpty(R.string.no_null, com.peltebex.halozhuge.R.drawable.carry_ico_blank, com.peltebex.halozhuge.R.string.no_data_clock_in);
            return;
        }
        List<Object> objects = new ArrayList<>();
        // Each item is cast and kept only when its order date matches the tab's rule in
        // DateUtils2; items whose order is null are dropped on every tab.
        for (Object item : orderSelectBean.data) {
            OrderSelectItem orderSelectItem = (OrderSelectItem) item;
            if ("0".equals(dateFilterType)) {
                //今日
                if (orderSelectItem.order != null && DateUtils2.isToday(orderSelectItem.order.date)) {
                    objects.add(orderSelectItem);
                }
            } else if ("1".equals(dateFilterType)) {
                //未来
                if (orderSelectItem.order != null && DateUtils2.isFutureDate(orderSelectItem.order.date)) {
                    objects.add(orderSelectItem);
                }
            } else {
                //过去
                if (orderSelectItem.order != null && DateUtils2.isPastDate(orderSelectItem.order.date)) {
                    objects.add(orderSelectItem);
                }
            }


        }
        // A non-empty list may still hold nothing for the current tab, which shows the same empty
        // view.
        if (CollectionUtils.isEmpty(objects)) {
            stateLayout.showEmpty(R.string.no_null, com.peltebex.halozhuge.R.drawable.carry_ico_blank, com.peltebex.halozhuge.R.string.no_data_clock_in);
            return;
        }


        // Old rows are cleared first, so repeated calls do not duplicate orders; the end item is
        // added after them.
        clearItems();
        addItems(objects);
        ListEndItem endItem = new ListEndItem();
        addEndItemBeforeLayout(endItem);
        showEndItem(endItem);
        autoRefresh();
        notifyDataChanged();
    }

    private void applyCachedItem(OrderSelectItem currentItem) {

        // Items of type "pm" skip the merge, so their fresh server steps replace local progress;
        // the cache is still overwritten below.
        if (CheckInStorage.getOrderSelectItem(cacheKey) != null && !"pm".equals(selectedItem.type)) {
            OrderSelectItem cacheSelectItem = CheckInStorage.getOrderSelectItem(cacheKey);
            if (!CollectionUtils.isEmpty(currentItem.steps) && !CollectionUtils.isEmpty(cacheSelectItem.steps)) {
                // Each current step is compared with each cached step, and mergeStepsItem copies
                // only on equal type, so if two cached steps share a type the later one's values
                // win.
                for (int i = 0; i < currentItem.steps.size(); i++) {
                    for (int j = 0; j < cacheSelectItem.steps.size(); j++) {
                        mergeStepsItem(currentItem.steps.get(i), cacheSelectItem.steps.get(j));
                    }

                }
            }


        }

        // Saved before prepareSteps, which looks up the same cacheKey and so reads this merged
        // item.
        CheckInStorage.saveOrderSelectItem(cacheKey, currentItem);
        // selectedItem is pointed at the merged currentItem before it is passed on.
        selectedItem = currentItem;
        prepareSteps(selectedItem);


    }

    private void mergeStepsItem(OrderSelectItem.StepsItem netItem, OrderSelectItem.StepsItem cacheItem) {
        // TextUtils.equals also treats two null types as equal, so steps without a type merge with
        // each other.
        if (TextUtils.equals(netItem.type, cacheItem.type)) {
            // Fields without a guard are copied as they are, even when the cached value is null or
            // zero, replacing the server's value.
            netItem.camera = cacheItem.camera;
            netItem.file = cacheItem.file;
            netItem.file_length = cacheItem.file_length;
            netItem.file_num = cacheItem.file_num;
            netItem.original_raw_num = cacheItem.original_raw_num;
            // Guarded fields keep the server's value when the cached one is empty or null.
            if (!TextUtils.isEmpty(cacheItem.image)) {
                netItem.image = cacheItem.image;
            }
            if (!CollectionUtils.isEmpty(cacheItem.materials)) {
                netItem.materials = cacheItem.materials;
            }
            netItem.width = cacheItem.width;
            netItem.height = cacheItem.height;
            if (!TextUtils.isEmpty(cacheItem.submit_time)) {
                netItem.submit_time = cacheItem.submit_time;//上次提交的时间
            }
            // A server is_jump of "1" is kept; any other server value is replaced by the cached
            // one.
            if (!"1".equals(netItem.is_jump)) {
                netItem.is_jump = cacheItem.is_jump;
            }
            netItem.is_delivery_time = cacheItem.is_delivery_time;
            if (!CollectionUtils.isEmpty(cacheItem.select_item)) {
                netItem.select_item = cacheItem.select_item;
            }
            if (!CollectionUtils.isEmpty(cacheItem.input_item)) {
                netItem.input_item = cacheItem.input_item;
            }
            if (!CollectionUtils.isEmpty(cacheItem.survey_item)) {
                netItem.survey_item = cacheItem.survey_item;
            }
            if (cacheItem.select_value != null) {
                netItem.select_value = cacheItem.select_value;
            }
            netItem.chance_id = cacheItem.chance_id;
            netItem.localMedia = cacheItem.localMedia;
            netItem.localImage = cacheItem.localImage;
            netItem.localFile = cacheItem.localFile;
            netItem.is_play = cacheItem.is_play;
            netItem.local_select_name = cacheItem.local_select_name;
            netItem.local_select_item = cacheItem.local_select_item;
            netItem.local_select_order = cacheItem.local_select_order;
            netItem.is_showed_hint = cacheItem.is_showed_hint;
            netItem.check_status = cacheItem.check_status;
            netItem.proof = cacheItem.proof;
            netItem.limit_time = cacheItem.limit_time;
            netItem.is_deposit = cacheItem.is_deposit;
            if (null != cacheItem.location) {
                netItem.location = cacheItem.location;
            }

        }
    }

    /**
     * Settles the step list for orderSelectItem and then either asks for a sort rule, which ends
     * in uploadSteps, or saves the item under cacheKey and opens a clock-in activity. Every call
     * in this file passes selectedItem, so the changes made here are what uploadSteps serializes.
     */
    public final void prepareSteps(OrderSelectItem orderSelectItem) {
        Logger.debug("--key-1-" + cacheKey);
        OrderSelectItem cacheSelectItem = CheckInStorage.getOrderSelectItem(cacheKey);

        if (cacheSelectItem == null) {//缓存数据不存在
            // With no cache a new play_index is drawn: 5 steps give nextInt(3), an index from 0 to
            // 2, while 2 or fewer steps give 0.
            orderSelectItem.play_index = orderSelectItem.steps.size() - 2 > 0 ? new Random().nextInt(orderSelectItem.steps.size() - 2) : 0;

            // With rules the user must choose one and the method returns here, leaving the
            // activity start to the upload reply; without rules control falls through to the save
            // and start at the end.
            if (!CollectionUtils.isEmpty(orderSelectItem.sort_rule)&&!CollectionUtils.isEmpty(orderSelectItem.rule_steps)) {
                sortOptions.clear();
                for (int i = 0; i < orderSelectItem.sort_rule.size(); i++) {
                    sortOptions.add(new CommonData(i, orderSelectItem.sort_rule.get(i).name, i + ""));
                }
                Logger.debug("----第一次进");
                // The picker starts on option 0 and reports the chosen position as options1.
                PickerDialogs.showOptionPicker(getActivity(), com.peltebex.halozhuge.R.layout.pickerview_my_option, "", sortOptions, 0, new OnOptionsSelectListener() {


                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        if (sortOptions.get(options1) != null) {
                            new MaterialDialog(getActivity(), MaterialDialog.getDEFAULT_BEHAVIOR())
                                    .title(null, ResourceUtil.getStringValue(com.peltebex.halozhuge.R.string.Checkin_Please_confirm))
                                    .message(null, ResourceUtil.getStringValue(com.peltebex.halozhuge.R.string.Checkin_The_order_punching) + sortOptions.get(options1).getName() + ResourceUtil.getStringValue(com.peltebex.halozhuge.R.string.Checkin_Cannot_be_changed), null)
                                    .positiveButton(null, ResourceUtil.getStringValue(com.peltebex.halozhuge.R.string.OK), dialog -> applyRuleStep(orderSelectItem, options1, dialog))
                                    .negativeButton(null, ResourceUtil.getStringValue(com.peltebex.halozhuge.R.string.Cancel), dialog -> cancelDialog(dialog))
                                    .show();


                        }
                    }

                    private Unit applyRuleStep(OrderSelectItem orderSelectItem, int options1, MaterialDialog dialog) {
                        dialog.dismiss();
                        // Choosing the option with value "1" stores "1-new" and takes
                        // rule_steps.get(1); the "-new" suffix is what the cached branch below
                        // parses back into that index.
                        orderSelectItem.rule_step_select = sortOptions.get(options1).getValue() + "-new";
                        String key = sortOptions.get(options1).getValue();
                        orderSelectItem.steps = orderSelectItem.rule_steps.get(Integer.parseInt(key));
                        uploadSteps();
                        return null;
                    }

                    private static Unit cancelDialog(MaterialDialog dialog) {
                        dialog.dismiss();
                        return null;
                    }
                }, null);
                return;
            }


        } else {
            // Cache found: the stored play_index and rule choice are reused, so the user is not
            // asked again.
            OrderSelectItem cacheSelect = CheckInStorage.getOrderSelectItem(cacheKey);
            if (cacheSelect != null && !CollectionUtils.isEmpty(cacheSelect.steps)) {
                //使用缓存中的播放下标
                orderSelectItem.play_index = cacheSelect.play_index;
                // A stored choice in the "n-new" form gives index n, e.g. "1-new" splits to "1";
                // plain "2" gives 1, plain "3" gives 2 when there are at least three rule lists or
                // else 0, and anything else gives 0.
                if (!TextUtils.isEmpty(cacheSelect.rule_step_select)) {
                    orderSelectItem.rule_step_select = cacheSelect.rule_step_select;
                    int positionIndex = -1;
                    if (orderSelectItem.rule_step_select.contains("-new")) {
                        String indexPart = orderSelectItem.rule_step_select.split("-")[0];
                        positionIndex = Integer.parseInt(indexPart);
                    } else if ("2".equals(orderSelectItem.rule_step_select)) {
                        positionIndex = 1;
                    } else if ("3".equals(orderSelectItem.rule_step_select)) {
                        if (orderSelectItem.rule_steps.size() > 2) {
                            positionIndex = 2;
                        } else {
                            positionIndex = 0;
                        }
                    } else {
                        positionIndex = 0;
                    }

                    // The server's list for that rule replaces the steps and cached progress is
                    // merged into it by type; if that entry is null, the cached steps are used as
                    // they are.
                    if (orderSelectItem.rule_steps.get(positionIndex) != null) {
                        orderSelectItem.steps = orderSelectItem.rule_steps.get(positionIndex);
                        for (OrderSelectItem.StepsItem stepsItem : orderSelectItem.steps) {
                            for (OrderSelectItem.StepsItem cacheItem : cacheSelect.steps) {
                                mergeStepsItem(stepsItem, cacheItem);
                            }

                        }

                    } else {
                        orderSelectItem.steps = cacheSelect.steps;
                    }



                } else {
                    // With no stored rule choice, cached progress is merged straight into the
                    // server's own steps.
                    for (OrderSelectItem.StepsItem stepsItem : orderSelectItem.steps) {
                        for (OrderSelectItem.StepsItem cacheItem : cacheSelect.steps) {
                            mergeStepsItem(stepsItem, cacheItem);
                        }
                    }
                }

            } else {
                //缓存中没有步骤数据
                if (!CollectionUtils.isEmpty(orderSelectItem.sort_rule)&&!CollectionUtils.isEmpty(orderSelectItem.rule_steps)) {
                    // The cache exists but holds no steps, so the same rule picker as on a first
                    // visit is shown.
                    sortOptions.clear();
                    for (int i = 0; i < orderSelectItem.sort_rule.size(); i++) {
                        sortOptions.add(new CommonData(i, orderSelectItem.sort_rule.get(i).name, i + ""));
                    }
                    Logger.debug("----第一次进");
                    PickerDialogs.showOptionPicker(getActivity(), com.peltebex.halozhuge.R.layout.pickerview_my_option, "", sortOptions, 0, new OnOptionsSelectListener() {


                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3, View v) {
                            if (sortOptions.get(options1) != null) {
                                new MaterialDialog(getActivity(), MaterialDialog.getDEFAULT_BEHAVIOR())
                                        .title(null, ResourceUtil.getStringValue(com.peltebex.halozhuge.R.string.Checkin_Please_confirm))
                                        .message(null, ResourceUtil.getStringValue(com.peltebex.halozhuge.R.string.Checkin_The_order_punching) + sortOptions.get(options1).getName() + ResourceUtil.getStringValue(com.peltebex.halozhuge.R.string.Checkin_Cannot_be_changed), null)
                                        .positiveButton(null, ResourceUtil.getStringValue(com.peltebex.halozhuge.R.string.OK), dialog -> applyRuleStep(orderSelectItem, options1, dialog))
                                        .negativeButton(null, ResourceUtil.getStringValue(com.peltebex.halozhuge.R.string.Cancel), dialog -> cancelDialog(dialog))
                                        .show();


                            }
                        }

                        private Unit applyRuleStep(OrderSelectItem orderSelectItem, int options1, MaterialDialog dialog) {
                            dialog.dismiss();
                            orderSelectItem.rule_step_select = sortOptions.get(options1).getValue() + "-new";
                            String key = sortOptions.get(options1).getValue();
                            orderSelectItem.steps = orderSelectItem.rule_steps.get(Integer.parseInt(key));
                            uploadSteps();
                            return null;
                        }

                        private static Unit cancelDialog(MaterialDialog dialog) {
                            dialog.dismiss();
                            return null;
                        }
                    }, null);
                    return;
                }

            }
        }

        // Saved first because the started activity is given only cacheKey.
        CheckInStorage.saveOrderSelectItem(cacheKey, orderSelectItem);

        // Same six-type split as after a successful upload in onRequestResult.
        if ("perform".equals(orderSelectItem.type) || "flower_art".equals(orderSelectItem.type) || "photographer".equals(orderSelectItem.type) || "cameraman".equals(orderSelectItem.type) || "planner".equals(orderSelectItem.type) || "dresser".equals(orderSelectItem.type)) {
            OrderClockInOptimizeActivity.start(getActivity(), cacheKey);
        } else {
            OrderClockInActivityV5.start(getActivity(), cacheKey);
        }

    }

    /**
     * Narrower merge for steps of equal type: it copies survey answers, their submit_time and
     * limit_time.start_time only when the cache has survey items, and proof.is_play_completion
     * independently of those.
     */
    private void mergeSurveyItem(OrderSelectItem.StepsItem netItem, OrderSelectItem.StepsItem cacheItem) {
        if (TextUtils.equals(netItem.type, cacheItem.type)) {
            if (!CollectionUtils.isEmpty(cacheItem.survey_item)) {
                if (!TextUtils.isEmpty(cacheItem.submit_time)) {
                    netItem.submit_time = cacheItem.submit_time;//上次提交的时间
                }
                netItem.survey_item = cacheItem.survey_item;
                // Index 0 exists because survey_item was just set to the cached list, which was
                // checked to be non-empty.
                Logger.debug("--survey_item---"+netItem.survey_item.get(0).survey_value.toString());
                Logger.debug("--survey_item---"+cacheItem.survey_item.get(0).survey_value.toString());
                // Only start_time is taken over, and only when both limit_time objects exist; the
                // other limit_time fields stay as the server sent them.
                if (netItem.limit_time!=null&&cacheItem.limit_time!=null&&!TextUtils.isEmpty(cacheItem.limit_time.start_time)){
                    netItem.limit_time.start_time=cacheItem.limit_time.start_time;
                }
                
              
            }
            // The proof flag is merged even when the cache has no survey items.
            if (netItem.proof!=null&&cacheItem.proof!=null&&!TextUtils.isEmpty(cacheItem.proof.is_play_completion)){
                netItem.proof.is_play_completion=cacheItem.proof.is_play_completion;
            }

        }
    }


}
