/*
 * Wraps each connection from the authenticated data source in a dynamic proxy whose handler owns
 * the raw connection and is registered in a per-thread list. closeConnections walks that list for
 * the calling thread, closing every raw connection and emptying the list. A closed handler does
 * not stay dead: the next call other than close reopens a raw connection from the current backing
 * data source with the stored user name and encrypted password, then re-registers the handler in
 * the calling thread's list. So the list and the handlers' null-or-open raw connection are the
 * state the public methods share.
 */
package com.norvono.core.sql.connect;

import com.norvono.core.CoreUtilities;
import com.norvono.core.reflect.ReflectionUtilities;
import com.norvono.core.security.TransientCipher;
import com.norvono.core.security.auth.LoginCredentials;
import com.norvono.core.sql.SQLUtilities;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

import javax.sql.DataSource;

public class SandboxDataSourceProxy
    extends AuthenticatedDataSourceProxy
    implements DataSource
{
    /**
     * thread local the will hold all of the connection handlers that are opened
     * on the thread
     */
    private static final ThreadLocal THREAD_CONNECTION_HANDLERS = new ThreadLocal();
    
    //*************************************************************************
    // Static attributes.
    //*************************************************************************
    
    private static final Logger LOGGER = 
        CoreUtilities.getLogger(SandboxDataSourceProxy.class);
    
    //*************************************************************************
    // Constructors.
    //*************************************************************************
    
    public SandboxDataSourceProxy(String userName, String password)
        throws NullPointerException
    {
        super(userName, password);
    }

    public SandboxDataSourceProxy(String backingProviderName, String userName, String password)
        throws NullPointerException
    {
        super(backingProviderName, userName, password);
    }

    public SandboxDataSourceProxy(String applicationName, String backingProviderName, String userName, String password)
        throws NullPointerException
    {
        super(applicationName, backingProviderName, userName, password);
    }    
    
    /**
     * Accesses the thread local and closed all of the connections that have
     * been opened on this thread
     * 
     * This class should be thoroughly profiled under high stress before being
     * used in a production environment
     */
    public static void closeConnections()
    {
        // The list is null when no handler has yet been constructed or reopened on this thread, so
        // nothing is closed.
        List c = (List)THREAD_CONNECTION_HANDLERS.get();

        LOGGER.fine(
            "******** TOTAL CONNECTIONS OPENED: " +
            (c == null ? "<null list>" : c.size() + "") 
        );
        
        if (c == null)
        {
            return;
        }
        
        // Each handler is removed after closing, so the list stays in the thread local but is
        // empty afterwards. Handlers closed explicitly earlier are still in the list; calling
        // close on them again returns early because their raw connection is already null.
        Iterator i = c.iterator();
        while (i.hasNext())
        {
            ConnectionHandler h = (ConnectionHandler)i.next();
            h.close();
            i.remove();
        }
    }
    
    //*************************************************************************
    // Public methods.
    //*************************************************************************
    
    public Connection getConnection()
        throws SQLException
    {
        String userName = null;
        String encPassword = null;
        
        // Without current credentials both values stay null, which later makes a reopen use the
        // no-argument getConnection on the backing data source.
        LoginCredentials credentials = getCurrentLoginCredentials();
        if (credentials != null)
        {
            userName = credentials.getUserName();
            encPassword = credentials.getEncryptedPassword();
        }
        
        return proxyConnection(super.getConnection(), userName, encPassword);
    }
    
    public Connection getConnection(String userName, String password)
        throws SQLException
    {
        // A null password fails here with a NullPointerException before any connection is
        // requested.
        char[] passwordChars = password.toCharArray();
        
        try
        {
            // keep only the encrypted password so the connection can be
            // reopened later
            String encPassword = TransientCipher.encryptText64(passwordChars);
            return proxyConnection(super.getConnection(userName, password), userName, encPassword);
        }
        finally
        {
            // The char copy is erased whether encryption or the connection request succeeds or
            // throws.
            TransientCipher.eraseText(passwordChars);
        }
    }
    
    protected Connection proxyConnection(Connection connection, String userName, String encPassword)
    {
        ConnectionHandler handler = new ConnectionHandler(connection, userName, encPassword);
        
        // The context class loader is preferred, falling back to this class's loader when the
        // thread has none.
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        if (cl == null)
        {
            cl = getClass().getClassLoader();
        }
        
        // The proxy implements the interfaces gathered from the raw connection's runtime class
        // rather than only Connection, so the same set of interfaces stays castable on the proxy.
        Set interfaceSet = ReflectionUtilities.getAllPublicInterfaces(connection.getClass());
        Class[] interfaces = (Class[])interfaceSet.toArray(new Class[interfaceSet.size()]);

        return (Connection)Proxy.newProxyInstance(cl, interfaces, handler);
    }
    
    //*************************************************************************
    // Inner classes.
    //*************************************************************************
    
    private class ConnectionHandler
        implements InvocationHandler
    {
        /**
         * A null raw connection marks the handler as closed; it is the trigger for reopening in
         * invoke.
         */
        private Connection rawConnection;
        private String userName;
        private String encPassword;
        
        /**
         * The handler is registered in the list of the thread that constructs it, which is the
         * thread calling getConnection; the list is created lazily with room for 10 entries.
         */
        public ConnectionHandler(
            Connection rawConnection, String userName, String encPassword)
        {
            this.rawConnection = rawConnection;
            this.userName = userName;
            this.encPassword = encPassword;
            
            // add the connection handler to the thread local
            List c = (List)THREAD_CONNECTION_HANDLERS.get();
            if (c == null)
            {
                c = new ArrayList(10);
                THREAD_CONNECTION_HANDLERS.set(c);
            }
            c.add(this);
        }
        
        public Object invoke(Object proxy, Method method, Object[] args)
            throws Throwable
        {
            // Matched by name only, so close never reaches the raw connection through reflection
            // and never reopens a closed handler.
            if (method.getName().equals("close"))
            {
                LOGGER.fine("***** EXPLICIT CLOSE REQUESTED ****");
                close();
                return null;
            }
            
            // Reopening happens lazily on the first non-close call after close, for example after
            // closeConnections ran at the end of an earlier unit of work on this thread.
            if (rawConnection == null)
            {
                try
                {
                    LOGGER.fine("***** REOPENING CONNECTION ****");
                    
                    // if there is no user name then we're going to call 
                    // getConnection() without any arguments
                    Boolean getDefaultUserName =
                        (userName == null) ? Boolean.TRUE : Boolean.FALSE;
                        
                    // we must get the datasource from this context - the datasource
                    // may have been reloaded since this connection was opened so it
                    // will not use the same backing datasource as the getConnection
                    // caller
                    DataSource backingDataSource = 
                    SandboxDataSourceProxy.this.getBackingDataSource(getDefaultUserName);
                    
                    // A null stored user name means the connection was first obtained through the
                    // no-argument getConnection, so the reopen uses the same form.
                    if (getDefaultUserName.booleanValue())
                    {
                        rawConnection = backingDataSource.getConnection();
                    }
                    else
                    {
                        // The stored encrypted password is decrypted only for the duration of the
                        // request, and the char array is erased in the finally block even if the
                        // request fails.
                        char[] passwordChars = TransientCipher.decryptText64(encPassword);
                        String password = new String(passwordChars);
                        
                        try
                        {
                            rawConnection = backingDataSource.getConnection(userName, password);
                        }
                        finally
                        {
                            TransientCipher.eraseText(passwordChars);
                            password = null;
                        }
                    }
                    
                    // when re-opening the connection we readd it to the thread
                    // local so this representation of the connection will
                    // be closed when the connection is closed
                    List c = (List)THREAD_CONNECTION_HANDLERS.get();
                    if (c == null)
                    {
                        c = new ArrayList(10);
                        THREAD_CONNECTION_HANDLERS.set(c);
                    }
                    // The contains check stops duplicates, because an explicit close leaves the
                    // handler in the list while closeConnections removes it.
                    if (!c.contains(this))
                    {
                        c.add(this);
                    }
                }
                catch (SQLException t)
                {
                    throw t;
                }
                catch (Exception t)
                {
                    // Any non-SQL failure during reopen is reported as an SQLException carrying
                    // only the failure's toString text, not its cause.
                    throw new SQLException(t.toString());
                }
            }
            
            LOGGER.finer("****** DELEGATING METHOD CALL: " + method);
            // The raw connection's InvocationTargetException is unwrapped here, so callers see
            // the SQLException itself.
            try
            {
                return method.invoke(rawConnection, args);
            }
            catch (InvocationTargetException e)
            {
                // Unwrapping makes the caller see the raw connection's own exception rather than
                // the reflection wrapper.
                throw e.getTargetException();
            }
        }
        
        /**
         * Repeated calls are no-ops; setting the field to null afterwards both records the closed
         * state and enables the later reopen.
         */
        public void close()
        {
            if (rawConnection == null)
            {
                LOGGER.fine("****** ALREADY CLOSED *****");
                return;
            }
            
            LOGGER.fine("***** CLOSING CONNECTION ****");
            SQLUtilities.close(rawConnection);
            rawConnection = null;
        }
    }
}
