/*
 * Adapts TimeUtilities.parseSQLTimestamp to the AbstractObjectParser contract. The constructor
 * passes the java.sql.Timestamp class, resolved by name once and then reused from a static field,
 * and doParse delegates each text. main parses every command-line argument and prints the
 * timestamp.
 */
package com.norvono.core.time.parser;

import com.norvono.core.text.parser.AbstractObjectParser;
import com.norvono.core.text.parser.ObjectParser;
import com.norvono.core.time.TimeUtilities;

import java.sql.Timestamp;

public class SQLTimestampParser extends AbstractObjectParser
        implements ObjectParser {

    static Class timestampClass;
    public SQLTimestampParser() {
        // The cache check is unsynchronized; concurrent first constructions just repeat the
        // lookup.
        super((timestampClass == null) ? (timestampClass = loadClass("java.sql.Timestamp")) : (timestampClass));
    }

    protected Object doParse(String text)
            throws IllegalArgumentException {
        return TimeUtilities.parseSQLTimestamp(text);
    }

    public static void main(String[] args) {
        SQLTimestampParser parser =
                new SQLTimestampParser();
        for (int i = 0; i < args.length; i++) {
            Timestamp timestamp = (Timestamp) parser.parse(args[i]);
            System.out.println(timestamp);
        }
    }

    /**
     * Rethrows ClassNotFoundException as NoClassDefFoundError, keeping the original as cause.
     */
    static Class loadClass(String className) {
        Class rc = null;
        try {
            rc = Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
        return rc;
    }
}
