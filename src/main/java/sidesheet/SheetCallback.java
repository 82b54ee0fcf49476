package sidesheet;

import android.view.View;

import androidx.annotation.NonNull;

/** 对侧边表单的状态更改和拖动的回调。 */
public interface SheetCallback {

  /** 当表单状态发生变化时调用此回调。 */
  void onStateChanged(@NonNull View sheet, int newState);

  /** 表单滑动时调用。 */
  void onSlide(@NonNull View sheet, float slideOffset);
}
