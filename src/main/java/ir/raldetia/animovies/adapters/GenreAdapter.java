/*
 * Lists GenreItem rows and can show a loading row and trigger load-more while scrolling. The
 * constructor attaches a scroll listener to the given RecyclerView. Once the last visible position
 * comes within four items of the end, that listener calls the load-more listener and sets
 * isLoading to stop repeat calls. A null list entry is drawn as an indeterminate progress row
 * instead of a genre. Tapping a genre opens activity_genre_film with the genre id, a title
 * labelled by origin, the origin and the type "genre".
 */
package ir.raldetia.animovies.adapters;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appbook.son.R;

import ir.raldetia.animovies.ChildActivity.activity_genre_film;
import ir.raldetia.animovies.Other.AppConfig;
import ir.raldetia.animovies.Other.NumberFormatter;
import ir.raldetia.animovies.models.GenreItem;

import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class GenreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    List<GenreItem> items;
    Context context;

    /**
     * Set by the scroll listener after a trigger. While it is true, further scrolling fires no
     * more triggers.
     */
    boolean isLoading;
    private OnLoadMoreListener loadMoreListener;
    /**
     * Sets how many positions before the end the trigger fires. With 20 items it fires when the
     * last visible position reaches 16.
     */
    private int visibleThreshold = 4;


    public GenreAdapter(List<GenreItem> itemList, Context context,RecyclerView mRecyclerView) {
        isLoading = false;

        this.items = itemList;
        this.context = context;
        // The RecyclerView must already have a LinearLayoutManager when this adapter is built. It
        // is read once here and cast, and every later scroll event uses this same instance.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // This count comes from the layout manager and includes any null loading entry in
                // the list.
                int totalItemCount = linearLayoutManager.getItemCount();
                int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                Log.i("dddd","totla : "+totalItemCount+"  lastVisibal : "+lastVisibleItem);
                // Example: with 20 items and last visible position 15 the test is 20 <= 19, which
                // is false; at position 16 it is 20 <= 20, so it fires. isLoading is set even when
                // no listener is present, so the check passes only once while the flag stays true.
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (loadMoreListener != null)
                        loadMoreListener.onLoadMore();
                    isLoading = true;
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // a null entry stands for the loading row
    @Override
    public int getItemViewType(int position) {
        if (items.get(position) != null)
            return 1;
        return 2;
    }


    public class GenreItemHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private RelativeLayout container;
        private ImageView icon;
        private GenreItemHolder(View view) {
            super(view);
            this.title = view.findViewById(R.id.TxtTitleCat_ItemGenre);
            this.container = view.findViewById(R.id.RelMain_ItemGenre);
            this.icon = view.findViewById(R.id.ImgIcon_ItemGenre);
        }
    }

    public class GenreLoadingHolder extends RecyclerView.ViewHolder {
        MaterialProgressBar progressBar;

        public GenreLoadingHolder(View v) {
            super(v);
            progressBar = (MaterialProgressBar) v.findViewById(R.id.ProgressBar_NewsLoading);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType returns only 1 or 2, so the final null return is not reached through it.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_genre, parent, false);
            return new GenreItemHolder(view);
        } else if (viewType == 2) {
            View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.news_loading,parent,false);
            return new GenreLoadingHolder(view);
        }
        return null;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof GenreItemHolder) {
            final GenreItemHolder itemHolder = (GenreItemHolder)holder;
            final GenreItem item = items.get(position);

            // The title passes through NumberFormatter.toPersianDigits before it is shown.
            itemHolder.title.setText(NumberFormatter.toPersianDigits(item.getTitle()));
            // An AppConfig.nightMode of "1" picks the night icon, and any other value picks the
            // normal one. Both branches set the icon, so a recycled holder never keeps the wrong
            // one.
            if (AppConfig.nightMode.equals("1")){
                itemHolder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_genre_night));
            }else {
                itemHolder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_genre));
            }
            itemHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, activity_genre_film.class);
                    intent.putExtra("id",item.getId());
                    String tittle ;
                    // This follows the same origin rule as CategoryAdapter's count label: "0" and
                    // "1" each append a Persian label, and other origins leave the title
                    // unchanged. getOrigin() must not be null.
                    if (item.getOrigin().equals("0")){
                        tittle = item.getTitle()+" - خارجی";
                    }else if (item.getOrigin().equals("1")){
                        tittle = item.getTitle()+" - ایرانی";
                    }else {
                        tittle = item.getTitle();
                    }
                    intent.putExtra("title",tittle);
                    intent.putExtra("c",item.getOrigin());
                    intent.putExtra("type","genre");
                    context.startActivity(intent);
                }
            });

        } else if (holder instanceof GenreLoadingHolder) {
            GenreLoadingHolder loadingHolder = (GenreLoadingHolder) holder;
            // The progress bar spins without a fixed value for as long as the loading row stays
            // bound.
            loadingHolder.progressBar.setIndeterminate(true);
        }
    }
}
