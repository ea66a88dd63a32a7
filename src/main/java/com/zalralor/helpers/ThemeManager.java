package com.zalralor.helpers;

import android.graphics.Color;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.util.StateSet;

/**
 * The app's look, built in code from the colours of the settings ("colors" in settings.json):
 * window_background, navigation_background, navigation_highlight, navigation_text, title_text,
 * body_text, bubble_background and player_background. Every call makes new drawables, since views
 * must not share drawable state.
 */
public class ThemeManager {

	static int color(String name) {
		return ConfigurationManager.getConfig(AppContext.get()).getColor(name);
	}

	private static float corner() {
		// 6 dp, e.g. 12 px at density 2.0.
		return Utils.dpsToPixels(AppContext.get(), 6);
	}

	/**
	 * active while pressed or selected, normal otherwise.
	 */
	private static StateListDrawable states(Drawable active, Drawable normal) {
		StateListDrawable states = new StateListDrawable();
		// StateListDrawable uses the first matching state set, and WILD_CARD matches anything, so
		// it must come last.
		states.addState(new int[] { android.R.attr.state_pressed }, active);
		states.addState(new int[] { android.R.attr.state_selected }, active);
		states.addState(StateSet.WILD_CARD, normal);
		return states;
	}

	/**
	 * Top to bottom from color lightened by spread to color darkened by spread.
	 */
	private static GradientDrawable gradient(int color, float spread) {
		// E.g. spread 0.08 on a colour of value 0.5 runs from 0.58 at the top to 0.42 at the
		// bottom.
		return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
				new int[] { getHsvChange(color, spread), getHsvChange(color, -spread) });
	}

	private static GradientDrawable rounded(int color) {
		GradientDrawable shape = new GradientDrawable();
		shape.setColor(color);
		shape.setCornerRadius(corner());
		return shape;
	}

	public static Drawable getTransparentDrawable() {
		return new ColorDrawable(Color.TRANSPARENT);
	}

	/**
	 * List divider: a line darker than the window background over a lighter one, for a divider
	 * height of 2 pixels.
	 */
	public static LayerDrawable getDivider() {
		int window = color("window_background");
		LayerDrawable divider = new LayerDrawable(new Drawable[] {
				new ColorDrawable(getHsvChange(window, -0.1f)), new ColorDrawable(getHsvChange(window, 0.1f)) });
		// Layer 1 (the lighter) is inset 1 px from the top, so at height 2 the top pixel shows the
		// darker layer and the bottom the lighter.
		divider.setLayerInset(1, 0, 1, 0, 0);
		return divider;
	}

	/**
	 * Background of list rows and footers: color, and when selectable the highlight colour with
	 * alpha (0-255) while pressed or selected.
	 */
	public static Drawable getListColorStates(int color, int alpha, boolean selectable) {
		// Not selectable: no pressed or selected state at all.
		if (!selectable) return new ColorDrawable(color);
		// alpha applies to the highlight only; color keeps its own alpha.
		return states(new ColorDrawable(GraphicsHelper.changeAlpha(color("navigation_highlight"), alpha)),
				new ColorDrawable(color));
	}

	/**
	 * Navigation bar, tab and button background with alpha (0-255): the highlight colour for the
	 * current item, the navigation colour otherwise.
	 */
	public static Drawable getNavigationBackground(boolean highlighted, int alpha, boolean rounded) {
		// alpha replaces the configured alpha before the gradient is made; getHsvChange keeps it,
		// so both ends share it.
		int color = GraphicsHelper.changeAlpha(color(highlighted ? "navigation_highlight" : "navigation_background"), alpha);
		GradientDrawable background = gradient(color, 0.08f);
		if (rounded) background.setCornerRadius(corner());
		return background;
	}

	/**
	 * Navigation background that turns highlighted while pressed or selected.
	 */
	public static Drawable getNavigationColorStates(int alpha, boolean rounded) {
		return states(getNavigationBackground(true, alpha, rounded), getNavigationBackground(false, alpha, rounded));
	}

	public static int getNavigationTextColor() {
		return color("navigation_text");
	}

	/**
	 * The icon in the navigation text colour.
	 */
	public static Drawable getActionBarIcon(int resId) {
		// mutate gives this drawable its own state, so the tint does not reach other uses of the
		// same resource.
		Drawable icon = AppContext.get().getResources().getDrawable(resId).mutate();
		icon.setTint(getNavigationTextColor());
		return icon;
	}

	public static Drawable getActionBarBackground(boolean rounded) {
		// Fully opaque and never highlighted.
		return getNavigationBackground(false, 255, rounded);
	}

	/**
	 * Clear, highlighted while pressed: for buttons that sit on the player's own background.
	 */
	public static Drawable getProMediaPlayerButtonBackgroundPlain() {
		return states(new ColorDrawable(color("navigation_highlight")), getTransparentDrawable());
	}

	public static Drawable getProMediaPlayerButtonBackground() {
		return states(new ColorDrawable(color("navigation_highlight")), gradient(color("player_background"), 0.06f));
	}

	public static Drawable getProMediaPlayerTexturedBackground() {
		return gradient(color("player_background"), 0.12f);
	}

	/**
	 * The colour with change (-1 to 1) added to its HSV value (brightness), kept within range;
	 * alpha is kept.
	 */
	public static int getHsvChange(int color, float change) {
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		// Clamped: value 0.95 plus 0.1 gives 1.0, so on white a lightening, or on black a
		// darkening, changes nothing.
		hsv[2] = Math.max(0f, Math.min(1f, hsv[2] + change));
		return Color.HSVToColor(Color.alpha(color), hsv);
	}

	/**
	 * Fan-wall speech bubbles. whiteBg: the list lies on a near-white window, so the bubble is
	 * darkened a little to stand out.
	 */
	public static class ListBubble {

		private static int bubble(boolean whiteBg) {
			int color = color("bubble_background");
			// E.g. -0.08 moves a bubble of value 1.0 to 0.92.
			return whiteBg ? getHsvChange(color, -0.08f) : color;
		}

		public static Drawable backgroundColorStates(boolean whiteBg) {
			return states(rounded(color("navigation_highlight")), rounded(bubble(whiteBg)));
		}

		/**
		 * The bubble's arrow, pointing right for even rows (avatar on the right), left otherwise.
		 */
		public static Drawable arrowColorStates(boolean even, boolean whiteBg) {
			return states(arrow(even, color("navigation_highlight")), arrow(even, bubble(whiteBg)));
		}

		private static Drawable arrow(boolean pointRight, int color) {
			Path path = new Path();
			// Drawn in a 1x1 box scaled to the drawable's bounds: pointing right, the base is the
			// left edge and the tip is at (1, 0.5).
			path.moveTo(pointRight ? 0 : 1, 0);
			path.lineTo(pointRight ? 1 : 0, 0.5f);
			path.lineTo(pointRight ? 0 : 1, 1);
			path.close();
			ShapeDrawable arrow = new ShapeDrawable(new PathShape(path, 1, 1));
			arrow.getPaint().setColor(color);
			return arrow;
		}

		/**
		 * Black or white, whichever reads on the bubble.
		 */
		public static int textColorTitle() {
			// Above 128 counts as light, so exactly 128 gets white; measured on the undarkened
			// bubble whatever whiteBg is.
			return GraphicsHelper.getBrightness(bubble(false)) > 128 ? Color.BLACK : Color.WHITE;
		}

		public static int textColorBody() {
			return GraphicsHelper.getBrightness(bubble(false)) > 128 ? Color.DKGRAY : Color.LTGRAY;
		}
	}
}
