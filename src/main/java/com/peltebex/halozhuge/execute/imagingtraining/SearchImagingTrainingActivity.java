/*
 * Provides a course search screen that fetches the full course list once and then filters it on
 * the device as the user types. loadData shows a loader and sends one tagged request with no
 * keyword. The reply comes back through onNetworkError, which stores it in searchBean.
 * bindSearchResult rebuilds the visible list from searchBean using the shared keyword field.
 * Typing, the keyboard's search action and the clear button each update keyword and call
 * bindSearchResult, so the list is never refetched while filtering. Tapping a result opens its
 * detail screen.
 */
package com.peltebex.halozhuge.execute.imagingtraining;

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
import com.peltebex.halozhuge.execute.imagingtraining.bean.ImagingTrainingItem;
import com.peltebex.halozhuge.execute.imagingtraining.bean.SearchImagingTrainingBean;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import me.drakeet.multitype.MultiTypeAdapter;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import ui.click.DebouncedClickListener;
import app.bean.TextHolderV;
import http.HttpRequest;
import app.imaging.ui.SearchAdapter;
import library.util.Callback;
import listend.ListEndAdapter;
import app.toast.ToastUtil;
import app.util2.CollectionUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 搜索课程
 */
public class SearchImagingTrainingActivity extends HaloBaseRecyclerActivity {
    /**
     * Tag that onNetworkError uses to recognise the search list reply.
     */
    public static final String REQUEST_DATA = "request_data";
    public ImageView iv_back;
    public EditText edit_search;
    public ImageView iv_search_close;
    public TextView tv_cancel;
    public ImageView iv_history;
    public TextView tv_input_customer;
    public View view_status_bar;
    public FrameLayout fl_search_bg;
    public String searchType;
    public String searchValue;
    /**
     * Unfiltered reply; filtering reads it but never changes it, so clearing the keyword can
     * restore every item.
     */
    public SearchImagingTrainingBean searchBean;

    public static void start(Context context) {
        Intent intent = new Intent(context, SearchImagingTrainingActivity.class);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }

