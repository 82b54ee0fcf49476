/*
 * Shows a picture file inside the view and lets the user drag it with one finger or pinch-zoom and
 * rotate it with two. loadImage decodes the file, rotates it by its EXIF orientation, scales it so
 * it covers the whole view, and centres it with drawMatrix. Loading needs the view size, so it
 * runs after the first measure or from setHLImageFile once the size is known. Each gesture
 * snapshots drawMatrix into savedMatrix, builds a candidate in workMatrix, and commits it only if
 * isOutOfBounds allows. getCurrnetBitmap renders the committed state into a view-sized bitmap.
 */
package com.peltebex.invitation_card.imagemaker.bean;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import bitmap.BitmapUtil;

import app.invitation2.InvitationCardHelper;

import app.toast.ToastUtil;

import log.Logger;

import java.io.IOException;

public class HLTouchImageView extends AppCompatImageView {

	public static final int MODE_NONE = 0;
	public static final int MODE_DRAG = 1;
	public static final int MODE_ZOOM = 2;// 缩放
	public static final int MODE_UNUSED_FOUR = 4;
	public static final int MODE_UNUSED_FIVE = 5;

	public Bitmap bitmap;

	public PointF centerPoint = new PointF();
	public PointF midPoint = new PointF();
	public float startDistance = 1f;
	public float startRotation = 0f;
	/**
	 * drawMatrix is what onDraw and getCurrnetBitmap use; savedMatrix holds its state at gesture
	 * start; workMatrix holds the candidate tested by isOutOfBounds.
	 */
	public Matrix drawMatrix = new Matrix();
	public Matrix workMatrix = new Matrix();
	public Matrix savedMatrix = new Matrix();
	public int touchMode = MODE_NONE;
	public boolean outOfBounds = false;
	public int viewWidth = 0;
	public int viewHeight = 0;

	public boolean measured = false;
	/**
	 * Last zoom scale that passed the bounds check in the current pinch; it is reset to 1 on each
	 * second-finger down.
	 */
	public float lastScale;
	public String imagePath;
	public float downX = 0f;
	public float downY = 0f;

	public HLTouchImageView(Context context) {
		super(context);
		drawMatrix = new Matrix();
	}


	/**
	 * An IOException leaves exif null, so the result is 0. Orientations other than the three plain
	 * rotations, such as mirrored ones, also give 0.
	 */
	public int getExifRotation(String imagePath) {
		int degree = 0;
		ExifInterface exif = null;

		try {
			exif = new ExifInterface(imagePath);
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		if (exif != null) {

			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			Log.e("jxf", "orientation" + orientation);

			switch (orientation) {

				case ExifInterface.ORIENTATION_NORMAL:
					break;    //这里跟degree定义的值一样，所以直接break；


				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					break;

				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;

				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;
			}

		}
		return degree;
	}

	/**
	 * Gets the raw size from a bounds-only decode first, then picks the sample factor from the
	 * shorter side. For a 4000x3000 file at 1000x1000, 3000/1000 gives 3. Square images and
	 * factors below 1 keep 1.
	 */
	public final Bitmap decodeSampledBitmap(String imagePath,
	                                   int reqWidth,
	                                   int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, options);
		options.inJustDecodeBounds = false;
		int height = options.outHeight;
		int width = options.outWidth;
		int inSampleSize = 1;
		int tempHeight = height;
		int tempWidth = width;
		if (tempWidth > tempHeight && tempWidth > reqWidth) {
			inSampleSize = (int) (tempHeight / (float) reqHeight);
		} else if (tempWidth < tempHeight && tempHeight > reqHeight) {
			inSampleSize = (int) (tempWidth / (float) reqWidth);
		}
		options.inSampleSize = inSampleSize > 0 ? inSampleSize : 1;
		return BitmapFactory.decodeFile(imagePath, options);
	}

