// Stand-in for the Unity engine's player view: a plain FrameLayout that prints each call it gets
// and keeps what it was sent, so a test or the Unity host example can read it. No engine runs here.
package com.unity3d.player;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.InputEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    /** Every message sent to Unity (the game object and method are printed, not kept). */
    public static final List<String> messages = new ArrayList<>();
    /** Every call this player got, as "name" or "name:argument". */
    public final List<String> calls = new ArrayList<>();

    /**
     * The listener is ignored, so it is never called back, unlike in Unity's player.
     */
    public UnityPlayer(Context context, IUnityPlayerLifecycleEvents lifecycleEvents) {
        super(context);
    }

    /**
     * Unity delivers this to the method on the game object; here it is only kept.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + "." + method + ": " + message;
        System.out.println("[Unity] " + line);
        messages.add(message);
    }

    private boolean call(String name) {
        System.out.println("[UnityPlayer] " + name);
        calls.add(name);
        return true;
    }

    public void newIntent(Intent intent) { call("newIntent"); }
    public void destroy() { call("destroy"); }
    public void pause() { call("pause"); }
    public void resume() { call("resume"); }
    public void lowMemory() { call("lowMemory"); }
    public void configurationChanged(Configuration newConfig) { call("configurationChanged"); }
    public void windowFocusChanged(boolean hasFocus) { call("windowFocusChanged:" + hasFocus); }
    public boolean injectEvent(InputEvent event) { return call("injectEvent:" + event.getClass().getSimpleName()); }
}
