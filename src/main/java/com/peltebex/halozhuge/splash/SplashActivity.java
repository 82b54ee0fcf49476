/*
 * Runs the launch screen. It makes the window edge-to-edge and holds third-party SDK start-up
 * behind a privacy dialog, with a quit-confirm dialog that can lead back to it. It then creates a
 * DelayedGuideRouter with this activity as its GuideNavigator. goToGuide leaves at once, while
 * goToMain requests a banner and starts a background countdown thread; that thread shares the
 * volatile countdown, jumpEnabled and adLoaded fields with the UI thread and posts ticks and a
 * final jump to SplashHandler. Skip clicks, banner taps, request or image failures and onDestroy
 * all stop the thread by clearing jumpEnabled and setting countdown to -1, and enterNextScreen
 * performs the actual exit.
 */
package com.peltebex.halozhuge.splash;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import cn.jiguang.api.utils.JCollectionAuth;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.baserooter.bean.DataEventParams;
import com.peltebex.halozhuge.baserooter.login.bean.UserBean;
import com.peltebex.halozhuge.manager.BannerManager;
import com.peltebex.halozhuge.manager.ChannelManager;
import com.peltebex.halozhuge.timepage.HomePageActivity;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.huawei.agconnect.apms.APMS;
import com.huawei.agconnect.common.network.AccessNetworkManager;
import com.huawei.agconnect.crash.AGConnectCrash;
import com.huawei.hms.analytics.HiAnalytics;
import com.huawei.hms.analytics.HiAnalyticsInstance;
import com.huawei.hms.analytics.HiAnalyticsTools;
import com.umeng.socialize.utils.DeviceConfig;

import java.lang.ref.WeakReference;
import java.util.List;

import library.bean.BannerBean;

import app.config4.AppConfig;
import app.config4.DeviceTracker;
import app.config4.LoginManager;
import app.config4.LoginSession;
import app.config4.UserInfoStore;
import app.guide.DelayedGuideRouter;
import app.guide.GuideNavigator;
import app.image2.ImageLoader2;
import app.toast.ToastUtil;
import app.util3.BridgeSwitch;
import ui.click.DebouncedClickListener;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import screen.ScreenUtils;
import screen.ScreenUtils;
import storage.SpUtil;
import log.Logger;
import http.HttpClient;

/**
 * 过渡页
 */
public class SplashActivity extends HaloBaseHttpAppActivity implements GuideNavigator {
    public static final String TAG = "SplashActivity";
    /**
     * Values of nextTarget; enterNextScreen opens nothing for any other value and only finishes.
     */
    private static final int GO_TO_MAIN = 1;
    private static final int GO_TO_WELCOME = 2;
    /**
     * Request tag passed to HttpClient in requestBanner and matched in onRequestError and
     * onNetworkError to pick out the banner response.
     */
    public static final String BANNER_REQUEST_TAG = "request_event_banner";
    /**
     * Static, so the value set in initContentView outlives this instance.
     */
    public static String SPLASH_INIT_FLAG;
    /**
     * Starts as GO_TO_MAIN. goToGuide and goToMain overwrite it, and the banner click opens the
     * banner only while it is still GO_TO_MAIN.
     */
    public int nextTarget = GO_TO_MAIN;
    /**
     * Seconds left, shared across threads: the timer thread reads and decrements it, and the UI
     * thread sets 5 to extend it or -1 to stop it. The loop runs while it is zero or more.
     */
    public volatile int countdown = 30;
    /**
     * Stays false until the banner image is ready; until then tick messages leave countdownText
     * unchanged.
     */
    public volatile boolean adLoaded = false;
    /**
     * When false, the timer thread ends without posting the jump message, so a path that already
     * called enterNextScreen is not followed by a second call.
     */
    public volatile boolean jumpEnabled = true;
    public TextView countdownText;
    public ImageView adImage;
    public DelayedGuideRouter presenter;
    public Handler timerHandler = new SplashHandler(this);
    /**
     * Guards startCountdown so only one timer thread is started per activity.
     */
    public boolean timerStarted = false;
    public ReminderDialog reminderDialog;
    public ReminderQuitDialog reminderQuitDialog;

