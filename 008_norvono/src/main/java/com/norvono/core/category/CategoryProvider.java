package com.norvono.core.category;

import com.norvono.core.cache.CachedValue;
import com.norvono.core.cache.SimpleCachedValue;
import com.norvono.core.cache.ThreadLocalCache;
import com.norvono.core.util.ThreadLocalHybrid;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A kind of restricted view of a certain <code>Categorization</code> which can
 * re-categorize an existing CategoryProvider to create another CategoryProvider
 * with a narrower set of Category objects.  There are two kinds of
 * sub-providers that may be created by this class:
 * <ul>
 * <li>Inclusive:  This kind of a view ensures that only the indicated
 * Category objects will be included.  The result is further restricted to
 * the Category objects allowed by the existing provider.</li>
 * <li>Exclusive:  This kind of view excludes the indicated categories from
 * the existing set of Category objects.</li>
 * </ul>
 * Either kind of view may be applied repeatedly.
 */
public final class CategoryProvider
implements Serializable {
  /**
   * The associated Categorization.
   * @serial
   */
  private Categorization categorization;
  
  /**
   * The possible Category objects that this provider may provide.  May be
   * null, in which case all Category objects of the Categorization are
   * included.
   * @serial
   */
  private Set includeSet;
  
  /**
   * The categories that should be specifically excluded from the
   * otherwise-defined set.
   * @serial
   */
  private Set excludeSet;
  
  ////////////////////////////////////////////////////////////////
  // BodyRef
  ////////////////////////////////////////////////////////////////
  
  /**
   * Holds the body filtered by this provider's include and exclude sets,
   * rebuilt whenever the Categorization's body changes.
   */
  private transient ThreadLocalHybrid bodyRef =
    new ThreadLocalHybrid() {
      // Each thread caches its parent body together with its filtered body, so no state is
      // shared between threads.
      
      protected Object initialValue() {
        CategoryProvider provider = CategoryProvider.this;
        
        CategorizationBody body = provider.categorization.getBody(true);
        // The filtered body is built for the current parent body and kept with it.
        return new Object[] {
          body, createBody(body, provider.includeSet, provider.excludeSet) };
      }

      // The parent body is checked on every get. A thread holding a stale value discards it and
      // recomputes through initialValue.
      public Object get() {
        CategorizationBody body = CategoryProvider.this.categorization.getBody(true);
        Object[] entry = (Object[])super.get();
        // If the parent has changed, replace the body here.
        if(entry[0] != body) {
          reset();
          entry = (Object[])super.get();
        }
        return entry[1];
      }
    };
  
  ////////////////////////////////////////////////////////////////
  // Set exclusions
  ////////////////////////////////////////////////////////////////
  
  /**
   * Cache of exclusive sub-providers.  Maps the exclusion key with
   * a CategoryProvider.
   */
  private transient
  ThreadLocalCache excludeCache =
  new ThreadLocalCache() {
    // The key is the caller's exclusion set. The cache is looked up by set equality, so equal sets
    // share one sub-provider within a thread.
    protected CachedValue obtainValue(Object key) {
      final Set excludeSet = (Set)key;
      final CategoryProvider provider = CategoryProvider.this;
      
      Set validSet = provider.validateSet(excludeSet);
      Set includeSet = null;
      // With an include set, the exclusions are removed from it directly.
      if(provider.includeSet != null) {
        // The include set is copied and then reduced. The parent set is unmodifiable and may be
        // shared with other providers.
        includeSet = new HashSet(provider.includeSet);
        includeSet.removeAll(validSet);
        // After the exclusions are folded into the include set, no separate exclude set is kept. A
        // provider therefore has an include set or an exclude set, never both, except when built
        // elsewhere.
        validSet = null;
      }
      // Exclude is the only one if we don't have an include.
      else {
        // Exclusions accumulate. Excluding A and then B gives an exclude set of {A, B} on the same
        // Categorization.
        if(provider.excludeSet != null)
          validSet.addAll(provider.excludeSet);
      }
      CategoryProvider provided =
          new CategoryProvider(provider.getCategorization(),
                               includeSet, validSet);
      return new SimpleCachedValue(provided);
    }
  };
  
  /**
   * Cache of inclusive sub-providers.  Maps the inclusion key with
   * a CategoryProvider.
   */
  private transient
  ThreadLocalCache includeCache =
  new ThreadLocalCache() {
    // Each inclusive level narrows the set further. Including {A, B, C} and then {B, C, D} gives
    // {B, C}.
    protected CachedValue obtainValue(Object key) {
      final Set includeSet = (Set)key;
      final CategoryProvider provider = CategoryProvider.this;
      // The set has already been copied and validated here, so retainAll and removeAll below never
      // change the caller's set.
      Set finalIncludeSet = provider.validateSet(includeSet);
      
      // If the provider had an include set then we must intersect.
      if(provider.includeSet != null)
        finalIncludeSet.retainAll(provider.includeSet);
      // If the provider had an exclude set then we must make sure all excluded
      // categories are removed from our result.
      if(provider.excludeSet != null) {
        Set excludeCats = provider.excludeSet;
        finalIncludeSet.removeAll(excludeCats);
      }
      CategoryProvider provided = 
          new CategoryProvider(provider.getCategorization(),
                               finalIncludeSet, null);
      return new SimpleCachedValue(provided);
    }
  };
  
  /**
   * Creates a top-level CategoryProvider for the specified Categorization.
   */
  CategoryProvider(Categorization categorization)
  { this(categorization, null, null); }
  
  /**
   * Creates a CategoryProvider restricted by the specified include and
   * exclude sets.
   *
   * @param includeSet The complete set of Category objects which
   * this provider may return, or null for all of them.
   * @param excludedCategories A set of Category objects that are to be excluded
   * from the otherwise-defined set.  Ignored if null or empty.
   */
  private CategoryProvider(
    Categorization categorization,
    Set includeSet,
    Set excludedCategories
  ) {
    // Both sets are wrapped as unmodifiable views. The callers within this class pass sets that
    // nothing else modifies afterwards.
    this.categorization = categorization;
    this.includeSet = null;
    this.excludeSet = null;
    
    if(includeSet != null)
      this.includeSet = Collections.unmodifiableSet(includeSet);
    // An empty exclude set is stored as null, so equals and hashCode treat "no exclusions" in one
    // form only.
    if((excludedCategories != null) && (excludedCategories.size() > 0))
      this.excludeSet = Collections.unmodifiableSet(excludedCategories);
  }
  
  /**
   * A null include set means every category is allowed. An empty include set removes every
   * category.
   */
  private static CategorizationBody createBody(
    CategorizationBody origBody,
    Set  includeSet,
    Set  excludeSet) {
    // If there aren't any inclusions / exclusions then no re-filtering needed.
    if((includeSet == null)
    && ((excludeSet == null) || (excludeSet.size() == 0)))
      return origBody;
    // First, make a set of potential categories by filtering the original
    // body.
    Set filteredSet = new LinkedHashSet(origBody.getCategorySet());
    // The include filter is applied first and the exclude filter second, so a category in both
    // sets ends up excluded.
    if(includeSet != null) filteredSet.retainAll(includeSet);
    if(excludeSet != null) filteredSet.removeAll(excludeSet);
    Categorization categorization = origBody.getCategorization();
    CategorizationBody provBody =
      new CategorizationBody(categorization, filteredSet);
    return provBody;
  }
  
  /**
   * Returns the body of Category objects allowed by this provider.
   */
  CategorizationBody getBody() throws IllegalStateException
  { return (CategorizationBody)bodyRef.get(); }
  
  /**
   * Rebuilds the transient state after deserialization.
   */
  private Object readResolve()
  { return new CategoryProvider(categorization, includeSet, excludeSet); }
  
  Set getIncludedCategories()
  { return this.includeSet; }
  Set getExcludedCategories()
  { return this.excludeSet; }
  
  ////////////////////////////////////////////////////////////////
  // External operations
  ////////////////////////////////////////////////////////////////
  
  
  /**
   * Returns the Categorization with which this provider was created.
   */
  public Categorization getCategorization()
  { return this.categorization; }
  
  /**
   * Returns a Category object corresponding to the specified key.
   * @param key The unique identifier of the desired Category.
   * @return The Category with the specified key.  null if there
   * is not one.
   */
  public Category lookup(String key) { return (Category)getBody().getCategoryMap().get(key);}
  
  /**
   * Returns a Category object of the specified <code>Categorization</code> that
   * is identified by the specified <code>key</code>.
   * @param key The value used as the key in <code>lookup()</code>.
   * @exception IllegalArgumentException If the specified key does not map to
   * any Category of this provider.
   */
  public Category find(String key)
  throws IllegalArgumentException {
    Category octg = lookup(key);
    if(octg == null) {
      throw new IllegalArgumentException(
        "The specified category key is not recognized by this CategoryProvider."
          + "  key=[ " + key
          + " ], this=[ " + this
          + " ]"
      );
    }
    return octg;
  }
  
  /**
   * Returns the set of <code>Category</code> objects that are associated
   * with this provider.
   */
  public Set getCategorySet() { return getBody().getCategorySet(); }
  
  /**
   * Returns the sorted list of <code>Category</code> objects that are
   * associated with this provider.
   */
  public List getCategoryList() { return getBody().getCategoryList(); }
  
  /**
   * Returns a CategoryProvider for the receiver but excluding the specified
   * Category.  Sub-providers are cached per thread.
   *
   * @param cat The single excluded category.
   * @exception NullPointerException If the specified Category is null.
   * @exception IllegalArgumentException If the specified Category is not
   * associated with this provider's Categorization.
   */
  public CategoryProvider exclusiveSubProvider(Category cat)
  throws NullPointerException
  { return exclusiveSubProvider(Collections.singleton(cat)); }
  
  /**
   * Returns a CategoryProvider for the receiver but explicitly excluding
   * the specified categories.  Sub-providers are cached per thread.
   *
   * @param excludeSet A set of Category objects of this provider's
   * Categorization.
   * @exception NullPointerException If the specified set is null or if at least
   * one of the objects in the specified set is null.
   * @exception ClassCastException If at least one of the objects in the
   * specified set is not a Category.
   * @exception IllegalArgumentException If any of the specified categories are
   * from a different categorization.
   */
  public CategoryProvider exclusiveSubProvider(Set excludeSet)
  throws NullPointerException {
    // No exclusions make this a no-op.
    if(excludeSet.size() == 0) return this;
    // An empty set returns this provider itself, so no cache entry or new instance is made.
    return (CategoryProvider)excludeCache.get(excludeSet).getValue();
  }

  /**
   * Returns a filtered CategoryProvider which only allows the specified
   * Category objects from the set of Categorization Category objects
   * then allowable by this provider.
   *
   * @param includeSet A set of Category objects of this provider's
   * Categorization.
   * @exception NullPointerException If the specified set is null or if at least
   * one of the objects in the specified set is null.
   * @exception ClassCastException If at least one of the objects in the
   * specified set is not a Category.
   * @exception IllegalArgumentException If any of the specified categories are
   *   from a different categorization.
   */
  public CategoryProvider inclusiveSubProvider(Set includeSet)
  throws NullPointerException {
    // An empty include set is not short-circuited. It produces a provider with no categories.
    return (CategoryProvider)includeCache.get(includeSet).getValue();
  }
  
  /**
   * Validates the set, returning a set that may be manipulated without
   * affecting the original set argument.
   */
  private Set validateSet(Set testSet)
  throws NullPointerException,
         ClassCastException,
         IllegalArgumentException {
    // Every element must be a non-null Category of this Categorization. The first bad element
    // fails the whole call, and nothing is cached.
    if(testSet == null)
      throw new NullPointerException(
        "The specified set cannot be null."
      );
    Set validSet = new HashSet();
    
    for(Iterator iter = testSet.iterator();  iter.hasNext(); ) {
      Object obj = iter.next();
      if(obj == null)
        throw new NullPointerException(
          "At least one of the elements in the specified Set is null."
            + "  set=[ " + testSet
            + " ]"
        );
      if(!(obj instanceof Category))
        throw new ClassCastException(
          "At least one of the elements in the specified Set is not an inastance"
            + " of Category."
            + "  element=[ " + obj
            + " ], set=[ " + testSet
            + " ]"
        );
      Categorization cat = ((Category)obj).getCategorization();
      if(!cat.equals(getCategorization())) {
        throw new IllegalArgumentException(
          "At least one of the elements in the specifeid Set is the wrong kind"
            + " of Category."
            + "  categorization=[ " + cat
            + " ], expectedCategorization=[ " + getCategorization()
            + " ], category=[ " + obj
            + " ], set=[ " + testSet
            + " ]"
        );
      }
      // Since 'obj' has been verified to be of the correct categorization,
      // we can add it to the final set.
      validSet.add(obj);
    }
    return validSet;
  }
  
  /**
   * Equality uses the Categorization and the stored sets only, not the filtered body. Providers
   * built by different routes are equal only when their include and exclude sets match.
   */
  public boolean equals(Object obj) {
    if(obj == null) return false;
    if(this == obj) return true;
    if(getClass() != obj.getClass()) return false;
    
    CategoryProvider other = ((CategoryProvider)obj);
    // Categorization must be the same.
    Categorization a = getCategorization();
    Categorization b = other.getCategorization();
    if(a == null) {
      if(b != null) return false;
    } else if(!a.equals(b)) return false;
    
    // Includes must be the same.
    Set inA = this.includeSet;
    Set inB = other.includeSet;
    if(inA == null) {
      if(inB != null) return false;
    } else if(!inA.equals(inB)) return false;
    
    // Excludes must be the same.
    Set exA = this.excludeSet;
    Set exB = other.excludeSet;
    if(exA == null) {
      if(exB != null) return false;
    } else if(!exA.equals(exB)) return false;
    
    return true;
  }
  
  public int hashCode() {
    int hc = 0x00000000;
    
    Categorization a = getCategorization();
    hc ^= (a == null) ? 0x00000000 : a.hashCode();
    
    Set inA = this.includeSet;
    hc ^= (inA == null) ? 0x00000000 : inA.hashCode();
    
    Set exA = this.excludeSet;
    hc ^= (exA == null) ? 0x00000000 : exA.hashCode();
    
    return hc;
  }
  
  public String toString() {
    String catStr = "NOT AVAILABLE";
    // The category list is built from the body, which may throw, for example IllegalStateException
    // from getBody. The text then falls back to the placeholder so that toString itself does not
    // fail.
    try { catStr = getCategoryList().toString(); }
    catch(Exception e) { }
    
    return "class=[ " + getClass().getName() 
      + " ], categorization=[ " + getCategorization()
      + " ], includes=[ " + getIncludedCategories()
      + " ], excludes=[ " + getExcludedCategories()
      + " ]. categories=[ " + catStr
      + " ]";
  }
  
  ////////////////////////////////////////////////////////////////
  // Parsing
  ////////////////////////////////////////////////////////////////
  
  /**
   * Returns the CategoryProvider encoded by the specified String.  This
   * is a convenience method which delegates to the Categorization class
   * for parsing.
   *
   * @param encodedText The String encoding.
   * @return The decoded CategoryProvider.
   * @throws NullPointerException If the specified text is null.
   */
  public static CategoryProvider parse(String encodedText)
  throws NullPointerException {
    return Categorization.parseProvider(encodedText);
  }
}