    @Override
    public void onNetworkError(String tag, int errorType, String strErrorInfo, BaseHaloBean haloBean) {
        super.onNetworkError(tag, errorType, strErrorInfo, haloBean);
        switch (tag) {
            case REQUEST_DATA:// 请求搜索内容
                showContent();
                if ("1".equals(haloBean.iRet)) {
                    searchBean = (SearchImagingTrainingBean) haloBean;
                    bindSearchResult();
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), haloBean.info);
                }
                break;
        }
    }

    @Override
    public boolean shouldAddStatusBarPlaceholder() {
        // The base placeholder is turned off, and view_status_bar is sized to the status bar
        // height in bindViews to take its place.
        return false;
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void loadData() {
        super.loadData();
        // The loader stays until onNetworkError calls showContent for the REQUEST_DATA reply.
        showLoading();
        requestSearch();
    }

    @Override
    public void bindViews() {
        super.bindViews();
        setEventBusEnabled(true);
        fl_search_bg = findViewById(R.id.fl_search_bg);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        iv_back = findViewById(R.id.iv_back);
        edit_search = findViewById(R.id.edit_search);
        iv_search_close = findViewById(R.id.iv_search_close);
        tv_cancel = findViewById(R.id.tv_cancel);
        iv_history = findViewById(R.id.iv_history);
        tv_input_customer = findViewById(R.id.tv_input_customer);
        view_status_bar = findViewById(R.id.view_status_bar);
        // Sizing must happen after the view is found and before layout, so the header starts below
        // the status bar.
        view_status_bar.getLayoutParams().height = ImmersionBar.getStatusBarHeight(this);

        edit_search.setHint("搜索课程");
        edit_search.requestFocus();
        tv_cancel.setVisibility(View.VISIBLE);
        iv_history.setVisibility(View.GONE);
        iv_back.setVisibility(View.GONE);
        edit_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the search action is handled; returning false for other actions leaves them
                // to the default behaviour.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    String searchText = edit_search.getText().toString().trim();
                    // A blank or whitespace-only query consumes the action without filtering, so
                    // the current list stays on screen.
                    if (TextUtils.isEmpty(searchText)) {
                        return true;
                    }
                    //隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edit_search.getWindowToken(), 0);
                    keyword = searchText;
                    bindSearchResult();
                    return true;
                }
                return false;
            }
        });
        edit_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear icon appears only while the field has text, including whitespace-only
                // text, since length is checked before trimming.
                if (edit_search.length() == 0) {
                    iv_search_close.setVisibility(View.GONE);
                } else {
                    iv_search_close.setVisibility(View.VISIBLE);
                }
                // Each edit re-filters the cached list; for example, deleting every character sets
                // keyword to "" and restores the full list.
                String searchText = edit_search.getText().toString().trim();
                keyword = searchText;
                bindSearchResult();
            }
        });
    }

    @Override
    public void onRefresh() {
        requestSearch();
    }

    @Override
    public void onAdapterReady(MultiTypeAdapter multiAdapter) {
        multiAdapter.register(ImagingTrainingItem.class, new SearchAdapter().setClickListener(new Callback<ImagingTrainingItem>() {
            @Override
            public void onResult(ImagingTrainingItem itemBean) {
                if (itemBean.course != null && TextUtils.equals("5", itemBean.course.cate_id)) {
                    ImagingTrainingDetailActivity.launch(getContext(), itemBean.id, "", itemBean.group_id);
                } else {
                    ImagingTrainingDetailActivity.launch(getContext(), itemBean.id, itemBean.course_id, "");
                }
                itemBean.view_count++;
                notifyAdapter();
            }
        }));
        multiAdapter.register(ListEndItem.class, new ListEndAdapter());
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        iv_back.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                finish();
            }
        });
        iv_search_close.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                // The white background marks the cleared state; bindSearchResult switches it back
                // to grey when there are results to show.
                fl_search_bg.setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.ffffff));
                iv_search_close.setVisibility(View.GONE);
                // setText("") also fires the TextWatcher, which re-filters with an empty keyword.
                edit_search.setText("");
                resetItems();
                notifyAdapter();
                //隐藏软键盘
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edit_search.getWindowToken(), 0);
                String searchText = edit_search.getText().toString().trim();
                keyword = searchText;
                bindSearchResult();
            }
        });
        tv_cancel.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onSetLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search_instance);
    }


    /**
     * No keyword or filter parameter is sent; every query is matched locally against this single
     * reply.
     */
    private void requestSearch() {
        String url = AppConfig.marketInsideCollegeVideoUrl;
        HLRequestParamsEntity entity = new HLRequestParamsEntity().build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setMethod(2001)
                .setUrl(url)
                .setTag(REQUEST_DATA)
                .setResultClass(SearchImagingTrainingBean.class)
                .setParams(entity);
        ApiRequestHelper.sendRequest(getContext(), builder);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(TextHolderV event) {
    }


    /**
     * Current filter text, trimmed; it starts empty, so the first render after the reply shows
     * every item.
     */
    public String keyword = "";

    /**
     * Rebuilds the list from searchBean and keyword. A missing reply or an empty list shows the
     * empty state. Otherwise the background turns grey and the list is cleared. An empty keyword
     * then appends every item, and any other keyword appends only the matching items. After a
     * filter with no matches, the list holds just the end marker.
     */
    private void bindSearchResult() {
        if (searchBean != null && searchBean.data != null && !CollectionUtils.isEmpty(searchBean.data.list)) {

            fl_search_bg.setBackgroundColor(ContextCompat.getColor(this, R.color.f4f5f7));
            resetItems();
            if (TextUtils.isEmpty(keyword)) {
                appendItems(searchBean.data.list);
            } else {
                for (int i = 0; i < searchBean.data.list.size(); i++) {
                    // A title matches when it contains the keyword or the keyword contains the
                    // title, and items with empty titles are skipped. For example, with keyword
                    // "CT基础", the title "CT基础入门" matches by the first test and "CT" by the second,
                    // while "MR" does not match.
                    if (!TextUtils.isEmpty(searchBean.data.list.get(i).title) && (searchBean.data.list.get(i).title.contains(keyword) || keyword.contains(searchBean.data.list.get(i).title))) {
                        appendItem(searchBean.data.list.get(i));
                    }
                }
            }


            startRefresh();
            ListEndItem item = new ListEndItem();
            setEndItemData(item);
            addEndItemAfterLayout(item);
            finishLoadMoreImmediately();
            notifyAdapter();
        } else {
            // This branch depends only on the cached reply, not on the keyword, so a keyword with
            // no matches still goes through the branch above.
            stateLayout.showEmpty(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
            startRefresh();
        }
    }
}
