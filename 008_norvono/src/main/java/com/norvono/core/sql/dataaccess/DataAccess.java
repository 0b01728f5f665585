package com.norvono.core.sql.dataaccess;

import com.norvono.core.sql.translate.SQLTranslator;

import java.io.Serializable;

/**
 * This interface is the root interface for Data Access components.
 * It also provides the capability in a DataAccess object to have a reference
 * to a SQLTranslator.  This allows appropriate SQL to be constructed based on the
 * appropriate underlying database system
 */
public interface DataAccess extends Serializable {

    /**
     * Returns a reference to the underlying SQLTranslator instance to be
     * used by this DataAccess object.
     *
     * @return SQLTranslator instance
     */
    public SQLTranslator getTranslator();

}
