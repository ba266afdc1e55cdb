/*
 * Lets a frame-loop pass be posted as a Runnable, with run calling postPending.
 */
package com.ironsource.adqualitysdk.sdk.frame;

/**
 * One pass of a frame loop; as a Runnable it can be posted to run later.
 */
abstract class FrameTask implements Runnable {
    @Override
    public final void run() {
        postPending();
    }

    public abstract void postPending();
}
