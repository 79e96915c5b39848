package ir.raldetia.animovies;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import ir.raldetia.animovies.ChildActivity.activity_splash;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the device for the app under Robolectric: starts an activity as a launcher would, runs
 * the main looper with the clock, starts the activities and services the app asks for and ends
 * the activities it finishes. It does nothing the app should do itself. As a test rule it ends
 * the screens left open when the test is over.
 */
public class AppHost extends ExternalResource {
    /**
     * Each step sleeps this long in real time and moves the looper clock by the same amount, so
     * run(1000) is 20 steps and about one real second.
     */
    public static final long STEP_MS = 50;

    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    /**
     * Screens covered by a later launch, already paused and stopped. One that returns to the top
     * is restarted, not stopped again, and one that ends goes straight to destroy.
     */
    private final List<ActivityController<? extends Activity>> stopped = new ArrayList<>();
    private final List<Service> services = new ArrayList<>();
    /** Where each screen reached gets a picture; null takes none. */
    public File pictures;
    private Activity announced;
    private long announcedAt;
    private int pictureCount;

    /** Ends the screens still open when a test is over, as the end of the app's run would. */
    @Override
    protected void after() {
        // Top first, so screens end in the reverse of the order they were started.
        for (int i = screens.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> screen = screens.get(i);
            (stopped.contains(screen) ? screen : screen.pause().stop()).destroy();
        }
        screens.clear();
    }

    /** Starts the app at activity_splash, as the launcher does. */
    public Activity startApp() {
        return launch(activity_splash.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), activity_splash.class));
    }

    /** The saved state of a user who has seen the main screen's first messages on an earlier run. */
    public static void firstMessagesSeen() {
        // commit writes before it returns, so the splash screen started next already reads these
        // values.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefers", 0).edit()
                .putString("msgid", "1").putString("avalinejra", "false").commit();
    }

    public Activity launch(Class<? extends Activity> type, Intent intent) {
        // The screen below is paused and stopped before the new one is set up, and listed in
        // stopped so it can be restarted later.
        if (!screens.isEmpty()) stopped.add(screens.get(screens.size() - 1).pause().stop());
        screens.add(Robolectric.buildActivity(type, intent).setup());
        return current();
    }

    /** The activity on top, or null when every one has finished. */
    public Activity current() {
        return screens.isEmpty() ? null : screens.get(screens.size() - 1).get();
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T current(Class<T> type) {
        Activity activity = current();
        // An AssertionError names the screen actually on top instead of failing later with a
        // ClassCastException.
        if (!type.isInstance(activity)) throw new AssertionError("on " + activity + ", not " + type.getSimpleName());
        return (T) activity;
    }

    /** The back key on the screen on top. */
    public void back() {
        current().onBackPressed();
        step();
    }

    /** The content of the popup window shown last, or null when none is showing. */
    public View popup() {
        android.widget.PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return window != null && window.isShowing() ? window.getContentView() : null;
    }

    /** Runs the app for some milliseconds of clock time, in real time. */
    public void run(long ms) {
        // Rounds up to whole steps: run(120) runs steps at t = 0, 50 and 100, so 150 ms; zero or
        // less runs none.
        for (long t = 0; t < ms; t += STEP_MS) step();
    }

    /** Runs until the condition holds; false when it did not within the time. */
    public boolean runUntil(long maxMs, BooleanSupplier condition) {
        // Checked before each step and once after the last, so a condition already true returns at
        // once without running the app.
        for (long t = 0; t < maxMs; t += STEP_MS) {
            if (condition.getAsBoolean()) return true;
            step();
        }
        return condition.getAsBoolean();
    }

    private void step() {
        try {
            // A real sleep gives other threads time to finish; idleFor alone only moves the
            // looper's clock.
            Thread.sleep(STEP_MS);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
        Application app = RuntimeEnvironment.getApplication();
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            // Started services are kept in services and never destroyed. Start ids count up from
            // 1, so the first service gets 1.
            services.add(Robolectric.buildService(serviceClass(started), started).create().startCommand(0, services.size() + 1).get());
        }
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            // Intents with no component, such as ACTION_VIEW for a page, are drained and dropped.
            // A test that checks one must read it before the next step.
            if (started.getComponent() != null) launch(activityClass(started), started);
        }
        // Top down, so removing index i does not shift the screens still to visit.
        for (int i = screens.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> screen = screens.get(i);
            if (screen.get().isFinishing()) {
                screens.remove(i);
                (stopped.remove(screen) ? screen : screen.pause().stop()).destroy();
                // Only when the removed screen was on top does the one beneath come back:
                // restarted, resumed and taken off stopped.
                if (i == screens.size() && i > 0) stopped.remove(screens.get(i - 1).restart().resume());
            }
        }
        // Runs after the stack has settled, so it sees the screen that is really on top.
        announce();
    }

    /** Prints each screen the app reaches, and takes its picture once it has run a moment. */
    private void announce() {
        Activity now = current();
        long clock = System.currentTimeMillis();
        if (now != announced) {
            announced = now;
            announcedAt = clock;
            if (now != null) System.out.println("screen: " + now.getClass().getSimpleName());
        } else if (pictures != null && now != null && announcedAt > 0 && clock - announcedAt > 2000) {
            announcedAt = 0;
            // The count runs across the whole test, for example 03-activity_main.png for the third
            // picture.
            picture(now, new File(pictures, String.format("%02d-%s.png", ++pictureCount, now.getClass().getSimpleName())));
        }
    }

    public static void picture(Activity activity, File file) {
        View view = activity.getWindow().getDecorView();
        // A fixed 720x1280 layout, so pictures do not depend on the configured device.
        int width = 720, height = 1280;
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The file must have a parent; missing folders are created.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        System.out.println("picture: " + file);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        return (Class<? extends Activity>) load(intent);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Service> serviceClass(Intent intent) {
        return (Class<? extends Service>) load(intent);
    }

    private static Class<?> load(Intent intent) {
        try {
            // The component's class must be on the test classpath; a missing one fails the test
            // with a RuntimeException.
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }
}
