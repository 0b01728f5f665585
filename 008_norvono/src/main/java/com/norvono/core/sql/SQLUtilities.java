package com.norvono.core.sql;

import com.norvono.core.exception.ExceptionUtilities;
import com.norvono.core.io.IOUtilities;
import com.norvono.core.reflect.ReflectionUtilities;
import com.norvono.core.sql.script.SQLScriptBatch;
import com.norvono.core.sql.script.SQLScriptResult;
import com.norvono.core.sql.statement.SQLDeleter;
import com.norvono.core.sql.statement.SQLInserter;
import com.norvono.core.sql.statement.SQLSelectResult;
import com.norvono.core.sql.statement.SQLSelector;
import com.norvono.core.sql.statement.SQLUpdater;
import com.norvono.core.sql.translate.SQLTranslator;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * General purpose SQL-related methods.
 * 
 * @see
 *      com.norvono.core.sql.translate.SQLTranslator
 */
public final class SQLUtilities {

   /* Thread local SQL translator proxy. */
    public static final SQLTranslator THREAD_SQL_TRANSLATOR = (SQLTranslator) ReflectionUtilities.newThreadLocalProxy(SQLTranslator.class);

   /* Represent a boolean true as a string. */
    public static final String BOOLEAN_TRUE_STRING = "Y";

   /* Represent a boolean false as a string. */
    public static final String BOOLEAN_FALSE_STRING = "N";

   /* Represent a boolean true as an int. */
    public static final int BOOLEAN_TRUE_INT = 1;

   /* Represent a boolean false as an int. */
    public static final int BOOLEAN_FALSE_INT = 0;

   /* Prefix on the property names to be converted into database object names. */
    public static final String DATABASE_MAP_PREFIX = "DB_MAP_";

    /* Maps the type name to the type value. */
    private static final Map TYPE_NAME_TO_VALUE_MAP;

    /* Maps the type value to the type name. */
    private static final Map TYPE_VALUE_TO_NAME_MAP;

    /* Sorted type values, used for binary search to find valid values. */
    private static final int[] VALID_TYPE_VALUES;

    /* Sorted type values as objects, parallel to VALID_TYPE_VALUES. */
    private static final Integer[] TYPE_OBJECT_VALUES;

    /* Maps generic database names (should be all lower case) to specific database names. */
    private static final Map DATABASE_NAME_MAP;
    
    static {
        final Map typeNameToValueMap = new HashMap();
        final Map typeValueToNameMap = new HashMap();
        final Map databaseNameMap = new HashMap();
        int[] validTypeValues = null;
        Integer[] typeObjectValues = null;
        InputStream inputStream = null;
        try {
            /*
             * Use reflection to get the java.sql.Types names and values.
             */
            Field[] typeFields = Types.class.getFields();
            for (int i = 0; i < typeFields.length; i++) {
                Field typeField = typeFields[i];
                // Only static final int fields are collected, which excludes any other public
                // fields that Types might expose.
                if (typeField.getType() == int.class) {
                    int modifiers = typeField.getModifiers();
                    if (Modifier.isStatic(modifiers) && Modifier.isFinal(modifiers)) {
                        String typeName = typeField.getName();
                        // The field is static, so the instance argument to getInt is null.
                        int typeValue = typeField.getInt(null);
                        Integer typeKey = new Integer(typeValue);
                        typeNameToValueMap.put(typeName, typeKey);
                        typeValueToNameMap.put(typeKey, typeName);
                    }
                }
            }
            // The arrays are sized from the value map, not from the name map. If two Types
            // constants share one int value, the later name overwrites the earlier one in
            // TYPE_VALUE_TO_NAME_MAP, so the value count can be smaller than the name count.
            validTypeValues = new int[typeValueToNameMap.size()];
            typeObjectValues = new Integer[validTypeValues.length];
            int index = 0;
            // The index is advanced in the for update clause, so it stays in step with the
            // iterator over the HashMap key set. That key set has no defined order, and the sorts
            // below supply the order.
            for (Iterator i = typeValueToNameMap.keySet().iterator(); i.hasNext(); index++) {
                Integer typeValue = (Integer) i.next();
                validTypeValues[index] = typeValue.intValue();
                typeObjectValues[index] = typeValue;
            }
            // Both arrays are sorted the same way so that position i refers to the same value in
            // each. Binary search in getSQLTypeKey and checkSQLType depends on this ascending
            // order.
            Arrays.sort(validTypeValues);
            Arrays.sort(typeObjectValues);
            /*
             * Load the database maps into the database name map.
             */
            final Properties properties = new Properties();
            final Package dalPackage = SQLUtilities.class.getPackage();
            // With no Package object the load is skipped, and the database name map stays empty.
            if (dalPackage != null) {
                // The resource path is built from this class's package, for example
                // /com/norvono/core/sql/SQLUtilities.properties. If the resource is absent, the
                // stream is null, properties.load fails, and class initialization fails with it.
                inputStream = SQLUtilities.class.getResourceAsStream('/' + dalPackage.getName().replace('.', '/') + '/' + "SQLUtilities.properties");
                properties.load(inputStream);
            }
            for (Iterator i = properties.entrySet().iterator(); i.hasNext(); ) {
                final Map.Entry property = (Map.Entry) i.next();
                // trim the keys and values
                final String key = ((String) property.getKey()).trim();
                // The prefix test is case sensitive, while the part after the prefix is lower
                // cased. So DB_MAP_Foo and DB_MAP_FOO both map the object foo and are reported as
                // a duplicate below.
                if (!key.startsWith(DATABASE_MAP_PREFIX)) {
                    continue;
                }
                // A key that is exactly DB_MAP_ would map the empty name, so it is ignored.
                if (key.length() == DATABASE_MAP_PREFIX.length()) {
                    continue;  // skip - can't reasonably map no entry
                }
                String databaseObject = key.substring(DATABASE_MAP_PREFIX.length()).toLowerCase();  // map the db object as case insensitive
                // Duplicates can only come from keys that differ in case, because Properties keys
                // are otherwise unique.
                if (databaseNameMap.containsKey(databaseObject)) {
                    throw new IllegalStateException("The SQLUtilities.properties defines two mappings for the same database object (case insensitive).  databaseObject=[ " + databaseObject + " ]");
                }
                // Values are trimmed but keep their case. Only the lookup side is case
                // insensitive.
                databaseNameMap.put(databaseObject, ((String) property.getValue()).trim());
            }
        }
        catch (Exception e) {
            // Any failure, including a duplicate mapping, makes SQLUtilities unusable in this
            // class loader. Later uses then fail with NoClassDefFoundError.
            throw new ExceptionInInitializerError(e);
        }
        finally {
            IOUtilities.close(inputStream);
            // The final fields are assigned in the finally block so that every path through the
            // initializer assigns them. If an exception occurs, class initialization still fails
            // through the ExceptionInInitializerError.
            TYPE_NAME_TO_VALUE_MAP = Collections.unmodifiableMap(typeNameToValueMap);
            TYPE_VALUE_TO_NAME_MAP = Collections.unmodifiableMap(typeValueToNameMap);
            VALID_TYPE_VALUES = validTypeValues;
            TYPE_OBJECT_VALUES = typeObjectValues;
            DATABASE_NAME_MAP = Collections.unmodifiableMap(databaseNameMap);
        }
    }

    /**
     * Hidden constructor to prevent direct instantiation.
     */
    private SQLUtilities() {
        // nothing to do
    }

    /**
     * Close the necessary resources, sink any exception.
     * <p>
     * A connection that reports itself as already closed is left alone.
     * 
     * @param connection
     *      Connection to be closed.
     */
    public static void close(final Connection connection) {
        if (connection == null) {
            return;
        }
        try {
            // If isClosed itself throws, the error is logged and the close is still attempted
            // below.
            if (connection.isClosed()) {
                return;  // already closed, and not worth noise or enforcement
            }
        }
        catch (final SQLException exception) {
            ExceptionUtilities.printStackTrace(exception);
        }
        try {
            // Exceptions from close are logged, not rethrown, so this is suitable for finally
            // blocks.
            connection.close();
        }
        catch (final SQLException exception) {
            ExceptionUtilities.printStackTrace(exception);
        }
    }

    /**
     * Close the necessary resources, sink any exception.
     * 
     * @param statement
     *      Statement to be closed.
     */
    public static void close(final Statement statement) {
        // None of these close methods ever throw SQLException. A null argument is a no-op.
        if (statement == null) {
            return;
        }
        try {
            statement.close();
        }
        catch (final SQLException exception) {
            ExceptionUtilities.printStackTrace(exception);
        }
    }

