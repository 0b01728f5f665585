/*
 * Runs a JAAS login end to end. A Configuration supplies one required PasswordLoginModule whose
 * options hold the accepted user and password, and a ScriptedCallbackHandler supplies the answers.
 * LoginContext drives the AbstractLoginModule hooks: doLogin checks the answers and builds a
 * frozen user context, doCommit puts an X500 principal and that context on the Subject, doAbort
 * drops the context, and doLogout removes it. The tests cover success and logout, a wrong
 * password, a read-only Subject, and the handler's own matching rules.
 */
package com.norvono.core.security.auth;

import static org.junit.Assert.*;

import com.norvono.core.security.SecurityUtilities;
import com.norvono.core.security.SimpleUserContext;
import com.norvono.core.security.TransientCipher;
import com.norvono.core.security.UserContext;
import com.norvono.core.security.auth.callback.ScriptedCallbackHandler;
import com.norvono.core.security.auth.spi.AbstractLoginModule;
import java.security.Principal;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.ChoiceCallback;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.TextOutputCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;
import javax.security.auth.x500.X500Principal;
import org.junit.Test;

/**
 * A password login module on AbstractLoginModule, run by JAAS's LoginContext with a
 * ScriptedCallbackHandler answering its callbacks.
 */
public class LoginModuleTest {

    /** Logs in the user named in the options with the password named there. */
    public static class PasswordLoginModule extends AbstractLoginModule {
        /**
         * These fields carry state from doLogin to doCommit and doLogout, and stay null until a
         * login succeeds.
         */
        private String user;
        private UserContext context;

        protected void doInitialize() {
        }

        protected boolean doLogin() throws LoginException {
            NameCallback name = new NameCallback("User: ");
            PasswordCallback password = new PasswordCallback("Password: ", false);
            try {
                // The informational text callback comes first. No answer is scripted for it, so
                // the handler must let it pass.
                getCallbackHandler().handle(new Callback[] { new TextOutputCallback(TextOutputCallback.INFORMATION, "Names"), name, password });
            } catch (Exception e) {
                // Any handler failure, including an unanswered callback, becomes a LoginException,
                // so LoginContext.login fails.
                throw new LoginException(e.toString());
            }
            // Both answers are compared with the module options from configuration(), which are
            // alice and secret.
            if (!name.getName().equals(getOptions().get("user"))
                || !new String(password.getPassword()).equals(getOptions().get("password"))) {
                throw new FailedLoginException("Wrong user name or password");
            }
            user = name.getName();
            SimpleUserContext userContext = new SimpleUserContext(user);
            // PasswordCallback.getPassword returns a copy, so the array the credentials zero is
            // not the callback's own.
            userContext.setLoginCredentials("names", new SimpleLoginCredentials(user, password.getPassword()));
            // Freezing before taking the view means the context placed on the Subject can no
            // longer be changed.
            userContext.freeze();
            context = userContext.getView();
            return true;
        }

        protected void doCommit() {
            Principal principal = new X500Principal("CN=" + user);
            getSubject().getPrincipals().add(principal);
            // doLogout removes only the context, so the principal is left to the base class
            // through this registration. The logout test expects no principals afterwards.
            addLogoutPrincipal(principal);
            getSubject().getPublicCredentials().add(context);
        }

        protected void doAbort() {
            context = null;
        }

        protected void doLogout() {
            getSubject().getPublicCredentials().remove(context);
        }
    }

    /**
     * Returns the same single required entry for any application name, with the options map
     * holding the credentials that the module accepts.
     */
    static Configuration configuration() {
        final Map<String, String> options = new HashMap<String, String>();
        options.put("user", "alice");
        options.put("password", "secret");
        return new Configuration() {
            public AppConfigurationEntry[] getAppConfigurationEntry(String name) {
                return new AppConfigurationEntry[] { new AppConfigurationEntry(PasswordLoginModule.class.getName(),
                    AppConfigurationEntry.LoginModuleControlFlag.REQUIRED, options) };
            }
        };
    }

