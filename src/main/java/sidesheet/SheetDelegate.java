/*
 * Declares side-specific geometry for a side sheet, implemented by LeftSheetDelegate and
 * RightSheetDelegate on a SideSheetBehavior. Subclasses report where the sheet sits when expanded,
 * hidden or collapsed, how far it has slid, and which margin field holds its inset. They also
 * decide whether a drag or fling should hide it.
 */
package sidesheet;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

public abstract class SheetDelegate {
  public abstract int getExpandedMargin(@NonNull ViewGroup.MarginLayoutParams marginParams);

  /**
   * Both subclasses treat the argument as the sheet's left x coordinate and return 0 when hidden
   * and 1 when expanded.
   */
  public abstract float calculateSlideOffset(int top);

  public abstract int getCollapsedMargin(@NonNull ViewGroup.MarginLayoutParams marginParams);

  public abstract int getExpandedOffset();

  public abstract int getHiddenOffset();

  public abstract int getCollapsedOffset();

  public abstract int getMinOffset();

  public abstract <V extends View> int getChildOffset(@NonNull V child);

  public abstract int getParentEdge(@NonNull CoordinatorLayout parent);

  public abstract int getSwipeDirection();

  public abstract boolean isSwipingOut(float velocity);

  public abstract boolean isSettlingToHidden(@NonNull View child);

  public abstract boolean isDismissFling(float velocityX, float velocityY);

  public abstract boolean isPastThreshold(@NonNull View child, float velocityX);

  public abstract void setMargin(@NonNull ViewGroup.MarginLayoutParams marginParams, int margin);

  public abstract void applyMarginForOffset(@NonNull ViewGroup.MarginLayoutParams marginParams, int left, int margin);
}
