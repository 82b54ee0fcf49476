/*
 * Shows a paged sales ranking list with a header card above the rows and a title bar that fades in
 * as the list scrolls. requestRankData sends the page requests. onRequestResult tracks
 * currentPage, clears the items on a first page and hands the bean to showRankData, which adds the
 * RankData header on a refresh and then the RankItem rows. setupAdapter maps the two item types to
 * their binders. A scroll listener calls updateTitleAlpha, which derives the title bar's alpha and
 * the status bar font from how far item 0 has scrolled up.
 */
package home;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.page.BaseListFragment;

import app.binder.RankTopAdapter;
import app.binder.SaleRankBinder;

import com.gyf.immersionbar.ImmersionBar;
import com.peltebex.app.R;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.homepage.bean.RankBean;
import com.peltebex.halozhuge.homepage.bean.RankData;
import com.peltebex.halozhuge.homepage.bean.RankItem;
import com.peltebex.halozhuge.manager.AndroidQHelper;
import com.peltebex.halozhuge.view.BlurView;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.config4.ApiRequestHelper;
import app.config4.AppConfig;

import screen.ScreenUtils;

import http.HttpRequest;

import ui.click.DebouncedClickListener;

import log.Logger;

import me.drakeet.multitype.MultiTypeAdapter;

import app.toast.ToastUtil;

import app.util2.CollectionUtils;

@Deprecated
public class RankFragment extends BaseListFragment {

    public static Fragment newInstance() {
        return new RankFragment();
    }

    public View statusBarView;
    public FrameLayout titleLayout;
    /**
     * Starts at 76 but is replaced in onInitView by the status bar height plus 44dp; it is the
     * scroll distance over which the title fades in.
     */
    public int titleHeight = 76;

    public static final String requestDataTag = "request_data";
    public BlurView blurView;

    /**
     * Decides whether showRankData puts the RankData header before the rows; it is set again from
     * the reply's page number.
     */
    public boolean isRefresh = true;

    private void requestRankData(boolean refresh) {
        // A refresh asks for page "0"; otherwise the page after currentPage is asked for, so
        // currentPage 2 requests "3".
        HLRequestParamsEntity requestParams = new HLRequestParamsEntity()
                .add("page", refresh ? "0" : String.valueOf(currentPage + 1))
                .add("per_page", String.valueOf(pageSize))
                .build();
        HttpRequest.Builder builder2 = new HttpRequest.Builder()
                .setCallback(this)
                .setMethod(2001)
                .setUrl(AppConfig.marketTravelOrderSaleRankUrl)
                .setTag(requestDataTag)
                .setBeanClass(RankBean.class)
                .setParams(requestParams);
        ApiRequestHelper.requestList(getContext(), builder2);
    }

