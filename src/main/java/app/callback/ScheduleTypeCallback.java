package app.callback;

/**
 * 选日程类型的回调：type 为 customer、supplier 或 staff。
 */
public interface ScheduleTypeCallback {

    void onScheduleTypeSelected(String type);
}
