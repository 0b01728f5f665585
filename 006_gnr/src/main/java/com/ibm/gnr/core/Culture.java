package com.ibm.gnr.core;

import com.ibm.gnr.nwc.Log;
import com.ibm.gnr.nwc.Message;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * This class represents the cultural influences that affect the
 * way names are formed, such as Arabic, Korean, etc.
 */
public class Culture implements Serializable {
    
    /** The integer for this instance of the culture. */
    private int cultureInt;
    
    /** The Culture name for this instance of the culture. */
    private String cultureName;
    
    // Integer values for each of the defined cultures.
    private static final int AMBIGUOUS_INT = 0;
    /**
     * Codes double as bit positions in the bitmaps, so every code must stay between 0 and 30 and
     * be unique; the highest code here, 20, uses bit 20.
     */
    private static final int ANGLO_INT = 1;
    private static final int ARABIC_INT = 2;
    private static final int CHINESE_INT = 3;
    private static final int HISPANIC_INT = 4;
    private static final int KOREAN_INT = 5;
    private static final int RUSSIAN_INT = 6;
    private static final int FRENCH_INT = 7;
    private static final int GERMAN_INT = 8;
    private static final int THAI_INT = 9;
    private static final int INDONESIAN_INT = 10;
    private static final int YORUBAN_INT = 11;
    private static final int FARSI_INT = 12;
    private static final int PAKISTANI_INT = 13;
    private static final int INDIAN_INT = 14;
    private static final int JAPANESE_INT = 15;
    private static final int AFGHANI_INT = 16;
    private static final int VIETNAMESE_INT = 17;
    /**
     * The bitmap loop in parseCultures stops at bit 20, so a new code above HAN_INT also needs
     * that loop bound raised.
     */
    private static final int SOUTHWESTASIAN_INT = 18;
    private static final int EUROPEAN_INT = 19;
    private static final int HAN_INT = 20;
    
    // Human-readable names for each of the defined cultures.
    private static final String AMBIGUOUS_NAME = "Ambiguous";
    private static final String ANGLO_NAME = "Anglo";
    private static final String ARABIC_NAME = "Arabic";
    private static final String CHINESE_NAME = "Chinese";
    private static final String HISPANIC_NAME = "Hispanic";
    private static final String KOREAN_NAME = "Korean";
    private static final String RUSSIAN_NAME = "Russian";
    private static final String FRENCH_NAME = "French";
    private static final String GERMAN_NAME = "German";
    private static final String THAI_NAME = "Thai";
    private static final String INDONESIAN_NAME = "Indonesian";
    private static final String YORUBAN_NAME = "Yoruban";
    private static final String FARSI_NAME = "Farsi";
    private static final String PAKISTANI_NAME = "Pakistani";
    private static final String INDIAN_NAME = "Indian";
    private static final String JAPANESE_NAME = "Japanese";
    private static final String AFGHANI_NAME = "Afghani";
    private static final String VIETNAMESE_NAME = "Vietnamese";
    private static final String SOUTHWESTASIAN_NAME = "Southwest Asian";
    private static final String EUROPEAN_NAME = "European";
    private static final String HAN_NAME = "Han";
    
