package com.norvono.core.spi;

/**
 * The exception for problems of providers at the time of initialization.
 *
 * @see ProviderConfigurationException
 */
public class ProviderInitializationException extends ServiceProviderException {

  /** Constructs a default exception. */
  public ProviderInitializationException() {}

  /**
   * Constructs this exception with the explanation message.
   *
   * @param detailMessage The message that describes the exception and/or
   * scenario under which it occurred.
   */
  public ProviderInitializationException(String detailMessage) {
    // Unchecked, which is why initialize can declare it without forcing callers to catch it.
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
  public ProviderInitializationException(String detailMessage, Throwable root) {
    // Keeps the underlying failure as the cause.
    super(detailMessage, root);
  }

  /** Constructs this exception with a root throwable. Creating an exception
   * with this constructor has a message equivalent to root.toString().
   * @param root The original root Throwable that this exception is wrapping.
   */
  public ProviderInitializationException(Throwable root) {
    // With only a root, the message is taken from root.toString().
    super(root);
  }
}
//===================[ end of class ProviderInitializationException ]===================
