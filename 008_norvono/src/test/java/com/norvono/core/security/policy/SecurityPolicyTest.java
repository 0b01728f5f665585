/*
 * Tests how SecurityPolicyFactory picks a policy for a name from an ordered list of providers that
 * ends in a default yielding AccessControllerPolicy. Prepended providers are asked first, and the
 * first one that supports the name and yields a policy answers; otherwise lookup falls through to
 * the next provider. The @After method restores the default providers and unbinds the thread's
 * user context, so each test starts from the same state. The public fields below serve as targets
 * for ReflectionSecurityPolicyProvider, which reads a policy from a static field named in its
 * configuration.
 */
package com.norvono.core.security.policy;

import static org.junit.Assert.*;

import com.norvono.core.reflect.ReflectionUtilities;
import com.norvono.core.security.SecurityUtilities;
import com.norvono.core.security.SimpleUserContext;
import com.norvono.core.security.policy.spi.SecurityPolicyProvider;
import com.norvono.core.spi.ProviderInitializationException;
import com.norvono.core.spi.ServiceProviderPermission;
import java.io.FilePermission;
import java.security.AllPermission;
import java.security.Principal;
import java.util.Collections;
import java.util.PropertyPermission;
import javax.security.auth.Subject;
import javax.security.auth.x500.X500Principal;
import org.junit.After;
import org.junit.Test;

public class SecurityPolicyTest {

    static final Principal ALICE = new X500Principal("CN=alice");
    static final Principal BOB = new X500Principal("CN=bob");
    static final PropertyPermission READ_VERSION = new PropertyPermission("java.version", "read");

    /** Policies that the test sets up as AllowedByField and DeniedByField below. */
    public static final SecurityPolicy ALLOWED = AllAccessPolicy.INSTANCE;
    /**
     * Read by a provider configured with cache=false, so reassigning this field changes what that
     * provider returns.
     */
    public static SecurityPolicy notFinal = NoAccessPolicy.INSTANCE;
    /**
     * An instance field, which the reflection provider refuses because it is not static.
     */
    public final SecurityPolicy notStatic = NoAccessPolicy.INSTANCE;
    /**
     * Static and final but not a SecurityPolicy, so the reflection provider refuses it.
     */
    public static final String NOT_A_POLICY = "";

    @After
    public void defaults() {
        SecurityPolicyFactory.resetSecurityPolicyProviders();
        // Unbinds the user context so that a later test running on this thread does not see alice.
        ReflectionUtilities.bindThreadLocal(SecurityUtilities.CURRENT_USER_CONTEXT, null);
    }

    /**
     * Builds a Subject holding the given principals; with no arguments it holds none.
     */
    static Subject subject(Principal... principals) {
        Subject subject = new Subject();
        Collections.addAll(subject.getPrincipals(), principals);
        return subject;
    }

