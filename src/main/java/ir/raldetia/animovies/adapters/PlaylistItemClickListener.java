/*
 * Handles a tap on a playlist row according to the item's type. A play item opens
 * activity_video_player with the URL, title and subtitle. A download item goes to an external
 * viewer when AppConfig.downloadSwitch is "1", and otherwise goes through the in-app downloader.
 * That path stores the download database, downloader and task on the adapter's shared fields. It
 * then either starts a new download, saves its record and opens activity_download_manager, or
 * resumes, pauses or removes an existing task by status.
 */
package ir.raldetia.animovies.adapters;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.ixuea.android.downloader.DownloadService;
import com.ixuea.android.downloader.config.Config;

import ir.raldetia.animovies.Downloader.db.DownloadDataStore;
import ir.raldetia.animovies.Downloader.model.BusinessInfo;
import ir.raldetia.animovies.Other.AppConfig;
import ir.raldetia.animovies.activity_download_manager;
import ir.raldetia.animovies.activity_video_player;
import ir.raldetia.animovies.models.PlaylistItem;

import java.io.File;
import java.lang.ref.SoftReference;
import java.sql.SQLException;

class PlaylistItemClickListener implements View.OnClickListener {
     final PlaylistAdapter adapter;
     final PlaylistItem item;

    PlaylistItemClickListener(PlaylistAdapter adapter, PlaylistItem item) {

        this.adapter=adapter;
        this.item=item;

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // getType must be non-null; items of any type other than play or download return without
        // doing anything.
        if (item.getType().equals("play")) {

            intent = new Intent(adapter.context, activity_video_player.class);
            intent.putExtra("url", item.getUrl());
            intent.putExtra("stream", "film");
            // Player title is shown as "film title - file title", e.g. "Film - Intro".
            intent.putExtra("title", item.getFilmTitle() + " - " + item.getTitle());
            intent.putExtra("sub_title", item.getSubTitle());

        } else if (item.getType().equals("download")) {

            // With the switch at "1", the system picks an app to open the URL, and nothing is
            // queued or saved locally.
            if (AppConfig.downloadSwitch.equals("1")) {

                intent = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(item.getUrl());
                intent.setData(uri);

            } else {


                // The toast appears on every in-app download tap, including taps that only pause,
                // resume or remove an existing task.
                Toast.makeText(adapter.context, "\u062f\u0631 \u0635\u0641 \u062f\u0627\u0646\u0644\u0648\u062f\u0647\u0627 \u0642\u0631\u0627\u0631 \u06af\u0631\u0641\u062a", Toast.LENGTH_LONG).show();

                intent = new Intent(adapter.context, activity_download_manager.class);
                try {
                    // If opening the store throws, dbHelper keeps its previous value, which is
                    // null on the first tap, and the Config below receives that value.
                    adapter.dbHelper = DownloadDataStore.getInstance(adapter.context);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                // The downloader keeps its tasks in the app's download database.
                Config config = new Config();
                config.setDownloadDBController(adapter.dbHelper);
                adapter.downloader = DownloadService.getDownloadManager(adapter.context, config);

                // The URL serves as the task id for the lookup.
                adapter.downloadTask = adapter.downloader.getDownloadById(item.getUrl());
                adapter.ensureTask();
                // A null task means none is known for this URL, so a new download is built.
                if (adapter.downloadTask == null) {


                    File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "AnyMovies");

                    if (!file.exists()) {
                        file.mkdirs();
                    }

                    String videoUrl = item.getUrl();
                    String fileWithoutPath = videoUrl.substring(videoUrl.lastIndexOf('/') + 1, videoUrl.length());

                    // Saves under the AnyMovies folder on external storage, for example
                    // AnyMovies/a.mp4.
                    String path = file.getAbsolutePath()
                            .concat("/")
                            .concat(fileWithoutPath);

                    com.ixuea.android.downloader.domain.DownloadInfo.Builder builder = new com.ixuea.android.downloader.domain.DownloadInfo.Builder();
                    builder.setUrl(item.getUrl());
                    builder.setPath(path);
                    adapter.downloadTask = builder.build();

                    // The callback gets the downloader through a SoftReference and only acts while
                    // that reference still resolves.
                    adapter.downloadTask.setDownloadListener(new PlaylistDownloadCallback(this,new SoftReference(adapter.downloader)));

                    adapter.downloader.download(adapter.downloadTask);

                    //save video info to database
                    String downloadName = item.getFilmTitle() + "-" + item.getTitle();

                    // The record is keyed by the same URL, with a name such as "Film-Part 1" and
                    // the item's image.
                    BusinessInfo businessInfo = new BusinessInfo(item.getUrl(), downloadName,item.getImage(),item.getUrl());
                    try {
                        adapter. dbHelper.saveBusinessInfo(businessInfo);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }

                    // A queued download opens the download manager.
                    adapter.context.startActivity(intent);

                } else {
                    // the task is already known: act on its current status
                    switch (adapter.downloadTask.getStatus()) {

                        // Statuses 0, 4 and 6 resume, 1 to 3 pause and 5 removes; any other status
                        // does nothing. Every branch returns without opening an activity.
                        case 0:
                        case 4:
                        case 6:

                            adapter.downloader.resume(adapter.downloadTask);
                            return;

                        case 1:
                        case 2:
                        case 3:

                            adapter.downloader.pause(adapter.downloadTask);
                            return;

                        case 5:

                            adapter.downloader.remove(adapter.downloadTask);
                            return;

                    }

                }

                // The in-app path never reaches the shared startActivity below; a new download has
                // already opened the manager.
                return;
            }

        } else {
            return;
        }

        // Reached only for play items and for the external-viewer branch.
        adapter.context.startActivity(intent);

    }
}
