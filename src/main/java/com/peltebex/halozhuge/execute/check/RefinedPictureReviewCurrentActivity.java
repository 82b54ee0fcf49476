/*
 * Loads the review list for one chance id, keeps the item whose file_type matches the one passed
 * in, and shows that item's pending pictures (status "0") in a pager so they can be passed or
 * rejected one at a time. Every request names this activity as its listener, and every response
 * comes back through onNetworkError, which branches on the request tag. A successful submit posts
 * a ReviewSubmitEvent that this same activity receives. That handler moves currentPosition and
 * fileIndex on to the next pending picture, or reloads the list after the last one. Reject reasons
 * come from three mutually exclusive toggles or from a free-text dialog, and long presses on a
 * picture offer to save it.
 */
package com.peltebex.halozhuge.execute.check;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.callback.DialogActionListener;
import app.callback.DialogButtonListener;
import app.callback.DialogFieldListener;
import app.bean.ImageReviewHolder;
import event.ReviewSubmitEvent;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import com.bumptech.glide.Glide;
import app.toast.ToastUtil;
import app.util.ResourceUtil;
import app.util2.CollectionUtils;
import app.util3.ShareHelper;
import ui.click.DebouncedClickListener;

import com.peltebex.haloui.view.HLLoadingImageView;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.baserooter.bean.ImageBean;
import com.peltebex.halozhuge.detail.dialog.CommonTextDialog;
import com.peltebex.halozhuge.detail.dialog.DetailDialogFactory;
import com.peltebex.halozhuge.execute.check.bean.ImageReViewBean;
import com.peltebex.halozhuge.execute.check.bean.ImageReviewItem;
import com.peltebex.halozhuge.execute.check.bean.ImageReviewItemFile;
import com.peltebex.halozhuge.execute.check.bean.ImageReviewItemOrder;
import com.peltebex.halozhuge.execute.check.bean.ImageUrlBean;
import com.peltebex.halozhuge.execute.dialog.RefinedReviewOrderInfoDialog;
import com.peltebex.halozhuge.view.WatermarkPhotoPagerAdapter;
import com.peltebex.hldialog.HLBaseCustomDialog;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import http.HttpRequest;

import log.Logger;

import bus.EventBusHelper;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 精修图审片当前Activity
 */
public class RefinedPictureReviewCurrentActivity extends HaloBaseHttpAppActivity {

    /**
     * Request tags. onNetworkError dispatches on them, so each must stay distinct.
     */
    public static final String REQUEST_DATA = "request_data";
    public static final String REQUEST_EXECUTE_APPROVE_SUBMIT_DATA = "REQUEST_EXECUTE_APPROVE_SUBMIT_DATA";
    public static final String REQUEST_EXECUTE_DOWNLOAD = "REQUEST_EXECUTE_DOWNLOAD";
    public static final String REQUEST_IMAGE_SHARE_URL = "REQUEST_IMAGE_SHARE_URL";

    /**
     * Sent as the chance_id request parameter and shown as the fallback title whenever there is
     * nothing to review.
     */
    public String chanceId;
    /**
     * Compared with each list item's file_type to choose currentItem.
     */
    public String fileType;
    public HLLoadingImageView imageOriginal, imageReject;
    public ImageView ivContrast, ivGoutu, ivTiaose, ivMess, ivMore, ivReject;
    public LinearLayout llHuaquan, llTiaose, llGoutu, llMess, llText;
    public FrameLayout flBtnReject, flBtnPass, flCurrentOrder;
    public TextView tvTiaose, tvGoutu, tvMess, tvTitlePlace, tvRightTop, tvTitleDefault, tvTitleData, tvRemark, tvAuth;
    public HLLoadingImageView image;
    public ViewPager viewPager;
    public LinearLayout llTitle;
    public WatermarkPhotoPagerAdapter pagerAdapter;
    public int orderIndex = 0;//第几单
    /**
     * Index into currentItem.files, not into pendingPaths, of the file under review. showOrder()
     * sets it, and showTitle() uses it for the counter text and to choose currentFile.
     */
    public int fileIndex = 0;
    /**
     * Counted from the files with status "0" in dealWithData() and decremented after each
     * successful submit that does not end the item.
     */
    public int pendingCount = 0;//待处理
    public int processedCount = 0;//已处理
    /**
     * Index into pendingPaths and, because the adapter is built on that list, the pager page too.
     * dealWithData() resets it to 0, and each successful submit advances it by one.
     */
    public int currentPosition = 0;
    /**
     * Paths of the status "0" files, in the order of currentItem.files. The pager adapter and
     * showRemark() both read this list.
     */
    public List<String> pendingPaths = new ArrayList<>();
    public List<String> pendingIds = new ArrayList<>();
    /**
     * Kept so that showTitle() can attach it again after onEvent(ReviewSubmitEvent) has swapped in
     * the "last picture" listener.
     */
    private DebouncedClickListener passClickListener;
    public uk.co.senab.scalephotoview.PhotoViewAttacher photoAttacher;
    public ImageView ivTagFast;
    /**
     * Taken from the intent. "trailer_original_audit" switches both request URLs. "images_audit"
     * shows the more button and puts the chance id in front of the title counter.
     */
    public String type;

