package com.zalralor.userActions;

/**
 * A user action, such as an action-bar item's click; subclasses say what it does.
 */
public abstract class MoroActionListener {

	public abstract void execute();
}
