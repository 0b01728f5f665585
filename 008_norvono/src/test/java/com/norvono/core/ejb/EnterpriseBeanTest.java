/*
 * Creates the beans directly and makes the lifecycle calls a container would make: the context
 * setter first, then ejbCreate or ejbActivate, and ejbPassivate or ejbRemove last. The contexts
 * are dynamic proxies whose transaction calls go to the static UserTransaction and
 * TransactionManager, set up once per class. The static environmentContexts counter is shared with
 * an anonymous naming provider so a test can count environment-context requests. After each test
 * the naming providers are reset and any open transaction is rolled back, so no state leaks into
 * the next test.
 */
package com.norvono.core.ejb;

import static org.junit.Assert.*;

import com.norvono.core.naming.MapContextProvider;
import com.norvono.core.naming.NamingContextFactory;
import com.norvono.core.naming.spi.NamingContextProvider;
import com.norvono.core.spi.ProcessedName;
import com.norvono.core.transaction.TransactionGuard;
import com.norvono.core.transaction.TransactionResult;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import javax.ejb.EJBContext;
import javax.ejb.EntityContext;
import javax.ejb.SessionContext;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.transaction.Status;
import javax.transaction.TransactionManager;
import javax.transaction.UserTransaction;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The abstract beans driven as an EJB 2 container drives them; the test is the container: it hands
 * in session and entity contexts whose transaction calls go to Narayana, and the beans look up
 * their environment in Jetty's java:comp.
 */
public class EnterpriseBeanTest {

    /**
     * Shared by all tests and by every context proxy, and set once in container().
     */
    static UserTransaction userTransaction;
    static TransactionManager transactionManager;

    /** Counts the "component-env" contexts the beans ask the naming factory for. */
    static int environmentContexts;

    @BeforeClass
    public static void container() throws Exception {
        // Narayana reads these properties when it starts, so they must be set before the first
        // userTransaction() or transactionManager() call.
        System.setProperty("ObjectStoreEnvironmentBean.objectStoreDir", "target/tx-object-store");
        System.setProperty("CoordinatorEnvironmentBean.transactionStatusManagerEnable", "false");
        userTransaction = com.arjuna.ats.jta.UserTransaction.userTransaction();
        transactionManager = com.arjuna.ats.jta.TransactionManager.transactionManager();
        // java:comp/env is created only if the lookup fails. rebind replaces any earlier value, so
        // every test sees maxVariants as 12.
        Context comp = (Context) new InitialContext().lookup("java:comp");
        Context env;
        try {
            env = (Context) comp.lookup("env");
        } catch (NameNotFoundException e) {
            env = comp.createSubcontext("env");
        }
        env.rebind("maxVariants", Integer.valueOf(12));
    }

    @After
    public void cleanUp() throws Exception {
        NamingContextFactory.resetNamingContextProviders();
        // A failed assertion can leave a transaction open on this thread. Rolling it back keeps
        // the next test from starting inside it.
        if (userTransaction.getStatus() != Status.STATUS_NO_TRANSACTION) {
            userTransaction.rollback();
        }
    }

