package com.norvono.core.text;

/**
 * <p>Interface for a subset of characters.</p>
 */
public interface CharacterSubset
{

    /**
     * Checks if this set contains the specified character.
     * 
     * @param c The character to be checked.
     * @return True if the character exists in this set.
     */
    public abstract boolean contains(char c);
    
    /**
     * Checks if this set contains all of the specified characters.  
     * @param chars The characters to be checked.
     * @return True if all of the specified characters are in this set.
     */
    public abstract boolean containsAll(char[] chars);
    
    /**
     * Checks if this set contains all of the specified characters.  
     * @param chars The characters to be checked.
     * @return True if all of the specified characters are in this set.
     */
    public abstract boolean containsAll(String chars);

    /**
     * Checks if none of the specified characters exist in this set.
     * @param chars The characters whose existence will be checked.
     * @return True if none of the specified characters are in this set.
     */
    public abstract boolean containsNone(char[] chars);
    
    /**
     * Checks if none of the specified characters exist in this set.
     * @param chars The characters whose existence will be checked.
     * @return True if none of the specified characters are in this set.
     */
    public abstract boolean containsNone(String chars);    
}
