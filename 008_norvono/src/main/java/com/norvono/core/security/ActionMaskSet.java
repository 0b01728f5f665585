package com.norvono.core.security;

/**
 * Interface for a class that defines actions.  Implementations of this interface must be immutable
 * but may choose to be thread-safe.
 */
public interface ActionMaskSet
{

    /**
     * Returns the number of actions defined by this bitmask set.
     *
     * @return  Number of actions defined by this bitmask set.
     */
    int getActionCount();


    /**
     * Returns the bit position of the specified action name.
     *
     * @param  name         Name of the action for which the bit position is to be determined.  The
     *                      name is not case-sensitive.
     * @return  A value between <code>0</code> and <code>getActionCount()-1</code> indicating the
     *          position of this action name.  If you say that 0 is the <em>first</em> position
     *          then 49 would be the 50th position.
     * @throws IllegalArgumentException Thrown if no action is found for the specified name.
     */
    int getActionBit( String name )
        throws NullPointerException,
            IllegalArgumentException;


    /**
     * This method returns the bitmask that is represented by the specified action name.
     *
     * @param  name  Name of the action for which the bit mask is to be retrieved.  The name is not
     *               case-sensitive.
     * @return  Resolved bit-mask representing this action.
     * @throws  NullPointerException If a null <code>String</code> is specified for this argument.
     * @throws  IllegalArgumentException If the specified action is invalid.
     */
    long getActionMask( String name )
        throws NullPointerException,
            IllegalArgumentException;


    /**
     * Returns the bitmask for the action associated with the specified bit position.
     *
     * @param  bitValue  Bit position of the action for which the bit mask is to be retrieved.
     * @return  Bitmask representing just this action.  All others will be defaulted to
     *          <code>0</code>.
     * @throws  IllegalArgumentException If the specified action bit is invalid.
     */
    long getActionMask( int bitValue )
        throws IllegalArgumentException;


    /**
     * Returns the name for the action associated with the specified bit position.
     *
     * @param  bitValue  Bit position of the action for which the name is to be retrieved.
     * @return  Name of the action represented by the specified bit value.
     * @throws  IllegalArgumentException If the specified action bit is invalid.
     */
    String getActionName( int bitValue )
        throws IllegalArgumentException;


    /**
     * Checks to see if one bitmask <em>implies</em> another bitmask.  This is a logical
     * <em>and</em> operation.
     *
     * @param maskValue1 Bitmask to be used in the implies test.  This bitmask must be a proper
     *        combination of actions defined by the <code>ActionMask</code> implementation.
     * @param maskValue2 Bitmask to be used in the implies test.  This bitmask must be a proper
     *        combination of actions defined by the <code>ActionMask</code> implementation.
     * @return <code>true</code> if these bitmasks are proper and the first action implies the
     *         second; otherwise, <code>false</code>.
     */
    boolean checkImplies( long maskValue1, long maskValue2 );


    /**
     * Checks to see if one bit position <em>implies</em> another.  A test is made for if one action
     * specified implies another.  This is a logical <em>and</em> operation.
     *
     * @param action1 Bit position for the first action in the implies test.
     * @param action2 Bit position for the second action in the implies test (the action that is to
     *        be compared to the first).
     * @return <code>true</code> if the respective actions are proper and the first action implies
     *         the second; otherwise, <code>false</code>.
     * @throws  IllegalArgumentException If any of the specified action bits are invalid.
     */
    boolean checkImplies( int action1, int action2 )
        throws IllegalArgumentException;


    /**
     * Checks to see if one named action <em>implies</em> another named action.  A test is made for
     * if one action specified implies another.  This is a logical <em>and</em> operation.
     *
     * @param action1 Name of the action in the implies test.
     * @param action2 Name of the action in the implies test (the action that is to be compared to
     *        the first).
     * @return <code>true</code> if the respective actions are proper and the first action implies
     *         the second; otherwise, <code>false</code>.
     * @throws  IllegalArgumentException If any of the specified action names are invalid.
     */
    boolean checkImplies( String action1, String action2 )
        throws NullPointerException,
            IllegalArgumentException;


    /**
     * This method returns the delimiter that should be used between actions.
     *
     * @return  Delimiter that should be used between actions for this action mask.
     */
    public char getDelimiter();


    /**
     * This method converts a delimited list of action names to a bitmask value.
     *
     * @param  name  {@link String} value of delimited permission names to be converted to a bit
     *               mask.
     * @return  The bit mask resulting from this conversion.
     * @throws  IllegalArgumentException If any of the specified action names are invalid.
     */
    public long parseActionList( String name )
        throws IllegalArgumentException;


    /**
     * This method returns a string list of the permitted actions for the specified bit mask value.
     *
     * @param  bitMask  The bitmask of actions to be included in the text to be returned.
     * @return  A {@link String} containing the actions from the specified bit-mask in a nicely
     *          formatted string.
     */
    public String getActionList( long bitMask );


    /**
     * This method returns a string list of the permitted actions for the specified bit mask value.
     *
     * @param  bitMask  The bitmask of actions to be included in the text to be returned.
     * @return  A {@link String} containing the actions from the specified bit-mask in a nicely
     *          formatted string.
     * @throws  NullPointerException If a null bit mask is specified.
     */
    public String getActionList( Long bitMask )
        throws NullPointerException;

}
