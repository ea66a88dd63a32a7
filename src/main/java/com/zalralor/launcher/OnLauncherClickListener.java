/*
 * Turns a tap on a launcher tab into starting a screen. Each listener holds a controller name,
 * section title, section URL and category id, taken from a configured tab row or passed in
 * directly. execute resolves the controller to an activity name and picks a target class, or hands
 * off to Aurasma or a launch action. It then looks up in-app purchase rules under a URL built from
 * the controller and category. From the current activity it starts either the target or the
 * purchase screen, and it logs any exception instead of throwing it.
 */
package com.zalralor.launcher;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zalralor.app_1126.Categories;
import com.zalralor.billing.InAppPurchase;
import com.zalralor.constants.AppSections;
import com.zalralor.constants.IntentExtras;
import com.zalralor.helpers.AppContext;
import com.zalralor.helpers.AurasmaHelper;
import com.zalralor.helpers.ConfigurationManager;
import com.zalralor.helpers.LaunchActionHelper;
import com.zalralor.helpers.LockedContentManager;
import com.zalralor.helpers.Logger;
import com.zalralor.helpers.StringHelper;
import com.zalralor.helpers.Utils;
import com.zalralor.models.DataRow;

import java.util.Hashtable;
import java.util.List;

public class OnLauncherClickListener implements View.OnClickListener {
	public static final String TAG = OnLauncherClickListener.class.getName();
	
	private Context context;
	private ConfigurationManager confMan;
	/**
	 * sectionTitle is reassigned inside execute when a title resource is found, so a later call on
	 * the same listener starts from the replaced value.
	 */
	private String controller, sectionTitle, sectionUrl, categoryId;
	
	public OnLauncherClickListener(Context context, int index) {
		this.context = context;
		confMan = ConfigurationManager.getConfig(this.context);
		List<DataRow> tabs = confMan.getTabData();
		// index must lie within the configured tab list; otherwise get throws from the
		// constructor, outside execute's catch.
		final DataRow tab = tabs.get(index);
		this.controller = tab.getValue("kTabController");		
		this.sectionTitle = tab.getValue("kTabDisplayName");
		this.sectionUrl = tab.getValue("kUrl");
		this.categoryId = tab.getValue("category_id");
	}
	
	public OnLauncherClickListener(Context context, String controller, String sectionTitle,
			String sectionUrl, String categoryId) {
		this.context = context;
		confMan = ConfigurationManager.getConfig(this.context);
		this.controller = controller;
		this.sectionTitle = sectionTitle;
		this.sectionUrl = sectionUrl;
		this.categoryId = categoryId;
	}

	/**
	 * Looks up the activity that corresponds to this menu button in the
	 * {@link ConfigurationManager} data. The controller and URL are also
	 * checked in case the click has to go to the AR view, the soundboard,
	 * Aurasma or a launch action.
	 * 
	 * We check with {@link LockedContentManager} if the desired section is
	 * unlocked and we launch either the desired activity or the InAppPurchase
	 * activity.
	 */
	@Override
	public void onClick(View v) {
		execute();
	}
	
