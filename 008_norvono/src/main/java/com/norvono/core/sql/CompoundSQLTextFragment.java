/*
 * Holds an ordered, fixed sequence of SQL text fragments and renders it by having each fragment,
 * in order, append its text to one shared StringBuffer using the same translator. Every
 * constructor validates its input, copies the fragments into a new ArrayList and then wraps that
 * list as unmodifiable, so the sequence cannot change after construction. Equality, hashing and
 * toString all work from that same list.
 */
package com.norvono.core.sql;

import com.norvono.core.sql.translate.SQLTranslator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * <p>A <a href="SQLTextFragment.html">SQLTextFragment</a> made up of an 
 * ordered, unmodifiable list of other fragments.
 */
public class CompoundSQLTextFragment
    extends AbstractSQLTextFragment
    implements SQLTextFragment, Serializable
{
    /**
     * Once a constructor returns, this is always an unmodifiable list of non-null SQLTextFragment
     * elements, and its order is the order in which text is appended.
     */
    private List fragments;

    public CompoundSQLTextFragment(
        SQLTextFragment fragment1,
        SQLTextFragment fragment2)
        throws NullPointerException
    {
        super();

        if (fragment1 == null || fragment2 == null)
            throw new NullPointerException(
                "Neither of the "
                    + "specified parameters can be null. fragment1=[ "
                    + fragment1
                    + " ], fragment2=[ "
                    + fragment2
                    + " ]");

        // Built as a private list so the fragments can be added, then replaced by an unmodifiable
        // view; getFragments hands out the view, which rejects add and remove with
        // UnsupportedOperationException.
        this.fragments = new ArrayList(2);

        this.fragments.add(fragment1);
        this.fragments.add(fragment2);

        this.fragments = Collections.unmodifiableList(this.fragments);
    }

    public CompoundSQLTextFragment(
        SQLTextFragment fragment1,
        SQLTextFragment fragment2,
        SQLTextFragment fragment3)
        throws NullPointerException
    {
        super();

        if (fragment1 == null || fragment2 == null || fragment3 == null)
            throw new NullPointerException(
                "Neither of the "
                    + "specified parameters can be null. fragment1=[ "
                    + fragment1
                    + " ], fragment2=[ "
                    + fragment2
                    + " ], fragment3=[ "
                    + fragment3
                    + " ]");

        this.fragments = new ArrayList(3);

        this.fragments.add(fragment1);
        this.fragments.add(fragment2);
        this.fragments.add(fragment3);

        this.fragments = Collections.unmodifiableList(this.fragments);
    }

    public CompoundSQLTextFragment(
        SQLTextFragment fragment1,
        SQLTextFragment fragment2,
        SQLTextFragment fragment3,
        SQLTextFragment fragment4)
        throws NullPointerException
    {
        super();

        if (fragment1 == null
            || fragment2 == null
            || fragment3 == null
            || fragment4 == null)
            throw new NullPointerException(
                "Neither of the "
                    + "specified parameters can be null. fragment1=[ "
                    + fragment1
                    + " ], fragment2=[ "
                    + fragment2
                    + " ], fragment3=[ "
                    + fragment3
                    + " ], fragment4=[ "
                    + fragment4
                    + " ]");

        this.fragments = new ArrayList(4);

        this.fragments.add(fragment1);
        this.fragments.add(fragment2);
        this.fragments.add(fragment3);
        this.fragments.add(fragment4);

        this.fragments = Collections.unmodifiableList(this.fragments);
    }

    /**
     * Elements are copied one by one, so later changes to the caller's list do not reach this
     * fragment; an empty list is accepted and yields a fragment that appends nothing.
     */
    public CompoundSQLTextFragment(List list)
        throws NullPointerException, ClassCastException
    {
        super();

        if (list == null)
            throw new NullPointerException(
                "The specified list " + "may not be null.");

        this.fragments = new ArrayList(list.size());

        int i = 0;
        Object element;
        // i counts elements as they are checked, so for a list [f0, null] the NullPointerException
        // reports index=[ 1 ].
        for (Iterator iterator = list.iterator(); iterator.hasNext(); ++i)
        {
            element = iterator.next();

            if (element == null)
                throw new NullPointerException(
                    "The specified list "
                        + "may not contain null elements.  index=[ "
                        + i
                        + " ]");

            // Checked here rather than left to the cast in appendSQLText, so a wrong element fails
            // at construction and the message gives its index and class name.
            if (!(element instanceof SQLTextFragment))
                throw new ClassCastException(
                    "The specifeid "
                        + "list may only contain elements that are instances "
                        + "of SQLTextFragment.  index=[ "
                        + i
                        + " ], elementClass=[ "
                        + element.getClass().getName()
                        + " ]");

            this.fragments.add(element);
        }

        this.fragments = Collections.unmodifiableList(this.fragments);
    }

    /**
     * The fragments' texts end up concatenated in list order. The translator is passed along
     * unchecked, and the buffer returned is the one given, which lets calls be chained.
     */
    public StringBuffer appendSQLText(
        StringBuffer buffer,
        SQLTranslator translator)
        throws NullPointerException
    {
        // Only the buffer is checked here; whether a null translator is acceptable is left to the
        // inner fragments.
        if (buffer == null)
            throw new NullPointerException(
                "The specified " + "StringBuffer cannot be null.");

        Iterator iterator = this.getFragments().iterator();

        while (iterator.hasNext())
        {
            ((SQLTextFragment)iterator.next()).appendSQLText(
                buffer, translator);
        }

        return buffer;
    }

    public List getFragments()
    {
        return this.fragments;
    }

    public boolean equals(Object object)
    {
        if (object == null)
            return false;

        if (this == object)
            return true;

        // Requires the exact same class, so a subclass instance never equals a plain
        // CompoundSQLTextFragment, even with the same fragments.
        if (this.getClass() != object.getClass())
            return false;

        CompoundSQLTextFragment imposter = (CompoundSQLTextFragment)object;

        List thisFragments = this.getFragments();
        List thatFragments = imposter.getFragments();

        // List.equals compares element by element in order, so fragments [a, b] and [b, a] are not
        // equal.
        return (
            thisFragments == null
                ? thatFragments == null
                : thisFragments.equals(thatFragments));
    }

    public int hashCode()
    {
        List fragments = this.getFragments();

        // List.hashCode depends on the same ordered elements that equals compares, so equal
        // instances hash alike.
        return (fragments == null ? 0 : fragments.hashCode());
    }

    public String toString()
    {
        List fragments = this.getFragments();

        int fragmentCount;

        fragmentCount = (fragments == null ? 0 : fragments.size());

        // This is only the initial capacity: for two fragments it is 300 + 2 * 200 = 700
        // characters, and the buffer grows if the text is longer.
        StringBuffer buffer =
            new StringBuffer(300 + (fragmentCount * 200));

        buffer.append("class=[ ");
        buffer.append(this.getClass().getName());
        buffer.append(" ]");

        buffer.append(", fragmentCount=[ ");
        buffer.append(fragmentCount);

        if (fragments != null)
        {
            int i = 0;
            Iterator iterator = fragments.iterator();
            while (iterator.hasNext())
            {
                // Each element's prefix also closes the previous bracket, and the final " ]"
                // closes the last one, so two fragments render as "class=[ ... ], fragmentCount=[
                // 2 ], fragment( 0 )=[ ... ], fragment( 1 )=[ ... ]".
                buffer.append(" ], fragment( ");
                buffer.append(i);
                buffer.append(" )=[ ");
                buffer.append(iterator.next());

                ++i;
            }
        }

        buffer.append(" ]");

        return buffer.toString();
    }
}
