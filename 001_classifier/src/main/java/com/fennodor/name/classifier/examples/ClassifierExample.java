package com.fennodor.name.classifier.examples;

import com.fennodor.name.classifier.Classifier;
import com.fennodor.name.classifier.Results;
import com.fennodor.name.classifier.TokenCursor;

/**
 * Classifies the names given (two of its own without), each "given surname" (the last word is
 * the surname), and walks their tokens. Run with -Djava.library.path naming the folder of the NameClassifierJNI library.
 */
public class ClassifierExample {
  public static void main(String[] args) {
    // The native library has to be loaded before the first Classifier call, or its native methods
    // have nothing to bind to.
    System.loadLibrary("NameClassifierJNI");
    String[] names = (args.length > 0) ? args : new String[] { "John Smith", "Maria Garcia-Lopez" };
    Classifier classifier = Classifier.instance();
    System.out.println(classifier.copyright());
    Results results = classifier.allocate();
    for (String name : names) {
      // The name splits at the last blank, so "Maria Garcia-Lopez" gives given name "Maria" and
      // surname "Garcia-Lopez". A name with no blank has an empty given name.
      int blank = name.lastIndexOf(' ');
      String given = (blank < 0) ? "" : name.substring(0, blank);
      String sur = name.substring(blank + 1);
      classifier.associate(given, sur, results);
      System.out.println(results.name() + ": " + results.message() + ", decision " + results.decision());
      for (int i = 0; i < results.count(); i++)
        System.out.println("  " + results.culture(i) + " " + results.score(i));
      for (TokenCursor token = results.tokens(); token.valid(); token.advance())
        System.out.println("  token " + results.name().substring(token.begin(), token.end()) + " " + token.field()
            + ", " + results.marked() + " score " + token.score(results.marked()));
    }
    // One Results is reused for every name and handed back once at the end.
    classifier.release(results);
  }
}
