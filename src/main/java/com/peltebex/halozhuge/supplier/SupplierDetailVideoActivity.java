/*
 * Shows one supplier's video cases for a month and opens a video player over them. launch passes
 * month and id, and loadData requests the detail with requestTag. onNetworkError hands a reply
 * with iRet "1" to bindDetailData, which stores the list in caseItems and fills the rows. The
 * SupplierVideoAdapter row listener reads caseItems to build the playlist, so taps made before any
 * data is bound open nothing. A play-button tap opens the share dialog for that item.
 */
package com.peltebex.halozhuge.supplier;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

import com.gyf.immersionbar.ImmersionBar;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.hotel.VideoDetailActivity;
import com.peltebex.halozhuge.hotel.bean.HotelVideoItem;
import com.peltebex.halozhuge.supplier.bean.SupplierCaseItem;
import com.peltebex.halozhuge.supplier.bean.SupplierDetailBean;
import com.peltebex.halozhuge.view.BlurView;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.util2.CollectionUtils;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.toast.ToastUtil;
import com.peltebex.halozhuge.manager.AndroidQHelper;
import http.HttpRequest;
import me.drakeet.multitype.MultiTypeAdapter;
import supplier.cases.SupplierVideoAdapter;
import ui.click.DebouncedClickListener;

import java.util.ArrayList;
import java.util.List;

