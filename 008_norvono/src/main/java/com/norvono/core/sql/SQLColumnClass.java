/*
 * Enumerates nine column roles, each with two audit flags and three multiplicities for reading,
 * writing and criteria. STANDARD has neither flag and -1 for all three multiplicities. CREATOR,
 * MODIFIER, DELETER and GENERAL_USER_AUDIT are user-audit roles, and CREATION, MODIFICATION,
 * DELETION and GENERAL_TIME_AUDIT are time-audit roles, all eight with multiplicity 1. No role
 * sets both flags, and roles are found by key or id through PROVIDER.
 */
package com.norvono.core.sql;

import com.norvono.core.enumeration.EnumeratedConstant;
import com.norvono.core.enumeration.EnumerationProvider;

public final class SQLColumnClass
    extends EnumeratedConstant {

    public static final String STANDARD_KEY = "STANDARD";
    public static final int STANDARD_ID = 0;
    public static final SQLColumnClass STANDARD =
        new SQLColumnClass(
            STANDARD_KEY, STANDARD_ID, false, false, -1, -1, -1);
    public static final String CREATOR_KEY = "CREATOR";
    public static final int CREATOR_ID = 1;
    /**
     * The user-audit roles differ only in key and id, since their flags and counts match. Code
     * telling CREATOR from MODIFIER must compare the constants themselves, not their flags.
     */
    public static final SQLColumnClass CREATOR =
        new SQLColumnClass(
            CREATOR_KEY, CREATOR_ID, true, false, 1, 1, 1);
    public static final String MODIFIER_KEY = "MODIFIER";
    public static final int MODIFIER_ID = 2;
    public static final SQLColumnClass MODIFIER =
        new SQLColumnClass(
            MODIFIER_KEY, MODIFIER_ID, true, false, 1, 1, 1);
    public static final String DELETER_KEY = "DELETER";
    public static final int DELETER_ID = 3;
    public static final SQLColumnClass DELETER =
        new SQLColumnClass(
            DELETER_KEY, DELETER_ID, true, false, 1, 1, 1);
    public static final String GENERAL_USER_AUDIT_KEY = "GENERAL_USER_AUDIT";
    public static final int GENERAL_USER_AUDIT_ID = 4;
    public static final SQLColumnClass GENERAL_USER_AUDIT =
        new SQLColumnClass(
            GENERAL_USER_AUDIT_KEY, GENERAL_USER_AUDIT_ID, true, false, 1, 1, 1);
    public static final String CREATION_KEY = "CREATION";
    public static final int CREATION_ID = 5;
    /**
     * The time-audit roles likewise share flags and counts, so only the constant identity tells
     * CREATION, MODIFICATION, DELETION and GENERAL_TIME_AUDIT apart.
     */
    public static final SQLColumnClass CREATION =
        new SQLColumnClass(
            CREATION_KEY, CREATION_ID, false, true, 1, 1, 1);
    public static final String MODIFICATION_KEY = "MODIFICATION";
    public static final int MODIFICATION_ID = 6;
    public static final SQLColumnClass MODIFICATION =
        new SQLColumnClass(
            MODIFICATION_KEY, MODIFICATION_ID, false, true, 1, 1, 1);
    public static final String DELETION_KEY = "DELETION";
    public static final int DELETION_ID = 7;
    public static final SQLColumnClass DELETION =
        new SQLColumnClass(
            DELETION_KEY, DELETION_ID, false, true, 1, 1, 1);
    public static final String GENERAL_TIME_AUDIT_KEY = "GENERAL_TIME_AUDIT";
    public static final int GENERAL_TIME_AUDIT_ID = 8;
    public static final SQLColumnClass GENERAL_TIME_AUDIT =
        new SQLColumnClass(
            GENERAL_TIME_AUDIT_KEY, GENERAL_TIME_AUDIT_ID, false, true, 1, 1, 1);

    /**
     * The arguments run userAudit, timeAudit, then read, write and criteria multiplicity, the
     * order every constant above relies on; none is checked.
     */
    private SQLColumnClass(
            String key, int id, boolean userAudit, boolean timeAudit,
            int readMultiplicity, int writeMultiplicity,
            int criteriaMultiplicity) {
        super(key, id);
        m_userAudit = userAudit;
        m_timeAudit = timeAudit;
        m_readMultiplicity = readMultiplicity;
        m_writeMultiplicity = writeMultiplicity;
        m_criteriaMultiplicity = criteriaMultiplicity;
    }

    /**
     * True for the four user-audit roles only.
     */
    public boolean isUserAudit() {
        return (m_userAudit);
    }

    /**
     * True for the four time-audit roles only.
     */
    public boolean isTimeAudit() {
        return (m_timeAudit);
    }

    /**
     * Gives -1 for STANDARD and 1 for every other role, as do the write and criteria getters.
     */
    public int getReadMultiplicity() {
        return (m_readMultiplicity);
    }

    public int getWriteMultiplicity() {
        return (m_writeMultiplicity);
    }

    public int getCriteriaMultiplicity() {
        return (m_criteriaMultiplicity);
    }

    public static EnumerationProvider getProvider() {
        return (PROVIDER);
    }

    /**
     * Both lookup and find go through getProvider, which returns the sealed PROVIDER.
     */
    public static SQLColumnClass lookup(String key) {
        return ((SQLColumnClass) getProvider().lookup(key));
    }

    public static SQLColumnClass lookup(int id) {
        return ((SQLColumnClass) getProvider().lookup(id));
    }

    /**
     * Find declares IllegalArgumentException, and for a key also NullPointerException, neither of
     * which lookup declares.
     */
    public static SQLColumnClass find(String key)
        throws NullPointerException, IllegalArgumentException {
        return ((SQLColumnClass) getProvider().find(key));
    }

    public static SQLColumnClass find(int id)
        throws IllegalArgumentException {
        return ((SQLColumnClass) getProvider().find(id));
    }

    private boolean m_userAudit;
    private boolean m_timeAudit;
    private int m_readMultiplicity;
    private int m_writeMultiplicity;
    private int m_criteriaMultiplicity;

    /**
     * Declared after the nine constants, so all exist before sealEnumeration is called.
     */
    private static final EnumerationProvider PROVIDER =
        SQLColumnClass.sealEnumeration(SQLColumnClass.class);

    /**
     * Mirrors the constants for unqualified use by implementing classes; the repeated literal keys
     * and ids must match the outer ones.
     */
    public interface Constants {

        public static final SQLColumnClass STANDARD = SQLColumnClass.STANDARD;
        public static final String STANDARD_KEY = "STANDARD";
        public static final int STANDARD_ID = 0;

        public static final SQLColumnClass CREATOR = SQLColumnClass.CREATOR;
        public static final String CREATOR_KEY = "CREATOR";
        public static final int CREATOR_ID = 1;

        public static final SQLColumnClass MODIFIER = SQLColumnClass.MODIFIER;
        public static final String MODIFIER_KEY = "MODIFIER";
        public static final int MODIFIER_ID = 2;

        public static final SQLColumnClass DELETER = SQLColumnClass.DELETER;
        public static final String DELETER_KEY = "DELETER";
        public static final int DELETER_ID = 3;

        public static final SQLColumnClass GENERAL_USER_AUDIT = SQLColumnClass.GENERAL_USER_AUDIT;
        public static final String GENERAL_USER_AUDIT_KEY = "GENERAL_USER_AUDIT";
        public static final int GENERAL_USER_AUDIT_ID = 4;

        public static final SQLColumnClass CREATION = SQLColumnClass.CREATION;
        public static final String CREATION_KEY = "CREATION";
        public static final int CREATION_ID = 5;

        public static final SQLColumnClass MODIFICATION = SQLColumnClass.MODIFICATION;
        public static final String MODIFICATION_KEY = "MODIFICATION";
        public static final int MODIFICATION_ID = 6;

        public static final SQLColumnClass DELETION = SQLColumnClass.DELETION;
        public static final String DELETION_KEY = "DELETION";
        public static final int DELETION_ID = 7;

        public static final SQLColumnClass GENERAL_TIME_AUDIT = SQLColumnClass.GENERAL_TIME_AUDIT;
        public static final String GENERAL_TIME_AUDIT_KEY = "GENERAL_TIME_AUDIT";
        public static final int GENERAL_TIME_AUDIT_ID = 8;

    }

}