    /**
     * Close the necessary resources, sink any exception.
     * 
     * @param resultSet
     *      ResultSet to be closed.
     */
    public static void close(final ResultSet resultSet) {
        if (resultSet == null) {
            return;
        }
        try {
            resultSet.close();
        }
        catch (final SQLException exception) {
            ExceptionUtilities.printStackTrace(exception);
        }
    }

    /**
     * Close the necessary resources, sink any exception.
     * 
     * @param inserter
     *      SQLInserter to be closed.
     */
    public static void close(final SQLInserter inserter) {
        if (inserter == null) {
            return;
        }
        // Skipping a wrapper that is already closed avoids a second close call on it.
        if (inserter.isClosed()) {
            return;  // already closed, and not worth noise or enforcement
        }
        try {
            inserter.close();
        }
        catch (final SQLException exception) {
            ExceptionUtilities.printStackTrace(exception);
        }
    }

    /**
     * Close the necessary resources, sink any exception.
     * 
     * @param updater
     *      SQLUpdater to be closed.
     */
    public static void close(final SQLUpdater updater) {
        if (updater == null) {
            return;
        }
        if (updater.isClosed()) {
            return;  // already closed, and not worth noise or enforcement
        }
        try {
            updater.close();
        }
        catch (final SQLException exception) {
            ExceptionUtilities.printStackTrace(exception);
        }
    }

    /**
     * Close the necessary resources, sink any exception.
     * 
     * @param deleter
     *      SQLDeleter to be closed.
     */
    public static void close(final SQLDeleter deleter) {
        if (deleter == null) {
            return;
        }
        if (deleter.isClosed()) {
            return;  // already closed, and not worth noise or enforcement
        }
        try {
            deleter.close();
        }
        catch (final SQLException exception) {
            ExceptionUtilities.printStackTrace(exception);
        }
    }

    /**
     * Close the necessary resources, sink any exception.
     * 
     * @param selector
     *      SQLSelector to be closed.
     */
    public static void close(final SQLSelector selector) {
        if (selector == null) {
            return;
        }
        if (selector.isClosed()) {
            return;  // already closed, and not worth noise or enforcement
        }
        try {
            selector.close();
        }
        catch (final SQLException exception) {
            ExceptionUtilities.printStackTrace(exception);
        }
    }

    /**
     * Close the necessary resources, sink any exception.
     * 
     * @param selectResult
     *      SQLSelectResult to be closed.
     */
    public static void close(final SQLSelectResult selectResult) {
        if (selectResult == null) {
            return;
        }
        if (selectResult.isClosed()) {
            return;  // already closed, and not worth noise or enforcement
        }
        try {
            selectResult.close();
        }
        catch (final SQLException exception) {
            ExceptionUtilities.printStackTrace(exception);
        }
    }

    /**
     * Close the necessary resources, sink any exception.
     * 
     * @param scriptResult
     *      SQLScriptResult to be closed.
     */
    public static void close(final SQLScriptResult scriptResult) {
        if (scriptResult == null) {
            return;
        }
        if (scriptResult.isClosed()) {
            return;  // already closed, and not worth noise or enforcement
        }
        try {
            scriptResult.close();
        }
        catch (final SQLException exception) {
            ExceptionUtilities.printStackTrace(exception);
        }
    }

    /**
     * Close the necessary resources, sink any exception.
     * 
     * @param batch
     *      SQLScriptBatch to be closed.
     */
    public static void close(final SQLScriptBatch batch) {
        if (batch == null) {
            return;
        }
        if (batch.isClosed()) {
            return;  // already closed, and not worth noise or enforcement
        }
        try {
            batch.close();
        }
        catch (final SQLException exception) {
            ExceptionUtilities.printStackTrace(exception);
        }
    }

    /**
     * Quote a string with escaping, mapping <code>null</code> to NULL.
     * <p>
     * An empty string is mapped to NULL.
     * 
     * @param string
     *      String to be quoted for SQL.
     * 
     * @return
     *      Quoted string.
     */
    public static String sqlQuote(final String string) {
        return sqlQuote(string, true);
    }

    /**
     * Quote a string with escaping, mapping <code>null</code> to NULL.
     * <p>
     * An empty string can optionally be mapped to NULL.
     * 
     * @param value
     *      String to be quoted for SQL.
     * @param emptyStringIsNull
     *      Whether an empty string should be converted to NULL instead of ''.
     * 
     * @return
     *      Quoted string.
     */
    public static String sqlQuote(final String value, final boolean emptyStringIsNull) {
        if (value == null) {
            return "NULL";
        }
        // With emptyStringIsNull set to false, an empty string becomes '' rather than NULL.
        if (value.length() == 0 && emptyStringIsNull) {
            return "NULL";
        }
        // Only single quotes are doubled. No other characters are altered.
        return "'" + escapeString(value) + "'";
    }

    /**
     * Escape a string, quoting necessary characters.
     * 
     * @param string
     *      String to escape.
     * 
     * @return
     *      Escaped string.
     */
    public static String escapeString(final String string) {
        // make escaping safe by first scanning for any escapable characters
        if (string.indexOf("'") < 0) {
            return string;
        }
        final char[] inChars = string.toCharArray();
        int escapableCharCount = 0;
        for (int i = 0; i < inChars.length; i++) {
            if (inChars[i] == '\'') {
                ++escapableCharCount;
            }
        }
        // The output grows by one character per quote. For example it's, which has 4 characters,
        // becomes it''s, which has 5.
        final char[] outChars = new char[inChars.length + escapableCharCount];
        int index = 0;
        for (int i = 0; i < inChars.length; i++) {
            outChars[index++] = inChars[i];
            if (inChars[i] == '\'') {
                outChars[index++] = '\'';  // now I have two quotes
            }
        }
        return new String(outChars);
    }

    /**
     * Get a Boolean reflecting the string value in the column.
     * 
     * @param columnID
     *      Column index of the column to access.
     * @param result
     *      Result set to obtain the value.
     * 
     * @return
     *      Boolean value.
     * 
     * @throws SQLException
     *      Thrown if an SQL operation fails.
     */
    public static Boolean getBooleanString(final int columnID, final ResultSet result) throws SQLException {
        // wasNull reports on the most recent getter call, so it must come straight after getString
        // and before any other read from the same result.
        final String value = result.getString(columnID);
        // SQL NULL returns null, so callers can tell NULL apart from a false value.
        if (result.wasNull()) {
            return null;
        }
        return stringToBoolean(value) ? Boolean.TRUE : Boolean.FALSE;
    }

    /**
     * Get a Boolean reflecting the string value in the column.
     * 
     * @param columnID
     *      Column index.
     * @param result
     *      Callable statement to obtain the value.
     * 
     * @return
     *      Boolean value.
     * 
     * @throws SQLException
     *      Thrown if an SQL operation fails.
     */
    public static Boolean getBooleanString(final int columnID, final CallableStatement result) throws SQLException {
        final String value = result.getString(columnID);
        if (result.wasNull()) {
            return null;
        }
        return stringToBoolean(value) ? Boolean.TRUE : Boolean.FALSE;
    }

    /**
     * Get a Boolean reflecting the string value in the column.
     * 
     * @param columnName
     *      String column name.
     * @param result
     *      Result set to obtain the value.
     * 
     * @return
     *      Boolean value.
     * 
     * @throws SQLException
     *      Thrown if an SQL operation fails.
     */
    public static Boolean getBooleanString(final String columnName, final ResultSet result) throws SQLException {
        final String value = result.getString(columnName);
        if (result.wasNull()) {
            return null;
        }
        return stringToBoolean(value) ? Boolean.TRUE : Boolean.FALSE;
    }

    /**
     * Get a Boolean reflecting the string value in the column.
     * <p>
     * If the column value is SQL null, return the caller supplied default
     * boolean value.
     * 
     * @param columnID
     *      Column index of the column to access.
     * @param result
     *      Result set to obtain the value.
     * @param nullValue
     *      Value to return if the value is SQL null.
     * 
     * @return
     *      Boolean value.
     * 
     * @throws SQLException
     *      Thrown if an SQL operation fails.
     */
    public static boolean getBooleanString(final int columnID, final ResultSet result, final boolean nullValue) throws SQLException {
        final String value = result.getString(columnID);
        if (result.wasNull()) {
            return nullValue;
        }
        return stringToBoolean(value);
    }

