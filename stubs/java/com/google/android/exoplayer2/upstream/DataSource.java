// Stand-in for ExoPlayer (com.google.android.exoplayer2, 2.9.x API), which no registry serves;
// written from this app's callers only. Rendering is not rebuilt.
package com.google.android.exoplayer2.upstream;

/**
 * Reads media data; the stand-in reads none, so only the factory type is kept.
 */
public interface DataSource {

    interface Factory {
    }
}
