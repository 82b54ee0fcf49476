/*
 * Uploads the files checked on the previous screen through UsbBaiduUploader, one at a time.
 * initContentView copies the checked items from USBOTGTestActivity.usbFileItems, and loadData
 * queues them in pendingItems. A success, or a final stop, moves currentItem into doneItems and
 * starts the next head of the queue. Every listener callback switches to the UI thread before it
 * touches the queue, statuses or progress bars.
 */
package com.peltebex.halozhuge.usbotg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.usbotg.bean.USBFileItem;
import com.peltebex.halozhuge.usbotg.bean.USBUploadItem;

import app.config4.ActivityNavigator;
import app.usb.adapter.UsbUploadAdapter;
import baidu.upload.UsbBaiduUploader;
import me.drakeet.multitype.MultiTypeAdapter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class USBUploadActivity extends HaloBaseRecyclerActivity {
    public UsbBaiduUploader uploader;
    /**
     * Every file in this session; the total percentage divides by its size.
     */
    public List<USBUploadItem> allItems = new LinkedList<>();

    public List<USBUploadItem> doneItems = new LinkedList<>();

    public TextView progressText;
    public ProgressBar totalProgressBar, oneProgressBar;
    public String saveDir;
    public String baiduToken;
    public int chunkSize;
    public List<USBFileItem> selectedFiles;
    public TextView getDeviceView;
    public TextView uploadView;

    /**
     * Files not yet finished; while an upload runs, its head is currentItem.
     */
    public List<USBUploadItem> pendingItems = new LinkedList<>();
    public USBUploadItem currentItem;
    /**
     * Set when currentItem's upload failed once and was started again; cleared when that file
     * ends.
     */
    public boolean uploadRetried;

    /**
     * url is stored as saveDir and handed to the uploader. USBOTGTestActivity passes the entered
     * chance id here.
     */
    public static void start(Context context, String url, String baiduToken, int chunkSize) {
        Intent intent = new Intent(context, USBUploadActivity.class);
        intent.putExtra("saveDir", url);
        intent.putExtra("baidu_token", baiduToken);
        intent.putExtra("chunk_size", chunkSize);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void loadData() {
        super.loadData();

        // Resetting everything keeps a repeated load from queuing or counting a file twice.
        resetItems();

        allItems.clear();
        pendingItems.clear();
        doneItems.clear();
        currentItem = null;

        for (USBFileItem selectedFile : selectedFiles) {
            USBUploadItem usbUploadItem = new USBUploadItem(selectedFile.usbFile.getName()).setUsbFile(selectedFile.usbFile);
            allItems.add(usbUploadItem);
            pendingItems.add(usbUploadItem);
            appendItem(usbUploadItem);
        }
        notifyAdapter();

        // (-1, 1) gives a file bar of (−1+1)·100/1 = 0.
        refreshProgress(-1, 1);
        // With no selected files nothing starts, and both bars stay at zero.
        selectFirstPending();
    }

    @Override
    public void bindViews() {
        super.bindViews();
        setCenterTitle("上传列表");
        progressText = findViewById(R.id.tv_progress);
        totalProgressBar = findViewById(R.id.progress_bar_total);
        oneProgressBar = findViewById(R.id.progress_bar_one);

        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        adapter.register(USBUploadItem.class, new UsbUploadAdapter());
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_usb_upload);

        saveDir = getIntent().getStringExtra("saveDir");
        baiduToken = getIntent().getStringExtra("baidu_token");
        // 512 applies only when the extra is missing; a -1 from the previous screen passes through
        // unchanged.
        chunkSize = getIntent().getIntExtra("chunk_size", 512);


        List<USBFileItem> usbFileItems = USBOTGTestActivity.usbFileItems;

        selectedFiles = new ArrayList<>();
        for (USBFileItem usbFileItem : usbFileItems) {
            if (usbFileItem.is_checked) {
                selectedFiles.add(usbFileItem);
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (uploader != null) uploader.cancel();
    }

    
    /**
     * Needs currentItem to be set. Each call starts a fresh uploader for it, and the callbacks
     * below start the next file.
     */
    public final void startUpload() {
        uploader = new UsbBaiduUploader().start(this,currentItem.usbFile, saveDir, baiduToken, chunkSize,new UsbBaiduUploader.UsbUploadListener() {
            @Override
            public void onError() {
                USBUploadActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Retries the same currentItem once by calling startUpload again; a second
                        // failure gives the file up as a stop does, and the queue moves on.
                        if (uploadRetried) {
                            // This onStopped is the listener's own method, which posts its work to
                            // the UI thread again.
                            onStopped();
                        } else {
                            uploadRetried = true;
                            startUpload();
                        }
                    }
                });
            }

            @Override
            public void onProgress(int usbUploaded, int totalUSB) {
                USBUploadActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshProgress(usbUploaded, totalUSB);
                    }
                });
            }

            @Override
            public void onStopped() {
                USBUploadActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 3 marks a file that was given up, and 2 marks a success. 1 is set on
                        // onChunked, and 4 is set when a file becomes current.
                        currentItem.status = 3;
                        uploadRetried = false;
                        notifyAdapter();
                        // This must run before the next head is taken, or get(0) would return the
                        // same file again.
                        markCurrentDoneAndRemove();


                        Log.e("onSkip", "size:" + pendingItems.size());
                        // (0, 1) fills the file bar: (0+1)·100/1 = 100. The total uses the updated
                        // done count.
                        refreshProgress(0, 1);
                        // An empty queue ends the session; nothing starts and the screen stays
                        // open.
                        if (pendingItems.size() > 0) {
                            currentItem = pendingItems.get(0);
                            currentItem.status = 4;
                            notifyAdapter();
                            startUpload();
                        }
                    }
                });
            }

            @Override
            public void onChunked() {
                USBUploadActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        currentItem.status = 1;
                        notifyAdapter();
                    }
                });
            }

            @Override
            public void onSuccess() {
                USBUploadActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        currentItem.status = 2;
                        uploadRetried = false;
                        notifyAdapter();
                        markCurrentDoneAndRemove();

                        refreshProgress(0, 1);
                        if (pendingItems.size() > 0) {
                            currentItem = pendingItems.get(0);
                            currentItem.status = 4;
                            notifyAdapter();
                            startUpload();
                        }
                    }
                });
            }


        });
    }

    /**
     * Leaves currentItem set; callers pick the next head themselves.
     */
    public final void markCurrentDoneAndRemove() {
        doneItems.add(currentItem);
        pendingItems.remove(currentItem);
    }

    private void selectFirstPending() {
        if (pendingItems.size() > 0) {
            currentItem = pendingItems.get(0);
            currentItem.status = 4;
            notifyAdapter();
            startUpload();
        }
    }

    public final void refreshProgress(int usbUploaded, int totalUSB) {
        // Integer math: with 1 of 3 files done, total = 100/3 = 33. An empty allItems gives 0.
        int totalProgress = allItems.isEmpty() ? 0 : doneItems.size() * 100 / allItems.size();
        // For example, 4 of 10 gives (4+1)·100/10 = 50, and the text reads 33%(50%).
        int oneProgress = (usbUploaded + 1) * 100 / totalUSB;
        this.progressText.setText(totalProgress + "%(" + oneProgress + "%)");
        this.totalProgressBar.setProgress(totalProgress);
        this.oneProgressBar.setProgress(oneProgress);
    }

    public void closeActivity() {
        finish();
    }
}
