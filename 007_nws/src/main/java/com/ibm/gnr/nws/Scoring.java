/*
 * Exposes native name analysis, comparison, categorization, datalist upkeep and search to Java by
 * subclassing ScoringDirector and wrapping each inherited director call. Every public wrapper
 * forwards its arguments and logs the outcome through Log.cppcall, using one code for success, one
 * for an Error and one for a RuntimeException, then rethrows the same throwable so callers see the
 * failure unchanged. The protected create and set methods are not called inside this class; they
 * build the Java values that the director calls return. A create method first makes a container of
 * the requested size filled with nulls, and the matching set method then fills one slot by index.
 * Search wrappers copy the caller's names into a DatalistSet and pass that instead of the List.
 */
package com.ibm.gnr.nws;

import com.ibm.gnr.core.CategorizeData;
import com.ibm.gnr.core.CompareData;
import com.ibm.gnr.core.Culture;
import com.ibm.gnr.core.OriginalName;
import com.ibm.gnr.core.QueryName;
import com.ibm.gnr.core.SearchMatch;
import com.ibm.gnr.core.SearchResult;
import com.ibm.gnr.nwc.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Scoring
  extends ScoringDirector
{
  public Scoring(String configFile)
  {
    super();
    // initialize must succeed before any other call. On failure the throwable is logged and
    // rethrown, so the constructor never returns an object whose configuration failed to load.
    try {
      initialize(configFile);

      // Code 401 records the successful load, with this passed both as the caller and as the
      // logged result.
      Log.cppcall(401,this,this,configFile);

    } catch (Error ucpCallExc) {
      Log.cppcall(402,this,ucpCallExc,configFile);
      throw ucpCallExc;

    } catch (RuntimeException ucpRtExc) {
      Log.cppcall(403,this,ucpRtExc,configFile);
      throw ucpRtExc;
    }
  }

  /* required by the awkwardness of require List on native side */
  protected Object createQueryNameList(int size)
  {
    Log.director(404,"createQueryNameList",size);
    /* install null placeholders for all name entries */
    QueryName none = null;
    // new ArrayList<>(size) only reserves capacity; the list still has size 0, so without the next
    // line every setQueryName call would throw IndexOutOfBoundsException. A negative size makes
    // this constructor throw IllegalArgumentException.
    ArrayList<QueryName> queryNames = new ArrayList<>(size);
    // Makes the list's size equal size. For size 3 the list is [null, null, null], and
    // setQueryName(list, 1, ...) turns it into [null, q, null]; size 0 gives an empty list.
    queryNames.addAll(Collections.nCopies(size, none));
    return queryNames;
  }

  protected void setQueryName(Object queryNamesPtr,
                              int index,
                              String sn, String gn,
                              int snCulture, int gnCulture,
                              int snType, int gnType,
                              int options)
  {
    Log.director(405,queryNamesPtr,index);
    // The cast checks only that the object is an ArrayList, since element types are not checked at
    // runtime, so the object must come from createQueryNameList and index must be below the size
    // given there.
    ArrayList<QueryName> queryNames = (ArrayList<QueryName>) queryNamesPtr;
    // Arguments reach QueryName in the order they arrive: both names, both cultures, both types,
    // then options.
    QueryName queryName = new QueryName(sn,gn,
                                        snCulture,gnCulture,
                                        snType,gnType,
                                        options);
    queryNames.set(index,queryName);
  }

  /**
   * Returns the director's list for sn and gn under queryType without checking its element type;
   * on success the list itself is logged under 406.
   */
  public List analyzeForSearch(String sn,
                               String gn,
                               int queryType)
  {
    try {
      // If the director returns something other than a List, this cast throws ClassCastException
      // inside the try, and it is logged under 408 like any other RuntimeException.
      List resultNames = (List) directorAnalyzeForSearch(sn,gn,queryType);
      Log.cppcall(
          406,this,resultNames,sn,gn,queryType);
      return resultNames;
    } catch (Error ucpCallExc) {
      Log.cppcall(
          407,this,ucpCallExc,sn,gn,queryType);
      throw ucpCallExc;
    } catch (RuntimeException ucpRtExc) {
      Log.cppcall(
          408,this,ucpRtExc,sn,gn,queryType);
      throw ucpRtExc;
    }
  }

  /**
   * Single-string form of analyzeForSearch with the same flow, logged under codes 409 to 411.
   */
  public List analyzeForSearch(String name,
                               int queryType)
  {
    try {
      List resultNames = (List) directorAnalyzeForSearch(name,queryType);
      Log.cppcall(
          409,this,resultNames,name,queryType);
      return resultNames;
    } catch (Error ucpCallExc) {
      Log.cppcall(
          410,this,ucpCallExc,name,queryType);
      throw ucpCallExc;
    } catch (RuntimeException ucpRtExc) {
      Log.cppcall(
          411,this,ucpRtExc,name,queryType);
      throw ucpRtExc;
    }
  }

  /* required by the awkwardness of require List on native side */
  protected Object createDatalistNameList(int size)
  {
    // Same null-filled list pattern as createQueryNameList; here setDatalistName fills the slots
    // with plain strings.
    Log.director(412,"createDatalistNameList",size);
    /* install null placeholders for all name entries */
    String none = null;
    ArrayList<String> datalistNames = new ArrayList<>(size);
    datalistNames.addAll(Collections.nCopies(size, none));
    return datalistNames;
  }

  protected void setDatalistName(Object datalistNamesPtr,
                                 int index,
                                 String name)
  {
    Log.director(413,datalistNamesPtr,index);
    ArrayList<String> datalistNames = (ArrayList<String>) datalistNamesPtr;
    // Replaces the null placeholder at index; an index at or beyond the created size throws
    // IndexOutOfBoundsException.
    datalistNames.set(index,name);
  }

  public List getDatalistNames()
  {
    try {
      // Returns the director's list of datalist names, logged under 414 on success.
      List names = (List) directorGetDatalistNames();
      Log.cppcall(414,this,names);
      return names;
    } catch (Error ucpCallExc) {
      Log.cppcall(415,this,ucpCallExc);
      throw ucpCallExc;
    } catch (RuntimeException ucpRtExc) {
      Log.cppcall(416,this,ucpRtExc);
      throw ucpRtExc;
    }
  }

  public void addNameToDatalist(String outSN, String outGN,
                                String inSN, String inGN,
                                Culture cultureSN, Culture cultureGN)
  {
    try {
      // Both Culture arguments must be non-null, because toInt is called on them here and again in
      // each log call. The director receives the cultures as ints, not as Culture objects.
      directorAddName(
          outSN,outGN,
          inSN,inGN,
          cultureSN.toInt(),cultureGN.toInt());
      // A void director call has no result, so null is logged in its place.
      Log.cppcall(
          417,this,null,
          outSN,outGN,
          inSN,inGN,
          cultureSN.toInt(),cultureGN.toInt());
    } catch (Error ucpCallExc) {
      Log.cppcall(
          418,this,ucpCallExc,
          outSN,outGN,
          inSN,inGN,
          cultureSN.toInt(),cultureGN.toInt());
      throw ucpCallExc;
    } catch (RuntimeException ucpRtExc) {
      Log.cppcall(
          419,this,ucpRtExc,
          outSN,outGN,
          inSN,inGN,
          cultureSN.toInt(),cultureGN.toInt());
      throw ucpRtExc;
    }
  }

  public void addNameToDatalist(String datalistName,
                                String key,
                                String outSN, String outGN,
                                String inSN, String inGN,
                                Culture cultureSN, Culture cultureGN)
  {
    try {
      // Overload that adds a datalist name and a key ahead of the out and in name pairs; codes 420
      // to 422.
      directorAddName(
          datalistName,
          key,
          outSN,outGN,
          inSN,inGN,
          cultureSN.toInt(),cultureGN.toInt());
      Log.cppcall(
          420,this,null,
          datalistName,
          key,
          outSN,outGN,
          inSN,inGN,
          cultureSN.toInt(),cultureGN.toInt());
    } catch (Error ucpCallExc) {
      Log.cppcall(
          421,this,ucpCallExc,
          datalistName,
          key,
          outSN,outGN,
          inSN,inGN,
          cultureSN.toInt(),cultureGN.toInt());
      throw ucpCallExc;
    } catch (RuntimeException ucpRtExc) {
      Log.cppcall(
          422,this,ucpRtExc,
          datalistName,
          key,
          outSN,outGN,
          inSN,inGN,
          cultureSN.toInt(),cultureGN.toInt());
      throw ucpRtExc;
    }
  }

  public void updateNameInDatalist(String key,
                                   String outSN, String outGN,
                                   String inSN, String inGN,
                                   Culture cultureSN, Culture cultureGN)
  {
    try {
      // Updates the entry for key using the same out, in and culture arguments as
      // addNameToDatalist; codes 423 to 425.
      directorUpdateName(
          key,
          outSN,outGN,
          inSN,inGN,
          cultureSN.toInt(),cultureGN.toInt());
      Log.cppcall(
          423,this,null,
          key,
          outSN,outGN,
          inSN,inGN,
          cultureSN.toInt(),cultureGN.toInt());
    } catch (Error ucpCallExc) {
      Log.cppcall(
          424,this,ucpCallExc,
          key,
          outSN,outGN,
          inSN,inGN,
          cultureSN.toInt(),cultureGN.toInt());
      throw ucpCallExc;
    } catch (RuntimeException ucpRtExc) {
      Log.cppcall(
          425,this,ucpRtExc,
          key,
          outSN,outGN,
          inSN,inGN,
          cultureSN.toInt(),cultureGN.toInt());
      throw ucpRtExc;
    }
  }

  public void updateNameInDatalist(String datalistName,
                                   String outSN, String outGN,
                                   String inSN, String inGN,
                                   String oldInSN, String oldInGN,
                                   Culture cultureSN, Culture cultureGN)
  {
    try {
      // This overload takes no key. It passes the datalist name first and oldInSN and oldInGN
      // after the new in pair; codes 426 to 428.
      directorUpdateName(
          datalistName,
          outSN,outGN,
          inSN,inGN,
          oldInSN,oldInGN,
          cultureSN.toInt(),cultureGN.toInt());
      Log.cppcall(
          426,this,null,
          datalistName,
          outSN,outGN,
          inSN,inGN,
          oldInSN,oldInGN,
          cultureSN.toInt(),cultureGN.toInt());
    } catch (Error ucpCallExc) {
      Log.cppcall(
          427,this,ucpCallExc,
          datalistName,
          outSN,outGN,
          inSN,inGN,
          oldInSN,oldInGN,
          cultureSN.toInt(),cultureGN.toInt());
      throw ucpCallExc;
    } catch (RuntimeException ucpRtExc) {
      Log.cppcall(
          428,this,ucpRtExc,
          datalistName,
          outSN,outGN,
          inSN,inGN,
          oldInSN,oldInGN,
          cultureSN.toInt(),cultureGN.toInt());
      throw ucpRtExc;
    }
  }

  public void deleteNameFromDatalist(String datalistName,
                                     String key)
  {
    try {
      // Logged under codes 429 to 431, with null standing in for the result.
      directorDeleteName(datalistName,key);
      Log.cppcall(429,this,null,
                  datalistName,key);
    } catch (Error ucpCallExc) {
      Log.cppcall(430,this,ucpCallExc,
                  datalistName,key);
      throw ucpCallExc;
    } catch (RuntimeException ucpRtExc) {
      Log.cppcall(431,this,ucpRtExc,
                  datalistName,key);
      throw ucpRtExc;
    }
  }

  /* required by the awkwardness of require List on native side */
  protected Object createSearchStrategyNameList(int size)
  {
    // Same null-filled list pattern; setSearchStrategyName fills the slots.
    Log.director(432,"createSearchStrategyNameList",size);
    /* install null placeholders for all name entries */
    String none = null;
    ArrayList<String> searchStrategyNames = new ArrayList<>(size);
    searchStrategyNames.addAll(Collections.nCopies(size, none));
    return searchStrategyNames;
  }

  protected void setSearchStrategyName(Object searchStrategyNamesPtr,
                                       int index,
                                       String name)
  {
    Log.director(433,searchStrategyNamesPtr,index);
    ArrayList<String> searchStrategyNames = (ArrayList<String>) searchStrategyNamesPtr;
    // Index must be below the size given to createSearchStrategyNameList or ArrayList.set throws.
    searchStrategyNames.set(index,name);
  }

  public List getSearchStrategyNames()
  {
    try {
      // Returns the director's list of search strategy names; codes 434 to 436.
      List names = (List) directorGetSearchStrategyNames();
      Log.cppcall(
          434,this,names);
      return names;
    } catch (Error ucpCallExc) {
      Log.cppcall(
          435,this,ucpCallExc);
      throw ucpCallExc;
    } catch (RuntimeException ucpRtExc) {
      Log.cppcall(
          436,this,ucpRtExc);
      throw ucpRtExc;
    }
  }

  public int dateCompare(String element,
                         String key)
  {
    try {
      // The int from directorDateCompare is returned unchanged; its meaning is decided by the
      // director, not here.
      int cmp = directorDateCompare(element,key);
      Log.cppcall(
          437,this,cmp,element,key);
      return cmp;
    } catch (Error ucpCallExc) {
      Log.cppcall(
          438,this,ucpCallExc,element,key);
      throw ucpCallExc;
    } catch (RuntimeException ucpRtExc) {
      Log.cppcall(
          439,this,ucpRtExc,element,key);
      throw ucpRtExc;
    }
  }

  public int dateDifference(String element,
                            String key)
  {
    try {
      // Same flow as dateCompare and logged under the same codes 437 to 439, returning the
      // director's int unchanged.
      int diff = directorDateDifference(element,key);
      Log.cppcall(
          437,this,diff,element,key);
      return diff;
    } catch (Error ucpCallExc) {
      Log.cppcall(
          438,this,ucpCallExc,element,key);
      throw ucpCallExc;
    } catch (RuntimeException ucpRtExc) {
      Log.cppcall(
          439,this,ucpRtExc,element,key);
      throw ucpRtExc;
    }
  }

  protected Object createCategorizeData(int score,
                                        int primaryCategory,
                                        int subCategory)
  {
    // Factory with no logging that wraps the three ints in the order score, primary category, sub
    // category.
    return new CategorizeData(score,primaryCategory,subCategory);
  }

  public CategorizeData categorize(String name)
  {
    try {
      // A director result that is not a CategorizeData throws ClassCastException here, which is
      // logged under 442 and rethrown.
      CategorizeData result = (CategorizeData) directorCategorize(name);
      Log.cppcall(
          440,this,result,name);
      return result;
    } catch (Error ucpCallExc) {
      Log.cppcall(
          441,this,ucpCallExc,name);
      throw ucpCallExc;
    } catch (RuntimeException ucpRtExc) {
      Log.cppcall(
          442,this,ucpRtExc,name);
      throw ucpRtExc;
    }
  }

  /* required by the awkwardness of require List on native side */
  protected Object createOriginalNamesList(int size)
  {
    Log.director(443,"createNamesList",size);
    OriginalName none = null;
    // Same null-filled list pattern for OriginalName entries; setOriginalName fills each slot.
    ArrayList<OriginalName> names = new ArrayList<>(size);
    names.addAll(Collections.nCopies(size, none));
    return names;
  }

  protected void setOriginalName(Object originalNamesPtr,
                                 int index,
                                 String sn,
                                 String gn,
                                 String hs,
                                 boolean wasReversed,
                                 boolean wasCompound)
  {
    Log.director(444,originalNamesPtr,index);
    ArrayList<OriginalName> originalNames = (ArrayList<OriginalName>) originalNamesPtr;
    // hs and both flags are stored with the names as given, and the object replaces the null
    // placeholder at index.
    OriginalName originalName = new OriginalName(sn,gn,hs,wasReversed,wasCompound);
    originalNames.set(index,originalName);
  }

  public List dataFetch(String datalistName,
                        String key)
  {
    try {
      // Returns the director's List for datalistName and key; codes 445 to 447.
      List result = (List) directorDataFetch(datalistName,key);
      Log.cppcall(
          445,this,result,datalistName,key);
      return result;
    } catch (Error ucpCallExc) {
      Log.cppcall(
          446,this,ucpCallExc,datalistName,key);
      throw ucpCallExc;
    } catch (RuntimeException ucpRtExc) {
      Log.cppcall(
          447,this,ucpRtExc,datalistName,key);
      throw ucpRtExc;
    }
  }

  protected Object createCompareData(String sn1, String gn1,
                                     int snCulture1, int gnCulture1,
                                     String sn2, String gn2,
                                     int snCulture2, int gnCulture2,
                                     int snCompScore, int gnCompScore,
                                     int totScore, int properties1,
                                     int properties2)
  {
    // Factory with no logging. Fields go in the order received: the first name pair and its
    // cultures, the second pair and its cultures, the two component scores, the total score, then
    // both property values.
    return new CompareData(sn1,gn1,snCulture1,gnCulture1,
                           sn2,gn2,snCulture2,gnCulture2,
                           snCompScore,gnCompScore,totScore,
                           properties1,properties2);
  }

  public CompareData compare(String name1,
                             String name2)
  {
    try {
      // Compares two whole names; codes 448 to 450, with a non-CompareData result failing the cast
      // and logged under 450.
      CompareData comparedata = (CompareData) directorCompare(name1,name2);
      Log.cppcall(448,this,comparedata,name1,name2);
      return comparedata;
    } catch (Error ucpCallExc) {
      Log.cppcall(449,this,ucpCallExc,name1,name2);
      throw ucpCallExc;
    } catch (RuntimeException ucpRtExc) {
      Log.cppcall(450,this,ucpRtExc,name1,name2);
      throw ucpRtExc;
    }
  }

  public CompareData compare(String sn1, String gn1,
                             String sn2, String gn2)
  {
    try {
      // Compares two sn and gn pairs; codes 451 to 453.
      CompareData comparedata = (CompareData) directorCompare(sn1,gn1,sn2,gn2);
      Log.cppcall(451,this,comparedata,sn1,gn1,sn2,gn2);
      return comparedata;
    } catch (Error ucpCallExc) {
      Log.cppcall(452,this,ucpCallExc,sn1,gn1,sn2,gn2);
      throw ucpCallExc;
    } catch (RuntimeException ucpRtExc) {
      Log.cppcall(453,this,ucpRtExc,sn1,gn1,sn2,gn2);
      throw ucpRtExc;
    }
  }

  protected void setSearchMatch(Object searchResultPtr,
                                int index,
                                String sn, String gn,
                                String mSn, String mGn,
                                int snCulture, int gnCulture,
                                int mSnCulture, int mGnCulture,
                                boolean isReversed,
                                boolean isCompound)
  {
    Log.director(455,searchResultPtr,index);
    // searchResultPtr must be a SearchResult from createSearchResults, and index must be a valid
    // position in the array that getMatchesArray returns; with sizeOfMatches 5 that is 0 to 4.
    SearchResult result = (SearchResult) searchResultPtr;
    // SearchMatch takes its cultures in a different order from this method's parameters:
    // snCulture, mSnCulture, gnCulture, mGnCulture, which pairs each culture with its matched
    // counterpart.
    SearchMatch match = new SearchMatch (sn,gn,mSn,mGn,
                                         snCulture,mSnCulture,
                                         gnCulture,mGnCulture,isReversed,isCompound);
    SearchMatch[] matches = result.getMatchesArray();
    matches[index] = match;
  }

  protected Object createSearchResults(int queryType,
                                       String sn,
                                       String gn,
                                       int snCulture,
                                       int gnCulture,
                                       int sizeOfMatches)
  {
    // Slots start as null and are filled one at a time by setSearchMatch; for sizeOfMatches 2 the
    // array is [null, null]. A negative size throws NegativeArraySizeException.
    SearchMatch[] matches = new SearchMatch[sizeOfMatches];
    return new SearchResult(queryType,sn,gn,snCulture,gnCulture,matches);
  }

  /**
   * In this overload the datalist names sit between sn and gn, unlike in the culture-aware
   * overloads, and it takes no cultures or custom key.
   */
  public SearchResult search(int queryType,
                             String sn,
                             List datalistNames,
                             String gn,
                             int maxMatch,
                             int lowerScoreLimit)
  {
    // The copy runs before the try, so a null list or a non-String element throws an exception
    // that is not logged.
    int dlnum = datalistNames.size();
    DatalistSet datalists = new DatalistSet(dlnum);
    // Names are pushed in list order; for [a, b] push_back receives a, then b.
    for (int i = 0; i < dlnum; i++) {
      datalists.push_back((String)datalistNames.get(i));
    }

    try {
      SearchResult result = (SearchResult) directorSearch(queryType,
                                                          sn,datalists,gn,
                                                          maxMatch,lowerScoreLimit);
      Log.cppcall(456, this, result,
        queryType,sn,datalists,gn,maxMatch,lowerScoreLimit
      );
      return result;
    } catch (Error ucpCallExc) {
      Log.cppcall(457, this, ucpCallExc,
                  queryType,sn,datalists,gn,maxMatch,lowerScoreLimit
      );
      throw ucpCallExc;
    } catch (RuntimeException ucpRtExc) {
      Log.cppcall(458, this, ucpRtExc,
                  queryType,sn,datalists,gn,maxMatch,lowerScoreLimit
      );
      throw ucpRtExc;
    }
  }

  /**
   * Common path for the two public culture-aware overloads, which differ only in how they supply
   * sn, gn and the culture ints. customKey is passed through untouched.
   */
  private SearchResult search(int queryType,
                             String sn,
                             String gn,
                             int snCulture,
                             int gnCulture,
                             List datalistNames,
                             String customKey,
                             int maxMatch,
                             int lowerScoreLimit)
  {
    // Copies the names exactly as the other search does, also outside the try.
    int dlnum = datalistNames.size();
    DatalistSet datalists = new DatalistSet(dlnum);
    for (int i = 0; i < dlnum; i++) {
      datalists.push_back((String)datalistNames.get(i));
    }

    try {
      SearchResult result = (SearchResult) directorSearch(queryType,
                                                          sn,gn,snCulture,gnCulture,
                                                          datalists,customKey,
                                                          maxMatch,lowerScoreLimit);
      // Logged under codes 459 to 461.
      Log.cppcall(459, this, result,
          queryType,sn,gn,snCulture,gnCulture,
          datalists,customKey,maxMatch,lowerScoreLimit
      );
      return result;
    } catch (Error ucpCallExc) {
      Log.cppcall(460, this, ucpCallExc,
          queryType,sn,gn,snCulture,gnCulture,
          datalists,customKey,maxMatch,lowerScoreLimit
      );
      throw ucpCallExc;
    } catch (RuntimeException ucpRtExc) {
      Log.cppcall(461, this, ucpRtExc,
          queryType,sn,gn,snCulture,gnCulture,
          datalists,customKey,maxMatch,lowerScoreLimit
      );
      throw ucpRtExc;
    }
  }

  public SearchResult search(int queryType,
                             String sn,
                             String gn,
                             Culture snCulture,
                             Culture gnCulture,
                             List datalistNames,
                             String customKey,
                             int maxMatch,
                             int lowerScoreLimit)
  {
    // Converts both Culture values with toInt, so a null Culture throws NullPointerException
    // before the shared path and its logging run.
    return search(queryType,
                  sn,gn,snCulture.toInt(),gnCulture.toInt(),
                  datalistNames,customKey,
                  maxMatch,lowerScoreLimit);
  }

  public SearchResult search(int queryType,
                             QueryName query,
                             List datalistNames,
                             String customKey,
                             int maxMatch,
                             int lowerScoreLimit)
  {
    // Reads sn, gn and both culture ints from query; a null query throws NullPointerException
    // before any logging.
    return search(queryType,
                  query.getSn(),query.getGn(),
                  query.getSnCultureInt(),query.getGnCultureInt(),
                  datalistNames,customKey,
                  maxMatch,lowerScoreLimit);
  }
}
