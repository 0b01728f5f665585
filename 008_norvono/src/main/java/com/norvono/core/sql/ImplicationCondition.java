/*
 * Models a rule over a set of property names: a required minimum count plus a sorted set of
 * prerequisite names, both fixed at construction. isSatisfiedBy checks a candidate set against the
 * minimum first and then against the names. Constructors that take names require the minimum to be
 * at least the number of names given, copy the names into a TreeSet and wrap it as unmodifiable.
 * Constructors without names share one empty set. equals, compareTo and hashCode all read the
 * minimum and the sorted names, and equals and compareTo check them in the same order.
 */
package com.norvono.core.sql;

import java.io.Serializable;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * <p>The class is used to define an "implication" for a property.  In 
 * particular, it is used to define an implication in which some inner-
 * condition must be met if some inner-sub-set (of prerequisite property 
 * names) is present, in order for this inner-condition to be met.  Or in 
 * other words:
 * 
 * <p>If the <a href="#getPrerequisites()">prerequisite</a> property names 
 * are present, the <a href="#getRequiredMinimum()">requiredMinimum</a> is the
 * mandated minmum for this property.
 * 
 * <p>By default, no minimum is mandated by this condition, and when this 
 * condition is fulfilled <i>ALL</i> of the property names are expected to be 
 * present.  However, by invoking one of the non-default constructors, the 
 * required minimum for the associated property may be mandated.
 * 
 * <p>The natural ordering compares the required minimum first, then the 
 * number of prerequisites, then the prerequisite names in order.
 */
public final class ImplicationCondition implements Serializable, Comparable
{
    /**
     * Shared by every instance built without prerequisite names; because it is unmodifiable, no
     * instance can add to it and so change the others.
     */
    private static final SortedSet EMPTY_SORTED_SET =
        Collections.unmodifiableSortedSet(new TreeSet());

    /**
     * Never negative: the int-only constructor rejects values below zero, and the name
     * constructors require a value at least as large as the number of names.
     */
    private int minimum;

    /**
     * Never null once constructed and always unmodifiable; the TreeSet keeps names in natural
     * String order, which equals and compareTo rely on when they walk two sets side by side.
     */
    private SortedSet prerequisites;

    public ImplicationCondition()
    {
        this(0);
    }

    /**
     * A minimum of 0 with the empty prerequisite set means any property-name set, even an empty
     * one, satisfies the condition.
     */
    public ImplicationCondition(int minimum) throws IllegalArgumentException
    {
        super();

        if (minimum < 0)
            throw new IllegalArgumentException(
                "The specified minimum cannot be "
                    + "less-than zero (0).");

        this.minimum = minimum;

        this.prerequisites = EMPTY_SORTED_SET;
    }

    public ImplicationCondition(String prerequisiteName)
        throws NullPointerException
    {
        // Defaults the minimum to 1, the smallest value the two-argument form accepts for one
        // name.
        this(1, prerequisiteName);
    }

    public ImplicationCondition(
        int minimum,
        String prerequisiteName)
        throws NullPointerException
    {
        super();

        // The minimum has to cover the names given, since a satisfying set must contain each of
        // them; for example, minimum 0 with one name throws IllegalArgumentException.
        if (minimum < 1)
            throw new IllegalArgumentException(
                "The specified minimum cannot be "
                    + "less-than one since one prerequisite property name has "
                    + "been specified.  minimum=[ "
                    + minimum
                    + " ]");

        this.minimum = minimum;

        this.prerequisites = new TreeSet();

        // Calling toString on a null name throws NullPointerException, which is how a null name is
        // rejected.
        this.prerequisites.add(prerequisiteName.toString());

        this.prerequisites =
            Collections.unmodifiableSortedSet(this.prerequisites);
    }

    public ImplicationCondition(
        String prerequisiteName1,
        String prerequisiteName2)
        throws NullPointerException
    {
        this(2, prerequisiteName1, prerequisiteName2);
    }

    public ImplicationCondition(
        int minimum,
        String prerequisiteName1,
        String prerequisiteName2)
        throws NullPointerException
    {
        super();

        if (minimum < 2)
            throw new IllegalArgumentException(
                "The specified minimum cannot be "
                    + "less-than two since two prerequisite property names have"
                    + " been specified.  minimum=[ "
                    + minimum
                    + " ]");

        this.minimum = minimum;

        this.prerequisites = new TreeSet();

        // Duplicate names collapse in the TreeSet, so new ImplicationCondition(2, "a", "a") ends
        // with one prerequisite and a minimum of 2.
        this.prerequisites.add(prerequisiteName1.toString());

        this.prerequisites.add(prerequisiteName2.toString());

        this.prerequisites =
            Collections.unmodifiableSortedSet(this.prerequisites);
    }

