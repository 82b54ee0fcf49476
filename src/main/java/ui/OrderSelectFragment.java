/*
 * Shows the user's check-in orders filtered by day (today, future or past), then loads and
 * prepares the steps for the order the user taps and opens the check-in activity for it. A tap
 * stores the chosen item and a cache key built from it; the steps request comes back through
 * onRequestResult, which hands the server steps to applyCachedSteps or goes straight to
 * chooseRuleSteps. chooseRuleSteps merges steps stored in CheckInStorage under the cache key, or
 * asks the user to pick a step order, which is uploaded before navigating. The fields
 * selectedItem, cacheKey and sortOptions are shared by these callbacks, so they must be set before
 * each request is sent.
 */
package ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import clockin.adapter.OrderSelectAdapter2;
import app.page.BaseListFragment;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.config4.CheckInStorage;
import app.config4.LocaleStrings;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.clockin.bean.OrderSelectBean;
import com.peltebex.halozhuge.clockin.bean.OrderSelectItem;
import com.peltebex.halozhuge.clockin.bean.OrderSelectItemBean;
import com.peltebex.halozhuge.clockin.bean.OrderSelectItemData;
import com.peltebex.halozhuge.clockinen.EnOrderClockInOptimizeActivity;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;

import app.util3.DateUtils2;

import http.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import me.drakeet.multitype.MultiTypeAdapter;

import library.util.JsonUtils;

import listend.ListEndAdapter;

import multitype.ItemActionListener;

import log.Logger;

import com.afollestad.materialdialogs.MaterialDialog;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import app.toast.ToastUtil;

import app.util2.CollectionUtils;

/**
 * Each response is routed in onRequestResult by the tag set on its request builder.
 */
public class OrderSelectFragment extends BaseListFragment {
    /**
     * The steps URL is used both to fetch and to upload steps; these two tags and the method codes
     * tell the two calls apart.
     */
    public static final String ORDER_REQUEST_TAG = "REQUEST_ORDER";
    public static final String STEPS_DATA_REQUEST_TAG = "REQUEST_STEPS_DATA";
    public static final String STEPS_UPLOAD_REQUEST_TAG = "REQUEST_STEPS_UPLOAD";

    /**
     * Set either from the stored list in loadData or from a successful order-list response;
     * showOrderList reads its data.
     */
    public OrderSelectBean orderBean;
    /**
     * The value of "index" from the arguments: "0" shows today's orders, "1" future orders,
     * anything else past orders, and "1" also adds a confirm dialog before check-in.
     */
    public String tabIndex;
    /**
     * The order last tapped in the list; the steps request, upload and final save all act on this
     * item.
     */
    public OrderSelectItem selectedItem;
    /**
     * Built as order_type-type-travel_order_id of the tapped item, e.g. order_type "A", type "B",
     * id 42 gives "A-B-42"; all step caching goes through this key.
     */
    public String cacheKey;

    /**
     * Picker rows rebuilt from sort_rule each time; each row's value is its position as a string,
     * later parsed back to index rule_steps.
     */
    public List<CommonData> sortOptions = new ArrayList<>();


    /**
     * Only the order type is put into the arguments, under "index", which onInitView reads into
     * tabIndex.
     */
    public static Fragment newInstance(OrderSelectBean orderSelectBean, String orderType) {
        Fragment fragment = new OrderSelectFragment();
        Bundle args = new Bundle();
        args.putString("index", orderType);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_base_smart_pull_to_refresh_nomarl;
    }


    /**
     * Fetches the full order list with no parameters; the result arrives as ORDER_REQUEST_TAG and
     * is filtered by tab in showOrderList.
     */
    private void requestOrderList() {
        HLRequestParamsEntity params = new HLRequestParamsEntity().build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setMethod(2001)
                .setUrl(AppConfig.marketTravelOrderCheckinOrdersV4Url)
                .setTag(ORDER_REQUEST_TAG)
                .setResponseClass(OrderSelectBean.class)
                .setParams(params);

        ApiRequestHelper.sendRequest(getContext(), builder);
    }

