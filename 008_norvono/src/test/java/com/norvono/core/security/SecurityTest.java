/*
 * Tests three security helpers. PermissionFactory reads Permission fields by name through
 * FieldReflectPermissionProvider, configured from a system property or prepended. TransientCipher
 * round trips wipe their input. SimpleUserContext holds credentials and attributes until it is
 * frozen. Provider setup is shared static state, so after each test the property is cleared and
 * the providers are reset.
 */
package com.norvono.core.security;

import static org.junit.Assert.*;

import com.norvono.core.security.auth.LoginCredentials;
import com.norvono.core.security.auth.SimpleLoginCredentials;
import com.norvono.core.security.spi.PermissionProvider;
import com.norvono.core.spi.ProviderInitializationException;
import java.security.Permission;
import java.util.Arrays;
import java.util.PropertyPermission;
import org.junit.After;
import org.junit.Test;

public class SecurityTest {

    /** The permissions a FieldReflectPermissionProvider reads from this class. */
    public static final Permission READ_NAMES = new PropertyPermission("names", "read");
    public static final Permission WRITE_NAMES = new PropertyPermission("names", "write");
    /**
     * This field is not final, and the test expects the provider not to serve it, unlike the two
     * final fields above.
     */
    public static Permission notFinal = new PropertyPermission("x", "read");

    @After
    public void defaults() {
        // The property is cleared before the reset so that the reset finds no configured provider.
        System.clearProperty(PermissionFactory.PERMISSION_PROVIDER_PROPERTY_BASE + ".1");
        PermissionFactory.resetPermissionProviders();
    }

    @Test
    public void permissionFactoryAsksTheProvidersTheCallerConfigures() {
        // With no provider configured, a name resolves to null instead of failing.
        assertNull(PermissionFactory.getPermission("READ_NAMES"));

        // The property value is the provider class name, a colon, and then its init parameter,
        // which here names this class as the field source.
        System.setProperty(PermissionFactory.PERMISSION_PROVIDER_PROPERTY_BASE + ".1",
            FieldReflectPermissionProvider.class.getName() + ":source-class.1=" + SecurityTest.class.getName());
        // The test relies on this reset to pick up the property that was just set.
        PermissionFactory.resetPermissionProviders();
        assertSame(READ_NAMES, PermissionFactory.getPermission("READ_NAMES"));
        assertNull(PermissionFactory.getPermission("notFinal"));
        assertNull(PermissionFactory.getPermission("MISSING"));

        // names.X looks up field X of this class only
        FieldReflectPermissionProvider qualified = new FieldReflectPermissionProvider();
        // The field pattern "!" takes the part matched by "*" in names.*, so names.WRITE_NAMES
        // asks for the field WRITE_NAMES.
        qualified.initialize("support.1=names.*, field.1=!, class.1=" + SecurityTest.class.getName()
            + ", source-class.1=" + SecurityTest.class.getName());
        PermissionFactory.prependPermissionProviders(new PermissionProvider[] { qualified });
        assertSame(WRITE_NAMES, PermissionFactory.getPermission("names.WRITE_NAMES"));
        // A name outside names.* passes through to the provider configured by the property. That
        // leaves exactly two providers in the list.
        assertSame(READ_NAMES, PermissionFactory.getPermission("READ_NAMES"));
        assertEquals(2, PermissionFactory.getPermissionProviders().size());

        try {
            // Initializing without a source-class entry fails at initialization time.
            new FieldReflectPermissionProvider().initialize("support.1=*");
            fail("no source class");
        } catch (ProviderInitializationException e) {
        }
        try {
            PermissionFactory.getPermission(null);
            fail("null name");
        } catch (NullPointerException e) {
        }
    }

    @Test
    public void transientCipherRoundTripsAndErasesItsInput() {
        // The non-ASCII password checks that the characters survive the round trip. The
        // eight-character array must be all zero chars after encryption.
        char[] password = "pässwörd".toCharArray();
        String cipher = TransientCipher.encryptText64(password);
        assertTrue(Arrays.equals(new char[8], password));
        assertEquals("pässwörd", new String(TransientCipher.decryptText64(cipher)));

        byte[] data = { 1, 2, 3 };
        byte[] encrypted = TransientCipher.encryptData(data);
        // The data array is also wiped, so the plain bytes remain only in the encrypted result.
        assertTrue(Arrays.equals(new byte[3], data));
        assertTrue(Arrays.equals(new byte[] { 1, 2, 3 }, TransientCipher.decryptData(encrypted)));
        assertTrue(Arrays.equals(new byte[] { 1, 2, 3 },
            TransientCipher.decryptData64(TransientCipher.encryptData64(new byte[] { 1, 2, 3 }))));

        // Null input passes through as null for both text methods.
        assertNull(TransientCipher.encryptText64(null));
        assertNull(TransientCipher.decryptText(null));
        try {
            // three bytes cannot be two-byte characters
            TransientCipher.decryptText(encrypted);
            fail("odd length");
        } catch (IllegalArgumentException e) {
        }
        try {
            // Text containing spaces and "!", which are outside the Base64 alphabet, is rejected
            // with IllegalArgumentException.
            TransientCipher.decryptText64("not base 64!");
            fail("not Base64");
        } catch (IllegalArgumentException e) {
        }
    }

    @Test
    public void userContextHoldsCredentialsAndAttributesUntilFrozen() {
        char[] password = "secret".toCharArray();
        // The constructor zeroes the six-character array and gives the password back only in
        // Base64 encrypted form.
        LoginCredentials credentials = new SimpleLoginCredentials("alice", password);
        assertEquals("alice", credentials.getUserName());
        assertTrue(Arrays.equals(new char[6], password));
        assertEquals("secret", new String(TransientCipher.decryptText64(credentials.getEncryptedPassword())));

        SimpleUserContext context = new SimpleUserContext("alice");
        context.setLoginCredentials("names-db", credentials);
        context.setAttribute("role", "clerk");
        // A null attribute value is still stored, so its key stays present.
        context.setAttribute("desk", null);
        assertSame(credentials, context.getLoginCredentials("names-db"));
        assertNull(context.getLoginCredentials("other-db"));
        assertEquals("clerk", context.getAttribute("role"));
        assertTrue(context.getAttributes().containsKey("desk"));

        // The view is a separate object and not the context itself. Later changes show through it:
        // after desk is removed and the context is frozen, it reports one attribute.
        UserContext view = context.getView();
        assertFalse(view instanceof SimpleUserContext);
        assertEquals("alice", view.getPrimaryUserName());
        context.removeAttribute("desk");
        context.freeze();
        assertEquals("clerk", view.getAttribute("role"));
        assertEquals(1, view.getAttributes().size());
        try {
            // Once the context is frozen, setters throw IllegalStateException, and the attribute
            // map seen through the view refuses changes.
            context.setAttribute("role", "admin");
            fail("frozen");
        } catch (IllegalStateException e) {
        }
        try {
            view.getAttributes().put("role", "admin");
            fail("frozen map");
        } catch (UnsupportedOperationException e) {
        }
        try {
            // Null credentials are refused at once with NullPointerException, and so is a null
            // user name below.
            new SimpleUserContext().setLoginCredentials("db", null);
            fail("null credentials");
        } catch (NullPointerException e) {
        }
        try {
            new SimpleLoginCredentials(null, new char[0]);
            fail("null user");
        } catch (NullPointerException e) {
        }
    }
}
