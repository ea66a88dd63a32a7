package com.zalralor.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.zalralor.app_1126.Main;
import com.zalralor.helpers.AppContext;
import com.zalralor.helpers.HttpClient;
import com.zalralor.helpers.Logger;
import com.zalralor.helpers.StringHelper;
import com.zalralor.helpers.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * @class ImageAccess
 * 
 * Description: This class deals with writing images to disk, retrieving from disk when machine is disconnected, or getting off the network when connected.
 * It is implemented as a singleton class since there should only be 1 instance of it.
 * 
 */
public class ImageAccess {

	/**
	 * Created lazily by getInstance() and kept for the life of the process.
	 */
	private static ImageAccess instance;
	public static final String TAG = ImageAccess.class.getName();

	/**
	 * Each lookup source, the disk cache and then the network, gets at most this many decode
	 * tries.
	 */
	private final int maxAttempts = 2; // both disk access and network access limited to 2 attempts
	/**
	 * One counter shared by every caller, with no lock. It goes back to 1 after each phase of
	 * getImage and on an empty url.
	 */
	private volatile int attempts = 1;  // shared attempt counter

	/**
	 * Bound to the main looper so callbacks posted from a background put() run on the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public static ImageAccess getInstance() {
		if(instance == null) {
			instance = new ImageAccess();
		}
		return instance;
	}

	private ImageAccess() { }

	/**
	 * Main method to be used by classes to interact with the singleton.  It will determine networkUp & whether or not image exists on disk
	 */
	public Bitmap getImage(final String url, Context context) {
		Bitmap bitmap = null;
		try {

			// An empty url returns null before any disk or network work is done.
			if(Utils.isEmpty(url)) {
				attempts = 1; // Set count back to 1
				return bitmap;
			}

			// Build the path of the cached file for this url
			final String filename = String.valueOf(url.hashCode());
			final String path = context.getCacheDir().getAbsolutePath();

			final String fullPath = StringHelper.build(path,"/",filename);

			// Wrapped in a SoftReference, so the result counts as missing both when it is null and
			// when the bitmap has been cleared.
			SoftReference<Bitmap> result = null;

			// A file that exists but will not decode is tried twice and then falls through to the
			// network.
			if(exists(url)) {
				final long startTime = System.currentTimeMillis();
				// found on disk, pull out of cache
				while((result == null || result.get() == null) && attempts <= maxAttempts) {
					result = new SoftReference<Bitmap>(BitmapFactory.decodeFile(fullPath));
					attempts++;
				}
				Logger.logv(TAG, StringHelper.build("Transaction Duration (Disk-Image): ", String.valueOf(System.currentTimeMillis() - startTime), "ms -> ", url));
			}

			// reset counter to 1
			attempts = 1;

			// not on disk so get it from the network
			if((result == null || result.get() == null) && Utils.isNetworkUp()) {
				while((result == null || result.get() == null) && attempts <= maxAttempts) {
					result = new SoftReference<Bitmap>(retrieveFile(url, context));
					attempts++;
				}
			}

			// reset counter to 1
			attempts = 1;

			// The bitmap may already have been cleared from the soft reference, in which case null
			// is returned.
			bitmap = (result == null) ? null : result.get();

		} catch (OutOfMemoryError e) {
			Logger.loge(TAG, "- OutOfMemory - " + e.getMessage());
			Utils.finishActivity();
		}
		return bitmap;
	}

	/**
	 * Use HttpClient which is a simple http access layer wrapper class.  Cache the decoded image on disk.
	 */
	private Bitmap retrieveFile(String url, Context ctx) {
		Bitmap result = null;
		if(Utils.isEmpty(url)) return result;

		try {
			final long startTime = System.currentTimeMillis();
			HttpClient httpClient = HttpClient.getInstance(ctx);

			final byte[] bytes = httpClient.getBytes(url);
			Logger.logv(TAG, StringHelper.build("Transaction Duration (Network-Image): ", String.valueOf(System.currentTimeMillis() - startTime), "ms -> ", url));
			// decodeByteArray returns null for bytes that are not an image. writeFile then leaves
			// no file behind, and null is returned.
			result = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			writeFile(url, result);
			return result;
		} catch (Exception e) {
			Logger.loge(TAG, e.getMessage());
		} catch (OutOfMemoryError e) {
			Logger.loge(TAG, "- OutOfMemory - " + e.getMessage());
			Utils.finishActivity();
		}

		return null;
	}

