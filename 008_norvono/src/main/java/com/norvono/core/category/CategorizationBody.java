/*
 * Unmodifiable snapshot of one categorization's categories, built per provider load and replaced
 * as a whole on rebind. The constructor copies the given categories in their iteration order into
 * a key-to-category map, an ordered set and a list, then wraps each so callers cannot modify them.
 */
package com.norvono.core.category;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class CategorizationBody {

  /**
   * Back-reference that getCategorization returns as the canonical instance for this body's name.
   */
  private Categorization categorization;

  private Map categoryMap;

  private Set categorySet;

  private List categoryList;  // immutable
  
  CategorizationBody(Categorization categorization, Set categories)
    throws NullPointerException, ClassCastException {
    if ((categorization == null) || (categories == null)) {
      StringBuffer eMsg = new StringBuffer();
      eMsg.append("Neither of the specified parameters may be null.  ");
      eMsg.append("categorization=[ ");
      eMsg.append(categorization);
      eMsg.append(" ], ");
      eMsg.append("categories=[ ");
      eMsg.append(categories);
      eMsg.append(" ]");
      throw new NullPointerException(eMsg.toString());
    }
    this.categorization = categorization;
    categoryMap = new HashMap();
    categorySet = new LinkedHashSet();
    Iterator itr = categories.iterator();
    while (itr.hasNext()) {
      Category category = (Category)itr.next();
      // If two categories share a key, the map keeps the later one.
      categoryMap.put(category.getKey(), category);
      categorySet.add(category);
    }
    categoryMap = Collections.unmodifiableMap(categoryMap);
    categorySet = Collections.unmodifiableSet(categorySet);
    // The list is filled from the already-wrapped set, so it follows the same insertion order.
    categoryList = new ArrayList(categorySet.size());
    categoryList.addAll(categorySet);
    categoryList = Collections.unmodifiableList(categoryList);
  }

  Categorization getCategorization() {
    return categorization;
  }

  Map getCategoryMap() {
    return categoryMap;
  }

  Set getCategorySet() {
    return categorySet;
  }

  List getCategoryList() {
    return categoryList;
  }

}