    /**
     * Get a Boolean reflecting the string value in the column.
     * <p>
     * If the column value is SQL null, return the caller supplied default
     * boolean value.
     * 
     * @param columnID
     *      Column index of the column to access.
     * @param result
     *      Callable statement to obtain the value.
     * @param nullValue
     *      Value to return if the value is SQL null.
     * 
     * @return
     *      Boolean value.
     * 
     * @throws SQLException
     *      Thrown if an SQL operation fails.
     */
    public static boolean getBooleanString(final int columnID, final CallableStatement result, final boolean nullValue) throws SQLException {
        final String value = result.getString(columnID);
        if (result.wasNull()) {
            return nullValue;
        }
        return stringToBoolean(value);
    }

    /**
     * Get a Boolean reflecting the string value in the column.
     * <p>
     * If the column value is SQL null, return the caller supplied default
     * boolean value.
     * 
     * @param columnName
     *      String column name.
     * @param result
     *      Result set to obtain the value.
     * @param nullValue
     *      Value to return if the value is SQL null.
     * 
     * @return
     *      Boolean value.
     * 
     * @throws SQLException
     *      Thrown if an SQL operation fails.
     */
    public static boolean getBooleanString(final String columnName, final ResultSet result, final boolean nullValue) throws SQLException {
        final String value = result.getString(columnName);
        if (result.wasNull()) {
            return nullValue;
        }
        return stringToBoolean(value);
    }

    /**
     * Set a boolean string value in an prepared statement.
     * 
     * @param parameterID
     *      SQL parameter ID of the column to set.
     * @param value
     *      Boolean to set.
     * @param result
     *      Prepared statement to set.
     * 
     * @throws SQLException
     *      Thrown if an SQL operation fails.
     */
    public static void setBooleanString(final int parameterID, final Boolean value, final PreparedStatement result) throws SQLException {
        if (value == null) {
            // A null Boolean is bound as a CHAR NULL, which matches the Y and N string
            // representation used for non-null values.
            result.setNull(parameterID, Types.CHAR);
            return;
        }
        result.setString(parameterID, booleanToString(value.booleanValue()));
    }

    /**
     * Set a boolean string value in an prepared statement.
     * 
     * @param parameterID
     *      SQL parameter ID of the column to set.
     * @param value
     *      Boolean to set.
     * @param result
     *      Prepared statement to set.
     * 
     * @throws SQLException
     *      Thrown if an SQL operation fails.
     */
    public static void setBooleanString(final int parameterID, final boolean value, final PreparedStatement result) throws SQLException {
        result.setString(parameterID, booleanToString(value));
    }

    /**
     * Convert a string to a boolean using flexible matching.
     * <p>
     * The match is case-insensitive.  The following are matched
     * <ul>
     * <li>'y'</li>
     * <li>'yes'</li>
     * <li>'true'</li>
     * </ul>
     * Returns false on null.
     * 
     * @param value
     *      String to be converted.
     * 
     * @return
     *      The corresponding boolean.
     */
    public static boolean stringToBoolean(final String value) {
        if (value == null) {
            return false;
        }
        // Matching trims the value and ignores case. So " Yes " is true, while "1", "N" and
        // anything unrecognized are false.
        final String testValue = value.trim().toLowerCase();
        return testValue.equals("yes") || testValue.equals("y") || testValue.equals("true");
    }

    /**
     * Convert a boolean to a string using a defined match.
     * <p>
     * Converts <code>true</code> to BOOLEAN_TRUE_STRING, and
     * <code>false</code> to BOOLEAN_FALSE_STRING.
     * 
     * @param value
     *      Boolean value to be converted.
     * 
     * @return
     *      The corresponding string.
     */
    public static String booleanToString(final boolean value) {
        return value ? BOOLEAN_TRUE_STRING : BOOLEAN_FALSE_STRING;
    }

    /**
     * Get a Boolean from an int column value.
     * 
     * @param columnID
     *      Column index of the column to access.
     * @param result
     *      Result set to obtain the value.
     * 
     * @return
     *      Boolean value.
     * 
     * @throws SQLException
     *      Thrown if an SQL operation fails.
     */
    public static Boolean getBooleanInt(final int columnID, final ResultSet result) throws SQLException {
        // getInt returns 0 for SQL NULL, which is why wasNull is checked rather than testing the
        // value.
        final int value = result.getInt(columnID);
        if (result.wasNull()) {
            return null;
        }
        return intToBoolean(value) ? Boolean.TRUE : Boolean.FALSE;
    }

    /**
     * Get a Boolean from an int column value.
     * 
     * @param columnID
     *      Column index.
     * @param result
     *      Callable statement to obtain the value.
     * 
     * @return
     *      Boolean value.
     * 
     * @throws SQLException
     *      Thrown if an SQL operation fails.
     */
    public static Boolean getBooleanInt(final int columnID, final CallableStatement result) throws SQLException {
        final int value = result.getInt(columnID);
        if (result.wasNull()) {
            return null;
        }
        return intToBoolean(value) ? Boolean.TRUE : Boolean.FALSE;
    }

    /**
     * Get a Boolean from an int column value.
     * 
     * @param columnName
     *      String column name.
     * @param result
     *      Result set to obtain the value.
     * 
     * @return
     *      Boolean value.
     * 
     * @throws SQLException
     *      Thrown if an SQL operation fails.
     */
    public static Boolean getBooleanInt(final String columnName, final ResultSet result) throws SQLException {
        final int value = result.getInt(columnName);
        if (result.wasNull()) {
            return null;
        }
        return intToBoolean(value) ? Boolean.TRUE : Boolean.FALSE;
    }

    /**
     * Get a Boolean from an int column value.
     * <p>
     * If the column value is SQL null, return the caller supplied default
     * boolean value.
     * 
     * @param columnID
     *      Column index of the column to access.
     * @param result
     *      Result set to obtain the value.
     * @param nullValue
     *      Value to return if the value is SQL null.
     * 
     * @return
     *      Boolean value.
     * 
     * @throws SQLException
     *      Thrown if an SQL operation fails.
     */
    public static boolean getBooleanInt(final int columnID, final ResultSet result, final boolean nullValue) throws SQLException {
        final int value = result.getInt(columnID);
        if (result.wasNull()) {
            return nullValue;
        }
        return intToBoolean(value);
    }

    /**
     * Get a Boolean from an int column value.
     * <p>
     * If the column value is SQL null, return the caller supplied default
     * boolean value.
     * 
     * @param columnID
     *      Column index of the column to access.
     * @param result
     *      Callable statement to obtain the value.
     * @param nullValue
     *      Value to return if the value is SQL null.
     * 
     * @return
     *      Boolean value.
     * 
     * @throws SQLException
     *      Thrown if an SQL operation fails.
     */
    public static boolean getBooleanInt(final int columnID, final CallableStatement result, final boolean nullValue) throws SQLException {
        final int value = result.getInt(columnID);
        if (result.wasNull()) {
            return nullValue;
        }
        return intToBoolean(value);
    }

    /**
     * Get a Boolean from an int column value.
     * <p>
     * If the column value is SQL null, return the caller supplied default
     * boolean value.
     * 
     * @param columnName
     *      String column name.
     * @param result
     *      Result set to obtain the value.
     * @param nullValue
     *      Value to return if the value is SQL null.
     * 
     * @return
     *      Boolean value.
     * 
     * @throws SQLException
     *      Thrown if an SQL operation fails.
     */
    public static boolean getBooleanInt(final String columnName, final ResultSet result, final boolean nullValue) throws SQLException {
        final int value = result.getInt(columnName);
        if (result.wasNull()) {
            return nullValue;
        }
        return intToBoolean(value);
    }

    /**
     * Set a boolean into an int value in an prepared statement.
     * <p>
     * Represent false by 0, and true by 1.
     * 
     * @param parameterID
     *      SQL parameter ID of the column to set.
     * @param value
     *      Boolean to set.
     * @param result
     *      Prepared statement to set.
     * 
     * @throws SQLException
     *      Thrown if an SQL operation fails.
     */
    public static void setBooleanInt(final int parameterID, final Boolean value, final PreparedStatement result) throws SQLException {
        if (value == null) {
            // A null Boolean is bound as a NUMERIC NULL, which matches the 0 and 1 integer
            // representation.
            result.setNull(parameterID, Types.NUMERIC);
            return;
        }
        result.setInt(parameterID, booleanToInt(value.booleanValue()));
    }

