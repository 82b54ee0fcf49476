/*
 * Shows the statistics detail of one record under a custom top bar that fades in as the list
 * scrolls. start() passes type, title, record id and avatar URL, and initContentView sets the
 * layout and reads them. bindViews wires the top bar, loads the avatar and adds the scroll
 * listener, and loadData sends the single detail request. The reply comes back through
 * onNetworkError, and showDetail fills the list with a header item, the detail rows and a footer.
 * Pull-to-refresh and load-more are both switched off.
 */
package com.peltebex.halozhuge.statistics;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.peltebex.haloui.view.HLLinearLayoutManager;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.homepage.bean.ListEmptyItem;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.statistics.bean.OutsiderStatisticsDetailBean;
import com.peltebex.halozhuge.statistics.bean.OutsiderStatisticsDetailData;
import com.peltebex.halozhuge.statistics.bean.OutsiderStatisticsDetailItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import de.hdodenhof.circleimageview.CircleImageView;
import app.statistics.adapter.OutsiderDetailTopAdapter;
import app.statistics.adapter.OutsiderStatisticsDetailAdapter;
import http.HttpRequest;
import app.util2.CollectionUtils;
import ui.click.DebouncedClickListener;
import app.toast.ToastUtil;
import log.Logger;
import me.drakeet.multitype.MultiTypeAdapter;
import library.util.Callback;
import app.binder.ListEmptyBinder;
import listend.ListEndAdapter;
import app.image2.ImageLoader2;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;

public class OutsidersStatisticsDetailActivity extends HaloBaseRecyclerActivity {

    public static final String PLANNER_DETAIL_REQUEST = "REQUEST_PLANNER_STATISTICS_DETAIL";
    public TextView titleView;
    public ImageView backButton;
    public View statusBarView;
    public View backgroundView;
    public ImageView shareButton;
    public FrameLayout topTitleLayout;
    public String type;
    public String title;
    public String userUuid;
    public String avatar;
    public CircleImageView avatarView;
    public HLLinearLayoutManager linearLayoutManager;
    /**
     * Height in pixels of the status bar plus the 44dp title bar, filled in by bindViews. It is
     * the scroll distance over which the top bar fades in.
     */
    public int barHeight = 0;

