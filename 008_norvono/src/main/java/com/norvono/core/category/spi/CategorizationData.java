package com.norvono.core.category.spi;

import java.io.Serializable;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Basic implementation of a categorization data object holding the name of a
 * categorization and the set of category keys it consists of.
 */
public class CategorizationData implements Serializable
{
    // Instance Members
    private String name;
    /**
     * Always an unmodifiable LinkedHashSet of non-null Strings, keeping the caller's iteration
     * order with duplicates dropped.
     */
    private Set categoryKeys;


    // Constructors

    /**
     * Public constructor used to create a categorization data object.
     *
     * @param name
     *            The name of the categorization to which this data belongs.
     * @param categoryKeys
     *            The set of category keys of which the categorization consists.
     * @throws NullPointerException
     *            If any of the specified parameters are <code>null</code>,
     *            or if the set contains <code>null</code> elements.
     */
    public CategorizationData
            (String name, Set categoryKeys)
        throws NullPointerException
    {
        // Both checks run before any field is set, so a failed construction leaves no partly built
        // object.
        if ((name == null) || (categoryKeys == null))
        {
            throw new NullPointerException ("Neither of the specified parameters " +
                    "may be null.  name=[ " + name + " ], categoryKeys=[ " + categoryKeys + " ]");
        }

        // Do construction...
        this.name = name;

        // Copy the category keys to a new unmodifiable set...
        this.categoryKeys = new LinkedHashSet();
        // The caller's set is copied, so later changes to it do not reach this object.
        Iterator iterator = categoryKeys.iterator();
        while (iterator.hasNext())
        {
            // A non-String element fails here with ClassCastException, before the null check.
            String nextKey = (String) iterator.next();
            if (nextKey == null)
            {
                // Throwing part way through discards the partial copy; the object is never
                // constructed.
                throw new NullPointerException ("The specified set cannot contain null elements.  set=[ " + categoryKeys + " ]");
            }
            this.categoryKeys.add (nextKey);
        }

        // Wrapping the private copy means getCategoryKeys can hand the set out directly without
        // callers changing it.
        this.categoryKeys = Collections.unmodifiableSet (this.categoryKeys);
    }

    // Access Methods

    /**
     * Access the name of the categorization to which this data belongs.
     *
     * @return The name of the categorization to which this data belongs.
     */
    public String getName()
    {
        return (name);
    }

    /**
     * Access the set of category keys of which the categorization consists.
     *
     * @return The set of category keys of which the categorization consists.
     */
    public Set getCategoryKeys()
    {
        return (categoryKeys);
    }


    // Object Methods
    public boolean equals
            (Object object)
    {
        if (object == null)
        {
            return (false);
        }
        if (this == object)
        {
            return (true);
        }
        // Exact class match, so a subclass instance never equals a base instance even with the
        // same name and keys.
        if (getClass() != object.getClass())
        {
            return (false);
        }
        CategorizationData other = (CategorizationData) object;

        // Compare the name fields first...
        String nameA = this.getName();
        String nameB = other.getName();
        // The constructor never lets either field be null; these branches only matter if a
        // subclass overrides the getters.
        if (nameA == null)
        {
            if (nameB != null)
            {
                return (false);
            }
        }
        else
        {
            if (nameA.equals (nameB) == false)
            {
                return (false);
            }
        }

        // Compare the category keys fields next...
        Set keysA = this.getCategoryKeys();
        Set keysB = other.getCategoryKeys();
        if (keysA == null)
        {
            if (keysB != null)
            {
                return (false);
            }
        }
        else
        {
            // Set equality ignores order, so two objects with the same keys in different insertion
            // order are equal.
            if (keysA.equals (keysB) == false)
            {
                return (false);
            }
        }

        return (true);
    }

    public int hashCode()
    {
        // XOR of the two hashes, consistent with equals since both use the same fields; set hashes
        // ignore order.
        int code = 0;

        String name = getName();
        code ^= (name == null ? 0 : name.hashCode());

        Set categoryKeys = getCategoryKeys();
        code ^= (categoryKeys == null ? 0 : categoryKeys.hashCode());

        return (code);
    }

    public String toString()
    {
        StringBuffer buffer = new StringBuffer();

        buffer.append ("class=[ ");
        buffer.append (getClass().getName());
        buffer.append (" ], ");

        buffer.append ("categorizationName=[ ");
        buffer.append (getName());
        buffer.append (" ], ");

        buffer.append ("categoryKeys=[ ");
        buffer.append (getCategoryKeys());
        buffer.append (" ]");

        return (buffer.toString());
    }
}
