package com.norvono.core.web;

import com.norvono.core.CoreUtilities;
import com.norvono.core.reflect.GenericInvocationHandler;
import com.norvono.core.reflect.ReflectionUtilities;
import com.norvono.core.security.SecurityToken;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * This servlet filter implementation passes HTTP requests through a section
 * of code that is synchronized on the session object, unless the
 * {@link #ALLOW_CONCURRENT_KEY com.norvono.session.allowConcurrent} session
 * attribute is set to <code>true</code>.
 *
 * <p>Requests are passed down the chain wrapped in a proxy whose
 * <code>getSession()</code> methods acquire the session for the calling
 * thread. All sessions acquired by a thread are released when the request
 * returns to this filter.</p>
 *
 * <p>Application code can use the same lock via
 * {@link #acquireSession(HttpSession)} and
 * {@link #releaseSession(HttpSession)}.</p>
 *
 * <p>Example:</p>
 *
 * <pre>
 * if (ssf.acquireSession(httpSession)) {
 *    try {
 *       ...
 *       ...process...
 *       ...
 *    } finally {
 *       ssf.releaseSession(httpSession);
 *    }
 * }
 * </pre>
 */
public class SessionSynchronizationFilter implements Filter {
   /**
    * This constant contains the attribute name given to the session
    * attribute that is written to test whether or not a session instance is
    * still valid.
    */
   public static final String SESSION_VALID_KEY =
      "com.norvono.session.valid";

   /**
    * This constant contains the attribute name given to the session
    * attribute that indicates which thread is currently using the session
    * object.
    */
   public static final String ACTIVE_THREAD_KEY =
      "com.norvono.session.activeThread";

   /**
    * This constant contains the attribute name given to the session
    * attribute set up for all currently waiting threads.
    */
   public static final String WAIT_QUEUE_KEY =
      "com.norvono.session.waitQueue";

   /**
    * This constant contains the attribute name given to the session
    * attribute that indicates whether or not multiple threads are allowed
    * to gain access to this user's session simultaneously. Set to true on a
    * case-by-case basis for performance in read-only HTTP calls.
    * A value of <code>null</code> is interpreted to mean <code>false</code>.
    */
   public static final String ALLOW_CONCURRENT_KEY =
      "com.norvono.session.allowConcurrent";

   /**
    * This constant defines the number of milliseconds a waiting thread waits
    * on the session before it checks the session's active thread again.
    */
   private static final long SESSION_WAIT_TIME = 10000;

   /*************************************************************************/

   /**
    * This is the logger that will be used to send diagnostic messages to the
    * output stream, routed and processed appropriately.
    */
   private static final Logger LOGGER = CoreUtilities.getLogger(
      SessionSynchronizationFilter.class);

   /*************************************************************************/

   /**
    * This is the configuration object that's used to initialize this filter.
    */
   private FilterConfig filterConfig = null;

   /**
    * Per-thread identity map whose keys are the HTTP sessions currently
    * acquired by that thread.
    */
   private ThreadLocal lockedSessions = null;

   /*************************************************************************/

   /**
    * Creates the filter without any configuration.
    */

   public SessionSynchronizationFilter() {
      filterConfig = null;
      lockedSessions = null;
   }

   /*************************************************************************/

   public void init(FilterConfig config) throws ServletException {
      filterConfig = config;
      // The map is created per thread and lazily, and it is keyed by identity. This records which
      // session objects the current request thread holds without relying on session equals() or
      // hashCode().
      lockedSessions = new ThreadLocal() {
         protected Object initialValue() {
            return new IdentityHashMap();
         }
      };
   }

   /*************************************************************************/

   public void doFilter(ServletRequest request, ServletResponse response,
                        FilterChain chain)
   throws IOException, ServletException {
      try {
         // We can only use the HTTP session with HTTP transports.
         if (!(request instanceof HttpServletRequest)) {
            // Non-HTTP requests have no session, so they pass through without any locking.
            chain.doFilter(request, response);

            return;
         }

         // Get the servlet context that houses these components.
         ServletContext app = filterConfig.getServletContext();

         // Get the session of this request.
         HttpSession ses = null;
         // Getting or creating the session is serialized across the whole servlet context, so that
         // concurrent requests do not race while a session is being created.
         synchronized (app) {
            ses = ((HttpServletRequest) request).getSession();
         }

         // If the session allows concurrent operations (usually a read-only
         // method invocation), do not enforce synchronized semantics.
         Boolean ac = null;
         // The flag is read under the session monitor, the same lock acquireSession uses for its
         // attributes.
         synchronized (ses) {
            ac = (Boolean) ses.getAttribute(ALLOW_CONCURRENT_KEY);
         }

         // The session is the thread's CurrentHTTPSession until the request returns here.
         SecurityToken current = CurrentHTTPSession.setSession(ses);
         try {
         // In concurrent mode no session monitor is held around the chain. Locking happens only
         // when downstream code calls getSession on the proxy, which then acquires the session.
         if ((ac != null) && (ac.booleanValue())) {
            // Create the synchronized request object proxy for this
            // request's duration.
            HttpServletRequest synch = (HttpServletRequest)
               ReflectionUtilities.newProxy(new SyncRequestHandler(
                  (HttpServletRequest) request, ses, app));

            try {
               LOGGER.fine("Allowing concurrent session.");

               // Send the new request object down the stack so the
               // synchronized wrapper can hold the session at all levels
               // (including proxied Filter components).
               chain.doFilter(synch, response);
            } finally {
               // Release any sessions this thread acquired while the
               // request was processed.
               IdentityHashMap lsmap = (IdentityHashMap) lockedSessions.get();

               // The keys are copied first because releaseSession removes entries from this same
               // map. Iterating over the map directly would fail with
               // ConcurrentModificationException.
               List lsList = new ArrayList(lsmap.size());
               lsList.addAll(lsmap.keySet());
               for (Iterator it = lsList.iterator(); it.hasNext(); ) {
                  releaseSession((HttpSession) it.next());
               }
            }
         } else {
            // Create the synchronized request object and synchronize on the
            // session object.
            synchronized (ses) {
               // Java monitors are reentrant, so handleRequest and acquireSession can lock ses
               // again on this thread. Note, though, that session.wait inside acquireSession gives
               // up every hold this thread has on that monitor while it waits.
               HttpServletRequest synch = (HttpServletRequest)
                  ReflectionUtilities.newProxy(new SyncRequestHandler(
                     (HttpServletRequest) request, ses, app));

               try {
                  LOGGER.finer("Enforcing session synchronization.");

                  // Handle the HTTP request by passing the synchronized
                  // request down the stack.
                  handleRequest(synch, (HttpServletResponse) response,
                     chain);
               } finally {
                  // Remove any session set hanging around. This is just for a
                  // sanity check, because releaseSession() should have cleaned
                  // them up.
                  IdentityHashMap lsmap = (IdentityHashMap)
                     lockedSessions.get();

                  // The keys are copied for the same reason as in the concurrent branch:
                  // releaseSession changes the map while the list is walked.
                  List lsList = new ArrayList(lsmap.size());
                  lsList.addAll(lsmap.keySet());
                  for (Iterator it = lsList.iterator(); it.hasNext(); ) {
                     releaseSession((HttpSession) it.next());
                  }
               }
            }
         }
         } finally {
            CurrentHTTPSession.clearSession(current);
         }
      } catch (IOException ioe) {
         // IOException and ServletException keep their type. Anything else is wrapped, with the
         // message and the cause preserved.
         throw ioe;
      } catch (ServletException se) {
         throw se;
      } catch (Exception e) {
         throw new ServletException("An error occurred during request " +
            "processing: " + e, e);
      }
   }

   /*************************************************************************/

   /**
    * Processes the specified HTTP request by synchronizing access to the
    * specified HttpSession object and passing the request down the call stack
    * while this lock is held.
    *
    * <p>When the request is finished being processed by the delegate, the
    * HTTP session is always released.</p>
    *
    * <p>If the session cannot be acquired because it was invalidated, the
    * request is handled again with the request's current session.</p>
    *
    * @param  request   The request object to be passed to the delegate if a
    *                   valid session is identified.
    * @param  response  The response object to be sent to the delegate if a
    *                   valid session is identified.
    * @param  chain     The FilterChain object describing the remaining
    *                   filters or servlet that will process the request.
    */

   public void handleRequest(HttpServletRequest request,
                             HttpServletResponse response, FilterChain chain)
   throws IOException, ServletException {
      // Get the servlet context that houses these components.
      ServletContext app = filterConfig.getServletContext();

      // Get the session of this request.
      HttpSession ses = null;
      // The session is read from the request again on each call, so a retry after invalidation
      // sees the request's replacement session.
      synchronized (app) {
         ses = request.getSession();
      }

      // Lock the HTTP session to synchronize all calls across components.
      synchronized (ses) {
         // The finally also runs when acquireSession returned false. releaseSession tolerates a
         // session this thread does not own, because it only removes the owner attribute when the
         // owner matches.
         try {
            // Acquire the session object in this thread. If this thread
            // already holds the lock, this call returns <code>true</code>
            // right away.
            if (acquireSession(ses)) {
               // It was acquired, so send the request to the remaining
               // filters/servlet.
               chain.doFilter(request, response);
            } else {
               // The session was invalid, so try again. This recurses as
               // long as the session keeps failing to be acquired.
               handleRequest(request, response, chain);
            }
         } finally {
            // Always release the session when control drops below this point
            // in the stack because control must have advanced everywhere else.
            releaseSession(ses);
         }
      }
   }

   /*************************************************************************/

   /**
    * Releases the specified HTTP session from the current thread.
    *
    * <p>Implementation Notes:</p>
    *
    * <p>If the current thread is the session's active thread, the active
    * thread attribute is removed. All threads waiting on the session object
    * are then notified.</p>
    *
    * @param  session  The HTTP session object to be released.
    */

   @SuppressWarnings("unchecked")
   public void releaseSession(HttpSession session) {
      // All reads and writes of the owner and queue attributes happen under this monitor, which is
      // also the one waiting threads block on.
      synchronized (session) {
         // Release the session lock and any other threads that are currently
         // waiting.
         try {
            // The session leaves this thread's map first, so an invalidated session, whose
            // attribute read throws below, is dropped too.
            ((IdentityHashMap) lockedSessions.get()).remove(session);
            // Only the owning thread clears ownership. A release from any other thread just drops
            // the session from its own per-thread map.
            if (Thread.currentThread() ==
                session.getAttribute(ACTIVE_THREAD_KEY)) {
               // This thread currently owns the active status on the session.
               session.removeAttribute(ACTIVE_THREAD_KEY);
            }
         } catch (IllegalStateException ise) {
            // Nothing to do.
         } finally {
            // Wake up any threads waiting on the session.
            session.notifyAll();
         }
      }
   }

   /*************************************************************************/

   /**
    * Acquires the specified HTTP session for the current thread.
    *
    * <p>Implementation Notes:</p>
    *
    * <p>If no other thread is using the session, the current thread becomes
    * the session's active thread. If another thread is using the session,
    * the current thread is put in the session's wait queue and waits until
    * it becomes the active thread.</p>
    *
    * @param  session  The HTTP session object to be acquired.
    *
    * @return  <code>true</code> if the session was acquired,
    *          <code>false</code> if the session was invalidated.
    */

   @SuppressWarnings("unchecked")
   public boolean acquireSession(HttpSession session) {
      synchronized (session) {
         try {
            Thread cur = Thread.currentThread();

            // Try to acquire the session for this thread.
            Thread active = (Thread) session.getAttribute(ACTIVE_THREAD_KEY);

            if (active == null) {
               // The assignment inside the call also sets active, so the ownership check below
               // passes on this same call.
               session.setAttribute(ACTIVE_THREAD_KEY, active = cur);
            }

            // This is also true when this thread already owned the session, which makes repeated
            // acquires by the same thread return at once.
            if (cur == active) {
               // This thread currently owns the active status on the session.
               ((IdentityHashMap) lockedSessions.get()).put(session, null);
               return true;
            } else {
               // This thread must wait. If so, put it in the wait queue.
               Set waitQueue = (Set) session.getAttribute(WAIT_QUEUE_KEY);

               if (waitQueue == null) {
                  // This is the first thread that discovered another thread's
                  // use of the session.
                  session.setAttribute(WAIT_QUEUE_KEY,
                     waitQueue = new LinkedHashSet());
               }

               // Queue the current thread unless the active thread is
               // already in the wait queue.
               if (!waitQueue.contains(active)) {
                  // The current thread is added only when the owning thread is not itself in the
                  // queue.
                  waitQueue.add(cur);
               }

               // Wait on the session object until this thread becomes the
               // active thread, checking again after each notification or
               // timeout.
               while (active != cur) {
                  try {
                     // wait releases the session monitor, which lets the owner reach
                     // releaseSession. The timeout makes the thread check the state again even if
                     // no notification arrives.
                     session.wait(SESSION_WAIT_TIME);
                  } catch (InterruptedException ie) {
                     // Ignored; the session state is checked again below.
                  }

                  // Check which thread is active now.
                  active = (Thread) session.getAttribute(ACTIVE_THREAD_KEY);

                  // The session still belongs to someone else, so this thread keeps waiting.
                  if ((active != null) && (active != cur)) {
                     // Another thread still holds the session. Wait again.
                     continue;
                  }

                  // Another thread handed ownership to this one, so its queue entry is removed and
                  // the loop ends.
                  if (active == cur) {
                     // This thread was made active, so take it out of the
                     // wait queue.
                     waitQueue.remove(cur);
                     continue;
                  }

                  // The session was released. Take it if this thread is the
                  // oldest thread in the wait queue.
                  Iterator waitIt = waitQueue.iterator();

                  // When there is no owner, only the head of the queue claims the session. Other
                  // waiters keep looping, which gives first-in, first-out handoff.
                  if (waitIt.next() == cur) {
                     waitIt.remove();
                     active = cur;
                     session.setAttribute(ACTIVE_THREAD_KEY,
                        active);
                  }
               }
            }

            ((IdentityHashMap) lockedSessions.get()).put(session, null);
            // The session is recorded in the per-thread map, so doFilter's final cleanup releases
            // it even if no one calls releaseSession.
            return true;
         } catch (IllegalStateException ise) {
            // Nothing to do because the session was invalidated.
            return false;
         } finally {
            // Wake up any threads waiting on the session.
            session.notifyAll();
         }
      }
   }

   /*************************************************************************/

   /**
    * Indicates whether the specified HTTP session is valid.  Note that
    * <code>true</code> validity constitutes the absence of an
    * {@link IllegalStateException} when setting and reading a session
    * attribute while the session is locked.
    *
    * <p>Implementation Notes:</p>
    *
    * <p>The only way to find out a session has been invalidated from another
    * thread is to get the session, lock it, and try to use it.</p>
    *
    * @param  session  The HTTP session object to be tested for validity.
    *
    * @return  <code>true</code> if the specified session passed the test,
    *          meaning it is valid for now. <code>false</code> means it is no
    *          longer valid.
    */

   public boolean isSessionValid(HttpSession session) {
      // Writing and reading a session attribute fails if the session was
      // invalidated.
      synchronized (session) {
         // Writing and then reading back an attribute is the test. Any IllegalStateException from
         // the invalidated session is treated as invalid.
         Boolean sessionValid = Boolean.TRUE;
         Boolean rc = null;

         try {
            session.setAttribute(SESSION_VALID_KEY, sessionValid);
            rc = (Boolean) session.getAttribute(SESSION_VALID_KEY);
         } catch (IllegalStateException ise) {
            // The session was invalidated.
            rc = Boolean.FALSE;
         }

         // The result is false only when the exception path above was taken.
         return rc.booleanValue();
      }
   }

   /*************************************************************************/

   /* (non-Javadoc)
    * @see javax.servlet.Filter#destroy()
    */

   public void destroy() {
      // After destroy, doFilter and handleRequest can no longer get the servlet context.
      this.filterConfig = null;
   }

   /*************************************************************************/

   /**
    * This invocation handler makes the request proxy return a session that
    * has been acquired for the current thread, getting a new session from
    * the request if the current one was invalidated.
    *
    * <p>The only time <code>null</code> objects are returned from this call
    * is if all of the following conditions exist:</p>
    *
    * <ol>
    * <li>The servlet asks for the session with the created param set to
    * <code>false</code>.</li>
    * <li>The request object from which the session is requested does not
    * reference a valid HTTP session anymore.</li>
    * </ol>
    */
   public class SyncRequestHandler extends GenericInvocationHandler {
      /**
       * This is the request object currently synchronized on the session
       * object.
       */
      private HttpServletRequest request;

      /**
       * This is the current session object secured for this request, or
       * <code>null</code> if a new one must be obtained from the request.
       */
      private HttpSession session;

      /**
       * This is the application that houses the servlet.
       */
      private ServletContext app;

      /*********************************************************************/

      /**
       * @param  request  The request to be synchronized and asked for
       *                  sessions when the delegated servlet needs them.
       * @param  session  The resolved session which has been cleared for
       *                  use by this invocation handler.
       * @param  app      The current application housing this request  and
       *                  the servlet handling it.
       *
       * @see  com.norvono.core.reflect.GenericInvocationHandler#
       *          GenericInvocationHandler(Object)
       */

      public SyncRequestHandler(HttpServletRequest request,
                                HttpSession session, ServletContext app) {
         // All unremapped method requests are sent to the HTTP request.
         super(request);

         // The session field is replaced whenever a lookup finds it invalid, so later calls reuse
         // the latest acquired session.
         this.request = request;
         this.session = session;
         this.app = app;
      }

      /*********************************************************************/

      /**
       * This method is invoked each time the JVM-enhanced proxy receives a
       * request to the <code>getSession()</code> method defined without any
       * arguments.
       *
       * <p>Implementation: This method must lock the request object to ensure
       * that synchronized methods on other components are properly
       * enforced.</p>
       *
       * @see  javax.servlet.http.HttpServletRequest#getSession()
       */

      public HttpSession do_getSession(Proxy o) {
         // Synchronize the request as well to maintain state across
         // synchronized components.
         synchronized (request) {
            // Check for a currently available session.
            if ((session != null) && isSessionValid(session)) {
               // The session is returned without acquiring it again. The caller that created this
               // handler is expected to already hold or control it.
               return session;
            } else {
               // The session was either missing or invalid. Get it from the
               // request.
               session = null;

               // Loop until we finally secure a valid session all for our
               // own.
               while (session == null) {
                  // Getting the session uses the same context-wide lock as doFilter, so session
                  // creation is serialized.
                  synchronized (app) {
                     // getSession() creates a session when needed, so this loop keeps going only
                     // while acquires keep failing on invalidated sessions.
                     session = request.getSession();
                  }

                  // Attempt to lock the session. If this fails, null out
                  // the session in this handler and loop again.
                  if (!acquireSession(session))
                     session = null;
               }
            }

            return session;
         }
      }

      /*********************************************************************/

      /**
       * This method is invoked each time the JVM-enhanced proxy receives a
       * request to the <code>getSession(boolean)</code> method.
       *
       * <p>Implementation: This method must lock the request object to ensure
       * that synchronized methods on other components are properly
       * enforced.</p>
       *
       * @see  javax.servlet.http.HttpServletRequest#getSession(boolean)
       */

      public HttpSession do_getSession(Proxy o, boolean create) {
         // Synchronize the request as well to maintain state across
         // synchronized components.
         synchronized (request) {
            // Check for a currently available session.
            if ((session != null) && isSessionValid(session)) {
               return session;
            } else {
               // The session was either missing or invalid. Get it from the
               // request.
               session = null;

               // Loop until we finally secure a valid session all for our
               // own.
               while (session == null) {
                  // This is the same context-wide lock used everywhere a session is taken from the
                  // request.
                  synchronized (app) {
                     session = request.getSession(create);

                     // The request has no session and none was created.
                     if (session == null) {
                        // With create set to false and no session on the request, null is returned
                        // and nothing is acquired.
                        return null;
                     }
                  }

                  // Attempt to lock the session. If this fails, null out
                  // the session in this handler and loop again.
                  if (!acquireSession(session))
                     session = null;
               }
            }

            return session;
         }
      }
   }
}
