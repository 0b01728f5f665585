/*
 * Deploys the webapp in embedded Jetty on a free loopback port and checks the hasher servlet end
 * to end: a POST returns the enhanced record, bad limits in namehasher.properties return 400, a
 * GET shows build information, and a missing config location makes the servlet unavailable. Each
 * test sets the system properties it needs, then calls start() to create its own server. stop()
 * runs after every test, stopping that server and clearing both properties so no test sees
 * another's settings.
 */
package com.norvono.app.gnrnamehasher;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * HasherServlet deployed by the web.xml of src/main/webapp in embedded Jetty on a free port.
 */
public class HasherServletTest {

    private static final String CONFIG_LOCATION = "com.norvono.gnm_config_location";
    private static final String HOME = "com.norvono.home";
    private static final String MARY_JONES = "<NAME><FULL_NAME>Mary Jones</FULL_NAME></NAME>";

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Null until start() runs, so stop() checks it; a test that fails before starting leaves
     * nothing to stop.
     */
    private Server server;

    @After
    public void stop() throws Exception {
        if (server != null) {
            server.stop();
        }
        // Cleared even when a test never set them, because
        // withoutConfigLocationTheServletIsUnavailable depends on the config location being
        // absent.
        System.clearProperty(CONFIG_LOCATION);
        System.clearProperty(HOME);
    }

    /** Starts Jetty with the webapp and answers the servlet's URL. */
    private URL start() throws Exception {
        // Port 0 lets the operating system choose a free port; the port actually bound is read
        // back from the first connector once the server has started.
        server = new Server(new InetSocketAddress("127.0.0.1", 0));
        server.setHandler(new WebAppContext("src/main/webapp", "/"));
        server.start();
        int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
        return new URL("http://127.0.0.1:" + port + "/hasher");
    }

    /** POSTs one record the way curl --data does. */
    private static HttpURLConnection post(URL url, String umf) throws Exception {
        HttpURLConnection post = (HttpURLConnection) url.openConnection();
        // Enabling output turns the request into a POST; it is sent when the caller first asks for
        // the response code or stream.
        post.setDoOutput(true);
        OutputStream out = post.getOutputStream();
        out.write(umf.getBytes("UTF-8"));
        out.close();
        return post;
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads to end of stream, so the whole body is captured before it is decoded as UTF-8.
        in.transferTo(out);
        in.close();
        return out.toString("UTF-8");
    }

    @Test
    public void postAnswersTheEnhancedRecord() throws Exception {
        // Relative names, resolved like the relative webapp path passed to start().
        System.setProperty(CONFIG_LOCATION, "nameworks.config");
        System.setProperty(HOME, "srd");
        URL url = start();
        HttpURLConnection post = post(url, MARY_JONES);
        assertEquals(200, post.getResponseCode());
        String umf = read(post.getInputStream());
        assertTrue(umf, umf.startsWith("<NAME><FULL_NAME>Mary Jones</FULL_NAME><FIRST_NAME>MARY</FIRST_NAME>"
                + "<LAST_NAME>JONES</LAST_NAME>"
                + "<ATTRIBUTE><ATTR_TYPE>GENDER</ATTR_TYPE><ATTR_VALUE>F</ATTR_VALUE></ATTRIBUTE>"
                + "<CULTURE>ANGLO</CULTURE>"));
        // hashes of the name and of a variant form of the given name
        assertTrue(umf, umf.contains("<ATTR_TYPE>GNR_HASH</ATTR_TYPE><ATTR_VALUE>JONS|MAR</ATTR_VALUE>"));
        assertTrue(umf, umf.contains("<ATTR_TYPE>GNR_HASH</ATTR_TYPE><ATTR_VALUE>JONS|MOLY</ATTR_VALUE>"));
        assertTrue(umf, umf.endsWith("</NAME>"));
        // a record over several lines is read whole
        String lines = read(post(url, "<NAME>\n<FULL_NAME>Mary Jones</FULL_NAME>\n</NAME>").getInputStream());
        assertTrue(lines, lines.contains("<FIRST_NAME>MARY</FIRST_NAME>"));
    }

    @Test
    public void invalidMaxVariantsAnswers400() throws Exception {
        // a config of its own, so a fresh pool reads the limits of this srd folder
        File config = temp.newFile("nameworks.config");
        File srd = temp.newFolder("srd");
        // maxVariants of -1 is the value this test expects the servlet to reject with a 400.
        Files.write(new File(srd, "namehasher.properties").toPath(),
                    "maxVariants=-1\nvariantScoreThreshold=10\n".getBytes("UTF-8"));
        System.setProperty(CONFIG_LOCATION, config.getPath());
        System.setProperty(HOME, srd.getPath());
        assertEquals(HttpURLConnection.HTTP_BAD_REQUEST, post(start(), MARY_JONES).getResponseCode());
    }

    @Test
    public void getShowsBuildNumberAndDate() throws Exception {
        // Only the config location is set here; the build page is expected to load without the
        // home property.
        System.setProperty(CONFIG_LOCATION, "nameworks.config");
        HttpURLConnection get = (HttpURLConnection) start().openConnection();
        assertEquals(200, get.getResponseCode());
        String page = read(get.getInputStream());
        ResourceBundle build = ResourceBundle.getBundle("resource/gnrNameHasher");
        assertTrue(page, page.contains(build.getString("BuildNumber") + " Build Date: "
                                       + build.getString("BuildDate")));
        // A leftover "${" would mean a build placeholder in the page was never replaced.
        assertFalse("build information not filled in: " + page, page.contains("${"));
    }

    @Test
    public void withoutConfigLocationTheServletIsUnavailable() throws Exception {
        final List<String> logged = new ArrayList<String>();
        Logger logger = Logger.getLogger(HasherServlet.class.getName());
        // Collects the raw message of every record logged by the servlet's logger while the server
        // starts.
        Handler handler = new Handler() {
            public void publish(LogRecord record) {
                logged.add(record.getMessage());
            }
            public void flush() {
            }
            public void close() {
            }
        };
        logger.addHandler(handler);
        try {
            URL url = start();
            // Comparing the whole list also asserts that this message is the only one logged.
            assertEquals(List.of("com.norvono.gnm_config_location is not set"), logged);
            // init threw a permanent UnavailableException: Jetty answers 404 and never calls it
            HttpURLConnection get = (HttpURLConnection) url.openConnection();
            assertEquals(HttpURLConnection.HTTP_NOT_FOUND, get.getResponseCode());
        } finally {
            // The logger is shared across the JVM, so the handler is removed even when an
            // assertion fails, keeping it out of later tests.
            logger.removeHandler(handler);
        }
    }
}
