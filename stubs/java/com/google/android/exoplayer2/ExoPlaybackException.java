// Stand-in for ExoPlayer (com.google.android.exoplayer2, 2.9.x API), which no registry serves;
// written from this app's callers only. Rendering is not rebuilt.
package com.google.android.exoplayer2;

/**
 * Handed to Player.EventListener.onPlayerError when a prepared source cannot be played.
 */
public final class ExoPlaybackException extends Exception {

    ExoPlaybackException(String message) {
        super(message);
    }
}
