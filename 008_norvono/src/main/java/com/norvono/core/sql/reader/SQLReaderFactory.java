package com.norvono.core.sql.reader;

import com.norvono.core.CoreConstants;
import com.norvono.core.CoreUtilities;
import com.norvono.core.spi.ProviderConfigurationException;
import com.norvono.core.spi.ServiceProviderList;
import com.norvono.core.sql.reader.spi.SQLReaderProvider;

import java.security.AccessControlContext;
import java.security.AccessController;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * <p>
 * This factory locates {@link com.norvono.core.sql.reader.SQLReader} instances by
 * name, polling the configured
 * {@link com.norvono.core.sql.reader.spi.SQLReaderProvider} objects in order.
 * </p>
 * 
 */
public class SQLReaderFactory implements CoreConstants {
   /** The configuration property base for SQL readers. */
   public static final String SQL_READER_PROVIDER_PROPERTY_BASE =
      "com.norvono.sql.reader.provider";
   /** Properties file used to configure the SQLReader providers. */
   public static final String SQL_READER_PROPERTIES_FILE = "sql-reader.properties";
   /** The service factory name for this factory. */
   public static final String SERVICE_NAME = "com.norvono.sql.reader";
   
   /** Use to log messages in this context. */
   private static final Logger LOGGER = CoreUtilities.getLogger(SQLReaderFactory.class);
   /** The list of providers to use for this factory. */
   private static final ServiceProviderList PROVIDER_LIST =
      new ServiceProviderList(
         SERVICE_NAME, SQLReaderProvider.class,
         SQL_READER_PROVIDER_PROPERTY_BASE, SQL_READER_PROPERTIES_FILE
      );
   
   static {
      // Starts true so that if the configured reset throws, the finally block still installs the
      // defaults before the exception propagates.
      boolean needToReset = true;
      try {
         // Give the configured providers an opportunity to be loaded.
         needToReset = PROVIDER_LIST.resetServiceProviders(null);
      } finally {
         // Runs in finally so class initialization always leaves some providers in place, even
         // when configured loading fails.
         if (needToReset) {
            // Fall back to the default support for SQL readers.
            final SQLReaderProvider[] defaultProviders = getDefaultProviderConfiguration();
            // A null access control context is passed because this runs during class
            // initialization, not on behalf of a caller.
            PROVIDER_LIST.resetServiceProviders(null, defaultProviders);
         }
      }
   }
   
   /**
    * Constructor that prevents construction of this factory.
    */
   private SQLReaderFactory() {
      super();
   }
   
   /**
    * Returns the <code>SQLReader</code> that corresponds to the specified key in
    * the map of <code>SQLReader</code> objects.
    * 
    * @param key The key identifying the <code>SQLReader</code> object desired; cannot
    * be <code>null</code>.
    * @return The <code>SQLReader</code> that corresponds to the specified key in
    * the map of <code>SQLReader</code> objects. If a corresponding
    * <code>SQLReader</code> cannot be found, then <code>null</code> is returned.
    * 
    * @throws NullPointerException if <code>key</code> is <code>null</code>.
    */
   public static SQLReader getSQLReader(final String key)
   throws NullPointerException {
      SQLReader reader = null;
      
      // Ensure that we have the preconditions to successfully execute this method.
      if (key == null) {
         // Checked before logging or polling providers, so no provider ever sees a null key.
         throw new NullPointerException(
            "The specified SQL reader name cannot be null."
         );
      }
      
      LOGGER.finer("SQLReader requested for: " + key);
      // Get the SQLReaderProvider list and ask each provider for a reader for the key.
      final List providerList = PROVIDER_LIST.getServiceProviders(null);
      LOGGER.finer("Got provider list: " + providerList.size() + " providers");
      final Iterator iterator = providerList.iterator();
      // Providers are polled in list order and the first non-null reader wins; later providers are
      // not asked.
      while (iterator.hasNext() && (reader == null)) {
         final SQLReaderProvider nextProvider = (SQLReaderProvider) iterator.next();
         LOGGER.finer("Provider: " + nextProvider);
         reader = nextProvider.getSQLReader(key);
         LOGGER.finer("SQLReader created by provider: " + (reader != null));
      }
      
      LOGGER.fine("SQLReader found: " + (reader != null));
      LOGGER.fine("SQLReader: " + reader);
      
      // Null when no provider recognises the key.
      return(reader);
   }
   
