package com.zalralor.helpers;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * Writes objects to the app's private files. It is a singleton.
 */
public class FileSystemAccessor {
	private static final String TAG = FileSystemAccessor.class.getName();

	private static FileSystemAccessor instance;

	/**
	 * Created on first use; synchronized so concurrent first calls share one instance.
	 */
	public static synchronized FileSystemAccessor getInstance() {
		if (instance == null) {
			instance = new FileSystemAccessor();
		}
		return instance;
	}

	private FileSystemAccessor() { }

	/**
	 * Java-serializes obj to the file name in the app's files directory, replacing any earlier
	 * one. obj must be Serializable; a failure is logged and nothing else happens.
	 */
	public void putObjectToFile(Context context, String name, Object obj) {
		// The name is resolved under getFilesDir(), so a name containing separators points into a
		// subfolder.
		File file = new File(context.getFilesDir(), name);
		try {
			// FileOutputStream truncates an existing file, so a write that fails partway leaves it
			// empty or partial.
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
			try {
				out.writeObject(obj);
			} finally {
				// Closing in finally releases the file even when writeObject throws, e.g. for an
				// object that is not Serializable.
				out.close();
			}
		} catch (IOException e) {
			Logger.loge(TAG, e.toString());
		}
	}
}
