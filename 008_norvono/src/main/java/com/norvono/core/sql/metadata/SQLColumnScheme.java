package com.norvono.core.sql.metadata;

import com.norvono.core.enumeration.EnumeratedConstant;
import com.norvono.core.enumeration.EnumerationProvider;

/**
 * Defines an enumeration of SQL column schemes.
 */
public final class SQLColumnScheme extends EnumeratedConstant {

    /**
     * Defines an interface containing the predefined constants for this
     * enumeration.
     */
    public static interface Constants {

        /**
         * Each nested constant aliases the outer instance, so code that implements this interface
         * sees the same objects as code that qualifies them with SQLColumnScheme.
         */
        public static final SQLColumnScheme INTEGER = SQLColumnScheme.INTEGER;
        public static final String INTEGER_KEY = "INTEGER";
        public static final int INTEGER_ID = 0;

        public static final SQLColumnScheme DECIMAL = SQLColumnScheme.DECIMAL;
        public static final String DECIMAL_KEY = "DECIMAL";
        public static final int DECIMAL_ID = 1;

        public static final SQLColumnScheme FLOATING_POINT = SQLColumnScheme.FLOATING_POINT;
        public static final String FLOATING_POINT_KEY = "FLOATING_POINT";
        public static final int FLOATING_POINT_ID = 2;

        public static final SQLColumnScheme BOOLEAN = SQLColumnScheme.BOOLEAN;
        public static final String BOOLEAN_KEY = "BOOLEAN";
        public static final int BOOLEAN_ID = 3;

        public static final SQLColumnScheme TEXT = SQLColumnScheme.TEXT;
        public static final String TEXT_KEY = "TEXT";
        public static final int TEXT_ID = 4;

        public static final SQLColumnScheme BINARY = SQLColumnScheme.BINARY;
        public static final String BINARY_KEY = "BINARY";
        public static final int BINARY_ID = 5;

        public static final SQLColumnScheme DATE = SQLColumnScheme.DATE;
        public static final String DATE_KEY = "DATE";
        public static final int DATE_ID = 6;

        public static final SQLColumnScheme TIME = SQLColumnScheme.TIME;
        public static final String TIME_KEY = "TIME";
        public static final int TIME_ID = 7;

        public static final SQLColumnScheme TIMESTAMP = SQLColumnScheme.TIMESTAMP;
        public static final String TIMESTAMP_KEY = "TIMESTAMP";
        public static final int TIMESTAMP_ID = 8;

    }

    /**
     * Represents an integer-based column.
     */
    public static final SQLColumnScheme INTEGER = new SQLColumnScheme( "INTEGER", 0 );
    /**
     * The key and ID repeat the constructor arguments, and the ID is what the switch in
     * getBestType tests, so changing one without the others breaks lookup or type mapping.
     */
    public static final String INTEGER_KEY = "INTEGER";
    public static final int INTEGER_ID = 0;

    /**
     * Represents an decimal-based column.
     */
    public static final SQLColumnScheme DECIMAL = new SQLColumnScheme( "DECIMAL", 1 );
    public static final String DECIMAL_KEY = "DECIMAL";
    public static final int DECIMAL_ID = 1;

    /**
     * Represents a binary floating point column.
     */
    public static final SQLColumnScheme FLOATING_POINT = new SQLColumnScheme( "FLOATING_POINT", 2 );
    public static final String FLOATING_POINT_KEY = "FLOATING_POINT";
    public static final int FLOATING_POINT_ID = 2;

    /**
     * Represents a boolean column.
     */
    public static final SQLColumnScheme BOOLEAN = new SQLColumnScheme( "BOOLEAN", 3 );
    public static final String BOOLEAN_KEY = "BOOLEAN";
    public static final int BOOLEAN_ID = 3;

    /**
     * Represents a text column.
     */
    public static final SQLColumnScheme TEXT = new SQLColumnScheme( "TEXT", 4 );
    public static final String TEXT_KEY = "TEXT";
    public static final int TEXT_ID = 4;

    /**
     * Represents a binary column.
     */
    public static final SQLColumnScheme BINARY = new SQLColumnScheme( "BINARY", 5 );
    public static final String BINARY_KEY = "BINARY";
    public static final int BINARY_ID = 5;

    /**
     * Represents a date column.
     */
    public static final SQLColumnScheme DATE = new SQLColumnScheme( "DATE", 6 );
    public static final String DATE_KEY = "DATE";
    public static final int DATE_ID = 6;

    /**
     * Represents a time column.
     */
    public static final SQLColumnScheme TIME = new SQLColumnScheme( "TIME", 7 );
    public static final String TIME_KEY = "TIME";
    public static final int TIME_ID = 7;

    /**
     * Represents a time stamp column.
     */
    public static final SQLColumnScheme TIMESTAMP = new SQLColumnScheme( "TIMESTAMP", 8 );
    public static final String TIMESTAMP_KEY = "TIMESTAMP";
    public static final int TIMESTAMP_ID = 8;

