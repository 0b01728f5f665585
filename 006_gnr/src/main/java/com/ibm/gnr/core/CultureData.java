package com.ibm.gnr.core;

import com.ibm.gnr.nwc.Log;

import java.io.Serializable;
import java.util.Set;

/**
 * This Bean holds the culture codes for the nm, sn and gn parts of a
 * name, both as bitmaps of all cultures and as the single highest
 * culture.  It also has convenience methods to retrieve the values
 * as Sets of Cultures or as Culture instances.
 */
public class CultureData implements Serializable {
    
    /** The bitmap of all the nm cultures. */
    private int nmCulturesInt;
    
    /** The bitmap of all the sn cultures. */
    private int snCulturesInt;
    
    /** The bitmap of all the gn cultures. */
    private int gnCulturesInt;
    
    /** The integer code of the highest nm culture. */
    private int nmCultureInt;
    
    /** The integer code of the highest sn culture. */
    private int snCultureInt;
    
    /** The integer code of the highest gn culture. */
    private int gnCultureInt;
    
    private static final long serialVersionUID = 1L;
    
    /**
     * Create an empty instance of this type.
     */
    public CultureData() {
        Log.created(739, this);
    }
    
    
    /**
     * Create an instance of this type with the passed in values.
     * @param nmCulturesInt The bitmap of all the nm cultures.
     * @param snCulturesInt The bitmap of all the sn cultures.
     * @param gnCulturesInt The bitmap of all the gn cultures.
     * @param nmCultureInt The integer code of the highest nm culture.
     * @param snCultureInt The integer code of the highest sn culture.
     * @param gnCultureInt The integer code of the highest gn culture.
     */
    public CultureData(int nmCulturesInt, int snCulturesInt, int gnCulturesInt, int nmCultureInt, int snCultureInt, int gnCultureInt) {
        // Values are stored unchecked; invalid codes or bitmaps only surface later when the Set or
        // Culture getters parse them.
        this.nmCulturesInt = nmCulturesInt;
        this.snCulturesInt = snCulturesInt;
        this.gnCulturesInt = gnCulturesInt;
        this.nmCultureInt = nmCultureInt;
        this.snCultureInt = snCultureInt;
        this.gnCultureInt = gnCultureInt;
        Log.created(740, this);
    }
    
    
    /**
     * Create an instance of this type with the passed in values.
     * @param nmCultures A Set containing all of the nm Cultures.
     * @param snCultures A Set containing all of the sn Cultures.
     * @param gnCultures A Set containing all of the gn Cultures.
     * @param nmCulture The highest nm Culture.
     * @param snCulture The highest sn Culture.
     * @param gnCulture The highest gn Culture.
     * @throws InvalidCultureSetException
     */
    public CultureData(Set nmCultures, Set snCultures, Set gnCultures, Culture nmCulture, Culture snCulture, Culture gnCulture)
            throws InvalidCultureSetException {
        // An empty set is stored as -1, which getNmCultures and the others will later reject as an
        // invalid bitmap.
        this.nmCulturesInt = Culture.cultureSetToInt(nmCultures);
        this.snCulturesInt = Culture.cultureSetToInt(snCultures);
        this.gnCulturesInt = Culture.cultureSetToInt(gnCultures);
        // A null Culture here throws a NullPointerException, and any fields already set by then
        // are left on a half-built object.
        this.nmCultureInt = nmCulture.toInt();
        this.snCultureInt = snCulture.toInt();
        this.gnCultureInt = gnCulture.toInt();
        Log.created(741, this);
    }


    /**
     * @return Returns the nmCulturesInt.
     */
    public int getNmCulturesInt() {
        Log.access(742, this, "nmCulturesInt", this.nmCulturesInt);
        return this.nmCulturesInt;
    }


    /**
     * Setter for nmCulturesInt
     * @param nmCulturesInt The nmCulturesInt to set.
     */
    public void setNmCulturesInt(int nmCulturesInt) {
        Log.assign(743, this, "nmCulturesInt", this.nmCulturesInt, nmCulturesInt);
        this.nmCulturesInt = nmCulturesInt;
    }
 
 
    /**
     * @return Returns the snCulturesInt.
     */
    public int getSnCulturesInt() {
        Log.access(744, this, "snCulturesInt", this.snCulturesInt);
        return this.snCulturesInt;
    }


