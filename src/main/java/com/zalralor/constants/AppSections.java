package com.zalralor.constants;

/**
 * Section names: the keys DataAccess builds its models by, and the screens the settings map
 * controllers to. ZEROFRACTAL_AR and SOUNDBOARD are the class names of outside modules.
 */
public class AppSections {
	/**
	 * Unlike the other sections, HOME carries its subpackage.
	 */
	public static final String HOME = "home.Home";
	/**
	 * A Music section in the settings starts the music service from the home screen.
	 */
	public static final String MUSIC = "Music";
	public static final String UPDATES = "Updates";
	public static final String CATEGORIES = "Categories";
	public static final String FAN_WALL = "FanWall";
	public static final String TOUR = "Tour";
	public static final String PLAYLIST = "Playlist";
	public static final String VIDEOS = "Videos";
	public static final String TOP_USERS = "TopUsers";
	public static final String RECENT_ACTIVITY = "RecentActivity";
	public static final String ZEROFRACTAL_AR = "com.zerofractal.ar.ARViewActivity";
	public static final String SOUNDBOARD = "com.soundboard.SoundboardActivity";
}
