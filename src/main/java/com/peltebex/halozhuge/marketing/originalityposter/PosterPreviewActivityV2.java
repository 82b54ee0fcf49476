/*
 * Shows posters as a horizontal gallery of large images with a collapsible strip of thumbnails
 * below it, paints the selected poster's cover into a background image, and shares the selected
 * poster's image to WeChat Moments or WeChat friends. Data comes from a PosterItem passed in the
 * intent, or from a list or single-poster request chosen by the list type extra. Responses arrive
 * by tag in onNetworkError, which fills the one items list that both adapters hold.
 * selectedPosition, the isSelected flags and the two lists' scroll positions are kept in step by
 * selectItemAt, the thumbnail click handler and the gallery's page listener. Sharing from loaded
 * data first posts a share record, and only a successful record response starts the share; a
 * transparent dialog covers the wait and is closed by the share callbacks, onResume or the cover
 * load.
 */
package com.peltebex.halozhuge.marketing.originalityposter;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.poster.adapter.BlurPosterAdapter;
import app.poster.adapter.PosterPreviewAdapter;
import ui.click.DebouncedClickListener;
import app.util2.CollectionUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.gyf.immersionbar.ImmersionBar;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.marketing.originalityposter.bean.PosterDetailBean;
import com.peltebex.halozhuge.marketing.originalityposter.bean.PosterItem;
import com.peltebex.halozhuge.marketing.originalityposter.bean.PosterListBean;
import com.peltebex.halozhuge.marketing.originalityposter.bean.PosterListBeanData;
import com.peltebex.halozhuge.marketing.sharepics.bean.RealImagesBean;
import com.peltebex.halozhuge.marketing.sharepics.bean.ShareRecordBeanV2;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.leochuan.GalleryLayoutManager;
import com.leochuan.ViewPagerLayoutManager;
import com.leochuan.CenterSnapHelper;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import event.ShareRecordEvent;
import bus.EventBusHelper;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import http.HttpRequest;
import log.Logger;
import me.drakeet.multitype.MultiTypeAdapter;
import network.NetworkUtil;
import screen.ScreenUtils;
import screen.ScreenUtils;
import share.ShareDialog2;
import app.toast.ToastUtil;
import transform.RoundedCornersTransform;
import app.view.ViewFinder;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;

/**
 * 原创海报预览 V2
 * <p>
 * 大图画廊列表 + 可展开的横向缩略图列表，右上角可分享当前海报到微信好友或朋友圈。
 */
public class PosterPreviewActivityV2 extends HaloBaseHttpAppActivity {

    /**
     * Intent keys read in bindViews; EXTRA_POSTER_ITEM carries a serialized PosterItem and the
     * others carry strings.
     */
    public static final String EXTRA_POSTER_ITEM = "poster_item";
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_CATE_ID = "cate_id";
    public static final String EXTRA_ORDER_FIELD = "order_field";
    public static final String EXTRA_ORDER_TYPE = "order_type";
    public static final String EXTRA_KEYWORD = "keyword";
    /**
     * The value is "0" from startWithItem, startWithId and startWithIdAndPlan, and "1" from
     * startWithFilters; unless a PosterItem was passed, loadData requests the filtered list only
     * for "1" and the single poster detail otherwise.
     */
    public static final String EXTRA_LIST_TYPE = "list_type";
    public static final String EXTRA_PLAN_ID = "plan_id";

    /**
     * Tags that route responses in onRequestError and onNetworkError; the two instance constants
     * still work as switch labels because they are final with constant values.
     */
    public static final String REQUEST_POSTER_LIST_DATA = "request_poster_list_data";
    public static final String REQUEST_POSTER_DATA = "REQUEST_POSTER_DATA";
    public final String REQUEST_RECORD_SHARE = "REQUEST_RECORD_SHARE";
    public final String REQUEST_GET_REAL_IMAGES = "REQUEST_GET_REAL_IMAGES";
    public static final int REQUEST_CODE = 4097;

