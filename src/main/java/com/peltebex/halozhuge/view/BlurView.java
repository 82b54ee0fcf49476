/*
 * Makes a frosted panel by copying what the window draws underneath it. While the panel is shown,
 * a pre-draw listener on the activity's decor view (or on the root view) calls capture before each
 * frame. capture draws the whole root at one eighth scale into a reused bitmap and stops there if
 * the pixels hash the same as last time; otherwise it box-blurs them and copies the result into
 * blurred. onDraw stretches blurred over the view and tints it. The capturing flag is set only
 * while the root draws into the snapshot, and it makes draw skip this view so the panel never
 * samples itself.
 */
package com.peltebex.halozhuge.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * A frosted glass panel: before each frame it draws the window's content under itself into a small
 * bitmap, blurs it and draws it stretched, with a light tint over it.
 */
public class BlurView extends View {

    /**
     * One snapshot pixel covers 8x8 screen pixels, so a 1080x240 panel gives a 135x30 bitmap and
     * capture and blur stay cheap.
     */
    private static final int DOWNSAMPLE = 8;
    /**
     * Box half-width in snapshot pixels: each output averages up to 7 pixels per pass, which is
     * about 56 screen pixels once stretched.
     */
    private static final int RADIUS = 3;
    /**
     * White at alpha 0x99 (153 of 255), drawn over the blur even before the first snapshot exists.
     */
    private static final int OVERLAY_COLOR = Color.argb(0x99, 0xFF, 0xFF, 0xFF);

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect srcRect = new Rect();
    private final Rect dstRect = new Rect();
    private final int[] location = new int[2];
    private final int[] rootLocation = new int[2];
    private Bitmap bitmap;
    /** The last blurred snapshot, drawn by onDraw. */
    private Bitmap blurred;
    /**
     * Hash of the unblurred snapshot that was last blurred; it starts at 0, which is why capture
     * also checks blurred for null.
     */
    private int lastHash;
    private Canvas bitmapCanvas;
    private View rootView;
    private boolean capturing;

    private final ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            // Captures only while this view and its ancestors are visible; returning true lets the
            // frame go on drawing.
            if (getVisibility() == VISIBLE && isShown()) {
                capture();
            }
            return true;
        }
    };

    public BlurView(Context context) {
        super(context);
    }

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlurView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** It has no content of its own: wrap_content gives its minimum height, not all the room offered. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Activity activity = findActivity(getContext());
        // Unwraps the context to find the activity; without one, the top of this view's own
        // hierarchy is used.
        rootView = activity != null ? activity.getWindow().getDecorView() : getRootView();
        rootView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        // A later attach adds the listener again, and capture rebuilds both bitmaps because they
        // are null.
        if (rootView != null) {
            rootView.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        }
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        if (blurred != null) {
            blurred.recycle();
            blurred = null;
        }
        super.onDetachedFromWindow();
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private void capture() {
        // Math.max keeps each side at least 1 for views narrower or shorter than 8 pixels.
        int width = Math.max(1, getWidth() / DOWNSAMPLE);
        int height = Math.max(1, getHeight() / DOWNSAMPLE);
        if (getWidth() == 0 || getHeight() == 0 || rootView == null) {
            return;
        }
        // The bitmap is reused while the size holds; a new canvas is needed because a canvas is
        // bound to its bitmap.
        if (bitmap == null || bitmap.getWidth() != width || bitmap.getHeight() != height) {
            if (bitmap != null) {
                bitmap.recycle();
            }
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmapCanvas = new Canvas(bitmap);
        }
        getLocationInWindow(location);
        rootView.getLocationInWindow(rootLocation);
        // Areas the root does not paint stay white.
        bitmap.eraseColor(Color.WHITE);
        int save = bitmapCanvas.save();
        // Scale is set first, so the translate below is in full-size window pixels: with the panel
        // at y=400 and the root at 0, the shift is -400, and root row 400 lands on snapshot row 0.
        bitmapCanvas.scale(1f / DOWNSAMPLE, 1f / DOWNSAMPLE);
        bitmapCanvas.translate(rootLocation[0] - location[0], rootLocation[1] - location[1]);
        capturing = true;
        try {
            rootView.draw(bitmapCanvas);
        } finally {
            capturing = false;
            // Restoring in finally leaves the canvas unscaled even if drawing throws, so the next
            // capture starts from identity.
            bitmapCanvas.restoreToCount(save);
        }
        // Redrawing only when what is behind changed keeps the panel from redrawing every frame.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        int hash = java.util.Arrays.hashCode(pixels);
        // An equal hash is taken as an unchanged background: the old blur stays and no invalidate
        // is sent.
        if (hash == lastHash && blurred != null) {
            return;
        }
        lastHash = hash;
        boxBlur(bitmap, RADIUS);
        if (blurred == null || blurred.getWidth() != width || blurred.getHeight() != height) {
            blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        // Copied out because the next capture overwrites bitmap, while onDraw still needs the
        // blurred frame.
        new Canvas(blurred).drawBitmap(bitmap, 0, 0, null);
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        // Not drawn into its own snapshot.
        if (capturing) {
            return;
        }
        super.draw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (blurred != null) {
            srcRect.set(0, 0, blurred.getWidth(), blurred.getHeight());
            dstRect.set(0, 0, getWidth(), getHeight());
            // The filtered paint smooths the stretch from the small bitmap to full size.
            canvas.drawBitmap(blurred, srcRect, dstRect, paint);
        }
        canvas.drawColor(OVERLAY_COLOR);
    }

    /** Two passes (rows, then columns) of a box blur, in place. */
    private static void boxBlur(Bitmap bmp, int radius) {
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        int[] pixels = new int[w * h];
        bmp.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] out = new int[w * h];
        // Rows are blurred first into out, then columns from out back into pixels, so the result
        // ends in the array written back to the bitmap.
        blurPass(pixels, out, w, h, radius, 1, w);
        blurPass(out, pixels, h, w, radius, w, 1);
        bmp.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    /** Blurs along lines of {@code len} pixels spaced {@code step} apart; {@code lines} lines start {@code lineStep} apart. */
    private static void blurPass(int[] in, int[] out, int len, int lines, int radius, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < len; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the line ends and divided by n, the count actually
                // summed: at i=0 with radius 3, only k=0..3 are used and n=4.
                for (int k = Math.max(0, i - radius); k <= Math.min(len - 1, i + radius); k++) {
                    int c = in[base + k * step];
                    // The unsigned shift keeps alpha in 0..255; each channel is averaged
                    // separately and truncated by integer division.
                    a += c >>> 24;
                    r += (c >> 16) & 0xFF;
                    g += (c >> 8) & 0xFF;
                    b += c & 0xFF;
                    n++;
                }
                out[base + i * step] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }
}
