/*
 * Runs the web filters inside an embedded Jetty on a free loopback port and drives them with
 * HttpURLConnection. The Pages servlet answers every path, and its replies report what the filters
 * made visible: whether CurrentHTTPSession matches the request's session, whether a renewed
 * session took over, and which headers and content types arrived. The static counters and the
 * barrier are shared between servlet threads and the test thread, which resets them before
 * measuring. A session cookie taken from /sync/first ties concurrent requests to one session,
 * which is how serialization per session is observed.
 */
package com.norvono.core.web;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import javax.servlet.DispatcherType;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The four web classes in an embedded Jetty: SessionSynchronizationFilter (with CurrentHTTPSession)
 * on /sync, HTTPResponseHeaderFilter on /headers, UTF8TextOutputFilter on /text.
 */
public class WebFilterTest {

    static Server server;
    static String base;
    /**
     * Number of /sync requests currently inside the servlet's default branch.
     */
    static final AtomicInteger active = new AtomicInteger();
    /**
     * Highest value that active has reached since a test last reset it.
     */
    static final AtomicInteger mostActive = new AtomicInteger();
    /**
     * Two parties: it releases only when two requests wait at the same time, which cannot happen
     * if the filter runs them one after another.
     */
    static final CyclicBarrier together = new CyclicBarrier(2);