    /**
     * The record id from the user_uuid extra is sent as record_id along with the type. The reply
     * is parsed into OutsiderStatisticsDetailBean and tagged PLANNER_DETAIL_REQUEST.
     */
    private void requestDetail() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("record_id", userUuid)
                .add("type", type)
                .build();
        HttpRequest.RequestBuilder2 request = new HttpRequest.RequestBuilder2().setListener(this).setMethod(2001)
                .setUrl(AppConfig.marketExternalStatisticUserDetailUrl).setTag(PLANNER_DETAIL_REQUEST)
                .setBeanClass(OutsiderStatisticsDetailBean.class).setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), request);
    }



    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        // Kept in a field so updateTitleAlpha can ask for the first visible position and the
        // header view.
        linearLayoutManager = new HLLinearLayoutManager(this);
        return linearLayoutManager;
    }


    /**
     * Alpha is the header's distance above the top of the list divided by barHeight. With
     * barHeight 204 px and the header's top at -102, alpha is 0.5; at -204 it reaches 1. The alpha
     * is only changed while position 0 is the first visible item, so once the header scrolls out
     * the bar keeps its last value.
     */
    private void updateTitleAlpha() {
        int first = linearLayoutManager.findFirstVisibleItemPosition();
        if (first == 0) {
            View view = linearLayoutManager.findViewByPosition(0);
            float alpha = Math.abs(view.getTop()) * 1f / barHeight;
            Logger.log("onScroll", " barHeight " + barHeight + " alpha " + alpha);
            topTitleLayout.setAlpha(alpha);
        }
    }

    public static void start(Context context, String type, String title, String user_uuid, String avatar) {
        Intent intent = new Intent(context, OutsidersStatisticsDetailActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        intent.putExtra("user_uuid", user_uuid);
        intent.putExtra("avatar", avatar);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    @Override
    public void onNetworkError(String requestTag, int errorType, String message, BaseHaloBean baseHaloBean) {
        super.onNetworkError(requestTag, errorType, message, baseHaloBean);
        // On PLANNER_DETAIL_REQUEST the content view is shown. An iRet of "1" is success and goes
        // to showDetail; any other value only toasts the server's info text.
        switch (requestTag) {
            case PLANNER_DETAIL_REQUEST:
                showContent();
                if ("1".equals(baseHaloBean.iRet)) {
                    showDetail((OutsiderStatisticsDetailBean) baseHaloBean);
                } else {
                    ToastUtil.showToastWithoutContext(baseHaloBean.info);
                }
                break;
        }
    }

    /**
     * Returns false because the layout carries its own status-bar view, which bindViews sizes to
     * the real status bar height.
     */
    @Override
    public boolean shouldAddStatusBarPlaceholder() {
        return false;
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void loadData() {
        super.loadData();
        showLoading();

        requestDetail();
    }

    @Override
    public void bindViews() {
        super.bindViews();
        titleView = (TextView) findViewById(R.id.tv_title);
        backButton = (ImageView) findViewById(R.id.iv_back);
        statusBarView = findViewById(R.id.view_status_bar);
        statusBarView.getLayoutParams().height = ImmersionBar.getStatusBarHeight(this);
        backgroundView = findViewById(R.id.view_bg);
        shareButton = (ImageView) findViewById(R.id.iv_share);
        topTitleLayout = (FrameLayout) findViewById(R.id.fl_top_title);

        // A 72 px status bar plus 44dp (132 px on a 3x screen) gives 204 px. The background view
        // gets the same height so it sits behind both bars.
        barHeight = (int) (ImmersionBar.getStatusBarHeight(this) + getResources().getDimension(R.dimen.dp_44));

        backgroundView.getLayoutParams().height = barHeight;


        // Both gestures are off, so the data only comes from loadData.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);

        shareButton.setVisibility(View.GONE);

        avatarView = (CircleImageView) findViewById(R.id.iv_avatar);

        ImageLoader2.withContext(getContext()).setUrl(avatar)
                .centerCrop().noTransform().into(avatarView);

        titleView.setText(title);

        // Each scroll step recomputes the top bar alpha.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                updateTitleAlpha();
            }
        });
    }

    @Override
    public void initListeners() {
        super.initListeners();
        backButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        // The detail data object is the header row, and a click reported by its binder closes the
        // screen.
        adapter.register(OutsiderStatisticsDetailData.class, new OutsiderDetailTopAdapter().setClickListener(new Callback<OutsiderStatisticsDetailData>() {
            @Override
            public void onResult(OutsiderStatisticsDetailData info) {
                finish();
            }
        }));
        adapter.register(OutsiderStatisticsDetailItem.class, new OutsiderStatisticsDetailAdapter());
        adapter.register(ListEndItem.class, new ListEndAdapter());
        adapter.register(ListEmptyItem.class, new ListEmptyBinder());
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_statistics_photography);
        // The extras are read right after the layout is set. bindViews uses title and avatar, and
        // requestDetail uses type and record id.
        type = getIntent().getStringExtra("type");
        title = getIntent().getStringExtra("title");
        userUuid = getIntent().getStringExtra("user_uuid");
        avatar = getIntent().getStringExtra("avatar");
    }

    public final void showDetail(OutsiderStatisticsDetailBean bean) {
        // The screen is empty only when data is missing or list, top_list and score_list are all
        // empty; one non-empty list is enough to render.
        if (bean == null || bean.data == null
                || (CollectionUtils.isEmpty(bean.data.list)
                    && CollectionUtils.isEmpty(bean.data.top_list)
                    && CollectionUtils.isEmpty(bean.data.score_list))) {
            stateLayout.showEmpty(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
            startRefresh();
            return;
        }
        // The screen's title, avatar, record id and type are copied onto the data object so the
        // header binder can show them. top_list and score_list stay inside this header object
        // rather than being added as rows.
        bean.data.title = title;
        bean.data.avatar = avatar;
        bean.data.user_uuid = userUuid;
        bean.data.type = type;
        appendItem(bean.data);
        // The detail rows follow the header, then a footer 20dp below them.
        appendItems(bean.data.list);
        ListEndItem end = new ListEndItem();
        end.setMargin_top((int) getResources().getDimension(R.dimen.dp_20));
        end.color = Color.parseColor("#F4F5F7");
        setEndItemData(end);
        addEndItemAfterLayout(end);

        finishLoadMoreImmediately();

        startRefresh();
        notifyAdapter();
    }
}
