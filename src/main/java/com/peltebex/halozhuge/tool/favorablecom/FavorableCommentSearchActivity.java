/*
 * Searches good-review screenshots by keyword and shows the matches in the same two-column grid as
 * the list screen. Pressing the keyboard's search action with non-blank text hides the keyboard
 * and posts the text as a KeyBean event. It then stores the text as keyword and calls onRefresh.
 * Every search asks for page "0" with per_page "9999", so the whole match set comes back in one
 * reply, and load-more is switched off. Replies come back through onNetworkError, where a success
 * clears and refills the list through renderResults.
 */
package com.peltebex.halozhuge.tool.favorablecom;

import me.drakeet.multitype.MultiTypeAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.detail.bean.FilterBean;
import com.peltebex.halozhuge.tool.favorablecom.bean.FavorableCommentBean;
import com.peltebex.halozhuge.tool.favorablecom.bean.FavorableCommentData;
import com.peltebex.halozhuge.tool.favorablecom.bean.FavorableCommentItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;

import app.bean.KeyBean;
import app.toast.ToastUtil;
import favorable.FavorableCommentAdapter;
import http.HttpRequest;
import app.config4.AppConfig;
import app.config4.ApiRequestHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import com.bigkoo.pickerview.view.TimePickerView;

public class FavorableCommentSearchActivity extends HaloBaseRecyclerActivity {
    public static final String REQUEST_GOOD_FEEDBACK_IMAGES_FILTER_KEY = "REQUEST_GOOD_FEEDBACK_IMAGES_FILTER";
    public EditText searchInput;
    public TimePickerView timePicker;
    public FilterBean filterBean;
    public Calendar calendar = Calendar.getInstance();
    public List<CommonData> options = new ArrayList<>();
    /**
     * Text of the last accepted search, sent as the keyword parameter; it stays null until the
     * first search action.
     */
    public String keyword;

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        // Two spans with vertical orientation (1), the same grid as the list screen.
        return new StaggeredGridLayoutManager(2, 1);
    }

    @Override
    public void onNetworkError(String tag, int code, String msg, BaseHaloBean baseHaloBean) {
        super.onNetworkError(tag, code, msg, baseHaloBean);
        if (!tag.equals(REQUEST_GOOD_FEEDBACK_IMAGES_FILTER_KEY)) {
            return;
        }
        showContent();
        if ("1".equals(baseHaloBean.iRet)) {
            // Every search sends page "0", so successful replies take the reset branch and replace
            // the earlier results instead of appending to them.
            if (isFirstPage(baseHaloBean.requestParamsEntity.paramsMap.get("page"))) {
                this.page = 1;
                resetItems();
            } else {
                this.page++;
            }
            renderResults(((FavorableCommentBean) baseHaloBean).data);
            return;
        }
        // On failure the server's info text is toasted and the empty layout replaces the results.
        ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
        showEmptyLayout();
    }

    @Override
    public void onLoadMore() {
        // Load-more is disabled in bindViews, and a request from here would still ask for page "0"
        // like a refresh.
        requestSearchResults(false);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        setCenterTitle("好评截图");
        this.searchInput = (EditText) findViewById(R.id.et_search);
        this.searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // 3 is EditorInfo.IME_ACTION_SEARCH
                if (actionId != 3) {
                    return false;
                }
                // Blank or whitespace-only input starts no search, but the action is still
                // consumed by returning true, so the keyboard stays open.
                if (!TextUtils.isEmpty(FavorableCommentSearchActivity.this.searchInput.getText().toString().trim())) {
                    ((InputMethodManager) FavorableCommentSearchActivity.this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(FavorableCommentSearchActivity.this.searchInput.getWindowToken(), 0);
                    // The posted text and the stored keyword are untrimmed, so spaces around the
                    // input are sent as typed.
                    org.greenrobot.eventbus.EventBus.getDefault().post(new KeyBean(FavorableCommentSearchActivity.this.searchInput.getText().toString()));
                    FavorableCommentSearchActivity favorableCommentSearchActivity = FavorableCommentSearchActivity.this;
                    favorableCommentSearchActivity.keyword = favorableCommentSearchActivity.searchInput.getText().toString();
                    FavorableCommentSearchActivity.this.onRefresh();
                    return true;
                }
                return true;
            }
        });
        // Load-more is turned off because one request with per_page "9999" already returns the
        // full result set.
        this.refreshLayout.setEnableLoadMore(false);
    }

    @Override
    public void onRefresh() {
        requestSearchResults(true);
    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        adapter.register(FavorableCommentItem.class, new FavorableCommentAdapter());
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
    }

    @Override
    public void initContent(Bundle bundle) {
        setContentView(R.layout.activity_favorable_comment_search);
    }

    private void requestSearchResults(boolean refresh) {
        // The refresh argument does not change the request: page is always "0" and the only filter
        // is keyword.
        HLRequestParamsEntity build = new HLRequestParamsEntity().add("per_page", "9999").add("page", "0").add("keyword", this.keyword).build();
        HttpRequest.RequestBuilder2 request = new HttpRequest.RequestBuilder2().setCallback(this).setMethod(2001).setUrl(AppConfig.marketTravelOrderGoodFeedbackImagesUrl).setTag(REQUEST_GOOD_FEEDBACK_IMAGES_FILTER_KEY).setResponseClass(FavorableCommentBean.class).setParams(build);
        ApiRequestHelper.sendZhugeRequest(getContext(), request);
    }

    public static void launch(Context context) {
        context.startActivity(new Intent(context, FavorableCommentSearchActivity.class));
        // overridePendingTransition is an Activity method, so other contexts get the default
        // transition.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }

    public void renderResults(FavorableCommentData favorableCommentData) {
        // Zero matches show the empty state, and the list was already cleared by resetItems when
        // the reply arrived.
        if (favorableCommentData.total == 0) {
            this.stateLayout.showEmpty(R.string.no_null, R.drawable.ico_nodata, R.string.no_data);
            startRefresh();
            return;
        }
        appendItems(favorableCommentData.list);
        startRefresh();
        // Because the whole result arrives at once, item count reaches total after the first reply
        // and load-more is finished straight away.
        if (getItemCount() >= favorableCommentData.total) {
            finishLoadMoreImmediately();
        }
        notifyAdapter();
    }
}
