package com.norvono.core.security.auth.spi;

import java.security.Principal;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

/**
 * This class is the base class for new {@link javax.security.auth.spi.LoginModule}
 * implementations.  There are three basic types of {@link
 * javax.security.auth.spi.LoginModule} implementations, including:
 * <ol>
 *		<li>
 *			<p>
 *				A module that uses the supplied {@link
 *				javax.security.auth.callback.CallbackHandler} object to
 *				retrieve a username and password information from the
 *				current user.
 *			</p>
 *		</li>
 *		<li>
 *			<p>
 *				A module that treats a supplied CallbackHandler as a method of
 *				obtaining the username and password as an <i>"authentication
 *				token"</i>.
 *			</p>
 *		</li>
 *		<li>
 *			<p>
 *				A module that obtains the authentication information from a
 *				non-user source, including information obtained by other login
 *				modules, a smart card, a biometric device, or through some
 *				other method.
 *			</p>
 *		</li>
 * </ol>
 * 
 */
public abstract class AbstractLoginModule implements LoginModule
{
    /**
     * The current subject instance being authenticated.
     */
    private Subject          subject            = null;

    /**
     * The {@link CallbackHandler} instance used to interact with the user.
     */
    private CallbackHandler  callbackHandler    = null;

    /**
     * The state shared between LoginModules.
     */
    private Map              sharedState        = null;

    /**
     * The map of options specified for this module.
     */
    private Map              options            = null;

    /**
     * Has authentication been successful?
     */
    private boolean          authSuccessful     = false;

    /**
     * Has commitment been successful?
     */
    private boolean          commitSuccessful   = false;

    /**
     * The set of Principals to be removed by {@link #logout()}.
     */
    private Set              logoutPrincipals   = null;


    /**
     * Constructor.
     */
    protected AbstractLoginModule()
    {
        super();


        // Initialize internal variables.
        this.subject = null;
        this.callbackHandler = null;
        this.sharedState = null;
        this.options = null;
        this.authSuccessful = false;
        this.commitSuccessful = false;
        this.logoutPrincipals = null;
    }


    /**
     * Returns the current subject being authenticated.
     * 
     * @return the current subject being authenticated.
     */
    protected Subject getSubject()
    {
        return (this.subject);
    }

    /**
     * Returns the {@link CallbackHandler} instance attached to this instance.
     * 
     * @return the {@link CallbackHandler} instance attached to this instance.
     */
    protected CallbackHandler getCallbackHandler()
    {
        return (this.callbackHandler);
    }

    /**
     * Returns the map of state shared between login modules.
     * 
     * @return the map of state shared between login modules.
     */
    protected Map getSharedState()
    {
        return (this.sharedState);
    }

    /**
     * Returns the map of options.
     * 
     * @return the map of options.
     */
    protected Map getOptions()
    {
        return (this.options);
    }


    /**
     * Returns whether or not authentication has been successful.
     * 
     * @return whether or not authentication has been successful.
     */
    protected boolean isAuthenticationSuccessful()
    {
        return (this.authSuccessful);
    }

    /**
     * Sets whether or not authentication has been successful.
     * 
     * @param authSuccessful
     *            whether or not authentication has been successful.
     */
    protected void setAuthenticationSuccessful( boolean authSuccessful )
    {
        this.authSuccessful = authSuccessful;
    }

    /**
     * Returns whether commitment was successful.
     * 
     * @return whether commitment was successful.
     */
    protected boolean isCommitSuccessful()
    {
        return (this.commitSuccessful);
    }

    /**
     * Sets whether commitment was successful.
     * 
     * @param commitSuccessful
     *            whether commitment was successful.
     */
    protected void setCommitSuccessful( boolean commitSuccessful )
    {
        this.commitSuccessful = commitSuccessful;
    }

