/*
 * Drives a camera over PTP using one bulk-out and one bulk-in USB endpoint. Every operation is
 * queued on a single worker thread, so transactions never overlap and the transaction id is only
 * touched there. start() must run first: it opens the session and reads DeviceInfo. The public
 * retrieve methods then queue tasks whose results and errors go to the given listeners on that
 * worker thread. stop() marks the camera closed, so later requests are dropped. It then queues
 * session close, USB close and onCameraStopped behind whatever is already waiting.
 */
package com.peltebex.halozhuge.camusb.ptp;

import android.graphics.Bitmap;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;

import com.peltebex.halozhuge.camusb.ptp.model.LiveViewData;
import com.peltebex.halozhuge.camusb.ptp.model.ObjectInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A camera with an open PTP session over USB. Requests run one after another on a worker thread,
 * and their listeners are called on that thread.
 */
public class Camera {

    /** What the camera (through {@link PtpService}) reports about itself. */
    public interface CameraListener {
        void onCameraStarted(Camera camera);

        void onCameraStopped(Camera camera);

        void onNoCameraFound();

        void onError(String message);

        void onPropertyChanged(int property, int value);

        void onPropertyStateChanged(int property, boolean enabled);

        void onPropertyDescChanged(int property, int[] values);

        void onLiveViewStarted();

        void onLiveViewData(LiveViewData data);

        void onLiveViewStopped();

        void onCapturedPictureReceived(int objectHandle, String filename, Bitmap thumbnail, Bitmap bitmap);

        void onBulbStarted();

        void onBulbExposureTime(int seconds);

        void onBulbStopped();

        void onFocusStarted();

        void onFocusEnded(boolean hasFocused);

        void onFocusPointsChanged();

        /** A new file appeared on the camera (a photo was taken). */
        void onObjectAdded(int handle, int format);
    }

    /** The camera's storages (cards), then the files of one storage. */
    public interface StorageInfoListener {
        void onStorageFound(int handle, String label);

        void onAllStoragesFound();

        void onImageHandlesRetrieved(int[] handles);
    }

    /** A file's information and its thumbnail (JPEG bytes, may be null). */
    public interface RetrieveImageInfoListener {
        void onImageInfoRetrieved(int objectHandle, ObjectInfo objectInfo, byte[] thumbnail);
    }

    /** A file's whole content. */
    public interface RetrieveImageListener {
        void onImageRetrieved(int objectHandle, byte[] data);
    }

    /** The camera's own description (PTP DeviceInfo). */
    public static class DeviceInfo {
        public String manufacturer;
        public String model;
        public String deviceVersion;
        public String serialNumber;
    }

    /**
     * The timeout applies to each bulkTransfer call, so a large download made of many reads has no
     * overall limit.
     */
    private static final int TIMEOUT_MS = 5000;
    /**
     * Size of a PTP container header: a u32 length, a u16 type, a u16 code and a u32 transaction
     * id, all little-endian.
     */
    private static final int HEADER = 12;

    private final UsbDeviceConnection connection;
    private final UsbEndpoint bulkOut;
    private final UsbEndpoint bulkIn;
    /**
     * A single thread keeps the request, data and response exchanges of one transaction from
     * interleaving with those of another.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final CameraListener listener;
    private int transactionId;
    private DeviceInfo deviceInfo;
    /**
     * stop() sets this on the caller's thread while worker tasks read it, so it must be volatile
     * to be seen across threads.
     */
    private volatile boolean closed;

    Camera(UsbDeviceConnection connection, UsbEndpoint bulkOut, UsbEndpoint bulkIn, CameraListener listener) {
        this.connection = connection;
        this.bulkOut = bulkOut;
        this.bulkIn = bulkIn;
        this.listener = listener;
    }

    /** The camera's description, or null before the session is open. */
    public DeviceInfo getDeviceInfoEntity() {
        return deviceInfo;
    }

    /** Opens the session and reads the device info; tells the listener when done. */
    void start() {
        worker.execute(() -> {
            try {
                // Ids restart at 0 on each start, so OpenSession is sent with transaction id 0 and
                // parameter 1.
                transactionId = 0;
                int code = transact(PtpConstants.OP_OPEN_SESSION, null, 1);
                if (code != PtpConstants.RESPONSE_OK && code != PtpConstants.RESPONSE_SESSION_ALREADY_OPEN) {
                    throw new IOException("OpenSession: " + Integer.toHexString(code));
                }
                ByteArrayOutputStream data = new ByteArrayOutputStream();
                // Any code other than OK fails the start. The IOException then goes to onError
                // instead of onCameraStarted.
                check(transact(PtpConstants.OP_GET_DEVICE_INFO, data));
                deviceInfo = readDeviceInfo(new PtpBuffer(data.toByteArray()));
                if (listener != null) {
                    listener.onCameraStarted(this);
                }
            } catch (IOException e) {
                error(e);
            }
        });
    }

