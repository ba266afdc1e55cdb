/*
 * Drives FrameScheduler on Robolectric's main looper with the Choreographer paused, so frames
 * follow the looper's clock and, as the counts expect, each 16 ms of idleFor runs one pass. It
 * checks per-frame posting, removal, that stop ends the loop and clears frameCallback, and that a
 * restart builds a new callback.
 */
package com.ironsource.adqualitysdk.sdk.frame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FrameSchedulerTest {

    @Test
    public void postsEveryPendingTaskEachFrameUntilStopped() {
        ShadowChoreographer.setPaused(true);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        Duration frame = Duration.ofMillis(16);
        FrameScheduler scheduler = new FrameScheduler(new Handler(Looper.getMainLooper()));
        int[] runs = new int[2];
        scheduler.add(() -> runs[0]++);
        PendingTask second = scheduler.add(() -> runs[1]++);

        scheduler.start();
        // start's first pass already posted both tasks, and idle runs those posts without moving
        // the clock.
        looper.idle();
        assertArrayEquals(new int[] {1, 1}, runs);
        looper.idleFor(frame);
        assertArrayEquals(new int[] {2, 2}, runs);
        scheduler.remove(second);
        looper.idleFor(frame);
        // The removed task stays at 2 while the other one keeps counting.
        assertArrayEquals(new int[] {3, 2}, runs);

        Choreographer.FrameCallback first = scheduler.frameCallback;
        assertNotNull(first);
        scheduler.stop();
        // After stop, the first frame's pass sees running false and clears the callback, and the
        // second frame has no pass requested.
        looper.idleFor(frame);
        looper.idleFor(frame);
        assertArrayEquals(new int[] {3, 2}, runs);
        assertNull(scheduler.frameCallback);

        scheduler.start();
        looper.idleFor(frame);
        // The restart posts at once and again one frame later, so the remaining task gains two
        // runs, from 3 to 5.
        assertArrayEquals(new int[] {5, 2}, runs);
        assertNotSame(first, scheduler.frameCallback);
    }
}
