package com.norvono.core.security;

import com.norvono.core.CoreConstants;
import com.norvono.core.CoreUtilities;
import com.norvono.core.security.spi.PermissionProvider;
import com.norvono.core.spi.ProviderConfigurationException;
import com.norvono.core.spi.ServiceProviderList;

import java.security.AccessControlContext;
import java.security.AccessController;
import java.security.Permission;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

/**
 * Factory for {@link Permission} instances, which returns instances for application
 * implementation.  This factory provides another level of indirection between the application
 * implementation and the implementation's actual location so that implementations can be changed
 * without altering application code.
 * <p/>
 * The permissions are looked up through a configurable list of {@link PermissionProvider}
 * instances.
 *
 * @see  PermissionProvider
 */
public class PermissionFactory
        implements
            CoreConstants
{

    /** Base name of all JVM system properties that can contain permission providers. */
    public static final String PERMISSION_PROVIDER_PROPERTY_BASE =
        "com.norvono.security.permission.provider";

    /** Name of the properties file containing permission provider definitions. */
    public static final String PERMISSION_PROPERTIES_FILE = "permission.properties";

    /** Security-checked name of the permission service used to access this factory. */
    public static final String SERVICE_NAME = "com.norvono.security.permission";

    /** Class-level logger initialization. */
    private static final Logger LOGGER = CoreUtilities.getLogger( PermissionFactory.class );

    /** Instance to be used for tracking the list of providers. */
    private static final ServiceProviderList PROVIDER_LIST = new ServiceProviderList( SERVICE_NAME,
        PermissionProvider.class,
        PERMISSION_PROVIDER_PROPERTY_BASE, PERMISSION_PROPERTIES_FILE );

    /**
     * Loads the configured providers, falling back to the default configuration when requested.
     */
    static {
        // The flag starts true, so if the first reset throws, the finally block still installs the
        // defaults before the exception leaves the initializer.
        boolean useDefaults = true;
        try {
            // A null context is used because no caller context exists during class initialization.
            useDefaults = PROVIDER_LIST.resetServiceProviders( null );
        }
        finally
        {
            if( useDefaults )
            {
                PermissionProvider permissionprovider[] = getDefaultProviderConfiguration();
                // This reset can also throw; if it does, it replaces any exception from the first
                // reset and class initialization fails.
                PROVIDER_LIST.resetServiceProviders( null, permissionprovider );
            }
        }
    }


    /**
     * This is a static factory class containing only static methods.
     */
    private PermissionFactory()
    {
        // Not callable.  This class is a "fake" singleton, providing
        // static methods without a specific instance being created.
    }


    /**
     * Retrieves the {@link Permission} instance associated with the specified identifying token.
     *
     * @param  identifyingToken  Identifying token used to locate the permission of interest.
     * @return  The permission found, or <code>null</code> if no permission defined for the specified
     *          identifying token.
     * @throws  NullPointerException If a <code>null</code> token is specified.
     */
    public static Permission getPermission( String identifyingToken )
        throws NullPointerException
    {
        if( identifyingToken == null ) {
            throw new NullPointerException(
                "The specified permission name cannot be null." );
        }
        LOGGER.finer( "Permission requested for: " + identifyingToken );

        Permission permission = null;
        // The lookup passes a null context, so resolving permissions needs no access check, unlike
        // the methods that change the provider list.
        List list = PROVIDER_LIST.getServiceProviders( null );
        LOGGER.finer( "Got provider list: " + list.size() + " providers" );
        Iterator itty = list.iterator();
        // Providers are asked in list order and the first non-null result wins, so prepended
        // providers take precedence over appended ones.
        while( itty.hasNext() && permission==null  ) {
            PermissionProvider provider = (PermissionProvider)itty.next();
            LOGGER.finer( "Provider: " + provider );
            permission = provider.getPermission( identifyingToken );
            LOGGER.finer( "Permission created by provider: " + (permission!=null) );
        }

        // If no permission was found, return null.
        LOGGER.fine( "Permission found: " + (permission!=null) );
        LOGGER.fine( "Permission: " + permission );
        return permission;
    }


    /**
     * Returns the permission providers that are currently defined for this factory.
     *
     * @return  A {@link List} with the configured {@link PermissionProvider} objects.
     */
    public static List getPermissionProviders()
    {
        // The context is captured here so the provider list can check the caller's rights; it is
        // null when no security manager is installed.
        AccessControlContext context = getAccessControlContext();
        return PROVIDER_LIST.getServiceProviders( context );
    }


    /**
     * Resets the registered permission providers of the factory.  If the reset reports that the
     * default configuration is to be used, the default providers are installed.
     *
     * @throws  ProviderConfigurationException If the provider configuration is invalid.
     * @throws  SecurityException If the caller does not have permission to access this
     *          functionality.
     */
    public static void resetPermissionProviders()
        throws ProviderConfigurationException,
            SecurityException
    {
        AccessControlContext context = getAccessControlContext();
        // A true result means the configuration asked for defaults, and then a second reset
        // installs them under the same context.
        if( PROVIDER_LIST.resetServiceProviders( context ) == true ) {
            PermissionProvider[] defaultProviders = getDefaultProviderConfiguration();
            PROVIDER_LIST.resetServiceProviders( context, defaultProviders );
        }
    }


    /**
     * Resets the factory using the specified list of providers.
     *
     * @param  providers  List of <code>PermissionProvider</code> instances to replace the existing
     *         list being used by this factory.
     * @throws  NullPointerException If <code>null</code> is specified for the passed parameter; to
     *          clear the current list of providers use the {@link #resetPermissionProviders()}
     *          method.
     * @throws  IllegalArgumentException If the specified providers are invalid.
     * @throws  IllegalStateException If the providers cannot be changed at this time.
     * @throws  SecurityException If the caller does not have permission to access this
     *          functionality.
     */
    public static void resetPermissionProviders( PermissionProvider[] providers )
        throws NullPointerException,
            IllegalArgumentException,
            IllegalStateException,
            SecurityException
    {
        AccessControlContext context = getAccessControlContext();
        PROVIDER_LIST.resetServiceProviders( context, providers );
    }


    /**
     * Prepends the specified service providers to the existing list of providers being used by this
     * factory to retrieve permissions.
     *
     * @param  permissionProviders  Service providers to be prepended to the list maintained by this
     *         factory.
     * @throws  NullPointerException If a <code>null</code> service provider is passed or the passed
     *          array is <code>null</code>.
     * @throws  IllegalArgumentException If the specified providers are invalid.
     * @throws  IllegalStateException If the providers cannot be changed at this time.
     * @throws  SecurityException If the caller does not have permission to access this
     *          functionality.
     */
    public static void prependPermissionProviders(
            PermissionProvider[] permissionProviders )
        throws NullPointerException,
            IllegalArgumentException,
            IllegalStateException,
            SecurityException
    {
        AccessControlContext context = getAccessControlContext();
        PROVIDER_LIST.prependServiceProviders( context, permissionProviders );
    }


    /**
     * Appends the specified providers to the existing list being used by this factory for retrieval
     * of permissions.
     *
     * @param  permissionProviders  Service providers to be appended to the list maintained by this
     *         factory.
     * @throws  NullPointerException If a <code>null</code> service provider is passed or the passed
     *          array is <code>null</code>.
     * @throws  IllegalArgumentException If the specified providers are invalid.
     * @throws  IllegalStateException If the providers cannot be changed at this time.
     * @throws  SecurityException If the caller does not have permission to access this
     *          functionality.
     */
    public static void appendPermissionProviders( PermissionProvider[] permissionProviders )
        throws NullPointerException,
            IllegalArgumentException,
            IllegalStateException,
            SecurityException
    {
        AccessControlContext context = getAccessControlContext();
        PROVIDER_LIST.appendServiceProviders( context, permissionProviders );
    }


    /**
     * Returns a reference to the current access control context.  If a JVM security manager is not
     * installed then <code>null</code> is returned.
     *
     * @return  Access control context associated with the current thread, or <code>null</code> if
     *          no SecurityManager is installed.
     */
    private static AccessControlContext getAccessControlContext()
    {
        if( System.getSecurityManager() == null ) {
            return null;
        } else {
            return AccessController.getContext();
        }
    }


    /**
     * Returns the default configuration of the factory.
     *
     * @return  Default list of providers used by the factory; currently empty.
     */
    private static PermissionProvider[] getDefaultProviderConfiguration()
    {
        // The default list is empty, so with no configured providers every lookup returns null.
        PermissionProvider[] providers = new PermissionProvider[ 0 ];
        return providers;
    }


    /**
     * Prints the permission resolved for each of the specified names.
     *
     * @param  args  Permission names to be looked up.
     */
    public static void main( String[] args )
    {
        try {
            // Each name is looked up on its own, but any exception stops the loop and the
            // remaining names are skipped.
            for( int i = 0; i < args.length; i++ ) {
                String name = args[ i ];
                Permission url = PermissionFactory.getPermission( name );
                System.out.println( name + ": " + url );
            }
        } catch( Exception exception ) {
            exception.printStackTrace();
        }
    }

}
