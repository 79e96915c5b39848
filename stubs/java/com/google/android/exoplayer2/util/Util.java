// Stand-in for ExoPlayer (com.google.android.exoplayer2, 2.9.x API), which no registry serves;
// written from this app's callers only. Rendering is not rebuilt.
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.os.Build;

public final class Util {

    private Util() {
    }

    /**
     * The application name followed by the Android release, e.g. "app (Android 15)".
     */
    public static String getUserAgent(Context context, String applicationName) {
        // ExoPlayer's version also names the app and library versions.
        return applicationName + " (Android " + Build.VERSION.RELEASE + ")";
    }
}
