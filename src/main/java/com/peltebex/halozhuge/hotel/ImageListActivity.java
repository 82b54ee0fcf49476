/*
 * Shows hotel photos grouped by category in a three-column grid, where each HotelImageTypeItem
 * header fills a whole row and is followed by its HotelImageItem entries. The top bar right title
 * toggles a selection mode. In that mode, taps mark images and the bottom bar offers a download of
 * the marked ones through ShareHelper, with progress in a LoadingDialog2. Outside that mode, a tap
 * opens the photo viewer over all images. When a "type" extra is given, the bottom bar also offers
 * sharing the hotel through HotelCardBinder. The items list, the is_edit/is_selected flags on each
 * image and the top bar's selected state are the shared state that the listeners read and reset.
 */
package com.peltebex.halozhuge.hotel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.binder.HotelCardBinder;
import app.config4.ActivityNavigator;
import app.hotel.adapter.HotelImageAdapter;
import app.hotel.adapter.HotelImageTypeAdapter;
import app.loading.LoadingDialog2;
import app.toast.ToastUtil;
import ui.click.DebouncedClickListener;
import app.util2.CollectionUtils;
import app.util3.ShareHelper;

import com.gyf.immersionbar.ImmersionBar;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.baserooter.bean.ImageBean;
import com.peltebex.halozhuge.baserooter.bean.ShareData;
import com.peltebex.halozhuge.hotel.bean.HotelImageItem;
import com.peltebex.halozhuge.hotel.bean.HotelImageTypeItem;
import com.peltebex.halozhuge.manager.AndroidQHelper;
import com.peltebex.halozhuge.view.BlurView;
import com.peltebex.halozhuge.view.HLGridLayoutManager;
import com.peltebex.halozhuge.view.ZhugePhotoViewActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import library.util.Callback;

import dialog.BaseDialog;

public class ImageListActivity extends HaloBaseRecyclerActivity {
    private ShareData shareData;
    public List<HotelImageTypeItem> imageTypeItems;
    public String type;
    public String month;
    private FrameLayout bottomBar;
    private TextView downloadButton;
    private TextView shareButton;
    private View topBg;
    private NestedScrollView scrollView;
    /**
     * Height of the status bar plus the title bar, reused for the top background, the scroll
     * spacer and the blur view.
     */
    private int topBarHeight;
    private BlurView blurView;
    private LoadingDialog2 loadingDialog2;
    /**
     * Used to delay closing the loading dialog after a finished download.
     */
    public Handler handler = new Handler();


