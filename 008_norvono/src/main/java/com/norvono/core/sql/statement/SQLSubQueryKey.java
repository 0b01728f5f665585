package com.norvono.core.sql.statement;

import java.io.Serializable;

/**
 * <p>This class is a container for keeping sub-query references during the
 * text fragment generation for statements.  Sub-queries are assigned to
 * the query according to their depth from the root.  All root level
 * sub-queries have no parent key.</p>
 *
 * <p>This class is not thread safe.</p>
 */
public final class SQLSubQueryKey
    implements Serializable, Comparable
{
    private SQLSubQueryKey parentKey;

    private int index;

    private int depth;

    // Constructor(s):

    /**
     * <p>Constructor for root-level sub-query objects.</p>
     */
    public SQLSubQueryKey(int index)
        throws IllegalArgumentException
    {
        this(null,index);
    }

    /**
     * A null parentKey makes this a root-level key at depth 0; otherwise depth is the parent's
     * depth plus one.
     */
    public SQLSubQueryKey(SQLSubQueryKey parentKey, int index)
    {
        super();
        if (index < 0) {
            throw new IllegalArgumentException("The specified index may not be negative.");
        }
        this.parentKey = parentKey;
        this.index = index;
        if (this.parentKey == null) {
            this.depth = 0;
        }
        else {
            this.depth = getParentKey().getDepth()+1;
        }
    }

    // Methods:

    /**
     * <p>Returns the "generational depth" of this sub-query, which is
     * equal to the number of sub-queries from the root query level.
     * By definition, root-level sub-queries are at depth zero.
     * Therefore, the sub-queries of this sub-query are at depth one,
     * the sub-queries of <i>those</i> sub-queries are at depth two,
     * and so on.</p>
     */
    public int getDepth()
    {
        return depth;
    }

    /**
     * <p>This method returns the key of the parent sub-query if one
     * exists, or <code>null</code> if this sub-query is directly at
     * the root level of the statement.</p>
     */
    public SQLSubQueryKey getParentKey()
    {
        return parentKey;
    }

    /**
     * Note that the index is <b>scoped</b> to the SQL statement
     * in which it is nested.
     */
    public int getIndex()
    {
        return index;
    }

    public boolean equals(Object obj)
    {
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        if (this.getClass() != obj.getClass()) {
            return false;
        }
        SQLSubQueryKey other = (SQLSubQueryKey)obj;
        SQLSubQueryKey myParent = this.getParentKey();
        SQLSubQueryKey yourParent = other.getParentKey();
        // Both directions are checked so that a null parent on either side equals only a null
        // parent on the other.
        if (myParent != null) {
            if (myParent.equals(yourParent) == false) {
                return false;
            }
        }
        if (yourParent != null) {
            if (yourParent.equals(myParent) == false) {
                return false;
            }
        }
        return (this.getIndex() == other.getIndex());
    }

    public int hashCode()
    {
        int ret = 0;
        SQLSubQueryKey myParent = this.getParentKey();
        if (myParent != null) {
            ret = myParent.hashCode();
        }
        // Combines parent and index, e.g. parent hash 3 and index 4 give 34; distinct keys can
        // collide once an index reaches 10.
        ret *= 10;
        ret += this.getIndex();
        return ret;
    }

    public int compareTo(Object obj)
    {
        if (obj == null) {
            throw new NullPointerException("The specified parameter cannot be null.");
        }
        SQLSubQueryKey other = (SQLSubQueryKey)obj;
        int diff = 0;
        diff = this.getDepth()-other.getDepth();
        if (diff != 0) {
            return diff;
        }
        // The parents, compared along their whole ancestry, break ties before the own index.
        if (this.getDepth() > 0) {
            SQLSubQueryKey myParent = this.getParentKey();
            SQLSubQueryKey yourParent = other.getParentKey();
            diff = myParent.compareTo(yourParent);
            if (diff != 0) {
                return diff;
            }
        }
        // Subtraction is safe from overflow since indexes are never negative.
        return this.getIndex()-other.getIndex();
    }

    public String toString()
    {
        StringBuffer buffy = new StringBuffer(10*getDepth());
        String separator = "";
        SQLSubQueryKey curKey = this;
        while (curKey != null) {
            // Indexes are appended leaf first and the buffer is then reversed; this also reverses
            // the digits of multi-digit indexes.
            buffy.append(separator).append(curKey.getIndex());
            separator = ".";
            curKey = curKey.getParentKey();
        }
        buffy.reverse();
        return
            new StringBuffer().
            append("class=[ ").append(getClass().getName()).append(" ], ").
            append("depth=[ ").append(getDepth()).append(" ], ").
            append("index=[ ").append(getIndex()).append(" ], ").
            append("indexHierarchy=[ ").append(buffy.toString()).append(" ]").
            toString();
    }
}
