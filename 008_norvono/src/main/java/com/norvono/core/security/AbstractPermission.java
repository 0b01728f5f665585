package com.norvono.core.security;

import com.norvono.core.text.WildcardPattern;

import java.io.Serializable;
import java.security.Permission;
import java.security.PermissionCollection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * This is the base for all <code>Permission</code> classes, and allows testing for
 * <code>implies</code> behavior to be easily provided.
 * <p/>
 * Subclasses should define and make accessible constants for all access-mode strings so that the
 * permission target needs to be specified only as a target name and the list of acceptable actions.
 * The acceptable actions are defined by subclass implementations.  Subclasses must define the
 * getActions( long ) method to convert the results of {@link #getActionMask()} to a list of valid
 * actions for any given instance.
 */
public abstract class AbstractPermission
        extends
            Permission
        implements
            Serializable,
            Comparable
{

    /**
     * This stores a {@link long} bitmask for use by permission implementations that understand
     * various actions.
     */
    private long actionMask;

    /** Pattern matched against permission names. */
    private WildcardPattern pattern;

    /** Single-bit masks for each of the 64 bit positions. */
    private static final long[] ALL_MASKS = new long[ 64 ];
    static {
        // Doubling from 1 fills entry i with bit i; the last step overflows to the sign bit, 1L <<
        // 63, which is still a valid single-bit mask.
        long mask = 1L;
        for( int i = 0; i < ALL_MASKS.length; i++ ) {
            ALL_MASKS[ i ] = mask;
            mask *= 2L;
        }
    }


    /**
     * Constructs a permission with the specified name.
     *
     * @param name Name of the target for this permission.  Matching rules are defined by the
     *        subclass implementation.
     * @throws NullPointerException When a null name is specified.
     */
    protected AbstractPermission( String name )
        throws NullPointerException
    {
        this( name, 0 );
    }


    /**
     * Constructs a permission with the specified name and permitted actions.
     *
     * @param name Name of the target for this permission.  Matching rules are defined by the
     *        subclass implementation.
     * @param actionMask Value representing a bitmask that defines all of the actions for which this
     *        permission applies.
     * @throws NullPointerException When a null name is specified.
     * @see  #countBits(long)
     */
    protected AbstractPermission( String name, long actionMask )
        throws NullPointerException
    {
        super( name );
        // The pattern is built once from the name, so equals, hashCode, compareTo and implies all
        // use this matcher, not the raw name string.
        pattern = new WildcardPattern( name );
        this.actionMask = actionMask;
    }


    /**
     * Returns the number of one-bits in the specified mask.  For example, a mask of 1 would have a
     * count of 1; 2 would be 1; 3 would be 2; 7 would be 3; and 25 would be 3.
     *
     * @param  mask 64-bit mask to have the bit containing processed.
     *
     * @return  Number of one bits in the specified mask.
     */
    protected static int countBits( long mask )
    {
        int count = 0;
        // All 64 positions are tested, so negative masks count their sign bit too; a mask of -1
        // gives 64.
        for( int i = 0; i < ALL_MASKS.length; i++ ) {
            if( ( mask & ALL_MASKS[ i ] ) != 0L ) {
                count++;
            }
        }

        return count;
    }


    /**
     * Returns a value representing the pattern for names that this permission is for.
     *
     * @return  A {@link WildcardPattern} representing the name match of this permission.
     */
    protected WildcardPattern getNamePattern()
    {
        return pattern;
    }


    /**
     * Returns a value representing a bitmask for the actions that for which this permission is
     * defined.
     *
     * @return  A {@link long} value representing a bitmask of the actions for which this permission
     *          is defined.
     */
    protected long getActionMask()
    {
        return actionMask;
    }


    /**
     * Returns a value representing the number of one bits in the actions for which this permission
     * is defined.
     *
     * @return  A {@link int} value representing the number of one bits in the actions for which
     *          this permission is defined.
     */
    protected int getActionCount()
    {
        return countBits( getActionMask() );
    }


    /**
     * Returns the permitted actions for this permission.  This method returns a nice formatted list
     * of actions.
     *
     * @return  A {@link String} containing the actions enabled for this permission.
     */
    public String getActions()
    {
        return getActions( getActionMask() );
    }


    /**
     * Returns the permitted actions for the specified bitmask.  This method returns a nice
     * formatted list of actions.
     *
     * @param  mask  The bitmask of actions to be included in the text to be returned.
     *
     * @return  A {@link String} containing the actions from the specified bitmask in a nicely
     *          formatted string.
     */
    protected abstract String getActions( long mask );


    /**
     * <p>
     * Tests for equality between this permission and the specified object.  Two permission
     * instances are considered equivalent if they have identical target names and the same
     * permitted actions.
     * </p>
     * <p>
     * In general, an equals method must be:
     * <ul>
     * <li>
     * <b>reflexive:</b> For any reference value <code>x</code>, <code>x.equals( x )</code>
     * returns <code>true</code>.
     * </li>
     * <li>
     * <b>symmetric:</b> For any reference values x and y, <code>x.equals( y )</code> must return
     * <code>true</code> if and only if <code>y.equals( x )</code> returns <code>true</code>.
     * </li>
     * <li>
     * <b>transitive:</b> For any reference values <code>x</code>, <code>y</code>, and
     * <code>z</code>, if <code>x.equals( y )</code> returns <code>true</code> and
     * <code>y.equals( z )</code> returns <code>true</code> then <code>x.equals( z )</code> must
     * also return <code>true</code>.
     * </li>
     * <li>
     * <b>consistent:</b> For any reference values <code>x</code> and <code>y</code>, multiple
     * invocations of <code>x.equals( y )</code> consistently return <code>true</code> or
     * <code>false</code> as long as both objects are unmodified.
     * </ul>
     * </p>
     *
     * @param  o  Reference value to be compared to this object for equality.  Can be a reference to
     *            <code>this</code> object but need not be.
     *
     * @return  <code>true</code> if this object is equal to the the specified <code>Object</code>;
     *          otherwise, <code>false</code>.  If a <code>null</code> reference is specified this
     *          method will return <code>false</code>.
     */
    public boolean equals( Object o )
    {
        if( o == null ) {
            return false;
        }

        if( this == o ) {
            return true;
        }

        if( getClass() != o.getClass() ) {
            return false;
        }

        AbstractPermission permission = (AbstractPermission)o;
        // Patterns are compared rather than names, so equality follows WildcardPattern.equals.
        if( !getNamePattern().equals( permission.getNamePattern() ) ) {
            return false;
        }

        if( getActionMask() != permission.getActionMask() ) {
            return false;
        }

        return true;
    }


    /**
     * Compares this object with the specified object for order.  Returns a negative integer, zero,
     * or a positive integer as this object is defined to be less than, equal to, or greater than
     * the specified object.
     * <p>
     * This method is based on {@link WildcardPattern#compareTo(Object)}.  See that method for
     * further explanation of the sort order.
     * </p>
     *
     * @param  object  Object to be compared to this Object.
     *
     * @return  A negative integer, zero, or a positive integer as this object is defined to be
     *          less than, equal to, or greater than the specified object.
     *
     * @see  WildcardPattern#compareTo(Object)
     */
    public int compareTo( Object object )
        throws ClassCastException,
            NullPointerException
    {
        // Check to see if the same object is being compared.
        if( this == object ) {
            return 0;
        }

        // Casting before the null check means a null argument also reaches the explicit
        // NullPointerException, and a non-permission argument throws ClassCastException.
        AbstractPermission permission = (AbstractPermission)object;
        if( permission == null ) {
            throw new NullPointerException(
                "The specified parameter cannot be null." );
        }

        // Sorting is dictated by the pattern sorting, then the number of
        // actions (descending), and then by the specific actions.
        // If both patterns and action masks are identical then they are
        // considered equal.
        WildcardPattern pattern1 = getNamePattern();
        WildcardPattern pattern2 = permission.getNamePattern();
        int result = pattern1.compareTo( pattern2 );
        if( result != 0 ) {
            return result;
        }

        int permissionCount = permission.getActionCount();
        int localCount = getActionCount();
        // Argument count minus local count puts permissions with more actions first; counts are at
        // most 64, so the subtraction cannot overflow.
        result = permissionCount - localCount;
        if( result != 0 ) {
            return result;
        }

        // This long subtraction can overflow when the masks differ in sign or are far apart, for
        // example Long.MIN_VALUE minus 1 is positive, so the tie-break order may not be consistent
        // for masks that use the top bit.
        long value = getActionMask() - permission.getActionMask();
        if( value == 0 ) {
            return 0;
        } else if( value < 0 ) {
            return -1;
        } else {
            return 1;
        }
    }


    /**
     * Returns a hash-code built from the name pattern and the action mask.
     *
     * @return  A hash-code for this object.
     */
    public int hashCode()
    {
        // Only the low 32 bits of the mask enter the hash; masks that differ only in bits 32 to 63
        // hash alike, which is allowed but clusters.
        return getNamePattern().hashCode() ^ (int)getActionMask();
    }


    /**
     * This method will determine if this permission implies the permission specified.  In this
     * context, <code>implies</code> means that one is a superset of the other.  For example the
     * target, parent, or owner of the resource protected by the first permission has the second
     * permission.
     * <p>
     * Override this method to provide the required functionality.
     * </p>
     * <p>
     * Permissions should almost <b><i>never</i></b> imply any other permission unless both
     * permissions are of the same class.  In the case of permissions which do imply each other even
     * when the permissions are different classes, this method should be in the
     * <code>AbstractPermission</code> subclass that will be more rigidly defined than the other.
     * </p>
     *
     * @param  permission  Permission to be compared to this instance.
     *
     * @return  <code>true</code> if the specified permission is implied by this permission;
     *          otherwise, <code>false</code>.
     */
    public boolean implies( Permission permission )
    {
        if( permission == null ) {
            return false;
        }

        if( getClass() != permission.getClass() ) {
            return false;
        }

        AbstractPermission test = (AbstractPermission)permission;
        // The names match only if this pattern covers the other name, so a wildcard implies the
        // concrete names it covers but a concrete name implies no wildcard.
        if( !getNamePattern().matches( test.getName() ) ) {
            return false;
        }

        long actionMask1 = getActionMask();
        long actionMask2 = test.getActionMask();
        // All requested action bits must be present in this mask. For example, 0b0111 implies
        // 0b0101 but not 0b1001; a requested mask of 0 is always implied once the names match.
        return ( actionMask1 & actionMask2 ) == actionMask2;
    }


    /**
     * Returns a permission collection instance that may be used to contain instances of this
     * permission.  The permission collection returned will reject any permissions unless they are
     * an instance of this class.
     *
     * @return  A permission collection associated with the class.  Never returns
     *          <code>null</code>.
     *
     * @see java.security.Permission#newPermissionCollection()
     */
    public PermissionCollection newPermissionCollection()
    {
        return new PermCollection();
    }


    /**
     * Returns the string representation of the permission.
     *
     * @return  String representation of the permission.
     */
    public String toString()
    {
        return "permission " + getClass().getName() + " \"" + getName() + "\", \"" +
            getActions() + "\";";
    }


    /**
     * Implementation of the <code>PermissionCollection</code> class to provide storage of
     * <code>AbstractPermission</code> instances.  This collection will reject all
     * <code>Permission</code> instances that are not an instance of the
     * <code>AbstractPermission</code> class, and all permissions must be of the same class.
     */
    private static final class PermCollection
            extends
                PermissionCollection
            implements
                Serializable
    {

        /** Collection where the permissions are stored. */
        private SortedSet permSet = new TreeSet();

        /** Class of the permissions contained within this collection. */
        private Class permClass = null;


        /**
         * Default constructor.
         */
        public PermCollection()
        {
        }


        /**
         * Adds a permission to the collection.
         *
         * @param  permission  Permission to be added to the collection.
         *
         * @throws  NullPointerException If a <code>Permission</code> of <code>null</code> is
         *          specified.
         * @throws  IllegalArgumentException If the specified <code>class</code> is not an
         *          <code>AbstractPermission</code>, or, if this collection already contains
         *          permissions of a different type.
         * @throws  SecurityException If this collection is read-only.
         */
        public void add( Permission permission )
            throws IllegalArgumentException,
                SecurityException,
                NullPointerException
        {
            // A null permission fails instanceof and then throws NullPointerException while the
            // message is built, which matches the documented exception.
            if( !( permission instanceof AbstractPermission ) ) {
                throw new IllegalArgumentException(
                    "The specified permission must be an instance of " +
                        AbstractPermission.class.getName() +
                        ".  specifiedClass=[ " + permission.getClass().getName() + " ]" );
            }

            if( isReadOnly() == true ) {
                throw new SecurityException( //
                    "Attempt to add a permission to a read-only PermissionCollection." );
            }

            // The first added permission fixes the element class while the set is empty. The
            // TreeSet compares through compareTo, which casts, so mixing classes is refused here.
            if( permSet.size() == 0 ) {
                permClass = permission.getClass();
            } else {
                // The key ClassCastException that should be thrown by the comparison will not
                // occur now because the above call to instanceof should prevent that issue.
                if( permClass != permission.getClass() ) {
                    throw new IllegalArgumentException(
                        "The contained permissions must all be of the same class.  expected=[ " +
                            permClass.getName() + " ], specified=[ " +
                            permission.getClass().getName() + " ]" );
                }
            }

            // The TreeSet uses compareTo, so a permission that compares as 0 with a stored one is
            // silently dropped as a duplicate.
            permSet.add( permission );
        }


        /**
         * This method will determine if this permission set implies the permission specified.
         *
         * @param  permission  Permission to be compared to this instance.
         *
         * @return  <code>true</code> if the specified permission is implied by this permission;
         *          otherwise, <code>false</code>.
         */
        public boolean implies( Permission permission )
        {
            // Each stored element is tested in sort order and the first match wins; an empty
            // collection implies nothing.
            Iterator iterator = permSet.iterator();
            while( iterator.hasNext() ) {
                Permission element = (Permission)iterator.next();
                if( element.implies( permission ) ) {
                    return true;
                }
            }

            return false;
        }


        /**
         * Returns an enumeration of all the <tt>Permission</tt> objects in the container.
         *
         * @return  An enumeration of all the <code>Permission</code> objects.
         */
        public Enumeration elements()
        {
            return Collections.enumeration( permSet );
        }

    }

}