    public static class Pages extends HttpServlet {
        protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
            String path = request.getRequestURI();
            if (path.startsWith("/sync/")) {
                HttpSession session = request.getSession();
                // True when the filter has published this request's session as current for the
                // serving thread.
                String reply = "current=" + (CurrentHTTPSession.getSession() == session);
                if (path.equals("/sync/renew")) {
                    session.invalidate();
                    HttpSession fresh = request.getSession();
                    fresh.setAttribute("renewed", Boolean.TRUE);
                    // After invalidation, getSession creates a new session; renewed is true when
                    // that session differs from the old one and is also what getSession(false)
                    // returns.
                    reply += " renewed=" + (fresh != session && fresh == request.getSession(false));
                } else if (path.equals("/sync/allow")) {
                    // Marks the session as allowing concurrent requests, so later requests on it
                    // are not serialized.
                    session.setAttribute(SessionSynchronizationFilter.ALLOW_CONCURRENT_KEY, Boolean.TRUE);
                } else if (path.equals("/sync/together")) {
                    try {
                        // Waits up to five seconds for a second request; a timeout or a broken
                        // barrier yields "alone".
                        together.await(5, TimeUnit.SECONDS);
                        reply += " together";
                    } catch (Exception e) {
                        reply += " alone";
                    }
                } else {
                    // Records the peak count; the 100 ms sleep keeps each request in flight, so
                    // any overlap would push the peak above 1.
                    mostActive.accumulateAndGet(active.incrementAndGet(), Math::max);
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                    }
                    active.decrementAndGet();
                }
                response.getWriter().print(reply);
            } else if (path.equals("/free")) {
                // /free lies outside the synchronization filter, so no session is current and this
                // prints null.
                response.getWriter().print("current=" + CurrentHTTPSession.getSession());
            } else if (path.equals("/headers")) {
                // The header names differ in case from the suppress list, and the test still
                // expects them gone, so matching ignores case.
                response.setHeader("X-POWERED-BY", "servlet");
                response.addHeader("x-trace", "1");
                response.setHeader("X-Kept", "yes");
                response.setHeader("X-Gap", "after a gap");
                response.setContentType("application/pdf");
                response.getOutputStream().write(new byte[] { '%', 'P', 'D', 'F' });
            } else if (path.equals("/text/plain")) {
                response.setContentType("text/plain");
                response.getWriter().print(request.getParameter("name") + " grüßt");
            } else if (path.equals("/text/html")) {
                // Names ISO-8859-1 plus an extra parameter, which the UTF-8 filter is expected to
                // replace with utf-8.
                response.setContentType("text/html; charset=ISO-8859-1; level=1");
                response.getWriter().print("<p>€</p>");
            } else {
                // Also reached via /text/json, where the UTF-8 filter leaves a non-text type
                // unchanged.
                response.setContentType("application/json");
                response.getWriter().print("{}");
            }
        }
    }

    @BeforeClass
    public static void startJetty() throws Exception {
        server = new Server();
        ServerConnector connector = new ServerConnector(server);
        connector.setHost("127.0.0.1");
        // Port 0 lets the system pick a free port, which is read back after start to build base.
        connector.setPort(0);
        server.addConnector(connector);
        // SESSIONS enables HttpSession support, which the /sync paths need.
        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
        // The filters apply only to direct requests, not to forwards or includes.
        EnumSet<DispatcherType> requests = EnumSet.of(DispatcherType.REQUEST);
        context.addFilter(SessionSynchronizationFilter.class, "/sync/*", requests);
        FilterHolder headers = new FilterHolder(HTTPResponseHeaderFilter.class);
        headers.setInitParameter("suppress_header.0", "X-Powered-By");
        headers.setInitParameter("suppress_header.1", "X-Trace");
        // There is no suppress_header.2, so this entry lies beyond the gap where the list ends.
        headers.setInitParameter("suppress_header.3", "X-Gap");
        context.addFilter(headers, "/headers", requests);
        context.addFilter(UTF8TextOutputFilter.class, "/text/*", requests);
        // Maps the servlet to every path; the filters above wrap only their own patterns.
        context.addServlet(new ServletHolder(new Pages()), "/*");
        server.setHandler(context);
        server.start();
        base = "http://127.0.0.1:" + connector.getLocalPort();
    }

    @AfterClass
    public static void stopJetty() throws Exception {
        server.stop();
    }

    /** Sends the request; returns the connection, its body read into the "body" request property. */
    static HttpURLConnection request(String path, String cookie, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
        if (cookie != null) {
            connection.setRequestProperty("Cookie", cookie);
        }
        if (form != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                // The form is already percent-encoded, so ASCII bytes carry it unchanged.
                out.write(form.getBytes(StandardCharsets.US_ASCII));
            }
        }
        // getResponseCode sends the request and waits for the reply; any status other than 200
        // fails the test.
        assertEquals(200, connection.getResponseCode());
        return connection;
    }

    static String body(HttpURLConnection connection) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            // Reads the whole body, then decodes it as UTF-8 whatever the header says.
            in.transferTo(bytes);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    static String newSession() throws IOException {
        HttpURLConnection first = request("/sync/first", null, null);
        assertEquals("current=true", body(first));
        // Keeps only the name=value part of Set-Cookie, the form sent back in a Cookie header.
        return first.getHeaderField("Set-Cookie").split(";")[0];
    }

    static List<String> atOnce(int count, final String path, final String cookie) throws Exception {
        // One thread per request, so that all of them can be in flight at once.
        ExecutorService pool = Executors.newFixedThreadPool(count);
        try {
            List<Future<String>> replies = new ArrayList<Future<String>>();
            for (int i = 0; i < count; i++) {
                replies.add(pool.submit(new Callable<String>() {
                    public String call() throws Exception {
                        return body(request(path, cookie, null));
                    }
                }));
            }
            List<String> bodies = new ArrayList<String>();
            for (Future<String> reply : replies) {
                // Waits up to 20 seconds for each reply; a timeout throws and fails the test.
                bodies.add(reply.get(20, TimeUnit.SECONDS));
            }
            return bodies;
        } finally {
            // Interrupts any request still running once the replies are collected or a wait fails.
            pool.shutdownNow();
        }
    }

    @Test
    public void requestsOnOneSessionRunOneAtATimeWithTheSessionCurrent() throws Exception {
        String cookie = newSession();
        // Resets the peak after newSession, whose own request also passed through the counting
        // branch.
        mostActive.set(0);
        for (String reply : atOnce(4, "/sync/slow", cookie)) {
            assertEquals("current=true", reply);
        }
        // A peak of 1 means the filter let the four requests on one session through one at a time.
        assertEquals(1, mostActive.get());
        assertEquals("current=null", body(request("/free", null, null)));

        // a session invalidated while the request holds it is replaced by a new one from the request
        HttpURLConnection renew = request("/sync/renew", cookie, null);
        assertEquals("current=true renewed=true", body(renew));
        // The renewed session brings a new cookie, different from the old one.
        assertFalse(cookie.equals(renew.getHeaderField("Set-Cookie").split(";")[0]));
    }

    @Test
    public void aSessionInvalidatedWhileHeldIsReleasedFromTheThread() throws Exception {
        final boolean[] valid = { true };
        // Every call on this proxy session returns null until valid is cleared; after that it
        // throws IllegalStateException, as an invalidated session does.
        HttpSession session = (HttpSession) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] { HttpSession.class }, (proxy, method, args) -> {
                if (!valid[0]) {
                    throw new IllegalStateException("invalidated");
                }
                return null;
            });
        SessionSynchronizationFilter filter = new SessionSynchronizationFilter();
        filter.init(null);
        assertTrue(filter.acquireSession(session));
        valid[0] = false;
        // Release must still remove the session from the thread's lock map, even though the
        // session now throws on use.
        filter.releaseSession(session);
        // Reads the private thread local through reflection on this thread, the same thread that
        // acquired the session.
        Field locked = SessionSynchronizationFilter.class.getDeclaredField("lockedSessions");
        locked.setAccessible(true);
        assertTrue(((Map) ((ThreadLocal) locked.get(filter)).get()).isEmpty());
    }

    @Test
    public void sessionsThatAllowConcurrencyAreNotSerialized() throws Exception {
        String cookie = newSession();
        // The session must be marked before the concurrent pair starts, or the pair would be
        // serialized and the barrier would time out.
        body(request("/sync/allow", cookie, null));
        for (String reply : atOnce(2, "/sync/together", cookie)) {
            assertEquals("current=true together", reply);
        }
    }

    @Test
    public void listedHeadersAreSuppressedAndPdfIsSentAsOctetStream() throws Exception {
        HttpURLConnection connection = request("/headers", null, null);
        assertNull(connection.getHeaderField("X-Powered-By"));
        assertNull(connection.getHeaderField("X-Trace"));
        assertEquals("yes", connection.getHeaderField("X-Kept"));
        // suppress_header.3 is not read: the list ends at the missing suppress_header.2
        assertEquals("after a gap", connection.getHeaderField("X-Gap"));
        // The filter sends application/pdf as application/octet-stream and leaves the body
        // unchanged.
        assertEquals("application/octet-stream", connection.getContentType());
        assertEquals("%PDF", body(connection));
    }

    @Test
    public void textIsReadAndWrittenAsUtf8() throws Exception {
        // "J%C3%BCrgen" is UTF-8 percent-encoding, which decodes to "Jürgen" only if the filter
        // makes the request read its parameters as UTF-8.
        HttpURLConnection plain = request("/text/plain", null, "name=J%C3%BCrgen");
        // Spaces and case are normalized because containers format the charset parameter
        // differently.
        assertEquals("text/plain;charset=utf-8", plain.getContentType().replace(" ", "").toLowerCase());
        assertEquals("Jürgen grüßt", body(plain));

        HttpURLConnection html = request("/text/html", null, null);
        assertEquals("text/html;charset=utf-8", html.getContentType().replace(" ", "").toLowerCase());
        // The euro sign does not exist in ISO-8859-1, so it arrives intact only because the filter
        // switched the response to UTF-8.
        assertEquals("<p>€</p>", body(html));

        assertEquals("application/json", request("/text/json", null, null).getContentType());
    }
}