    /** Closes the session and the USB connection. */
    void stop() {
        // Setting this before queueing means tasks already waiting still run before the session is
        // closed. Because the flag is already set, errors from those tasks are no longer reported.
        closed = true;
        worker.execute(() -> {
            try {
                transact(PtpConstants.OP_CLOSE_SESSION, null);
            } catch (IOException ignored) {
                // The camera may already be unplugged.
            }
            connection.close();
            if (listener != null) {
                listener.onCameraStopped(this);
            }
        });
        // shutdown lets the queued tasks, including this close, finish and then ends the thread;
        // no new task is accepted.
        worker.shutdown();
    }

    public void retrieveStorages(final StorageInfoListener l) {
        run(() -> {
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            check(transact(PtpConstants.OP_GET_STORAGE_IDS, data));
            // One GetStorageInfo request is made per id, in the order the camera lists them. If
            // any request fails, the loop stops, onAllStoragesFound is never called and onError is
            // called instead.
            for (int id : new PtpBuffer(data.toByteArray()).u32Array()) {
                ByteArrayOutputStream info = new ByteArrayOutputStream();
                check(transact(PtpConstants.OP_GET_STORAGE_INFO, info, id));
                PtpBuffer b = new PtpBuffer(info.toByteArray());
                b.u16(); // storage type
                b.u16(); // file system type
                b.u16(); // access
                // Skips 20 bytes: the two 64-bit sizes and the 32-bit free-image count, which
                // brings the reader to the two strings.
                b.skip(8 + 8 + 4); // capacity, free bytes, free images
                String description = b.string();
                String volume = b.string();
                // When the storage description is empty, the volume label is used as the name
                // instead.
                l.onStorageFound(id, description.isEmpty() ? volume : description);
            }
            l.onAllStoragesFound();
        });
    }

    /** The handles of the files of one format (e.g. JPEG 0x3801) on a storage. */
    public void retrieveImageHandles(final StorageInfoListener l, final int storageId, final int objectFormat) {
        run(() -> {
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            // Only the low 16 bits of the format are sent; for example, 0x3801 goes out unchanged.
            check(transact(PtpConstants.OP_GET_OBJECT_HANDLES, data, storageId, objectFormat & 0xFFFF, 0));
            l.onImageHandlesRetrieved(new PtpBuffer(data.toByteArray()).u32Array());
        });
    }

    public void retrieveImageInfo(final RetrieveImageInfoListener l, final int handle) {
        run(() -> {
            ObjectInfo info = objectInfo(handle);
            byte[] thumb = null;
            // A thumbnail is requested only when ObjectInfo reports a compressed size above 0. A
            // failed GetThumb is not an error: the listener then receives null.
            if (info.thumbCompressedSize > 0) {
                ByteArrayOutputStream data = new ByteArrayOutputStream();
                if (transact(PtpConstants.OP_GET_THUMB, data, handle) == PtpConstants.RESPONSE_OK) {
                    thumb = data.toByteArray();
                }
            }
            l.onImageInfoRetrieved(handle, info, thumb);
        });
    }

    public void retrieveImage(final RetrieveImageListener l, final int handle) {
        run(() -> {
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            // The whole file is collected in memory before the listener is called.
            check(transact(PtpConstants.OP_GET_OBJECT, data, handle));
            l.onImageRetrieved(handle, data.toByteArray());
        });
    }

    /** Tells the listener about a file the camera reported as new. */
    void objectAdded(final int handle) {
        run(() -> {
            // Reads ObjectInfo only to learn the new file's format for onObjectAdded.
            ObjectInfo info = objectInfo(handle);
            if (listener != null) {
                listener.onObjectAdded(handle, info.objectFormat);
            }
        });
    }

    private ObjectInfo objectInfo(int handle) throws IOException {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        check(transact(PtpConstants.OP_GET_OBJECT_INFO, data, handle));
        return ObjectInfo.read(new PtpBuffer(data.toByteArray()));
    }

    private interface Task {
        void run() throws IOException;
    }

