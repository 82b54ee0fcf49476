/*
 * Callbacks for finger drags, flings and pinch scaling, with their distances, speeds and focus
 * points.
 */
package uk.co.senab.scalephotoview.gestures;

public interface OnGestureListener {
    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX, float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);
}