	public void execute() {
		final Hashtable<String, String> controllerToSectionMap = confMan.getControllerToSectionMap();
		
		try {
			// The section map is consulted first; detailControllersToActivities is only the
			// fallback when it gives no name or an empty one.
			String activity = controllerToSectionMap.get(this.controller);
			int itemType = -1;

			if (Utils.isEmpty(activity))
				activity = ConfigurationManager.detailControllersToActivities.get(controller);

			// Offline with an activity not marked as available offline, the tap does nothing: no
			// screen, no message.
			if(!Utils.isNetworkUp() && !Utils.isAvailableOffline(activity)) {
				return;
			}
			
			// -1 means the title has no string resource and is used as given.
			int resId = confMan.getSectionTitleResId(sectionTitle);
			if(resId != -1)
				sectionTitle = context.getString(resId);
			
			Class<?> clazz = null;
			boolean locked = false;
			// The AR, soundboard and Aurasma cases match either the controller itself or a section
			// URL containing that controller name, tested in that order, so the first match wins.
			if(this.controller.equals("MRARViewController") || (!Utils.isEmpty(sectionUrl) && sectionUrl.contains("MRARViewController"))) { 
				clazz = Class.forName(AppSections.ZEROFRACTAL_AR); 
			} else if (this.controller.equals("PMSoundboardViewController") || (!Utils.isEmpty(sectionUrl) && sectionUrl.contains("PMSoundboardViewController"))) {
				clazz = Class.forName(AppSections.SOUNDBOARD);
			} else if(controller.equals("MRAurasmaViewController") || (!Utils.isEmpty(sectionUrl) && sectionUrl.contains("MRAurasmaViewController"))) {
				AurasmaHelper.startAurasma(AppContext.currentActivity());
				return;
			} else if(Utils.isEmpty(sectionUrl) && !this.controller.equals("MRWebController")) {	
				// if it is coverflow and the "list" item view is the default,
				// launch the item list activity instead
				if(activity.contains(AppSections.CATEGORIES.concat("_"))) {
					// Any activity name containing the categories prefix plus an underscore goes
					// to Categories, ahead of the coverflow check.
					clazz = Categories.class;
				} else if(confMan.isCoverfowItem(activity) && "list".equalsIgnoreCase(confMan.getValue("kItemViewDefault"))) {
					// A coverflow item whose default item view is "list" is redirected to its item
					// list activity, and its item type is kept so it can be passed on below.
					final String altActivity = confMan.getItemListActivity(activity);
					
					// The class name is the package name, a dot, then the activity name with
					// spaces removed; for package "com.x" and "Item List" this gives
					// "com.x.ItemList". A missing class throws, is logged, and nothing starts.
					final String className = StringHelper.build(context.getPackageName(), ".", StringHelper.removeSpaces(altActivity));
					itemType = confMan.getItemType(activity);
					clazz = Class.forName(className);
				} else {
					final String className = StringHelper.build(context.getPackageName(), ".", StringHelper.removeSpaces(activity));
					clazz = Class.forName(className);
				}
			} else {
				// Reached when a section URL is set that matched none of the cases above, or when
				// the controller is MRWebController; the title goes along with the home section.
				new LaunchActionHelper(context, sectionUrl, AppSections.HOME, sectionTitle);
				return;
			}
			
			if(clazz != null) {
				final StringBuffer urlBuffer = new StringBuffer();
				urlBuffer.append("moro://").append(controller);
				if(!Utils.isEmpty(categoryId)) {
					urlBuffer.append("?category_id="+categoryId);
				}

				final String moroUrl = urlBuffer.toString();
				if(confMan.getInAppPurchase().containsKey(moroUrl)) {
					@SuppressWarnings("unchecked")
					final Hashtable<String, String> product = (Hashtable<String, String>) confMan.getInAppPurchase().get(moroUrl);
					final LockedContentManager lockedMan  = LockedContentManager.getInstance();
					// Content counts as locked only when a purchase entry exists for this exact
					// URL and its product and term are not unlocked.
					locked = !lockedMan.isIapUnlocked(product.get("product"), product.get("term"));
				}

				Intent intent = null;
				if(locked) {
					// The purchase screen receives just the URL and title, not the item type or
					// category extras.
					intent = new Intent(context, InAppPurchase.class);
					intent.putExtra(IntentExtras.get("url"), moroUrl);
					intent.putExtra(IntentExtras.get("title"), sectionTitle);
				} else {
					intent = new Intent(context, clazz);
					intent.putExtra(IntentExtras.get("title"), sectionTitle);
					// itemType is above -1 only after the coverflow list redirect.
					if(itemType > -1) {
						intent.putExtra(IntentExtras.get("itemType"), itemType);
						intent.putExtra(IntentExtras.get("controller"), controller);
					}
					if(!Utils.isEmpty(categoryId)) {
						intent.putExtra(IntentExtras.get("categoryId"), categoryId);
						// The same category id is sent under two extra keys.
						intent.putExtra(IntentExtras.get("guid"), categoryId);
					}
					
					if(activity != null && activity.contains(AppSections.CATEGORIES + "_")) {
						intent.putExtra(IntentExtras.get("tabType"), activity);
					}
				}

				// The screen is started from the current activity, not from the context stored in
				// this listener.
				AppContext.currentActivity().startActivity(intent);
			}
			
		} catch (Exception e) {
			// Only the exception message is logged, so the tap simply has no visible effect.
			Logger.loge(TAG, e.getMessage());
		}
	}

}
