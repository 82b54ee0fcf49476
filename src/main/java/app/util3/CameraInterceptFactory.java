/*
 * Builds camera intercept listeners for the photo selector that open the system capture activity
 * in place of the selector's own camera. Every factory method passes through build, which captures
 * three choices: front camera, a video length limit as text, and whether to force video. When the
 * selector opens the camera, the listener makes an output Uri from the selector's current config,
 * fills the capture intent and starts it with the selector's request code. The result then returns
 * to that fragment, where the selector handles it.
 */
package app.util3;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectorConfig;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.interfaces.OnCameraInterceptListener;
import com.luck.picture.lib.utils.MediaStoreUtils;

/**
 * 相册里点拍照时改用系统相机：可要求前置摄像头，录像可限时长（秒）。拍好的文件由相册照常接收。
 */
public class CameraInterceptFactory {

    /** 拍照或录像（按相册当时的模式），front 为 true 时请求前置摄像头 */
    public OnCameraInterceptListener create(boolean front) {
        // forceVideo is false here, so the capture type follows the cameraMode the selector passes
        // in. A selector in video mode still records video, with no time limit because maxSeconds
        // is null.
        return build(front, null, false);
    }

    public OnCameraInterceptListener createImageInterceptor(boolean front) {
        return build(front, null, false);
    }

    public OnCameraInterceptListener createImageIntercept(boolean front) {
        return createImageInterceptor(front);
    }

    public OnCameraInterceptListener imageIntercept(boolean front) {
        return createImageInterceptor(front);
    }

    /** 录像，maxSeconds 为最长秒数（空或 "0" 为不限） */
    public OnCameraInterceptListener createVideoInterceptor(boolean front, String maxSeconds) {
        // forceVideo is true, so this records video even when the selector is in image mode.
        return build(front, maxSeconds, true);
    }

    public OnCameraInterceptListener videoIntercept(boolean front, String maxSeconds) {
        return createVideoInterceptor(front, maxSeconds);
    }

    private OnCameraInterceptListener build(final boolean front, final String maxSeconds, final boolean forceVideo) {
        return new OnCameraInterceptListener() {
            @Override
            public void openCamera(Fragment fragment, int cameraMode, int requestCode) {
                // A detached fragment has a null context, and the call then returns without
                // starting anything.
                Context context = fragment.getContext();
                if (context == null) {
                    return;
                }
                boolean video = forceVideo || cameraMode == SelectMimeType.ofVideo();
                SelectorConfig config = SelectorProviders.getInstance().getSelectorConfig();
                Uri output = video ? MediaStoreUtils.createCameraOutVideoUri(context, config)
                        : MediaStoreUtils.createCameraOutImageUri(context, config);
                Intent intent = new Intent(video ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
                // With no Uri the intent is still sent, only without EXTRA_OUTPUT or grant flags.
                // The grant flags let the camera app write into the Uri and read it back.
                if (output != null) {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                if (front) {
                    // Three separate extras ask for the front camera. Each is only a request that
                    // the receiving camera app may honour or ignore.
                    intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
                    intent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
                    intent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true);
                }
                if (video && !TextUtils.isEmpty(maxSeconds)) {
                    try {
                        // Surrounding spaces are trimmed, so " 15 " gives 15 seconds. Text that is
                        // not a number is swallowed by the catch, and 0 or a negative adds no
                        // limit; both record without one.
                        int seconds = Integer.parseInt(maxSeconds.trim());
                        if (seconds > 0) {
                            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, seconds);
                        }
                    } catch (NumberFormatException ignored) {
                    }
                }
                fragment.startActivityForResult(intent, requestCode);
            }
        };
    }
}
