/*
 * Covers the USB-OTG upload screens with no real drive. The main screen reports zero devices and
 * refuses to upload without a file. The upload screens take their work from the static
 * usbFileItems list, which the tests fill by hand. UsbFile is implemented inline, once failing on
 * every read and once serving ten fixed bytes, so retry, failure marking, progress text and the
 * cached copy can all be checked. Tests that add items clear the list before and after, because
 * the static list outlives each test.
 */
package com.peltebex.halozhuge.usbotg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.ScreenTestSupport;
import com.peltebex.halozhuge.usbotg.bean.USBFileItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import me.jahnen.libaums.core.fs.UsbFile;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/** USB-OTG video upload (tool tab video_upload → USBOTGTestActivity): with no USB drive it counts none and asks for a file before uploading; a file that cannot be read is tried once more, then marked failed. */
@RunWith(RobolectricTestRunner.class)
public class USBOTGTestActivityTest {
    private final ScreenTestSupport backend = new ScreenTestSupport();

    @Before public void setUp() throws Exception { backend.setUp(); }
    @After public void tearDown() throws Exception { backend.tearDown(); }

    @Test
    public void withoutADriveItCountsNoneAndUploadsNothing() throws Exception {
        USBOTGTestActivity activity = ScreenTestSupport.open(USBOTGTestActivity.class, ScreenTestSupport.tool("video_upload", "视频上传"));
        TextView log = activity.findViewById(R.id.tv_log);
        assertEquals("设备数量：0", log.getText().toString());
        assertEquals("请选择上传文件", ((TextView) activity.findViewById(R.id.topBarCenterTitle)).getText().toString());

        // Clearing the log first proves that the tap writes the count again, rather than leaving
        // the text from opening.
        log.setText("");
        ScreenTestSupport.tap(activity.findViewById(R.id.tv_get_device));
        assertEquals("设备数量：0", log.getText().toString());

        ScreenTestSupport.tap(activity.findViewById(R.id.tv_upload));
        assertEquals("请选择上传文件", ScreenTestSupport.latestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Without a picked file the upload tap only toasts: no screen starts and no request
        // reaches the backend.
        assertEquals(0, backend.requests.size());
    }

    @Test
    public void anUploadListRestoredWithNoCheckedFileOpensAtNothingDone() throws Exception {
        // After a process restore the drive screen's static list is empty.
        USBOTGTestActivity.usbFileItems.clear();
        USBUploadActivity upload = ScreenTestSupport.open(USBUploadActivity.class, host -> USBUploadActivity.start(host, "C1", "token", 512));
        // With an empty list, both progress figures show zero and the adapter has no rows.
        assertEquals("0%(0%)", ((TextView) upload.findViewById(R.id.tv_progress)).getText().toString());
        assertEquals(0, upload.getItemCount());
    }

    @Test
    public void aFileThatCannotBeReadIsTriedOnceMoreThenMarkedFailed() throws Exception {
        // the drive was pulled out: every read of the file fails
        java.util.concurrent.atomic.AtomicInteger reads = new java.util.concurrent.atomic.AtomicInteger();
        // Every read bumps the counter and throws, so the count shows how many attempts the upload
        // screen made.
        UsbFile unplugged = new UsbFile() {
            @Override public String getName() { return "a.mp4"; }
            @Override public String getAbsolutePath() { return "/a.mp4"; }
            @Override public boolean isDirectory() { return false; }
            @Override public long getLength() { return 10; }
            @Override public UsbFile[] listFiles() { return new UsbFile[0]; }
            @Override public void read(long offset, ByteBuffer destination) throws IOException {
                reads.incrementAndGet();
                throw new IOException("no drive");
            }
        };
        USBFileItem picked = new USBFileItem("/a.mp4").setUsbFile(unplugged);
        // The item is marked checked and placed in the static list before the upload screen opens,
        // since that list is where the screen takes its files from.
        picked.is_checked = true;
        USBOTGTestActivity.usbFileItems.clear();
        USBOTGTestActivity.usbFileItems.add(picked);
        USBUploadActivity upload = ScreenTestSupport.open(USBUploadActivity.class, host -> USBUploadActivity.start(host, "C1", "token", 512));
        assertNotNull(ScreenTestSupport.waitForText(upload, "a.mp4(失败)"));
        // Two reads: the first attempt and the single retry, after which the file is shown as 失败
        // instead of being read again.
        assertEquals(2, reads.get());
        // A failed file still counts as finished, so both progress figures reach 100%.
        assertEquals("100%(100%)", ((TextView) upload.findViewById(R.id.tv_progress)).getText().toString());
        USBOTGTestActivity.usbFileItems.clear();
    }

    @Test
    public void theTestUploadCopiesTheOneCheckedFile() throws Exception {
        byte[] bytes = "0123456789".getBytes();
        UsbFile clip = new UsbFile() {
            @Override public String getName() { return "a.mp4"; }
            @Override public String getAbsolutePath() { return "/a.mp4"; }
            @Override public boolean isDirectory() { return false; }
            @Override public long getLength() { return bytes.length; }
            @Override public UsbFile[] listFiles() { return new UsbFile[0]; }
            // Copies from the ten bytes, starting at the requested offset and filling whatever
            // room the buffer has left.
            @Override public void read(long offset, ByteBuffer destination) { destination.put(bytes, (int) offset, destination.remaining()); }
        };
        USBFileItem picked = new USBFileItem("/a.mp4").setUsbFile(clip);
        picked.is_checked = true;
        USBOTGTestActivity.usbFileItems.clear();
        USBOTGTestActivity.usbFileItems.add(picked);
        // The test activity is built from the intent its launch helper starts, and the controller
        // is kept so the screen can be destroyed at the end.
        ActivityController<USBUploadTestActivity> screen = Robolectric.buildActivity(USBUploadTestActivity.class,
                ScreenTestSupport.startedBy(host -> USBUploadTestActivity.launch(host, "111", "111", 512))).setup();
        TextView progress = screen.get().findViewById(R.id.tv_progress);
        // 10/10 is the bytes copied over the file length of ten; if the wait times out, the
        // current progress text becomes the failure message.
        assertTrue(progress.getText().toString(), ScreenTestSupport.waitFor(() -> progress.getText().toString().startsWith("10/10(100%)")));
        // The copy lands in the cache directory's testcache folder under the file's name, with all
        // ten bytes.
        assertEquals(10, new File(screen.get().getCacheDir(), "testcache/a.mp4").length());
        screen.destroy(); // stops the byte counter
        USBOTGTestActivity.usbFileItems.clear();
    }
}
