// Stand-in for ExoPlayer (com.google.android.exoplayer2, 2.9.x API), which no registry serves;
// written from this app's callers only. Rendering is not rebuilt.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.upstream.DataSource;

import java.util.Collections;
import java.util.List;

/**
 * One sample (e.g. a side-loaded subtitle file) at one URI.
 */
public final class SingleSampleMediaSource implements MediaSource {

    private final Uri uri;

    private SingleSampleMediaSource(Uri uri) {
        this.uri = uri;
    }

    @Override
    public List<Uri> getUris() {
        return Collections.singletonList(uri);
    }

    public static final class Factory {

        // The data source factory is accepted for the callers' sake; the stand-in reads no data.
        public Factory(DataSource.Factory dataSourceFactory) {
        }

        public SingleSampleMediaSource createMediaSource(Uri uri, Format format, long durationUs) {
            // The format and duration are dropped, unlike ExoPlayer, which uses both.
            return new SingleSampleMediaSource(uri);
        }
    }
}