    /**
     * Prevent multiple instances from being created.
     */
    private SQLColumnScheme( String key, int numericID ) {
        // Key and numeric ID are assumed to be unique within this enumeration, since lookup and
        // find resolve instances by either one.
        super( key, numericID );
    }

    /**
     * Gets the provider for this enumeration.
     *
     * @return The provider for this enumeration.
     */
    public static EnumerationProvider getProvider() {
        // PROVIDER is declared after the constants, so it is sealed only once all nine instances
        // exist; calling this during the constants' own initialization would return null.
        return PROVIDER;
    }

    /**
     * Finds the instance of this enumeration for the specified key.
     *
     * @param key
     *  The key to find.
     *
     * @return
     *  The instance of this enumeration for the specified key.
     */
    public static SQLColumnScheme lookup( String key ) {
        // The cast holds because the provider is sealed on this class alone.
        return (SQLColumnScheme) getProvider().lookup( key );
    }

    /**
     * Finds the instance of this enumeration for the specified numeric ID.
     *
     * @param numericID
     *  The numeric ID to find.
     *
     * @return
     *  The instance of this enumeration for the specified numeric ID.
     */
    public static SQLColumnScheme lookup( int numericID ) {
        return (SQLColumnScheme) getProvider().lookup( numericID );
    }

    /**
     * Finds the instance of this enumeration for the specified key,
     * failing if it cannot be found.
     *
     * @param key
     *  The key to find.
     *
     * @return The instance of this enumeration for the specified key.
     *
     * @throws NullPointerException
     *  Thrown if the specified key is null.
     * @throws IllegalArgumentException
     *  Thrown if there is no instance of this enumeration for the
     *  specified key.
     */
    public static SQLColumnScheme find( String key )
        throws NullPointerException, IllegalArgumentException {
        // Unlike lookup, this fails instead of returning nothing for an unknown key.
        return (SQLColumnScheme) getProvider().find( key );
    }

    /**
     * Finds the instance of this enumeration for the specified numeric ID,
     * failing if it cannot be found.
     *
     * @param numericID
     *  The numeric ID to find.
     *
     * @return The instance of this enumeration for the specified numeric ID.
     *
     * @throws IllegalArgumentException
     *  Thrown if there is no instance of this enumeration for the
     *  specified numeric ID.
     */
    public static SQLColumnScheme find( int numericID )
        throws IllegalArgumentException {
        return (SQLColumnScheme) getProvider().find( numericID );
    }

    /**
     * Gets the best class that matches this column scheme type for the
     * specified size of this type of column.
     *
     * @param size
     *  The size, in appropriate units (bits, bytes, digits, characters),
     *  of the desired column type.
     *
     * @return
     *  The class type that best matches the native type for a column of
     *  this scheme with the specified size.
     *
     * @see #getBestType(int,boolean)
     */
    public Class getBestType( int size ) {
        // Always asks for a wrapper class, never a primitive.
        return getBestType( size, false );
    }

