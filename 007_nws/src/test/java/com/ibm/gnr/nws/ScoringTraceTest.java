/*
 * Checks how Scoring reports its calls to the shared logger in com.ibm.gnr.nwc.Log, and that
 * failures still reach the caller. Each test sets the logger level and attaches a handler that
 * collects records. The after step removes the handler and restores the earlier level, so other
 * tests see the logger unchanged. Records are told apart by the message id their text starts with.
 */
package com.ibm.gnr.nws;

import static org.junit.Assert.*;

import com.ibm.gnr.core.CategorizeData;
import com.ibm.gnr.nwc.Log;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Scoring's calls traced through com.ibm.gnr.nwc.Log, and how failures reach the caller. */
public class ScoringTraceTest {

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    /**
     * JUnit builds a new instance for each test, so the list starts empty every time.
     */
    private final List<LogRecord> records = new ArrayList<>();

    /**
     * Only collects records; nothing is written out.
     */
    private final Handler handler = new Handler() {
        public void publish(LogRecord record) {
            records.add(record);
        }
        public void flush() {
        }
        public void close() {
        }
    };

    private final Logger logger = Log.logger;

    /**
     * May be null, meaning the level is inherited, and is restored as found.
     */
    private Level level;

    @BeforeClass
    public static void loadLibrary() {
        System.loadLibrary("scoring");
    }

    @Before
    public void capture() {
        level = logger.getLevel();
        // Lets the logger's own level alone decide what is recorded.
        handler.setLevel(Level.ALL);
        logger.addHandler(handler);
    }

    @After
    public void release() {
        logger.removeHandler(handler);
        logger.setLevel(level);
    }

    /**
     * Returns the single record whose message starts with the id, and fails if there is none or
     * more than one.
     */
    private LogRecord only(String id) {
        LogRecord found = null;
        for (LogRecord record : records) {
            if (record.getMessage().startsWith(id)) {
                assertNull("twice " + id, found);
                found = record;
            }
        }
        assertNotNull("no " + id, found);
        return found;
    }

    @Test
    public void tracesEachCallAtFine() throws Exception {
        logger.setLevel(Level.FINE);
        Scoring scoring = new Scoring(folder.newFile().getPath());
        CategorizeData result = scoring.categorize("Acme Inc");

        // The call trace's parameters are the Scoring, the arguments as list text, and the
        // returned value.
        LogRecord call = only("GODW440I");
        assertEquals(Level.FINE, call.getLevel());
        assertEquals(Scoring.class.getName(), call.getSourceClassName());
        assertEquals("categorize", call.getSourceMethodName());
        assertTrue(call.getMessage().endsWith(" returns {2}"));
        assertSame(scoring, call.getParameters()[0]);
        assertEquals("[Acme Inc]", call.getParameters()[1].toString());
        assertSame(result, call.getParameters()[2]);
    }

    @Test
    public void tracesNothingBelowInfo() throws Exception {
        // At INFO, a call that succeeds leaves no record.
        logger.setLevel(Level.INFO);
        new Scoring(folder.newFile().getPath()).categorize("Acme Inc");
        assertTrue(records.isEmpty());
    }

    @Test
    public void failedCallsReachTheCallerAndAreTracedAsThrown() throws Exception {
        // Even at INFO, a failing call is recorded at SEVERE, with the thrown exception itself as
        // parameter 2.
        logger.setLevel(Level.INFO);
        Scoring scoring = new Scoring(folder.newFile().getPath());
        try {
            scoring.dateDifference("soon", "1970-01-01");
            fail();
        } catch (IllegalArgumentException e) {
            LogRecord call = only("GODW439I");
            assertEquals(Level.SEVERE, call.getLevel());
            assertTrue(call.getMessage().endsWith(" throws {2}"));
            assertSame(e, call.getParameters()[2]);
        }
        try {
            // A config path that does not exist makes the constructor throw, traced under its own
            // id.
            new Scoring(folder.getRoot().getPath() + "/missing.config");
            fail();
        } catch (RuntimeException e) {
            assertSame(e, only("GODW403I").getParameters()[2]);
        }
    }
}
