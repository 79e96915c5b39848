/*
 * Funnels the downloader library's separate event callbacks into one onStateChanged hook: each of
 * the seven overridden events just calls it, so a subclass refreshes from the current state
 * instead of handling each event.
 */
package ir.raldetia.animovies.Downloader.listener;

import com.ixuea.android.downloader.callback.AbsDownloadListener;

import java.lang.ref.SoftReference;

public abstract class DownloadListenerBase extends AbsDownloadListener {


    public DownloadListenerBase(SoftReference<Object> reference) {
        super(reference);
    }

    @Override
    public void onStart() {
        onStateChanged();
    }

    @Override
    public void onDownloading(long  progress, long  size) {
        // The progress and size values are not passed on to onStateChanged.
        onStateChanged();
    }

    @Override
    public void onDownloadFailed(com.ixuea.android.downloader.exception.DownloadException exception) {
        onStateChanged();
    }

    @Override
    public void onWaited() {
        onStateChanged();
    }

    @Override
    public void onPaused() {
        onStateChanged();
    }

    @Override
    public void onDownloadSuccess() {
        onStateChanged();
    }

    @Override
    public void onRemoved() {
        onStateChanged();
    }

    //当下载状态改变了
    public abstract void onStateChanged();
}
