/*
 * Provides a base for service providers that return SQL table metadata by name and that read
 * column-exclusion rules from properties. A call to getTable checks that the provider is
 * initialized and runs the name through the table-name support. It then either reads the
 * tableCache, which calls doGetTable on a miss, or calls doGetTable directly, depending on the
 * caching flag. Subclasses must call initializeNameSupport and initializeColumnExclusions while
 * the provider is still uninitialized, because both assert that state. After that,
 * getExcludedColumns combines the global, database, table and database-and-table column sets that
 * apply to one table.
 */
package com.norvono.core.sql.metadata.spi;

import com.norvono.core.CoreUtilities;
import com.norvono.core.cache.CachedValue;
import com.norvono.core.cache.SimpleCachedValue;
import com.norvono.core.cache.ThreadLocalCache;
import com.norvono.core.spi.AbstractServiceProvider;
import com.norvono.core.spi.NamedServiceProviderSupport;
import com.norvono.core.spi.ProcessedName;
import com.norvono.core.spi.ProviderImplementationException;
import com.norvono.core.spi.ServiceProvider;
import com.norvono.core.sql.metadata.SQLTableMetaData;
import com.norvono.core.util.PropertiesUtilities;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class AbstractSQLMetaDataProvider extends AbstractServiceProvider
    implements ServiceProvider, SQLMetaDataProvider, NamedServiceProviderSupport.Constants {
  public static final String TABLE_SUPPORT_KEY_BASE                   = "table-support";
  public static final String TABLE_EXCLUDE_KEY_BASE                   = "table-exclude";
  public static final String COLUMN_EXCLUDE_KEY_BASE                  = "column-exclude";
  /**
   * Maps the short keys "support" and "exclude" to the full key bases; it is the alias map that
   * getTableNameAliasMap returns unless a subclass overrides it.
   */
  protected static final Map DEFAULT_TABLE_ALIAS_MAP                  ;

  static {
    Map map = new HashMap();

    try {
      map.put("support",
              TABLE_SUPPORT_KEY_BASE);
      map.put("exclude",
              TABLE_EXCLUDE_KEY_BASE);
    } finally {
      // The wrapped map throws on modification, so a subclass that receives it from
      // getTableNameAliasMap cannot change the default that every other instance shares.
      DEFAULT_TABLE_ALIAS_MAP = Collections.unmodifiableMap(map);
    }
  }

  private static final Logger LOGGER                                  =
      CoreUtilities.getLogger(AbstractSQLMetaDataProvider.class);
  /**
   * Selects the path in getTable: the tableCache when true, a direct doGetTable call on every
   * request when false; setKeepingCache can change it only before initialization.
   */
  private boolean               cacheMetaData;
  /**
   * Cache that getTable consults when caching is on; narrowKey stores entries under the
   * ProcessedName's original name string rather than under the ProcessedName object.
   */
  private ThreadLocalCache      tableCache                            =
      new ThreadLocalCache() {
      protected Object narrowKey(Object key) {
        if (key == null) {
          return null;
        } else {
          String originalName = ((ProcessedName)key).getOriginalName();

          LOGGER.finer("NARROWED KEY = " + originalName);

          return originalName;
        }
      }

      // Runs on a cache miss: loads through the subclass's doGetTable and wraps the result, null
      // included, in a SimpleCachedValue.
      protected CachedValue obtainValue(Object key) {
        LOGGER.fine("Table not found in cache, attempting to obtain from provider...");

        ProcessedName  name = (ProcessedName)key;
        SQLTableMetaData data =
          AbstractSQLMetaDataProvider.this.doGetTable(name);

        return new SimpleCachedValue(data);
      }
    };
  /**
   * Null until initializeNameSupport runs or the constructor is given initialized=true;
   * processTableName throws IllegalStateException while it is null.
   */
  private NamedServiceProviderSupport tableNameSupport;

  /**
   * Map<String, Map<String, Set<String>>
   * <pre>
   * Maps database name to column exclusion map
   * Maps table name to column exclusion set
   * </pre>
   */
  private Map               columnExclusionMap;

  /**
   * Caching is on and the provider starts uninitialized, so the subclass still has to call the
   * initialize methods.
   */
  protected AbstractSQLMetaDataProvider() {
    this(true, false);
  }

  protected AbstractSQLMetaDataProvider(boolean cacheMetaData) {
    this(cacheMetaData, false);
  }

  /**
   * With initialized=true, the name support is built at once from the default alias map and null
   * properties. columnExclusionMap stays null here, so getExcludedColumns keeps throwing
   * IllegalStateException.
   */
  protected AbstractSQLMetaDataProvider(boolean cacheMetaData,
                                        boolean initialized) {
    super(initialized);

    if (initialized) {
      this.tableNameSupport =
        new NamedServiceProviderSupport(DEFAULT_TABLE_ALIAS_MAP);
  
      this.tableNameSupport.initialize(null);
    }

    this.cacheMetaData     = cacheMetaData;
    this.columnExclusionMap = null;

    LOGGER.finer("Constructing: initialized = " + initialized);
    LOGGER.finer("Constructing: caching = " + cacheMetaData);
  }

  /**
   * Hook for subclasses; its members are added, lowercased, to the set of any exclusion whose
   * column part is "*".
   */
  protected Set getDefaultExcludedColumns() {
    return Collections.EMPTY_SET;
  }

  /**
   *
   * @param   databaseName
   * @param   tableName
   * @return  a set of column names to exclude, never null
   * @throws  NullPointerException if either of the specified arguments is null
   * @throws  IllegalStateException if this method is called before
   *          <code>initializeColumnExclusions(Properties)</code> is called
   */
  protected Set getExcludedColumns(String databaseName, String tableName) {
    LOGGER.fine("Obtaining excluded columns for database and table.  " +
                "database=[ " + databaseName + " ], table=[ " +
                tableName + " ]");

    // This state check runs before the null check, so a provider whose exclusions were never
    // initialized fails the same way for any arguments.
    if (this.columnExclusionMap == null)
      throw new IllegalStateException("You must call initializeColumnExclusions(Properties) " +
                                      "before calling this method.  " +
                                      "database=[ " + databaseName + " ], table=[ " +
                                      tableName + " ]");

    if (databaseName == null || tableName == null)
      throw new NullPointerException("Neither of the specified arguments can be null.  " +
                                     "databaseName=[ " + databaseName + " ], tableName=[ " +
                                     tableName + " ]");

    // Looks up four candidate sets, using null keys (HashMap permits them) to mean "any": all
    // databases and tables, all databases with this table, this database with all tables, and this
    // database with this table. Database and table names must match exactly as stored, because
    // only column names were lowercased.
    Map nullDatabaseMap        = (Map)this.columnExclusionMap.get(null);
    Set nullDbGlobalColumns    = nullDatabaseMap == null ? null : (Set)nullDatabaseMap.get(null);
    Set nullDbTableColumns     = nullDatabaseMap == null ? null : (Set)nullDatabaseMap.get(tableName);
    Map databaseMap            = (Map)this.columnExclusionMap.get(databaseName);
    Set dbGlobalColumns        = databaseMap == null ? null : (Set)databaseMap.get(null);
    Set databaseTableColumns   = databaseMap == null ? null : (Set)databaseMap.get(tableName);
    int found                  = 0;

    if (databaseTableColumns != null) {
      ++found;
    }

    if (dbGlobalColumns != null) {
      ++found;
    }

    if (nullDbTableColumns != null) {
      ++found;
    }

    if (nullDbGlobalColumns != null) {
      ++found;
    }

    // An empty set stored through a "*" column with no defaults still counts as found, so this
    // branch runs only when no entry exists at all.
    if (found == 0) {
      LOGGER.fine("No excluded columns found -- returning empty set.  " +
                  "database=[ " + databaseName + " ], table=[ " +
                  tableName + " ]");

      return Collections.EMPTY_SET;
    }

    LOGGER.fine("Discovered " + found + " excluded column sets that " +
                "apply.  database=[ " + databaseName + " ], table=[ " +
                tableName + " ]");

    // With exactly one match, the stored set is returned directly; finalization has already made
    // it unmodifiable, so no copy is needed.
    if (found == 1) {
      if (nullDbGlobalColumns != null) {
        if (LOGGER.isLoggable(Level.FINEST) == true)
          LOGGER.fine("Returning global excluded column set.  " +
                      "database=[ " + databaseName + " ], table=[ " +
                      tableName + " ], columns=[ " + nullDbGlobalColumns + " ]");

        return nullDbGlobalColumns;
      } else if (dbGlobalColumns != null) {
        if (LOGGER.isLoggable(Level.FINEST) == true)
          LOGGER.fine("Returning database-specific excluded column set.  " +
                      "database=[ " + databaseName + " ], table=[ " +
                      tableName + " ], columns=[ " + dbGlobalColumns + " ]");

        return dbGlobalColumns;
      } else if (nullDbTableColumns != null) {
        if (LOGGER.isLoggable(Level.FINEST) == true)
          LOGGER.fine("Returning table-specific excluded column set.  " +
                      "database=[ " + databaseName + " ], table=[ " +
                      tableName + " ]. columns=[ " + nullDbTableColumns + " ]");

        return nullDbTableColumns;
      } else if (databaseTableColumns != null) {
        if (LOGGER.isLoggable(Level.FINEST) == true)
          LOGGER.fine("Returning database-and-table-specific excluded column set.  " +
                      "database=[ " + databaseName + " ], table=[ " +
                      tableName + " ]. columns=[ " + databaseTableColumns + " ]");

        return databaseTableColumns;
      }
    }

    LOGGER.fine("Merging " + found + " excluded column sets.  " +
                "database=[ " + databaseName + " ], table=[ " +
                tableName + " ]");

    // Example: a global {"id"} and a sales.orders entry {"created"} give {"id", "created"}; a name
    // present in several sets appears once.
    Set mergedColumns = new HashSet();

    if (nullDbGlobalColumns != null) {
      mergedColumns.addAll(nullDbGlobalColumns);
    }

    if (dbGlobalColumns != null) {
      mergedColumns.addAll(dbGlobalColumns);
    }

    if (databaseTableColumns != null) {
      mergedColumns.addAll(databaseTableColumns);
    }

    if (nullDbTableColumns != null) {
      mergedColumns.addAll(nullDbTableColumns);
    }

    if (LOGGER.isLoggable(Level.FINEST) == true)
        LOGGER.finest("Returning merged excluded column set.  " +
                    "database=[ " + databaseName + " ], table=[ " +
                    tableName + " ]. columns=[ " + mergedColumns + " ]");

    return Collections.unmodifiableSet(mergedColumns);
  }

  /**
   * Called by initializeNameSupport; it combines the three overridable hooks, so a subclass can
   * change the substitutes or the aliases without overriding this method.
   */
  protected NamedServiceProviderSupport createTableNameSupport() {
    return
      new NamedServiceProviderSupport(this.getTableNameSubstituteSet(),
                                      this.getTableNameAliasMap(),
                                      this.getTableNamePrincipalSubstitute());
  }

  protected Map getTableNameAliasMap() {
    return DEFAULT_TABLE_ALIAS_MAP;
  }

  /**
   *
   * @return the table name substitutes, or null
   */
  protected Set getTableNameSubstituteSet() {
    return null;
  }

  /**
   *
   * @return the first table name substitute, or null if there is none
   */
  protected String getTableNamePrincipalSubstitute() {
    // Takes the first element in the set's own iteration order; with a HashSet that order is not
    // defined, so a subclass needing a specific principal should return an ordered set or override
    // this.
    Set tableNameSubstituteSet = this.getTableNameSubstituteSet();

    if (tableNameSubstituteSet == null) {
      return null;
    } else if (tableNameSubstituteSet.size() == 0) {
      return null;
    } else {
      return (String)tableNameSubstituteSet.iterator().next();
    }
  }

  protected final NamedServiceProviderSupport getTableNameSupport() {
    return this.tableNameSupport;
  }

  protected final void initializeNameSupport(Properties props)
      throws IllegalStateException {
    // Runs only before initialization and replaces any existing name support with a new one built
    // by createTableNameSupport.
    this.assertNotInitialized();

    this.tableNameSupport = this.createTableNameSupport();
    this.tableNameSupport.initialize(props);
  }

  /**
   * Reads the column exclusions, each given as
   * <code>[[database.]table.]column</code>.
   *
   * @param props
   */
  protected final void initializeColumnExclusions(Properties props)
      throws IllegalStateException {
    this.assertNotInitialized();

    // Builds database name → table name → lowercased column set, where a null database or table
    // key means "any".
    Map    mappedByDatabaseName     = new HashMap();
    Map    mappedByTableName        = null;
    Set    mappedByColumnSet        = null;
    Set    defaultExcludedColumns   = null;
    String currentExclusionSpecifier;
    String currentDatabaseName      = null;
    String currentTableName         = null;
    String currentColumnName        = null;

    // The global database map is always present, even when no exclusions are configured; with
    // none (or no properties) the loop below is skipped and the empty map is still assigned.
    mappedByDatabaseName.put(null, new HashMap());  // Global

    // Null properties are treated like properties with no column-exclude values, so the result is
    // a map holding only the empty global entry.
    String[] exclusions = props == null ? null : PropertiesUtilities.getSequencedValues(props,
                                                                 COLUMN_EXCLUDE_KEY_BASE);

    LOGGER.fine("Discovered " + (exclusions == null ? 0 : exclusions.length) +
                " column exclusions.");

    if (exclusions == null) {
      exclusions = new String[0];
    }

    for (int i = 0; i < exclusions.length; ++i) {
      currentExclusionSpecifier = exclusions[i];

      LOGGER.fine("Processing exclusion: " + currentExclusionSpecifier);

      StringTokenizer tokenizer =
        new StringTokenizer(currentExclusionSpecifier, ".");

      // Examples: "id" applies everywhere, "orders.id" applies to table orders in any database,
      // "sales.orders.id" applies to sales only, and "sales.*.id" applies to every table in sales.
      // "*.id" and "*.orders.id" are rejected, and so are an empty string or four or more parts.
      // StringTokenizer drops empty tokens, so "sales..id" counts as two parts.
      switch (tokenizer.countTokens()) {
        case 1:
          currentDatabaseName = null;
          currentTableName    = null;
          currentColumnName   = currentExclusionSpecifier;

          break;

        case 2:
          currentDatabaseName = null;
          currentTableName    = tokenizer.nextToken();
          currentColumnName   = tokenizer.nextToken();

          if (currentTableName.equals("*") == true) {
            throw new IllegalArgumentException("The table name can only be specified " +
                                                "as the asterisk wildcard character " +
                                                "when the database name is specified " +
                                                "as well.  To exclude a column globally " +
                                                "for every database and every table, " +
                                                "simply specify the column name.  " +
                                                "exclusion=[ " +
                                                currentExclusionSpecifier + " ]");
          }

          break;

        case 3:
          currentDatabaseName = tokenizer.nextToken();
          currentTableName    = tokenizer.nextToken();
          currentColumnName   = tokenizer.nextToken();

          if (currentDatabaseName.equals("*") == true) {
            throw new IllegalArgumentException("The database name cannot be specified " +
                                               "as the asterisk wildcard character.  " +
                                               "To exclude a column globally for " +
                                               "every database, simply specify " +
                                               "leave off the database name portion " +
                                               "of the exclusion specifier.  " +
                                               "exclusion=[ " +
                                                currentExclusionSpecifier + " ]");
          }

          break;

        default:
          throw new IllegalArgumentException("The specified column exclusion is not formatted properly.  exclusion=[ " +
                                             currentExclusionSpecifier + " ]");
      }

      LOGGER.fine("Extracted database / table / column name for exclusion: " +
                  currentDatabaseName + " / " + currentTableName + " / " +
                  currentColumnName);

      // "*" is stored as a null table key, which is the same key getExcludedColumns reads for the
      // database-wide set; the one-part case already has a null table.
      if ("*".equals(currentTableName)) {
        LOGGER.fine("Substituting null for '*' table name.");

        currentTableName = null;
      }

      mappedByTableName = (Map)mappedByDatabaseName.get(currentDatabaseName);

      if (mappedByTableName == null) {
        LOGGER.finest("Creating map for database name: " + currentDatabaseName);

        mappedByTableName = new HashMap();
        mappedByDatabaseName.put(currentDatabaseName, mappedByTableName);
      }

      mappedByColumnSet = (Set)mappedByTableName.get(currentTableName);

      if (mappedByColumnSet == null) {
        LOGGER.finest("Creating column set for table name: " + currentTableName);

        mappedByColumnSet = new HashSet();
        mappedByTableName.put(currentTableName, mappedByColumnSet);
      }

      // A "*" column expands to getDefaultExcludedColumns. If that returns null or empty, the
      // empty set is still registered and counts as found in getExcludedColumns.
      if (currentColumnName.equals("*") == true) {
        LOGGER.fine("Encountered wildcard for columns.  Getting default column exclusions.");

        defaultExcludedColumns = this.getDefaultExcludedColumns();

        if (defaultExcludedColumns != null && defaultExcludedColumns.size() > 0) {
          if (LOGGER.isLoggable(Level.FINE) == true)
            LOGGER.fine("Adding default column exclusions to set.  " +
                        "database=[ " + currentDatabaseName + " ], table=[ " +
                        currentTableName + " ], columns=[ " +
                        defaultExcludedColumns + " ]");

          for (Iterator columns = defaultExcludedColumns.iterator(); columns.hasNext();) {
            mappedByColumnSet.add(((String)columns.next()).toLowerCase());
          }
        } else {
          LOGGER.fine("Discovered no default column exclusions.");
        }
      } else {
        LOGGER.fine("Adding column name to exclusion set.  " +
                    "database=[ " + currentDatabaseName + " ], table=[ " +
                    currentTableName + " ], column=[ " +
                    currentColumnName + " ]");

        // Names are lowercased here, so callers must compare the names that getExcludedColumns
        // returns in lowercase.
        mappedByColumnSet.add(currentColumnName.toLowerCase());
      }
    }

    Map   currentTableMap;
    Map.Entry currentTableEntry;
    Iterator  i1;

    // Finalize...

    for (Iterator i = mappedByDatabaseName.entrySet().iterator(); i.hasNext();) {
      Map.Entry currentEntry = (Map.Entry)i.next();

      currentDatabaseName = (String)currentEntry.getKey();
      currentTableMap     = (Map)currentEntry.getValue();

      for (i1 = currentTableMap.entrySet().iterator(); i1.hasNext();) {
        currentTableEntry = (Map.Entry)i1.next();

        currentTableName     = (String)currentTableEntry.getKey();
        mappedByColumnSet    = (Set)currentTableEntry.getValue();

        if (LOGGER.isLoggable(Level.FINEST) == true)
          LOGGER.finest("Finalizing excluded columns for database and table.  " +
                      "database=[ " + currentDatabaseName + " ], table=[ " +
                      currentTableName + " ], columns=[ " + mappedByColumnSet + " ]");

        currentTableEntry.setValue(Collections.unmodifiableSet(mappedByColumnSet));
      }
    }

    // Assigned only after all specifiers parse, so an IllegalArgumentException above leaves the
    // previous map, normally null, in place.
    this.columnExclusionMap = mappedByDatabaseName;
  }

  protected ProcessedName processTableName(String name) {
    NamedServiceProviderSupport support = this.getTableNameSupport();

    if (support == null) {
      throw new IllegalStateException("You must call initializeNameSupport(Properties) " +
                                      "before processing any names.");
    } else {
      return support.processName(name);
    }
  }

  protected boolean isKeepingCache() {
    return this.cacheMetaData;
  }

  /**
   * @throws IllegalStateException if this instance has already
   *         been initialized
   */
  protected void setKeepingCache(boolean cacheMetaData) throws IllegalStateException {
    this.assertNotInitialized();

    this.cacheMetaData = cacheMetaData;
  }

  /**
   * Initialization is asserted before the null check, so an uninitialized provider throws
   * IllegalStateException even for a null name.
   */
  public SQLTableMetaData getTable(String name)
      throws IllegalStateException,
             ProviderImplementationException {
    LOGGER.finer("Attempting to obtain table meta data: " + name);

    this.assertInitialized();

    SQLTableMetaData table = null;

    if (name == null) {
      throw new NullPointerException("The specified table name may not be null.");
    }

    ProcessedName processedName = this.processTableName(name);

    LOGGER.finer("Processed name=" + processedName);

    // A null processed name returns null without calling doGetTable or touching the cache.
    if (processedName == null) {
      return null;
    } else {
      if (this.isKeepingCache() == true) {
        LOGGER.finer("Keeping cache.... attempting to get table....");

        // The cache path calls doGetTable only on a miss; a hit returns the stored metadata,
        // including a stored null.
        table = (SQLTableMetaData)this.tableCache.get(processedName).getValue();

        LOGGER.finer("Table found: " + processedName + " / " +
                     (table != null));
      } else {
        LOGGER.finer("Attempting to get table without cache....");

        table = this.doGetTable(processedName);

        LOGGER.finer("Table found: " + processedName + " / " +
                     (table != null));
      }
    }

    return table;
  }

  /**
   * Subclass lookup, called from the cache's obtainValue or directly from getTable; it receives a
   * non-null ProcessedName and may return null.
   */
  protected abstract SQLTableMetaData doGetTable(ProcessedName tableName)
      throws ProviderImplementationException;
}