    /**
     * Setter for snCulturesInt
     * @param snCulturesInt The snCulturesInt to set.
     */
    public void setSnCulturesInt(int snCulturesInt) {
        Log.assign(745, this, "snCulturesInt", this.snCulturesInt, snCulturesInt);
        this.snCulturesInt = snCulturesInt;
    }
 
  
    /**
     * @return Returns the gnCulturesInt.
     */
    public int getGnCulturesInt() {
        Log.access(746, this, "gnCulturesInt", this.gnCulturesInt);
        return this.gnCulturesInt;
    }


    /**
     * Setter for gnCulturesInt
     * @param gnCulturesInt The gnCulturesInt to set.
     */
    public void setGnCulturesInt(int gnCulturesInt) {
        Log.assign(747, this, "gnCulturesInt", this.gnCulturesInt, gnCulturesInt);
        this.gnCulturesInt = gnCulturesInt;
    }
 
  
    /**
     * @return Returns the nmCultureInt.
     */
    public int getNmCultureInt() {
        Log.access(748, this, "nmCultureInt", this.nmCultureInt);
        return this.nmCultureInt;
    }


    /**
     * Setter for nmCultureInt
     * @param nmCultureInt The nmCultureInt to set.
     */
    public void setNmCultureInt(int nmCultureInt) {
        Log.assign(749, this, "nmCultureInt", this.nmCultureInt, nmCultureInt);
        this.nmCultureInt = nmCultureInt;
    }
  
    
    /**
     * @return Returns the snCultureInt.
     */
    public int getSnCultureInt() {
        Log.access(750, this, "snCultureInt", this.snCultureInt);
        return this.snCultureInt;
    }


    /**
     * Setter for snCultureInt
     * @param snCultureInt The snCultureInt to set.
     */
    public void setSnCultureInt(int snCultureInt) {
        Log.assign(751, this, "snCultureInt", this.snCultureInt, snCultureInt);
        this.snCultureInt = snCultureInt;
    }
  
    
    /**
     * @return Returns the gnCultureInt.
     */
    public int getGnCultureInt() {
        Log.access(752, this, "gnCultureInt", this.gnCultureInt);
        return this.gnCultureInt;
    }


    /**
     * Setter for gnCultureInt
     * @param gnCultureInt The gnCultureInt to set.
     */
    public void setGnCultureInt(int gnCultureInt) {
        Log.assign(753, this, "gnCultureInt", this.gnCultureInt, gnCultureInt);
        this.gnCultureInt = gnCultureInt;
    }
    
    
    /**
     * Convenience method that will return the Set of nm Cultures
     * in this result.
     * @return The Set of nm Cultures.
     * @throws InvalidCultureCodeException
     */
    public Set getNmCultures()
    throws InvalidCultureCodeException {
        // Decodes the stored bitmap each call, so a zero or -1 value throws instead of returning
        // an empty Set.
        Set answer = Culture.parseCultures(this.nmCulturesInt);
        Log.access(754, this, "nmCultures", answer);
        return answer;
    }


    /**
     * Setter for the Set of nm Cultures to be stored.
     * @param nmCultures The Set of nm Cultures to be stored by this instance.
     * @throws InvalidCultureSetException 
     */
    public void setNmCultures(Set nmCultures)
    throws InvalidCultureSetException {
        // The old bitmap is logged before the new Set is converted, so a failed conversion leaves
        // the field unchanged.
        Log.assign(755, this, "nmCultures", this.nmCulturesInt, nmCultures);
        this.nmCulturesInt = Culture.cultureSetToInt(nmCultures);
    }
    
  
    /**
     * Convenience method that will return the Set of sn Cultures
     * in this result.
     * @return The Set of sn Cultures.
     * @throws InvalidCultureCodeException
     */
    public Set getSnCultures()
    throws InvalidCultureCodeException {
        Set answer = Culture.parseCultures(this.snCulturesInt);
        Log.access(756, this, "snCultures", answer);
        return answer;
    }


    /**
     * Setter for the Set of sn Cultures to be stored.
     * @param snCultures The Set of sn Cultures to be stored by this instance.
     * @throws InvalidCultureSetException  
     */
    public void setSnCultures(Set snCultures)
    throws InvalidCultureSetException {
        Log.assign(757, this, "snCultures", this.snCulturesInt, snCultures);
        this.snCulturesInt = Culture.cultureSetToInt(snCultures);
    }   
    
    
    /**
     * Convenience method that will return the Set of gn Cultures
     * in this result.
     * @return The Set of gn Cultures.
     * @throws InvalidCultureCodeException
     */
    public Set getGnCultures()
    throws InvalidCultureCodeException {
        Set answer = Culture.parseCultures(this.gnCulturesInt);
        Log.access(758, this, "gnCultures", answer);
        return answer;
    }


