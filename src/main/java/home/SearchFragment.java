/*
 * Shows a search entry screen with a list filled by one search request, and a header that shrinks
 * as the app bar collapses. loadData and pull-to-refresh both send that request. A successful
 * response with a non-empty list replaces all rows; other replies end in a toast or the empty
 * state. initData adds an offset listener that fades the toolbar and scales the search box's
 * height, hint size and background colour with scrolling.
 */
package home;

import me.drakeet.multitype.MultiTypeAdapter;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import android.animation.ArgbEvaluator;

import app.config4.ApiRequestHelper;
import app.config4.AppConfig;

import app.page.BaseListFragment;

import com.google.android.material.appbar.AppBarLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.peltebex.app.R;
import com.peltebex.halozhuge.detail.SearchGoodActivity;
import com.peltebex.halozhuge.homepage.bean.HomeSearchBean;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import ui.click.DebouncedClickListener;

import log.Logger;

import http.HttpRequest.RequestBuilder2;

import app.toast.ToastUtil;

import app.util2.CollectionUtils;

/**
 * 搜索
 */
@Deprecated
public class SearchFragment extends BaseListFragment {
    public static final String REQUEST_SEARCH_KEY = "REQUEST_SEARCH";
    public HomeSearchBean searchBean;
    public static final String TAG = "r";

    public static Fragment newInstance() {
        return new SearchFragment();
    }

