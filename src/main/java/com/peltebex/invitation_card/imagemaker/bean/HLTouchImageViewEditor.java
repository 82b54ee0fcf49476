/*
 * Draws a crop frame of cropWidth by cropHeight centred in a parentWidth by parentHeight area,
 * then dims everything outside it. Only the five-argument constructor sets these sizes, so the
 * one-argument form draws a zero-size frame. The layout's background is set to a colour resource
 * at construction.
 */
package com.peltebex.invitation_card.imagemaker.bean;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.FrameLayout;

import com.peltebex.invitation_card.R;

import screen.ScreenUtils;

import log.Logger;

/**
 * 绘制居中的裁剪框
 * 并用半透明遮罩覆盖框外区域
 */
public class HLTouchImageViewEditor extends FrameLayout {

	public static final float BORDER_DP = 2;
	public float cropWidth;
	public float cropHeight;
	public float parentWidth;
	public float parentHeight;
	public float borderWidth;

	public HLTouchImageViewEditor(Context context) {
		super(context);
		initBackground();
	}

	public HLTouchImageViewEditor(Context context, float cropWidth, float cropHeight, float parentWidth, float parentHeight) {
		super(context);
		initBackground();
		this.cropWidth = cropWidth;
		this.cropHeight = cropHeight;
		this.parentWidth = parentWidth;
		this.parentHeight = parentHeight;
	}


	/**
	 * Paints four bands that do not overlap: full-width strips above and below the rectangle, and
	 * left and right strips between its top and bottom. This keeps the dimming even.
	 */
	public final void drawOutsideMask(Canvas canvas, RectF rect, Paint paintFill) {
		Logger.log("drawRect", "\ndrawWidth:" + rect.width() + "\ndrawHeight:" + rect.height() + "\ncavasWidth:" + canvas.getWidth()
				+ "\ncavasHeight:" + canvas.getHeight() + "\ntop:" + rect.top + "\nbottom:" + rect.bottom + "\nleft:" + rect.left + "\nright:" + rect.right);
		canvas.drawRect(0, 0, canvas.getWidth(), rect.top, paintFill);
		canvas.drawRect(0, rect.bottom, canvas.getWidth(), canvas.getHeight(), paintFill);
		canvas.drawRect(0, rect.top, rect.left, rect.bottom, paintFill);
		canvas.drawRect(rect.right, rect.top, canvas.getWidth(), rect.bottom, paintFill);
	}

	public final void initBackground() {
		setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 画外边框
		Paint paintFill = new Paint();
		Paint paintStyle = new Paint();
		// Alpha 125 out of 255 leaves the content about half visible.
		paintFill.setARGB(125, 50, 50, 50);

		paintStyle.setStyle(Paint.Style.STROKE);
		paintStyle.setAntiAlias(true);
		this.borderWidth = ScreenUtils.dp2px(getContext(), BORDER_DP);
		paintStyle.setStrokeWidth(borderWidth);
		paintStyle.setColor(Color.parseColor("#ffffff"));
		Path shapePath = new Path();
		Logger.log("imageheight", "\ncropWidth:" + this.cropWidth + "\ncropHeight:" + this.cropHeight +
				"\nendParentWidth:" + this.parentWidth + "\nendParentHeight:" + this.parentHeight);
		// With a 1080x1920 parent and a 1000x1000 crop, the offsets are 40 and 460.
		float drawOffsetX = (this.parentWidth - this.cropWidth) * 1.0f / 2.0f;
		float drawOffsetY = (this.parentHeight - this.cropHeight) * 1.0f / 2.0f;
		RectF drawRect = new RectF(drawOffsetX, drawOffsetY, drawOffsetX + this.cropWidth, drawOffsetY + this.cropHeight);
		shapePath.addRect(drawRect, Path.Direction.CW);
		// The stroke is centred on the rectangle's edge. The mask is drawn after it, so it dims
		// the outer half of the white border.
		canvas.drawPath(shapePath, paintStyle);
		drawOutsideMask(canvas, drawRect, paintFill);
	}

}
