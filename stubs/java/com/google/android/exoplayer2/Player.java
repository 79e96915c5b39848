// Stand-in for ExoPlayer (com.google.android.exoplayer2, 2.9.x API), which no registry serves;
// written from this app's callers only. Rendering is not rebuilt.
package com.google.android.exoplayer2;

/**
 * Playback states and the listener that is told about them.
 */
public interface Player {

    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    /**
     * ExoPlayer also has STATE_ENDED (4); this stub never ends.
     */
    int STATE_READY = 3;

    /**
     * Every method has an empty default, so a listener overrides only what it needs.
     */
    interface EventListener {

        default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        }

        default void onPlayerError(ExoPlaybackException error) {
        }
    }
}
