package lm;

/**
 * A view that the user can pull up to load more.
 */
public interface LoadMoreLayout {
    RefreshLayout finishLoadMore();

    RefreshLayout setLoadMoreEnabled(boolean enabled);
}
