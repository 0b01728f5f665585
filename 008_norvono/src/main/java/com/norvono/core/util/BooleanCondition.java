/*
 * Closed set of conditions, each with a key, a numeric id and the number of operands it needs,
 * sealed into a provider that lookup and find query by key or id. evaluate checks the operand
 * array against that count and switches on the id. Nullary conditions give constant results, unary
 * ones test for null, and binary ones test equality or order through Comparable, with null sorting
 * below any value. main evaluates conditions named on the command line over integer operands.
 */
package com.norvono.core.util;

import com.norvono.core.enumeration.EnumeratedConstant;
import com.norvono.core.enumeration.EnumerationProvider;

public final class BooleanCondition extends EnumeratedConstant
{
	/**
	 * Repeats the constants with their keys and ids so that implementing classes can use them
	 * without qualification; TRUE and FALSE are not included.
	 */
	public interface Constants
	{
		BooleanCondition EQUAL_TO = BooleanCondition.EQUAL_TO;
		String EQUAL_TO_KEY = "EQUAL_TO";
		/**
		 * These ids must match the ones given to the matching constructors, because evaluate
		 * switches on the numeric id.
		 */
		int EQUAL_TO_ID = 4;
		BooleanCondition NOT_EQUAL_TO = BooleanCondition.NOT_EQUAL_TO;
		String NOT_EQUAL_TO_KEY = "NOT_EQUAL_TO";
		int NOT_EQUAL_TO_ID = 5;
		BooleanCondition LESS_THAN = BooleanCondition.LESS_THAN;
		String LESS_THAN_KEY = "LESS_THAN";
		int LESS_THAN_ID = 6;
		BooleanCondition GREATER_THAN = BooleanCondition.GREATER_THAN;
		String GREATER_THAN_KEY = "GREATER_THAN";
		int GREATER_THAN_ID = 7;
		BooleanCondition LESS_THAN_OR_EQUAL_TO = BooleanCondition.LESS_THAN_OR_EQUAL_TO;
		String LESS_THAN_OR_EQUAL_TO_KEY = "LESS_THAN_OR_EQUAL_TO";
		int LESS_THAN_OR_EQUAL_TO_ID = 8;
		BooleanCondition GREATER_THAN_OR_EQUAL_TO = BooleanCondition.GREATER_THAN_OR_EQUAL_TO;
		String GREATER_THAN_OR_EQUAL_TO_KEY = "GREATER_THAN_OR_EQUAL_TO";
		int GREATER_THAN_OR_EQUAL_TO_ID = 9;
		BooleanCondition IS_NULL = BooleanCondition.IS_NULL;
		String IS_NULL_KEY = "IS_NULL";
		int IS_NULL_ID = 2;
		BooleanCondition IS_NOT_NULL = BooleanCondition.IS_NOT_NULL;
		String IS_NOT_NULL_KEY = "IS_NOT_NULL";
		int IS_NOT_NULL_ID = 3;
	}

	/**
	 * The arguments are key, numeric id and operand count: FALSE and TRUE take no operands,
	 * IS_NULL and IS_NOT_NULL take one, and the rest take two.
	 */
	public static final BooleanCondition TRUE = new BooleanCondition( "TRUE", 1, 0 );
	public static final BooleanCondition FALSE = new BooleanCondition( "FALSE", 0, 0 );
	public static final BooleanCondition IS_NULL = new BooleanCondition( "IS_NULL", 2, 1 );
	public static final BooleanCondition IS_NOT_NULL = new BooleanCondition( "IS_NOT_NULL", 3, 1 );
	public static final BooleanCondition EQUAL_TO = new BooleanCondition( "EQUAL_TO", 4, 2 );
	public static final BooleanCondition NOT_EQUAL_TO = new BooleanCondition( "NOT_EQUAL_TO", 5, 2 );
	public static final BooleanCondition LESS_THAN = new BooleanCondition( "LESS_THAN", 6, 2 );
	public static final BooleanCondition GREATER_THAN = new BooleanCondition( "GREATER_THAN", 7, 2 );
	public static final BooleanCondition LESS_THAN_OR_EQUAL_TO = new BooleanCondition( "LESS_THAN_OR_EQUAL_TO", 8, 2 );
	public static final BooleanCondition GREATER_THAN_OR_EQUAL_TO = new BooleanCondition( "GREATER_THAN_OR_EQUAL_TO", 9, 2 );

