/*
 * Maps the int codes 0 to 3 to four shared Category constants and back, so a caller such as
 * CategorizeData can store a plain int and later recover the typed value. parseCategory returns
 * the matching shared constant for a known code, and throws InvalidCategoryCodeException for any
 * other code. Equality compares only the int code.
 */
package com.ibm.gnr.core;

import com.ibm.gnr.nwc.Log;
import com.ibm.gnr.nwc.Message;

public class Category {
    private int categoryInt;

    private String categoryName;

    private static final int UNKNOWN_INT = 0;

    private static final int PERSONAL_INT = 1;

    private static final int ORGANIZATION_INT = 2;

    private static final int BOTH_INT = 3;

    private static final String UNKNOWN_NAME = "Unknown";

    private static final String PERSONAL_NAME = "Personal";

    private static final String ORGANIZATION_NAME = "Organization";

    private static final String BOTH_NAME = "Both";

    public static final Category UNKNOWN = new Category (UNKNOWN_INT, UNKNOWN_NAME);

    public static final Category PERSONAL = new Category (PERSONAL_INT, PERSONAL_NAME);

    public static final Category ORGANIZATION = new Category (ORGANIZATION_INT, ORGANIZATION_NAME);

    public static final Category BOTH = new Category (BOTH_INT, BOTH_NAME);

    /**
     * The no-argument constructor leaves the code at -1 and the name null. parseCategory rejects
     * -1, and such an instance never equals any of the four constants.
     */
    public Category() {
        categoryInt = -1;
        categoryName = null;
        Log.created (655, this);
    }

    private Category(int categoryInt, String categoryName) {
        this.categoryInt = categoryInt;
        this.categoryName = categoryName;
        Log.created (656, this);
    }

    public int toInt() {
        Log.access (657, this, "toInt", categoryInt);
        return categoryInt;
    }

    public String toName() {
        Log.access (658, this, "toName", categoryName);
        return categoryName;
    }

    /**
     * Returns the same shared instance on every call. For example, parseCategory(2) gives
     * ORGANIZATION. A code such as 5 or -1 logs an error message and raises the exception instead
     * of returning null.
     */
    public static Category parseCategory(int code) throws InvalidCategoryCodeException {
        Category category = null;
        switch (code) {
        case UNKNOWN_INT:
            category = UNKNOWN;
            break;
        case PERSONAL_INT:
            category = PERSONAL;
            break;
        case ORGANIZATION_INT:
            category = ORGANIZATION;
            break;
        case BOTH_INT:
            category = BOTH;
            break;
        default:
            Message message = Message.error (659, "The passed in int was not valid!");
            InvalidCategoryCodeException e = new InvalidCategoryCodeException (message.toString ());
            Log.raising (message, e);
            throw e;
        }
        Log.parsed (660, code, category);
        return category;
    }

    /**
     * Matches only objects whose class is exactly Category, not subclasses. It compares the int
     * code alone, so the names never decide equality.
     */
    public boolean equals(Object o) {
        boolean equality = o != null && o.getClass () == Category.class
        && this.categoryInt == ((Category) o).toInt (); /* Rather than the enum names. */
        Log.equality (661, this, o, equality);
        return equality;
    }

    /** @return The "key" field values as a String. */
    public String toString() {
        return new StringBuffer ().append ("Category(categoryInt=").append (categoryInt).append (
                ", categoryName=").append (categoryName).append (")").toString ();
    }
}
