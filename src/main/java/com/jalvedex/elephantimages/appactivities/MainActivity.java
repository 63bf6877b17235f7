/*
 * Hosts the app's single content container and swaps one of three prepared fragments into it: the
 * wallpaper grid, a favorites-only grid and settings. Navigation drawer taps arrive through
 * onSectionSelected and are routed by section to handlers that match the entry title against
 * string resources, open a store listing, or start SupportActivity. onCreate must build the
 * fragments before showing the main one, and it sets a static instance that onDestroy clears. The
 * activity also places a banner ad under the content. From onResume it shows an interstitial only
 * on some resumes, counted by interstitialCounter.
 */
package com.jalvedex.elephantimages.appactivities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.jalvedex.elephantimages.R;
import com.jalvedex.elephantimages.model.suggestions.Suggestion;
import com.jalvedex.elephantimages.model.suggestions.SuggestionBase;
import com.jalvedex.elephantimages.model.suggestions.SuggestionWithCount;

public class MainActivity extends AppCompatActivity implements NavigationDrawerFragment.OnSectionListener {
    public static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Static reference read through getInstance. onCreate writes it, and onDestroy clears it only
     * when it still points to this activity.
     */
    private static MainActivity instance;
    private NavigationDrawerFragment navigationFragment;
    private Toolbar toolbar;
    /**
     * mainFragment and favoritesFragment are both WallpaperGridFragment instances built in
     * onCreate; only favoritesOnly tells them apart.
     */
    public WallpaperGridFragment mainFragment;
    public WallpaperGridFragment favoritesFragment;
    Fragment settingsFragment;

    private FrameLayout bannerLayout;
    private AdView bannerAdView;
    /**
     * Counts onResume calls since the last interstitial was shown; maybeShowInterstitial reads it,
     * resets it and increments it.
     */
    public int interstitialCounter = 0;
    /**
     * Holds an interstitial once the load callback delivers one. It is null while none is loaded,
     * after a failed load, and after the ad has been shown.
     */
    private InterstitialAd interstitialAd;

    /**
     * Picks one of the three prepared fragments by comparing the entry title, case-sensitively,
     * with the drawer's main string resources. The first match swaps in mainFragment under a
     * separate toolbar title resource; the other two reuse the entry title. A title that matches
     * none of them does nothing, since targetFragment stays null.
     */
    private void handleMainEntry(SuggestionWithCount entry) {
        Fragment targetFragment = null;
        String title = "";
        if (entry.title.equals(getString(R.string.zmh_ufqy_tayq))) {
            targetFragment = mainFragment;
            title = getString(R.string.ftq_mbb_zmyq);
        } else if (entry.title.equals(getString(R.string.zmh_ufqy_rmhadufqe))) {
            targetFragment = favoritesFragment;
            title = entry.title;
        } else if (entry.title.equals(getString(R.string.zmh_ufqy_eqffuzse))) {
            targetFragment = settingsFragment;
            title = entry.title;
        }

        if (targetFragment != null) {
            showFragment(targetFragment, title);
        }
    }

