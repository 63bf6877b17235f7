package com.jalvedex.elephantimages.a;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.viewpager.widget.ViewPager;

import c.b.a.e;
import c.b.a.t;
import c.b.a.x;

import com.jalvedex.elephantimages.R;
import com.jalvedex.elephantimages.ImageApp;
import com.jalvedex.elephantimages.appactivities.ImagePagerActivity;
import com.jalvedex.elephantimages.model.Wallpaper;
import com.jalvedex.elephantimages.model.WallpaperRepository;
import com.jalvedex.elephantimages.utils.EventBus;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.d;

/**
 * Pager adapter for full-size photos over either the favorites or the full wallpaper list.
 */
public class PhotoPagerAdapter extends androidx.viewpager.widget.a_2 {

    protected final Context context;
    private LayoutInflater inflater;
    public PhotoView currentPhoto;

    /**
     * -1 means no primary item yet, so the first call to m always passes the same-position check.
     */
    protected int primaryPosition = -1;
    private boolean dataChanged = false;

    // leaves the adapter without a context or inflater
    public PhotoPagerAdapter() {
        this.context = null;
    }

    public PhotoPagerAdapter(Context context, boolean dataChanged) {
        this.context = context;
        this.dataChanged = dataChanged;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int d() {
        // Reads the live repository list on each call, so the count follows list changes.
        return getItems().size();
    }

    @Override
    public boolean h(View view, Object object) {
        return view == ((View) object);
    }

    @Override
    public Object g(ViewGroup container, int position) {
        View imageLayout = inflater.inflate(R.layout.ufqy_bmsqd_uymsq, container, false);
        final PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.pagerimage);
        final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);

        Wallpaper wall = getItem(position);
        // The returned value is discarded; this line has no effect on loading.
        PreferenceManager.getDefaultSharedPreferences(ImageApp.getInstance()).getInt("KEY_DOWNLOAD_SIZE", 0);
        final String fullUrl = wall.fullUrl;
        spinner.setVisibility(View.VISIBLE);
        // show the thumbnail first, then replace it with the full image
        t.o(context).j(wall.thumbUrl).g(R.drawable.uo_xamp_btafa).b(R.drawable.uo_qddaduymsq).e(imageView, new e() {
            @Override
            public void a() {
                spinner.setVisibility(View.INVISIBLE);
            }

            @Override
            public void b() {
                x xx = t.o(context).j(fullUrl);

                xx.f();
                xx.e(imageView, new e() {
                    @Override
                    public void a() {
                        spinner.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void b() {
                        spinner.setVisibility(View.INVISIBLE);
                    }
                });
            }
        });

        // The inflated layout is both added to the container and returned as the page key, which h
        // and a rely on.
        container.addView(imageLayout, 0);
        return imageLayout;
    }

    @Override
    public void m(ViewGroup container, int position, Object object) {
        if (object == null) return;

        super.m(container, position, object);
        // Listeners are attached only when the primary page changes, not on every repeated call
        // for the same position.
        if (primaryPosition == position) return;
        currentPhoto = (PhotoView) ((FrameLayout) object).findViewById(R.id.pagerimage);
        primaryPosition = position;
        // Posted before the listeners are set, so subscribers see the new primaryPosition.
        EventBus.getInstance().post("Notification_PagerAdapterPrimaryItemChanged");

        // (1st) handle photo single tap events
        currentPhoto.setOnPhotoTapListener(new d.f() {
            @Override
            public void b() {
            }

            @Override
            public void a(View v, float x, float y) {
                // Requires the context to be an ImagePagerActivity; a tap stops a running
                // slideshow, otherwise toggles the bars.
                ImagePagerActivity activity = ((ImagePagerActivity) context);
                if (activity.slideshowTimer != null) {
                    activity.stopSlideshow();
                }
                else {
                    activity.toggleBars();
                }
            }
        });

        // (2nd) handle photo double tap events
        currentPhoto.setOnDoubleTapListener(new uk.co.senab.photoview.b_2((d) currentPhoto.getIPhotoViewImplementation()) {
            @Override
            public boolean onDoubleTap(MotionEvent ev) {
                // The attacher is looked up again at tap time and a null result declines the
                // event.
                d attacher = (d) currentPhoto.getIPhotoViewImplementation();
                if (attacher == null) return false;

                try {
                    float scale = attacher.K();
                    float x = ev.getX();
                    float y = ev.getY();

                    // below the F() scale zoom to it, otherwise zoom to the H() scale
                    if (scale < attacher.F()) {
                        attacher.i0(
                                attacher.F(),
                                x, y, true);
                    }
                    else {
                        attacher.i0(
                                attacher.H(),
                                x, y, true);
                    }
                }
                catch (ArrayIndexOutOfBoundsException ex) {
                    // ignored
                }
                return true;
            }
        });
    }

    @Override
    public void a(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public int e(Object object) {
        // -2 is POSITION_NONE
        return dataChanged ? -2 : super.e(object);
    }

    public ArrayList<Wallpaper> getItems() {
        return dataChanged ? WallpaperRepository.getInstance().favorites : WallpaperRepository.getInstance().wallpapers;
    }

    public int getPrimaryPosition() {
        return this.primaryPosition;
    }

    public Wallpaper getPrimaryItem() {
        // Throws if no page has become primary yet, because primaryPosition is still -1.
        return getItems().get(primaryPosition);
    }

    public Wallpaper getItem(int position) {
        return getItems().get(position);
    }
}
