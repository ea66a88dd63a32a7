package com.zalralor.helpers;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalralor.cache.ImageAccess;
import com.zalralor.coverflow.CoverFlow;
import com.zalralor.coverflow.SimpleCoverFlowAdapter;
import com.zalralor.events.OnItemSelectedAdapter;
import com.zalralor.factory.ThreadFactory;

import java.text.Bidi;

/**
 * Styles the app's common views (lists, rows, texts, buttons, backgrounds) with ThemeManager's
 * colours. Each method works on the view it is given and returns it.
 */
public class ViewBuilder {
	private static final String TAG = ViewBuilder.class.getName();
	private static final String BUBBLE_TEXT = "bubbleText";
	/**
	 * Bound to the main looper so that posts from loader threads touch views on the UI thread.
	 */
	private static final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * listView with a footer added first; selectable as in ListView.addFooterView.
	 */
	public static ListView listViewWithFooter(ListView list, ListAdapter adapter, View footer, boolean selectable) {
		// Added before setAdapter: older Android releases throw when a footer or header is added
		// after an adapter is set.
		list.addFooterView(footer, null, selectable);
		return listView(list, adapter);
	}

	/**
	 * listView with a header added first; selectable as in ListView.addHeaderView.
	 */
	public static ListView listViewWithHeader(ListView list, ListAdapter adapter, View header, boolean selectable) {
		list.addHeaderView(header, null, selectable);
		return listView(list, adapter);
	}

