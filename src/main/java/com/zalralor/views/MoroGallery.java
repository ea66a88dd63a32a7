/*
 * A Gallery that passes touches to the TouchImageView of the page being shown so it can be panned
 * and pinch- or double-tap zoomed, while swipes between pages keep working. dispatchTouchEvent
 * feeds each event to the current image and to a ScaleGestureDetector. The image is found lazily
 * through whichever of the two known adapters is set, or supplied through setCurrentSelectedImage.
 * isScrolling, set in onScroll and cleared on ACTION_UP or a fling, blocks pinch scaling during a
 * page drag, and fast flings become single-page D-pad steps.
 */
package com.zalralor.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.Gallery;
import android.widget.SpinnerAdapter;

import com.zalralor.app_1126.MoroConnectGalleryAdapter;
import com.zalralor.app_1126.PhotosGalleryAdapter;
import com.zalralor.helpers.AppContext;
import com.zalralor.helpers.Utils;

public class MoroGallery extends Gallery implements GestureDetector.OnDoubleTapListener {

	public static final String TAG = MoroGallery.class.getName();

	private ScaleGestureDetector mScaleDetector;
	private boolean isScrolling = false;
	/**
	 * Milliseconds: a short settle after a fling step, a longer one after a drag.
	 */
	private static final int FLING_ANIM_DURATION = 250;
	private static final int SCROLL_ANIM_DURATION = 650;
	private TouchImageView imageView;
	private TouchImageView lastImageView;
	private PhotosGalleryAdapter photosGalleryAdapter;
	private MoroConnectGalleryAdapter moroConnectGalleryAdapter;

	public MoroGallery(Context context) {
		super(context);
		configure();
	}

	public MoroGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		configure();
	}

	public MoroGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		configure();
	}

	private void configure() {
		setHorizontalFadingEdgeEnabled(false);
		setVerticalFadingEdgeEnabled(false);
		setCallbackDuringFling(false);

		// When AppContext.get() is null, spacing stays at its default and no scale detector is
		// created, so dispatchTouchEvent skips pinch handling.
		if (AppContext.get() != null) {
			setSpacing(Utils.dpsToPixels(AppContext.get(), 40));
			setUnselectedAlpha(255f);

			mScaleDetector = new ScaleGestureDetector(AppContext.get(), new ScaleListener());
		}
	}

	private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
		// True when the finger moved right, for example from x=100 to x=300, which steps to the
		// left-hand item.
		return e2.getX() > e1.getX();
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		setAnimationDuration(SCROLL_ANIM_DURATION);

		if (hasImageView()) {
			setScrolling(true);
			// Clears the panning flag of the previously tracked image while the current one is not
			// panning.
			if (!imageView.panning && lastImageView != null)
				lastImageView.panning = false;
		}

		return super.onScroll(e1, e2, distanceX, distanceY);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		boolean consumed = false;

		// Only flings of at least 750 px/s are handled, each as one key step to the neighbouring
		// item instead of a momentum fling. For example, a finger moving from 300 to 100 sends
		// KEYCODE_DPAD_RIGHT. Slower flings return false.
		if (Math.abs(velocityX) >= 750f) {
			consumed = true;
			setAnimationDuration(FLING_ANIM_DURATION);
			setScrolling(false);

			int kEvent;
			if (isScrollingLeft(e1, e2))
				kEvent = KeyEvent.KEYCODE_DPAD_LEFT;
			else
				kEvent = KeyEvent.KEYCODE_DPAD_RIGHT;

			onKeyDown(kEvent, null);
		}

		return consumed;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		// Compares the raw action, so ACTION_POINTER_UP does not end scrolling; the fall-through
		// into default has no effect.
		case MotionEvent.ACTION_UP:
			setScrolling(false);

		default:
			break;
		}

		if (hasImageView())
			imageView.myTouch(event);

		// Remembers the first image seen so later selections can reset it.
		if (lastImageView == null)
			lastImageView = imageView;

		if (mScaleDetector != null)
			mScaleDetector.onTouchEvent(event);

		return super.dispatchTouchEvent(event);
	}

	/**
	 * Get the gallery adapter used by the gallery
	 * 
	 * @return Whether at least one adapter is set
	 */
	private boolean hasGalleryAdapter() {
		SpinnerAdapter spinnerAdapter = getAdapter();
		// Whichever adapter was seen first stays cached; a later adapter of the other type is
		// stored alongside it, and hasImageView checks the photos adapter first.
		if (spinnerAdapter instanceof PhotosGalleryAdapter)
			photosGalleryAdapter = (PhotosGalleryAdapter) getAdapter();
		else if (spinnerAdapter instanceof MoroConnectGalleryAdapter)
			moroConnectGalleryAdapter = (MoroConnectGalleryAdapter) getAdapter();

		return (photosGalleryAdapter != null || moroConnectGalleryAdapter != null);
	}

	/**
	 * Get the current image view to display in gallery
	 * 
	 * @return Image view is not null
	 */
	private boolean hasImageView() {
		if (hasGalleryAdapter()) {
			if (photosGalleryAdapter != null) {
				// An image is looked up only while imageView is null; after that, only
				// setCurrentSelectedImage replaces it.
				if (imageView == null && photosGalleryAdapter.getCurrentView() != null)
					imageView = photosGalleryAdapter.getCurrentView().getTouchImageView();

			} else if (moroConnectGalleryAdapter != null) {
				if (imageView == null && moroConnectGalleryAdapter.getCurrentView() != null)
					imageView = moroConnectGalleryAdapter.getCurrentView().getTouchImageView();

			}
		}

		return (imageView != null);
	}

	public void setCurrentSelectedImage(TouchImageView image) {
		imageView = image;
		// During a drag the previous image is left as it is. Otherwise it stops panning, is
		// re-measured at its stored width and height, and the new image becomes the last one.
		if (!isScrolling && lastImageView != null) {
			lastImageView.panning = false;
			lastImageView.onMeasure((int) lastImageView.width, (int) lastImageView.height);
			lastImageView = imageView;
		}
	}

	private void setScrolling(boolean choice) {
		isScrolling = choice;
	}

	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			if (hasImageView() && !isScrolling)
				imageView.myScaleBegin();

			return true;
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			if (hasImageView() && !isScrolling)
				imageView.myScale(detector);

			return true;
		}
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		if (hasImageView())
			imageView.startZoomAnimation();

		return true;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		return true;
	}

}