public class SupplierDetailVideoActivity extends HaloBaseRecyclerActivity {
    public static final String requestTag = "REQUEST_SUPPLIER_DETAIL_DATA";
    public View topBgView;
    public NestedScrollView scrollView;
    public LinearLayout emptyView, noNetworkView;
    public int titleHeight;
    public BlurView blurView;
    public String month;
    public String id;
    /**
     * The last bound case list, kept so a row click can build the player's video list. It is null
     * until the first non-empty reply and only a non-empty reply replaces it.
     */
    public List<SupplierCaseItem> caseItems;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_supplier_detail);

        // Only month and id are read here; this screen takes no type extra.
        this.month = getIntent().getStringExtra("month");
        this.id = getIntent().getStringExtra("id");

    }

    @Override
    public void loadData() {
        super.loadData();
        // Loading is shown before sending, and onNetworkError later swaps it for the content or
        // the empty layout.
        showLoading();
        requestDetailData(true);
    }

    private void requestDetailData(boolean pullRefresh) {
        HLRequestParamsEntity hlRequestParamsEntity = new HLRequestParamsEntity().
                addUrlPart("id", id).
                build();
        // The reply returns to this activity's onNetworkError, where requestTag tells it apart.
        HttpRequest.Builder build = new HttpRequest.Builder().
                setListener(this).
                setMethod(2001).
                setUrl(AppConfig.marketDestinationSupplierUrl).
                setTag(requestTag).
                setResponseClass(SupplierDetailBean.class).
                setParams(hlRequestParamsEntity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), build);
    }

    @Override
    public void bindViews() {
        super.bindViews();

        findViewById(R.id.frameTitle).setBackgroundResource(R.color.transparent);

        // The bar height is the ImmersionBar.I0 value plus the dp_44 dimension, cut down to whole pixels.
        // For example, 72 plus 132.0 gives 204.
        titleHeight = (int) (ImmersionBar.getStatusBarHeight(SupplierDetailVideoActivity.this) + getResources().getDimension(R.dimen.dp_44));

        topBgView = findViewById(R.id.top_bg);
        scrollView = findViewById(R.id.sv_main);
        emptyView = findViewById(R.id.ll_empty);

        topBgView.getLayoutParams().height = titleHeight;
        findViewById(R.id.scroll_top).getLayoutParams().height = titleHeight;
        noNetworkView = (LinearLayout) findViewById(R.id.ll_no_network);
        // Refresh and load-more are off, so onRefresh and onLoadMore stay empty and reloads only
        // go through loadData.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);

        setCenterTitle(month);

        if (AndroidQHelper.needsScopedStorage()) {
            blurView = findViewById(R.id.bv_main);
            blurView.getLayoutParams().height = titleHeight;
            blurView.setVisibility(View.VISIBLE);
            scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // At scroll offset 0 the top background shows, and any other offset hides it;
                    // requestLayout then asks the blur view to lay out again for the new scroll
                    // position.
                    if (scrollY == 0){
                        topBgView.setVisibility(View.VISIBLE);
                    }else {
                        topBgView.setVisibility(View.INVISIBLE);
                    }
                    blurView.requestLayout();
                }
            });
        }

        // Tapping the empty view or the no-network view reruns loadData, so the loading state and
        // the request repeat.
        emptyView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                loadData();
            }
        });
        noNetworkView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                loadData();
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
    public void onAdapterReady(MultiTypeAdapter mAdapter) {
        mAdapter.register(SupplierCaseItem.class, new SupplierVideoAdapter(month).setListener(new SupplierVideoAdapter.OnVideoClickListener() {
            @Override
            public void onItemClick(SupplierCaseItem item, int position) {
                // 如果 caseItems 不为空
                if (!CollectionUtils.isEmpty(caseItems)) {
                    // 创建一个列表用来存放视频项
                    List<HotelVideoItem> videos = new ArrayList<>();
                    // startIndex counts the case items with a video that come before the clicked
                    // position, which gives the clicked item's slot in videos. For example, with
                    // caseItems [A with video, B without, C with video] and position 2, A adds 1
                    // to startIndex and is added, B is skipped, and C is added but fails 2 < 2.
                    // That leaves startIndex at 1, and videos.get(1) is C's first video.
                    int startIndex = 0;
                    int index = 0;

                    // 遍历 caseItems，获取视频并添加到 videos 列表
                    for (SupplierCaseItem caseItem : caseItems) {
                        // 确保 caseItem 的 video 不为空，并获取第一个元素
                        if (!CollectionUtils.isEmpty(caseItem.video)) {
                            if (index < position) {
                                startIndex++;
                            }
                            // Only the first video of each item is added, so each case fills one
                            // slot in the playlist.
                            videos.add(caseItem.video.get(0));
                        }
                        index++;
                    }

                    // 启动视频详情页面
                    if (!CollectionUtils.isEmpty(item.video)) {
                        VideoDetailActivity.start(SupplierDetailVideoActivity.this,
                                videos,
                                startIndex,
                                videos.get(startIndex).name
                        );
                    }
                }
            }

            @Override
            public void onPlayClick(SupplierCaseItem item) {
                // The play callback opens the share dialog with the item's share data.
                showShareDialogV2(item.share, 1, 4);
            }
        }));
    }

    /**
     * month and id go into the Intent extras that initContentView reads, and then the navigator
     * starts the activity with a login check.
     */
    public static void launch(Context context, String month, String id) {
        Intent intent = new Intent(context, SupplierDetailVideoActivity.class);
        intent.putExtra("month", month);
        intent.putExtra("id", id);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    @Override
    public void onNetworkError(String tag, int errorType, String message, BaseHaloBean petBean) {
        super.onNetworkError(tag, errorType, message, petBean);
        switch (tag) {
            case requestTag:
                // An iRet of "1" is success: the no-network view is hidden and the reply is bound.
                // Any other code shows its info as a toast, along with the no-network and empty
                // layouts.
                if ("1".equals(petBean.iRet)) {
                    noNetworkView.setVisibility(View.GONE);
                    showContent();
                    bindDetailData((SupplierDetailBean) petBean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), petBean.info);
                    noNetworkView.setVisibility(View.VISIBLE);
                    showEmptyLayout();
                }
                break;
        }
    }

    private void bindDetailData(SupplierDetailBean bean) {
        // A null bean, null data or an empty list shows the no-data state, and caseItems keeps its
        // earlier value in that case.
        if (bean == null || bean.data == null || CollectionUtils.isEmpty(bean.data.list)) {
            emptyView.setVisibility(View.VISIBLE);
            stateLayout.showEmptyView(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
            startRefresh();
        } else {
            emptyView.setVisibility(View.GONE);
            // caseItems and the adapter rows get the same list, so a row position from the adapter
            // indexes caseItems directly in the click handler.
            caseItems = bean.data.list;
            resetItems();
            appendItems(bean.data.list);
            startRefresh();
            notifyAdapter();
        }
    }
}
