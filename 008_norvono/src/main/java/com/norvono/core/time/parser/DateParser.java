/*
 * Adapts TimeUtilities.parseDate to the AbstractObjectParser contract. The constructor passes the
 * superclass the java.util.Date class, which is looked up once by name and cached in a static
 * field, and doParse hands each text to TimeUtilities. main runs every command-line argument
 * through the inherited parse and prints the result with a SimpleDateFormat pattern.
 */
package com.norvono.core.time.parser;

import com.norvono.core.text.parser.AbstractObjectParser;
import com.norvono.core.text.parser.ObjectParser;
import com.norvono.core.time.TimeUtilities;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateParser extends AbstractObjectParser
        implements ObjectParser {

    static Class dateClass;
    public DateParser() {
        // The cache check is unsynchronized, so concurrent first constructions may each repeat the
        // same lookup.
        super((dateClass == null) ? (dateClass = loadClass("java.util.Date")) : (dateClass));
    }

    protected Object doParse(String text)
            throws IllegalArgumentException {
        return TimeUtilities.parseDate(text);
    }

    public static void main(String[] args) {
        DateParser parser =
                new DateParser();
        DateFormat formatter =
                new SimpleDateFormat("EEE, MMMMM dd, yyyy HH:mm:ss.S Z");
        for (int i = 0; i < args.length; i++) {
            Date date = (Date) parser.parse(args[i]);
            System.out.println(formatter.format(date));
        }
    }

    /**
     * Rethrows ClassNotFoundException as NoClassDefFoundError with the original as cause, so
     * callers handle no checked exception.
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
