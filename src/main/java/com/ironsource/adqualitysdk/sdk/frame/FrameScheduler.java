package com.ironsource.adqualitysdk.sdk.frame;

import android.os.Handler;
import android.view.Choreographer;

import java.util.AbstractMap;
import java.util.HashMap;

/**
 * While running, posts the Runnable of every pending task on the handler once a frame. Start it on
 * a thread with a Looper, such as the main thread: the frames are that thread's Choreographer's.
 */
public class FrameScheduler {
    boolean running = false;
    final Handler handler;
    Choreographer.FrameCallback frameCallback;
    private final HashMap<PendingTask, Runnable> pendingTasks = new HashMap<PendingTask, Runnable>();
    private final FrameTask frameTask = new FrameScheduler$2(this);

    public FrameScheduler(Handler handler) {
        this.handler = handler;
    }

    static AbstractMap getPendingTasks(FrameScheduler scheduler) {
        return scheduler.pendingTasks;
    }

    public PendingTask add(Runnable runnable) {
        PendingTask task = new PendingTask();
        pendingTasks.put(task, runnable);
        return task;
    }

    public void remove(PendingTask task) {
        pendingTasks.remove(task);
    }

    public void start() {
        running = true;
        // A callback still set is a frame loop that has not ended yet: running again, it goes on.
        if (frameCallback == null) {
            frameTask.postPending();
        }
    }

    public void stop() {
        running = false;
    }
}
