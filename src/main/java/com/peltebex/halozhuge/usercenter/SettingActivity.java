/*
 * Runs a settings screen for the signed-in user. It shows the profile, app version, device details
 * and cache size. The user can toggle two order-taking switches, change the role version, check
 * for upgrades, clear the cache, log out or remove the account. loadData fetches both switch
 * states from the server, and each tap sends the inverse of the current state through
 * submitStatus. The shared orderType field records which switch was tapped, so the request and its
 * reply use the matching URL, bean and view. Every reply arrives in onNetworkError, routed by tag
 * and treated as success when iRet is "1".
 */
package com.peltebex.halozhuge.usercenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import apps.AppUtils;

import bus.EventBusHelper;

import cache.CacheUtil;

import ui.click.DebouncedClickListener;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.baserooter.bean.DataEventParams;
import com.peltebex.halozhuge.baserooter.login.bean.UserBean;
import com.peltebex.halozhuge.manager.RoleAppManager;
import com.peltebex.halozhuge.splash.SplashActivity;
import com.peltebex.halozhuge.usercenter.bean.ExpoBean;
import com.peltebex.halozhuge.usercenter.bean.OnlineBean;
import com.peltebex.halozhuge.usercenter.bean.OnlineData;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlupgrade.dialog.UpgradeDialog;

import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.config4.DeviceTracker;
import app.config4.LoginManager;
import app.config4.LogoutHelper;
import app.config4.UserInfoStore;

import utils.DateUtils2;

import de.hdodenhof.circleimageview.CircleImageView;

import com.afollestad.materialdialogs.MaterialDialog;

import event.ExpoStatusChangedEvent;
import app.bean.FinishHomeEvent;

import http.HttpRequest;

import app.image2.ImageLoader2;

import app.util.ResourceUtil;

import app.toast.ToastUtil;

import app.core.UpgradeManager;

import app.util2.ClickUtil;

public class SettingActivity extends HaloBaseHttpAppActivity {

    /**
     * Tag for the take-order status fetch; onNetworkError matches replies to their handler by
     * these tag strings.
     */
    public static final String GET_DATA_TAG = "REQUEST_GET_DATA";
    /**
     * Tag for the on-site status fetch, whose reply only updates onSiteOrderSwitch.
     */
    public static final String GET_DATA_EXPO_TAG = "REQUEST_GET_DATA_EXPO";
    /**
     * Tag shared by both switch updates; orderType, not the tag, decides which switch the reply
     * belongs to.
     */
    public static final String PUT_DATA_TAG = "REQUEST_PUT_DATA";

    /**
     * View fields stay null until bindViews runs, so every method that touches them needs
     * bindViews called first.
     */
    public CircleImageView avatarView;

    public TextView nicknameView;
    public TextView phoneView;
    /**
     * Selected state mirrors the server status: selected means the last reply reported status "1".
     */
    public ImageView takeOrderSwitch;
    public ImageView onSiteOrderSwitch;
    public LinearLayout updateVersionLayout;
    public LinearLayout aboutUsLayout;
    public LinearLayout accountRemoveLayout;
    public LinearLayout setExchangeLayout;
    public View setExchangeDivider;
    public LinearLayout clearCacheLayout;
    public TextView logoutView;

    public TextView versionCodeView;
    /**
     * Selected when the cached role is "1", so toggling it flips between roles "1" and "2".
     */
    public ImageView setExchangeSwitch;
    public TextView phoneModelView;
    public TextView clearCacheSizeView;

    /**
     * Last non-null close_info from a take-order status reply; it is shown as the message of the
     * on-site pause dialog, with an empty message while it is still null.
     */
    public String closeInfo;
    //0：接单开关 1：现场接单开关
    public String orderType;

