package com.norvono.core.sql.spi;

import com.norvono.core.spi.ProviderInitializationException;
import com.norvono.core.sql.SQLColumnClass;
import com.norvono.core.sql.reader.SQLReader;
import com.norvono.core.sql.reader.SQLReaderFactory;
import com.norvono.core.sql.writer.SQLWriter;
import com.norvono.core.sql.writer.SQLWriterFactory;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

/**
 * Class that contains some of the common support needed for initializing
 * and configuring a provider.
 * Subclasses can either contain an instance of this class and delegate,
 * or subclassing.
 */
public class SQLTableProviderSupport
{

    /**
     * Default prefixes for initialization keys; a key such as "reader-col" or "reader-table-col"
     * uses the base "reader".
     */
    public static final String READER_KEY_BASE = "reader";
    public static final String WRITER_KEY_BASE = "writer";
    public static final String COLUMN_CLASS_KEY_BASE = "class";

    /**
     * Pre-checks the map of initialization properties, extracting any and all
     * initialization entries pertaining to the specified key base.<br/>
     *
     * These values will be extracted into a single map that holds base values
     * that apply across all tables and into a map of maps with table-specific
     * values overriding the base values.
     */
    public static void extractTableColumnKeys(
        Map init, String keyBase, Map globalMap, Map tableSpecificMaps
    ) {
        // A null map is treated as empty, so nothing is extracted and the output maps are left
        // untouched.
        if ( init == null ) init = Collections.EMPTY_MAP;

        if ( keyBase == null || globalMap == null || tableSpecificMaps == null ) {
            throw new NullPointerException(
                "The specified parameters may be null."
                +"  baseKey=[ " +keyBase+" ]"
                +", globals=[ " +globalMap+" ]"
                +", tableSpecificMaps=[ " +tableSpecificMaps+" ]"
            );
        }


        // With keyBase "writer", the key "writer-orders-id" yields table "orders", column "id";
        // "writer-id" yields global column "id".
        final String prefix = keyBase+"-";
        final int prefixLength = prefix.length();
        Set entrySet = init.entrySet();
        Map.Entry entry = null;
        String key = null;
        String value = null;
        String baseKey = null;
        for ( Iterator it = entrySet.iterator(); it.hasNext(); ) {
            entry = (Map.Entry)it.next();
            key = (String)entry.getKey();
            // Keys not starting with the prefix are skipped; a key equal to the base with no
            // hyphen is ignored too.
            if ( key.startsWith( prefix ) ) {
                // This is an entry pertaining to an initialization property
                // that this method is extracting
                if ( key.endsWith( "-" ) ) {
                    // Malformed initialization key.  Keys should never
                    // end in a hyphen like this
                    throw new IllegalArgumentException(
                        "The initialization key cannot end in a hyphen."
                            +"  key=[ " +key+" ]"
                    );
                }
                // Everything after the prefix is the remainder; only its first hyphen splits table
                // from column, so "a-b-c" gives table "a" and column "b-c".
                baseKey = key.substring( prefixLength );
                // Keys and values are cast to String, so a map holding other types fails here with
                // ClassCastException.
                value = (String)entry.getValue();
                int posn = baseKey.indexOf( '-' );
                if ( posn < 0 ) {
                    // This is a global setting, no table specified
                    globalMap.put( baseKey, value );
                } else {
                    // This applies only to a specific table
                    String tableName = baseKey.substring( 0, posn );
                    String columnName = baseKey.substring( posn + 1 );
                    // Table maps are created on first use; a later duplicate table/column key
                    // replaces the earlier value in iteration order.
                    Map subMap = (Map)tableSpecificMaps.get( tableName );
                    if ( subMap == null ) {
                        subMap = new HashMap();
                        tableSpecificMaps.put( tableName, subMap );
                    }
                    subMap.put( columnName, value );
                }
            }
        }
    }


    /** Map of global column-level processors - those that apply to all tables */
    private Map globalReaders = new HashMap();
    /**
     * Map of Maps of column-level processors -
     * each of those maps is indexed by column name
     */
    private Map tableReaderMaps = new HashMap();

