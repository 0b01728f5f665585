package com.norvono.core.sql.connect;

import com.norvono.core.exception.ExceptionUtilities;
import com.norvono.core.naming.NamingContextFactory;
import com.norvono.core.reflect.ReflectionUtilities;
import com.norvono.core.sql.SQLUtilities;
import com.norvono.core.transaction.TransactionGuard;
import com.norvono.core.transaction.TransactionUtilities;

import java.io.Serializable;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.SQLException;

import javax.ejb.EJBContext;
import javax.ejb.EntityContext;
import javax.ejb.SessionContext;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.transaction.UserTransaction;

/**
 * This is the concrete connector implementation for a connection with the hybrid behaviour
 * semantics. This black box connector should generally be used within the context of an EJB method.
 **/
public class HybridConnector extends AbstractConnector implements Connector, Serializable
	{
	/*==================================================
	  Constructors.
	==================================================*/

	/**
	 * Constructor for the hybrid connector using the default user transaction JNDI name.
	 *
	 * @param dataSourceName the name of the <code>DataSource</code> reference to be wrapped
	 **/
	public HybridConnector(String dataSourceName) throws NullPointerException
		{
		super(dataSourceName,Boolean.TRUE);
		contextName = null;
		jndiName = null;
		ejbContext = null;
		cmtFlag = false;
		}

	/**
	 * Constructor for the hybrid connector.
	 *
	 * @param dataSourceName the name of the <code>DataSource</code> reference to be wrapped
	 * @param jndiName the JNDI name of the user transaction
	 * @throws NullPointerException if the JNDI name is null
	 **/
	public HybridConnector(String dataSourceName, String jndiName) throws NullPointerException
		{
		this(dataSourceName, jndiName, (String) null);
		}

	/**
	 * Constructor for the hybrid connector.
	 *
	 * @param dataSourceName the name of the <code>DataSource</code> reference to be wrapped
	 * @param jndiName the JNDI name of the user transaction
	 * @param context the name of the naming context in which lookups are performed, or null for
	 *        the initial context
	 * @throws NullPointerException if the JNDI name is null
	 **/
	public HybridConnector(String dataSourceName, String jndiName, String context) throws NullPointerException
		{
		super(dataSourceName,Boolean.TRUE);
		if (jndiName != null)
			{
			contextName = context;
			this.jndiName = jndiName;
			ejbContext = null;
			cmtFlag = false;
			}
		else
			{
			String message = "The specified JNDI name cannot be null.";
			throw new NullPointerException(message);
			}
		}

	/**
	 * Constructor for the hybrid connector with container managed transactions from an entity
	 * bean.
	 *
	 * @param dataSourceName the name of the <code>DataSource</code> reference to be wrapped
	 * @param context the associated entity bean context
	 * @throws NullPointerException if the context is null
	 **/
	public HybridConnector(String dataSourceName, EntityContext context) throws NullPointerException
		{
		super(dataSourceName,Boolean.TRUE);
		if (context != null)
			{
			contextName = null;
			jndiName = null;
			ejbContext = context;
			cmtFlag = true;
			}
		else
			{
			String message = "The specified entity context cannot be null.";
			throw new NullPointerException(message);
			}
		}

	/**
	 * Constructor for the hybrid connector working with a session bean with explicitly specified
	 * transaction demarcation.
	 *
	 * @param dataSourceName the name of the <code>DataSource</code> reference to be wrapped
	 * @param context the associated session bean context
	 * @param container boolean flag indicating if container or bean managed transactions are
	 *        used
	 * @throws NullPointerException if the context is null
	 **/
	public HybridConnector(String dataSourceName,SessionContext context, boolean container) throws NullPointerException
		{
		super(dataSourceName,Boolean.TRUE);
		if (context != null)
			{
			contextName = null;
			jndiName = null;
			ejbContext = context;
			cmtFlag = container;
			}
		else
			{
			String message = "The specified session context cannot be null.";
			throw new NullPointerException(message);
			}
		}

	/*==================================================
	  Semantical identification methods.
	==================================================*/

	/**
	 * Return the semantical mechanism supported by this connector implementation.
	 *
	 * @return the semantical mechanism supported
	 **/
	public ConnectionSemantics getSemantics()
		{
		return HYBRID;
		}

	/*==================================================
	  Protected methods overriding base class.
	==================================================*/

	/**
	 * Return the JNDI context reference used for lookups.
	 *
	 * @return the JNDI context reference
	 * @throws NamingException if there is a problem obtaining the context reference
	 **/
	protected Context getJNDIContext() throws NamingException
		{
		// A null context name means lookups go through a new initial context on every call.
		if (contextName == null)
			{
			return new InitialContext();
			}
		else
			{
			return NamingContextFactory.getContext(contextName);
			}
		}

	/**
	 * Return the raw connection to the database wrapped with logic implementing the managed
	 * behaviour of transactions.
	 *
	 * @return the connection reference
	 * @throws SQLException if there is a problem obtaining the connection
	 **/
	public Connection getConnection() throws SQLException
		{
		boolean done = false;
		Connection connection = null;
		UserTransaction begun = null;

		try
			{
			// A guard-driven transaction is used when there is no EJB context or the bean manages
			// its own transactions. Only container managed beans skip the guard.
			if ((ejbContext == null) || (cmtFlag == false))
				{
				UserTransaction ut = null;
				if (ejbContext != null)
					{
					// A bean managed bean takes its user transaction from its own EJB context, so
					// the JNDI name and context name are not used.
					ut = ejbContext.getUserTransaction();
					}
				else
					{
					String jname = jndiName;
					// A null JNDI name, from the one-argument constructor, falls back to the
					// default user transaction name.
					if (jname == null)
						{
						jname = TransactionUtilities.getUserTransactionJNDIName();
						}
					Context context = getJNDIContext();
					ut = (UserTransaction) context.lookup(jname);
					}
				TransactionGuard guard = new TransactionGuard(ut);
				// The transaction is begun before the raw connection is obtained, so the
				// connection is opened inside it; the handler will not begin it again because the
				// guard is already begun.
				guard.begin();
				if (guard.isInitiator())
					{
					begun = ut;
					}
				connection = super.getConnection();
				Proxy proxy = ReflectionUtilities.newProxy(new HybridConnectionHandler(connection, guard));
				connection = (Connection) proxy;
				done = true;
				}
			else
				{
				// Under container managed transactions no guard is made, and rollback is passed on
				// to the EJB context.
				connection = super.getConnection();
				Proxy proxy = ReflectionUtilities.newProxy(new HybridConnectionHandler(connection, ejbContext));
				connection = (Connection) proxy;
				done = true;
				}
			}
		catch (SQLException exception)
			{
			// SQL exceptions pass through unchanged; any other failure, such as a naming lookup
			// error, is wrapped in an SQL exception.
			throw exception;
			}
		catch (Exception exception)
			{
			ExceptionUtilities.printStackTrace(exception);
			String message = exception.toString();
			throw new SQLException(message);
			}
		finally
			{
			// If anything failed after the raw connection was obtained, it is closed here so it is
			// not leaked. A transaction that was begun here is rolled back.
			if (done == false)
				{
				SQLUtilities.close(connection);
				if (begun != null)
					{
					try
						{
						begun.rollback();
						}
					catch (Exception ignored)
						{
						}
					}
				}
			}
		return connection;
		}

	/*==================================================
	  Instance member data.
	==================================================*/

	/**
	 * The name of the naming context in which lookups are performed, or null for the initial
	 * context.
	 **/
	private String contextName;

	/**
	 * The JNDI name of the user transaction, or null for the default name.
	 **/
	private String jndiName;

	/**
	 * The associated EJB context object for transaction control under a managed environment.
	 **/
	private EJBContext ejbContext;

	/**
	 * Boolean flag indicating if container managed transactions are used with the EJB context.
	 **/
	private boolean cmtFlag;
	}
