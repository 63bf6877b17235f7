/*
 * Application subclass that prepares shared state when the process starts. onCreate stores the
 * instance for getInstance, opens the default preferences, sets the daily seed, asks
 * WallpaperRepository to load both wallpaper lists, starts the suggestion update check and
 * initializes Mobile Ads. The order matters: initSeed reads prefs, so prefs must be assigned
 * first.
 */
package com.jalvedex.elephantimages;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.jalvedex.elephantimages.model.WallpaperRepository;
import com.jalvedex.elephantimages.utils.SuggestionsUpdater;

import java.util.Random;
import java.util.concurrent.TimeUnit;

public class ImageApp extends Application {

    private static ImageApp instance; // singleton instance
    public SharedPreferences prefs;
    public static SuggestionsUpdater suggestionsUpdater;
    public static int seed = 0;

    public static synchronized ImageApp getInstance() {
        return instance;
    }

    // creates a random seed and refreshes it once daily
    public void initSeed() {
        long currentTimeMinutes = TimeUnit.MINUTES.convert(System.currentTimeMillis(), TimeUnit.MILLISECONDS);
        boolean generate = false;
        long diff = 0;
        if (!prefs.contains("timeKey4Seed")) {
            generate = true;
            prefs.edit().putLong("timeKey4Seed", currentTimeMinutes).commit();
        } else {
            diff = Math.abs(currentTimeMinutes - prefs.getLong("timeKey4Seed", 0));
        }
        // One day is 1440 minutes. With a stored time of 1000 and a current time of 2440, diff is
        // 1440, so a new seed is drawn. Because the difference is absolute, moving the clock back
        // a day also triggers a new seed. On first run diff stays 0, but generate is already true.
        if (diff >= TimeUnit.MINUTES.convert(1, TimeUnit.DAYS)) generate = true;
        if (generate) {
            // The seed lies in 0..999 and is saved with the time it was drawn.
            seed = new Random().nextInt(1000);
            prefs.edit().putLong("timeKey4Seed", currentTimeMinutes).commit();
            prefs.edit().putInt("seedKey", seed).commit();
        } else {
            // Within the same day the stored seed is reused; the default 0 applies only if seedKey
            // is missing.
            seed = prefs.getInt("seedKey", 0);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Any exception during startup is printed and swallowed, so later steps can be skipped
        // silently and fields such as prefs or suggestionsUpdater may be left null.
        try {
            instance = this;
            prefs = PreferenceManager.getDefaultSharedPreferences(this);
            // This must come after prefs is assigned, because initSeed dereferences prefs.
            initSeed();

            WallpaperRepository.getInstance().loadWallpapers(false);
            WallpaperRepository.getInstance().loadWallpapers(true);
            suggestionsUpdater = new SuggestionsUpdater(this);
            suggestionsUpdater.updateSuggestionsIfNeeded();

            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus status) {
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
