package com.norvono.core.sql.dataaccess;

import com.norvono.core.CoreConstants;
import com.norvono.core.spi.ProviderConfigurationException;
import com.norvono.core.spi.ServiceProviderList;
import com.norvono.core.spi.ServiceProviderPermission;
import com.norvono.core.sql.dataaccess.spi.DataAccessProvider;

import java.security.AccessControlContext;
import java.security.AccessController;
import java.util.Iterator;
import java.util.List;

/**
 * Defines a static utility class for obtaining implementations of
 * <code>DataAccess</code>, which can be used to access data.  Implementations
 * of <code>DataAccess</code> are provided by implementations of the
 * <code>com.norvono.core.sql.dataaccess.spi.DataAccessProvider</code>.
 * <code>DataAccessProvider</code> can be identified via a number of ways.  By
 * default, the set of <code>DataAccessProvider</code>s available to this factory are
 * determined by properties in the "dataaccess.properties" file.
 *
 * @see com.norvono.core.sql.dataaccess.spi.DataAccessProvider
 */
public final class DataAccessFactory
  implements
    ServiceProviderPermission.Constants,
    CoreConstants {

  //======================================================================
  // Public Constants
  //======================================================================

  /**
   * The base for system property names that define <code>DataAccessProvider</code>s.
   */
  public static final String DATA_ACCESS_PROVIDER_PROPERTY_BASE =
    "com.norvono.sql.dataaccess.provider";

  /**
   * The properties file containing default properties for this service.
   */
  public static final String DATA_ACCESS_PROPERTIES_FILE = "dataaccess.properties";

  /**
   * The name of the DataAccess service.
   */
  public static final String SERVICE_NAME = "com.norvono.sql.dataaccess";

  //======================================================================
  // Private Constants
  //======================================================================

  /**
   * The <code>ServiceProviderList</code> containing the <code>DataAccessProvider</code>s
   * available to this factory.
   */
  private static final ServiceProviderList PROVIDER_LIST =
        new ServiceProviderList(SERVICE_NAME,
                                DataAccessProvider.class,
                                DATA_ACCESS_PROVIDER_PROPERTY_BASE,
                                DATA_ACCESS_PROPERTIES_FILE);



  //======================================================================
  // Static Initializers
  //======================================================================

  // Ensure that our <code>DataAccessProvider</code>s are initialized.
  static{
    // If resetServiceProviders throws, the flag stays true, so the finally block still installs
    // the default provider before the exception propagates out of class initialization.
    boolean initializedDefaults = true; //always true unless some other value is set
    try{
      //Attempt to initialize our <code>DataAccessProvider</code>s based on the defaults
      initializedDefaults = PROVIDER_LIST.resetServiceProviders(null);
    }finally{
      // A true result means no configured providers were found, so the single built-in default is
      // installed instead.
      if(initializedDefaults){
        //Reset to default
        DataAccessProvider[] defaultProviders = getDefaultProviderConfiguration();
        // A null access context is passed because this runs during class loading, not on behalf of
        // a caller.
        PROVIDER_LIST.resetServiceProviders(null, defaultProviders);
      }
    }
  }

  //======================================================================
  // Constructors
  //======================================================================

  /**
   * Sole constructor for this utility class.
   */
  private DataAccessFactory(){
  }

  //======================================================================
  // Public Static Methods
  //======================================================================

  /**
   * Returns the list of currently configured <code>DataAccessProvider</code>s.
   */
  public static List getDataAccessProviders(){
    //Retrieve the Access Control Context
    AccessControlContext acc = getAccessControlContext();
    // A null context is used when no SecurityManager is installed, which presumably skips
    // permission checks.
    return PROVIDER_LIST.getServiceProviders(acc);
  }

  /**
   * Returns an instance of <code>DataAccess</code> that implements the
   * specified interface.
   */
  public static DataAccess getDataAccess(java.lang.Class daInterface)
    throws  NullPointerException,
        IllegalArgumentException,
        IllegalStateException{

    // Checked explicitly so that a null interface fails here with a clear message instead of later
    // inside isAssignableFrom.
    if(daInterface == null){
      throw new NullPointerException("The specified interface cannot be null.  "
                + "daInterface=[ " + daInterface + " ]");
    }

    Class daClass = DataAccess.class;
    // DataAccess itself passes this check, as does any class, not just interfaces, that implements
    // it.
    if(!daClass.isAssignableFrom(daInterface)){
      throw new IllegalArgumentException("The specified inteface must extend DataAccess.  "
                + "daInterface=[ " + daInterface + " ]");
    }

    //Our implementation reference
    DataAccess da = null;

    //Walk through each DataAccessProvider until someone can provide us a
    //DataAccess object for the requested DataAccess interface
    Iterator it = PROVIDER_LIST.getServiceProviders(null).iterator();
    // Providers are asked in list order, and the first non-null answer wins, so prepended
    // providers take priority over appended ones.
    while(it.hasNext() && da == null){
      // This lookup passes a null context, unlike getDataAccessProviders, so no caller permission
      // is checked on this path.
      DataAccessProvider dap = (DataAccessProvider)it.next();
      da = dap.getDataAccess(daInterface);
    }

    //Ensure that this da object implements our interface
    if(da != null && !daInterface.isInstance(da)){
      // The provider's result is checked rather than trusted, because a provider could return an
      // object that implements DataAccess but not the requested subinterface.
      throw new IllegalStateException("The returned data-access implementation "
        + "does not implement the specified interface.  "
        + "interface=[ " + daInterface.getName() + " ], "
        + "implementationClass=[ " + da.getClass().getName() + " ]");
    }

    // Null when no provider can supply the interface, including when the list is empty.
    return da;
  }

  /**
   * Returns the default configuration <code>DataAccessProvider</code>s.
   */
  private static DataAccessProvider[] getDefaultProviderConfiguration(){

    //Use a provider that is substitutable
    DataAccessProvider[] providers = new DataAccessProvider[1];
    // The default provider is initialized with a null parameter before it is placed in the list.
    DataAccessProvider provider = new com.norvono.core.sql.dataaccess.SubstituteDataAccessProvider();
    provider.initialize(null);
    providers[0] = provider;

    return providers;
  }

  /**
   * Resets this factory to the default configuration.  This effectively clears
   * any previous configuration information.
   */
  public static void resetDataAccessProviders()
    throws  ProviderConfigurationException,
        SecurityException{
    //Retrieve the Access Control Context
    AccessControlContext acc = getAccessControlContext();

    //Attempt to reset using the defaults
    boolean initializedDefaults = PROVIDER_LIST.resetServiceProviders(acc);
    // This mirrors the static initializer, except that a failure here propagates without the
    // default being installed.
    if(initializedDefaults){
      //Reset to default
      DataAccessProvider[] defaultProviders = getDefaultProviderConfiguration();
      PROVIDER_LIST.resetServiceProviders(acc, defaultProviders);
    }
  }

  /**
   * Resets the <code>DataAccessProvider</code>s available to this factory
   * to the given providers.
   *
   * @throws IllegalStateException if this factory's <code>DataAccessProvider</code>s
   * have already been retrieved.
   * @throws NullPointerException if the specified provider array is <code>null</code>.
   * @throws IllegalArgumentException if the specified provider array is empty.
   * @throws SecurityException if the invoker doesn't have permission to reset the
   * providers.
   *
   * @see DataAccessFactory#resetDataAccessProviders
   */
  public static void resetDataAccessProviders(DataAccessProvider[] providers)
    throws  NullPointerException,
        IllegalArgumentException,
        IllegalStateException,
        SecurityException{
    //Retrieve the Access Control Context
    AccessControlContext acc = getAccessControlContext();

    //Pass on to provider list
    PROVIDER_LIST.resetServiceProviders(acc, providers);
  }

  /**
   * Inserts the given <code>DataAccessProvider</code>s at the head of the list
   * of providers.
   *
   * @throws IllegalStateException if this factory's <code>DataAccessProvider</code>s
   * have already been retrieved.
   * @throws NullPointerException if the specified provider array is <code>null</code>.
   * @throws IllegalArgumentException if the specified provider array is empty.
   * @throws SecurityException if the invoker doesn't have permission to prepend
   * the providers.
   *
   * @see DataAccessFactory#resetDataAccessProviders
   */
  public static void prependDataAccessProviders(DataAccessProvider[] providers)
    throws  NullPointerException,
        IllegalArgumentException,
        IllegalStateException,
        SecurityException{

    //Retrieve the Access Control Context
    AccessControlContext acc = getAccessControlContext();

    //Pass on to provider list
    PROVIDER_LIST.prependServiceProviders(acc, providers);
  }


  /**
   * Appends the given <code>DataAccessProvider</code>s to the end of the list
   * of providers.
   *
   * @throws IllegalStateException if this factory's <code>DataAccessProvider</code>
   * s have already been retrieved.
   * @throws NullPointerException if the specified provider array is <code>null</code>.
   * @throws IllegalArgumentException if the specified provider array is empty.
   * @throws SecurityException if the invoker doesn't have permission to append
   * the providers.
   *
   * @see DataAccessFactory#resetDataAccessProviders
   */
  public static void appendDataAccessProviders(DataAccessProvider[] providers)
    throws  NullPointerException,
        IllegalArgumentException,
        IllegalStateException,
        SecurityException{

    //Retrieve the Access Control Context
    AccessControlContext acc = getAccessControlContext();

    //Pass on to provider list
    PROVIDER_LIST.appendServiceProviders(acc, providers);
  }

  //======================================================================
  // Private Static Methods
  //======================================================================

  /**
   * Retrieves the current <code>AccessControlContext</code> or null
   * if we have no SecurityManager installed.
   */
  private static AccessControlContext getAccessControlContext(){
    //Retrieve the Access Control Context
    if(System.getSecurityManager() == null){
      // A null context is the signal for the provider list that no security context is in effect.
      return null; //no security
    }else{
      return AccessController.getContext();
    }
  }

  //======================================================================
  // The main method for this class
  //======================================================================

  public static void main(String[] args){
    try{

      // With no argument nothing is looked up, and the method just prints usage.
      if(args.length == 0){
        System.out.println("Please specify a data access interface.");
      } else {
        //Retrieve the provider
        com.norvono.core.sql.dataaccess.DataAccess da = DataAccessFactory.
            getDataAccess(Class.forName(args[0]));
        // If no provider supplies the interface, da is null and this throws NullPointerException,
        // which the catch below prints.
        System.out.println("\nImplementation=[ " + da.getClass().getName() + " ]\n");

        //Ensure we release it
        com.norvono.core.sql.dataaccess.DataAccessFactory.resetDataAccessProviders();
      }
    }catch(Exception e){
      e.printStackTrace();
    }
  }

}
