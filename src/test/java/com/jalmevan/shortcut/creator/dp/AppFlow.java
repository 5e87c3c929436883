package com.jalmevan.shortcut.creator.dp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Plays the host's part for the start and the tests: starts activities as Android would. */
public final class AppFlow {

    private AppFlow() {
    }

    /**
     * Launches the manifest's launcher activity and follows the app to the screen it settles on.
     * The splash holds the system splash screen over its window (it cancels every draw) until it
     * finishes, so its window is never drawn: it is resumed, not made visible.
     */
    public static Activity launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return settle(Robolectric.buildActivity(activityClass(launch), launch).create().start().postCreate(null).resume().get());
    }

    /** Runs the main looper for 20 s of app time and follows every activity started meanwhile. */
    public static Activity settle(Activity activity) {
        for (int i = 0; i < 20; i++) {
            idle(1);
            Activity next = follow(activity);
            if (next != null) {
                activity = next;
            }
        }
        return activity;
    }

    /** Starts the activity that {@code from} asked to start last, or returns null when it asked for none. */
    public static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            return null;
        }
        Activity activity = Robolectric.buildActivity(activityClass(next), next).setup().get();
        idle(0);
        return activity;
    }

    /** Clicks the view and starts the activity the click asks for. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T click(Activity from, int viewId) {
        from.findViewById(viewId).performClick();
        idle(1);
        return (T) follow(from);
    }

    public static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