	/**
	 * The *_ID values are the case labels in evaluate and must equal the ids passed to the
	 * matching instances above.
	 */
	public static final String FALSE_KEY = "FALSE";
	public static final int FALSE_ID = 0;

	public static final String TRUE_KEY = "TRUE";
	public static final int TRUE_ID = 1;

	public static final String IS_NULL_KEY = "IS_NULL";
	public static final int IS_NULL_ID = 2;

	public static final String IS_NOT_NULL_KEY = "IS_NOT_NULL";
	public static final int IS_NOT_NULL_ID = 3;

	public static final String EQUAL_TO_KEY = "EQUAL_TO";
	public static final int EQUAL_TO_ID = 4;

	public static final String NOT_EQUAL_TO_KEY = "NOT_EQUAL_TO";
	public static final int NOT_EQUAL_TO_ID = 5;

	public static final String LESS_THAN_KEY = "LESS_THAN";
	public static final int LESS_THAN_ID = 6;

	public static final String GREATER_THAN_KEY = "GREATER_THAN";
	public static final int GREATER_THAN_ID = 7;

	public static final String LESS_THAN_OR_EQUAL_TO_KEY = "LESS_THAN_OR_EQUAL_TO";
	public static final int LESS_THAN_OR_EQUAL_TO_ID = 8;

	public static final String GREATER_THAN_OR_EQUAL_TO_KEY = "GREATER_THAN_OR_EQUAL_TO";
	public static final int GREATER_THAN_OR_EQUAL_TO_ID = 9;

	/**
	 * Static initializers run in textual order, so this runs only after every constant above has
	 * been constructed.
	 */
	private static final EnumerationProvider PROVIDER = sealEnumeration( BooleanCondition.class );
	/**
	 * Substituted for a null operand array, so a null array counts as zero operands.
	 */
	private static final Object[] EMPTY_OPERAND_ARRAY = new Object[ 0 ];

	private int operandCount;

	private BooleanCondition( String key, int id, int operandCount )
	{
		super( key, id );
		this.operandCount = operandCount;
	}

	public static EnumerationProvider getProvider()
	{
		return PROVIDER;
	}

	public static BooleanCondition lookup( String key )
	{
		return (BooleanCondition)PROVIDER.lookup( key );
	}

	public static BooleanCondition lookup( int num )
	{
		return (BooleanCondition)PROVIDER.lookup( num );
	}

	/**
	 * Unlike lookup, find declares IllegalArgumentException, and NullPointerException for a key.
	 */
	public static BooleanCondition find( String key )
		throws	NullPointerException,
				IllegalArgumentException
	{
		return (BooleanCondition)PROVIDER.find( key );
	}

	public static BooleanCondition find( int num )
		throws IllegalArgumentException
	{
		return (BooleanCondition)PROVIDER.find( num );
	}

	public int getOperandCount()
	{
		return operandCount;
	}

	public boolean evaluate( Object[] operands )
		throws	IllegalArgumentException,
				NullPointerException
	{
		return evaluate( operands, false );
	}