	/**
	 * 判断图片是否已经超出裁剪框
	 * 根据图片边长和四个角的位置来判断
	 */
	public final boolean isOutOfBounds() {
		// Maps the bitmap's four corners through the affine part of workMatrix (values 0 to 5),
		// giving their on-screen positions.
		float[] values = new float[9];
		workMatrix.getValues(values);
		float left_top_x = 0 * values[0] + 0 * values[1] + values[2];
		float left_top_y = 0 * values[3] + 0 * values[4] + values[5];
		float right_top_x = bitmap.getWidth() * values[0] + 0 * values[1] + values[2];
		float right_top_y = bitmap.getWidth() * values[3] + 0 * values[4] + values[5];
		float left_bottom_x = 0 * values[0] + bitmap.getHeight() * values[1] + values[2];
		float left_bottom_y = 0 * values[3] + bitmap.getHeight() * values[4] + values[5];
		float right_bottom_x = bitmap.getWidth() * values[0] + bitmap.getHeight() * values[1] + values[2];
		float right_bottom_y = bitmap.getWidth() * values[3] + bitmap.getHeight() * values[4] + values[5];
		double imageWidth = Math.sqrt((left_top_x - right_top_x) * (left_top_x - right_top_x) + (left_top_y - right_top_y) * (left_top_y - right_top_y));
		// The mapped top edge must stay between a quarter of viewWidth and four times it, using
		// integer division. At 1000 px that is 250 to 4000.
		if (imageWidth < viewWidth / 4 || imageWidth > viewWidth * 4) {
			return true;
		}
		// The image is also rejected if all four corners sit in the left or right fifth, or in the
		// top or bottom fifth. At a width of 1000 that means all x values below 200 or above 800.
		if ((left_top_x < viewWidth / 5 && right_top_x < viewWidth / 5 && left_bottom_x < viewWidth / 5 && right_bottom_x < viewWidth / 5) ||
				(left_top_x > 4 * viewWidth / 5 && right_top_x > 4 * viewWidth / 5 && left_bottom_x > 4 * viewWidth / 5 && right_bottom_x > 4 * viewWidth / 5)) {
			return true;
		}
		if ((left_top_y < viewHeight / 5 && right_top_y < viewHeight / 5 && left_bottom_y < viewHeight / 5 && right_bottom_y < viewHeight / 5) ||
				(left_top_y > 4 * viewHeight / 5 && right_top_y > 4 * viewHeight / 5 && left_bottom_y > 4 * viewHeight / 5 && right_bottom_y > 4 * viewHeight / 5)) {
			return true;
		}
		return false;
	}

	public final void calculateMidPoint(PointF out, MotionEvent event) {
		float midX = (event.getX(0) + event.getX(1)) / 2;
		float midY = (event.getY(0) + event.getY(1)) / 2;
		out.set(midX, midY);
	}

	public final float calculateRotation(MotionEvent event) {
		double x = event.getX(0) - event.getX(1);
		double y = event.getY(0) - event.getY(1);
		// Angle of the vector from pointer 1 to pointer 0, in degrees from -180 to 180.
		return (float) Math.toDegrees(Math.atan2(y, x));
	}