    /** Map of global column-level processors - those that apply to all tables */
    private Map globalWriters = new HashMap();
    /**
     * Map of Maps of column-level processors -
     * each of those maps is indexed by column name
     */
    private Map tableWriterMaps = new HashMap();

    /** Map of global column-level processors - those that apply to all tables */
    private Map globalColumnClasses = new HashMap();
    /**
     * Map of Maps of column-level processors -
     * each of those maps is indexed by column name
     */
    private Map tableColumnClassMaps = new HashMap();


    /** The prefix to be used for initialization entries pertaining to readers */
    private String readerKeyBase = READER_KEY_BASE;
    /** The prefix to be used for initialization entries pertaining to writers */
    private String writerKeyBase = WRITER_KEY_BASE;
    /** The prefix to be used for initialization entries pertaining to column class */
    private String columnClassKeyBase = COLUMN_CLASS_KEY_BASE;

    /** Flag controlling whether or not this instance has already been initialized */
    private boolean initialized = false;


    /**
     * Uses the default key bases for readers, writers and column classes.
     */
    public SQLTableProviderSupport() {
        this( null );
    }
    /**
     * The map's entries under the literal keys "reader" and "writer" replace those prefixes; the
     * column class prefix always stays at its default.
     */
    public SQLTableProviderSupport( Map init ) {
        super();
        readerKeyBase = READER_KEY_BASE;
        writerKeyBase = WRITER_KEY_BASE;
        columnClassKeyBase = COLUMN_CLASS_KEY_BASE;

        if ( init != null ) {
            String value = (String)init.get( readerKeyBase );
            if ( value != null ) readerKeyBase = value;
            value = (String)init.get( writerKeyBase );
            if ( value != null ) writerKeyBase = value;
        }
    }


    public String getReaderKeyBase() { return readerKeyBase; }
    public String getWriterKeyBase() { return writerKeyBase; }
    public String getColumnClassKeyBase() { return columnClassKeyBase; }

    /**
     * Runs doInitialize once; the mark is set only if doInitialize returns normally, so a failed
     * call leaves the instance uninitialized and a retry adds to mappings already made.
     */
    public final void initialize( Properties init )
        throws IllegalStateException
    {
        assertNotInitialized();
        doInitialize( init );
        markInitialized();
    }


    public final boolean isInitialized() { return initialized; }

    /** Mark this instance as being fully initialized. */
    protected final void markInitialized() { initialized = true; }


    /**
     * Unlike assertNotInitialized, nothing in this class calls this check.
     */
    protected final void assertInitialized() throws IllegalStateException {
        if ( ! isInitialized() ) {
            throw new IllegalStateException(
                "This instance has not yet been initialized."
            );
        }
    }
    protected final void assertNotInitialized()
        throws IllegalStateException
    {
        if ( isInitialized() ) {
            throw new IllegalStateException(
                "This instance has alrady been initialized."
            );
        }
    }



    /** Add a basic column-level processor - one that applies to all tables */
    protected void addReaderMapping( String columnName, SQLReader sqlReader )
        throws NullPointerException, IllegalStateException
    {
        // Mappings can only be added before initialization completes, since doInitialize itself
        // adds them while still uninitialized.
        assertNotInitialized();
        if ( columnName == null || sqlReader == null ) {
            throw new NullPointerException(
                "Neither parameter can be null."
                +"  columnName=[ " +columnName+" ]"
                +", sqlReader=[ " +sqlReader+" ]"
            );
        }
        // A later mapping for the same column replaces the earlier one.
        globalReaders.put( columnName, sqlReader );
    }
    /**
     * Add a column-level processor that only applies to the specified table.
     * Including entries of this form makes it possible to override a base
     * column-level processor for a specific table.
     */
    protected void addReaderMapping(
        String tableName, String columnName, SQLReader sqlReader
    ) {
        // Table-specific entries win over global ones in getReader for the same column.
        assertNotInitialized();
        if ( tableName == null || columnName == null || sqlReader == null ) {
            throw new NullPointerException(
                "None of the parameters can be null."
                +"  tableName=[ " +tableName+" ]"
                +", columnName=[ " +columnName+" ]"
                +", sqlReade=[ " +sqlReader+" ]"
            );
        }

        // Per-table maps are TreeMaps, so column names must be mutually comparable Strings.
        Map entry = (Map)tableReaderMaps.get( tableName );
        if ( entry == null ) {
            entry = new TreeMap();
            tableReaderMaps.put( tableName, entry );
        }
        entry.put( columnName, sqlReader );
    }

