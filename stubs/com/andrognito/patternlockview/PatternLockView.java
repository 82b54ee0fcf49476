// Stand-in for PatternLockView (com.andrognito.patternlockview), not served: only the members the app calls.
package com.andrognito.patternlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import com.andrognito.patternlockview.listener.PatternLockViewListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A square grid of dots; dragging across them draws a pattern and reports the dots touched to the
 * listeners (started, progress on each new dot, complete on release, cleared).
 */
public class PatternLockView extends View {
    /** Drawn in the normal color. */
    public static final int CORRECT = 0;
    public static final int AUTO_DRAW = 1;
    /** Drawn in the wrong-pattern color. */
    public static final int WRONG = 2;

    /** One cell of the grid. */
    public static class Dot {
        private final int row;
        private final int column;

        public Dot(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Dot && ((Dot) o).row == row && ((Dot) o).column == column;
        }

        @Override
        public int hashCode() {
            return row * 31 + column;
        }

        @Override
        public String toString() {
            return "(Row = " + row + ", Col = " + column + ")";
        }
    }

    private int dotCount = 3;
    private int dotNormalSize;
    private int dotSelectedSize;
    private int pathWidth;
    private boolean aspectRatioEnabled;
    private int aspectRatio;
    private int viewMode = CORRECT;
    /**
     * This stub only stores the two animation durations and runs no animation, unlike the library,
     * which animates a dot as it is selected.
     */
    private int dotAnimationDuration = 190;
    private int pathEndAnimationDuration = 100;
    private boolean inStealthMode;
    private boolean tactileFeedback = true;
    private boolean inputEnabled = true;
    private final List<PatternLockViewListener> listeners = new ArrayList<>();
    private final List<Dot> pattern = new ArrayList<>();
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float touchX = -1;
    private float touchY = -1;

    public PatternLockView(Context context) {
        this(context, null);
    }

    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        dotNormalSize = (int) (10 * density);
        dotSelectedSize = (int) (24 * density);
        pathWidth = (int) (3 * density);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public int getDotCount() {
        return dotCount;
    }

    public void setDotCount(int dotCount) {
        this.dotCount = dotCount;
        clearPattern();
        requestLayout();
    }

    public void setDotNormalSize(int size) {
        dotNormalSize = size;
        invalidate();
    }

    public void setDotSelectedSize(int size) {
        dotSelectedSize = size;
        invalidate();
    }

    public void setPathWidth(int width) {
        pathWidth = width;
        invalidate();
    }

    public void setAspectRatioEnabled(boolean enabled) {
        aspectRatioEnabled = enabled;
        requestLayout();
    }

    /** 0: square, 1: width bias, 2: height bias. */
    public void setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    /** CORRECT, AUTO_DRAW or WRONG; WRONG draws the pattern in red. */
    public void setViewMode(int mode) {
        viewMode = mode;
        invalidate();
    }

    public void setDotAnimationDuration(int duration) {
        dotAnimationDuration = duration;
    }

    public void setPathEndAnimationDuration(int duration) {
        pathEndAnimationDuration = duration;
    }

    /** In stealth mode the path is not drawn. */
    public void setInStealthMode(boolean stealth) {
        inStealthMode = stealth;
        invalidate();
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        tactileFeedback = enabled;
    }

    public void setInputEnabled(boolean enabled) {
        inputEnabled = enabled;
    }

    public void addPatternLockListener(PatternLockViewListener listener) {
        listeners.add(listener);
    }

    public void clearPattern() {
        pattern.clear();
        viewMode = CORRECT;
        touchX = -1;
        invalidate();
        for (PatternLockViewListener l : listeners) {
            l.onCleared();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!aspectRatioEnabled) {
            return;
        }
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        int size = aspectRatio == 1 ? w : aspectRatio == 2 ? h : Math.min(w, h);
        setMeasuredDimension(size, size);
    }

    private float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) dotCount;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) dotCount;
    }

    private float centerX(int column) {
        return getPaddingLeft() + (column + 0.5f) * cellWidth();
    }

    private float centerY(int row) {
        return getPaddingTop() + (row + 0.5f) * cellHeight();
    }

    private Dot dotAt(float x, float y) {
        float hit = Math.min(cellWidth(), cellHeight()) * 0.35f;
        for (int row = 0; row < dotCount; row++) {
            for (int col = 0; col < dotCount; col++) {
                if (Math.abs(x - centerX(col)) <= hit && Math.abs(y - centerY(row)) <= hit) {
                    return new Dot(row, col);
                }
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!inputEnabled || !isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pattern.clear();
                viewMode = CORRECT;
                for (PatternLockViewListener l : listeners) {
                    l.onStarted();
                }
                addDot(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                addDot(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                touchX = -1;
                if (!pattern.isEmpty()) {
                    List<Dot> done = new ArrayList<>(pattern);
                    for (PatternLockViewListener l : listeners) {
                        l.onComplete(done);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                clearPattern();
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    private void addDot(float x, float y) {
        touchX = x;
        touchY = y;
        // Only the dot under the touch point is added here. The library also adds a dot that the
        // drag jumps over between two picked dots, and this stub does not.
        Dot dot = dotAt(x, y);
        if (dot != null && !pattern.contains(dot)) {
            pattern.add(dot);
            if (tactileFeedback) {
                performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            }
            List<Dot> progress = new ArrayList<>(pattern);
            for (PatternLockViewListener l : listeners) {
                l.onProgress(progress);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Colors are fixed here: white, and an orange-red for WRONG only. The library instead
        // takes its normal, correct and wrong colors from XML attributes and setters.
        int color = viewMode == WRONG ? Color.rgb(0xf4, 0x51, 0x1e) : Color.WHITE;
        if (!inStealthMode && !pattern.isEmpty()) {
            Path path = new Path();
            for (int i = 0; i < pattern.size(); i++) {
                float x = centerX(pattern.get(i).getColumn());
                float y = centerY(pattern.get(i).getRow());
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            if (touchX >= 0) {
                path.lineTo(touchX, touchY);
            }
            pathPaint.setColor(color);
            pathPaint.setStrokeWidth(pathWidth);
            canvas.drawPath(path, pathPaint);
        }
        for (int row = 0; row < dotCount; row++) {
            for (int col = 0; col < dotCount; col++) {
                boolean selected = !inStealthMode && pattern.contains(new Dot(row, col));
                dotPaint.setColor(selected ? color : Color.WHITE);
                canvas.drawCircle(centerX(col), centerY(row), (selected ? dotSelectedSize : dotNormalSize) / 2f, dotPaint);
            }
        }
    }
}
