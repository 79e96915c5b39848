/*
 * Lists VideoItem entries as poster cards, with a null entry standing for a loading row, and opens
 * activity_detials_video for a tapped card. Its owner registers a page loader with
 * setLoadMoreListener and clears the flag with setLoading once a page arrives. The scroll listener
 * calls the loader when the last visible row is within threshold of the end. It then keeps loading
 * set until setLoading(false) is called. Posters are loaded with Picasso.
 */
package ir.raldetia.animovies.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

import com.appbook.son.R;

import ir.raldetia.animovies.activity_detials_video;
import ir.raldetia.animovies.models.VideoItem;

import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class SeryalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnLoadMoreListener loadMoreListener;
    boolean loading = false;
    /**
     * With 10 items, the loader fires once the last visible position reaches 6, since 10 <= 6 + 4.
     */
    private int threshold = 4;

    List<VideoItem> items;
    Context context;

    public SeryalAdapter(List<VideoItem> items, Context context, RecyclerView recyclerView) {
        this.items = items;
        this.context = context;

        // The RecyclerView must already have a LinearLayoutManager; the listener reads positions
        // from this captured reference.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);


                int totalItemCount = layoutManager.getItemCount();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();



                // Until setLoading(false) is called, later scrolls skip this block, so only one
                // page request is outstanding.
                if (!loading && totalItemCount <= (lastVisibleItem + threshold)) {

                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadMore();
                    }

                    loading = true;
                }

            }
        });
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;

    }

    @Override
    public int getItemCount() {

        return items.size();

    }

    /**
     * Call with false after appending a page so that the next approach to the end can request
     * again.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }




    @Override
    public int getItemViewType(int position) {

        // A null entry is shown as the loading row.
        if (items.get(position) != null) {

            return 1;

        } else {
            return 2;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == 1) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_seryal_home, parent, false);

            return new SeryalHolder(view);

        } else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_loading, parent, false);

            return new SeryalLoadingHolder(view);

        }

        // Reached only for a view type other than 1 or 2.
        return null;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {


        if (holder instanceof SeryalHolder) {

            SeryalHolder seryalHolder = (SeryalHolder) holder;

            final VideoItem video = items.get(position);
            seryalHolder.title.setText(video.getTitle());

            seryalHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, activity_detials_video.class);
                    // The card passes its id, title, description and poster so that the details
                    // screen opens with this card's data.
                    intent.putExtra("videoid", video.getVideoId());
                    intent.putExtra("title", video.getTitle());
                    intent.putExtra("des", video.getDescription());
                    intent.putExtra("poster", video.getPoster());

                    // Type "0" is sent as "movie" and any other value as "seryal"; getType must be
                    // non-null.
                    String what = video.getType().equals("0") ? "movie" : "seryal";

                    intent.putExtra("what", what);

                    context.startActivity(intent);
                }
            });

            RequestCreator requestCreator;
            // An empty poster URL loads the placeholder drawable without rounding; getPoster must
            // be non-null.
            if (video.getPoster().length() == 0) {
               requestCreator = Picasso.with(context)
                        .load(R.drawable.placeholder);

            } else {
                // Corners are rounded with radius 20 and no margin.
                RoundedCornersTransformation transformation = new RoundedCornersTransformation(20, 0);

                requestCreator = Picasso.with(context).
                        load(video.getPoster());
                        // RequestCreator's methods change the same request in place, so the
                        // transform, placeholder and error image all apply to the load started
                        // below.
                        requestCreator.transform(transformation);
                        requestCreator.placeholder(R.drawable.placeholder);
                        requestCreator.error(R.drawable.placeholder);

            }


            // Both branches end here, loading into the card's image view.
            requestCreator.into(seryalHolder.image);

        } else if (holder instanceof SeryalLoadingHolder) {

            SeryalLoadingHolder loadingHolder = (SeryalLoadingHolder) holder;

            // Loading rows spin indeterminately.
            loadingHolder.progressBar.setIndeterminate(true);

        }


    }

    public class SeryalLoadingHolder extends RecyclerView.ViewHolder {

        MaterialProgressBar progressBar;

        public SeryalLoadingHolder(View v) {
            super(v);
            progressBar = (MaterialProgressBar) v.findViewById(R.id.ProgressBar_NewsLoading);
        }

    }

    public class SeryalHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public ImageView image;
        public RelativeLayout layout;

        public SeryalHolder(View v) {
            super(v);
            title = (TextView) v.findViewById(R.id.TxtTitle_ItemSeryalHome);
            image = (ImageView) v.findViewById(R.id.Img_ItemSeryalHome);
            layout = (RelativeLayout) v.findViewById(R.id.RelMain_ItemSeryalHome);

        }
    }

}
