/*
 * Mirrors LeftSheetDelegate for a sheet on the parent's right edge. Offsets are still the sheet's
 * left coordinate, with hidden and collapsed both at the parent width, and margins go to
 * rightMargin. Expanded lies further left, so the slide, settle and threshold checks use the same
 * SideSheetBehavior values with directions reversed.
 */
package sidesheet;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.sidesheet.SideSheetBehavior;

public final class RightSheetDelegate extends SheetDelegate {
  public final SideSheetBehavior<? extends View> sheetBehavior;

  public RightSheetDelegate(@NonNull SideSheetBehavior<? extends View> sheetBehavior) {
    this.sheetBehavior = sheetBehavior;
  }

  @Override
  public int getExpandedMargin(@NonNull ViewGroup.MarginLayoutParams marginParams) {
    return marginParams.rightMargin;
  }

  @Override
  public float calculateSlideOffset(int left) {
    float hiddenOffset = getHiddenOffset();
    // Gives 0 when hidden and 1 when expanded. Example: parent width 1080, child width 300 and
    // inner margin 16 give expanded 764, so left 922 yields (1080 - 922) / 316 = 0.5.
    return (hiddenOffset - left) / (hiddenOffset - getExpandedOffset());
  }

  @Override
  public int getCollapsedMargin(@NonNull ViewGroup.MarginLayoutParams marginParams) {
    return marginParams.rightMargin;
  }

  @Override
  public int getExpandedOffset() {
    // Expanded sits child width + inner margin to the left of the hidden offset, clamped at 0.
    return Math.max(0, getHiddenOffset() - sheetBehavior.getChildWidth() - sheetBehavior.getInnerMargin());
  }

  @Override
  public int getHiddenOffset() {
    return sheetBehavior.getParentWidth();
  }

  @Override
  public int getCollapsedOffset() {
    return sheetBehavior.getParentWidth();
  }

  @Override
  public int getMinOffset() {
    // The sheet moves left as it opens, so the smallest offset is the expanded one.
    return getExpandedOffset();
  }

  @Override
  public <V extends View> int getChildOffset(@NonNull V child) {
    // Subtracts the inner margin, where the left variant adds it to the right edge.
    return child.getLeft() - sheetBehavior.getInnerMargin();
  }

  @Override
  public int getParentEdge(@NonNull CoordinatorLayout parent) {
    return parent.getRight();
  }

  @Override
  public int getSwipeDirection() {
    return 0;
  }

  @Override
  public boolean isSwipingOut(float velocity) {
    return velocity < 0;
  }

  @Override
  public boolean isSettlingToHidden(@NonNull View child) {
    // Settles hidden once left passes the midpoint, (1080 + 764) / 2 = 922 with the values above.
    return child.getLeft() > (getHiddenOffset() + getExpandedOffset()) / 2;
  }

  @Override
  public boolean isDismissFling(float velocityX, float velocityY) {
    return VelocityUtils.isMoreHorizontal(velocityX, velocityY)
        && Math.abs(velocityX) > sheetBehavior.getSignificantVelocityThreshold();
  }

  @Override
  public boolean isPastThreshold(@NonNull View child, float velocityX) {
    // Uses the right edge, where the left variant uses the left edge.
    return Math.abs(child.getRight() + velocityX * sheetBehavior.getHideFriction())
        > sheetBehavior.getHideThreshold();
  }

  @Override
  public void setMargin(@NonNull ViewGroup.MarginLayoutParams marginParams, int margin) {
    marginParams.rightMargin = margin;
  }

  @Override
  public void applyMarginForOffset(
      @NonNull ViewGroup.MarginLayoutParams marginParams, int left, int margin) {
    int hiddenLeft = sheetBehavior.getParentWidth();
    if (left <= hiddenLeft) {
      // The right margin becomes the gap to the parent width. Example: width 1080 and left 1000 give 80. When left
      // is greater than that width the params stay unchanged.
      marginParams.rightMargin = hiddenLeft - left;
    }
  }
}
