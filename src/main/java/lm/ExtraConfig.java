package lm;

/**
 * The app-wide look of refreshable lists; none is set, so each list takes the default.
 */
public class ExtraConfig {

    private static final ExtraConfig INSTANCE = new ExtraConfig();

    private RefreshExtra extra;

    public static ExtraConfig getInstance() {
        return INSTANCE;
    }

    public RefreshExtra getExtra() {
        return extra;
    }
}
