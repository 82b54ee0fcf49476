/*
 * Holds the providers and extra parameters that UpgradeChecker and PictureLiveLinks read, and runs
 * the upgrade check. checkUpgradeWithListener skips non-forced checks made within an hour of the
 * stored last_check_time and reads the installed versionName. It then asks UpgradeChecker for the
 * server version and compares the two dot-separated versions segment by segment, showing
 * UpgradeDialog when the server's is newer. Forced checks toast that the app is current when it
 * is. Failed non-forced checks retry after five seconds. init sets up SdkInit and SpUtil, and
 * SpUtil is read here through getMmkv.
 */
package app.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import common.SdkInit;
import storage.SpUtil;

import app.link.LinkProvider;
import app.toast.ToastUtil;

import com.peltebex.hlupgrade.HLUpgradeBean;
import com.peltebex.hlupgrade.HLUpgradeData;
import com.peltebex.hlupgrade.dialog.UpgradeDialog;

import java.util.Map;

public final class UpgradeManager {
    public static LinkProvider analyticsProvider;
    public static TokenProvider tokenProvider;
    public static Map<String,String> extraParams;

    public static void checkUpgrade(final Context context, final boolean force) {
        checkUpgradeWithListener(context, force, null);
    }

    public static void checkUpgradeWithListener(final Context context, final boolean force, final UpgradeDialog.UpgradeListener listener) {

        //上次检查的时间，若果没有检查过，下面这个值为0
        long lastCheckTime = SpUtil.getMmkv().decodeLong("last_check_time", 0L);
        //当前时间
        long now = System.currentTimeMillis();

        if (!force) {//如果不是强制更新
            // Example: a check at t + 30 min after one at t gives 1 800 000 < 3 600 000 ms, so it
            // returns. A stored 0 means never checked, and the check always proceeds.
            if (lastCheckTime != 0 && now - lastCheckTime < 1000 * 60 * 60) {//上次检查过，并且时间间隔小于1小时
                return;//时间间隔在1个小时内不需要检测
            }
        }

        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // currentVersion is captured by the callback below and compared only when a response
        // arrives.
        String currentVersion = info.versionName;

        // 检查是否有新版本
        new UpgradeChecker().requestUpgrade(context, new UpgradeChecker.UpgradeCallback() {
            @Override
            public void onUpgradeAvailable(HLUpgradeBean HLUpgradeBean) {
                HLUpgradeData bean = null;
                if (HLUpgradeBean != null && HLUpgradeBean.data != null) {
                    bean = HLUpgradeBean.data;
                    if (bean != null && !TextUtils.isEmpty(bean.version)) {

                        // Both versions are split on literal dots. Each segment compared must
                        // parse with Integer.parseInt, which throws on a non-numeric part such as
                        // "2-beta".
                        String[] split = currentVersion.split("\\.");
                        String[] split1 = HLUpgradeBean.data.version.split("\\.");


                        // A server version with more segments shows the dialog unless one of the
                        // shared leading segments is lower than the installed one.
                        if (split1.length > split.length) {//后台版本位数多于当前版本的位数
                            // Only the shared leading segments are compared. Example: local 1.2
                            // against server 1.2.1 finds equal segments, leaves the loop and shows
                            // the dialog. Server 1.1.5 returns at the second segment, toasting
                            // only if forced.
                            for (int i = 0; i < split.length; i++) {
                                int serverPart = Integer.parseInt(split1[i]);
                                int localPart = Integer.parseInt(split[i]);
                                if (serverPart != localPart) {
                                    if (serverPart > localPart) {
                                        showUpgradeDialog(context, HLUpgradeBean, listener);
                                    } else if (force) {
                                        ToastUtil.showToastMsg(context, "当前已是最新版本~");
                                    }
                                    return;
                                }
                            }
                            showUpgradeDialog(context, HLUpgradeBean, listener);
                        } else if (split1.length == split.length) {//后台版本位数等于当前版本的位数
                            // Example: local 2.3.0 against server 2.4.0 shows the dialog at index
                            // 1. Server 2.2.9 breaks at index 1, and equal versions run out the
                            // loop. Both of these fall through to the "already latest" toast
                            // below.
                            for (int i = 0; i < split1.length; i++) {
                                if (Integer.parseInt(split1[i]) > Integer.parseInt(split[i])) {//当前索引的版本号比较大
                                    showUpgradeDialog(context, HLUpgradeBean, listener);
                                    return;
                                } else if (Integer.parseInt(split1[i]) < Integer.parseInt(split[i])) {//当前索引的版本号比较小就不走下面了
                                    break;
                                }
                            }
                            //后台版本不高于当前版本
                            if (force) {
                                ToastUtil.showToastMsg(context, "当前已是最新版本~");
                            }
                        } else {//如果是后台版本位数小于当前版本位数，不需要更新，没有意义
                            // Fewer server segments never shows the dialog, whatever the values.
                            // For example, server 1.3 against local 1.2.3 only toasts when forced.
                            if (force) {
                                ToastUtil.showToastMsg(context, "当前已是最新版本~");
                            }
                        }
                    }
                }
            }

            @Override
            public void onUpgradeFailed(String msg, UpgradeChecker checker) {
                // Only non-forced checks retry. The retry reuses this same callback, so each
                // further failure schedules another retry five seconds later.
                if (!force) {
                    checker.checkLater();
                }
                // Called on every failure, forced or not.
                onCheckFailed();
            }

        });
    }

    public static void onCheckFailed() {

    }

    public static void showUpgradeDialog(Context context, HLUpgradeBean HLUpgradeBean, UpgradeDialog.UpgradeListener listener) {
        // The dialog gets only the data part of the response. The listener is null when the check
        // was started through checkUpgrade.
        UpgradeDialog.show(context, HLUpgradeBean.data, listener);
    }

    public interface TokenProvider {
        String getToken();
    }

    public static final TokenProvider getTokenProvider() {
        return tokenProvider;
    }

    public static final LinkProvider getAnalyticsProvider() {
        return analyticsProvider;
    }

    public static Map<String,String> getExtraParams() {
        return extraParams;
    }

    /**
     * Must run before a check, since the check reads last_check_time through SpUtil.
     */
    public static final void init(Context context) {
        SdkInit.init(context);
        SpUtil.init(context);
    }

    public static final void setTokenProvider(TokenProvider provider) {
        tokenProvider = provider;
    }

    public static final void setAnalyticsProvider(LinkProvider provider) {
        analyticsProvider = provider;
    }

    public static final void setExtraParams(Map<String,String> extraParams) {
        UpgradeManager.extraParams = extraParams;
    }
}
