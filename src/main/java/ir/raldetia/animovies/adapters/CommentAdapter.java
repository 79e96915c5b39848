/*
 * RecyclerView adapter for a list of Comment objects, where a null entry stands for a loading row.
 * getItemViewType maps each position to 1 for a comment or 2 for null. onCreateViewHolder inflates
 * item_comment or news_loading for those types, and onBindViewHolder fills the matching holder. A
 * scroll listener attached in the constructor compares the last visible position with the item
 * count. Once it is near the end, it calls loadMoreListener and sets loading, which blocks further
 * calls while it stays true.
 */
package ir.raldetia.animovies.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appbook.son.R;

import java.util.List;

import ir.raldetia.animovies.Other.AppConfig;
import ir.raldetia.animovies.Other.NumberFormatter;
import ir.raldetia.animovies.models.Comment;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnLoadMoreListener loadMoreListener;
    boolean loading = false;
    /**
     * Rows from the end at which more data is requested: with 20 items, the request fires once the
     * last visible position reaches 16, since 20 <= 16 + 4.
     */
    private int threshold = 4;

    List<Comment> comments;
    Context context;

    public CommentAdapter(List<Comment> comments, Context context, RecyclerView recyclerView) {
        this.comments = comments;
        this.context = context;

        // The RecyclerView must already have a LinearLayoutManager when the adapter is built;
        // another manager type fails this cast, and the scroll listener relies on this captured
        // reference.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);


                int totalItemCount = layoutManager.getItemCount();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                Log.i("dddd", "totla : " + totalItemCount + "  lastVisibal : " + lastVisibleItem);


                // onScrolled fires many times per gesture, so loading keeps this from requesting
                // repeatedly; it is set even when no listener is registered.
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

        return comments.size();

    }


    @Override
    public int getItemViewType(int position) {

        // A null entry marks the loading row, which is shown with the news_loading layout.
        if (comments.get(position) != null) {

            return 1;

        } else {

            //its loading
            return 2;

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == 1) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment, parent, false);

            return new CommentHolder(view);

        } else if (viewType == 2) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_loading, parent, false);

            return new CommentLoadingHolder(view);

        }

        // Reached only for a view type other than 1 or 2, which getItemViewType never returns.
        return null;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {


        if (holder instanceof CommentHolder) {

            final CommentHolder commentHolder = (CommentHolder) holder;

            final Comment comment = comments.get(position);
            commentHolder.author.setText(NumberFormatter.toPersianDigits(comment.getAuthor()));
            commentHolder.time.setText(NumberFormatter.toPersianDigits(comment.getTime()));
            commentHolder.description.setText(NumberFormatter.toPersianDigits(comment.getDescription()));

            // The reply box is shown only for a reply longer than 2 characters, and hidden for
            // shorter ones; a null reply leaves its visibility untouched here.
            if (comment.getAdminReply() != null) {
                if (comment.getAdminReply().length() > 2) {
                    commentHolder.replyBox.setVisibility(View.VISIBLE);
                    // A fixed label is prepended to the reply before its digits are converted.
                    commentHolder.adminReply.setText(NumberFormatter.toPersianDigits("\u067e\u0627\u0633\u062e \u0645\u062f\u06cc\u0631:   " + comment.getAdminReply()));
                } else {
                    commentHolder.replyBox.setVisibility(View.GONE);
                }
            }

            // AppConfig.nightMode must be non-null; "1" selects the day-styled profile icon and
            // any other value selects the default one.
            boolean dark = AppConfig.nightMode.equals("1");

            if (dark) {
                commentHolder.profileImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_profile_day));
            } else {
                commentHolder.profileImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_profile));
            }



        } else if (holder instanceof CommentLoadingHolder) {

            CommentLoadingHolder loadingHolder = (CommentLoadingHolder) holder;

            // The loading row spins indeterminately because no progress amount is known.
            loadingHolder.progressBar.setIndeterminate(true);

        }

    }



    private class CommentHolder extends RecyclerView.ViewHolder {

        private TextView time;
        private TextView author;
        private TextView description;
        private TextView adminReply;
        private LinearLayout replyBox;
        private ImageView profileImage;

        private CommentHolder(View v) {
            super(v);
            author = (TextView) v.findViewById(R.id.TxtName_ItemComment);
            description = (TextView) v.findViewById(R.id.TxtDes_ItemComment);
            time = (TextView) v.findViewById(R.id.TxtTime_ItemComment);
            adminReply = (TextView) v.findViewById(R.id.TxtDesAdmin_ItemComment);
            replyBox = (LinearLayout) v.findViewById(R.id.LinBoxAnswer_ItemComment);
            profileImage = (ImageView) v.findViewById(R.id.ImgIconProfile_ItemComment);

        }
    }


    public class CommentLoadingHolder extends RecyclerView.ViewHolder {

        MaterialProgressBar progressBar;

        public CommentLoadingHolder(View v) {
            super(v);
            progressBar = (MaterialProgressBar) v.findViewById(R.id.ProgressBar_NewsLoading);
        }
    }

}
