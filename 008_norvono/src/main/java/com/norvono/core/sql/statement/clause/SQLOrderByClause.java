package com.norvono.core.sql.statement.clause;

import com.norvono.core.sql.statement.SQLStatement;
import com.norvono.core.sql.translate.SQLTranslator;

import java.util.Map;

/**
 * Interface definition for an ORDER BY clause.
 *
 */
public interface SQLOrderByClause extends SQLClause, SQLOrderByClauseable {

    /**
     * Gets the map of properties and their associated sort orders.
     *
     * @return A map of property names to sort order where the key and value are
     * as follows:
     * <ul>
     * <li><strong>key</strong> - The key is a SQLPropertyKey instance. This key
     * should recognize the index of the table that the property existing in and
     * the name of the property according to standard JavaBeans definition (to
     * accommodate oneToMany relationships). This is used to ensure that the property is
     * defined as a read property; both embedded and non-embedded.</li>
     * <li><strong>value</strong> - The value for that key (the bean property
     * name) is a Boolean (or corresponding boolean). This indicates the order
     * (ascending or descending) that the property should be sorted. A Boolean of
     * true indicates ascending order; false or Boolean.FALSE indicates
     * descending order.</li>
     * </ul>
     *
     */
    public Map getPropertyMap();

    /**
     * Formats this clause as an SQL statement string.
     *
     * @param clauseBuf The buffer to append the clause to.
     * @param statement The SQL statement being generated; this is used for
     * reference to tables.
     * @param transInst The SQLTranslator implementation instance that should be
     * used for performing SQL conversions.
     * @param useAlias True if the format should prepend a table alias when
     * possible; false otherwise.
     * @return The StringBuffer representing the order by portion of the clause.
     * @throws NullPointerException If any of the parameters are null and are
     * needed for formatting the clause.
     * @throws IndexOutOfBoundsException If the table or column indices being
     * referenced are not valid or are negative.
     * @throws IllegalArgumentException If the property is not a read property.
     *
     */
    public StringBuffer append(StringBuffer clauseBuf, SQLStatement statement, SQLTranslator transInst, boolean useAlias) throws NullPointerException, IndexOutOfBoundsException, IllegalArgumentException;

    /**
     * Gets the ORDER BY clause. This is used as a degenerate
     * method for ensuring that the same type of data is returned as is returned
     * by a non-completed builder.
     *
     * @return This instance.
     *
     */
    public SQLOrderByClause clause();
}