    /**
     * Set a boolean into an int value in an prepared statement.
     * <p>
     * Represent false by 0, and true by 1.
     * 
     * @param parameterID
     *      SQL parameter ID of the column to set.
     * @param value
     *      Boolean to set.
     * @param result
     *      Prepared statement to set.
     * 
     * @throws SQLException
     *      Thrown if an SQL operation fails.
     */
    public static void setBooleanInt(final int parameterID, final boolean value, final PreparedStatement result) throws SQLException {
        result.setInt(parameterID, booleanToInt(value));
    }

    /**
     * Convert an int to a boolean.
     * <p>
     * Zero is false, all others are true.
     * 
     * @param value
     *      Int value to be converted.
     * 
     * @return
     *      The corresponding boolean.
     */
    public static boolean intToBoolean(final int value) {
        // Any non-zero value is true, including negative values. For example -1 and 2 both give
        // true.
        return value != BOOLEAN_FALSE_INT;
    }

    /**
     * Convert a boolean to an int.
     * <p>
     * Converts <code>true</code> to BOOLEAN_TRUE_INT, and
     * <code>false</code> to BOOLEAN_FALSE_INT.
     * 
     * @param value
     *      Boolean value to be converted.
     * 
     * @return
     *      The corresponding int.
     */
    public static int booleanToInt(final boolean value) {
        return value ? BOOLEAN_TRUE_INT : BOOLEAN_FALSE_INT;
    }

    /**
     * Get a Boolean from a column value.
     * 
     * @param columnID
     *      Column index of the column to access.
     * @param result
     *      Result set to obtain the value.
     * 
     * @return
     *      Boolean value.
     * 
     * @throws SQLException
     *      Thrown if an SQL operation fails.
     */
    public static Boolean getBoolean(final int columnID, final ResultSet result) throws SQLException {
        // getBoolean returns false for SQL NULL. Only wasNull separates NULL from a stored false.
        final boolean value = result.getBoolean(columnID);
        if (result.wasNull()) {
            return null;
        }
        return value ? Boolean.TRUE : Boolean.FALSE;
    }

    /**
     * Get a Boolean from a column value.
     * 
     * @param columnID
     *      Column index.
     * @param result
     *      Callable statement to obtain the value.
     * 
     * @return
     *      Boolean value.
     * 
     * @throws SQLException
     *      Thrown if an SQL operation fails.
     */
    public static Boolean getBoolean(final int columnID, final CallableStatement result) throws SQLException {
        final boolean value = result.getBoolean(columnID);
        if (result.wasNull()) {
            return null;
        }
        return value ? Boolean.TRUE : Boolean.FALSE;
    }

    /**
     * Get a Boolean from a column value.
     * 
     * @param columnName
     *      String column name.
     * @param result
     *      Result set to obtain the value.
     * 
     * @return
     *      Boolean value.
     * 
     * @throws SQLException
     *      Thrown if an SQL operation fails.
     */
    public static Boolean getBoolean(final String columnName, final ResultSet result) throws SQLException {
        final boolean value = result.getBoolean(columnName);
        if (result.wasNull()) {
            return null;
        }
        return value ? Boolean.TRUE : Boolean.FALSE;
    }

    /**
     * Get a Boolean from a column value.
     * <p>
     * If the column value is SQL null, return the caller supplied default
     * boolean value.
     * 
     * @param columnID
     *      Column index of the column to access.
     * @param result
     *      Result set to obtain the value.
     * @param nullValue
     *      Value to return if the value is SQL null.
     * 
     * @return
     *      Boolean value.
     * 
     * @throws SQLException
     *      Thrown if an SQL operation fails.
     */
    public static boolean getBoolean(final int columnID, final ResultSet result, final boolean nullValue) throws SQLException {
        final boolean value = result.getBoolean(columnID);
        if (result.wasNull()) {
            return nullValue;
        }
        return value;
    }

    /**
     * Get a Boolean from a column value.
     * <p>
     * If the column value is SQL null, return the caller supplied default
     * boolean value.
     * 
     * @param columnID
     *      Column index of the column to access.
     * @param result
     *      Callable statement to obtain the value.
     * @param nullValue
     *      Value to return if the value is SQL null.
     * 
     * @return
     *      Boolean value.
     * 
     * @throws SQLException
     *      Thrown if an SQL operation fails.
     */
    public static boolean getBoolean(final int columnID, final CallableStatement result, final boolean nullValue) throws SQLException {
        final boolean value = result.getBoolean(columnID);
        if (result.wasNull()) {
            return nullValue;
        }
        return value;
    }

    /**
     * Get a Boolean from a column value.
     * <p>
     * If the column value is SQL null, return the caller supplied default
     * boolean value.
     * 
     * @param columnName
     *      String column name.
     * @param result
     *      Result set to obtain the value.
     * @param nullValue
     *      Value to return if the value is SQL null.
     * 
     * @return
     *      Boolean value.
     * 
     * @throws SQLException
     *      Thrown if an SQL operation fails.
     */
    public static boolean getBoolean(final String columnName, final ResultSet result, final boolean nullValue) throws SQLException {
        final boolean value = result.getBoolean(columnName);
        if (result.wasNull()) {
            return nullValue;
        }
        return value;
    }

    /**
     * Set a boolean value in an prepared statement.
     * 
     * @param parameterID
     *      SQL parameter ID of the column to set.
     * @param value
     *      Boolean to set.
     * @param result
     *      Prepared statement to set.
     * 
     * @throws SQLException
     *      Thrown if an SQL operation fails.
     */
    public static void setBoolean(final int parameterID, final Boolean value, final PreparedStatement result) throws SQLException {
        if (value == null) {
            // The NULL is typed BIT here, unlike the CHAR and NUMERIC NULLs used by the string and
            // int boolean setters.
            result.setNull(parameterID, Types.BIT);
            return;
        }
        result.setBoolean(parameterID, value.booleanValue());
    }

    /**
     * Get an Integer from a column value.
     * 
     * @param columnID
     *      Column index of the column to access.
     * @param result
     *      Result set to obtain the value.
     * 
     * @return
     *      Integer value.
     * 
     * @throws SQLException
     *      Thrown if an SQL operation fails.
     */
    public static Integer getInt(final int columnID, final ResultSet result) throws SQLException {
        // The primitive getters return 0 for SQL NULL, so this wrapper is the only way to see NULL
        // as a null Integer.
        final int value = result.getInt(columnID);
        if (result.wasNull()) {
            return null;
        }
        return new Integer(value);
    }

    /**
     * Get an Integer from a column value.
     * 
     * @param columnID
     *      Column index.
     * @param result
     *      Callable statement to obtain the value.
     * 
     * @return
     *      Integer value.
     * 
     * @throws SQLException
     *      Thrown if an SQL operation fails.
     */
    public static Integer getInt(final int columnID, final CallableStatement result) throws SQLException {
        final int value = result.getInt(columnID);
        if (result.wasNull()) {
            return null;
        }
        return new Integer(value);
    }

    /**
     * Get an Integer from a column value.
     * 
     * @param columnName
     *      String column name.
     * @param result
     *      Result set to obtain the value.
     * 
     * @return
     *      Integer value.
     * 
     * @throws SQLException
     *      Thrown if an SQL operation fails.
     */
    public static Integer getInt(final String columnName, final ResultSet result) throws SQLException {
        final int value = result.getInt(columnName);
        if (result.wasNull()) {
            return null;
        }
        return new Integer(value);
    }

    /**
     * Get an Integer from a column value.
     * <p>
     * If the column value is SQL null, return the caller supplied default
     * Integer value.
     * 
     * @param columnID
     *      Column index of the column to access.
     * @param result
     *      Result set to obtain the value.
     * @param nullValue
     *      Value to return if the value is SQL null.
     * 
     * @return
     *      Integer value.
     * 
     * @throws SQLException
     *      Thrown if an SQL operation fails.
     */
    public static int getInt(final int columnID, final ResultSet result, final int nullValue) throws SQLException {
        // The caller's nullValue is returned only for SQL NULL. A stored 0 still comes back as 0.
        final int value = result.getInt(columnID);
        if (result.wasNull()) {
            return nullValue;
        }
        return value;
    }

    /**
     * Get an Integer from a column value.
     * <p>
     * If the column value is SQL null, return the caller supplied default
     * Integer value.
     * 
     * @param columnID
     *      Column index of the column to access.
     * @param result
     *      Callable statement to obtain the value.
     * @param nullValue
     *      Value to return if the value is SQL null.
     * 
     * @return
     *      Integer value.
     * 
     * @throws SQLException
     *      Thrown if an SQL operation fails.
     */
    public static int getInt(final int columnID, final CallableStatement result, final int nullValue) throws SQLException {
        final int value = result.getInt(columnID);
        if (result.wasNull()) {
            return nullValue;
        }
        return value;
    }

