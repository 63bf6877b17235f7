/*
 * Drives ImagePagerActivity, opened by intent at a page in all-wallpapers or favourites mode, and
 * checks the favourite button, the slideshow, the hue filter and the save, wallpaper and share
 * actions with their error toasts. The repository is read directly to see what a button changed, a
 * button's state is judged by the drawable resource behind it, and the full picture is known by
 * its bitmap width.
 */
package com.jalvedex.elephantimages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import androidx.viewpager.widget.ViewPager;

import com.jalvedex.elephantimages.a.PhotoPagerAdapter;
import com.jalvedex.elephantimages.appactivities.ImagePagerActivity;
import com.jalvedex.elephantimages.appactivities.MainActivity;
import com.jalvedex.elephantimages.model.WallpaperRepository;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Native graphics, so bitmaps hold real pixels that the hue and saved-image checks can read back.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagePagerActivityTest extends AppTestCase {
    private final WallpaperRepository repository = WallpaperRepository.getInstance();
    private ActivityController<ImagePagerActivity> controller;
    private ImagePagerActivity activity;

    /**
     * The position extra picks the first page, and isfavorite picks whether the pager pages over
     * the favourites or over every wallpaper.
     */
    private void open(int position, boolean favorites) {
        Intent intent = new Intent(app, ImagePagerActivity.class)
                .putExtra("position", position).putExtra("isfavorite", favorites);
        controller = launch(ImagePagerActivity.class, intent);
        activity = controller.get();
    }

    private PhotoPagerAdapter adapter() {
        return (PhotoPagerAdapter) ((ViewPager) activity.findViewById(R.id.pager)).getAdapter();
    }

    private void click(int button) {
        activity.findViewById(button).performClick();
        idle(400);
    }

    /**
     * Drawables inflated from one resource share a constant state, so an equal state means the
     * button shows that resource.
     */
    private boolean shows(int button, int drawable) {
        Drawable background = activity.findViewById(button).getBackground();
        return background.getConstantState() == activity.getDrawable(drawable).getConstantState();
    }

    /**
     * Only a bitmap 640 pixels wide means the full picture has arrived; a placeholder or any other
     * drawable gives false.
     */
    private boolean fullPictureShown() {
        Drawable picture = adapter().currentPhoto.getDrawable();
        return picture instanceof BitmapDrawable && ((BitmapDrawable) picture).getBitmap().getWidth() == 640;
    }

    @Test
    public void favouriteButtonAddsAndRemovesByIdFollowsThePictureAndIsWrittenOnPause() throws Exception {
        open(2, false);
        assertTrue(shows(R.id.favButton, R.drawable.uo_rmhadufq_bxge));
        click(R.id.favButton);
        assertEquals(103, repository.favorites.get(0).id);
        assertTrue(shows(R.id.favButton, R.drawable.uo_rmhadufq_yuzge));

        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(3);
        idle(100);
        // Page 3 is not a favourite, so the button changes with the page; back on page 2 it shows
        // the favourite state again.
        assertTrue(shows(R.id.favButton, R.drawable.uo_rmhadufq_bxge));
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2);
        idle(100);
        assertTrue(shows(R.id.favButton, R.drawable.uo_rmhadufq_yuzge));

        // Pausing writes the favourites file, which holds ids only; reloading it gives 103 back.
        controller.pause();
        try (FileInputStream saved = app.openFileInput("favorite.json")) {
            assertEquals("[{\"id\":103}]", new String(saved.readAllBytes()));
        }
        repository.loadWallpapers(true);
        assertEquals(103, repository.favorites.get(0).id);

        controller.resume();
        click(R.id.favButton);
        assertTrue(repository.favorites.isEmpty());
        assertTrue(shows(R.id.favButton, R.drawable.uo_rmhadufq_bxge));
    }

    @Test
    public void removingAFavouriteInFavouritesModeDropsItsPageAndRefreshesTheFavouritesGrid() {
        // Indices 1, 3 and 4 are ids 102, 104 and 105, in that order.
        for (int index : new int[] {1, 3, 4}) {
            repository.addFavorite(repository.wallpapers.get(index));
        }
        MainActivity home = launch(MainActivity.class, null).get();
        // The home grid is put on favourites first, so the test can see it refresh while the pager
        // is in front.
        home.showFragment(home.favoritesFragment, "favourites");
        idle(500);
        GridView favouritesGrid = home.findViewById(R.id.gridView);
        assertEquals(3, favouritesGrid.getCount());

        open(1, true);
        assertEquals(104, adapter().getPrimaryItem().id);
        // Position 1 among the favourites is 104; removing it drops its page, and 105 moves into
        // its place, attached and still marked as a favourite, while the home grid falls from 3 to
        // 2 cells.
        click(R.id.favButton);
        assertEquals(2, adapter().getCount());
        assertEquals(105, adapter().getPrimaryItem().id);
        assertTrue(((View) adapter().currentPhoto.getParent()).isAttachedToWindow());
        assertTrue(shows(R.id.favButton, R.drawable.uo_rmhadufq_yuzge));
        assertEquals(2, favouritesGrid.getCount());
    }

    @Test
    public void slideshowAdvancesEveryThreeSecondsAndStopsAtTheLastPage() throws Exception {
        open(4, false);
        View bars = activity.findViewById(R.id.myToolbar);
        long started = System.currentTimeMillis();
        click(R.id.playButton);
        // While playing, the play button shows uo_bmgeq and the toolbar is hidden.
        assertTrue(shows(R.id.playButton, R.drawable.uo_bmgeq));
        assertEquals(View.GONE, bars.getVisibility());
        waitFor(() -> adapter().getPrimaryPosition() == 5);
        assertNotNull(activity.slideshowTimer);

        // The timer is still set on the last page and cleared afterwards; by then at least one
        // three-second interval, less 100 ms of slack, has passed since the press.
        waitFor(() -> activity.slideshowTimer == null);
        assertTrue(System.currentTimeMillis() - started >= 2900);
        assertTrue(shows(R.id.playButton, R.drawable.uo_bxmk));
        idle(400);
        assertEquals(View.VISIBLE, bars.getVisibility());
    }

    @Test
    public void tapOnThePhotoStopsTheSlideshow() {
        open(0, false);
        click(R.id.playButton);
        // The tap listener is called directly, as a touch on the photo would call it.
        PhotoViewAttacher attacher = (PhotoViewAttacher) adapter().currentPhoto.getIPhotoViewImplementation();
        attacher.getOnPhotoTapListener().onPhotoTap(adapter().currentPhoto, 0.5f, 0.5f);
        assertNull(activity.slideshowTimer);
        assertTrue(shows(R.id.playButton, R.drawable.uo_bxmk));
    }

    @Test
    public void leavingDuringTheSlideshowStopsItsPaging() throws Exception {
        open(0, false);
        ViewPager pager = activity.findViewById(R.id.pager);
        click(R.id.playButton);
        waitFor(() -> pager.getCurrentItem() == 1);
        // 3300 ms is more than one three-second interval, so a timer left running would have
        // turned the page to 2.
        controller.pause().stop().destroy();
        Thread.sleep(3300);
        idle(100);
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void hueIsDrawnIntoTheSavedWallpaperAndSharedImage() throws Exception {
        open(2, false);
        waitFor(this::fullPictureShown);
        int shown = ((BitmapDrawable) adapter().currentPhoto.getDrawable()).getBitmap().getPixel(10, 10);

        // the button draws a random hue; press again until its filter moves the pixel clearly
        int hued;
        // A sum of RGB differences above 60 makes sure the filter visibly changed the pixel, so
        // the saved image can tell filtered from unfiltered.
        do {
            click(R.id.colorButton);
            assertNotNull(ImagePagerActivity.colorFilter);
            hued = drawnThroughColorFilter(shown);
        } while (distance(hued, shown) <= 60);
        assertEquals(ImagePagerActivity.colorFilter, adapter().currentPhoto.getColorFilter());

        // each insert into MediaStore is given the next id, from 1
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        shadowOf(app.getContentResolver()).registerOutputStream(image(1), jpeg);
        click(R.id.saveToGalleryButton);
        assertEquals("uymsq_Emhqp_Fa_Smxxqdk", ShadowToast.getTextOfLatestToast());
        int saved = BitmapFactory.decodeByteArray(jpeg.toByteArray(), 0, jpeg.size()).getPixel(10, 10);
        // Within 24 of the filtered colour, leaving room for JPEG loss: the hue is part of the
        // saved file.
        assertTrue(distance(saved, hued) < 24);

        // Setting a wallpaper saves a second image, id 2, and offers it through a chooser wrapping
        // ACTION_ATTACH_DATA.
        click(R.id.wallpaperButton);
        Intent attach = nextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals(image(2), attach.getData());
        assertEquals("image/*", attach.getType());

        // Sharing saves a third image, id 3, and sends it as a JPEG stream.
        shadowOf(activity).clickMenuItem(R.id.share);
        idle(400);
        Intent share = nextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/jpeg", share.getType());
        assertEquals(image(3), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void shareToastsTheSaveErrorWhenTheGalleryRefusesTheImage() throws Exception {
        open(2, false);
        waitFor(this::fullPictureShown);
        // Opening the stream for the first insert throws SecurityException; share then shows the
        // save error and starts nothing.
        shadowOf(app.getContentResolver()).registerOutputStreamSupplier(image(1), () -> {
            throw new SecurityException("no storage permission");
        });
        shadowOf(activity).clickMenuItem(R.id.share);
        idle(400);
        assertEquals("uymsq_Zaf_Emhuzs", ShadowToast.getTextOfLatestToast());
        assertNull(nextStartedActivity());
    }

    /**
     * Paints one pixel in that colour through the activity's current filter and reads it back,
     * giving the colour the filter turns it into.
     */
    private static int drawnThroughColorFilter(int color) {
        Bitmap pixel = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setColorFilter(ImagePagerActivity.colorFilter);
        new Canvas(pixel).drawPaint(paint);
        return pixel.getPixel(0, 0);
    }

    /**
     * Manhattan distance over red, green and blue, alpha ignored, from 0 to 765; pure red against
     * pure green gives 255 + 255 + 0 = 510.
     */
    private static int distance(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b))
                + Math.abs(Color.blue(a) - Color.blue(b));
    }

    private static Uri image(int id) {
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }

    @Test
    public void saveAndWallpaperToastTheirErrorWhenThePhotoCantBeCaptured() throws Exception {
        open(2, false);
        waitFor(this::fullPictureShown);
        // A ColorDrawable has no bitmap behind it, so the photo can't be captured: both buttons
        // toast their errors and no activity starts.
        adapter().currentPhoto.setImageDrawable(new ColorDrawable(Color.RED));
        click(R.id.saveToGalleryButton);
        assertEquals("uymsq_Zaf_Emhuzs", ShadowToast.getTextOfLatestToast());
        click(R.id.wallpaperButton);
        assertEquals("yqeemsq_qddad_fdk_msmuz_xmfqd", ShadowToast.getTextOfLatestToast());
        assertNull(nextStartedActivity());
    }
}
