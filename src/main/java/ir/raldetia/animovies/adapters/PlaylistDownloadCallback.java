package ir.raldetia.animovies.adapters;

import ir.raldetia.animovies.Downloader.listener.DownloadListenerBase;

import java.lang.ref.SoftReference;

/**
 * Download listener that restarts the adapter's download handling while the soft-referenced
 * downloader is still alive.
 */
class PlaylistDownloadCallback extends DownloadListenerBase{
     final PlaylistItemClickListener clickListener;

    PlaylistDownloadCallback(PlaylistItemClickListener clickListener, SoftReference softReference) {
        super(softReference);
        this.clickListener=clickListener;
    }

    @Override
    public void onStateChanged() {

        if(getReference()!=null&&getReference().get()!=null){


            // Passes the film title, not its URL, to setRemovalListener, and the url parameter there goes
            // unused.
            clickListener.adapter.setRemovalListener(clickListener.item.getFilmTitle());

        }
    }
}
