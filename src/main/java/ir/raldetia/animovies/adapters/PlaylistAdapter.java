/*
 * Shows playlist entries with a title, a size and a play or download icon, and holds the download
 * state that PlaylistItemClickListener fills in when a row is tapped. Each bound row gets its own
 * PlaylistItemClickListener, which reads and writes downloader, dbHelper and downloadTask on this
 * adapter. These three fields are shared by all rows, so they point to whatever the latest
 * download tap set.
 */
package ir.raldetia.animovies.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.appbook.son.R;

import java.util.List;

import ir.raldetia.animovies.Downloader.db.DownloadDataStore;
import ir.raldetia.animovies.Other.NumberFormatter;
import ir.raldetia.animovies.models.PlaylistItem;

public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.PlaylistHolder> {
    Context context;
    List<PlaylistItem> items;

    public PlaylistAdapter(List<PlaylistItem> items, Context context) {
        this.items = items;
        this.context = context;

    }

    @Override
    public PlaylistAdapter.PlaylistHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_playlist, parent, false);
        return new PlaylistAdapter.PlaylistHolder(view);
    }


    /**
     * Assigned by PlaylistItemClickListener on an in-app download tap; null until then.
     */
    com.ixuea.android.downloader.callback.DownloadManager downloader;
    DownloadDataStore dbHelper;
    /**
     * Task for the most recently tapped download URL; it is null when none is known, and onRemoved
     * also sets it to null.
     */
    com.ixuea.android.downloader.domain.DownloadInfo downloadTask;


    /**
     * Registers a no-op listener except in onRemoved(), which clears downloadTask so the next click builds
     * a new task.
     */
    void setRemovalListener(String url) {
        downloadTask.setDownloadListener(new com.ixuea.android.downloader.callback.DownloadListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onWaited() {
            }

            @Override
            public void onDownloadFailed(com.ixuea.android.downloader.exception.DownloadException exception) {


            }

            @Override
            public void onPaused() {

            }

            @Override
            public void onDownloadSuccess() {

            }

            @Override
            public void onRemoved() {
                downloadTask = null;
            }

            @Override
            public void onDownloading(long sofar, long total) {
                // Progress is only logged, as amount so far and total.
                Log.d("dffgdgssfd", "progress:" + sofar + " size:" + total);

            }
        });
    }

    /**
     * Calls createTask only when no task is held; when a task is present, it is kept.
     */
    final void ensureTask() {
        if (downloadTask == null) {
            createTask();
        }
    }

    private void createTask() {

    }


    @Override
    public void onBindViewHolder(final PlaylistHolder holder, final int position) {

        final PlaylistItem item = items.get(position);
        holder.title.setText(NumberFormatter.toPersianDigits(item.getTitle()));
        holder.size.setText(NumberFormatter.toPersianDigits(item.getSize()));

        // getType must be non-null; only "play" and "download" set an icon here.
        if (item.getType().equals("play")) {

            holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_play_day));

        }
        else if (item.getType().equals("download")) {

            holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_download_day));
        }

        // A new listener per bind carries this item, so a recycled row always acts on the item it
        // currently shows.
        holder.rootLayout.setOnClickListener(new PlaylistItemClickListener(this,item));

    }



    @Override
    public int getItemCount() {
        // Every entry is a real row here; this adapter has no loading placeholder.
        return items.size();
    }


    public class PlaylistHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public TextView size;
        public RelativeLayout rootLayout;
        public ImageView icon;

        public PlaylistHolder(View v) {
            super(v);

            title = (TextView) v.findViewById(R.id.TxtTitleCat_ItemVideoPlayList);
            size = (TextView) v.findViewById(R.id.TxtVideoSize_ItemVideoPlayList);
            rootLayout = (RelativeLayout) v.findViewById(R.id.RelMain_ItemVideoPlayList);
            icon = (ImageView) v.findViewById(R.id.Img_ItemVideoPlayList);

        }
    }

}
