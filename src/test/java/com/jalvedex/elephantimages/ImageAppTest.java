/*
 * Checks two parts of ImageApp's startup: the seed kept in preferences with the minute it was
 * made, renewed once a full day has passed, and the loading of the wallpapers and the saved
 * favourites.
 */
package com.jalvedex.elephantimages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalvedex.elephantimages.model.WallpaperRepository;

import org.junit.Test;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

public class ImageAppTest extends AppTestCase {
    @Test
    public void seedIsMadeAtTheFirstStartKeptForADayAndRenewedAfterIt() {
        assertEquals(ImageApp.seed, app.prefs.getInt("seedKey", -1));

        long now = TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis());
        // 1439 minutes is one short of a day, so the stored seed 4321 must survive; commit writes
        // at once, so the rerun onCreate reads it.
        app.prefs.edit().putLong("timeKey4Seed", now - 1439).putInt("seedKey", 4321).commit();
        app.onCreate();
        assertEquals(4321, ImageApp.seed);

        // At exactly 1440 minutes the seed is renewed: a new value from 0 to 999, stored with the
        // current minute.
        app.prefs.edit().putLong("timeKey4Seed", now - 1440).commit();
        app.onCreate();
        assertTrue(ImageApp.seed >= 0 && ImageApp.seed < 1000);
        assertEquals(ImageApp.seed, app.prefs.getInt("seedKey", -1));
        assertTrue(app.prefs.getLong("timeKey4Seed", 0) >= now);
    }

    @Test
    public void startLoadsTheWallpapersFromTheAssetAndTheFavouritesFromTheirFile() throws Exception {
        try (FileOutputStream file = app.openFileOutput("favorite.json", 0)) {
            file.write("[{\"id\":105}]".getBytes());
        }
        app.onCreate();
        WallpaperRepository repository = WallpaperRepository.getInstance();
        // Six wallpapers with ids from 101; the thumbnail and full URLs carry the id under
        // allthumbs and allfull.
        assertEquals(6, repository.wallpapers.size());
        assertEquals(101, repository.wallpapers.get(0).id);
        assertEquals("https://server.example/data/wallpapers/pixabay/allthumbs/101.jpg", repository.wallpapers.get(0).thumbUrl);
        assertEquals("https://server.example/data/wallpapers/pixabay/allfull/106.jpg", repository.wallpapers.get(5).fullUrl);
        assertEquals(1, repository.favorites.size());
        assertEquals(105, repository.favorites.get(0).id);
    }
}
