/*
 * Identifies a property by a table index and a name, so the same property name on different tables
 * of a statement stays distinct. Equality, hashing and ordering all use both fields. Ordering
 * compares the index first and then the name, and toString renders a key as t, the index, a dot
 * and the name.
 */
package com.norvono.core.sql.statement;

import java.io.Serializable;

public final class SQLPropertyKey implements Serializable, Comparable {
    
    
    
    /**
     * Rejects a null name and a negative index, so every key has a name and an index of zero or
     * more.
     */
    public SQLPropertyKey(int anIndex, String aName) throws NullPointerException, IllegalArgumentException {
        
        if (aName == null) {
            throw new NullPointerException("The specified property name cannot be null.");
        }
        
        if (anIndex < 0) {
            throw new IllegalArgumentException("The specified table index cannot be negative.  tableIndex=[ " + anIndex + " ]");
        }
        
        tableIndex = anIndex;
        propertyName = aName;
    }
    
    
    public int getTableIndex() {
        return tableIndex;
    }
    
    public String getPropertyName() {
        return propertyName;
    }
    
    
    
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        
        if (this == obj) {
            return true;
        }
        
        // Exact class match is required, so only another SQLPropertyKey can be equal.
        if (getClass() != obj.getClass()) {
            return false;
        }
        
        SQLPropertyKey that = (SQLPropertyKey) obj;
        
        int thisIndex = this.getTableIndex();
        int thatIndex = that.getTableIndex();
        if (thisIndex != thatIndex) {
            return false;
        }
        
        
        String thisName = this.getPropertyName();
        String thatName = that.getPropertyName();
        
        if (thisName == null) {
            return (thatName == null);
        }
        
        boolean isEqual = thisName.equals(thatName);
        
        
        return isEqual;
    }
    
    
    public int hashCode() {
        int propertyHash;
        
        String name = getPropertyName();
        if (name == null) {
            propertyHash = 0;
        }
        else {
            propertyHash = name.hashCode();
        }
        
        int tableIndex = getTableIndex();
        
        // XORs the index into the name's hash; index 0 yields the name's hash unchanged.
        int hash = tableIndex ^ propertyHash;
        
        return hash;
    }
    
    
    public int compareTo(Object obj) {
        if (obj == null) {
            throw new NullPointerException("The specified object cannot be null.");
        }
        
        
        // Only another SQLPropertyKey can be compared; mixing with String is left to
        // SQLPropertyComparator.
        if (getClass() != obj.getClass()) {
            throw new ClassCastException("The specified object must be of the same class as this instance.  thisClass=[ " + getClass().getName() + " ], specifiedClass=[ " + obj.getClass().getName() + " ]");
        }
        
        SQLPropertyKey that = (SQLPropertyKey) obj;
        
        
        
        int thisIndex = this.getTableIndex();
        int thatIndex = that.getTableIndex();
        
        // Both indexes are zero or more, so the subtraction cannot overflow; e.g. index 1 against
        // 3 gives -2 and sorts first.
        int delta = thisIndex - thatIndex;
        if (delta != 0) {
            return delta;
        }
        
        
        String thisName = this.getPropertyName();
        String thatName = that.getPropertyName();
        
        // Reached only for equal indexes, so keys of one table sort by name.
        int result = thisName.compareTo(thatName);
        
        return result;
    }
    
    
    /**
     * E.g. index 2 and name "amount" render as "t2.amount".
     */
    public String toString() {
        StringBuffer buff = new StringBuffer(30);
        
        buff.append("t");
        buff.append(getTableIndex());
        buff.append(".");
        buff.append(getPropertyName());
        
        String string = buff.toString();
        
        return string;
    }
    
    
    
    private int tableIndex;
    private String propertyName;
}
