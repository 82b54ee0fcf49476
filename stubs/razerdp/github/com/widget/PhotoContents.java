// Stand-in for razerdp PhotoContents (razerdp.github.com.widget), not published: only the members the app calls.
package razerdp.github.com.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import razerdp.github.com.widget.adapter.PhotoContentsBaseAdapter;

/**
 * A grid of up to nine images (three per row, two per row for four images) from an adapter. A tap
 * on an image is reported with its position; setEndNum shows "+N" over the last image.
 */
public class PhotoContents extends ViewGroup {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private PhotoContentsBaseAdapter adapter;
    private OnItemClickListener onItemClickListener;
    private int endNum;
    private final int spacing;
    private final Paint maskPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PhotoContents(Context context) {
        this(context, null);
    }

    public PhotoContents(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) (4 * getResources().getDisplayMetrics().density);
        maskPaint.setColor(0x80000000);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(20 * getResources().getDisplayMetrics().scaledDensity);
        setWillNotDraw(false);
    }

    public void setAdapter(PhotoContentsBaseAdapter adapter) {
        this.adapter = adapter;
        adapter.setOnDataChangedListener(new Runnable() {
            @Override
            public void run() {
                fill();
            }
        });
        fill();
    }

    /** The number shown as "+N" over the last image; 0 shows none. */
    public void setEndNum(int endNum) {
        this.endNum = endNum;
        invalidate();
    }

    public void setmOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /** Where each image is on screen, in position order. */
    public ArrayList<Rect> getContentViewsGlobalVisibleRects() {
        ArrayList<Rect> rects = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            Rect rect = new Rect();
            getChildAt(i).getGlobalVisibleRect(rect);
            rects.add(rect);
        }
        return rects;
    }

    private void fill() {
        int count = Math.min(9, adapter.getCount());
        if (count < 9) {
            endNum = 0;
        }
        for (int i = 0; i < count; i++) {
            ImageView old = i < getChildCount() ? (ImageView) getChildAt(i) : null;
            ImageView view = adapter.onCreateView(old, this, i);
            if (view != old) {
                if (old != null) {
                    removeViewAt(i);
                }
                addView(view, i);
            }
            final int position = i;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, position);
                    }
                }
            });
            adapter.onBindData(i, view);
        }
        while (getChildCount() > count) {
            removeViewAt(getChildCount() - 1);
        }
        requestLayout();
        invalidate();
    }

    private int columns() {
        return getChildCount() == 4 ? 2 : Math.min(3, Math.max(1, getChildCount()));
    }

    private int cellSize(int width) {
        int columns = getChildCount() == 1 ? 1 : 3;
        return (width - getPaddingLeft() - getPaddingRight() - spacing * (columns - 1)) / columns;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cell = cellSize(width);
        int cellSpec = MeasureSpec.makeMeasureSpec(Math.max(0, cell), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(cellSpec, cellSpec);
        }
        int rows = (getChildCount() + columns() - 1) / columns();
        int height = rows == 0 ? 0 : rows * cell + (rows - 1) * spacing + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = cellSize(getWidth());
        int columns = columns();
        for (int i = 0; i < getChildCount(); i++) {
            int left = getPaddingLeft() + (i % columns) * (cell + spacing);
            int top = getPaddingTop() + (i / columns) * (cell + spacing);
            getChildAt(i).layout(left, top, left + cell, top + cell);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (endNum > 0 && getChildCount() > 0) {
            View last = getChildAt(getChildCount() - 1);
            canvas.drawRect(last.getLeft(), last.getTop(), last.getRight(), last.getBottom(), maskPaint);
            float y = (last.getTop() + last.getBottom()) / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
            canvas.drawText("+" + endNum, (last.getLeft() + last.getRight()) / 2f, y, textPaint);
        }
    }
}
