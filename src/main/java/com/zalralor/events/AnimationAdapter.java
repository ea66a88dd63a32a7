package com.zalralor.events;

import android.view.animation.Animation;

/**
 * An AnimationListener that does nothing, so subclasses override only the calls they need.
 */
public abstract class AnimationAdapter implements Animation.AnimationListener {
	/**
	 * All three calls are empty; a subclass overrides only the ones it needs.
	 */
	@Override
	public void onAnimationStart(Animation animation) { }

	@Override
	public void onAnimationEnd(Animation animation) { }

	@Override
	public void onAnimationRepeat(Animation animation) { }
}
