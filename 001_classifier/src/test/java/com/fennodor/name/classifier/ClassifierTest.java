/*
 * Exercises the native name classifier through its Java wrappers. The Classifier singleton lends a
 * Results buffer through allocate, each associate call refills that same buffer, and release hands
 * it back. The tests check the cultures, decision and tokens one call leaves behind, the argument
 * order of each associate overload, enum range checks, and how delete treats a wrapper that owns
 * its native pointer and one that only borrows it. The NameClassifierJNI library must be loaded
 * before any wrapper method is called.
 */
package com.fennodor.name.classifier;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class ClassifierTest {
  /**
   * Runs once before all tests; without the loaded library every native method of the wrappers
   * fails with UnsatisfiedLinkError.
   */
  @BeforeClass
  public static void load() {
    System.loadLibrary("NameClassifierJNI");
  }

  /**
   * Token positions are offsets into results.name(), the given name and surname joined with a
   * space, so begin and end slice the token text out of it.
   */
  private static String text(Results results, TokenCursor token) {
    return results.name().substring(token.begin(), token.end());
  }

  @Test
  public void classifiesGivenNameAndSurnameAndWalksTokens() {
    Classifier classifier = Classifier.instance();
    Results results = classifier.allocate();
    assertTrue(classifier.associate("Maria", "Garcia-Lopez", results));
    assertEquals("Hispanic", results.culture(0));
    assertEquals(CategoryCode.Hispanic, results.marked());
    assertTrue(results.marked(CategoryCode.Hispanic));
    // number takes the raw int of a field, hence swigValue; Garcia-Lopez counts as two surname
    // tokens, Garcia and Lopez.
    assertEquals(2, results.number(FieldCode.SurName.swigValue()));
    assertEquals(DecisionCode.SINGLE_GROUP, results.decision());
    TokenCursor token = results.tokens();
    assertEquals("Maria", text(results, token));
    assertEquals(FieldCode.GivenName, token.field());
    token.advance();
    assertEquals("Garcia", text(results, token));
    assertTrue(token.lookup(CategoryCode.Hispanic));
    assertTrue(token.score(CategoryCode.Hispanic) > 0);
    token.advance();
    // The tokens are Maria, Garcia and Lopez, so after this third advance the cursor is past the
    // end and valid is false.
    token.advance();
    assertFalse(token.valid());
    // The same Results buffer is reused, and the new call replaces the earlier analysis: only one
    // culture is left where Garcia-Lopez gave more.
    assertTrue(classifier.associate("Wei", "Wang", results));
    assertEquals(CategoryCode.Chinese, results.marked());
    assertEquals(1, results.count());
    classifier.release(results);
    // decide needs no Results buffer and returns a raw int, so it is compared with the enum's
    // swigValue.
    assertEquals(DecisionCode.SINGLE_CATEGORY.swigValue(), classifier.decide("John", "Smith"));
    assertEquals(CategoryCode.MaxCultureNum.swigValue(), classifier.count());
    assertEquals("Han", classifier.culture(CategoryCode.Han.swigValue()));
  }

  @Test
  public void eachAssociateFamilyPassesItsArguments() {
    Classifier classifier = Classifier.instance();
    Results results = classifier.allocate();
    // The one-text overload with two flags reads Tanaka as a surname, so the first token's field
    // is SurName.
    assertTrue(classifier.associate("Tanaka", results, false, true));
    assertEquals("Japanese", results.culture(0));
    assertEquals(FieldCode.SurName, results.tokens().field());
    assertTrue(classifier.associate("Hans", "Mueller", results, true, true, true, true, true));
    assertEquals("Hans Mueller", results.name());
    // The overloads differ in argument order: this one takes Results first and still joins given
    // name and surname into name() with a space.
    assertTrue(classifier.associate(results, "Ivan", "Ivanov", true, true));
    assertEquals("Ivan Ivanov", results.name());
    assertEquals(CategoryCode.Russian, results.marked());
    assertTrue(classifier.associate(results, "Hiroshi", 0, true, true));
    // Hiroshi passed with the int 0 is counted as one given name.
    assertEquals(1, results.number(FieldCode.GivenName.swigValue()));
    assertEquals(CategoryCode.Japanese, results.marked());
    classifier.release(results);
  }

  @Test
  public void swigToEnumRejectsUnknownValues() {
    // -1 and one above MaxCultureNum lie outside the codes of all three enums, so each swigToEnum
    // throws.
    int[] unknown = { -1, CategoryCode.MaxCultureNum.swigValue() + 1 };
    for (int value : unknown) {
      assertThrows(IllegalArgumentException.class, () -> CategoryCode.swigToEnum(value));
      assertThrows(IllegalArgumentException.class, () -> DecisionCode.swigToEnum(value));
      assertThrows(IllegalArgumentException.class, () -> FieldCode.swigToEnum(value));
    }
  }

  @Test
  public void deleteThrowsForOwnersAndClearsOthers() {
    long ptr = Classifier.getCPtr(Classifier.instance());
    // A second wrapper over the singleton's pointer that claims ownership: its first delete throws
    // and keeps the pointer, and the next delete succeeds and zeroes it.
    Classifier owner = new Classifier(ptr, true);
    assertThrows(UnsupportedOperationException.class, owner::delete);
    assertEquals(ptr, Classifier.getCPtr(owner));
    owner.delete();
    assertEquals(0, Classifier.getCPtr(owner));

    Classifier classifier = Classifier.instance();
    Results results = classifier.allocate();
    long resultsPtr = Results.getCPtr(results);
    TokenCursor token = results.tokens();
    // Wrappers that do not own their pointer only zero it on delete, so the native buffer stays
    // alive for the owning wrapper made from resultsPtr below.
    token.delete();
    assertEquals(0, TokenCursor.getCPtr(token));
    results.delete();
    assertEquals(0, Results.getCPtr(results));
    // With ownership set, delete throws until the buffer has been handed back through release;
    // after that delete zeroes the pointer.
    Results ownedResults = new Results(resultsPtr, true);
    assertThrows(UnsupportedOperationException.class, ownedResults::delete);
    assertEquals(resultsPtr, Results.getCPtr(ownedResults));
    classifier.release(ownedResults);
    ownedResults.delete();
    assertEquals(0, Results.getCPtr(ownedResults));
    // Deleting the singleton wrapper clears only this Java object's pointer.
    classifier.delete();
    assertEquals(0, Classifier.getCPtr(classifier));
  }

  @Test
  public void nullCategoryFailsBeforeNativeCall() {
    Classifier classifier = Classifier.instance();
    Results results = classifier.allocate();
    classifier.associate("John", "Smith", results);
    // A null CategoryCode throws NullPointerException from both marked and TokenCursor.lookup.
    assertThrows(NullPointerException.class, () -> results.marked(null));
    assertThrows(NullPointerException.class, () -> results.tokens().lookup(null));
    classifier.release(results);
  }
}
