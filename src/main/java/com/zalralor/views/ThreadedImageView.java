package com.zalralor.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Outline;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.zalralor.cache.ImageAccess;
import com.zalralor.factory.ThreadFactory;
import com.zalralor.helpers.Utils;

/**
 * An image that loads off the UI thread, with a spinner in its place until it is in, and an
 * optional child image (e.g. a play icon) centred over it. init or initFillHorizontal lays the
 * parts out again, also after removeAllViews().
 */
public class ThreadedImageView extends FrameLayout {
	private static final String TAG = ThreadedImageView.class.getName();
	/**
	 * Loads end on worker threads; their results are posted here so the views change only on the
	 * UI thread.
	 */
	private static final Handler handler = new Handler(Looper.getMainLooper());

	private final ImageView image;
	private final ImageView child;
	private final ProgressBar progress;
	/**
	 * Kept so that arrange re-adds the child at the size setChildImageSize last set; wrap content
	 * until then.
	 */
	private int childWidth = LayoutParams.WRAP_CONTENT;
	private int childHeight = LayoutParams.WRAP_CONTENT;
	/**
	 * The url last asked for; a load that ends after another url was asked for is dropped.
	 */
	private String url;

	public ThreadedImageView(Context context) {
		this(context, null);
	}

	public ThreadedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		image = new ImageView(context);
		child = new ImageView(context);
		progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		arrange(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	private void arrange(LayoutParams imageParams) {
		// Clearing first lets arrange run again, because adding a view that still has a parent
		// throws. Children added later draw on top, so the spinner sits over the child image,
		// which sits over the image.
		removeAllViews();
		addView(image, imageParams);
		addView(child, new LayoutParams(childWidth, childHeight, Gravity.CENTER));
		addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	/**
	 * An image of width by height dp. placeholder and background (either may be null) are the
	 * image's first content and its background.
	 */
	public void init(Drawable placeholder, Drawable background, int width, int height) {
		setUp(placeholder, background, Utils.dpsToPixels(getContext(), width), Utils.dpsToPixels(getContext(), height));
	}

	/**
	 * An image as wide as this view and height pixels high.
	 */
	public void initFillHorizontal(Drawable placeholder, Drawable background, int height) {
		setUp(placeholder, background, LayoutParams.MATCH_PARENT, height);
	}

	private void setUp(Drawable placeholder, Drawable background, int width, int height) {
		image.setImageDrawable(placeholder);
		image.setBackgroundDrawable(background);
		arrange(new LayoutParams(width, height, Gravity.CENTER));
	}

	/**
	 * Clips the image to corners of radius pixels.
	 */
	public void setRoundedCorner(final int radius) {
		image.setOutlineProvider(new ViewOutlineProvider() {
			@Override
			public void getOutline(View view, Outline outline) {
				// Sized from the image's bounds each time the outline is taken, so the rounding
				// follows later size changes.
				outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
			}
		});
		image.setClipToOutline(true);
	}

	/**
	 * Loads the image at url (through ImageAccess) off the UI thread, showing the spinner
	 * instead of the image until it is in. The spinner also goes when the image cannot be had.
	 */
	public void setImageUrl(final String url) {
		// Set before the thread starts, so the check on the UI thread compares against the newest
		// request.
		this.url = url;
		// INVISIBLE, not GONE, so the image keeps its space while the spinner shows.
		image.setVisibility(INVISIBLE);
		progress.setVisibility(VISIBLE);
		ThreadFactory.newThread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = ImageAccess.getInstance().getImage(url, getContext());
				handler.post(new Runnable() {
					@Override
					public void run() {
						// A load for a url no longer asked for changes nothing; two null urls
						// count as the same.
						if (!(url == null ? ThreadedImageView.this.url == null : url.equals(ThreadedImageView.this.url))) return;
						// With no bitmap the image stays invisible and only the spinner goes.
						if (bitmap != null) {
							image.setImageBitmap(bitmap);
							image.setVisibility(VISIBLE);
						}
						progress.setVisibility(GONE);
					}
				});
			}
		}, TAG).start();
	}

	public void setScaleType(ImageView.ScaleType scaleType) {
		image.setScaleType(scaleType);
	}

	public void setImageVisible(int visibility) {
		image.setVisibility(visibility);
	}

	public void setProgressVisibility(int visibility) {
		progress.setVisibility(visibility);
	}

	public ImageView getImageView() {
		return image;
	}

	/**
	 * The image shown, or null when it is not a bitmap.
	 */
	public Bitmap getBitmap() {
		Drawable drawable = image.getDrawable();
		return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
	}

	public void setChildImage(Bitmap bitmap) {
		child.setImageBitmap(bitmap);
	}

	public void setChildImage(int resId) {
		child.setImageResource(resId);
	}

	/**
	 * The child image's size in dp.
	 */
	public void setChildImageSize(int width, int height) {
		childWidth = Utils.dpsToPixels(getContext(), width);
		childHeight = Utils.dpsToPixels(getContext(), height);
		child.setLayoutParams(new LayoutParams(childWidth, childHeight, Gravity.CENTER));
	}

	/**
	 * Drops the image; with recycleBitmap its bitmap is recycled too, so it must not be shown
	 * anywhere else.
	 */
	public void recycle(boolean recycleBitmap) {
		Bitmap bitmap = getBitmap();
		image.setImageBitmap(null);
		// The image lets go of the bitmap before it is recycled, so this view never draws a
		// recycled one.
		if (recycleBitmap && bitmap != null) bitmap.recycle();
	}
}
