package ui.shape;

import androidx.annotation.NonNull;

import com.google.android.material.shape.EdgeTreatment;
import com.google.android.material.shape.ShapePath;

/**
 * An {@link EdgeTreatment} that will carve a triangular notch into an edge.
 *
 * <p>If inward, the notch is carved into the edge.
 *
 * <p>If not inward, the notch is a pointed peak facing outward.
 */
public class NotchedEdgeTreatment extends EdgeTreatment {

  public final float notchDepth;
  public final boolean inward;

  /**
   * Constructs a new NotchedEdgeTreatment with the specified notch depth and whether or not the
   * notch should be carved inward.
   *
   * @param notchDepth The depth of the notch.
   * @param inward Determines if the notch will be carved inward or have a pointed peak outward.
   */
  public NotchedEdgeTreatment(float notchDepth, boolean inward) {
    this.notchDepth = notchDepth;
    this.inward = inward;
  }

  /**
   * Builds the edge path for the triangular notch.
   *
   * @param length The full length of the edge.
   * @param center The center location of the midpoint relative to the length.
   * @param interpolation The factor the notch depth is scaled by.
   * @param shapePath The built shape path that the edge path will be added to.
   */
  @Override
  public void getEdgePath(
      float length, float center, float interpolation, @NonNull ShapePath shapePath) {
    if (inward) {
      // Inward, the notch spans center ± notchDepth × interpolation, so it is twice as wide as it
      // is deep. With depth 10, interpolation 0.5 and center 50 it spans 45 to 55, with the tip at
      // y 5.
      shapePath.lineTo(center - notchDepth * interpolation, 0);
      shapePath.lineTo(center, notchDepth * interpolation);
      shapePath.lineTo(center + notchDepth * interpolation, 0);
      shapePath.lineTo(length, 0);
    } else {
      // Outward, the tip uses negative y, so the same numbers put it at y −5. An interpolation of
      // 0 flattens the notch to the center point.
      shapePath.quadToPoint(
          center - notchDepth * interpolation,
          0f,
          center,
          -notchDepth * interpolation);
      shapePath.quadToPoint(
          center + notchDepth * interpolation,
          0f,
          length,
          0f);
    }
  }
}
