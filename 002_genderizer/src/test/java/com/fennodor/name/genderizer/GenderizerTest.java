/*
 * Checks the native given-name genderizer. The Genderizer singleton looks a name up into a Results
 * buffer, which is either lent by allocate and handed back by release, or made with new and owned
 * by the caller. The tests cover the category and ratios a lookup leaves behind, the
 * FrequencyCategory range, and what delete does to owned and lent buffers.
 */
package com.fennodor.name.genderizer;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class GenderizerTest {
  @BeforeClass
  public static void load() {
    System.loadLibrary("NameGenderizerJNI");
  }

  @Test
  public void looksUpGivenNames() {
    Genderizer genderizer = Genderizer.instance();
    Results results = genderizer.allocate();
    assertTrue(genderizer.lookup("Mary", results));
    // The same buffer is refilled by each lookup: Mary gives HIGH, Olga then LOW.
    assertEquals(Genderizer.FrequencyCategory.HIGH, results.getCategory());
    assertTrue(results.getFemaleRatio() > results.getMaleRatio());
    assertTrue(genderizer.lookup("Olga", results));
    assertEquals(Genderizer.FrequencyCategory.LOW, results.getCategory());
    assertTrue(genderizer.lookup("John", results));
    assertTrue(results.getMaleRatio() > results.getFemaleRatio());
    // A miss returns false and resets the buffer to NONE with percentile 0, even after earlier
    // hits in the same buffer.
    assertFalse(genderizer.lookup("Quincetta", results));
    assertEquals(Genderizer.FrequencyCategory.NONE, results.getCategory());
    assertEquals(0, results.getFrequencyPercentile());
    genderizer.release(results);
  }

  @Test
  public void swigToEnumRejectsUnknownValues() {
    assertThrows(IllegalArgumentException.class, () -> Genderizer.FrequencyCategory.swigToEnum(-1));
    // -1 and 4 both fall outside the FrequencyCategory codes.
    assertThrows(IllegalArgumentException.class, () -> Genderizer.FrequencyCategory.swigToEnum(4));
  }

  @Test
  public void deleteFreesOwnedResultsOnceAndClearsOthers() {
    // A Results made with new owns its native memory: delete frees it, zeroes the pointer and
    // clears swigCMemOwn, so the second delete does nothing.
    Results owned = new Results();
    assertTrue(Genderizer.instance().lookup("Kim", owned));
    owned.delete();
    assertEquals(0, Results.getCPtr(owned));
    assertFalse(owned.swigCMemOwn);
    owned.delete();

    Genderizer genderizer = Genderizer.instance();
    Results lent = genderizer.allocate();
    long ptr = Results.getCPtr(lent);
    // Deleting a lent buffer only zeroes this wrapper's pointer; the native buffer lives on, so a
    // new non-owning wrapper over the saved pointer can still be used and released.
    lent.delete();
    assertEquals(0, Results.getCPtr(lent));
    Results again = new Results(ptr, false);
    assertTrue(genderizer.lookup("Jean", again));
    genderizer.release(again);

    // A wrapper over the singleton's pointer that claims ownership: its first delete throws and
    // keeps the pointer, and the next one zeroes it.
    Genderizer owner = new Genderizer(Genderizer.getCPtr(genderizer), true);
    assertThrows(UnsupportedOperationException.class, owner::delete);
    assertNotEquals(0, Genderizer.getCPtr(owner));
    owner.delete();
    assertEquals(0, Genderizer.getCPtr(owner));
    genderizer.delete();
    assertEquals(0, Genderizer.getCPtr(genderizer));
  }
}
