/*
 * Shows cached live-shoot photos full screen in a ViewPager, lets the user select several, and
 * submits their file ids to add a photo category or remove the one passed in. start puts a
 * preferences key and options into the Intent; loadIntentData reads them and parses the JSON list
 * stored under that key into imageList. The adapter, the page counter, the submit button and the
 * reply handling all share that list. When no category came in, loadData fetches the category list
 * for the picker; replies are dispatched by request tag in onNetworkError, and onDestroy posts the
 * selected ids as an event.
 */
package com.peltebex.halozhuge.execute.live;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.callback.DialogButtonListener;

import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;

import bean.CateSubmitEvent;
import app.bean.NamePairBean;
import app.bean.TitleBean;

import app.camera.CamLivePhotoAdapter;

import app.toast.ToastUtil;

import app.util.ResourceUtil;

import app.util2.CollectionUtils;

import app.util3.ShareHelper;

import ui.click.DebouncedClickListener;

import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.baserooter.bean.ImageBean;
import com.peltebex.halozhuge.camusb.bean.CamLiveImageListItem;
import com.peltebex.halozhuge.detail.dialog.CommonTextDialog;
import com.peltebex.halozhuge.detail.dialog.DetailDialogFactory;
import com.peltebex.halozhuge.execute.live.bean.CateBean;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;

import storage.SpUtil;

import http.HttpRequest;

import log.Logger;

import library.util.Callback;
import library.util.JsonUtils;

import bus.EventBusHelper;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.ArrayList;
import java.util.List;

//实景拍摄-查看大图页面
public class PhotoSelectionViewPagerActivity extends HaloBaseHttpAppActivity {
    //接口参数
    public static final String KEY_IMAGE_DATA = "cam_live_image_data";     //图片key id
    /**
     * The Intent carries a key into SharedPreferences here, not the image JSON itself;
     * loadIntentData looks the list up under that key.
     */
    public static final String KEY_IMG_POSITION = "img_url_position";     //显示的位置
    public static final String KEY_LIVE_ID = "live_id";     //实景id
    public static final String KEY_LIVE_IMG_CATE = "live_img_cate";     //分类
    /**
     * The three request tags are passed to setTag when a request is built and are matched in the
     * switch of onNetworkError, so each value must stay distinct.
     */
    public static final String KEY_REQUEST_FILTER_DATA = "request_filter_data";            //获取筛选条件 请求tag
    public static final String REQUEST_APPROVE_SUBMIT_TAG = "REQUEST_EXECUTE_APPROVE_SUBMIT_DATA";            //通过提交 请求tag
    public static final String REQUEST_REFINE_TAG = "REQUEST_CAM_LIVE_REFINE_DATA";                            //推荐精片请求tag
    //界面控件
    public ViewPager viewPager;
    public CamLivePhotoAdapter adapter;
    public TextView submitButton;
    public TextView countText;
    /**
     * Read from the "order_id" extra; it is the URL part of the refine request and the title of
     * the TitleBean posted after it succeeds.
     */
    public String orderId;
    /**
     * Zero-based index of the shown page, kept in step by the page listener and clamped after a
     * successful submit.
     */
    public int currentPosition;
    //本地缓存
    public List<CamLiveImageListItem> imageList = new ArrayList<>();
    //文件id列表
    public List<String> fileIds = new ArrayList<>();
    /**
     * Preferences key the images were read from; the download only fills a source path when it
     * equals "cam_live_image_key".
     */
    public String imageKey;
    public String liveId;
    public String liveImgCate; //从外部带入的分类
    /**
     * Value sent as image_cate: set from the picker when adding, or to "" when removing.
     */
    public String imageCate; //选择的分类值，移除分类时为空
    public boolean hasDownload = false;//是否支持下载
    public boolean isLong = false;//是否是长片模式

