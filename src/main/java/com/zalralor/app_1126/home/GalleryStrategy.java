/*
 * Shows home data rows as photos in a gallery whose adapter reads each row's image URL and caption
 * through the configured keys. init builds the gallery and adapter and must come before recycle
 * and resume, which only touch that adapter. Item clicks go to the strategy itself as the click
 * listener.
 */
package com.zalralor.app_1126.home;

import android.content.Context;
import android.view.View;

import com.zalralor.app_1126.PhotosGalleryAdapter;
import com.zalralor.app_1126.R;
import com.zalralor.helpers.Keys;
import com.zalralor.models.DataRow;
import com.zalralor.views.MoroGallery;

import java.util.List;

public class GalleryStrategy extends AbstractHomeStrategy
{
	public static final String TAG = GalleryStrategy.class.getName();
	
	private MoroGallery gallery;
	private PhotosGalleryAdapter galleryAdapter;
	
	public GalleryStrategy(Context context, AbstractHome home, List<DataRow> data)
	{
		super(context, home, data);
	}

	@Override
	public void init()
	{
		gallery = (MoroGallery)home.findViewById(R.id.gallery);
		gallery.setVisibility(View.VISIBLE);
		gallery.setOnItemClickListener(this);
		// Zero spacing leaves no gap between neighbouring photos.
		gallery.setSpacing(0);

		galleryAdapter = new PhotosGalleryAdapter();
		galleryAdapter.setScaleType(scaleType);
		galleryAdapter.setImageUrlKey(Keys.get(R.string.K_IMG));
		galleryAdapter.setCaptionKey(Keys.get(R.string.K_CAPTION));
		gallery.setAdapter(galleryAdapter);
		
		galleryAdapter.setItems(data);
	}
	
	@Override
	public void recycle()
	{
		galleryAdapter.recycle(true);
	}
	
	@Override
	public void resume()
	{
		galleryAdapter.notifyDataSetChanged();
	}
}
