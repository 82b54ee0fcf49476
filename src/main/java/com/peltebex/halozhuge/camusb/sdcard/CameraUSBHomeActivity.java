/*
 * Runs the picture-live screen: it lists lives in four tabs and, for an opened live, syncs photos
 * from a PTP camera or a USB card reader into a one-at-a-time upload queue. The static
 * isReaderMode flag is set before launch and picks the source in bindViews: true starts the
 * PtpService camera path, and false registers a USB permission receiver and scans mass-storage
 * devices through libaums. Tapping a live sends a detail request and a refine request. Their
 * replies, routed by tag through onNetworkError, build the photo dialogs and, for a live with
 * status "1", start a scan. The scan compares camera handles or card file names with the server's
 * unique ids and offers to queue the missing ones. Uploads take the head of pendingUploadItems and
 * continue through the camera callbacks or a file-copy task, while isUploading stops
 * queueUploadItem from starting a second chain.
 */
package com.peltebex.halozhuge.camusb.sdcard;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.tabs.TabPagerAdapter;

import app.bean.FilterEvent;
import bean.ImageDeletedEvent;
import app.bean.TitleBean;
import app.bean.UploadStatusEvent;

import bus.EventBusHelper;

import app.callback.DialogButtonListener;
import app.callback.DialogFieldListener;

import ui.click.DebouncedClickListener;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseShareActivity;
import com.peltebex.halozhuge.baserooter.bean.ShareData;
import com.peltebex.halozhuge.baserooter.login.bean.UserBean;
import com.peltebex.halozhuge.camusb.CamUSBInfoAddEvent;
import com.peltebex.halozhuge.camusb.CamUSBLogInfoActivity;
import com.peltebex.halozhuge.camusb.CamUSBSettingActivity;
import com.peltebex.halozhuge.camusb.EditLiveTitleActivity;
import com.peltebex.halozhuge.camusb.bean.CamChooseImageListItem;
import com.peltebex.halozhuge.camusb.bean.CamImageUploadItem;
import com.peltebex.halozhuge.camusb.bean.CamLiveImageListBean;
import com.peltebex.halozhuge.camusb.bean.CamLiveImageListData;
import com.peltebex.halozhuge.camusb.bean.CamLiveImageListItem;
import com.peltebex.halozhuge.camusb.bean.CamLiveListItem;
import com.peltebex.halozhuge.camusb.bean.CamUSBItem;
import com.peltebex.halozhuge.camusb.dialog.CamLiveImageListDialog;
import com.peltebex.halozhuge.camusb.dialog.CamLiveImageRefineListDialog;
import com.peltebex.halozhuge.camusb.dialog.CameraUSBHomeFilterDialog;
import com.peltebex.halozhuge.camusb.ptp.Camera;
import com.peltebex.halozhuge.camusb.ptp.PtpConstants;
import com.peltebex.halozhuge.camusb.ptp.PtpService;
import com.peltebex.halozhuge.camusb.ptp.model.LiveViewData;
import com.peltebex.halozhuge.camusb.ptp.model.ObjectInfo;
import com.peltebex.halozhuge.detail.dialog.Choose2Dialog;
import com.peltebex.halozhuge.detail.dialog.CommonTextDialog;
import com.peltebex.halozhuge.detail.dialog.DetailDialogFactory;
import com.peltebex.halozhuge.eventbus.CamAddToListEvent;
import com.peltebex.halozhuge.eventbus.CamLiveListClickEvent;
import com.peltebex.halozhuge.eventbus.CamLiveTitleEditEvent;
import com.peltebex.halozhuge.eventbus.ImageLiveDeleteIdsChangeEvent;
import com.peltebex.halozhuge.eventbus.ImageLiveSubmitSelectRecommendChangeEvent;
import com.peltebex.halozhuge.execute.live.LiveFilmSelectionListActivity;
import com.peltebex.halozhuge.view.DrawableIndicator;
import com.peltebex.hldialog.HLBaseCustomDialog;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.config4.UserInfoStore;

import com.afollestad.materialdialogs.MaterialDialog;

import app.patternlock.CamImageChooseDialog;
import app.patternlock.CamImageUploadDialog;

import files.FileUtils;

import fs.creator.UsbFileSystemCreator;

import http.HttpRequest;

import net.lucode.hackware.magicindicator.ViewPagerHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

import library.util.JsonUtils;

import app.cameraupload.CamLiveListFragment;

import log.Logger;

import me.jahnen.libaums.core.UsbMassStorageDevice;
import me.jahnen.libaums.core.fs.FileSystemFactory;
import me.jahnen.libaums.core.fs.UsbFile;
import me.jahnen.libaums.core.partition.Partition;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.api.request.CamLiveCustomerSelectRequest;
import app.api.request.CamLiveRefineRequest;

import screen.ScreenUtils;

import app.toast.ToastUtil;

import app.usb.files.FileSearchUtils;

import app.util2.CollectionUtils;
import app.util2.DateUtils2;

/**
 * Serves as its own camera, storage, image-info and image listener. The storage, handle,
 * image-info, image and object callbacks post their work to handler, so list and dialog changes
 * happen on the main thread in the order the callbacks arrived.
 */
public class CameraUSBHomeActivity extends HaloBaseShareActivity implements Camera.CameraListener, Camera.StorageInfoListener, Camera.RetrieveImageInfoListener, Camera.RetrieveImageListener {
    /**
     * Set by onCameraStarted and cleared by onCameraStopped or by a USB communication error. In
     * camera mode null means no connection, and the scan and upload steps check it before use.
     */
    public Camera camera;
    /**
     * Log lines shared by every instance, newest first. bindViews creates the list when it is
     * null, and log synchronizes on it, so it has to exist before the first log call.
     */
    public static List<CamUSBItem> storedItems;
    /**
     * Read by bindViews, onDestroy, isDeviceConnected and the choose-image button: true takes the
     * PtpService camera path, false the USB mass-storage path. Because it is static and not an
     * intent extra, start and requestStoragePermission write it before the new instance is
     * created.
     */
    public static boolean isReaderMode = true;
    /**
     * Action of the broadcast that carries the result of the USB permission request made in
     * initUsb; bindViews registers usbReceiver for it in reader mode.
     */
    public static final String USB_PERMISSION_ACTION = "com.android.example.USB_PERMISSION";
    public PtpService ptpService;
    public MagicIndicator magicIndicator; // 分类
    public CommonNavigator navigator;
    public ViewPager viewPager;
    public ImageView settingButton;
    public ImageView filterButton;
    public ImageView searchDeleteButton;
    public TextView searchText;

    public TextView filterText;
    public ImageView filterDeleteButton;
    public FrameLayout filterLayout;

    public ArrayList<String> titles = new ArrayList<>();
    public ArrayList<Fragment> fragments = new ArrayList<>();
    public TabPagerAdapter pagerAdapter;
    /**
     * Taken from the "type" extra. Besides the mode it selects, a non-empty value makes a live
     * click open LiveFilmSelectionListActivity and keeps both retry dialogs from showing.
     */
    public String liveType;//非空时为直播选片模式
    public LinearLayout searchLayout;
    /**
     * Live whose dialogs are open. Its title, id and status feed both dialogs, and its status "1"
     * is the condition for starting a device scan and for auto-queueing new camera objects.
     */
    public CamLiveListItem selectedLiveItem;
    public CamLiveImageListBean liveImageListBean;
    /**
     * Id that requestRefineList sends. A live click sets it and the refine dialog's filter
     * callback replaces it.
     */
    public String liveId;
    /**
     * Sent as the uuid parameter of both list requests. A live click resets it to empty so a new
     * live starts unfiltered, and the person filters of both dialogs set it.
     */
    public String userUuid;
    public CamLiveImageListBean refineImageListBean;
    /**
     * Request tags. onNetworkError switches on the reply's tag, and a "refresh" suffix marks a
     * silent reload that updates an open dialog instead of building a new one.
     */
    public static final String LIVE_DETAIL_REQUEST = "REQUEST_CAM_LIVE_DETAIL_DATA";
    public static final String LIVE_REFINE_REQUEST = "REQUEST_CAM_LIVE_REFINE_DATA";
    public static final String LIVE_DATA_RESET_REQUEST = "REQUEST_CAM_LIVE_DATA_RESET";

    /**
     * Built during activity construction on the main thread, so posted runnables run on the main
     * looper in FIFO order. onAllStoragesFound depends on this: its check runs after the adds that
     * the earlier onStorageFound calls posted.
     */
    public final Handler handler = new Handler();
    public CamLiveImageListDialog liveImageListDialog;
    public CamLiveImageRefineListDialog refineListDialog;
    /**
     * Starts empty; refreshFilterView hides the filter chip while it is empty and shows it as the
     * chip text otherwise.
     */
    public String searchKeyword = "";
    public String filterKeyword;
    public String filterStatus;
    public String filterCategory;

    /************** for cam start ***********************/
    public CamImageChooseDialog chooseImageDialog;
    public CommonTextDialog textDialog;
    /**
     * Collects the image handles that onImageHandlesRetrieved returns for every storage. It is
     * cleared before each scan and is the input of the upload comparison.
     */
    public Vector<Integer> storageHandles = new Vector<>();
    /**
     * Collects the storage handles from onStorageFound. onAllStoragesFound and
     * onImageHandlesRetrieved walk it with storageIndex, one retrieveImageHandles call per entry.
     */
    public Vector<Integer> imageHandles = new Vector<>();
    /************** for cam end ***********************/

