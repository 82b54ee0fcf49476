/*
 * Shows the already-reviewed images of one order in a three-column grid with no refresh or paging.
 * bindViews reads the ImageReviewItem and type from the intent and sets the header for the type.
 * loadData then keeps the files whose status is not "0", and updateTitleAndItems sets the title
 * and either fills the adapter or shows the empty state. Tapping a thumbnail opens
 * RefinedPictureReviewHistoryActivity at that file's index in the full file list.
 * ImageReviewHolder events update the status of a listed file and redraw the grid.
 */
package com.peltebex.halozhuge.execute.check;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.execute.check.bean.ImageReviewItem;
import com.peltebex.halozhuge.execute.check.bean.ImageReviewItemFile;
import com.peltebex.halozhuge.execute.check.bean.ImageReviewItemOrder;
import com.peltebex.halozhuge.execute.dialog.RefinedReviewOrderInfoDialog;
import com.peltebex.halozhuge.view.HLGridLayoutManager;

import app.bean.ImageReviewHolder;
import app.check.item.RefineImageViewBinder;
import app.config4.ActivityNavigator;
import app.util2.CollectionUtils;
import multitype.ItemActionListener;
import me.drakeet.multitype.MultiTypeAdapter;
import ui.click.DebouncedClickListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 已审核图库
 */
public class RefinedPictureHistoryActivity extends HaloBaseRecyclerActivity {

    public LinearLayout titleLayout;
    public TextView titleDefaultText;
    public TextView rightTopText;
    public TextView titlePlaceText;
    public ImageView moreButton;
    public TextView titleDataText;
    public TextView authText;
    /**
     * Taken from reviewItem.order in fillReviewData; it is null until then, and the more button
     * passes it to the order info dialog.
     */
    public ImageReviewItemOrder reviewOrder;
    public ImageReviewItem reviewItem;
    /**
     * Grid contents: the files of reviewItem whose status is not "0", in their original order.
     */
    public List<ImageReviewItemFile> fileList = new ArrayList<>();
    public String type;
    /**
     * Ids of the files added to fileList, in the same order.
     */
    public List<String> fileIdList = new ArrayList<>();

    /**
     * 启动方法
     *
     * @param context 上下文
     * @param item    订单数据
     * @param type    审核类型
     */
    public static void start(Context context, ImageReviewItem item, String type) {
        Intent intent = new Intent(context, RefinedPictureHistoryActivity.class);
        intent.putExtra("data", item);
        intent.putExtra("type", type);
        ActivityNavigator.startLoginCheckedActivity(context, intent, false);
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        // Three thumbnails per row.
        return new HLGridLayoutManager(getActivityContext(), 3);
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void loadData() {
        super.loadData();
        fillReviewData(); // 初始化数据
    }

    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
    }

    @Override
    public void bindViews() {
        super.bindViews();
        setEventBusEnabled(true);
        // Both gestures are off, which is why onRefresh and onLoadMore do nothing.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        titleLayout = findViewById(com.peltebex.halozhuge.R.id.ll_title);
        titleDefaultText = findViewById(com.peltebex.halozhuge.R.id.tv_title_default);
        rightTopText = findViewById(com.peltebex.halozhuge.R.id.tv_right_top);
        titlePlaceText = findViewById(com.peltebex.halozhuge.R.id.tv_title_place);
        moreButton = findViewById(com.peltebex.halozhuge.R.id.iv_more);
        titleDataText = findViewById(com.peltebex.halozhuge.R.id.tv_title_data);
        authText = findViewById(com.peltebex.halozhuge.R.id.tv_auth);
        // reviewItem and type are read here, and loadData relies on them being set before it runs.
        reviewItem = (ImageReviewItem) getIntent().getSerializableExtra("data");
        type = getIntent().getStringExtra("type");
        // Blind audit and images_audit hide the more button, and fillReviewData shows it again for
        // images_audit when an order exists. Any other type leaves the title text unchanged.
        switch (type) {
            case "images_blind_audit":
                titleDefaultText.setText("精修盲审");
                moreButton.setVisibility(View.GONE);
                break;
            case "images_audit":
                titleDefaultText.setText("精修审核");
                moreButton.setVisibility(View.GONE);
                break;
            case "trailer_original_audit":
                titleDefaultText.setText("预告底片");
                break;
        }
    }

