/*
 * Attaches to an ImageView as its touch and global-layout listener and switches it to MATRIX scale
 * type. baseMatrix fits the drawable into the view, suppMatrix holds the user's zoom and pan, and
 * the two are combined into the draw matrix. Gestures, the animated double-tap zoom and flings all
 * change suppMatrix and then call checkAndDisplayMatrix. That call re-centres or clamps the image,
 * applies the matrix and reports the new display rect. All state is touched from the UI thread:
 * runnables are posted to the view, and touch and layout callbacks arrive there.
 */
package uk.co.senab.scalephotoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import uk.co.senab.scalephotoview.gestures.FroyoGestureDetector;
import uk.co.senab.scalephotoview.gestures.GestureDetector;
import uk.co.senab.scalephotoview.gestures.OnGestureListener;
import uk.co.senab.scalephotoview.scrollerproxy.ScrollerProxy;

/**
 * Makes an ImageView zoomable: pinch and double tap zoom (1x, 1.75x, 3x), drag and fling pan the
 * zoomed image, a tap reports the view tap, a long press the long click, and each change of the
 * image's place reports its display rect.
 */
public class PhotoViewAttacher implements View.OnTouchListener, OnGestureListener, ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Called with the tap position in view coordinates after a single tap is confirmed, so it
     * never fires for the first tap of a double tap.
     */
    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    /**
     * Receives the shared displayRect instance, which is overwritten on the next calculation. Copy
     * it if you keep it.
     */
    public interface OnMatrixChangedListener {
        void onMatrixChanged(RectF rect);
    }

    /**
     * The double-tap cycle moves through these three scales. Pinch zoom may go as low as half of
     * MIN_SCALE, and a pinch ending below MIN_SCALE animates back to it when the finger is lifted.
     */
    private static final float MIN_SCALE = 1f;
    private static final float MID_SCALE = 1.75f;
    private static final float MAX_SCALE = 3f;
    private static final int ZOOM_DURATION = 200;

    private final ImageView imageView;
    /**
     * Supplies the drag, fling and pinch callbacks of this class, while tapDetector handles taps,
     * double taps and long presses. Both receive every touch event.
     */
    private final GestureDetector scaleDragDetector;
    private final android.view.GestureDetector tapDetector;
    /**
     * Scales the drawable to fit the view, centred; it is rebuilt whenever the drawable or the
     * view size changes.
     */
    private final Matrix baseMatrix = new Matrix();
    /**
     * The user's zoom and pan, applied after baseMatrix. Scale values read from it are relative to
     * the fitted image.
     */
    private final Matrix suppMatrix = new Matrix();
    /**
     * Scratch matrix reused by getDrawMatrix to avoid an allocation on every frame.
     */
    private final Matrix drawMatrix = new Matrix();
    /**
     * Reused result of getDisplayRect; see OnMatrixChangedListener.
     */
    private final RectF displayRect = new RectF();
    private final float[] values = new float[9];
    private boolean zoomable = true;
    /**
     * The last view size seen in onGlobalLayout. Both start at 0, so the first layout with a real
     * size triggers the fit.
     */
    private int lastWidth;
    private int lastHeight;
    /**
     * Restored by update when zooming is turned off.
     */
    private ImageView.ScaleType originalScaleType;
    private OnViewTapListener viewTapListener;
    private OnMatrixChangedListener matrixChangeListener;
    private View.OnLongClickListener longClickListener;
    /**
     * The running fling, kept so a new ACTION_DOWN can stop it.
     */
    private FlingRunnable fling;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        originalScaleType = imageView.getScaleType();
        imageView.setOnTouchListener(this);
        // The view may still be 0×0 here, in which case baseMatrix stays identity until
        // onGlobalLayout sees a real size.
        imageView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        scaleDragDetector = new FroyoGestureDetector(imageView.getContext());
        scaleDragDetector.setOnGestureListener(this);
        tapDetector = new android.view.GestureDetector(imageView.getContext(), new android.view.GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (viewTapListener != null) {
                    viewTapListener.onViewTap(PhotoViewAttacher.this.imageView, e.getX(), e.getY());
                }
                return viewTapListener != null;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                // Cycles the zoom: below 1.75 it goes to 1.75, from 1.75 up to just under 3 it
                // goes to 3, and otherwise it goes back to 1. For example, a start at 1 steps
                // through 1.75, 3 and then 1.
                float target = scale < MID_SCALE ? MID_SCALE : scale < MAX_SCALE ? MAX_SCALE : MIN_SCALE;
                PhotoViewAttacher.this.imageView.post(new AnimatedZoom(scale, target, e.getX(), e.getY()));
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (longClickListener != null) {
                    longClickListener.onLongClick(PhotoViewAttacher.this.imageView);
                }
            }
        });
        // Switches the view to MATRIX and performs the first fit.
        setZoomable(true);
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        viewTapListener = listener;
    }

    public void setOnMatrixChangeListener(OnMatrixChangedListener listener) {
        matrixChangeListener = listener;
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        longClickListener = listener;
    }

    /** Zooming on (the image is fitted and can be zoomed) or off (the view's own scale type). */
    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
        update();
    }

    /** Call after the image changed: fits it to the view again and resets the zoom. */
    public void update() {
        if (zoomable) {
            // Remembers the view's own scale type only the first time, so repeated calls don't
            // overwrite it with MATRIX.
            if (imageView.getScaleType() != ImageView.ScaleType.MATRIX) {
                originalScaleType = imageView.getScaleType();
                imageView.setScaleType(ImageView.ScaleType.MATRIX);
            }
            updateBaseMatrix(imageView.getDrawable());
        } else {
            suppMatrix.reset();
            // A saved MATRIX type would leave a zoom-free view with no sensible layout, so
            // FIT_CENTER is used instead. The image matrix is not reapplied here.
            imageView.setScaleType(originalScaleType == ImageView.ScaleType.MATRIX ? ImageView.ScaleType.FIT_CENTER : originalScaleType);
        }
    }

    /** The current zoom relative to the fitted image. */
    public float getScale() {
        suppMatrix.getValues(values);
        // Uses the length of the first column rather than only MSCALE_X, so the value stays
        // correct if the matrix were ever rotated. A zoom of 2 gives sqrt(4 + 0) = 2.
        return (float) Math.sqrt(values[Matrix.MSCALE_X] * values[Matrix.MSCALE_X] + values[Matrix.MSKEW_Y] * values[Matrix.MSKEW_Y]);
    }

    /** Where the image is drawn in the view, or null without an image. */
    public RectF getDisplayRect() {
        Drawable d = imageView.getDrawable();
        if (d == null) {
            return null;
        }
        // Maps the drawable's intrinsic bounds through base and then supp, giving where the image
        // lies in the view right now.
        displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        getDrawMatrix().mapRect(displayRect);
        return displayRect;
    }

    private Matrix getDrawMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        return drawMatrix;
    }

    /**
     * Content width without padding; this is the area the image is fitted into and clamped
     * against.
     */
    private int viewWidth() {
        return imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
    }

    private int viewHeight() {
        return imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
    }

    private void updateBaseMatrix(Drawable d) {
        baseMatrix.reset();
        suppMatrix.reset();
        // With no drawable, a drawable without intrinsic size, or a view without a size, both
        // matrices stay identity and the image is drawn unscaled.
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && viewWidth() > 0 && viewHeight() > 0) {
            RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, viewWidth(), viewHeight());
            // CENTER keeps the aspect ratio and centres the image, so one dimension fills the view
            // and the other may leave bars.
            baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        checkAndDisplayMatrix();
    }

    /**
     * Corrects the pan after any change, then shows and reports the result. On each axis, an image
     * no larger than the view is centred, and a larger one is moved so that no gap opens at either
     * edge.
     */
    private void checkAndDisplayMatrix() {
        RectF rect = getDisplayRect();
        if (rect != null) {
            float dx = 0;
            float dy = 0;
            // For example, with a view height of 1000 and an image 600 high with top at 100, dy =
            // 200 − 100 = 100, which moves the top to 200.
            if (rect.height() <= viewHeight()) {
                dy = (viewHeight() - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < viewHeight()) {
                dy = viewHeight() - rect.bottom;
            }
            if (rect.width() <= viewWidth()) {
                dx = (viewWidth() - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < viewWidth()) {
                dx = viewWidth() - rect.right;
            }
            // Applied after the user's change, so drags, zooms and flings all end up centred or
            // clamped.
            suppMatrix.postTranslate(dx, dy);
        }
        // When zooming is off the view keeps its own scale type, so the matrix is not pushed to
        // it.
        if (zoomable) {
            imageView.setImageMatrix(getDrawMatrix());
        }
        // The rect is computed again because the translation above has moved the image.
        RectF shown = getDisplayRect();
        if (matrixChangeListener != null && shown != null) {
            matrixChangeListener.onMatrixChanged(shown);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // Returning false when zooming is off or there is no image lets the view handle touches in
        // its usual way.
        if (!zoomable || imageView.getDrawable() == null) {
            return false;
        }
        ViewParent parent = v.getParent();
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (parent != null) {
                // Keeps the parent, for example a pager, from stealing the gesture until onDrag
                // decides the image cannot pan any further.
                parent.requestDisallowInterceptTouchEvent(true);
            }
            if (fling != null) {
                // A new touch stops any fling still running.
                fling.cancel();
                fling = null;
            }
        } else if ((ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) && getScale() < MIN_SCALE) {
            RectF rect = getDisplayRect();
            if (rect != null) {
                v.post(new AnimatedZoom(getScale(), MIN_SCALE, rect.centerX(), rect.centerY()));
            }
        }
        // The event is consumed and shared between both detectors, so a drag can scale, pan and
        // still register taps.
        scaleDragDetector.onTouchEvent(ev);
        tapDetector.onTouchEvent(ev);
        return true;
    }

    @Override
    public void onDrag(float dx, float dy) {
        // Panning pauses while a pinch is running, so the focus movement is not applied twice.
        if (scaleDragDetector.isScaling()) {
            return;
        }
        suppMatrix.postTranslate(dx, dy);
        checkAndDisplayMatrix();
        RectF rect = getDisplayRect();
        ViewParent parent = imageView.getParent();
        // The edge flags are read after clamping. atLeft means the image's left edge has reached
        // the view's left edge, so the image cannot be dragged further right.
        boolean atLeft = rect != null && rect.left >= 0;
        boolean atRight = rect != null && rect.right <= viewWidth();
        // Hands the gesture back to the parent when the drag pushes past a reached edge by at
        // least a pixel, or when the image already fits across its full width.
        if (parent != null && ((atLeft && dx >= 1f) || (atRight && dx <= -1f) || (atLeft && atRight))) {
            parent.requestDisallowInterceptTouchEvent(false);
        }
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
        // A new runnable is made for every fling; the previous one stops on the next touch down.
        fling = new FlingRunnable();
        fling.start((int) velocityX, (int) velocityY);
        imageView.post(fling);
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        float scale = getScale();
        // The bounds are checked against the scale before this step, so one large step can end
        // past 3 or below 0.5. For example, at 2.9 a factor of 1.2 is applied and gives 3.48.
        if ((scale < MAX_SCALE || scaleFactor < 1f) && (scale > MIN_SCALE / 2 || scaleFactor > 1f)) {
            suppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
            checkAndDisplayMatrix();
        }
    }

    @Override
    public void onGlobalLayout() {
        // Refits only when the size has changed, so layout passes that don't resize the view keep
        // the user's zoom.
        if (zoomable && (imageView.getWidth() != lastWidth || imageView.getHeight() != lastHeight)) {
            lastWidth = imageView.getWidth();
            lastHeight = imageView.getHeight();
            updateBaseMatrix(imageView.getDrawable());
        }
    }

    /** Zooms step by step from one scale to another around a point. */
    private class AnimatedZoom implements Runnable {
        private final float from;
        private final float to;
        private final float focusX;
        private final float focusY;
        /**
         * The animation clock starts when the runnable is built, not when it first runs.
         */
        private final long start = System.currentTimeMillis();

        AnimatedZoom(float from, float to, float focusX, float focusY) {
            this.from = from;
            this.to = to;
            this.focusX = focusX;
            this.focusY = focusY;
        }

        @Override
        public void run() {
            // t rises linearly from 0 to 1 over ZOOM_DURATION ms and is capped at 1, so the last
            // frame lands exactly on the target scale.
            float t = Math.min(1f, (System.currentTimeMillis() - start) / (float) ZOOM_DURATION);
            float target = from + (to - from) * t;
            // Divides by the current scale so that postScale brings the total to the target. For
            // example, going from 1 to 1.75 at t = 0.5 gives a target of 1.375.
            float factor = target / getScale();
            suppMatrix.postScale(factor, factor, focusX, focusY);
            checkAndDisplayMatrix();
            if (t < 1f) {
                // Re-posts itself each frame until t reaches 1. Centring inside
                // checkAndDisplayMatrix can shift the focus point during the zoom.
                Compat.postOnAnimation(imageView, this);
            }
        }
    }

    /** Keeps panning the zoomed image after a fling until the scroller stops. */
    private class FlingRunnable implements Runnable {
        /**
         * The scroller works in offsets of how far the image is scrolled, that is, the negative of
         * the rect's left and top.
         */
        private final ScrollerProxy scroller = ScrollerProxy.getScroller(imageView.getContext());
        private int currentX;
        private int currentY;

        void start(int velocityX, int velocityY) {
            RectF rect = getDisplayRect();
            if (rect == null) {
                return;
            }
            // For example, an image 2000 wide in a 1000-wide view with its left edge at −300
            // starts at x = 300, with a range from 0 to 1000.
            int startX = Math.round(-rect.left);
            int startY = Math.round(-rect.top);
            int maxX = Math.max(0, Math.round(rect.width() - viewWidth()));
            int maxY = Math.max(0, Math.round(rect.height() - viewHeight()));
            currentX = startX;
            currentY = startY;
            // If the image fits on both axes there is nothing to scroll, so the scroller is
            // finished and run returns on its first frame.
            if (maxX > 0 || maxY > 0) {
                scroller.fling(startX, startY, velocityX, velocityY, 0, maxX, 0, maxY, 0, 0);
            } else {
                scroller.forceFinished(true);
            }
        }

        void cancel() {
            scroller.forceFinished(true);
        }

        @Override
        public void run() {
            // Stops for good once the scroller finishes or has no new position. Nothing re-posts
            // the runnable after that.
            if (scroller.isFinished() || !scroller.update()) {
                return;
            }
            int newX = scroller.getCurrX();
            int newY = scroller.getCurrY();
            // The scroll offset grows as the image moves left, so the image is moved by old minus
            // new.
            suppMatrix.postTranslate(currentX - newX, currentY - newY);
            checkAndDisplayMatrix();
            currentX = newX;
            currentY = newY;
            Compat.postOnAnimation(imageView, this);
        }
    }
}
