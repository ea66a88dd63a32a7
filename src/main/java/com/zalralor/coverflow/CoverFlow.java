package com.zalralor.coverflow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * A Gallery whose items turn away the further they are from the centre.
 */
public class CoverFlow extends Gallery {
	private static final float MAX_INSET = 0.15f;
	private static final float MAX_NARROWING = 0.4f;

	private boolean skipLayout;

	public CoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Required for getChildStaticTransformation to be called for each item.
		setStaticTransformationsEnabled(true);
	}

	/**
	 * While set, layout passes are skipped, so the items stay where they are.
	 */
	public void setSkipLayout(boolean skipLayout) {
		this.skipLayout = skipLayout;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (!skipLayout) super.onLayout(changed, l, t, r, b);
	}

	/**
	 * Off-centre items narrow towards the centre and their outer edge shrinks, as if turned away.
	 */
	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		final float w = child.getWidth(), h = child.getHeight();
		// -1 at one item's width left of the centre, 1 right of it
		final float offset = Math.max(-1f, Math.min(1f, (child.getLeft() + w / 2 - getWidth() / 2f) / Math.max(1f, w)));
		// e.g. an item a full width right of the centre with h = 200: inset 200 * 0.15 = 30, width
		// w * 0.6.
		final float inset = Math.abs(offset) * h * MAX_INSET, width = w * (1 - Math.abs(offset) * MAX_NARROWING);
		final float il = offset < 0 ? inset : 0, ir = offset > 0 ? inset : 0;
		// The inner edge, nearer the centre, stays at full height; the outer edge moves in and
		// shrinks by the inset at top and bottom.
		final float l = offset > 0 ? 0 : w - width, r = l + width;
		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);
		// Maps the item's corners, clockwise from the top left, onto the narrowed shape.
		t.getMatrix().setPolyToPoly(new float[] { 0, 0, w, 0, w, h, 0, h }, 0,
				new float[] { l, il, r, ir, r, h - ir, l, h - il }, 0, 4);
		return true;
	}
}
