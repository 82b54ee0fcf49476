/*
 * Checks flings for the sheet delegates' dismiss tests.
 */
package sidesheet;

import androidx.annotation.RestrictTo;

/** {@link RestrictTo} 注解：不提供给系统外部。 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class VelocityUtils {

  /**
   * The comparison is strict, so equal speeds on both axes do not count as horizontal.
   */
  public static boolean isMoreHorizontal(float velocityX, float velocityY) {
    return Math.abs(velocityX) > Math.abs(velocityY);
  }
}
