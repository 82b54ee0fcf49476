/*
 * Shows the files of one approval in a two-column grid, lets the user tick exactly the number the
 * server sets, and submits the ticked file ids. The detail request fills detailBean, and
 * bindDetailData turns its files into imageItems and selectedPaths with matching indices. The
 * adapter's select callback recounts the is_selected flags across imageItems to update the
 * counter, and it enables submit only at the exact limit. Replies to both requests arrive in
 * onNetworkError and are told apart by their tag. A successful submit posts SelectFilmSubmitEvent,
 * opens FilmSelectedDetailActivity and closes this screen.
 */
package com.peltebex.halozhuge.execute.market;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import bus.EventBusHelper;
import app.check.item.CheckProgressViewBinder;
import ui.click.DebouncedClickListener;
import app.util2.CollectionUtils;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import event.SelectFilmSubmitEvent;
import execute.approve.view.SelectFilmAdapter;
import library.util.Callback;
import library.util.JsonUtils;
import multitype.ItemActionListener;
import http.HttpRequest;
import me.drakeet.multitype.MultiTypeAdapter;
import app.toast.ToastUtil;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.execute.bean.ExecuteApproveDetailBean;
import com.peltebex.halozhuge.execute.bean.ExecuteApproveDetailData;
import com.peltebex.halozhuge.execute.bean.ExecuteApproveDetailImageItem;
import com.peltebex.halozhuge.execute.bean.ExecuteApproveDetailItem;
import com.peltebex.halozhuge.execute.check.bean.CheckProgressItem;
import com.peltebex.halozhuge.execute.view.MyStaggeredGridLayoutManager;
import com.peltebex.halozhuge.hotel.VideoDetailActivity;
import com.peltebex.halozhuge.hotel.bean.HotelVideoItem;
import com.peltebex.halozhuge.view.HLPhotoViewActivity;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 选片详情：选满指定数量的图片后提交
 */
public class SelectFilmDetailActivity extends HaloBaseRecyclerActivity {
    // 提交选择请求标识
    public static final String SUBMIT_DATA_REQUEST = "REQUEST_EXECUTE_APPROVE_SUBMIT_DATA";
    // 详情请求标识
    public static final String DETAIL_DATA_REQUEST = "REQUEST_EXECUTE_APPROVE_DETAIL_DATA";
    // 提交按钮
    public TextView submitButton;
    // 可选总数文本
    public TextView totalNumView;
    // 已选数量文本
    public TextView selectedNumView;
    // 审批 ID
    public String approveId;
    // 类型
    public String type;
    // 标题
    public String title;
    // 详情数据
    public ExecuteApproveDetailBean detailBean;
    // 全部图片路径列表
    public List<String> selectedPaths = new ArrayList<>();
    // 已选文件 ID 列表
    public List<String> selectedIds = new ArrayList<>();
    // 所有图片数据列表
    public List<ExecuteApproveDetailImageItem> imageItems = new ArrayList<>();
    // 可选图片列表
    public List<ExecuteApproveDetailImageItem> optionalImageItems = new ArrayList<>();

