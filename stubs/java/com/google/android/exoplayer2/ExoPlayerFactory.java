// Stand-in for ExoPlayer (com.google.android.exoplayer2, 2.9.x API), which no registry serves;
// written from this app's callers only. Rendering is not rebuilt.
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.TrackSelector;

/**
 * Builds players.
 */
public final class ExoPlayerFactory {

    private ExoPlayerFactory() {
    }

    /**
     * The track selector is accepted for the callers' sake; the stand-in selects no tracks.
     */
    public static SimpleExoPlayer newSimpleInstance(Context context, TrackSelector trackSelector) {
        // The context is ignored too; ExoPlayer builds its renderers from it.
        return new SimpleExoPlayer();
    }
}
