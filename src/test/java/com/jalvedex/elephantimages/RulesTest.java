/*
 * Checks small rules on their own: EventBus runs a runnable once however often it is registered,
 * HueFilter clamps its angle, DampedCosineInterpolator meets its ends, and the repository matches
 * favourites by id and reads them back from a partly broken file.
 */
package com.jalvedex.elephantimages;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.ColorMatrix;

import com.jalvedex.elephantimages.model.Wallpaper;
import com.jalvedex.elephantimages.model.WallpaperRepository;
import com.jalvedex.elephantimages.utils.DampedCosineInterpolator;
import com.jalvedex.elephantimages.utils.EventBus;
import com.jalvedex.elephantimages.utils.HueFilter;

import org.json.JSONObject;
import org.junit.Test;

import java.io.FileOutputStream;
import java.util.Arrays;

public class RulesTest extends AppTestCase {
    /**
     * Applies the rotation to an identity matrix and returns its 20 values.
     */
    private static float[] hueRotation(float degrees) {
        ColorMatrix matrix = new ColorMatrix();
        HueFilter.applyHueRotation(matrix, degrees);
        return matrix.getArray();
    }

    private static Wallpaper wallpaper(int id) throws Exception {
        return new Wallpaper(new JSONObject().put("id", id));
    }

    @Test
    public void eventBusRunsARunnableRegisteredTwiceOnceAndNotAfterItIsUnregistered() {
        // An array, so the lambda can change the count.
        int[] runs = {0};
        Runnable counter = () -> runs[0]++;
        EventBus.getInstance().register("event", counter);
        EventBus.getInstance().register("event", counter);
        EventBus.getInstance().post("event");
        assertEquals(1, runs[0]);
        EventBus.getInstance().unregister("event", counter);
        EventBus.getInstance().post("event");
        assertEquals(1, runs[0]);
    }

    @Test
    public void hueFilterClampsToHalfATurnAndLeavesTheMatrixAloneAtZero() {
        // Zero leaves the identity untouched; 500 and -500 give the same matrix as 180 and -180.
        assertArrayEquals(new ColorMatrix().getArray(), hueRotation(0), 0);
        assertFalse(Arrays.equals(new ColorMatrix().getArray(), hueRotation(90)));
        assertArrayEquals(hueRotation(180), hueRotation(500), 0);
        assertArrayEquals(hueRotation(-180), hueRotation(-500), 0);
    }

    @Test
    public void clickInterpolatorStartsAtZeroAndSettlesAtOne() {
        DampedCosineInterpolator interpolator = new DampedCosineInterpolator(0.2, 20);
        assertEquals(0, interpolator.getInterpolation(0), 1e-6);
        // With 0.2 and 20, input 1 comes within 0.01 of 1.
        assertEquals(1, interpolator.getInterpolation(1), 0.01);
    }

    @Test
    public void favouritesAreMatchedByIdAndAMalformedFileKeepsWhatParsedBeforeIt() throws Exception {
        WallpaperRepository repository = WallpaperRepository.getInstance();
        repository.addFavorite(wallpaper(101));
        repository.addFavorite(wallpaper(102));
        // Distinct objects with the same id are one favourite, so the third add is ignored and
        // removal works with a fresh object.
        repository.addFavorite(wallpaper(102));
        assertEquals(2, repository.favorites.size());
        assertTrue(repository.isFavorite(wallpaper(102)));
        repository.removeFavorite(wallpaper(101));
        assertFalse(repository.isFavorite(wallpaper(101)));
        assertEquals(102, repository.favorites.get(0).id);

        try (FileOutputStream file = app.openFileOutput("favorite.json", 0)) {
            // Parsing stops at the string entry: 103 and 104 are kept, 105 after it is lost, and
            // the loaded list replaces the one in memory.
            file.write("[{\"id\":103},{\"id\":104},\"broken\",{\"id\":105}]".getBytes());
        }
        repository.loadWallpapers(true);
        assertEquals(2, repository.favorites.size());
        assertEquals(104, repository.favorites.get(1).id);
    }
}
