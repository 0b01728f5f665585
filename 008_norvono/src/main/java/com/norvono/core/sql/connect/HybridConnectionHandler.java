package com.norvono.core.sql.connect;

import com.norvono.core.exception.ExceptionUtilities;
import com.norvono.core.reflect.GenericInvocationHandler;
import com.norvono.core.sql.SQLUtilities;
import com.norvono.core.transaction.TransactionGuard;
import com.norvono.core.transaction.TransactionResult;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Savepoint;

import javax.ejb.EJBContext;

/**
 * This is the hybrid controlled connection wrapper class responsible for setting policies on the
 * manipulation of transactions and connections. This wrapper also provides the reflective proxy
 * invocation functionality.
 **/
class HybridConnectionHandler extends GenericInvocationHandler implements TransactionResult.Constants
	{
	/*==================================================
	  Instance member data.
	==================================================*/

	/**
	 * The managed transaction guard object for the wrapped connection. This is to be null in cases
	 * where the connection was obtained for a bean with container managed transactions.
	 **/
	private TransactionGuard txnGuard;

	/**
	 * The EJB context for authority transaction control in cases where you are working with
	 * container managed transactions.
	 **/
	private EJBContext ejbContext;

	/**
	 * Boolean flag indicating if the connection has been closed or not.
	 **/
	private boolean closed;

	/*==================================================
	  Constructors.
	==================================================*/

	/**
	 * Constructor for the managed connection wrapper.
	 *
	 * @param cn the raw connection object
	 * @param guard the associated transaction guard reference
	 * @throws NullPointerException if the guard is null
	 **/
	HybridConnectionHandler(Connection cn, TransactionGuard guard) throws NullPointerException
		{
		// The guard is started here if it has not been begun yet, so every handler built with a
		// guard starts out inside a transaction.
		super(cn);
		if (guard != null)
			{
			txnGuard = guard;
			closed = false;
			ejbContext = null;
			if (guard.isBegun() == false)
				{
				guard.begin();
				}
			}
		else
			{
			String message = "The specified transaction guard cannot be null.";
			throw new NullPointerException(message);
			}
		}

	/**
	 * Constructor for the container managed hybrid connection wrapper.
	 *
	 * @param cn the raw connection object
	 * @param context the associated EJB context reference
	 * @throws NullPointerException if the EJB context is null
	 **/
	HybridConnectionHandler(Connection cn, EJBContext context) throws NullPointerException
		{
		super(cn);
		if (context != null)
			{
			txnGuard = null;
			closed = false;
			ejbContext = context;
			}
		else
			{
			String message = "The specified EJB context cannot be null.";
			throw new NullPointerException(message);
			}
		}

	/*==================================================
	  Couple overriden operations from the base class.
	==================================================*/

	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
		{
		// Only calls with no mapped handler method are checked here; mapped calls such as close or
		// isClosed do their own checks, which lets close be called again and isClosed answer after
		// closing.
		Method mappedMethod = getMappedMethod(method);
		if (mappedMethod == null)
			{
			assertOpen();
			}
		return super.invoke(proxy, method, args);
		}

	protected Object doInvoke(Method method, Object target, Object[] args) throws InvocationTargetException, IllegalAccessException
		{
		return method.invoke(target, args);
		}

	protected void assertOpen() throws SQLException
		{
		boolean same = closed;
		if (same)
			{
			String message = "The connection is already closed.";
			throw new SQLException(message);
			}
		}

	/*==================================================
	  Implement JDBC operations.
	==================================================*/

	protected boolean do_getAutoCommit(Proxy proxy) throws SQLException
		{
		// Auto-commit always reads as false because commits go through the transaction guard or
		// the container.
		assertOpen();
		return false;
		}

	protected void do_setAutoCommit(Proxy proxy, boolean autoCommit) throws SQLException
		{
		assertOpen();
		// Turning auto-commit off is accepted and does nothing; only turning it on is refused.
		if (autoCommit)
			{
			String message = "Cannot set for auto-commit since we are working with the" + "transaction manager.";
			throw new SQLException(message);
			}
		}

	protected void do_commit(Proxy proxy) throws SQLException
		{
		assertOpen();
		try
			{
			// With a guard, commit ends the current transaction and at once begins a new one, so
			// later statements still run inside a transaction. Under container managed
			// transactions commit does nothing.
			if (txnGuard != null)
				{
				txnGuard.end();
				txnGuard.begin();
				}
			}
		catch (Exception exception)
			{
			ExceptionUtilities.printStackTrace(exception);
			String message = exception.toString();
			throw new SQLException(message);
			}
		}

	protected void do_rollback(Proxy proxy) throws SQLException
		{
		assertOpen();
		try
			{
			// Rollback marks the guard's transaction rollback-only before ending it, then begins a
			// fresh one. Under container managed transactions it only marks the container
			// transaction, and the container decides when it ends.
			if (txnGuard != null)
				{
				txnGuard.setRollbackOnly();
				txnGuard.end();
				txnGuard.begin();
				}
			else
				{
				ejbContext.setRollbackOnly();
				}
			}
		catch (Exception exception)
			{
			ExceptionUtilities.printStackTrace(exception);
			String message = exception.toString();
			throw new SQLException(message);
			}
		}

	/**
	 * All savepoint operations are refused, whether or not the connection is open.
	 */
	protected void do_rollback(Proxy proxy, Savepoint savepoint) throws SQLException
		{
		String message = "Save points are not supported through JTA without nested " + "transactions and we do not rely no providers supporting nested transactions.";
		throw new SQLException(message);
		}

	protected void do_setSavepoint(Proxy proxy) throws SQLException
		{
		String message = "Save points are not supported through JTA without nested " + "transactions and we do not rely no providers supporting nested transactions.";
		throw new SQLException(message);
		}

	protected void do_setSavepoint(Proxy proxy, String name) throws SQLException
		{
		String message = "Save points are not supported through JTA without nested " + "transactions and we do not rely no providers supporting nested transactions.";
		throw new SQLException(message);
		}

	protected void do_releaseSavepoint(Proxy proxy, Savepoint savepoint) throws SQLException
		{
		String message = "Save points are not supported through JTA without nested " + "transactions and we do not rely no providers supporting nested transactions.";
		throw new SQLException(message);
		}

	protected boolean do_isClosed(Proxy proxy)
		{
		return closed;
		}

	/**
	 * Closing an already closed handler does nothing. The raw connection is closed before the
	 * guard's transaction is ended.
	 */
	protected void do_close(Proxy proxy) throws SQLException
		{
		try
			{
			if (closed == false)
				{
				Connection connection = (Connection) getBackingObject();
				SQLUtilities.close(connection);
				if (txnGuard != null)
					{
					if (txnGuard.isBegun() == true)
						{
						txnGuard.end();
						}
					}
				}
			}
		catch (Exception exception)
			{
			ExceptionUtilities.printStackTrace(exception);
			String message = exception.toString();
			throw new SQLException(message);
			}
		finally
			{
			// The handler is marked closed even if closing the connection or ending the
			// transaction failed, so it is never retried.
			closed = true;
			}
		}
	}
