/*
 * Resolves a parser name to an ObjectParser by asking an ordered chain of providers, held in one
 * shared static ServiceProviderList, and returning the first non-null answer. Class initialization
 * fills the list from configuration. If that reset reports that defaults are needed, or throws, a
 * built-in chain of five providers is installed instead. The public methods read, reset, prepend
 * or append providers, each passing an access control context that is taken only when a security
 * manager is installed.
 */
package com.norvono.core.text.parser;

import com.norvono.core.CoreConstants;
import com.norvono.core.CoreUtilities;
import com.norvono.core.enumeration.parser.EnumeratedConstantParserProvider;
import com.norvono.core.exception.ExceptionUtilities;
import com.norvono.core.spi.NamedServiceProviderSupport;
import com.norvono.core.spi.ProviderConfigurationException;
import com.norvono.core.spi.ServiceProviderList;
import com.norvono.core.text.parser.spi.ObjectParserProvider;
import com.norvono.core.time.parser.DateParser;
import com.norvono.core.time.parser.SQLDateParser;
import com.norvono.core.time.parser.SQLTimestampParser;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.security.AccessControlContext;
import java.security.AccessController;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;

public class ObjectParserFactory
implements CoreConstants, NamedServiceProviderSupport.Constants
{

    public static final String OBJECT_PARSER_PROVIDER_PROPERTY_BASE = "com.norvono.text.parser.provider";
    public static final String OBJECT_PARSER_PROPERTIES_FILE = "object-parser.properties";
   
    public static final String SERVICE_NAME = "com.norvono.text.parser";

    private static final Logger LOGGER = CoreUtilities.getLogger(ObjectParserFactory.class);
    /**
     * Passes the same strings as SERVICE_NAME, OBJECT_PARSER_PROVIDER_PROPERTY_BASE and
     * OBJECT_PARSER_PROPERTIES_FILE, written out as literals, so a change to one of those
     * constants must be repeated here.
     */
    private static final ServiceProviderList PROVIDER_LIST = new ServiceProviderList("com.norvono.text.parser", ObjectParserProvider.class, "com.norvono.text.parser.provider", "object-parser.properties");
    
    // Falls back to the built-in provider configuration when the configured reset asks for it or fails.
    static
    {
        // Starts true so that, if the reset below throws, the finally block still installs the
        // defaults.
        boolean wasDefaultConfigurationNeeded = true;
        try
        {
            wasDefaultConfigurationNeeded = PROVIDER_LIST.resetServiceProviders(null);
        }
        catch (Exception e)
        {
            ExceptionUtilities.printStackTrace(e);
        }
        finally
        {
            if (wasDefaultConfigurationNeeded)
            {
                // If installing the defaults itself throws, class initialization fails with an
                // ExceptionInInitializerError.
                ObjectParserProvider[] defaultProviderConfiguration = getDefaultProviderConfiguration();
                PROVIDER_LIST.resetServiceProviders(null, defaultProviderConfiguration);
            }
        }
    }
    
    private ObjectParserFactory()
    {
    }
    
    /**
     * Returns null when no provider answers, including when the list is empty; a null name is
     * rejected before any provider is asked.
     */
    public static ObjectParser getParser(String parserName)
    throws NullPointerException
    {
        if (parserName == null)
        {
            throw new NullPointerException("The specified parser name cannot be null.");
        }
        
        LOGGER.finer("ObjectParser requested for: " + parserName);

        ObjectParser objectParser = null;
        
        // The list is fetched on every call, so providers reset, prepended or appended later are
        // seen by the next lookup.
        List serviceProviders = PROVIDER_LIST.getServiceProviders(null);
        LOGGER.finer("Got provider list: " + serviceProviders.size() + " providers");
        
        Iterator providerIterator = serviceProviders.iterator();
        // Stops at the first non-null parser, so list order decides precedence. For example, with
        // the default chain, if the map provider at index 0 answers for java.lang.String, the
        // reflection provider at index 1 that covers java.lang.* is never asked.
        while (providerIterator.hasNext() && objectParser == null)
        {
            ObjectParserProvider provider = (ObjectParserProvider) providerIterator.next();
            LOGGER.finer("Provider: " + provider);    	
            
            objectParser = provider.getParser(parserName);
            LOGGER.finer("ObjectParser created by provider: " + (objectParser != null));    	

          }
          
          LOGGER.fine("ObjectParser found: " + (objectParser != null));    	
          LOGGER.fine("ObjectParser: " + objectParser);    	
          
          return objectParser;
    }
    
    public static List getObjectParserProviders()
    {
        AccessControlContext acc = getAccessControlContext();
        // Returns the list as read under the caller's context, or with a null context when there
        // is no security manager.
        return PROVIDER_LIST.getServiceProviders(acc);
    }
    
    /**
     * Mirrors the static block's fallback without catching anything. A
     * ProviderConfigurationException from the first reset propagates, and the defaults are not
     * installed.
     */
    public static void resetObjectParserProviders()
    throws ProviderConfigurationException, 
    SecurityException
    {
        AccessControlContext acc = getAccessControlContext();    
        if (PROVIDER_LIST.resetServiceProviders(acc))
        {           
            ObjectParserProvider[] defaultProviderConfiguration = getDefaultProviderConfiguration();
            PROVIDER_LIST.resetServiceProviders(acc, defaultProviderConfiguration);
        }
    }
    
    public static void resetObjectParserProviders(ObjectParserProvider[] providers)
    throws NullPointerException,
    IllegalArgumentException,
    IllegalStateException,
    SecurityException
    {
        AccessControlContext acc = getAccessControlContext();            
        // Replaces the whole chain with the given providers.
        PROVIDER_LIST.resetServiceProviders(acc, providers);
    }
    
    public static void prependObjectParserProviders(ObjectParserProvider[] providers)
    throws NullPointerException,
    IllegalArgumentException,
    IllegalStateException,
    SecurityException
    {
        AccessControlContext acc = getAccessControlContext();            
        // Prepended providers are asked before the existing ones in getParser, so they win for any
        // name they both answer.
        PROVIDER_LIST.prependServiceProviders(acc, providers);
    }
    
    public static void appendObjectParserProviders(ObjectParserProvider[] providers)
    throws NullPointerException,
    IllegalArgumentException,
    IllegalStateException,
    SecurityException
    {
        AccessControlContext acc = getAccessControlContext();         
        // Appended providers are asked only after every existing provider has returned null.
        PROVIDER_LIST.appendServiceProviders(acc, providers);
    }
    
    private static AccessControlContext getAccessControlContext()
    {
        // With no security manager, a null context is passed to the provider list.
        if (System.getSecurityManager() == null)
        {
            return null;
        }
        
        
        return AccessController.getContext();
    }
    
    private static ObjectParserProvider[] getDefaultProviderConfiguration()
    {
        // The size must equal the number of slots filled below; any unfilled slot would be left
        // null in the returned chain.
        ObjectParserProvider[] providers = new ObjectParserProvider[5];
        
        Properties properties = new Properties();
        // Each mapping value has the form "typeName=parserClassName", for example
        // java.lang.Character's name, then "=", then CharacterParser's class name.
        properties.put("mappings.1", Character.class.getName() + "=" + CharacterParser.class.getName());
        properties.put("mappings.2", String.class.getName() + "=" + StringParser.class.getName());
        properties.put("mappings.3", java.util.Date.class.getName() + "=" + DateParser.class.getName());
        properties.put("mappings.4", java.sql.Date.class.getName() + "=" + SQLDateParser.class.getName());
        properties.put("mappings.5", java.sql.Timestamp.class.getName() + "=" + SQLTimestampParser.class.getName());
        MapObjectParserProvider mapObjectParserProvider = new MapObjectParserProvider();
        mapObjectParserProvider.initialize(properties);
        providers[0] = mapObjectParserProvider;        
        // The Properties object is reused, so it is cleared here; otherwise the mapping keys would
        // also be passed to the next provider's initialize.
        properties.clear();
        
        // Numbered support and reflect-method keys pair up by suffix: java.lang classes with
        // valueOf and com.norvono classes with parse.
        properties.put("support.1", "java.lang.*");
        properties.put("reflect-method.1", "valueOf");
        properties.put("support.2", "com.norvono.*");
        properties.put("reflect-method.2", "parse");
        ReflectionObjectParserProvider wrapperParserProvider = new ReflectionObjectParserProvider();
        wrapperParserProvider.initialize(properties);
        providers[1] = wrapperParserProvider;
        properties.clear();
        
        // This configuration gives only support entries and no reflect-method key, unlike the one
        // above.
        properties.put("support.1", BigDecimal.class.getName());
        properties.put("support.2", BigInteger.class.getName());
        ReflectionObjectParserProvider bigNumbersProvider = new ReflectionObjectParserProvider();
        bigNumbersProvider.initialize(properties);
        providers[2] = bigNumbersProvider;
        properties.clear();
        
        EnumeratedConstantParserProvider enumeratedConstantParserProvider = new EnumeratedConstantParserProvider();
        // Both remaining providers are initialized with null properties rather than an empty
        // Properties object.
        enumeratedConstantParserProvider.initialize((Properties) null);
        providers[3] = enumeratedConstantParserProvider;
        
        FactoryObjectParserProvider factoryObjectParserProvider = new FactoryObjectParserProvider();
        factoryObjectParserProvider.initialize((Properties) null);
        providers[4] = factoryObjectParserProvider;
        
        return providers;
    }
    
    /**
     * Takes the parser name from args[0] and parses each later argument with that one parser. For
     * example, {"java.lang.Integer", "12", "34"} does one lookup, then parses "12" and then "34",
     * printing each result after a separator line.
     */
    public static void main(String[] args)
    {
        try
        {
            // A parser name and at least one text are required, hence the check for at least two
            // arguments.
            if (args.length < 2)
            {
                System.err.println("Please specify parser name and one or more text arguments to parse.");
                return;
            }
            
            String parserName = args[0];
            ObjectParser parser = getParser(parserName);
            
            if (parser == null)
            {
            	// An unknown name is reported on standard output and ends the run without parsing
            	// anything.
            	System.out.println("PARSER NOT FOUND FOR: " + parserName);
            	return;
            }
            
            for (int i = 1; i < args.length; i++)
            {
                Object o = parser.parse(args[i]);
                System.out.println("\n\n-----------------------\n" + o);
            }
        }
        catch (Exception e)
        {
            // Any exception, including one thrown while parsing, is printed here and ends the
            // loop, so later arguments are not parsed.
            e.printStackTrace();
        }
    }

}
