/*
 * Names the system property that TransactionUtilities reads to override the user transaction's
 * JNDI name.
 */
package com.norvono.core.transaction;

public interface TransactionConstants
{
    public String USER_TRANSACTION_JNDI_PROPERTY = "com.norvono.transaction.jndi.name";
}
