/*
 * Shows VideoItem cards with a poster and title plus an optional loading row, and asks for more
 * data as the list nears its end. The constructor hooks a scroll listener onto the given
 * RecyclerView. When the last visible position is within four of the item count and isLoading is
 * false, that listener calls the listener set through setLoadMoreListener and then sets isLoading.
 * setLoading(false) clears the flag so the next scroll near the end triggers again. A null list
 * entry is shown as a spinning progress row, and tapping a card opens activity_detials_video with
 * the video's id, title, description, poster and type.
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

public class SerialHomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    List<VideoItem> items;
    Context context;

    /**
     * Blocks repeat load-more calls. The scroll listener sets it, and it is cleared only through
     * setLoading.
     */
    boolean isLoading;
    private OnLoadMoreListener loadMoreListener;
    /**
     * With a threshold of 4 and 30 items, the trigger fires once the last visible position reaches
     * 26.
     */
    private int visibleThreshold = 4;


    public SerialHomeAdapter(List<VideoItem> itemList, Context context,RecyclerView mRecyclerView) {
        isLoading = false;

        this.items = itemList;
        this.context = context;
        // A LinearLayoutManager must be set on the RecyclerView before construction, because it is
        // read and cast only once here.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int totalItemCount = linearLayoutManager.getItemCount();
                int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                // The flag is set even when no listener exists yet. A scroll near the end before
                // setLoadMoreListener is called therefore uses up the trigger until
                // setLoading(false) runs.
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

    /**
     * The scroll listener reads this field on each event, so a listener set after construction
     * takes effect on the next scroll.
     */
    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }


    // a null entry stands for the loading row
    @Override
    public int getItemViewType(int position) {
        if (items.get(position) != null)
            return 1;
        return 2;
    }

    public class SerialLoadingHolder extends RecyclerView.ViewHolder {
        MaterialProgressBar progressBar;

        public SerialLoadingHolder(View v) {
            super(v);
            progressBar = (MaterialProgressBar) v.findViewById(R.id.ProgressBar_NewsLoading);
        }
    }

    public class SerialItemHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView image;
        public RelativeLayout container;
        public SerialItemHolder(View v) {
            super(v);
            title = (TextView)v.findViewById(R.id.TxtTitle_ItemSeryalHome);
            image = (ImageView) v.findViewById(R.id.Img_ItemSeryalHome);
            container = (RelativeLayout)v.findViewById(R.id.RelMain_ItemSeryalHome);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_seryal_home, parent, false);
            return new SerialItemHolder(view);
        } else if (viewType == 2) {
            View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.news_loading,parent,false);
            return new SerialLoadingHolder(view);
        }
        // getItemViewType returns only 1 or 2, so this null return is not reached through it.
        return null;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof SerialItemHolder) {
            final SerialItemHolder itemHolder = (SerialItemHolder)holder;
            final VideoItem item = items.get(position);

            itemHolder.title.setText(item.getTitle());
            // These extras are the same as FilmHomeAdapter's card click, plus "des", which carries
            // the description.
            itemHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, activity_detials_video.class);
                    intent.putExtra("videoid", item.getVideoId());
                    intent.putExtra("title", item.getTitle());
                    intent.putExtra("des", item.getDescription());
                    intent.putExtra("poster", item.getPoster());
                    intent.putExtra("what", item.getType());
                    context.startActivity(intent);
                }
            });
            RequestCreator requestCreator;
            // getPoster() must not be null because length() is called on it. An empty poster
            // string loads only the local placeholder, with no network request.
            if (item.getPoster().length() == 0){
                requestCreator = Picasso.with(context).load(R.drawable.placeholder);
            }else {
                // A radius and margin of 0 leave the corners square. The placeholder covers both
                // the loading time and a failed load, so a recycled card does not keep its old
                // poster.
                RoundedCornersTransformation transformation = new RoundedCornersTransformation(0, 0);
                requestCreator = Picasso.with(context).load(item.getPoster());
                requestCreator.transform(transformation);
                requestCreator.placeholder(R.drawable.placeholder);
                requestCreator.error(R.drawable.placeholder);
            }
            requestCreator.into(itemHolder.image);


        } else if (holder instanceof SerialLoadingHolder) {
            SerialLoadingHolder loadingHolder = (SerialLoadingHolder) holder;
            loadingHolder.progressBar.setIndeterminate(true);
        }
    }

    /**
     * Pass false once the new rows are in place so that the next scroll near the end asks for more
     * again. Passing true blocks the trigger.
     */
    public void setLoading(boolean loading) {
        isLoading = loading;
    }
}
