/*
 * Builds a swipeable grid of buttons, one per configured tab, and keeps the scroll on whole pages.
 * The constructor lays out all buttons once, filling rows and then pages. fling and onTouchEvent
 * share the flung flag, so each gesture lands on one page. showPage clamps the target, scrolls
 * there and keeps the attached PageControl in step.
 */
package com.zalralor.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.zalralor.helpers.ConfigurationManager;
import com.zalralor.helpers.Utils;
import com.zalralor.helpers.ViewBuilder;
import com.zalralor.models.DataRow;
import com.zalralor.views.PageControl;

import java.util.List;

/**
 * The launcher grid: one button per tab of the settings, COLUMNS to a row and the launcher data's
 * "rows" to a screen-wide page, paged by swiping. Button height and row gap ("button_height",
 * "button_margin_y") are in dp.
 */
public class LauncherHorizontalView extends HorizontalScrollView {
	private static final int COLUMNS = 3;

	private final LinearLayout pages;
	private final int pageCount;
	private int page;
	private boolean flung;
	private PageControl pageControl;

	public LauncherHorizontalView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		pages = new LinearLayout(context);
		addView(pages);

		final ConfigurationManager confMan = ConfigurationManager.getConfig(context);
		final DataRow launcher = confMan.getLauncherData();
		// At least 1, since getInt gives 0 for a missing value, and rows * COLUMNS is used as a
		// divisor below.
		final int rows = Math.max(1, launcher.getInt("rows"));
		final int height = Utils.dpsToPixels(context, launcher.getInt("button_height"));
		final int marginY = Utils.dpsToPixels(context, launcher.getInt("button_margin_y"));
		final List<DataRow> tabs = confMan.getTabData();
		// Ceiling division, for example 10 tabs with 2 rows: (10 + 5) / 6 = 2 pages; with no tabs
		// the max still gives 1.
		pageCount = Math.max(1, (tabs.size() + rows * COLUMNS - 1) / (rows * COLUMNS));

		LinearLayout pageView = null, row = null;
		for (int i = 0; i < tabs.size(); i++) {
			// Every rows * COLUMNS buttons start a page one device width wide, so scrollX / width
			// later maps to a page index.
			if (i % (rows * COLUMNS) == 0) {
				pageView = new LinearLayout(context);
				pageView.setOrientation(LinearLayout.VERTICAL);
				pages.addView(pageView, new LinearLayout.LayoutParams(Utils.getDeviceWidth(context), LayoutParams.WRAP_CONTENT));
			}
			// Runs after the page check, and a page boundary is also a row boundary, so a new page
			// always gets a fresh row.
			if (i % COLUMNS == 0) {
				row = new LinearLayout(context);
				row.setWeightSum(COLUMNS);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
				params.topMargin = marginY;
				pageView.addView(row, params);
			}
			// Weight 1 of a sum of 3 keeps a short last row's buttons one third wide.
			row.addView(button(confMan, tabs.get(i), i), new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
	}

	private Button button(ConfigurationManager confMan, DataRow tab, int index) {
		String title = tab.getValue("kTabDisplayName");
		int titleId = confMan.getSectionTitleResId(title);
		// -1 means no string resource, so the raw title is shown.
		final Button button = ViewBuilder.button(new Button(getContext()), titleId == -1 ? title : getContext().getString(titleId));
		int icon = confMan.getSectionIconResId(tab.getValue("kTabController"));
		if (icon > 0) button.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
		button.setOnClickListener(new OnLauncherClickListener(getContext(), index));
		return button;
	}

	public void setPageControl(PageControl pageControl) {
		this.pageControl = pageControl;
		// Syncs at once, in case the control is attached after swiping.
		pageControl.setPageCount(pageCount);
		pageControl.setCurrentPage(page);
	}

	/**
	 * A fling turns one page.
	 */
	@Override
	public void fling(int velocityX) {
		// Set during super.onTouchEvent's ACTION_UP, before onTouchEvent checks it, so the drag
		// snap is skipped; super.fling is not called.
		flung = true;
		showPage(page + (velocityX > 0 ? 1 : -1));
	}

	/**
	 * A drag ends on the nearest page.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final boolean handled = super.onTouchEvent(event);
		final int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// Nearest page, for example width 1080 and scrollX 600 gives 0.56, which rounds to
			// page 1; the width check avoids dividing by zero before layout.
			if (!flung && getWidth() > 0) showPage(Math.round(getScrollX() / (float) getWidth()));
			flung = false;
		}
		return handled;
	}

	private void showPage(int to) {
		// Clamped, so a fling past either end stays on the first or last page.
		page = Math.max(0, Math.min(to, pageCount - 1));
		smoothScrollTo(page * getWidth(), 0);
		if (pageControl != null) pageControl.setCurrentPage(page);
	}
}
