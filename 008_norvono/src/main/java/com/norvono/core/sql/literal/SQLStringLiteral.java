package com.norvono.core.sql.literal;

import com.norvono.core.sql.SQLTextFragment;
import com.norvono.core.sql.SQLUtilities;
import com.norvono.core.sql.translate.SQLTranslator;

/**
 * A wrapper that encapsulates an SQL string literal.
 */
public class SQLStringLiteral extends SQLLiteral implements SQLTextFragment {
    /**
     * The raw, unmodified text upon which all other modified text is based upon
     * (i.e. <code>escapedText</code> is always based on <code>rawText</code>).
     */
    private String rawText;

    /** The escaped version of the raw text, enclosed in single quotes. */
    private String escapedText;

    /**
     * Creates a new SQL literal.
     * 
     * @param text
     *            The raw, unmodified text.
     * @throws NullPointerException
     *             if <code>text</code> is <code>null</code>.
     */
    public SQLStringLiteral(String text) throws NullPointerException {
        // Null is rejected up front because the escaped text is computed eagerly below and both
        // fields are relied on by equals, hashCode and toString.
        if (text == null) {
            throw new NullPointerException("The specified text may not be null.");
        }
        this.rawText = text;
        // The escaped form is built once, at construction, and wrapped in single quotes; every
        // later call returns this cached string instead of escaping again.
        this.escapedText = new StringBuffer().append("'").append(SQLUtilities.escapeString(text)).append("'").toString();
    }

    /**
     * Returns the raw, unmodified text upon which all other modified text is
     * based upon (i.e. <code>escapedText</code> is always based on
     * <code>rawText</code>).
     * 
     * @return The raw, unmodified text.
     */
    public String getRawText() {
        return rawText;
    }

    /**
     * Returns an escaped version of the raw text.
     * 
     * @return An escaped version of the raw text.
     */
    public String getEscapedText() {
        return escapedText;
    }

    /**
     * Returns the escaped text; the translator is not used.
     * 
     * @return The escaped text.
     */
    public String getSQLText(SQLTranslator sqlTranslator) throws NullPointerException {
        // The translator is ignored and not even checked for null here, unlike appendSQLText,
        // which rejects a null translator.
        return getEscapedText();
    } // public String getSQLText(SQLTranslator translator).

    /**
     * Appends the escaped text to a buffer.
     * 
     * @param stringBuffer
     *            The {@link StringBuffer buffer} to which the SQL text should
     *            be appended.
     * @param sqlTranslator
     *            The {@link SQLTranslator SQL translator}; it must not be
     *            <code>null</code> but is otherwise not used.
     * @return A reference to <code>stringBuffer</code> to allow chaining of
     *         <code>appendSQLText</code> methods.
     * @throws NullPointerException
     *             if <code>stringBuffer</code> or <code>sqlTranslator</code>
     *             are <code>null</code>.
     */
    public StringBuffer appendSQLText(StringBuffer stringBuffer, SQLTranslator sqlTranslator) throws NullPointerException {
        // The translator is unused below but still required to be non-null, keeping the contract
        // the same as the other literals.
        if ((stringBuffer == null) || (sqlTranslator == null)) {
            throw new NullPointerException(new StringBuffer().append("Neither of the specified parameters may be null. ").append(" stringBuffer=[ ")
                    .append((Object) stringBuffer).append(" ], translator=[ ").append(sqlTranslator).append(" ]").toString());
        }
        stringBuffer.append(getEscapedText());
        return stringBuffer;
    } // public StringBuffer appendSQLText(StringBuffer stringBuffer,
    // SQLTranslator sqlTranslator).

    /**
     * {@inheritDoc}
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object object) {
        if (object == null) {
            return false;
        }

        if (this == object) {
            return true;
        }

        if (getClass() != object.getClass()) {
            return false;
        }

        SQLStringLiteral that = (SQLStringLiteral) object;
        String thisEscapedText = getEscapedText();
        String thatEscapedText = that.getEscapedText();
        // Equality is decided on the escaped text, not the raw text, so two raw strings that
        // escape to the same output count as equal. The null branch is defensive, since the
        // constructor always sets escapedText.
        return (thisEscapedText == null) ? (thatEscapedText == null) : thisEscapedText.equals(thatEscapedText);
    } // public boolean equals(Object o).

    /**
     * {@inheritDoc}
     * 
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        String escapedText = getEscapedText();
        // Hashes the same escaped text that equals compares, keeping the two methods consistent.
        return (escapedText == null) ? 0 : escapedText.hashCode();
    } // public int hashCode().

    /**
     * A string representation of this SQL literal's underlying object. For
     * testing and logging purposes only!
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return new StringBuffer().append("class=[ ").append(getClass().getName()).append(" ], rawText=[ ").append(getRawText())
                .append(" ], escapedText=[ ").append(getEscapedText()).append(" ]").toString();
    } // public String toString().
} // public class SQLStringLiteral.