    /**
     * Opens with a ready PosterItem, so loadData shows that single item without any request and
     * the share buttons skip the share record.
     */
    public static void startWithItem(Activity activity, PosterItem item) {
        Intent intent = new Intent(activity, PosterPreviewActivityV2.class);
        intent.putExtra(EXTRA_POSTER_ITEM, item);
        intent.putExtra(EXTRA_LIST_TYPE, "0");
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    /**
     * Opens by poster id with list type "0", so loadData requests that poster's detail.
     */
    public static void startWithId(Activity activity, String id) {
        Intent intent = new Intent(activity, PosterPreviewActivityV2.class);
        intent.putExtra(EXTRA_ID, id);
        intent.putExtra(EXTRA_LIST_TYPE, "0");
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    /**
     * Same as startWithId, but also passes a plan id; recordShare sends it as plan_id, and a
     * successful share record then posts a ShareRecordEvent.
     */
    public static void startWithIdAndPlan(Activity activity, String id, String planId) {
        Intent intent = new Intent(activity, PosterPreviewActivityV2.class);
        intent.putExtra(EXTRA_ID, id);
        intent.putExtra(EXTRA_LIST_TYPE, "0");
        intent.putExtra(EXTRA_PLAN_ID, planId);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    /**
     * Opens with list type "1", so loadData requests the poster list filtered by category, keyword
     * and ordering, and the entry whose id matches id becomes the initial selection.
     */
    public static void startWithFilters(Activity activity, String cateId, String id, String orderField, String orderType, String keyword) {
        Intent intent = new Intent(activity, PosterPreviewActivityV2.class);
        intent.putExtra(EXTRA_CATE_ID, cateId);
        intent.putExtra(EXTRA_ID, id);
        intent.putExtra(EXTRA_ORDER_FIELD, orderField);
        intent.putExtra(EXTRA_ORDER_TYPE, orderType);
        intent.putExtra(EXTRA_KEYWORD, keyword);
        intent.putExtra(EXTRA_LIST_TYPE, "1");
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    /**
     * Filled from intent extras in bindViews; any of them is null when the starter that opened the
     * screen did not set it.
     */
    public String cateId, posterId, orderField, orderType, keyword, listType, planId;
    /**
     * requestPosterList sends page + 1, which is "1" while page stays 0, and asks for up to 999
     * posters in that one page.
     */
    public int page = 0;
    public int perPage = 999;
    /**
     * One list object handed to both adapters in bindViews, so a change here shows in the gallery
     * and the thumbnail strip after a notify; after a network load its order matches
     * listBean.data.list, so selectedPosition indexes both.
     */
    public Items items = new Items();

    // 布局
    public ImageView blurView;
    public RecyclerView recyclerView;         // 横向缩略图列表
    public RecyclerView blurRecyclerView;     // 横向大图
    public LinearLayout recyclerContainer;    // 包装整个列表区域，方便动画显隐
    public ImageView imageChooseMore;
    public ImageView imageChooseMoreNo;
    public FrameLayout titleFrame;
    public FrameLayout rootLayout;

    /**
     * Index of the poster that sharing and the cover use, into items and, after a network load,
     * into listBean.data.list.
     */
    public int selectedPosition = 0;
    /**
     * True from the call to showPanel until hidePanel is called; finish and the gallery touch
     * listener read it.
     */
    public boolean panelShown = false;
    public GalleryLayoutManager galleryLayoutManager;
    public BlurPosterAdapter posterBinder;
    public MultiTypeAdapter blurAdapter;
    public MultiTypeAdapter thumbAdapter;
    /**
     * Stays null when the screen was opened with a PosterItem; the share buttons use initialItem
     * to choose between sharing directly and recording the share first.
     */
    public PosterListBean listBean;
    public ShareDialog2 shareDialog;
    /**
     * Counts "0" statuses of the real images response since the last successful share record; once
     * it passes 15 the image step is reported as failed.
     */
    public int retryCount = 0;
    /**
     * "1" shares to WeChat Moments and "2" to WeChat friends; the share dialog buttons set it
     * before sharing starts.
     */
    public String shareType = "1";
    /**
     * Set when a share starts and cleared by its ending callbacks; if it is still set in onResume,
     * the transparent dialog is closed there.
     */
    public boolean sharing = false;

    public PosterItem initialItem;
    public View topStatusView;
    public View placeholderView;

    /**
     * Returns false so the base class adds no status bar placeholder; the layout's own top_status
     * view, sized in bindViews, takes that space.
     */
    @Override
    public boolean shouldAddStatusBarPlaceholder() {
        return false;
    }

    @Override
    public void onApplyStatusBarDark() {
        statusBar.keyboardEnable(true).navigationBarWithKitkatEnable(false).init();

        // Lets ImmersionBar place the title frame below the status bar, since bindViews switches
        // the screen to full screen.
        ImmersionBar.setTitleBar(this, titleFrame);
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_poster_preview);
    }

    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
        topBarCenterTitle.setText(getResources().getString(R.string.preview));
        topBarRightImage.setImageResource(R.drawable.nav_btn_share_wihte);
    }

    @Override
    public void bindViews() {
        // Every extra is read here; only those the chosen starter put in are non-null.
        cateId = getIntent().getStringExtra(EXTRA_CATE_ID);
        posterId = getIntent().getStringExtra(EXTRA_ID);
        orderField = getIntent().getStringExtra(EXTRA_ORDER_FIELD);
        orderType = getIntent().getStringExtra(EXTRA_ORDER_TYPE);
        keyword = getIntent().getStringExtra(EXTRA_KEYWORD);
        listType = getIntent().getStringExtra(EXTRA_LIST_TYPE);
        planId = getIntent().getStringExtra(EXTRA_PLAN_ID);
        // A non-null initialItem switches both loadData and the share buttons to the local
        // single-item path.
        initialItem = (PosterItem) getIntent().getSerializableExtra(EXTRA_POSTER_ITEM);

        titleFrame = (FrameLayout) ViewFinder.findView(rootView, R.id.frameTitle);

        topStatusView = findViewById(R.id.top_status);
        // Sizes the placeholder view to the status bar height so the content below starts under
        // the bar.
        topStatusView.getLayoutParams().height = ScreenUtils.getStatusBarHeight(getActivityContext());

        rootLayout = (FrameLayout) ViewFinder.findView(rootView, R.id.rootStatic);
        blurView = (ImageView) ViewFinder.findView(rootView, R.id.blurView);
        recyclerContainer = (LinearLayout) ViewFinder.findView(rootView, R.id.llRecycler);
        imageChooseMore = (ImageView) ViewFinder.findView(rootView, R.id.imageChooseMore);
        imageChooseMoreNo = (ImageView) ViewFinder.findView(rootView, R.id.imageChooseMoreNo);

        ScreenUtils.setFullScreen(this);

        // ==================== 大图展示列表 ====================
        blurRecyclerView = (RecyclerView) ViewFinder.findView(rootView, R.id.blurRecyclerView);
        recyclerView = (RecyclerView) ViewFinder.findView(rootView, R.id.recyclerView);
        // The gallery's page listener, set in setListeners on this layout manager, drives
        // selection while swiping.
        galleryLayoutManager = new GalleryLayoutManager(this, 0);
        CenterSnapHelper snapHelper = new CenterSnapHelper();
        blurRecyclerView.setLayoutManager(galleryLayoutManager);
        blurRecyclerView.setHasFixedSize(true);
        // Both lists use a MultiTypeAdapter with PosterItem registered, each with its own binder.
        blurAdapter = new MultiTypeAdapter();
        posterBinder = new BlurPosterAdapter();
        blurAdapter.register(PosterItem.class, posterBinder);

        // ==================== 缩略图列表 ====================
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setHasFixedSize(true);
        // 第一项左侧留 12dp 间距
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Only the first thumbnail gets the 12dp left inset; every other item keeps zero
                // offsets.
                int position = parent.getChildLayoutPosition(view);
                if (position == 0) {
                    outRect.left = ScreenUtils.dpToPx(view.getContext(), 12.0F);
                }
            }
        });
        thumbAdapter = new MultiTypeAdapter();
        thumbAdapter.register(PosterItem.class, new PosterPreviewAdapter(
                new PosterPreviewAdapter.OnPosterClickListener() {
                    @Override
                    public void onPosterClick(PosterItem item, int position) {
                        // selectedPosition follows the tapped thumbnail, so sharing uses it.
                        selectedPosition = position;
                        // Clears every isSelected and marks the tapped one, then redraws the strip
                        // so the highlight moves; the gallery jumps to the same index and the
                        // cover is loaded here directly, because selectedPosition already equals
                        // position and the page listener's guard would skip loading it.
                        selectItemAt(position);
                        thumbAdapter.notifyDataSetChanged();
                        // 大图列表滚动到对应项
                        blurRecyclerView.scrollToPosition(position);
                        loadCover(item);
                    }
                }
        ));
        // Both adapters get the same items object before any data arrives; loads fill it in place
        // and call notifyDataSetChanged instead of replacing it.
        blurAdapter.setItems(items);

