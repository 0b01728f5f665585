/*
 * Starts a JTA user transaction only when none is active, and later commits or rolls back only a
 * transaction it started itself, leaving an enclosing caller's transaction for that caller to end.
 * Callers pair begin() with end() and may call setRollbackOnly() in between. begin() records in
 * created_ whether this guard started the transaction and sets begun_; end() reads the live status
 * to choose a TransactionResult. Both flags are cleared only when end() completes without an
 * exception, so after a failure the guard still counts as begun. Checked javax.transaction
 * exceptions are rethrown as this package's TransactionException subclasses.
 */
package com.norvono.core.transaction;

import com.norvono.core.CoreUtilities;

import java.util.logging.Logger;

import javax.transaction.Status;
import javax.transaction.UserTransaction;

/**
 * Implements Status and TransactionResult.Constants so that the STATUS_ values and the result
 * constants can be used unqualified.
 */
public class TransactionGuard implements Status, TransactionResult.Constants
{
    private static final Logger LOGGER = CoreUtilities.getLogger(TransactionGuard.class);

    /**
     * The guard starts out neither begun nor the initiator; it never looks up a transaction
     * itself, so the caller supplies the UserTransaction.
     */
    public TransactionGuard(UserTransaction userTxn)
        throws NullPointerException
    {
        if (userTxn == null)
        {
            throw new NullPointerException("The specified transaction may not be null.");
        }
        else
        {
            userTxn_ = userTxn;
            begun_ = false;
            created_ = false;
            return;
        }
    }

    public void begin()
        throws IllegalStateException, SystemException
    {
        // A second begin() is rejected until end() has succeeded, because a repeat call would
        // overwrite created_ and lose track of who must end the transaction.
        if (begun_)
        {
            throw new IllegalStateException("This method may not be called more than once successfully without first calling the 'end()' method.");
        }

        try
        {
            int status = userTxn_.getStatus();
            LOGGER.fine("Beginning transactiong guard...");
            // Nested guards show the rule: the outer guard sees STATUS_NO_TRANSACTION, begins, and
            // sets created_ to true; an inner guard then sees STATUS_ACTIVE, sets created_ to
            // false, and its end() returns DEFERRED.
            if (status == STATUS_NO_TRANSACTION)
            {
                LOGGER.finer("There is no transaction, so we will start one.");
                userTxn_.begin();
                created_ = true;
            }
            else
            {
                LOGGER.finer((new StringBuffer())
                    .append("Somebody else started the transaction.  status=[ ")
                    .append(status)
                    .append(" ]")
                    .toString());
                created_ = false;
            }

            LOGGER.fine("Transaction guard has begun.");
            begun_ = true;
        }
        catch (javax.transaction.NotSupportedException e)
        {
            throw new NotSupportedException("This exception should never have occurred since we will only start a transaction if one has not already been created.", e);
        }
        catch (javax.transaction.SystemException e)
        {
            throw new SystemException(e);
        }
    }

    public boolean isBegun()
    {
        return begun_;
    }

    public boolean isInitiator()
    {
        return created_;
    }

    /**
     * Marks the current transaction rollback-only whether or not this guard started it, so an
     * inner guard can make the outer guard's end() roll back.
     */
    public void setRollbackOnly()
        throws IllegalStateException, SystemException
    {
        if (!begun_)
        {
            throw new IllegalStateException("You must first call the begin() method.");
        }

        try
        {
            int status = userTxn_.getStatus();
            LOGGER.fine((new StringBuffer())
                .append("Transaction status = ")
                .append(status)
                .toString());
            // The status is read live each time rather than cached, because another frame may have
            // changed it since begin().
            switch (status)
            {
                // Once commit processing has started it is too late to mark the transaction, so
                // these four states are errors.
                case STATUS_PREPARED: // fall through
                case STATUS_PREPARING: // fall through
                case STATUS_COMMITTING: // fall through
                case STATUS_COMMITTED:
                {
                    throw new IllegalStateException((new StringBuffer())
                        .append("The transaction has already initiated the sequence for commit.  It is either committed, comitting, prepared, or preparing.  currentStatus=[ ")
                        .append(status)
                        .append(" ]")
                        .toString());
                }

                case STATUS_UNKNOWN:
                {
                    throw new IllegalStateException("The transaction is in an unknown state.");
                }

                // The transaction is already absent, rolled back or marked, so marking it again is
                // skipped without error.
                case STATUS_NO_TRANSACTION: // fall through
                case STATUS_ROLLEDBACK: // fall through
                case STATUS_ROLLING_BACK: // fall through
                case STATUS_MARKED_ROLLBACK:
                {
                    LOGGER.finer((new StringBuffer())
                        .append("Skipping 'rollback-only' setting because of current transaction status.  status=[ ")
                        .append(status)
                        .append(" ]")
                        .toString());
                    break;
                }

                // Reached for STATUS_ACTIVE and for any status not listed above.
                default:
                {
                    userTxn_.setRollbackOnly();
                    break;
                }
            }
        }
        catch (javax.transaction.SystemException e)
        {
            throw new SystemException(e);
        }
    }

