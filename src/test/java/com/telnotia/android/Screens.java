/*
 * Test helpers that drive Robolectric's main looper in steps of about 10 ms, so that Volley
 * answers posted to it get delivered, and that wait for MainActivity's screens. until is the
 * polling core: startMain and shown wait through it for a fragment type in the activity's content
 * container, and queueDialog waits through it for a QueueDialog among the support fragment
 * manager's fragments. idleFor runs the same loop for a fixed time with no condition, for cases
 * where nothing should change.
 */
package com.telnotia.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;

import com.telnotia.android.fragment.HomeFragment;
import com.telnotia.android.fragment.QueueDialog;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/**
 * Drives the app as a user does: the main looper runs while Volley's answers from the API
 * stand-in arrive.
 */
public final class Screens {

    private Screens() {
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void until(String what, BooleanSupplier condition) throws InterruptedException {
        // 1000 rounds with a 10 ms sleep make the ten-second limit; each round first runs
        // everything queued on the main looper, so a condition that is already true returns after
        // one idle and no sleep.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The sleep gives Volley's network threads time to post their answers to the main
            // looper before the next idle.
            Thread.sleep(10);
        }
        // fail throws an AssertionError, so after a timeout the caller never continues as if the
        // condition held.
        fail("timed out waiting for " + what);
    }

    /** Runs the main looper for a while, for answers that are expected not to change anything. */
    public static void idleFor(int millis) throws InterruptedException {
        // millis / 10 rounds: idleFor(1000) idles 100 times, and any value under 10 idles not at
        // all.
        for (int i = 0; i < millis / 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Starts the app's MainActivity and waits until it shows the home pager. */
    public static MainActivity startMain() throws InterruptedException {
        // setup() moves the activity through create, start and resume; the home pager can still
        // depend on later answers, hence the wait.
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shown(activity, HomeFragment.class);
        return activity;
    }

    /** Waits until the content container shows a fragment of that type, and returns it. */
    public static <T extends Fragment> T shown(final MainActivity activity, final Class<T> type)
            throws InterruptedException {
        // The simple name is used only in the timeout message.
        until(type.getSimpleName(), () -> type.isInstance(activity.getContainerFragment()));
        // The container fragment is read again after the wait; the condition has just proved its
        // type, so the cast holds.
        return type.cast(activity.getContainerFragment());
    }

    /** Waits until the queue dialog shows, and returns it. */
    public static QueueDialog queueDialog(final MainActivity activity) throws InterruptedException {
        // A one-element array lets the lambda record the dialog it finds.
        final QueueDialog[] dialog = new QueueDialog[1];
        until("the queue dialog", () -> {
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                // A QueueDialog counts only once its view exists; if several match, the last in
                // the list wins, and a dialog found earlier is kept when later fragments don't
                // match.
                dialog[0] = fragment instanceof QueueDialog && fragment.getView() != null ? (QueueDialog) fragment : dialog[0];
            }
            return dialog[0] != null;
        });
        return dialog[0];
    }
}
