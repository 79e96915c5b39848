// Stand-in for the downloader library (com.ixuea.android.downloader), which no registry serves;
// written from this app's callers only.
package com.ixuea.android.downloader.callback;

import java.lang.ref.SoftReference;

/**
 * A DownloadListener that carries a softly held tag for its subclass.
 */
public abstract class AbsDownloadListener implements DownloadListener {

    private final SoftReference<Object> reference;

    public AbsDownloadListener(SoftReference<Object> reference) {
        this.reference = reference;
    }

    /**
     * The reference given to the constructor; its get() is null once the tag has been collected.
     */
    public SoftReference<Object> getReference() {
        return reference;
    }
}
