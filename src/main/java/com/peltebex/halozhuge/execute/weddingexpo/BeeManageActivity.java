/*
 * Runs a screen for one wedding expo: a horizontal strip of selectable entries, a list of
 * BeeManageItem rows below it, and an expo picker. Responses to the bee, table, expo and record
 * requests all come back through onNetworkError, which switches on the request tag and fills the
 * strip, the row list, the expo options or the delete chooser. The chosen expo is saved in SpUtil
 * under "expo_address_bean", and its id is sent with the bee, table, record, check and change
 * requests. Picking a strip entry or another expo, and each successful sign-in, desk change, leave
 * or delete, re-sends the bee and table requests behind a transparent dialog. A one-second Timer
 * posts to a main-thread Handler that steps each row's time text forward and redraws the list
 * until onDestroy cancels it.
 */
package com.peltebex.halozhuge.execute.weddingexpo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.callback.DialogButtonListener;

import app.api.request.TableOperationRequest;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.toast.ToastUtil;
import app.ui.refresh.SmartRefreshFragment;
import app.util2.CollectionUtils;
import app.util2.DateUtils2;
import storage.SpUtil;
import http.HttpRequest;
import screen.ScreenUtils;
import app.tabs.TabPagerAdapter;
import me.drakeet.multitype.MultiTypeAdapter;
import library.util.Callback;
import library.util.JsonUtils;
import ui.click.DebouncedClickListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import page.ListPageView;

import com.peltebex.haloui.view.HLLinearLayoutManager;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.detail.bean.PlanScheduleDetailCateItem;
import com.peltebex.halozhuge.detail.dialog.CommonTextDialog;
import com.peltebex.halozhuge.detail.dialog.DetailDialogFactory;
import com.peltebex.halozhuge.execute.dialog.ListChooseSingleDialog;
import com.peltebex.halozhuge.execute.weddingexpo.bean.BeeManageBean;
import com.peltebex.halozhuge.execute.weddingexpo.bean.BeeManageData;
import com.peltebex.halozhuge.execute.weddingexpo.bean.BeeManageItem;
import com.peltebex.halozhuge.execute.weddingexpo.binder.BeeManageAdapter;
import com.peltebex.halozhuge.execute.weddingexpo.binder.BeeManageCateBinder;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import library.manager.CenterLayoutManager;

import me.drakeet.multitype.Items;

/**
 * Implements ListPageView, whose onNetworkError receives successful responses as well; success is
 * told apart by iRet "1".
 */
public class BeeManageActivity extends HaloBaseRecyclerActivity implements ListPageView {

    /**
     * Tags route each response to its branch in onNetworkError. REQUEST_TAG_BEE carries the
     * little-bee list that fills the strip, and REQUEST_TAG_DATA carries the table list that fills
     * the lower list.
     */
    public static final String REQUEST_TAG_DATA = "request_data";
    public static final String REQUEST_TAG_EXPO = "request_data_expo";
    public static final String REQUEST_TAG_BEE = "request_data_bee";
    public static final String REQUEST_TAG_RECORD = "request_data_record";

    private View topView;
    private ImageView backView;
    private TextView titleView;
    private RecyclerView cateView;
    private MultiTypeAdapter cateAdapter;
    private Items cateItems;
    private BeeManageAdapter signBinder;
    private TextView filterText;
    private LinearLayout filterLayout;
    private LinearLayout expoLayout;
    private TextView expoTitleView;
    private TextView expoMoreView;
    /**
     * Picker entries built from the expo list response, each holding its index, title and id. The
     * filter click finds the current entry by comparing names with the filter text.
     */
    private List<CommonData> expoOptions = new ArrayList<>();
    /**
     * Full expo items behind expoOptions, searched by id when one is picked so that its flag,
     * title and JSON can be applied.
     */
    private List<BeeManageItem> expoList = new ArrayList<>();
    /**
     * Appended to the chosen expo's title to form the header of the expo block, which opens the
     * reception statistics screen.
     */
    private String expoSuffix = "婚博会接待数曲线图";
    /**
     * Selected expo: restored from the saved JSON in bindViews, or taken as the first entry of the
     * expo list when nothing was saved.
     */
    private BeeManageItem currentExpo = null;

