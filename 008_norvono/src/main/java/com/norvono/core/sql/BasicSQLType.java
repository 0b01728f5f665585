/*
 * Defines twelve SQL type constants. Each one pairs a string key and an int id, both passed to
 * EnumeratedConstant, with the SQLReader and SQLWriter used for values of that type. The constants
 * are built in declaration order while the class initializes. Only after all of them exist is the
 * class sealed into an EnumerationProvider, and lookup and find go through that provider to turn a
 * key or id back into its constant. The nested Constants interface republishes the same keys, ids
 * and instances so that implementing classes can use them unqualified.
 */
package com.norvono.core.sql;

import com.norvono.core.enumeration.EnumeratedConstant;
import com.norvono.core.enumeration.EnumerationProvider;
import com.norvono.core.sql.reader.SQLReader;
import com.norvono.core.sql.reader.SQLReaders;
import com.norvono.core.sql.writer.SQLWriter;
import com.norvono.core.sql.writer.SQLWriters;

/**
 * <p>The class defines a set of type-safe constants that are used to define 
 * the "native" SQL types that the SQL property-type resolver facility 
 * currently supports.  These constants serve the same purpose as 
 * <a href="java.sql.Types.html">java.sql.Types</a> does, while providing 
 * type-safety.
 * 
 * <p>In addition, each of the basic SQL types is associated with the 
 * SQLReader and SQLWriter instance used to read and write values of that 
 * type.
 */
