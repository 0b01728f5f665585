/*
 * Drives TransactionGuard and TransactionUtilities against a real Narayana UserTransaction. Class
 * setup binds it in java:comp, then looks it up again through the JNDI name TransactionUtilities
 * supplies. Tests enlist a recording XA resource, so the outcomes list shows whether the
 * transaction manager committed or rolled back. The userTransaction field is shared by every test.
 * The after hook rolls back any open transaction so that one failing test leaves nothing running
 * on the thread for the next.
 */
package com.norvono.core.transaction;

import static org.junit.Assert.*;

import com.norvono.core.naming.NamingConstants;
import com.norvono.core.naming.NamingUtilities;
import java.util.ArrayList;
import java.util.List;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.transaction.Status;
import javax.transaction.UserTransaction;
import javax.transaction.xa.XAException;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * TransactionGuard over Narayana's UserTransaction, bound where TransactionUtilities names it in
 * Jetty's java:comp.
 */
public class TransactionTest {

    /**
     * Static because the BeforeClass method sets it once and every test reuses it.
     */
    static UserTransaction userTransaction;

    /** What the resource enlisted in the current transaction was told: "commit" or "rollback". */
    final List<String> outcomes = new ArrayList<String>();

    @BeforeClass
    public static void bindUserTransaction() throws Exception {
        // Both properties are set before the first call into Narayana, so its environment beans
        // read them. The object store goes under target, and the transaction status manager is
        // switched off.
        System.setProperty("ObjectStoreEnvironmentBean.objectStoreDir", "target/tx-object-store");
        System.setProperty("CoordinatorEnvironmentBean.transactionStatusManagerEnable", "false");
        Context comp = (Context) new InitialContext().lookup("java:comp");
        comp.rebind("UserTransaction", com.arjuna.ats.jta.UserTransaction.userTransaction());
        // Looking the object up by getUserTransactionJNDIName, rather than keeping the bound
        // object, checks that the name TransactionUtilities builds resolves to the binding just
        // made.
        userTransaction = (UserTransaction) NamingUtilities.lookup(NamingConstants.JNDI_ROOT_CONTEXT,
            TransactionUtilities.getUserTransactionJNDIName(), UserTransaction.class);
    }

    @After
    public void noTransactionLeft() throws Exception {
        if (userTransaction.getStatus() != Status.STATUS_NO_TRANSACTION) {
            userTransaction.rollback();
        }
    }

    void enlist() throws Exception {
        // Enlists in the thread's current transaction, so a transaction must already be begun.
        // Each new Resource records into this test instance's outcomes.
        com.arjuna.ats.jta.TransactionManager.transactionManager().getTransaction().enlistResource(new Resource());
    }

    @Test
    public void guardCommitsOrRollsBackTheTransactionItBegan() throws Exception {
        TransactionGuard guard = new TransactionGuard(userTransaction);
        // No transaction is active, so begin starts one and the guard becomes its initiator, which
        // is what lets end commit it.
        guard.begin();
        assertTrue(guard.isInitiator());
        assertEquals(Status.STATUS_ACTIVE, userTransaction.getStatus());
        enlist();
        assertSame(TransactionResult.COMMITTED, guard.end());
        assertEquals("[commit]", outcomes.toString());
        assertFalse(guard.isBegun());

        // The same guard is begun again, so end must have reset it to not begun.
        guard.begin();
        enlist();
        TransactionUtilities.setRollbackOnly(guard);
        assertEquals(Status.STATUS_MARKED_ROLLBACK, userTransaction.getStatus());
        // The rollback-only mark makes end roll back instead of commit. The resource records
        // "rollback", and no transaction remains afterward.
        assertSame(TransactionResult.ROLLED_BACK, TransactionUtilities.end(guard));
        assertEquals("[commit, rollback]", outcomes.toString());
        assertEquals(Status.STATUS_NO_TRANSACTION, userTransaction.getStatus());
    }