    /**
     * Holds the activity weakly so queued messages don't keep a finished splash alive. what 1 is a
     * countdown tick that repaints the text; what 2 is the timed jump.
     */
    public static class SplashHandler extends Handler {
        public WeakReference<SplashActivity> activityRef;

        public SplashHandler(SplashActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SplashActivity activity = activityRef.get();
            // Drops messages that arrive after finish or destroy, such as a tick already queued
            // when the user skipped.
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;
            switch (msg.what) {
                case 1: {
                    // The text shows countdown as it is when the message is handled, which the
                    // thread may already have decremented.
                    if (activity.adLoaded && activity.countdown >= 0) {
                        activity.countdownText.setText(activity.countdown + " 跳过");
                    }
                    break;
                }
                case 2: {
                    activity.enterNextScreen();
                    break;
                }
            }
        }
    }

    /**
     * Finishes and returns true only when this activity is not the task root and was started by a
     * launcher MAIN intent; every other case returns false and leaves it running.
     */
    @Override
    public boolean finishIfNotTaskRoot() {
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean isLoggedIn() {
        return LoginSession.isLoggedIn();
    }

    /**
     * Leaves straight for quick login, with no banner and no countdown.
     */
    @Override
    public void goToGuide() {
        nextTarget = GO_TO_WELCOME;
        enterNextScreen();
    }

    /**
     * Keeps the splash up: fires the banner request, then the 2-second countdown that the banner
     * response may lengthen.
     */
    @Override
    public void goToMain() {
        nextTarget = GO_TO_MAIN;
        requestBanner(true);
        startCountdown();
    }

    /**
     * Each pass of the background loop sleeps one second, posts a tick, then decrements. Starting
     * at 2 gives ticks at about 1 s, 2 s and 3 s, after which countdown reaches -1 and, if
     * jumpEnabled is still true, the jump is posted. Raising countdown elsewhere lengthens the
     * loop; setting it to -1 ends it after the current sleep.
     */
    public final void startCountdown() {
        if (timerStarted) return;
        timerStarted = true;
        this.countdown = 2;
        countdownText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // jumpEnabled is cleared first so the ending thread doesn't post a second jump.
                jumpEnabled = false;
                enterNextScreen();
                countdown = -1;
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (countdown >= 0) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    timerHandler.sendEmptyMessage(1);
                    countdown--;
                }
                if (jumpEnabled) {
                    timerHandler.sendEmptyMessage(2);
                }
            }
        }).start();
    }

    /**
     * Sends the launcher install-shortcut broadcast with duplicate set to false; the shortcut
     * points at the caller's own activity class.
     */
    public static void createShortcut(Activity activity, int iconResId, int nameResId) {
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcut.putExtra("duplicate", false);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, activity.getString(nameResId));
        Parcelable iconRes = Intent.ShortcutIconResource.fromContext(activity.getApplicationContext(), iconResId);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
        Intent target = new Intent(activity.getApplicationContext(), activity.getClass());
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, target);
        activity.sendBroadcast(shortcut);
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, SplashActivity.class));
    }

    public final void cancelAllNotifications() {
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    /**
     * Sets the guide flag, opens the screen chosen by nextTarget and finishes. The timer, skip,
     * banner-click and failure paths all leave through here.
     */
    public final void enterNextScreen() {
        SpUtil.edit().putString("guide_flag_v1", "1");
        if (nextTarget == GO_TO_MAIN) {
            openHomePage();
        } else if (nextTarget == GO_TO_WELCOME) {
            openWelcomeScreen();
        }
        finish();
    }

    public final void openHomePage() {
        HomePageActivity.start(this);
    }

    /**
     * The welcome target is the quick-login flow shown by LoginManager.
     */
    public final void openWelcomeScreen() {
        LoginManager.getInstance().showQuickLogin(this);
    }

    /**
     * Returns true when a running process entry matches both this pid and the package name, which
     * means the code runs in the app's main process; it returns false in any other process.
     */
    public final boolean getNoFirst() {
        List<ActivityManager.RunningAppProcessInfo> processInfos = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The dialog cannot be closed by an outside touch or by back. Confirm starts the third-party
     * SDKs, sets the bridge stage to 1 and runs initSdks(true). Cancel opens the quit dialog and
     * turns collection auth off. quitable goes to the dialog and is carried through the quit
     * dialog, so a re-shown privacy dialog gets the same value.
     */
    public final void showPrivacyDialog(final boolean quitable) {
        reminderDialog = new ReminderDialog(this, quitable, new ReminderDialog.ReminderCallback() {
            @Override
            public void onConfirm() {
                reminderDialog.dismissDialog();
                Logger.log(TAG, "Umeng-init");
                PelteBexApplication.initThirdParty(PelteBexApplication.getApplicationInstance());
                PelteBexApplication.initJPush(PelteBexApplication.getApplicationInstance());
                PelteBexApplication.initLocationTrace();
                BridgeSwitch.setStage(1);
                initSdks(true);
            }

            @Override
            public void onCancel() {
                reminderDialog.dismissDialog();
                showQuitDialog(quitable);
                JCollectionAuth.setAuth(SplashActivity.this, false);
            }
        });
        reminderDialog.setOutsideCancelable(false).setBackCancelable(false).setGravity(Gravity.CENTER).setHeight(WindowManager.LayoutParams.WRAP_CONTENT).setWidth((int) getResources().getDimension(R.dimen.dp_295)).setAnimation(true).showDialog();
    }

    /**
     * Confirming returns to the privacy dialog and cancelling finishes the activity, so declining
     * twice exits without starting SDKs or routing.
     */
    public final void showQuitDialog(final boolean quitable) {
        reminderQuitDialog = new ReminderQuitDialog(this, new ReminderQuitDialog.ReminderQuitCallback() {
            @Override
            public void onConfirm() {
                reminderQuitDialog.dismissDialog();
                showPrivacyDialog(quitable);
            }

            @Override
            public void onCancel() {
                reminderQuitDialog.dismissDialog();
                finish();
            }
        });
        reminderQuitDialog.setOutsideCancelable(false).setBackCancelable(false).setGravity(Gravity.CENTER).setHeight(WindowManager.LayoutParams.WRAP_CONTENT).setWidth((int) getResources().getDimension(R.dimen.dp_295)).setAnimation(true).showDialog();
    }

    /**
     * With flag true it sets up analytics, performance monitoring and crash reporting before
     * routing; with false it only routes. Either way it builds a new DelayedGuideRouter and starts
     * its delayed routing.
     */
    public final void initSdks(boolean flag) {
        if (flag) {
            if (AppConfig.isDebugMode()) {
                HiAnalyticsTools.enableLog();
            }
            AccessNetworkManager.getInstance().setAccessNetwork(true);
            HiAnalyticsInstance instance = HiAnalytics.getInstance(this);
            instance.setChannel(ChannelManager.getChannelName(this));
            APMS.getInstance().setUserPrivacyAgreed(flag);
            UserBean user = UserInfoStore.getUserInfo(this);
            DataEventParams params = new DataEventParams();
            // A stored user is tagged by id, name and phone, plus a combined profile: id 7, name
            // A, phone 1 and model M give 7-A-1-M. With no user, only the crash user id is set, to
            // the device id.
            if (user != null) {
                AGConnectCrash.getInstance().setUserId(user.id);
                AGConnectCrash.getInstance().setCustomKey("user_name", user.name);
                AGConnectCrash.getInstance().setCustomKey("user_phone", user.phone);
                instance.setUserProfile("user_id", user.id);
                instance.setUserProfile("user_name", user.name);
                instance.setUserProfile("user_phone", user.phone);
                String model = Build.MODEL;
                instance.setUserProfile("device_model", model);
                instance.setUserProfile("user_info", user.id + "-" + user.name + "-" + user.phone + "-" + model);
            } else {
                AGConnectCrash.getInstance().setUserId(DeviceConfig.getDeviceId(this));
            }
            // params goes out empty; nothing above fills it.
            DeviceTracker.trackEvent(this, "activity_splash", params);
        }
        presenter = new DelayedGuideRouter(this);
        presenter.routeAfterDelay();
    }

    /**
     * Asks for the start-up banner with module 0, and flag picks 3001 over 3002 among the request
     * codes. The result is handled by the banner branches of onRequestError and onNetworkError.
     */
    public final void requestBanner(boolean flag) {
        //请求广告
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("module", "0")
                .build();
        HttpClient.with(getRequestTag()).send(
                2001, 4002,
                flag ? 3001 : 3002,
                5004, BANNER_REQUEST_TAG, entity,
                AppConfig.hotelBannerStartUrl, BannerBean.class, this
        );
    }

    /**
     * No status-bar spacer is added: the layout draws under the status bar, and bindViews offsets
     * the countdown text itself.
     */
    @Override
    public boolean shouldAddStatusBarPlaceholder() {
        return false;
    }

    /**
     * Needs countdownText already bound. privacy_version 0 counts as first run: it adds a
     * shortcut, clears every pref and shows a non-quitable dialog. Otherwise SDKs start directly,
     * unless BridgeSwitch is enabled, in which case the quitable dialog is shown.
     */
    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            countdownText.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    DisplayCutout cutout = insets.getDisplayCutout();
                    if (cutout == null) {
                        Logger.log(TAG, "cutout==null, is not notch screen");
                    } else {
                        List<Rect> rects = cutout.getBoundingRects();
                        if (rects == null || rects.size() == 0) {
                            Logger.log(TAG, "rects==null || rects.size()==0, is not notch screen");
                        } else {
                            Logger.log(TAG, "rect size-:" + rects.size());
                            for (Rect rect : rects) {
                                Logger.log(TAG, "cutout.getSafeInsetTop():" + cutout.getSafeInsetTop() + ", cutout.getSafeInsetBottom():" + cutout.getSafeInsetBottom()
                                        + ", cutout.getSafeInsetLeft():" + cutout.getSafeInsetLeft() + ", cutout.getSafeInsetRight():" + cutout.getSafeInsetRight()
                                        + ", cutout.rects:" + String.valueOf(rect));
                            }
                            // Kept only when the cutout reports bounding rects, so a screen
                            // without a notch leaves notchTopInset as it was.
                            ScreenUtils.notchTopInset = cutout.getSafeInsetTop();
                        }
                    }
                    // Insets pass through unchanged; the listener only reads them.
                    return insets;
                }
            });
        }
        if (SpUtil.getPrefs().getInt("privacy_version", 0) == 0) {
            createShortcut(this, R.mipmap.ic_launcher_1, R.string.app_name);
            SpUtil.getPrefs().clearAll();
            showPrivacyDialog(false);
        } else if (!BridgeSwitch.isEnabled()) {
            initSdks(true);
        } else {
            showPrivacyDialog(true);
        }
    }

    /**
     * Pushes countdownText below the status bar because initContentView removes the top inset. A
     * 60 px bar plus 20 dp at density 3 gives a 120 px top margin.
     */
    @Override
    public void bindViews() {
        countdownText = findViewById(R.id.tv_time);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) countdownText.getLayoutParams();
        params.topMargin = ScreenUtils.getStatusBarHeight(this) + ScreenUtils.dpToPx(this, 20);
        countdownText.setLayoutParams(params);
        adImage = findViewById(R.id.iv_ad);
        // This local slogan shows until a banner image replaces it.
        adImage.setImageResource(R.drawable.zhuge_slogan1);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Keeps the decor view's left, right and bottom system insets but forces its top inset to 0,
     * and the status bar is made transparent, so content draws behind it.
     */
    @Override
    public void initContentView(Bundle savedInstanceState) {
        SPLASH_INIT_FLAG = "isSplashInit";
        setContentView(R.layout.activity_splash);
        Window window = getWindow();
        View decorView = window.getDecorView();
        decorView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets in) {
                WindowInsets def = v.onApplyWindowInsets(in);
                return def.replaceSystemWindowInsets(def.getSystemWindowInsetLeft(), 0, def.getSystemWindowInsetRight(), def.getSystemWindowInsetBottom());
            }
        });
        // Asks for a fresh inset pass so the listener takes effect at once.
        ViewCompat.requestApplyInsets(decorView);
        window.setStatusBarColor(ContextCompat.getColor(this, android.R.color.transparent));
    }

    /**
     * Cancels every pending exit. Clearing jumpEnabled and setting countdown to -1 ends the timer
     * thread without a jump. Queued handler messages are dropped, the router's target is cleared,
     * and any open dialog is dismissed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        jumpEnabled = false;
        countdown = -1;
        timerHandler.removeCallbacksAndMessages(null);
        if (presenter != null) {
            presenter.clearTarget();
        }
        if (reminderDialog != null) {
            reminderDialog.dismissDialog();
        }
        if (reminderQuitDialog != null) {
            reminderQuitDialog.dismissDialog();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Banner type that makes the image ignore taps.
     */
    private static final String BANNERTYPE_BLANK = "blank";

    /**
     * A failed banner request leaves at once; the timer is stopped first so it doesn't also post
     * the jump.
     */
    @Override
    public void onRequestError(String req, int action, String flag, BaseHaloBean model) {
        switch (req) {
            case BANNER_REQUEST_TAG: {
                jumpEnabled = false;
                countdown = -1;
                enterNextScreen();
                break;
            }
        }
    }

    @Override
    public void onLoginError(String req, int action, String flag) {
    }

    /**
     * Handles the banner response. iRet "1" with at least one item shows the first banner. Empty
     * data, or any other iRet after toasting info, leaves at once.
     */
    @Override
    public void onNetworkError(String req, int action, String flag, BaseHaloBean model) {
        switch (req) {
            case BANNER_REQUEST_TAG: {
                // Set to 5 before anything else so a running countdown doesn't end while the image
                // loads. If only 1 was left, the thread now runs about six more one-second ticks.
                countdown = 5;
                if ("1".equals(model.iRet)) {
                    final BannerBean banner = (BannerBean) model;
                    if (banner.data != null && banner.data.size() > 0) {
                        // Stops here if the activity was destroyed while the request ran, so no
                        // listener or image load is attached to a dead view.
                        if (isDestroyed()) return;
                        adImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Reacts only to a non-empty type other than blank. It leaves
                                // first, then opens the banner only when routing to the home page.
                                if (!TextUtils.isEmpty(banner.data.get(0).type) && !BANNERTYPE_BLANK.equals(banner.data.get(0).type)) {
                                    jumpEnabled = false;
                                    countdown = -1;
                                    enterNextScreen();
                                    if (nextTarget == GO_TO_MAIN) {
                                        BannerManager.openBanner(banner.data.get(0), SplashActivity.this);
                                    }
                                }
                            }
                        });
                        adImage.setVisibility(View.VISIBLE);
                        ImageLoader2.withContext(this)
                                .setUrl(banner.data.get(0).src)
                                .setOptions(DiskCacheStrategy.AUTOMATIC)
                                .centerCrop()
                                .setPlaceholderResId(R.color.transparent)
                                .circleCrop()
                                .setErrorResId(R.color.transparent)
                                .setTransformation(new RequestListener() {
                                    // A failed image load skips the ad and leaves at once.
                                    // Returning false lets the error resource still be applied.
                                    @Override
                                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                                        jumpEnabled = false;
                                        countdown = -1;
                                        enterNextScreen();
                                        return false;
                                    }

                                    // Resets to 5 seconds only if the countdown is still above 0,
                                    // then shows the skip text; adLoaded lets the following ticks
                                    // draw it. Returning false lets the image load into adImage.
                                    @Override
                                    public boolean onResourceReady(Object model, Object resource, Target target, DataSource dataSource, boolean isFirstResource) {
                                        if (countdown > 0) {
                                            countdown = 5;
                                        }
                                        countdownText.setVisibility(View.VISIBLE);
                                        adLoaded = true;
                                        return false;
                                    }
                                })
                                .into(adImage);
                    } else {
                        jumpEnabled = false;
                        countdown = -1;
                        enterNextScreen();
                    }
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), model.info);

                    jumpEnabled = false;
                    countdown = -1;
                    enterNextScreen();
                }
                break;
            }
            default: {
                break;
            }
        }
    }
}