public final class BasicSQLType
    extends EnumeratedConstant
    implements SQLReaders, SQLWriters
{
    /**
     * Assigned only in the private constructor, after its null check, so every constant holds a
     * non-null reader; the same holds for writer below.
     */
    private SQLReader reader;

    private SQLWriter writer;

    /**
     * Each type is declared as a key, an id and the instance built from them; ids run from 0 for
     * BOOLEAN to 11 for TIMESTAMP with no gaps or repeats.
     */
    public static final String SQL_BOOLEAN_KEY = "BOOLEAN";

    public static final int SQL_BOOLEAN_ID = 0;

    /**
     * Created once, during class initialization, in the order the fields appear; a null reader or
     * writer here would throw from the constructor during initialization, which Java reports as an
     * ExceptionInInitializerError.
     */
    public static final BasicSQLType SQL_BOOLEAN =
        new BasicSQLType(
            SQL_BOOLEAN_KEY, SQL_BOOLEAN_ID, BOOLEAN_READER, BOOLEAN_WRITER);

    public static final String SQL_BYTE_KEY = "BYTE";

    public static final int SQL_BYTE_ID = 1;

    public static final BasicSQLType SQL_BYTE =
        new BasicSQLType(
            SQL_BYTE_KEY, SQL_BYTE_ID, BYTE_READER, BYTE_WRITER);

    public static final String SQL_INTEGER_KEY = "INTEGER";

    public static final int SQL_INTEGER_ID = 2;

    public static final BasicSQLType SQL_INTEGER =
        new BasicSQLType(
            SQL_INTEGER_KEY, SQL_INTEGER_ID, INTEGER_READER, INTEGER_WRITER);

    public static final String SQL_LONG_KEY = "LONG";

    public static final int SQL_LONG_ID = 3;

    public static final BasicSQLType SQL_LONG =
        new BasicSQLType(SQL_LONG_KEY, SQL_LONG_ID, LONG_READER, LONG_WRITER);

    public static final String SQL_SHORT_KEY = "SHORT";

    public static final int SQL_SHORT_ID = 4;

    public static final BasicSQLType SQL_SHORT =
        new BasicSQLType(
            SQL_SHORT_KEY, SQL_SHORT_ID, SHORT_READER, SHORT_WRITER);

    public static final String SQL_FLOAT_KEY = "FLOAT";

    public static final int SQL_FLOAT_ID = 5;

    public static final BasicSQLType SQL_FLOAT =
        new BasicSQLType(
            SQL_FLOAT_KEY, SQL_FLOAT_ID, FLOAT_READER, FLOAT_WRITER);

    public static final String SQL_DOUBLE_KEY = "DOUBLE";

    public static final int SQL_DOUBLE_ID = 6;

    public static final BasicSQLType SQL_DOUBLE =
        new BasicSQLType(
            SQL_DOUBLE_KEY, SQL_DOUBLE_ID, DOUBLE_READER, DOUBLE_WRITER);

    public static final String SQL_BIG_DECIMAL_KEY = "BIG_DECIMAL";

    public static final int SQL_BIG_DECIMAL_ID = 7;

    public static final BasicSQLType SQL_BIG_DECIMAL =
        new BasicSQLType(
            SQL_BIG_DECIMAL_KEY,
            SQL_BIG_DECIMAL_ID,
            BIG_DECIMAL_READER,
            BIG_DECIMAL_WRITER);

    public static final String SQL_STRING_KEY = "STRING";

    public static final int SQL_STRING_ID = 8;

    public static final BasicSQLType SQL_STRING =
        new BasicSQLType(
            SQL_STRING_KEY, SQL_STRING_ID, STRING_READER, STRING_WRITER);

    public static final String SQL_DATE_KEY = "DATE";

    public static final int SQL_DATE_ID = 9;

    public static final BasicSQLType SQL_DATE =
        new BasicSQLType(SQL_DATE_KEY, SQL_DATE_ID, DATE_READER, DATE_WRITER);

    public static final String SQL_TIME_KEY = "TIME";

    public static final int SQL_TIME_ID = 10;

    public static final BasicSQLType SQL_TIME =
        new BasicSQLType(SQL_TIME_KEY, SQL_TIME_ID, TIME_READER, TIME_WRITER);

    public static final String SQL_TIMESTAMP_KEY = "TIMESTAMP";

    public static final int SQL_TIMESTAMP_ID = 11;

    public static final BasicSQLType SQL_TIMESTAMP =
        new BasicSQLType(
            SQL_TIMESTAMP_KEY,
            SQL_TIMESTAMP_ID,
            TIMESTAMP_READER,
            TIMESTAMP_WRITER);

    /**
     * Private, so the static fields of this class are the only instances that can exist.
     */
    private BasicSQLType(
        String key,
        int id,
        SQLReader reader,
        SQLWriter writer)
        throws NullPointerException
    {
        // Java requires the superclass constructor call to come first, so the null check can only
        // follow it.
        super(key, id);

        // Both values appear in the message so the failing one can be identified; a null writer
        // reads as "writer=[ null ]".
        if (reader == null || writer == null)
            throw new NullPointerException(
                "Neither the SQLReader, nor the "
                    + "SQLWriter may be null.  reader=[ "
                    + reader
                    + " ], writer=[ "
                    + writer
                    + " ]");

        this.reader = reader;

        this.writer = writer;
    }

    /**
     * Lets implementing classes use the type names unqualified; the instance fields point at the
     * outer constants, but the keys and ids are repeated as literals, so a key or id changed in
     * the outer class must be changed here too.
     */
    public interface Constants
    {
        BasicSQLType SQL_BOOLEAN = BasicSQLType.SQL_BOOLEAN;

        String SQL_BOOLEAN_KEY = "BOOLEAN";

        int SQL_BOOLEAN_ID = 0;

        BasicSQLType SQL_BYTE = BasicSQLType.SQL_BYTE;

        String SQL_BYTE_KEY = "BYTE";

        int SQL_BYTE_ID = 1;

        BasicSQLType SQL_INTEGER = BasicSQLType.SQL_INTEGER;

        String SQL_INTEGER_KEY = "INTEGER";

        int SQL_INTEGER_ID = 2;

        BasicSQLType SQL_LONG = BasicSQLType.SQL_LONG;

        String SQL_LONG_KEY = "LONG";

        int SQL_LONG_ID = 3;

        BasicSQLType SQL_SHORT = BasicSQLType.SQL_SHORT;

        String SQL_SHORT_KEY = "SHORT";

        int SQL_SHORT_ID = 4;

        BasicSQLType SQL_FLOAT = BasicSQLType.SQL_FLOAT;

        String SQL_FLOAT_KEY = "FLOAT";

        int SQL_FLOAT_ID = 5;

        BasicSQLType SQL_DOUBLE = BasicSQLType.SQL_DOUBLE;

        String SQL_DOUBLE_KEY = "DOUBLE";

        int SQL_DOUBLE_ID = 6;

        BasicSQLType SQL_BIG_DECIMAL = BasicSQLType.SQL_BIG_DECIMAL;

        String SQL_BIG_DECIMAL_KEY = "BIG_DECIMAL";

        int SQL_BIG_DECIMAL_ID = 7;

        BasicSQLType SQL_STRING = BasicSQLType.SQL_STRING;

        String SQL_STRING_KEY = "STRING";

        int SQL_STRING_ID = 8;

        BasicSQLType SQL_DATE = BasicSQLType.SQL_DATE;

        String SQL_DATE_KEY = "DATE";

        int SQL_DATE_ID = 9;

        BasicSQLType SQL_TIME = BasicSQLType.SQL_TIME;

        String SQL_TIME_KEY = "TIME";

        int SQL_TIME_ID = 10;

        BasicSQLType SQL_TIMESTAMP = BasicSQLType.SQL_TIMESTAMP;

        String SQL_TIMESTAMP_KEY = "TIMESTAMP";

        int SQL_TIMESTAMP_ID = 11;
    }

    /**
     * @see SQLReader 
     */
    public SQLReader getReader()
    {
        // Never null, since the constructor rejects a null reader and nothing else assigns the
        // field.
        return this.reader;
    }

    /**
     * @see SQLWriter 
     */
    public SQLWriter getWriter()
    {
        return this.writer;
    }

    /**
     * Static initializers run in textual order, so this call runs after all twelve constants above
     * have been built; a constant declared below this field would be created only after the
     * enumeration is sealed.
     */
    private static final EnumerationProvider PROVIDER =
        sealEnumeration(BasicSQLType.class);

    public static EnumerationProvider getProvider()
    {
        return PROVIDER;
    }

    /**
     * Resolves a key such as "LONG" through the provider and casts the result to BasicSQLType;
     * unlike find, this is not documented to throw for an unknown key.
     */
    public static BasicSQLType lookup(String key)
    {
        return (BasicSQLType)getProvider().lookup(key);
    }

    /**
     * Same as the key form but by id, so 3 is the id carried by SQL_LONG.
     */
    public static BasicSQLType lookup(int id)
    {
        return (BasicSQLType)getProvider().lookup(id);
    }

    /**
     * @throws NullPointerException if the <i>key</i> is <i>null</i>.
     * @throws IllegalArgumentException if the <i>key</i> is not found.
     */
    public static BasicSQLType find(String key)
        throws NullPointerException, IllegalArgumentException
    {
        return (BasicSQLType)getProvider().find(key);
    }

    /**
     * Declares IllegalArgumentException; ids outside 0 to 11 match no constant defined in this
     * class.
     */
    public static BasicSQLType find(int id) throws IllegalArgumentException
    {
        return (BasicSQLType)getProvider().find(id);
    }
}