    /**
     * Packs id, type and title as extras under the keys that initContentView reads back, then
     * launches through ActivityNavigator's login-checked path.
     */
    public static void start(Context context, String id, String type, String title) {
        Intent intent = new Intent(context, SelectFilmDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_select_film_detail);
        // approveId and type feed both the detail and submit requests; title is only shown as the
        // header.
        approveId = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
        title = getIntent().getStringExtra("title");
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void bindViews() {
        super.bindViews();
        // The whole list comes from one detail request, so pull-to-refresh and load-more are
        // switched off and onRefresh and onLoadMore do nothing.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        submitButton = findViewById(R.id.tv_submit);
        totalNumView = findViewById(R.id.tv_total_num);
        selectedNumView = findViewById(R.id.tv_selected_num);
        setCenterTitle(title);
        // Submit starts disabled; only the select callback enables it, when the selected count
        // equals the server's num.
        submitButton.setEnabled(false);
    }

    @Override
    public void initListener() {
        super.initListener();
        // 提交按钮点击事件
        submitButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // 点击提交按钮提交数据
                selectedIds.clear();
                // 添加所有勾选的 id
                for (int i = 0; i < imageItems.size(); i++) {
                    // selectedIds is cleared and rebuilt from the current is_selected flags on
                    // every click, so it holds no ids from an earlier attempt or from items since
                    // unticked.
                    ExecuteApproveDetailImageItem item = imageItems.get(i);
                    if (item.executeApproveDetailItem.is_selected) {
                        selectedIds.add(item.executeApproveDetailItem.id);
                    }
                }
                // The request reads selectedIds, so the loop above must fill it before this call.
                submitSelectedFiles();
            }
        });

    }

    @Override
    public void loadData() {
        super.loadData();
        // 请求详情并显示加载状态
        showLoading();
        requestDetail();
    }

    @Override
    public void onRefresh() {
        // 当前页面不做额外处理
    }

    @Override
    public void onLoadMore() {
        // 当前页面不做额外处理
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        return new MyStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
    }

    // 注册列表项的视图绑定
    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        adapter.register(ExecuteApproveDetailImageItem.class, new SelectFilmAdapter()
                .setSelectListener(new Callback<ExecuteApproveDetailImageItem>() {
                    @Override
                    @SuppressLint("SetTextI18n")
                    public void onResult(ExecuteApproveDetailImageItem t) {
                        // The count is taken across every item on each callback instead of being
                        // kept as a running total, so it matches the flags whichever item changed.
                        int selectedCount = 0;
                        // 统计已选中的图片数量
                        for (int i = 0; i < imageItems.size(); i++) {
                            boolean selected = imageItems.get(i).executeApproveDetailItem.is_selected;
                            if (selected) {
                                selectedCount++;
                            }
                        }
                        if (selectedCount > 0) {
                            // num goes through Integer.parseInt, so it must be a decimal integer
                            // string or a NumberFormatException is thrown.
                            if (selectedCount <= Integer.parseInt(detailBean.data.num)) {
                                // 更新已选数量显示
                                String content = "已选：" + selectedCount + "/" + detailBean.data.num + "张";
                                SpannableStringBuilder style = new SpannableStringBuilder(content);
                                // The span colours only the count digits: "已选：" is three
                                // characters, so for 12 selected it covers indices 3 to 5.
                                style.setSpan(new ForegroundColorSpan(Color.parseColor("#0C8EFF")), 3, (selectedCount + "").length() + 3, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                selectedNumView.setText(style);
                            } else {
                                // Going over the limit undoes the tap: with num 3 and a fourth
                                // item ticked, the count is 4, the item is unticked, the count is
                                // set back to 3 and the label keeps its previous text.
                                t.executeApproveDetailItem.is_selected = false;
                                selectedCount = Integer.parseInt(detailBean.data.num);
                                ToastUtil.showToastWithoutContext("最多选可" + detailBean.data.num + "张");
                            }
                        } else {
                            selectedNumView.setText("已选：" + 0 + "/" + detailBean.data.num + "张");
                        }
                        // 选中数量达到上限时启用提交按钮
                        if (selectedCount == Integer.parseInt(detailBean.data.num)) {
                            submitButton.setEnabled(true);
                            submitButton.setBackgroundResource(R.drawable.btn_37b1fc_1b7bf8_bg_c5_180);
                        } else {
                            submitButton.setEnabled(false);
                            submitButton.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c5);
                        }
                        // Redraws the list so an item unticked above shows as unselected.
                        notifyAdapter();
                    }
                })
                .setSelectable(true)
                .setActionListener(new ItemActionListener<ExecuteApproveDetailImageItem>() {
                    @Override
                    public void onAction(ExecuteApproveDetailImageItem action, String... params) {
                        // 点击图片时播放 LIVE 视频或进入大图浏览
                        // 判断当前是否有LIVE
                        if (!TextUtils.isEmpty(action.executeApproveDetailItem.live_video_path)) {
                            List<HotelVideoItem> itemList = new ArrayList<>();
                            HotelVideoItem item = new HotelVideoItem();
                            item.cover = action.executeApproveDetailItem.path;
                            item.video = action.executeApproveDetailItem.live_video_path;
                            item.name = "LIVE图选片";
                            itemList.add(item);
                            VideoDetailActivity.startWithDownload(getContext(), itemList, 0, "LIVE图选片", "0");
                        } else {
                            // selectedPaths holds each file's path in the same order as
                            // imageItems, so the item's index in imageItems is its position in the
                            // viewer.
                            HLPhotoViewActivity.startWithUrls(SelectFilmDetailActivity.this, selectedPaths, imageItems.indexOf(action), false);
                        }
                    }
                })
        );
        adapter.register(CheckProgressItem.class, new CheckProgressViewBinder());
    }

    // 根据详情数据构建列表
    public void bindDetailData() {
        // 详情数据有效时构建列表数据
        if (detailBean == null || detailBean.data == null || CollectionUtils.isEmpty(detailBean.data.files)) {
            // 数据为空时展示空布局
            stateLayout.showEmpty(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
            // The empty branch still calls startRefresh, as the filled branch does after appending
            // items.
            startRefresh();
            return;
        }
        // The lists are cleared before refilling so a repeated detail reply neither duplicates
        // items nor shifts the path indices.
        resetItems();
        selectedPaths.clear();
        imageItems.clear();
        // 遍历创建图片与路径列表
        for (ExecuteApproveDetailItem item : detailBean.data.files) {
            ExecuteApproveDetailImageItem imageItem = new ExecuteApproveDetailImageItem(item);
            imageItems.add(imageItem);
            selectedPaths.add(item.path);
        }
        optionalImageItems.clear();
        // 只保留未被选定的图片用于选择
        for (int i = 0; i < imageItems.size(); i++) {
            ExecuteApproveDetailImageItem executeApproveDetailImageItem = imageItems.get(i);
            // Files whose is_select is "1" are left out of the optional count, yet every file,
            // those included, is appended to the grid below, so the label can show fewer than the
            // grid holds.
            if (!"1".equals(executeApproveDetailImageItem.executeApproveDetailItem.is_select)) {
                optionalImageItems.add(executeApproveDetailImageItem);
            }
        }
        totalNumView.setText("可选： " + optionalImageItems.size() + "张");
        // The counter starts at 0 against num; the select callback rewrites it from then on.
        selectedNumView.setText("已选：" + 0 + "/" + detailBean.data.num + "张");
        appendItems(imageItems);
        notifyAdapter();
        finishLoadMoreImmediately();
        startRefresh();
    }

    /**
     * Asks for the approval's files with the id both in the URL path and as a parameter, status
     * fixed to "1" and the type from the intent; the reply comes back to onNetworkError under
     * DETAIL_DATA_REQUEST as an ExecuteApproveDetailBean.
     */
    private void requestDetail() {
        // 配置详情请求参数
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart(approveId)
                .add("id", approveId)
                .add("status", "1")
                .add("type", type)
                .build();
        HttpRequest.Builder builder = new HttpRequest.Builder()
                .setListener(this)
                .setMethod(2001)
                .setUrl(AppConfig.marketTravelToolOrderImageSelectUrl)
                .setTag(DETAIL_DATA_REQUEST)
                .setResponseClass(ExecuteApproveDetailBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    @Override
    public void onNetworkError(String biz, int errro, String msg, BaseHaloBean bean) {
        super.onNetworkError(biz, errro, msg, bean);
        // Both requests report here and are told apart by their tag; iRet "1" marks success.
        switch (biz) {
            case DETAIL_DATA_REQUEST:
                showContent();
                if ("1".equals(bean.iRet)) {
                    // The cast holds because the detail request set ExecuteApproveDetailBean as
                    // its response class.
                    detailBean = ((ExecuteApproveDetailBean) bean);
                    // 绑定详情数据
                    bindDetailData();
                } else {
                    ToastUtil.showToastWithoutContext(bean.info);
                    showEmptyLayout();
                }
                break;
            case SUBMIT_DATA_REQUEST:
                dismissTransparentDialog();
                if ("1".equals(bean.iRet)) {
                    // On success other screens are told by event, the result screen opens with the
                    // same id, type and title, and this one closes.
                    EventBusHelper.getDefault().post(new SelectFilmSubmitEvent());
                    FilmSelectedDetailActivity.start(getActivityContext(), approveId, type, title);
                    finish();
                }
                // The server message is shown after both success and failure.
                ToastUtil.showToastWithoutContext(bean.info);
                break;
        }
    }

    /**
     * Sends selectedIds as a JSON array string in file_ids; the dialog shown first is dismissed
     * when the SUBMIT_DATA_REQUEST reply arrives in onNetworkError.
     */
    public final void submitSelectedFiles() {
        showTransparentDialog();
        // 配置提交请求参数
        HLRequestParamsEntity params = new HLRequestParamsEntity()
                .addUrlPart(approveId)
                .add("id", approveId)
                .add("file_ids", JsonUtils.toJson(selectedIds))
                .build();
        HttpRequest.Builder builder = new HttpRequest.Builder()
                .setListener(this)
                .setMethod(2002)
                .setUrl(AppConfig.marketTravelToolOrderImageSelectUrl)
                .setTag(SUBMIT_DATA_REQUEST)
                .setResponseClass(BaseHaloBean.class)
                .setParams(params);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }
}
