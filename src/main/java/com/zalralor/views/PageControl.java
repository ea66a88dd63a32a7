/*
 * Draws one dot per page, centred in the view, with the current page white and the rest
 * half-transparent white. Each setter stores its value and invalidates, so the next onDraw
 * repaints the row.
 */
package com.zalralor.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zalralor.helpers.Utils;

/**
 * A row of dots, one per page, the current one lit.
 */
public class PageControl extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int pageCount;
	private int currentPage;

	public PageControl(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
		invalidate();
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = Utils.dpsToPixels(getContext(), 3);
		float step = radius * 4;
		// The step between centres is four radii. With a 3 px radius the step is 12, so 5 pages on
		// a 100 px width start at (100 - 48) / 2 = 26, with centres from 26 to 74 around 50. A
		// currentPage outside 0..pageCount-1 lights no dot.
		float x = (getWidth() - step * (pageCount - 1)) / 2;
		for (int i = 0; i < pageCount; i++) {
			paint.setColor(i == currentPage ? Color.WHITE : 0x80FFFFFF);
			canvas.drawCircle(x + i * step, getHeight() / 2f, radius, paint);
		}
	}
}
