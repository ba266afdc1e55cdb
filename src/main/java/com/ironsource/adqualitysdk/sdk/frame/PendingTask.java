package com.ironsource.adqualitysdk.sdk.frame;

/**
 * A task added to a FrameScheduler; FrameScheduler.remove takes it back.
 */
public final class PendingTask {
}
