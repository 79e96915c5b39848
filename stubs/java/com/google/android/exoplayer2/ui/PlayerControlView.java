// Stand-in for ExoPlayer (com.google.android.exoplayer2, 2.9.x API), which no registry serves;
// written from this app's callers only. Rendering is not rebuilt.
package com.google.android.exoplayer2.ui;

/**
 * The playback controls; the stand-in draws none and keeps only the listener type.
 */
public final class PlayerControlView {

    private PlayerControlView() {
    }

    public interface VisibilityListener {

        void onVisibilityChange(int visibility);
    }
}
