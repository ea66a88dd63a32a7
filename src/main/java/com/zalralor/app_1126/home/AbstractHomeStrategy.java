package com.zalralor.app_1126.home;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.zalralor.app_1126.R;
import com.zalralor.constants.AppSections;
import com.zalralor.helpers.LaunchActionHelper;
import com.zalralor.helpers.Utils;
import com.zalralor.models.DataRow;

import java.util.List;

/**
 * Base of the home display styles: the rows they show, and a tap on a row follows its link
 * (its "url", else its "link": moro:// sections and web links).
 */
public abstract class AbstractHomeStrategy implements IHomeStrategy, AdapterView.OnItemClickListener {
	protected final Context context;
	protected final AbstractHome home;
	protected final List<DataRow> data;
	/**
	 * Subclasses may replace this default.
	 */
	protected ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;

	public AbstractHomeStrategy(Context context, AbstractHome home, List<DataRow> data) {
		this.context = context;
		this.home = home;
		this.data = data;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final DataRow row = data.get(position);
		// "url" wins; only an empty "url" falls back to "link".
		final String url = Utils.isEmpty(row.getValue("url")) ? row.getValue("link") : row.getValue("url");
		// With neither link a tap does nothing. The helper is built only for its effect and not
		// kept.
		if (!Utils.isEmpty(url)) new LaunchActionHelper(context, url, AppSections.HOME, row.getValue(R.string.K_CAPTION));
	}
}
