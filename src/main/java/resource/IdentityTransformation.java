package resource;

import android.content.Context;

import e.o0_2;

import java.security.MessageDigest;

import wd.l_2;

import zd.u_2;

/**
 * Provides a general passthrough transformation for all types.
 *
 * @param <T> Any data.
 */
public final class IdentityTransformation<T> implements l_2<T> {

    /**
     * One shared instance serves every T; the cast in getInstance holds because no method depends
     * on T.
     */
    private static final l_2<?> INSTANCE = new IdentityTransformation<>();

    private IdentityTransformation() {
    }

    @o0_2
    @SuppressWarnings("unchecked")
    public static <T> IdentityTransformation<T> getInstance() {
        return (IdentityTransformation<T>) INSTANCE;
    }

    /**
     * Leaves the digest unchanged, so this transformation adds nothing to cache keys.
     */
    @Override
    public void updateDiskCacheKey(@o0_2 MessageDigest messageDigest) {
        // Do nothing.
    }

    @o0_2
    @Override
    public u_2<T> a(@o0_2 Context context,
                                          @o0_2 u_2<T> resource, int outWidth, int outHeight) {
        // Returns the input as is; outWidth and outHeight are ignored.
        return resource;
    }
}