    /**
     * Get an Integer from a column value.
     * <p>
     * If the column value is SQL null, return the caller supplied default
     * Integer value.
     * 
     * @param columnName
     *      String column name.
     * @param result
     *      Result set to obtain the value.
     * @param nullValue
     *      Value to return if the value is SQL null.
     * 
     * @return
     *      Integer value.
     * 
     * @throws SQLException
     *      Thrown if an SQL operation fails.
     */
    public static int getInt(final String columnName, final ResultSet result, final int nullValue) throws SQLException {
        final int value = result.getInt(columnName);
        if (result.wasNull()) {
            return nullValue;
        }
        return value;
    }

    /**
     * Set an Integer value in an prepared statement.
     * 
     * @param parameterID
     *      SQL parameter ID of the column to set.
     * @param value
     *      Integer to set.
     * @param result
     *      Prepared statement to set.
     * 
     * @throws SQLException
     *      Thrown if an SQL operation fails.
     */
    public static void setInt(final int parameterID, final Integer value, final PreparedStatement result) throws SQLException {
        if (value == null) {
            // All the numeric wrapper setters bind NULL as NUMERIC, whatever the Java type.
            result.setNull(parameterID, Types.NUMERIC);
            return;
        }
        result.setInt(parameterID, value.intValue());
    }

    /**
     * Get a Float from a column value.
     * 
     * @param columnID
     *      Column index of the column to access.
     * @param result
     *      Result set to obtain the value.
     * 
     * @return
     *      Float value.
     * 
     * @throws SQLException
     *      Thrown if an SQL operation fails.
     */
    public static Float getFloat(final int columnID, final ResultSet result) throws SQLException {
        final float value = result.getFloat(columnID);
        if (result.wasNull()) {
            return null;
        }
        return new Float(value);
    }

    /**
     * Get a Float from a column value.
     * 
     * @param columnID
     *      Column index.
     * @param result
     *      Callable statement to obtain the value.
     * 
     * @return
     *      Float value.
     * 
     * @throws SQLException
     *      Thrown if an SQL operation fails.
     */
    public static Float getFloat(final int columnID, final CallableStatement result) throws SQLException {
        final float value = result.getFloat(columnID);
        if (result.wasNull()) {
            return null;
        }
        return new Float(value);
    }

    /**
     * Get a Float from a column value.
     * 
     * @param columnName
     *      String column name.
     * @param result
     *      Result set to obtain the value.
     * 
     * @return
     *      Float value.
     * 
     * @throws SQLException
     *      Thrown if an SQL operation fails.
     */
    public static Float getFloat(final String columnName, final ResultSet result) throws SQLException {
        final float value = result.getFloat(columnName);
        if (result.wasNull()) {
            return null;
        }
        return new Float(value);
    }

    /**
     * Get a Float from a column value.
     * <p>
     * If the column value is SQL null, return the caller supplied default
     * Float value.
     * 
     * @param columnID
     *      Column index of the column to access.
     * @param result
     *      Result set to obtain the value.
     * @param nullValue
     *      Value to return if the value is SQL null.
     * 
     * @return
     *      Float value.
     * 
     * @throws SQLException
     *      Thrown if an SQL operation fails.
     */
    public static float getFloat(final int columnID, final ResultSet result, final float nullValue) throws SQLException {
        final float value = result.getFloat(columnID);
        if (result.wasNull()) {
            return nullValue;
        }
        return value;
    }

    /**
     * Get a Float from a column value.
     * <p>
     * If the column value is SQL null, return the caller supplied default
     * Float value.
     * 
     * @param columnID
     *      Column index of the column to access.
     * @param result
     *      Callable statement to obtain the value.
     * @param nullValue
     *      Value to return if the value is SQL null.
     * 
     * @return
     *      Float value.
     * 
     * @throws SQLException
     *      Thrown if an SQL operation fails.
     */
    public static float getFloat(final int columnID, final CallableStatement result, final float nullValue) throws SQLException {
        final float value = result.getFloat(columnID);
        if (result.wasNull()) {
            return nullValue;
        }
        return value;
    }

    /**
     * Get a Float from a column value.
     * <p>
     * If the column value is SQL null, return the caller supplied default
     * Float value.
     * 
     * @param columnName
     *      String column name.
     * @param result
     *      Result set to obtain the value.
     * @param nullValue
     *      Value to return if the value is SQL null.
     * 
     * @return
     *      Float value.
     * 
     * @throws SQLException
     *      Thrown if an SQL operation fails.
     */
    public static float getFloat(final String columnName, final ResultSet result, final float nullValue) throws SQLException {
        final float value = result.getFloat(columnName);
        if (result.wasNull()) {
            return nullValue;
        }
        return value;
    }

    /**
     * Set a Float value in an prepared statement.
     * 
     * @param parameterID
     *      SQL parameter ID of the column to set.
     * @param value
     *      Float to set.
     * @param result
     *      Prepared statement to set.
     * 
     * @throws SQLException
     *      Thrown if an SQL operation fails.
     */
    public static void setFloat(final int parameterID, final Float value, final PreparedStatement result) throws SQLException {
        if (value == null) {
            result.setNull(parameterID, Types.NUMERIC);
            return;
        }
        result.setFloat(parameterID, value.floatValue());
    }

    /**
     * Get a Double from a column value.
     * 
     * @param columnID
     *      Column index of the column to access.
     * @param result
     *      Result set to obtain the value.
     * 
     * @return
     *      Double value.
     * 
     * @throws SQLException
     *      Thrown if an SQL operation fails.
     */
    public static Double getDouble(final int columnID, final ResultSet result) throws SQLException {
        final double value = result.getDouble(columnID);
        if (result.wasNull()) {
            return null;
        }
        return new Double(value);
    }

    /**
     * Get a Double from a column value.
     * 
     * @param columnID
     *      Column index.
     * @param result
     *      Callable statement to obtain the value.
     * 
     * @return
     *      Double value.
     * 
     * @throws SQLException
     *      Thrown if an SQL operation fails.
     */
    public static Double getDouble(final int columnID, final CallableStatement result) throws SQLException {
        final double value = result.getDouble(columnID);
        if (result.wasNull()) {
            return null;
        }
        return new Double(value);
    }

    /**
     * Get a Double from a column value.
     * 
     * @param columnName
     *      String column name.
     * @param result
     *      Result set to obtain the value.
     * 
     * @return
     *      Double value.
     * 
     * @throws SQLException
     *      Thrown if an SQL operation fails.
     */
    public static Double getDouble(final String columnName, final ResultSet result) throws SQLException {
        final double value = result.getDouble(columnName);
        if (result.wasNull()) {
            return null;
        }
        return new Double(value);
    }

    /**
     * Get a Double from a column value.
     * <p>
     * If the column value is SQL null, return the caller supplied default
     * Double value.
     * 
     * @param columnID
     *      Column index of the column to access.
     * @param result
     *      Result set to obtain the value.
     * @param nullValue
     *      Value to return if the value is SQL null.
     * 
     * @return
     *      Double value.
     * 
     * @throws SQLException
     *      Thrown if an SQL operation fails.
     */
    public static double getDouble(final int columnID, final ResultSet result, final double nullValue) throws SQLException {
        final double value = result.getDouble(columnID);
        if (result.wasNull()) {
            return nullValue;
        }
        return value;
    }

    /**
     * Get a Double from a column value.
     * <p>
     * If the column value is SQL null, return the caller supplied default
     * Double value.
     * 
     * @param columnID
     *      Column index of the column to access.
     * @param result
     *      Callable statement to obtain the value.
     * @param nullValue
     *      Value to return if the value is SQL null.
     * 
     * @return
     *      Double value.
     * 
     * @throws SQLException
     *      Thrown if an SQL operation fails.
     */
    public static double getDouble(final int columnID, final CallableStatement result, final double nullValue) throws SQLException {
        final double value = result.getDouble(columnID);
        if (result.wasNull()) {
            return nullValue;
        }
        return value;
    }

    /**
     * Get a Double from a column value.
     * <p>
     * If the column value is SQL null, return the caller supplied default
     * Double value.
     * 
     * @param columnName
     *      String column name.
     * @param result
     *      Result set to obtain the value.
     * @param nullValue
     *      Value to return if the value is SQL null.
     * 
     * @return
     *      Double value.
     * 
     * @throws SQLException
     *      Thrown if an SQL operation fails.
     */
    public static double getDouble(final String columnName, final ResultSet result, final double nullValue) throws SQLException {
        final double value = result.getDouble(columnName);
        if (result.wasNull()) {
            return nullValue;
        }
        return value;
    }

