package lm;

/**
 * Told when the user pulls a refreshable list down to refresh it, or up to load more.
 */
public interface OnRefreshListener {
    void onRefresh();

    void onLoadMore();
}
