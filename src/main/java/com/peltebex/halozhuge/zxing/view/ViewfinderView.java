/*
 * Paints the scanner overlay, working out the scan window from the current size on each draw.
 * onDraw masks the area around the window, draws the corner marks, steps the scan line and draws
 * the collected points. It then schedules its own redraw after 16 ms, so it animates for as long
 * as it is drawn. The decoding thread adds points through addPossibleResultPoint and
 * drawViewfinder clears them; adding, clearing and drawing all lock the list.
 */
package com.peltebex.halozhuge.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Drawn over the camera preview: darkens everything but the square scanning window in the middle,
 * marks its corners, sweeps a scan line through it and dots the points the decoder found.
 */
public final class ViewfinderView extends View {

    private static final long ANIMATION_DELAY_MS = 16L;
    /**
     * Only the 20 newest points are kept; adding a 21st drops the oldest.
     */
    private static final int MAX_RESULT_POINTS = 20;
    private static final int MASK_COLOR = 0x60000000;
    private static final int FRAME_COLOR = Color.parseColor("#1B7BF8");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect frame = new Rect();
    private final List<ResultPoint> possibleResultPoints = new ArrayList<>();
    private final float density;
    /**
     * -1 is above any frame top, so the first draw puts the line at the top.
     */
    private int scanLineTop = -1;

    public ViewfinderView(Context context) {
        this(context, null);
    }

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
    }

    /** Starts drawing afresh: the found points are cleared. */
    public void drawViewfinder() {
        synchronized (possibleResultPoints) {
            possibleResultPoints.clear();
        }
        invalidate();
    }

    /** A point the decoder found; called from the decoding thread. */
    public void addPossibleResultPoint(ResultPoint point) {
        synchronized (possibleResultPoints) {
            possibleResultPoints.add(point);
            if (possibleResultPoints.size() > MAX_RESULT_POINTS) {
                possibleResultPoints.remove(0);
            }
        }
        // postInvalidate is used because this runs off the main thread.
        postInvalidate();
    }

    private void computeFrame(int width, int height) {
        // A square of 70% of the shorter side, centred: 1080x1920 gives a side of 756 and the
        // frame 162,582 to 918,1338.
        int side = (int) (Math.min(width, height) * 0.7f);
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        frame.set(left, top, left + side, top + side);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        computeFrame(width, height);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(MASK_COLOR);
        // Four bands: above, left of, right of and below the frame.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);

        // Corners.
        paint.setColor(FRAME_COLOR);
        // Each corner is two bars, 18 dp long and 3 dp thick, forming an L.
        int length = (int) (18 * density);
        int thick = (int) (3 * density);
        canvas.drawRect(frame.left, frame.top, frame.left + length, frame.top + thick, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + thick, frame.top + length, paint);
        canvas.drawRect(frame.right - length, frame.top, frame.right, frame.top + thick, paint);
        canvas.drawRect(frame.right - thick, frame.top, frame.right, frame.top + length, paint);
        canvas.drawRect(frame.left, frame.bottom - thick, frame.left + length, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - length, frame.left + thick, frame.bottom, paint);
        canvas.drawRect(frame.right - length, frame.bottom - thick, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - thick, frame.bottom - length, frame.right, frame.bottom, paint);

        // Scan line, moving down and starting over.
        if (scanLineTop < frame.top || scanLineTop > frame.bottom - thick) {
            // The line restarts at the top once it would pass into the bottom corner bars; at
            // density 3 it moves 6 px per frame, about 125 steps across a 756 px frame.
            scanLineTop = frame.top;
        }
        canvas.drawRect(frame.left + thick, scanLineTop, frame.right - thick, scanLineTop + Math.max(1, (int) density), paint);
        scanLineTop += (int) (2 * density);

        // Points found, relative to the frame.
        paint.setColor(Color.YELLOW);
        float radius = 3 * density;
        synchronized (possibleResultPoints) {
            for (ResultPoint point : possibleResultPoints) {
                // Point coordinates are offset by the frame's top-left, so they must be relative
                // to the scan window.
                canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), radius, paint);
            }
        }

        // Each draw schedules the next, which keeps the scan line moving.
        postInvalidateDelayed(ANIMATION_DELAY_MS, frame.left, frame.top, frame.right, frame.bottom);
    }
}
