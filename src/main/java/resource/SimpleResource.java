package resource;

import androidx.annotation.NonNull;

import com.bumptech.glide.util.Preconditions;

import com.bumptech.glide.load.engine.Resource;

/**
 * A convenience class for wrapping objects in the {@link Resource} interface.
 *
 * @param <T> The type of object to wrap.
 */
public class SimpleResource<T> implements Resource<T> {
    public final T value;

    public SimpleResource(@NonNull T value) {
        this.value = Preconditions.checkNotNull(value);
    }

    @Override
    @NonNull
    public final T get() {
        return value;
    }

    @NonNull
    @Override
    public Class<T> getResourceClass() {
        // The runtime class of the value, which may be a subclass of T.
        @SuppressWarnings("unchecked")
        Class<T> result = (Class<T>) value.getClass();
        return result;
    }

    @Override
    public final int getSize() {
        // Always 1, whatever the wrapped object's real footprint.
        return 1;
    }

    @Override
    public void recycle() {
        // Do nothing.
    }
}
