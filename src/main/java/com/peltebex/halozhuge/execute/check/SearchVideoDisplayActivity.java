/*
 * Runs a keyword search screen for video display records: the user types an ID, submits it from
 * the keyboard's search action, and the results are shown as a list of tappable items that open a
 * detail screen. Typing keeps searchKeyword in sync with the trimmed text, and fetchVideoList
 * reads that field to build a single request for page 1 with up to 1000 rows. The response comes
 * back through onNetworkError, which routes it by tag to handleVideoData to fill the list.
 * Clearing the field empties the list, and because the keyword is then empty no new request is
 * sent.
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
import android.view.ViewGroup;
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
import com.peltebex.halozhuge.execute.check.bean.VideoDisplayBean;
import com.peltebex.halozhuge.execute.check.bean.VideoDisplayItem;
import com.peltebex.halozhuge.homepage.bean.ListEmptyItem;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.toast.ToastUtil;

import app.binder.ListEmptyBinder;

import app.check.item.VideoDisplayAdapter;

import listend.ListEndAdapter;

import ui.click.DebouncedClickListener;

import me.drakeet.multitype.MultiTypeAdapter;

import http.HttpRequest;

import app.util2.CollectionUtils;

import app.config4.AppConfig;

import app.config4.ApiRequestHelper;

/**
 * 搜索-视频陈列
 */
public class SearchVideoDisplayActivity extends HaloBaseRecyclerActivity {
    /**
     * Tag set on the search request and matched in onNetworkError to pick out its response.
     */
    public static final String REQUEST_DATA_TAG = "request_data";

    public ImageView backButton;
    public EditText searchEdit;
    public ImageView clearSearchButton;
    public TextView cancelText;
    public ImageView historyIcon;
    public TextView inputCustomerText;
    public FrameLayout searchBackground;
    /**
     * Trimmed text of the search field; fetchVideoList sends no request while this is empty.
     */
    public String searchKeyword = "";
    public View statusBarView;

    @Override
    public boolean shouldAddStatusBarPlaceholder() {
        return false;
    }

    @Override
    public void loadData() {
        super.loadData();
        // The keyword starts empty and launch passes no extras, so the first load sends no request
        // until the user searches.
        if (!TextUtils.isEmpty(searchKeyword)) {
            showLoading();
            fetchVideoList();
        }
    }

