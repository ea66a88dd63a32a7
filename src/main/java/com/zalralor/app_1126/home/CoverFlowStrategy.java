/*
 * Shows home data rows in a cover flow and puts the selected row's caption in a title view above
 * it. init must run first: it looks up the views, wires the adapter and selection listener through
 * ViewBuilder, then loads the rows. recycle and resume only act on the adapter and cover flow that
 * init created.
 */
package com.zalralor.app_1126.home;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zalralor.app_1126.R;
import com.zalralor.coverflow.CoverFlow;
import com.zalralor.coverflow.SimpleCoverFlowAdapter;
import com.zalralor.events.OnItemSelectedAdapter;
import com.zalralor.helpers.Keys;
import com.zalralor.helpers.Utils;
import com.zalralor.helpers.ViewBuilder;
import com.zalralor.models.DataRow;

import java.util.List;

public class CoverFlowStrategy extends AbstractHomeStrategy
{
	private CoverFlow coverFlow;
	private SimpleCoverFlowAdapter coverFlowAdapter;
	private TextView title;
	
	public CoverFlowStrategy(Context context, AbstractHome home, List<DataRow> data)
	{
		super(context, home, data);
	}

	@Override
	public void init()
	{
		coverFlow = (CoverFlow)home.findViewById(R.id.coverflow);
		coverFlow.setVisibility(View.VISIBLE);

		coverFlowAdapter = new SimpleCoverFlowAdapter(context, Keys.get(R.string.K_IMG));
		ViewBuilder.coverFlow(coverFlow, coverFlowAdapter, null, new OnCoverFlowSelectedListener());
		
		title = (TextView)home.findViewById(R.id.title);
		ViewBuilder.coverFlowTitleText(title, "");

		// The adapter and the selection listener both read the same data list, so a position
		// passed to onItemSelected indexes the row being shown.
		coverFlowAdapter.setItems(data);
		coverFlow.setOnItemClickListener(this);
	}
	
	@Override
	public void recycle()
	{
		coverFlowAdapter.recycle(true);
	}
	
	@Override
	public void resume()
	{
		coverFlow.setSkipLayout(false);
		coverFlowAdapter.notifyDataSetChanged();
	}
	
	private class OnCoverFlowSelectedListener extends OnItemSelectedAdapter
	{
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
		{
			// An empty or missing caption hides the title with GONE, so it takes no space instead
			// of showing blank text.
			String val = data.get(position).getValue(R.string.K_CAPTION);
			if (!Utils.isEmpty(val))
			{
				title.setText(val);
				title.setVisibility(View.VISIBLE);
			}
			else
			{
				title.setVisibility(View.GONE);
			}
		}
	}
}
