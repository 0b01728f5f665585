package com.norvono.core.category;

import com.norvono.core.handle.AbstractHandle;
import com.norvono.core.handle.Handle;

import java.io.Serializable;
import java.util.Set;

/**
 * A Handle whose values are restricted to Category objects provided by
 * a CategoryProvider.  The values of this kind of Handle may be set using
 * either Strings (interpreted as Category keys) or Category objects.
 * Any value the Handle is set to must be a Category object provided by
 * the associated CategoryProvider.
 */
public class CategoryHandle
extends AbstractHandle
implements Handle, Cloneable, Serializable {
  
  /**
   * The last valid Category set to this Handle.
   * @serial
   */
  private Category value;
  
  /**
   * The CategoryProvider which governs the set of allowed Category values.
   * @serial
   */
  private CategoryProvider provider;
  
  /**
   * Creates an initially-null, nullable CategoryHandle which accepts all
   * Category objects from the specified <code>Categorization</code>.
   * @param categorization The Categorization that will govern allowed values.
   * @exception NullPointerException If the specified Categorization is null.
   */
  public CategoryHandle(Categorization categorization)
  throws NullPointerException {
    // Dereferencing the Categorization throws NullPointerException when it is null, before the
    // main constructor runs.
    this((Category)null, true, categorization.getProvider());
  }
  
  /**
   * Creates an initially-null, nullable CategoryHandle which accepts all
   * Category objects which are provided by the specified provider.
   * @param provider The CategoryProvider that will govern allowed values.
   * @exception NullPointerException If the specified CategoryProvider is null.
   */
  public CategoryHandle(CategoryProvider provider)
  throws NullPointerException {
    this((Category)null, true, provider);
  }
  
  /**
   * Creates a nullable CategoryHandle with the specified Category value
   * and accepting all Category objects of its
   * <code>Categorization</code>.
   * @param initialValue The initial value.
   * @exception NullPointerException If the specified initial value is null.
   */
  public CategoryHandle(Category initialValue)
  throws NullPointerException {
    // The value's own Categorization supplies the provider, so the initial value is always
    // accepted, as long as that provider contains it.
    this(
      initialValue,
      true,
      initialValue.getCategorization().getProvider()
    );
  }
  
  /**
   * Creates a CategoryHandle with the specified initial value and
   * nullability, governed by all Category objects of the initial value's
   * Categorization.
   * @param initialValue The initial value.
   * @param nullable Whether the Handle may hold a null value.
   * @exception NullPointerException If the specified Category is null.
   */
  public CategoryHandle(
    Category initialValue,
    boolean nullable
  ) throws NullPointerException {
    this(
      initialValue,
      nullable,
      initialValue.getCategorization().getProvider()
    );
  }
  
  /**
   * Creates a CategoryHandle with the specified initial value, which may be
   * null if the Handle is nullable, and governed by the specified
   * CategoryProvider.
   * @param initialValue The initial value.  May be null if nullable.
   * @param nullable Whether the Handle may hold a null value.
   * @param provider The governing CategoryProvider.
   * @exception NullPointerException If the specified CategoryProvider is null
   * or if the initial value is null and the nullability flag is false.
   * @exception IllegalArgumentException If the specified initial value is
   * not provided by the provider.
   */
  public CategoryHandle(
    Category initialValue,
    boolean nullable,
    CategoryProvider provider
  ) throws NullPointerException,
           IllegalArgumentException {
    // Nullability is passed up first. The checks below run after it, so a rejected argument still
    // throws before any field is assigned.
    super(nullable);
    if(provider == null) {
      throw new NullPointerException(
        "The specified CategoryProvider cannot be null."
      );
    }
    if(!nullable && (initialValue == null)) {
      throw new NullPointerException(
        "The specified initial value vannot be null if"
          +" the specified nullability flag is false."
      );
    }
    // Membership is checked against the provider's current filtered set. Later changes to the
    // Categorization do not recheck a value that is already held.
    if(
      (initialValue != null)
      && !provider.getCategorySet().contains(initialValue)
    ) {
      throw new IllegalArgumentException(
        "The specified value is not provided by the specified provider."
          + "  value=[ " + initialValue
          + " ], provider=[ " + provider
          + " ]"
      );
    }
    this.value = initialValue;
    this.provider = provider;
  }
  
  ////////////////////////////////////////////////////////////////
  // External operations
  ////////////////////////////////////////////////////////////////
  
  /** 
   * {@inheritDoc} 
   */
  public Object getValue() { return getCategoryValue(); }
  
  public Class getValueType() {
    return Category.class;
  }
  
  /**
   * Returns the current <code>Categorization</code>.
   */
  public Categorization getCategorization()
  { return this.provider.getCategorization(); }
  
  /** 
   * {@inheritDoc} 
   */
  public boolean isNull() { return getValue() == null; }

  ////////////////////////////////////////////////////////////////
  // External operations
  ////////////////////////////////////////////////////////////////
  
  /**
   * Returns the last Category that was set to this Handle as a valid value.
   */
  public Category getCategoryValue()
  { return value; }
  
  /**
   * Returns the current Category provider for this Handle.  The return
   * value is never null.
   */
  public CategoryProvider getProvider()
  { return provider; }
  
  /**
   * {@inheritDoc}
   */
  protected void doSetValue(Object obj)
  throws NullPointerException,
         IllegalArgumentException {
    // null and empty Strings make the value null.
    if(obj == null)
      this.value = null;
    else if((obj instanceof String) && obj.toString().equals(""))
      this.value = null;
    else {
      // This local variable shadows the field. It holds the same provider.
      CategoryProvider provider = getProvider();
      // Non-null of type Category is different.
      if(obj instanceof Category) {
        Category category = (Category)obj;
        Set categorySet = provider.getCategorySet();
        // A Category from another provider of the same Categorization is rejected here if this
        // provider's filtered set does not contain it.
        if(!categorySet.contains(category))
          throw new IllegalArgumentException(
            "The specified Category value is not allowed."
              + "  value=[ " + obj
              + " ], provider=[ " + provider
              + " ]"
          );
        // The value is assigned only after the check passes, so a rejected Category leaves the
        // previous value in place.
        value = category;
      }
      // Non-Category non-null objects use the toString() form as a key.
      else
        value = provider.find(obj.toString());
    }
  }
  
  /**
   * Shallow copy. The clone shares the immutable Category value and the provider with the
   * original.
   */
  public Object clone() {
    CategoryHandle clone = null;
    // The class implements Cloneable, so this call is not expected to throw. If it did, the method
    // would return null.
    try { clone = (CategoryHandle)super.clone(); }
    catch(CloneNotSupportedException e) { }
    return clone;
  }
  
  public String toString() {
    return super.toString()
      +", provider=[ " + getProvider()
      + " ]";
  }
}