    @Override
    public void onRequestResult(String requestCode, int status, String requestMsg, BaseHaloBean response) {
        super.onRequestResult(requestCode, status, requestMsg, response);
        switch (requestCode) {
            case requestDataTag:
                showLoadingState();
                if ("1".equals(response.iRet)) {
                    // The page sent is read back from the request params carried on the response,
                    // so the branch follows what was actually requested.
                    if (isFirstPage(response.requestParamsEntity.paramsMap.get("page"))) {
                        // A first page resets the count to 1 and drops the old rows, so a refresh
                        // never appends to a stale list.
                        currentPage = 1;
                        clearItems();
                        isRefresh = true;
                    } else {
                        currentPage++;
                        isRefresh = false;
                    }
                    showRankData((RankBean) response);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), response.info);
                }
                break;
        }
    }

    public final void showRankData(RankBean response) {
        if (response != null) {
            if (response.data != null && !CollectionUtils.isEmpty(response.data.list)) {
                // The header item is added only on a refresh, so it appears once at the top and is
                // not repeated for later pages.
                if (isRefresh) {
                    addItem(response.data);
                }
                addItems(response.data.list);
                autoRefresh();
                // Once the number of shown items reaches the server's total,
                // autoRefreshImmediately is called as well.
                if (getAllItemCount() >= response.data.total) {
                    autoRefreshImmediately();
                }
                notifyDataChanged();
                return;
            }
        }
        // A null response or an empty list shows the empty state instead of rows.
        stateLayout.showEmpty(R.string.no_null, com.peltebex.halozhuge.R.drawable.detail_default_pic,
                com.peltebex.halozhuge.R.string.no_data_detail);
        autoRefresh();
    }

    @Override
    public void onRefresh() {
        requestRankData(true);
        // The flag is set after the request is sent; the reply handler sets it again from the page
        // number it sent.
        isRefresh = true;
    }

    @Override
    public void loadData() {
        super.loadData();
        requestRankData(false);
    }

    @Override
    public void loadMoreData() {
        requestRankData(false);
        isRefresh = false;
    }

    @Override
    public void setupAdapter(MultiTypeAdapter adapter) {
        // The header binder gets blurView, which is why onInitView looks that view up first.
        adapter.register(RankData.class, new RankTopAdapter(blurView));
        adapter.register(RankItem.class, new SaleRankBinder());
    }

    @Override
    public void onInitView() {
        // Looked up before super.onInitView() so the field is already set for later steps that
        // read it, such as setupAdapter.
        blurView = (BlurView) getView().findViewById(com.peltebex.halozhuge.R.id.bv_main);
        super.onInitView();
        statusBarView = rootView.findViewById(com.peltebex.halozhuge.R.id.view_status_bar);
        titleLayout = (FrameLayout) rootView.findViewById(com.peltebex.halozhuge.R.id.fl_title);
        // Title height is the status bar height plus 44dp, both in pixels.
        titleHeight = (int) (ScreenUtils.getStatusBarHeight(getActivity()) + getResources().getDimension(R.dimen.dp_44));
        titleLayout.getLayoutParams().height = titleHeight;
        // 背景渐变
        if (AndroidQHelper.needsScopedStorage()) {
            blurView.setVisibility(View.VISIBLE);
            blurView.getLayoutParams().height = titleHeight;
            titleLayout.setBackgroundResource(R.color.transparent);
        }
        titleLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {

            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Every scroll step recomputes the title fade from the current position of item 0.
                updateTitleAlpha();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return com.peltebex.halozhuge.R.layout.fragment_rank;
    }

    private void updateTitleAlpha() {
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        if (firstVisibleItemPosition == 0) {
            // Fade the title bar in while the first item scrolls under it
            float alpha;
            View viewByPosition = layoutManager.findViewByPosition(0);
            // Alpha is how far item 0's top has moved up, as a fraction of titleHeight. With
            // titleHeight 76, a top of -38 gives 0.5, a top of -76 gives 1.0, and a top of 0 gives
            // 0, which hides the bar.
            alpha = Math.abs(viewByPosition.getTop()) * 1F / titleHeight;
            Logger.log("alpha", "alpha---" + alpha);
            if (alpha > 1) {
                alpha = 1;
                titleLayout.setVisibility(View.VISIBLE);
                if (AndroidQHelper.needsScopedStorage()) {
                    blurView.setVisibility(View.VISIBLE);
                }
            } else if (alpha < 0 || alpha == 0) {
                alpha = 0;
                titleLayout.setVisibility(View.GONE);
                if (AndroidQHelper.needsScopedStorage()) {
                    blurView.setVisibility(View.GONE);
                }
            } else {
                titleLayout.setVisibility(View.VISIBLE);
                if (AndroidQHelper.needsScopedStorage()) {
                    blurView.setVisibility(View.VISIBLE);
                }
            }
            // Above half opacity the status bar uses dark font, through setLightStatusBar. At 0.5
            // or below it uses light font.
            if (alpha > 0.5) {
                setLightStatusBar();
            } else if (alpha <= 0.5) {
                setDarkStatusBar();
            }
            titleLayout.setAlpha(alpha);
            if (AndroidQHelper.needsScopedStorage()) {
                blurView.setAlpha(alpha);
            }
        } else {
            // Once item 0 has scrolled out of view, the bar stays fully visible.
            titleLayout.setVisibility(View.VISIBLE);
            titleLayout.setAlpha(1);
            if (AndroidQHelper.needsScopedStorage()) {
                blurView.setVisibility(View.VISIBLE);
                blurView.setAlpha(1);
            }
        }
        // A relayout is requested so the blur layer picks up its new visibility and alpha.
        if (AndroidQHelper.needsScopedStorage()) {
            blurView.requestLayout();
        }
    }

    private void setLightStatusBar() {
        // The inherited immersionBar may be null; in that case the font change is skipped.
        ImmersionBar immersionBar = this.immersionBar;
        if (immersionBar != null) {
            immersionBar.statusBarDarkFont(true).init();
        }
    }

    private void setDarkStatusBar() {
        ImmersionBar immersionBar = this.immersionBar;
        if (immersionBar != null) {
            immersionBar.statusBarDarkFont(false).init();
        }
    }
}