	/*
	 * If the file does not exist create it and then write to it.
	 * if its there just write to it
	 */
	private synchronized void writeFile(String url, Bitmap result) {
		final String filename = String.valueOf(url.hashCode());

		final String path = AppContext.get().getCacheDir().getAbsolutePath();
		final String fullPath = StringHelper.build(path,"/",filename);

		File bitmapFp = new File(fullPath);

		try {
			FileOutputStream fOut = new FileOutputStream(bitmapFp);		
			try {
				// PNG is lossless, so the quality argument of 0 has no effect on the output.
				// A file that holds no image is removed, so a later call downloads again.
				if(result == null || !result.compress(Bitmap.CompressFormat.PNG, 0, fOut)) bitmapFp.delete();
			} finally {
				fOut.close();
			}
		} catch (IOException e) {
			Logger.loge(TAG, e.toString());
		}
	}

	/**
	 * This method is intended to silently fork off a process for downloading one or more URLs on a single thread
	 * @param urls List of urls to be persisted to disk, passing forkProcess as true, will fork a new thread for the process
	 * @param ctx The context from the Activity from where this is executed, to avoid the app close on Network-On-Main-Thread-Exception and AppNotResponding-ANR Exceptions
	 */
	public void put(List<String> urls, Context ctx, boolean forkProcess) {
		try {
			put(urls, ctx, forkProcess, null, null);
		} catch (Exception e) {
			Logger.loge(TAG, e.getMessage());
		} catch (OutOfMemoryError e) {
			Logger.loge(TAG, "- OutOfMemory - " + e.getMessage());
			Utils.finishActivity();
		} 
	}

	/**
	 * This method is intended to silently fork off process for downloading 1 URL on a thread
	 * @param url	Url to be persisted to disk, passing forkProcess as true, will fork a new thread for the process
	 * @param ctx The context from the Activity from where this is executed, to avoid the app close on Network-On-Main-Thread-Exception and AppNotResponding-ANR Exceptions
	 */
	public void put(String url, Context ctx, boolean forkProcess, final Runnable imageRetrieved) {
		try {
			// Wraps the single url in a one-element list and uses the callback overload.
			put(Arrays.asList(url), ctx, forkProcess, imageRetrieved);
		} catch (Exception e) {
			Logger.loge(TAG, e.getMessage());
		} catch (OutOfMemoryError e) {
			Logger.loge(TAG, "- OutOfMemory - " + e.getMessage());
			Utils.finishActivity();
		}
	}

	/**
	 * This method is intended to silently fork off a process for downloading one or more URLs on a single thread; invoke callback after images received
	 * @param urls List of urls to be persisted to disk, passing forkProcess as true, will fork a new thread for the process
	 * @param ctx The context from the Activity from where this is executed, to avoid the app close on Network-On-Main-Thread-Exception and AppNotResponding-ANR Exceptions
	 */
	public void put(final List<String> urls, final Context ctx, boolean forkProcess, final Runnable imageRetrieved) {
		if(forkProcess) {
			Runnable run = new Runnable() {
				@Override
				public void run() {
					writeURLs(urls, ctx, null, null);
					if(imageRetrieved != null) handler.post(imageRetrieved);
				}
			};
			// The thread name lists every url, each followed by a comma, e.g. "...->put() for
			// url(s): a,b,".
			String sb = StringHelper.build(TAG, "->put() for url(s): ");
			for (Iterator<String> itr = urls.iterator(); itr.hasNext();) {
				sb += itr.next() + ",";
			}
			new Thread(run, sb).start();
		} else {
			writeURLs(urls, ctx, null, null);
			if(imageRetrieved != null) handler.post(imageRetrieved);
		}
	}

	/**
	 * Unlike the callback overload, this one returns early on an empty list.
	 */
	public void put(final List<String> urls, final Context ctx, boolean forkProcess, final Main.InitBucket bucket, final Main.InitProcesses process) {
		if(Utils.isEmpty(urls)) return;
		if(forkProcess) {
			Runnable run = new Runnable() {
				@Override
				public void run() {
					writeURLs(urls, ctx, bucket, process);
				}
			};
			String sb = StringHelper.build(TAG, "->", "put() for app init");
			if(bucket == null || process == null) sb = StringHelper.build(TAG, "->", "put()");
			new Thread(run, sb).start();
		} else {
			writeURLs(urls, ctx, bucket, process);
		}
	}

