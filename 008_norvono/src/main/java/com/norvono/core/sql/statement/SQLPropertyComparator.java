/*
 * Orders a mix of String property names and SQLPropertyKey values. Pairs of the same type use
 * their own natural order, and a String compared with a key is placed wholly before or after it,
 * depending on a flag. The ascending flag is passed to AbstractComparator, and the four constants
 * cover each combination of the two flags.
 */
package com.norvono.core.sql.statement;

import com.norvono.core.util.AbstractComparator;

import java.util.Comparator;

public class SQLPropertyComparator extends AbstractComparator implements Comparator {
    
    
    public SQLPropertyComparator() {
        // Ascending, with strings before keys.
        this(true, true);
    }
    
    public SQLPropertyComparator(boolean doAscending, boolean isStringFirst) {
        super(doAscending);
        
        stringsFirst = isStringFirst;
    }
    
    public boolean isStringFirst() {
        return stringsFirst;
    }
    
    
    /**
     * Compares exact runtime classes. A null argument fails on getClass, and any type other than
     * String or SQLPropertyKey ends in the ClassCastException below.
     */
    public int doCompare(Object obj1, Object obj2) throws NullPointerException, ClassCastException, IllegalArgumentException {
        Class class1 = obj1.getClass();
        Class class2 = obj2.getClass();
        
        
        if (class1 == class2 && class1 == String.class) {
            String value1 = (String) obj1;
            String value2 = (String) obj2;
            return value1.compareTo(value2);
        }
        
        
        if (class1 == class2 && class1 == SQLPropertyKey.class) {
            SQLPropertyKey value1 = (SQLPropertyKey) obj1;
            SQLPropertyKey value2 = (SQLPropertyKey) obj2;
            return value1.compareTo(value2);
        }
        
        
        // Mixed types: strings order before or after keys as configured.
        if (class1 == String.class && class2 == SQLPropertyKey.class) {
            // With strings first, a String against a key gives -1, e.g. "name" sorts ahead of
            // t0.name.
            boolean isStringFirst = isStringFirst();
            return isStringFirst ? -1 : +1;
        }
        
        
        // The mirror case returns the opposite sign, so swapping the arguments flips the result.
        if (class1 == SQLPropertyKey.class && class2 == String.class) {
            boolean isStringFirst = isStringFirst();
            return isStringFirst ? +1 : -1;
        }
        
        
        
        throw new ClassCastException("The specified parameters must either be String or SQLPropertyKey instances.  class1=[ " + class1 + " ], class2=[ " + class2 + " ]");
    }
    
    
    
    public static final SQLPropertyComparator ASCENDING_STRINGS_FIRST = new SQLPropertyComparator(true, true);
    public static final SQLPropertyComparator ASCENDING_STRINGS_LAST = new SQLPropertyComparator(true, false);
    public static final SQLPropertyComparator DESCENDING_STRINGS_FIRST = new SQLPropertyComparator(false, true);
    public static final SQLPropertyComparator DESCENDING_STRINGS_LAST = new SQLPropertyComparator(false, false);
    
    
    private boolean stringsFirst;
}
