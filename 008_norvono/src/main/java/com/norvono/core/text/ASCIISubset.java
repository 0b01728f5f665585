package com.norvono.core.text;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Defines a specific set of ASCII characters.  This class is immutable.
 */
public class ASCIISubset
       implements CharacterSubset, Serializable
{
    // ---- Common Character Subsets ------------------------------- //
    public static final ASCIISubset ASCII     = new ASCIISubset();
    public static final ASCIISubset LOWERCASE = new ASCIISubset("abcdefghjiklmnopqrstuvwxyz");
    public static final ASCIISubset UPPERCASE = new ASCIISubset("ABCDEFGHJIKLMNOPQRSTUVWXYZ");
    public static final ASCIISubset ALPHA     = LOWERCASE.union(UPPERCASE);
    public static final ASCIISubset DIGIT     = new ASCIISubset("0123456789");
    public static final ASCIISubset HEX_DIGIT = DIGIT.union("ABCDEFabcdef");
    public static final ASCIISubset ALPHANUMERIC = ALPHA.union(DIGIT);
    public static final ASCIISubset WHITESPACE = new ASCIISubset("");
    public static final ASCIISubset BLANK    = new ASCIISubset(" \t");
    public static final ASCIISubset CONTROL  = new ASCIISubset("");
    public static final ASCIISubset PRINT    = ASCII.subtract(CONTROL);
    public static final ASCIISubset GRAPH    = PRINT.subtract(" ");
    
    
    // ---- [InnerClass] Constants --------------------------------- //
    
    public static interface Constants
    {
        public static final ASCIISubset ASCII     = ASCIISubset.ASCII;
        public static final ASCIISubset ALPHA     = ASCIISubset.ALPHA;
        public static final ASCIISubset ALPHANUMERIC = ASCIISubset.ALPHANUMERIC;
        public static final ASCIISubset BLANK    = ASCIISubset.BLANK;
        public static final ASCIISubset CONTROL  = ASCIISubset.CONTROL;
        public static final ASCIISubset DIGIT    = ASCIISubset.DIGIT;
        public static final ASCIISubset GRAPH    = ASCIISubset.GRAPH;
        public static final ASCIISubset HEX_DIGIT = ASCIISubset.HEX_DIGIT;
        public static final ASCIISubset LOWERCASE = ASCIISubset.LOWERCASE;
        public static final ASCIISubset PRINT    = ASCIISubset.PRINT;
        public static final ASCIISubset UPPERCASE = ASCIISubset.UPPERCASE;
        public static final ASCIISubset WHITESPACE = ASCIISubset.WHITESPACE;
    }
    
    
    // ---- Instance Variables ------------------------------------- //
    
    private boolean[] lookup = null;
    private short characterCount = 0;
    
    
    // ---- Constructors ------------------------------------------- //
    
    /**
     * Creates a set containing all ASCII characters (0-127).
     */
    public ASCIISubset()
    {
        this.lookup = new boolean[128];
        
        for (int i = 0; i < lookup.length; ++i)
        {
            this.lookup[i] = true;
        }
        
        this.characterCount = 128;
    };
    
    /**
     * Creates a set containing ASCII characters that are specified in a 
     * character array.  A null array creates an empty set.
     * 
     * @param chars An array of ASCII characters used to define a set
     * @throws IllegalArgumentException If any of the characters is not an
     *     ASCII character (i.e. is not in the 0-127 range).
     * 
     * @see #ASCIISubset(String)
     */
    public ASCIISubset(char[] chars)
      throws IllegalArgumentException
    {
        this.lookup = new boolean[128];
        this.characterCount = 0;
        
        if ( chars != null )
        {
            for (int i = 0; i < chars.length; ++i)
            {
                if ( chars[i] > 127 )
                {
                    throw new IllegalArgumentException("At least one of the specified characters is not an ASCII character.  position=[ " + i + " ], character=[ " + chars[i] + " ]");
                }
                else
                {
                    this.lookup[chars[i]] = true;
                }
            }
            
            for (int i = 0; i < lookup.length; ++i)
            {
                if ( this.lookup[i] == true )
                {
                    this.characterCount += 1;
                }
            }
        }
    }
    
    /**
     * Creates a set containing ASCII characters that are specified in a String.
     * 
     * @param chars A String containing ASCII characters used to define a set
     * @throws IllegalArgumentException If any of the characters is not an
     *     ASCII character (i.e. is not in the 0-127 range).
     * 
     * @see #ASCIISubset(char[])
     */
    public ASCIISubset(String chars)
      throws IllegalArgumentException
    {
        this(
            ( chars != null ) ?
            chars.toCharArray() :
            (char[])null );
    }
    
    /**
     * Creates a set from a copy of the specified lookup table; the character
     * count is left at zero and must be recalculated by the caller.
     */
    private ASCIISubset(boolean[] lookup)
    {
        this.lookup = (boolean[])lookup.clone();
        this.characterCount = 0;
    }
    
    
    // ---- Basic Object Operations -------------------------------- //
    
    /**
     * Compares this object with a specified object for equality using the ASCII
     * character set. The result is true if and only if the specified object is
     * also a  member of ASCIISubset whose ASCII character set matches this
     * object's ASCII character set. Otherwise false.
     * 
     * @return True if and only if the specified object is also a  member of
     *         ASCIISubset whose ASCII character set matches this object's ASCII
     *         character set. Otherwise false.
     * @see java.lang.Object#equals(Object)
     */
    public boolean equals(Object obj)
    {
        if ( obj == null )
        {
            return false;
        }
        else if ( this == obj )
        {
            return true;
        }
        else if ( obj.getClass() != this.getClass() )
        {
            return false;
        }
        else
        {
            ASCIISubset subset = (ASCIISubset)obj;
            return Arrays.equals(this.lookup, subset.lookup);
        }
    }
    
    /**
     * Calculates a hash code for this object using the ASCII code numbers of
     * contained characters.  Two  ASCIISubset objects with identical ASCII 
     * character sets will have identical hashcodes.
     * 
     * @return The hash code for this object based on the contained characters
     * @see java.lang.Object#hashCode()
     */
    public int hashCode()
    {
        int hash = 0;
        int[] shift = new int[] {0,8,16,24};
        
        for (int c = 0; c < lookup.length; ++c)
        {
            if ( lookup[c] )
            {
                hash ^= (c << shift[(c % 4)]);
            }
        }
        
        return hash;
    }
    
    /**
     * Returns a String representation of this ASCIISubset object.
     * 
     * @return The String representation of this ASCIISubset object.
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        return new String(getCharacters());
    }
    
    
    // ---- Basic Operations --------------------------------------- //
    
    /**
     * Gets the number of characters contained in this object; this
     * operation is performed in O(1) time.
     * 
     * @return The number of characters in this set.
     */
    public int getCharacterCount()
    {
        return this.characterCount;
    }
    
    /**
     * Calculates and sets the the number of characters.
     */
    private void countCharacters()
    {
        this.characterCount = 0;
        for (int i = 0; i < lookup.length; ++i)
        {
            if ( this.lookup[i] == true )
            {
                this.characterCount += 1;
            }
        }
    }

    /**
     * Checks if this set is empty, meaning that it contains no characters.
     * 
     * @return True if this set is empty; otherwise false.
     */
    public boolean isEmpty()
    {
        return ( this.characterCount == 0 );
    }
    
    /**
     * Checks if this subset contains the specified character; if the 
     * specified character is not an ASCII character, false will be returned.
     * 
     * @param c The character to be checked.
     * @return True if the character exists in this set.
     */
    public boolean contains(char c)
    {
        if ( (c) > 127 )
        {
            return false;
        }
        else
        {
            return this.lookup[c];
        }
    }
    
    /**
     * Checks if this subset contains all of the specified characters;  
     * if any one of the specified characters is not in this subset, or is
     * not an ASCII character, false will be returned.
     * 
     * @param chars The characters to be checked.
     * @return True if all of the specified characters are in this subset.
     */
    public boolean containsAll(char[] chars)
    {
        if ( chars == null )
        {
            return true;
        }
        
        for (int i = 0; i < chars.length; ++i)
        {
            if ( chars[i] > 127 )   // Top one is not an ASCII character
            {
                return false;
            }
            else if ( ! this.lookup[chars[i]] ) // Is this character in me?
            {
                return false;
            }
        }
        
        return true;
    }
    
    /**
     * Checks if this subset contains all of the specified characters;  
     * if any one of the specified characters is not in this subset, or is
     * not an ASCII character, false will be returned.
     * 
     * @param chars The characters to be checked.
     * @return True if all of the specified characters are in this subset.
     */
    public boolean containsAll(String chars)
    {
        return containsAll(( chars != null ) ? chars.toCharArray() : (char[])null );
    }
    
    /**
     * Checks if this subset contains all of the characters in the specified
     * subset; if not, false will be returned.
     * 
     * @param subset The subset to be checked.
     * @return True if all characters in the specified subset are in this 
     *         subset.
     */
    public boolean containsAll(ASCIISubset subset)
    {
        if ( subset == null )
        {
            return true;
        }

        for (int i = 0; i < lookup.length; ++i)
        {
            if ( subset.lookup[i] && ! this.lookup[i] )
            {
                return false;
            }
        }
        
        return true;
    }
    
    /**
     * Checks if the specified character is the only character in this subset.
     * 
     * @param c The character that will be checked.
     * @return True if the character is the only character in this subset; otherwise false.
     */
    public boolean containsOnly(char c)
    {
        // If it is not ASCII...
        if ( c > 127 )
        {
            return false;
        }
        else
        {
            // If I do not have it...
            if ( ! this.lookup[c] )
            {
                return false;
            }
            else
            {
                // For every other character...
                for (int i = 0; i < lookup.length; ++i)
                {
                    if ( i != c )   // If it is not c and I have it...
                    {
                        if ( this.lookup[i] )
                        {
                            return false;
                        }
                    }
                }   // end-for
                
                return true;
            }
        }
    }
    
    /**
     * Checks if this is the only subset contained in this subset.
     * 
     * @param chars The character set that will be checked.
     * @return True if only the characters in the specified set are 
     *         contained in this subset; otherwise false.
     */
    public boolean containsOnly(char[] chars)
    {
        return containsOnly(new ASCIISubset(chars));
    }
    
    /**
     * Checks if this is the only subset contained in this subset.
     * 
     * @param chars The character sequence that will be checked.
     * @return True if only the characters in the specified set are 
     *         contained in this set; otherwise false.
     */
    public boolean containsOnly(String chars)
    {
        return containsOnly(( chars != null ) ? chars.toCharArray() : (char[])null );
    }
    
    /**
     * Checks if this is the only subset contained in this subset.
     * 
     * @param subset The character subset that will be checked.
     * @return True if only the characters in the specified subset are
     *         contained in this subset; otherwise false.
     */
    public boolean containsOnly(ASCIISubset subset)
    {
        if ( subset == null )
        {
            return this.isEmpty();
        }
        else
        {
            for (int i = 0; i < this.lookup.length; ++i)
            {
                if ( this.lookup[i] != subset.lookup[i] )
                {
                    return false;
                }
            }
            
            // If we made it here... the sets are identical
            return true;
        }
    }
    
    /**
     * Checks if none of the specified characters exist in this subset;
     * if any of the specified characters appear in this subset, false
     * will be returned.  If the specified character array is null, or
     * empty, true will be returned.
     * 
     * @param chars The characters whose existence will be checked.
     * @return True if none of the specified characters are in this set.
     */
    public boolean containsNone(char[] chars)
    {
        if ( chars == null )
        {
            return true;
        }
        else if ( chars.length == 0 )
        {
            return true;
        }
        else
        {
            for (int i = 0; i < chars.length; ++i)
            {
                if ( chars[i] > 127 )   // Non ASCII characters are never in this set
                {
                }
                else if ( this.lookup[chars[i]] )  // Do I have it?
                {
                    return false;
                }
            }
              
            return true;
        }
    }
    
    /**
     * Checks if none of the specified characters exist in this subset;
     * if any of the specified characters appear in this subset, false
     * will be returned.  If the specified String is null, or
     * empty, true will be returned.
     * 
     * @param chars The characters whose existence will be checked.
     * @return True if none of the specified characters are in this set.
     */
    public boolean containsNone(String chars)
    {
        return containsNone(( chars != null ) ? chars.toCharArray() : (char[])null );
    }
    
    /**
     * Checks if none of the characters in the specified subset exist in this 
     * subset;  if any of the specified characters appear in this subset, 
     * false will be returned.  If the specified subset is null, or
     * empty, true will be returned.
     * 
     * @param subset The subset whose existence will be checked.
     * @return True if none of the characters in the specified subset
     *         are in this subset.
     */
    public boolean containsNone(ASCIISubset subset)
    {
        if ( subset == null || subset.isEmpty() )
        {
            return true;
        }
        else
        {
            for (int i = 0; i < lookup.length; ++i)
            {
                if ( subset.lookup[i] && this.lookup[i] )
                {
                    return false;
                }
            }
            
            return true;
        }
    }
    
    
    // ---- Get Operations ----------------------------------------- //
    
    
    /**
     * Gets the characters in this subset.
     * 
     * @return A character array  of all the characters in this subset.
     */
    public char[] getCharacters()
    {
        // Calculate the number of elements we will need
        int len = 0;
        for (int c = 0; c < lookup.length; ++c)
        {
            if ( lookup[c] )
            {
                len += 1;
            }
        }
        
        // Create the character array
        char[] chars = new char[len];
        int pos = 0;
        
        // Loop through and copy the characters
        for (int c = 0; c < lookup.length; ++c)
        {
            if ( lookup[c] )    // Found one... copy it
            {
                chars[pos++] = (char)c;
            }
        }
        
        return chars;
    }
    
    // ---- Union Operations ----------------------------------- //
    
    /**
     * Creates a union with the current character subset and the specified
     * character subset.  The union creates a new set of characters  that contains all the
     * characters in both sets.
     * 
     * @param subset The character subset to be union'ed with this subset.
     * @return A union of the two subsets.
     */
    public ASCIISubset union(ASCIISubset subset)
    {
        // If I already contain everything in the specified
        // subset.. return me
        if ( this.containsAll(subset) )
        {
            return this;
        }
        
        // If I am contained by the specified subset... return that one
        if ( subset.containsAll(this) )
        {
            return subset;
        }
        
        // Create a new empty subset
        ASCIISubset result = new ASCIISubset((char[])null);
        
        // Now add both subsets
        for (int i = 0; i < lookup.length; ++i)
        {
            result.lookup[i] = this.lookup[i] || subset.lookup[i];
        }
        
        result.countCharacters();
        return result;
    }
    
    /**
     * Creates a union with the current character subset and the specified
     * character subset.  The union creates a new set of characters that contains all the
     * characters in both sets.
     * 
     * @param chars The character set to be union'ed with this subset.
     * @return A union of the two character sets.
     * @throws IllegalArgumentException If a character in the list is not an ASCII character.
     */
    public ASCIISubset union(char[] chars)
      throws IllegalArgumentException
    {
        // If I already contain everything in the specified
        // characters.. return me
        if ( this.containsAll(chars) )
        {
            return this;
        }
        
        // Create a new subset using  me
        ASCIISubset result = new ASCIISubset(this.lookup);
        
        // Now add the specified characters
        for (int i = 0; i < chars.length; ++i)
        {
            if ( chars[i] > 127 )
            {
                throw new IllegalArgumentException("At least one of the specified characters is not an ASCII character.  position=[ " + i + " ], character=[ " + chars[i] + " ]");
            }
            else
            {
                result.lookup[chars[i]] = true;
            }
        }
        
        result.countCharacters();
        return result;
    }
    
    /**
     * Creates a union with the current character subset and the specified
     * character sequence.  The union creates a new set of characters that contains all the
     * characters in both sets.
     * 
     * @param chars The character sequence to be union'ed with this subset.
     * @return A union of the two character sets.
     * @throws IllegalArgumentException If a character in the list is not an ASCII character.
     */
    public ASCIISubset union(String chars)
      throws IllegalArgumentException
    {
        return union(( chars != null ) ? chars.toCharArray() : (char[])null );
    }
    
    
    // ---- Intersection Operations -------------------------------- //
    
    /**
     * Creates the intersection of this subset and the specified subset.
     * A new set containing all the characters that are contained in both sets.
     * 
     * @param subset The character subset to be intersected with this subset.
     * @return The intersection of this subset and the specified subset.
     */
    public ASCIISubset intersect(ASCIISubset subset)
    {
        // If the specified subset is identical to me... return me
        if ( this.containsOnly(subset) )
        {
            return this;
        }
        
        // Create a new empty subset
        ASCIISubset result = new ASCIISubset((char[])null);
        
        for (int i = 0; i < lookup.length; ++i)
        {
            result.lookup[i] = this.lookup[i] && subset.lookup[i];
        }
        
        result.countCharacters();
        return result;
    }
    
    /**
     * Intersects this subset with the specified character array; the
     * array is first converted to a ASCIISubset, then the intersection
     * is performed.  The results of the intersection of the current 
     * character subset and the specified character set is returned.
     * The resulting set of characters will contain all the characters
     * that were present in both sets.
     * 
     * @param chars The character subset to be intersected with this subset.  The 
     *              array will be used to create a character subset first, then
     *              the intersection is performed.
     * @return A character subset containing the intersection.
     * @throws IllegalArgumentException If one of the characters in the array is not ASCII.
     */
    public ASCIISubset intersect(char[] chars)
      throws IllegalArgumentException
    {
        if ( ( chars == null ) || ( chars.length == 0 ) )
        {
            if ( this.isEmpty() )
            {
                return this;
            }
            else
            {
                return new ASCIISubset((char[])null);
            }
        }
        else
        {
            return intersect(new ASCIISubset(chars));
        }
    }
    
    /**
     * Intersects this subset with the specified String; the
     * String is first converted to a ASCIISubset, then the intersection
     * is performed.  The results of the intersection of the current 
     * character subset and the specified character set is returned.
     * The resulting set of characters will contain all the characters
     * that were present in both sets.  
     * 
     * @param chars The character subset to be intersected with this subset.  The 
     *              String will be used to create a character subset first, then
     *              the intersection is performed.
     * @return A character subset containing the intersection.
     * @throws IllegalArgumentException If one of the characters in the String is not ASCII.
     * 
     * @see #intersect(char[])
     */
    public ASCIISubset intersect(String chars)
      throws IllegalArgumentException
    {
        return intersect(( chars != null ) ? chars.toCharArray() : (char[])null );
    }
    
    
    // ---- Subtract Operations ------------------------------------ //
    
    /**
     * Removes characters of the specified character subset from this
     * subset.  The result is a new set of characters that contains only
     * those characters in this subset that did not appear in the specified subset.
     * 
     * @param subset The characters to be removed from this set.
     * @return The result of subtracting the specified subset from this set.
     */
    public ASCIISubset subtract(ASCIISubset subset)
    {
        // If I ALREADY contain none of the characters in the specified
        // set... return me
        if ( this.containsNone(subset) )
        {
            return this;
        }
        
        ASCIISubset result = new ASCIISubset((char[])null);
        
        // Now remove the specified subset
        for (int i = 0; i < lookup.length; ++i)
        {
            result.lookup[i] = this.lookup[i] && ! subset.lookup[i];
        }
        
        result.countCharacters();
        return result;
    }
    
    /**
     * Removes characters of the specified character array from this
     * subset.  The result is a new set of characters that contains only
     * those characters in this subset that did not appear in the specified set.
     * 
     * @param chars The characters to be removed from this set.
     * @return The result of subtracting the specified character array from this set.
     * @throws IllegalArgumentException If one of the characters in the array is not ASCII.
     */
    public ASCIISubset subtract(char[] chars)
      throws IllegalArgumentException
    {
        // If I already contain none of the characters in the specified
        // set... return me
        if ( this.containsNone(chars) )
        {
            return this;
        }
        
        // Create a clone of me
        ASCIISubset result = new ASCIISubset(this.lookup);
        
        // Now remove the specified characters
        for (int i = 0; i < chars.length; ++i)
        {
            if ( chars[i] > 127 )  // Is it an ASCII character?
            {
                throw new IllegalArgumentException("At least one of the specified characters is not an ASCII " +
                                                   " character.  position=[ " + i + " ], character=[ " + chars[i] + " ]");
            }
            else
            {
                result.lookup[chars[i]] = false;
            }
        }
        
        result.countCharacters();
        return result;
    }
    
    /**
     * Removes characters of the specified character sequence from this
     * subset.  The result is a new set of characters that contains only
     * those characters in this subset that did not appear in the specified set.
     * 
     * @param chars The characters to be removed from this set.
     * @return The result of subtracting the specified character array from this set.
     * @throws IllegalArgumentException If one of the characters in the array is not ASCII.
     */
    public ASCIISubset subtract(String chars)
      throws IllegalArgumentException
    {
        return subtract(( chars != null ) ? chars.toCharArray() : (char[])null );
    }
}
