package com.zalralor.events;

/**
 * Receives what DataAccess loads. It is called on the loading thread, not the UI thread.
 */
public interface OnDataReadyListener {
	/**
	 * Calls come from the loading thread, so an implementation must post any view changes to the
	 * UI thread.
	 */
	public void onDataReady(Object data);

	public void onDataReady(Object data, String type);

	public void onDataReady(Object data, String type, Object extra);

	public void onDataError(Exception e);

	public void onDataError(Exception e, String type);

	public void onDataError(Exception e, String type, Object extra);
}