    // Static instances of this type for each of the defined cultures.
    public static final Culture AMBIGUOUS = new Culture(AMBIGUOUS_INT, AMBIGUOUS_NAME);
    /**
     * Each code has exactly one shared instance, and parseCulture hands these out; equals still
     * compares by code, so a deserialized copy is equal to its constant.
     */
    public static final Culture ANGLO = new Culture(ANGLO_INT, ANGLO_NAME);
    public static final Culture ARABIC = new Culture(ARABIC_INT, ARABIC_NAME);
    public static final Culture CHINESE = new Culture(CHINESE_INT, CHINESE_NAME);
    public static final Culture HISPANIC = new Culture(HISPANIC_INT, HISPANIC_NAME);
    public static final Culture KOREAN = new Culture(KOREAN_INT, KOREAN_NAME);
    public static final Culture RUSSIAN = new Culture(RUSSIAN_INT, RUSSIAN_NAME);
    public static final Culture FRENCH = new Culture(FRENCH_INT, FRENCH_NAME);
    public static final Culture GERMAN = new Culture(GERMAN_INT, GERMAN_NAME);
    public static final Culture THAI = new Culture(THAI_INT, THAI_NAME);
    public static final Culture INDONESIAN = new Culture(INDONESIAN_INT, INDONESIAN_NAME);
    public static final Culture YORUBAN = new Culture(YORUBAN_INT, YORUBAN_NAME);
    public static final Culture FARSI = new Culture(FARSI_INT, FARSI_NAME);
    public static final Culture PAKISTANI = new Culture(PAKISTANI_INT, PAKISTANI_NAME);
    public static final Culture INDIAN = new Culture(INDIAN_INT, INDIAN_NAME);
    public static final Culture JAPANESE = new Culture(JAPANESE_INT, JAPANESE_NAME);
    public static final Culture AFGHANI = new Culture(AFGHANI_INT, AFGHANI_NAME);
    public static final Culture VIETNAMESE = new Culture(VIETNAMESE_INT, VIETNAMESE_NAME);
    public static final Culture SOUTHWESTASIAN = new Culture(SOUTHWESTASIAN_INT, SOUTHWESTASIAN_NAME);
    public static final Culture EUROPEAN = new Culture(EUROPEAN_INT, EUROPEAN_NAME);
    public static final Culture HAN = new Culture(HAN_INT, HAN_NAME);
    
