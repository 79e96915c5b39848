// Stand-in for ExoPlayer (com.google.android.exoplayer2, 2.9.x API), which no registry serves;
// written from this app's callers only. Rendering is not rebuilt.
package com.google.android.exoplayer2;

/**
 * Shared constants.
 */
public final class C {

    /** A time or duration that is not known. */
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;

    private C() {
    }
}
