/*
 * Declares the callbacks a player view implements for prepare, completion, buffering, seek, error,
 * info and size events, plus two listener-switching hooks.
 */
package com.video;

public interface JCMediaPlayerListener {

    void onPrepared();

    void onAutoCompletion();

    void onCompletion();

    void onBufferingUpdate(int percent);

    void onSeekComplete();

    void onError(int what, int extra);

    void onInfo(int what, int extra);

    void onVideoSizeChanged();

    void goBackThisListener();

    boolean goToOtherListener();
}
