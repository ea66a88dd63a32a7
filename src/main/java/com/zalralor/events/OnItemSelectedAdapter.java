package com.zalralor.events;

import android.widget.AdapterView;

/**
 * An OnItemSelectedListener that ignores onNothingSelected; subclasses write onItemSelected.
 */
public abstract class OnItemSelectedAdapter implements AdapterView.OnItemSelectedListener {
	/**
	 * Losing the selection has no effect here.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) { }
}
