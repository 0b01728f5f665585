/*
 * Closed set of four outcomes for TransactionGuard.end(): NO_TRANSACTION, DEFERRED, ROLLED_BACK
 * and COMMITTED, each with a string key and an integer id. The instances are built as static
 * constants and then sealed into an EnumerationProvider, which serves every lookup and find by
 * name or id.
 */
package com.norvono.core.transaction;

import com.norvono.core.enumeration.EnumeratedConstant;
import com.norvono.core.enumeration.EnumerationProvider;

public final class TransactionResult extends EnumeratedConstant
{
    /**
     * Private, so the four static constants are the only instances.
     */
    private TransactionResult(String name, int id)
    {
        super(name, id);
    }

    public static final EnumerationProvider getProvider()
    {
        return PROVIDER_;
    }

    public static TransactionResult lookup(String name)
    {
        return (TransactionResult)PROVIDER_.lookup(name);
    }

    public static TransactionResult lookup(int id)
    {
        return (TransactionResult)PROVIDER_.lookup(id);
    }

    /**
     * Delegates to the sealed provider and casts the result; unlike lookup, find declares
     * NullPointerException and IllegalArgumentException.
     */
    public static TransactionResult find(String name)
        throws NullPointerException, IllegalArgumentException
    {
        return (TransactionResult)PROVIDER_.find(name);
    }

    public static TransactionResult find(int id)
        throws IllegalArgumentException
    {
        return (TransactionResult)PROVIDER_.find(id);
    }

    /**
     * Each _KEY and _ID constant repeats the name and id given to its instance's constructor, so
     * NO_TRANSACTION has key "NO_TRANSACTION" and id 0, and COMMITTED has id 3.
     */
    public static final TransactionResult NO_TRANSACTION = new TransactionResult("NO_TRANSACTION", 0);
    public static final String NO_TRANSACTION_KEY = "NO_TRANSACTION";
    public static final int NO_TRANSACTION_ID = 0;
    public static final TransactionResult DEFERRED = new TransactionResult("DEFERRED", 1);
    public static final String DEFERRED_KEY = "DEFERRED";
    public static final int DEFERRED_ID = 1;
    public static final TransactionResult ROLLED_BACK = new TransactionResult("ROLLED_BACK", 2);
    public static final String ROLLED_BACK_KEY = "ROLLED_BACK";
    public static final int ROLLED_BACK_ID = 2;
    public static final TransactionResult COMMITTED = new TransactionResult("COMMITTED", 3);
    public static final String COMMITTED_KEY = "COMMITTED";
    public static final int COMMITTED_ID = 3;

    /**
     * Declared after the four constants, so static initialization, which runs in textual order,
     * constructs them before sealEnumeration is called for this class.
     */
    private static final EnumerationProvider PROVIDER_ = EnumeratedConstant.sealEnumeration(com.norvono.core.transaction.TransactionResult.class);

    /**
     * Copies the constants so that an implementing class such as TransactionGuard can use them
     * unqualified; its keys and ids must match the outer class.
     */
    public static interface Constants
    {
        public static final TransactionResult NO_TRANSACTION = TransactionResult.NO_TRANSACTION;
        public static final String NO_TRANSACTION_KEY = "NO_TRANSACTION";
        public static final int NO_TRANSACTION_ID = 0;
        public static final TransactionResult ROLLED_BACK = TransactionResult.ROLLED_BACK;
        public static final String ROLLED_BACK_KEY = "ROLLED_BACK";
        public static final int ROLLED_BACK_ID = 2;
        public static final TransactionResult COMMITTED = TransactionResult.COMMITTED;
        public static final String COMMITTED_KEY = "COMMITTED";
        public static final int COMMITTED_ID = 3;
        public static final TransactionResult DEFERRED = TransactionResult.DEFERRED;
        public static final String DEFERRED_KEY = "DEFERRED";
        public static final int DEFERRED_ID = 1;
    }
}