    /** Add a basic column-level processor - one that applies to all tables */
    protected void addWriterMapping( String columnName, SQLWriter sqlWriter )
        throws NullPointerException, IllegalStateException
    {

        assertNotInitialized();
        if ( columnName == null || sqlWriter == null ) {
            throw new NullPointerException(
                "Neither parameter can be null."
                +"  columnName=[ " +columnName+" ]"
                +", sqlWriter=[ " +sqlWriter+" ]"
            );
        }
        globalWriters.put( columnName, sqlWriter );
    }

    /**
     * Adds a writer for one column of one table, taking priority in getWriter over a global writer
     * for that column.
     */
    protected void addWriterMapping(
        String tableName, String columnName, SQLWriter sqlWriter
    ) {
        assertNotInitialized();
        if ( tableName == null || columnName == null || sqlWriter == null ) {
            throw new NullPointerException(
                "None of the parameters can be null."
                +"  tableName=[ " +tableName+" ]"
                +", columnName=[ " +columnName+" ]"
                +", sqlWriter=[ " +sqlWriter+" ]"
            );
        }

        Map entry = (Map)tableWriterMaps.get( tableName );
        if ( entry == null ) {
            entry = new TreeMap();
            tableWriterMaps.put( tableName, entry );
        }
        entry.put( columnName, sqlWriter );
    }

    /** Add a basic column-level processor - one that applies to all tables */
    protected void addColumnClassMapping(
        String columnName, SQLColumnClass columnClass
    )
        throws NullPointerException, IllegalStateException
    {
        assertNotInitialized();
        if ( columnName == null || columnClass == null ) {
            throw new NullPointerException(
                "Neither parameter can be null."
                +"  columnName=[ " +columnName+" ]"
                +", columnClass=[ " +columnClass+" ]"
            );
        }

        globalColumnClasses.put( columnName, columnClass );
    }

    /**
     * Add a column-level SQL Column Class that overrides the base.
     * Including entries of this form makes it possible to override a base
     * column-level SQL Column Class for a specific table.
     */
    protected void addColumnClassMapping(
        String tableName, String columnName, SQLColumnClass columnClass
    ) {
        assertNotInitialized();
        if ( tableName == null || columnName == null || columnClass == null ) {
            throw new NullPointerException(
                "None of the parameters can be null."
                +"  tableName=[ " +tableName+" ]"
                +", columnName=[ " +columnName+" ]"
                +", columnClass=[ " +columnClass+" ]"
            );
        }

        Map entry = (Map)tableColumnClassMaps.get( tableName );
        if ( entry == null ) {
            entry = new TreeMap();
            tableColumnClassMaps.put( tableName, entry );
        }
        entry.put( columnName, columnClass );
    }

