/*
 * Shows wallpaper thumbnails in a grid and opens a pager activity at the tapped position.
 * onCreateView keeps its cached root view unless the adapter exists and is empty. Otherwise it
 * inflates the layout, sizes the grid through computeGridSize and attaches a new ThumbnailAdapter
 * built with the favoritesOnly flag. computeGridSize writes the static itemWidth and columnCount,
 * so all instances share the last computed values. favoritesOnly has to be set before the view is
 * first created, because the adapter reads it only at construction.
 */
package com.jalvedex.elephantimages.appactivities;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.jalvedex.elephantimages.ImageApp;
import com.jalvedex.elephantimages.R;
import com.jalvedex.elephantimages.a.ThumbnailAdapter;
import com.jalvedex.elephantimages.utils.NetworkUtils;

public class WallpaperGridFragment extends Fragment
{
	public static int itemWidth;
	public static int columnCount;
	public ThumbnailAdapter adapter;
	public boolean favoritesOnly = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// A cached view is returned when there is no adapter or the adapter has items; only a
		// cached view whose adapter is empty gets rebuilt.
		if(rootView != null) {
			if(adapter == null){
				return rootView;
			} else {
				if(adapter.getCount()>0){
					return rootView;
				}
			}
		}

		rootView = inflater.inflate(R.layout.rdmsyqzf_ftgyn, container, false);

		gridView = (GridView) rootView.findViewById(R.id.gridView);

		// Must run before setNumColumns, because it is what sets columnCount.
		computeGridSize();

		gridView.setNumColumns(columnCount);
		adapter = new ThumbnailAdapter(getActivity(), R.layout.ftgyn_sdup_ufqy, favoritesOnly);
		gridView.setAdapter(adapter);



		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{

				Intent i = new Intent(getActivity(), ImagePagerActivity.class);
				i.putExtra("position", position);
				// favoritesOnly is read at tap time and sent along with the position.
				i.putExtra("isfavorite", favoritesOnly);
				startActivity(i);
				getActivity().overridePendingTransition(R.anim.bget_paiz_uz, R.anim.bget_paiz_agf);

			}
		});
		return rootView;
	}

	private void computeGridSize() {
		DisplayMetrics displayMetrics = ImageApp.getInstance().getResources().getDisplayMetrics();
		int maxColumnCount = 10;
		float dipsPerColumn = 130;
		if (NetworkUtils.isTablet(ImageApp.getInstance()))
			dipsPerColumn = 250;
		// Minimum pixel width for one column; for example, density 2 on a phone gives 2 × 130 =
		// 260 px.
		float maxItemWidth = displayMetrics.density * dipsPerColumn;
		float width = displayMetrics.widthPixels;
		// Starting from 10, the loop below removes columns until width / columnCount reaches
		// maxItemWidth; with 1080 px and a 260 px minimum, 1080/5 = 216 is too narrow and 1080/4 =
		// 270 passes, so columnCount ends at 4.
		columnCount = maxColumnCount;

		//to decrease number of columns until each column is wide enough
		while (width / columnCount < maxItemWidth)
			columnCount--;


		//to subtract the padding
		float actualWidth = displayMetrics.widthPixels;
		// Both parts are truncated separately: 1080/4 = 270, minus 5 dp at density 2 (10 px),
		// gives 260.
		itemWidth = ((int) (actualWidth / columnCount)) - ((int) (5 * displayMetrics.density));


	}

	private View rootView = null;
	private GridView gridView;
}