	public Bitmap getCurrnetBitmap() {
		// Needs a measured, non-zero size and a loaded bitmap. Bitmap.createBitmap throws on a
		// zero dimension.
		Bitmap bit = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bit);
		canvas.drawBitmap(bitmap, drawMatrix, null);
		canvas.save();
		canvas.restore();
		return bit;
	}

	public final void loadImage() {
		if (bitmap != null && !bitmap.isRecycled()) {

			bitmap.recycle();
			bitmap = null;
		}
		// A fresh identity matrix drops any earlier drag or zoom. If decoding returns null, bitmap
		// stays null, and onTouchEvent then ignores touches.
		this.drawMatrix = new Matrix();
		Bitmap temp = BitmapUtil.decodeBitmap(imagePath, viewWidth, viewHeight);

		int rotation = getExifRotation(imagePath);
		Matrix matrix = new Matrix();
		matrix.postRotate(rotation);
		if (temp != null) {
			Bitmap rotated = Bitmap.createBitmap(temp, 0, 0, temp.getWidth(), temp.getHeight(), matrix, true);
			bitmap = rotated;
			Logger.log("bitmap",rotated +"|" + temp +"|"+ ((rotated == temp)) );
			float toBeWidth = bitmap.getWidth() * 1.0f / bitmap.getHeight();
			float sourceWidth = viewWidth * 1.0f / viewHeight;
			float distanceX = 0;
			float distanceY = 0;
			// Compares aspect ratios. For a 1000x500 view (2.0) and an 800x800 image (1.0), the
			// width is scaled to 1000, making it 1000x1000. distanceY is then (1000-500)*-1/2 =
			// -250, which centres it vertically.
			if (toBeWidth < sourceWidth) {
				// The integer scaled height can round to 0, which createScaledBitmap rejects. In
				// that case a toast is shown and the method returns with the rotated, unscaled
				// bitmap at identity.
				if (viewWidth == 0 || (viewWidth * bitmap.getHeight() / bitmap.getWidth()) == 0) {
					ToastUtil.showToastMsg(InvitationCardHelper.getContext(), "图片错误，请重新选择");
					return;
				}
				bitmap = Bitmap.createScaledBitmap(bitmap, viewWidth, viewWidth * bitmap.getHeight() / bitmap.getWidth(), true);
				distanceY = (bitmap.getHeight() - viewHeight) * -1.0f / 2.0f;
			} else {
				if (viewHeight == 0 || (viewHeight * bitmap.getWidth() / bitmap.getHeight()) == 0) {
					ToastUtil.showToastMsg(InvitationCardHelper.getContext(), "图片错误，请重新选择");
					return;
				}
				bitmap = Bitmap.createScaledBitmap(bitmap, viewHeight * bitmap.getWidth() / bitmap.getHeight(), viewHeight, true);
				distanceX = (bitmap.getWidth() - viewWidth) * -1.0f / 2.0f;
			}
			drawMatrix.postTranslate(distanceX, distanceY);
			invalidate();
		}
	}

	public final float calculateSpacing(MotionEvent event) {
		float multiTouchX = event.getX(0) - event.getX(1);
		float multiTouchY = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(multiTouchX * multiTouchX + multiTouchY * multiTouchY);
	}

	@Override
	public void onDraw(Canvas canvas) {
		canvas.save();
		// super.onDraw is not called, so only this bitmap, placed by drawMatrix, is painted.
		if (bitmap != null) {
			canvas.drawBitmap(bitmap, drawMatrix, null);
		}
		canvas.restore();
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		Log.e("onWindowFocusChanged", measured + "|" + imagePath);
		// Only the first measure pass records the size. Later passes keep the old
		// viewWidth/viewHeight and do not reload.
		if (measured) {
			return;
		}
		this.measured = true;
		this.viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		this.viewHeight = MeasureSpec.getSize(heightMeasureSpec);
		if (TextUtils.isEmpty(imagePath)) {
			return;
		}

		loadImage();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (bitmap == null) {
			return false;
		}
		float distanceX;
		float distanceY;
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				touchMode = MODE_DRAG;
				downX = event.getX();
				downY = event.getY();
				// Drags always start from this snapshot, with the total offset from the down
				// point. A rejected move therefore leaves no drift.
				savedMatrix.set(this.drawMatrix);
				break;
			case MotionEvent.ACTION_MOVE:
				if(touchMode == MODE_ZOOM){
					workMatrix.set(savedMatrix);
					float currentRotation = calculateRotation(event) - startRotation;
					// Both values are relative to the pinch start. Fingers that were 200 px apart
					// and are now 300 px apart give a scale of 1.5.
					float scale = calculateSpacing(event) / startDistance;
					workMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
					workMatrix.postRotate(currentRotation, midPoint.x, midPoint.y);
					outOfBounds = isOutOfBounds();
					if (!outOfBounds) {
						lastScale = scale;
						drawMatrix.set(workMatrix);
						invalidate();
					}else{
						Matrix matrix = new Matrix();
						matrix.set(savedMatrix);
						matrix.postScale(lastScale, lastScale, midPoint.x, midPoint.y);
						matrix.postRotate(currentRotation, midPoint.x, midPoint.y);
						drawMatrix.set(matrix);
						invalidate();
					}
				}else if(touchMode == MODE_DRAG){
						workMatrix.set(savedMatrix);
						distanceX = event.getX() - downX;
						distanceY = event.getY() - downY;
						workMatrix.postTranslate(distanceX, distanceY);
						outOfBounds = isOutOfBounds();
						if (!outOfBounds) {
							drawMatrix.set(workMatrix);
							invalidate();
						}
				}
				break;
			case MotionEvent.ACTION_UP:
			// Lifting either finger of a pinch ends the gesture. The remaining finger does not
			// drag until a new ACTION_DOWN.
			case MotionEvent.ACTION_POINTER_UP:
				touchMode = MODE_NONE;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				touchMode = MODE_ZOOM;
				// The snapshot, start spacing, start angle and midpoint are fixed here. Every
				// later ACTION_MOVE is measured against them.
				lastScale = 1;
				startDistance = calculateSpacing(event);
				startRotation = calculateRotation(event);
				savedMatrix.set(this.drawMatrix);
				calculateMidPoint(midPoint, event);
				break;
			default:
				break;
		}
		return true;

	}


	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
	}

	public void setHLImageFile(String imagePath) {
		this.imagePath = imagePath;
		// Before the first measure, only the path is stored, and onMeasure loads it later.
		if (viewWidth == 0 || viewHeight == 0) {
			return;
		}
		loadImage();
	}

}
