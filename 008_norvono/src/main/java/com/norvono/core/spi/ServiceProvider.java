package com.norvono.core.spi;

/**
 * A generic service provider with a life cycle of initialization (for
 * constructing) and destruction (for breaking down).
 * <p>
 * A provider reports through {@link #isReady ready} whether it has been
 * initialized with {@link #initialize initialize()} and has not been
 * subsequently destroyed with {@link #destroy destroy()}.
 */
public interface ServiceProvider {

  /**
   * Initializes the provider with some optional configuration information.
   *
   * @param config The configuration information used to configure the
   * provider.  A value of null indicates the default/normal provider
   * configuration.
   *
   * @throws IllegalStateException Raised when the provider is already in an
   * initialized state and is not allowed to be reinitialized.
   *
   * @throws ProviderInitializationException Raised when the initialization
   * fails.
   */
  public void initialize(String config) throws IllegalStateException, ProviderInitializationException;

  /** Returns true if the provider has been initialized.
   *
   * @return True if the provider was successfully initialized; otherwise, false.
   */
  public boolean isInitialized();

  /**
   * Destroys the provider thereby shutting it down.  The behavior of the
   * provider after this call is not fixed.
   */
  public void destroy();

  /** Returns true if the provider is destroyed and has not yet been subsequently
   * initialized using {@link #initialize}.
   *
   * @return True if the provider was destroyed, otherwise, false is returned.
   */
  public boolean isDestroyed();

  /**
   * Checks if the provider has been initialized and not yet destroyed.
   *
   * @return True if the provider has been initialized and not destroyed,
   * otherwise, false is returned.
   */
  public boolean isReady();
}
