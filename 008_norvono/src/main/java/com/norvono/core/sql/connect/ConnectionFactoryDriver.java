/*
 * Implements a JDBC Driver for URLs that start with DRIVER_URL_PREFIX: it merges URL and caller
 * properties, picks how to authenticate and whether to ask for a transactional connection, and
 * obtains the connection from ConnectionFactory. The sandbox property then decides what connect
 * hands back: the connection as is, the connection recorded in a per-thread list, or a dynamic
 * proxy whose ConnectionHandler is recorded in that list. The static closeSandboxConnections
 * closes everything the calling thread recorded and empties its list. A proxied connection closed
 * that way reopens itself through connect on its next call, using stored properties and an
 * encrypted password, and can cap how many statements it keeps open.
 */
package com.norvono.core.sql.connect;

import com.norvono.core.CoreUtilities;
import com.norvono.core.reflect.ReflectionUtilities;
import com.norvono.core.security.SecurityUtilities;
import com.norvono.core.security.TransientCipher;
import com.norvono.core.security.UserContext;
import com.norvono.core.sql.SQLUtilities;
import com.norvono.core.util.PropertiesUtilities;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Thin {@link java.sql.Driver} implementation that wraps
 * {@link com.norvono.core.sql.connect.ConnectionFactory}.  It supports several
 * authentication modes and can track or proxy the connections it opens so
 * that they can be closed together via {@link #closeSandboxConnections()}.
 * <p>
 * The URL is {@link #DRIVER_URL_PREFIX} followed by zero or more driver
 * properties, which are parsed by
 * {@link com.norvono.core.util.PropertiesUtilities}.  Properties passed to
 * {@link #connect(String, Properties)} override those given in the URL.
 * <p>
 * Property keys and values are case sensitive.
 * <p>
 * @see com.norvono.core.sql.connect
 */
public class ConnectionFactoryDriver
    implements Driver
{
//------------------------------------------------------------------------------
    public static final String  DRIVER_URL_PREFIX     = "jdbc:norvono:connfactory:";
    /**
     * The user and password properties must be given together or not at all; connect rejects a
     * request that has only one of them.
     */
    public static final String  USER_NAME_KEY         = "user";
    public static final String  PASSWORD_KEY          = "password";
    public static final String  DATABASE_NAME_KEY     = "database";
    /**
     * The sandbox value must be one of the three SANDBOX_MODE_* names; an absent value means none.
     */
    public static final String  SANDBOX_MODE_KEY      = "sandbox";
    public static final String  SANDBOX_MODE_NONE     = "none";
    public static final String  SANDBOX_MODE_TRACK    = "track";
    public static final String  SANDBOX_MODE_PROXY    = "proxy";
    /**
     * A positive integer makes a proxied connection keep at most that many open statements; an
     * absent, empty, zero or negative value turns this off.
     */
    public static final String  PROXY_STATEMENT_LIMIT_KEY = "proxyStatementLimit";
    /**
     * The auth value must be one of the six AUTHENTICATION_MODE_* names; an absent value means
     * auto.
     */
    public static final String  AUTHENTICATION_MODE_KEY           = "auth";
    public static final String  AUTHENTICATION_MODE_AUTO          = "auto";
    public static final String  AUTHENTICATION_MODE_REQUIRED      = "required";
    public static final String  AUTHENTICATION_MODE_EXPLICIT      = "explicit";
    public static final String  AUTHENTICATION_MODE_IMPLICIT      = "implicit";
    public static final String  AUTHENTICATION_MODE_MANUAL        = "manual";
    public static final String  AUTHENTICATION_MODE_OVERRIDE      = "override";
    /**
     * The transaction value must be one of the three TRANSACTIONAL_MODE_* names; an absent value
     * means any.
     */
    public static final String  TRANSACTIONAL_MODE_KEY            = "transaction";
    public static final String  TRANSACTIONAL_MODE_ANY            = "any";
    public static final String  TRANSACTIONAL_MODE_REQUIRED       = "required";
    public static final String  TRANSACTIONAL_MODE_NONE           = "none";
    /**
     * Internal codes that the lookup maps return for each mode name; connect only compares them
     * for equality, so only their distinctness within one group matters.
     */
    private static final int    AUTHENTICATION_AUTO         = 1;
    private static final int    AUTHENTICATION_REQUIRED     = 2;
    private static final int    AUTHENTICATION_EXPLICIT     = 3;
    private static final int    AUTHENTICATION_IMPLICIT     = 4;
    private static final int    AUTHENTICATION_MANUAL       = 5;
    private static final int    AUTHENTICATION_OVERRIDE     = 7;
    /**
     * Maps each accepted auth name to its internal code; a name missing from the map is rejected
     * with an SQLException that lists the keys.
     */
    private static final Map    AUTHENTICATION_LOOKUP_MAP;
    private static final int    TRANSACTION_ANY             = 1;
    private static final int    TRANSACTION_REQUIRED        = 2;
    private static final int    TRANSACTION_NONE            = 3;
    private static final Map    TRANSACTIONAL_LOOKUP_MAP;
    private static final int    SANDBOX_NONE                = 1;
    private static final int    SANDBOX_TRACK               = 2;
    private static final int    SANDBOX_PROXY               = 3;
    private static final Map    SANDBOX_LOOKUP_MAP;
    /**
     * Holds, per thread, a List of what that thread's sandboxed connects produced: raw Connections
     * for track mode and ConnectionHandler objects for proxy mode. Because it is thread-local,
     * closeSandboxConnections only reaches items recorded by the calling thread.
     */
    private static final ThreadLocal   TRACKING_LIST         = new ThreadLocal();
   
    private static final Logger LOGGER      =
        CoreUtilities.getLogger(ConnectionFactoryDriver.class);
   
    static {
        // The maps are built in locals and only published in the finally block as unmodifiable
        // views, so callers can read them but never change the accepted names.
        Map sandboxMap = null;
        Map authMap = null;
        Map transMap = null;
        try {
            // LinkedHashMap keeps insertion order, so the legalValues text in error messages and
            // the choices arrays from getPropertyInfo list the modes in the order declared here.
            authMap = new LinkedHashMap();
            authMap.put(AUTHENTICATION_MODE_AUTO, new Integer(AUTHENTICATION_AUTO));
            authMap.put(AUTHENTICATION_MODE_REQUIRED, new Integer(AUTHENTICATION_REQUIRED));
            authMap.put(AUTHENTICATION_MODE_EXPLICIT, new Integer(AUTHENTICATION_EXPLICIT));
            authMap.put(AUTHENTICATION_MODE_IMPLICIT, new Integer(AUTHENTICATION_IMPLICIT));
            authMap.put(AUTHENTICATION_MODE_MANUAL, new Integer(AUTHENTICATION_MANUAL));
            authMap.put(AUTHENTICATION_MODE_OVERRIDE, new Integer(AUTHENTICATION_OVERRIDE));
            
            transMap = new LinkedHashMap();
            transMap.put(TRANSACTIONAL_MODE_ANY, new Integer(TRANSACTION_ANY));
            transMap.put(TRANSACTIONAL_MODE_REQUIRED, new Integer(TRANSACTION_REQUIRED));
            transMap.put(TRANSACTIONAL_MODE_NONE, new Integer(TRANSACTION_NONE));
            
            sandboxMap = new LinkedHashMap();
            sandboxMap.put(SANDBOX_MODE_NONE, new Integer(SANDBOX_NONE));
            sandboxMap.put(SANDBOX_MODE_TRACK, new Integer(SANDBOX_TRACK));
            sandboxMap.put(SANDBOX_MODE_PROXY, new Integer(SANDBOX_PROXY));
        }
        finally {
            // Assigning in finally satisfies the rule that each static final field is set exactly
            // once on every path through the initializer.
            AUTHENTICATION_LOOKUP_MAP = Collections.unmodifiableMap(authMap);
            TRANSACTIONAL_LOOKUP_MAP = Collections.unmodifiableMap(transMap);
            SANDBOX_LOOKUP_MAP = Collections.unmodifiableMap(sandboxMap);
        }
    }
   
   
    // PUBLIC STATIC METHODS ***************************************************
    // *************************************************************************
    /**
     * Closes all connections that the current thread opened through this
     * driver with the {@link #SANDBOX_MODE_TRACK} or
     * {@link #SANDBOX_MODE_PROXY} mode, and removes them from the thread's
     * tracking list.
     * <p>
     * Tracked connections are closed directly; proxied connections have
     * their underlying connection closed.  Does nothing if the thread has
     * not tracked any connection.
     */
    public static void closeSandboxConnections() {
        // Reads only the calling thread's list; a thread that never ran a track or proxy connect
        // gets null and returns after logging.
        List trackingList = (List)TRACKING_LIST.get();
        LOGGER.fine("******** TOTAL CONNECTIONS OPENED: " +
            ((trackingList == null) ? "<null list>" : trackingList.size() + ""));
        if (trackingList == null) {
            return;
        }
       
        // Removing through the iterator empties the list while walking it; the emptied list stays
        // bound to the thread and is reused by the next sandboxTrack call.
        Iterator connectionIter = trackingList.iterator();
        while (connectionIter.hasNext()) {
            // Entries are either raw Connections from track mode or ConnectionHandlers from proxy
            // mode; a handler is not a Connection, so it takes the else branch, where its close()
            // shuts the underlying connection but leaves the proxy able to reopen.
            Object rawConnection = connectionIter.next();
            // CLOSE
            if (rawConnection instanceof Connection) {
                SQLUtilities.close((Connection)rawConnection);
            }
            else {
                ((ConnectionHandler)rawConnection).close();
            }
               
            // REMOVE
            connectionIter.remove();
        }
    }
   
   
    // PUBLIC INSTANCE METHODS *************************************************
    // *************************************************************************
    public boolean acceptsURL(String url)
        throws SQLException
    {
        // A null URL is simply not ours, so false is returned instead of throwing.
        if (url == null) {
            return false;
        }
       
        // Leading and trailing whitespace is ignored, so " jdbc:norvono:connfactory:" is accepted.
        return url.trim().startsWith(DRIVER_URL_PREFIX);
    }


    /**
     * Resolves properties, validates each mode, then walks an ordered chain of authentication
     * choices to get a raw connection, and finally wraps or records it according to the sandbox
     * mode. For example, "jdbc:norvono:connfactory:" plus info {database=db1, user=a, password=b}
     * gives auth auto, transaction any and sandbox none, so ConnectionFactory.getConnection("db1",
     * "a", "b") is returned unchanged.
     */
    public Connection connect(String url, Properties info)
        throws SQLException
    {
        // A null return value from this method is special and is
        // used to signify that the driver does not understand
        // the URL and therefore cannot connect, NOT that
        // no connection could be made for some other reason.
       
        // READ ALL THE INPUTS.
        if (!acceptsURL(url)) {
            LOGGER.fine("Attempt to connect with unsupported URL.");
            return null;
        }
       
        // The trimmed URL is what the prefix length is measured against, matching the trim done in
        // acceptsURL; without it leading spaces would shift the substring.
        url = url.trim();
       
        // Properties may be supplied in the URL and in the "info"
        // parameter; values from "info" override those from the URL.
        Map properties = null;
        Properties parsedProps = null;
        // A URL equal to the prefix carries no properties, so parsing is skipped and properties
        // stays null.
        if (url.length() > DRIVER_URL_PREFIX.length()) {
            properties =
                PropertiesUtilities.parseProperties(
                    url.substring(DRIVER_URL_PREFIX.length()),
                    true);
        }
       
        // When the URL held properties, info is copied over the parsed map, so an info key wins
        // over the same URL key and info itself is left alone; when the URL held none, info is
        // used directly and is only read afterward.
        if (info != null) {
            if (properties == null) {
                properties = info;
            }
            else {
                properties.putAll(info);
            }
        }
       
        // With neither source, an empty map lets every lookup below return null, so every default
        // applies and the missing database triggers the SQLException.
        if (properties == null) {
            properties = Collections.EMPTY_MAP;
        }
       
        // Values are cast to String, so an info entry holding a non-String object fails here with
        // a ClassCastException instead of an SQLException.
        String userName = (String)properties.get(USER_NAME_KEY);
        String password = (String)properties.get(PASSWORD_KEY);
        String dbName = (String)properties.get(DATABASE_NAME_KEY);
        String authModeName = (String)properties.get(AUTHENTICATION_MODE_KEY);
        String transModeName = (String)properties.get(TRANSACTIONAL_MODE_KEY);
        String sandboxModeName = (String)properties.get(SANDBOX_MODE_KEY);
        String proxyStatementLimitText =
            (String)properties.get(PROXY_STATEMENT_LIMIT_KEY);
       
        if (authModeName == null) {
            authModeName = AUTHENTICATION_MODE_AUTO;
        }
        // Lookup is case sensitive: "Auto" is not found and is rejected, while "auto" maps to the
        // auto code.
        Integer intAuthMode = (Integer)AUTHENTICATION_LOOKUP_MAP.get(authModeName);
        if (intAuthMode == null) {
            throw new SQLException("Illegal value for the \"" +
                AUTHENTICATION_MODE_KEY + "\" property.  " + 
                "value=[ " + authModeName + " ], " +
                "legalValues=[ " + AUTHENTICATION_LOOKUP_MAP.keySet() + " ]");
        }
        int authMode = intAuthMode.intValue();
       
        // -1 stands for no limit; it reaches ConnectionHandler, whose constructor only creates a
        // statement list for a positive limit.
        int proxyStatementLimit = -1;
        if ((proxyStatementLimitText != null) &&
            (proxyStatementLimitText.length() > 0)) {
            try {
                // Any parse failure, such as "ten", becomes an SQLException; "0" or "-5" parse and
                // simply leave statement tracking off.
                proxyStatementLimit = Integer.parseInt(proxyStatementLimitText);
            }
            catch (Exception ignoredEx) {
                throw new SQLException("Bad proxy SQL statement limit.  " +
                    "statementLimit=[ " + proxyStatementLimitText + " ]");
            }
        }
       
        // Clearing the credentials here means the both-or-neither check below passes even if only
        // one of them was supplied, and the credential branches below can no longer be chosen.
        if ((authMode == AUTHENTICATION_IMPLICIT) ||
            (authMode == AUTHENTICATION_OVERRIDE)) {
            LOGGER.fine("Ignoring specified user name and password since " +
                "our authentication mode is " + authModeName);
            userName = null;
            password = null;
        }
       
        // The password itself is never logged, only whether one is present.
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine("Connecting with properties: " +
                "userName=[ " + userName + " ], " +
                "password=[ " + (password == null ? "null" : "not-null") + " ], " +
                "database=[ " + dbName + " ], " +
                "authMode=[ " + authModeName + " ], " +
                "transMode=[ " + transModeName + " ], " +
                "sandboxMode=[ " + sandboxModeName + " ]");
        }
                   
        // The database is checked only after auth and the statement limit are validated, so a bad
        // auth value is reported before a missing database.
        if (dbName == null) {
            throw new SQLException("The \"" + DATABASE_NAME_KEY +
                "\" property is required.");
        }
       
        // (userName == password) here means that both are null.
        if ((((userName != null) && (password != null))) ||
            (userName == password)) {
            // The transaction and sandbox modes are validated only on this path; a request that
            // fails the credential check is rejected before these values are looked at.
            if (transModeName == null) {
                transModeName = TRANSACTIONAL_MODE_ANY;
            }
           
            Integer transModeInt = (Integer)TRANSACTIONAL_LOOKUP_MAP.get(transModeName);
            if (transModeInt == null) {
                throw new SQLException("Illegal value for the \"" +
                    TRANSACTIONAL_MODE_KEY + "\" property.  " +
                    "value=[ " + transModeName + " ], " +
                    "legalValues=[ " + TRANSACTIONAL_LOOKUP_MAP.keySet() + " ]");
            }
           
            int transMode = transModeInt.intValue();
           
            // An absent sandbox mode returns the raw connection without recording it anywhere.
            if (sandboxModeName == null) {
                sandboxModeName = SANDBOX_MODE_NONE;
            }
           
            Integer sandboxModeInt = (Integer)SANDBOX_LOOKUP_MAP.get(sandboxModeName);
            if (sandboxModeInt == null) {
                throw new SQLException("Illegal value for the \"" +
                    SANDBOX_MODE_KEY + "\" property.  " +
                    "value=[ " + sandboxModeName + " ], " +
                    "legalValues=[ " + SANDBOX_LOOKUP_MAP.keySet() + " ]");
            }
           
            int sandboxMode = sandboxModeInt.intValue();
           
            // isThreadLocalBound decides whether the current user context may be used; an unbound
            // context is treated as absent in the branches below.
            UserContext userContext = SecurityUtilities.CURRENT_USER_CONTEXT;
            boolean userContextBound =
                ReflectionUtilities.isThreadLocalBound(userContext);

            // GET THE CONNECTION ************************************
            // *******************************************************
            Connection rawConnection = null;
            // Every branch either returns the raw connection or throws. The finally block then
            // inspects rawConnection: after a throw it is null and the exception propagates
            // unchanged, while after a return the finally block's own return replaces the value
            // being returned.
            try {
                // The any mode calls the ConnectionFactory overloads that take no transactional
                // flag; the other two modes pass a flag instead.
                if (transMode == TRANSACTION_ANY) {
                    // DEFAULT TRANSACTION SEMANTICS
                    if ((userName != null) &&
                        ((authMode != AUTHENTICATION_IMPLICIT) &&
                        (authMode != AUTHENTICATION_OVERRIDE))) {
                        LOGGER.finest("Getting connection with explicit " +
                            "user name and password.");
                        rawConnection =
                            ConnectionFactory.getConnection(
                                dbName,
                                userName,
                                password);
                        return rawConnection;
                    }
                    else if (authMode == AUTHENTICATION_MANUAL) {
                        // Manual mode only accepts explicit credentials, so with no user name
                        // there is no fallback to the user context or to an unauthenticated
                        // connection.
                        throw new SQLException("Caller failed to provide " +
                            "user name and password for \"" + AUTHENTICATION_MODE_KEY + "\" " +
                            "set to \"" + AUTHENTICATION_MODE_MANUAL + "\"");
                    }
                    else if (userContextBound && (authMode != AUTHENTICATION_EXPLICIT)) {
                        // Modes auto, required and manual reach this point with credentials
                        // absent; manual has already thrown and explicit is excluded, so only auto
                        // and required use a bound context here, since implicit and override
                        // cleared the credentials earlier and also arrive here.
                        LOGGER.finest("Getting connection using current user " +
                            "context.");
                        rawConnection =
                            ConnectionFactory.getConnection(
                                dbName,
                                userContext);
                        return rawConnection;
                    }
                    else if ((authMode == AUTHENTICATION_REQUIRED) ||
                        (authMode == AUTHENTICATION_OVERRIDE)) {
                        // Required and override accept no unauthenticated fallback, so without
                        // credentials and without a bound user context they fail.
                        throw new SQLException("Caller failed to provide " +
                            "user name and password or bind the bind " +
                            "the current user context for \"" + 
                            AUTHENTICATION_MODE_KEY + "\" " +
                            "set to \"" + AUTHENTICATION_MODE_REQUIRED + "\"");
                    }
                    else {
                        // Reached by auto or implicit without a bound context, and by explicit
                        // whenever no credentials were given; for example auth=explicit with a
                        // bound context and no user still connects without authentication.
                        LOGGER.finest("Getting connection without authentication.");
                        rawConnection =
                            ConnectionFactory.getConnection(dbName);
                        return rawConnection;
                    }
                }
                else {
                    // EXPLICIT TRANSACTION SETTING
                    boolean explicitTrans =
                        ((transMode == TRANSACTION_REQUIRED) ? true : false);
                    // required yields true and none yields false; the choice chain below mirrors
                    // the any branch but passes this flag to each ConnectionFactory overload.
                    if ((userName != null) &&
                        ((authMode != AUTHENTICATION_IMPLICIT) &&
                        (authMode != AUTHENTICATION_OVERRIDE))) {
                        LOGGER.finest("Getting connection with explicit " +
                            "user name and password.  transactional=" +
                            "[ " + explicitTrans + " ]");
                        rawConnection =
                            ConnectionFactory.getConnection(
                                dbName,
                                userName,
                                password,
                                explicitTrans);
                        return rawConnection;
                    }
                    else if (authMode == AUTHENTICATION_MANUAL) {
                        throw new SQLException("Caller failed to provide " +
                            "user name and password for \"" + AUTHENTICATION_MODE_KEY + "\" " +
                            "set to \"" + AUTHENTICATION_MODE_MANUAL + "\"");
                    }
                    else if (userContextBound && (authMode != AUTHENTICATION_EXPLICIT)) {
                        LOGGER.finest("Getting connection using current user " +
                            "context.  transactional=[ " + explicitTrans + " ]");
                        rawConnection =
                            ConnectionFactory.getConnection(
                                dbName,
                                userContext,
                                explicitTrans);
                        return rawConnection;
                    }
                    else if ((authMode != AUTHENTICATION_REQUIRED) && 
                        (authMode != AUTHENTICATION_OVERRIDE)) {
                        // The condition admits exactly the modes that reach the unauthenticated
                        // fallback in the any branch, keeping both branches consistent.
                        LOGGER.finest("Getting connection without authentication.  " +
                            "transactional=[ " + explicitTrans + " ]");
                        rawConnection =
                            ConnectionFactory.getConnection(
                                dbName,
                                explicitTrans);
                        return rawConnection;
                    }
                    else {
                        // Only required and override get here, after neither credentials nor a
                        // bound user context were available.
                        throw new SQLException("Caller failed to provide " +
                            "user name and password or bind the bind " + 
                            "the current user context for \"" + 
                            AUTHENTICATION_MODE_KEY + "\" " + 
                            "set to \"" + AUTHENTICATION_MODE_REQUIRED + "\"");
                    }
                }
            }
            finally {
                // ANALYZE WHAT TO RETURN *******************************
                // ******************************************************
                if (rawConnection != null) {
                    // A non-null rawConnection means a branch above succeeded, so the sandbox step
                    // always runs on a freshly opened connection.
                    Connection returnConnection = null;
                    String encPassword = null;
                    switch (sandboxMode) {
                        case SANDBOX_NONE:
                            // Nothing is recorded, so closeSandboxConnections cannot reach this
                            // connection and the caller must close it.
                            LOGGER.fine("Returning connection with no sandbox.");
                            return rawConnection;
                        case SANDBOX_TRACK:
                            // The same raw object is returned and recorded, so closing it directly
                            // and later through closeSandboxConnections both act on it.
                            LOGGER.fine("Tracking connection in sandbox.");
                            sandboxTrack(rawConnection);
                            return rawConnection;    
                        case SANDBOX_PROXY:
                            LOGGER.fine("Proxying connection in sandbox.");
                            // These properties are what the handler reconnects with; sandbox is
                            // forced to none so the reconnect returns a raw connection instead of
                            // building another proxy. transModeName and authModeName are non-null
                            // here because their defaults were applied above, which Properties.put
                            // requires.
                            Properties newInfo = new Properties();
                            newInfo.put(DATABASE_NAME_KEY, dbName);
                            newInfo.put(AUTHENTICATION_MODE_KEY, authModeName);
                            newInfo.put(TRANSACTIONAL_MODE_KEY, transModeName);
                            newInfo.put(SANDBOX_MODE_KEY, SANDBOX_MODE_NONE);
                            // NOTE: User password is set by proxy.
                           
                            if (password != null) {
                                // password is non-null only when a user name was also kept, so
                                // encPassword and userName are either both set or both null when
                                // they reach the handler.
                                char[] clearTextPassword = password.toCharArray();
                                try {
                                    // Encrypt from a char array so the clear text can be erased.
                                    encPassword = TransientCipher.encryptText64(clearTextPassword);
                                }
                                finally {
                                    TransientCipher.eraseText(clearTextPassword);
                                }
                            }
                           
                            // The caller receives the proxy instead of rawConnection, and the
                            // handler, not the connection, is what gets recorded for this thread.
                            return sandboxProxy(rawConnection,
                                userName,
                                encPassword,
                                newInfo,
                                proxyStatementLimit);    
                        default:
                            // The sandbox lookup map only yields the three codes handled above, so
                            // this guards the switch against a code added to the map without a
                            // matching case.
                            throw new IllegalStateException("Cannot handle sandbox " +
                                "mode.  mode=[ " + sandboxModeName + " ]");
                    }
                }
            }
        }
        else {
            // Reached when exactly one of user and password was given while auth was not implicit
            // or override; the message reports only presence, never the values.
            throw new SQLException("If either the \"" +
                USER_NAME_KEY + "\" property or the \"" + PASSWORD_KEY +
                "\" property are specified then both must be specified.  " +
                "user=[ " + ((userName == null) ? "not specified" : "specified") +
                " ], " + "password" + "=[ " +
                ((password == null) ? "not specified" : "specified") + " ]");
        }
    }


    /**
     * Creates the calling thread's list lazily on first use, so threads that never use a sandbox
     * mode never get one.
     */
    private static void sandboxTrack(Object connection) {
        List trackingList = (List)TRACKING_LIST.get();
        if (trackingList == null) {
            trackingList = new LinkedList();
            TRACKING_LIST.set(trackingList);
        }
       
        trackingList.add(connection);
    }


    /**
     * Builds a java.lang.reflect.Proxy around a ConnectionHandler so every call on the returned
     * Connection goes through the handler's invoke.
     */
    private Connection sandboxProxy(Connection rawConnection,
        String userName,
        String password,
        Properties driverProperties,
        int statementLimit) {
        ConnectionHandler handler =
            new ConnectionHandler(rawConnection,
                userName,
                password,
                driverProperties,
                statementLimit);

        // Prefers the thread's context class loader and falls back to this class's loader when the
        // thread has none.
        ClassLoader classLoader =
            Thread.currentThread().getContextClassLoader();
        if (classLoader == null) {
            classLoader = getClass().getClassLoader();
        } 
       
        // Implementing every public interface of the driver's connection class, not just
        // Connection, lets callers cast the proxy to those other interfaces too.
        Set inters =
            ReflectionUtilities.getAllPublicInterfaces(rawConnection.getClass());
        Object proxiedConnection =
            Proxy.newProxyInstance(classLoader,
                (Class[])inters.toArray(new Class[inters.size()]),
                handler);
        // The handler, not the proxy, is recorded, so closeSandboxConnections closes only the
        // underlying connection and the proxy stays usable by reopening.
        sandboxTrack(handler);
        return (Connection)proxiedConnection;
    }


    /**
     * Major version reported to DriverManager and callers; it is a fixed value.
     */
    public int getMajorVersion() {
        return 1;
    }


    /**
     * Minor version, also fixed.
     */
    public int getMinorVersion() {
        return 1;
    }


    /**
     * Resolves properties exactly as connect does, then reports six properties with their current
     * or default values and, for the three mode properties, the legal choices. An unknown mode
     * value throws here just as in connect.
     */
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
        throws SQLException
    {
        if (!acceptsURL(url)) {
            throw new SQLException("Illegal URL for this driver.  url=[ " +
                url + " ]");
        }
         
        // Trimmed for the same reason as in connect, so the prefix length lines up with the start
        // of the property text.
        url = url.trim();
       
        // Values from "info" override those from the URL.
        Map properties = null;
        Properties parsedProps = null;
        // Same merge order as connect: info values override URL values.
        if (url.length() > DRIVER_URL_PREFIX.length()) {
            properties =
                PropertiesUtilities.parseProperties(
                    url.substring(DRIVER_URL_PREFIX.length()),
                    true);
        }
       
        if (info != null) {
            if (properties == null) {
                properties = info;
            }
            else {
                properties.putAll(info);
            }
        }
       
        if (properties == null) {
            properties = Collections.EMPTY_MAP;
        }
       
        // The indexes are fixed: 0 user, 1 password, 2 database, 3 auth, 4 transaction, 5 sandbox.
        DriverPropertyInfo[] propInfos = new DriverPropertyInfo[6];
        propInfos[0] =
            new DriverPropertyInfo(USER_NAME_KEY, (String)properties.get(USER_NAME_KEY));
        // Neither credential is required on its own, although connect still demands both or
        // neither.
        propInfos[0].required = false;
        
        propInfos[1] =
            new DriverPropertyInfo(PASSWORD_KEY, (String)properties.get(PASSWORD_KEY));
        propInfos[1].required = false;
       
        propInfos[2] =
            new DriverPropertyInfo(DATABASE_NAME_KEY, (String)properties.get(DATABASE_NAME_KEY));
        // Database is the only required property; connect throws when it is absent.
        propInfos[2].required = true;
       
        // Choices come from the map's key set in insertion order; the value reported is the given
        // mode or auto when none was given.
        Set authModeNameSet = (Set)AUTHENTICATION_LOOKUP_MAP.keySet();
        String authMode = (String)properties.get(AUTHENTICATION_MODE_KEY);
        if (authMode == null) {
            authMode = AUTHENTICATION_MODE_AUTO;
        }
        if (authModeNameSet.contains(authMode)) {
            propInfos[3] = new DriverPropertyInfo(AUTHENTICATION_MODE_KEY, authMode);
            propInfos[3].required = false;
            propInfos[3].choices = new String[authModeNameSet.size()];
            propInfos[3].choices = (String[])authModeNameSet.toArray(propInfos[3].choices);
        }
        else {
            throw new SQLException("Illegal value for the \"" 
                + AUTHENTICATION_MODE_KEY + "\" property.  " +
                "value=[ " + authMode + " ], " +
                "legalValues=[ " + authModeNameSet + " ]");
        }
           
        // Same pattern for the transaction mode, defaulting to any.
        Set transModeNameSet = (Set)TRANSACTIONAL_LOOKUP_MAP.keySet();
        String transMode = (String)properties.get(TRANSACTIONAL_MODE_KEY);
        if (transMode == null) {
            transMode = TRANSACTIONAL_MODE_ANY;
        }
        if (transModeNameSet.contains(transMode)) {
            propInfos[4] = new DriverPropertyInfo(TRANSACTIONAL_MODE_KEY, transMode);
            propInfos[4].required = false;
            propInfos[4].choices = new String[transModeNameSet.size()];
            propInfos[4].choices = (String[])transModeNameSet.toArray(propInfos[4].choices);
        }
        else {
            throw new SQLException("Illegal value for the \"" +
                TRANSACTIONAL_MODE_KEY + "\" property.  " +
                "value=[ " + transMode + " ], " +
                "legalValues=[ " + transModeNameSet + " ]");
        }
           
        // Same pattern for the sandbox mode, defaulting to none.
        Set sandboxModeNameSet = (Set)SANDBOX_LOOKUP_MAP.keySet();
        String sandboxMode = (String)properties.get(SANDBOX_MODE_KEY);
        if (sandboxMode == null) {
            sandboxMode = SANDBOX_MODE_NONE;
        }
        if (sandboxModeNameSet.contains(sandboxMode)) {
            propInfos[5] = new DriverPropertyInfo(SANDBOX_MODE_KEY, sandboxMode);
            propInfos[5].required = false;
            propInfos[5].choices = new String[sandboxModeNameSet.size()];
            propInfos[5].choices = (String[])sandboxModeNameSet.toArray(propInfos[5].choices);
        }
        else {
            throw new SQLException("Illegal value for the \"" +
                SANDBOX_MODE_KEY + "\" property.  " +
                "value=[ " + sandboxMode + " ], " +
                "legalValues=[ " + sandboxModeNameSet + " ]");
        }
           
        // Every slot is filled, since each mode either sets its entry or throws.
        return propInfos;
    }


    /**
     * Reports that this driver does not claim full JDBC compliance.
     */
    public boolean jdbcCompliant() {
        return false;
    }


    /**
     * This driver does not log through java.util.logging for JDBC.
     */
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        // Always throws, as the Driver contract allows for drivers without a parent logger.
        throw new SQLFeatureNotSupportedException("No parent logger.");
    }
   
   
    // INNER CLASSES ***********************************************************
    // *************************************************************************
    private class ConnectionHandler
        implements InvocationHandler
    {
    //--------------------------------------------------------------------------
        private Connection rawConnection;
        /**
         * Credentials kept for reopening: userName is held as given, and the password only in the
         * encrypted form produced by TransientCipher.
         */
        private String userName;
        private String encPassword;
        /**
         * Database, auth and transaction settings with sandbox none; used as is, or copied with
         * credentials added, when reconnecting.
         */
        private Properties driverProps;
        /**
         * Set once close is called through the proxy; after that the proxy never reopens and only
         * isClosed still answers.
         */
        private boolean explicitClose;
        /**
         * Open statements in creation order, oldest first; null when no positive limit was given.
         */
        private List statementList;
        private int statementLimit;
       
       
        // CONSTRUCTORS ********************************************************
        // *********************************************************************
        public ConnectionHandler(Connection rawConnection,
            String userName,
            String encPassword,
            Properties driverProps,
            int statementLimit) {
            super();
           
            this.rawConnection = rawConnection;
            this.userName = userName;
            this.encPassword = encPassword;
            this.driverProps = driverProps;
            this.explicitClose = false;
            this.statementLimit = statementLimit;
            // A list exists only for a positive limit, and invoke tests the list, not the limit,
            // so a zero or negative limit disables tracking entirely.
            this.statementList = (statementLimit > 0) ? new LinkedList() : null;
        }
       
       
        // PUBLIC INSTANCE METHODS *********************************************
        // *********************************************************************
        public Object invoke(Object proxy, Method method, Object[] args)
            throws Throwable {
            // Matched by method name alone, so a close call through the proxy is never delegated
            // by reflection; it goes to this handler's close.
            if (method.getName().equals("close")) {
                // CLOSING THE PROXY CLOSES THE UNDERLYING CONNECTION AND
                // FLAGS THE PROXY AS CLOSED.  ANY LATER CALL OTHER THAN
                // isClosed() FAILS.
                LOGGER.fine("***** EXPLICIT CLOSE REQUESTED ****");
                this.close();  
                // The flag is set after closing, and close returns early when the connection is
                // already null, so closing through the proxy twice is harmless.
                this.explicitClose = true;
                return null;
            }
            else if (explicitClose) {
                // After an explicit close only isClosed answers, with true; every other call
                // throws, including getters that would otherwise reopen the connection.
                if (method.getName().equals("isClosed")) {
                    return Boolean.TRUE;
                }
                else {
                    throw new SQLException("The Connection has already been closed.");
                }
            }
           
            // INIT CONNECTION AS NECESSARY *******************
            // ************************************************
            if (rawConnection == null) {
                // rawConnection is null only after close(), so this runs when
                // closeSandboxConnections closed the connection and the proxy is used again.
                try {
                    LOGGER.fine("***** REOPENING CONNECTION ****");
                   
                    // SET INFO
                    Properties newInfo = null;
                   
                    // The bare prefix makes connect read all settings from newInfo alone.
                    String url = DRIVER_URL_PREFIX;
                    newInfo = driverProps;
                   
                    // SET USER NAME
                    if (userName != null) {
                        // DECRYPT PASSWORD (A STRING IS NEEDED FOR THE PROPERTIES)
                        char[] clearTextPassword = TransientCipher.decryptText64(encPassword);
                        // The decrypted chars are erased right after copying, but the String copy
                        // remains because Properties needs String values.
                        String password = new String(clearTextPassword);
                        TransientCipher.eraseText(clearTextPassword);
                       
                        // A fresh copy keeps the clear-text password out of driverProps, which is
                        // reused on every reopen.
                        newInfo = new Properties();
                        newInfo.putAll(driverProps);
                        // CANNOT SET TO NULL VALUES
                        newInfo.put(USER_NAME_KEY, userName);
                        newInfo.put(PASSWORD_KEY, password);
                    }
                   
                    // connect runs with sandbox none, so it returns a raw connection; the auth
                    // mode stored earlier is applied again, so a context-based mode uses whatever
                    // context is bound on the thread that triggers the reopen.
                    rawConnection = connect(url, newInfo);
                    // Re-records this handler on the current thread, because
                    // closeSandboxConnections removed it when closing the previous connection.
                    sandboxTrack(this);
                }
                catch (SQLException ex) {
                    // SQLExceptions pass through unchanged; anything else, such as a decryption
                    // failure, is wrapped so callers only see SQLException.
                    throw ex;
                }
                catch (Exception ex) {
                    throw new SQLException(ex.toString());
                }
            }
           
            // DELEGATE METHOD CALL ***************************
            // ************************************************
            LOGGER.finer("****** DELEGATING METHOD CALL: " + method);
            // Exceptions from the target arrive wrapped in InvocationTargetException and are
            // unwrapped so callers see the original exception.
            Object result;
            try {
                // Reflection delegates the call to the real connection with the original
                // arguments.
                result = method.invoke(rawConnection, args);
            }
            catch (InvocationTargetException ex) {
                // Rethrowing the target exception keeps callers from seeing the reflection
                // wrapper; for example an SQLException from prepareStatement reaches the caller as
                // that SQLException.
                throw ex.getTargetException();
            }
           
            // TRACK STATEMENTS, CLOSING THE OLDEST AT THE LIMIT
            // ************************************************
            if ((this.statementList != null) &&
                (result instanceof Statement)) {
                // Only results that are Statements are counted. Example with limit 2: the first
                // two statements are stored, and the third closes and drops the first before being
                // added, so at most two stay open.
                if (this.statementList.size() >= statementLimit) {
                    LOGGER.finer("****** STATEMENT LIMIT EXCEEDED: " + this.statementList.size());
                    Statement badStatement = (Statement)this.statementList.get(0);
                    SQLUtilities.close(badStatement);
                    this.statementList.remove(0); 
                }
               
                // Added after any eviction, so the list never holds more than statementLimit
                // entries.
                this.statementList.add(result);
            }
           
            // RETURN METHOD CALL. ****************************
            // ************************************************
            return result;
        }
       
       
        /**
         * Closes only the underlying connection and leaves the handler reusable; called by
         * closeSandboxConnections and by an explicit close through the proxy.
         */
        public void close() {
            if (rawConnection == null) {
                LOGGER.fine("****** ALREADY CLOSED *****");
                return;
            }
           
            LOGGER.fine("***** CLOSING CONNECTION ****");
            SQLUtilities.close(rawConnection);
            // Clearing the field both marks the handler closed for this method and tells invoke to
            // reopen on the next call unless explicitClose is set.
            rawConnection = null;
        }
    }
}
