package ir.raldetia.animovies.adapters;

/**
 * Implemented by the screen that owns the list, to fetch the next page.
 */
public interface OnLoadMoreListener {
    /**
     * Called when scrolling is near the END of the list.
     * <strong>Note:</strong> this callback will be invoked on the UI thread.
     */
    void onLoadMore();
}
