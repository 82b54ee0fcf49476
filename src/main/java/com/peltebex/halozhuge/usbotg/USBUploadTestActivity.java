/*
 * Copies each checked USB file into its own folder under the app cache, splitting every file
 * across four writer threads. A ticker thread shows the copied bytes, the percentage and the rate
 * once a second. initContentView picks the checked items from USBOTGTestActivity.usbFileItems, and
 * loadData then calls startUploadThreads, which starts one splitFile thread per file. splitFile
 * starts four writeChunk threads that fill one target file at separate offsets. The writers share
 * uploadedBytes, adding to it under a lock on the activity, and the static running flag stops the
 * ticker when onDestroy runs or a writer fails.
 */
package com.peltebex.halozhuge.usbotg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.usb.adapter.UsbUploadAdapter;
import app.config4.ActivityNavigator;
import files.FileUtils;
import me.drakeet.multitype.MultiTypeAdapter;
import baidu.upload.UsbBaiduUploader;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.usbotg.bean.USBFileItem;
import com.peltebex.halozhuge.usbotg.bean.USBUploadItem;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import me.jahnen.libaums.core.fs.UsbFile;
import me.jahnen.libaums.core.fs.UsbFileInputStream;

/**
 * Test screen that copies the checked USB files into app cache directories in chunks, and shows
 * a once-a-second byte counter in the progress text.
 */
public class USBUploadTestActivity extends HaloBaseRecyclerActivity {

    /**
     * Static, so every instance shares it; initContentView sets it true again for a new screen.
     */
    public static boolean running = true;
    public String saveDir;
    public List<USBUploadItem> allItems = new LinkedList<>();
    public TextView progressText, countText, speedText;
    public ProgressBar totalProgressBar, oneProgressBar;
    public List<USBFileItem> checkedFiles;
    public List<USBUploadItem> pendingItems = new LinkedList<>();
    public List<USBUploadItem> doneItems = new LinkedList<>();
    public UsbBaiduUploader uploader;
    public String baiduToken;
    public USBUploadItem currentItem;
    public int chunkSize;
    /**
     * The writer threads add to this inside synchronized blocks, and the ticker reads it without a
     * lock; volatile keeps those reads current.
     */
    public volatile long uploadedBytes = 0l;
    /**
     * Holds uploadedBytes as seen at the previous tick and is touched only on the UI thread; the
     * difference gives the bytes copied in the last second.
     */
    public long lastBytes = 0l;
    /**
     * Sum of the lengths of all checked files, used as the percentage denominator.
     */
    public long totalBytes = 0l;

    @Override
    public void onLoadMore() {

    }

    @Override
    public void loadData() {
        super.loadData();
        startUploadThreads();
    }

    public void closeActivity() {
        finish();
    }

    /**
     * Moves the current item from the pending list to the done list; if the item is not in
     * pending, the remove does nothing.
     */
    private void markCurrentDone() {
        doneItems.add(currentItem);
        pendingItems.remove(currentItem);
    }

    private void updateProgress(int p, int total) {
        // Whole-queue percent comes from finished items, so 3 done of 4 gives 75, and allItems
        // must not be empty or the division throws. The per-file percent treats p as zero-based,
        // so p 4 of total 10 gives 50.
        int percent = doneItems.size() * 100 / allItems.size();
        int onePercent = (p + 1) * 100 / total;
        progressText.setText(percent + "%(" + onePercent + "%)");
        totalProgressBar.setProgress(percent);
        oneProgressBar.setProgress(onePercent);
    }

    private void startUpload() {
        // With nothing pending this does nothing; otherwise the head of the list becomes current,
        // is marked uploading, and the list is redrawn. Copying then restarts for every checked
        // file, not only this item, with both counters reset.
        if (pendingItems.size() > 0) {
            currentItem = pendingItems.get(0);
            currentItem.status = USBUploadItem.STATUS_UPLOADING;
            notifyAdapter();
            startUploadThreads();
        }
    }

