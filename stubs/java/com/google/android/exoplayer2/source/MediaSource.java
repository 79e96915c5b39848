// Stand-in for ExoPlayer (com.google.android.exoplayer2, 2.9.x API), which no registry serves;
// written from this app's callers only. Rendering is not rebuilt.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import java.util.List;

/**
 * Something a player can prepare.
 */
public interface MediaSource {

    /**
     * The stand-in's own: the media URIs the player checks when it is prepared.
     */
    List<Uri> getUris();
}
