/*
 * Owns the one Camera used for scanning. init creates the process-wide instance, and getInstance
 * returns null before that. openDriver opens the default camera once, prefers auto focus, rotates
 * the display 90 degrees and records the preview size, then shows the preview on the holder.
 * stopPreview also releases the camera, so the next openDriver opens it again. Frame and focus
 * requests work only while previewing and answer through Handler messages; the instance methods
 * are synchronized.
 */
package camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * 扫码页的相机：打开后置摄像头并在给定的 SurfaceHolder 上预览，按需取一帧预览画面交给解码，
 * 并定时对焦。一个应用只有一个（init 后用 getInstance）。
 */
public class CameraManager {

    private static CameraManager instance;

    private final Context context;
    private Camera camera;
    private boolean previewing;
    private Camera.Size previewSize;

    private CameraManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static void init(Context context) {
        // Only the first call creates the instance; later contexts are ignored.
        if (instance == null) {
            instance = new CameraManager(context);
        }
    }

    public static CameraManager getInstance() {
        return instance;
    }

    /** 打开相机并开始预览，打不开时抛出 IOException */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            try {
                // Camera.open returns null when there is no back camera and throws when it cannot
                // connect; both cases become an IOException.
                camera = Camera.open();
            } catch (RuntimeException e) {
                throw new IOException("camera unavailable", e);
            }
            if (camera == null) {
                throw new IOException("no back camera");
            }
            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            camera.setParameters(parameters);
            // 竖屏使用
            camera.setDisplayOrientation(90);
            // Read after setParameters, so the size matches the applied parameters; it supplies
            // every frame's width and height.
            previewSize = camera.getParameters().getPreviewSize();
        }
        // The holder is set on every call, even when the camera is already open.
        camera.setPreviewDisplay(holder);
        startPreview();
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    /** 停止预览并释放相机 */
    public synchronized void stopPreview() {
        if (camera != null) {
            if (previewing) {
                // Clears any pending one-shot callback so no frame arrives after the preview
                // stops.
                camera.setOneShotPreviewCallback(null);
                camera.stopPreview();
                previewing = false;
            }
            camera.release();
            camera = null;
        }
    }

    /** 取下一帧预览：数据、宽、高作为 message 发给 handler（what, arg1 宽, arg2 高, obj 数据） */
    public synchronized void requestPreviewFrame(final Handler handler, final int what) {
        if (camera == null || !previewing) {
            return;
        }
        // The callback is one-shot: a single frame is delivered and the callback then clears, so
        // the caller must request again for each frame. The bytes are not rotated by
        // setDisplayOrientation.
        camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera cam) {
                if (handler != null && previewSize != null) {
                    handler.obtainMessage(what, previewSize.width, previewSize.height, data).sendToTarget();
                }
            }
        });
    }

    /** 对焦，完成后向 handler 发 what */
    public synchronized void requestAutoFocus(final Handler handler, final int what) {
        if (camera == null || !previewing) {
            return;
        }
        try {
            camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera cam) {
                    if (handler != null) {
                        // Posted 1.5 s after focusing ends, whether or not it succeeded, so a
                        // receiver that re-requests focus refocuses periodically.
                        handler.sendEmptyMessageDelayed(what, 1500L);
                    }
                }
            });
        } catch (RuntimeException e) {
            // 不支持自动对焦的相机
            e.printStackTrace();
        }
    }
}
