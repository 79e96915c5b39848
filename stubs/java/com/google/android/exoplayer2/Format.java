// Stand-in for ExoPlayer (com.google.android.exoplayer2, 2.9.x API), which no registry serves;
// written from this app's callers only. Rendering is not rebuilt.
package com.google.android.exoplayer2;

/**
 * Describes a media format; the stand-in keeps none of it.
 */
public final class Format {

    /** A value that is not set. */
    public static final int NO_VALUE = -1;
    /** Sample times are relative to the timeline of the source they are merged with. */
    public static final long OFFSET_SAMPLE_RELATIVE = Long.MAX_VALUE;

    private Format() {
    }

    public static Format createTextSampleFormat(String id, String sampleMimeType, String codecs,
            int bitrate, int selectionFlags, String language, Object drmInitData,
            long subsampleOffsetUs) {
        return new Format();
    }
}
