/*
 * Drives MainActivity and the screens it opens: the home and favourites grids, the drawer's three
 * lists, back navigation, store links and the ad rules. Robolectric records started activities
 * without running them, so each test reads the next recorded intent and launches one itself where
 * it needs its behaviour.
 */
package com.jalvedex.elephantimages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.jalvedex.elephantimages.appactivities.ImagePagerActivity;
import com.jalvedex.elephantimages.appactivities.MainActivity;
import com.jalvedex.elephantimages.appactivities.SettingsFragment;
import com.jalvedex.elephantimages.appactivities.SupportActivity;
import com.jalvedex.elephantimages.model.Wallpaper;
import com.jalvedex.elephantimages.model.WallpaperRepository;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

public class MainActivityTest extends AppTestCase {
    /**
     * Kept so the ad tests can pause and resume the same activity.
     */
    private ActivityController<MainActivity> controller;

    private MainActivity start() {
        controller = launch(MainActivity.class, null);
        return controller.get();
    }

    /**
     * The fragment now in the body container, telling which drawer screen is shown.
     */
    private Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container_body);
    }

    private RecyclerView drawerList(MainActivity activity, int id) {
        return activity.findViewById(id);
    }

    // Robolectric draws no frames, so the drawer's slide is stepped as each frame would
    private static void settle(DrawerLayout drawer) {
        // Twenty frames of 50 ms, one second in all, with computeScroll moving the drawer each
        // frame.
        for (int frame = 0; frame < 20; frame++) {
            idle(50);
            drawer.computeScroll();
        }
    }

    // a tap on the grid's cell opens the pager at that position, over the favourites or not
    private void assertTapOpensPager(GridView grid, int position, boolean favorites) {
        // The cell's position is passed as both position and id.
        grid.performItemClick(grid.getChildAt(position), position, position);
        Intent pager = nextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
        assertEquals(position, pager.getIntExtra("position", -1));
        // The default is the opposite of the expected value, so a missing extra fails.
        assertEquals(favorites, pager.getBooleanExtra("isfavorite", !favorites));
    }

    @Test
    public void homeGridShowsEveryWallpaperAndOpensTheTappedOne() {
        MainActivity activity = start();
        GridView grid = activity.findViewById(R.id.gridView);
        assertEquals(WallpaperRepository.getInstance().wallpapers.size(), grid.getAdapter().getCount());
        // All six cells are laid out, so every wallpaper is on screen at once.
        assertEquals(6, grid.getChildCount());
        // 320dp at 130dp a column
        assertEquals(2, grid.getNumColumns());

        assertTapOpensPager(grid, 4, false);
    }

    @Test
    @Config(qualifiers = "w800dp-h1280dp-xlarge")
    public void tabletGridHasWiderColumns() {
        GridView grid = start().findViewById(R.id.gridView);
        // 800dp at 250dp a column
        assertEquals(3, grid.getNumColumns());
    }

    @Test
    public void drawerEntriesShowTheirScreensAndLinks() throws Exception {
        MainActivity activity = start();
        RecyclerView main = drawerList(activity, R.id.mainRecycleView);
        // Main list rows: 1 is favourites, 2 settings, 0 home; each sets the action bar title to
        // its own string.
        tap(main, 1);
        assertEquals(activity.favoritesFragment, shown(activity));
        assertEquals("zmh_ufqy_rmhadufqe", activity.getSupportActionBar().getTitle());
        tap(main, 2);
        assertTrue(shown(activity) instanceof SettingsFragment);
        assertEquals("zmh_ufqy_eqffuzse", activity.getSupportActionBar().getTitle());
        tap(main, 0);
        assertEquals(activity.mainFragment, shown(activity));
        assertEquals("ftq_mbb_zmyq", activity.getSupportActionBar().getTitle());

        RecyclerView support = drawerList(activity, R.id.supportRecycleView);
        tap(support, 0);
        // The first support row opens this app's store page through a market URI.
        assertEquals("market://details?id=com.jalvedex.elephantimages", nextStartedActivity().getDataString());
        tap(support, 1);
        Intent supportIntent = nextStartedActivity();
        assertEquals(SupportActivity.class.getName(), supportIntent.getComponent().getClassName());
        // Launched here from the recorded intent to see what it does: it starts a chooser around a
        // plain-text share of the web store link and finishes at once.
        SupportActivity supportActivity = launch(SupportActivity.class, supportIntent).get();
        Intent chooser = shadowOf(supportActivity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("https://play.google.com/store/apps/details?id=com.jalvedex.elephantimages",
                share.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(supportActivity.isFinishing());

        RecyclerView suggested = drawerList(activity, R.id.suggestedAppsRecycleView);
        // The suggested apps arrive after start, so the test waits for items and laid-out rows
        // before tapping.
        waitFor(() -> suggested.getAdapter().getItemCount() > 0 && suggested.getChildCount() > 0);
        tap(suggested, 0);
        assertEquals("market://details?id=com.example.notes", nextStartedActivity().getDataString());
    }

    @Test
    public void storeListingFallsBackToTheWebWithoutAStoreApp() {
        MainActivity activity = start();
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.notes"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        // Only the https listing has a resolver, and with checkActivities on, starting an intent
        // nothing resolves fails, so the recorded intent shows the fallback to the web page.
        shadowOf(app).checkActivities(true);
        activity.openStoreListing("com.example.notes");
        assertEquals(web.getData(), nextStartedActivity().getData());
    }

    @Test
    public void backClosesTheDrawerThenGoesHomeThenFinishes() {
        MainActivity activity = start();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Opened without animation; the back press starts the close, which settle steps to its
        // end.
        drawer.openDrawer(GravityCompat.START, false);
        idle(100);
        activity.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        // favourites, then settings
        for (int entry = 1; entry <= 2; entry++) {
            tap(drawerList(activity, R.id.mainRecycleView), entry);
            // One second for the drawer to close and the fragment to change; back then returns
            // home instead of finishing.
            idle(1000);
            assertFalse(activity.mainFragment == shown(activity));
            activity.onBackPressed();
            idle(500);
            assertEquals(activity.mainFragment, shown(activity));
            assertEquals("ftq_mbb_zmyq", activity.getSupportActionBar().getTitle());
            assertFalse(activity.isFinishing());
        }
        // Back on the home screen with the drawer shut finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void favouritesGridListsTheFavouritesAndOpensThePagerInFavouritesMode() {
        WallpaperRepository repository = WallpaperRepository.getInstance();
        // Favourites 102 and 105 in that order, so position 1 is 105.
        repository.addFavorite(repository.wallpapers.get(1));
        repository.addFavorite(repository.wallpapers.get(4));
        MainActivity activity = start();
        tap(drawerList(activity, R.id.mainRecycleView), 1);
        idle(1000);
        GridView grid = activity.findViewById(R.id.gridView);
        assertEquals(2, grid.getCount());
        assertEquals(105, ((Wallpaper) grid.getItemAtPosition(1)).id);

        assertTapOpensPager(grid, 1, true);
    }

    @Test
    public void bannerIsInPlaceAndTheThirdResumeAsksForAnInterstitial() {
        MainActivity activity = start();
        // Both activities place an AdView as the first child of their bannerLayout.
        assertTrue(((ViewGroup) activity.findViewById(R.id.bannerLayout)).getChildAt(0) instanceof AdView);
        Intent page = new Intent(app, ImagePagerActivity.class).putExtra("position", 0);
        ImagePagerActivity pager = launch(ImagePagerActivity.class, page).get();
        assertTrue(((ViewGroup) pager.findViewById(R.id.bannerLayout)).getChildAt(0) instanceof AdView);
        // setup resumed once, so these are the second and third resumes; only the third asks for
        // an interstitial, and its refused request is the one log line.
        controller.pause().resume();
        assertTrue(ShadowLog.getLogsForTag(MainActivity.TAG).isEmpty());
        controller.pause().resume();
        // the stand-in refuses: the refusal is logged and the app goes on
        assertEquals(1, ShadowLog.getLogsForTag(MainActivity.TAG).size());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void interstitialCounterAsksForAnAdOnEachCallFromTheThirdAndShowsALoadedAdOnce() throws Exception {
        MainActivity activity = start();
        // Counter reset and logs cleared so counting starts from zero; each call adds one and,
        // from the third on, logs one request: call 3 gives one line, call 4 two.
        activity.interstitialCounter = 0;
        ShadowLog.clear();
        for (int call = 1; call <= 4; call++) {
            assertFalse(activity.maybeShowInterstitial());
            assertEquals(call, activity.interstitialCounter);
            assertEquals(Math.max(0, call - 2), ShadowLog.getLogsForTag(MainActivity.TAG).size());
        }

        // An ad object put into the private field by reflection counts as loaded: the next call
        // shows it and returns true, later calls return false, and the last three calls add one
        // more log line, three in all.
        Field loaded = MainActivity.class.getDeclaredField("interstitialAd");
        loaded.setAccessible(true);
        loaded.set(activity, new InterstitialAd());
        assertTrue(activity.maybeShowInterstitial());
        assertFalse(activity.maybeShowInterstitial());
        // the shown ad is used up: the next turn asks for a new one
        assertFalse(activity.maybeShowInterstitial());
        assertEquals(3, ShadowLog.getLogsForTag(MainActivity.TAG).size());
    }
}
