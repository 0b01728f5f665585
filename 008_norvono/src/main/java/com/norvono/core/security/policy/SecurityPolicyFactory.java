/*
 * Resolves SecurityPolicy objects by name through one shared, ordered list of
 * SecurityPolicyProvider instances, asking each provider in turn until one returns a policy. The
 * static initializer loads that list once. When the load returns true, it replaces the list with a
 * single reflection-based provider built by getDefaultProviderConfiguration. The public reset,
 * prepend and append methods later rewrite the same list. When a security manager is installed
 * they pass the caller's access control context, and lookups read whatever configuration is
 * current.
 */
package com.norvono.core.security.policy;

import com.norvono.core.CoreConstants;
import com.norvono.core.security.policy.spi.SecurityPolicyProvider;
import com.norvono.core.spi.NamedServiceProviderSupport;
import com.norvono.core.spi.ProviderConfigurationException;
import com.norvono.core.spi.ServiceProviderList;
import com.norvono.core.spi.ServiceProviderPermission;

import java.security.AccessControlContext;
import java.security.AccessController;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public final class SecurityPolicyFactory implements ServiceProviderPermission.Constants, NamedServiceProviderSupport.Constants, CoreConstants {
	public static final String SECURITY_POLICY_PROVIDER_PROPERTY_BASE = "com.norvono.security.policy.provider";
	public static final String SECURITY_POLICY_PROPERTIES_FILE = "security-policy.properties";
	public static final String SERVICE_NAME = "com.norvono.security.policy";
    /**
     * Class caches filled on first use by the ternaries below through classForName, so a missing
     * class surfaces as NoClassDefFoundError during class initialization.
     */
    static Class securityPolicyProviderClass;
    static Class accessControllerPolicyClass;
	/**
	 * Shared by every method here; the service name, property base and properties file name go to
	 * ServiceProviderList, and the static block loads it next.
	 */
	private static final ServiceProviderList PROVIDER_LIST = new ServiceProviderList(SERVICE_NAME, 
	        (securityPolicyProviderClass == null) ? (securityPolicyProviderClass = classForName("com.norvono.core.security.policy.spi.SecurityPolicyProvider")) : securityPolicyProviderClass, 
	        SECURITY_POLICY_PROVIDER_PROPERTY_BASE, SECURITY_POLICY_PROPERTIES_FILE);
	
    static {
        // Starts true so that if the first reset throws, the finally block still installs the
        // defaults before the exception leaves the initializer.
        boolean initedWithDefaults = true;
        
        try {
            initedWithDefaults = PROVIDER_LIST.resetServiceProviders(null);
        } finally {
            if (initedWithDefaults) {
                SecurityPolicyProvider[] defaultProviderConfiguration = getDefaultProviderConfiguration();
                // Overwrites whatever the first call loaded with the one-element default array.
                PROVIDER_LIST.resetServiceProviders(null, defaultProviderConfiguration);
            }
        }
    }
    
    private SecurityPolicyFactory() {
    }
    
    /**
     * A null name fails with NullPointerException in the two-argument form; a name no provider
     * answers yields null there, which becomes IllegalArgumentException here.
     */
    public static SecurityPolicy getSecurityPolicy(String policyName) throws NullPointerException {
        SecurityPolicy retVal = getSecurityPolicy(policyName, null);
        if (retVal == null) {
            throw new IllegalArgumentException("The specified policy name could not be handled by any of the installed providers." 
                    + "  policyName=[ " + policyName + " ]");
        }
        return retVal;
    }    
    
    public static SecurityPolicy getSecurityPolicy(
            String policyName, SecurityPolicy defaultPolicy) throws NullPointerException {
        if (policyName == null) {
            throw new NullPointerException("The specified poilicy name cannot be null.");
        }
        
        SecurityPolicy retVal = null;
        // Reads the list with a null context, unlike the management methods. Providers are tried
        // in list order and the loop stops at the first non-null policy, so an earlier provider
        // shadows later ones for the same name.
        Iterator itr = PROVIDER_LIST.getServiceProviders(null).iterator();
        while (itr.hasNext() && retVal == null) {
            retVal = ((SecurityPolicyProvider) itr.next()).getSecurityPolicy(policyName);
        }
        // defaultPolicy may itself be null, in which case null is returned to the caller.
        if (retVal == null) {
            retVal = defaultPolicy;
        }
        return retVal;
    }
    
    public static List getSecurityPolicyProviders() {
        AccessControlContext acc = getAccessControlContext();
        return PROVIDER_LIST.getServiceProviders(acc);
    }
    
    /**
     * Builds one ReflectionSecurityPolicyProvider configured through Properties: support.1 set to
     * *, target-class naming AccessControllerPolicy, field-name INSTANCE and cache true. The
     * provider is initialized before the array holding it is returned.
     */
    private static SecurityPolicyProvider[] getDefaultProviderConfiguration() {
        ReflectionSecurityPolicyProvider provider = new ReflectionSecurityPolicyProvider();
        SecurityPolicyProvider[] retVal = new SecurityPolicyProvider[] {
            provider
        };
        
        Properties props = new Properties();
        props.setProperty("support.1", "*");
        props.setProperty("target-class",
                        ((accessControllerPolicyClass == null) ? 
                                (accessControllerPolicyClass = classForName("com.norvono.core.security.policy.AccessControllerPolicy")) : accessControllerPolicyClass).getName());
        props.setProperty("field-name", "INSTANCE");
        props.setProperty("cache", "true");
        provider.initialize(props);
        
        return retVal;
    }
    
    public static void resetSecurityPolicyProviders() 
        throws ProviderConfigurationException, SecurityException {
        AccessControlContext acc = getAccessControlContext();
        // Same two steps as the static block: reload, and when that returns true overwrite the
        // result with the default provider array.
        if (PROVIDER_LIST.resetServiceProviders(acc)) {
            SecurityPolicyProvider[] defaultProviderConfiguration = getDefaultProviderConfiguration();
            PROVIDER_LIST.resetServiceProviders(acc, defaultProviderConfiguration);
        }
    }   
    
    public static void resetSecurityPolicyProviders(SecurityPolicyProvider[] data) 
        throws NullPointerException,
               IllegalArgumentException, 
               IllegalStateException, 
               SecurityException {
        AccessControlContext acc = getAccessControlContext();
        // Replaces the list with data; the declared null, argument, state and security failures
        // come from ServiceProviderList.
        PROVIDER_LIST.resetServiceProviders(acc, data);
    }
    
    public static void prependSecurityPolicyProviders(SecurityPolicyProvider[] data)
        throws NullPointerException,
               IllegalArgumentException, 
               IllegalStateException, 
               SecurityException { 
        AccessControlContext acc = getAccessControlContext();
        // Given the first-match loop in getSecurityPolicy, a provider's position in the list
        // decides which one wins for a shared name.
        PROVIDER_LIST.prependServiceProviders(acc, data);
    }
    
    public static void appendSecurityPolicyProviders(SecurityPolicyProvider[] data)
        throws NullPointerException,
               IllegalArgumentException, 
               IllegalStateException, 
               SecurityException { 
        AccessControlContext acc = getAccessControlContext();
        PROVIDER_LIST.appendServiceProviders(acc, data);
    }  
    
    /**
     * Returns null when no security manager is installed, so ServiceProviderList receives a null
     * context. Otherwise it returns a snapshot of the current thread's access control context.
     */
    private static AccessControlContext getAccessControlContext() {
        if (System.getSecurityManager() == null) {
            return null;
        }
        
        return AccessController.getContext();
    }
    
    /**
     * Wraps ClassNotFoundException in NoClassDefFoundError with the original as cause, turning a
     * checked failure into an Error usable inside field initializers.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
        }
    }
    
    
}
