package com.norvono.core.security;

import com.norvono.core.reflect.ReflectionUtilities;

import java.util.Set;

import javax.security.auth.Subject;

/**
 * Static utilities class for retrieving security-oriented data from the app.
 */
public final class SecurityUtilities
{

    /**
     * Thread-local proxy for the user context of the current thread.  It only refers to a context
     * while one is bound to the calling thread; see {@link #getCurrentUserContext()}.
     */
    public static final UserContext CURRENT_USER_CONTEXT =
        (UserContext)ReflectionUtilities.newThreadLocalProxy( UserContext.class );

    /**
     * This static-factory class has no instance methods.  The constructor
     * is set to <code>private</code> to prevent its use.
     */
    private SecurityUtilities()
    {
    }


    /**
     * Returns the first {@link UserContext} among the public credentials of the specified
     * <code>subject</code>.
     *
     * @param subject Instance of subject holding the <code>UserContext</code>.
     * @return <code>null</code> if the subject is <code>null</code> or holds no
     *         <code>UserContext</code>.
     */
    public static UserContext getUserContext( javax.security.auth.Subject subject )
    {
        if( subject == null ) {
            return null;
        }

        // Only the first element the set's iterator returns is used; with several user contexts
        // the choice depends on the set order.
        Set subjectList = subject.getPublicCredentials( UserContext.class );
        if( subjectList.size() == 0 ) {
            return null;
        } else {
            return (UserContext)subjectList.iterator().next();
        }
    }


    /**
     * Returns the user context bound to the current thread, or <code>null</code> if no context
     * is bound.
     */
    public static UserContext getCurrentUserContext()
    {
        // The proxy object itself is always non-null, so binding is checked explicitly; returning
        // the proxy while nothing is bound would give callers a context whose calls have no
        // target.
        if( ReflectionUtilities.isThreadLocalBound( CURRENT_USER_CONTEXT ) ) {
            return CURRENT_USER_CONTEXT;
        } else {
            return null;
        }
    }

}
