/*
 * Drives the analytics and scoring libraries from the command line and prints each call's result.
 * For each name argument, Scoring first splits the name into a surname and a given name. The whole
 * name and those parts are then passed to the Analytics and Scoring calls, and the parts are
 * stored in the EXAMPLE datalist under keys K1, K2 and so on. After the loop, the first name is
 * added to DEFAULT, entries in both lists are updated, and the last name's entry is deleted before
 * the searches run. Both native libraries are loaded before either object is built, and delete is
 * called on each object at the end.
 */
package com.ibm.gnr.nws.example;

import com.ibm.gnr.core.Culture;
import com.ibm.gnr.core.QueryName;
import com.ibm.gnr.core.SearchMatch;
import com.ibm.gnr.core.SearchResult;
import com.ibm.gnr.nwa.Analytics;
import com.ibm.gnr.nws.Scoring;

import java.util.Collections;
import java.util.List;

/**
 * Example: creates Analytics and Scoring on a config file and prints one result of each of their
 * calls for the names given on the command line. Every name is added to the datalist EXAMPLE,
 * the last one is deleted again, and the searches show which remain.
 */
public class NameServicesExample
{
  /**
   * The one datalist that every name is added to; the searches below pass it as a one-element
   * list.
   */
  private static final String DATALIST = "EXAMPLE";

  public static void main(String[] args) throws Exception
  {
    // At least two names are needed so that each name has a different name to compare with, and so
    // that the first and last entries differ.
    if (args.length < 3) {
      System.err.println("usage: NameServicesExample <config file> <name> <name> [<name> ...]");
      System.exit(1);
    }
    // Loaded before the objects whose calls use them are constructed; both objects read the same
    // config file.
    System.loadLibrary("analytics");
    System.loadLibrary("scoring");
    Analytics analytics = new Analytics(args[0]);
    Scoring scoring = new Scoring(args[0]);
    List datalist = Collections.singletonList(DATALIST);
    // Index of the last name; its entry, K plus this index, is the one deleted after the loop.
    int last = args.length - 1;

    // Keys follow the argument index: with names A B C the keys are K1, K2 and K3.
    for (int i = 1; i <= last; i++) {
      String name = args[i];
      // The surname and given name, as the scoring library reads the name.
      QueryName query = (QueryName) scoring.analyzeForSearch(name, 1).get(0);
      // The split parts feed every two-part call below and the datalist entry.
      String sn = query.getSn(), gn = query.getGn();
      System.out.println("== " + name);
      print("parse", analytics.parse(name, 1));
      print("genderize", analytics.genderize(name));
      print("genderizeField", analytics.genderizeField(gn));
      print("classify", analytics.classify(name));
      print("classify(sn, gn)", analytics.classify(sn, gn));
      print("associate", analytics.associate(name, 2));
      print("associate(sn, gn)", analytics.associate(sn, gn, 2));
      print("getVariants", analytics.getVariants(name, null, 3));
      print("getVariants(sn, gn)", analytics.getVariants(sn, gn, null, 3));
      print("analyze", analytics.analyze(name, 0, 1, 3));
      print("analyze(sn, gn)", analytics.analyze(sn, gn, 0, 1, 3));
      print("categorize", scoring.categorize(name));
      // Each name is compared with the next one, and the last wraps round to the first: with three
      // names, 1 is compared with 2, 2 with 3, and 3 with 1.
      String other = args[i == last ? 1 : i + 1];
      print("compare with " + other, scoring.compare(name, other));
      print("analyzeForSearch(sn, gn)", scoring.analyzeForSearch(sn, gn, 2));
      // Stores the parsed parts as both the original and the searchable form, with the cultures
      // the query found.
      scoring.addNameToDatalist(DATALIST, "K" + i, sn, gn, sn, gn,
                                query.getSnCulture(), query.getGnCulture());
    }
    // The loop keeps no queries, so the first and last names are parsed again here.
    QueryName first = (QueryName) scoring.analyzeForSearch(args[1], 1).get(0);
    QueryName deleted = (QueryName) scoring.analyzeForSearch(args[last], 1).get(0);
    System.out.println("== datalists");
    // This form takes no datalist or key; the entry lands in DEFAULT, which is why DEFAULT is
    // searched below to find its key.
    scoring.addNameToDatalist(first.getSn(), first.getGn(), first.getSn(), first.getGn(),
                              Culture.AMBIGUOUS, Culture.AMBIGUOUS);
    print("getDatalistNames", scoring.getDatalistNames());
    // Rewrites the EXAMPLE entry stored with these searchable parts, which is K1, giving it
    // capitalized original parts that the fetch below shows.
    scoring.updateNameInDatalist(DATALIST, capitalized(first.getSn()), capitalized(first.getGn()),
                                 first.getSn(), first.getGn(), first.getSn(), first.getGn(),
                                 first.getSnCulture(), first.getGnCulture());
    print("dataFetch K1 after update", scoring.dataFetch(DATALIST, "K1"));
    // Asks for at most one match, only to learn the key the keyless add above received.
    SearchResult inDefault = scoring.search(1, first.getSn(), Collections.singletonList("DEFAULT"),
                                            first.getGn(), 1, 0);
    // The match's data holds the entry key; get(0) needs at least one match, which the DEFAULT add
    // provides.
    String key = ((SearchMatch) inDefault.getMatches().get(0)).getData();
    // This form names no datalist and picks the entry by key alone.
    scoring.updateNameInDatalist(key, capitalized(first.getSn()), capitalized(first.getGn()),
                                 first.getSn(), first.getGn(), first.getSnCulture(), first.getGnCulture());
    print("dataFetch DEFAULT " + key + " after update", scoring.dataFetch("DEFAULT", key));
    // Removes the last name's entry, so the search for that name below runs without it.
    scoring.deleteNameFromDatalist(DATALIST, "K" + last);
    System.out.println("deleted K" + last + " (" + args[last] + ") from " + DATALIST);
    print("getSearchStrategyNames", scoring.getSearchStrategyNames());
    print("search " + args[1], scoring.search(2, first.getSn(), datalist, first.getGn(), 10, 50));
    print("search " + args[last], scoring.search(3, deleted, datalist, "Exact", 10, 1));
    print("search " + args[1] + " (cultures given)",
          scoring.search(4, first.getSn(), first.getGn(), first.getSnCulture(), first.getGnCulture(),
                         datalist, "Surname", 10, 50));
    System.out.println("== dates");
    // The dates are written in two different formats; ScoringTest expects -1 for this same pair.
    print("dateCompare 1970-03-12, 12 Mar 1971", scoring.dateCompare("1970-03-12", "12 Mar 1971"));
    print("dateDifference 1970-03-12, 12 Mar 1971", scoring.dateDifference("1970-03-12", "12 Mar 1971"));
    scoring.delete();
    analytics.delete();
  }

  private static String capitalized(String words)
  {
    // Lowercases everything, then uppercases the first character and each character after a space:
    // "MARY ANN" becomes "Mary Ann", but "MARY-ANN" becomes "Mary-ann". An empty string returns
    // empty.
    StringBuilder text = new StringBuilder(words.toLowerCase());
    for (int i = 0; i < text.length(); i++) {
      if (i == 0 || text.charAt(i - 1) == ' ') {
        text.setCharAt(i, Character.toUpperCase(text.charAt(i)));
      }
    }
    return text.toString();
  }

  private static void print(String call, Object result)
  {
    // Relies on the result's toString; a null result prints as "null".
    System.out.println(call + ": " + result);
  }
}
