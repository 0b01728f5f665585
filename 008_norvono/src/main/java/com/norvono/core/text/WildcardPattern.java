package com.norvono.core.text;

import java.io.Serializable;

/**
 * A read-only object that tests text for specific string-matching types.  An instance of this
 * class represents a pattern of text, which may start or end with a single <code>'*'</code>
 * character - signifying a wildcard point such as <code>'abc*'</code> or <code>'*abc'</code> - or
 * have no wildcard (like <code>'abc'</code>).  A pattern consisting of only <code>'*'</code>
 * matches any text.  Comparisons of this pattern may be performed with
 * {@link #matches(String)}, {@link #substitute(String, String)} or {@link #getMatch(String)}.
 * When a pattern does not contain a wildcard (asterisk) character, the result is a simple
 * case-sensitive text-equality check.  See the following table for more information on how the
 * pattern reacts.
 *
 *
 * <br/>
 * <table width='100%' border='1' cellSpacing='2' cellPadding='2' rules='groups' style='table-layout: auto;'>
 *
 * <colgroup>
 * <col style='width: 20%;' />
 * <col style='width: 25%;' />
 * <col align='center' style='width: 13%;' />
 * <col align='center' style='width: 13%;' />
 * <col align='center' style='width: 13%;' />
 * <col align='center' style='width: 13%;' />
 * </colgroup>
 *
 * <thead>
 * <tr>
 * <th>PATTERN&nbsp;</th>
 * <th>MATCHES</th>
 * <th>foo&nbsp;</th>
 * <th>foobar&nbsp;</th>
 * <th>barfoo&nbsp;</th>
 * <th>barfoobar&nbsp;</th>
 * </tr>
 * </thead>
 *
 * <tbody>
 * <tr><td>*               </td><td>ANYTHING</td><td>T</td><td>T</td><td>T</td><td>T</td></tr>
 * <tr><td>foo             </td><td>foo      </td><td>T</td><td>F</td><td>F</td><td>F</td></tr>
 * <tr><td>foo*            </td><td>fooXYZ   </td><td>T</td><td>T</td><td>F</td><td>F</td></tr>
 * <tr><td>*foo            </td><td>XYZfoo   </td><td>T</td><td>F</td><td>T</td><td>F</td></tr>
 * </tbody>
 *
 * </table>
 * <br/>
 *
 * <br/>
 * <h2>THREAD SAFETY</h2>
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;Instances of this class are thread safe.
 */
@SuppressWarnings("serial")
public final class WildcardPattern implements Serializable, Comparable
{

   /**
    * The value indicating a wildcard is positioned at the
    * start of match text, (i.e., a '*' character
    * was found at the start of a pattern).
    */
   private static final int START = -1;


   /**
    * The value indicating a wildcard is positioned at the
    * end of match text, (i.e., a '*' character was found
    * at the end of a pattern).
    */
   private static final int END = 1;


   /**
    * The value indicating no wildcard exists in the search Text.
    */
   private static final int UNDEFINED = 0;


   /**
    * matchText is the pattern with its wildcard removed; null only for the bare "*" pattern.
    */
   private String        matchText;
   /**
    * One of START, END or UNDEFINED; UNDEFINED with null text means match everything.
    */
   private int           wildcardPosition;


   /**
    * Instantiates a new pattern instance representing the specified value.
    *
    *
    * @param pattern         the pattern for this instance, which may start or end with a
    *                        <code>'*'</code> character.
    *
    *
    * @throws NullPointerException iff <code>pattern</code> is null.
    */
   public WildcardPattern (String pattern)
      throws NullPointerException
   {
      if (pattern == null) {
         throw new NullPointerException("The specified pattern cannot be null.");
      }
      // A bare "*" is checked first; otherwise startsWith would take it as a START pattern with
      // empty text.
      if (pattern.equals("*")) {
         this.matchText = null;
         this.wildcardPosition = UNDEFINED;
      }
      else if (pattern.startsWith("*")) {
         this.matchText = pattern.substring(1);
         this.wildcardPosition = START;
      }
      else if (pattern.endsWith("*")) {
         this.matchText = pattern.substring(0, pattern.length() - 1);
         this.wildcardPosition = END;
      }
      else {
         this.matchText = pattern;
         this.wildcardPosition = UNDEFINED;
      }
   }