    /**
     * Setter for the Set of gn Cultures to be stored.
     * @param gnCultures The Set of gn Cultures to be stored by this instance.
     * @throws InvalidCultureSetException 
     */
    public void setGnCultures(Set gnCultures)
    throws InvalidCultureSetException {
        Log.assign(759, this, "gnCultures", this.gnCulturesInt, gnCultures);
        this.gnCulturesInt = Culture.cultureSetToInt(gnCultures);
    }   
    
    
    /**
     * Convenience method that will return the nm `highest'
     * Culture in this result.
     * @return The nm `highest' Culture.
     * @throws InvalidCultureCodeException 
     */
    public Culture getNmCulture()
    throws InvalidCultureCodeException {
        // Throws for a code outside 0 to 20, including the 0 default only if it is somehow
        // invalid; a fresh empty bean holds 0 and parses to AMBIGUOUS.
        Culture answer = Culture.parseCulture(this.nmCultureInt);
        Log.access(760, this, "nmCulture", answer);
        return answer;
    }


    /**
     * Setter for the nm `highest' Culture to be stored.
     * @param nmCulture The nm `highest' Culture to be stored.
     */
    public void setNmCulture(Culture nmCulture) {
        Log.assign(761, this, "nmCulture", this.nmCultureInt, nmCulture);
        // A null Culture throws a NullPointerException after the assignment has already been
        // logged.
        this.nmCultureInt = nmCulture.toInt();
    }
    
  
    /**
     * Convenience method that will return the sn `highest'
     * Culture in this result.
     * @return The sn `highest' Culture.
     * @throws InvalidCultureCodeException 
     */
    public Culture getSnCulture()
    throws InvalidCultureCodeException {
        Culture answer = Culture.parseCulture(this.snCultureInt);
        Log.access(762, this, "snCulture", answer);
        return answer;
    }


    /**
     * Setter for the sn `highest' Culture to be stored.
     * @param snCulture The sn `highest' Culture to be stored.
     */
    public void setSnCulture(Culture snCulture) {
        Log.assign(763, this, "snCulture", this.snCultureInt, snCulture);
        this.snCultureInt = snCulture.toInt();
    }
  
    
    /**
     * Convenience method that will return the gn `highest'
     * Culture in this result.
     * @return The gn `highest' Culture.
     * @throws InvalidCultureCodeException 
     */
    public Culture getGnCulture()
    throws InvalidCultureCodeException {
        Culture answer = Culture.parseCulture(this.gnCultureInt);
        Log.access(764, this, "gnCulture", answer);
        return answer;
    }


    /**
     * Setter for the gn `highest' Culture to be stored.
     * @param gnCulture The gn `highest' Culture to be stored.
     */
    public void setGnCulture(Culture gnCulture) {
        Log.assign(765, this, "gnCulture", this.gnCultureInt, gnCulture);
        this.gnCultureInt = gnCulture.toInt();
    }
    
    
    public String toString() {
        // The int form is built first so it survives as the fallback if any code fails to parse
        // below.
        String answer = "CultureData(nmCulturesInt=" + this.nmCulturesInt
                        + ", snCulturesInt=" + this.snCulturesInt
                        + ", gnCulturesInt=" + this.gnCulturesInt
                        + ", nmCultureInt=" + this.nmCultureInt
                        + ", snCultureInt=" + this.snCultureInt
                        + ", gnCultureInt=" + this.gnCultureInt
                        + ")";
        try {
            answer = "CultureData(nmCultures=" + this.getNmCultures()
                        + ", snCultures=" + this.getSnCultures()
                        + ", gnCultures=" + this.getGnCultures()
                        + ", nmCulture=" + this.getNmCulture()
                        + ", snCulture=" + this.getSnCulture()
                        + ", gnCulture=" + this.getGnCulture()
                        + ")";
        }
        catch (InvalidCultureCodeException icce) {
            // Any invalid field discards the whole readable form, including fields that would have
            // parsed.
            answer += "\nINVALID CULTURE CODE IN CLASS... showing the \"int\" values instead!";
        }
        return answer;
    }

}
