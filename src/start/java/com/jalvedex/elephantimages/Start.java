package com.jalvedex.elephantimages;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvedex.elephantimages.appactivities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start, with Robolectric as its host: ImageApp from the manifest, then MainActivity
 * created, started and resumed. Once the grid shows its thumbnails, it writes a screenshot to
 * target/start.png and prints the texts shown. Run it with the README's start command; it asserts
 * nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        // setup() creates, starts and resumes the activity, then makes it visible.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.gridView);
        // Runs at most 100 rounds. Each round advances looper time by 100 ms and sleeps 50 ms so
        // background loads can deliver. The screenshot is taken even if the thumbnails never show.
        for (int i = 0; i < 100 && !thumbnailsShown(grid); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        // lets Picasso's fade-in from the placeholder end
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. A zero width or height would make
        // createBitmap throw.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
        printTexts(screen);
    }

    // true when each cell of the grid shows a picture from the server, not the placeholder
    private static boolean thumbnailsShown(GridView grid) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            // The cast holds only while every grid cell is an ImageView.
            Drawable picture = ((ImageView) grid.getChildAt(i)).getDrawable();
            if (!(picture instanceof BitmapDrawable) || ((BitmapDrawable) picture).getBitmap().getWidth() != 160) {
                return false;
            }
        }
        // An empty grid does not count as shown, so the wait goes on until cells are laid out.
        return grid.getChildCount() > 0;
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE is skipped along with all its children, so only texts on
        // screen are printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("Text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
