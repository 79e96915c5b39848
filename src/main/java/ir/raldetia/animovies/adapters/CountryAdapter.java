/*
 * RecyclerView adapter that lists Country entries as titled rows with an earth icon, with a null
 * entry standing for a loading row. Positions map to view type 1 or 2 by nullness, and each type
 * inflates item_country or news_loading. Tapping a country opens activity_country with its id,
 * title and is_movie flag as extras. A scroll listener set in the constructor requests more data
 * near the end of the list and then sets loading to block repeat requests.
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

import ir.raldetia.animovies.ChildActivity.activity_country;

import java.util.List;

import ir.raldetia.animovies.Other.AppConfig;
import ir.raldetia.animovies.Other.NumberFormatter;
import ir.raldetia.animovies.models.Country;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class CountryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnLoadMoreListener loadMoreListener;
    boolean loading = false;
    /**
     * With 12 items, more data is requested once the last visible position is 8 or more (12 <= 8 +
     * 4).
     */
    private int threshold = 4;

    List<Country> countries;
    Context context;

    public CountryAdapter(List<Country> countries, Context context, RecyclerView recyclerView) {
        this.countries = countries;
        this.context = context;

        // The RecyclerView must already have a LinearLayoutManager when the adapter is
        // constructed; the scroll listener reads positions from this captured reference.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);


                int totalItemCount = layoutManager.getItemCount();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                Log.i("dddd", "totla : " + totalItemCount + "  lastVisibal : " + lastVisibleItem);


                // The flag check keeps the rapid stream of onScrolled calls from requesting more
                // than once; loading is set even if no listener is registered.
                if (!loading && totalItemCount <= (lastVisibleItem + threshold)) {

                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadMore();
                    }

                    loading = true;
                }

            }
        });
    }

    @Override
    public int getItemCount() {

        return countries.size();

    }


    @Override
    public int getItemViewType(int position) {

        // A null country is the loading row placeholder.
        if (countries.get(position) != null) {

            return 1;

        } else {

            //its loading
            return 2;

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == 1) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_country, parent, false);

            return new CountryHolder(view);

        } else if (viewType == 2) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_loading, parent, false);

            return new CountryLoadingHolder(view);

        }

        // Reached only for a view type other than 1 or 2.
        return null;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {


        if (holder instanceof CountryHolder) {

            final CountryHolder countryHolder = (CountryHolder) holder;

            final Country country = countries.get(position);
            countryHolder.title.setText(NumberFormatter.toPersianDigits(country.getTitle()));


            // nightMode must be non-null; "1" picks the night earth icon and any other value picks
            // the day icon.
            boolean dark = AppConfig.nightMode.equals("1");

            if (dark) {
                countryHolder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_earth_night));
            } else {
                countryHolder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_earth_day));
            }

            // The listener captures this position's country, so rebinding a recycled row replaces
            // it with the row's current country.
            countryHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context, activity_country.class);
                    intent.putExtra("id", country.getId());
                    intent.putExtra("title", country.getTitle());
                    intent.putExtra("is_movie", country.getIsMovie());

                    context.startActivity(intent);

                }
            });


        } else if (holder instanceof CountryLoadingHolder) {

            CountryLoadingHolder loadingHolder = (CountryLoadingHolder) holder;

            // Loading rows spin indeterminately.
            loadingHolder.progressBar.setIndeterminate(true);

        }

    }


    public class CountryHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private ImageView icon;
        private RelativeLayout layout;

        private CountryHolder(View v) {
            super(v);
            title = (TextView) v.findViewById(R.id.TxtTitleCat_ItemCountry);
            layout = (RelativeLayout) v.findViewById(R.id.RelMain_ItemCountry);
            icon = (ImageView) v.findViewById(R.id.ImgIcon_ItemCountry);

        }
    }

    public class CountryLoadingHolder extends RecyclerView.ViewHolder {

        MaterialProgressBar progressBar;

        public CountryLoadingHolder(View v) {
            super(v);
            progressBar = (MaterialProgressBar) v.findViewById(R.id.ProgressBar_NewsLoading);
        }
    }

}
