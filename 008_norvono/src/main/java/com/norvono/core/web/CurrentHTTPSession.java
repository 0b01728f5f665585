package com.norvono.core.web;

import com.norvono.core.security.SecurityToken;
import com.norvono.core.security.UnauthorizedAccessException;

import javax.servlet.http.HttpSession;

/**
 * A high-level utility class that provides a convenient and thread safe way to
 * access the current HTTP session from anywhere within the callstack following
 * the invocation of the servlet <code>service()</code> method.  This provides
 * a much easier way for low-level components to access the HTTP session without
 * having to pass the session through the entire callstack.
 *
 * <p> Mechanism Details:</p>
 *
 * <p>This class maintains web session information for the current Thread using
 * a <code>ThreadLocal</code> variable.  This variable is pushed when entering
 * the application via a component that supports servlets and popped when the
 * request stream terminates normally or with an exception. While components
 * operate within this ThreadLocal context, calls to any of the static methods
 * defined in this class can be used to identify the current session for the
 * underlying Thread.</p>
 */
public final class CurrentHTTPSession {
   private static ThreadLocal httpSession = new ThreadLocal();
   private static ThreadLocal securityToken = new ThreadLocal();

   /*************************************************************************/

   /*
    * Constructor
    */

   private CurrentHTTPSession() {
      super();
   }

   /*
    * Static methods
    */

   /**
   * Returns the current HTTP session assigned to the calling Thread.
   *
   * @return  The HTTP session if the current thread was created by an HTTP
   *          request and pushed onto the call stack, or <code>null</code>
   *          if the underlying thread has no HTTP session associated with
   *          it.
   */

   public static HttpSession getSession() {
      return (HttpSession) (httpSession.get());
   }

   /*************************************************************************/

   /*
    * Package-scoped methods
    */

   /**
   * Sets the current HTTP session for the calling Thread. The HTTP session
   * can be retrieved from the underlying Thread, or anywhere within the call
   * stack following the Thread creation by calling the static
   * <code>getSession()</code> method of this class.
   *
   * <p>Note: This package-scoped method is intended to be called only via a
   * component that supports the Java Servlet specification. Retrieving the
   * session will return <code>null</code> if this push operation was not
   * made.</p>
   *
   * <p>This method will return a {@link SecurityToken} that can be used to
   * clear the current thread's session state once its established.</p>
   *
   * @param  session  The HTTP session to be associated with the calling
   *                  Thread.  This object can be retrieved via the
   *                  <code>getSession()</code> method of this class.
   *
   * @return  A SecurityToken that can be used to clear the calling thread's
   *          session.
   */

   static SecurityToken setSession(javax.servlet.http.HttpSession session)
      throws IllegalStateException
   {
      // A thread can carry only one session at a time; a second push without clearing first fails
      // here rather than silently replacing the session set by the outer caller.
      if (httpSession.get() != null) {
         throw new IllegalStateException("This thread's current session " +
            "must be cleared before setting a new one: " +
            httpSession.get());
      }

      // The session is stored before the token so that getSession() works for the rest of this
      // thread's call stack as soon as this method returns.
      httpSession.set(session);

      // Each push creates a new token, and only the token returned here is kept for the later
      // clear.
      SecurityToken st = new SecurityToken(false);

      // The token is kept per thread so that clearSession can compare it with the one the caller
      // presents.
      securityToken.set(st);

      return st;
   }

   /**
    * Clears the current HTTP session for the calling Thread.
    *
    * <p>Note: This package-scoped method is intended to be called only by a
    * component where the current session was already pushed onto the calling
    * thread. To obtain the session data following a push operation, the
    * <code>getSession()</code> method can be called anywhere within the
    * call stack.</p>
    *
    * <p>This operation is secured and will throw an
    * {@link UnauthorizedAccessException} if the associated SecurityToken is
    * invalid or was previously used to clear the current thread's session.
    * </p>
    *
    * @param  st  The SecurityToken previously used to set the current thread's
    *             session.
    *
    * @see  #setSession(HttpSession)
    */

   static void clearSession(SecurityToken st)
      throws UnauthorizedAccessException
   {
      // Returns null when no session was pushed on this thread, or when it was already cleared.
      SecurityToken secTok = (SecurityToken) (securityToken.get());

      // The check runs before anything is cleared, so if verify throws, both the session and its
      // token stay set on this thread.
      SecurityToken.verify(secTok, st);

      // Both values are cleared together so the next setSession on a pooled thread starts from an
      // empty state.
      httpSession.set(null);
      securityToken.set(null);
   }
}
