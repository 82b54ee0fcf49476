/*
 * Runs the QR and barcode scanning screen. initView sets up the viewfinder and CameraManager.
 * onResume opens the camera once the preview surface exists and starts a CaptureActivityHandler,
 * and onPause quits that handler and stops the preview. hasSurface carries the surface state
 * between those calls. A decoded result comes back through handleDecode, which saves the frame,
 * beeps and vibrates, posts the text and bitmap, returns the text as the bar_code extra and
 * finishes.
 */
package com.peltebex.halozhuge.zxing;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.bean.NameBitmapPair;
import app.config4.ActivityNavigator;
import app.toast.ToastUtil;
import app.util.ResourceUtil;
import app.view.ViewFinder;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.zxing.BarcodeFormat;
import com.gyf.immersionbar.ImmersionBar;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.zxing.bean.MipCaptureBean;
import com.peltebex.halozhuge.zxing.view.ViewfinderView;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import screen.ScreenUtils;

import log.Logger;

import bus.EventBusHelper;

import camera.CameraManager;

import capture.CaptureActivityHandler;
import capture.InactivityTimer;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 类说明:扫描二维码界面
 *
 * @see CaptureActivityHandler
 * @see ViewfinderView
 */
public class MipCaptureActivity extends HaloBaseHttpAppActivity implements SurfaceHolder.Callback {

    public CaptureActivityHandler captureHandler;
    public ViewfinderView viewfinderView;
    /**
     * True while the preview surface exists. surfaceCreated sets it, surfaceDestroyed clears it,
     * and onResume reads it to decide whether to open the camera at once.
     */
    public boolean hasSurface;
    /**
     * decodeFormats and characterSet are reset to null on every onResume and passed unchanged to
     * the CaptureActivityHandler.
     */
    public Vector<BarcodeFormat> decodeFormats;
    public String characterSet;
    public InactivityTimer inactivityTimer;
    public MediaPlayer mediaPlayer;
    public boolean playBeep;
    /**
     * Applied to both the left and right channels of the beep player.
     */
    public static final float BEEP_VOLUME = 0.10f;
    public boolean vibrate;
    public SurfaceView previewView;
    /**
     * 请求方案id
     */
    public static final String PLAN_DATA_KEY = "REQUEST_PLAN_DATA";
    /**
     * 请求登录信息密钥
     */
    public static final String QR_LOGIN_KEY = "REQUEST_QR_LOGIN";

    public static final String HALL_DETAIL_KEY = "REQUEST_HALL_DETAIL";
    //扫描扫描请求
    public static final String UNITY_CODE_KEY = "request_unity_code";
    /**
     * 二维码参数
     */
    public MipCaptureBean captureBean;
    //头部背景
    public RelativeLayout topBar;

    public LinearLayout mainLayout;

    /**
     * The three starters open this screen through different ActivityNavigator methods; only
     * startCaptureForResult passes a request code.
     */
    public static void startCapture(Activity activity) {
        ActivityNavigator.startLoginCheckedActivity(activity, new Intent(activity, MipCaptureActivity.class), true);
    }

    public static void startCaptureWithFlags(Activity activity) {
        ActivityNavigator.startActivityForResultDefault(activity, new Intent(activity, MipCaptureActivity.class), true);
    }

