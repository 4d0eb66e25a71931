/*
 * A Glide transformation that hands back its input resource untouched and leaves the disk cache
 * key as it is, shared as one instance cast to whatever type is requested.
 */
package resource;

import android.content.Context;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

import com.bumptech.glide.load.Transformation;

import com.bumptech.glide.load.engine.Resource;

/**
 * Provides a general passthrough transformation for all types.
 *
 * @param <T> Any data.
 */
public final class IdentityTransformation<T> implements Transformation<T> {

    private static final Transformation<?> INSTANCE = new IdentityTransformation<>();

    private IdentityTransformation() {
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public static <T> IdentityTransformation<T> getInstance() {
        // The unchecked cast holds because the instance keeps no state of type T.
        return (IdentityTransformation<T>) INSTANCE;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Do nothing.
    }

    @NonNull
    @Override
    public Resource<T> transform(@NonNull Context context,
                                          @NonNull Resource<T> resource, int outWidth, int outHeight) {
        // Returns the same resource object; outWidth and outHeight are ignored.
        return resource;
    }
}
