/*
 * Checks that CoreUtilities takes its home folder from the com.norvono.home system property. The
 * test reads the folder back, opens a file beneath it, and substitutes $[...] placeholders with
 * it. The property is cleared in finally, so the later asserts see the fallback root "." plus the
 * separator plus "srd".
 */
package com.norvono.core;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import org.junit.Test;

public class CoreUtilitiesTest {

    @Test
    public void homeResourceIsReadBelowTheHomeProperty() throws Exception {
        File home = new File(System.getProperty("java.io.tmpdir"), "srd-" + System.nanoTime());
        home.mkdirs();
        FileWriter out = new FileWriter(new File(home, "a.txt"));
        out.write("abc");
        out.close();
        System.setProperty("com.norvono.home", home.getPath());
        try {
            assertEquals(home.getPath(), CoreUtilities.getSRDHome());
            // The resource path carries a leading separator and is resolved below the home folder.
            InputStream in = CoreUtilities.openSRDHomeResource(File.separator + "a.txt");
            assertEquals('a', in.read());
            in.close();
            assertEquals("x" + home.getPath() + "/y", CoreUtilities.substituteSRDHome("x$[com.norvono.home]/y"));
        } finally {
            System.clearProperty("com.norvono.home");
        }
        assertEquals("." + File.separator + "srd", CoreUtilities.getSRDHomeRoot());
        // getLogger names the logger after the class passed in.
        assertEquals(CoreUtilities.class.getName(), CoreUtilities.getLogger(CoreUtilities.class).getName());
    }
}