    /**
     * OBJ is stored as the preferences key of the image list. start does not supply the file_ids,
     * is_long or order_id extras, so when launched through it those read as null, false and null.
     */
    public static void start(Context context, String OBJ, int current, String liveId, String cate, boolean hasDownload) {
        Intent intent = new Intent(context, PhotoSelectionViewPagerActivity.class);
        intent.putExtra(KEY_IMAGE_DATA, OBJ);
        intent.putExtra(KEY_IMG_POSITION, current);
        intent.putExtra(KEY_LIVE_ID, liveId);
        intent.putExtra(KEY_LIVE_IMG_CATE, cate);
        intent.putExtra("has_download", hasDownload);
        ActivityNavigator.startActivityOptionalAnimation(context, intent, false, false);
    }

    @Override
    public void onNetworkError(String tag, int code, String msg, BaseHaloBean data) {
        // Each reply treats iRet "1" as success; any other value shows data.info as a toast.
        super.onNetworkError(tag, code, msg, data);
        switch (tag) {
            case KEY_REQUEST_FILTER_DATA: //获取分类的列表
                if ("1".equals(data.iRet)) {
                    CateBean cateBean = (CateBean) data;
                    // The list is cleared first, so a repeated request replaces the picker choices
                    // instead of appending to them.
                    cateList.clear();
                    if (cateBean.data != null && !CollectionUtils.isEmpty(cateBean.data.list)) {
                        for (int i = 0; i < cateBean.data.list.size(); i++) {
                            // The entry labelled "全部" is left out. CommonData keeps the server
                            // index i, so indexes can have gaps, but the picker reads cateList by
                            // its own position.
                            if (!"全部".equals(cateBean.data.list.get(i).label)) {
                                cateList.add(new CommonData(i, cateBean.data.list.get(i).label, cateBean.data.list.get(i).value));
                            }
                        }
                    }
                } else {
                    ToastUtil.showToastWithoutContext(data.info);
                }
                break;
            case REQUEST_APPROVE_SUBMIT_TAG: //提交
                // Both submit and refine requests open the transparent dialog, so each branch
                // closes it before anything else, whether the reply succeeded or not.
                dismissTransparentDialog();
                if ("1".equals(data.iRet)) {
                    CateSubmitEvent submitEvent = new CateSubmitEvent();
                    EventBusHelper.getDefault().post(submitEvent);
                    List<CamLiveImageListItem> delImageList = new ArrayList<>();    //待删除的缓存数据
                    Logger.print("file_ids1=" + fileIds);

                    // Each image whose id matches a submitted id is collected first and removed
                    // afterwards, because removing inside the iteration over imageList would break
                    // that iteration. Every image sharing a matching id is removed.
                    for (String str : fileIds) {
                        Logger.print("file_ids2=" + fileIds);
                        for (CamLiveImageListItem j : imageList) {
                            if (TextUtils.equals(j.id, str)) {   //获取到需要删除的图片
                                delImageList.add(j);
                                Logger.printTagged("imageItem", "file_id=" + str);
                            }
                        }
                    }
                    for (CamLiveImageListItem item : delImageList) {
                        imageList.remove(item);
                        Logger.printTagged("imageItem", "remove is_selected=" + item.is_selected);
                        Logger.printTagged("imageItem", "remove id=" + item.id);
                        Logger.printTagged("imageItem", "remove size=" + CollectionUtils.size(imageList));
                    }
                    for (CamLiveImageListItem item : imageList) {
                        Logger.printTagged("imageItem", "all id=" + item.id + ",is_select=" + item.is_select + ",is_selected=" + item.is_selected);
                    }
                    // Clearing the ids keeps them from being resent with the next submit or posted
                    // again by onDestroy.
                    fileIds.clear();
                    delImageList.clear();
                    //更新ui
                    adapter.notifyDataSetChanged();
                    updateSubmitButton();
                    // The counter keeps the current page index, limited to the last remaining
                    // page, and shows the list size after the removal.
                    currentPosition = Math.min(currentPosition, imageList.size() - 1);
                    updatePageCount(currentPosition, imageList.size());
                }
                ToastUtil.showToastWithoutContext(data.info);
                break;
            case REQUEST_REFINE_TAG: //推荐精片
                dismissTransparentDialog();
                if ("1".equals(data.iRet)) {
                    ToastUtil.showToastWithoutContext(data.info);
                    TitleBean bean = new TitleBean();
                    // Subscribers receive the order id through the title field to know which order
                    // to refresh; finish then closes the page.
                    bean.title = orderId;
                    //通知刷新
                    EventBusHelper.getDefault().post(bean);
                    finish();
                } else {
                    ToastUtil.showToastWithoutContext(data.info);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean shouldInitStatusBar() {
        // Returning false leaves status-bar setup to onApplyStatusBar and onApplyStatusBarDark
        // below.
        return false;
    }

    @Override
    public void loadData() {
        super.loadData();
        showLoading();
        // With a category already passed in, the button only removes it, so the category list for
        // the picker is not needed.
        if (TextUtils.isEmpty(liveImgCate)) {
            requestFilterData();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the fade animation replaces the default one for every exit,
        // including back and a successful refine.
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
        // The intent data must be read first, because the button label, the download button and
        // the adapter all depend on liveImgCate, hasDownload and imageList; updateSubmitButton
        // also dereferences submitButton, so the views must already be bound.
        loadIntentData();
        updateSubmitButton();
        if (hasDownload) {
            ImageView iv_download = findViewById(R.id.iv_download);
            iv_download.setVisibility(View.VISIBLE);
            iv_download.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    List<ImageBean> imagList = new ArrayList<>();
                    ImageBean imgBean = new ImageBean();

                    if (TextUtils.equals("cam_live_image_key", imageKey)) {
                        // The page in view is taken from the ViewPager; stripping the "-w1242.jpg"
                        // suffix from its path gives the src to download. For any other key src is
                        // left unset.
                        imgBean.src = imageList.get(viewPager.getCurrentItem()).path.replace("-w1242.jpg", "");
                    }
                    imagList.add(imgBean);
                    ShareHelper.downloadAndShare(PhotoSelectionViewPagerActivity.this, imagList, new ShareHelper.ShareCallback() {
                        @Override
                        public void onStart() {
                            showTransparentDialog();
                        }

                        @Override
                        public void onFinished(boolean success) {
                            // Both outcome callbacks close the dialog opened in onStart.
                            ToastUtil.showToastWithoutContext("保存成功");
                            dismissTransparentDialog();
                        }

                        @Override
                        public void onFailed() {
                            ToastUtil.showToastWithoutContext("保存失败");
                            dismissTransparentDialog();
                        }

                        @Override
                        public void onProgress(int hasLoadCount, int success) {

                        }
                    });
                }
            });
        }

        // An empty list, including the case where nothing was stored under the key, creates no
        // adapter and only shows a toast, so the pager and the counter stay empty.
        if (!CollectionUtils.isEmpty(imageList)) {
            adapter = new CamLivePhotoAdapter(this, imageList, liveImgCate, isLong);
            adapter.setSelectListener(new Callback<CamLiveImageListItem>() {
                @Override
                public void onResult(CamLiveImageListItem carouselBean) {
                    Logger.printTagged("imageItem", "id=" + carouselBean.id);
                    Logger.printTagged("imageItem", "selected=" + carouselBean.is_selected);
                    // Each selection change recounts the selected images so the button label and
                    // enabled state follow the adapter.
                    updateSubmitButton();
                }
            });

            // isLongMode returns false in this class, so the adapter gets setEnabled(false) unless
            // a subclass overrides it.
            adapter.setEnabled(isLongMode());
            viewPager.setAdapter(adapter);
            // Jumps to the page tapped in the caller; the counter is set below since the listener
            // is added after this call.
            viewPager.setCurrentItem(currentPosition);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    Logger.print("position=" + position);
                    currentPosition = position;
                    updatePageCount(position, imageList.size());
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }
            });
            updatePageCount(currentPosition, imageList.size());
        } else {
            ToastUtil.showToastWithoutContext("暂无图片资源");
        }
    }

    @Override
    public void bindViews() {
        viewPager = findViewById(R.id.viewPager);
        findViewById(R.id.iv_back).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                finish();
            }
        });
        submitButton = findViewById(R.id.tv_submit);
        // Disabled until updateSubmitButton finds at least one selected image.
        submitButton.setEnabled(false);
        countText = findViewById(R.id.tv_count);
    }

    public boolean isLongMode() {
        return false;
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        submitButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                //当前 允许多选
                for (int i = 0; i < imageList.size(); i++) {
                    CamLiveImageListItem item = imageList.get(i);
                    if (item.is_selected) {
                        if (fileIds == null) {
                            fileIds = new ArrayList<>();
                        }

                        if (!fileIds.contains(item.id)) {
                            fileIds.add(item.id);
                        }

                    }
                }
                if (TextUtils.isEmpty(liveImgCate)) {
                    //显示选择弹窗
                    PickerDialogs.showOptionPicker(getActivity(), R.layout.pickerview_my_option,
                            "",
                            cateList,
                            0,
                            new OnOptionsSelectListener() {
                                @Override
                                public void onOptionsSelect(int options, int option2, int option3, View v) {
                                    //获取分类的分类id
                                    imageCate = cateList.get(options).getValue();
                                    //提交数据
                                    requestApproveSubmit(JsonUtils.toJson(fileIds));
                                }
                            }, null);
                } else {
                    //移除分类
                    CommonTextDialog commonTextDialog = DetailDialogFactory.createCommonTextDialogWithFourTexts(getContext(),
                            ResourceUtil.getStringValue(R.string.Tips),
                            "确定移除分类?",
                            ResourceUtil.getStringValue(R.string.Cancel),
                            ResourceUtil.getStringValue(R.string.OK),
                            new DialogButtonListener() {
                                @Override
                                public void onConfirm(CommonTextDialog dialog) {
                                    dialog.close();
                                    // An empty image_cate is what tells the submit request to
                                    // remove the category.
                                    imageCate = "";
                                    requestApproveSubmit(JsonUtils.toJson(fileIds));
                                }

                                @Override
                                public void onCancel(CommonTextDialog dialog) {
                                    dialog.close();
                                }
                            });
                    commonTextDialog.showDialog();
                }

            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        //统计选择了哪些数据 进行回调
        if (!CollectionUtils.isEmpty(imageList)) {
            for (int i = 0; i < imageList.size(); i++) {
                CamLiveImageListItem item = imageList.get(i);
                if (item.is_selected) {
                    if (fileIds == null) {
                        fileIds = new ArrayList<>();
                    }
                    if (!fileIds.contains(item.id)) {
                        fileIds.add(item.id);
                    }
                }
            }
            if (!CollectionUtils.isEmpty(fileIds)) {
                EventBusHelper.getDefault().post(new NamePairBean(JsonUtils.toJson(fileIds), liveImgCate));
            }
            Logger.print("----onDestroy");
        }
    }

    /**
     * Picker options, filled by the filter reply; it stays empty until that request succeeds.
     */
    public List<CommonData> cateList = new ArrayList<>();

    private void loadIntentData() {
        liveId = getIntent().getStringExtra(KEY_LIVE_ID);
        liveImgCate = getIntent().getStringExtra(KEY_LIVE_IMG_CATE);
        currentPosition = getIntent().getIntExtra(KEY_IMG_POSITION, 0);
        hasDownload = getIntent().getBooleanExtra("has_download", false);
        // Ids passed in by the caller are kept and extended with later selections; without the
        // extra this is null.
        fileIds = (List<String>) getIntent().getSerializableExtra("file_ids");
        isLong = getIntent().getBooleanExtra("is_long", false);
        orderId = getIntent().getStringExtra("order_id");
        // 按key从本地缓存读取图片数据
        imageKey = getIntent().getStringExtra(KEY_IMAGE_DATA);
        String imageGson = SpUtil.getPrefs().getString(imageKey, "");
        Logger.printTagged("imageGson", imageGson);
        // When nothing is stored under the key, imageList keeps its initial empty list instead of
        // a parse result.
        if (!TextUtils.isEmpty(imageGson)) {
            imageList = JsonUtils.fromJson(imageGson, new TypeToken<List<CamLiveImageListItem>>() {
            }.getType());
        }
    }

    @Override
    public void onApplyStatusBar() {
        // The navigation bar is painted black only on devices that have one.
        if (statusBar != null && ImmersionBar.hasNavigationBar(this)) {
            statusBar.navigationBarColor(R.color.black).init();
        }
    }

    @Override
    public void onApplyStatusBarDark() {
        if (statusBar != null) {
            statusBar.statusBarDarkFont(false).init();
        }
    }

    @Override
    public void setLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_cam_photo_selection);
    }

    @SuppressLint("SetTextI18n")
    public void updatePageCount(int current, int total) {
        // The index is zero-based, so page index 0 of 12 shows "1/12".
        countText.setText((current + 1) + "/" + total);
    }

    private void requestFilterData() {
        // The path is liveId/live/photo/cate, and the live id is also sent as the id parameter;
        // the reply is parsed as CateBean for the filter branch of onNetworkError.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart(liveId)
                .addUrlPart("live")
                .addUrlPart("photo")
                .addUrlPart("cate").build();
        entity.add("id", liveId);
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2().
                setActivity(this).// activity:HLBaseActivity 该builder所属activity
                        setRequestCode(2001). // 请求码
                        setBaseUrl(AppConfig.marketTravelOrderBaseUrl).// 请求base路径
                        setTag(KEY_REQUEST_FILTER_DATA).// 此次请求的tag，用于回调中区分是哪个请求
                        setBeanClass(CateBean.class). // 解析的bean的class
                        setParams(entity);//请求参数

        // 发送请求
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    //推荐精片请求
    public final void requestRefineData() {
        showTransparentDialog();
        // The path is orderId/live/file, and liveId is sent under file_ids; the reply is handled
        // by the refine branch, which closes the page on success.
        HLRequestParamsEntity entity = new HLRequestParamsEntity().addUrlPart(orderId)
                .addUrlPart("live")
                .addUrlPart("file").add("file_ids", liveId).build();
        // 构建请求
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2().
                setActivity(this).// activity:HLBaseActivity 该builder所属activity
                        setRequestCode(2005). // 请求码
                        setBaseUrl(AppConfig.marketTravelOrderBaseUrl).// 请求base路径
                        setTag(REQUEST_REFINE_TAG).// 此次请求的tag，用于回调中区分是哪个请求
                        setBeanClass(BaseHaloBean.class). // 解析的bean的class
                        setParams(entity);//请求参数

        // 发送请求
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    //提交分类
    public final void requestApproveSubmit(String file_ids) {
        showTransparentDialog();
        // The ids arrive as a JSON array string; imageCate must be set beforehand, since it is
        // read here when the request is built.
        HLRequestParamsEntity entity = new HLRequestParamsEntity().
                addUrlPart(liveId)
                .addUrlPart("live")
                .addUrlPart("photo")
                .add("id", liveId)
                .add("file_ids", file_ids)
                .add("image_cate", imageCate)
                .build();
        // 构建请求
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2().
                setActivity(this).// activity:HLBaseActivity 该builder所属activity
                        setRequestCode(2004). // 请求码
                        setBaseUrl(AppConfig.marketTravelOrderBaseUrl).// 请求base路径
                        setTag(REQUEST_APPROVE_SUBMIT_TAG).// 此次请求的tag，用于回调中区分是哪个请求
                        setBeanClass(BaseHaloBean.class). // 解析的bean的class
                        setParams(entity);//请求参数

        // 发送请求
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    //刷新界面显示的 选择个数
    public final void updateSubmitButton() {
        int selectCount = 0;
        // Counts selected images across the whole list, not only the page shown.
        for (int i = 0; i < imageList.size(); i++) {
            CamLiveImageListItem item = imageList.get(i);
            if (item.is_selected) {
                selectCount++;
                Logger.trace("is_selected=" + selectCount);
            }
        }
        // The label follows the mode: with no incoming category it reads 添加分类, otherwise 移除分类.
        // Example: three selected and no category gives "添加分类(3)" and an enabled button.
        if (TextUtils.isEmpty(liveImgCate)) {
            submitButton.setText("添加分类" + "(" + selectCount + ")");
        } else {
            submitButton.setText("移除分类" + "(" + selectCount + ")");
        }

        if (selectCount > 0) {
            submitButton.setEnabled(true);
            submitButton.setBackgroundResource(R.drawable.btn_37b1fc_1b7bf8_bg_c5_180);
        } else {
            submitButton.setEnabled(false);
            submitButton.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c5);
        }
    }
}