    /**
     * Adds the specified logout principal to the collection of logout
     * principals.
     * 
     * @param logoutPrincipal
     *            the logout principal to be added.
     */
    protected void addLogoutPrincipal( Principal logoutPrincipal )
    {
        // The set is created lazily; remove and clear do nothing while it is still null.
        if( this.logoutPrincipals == null )
        {
            this.logoutPrincipals = new HashSet();
        }
        this.logoutPrincipals.add( logoutPrincipal );
    }

    /**
     * Remove the specified logout principal from the collection of logout
     * principals.
     * 
     * @param logoutPrincipal
     *            the logout principal to be removed.
     */
    protected void removeLogoutPrincipal( Principal logoutPrincipal )
    {
        if( this.logoutPrincipals != null )
        {
            this.logoutPrincipals.remove( logoutPrincipal );
        }
    }

    /**
     * Clear out the collection of logout principals.
     */
    protected void clearLogoutPrincipals()
    {
        if( this.logoutPrincipals != null )
        {
            this.logoutPrincipals.clear();
        }
    }

    /**
     * Returns the unmodifiable set of logout principals.  If the set has not
     * been created yet, an empty set is created at that time.
     * 
     * @return the unmodifiable set of logout principals.
     */
    protected Set getLogoutPrincipals()
    {
        if( this.logoutPrincipals == null )
        {
            this.logoutPrincipals = new HashSet();
        }
        // Callers get a read-only view, so all changes must go through the add, remove and clear
        // methods.
        return (Collections.unmodifiableSet( this.logoutPrincipals ));
    }


    /**
     * Initializes the given {@link javax.security.auth.spi.LoginModule} instance
     * with the specified objects.
     * 
     * @param subject
     *            the current {@link Subject} to be authenticated.
     * @param callbackHandler
     *            the {@link CallbackHandler} instance to use to communicate
     *            with the user.
     * @param sharedState
     *            a map of the shared state between all configured {@link LoginModule}
     *            objects.
     * @param options
     *            a map of the options to be used by this module.
     */
    public void initialize( Subject subject, CallbackHandler callbackHandler,
        Map sharedState, Map options )
    {
        this.subject = subject;
        this.callbackHandler = callbackHandler;
        this.sharedState = sharedState;
        this.options = options;

        // Do any sub-class initialization.
        doInitialize();
    }

    /**
     * Performs sub-class specific initialization.
     */
    protected abstract void doInitialize();


    /**
     * This method performs the authentication operation.  The actual
     * authentication is delegated to {@link #doLogin()}, and its result is
     * recorded as the authentication state of this module.
     * 
     * @return <code>true</code> if the authentication was successful.
     * @throws LoginException
     *             if some type of problem occurs during the login process.
     * @see javax.security.auth.spi.LoginModule#login()
     */
    public boolean login()
        throws LoginException
    {
        // Initialize.
        setAuthenticationSuccessful( false );

        // Call the sub-class specific login code.
        boolean authSuccessfulFlag = doLogin();

        // Update flag.
        setAuthenticationSuccessful( authSuccessfulFlag );

        // All done.
        return (authSuccessfulFlag);
    }

    /**
     * This method performs the sub-class specific login operations.
     * 
     * @return <code>true</code> only if the authentication operation was
     *    successful.
     * @throws LoginException
     *    when the authentication failed.
     */
    protected abstract boolean doLogin() throws LoginException;


    /**
     * Aborts the login process because the process was not succeeded due to
     * problems with the Subject being authenticated or some other associate
     * LoginModule failed.
     * 
     * @return <code>true</code> only if the health of the login system is still
     *    valid.
     * @throws LoginException
     *    if the login system is not in a valid state.
     * @see LoginModule#abort()
     */
    public boolean abort()
        throws LoginException
    {
        // Starts as true and is cleared only when this module never authenticated, so abort
        // reports false when there was nothing of this module's to undo.
        boolean abortFlag = true;

        // Does the login operation need to be aborted?
        if( !isAuthenticationSuccessful() )
        {

            // Nope, authentication did not complete successfully.
            abortFlag = false;
        }

        // Else, if login already committed, just logout?
        else if( !isCommitSuccessful() )
        {

            // Authentication did succeed, but commit did not happen.
            // Reset state...
            setAuthenticationSuccessful( false );

            // ...and get sub-class to do any abort operation that might be
            // needed.
            doAbort();
        }

        else
        {

            // Need to remove any Principal added to the Subject.
            logout();
        }

        // All done.
        return (abortFlag);
    }

