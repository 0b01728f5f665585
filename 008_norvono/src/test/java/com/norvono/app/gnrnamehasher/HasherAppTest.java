package com.norvono.app.gnrnamehasher;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import org.junit.Test;

/** HasherApp as a service: its main on a free port, answering one client. */
public class HasherAppTest {

    @Test
    public void answersAPostedRecordWithTheEnhancedRecord() throws Exception {
        // The first argument is the worker thread count, the second the port.
        String text = post("1", "<NAME><FULL_NAME>Dr John Smith Jr</FULL_NAME></NAME>");
        assertTrue(text, text.startsWith("HTTP/1.1 200 OK\r\nContent-Type: text/xml\r\n"));
        assertTrue(text, text.contains("<FIRST_NAME>JOHN</FIRST_NAME><LAST_NAME>SMITH</LAST_NAME>"
                + "<NAME_PFX>DR</NAME_PFX><NAME_GEN>JR</NAME_GEN>"));
        assertTrue(text, text.contains("<ATTR_TYPE>GNR_HASH</ATTR_TYPE>"));
    }

    @Test
    public void aBadThreadCountFallsBackToFourWithTheUsage() throws Exception {
        // The fallback notice and the usage text go to System.out, so it is captured for the
        // assertions after the request.
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream console = System.out;
        System.setOut(new PrintStream(printed, true));
        try {
            String text = post("99", "<NAME><FULL_NAME>Mary Jones</FULL_NAME></NAME>");
            assertTrue(text, text.contains("<FIRST_NAME>MARY</FIRST_NAME>"));
        } finally {
            // Restored in finally, so a failed request does not leave later tests printing into
            // this buffer.
            System.setOut(console);
        }
        assertTrue(printed.toString(), printed.toString().contains("Defaulting to 4 worker threads."));
        assertTrue(printed.toString(), printed.toString().contains("Usage: "));
    }

    @Test
    public void aPrologAndALowerCaseLengthHeaderAreAnswered() throws Exception {
        // Both a lower-case header name and an XML prolog before the record must be accepted.
        String text = send(start("1"), "content-length: ", "<?xml version=\"1.0\"?>\n<NAME><FULL_NAME>Mary Jones</FULL_NAME></NAME>");
        assertTrue(text, text.contains("<FIRST_NAME>MARY</FIRST_NAME>"));
    }

    @Test
    public void aFailedRequestIsClosedAndTheWorkerServesTheNext() throws Exception {
        int port = start("1");
        // The record lacks its closing NAME tag; the server is expected to close without any
        // reply, and its single worker must still serve the next request.
        assertEquals("", send(port, "Content-Length: ", "<NAME><FULL_NAME>Mary Jones</FULL_NAME>"));
        String text = send(port, "Content-Length: ", "<NAME><FULL_NAME>Mary Jones</FULL_NAME></NAME>");
        assertTrue(text, text.contains("<FIRST_NAME>MARY</FIRST_NAME>"));
    }

    /** Starts HasherApp with the thread count on a free port and posts one record to it. */
    private static String post(final String threads, String body) throws Exception {
        return send(start(threads), "Content-Length: ", body);
    }

    /** Starts HasherApp with the thread count on a free port and answers the port. */
    private static int start(final String threads) throws Exception {
        // HasherApp takes its port from the command line, so a free one is picked first
        ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        // The port is released before HasherApp binds it, so send retries until the app is
        // listening.
        final String port = String.valueOf(probe.getLocalPort());
        probe.close();
        Thread app = new Thread() {
            public void run() {
                HasherApp.main(new String[] { threads, port });
            }
        };
        app.setDaemon(true);   // its workers inherit this, so the test JVM can end
        app.start();
        return Integer.parseInt(port);
    }

    /** Posts the body with the given length header and reads the reply until the server closes. */
    private static String send(int port, String lengthHeader, String body) throws Exception {
        Socket s = null;
        // Up to 100 retries 100 ms apart, about ten seconds, while HasherApp starts; the 101st
        // refusal is rethrown.
        for (int tries = 0; s == null; tries++) {
            try {
                s = new Socket(InetAddress.getLoopbackAddress(), port);
            } catch (java.net.ConnectException e) {
                if (tries == 100) throw e;
                Thread.sleep(100);
            }
        }
        // A reply that never ends fails the test after 30 seconds instead of hanging it.
        s.setSoTimeout(30000);
        OutputStream out = s.getOutputStream();
        // Content-Length uses body.length(), which equals the byte count only because every body
        // here is ASCII.
        out.write(("POST / HTTP/1.1\r\n" + lengthHeader + body.length() + "\r\n\r\n" + body).getBytes("US-ASCII"));
        out.flush();
        InputStream in = s.getInputStream();
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        // Reads to end of stream, so the server must close the connection for the test to finish.
        for (int b; (b = in.read()) != -1; ) reply.write(b);
        s.close();

        return reply.toString("US-ASCII");
    }
}
