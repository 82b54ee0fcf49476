package com.peltebex.halozhuge.clockin.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * The round-cornered "hold to talk" bar shown while recording: bars that move with the voice's
 * loudness, or a message (a countdown) instead of them. Loudness may be set from any thread.
 */
public class WXVoiceButton extends View {

    private static final int BAR_COUNT = 15;
    private static final int MAX_AMPLITUDE = 200;

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private ValueAnimator animator;
    private float phase;
    private volatile int amplitude;
    private String content;

    public WXVoiceButton(Context context) {
        this(context, null);
    }

    public WXVoiceButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WXVoiceButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        backgroundPaint.setColor(Color.parseColor("#95EC69"));
        barPaint.setColor(Color.parseColor("#191919"));
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        barPaint.setStrokeWidth(3 * density);
        textPaint.setColor(Color.parseColor("#191919"));
        textPaint.setTextSize(14 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** Shows a message in place of the bars; null or "" shows the bars again. */
    public void setContent(String content) {
        this.content = content;
        postInvalidate();
    }

    /** The voice's loudness, 0 to 200. */
    public void setAmplitude(int amplitude) {
        this.amplitude = Math.max(0, Math.min(MAX_AMPLITUDE, amplitude));
        postInvalidate();
    }

    /** Starts moving the bars (recording started). */
    public void startAnimation() {
        post(() -> {
            stopAnimator();
            content = null;
            animator = ValueAnimator.ofFloat(0f, (float) (2 * Math.PI));
            animator.setDuration(1000);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(animation -> {
                phase = (float) animation.getAnimatedValue();
                invalidate();
            });
            animator.start();
        });
    }

    /** Stops the bars (recording ended). */
    public void stopAnimation() {
        post(() -> {
            stopAnimator();
            amplitude = 0;
            invalidate();
        });
    }

    /** Stops the animation for good, when the page closes. */
    public void release() {
        stopAnimator();
    }

    private void stopAnimator() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    /** wrap_content: one bar's height (its text with room around it), not all the room offered. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (3 * textPaint.getTextSize()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimator();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        rect.set(0, 0, width, height);
        float radius = height / 2f;
        canvas.drawRoundRect(rect, radius, radius, backgroundPaint);
        if (!TextUtils.isEmpty(content)) {
            float baseline = height / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
            canvas.drawText(content, width / 2f, baseline, textPaint);
            return;
        }
        float level = 0.15f + 0.85f * amplitude / MAX_AMPLITUDE;
        float spacing = barPaint.getStrokeWidth() * 2.2f;
        float startX = width / 2f - spacing * (BAR_COUNT - 1) / 2f;
        float maxHalf = height * 0.3f;
        for (int i = 0; i < BAR_COUNT; i++) {
            // Taller in the middle, each bar swinging with the phase.
            float shape = (float) Math.sin(Math.PI * (i + 1) / (BAR_COUNT + 1));
            float swing = 0.6f + 0.4f * (float) Math.abs(Math.sin(phase + i * 0.6f));
            float half = Math.max(barPaint.getStrokeWidth() / 2f, maxHalf * level * shape * swing);
            float x = startX + i * spacing;
            canvas.drawLine(x, height / 2f - half, x, height / 2f + half, barPaint);
        }
    }
}