    private void startUploadThreads() {
        uploadedBytes = 0l;
        totalBytes = 0l;
        // Each checked file goes to its own cache dir: testcache, testcache2, testcache3 and so on.
        // The sum of their lengths is the denominator of the ticker percentage.
        for (int i = 0; i < checkedFiles.size(); i++) {
            final UsbFile usbFile = checkedFiles.get(i).usbFile;
            totalBytes += usbFile.getLength();
            final File cacheDir = new File(getCacheDir() + "/testcache" + (i == 0 ? "" : String.valueOf(i + 1)));
            // One thread per file, so files copy in parallel; an exception from splitFile, such as
            // one for a zero-length file, is only printed.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        splitFile(usbFile, cacheDir, chunkSize);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
        // Posts one text update to the UI thread, then sleeps a second, until running turns false.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (running) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // If 1,500,000 of 3,000,000 bytes are done and the previous tick saw
                            // 1,000,000, this shows 50% and 500kb/s. The zero check avoids a
                            // division by zero before any length is summed.
                            progressText.setText(uploadedBytes + "/" + totalBytes + "(" + (totalBytes == 0 ? 0 : 100 * uploadedBytes / totalBytes) + "%)" + (uploadedBytes - lastBytes) / 1000 + "kb/s");
                            lastBytes = uploadedBytes;
                        }
                    });
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        adapter.register(USBUploadItem.class, new UsbUploadAdapter());
    }

    /**
     * The extra keys must match those read in initContentView, which falls back to a chunk size of
     * 512 if it is missing.
     */
    public static void launch(Context mContext, String saveDir, String baiduToken, int chunkSize) {
        Intent intent = new Intent(mContext, USBUploadTestActivity.class);
        intent.putExtra("saveDir", saveDir);
        intent.putExtra("baidu_token", baiduToken);
        intent.putExtra("chunk_size", chunkSize);
        ActivityNavigator.startActivity(mContext, intent, true);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        setCenterTitle("上传列表");
        progressText = (TextView) findViewById(R.id.tv_progress);
        totalProgressBar = (ProgressBar) findViewById(R.id.progress_bar_total);
        oneProgressBar = (ProgressBar) findViewById(R.id.progress_bar_one);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any uploader and stops the ticker; writer threads that are already running do
        // not check running and carry on.
        if (uploader != null) {
            uploader.cancel();
        }
        running = false;
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        running = true;
        setContentView(R.layout.activity_usb_upload);
        saveDir = getIntent().getStringExtra("saveDir");
        baiduToken = getIntent().getStringExtra("baidu_token");
        chunkSize = getIntent().getIntExtra("chunk_size", 512);
        // Reads the static item list of USBOTGTestActivity; this local name shadows the allItems
        // field.
        List<USBFileItem> allItems = USBOTGTestActivity.usbFileItems;
        checkedFiles = new ArrayList<>();
        //关键，拷贝选中的file对象
        for (USBFileItem item : allItems) {
            if (item.is_checked) {
                checkedFiles.add(item);
            }
        }
    }

    /**
     * 写入文件块到目录 4线程写
     */
    public String splitFile(UsbFile file, File cacheDir, int chunkSize) throws Exception {
        // A zero-length file is rejected before any folder is touched. Otherwise an existing
        // target folder is deleted and created fresh, so no earlier output is reused.
        if (file.getLength() == 0) {
            throw new RuntimeException("文件不符合拆分要求");
        } else {
            if (FileUtils.fileExists(cacheDir.getAbsolutePath())) {
                FileUtils.deleteFile(cacheDir.getAbsolutePath());
            }
            cacheDir.mkdir();
        }
        // Ceiling division: a 5000-byte file with 512-byte chunks gives 9 full chunks plus one
        // partial, so 10.
        int chunkCount = (int) (file.getLength() / chunkSize + (file.getLength() % chunkSize == 0 ? 0 : 1));
        // The first three threads take the ceiling of chunkCount/4 chunks each and the fourth
        // takes the rest: 10 chunks split as 3, 3, 3 and 1, starting at chunks 0, 3, 6 and 9. With
        // 5 chunks the split is 2, 2, 2 and -1, and the fourth thread writes nothing.
        int ceilChunks = chunkCount / 4;
        if (chunkCount % 4 != 0) {
            ceilChunks += 1;
        }
        final int lastThreadChunks = chunkCount - ceilChunks * 3;
        int threadNum = 4;
        final int chunksPerThread = ceilChunks;

        // 每个线程写入自己负责的一段连续块，最后一个线程写剩余的块
        for (int threadIndex = 0; threadIndex < threadNum; threadIndex++) {
            final int index = threadIndex;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        int chunkIndex = index * chunksPerThread;
                        // Computed in long so offsets in large files do not overflow int; this
                        // uses the chunkSize field, which equals the argument when called from
                        // startUploadThreads.
                        long position = (long) chunkIndex * USBUploadTestActivity.this.chunkSize;
                        int realChunks = index == threadNum - 1 ? lastThreadChunks : chunksPerThread;
                        writeChunk(file, cacheDir, chunkSize, position, realChunks);
                    } catch (final Exception e) {
                        e.printStackTrace();
                        running = false;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressText.setText(e.toString());
                            }
                        });
                    }
                }
            }).start();
        }
        // Returns at once while the four threads are still writing, so the return value says
        // nothing about completion.
        return null;
    }

    /**
     * Each call opens its own stream and RandomAccessFile, so parallel threads keep separate
     * positions in the shared same-named target file.
     */
    public void writeChunk(UsbFile file, File dir, int chunkSize, long position, int realChunks) throws Exception {
        UsbFileInputStream inputStream = new UsbFileInputStream(file);
        try {
            String mSourceFileName = file.getName();
            File targetFile = new File(dir, mSourceFileName);
            RandomAccessFile raf = new RandomAccessFile(targetFile, "rw");
            try {
                byte[] data = new byte[chunkSize];
                // Input is skipped and output seeked to the same offset so the bytes land where
                // they sit in the source.
                inputStream.skip(position);
                raf.seek(position);
                int hasRead = 0;
                for (int chunkIndex = 0; chunkIndex < realChunks; chunkIndex++) {
                    hasRead = inputStream.read(data);
                    // A short or empty read near the end ends the loop early; only the bytes
                    // actually read are written and counted.
                    if (hasRead <= 0) {
                        break;
                    }
                    raf.write(data, 0, hasRead);
                    // Locks on the activity because += on a long is not atomic and four threads
                    // per file add to the same counter.
                    synchronized (this) {
                        uploadedBytes += hasRead;
                    }
                }
            } finally {
                // Nested finally blocks release the file and the USB stream even when a read or
                // write throws.
                raf.close();
            }
        } finally {
            inputStream.close();
        }
    }
}
