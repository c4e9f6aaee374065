/*
 * Keeps two process-wide slots, the current and the previous JCMediaPlayerListener, as static weak
 * references, so registering a listener does not keep it alive. Each getter returns null when its
 * slot was never set, was cleared by passing null, or its listener has been garbage-collected.
 */
package com.video;

import java.lang.ref.WeakReference;

public class JCVideoPlayerManager {
    private static WeakReference<JCMediaPlayerListener> LISTENER;
    private static WeakReference<JCMediaPlayerListener> LAST_LISTENER;

    public static JCMediaPlayerListener listener() {
        return LISTENER == null ? null : LISTENER.get();
    }
    public static JCMediaPlayerListener lastListener() {
        return LAST_LISTENER == null ? null : LAST_LISTENER.get();
    }
    public static void setListener(JCMediaPlayerListener listener) {
        if (listener == null) LISTENER = null;
        else LISTENER = new WeakReference<>(listener);
    }
    public static void setLastListener(JCMediaPlayerListener lastListener) {
        if (lastListener == null) LAST_LISTENER = null;
        else LAST_LISTENER = new WeakReference<>(lastListener);
    }

}