    /**
     * Gets the best class that matches this column scheme type for the
     * specified size of this type of column.
     *
     * @param size
     *  The size, in appropriate units (bits, bytes, digits, characters),
     *  of the desired column type.
     * @param isPrimitive
     *  A boolean flag, if <i>true</i> then the best primitive type
     *  is returned, otherwise the best class type is returned.
     *
     * @return
     *  The class type that best matches the native type for a column of
     *  this scheme with the specified size.
     *
     * @throws IllegalArgumentException
     *  Thrown if the specified size is negative.
     */
    public Class getBestType( int size, boolean isPrimitive )
        throws IllegalArgumentException {

        // Size is checked before the switch, so a negative size fails even for schemes that ignore
        // size.
        if( size < 0 ) {
            throw new IllegalArgumentException( "The specified precision cannot be negative.  precision=[ " + size + " ]" );
        }

        // The switch uses the numeric ID rather than identity, so each case value must match the
        // ID passed to the constructor.
        switch( getNumericID() ) {

            // Size is a count of decimal digits; each bound is one less than the digit count of
            // the type's maximum, so every value with fewer digits always fits.
            case INTEGER_ID:
                {
                    // 127
                    if( size < 3 ) {

                        // Two digits reach at most 99, which is within the byte maximum shown
                        // below; three digits (up to 999) would not fit.
                        return( isPrimitive ) ?
                            byte.class :
                            ( byteClass == null ) ?
                            ( byteClass = loadClass( "java.lang.Byte" ) ) :
                            byteClass;
                            
                    }

                    // 32767
                    if( size < 5 ) {

                        // Four digits, up to 9999, stay below the short maximum.
                        return( isPrimitive ) ?
                            short.class :
                            ( shortClass == null ) ?
                            ( shortClass = loadClass( "java.lang.Short" ) ) :
                            shortClass;
                    }

                    // 2147483647
                    if( size < 10 ) {
                        // Nine digits, up to 999,999,999, stay below the int maximum.
                        return( isPrimitive ) ?
                            int.class :
                            ( integerClass == null ) ?
                            ( integerClass = loadClass( "java.lang.Integer" ) ) :
                            integerClass;
                    }

                    // 9223372036854775807
                    if( size < 19 ) {
                        // Eighteen digits always fit in a long; nineteen digits could exceed it.
                        return( isPrimitive ) ?
                            long.class :
                            ( longClass == null ) ?
                            ( longClass = loadClass( "java.lang.Long" ) ) :
                            longClass;
                    }

                    // Larger precisions have no primitive form, so the isPrimitive flag is ignored
                    // here.
                    return( bigIntegerClass == null ) ?
                        ( bigIntegerClass = loadClass( "java.math.BigInteger" ) ) :
                        bigIntegerClass;
                }
            case DECIMAL_ID:
                {
                    // Size and the primitive flag are both ignored, and a decimal column always
                    // maps to BigDecimal.
                    return( bigDecimalClass == null ) ?
                        ( bigDecimalClass = loadClass( "java.math.BigDecimal" ) ) :
                        bigDecimalClass;
                }
            case FLOATING_POINT_ID:
                {
                    // Here size is in bits: up to 32 maps to float, so 24 gives float and 53 gives
                    // double.
                    return( size < 33 ) ?
                        ( isPrimitive ) ?
                        float.class :
                        ( floatClass == null ) ?
                        ( floatClass = loadClass( "java.lang.Float" ) ) :
                        floatClass :
                        ( isPrimitive ) ?
                        double.class :
                        ( doubleClass == null ) ?
                        ( doubleClass = loadClass( "java.lang.Double" ) ) :
                        doubleClass;
                }
            case BOOLEAN_ID:
                {
                    return( isPrimitive ) ?
                        boolean.class :
                        ( booleanClass == null ) ?
                        ( booleanClass = loadClass( "java.lang.Boolean" ) ) :
                        booleanClass;
                }
            case TEXT_ID:
                {
                    // Only a size of exactly 1 yields a character type; 0 and every larger size
                    // yield String, even when a primitive is requested.
                    return( size == 1 ) ?
                        ( isPrimitive ) ?
                        char.class :
                        ( characterClass == null ) ?
                        ( characterClass = loadClass( "java.lang.Character" ) ) :
                        characterClass :
                        ( stringClass == null ) ?
                        ( stringClass = loadClass( "java.lang.String" ) ) :
                        stringClass;
                }
            case BINARY_ID:
                {
                    // Binary columns map to Object regardless of size or flag.
                    return( objectClass == null ) ?
                        ( objectClass = loadClass( "java.lang.Object" ) ) :
                        objectClass;
                }
            case DATE_ID:
                {
                    return( sqlDateClass == null ) ?
                        ( sqlDateClass = loadClass( "java.sql.Date" ) ) :
                        sqlDateClass;
                }
            case TIME_ID:
                {
                    // Time columns map to the library's TimeOfDay type rather than java.sql.Time.
                    return( timeOfDayClass == null ) ?
                        ( timeOfDayClass = loadClass( "com.norvono.core.time.TimeOfDay" ) ) :
                        timeOfDayClass;
                }
            case TIMESTAMP_ID:
                {
                    return( sqlTimestampClass == null ) ?
                        ( sqlTimestampClass = loadClass( "java.sql.Timestamp" ) ) :
                        sqlTimestampClass;
                }
            default:
                {
                    // Reachable only if an instance exists with an ID outside 0 to 8.
                    throw new IllegalStateException( "Unknown type ID.  this=[ " + this + " ]" );
                }

        }

    }
	
    /** The provider for this enumeration. */
    private static final EnumerationProvider PROVIDER =
        EnumeratedConstant.sealEnumeration( SQLColumnScheme.sqlColumnSchemeClass == null ? ( SQLColumnScheme.sqlColumnSchemeClass = loadClass( "com.norvono.core.sql.metadata.SQLColumnScheme" ) ) : SQLColumnScheme.sqlColumnSchemeClass );

    /** Classes resolved by name, cached on first use. */
    static Class sqlColumnSchemeClass;
    /**
     * Each field is filled lazily by getBestType; concurrent first calls may both load, which
     * yields the same Class either way.
     */
    static Class byteClass;
    static Class shortClass;
    static Class integerClass;
    static Class longClass;
    static Class bigIntegerClass;
    static Class bigDecimalClass;
    static Class floatClass;
    static Class doubleClass;
    static Class booleanClass;
    static Class characterClass;
    static Class stringClass;
    static Class objectClass;
    static Class sqlDateClass;
    static Class timeOfDayClass;
    static Class sqlTimestampClass;

    /**
     * Loads the class with the specified name.
     *
     * @param name
     *  The fully-qualified name of the class to load.
     *
     * @return
     *  The class with the specified name.
     *
     * @throws NoClassDefFoundError
     *  Thrown if the class cannot be found.
     */
    static Class loadClass( String name ) {
        try {
            // Uses the caller's class loader, so every named class must be visible to the loader
            // of this class.
            return Class.forName( name );
        } catch( ClassNotFoundException cnfe ) {
            // A missing class surfaces as an Error that keeps the original exception as its cause.
            throw (NoClassDefFoundError) ( new NoClassDefFoundError() ).initCause( cnfe );
        }
    }

}