    public static void startCaptureForResult(Activity activity, int requestCode) {
        ActivityNavigator.startActivityForResultWithLogin(activity, new Intent(activity, MipCaptureActivity.class), requestCode, true);
    }


    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_capture);
    }

    /**
     * 将View绘制为Bitmap
     *
     * @param view 自定义View
     * @return Bitmap
     */
    public final Bitmap captureViewToBitmap(ViewfinderView view) {
        // The bitmap matches the view's current size, so the view must already be laid out. A zero
        // width or height makes Bitmap.createBitmap throw.
        Bitmap newBM = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBM);
        view.draw(canvas);
        return newBM;
    }

    public static boolean isValidJson(String json) {
        Gson gson = new Gson();
        try {
            // Parsing into Object accepts any well-formed JSON value. Only a JsonSyntaxException
            // is turned into false; other exceptions propagate.
            gson.fromJson(json, Object.class);
            return true;
        } catch (JsonSyntaxException ex) {
            return false;
        }
    }

    @Override
    public void onRequestError(String requestUrl, int statusCode, String msg, BaseHaloBean bean) {
        // Any failed request ends the scan screen after the error toast.
        showErrorToast(statusCode, msg);
        finish();
    }


    @Override
    public void initView() {
        viewfinderView = ViewFinder.findView(rootView, R.id.viewfinder_view);
        topBar = ViewFinder.findView(rootView, R.id.barTop);
        mainLayout = findViewById(R.id.ll_main);

        // The cast requires topBar to sit in a FrameLayout. Its top margin is pushed down by the
        // status bar height.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) topBar.getLayoutParams();
        params.topMargin = ImmersionBar.getStatusBarHeight(this);
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);

        // 初始化 CameraManager
        CameraManager.init(this);
    }


    public void refreshViewfinder() {
        viewfinderView.drawViewfinder();
    }

    public Handler getHandler() {
        // This is null between onPause and the next initCamera, because onPause quits and clears
        // the handler.
        return captureHandler;
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public void handleDecode(com.google.zxing.Result result, Bitmap bitmap) {
        // The bitmap is saved before anything else. The returned value is only a file name, which
        // is logged under "path".
        String path = saveBitmap(bitmap);
        Logger.log("qrcode", result);
        Logger.log("path", path);
        playBeepAndVibrate();
        String barCode = result.getText();
        // The scanned text and the bitmap go to event bus subscribers, and the caller also gets
        // the text in the bar_code result extra.
        EventBusHelper.getInstance().post(new NameBitmapPair(barCode, bitmap));
        Intent intent = new Intent();
        intent.putExtra("bar_code", barCode);
        setResult(RESULT_OK, intent);
        finish();
    }

    public final void playBeepAndVibrate() {
        // The beep plays only when the ringer was in normal mode at the last resume and the player
        // prepared without error. vibrate is set to true on each resume.
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    public static final long VIBRATE_DURATION = 200L;

    @Override
    public void onDestroy() {
        inactivityTimer.cancel();
        // The beep player is released and cleared so that no prepared MediaPlayer outlives the
        // activity.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (captureHandler != null) {
            // Quitting and clearing the handler means initCamera builds a fresh one on the next
            // resume.
            captureHandler.quit();
            captureHandler = null;
        }
        CameraManager.getInstance().stopPreview();
    }

    @Override
    public void onResume() {
        super.onResume();
        previewView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = previewView.getHolder();
        // If the surface survived the pause, the camera opens at once. Otherwise this activity
        // registers as a surface callback and surfaceCreated opens it.
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        decodeFormats = null;
        characterSet = null;

        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Silent or vibrate ringer modes turn off the beep for this resume.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        // initBeepSound creates the player only once, when a beep is wanted and no player exists
        // yet.
        initBeepSound();
        vibrate = true;

    }

    @Override
    public void onApplyStatusBar() {
        if (statusBar != null && ImmersionBar.hasNavigationBar(this)) {
            statusBar.navigationBarColor(R.color.black).init();
        }
    }

    @Override
    public void onApplyStatusBarDark() {
        ScreenUtils.applyStatusBarPadding(this, topBar);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard keeps the camera from being opened twice if the callback repeats while
        // hasSurface is already true.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    public final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

    public final void initBeepSound() {
        if (playBeep && mediaPlayer == null) {
            // While this screen is shown, the hardware volume keys control the music stream, which
            // is the stream the beep plays on.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(completionListener);
            AssetFileDescriptor file = getResources().openRawResourceFd(
                    R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                // prepare() runs synchronously, so the player is ready for start() in
                // playBeepAndVibrate. An IOException anywhere here clears mediaPlayer and turns
                // off the beep.
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer = null;
            }
        }
    }

    public final void initCamera(SurfaceHolder surfaceHolder) {
        try {
            // This relies on CameraManager.init having run in initView.
            CameraManager.getInstance().openDriver(surfaceHolder);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToastMsg(MipCaptureActivity.this, ResourceUtil.getStringValue(R.string.Checkin_Scan_tip));
            finish();
        }
        // A handler is created only when none exists, so repeated calls reuse the running one.
        if (captureHandler == null) {
            captureHandler = new CaptureActivityHandler(this, decodeFormats, characterSet);
        }


    }

    /**
     * 是否为数字
     *
     * @param string
     * @return
     */
    public boolean isNumeric(String string) {
        // matches() needs the whole string to be one or more ASCII digits: "007" gives true, while
        // "" and "12a" give false.
        Pattern pattern = Pattern.compile("[0-9]{1,}");
        Matcher matcher = pattern.matcher(string);
        return matcher.matches();
    }


    /**
     * 用户token获取
     */
    public final void requestUserToken() {
        showTransparentDialog();
        HLRequestParamsEntity entity = new HLRequestParamsEntity().add("url", "1");
        // This reads captureBean.lg_token, so captureBean must be non-null before the call.
        entity.addUrlPart("token", captureBean.lg_token);
        entity.build();
    }

    /**
     * unity登录验证
     */
    public void requestUnityLogin(final String code) {
        showTransparentDialog();
        HLRequestParamsEntity entity = new HLRequestParamsEntity().addUrlPart("code", code).addUrlPart("unity");
        entity.build();
    }

    /**
     * 将二维码图片保存在本地
     *
     * @param bitmap
     */
    public String saveBitmap(Bitmap bitmap) {
        FileOutputStream outputStream = null;
        // The name is the current time in milliseconds plus .jpg, so a time of 1234 gives
        // 1234.jpg. The file goes in the app's private files directory.
        String fileName = System.currentTimeMillis() + ".jpg";
        try {
            outputStream = openFileOutput(fileName, Activity.MODE_PRIVATE);
            // The image is written as JPEG at quality 100. A FileNotFoundException or a failing
            // flush or close is ignored, and the name is still returned.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        } catch (FileNotFoundException e) {
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.flush();
                    outputStream.close();
                }
            } catch (IOException e) {
            }
        }
        return fileName;
    }
}