	private void writeURLs(List<String> urls, Context ctx, Main.InitBucket bucket, Main.InitProcesses process) {
		// Write to disk
		for (String URL : urls) retrieveFile(URL, ctx);

		// The init step is marked complete only when both the bucket and the process are given,
		// and only after every url has been tried, whether or not it succeeded.
		if(bucket != null && process != null) bucket.markComplete(process);
	}

	/**
	 * This method pulls the image from disk or the network and returns the file path of the cached image
	 * @param url	Url passed in to get the image for
	 * @return	String: file path to the cached image 
	 */
	public String getImagePath(String url) {
		String fullPath = null;
		HttpClient httpClient = HttpClient.getInstance(AppContext.get());
		try {

			final String filename = String.valueOf(url.hashCode());
			final String path = AppContext.get().getCacheDir().getAbsolutePath();
			fullPath = StringHelper.build(path,"/",filename);

			File bitmapFp = new File(fullPath);

			if(!bitmapFp.exists()) {
				// If its not there on the filestore then we got to redownload and cache it
				Bitmap img = httpClient.getImageBitmap(new URL(url));
				// Without an image, or if compression fails, writeFile leaves no file and null is
				// returned.
				writeFile(url, img);
				if(!bitmapFp.exists()) return null;
			} else {
				// It exists there on the filestore check if its available
				Bitmap bmp = BitmapFactory.decodeFile(fullPath);
				// The file is decoded only to prove it is a readable image. The bitmap itself is
				// discarded.
				if(bmp == null) return null;
			}
		} catch (Exception e) {
			return null;
		} catch (OutOfMemoryError e) {
			Logger.loge(TAG, "- OutOfMemory - " + e.getMessage());
			Utils.finishActivity();
		}
		// After an out-of-memory error this still returns the path, even though nothing was
		// checked.
		return fullPath;
	}

	/**
	 * This method tests whether an image been cached locally
	 * @param url The unique URL of the image
	 * @return True if the file exists otherwise false
	 */
	public boolean exists(String url) {
		final String filename = String.valueOf(url.hashCode());

		final String path = AppContext.get().getCacheDir().getAbsolutePath();
		final String fullPath = StringHelper.build(path,"/",filename);

		File bitmapFp = new File(fullPath);
		return bitmapFp.exists();
	}

	/**
	 * This method pulls the bitmap from disk based on an absolute path
	 * @param fullPath the absolute path to be loaded from the filestore
	 * @return the bitmap, if not found on disk or there is a corrupted out of memory error it returns null
	 */
	public Bitmap getImageByCachePath(String fullPath) {
		Bitmap bitmap = null;

		try {
			bitmap = BitmapFactory.decodeFile(fullPath);
		} catch (OutOfMemoryError e) {
			Logger.loge(TAG, "- OutOfMemory - " + e.getMessage());
			Utils.finishActivity();
		}

		return bitmap;
	}

	/**
	 * This method clears the livestream image cache
	 */
	public void clearLivestreamCache(Context ctx) {
		String path = ctx.getCacheDir() + "/livestream";
		File dir = new File(path);
		if (dir.isDirectory()) {
			String[] children = dir.list();

			// File.list() gives null when the directory cannot be read.
			if (children != null && children.length > 0) {
				for (String element : children) {
					File file = new File(path + "/" + element);
					file.delete();
				}
			}

			// The delete succeeds only if every child was removed, because delete() does not
			// remove non-empty directories. Nested subdirectories are not recursed into.
			dir.delete();
		}
	}

	/**
	 * This method clears the image cache
	 */
	public void clearCache() {
		clearCache(AppContext.get());
	}

	/**
	 * This method clears the image cache
	 */
	public void clearCache(Context ctx) {
		String path = ctx.getCacheDir().getAbsolutePath();
		File dir = new File(path);
		if (dir.isDirectory()) {
			String[] children = dir.list();

			if (children != null && children.length > 0) {
				for (String element : children) {
					File file = new File(path + "/" + element);
					file.delete();
				}
			}

			dir.delete();
		}

		System.gc();
	}
}