    private ViewPager viewPager;
    private RecyclerView listView;
    private TabPagerAdapter pagerAdapter;

    /**
     * Replaced in bindViews by the measured status bar height, which then becomes topView's
     * height.
     */
    private int statusBarHeight = 76;
    private LinearLayoutManager cateLayoutManager;
    private String title;
    /**
     * Index of the selected strip entry. It comes from the intent, a strip click or a page change,
     * and it is reset to 0 when another expo is chosen, because applyBeeData indexes the new list
     * with it.
     */
    private int catePosition;
    private ArrayList<String> cateNames = new ArrayList<>();
    private ArrayList<Fragment> cateFragments = new ArrayList<>();
    /**
     * Strip entries, filled from the REQUEST_TAG_BEE response.
     */
    private List<BeeManageItem> cateList = new ArrayList<>();
    /**
     * Rows of the lower list, filled from the REQUEST_TAG_DATA response; the timer steps their
     * time text, and the desk-change chooser lists them.
     */
    private List<BeeManageItem> beeList = new ArrayList<>();
    /**
     * Records of pendingItem, shown in the delete chooser.
     */
    private List<BeeManageItem> recordList = new ArrayList<>();
    /**
     * Id of the selected expo, sent with the bee, table, record, check and change requests.
     */
    private String expoId;
    private MultiTypeAdapter listAdapter;
    private Items listItems;
    /**
     * is_auth from the last table response; only "1" lets a reception tap load records.
     */
    private String auth;
    /**
     * Selected strip entry; its id and its code go into sign-in.
     */
    private BeeManageItem currentItem;

    /**
     * Started in bindViews and cancelled in onDestroy.
     */
    private Timer timer;

    /**
     * Row whose records were requested; showDeleteDialog reads it once the record response
     * arrives.
     */
    private BeeManageItem pendingItem;

    /**
     * 时间自动累加（每秒一次）
     */
    @SuppressLint("HandlerLeak")
    public final Handler handler = new Handler() {
        @Override
        @SuppressLint("NotifyDataSetChanged")
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Only what 0 is handled, which is the one code the timer sends. This runs on the main
            // thread, where the activity and this handler are created, so the rows change and the
            // adapter redraws there rather than on the Timer thread.
            if (msg.what == 0) {
                if (!CollectionUtils.isEmpty(beeList)) {
                    for (BeeManageItem signedItem : beeList) {
                        if (!TextUtils.isEmpty(signedItem.time)) {
                            // Parses the row's time text, adds 1 to the parsed value and writes it
                            // back formatted by DateUtils2. Rows with empty time are left
                            // unchanged.
                            long remainingMillis = DateUtils2.parseTimestamp(signedItem.time) + 1L;
                            signedItem.time = DateUtils2.formatDefault(remainingMillis);
                        }
                    }
                    // Redraws the whole list once per tick, after all rows have been stepped.
                    listAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    private void startTimer() {
        // A new Timer is made on each call; onDestroy cancels the one held in the timer field.
        timer = new Timer();
        // No initial delay and a 1000 ms period, so the first tick comes at once. The task runs on
        // the Timer's own thread and only posts a message, which leaves all row changes to the
        // handler.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 0;
                handler.sendMessage(message);
            }
        }, 0, 1000);
    }

