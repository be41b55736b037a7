/*
 * Runs ExampleGameActivity through its startup under a Robolectric test, so the SDK's init path
 * executes without a device.
 */
package com.galbevel.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the example game under Robolectric, which plays the Android host. */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
    @Test
    public void run() {
        Robolectric.buildActivity(ExampleGameActivity.class).setup();
        // Runs any work still queued on the main looper, so tasks posted during startup execute
        // before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