    @Test
    public void defaultPolicyAsksTheAccessControllerAndConfiguredProvidersComeFirst() throws Exception {
        SecurityPolicy policy = SecurityPolicyFactory.getSecurityPolicy("reports.view");
        // With no provider configured, the default answers with the AccessControllerPolicy
        // singleton.
        assertSame(AccessControllerPolicy.INSTANCE, policy);
        // java.policy grants every code base read access to java.version, and nobody AllPermission
        assertTrue(policy.checkPermission(ALICE, READ_VERSION));
        assertTrue(policy.checkPermission(subject(ALICE), READ_VERSION));
        assertFalse(policy.checkPermission(ALICE, new AllPermission()));

        ReflectionSecurityPolicyProvider admin = new ReflectionSecurityPolicyProvider();
        // Comma-separated key=value pairs: names matching admin.* are supported except admin.root,
        // and the policy is the static field ALLOWED of this class.
        admin.initialize("support.1=admin.*, exclude.1=admin.root, target-class=" + SecurityPolicyTest.class.getName() + ", field-name=ALLOWED");
        ReflectionSecurityPolicyProvider fresh = new ReflectionSecurityPolicyProvider();
        // With no field-name, the target class itself supplies the policy, as the
        // SimpleSecurityPolicy guest lookups show; the same setup with this test class as target
        // is refused in the last test.
        fresh.initialize("support.1=guest.*, target-class=" + SimpleSecurityPolicy.class.getName() + ", cache=false");
        SecurityPolicyFactory.prependSecurityPolicyProviders(new SecurityPolicyProvider[] { admin, fresh });
        // Two prepended providers plus the default.
        assertEquals(3, SecurityPolicyFactory.getSecurityPolicyProviders().size());

        assertSame(AllAccessPolicy.INSTANCE, SecurityPolicyFactory.getSecurityPolicy("admin.users"));
        // admin.root is excluded, so the admin provider passes it on to the default.
        assertSame(AccessControllerPolicy.INSTANCE, SecurityPolicyFactory.getSecurityPolicy("admin.root"));
        SecurityPolicy guest = SecurityPolicyFactory.getSecurityPolicy("guest.home");
        assertTrue(guest instanceof SimpleSecurityPolicy);
        // cache=false makes each lookup build a new policy.
        assertNotSame(guest, SecurityPolicyFactory.getSecurityPolicy("guest.home"));
        assertSame(AccessControllerPolicy.INSTANCE, SecurityPolicyFactory.getSecurityPolicy("reports.view"));

        // Replaces the whole list with only admin, which drops the default provider.
        SecurityPolicyFactory.resetSecurityPolicyProviders(new SecurityPolicyProvider[] { admin });
        // When no provider supports the name, the two-argument form returns the given fallback and
        // the one-argument form throws IllegalArgumentException.
        assertSame(NoAccessPolicy.INSTANCE, SecurityPolicyFactory.getSecurityPolicy("reports.view", NoAccessPolicy.INSTANCE));
        try {
            SecurityPolicyFactory.getSecurityPolicy("reports.view");
            fail("no provider handles the name");
        } catch (IllegalArgumentException e) {
        }
    }

    @Test
    public void currentUserProviderReadsThePolicyFromTheBoundUserContext() throws Exception {
        CurrentUserSecurityPolicyProvider current = new CurrentUserSecurityPolicyProvider();
        // The "*" pattern supports every name.
        current.initialize("support.1=*");
        SecurityPolicyFactory.prependSecurityPolicyProviders(new SecurityPolicyProvider[] { current });

        // nobody bound to this thread: the next provider answers
        assertSame(AccessControllerPolicy.INSTANCE, SecurityPolicyFactory.getSecurityPolicy("orders"));

        SimpleUserContext user = new SimpleUserContext("alice");
        user.setAttribute("orders", NoAccessPolicy.INSTANCE);
        user.setAttribute("notes", "not a policy");
        // Binds the context's read-only view to this thread through the thread local that the
        // provider reads.
        ReflectionUtilities.bindThreadLocal(SecurityUtilities.CURRENT_USER_CONTEXT, user.getView());
        assertEquals("alice", SecurityUtilities.getCurrentUserContext().getPrimaryUserName());
        assertSame(NoAccessPolicy.INSTANCE, SecurityPolicyFactory.getSecurityPolicy("orders"));
        // An attribute that is not a SecurityPolicy is passed over just like an unbound user, so
        // the default answers.
        assertSame(AccessControllerPolicy.INSTANCE, SecurityPolicyFactory.getSecurityPolicy("notes"));
    }

