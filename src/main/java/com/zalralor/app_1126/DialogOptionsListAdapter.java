/*
 * Wraps each caption in an OptionItem and adds it in order to an ArrayAdapter that uses the
 * platform's dialog item layout.
 */
package com.zalralor.app_1126;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * The options of a chooser dialog, one row each showing its caption.
 */
public class DialogOptionsListAdapter extends ArrayAdapter<DialogOptionsListAdapter.OptionItem> {

	public static class OptionItem {
		public String caption;

		public OptionItem(String caption) {
			this.caption = caption;
		}

		/**
		 * ArrayAdapter draws each row's text from toString, so this is the text every row shows.
		 */
		@Override
		public String toString() {
			return caption;
		}
	}

	public DialogOptionsListAdapter(Context context, List<String> captions) {
		super(context, android.R.layout.select_dialog_item);
		for (String caption : captions) {
			add(new OptionItem(caption));
		}
	}
}