	/**
	 * A see-through list with the theme's divider, showing adapter. An adapter that is an
	 * OnItemClickListener gets the clicks on its own rows, with positions counted from its first
	 * row; clicks on headers and footers are not passed on.
	 */
	public static ListView listView(final ListView list, final ListAdapter adapter) {
		// A transparent hint keeps the list from filling a solid colour behind rows while
		// scrolling, which would hide a background image.
		list.setCacheColorHint(Color.TRANSPARENT);
		// Rows draw their own pressed state (listViewRow), so the list's selector is cleared.
		list.setSelector(ThemeManager.getTransparentDrawable());
		list.setDivider(ThemeManager.getDivider());
		// 2 px, the two 1 px lines getDivider draws.
		list.setDividerHeight(2);
		list.setAdapter(adapter);
		if (adapter instanceof AdapterView.OnItemClickListener) {
			final AdapterView.OnItemClickListener rows = (AdapterView.OnItemClickListener) adapter;
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// E.g. with one header, position 3 reaches the adapter as row 2; headers
					// (below 0) and footers (at getCount or beyond) are dropped. id is passed
					// unchanged.
					int row = position - list.getHeaderViewsCount();
					if (row >= 0 && row < adapter.getCount()) rows.onItemClick(parent, view, row, id);
				}
			});
		}
		return list;
	}

	/**
	 * A list row in the window colour, a shade lighter on odd rows and see-through over a
	 * background image, highlighted while pressed; arrow (may be null) in the body text colour.
	 */
	public static void listViewRow(View row, int position, boolean hasBackground, ImageView arrow) {
		int color = ThemeManager.color("window_background");
		// Odd rows are 0.04 lighter in value, alternating the shading.
		if (position % 2 == 1) color = ThemeManager.getHsvChange(color, 0.04f);
		// 170 of 255, about two thirds opaque, so a background image shows through.
		if (hasBackground) color = GraphicsHelper.changeAlpha(color, 170);
		row.setBackgroundDrawable(ThemeManager.getListColorStates(color, 170, true));
		if (arrow != null) arrow.setColorFilter(ThemeManager.color("body_text"));
	}

	private static TextView text(TextView view, String text, String color) {
		view.setText(text);
		view.setTextColor(ThemeManager.color(color));
		return view;
	}

	public static TextView titleText(TextView view, String text) {
		text(view, text, "title_text").setTypeface(Typeface.DEFAULT_BOLD);
		return view;
	}

	public static TextView bodyText(TextView view, String text) {
		return text(view, text, "body_text");
	}

	public static TextView timeAgoText(TextView view, String text) {
		// Size in sp.
		text(view, text, "body_text").setTextSize(12);
		return view;
	}

	/**
	 * Secondary text, in a small size when small.
	 */
	public static TextView infoText(TextView view, String text, boolean small) {
		text(view, text, "body_text").setTextSize(small ? 12 : 14);
		return view;
	}

	/**
	 * A rank number, bold in the highlight colour.
	 */
	public static TextView rowNumberText(TextView view, String text) {
		text(view, text, "navigation_highlight").setTypeface(Typeface.DEFAULT_BOLD);
		return view;
	}

	/**
	 * Aligns the text right when it is written right to left (Hebrew, Arabic), left otherwise.
	 */
	public static TextView RtlText(TextView view) {
		// The first strong character decides; text with none, such as digits only or "", counts as
		// left to right.
		boolean ltr = new Bidi(view.getText().toString(), Bidi.DIRECTION_DEFAULT_LEFT_TO_RIGHT).baseIsLeftToRight();
		// Only the horizontal gravity changes; the vertical part is kept.
		view.setGravity((ltr ? Gravity.LEFT : Gravity.RIGHT) | (view.getGravity() & Gravity.VERTICAL_GRAVITY_MASK));
		return view;
	}

	/**
	 * Shows count (empty as 0) in the bubble; a tap runs onClick.
	 */
	public static void commentBubble(RelativeLayout bubble, String count, final Runnable onClick) {
		// The tag finds the text view on later calls (e.g. a reused row), so the bubble is built
		// and styled only once.
		TextView text = (TextView) bubble.findViewWithTag(BUBBLE_TEXT);
		if (text == null) {
			text = new TextView(bubble.getContext());
			text.setTag(BUBBLE_TEXT);
			text.setTextColor(ThemeManager.getNavigationTextColor());
			int pad = Utils.dpsToPixels(bubble.getContext(), 6);
			text.setPadding(pad, 0, pad, 0);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			bubble.addView(text, params);
			bubble.setBackgroundDrawable(ThemeManager.getNavigationColorStates(255, true));
		}
		text.setText(Utils.isEmpty(count) ? "0" : count);
		// The listener is replaced on each call, so only the latest onClick runs.
		bubble.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onClick.run();
			}
		});
	}

	public static Button button(Button button, String text) {
		button.setText(text);
		button.setTextColor(ThemeManager.getNavigationTextColor());
		button.setBackgroundDrawable(ThemeManager.getNavigationColorStates(255, true));
		return button;
	}

	public static Button button(Button button, String text, final Runnable onClick) {
		button(button, text).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onClick.run();
			}
		});
		return button;
	}

	public static void windowBackground(View view) {
		view.setBackgroundColor(ThemeManager.color("window_background"));
	}

	/**
	 * Loads the image at url off the UI thread and shows it, cropped to fill the view, once it is
	 * in; nothing changes when it cannot be had.
	 */
	public static void backgroundImage(final String url, final ImageView view) {
		view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ThreadFactory.newThread(new Runnable() {
			public void run() {
				// Runs on the new thread; the thread holds view until the load ends.
				final Bitmap bitmap = ImageAccess.getInstance().getImage(url, view.getContext());
				// Null leaves the view as it was; the bitmap is posted because views may only be
				// touched on the UI thread.
				if (bitmap != null) handler.post(new Runnable() {
					public void run() {
						view.setImageBitmap(bitmap);
					}
				});
			}
		}, TAG).start();
	}

	/**
	 * A cover flow showing adapter; click and selected (either may be null) get its items' taps
	 * and selections.
	 */
	public static CoverFlow coverFlow(CoverFlow coverFlow, SimpleCoverFlowAdapter adapter,
			AdapterView.OnItemClickListener click, OnItemSelectedAdapter selected) {
		// Negative spacing makes neighbouring covers overlap by 40 dp.
		coverFlow.setSpacing(-Utils.dpsToPixels(coverFlow.getContext(), 40));
		coverFlow.setAdapter(adapter);
		// A null listener clears any earlier one.
		coverFlow.setOnItemClickListener(click);
		coverFlow.setOnItemSelectedListener(selected);
		return coverFlow;
	}

	/**
	 * The caption over a cover flow: bold, centred, in the title colour.
	 */
	public static TextView coverFlowTitleText(TextView view, String text) {
		titleText(view, text).setGravity(Gravity.CENTER);
		return view;
	}

	/**
	 * Gives the window the window colour. Call before setContentView. (Windows of tab activities
	 * are drawn without a background, so their host's shows through.)
	 */
	public static void setWindowFlags(Activity activity) {
		activity.getWindow().setBackgroundDrawable(new ColorDrawable(ThemeManager.color("window_background")));
	}
}
