package com.norvono.core.sql;

import com.norvono.core.CoreConstants;
import com.norvono.core.CoreUtilities;
import com.norvono.core.spi.ProviderConfigurationException;
import com.norvono.core.spi.ServiceProviderList;
import com.norvono.core.spi.ServiceProviderPermission;
import com.norvono.core.sql.reader.SQLReader;
import com.norvono.core.sql.spi.SQLTableProvider;
import com.norvono.core.sql.translate.PortableSQLTranslator;
import com.norvono.core.sql.writer.SQLWriter;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.AccessControlContext;
import java.security.AccessController;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Retrieves an instance of the SQLTable interface for a specified object type (class or interface).
 * The table factory is supported by a list of providers which are initialized from properties specified at runtime.  A default
 * provider configuration is used when none is specified.  The default configuration or a completely new list of providers can
 * be installed when the program begins or at any other time.  Providers can also be inserted before or appended to any current
 * configuration.  Providers are configured through properties starting with:<br>
 * <br>
 * com.norvono.sql.table.provider
 * <br><br>
 * or through the sql-table.properties file.
 */
public class SQLTableFactory implements ServiceProviderPermission.Constants, CoreConstants {

    public static final String SQL_TABLE_PROVIDER_PROPERTY_BASE = "com.norvono.sql.table.provider";
    public static final String SQL_TABLE_PROPERTIES_FILE = "sql-table.properties";
    public static final String SERVICE_NAME = "com.norvono.sql.table";
    private static final Logger LOGGER = CoreUtilities.getLogger(SQLTableFactory.class);

    /** The list of SQLTableProvider instances.  */
    private static final ServiceProviderList PROVIDER_LIST = new ServiceProviderList(SERVICE_NAME,
            SQLTableProvider.class, SQL_TABLE_PROVIDER_PROPERTY_BASE, SQL_TABLE_PROPERTIES_FILE);

    // set-up the default configuration:

    static {
        // Starts as true so that an exception thrown before the reset returns still leads to the
        // default configuration being installed.
        boolean notInitialized = true;
        try {
            // A true result from the configured reset means no providers were installed, so the
            // default configuration is installed in its place.
            notInitialized = PROVIDER_LIST.resetServiceProviders(null);
        }
        finally {
            // Running in the finally block means the default configuration is still installed when
            // the configured reset throws, so the factory is never left without providers after
            // class initialization; the original exception still propagates afterwards.
            if (notInitialized) {
                SQLTableProvider[] defaults = getDefaultProviderConfiguration();
                PROVIDER_LIST.resetServiceProviders(null, defaults);
            }
        }
    }

    private SQLTableFactory() {

        // not instantiable...
    }

    /**
     * Returns the SQLTable supplied by the first provider able to support an object of the specified type.
     *
     * @param tableName                     the fully qualified class name (Java type) of the object.
     * @return                              the SQLTable instance or <code>null</code> when no suitable instance was found.
     * @throws NullPointerException         when the specified table name is empty (<code>null</code>).
     */
     public static SQLTable getTable(String tableName) throws NullPointerException {

        LOGGER.fine("SQLTable requested for: "+tableName);
        if (tableName == null) {
            throw new NullPointerException("The specified table name cannot be null.");
        }
        SQLTable table = null;
         
        // A null access control context is passed deliberately, so lookups made here are not
        // subject to the caller's permissions.
        List providers = PROVIDER_LIST.getServiceProviders(null); // no access control context return trusted view...
        LOGGER.finer("Got provider list: "+providers.size()+" providers");
        
        Iterator providerIterator = providers.iterator();
        // Stops at the first provider that returns a table, so provider order decides which table
        // wins; later providers are never asked.
        while (providerIterator.hasNext() && table == null) {
            SQLTableProvider sqlTableProvider = (SQLTableProvider)providerIterator.next();
            LOGGER.finer("Provider: "+sqlTableProvider);
            table = sqlTableProvider.getTable(tableName);
            LOGGER.finer("SQLTable found for provider: "+(table != null));
        }

        LOGGER.fine("SQLTable found: "+(table != null));
        // The table dump is only built when FINEST is enabled, since walking every mapping is
        // costly; the text itself is written at FINE level.
        if (table != null && LOGGER.isLoggable(Level.FINEST)) {
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            printWriter.println("SQLTable Definition:");
            debugTable(table, printWriter);
            LOGGER.fine(stringWriter.toString());
        }

        return table;
    }