    private void run(final Task task) {
        // After stop, requests are dropped silently; their listeners are never called.
        if (closed) {
            return;
        }
        worker.execute(() -> {
            try {
                task.run();
            } catch (IOException e) {
                error(e);
            }
        });
    }

    private void error(IOException e) {
        // Errors that arrive after stop are dropped, so onError is never called for a camera that
        // is closing.
        if (listener != null && !closed) {
            listener.onError(e.getMessage());
        }
    }

    private static void check(int code) throws IOException {
        if (code != PtpConstants.RESPONSE_OK) {
            throw new IOException("相机返回错误 0x" + Integer.toHexString(code));
        }
    }

    /** Sends a command; a data phase from the camera goes to {@code data}. Returns the response code. */
    private int transact(int operation, ByteArrayOutputStream data, int... params) throws IOException {
        // Post-increment: this transaction uses the current value and the next one uses a value
        // one higher.
        int tid = transactionId++;
        // The length is the header plus 4 bytes per parameter; for example, three parameters give
        // 12 + 12 = 24. The same number is written as the container's first field.
        ByteBuffer command = ByteBuffer.allocate(HEADER + 4 * params.length).order(ByteOrder.LITTLE_ENDIAN);
        command.putInt(HEADER + 4 * params.length);
        command.putShort((short) PtpConstants.TYPE_COMMAND);
        command.putShort((short) operation);
        command.putInt(tid);
        for (int p : params) {
            command.putInt(p);
        }
        byte[] out = command.array();
        // A partial write counts as a failure, the same as a negative result.
        if (connection.bulkTransfer(bulkOut, out, out.length, TIMEOUT_MS) != out.length) {
            throw new IOException("USB 发送失败");
        }
        // Containers are read until a response arrives. Data payloads are appended without their
        // 12-byte header, and containers of any other type are skipped.
        while (true) {
            byte[] block = readContainer();
            ByteBuffer header = ByteBuffer.wrap(block).order(ByteOrder.LITTLE_ENDIAN);
            header.getInt();
            int type = header.getShort() & 0xFFFF;
            int code = header.getShort() & 0xFFFF;
            if (type == PtpConstants.TYPE_DATA) {
                if (data != null) {
                    // With a null stream, the data phase is still read from USB but its bytes are
                    // discarded.
                    data.write(block, HEADER, block.length - HEADER);
                }
            } else if (type == PtpConstants.TYPE_RESPONSE) {
                return code;
            }
        }
    }

    /** Reads one whole container (header and payload), which may span several USB packets. */
    private byte[] readContainer() throws IOException {
        // The buffer holds 32 packets and is at least 512 × 32 = 16384 bytes.
        int packet = Math.max(512, bulkIn.getMaxPacketSize());
        byte[] buffer = new byte[packet * 32];
        int n = connection.bulkTransfer(bulkIn, buffer, buffer.length, TIMEOUT_MS);
        // A read shorter than the header cannot contain the length field, so it is treated as a
        // failure.
        if (n < HEADER) {
            throw new IOException("USB 读取失败");
        }
        // The container length comes from the first 4 bytes. More reads are made only while fewer
        // bytes than that have been collected.
        int length = ByteBuffer.wrap(buffer, 0, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(length, n));
        out.write(buffer, 0, n);
        while (out.size() < length) {
            n = connection.bulkTransfer(bulkIn, buffer, buffer.length, TIMEOUT_MS);
            // bulkTransfer returns a negative number on failure; a zero-length read also ends the
            // transfer, so the loop cannot spin forever.
            if (n <= 0) {
                throw new IOException("USB 读取中断");
            }
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static DeviceInfo readDeviceInfo(PtpBuffer b) {
        // Fields are skipped in DeviceInfo order; only the four strings after the image formats
        // are kept.
        b.u16(); // standard version
        b.u32(); // vendor extension id
        b.u16(); // vendor extension version
        b.string(); // vendor extension description
        b.u16(); // functional mode
        b.u16Array(); // operations
        b.u16Array(); // events
        b.u16Array(); // device properties
        b.u16Array(); // capture formats
        b.u16Array(); // image formats
        DeviceInfo info = new DeviceInfo();
        info.manufacturer = b.string();
        info.model = b.string();
        info.deviceVersion = b.string();
        info.serialNumber = b.string();
        return info;
    }

    @Override
    public String toString() {
        // Until start has read DeviceInfo, this returns just "Camera".
        return deviceInfo == null ? "Camera" : deviceInfo.manufacturer + " " + deviceInfo.model;
    }
}
