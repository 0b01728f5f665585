package com.norvono.core.sql.dataaccess;

import com.norvono.core.spi.AbstractServiceProvider;
import com.norvono.core.spi.ProviderImplementationException;
import com.norvono.core.spi.ProviderInitializationException;
import com.norvono.core.spi.ServiceProvider;
import com.norvono.core.sql.dataaccess.spi.AbstractDataAccessProvider;
import com.norvono.core.sql.dataaccess.spi.DataAccessProvider;

import java.util.Collections;
import java.util.Map;

/**
 * Provides access to a map of DataAccess interfaces to implementations.
 */
public class MapDataAccessProvider
    extends AbstractDataAccessProvider
    implements ServiceProvider, DataAccessProvider{

  //======================================================================
  // Fields
  //======================================================================

  private Map interfaceMap = null;

  //======================================================================
  // Protected Methods
  //======================================================================

  /**
   * Performs all initialization for this provider.
   *
   * @param initParameter a String representation of the initialization parameter
   * for this ServiceProvider
   * @throws ProviderInitializationException if there was any error while
   * initializing this provider.
   */
    protected void doInitialize(String initParameter)
    throws ProviderInitializationException{
    // A null parameter gives an empty map, so every lookup returns null rather than failing.
    if(initParameter == null){
      //Default to an empty map
      interfaceMap = Collections.EMPTY_MAP;
    }else{
      try{
        // The map is made unmodifiable so it cannot change after initialization through this
        // field.
        interfaceMap = Collections.unmodifiableMap(
                AbstractServiceProvider.parseConfiguration(initParameter, true));
      }catch(ProviderInitializationException exception){
        //Pass this one on
        throw exception;
      }catch(Exception exception){
        // Any other failure is wrapped with the parameter text, so the original cause stays
        // attached.
        throw new ProviderInitializationException("Failed to initialize.  "
                        + "initParameter=[ " + initParameter + " ]", exception);
      }
    }
  }

  /**
   * Returns an implementation of <code>DataAccess</code> that implements the
   * specified interface, or null if no such implementation is available.
   *
   * @param daInterface the interface that the returned DataAccess object must
   * implement
   * @throws ProviderImplementationException if the implementation cannot be created.
   */
  protected DataAccess doGetDataAccess(java.lang.Class daInterface)
          throws ProviderImplementationException{
    // A null daInterface throws NullPointerException here, which the generic catch wraps as an
    // implementation failure.
    try{
      //Retrieve the name of the specified interface
      String interfaceName = daInterface.getName();

      //Lookup the implementation name
      String implementationName = (String)interfaceMap.get(interfaceName);
      // Lookup is by fully qualified interface name; an unmapped interface returns null so the
      // factory can move on to the next provider.
      if(implementationName == null){
        //no such mapping exists
        return null;
      }else{
        // A new instance is created on every call, which requires a public no-argument
        // constructor. A class that does not implement DataAccess causes a ClassCastException,
        // which is wrapped below.
        return (DataAccess)Class.forName(implementationName).newInstance();
      }
    }catch(ProviderImplementationException exception){
      throw exception; //pass on
    }catch(Exception e){
      throw new ProviderImplementationException(e);
    }
  }

}