    /**
     * Returns a list view of all SQLTableProvider instances installed into the table factory.  The request is made with the
     * caller's access control context when a security manager is installed.
     *
     * @return                              the list of SQLTableProvider instances.
     */
     public static List getSQLTableProviders() {

        AccessControlContext accessControlContext = getAccessControlContext();
        return PROVIDER_LIST.getServiceProviders(accessControlContext);
    }

    /**
     * Constructs an array representing the default provider configuration.
     */
     private static SQLTableProvider[] getDefaultProviderConfiguration() {

        SQLTableProvider[] simpleSQLTableProviders = new SQLTableProvider[1];

        Properties initProperties = new Properties();

        MetaDataSQLTableProvider simpleSQLTableProvider = new MetaDataSQLTableProvider();
        // Both properties are read by the provider's initialize call, so they must be set before
        // it runs.
        initProperties.put("conform-prop-names", "" + Boolean.TRUE);
        // The key is formed from the provider's support key base plus ".1", and the "*" value is
        // what this default configuration registers as its single supported entry.
        initProperties.put(simpleSQLTableProvider.getSupportKeyBase() + ".1", "*");
        simpleSQLTableProvider.initialize(initProperties);
        simpleSQLTableProviders[0] = simpleSQLTableProvider;

        return simpleSQLTableProviders;
    }

    /**
     * Resets the underlying provider list to the configured providers, falling back to the default configuration when the
     * provider list reports that none were installed.  If no security manager is installed, security checks are bypassed.
     *
     * @throws SecurityException            if a security manager is set and it forbids the caller from changing the configuration.
     * @throws ProviderConfigurationException
     *                                      when a provider cannot be configured or re-configured.
     *
     * @see ServiceProviderList#resetServiceProviders(java.security.AccessControlContext)
     */
     public static void resetSQLTableProviders() throws ProviderConfigurationException, SecurityException {

        AccessControlContext accessControlContext = getAccessControlContext();
        // Same fallback as the static initializer: when the configured reset reports that nothing
        // was installed, the default configuration is installed under the same access control
        // context.
        if (PROVIDER_LIST.resetServiceProviders(accessControlContext)) {
            SQLTableProvider[] defaults = getDefaultProviderConfiguration();
            PROVIDER_LIST.resetServiceProviders(accessControlContext, defaults);
        }
    }

    /**
     * Resets the underlying provider list to the providers specified.  If no security manager is installed, security checks are
     * bypassed.
     *
     * @param providers                 the non-empty array of SQLTableProvider instances.
     * @throws NullPointerException     if the specified array or any element in the array is <code>null</code>.
     * @throws IllegalArgumentException if the specified array is empty.
     * @throws IllegalStateException    when the providers cannot be installed.
     * @throws SecurityException        if a security manager is set and it forbids the caller from changing the configuration.
     *
     * @see ServiceProviderList#resetServiceProviders(java.security.AccessControlContext, Object[])
     */
     public static void resetSQLTableProviders(SQLTableProvider[] providers) throws NullPointerException, IllegalArgumentException,
            IllegalStateException, SecurityException {

        AccessControlContext accessControlContext = getAccessControlContext();
        PROVIDER_LIST.resetServiceProviders(accessControlContext, providers);
    }

    /**
     * Prepends the specified array of providers to the underlying provider list.  If no security manager is installed, security
     * checks are bypassed.
     *
     * @param providers                 the non-empty array of SQLTableProvider instances.
     * @throws NullPointerException     if the specified array or any element in the array is <code>null</code>.
     * @throws IllegalArgumentException if the specified array is empty.
     * @throws IllegalStateException    when the providers cannot be installed.
     * @throws SecurityException        if a security manager is set and it forbids the caller from changing the configuration.
     *
     * @see ServiceProviderList#prependServiceProviders(java.security.AccessControlContext, Object[])
     */
     public static void prependSQLTableProviders(SQLTableProvider[] providers) throws NullPointerException, IllegalArgumentException,
            IllegalStateException, SecurityException {

        AccessControlContext accessControlContext = getAccessControlContext();
        PROVIDER_LIST.prependServiceProviders(accessControlContext, providers);
    }

    /**
     * Appends the specified array of providers to the underlying provider list.  If no security manager is installed, security
     * checks are bypassed.
     *
     * @param providers                 the non-empty array of SQLTableProvider instances.
     * @throws NullPointerException     if the specified array or any element in the array is <code>null</code>.
     * @throws IllegalArgumentException if the specified array is empty.
     * @throws IllegalStateException    when the providers cannot be installed.
     * @throws SecurityException        if a security manager is set and it forbids the caller from changing the configuration.
     *
     * @see ServiceProviderList#appendServiceProviders(java.security.AccessControlContext, Object[])
     */
     public static void appendSQLTableProviders(SQLTableProvider[] providers) throws NullPointerException, IllegalArgumentException,
            IllegalStateException, SecurityException {

        AccessControlContext accessControlContext = getAccessControlContext();
        PROVIDER_LIST.appendServiceProviders(accessControlContext, providers);
    }