    @Test
    public void simplePolicyGrantsPerPrincipalAndToAll() {
        SimpleSecurityPolicy policy = new SimpleSecurityPolicy();
        // "/data/-" covers every path below /data under FilePermission's rules, so the
        // "/data/names/list" read below is implied.
        policy.grant(ALICE, new FilePermission("/data/-", "read"));
        policy.grantAll(READ_VERSION);

        assertTrue(policy.checkPermission(ALICE, new FilePermission("/data/names/list", "read")));
        assertFalse(policy.checkPermission(ALICE, new FilePermission("/data/names/list", "write")));
        assertFalse(policy.checkPermission(BOB, new FilePermission("/data/names/list", "read")));
        // A subject passes when any of its principals passes: bob holds no file grant, but alice
        // does.
        assertTrue(policy.checkPermission(subject(BOB, ALICE), new FilePermission("/data/x", "read")));
        // With no principals, only permissions granted to all apply, as the next line shows.
        assertFalse(policy.checkPermission(subject(), new FilePermission("/data/x", "read")));
        assertTrue(policy.checkPermission(subject(), READ_VERSION));
        // a grant for one service name does not imply the wildcard over every name
        policy.grant(BOB, new ServiceProviderPermission("names", "get"));
        assertTrue(policy.checkPermission(BOB, new ServiceProviderPermission("names", "get")));
        assertFalse(policy.checkPermission(BOB, new ServiceProviderPermission("*", "get")));

        // deny removes only an equal grant
        policy.deny(ALICE, new FilePermission("/data/x", "read"));
        // alice's grant is for "/data/-", not "/data/x", so the deny matches nothing and access
        // remains.
        assertTrue(policy.checkPermission(ALICE, new FilePermission("/data/x", "read")));
        // denyAll with a principal drops all of that principal's grants; denyAll with a permission
        // drops it from the grants to all.
        policy.denyAll(ALICE);
        assertFalse(policy.checkPermission(ALICE, new FilePermission("/data/x", "read")));
        policy.denyAll(READ_VERSION);
        assertFalse(policy.checkPermission(ALICE, READ_VERSION));

        // The view is a separate object, yet it reflects the grant made afterwards, so it wraps
        // the live policy.
        SecurityPolicy view = policy.getView();
        assertFalse(view instanceof SimpleSecurityPolicy);
        policy.grant(BOB, READ_VERSION);
        assertTrue(view.checkPermission(BOB, READ_VERSION));
        // After freeze, every change throws IllegalStateException.
        policy.freeze();
        try {
            policy.grant(ALICE, READ_VERSION);
            fail("frozen");
        } catch (IllegalStateException e) {
        }
    }

    @Test
    public void fixedPoliciesAndNullArguments() {
        assertTrue(AllAccessPolicy.INSTANCE.checkPermission(ALICE, new AllPermission()));
        assertFalse(NoAccessPolicy.INSTANCE.checkPermission(subject(ALICE), READ_VERSION));
        SecurityPolicy[] policies = { AllAccessPolicy.INSTANCE, NoAccessPolicy.INSTANCE,
            AccessControllerPolicy.INSTANCE, new SimpleSecurityPolicy() };
        // Each of the four policies, including those that ignore their arguments, must throw
        // NullPointerException for a null principal or a null permission.
        for (SecurityPolicy policy : policies) {
            try {
                policy.checkPermission((Principal) null, READ_VERSION);
                fail("null principal: " + policy.getClass());
            } catch (NullPointerException e) {
            }
            try {
                policy.checkPermission(subject(ALICE), null);
                fail("null permission: " + policy.getClass());
            } catch (NullPointerException e) {
            }
        }
    }

    @Test
    public void reflectionProviderRejectsBadConfigurations() {
        String target = "target-class=" + SecurityPolicyTest.class.getName();
        // Refused in turn: no target-class, an absent field, an instance field, a non-policy
        // field, a target class without a field that is not itself a policy, a cache value of
        // "yes", and an unknown class.
        String[] bad = { "field-name=ALLOWED", target + ", field-name=MISSING", target + ", field-name=notStatic",
            target + ", field-name=NOT_A_POLICY", target, target + ", field-name=ALLOWED, cache=yes",
            "target-class=com.norvono.NoSuchClass" };
        for (String configuration : bad) {
            try {
                new ReflectionSecurityPolicyProvider().initialize(configuration);
                fail("accepted: " + configuration);
            } catch (ProviderInitializationException e) {
            }
        }
        ReflectionSecurityPolicyProvider unCached = new ReflectionSecurityPolicyProvider();
        unCached.initialize(target + ", field-name=notFinal, cache=false");
        // With cache=false the field is read on each lookup, so the new value shows at once.
        notFinal = AllAccessPolicy.INSTANCE;
        assertSame(AllAccessPolicy.INSTANCE, unCached.getSecurityPolicy("any"));
        // Restores the field so that other tests see the original policy.
        notFinal = NoAccessPolicy.INSTANCE;
    }
}