    @Override
    public void onRefresh() {

    }


    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        adapter.register(ImageReviewItemFile.class, new RefineImageViewBinder()
                .setActionListener(new ItemActionListener<ImageReviewItemFile>() {
                    @Override
                    public void onAction(ImageReviewItemFile bean, String... args) {
                        // The index is searched in reviewItem.files, which includes status "0"
                        // files, not in fileList. The last match wins, and 0 is used if none
                        // matches. Example: with files [a(status "0"), b, c], tapping c gives 2
                        // although c is second in the grid.
                        int position = 0;
                        for (int i = 0; i < reviewItem.files.size(); i++) {
                            if (TextUtils.equals(bean.id, reviewItem.files.get(i).id)) {
                                position = i;
                            }
                        }
                        RefinedPictureReviewHistoryActivity.start(getActivityContext(), reviewItem, type, position, fileList.size());
                    }
                }));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void setupListeners() {
        super.setupListeners();
        moreButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                RefinedReviewOrderInfoDialog.show(getContext(), reviewOrder);
            }
        });
    }

    private void fillReviewData() {
        // With no item, the grid gets neither items nor the empty state.
        if (reviewItem == null) return;
        rightTopText.setVisibility(View.GONE);
        // Without an order, no files are listed and the title text is not set.
        if (reviewItem.order != null) {
            if ("images_audit".equals(type)) {
                moreButton.setVisibility(View.VISIBLE);
            }
            reviewOrder = reviewItem.order;
            if (!TextUtils.isEmpty(reviewOrder.auth_tag)) {
                authText.setVisibility(View.VISIBLE);
                authText.setText(reviewOrder.auth_tag);
            }
            titlePlaceText.setText(reviewOrder.timeout);
            fileList.clear();
            for (ImageReviewItemFile file : reviewItem.files) {
                // Example: statuses "1", "0", "2" put the first and third files into the list.
                if (!"0".equals(file.status)) {
                    fileList.add(file);
                    fileIdList.add(file.id);
                }
            }
            updateTitleAndItems();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ImageReviewHolder holder) {
        if (holder != null && holder.file != null) {
            for (ImageReviewItemFile file : fileList) {
                // Matches by id and copies only the status; the file stays listed even if its new
                // status is "0".
                if (TextUtils.equals(file.id, holder.file.id)) {
                    file.status = holder.file.status;
                    notifyAdapter();
                    break;
                }
            }
        }
    }


    @Override
    public void setupContentView(Bundle savedInstanceState) {
        setContentView(com.peltebex.halozhuge.R.layout.activity_refined_picturce_history);
    }

    @SuppressLint("SetTextI18n")
    public final void updateTitleAndItems() {
        String titleData = "已审核图库";
        //精修审核时标题前加上 chance_id
        if ("images_audit".equals(type)) {
            // Example: chance_id "C1" gives "C1 - 已审核图库".
            titleData = reviewOrder.chance_id + " - " + titleData;
        }
        titleDataText.setText(titleData);
        if (CollectionUtils.isEmpty(fileList)) {//空状态
            stateLayout.showEmpty(com.peltebex.halozhuge.R.string.no_null, com.peltebex.halozhuge.R.drawable.carry_ico_blank,
                    com.peltebex.halozhuge.R.string.no_data_content);
        } else {
            // Clearing first means a repeated call replaces the items instead of adding
            // duplicates.
            resetItems();
            appendItems(fileList);
            startRefresh();  // 触发刷新
            notifyAdapter();  // 通知列表更新
        }
    }
}
