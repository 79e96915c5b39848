/*
 * Shows one poster-and-title card for each VideoItem, and CategoryAdapter uses it as the adapter
 * of each row's horizontal list. Tapping a card opens activity_detials_video with the video id,
 * title, poster and type as extras. The poster image is loaded through Picasso into the card.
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

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

import com.appbook.son.R;

import ir.raldetia.animovies.activity_detials_video;
import ir.raldetia.animovies.models.VideoItem;

import java.util.List;

public class FilmHomeAdapter extends RecyclerView.Adapter<FilmHomeAdapter.FilmItemHolder>{

    /**
     * The creator may fill this same list after construction and must call notifyDataSetChanged
     * afterwards, as CategoryAdapter does.
     */
    List<VideoItem> items;
    Context context;

    public FilmHomeAdapter(List<VideoItem> itemList, Context context) {
        this.items = itemList;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    public class FilmItemHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView image;
        public RelativeLayout container;
        public FilmItemHolder(View v) {
            super(v);
            title = (TextView)v.findViewById(R.id.TxtTitle_ItemFilmHome);
            image = (ImageView) v.findViewById(R.id.Img_ItemFilmHome);
            container = (RelativeLayout)v.findViewById(R.id.RelMain_ItemFilmHome);
        }
    }

    @Override
    public FilmItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_film_home, parent, false);
        return new FilmItemHolder(view);
    }


    @Override
    public void onBindViewHolder(FilmItemHolder holder, final int position) {

        final VideoItem item = items.get(position);

        holder.title.setText(item.getTitle());
        // The listener is replaced on every bind and closes over this bind's item, so a recycled
        // container opens the video it currently shows.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, activity_detials_video.class);
                intent.putExtra("videoid", item.getVideoId());
                intent.putExtra("title", item.getTitle());
                intent.putExtra("poster", item.getPoster());
                intent.putExtra("what", item.getType());
                context.startActivity(intent);
            }
        });
        RequestCreator requestCreator;
        // getPoster() must not be null because length() is called on it. An empty poster string
        // loads only the local placeholder drawable, with no network request.
        if (item.getPoster().length() == 0){
            requestCreator = Picasso.with(context).load(R.drawable.placeholder);
        }else {
            // With a radius of 0 and a margin of 0, the transformation leaves the corners square.
            RoundedCornersTransformation transformation = new RoundedCornersTransformation(0, 0);
            requestCreator = Picasso.with(context).load(item.getPoster());
            requestCreator.transform(transformation);
            // The placeholder fills the view as soon as the load starts and again if the URL
            // fails, so a recycled card does not keep the previous poster while loading.
            requestCreator.placeholder(R.drawable.placeholder);
            requestCreator.error(R.drawable.placeholder);
        }
        requestCreator.into(holder.image);


    }

}
