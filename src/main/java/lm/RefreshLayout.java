package lm;

/**
 * A view that the user can pull down to refresh.
 */
public interface RefreshLayout {
    RefreshLayout finishRefresh();

    RefreshLayout setRefreshEnabled(boolean enabled);

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);
}