    /**
     * Returns an access control context instance relative to the current security policy.  The result can be used when retrieving
     * or changing SQLTableProvider instances in the table factory's provider list.  The access control context will be
     * <code>null</code> when no security manager is installed.
     */
    private static AccessControlContext getAccessControlContext() {

        AccessControlContext accessControlContext = null;

        // With no security manager the context stays null, which the provider list treats as
        // bypassing security checks; with one, the caller's current context is captured so
        // permission checks apply to the caller.
        SecurityManager securityManager = System.getSecurityManager();
        if (securityManager != null) {
            accessControlContext = AccessController.getContext();
        }

        return accessControlContext;
    }

    /**
     * Prints out the mappings of an SQLTable.
     */
     private static void debugTable(SQLTable table, PrintWriter out) {

        PortableSQLTranslator sqlTranslator = PortableSQLTranslator.INSTANCE;

        out.println("TABLE            : "+table.getTableName());
        out.println("IDENTITY         : "+table.getIdentityProperty()+" ("+(table.isGenericIdentity() ? "generic" : "native")+")");

        Map.Entry entry;
        
        Iterator entryIterator = table.getSQLReadColumnMap().entrySet().iterator();
        while (entryIterator.hasNext()) {
            entry = (Map.Entry)entryIterator.next();
            String propertyName = (String)entry.getKey();
            List sources = (List)entry.getValue();
            out.print("READ MAPPING     : "+propertyName+" --> ");
            // The first element is opened with "[ " and each later one is preceded by " ], ", so
            // two columns print as "[ A ], B ]" once the closing " ]" is added.
            String delim = "[ ";
            Iterator sourceIterator = sources.iterator();
            while (sourceIterator.hasNext()) {
                SQLReadColumn sqlReadColumn = (SQLReadColumn)sourceIterator.next();
                out.print(delim+sqlReadColumn.getColumnNameText(sqlTranslator, null));
                delim = " ], ";
            }
            out.println(" ]");
        }
        entryIterator = table.getSQLWriteColumnMap().entrySet().iterator();
        while (entryIterator.hasNext()) {
            entry = (Map.Entry)entryIterator.next();
            String propertyName = (String)entry.getKey();
            List sources = (List)entry.getValue();
            out.print("WRITE MAPPING    : "+propertyName+" --> ");
            String delim = "[ ";
            Iterator sourceIterator = sources.iterator();
            while (sourceIterator.hasNext()) {
                SQLWriteColumn sqlWriteColumn = (SQLWriteColumn)sourceIterator.next();
                out.print(delim+sqlWriteColumn.getColumnNameText(sqlTranslator, null)+" / "+
                          sqlWriteColumn.getInsertValueText(sqlTranslator, null)+" / "+
                          sqlWriteColumn.getUpdateValueText(sqlTranslator, null));
                delim = " ], ";
            }
            out.println(" ]");
        }
        entryIterator = table.getSQLCriteriaColumnMap().entrySet().iterator();
        while (entryIterator.hasNext()) {
            entry = (Map.Entry)entryIterator.next();
            String propertyName = (String)entry.getKey();
            List sources = (List)entry.getValue();
            out.print("CRITERIA MAPPING : "+propertyName+" --> ");
            String delim = "[ ";
            Iterator sourceIterator = sources.iterator();
            while (sourceIterator.hasNext()) {
                SQLCriteriaColumn sqlCriteriaColumn = (SQLCriteriaColumn)sourceIterator.next();
                out.print(delim+sqlCriteriaColumn.getColumnNameText(sqlTranslator, null));
                delim = " ], ";
            }
            out.println(" ]");
        }
        entryIterator = table.getSQLReaderMap().entrySet().iterator();
        while (entryIterator.hasNext()) {
            entry = (Map.Entry)entryIterator.next();
            String readerKey = (String)entry.getKey();
            SQLReader sqlReader = (SQLReader)entry.getValue();
            out.println("READER           : "+readerKey+" --> "+sqlReader);
        }
        entryIterator = table.getSQLWriterMap().entrySet().iterator();
        while (entryIterator.hasNext()) {
            entry = (Map.Entry)entryIterator.next();
            String writerKey = (String)entry.getKey();
            SQLWriter sqlWriter = (SQLWriter)entry.getValue();
            out.println("WRITER           : "+writerKey+" --> "+sqlWriter);
        }
        entryIterator = table.getSQLCriteriaWriterMap().entrySet().iterator();
        while (entryIterator.hasNext()) {
            entry = (Map.Entry)entryIterator.next();
            String criteriaWriterKey = (String)entry.getKey();
            SQLWriter sqlCriteriaWriter = (SQLWriter)entry.getValue();
            out.println("CRITERIA WRITER  : "+criteriaWriterKey+" --> "+sqlCriteriaWriter);
        }
        entryIterator = table.getImpliedInsertMap().entrySet().iterator();
        while (entryIterator.hasNext()) {
            entry = (Map.Entry)entryIterator.next();
            ImplicationCondition implicationCondition = (ImplicationCondition)entry.getKey();
            StringBuffer impliedPropertyText = new StringBuffer(100);
            impliedPropertyText.append("[ min=");
            impliedPropertyText.append(implicationCondition.getRequiredMinimum());
            impliedPropertyText.append(", cols=( ");
            // Prerequisites are joined with ", ", so prerequisites A and B with a minimum of 1
            // print as "[ min=1, cols=( A, B ) ]".
            String delim = "";
            Iterator preIterator = implicationCondition.getPrerequisites().iterator();
            while (preIterator.hasNext()) {
                impliedPropertyText.append(delim);
                impliedPropertyText.append(preIterator.next());
                delim = ", ";
            }
            impliedPropertyText.append(" ) ]");
            String preconditionInsert = impliedPropertyText.toString();
            // One output line is printed per implied target, each repeating the same precondition
            // text.
            Iterator targetIterator = ((Set)entry.getValue()).iterator();
            while (targetIterator.hasNext()) {
                String impliedInsert = (String)targetIterator.next();
                out.println("INSERT IMPLIED   : "+preconditionInsert+" --> "+impliedInsert);                
            }
        }
        entryIterator = table.getImpliedUpdateMap().entrySet().iterator();
        while (entryIterator.hasNext()) {
            entry = (Map.Entry)entryIterator.next();
            ImplicationCondition implicationCondition = (ImplicationCondition)entry.getKey();
            StringBuffer impliedPropertyText = new StringBuffer(100);
            impliedPropertyText.append("[ min=");
            impliedPropertyText.append(implicationCondition.getRequiredMinimum());
            impliedPropertyText.append(", cols=( ");
            String delim = "";
            Iterator preIterator = implicationCondition.getPrerequisites().iterator();
            while (preIterator.hasNext()) {
                impliedPropertyText.append(delim);
                impliedPropertyText.append(preIterator.next());
                delim = ", ";
            }
            impliedPropertyText.append(" ) ]");
            String preconditionUpdate = impliedPropertyText.toString();
            Iterator targetIterator = ((Set)entry.getValue()).iterator();
            while (targetIterator.hasNext()) {
                String impliedUpdate = (String)targetIterator.next();
                out.println("UPDATE IMPLIED   : "+preconditionUpdate+" --> "+impliedUpdate);                
            }
        }
        Iterator propertyIterator = table.getRestrictedInsertProperties().iterator();
        while (propertyIterator.hasNext()) {
            String restrictedInsertProperty = (String)propertyIterator.next();
            out.println("RESTRICT INSERT  : "+restrictedInsertProperty);
        }
        propertyIterator = table.getRestrictedUpdateProperties().iterator();
        while (propertyIterator.hasNext()) {
            String restrictedUpdateProperty = (String)propertyIterator.next();
            out.println("RESTRICT UPDATE  : "+restrictedUpdateProperty);
        }
        propertyIterator = table.getUserAuditProperties().iterator();
        while (propertyIterator.hasNext()) {
            String userAuditProperty = (String)propertyIterator.next();
            out.println("USER AUDIT       : "+userAuditProperty);
        }
        // Flushing is required because main wraps System.out in a new PrintWriter each time and
        // never closes it.
        out.flush();
    }

    public static void main(String[] args) {

        try {
            // Each argument is looked up independently, but the single surrounding catch means the
            // first exception ends processing of any remaining arguments.
            for (int i = 0; i < args.length; ++i) {
                String objectClassName = args[i];
                SQLTable table = getTable(objectClassName);
                System.out.println();
                System.out.println();
                System.out.println("--------------------------------------------------");
                if (table == null) {
                    System.out.println("NOT FOUND: "+objectClassName);
                }
                else {
                    debugTable(table, new PrintWriter(System.out));
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