    /**
     * Processes readers, then writers, then column classes, each with global entries first and
     * then table-specific ones; an unknown reader or writer name stops initialization with
     * IllegalArgumentException.
     */
    protected void doInitialize( Properties init )
        throws ProviderInitializationException
    {
        // Properties is a Map, so its entries are read directly; defaults held outside the
        // Properties' own entries are not seen.
        Map initialization = init;
        if ( initialization == null ) {
            initialization = Collections.EMPTY_MAP;
        }

        String baseKey = null;

        Map globalMap = new HashMap();
        Map tableMaps = new HashMap();
        Map entryMap = null;
        Set entrySet = null;
        Map.Entry entry = null;
        String value = null;


        // Initialize the reader portion of the map
        extractTableColumnKeys(
            initialization, getReaderKeyBase(), globalMap, tableMaps
        );

        entrySet = globalMap.entrySet();
        entry = null;
        baseKey = null;
        value = null;
        SQLReader sqlReader = null;
        for ( Iterator it = entrySet.iterator(); it.hasNext(); ) {
            entry = (Map.Entry)it.next();
            baseKey = (String)entry.getKey();
            value = (String)entry.getValue();

            sqlReader = SQLReaderFactory.getSQLReader( value );
            if ( sqlReader == null ) {
                throw new IllegalArgumentException(
                    "Unrecognized SQL reader name."
                        +"  sqlReader=[ " +value+" ]"
                );
            }
            addReaderMapping( baseKey, sqlReader );
        }

        entrySet = tableMaps.entrySet();
        entry = null;
        String tableName = null;
        baseKey = null;
        value = null;
        for ( Iterator it = entrySet.iterator(); it.hasNext(); ) {
            entry = (Map.Entry)it.next();
            tableName = (String)entry.getKey();
            entryMap = (Map)entry.getValue();
            Set subEntrySet = entryMap.entrySet();
            Map.Entry subEntry = null;
            value = null;
            for ( Iterator subIt = subEntrySet.iterator(); subIt.hasNext(); ) {
                subEntry = (Map.Entry)subIt.next();
                baseKey = (String)subEntry.getKey();
                value = (String)subEntry.getValue();

                sqlReader = SQLReaderFactory.getSQLReader( value );
                if ( sqlReader == null ) {
                    throw new IllegalArgumentException(
                        "Unrecognized SQL reader name."
                            +"  sqlReader=[ " +value+" ]"
                    );
                }
                addReaderMapping(
                    tableName, baseKey, sqlReader
                );
            }
        }

        // The scratch maps are reused for the next key base, so they must be emptied or reader
        // settings would be read as writer names.
        globalMap.clear();
        tableMaps.clear();


        // Initialize the writers
        extractTableColumnKeys(
            initialization, getWriterKeyBase(), globalMap, tableMaps
        );
        entrySet = globalMap.entrySet();
        entry = null;
        baseKey = null;
        value = null;
        SQLWriter sqlWriter = null;
        for ( Iterator it = entrySet.iterator(); it.hasNext(); ) {
            entry = (Map.Entry)it.next();
            baseKey = (String)entry.getKey();
            value = (String)entry.getValue();

            sqlWriter = SQLWriterFactory.getSQLWriter( value );
            if ( sqlWriter == null ) {
                throw new IllegalArgumentException(
                    "Unrecognized SQL writer name."
                        +"  sqlWriter=[ " +value+" ]"
                );
            }
            addWriterMapping( baseKey, sqlWriter );
        }
        entrySet = tableMaps.entrySet();
        entry = null;
        tableName = null;
        baseKey = null;
        value = null;
        for ( Iterator it = entrySet.iterator(); it.hasNext(); ) {
            entry = (Map.Entry)it.next();
            tableName = (String)entry.getKey();
            entryMap = (Map)entry.getValue();
            Set subEntrySet = entryMap.entrySet();
            Map.Entry subEntry = null;
            value = null;
            for ( Iterator subIt = subEntrySet.iterator(); subIt.hasNext(); ) {
                subEntry = (Map.Entry)subIt.next();
                baseKey = (String)subEntry.getKey();
                value = (String)subEntry.getValue();

                sqlWriter = SQLWriterFactory.getSQLWriter( value );
                if ( sqlWriter == null ) {
                    throw new IllegalArgumentException(
                        "Unrecognized SQL writer name."
                            +"  sqlWriter=[ " +value+" ]"
                    );
                }
                addWriterMapping(
                    tableName, baseKey, sqlWriter
                );
            }
        }

        globalMap.clear();
        tableMaps.clear();



        // Initialize the column classes
        extractTableColumnKeys(
            initialization, getColumnClassKeyBase(), globalMap, tableMaps
        );
        entrySet = globalMap.entrySet();
        entry = null;
        baseKey = null;
        value = null;
        for ( Iterator it = entrySet.iterator(); it.hasNext(); ) {
            entry = (Map.Entry)it.next();
            baseKey = (String)entry.getKey();
            value = (String)entry.getValue();

            // Unlike readers and writers, no null check here; a name find cannot resolve makes
            // addColumnClassMapping throw NullPointerException.
            SQLColumnClass columnClass = SQLColumnClass.find( value );
            addColumnClassMapping( baseKey, columnClass );
        }
        entrySet = tableMaps.entrySet();
        entry = null;
        tableName = null;
        baseKey = null;
        value = null;
        for ( Iterator it = entrySet.iterator(); it.hasNext(); ) {
            entry = (Map.Entry)it.next();
            tableName = (String)entry.getKey();
            entryMap = (Map)entry.getValue();
            Set subEntrySet = entryMap.entrySet();
            Map.Entry subEntry = null;
            value = null;
            for ( Iterator subIt = subEntrySet.iterator(); subIt.hasNext(); ) {
                subEntry = (Map.Entry)subIt.next();
                baseKey = (String)subEntry.getKey();
                value = (String)subEntry.getValue();

                SQLColumnClass columnClass = SQLColumnClass.find( value );
                addColumnClassMapping( tableName, baseKey, columnClass );
            }
        }
    }

