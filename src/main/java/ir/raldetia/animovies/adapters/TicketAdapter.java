/*
 * Shows a ticket conversation as message rows, with a loading row for null entries and load-more
 * while scrolling. Each message row is styled by its sender. A sender of "Admin" shows the admin
 * avatar on the R.color.Whith background with a Persian support label. Any other sender shows the
 * user avatar on the BackTiketUser color with a Persian user label. The constructor adds a scroll
 * listener to the given RecyclerView that calls the OnLoadMoreListener once the last visible
 * position is within four of the end and then sets isLoading. setLoading(false) re-arms that
 * trigger.
 */
package ir.raldetia.animovies.adapters;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appbook.son.R;

import ir.raldetia.animovies.Other.NumberFormatter;
import ir.raldetia.animovies.models.Ticket;

import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class TicketAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    List<Ticket> items;
    Context context;

    NumberFormatter formatter;
    /**
     * While this is true, scroll events do not call the load-more listener. It is set on each
     * trigger and cleared only through setLoading.
     */
    boolean isLoading;
    private OnLoadMoreListener loadMoreListener;
    private int visibleThreshold = 4;


    public TicketAdapter(List<Ticket> itemList, Context context, RecyclerView mRecyclerView) {
        isLoading = false;

        this.items = itemList;
        this.context = context;
        // The RecyclerView must already have a LinearLayoutManager set, because it is read and
        // cast only once here and reused on every scroll event.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int totalItemCount = linearLayoutManager.getItemCount();
                int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                Log.i("dddd","totla : "+totalItemCount+"  lastVisibal : "+lastVisibleItem);
                // Example: with 12 items and last visible position 7 the test is 12 <= 11, which
                // is false; at position 8 it is 12 <= 12, so it fires. The flag is set even if no
                // listener exists yet.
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
     * The scroll listener reads this field on every event, so a listener assigned after
     * construction is used from the next scroll on.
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

    public class TicketItemHolder extends RecyclerView.ViewHolder {
        public TextView time,userName,description;
        public LinearLayout descriptionLayout;
        public ImageView userAvatar,adminAvatar;
        public TicketItemHolder(View v) {
            super(v);
            time = (TextView)v.findViewById(R.id.TxtTime_ItemTiket);
            userName = (TextView)v.findViewById(R.id.TxtUserName_ItemTiket);
            description = (TextView)v.findViewById(R.id.TxtDes_ItemTiket);
            RelativeLayout mainRel = (RelativeLayout) v.findViewById(R.id.MainRel_ItemTiket);
            LinearLayout adminAvatarLayout = (LinearLayout) v.findViewById(R.id.LinAvatarAdmin_ItemTiket);
            LinearLayout userAvatarLayout = (LinearLayout) v.findViewById(R.id.LinAvatarUser_ItemTiket);
            LinearLayout total = (LinearLayout) v.findViewById(R.id.LinTotal_ItemTiket);
            descriptionLayout = (LinearLayout) v.findViewById(R.id.LinDescription_ItemTiket);
            userAvatar = (ImageView) v.findViewById(R.id.ImgAvatarUser_ItemTiket);
            adminAvatar = (ImageView) v.findViewById(R.id.ImgAvatarAdmin_ItemTiket);
        }
    }

    public class TicketLoadingHolder extends RecyclerView.ViewHolder {
        MaterialProgressBar progressBar;

        public TicketLoadingHolder(View v) {
            super(v);
            progressBar = (MaterialProgressBar) v.findViewById(R.id.ProgressBar_NewsLoading);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tiket, parent, false);
            return new TicketItemHolder(view);
        } else if (viewType == 2) {
            View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.news_loading,parent,false);
            return new TicketLoadingHolder(view);
        }
        // getItemViewType returns only 1 or 2, so this null return is not reached through it.
        return null;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof TicketItemHolder) {
            formatter = new NumberFormatter();
            final TicketItemHolder itemHolder = (TicketItemHolder)holder;
            final Ticket item = items.get(position);
            String senderLabel;
            int sdkVersion = Build.VERSION.SDK_INT;
            // getSender() must not be null. The match is exact and case-sensitive, so a sender of
            // "admin" is styled as a user message.
            if (item.getSender().equals("Admin")){
                // Each branch sets the visibility of both avatars because holders are recycled.
                // Setting only one would leave the avatar from a previous row visible.
                itemHolder.userAvatar.setVisibility(View.GONE);
                itemHolder.adminAvatar.setVisibility(View.VISIBLE);
                // setBackground exists only from API 16 (JELLY_BEAN), so older devices use
                // setBackgroundDrawable with the same color drawable.
                if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN) {
                    itemHolder.descriptionLayout.setBackgroundDrawable(ContextCompat.getDrawable(context, R.color.Whith));
                } else {
                    itemHolder.descriptionLayout.setBackground(ContextCompat.getDrawable(context,R.color.Whith));
                }
                senderLabel = "پشتیبان";

            }else {
                itemHolder.adminAvatar.setVisibility(View.GONE);
                itemHolder.userAvatar.setVisibility(View.VISIBLE);
                if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN) {
                    itemHolder.descriptionLayout.setBackgroundDrawable(ContextCompat.getDrawable(context,R.color.BackTiketUser));
                } else {
                    itemHolder.descriptionLayout.setBackground(ContextCompat.getDrawable(context,R.color.BackTiketUser));
                }
                senderLabel = "کاربر";
            }

            itemHolder.userName.setText(senderLabel);
            // The time and the message text both pass through NumberFormatter.toPersianDigits,
            // while the sender label comes from the branch above.
            itemHolder.time.setText(NumberFormatter.toPersianDigits(item.getTime()));
            itemHolder.description.setText(NumberFormatter.toPersianDigits(item.getDescription()));

        } else if (holder instanceof TicketLoadingHolder) {
            TicketLoadingHolder loadingHolder = (TicketLoadingHolder) holder;
            // The loading row shows an indeterminate spinner while it is bound.
            loadingHolder.progressBar.setIndeterminate(true);
        }
    }

    /**
     * Call with false once the requested rows have been added so that the next scroll near the end
     * triggers again.
     */
    public void setLoading(boolean loading) {
        isLoading = loading;
    }
}
