package com.zalralor.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * A gallery page's image that MoroGallery zooms (pinch, double tap) and pans while zoomed. At
 * zoom 1 it shows with its own scale type; zoomed, with a matrix kept within the image.
 */
public class TouchImageView extends ImageView {
	private static final float MAX_ZOOM = 3f;

	/**
	 * Set while a zoomed image is dragged.
	 */
	boolean panning;
	/**
	 * The size the view was last measured to.
	 */
	float width, height;

	private final Matrix matrix = new Matrix();
	private ScaleType fitType = ScaleType.FIT_CENTER;
	private float zoom = 1f;
	private float lastX, lastY;

	public TouchImageView(Context context) {
		super(context);
	}

	@Override
	public void setScaleType(ScaleType scaleType) {
		// MATRIX is only set through super in myScaleBegin, so fitType keeps the type to return to
		// when onMeasure drops the zoom.
		if (scaleType != ScaleType.MATRIX) fitType = scaleType;
		super.setScaleType(scaleType);
	}

	/**
	 * Also takes the size. A layout pass keeps the zoom; MoroGallery's call with plain sizes (no
	 * measure mode), when it shows another image, drops it.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		width = MeasureSpec.getSize(widthMeasureSpec);
		height = MeasureSpec.getSize(heightMeasureSpec);
		// A plain size carries no mode bits, which reads as UNSPECIFIED.
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) return;
		zoom = 1f;
		setScaleType(fitType);
	}

	/**
	 * Pans the zoomed image with one finger.
	 */
	void myTouch(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (zoom > 1f && event.getPointerCount() == 1) {
				panning = true;
				matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				apply();
			}
			// Taken on every move, so the first pan step after a pinch measures from the last
			// finger position, not the ACTION_DOWN one.
			lastX = event.getX();
			lastY = event.getY();
			break;
		}
	}

	/**
	 * Takes over the current fit as the matrix to zoom from.
	 */
	void myScaleBegin() {
		// Once in MATRIX, later calls keep the matrix built so far; with no drawable the type
		// stays and zoomTo does nothing.
		if (getScaleType() != ScaleType.MATRIX && getDrawable() != null) {
			matrix.set(getImageMatrix());
			super.setScaleType(ScaleType.MATRIX);
		}
	}

	void myScale(ScaleGestureDetector detector) {
		myScaleBegin();
		zoomTo(zoom * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
	}

	/**
	 * Zooms to 2 about the centre, or back to 1 when zoomed.
	 */
	void startZoomAnimation() {
		myScaleBegin();
		ValueAnimator animator = ValueAnimator.ofFloat(zoom, zoom > 1f ? 1f : 2f).setDuration(250);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator a) {
				zoomTo((Float) a.getAnimatedValue(), width / 2, height / 2);
			}
		});
		animator.start();
	}

	private void zoomTo(float to, float x, float y) {
		if (getScaleType() != ScaleType.MATRIX) return;
		to = Math.max(1f, Math.min(to, MAX_ZOOM));
		// Scales by the ratio that reaches the new zoom: going from 2 to 3 scales by 1.5 about the
		// focus.
		matrix.postScale(to / zoom, to / zoom, x, y);
		zoom = to;
		apply();
	}

	/**
	 * Keeps the image over the view (centred where it is smaller) and shows the matrix.
	 */
	private void apply() {
		Drawable d = getDrawable();
		if (d == null) return;
		RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(r);
		matrix.postTranslate(shift(r.left, r.right, width), shift(r.top, r.bottom, height));
		setImageMatrix(matrix);
	}

	private static float shift(float start, float end, float size) {
		// Smaller than the view: centre it, e.g. 10 to 60 in 100 moves by 15, to 25 to 75. Larger:
		// pull a gapped edge back flush, e.g. a start of 20 moves by -20, an end of 80 in 100
		// moves by 20.
		if (end - start <= size) return (size - start - end) / 2;
		return start > 0 ? -start : end < size ? size - end : 0;
	}
}