    public void dismissLoadingDialog2() {
        BaseDialog dialog = loadingDialog2;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Each call builds a fresh dialog and replaces the field, so the dismiss and progress helpers
     * act only on the latest one.
     */
    public void showLoadingDialog2() {
        loadingDialog2 = new LoadingDialog2(this);
        loadingDialog2.show(300, true, true, R.style.DialogAnimation, false, Gravity.CENTER, true);
    }

    public void setLoadingMessage(String message) {
        LoadingDialog2 baseDialog = loadingDialog2;
        if (baseDialog != null) {
            baseDialog.setMessage(message);
        }
    }

    private void setDownloadProgress(int progress) {
        LoadingDialog2 baseDialog = loadingDialog2;
        if (baseDialog != null) {
            baseDialog.setProgress(progress);
        }
    }

    private void setDownloadTotal(int total) {
        LoadingDialog2 baseDialog = loadingDialog2;
        if (baseDialog != null) {
            baseDialog.showProgress(total);
        }
    }

    /**
     * Opens the gallery without a type, so the share button stays hidden and the bottom bar
     * appears only in selection mode. The list is passed as a Serializable extra.
     */
    public static void startImageList(final Context context, final String month, final List<HotelImageTypeItem> list) {
        Intent intent = new Intent(context, ImageListActivity.class);
        intent.putExtra("month", month);
        intent.putExtra("list", (Serializable) list);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    /**
     * A non-empty type turns on the share button and keeps the bottom bar visible; shareData is
     * read only in that case.
     */
    public static void startImageListWithShare(final Context context, final String month, final List<HotelImageTypeItem> list, final String type, ShareData shareData) {
        Intent intent = new Intent(context, ImageListActivity.class);
        intent.putExtra("month", month);
        intent.putExtra("list", (Serializable) list);
        intent.putExtra("type", type);
        intent.putExtra("share", shareData);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }


    /**
     * bottomBar and shareButton are assigned in bindViews, so this relies on bindViews having run
     * first. The month doubles as the screen title.
     */
    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
        type = getIntent().getStringExtra("type");
        month = getIntent().getStringExtra("month");
        imageTypeItems = (List<HotelImageTypeItem>) getIntent().getSerializableExtra("list");
        setCenterTitle(month);
        if (!TextUtils.isEmpty(type)) {
            shareData = (ShareData) getIntent().getSerializableExtra("share");
            bottomBar.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void bindViews() {
        super.bindViews();
        findViewById(R.id.frameTitle).setBackgroundResource(R.color.transparent);
        // This label and its selected state act as the selection-mode toggle handled in
        // initListener.
        topBarRightTitle.setText("选择");
        topBarRightTitle.getPaint().setFakeBoldText(true);
        topBarRightTitle.setTextColor(ContextCompat.getColor(this, R.color.app_theme_main_color));

        bottomBar = findViewById(R.id.fl_bottom);
        downloadButton = findViewById(R.id.tv_download);
        shareButton = findViewById(R.id.tv_share);

        // status bar height plus the 44dp title bar
        topBarHeight = (int) (ImmersionBar.getStatusBarHeight(this) + getResources().getDimension(R.dimen.dp_44));
        topBg = findViewById(R.id.top_bg);
        scrollView = findViewById(R.id.sv_main);
        topBg.getLayoutParams().height = topBarHeight;
        findViewById(R.id.scroll_top).getLayoutParams().height = topBarHeight;

        // Both refresh and load-more are off because all data arrives in the intent; onRefresh and
        // onLoadMore are left empty for that reason.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        // This cast relies on the manager from createLayoutManager being a GridLayoutManager.
        GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        // With three spans, a header returns 3 and takes a full row, while each image takes one
        // cell. For example, a header then four images lays out as one header row, a row of three,
        // and a row of one.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (ImageListActivity.this.items.get(position) instanceof HotelImageTypeItem) {
                    return 3;
                }
                return 1;
            }
        });
        // The blur view and scroll-driven background are set up only when AndroidQHelper reports
        // scoped storage is needed. In that case the solid top background shows only at scrollY 0
        // and hides once content scrolls under the bar.
        if (AndroidQHelper.needsScopedStorage()) {
            blurView = findViewById(R.id.bv_main);
            blurView.getLayoutParams().height = topBarHeight;
            blurView.setVisibility(View.VISIBLE);
            scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(@NonNull NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    if (scrollY == 0) {
                        topBg.setVisibility(View.VISIBLE);
                    } else {
                        topBg.setVisibility(View.INVISIBLE);
                    }
                    // Relayout is requested on every scroll change so the blur refreshes for the
                    // content now under it.
                    blurView.requestLayout();
                }
            });
        }
    }

    @Override
    public void loadData() {
        super.loadData();
        // The grouped data is flattened into items as header, then that header's images, in order.
        // The span lookup and the click handlers depend on this shape. A null or empty list shows
        // the empty state instead.
        if (!CollectionUtils.isEmpty(imageTypeItems)) {
            showContent();
            resetItems();
            for (HotelImageTypeItem typeItem : imageTypeItems
            ) {
                appendItem(typeItem);
                appendItems(typeItem.list);
            }
            notifyAdapter();
        } else {
            stateLayout.showEmpty(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
        }
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        return new HLGridLayoutManager(this, 3);
    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        adapter.register(HotelImageItem.class, new HotelImageAdapter().setOnItemClickListener(new Callback<HotelImageItem>() {
            @Override
            public void onResult(final HotelImageItem imageItem) {
                // In selection mode a tap flips the image's mark, and the selected count is
                // recomputed over every item. The download button shows the count and is enabled
                // only when at least one image is marked.
                if (topBarRightTitle.isSelected()) {
                    imageItem.is_selected = !imageItem.is_selected;
                    int selectNum = 0;
                    for (Object item : items
                    ) {
                        if (item instanceof HotelImageItem) {
                            HotelImageItem hotelImageItem = (HotelImageItem) item;
                            if (hotelImageItem.is_selected) {
                                selectNum++;
                            }
                        }
                    }
                    if (selectNum > 0) {
                        downloadButton.setText("下载(" + selectNum + ")");
                        downloadButton.setEnabled(true);
                    } else {
                        downloadButton.setText("下载");
                        downloadButton.setEnabled(false);
                    }
                    notifyAdapter();
                } else {
                    // Outside selection mode all images are flattened into one URL list, with each
                    // group's title and starting index. For groups of 2 and 3 images the start
                    // indexes are [0, 2]; tapping the second image of the second group gives
                    // selectIndex 3. Matching uses object identity, so selectIndex stays 0 if the
                    // tapped item is not found.
                    List<String> imageUrlList = new ArrayList<>();
                    List<Integer> imageIndexList = new ArrayList<>();
                    List<String> imageTagList = new ArrayList<>();
                    int selectIndex = 0;
                    int index = 0;
                    for (HotelImageTypeItem typeItem : imageTypeItems
                    ) {
                        imageTagList.add(typeItem.title);
                        imageIndexList.add(index);
                        for (HotelImageItem item : typeItem.list) {
                            imageUrlList.add(item.path);
                            if (item == imageItem) {
                                selectIndex = index;
                            }
                            index++;
                        }

                    }
                    ZhugePhotoViewActivity.start(ImageListActivity.this,imageUrlList,imageIndexList,imageTagList,selectIndex);
                }
            }
        }));
        adapter.register(HotelImageTypeItem.class, new HotelImageTypeAdapter());
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }


    @Override
    public void initListener() {
        super.initListener();
        topBarRightTitle.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Toggling mode resets the download label. Entering the mode puts every image in
                // edit state; leaving it clears both edit state and any selection, so nothing
                // stays marked across sessions.
                downloadButton.setText("下载");
                topBarRightTitle.setSelected(!topBarRightTitle.isSelected());
                if (topBarRightTitle.isSelected()) {
                    topBarRightTitle.setText("取消");
                    for (Object item : items
                    ) {
                        if (item instanceof HotelImageItem) {
                            HotelImageItem hotelImageItem = (HotelImageItem) item;
                            hotelImageItem.is_edit = true;
                        }
                    }
                    updateBottomBar(true);

                } else {
                    topBarRightTitle.setText("选择");
                    for (Object item : items
                    ) {
                        if (item instanceof HotelImageItem) {
                            HotelImageItem hotelImageItem = (HotelImageItem) item;
                            hotelImageItem.is_edit = false;
                            hotelImageItem.is_selected = false;
                        }
                    }
                    updateBottomBar(false);
                }
                notifyAdapter();
            }
        });
        downloadButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                showLoadingDialog2();
                setLoadingMessage("正在为您下载资源");
                // An ImageBean is created per image, but only selected images are added, in group
                // order.
                List<ImageBean> dataList = new ArrayList<>();
                for (HotelImageTypeItem typeItem : imageTypeItems
                ) {
                    for (HotelImageItem item : typeItem.list) {
                        ImageBean imageBean = new ImageBean();
                        if (item.is_selected) {
                            imageBean.src = item.path;
                            dataList.add(imageBean);
                        }
                    }
                }
                // The total is passed to the dialog before the download begins, so onStart and
                // onProgress report against it.
                int downloadCount = CollectionUtils.size(dataList);
                setDownloadTotal(downloadCount);
                ShareHelper.downloadAndShare(ImageListActivity.this, dataList, new ShareHelper.ShareCallback() {
                    @Override
                    public void onFinished(boolean success) {
                        // On finish the progress is forced to the full count before the toast.
                        // After 600 ms the dialog closes and all selections are cleared. The
                        // screen stays in selection mode with the download button disabled.
                        setDownloadProgress(downloadCount);
                        ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), "保存成功");
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoadingDialog2();
                                downloadButton.setText("下载");
                                downloadButton.setEnabled(false);
                                for (Object item : items
                                ) {
                                    if (item instanceof HotelImageItem) {
                                        HotelImageItem hotelImageItem = (HotelImageItem) item;
                                        hotelImageItem.is_selected = false;
                                    }
                                }
                                notifyAdapter();
                            }
                        }, 600);
                    }

                    @Override
                    public void onProgress(int cur, int total) {
                        setDownloadProgress(cur);
                    }

                    @Override
                    public void onFailed() {
                        // On failure the dialog is closed at once, and selections and selection
                        // mode are left as they were.
                        ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), "保存失败");
                        dismissLoadingDialog2();
                    }

                    @Override
                    public void onStart() {
                        setDownloadProgress(0);
                    }
                });
            }
        });
        shareButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                HotelCardBinder.shareHotel(ImageListActivity.this, shareData);
            }
        });
    }

    @Override
    public void setLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_supplier_image_list);
    }


    /**
     * With a type, the bar is always visible and swaps between a disabled download button while
     * selecting and the share button otherwise. Without a type, share stays hidden and the bar,
     * holding a disabled download button, is visible only while selecting.
     */
    private void updateBottomBar(boolean open) {
        if (!TextUtils.isEmpty(type)) {
            bottomBar.setVisibility(View.VISIBLE);
            if (open) {
                downloadButton.setVisibility(View.VISIBLE);
                downloadButton.setEnabled(false);
                shareButton.setVisibility(View.GONE);
            } else {
                downloadButton.setVisibility(View.GONE);
                shareButton.setVisibility(View.VISIBLE);
            }
        } else {
            shareButton.setVisibility(View.GONE);
            downloadButton.setVisibility(View.VISIBLE);
            downloadButton.setEnabled(false);
            if (open) {
                bottomBar.setVisibility(View.VISIBLE);
            } else {
                bottomBar.setVisibility(View.GONE);
            }
        }
    }

}