    /**
     * Sends an empty parameter set; the reply is routed by REQUEST_SEARCH_KEY in onRequestSuccess.
     */
    private void requestSearchData() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .build();
        RequestBuilder2 builder = new RequestBuilder2()
                .setCallback(this)
                .setMethod(2001)
                .setUrl(AppConfig.marketSearchV3Url)
                .setTag(REQUEST_SEARCH_KEY)
                .setResponseClass(HomeSearchBean.class)
                .setParams(entity);
        ApiRequestHelper.sendRequest(getContext(), builder);
    }

    @Override
    public void onRequestSuccess(String requestCode, int resultCode, String resultInfo, BaseHaloBean data) {
        super.onRequestSuccess(requestCode, resultCode, resultInfo, data);
        switch (requestCode) {
            case REQUEST_SEARCH_KEY:
                // The bean is stored before binding because bindSearchData reads only the
                // searchBean field.
                if ("1".equals(data.iRet)) {
                    searchBean = (HomeSearchBean) data;
                    bindSearchData();
                } else {
                    ToastUtil.showToastWithoutContext(data.info);
                    hideStateLayout();
                }
                break;
        }
    }

    /**
     * A non-empty list replaces all rows. A null bean, null data or an empty list shows the empty
     * state instead, without clearing earlier rows. Both paths end loading.
     */
    private void bindSearchData() {
        if (searchBean != null && searchBean.data != null && !CollectionUtils.isEmpty(searchBean.data.list)) {
            showLoadingState();
            clearItems();
            addItems(searchBean.data.list);
            notifyDataChanged();
            finishLoading();
            return;
        }
        stateLayout.showEmpty(R.string.no_null, com.peltebex.halozhuge.R.drawable.ico_blank, com.peltebex.halozhuge.R.string.no_data_boe);
        finishLoading();
    }

    @Override
    public void onRefresh() {
        requestSearchData();
    }

    @Override
    public void setupAdapter(MultiTypeAdapter adapter) {

    }

    /**
     * Shows loading, then sends the same request as pull-to-refresh.
     */
    @Override
    public void loadData() {
        super.loadData();
        startLoading();
        requestSearchData();
    }

    @Override
    public void loadMoreData() {

    }

    @Override
    public int getLayoutId() {
        return com.peltebex.halozhuge.R.layout.fragment_search;
    }

    public View statusBarView;
    public AppBarLayout appBarLayout;
    public LinearLayout toolbar;
    public LinearLayout searchLayout;
    public TextView searchHintText;

    /**
     * Sizes the status bar spacer to the real status bar height, opens product search on tap and
     * disables load-more. It also looks up appBarLayout and toolbar, which the listener added in
     * initData uses.
     */
    @Override
    public void initView() {
        super.initView();
        statusBarView = getView().findViewById(com.peltebex.halozhuge.R.id.view_status_bar);
        statusBarView.getLayoutParams().height = ImmersionBar.getStatusBarHeight(this);
        searchLayout = rootView.findViewById(com.peltebex.halozhuge.R.id.ll_search);
        searchHintText = rootView.findViewById(com.peltebex.halozhuge.R.id.tv_search_hint);
        searchLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                SearchGoodActivity.start(v.getContext());
            }
        });
        refreshLayout.setEnableLoadMore(false);
        appBarLayout = rootView.findViewById(com.peltebex.halozhuge.R.id.app_bar_layout);
        toolbar = rootView.findViewById(com.peltebex.halozhuge.R.id.toolbar);
    }

    /**
     * Last vertical offset handled; the listener compares against it to skip repeated offsets.
     */
    public int scrollOffset; //view 当前滚动距离
    @Override
    public void initData() {
        super.initData();
        ArgbEvaluator evaluator = new ArgbEvaluator();
        final int startColor = ContextCompat.getColor(getContext(), com.peltebex.halozhuge.R.color.f1f2f4);
        final int endColor = ContextCompat.getColor(getContext(), com.peltebex.halozhuge.R.color.ebedf0);
        // Height and text size each move linearly from their max to their min dimension over a
        // scroll span equal to the dp_84 dimension, then stay clamped. Toolbar alpha and colour
        // follow the fraction of the total scroll range.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            public ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) searchLayout.getLayoutParams();
            public float newHeight = 0;
            public float maxHeight = getResources().getDimension(R.dimen.dp_40);
            public float minHeight = getResources().getDimension(R.dimen.dp_32);
            public float scrollDistance;
            // Height change per scrolled pixel; at density 1 it is (40 - 32) / 84 ≈ 0.095.
            public float heightRatio = 1.0f * (maxHeight - minHeight) / getResources().getDimension(R.dimen.dp_84);

            public float maxTextSize = getResources().getDimension(R.dimen.dp_16);
            public float minTextSize = getResources().getDimension(R.dimen.dp_14);
            public float textSize =  0;
            public float textSizeStep = (maxTextSize - minTextSize) / getResources().getDimension(R.dimen.dp_84);
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                if(scrollOffset == verticalOffset) {//判断滚动距离是否变化
                    return;
                }
                scrollOffset = verticalOffset;

                // fraction goes from 0 when expanded to 1 when fully collapsed. It uses the app
                // bar's total scroll range, which can differ from the dp_84 span used for sizes.
                float fraction = Math.abs(verticalOffset * 1.0f) / appBarLayout.getTotalScrollRange();
                toolbar.setAlpha(1.0f - fraction);
                //随滚动调整searchLayout的高度
                scrollDistance = -verticalOffset;
                // At density 1 and verticalOffset -42, the height is 40 - 42 × 0.095 ≈ 36 px. From
                // 84 px of scroll onward it is clamped at 32.
                newHeight = maxHeight - scrollDistance * heightRatio;
                if (newHeight < minHeight) {
                    newHeight = minHeight;
                }
                newHeight = newHeight > maxHeight ? maxHeight : newHeight;
                layoutParams.height = (int) newHeight;
                Logger.log(TAG, "searchLayoutNewHeight" + newHeight);
                searchLayout.setLayoutParams(layoutParams);
                //随滚动调整文字大小
                textSize = maxTextSize - scrollDistance * textSizeStep;
                if (textSize < minTextSize) {
                    textSize = minTextSize;
                }
                textSize = textSize > maxTextSize ? maxTextSize : textSize;
                Logger.log(TAG, "textNewSize" + textSize);
                searchHintText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                //逐步改变背景色
                Integer newColor = (Integer) evaluator.evaluate(fraction, startColor, endColor);
                if (searchLayout != null) {
                    // mutate gives this view its own drawable state, so recolouring does not
                    // change other views sharing the drawable. The cast needs the background to be
                    // a GradientDrawable.
                    Drawable background = searchLayout.getBackground().mutate();
                    GradientDrawable shapeDrawable = (GradientDrawable) background;
                    if (shapeDrawable != null) {
                        shapeDrawable.setColor(newColor);
                    }
                    Logger.log(TAG, "textNewColor" + newColor);
                }
            }
        });
    }
}
