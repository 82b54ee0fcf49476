/*
 * Runs the scan loop between the main thread and a decode HandlerThread. The constructor sets the
 * reader hints and starts the thread, the preview, the first frame request and auto focus, so
 * CameraManager must already be initialized with the camera open. Each frame goes to
 * decodeHandler, and decode posts success or failure back here. Failure requests the next frame,
 * while success stops the loop and hands the result to the activity. MSG_AUTO_FOCUS keeps
 * refocusing, and quit tears everything down.
 */
package capture;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.HybridBinarizer;
import com.peltebex.halozhuge.zxing.MipCaptureActivity;

import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

import camera.CameraManager;

/**
 * 扫码页的解码循环：在后台线程解码相机预览帧，解不出就取下一帧，解出后在主线程交给 handleDecode（附一张灰度图）。
 * formats 为空时识别二维码和常见条码。
 */
public class CaptureActivityHandler extends Handler {

    /**
     * MSG_DECODE goes to decodeHandler; the other codes arrive at this main-thread handler.
     */
    private static final int MSG_DECODE = 1;
    private static final int MSG_SUCCEEDED = 2;
    private static final int MSG_FAILED = 3;
    private static final int MSG_AUTO_FOCUS = 4;

    private final MipCaptureActivity activity;
    private final MultiFormatReader reader = new MultiFormatReader();
    private final HandlerThread decodeThread;
    private final Handler decodeHandler;
    /**
     * Cleared on success or quit and never set again in this class, so a new scan needs a new
     * handler.
     */
    private boolean running = true;

    public CaptureActivityHandler(MipCaptureActivity activity, Collection<BarcodeFormat> formats, String characterSet) {
        super(Looper.getMainLooper());
        this.activity = activity;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        if (formats == null || formats.isEmpty()) {
            formats = EnumSet.of(BarcodeFormat.QR_CODE, BarcodeFormat.CODE_128, BarcodeFormat.CODE_39,
                    BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.DATA_MATRIX);
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        // Called during decoding, on the decode thread, to mark candidate points on the
        // viewfinder.
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new ResultPointCallback() {
            @Override
            public void foundPossibleResultPoint(ResultPoint point) {
                if (CaptureActivityHandler.this.activity.getViewfinderView() != null) {
                    CaptureActivityHandler.this.activity.getViewfinderView().addPossibleResultPoint(point);
                }
            }
        });
        reader.setHints(hints);

        decodeThread = new HandlerThread("barcode-decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_DECODE) {
                    decode((byte[]) msg.obj, msg.arg1, msg.arg2);
                }
            }
        };
        CameraManager.getInstance().startPreview();
        requestFrame();
        CameraManager.getInstance().requestAutoFocus(this, MSG_AUTO_FOCUS);
    }

    private void requestFrame() {
        if (running) {
            CameraManager.getInstance().requestPreviewFrame(decodeHandler, MSG_DECODE);
            activity.refreshViewfinder();
        }
    }

    /** 在解码线程里运行 */
    private void decode(byte[] data, int width, int height) {
        Result result = null;
        PlanarYUVLuminanceSource source = null;
        try {
            // The whole frame is used, unmirrored, and the source reads its luminance bytes. A
            // frame smaller than width x height throws IllegalArgumentException, which is caught
            // below.
            source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException | IllegalArgumentException ignored) {
            // 这一帧没有可识别的码
        } finally {
            // Reset in finally so every frame starts fresh, whether decoding succeeded or threw.
            reader.reset();
        }
        if (result != null) {
            // source is always set when result is. The thumbnail is a smaller greyscale rendering
            // of the frame.
            int[] pixels = source.renderThumbnail();
            int w = source.getThumbnailWidth();
            int h = source.getThumbnailHeight();
            Bitmap bitmap = Bitmap.createBitmap(pixels, 0, w, w, h, Bitmap.Config.ARGB_8888);
            // A Message carries only one obj, so result and bitmap travel together as a pair to
            // the main thread.
            obtainMessage(MSG_SUCCEEDED, new Object[]{result, bitmap}).sendToTarget();
        } else {
            sendEmptyMessage(MSG_FAILED);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (!running) {
            return;
        }
        switch (msg.what) {
            case MSG_SUCCEEDED: {
                // Cleared before handleDecode so that frames or focus messages still queued are
                // dropped.
                running = false;
                Object[] pair = (Object[]) msg.obj;
                activity.handleDecode((Result) pair[0], (Bitmap) pair[1]);
                break;
            }
            case MSG_FAILED:
                requestFrame();
                break;
            case MSG_AUTO_FOCUS:
                // Re-requesting focus on each focus message keeps the focus cycle repeating.
                CameraManager.getInstance().requestAutoFocus(this, MSG_AUTO_FOCUS);
                break;
            default:
                break;
        }
    }

    /** 停止解码（页面暂停时） */
    public void quit() {
        running = false;
        // Pending messages on both threads are dropped before the decode thread's looper quits.
        removeCallbacksAndMessages(null);
        decodeHandler.removeCallbacksAndMessages(null);
        decodeThread.quit();
    }
}
