package com.norvono.core.spi;

/**
 * The root exception of the exceptions thrown by service providers and the
 * classes using them.
 */
public class ServiceProviderException extends RuntimeException {

  /** Constructs a default exception. */
  public ServiceProviderException() {}

  /**
   * Constructs this exception with the explanation message.
   *
   * @param detailMessage The message that describes the exception and/or
   * scenario under which it occurred.
   */
  public ServiceProviderException(String detailMessage) {
    // All subclasses route through these constructors to RuntimeException, so the whole hierarchy
    // is unchecked.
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
  public ServiceProviderException(String detailMessage, Throwable root) {
    // Keeps root as the cause so the original stack trace is preserved.
    super(detailMessage, root);
  }

  /** Constructs this exception with a root throwable. Creating an exception
   * with this constructor has a message equivalent to root.toString().
   *
   * @param root The original root Throwable that this exception is wrapping.
   */
  public ServiceProviderException(Throwable root) {
    // With only a root, the message is taken from root.toString().
    super(root);
  }
}
//=====================[ end of class ServiceProviderException ]=====================
