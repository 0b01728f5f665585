package com.norvono.app.gnrnamehasher;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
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
import org.junit.Test;

/**
 * HasherServlet deployed by the web.xml of src/main/webapp in embedded Jetty on a free port.
 */
public class HasherServletTest {

    private static final String CONFIG_LOCATION = "com.norvono.gnm_config_location";

    private Server server;

    @After
    public void stop() throws Exception {
        if (server != null) {
            server.stop();
        }
        System.clearProperty(CONFIG_LOCATION);
    }

    /** Starts Jetty with the webapp and answers the servlet's URL. */
    private URL start() throws Exception {
        server = new Server(new InetSocketAddress("127.0.0.1", 0));
        server.setHandler(new WebAppContext("src/main/webapp", "/"));
        server.start();
        int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
        return new URL("http://127.0.0.1:" + port + "/hasher");
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        in.close();
        return out.toString("UTF-8");
    }

    @Test
    public void getShowsBuildNumberAndDate() throws Exception {
        System.setProperty(CONFIG_LOCATION, "nameworks.config");
        HttpURLConnection get = (HttpURLConnection) start().openConnection();
        assertEquals(200, get.getResponseCode());
        String page = read(get.getInputStream());
        ResourceBundle build = ResourceBundle.getBundle("resource/gnrNameHasher");
        assertTrue(page, page.contains(build.getString("BuildNumber") + " Build Date: "
                                       + build.getString("BuildDate")));
        assertFalse("build information not filled in: " + page, page.contains("${"));
    }

    @Test
    public void withoutConfigLocationTheServletIsUnavailable() throws Exception {
        final List<String> logged = new ArrayList<String>();
        Logger logger = Logger.getLogger(HasherServlet.class.getName());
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
            assertEquals(List.of("com.norvono.gnm_config_location is not set"), logged);
            // init threw a permanent UnavailableException: Jetty answers 404 and never calls it
            HttpURLConnection get = (HttpURLConnection) url.openConnection();
            assertEquals(HttpURLConnection.HTTP_NOT_FOUND, get.getResponseCode());
        } finally {
            logger.removeHandler(handler);
        }
    }
}
