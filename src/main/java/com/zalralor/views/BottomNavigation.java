/*
 * Builds a horizontal bar of navigation buttons from the configured tab data. init reads the tab
 * rows and the controller-to-section map, and makes one button per tab for up to four tabs. When
 * more tabs exist, it adds a "more" button that opens a separate screen. makeButton inflates each
 * button, chooses its label and icon with fallbacks, and wraps it in an equal-weight container so
 * all buttons share the width. init must run before makeButton, because it sets confMan.
 */
package com.zalralor.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.R;
import com.zalralor.app_1126.More;
import com.zalralor.helpers.ConfigurationManager;
import com.zalralor.helpers.ThemeManager;
import com.zalralor.launcher.OnLauncherClickListener;
import com.zalralor.models.DataRow;

import java.util.Hashtable;
import java.util.List;

public class BottomNavigation extends LinearLayout {
	public static final String TAG = BottomNavigation.class.getName();
	
	private Context context;
	private LayoutInflater mInflater;
	private ConfigurationManager confMan;

	public BottomNavigation(Context context) {
		super(context);
		this.context = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public BottomNavigation(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * The tab whose controller maps to currentSection is drawn as active. For example, with six
	 * tabs, buttons 0 to 3 come from the first four rows, and index 4 becomes the "more" button.
	 * With exactly four tabs, no "more" button is added.
	 */
	public void init(String currentSection) {
		LayoutParams layout = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		setLayoutParams(layout);
	
		confMan = ConfigurationManager.getConfig(context);		
		final Hashtable<String, String> sections = confMan.getControllerToSectionMap();
	    final List<DataRow> tabsData = confMan.getTabData();
	    
	    int index = 0;
	    final int maxButtons = 4;
		for (DataRow data : tabsData) {
	    	String controller = data.getValue("kTabController");
	    	String	iconText = data.getValue("kTabDisplayName").trim();
			if (currentSection.equals(sections.get(controller))) {
				makeButton(index++, controller, iconText, false, true);
			} else {
		    	makeButton(index++, controller, iconText, false, false);
			}
			// The check comes after the increment, so the loop stops once the fourth button is
			// made.
			if (index == maxButtons) {
				break;
			}
	    }
	    if (tabsData.size() > maxButtons) {
	    	makeButton(index++, "", "", true, false);
	    }
	}
	
	/**
	 * index is the tab's position in the configured list, because init creates the tabs in order.
	 * The launcher listener receives that position.
	 */
	private void makeButton(int index, String controller, String iconText, boolean isMoreButton, boolean isCurrent) {
		
		LinearLayout buttonView = (LinearLayout) mInflater.inflate(R.layout.navbar_button, this, false);
		final TextView text = (TextView) buttonView.findViewById(R.id.text);
		final ImageView image = (ImageView) buttonView.findViewById(R.id.icon);
		
		image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		image.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		
		// Each container gets a weight of 1, so the buttons split the bar's width evenly.
		LinearLayout.LayoutParams containerLayout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT, 1);
		LinearLayout container = new LinearLayout(context);
		
		text.setTextColor(Color.parseColor("#FFDDDDDD"));
		text.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		text.setLines(1);
		text.setSingleLine(true);
		text.setTextSize(10.5f);
		container.setLayoutParams(containerLayout);
		
		OnClickListener clickListener;
		int  resourceId;
		if (isMoreButton) {
			text.setText(R.string.more);
			resourceId = R.drawable.more;
			image.setImageResource(resourceId);
			clickListener = new MoreButtonClickListener();
			buttonView.setOnClickListener(clickListener);
		} else {
			// A result above -1 is a string resource for the title. Otherwise the raw display name
			// from the configuration is shown.
			int sectionNameResId = confMan.getSectionTitleResId(iconText);
			if(sectionNameResId > -1) {
				text.setText(sectionNameResId);
			} else {
				text.setText(iconText);						
			}
			// A negative id means no icon is configured for this controller, so the default app
			// icon is used.
			resourceId = confMan.getSectionIconResId(controller);
			if (resourceId < 0) {
				resourceId = R.drawable.icon;
			}
			image.setImageResource(resourceId);
			clickListener = new OnLauncherClickListener(context, index);
			buttonView.setOnClickListener(clickListener);

		}
		
        //Setting the tab active
		if (isCurrent) {
	        buttonView.setBackgroundDrawable(ThemeManager.getNavigationBackground(true, 170, false));		
		} else {
	        buttonView.setBackgroundDrawable(ThemeManager.getNavigationColorStates(170, false));
		}

		container.addView(buttonView);
		addView(container);
	}
	
	/**
	 * Starts the More activity from the bar's own context rather than from a dialog.
	 */
	private class MoreButtonClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, More.class);
			context.startActivity(intent);
		}
	}

}
