package resource;

import e.o0_2;

import we.k_2;

import zd.u_2;

/**
 * A convenience class for wrapping objects in the {@link zd.u_2} interface.
 *
 * @param <T> The type of object to wrap.
 */
public class SimpleResource<T> implements u_2<T> {
    public final T value;

    public SimpleResource(@o0_2 T value) {
        this.value = k_2.d(value);
    }

    @Override
    @o0_2
    public final T get() {
        return value;
    }

    @o0_2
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
