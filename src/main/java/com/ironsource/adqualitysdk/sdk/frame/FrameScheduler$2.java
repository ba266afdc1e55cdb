package com.ironsource.adqualitysdk.sdk.frame;

import android.os.Build;
import android.view.Choreographer;

import java.util.AbstractMap;
import java.util.Set;

final class FrameScheduler$2 extends FrameTask {
    private FrameScheduler owner;

    FrameScheduler$2(FrameScheduler frameScheduler) {
        super();
        owner = frameScheduler;
    }

    @Override
    public final void  postPending() {
        // When not running, no task is posted and nothing is rescheduled.
        if (owner.running) {
            AbstractMap map = FrameScheduler.getPendingTasks(owner);
            for (PendingTask pendingTask : (Set<PendingTask>) map.keySet()) {
                owner.handler.post((Runnable)map.get(pendingTask));
            }
            if (Build.VERSION.SDK_INT >= 16) {
                // The frame callback is created once and reused on later frames while running.
                if (owner.frameCallback == null)
                    owner.frameCallback = new FrameScheduler$2$1(this);
                Choreographer.getInstance().postFrameCallback(owner.frameCallback);
                return;
            } else {
                // Before API 16 there is no Choreographer, so reschedule with a fixed delay
                Delayer.postDelayed(this, 50L);
                return;
            }

        } else {
            // Once stopped, the callback is dropped, so a later running pass builds a new one.
            owner.frameCallback = null;
            return;
        }
    }
}
