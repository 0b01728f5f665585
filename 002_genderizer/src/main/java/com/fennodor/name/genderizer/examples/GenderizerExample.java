package com.fennodor.name.genderizer.examples;

import com.fennodor.name.genderizer.Genderizer;
import com.fennodor.name.genderizer.Results;

/**
 * Looks up the given names of its arguments (three of its own without). Run with -Djava.library.path naming the folder of the
 * NameGenderizerJNI library.
 */
public class GenderizerExample {
  public static void main(String[] args) {
    System.loadLibrary("NameGenderizerJNI");
    String[] names = (args.length > 0) ? args : new String[] { "Mary", "John", "Quincetta" };
    Genderizer genderizer = Genderizer.instance();
    System.out.println(genderizer.copyright());
    // These Results are created with new rather than allocate, so they are freed with delete, not
    // release.
    Results results = new Results();
    for (String name : names) {
      // A miss still fills the results: category NONE and percentile 0.
      boolean found = genderizer.lookup(name, results);
      System.out.println(name + ": found " + found + ", " + results.getCategory() + ", percentile "
          + results.getFrequencyPercentile() + ", female " + results.getFemaleRatio() + "%, male "
          + results.getMaleRatio() + "%");
    }
    results.delete();
  }
}