    /**
     * Converts the screen width from pixels to density-independent units for the banner. For
     * example, 1080 px at density 2.75 gives 392.7, which the int cast truncates to 392.
     */
    private AdSize createAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return AdSize.a(this, adWidth);
    }

    /**
     * Returns the activity last set in onCreate. Before that, and once it is destroyed, it returns
     * null.
     */
    public static synchronized MainActivity getInstance() {
        return instance;
    }

    private void handleSuggestedApp(Suggestion entry) {
        openStoreListing(entry.appId);
    }

    /**
     * Support titles are matched ignoring case. The first opens this app's own store listing by
     * package name, the second starts SupportActivity, and any other title is ignored.
     */
    private void handleSupportEntry(SuggestionWithCount entry) {
        if (entry.title.equalsIgnoreCase(getString(R.string.zmh_ufqy_egbbadf_efmde))) {
            openStoreListing(getPackageName());
        } else if (entry.title.equalsIgnoreCase(getString(R.string.zmh_ufqy_egbbadf_uzhufq))) {
            Intent intent = new Intent(this, SupportActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Needs bannerAdView to exist, so it runs only after onCreate has created the view and set its
     * ad unit id. The size is set before loadAd.
     */
    private void loadBannerAd() {

        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = createAdSize();
        bannerAdView.setAdSize(adSize);
        bannerAdView.loadAd(adRequest);
    }

    /**
     * Starts an asynchronous load. The field is filled only when onAdLoaded runs later, so a call
     * made right after this still sees null.
     */
    public void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, getString(R.string.mpyan_uzfqdefufumx_up),
                adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(
                            LoadAdError loadAdError) {
                        // Log the error message and clear the reference to the loaded interstitialAd
                        Log.i(TAG, loadAdError.c());
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                        Log.i(TAG, "onAdLoaded");
                    }
                });
    }

    /**
     * Replaces whatever is in container_body with targetFragment. commit schedules the transaction
     * rather than running it at once, while the toolbar title changes immediately.
     */
    public void showFragment(Fragment targetFragment, String title) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.laay_qzfqd, R.anim.laay_qjuf);
        ft.replace(R.id.container_body, targetFragment);
        ft.commit();
        getSupportActionBar().setTitle(title);
    }

    /**
     * Tries the market: URI first. When no installed app handles it, startActivity throws
     * ActivityNotFoundException and the same id is opened as a web URL instead.
     */
    public void openStoreListing(String appId) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appId));
            startActivity(intent);
        }
    }

    /**
     * Shows an interstitial at most once every three resumes. Starting from 0, the first resume
     * leaves the counter at 1 and the second at 2. On the third the counter is 2, so a loaded ad
     * is shown and the counter is reset to 0, then incremented to 1. If no ad is loaded yet, a
     * load starts instead and the counter keeps rising, so every later resume retries until an ad
     * shows. Returns whether an ad was shown.
     */
    public Boolean maybeShowInterstitial() {
        Boolean showedAd = false;
        if (interstitialCounter >= 2) {
            if (interstitialAd != null) {
                interstitialAd.show(this);
                // An interstitial is shown once; the next turn loads a new one.
                interstitialAd = null;
                showedAd = true;
                interstitialCounter = 0;
            } else {
                loadInterstitialAd();
            }
        }
        interstitialCounter++;

        return showedAd;
    }

    // Items selected on the Navigation Drawer, handled per section.
    @Override
    public void onSectionSelected(NavigationDrawerFragment.Section section, SuggestionBase entry) {
        // Casts by section: Main and Support entries must be SuggestionWithCount and SuggestedApp
        // entries must be Suggestion, or the cast throws ClassCastException.
        switch (section) {
            case Main:
                handleMainEntry((SuggestionWithCount) entry);
                break;
            case Support:
                handleSupportEntry((SuggestionWithCount) entry);
                break;
            case SuggestedApp:
                handleSuggestedApp((Suggestion) entry);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The order of checks matters: an open drawer is closed first, and settings or favorites
        // return to the main grid. Only from the main grid does back finish the activity.
        if (navigationFragment.isVisible()) {
            navigationFragment.drawerLayout.closeDrawers();
        } else if (settingsFragment.isVisible() || favoritesFragment.isVisible()) {
            showFragment(mainFragment, getString(R.string.ftq_mbb_zmyq));
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mofuhufk_ymuz);

        instance = this;

        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // ActionBar
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowHomeEnabled(true);

        // Navigation Drawer
        navigationFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        // The host passes the drawer container id, the DrawerLayout and the toolbar. The listener
        // is registered right after, so drawer taps reach onSectionSelected.
        navigationFragment.setupDrawer(R.id.fragment_navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout), toolbar);
        navigationFragment.setOnNavigationListener(this);

        // Prepare the main fragment
        mainFragment = new WallpaperGridFragment();
        // All three fragments are created before the handleMainEntry call below, which reads these
        // fields. That call passes an entry carrying the main title, so the first branch matches
        // and mainFragment is shown at start-up.
        mainFragment.favoritesOnly = false;

        // Prepare the favorites fragment
        favoritesFragment = new WallpaperGridFragment();
        favoritesFragment.favoritesOnly = true;

        // Prepare the settings fragment
        settingsFragment = new SettingsFragment();

        // Show the main fragment
        handleMainEntry(new SuggestionWithCount(getString(R.string.zmh_ufqy_tayq), R.mipmap.ic_launcher));

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            // The initialization result is not used; the banner load below proceeds without
            // waiting for it.
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        bannerLayout = (FrameLayout) findViewById(R.id.bannerLayout);

        // The banner view is created in code and added to bannerLayout. Its ad unit id must be set
        // before loadBannerAd requests an ad.
        bannerAdView = new AdView(this);
        bannerAdView.setAdUnitId(getString(R.string.mpyan_bmsqd_nmzzqd_up));

        bannerLayout.addView(bannerAdView);

        // Load Ads
        loadBannerAd();
    }

    @Override
    protected void onDestroy() {
        // Destroys the banner view, then clears the static reference only if it still refers to
        // this activity, so a newer instance that has already set it keeps it.
        bannerAdView.destroy();
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the foreground counts toward the interstitial cadence, including the
        // first one after onCreate.
        maybeShowInterstitial();
    }
}
