package com.norvono.core.category;

import com.norvono.core.text.TextUtilities;

import java.io.InvalidObjectException;
import java.io.Serializable;

/**
 * A single category object which is identified by its
 * <code>Categorization</code> and its <code>key</code>.
 * Ordering is by <code>Categorization</code>, then by rank, then by key.
 */
public final class Category implements Serializable, Comparable {
  /**
   * The Categorization to which this category belongs.
   * @serial
   */
  private Categorization categorization;
  /**
   * @serial
   */
  private String key;
  /**
   * @serial
   */
  private int rank;
  
  /**
   * Creates one Category with the specified <code>Categorization</code>,
   * <code>key</code>, and <code>rank</code>.
   */
  Category(Categorization categorization,
           String key,
           int rank)
  throws NullPointerException {
    // Both fields are required because equals, hashCode and compareTo read them, and readResolve
    // resolves through them.
    if ((categorization == null) || (key == null)) {
      throw new NullPointerException(
        "Neither parameter may be null."
          + "  categorization=[ " + categorization
          + " ], key=[ " + key
          + " ]"
      );
    }
    this.categorization = categorization;
    this.key = key;
    this.rank = rank;
  }
  
  ////////////////////////////////////////////////////////////////
  // External operations
  ////////////////////////////////////////////////////////////////
  
  /**
   * Returns the Categorization object to which this category belongs.
   */
  public Categorization getCategorization() throws IllegalStateException {
    return this.categorization;
  }
  
  /**
   * Returns the key which identifies this category.
   */ 
  public String getKey() {
    return this.key;
  }
  
  /**
   * Indicates whether this category is contained in its Categorization.
   */
  public boolean isValid() throws IllegalStateException
    { return getCategorization().contains(this); }
  
  public boolean equals(Object obj) {
    if(obj == null) return false;
    if(this == obj) return true;
    if(getClass() != obj.getClass()) return false;
    
    Category other = ((Category)obj);
    
    Categorization a = getCategorization();
    Categorization b = other.getCategorization();
    if(a == null) {
      if(b != null) return false;
    } else if(!a.equals(b)) return false;
    
    String c = getKey();
    String d = other.getKey();
    if(c == null) return d == null; 
    else return c.equals(d); 
  }
  
  /**
   * The order is Categorization, then rank, then key. Equality ignores rank, so two categories
   * with the same key and different ranks compare unequal but are equal.
   */
  public int compareTo(Object obj)
  throws NullPointerException, ClassCastException {
    if(this == obj) return 0;
    
    Category other = (Category)obj;
    
    Categorization a = getCategorization();
    Categorization b = other.getCategorization();
    int compCat = a.compareTo(b);
    if(compCat != 0) return compCat;
    
    // Subtraction can overflow when the ranks are far apart, such as Integer.MAX_VALUE and -1, and
    // then the sign is wrong.
    int compRank = this.rank - other.rank;
    if(compRank != 0) return compRank;
    
    String c = getKey();
    String d = other.getKey();
    return c.compareTo(d);
  }
  
  /**
   * XOR of the two component hashes fits equals, which also uses only the Categorization and the
   * key.
   */
  public int hashCode() {
    int hc = 0x00000000;
    
    Categorization a = getCategorization();
    hc ^= (a == null) ? 0x00000000 : a.hashCode();
    
    String b = getKey();
    hc ^= (b == null) ? 0x00000000 : b.hashCode();
    
    return hc;
  }
  
  public String toString() {
    return getKey();
  }
  
  // Serialization support.
  private Object readResolve() throws InvalidObjectException {
    // Resolve to the instance the Categorization provides for this key.
    return getCategorization().parse(getKey());
  }
  
  /**
   * Returns a Category object created by parsing the specified encoded String.
   * @throws NullPointerException If the specified text is null.
   * @throws IllegalArgumentException If the specified text is not exactly
   * two fields separated by a colon.
   */
  public static Category parse(String encodedText) {
    // The result of this call is discarded. It only throws NullPointerException early on null
    // text.
    encodedText.indexOf(':');
    String fields[] =
        TextUtilities.parseTokens(encodedText, ':');
    // Text such as "colors:red" gives two fields. Text with no colon or with two colons is
    // rejected.
    if(fields.length != 2) {
      throw new IllegalArgumentException(
        "The specified text must be two fields separated by a colon."
          + "  encodedText=[ " + encodedText + " ]"
      );
    }
    // The first field names the Categorization and the second field is a key within it, so the
    // result is the instance that Categorization holds.
    Categorization categorization = Categorization.getCategorization(fields[0]);
    return categorization.parse(fields[1]);
  }
}
