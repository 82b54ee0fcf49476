/*
 * Keeps the live activities in creation order: onActivityCreated adds them and onActivityDestroyed
 * removes them, so the last entry is the newest. popActivity and finishAllExcept remove entries at
 * once and finish activities that are not already finishing. When the later destroy callback runs,
 * its remove finds nothing.
 */
package common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开着的 Activity（由 PelteBexApplication 注册的生命周期回调维护），用于关闭一个或除某个之外的全部页面。
 */
public class ActivityStack implements Application.ActivityLifecycleCallbacks {

    public static final ActivityStack instance = new ActivityStack();

    public final List<Activity> activities = new ArrayList<>();

    public static ActivityStack getInstance() {
        return instance;
    }

    /** 关闭并移除这个页面 */
    public void popActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        activities.remove(activity);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    /** 关闭除 keep 之外的所有页面 */
    public void finishAllExcept(Activity keep) {
        // Iterates over a copy because popActivity removes from activities inside the loop, which
        // would otherwise throw ConcurrentModificationException.
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity != keep) {
                popActivity(activity);
            }
        }
    }

    public Activity currentActivity() {
        // Returns the newest created activity still listed, which is not necessarily the one in
        // front, or null when the list is empty.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
