package com.zalralor.factory;

/**
 * Makes the app's named worker threads.
 */
public class ThreadFactory {
	/**
	 * The thread is returned unstarted; the caller starts it. The name tells workers apart.
	 */
	public static Thread newThread(Runnable runnable, String name) {
		return new Thread(runnable, name);
	}
}
