/*
 * ViewPager adapter that shows zoomable photos from WallpaperRepository, using the favorites list
 * or the full list depending on the constructor flag. Each page inflates a layout, shows the
 * thumbnail through Picasso and then swaps in the full image. setPrimaryItem tracks the visible
 * page, posts an EventBus notification and attaches tap and double-tap handlers to that page's
 * PhotoView. Taps cast the context to ImagePagerActivity, so the adapter must be built with that
 * activity. In favorites mode every page is rebuilt on notifyDataSetChanged, which
 * removeCurrentPhoto relies on.
 */
package com.jalvedex.elephantimages.a;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import com.jalvedex.elephantimages.R;
import com.jalvedex.elephantimages.ImageApp;
import com.jalvedex.elephantimages.appactivities.ImagePagerActivity;
import com.jalvedex.elephantimages.model.Wallpaper;
import com.jalvedex.elephantimages.model.WallpaperRepository;
import com.jalvedex.elephantimages.utils.EventBus;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoPagerAdapter extends androidx.viewpager.widget.PagerAdapter {

    protected final Context context;
    private LayoutInflater inflater;
    public PhotoView currentPhoto;

    /**
     * -1 means no primary item yet, so the first call to setPrimaryItem always passes the
     * same-position check.
     */
    protected int primaryPosition = -1;
    private boolean favoritesOnly = false;

    // leaves the adapter without a context or inflater
    public PhotoPagerAdapter() {
        this.context = null;
    }

    public PhotoPagerAdapter(Context context, boolean favoritesOnly) {
        this.context = context;
        this.favoritesOnly = favoritesOnly;

        // instantiateItem uses this inflater, so the no-argument constructor leaves an adapter
        // that cannot create pages.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The count is read live from the repository list, so any change to that list must be
        // followed by notifyDataSetChanged.
        return getItems().size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View imageLayout = inflater.inflate(R.layout.ufqy_bmsqd_uymsq, container, false);
        final PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.pagerimage);
        final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);

        Wallpaper wall = getItem(position);
        PreferenceManager.getDefaultSharedPreferences(ImageApp.getInstance()).getInt("KEY_DOWNLOAD_SIZE", 0);
        // The URL is copied into a final local so the nested Picasso callback can read it.
        final String fullUrl = wall.fullUrl;
        spinner.setVisibility(View.VISIBLE);
        // show the thumbnail first, then replace it with the full image
        Picasso.with(context).load(wall.thumbUrl).placeholder(R.drawable.uo_xamp_btafa).error(R.drawable.uo_qddaduymsq).into(imageView, new Callback() {
            @Override
            public void onError() {
                // The spinner is hidden on every outcome. If the thumbnail fails, the full image
                // is never requested and the error drawable stays shown.
                spinner.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onSuccess() {
                // noPlaceholder keeps the thumbnail visible while the full-size image loads over
                // it.
                Picasso.with(context).load(fullUrl).noPlaceholder().into(imageView, new Callback() {
                    @Override
                    public void onError() {
                        spinner.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onSuccess() {
                        spinner.setVisibility(View.INVISIBLE);
                    }
                });
            }
        });

        // The inflated layout is both added to the container and returned as the page key, which
        // isViewFromObject and destroyItem rely on.
        container.addView(imageLayout, 0);
        return imageLayout;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // A null object means there is no page to track, so nothing is done.
        if (object == null) return;

        super.setPrimaryItem(container, position, object);
        // The pager calls this repeatedly for the same page. Returning early avoids posting the
        // event again and re-attaching the listeners.
        if (primaryPosition == position) return;
        // This cast assumes the root of the inflated page layout is a FrameLayout.
        currentPhoto = (PhotoView) ((FrameLayout) object).findViewById(R.id.pagerimage);
        primaryPosition = position;
        // The event is posted after primaryPosition is updated, so subscribers that call
        // getPrimaryPosition or getPrimaryItem see the new page.
        EventBus.getInstance().post("Notification_PagerAdapterPrimaryItemChanged");

        // handle photo single tap events
        currentPhoto.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View v, float x, float y) {
                // A running slideshow takes priority: the first tap only stops it, and later taps
                // toggle the bars.
                ImagePagerActivity activity = (ImagePagerActivity) context;
                if (activity.slideshowTimer != null) {
                    activity.stopSlideshow();
                }
                else {
                    activity.toggleBars();
                }
            }
        });

        // handle photo double tap events
        currentPhoto.setOnDoubleTapListener(new uk.co.senab.photoview.DefaultOnDoubleTapListener((PhotoViewAttacher) currentPhoto.getIPhotoViewImplementation()) {
            @Override
            public boolean onDoubleTap(MotionEvent ev) {
                // The attacher is looked up when the tap happens rather than captured earlier, and
                // a missing attacher leaves the event unhandled.
                PhotoViewAttacher attacher = (PhotoViewAttacher) currentPhoto.getIPhotoViewImplementation();
                if (attacher == null) return false;

                try {
                    float scale = attacher.getScale();
                    float x = ev.getX();
                    float y = ev.getY();

                    // below the medium scale zoom to it, otherwise zoom to the minimum scale
                    if (scale < attacher.getMediumScale()) {
                        // For example, if the medium scale is 2.0 and the photo is at 1.0, it
                        // zooms to 2.0 around the tapped point. At 2.0 or higher it returns to the
                        // minimum scale.
                        attacher.setScale(
                                attacher.getMediumScale(),
                                x, y, true);
                    }
                    else {
                        attacher.setScale(
                                attacher.getMinimumScale(),
                                x, y, true);
                    }
                }
                catch (ArrayIndexOutOfBoundsException ex) {
                    // ignored
                }
                // The double tap counts as consumed even when the scale change threw and was
                // ignored.
                return true;
            }
        });
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and recreate every page after a data change, so
        // pages stay in step with a shrinking favorites list. The full list keeps the default
        // behaviour.
        return favoritesOnly ? POSITION_NONE : super.getItemPosition(object);
    }

    public ArrayList<Wallpaper> getItems() {
        // This returns the repository's own list object, so the adapter and the repository always
        // see the same contents.
        return favoritesOnly ? WallpaperRepository.getInstance().favorites : WallpaperRepository.getInstance().wallpapers;
    }

    /**
     * Drops the page of the photo that has just left the favorites list. Every page is rebuilt
     * (getItemPosition answers POSITION_NONE), and clearing primaryPosition lets setPrimaryItem
     * take up the neighbour that now stands at the pager's position.
     */
    public void removeCurrentPhoto() {
        primaryPosition = -1;
        notifyDataSetChanged();
    }

    public int getPrimaryPosition() {
        return this.primaryPosition;
    }

    public Wallpaper getPrimaryItem() {
        // This throws when primaryPosition is -1, meaning before the first setPrimaryItem or right
        // after removeCurrentPhoto.
        return getItems().get(primaryPosition);
    }

    public Wallpaper getItem(int position) {
        return getItems().get(position);
    }
}
