package com.ironsource.adqualitysdk.sdk.frame;

import android.view.Choreographer;

/**
 * The frame callback of FrameScheduler$2: each frame runs its next pass.
 */
final class FrameScheduler$2$1 implements Choreographer.FrameCallback {
    private final FrameScheduler$2 task;

    FrameScheduler$2$1(FrameScheduler$2 task) {
        this.task = task;
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        task.postPending();
    }
}