    /**
     * Shows a blocking transparent dialog that onRequestResult dismisses when
     * STEPS_DATA_REQUEST_TAG returns, success or not.
     */
    private void requestStepsData(OrderSelectItem selectItem) {
        showTransparentDialog();
        HLRequestParamsEntity params = new HLRequestParamsEntity()
                .add("chance_id", selectItem.chance_id)
                .add("type", selectItem.type)
                .add("order_type", selectItem.order_type)
                .build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setMethod(2001)
                .setUrl(AppConfig.marketTravelOrderCheckinStepsUrl)
                .setTag(STEPS_DATA_REQUEST_TAG)
                .setResponseClass(OrderSelectItemBean.class)
                .setParams(params);

        ApiRequestHelper.sendRequest(getContext(), builder);
    }

    /**
     * Sends the step order the user confirmed; the whole selectedItem, with steps already replaced
     * by the chosen rule_steps entry, is serialized as JSON into "steps".
     */
    private void uploadStepsRequest() {
        showTransparentDialog();
        HLRequestParamsEntity params = new HLRequestParamsEntity()
                .add("chance_id", selectedItem.chance_id)
                .add("type", selectedItem.type)
                .add("order_type", selectedItem.order_type)
                .add("steps", JsonUtils.toJson(selectedItem))
                .build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setMethod(2002)
                .setUrl(AppConfig.marketTravelOrderCheckinStepsUrl)
                .setTag(STEPS_UPLOAD_REQUEST_TAG)
                .setResponseClass(BaseHaloBean.class)
                .setParams(params);
        ApiRequestHelper.sendRequest(getContext(), builder);
    }

