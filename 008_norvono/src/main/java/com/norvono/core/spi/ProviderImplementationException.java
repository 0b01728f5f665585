package com.norvono.core.spi;

/**
 * The exception is thrown for problems arising from the implementation of a
 * provider, for example when a {@link com.norvono.core.spi.ServiceProvider}
 * object is called upon to perform some service.
 */
public class ProviderImplementationException extends ServiceProviderException {

  /** Constructs a default exception. */
  public ProviderImplementationException() {}

  /**
   * Constructs this exception with the explanation message.
   *
   * @param detailMessage The message that describes the exception and/or
   * scenario under which it occurred.
   */
  public ProviderImplementationException(String detailMessage) {
    // Unchecked like its base ServiceProviderException, so callers are not forced to catch it.
    super(detailMessage);
  }

  /**
   * Constructs this exception with the specified data.
   *
   * @param detailMessage The message that describes the exception and/or
   * scenario under which it occurred.
   *
   * @param root The original throwable.  The implementation of {@link
   * java.lang.Throwable} can internally store the exception.
   */
  public ProviderImplementationException(String detailMessage, Throwable root) {
    // Keeps root as the cause so the failing call's stack trace is preserved.
    super(detailMessage, root);
  }

  /** Constructs this exception with a root throwable. Creating an exception
   * with this constructor has a message equivalent to root.toString().
   * @param root The original root Throwable that this exception is wrapping.
   */
  public ProviderImplementationException(Throwable root) {
    // With only a root, the message is taken from root.toString().
    super(root);
  }
}
//===================[ end of class ProviderImplementationException ]===================