    /**
     * This method performs the sub-class specific login abort operations.
     * 
     * @throws LoginException
     *    if the login system is not in a valid state.
     */
    protected abstract void doAbort() throws LoginException;


    /**
     * This method commits the authentication process.
     * 
     * @return <code>true</code> only if authentication succeeded and the
     *    commit was performed.
     * @throws LoginException
     *    if the login system is not in a valid state.
     * @see LoginModule#commit()
     */
    public boolean commit()
        throws LoginException
    {
        boolean commitFlag = true;

        // Initialize.
        setCommitSuccessful( false );

        // Did authentication succeed?
        if( !isAuthenticationSuccessful() )
        {

            // Nope, authentication did not complete successfully.
            commitFlag = false;
        }

        // Else, talk to sub-class about commiting the login process.
        else
        {
            // If doCommit throws, the commit flag stays false from the reset above, so a later
            // abort takes the doAbort path rather than logout.
            doCommit();

            // Commit completed successfully.
            setCommitSuccessful( true );

            commitFlag = true;
        }

        // All done.
        return (commitFlag);
    }

    /**
     * This method performs the sub-class specific login commit operations.
     * 
     * @throws LoginException
     *    if the login system is not in a valid state.
     */
    protected abstract void doCommit() throws LoginException;


    /**
     * This method logs out the {@link Subject}, removing the tracked logout
     * principals from it.
     * 
     * @return <code>true</code> only if a committed login was logged out.
     * @throws LoginException
     *    if the subject is read-only or the sub-class logout failed.
     * @see LoginModule#logout()
     */
    public boolean logout()
        throws LoginException
    {
        // Stays false when login or commit has not both succeeded, so logout on an uncommitted
        // module does nothing.
        boolean logoutFlag = false;

        // Is it safe to logout?
        if( isAuthenticationSuccessful() && isCommitSuccessful() )
        {

            // Is the Subject read-only?
            Subject theSubject = getSubject();
            // Principals cannot be removed from a read-only Subject, so the logout fails here,
            // before any state is reset or any principal is removed.
            if( theSubject.isReadOnly() )
            {
                throw (new LoginException( "Subject is read-only!" ));
            }

            // Remove all the tracked Principal objects.
            Set principalsToRemove = getLogoutPrincipals();
            // This is the Subject's own principal set, so removals through it change the Subject
            // directly and are not made on a copy.
            Set currentPrincipals = theSubject.getPrincipals();

            // Iterate through the collection of principals to be removed.
            Iterator itt = principalsToRemove.iterator();
            while( itt.hasNext() )
            {

                // Remove the next principal.
                Principal nextPrincipal = (Principal) itt.next();
                // Only principals tracked through addLogoutPrincipal are removed; principals put
                // on the Subject by other modules stay in place.
                currentPrincipals.remove( nextPrincipal );
            }

            // Reset state and remove the Principal objects.
            setAuthenticationSuccessful( false );
            // State is reset before doLogout runs, so if doLogout throws, the module is already
            // logged out and a second logout call returns false.
            setCommitSuccessful( false );
            clearLogoutPrincipals();

            // Perform the sub-class specific logout operation.
            doLogout();

            // All done.
            logoutFlag = true;
        }

        // All done.
        return (logoutFlag);
    }

    /**
     * This method performs the sub-class specific login logout operations.
     * 
     * @throws LoginException
     *    if the login system is not in a valid state.
     */
    protected abstract void doLogout() throws LoginException;
}
