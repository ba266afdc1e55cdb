/*
 * Repeats a set of Runnables once per display frame while started. add and remove edit a map keyed
 * by PendingTask handles, and start runs one FrameLoop pass unless a loop is still alive. Each
 * pass posts every mapped Runnable to the handler and then asks for another pass, through
 * Choreographer or, below API 16, a 50 ms Delayer post. stop only clears running, so the loop ends
 * at its next pass, and that pass also drops frameCallback. The scheduler and its FrameLoop share
 * running, frameCallback and the task map without any locking.
 */
package com.ironsource.adqualitysdk.sdk.frame;

import android.os.Build;
import android.os.Handler;
import android.view.Choreographer;

import java.util.HashMap;

/**
 * While running, posts the Runnable of every pending task on the handler once a frame. Start it on
 * a thread with a Looper, such as the main thread: the frames are that thread's Choreographer's.
 */
public class FrameScheduler {
    /**
     * Each pass reads this flag: false makes the next pass end the loop instead of asking for
     * another frame.
     */
    boolean running = false;
    final Handler handler;
    /**
     * Set by the first running pass on API 16 and up, and cleared by the first pass that finds
     * running false; package-visible so the test can read it.
     */
    Choreographer.FrameCallback frameCallback;
    /**
     * PendingTask declares no equals or hashCode, so every handle is its own key and adding the
     * same Runnable twice posts it twice per frame.
     */
    private final HashMap<PendingTask, Runnable> pendingTasks = new HashMap<PendingTask, Runnable>();
    private final FrameTask frameTask = new FrameLoop(this);

    public FrameScheduler(Handler handler) {
        this.handler = handler;
    }

    public PendingTask add(Runnable runnable) {
        PendingTask task = new PendingTask();
        pendingTasks.put(task, runnable);
        return task;
    }

    /**
     * Removing an unknown or already removed handle does nothing; from the next pass on the task
     * is no longer posted.
     */
    public void remove(PendingTask task) {
        pendingTasks.remove(task);
    }

    public void start() {
        running = true;
        // A callback still set is a frame loop that has not ended yet: running again, it goes on.
        if (frameCallback == null) {
            // The first pass runs on the calling thread, so the tasks are posted at once and the
            // frames come from that thread's Choreographer.
            frameTask.postPending();
        }
    }

    /**
     * A frame already requested still runs one more pass, which posts nothing and clears
     * frameCallback.
     */
    public void stop() {
        running = false;
    }

    /**
     * One pass of the frame loop: posts the pending tasks and asks for the next frame.
     */
    private static final class FrameLoop extends FrameTask {
        private FrameScheduler owner;

        FrameLoop(FrameScheduler frameScheduler) {
            owner = frameScheduler;
        }

        @Override
        public final void postPending() {
            // When not running, no task is posted and nothing is rescheduled.
            if (owner.running) {
                // Iterates the live key set in HashMap order rather than in the order the tasks
                // were added; the Runnables only run later on the handler, so they may add or
                // remove tasks.
                for (PendingTask pendingTask : owner.pendingTasks.keySet()) {
                    owner.handler.post(owner.pendingTasks.get(pendingTask));
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // The frame callback is created once and reused on later frames while running.
                    if (owner.frameCallback == null)
                        owner.frameCallback = new FrameLoopCallback(this);
                    // A frame callback fires only once, so posting it again on every pass is what
                    // keeps the loop going.
                    Choreographer.getInstance().postFrameCallback(owner.frameCallback);
                } else {
                    // Before API 16 there is no Choreographer, so reschedule with a fixed delay
                    Delayer.postDelayed(this, 50L);
                }

            } else {
                // Once stopped, the callback is dropped, so a later running pass builds a new one.
                owner.frameCallback = null;
            }
        }
    }

    /**
     * The frame callback of FrameLoop: each frame runs its next pass.
     */
    private static final class FrameLoopCallback implements Choreographer.FrameCallback {
        private final FrameLoop task;

        FrameLoopCallback(FrameLoop task) {
            this.task = task;
        }

        @Override
        public void doFrame(long frameTimeNanos) {
            task.postPending();
        }
    }
}