   /**
    * Reports if this instance matches the specified text.
    *
    *
    * @param text  the text to test.
    *
    *
    * @return   true iff this instance matches the specified text; false
    *           if no match exists.
    *
    *
    * @throws NullPointerException iff <code>text</code> is null.
    */
   public boolean matches (String text)
      throws NullPointerException
   {
      if (text == null) {
         throw new NullPointerException("The specified text cannot be null.");
      }

      switch (wildcardPosition) {
         case START:
            // START wildcard: a pattern "*foo" needs the text to end with "foo".
            return text.endsWith(matchText);

         case UNDEFINED:
            // The bare "*" matches any text, including empty.
            if (matchText == null) {
               // The pattern was a simple asterisk ('*')...
               return true;
            }
            return (matchText.equals(text));

         // END wildcard: a pattern "foo*" needs the text to start with "foo".
         case END:
            return text.startsWith(matchText);
      }

      // Unreachable while the constructor sets only the three known positions.
      throw new IllegalStateException("Unrecognized wildcard position.  position=[ " + wildcardPosition + " ]");
   }


   /**
    * If this instance matches the specified text, this method will return
    * the substituted value of the specified template, or null if there is
    * no match.  The cost of calling this method when this instance does not
    * match the specified text is very low because matching occurs prior to
    * any substitution work performed.
    *
    *
    * @param text                          the input text, the
    *                                      pattern-matched value that
    *                                      will be substituted in the
    *                                      resulting text.
    *
    * @param template                      the replacement template, an
    *                                      explicit replacement pattern
    *                                      where <code>'*'</code> will be
    *                                      replaced by the input text or
    *                                      a '!' character will be replaced
    *                                      by the matched portion of this
    *                                      instance.  The first '*' or '!'
    *                                      character will be replaced; all
    *                                      subsequent occurrences of those
    *                                      replacement character(s) will be
    *                                      treated as literal values.
    *
    *
    * @return   the <code>template</code> with its first replacement
    *           character <code>'*'</code> or <code>'!'</code>
    *           substituted; the unchanged <code>template</code> if
    *           neither a '*' nor '!' character is found in it; null
    *           if the specified text does not match this instance.
    *
    *
    * @throws NullPointerException iff
    *                                       <code>text</code> == null;
    *                                       iff
    *                                       <code>template</code> == null.
    */
   public String substitute (String text, String template)
      throws NullPointerException, IllegalArgumentException
   {
      if ((text == null) || (template == null)) {
         throw new NullPointerException("The specified parameters may not be null.  text=[ " + text + " ], template=[ " + template + " ]");
      }
      // Matching runs first, so a non-match returns null without scanning the template.
      String matchedText = getMatch(text);
      if (matchedText == null) {
         return null;
      }
      String replacement = null;
      int replacementStart = -1;
      int asterisk = template.indexOf('*');
      int bang = template.indexOf('!');
      if ((asterisk >= 0) || (bang >= 0)) {
         // The earlier of '*' and '!' wins; '!' inserts the matched part and '*' inserts the whole
         // text. For "ab*" on "abc", "x!y" gives "xcy" and "x*y" gives "xabcy".
         if ((asterisk < 0) || (asterisk >= bang) && (bang >= 0)) {
            replacementStart = bang;
            replacement = matchedText;
         }
         else {
            replacementStart = asterisk;
            replacement = text;
         }
      }
      // With no '*' or '!' in the template, the template is returned unchanged whenever the text
      // matches.
      if (replacementStart < 0) {
         return template;
      }
      String before = null;
      String after = null;
      int templateLength = template.length();
      // Only the first replacement character is used; any later '*' or '!' is copied literally.
      before = (replacementStart == 0) ? "" : template.substring(0, replacementStart);
      after = (replacementStart == (templateLength - 1)) ? "" : template.substring(replacementStart + 1);
      return new StringBuffer().append(before).append(replacement).append(after).toString();
   }


   /**
    * Returns the matching portion of this pattern to the specified text.  If the pattern and text
    * do not match, null is returned.  This method differs from {@link #substitute} because the
    * resulting string is not the substituted <u>patterns</u> replaced at match-points of the
    * <u>text</u> but is rather the matching text.  Assuming a text of <code>AXBY</code> and these
    * results based on the specified pattern:
    *
    * <br/>
    * <br/>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;PATTERN        MATCH
    * <br/>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;-------        -----
    * <br/>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;'*'            AXBY
    * <br/>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;'B'            NULL
    * <br/>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;'*BY'          AX
    * <br/>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;'AX*'          BY
    * <br/>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;'AXBY'         (empty)
    *
    *
    * @param text  the value to search for a match with this pattern.
    *
    *
    * @return the matched text; null if no match is found.
    *
    * @throws NullPointerException iff <code>text</code> is null.
    */
   public String getMatch (String text)
      throws NullPointerException
   {
      if (text == null) {
         throw new NullPointerException("The specified text cannot be null.");
      }

      switch (wildcardPosition) {
         case START:
            if (text.endsWith(matchText)) {
               int textLength = text.length();
               int matchTextLength = matchText.length();
               // Exact length means the text equals the match text, so the wildcard part is empty.
               if (textLength == matchTextLength) {
                  return "";
               }
               else {
                  // Drops the matched suffix: pattern "*BY" on "AXBY" returns "AX".
                  return text.substring(0, text.length() - matchText.length());
               }
            }
            return null;

         case UNDEFINED:
            // A bare "*" returns the whole text.
            if (matchText == null) {
               // The pattern was a simple asterisk ('*')...
               return text;
            }
            // A pattern without wildcard yields empty on an exact match, so an empty result does
            // not mean no match.
            return (matchText.equals(text)) ? "" : null;

         case END:
            if (text.startsWith(matchText)) {
               int textLength = text.length();
               int matchTextLength = matchText.length();
               if (textLength == matchTextLength) {
                  return "";
               }
               else {
                  // Drops the matched prefix: pattern "AX*" on "AXBY" returns "BY".
                  return text.substring(matchText.length());
               }
            }
            return null;
      }

      throw new IllegalStateException("Unrecognized wildcard position.  position=[ " + wildcardPosition + " ]");
   }


