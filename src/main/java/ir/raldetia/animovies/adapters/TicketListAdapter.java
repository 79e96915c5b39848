/*
 * Feeds a RecyclerView with ticket rows and a trailing loading row, and asks for more tickets as
 * the user nears the end of the list. A null entry in the list becomes a progress-bar row, and any
 * other entry becomes a row showing title and state that opens the ticket screen when tapped. The
 * constructor adds a scroll listener that calls the registered OnLoadMoreListener once and then
 * raises the loading flag. No further request is made until setLoading(false) is called.
 */
package ir.raldetia.animovies.adapters;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appbook.son.R;

import ir.raldetia.animovies.ChildActivity.activity_show_tiket;
import ir.raldetia.animovies.Other.NumberFormatter;
import ir.raldetia.animovies.models.Ticket;

import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class TicketListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The caller's list is used as is, not copied, and every count and bind reads it, so changes
     * to it must be followed by a RecyclerView notify call.
     */
    List<Ticket> tickets;
    Context context;
    /**
     * Guards against repeated load requests: the scroll listener sets it to true, and only
     * setLoading clears it.
     */
    boolean loading = false;
    NumberFormatter formatter;
    private OnLoadMoreListener listener;
    private int threshold = 4;// more items are requested once this few remain after the last visible one
    public TicketListAdapter(final List<Ticket> TicketItemList, Context mContext, RecyclerView recyclerView) {
        tickets=TicketItemList;
        context=mContext;
        // The RecyclerView must already hold a LinearLayoutManager, or a subclass, when the
        // adapter is built, because that manager is captured here and read on every scroll.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int totalItemCount = layoutManager.getItemCount();//Number of items in adapter
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                Log.i("dddd","totla : "+totalItemCount+"  lastVisibal : "+lastVisibleItem);
                // With a threshold of 4, 20 items and a last visible position of 16 give 20 <= 20,
                // so a load fires; at position 15 the test is 20 <= 19 and nothing happens. The
                // flag is raised even when no listener is set, which still blocks later checks.
                if (!loading && totalItemCount <= (lastVisibleItem + threshold)) {
                    if (listener != null) {
                        listener.onLoadMore();
                    }
                    loading = true;
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return tickets.size();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        listener = loadMoreListener;
    }
    @Override
    public int getItemViewType(int position) {
        // Null entries stand for the loading row. Type 1 is a ticket and type 2 the progress row,
        // and onCreateViewHolder must use the same numbers.
        if(tickets.get(position)!=null)
        {
            return 1;
        }else
        {
            return 2;
        }

    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if(viewType == 1){
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_tikets, parent, false);
            return new TicketViewHolder(itemView);
        }else if(viewType == 2){
            View loadingView = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_loading, parent, false);
            return new LoadingViewHolder(loadingView);
        }
        return null;
    }
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The branch is chosen by the holder's class, not by position, so each holder is bound
        // with the layout it was inflated for.
        if (holder instanceof TicketViewHolder) {

            final TicketViewHolder ticketHolder = (TicketViewHolder) holder;
            final Ticket ticket=tickets.get(position);


            //----------------------------------------------------------NumberFormatter------------------------------------------

            formatter =new NumberFormatter();


            ticketHolder.titleView.setText(NumberFormatter.toPersianDigits(ticket.getTitle()));
            String stateOpen="";
            // getStateOpen must not be null here; "T" shows the open label and any other value
            // shows the closed one.
            if (ticket.getStateOpen().equals("T"))
            {
                stateOpen="باز";
            }else
            {
                stateOpen="بسته شده";
            }
            ticketHolder.stateView.setText(stateOpen);

            // The button area and the whole row both open the ticket screen with the same id and
            // state extras. Each listener captures this position's ticket, so both are replaced on
            // every bind.
            ticketHolder.btnLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(context,activity_show_tiket.class);
                    intent.putExtra("id",ticket.getId());
                    intent.putExtra("stateopen",ticket.getStateOpen());
                    context.startActivity(intent);
                }
            });


            ticketHolder.mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent=new Intent(context,activity_show_tiket.class);
                    intent.putExtra("id",ticket.getId());
                    intent.putExtra("stateopen",ticket.getStateOpen());
                    context.startActivity(intent);

                }
            });




        } else if (holder instanceof LoadingViewHolder) {
            ((LoadingViewHolder) holder).progressBar.setIndeterminate(true);
        }

    }
    /**
     * Must be called with false once a load has finished, otherwise scrolling never triggers
     * another onLoadMore.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }
    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        MaterialProgressBar progressBar;
        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = (MaterialProgressBar)itemView.findViewById(R.id.ProgressBar_NewsLoading);
        }
    }
    public class TicketViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView stateView;
        public RelativeLayout mainLayout;
        public LinearLayout btnLayout;
        public TicketViewHolder(View view) {
            super(view);

            titleView = view.findViewById(R.id.ItemListTikets_TxtTiketTitle);
            stateView = view.findViewById(R.id.ItemListTikets_TxtStateOpen);

            mainLayout =view.findViewById(R.id.ItemListTikets_MainRel);
            btnLayout =view.findViewById(R.id.ItemListTikets_LinBtnView);

        }
    }
}