    public ImplicationCondition(
        String prerequisiteName1,
        String prerequisiteName2,
        String prerequisiteName3)
        throws NullPointerException
    {
        this(3, prerequisiteName1, prerequisiteName2, prerequisiteName3);
    }

    public ImplicationCondition(
        int minimum,
        String prerequisiteName1,
        String prerequisiteName2,
        String prerequisiteName3)
        throws NullPointerException
    {
        super();

        if (minimum < 3)
            throw new IllegalArgumentException(
                "The specified minimum cannot be "
                    + "less-than three since three prerequisite property names "
                    + "have been specified.  minimum=[ "
                    + minimum
                    + " ]");

        this.minimum = minimum;

        this.prerequisites = new TreeSet();

        this.prerequisites.add(prerequisiteName1.toString());

        this.prerequisites.add(prerequisiteName2.toString());

        this.prerequisites.add(prerequisiteName3.toString());

        this.prerequisites =
            Collections.unmodifiableSortedSet(this.prerequisites);
    }

    /**
     * Uses the set's size as the minimum; a null set throws NullPointerException from size()
     * before any other work is done.
     */
    public ImplicationCondition(Set prerequisiteNames)
        throws NullPointerException
    {
        this(prerequisiteNames.size(), prerequisiteNames);
    }

    public ImplicationCondition(int minimum, Set prerequisiteNames)
        throws NullPointerException
    {
        super();

        // For a set of three names, minimum 2 throws, while 3 or more is accepted.
        if (minimum < prerequisiteNames.size())
            throw new IllegalArgumentException(
                "The specified minimum cannot be "
                    + "less-than the size of the specified set since at least "
                    + "this many elements will be required.  minimum=[ "
                    + minimum
                    + " ], setSize=[ "
                    + prerequisiteNames.size()
                    + " ]");

        this.minimum = minimum;

        // The parameter is declared as Set, so this resolves to the Collection constructor and the
        // names are kept in natural order even if a SortedSet with its own comparator is passed.
        this.prerequisites = new TreeSet(prerequisiteNames);

        Iterator iterator = prerequisiteNames.iterator();
        while (iterator.hasNext())
        {
            // The cast makes any non-String element throw ClassCastException.
            this.prerequisites.add(((String)iterator.next()).toString());
        }

        this.prerequisites =
            Collections.unmodifiableSortedSet(this.prerequisites);
    }

    public int getRequiredMinimum()
    {
        return this.minimum;
    }

    public SortedSet getPrerequisites()
    {
        return this.prerequisites;
    }

    /**
     * The size test runs first. With minimum 2 and prerequisites {a, b}, the set {a} fails on size
     * alone, {a, c} passes the size test but lacks b, and {a, b, c} passes both. A null argument
     * throws NullPointerException from size().
     */
    public boolean isSatisfiedBy(Set propertyNames)
    {
        if (propertyNames.size() < this.getRequiredMinimum())
            return false;

        SortedSet prereqs = this.getPrerequisites();

        return (prereqs != null ? propertyNames.containsAll(prereqs) : true);
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object object)
    {
        if (object == null)
            return false;

        if (this == object)
            return true;

        if (this.getClass() != object.getClass())
            return false;

        ImplicationCondition that = (ImplicationCondition)object;

        // The minimum is compared before the names, in the same order compareTo uses, so equals
        // returns true exactly when compareTo returns 0.
        if (this.getRequiredMinimum() != that.getRequiredMinimum())
            return false;

        SortedSet thisPrerequisites = this.getPrerequisites();
        SortedSet thatPrerequisites = that.getPrerequisites();
        if ((thisPrerequisites == null) ? (thatPrerequisites != null) :
            (thatPrerequisites == null))
            return false;
        else if (thisPrerequisites.size() != thatPrerequisites.size())
            return false;

        // Both sets are sorted the same way and are the same size, so advancing the two iterators
        // together pairs names by position and neither next() call can run past the end.
        Iterator thisIterator = thisPrerequisites.iterator();
        Iterator thatIterator = thatPrerequisites.iterator();

        String thisPrereq;
        String thatPrereq;
        while (thisIterator.hasNext())
        {
            thisPrereq = (String)thisIterator.next();
            thatPrereq = (String)thatIterator.next();

            if ((thisPrereq == null) ? (thatPrereq != null) :
                (!thisPrereq.equals(thatPrereq)))
                return false;
        }

        return true;
    }