   public boolean equals (Object otherObject)
   {
      if (otherObject == null) {
         return false;
      }
      if (this == otherObject) {
         return true;
      }
      // An exact class check; the class is final, so this is the same as instanceof here.
      if (getClass() != otherObject.getClass()) {
         return false;
      }

      WildcardPattern otherPattern = (WildcardPattern) otherObject;
      // Equal iff match text and wildcard position agree, so "*ab" and "ab*" differ.
      return ((this.matchText == null) ? (otherPattern.matchText == null) : (this.matchText.equals(otherPattern.matchText))) && (this.wildcardPosition == otherPattern.wildcardPosition);
   }


   /**
    * Natural ordering, ascending:
    *
    * <ol>
    *   <li>The pattern <code>'*'</code> comes first.</li>
    *   <li>Then patterns of the form <code>'*XYZ'</code>, then
    *       <code>'XYZ*'</code>, then patterns without a wildcard.</li>
    *   <li>Within the same kind, shorter patterns precede longer
    *       patterns.</li>
    *   <li>Patterns of equal kind and length use a case-sensitive
    *       {@link String#compareTo(String)} comparison, so 'Z'
    *       precedes 'a'.</li>
    * </ol>
    */
   public int compareTo (Object otherObject)
      throws NullPointerException, ClassCastException
   {
      if (this == otherObject) {
         return 0;
      }
      // The cast happens before the null check; casting null succeeds, so the explicit check still
      // catches it.
      WildcardPattern otherNameTemplate = (WildcardPattern) otherObject;
      if (otherNameTemplate == null) {
         throw new NullPointerException("The specified parameter cannot be null.");
      }
      int thisPosition = this.wildcardPosition;
      int otherPosition = otherNameTemplate.wildcardPosition;
      String thisText = this.matchText;
      String otherText = otherNameTemplate.matchText;
      // Reference comparison of the texts; it reliably catches two "*" patterns, which both hold
      // null, and other equal texts fall through to compareTo, giving 0.
      if ((thisPosition == otherPosition) && (thisText == otherText)) {
         return 0;
      }
      // The bare "*" sorts first; this holds after the check above has ruled out both being "*".
      if ((thisPosition == UNDEFINED) && (thisText == null)) {
         return -1;
      }
      if ((otherPosition == UNDEFINED) && (otherText == null)) {
         return 1;
      }

      // Compute lengths for wildcard comparisons:
      if (thisPosition == otherPosition) {
         // Neither text is null here, as the "*" cases have already returned.
         int thisLength = thisText.length();
         int otherLength = otherText.length();
         if (thisLength != otherLength) {
            // Length difference decides first, so "*b" comes before "*aa" even though 'a' sorts
            // before 'b'.
            return (thisLength - otherLength);
         }
         return thisText.compareTo(otherText);
      }

      // Compare unlike match types:
      if (thisPosition == START) {
         return -1;
      }
      if (otherPosition == START) {
         return 1;
      }
      if (thisPosition == END) {
         return -1;
      }
      return 1;
   }


   public int hashCode ()
   {
      // The XOR with the position keeps "*ab" and "ab*" apart in most cases, and stays consistent
      // with equals.
      return (((this.matchText == null) ? 0 : this.matchText.hashCode()) ^ this.wildcardPosition);
   }


   public String toString ()
   {
      switch (wildcardPosition) {
         case START:
            // Rebuilds the pattern text, so toString round-trips through the constructor to an
            // equal pattern.
            return new StringBuffer().append("*").append(matchText).toString();

         case UNDEFINED:
            if (matchText == null) {
               return "*";
            }
            return matchText;

         case END:
            return new StringBuffer().append(matchText).append("*").toString();
      }

      // Unreachable while the constructor sets only the three known positions.
      throw new IllegalStateException("Unrecognized wildcard position.  position=[ " + wildcardPosition + " ]");
   }
}
