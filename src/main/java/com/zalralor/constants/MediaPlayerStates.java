package com.zalralor.constants;

/**
 * States of the music service's player.
 */
public enum MediaPlayerStates {
	IDLE, LOADING, PLAYING, PAUSED, COMPLETED, DESTROYED
}