    /**
     * Set a Double value in an prepared statement.
     * 
     * @param parameterID
     *      SQL parameter ID of the column to set.
     * @param value
     *      Double to set.
     * @param result
     *      Prepared statement to set.
     * 
     * @throws SQLException
     *      Thrown if an SQL operation fails.
     */
    public static void setDouble(final int parameterID, final Double value, final PreparedStatement result) throws SQLException {
        if (value == null) {
            result.setNull(parameterID, Types.NUMERIC);
            return;
        }
        result.setDouble(parameterID, value.doubleValue());
    }

    /**
     * Get a Long from a column value.
     * 
     * @param columnID
     *      Column index of the column to access.
     * @param result
     *      Result set to obtain the value.
     * 
     * @return
     *      Long value.
     * 
     * @throws SQLException
     *      Thrown if an SQL operation fails.
     */
    public static Long getLong(final int columnID, final ResultSet result) throws SQLException {
        final long value = result.getLong(columnID);
        if (result.wasNull()) {
            return null;
        }
        return new Long(value);
    }

    /**
     * Get a Long from a column value.
     * 
     * @param columnID
     *      Column index.
     * @param result
     *      Callable statement to obtain the value.
     * 
     * @return
     *      Long value.
     * 
     * @throws SQLException
     *      Thrown if an SQL operation fails.
     */
    public static Long getLong(final int columnID, final CallableStatement result) throws SQLException {
        final long value = result.getLong(columnID);
        if (result.wasNull()) {
            return null;
        }
        return new Long(value);
    }

    /**
     * Get a Long from a column value.
     * 
     * @param columnName
     *      String column name.
     * @param result
     *      Result set to obtain the value.
     * 
     * @return
     *      Long value.
     * 
     * @throws SQLException
     *      Thrown if an SQL operation fails.
     */
    public static Long getLong(final String columnName, final ResultSet result) throws SQLException {
        final long value = result.getLong(columnName);
        if (result.wasNull()) {
            return null;
        }
        return new Long(value);
    }

    /**
     * Get a Long from a column value.
     * <p>
     * If the column value is SQL null, return the caller supplied default
     * Long value.
     * 
     * @param columnID
     *      Column index of the column to access.
     * @param result
     *      Result set to obtain the value.
     * @param nullValue
     *      Value to return if the value is SQL null.
     * 
     * @return
     *      Long value.
     * 
     * @throws SQLException
     *      Thrown if an SQL operation fails.
     */
    public static long getLong(final int columnID, final ResultSet result, final long nullValue) throws SQLException {
        final long value = result.getLong(columnID);
        if (result.wasNull()) {
            return nullValue;
        }
        return value;
    }

    /**
     * Get a Long from a column value.
     * <p>
     * If the column value is SQL null, return the caller supplied default
     * Long value.
     * 
     * @param columnID
     *      Column index of the column to access.
     * @param result
     *      Callable statement to obtain the value.
     * @param nullValue
     *      Value to return if the value is SQL null.
     * 
     * @return
     *      Long value.
     * 
     * @throws SQLException
     *      Thrown if an SQL operation fails.
     */
    public static long getLong(final int columnID, final CallableStatement result, final long nullValue) throws SQLException {
        final long value = result.getLong(columnID);
        if (result.wasNull()) {
            return nullValue;
        }
        return value;
    }

    /**
     * Get a Long from a column value.
     * <p>
     * If the column value is SQL null, return the caller supplied default
     * Long value.
     * 
     * @param columnName
     *      String column name.
     * @param result
     *      Result set to obtain the value.
     * @param nullValue
     *      Value to return if the value is SQL null.
     * 
     * @return
     *      Long value.
     * 
     * @throws SQLException
     *      Thrown if an SQL operation fails.
     */
    public static long getLong(final String columnName, final ResultSet result, final long nullValue) throws SQLException {
        final long value = result.getLong(columnName);
        if (result.wasNull()) {
            return nullValue;
        }
        return value;
    }

    /**
     * Set a Long value in an prepared statement.
     * 
     * @param parameterID
     *      SQL parameter ID of the column to set.
     * @param value
     *      Long to set.
     * @param result
     *      Prepared statement to set.
     * 
     * @throws SQLException
     *      Thrown if an SQL operation fails.
     */
    public static void setLong(final int parameterID, final Long value, final PreparedStatement result) throws SQLException {
        if (value == null) {
            result.setNull(parameterID, Types.NUMERIC);
            return;
        }
        result.setLong(parameterID, value.longValue());
    }

    /**
     * Get a Short from a column value.
     * 
     * @param columnID
     *      Column index of the column to access.
     * @param result
     *      Result set to obtain the value.
     * 
     * @return
     *      Short value.
     * 
     * @throws SQLException
     *      Thrown if an SQL operation fails.
     */
    public static Short getShort(final int columnID, final ResultSet result) throws SQLException {
        final short value = result.getShort(columnID);
        if (result.wasNull()) {
            return null;
        }
        return new Short(value);
    }

    /**
     * Get a Short from a column value.
     * 
     * @param columnID
     *      Column index.
     * @param result
     *      Callable statement to obtain the value.
     * 
     * @return
     *      Short value.
     * 
     * @throws SQLException
     *      Thrown if an SQL operation fails.
     */
    public static Short getShort(final int columnID, final CallableStatement result) throws SQLException {
        final short value = result.getShort(columnID);
        if (result.wasNull()) {
            return null;
        }
        return new Short(value);
    }

    /**
     * Get a Short from a column value.
     * 
     * @param columnName
     *      String column name.
     * @param result
     *      Result set to obtain the value.
     * 
     * @return
     *      Short value.
     * 
     * @throws SQLException
     *      Thrown if an SQL operation fails.
     */
    public static Short getShort(final String columnName, final ResultSet result) throws SQLException {
        final short value = result.getShort(columnName);
        if (result.wasNull()) {
            return null;
        }
        return new Short(value);
    }

    /**
     * Get a Short from a column value.
     * <p>
     * If the column value is SQL null, return the caller supplied default
     * Short value.
     * 
     * @param columnID
     *      Column index of the column to access.
     * @param result
     *      Result set to obtain the value.
     * @param nullValue
     *      Value to return if the value is SQL null.
     * 
     * @return
     *      Short value.
     * 
     * @throws SQLException
     *      Thrown if an SQL operation fails.
     */
    public static short getShort(final int columnID, final ResultSet result, final short nullValue) throws SQLException {
        final short value = result.getShort(columnID);
        if (result.wasNull()) {
            return nullValue;
        }
        return value;
    }

    /**
     * Get a Short from a column value.
     * <p>
     * If the column value is SQL null, return the caller supplied default
     * Short value.
     * 
     * @param columnID
     *      Column index of the column to access.
     * @param result
     *      Callable statement to obtain the value.
     * @param nullValue
     *      Value to return if the value is SQL null.
     * 
     * @return
     *      Short value.
     * 
     * @throws SQLException
     *      Thrown if an SQL operation fails.
     */
    public static short getShort(final int columnID, final CallableStatement result, final short nullValue) throws SQLException {
        final short value = result.getShort(columnID);
        if (result.wasNull()) {
            return nullValue;
        }
        return value;
    }

    /**
     * Get a Short from a column value.
     * <p>
     * If the column value is SQL null, return the caller supplied default
     * Short value.
     * 
     * @param columnName
     *      String column name.
     * @param result
     *      Result set to obtain the value.
     * @param nullValue
     *      Value to return if the value is SQL null.
     * 
     * @return
     *      Short value.
     * 
     * @throws SQLException
     *      Thrown if an SQL operation fails.
     */
    public static short getShort(final String columnName, final ResultSet result, final short nullValue) throws SQLException {
        final short value = result.getShort(columnName);
        if (result.wasNull()) {
            return nullValue;
        }
        return value;
    }

    /**
     * Set a Short value in an prepared statement.
     * 
     * @param parameterID
     *      SQL parameter ID of the column to set.
     * @param value
     *      Short to set.
     * @param result
     *      Prepared statement to set.
     * 
     * @throws SQLException
     *      Thrown if an SQL operation fails.
     */
    public static void setShort(final int parameterID, final Short value, final PreparedStatement result) throws SQLException {
        if (value == null) {
            result.setNull(parameterID, Types.NUMERIC);
            return;
        }
        result.setShort(parameterID, value.shortValue());
    }

