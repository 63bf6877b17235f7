/*
 * Shows a full-screen, swipeable pager of wallpapers starting at the "position" extra, in
 * favorites-only mode when the "isfavorite" extra is set, with a banner ad below. Buttons toggle a
 * favorite, run a slideshow, tint the photo with a random hue, save it to the gallery or hand it
 * to a set-as-wallpaper chooser, and a menu item shares it. Saving, sharing and wallpaper all go
 * through captureBitmap, which draws the shown photo through the static colorFilter and inserts it
 * into MediaStore. A non-null slideshowTimer marks a running slideshow, and the bars are hidden
 * for as long as it runs. The primary-item listener is registered in onResume and unregistered in
 * onPause, where changed favorites are also saved.
 */
package com.jalvedex.elephantimages.appactivities;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.jalvedex.elephantimages.ImageApp;
import com.jalvedex.elephantimages.R;
import com.jalvedex.elephantimages.a.PhotoPagerAdapter;
import com.jalvedex.elephantimages.model.Wallpaper;
import com.jalvedex.elephantimages.model.WallpaperRepository;
import com.jalvedex.elephantimages.utils.DampedCosineInterpolator;
import com.jalvedex.elephantimages.utils.EventBus;
import com.jalvedex.elephantimages.utils.HueFilter;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class ImagePagerActivity extends AppCompatActivity {

    private AdView adView;
    private FrameLayout bannerLayout;

    public RelativeLayout toolbarLayout;
    private ViewPager pager;
    private PhotoPagerAdapter adapter;
    private Toolbar toolbar;
    Button favButton, playButton, saveButton, colorButton, wallpaperButton;
    /**
     * These initializers run when the activity is constructed, before onCreate, and read strings
     * through the ImageApp singleton.
     */
    String title = ImageApp.getInstance().getString(R.string.ftq_mbb_zmyq);
    String displayName = ImageApp.getInstance().getString(R.string.ftq_mbb_zmyq);
    /**
     * description is built once from the initial title, so reassigning title in onCreate does not
     * change it.
     */
    String description = ImageApp.getInstance().getString(R.string.yqeemsq_xahqxk) + title;
    /**
     * Only a default; onCreate replaces it with the "position" extra.
     */
    Long startPosition = 1l;

    private boolean favoritesChanged = false;

    public TimerTask slideshowTask;
    /**
     * Non-null exactly while a slideshow runs; the play button and stopSlideshow use it as the
     * running flag.
     */
    public Timer slideshowTimer = null;
    private boolean favoriteMode = false;

    /**
     * Static, so it is shared by every instance; bindButtons resets it to null and captureBitmap
     * reads it when writing images out.
     */
    public static ColorFilter colorFilter;
    Animation clickAnimation, shareAnimation, hideAnimation, showAnimation;


    /**
     * Converts the screen width from pixels to density-independent units, truncating: 1080 px at
     * density 2.625 gives 411.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);


        return AdSize.a(this, adWidth);
    }

    /**
     * Needs adView to exist already, so onCreate calls it only after creating and adding the view;
     * the size is set before the request is loaded.
     */
    private void loadBanner() {
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);


        adView.loadAd(adRequest);
    }

    Random sizeRandom;
    Random signRandom;

    private void bindButtons() {
        // Both fields share one generator
        sizeRandom = signRandom = new Random();
        colorFilter = null;

        // Favorites
        favButton = (Button) findViewById(R.id.favButton);
        favButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(clickAnimation);
                // The short delay lets the click animation start before the icon and favorite
                // state change.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        toggleFavorite();

                    }
                }, 100);
            }
        });

        // play
        playButton = (Button) findViewById(R.id.playButton);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(clickAnimation);
                // The same button starts and stops, going by whether a timer exists.
                if (slideshowTimer != null) {
                    stopSlideshow();
                } else {
                    startSlideshow();
                }
            }
        }); // Save to Gallery
        saveButton = (Button) findViewById(R.id.saveToGalleryButton);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(clickAnimation);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        saveToGallery();
                    }
                }, 250);
            }
        });
        colorButton = (Button) findViewById(R.id.colorButton);
        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                v.startAnimation(clickAnimation);

                // nextInt(17) gives 0 to 16, so after adding 1 the step is 1 to 17.
                int size = sizeRandom.nextInt(17);

                size += 1;

                // Values 0 to 4 give -1 and 5 to 9 give +1, an even split.
                int sign = signRandom.nextInt(10);

                if (sign < 5)
                    sign = -1;
                else
                    sign = 1;

                // Magnitude is 10 to 170 in steps of 10 and never 0; for example draws of 4 and 7
                // give 5 * 10 * 1 = 50.
                int newSize = size * 10 * sign;

                // Kept in the static field so later saves and shares carry the same tint that is
                // applied to the visible photo here.
                colorFilter = HueFilter.createHueFilter(newSize);
                ((PhotoPagerAdapter) pager.getAdapter()).currentPhoto.setColorFilter(colorFilter);
            }
        });

        // Set as Wallpaper
        wallpaperButton = (Button) findViewById(R.id.wallpaperButton);
        wallpaperButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(clickAnimation);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setAsWallpaper();
                    }
                }, 250);
            }
        });
    }

    /**
     * Fired through EventBus while the activity is resumed, so the favorite icon follows whichever
     * page becomes primary after a swipe.
     */
    public Runnable primaryItemChangedListener = new Runnable() {
        public void run() {

            Wallpaper image = ((PhotoPagerAdapter) pager.getAdapter()).getPrimaryItem();
            WallpaperRepository repo = WallpaperRepository.getInstance();
            if (repo.isFavorite(image)) {
                favButton.setBackgroundResource(R.drawable.uo_rmhadufq_yuzge);
            } else {
                favButton.setBackgroundResource(R.drawable.uo_rmhadufq_bxge);
            }
        }
    };

    /**
     * Sets favoritesChanged so onPause persists the list; any exception is only printed, which can
     * leave the icon and stored state unchanged.
     */
    private void toggleFavorite() {
        favoritesChanged = true;
        try {
            PhotoPagerAdapter adapter = (PhotoPagerAdapter) pager.getAdapter();
            Wallpaper image = adapter.getPrimaryItem();
            WallpaperRepository repo = WallpaperRepository.getInstance();
            if (repo.isFavorite(image)) {
                repo.removeFavorite(image);
                favButton.setBackgroundResource(R.drawable.uo_rmhadufq_bxge);
                // In favorites mode an unfavorited photo must also leave this pager and the
                // favorites list shown by MainActivity.
                if (favoriteMode) {
                    adapter.removeCurrentPhoto();
                    pager.setOffscreenPageLimit(0);
                    MainActivity mainActivity = MainActivity.getInstance();
                    mainActivity.favoritesFragment.adapter.notifyDataSetChanged();
                }
            } else {
                repo.addFavorite(image);
                favButton.setBackgroundResource(R.drawable.uo_rmhadufq_yuzge);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Timer runs this on a background thread, so the page change is posted to the UI thread;
     * reaching the last page ends the slideshow.
     */
    public class SlideshowTask extends TimerTask {
        public void run() {
            runOnUiThread(new Runnable() {
                public void run() {
                    if (!nextPage()) {
                        stopSlideshow();
                    }
                }
            });
        }
    }

    /**
     * Does nothing when no slideshow runs; otherwise cancels the timer, restores the play icon and
     * brings back the bars startSlideshow hid.
     */
    public void stopSlideshow() {
        // Stop slideshow
        if (slideshowTimer != null) {
            slideshowTimer.cancel();
            slideshowTimer = null;

            playButton.setBackgroundResource(R.drawable.uo_bxmk);
            toggleBars();
        }
    }

    /**
     * Expects the current photo's drawable to be a BitmapDrawable. With the filter applied it
     * returns a new RGB_565 copy, which has no alpha; without it, the view's own bitmap is
     * returned.
     */
    public Bitmap captureBitmap(Boolean applyColorFilter) {
        ImageView iv = ((PhotoPagerAdapter) pager.getAdapter()).currentPhoto;
        Bitmap b = ((BitmapDrawable) iv.getDrawable()).getBitmap();
        if (applyColorFilter) {
            // Draw the image through the current color filter

            Bitmap alteredBitmap = Bitmap.createBitmap(b.getWidth(), b.getHeight(), Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(alteredBitmap);
            Paint paint = new Paint();

            paint.setColorFilter(ImagePagerActivity.colorFilter);
            canvas.drawBitmap(b, 0, 0, paint);
            return alteredBitmap;
        } else {
            return b;
        }
    }


    /**
     * insertImage returns null when the insert fails, and Uri.parse then throws, which shareImage
     * catches.
     */
    public Uri saveBitmapToUri() {
        Bitmap b = captureBitmap(true);
        String path = MediaStore.Images.Media.insertImage(getContentResolver(), b, displayName, description);

        return Uri.parse(path);
    }

    /**
     * With 5 pages and page 3 primary, lastPage is 4, so it moves to 4 and returns true; from page
     * 4 it returns false and the slideshow stops.
     */
    public boolean nextPage() {
        // A single-page adapter gives 0 as the last page, so it never advances.
        int lastPage = adapter.getCount() - 1;
        int currentPage = adapter.getPrimaryPosition();
        if (currentPage < lastPage) {
            pager.setCurrentItem(currentPage + 1, true);
            return true;
        } else {
            return false;
        }
    }

    /**
     * A null path from insertImage and a thrown exception both show the same failure toast.
     */
    public void saveToGallery() {
        try {
            Bitmap b = captureBitmap(true);
            String path = MediaStore.Images.Media.insertImage(getContentResolver(), b, displayName, description);
            Toast.makeText(this, path != null ? R.string.uymsq_Emhqp_Fa_Smxxqdk : R.string.uymsq_Zaf_Emhuzs, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(this, R.string.uymsq_Zaf_Emhuzs, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The image is first inserted into the gallery to get a content URI, then ACTION_ATTACH_DATA
     * opens a chooser for the app that sets it; every call adds a new gallery entry.
     */
    public void setAsWallpaper() {
        try {
            Bitmap b = captureBitmap(true);
            String path = MediaStore.Images.Media.insertImage(getContentResolver(), b, displayName, description);

            // Create Intent
            Intent attachmentEditIntent = new Intent(Intent.ACTION_ATTACH_DATA);
            attachmentEditIntent.addCategory(Intent.CATEGORY_DEFAULT);
            attachmentEditIntent.setDataAndType(Uri.parse(path), "image/*");
            startActivity(Intent.createChooser(attachmentEditIntent, getString(R.string.eqf_uymsq_me)));
        } catch (Exception e) {
            Toast.makeText(this, R.string.yqeemsq_qddad_fdk_msmuz_xmfqd, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Each share also adds a new gallery entry through saveBitmapToUri.
     */
    public void shareImage() {
        try {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/jpeg");
            share.putExtra(Intent.EXTRA_STREAM, saveBitmapToUri());
            startActivity(Intent.createChooser(share, getString(R.string.etmdq)));
        } catch (Exception e) {
            // The image is shared from the gallery, so a failed insert is a failed save.
            Toast.makeText(this, R.string.uymsq_Zaf_Emhuzs, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hides the bars, then moves to the first next page after 100 ms and to each following page
     * every 3000 ms.
     */
    public void startSlideshow() {
        playButton.setBackgroundResource(R.drawable.uo_bmgeq);
        toggleBars();
        slideshowTimer = new Timer();
        slideshowTask = new SlideshowTask();
        slideshowTimer.schedule(slideshowTask, 100, 3000);
    }

    /**
     * Flips the bars based on the toolbar's current visibility, so starting and stopping a
     * slideshow each flip them once; both branches wait showAnimation's duration before changing
     * visibility.
     */
    public void toggleBars() {
        if (toolbar.getVisibility() == View.VISIBLE) {


            toolbar.startAnimation(hideAnimation);
            toolbarLayout.startAnimation(hideAnimation);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    toolbar.setVisibility(View.GONE);
                    toolbarLayout.setVisibility(View.GONE);
                }
            }, showAnimation.getDuration());
        } else {
            toolbar.startAnimation(showAnimation);
            toolbarLayout.startAnimation(showAnimation);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    toolbar.setVisibility(View.VISIBLE);
                    toolbarLayout.setVisibility(View.VISIBLE);
                }
            }, showAnimation.getDuration());
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the same exit transition as the toolbar's home button.
        overridePendingTransition(R.anim.bget_gb_uz, R.anim.bget_gb_agf);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mofuhufk_bmsqd);
        toolbar = (Toolbar) findViewById(R.id.topbar);
        setSupportActionBar(toolbar);


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Hides the status bar; the framework action bar is also hidden when present, leaving only
        // the toolbar set above.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        // Listeners read the animation fields only when clicked, so binding before they are loaded
        // below is fine.
        bindButtons();
        DampedCosineInterpolator interpolator = new DampedCosineInterpolator(0.2, 20);
        Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.mzuy_fdmzexmfq);
        Animation fadeOut = AnimationUtils.loadAnimation(this, R.anim.mzuy_mxbtm);
        clickAnimation = AnimationUtils.loadAnimation(this, R.anim.nagzoq);
        clickAnimation.setInterpolator(interpolator);
        shareAnimation = AnimationUtils.loadAnimation(this, R.anim.mzuy_dafmfq);
        hideAnimation = AnimationUtils.loadAnimation(this, R.anim.etduzw_fa_yuppxq);
        showAnimation = AnimationUtils.loadAnimation(this, R.anim.sdai_rday_yuppxq);
        toolbarLayout = (RelativeLayout) findViewById(R.id.myToolbar);

        // getInt gives 0 when "position" is missing and getBoolean gives false when "isfavorite"
        // is missing.
        Bundle bundle = getIntent().getExtras();
        startPosition = (long) bundle.getInt("position");
        favoriteMode = bundle.getBoolean("isfavorite");
        title = getResources().getString(R.string.ftq_mbb_zmyq);
        // In favorites mode a suffix string is appended to the title.
        setTitle(favoriteMode ? title + getString(R.string.rmhadufq) : title);

        // The adapter gets the mode so it can show either all wallpapers or only favorites.
        adapter = new PhotoPagerAdapter(this, favoriteMode);
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setOffscreenPageLimit(1);
        pager.setAdapter(adapter);


        // Set the current item based on the position extra
        pager.setCurrentItem(startPosition.intValue());


        // The completion callback is empty, so loading the banner below does not wait for
        // initialization.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        bannerLayout = (FrameLayout) findViewById(R.id.bannerLayout);
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.mpyan_bmsqd_nmzzqd_up));

        bannerLayout.addView(adView);
        loadBanner();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.pager, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // A running slideshow's timer would go on paging this finished activity.
        if (slideshowTimer != null) {
            slideshowTimer.cancel();
        }
        // Releases the banner's resources before the activity is torn down.
        adView.destroy();
        super.onDestroy();

    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            // The home arrow finishes the activity with the same transition as the back button.
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.bget_gb_uz, R.anim.bget_gb_agf);
                return true;
            case R.id.share:
                View share = findViewById(R.id.share);
                share.startAnimation(shareAnimation);
                // The icon is swapped during the animation and restored after the delayed share
                // starts.
                item.setIcon(R.drawable.uo_xamp_ogdead);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        shareImage();
                        item.setIcon(android.R.drawable.ic_menu_share);
                    }
                }, 250);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {

        // Favorites are written at most once per pause, and only when toggleFavorite ran since the
        // last save.
        if (favoritesChanged) {
            WallpaperRepository.getInstance().saveFavorites();
            favoritesChanged = false;
        }

        // Paired with the register in onResume so the listener never runs against a paused
        // activity.
        EventBus.getInstance().unregister("Notification_PagerAdapterPrimaryItemChanged", primaryItemChangedListener);
        super.onPause();
    }

    @Override
    protected void onResume() {

        super.onResume();
        EventBus.getInstance().register("Notification_PagerAdapterPrimaryItemChanged", primaryItemChangedListener);
    }

}