    private static final long serialVersionUID = 1L;
    
    
    /**
     * Create an empty instance of this type.
     */
    public Culture() {
        // -1 marks a Culture with no code; parseCulture rejects it, and cultureSetToInt would
        // shift by -1, which Java masks to bit 31.
        this.cultureInt = -1;
        this.cultureName = null;
        Log.created(726, this);
    }
    
    
    /**
     * Create an instance of this type with the passed in values.
     * @param cultureInt This Culture's integer code.
     * @param cultureName This Culture's human-readable name.
     */
    private Culture(int cultureInt, String cultureName) {
        this.cultureInt = cultureInt;
        this.cultureName = cultureName;
        Log.created(727, this);
    }
    
    
    /**
     * Convert this Culture to its integer equivalent.
     * @return The int code.
     */
    public int toInt() {
        Log.access(728, this, "toInt", this.cultureInt);
        return this.cultureInt;
    }
    
    
    /**
     * Convert a Set of Culture instances into an integer bitmap.
     * @param cultureSet A Set of Culture instances that the calling code
     * wishes to represent as a concatenated integer code.
     * @return The integer code represented by the constituent Cultures
     * in the set, or -1 for an empty set.
     * @throws InvalidCultureSetException If the Set holds something
     * other than a Culture.
     */
    public static int cultureSetToInt(Set cultureSet)
            throws InvalidCultureSetException {
        
        // If we get an empty set, deal with it right now.
        int setSize = cultureSet.size();
        // An empty set becomes -1 rather than 0, and parseCultures rejects -1 because it has bits
        // beyond bit 20.
        if (setSize == 0) {
            Log.parsed(729, "empty set", -1);
            return -1;
        }
        
        // Otherwise, set the bit for each culture code.
        int answer = 0;
        Iterator iterator = cultureSet.iterator();
        while( iterator.hasNext() ) {
            try {
                // A null element gives a NullPointerException from toInt rather than the checked
                // exception below.
                Culture nextCulture = (Culture)iterator.next();
                // Each code sets one bit, so ANGLO (1) and HAN (20) give 2 + 1048576 = 1048578; a
                // duplicate just sets the same bit again.
                answer |= (1 << nextCulture.toInt());
            } catch ( ClassCastException cce ) {
                
                // If it wasn't a Culture type, throw an Exception and bail.
                Message message = Message.error(730, "An object that was not of type 'Culture' was included in the passed in Set!");
                InvalidCultureSetException ice = new InvalidCultureSetException(message.toString());
                Log.raising(message, ice);
                throw ice;
            }
        } // end while.
        
        // And send back the answer.
        Log.parsed(731, cultureSet, answer);
        return answer;
    }

    
    /**
     * Convert this Culture to its human-readable equivalent.
     * @return The human-readable name.
     */
    public String toName() {
        Log.access(732, this, "toName", this.cultureName);
        return this.cultureName;
    }
    
    
    /**
     * Look up the Culture for the passed in int code.
     * @param cultureInt The int code to parse.
     * @return The Culture for the passed in int.
     * @throws InvalidCultureCodeException
     */
    public static Culture parseCulture(int cultureInt)
            throws InvalidCultureCodeException {
        
        // Which int is it?
        Culture parsedCulture = null;
        switch(cultureInt) {
        case AMBIGUOUS_INT:
            parsedCulture = AMBIGUOUS;
            break;
        case ANGLO_INT:
            parsedCulture = ANGLO;
            break;
        case ARABIC_INT:
            parsedCulture = ARABIC;
            break;
        case CHINESE_INT:
            parsedCulture = CHINESE;
            break;
        case HISPANIC_INT:
            parsedCulture = HISPANIC;
            break;
        case KOREAN_INT:
            parsedCulture = KOREAN;
            break;
        case RUSSIAN_INT:
            parsedCulture = RUSSIAN;
            break;
        case FRENCH_INT:
            parsedCulture = FRENCH;
            break;
        case GERMAN_INT:
            parsedCulture = GERMAN;
            break;
        case THAI_INT:
            parsedCulture = THAI;
            break;
        case INDONESIAN_INT:
            parsedCulture = INDONESIAN;
            break;
        case YORUBAN_INT:
            parsedCulture = YORUBAN;
            break;
        case FARSI_INT:
            parsedCulture = FARSI;
            break;
        case PAKISTANI_INT:
            parsedCulture = PAKISTANI;
            break;
        case INDIAN_INT:
            parsedCulture = INDIAN;
            break;
        case JAPANESE_INT:
            parsedCulture = JAPANESE;
            break;
        case AFGHANI_INT:
            parsedCulture = AFGHANI;
            break;
        case VIETNAMESE_INT:
            parsedCulture = VIETNAMESE;
            break;
        case SOUTHWESTASIAN_INT:
            parsedCulture = SOUTHWESTASIAN;
            break;
        case EUROPEAN_INT:
            parsedCulture = EUROPEAN;
            break;
        case HAN_INT:
            parsedCulture = HAN;
            break;
        default:
            
            // Not valid.
            Message message = Message.error(733, "The passed in int was not a valid culture code!");
            InvalidCultureCodeException ice = new InvalidCultureCodeException(message.toString());
            Log.raising(message, ice);
            throw ice;
            
        } // end switch.
        Log.parsed(734, cultureInt, parsedCulture);
        return parsedCulture;
    }
    
    
    /**
     * Parse an integer bitmap into the Set of Cultures it represents.
     * @param cultureBitmap The int value using the bitmap convention.
     * @return The Set of Cultures represented by the passed in bitmap code.
     * @throws InvalidCultureCodeException
     */
    public static Set parseCultures(int cultureBitmap)
            throws InvalidCultureCodeException {
        
        // Go through till we have a complete answer.
        Set answerSet = new LinkedHashSet();
        int runningTotal = 0;
        // Only bits 0 to 20 are tested, one per defined code; any higher bit is left out of
        // runningTotal and makes the check below fail.
        for(int i=0; i < 21; i++) {
            int pow2 = (1 << i);
            // For example a bitmap of 6 has bits 1 and 2 set, giving ANGLO then ARABIC in
            // ascending code order, kept by the LinkedHashSet.
            if ((pow2 & cultureBitmap) == pow2) {
                answerSet.add(Culture.parseCulture(i));
                runningTotal += pow2;
            }
        } // end for.
        
        // Did we get it?
        if (answerSet.size() == 0 || runningTotal != cultureBitmap) {
            Message message = Message.error(736, "The passed in bitmap int was not a valid bitmap!");
            InvalidCultureCodeException ice = new InvalidCultureCodeException(message.toString());
            Log.raising(message, ice);
            throw ice;
        }
        
        // If we got here, we can return a successful Set.
        Log.parsed(737, cultureBitmap, answerSet);
        return answerSet;
    }
    
    
    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object other) {
        // The exact class check keeps subclasses from being equal to a Culture; hashCode uses
        // the same code, so equal copies hash alike.
        boolean answer = other != null && other.getClass() == Culture.class && this.cultureInt == ((Culture)other).toInt();
        Log.equality(738, this, other, answer);
        return answer;
    }
    
    
    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
        return this.cultureInt;
    }
    
    
    public String toString() {
        // Plain field values only, so this is fine for a Culture whose code is -1 and name is
        // null.
        return "Culture(cultureInt=" + this.cultureInt
                + ", cultureName=" + this.cultureName
                + ")";
    }

}