    /**
     * Set a CHAR String value in an prepared statement.
     * 
     * @param parameterID
     *      SQL parameter ID of the column to set.
     * @param value
     *      String to set.
     * @param result
     *      Prepared statement to set.
     * 
     * @throws SQLException
     *      Thrown if an SQL operation fails.
     */
    public static void setCHARString(final int parameterID, final String value, final PreparedStatement result) throws SQLException {
        if (value == null) {
            // The three string setters differ only in the SQL type given to setNull. A non-null
            // value is bound with setString in all three.
            result.setNull(parameterID, Types.CHAR);
            return;
        }
        result.setString(parameterID, value);
    }

    /**
     * Set a VARCHAR String value in an prepared statement.
     * 
     * @param parameterID
     *      SQL parameter ID of the column to set.
     * @param value
     *      String to set.
     * @param result
     *      Prepared statement to set.
     * 
     * @throws SQLException
     *      Thrown if an SQL operation fails.
     */
    public static void setVARCHARString(final int parameterID, final String value, final PreparedStatement result) throws SQLException {
        if (value == null) {
            result.setNull(parameterID, Types.VARCHAR);
            return;
        }
        result.setString(parameterID, value);
    }

    /**
     * Set a LONGVARCHAR String value in an prepared statement.
     * 
     * @param parameterID
     *      SQL parameter ID of the column to set.
     * @param value
     *      String to set.
     * @param result
     *      Prepared statement to set.
     * 
     * @throws SQLException
     *      Thrown if an SQL operation fails.
     */
    public static void setLONGVARCHARString(final int parameterID, final String value, final PreparedStatement result) throws SQLException {
        if (value == null) {
            result.setNull(parameterID, Types.LONGVARCHAR);
            return;
        }
        result.setString(parameterID, value);
    }

    /**
     * Read a character stream into a string.
     * 
     * @param columnID
     *      Column index of the column to access.
     * @param result
     *      Result set to obtain the value.
     * 
     * @return
     *      String value.
     * 
     * @throws SQLException
     *      Thrown if an SQL operation fails.
     */
    public static String readCharacterStream(final int columnID, final ResultSet result) throws SQLException {
        Reader reader = null;
        try {
            // The reader is closed in the finally block even when reading fails.
            reader = result.getCharacterStream(columnID);
            return readCharacterStream(reader);
        }
        catch (final IOException exception) {
            // The IOException is reported as an SQLException that names the column but does not
            // carry the IOException as its cause.
            throw new SQLException("Failed to read the character stream.  column=[ " + columnID + " ]");
        }
        finally {
            IOUtilities.close(reader);
        }
    }

    /**
     * Read a character stream into a string.
     * 
     * @param columnName
     *      String column name.
     * @param result
     *      Result set to obtain the value.
     * 
     * @return
     *      String value.
     * 
     * @throws SQLException
     *      Thrown if an SQL operation fails.
     */
    public static String readCharacterStream(final String columnName, final ResultSet result) throws SQLException {
        Reader reader = null;
        try {
            reader = result.getCharacterStream(columnName);
            return readCharacterStream(reader);
        }
        catch (final IOException exception) {
            throw new SQLException("Failed to read the character stream.  column=[ " + columnName + " ]");
        }
        finally {
            IOUtilities.close(reader);
        }
    }

    /**
     * Workhorse to read the character stream.
     * 
     * @param reader
     *      Reader supplying the character stream.
     * 
     * @return
     *      String value.
     * 
     * @throws IOException
     *      Thrown if reading the stream fails.
     */
    private static String readCharacterStream(final Reader reader) throws IOException {
        if (reader == null) {
            return null;
        }
        // 4096 is a starting capacity and chunk size, not a limit. Longer values grow the buffer.
        final StringBuffer buffer = new StringBuffer(4096);
        char[] readArray = new char[4096];
        // Reading continues until read returns -1. A read that returns 0 appends nothing and the
        // loop goes on.
        int readResult = reader.read(readArray);
        while (readResult >= 0) {
            buffer.append(readArray, 0, readResult);
            readResult = reader.read(readArray);
        }
        return buffer.toString();
    }