    @Override
    public void bindViews() {
        super.bindViews();
        searchBackground = findViewById(R.id.fl_search_bg);
        // Pull-to-refresh and load-more are both off because each search fetches every result in
        // one page.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        backButton = findViewById(R.id.iv_back);
        searchEdit = findViewById(R.id.edit_search);
        clearSearchButton = findViewById(R.id.iv_search_close);
        cancelText = findViewById(R.id.tv_cancel);
        historyIcon = findViewById(R.id.iv_history);
        inputCustomerText = findViewById(R.id.tv_input_customer);
        statusBarView = findViewById(R.id.view_status_bar);

        ViewGroup.LayoutParams layoutParams = statusBarView.getLayoutParams();
        // Sizes the spacer view to the status bar height so the search bar sits below it.
        layoutParams.height = ImmersionBar.getStatusBarHeight(this);

        searchEdit.setHint(R.string.Enter_customer_ID_search);
        // Focuses the field so the user can type at once.
        searchEdit.requestFocus();
        cancelText.setVisibility(View.VISIBLE);
        historyIcon.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyword = searchEdit.getText().toString().trim();
                    // An empty or all-blank entry still returns true, which consumes the search
                    // action without sending a request.
                    if (TextUtils.isEmpty(keyword)) {
                        return true;
                    }
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the keyboard so the results are not covered by it.
                    imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                    searchKeyword = keyword;

                    // Sets the keyword before fetching, because fetchVideoList reads the field and
                    // not the text box.
                    showTransparentDialog();
                    fetchVideoList();
                    return true;
                }
                // Returning false for other actions leaves them to the default editor handling.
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
                // The clear button is shown only while the field has text.
                if (searchEdit.length() == 0) {
                    clearSearchButton.setVisibility(View.GONE);
                } else {
                    clearSearchButton.setVisibility(View.VISIBLE);
                }
                String keyword = searchEdit.getText().toString().trim();
                // Keeps searchKeyword matched to the trimmed field text, so "  42 " is stored as
                // "42".
                searchKeyword = keyword;
            }
        });
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        // Empty marker, result items and end-of-list marker each need their own binder before the
        // list can render them.
        adapter.register(ListEmptyItem.class, new ListEmptyBinder());
        adapter.register(VideoDisplayItem.class, new VideoDisplayAdapter().setListener(new VideoDisplayAdapter.VideoClickListener() {
            @Override
            public void onVideoClick(VideoDisplayItem item) {
                // Passes the item's id to the detail screen, which reads it back from the "id"
                // extra.
                VideoDisplayDetailActivity.open(getContext(), item.id);
            }
        }));
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    @Override
    public void initListener() {
        super.initListener();
        backButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                finish();
            }
        });
        clearSearchButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Switches the search bar back to the background it uses when no results are
                // shown.
                searchBackground.setBackgroundColor(ContextCompat.getColor(v.getContext(), R.color.ffffff));
                clearSearchButton.setVisibility(View.GONE);
                searchEdit.setText("");
                // Empties the list and redraws it so results from the previous search disappear.
                resetItems();
                notifyAdapter();
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                String keyword = searchEdit.getText().toString().trim();
                searchKeyword = keyword;
                // After setText(""), searchKeyword is "", so this call returns early and no
                // request is sent.
                fetchVideoList();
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
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search_instance);
    }

    public final void handleVideoData(VideoDisplayBean response) {
        // A null response, null data or empty list all show the empty state, with no end marker
        // added.
        if (response == null || response.data == null || CollectionUtils.isEmpty(response.data.list)) {
            stateLayout.showEmpty(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
            startRefresh();
            return;
        }

        // Switches the search bar to the background used while results are on screen.
        searchBackground.setBackgroundColor(ContextCompat.getColor(this, R.color.f4f5f7));

        // Replaces rather than adds to the list, since each search returns the full result set at
        // once.
        resetItems();
        appendItems(response.data.list);
        startRefresh();
        // If the list has reached the server total, for example 3 items appended to an emptied
        // list with total 3 (3 ≥ 3), an end-of-list marker is added and load-more is closed.
        if (getItemCount() >= response.data.total) {
            ListEndItem item = new ListEndItem();
            setEndItemData(item);
            addEndItemAfterLayout(item);
            finishLoadMoreImmediately();
        }

        notifyAdapter();
    }

    private void fetchVideoList() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("page", "1")
                .add("per_page", "1000")
                .build();

        // A blank keyword ends the call here, so paging parameters are built but never sent.
        if (TextUtils.isEmpty(searchKeyword)) {
            return;
        } else {
            // The search text is sent as the chance_id parameter.
            entity.add("chance_id", searchKeyword);
        }
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setRequestType(2001)
                .setUrl(AppConfig.marketPlannerReviewsUrl)
                .setTag(REQUEST_DATA_TAG)
                .setBeanClass(VideoDisplayBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getRequestContext(), builder);
    }

    @Override
    public void onNetworkError(String url, int errorType, String message, BaseHaloBean response) {
        super.onNetworkError(url, errorType, message, response);
        // The first argument is compared with the request tag, and only the search request's tag
        // is handled here.
        switch (url) {
            case REQUEST_DATA_TAG:
                // Clears the overlay shown by a keyboard search before showing content.
                dismissTransparentDialog();
                showContent();
                // An iRet of "1" means the body holds data, so it is cast to the bean class set on
                // the request and shown.
                if ("1".equals(response.iRet)) {
                    VideoDisplayBean videoDisplayBean = (VideoDisplayBean) response;
                    handleVideoData(videoDisplayBean);
                } else {
                    // Any other iRet shows the server's info message as an error toast.
                    ToastUtil.showNegativeToastMsg(PelteBexApplication.getAppContext(), response.info);
                }
                break;
        }
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, SearchVideoDisplayActivity.class);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // The slide transition can only be set on an Activity, so other contexts open without it.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right,
                    R.anim.slide_out_to_left);
        }
    }
}
