/*
 * Tests SimpleResource and IdentityTransformation as Glide uses them. The wrapped value passes
 * unchanged through a MultiTransformation of two identity steps, and the resource reports its
 * value's class and a size of 1. The identity transformation leaves the disk cache key digest as
 * it was, and wrapping null throws NullPointerException.
 */
package resource;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;

import java.security.MessageDigest;

import org.junit.Test;

public class GlideResourceTest {

    @Test
    public void wrappedValuePassesThroughTheTransformationUnchanged() throws Exception {
        StringBuilder value = new StringBuilder("bitmap");
        Resource<StringBuilder> resource = new SimpleResource<>(value);
        // Glide applies a chain of transformations to the resource it decoded
        Transformation<StringBuilder> chain = new MultiTransformation<>(
                IdentityTransformation.<StringBuilder>getInstance(), IdentityTransformation.<StringBuilder>getInstance());

        // A null context and a 100x50 size are passed; an identity step is expected to use
        // neither.
        Resource<StringBuilder> out = chain.transform(null, resource, 100, 50);

        // The same Resource object must come back, not a copy.
        assertSame(resource, out);
        assertSame(value, out.get());
        assertEquals(StringBuilder.class, out.getResourceClass());
        assertEquals(1, out.getSize());

        // the transformation adds nothing to Glide's cache key
        MessageDigest plain = MessageDigest.getInstance("SHA-256");
        MessageDigest keyed = MessageDigest.getInstance("SHA-256");
        // Both digests take the same byte first, so equal results show that the transformation fed
        // nothing into the key.
        plain.update(new byte[] {1});
        keyed.update(new byte[] {1});
        IdentityTransformation.getInstance().updateDiskCacheKey(keyed);
        assertArrayEquals(plain.digest(), keyed.digest());
    }

    @Test
    public void refusesToWrapNull() {
        try {
            new SimpleResource<Object>(null);
            fail();
        } catch (NullPointerException expected) {
        }
    }
}
