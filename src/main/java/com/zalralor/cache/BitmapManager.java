package com.zalralor.cache;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.zalralor.factory.ThreadFactory;
import com.zalralor.helpers.AppContext;
import com.zalralor.helpers.HttpClient;
import com.zalralor.helpers.Logger;
import com.zalralor.helpers.Utils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Loads bitmaps off the UI thread into ImageViews, for list rows and other views that are reused.
 * 
 * Each load downloads the url, scales it and rounds its corners on a worker, then sets it on the
 * view on the main thread. Only a view's latest request is applied: when a recycled view has been
 * given a newer url, an older load for it is discarded without setting the image or running its
 * callback.
 */
public class BitmapManager {
	private static final String TAG = BitmapManager.class.getName();

	private static final int WORKERS = 2;
	/**
	 * Idle workers end after this long, so a manager that is dropped without destroy() holds no
	 * threads.
	 */
	private static final long KEEP_ALIVE_SECONDS = 30;

	/**
	 * Loads waiting for a worker, oldest first.
	 */
	private final BlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
	private final ThreadPoolExecutor executor;
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * The latest request for each view; weak so that views of finished screens can be freed.
	 */
	private final Map<ImageView, Parameters> latest = new WeakHashMap<ImageView, Parameters>();

	/**
	 * At most this many loads wait in the queue; 0 means no limit.
	 */
	private volatile int maxQueued = 0;

	/**
	 * What to load and where to put it. Only url and imageView are required.
	 */
	public static class Parameters {
		public String url;
		public ImageView imageView;
		/** Corner radius in pixels; 0 leaves the corners square. */
		public float roundedCorner;
		/** Size in pixels to scale to; null keeps the downloaded size. */
		public Point size;
		/** Run on the main thread once the load is done, whether or not it brought an image. */
		public Runnable imageFinished;
		/** Set on the view with the image; null leaves the view's scale type. */
		public ImageView.ScaleType scaleType;
		/** Make the view VISIBLE when the image is set. */
		public boolean setImageVisible = true;

		public Parameters(String url, ImageView imageView) {
			this.url = url;
			this.imageView = imageView;
		}
	}

	public BitmapManager() {
		// Core and maximum sizes are equal, so at most two loads run and the rest wait in the
		// unbounded queue.
		executor = new ThreadPoolExecutor(WORKERS, WORKERS, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, queue,
				new java.util.concurrent.ThreadFactory() {
					@Override
					public Thread newThread(Runnable r) {
						return ThreadFactory.newThread(r, TAG);
					}
				});
		// Lets even the two core workers end when idle, as KEEP_ALIVE_SECONDS relies on.
		executor.allowCoreThreadTimeOut(true);
	}

	/**
	 * Queues a load. With a queue restriction, the oldest waiting loads are dropped to make room.
	 * Call on the UI thread.
	 */
	public void loadBitmap(final Parameters params) {
		synchronized (latest) {
			// Registered before queueing, so any older load still waiting for this view finds it
			// is no longer the latest and skips itself.
			latest.put(params.imageView, params);
		}

		// The volatile limit is read once, so the loop uses one value.
		int max = maxQueued;
		// Oldest waiting loads are dropped first; e.g. a limit of 3 with 3 waiting drops one, and
		// this load makes 3 again.
		while (max > 0 && queue.size() >= max) {
			queue.poll();
		}

		executor.execute(new Runnable() {
			@Override
			public void run() {
				load(params);
			}
		});
	}

	/**
	 * At most max loads wait in the queue; older waiting loads are dropped when more come.
	 */
	public void setQueueRestriction(int max) {
		maxQueued = max;
	}

	/**
	 * Drops the loads still waiting; loads already running finish.
	 */
	public void cancelAllTasks() {
		// Only waiting loads go; running ones still show their image if they are the latest.
		queue.clear();
	}

	/**
	 * Drops the waiting loads and stops the workers. The manager cannot be used afterwards.
	 */
	public void destroy() {
		cancelAllTasks();
		// Interrupts the workers that are still running.
		executor.shutdownNow();
	}

	private boolean isLatest(Parameters params) {
		synchronized (latest) {
			// Compared by identity: asking again for the same url makes a new Parameters, and the
			// older one loses.
			return latest.get(params.imageView) == params;
		}
	}

	/**
	 * Runs on a worker.
	 */
	private void load(final Parameters params) {
		// Checked before downloading, so a view that was given a newer url costs no download.
		if (!isLatest(params)) return;

		Bitmap bitmap = null;
		try {
			bitmap = download(params.url);
			if (bitmap != null && params.size != null) {
				// Scaled to exactly size.x by size.y, with filtering; the aspect ratio is not
				// kept.
				bitmap = Bitmap.createScaledBitmap(bitmap, params.size.x, params.size.y, true);
			}
			if (bitmap != null && params.roundedCorner > 0) {
				bitmap = roundCorners(bitmap, params.roundedCorner);
			}
		} catch (OutOfMemoryError e) {
			Logger.loge(TAG, "- OutOfMemory - " + e.getMessage());
			bitmap = null;
		}

		final Bitmap result = bitmap;
		// The view is only touched on the main thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				show(params, result);
			}
		});
	}

	/**
	 * Null for an empty or malformed url, or when the download fails.
	 */
	private Bitmap download(String url) {
		if (Utils.isEmpty(url)) return null;
		try {
			return HttpClient.getInstance(AppContext.get()).getImageBitmap(new URL(url));
		} catch (MalformedURLException e) {
			Logger.loge(TAG, e.toString());
			return null;
		}
	}

	/**
	 * Runs on the main thread. A failed load leaves the view as it was but still runs the
	 * callback, so that rows can hide their progress spinners.
	 */
	private void show(Parameters params, Bitmap bitmap) {
		// Checked again because a newer request may have arrived during the download.
		if (!isLatest(params)) return;
		synchronized (latest) {
			// Removed once applied, so the map holds no parameters for a view with nothing
			// pending.
			latest.remove(params.imageView);
		}

		if (bitmap != null) {
			if (params.scaleType != null) params.imageView.setScaleType(params.scaleType);
			params.imageView.setImageBitmap(bitmap);
			if (params.setImageVisible) params.imageView.setVisibility(View.VISIBLE);
		}

		if (params.imageFinished != null) params.imageFinished.run();
	}

	private static Bitmap roundCorners(Bitmap source, float radius) {
		// ARGB_8888 so that the cut corners can be transparent.
		Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);

		Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
		// The rounded rectangle is drawn as a mask; SRC_IN then keeps the source's pixels only
		// inside it.
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(source, rect, rect, paint);
		return output;
	}
}