    @Test
    public void guardInsideARunningTransactionDefersToItsOwner() throws Exception {
        // The transaction exists before the guard begins, so the guard joins it instead of
        // starting one.
        userTransaction.begin();
        TransactionGuard inner = new TransactionGuard(userTransaction);
        inner.begin();
        assertFalse(inner.isInitiator());
        inner.setRollbackOnly();
        // A guard that did not start the transaction returns DEFERRED and leaves the rollback mark
        // for the owner to act on.
        assertSame(TransactionResult.DEFERRED, inner.end());
        assertEquals(Status.STATUS_MARKED_ROLLBACK, userTransaction.getStatus());
        userTransaction.rollback();
        // With no transaction on the thread, a guard that was never begun ends with
        // NO_TRANSACTION.
        assertSame(TransactionResult.NO_TRANSACTION, new TransactionGuard(userTransaction).end());
    }

    @Test
    public void guardStateRules() throws Exception {
        TransactionGuard guard = new TransactionGuard(userTransaction);
        try {
            // setRollbackOnly must throw IllegalStateException before begin, and begin must throw
            // it when called a second time.
            guard.setRollbackOnly();
            fail("rollback-only before begin");
        } catch (IllegalStateException e) {
        }
        guard.begin();
        try {
            guard.begin();
            fail("second begin");
        } catch (IllegalStateException e) {
        }
        // another frame ends the transaction this guard began
        userTransaction.rollback();
        // When the transaction was rolled back outside the guard, end throws IllegalStateException
        // and the guard stays begun.
        try {
            guard.end();
            fail("ended elsewhere");
        } catch (IllegalStateException e) {
            assertTrue(guard.isBegun());
        }
        try {
            new TransactionGuard(null);
            fail("null transaction");
        } catch (NullPointerException e) {
        }
    }

    @Test
    public void translateWrapsEachJtaExceptionInItsOwnType() throws Exception {
        Exception[] jta = {
            new javax.transaction.HeuristicCommitException(), new javax.transaction.HeuristicMixedException(),
            new javax.transaction.HeuristicRollbackException(), new javax.transaction.InvalidTransactionException(),
            new javax.transaction.NotSupportedException(), new javax.transaction.RollbackException(),
            new javax.transaction.SystemException(), new javax.transaction.TransactionRequiredException(),
            new javax.transaction.TransactionRolledbackException() };
        // For each JTA exception, translate must throw a TransactionException subclass with the
        // same simple name, in TransactionException's package, carrying the original as its cause.
        for (Exception e : jta) {
            try {
                TransactionUtilities.translate(e);
                fail("not thrown: " + e);
            } catch (TransactionException t) {
                assertEquals(e.getClass().getSimpleName(), t.getClass().getSimpleName());
                assertEquals(TransactionException.class.getPackage(), t.getClass().getPackage());
                assertSame(e, t.getCause());
            }
        }
        // This SystemException is the package's own type. Because it is already a
        // TransactionException, translate rethrows it as is instead of wrapping it again.
        TransactionException wrapped = new SystemException(new javax.transaction.SystemException());
        try {
            TransactionUtilities.translate(wrapped);
            fail("not rethrown");
        } catch (SystemException t) {
            assertSame(wrapped, t);
        }
        Exception other = new java.io.IOException();
        // Exceptions outside JTA are returned rather than thrown, so the caller decides what to do
        // with them.
        assertSame(other, TransactionUtilities.translate(other));
    }

    /** An XA resource that records how the transaction ended. */
    class Resource implements XAResource {
        public void commit(Xid xid, boolean onePhase) { outcomes.add("commit"); }
        public void rollback(Xid xid) { outcomes.add("rollback"); }
        /**
         * Voting XA_OK lets a two-phase commit go on to the commit call that records the outcome.
         */
        public int prepare(Xid xid) { return XA_OK; }
        public void start(Xid xid, int flags) {}
        public void end(Xid xid, int flags) {}
        public void forget(Xid xid) {}
        public Xid[] recover(int flag) { return new Xid[0]; }
        /**
         * Identity comparison makes each enlisted Resource count as a separate resource manager.
         */
        public boolean isSameRM(XAResource other) { return other == this; }
        public int getTransactionTimeout() { return 0; }
        public boolean setTransactionTimeout(int seconds) { return false; }
    }
}
