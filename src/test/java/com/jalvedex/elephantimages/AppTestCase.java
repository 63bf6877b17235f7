package com.jalvedex.elephantimages;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvedex.elephantimages.model.suggestions.SuggestionRepository;
import com.jalvedex.elephantimages.utils.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs each test in the app as Robolectric starts it from the manifest, with the server stand-in
 * answering for server.example.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected ImageApp app;
    private final List<ActivityController<?>> started = new ArrayList<>();

    // Robolectric makes a new ImageApp for each test; the singletons that hold on to the last one
    // are cleared as a new process would have them.
    @Before
    public void newProcess() throws Exception {
        app = ImageApp.getInstance();
        // Each class is reached through a static field named "instance". Renaming it makes
        // getDeclaredField throw, which fails every test.
        for (Class<?> singleton : new Class<?>[] {SuggestionRepository.class, EventBus.class}) {
            java.lang.reflect.Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            // The field is static, so the target object is null.
            instance.set(null, null);
        }
    }

    // created, started and resumed as Android does; destroyed after the test, so that no window of
    // it is laid out again in the next one
    protected <T extends Activity> ActivityController<T> launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        // Kept so that destroyActivities can tear it down after the test.
        started.add(controller);
        // Work posted during start runs before the test looks.
        idle(100);
        return controller;
    }

    @After
    public void destroyActivities() {
        for (ActivityController<?> controller : started) {
            // Activities the test already destroyed are skipped, so their lifecycle is not driven
            // a second time.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }

    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    // runs the main looper until the condition holds, for at most ten seconds
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is wall-clock time. Looper time moves 50 ms a round while the real sleep
        // lets background threads deliver. If the condition never holds, the final assert fails
        // the test.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle(50);
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    // a finger's tap on the list's row at that position
    protected static void tap(RecyclerView list, int position) {
        // Gives null for a row that is not laid out, and the lines below then throw.
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // DOWN and UP at one point 50 ms apart read as a tap, not a long press or a drag.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // past the double-tap timeout, so that the next tap is one of its own
        idle(400);
    }

    protected Intent nextStartedActivity() {
        // Each call takes the next started intent off the queue, and null once none is left.
        return shadowOf(app).getNextStartedActivity();
    }
}