    /**
     * Returns NO_TRANSACTION or DEFERRED when this guard did not start the transaction, and
     * ROLLED_BACK or COMMITTED when it did. begun_ is not checked, so calling end() without
     * begin() leaves created_ false and yields one of the first two results.
     */
    public TransactionResult end()
        throws IllegalStateException, RollbackException, HeuristicRollbackException, HeuristicMixedException, SystemException, SecurityException
    {
        TransactionResult _result;
        boolean fin = false;

        try
        {
            int status = userTxn_.getStatus();
            LOGGER.fine((new StringBuffer())
                .append("Ending transaction.  status=[ ")
                .append(status)
                .append(" ]")
                .toString());
            // An initiating guard expects its transaction to still be ACTIVE or MARKED_ROLLBACK.
            // Any other status, including STATUS_NO_TRANSACTION, means another frame ended it, so
            // this throws before any commit or rollback.
            if (created_)
            {
                switch (status)
                {
                    case STATUS_MARKED_ROLLBACK: // fall through
                    case STATUS_ACTIVE:
                    {
                        LOGGER.fine((new StringBuffer())
                            .append("All seems well since the transaction is an active or marked-rollback state.  status=[ ")
                            .append(status)
                            .append(" ]")
                            .toString());
                        break;
                    }

                    case STATUS_UNKNOWN:
                    {
                        throw new IllegalStateException("The transaction is in an unknown state.");
                    }

                    default:
                    {
                        throw new IllegalStateException("The transaction was ended by another stack frame, but was started in this stack frame.  This should not be allowed.  The child stack frame should have deferred to this stack frame.");
                    }
                }
            }

            // Because of the check above, this branch is only reached when created_ is false.
            if (status == STATUS_NO_TRANSACTION)
            {
                LOGGER.finer("Apparently there is no transaction -- nothing to end, so do nothing.");
                _result = NO_TRANSACTION;
                fin = true;
            }
            else if (!created_)
            {
                LOGGER.finer("We didn't start the transaction, so we defer ending it...");
                _result = DEFERRED;
                fin = true;
            }
            else
            {
                // A rollback-only mark, set for example by an inner guard's setRollbackOnly(),
                // turns this guard's end() into a rollback instead of a commit.
                if (status == STATUS_MARKED_ROLLBACK)
                {
                    LOGGER.finer("The transaction is marked for rollback, so rollback...");
                    userTxn_.rollback();
                    LOGGER.finer("Rolled back the transaction.");
                    _result = ROLLED_BACK;
                    fin = true;
                }
                else
                {
                    LOGGER.finer("The transaction is NOT marked for rollback, so commit...");
                    userTxn_.commit();
                    // fin is set only after commit() returns, so a commit that throws leaves
                    // created_ and begun_ unchanged.
                    fin = true;
                    LOGGER.finer("Committed the transaction.");
                    _result = COMMITTED;
                }
            }
        }
        catch (IllegalStateException e)
        {
            // Each catch clause keeps fin false, so the guard stays begun and still counts as the
            // initiator; a later begin() therefore throws until end() succeeds.
            fin = false;
            throw e;
        }
        catch (SecurityException e)
        {
            fin = false;
            throw e;
        }
        catch (javax.transaction.SystemException e)
        {
            fin = false;
            throw new SystemException(e);
        }
        catch (javax.transaction.RollbackException e)
        {
            fin = false;
            throw new RollbackException(e);
        }
        catch (javax.transaction.HeuristicRollbackException e)
        {
            fin = false;
            throw new HeuristicRollbackException(e);
        }
        catch (javax.transaction.HeuristicMixedException e)
        {
            fin = false;
            throw new HeuristicMixedException(e);
        }
        finally
        {
            // Resetting the flags only on success is what lets the same guard be begun again after
            // a clean end().
            if (fin)
            {
                created_ = false;
                begun_ = false;
            }
        }

        return _result;
    }

    /**
     * Supplied once by the constructor and never replaced; every status read and every begin,
     * commit and rollback goes through it.
     */
    private UserTransaction userTxn_;
    /**
     * True only when begin() found no transaction and started one; this decides whether end()
     * commits or rolls back, or returns DEFERRED.
     */
    private boolean created_;
    /**
     * Set by a successful begin() and cleared by a successful end(); it guards against a repeated
     * begin() and against setRollbackOnly() before begin().
     */
    private boolean begun_;


}