        thumbAdapter.setItems(items);

        blurRecyclerView.setAdapter(blurAdapter);
        recyclerView.setAdapter(thumbAdapter);
        // The center snap helper makes gallery flings come to rest with one poster centered.
        snapHelper.attachToRecyclerView(blurRecyclerView);


    }

    @Override
    public void setListeners() {
        super.setListeners();

        // ==================== 更多按钮：显示缩略图列表 ====================
        imageChooseMore.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                showPanel();
            }
        });

        // ==================== 否：隐藏缩略图列表 ====================
        imageChooseMoreNo.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                hidePanel();
            }
        });

        // ==================== 当缩略图面板展开时，触摸大图列表可收起 ====================
        blurRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the gallery while the panel is open hides it; hidePanel clears
                // panelShown at once, so only the first event of the gesture calls it.
                if (panelShown) {
                    hidePanel();
                }
                // 返回 false 让 RecyclerView 继续处理触摸（滚动）
                return false;
            }
        });

        // ==================== 大图列表：选中切换 + 加载封面 + 同步缩略图选中态 ====================
        galleryLayoutManager.setOnPageChangeListener(new ViewPagerLayoutManager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Logger.info("currentSelectedPosition", "currentSelectedPosition:" + position);
                // Flags and the thumbnail strip are updated on every page report, whether or not
                // the page changed.
                selectItemAt(position);
                // thumbAdapter 数据引用同步
                thumbAdapter.notifyDataSetChanged();
                // Keeps the thumbnail strip scrolled to the page shown in the gallery.
                recyclerView.scrollToPosition(position);
                // A new cover is loaded only when the page differs from selectedPosition, so a
                // report for the already-selected poster does not reload it; example: with
                // selectedPosition 2, a swipe to page 3 sets selectedPosition to 3 and loads item
                // 3's cover.
                if (CollectionUtils.size(items) > 0 && selectedPosition != position) {
                    selectedPosition = position;
                    loadCover((PosterItem) items.get(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // ==================== 右上角分享 ====================
        topBarRightImage.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Without a network only a toast is shown and no dialog opens.
                if (!NetworkUtil.isNetworkAvailable(PosterPreviewActivityV2.this)) {
                    ToastUtil.showToastMsg(PosterPreviewActivityV2.this, getResources().getString(R.string.no_network_please_check));
                    return;
                }
                // Before anything is loaded there is nothing to share, so the tap is ignored.
                if (listBean == null && initialItem == null) return;
                // The two WeChat targets differ only in the shareType they set; the other targets
                // do nothing.
                shareDialog = new ShareDialog2(PosterPreviewActivityV2.this, null, R.layout.dialog_share_collect, new ShareDialog2.ShareTargetListener() {
                    @Override
                    public void wxMoments(ShareDialog2 dialog) {
                        // With an initialItem the image is shared at once; otherwise the
                        // transparent dialog covers the share record request, and the record's
                        // success response in onNetworkError starts the share.
                        shareType = "1";
                        if (initialItem != null) {
                            shareSelectedPoster("");
                        } else {
                            showTransparentDialog();
                            // The selected list entry's id is sent as the record id, so listBean
                            // and selectedPosition must point at the same poster as items.
                            recordShare(listBean.data.list.get(selectedPosition).id);
                        }
                        // The share dialog closes right after a target is chosen; the transparent
                        // dialog, if shown, stays until the share ends.
                        shareDialog.dismiss();
                    }

                    @Override
                    public void wxFriends(ShareDialog2 dialog) {
                        shareType = "2";
                        if (initialItem != null) {
                            shareSelectedPoster("");
                        } else {
                            showTransparentDialog();
                            recordShare(listBean.data.list.get(selectedPosition).id);
                        }
                        shareDialog.dismiss();
                    }

                    @Override
                    public void sina(ShareDialog2 dialog) {
                    }

                    @Override
                    public void qq(ShareDialog2 dialog) {
                    }

                    @Override
                    public void qqZone(ShareDialog2 dialog) {
                    }

                    @Override
                    public void message(ShareDialog2 dialog) {
                    }

                    @Override
                    public void collect(ShareDialog2 dialog) {
                    }
                });
                shareDialog.show(true, true, true, R.style.dialog_slide_in_from_bottom, true, Gravity.BOTTOM, true);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes an open share dialog so it is not left showing after the activity is destroyed.
        if (shareDialog != null) shareDialog.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the user comes back while sharing is still set, none of the share callbacks has
        // closed the transparent dialog yet, so it is closed here and the flag is cleared.
        if (sharing) {
            sharing = false;
            dismissTransparentDialog();
        }
    }

    /**
     * 缩略图面板展开时，返回先收起面板
     */
    @Override
    public void finish() {
        // While the thumbnail panel is open, a finish call only collapses it and returns; the next
        // call, with panelShown now false, closes the activity.
        if (panelShown) {
            hidePanel();
            return;
        }
        super.finish();
    }

    @Override
    public void loadData() {
        super.loadData();
        showLoading();
        // A passed PosterItem becomes the only item, marked selected at selectedPosition 0, with
        // no request sent.
        if (initialItem != null) {
            initialItem.isSelected = true;
            items.add(initialItem);
            thumbAdapter.notifyDataSetChanged();
            blurAdapter.notifyDataSetChanged();
            blurRecyclerView.scrollToPosition(selectedPosition);
            recyclerView.scrollToPosition(selectedPosition);
            if (!CollectionUtils.isEmpty(items))
                loadCover((PosterItem) items.get(selectedPosition));
        } else {
            // Otherwise "1" requests the filtered list, and any other value, null included,
            // requests the single poster detail.
            if ("1".equals(listType)) {
                requestPosterList(false);
            } else {
                requestPosterDetail(false);
            }
        }
    }

    @Override
    public void onRequestError(String tag, int code, String msg, BaseHaloBean bean) {
        // Errors from the share record and image polling requests show a toast, and a share
        // record error also closes the transparent dialog; all other tags go to the base handling.
        switch (tag) {
            case REQUEST_RECORD_SHARE:
                dismissTransparentDialog();
            case REQUEST_GET_REAL_IMAGES:
                showErrorToast(code, msg);
                break;
            default:
                super.onRequestError(tag, code, msg, bean);
                break;
        }
    }

    @Override
    public void onNetworkError(String tag, int code, String msg, BaseHaloBean bean) {
        // Responses are handled per tag after the base handling; an iRet of "1" means success, and
        // any other value shows bean.info and closes the transparent dialog.
        super.onNetworkError(tag, code, msg, bean);
        switch (tag) {
            case REQUEST_GET_REAL_IMAGES:
                if (bean.iRet.equals("1")) {
                    final RealImagesBean data = (RealImagesBean) bean;
                    // Status "1" means the images are ready, so a toast is shown and
                    // data.data.list is shared; "0" means not ready and schedules a
                    // RealImagesPollTask after 1000 ms; any other status closes the dialog with a
                    // failure toast.
                    if ("1".equals(data.data.status)) {
                        ToastUtil.showToastWithoutContext("\u6b63\u5728\u5904\u7406\u56fe\u7247\uff0c\u8bf7\u8010\u5fc3\u7b49\u5f85...");
                        shareImages(data.data.list);
                    } else if ("0".equals(data.data.status)) {
                        // Example: with retryCount at 15, the next "0" makes it 16, which passes
                        // the limit, so the dialog is closed with a failure toast instead of
                        // scheduling another task; only a successful share record resets the count
                        // to 0.
                        retryCount++;
                        if (retryCount > 15) {
                            dismissTransparentDialog();
                            ToastUtil.showToastMsg(this, "\u56fe\u7247\u5408\u6210\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
                        } else {
                            // A Handler created this way posts to the current thread's looper;
                            // RealImagesPollTask then moves to the UI thread itself before
                            // sharing.
                            new Handler().postDelayed(new RealImagesPollTask(this, data), 1000);
                        }
                    } else {
                        dismissTransparentDialog();
                        ToastUtil.showToastMsg(this, "\u56fe\u7247\u5408\u6210\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
                    }
                } else {
                    ToastUtil.showToastMsg(this, bean.info);
                    dismissTransparentDialog();
                }
                break;
            case REQUEST_RECORD_SHARE:
                if (bean.iRet.equals("1")) {
                    ShareRecordBeanV2 shareRecordBeanV2 = (ShareRecordBeanV2) bean;
                    // The ShareRecordEvent is posted only when a plan id was passed.
                    if (!TextUtils.isEmpty(planId)) {
                        EventBusHelper.getInstance().post(new ShareRecordEvent());
                    }
                    // Resets the image polling counter for this share, then shares the selected
                    // poster with the record's persistent_id.
                    retryCount = 0;
                    shareSelectedPoster(shareRecordBeanV2.data.persistent_id);
                } else {
                    ToastUtil.showToastMsg(this, bean.info);
                    dismissTransparentDialog();
                }
                break;
            case REQUEST_POSTER_LIST_DATA:
                // The transparent dialog is closed in every outcome of this response.
                dismissTransparentDialog();
                if ("1".equals(bean.iRet)) {
                    PosterListBean data = (PosterListBean) bean;
                    // No data, a total of 0 or an empty list leaves listBean, items and both lists
                    // untouched.
                    if (data.data == null || data.data.total == 0 || CollectionUtils.isEmpty(data.data.list)) {
                        ToastUtil.showToastMsg(this, "\u6682\u65e0\u6570\u636e\uff0c\u656c\u8bf7\u671f\u5f85\uff5e");
                    } else {
                        listBean = data;
                        // items is cleared only when the response has data, so an empty response
                        // leaves what is already shown.
                        items.clear();
                        for (int i = 0; i < data.data.list.size(); i++) {
                            // Picks the last index whose id equals posterId; with no match
                            // selectedPosition keeps its value, 0 unless changed. Example: ids
                            // "7", "9", "12" and posterId "9" give selectedPosition 1.
                            if (posterId.equals(data.data.list.get(i).id)) {
                                selectedPosition = i;
                            }
                        }
                        if (CollectionUtils.size(data.data.list) > 0) {
                            // The selection is marked on the response objects before they are
                            // copied into items, so the first draw already shows it.
                            data.data.list.get(selectedPosition).isSelected = true;
                        }
                        items.addAll(data.data.list);
                        thumbAdapter.notifyDataSetChanged();
                        blurAdapter.notifyDataSetChanged();
                        // Both lists scroll to the selection and its cover is loaded, the same
                        // steps the thumbnail tap and the initialItem path take.
                        blurRecyclerView.scrollToPosition(selectedPosition);
                        recyclerView.scrollToPosition(selectedPosition);
                        if (!CollectionUtils.isEmpty(items))
                            loadCover((PosterItem) items.get(selectedPosition));
                    }
                } else {
                    ToastUtil.showToastMsg(this, bean.info);
                }
                break;
            case REQUEST_POSTER_DATA:
                dismissTransparentDialog();
                if ("1".equals(bean.iRet)) {
                    PosterDetailBean data = (PosterDetailBean) bean;
                    // Wraps the single poster in a one-item PosterListBean with total 1, so the
                    // share buttons can read listBean.data.list.get(selectedPosition) just as
                    // after a list response.
                    listBean = new PosterListBean();
                    listBean.data = new PosterListBeanData();
                    listBean.data.total = 1;
                    listBean.data.list = new ArrayList<>();
                    listBean.data.list.add(data.data);
                    if (listBean.data == null || listBean.data.total == 0) {
                        ToastUtil.showToastMsg(this, "\u6682\u65e0\u6570\u636e\uff0c\u656c\u8bf7\u671f\u5f85\uff5e");
                    } else {
                        items.clear();
                        for (int i = 0; i < listBean.data.list.size(); i++) {
                            if (posterId.equals(listBean.data.list.get(i).id)) {
                                selectedPosition = i;
                            }
                        }
                        if (CollectionUtils.size(listBean.data.list) > 0) {
                            listBean.data.list.get(selectedPosition).isSelected = true;
                        }
                        items.addAll(listBean.data.list);
                        thumbAdapter.notifyDataSetChanged();
                        blurAdapter.notifyDataSetChanged();
                        blurRecyclerView.scrollToPosition(selectedPosition);
                        recyclerView.scrollToPosition(selectedPosition);
                        if (!CollectionUtils.isEmpty(items))
                            loadCover((PosterItem) items.get(selectedPosition));
                    }
                } else {
                    ToastUtil.showToastMsg(this, bean.info);
                }
                break;

        }
    }

    /**
     * 显示缩略图列表 + 按钮组
     */
    public final void showPanel() {
        // panelShown is set before the 350 ms fade-in, so taps and finish treat the panel as open
        // while it animates.
        panelShown = true;
        YoYo.with(Techniques.FadeInUp)
                .duration(350)
                .interpolate(new AccelerateDecelerateInterpolator())
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        // The container is made visible when the animation starts because
                        // hidePanel leaves it GONE; the more button turns INVISIBLE, so it keeps
                        // its space in the layout.
                        recyclerContainer.setVisibility(View.VISIBLE);
                        // 展开缩略图列表后隐藏更多按钮
                        imageChooseMore.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                })
                .playOn(recyclerContainer);
    }

    /**
     * 隐藏缩略图列表 + 按钮组
     */
    public final void hidePanel() {
        // panelShown is cleared at once, but the container only becomes GONE and the more button
        // visible again when the 300 ms fade-out ends.
        panelShown = false;
        YoYo.with(Techniques.FadeOutDown)
                .duration(300)
                .interpolate(new AccelerateDecelerateInterpolator())
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        recyclerContainer.setVisibility(View.GONE);
                        // 动画结束后再显示更多按钮
                        imageChooseMore.setVisibility(View.VISIBLE);
                        // Resets the more button's selected state so it shows unselected when it
                        // reappears.
                        imageChooseMore.setSelected(false);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                })
                .playOn(recyclerContainer);
    }

    /**
     * 切换选中的海报
     */
    public final void selectItemAt(int position) {
        // 取消之前的选中
        for (int i = 0; i < items.size(); i++) {
            ((PosterItem) items.get(i)).isSelected = false;
        }
        // 选中当前
        ((PosterItem) items.get(position)).isSelected = true;
    }

    /**
     * 请求海报详情
     */
    public final void requestPosterDetail(boolean refresh) {
        // posterId is passed with addUrlPart under the key id; the PosterDetailBean response
        // arrives in onNetworkError under REQUEST_POSTER_DATA.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart("id", posterId)
                .build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .context(this)
                .requestCode(2001)
                .url(AppConfig.POSTER_DETAIL_URL)
                .tag(REQUEST_POSTER_DATA)
                .responseClass(PosterDetailBean.class)
                .params(entity);
        ApiRequestHelper.sendRequest(getContext(), builder);
    }

    /**
     * 请求海报列表
     */
    public final void requestPosterList(boolean refresh) {
        // refresh true sends page "0", otherwise page + 1; empty or null filters are sent as empty
        // strings rather than left out.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("page", refresh ? "0" : String.valueOf(page + 1))
                .add("per_page", String.valueOf(perPage))
                .add("keyword", TextUtils.isEmpty(keyword) ? "" : keyword)
                .add("cate_id", TextUtils.isEmpty(cateId) ? "" : cateId)
                .add("order_type", TextUtils.isEmpty(orderType) ? "" : orderType)
                .add("order_field", TextUtils.isEmpty(orderField) ? "" : orderField)
                .build();
        // Uses the same request code 2001 as the detail request; the two responses are told apart
        // by tag.
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .context(this)
                .requestCode(2001)
                .url(AppConfig.POSTER_LIST_URL)
                .tag(REQUEST_POSTER_LIST_DATA)
                .responseClass(PosterListBean.class)
                .params(entity);
        ApiRequestHelper.sendRequest(getContext(), builder);
    }

    /**
     * 分享选中的海报
     */
    public final void shareSelectedPoster(String persistentId) {
        // 取当前选中的海报图片分享
        List<String> imgList = new ArrayList<>();
        // Only the selected poster's image is shared, taken from items at selectedPosition, so
        // items must be filled by loadData or a response first.
        imgList.add(((PosterItem) items.get(selectedPosition)).image);
        shareImages(imgList);
    }

    /**
     * 分享图片列表
     */
    public final void shareImages(List<String> imgList) {
        // Only the first image of the list is sent; shareType "1" goes to WEIXIN_CIRCLE and "2" to
        // WEIXIN, and any other value shares nothing.
        if ("1".equals(shareType)) {
            UMImage umImage = new UMImage(this, imgList.get(0));
            // The image is also used as its own thumbnail.
            umImage.setThumb(umImage);
            new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                    .setCallback(new UMShareListener() {
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {
                            sharing = true;
                        }

                        @Override
                        public void onResult(SHARE_MEDIA share_media) {
                            // Each ending callback closes the transparent dialog and clears
                            // sharing; only onError also shows a toast.
                            dismissTransparentDialog();
                            sharing = false;
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                            ToastUtil.showToastWithoutContext("\u5206\u4eab\u51fa\u9519\uff0c\u8bf7\u91cd\u8bd5");
                            dismissTransparentDialog();
                            sharing = false;
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {
                            dismissTransparentDialog();
                            sharing = false;
                        }
                    }).withMedia(umImage).share();
        } else if ("2".equals(shareType)) {
            UMImage umImage = new UMImage(this, imgList.get(0));
            umImage.setThumb(umImage);
            new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN)
                    .setCallback(new UMShareListener() {
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {
                            sharing = true;
                        }

                        @Override
                        public void onResult(SHARE_MEDIA share_media) {
                            dismissTransparentDialog();
                            sharing = false;
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                            ToastUtil.showToastWithoutContext("\u5206\u4eab\u51fa\u9519\uff0c\u8bf7\u91cd\u8bd5");
                            dismissTransparentDialog();
                            sharing = false;
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {
                            dismissTransparentDialog();
                            sharing = false;
                        }
                    }).withMedia(umImage).share();
        }
    }

    /**
     * 记录分享
     */
    public final void recordShare(String persistentId) {
        // record_id is the selected poster's id as passed by the share buttons, type is always
        // "poster", and plan_id is null when no plan was passed.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("record_id", persistentId)
                .add("type", "poster")
                .add("plan_id", planId)
                .build();
        // Sent with request code 2002; the success response in onNetworkError continues with the
        // share.
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .context(this)
                .requestCode(2002)
                .url(AppConfig.SHARE_RECORD_URL)
                .tag(REQUEST_RECORD_SHARE)
                .responseClass(ShareRecordBeanV2.class)
                .params(entity);
        ApiRequestHelper.sendRequest(getContext(), builder);
    }

    /**
     * 加载封面到背景图，加载结束（成功或失败）都隐藏加载框
     */
    public final void loadCover(PosterItem item) {
        String cover = item.cover;
        // Returns without loading once the activity is finishing, so no image request is started
        // for a closing screen.
        if (isFinishing()) return;
        Glide.with(this)
                        .load(cover)
                        .dontAnimate()
                        .error(R.color.app_theme_img_loading_bg)
                .listener(new RequestListener() {
                    // Both outcomes close the transparent dialog; returning false leaves showing
                    // the image or the error color to Glide.
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                        dismissTransparentDialog();
                        return false; // 返回 false 让 Glide 继续显示错误占位图
                    }
                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        dismissTransparentDialog();
                        return false;
                    }
                })
                .apply(RequestOptions.bitmapTransform(new RoundedCornersTransform(14, 8)))
                .into(blurView);
    }

}
