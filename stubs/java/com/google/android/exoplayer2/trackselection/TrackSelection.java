// Stand-in for ExoPlayer (com.google.android.exoplayer2, 2.9.x API), which no registry serves;
// written from this app's callers only. Rendering is not rebuilt.
package com.google.android.exoplayer2.trackselection;

/**
 * A choice among the tracks of a source; the stand-in chooses nothing.
 */
public interface TrackSelection {

    interface Factory {
    }
}
