package com.norvono.core.sql.dataaccess;

import com.norvono.core.sql.translate.PortableSQLTranslator;
import com.norvono.core.sql.translate.SQLTranslator;

/**
 * Base for DataAccess components, holding the SQLTranslator used to build their SQL.
 */
public abstract class AbstractDataAccess implements DataAccess {

    /** The translator for the underlying database system. */
    private SQLTranslator translator;

    /**
     * Creates an instance that uses the portable (escape syntax) translator.
     */
    protected AbstractDataAccess() {
        // Delegates to the checked constructor with the shared portable translator.
        this(PortableSQLTranslator.INSTANCE);
    }

    /**
     * Creates an instance that uses the given translator.
     *
     * @param translator The SQL translator to use.
     * @throws NullPointerException If <code>translator</code> is <code>null</code>.
     */
    protected AbstractDataAccess(SQLTranslator translator)
        throws NullPointerException {

        // Rejected here, so getTranslator never returns null to subclasses.
        if (translator == null) {
            throw new NullPointerException("The specified translator cannot be null.");
        }
        this.translator = translator;
    }

    /**
     * Returns the SQLTranslator given at construction.
     *
     * @return SQLTranslator instance
     */
    public SQLTranslator getTranslator() {
        // The same instance is returned on every call, since no code shown here reassigns the
        // field.
        return translator;
    }
}
