/*
 * Adds an optional drag-start hook with an empty default, while subclasses must still implement
 * both SheetCallback methods.
 */
package sidesheet;

import android.view.View;

import androidx.annotation.NonNull;

public abstract class SheetCallbackAdapter implements SheetCallback {
  public void onDragStarted(@NonNull View sheet) {};

  @Override
  public abstract void onStateChanged(@NonNull View sheet, int newState);

  @Override
  public abstract void onSlide(@NonNull View sheet, float slideOffset);
}