    /**
     * 根据规则选择打点步骤
     */
    private void chooseRuleSteps(OrderSelectItem item) {
        // 先取缓存
        // 缓存没有时: 有排序规则则让用户选择, 无规则按默认steps打点
        Logger.log("--key-1-" + cacheKey);
        // A stored item for this key means the order was opened before, so its progress and chosen
        // order are reused instead of asking again.
        OrderSelectItem cacheItem = CheckInStorage.getOrderSelectItem(cacheKey);
        if (cacheItem == null) {
            // Picks a random play position that leaves out the last two steps: with 5 steps
            // nextInt(3) gives 0, 1 or 2; with 2 or fewer steps it is 0.
            item.play_index = item.steps.size() - 2 > 0 ? new Random().nextInt(item.steps.size() - 2) : 0;
            // Without both rules and alternative step lists there is nothing to choose, so
            // execution falls through to save the item and open the check-in page with its default
            // steps.
            if (CollectionUtils.isEmpty(item.sort_rule) || CollectionUtils.isEmpty(item.rule_steps)) {
                //没有数据,直接跳转打点记录页
            } else {
                // Cleared first because the listener reads rows by picker position and rows from
                // an earlier order would shift them.
                sortOptions.clear();
                for (int i = 0; i < item.sort_rule.size(); i++) {
                    sortOptions.add(new CommonData(i, item.sort_rule.get(i).name, i + ""));
                }
                Logger.log("----第一次进");

                // The picker and dialog are asynchronous; this method returns right after showing
                // them and navigation happens only after the upload succeeds.
                PickerDialogs.showOptionPicker(getActivity(), R.layout.pickerview_my_option, "", sortOptions, 0, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int option1, int option2, int option3, View v) {
                        // Choosing a row opens a second confirmation, since the message tells the
                        // user the chosen order is locked; cancelling leaves nothing saved.
                        if (sortOptions.get(option1) != null) {
                            new MaterialDialog(getActivity(), MaterialDialog.getDEFAULT_BEHAVIOR())
                                    .title(null, LocaleStrings.getConfirmStepOrderPrompt())
                                    .message(null, LocaleStrings.getStepOrderLockedMessage(sortOptions.get(option1).getName()), null)
                                    .positiveButton(null, LocaleStrings.getConfirmLabel(), c -> {
                                        c.dismiss();
                                        // The "-new" suffix marks a choice stored as a rule_steps
                                        // index, which the cached branch below parses back out.
                                        item.rule_step_select = sortOptions.get(option1).getValue() + "-new";
                                        String selectSort = sortOptions.get(option1).getValue();
                                        // Assumes sort_rule and rule_steps line up by position:
                                        // row 1 selects rule_steps.get(1).
                                        item.steps = item.rule_steps.get(Integer.parseInt(selectSort));
                                        // The item is saved and the activity started only in the
                                        // upload success case of onRequestResult.
                                        uploadStepsRequest();
                                        return null;
                                    })
                                    .negativeButton(null, LocaleStrings.getCancelLabel(), c -> {
                                        c.dismiss();
                                        return null;
                                    })
                                    .show();

                        }


                    }
                }, null);
                // Returning here skips the save and navigation at the end, which must wait for the
                // user's choice.
                return;


            }

        } else {

            // Read again from storage; an entry with no steps is handled like a first visit in the
            // else branch.
            OrderSelectItem cacheOrderSelectItem = CheckInStorage.getOrderSelectItem(cacheKey);
            if (cacheOrderSelectItem != null && !CollectionUtils.isEmpty(cacheOrderSelectItem.steps)) {
                // Keeps the play position drawn on the first visit so it does not change between
                // visits.
                item.play_index = cacheOrderSelectItem.play_index;
                if (!TextUtils.isEmpty(cacheOrderSelectItem.rule_step_select)) {
                    // 记录选择的步骤
                    item.rule_step_select = cacheOrderSelectItem.rule_step_select;
                    // 根据选择的步骤赋值
                    int index = 0;
                    // New form "N-new": splitting "1-new" on "-" gives ["1", "new"], so index is
                    // 1.
                    if (item.rule_step_select.contains("-new")) {
                        String[] split = item.rule_step_select.split("-");
                        index = Integer.parseInt(split[0]);
                    } else {
                        // Older stored values "2" and "3" map to indexes 1 and 2; "3" maps to 2
                        // only with more than two rule lists, otherwise the index stays 0, as it
                        // does for any other value.
                        if ("2".equals(item.rule_step_select)) {
                            index = 1;
                        } else if ("3".equals(item.rule_step_select)) {
                            if (item.rule_steps.size() > 2) {
                                index = 2;
                            }
                        }

                    }
                    // When the chosen list is null, the cached steps are used as they are, with
                    // nothing to merge into.
                    if (item.rule_steps.get(index) != null) {
                        item.steps = item.rule_steps.get(index);
                        // Every new step is compared with every cached step; mergeStepsItem copies
                        // only where the types match, so a later cached step of the same type
                        // overwrites what an earlier one copied.
                        for (OrderSelectItem.StepsItem stepsItem : item.steps) {
                            for (OrderSelectItem.StepsItem cacheStepsItem : cacheOrderSelectItem.steps) {
                                mergeStepsItem(stepsItem, cacheStepsItem);
                            }
                        }
                    } else {
                        item.steps = cacheOrderSelectItem.steps;
                    }

                } else {
                    // No recorded order choice: the item keeps its own steps and only takes
                    // progress from cached steps of the same type.
                    for (OrderSelectItem.StepsItem stepsItem : item.steps) {
                        for (OrderSelectItem.StepsItem cacheStepsItem : cacheOrderSelectItem.steps) {
                            mergeStepsItem(stepsItem, cacheStepsItem);

                        }
                    }
                }

            } else {
                // Same first-visit handling as above, for a stored item that has no steps.
                if (CollectionUtils.isEmpty(item.sort_rule) || CollectionUtils.isEmpty(item.rule_steps)) {
                    //没有数据,直接跳转打点记录页
                } else {
                    sortOptions.clear();
                    for (int i = 0; i < item.sort_rule.size(); i++) {
                        sortOptions.add(new CommonData(i, item.sort_rule.get(i).name, i + ""));
                    }
                    Logger.log("----第一次进");

                    PickerDialogs.showOptionPicker(getActivity(), R.layout.pickerview_my_option, "", sortOptions, 0, new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int option1, int option2, int option3, View v) {
                            if (sortOptions.get(option1) != null) {
                                new MaterialDialog(getActivity(), MaterialDialog.getDEFAULT_BEHAVIOR())
                                        .title(null, LocaleStrings.getConfirmStepOrderPrompt())
                                        .message(null, LocaleStrings.getStepOrderLockedMessage(sortOptions.get(option1).getName()), null)
                                        .positiveButton(null, LocaleStrings.getConfirmLabel(), c -> {
                                            c.dismiss();
                                            item.rule_step_select = sortOptions.get(option1).getValue() + "-new";
                                            String selectSort = sortOptions.get(option1).getValue();
                                            item.steps = item.rule_steps.get(Integer.parseInt(selectSort));
                                            uploadStepsRequest();
                                            return null;
                                        })
                                        .negativeButton(null, LocaleStrings.getCancelLabel(), c -> {
                                            c.dismiss();
                                            return null;
                                        })
                                        .show();

                            }


                        }
                    }, null);
                    // Returns for the same reason as the first-visit branch: save and navigation
                    // wait for the upload.
                    return;


                }
            }


        }


        // Reached when no choice is needed; the merged item is stored under cacheKey and the
        // check-in activity reads it by that key.
        CheckInStorage.saveOrderSelectItem(cacheKey, item);
        EnOrderClockInOptimizeActivity.start(getActivity(), cacheKey);

    }

    /**
     * 将缓存步骤中的数据合并到同类型的步骤中
     *
     * @param stepsItem      要保留数据的步骤
     * @param cacheStepsItem 缓存的步骤
     */
    private void mergeStepsItem(OrderSelectItem.StepsItem stepsItem, OrderSelectItem.StepsItem cacheStepsItem) {
        // Steps are matched only by type; steps of other types are left untouched.
        if (TextUtils.equals(stepsItem.type, cacheStepsItem.type)) {
            stepsItem.camera = cacheStepsItem.camera;
            stepsItem.file = cacheStepsItem.file;
            stepsItem.file_length = cacheStepsItem.file_length;
            stepsItem.file_num = cacheStepsItem.file_num;
            stepsItem.original_raw_num = cacheStepsItem.original_raw_num;
            // Fields guarded like this one keep the current value when the cached one is empty,
            // while the unguarded fields are overwritten even with null.
            if (!TextUtils.isEmpty(cacheStepsItem.image)) {
                stepsItem.image = cacheStepsItem.image;
            }
            if (!CollectionUtils.isEmpty(cacheStepsItem.materials)) {
                stepsItem.materials = cacheStepsItem.materials;
            }
            stepsItem.width = cacheStepsItem.width;
            stepsItem.height = cacheStepsItem.height;
            if (!TextUtils.isEmpty(cacheStepsItem.submit_time)) {
                stepsItem.submit_time = cacheStepsItem.submit_time;
            }
            if (!TextUtils.isEmpty(cacheStepsItem.date_time_original)) {
                stepsItem.date_time_original = cacheStepsItem.date_time_original;
            }

            // A current is_jump of "1" wins; any other current value is replaced by the cached
            // one.
            if (!"1".equals(stepsItem.is_jump)) {
                stepsItem.is_jump = cacheStepsItem.is_jump;
            }

            stepsItem.is_delivery_time = cacheStepsItem.is_delivery_time;
            if (!CollectionUtils.isEmpty(cacheStepsItem.select_item)) {
                stepsItem.select_item = cacheStepsItem.select_item;
            }
            if (!CollectionUtils.isEmpty(cacheStepsItem.input_item)) {
                stepsItem.input_item = cacheStepsItem.input_item;
            }
            if (!CollectionUtils.isEmpty(cacheStepsItem.survey_item)) {
                stepsItem.survey_item = cacheStepsItem.survey_item;
            }
            if (cacheStepsItem.select_value != null) {
                stepsItem.select_value = cacheStepsItem.select_value;
            }
            // Local media, selection and status fields always come from the cache, since they hold
            // the user's own progress on this device.
            stepsItem.chance_id = cacheStepsItem.chance_id;
            stepsItem.localMedia = cacheStepsItem.localMedia;
            stepsItem.localImage = cacheStepsItem.localImage;
            stepsItem.localFile = cacheStepsItem.localFile;

            stepsItem.is_play = cacheStepsItem.is_play;
            stepsItem.local_select_name = cacheStepsItem.local_select_name;
            stepsItem.local_select_item = cacheStepsItem.local_select_item;
            stepsItem.local_select_order = cacheStepsItem.local_select_order;
            stepsItem.is_showed_hint = cacheStepsItem.is_showed_hint;
            stepsItem.check_status = cacheStepsItem.check_status;
            stepsItem.proof = cacheStepsItem.proof;
            stepsItem.limit_time = cacheStepsItem.limit_time;
            stepsItem.is_deposit = cacheStepsItem.is_deposit;
            stepsItem.wrong_num = cacheStepsItem.wrong_num;
            // Location is replaced only when the cache has one.
            if (cacheStepsItem.location != null) {
                stepsItem.location = cacheStepsItem.location;
            }

        }


    }

    // 仅合并问卷及相关时间、播放完成状态
    private void mergeSurveyItem(OrderSelectItem.StepsItem stepsItem, OrderSelectItem.StepsItem cacheStepsItem) {
        // A narrower merge: only survey answers, their submit time, the limit start time and the
        // play-completion flag are taken, again only for steps of the same type.
        if (TextUtils.equals(stepsItem.type, cacheStepsItem.type)) {
            if (!CollectionUtils.isEmpty(cacheStepsItem.survey_item)) {
                // The submit time and limit start time are copied only together with non-empty
                // survey answers.
                if (!TextUtils.isEmpty(cacheStepsItem.submit_time)) {
                    stepsItem.submit_time = cacheStepsItem.submit_time;
                }
                stepsItem.survey_item = cacheStepsItem.survey_item;
                // Both log lines show the same list, since the current step now holds the cached
                // survey_item.
                Logger.log("--survey_item---" + stepsItem.survey_item.get(0).survey_value.toString());
                Logger.log("--survey_item---" + cacheStepsItem.survey_item.get(0).survey_value.toString());
                // The start time goes into the current step's own limit_time, so the copy is
                // skipped when that object is null.
                if (stepsItem.limit_time != null) {
                    OrderSelectItem.LimitTimeBean limitTime = cacheStepsItem.limit_time;
                    if (limitTime != null && !TextUtils.isEmpty(limitTime.start_time)) {
                        stepsItem.limit_time.start_time = cacheStepsItem.limit_time.start_time;
                    }
                }
            }
            // Play completion is copied whether or not survey answers exist, but only into an
            // existing proof and only when the cached flag is non-empty.
            if (stepsItem.proof != null) {
                OrderSelectItem.ProofBean proof = cacheStepsItem.proof;
                if (proof != null && !TextUtils.isEmpty(proof.is_play_completion)) {
                    stepsItem.proof.is_play_completion = cacheStepsItem.proof.is_play_completion;
                }
            }
        }
    }


    /**
     * Filters orderBean by tabIndex against each order date and fills the list, or shows the empty
     * state.
     */
    private void showOrderList() {
        showLoadingState();

        // Empty data shows the empty state and stops before the list is touched.
        if (CollectionUtils.isEmpty(orderBean.data)) {
            stateLayout.showEmpty("", R.drawable.carry_ico_blank, LocaleStrings.getNoDataMessage());
            return;
        }
        // 按tab栏分解
        List<OrderSelectItem> showingList = new ArrayList<>();
        // Items with a null order are dropped on every tab because the date test needs order.date.
        for (OrderSelectItem item : orderBean.data) {
            if ("0".equals(tabIndex)) {
                if (item.order != null && DateUtils2.isToday(item.order.date)) {
                    showingList.add(item);
                }
            } else if ("1".equals(tabIndex)) {
                if (item.order != null && DateUtils2.isFutureDate(item.order.date)) {
                    showingList.add(item);
                }
            } else {
                if (item.order != null && DateUtils2.isPastDate(item.order.date)) {
                    showingList.add(item);
                }
            }
        }

        // A non-empty list can still have nothing for this tab, e.g. only past orders on tab "0",
        // which also shows the empty state.
        if (CollectionUtils.isEmpty(showingList)) {
            stateLayout.showEmpty("", R.drawable.carry_ico_blank, LocaleStrings.getNoDataMessage());
            return;
        }

        // Clears before adding so that repeated calls replace the rows instead of appending them.
        clearItems();
        addItems(showingList);
        // 添加列表底部item
        ListEndItem listEndItem = new ListEndItem();
        // The end row is shown and placed after the order rows, and it is registered with
        // ListEndAdapter in setupAdapter.
        showEndItem(listEndItem);
        addEndItemBeforeLayout(listEndItem);


        autoRefresh();
        notifyDataChanged();
    }


    @Override
    public void onRequestResult(String tag, int requestType, String requestAction, BaseHaloBean data) {
        super.onRequestResult(tag, requestType, requestAction, data);

        // An iRet of "1" means success in each branch; other values show the server's info text.
        switch (tag) {
            case ORDER_REQUEST_TAG:
                showLoadingState();
                if ("1".equals(data.iRet)) {
                    // A successful reply with no orders shows the empty state and leaves orderBean
                    // unchanged.
                    if (!CollectionUtils.isEmpty(((OrderSelectBean) data).data)) {
                        orderBean = (OrderSelectBean) data;
                        showOrderList();
                    } else {
                        stateLayout.showEmpty("", R.drawable.carry_ico_blank, LocaleStrings.getNoDataMessage());
                    }
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), data.info);
                    hideStateLayout();
                }
                break;
            case STEPS_DATA_REQUEST_TAG:
                dismissTransparentDialog();
                if ("1".equals(data.iRet)) {
                    // The server's step data arrives in the images field; when present it is
                    // merged with the cache first, otherwise the tapped item is used with its own
                    // steps.
                    OrderSelectItemData dataItem = ((OrderSelectItemBean) data).data;
                    if (dataItem != null && dataItem.images != null) {
                        applyCachedSteps(dataItem.images);
                    } else {
                        chooseRuleSteps(selectedItem);
                    }
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), data.info);
                    hideStateLayout();
                }
                break;
            case STEPS_UPLOAD_REQUEST_TAG:
                dismissTransparentDialog();
                // The second dismiss repeats the one above; the stored item now holds the
                // confirmed steps and rule_step_select.
                if ("1".equals(data.iRet)) {
                    dismissTransparentDialog();
                    CheckInStorage.saveOrderSelectItem(cacheKey, selectedItem);
                    EnOrderClockInOptimizeActivity.start(getActivity(), cacheKey);
                } else {
                    // A failed upload is not sent again automatically; picking the order again
                    // resends it. The toast below shows the server message for both outcomes.
                }
                // The server message is shown for success and failure alike.
                ToastUtil.showToastWithoutContext(data.info);
                break;
        }
    }

    /**
     * 将缓存的步骤数据合并到请求到的item并保存
     *
     * @param requestedItem  从服务器请求到的item
     */
    private void applyCachedSteps(OrderSelectItem requestedItem) {

        // For type "pm" the cached progress is not merged, yet the server item still overwrites
        // the stored entry below.
        if (CheckInStorage.getOrderSelectItem(cacheKey) != null && !"pm".equals(selectedItem.type)) {
            OrderSelectItem cacheOrderSelectItem = CheckInStorage.getOrderSelectItem(cacheKey);
            // Merges only when both lists have steps; see mergeStepsItem for which fields win.
            if (!CollectionUtils.isEmpty(requestedItem.steps) && !CollectionUtils.isEmpty(cacheOrderSelectItem.steps)) {
                // 遍历当前步骤item
                for (int i = 0; i < requestedItem.steps.size(); i++) {
                    // 遍历缓存的步骤item
                    for (int j = 0; j < cacheOrderSelectItem.steps.size(); j++) {
                        // 合并两个相同类型的步骤数据
                        mergeStepsItem(requestedItem.steps.get(i), cacheOrderSelectItem.steps.get(j));
                    }
                }
            }
        }
        // Stored even without a merge, so the chooseRuleSteps call below always finds a stored
        // item under this key and uses the cached branch, e.g. if the server item had no steps it
        // falls to the picker.
        CheckInStorage.saveOrderSelectItem(cacheKey, requestedItem);
        // Passes selectedItem, not requestedItem; only the stored copy carries the server steps,
        // which reach selectedItem through the merge in chooseRuleSteps.
        chooseRuleSteps(selectedItem);
    }

    @Override
    public void onInitView() {
        super.onInitView();
        // Both gestures are turned off, so the list is loaded through loadData and the refresh
        // path instead of by pulling.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        // getArguments must be non-null here, which newInstance ensures by always setting a
        // Bundle.
        tabIndex = getArguments().getString("index");
        rootView.findViewById(R.id.ll_root).setBackgroundResource(R.color.f4f5f7);

    }

    @Override
    public void onRefresh() {
        // Refreshing always asks the server for a new order list.
        requestOrderList();
    }

    @Override
    public void loadMoreData() {

    }


    @Override
    public void loadData() {
        super.loadData();

        // A stored list under "order_select_list_key" is shown at once without a request;
        // otherwise the list is fetched.
        if (CheckInStorage.getOrderSelectBean("order_select_list_key") != null) {
            orderBean = CheckInStorage.getOrderSelectBean("order_select_list_key");
            showOrderList();
        } else {
            showContentState();
            requestOrderList();
        }

    }

    @Override
    public void setupAdapter(MultiTypeAdapter adapter) {
        // Tapping an order row is the only entry point to the steps flow.
        adapter.register(OrderSelectItem.class, new OrderSelectAdapter2()
                .setActionListener(new ItemActionListener<OrderSelectItem>() {
                    @Override
                    public void onAction(OrderSelectItem item, String... extras) {
                        // selectedItem and cacheKey are set before any request, because the
                        // response handlers and chooseRuleSteps read both fields.
                        selectedItem = item;
                        // 生成缓存key
                        cacheKey = selectedItem.order_type + "-" + selectedItem.type + "-" + selectedItem.travel_order_id;
                        // tab为1时需先弹窗确认
                        if ("1".equals(tabIndex)) {
                            // Future orders need confirmation before the steps request; cancelling
                            // sends nothing.
                            new MaterialDialog(getActivity(), MaterialDialog.getDEFAULT_BEHAVIOR())
                                    .title(null, LocaleStrings.getReminderTitle())
                                    .message(null, LocaleStrings.getEarlyCheckInConfirm(), null)
                                    .positiveButton(null, LocaleStrings.getConfirmLabel(), c -> {
                                        c.dismiss();
                                        requestStepsData(selectedItem);
                                        return null;
                                    })
                                    .negativeButton(null, LocaleStrings.getCancelLabel(), c -> {
                                        c.dismiss();
                                        return null;
                                    })
                                    .show();
                        } else {
                            // Today's and past orders request their steps straight away.
                            requestStepsData(selectedItem);
                        }

                    }
                }));
        // Renders the end row added by showOrderList.
        adapter.register(ListEndItem.class, new ListEndAdapter());

    }

}
