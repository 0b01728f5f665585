package com.norvono.app.gnrnamehasher;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import org.junit.Test;

/** HasherApp as a service: its main on a free port, answering one client. */
public class HasherAppTest {

    @Test
    public void answersAPostedRecordWithTheEnhancedRecord() throws Exception {
        // HasherApp takes its port from the command line, so a free one is picked first
        ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        final String port = String.valueOf(probe.getLocalPort());
        probe.close();
        Thread app = new Thread() {
            public void run() {
                HasherApp.main(new String[] { "1", port });
            }
        };
        app.setDaemon(true);   // its workers inherit this, so the test JVM can end
        app.start();

        String body = "<NAME><FULL_NAME>Dr John Smith Jr</FULL_NAME></NAME>";
        Socket s = null;
        for (int tries = 0; s == null; tries++) {
            try {
                s = new Socket(InetAddress.getLoopbackAddress(), Integer.parseInt(port));
            } catch (java.net.ConnectException e) {
                if (tries == 100) throw e;
                Thread.sleep(100);
            }
        }
        s.setSoTimeout(30000);
        OutputStream out = s.getOutputStream();
        out.write(("POST / HTTP/1.1\r\nContent-Length: " + body.length() + "\r\n\r\n" + body).getBytes("US-ASCII"));
        out.flush();
        InputStream in = s.getInputStream();
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != -1; ) reply.write(b);
        s.close();

        String text = reply.toString("US-ASCII");
        assertTrue(text, text.startsWith("HTTP/1.1 200 OK\r\nContent-Type: text/xml\r\n"));
        assertTrue(text, text.contains("<FIRST_NAME>JOHN</FIRST_NAME><LAST_NAME>SMITH</LAST_NAME>"
                + "<NAME_PFX>DR</NAME_PFX><NAME_GEN>JR</NAME_GEN>"));
        assertTrue(text, text.contains("<ATTR_TYPE>GNR_HASH</ATTR_TYPE>"));
    }
}