    /**
     * Opens the screen with only a title. cate_position is absent, so bindViews selects index 0.
     * The start goes through the navigator's login-checked path.
     */
    public static void startWithTitle(Context context, String title) {
        Intent intent = new Intent(context, BeeManageActivity.class);
        intent.putExtra("title", title);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    /**
     * The title is stored under "title", while catePosition preselects a table index and falls back
     * to 0 in bindViews.
     */
    public static void startWithCate(Context context, String title, int catePosition) {
        Intent intent = new Intent(context, BeeManageActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("cate_position", catePosition);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bee_manage);
    }

    @Override
    public View getScrollableView() {
        return listView;
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void bindViews() {
        super.bindViews();
        // Only pull-to-refresh is used; load more is off, and onLoadMore does nothing.
        refreshLayout.setEnableLoadMore(false);
        topView = this.findViewById(R.id.view_top);
        backView = (ImageView) this.findViewById(R.id.iv_back);
        cateView = (RecyclerView) this.findViewById(R.id.rv_cate);
        viewPager = (ViewPager) this.findViewById(R.id.view_pager);
        listView = (RecyclerView) this.findViewById(R.id.rv_list);
        titleView = (TextView) this.findViewById(R.id.tv_title);
        filterLayout = (LinearLayout) this.findViewById(R.id.ll_filter);
        filterText = (TextView) this.findViewById(R.id.tv_filter);
        expoLayout = (LinearLayout) this.findViewById(R.id.ll_expo);
        expoTitleView = (TextView) this.findViewById(R.id.tv_expo_title);
        expoMoreView = (TextView) this.findViewById(R.id.tv_expo_more);
        // topView is sized to the real status bar height so that the content starts below it.
        statusBarHeight = ScreenUtils.getStatusBarHeight(getContext());
        topView.getLayoutParams().height = statusBarHeight;

        // Without a cate_position extra, the start index is 0.
        if (getIntent() != null) {
            title = getIntent().getStringExtra("title");
            catePosition = getIntent().getIntExtra("cate_position", 0);
            titleView.setText(title);
        }

        // Restores the last chosen expo from preferences so that expoId is known before the expo
        // list returns. If nothing is saved, both currentExpo and expoId stay null here.
        if (!TextUtils.isEmpty(SpUtil.getInstance().getString("expo_address_bean", ""))) {
            currentExpo = JsonUtils.fromJson(SpUtil.getInstance().getString("expo_address_bean", ""), BeeManageItem.class);
        }

        if (currentExpo != null) {
            expoId = currentExpo.id;
        }

        cateLayoutManager = new CenterLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        cateView.setLayoutManager(cateLayoutManager);
        cateAdapter = new MultiTypeAdapter();
        cateAdapter.register(BeeManageItem.class,
                new BeeManageCateBinder().setListener(new Callback<BeeManageItem>() {
                    @SuppressLint("NotifyDataSetChanged")
                    @Override
                    public void onResult(BeeManageItem data) {
                        // Clears every selection flag first so that exactly one entry ends up
                        // marked.
                        for (Object o : cateItems) {
                            if (o instanceof BeeManageItem) {
                                ((BeeManageItem) o).is_selected = false;
                            }
                        }
                        data.is_selected = true;
                        cateAdapter.notifyDataSetChanged();
                        // The position is looked up in cateItems, the list the strip shows.
                        catePosition = cateItems.indexOf(data);
                        currentItem = data;
                        signBinder.setFreeText(data.code);
                        // The transparent dialog covers the reload; the table list response
                        // dismisses it.
                        showTransparentDialog();
                        requestBeeData();
                        requestManageData();
                    }
                }));
        cateItems = new Items();
        cateAdapter.setItems(cateItems);
        cateView.setAdapter(cateAdapter);
        // The adapter shares the cateNames and cateFragments lists with this activity.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), cateNames, cateFragments);
        viewPager.setAdapter(pagerAdapter);
        // cateItems was just created empty, so this passes -1, which ViewPager replaces with its
        // default limit of one page.
        viewPager.setOffscreenPageLimit(cateItems.size() - 1);
        // Shows the page and scrolls the strip to the index taken from the intent.
        viewPager.setCurrentItem(catePosition);
        cateLayoutManager.smoothScrollToPosition(cateView, null, catePosition);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onPageSelected(int position) {
                for (Object o : cateItems) {
                    if (o instanceof PlanScheduleDetailCateItem) {
                        PlanScheduleDetailCateItem e = (PlanScheduleDetailCateItem) o;
                        e.is_selected = false;
                        if (cateItems.indexOf(o) == position) {
                            e.is_selected = true;
                        }
                    }
                }
                // Keeps catePosition on the shown page and scrolls the strip to the same index.
                catePosition = position;
                cateAdapter.notifyDataSetChanged();
                cateLayoutManager.smoothScrollToPosition(cateView, null, catePosition);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        listAdapter = new MultiTypeAdapter();
        // Row actions arrive through four callbacks. Sign-in, desk change and leave each call the
        // server, then re-request both lists on success, or only dismiss the transparent dialog on
        // failure.
        signBinder = new BeeManageAdapter().setSignInCallback(new Callback<BeeManageItem>() {
            @Override
            public void onResult(BeeManageItem data) {
                // The confirmation shows the selected strip entry as code-name and the row as
                // title-user_name.
                DetailDialogFactory.createCommonTextDialog(getActivity(), "确认签到？", currentItem.code + "-" + currentItem.name, data.title + "-" + data.user_name, new DialogButtonListener() {
                    @Override
                    public void onConfirm(CommonTextDialog commonTextDialog) {
                        commonTextDialog.dismiss();
                        showTransparentDialog();
                        // Sends the row id, the selected entry's id, the action "active" and the
                        // expo id.
                        new TableOperationRequest().requestCheck(getActivity(), data.id, currentItem.id, "active", expoId, new TableOperationRequest.TableOperationCallback() {
                            @Override
                            public void onFailure() {
                                dismissTransparentDialog();
                            }

                            @Override
                            public void onSuccess(String msg) {
                                // No dismiss here: the dialog stays up until the table list
                                // response arrives.
                                requestBeeData();
                                requestManageData();
                            }
                        });
                    }

                    @Override
                    public void onCancel(CommonTextDialog commonTextDialog) {
                        commonTextDialog.dismiss();
                    }
                }).show();
            }
        }).setChangeDeskCallback(new Callback<BeeManageItem>() {
            @Override
            public void onResult(BeeManageItem data) {
                // Marks only the tapped row as current ("1") and all others as "0" before the
                // chooser lists beeList.
                for (BeeManageItem bee : beeList) {
                    bee.is_current = "0";
                }
                data.is_current = "1";
                ListChooseSingleDialog.show(
                        getActivity(),
                        "当前在" + data.title + "-" + data.user_name,
                        beeList,
                        new ListChooseSingleDialog.ChoiceListener() {
                            @Override
                            public void onSelected(BeeManageItem item) {
                                showTransparentDialog();
                                // Sends the tapped row's id, the chosen row's id and the expo id.
                                new TableOperationRequest().requestChange(getActivity(), data.id, item.id, expoId, new TableOperationRequest.TableOperationCallback() {
                                    @Override
                                    public void onFailure() {
                                        dismissTransparentDialog();
                                    }

                                    @Override
                                    public void onSuccess(String msg) {
                                        requestBeeData();
                                        requestManageData();
                                    }
                                });
                            }

                            @Override
                            public void onCancel(BeeManageItem item) {

                            }
                        }
                );
            }
        }).setBusyCallback(new Callback<BeeManageItem>() {
            @Override
            public void onResult(BeeManageItem data) {
                DetailDialogFactory.createCommonTextDialogWithFourTexts(getActivity(), "确认离场？", data.title + "-" + data.user_name + "结束接待", "取消", "确认离场", new DialogButtonListener() {
                    @Override
                    public void onConfirm(CommonTextDialog commonTextDialog) {
                        commonTextDialog.dismiss();
                        showTransparentDialog();
                        // The reset action sends an empty entry id, unlike sign-in, which sends
                        // currentItem's id.
                        new TableOperationRequest().requestCheck(getActivity(), data.id, "", "reset", expoId, new TableOperationRequest.TableOperationCallback() {
                            @Override
                            public void onFailure() {
                                dismissTransparentDialog();
                            }

                            @Override
                            public void onSuccess(String msg) {
                                requestBeeData();
                                requestManageData();
                            }
                        });
                    }

                    @Override
                    public void onCancel(CommonTextDialog commonTextDialog) {
                        commonTextDialog.dismiss();
                    }
                }).show();
            }
        }).setReceptionCallback(new Callback<BeeManageItem>() {
            @Override
            public void onResult(BeeManageItem data) {
                // Records load only when the last table response gave is_auth "1" and the row's
                // today_count is not "0". A null count also passes this check.
                if ("1".equals(auth)) {
                    if (!"0".equals(data.today_count)) {
                        // Kept for requestRecord and for the header of the delete chooser.
                        pendingItem = data;
                        showTransparentDialog();
                        requestRecord();
                    }
                }
            }
        });
        listAdapter.register(BeeManageItem.class, signBinder);
        listItems = new Items();
        listAdapter.setItems(listItems);
        listView.setLayoutManager(new HLLinearLayoutManager(getActivity()));
        listView.setAdapter(listAdapter);
        // The timer starts only after listAdapter exists, because each tick calls
        // notifyDataSetChanged on it.
        startTimer();
    }

    /**
     * Opens the record chooser in delete mode, headed by pendingItem's title, user name and
     * reception count. Picking a record asks for confirmation, deletes the record by id and, on
     * success, re-requests both lists.
     */
    private void showDeleteDialog() {
        ListChooseSingleDialog.showWithType(getActivity(), "当前在" + pendingItem.title + "-" + pendingItem.user_name + "-接待:" + pendingItem.today_count, recordList, "type_delete", new ListChooseSingleDialog.ChoiceListener() {
            @Override
            public void onSelected(BeeManageItem item) {
                DetailDialogFactory.createCommonTextDialogWithFourTexts(getActivity(), "确认删除？", "确认删除该条记录", "取消", "确认删除", new DialogButtonListener() {
                    @Override
                    public void onConfirm(CommonTextDialog commonTextDialog) {
                        commonTextDialog.dismiss();
                        showTransparentDialog();
                        // The delete request sends only the record id, with no expo id.
                        new TableOperationRequest().requestDelete(getActivity(), item.id, new TableOperationRequest.TableOperationCallback() {
                            @Override
                            public void onFailure() {
                                dismissTransparentDialog();
                            }

                            @Override
                            public void onSuccess(String msg) {
                                requestBeeData();
                                requestManageData();
                            }
                        });
                    }

                    @Override
                    public void onCancel(CommonTextDialog commonTextDialog) {
                        commonTextDialog.dismiss();
                    }
                }).show();
            }

            @Override
            public void onCancel(BeeManageItem item) {

            }
        });
    }

    private void requestBeeData() {
        // Asks the little-bee list URL for the current expo. The REQUEST_TAG_BEE response fills
        // the strip through applyBeeData.
        HLRequestParamsEntity entity = new HLRequestParamsEntity().add("expo_id", expoId).build();
        HttpRequest.RequestBuilder2 rb = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setMethod(2001)
                .setUrl(AppConfig.marketWeddingExpoLittleBeeListUrl)
                .setTag(REQUEST_TAG_BEE)
                .setBeanClass(BeeManageBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getActivity(), rb);
    }

    private void requestManageData() {
        // Asks the table list URL for the current expo. The REQUEST_TAG_DATA response fills the
        // row list through applyManageData.
        HLRequestParamsEntity entity = new HLRequestParamsEntity().add("expo_id", expoId).build();
        HttpRequest.RequestBuilder2 rb = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setMethod(2001)
                .setUrl(AppConfig.marketWeddingExpoTableListUrl)
                .setTag(REQUEST_TAG_DATA)
                .setBeanClass(BeeManageBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getActivity(), rb);
    }

    private void requestExpoList() {
        // The expo list request takes no parameters.
        HLRequestParamsEntity entity = new HLRequestParamsEntity().build();
        HttpRequest.RequestBuilder2 rb = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setMethod(2001)
                .setUrl(AppConfig.marketWeddingExpoListUrl)
                .setTag(REQUEST_TAG_EXPO)
                .setBeanClass(BeeManageBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getActivity(), rb);
    }

    private void requestRecord() {
        // Builds the URL from pendingItem.id and "record", and also sends id and expo_id as
        // parameters, so pendingItem must be set first.
        HLRequestParamsEntity entity = new HLRequestParamsEntity().addUrlPart(pendingItem.id).addUrlPart("record").add("id", pendingItem.id).add("expo_id", expoId).build();
        HttpRequest.RequestBuilder2 rb = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setMethod(2001)
                .setUrl(AppConfig.marketWeddingExpoTableAltUrl)
                .setTag(REQUEST_TAG_RECORD)
                .setBeanClass(BeeManageBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getActivity(), rb);
    }

    @Override
    public void loadData() {
        super.loadData();
        // The full loading state is replaced when the REQUEST_TAG_BEE response calls showContent.
        // All three requests go out together, so the two list requests use whatever expoId was
        // restored in bindViews.
        showLoading();
        requestBeeData();
        requestManageData();
        requestExpoList();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRefresh() {
        // Re-requests both lists but not the expo list; applyManageData ends the refresh.
        requestBeeData();
        requestManageData();
    }

    private void refreshPagers() {
        cateNames.clear();
        cateFragments.clear();
        for (BeeManageItem bean : cateList) {
            cateNames.add(bean.name);
            cateFragments.add(SmartRefreshFragment.newInstance(bean.id, bean.name));
        }
        pagerAdapter.setFragments(cateFragments);
    }

    @SuppressLint("NotifyDataSetChanged")
    private void applyManageData(BeeManageData data) {
        // auth is replaced on every applied table response, so it gates reception taps until the
        // next one.
        auth = data.is_auth;
        beeList.clear();
        // beeList and listItems hold the same row objects, so the timer's changes to beeList show
        // up in the list.
        beeList.addAll(data.list);
        listItems.clear();
        listItems.addAll(beeList);
        listAdapter.notifyDataSetChanged();
        refreshLayout.finishRefresh();
    }

    @SuppressLint("NotifyDataSetChanged")
    private void applyBeeData(BeeManageData data) {
        cateList.clear();
        cateList.addAll(data.list);
        if (!CollectionUtils.isEmpty(cateList)) {
            for (BeeManageItem bean : cateList) {
                bean.is_selected = false;
            }
            // catePosition must lie inside the new list. For example, with 3 entries and
            // catePosition 1, entry 1 is marked, becomes currentItem and gives the binder its
            // code.
            cateList.get(catePosition).is_selected = true;
            currentItem = cateList.get(catePosition);
            signBinder.setFreeText(cateList.get(catePosition).code);
        }
        cateItems.clear();
        cateItems.addAll(cateList);
        cateAdapter.notifyDataSetChanged();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onNetworkError(String requestTag, int errorNo, String errorMsg, BaseHaloBean baseHaloBean) {
        super.onNetworkError(requestTag, errorNo, errorMsg, baseHaloBean);
        switch (requestTag) {
            case REQUEST_TAG_DATA:
                // The transparent dialog opened by a strip click or a row action ends with the
                // table list response, whatever its result.
                dismissTransparentDialog();
                if ("1".equals(baseHaloBean.iRet)) {
                    BeeManageBean bean = (BeeManageBean) baseHaloBean;
                    // An empty or missing list leaves the previous rows on screen.
                    if (bean.data != null && !CollectionUtils.isEmpty(bean.data.list)) {
                        applyManageData(bean.data);
                    }
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                }
                break;
            case REQUEST_TAG_EXPO:
                if ("1".equals(baseHaloBean.iRet)) {
                    BeeManageBean bean = (BeeManageBean) baseHaloBean;
                    if (bean.data != null && !CollectionUtils.isEmpty(bean.data.list)) {
                        expoOptions.clear();
                        // expoList takes the response list itself rather than a copy.
                        expoList = bean.data.list;
                        for (int i = 0; i < bean.data.list.size(); i++) {
                            // The first expo is taken and saved only when nothing was restored;
                            // otherwise the saved expo stays selected. For example, with expo B
                            // saved and the list [A, B], B is kept.
                            if (i == 0 && currentExpo == null) {
                                currentExpo = bean.data.list.get(i);
                                SpUtil.getInstance().putString("expo_address_bean", JsonUtils.toJson(currentExpo));
                            }
                            // Each option stores index i, the title and the id; the id is what the
                            // picker later writes to expoId.
                            expoOptions.add(new CommonData(i, bean.data.list.get(i).title, bean.data.list.get(i).id));
                        }
                        filterText.setText(currentExpo.title);
                        expoId = currentExpo.id;
                        // The current expo's is_runing goes to the row binder.
                        signBinder.setShowExtra(currentExpo.is_runing);
                        expoTitleView.setText(currentExpo.title + expoSuffix);
                    }
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                }
                break;
            case REQUEST_TAG_BEE:
                // Ends the full loading state shown by loadData, whether or not the request
                // succeeded.
                showContent();
                if ("1".equals(baseHaloBean.iRet)) {
                    BeeManageBean bean = (BeeManageBean) baseHaloBean;
                    if (bean.data != null && !CollectionUtils.isEmpty(bean.data.list)) {
                        applyBeeData(bean.data);
                    }
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                }
                break;
            case REQUEST_TAG_RECORD:
                dismissTransparentDialog();
                if ("1".equals(baseHaloBean.iRet)) {
                    BeeManageBean bean = (BeeManageBean) baseHaloBean;
                    if (bean.data != null && !CollectionUtils.isEmpty(bean.data.list)) {
                        recordList.clear();
                        recordList.addAll(bean.data.list);
                        // The delete chooser opens only when pendingItem has records.
                        showDeleteDialog();
                    }
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onEvent(Object o) {

    }

    @Override
    public void onAdapterReady(MultiTypeAdapter multiTypeAdapter) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the ticks so that no further messages are posted after the screen is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void initListeners() {
        super.initListeners();
        backView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                finish();
            }
        });
        filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is nothing to pick before the expo list has arrived.
                if (CollectionUtils.isEmpty(expoOptions)) {
                    return;
                }
                // Preselects the option whose name equals the shown title, or index 0 if none
                // matches.
                int selectIndex = 0;
                for (int i = 0; i < expoOptions.size(); i++) {
                    if (TextUtils.equals(filterText.getText().toString(), expoOptions.get(i).getName())) {
                        selectIndex = i;
                        break;
                    }
                }
                PickerDialogs.showOptionPicker(getContext(), R.layout.pickerview_my_option, "", expoOptions, selectIndex, new OnOptionsSelectListener() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onOptionsSelect(int option1, int option2, int option3, View v) {
                        // Reselecting the expo already shown does nothing.
                        if (expoOptions.get(option1) != null && !TextUtils.equals(filterText.getText().toString(), expoOptions.get(option1).getName())) {
                            filterText.setText(expoOptions.get(option1).getName());
                            expoId = expoOptions.get(option1).getValue();
                            // Looks up the full expo by id to set the binder flag, save it as the
                            // remembered expo and update the header.
                            for (BeeManageItem temp : expoList) {
                                if (TextUtils.equals(expoId, temp.id)) {
                                    signBinder.setShowExtra(temp.is_runing);
                                    SpUtil.getInstance().putString("expo_address_bean", JsonUtils.toJson(temp));
                                    expoTitleView.setText(temp.title + expoSuffix);
                                }
                            }
                            // Resets to index 0 so that applyBeeData indexes the new expo's strip
                            // from the start.
                            catePosition = 0;
                            showTransparentDialog();
                            requestBeeData();
                            requestManageData();
                        }
                    }
                }, null);
            }
        });
        expoLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Passes the header text and the current expoId to the statistics screen.
                ExpoReceptionStatisticsActivity.start(getContext(), expoTitleView.getText().toString(), expoId);
            }
        });
    }
}
