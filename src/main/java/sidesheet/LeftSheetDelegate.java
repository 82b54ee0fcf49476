/*
 * Supplies geometry for a side sheet against a CoordinatorLayout's left edge, reading sizes and
 * thresholds from the wrapped SideSheetBehavior. Offsets are the sheet's left coordinate. Hidden
 * is fully off-screen at minus child width minus inner margin. Expanded is the parent's inner edge
 * plus inner margin, clamped at 0, and margins are read and written on leftMargin.
 */
package sidesheet;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.sidesheet.SideSheetBehavior;

public final class LeftSheetDelegate extends SheetDelegate {
  public final SideSheetBehavior<? extends View> sheetBehavior;

  public LeftSheetDelegate(@NonNull SideSheetBehavior<? extends View> sheetBehavior) {
    this.sheetBehavior = sheetBehavior;
  }

  @Override
  public int getExpandedMargin(@NonNull ViewGroup.MarginLayoutParams marginParams) {
    return marginParams.leftMargin;
  }

  @Override
  public float calculateSlideOffset(int left) {
    float hiddenOffset = getHiddenOffset();
    // Maps left linearly from hidden (0) to expanded (1). Example: child width 300, inner margin
    // 16 and inner edge 0 give hidden -316 and expanded 16, so left -150 yields 166 / 332 = 0.5.
    return (left - hiddenOffset) / (getExpandedOffset() - hiddenOffset);
  }

  @Override
  public int getCollapsedMargin(@NonNull ViewGroup.MarginLayoutParams marginParams) {
    return marginParams.leftMargin;
  }

  @Override
  public int getExpandedOffset() {
    return Math.max(0, sheetBehavior.getParentInnerEdge() + sheetBehavior.getInnerMargin());
  }

  @Override
  public int getHiddenOffset() {
    return -sheetBehavior.getChildWidth() - sheetBehavior.getInnerMargin();
  }

  @Override
  public int getCollapsedOffset() {
    return sheetBehavior.getInnerMargin();
  }

  @Override
  public int getMinOffset() {
    return -sheetBehavior.getChildWidth();
  }

  @Override
  public <V extends View> int getChildOffset(@NonNull V child) {
    return child.getRight() + sheetBehavior.getInnerMargin();
  }

  @Override
  public int getParentEdge(@NonNull CoordinatorLayout parent) {
    return parent.getLeft();
  }

  @Override
  public int getSwipeDirection() {
    return 1;
  }

  @Override
  public boolean isSwipingOut(float velocity) {
    return velocity > 0;
  }

  @Override
  public boolean isSettlingToHidden(@NonNull View child) {
    // Compares the right edge with half the expanded-to-hidden distance, (16 + 316) / 2 = 166 with
    // the values above, using integer division.
    return child.getRight() < (getExpandedOffset() - getHiddenOffset()) / 2;
  }

  @Override
  public boolean isDismissFling(float velocityX, float velocityY) {
    return VelocityUtils.isMoreHorizontal(velocityX, velocityY)
        && Math.abs(velocityX) > sheetBehavior.getSignificantVelocityThreshold();
  }

  @Override
  public boolean isPastThreshold(@NonNull View child, float velocityX) {
    // Projects the left edge along the fling, scaled by hide friction, and compares its magnitude
    // with the hide threshold.
    return Math.abs(child.getLeft() + velocityX * sheetBehavior.getHideFriction())
        > sheetBehavior.getHideThreshold();
  }

  @Override
  public void setMargin(@NonNull ViewGroup.MarginLayoutParams marginParams, int margin) {
    marginParams.leftMargin = margin;
  }

  @Override
  public void applyMarginForOffset(
      @NonNull ViewGroup.MarginLayoutParams marginParams, int left, int margin) {
    // Updates the margin only while left is within the parent width; otherwise leftMargin keeps
    // its value.
    if (left <= sheetBehavior.getParentWidth()) {
      marginParams.leftMargin = margin;
    }
  }
}