    /** The container's side of EJBContext: transactions go to the transaction manager. */
    static <T extends EJBContext> T context(Class<T> type, final boolean beanManaged) {
        // Only three context methods are answered, and any other method throws
        // UnsupportedOperationException. With beanManaged false, getUserTransaction throws
        // IllegalStateException, as it does for container-managed beans.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) throws Exception {
                String name = method.getName();
                if (name.equals("getUserTransaction")) {
                    if (!beanManaged) {
                        throw new IllegalStateException("container-managed transactions");
                    }
                    return userTransaction;
                } else if (name.equals("setRollbackOnly")) {
                    transactionManager.setRollbackOnly();
                    return null;
                } else if (name.equals("getRollbackOnly")) {
                    // Rollback-only is read from the current transaction's status.
                    return transactionManager.getStatus() == Status.STATUS_MARKED_ROLLBACK;
                }
                throw new UnsupportedOperationException(name);
            }
        }));
    }

    /** A bean-managed stateless session bean that stores a variant limit in a transaction. */
    public static class LimitBean extends AbstractStatelessSessionBean {
        int maxVariants;

        public void ejbCreate() throws NamingException {
            // The environment entry must be an Integer, and container() binds it to 12.
            maxVariants = ((Integer) jndiLookupEnvironment("maxVariants", Integer.class)).intValue();
        }

        public TransactionResult setLimit(int limit) throws Exception {
            // The guard runs a transaction on the context's UserTransaction. For example, limit 10
            // is not above 12 and commits, while 20 is above 12, marks rollback-only, and end
            // reports ROLLED_BACK.
            TransactionGuard guard = new TransactionGuard(getUserTransaction());
            guard.begin();
            if (limit > maxVariants) {
                guard.setRollbackOnly();
            }
            return guard.end();
        }
    }

    /** A container-managed stateful session bean. */
    public static class CartBean extends AbstractStatefulSessionBean {
        public void ejbCreate() {
        }

        public void reject() {
            // This bean runs no transaction of its own, so this marks whatever transaction the
            // test has begun on the thread.
            setRollbackOnly();
        }

        public boolean rejected() {
            return getRollbackOnly();
        }

        public Object lookUp(String name) throws NamingException {
            return jndiLookupEnvironment(name);
        }
    }

    public static class NameEntity extends AbstractEntityBean {
        public void ejbLoad() {
        }

        public void ejbStore() {
        }

        public boolean rejected() {
            return getRollbackOnly();
        }

        public UserTransaction transaction() {
            // The entity context is built with beanManaged false, so this call throws
            // IllegalStateException.
            return getUserTransaction();
        }
    }

    @Test
    public void statelessBeanUsesItsEnvironmentAndTheContainersUserTransaction() throws Exception {
        LimitBean bean = new LimitBean();
        bean.setSessionContext(context(SessionContext.class, true));
        bean.ejbCreate();
        assertEquals(12, bean.maxVariants);
        assertSame(TransactionResult.COMMITTED, bean.setLimit(10));
        assertSame(TransactionResult.ROLLED_BACK, bean.setLimit(20));
        bean.ejbRemove();
    }

    @Test
    public void statefulBeanMarksTheContainersTransactionAndDropsItsContextsOnPassivation() throws Exception {
        // Counts every context this provider hands out. The mapping ties component-env to
        // java:comp/env, and prepending puts this provider ahead of the others.
        MapContextProvider counting = new MapContextProvider() {
            protected Context doGetContext(ProcessedName name) throws NamingException {
                environmentContexts++;
                return super.doGetContext(name);
            }
        };
        counting.initialize("mappings.1=component-env=java:comp/env");
        NamingContextFactory.prependNamingContextProviders(new NamingContextProvider[] { counting });
        environmentContexts = 0;

        CartBean bean = new CartBean();
        bean.setSessionContext(context(SessionContext.class, false));
        bean.ejbCreate();
        assertEquals(Integer.valueOf(12), bean.lookUp("maxVariants"));
        assertEquals(Integer.valueOf(12), bean.lookUp("maxVariants"));
        // Two lookups cause only one context request, so the bean keeps its environment context
        // between calls.
        assertEquals(1, environmentContexts);
        bean.ejbPassivate();
        bean.ejbActivate();
        assertEquals(Integer.valueOf(12), bean.lookUp("maxVariants"));
        // Passivation drops the held context, so the lookup after activation requests a new one
        // and the count reaches 2.
        assertEquals(2, environmentContexts);

        userTransaction.begin();
        assertFalse(bean.rejected());
        bean.reject();
        assertTrue(bean.rejected());
        // The bean's setRollbackOnly reaches the transaction the test began.
        assertEquals(Status.STATUS_MARKED_ROLLBACK, userTransaction.getStatus());
        userTransaction.rollback();
        bean.ejbRemove();
    }

    @Test
    public void removeSwallowsWhatTheBeanThrows() {
        final int[] removals = { 0 };
        // remove calls removeEJB once and does not pass on its RemoveException. A null wrapper is
        // ignored without a call.
        EJBUtilities.remove(new EJBWrapper() {
            public void removeEJB() throws Exception {
                removals[0]++;
                throw new javax.ejb.RemoveException("in use");
            }
        });
        EJBUtilities.remove((EJBWrapper) null);
        assertEquals(1, removals[0]);
    }

    @Test
    public void entityBeanUsesItsContextOnlyWhileSet() throws Exception {
        NameEntity bean = new NameEntity();
        bean.setEntityContext(context(EntityContext.class, false));
        bean.ejbActivate();
        userTransaction.begin();
        assertFalse(bean.rejected());
        try {
            bean.transaction();
            fail("container-managed");
        } catch (IllegalStateException e) {
        }
        userTransaction.rollback();
        bean.ejbPassivate();
        bean.unsetEntityContext();
        // Once the context is unset, the bean has nothing to ask, and getRollbackOnly throws
        // NullPointerException.
        try {
            bean.rejected();
            fail("no context");
        } catch (NullPointerException e) {
        }
    }
}
