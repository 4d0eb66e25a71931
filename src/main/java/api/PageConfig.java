package api;

/**
 * Paging sizes for list requests.
 */
public class PageConfig
{
    public static final int PAGE_LIMIT = 10;
}