    /**
     * Return the SQLReader implementation that
     * should be used to process values for the specified
     * column in the specified table.
     */
    public SQLReader getReader(
        final String tableName, final String columnName
    ) {
        // Both names are required even when only a global mapping exists.
        if ( tableName == null || columnName == null ) {
            throw new NullPointerException(
                "The specified table name and column name cannot be null."
                +"  tableName=[ " +tableName+" ]"
                +", columnName=[ " +columnName+" ]"
            );
        }

        SQLReader sqlReader = null;
        Map entryMap = (Map)tableReaderMaps.get( tableName );
        if ( entryMap != null ) {
            sqlReader = (SQLReader)entryMap.get( columnName );
        }
        // Falls back to the global mapping when the table has none for this column; null means
        // neither level has one.
        if ( sqlReader == null ) {
            sqlReader = (SQLReader)globalReaders.get( columnName );
        }

        return sqlReader;
    }

    /**
     * Return the SQLWriter implementation that
     * should be used to process values for the specified
     * column in the specified table.
     */
    public SQLWriter getWriter(
        String tableName, String columnName
    ) {
        if ( tableName == null || columnName == null ) {
            throw new NullPointerException(
                "The specified table name and column name cannot be null."
                +"  tableName=[ " +tableName+" ]"
                +", columnName=[ " +columnName+" ]"
            );
        }

        SQLWriter sqlWriter = null;
        Map entryMap = (Map)tableWriterMaps.get( tableName );
        if ( entryMap != null ) sqlWriter = (SQLWriter)entryMap.get( columnName );
        // Same fallback as readers: table-specific writer first, then the global one, else null.
        if ( sqlWriter == null ) {
            sqlWriter = (SQLWriter)globalWriters.get( columnName );
        }

        return sqlWriter;
    }

    /**
     * Return the SQLColumnClass implementation that applies to
     * the specified column in the specified table.
     */
    public SQLColumnClass getColumnClass(
        String tableName, String columnName
    ) {
        if ( tableName == null || columnName == null ) {
            throw new NullPointerException(
                "The specified table name and column name cannot be null."
                +"  tableName=[ " +tableName+" ]"
                +", columnName=[ " +columnName+" ]"
            );
        }

        SQLColumnClass columnClass = null;
        Map entryMap = (Map)tableColumnClassMaps.get( tableName );
        if ( entryMap != null ) {
            columnClass = (SQLColumnClass)entryMap.get( columnName );
        }
        // Same fallback as readers and writers: table-specific class first, then the global one,
        // else null.
        if ( columnClass == null ) {
            columnClass = (SQLColumnClass)globalColumnClasses.get( columnName );
        }

        return columnClass;
    }
}