    /************** for usb start ***********************/
    public UsbMassStorageDevice[] usbDevices;
    /**
     * The device whose init() last succeeded. It holds the USB connection and interface until it
     * is closed, when another device is set up or the activity is destroyed.
     */
    public UsbMassStorageDevice openedDevice;
    /**
     * Shared by the camera and reader retry dialogs. While either one is showing, a new request
     * for a retry dialog returns without showing anything.
     */
    public CommonTextDialog retryDialog;
    /**
     * -1 until setupDevice reads the chunk size of the first partition's file system.
     */
    public int chunkSize = -1;
    /**
     * Receives the answer to initUsb's permission request. Setup starts only when permission was
     * granted, the intent carries a device and the live photo dialog is showing; otherwise the
     * grant is just noted and nothing runs.
     */
    public BroadcastReceiver usbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (USB_PERMISSION_ACTION.endsWith(action)) {
                UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                    if (device != null) {
                        // call method to set up device communication
                        log("usbReceiver", (getLiveImageListDialog(CameraUSBHomeActivity.this) != null && getLiveImageListDialog(CameraUSBHomeActivity.this).dialog != null && getLiveImageListDialog(CameraUSBHomeActivity.this).dialog.isShowing()) + "");
                        if (getLiveImageListDialog(CameraUSBHomeActivity.this) != null && getLiveImageListDialog(CameraUSBHomeActivity.this).dialog != null && getLiveImageListDialog(CameraUSBHomeActivity.this).dialog.isShowing()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Sets up the first enumerated device rather than the one in
                                    // the intent; initUsb asks for permission only after finding
                                    // at least one device, so index 0 exists at that point.
                                    setupDeviceFor(CameraUSBHomeActivity.this, getUsbDevices(CameraUSBHomeActivity.this)[0]);
                                }
                            });
                        }

                    }
                }
            }
        }
    };
    /**
     * JPEG files found on the card's first partition by the last setupDevice run. The search
     * result replaces the list as a whole instead of being appended.
     */
    public List<UsbFile> usbFiles = new LinkedList<>();
    /************** for usb end ***********************/

    public static void start(Context context, boolean isReaderMode, String type) {
        CameraUSBHomeActivity.isReaderMode = isReaderMode;
        Intent intent = new Intent(context, CameraUSBHomeActivity.class);
        intent.putExtra("type", type);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_cam_usb_home);
        liveType = getIntent().getStringExtra("type");
    }


    /**
     * Builds four fixed tabs, each a CamLiveListFragment created with its own argument ("2", "1",
     * "0" and an empty string), and links the navigator to the pager. viewPager and magicIndicator
     * must already be assigned by bindViews.
     */
    private void initTabs() {
        titles.clear();
        titles.add("\u672a\u5f00\u59cb");
        titles.add("\u76f4\u64ad\u4e2d");
        titles.add("\u5df2\u7ed3\u675f");
        titles.add("\u5168\u90e8");
        fragments.add(CamLiveListFragment.newInstance("2"));
        fragments.add(CamLiveListFragment.newInstance("1"));
        fragments.add(CamLiveListFragment.newInstance("0"));
        fragments.add(CamLiveListFragment.newInstance(""));
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), titles, fragments);

        viewPager.setAdapter(pagerAdapter);

        // With four pages, a limit of 3 keeps the fragments of all the other tabs alive from any
        // position, so switching tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(3);//为管理的Fragment设置预加载的数量
        navigator = new CommonNavigator(getActivityContext());
        navigator.setSkimOver(true);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                DrawableIndicator indicator = new DrawableIndicator(context);
                indicator.setMode(DrawableIndicator.MODE_EXACTLY);
                indicator.setDrawableWidth(context.getResources().getDimension(com.peltebex.halozhuge.R.dimen.dp_18));
                indicator.setDrawableHeight(context.getResources().getDimension(com.peltebex.halozhuge.R.dimen.dp_4));
                indicator.setIndicatorDrawable(ContextCompat.getDrawable(context, com.peltebex.halozhuge.R.drawable.btn_37b1fc_1b7bf8_bg_c2));
                indicator.setYOffset((int) context.getResources().getDimension(com.peltebex.halozhuge.R.dimen.dp_4));


                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setText(titles.get(index));
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(com.peltebex.halozhuge.R.dimen.dp_15));
                simplePagerTitleView.setTypeface(Typeface.DEFAULT_BOLD);
                // Each title gets an equal share of the screen width, for example 1080 px / 4 tabs
                // = 270 px per title, so together the titles span the screen.
                int widthInPixels = ScreenUtils.getScreenWidth(context);
                simplePagerTitleView.setWidth(widthInPixels / titles.size());
                simplePagerTitleView.setNormalColor(ContextCompat.getColor(context, com.peltebex.halozhuge.R.color.a697280));
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(context, com.peltebex.halozhuge.R.color.a373C42));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getViewPager(CameraUSBHomeActivity.this).setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }
        });
        magicIndicator.setNavigator(navigator);
        // Ties the indicator to the pager, so swipes move the indicator and the title clicks above
        // move the pager.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        searchLayout = (LinearLayout) findViewById(R.id.ll_search);
        searchText = (TextView) findViewById(R.id.tv_search);
        searchDeleteButton = (ImageView) findViewById(R.id.iv_search_delete);

        settingButton = findViewById(R.id.topBarRightImage2);
        settingButton.setImageResource(R.drawable.nav_btn_setting);
        // Opens the settings screen; the debounced listener drops rapid repeated taps.
        settingButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                CamUSBSettingActivity.openSettings(CameraUSBHomeActivity.this);
            }
        });
        filterButton = findViewById(R.id.topBarRightImage3);
        filterButton.setImageResource(R.drawable.nav_btn_select);
        filterButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The filter dialog opens with the current keyword, status and category. Confirm
                // stores the three chosen values, and reset stores empty strings in all three.
                CameraUSBHomeFilterDialog.createDialog(CameraUSBHomeActivity.this.getContext(), getFilterKeyword(CameraUSBHomeActivity.this), getFilterStatus(CameraUSBHomeActivity.this), getFilterCategory(CameraUSBHomeActivity.this), new CameraUSBHomeFilterDialog.FilterListener() {
                    @Override
                    public void onConfirm(String keyword, String status, String category) {
                        setFilterKeyword(CameraUSBHomeActivity.this, keyword);
                        setFilterStatus(CameraUSBHomeActivity.this, status);
                        setFilterCategory(CameraUSBHomeActivity.this, category);
                    }

                    @Override
                    public void onReset() {
                        setFilterKeyword(CameraUSBHomeActivity.this, "");
                        setFilterStatus(CameraUSBHomeActivity.this, "");
                        setFilterCategory(CameraUSBHomeActivity.this, "");
                    }
                });
            }
        });

        searchLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Opens a text dialog filled with the current search keyword. Submit stores the
                // new keyword, shows the clear button and posts FilterEvent so subscribers can
                // apply the search.
                DetailDialogFactory.createTextEditDialogWithContent(CameraUSBHomeActivity.this, "", searchKeyword, "\u641c\u7d22", new DialogFieldListener() {
                    @Override
                    public void onDialogSubmit(@NonNull HLBaseCustomDialog dialog, String title, String keyword) {
                        searchKeyword = keyword;
                        getSearchText(CameraUSBHomeActivity.this).setText(searchKeyword);
                        getSearchDeleteButton(CameraUSBHomeActivity.this).setVisibility(View.VISIBLE);
                        EventBusHelper.getDefault().post(new FilterEvent());
                        dialog.dismiss();
                    }
                }).show();
            }
        });
        // Clearing the search empties the keyword, posts FilterEvent and hides the clear button
        // again.
        searchDeleteButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                searchKeyword = "";
                getSearchText(CameraUSBHomeActivity.this).setText(searchKeyword);
                EventBusHelper.getDefault().post(new FilterEvent());
                getSearchDeleteButton(CameraUSBHomeActivity.this).setVisibility(View.GONE);
            }
        });
        setEventBusEnabled(true);
        magicIndicator = (MagicIndicator) findViewById(R.id.magicIndicator);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // The top bar title depends on liveType: one title for the plain live screen and another
        // for selection mode.
        if (TextUtils.isEmpty(liveType)) {
            setTopBarTitle("\u56fe\u7247\u76f4\u64ad");

        } else {
            setTopBarTitle("\u76f4\u64ad\u9009\u7247");
        }
        // Creates the shared log list before the first log call in this method, because log locks
        // on it.
        if (storedItems == null) storedItems = new LinkedList<>();
        // In non-release builds, tapping the title opens the screen that shows the stored log
        // lines.
        if (!AppConfig.IS_RELEASE)
            topBarCenterTitle.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    CamUSBLogInfoActivity.start(CameraUSBHomeActivity.this);
                }
            });
        // Camera path: the singleton PtpService reports to this activity through
        // setCameraListener, and initialize gets the launching intent.
        if (isReaderMode) {
            ptpService = PtpService.Singleton.getInstance(this);
            ptpService.setCameraListener(this);
            ptpService.initialize(this, getIntent());
        } else {
            // Reader path: the file system creator is registered with libaums before any device is
            // opened. The receiver then listens for the permission action and for attach and
            // detach broadcasts. From Android 13 it is registered as not exported, so it can only
            // receive broadcasts made explicit to this package, as initUsb does with setPackage.
            FileSystemFactory.registerFileSystem(new UsbFileSystemCreator());
            IntentFilter filter = new IntentFilter(USB_PERMISSION_ACTION);
            filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
            filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(usbReceiver, filter, RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(usbReceiver, filter);
            }
            // Enumerates at once, so a device may be set up before any live is opened; setupDevice
            // then stops after listing files because no live bean exists yet.
            initUsb();
        }
        log("initView", null);
        topBarRightImage.setImageResource(R.drawable.nav_btn_upload_list);
        // Opens the upload list dialog with the pending, uploaded and failed lists, which are
        // passed in directly and not copied here.
        topBarRightImage.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // 打开上传列表
                new CamImageUploadDialog(pendingUploadItems, uploadedItems, failedUploadItems).show(getSupportFragmentManager(), "camImageUploadListDialogFragment");
            }
        });
        filterLayout = findViewById(R.id.fl_filter);
        filterText = (TextView) findViewById(R.id.tv_filter_text);
        filterDeleteButton = findViewById(R.id.iv_filter_delete);

        // The chip's delete button clears searchKeyword, hides the chip through refreshFilterView
        // and posts FilterEvent so the lists drop the search.
        filterDeleteButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                searchKeyword = "";
                refreshFilterView();
                EventBusHelper.getDefault().post(new FilterEvent());
            }
        });
        // Sets the chip's first visibility from the current keyword, which is empty at this point,
        // so the chip starts hidden.
        refreshFilterView();


    }

    @Override
    public void loadData() {
        super.loadData();
        initTabs();
    }

    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
    }

    /**
     * Handles replies by request tag. An iRet of "1" counts as success, and any other value shows
     * baseHaloBean.info in a toast. Plain tags create dialogs; tags with the "refresh" suffix only
     * update a dialog that is already open.
     */
    @Override
    public void onNetworkError(String requestTag, int code, String msg, BaseHaloBean baseHaloBean) {
        super.onNetworkError(requestTag, code, msg, baseHaloBean);
        switch (requestTag) {
            case LIVE_REFINE_REQUEST:
                // On success the refine list is kept and the refine dialog is built but not shown;
                // the refine button of the live photo dialog shows it later.
                if ("1".equals(baseHaloBean.iRet)) {
                    refineImageListBean = (CamLiveImageListBean) baseHaloBean;
                    // Becomes true only when the logged-in user's uuid equals the uuid of some
                    // entry in data.user. An empty user list or a missing login leaves it false.
                    boolean isCreator = false;
                    if (!CollectionUtils.isEmpty(refineImageListBean.data.user)) {

                        UserBean userBean = UserInfoStore.getUserInfo(this);

                        if (userBean != null) {
                            //已登录
                            //是创建者
                            for (int i = 0; i < refineImageListBean.data.user.size(); i++) {
                                if (TextUtils.equals(userBean.uuid, refineImageListBean.data.user.get(i).uuid)) {
                                    isCreator = true;
                                    break;
                                }
                            }

                        }
                    }
                    // The dialog title is the live's title plus a fixed suffix. The share listener
                    // is passed only when the reply has share data, and null is passed otherwise.
                    refineListDialog = (CamLiveImageRefineListDialog) new CamLiveImageRefineListDialog(CameraUSBHomeActivity.this, isCreator, refineImageListBean.data, selectedLiveItem.title + "-\u7cbe\u4fee", selectedLiveItem.id, refineImageListBean.data.is_delete_auth, refineImageListBean.data.is_customer_select_auth, refineImageListBean.data.share == null ? null : new DebouncedClickListener() {
                        @Override
                        public void onDebouncedClick(View v) {
                            // When is_edit_auth is "1", a two-choice dialog offers share (first)
                            // or title editing (second); without that permission the tap goes
                            // straight to sharing.
                            if ("1".equals(getRefineImageListBean(CameraUSBHomeActivity.this).data.is_edit_auth)) {
                                DetailDialogFactory.createChoose2Dialog(getActivityContext(), "\u5206\u4eab", "\u7f16\u8f91\u6807\u9898", new Choose2Dialog.Choose2Listener() {
                                    @Override
                                    public void onSecondClick(HLBaseCustomDialog dialog) {
                                        dialog.dismiss();

                                        // The title editor gets the live id and the current refine
                                        // bean; a CamLiveTitleEditEvent that carries a bean later
                                        // replaces refineImageListBean.
                                        EditLiveTitleActivity.start(getActivityContext(), CameraUSBHomeActivity.getSelectedLiveItem(CameraUSBHomeActivity.this).id, getRefineImageListBean(CameraUSBHomeActivity.this));
                                    }

                                    @Override
                                    public void onFirstClick(HLBaseCustomDialog dialog) {
                                        dialog.dismiss();
                                        showShareDialogV2(getRefineImageListBean(CameraUSBHomeActivity.this).data.share, 1, 4, 3, 5);
                                    }
                                });
                            } else {
                                showShareDialogV2(getRefineImageListBean(CameraUSBHomeActivity.this).data.share, 1, 4, 3, 5);
                            }
                        }
                    }, new CamLiveImageRefineListDialog.RefineCallback() {
                        @Override
                        public void onFilterSelected(String id, String uuid) {
                            // Only records the chosen uuid and id; they take effect in the next
                            // requestRefineList call, which reads both fields.
                            setUserUuid(CameraUSBHomeActivity.this, uuid);
                            setLiveId(CameraUSBHomeActivity.this, id);
                        }
                    })
                            .setAnimationStyle(R.style.pop_anim_right)
                            .setCancelable(true)
                            .setCanceledOnTouchOutside(false)
                            .setGravity(Gravity.CENTER)
                            .setDimEnabled(false)
                            .setWidth(LinearLayout.LayoutParams.MATCH_PARENT)
                            .setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
                } else {
                    ToastUtil.showToastWithoutContext(baseHaloBean.info);
                }

                break;
            // Reply to resetLive. On success the new share data is stored on the live bean and the
            // share dialog opens with it; a reply without data or share changes nothing.
            case LIVE_DATA_RESET_REQUEST:
                dismissTransparentDialog();
                if ("1".equals(baseHaloBean.iRet)) {
                    CamLiveImageListData data = ((CamLiveImageListBean) baseHaloBean).data;
                    if (data != null) {
                        ShareData shareData = data.share;
                        if (shareData != null) {
                            liveImageListBean.data.share = shareData;
                            showShareDialogV2(shareData, 1, 4, 3, 5);
                        }
                    }
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                }
                break;
            // Updates the refine dialog only while it is showing and its liveId equals the
            // request's "id" parameter. A late reply for another live is kept in the field but not
            // displayed.
            case LIVE_REFINE_REQUEST + "refresh":
                if ("1".equals(baseHaloBean.iRet)) {
                    refineImageListBean = (CamLiveImageListBean) baseHaloBean;
                    if (refineListDialog != null && refineListDialog.dialog != null && refineListDialog.dialog.isShowing()) {
                        if (refineListDialog.liveId.equals(baseHaloBean.requestParamsEntity.paramsMap.get("id"))) {
                            refineListDialog.updateData(refineImageListBean.data);
                        }
                    }
                } else ToastUtil.showToastWithoutContext(baseHaloBean.info);
                break;
            // Same guard for the live photo dialog: it refreshes with the new list and users only
            // when it is showing for the live named by the request's "id" parameter.
            case LIVE_DETAIL_REQUEST + "refresh":
                if ("1".equals(baseHaloBean.iRet)) {
                    liveImageListBean = (CamLiveImageListBean) baseHaloBean;
                    if (liveImageListDialog != null && liveImageListDialog.dialog != null && liveImageListDialog.dialog.isShowing()) {
                        if (liveImageListDialog.liveId.equals(baseHaloBean.requestParamsEntity.paramsMap.get("id"))) {
                            liveImageListDialog.refreshData(liveImageListBean.data.list, liveImageListBean.data.user);
                        }
                    }
                } else ToastUtil.showToastWithoutContext(baseHaloBean.info);
                break;
            // First load of a live: this builds and shows the photo dialog and, for a live with
            // status "1", starts the camera or card scan that looks for photos not yet uploaded.
            case LIVE_DETAIL_REQUEST:
                dismissTransparentDialog();
                if ("1".equals(baseHaloBean.iRet)) {
                    liveImageListBean = (CamLiveImageListBean) baseHaloBean;
                    boolean isCreator = false;
                    if (!CollectionUtils.isEmpty(liveImageListBean.data.user)) {

                        UserBean userBean = UserInfoStore.getUserInfo(this);

                        if (userBean != null) {
                            //已登录
                            //是创建者
                            for (int i = 0; i < liveImageListBean.data.user.size(); i++) {
                                if (TextUtils.equals(userBean.uuid, liveImageListBean.data.user.get(i).uuid)) {
                                    isCreator = true;
                                    break;
                                }
                            }

                        }
                    }
                    // The listeners passed in order are: upload list, refine list, choose camera
                    // images, reset share link and person filter. isCreator, the delete right and
                    // reset_btn come from the reply.
                    liveImageListDialog = new CamLiveImageListDialog(CameraUSBHomeActivity.this, isCreator, liveImageListBean.data.list, liveImageListBean.data.user, selectedLiveItem.title, selectedLiveItem.id, liveImageListBean.data.is_delete_auth, selectedLiveItem.status, liveImageListBean.data.reset_btn, new DebouncedClickListener() {
                        @Override
                        public void onDebouncedClick(View v) {
                            new CamImageUploadDialog(pendingUploadItems, uploadedItems, failedUploadItems).show(getSupportFragmentManager(), "camImageUploadListDialogFragment");
                        }
                    }, new DebouncedClickListener() {
                        @Override
                        public void onDebouncedClick(View v) {
                            // The inner dialog is reopened when it exists but is hidden. When it
                            // does not exist yet, or is already showing, the wrapper's own show()
                            // is called instead; when the refine reply has not arrived, nothing
                            // happens.
                            if (getRefineListDialog(CameraUSBHomeActivity.this) != null && getRefineListDialog(CameraUSBHomeActivity.this).dialog != null && !getRefineListDialog(CameraUSBHomeActivity.this).dialog.isShowing()) {
                                getRefineListDialog(CameraUSBHomeActivity.this).dialog.show();
                            } else if (getRefineListDialog(CameraUSBHomeActivity.this) != null) {
                                getRefineListDialog(CameraUSBHomeActivity.this).show();
                            }
                        }
                    }, new DebouncedClickListener() {
                        @Override
                        public void onDebouncedClick(View v) {
                            // 读取相册，显示相册列表
                            if (!isReaderMode) {
                                // Choosing images works only in camera mode; in reader mode a
                                // toast appears and the handler returns.
                                ToastUtil.showToastWithoutContext("\u8bfb\u5361\u5668\u65e0\u6cd5\u9009\u56fe\u4e0a\u4f20");
                                return;
                            }
                            showTransparentDialog();
                            // The helper loads the camera's images for this live. Both of its
                            // results are posted to handler before the transparent dialog is
                            // dismissed or any dialog is touched.
                            CamChooseImageHelper helper = new CamChooseImageHelper(CameraUSBHomeActivity.this, getLiveBean(CameraUSBHomeActivity.this), getSelectedLiveItem(CameraUSBHomeActivity.this).id, new CamChooseImageHelper.ImageListListener() {
                                @Override
                                public void onImagesLoaded(List<CamChooseImageListItem> imageList) {
                                    getHandler(CameraUSBHomeActivity.this).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissTransparentDialog();
                                            // 显示图片列表
                                            List<CamChooseImageListItem> reverseImageList = new ArrayList<>();
                                            // Fills the new list in reverse order of the helper's
                                            // list, for example [a, b, c] becomes [c, b, a].
                                            int size = imageList.size();
                                            for (int i = 0; i < size; i++) {
                                                reverseImageList.add(imageList.get(size - 1 - i));
                                            }
                                            // Kept in a field so onError can dismiss the chooser
                                            // when the camera connection is lost.
                                            setChooseImageDialog(CameraUSBHomeActivity.this, new CamImageChooseDialog(reverseImageList));
                                            getChooseImageDialog(CameraUSBHomeActivity.this).show(getSupportFragmentManager(), "camImageChooseDialogFragment");
                                        }
                                    });
                                }

                                @Override
                                public void onLoadError() {
                                    getHandler(CameraUSBHomeActivity.this).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissTransparentDialog();
                                            // 显示错误
                                            showNoCameraDialog();
                                        }
                                    });
                                }
                            });
                            helper.start();
                        }
                    }, new DebouncedClickListener() {
                        @Override
                        public void onDebouncedClick(View view) {
                            // Resetting the share link needs a second confirmation; only the
                            // positive button calls resetLive, and both buttons dismiss the
                            // dialog.
                            new MaterialDialog(CameraUSBHomeActivity.this, MaterialDialog.getDEFAULT_BEHAVIOR()).title(null, "\u786e\u8ba4\u91cd\u7f6e\u76f4\u64ad\u94fe\u63a5\uff1f").message(null, "\u91cd\u7f6e\u540e\u4e0d\u53ef\u4fee\u6539\uff0c\u4e4b\u524d\u7684\u94fe\u63a5\u5c06\u65e0\u6cd5\u8bbf\u95ee", null).positiveButton(null, "\u786e\u5b9a", dialog -> {
                                dialog.dismiss();
                                resetLive();
                                return null;
                            }).negativeButton(null, "\u53d6\u6d88", dialog -> {
                                dialog.dismiss();
                                return null;
                            }).show();
                        }
                    }, new CamLiveImageListDialog.PersonFilterListener() {
                        @Override
                        public void onPersonFilterSelected(String id, String uuid) {
                            // Picking a person stores that uuid and reloads the detail list
                            // silently, with the refresh tag, for the given live id.
                            setUserUuid(CameraUSBHomeActivity.this, uuid);
                            requestLiveDetailFor(CameraUSBHomeActivity.this, id, true);
                        }
                    });
                    liveImageListDialog
                            .setAnimationStyle(R.style.pop_anim_right)
                            .setCancelable(true)
                            .setCanceledOnTouchOutside(false)
                            .setGravity(Gravity.CENTER)
                            .setDimEnabled(false)
                            .setWidth(LinearLayout.LayoutParams.MATCH_PARENT)
                            .setHeight(LinearLayout.LayoutParams.MATCH_PARENT).show();


                    // Only a live with status "1" triggers a scan, and only after the dialog is
                    // shown so its liveId can tag queued items.
                    if ("1".equals(selectedLiveItem.status)) {
                        if (isReaderMode) {
                            if (getCamera() != null) {
                                // Clear storage and image handles
                                storageHandles.clear();
                                // Both handle lists are cleared so a rescan does not mix in
                                // storages or handles from an earlier scan.
                                imageHandles.clear();

                                // Retrieve storage handles
                                getCamera().retrieveStorages(this);
                            } else {
                                showNoCameraDialog();
                            }
                        } else {
                            // Reader mode uses the first enumerated device; an empty or null array
                            // shows the reader retry dialog instead.
                            UsbMassStorageDevice[] usbDevices = getUsbDevices(CameraUSBHomeActivity.this);
                            if (usbDevices != null && usbDevices.length != 0) {
                                setupDeviceFor(CameraUSBHomeActivity.this, usbDevices[0]);
                            } else {
                                // 连接失败
                                showNoReaderDialog();
                            }
                        }
                    }
                } else ToastUtil.showToastWithoutContext(baseHaloBean.info);
                break;

        }
    }

    /**
     * Asks the server to regenerate the live's share code. The URL is the live id followed by the
     * parts resume, live, share and code, and the reply arrives under LIVE_DATA_RESET_REQUEST,
     * whose branch dismisses the transparent dialog.
     */
    private void resetLive() {
        showTransparentDialog();
        HLRequestParamsEntity entity = new HLRequestParamsEntity().addUrlPart(selectedLiveItem.id).addUrlPart("resume").addUrlPart("live").addUrlPart("share").addUrlPart("code").add("id", selectedLiveItem.id).build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2().setCallback(this).setMethod(2002).setBaseUrl(AppConfig.LIVE_API_URL).setTag(LIVE_DATA_RESET_REQUEST).setResponseClass(CamLiveImageListBean.class).setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    /**
     * Scans a card on a worker thread: it opens the device, reads the root of the first partition,
     * finds .jpg and .jpeg files and, when a live is loaded, compares them with the server's
     * unique ids and offers to queue the missing ones. UI work goes through runOnUiThread.
     */
    private void setupDevice(UsbMassStorageDevice device) {
        log("setupdevice", "\u6b63\u5728\u68c0\u6d4b\u5206\u533a(\u59821-2\u5206\u949f\u540e\u4ecd\u672a\u83b7\u53d6\u5230\u5206\u533a\uff0c\u8bf7\u91cd\u65b0\u63d2\u5165\u8bbe\u5907\u540e\u91cd\u8bd5)");

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A device that is already open is scanned again as it is. Another one, from
                    // a new enumeration, first closes the open one.
                    if (device != openedDevice) {
                        if (openedDevice != null) openedDevice.close();
                        // Cleared before init, so a failing init leaves no stale device to close;
                        // openedDevice is set only after init returns normally.
                        openedDevice = null;
                        device.init();
                        openedDevice = device;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            log("setupdevice", device.getPartitions() != null ? ("\u8bbe\u59071\u5206\u533a\u6570\u91cf\uff1a" + device.getPartitions().size()) : "\u627e\u4e0d\u5230\u5206\u533a");
                        }
                    });
                    // A device without partitions ends the scan after the count is logged, with no
                    // dialog.
                    if (device.getPartitions().size() == 0) return;

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            log("setupdevice", "\u6b63\u5728\u83b7\u53d6\u6839\u76ee\u5f55");
                        }
                    });
                    usbFiles.clear();
                    // Only the first partition is read, even when getPartitions reports more than
                    // one.
                    UsbFile root = device.getPartitions().get(0).getFileSystem().getRootDirectory();
                    int rootSize = 0;
                    if (root != null && root.listFiles() != null)
                        rootSize = root.listFiles().length;
                    // The count is copied into a final local so the anonymous Runnable can capture
                    // it.
                    int finalRootSize = rootSize;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            log("root", root.isDirectory() + "|" + finalRootSize);
                        }
                    });
                    // An empty or unreadable root stops the scan with a prompt that both buttons
                    // simply dismiss.
                    if (finalRootSize == 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DetailDialogFactory.createCommonTextDialogWithFourTexts(CameraUSBHomeActivity.this, "\u63d0\u793a", "\u6570\u636e\u4e3a\u7a7a\u6216\u65e0\u6cd5\u83b7\u53d6\u6570\u636e\uff0c\u8bf7\u68c0\u67e5SD\u5361\u683c\u5f0f\u540e\u91cd\u8bd5", "\u53d6\u6d88", "\u786e\u8ba4", new DialogButtonListener() {
                                    @Override
                                    public void onConfirm(@NonNull CommonTextDialog dialog) {
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onCancel(@NonNull CommonTextDialog dialog) {
                                        dialog.dismiss();
                                    }
                                }).show();
                            }
                        });
                        return;
                    }

                    // The chunk size of the first partition is stored for getChunkSize2 before the
                    // file search starts.
                    setChunkSize(CameraUSBHomeActivity.this, device.getPartitions().get(0).getFileSystem().getChunkSize());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            log("setupdevice", "\u6b63\u5728\u83b7\u53d6\u6587\u4ef6");
                        }
                    });
                    // 查找.jpg文件
                    usbFiles = FileSearchUtils.searchUsbFilesByExtensions(root, ".jpg", ".jpeg");
                    // Files found by FileSearchUtils replace usbFiles; an empty result stops the
                    // scan with a toast.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            log("setupdevice", "jpg\u6587\u4ef6\u6570\u91cf:" + usbFiles.size() + "|chunk size" + device.getPartitions().get(0).getFileSystem().getChunkSize());
                        }
                    });
                    if (CollectionUtils.isEmpty(usbFiles)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToastWithoutContext("\u6ca1\u6709\u68c0\u6d4b\u5230\u7167\u7247\u6570\u636e");
                            }
                        });
                        return;
                    }
                    // The comparison runs only when a live detail reply is loaded. Otherwise the
                    // scan ends after listing, as happens when initUsb sets up a device at launch.
                    if (getLiveBean(CameraUSBHomeActivity.this) != null) {
                        // 查找未上传的图片
                        // 清空队列并展示进度窗
                        pendingUploadItems.clear();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setProgressText(CameraUSBHomeActivity.this, "\u6b63\u5728\u6838\u5bf9\u6570\u636e");
                            }
                        });
                        List<UsbFile> unuploadedImages = new ArrayList<>();
                        int selectedSize = usbFiles.size();
                        int currentSelection = 0;
                        // Unique ids already on the server. A card file counts as uploaded when
                        // camId + file name is among them, for example camId "C1" with
                        // IMG_0001.JPG gives "C1IMG_0001.JPG", the same form uploadNextImage sends
                        // as x:unique_id.
                        List<String> idList = new ArrayList<>();
                        for (CamLiveImageListItem item : getLiveBean(CameraUSBHomeActivity.this).data.list) {
                            idList.add(item.unique_id);
                        }
                        String camId = CamChooseImageHelper.getCamId();
                        for (UsbFile item : usbFiles) {
                            if (!idList.contains(camId + item.getName())) {
                                // 不存在相同文件，添加到上传
                                unuploadedImages.add(item);
                            }
                            currentSelection++;
                            final int current = currentSelection;
                            // One UI post per file shows the running count as current/total, for
                            // example (3/120).
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setStatusText(CameraUSBHomeActivity.this, "\u5f53\u524d\u8fdb\u5ea6...(" + current + "/" + selectedSize + ")");
                                }
                            });
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressDialog();

                                log("setupdevice", unuploadedImages.size() + "\u5f20\u56fe\u7247\u9700\u8981\u4e0a\u4f20");
                            }
                        });
                        if (!CollectionUtils.isEmpty(unuploadedImages)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The prompt is kept in textDialog so onError can dismiss it.
                                    // Confirm queues the files only if the live dialog is still
                                    // showing, and tags each item with that dialog's liveId.
                                    setTextDialog(CameraUSBHomeActivity.this, (CommonTextDialog) DetailDialogFactory.createCommonTextDialogWithFourTexts(CameraUSBHomeActivity.this, "\u63d0\u793a", "\u60a8\u5f53\u524d\u6709" + unuploadedImages.size() + "\u5f20\u7167\u7247\u672a\u4e0a\u4f20\uff0c\u662f\u5426\u5168\u90e8\u540c\u6b65", "\u53d6\u6d88", "\u786e\u8ba4", new DialogButtonListener() {
                                        @Override
                                        public void onConfirm(@NonNull CommonTextDialog dialog) {
                                            dialog.dismiss();
                                            String camId = CamChooseImageHelper.getCamId();
                                            if (getLiveImageListDialog(CameraUSBHomeActivity.this) != null && getLiveImageListDialog(CameraUSBHomeActivity.this).dialog != null && getLiveImageListDialog(CameraUSBHomeActivity.this).dialog.isShowing()) {
                                                for (UsbFile item : unuploadedImages) {
                                                    CamImageUploadItem uploadItem = new CamImageUploadItem(item, getLiveImageListDialog(CameraUSBHomeActivity.this).liveId, camId);
                                                    // 添加到上传队列
                                                    addUploadItemFor(CameraUSBHomeActivity.this, uploadItem);
                                                }
                                            }
                                        }

                                        @Override
                                        public void onCancel(@NonNull CommonTextDialog dialog) {
                                            dialog.dismiss();
                                        }
                                    }).show());
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showToastWithoutContext("\u6ca1\u6709\u56fe\u7247\u9700\u8981\u4e0a\u4f20");
                                }
                            });
                        }
                    }
                } catch (IOException e) {
                    // An I/O failure while opening or reading the card shows the reader retry
                    // dialog and logs the exception text.
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showNoReaderDialog();
                            log("setupdevice", "device init error\n" + e.toString());
                        }
                    });
                } catch (IllegalStateException e) {
                    // Dropping the device array makes isDeviceConnected report false and keeps
                    // later steps from using this enumeration; initUsb, reached through the retry
                    // dialog, enumerates again.
                    setUsbDevices(CameraUSBHomeActivity.this, null);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showNoReaderDialog();
                            log("setupdevice", "device init error\n" + e.toString());
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Starts uploading the head of pendingUploadItems, which must not be empty. The head stays in
     * the list here, and the follow-up steps find it again by handle.
     */
    public final void uploadNextImage() {
        // 一次只上传一个文件
        CamImageUploadItem item = pendingUploadItems.get(0);
        // An id of -1 marks a card file: it is copied into the cache folder by FileCopyTask on its
        // own thread, along with the metadata map built below. Any other id is a camera handle,
        // and the chain goes on through onImageInfoRetrieved, retrieveImage and onImageRetrieved.
        if (item.id == -1) {
            // usb文件处理
            CamImageUploadItem fileItem = pendingUploadItems.get(0);
            String tempFilePath = getCacheDir() + "/live_pic";
            // The folder is deleted and created again for each file, so it only ever holds the
            // copy for the current item.
            FileUtils.deleteDirectory(tempFilePath);
            FileUtils.createDirectory(tempFilePath);
            Map<String, String> writeTime_image_infor = new HashMap<>();
            writeTime_image_infor.put("x:order_id", item.change_id);
            writeTime_image_infor.put("x:module", "live");
            writeTime_image_infor.put("x:file_name", item.usbFile.getName());
            // unique_id has the same camId + file name form that setupDevice compares against, so
            // a later scan can recognise this file as uploaded.
            writeTime_image_infor.put("x:unique_id", CamChooseImageHelper.getCamId() + item.usbFile.getName());
            // Sends an empty uuid when no user is logged in.
            writeTime_image_infor.put("x:user_uuid", UserInfoStore.getUserInfo(this) == null ? "" : UserInfoStore.getUserInfo(this).uuid);

            log("upLoadImageSingleForLive", "handle:" + tempFilePath + "/" + item.usbFile.getName());
            new Thread(new FileCopyTask(this, item, tempFilePath, writeTime_image_infor, fileItem)).start();
        } else {
            // Camera handles need a connected camera here; the chain continues when the camera
            // reports the object info.
            getCamera().retrieveImageInfo(this, pendingUploadItems.get(0).id);
        }
    }

    /**
     * Appends the item, and only when no upload is running sets isUploading and calls
     * uploadNextImage, so this method never starts a second chain. UploadStatusEvent 3 is posted
     * with the item either way so the upload dialog can show it.
     */
    public final void queueUploadItem(CamImageUploadItem item) {
        if (isUploading) {
            pendingUploadItems.add(item);
        } else {
            // 开始上传
            pendingUploadItems.add(item);
            isUploading = true;
            uploadNextImage();
        }
        // 回调上传状态到弹窗
        EventBusHelper.getDefault().post(new UploadStatusEvent(3, item));
    }

    public Camera getCamera() {
        return camera;
    }

    public void setCamera(Camera camera) {
        this.camera = camera;
    }

    /**
     * Camera mode counts as connected while camera is set; reader mode counts as connected while
     * the last enumeration found at least one device.
     */
    public boolean isDeviceConnected() {
        if (isReaderMode) {
            if (getCamera() != null) {
                return true;
            }
        } else {
            UsbMassStorageDevice[] devices = usbDevices;
            if (devices != null && devices.length != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Loads the original photos of a live with per_page 9999, so a single page carries up to 9999
     * items, filtered by the current userUuid. With refresh true there is no transparent dialog
     * and the reply goes to the "refresh" branch.
     */
    public final void requestLiveDetail(String id, boolean refresh) {
        if (!refresh) {
            showTransparentDialog();
        }
        HLRequestParamsEntity entity = new HLRequestParamsEntity().addUrlPart("id", id).addUrlPart("live").addUrlPart("photo").add("per_page", "9999").add("id", id).add("uuid", userUuid).add("type", "original").build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2().setCallback(this).setMethod(2001).setBaseUrl(AppConfig.LIVE_API_URL).setTag(LIVE_DETAIL_REQUEST + (refresh ? "refresh" : "")).setResponseClass(CamLiveImageListBean.class).setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    /**
     * Loads the refine list (type "live") for liveId, not for an argument. The caller sets liveId
     * first, as the live click and the refine filter callback do.
     */
    public final void requestRefineList(boolean refresh) {
        if (!refresh) {
            showTransparentDialog();
        }
        HLRequestParamsEntity entity = new HLRequestParamsEntity().addUrlPart("id", liveId).addUrlPart("live").addUrlPart("photo").add("per_page", "9999").add("id", liveId).add("uuid", userUuid).add("type", "live").build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2().setCallback(this).setMethod(2001).setBaseUrl(AppConfig.LIVE_API_URL).setTag(LIVE_REFINE_REQUEST + (refresh ? "refresh" : "")).setResponseClass(CamLiveImageListBean.class).setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    public boolean isActive = true;

    /**
     * Runs after all storages are reported. The storage adds were posted to handler earlier, so
     * imageHandles is complete when this posted check runs. It requests the first storage's
     * handles with format code 14337 and sets storageIndex to 1 for the next storage.
     */
    @Override
    public void onAllStoragesFound() {
        log("onAllStoragesFound", null);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (getCamera() == null || CollectionUtils.isEmpty(imageHandles)) {
                    showNoCameraDialog();
                    return;
                }
                storageIndex = 1;
                getCamera().retrieveImageHandles(CameraUSBHomeActivity.this, imageHandles.get(0), 14337);
            }
        });
    }

    @Override
    public void onBulbExposureTime(int seconds) {
        log("onCapturedPictureReceived", "seconds:" + seconds);
    }

    @Override
    public void onBulbStarted() {
        log("onBulbStarted", null);
    }

    @Override
    public void onBulbStopped() {
        log("onBulbStopped", null);
    }

    /**
     * If the live dialog is open when the camera connects, a scan starts at once, just as it does
     * after opening a live with status "1".
     */
    @Override
    public void onCameraStarted(Camera camera) {
        //启动时设置camera对象
        setCamera(camera);
        log("onCameraStarted", CamChooseImageHelper.getCamId());
        if (liveImageListDialog != null && liveImageListDialog.dialog.isShowing()) {
            // Clear storage and image handles
            storageHandles.clear();
            imageHandles.clear();

            // Retrieve storage handles
            getCamera().retrieveStorages(this);
        }
    }

    @Override
    public void onCameraStopped(Camera camera) {
        //停止的时候,也要设置camera对象为空
        setCamera(null);
        showNoCameraDialog();
        log("onCameraStopped", camera.toString());
    }

    @Override
    public void onCapturedPictureReceived(int i, String s, Bitmap bitmap, Bitmap bitmap1) {
        log("onCapturedPictureReceived", "objectHandle:" + i + "|filename:" + s);

    }

    /**
     * The listener is detached first. The singleton service is shut down only when the activity is
     * finishing, not when it is recreated. The receiver is unregistered only in reader mode, which
     * is where bindViews registered it, and the open USB device is closed after that.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        isActive = false;
        if (ptpService != null) {
            ptpService.setCameraListener(null);
            if (isFinishing()) ptpService.shutdown();
        }
        if (!isReaderMode) unregisterReceiver(usbReceiver);
        // Closing the open USB device releases its interface and connection.
        if (openedDevice != null) openedDevice.close();
        log("onDestroy", null);
    }

    /**
     * Only errors whose text contains "USB communication" count as a lost camera. The queue is
     * dropped, isUploading is reset so the next queued item starts a new chain, UploadStatusEvent
     * 4 is posted, and the sync prompt and image chooser are dismissed. Other errors are only
     * logged.
     */
    @Override
    public void onError(final String error) {
        log("onError", error);
        // 停止下载
        if (error.contains("USB communication")) {
            // Clearing camera first makes the scan and upload callbacks that are still pending
            // stop at their null-camera checks.
            setCamera(null);
            showNoCameraDialog();
            pendingUploadItems.clear();
            isUploading = false;
            EventBusHelper.getDefault().post(new UploadStatusEvent(4, null));
            if (textDialog != null && textDialog.dialog.isShowing()) textDialog.dismiss();
            if (chooseImageDialog != null)
                if (chooseImageDialog.getDialog() != null)
                    if (chooseImageDialog.getDialog().isShowing())
                        chooseImageDialog.getDialog().dismiss();
        }
    }

    /**
     * A live with status "1" or "0" opens; any other status shows a toast. In selection mode the
     * click goes to the selection list, and otherwise the detail and refine requests are sent
     * together, both with a transparent dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CamLiveListClickEvent event) {
        if (event.item != null) {
            if ("1".equals(event.item.status) || "0".equals(event.item.status)) {
                if (!TextUtils.isEmpty(liveType)) {
                    // 直接跳到选片页面
                    LiveFilmSelectionListActivity.launch(getActivityContext(), event.item.id);
                } else {
                    // 打开直播详情页
                    selectedLiveItem = event.item;
                    // The uuid filter is cleared before either request, because both send
                    // userUuid.
                    userUuid = "";
                    requestLiveDetail(selectedLiveItem.id, false);

                    // liveId has to be set before requestRefineList, which reads the field instead
                    // of taking an argument.
                    liveId = event.item.id;
                    requestRefineList(false);
                }

            } else {
                ToastUtil.showToastWithoutContext("\u76f4\u64ad\u672a\u5f00\u59cb");
            }
        }

    }

    @Override
    public void onFocusEnded(boolean i) {
        log("onFocusEnded", "hasFocused:" + i);
    }

    @Override
    public void onFocusPointsChanged() {
        log("onFocusPointsChanged", null);
    }

    @Override
    public void onFocusStarted() {
        log("onFocusStarted", null);
    }

    /**
     * Index in imageHandles of the next storage to query: 1 right after onAllStoragesFound
     * requests the first, and incremented with each later request.
     */
    public int storageIndex = 0;
    /**
     * Upload queue whose head is the item in progress. Iterators of a copy-on-write list see a
     * snapshot, so the main-thread search in onImageInfoRetrieved is not disturbed by a clear on a
     * worker thread.
     */
    public List<CamImageUploadItem> pendingUploadItems = new CopyOnWriteArrayList<>();
    /**
     * True from the moment queueUploadItem starts a chain until the flag is reset, here by onError
     * or through setUploading.
     */
    public boolean isUploading = false;
    /**
     * Handed, together with the pending list, to every upload list dialog this activity opens.
     */
    public List<CamImageUploadItem> uploadedItems = new ArrayList<>();
    public List<CamImageUploadItem> failedUploadItems = new ArrayList<>();

    /**
     * Collects each storage's image handles and asks for the next storage until all are done. For
     * example, with storages [A, B]: the reply for A sees 1 < 2, requests B and sets storageIndex
     * to 2; the reply for B sees 2 < 2 as false and starts the comparison.
     */
    @Override
    public void onImageHandlesRetrieved(int[] handles) {
        log("onImageHandlesRetrieved", JsonUtils.toJson(handles));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (getCamera() == null) {
                    showNoCameraDialog();
                    return;
                }
                for (int handle : handles) {
                    // Handles from every storage are collected in one list, in reply order.
                    storageHandles.add(handle);
                }

                if (storageIndex < imageHandles.size()) {
                    // 继续读取下一个存储中的图片句柄
                    getCamera().retrieveImageHandles(CameraUSBHomeActivity.this, imageHandles.get(storageIndex++), 14337);
                } else {
                    // The comparison needs a connected camera and a loaded live bean; without them
                    // a toast appears and nothing is queued.
                    if (getCamera() == null || getLiveBean(CameraUSBHomeActivity.this) == null) {
                        ToastUtil.showToastWithoutContext("\u76f8\u673a\u672a\u8fde\u63a5");
                        return;
                    }
                    // 查找未上传的图片
                    // 清空队列并展示进度窗
                    pendingUploadItems.clear();
                    // The progress text is set before the worker thread starts, and the worker
                    // then replaces it with per-handle counts.
                    setProgressTextFromWorker(CameraUSBHomeActivity.this, "\u6b63\u5728\u6838\u5bf9\u6570\u636e");
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            List<Integer> unuploadedImages = new ArrayList<>();
                            // Starts with every handle and removes the ones the server already
                            // has. For example, with camId "C1", handle 42 is removed when "C142"
                            // is among the unique ids.
                            unuploadedImages.addAll(storageHandles);
                            int selectedSize = storageHandles.size();
                            int currentSelection = 0;
                            List<String> idList = new ArrayList<>();
                            for (CamLiveImageListItem item : getLiveBean(CameraUSBHomeActivity.this).data.list) {
                                idList.add(item.unique_id);
                            }
                            for (int handle : storageHandles) {
                                // The loop stops when the camera disconnects mid-comparison,
                                // because the unique-id prefix comes from the connected camera.
                                if (getCamera() == null) {
                                    dismissProgressDialog();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtil.showToastWithoutContext("\u76f8\u673a\u672a\u8fde\u63a5");
                                        }
                                    });
                                    break;
                                }
                                // Without device info or a camera id, the unique-id keys cannot be
                                // built, so the loop stops with a toast.
                                if (getCamera().getDeviceInfoEntity() == null || CamChooseImageHelper.getCamId() == null) {
                                    dismissProgressDialog();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtil.showToastWithoutContext("\u76f8\u673a\u4fe1\u606f\u8bfb\u53d6\u9519\u8bef");
                                        }
                                    });
                                    break;
                                }
                                // The cast makes remove take an object, so the handle value is
                                // removed and not the element at that index.
                                if (idList.contains(CamChooseImageHelper.getCamId() + handle)) {
                                    // 存在相同文件，跳过
                                    unuploadedImages.remove((Integer) handle);
                                }
                                currentSelection++;
                                final int current = currentSelection;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        setStatusTextFromWorker(CameraUSBHomeActivity.this, "\u5f53\u524d\u8fdb\u5ea6...(" + current + "/" + selectedSize + ")");
                                    }
                                });
                            }

                            dismissProgressDialog();
                            if (!CollectionUtils.isEmpty(unuploadedImages)) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        setTextDialog(CameraUSBHomeActivity.this, (CommonTextDialog) DetailDialogFactory.createCommonTextDialogWithFourTexts(CameraUSBHomeActivity.this, "\u63d0\u793a", "\u60a8\u5f53\u524d\u6709" + unuploadedImages.size() + "\u5f20\u7167\u7247\u672a\u4e0a\u4f20\uff0c\u662f\u5426\u5168\u90e8\u540c\u6b65", "\u53d6\u6d88", "\u786e\u8ba4", new DialogButtonListener() {
                                            @Override
                                            public void onConfirm(@NonNull CommonTextDialog dialog) {
                                                dialog.dismiss();

                                                // The camera is checked again at confirm time
                                                // because it can disconnect while the prompt is
                                                // open.
                                                if (getCamera() == null) {
                                                    showNoCameraDialog();
                                                    return;
                                                }
                                                String camId = CamChooseImageHelper.getCamId();
                                                // Handles are queued only while the live dialog is
                                                // showing, and each item is tagged with that
                                                // dialog's liveId.
                                                if (getLiveImageListDialog(CameraUSBHomeActivity.this) != null && getLiveImageListDialog(CameraUSBHomeActivity.this).dialog != null && getLiveImageListDialog(CameraUSBHomeActivity.this).dialog.isShowing()) {
                                                    for (int id : unuploadedImages) {
                                                        CamImageUploadItem uploadItem = new CamImageUploadItem(id, getLiveImageListDialog(CameraUSBHomeActivity.this).liveId, camId);
                                                        // 添加到上传队列
                                                        addUploadItemFor(CameraUSBHomeActivity.this, uploadItem);
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onCancel(@NonNull CommonTextDialog dialog) {
                                                dialog.dismiss();
                                            }
                                        }).show());
                                    }
                                });
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.showToastWithoutContext("\u6ca1\u6709\u56fe\u7247\u9700\u8981\u4e0a\u4f20");
                                    }
                                });
                            }
                        }
                    }).start();
                }
            }
        });
    }

    /**
     * Step two of a camera upload: it finds the pending item with this handle, stores its
     * ObjectInfo and asks for the image bytes. When no item matches, for example after onError
     * cleared the queue, the chain stops here.
     */
    @Override
    public void onImageInfoRetrieved(int handle, ObjectInfo label, byte[] fileBytes) {
        // 图片信息读取完成，开始下载并上传
        log("onImageInfoRetrieved", "handle:" + handle + "|label:" + label);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (getCamera() == null) {
                    showNoCameraDialog();
                    return;
                }
                // 找到对应的任务并更新
                CamImageUploadItem targetItem = null;
                for (CamImageUploadItem item : pendingUploadItems) {
                    if (item.id == handle) {
                        targetItem = item;
                        break;
                    }
                }
                if (targetItem != null) {
                    targetItem.objectInfo = label;
                    // 开始下载图片
                    getCamera().retrieveImage(CameraUSBHomeActivity.this, handle);
                }
            }
        });
    }

    /**
     * Step three of a camera upload: the downloaded bytes go to an ImageUploadTask posted to
     * handler, so the task runs on the main thread.
     */
    @Override
    public void onImageRetrieved(int handle, byte[] fileBytes) {
        // 下载完成，上传入队
        log("onImageRetrieved", "handle:" + handle);
        // 在handler中执行任务
        handler.post(new ImageUploadTask(CameraUSBHomeActivity.this, handle, fileBytes));
    }

    @Override
    public void onLiveViewData(LiveViewData liveViewData) {
        log("onLiveViewData", "data:" + JsonUtils.toJson(liveViewData));
    }

    @Override
    public void onLiveViewStarted() {
        log("onLiveViewStarted", null);
    }

    @Override
    public void onLiveViewStopped() {
        log("onLiveViewStopped", null);
    }

    @Override
    public void onNoCameraFound() {
        log("onNoCameraFound", null);
        showNoCameraDialog();
    }

    /**
     * A new object on the camera is queued only if its format code is 14337, the code used for
     * handle retrieval, and only while the live dialog shows a live with status "1"; anything else
     * is just logged.
     */
    @Override
    public void onObjectAdded(int handle, int format) {
        log("onObjectAdded", "handle:" + handle + "|format:" + PtpConstants.objectFormatToString(format));

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (getCamera() == null) {
                    showNoCameraDialog();
                    return;
                }
                if (format == 14337) {
                    if (getLiveImageListDialog(CameraUSBHomeActivity.this) != null && getLiveImageListDialog(CameraUSBHomeActivity.this).dialog != null && getLiveImageListDialog(CameraUSBHomeActivity.this).dialog.isShowing() && "1".equals(getSelectedLiveItem(CameraUSBHomeActivity.this).status)) {
                        log("addItemToUpload", "id:" + handle);
                        // 只在直播列表弹窗显示时添加上传项
                        addUploadItemFor(CameraUSBHomeActivity.this, new CamImageUploadItem(handle, getLiveImageListDialog(CameraUSBHomeActivity.this).liveId, CamChooseImageHelper.getCamId()));
                    }
                }
            }
        });

    }

    @Override
    public void onPropertyChanged(int property, int value) {
        log("onPropertyChanged", "property:" + property + "|value:" + value);
    }

    @Override
    public void onPropertyDescChanged(int property, int[] value) {
        log("onPropertyDescChanged", "property:" + property + "|values:" + JsonUtils.toJson(value));
    }

    @Override
    public void onPropertyStateChanged(int property, boolean value) {
        log("onPropertyStateChanged", "property:" + property + "|enabled:" + value);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Each storage handle is added through handler, keeping it ordered before the check that
     * onAllStoragesFound posts later.
     */
    @Override
    public void onStorageFound(int handle, String label) {
        log("onStorageFound", "handle:" + handle + "|label:" + label);
        handler.post(new Runnable() {
            @Override
            public void run() {
                log("handles.add", "id\uff1a" + handle);
                imageHandles.add(handle);
            }
        });
    }

    /**
     * Static accessors and wrappers that let the anonymous classes, tasks and other classes reach
     * this instance's fields and methods without changing their access.
     */
    public static void addUploadItemFor(CameraUSBHomeActivity activity, CamImageUploadItem item) {
        activity.queueUploadItem(item);
    }

    public static void triggerResetLive(CameraUSBHomeActivity activity) {
        activity.resetLive();
    }

    public static void requestLiveDetailFor(CameraUSBHomeActivity activity, String liveId, boolean refresh) {
        activity.requestLiveDetail(liveId, refresh);
    }

    public static void requestRefineListFor(CameraUSBHomeActivity activity, boolean refresh) {
        activity.requestRefineList(refresh);
    }

    public static void setupDeviceFor(CameraUSBHomeActivity activity, UsbMassStorageDevice device) {
        activity.setupDevice(device);
    }

    public static void uploadNextImageFor(CameraUSBHomeActivity activity) {
        activity.uploadNextImage();
    }

    /**
     * All four progress setters call showProgressDialog with the text and differ only in name.
     */
    public static void setProgressText(CameraUSBHomeActivity activity, String text) {
        activity.showProgressDialog(text);
    }

    public static void setStatusText(CameraUSBHomeActivity activity, String text) {
        activity.showProgressDialog(text);
    }

    public static void setProgressTextFromWorker(CameraUSBHomeActivity activity, String text) {
        activity.showProgressDialog(text);
    }

    public static void setStatusTextFromWorker(CameraUSBHomeActivity activity, String text) {
        activity.showProgressDialog(text);
    }

    public static CamLiveListItem getSelectedLiveItem(CameraUSBHomeActivity activity) {
        return activity.selectedLiveItem;
    }

    public static void setFilterKeyword(CameraUSBHomeActivity activity, String filterKeyword) {
        activity.filterKeyword = filterKeyword;
    }

    public static void setFilterStatus(CameraUSBHomeActivity activity, String filterStatus) {
        activity.filterStatus = filterStatus;
    }

    public static void setFilterCategory(CameraUSBHomeActivity activity, String filterCategory) {
        activity.filterCategory = filterCategory;
    }

    public static void setUserUuid(CameraUSBHomeActivity activity, String userUuid) {
        activity.userUuid = userUuid;
    }

    public static void setLiveId(CameraUSBHomeActivity activity, String liveId) {
        activity.liveId = liveId;
    }

    public static CamLiveImageRefineListDialog getRefineListDialog(CameraUSBHomeActivity activity) {
        return activity.refineListDialog;
    }

    public static CamLiveImageListBean getRefineImageListBean(CameraUSBHomeActivity activity) {
        return activity.refineImageListBean;
    }

    public static String getFilterKeyword(CameraUSBHomeActivity activity) {
        return activity.filterKeyword;
    }

    public static String getFilterStatus(CameraUSBHomeActivity activity) {
        return activity.filterStatus;
    }

    public static String getFilterCategory(CameraUSBHomeActivity activity) {
        return activity.filterCategory;
    }

    public static TextView getSearchText(CameraUSBHomeActivity activity) {
        return activity.searchText;
    }

    public static ArrayList getTitles(CameraUSBHomeActivity activity) {
        return activity.titles;
    }

    public static Handler getHandler(CameraUSBHomeActivity activity) {
        return activity.handler;
    }

    public static ImageView getSearchDeleteButton(CameraUSBHomeActivity activity) {
        return activity.searchDeleteButton;
    }

    public static PtpService getPtpService(CameraUSBHomeActivity activity) {
        return activity.ptpService;
    }

    public static ViewPager getViewPager(CameraUSBHomeActivity activity) {
        return activity.viewPager;
    }

    public static CamImageChooseDialog getChooseImageDialog(CameraUSBHomeActivity activity) {
        return activity.chooseImageDialog;
    }

    public static CamLiveImageListDialog getLiveImageListDialog(CameraUSBHomeActivity activity) {
        return activity.liveImageListDialog;
    }

    public static CamLiveImageListBean getLiveBean(CameraUSBHomeActivity activity) {
        return activity.liveImageListBean;
    }

    public static void setChunkSize(CameraUSBHomeActivity activity, int chunkSize) {
        activity.chunkSize = chunkSize;
    }

    /**
     * A null array makes isDeviceConnected report false in reader mode.
     */
    public static void setUsbDevices(CameraUSBHomeActivity activity, UsbMassStorageDevice[] usbDevices) {
        activity.usbDevices = usbDevices;
    }

    /**
     * Returns -1 until setupDevice has read a partition's chunk size.
     */
    public static int getChunkSize2(CameraUSBHomeActivity activity) {
        return activity.chunkSize;
    }

    public static UsbMassStorageDevice[] getUsbDevices(CameraUSBHomeActivity activity) {
        return activity.usbDevices;
    }

    public static void setTextDialog(CameraUSBHomeActivity activity, CommonTextDialog textDialog) {
        activity.textDialog = textDialog;
    }

    public static void setChooseImageDialog(CameraUSBHomeActivity activity, CamImageChooseDialog chooseImageDialog) {
        activity.chooseImageDialog = chooseImageDialog;
    }

    public static void setUploading(CameraUSBHomeActivity activity, boolean uploading) {
        activity.isUploading = uploading;
    }

    /**
     * Builds "[time]<method>value", so a null value ends in "null", for example
     * "<onBulbStarted>null". The line goes to the front of storedItems under its lock, and a
     * CamUSBInfoAddEvent carries the same text for the log screen.
     */
    public static void log(String method, String value) {
        String text = "[" + DateUtils2.hourMinuteSecondFormat.format(new Date()) + "]" + "<" + method + ">" + value;
        synchronized (storedItems) {
            storedItems.add(0, new CamUSBItem(text));
        }
        EventBusHelper.getDefault().post(new CamUSBInfoAddEvent(text));
    }

    /**
     * Rotates around the centre into a new bitmap and recycles the input. If createBitmap runs out
     * of memory it returns null and leaves the input unrecycled, so the caller can keep using it.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
        Bitmap rotatedBitmap = null;
        try {
            rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // Recycling happens only after the copy succeeded; callers must not use the passed
            // bitmap after a non-null return.
            bitmap.recycle(); // Recycle the original bitmap to free up memory
        } catch (OutOfMemoryError e) {
            // Out of memory: return null
        }
        return rotatedBitmap;
    }

    /**
     * Downsamples and re-encodes a JPEG whose shorter side exceeds 4500 px and corrects its EXIF
     * rotation. Square images, and images whose shorter side is 4500 px or less, are returned
     * unchanged as the same array.
     */
    public static byte[] compressImage(byte[] data) {
        ByteArrayInputStream inputStream = new ByteArrayInputStream(data);
        BitmapFactory.Options options = new BitmapFactory.Options();

        // 获取图片大小
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this pass only fills outWidth and outHeight without
        // allocating pixels.
        BitmapFactory.decodeStream(inputStream, null, options);
        options.inJustDecodeBounds = false;

        // 设置压缩比例
        int originalWidth = options.outWidth;
        // For example 6000 x 9000: the width is the shorter side and above 4500, so 6000 / 4500 =
        // 1.33 truncates to 1. A portrait 9500 x 12000 gives 9500 / 4500 = 2.11, which truncates
        // to 2.
        int originalHeight = options.outHeight;
        int targetSize = 4500;
        int sampleSize;
        if (originalWidth < originalHeight && originalWidth > targetSize) {
            // 宽比高小，并且宽大于targetSize
            sampleSize = (int) (originalWidth / (float) targetSize);
        } else if (originalWidth > originalHeight && originalHeight > targetSize) {
            // 高比宽小，并且高大于targetSize
            sampleSize = (int) (originalHeight / (float) targetSize);
        } else {
            // 其他情况不进行压缩
            return data;
        }
        // A ratio of 1 or less is raised to 2, so every image that gets this far is at least
        // halved; BitmapFactory rounds inSampleSize down to a power of two, so for example 3
        // decodes at half size.
        options.inSampleSize = sampleSize > 1 ? sampleSize : 2;

        // 重新解码图片
        inputStream = new ByteArrayInputStream(data);
        // Decoding again needs a fresh stream, because the bounds pass consumed the previous one.
        Bitmap finalBitmap = BitmapFactory.decodeStream(inputStream, null, options);

        ExifInterface exif;
        int orientation = 0;
        try {
            // EXIF is read only on Android 7 and later, from a third stream over the original
            // bytes; on older versions the orientation stays 0 and no rotation is done.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                inputStream = new ByteArrayInputStream(data);
                exif = new ExifInterface(inputStream);
                orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);

            }
            Logger.log("upLoadImageSingleForLive", orientation + "");
            // Only the three pure rotations map to degrees; mirrored and any other orientation
            // values map to 0 and are left as decoded.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    // 旋转90度
                    orientation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    // 旋转180度
                    orientation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    // 旋转270度
                    orientation = 270;
                    break;
                default:
                    // 不需要旋转
                    orientation = 0;
                    break;
            }
            Logger.log("upLoadImageSingleForLive", "Exif:" + orientation);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If rotation fails for lack of memory, the unrotated bitmap is encoded instead.
        if (orientation != 0) {
            // 旋转图片
            Bitmap rotatedBitmap = rotateBitmap(finalBitmap, orientation);
            if (rotatedBitmap != null) finalBitmap = rotatedBitmap;
        }
        // 将Bitmap对象转换为字节数组
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // Re-encodes as JPEG at quality 85, so the result is a new JPEG even when no rotation was
        // needed.
        finalBitmap.compress(Bitmap.CompressFormat.JPEG, 85, outputStream);
        data = outputStream.toByteArray();

        // 清理资源
        finalBitmap.recycle();
        return data;
    }

    /**
     * Reads the whole file through a 1000-byte buffer. A failure while opening or reading is
     * printed and yields null, while an IOException from closing the stream in finally is thrown
     * to the caller.
     */
    public static byte[] readFileBytes(File file) throws IOException {
        FileInputStream fis = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream(1000);
        try {
            fis = new FileInputStream(file);
            byte[] buffer = new byte[1000];
            int len;
            while ((len = fis.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            return baos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null)
                fis.close();
            baos.close();
        }
        return null;
    }

    /**
     * The chip reflects searchKeyword, not the dialog filter values: it is hidden when the keyword
     * is empty and shows the keyword otherwise.
     */
    public void refreshFilterView() {
        if (TextUtils.isEmpty(searchKeyword)) {
            filterLayout.setVisibility(View.GONE);
        } else {
            filterLayout.setVisibility(View.VISIBLE);
            filterText.setText(searchKeyword);
        }
    }

    /**
     * Offers a retry in camera mode; nothing is shown in selection mode or while either retry
     * dialog is already up. The dialog is kept in retryDialog so a second call while it is showing
     * does nothing.
     */
    public void showNoCameraDialog() {
        if (!TextUtils.isEmpty(liveType)) {
            return;
        }
        if (retryDialog != null && retryDialog.dialog.isShowing()) {
            return;
        }
        this.retryDialog = (CommonTextDialog) DetailDialogFactory.createCommonTextDialogWithFourTexts(CameraUSBHomeActivity.this, "\u63d0\u793a", "\u6ca1\u6709\u53d1\u73b0\u5df2\u8fde\u63a5\u7684\u76f8\u673a\u8bbe\u5907\uff0c\u8bf7\u68c0\u67e5\u8fde\u63a5\u540e\u91cd\u8bd5", "\u53d6\u6d88", "\u91cd\u8bd5", new DialogButtonListener() {
            @Override
            public void onConfirm(@NonNull CommonTextDialog dialog) {
                // The retry waits one second on handler and then initializes the PtpService again
                // with the launching intent.
                CameraUSBHomeActivity.getHandler(CameraUSBHomeActivity.this).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CameraUSBHomeActivity.getPtpService(CameraUSBHomeActivity.this).initialize(CameraUSBHomeActivity.this, getIntent());
                    }
                }, 1000);
                dialog.dismiss();
            }

            @Override
            public void onCancel(@NonNull CommonTextDialog dialog) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Reader counterpart of showNoCameraDialog, with the same selection-mode and single-dialog
     * checks; the retry runs initUsb again after one second.
     */
    public void showNoReaderDialog() {
        if (!TextUtils.isEmpty(liveType)) {
            return;
        }
        if (retryDialog != null && retryDialog.dialog.isShowing()) {
            return;
        }
        this.retryDialog = (CommonTextDialog) DetailDialogFactory.createCommonTextDialogWithFourTexts(CameraUSBHomeActivity.this, "\u63d0\u793a", "\u6ca1\u6709\u53d1\u73b0\u5df2\u8fde\u63a5\u7684\u8bfb\u5361\u5668\u8bbe\u5907\uff0c\u8bf7\u68c0\u67e5\u8fde\u63a5\u540e\u91cd\u8bd5", "\u53d6\u6d88", "\u91cd\u8bd5", new DialogButtonListener() {
            @Override
            public void onConfirm(@NonNull CommonTextDialog dialog) {
                CameraUSBHomeActivity.getHandler(CameraUSBHomeActivity.this).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initUsb();
                    }
                }, 1000);
                dialog.dismiss();
            }

            @Override
            public void onCancel(@NonNull CommonTextDialog dialog) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Enumerates mass-storage devices and, when at least one is found, either sets up the first
     * one directly or first asks for USB permission. An empty result logs the fact and shows the
     * reader retry dialog.
     */
    public void initUsb() {
        usbDevices = UsbMassStorageDevice.getMassStorageDevices(CameraUSBHomeActivity.this);

        if (usbDevices.length == 0) {
            log("initView", "\u6ca1\u6709\u68c0\u6d4b\u5230\u8bbe\u5907");
            showNoReaderDialog();
        } else {
            log("initView", "\u8bbe\u5907\u6570\u91cf\uff1a" + usbDevices.length);

        }

        if (usbDevices.length > 0) {
            UsbDevice device = getIntent().getParcelableExtra(UsbManager.EXTRA_DEVICE);
            UsbManager usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
            // The permission check uses the device from the launching intent. When the intent has
            // none, or that device lacks permission, permission is requested for the first
            // enumerated device and usbReceiver continues the flow.
            if (device == null || !usbManager.hasPermission(device)) {
                // 请求权限
                PendingIntent pi = null;
                // From Android 12 on, the PendingIntent is mutable so the system can add the
                // device and grant extras to it, and setPackage makes the broadcast explicit for
                // the not-exported receiver.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    pi = PendingIntent.getBroadcast(CameraUSBHomeActivity.this, 0, new Intent(USB_PERMISSION_ACTION).setPackage(getPackageName()), PendingIntent.FLAG_MUTABLE);
                } else pi = PendingIntent.getBroadcast(CameraUSBHomeActivity.this, 0, new Intent(USB_PERMISSION_ACTION).setPackage(getPackageName()), 0);
                usbManager.requestPermission(usbDevices[0].getUsbDevice(), pi);
            } else {
                setupDeviceFor(CameraUSBHomeActivity.this, usbDevices[0]);
            }
        }
    }


    /**
     * After the broad storage permission is granted, a dialog makes the user pick the connection
     * type. Each button opens this activity after 100 ms: confirm sets isReaderMode to false (USB
     * reader path), and cancel sets it to true (camera path). A denial does nothing.
     */
    public static void requestStoragePermission(Context context) {
        XXPermissions.with(context)
                // 申请单个权限
                .permission("android.permission.MANAGE_EXTERNAL_STORAGE")
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        DetailDialogFactory.createCommonTextDialogWithFourTexts(context, "\u63d0\u793a", "\u8bf7\u9009\u62e9\u5bf9\u5e94\u7684\u8fde\u63a5\u8bbe\u5907", "\u76f8\u673a", "\u8bfb\u5361\u5668", new DialogButtonListener() {
                            @Override
                            public void onConfirm(@NonNull CommonTextDialog dialog) {
                                // The flag is written in the same main-thread task, right after
                                // the start call; the new activity is created in a later
                                // main-thread message, so bindViews sees the new value.
                                new Handler().postDelayed(() -> {
                                    Intent intent = new Intent(context, CameraUSBHomeActivity.class);
                                    ActivityNavigator.startLoginCheckedActivity(context, intent, true);
                                    isReaderMode = false;
                                }, 100);
                                dialog.dismiss();
                            }

                            @Override
                            public void onCancel(@NonNull CommonTextDialog dialog) {
                                new Handler().postDelayed(() -> {
                                    Intent intent = new Intent(context, CameraUSBHomeActivity.class);
                                    ActivityNavigator.startLoginCheckedActivity(context, intent, true);
                                    isReaderMode = true;
                                }, 100);
                                dialog.dismiss();
                            }
                        }).setLeftTextColor(ContextCompat.getColor(context, R.color.a0C8EFF)).setBold(true).setCancelable(false).show();


                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                    }
                });
    }

    /**
     * Replaces the refine bean with the one carried by the event, so later share and edit taps use
     * the new data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CamLiveTitleEditEvent event) {
        if (event != null && event.bean != null) refineImageListBean = event.bean;
    }

    /**
     * Silently reloads the refine list for liveId and the detail list, using the bean's title
     * value as the live id of the detail request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TitleBean titleBean) {
        if (titleBean != null) {
            requestRefineListFor(CameraUSBHomeActivity.this, true);
            requestLiveDetailFor(CameraUSBHomeActivity.this, titleBean.title, true);
        }
    }

    /**
     * Deletes the given ids for the event's order_id. On success it posts ImageDeletedEvent and
     * silently reloads both lists; on failure only the transparent dialog is dismissed. An empty
     * id list sends nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ImageLiveDeleteIdsChangeEvent event) {
        // 删除列表中的片子
        if (event != null && !CollectionUtils.isEmpty(event.ids)) {
            showTransparentDialog();
            new CamLiveRefineRequest().sendRequest(getContext(), event.order_id, event.ids, new CamLiveRefineRequest.Callback() {
                @Override
                public void onFailure() {
                    dismissTransparentDialog();
                }

                @Override
                public void onSuccess(String obj) {
                    dismissTransparentDialog();
                    EventBusHelper.getDefault().post(new ImageDeletedEvent());
                    // 回调刷新列表
                    requestRefineListFor(CameraUSBHomeActivity.this, true);
                    requestLiveDetailFor(CameraUSBHomeActivity.this, event.order_id, true);
                }
            });
        }
    }

    /**
     * Submits the recommended selection for the event's order_id; on success the refine bean's
     * is_customer_select_auth is set to "0" locally without reloading.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ImageLiveSubmitSelectRecommendChangeEvent event) {
        if (event != null) {
            // 提交推荐选片
            showTransparentDialog();
            new CamLiveCustomerSelectRequest().sendRequest(getContext(), event.order_id, new CamLiveCustomerSelectRequest.Callback() {
                @Override
                public void onFailure() {
                    dismissTransparentDialog();
                }

                @Override
                public void onSuccess(String obj) {
                    dismissTransparentDialog();
                    getRefineImageListBean(CameraUSBHomeActivity.this).data.is_customer_select_auth = "0";
                }
            });
        }
    }

    /**
     * Queues every chosen camera image with its own live id and camera id. The first call starts
     * the chain if none is running and later calls only append, then a single toast follows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CamAddToListEvent event) {
        for (CamChooseImageListItem item : event.choosedlist) {
            queueUploadItem(new CamImageUploadItem(item.id, item.change_id, item.cam_id));
        }
        ToastUtil.showToastWithoutContext("\u56fe\u7247\u5df2\u6210\u529f\u52a0\u5165\u4e0a\u4f20\u961f\u5217");
    }
}
