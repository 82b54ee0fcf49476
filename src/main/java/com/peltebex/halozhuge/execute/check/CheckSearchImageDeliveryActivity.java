/*
 * Searches delivery-review items by the ID typed into the search box and shows the matches in a
 * single list, with the endpoint, row binder and detail screen chosen by the "is_publish" launch
 * flag. The launch methods put the flag (and optionally a delivery type) in the intent,
 * onAdapterReady reads them into publishFlag and deliveryType, and requestList uses the flag to
 * pick the URL. The keyboard search action or an EventBus event sends the request, and the tagged
 * response comes back through onNetworkError into showSearchResult. searchKeyword is shared state
 * that the text watcher keeps in step with the edit box.
 */
package com.peltebex.halozhuge.execute.check;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.gyf.immersionbar.ImmersionBar;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.execute.ExecuteApproveDetailActivity;
import com.peltebex.halozhuge.execute.MarketingVideoDetailActivity;
import com.peltebex.halozhuge.execute.PublishVideoDetailActivity;
import com.peltebex.halozhuge.execute.check.bean.CheckImageDeliveryBean;
import com.peltebex.halozhuge.execute.check.bean.CheckImageDeliveryItem;
import com.peltebex.halozhuge.homepage.bean.ListEmptyItem;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.tool.NewMarketingVideoDetailActivity;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.util2.CollectionUtils;

import app.bean.FlagBean;
import app.bean.SpareBeanT1;

import app.adapter2.CheckVideoReviewAdapter;

import app.config4.AppConfig;
import app.config4.ApiRequestHelper;

import app.binder.ListEmptyBinder;

import app.check.item.ImageDeliveryAdapter;

import app.toast.ToastUtil;

import ui.click.DebouncedClickListener;

import listend.ListEndAdapter;

import http.HttpRequest;

import me.drakeet.multitype.MultiTypeAdapter;

