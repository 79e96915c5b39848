/*
 * Binds each CategoryItem to a row that holds a title, a tappable count label and a nested
 * horizontal list of videos. onBindViewHolder parses the item's videos JSON into VideoItem objects
 * and feeds them to a new FilmHomeAdapter, so each row's inner list is rebuilt on every bind
 * rather than reused. Tapping the count label opens activity_genre_film with the same id, title,
 * origin and "genre" type extras that GenreAdapter sends when a genre is tapped.
 */
package ir.raldetia.animovies.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appbook.son.R;

import ir.raldetia.animovies.ChildActivity.activity_genre_film;
import ir.raldetia.animovies.models.CategoryItem;
import ir.raldetia.animovies.models.VideoItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryItemHolder>{

    /**
     * The caller's list is kept as is, so the row count and content follow whatever that list
     * holds when RecyclerView asks.
     */
    List<CategoryItem> items;
    Context context;


    public CategoryAdapter(List<CategoryItem> itemList, Context context) {
        this.items = itemList;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    public class CategoryItemHolder extends RecyclerView.ViewHolder {
        public TextView title,countText;
        public RecyclerView videoList;
        public CategoryItemHolder(View v) {
            super(v);
            title = v.findViewById(R.id.Txt_ItemRecycler);
            countText = v.findViewById(R.id.TxtCountine_ItemRecycler);
            videoList = v.findViewById(R.id.Recycler_ItemRecycler);
        }
    }



    @Override
    public CategoryItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_recycler_tab1frg4, parent, false);
        return new CategoryItemHolder(view);

    }

    @Override
    public void onBindViewHolder(final CategoryItemHolder holder, final int position) {

        final CategoryItem item = items.get(position);

        holder.title.setText(item.getTitle());
        // A new listener is attached on every bind and captures this bind's item, so a recycled
        // holder always opens the category it now shows.
        holder.countText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, activity_genre_film.class);
                intent.putExtra("id",item.getId());
                String tittle ;
                // A Persian origin label is appended for origin "0" or "1", and any other origin
                // leaves the title bare. getOrigin() must not be null, since equals is called on
                // it.
                if (item.getOrigin().equals("0")){
                    tittle = item.getTitle()+" - خارجی";
                }else if (item.getOrigin().equals("1")){
                    tittle = item.getTitle()+" - ایرانی";
                }else {
                    tittle = item.getTitle();
                }
                intent.putExtra("title",tittle);
                intent.putExtra("type","genre");
                intent.putExtra("c",item.getOrigin());
                context.startActivity(intent);
            }
        });
        // The list is handed to the inner adapter before parsing and then filled in place, so
        // notifyDataSetChanged below is what makes the new entries appear.
        List<VideoItem> items = new ArrayList<>();
        // reverseLayout is true, so position 0 is drawn at the end side of the strip, which is the
        // right edge in a left-to-right layout.
        holder.videoList.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,true));
        FilmHomeAdapter filmHomeAdapter = new FilmHomeAdapter(items,context);
        holder.videoList.setAdapter(filmHomeAdapter);


        try {
            JSONArray jsonArray = new JSONArray(item.getVideosJson());
            int lenth = jsonArray.length();
            // An empty array skips both parsing and the notify, which leaves the row's inner list
            // empty.
            if (lenth > 0) {
                String videoId = "", title = "", posterUrl = "";
                for (int i = 0; i < lenth; i++) {
                    // getJSONObject is outside the inner try. An element that is not an object
                    // throws to the outer catch, which ends parsing for the rest of the array and
                    // also skips the notify.
                    JSONObject videoObject = jsonArray.getJSONObject(i);
                    // An entry with a missing key is skipped.
                    try {
                        videoId = videoObject.getString("videos_id");
                        title = videoObject.getString("title");
                        posterUrl = videoObject.getString("thumbnail_url");

                    } catch (Exception er) {
                        er.printStackTrace();
                        continue;
                    }
                    items.add(new VideoItem(videoId, title, "", "", posterUrl, "", "movie"));
                }
                filmHomeAdapter.notifyDataSetChanged();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
