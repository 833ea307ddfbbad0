/*
 * Static helpers that run pending main-looper tasks, either once or repeatedly until a condition
 * holds.
 */
package com.velvevan.uidesigntool;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/**
 * Lets the main looper and the app's background loaders run until a condition holds.
 */
public final class TestUtils {

    private TestUtils() {
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls for up to ten seconds of wall time, idling the looper on each pass and sleeping 10
        // ms so background threads can progress.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("condition not met in time");
            Thread.sleep(10);
        }
    }
}
