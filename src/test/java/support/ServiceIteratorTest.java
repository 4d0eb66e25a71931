/*
 * Checks ServiceIterator against the provider lists in META-INF/services, read through the test's
 * own class loader. A provider whose constructor throws SecurityException is skipped, while one
 * throwing IllegalStateException surfaces as an error.
 */
package support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.NoSuchElementException;
import java.util.ServiceConfigurationError;

import org.junit.Test;

public class ServiceIteratorTest {

    public interface Greeter {
        String greet();
    }

    /** Listed first in META-INF/services: its loading fails with a SecurityException. */
    public static class ForbiddenGreeter implements Greeter {
        public ForbiddenGreeter() {
            throw new SecurityException("not allowed");
        }

        @Override
        public String greet() {
            return "forbidden";
        }
    }

    public static class PlainGreeter implements Greeter {
        @Override
        public String greet() {
            return "hello";
        }
    }

    public interface Broken {
    }

    public static class BrokenProvider implements Broken {
        public BrokenProvider() {
            throw new IllegalStateException("broken");
        }
    }

    private final ClassLoader loader = getClass().getClassLoader();

    @Test
    public void skipsProvidersFailingWithSecurityException() {
        ServiceIterator<Greeter> iterator = new ServiceIterator<>(Greeter.class, loader);
        // hasNext is called twice to show that a repeated call does not consume PlainGreeter; the
        // forbidden provider is passed over, so hello is the only greeting.
        assertTrue(iterator.hasNext());
        assertTrue(iterator.hasNext());
        assertEquals("hello", iterator.next().greet());
        assertFalse(iterator.hasNext());
        try {
            iterator.next();
            fail();
        } catch (NoSuchElementException expected) {
        }
        try {
            iterator.remove();
            fail();
        } catch (UnsupportedOperationException expected) {
        }
    }

    @Test
    public void otherProviderFailuresPropagate() {
        ServiceIterator<Broken> iterator = new ServiceIterator<>(Broken.class, loader);
        try {
            // The provider is built within hasNext, so its IllegalStateException comes out of that
            // call as the cause of a ServiceConfigurationError.
            iterator.hasNext();
            fail();
        } catch (ServiceConfigurationError expected) {
            assertTrue(expected.getCause() instanceof IllegalStateException);
        }
    }
}