import library.util.Callback;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CheckSearchImageDeliveryActivity extends HaloBaseRecyclerActivity {
    public static final String REQUEST_DATA_KEY = "request_data";

    /**
     * Opens the screen with no extras, so publishFlag stays null and requestList uses the default
     * reviews URL and the default click branch.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, CheckSearchImageDeliveryActivity.class));
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }

    /**
     * The type string becomes publishFlag: "1", "2" and "4" switch the list URL, and "3" keeps the
     * default URL but adds a photographer filter.
     */
    public static void startPublish(Context context, String type) {
        Intent intent = new Intent(context, CheckSearchImageDeliveryActivity.class);
        intent.putExtra("is_publish", type);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }

    /**
     * Same as startPublish, but also passes deliveryType, which only the "3" branch forwards to
     * RefinedPictureReviewCurrentActivity.
     */
    public static void startWithType(Context context, String type, String deliveryType) {
        Intent intent = new Intent(context, CheckSearchImageDeliveryActivity.class);
        intent.putExtra("is_publish", type);
        intent.putExtra("type", deliveryType);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }

    public ImageView backImage;
    public EditText searchEdit;
    public TextView cancelText;
    public ImageView closeView;
    public ImageView historyView;
    public TextView customerText;
    public FrameLayout searchBgLayout;
    public View statusBarView;
    /**
     * Starts empty and is rewritten on every text change, so it holds the current box text even
     * before the user presses search.
     */
    public String searchKeyword = "";
    public String publishFlag;
    public String deliveryType;

    // The status bar placeholder is sized manually in bindViews
    @Override
    public boolean shouldAddStatusBarPlaceholder() {
        return false;
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search_instance);
    }

    /**
     * On the first load searchKeyword is still empty, so no request or loading view appears until
     * a keyword exists.
     */
    @Override
    public void loadData() {
        super.loadData();
        if (!TextUtils.isEmpty(searchKeyword)) {
            showLoading();
            requestList();
        }
    }

    @Override
    public void bindViews() {
        super.bindViews();
        // Needed for the two @Subscribe handlers at the end of the class to receive FlagBean and
        // SpareBeanT1 events.
        setEventBusEnabled(true);
        searchBgLayout = findViewById(R.id.fl_search_bg);
        // The whole result set arrives in one request (page 1, per_page 1000), so pull-to-refresh
        // and paging stay off and onRefresh and onLoadMore are empty.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        backImage = findViewById(R.id.iv_back);
        searchEdit = findViewById(R.id.edit_search);
        closeView = findViewById(R.id.iv_search_close);
        cancelText = findViewById(R.id.tv_cancel);
        historyView = findViewById(R.id.iv_history);
        customerText = findViewById(R.id.tv_input_customer);
        statusBarView = findViewById(R.id.view_status_bar);
        // The placeholder view takes the real status bar height from ImmersionBar, so the search
        // bar sits below the status bar.
        statusBarView.getLayoutParams().height = ImmersionBar.getStatusBarHeight(this);
        searchEdit.setHint(R.string.Enter_customer_ID_search);
        searchEdit.requestFocus();
        cancelText.setVisibility(View.VISIBLE);
        historyView.setVisibility(View.GONE);
        backImage.setVisibility(View.GONE);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is handled. An empty or whitespace-only keyword
                // consumes the action without a request, and other actions return false so the
                // default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyword = searchEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(keyword)) {
                        return true;
                    }
                    // Hides the keyboard and shows the transparent dialog before sending, and
                    // onNetworkError dismisses that dialog when the response arrives.
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                    searchKeyword = keyword;
                    showTransparentDialog();
                    requestList();
                    return true;
                }
                return false;
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Uses the raw length, so text made only of spaces still shows the clear button
                // even though the trimmed keyword is empty.
                if (searchEdit.length() == 0) {
                    closeView.setVisibility(View.GONE);
                } else {
                    closeView.setVisibility(View.VISIBLE);
                }

                String keyword = searchEdit.getText().toString().trim();
                searchKeyword = keyword;
            }
        });
    }

    private void requestList() {
        // Chooses the endpoint from publishFlag. For example, a null flag or "3" leaves the
        // default reviews URL, and "2" selects the marketing cameraman video URL.
        String urlList = AppConfig.marketPlannerReviewsUrl;
        if ("1".equals(publishFlag)) {
            urlList = AppConfig.marketPublishEditingCameramanVideoUrl;
        } else if ("2".equals(publishFlag)) {
            urlList = AppConfig.marketingCameramanVideoUrl;
        } else if ("4".equals(publishFlag)) {
            urlList = AppConfig.marketContentUrl;
        }
        HLRequestParamsEntity entity = new HLRequestParamsEntity().add("page", "1").add("per_page", "1000").build();
        // The params are built first, but with an empty keyword the method returns and nothing is
        // sent, which also covers event-triggered calls made while the box is empty.
        if (TextUtils.isEmpty(searchKeyword)) {
            return;
        }
        // The typed keyword is sent as the chance_id filter.
        entity.add("chance_id", searchKeyword);
        if ("3".equals(publishFlag)) {
            entity.add("supplier_type", "photographer");
        }

        // The response is parsed as CheckImageDeliveryBean and tagged REQUEST_DATA_KEY, which is
        // the tag onNetworkError switches on.
        ApiRequestHelper.sendZhugeAltRequest(getContext(), new HttpRequest.RequestBuilder2()
                .setListener(this).setMethod(2001).setUrl(urlList).setTag(REQUEST_DATA_KEY).setResponseClass(CheckImageDeliveryBean.class)
                .setParams(entity));
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        // publishFlag and deliveryType are read here, so both the binder registered below and
        // requestList's URL depend on this running first.
        if (getIntent() != null) {
            publishFlag = getIntent().getStringExtra("is_publish");
            deliveryType = getIntent().getStringExtra("type");
        }
        adapter.register(ListEmptyItem.class, new ListEmptyBinder());
        if ("4".equals(publishFlag)) {
            adapter.register(CheckImageDeliveryItem.class,
                    new CheckVideoReviewAdapter().setShowSubmitTime(true).setOnItemClickListener(new Callback<CheckImageDeliveryItem>() {
                        @Override
                        public void onResult(CheckImageDeliveryItem bean) {
                            // The second argument is "0" for image files or photographer suppliers
                            // and "1" otherwise. For example, file_type "video" with supplier_type
                            // "photographer" still passes "0".
                            NewMarketingVideoDetailActivity.start(getContext(), bean.id, "image".equals(bean.file_type) || "photographer".equals(bean.supplier_type) ? "0" : "1", bean.urgent);
                        }
                    }));
        } else {
            adapter.register(CheckImageDeliveryItem.class,
                    new ImageDeliveryAdapter().setShowSeparator(true).setClickListener(new Callback<CheckImageDeliveryItem>() {
                        @Override
                        public void onResult(CheckImageDeliveryItem bean) {
                            // Each flag value opens its own detail screen. Flag "3" passes the
                            // item's chance_id and file_type instead of the whole item.
                            if ("1".equals(publishFlag)) {//发布剪辑
                                PublishVideoDetailActivity.launch(getContext(), bean, "1", bean.urgent);
                            } else if ("2".equals(publishFlag)) {//营销视频
                                MarketingVideoDetailActivity.openDetail(getContext(), bean, "1", bean.urgent);
                            } else if ("3".equals(publishFlag)) {//美图
                                RefinedPictureReviewCurrentActivity.start(getContext(), deliveryType, bean.chance_id, bean.file_type);
                            } else {
                                // In the default case, file_type "1" or "3" opens the approval
                                // detail with mode "0", and any other value, null included, uses
                                // "1".
                                if ("1".equals(bean.file_type) || "3".equals(bean.file_type)) {
                                    ExecuteApproveDetailActivity.launch(getContext(), bean, "0", bean.urgent);
                                } else {
                                    ExecuteApproveDetailActivity.launch(getContext(), bean, "1", bean.urgent);
                                }
                            }
                        }
                    }).setSecondaryClickListener(new Callback<CheckImageDeliveryItem>() {
                        @Override
                        public void onResult(CheckImageDeliveryItem bean) {
                        }
                    })
            );
        }

        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        backImage.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                finish();
            }
        });

        closeView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Resets the background to white, empties the text and list, and hides the
                // keyboard. The text watcher has already set searchKeyword to "", so requestList
                // then returns without sending anything.
                searchBgLayout.setBackgroundColor(ContextCompat.getColor(v.getContext(), R.color.ffffff));
                closeView.setVisibility(View.GONE);
                searchEdit.setText("");
                resetItems();
                notifyAdapter();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                String keyword = searchEdit.getText().toString().trim();
                searchKeyword = keyword;
                requestList();
            }
        });

        cancelText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onNetworkError(String tag, int flag, String message, final BaseHaloBean baseBean) {
        super.onNetworkError(tag, flag, message, baseBean);
        // Responses for this screen arrive here under REQUEST_DATA_KEY, so the dialog is dismissed
        // and content shown whatever the result.
        switch (tag) {
            case REQUEST_DATA_KEY:
                dismissTransparentDialog();
                showContent();
                // iRet "1" means the list can be shown. Any other value shows the server's info
                // text as a toast through the application context.
                if ("1".equals(baseBean.iRet)) {
                    showSearchResult((CheckImageDeliveryBean) baseBean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseBean.info);
                }
                break;

        }
    }

    private void showSearchResult(CheckImageDeliveryBean bean) {
        // A null bean, null data or an empty list leads to the empty-state view. Otherwise the
        // background turns grey and the old items are replaced by the new list.
        if (bean != null && bean.data != null && !CollectionUtils.isEmpty(bean.data.list)) {
            searchBgLayout.setBackgroundColor(ContextCompat.getColor(CheckSearchImageDeliveryActivity.this, R.color.f4f5f7));
            resetItems();
            appendItems(bean.data.list);


            startRefresh();

            // The end marker is added once the list holds at least the total count. For example,
            // with 12 items and a total of 12 the marker is added and load-more is finished at
            // once.
            if (getItemCount() >= bean.data.total) {
                ListEndItem endItem = new ListEndItem();
                setEndItemData(endItem);
                addEndItemAfterLayout(endItem);
                finishLoadMoreImmediately();
            }

            notifyAdapter();
        } else {
            // The empty view uses fixed text and an image, and startRefresh still runs so the list
            // state is updated on empty results too.
            stateLayout.showEmpty(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
            startRefresh();
        }
    }

    /**
     * Delivered on the main thread, so it can rerun the search with the current box text. If the
     * box is empty, requestList does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FlagBean bean) {
        //刷新检查页面
        requestList();
    }

    /**
     * Same as the FlagBean handler: it reruns the current search on the main thread after this
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SpareBeanT1 bean) {
        //刷新检查页面
        requestList();
    }
}
