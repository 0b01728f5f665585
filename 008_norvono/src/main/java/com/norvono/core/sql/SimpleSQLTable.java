package com.norvono.core.sql;

import com.norvono.core.sql.reader.SQLReader;
import com.norvono.core.sql.writer.SQLWriter;
import com.norvono.core.util.AbstractViewFreezable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Default implementation of the {@code SQLTable} interface.
 */
public class SimpleSQLTable
    extends AbstractViewFreezable
    implements SQLTable, Serializable
{
    //########################################
    //# Constants
    //########################################//

    /** Represents a condition that is always implied.  Conditions using this
     * should have no prerequisite properties. */
    private static final ImplicationCondition ALWAYS_IMPLIED
        = new ImplicationCondition();


    //########################################
    //# Data Members
    //########################################//

    /** The name of the table associated with this instance. */
    private String tableName;

    /** The name of the property specifying the identity column */
    private String identityProp;

    /** Whether the identity property is a generic identity parameter which can
     * be applied to more than one type of bean. */
    private boolean genericIdentity;

    /** The set of user audit properties. */
    private Set userAuditPropSet;

    /** Map of read properties to SQLReadColumn lists. */
    private Map readColumnMap;

    /** Map of write properties to SQLWriteColumn lists. */
    private Map writeColumnMap;

    /** Map of criteria properties to SQLCriteriaColumn lists. */
    private Map critColumnMap;

    /** Map of read properties to SQLReader objects. */
    private Map sqlReaderMap;

    /** Map of write properties to SQLWriter objects. */
    private Map sqlWriterMap;

    /** Map of criteria properties to SQLWriter objects. */
    private Map sqlCritWriterMap;

    /** The set of read properties. */
    private Set readPropSet;

    /** The set of write properties. */
    private Set writePropSet;

    /** The set of criteria properties. */
    private Set critPropSet;

    /** The query engine for this instance. */
    private SQLQueryEngine sqlQueryEngine;

    /** Map of {@code ImplicationCondition} instances to sets of write
     * properties whose insertion is implied by the conditions (if satisfied). */
    private SortedMap impliedInsertMap;

    /** Map of {@code ImplicationCondition} instances to the modifiable sets
     * of write properties backing {@code impliedInsertMap}. */
    private SortedMap tempImpliedInsertMap;

    /** Map of {@code ImplicationCondition} instances to sets of write
     * properties whose update is implied by the conditions (if satisfied). */
    private SortedMap impliedUpdateMap;

    /** Map of {@code ImplicationCondition} instances to the modifiable sets
     * of write properties backing {@code impliedUpdateMap}. */
    private SortedMap tempImpliedUpdateMap;

    /** The set of restricted insert properties. */
    private Set restrictedInsertSet;

    /** The set of restricted update properties. */
    private Set restrictedUpdateSet;

    /** Map of read property names to column class instances. */
    private Map readColumnClassMap;

    /** Map of write property names to column class instances. */
    private Map writeColumnClassMap;

    /** Map of criteria property names to column class instances. */
    private Map criteriaColumnClassMap;

    /** Map of column class read capabilities to associated property names. */
    private Map columnClassReadPropMap;

    /** Map of column class write capabilities to associated property names. */
    private Map columnClassWritePropMap;

    /** Map of column class criteria capabilities to associated property names. */
    private Map columnClassCriteriaPropMap;

    /** Whether {@code objectFrozen} has been handled successfully. */
    private boolean handledFreeze;


    //########################################
    //# Constructor
    //########################################//

    /**
     * Constructor.
     *
     * @param tableName the name of the table
     *
     * @throws NullPointerException if {@code tableName} is {@code null}
     */
    public SimpleSQLTable(final String tableName)
           throws NullPointerException
    {
        // The table name is the only value checked at construction; every other member starts
        // empty and is filled by the configuration methods until the instance is frozen.
        if (tableName == null) {
            throw new NullPointerException(
                    "The specified table name may not be null.");
        }

        this.tableName = tableName;
        this.identityProp = null;
        this.genericIdentity = false;
        this.userAuditPropSet = new HashSet();

        this.readColumnMap = new HashMap();
        this.writeColumnMap = new HashMap();
        this.critColumnMap = new HashMap();
        this.sqlReaderMap = new HashMap();
        this.sqlWriterMap = new HashMap();
        this.sqlCritWriterMap = new HashMap();

        // The property sets are live key-set views of the column maps, not copies, so adding or
        // removing a mapping shows up in them at once with no extra bookkeeping.
        this.readPropSet = this.readColumnMap.keySet();
        this.writePropSet = this.writeColumnMap.keySet();
        this.critPropSet = this.critColumnMap.keySet();

        // The engine is an inner instance, so it reaches this table only through getView() and
        // sees the same configuration, frozen or not.
        this.sqlQueryEngine = new InternalQueryEngine();

        this.handledFreeze = false;

        this.readColumnClassMap = new HashMap();
        this.writeColumnClassMap = new HashMap();
        this.criteriaColumnClassMap = new HashMap();

        this.columnClassReadPropMap = new HashMap();
        this.columnClassWritePropMap = new HashMap();
        this.columnClassCriteriaPropMap = new HashMap();

        // Wrapping the live key sets keeps callers from removing keys through them, which would
        // otherwise silently delete column mappings from the backing maps.
        this.readPropSet = Collections.unmodifiableSet(this.readPropSet);
        this.writePropSet = Collections.unmodifiableSet(this.writePropSet);
        this.critPropSet = Collections.unmodifiableSet(this.critPropSet);

        // TreeMap keys must be mutually comparable, so ImplicationCondition instances are found by
        // comparison rather than by identity; a freshly built condition with the same flag or name
        // finds an existing entry.
        this.impliedInsertMap = new TreeMap();
        // Each temp map holds the modifiable TreeSets, and the matching implied map holds
        // unmodifiable views of those same sets, so both maps must gain and lose keys together.
        this.tempImpliedInsertMap = new TreeMap();
        this.impliedUpdateMap = new TreeMap();
        this.tempImpliedUpdateMap = new TreeMap();

        this.restrictedInsertSet = new HashSet();
        this.restrictedUpdateSet = new HashSet();
    }


    //########################################
    //# Configuration Methods
    //########################################//

    /**
     * Sets which property mapping decides the identity property.  This property
     * must be mapped for writing.
     *
     * @param propName the name of the property ({@code null} allowed)
     *
     * @throws IllegalArgumentException - if:
     *     <ul>
     *     <li>{@code propName} is not a recognized write property</li>
     *     </ul>
     * @throws IllegalStateException if the instance is frozen
     */
    public void setIdentityProperty(final String propName)
           throws IllegalArgumentException
    {
        setIdentityProperty(propName, false);
    }


    /**
     * Sets which property mapping decides the identity property.  This property
     * must be mapped for writing.  This method is for use by components that
     * wish to declare <i>generic identity properties</i>, or that provide an
     * implementation that is intended to be used by multiple beans which may
     * have different identity property names.  It has no impact on the
     * functionality of instances of this class.
     *
     * @param propName the name of the property ({@code null} allowed)
     *
     * @param generic whether this identity property is generic
     *
     * @throws IllegalArgumentException if:
     *     <ul>
     *     <li>{@code propName} is not a recognized write property</li>
     *     <li>{@code propName} is {@code null} but {@code generic} is {@code true}</li>
     *     </ul>
     * @throws IllegalStateException if the instance is frozen
     */
    public void setIdentityProperty(final String propName,
                                    final boolean generic)
           throws IllegalArgumentException
    {
        assertNotFrozen();

        // A null name is accepted and clears the identity property; a non-null name must already
        // have a write mapping, so write mappings have to be added before the identity is set.
        if ((propName != null) && (!writePropSet.contains(propName))) {
            throw new IllegalArgumentException(
                    "Unrecognized write property.  propName=[ " + propName
                    + " ], table={ " + getTableName() + " ]");
        }
        // A generic flag without an identity property is rejected here and checked again in
        // assertValid.
        if ((propName == null) && generic) {
            throw new IllegalArgumentException(
                    "Cannot specify that the identity property is generic"
                    + " when there is no identity property.  propName=[ "
                    + propName + " ], generic=[ " + generic + " ], table=[ "
                    + getTableName() + " ]");
        }

        // Both fields are assigned only after both checks pass, so a rejected call leaves the
        // previous identity settings unchanged.
        this.identityProp = propName;
        this.genericIdentity = generic;
    }


    /**
     * Registers a column class to use for a read property.
     *
     * @param propName the name of the read property (not validated)
     *
     * @param columnClass the column class to use
     */
    protected void registerReadColumnClass(final String propName,
                                           final SQLColumnClass columnClass)
              throws IllegalStateException
    {
        // Unregistering first takes the property out of the set of any column class it had before,
        // so a property never appears under two read column classes at once.
        unregisterReadColumnClass(propName);

        // A null column class is stored as a real value, and null also becomes a key of
        // columnClassReadPropMap; assertValid skips that null key when checking multiplicities.
        readColumnClassMap.put(propName, columnClass);

        // Sets are created on first use per column class and kept even after they become empty, so
        // an empty set is a valid map value here.
        Set propSet = (Set) columnClassReadPropMap.get(columnClass);
        if (propSet == null) {
            propSet = new HashSet();
            columnClassReadPropMap.put(columnClass, propSet);
        }
        propSet.add(propName);
    }


    /**
     * Unregisters any column class currently mapped for a read property.
     *
     * @param propName the name of the read property
     *
     * @throws NullPointerException if {@code propName} is {@code null}
     */
    protected void unregisterReadColumnClass(final String propName)
              throws IllegalStateException
    {
        assertNotFrozen();

        if (propName == null) {
            throw new NullPointerException(
                    "The specified property name cannot be null.");
        }

        // Removing an unknown property gives a null column class, and the lookup below then finds
        // either the null-keyed set or nothing, so the call is harmless when nothing was
        // registered.
        SQLColumnClass columnClass =
            (SQLColumnClass) readColumnClassMap.remove(propName);

        Set propSet = (Set) columnClassReadPropMap.get(columnClass);
        if (propSet != null) {
            propSet.remove(propName);
        }
    }


    /**
     * Registers a column class to use for a write property.
     *
     * @param propName the name of the write property (not validated)
     *
     * @param columnClass the column class to use
     */
    protected void registerWriteColumnClass(final String propName,
                                            final SQLColumnClass columnClass)
              throws IllegalStateException
    {
        // Unregistering first also drops the property from the user audit set when the old class
        // was a user audit class, so re-registering with a different class never leaves a stale
        // audit entry.
        unregisterWriteColumnClass(propName);

        writeColumnClassMap.put(propName, columnClass);

        Set propSet = (Set) columnClassWritePropMap.get(columnClass);
        if (propSet == null) {
            propSet = new HashSet();
            columnClassWritePropMap.put(columnClass, propSet);
        }
        propSet.add(propName);

        // Only write mappings feed the user audit set; read and criteria column classes never add
        // to it.
        if (columnClass != null && columnClass.isUserAudit()) {
            userAuditPropSet.add(propName);
        }
    }


    /**
     * Unregisters any column class currently mapped for a write property.
     *
     * @param propName the name of the write property
     *
     * @throws NullPointerException if {@code propName} is {@code null}
     */
    protected void unregisterWriteColumnClass(final String propName)
              throws IllegalStateException
    {
        assertNotFrozen();

        if (propName == null) {
            throw new NullPointerException(
                    "The specified property name cannot be null.");
        }

        SQLColumnClass columnClass =
            (SQLColumnClass) writeColumnClassMap.remove(propName);

        Set propSet = (Set) columnClassWritePropMap.get(columnClass);
        if (propSet != null) {
            propSet.remove(propName);
        }

        // The audit entry is removed only when the class being removed reports user audit, which
        // matches how it was added in registerWriteColumnClass.
        if (columnClass != null && columnClass.isUserAudit()) {
            userAuditPropSet.remove(propName);
        }
    }


    /**
     * Registers a column class to use for a criteria property.
     *
     * @param propName the name of the criteria property (not validated)
     *
     * @param columnClass the column class to use
     */
    protected void registerCriteriaColumnClass(final String propName,
                                               final SQLColumnClass columnClass)
              throws IllegalStateException
    {
        // As for reads and writes, unregistering first keeps each criteria property in exactly one
        // column class set.
        unregisterCriteriaColumnClass(propName);

        criteriaColumnClassMap.put(propName, columnClass);

        Set propSet = (Set) columnClassCriteriaPropMap.get(columnClass);
        if (propSet == null) {
            propSet = new HashSet();
            columnClassCriteriaPropMap.put(columnClass, propSet);
        }
        propSet.add(propName);
    }


    /**
     * Unregisters any column class currently mapped for a criteria property.
     *
     * @param propName the name of the criteria property
     *
     * @throws NullPointerException if {@code propName} is {@code null}
     */
    protected void unregisterCriteriaColumnClass(final String propName)
              throws IllegalStateException
    {
        assertNotFrozen();

        if (propName == null) {
            throw new NullPointerException(
                    "The specified property name cannot be null.");
        }

        SQLColumnClass columnClass =
            (SQLColumnClass) criteriaColumnClassMap.remove(propName);

        Set propSet = (Set) columnClassCriteriaPropMap.get(columnClass);
        if (propSet != null) {
            propSet.remove(propName);
        }
    }


    /**
     * Maps the specified bean property to the column named by the property
     * name.
     *
     * @param propName the name of the bean property
     *
     * @param reader the SQL reader to use
     *
     * @throws IllegalStateException if this instance is frozen
     *
     * @throws NullPointerException if any parameter is {@code null}
     */
    public void addReadMapping(final String propName,
                               final SQLReader reader)
           throws IllegalStateException,
                  NullPointerException
    {
        // The column name defaults to the property name, so addReadMapping("id", reader) reads
        // from a column named "id".
        addReadMapping(propName, reader, (SQLColumnClass) null);
    }


    /**
     * Configures this instance to use the specified column class for the read
     * capabilities of the specified bean property.  This method does not verify
     * that the column class recognizes the selected read property.
     *
     * @param propName the name of the bean property
     *
     * @param reader the SQL reader to use
     *
     * @param columnClass the column class (null allowed)
     *
     * @throws IllegalStateException if this instance is frozen
     *
     * @throws NullPointerException if any parameter is {@code null}
     */
    public void addReadMapping(final String propName,
                               final SQLReader reader,
                               final SQLColumnClass columnClass)
           throws IllegalStateException,
                  NullPointerException
    {
        addReadMapping(propName, propName, reader, columnClass);
    }


    /**
     * Configures this instance to read from the specified table and column.
     * This method allows the user to specify column information via a text
     * string along with a SQL reader.
     *
     * @param propName the name of the bean property
     *
     * @param columnText a string containing the table and column name for
     *        reading from, a comma-separated list may be used
     *
     * @param reader the SQL reader to use
     *
     * @throws IllegalStateException if this instance is frozen
     *
     * @throws NullPointerException if any parameter is {@code null}
     */
    public void addReadMapping(final String propName,
                               final String columnText,
                               final SQLReader reader)
           throws IllegalStateException,
                  NullPointerException
    {
        addReadMapping(propName, columnText, reader, (SQLColumnClass) null);
    }


    /**
     * Configures this instance to read from the specified table and column using
     * the specified column class.  This method does not verify that the column
     * class recognizes the selected read property.
     *
     * @param propName the name of the bean property
     *
     * @param columnText a string containing the table and column name for
     *        reading from, a comma-separated list may be used
     *
     * @param reader the SQL reader to use
     *
     * @param columnClass the column class (null allowed)
     *
     * @throws IllegalStateException if this instance is frozen
     *
     * @throws NullPointerException if any parameter except {@code columnClass}
     *         is {@code null}
     */
    public void addReadMapping(final String propName,
                               final String columnText,
                               final SQLReader reader,
                               final SQLColumnClass columnClass)
           throws IllegalStateException,
                  NullPointerException
    {
        // Every public mutator checks the frozen state before checking its arguments, so a frozen
        // instance reports IllegalStateException even for null arguments.
        assertNotFrozen();

        if ((propName == null) || (columnText == null) || (reader == null)) {
            throw new NullPointerException(
                    "None of the specified parameters may be null."
                    + "  propertyName=[ " + propName
                    + " ], columnText=[ " + columnText
                    + " ], sqlReader=[ " + reader + " ]");
        }

        // StringTokenizer skips empty tokens, so "a,,b" yields two columns and an all-comma or
        // empty string yields an empty column list rather than an error.
        StringTokenizer tok =
            new StringTokenizer(columnText, ",");

        // countTokens sizes the list exactly; for "T.a, T.b" that is 2.
        List tempColList = new ArrayList(tok.countTokens());

        while (tok.hasMoreTokens()) {
            String nextVal = tok.nextToken();
            // Read column names are trimmed, so " T.a" and "T.a" name the same column; the write
            // and criteria text forms pass tokens through without trimming.
            tempColList.add(new SimpleSQLReadColumn(nextVal.trim()));
        }

        // Callers get an unmodifiable list, and since the only reference to tempColList stays in
        // this method, the stored column list cannot change afterwards.
        List unmod = Collections.unmodifiableList(tempColList);
        // Adding a mapping for an existing property replaces its columns, reader and column class
        // as a unit.
        readColumnMap.put(propName, unmod);
        sqlReaderMap.put(propName, reader);
        registerReadColumnClass(propName, columnClass);
    }


    /**
     * Configures this instance to read from the specified database column.
     *
     * @param propName the name of the bean property
     *
     * @param column the column for reading
     *
     * @param reader the SQL reader to use
     *
     * @throws IllegalStateException if this instance is frozen
     *
     * @throws NullPointerException if any parameter is {@code null}
     */
    public void addReadMapping(final String propName,
                               final SQLReadColumn column,
                               final SQLReader reader)
           throws IllegalStateException,
                  NullPointerException
    {
        addReadMapping(propName, column, reader, (SQLColumnClass) null);
    }


    /**
     * Configures this instance to read from the specified database column using
     * the specified column type.
     *
     * @param propName the name of the bean property
     *
     * @param column the column for reading
     *
     * @param reader the SQL reader to use
     *
     * @param columnClass the column class (null allowed)
     *
     * @throws IllegalStateException if this instance is frozen
     *
     * @throws NullPointerException if any parameter except {@code columnClass}
     *         is {@code null}
     */
    public void addReadMapping(final String propName,
                               final SQLReadColumn column,
                               final SQLReader reader,
                               final SQLColumnClass columnClass)
           throws IllegalStateException,
                  NullPointerException
    {
        assertNotFrozen();

        if ((propName == null) || (column == null) || (reader == null)) {
            throw new NullPointerException(
                    "None of the specified parameters may be null."
                    + "  propertyName=[ " + propName
                    + " ], sqlReadColumn=[ " + column
                    + " ], sqlReader=[ " + reader + " ]");
        }

        // The single column is wrapped in the same unmodifiable list form as the text variant, so
        // all read mappings look alike to getSQLReadColumns.
        List tempColList = new ArrayList(1);
        tempColList.add(column);

        List unmod = Collections.unmodifiableList(tempColList);
        readColumnMap.put(propName, unmod);
        sqlReaderMap.put(propName, reader);
        registerReadColumnClass(propName, columnClass);
    }


    /**
     * Configures this instance to read from the specified database columns.
     *
     * @param propName the name of the bean property
     *
     * @param column1 the first column for reading
     *
     * @param column2 the second column for reading
     *
     * @param reader the SQL reader to use
     *
     * @throws IllegalStateException if this instance is frozen
     *
     * @throws NullPointerException if any parameter is {@code null}
     */
    public void addReadMapping(final String propName,
                               final SQLReadColumn column1,
                               final SQLReadColumn column2,
                               final SQLReader reader)
           throws IllegalStateException,
                  NullPointerException
    {
        addReadMapping(propName, column1, column2, reader, (SQLColumnClass) null);
    }


    /**
     * Configures this instance to read from the specified database columns.
     *
     * @param propName the name of the bean property
     *
     * @param column1 the first column for reading
     *
     * @param column2 the second column for reading
     *
     * @param reader the SQL reader to use
     *
     * @param columnClass the column class (null allowed)
     *
     * @throws IllegalStateException if this instance is frozen
     *
     * @throws NullPointerException if any parameter except {@code columnClass}
     *         is {@code null}
     */
    public void addReadMapping(final String propName,
                               final SQLReadColumn column1,
                               final SQLReadColumn column2,
                               final SQLReader reader,
                               final SQLColumnClass columnClass)
           throws IllegalStateException,
                  NullPointerException
    {
        assertNotFrozen();

        if ((propName == null) || (column1 == null) || (column2 == null)
            || (reader == null))
        {
            throw new NullPointerException(
                    "None of the specified parameters may be null."
                    + "  propertyName=[ " + propName
                    + " ], sqlReadColumn1=[ " + column1
                    + " ], sqlReadColumn2=[ " + column2
                    + " ], sqlReader=[ " + reader + " ]");
        }

        // Order is kept: column1 comes before column2 in the stored list.
        List tempColList = new ArrayList(2);
        tempColList.add(column1);
        tempColList.add(column2);

        List unmod = Collections.unmodifiableList(tempColList);
        readColumnMap.put(propName, unmod);
        sqlReaderMap.put(propName, reader);
        registerReadColumnClass(propName, columnClass);
    }


    /**
     * Configures this instance to read from the list of database columns.  The
     * list Items are expected to be SQLReadColumn instances.  The list is
     * copied into an unmodifiable list.
     *
     * @param propName the name of the bean property
     *
     * @param readColumnList the exact columns (SQLReadColumn instances) to read
     *
     * @param reader the SQL reader instance to use
     *
     * @throws IllegalStateException if this instance is frozen
     *
     * @throws NullPointerException if any parameter is {@code null}
     *
     * @throws ClassCastException if the list contains any items that are not
     *         instances of SQLReadColumn
     */
    public void addReadMapping(final String propName,
                               final List readColumnList,
                               final SQLReader reader)
           throws IllegalStateException,
                  NullPointerException
    {
        addReadMapping(propName, readColumnList, reader, null);
    }


    /**
     * Configures this instance to read from the list of database columns.  The
     * list Items are expected to be SQLReadColumn instances.  The list is
     * copied into an unmodifiable list.
     *
     * @param propName the name of the bean property
     *
     * @param readColumnList the exact columns (SQLReadColumn instances) to read
     *
     * @param sqlReader the SQL reader to use
     *
     * @param columnClass the column class (null allowed)
     *
     * @throws IllegalStateException if this instance is frozen
     *
     * @throws NullPointerException if any parameter except {@code columnClass}
     *         is {@code null}
     *
     * @throws ClassCastException if the list contains any items that are not
     *         instances of SQLReadColumn
     */
    public void addReadMapping(final String propName,
                               final List readColumnList,
                               final SQLReader sqlReader,
                               final SQLColumnClass columnClass)
           throws IllegalStateException,
                  NullPointerException
    {
        assertNotFrozen();

        if ((propName == null) || (readColumnList == null)
            || (sqlReader == null))
        {
            throw new NullPointerException(
                    "None of the specified parameters may be null."
                    + "  propertyName=[ " + propName
                    + " ], readColumnList=[ " + readColumnList
                    + " ], sqlReader=[ " + sqlReader + " ]");
        }

        // The caller's list is copied element by element, so later changes to it do not affect
        // this mapping.
        List tempColList = new ArrayList(readColumnList.size());

        // count tracks the position of the current element only for the error messages below.
        int count = 0;
        for (final Iterator iter = readColumnList.iterator();
             iter.hasNext();
             count++)
        {
            Object nextElem = iter.next();

            // A null element aborts the whole call before anything is stored, so a partly valid
            // list never leaves a partial mapping behind.
            if (nextElem == null) {
                throw new NullPointerException(
                        "The specified list cannot contain null elements."
                        + "  index=[ " + count + " ]");
            }

            // Elements are type-checked here rather than at use, so the ClassCastException names
            // the failing index at configuration time.
            if (!(nextElem instanceof SQLReadColumn)) {
                throw new ClassCastException(
                        "The specified list cannot contain elements that are"
                        + " not instances of SQLReadColumn."
                        + "  index=[ " + count + " ], elementClass=[ "
                        + nextElem.getClass().getName() + " ]");
            }
            tempColList.add(nextElem);
        }

        List unmod = Collections.unmodifiableList(tempColList);
        readColumnMap.put(propName, unmod);
        sqlReaderMap.put(propName, sqlReader);
        registerReadColumnClass(propName, columnClass);
    }


    /**
     * Removes any read mapping currently assigned to the specified property.
     *
     * @param propName the property whose read mapping is to be removed
     *
     * @throws IllegalStateException if this instance is frozen
     *
     * @throws NullPointerException if {@code propName} is {@code null}
     */
    public void removeReadMapping(final String propName)
           throws IllegalStateException,
                  NullPointerException
    {
        assertNotFrozen();

        if (propName == null) {
            throw new NullPointerException(
                    "The specified property name may not be null.");
        }

        // Removing a property that was never mapped is a no-op rather than an error.
        readColumnMap.remove(propName);
        sqlReaderMap.remove(propName);
        unregisterReadColumnClass(propName);
    }


    /**
     * Removes all read mappings and SQLReader associations.
     *
     * @throws IllegalStateException if this instance is frozen
     */
    public void removeReadMappings()
           throws IllegalStateException
    {
        assertNotFrozen();

        // Clearing the column map also empties the read property set, because that set is a view
        // of its keys.
        this.readColumnMap.clear();
        this.sqlReaderMap.clear();
        this.readColumnClassMap.clear();
        this.columnClassReadPropMap.clear();
    }


    /**
     * Maps the specified bean property to the column named by the property
     * name.
     *
     * @param propName the name of the bean property
     *
     * @param writer the SQL writer to use
     *
     * @throws IllegalStateException if this instance is frozen
     *
     * @throws NullPointerException if any parameter is {@code null}
     */
    public void addWriteMapping(final String propName,
                                final SQLWriter writer)
           throws IllegalStateException,
                  NullPointerException
    {
        // As with reads, the column name defaults to the property name.
        addWriteMapping(propName, writer, (SQLColumnClass) null);
    }


    /**
     * Configures this instance to use the specified column class for the write
     * capabilities of the specified bean property.  This method does not verify
     * that the column class recognizes the selected write property.
     *
     * @param propName the name of the bean property
     *
     * @param writer the SQL writer to use
     *
     * @param columnClass the column class (null allowed)
     *
     * @throws IllegalStateException if this instance is frozen
     *
     * @throws NullPointerException if any parameter is {@code null}
     */
    public void addWriteMapping(final String propName,
                                final SQLWriter writer,
                                final SQLColumnClass columnClass)
           throws IllegalStateException,
                  NullPointerException
    {
        addWriteMapping(propName, propName, writer, columnClass);
    }


    /**
     * Configures this instance to write to the specified table and column.
     * This method allows the user to specify column information via a text
     * string along with a SQL writer.
     *
     * @param propName the name of the bean property
     *
     * @param columnText a string containing the table and column name for
     *        writing to, a comma-separated list may be used
     *
     * @param writer the SQL writer to use
     *
     * @throws IllegalStateException if this instance is frozen
     *
     * @throws NullPointerException if any parameter is {@code null}
     */
    public void addWriteMapping(final String propName,
                                final String columnText,
                                final SQLWriter writer)
           throws IllegalStateException,
                  NullPointerException
    {
        addWriteMapping(propName, columnText, writer, (SQLColumnClass) null);
    }


    /**
     * Configures this instance to write to the specified table and column using
     * the specified column class.  This method does not verify that the column
     * class recognizes the selected write property.
     *
     * @param propName the name of the bean property
     *
     * @param columnText a string containing the table and column name for
     *        writing to, a comma-separated list may be used
     *
     * @param writer the SQL writer to use
     *
     * @param columnClass the column class (null allowed)
     *
     * @throws IllegalStateException if this instance is frozen
     *
     * @throws NullPointerException if any parameter except {@code columnClass}
     *         is {@code null}
     */
    public void addWriteMapping(final String propName,
                                final String columnText,
                                final SQLWriter writer,
                                final SQLColumnClass columnClass)
           throws IllegalStateException,
                  NullPointerException
    {
        assertNotFrozen();

        if ((propName == null) || (columnText == null) || (writer == null)) {
            throw new NullPointerException(
                    "None of the specified parameters may be null."
                    + "  propertyName=[ " + propName
                    + " ], columnText=[ " + columnText
                    + " ], sqlWriter=[ " + writer + " ]");
        }

        // Empty tokens are skipped, so "a,,b" gives two write columns; unlike the read form the
        // tokens are not trimmed.
        StringTokenizer tok =
            new StringTokenizer(columnText, ",");

        List tempColList = new ArrayList(tok.countTokens());

        while (tok.hasMoreTokens()) {
            String nextVal = tok.nextToken();
            tempColList.add(new SimpleSQLWriteColumn(nextVal));
        }

        List unmod = Collections.unmodifiableList(tempColList);
        // Replacing a write mapping keeps any restricted or implied entries for the property,
        // since only removeWriteMapping cascades to them.
        writeColumnMap.put(propName, unmod);
        sqlWriterMap.put(propName, writer);
        registerWriteColumnClass(propName, columnClass);
    }


    /**
     * Configures this instance to write to the specified database column.
     *
     * @param propName the name of the bean property
     *
     * @param column the column for writing
     *
     * @param writer the SQL writer to use
     *
     * @throws IllegalStateException if this instance is frozen
     *
     * @throws NullPointerException if any parameter is {@code null}
     */
    public void addWriteMapping(final String propName,
                                final SQLWriteColumn column,
                                final SQLWriter writer)
           throws IllegalStateException,
                  NullPointerException
    {
        addWriteMapping(propName, column, writer, (SQLColumnClass) null);
    }


    /**
     * Configures this instance to write to the specified database column using
     * the specified column class.
     *
     * @param propName the name of the bean property
     *
     * @param column the column for writing
     *
     * @param writer the SQL writer to use
     *
     * @param columnClass the column class (null allowed)
     *
     * @throws IllegalStateException if this instance is frozen
     *
     * @throws NullPointerException if any parameter except {@code columnClass}
     *         is {@code null}
     */
    public void addWriteMapping(final String propName,
                                final SQLWriteColumn column,
                                final SQLWriter writer,
                                final SQLColumnClass columnClass)
           throws IllegalStateException,
                  NullPointerException
    {
        assertNotFrozen();

        if ((propName == null) || (column == null) || (writer == null)) {
            throw new NullPointerException(
                    "None of the specified parameters may be null."
                    + "  propertyName=[ " + propName
                    + " ], sqlWriteColumn=[ " + column
                    + " ], sqlWriter=[ " + writer + " ]");
        }

        // A single column is stored as a one-element unmodifiable list.
        List tempColList = new ArrayList(1);
        tempColList.add(column);

        List unmod = Collections.unmodifiableList(tempColList);
        writeColumnMap.put(propName, unmod);
        sqlWriterMap.put(propName, writer);
        registerWriteColumnClass(propName, columnClass);
    }


    /**
     * Configures this instance to write to the specified database columns.
     *
     * @param propName the name of the bean property
     *
     * @param column1 the first column for writing
     *
     * @param column2 the second column for writing
     *
     * @param writer the SQL writer to use
     *
     * @throws IllegalStateException if this instance is frozen
     *
     * @throws NullPointerException if any parameter is {@code null}
     */
    public void addWriteMapping(final String propName,
                                final SQLWriteColumn column1,
                                final SQLWriteColumn column2,
                                final SQLWriter writer)
           throws IllegalStateException,
                  NullPointerException
    {
        addWriteMapping(propName, column1, column2, writer, (SQLColumnClass) null);
    }


    /**
     * Configures this instance to write to the specified database columns.
     *
     * @param propName the name of the bean property
     *
     * @param column1 the first column for writing
     *
     * @param column2 the second column for writing
     *
     * @param writer the SQL writer to use
     *
     * @param columnClass the column class (null allowed)
     *
     * @throws IllegalStateException if this instance is frozen
     *
     * @throws NullPointerException if any parameter except {@code columnClass}
     *         is {@code null}
     */
    public void addWriteMapping(final String propName,
                                final SQLWriteColumn column1,
                                final SQLWriteColumn column2,
                                final SQLWriter writer,
                                final SQLColumnClass columnClass)
           throws IllegalStateException,
                  NullPointerException
    {
        assertNotFrozen();

        if ((propName == null) || (column1 == null) || (column2 == null)
            || (writer == null))
        {
            throw new NullPointerException(
                    "None of the specified parameters may be null."
                    + "  propertyName=[ " + propName
                    + " ], sqlWriteColumn1=[ " + column1
                    + " ], sqlWriteColumn2=[ " + column2
                    + " ], sqlWriter=[ " + writer + " ]");
        }

        // column1 and column2 are stored in that order.
        List tempColList = new ArrayList(2);
        tempColList.add(column1);
        tempColList.add(column2);

        List unmod = Collections.unmodifiableList(tempColList);
        writeColumnMap.put(propName, unmod);
        sqlWriterMap.put(propName, writer);
        registerWriteColumnClass(propName, columnClass);
    }


    /**
     * Configures this instance to write to the specified list of database
     * columns.  The list Items are expected to be SQLWriteColumn instances.
     * The list is copied into an unmodifiable list.
     *
     * @param propName the name of the bean property
     *
     * @param writeColumnList the exact columns (SQLWriteColumn instances) to
     *        write
     *
     * @param writer the SQL writer instance to use
     *
     * @throws IllegalStateException if this instance is frozen
     *
     * @throws NullPointerException if any parameter is {@code null}
     *
     * @throws ClassCastException if the list contains any items that are not
     *         instances of SQLWriteColumn
     */
    public void addWriteMapping(final String propName,
                                final List writeColumnList,
                                final SQLWriter writer)
           throws IllegalStateException,
                  NullPointerException
    {
        addWriteMapping(propName, writeColumnList, writer, null);
    }


    /**
     * Configures this instance to write to the specified list of database
     * columns.  The list Items are expected to be SQLWriteColumn instances.
     * The list is copied into an unmodifiable list.
     *
     * @param propName the name of the bean property
     *
     * @param writeColumnList the exact columns (SQLWriteColumn instances) to
     *        write
     *
     * @param writer the SQL writer instance to use
     *
     * @param columnClass the column class (null allowed)
     *
     * @throws IllegalStateException if this instance is frozen
     *
     * @throws NullPointerException if any parameter except {@code columnClass}
     *         is {@code null}
     *
     * @throws ClassCastException if the list contains any items that are not
     *         instances of SQLWriteColumn
     */
    public void addWriteMapping(final String propName,
                                final List writeColumnList,
                                final SQLWriter writer,
                                final SQLColumnClass columnClass)
           throws IllegalStateException,
                  NullPointerException
    {
        assertNotFrozen();

        if ((propName == null) || (writeColumnList == null)
                || (writer == null))
        {
            throw new NullPointerException(
                    "None of the specified parameters may be null."
                    + "  propertyName=[ " + propName
                    + " ], writeColumnList=[ " + writeColumnList
                    + " ], sqlWriter=[ " + writer + " ]");
        }

        // The list is copied, and validation failures stop the call before any map is touched.
        List tempColList = new ArrayList(writeColumnList.size());

        int count = 0;
        for (final Iterator iter = writeColumnList.iterator();
             iter.hasNext();
             count++)
        {
            Object nextElem = iter.next();

            if (nextElem == null) {
                throw new NullPointerException(
                        "The specified list cannot contain null elements."
                        + "  index=[ " + count + " ]");
            }

            if (!(nextElem instanceof SQLWriteColumn)) {
                throw new ClassCastException(
                        "The specified list cannot contain elements that are"
                        + " not instances of SQLWriteColumn."
                        + "  index=[ " + count + " ], elementClass=[ "
                        + nextElem.getClass().getName() + " ]");
            }
            tempColList.add(nextElem);
        }

        List unmod = Collections.unmodifiableList(tempColList);
        writeColumnMap.put(propName, unmod);
        sqlWriterMap.put(propName, writer);
        registerWriteColumnClass(propName, columnClass);
    }


    /**
     * Removes any write mapping currently assigned to the specified property.
     *
     * @param propName the property whose write mapping is to be removed
     *
     * @throws IllegalStateException if this instance is frozen
     *
     * @throws NullPointerException if {@code propName} is {@code null}
     */
    public void removeWriteMapping(final String propName)
           throws IllegalStateException,
                  NullPointerException
    {
        assertNotFrozen();

        if (propName == null) {
            throw new NullPointerException(
                    "The specified property name may not be null.");
        }

        writeColumnMap.remove(propName);
        sqlWriterMap.remove(propName);
        // A property without a write mapping cannot be restricted, so its restricted entries go
        // with it; otherwise assertValid would fail at freeze time.
        restrictedInsertSet.remove(propName);
        restrictedUpdateSet.remove(propName);
        // Unregistering also drops the property from the user audit set when its class was a user
        // audit class.
        unregisterWriteColumnClass(propName);

        // Walk the modifiable sets and keep the unmodifiable views in step.
        Iterator iter = tempImpliedInsertMap.entrySet().iterator();

        Map.Entry nextEntry;
        ImplicationCondition nextCondition;
        Set nextPropSet;

        while (iter.hasNext()) {
            nextEntry = (Map.Entry) iter.next();
            nextCondition = (ImplicationCondition) nextEntry.getKey();
            nextPropSet = (Set) nextEntry.getValue();

            if (nextCondition.getPrerequisites().contains(propName)) {
                // Condition requires that this property be write-enabled.
                // Remove this condition and its implied properties.
                iter.remove();
                // Removing the condition drops the view of a set that is about to disappear, so
                // the implied map never outlives its temp entry.
                impliedInsertMap.remove(nextCondition);
            }
            else {
                // When the property is only implied, not a prerequisite, just that property is
                // dropped from the condition's set.
                nextPropSet.remove(propName);
                // A condition left with no implied properties is removed, so neither map ever
                // holds an empty set.
                if (nextPropSet.size() == 0) {
                    iter.remove();
                    impliedInsertMap.remove(nextCondition);
                }
            }
        }

        // The update implications get the same cascade as the insert ones.
        iter = tempImpliedUpdateMap.entrySet().iterator();

        while (iter.hasNext()) {
            nextEntry = (Map.Entry) iter.next();
            nextCondition = (ImplicationCondition) nextEntry.getKey();
            nextPropSet = (Set) nextEntry.getValue();

            if (nextCondition.getPrerequisites().contains(propName)) {
                // Condition requires that this property be write-enabled.
                // Remove this condition and its implied properties.
                iter.remove();
                impliedUpdateMap.remove(nextCondition);
            }
            else {
                nextPropSet.remove(propName);
                if (nextPropSet.size() == 0) {
                    iter.remove();
                    impliedUpdateMap.remove(nextCondition);
                }
            }
        }
    }


    /**
     * Removes all write mappings and SQLWriter associations.
     *
     * @throws IllegalStateException if this instance is frozen
     */
    public void removeWriteMappings()
           throws IllegalStateException
    {
        assertNotFrozen();

        // Clearing everything write-related together keeps restricted, implied, audit and column
        // class data from naming properties that no longer have write mappings.
        this.writeColumnMap.clear();
        this.sqlWriterMap.clear();
        this.restrictedInsertSet.clear();
        this.restrictedUpdateSet.clear();
        this.writeColumnClassMap.clear();
        this.columnClassWritePropMap.clear();
        // The audit set is derived from write column classes only, so it is emptied along with
        // them.
        this.userAuditPropSet.clear();
        // Each temp map is cleared together with its view map so that neither holds keys the other
        // lacks.
        this.tempImpliedInsertMap.clear();
        this.impliedInsertMap.clear();
        this.tempImpliedUpdateMap.clear();
        this.impliedUpdateMap.clear();
    }


    /**
     * Maps the specified bean property to the column named by the property
     * name.
     *
     * @param propName the name of the bean property
     *
     * @param writer the SQL writer to use
     *
     * @throws IllegalStateException if this instance is frozen
     *
     * @throws NullPointerException if any parameter is {@code null}
     */
    public void addCriteriaMapping(final String propName,
                                   final SQLWriter writer)
           throws IllegalStateException,
                  NullPointerException
    {
        // The criteria column name defaults to the property name.
        addCriteriaMapping(propName, writer, (SQLColumnClass) null);
    }


    /**
     * Configures this instance to use the specified column class for the
     * criteria capabilities of the specified bean property.  This method does
     * not verify that the column class recognizes the selected criteria
     * property.
     *
     * @param propName the name of the bean property
     *
     * @param writer the SQL writer to use
     *
     * @param columnClass the column class (null allowed)
     *
     * @throws IllegalStateException if this instance is frozen
     *
     * @throws NullPointerException if any parameter is {@code null}
     */
    public void addCriteriaMapping(final String propName,
                                   final SQLWriter writer,
                                   final SQLColumnClass columnClass)
           throws IllegalStateException,
                  NullPointerException
    {
        addCriteriaMapping(propName, propName, writer, columnClass);
    }


    /**
     * Configures this instance to use the specified table and column in
     * criteria expressions.  This method allows the user to specify column
     * information via a text string along with a SQL writer.
     *
     * @param propName the name of the bean property
     *
     * @param columnText a string containing the table and column name for
     *        writing to, a comma-separated list may be used
     *
     * @param writer the SQL writer to use
     *
     * @throws IllegalStateException if this instance is frozen
     *
     * @throws NullPointerException if any parameter is {@code null}
     */
    public void addCriteriaMapping(final String propName,
                                   final String columnText,
                                   final SQLWriter writer)
           throws IllegalStateException,
                  NullPointerException
    {
        addCriteriaMapping(propName, columnText, writer, (SQLColumnClass) null);
    }


    /**
     * Configures this instance to use the specified table and column in
     * criteria expressions using the specified column class.  This method
     * does not verify that the column class recognizes the selected
     * criteria property.
     *
     * @param propName the name of the bean property
     *
     * @param columnText a string containing the table and column name for
     *        writing to, a comma-separated list may be used
     *
     * @param writer the SQL writer to use
     *
     * @param columnClass the column class (null allowed)
     *
     * @throws IllegalStateException if this instance is frozen
     *
     * @throws NullPointerException if any parameter except {@code columnClass}
     *         is {@code null}
     */
    public void addCriteriaMapping(final String propName,
                                   final String columnText,
                                   final SQLWriter writer,
                                   final SQLColumnClass columnClass)
           throws IllegalStateException,
                  NullPointerException
    {
        assertNotFrozen();

        if ((propName == null) || (columnText == null) || (writer == null)) {
            throw new NullPointerException(
                    "None of the specified parameters may be null."
                    + "  propertyName=[ " + propName
                    + " ], columnText=[ " + columnText
                    + " ], sqlWriter=[ " + writer + " ]");
        }

        // Empty tokens are skipped and tokens are not trimmed, as in the write text form.
        StringTokenizer tok =
            new StringTokenizer(columnText, ",");

        List tempColList = new ArrayList(tok.countTokens());

        while (tok.hasMoreTokens()) {
            String nextVal = tok.nextToken();
            tempColList.add(new SimpleSQLCriteriaColumn(nextVal));
        }

        List unmod = Collections.unmodifiableList(tempColList);
        // Criteria mappings use an SQLWriter, held in their own map apart from the write mappings,
        // so one property can have different write and criteria columns.
        critColumnMap.put(propName, unmod);
        sqlCritWriterMap.put(propName, writer);
        registerCriteriaColumnClass(propName, columnClass);
    }


    /**
     * Configures this instance to use the specified database column in
     * criteria expressions.
     *
     * @param propName the name of the bean property
     *
     * @param column the column for writing
     *
     * @param writer the SQL writer to use
     *
     * @throws IllegalStateException if this instance is frozen
     *
     * @throws NullPointerException if any parameter is {@code null}
     */
    public void addCriteriaMapping(final String propName,
                                   final SQLCriteriaColumn column,
                                   final SQLWriter writer)
           throws IllegalStateException,
                  NullPointerException
    {
        addCriteriaMapping(propName, column, writer, (SQLColumnClass) null);
    }


    /**
     * Configures this instance to use the specified database column in
     * criteria expressions using the specified column type.
     *
     * @param propName the name of the bean property
     *
     * @param column the column for writing
     *
     * @param writer the SQL writer to use
     *
     * @param columnClass the column class (null allowed)
     *
     * @throws IllegalStateException if this instance is frozen
     *
     * @throws NullPointerException if any parameter except {@code columnClass}
     *         is {@code null}
     */
    public void addCriteriaMapping(final String propName,
                                   final SQLCriteriaColumn column,
                                   final SQLWriter writer,
                                   final SQLColumnClass columnClass)
           throws IllegalStateException,
                  NullPointerException
    {
        assertNotFrozen();

        if ((propName == null) || (column == null) || (writer == null)) {
            throw new NullPointerException(
                    "None of the specified parameters may be null."
                    + "  propertyName=[ " + propName
                    + " ], sqlCriteriaColumn=[ " + column
                    + " ], sqlWriter=[ " + writer + " ]");
        }

        // A single criteria column is stored as a one-element unmodifiable list.
        List tempColList = new ArrayList(1);
        tempColList.add(column);

        List unmod = Collections.unmodifiableList(tempColList);
        critColumnMap.put(propName, unmod);
        sqlCritWriterMap.put(propName, writer);
        registerCriteriaColumnClass(propName, columnClass);
    }


    /**
     * Configures this instance to use the specified database columns in
     * criteria expressions.
     *
     * @param propName the name of the bean property
     *
     * @param column1 the first column for writing
     *
     * @param column2 the second column for writing
     *
     * @param writer the SQL writer to use
     *
     * @throws IllegalStateException if this instance is frozen
     *
     * @throws NullPointerException if any parameter is {@code null}
     */
    public void addCriteriaMapping(final String propName,
                                   final SQLCriteriaColumn column1,
                                   final SQLCriteriaColumn column2,
                                   final SQLWriter writer)
           throws IllegalStateException,
                  NullPointerException
    {
        addCriteriaMapping(propName, column1, column2, writer, (SQLColumnClass) null);
    }


    /**
     * Configures this instance to use the specified database columns in
     * criteria expressions.
     *
     * @param propName the name of the bean property
     *
     * @param column1 the first column for writing
     *
     * @param column2 the second column for writing
     *
     * @param writer the SQL writer to use
     *
     * @param columnClass the column class (null allowed)
     *
     * @throws IllegalStateException if this instance is frozen
     *
     * @throws NullPointerException if any parameter except {@code columnClass}
     *         is {@code null}
     */
    public void addCriteriaMapping(final String propName,
                                   final SQLCriteriaColumn column1,
                                   final SQLCriteriaColumn column2,
                                   final SQLWriter writer,
                                   final SQLColumnClass columnClass)
           throws IllegalStateException,
                  NullPointerException
    {
        assertNotFrozen();

        if ((propName == null) || (column1 == null) || (column2 == null)
            || (writer == null))
        {
            throw new NullPointerException(
                    "None of the specified parameters may be null."
                    + "  propertyName=[ " + propName
                    + " ], sqlCriteriaColumn1=[ " + column1
                    + " ], sqlCriteriaColumn2=[ " + column2
                    + " ], sqlWriter=[ " + writer + " ]");
        }

        // column1 and column2 are stored in that order.
        List tempColList = new ArrayList(2);
        tempColList.add(column1);
        tempColList.add(column2);

        List unmod = Collections.unmodifiableList(tempColList);
        critColumnMap.put(propName, unmod);
        sqlCritWriterMap.put(propName, writer);
        registerCriteriaColumnClass(propName, columnClass);
    }


    /**
     * Configures this instance to use the specified list of database columns in
     * criteria expressions.  The list Items are expected to be
     * SQLCriteriaColumn instances.  The list is copied into an unmodifiable
     * list.
     *
     * @param propName the name of the bean property
     *
     * @param criteriaColumnList the exact columns (SQLCriteriaColumn instances)
     *        to use in criteria
     *
     * @param writer the SQL writer instance to use
     *
     * @throws IllegalStateException if this instance is frozen
     *
     * @throws NullPointerException if any parameter is {@code null}
     *
     * @throws ClassCastException if the list contains any items that are not
     *         instances of SQLCriteriaColumn
     */
    public void addCriteriaMapping(final String propName,
                                   final List criteriaColumnList,
                                   final SQLWriter writer)
           throws IllegalStateException,
                  NullPointerException
    {
        addCriteriaMapping(propName, criteriaColumnList, writer, null);
    }


    /**
     * Configures this instance to use the specified list of database columns in
     * criteria expressions.  The list Items are expected to be
     * SQLCriteriaColumn instances.  The list is copied into an unmodifiable
     * list.
     *
     * @param propName the name of the bean property
     *
     * @param criteriaColumnList the exact columns (SQLCriteriaColumn instances)
     *        to use in criteria
     *
     * @param writer the SQL writer instance to use
     *
     * @param columnClass the column class (null allowed)
     *
     * @throws IllegalStateException if this instance is frozen
     *
     * @throws NullPointerException if any parameter except {@code columnClass}
     *         is {@code null}
     *
     * @throws ClassCastException if the list contains any items that are not
     *         instances of SQLCriteriaColumn
     */
    public void addCriteriaMapping(final String propName,
                                   final List criteriaColumnList,
                                   final SQLWriter writer,
                                   final SQLColumnClass columnClass)
           throws IllegalStateException,
                  NullPointerException
    {
        assertNotFrozen();

        if ((propName == null) || (criteriaColumnList == null)
                || (writer == null))
        {
            throw new NullPointerException(
                    "None of the specified parameters may be null."
                    + "  propertyName=[ " + propName
                    + " ], criteriaColumnList=[ " + criteriaColumnList
                    + " ], sqlWriter=[ " + writer + " ]");
        }

        // The list is copied and checked element by element; any failure leaves the existing
        // mapping untouched.
        List tempColList = new ArrayList(criteriaColumnList.size());

        int count = 0;
        for (final Iterator iter = criteriaColumnList.iterator();
             iter.hasNext();
             count++)
        {
            Object nextElem = iter.next();

            if (nextElem == null) {
                throw new NullPointerException(
                        "The specified list cannot contain null elements."
                        + "  index=[ " + count + " ]");
            }

            if (!(nextElem instanceof SQLCriteriaColumn)) {
                throw new ClassCastException(
                        "The specified list cannot contain elements that are"
                        + " not instances of SQLCriteriaColumn."
                        + "  index=[ " + count + " ], elementClass=[ "
                        + nextElem.getClass().getName() + " ]");
            }
            tempColList.add(nextElem);
        }

        List unmod = Collections.unmodifiableList(tempColList);
        critColumnMap.put(propName, unmod);
        sqlCritWriterMap.put(propName, writer);
        registerCriteriaColumnClass(propName, columnClass);
    }


    /**
     * Removes any criteria mapping currently assigned to the specified property.
     *
     * @param propName the property whose criteria mapping is to be removed
     *
     * @throws IllegalStateException if this instance is frozen
     *
     * @throws NullPointerException if {@code propName} is {@code null}
     */
    public void removeCriteriaMapping(final String propName)
           throws IllegalStateException,
                  NullPointerException
    {
        assertNotFrozen();

        if (propName == null) {
            throw new NullPointerException(
                    "The specified property name may not be null.");
        }

        // Unlike removeWriteMapping, this touches no restricted or implied data, since those refer
        // only to write properties.
        critColumnMap.remove(propName);
        sqlCritWriterMap.remove(propName);
        unregisterCriteriaColumnClass(propName);
    }


    /**
     * Removes all criteria mappings and SQLWriter associations.
     *
     * @throws IllegalStateException if this instance is frozen
     */
    public void removeCriteriaMappings()
           throws IllegalStateException
    {
        assertNotFrozen();

        // Clearing the column map also empties the criteria property set, which is a view of its
        // keys.
        this.critColumnMap.clear();
        this.sqlCritWriterMap.clear();
        this.criteriaColumnClassMap.clear();
        this.columnClassCriteriaPropMap.clear();
    }


    //########################################
    //# Property Accessors
    //########################################//

    public String getTableName() {
        return this.tableName;
    }


    public String getIdentityProperty() {
        return this.identityProp;
    }


    public boolean isGenericIdentity() {
        return this.genericIdentity;
    }


    public Set getUserAuditProperties() {
        if (this.isFrozen()) {
            return this.userAuditPropSet;
        }
        return Collections.unmodifiableSet(this.userAuditPropSet);
    }


    public List getSQLReadColumns(final String propName) {
        // An unmapped read property gives null rather than an exception.
        return (List) getSQLReadColumnMap().get(propName);
    }


    public List getSQLWriteColumns(final String propName) {
        // An unmapped write property gives null rather than an exception.
        return (List) getSQLWriteColumnMap().get(propName);
    }


    public List getSQLCriteriaColumns(final String propName) {
        List retVal =
            (List) getSQLCriteriaColumnMap().get(propName);

        // Criteria lookups differ from reads and writes: an unknown property throws
        // IllegalArgumentException instead of returning null.
        if (retVal == null) {
            throw new IllegalArgumentException(
                    "The specified criteria property is not recognized."
                    + "  propertyName=[ " + propName + " ]");
        }
        return retVal;
    }



    public SQLReader getSQLReader(final String propName) {
        // Returns null when the property has no read mapping.
        return (SQLReader) getSQLReaderMap().get(propName);
    }


    public SQLWriter getSQLWriter(final String propName) {
        return (SQLWriter) getSQLWriterMap().get(propName);
    }


    public SQLWriter getSQLCriteriaWriter(final String propName)
    throws IllegalArgumentException
    {
        SQLWriter writer =
            (SQLWriter) getSQLCriteriaWriterMap().get(propName);

        // As with the criteria columns, an unknown criteria property throws instead of returning
        // null.
        if (writer == null) {
            throw new IllegalArgumentException(
                    "The specified criteria property is not recognized."
                    + "  propertyName=[ " + propName + " ]");
        }
        return writer;
    }


    public Set getReadProperties() {
        // The returned set follows later mappings until freeze, because it views the column map's
        // keys.
        return this.readPropSet;
    }


    public Set getWriteProperties() {
        return this.writePropSet;
    }


    public Set getCriteriaProperties() {
        return this.critPropSet;
    }


    public Map getSQLReadColumnMap() {
        // After objectFrozen the field already holds an unmodifiable view, so it is returned
        // without wrapping again; before freezing each call wraps the live map.
        if (this.isFrozen()) {
            return this.readColumnMap;
        }
        return Collections.unmodifiableMap(this.readColumnMap);
    }


    public Map getSQLWriteColumnMap() {
        if (this.isFrozen()) {
            return this.writeColumnMap;
        }
        return Collections.unmodifiableMap(this.writeColumnMap);
    }


    public Map getSQLCriteriaColumnMap() {
        if (this.isFrozen()) {
            return this.critColumnMap;
        }
        return Collections.unmodifiableMap(this.critColumnMap);
    }


    public Map getSQLReaderMap() {
        if (this.isFrozen()) {
            return this.sqlReaderMap;
        }
        return Collections.unmodifiableMap(this.sqlReaderMap);
    }


    public Map getSQLWriterMap() {
        if (this.isFrozen()) {
            return this.sqlWriterMap;
        }
        return Collections.unmodifiableMap(this.sqlWriterMap);
    }


    public Map getSQLCriteriaWriterMap() {
        if (this.isFrozen()) {
            return this.sqlCritWriterMap;
        }
        return Collections.unmodifiableMap(this.sqlCritWriterMap);
    }


    public SQLQueryEngine getSQLQueryEngine() {
        return this.sqlQueryEngine;
    }


    public void addImpliedInsertProperty(final String propName)
           throws IllegalStateException, NullPointerException
    {
        // The shared ALWAYS_IMPLIED condition has no prerequisites, so removeWriteMapping can
        // never drop it because of a prerequisite.
        addImpliedInsertProperty(ALWAYS_IMPLIED, propName);
    }


    public void addImpliedInsertProperty(final int conditionFlag,
                                         final String propName)
           throws IllegalStateException, IllegalArgumentException,
                  NullPointerException
    {
        // Each call builds a new condition; it finds an existing entry only because the TreeMap
        // compares conditions rather than matching by identity.
        addImpliedInsertProperty(new ImplicationCondition(conditionFlag), propName);
    }


    public void addImpliedInsertProperty(final String conditionName,
                                         final String propName)
           throws IllegalStateException, NullPointerException
    {
        addImpliedInsertProperty(new ImplicationCondition(conditionName), propName);
    }


    public void addImpliedInsertProperty(final ImplicationCondition condition,
                                         final String propName)
           throws IllegalStateException, NullPointerException
    {
        assertNotFrozen();

        if ((condition == null) || (propName == null)) {
            throw new NullPointerException(
                    "Neither of the specified parameters can be null."
                    + "  condition=[ " + condition
                    + " ], propertyName=[ " + propName + " ]");
        }

        // Entries are keyed by condition, so several properties implied by one condition share one
        // set.
        Set propSet = (Set) tempImpliedInsertMap.get(condition);

        if (propSet == null) {
            // A TreeSet keeps the implied properties in name order, and the stored unmodifiable
            // view shows later additions to it.
            propSet = new TreeSet();
            tempImpliedInsertMap.put(condition, propSet);
            impliedInsertMap.put(condition, Collections.unmodifiableSet(propSet));
        }
        // Adding a property that is already implied by this condition changes nothing, since the
        // set ignores duplicates.
        propSet.add(propName);
    }


    public void removeImpliedInsertProperty(final String propName)
           throws IllegalStateException, NullPointerException
    {
        // Removes only the ALWAYS_IMPLIED entry; the same property under other conditions stays.
        removeImpliedInsertProperty(ALWAYS_IMPLIED, propName);
    }


    public void removeImpliedInsertProperty(final int conditionFlag,
                                            final String propName)
           throws IllegalStateException, IllegalArgumentException,
                  NullPointerException
    {
        removeImpliedInsertProperty(new ImplicationCondition(conditionFlag), propName);
    }


    public void removeImpliedInsertProperty(final String conditionName,
                                            final String propName)
           throws IllegalStateException, NullPointerException
    {
        removeImpliedInsertProperty(new ImplicationCondition(conditionName), propName);
    }


    public void removeImpliedInsertProperty(final ImplicationCondition condition,
                                            final String propName)
           throws IllegalStateException, NullPointerException
    {
        assertNotFrozen();

        if ((condition == null) || (propName == null)) {
            throw new NullPointerException(
                    "Neither of the specified parameters can be null."
                    + "  condition=[ " + condition
                    + " ], propertyName=[ " + propName + " ]");
        }

        Set propSet = (Set) tempImpliedInsertMap.get(condition);

        // Removing from an unknown condition is a silent no-op.
        if (propSet == null) {
            // No properties mapped to this condition.
            return;
        }
        propSet.remove(propName);

        // An emptied condition is removed from both maps so that an empty set is never exposed
        // through getImpliedInsertMap.
        if (propSet.size() == 0) {
            tempImpliedInsertMap.remove(condition);
            impliedInsertMap.remove(condition);
        }
    }


    public void removeImpliedInsertProperties()
           throws IllegalStateException
    {
        assertNotFrozen();

        // Both maps are cleared together so that no view outlives its backing set.
        this.tempImpliedInsertMap.clear();
        this.impliedInsertMap.clear();
    }


    public void addImpliedUpdateProperty(final String propName)
           throws IllegalStateException, NullPointerException
    {
        addImpliedUpdateProperty(ALWAYS_IMPLIED, propName);
    }


    public void addImpliedUpdateProperty(final int conditionFlag,
                                         final String propName)
           throws IllegalStateException, IllegalArgumentException,
                  NullPointerException
    {
        addImpliedUpdateProperty(new ImplicationCondition(conditionFlag), propName);
    }


    public void addImpliedUpdateProperty(final String conditionName,
                                         final String propName)
           throws IllegalStateException, NullPointerException
    {
        addImpliedUpdateProperty(new ImplicationCondition(conditionName), propName);
    }


    public void addImpliedUpdateProperty(final ImplicationCondition condition,
                                         final String propName)
           throws IllegalStateException, NullPointerException
    {
        assertNotFrozen();

        if ((condition == null) || (propName == null)) {
            throw new NullPointerException(
                    "Neither of the specified parameters can be null."
                    + "  condition=[ " + condition
                    + " ], propertyName=[ " + propName + " ]");
        }

        // The update implications mirror the insert ones: one TreeSet per condition, exposed
        // through an unmodifiable view.
        Set propSet = (Set) tempImpliedUpdateMap.get(condition);

        if (propSet == null) {
            propSet = new TreeSet();
            tempImpliedUpdateMap.put(condition, propSet);
            impliedUpdateMap.put(condition, Collections.unmodifiableSet(propSet));
        }
        propSet.add(propName);
    }


    public void removeImpliedUpdateProperty(final String propName)
           throws IllegalStateException, NullPointerException
    {
        removeImpliedUpdateProperty(ALWAYS_IMPLIED, propName);
    }


    public void removeImpliedUpdateProperty(final int conditionFlag,
                                            final String propName)
           throws IllegalStateException, IllegalArgumentException,
                  NullPointerException
    {
        removeImpliedUpdateProperty(new ImplicationCondition(conditionFlag), propName);
    }


    public void removeImpliedUpdateProperty(final String conditionName,
                                            final String propName)
           throws IllegalStateException, NullPointerException
    {
        removeImpliedUpdateProperty(new ImplicationCondition(conditionName), propName);
    }


    public void removeImpliedUpdateProperty(final ImplicationCondition condition,
                                            final String propName)
           throws IllegalStateException, NullPointerException
    {
        assertNotFrozen();

        if ((condition == null) || (propName == null)) {
            throw new NullPointerException(
                    "Neither of the specified parameters can be null."
                    + "  condition=[ " + condition
                    + " ], propertyName=[ " + propName + " ]");
        }

        Set propSet = (Set) tempImpliedUpdateMap.get(condition);

        // Removing from an unknown condition is a silent no-op.
        if (propSet == null) {
            // No properties mapped to this condition.
            return;
        }
        propSet.remove(propName);

        // An emptied condition is removed from both maps so that no empty set stays visible.
        if (propSet.size() == 0) {
            tempImpliedUpdateMap.remove(condition);
            impliedUpdateMap.remove(condition);
        }
    }


    public void removeImpliedUpdateProperties()
           throws IllegalStateException
    {
        assertNotFrozen();

        this.tempImpliedUpdateMap.clear();
        this.impliedUpdateMap.clear();
    }


    public SortedMap getImpliedInsertMap() {
        // Once frozen, impliedInsertMap has already been replaced by an unmodifiable sorted view,
        // so it is returned as is.
        if (isFrozen()) {
            return impliedInsertMap;
        }
        return Collections.unmodifiableSortedMap(impliedInsertMap);
    }


    public SortedMap getImpliedUpdateMap() {
        if (isFrozen()) {
            return impliedUpdateMap;
        }
        return Collections.unmodifiableSortedMap(impliedUpdateMap);
    }


    public void addRestrictedInsertProperty(final String propName)
           throws IllegalStateException, NullPointerException
    {
        assertNotFrozen();

        if (propName == null) {
            throw new NullPointerException(
                    "The specified property name cannot be null.");
        }
        // The name is not checked against the write mappings here; that is done in assertValid at
        // freeze time, so restrictions may be declared before their mappings.
        restrictedInsertSet.add(propName);
    }


    public void removeRestrictedInsertProperty(final String propName) {
        assertNotFrozen();

        if (propName == null) {
            throw new NullPointerException(
                    "The specified property name cannot be null.");
        }
        restrictedInsertSet.remove(propName);
    }


    public void removeRestrictedInsertProperties()
           throws IllegalStateException
    {
        assertNotFrozen();

        restrictedInsertSet.clear();
    }


    public void addRestrictedUpdateProperty(final String propName)
           throws IllegalStateException, NullPointerException
    {
        assertNotFrozen();

        if (propName == null) {
            throw new NullPointerException(
                    "The specified property name cannot be null.");
        }
        // As with inserts, membership in the write properties is checked only by assertValid.
        restrictedUpdateSet.add(propName);
    }


    public void removeRestrictedUpdateProperty(final String propName) {
        assertNotFrozen();

        if (propName == null) {
            throw new NullPointerException(
                    "The specified property name cannot be null.");
        }
        restrictedUpdateSet.remove(propName);
    }


    public void removeRestrictedUpdateProperties()
           throws IllegalStateException
    {
        assertNotFrozen();
        restrictedUpdateSet.clear();
    }


    public Set getRestrictedInsertProperties() {
        if (this.isFrozen()) {
            return restrictedInsertSet;
        }
        return Collections.unmodifiableSet(restrictedInsertSet);
    }


    public Set getRestrictedUpdateProperties() {
        if (this.isFrozen()) {
            return restrictedUpdateSet;
        }
        return Collections.unmodifiableSet(restrictedUpdateSet);
    }


    public Map getReadColumnClasses() {
        if (isFrozen()) {
            return readColumnClassMap;
        }
        return Collections.unmodifiableMap(readColumnClassMap);
    }


    public Set getReadProperties(final SQLColumnClass columnClass) {
        // Once frozen, objectFrozen has given every known column class an entry, empty if unused,
        // so this lookup returns a set rather than null for those classes.
        if (isFrozen()) {
            return (Set) columnClassReadPropMap.get(columnClass);
        }
        // Before freezing a class with no properties yields EMPTY_SET, so callers never have to
        // handle null in that state.
        Set propSet = (Set) columnClassReadPropMap.get(columnClass);
        return ((propSet == null)
                ? Collections.EMPTY_SET : Collections.unmodifiableSet(propSet));
    }


    public Map getWriteColumnClasses() {
        if (isFrozen()) {
            return writeColumnClassMap;
        }
        return Collections.unmodifiableMap(writeColumnClassMap);
    }


    public Set getWriteProperties(final SQLColumnClass columnClass) {
        if (isFrozen()) {
            return (Set) columnClassWritePropMap.get(columnClass);
        }
        Set propSet = (Set) columnClassWritePropMap.get(columnClass);
        return ((propSet == null)
                ? Collections.EMPTY_SET : Collections.unmodifiableSet(propSet));
    }


    public Map getCriteriaColumnClasses() {
        if (isFrozen()) {
            return criteriaColumnClassMap;
        }
        return Collections.unmodifiableMap(criteriaColumnClassMap);
    }


    public Set getCriteriaProperties(final SQLColumnClass columnClass) {
        if (isFrozen()) {
            return (Set) columnClassCriteriaPropMap.get(columnClass);
        }
        Set propSet = (Set) columnClassCriteriaPropMap.get(columnClass);
        return ((propSet == null)
                ? Collections.EMPTY_SET : Collections.unmodifiableSet(propSet));
    }


    //########################################
    //# JE: AbstractViewProvider
    //########################################//

    public String toString() {
        return getTableName();
    }


    //########################################
    //# JE: AbstractViewFreezable
    //########################################//

    protected void assertValid()
    throws IllegalStateException
    {
        // The checks below run against the final configuration, so property names may be declared
        // in any order and only have to agree once the instance is frozen.
        super.assertValid();

        Set writeProperties = getWriteProperties();

        if (!writeProperties.containsAll(restrictedInsertSet)) {
            // A TreeSet puts the offending names in sorted order, so the message is stable.
            Set unrecognizedSet = new TreeSet(restrictedInsertSet);
            unrecognizedSet.removeAll(writeProperties);

            throw new IllegalStateException(
                "At least one of the restricted insert properties is not"
                + " recognized as a write property for this instance."
                + "  unrecognizedCount=[ " + unrecognizedSet.size()
                + " ], unrecognizedSet=[ " + unrecognizedSet + " ]");
        }

        if (!writeProperties.containsAll(restrictedUpdateSet)) {
            Set unrecognizedSet = new TreeSet(restrictedUpdateSet);
            unrecognizedSet.removeAll(writeProperties);

            throw new IllegalStateException(
                "At least one of the restricted update properties is not"
                + " recognized as a write property for this instance."
                + "  unrecognizedCount=[ " + unrecognizedSet.size()
                + " ], unrecognizedSet=[ " + unrecognizedSet + " ]");
        }

        String identityProperty = getIdentityProperty();

        // The identity check is repeated here because removeWriteMapping may have removed the
        // identity property's mapping after setIdentityProperty accepted it.
        if ((identityProperty != null)
            && (!writeProperties.contains(identityProperty)))
        {
            throw new IllegalStateException(
                "The specified identity property is not a write property of"
                + " this instance.  identityProp=[ " + identityProperty
                + " ]");
        }

        if ((identityProperty == null) && this.isGenericIdentity()) {
            throw new IllegalStateException(
                    "No identity property is configured, but it"
                    + " flag indicating a generic identity property"
                    + " has been set.");
        }

        Iterator iter = impliedInsertMap.entrySet().iterator();

        Map.Entry nextEntry;
        ImplicationCondition nextCondition;
        Set nextPropSet;

        while (iter.hasNext()) {
            nextEntry = (Map.Entry) iter.next();
            nextCondition = (ImplicationCondition) nextEntry.getKey();
            nextPropSet = (Set) nextEntry.getValue();

            // Every prerequisite of a condition must be a write property; removeWriteMapping
            // already drops conditions whose prerequisites lose their mappings.
            if (!writeProperties.containsAll(nextCondition.getPrerequisites()))
            {
                Set unrecognizedSet = new TreeSet(nextCondition.getPrerequisites());
                unrecognizedSet.removeAll(writeProperties);

                throw new IllegalStateException(
                    "At least one of the prerequisite properties for an insert"
                    + " implication condition is not recognized as a write property."
                    + "  unrecognizedCount=[ " + unrecognizedSet.size()
                    + " ], unrecognizedSet=[ " + unrecognizedSet + " ]");
            }

            // Every implied property must also be writable.
            if (!writeProperties.containsAll(nextPropSet)) {
                Set unrecognizedSet = new TreeSet(nextPropSet);
                unrecognizedSet.removeAll(writeProperties);

                throw new IllegalStateException(
                    "At least one of the implied insert properties is not"
                    + " recognized as a write property."
                    + "  unrecognizedCount=[ " + unrecognizedSet.size()
                    + " ], unrecognizedSet=[ " + unrecognizedSet + " ]");
            }
        }

        iter = impliedUpdateMap.entrySet().iterator();

        while (iter.hasNext()) {
            nextEntry = (Map.Entry) iter.next();
            nextCondition = (ImplicationCondition) nextEntry.getKey();
            nextPropSet = (Set) nextEntry.getValue();

            if (!writeProperties.containsAll(nextCondition.getPrerequisites()))
            {
                Set unrecognizedSet = new TreeSet(nextCondition.getPrerequisites());
                unrecognizedSet.removeAll(writeProperties);

                throw new IllegalStateException(
                    "At least one of the prerequisite properties for an update"
                    + " implication condition is not recognized as a write property."
                    + "  unrecognizedCount=[ " + unrecognizedSet.size()
                    + " ], unrecognizedSet=[ " + unrecognizedSet + " ]");
            }

            if (!writeProperties.containsAll(nextPropSet)) {
                Set unrecognizedSet = new TreeSet(nextPropSet);
                unrecognizedSet.removeAll(writeProperties);

                throw new IllegalStateException(
                    "At least one of the implied update properties is not"
                    + " recognized as a write property."
                    + "  unrecognizedCount=[ " + unrecognizedSet.size()
                    + " ], unrecognizedSet=[ " + unrecognizedSet + " ]");
            }
        }

        Map.Entry nextColumnClassEntry;
        SQLColumnClass nextColumnClass;
        Set nextColumnClassPropSet;
        int tempMult;

        iter = columnClassReadPropMap.entrySet().iterator();

        while (iter.hasNext()) {
            nextColumnClassEntry = (Map.Entry) iter.next();
            nextColumnClass = (SQLColumnClass) nextColumnClassEntry.getKey();
            nextColumnClassPropSet = (Set) nextColumnClassEntry.getValue();

            // The null key collects properties registered with no column class, which have no
            // multiplicity limit.
            if (nextColumnClass == null) {
                // No column class has been assigned to this property set.
                continue;
            }

            tempMult = nextColumnClass.getReadMultiplicity();

            // A multiplicity of zero or less means no limit; for example a limit of 1 with two
            // read properties under the same class fails here.
            if ((nextColumnClassPropSet != null) && (tempMult > 0)
                && (nextColumnClassPropSet.size() > tempMult))
            {
                throw new IllegalStateException(
                    "The number of read properties assigned to the column class"
                    + " is greater than is allowed."
                    + "  columnClass=[ " + nextColumnClass
                    + " ], properties=[ " + nextColumnClassPropSet
                    + " ], maxAllowed=[ " + tempMult
                    + " ], count=[ " + nextColumnClassPropSet.size() + " ]");
            }
        }

        iter = columnClassWritePropMap.entrySet().iterator();

        while (iter.hasNext()) {
            nextColumnClassEntry = (Map.Entry) iter.next();
            nextColumnClass = (SQLColumnClass) nextColumnClassEntry.getKey();
            nextColumnClassPropSet = (Set) nextColumnClassEntry.getValue();

            if (nextColumnClass == null) {
                // No column class has been assigned to this property set.
                continue;
            }

            tempMult = nextColumnClass.getWriteMultiplicity();

            if ((nextColumnClassPropSet != null) && (tempMult > 0)
                && (nextColumnClassPropSet.size() > tempMult))
            {
                throw new IllegalStateException(
                    "The number of write properties assigned to the column class"
                    + " is greater than is allowed."
                    + "  columnClass=[ " + nextColumnClass
                    + " ], properties=[ " + nextColumnClassPropSet
                    + " ], maxAllowed=[ " + tempMult
                    + " ], count=[ " + nextColumnClassPropSet.size() + " ]");
            }
        }

        iter = columnClassCriteriaPropMap.entrySet().iterator();

        while (iter.hasNext()) {
            nextColumnClassEntry = (Map.Entry) iter.next();
            nextColumnClass = (SQLColumnClass) nextColumnClassEntry.getKey();
            nextColumnClassPropSet = (Set) nextColumnClassEntry.getValue();

            if (nextColumnClass == null) {
                // No column class has been assigned to this property set.
                continue;
            }

            tempMult = nextColumnClass.getCriteriaMultiplicity();

            if ((nextColumnClassPropSet != null) && (tempMult > 0)
                && (nextColumnClassPropSet.size() > tempMult))
            {
                throw new IllegalStateException(
                    "The number of criteria properties assigned to the column class"
                    + " is greater than is allowed."
                    + "  columnClass=[ " + nextColumnClass
                    + " ], properties=[ " + nextColumnClassPropSet
                    + " ], maxAllowed=[ " + tempMult
                    + " ], count=[ " + nextColumnClassPropSet.size() + " ]");
            }
        }
    }


    /**
     * On the first successful call the working collections are swapped for unmodifiable views; the
     * fields change only after everything has been built, so a failure part way leaves the
     * instance as it was and a later call can retry.
     */
    protected void objectFrozen() {
        // Replaces the mutable collections with unmodifiable views.  The
        // new values are only stored once everything succeeded, and the
        // work is done at most once.

        if (handledFreeze) {
            // This method has already been successfully completed.
            return;
        }

        boolean success = false;

        Map frozenSqlReaderMap = null;
        Map frozenSqlWriterMap = null;
        Map frozenSqlCritWriterMap = null;
        Map frozenReadColumnMap = null;
        Map frozenWriteColumnMap = null;
        Map frozenCritColumnMap = null;
        SortedMap frozenImpliedInsertMap = null;
        SortedMap frozenImpliedUpdateMap = null;
        Set frozenRestrictedInsertSet = null;
        Set frozenRestrictedUpdateSet = null;
        Map frozenReadColumnClassMap = null;
        Map frozenWriteColumnClassMap = null;
        Map frozenCriteriaColumnClassMap = null;

        Map readPropsByClass = null;
        Map writePropsByClass = null;
        Map critPropsByClass = null;

        try {
            // Freeze all of the property sets and store their frozen versions.
            frozenSqlReaderMap = Collections.unmodifiableMap(this.sqlReaderMap);
            frozenSqlWriterMap = Collections.unmodifiableMap(this.sqlWriterMap);
            frozenSqlCritWriterMap = Collections.unmodifiableMap(this.sqlCritWriterMap);
            frozenReadColumnMap = Collections.unmodifiableMap(this.readColumnMap);
            frozenWriteColumnMap = Collections.unmodifiableMap(this.writeColumnMap);
            frozenCritColumnMap = Collections.unmodifiableMap(this.critColumnMap);

            frozenImpliedInsertMap = Collections.unmodifiableSortedMap(this.impliedInsertMap);
            frozenImpliedUpdateMap = Collections.unmodifiableSortedMap(this.impliedUpdateMap);

            frozenRestrictedInsertSet = Collections.unmodifiableSet(this.restrictedInsertSet);
            frozenRestrictedUpdateSet = Collections.unmodifiableSet(this.restrictedUpdateSet);

            frozenReadColumnClassMap = Collections.unmodifiableMap(this.readColumnClassMap);
            frozenWriteColumnClassMap = Collections.unmodifiableMap(this.writeColumnClassMap);
            frozenCriteriaColumnClassMap = Collections.unmodifiableMap(this.criteriaColumnClassMap);

            readPropsByClass = new HashMap();
            writePropsByClass = new HashMap();
            critPropsByClass = new HashMap();

            // The column class maps are copied into new HashMaps so that setValue below replaces
            // sets in the copies, not in the fields, before success is known.
            readPropsByClass.putAll(this.columnClassReadPropMap);
            writePropsByClass.putAll(this.columnClassWritePropMap);
            critPropsByClass.putAll(this.columnClassCriteriaPropMap);

            // Ensures that the property sets assigned to each column class
            // are frozen and that each value in the relevant map has an entry.

            Map.Entry nextEntry;
            SQLColumnClass nextColumnClass;
            Set nextClassPropSet;

            for (Iterator iter = readPropsByClass.entrySet().iterator();
                 iter.hasNext();)
            {
                nextEntry = (Map.Entry) iter.next();
                nextColumnClass = (SQLColumnClass) nextEntry.getKey();
                nextClassPropSet = (Set) nextEntry.getValue();
                // Each property set is wrapped in place; the wrapper still views the original set,
                // which no mutator can reach once frozen.
                nextEntry.setValue(Collections.unmodifiableSet(nextClassPropSet));
            }

            // Every column class known to the provider gets an entry, empty when unused, so the
            // frozen getters return a set rather than null for any known class.
            Set missingColumnSet = new HashSet();
            missingColumnSet.addAll(SQLColumnClass.getProvider().getValueSet());
            missingColumnSet.removeAll(readPropsByClass.keySet());

            for (Iterator iter = missingColumnSet.iterator(); iter.hasNext();) {
                readPropsByClass.put(iter.next(), Collections.EMPTY_SET);
            }

            for (Iterator iter = writePropsByClass.entrySet().iterator();
                 iter.hasNext();)
            {
                nextEntry = (Map.Entry) iter.next();
                nextColumnClass = (SQLColumnClass) nextEntry.getKey();
                nextClassPropSet = (Set) nextEntry.getValue();
                nextEntry.setValue(Collections.unmodifiableSet(nextClassPropSet));
            }

            missingColumnSet = new HashSet();
            missingColumnSet.addAll(SQLColumnClass.getProvider().getValueSet());
            missingColumnSet.removeAll(writePropsByClass.keySet());

            for (Iterator iter = missingColumnSet.iterator(); iter.hasNext();) {
                writePropsByClass.put(iter.next(), Collections.EMPTY_SET);
            }

            for (Iterator iter = critPropsByClass.entrySet().iterator();
                 iter.hasNext();)
            {
                nextEntry = (Map.Entry) iter.next();
                nextColumnClass = (SQLColumnClass) nextEntry.getKey();
                nextClassPropSet = (Set) nextEntry.getValue();
                nextEntry.setValue(Collections.unmodifiableSet(nextClassPropSet));
            }

            missingColumnSet = new HashSet();
            missingColumnSet.addAll(SQLColumnClass.getProvider().getValueSet());
            missingColumnSet.removeAll(critPropsByClass.keySet());

            for (Iterator iter = missingColumnSet.iterator(); iter.hasNext();) {
                critPropsByClass.put(iter.next(), Collections.EMPTY_SET);
            }

            readPropsByClass = Collections.unmodifiableMap(readPropsByClass);
            writePropsByClass = Collections.unmodifiableMap(writePropsByClass);
            critPropsByClass = Collections.unmodifiableMap(critPropsByClass);

            // success is set only after the last step, so any exception leaves every field as it
            // was.
            success = true;
        }
        finally {
            if (success) {
                this.readColumnMap = frozenReadColumnMap;
                this.writeColumnMap = frozenWriteColumnMap;
                this.critColumnMap = frozenCritColumnMap;
                this.sqlReaderMap = frozenSqlReaderMap;
                this.sqlWriterMap = frozenSqlWriterMap;
                this.sqlCritWriterMap = frozenSqlCritWriterMap;
                this.impliedInsertMap = frozenImpliedInsertMap;
                this.impliedUpdateMap = frozenImpliedUpdateMap;
                // The temp maps are dropped because only the mutators used them and those are
                // refused once frozen.
                this.tempImpliedInsertMap = null;
                this.tempImpliedUpdateMap = null;
                this.restrictedInsertSet = frozenRestrictedInsertSet;
                this.restrictedUpdateSet = frozenRestrictedUpdateSet;
                this.readColumnClassMap = frozenReadColumnClassMap;
                this.writeColumnClassMap = frozenWriteColumnClassMap;
                this.criteriaColumnClassMap = frozenCriteriaColumnClassMap;
                this.columnClassReadPropMap = readPropsByClass;
                this.columnClassWritePropMap = writePropsByClass;
                this.columnClassCriteriaPropMap = critPropsByClass;

                // Set last, so the early return above triggers only after a complete swap.
                this.handledFreeze = true;
            }
        }
    }


    public SQLTable getView() {
        // The view proxy comes from AbstractViewFreezable; getView() returns it typed as SQLTable.
        return (SQLTable) this.getViewProxy();
    }


    //########################################
    //# Inner Classes
    //########################################//

    /** Default query engine implementation. */
    private class InternalQueryEngine
        extends AbstractSQLQueryEngine
    {
        public SQLTable getSQLTable() {
            // Going through getView() means the engine hands out the view rather than this mutable
            // instance.
            return SimpleSQLTable.this.getView();
        }
    }
}
