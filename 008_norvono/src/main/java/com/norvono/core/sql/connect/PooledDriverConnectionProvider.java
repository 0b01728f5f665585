package com.norvono.core.sql.connect;

import com.norvono.core.CoreUtilities;
import com.norvono.core.reflect.GenericInvocationHandler;
import com.norvono.core.reflect.ReflectionUtilities;
import com.norvono.core.spi.ProviderImplementationException;
import com.norvono.core.spi.ProviderInitializationException;
import com.norvono.core.spi.ServiceProvider;
import com.norvono.core.sql.SQLUtilities;
import com.norvono.core.sql.connect.spi.ConnectionProvider;
import com.norvono.core.time.MillisecondConstants;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;

public class PooledDriverConnectionProvider
    extends DriverConnectionProvider
    implements ServiceProvider, ConnectionProvider, MillisecondConstants
{
    /***************************************************************************
     * Attributes.
     **************************************************************************/

    // -- Constants -----------------------------------------------------------

    public static final int DEFAULT_MIN_POOL_SIZE = 5;
    public static final int DEFAULT_MAX_POOL_SIZE = 20;
    public static final int DEFAULT_SHRINK_PERIOD = 10;
    public static final long DEFAULT_TIMEOUT = 30000;

    public static final String MIN_POOL_SIZE_KEY = "min-pool-size";
    public static final String MAX_POOL_SIZE_KEY = "max-pool-size";
    public static final String SHRINK_PERIOD_KEY = "shrink-period";
    public static final String TIMEOUT_KEY = "timeout";

    // -- Static --------------------------------------------------------------

    private static final Logger LOGGER =
        CoreUtilities.getLogger(PooledDriverConnectionProvider.class);

    // -- Instance ------------------------------------------------------------

    private List freePool = new LinkedList();
    private IdentityHashMap inUseMap = new IdentityHashMap();

    private int minPoolSize = DEFAULT_MIN_POOL_SIZE;
    private int maxPoolSize = DEFAULT_MAX_POOL_SIZE;
    private long shrinkPeriod = DEFAULT_SHRINK_PERIOD * 60000L;
    private long shrinkTimerStart = -1;
    private List threadWaitList = new LinkedList();

    private Thread shrinkThread = null;

    private long timeout = DEFAULT_TIMEOUT;

    //*************************************************************************
    // Public methods.
    //*************************************************************************

    // -- ServiceProvider -----------------------------------------------------

    /**
     * This method is called once for each service provider object.  Subclasses
     * must chain this method.  Upon return from this method, the object may
     * return service requests to the service's clients.
     */
    protected void doInitialize(Properties initProperties)
        throws ProviderInitializationException
    {
        LOGGER.fine("initializing");
        super.doInitialize(initProperties);

        try
        {
            // Extract the min and max pool sizes from the properties.  No value
            // needs to be specified as both properties have defaults.  In order
            // to assert the rule that the max pool size cannot be less than the
            // min pool size we temporarily store the min and max pool sizes in
            // local variables.  By storing them in local variables initially,
            // we can assert our cross validation rule in the local namespace
            // and if they check out we can switch them over to the fields.

            String minPoolSizeValue =
                initProperties.getProperty(MIN_POOL_SIZE_KEY);

            // Each value is parsed into a local first so the fields keep their defaults until the
            // min/max cross check passes; a failure part way leaves the provider unchanged.
            int minPoolSize = DEFAULT_MIN_POOL_SIZE;

            if (minPoolSizeValue != null)
            {
                try
                {
                    minPoolSize = Integer.parseInt(minPoolSizeValue);
                }
                catch (NumberFormatException exception)
                {
                    // We could also just reset back to the default, but it's
                    // best to fail as soon as possible if there's a
                    // misunderstanding so we'll keep this exception.

                    throw new ProviderInitializationException(
                        "The specified minimum pool size is not an integer.  " +
                        "minPoolSize=[ " + minPoolSizeValue + " ]"
                    );
                }
            }

            // Zero is accepted here, which means the pool starts empty and may shrink to nothing.
            if (minPoolSize < 0)
            {
                throw new
                    ProviderInitializationException(
                        "The specified minimum pool size cannot be negative.  " +
                        "minPoolSize=[ " + minPoolSize + " ]"
                    );
            }

            LOGGER.finer("min pool size = " + minPoolSize);

            String maxPoolSizeValue =
                initProperties.getProperty(MAX_POOL_SIZE_KEY);

            int maxPoolSize = DEFAULT_MAX_POOL_SIZE;

            if (maxPoolSizeValue != null)
            {
                try
                {
                    maxPoolSize = Integer.parseInt(maxPoolSizeValue);
                }
                catch (NumberFormatException exception)
                {
                    // We could also just reset back to the default, but it's
                    // best to fail as soon as possible if there's a
                    // misunderstanding so we'll keep this exception.

                    throw new ProviderInitializationException(
                        "The specified maximum pool size is not an integer.  " +
                        "maxPoolSize=[ " + maxPoolSizeValue + " ]"
                    );
                }
            }

            // A max of zero is rejected because no caller could ever be handed a connection.
            if (maxPoolSize <= 0)
            {
                throw new
                    ProviderInitializationException(
                        "The specified maximum pool size must be positive.  " +
                        "maxPoolSize=[ " + maxPoolSize + " ]"
                    );
            }

            LOGGER.finer("max pool size = " + maxPoolSize);

            // Assert the pool size cross validation rule.

            if (minPoolSize > maxPoolSize)
            {
                throw new
                    ProviderInitializationException(
                        "The specified minimum pool size cannot " +
                        "be greater then the specified maximum pool " +
                        "size.  minPoolSize=[ " + minPoolSize + " ]" +
                        ", maxPoolSize=[ " + maxPoolSize + " ]"
                    );
            }

            // Everything is all cool so assign the field values.

            this.minPoolSize = minPoolSize;
            this.maxPoolSize = maxPoolSize;

            // Get the shrink period -- it is specified in minutes.

            String shrinkPeriodValue =
                initProperties.getProperty(SHRINK_PERIOD_KEY);

            // Shrink period is read in minutes; for example 10 becomes 10 * 60000 = 600000
            // milliseconds.
            int shrinkPeriod = DEFAULT_SHRINK_PERIOD;

            if (shrinkPeriodValue != null)
            {
                try
                {
                    shrinkPeriod = Integer.parseInt(shrinkPeriodValue);
                }
                catch (NumberFormatException exception)
                {
                    // We could also just reset back to the default, but it's
                    // best to fail as soon as possible if there's a
                    // misunderstanding so we'll keep this exception.

                    throw new ProviderInitializationException(
                        "The specified shrink period is not a number.  " +
                        "shrinkPeriod=[ " + shrinkPeriodValue + " ]"
                    );
                }
            }

            // Although 0 is a valid period (i.e. no shrinking) negative
            // numbers are not allowed -- we'll simply reset it to 0 here
            // instead of treating it as an error.

            if (shrinkPeriod < 0)
            {
                // A negative period is clamped to 0 rather than rejected, which turns shrinking
                // off and no shrink thread is started.
                shrinkPeriod = 0;
            }

            // Finally, convert from minutes to milliseconds.

            this.shrinkPeriod = shrinkPeriod * 60000L;

            LOGGER.finer("shrink period = " + shrinkPeriod + " minutes");

            // If there is a shrink period then we need a shrink thread.

            if (this.shrinkPeriod > 0)
            {
                // The thread is started before the pool is primed, so if priming fails below, the
                // thread is already running.
                shrinkThread = new ShrinkThread(this.shrinkPeriod);
                shrinkThread.start();
            }

            // Get the timeout value.

            String timeoutValue = initProperties.getProperty(TIMEOUT_KEY);

            long timeout = DEFAULT_TIMEOUT;

            if (timeoutValue != null)
            {
                try
                {
                    timeout = Long.parseLong(timeoutValue);
                }
                catch (NumberFormatException exception)
                {
                    // We could also just reset back to the default, but it's
                    // best to fail as soon as possible if there's a
                    // misunderstanding so we'll keep this exception.

                    throw new ProviderInitializationException(
                        "The specified timeout is not a number.  " +
                        "timeout=[ " + timeoutValue + " ]"
                    );
                }
            }

            // Although 0 is a valid timeout (i.e. no waiting) negative numbers
            // are not allowed -- we'll simply reset it to 0 here instead of
            // treating it as an error.

            if (timeout < 0)
            {
                // A timeout of 0 means a caller that finds the pool exhausted fails at once
                // instead of waiting.
                timeout = 0;
            }

            this.timeout = timeout;

            LOGGER.finer("timeout = " + timeout + " milliseconds");

            // Initialize the minimum number of connections.  These are pooled.
            // If there are problems the exception will propagate up.

            LOGGER.finer("priming connection pool");

            // Priming opens minPoolSize connections through the unpooled parent; any failure is
            // wrapped as an initialization failure by the catch below.
            for (int index = 0; index < this.minPoolSize; index++)
            {
                LOGGER.finest("adding connection");
                freePool.add(super.doGetConnection());
            }
        }
        catch (ProviderInitializationException exception)
        {
            throw exception;
        }
        catch (Exception exception)
        {
            throw new ProviderInitializationException("Failed to initialize.", exception);
        }
    }

    /**
     * Wakes all waiting threads and closes the connections in the free pool.
     */
    protected void doDestroy()
    {
        LOGGER.fine("destroying....");
        LOGGER.finer("notifying all waiters to kill background threads");
        // Wakes the shrink thread and every thread blocked in doGetConnection so they re-check
        // isDestroyed and leave.
        monitor.notifyAll();

        if (freePool != null)
        {
            // Free the connections from the free pool.

            LOGGER.finer("closing connections: " + freePool.size());

            // Only free connections are closed here; connections still in use are closed when
            // their proxies are closed, since do_close checks isDestroyed.
            for (Iterator iterator = freePool.iterator(); iterator.hasNext();)
            {
                Connection connection = (Connection) iterator.next();

                LOGGER.finest("closing connection");
                SQLUtilities.close(connection);
                iterator.remove();
            }
        }
    }

    // -- ConnectionProvider --------------------------------------------------

    protected Connection doGetConnection()
        throws SQLException, ProviderImplementationException
    {
        LOGGER.fine("getting connection...");

        Thread currentThread = Thread.currentThread();

        Connection resultConnection = null;

        synchronized (monitor)
        {
            LOGGER.finer("obtained lock");

            if (isDestroyed())
            {
                LOGGER.warning("already destroyed deferring to super class");
                // Once destroyed the pool is bypassed and a plain unpooled connection is returned.
                return super.doGetConnection();
            }

            int freeCount = freePool.size();
            int inUseCount = inUseMap.size();
            int poolSize = freeCount + inUseCount;

            LOGGER.fine(
                "pool (free/used/total): " +
                freeCount + " / " +
                inUseCount + " / " +
                poolSize
            );

            // Limits are read once per call so a single request works against one consistent set
            // of values.
            int maxPoolSize = getMaxPoolSize();
            int minPoolSize = getMinPoolSize();
            long timeout = getTimeout();
            long startTime = 0;
            long endTime = 0;

            // -- BEGIN WAIT LOGIC --------------------------------------------

            // Now if there are connections that could be made available let's
            // do the following:
            //
            // 1) Any threads that are supposed to wait should be allowed to
            //    wait their turn if their timeout has not expired.  As the
            //    wait threads are notified, their timeout should be decremented.
            // 2) If there are free pooled connections, then just grab one and
            //    go.
            // 3) If the pool has not been exhausted (that is max pool size has
            //    not been reached) then we will allow any competing waiters to
            //    grow the pool.  We will, of course, only allow one such thread,
            //    while the others wait in line behind it.
            //
            // Remember, everything has to happen in one critical block synchro-
            // nized on our monitor.

            boolean firstWaiter = false;
            boolean addedToWaitQueue = false;

            try
            {
                // If there are no free connections and we've reached the
                // maximum, then we can't return to the caller right away.  So we
                // add ourselves to the list of waiting threads after noting
                // whether we are the only waiting thread or not.

                if (freePool.size() == 0 && poolSize >= maxPoolSize)
                {
                    LOGGER.finer("becoming first waiter....");
                    threadWaitList.add(currentThread);
                    addedToWaitQueue = true;
                    firstWaiter = threadWaitList.size() == 1;
                }

                // Keep waiting while time remains and either another thread is ahead in the queue,
                // or we are first but nothing is free and the pool is at max; this keeps waiters
                // in FIFO order.
                while (
                    threadWaitList.size() > 0 &&
                    timeout > 0 &&
                    (
                        !firstWaiter ||
                        (
                            (freeCount == 0) &&
                            (poolSize >= maxPoolSize)
                        )
                    )
                )
                {
                    LOGGER.finer("waiting for connection to become available...");

                    // Make sure we're on the end of the wait list before
                    // waiting.

                    if (!addedToWaitQueue)
                    {
                        LOGGER.finer("adding self to wait-thread list...");
                        threadWaitList.add(currentThread);
                        addedToWaitQueue = true;
                    }

                    // We really should break out of this WAIT loop if an SQL
                    // exception is thrown due to one of a number of reasons
                    // -- invalid database name, invalid credentials, ect.

                    try
                    {
                        LOGGER.finer("remaining time to wait = " + timeout + " milliseconds");
                        startTime = System.currentTimeMillis();
                        // wait releases the monitor, so do_close can return a connection and
                        // notify while we sleep; a wakeup can also come from notifyAll on destroy
                        // or arrive early.
                        monitor.wait(timeout);
                        endTime = System.currentTimeMillis();
                    }
                    catch (InterruptedException exception)
                    {
                        throw new SQLException("Interrupted while waiting for an avilable connection.");
                    }

                    // Lookup our current state.

                    firstWaiter = threadWaitList.get(0) == currentThread;

                    LOGGER.finer("our thread's turn = " + firstWaiter);

                    // Subtract the time we waited from the total timeout value
                    // and don't let it go negative.

                    timeout -= (endTime - startTime);

                    if (timeout < 0)
                    {
                        timeout = 0;
                    }

                    // Initialize for the re-test.

                    freeCount = freePool.size();
                    // Counts are refreshed because other threads changed the pool while the
                    // monitor was released.
                    inUseCount = inUseMap.size();
                    poolSize = freeCount + inUseCount;
                }

                // -- POST CONDITIONS FOR WAIT LOOP -----------------------------

                // If we had to wait and the timeout expired before it was our
                // turn with a free or creatable connection, then the pool is
                // exhausted.

                if (
                    addedToWaitQueue &&
                    timeout <= 0 &&
                    (
                        !firstWaiter ||
                        freeCount == 0 && poolSize >= maxPoolSize
                    )
                )
                {
                    throw new SQLException("Connection pool is exhausted.  " +
                        "Timed out while waiting for a connection to become available.");
                }
            }
            finally
            {
                LOGGER.finer("removing thread from wait list (if added)");
                // Always leave the queue, including on timeout or interruption, so a dead entry
                // never blocks the threads behind it.
                threadWaitList.remove(currentThread);
                monitor.notifyAll();
            }

            // -- END WAIT LOGIC ----------------------------------------------

            Connection connection = null;

            LOGGER.fine(
                "pool (free/used/total): " +
                freeCount + " / " +
                inUseCount + " / " +
                poolSize
            );

            // No free connection here means the pool is below max, so a new one is opened and
            // counted against the limit.
            if (freeCount == 0)
            {
                LOGGER.finer("expanding connection pool...");

                if (poolSize >= maxPoolSize)
                {
                    throw new SQLException("Attempted to grow pool when connections are exhausted.");
                }

                connection = super.doGetConnection();
            }
            else
            {
                LOGGER.finer("using pooled connection...");
                connection = (Connection) freePool.remove(0);
            }

            LOGGER.finer("creating handler");

            PooledConnectionHandler handler =
                new PooledConnectionHandler(connection);

            LOGGER.finer("creating proxy");

            Connection proxy = (Connection) ReflectionUtilities.newProxy(
                handler, getDriverClass().getClassLoader()
            );

            // The map is keyed by the raw connection with identity semantics, so the entry is
            // matched by reference and not by the driver's equals.
            inUseMap.put(connection, proxy);

            LOGGER.finer("auditing shrink statistics");
            // Passing false lets a checkout start or reset the shrink timer but never close
            // connections itself.
            handleShrinking(false);

            LOGGER.finer("returning connection");
            resultConnection = proxy;
        }

        return resultConnection;
    }

    //*************************************************************************
    // Protected methods.
    //*************************************************************************

    protected void handleShrinking(boolean checkedForTimeout)
    {
        LOGGER.fine("handling shrinking: " + checkedForTimeout);

        synchronized (monitor)
        {
            // Check to see if the pool needs and is allowed to be shrunk.

            int minPoolSize = getMinPoolSize();
            int freePoolSize = freePool.size();
            int inUseMapSize = inUseMap.size();
            int poolSize = freePoolSize + inUseMapSize;

            LOGGER.fine(
                "pool (free/used/total): " +
                freePoolSize + " / " +
                inUseMapSize + " / " +
                poolSize
            );

            long shrinkPeriod = getShrinkPeriod();

            LOGGER.finer("shrink period = " + shrinkPeriod + " milliseconds");

            // Check to see if we can shrink at all.  If there are already too
            // few instantiated connections or if the shrink period is set to 0
            // then don't shrink.

            if (
                (poolSize <= minPoolSize) ||
                (shrinkPeriod <= 0)
            )
            {
                LOGGER.finer("no shrinking needed: " + ((shrinkPeriod > 0) ? "pool at min size" : "shrinking is turned off"));

                // It's a no go -- the pool needs to be at least this big, so
                // reset our timer and bail.

                shrinkTimerStart = -1;
            }
            else
            {
                double freeRatio = (double) freePoolSize / poolSize;

                LOGGER.finer("free-pool percentage: " + (freeRatio * 100.0) + "%");

                // If the number of free connections is less than half of our
                // pool size (i.e. we're using more than half the pool) we should
                // make sure the timer is reset.  We only shrink the pool if
                // there have been more than half the connections in a free state
                // for a period of the shrink period (per a timeout check).

                if (freeRatio < 0.5)
                {
                    LOGGER.finer("less than 50% is free so reset timer");

                    // Reset the timer so we wait for the complete shrink period
                    // during which more than half the connections are free.

                    shrinkTimerStart = -1;
                }
                else
                {
                    long currentSystemTime = System.currentTimeMillis();

                    // We have more than 50% free.  Check to see if our timer is
                    // set, if not, start it and return.  Otherwise, see if the
                    // current time is > shrinkTimerStart + shrinkPeriod.

                    if (shrinkTimerStart == -1)
                    {
                        LOGGER.finer("more than 50% is free -- start timer");

                        // Start the timer and return...
                        shrinkTimerStart = currentSystemTime;
                    }
                    else
                    {
                        LOGGER.finer("more than 50% is free -- timer already started");

                        // Only shrink during a timeout check and once the shrink
                        // period has elapsed.

                        if (checkedForTimeout && (currentSystemTime - shrinkTimerStart) > shrinkPeriod)
                        {
                            // Shrink the pool by half the number of unused
                            // connections.  If 0 would be shrunk, then just
                            // shrink by 1.  If that would go below the min pool
                            // size then only shrink by the excess.

                            int shrinkCount = (poolSize - inUseMapSize) / 2;

                            if (shrinkCount == 0)
                            {
                                shrinkCount = 1;
                            }
                            // Clamp so the pool never goes below min; for example pool 6, min 5
                            // and a count of 2 becomes 1.
                            if (poolSize - shrinkCount < minPoolSize)
                            {
                                shrinkCount = poolSize - minPoolSize;
                            }

                            LOGGER.finer("shrinking pool by " + shrinkCount + " connections");

                            for (int index = 0; index < shrinkCount; index++)
                            {
                                Connection connection = (Connection) freePool.remove(0);

                                LOGGER.finest("closing connection: " + index);
                                SQLUtilities.close(connection);
                            }

                            shrinkTimerStart = -1;

                            // Re-evaluating with false just restarts the timer if half or more is
                            // still free, so further shrinking waits another full period.
                            handleShrinking(false);
                        }
                    }
                }
            }
        }
    }

    protected int getMinPoolSize() { return minPoolSize; }
    protected int getMaxPoolSize() { return maxPoolSize; }
    protected long getShrinkPeriod() { return shrinkPeriod; }
    protected long getTimeout() { return timeout; }

    //*************************************************************************
    // Private inner classes.
    //*************************************************************************

    private class PooledConnectionHandler
        extends GenericInvocationHandler
    {
        private boolean closed = false;

        private PooledConnectionHandler(Connection backingConnection)
        {
            super(backingConnection);
        }

        public Object invoke(Object proxy, Method method, Object[] args)
            throws Throwable
        {
            LOGGER.finer("invoking proxy connection method: " + method.getName());

            try
            {
                // If the method is a mapped method then we do not need to
                // assert that we are not closed.

                if (getMappedMethod(method) == null)
                {
                    LOGGER.finer("no mapped method... asserting that we are open");
                    assertOpen();
                }

                LOGGER.finer("deferring to superclass for method invocation");
                return super.invoke(proxy, method, args);
            }
            catch (Throwable t)
            {
                t.printStackTrace();
                throw t;
            }
        }

        protected Object doInvoke(Method method, Object backingObject, Object[] args)
            throws InvocationTargetException, IllegalAccessException
        {
            return method.invoke(backingObject, args);
        }

        protected void assertOpen()
            throws SQLException
        {
            if (closed)
            {
                throw new SQLException("The connection is already closed.");
            }
        }

        // -- Mapped Methods --------------------------------------------------

        public boolean do_isClosed(Proxy proxy)
        {
            return closed;
        }

        public void do_close(Proxy proxy)
            throws SQLException
        {
            LOGGER.finer("closing pooled connection");

            try
            {
                // -- IF ALREADY CLOSED ---------------------------------------

                if (closed)
                {
                    // The JDBC spec states that the close method of a connection
                    // can be called multiple times -- subsequent call have no
                    // effect.

                    return;
                }

                // -- CLOSE CONNECTION ----------------------------------------

                PooledDriverConnectionProvider provider =
                    PooledDriverConnectionProvider.this;

                synchronized (provider.monitor)
                {
                    // Get the backing connection and commit transactions.

                    Connection backingConnection =
                        (Connection) getBackingObject();

                    LOGGER.finer("committing pending transactions");
                    // Pending work is committed before the connection goes back to the pool so the
                    // next borrower does not inherit an open transaction.
                    try
                    {
                        backingConnection.commit();
                    }
                    catch (SQLException exception)
                    {
                        provider.inUseMap.remove(backingConnection);
                        SQLUtilities.close(backingConnection);
                        provider.monitor.notifyAll();
                        throw exception;
                    }

                    LOGGER.finest("removing from in-use map");
                    provider.inUseMap.remove(backingConnection);

                    // If the provider is destroyed close the backing
                    // connection, otherwise return it to the free pool.

                    if (provider.isDestroyed())
                    {
                        LOGGER.fine("provider already destroyed -- closing backing connection");
                        SQLUtilities.close(backingConnection);
                    }
                    else
                    {
                        LOGGER.finer("returning connection to free pool");

                        // Auto-commit is restored to the provider's setting so changes made by the
                        // borrower do not carry over.
                        backingConnection.setAutoCommit(provider.getAutoCommit());
                        provider.freePool.add(backingConnection);
                    }

                    // Notify any waiting threads that they should try again
                    // to obtain a connection.

                    LOGGER.finer("notifying all waiters");

                    // notifyAll rather than notify, because every waiter must re-check whether it
                    // is now first in the queue.
                    provider.monitor.notifyAll();
                }
            }
            finally
            {
                // Set in finally so the proxy counts as closed even if commit throws; in that case
                // the backing connection is closed rather than pooled.
                closed = true;
            }
        }
    }

    /**
     * Wakes every quarter of the shrink period to audit the pool; it holds the monitor except
     * while waiting.
     */
    private class ShrinkThread
        extends Thread
    {
        private long shrinkPeriod;

        public ShrinkThread(long shrinkPeriod)
        {
           this.shrinkPeriod = shrinkPeriod;
        }

        public void run()
        {
            LOGGER.fine("starting shrink thread");

            PooledDriverConnectionProvider provider =
                PooledDriverConnectionProvider.this;

            long sleepPeriod = shrinkPeriod / 4;

            synchronized (provider.monitor)
            {
                // Until we're notified that we are shutting down...

                while (!provider.isDestroyed())
                {
                    try
                    {
                        // Sleep for 1/4 the period.  Be sure to wakeup on a
                        // notify so that we shutdown asap.

                        long startTime = System.currentTimeMillis();
                        LOGGER.finer("shrink thread sleeping: " + sleepPeriod + " milliseconds");
                        // A notify from doDestroy or do_close ends the wait early; the remaining
                        // time is then waited out before the next shrink check.
                        provider.monitor.wait(sleepPeriod);
                        LOGGER.finest("shrink thread woke up");
                        // For example, with a 600000 period the slice is 150000; an early wakeup
                        // after 40000 leaves 110000 to wait.
                        sleepPeriod -= System.currentTimeMillis() - startTime;

                        // If the sleep period hasn't fully elapsed, continue
                        // the loop; otherwise reset it.

                        if (sleepPeriod > 0)
                        {
                            continue;
                        }
                        else
                        {
                            sleepPeriod = shrinkPeriod / 4;
                        }
                    }
                    catch (InterruptedException ignoredException)
                    {
                        // We don't worry about interruption.
                    }

                    // The sleep period has expired.  If we aren't yet destroyed
                    // then shrink the pool.

                    if (!provider.isDestroyed())
                    {
                        LOGGER.finer("shrink thread shrinking pool.");
                        provider.handleShrinking(true);
                    }
                    else
                    {
                        LOGGER.finer("provider already destroyed - don't shrink");
                    }
                }
            }

            LOGGER.fine("stopping shrink thread");
        }
    }
}
