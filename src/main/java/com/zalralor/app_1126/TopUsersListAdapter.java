/*
 * Binds ranked user rows, each with its rank (position + 1, so position 0 shows 1), nickname,
 * point total and a 50x50 rounded thumbnail. The thumbnail loads asynchronously through the
 * BitmapManager of the TopUsers activity registered in its group. Rows reuse a ViewHolder stored
 * as the view's tag. Finished bitmaps are tracked by weak reference in the inherited bitmaps list
 * so recycleBitmaps can reach them. Clicking a row opens UserProfile for that row's device id when
 * the network is up.
 */
package com.zalralor.app_1126;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalralor.cache.BitmapManager;
import com.zalralor.constants.IntentExtras;
import com.zalralor.framework.AbstractListAdapter;
import com.zalralor.helpers.AppContext;
import com.zalralor.helpers.Logger;
import com.zalralor.helpers.StringHelper;
import com.zalralor.helpers.Utils;
import com.zalralor.helpers.ViewBuilder;
import com.zalralor.models.DataRow;
import com.zalralor.views.MoroToast;
import com.zalralor.views.ThreadedImageView;

import java.lang.ref.WeakReference;
import java.util.List;

public class TopUsersListAdapter extends AbstractListAdapter {
    
    public static final String TAG = TopUsersListAdapter.class.getName();
    
	public TopUsersListAdapter(Context context) {
		super(context);
	}
	
	/**
	 * Caches a row's child views so recycled rows skip the findViewById lookups.
	 */
	private static class ViewHolder {        
        TextView nickname;
        TextView position;
        TextView total;
        ThreadedImageView thumb;
        ImageView rightArrow;
    }
	
	/**
	 * Taken lazily from the activity registered under TopUsers.TAG; it stays null while that
	 * lookup fails.
	 */
	private BitmapManager bitmapMgr;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		//get bitmapManager from TopUsers
		
		try{
		    // Retried on every getView until it succeeds; if the group has no TopUsers entry, the
		    // NullPointerException is logged and the row is bound without loading an image.
		    if(bitmapMgr == null)
		        bitmapMgr = ((TopUsers)TopUsers.GROUP.get(TopUsers.TAG)).getBitmapManager();
		        
		}catch(NullPointerException e){
		    Logger.loge(TAG, e.toString());
		}
		
        if (convertView == null) {
            holder = new ViewHolder();
            
            convertView = makeView(parent, holder);
            
		}else{
	        holder = (ViewHolder) convertView.getTag();
	        
	        // A recycled row still holds the previous user's picture, so it is hidden and the
	        // spinner shown until the new image finishes.
	        holder.thumb.setImageVisible(View.INVISIBLE);
	        holder.thumb.setProgressVisibility(View.VISIBLE);
		}
		
		//get data
		final DataRow row = items.get(position);
		final String imgUrl = row.getValue("profile_image");
		
		//place text
		ViewBuilder.rowNumberText(holder.position, String.valueOf(position + 1));
		
		//loads async
		BitmapManager.Parameters params = new BitmapManager.Parameters(imgUrl, holder.thumb.getImageView());
        params.roundedCorner = 12f;
        // Matches the 50x50 size given to the thumb in makeView.
        params.size = new Point(50, 50);
        
        if(bitmapMgr != null){
            final ViewHolder capturedHolder = holder;
            params.imageFinished = new Runnable() {
                @Override
                public void run() {
                    // Held weakly so this list doesn't keep bitmaps alive after their rows drop
                    // them, while recycleBitmaps can still find the ones that remain.
                    bitmaps.add(new WeakReference<Bitmap>(capturedHolder.thumb.getBitmap()));
                    capturedHolder.thumb.setProgressVisibility(View.INVISIBLE);
                }
            };
            
            bitmapMgr.loadBitmap(params);
        }
		
		ViewBuilder.titleText(holder.nickname, row.getValue("nickname"));
		
		// A total of "1520" becomes "1520 " followed by the localized points string.
		final String total = StringHelper.build(row.getValue("total"), " ", context.getString(R.string.points));
		ViewBuilder.infoText(holder.total, total, true);
		holder.total.setTextSize(13);
		
        // Applied after all content is set, using the row position and the listHasBackground flag
        // set by the activity.
        ViewBuilder.listViewRow(convertView, position, listHasBackground, holder.rightArrow);
        
        return convertView;
	}
	
	private View makeView(ViewGroup parent, ViewHolder holder){
		final View viewGroup = mInflater.inflate(R.layout.top_users_item_row, parent, false);
	       
        holder.nickname = (TextView) viewGroup.findViewById(R.id.nickname);
        holder.position = (TextView) viewGroup.findViewById(R.id.position);
        holder.total = (TextView) viewGroup.findViewById(R.id.total);
        holder.thumb = (ThreadedImageView) viewGroup.findViewById(R.id.thumb);
        holder.thumb.init(null, null, 50, 50);
        holder.thumb.setChildImage(R.drawable.icon_overlay);
        holder.rightArrow = (ImageView) viewGroup.findViewById(R.id.right_arrow);
        
        // This tag is what getView reads back when the row is recycled.
        viewGroup.setTag(holder);
        
        return viewGroup;
	}
	
	/**
	 * Offline, the profile is not opened and a short toast is shown instead.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	    //offline test
        if(Utils.isNetworkUp())
            showProfile(position);
        else
            MoroToast.makeText(R.string.not_available_offline, Toast.LENGTH_SHORT, 215132);
	}
	
	private void showProfile(int position){
	    final DataRow row = items.get(position);
	    
        final Intent intent = new Intent(context, UserProfile.class);
        // If a UserProfile is already in the task, the activities above it are cleared instead of
        // another one being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The profile is keyed by the row's device_id value, passed under the userId extra.
        intent.putExtra(IntentExtras.get("userId"), row.getValue("device_id"));
        
        // Started from the current activity rather than from the adapter's context.
        AppContext.currentActivity().startActivity(intent);
	}

    @Override
    public void setItems(List<DataRow> items) {
        // Replaces the rows with the contents of the given list and notifies the ListView, which
        // calls getView again for the visible rows.
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

}