   /**
    * Returns the current providers for {@linkplain
    * com.norvono.core.sql.reader.SQLReader SQL readers}. The order of iteration returned
    * by the <code>Iterator</code> object of the <code>List</code> returned by this
    * method determines the order of precedence that the providers of
    * <code>SQLReader</code> objects are polled.
    * 
    * @return The current providers for {@linkplain
    * com.norvono.core.sql.reader.SQLReader SQL readers}. The iteration will be on the
    * objects (providers) that can be treated as an object of type
    * <code>SQLReaderProvider</code>.
    */
   public static List getSQLReaderProviders() {
      // The caller's context is passed on so list access can be checked under an active
      // SecurityManager.
      final AccessControlContext context = getAccessControlContext();
      return(PROVIDER_LIST.getServiceProviders(context));
   }
   
   /**
    * Requests that the {@linkplain com.norvono.core.sql.reader.SQLReader SQL readers}
    * use the configured <code>SQLReaderProvider</code> list, falling back to the
    * default providers when needed.
    * 
    * @throws ProviderConfigurationException if an exception was encountered while
    * attempting to configure the providers.
    * @throws SecurityException if the active {@link java.security.SecurityManager}
    * denies access to this functionality.
    */
   public static void resetSQLReaderProviders()
   throws ProviderConfigurationException, SecurityException {
      // Unlike the static initializer, a failure here propagates without installing the defaults.
      boolean needToReset = true;
      final AccessControlContext context = getAccessControlContext();
       
      // Give the existing provider an opportunity to be reset.
      needToReset = PROVIDER_LIST.resetServiceProviders(context);
       
      // Defaults are installed only when the configured reset reports they are needed.
      if (needToReset) {
         // Construct the default support for SQL readers and apply it to this provider.
         final SQLReaderProvider[] defaultProviders = getDefaultProviderConfiguration();
         PROVIDER_LIST.resetServiceProviders(context, defaultProviders);
      }
   }
   
   /**
    * Sets the current providers for {@linkplain
    * com.norvono.core.sql.reader.SQLReader SQL readers}. The order of the specified
    * providers determines the order in which they are polled.
    * 
    * @param providers The providers to be set as the active providers for this class.
    * 
    * @throws NullPointerException if <code>providers</code> is <code>null</code>.
    * @throws IllegalArgumentException if the <code>providers</code> are not valid
    * objects.
    * @throws IllegalStateException if the active providers cannot be replaced with
    * the specified ones.
    * @throws SecurityException if the security context prohibits replacing the providers
    * with the specified providers.
    */
   public static void resetSQLReaderProviders(final SQLReaderProvider[] providers)
   throws NullPointerException, IllegalArgumentException, IllegalStateException,
          SecurityException {
      final AccessControlContext context = getAccessControlContext();
      // The given array replaces the active providers entirely; an empty array would leave lookups
      // always returning null.
      PROVIDER_LIST.resetServiceProviders(context, providers);
   }
   
   /**
    * Extends the list of providers for locating <code>SQLReader</code> instances by
    * positioning the specified ones before the providers that are currently in use.
    * 
    * @param providers The providers to be prepended to those currently being used;
    * cannot be <code>null</code>.
    * 
    * @throws NullPointerException if the <code>providers</code> is
    * <code>null</code>.
    * @throws IllegalArgumentException if any of the <code>providers</code> are not a
    * valid object.
    * @throws IllegalStateException if the active providers cannot be replaced with
    * the specified <code>providers</code>.
    * @throws SecurityException if the security context prohibits replacing the providers
    * with the specified <code>providers</code>.
    */
   public static void prependSQLReaderProviders(final SQLReaderProvider[] providers)
   throws NullPointerException, IllegalArgumentException, IllegalStateException,
          SecurityException {
      final AccessControlContext context = getAccessControlContext();
      // Prepended providers take precedence over those already present because polling follows
      // list order.
      PROVIDER_LIST.prependServiceProviders(context, providers);
   }
   
   /**
    * Extends the list of providers for locating <code>SQLReader</code> instances by
    * positioning the specified ones after the providers that are currently in use.
    * 
    * @param providers The providers to be appended to those currently being used;
    * cannot be <code>null</code>.
    * 
    * @throws NullPointerException if <code>providers</code> is <code>null</code>.
    * @throws IllegalArgumentException if any of the <code>providers</code> are not a
    * valid object.
    * @throws IllegalStateException if the active providers cannot be replaced with
    * the specified <code>providers</code>.
    * @throws SecurityException if the security context prohibits replacing the providers
    * with the <code>providers</code>.
    */
   public static void appendSQLReaderProviders(final SQLReaderProvider[] providers)
   throws NullPointerException, IllegalArgumentException, IllegalStateException,
          SecurityException {
      final AccessControlContext context = getAccessControlContext();
      // Appended providers are only reached when every earlier provider returns null.
      PROVIDER_LIST.appendServiceProviders(context, providers);
   }
   
