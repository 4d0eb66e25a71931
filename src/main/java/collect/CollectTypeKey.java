package collect;

/**
 * The body key under which the favourites API takes the id of a target. The app names no target
 * type of its own, so every type sends its id under one key.
 */
public class CollectTypeKey {

    public static final String TARGET_ID = "target_id";

    public static String getKey(int type) {
        return TARGET_ID;
    }
}
