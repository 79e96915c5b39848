package ir.raldetia.animovies.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appbook.son.R;
import com.ixuea.android.downloader.DownloadService;
import com.ixuea.android.downloader.callback.DownloadManager;
import com.ixuea.android.downloader.config.Config;
import com.ixuea.android.downloader.domain.DownloadInfo;
import com.squareup.picasso.Picasso;

import ir.raldetia.animovies.Downloader.db.DownloadDataStore;
import ir.raldetia.animovies.Downloader.model.BusinessInfo;
import ir.raldetia.animovies.Other.NumberFormatter;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The downloads list. With the "downloaded" argument it lists the finished tasks (true) or the
 * unfinished ones (false), as the download manager's pages do; without it (tab 2 of the main
 * screen) it lists every task. The list is read again each time the fragment resumes, and every
 * second while it shows, so the progress moves and a finished task changes page.
 */
public class fragment_2 extends Fragment {

    public static final String ARG_DOWNLOADED = "downloaded";

    private final List<DownloadInfo> tasks = new ArrayList<>();
    private DownloadAdapter adapter;
    private TextView emptyText;
    /**
     * Bound to the main looper, so loadTasks and the view updates run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            // A hidden fragment skips the database read but keeps the timer going.
            if (!isHidden()) {
                loadTasks();
            }
            // Reschedules itself even while hidden, so the list catches up once shown; only
            // onPause stops the loop.
            handler.postDelayed(this, 1000);
        }
    };

    public static fragment_2 newInstance(boolean downloaded) {
        fragment_2 fragment = new fragment_2();
        Bundle args = new Bundle();
        args.putBoolean(ARG_DOWNLOADED, downloaded);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_2, container, false);
        RecyclerView recycler = rootView.findViewById(R.id.Recycler_Frg2);
        emptyText = rootView.findViewById(R.id.TxtEmpty_Frg2);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new DownloadAdapter(getContext(), tasks);
        recycler.setAdapter(adapter);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs once now, then every second; onPause removes the pending run, so the loop ends with
        // the resumed state.
        refresh.run();
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(refresh);
    }

    private void loadTasks() {
        // Cleared and refilled in place, because the adapter holds this same list.
        tasks.clear();
        try {
            DownloadDataStore store = DownloadDataStore.getInstance(getContext());
            Bundle args = getArguments();
            // With no arguments both conditions hold, so unfinished tasks come first and finished
            // ones after.
            if (args == null || !args.getBoolean(ARG_DOWNLOADED)) {
                tasks.addAll(store.findAllDownloading());
            }
            if (args == null || args.getBoolean(ARG_DOWNLOADED)) {
                tasks.addAll(store.findAllDownloaded());
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Runs even after an SQL error, so the list then shows empty and the empty text appears.
        adapter.notifyDataSetChanged();
        emptyText.setVisibility(tasks.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * One row per task: the name and poster saved as business info, the progress and the status.
     * A tap pauses a running task and resumes a paused one.
     */
    static class DownloadAdapter extends RecyclerView.Adapter<DownloadAdapter.Holder> {

        // Indexed by the downloader's status codes 0..7.
        private static final String[] STATUS_NAMES = {"شروع نشده", "در حال آماده‌سازی",
                "در حال دانلود", "در صف دانلود", "متوقف شده", "دانلود شده", "خطا در دانلود",
                "حذف شده"};

        private final Context context;
        private final List<DownloadInfo> tasks;

        DownloadAdapter(Context context, List<DownloadInfo> tasks) {
            this.context = context;
            this.tasks = tasks;
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_download, parent, false);
            return new Holder(view);
        }

        @Override
        public void onBindViewHolder(final Holder holder, int position) {
            DownloadInfo task = tasks.get(position);

            // The playlist saved "<film>-<file name>" and the poster URL under the task's URL;
            // without that record the row falls back to the file name and the placeholder.
            String title = task.getUri() == null ? "" : task.getUri().substring(task.getUri().lastIndexOf('/') + 1);
            String poster = "";
            try {
                BusinessInfo info = DownloadDataStore.getInstance(context).getBusinessInfo(task.getUri());
                if (info != null && info.getInfoKey() != null) {
                    title = info.getInfoKey();
                    poster = info.getInfoValue();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
            holder.title.setText(NumberFormatter.toPersianDigits(title));
            // A null or empty poster skips Picasso and shows the placeholder directly.
            if (poster != null && poster.length() > 0) {
                Picasso.with(context).load(poster).placeholder(R.drawable.placeholder).into(holder.poster);
            } else {
                holder.poster.setImageResource(R.drawable.placeholder);
            }

            // Multiplies before dividing so the long math keeps precision, e.g. 512 of 2048 bytes
            // gives 51200 / 2048 = 25; an unknown size (0) shows 0%.
            int percent = task.getSize() > 0 ? (int) (task.getProgress() * 100 / task.getSize()) : 0;
            holder.progress.setProgress(percent);
            // A code outside 0..7 shows no name, only the percent.
            String status = task.getStatus() >= 0 && task.getStatus() < STATUS_NAMES.length
                    ? STATUS_NAMES[task.getStatus()] : "";
            holder.status.setText(NumberFormatter.toPersianDigits(status + " - " + percent + "%"));

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at tap time, since the row may have moved after it was bound.
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The running task is the manager's own, found by its URL as the playlist
                    // does; a task the manager does not know is acted on as read from the store.
                    // The manager keeps its tasks in the app's download database.
                    Config config = new Config();
                    try {
                        // If the store cannot be opened, the config is used without it.
                        config.setDownloadDBController(DownloadDataStore.getInstance(context));
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    DownloadManager downloader = DownloadService.getDownloadManager(context, config);
                    DownloadInfo task = downloader.getDownloadById(tasks.get(position).getUri());
                    if (task == null) {
                        task = tasks.get(position);
                    }
                    // Not started (0), paused (4) and failed (6) resume; preparing, downloading
                    // and waiting (1 to 3) pause; finished and removed leave the row as it is.
                    switch (task.getStatus()) {
                        case 0:
                        case 4:
                        case 6:
                            downloader.resume(task);
                            break;
                        case 1:
                        case 2:
                        case 3:
                            downloader.pause(task);
                            break;
                        default:
                            return;
                    }
                    // The manager's task replaces the listed copy, so the row shows the new status
                    // before the next refresh.
                    tasks.set(position, task);
                    notifyItemChanged(position);
                }
            });
        }

        @Override
        public int getItemCount() {
            return tasks.size();
        }

        static class Holder extends RecyclerView.ViewHolder {
            final TextView title;
            final ImageView poster;
            final ProgressBar progress;
            final TextView status;

            Holder(View itemView) {
                super(itemView);
                title = itemView.findViewById(R.id.TxtTitle_ItemDownload);
                poster = itemView.findViewById(R.id.ImgPoster_ItemDownload);
                progress = itemView.findViewById(R.id.Prog_ItemDownload);
                status = itemView.findViewById(R.id.TxtStatus_ItemDownload);
            }
        }
    }
}