    /**
     * Generate the table name for a class name.
     * <p>
     * The package part is kept as is.  In the unqualified name an underscore,
     * ('_'), is inserted before word boundaries marked by upper-case
     * characters, and all characters are lower cased.  Does not treat
     * numerics.
     * 
     * @param className
     *      Fully qualified class name.
     * 
     * @return
     *      Equivalent table name.
     */
    public static String conformClassToTable(String className) {
        if (className == null) {
            throw new NullPointerException("The specified class name cannot be null.");
        }
        if (className.length() == 0) {
            return className;
        }
        /*
         * Attach the package name.
         */
        String packageName = "";
        // Only the part after the last dot is converted. For example com.x.OrderLine becomes
        // com.x.order_line.
        final int index = className.lastIndexOf('.');
        // A trailing dot does not split the name, so className keeps the dot and packageName stays
        // empty.
        if (index >= 0 && index < className.length() - 1) {
            packageName = className.substring(0, index + 1);
            className = className.substring(index + 1);
        }
        /*
         * Handle the 'name.' special case - won't create an exception, but the
         * result is not valid.  Back off.
         */
        if (packageName.length() == 0 && index == className.length() - 1) {
            return className;
        }
        /*
         * Allocate a buffer large enough to handle the worst case, and read it
         * back as a char array to avoid the charAt mechanism.
         */
        final StringBuffer buffer = new StringBuffer(className.length() + 10);
        buffer.append(packageName);
        final char[] chars = className.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            /*
             * Check if the character must be treated as a capitalized word
             * boundary.
             */
            if (Character.isUpperCase(chars[i])) {
                // A lower-to-upper step starts a word. For example MyTable becomes my_table.
                if (i > 0 && Character.isLowerCase(chars[i - 1])) {
                    buffer.append('_');
                }
                else if (i > 0 && i < chars.length - 1 && Character.isUpperCase(chars[i - 1]) && Character.isLowerCase(chars[i + 1])) {
                    buffer.append('_');
                }
            }
            /*
             * Don't care about the character case at this point, lowercase all.
             */
            buffer.append(Character.toLowerCase(chars[i]));
        }
        return buffer.toString();
    }

    /**
     * Generate the column name for a bean property name.
     * <p>
     * Generate a column name for a bean property name by looking for word
     * boundaries, and inserting '_' before those boundaries.  Boundaries are
     * detected by upper case characters preceded by lower case characters or
     * preceded by upper case characters and followed by lower case characters.
     * These rules do not recognize adjacent numerics and alphas for word
     * boundaries.
     * <p>
     * The return value is lower case, and the translation is as follows:
     * <table>
     * <tr><th>propertyName</th><th>columnName</th></tr>
     * <tr><td>nedSNo</td><td>ned_s_no</td></tr>
     * <tr><td>NEDSNo</td><td>neds_no</td></tr>
     * <tr><td>SNo</td><td>s_no</td></tr>
     * <tr><td>SN</td><td>sn</td></tr>
     * <tr><td>AUNo</td><td>au_no</td></tr>
     * <tr><td>realNoFoolin1A</td><td>real_no_foolin1a</td></tr>
     * </table>
     * 
     * @param propertyName
     *      Java bean property name.
     * 
     * @return
     *      Equivalent column name.
     */
    public static String conformPropertyToColumn(final String propertyName) {
        if (propertyName == null) {
            throw new NullPointerException("The specified property name cannot be null.");
        }
        // An empty name returns immediately, which keeps the i - 1 and i + 1 lookups in bounds.
        if (propertyName.length() == 0) {
            return propertyName;
        }
        /*
         * Allocate a buffer large enough to handle the worst case, and read it
         * back as a char array to avoid the charAt mechanism.
         */
        final StringBuffer buffer = new StringBuffer(propertyName.length() + 10);
        final char[] chars = propertyName.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            /*
             * Check if the character must be treated as a capitalized word
             * boundary.
             */
            if (Character.isUpperCase(chars[i]) && i > 0) {
                if (Character.isLowerCase(chars[i - 1])) {
                    buffer.append('_');
                }
                else if (i < chars.length - 1 && Character.isUpperCase(chars[i - 1]) && Character.isLowerCase(chars[i + 1])) {
                    buffer.append('_');
                }
            }
            /*
             * Don't care about the character case at this point, lowercase all.
             */
            buffer.append(Character.toLowerCase(chars[i]));
        }
        return buffer.toString();
    }

    /**
     * Generate the class name for a table name.
     * <p>
     * The package part is kept as is.  Underscores are removed, the first
     * character and each character following an underscore are upper cased,
     * and all other characters are lower cased.  Does not treat numerics.
     * 
     * @param tableName
     *      Fully qualified SQL table name.
     * 
     * @return
     *      Equivalent fully qualified class name.
     */
    public static String conformTableToClass(String tableName) {
        if (tableName == null) {
            throw new NullPointerException("The specified table name cannot be null.");
        }
        if (tableName.length() == 0) {
            return tableName;
        }
        /*
         * Attach the package name.
         */
        String packageName = "";
        // The package part is kept exactly as given, including its case. Only the segment after
        // the last dot is converted.
        final int index = tableName.lastIndexOf('.');
        if (index >= 0 && index < tableName.length() - 1) {
            packageName = tableName.substring(0, index + 1);
            tableName = tableName.substring(index + 1);
        }
        /*
         * Handle the 'name.' special case - won't create an exception, but the
         * result is not valid.  Back off.
         */
        if (packageName.length() == 0 && index == tableName.length() - 1) {
            return tableName;
        }
        // The converted text is written back into chars in place. write never passes read because
        // underscores only drop characters, so no separate output array is needed.
        final StringBuffer buffer = new StringBuffer(tableName.length());
        final char[] chars = tableName.toCharArray();
        int write = 0;
        int read = 0;
        /*
         * Use this boolean as a state machine.
         * true:  the next character must be capitalized
         * false: the word does not have to be capitalized
         */
        boolean capital = true;
        /*
         * Loop through the name adjusting for capitalization.
         */
        while (read < chars.length) {
            // Consecutive or leading underscores just keep capital set to true. For example __a_b
            // becomes AB.
            if (chars[read] == '_') {
                capital = true;
            }
            else if (capital) {
                chars[write++] = Character.toUpperCase(chars[read]);
                capital = false;
            }
            else {
                chars[write++] = Character.toLowerCase(chars[read]);
            }
            ++read;
        }
        /*
         * Append the package and the modified characters.
         */
        buffer.append(packageName);
        buffer.append(chars, 0, write);
        return buffer.toString();
    }

    /**
     * Generate the bean property name for a column name.
     * <p>
     * The name is formatted into the following rules:<ol>
     * <li>Underscores are removed.</li>
     * <li>A character following an underscore is upper cased, all others are
     * lower cased.</li>
     * <li>Numbers are treated like any other character.</li>
     * </ol>
     * 
     * @param columnName
     *      SQL column name.
     * 
     * @return
     *      Equivalent bean property name.
     */
    public static String conformColumnToProperty(final String columnName) {
        if (columnName == null) {
            // This check guards the column name, even though the message text says table name.
            throw new NullPointerException("The specified table name cannot be null.");
        }
        if (columnName.length() == 0) {
            return columnName;
        }
        /*
         * Work on a char array to avoid the charAt mechanism.
         */
        final char[] chars = columnName.toCharArray();
        int write = 0;
        int read = 0;
        /*
         * Use this boolean as a state machine.
         * true:  the next character must be capitalized
         * false: the word does not have to be capitalized
         */
        boolean capital = false;
        /*
         * Loop through the name adjusting for capitalization.
         */
        while (read < chars.length) {
            // A trailing underscore sets capital but has no character to act on, so it is simply
            // dropped. For example order_ becomes order.
            if (chars[read] == '_') {
                capital = true;
            }
            else if (capital) {
                chars[write++] = Character.toUpperCase(chars[read]);
                capital = false;
            }
            else {
                chars[write++] = Character.toLowerCase(chars[read]);
            }
            ++read;
        }
        /*
         * Build the result from the modified characters.
         */
        return new String(chars, 0, write);
    }

    /**
     * Check for whether the specified type is valid.
     * <p>
     * Not valid if it is not one of the defined java.sql.Types <code>int</code>
     * values.  <code>Types.NULL</code> is allowed.
     * 
     * @param type
     *      SQL type to be checked.
     * 
     * @return
     *      <code>true</code>, if the value is a valid SQL type.
     */
    public static boolean checkSQLType(final int type) {
        boolean found = false;
        switch(type) {
        case Types.ARRAY:
        case Types.BIGINT:
        case Types.BINARY:
        case Types.BIT:
        case Types.BLOB:
        case Types.BOOLEAN:
        case Types.CHAR:
        case Types.CLOB:
        case Types.DATALINK:
        case Types.DATE:
        case Types.DECIMAL:
        case Types.DISTINCT:
        case Types.DOUBLE:
        case Types.FLOAT:
        case Types.INTEGER:
        case Types.JAVA_OBJECT:
        case Types.LONGVARBINARY:
        case Types.LONGVARCHAR:
        case Types.NULL:
        case Types.NUMERIC:
        case Types.OTHER:
        case Types.REAL:
        case Types.REF:
        case Types.SMALLINT:
        case Types.STRUCT:
        case Types.TIME:
        case Types.TIMESTAMP:
        case Types.TINYINT:
        case Types.VARBINARY:
        case Types.VARCHAR:
            found = true;
            break;
        default:
            // The case labels cover the constants known when this switch was written; anything
            // else falls back to the values collected by reflection at class load, so constants
            // that a newer java.sql.Types adds are still accepted.
            if (Arrays.binarySearch(VALID_TYPE_VALUES, type) >= 0) {
                found = true;
            }
            break;
        }
        return found;
    }

    /**
     * Get the type value key for the specified SQL type.
     * 
     * @param type
     *      SQL type.
     * 
     * @return
     *      Key for the type value, null if value does not map to a valid type.
     */
    public static Integer getSQLTypeKey(final int type) {
        // VALID_TYPE_VALUES and TYPE_OBJECT_VALUES hold the same set of values, each sorted
        // ascending, so the index found in the primitive array is the position of the matching
        // Integer in the object array.
        final int index = Arrays.binarySearch(VALID_TYPE_VALUES, type);
        if (index < 0) {
            return null;
        }
        // This returns the same Integer instance that is used as a key in TYPE_VALUE_TO_NAME_MAP,
        // not a newly boxed value.
        return TYPE_OBJECT_VALUES[index];
    }

    /**
     * Get the name of the specified SQL type.
     * 
     * @param type
     *      SQL type.
     * 
     * @return
     *      Name of the type, null if value does not map to a valid type.
     */
    public static String getSQLTypeName(final int type) {
        // For an unknown type the key is null, and the HashMap lookup then returns null, because
        // null was never stored as a key.
        final Integer key = getSQLTypeKey(type);
        return (String) TYPE_VALUE_TO_NAME_MAP.get(key);
    }

    /**
     * Get the SQL type value based on the type name.
     * 
     * @param typeName
     *      Type name used to look up the value.
     * 
     * @return
     *      Value of the type.
     */
    public static Integer getSQLType(final String typeName) {
        // Names are matched exactly and are case sensitive, as in the Types field names such as
        // VARCHAR. An unknown name returns null.
        return (Integer) TYPE_NAME_TO_VALUE_MAP.get(typeName);
    }

    /**
     * Get a read-only set of the valid SQL type values.
     * <p>
     * All members returned are of type Integer.
     * 
     * @return
     *      All supported SQL type values.
     */
    public static Set getSQLTypes() {
        // This returns the key set of an unmodifiable map, so callers cannot change it.
        return TYPE_VALUE_TO_NAME_MAP.keySet();
    }

    /**
     * Get a read-only set of the valid SQL type names.
     * <p>
     * All members returned are of type String.
     * 
     * @return
     *      All supported SQL type names.
     */
    public static Set getSQLTypeNames() {
        return TYPE_NAME_TO_VALUE_MAP.keySet();
    }

    /**
     * Map generic database object names into the specific ones for the DBMS.
     * <p>
     * The mappings are read from the DB_MAP_ entries of
     * SQLUtilities.properties, and the lookup is case insensitive.
     * 
     * @param genericName
     *      Generic database object name.
     * 
     * @return
     *      Equivalent database object name, same as in if no mapping exists.
     * 
     * @throws NullPointerException
     *      Thrown if the specified name is <code>null</code>.
     */
    public static String mapDatabaseName(final String genericName) {
        if (genericName == null) {
            throw new NullPointerException("The specified parameter cannot be null.");
        }
        // The lookup key is lower cased and trimmed to match how the map keys were stored. For
        // example " Foo" finds the entry for foo.
        final String name = genericName.toLowerCase().trim();
        final String databaseName = (String) DATABASE_NAME_MAP.get(name);
        // On a miss, the caller's original string is returned unchanged, neither trimmed nor lower
        // cased.
        return databaseName == null ? genericName : databaseName;
    }
}