    static LoginContext login(Subject subject, String user, String password) throws LoginException {
        ScriptedCallbackHandler handler = new ScriptedCallbackHandler();
        // The answer scripted without a prompt serves as a default. The one scripted with "User: "
        // matches the module's prompt and takes precedence over the default.
        handler.scriptNameCallback("nobody");
        handler.scriptNameCallback("User: ", user);
        handler.scriptPasswordCallback(password);
        // The name "names" does not matter to this Configuration, which ignores its argument.
        LoginContext login = new LoginContext("names", subject, handler, configuration());
        login.login();
        return login;
    }

    @Test
    public void loginPutsThePrincipalAndUserContextOnTheSubjectAndLogoutTakesThemOff() throws Exception {
        Subject subject = new Subject();
        LoginContext login = login(subject, "alice", "secret");
        // There is exactly one principal, the X500 name built in doCommit from the user name.
        assertEquals(Collections.singleton(new X500Principal("CN=alice")), subject.getPrincipals());
        UserContext user = SecurityUtilities.getUserContext(subject);
        assertEquals("alice", user.getPrimaryUserName());
        assertEquals("secret", new String(TransientCipher.decryptText64(user.getLoginCredentials("names").getEncryptedPassword())));

        login.logout();
        assertTrue(subject.getPrincipals().isEmpty());
        // Logout removed the context from the public credentials, so the lookup now answers null.
        assertNull(SecurityUtilities.getUserContext(subject));
    }

    @Test
    public void failedLoginAbortsAndReadOnlySubjectsCannotLogOut() throws Exception {
        Subject subject = new Subject();
        try {
            // The wrong password fails doLogin, the required module is aborted, and nothing
            // reaches the Subject.
            login(subject, "alice", "wrong");
            fail("wrong password");
        } catch (FailedLoginException e) {
        }
        assertTrue(subject.getPrincipals().isEmpty());

        LoginContext login = login(subject, "alice", "secret");
        // A read-only Subject refuses changes to its sets, so logout fails with a LoginException
        // and the principal stays.
        subject.setReadOnly();
        try {
            login.logout();
            fail("read-only subject");
        } catch (LoginException e) {
        }
        assertEquals(1, subject.getPrincipals().size());
    }

    @Test
    public void scriptedHandlerAnswersByPromptThenByDefaultAndRejectsTheRest() throws Exception {
        ScriptedCallbackHandler handler = new ScriptedCallbackHandler();
        // An answer scripted with a prompt is matched by choice text. fr and de map to indices 2
        // and 0 in the list de, en, fr.
        handler.scriptChoiceCallback("Language: ", new String[] { "fr", "de" });
        // The unprompted Script answer serves the Alphabet callback as the default and selects
        // index 1.
        handler.scriptChoiceCallback("Script");
        ChoiceCallback languages = new ChoiceCallback("Language: ", new String[] { "de", "en", "fr" }, 1, true);
        ChoiceCallback script = new ChoiceCallback("Alphabet: ", new String[] { "Latin", "Script" }, 0, false);
        handler.handle(new Callback[] { languages, script });
        assertArrayEquals(new int[] { 2, 0 }, languages.getSelectedIndexes());
        assertArrayEquals(new int[] { 1 }, script.getSelectedIndexes());

        NameCallback unscripted = new NameCallback("User: ");
        try {
            // No name answer is scripted in this handler, so it throws with the callback itself
            // attached.
            handler.handle(new Callback[] { unscripted });
            fail("no name scripted");
        } catch (UnsupportedCallbackException e) {
            assertSame(unscripted, e.getCallback());
        }
        // After Greek is scripted, handling the Alphabet callback fails, because Greek is not one
        // of its choices.
        handler.scriptChoiceCallback("Greek");
        try {
            handler.handle(new Callback[] { script });
            fail("no such choice");
        } catch (UnsupportedCallbackException e) {
        }
        try {
            // A null password answer is refused at scripting time, not when the callback is
            // handled.
            handler.scriptPasswordCallback(null);
            fail("null password");
        } catch (NullPointerException e) {
        }
    }
}