    /* (non-Javadoc)
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    public int compareTo(Object object)
        throws NullPointerException, ClassCastException
    {
        if (object == null)
            throw new NullPointerException(
                "The specified parameter " + "may not be null.");
        else if (object.getClass() != this.getClass())
            throw new ClassCastException(
                "The specified object is not of "
                    + "the same class as this instance.  thisClass=[ "
                    + this.getClass().getName()
                    + " ], specifiedClass=[ "
                    + object.getClass().getName()
                    + " ]");

        ImplicationCondition that = (ImplicationCondition)object;

        int result;

        // The subtraction cannot overflow because both minimums are non-negative; minimums 2 and 3
        // give -1, so the smaller minimum sorts first.
        result = this.getRequiredMinimum() - that.getRequiredMinimum();
        if (result != 0)
            return result;

        SortedSet thisPrerequisites = this.getPrerequisites();
        SortedSet thatPrerequisites = that.getPrerequisites();

        int common;

        int thisPrerequisitesSize =
            (thisPrerequisites == null ? 0 : thisPrerequisites.size());

        // Reached only when the minimums match; the condition with fewer prerequisites sorts
        // first, for example 1 - 2 = -1.
        common =
            thisPrerequisitesSize
                - (thatPrerequisites == null ? 0 : thatPrerequisites.size());
        if (common != 0)
            return common;

        Iterator thisIterator =
            (thisPrerequisites == null ? null : thisPrerequisites.iterator());

        Iterator thatIterator =
            (thatPrerequisites == null ? null : thatPrerequisites.iterator());

        String thisPrereq;
        String thatPrereq;

        // The sizes are equal here, so one bound serves both iterators; names are compared
        // pairwise in sorted order and the first difference decides, so {a, c} sorts after {a, b}
        // because "c".compareTo("b") is positive.
        for (int i = 0; i < thisPrerequisitesSize; ++i)
        {
            thisPrereq = (String)thisIterator.next();
            thatPrereq = (String)thatIterator.next();

            if (thisPrereq == null && thatPrereq == null)
                continue;
            else if (thisPrereq == null)
                return -1;
            else if (thatPrereq == null)
                return 1;

            result = thisPrereq.compareTo(thatPrereq);
            if (result != 0)
                return result;
        }

        return 0;
    }

    /* (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     * 
     */
    public int hashCode()
    {
        // Equal conditions have the same minimum and equal sets, and Set.hashCode depends only on
        // the elements, so equal instances hash alike.
        return (
            this.getRequiredMinimum() ^ this.getPrerequisites().hashCode());
    }

    public String toString()
    {
        Set prerequisites = this.getPrerequisites();

        int prerequisiteCount;

        prerequisiteCount = (prerequisites == null ? 0 : prerequisites.size());

        // This is only the initial capacity: a condition with two names starts at 300 + 2 * 50 =
        // 400 characters.
        StringBuffer buffer =
            new StringBuffer(300 + (prerequisiteCount * 50));

        buffer.append("class=[ ");
        buffer.append(this.getClass().getName());
        buffer.append(" ]");

        buffer.append(", requiredMinimum=[ ");
        buffer.append(this.getRequiredMinimum());
        buffer.append(" ]");

        buffer.append(", prerequisiteCount=[ ");
        buffer.append(prerequisiteCount);

        if (prerequisites != null)
        {
            buffer.append(" ], prerequisites=[ ");

            // With minimum 2 and prerequisites {a, b}, the text ends in "requiredMinimum=[ 2 ],
            // prerequisiteCount=[ 2 ], prerequisites=[ a, b ]".
            String separator = "";
            int i = 0;
            Iterator iterator = prerequisites.iterator();

            while (iterator.hasNext())
            {
                buffer.append(separator);
                /**
                 * <p>We do not want to actually append a separator unless
                 * there exists at least one more element to iterate by.
                 * Considering we cannot look-ahead by more than one element,
                 * it shall thus suffice to simply set the separator.
                 */
                buffer.append(iterator.next());

                separator = ", ";
                ++i;
            }
        }

        buffer.append(" ]");

        return buffer.toString();
    }
}
