package com.norvono.core.spi;

import com.norvono.core.exception.ExceptionUtilities;
import com.norvono.core.util.PropertiesUtilities;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Properties;

/**
 * Abstract base class for implementing the <code>ServiceProvider</code> interface.
 * 
 * Classes extending this class need to be aware of how Serializable
 * works, so they can build <code>writeObject</code> and <code>readObject</code>
 * methods as needed.
 */
public abstract class AbstractServiceProvider implements Serializable, ServiceProvider {
    /**
     * Set to true after an instance has been initialized.
     *
     */
    private boolean initialized;

    /**
     * Set to true after an instance has been destroyed.
     *
     */
    private boolean destroyed;

    /**
     * The monitor used to synchronize state changes of this instance.
     *
     */
    protected transient Object monitor = new Object();

    /**
     * Constructor for the AbstractServiceProvider object.  By default
     * this instance will start out in a non-initialized, non-destroyed state.
     *
     */
    protected AbstractServiceProvider() {
        this(false);
    }

    /**
     * Constructor for the AbstractServiceProvider object.
     *
     * @param initialized Whether or not previously initialized
     */
    protected AbstractServiceProvider(final boolean initialized) {
        this.initialized = initialized;
        this.destroyed = false;
    }

    /**
     * Restores the state of this instance and recreates its monitor.
     *
     * @param in The stream to read from
     * @exception IOException Thrown if the state could not be read
     * @exception ClassNotFoundException Thrown if a class could not be found
     */
    private void readObject(final ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        monitor = new Object();
    }

    /**
     * Make sure that we clean up.
     *
     * @exception Throwable Thrown if any errors occurred finalizing
     */
    protected void finalize() throws Throwable {
        // destroy() returns at once if the instance is already destroyed, so explicit destruction
        // followed by finalization runs doDestroy only once.
        this.destroy();
    }

    /**
     * Initializes this ServiceProvider.  Must be called before an instance
     * is used, and must only be called once.
     *
     * @param initParameter An implementation-specific parameter providing
     * additional information needed by this ServiceProvider or null if no additional
     * information is needed.
     * @exception ProviderInitializationException Thrown if this
     * service provider could not be initialized for any reason.
     * @throws IllegalStateException Thrown if this ServiceProvider has already
     * been initialized.
     */
    public final void initialize(final String initParameter) throws IllegalStateException, ProviderInitializationException {
        synchronized(this.monitor) {
            this.assertNotInitialized();
            // If doInitialize throws, markInitialized is skipped, so a failed instance stays
            // uninitialized.
            this.doInitialize(initParameter);
            this.markInitialized();
        }
    }

    /**
     * Marks this instance as having been initialized.
     *
     */
    protected final void markInitialized() {
        synchronized(this.monitor) {
            this.initialized = true;
        }
    }

    /**
     * Does the work of initializing this instance.  All initialization procedures
     * should occur in this method.
     *
     * @param initParameter  An implementation-specific parameter providing
     * additional information needed by this ServiceProvider or null if no additional
     * information is needed.
     * @exception ProviderInitializationException Thrown if this
     * service provider could not be initialized for any reason.
     */
    protected abstract void doInitialize(String initParameter) throws ProviderInitializationException;

    /**
     * Determines if this ServiceProvider has been initialized or not.
     *
     * @return True if this instance has been initialized, else false.
     */
    public final boolean isInitialized() {
        synchronized(this.monitor) {
            return this.initialized;
        }
    }

    /**
     * Destroys this instance, unless it is already destroyed.  Exceptions
     * thrown by <code>doDestroy()</code> are printed and ignored.
     */
    public final void destroy() {
        synchronized(this.monitor) {
            if(this.isDestroyed()) {
                return;
            }

            // Exceptions from doDestroy are only printed, and the instance is still marked
            // destroyed, so a failing destroy is never retried.
            try {
                this.doDestroy();
            } catch(Exception e) {
                ExceptionUtilities.printStackTrace(e);
            }

            this.markDestroyed();
        }
    }

    /**
     * Does the work of destroying this instance.  Should be overridden to
     * release any members of this instance as appropriate.
     */
    protected void doDestroy() {
        ;
    }

    /**
     * Marks this instance as having been destroyed.
     *
     */
    protected final void markDestroyed() {
        synchronized(this.monitor) {
            this.destroyed = true;
        }
    }

    /**
     * Determines if this ServiceProvider has been destroyed or not.
     *
     * @return True if this instance has been destroyed, else false.
     */
    public final boolean isDestroyed() {
        synchronized(this.monitor) {
            return this.destroyed;
        }
    }

    /**
     * Verifys that this ServiceProvider has been initialized, throwing
     * an IllegalStateException if not.
     *
     * @throws IllegalStateException Thrown if this ServiceProvider has not been 
     * initialized.
     */
    protected final void assertInitialized() throws IllegalStateException {
        // Read without the monitor, so a thread may not see an initialization finished just before
        // on another thread.
        if(!this.initialized) {
            throw new IllegalStateException("This ServiceProvider has not yet been initialized.  class=[ " + this.getClass().getName() + " ]");
        }
    }

    /**
     * Determines if the this ServiceProvider instance is ready for use or not,
     * that is, initialized and not destroyed.
     *
     * @return true if this ServiceProvider is ready for use, otherwise, false.
     */
    public final boolean isReady() {
        synchronized(this.monitor) {
            return this.initialized && !this.destroyed;
        }
    }

    /**
     * Verifys that this ServiceProvider is ready to be used, throwing an 
     * IllegalStateException if not.  Note that "ready" in this abstraction
     * only means that it is not destroyed and has been initialized.
     *
     * @throws IllegalStateException Thrown if this Service Provider is
     * not ready for use.
     */
    protected final void assertReady() throws IllegalStateException {
        // Initialization is checked first, so a never-initialized instance reports that problem
        // rather than being destroyed.
        this.assertInitialized();
        this.assertNotDestroyed();
    }

    /**
     * Verifys that this ServiceProvider has not been initialized.
     *
     * @throws IllegalStateException  Thrown if this ServiceProvider has already
     * been initialized.
     */
    protected final void assertNotInitialized() throws IllegalStateException {
        // Read without the monitor; the public initialize methods call this while holding it.
        if(this.initialized) {
            throw new IllegalStateException("This ServiceProvider has already initialized.  class=[ " + this.getClass().getName() + " ]");
        }
    }

    /**
     * Verifys that this ServiceProvider has not been destroyed.
     *
     * @throws IllegalStateException  Thrown if this ServiceProvider has already
     * been destroyed.
     */
    protected final void assertNotDestroyed() throws IllegalStateException {
        if(this.destroyed) {
            throw new IllegalStateException("This ServiceProvider has already been destroyed.  class=[ " + this.getClass().getName() + " ]");
        }
    }

    /**
     * Parses the specified configuration string into a Properties
     * object which this instance can use to configure itself accordingly.
     *
     * @param configuration The unparsed configuration string to be parsed
     * @param trim Whether keys and values are trimmed
     * @return	The parsed <code>Properties</code> object
     */
    protected static Properties parseConfiguration(final String configuration, final boolean trim) {
        // With trim true, surrounding whitespace on keys and values is removed.
        return PropertiesUtilities.parseProperties(configuration, trim);
    }
}
