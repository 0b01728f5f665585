/*
 * Adapts TimeUtilities.parseSQLDate to the AbstractObjectParser contract. The constructor passes
 * the java.sql.Date class, resolved by name on first use and cached statically, and doParse
 * delegates the conversion. main parses each command-line argument and prints the resulting date.
 */
package com.norvono.core.time.parser;

import com.norvono.core.text.parser.AbstractObjectParser;
import com.norvono.core.text.parser.ObjectParser;
import com.norvono.core.time.TimeUtilities;

import java.sql.Date;

public class SQLDateParser extends AbstractObjectParser
        implements ObjectParser {

    static Class sqlDateClass;
    public SQLDateParser() {
        // Unsynchronized caching; a race only repeats the same lookup.
        super((sqlDateClass == null) ? (sqlDateClass = loadClass("java.sql.Date")) : (sqlDateClass));
    }

    protected Object doParse(String text)
            throws IllegalArgumentException {
        return TimeUtilities.parseSQLDate(text);
    }

    public static void main(String[] args) {
        SQLDateParser parser =
                new SQLDateParser();
        for (int i = 0; i < args.length; i++) {
            Date date = (Date) parser.parse(args[i]);
            System.out.println(date);
        }
    }

    /**
     * Rethrows ClassNotFoundException as NoClassDefFoundError with the original as cause.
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