   /**
    * Returns the {@link java.security.AccessControlContext AccessControlContext}
    * necessary for this thread to participate in the case where a
    * {@link java.security.SecurityManager SecurityManager} is active. If one is not
    * active, then <code>null</code> is returned.
    * 
    * @return the {@link java.security.AccessControlContext AccessControlContext}
    * necessary for this thread to participate in the case where a
    * {@link java.security.SecurityManager SecurityManager} is active. If one is not
    * active, then <code>null</code> is returned.
    */
   private static AccessControlContext getAccessControlContext() {
      AccessControlContext context = null;
       
      // If a security manager is active, use the context of the current thread.
      if (System.getSecurityManager() != null) {
         // The context is captured only under a SecurityManager; otherwise null signals no checks.
         context = AccessController.getContext();
      }
       
      return(context);
   }
   
   /**
    * Constructs the default SQL reader provider, which resolves names against the
    * fields of the {@link com.norvono.core.sql.reader.SQLReaders} interface.
    * 
    * @return The default {@linkplain com.norvono.core.sql.reader.spi.SQLReaderProvider
    * SQL reader providers}.
    */
   private static SQLReaderProvider[] getDefaultProviderConfiguration() {
      // The default configuration holds a single provider that reflects on the fields of
      // SQLReaders.
      final SQLReaderProvider[] defaultSQLReaderProviders = new SQLReaderProvider[1];
      final Properties properties = new Properties();
      
      // Initialize the default SQL reader support.
      FieldReflectSQLReaderProvider fieldReflectSQLReaderProvider =
         new FieldReflectSQLReaderProvider();
       
      // Get the key bases for our configuration properties.
      final String classSourceKeyBase =
            fieldReflectSQLReaderProvider.getSourceClassKeyBase();
      final String supportKeyBase =
            fieldReflectSQLReaderProvider.getSupportKeyBase();
      final String classSubstitutionKeyBase =
            fieldReflectSQLReaderProvider.getClassSubstituteKeyBase();
      final String fieldSubstitutionKeyBase =
            fieldReflectSQLReaderProvider.getFieldSubstituteKeyBase();
      // The pattern mode key switches the support and substitution entries to regular expressions.
      final String regexModeKey =
            fieldReflectSQLReaderProvider.getPatternModeKey();
      
      // Add the classes that will support SQLReaders.
      properties.put(
         classSourceKeyBase + ".1", SQLReaders.class.getName()
      );
       
      // Indicate that we want our name patterns to use regular expressions.
      properties.put(regexModeKey, "regex");
      
      // Accept either "class.field" names or bare field names.
      properties.put(
         supportKeyBase + ".1", "(.*)\\.([^\\.]*)"
      );
      // The first pattern matches "class.field", capturing the class into group 1 and the last
      // segment into group 2; this one matches a bare name with no dots, e.g. "INTEGER_READER".
      properties.put(
         supportKeyBase + ".2", "([^\\.]*)"
      );
      
      // Add the substitutions that will allow this provider to convert the fully
      // qualified names down to the appropriate class or field name.
      properties.put(
         classSubstitutionKeyBase + ".1", "$1"
      );
      // For the dotted form, group 2 is the field, e.g. "SQLReaders.LONG_READER" resolves to
      // LONG_READER.
      properties.put(
         fieldSubstitutionKeyBase + ".1", "$2"
      );
      // For the bare form, group 1 is the whole name and is used as the field.
      properties.put(
         fieldSubstitutionKeyBase + ".2", "$1"
      );
      
      // Initialize this instance using these values.
      fieldReflectSQLReaderProvider.initialize(properties);
      // The provider is initialized before being stored, so the returned array never holds an
      // unconfigured provider.
      defaultSQLReaderProviders[0] = fieldReflectSQLReaderProvider;
       
      return(defaultSQLReaderProviders);
   }
   
   /**
    * Entry point that can be used to test this class outside an enclosing system. Each
    * argument is looked up as an SQL reader name and the result is printed.
    * 
    * @param args The names of the {@linkplain com.norvono.core.sql.reader.SQLReader SQL
    * readers} to test.
    */
   public static void main(final String[] args) {
      try {
         // Each name is looked up separately; an unknown name prints null rather than stopping the
         // loop.
         for (int i = 0; i < args.length; ++i) {
            final String name = args[i];
            
            // Attempt to construct the specified SQLReader.
            final SQLReader sqlReader = SQLReaderFactory.getSQLReader(name);
            System.out.println(name + ": " + sqlReader);
         }
         
      } catch(Exception exception) {
         // Any failure ends the remaining lookups, since the try surrounds the whole loop.
         exception.printStackTrace();
      }
   }
}