    @Override
    public void setContentViewLayout(Bundle savedInstanceState) {
        // Inflates the layout whose ids bindViews looks up, so both must agree on view ids.
        setContentView(R.layout.activity_setting);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
        setCenterTitle(ResourceUtil.getStringValue(R.string.Setting));
        // When no user info is stored, the profile row, avatar and role-exchange row are left as
        // the layout defines them.
        if (UserInfoStore.getUserInfo(this) != null) {
            UserBean mineBean = UserInfoStore.getUserInfo(this);
            ImageLoader2.withContext(this)
                    .setUrl(mineBean.avatar)
                    .setPlaceholderResId(R.drawable.my_avatar_default)
                    .centerCrop()
                    .noTransform()
                    .into(avatarView);
            nicknameView.setText(mineBean.name);
            phoneView.setText(mineBean.phone);
            // Roles "perform" and "market" cannot switch versions, so the exchange row is hidden;
            // any other role shows it with the switch reflecting the cached role.
            if ("perform".equals(RoleAppManager.getRole()) || "market".equals(RoleAppManager.getRole())) {
                setExchangeLayout.setVisibility(View.GONE);
            } else {
                setExchangeLayout.setVisibility(View.VISIBLE);
                setExchangeDivider.setVisibility(View.VISIBLE);
                setExchangeSwitch.setSelected("1".equals(RoleAppManager.getCachedRole()));
            }
        }
        // Shown with a "v" prefix, for example a version name of 3.2.0 is displayed as v3.2.0.
        versionCodeView.setText("v" + AppUtils.getVersionName(this));
        long installTime = ClickUtil.getInstallTime(this);
        // Combines the device brand, model and SDK level on one line with the formatted install
        // time on the next.
        phoneModelView.setText("手机型号：" + Build.BRAND + " " + Build.MODEL + " " + Build.VERSION.SDK_INT + "\n安装时间：" + DateUtils2.formatTimestamp(installTime));
        try {
            // Any failure while measuring the cache is rethrown unchecked, so it propagates out of
            // this setup step instead of leaving a stale size.
            clearCacheSizeView.setText(CacheUtil.getCacheSize(getContext()));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void bindViews() {
        super.bindViews();
        // Fills every view field used later; a missing id in the layout leaves that field null.
        avatarView = findViewById(R.id.iv_avatar);
        nicknameView = findViewById(R.id.tv_nickname);
        phoneView = findViewById(R.id.tv_phone);
        takeOrderSwitch = findViewById(R.id.iv_take_order);
        onSiteOrderSwitch = findViewById(R.id.iv_take_order_on_site);
        logoutView = findViewById(R.id.tv_login_out);
        updateVersionLayout = findViewById(R.id.ll_update_version);
        versionCodeView = findViewById(R.id.tv_code);
        aboutUsLayout = findViewById(R.id.ll_about_us);
        accountRemoveLayout = findViewById(R.id.ll_account_remove);
        setExchangeLayout = findViewById(R.id.ll_set_exchange);
        setExchangeSwitch = findViewById(R.id.iv_set_exchange);
        setExchangeDivider = findViewById(R.id.view_set_exchange);
        phoneModelView = findViewById(R.id.tv_phone_model_time);
        clearCacheLayout = findViewById(R.id.ll_clear_cache);
        clearCacheSizeView = findViewById(R.id.tv_clear_cache);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        logoutView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Logout runs only after confirmation: it clears the session, opens quick login
                // and then closes this screen.
                new MaterialDialog(SettingActivity.this, MaterialDialog.getDEFAULT_BEHAVIOR())
                        .title(null, ResourceUtil.getStringValue(R.string.Logout))
                        .message(null, ResourceUtil.getStringValue(R.string.Are_you_sure_to_log_out), null)
                        .positiveButton(null, ResourceUtil.getStringValue(R.string.OK), dialog -> {
                            LogoutHelper.logout(getActivityContext());
                            LoginManager.getInstance().showQuickLogin(getActivityContext());
                            dialog.dismiss();
                            finish();
                            return null;
                        })
                        .negativeButton(null, ResourceUtil.getStringValue(R.string.Cancel), dialog -> {
                            dialog.dismiss();
                            return null;
                        })
                        .show();
            }
        });
        // Plain click listener, not debounced, so rapid taps can send several updates.
        takeOrderSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Must be set before submitStatus, because both the request and the later reply
                // handling read this field.
                orderType = "0";
                // Confirmation is asked only when pausing (the switch is currently selected) and
                // the cached role is "1"; every other tap submits at once.
                if ("1".equals(RoleAppManager.getCachedRole()) && takeOrderSwitch.isSelected()) {
                    new MaterialDialog(SettingActivity.this, MaterialDialog.getDEFAULT_BEHAVIOR())
                            .title(null, "确认暂停接单？")
                            .positiveButton(null, "确定", dialog -> {
                                // Sends the inverse of the current state: a selected switch sends
                                // "0", an unselected one sends "1".
                                submitStatus(takeOrderSwitch.isSelected() ? "0" : "1");
                                return null;
                            })
                            .negativeButton(null, "取消", dialog -> {
                                dialog.dismiss();
                                return null;
                            })
                            .show();
                } else {
                    // The switch is not flipped locally; its new state comes from applyOnlineBean
                    // when the reply succeeds.
                    submitStatus(takeOrderSwitch.isSelected() ? "0" : "1");
                }
            }
        });
        onSiteOrderSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks the on-site switch so submitStatus targets the expo status URL and the
                // reply reloads that status.
                orderType = "1";
                if ("1".equals(RoleAppManager.getCachedRole()) && onSiteOrderSwitch.isSelected()) {
                    new MaterialDialog(SettingActivity.this, MaterialDialog.getDEFAULT_BEHAVIOR())
                            .title(null, "确认暂停接单？")
                            .message(null, closeInfo == null ? "" : closeInfo, null)
                            .positiveButton(null, "确定", dialog -> {
                                submitStatus(onSiteOrderSwitch.isSelected() ? "0" : "1");
                                return null;
                            })
                            .negativeButton(null, "取消", dialog -> {
                                dialog.dismiss();
                                return null;
                            })
                            .show();
                } else {
                    submitStatus(onSiteOrderSwitch.isSelected() ? "0" : "1");
                }

            }
        });

        updateVersionLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // 手动检查更新
                UpgradeManager.checkUpgradeWithListener(SettingActivity.this, true, new UpgradeDialog.UpgradeListener() {
                    @Override
                    public void onUpgrade(String currentVersion, int isForced, int clickCount) {
                        // Records the upgrade prompt result as a tracked event, with the forced
                        // flag and click count converted to strings.
                        DataEventParams params = new DataEventParams();
                        params.putParams("current_version", currentVersion);
                        params.putParams("is_forced", isForced + "");
                        params.putParams("click_count", clickCount + "");
                        DeviceTracker.trackEvent(getActivityContext(), "dialog_upgrade", params);
                    }
                });
            }
        });

        aboutUsLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                AboutUsActivity.launch(SettingActivity.this);
            }
        });

        accountRemoveLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Confirmed removal runs the same local sign-out steps as logout, dismissing the
                // dialog first.
                new MaterialDialog(SettingActivity.this, MaterialDialog.getDEFAULT_BEHAVIOR())
                        .title(null, "账号注销")
                        .message(null, "确定注销账号？", null)
                        .positiveButton(null, "确定", dialog -> {
                            dialog.dismiss();
                            LogoutHelper.logout(getActivityContext());
                            LoginManager.getInstance().showQuickLogin(getActivityContext());
                            finish();
                            return null;
                        })
                        .negativeButton(null, "取消", dialog -> {
                            dialog.dismiss();
                            return null;
                        })
                        .show();
            }
        });

        setExchangeLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                new MaterialDialog(SettingActivity.this, MaterialDialog.getDEFAULT_BEHAVIOR())
                        .title(null, "版本切换")
                        .message(null, "1".equals(RoleAppManager.getCachedRole()) ? "确定切换到运营版？" : "确定切换到执行版？", null)
                        .positiveButton(null, "确定", dialog -> {
                            // Flips the switch, then saves the role it now implies: for example,
                            // cached role "1" makes the switch selected, so the flip deselects it
                            // and role "2" is saved.
                            setExchangeSwitch.setSelected(!setExchangeSwitch.isSelected());
                            RoleAppManager.saveRole(setExchangeSwitch.isSelected() ? "1" : "2");
                            // Tells the home screen to finish and restarts from the splash screen,
                            // so the whole app reloads under the new role.
                            EventBusHelper.getDefault().post(new FinishHomeEvent());
                            finish();
                            SplashActivity.start(getContext());
                            return null;
                        })
                        .negativeButton(null, "取消", dialog -> {
                            dialog.dismiss();
                            return null;
                        })
                        .show();
            }
        });

        clearCacheLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                new MaterialDialog(SettingActivity.this, MaterialDialog.getDEFAULT_BEHAVIOR())
                        .title(null, "清除缓存")
                        .message(null, "确定清除缓存？", null)
                        .positiveButton(null, "确定", dialog -> {
                            // After clearing, the size is measured again so the label shows what
                            // remains rather than assuming zero.
                            CacheUtil.clearCache(getContext());
                            try {
                                clearCacheSizeView.setText(CacheUtil.getCacheSize(getContext()));
                            } catch (Exception e) {
                                throw new RuntimeException(e);
                            }
                            return null;
                        })
                        .negativeButton(null, "取消", dialog -> {
                            dialog.dismiss();
                            return null;
                        })
                        .show();
            }
        });
    }

    @Override
    public void loadData() {
        super.loadData();
        // Fetches both switch states; their replies can come back in either order because each
        // updates a different switch.
        loadSettings();
        loadExpoSettings();
    }

    public final void loadSettings() {
        // Sends no parameters; the server reply alone decides the switch state.
        HLRequestParamsEntity entity = new HLRequestParamsEntity().build();
        HttpRequest.RequestBuilder2 requestBuilder = new HttpRequest.RequestBuilder2().setContext(this)
                .setRequestId(2001)
                .setUrl(AppConfig.marketOnlineStatusUrl)
                .setTag(GET_DATA_TAG)
                .setBeanClass(OnlineBean.class)
                .setParams(entity);
        // The reply comes back to onNetworkError under GET_DATA_TAG.
        ApiRequestHelper.sendZhugeRequest(getContext(), requestBuilder);
    }

    public final void loadExpoSettings() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity().build();
        HttpRequest.RequestBuilder2 requestBuilder = new HttpRequest.RequestBuilder2().setContext(this)
                .setRequestId(2001)
                .setUrl(AppConfig.marketWeddingExpoGiftSaleStatusUrl)
                .setTag(GET_DATA_EXPO_TAG)
                .setBeanClass(OnlineBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), requestBuilder);
    }

    public final void submitStatus(String status) {
        // Shows a blocking overlay that onNetworkError dismisses when the PUT reply arrives.
        showTransparentDialog();
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("status", status)
                .build();
        // orderType picks the whole request: "1" selects the expo URL, request id 2002 and
        // ExpoBean, while any other value selects the online URL, id 2004 and OnlineBean.
        HttpRequest.RequestBuilder2 requestBuilder2 = new HttpRequest.RequestBuilder2().setContext(this)
                .setRequestId("1".equals(orderType) ? 2002 : 2004)
                .setUrl("1".equals(orderType) ? AppConfig.marketWeddingExpoGiftSaleStatusUrl : AppConfig.marketOnlineStatusUrl)
                .setTag(PUT_DATA_TAG)
                .setBeanClass("1".equals(orderType) ? ExpoBean.class : OnlineBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), requestBuilder2);
    }

    @Override
    public void onNetworkError(String tag, int type, String message, BaseHaloBean baseHaloBean) {
        super.onNetworkError(tag, type, message, baseHaloBean);
        // Every tagged reply lands here whether it succeeded or not; iRet "1" marks success and
        // any other value takes the error branch.
        switch (tag) {
            case GET_DATA_TAG:
                dismissTransparentDialog();
                if ("1".equals(baseHaloBean.iRet)) {
                    // Reply to the take-order fetch: a missing data block returns early and leaves
                    // the switch and closeInfo unchanged.
                    OnlineBean onlineBean = (OnlineBean) baseHaloBean;
                    OnlineData data = onlineBean.data;
                    if (data == null) {
                        return;
                    }
                    takeOrderSwitch.setSelected("1".equals(data.status));
                    // The field is only overwritten when the reply carries text, so an earlier
                    // close_info survives replies without one.
                    String closeInfo = onlineBean.data.close_info;
                    if (closeInfo != null) {
                        this.closeInfo = closeInfo;
                    }
                } else {
                    // A failed fetch shows the empty layout and the server's info message.
                    showEmptyLayout();
                    ToastUtil.showToastWithoutContext(baseHaloBean.info);
                }
                break;
            case GET_DATA_EXPO_TAG:
                dismissTransparentDialog();
                if ("1".equals(baseHaloBean.iRet)) {
                    OnlineData data = ((OnlineBean) baseHaloBean).data;
                    if (data == null) {
                        return;
                    }
                    // Only the selected state is taken from this reply; close_info from the expo
                    // status is not stored.
                    onSiteOrderSwitch.setSelected("1".equals(data.status));
                } else {
                    showEmptyLayout();
                    ToastUtil.showToastWithoutContext(baseHaloBean.info);
                }
                break;
            case PUT_DATA_TAG:
                dismissTransparentDialog();
                if ("1".equals(baseHaloBean.iRet)) {
                    // An on-site update is confirmed by posting an expo status event and fetching
                    // the status again, instead of reading the ExpoBean reply.
                    if ("1".equals(orderType)) {
                        EventBusHelper.getDefault().post(new ExpoStatusChangedEvent());
                        loadExpoSettings();
                    } else {
                        // A take-order reply was parsed as an OnlineBean because orderType was not
                        // "1" when the request was built.
                        applyOnlineBean((OnlineBean) baseHaloBean);
                    }
                } else {
                    showEmptyLayout();
                }
                // The server message is shown after every update reply, on success as well as
                // failure.
                ToastUtil.showToastWithoutContext(baseHaloBean.info);
                break;
            default:
                break;
        }
    }

    public final void applyOnlineBean(OnlineBean onlineBean) {
        // A null bean or missing data leaves both switches unchanged.
        if (onlineBean == null || onlineBean.data == null) return;
        // orderType must still hold the value it had when the request was sent, or the status
        // lands on the other switch.
        if ("1".equals(orderType)) {
            onSiteOrderSwitch.setSelected("1".equals(onlineBean.data.status));
        } else {
            takeOrderSwitch.setSelected("1".equals(onlineBean.data.status));
            String closeInfo = onlineBean.data.close_info;
            if (closeInfo != null) {
                this.closeInfo = closeInfo;
            }
        }
    }

    public static void start(Context mContext) {
        Intent intent = new Intent(mContext, SettingActivity.class);
        // Starts this screen through the login-checked navigator and does not build the Intent any
        // further.
        ActivityNavigator.startLoginCheckedActivity(mContext, intent, false);
    }
}