    public List<ImageReviewItem> reviewItems;
    public ImageReviewItem currentItem;
    public ImageReviewItemOrder order;
    public ImageReviewItemFile currentFile;
    /**
     * Sent as "status" by pass(). The pass button sets "1", while the reject button and the text
     * dialog set "0".
     */
    public String status;
    /**
     * Label text of the last toggle tapped, or text typed in the dialog. resetSelection() empties
     * it.
     */
    public String reason;
    /**
     * After any toggle tap, at most one of these is true, because each tap clears the other two.
     */
    public boolean isTiaoseSelected, isGoutuSelected, isMessSelected;

    /**
     * The extras are stored under "type", "id" and "file_type", the same keys bindViews() reads.
     * list_id becomes chanceId.
     */
    public static void start(Context context, String type, String list_id, String file_type) {
        Intent intent = new Intent(context, RefinedPictureReviewCurrentActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("id", list_id);
        intent.putExtra("file_type", file_type);
        ActivityNavigator.startActivity(context, intent, false);
    }

    /**
     * 页面初始化
     */
    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_refined_picturce_review);
    }

    @Override
    public void loadData() {
        super.loadData();

        // The reply to getData() arrives in onNetworkError under REQUEST_DATA, which hides the
        // loading state again.
        showLoading();
        getData();
    }

    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
    }

    /**
     * 绑定控件
     */
    @Override
    @SuppressLint("SetTextI18n")
    public void bindViews() {
        super.bindViews();
        // Turned on before any request is sent, so the two @Subscribe handlers below can receive
        // the ReviewSubmitEvent this activity posts itself.
        setEventBusEnabled(true);

        // type must not be null: the switch below on a null String throws NullPointerException.
        type = getIntent().getStringExtra("type");
        chanceId = getIntent().getStringExtra("id");
        fileType = getIntent().getStringExtra("file_type");

        tvAuth = (TextView) findViewById(R.id.tv_auth);
        tvTitleData = (TextView) findViewById(R.id.tv_title_data);
        ivMore = (ImageView) findViewById(R.id.iv_more);
        tvTitlePlace = (TextView) findViewById(R.id.tv_title_place);
        tvRightTop = (TextView) findViewById(R.id.tv_right_top);
        imageOriginal = (HLLoadingImageView) findViewById(R.id.image_original);
        image = (HLLoadingImageView) findViewById(R.id.image);
        ivContrast = (ImageView) findViewById(R.id.iv_contrast);
        llHuaquan = (LinearLayout) findViewById(R.id.ll_huaquan);
        llTiaose = (LinearLayout) findViewById(R.id.ll_tiaose);
        llGoutu = (LinearLayout) findViewById(R.id.ll_goutu);
        llMess = (LinearLayout) findViewById(R.id.ll_mess);
        llText = (LinearLayout) findViewById(R.id.ll_text);

        flBtnReject = (FrameLayout) findViewById(R.id.fl_btn_reject);
        flBtnPass = (FrameLayout) findViewById(R.id.fl_btn_pass);

        ivTiaose = (ImageView) findViewById(R.id.iv_tiaose);
        tvTiaose = (TextView) findViewById(R.id.tv_tiaose);
        ivGoutu = (ImageView) findViewById(R.id.iv_goutu);
        tvGoutu = (TextView) findViewById(R.id.tv_goutu);
        ivMess = (ImageView) findViewById(R.id.iv_mess);
        tvMess = (TextView) findViewById(R.id.tv_mess);

        viewPager = (ViewPager) findViewById(R.id.viewPager);

        tvTitleDefault = (TextView) findViewById(R.id.tv_title_default);
        llTitle = (LinearLayout) findViewById(R.id.ll_title);

        imageReject = (HLLoadingImageView) findViewById(R.id.image_reject);
        ivReject = (ImageView) findViewById(R.id.iv_reject);
        ivTagFast = (ImageView) findViewById(R.id.iv_tag_fast);
        tvRemark = (TextView) findViewById(R.id.tv_remark);
        flCurrentOrder = (FrameLayout) findViewById(R.id.fl_current_order);

        // Reject stays disabled until one of the three reason toggles is selected.
        setRejectDesc(false);

        // Only these two values change the more button. Any other type, such as
        // "trailer_original_audit", keeps the visibility set in the layout.
        switch (type) {
            case "images_blind_audit":
                ivMore.setVisibility(View.GONE);
                break;
            case "images_audit":
                ivMore.setVisibility(View.VISIBLE);
                break;
        }

        // The chance id serves as the title whenever the empty state hides llTitle.
        tvTitleDefault.setText(chanceId);
    }

    /**
     * 数据回调
     */
    @Override
    public void onNetworkError(String route, int requestCode, String responseString, BaseHaloBean baseBean) {
        super.onNetworkError(route, requestCode, responseString, baseBean);
        // route is the tag given to the request builder, so each case handles the reply to one
        // kind of request.
        switch (route) {
            case REQUEST_DATA:
                showContent();
                hideLoadingDialog();
                // In every case below, an iRet of "1" is the success path.
                if ("1".equals(baseBean.iRet)) {
                    ImageReViewBean bean = (ImageReViewBean) baseBean;
                    if (bean.data == null || CollectionUtils.isEmpty(bean.data.list)) {
                        stateLayout.showEmpty(R.string.no_null, R.drawable.carry_ico_blank, R.string.No_data_clock_in);
                        tvTitleDefault.setVisibility(View.VISIBLE);
                        llTitle.setVisibility(View.INVISIBLE);
                        tvRightTop.setVisibility(View.INVISIBLE);
                        return;
                    }
                    reviewItems = bean.data.list;
                    // The loop does not stop at the first match, so the last item with a matching
                    // file_type wins. If none matches, currentItem keeps what it held before,
                    // which is null on the first load.
                    for (int i = 0; i < reviewItems.size(); i++) {
                        if (TextUtils.equals(fileType, reviewItems.get(i).file_type)) {
                            currentItem = reviewItems.get(i);
                        }
                    }
                    // An item with no files gets the same empty state as an empty list.
                    if (currentItem == null || CollectionUtils.isEmpty(currentItem.files)) {
                        stateLayout.showEmpty(R.string.no_null, R.drawable.carry_ico_blank, R.string.No_data_clock_in);
                        tvTitleDefault.setVisibility(View.VISIBLE);
                        llTitle.setVisibility(View.INVISIBLE);
                        tvRightTop.setVisibility(View.INVISIBLE);
                        return;
                    }
                    dealWithData();
                } else {
                    ToastUtil.showToastWithoutContext(baseBean.info);
                }
                break;
            case REQUEST_EXECUTE_APPROVE_SUBMIT_DATA:
                hideLoadingDialog();

                if ("1".equals(baseBean.iRet)) {
                    // The next picture is shown only after the server accepts the result. The
                    // reason toggles are cleared here, and the advance itself happens in
                    // onEvent(ReviewSubmitEvent).
                    resetSelection();
                    EventBusHelper.getDefault().post(new ReviewSubmitEvent());
                } else {
                    ToastUtil.showToastWithoutContext(baseBean.info);
                }
                break;
            case REQUEST_EXECUTE_DOWNLOAD:
                // A successful download shows nothing. Only failures produce a toast.
                if (!"1".equals(baseBean.iRet)) {
                    ToastUtil.showToastWithoutContext(baseBean.info);
                }
                break;
            case REQUEST_IMAGE_SHARE_URL:
                if ("1".equals(baseBean.iRet)) {
                    // On success the loading dialog stays up, and share()'s onFinished callback
                    // closes it.
                    share(((ImageUrlBean) baseBean).data);
                } else {
                    dismissLoadingDialog();//关闭弹窗
                    ToastUtil.showToastWithoutContext(baseBean.info);
                }
                break;
        }
    }

    /**
     * 开始处理数据
     */
    private void dealWithData() {
        // showOrder() must run first so that fileIndex points at the first pending file before
        // showTitle() reads it. If the item has no order, nothing else on screen is refreshed.
        showOrder();
        if (currentItem.order != null) {
            if ("images_audit".equals(type)) {
                ivMore.setVisibility(View.VISIBLE);
            }
            order = currentItem.order;
            if (!TextUtils.isEmpty(order.auth_tag)) {
                tvAuth.setVisibility(View.VISIBLE);
                tvAuth.setText(order.auth_tag);
            }
            // The fast tag shows only when urgent equals "planner", and is hidden in every other
            // case, including a reload.
            if (!TextUtils.isEmpty(order.urgent) && "planner".equals(order.urgent)) {
                ivTagFast.setVisibility(View.VISIBLE);
            } else {
                ivTagFast.setVisibility(View.GONE);
            }
            tvTitlePlace.setText(order.timeout);
            // The counters are rebuilt from scratch on every call, including the reload that
            // follows the last pending picture.
            pendingCount = 0;
            processedCount = 0;
            currentPosition = 0;

            pendingPaths.clear();
            // For example, files with statuses "1","0","-1","0" put the paths at indexes 1 and 3
            // into pendingPaths, giving pendingCount 2, while showOrder() has already set
            // fileIndex to 1.
            for (ImageReviewItemFile file : currentItem.files) {
                if ("0".equals(file.status)) {
                    Logger.debug("--item_file-" + file.path);
                    pendingCount++;// 待处理
                    pendingPaths.add(file.path);//未处理图片集合
                    pendingIds.add(file.id);//未处理id
                }
            }
            // showTitle() may switch to the empty state and disable both buttons when no path is
            // pending. The pager is still rebuilt afterwards, possibly with an empty list.
            showTitle();
            setupViewPager();
            showRemark();
        }
    }

    /**
     * 自动保存图片
     */
    private void autoSave() {
        // Confirming sends two requests. One is the download tagged REQUEST_EXECUTE_DOWNLOAD, and
        // the other fetches a share URL tagged REQUEST_IMAGE_SHARE_URL. Both read currentFile,
        // which showTitle() sets.
        new MaterialDialog(this, MaterialDialog.getDEFAULT_BEHAVIOR())
                .title(null, "确认保存图片？")
                .positiveButton(null, "确定", confirmDialog -> {
                    downLoadMaterial();
                    onGetImageUrl();
                    return null;
                })
                .negativeButton(null, "取消", confirmDialog -> {
                    confirmDialog.dismiss();
                    return null;
                }).show();
    }

    /**
     * 获取图片地址
     */
    private void onGetImageUrl() {
        // The ImageUrlBean in the reply carries in its data field the URL that share() downloads.
        HLRequestParamsEntity mapparams = new HLRequestParamsEntity()
                .add("work_id", currentFile.work_id)
                .add("path", currentFile.path)
                .add("org_path", currentFile.org_path)
                .build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .listener(this)
                .requestType(2002)
                .url(AppConfig.IMAGE_SHARE_URL)
                .tag(REQUEST_IMAGE_SHARE_URL)
                .responseClass(ImageUrlBean.class)
                .params(mapparams);
        ApiRequestHelper.request(getContext(), builder);
    }

    private void share(final String url) {
        // ShareHelper takes a list, so the single URL is wrapped in a one-element ImageBean list.
        List<ImageBean> list = new ArrayList<>();
        ImageBean bean = new ImageBean();
        bean.src = url;
        list.add(bean);
        ShareHelper.downloadAndShare(this, list, new ShareHelper.ShareCallback() {
            @Override
            public void onProgress(int progress, int length) {

            }

            @Override
            public void onFinished(boolean finished) {
                // Closes the loading dialog left open by the share URL request and reports the
                // save as done.
                dismissLoadingDialog();//关闭弹窗
                ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), "保存成功");
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFailed() {
                ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), "保存失败");
            }
        });
    }


    /**
     * 后台下载图片文件
     */
    private void downLoadMaterial() {
        // The file id is sent twice: once among the URL parts, together with "onekey" and
        // "download", and once as a body parameter.
        HLRequestParamsEntity param = new HLRequestParamsEntity()
                .addUrlPart("id", currentFile.id)
                .addUrlPart("onekey")
                .addUrlPart("download")
                .add("id", currentFile.id)
                .build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .listener(this)
                .requestType(2002)
                .url(AppConfig.ONE_KEY_DOWNLOAD)
                .tag(REQUEST_EXECUTE_DOWNLOAD)
                .responseClass(BaseHaloBean.class)
                .params(param);
        ApiRequestHelper.request(getContext(), builder);
    }

    /**
     * 显示标题
     */
    @SuppressLint("SetTextI18n")
    private void showTitle() {
        // With no pending paths, both buttons are disabled and the chance id title comes back.
        if (CollectionUtils.isEmpty(pendingPaths)) {
            stateLayout.showEmpty(R.string.no_null, R.drawable.carry_ico_blank, R.string.No_data_clock_in);
            setRejectDesc(false);
            setPassButtonEnabled(false);
            tvTitleDefault.setVisibility(View.VISIBLE);
            llTitle.setVisibility(View.INVISIBLE);
            tvRightTop.setVisibility(View.INVISIBLE);
            return;
        }
        llTitle.setVisibility(View.VISIBLE);
        tvRightTop.setVisibility(View.VISIBLE);
        tvTitleDefault.setVisibility(View.GONE);
        setRejectDesc(false);
        setPassButtonEnabled(true);
        // Attaching the kept listener again undoes the "last picture" listener that
        // onEvent(ReviewSubmitEvent) sets before reloading.
        flBtnPass.setOnClickListener(passClickListener);

        // Integer subtraction runs before the string joins. For example, 5 files with fileIndex 1
        // give "4/1", and for "images_audit" the result becomes chance_id + " - 4/1".
        String title = currentItem.files.size() - fileIndex + "/" + fileIndex;
        if ("images_audit".equals(type)) {
            title = order.chance_id + " - " + (currentItem.files.size() - fileIndex) + "/" + fileIndex;
        }
        tvTitleData.setText(title);//第几张数
        // With the same 5 files this reads "5张/1单". The count covers all files, not just pending
        // ones.
        tvRightTop.setText(currentItem.files.size() + "张/1单");//总张数
        if (CollectionUtils.isEmpty(currentItem.files)) {
            return;
        }
        // currentFile is the file that submit, save, annotation and the ReviewSubmitEvent handler
        // all act on. Only this line sets it.
        currentFile = currentItem.files.get(fileIndex);//当前的文件
        if (currentFile == null) {
            return;
        }
        // The original picture is loaded into the hidden imageOriginal ahead of time, and the
        // contrast button, which reveals it, appears only when an original path exists.
        if (!TextUtils.isEmpty(currentFile.org_path)) {
            Glide.with(getContext()).load(currentFile.org_path).fitCenter().dontAnimate().into(imageOriginal.getImageViewSrc());
            ivContrast.setVisibility(View.VISIBLE);
        } else {
            ivContrast.setVisibility(View.GONE);
        }
        // The same applies to the rejected version: it is preloaded, and its button shows only
        // when reject_path is set.
        if (!TextUtils.isEmpty(currentFile.reject_path)) {
            Glide.with(getContext()).load(currentFile.reject_path).fitCenter().dontAnimate().into(imageReject.getImageViewSrc());
            ivReject.setVisibility(View.VISIBLE);
        } else {
            ivReject.setVisibility(View.GONE);
        }
    }

    /**
     * 驳回按钮是否可用
     */
    private void setRejectDesc(boolean isAble) {
        // Alpha 0.5 marks the disabled state. setPassButtonEnabled() uses the same convention for the pass
        // button.
        flBtnReject.setEnabled(isAble);
        if (isAble) {
            flBtnReject.setAlpha(1f);
        } else {
            flBtnReject.setAlpha(0.5f);
        }
    }

    /**
     * 显示当前图片的备注
     */
    private void showRemark() {
        // Does nothing unless currentPosition is a valid index into pendingPaths. Every item's files
        // are searched by path, so a path repeated across items takes the remark of the last match.
        if (currentPosition >= pendingPaths.size()) {
            return;
        }
        String currentPath = pendingPaths.get(currentPosition);
        for (ImageReviewItem itemData : reviewItems) {
            List<ImageReviewItemFile> files = itemData.files;
            for (ImageReviewItemFile file : files) {
                if (TextUtils.equals(currentPath, file.path)) {
                    // An empty remark hides the view, so the previous picture's remark does not
                    // stay on screen.
                    if (!TextUtils.isEmpty(file.submit_review_remark)) {
                        tvRemark.setVisibility(View.VISIBLE);
                        tvRemark.setText(file.submit_review_remark);
                    } else {
                        tvRemark.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * 设置viewpager显示
     */
    private void setupViewPager() {
        // Page i shows pendingPaths.get(i). The adapter's done callback opens the same save
        // confirmation as a long press.
        pagerAdapter = new WatermarkPhotoPagerAdapter(this, pendingPaths, false).setChecker(new DoneListener() {
            @Override
            public void onDone() {
                autoSave();
            }
        });
        pagerAdapter.setAllowFinish(false);
        viewPager.setAdapter(pagerAdapter);
        // Restores the page to currentPosition, which is 0 right after dealWithData().
        viewPager.setCurrentItem(currentPosition);
        // Keeps three pages on each side of the current page alive.
        viewPager.setOffscreenPageLimit(3);
        // Every method here is empty, so swiping does not change currentPosition, fileIndex or
        // currentFile. Only a successful submit moves them.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                  @Override
                  public void onPageSelected(int position) {

                  }

                  @Override
                  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                  }

                  @Override
                  public void onPageScrollStateChanged(int state) {

                  }
              }
        );
    }

    /**
     * 找到第一张待处理的图片
     */
    public final void showOrder() {
        // Stops at the first file with status "0". If no such file exists, fileIndex keeps its
        // previous value.
        for (int i = 0; i < currentItem.files.size(); i++) {
            if ("0".equals(currentItem.files.get(i).status)) {
                fileIndex = i;
                break;
            }
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void initListeners() {
        super.initListeners();
        //更多
        ivMore.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // order stays null until dealWithData() has run on an item that has one.
                RefinedReviewOrderInfoDialog.show(getContext(), order);
            }
        });
        //原始图
        ivContrast.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unconsumed. The touch listener below
                // restores the pager on release.
                imageOriginal.setVisibility(View.VISIBLE);
                imageReject.setVisibility(View.GONE);
                viewPager.setVisibility(View.GONE);
                return false;
            }
        });
        //驳回图
        ivReject.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                imageOriginal.setVisibility(View.GONE);
                imageReject.setVisibility(View.VISIBLE);
                viewPager.setVisibility(View.GONE);
                return false;
            }
        });
        ivContrast.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Press and hold compares pictures: ACTION_DOWN puts the original in place of the
                // pager, and ACTION_UP brings the pager back. Returning false lets the view go on
                // with its own handling, so the long-click listener still fires.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        imageOriginal.setVisibility(View.VISIBLE);
                        imageReject.setVisibility(View.GONE);
                        viewPager.setVisibility(View.GONE);
                        break;
                    case MotionEvent.ACTION_UP:
                        imageOriginal.setVisibility(View.GONE);
                        imageReject.setVisibility(View.GONE);
                        viewPager.setVisibility(View.VISIBLE);
                        break;
                }
                return false;
            }
        });
        ivReject.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // This is the same press-and-hold pattern, here showing the rejected picture.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        imageOriginal.setVisibility(View.GONE);
                        imageReject.setVisibility(View.VISIBLE);
                        viewPager.setVisibility(View.GONE);
                        break;
                    case MotionEvent.ACTION_UP:
                        imageOriginal.setVisibility(View.GONE);
                        imageReject.setVisibility(View.GONE);
                        viewPager.setVisibility(View.VISIBLE);
                        break;
                }
                return false;
            }
        });
        //驳回
        flBtnReject.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The file is marked "-1" locally before the request, and the reason comes from
                // whichever toggle was tapped last.
                status = "0";
                currentFile.status = "-1";
                pass();
            }
        });

        //通过
        flBtnPass.setOnClickListener(passClickListener = new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // currentFile is marked "1" locally. After the server accepts, onEvent overwrites
                // this with "-1", so showOrder() skips the file either way.
                status = "1";
                currentFile.status = "1";
                pass();
            }
        });

        //圈注
        llHuaquan.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The toggles are cleared before leaving, so no reject state lingers on return.
                resetSelection();
                PictureCircleAnnotationActivity.start(getContext(), currentFile, type);
            }
        });

        //调色
        llTiaose.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // For example, tapping color while composition is selected makes color the only
                // selected toggle, enables reject, disables pass and sets reason to the color
                // label. Tapping it again reverses the button states.
                isTiaoseSelected = !isTiaoseSelected;
                isGoutuSelected = isMessSelected = false;
                itemSelectTiaose(isTiaoseSelected);
                itemSelectGoutu(isGoutuSelected);
                itemSelectMess(isMessSelected);
                setRejectDesc(isTiaoseSelected);
                setPassButtonEnabled(!isTiaoseSelected);
                reason = tvTiaose.getText().toString();
            }
        });

        //构图
        llGoutu.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Works like the color toggle but for composition, clearing the other two.
                isGoutuSelected = !isGoutuSelected;
                isTiaoseSelected = isMessSelected = false;
                itemSelectTiaose(isTiaoseSelected);
                itemSelectGoutu(isGoutuSelected);
                itemSelectMess(isMessSelected);
                setRejectDesc(isGoutuSelected);
                setPassButtonEnabled(!isGoutuSelected);
                reason = tvGoutu.getText().toString();
            }
        });

        llMess.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Works the same way for the third reason toggle.
                isMessSelected = !isMessSelected;
                isGoutuSelected = isTiaoseSelected = false;
                itemSelectTiaose(isTiaoseSelected);
                itemSelectGoutu(isGoutuSelected);
                itemSelectMess(isMessSelected);
                setRejectDesc(isMessSelected);
                setPassButtonEnabled(!isMessSelected);
                reason = tvMess.getText().toString();
            }
        });

        //文字
        llText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Unlike the reject button, submitting typed text does not mark currentFile
                // locally. onEvent(ReviewSubmitEvent) sets "-1" once the server accepts.
                resetSelection();
                DetailDialogFactory.createRefinedReviewTextEditDialog(RefinedPictureReviewCurrentActivity.this, "", "", "", new DialogFieldListener() {
                    @Override
                    public void onDialogSubmit(HLBaseCustomDialog baseCustomDialog, String whichMachine, String field) {
                        baseCustomDialog.dismissDialog();
                        reason = field;
                        status = "0";
                        pass();
                    }
                }, new DialogActionListener() {
                    @Override
                    public void onDialogAction(HLBaseCustomDialog baseCustomDialog) {
                        baseCustomDialog.dismissDialog();
                    }
                }).showDialog();
            }
        });

        //长按自动保存图片
        image.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Long-pressing the image wrapper offers to save currentFile, not necessarily the
                // page being shown, since swiping does not move currentFile.
                autoSave();//自动保存图片
                return false;
            }
        });

        // The attacher takes its own long-click listener because it handles touches on the inner
        // image view, and it offers the same save dialog.
        photoAttacher = new uk.co.senab.scalephotoview.PhotoViewAttacher(image.getImageViewSrc());
        photoAttacher.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                autoSave();//自动保存图片
                return false;
            }
        });

        flCurrentOrder.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Opens the history screen for the whole current item.
                RefinedPictureHistoryActivity.start(getHostActivity(), currentItem, type);
            }
        });

    }

    /**
     * 重置选中状态
     */
    private void resetSelection() {
        // Runs after a successful submit and before annotation or text entry. It returns to the
        // starting state, with pass enabled, reject disabled and an empty reason.
        itemSelectTiaose(false);
        itemSelectGoutu(false);
        itemSelectMess(false);
        setRejectDesc(false);
        setPassButtonEnabled(true);
        reason = "";
        isTiaoseSelected = false;
        isGoutuSelected = false;
        isMessSelected = false;
    }

    /**
     * 调色
     */
    private void itemSelectTiaose(boolean selected) {
        if (selected) {
            // Selected style: highlight text color, the "_s" icon and the tinted background. The
            // else branch restores the defaults.
            tvTiaose.setTextColor(Color.parseColor("#0C8EFF"));
            ivTiaose.setImageResource(R.drawable.ico_jingxiu_ico_tiaose_s);
            llTiaose.setBackgroundResource(R.drawable.btn_eaf5ff_bg_c3);
        } else {
            tvTiaose.setTextColor(Color.parseColor("#373C42"));
            ivTiaose.setImageResource(R.drawable.ico_tool_jingxiu_ico_tiaose);
            llTiaose.setBackgroundResource(R.color.white);
        }
    }

    private void itemSelectGoutu(boolean selected) {
        if (selected) {
            tvGoutu.setTextColor(Color.parseColor("#0C8EFF"));
            ivGoutu.setImageResource(R.drawable.ico_jingxiu_ico_goutu_s);
            llGoutu.setBackgroundResource(R.drawable.btn_eaf5ff_bg_c3);
        } else {
            tvGoutu.setTextColor(Color.parseColor("#373C42"));
            ivGoutu.setImageResource(R.drawable.ico_tool_jingxiu_ico_goutu);
            llGoutu.setBackgroundResource(R.color.white);

        }
    }

    private void itemSelectMess(boolean selected) {
        if (selected) {
            tvMess.setTextColor(Color.parseColor("#0C8EFF"));
            ivMess.setImageResource(R.drawable.ico_jingxiu_ico_mess_s);
            llMess.setBackgroundResource(R.drawable.btn_eaf5ff_bg_c3);
        } else {
            tvMess.setTextColor(Color.parseColor("#373C42"));
            ivMess.setImageResource(R.drawable.ico_tool_jingxiu_ico_mess);
            llMess.setBackgroundResource(R.color.white);
        }
    }

    /**
     * 通过按钮是否可用
     */
    private void setPassButtonEnabled(boolean enabled) {
        // Uses the same half-alpha convention as setRejectDesc().
        flBtnPass.setEnabled(enabled);
        if (enabled) {
            flBtnPass.setAlpha(1f);
        } else {
            flBtnPass.setAlpha(0.5f);
        }
    }


    /**
     * 提交审核结果
     */
    private void pass() {
        // Only "trailer_original_audit" selects a different URL. Every other type submits to the
        // refined review URL.
        String requestUrl = AppConfig.REFINED_REVIEW_SUBMIT;
        switch (type) {
            case "trailer_original_audit":
                requestUrl = AppConfig.TRAILER_ORIGINAL_REVIEW_SUBMIT;
                break;
        }
        // The dialog opened here is closed under REQUEST_EXECUTE_APPROVE_SUBMIT_DATA, for both
        // success and failure.
        showLoadingDialog();
        // status and reason must already be set by the caller, and currentFile decides which file
        // is judged.
        HLRequestParamsEntity params = new HLRequestParamsEntity()
                .add("id", currentFile.id)
                .add("work_id", currentFile.work_id)
                .add("status", status)
                .add("reason", reason)
                .build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .listener(this)
                .requestType(2002)
                .url(requestUrl)//请求url
                .tag(REQUEST_EXECUTE_APPROVE_SUBMIT_DATA)
                .responseClass(BaseHaloBean.class)
                .params(params);
        ApiRequestHelper.request(getContext(), builder);
    }

    /**
     * 获取数据
     */
    private void getData() {
        // The URL follows the same type rule as pass().
        String requestUrl = AppConfig.REFINED_REVIEW_LIST;
        switch (type) {
            case "trailer_original_audit":
                requestUrl = AppConfig.TRAILER_ORIGINAL_REVIEW_LIST;
                break;
        }
        HLRequestParamsEntity params = new HLRequestParamsEntity()
                .add("chance_id", chanceId)
                .build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .listener(this)
                .requestType(2001)
                .url(requestUrl)//请求url
                .tag(REQUEST_DATA)
                .responseClass(ImageReViewBean.class)
                .params(params);
        ApiRequestHelper.request(getContext(), builder);
    }

    /**
     * 事件接受处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ImageReviewHolder message) {
        // Copies the status of the first file in currentItem.files with the same id. pendingPaths,
        // the title and fileIndex are not recomputed here.
        if (message != null) {
            if (message.file != null) {
                for (ImageReviewItemFile file : currentItem.files) {
                    if (TextUtils.equals(file.id, message.file.id)) {
                        file.status = message.file.status;
                        break;
                    }
                }
            }
        }
    }

    /**
     * 事件接受处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ReviewSubmitEvent message) {
        if (message != null) {
            // For example, with statuses "0","0","0" and fileIndex 0, file 0 becomes "-1", so
            // showOrder() below moves fileIndex to 1.
            currentFile.status = "-1";
            currentPosition++;
            // For example, with 3 pending paths, the third success makes currentPosition 3. The
            // pass button is then faded but left enabled, so a tap reaches the "last picture"
            // dialog, and the list is reloaded.
            if (currentPosition == pendingPaths.size()) {
                flBtnPass.setAlpha(0.5f);
                flBtnPass.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        DetailDialogFactory.createCommonTextDialogWithFourTexts(getHostActivity(), ResourceUtil.getStringValue(R.string.Tips), "已经是最后一张了哦", ResourceUtil.getStringValue(R.string.Cancel), ResourceUtil.getStringValue(R.string.OK), new DialogButtonListener() {
                            @Override
                            public void onConfirm(CommonTextDialog dialog) {
                                dialog.dismissDialog();
                            }

                            @Override
                            public void onCancel(CommonTextDialog dialog) {
                                dialog.dismissDialog();
                            }
                        }).showDialog();
                    }
                });
                showLoadingDialog();
                // The reload goes back through dealWithData(), which resets currentPosition, and
                // through showTitle(), which attaches passClickListener again when pending files
                // remain.
                getData();
            } else {
                // Moves the pager to the next pending page so the picture shown matches
                // currentPosition.
                viewPager.setCurrentItem(currentPosition);
                // fileIndex indexes currentItem.files, not pendingPaths. When it already points at
                // the last file, dealWithData() looks again for the first file with status "0".
                // Otherwise showOrder() moves it to the next file with status "0".
                if (fileIndex + 1 == currentItem.files.size()) {
                    orderIndex++;
                    dealWithData();
                } else {
                    showOrder();
                    // The count drops by one for the picture just submitted.
                    pendingCount--;
                    showTitle();
                }
            }
        }
    }
}