	public boolean evaluate( Object[] operands, boolean strict )
		throws	IllegalArgumentException,
				NullPointerException
	{
		// With no operands, only TRUE and FALSE pass the count check below.
		if ( operands == null )
			operands = EMPTY_OPERAND_ARRAY;

		int operandCountRequired = getOperandCount();

		// By default only too few operands fail. Extra operands are ignored, e.g. IS_NULL given
		// two operands checks only the first.
		if ( operands.length < operandCountRequired )
			throw new IllegalArgumentException( "Not enough operands were specified.  requiredOperandCount=[ " + getOperandCount() + " ], specifiedOperandCount=[ " + operands.length + " ]" );

		// Strict mode also rejects extras, so the array length must equal the operand count
		// exactly.
		if ( strict && operands.length > operandCountRequired )
			throw new IllegalArgumentException( "Too many operands were specified.  requiredOperandCount=[ " + getOperandCount() + " ], specifiedOperandCount=[ " + operands.length + " ]" );

		switch ( getNumericID() )
		{
			case FALSE_ID:
				return false;
			case TRUE_ID:
				return true;
			case IS_NULL_ID:
				return operands[ 0 ] == null;
			case IS_NOT_NULL_ID:
				return operands[ 0 ] != null;
			case EQUAL_TO_ID:
				// Null equals only null; otherwise the first operand's equals decides the result.
				return ( operands[ 0 ] == null ) ? operands[ 1 ] == null : operands[ 0 ].equals( operands[ 1 ] );
			case NOT_EQUAL_TO_ID:
				return ( operands[ 0 ] == null ) ? operands[ 1 ] != null : !operands[ 0 ].equals( operands[ 1 ] );
			case LESS_THAN_ID:
				// Null sorts below every non-null value: LESS_THAN(null, 5) is true,
				// GREATER_THAN(null, 5) is false, and two nulls count as equal. Non-null operands
				// must be mutually comparable, or the cast or compareTo throws ClassCastException.
				return
					( operands[ 0 ] == null && operands[ 1 ] == null ) ? false :
					( operands[ 0 ] == null ) ? true :
					( operands[ 1 ] == null ) ? false :
					( ( (Comparable)operands[ 0 ] ).compareTo( (Comparable)operands[ 1 ] ) < 0 );
			case GREATER_THAN_ID:
				return
					( operands[ 0 ] == null && operands[ 1 ] == null ) ? false :
					( operands[ 0 ] == null ) ? false :
					( operands[ 1 ] == null ) ? true :
					( ( (Comparable)operands[ 0 ] ).compareTo( (Comparable)operands[ 1 ] ) > 0 );
			case LESS_THAN_OR_EQUAL_TO_ID:
				return
					( operands[ 0 ] == null && operands[ 1 ] == null ) ? true :
					( operands[ 0 ] == null ) ? true :
					( operands[ 1 ] == null ) ? false :
					( ( (Comparable)operands[ 0 ] ).compareTo( (Comparable)operands[ 1 ] ) <= 0 );
			case GREATER_THAN_OR_EQUAL_TO_ID:
				return
					( operands[ 0 ] == null && operands[ 1 ] == null ) ? true :
					( operands[ 0 ] == null ) ? false :
					( operands[ 1 ] == null ) ? true :
					( ( (Comparable)operands[ 0 ] ).compareTo( (Comparable)operands[ 1 ] ) >= 0 );
		}

		// Reached only if a condition's id matches none of the cases above.
		throw new IllegalStateException( "Unhandled BooleanCondition.  condition=[ " + this + " ]" );
	}

	public String toString()
	{
		return new StringBuffer().
			append( super.toString() ).
			append( ", operandCount=[ " ).append( getOperandCount() ).append( " ]" ).
			toString();
	}

	/**
	 * Each argument naming a condition is followed by as many integer arguments as that condition
	 * needs. For example, the arguments LESS_THAN 3 5 print "LESS_THAN( 3, 5 ) = true". An unknown
	 * key makes find throw, and running out of arguments prints a message to standard error and
	 * stops.
	 */
	public static void main( String[] args )
	{
		int i = 0;

		while ( i < args.length )
		{
			StringBuffer sb = new StringBuffer();
			BooleanCondition bc = BooleanCondition.find( args[ i++ ] );
			sb.append( bc.getKey() ).append( "( " );

			String comma = "";
			int operandCount = bc.getOperandCount();
			Object[] operands = new Object[ operandCount ];

			for ( int j = 0; j < operandCount; j++ )
			{
				if ( i >= args.length )
				{
					System.err.println( "The " + bc + "  condition requires " + operandCount + " operands." );
					return;
				}
				else
				{
					// Integer.valueOf throws NumberFormatException on non-numeric text and never
					// returns null, so every operand here is non-null.
					Integer op = Integer.valueOf( args[ i++ ] );
					operands[ j ] = op;
					sb.append( comma ).append( op );
					comma = ", ";
				}
			}

			sb.append( " ) = " );
			// Non-strict evaluation, though the array already holds exactly the required number of
			// operands.
			sb.append( bc.evaluate( operands ) );
			System.out.println( sb.toString() );
		}
	}
}
