/*
 * ArrayAdapter that fills a grid with wallpaper thumbnails from the repository's favorites or full
 * list. Each new cell is sized from WallpaperGridFragment.itemWidth with a 0.75 height ratio. It
 * caches its ImageView in a tag holder, and a recycled cell reuses that holder for the next
 * Picasso load.
 */
package com.jalvedex.elephantimages.a;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import com.jalvedex.elephantimages.R;
import com.jalvedex.elephantimages.appactivities.WallpaperGridFragment;
import com.jalvedex.elephantimages.model.Wallpaper;
import com.jalvedex.elephantimages.model.WallpaperRepository;

public class ThumbnailAdapter extends ArrayAdapter<Wallpaper> {

    static class ThumbHolder {
        ImageView thumbnail;
    }

    private int itemLayout;
    private Context context;

    public ThumbnailAdapter(Context context, int itemLayout, boolean favoritesOnly) {
        // ArrayAdapter keeps the passed list itself, so the grid reflects changes to the
        // repository list once it is notified.
        super(context, itemLayout, favoritesOnly
                ? WallpaperRepository.getInstance().favorites
                : WallpaperRepository.getInstance().wallpapers);
        this.itemLayout = itemLayout;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ThumbHolder holder;
        if (convertView == null) {
            // The context is cast to Activity to get its inflater, so a non-Activity context fails
            // here.
            convertView = ((Activity) context).getLayoutInflater().inflate(itemLayout, parent, false);
            // make the items width = required column width and height as
            // given aspect ratio (0.75 = width / 4/3)
            convertView.setLayoutParams(new ViewGroup.LayoutParams(WallpaperGridFragment.itemWidth, (int) (WallpaperGridFragment.itemWidth * 0.75)));
            holder = new ThumbHolder();
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.thumb_imageview);
            convertView.setTag(holder);
        }
        else {
            // A recycled view already carries its holder, so findViewById is skipped.
            holder = (ThumbHolder) convertView.getTag();
        }
        Wallpaper wall = getItem(position);

        Picasso.with(context).load(wall.thumbUrl).placeholder(R.drawable.uo_xamp_btafa).error(R.drawable.uo_qddaduymsq)
                .into(holder.thumbnail);
        return convertView;
    }
}
