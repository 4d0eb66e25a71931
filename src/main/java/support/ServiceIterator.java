/*
 * Iterates over the providers of a service through ServiceLoader, keeping one provider fetched
 * ahead. A provider that fails with a ServiceConfigurationError caused by SecurityException is
 * skipped; any other error propagates. Removal is not supported.
 */
package support;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.ServiceConfigurationError;
import java.util.ServiceLoader;

public class ServiceIterator<E>
  implements Iterator<E>
{
  private final Iterator<E> delegate;
  private final Class<E> serviceClass;
  private E pending;
  
  public ServiceIterator(Class<E> service)
  {
    // Uses the system class loader to find providers.
    this(service, ClassLoader.getSystemClassLoader());
  }
  
  private boolean prefetch()
  {
    // pending holds the provider fetched ahead, so repeated hasNext calls do not advance the
    // underlying iterator.
    while (pending == null) {
      try
      {
        if (!delegate.hasNext()) {
          return false;
        }
        pending = delegate.next();
      }
      catch (ServiceConfigurationError error)
      {
        if (!(error.getCause() instanceof SecurityException)) {
          throw error;
        }
      }
    }
    return true;
  }
  
  public boolean hasNext()
  {
    return prefetch();
  }
  
  public E next()
  {
    if (!prefetch()) {
      throw new NoSuchElementException("No more elements for service " + serviceClass.getName());
    }
    E result = pending;
    // Clearing pending makes the next prefetch fetch a new provider.
    pending = null;
    return result;
  }
  
  public void remove()
  {
    throw new UnsupportedOperationException("service=" + serviceClass.getName());
  }
  
  public ServiceIterator(Class<E> service, ClassLoader loader)
  {
    serviceClass = service;
    delegate = ServiceLoader.load(service, loader).iterator();
    pending = null;
  }
}
