/*
 * Feeds name lines to the command-line tool's standard input and checks its standard output,
 * standard error and exit code in terse mode, in full dump mode, and with valid and invalid
 * arguments. Each run builds a fresh command, writes the whole input, reads all of the output and
 * only then waits for the exit code.
 */
package com.fennodor.name.variant.examples.java_soap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Runs NVGCLU as a child java process (it calls System.exit) with the test's class path and
 * library path, in the project root where NameAnalyzer.dat is.
 */
public class NVGCLUTest
{
    /**
     * The second line starts with a culture before the colon, which the dump echoes as culture =
     * hispanic.
     */
    private static final String NAMES = "Dr John Smith Jr\nhispanic:Maria Garcia Lopez\n\n";

    private int exit;
    private String out, err;

    private void run(String input, String... args) throws Exception
    {
        // Uses the java binary of the running JVM and passes on its library path and class path,
        // so the child finds both the native library and the compiled classes.
        List<String> cmd = new ArrayList<>(Arrays.asList(
            new File(System.getProperty("java.home"), "bin/java").getPath(),
            "-Djava.library.path=" + System.getProperty("java.library.path"),
            "-cp", System.getProperty("java.class.path"), NVGCLU.class.getName()));
        cmd.addAll(Arrays.asList(args));
        File errFile = File.createTempFile("nvgclu", ".err");
        // Standard error goes to a temp file, so the child cannot stall on a full error pipe while
        // its standard output is being read.
        Process p = new ProcessBuilder(cmd).directory(new File("..")).redirectError(errFile).start();
        // Closing the stream sends end of input to the child.
        try (OutputStream in = p.getOutputStream()) {
            in.write(input.getBytes(StandardCharsets.UTF_8));
        }
        // Standard output is read to its end before waitFor, so a large output cannot fill the
        // pipe and block the child forever.
        out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        exit = p.waitFor();
        err = Files.readString(errFile.toPath());
        errFile.delete();
    }

    @Test
    public void printsTerseLinesOfEachName() throws Exception
    {
        run(NAMES, "-terse");
        assertEquals(err, 0, exit);
        // In terse mode a "##(n)" line heads each name, with n its word count (4 here, 3 for Maria
        // Garcia Lopez), and each word gets a line of text, field, form and weight.
        assertTrue(out, out.contains("##(4) Dr John Smith Jr\n#(1) Dr\nDr,??DR,N/A\n"));
        assertTrue(out, out.contains("John,GN,JOHN,100\n"));
        assertTrue(out, out.contains("##(3) Maria Garcia Lopez\n"));
        assertTrue(out, out.contains("Garcia,SN,GARCIA,100\n"));
    }

    @Test
    public void printsDumpsWithoutTerse() throws Exception
    {
        run(NAMES);
        assertEquals(err, 0, exit);
        assertTrue(out, out.startsWith("Initializing...Done\nEnter name: Analysis for name Dr John Smith Jr:"));
        assertTrue(out, out.contains("  culture = hispanic\n"));
        assertTrue(out, out.contains("      [1000]    JOHN\n"));
    }

    @Test
    public void argumentRules() throws Exception
    {
        // -help is honoured even next to an illegal argument and exits with 0.
        run("", "-help", "-bogus");
        assertEquals(0, exit);
        assertTrue(err, err.contains("Usage:"));
        run("", "-bogus");
        assertEquals(1, exit);
        assertTrue(err, err.contains("Illegal command-line argument: -bogus"));
        // -data with no folder after it is rejected as illegal.
        run("", "-terse", "-data");
        assertEquals(1, exit);
        assertTrue(err, err.contains("Illegal command-line argument: -data"));
        // With -culture chinese, John is read as a surname.
        run("John Smith\n", "-terse", "-culture", "chinese");
        assertTrue(out, out.contains("John,SN,JOHN,100\n"));
        // A missing data folder makes the tool exit with 1 and report the exception.
        run("John Smith\n", "-data", "no-such-folder");
        assertEquals(1, exit);
        assertTrue(err, err.contains("Caught exception"));
    }
}
