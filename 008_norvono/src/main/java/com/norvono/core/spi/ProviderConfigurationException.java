package com.norvono.core.spi;

/**
 * The subclass of {@link ServiceProviderException} indicating that there is
 * a problem in configuring a {@link ServiceProvider} instance.
 */
public class ProviderConfigurationException extends ServiceProviderException {

  /** Constructs a default exception. */
  public ProviderConfigurationException() {}

  /**
   * Constructs this exception with the explanation message.
   *
   * @param detailMessage The message that describes the exception and/or
   * scenario under which it occurred.
   */
  public ProviderConfigurationException(String detailMessage) {
    // Passes the message to ServiceProviderException; like all exceptions in this hierarchy it is
    // unchecked.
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
  public ProviderConfigurationException(String detailMessage, Throwable root) {
    // Keeps root as the cause so the original stack trace is preserved.
    super(detailMessage, root);
  }

  /** Constructs this exception with a root throwable. Creating an exception
   * with this constructor has a message equivalent to root.toString().
   * @param root The original root Throwable that this exception is wrapping.
   */
  public ProviderConfigurationException(Throwable root) {
    // With only a root, the message is taken from root.toString().
    super(root);
  }
}
//===================[ end of class ProviderConfigurationException ]===================
