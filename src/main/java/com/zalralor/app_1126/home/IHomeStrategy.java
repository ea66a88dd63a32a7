/*
 * Lifecycle contract for home views: set up once, release resources, refresh on resume.
 */
package com.zalralor.app_1126.home;

public interface IHomeStrategy
{
	public void init();
	public void recycle();
	public void resume();
}
