package com.norvono.core.text;

import com.norvono.core.resource.ResourceContext;
import com.norvono.core.util.Base64;
import com.norvono.core.util.ObjectPool;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.MessageFormat;
import java.util.Locale;

/**
 * The <code>TextUtilities</code> class is an uninstantiable static method
 * container, providing miscellaneous text characterization and transformation
 * methods.
 *
 * <br/><h2>ABOUT ESCAPING OF CHARACTERS</h2>
 * <p class="rendered">Refer to the {@link #encodeTokens} and {@link #parseTokens}
 * methods for information on escaping of special characters.</p>
 */
public final class TextUtilities {

   /**
    * Private so the class stays a holder of static methods; no instance is ever made.
    */
   private TextUtilities ()
   {
   }


   /**
    * Parses the specified comma-separated-values text into an array of tokens
    * (Strings), using a backslash as the escape character.  A single text
    * without any delimiters will return an array containing a single element.
    *
    *
    * @param text                  the CSV text.
    *
    * @return   the tokens.
    *
    * @exception   NullPointerException  iff <code>text</code> is null.
    */
   public static String[] parseTokens (CharSequence text)
      throws NullPointerException
   {
      // Comma delimiter with backslash escaper; an input like "a\,b,c" yields the two tokens "a,b"
      // and "c".
      return parseTokens(text, ',', '\\');
   }


   /**
    * Parses the specified delimited text into an array of tokens (Strings),
    * using a backslash as the escape character.  A single text without any
    * delimiters will return an array containing a single element.
    *
    *
    * @param text               the delimited text.
    *
    * @param delimiter          the token delimiter.
    *
    * @return   the tokens.
    *
    * @exception   NullPointerException  iff <code>text</code> is null.
    */
   public static String[] parseTokens (CharSequence text, char delimiter)
      throws NullPointerException, IllegalArgumentException
   {
      return parseTokens(text, delimiter, '\\');
   }


   /**
    * Parses the specified tokenized text into an array of tokens (Strings).
    * A single text without any delimiters will return an array containing a
    * single element.
    *
    *
    * @param text               the delimited text.
    *
    * @param delimiter          the token delimiter.
    *
    * @param escaper            the escape character.
    *
    * @return   the tokens.
    *
    * @exception   NullPointerException  iff <code>text</code> is null.
    *
    * @exception   IllegalArgumentException  iff
    * <code>delimiter</code> == <code>escaper</code>.
    */
   @SuppressWarnings ("empty-statement")
   public static String[] parseTokens (CharSequence text, char delimiter, char escaper)
      throws NullPointerException, IllegalArgumentException
   {
      // Checked before the delimiter test, so a null text reports the null even when delimiter and
      // escaper also clash.
      if (text == null) {
         throw new NullPointerException("The specified text cannot be null.");
      }
      // With equal characters a delimiter could never be told apart from an escape, so the two
      // passes below would disagree on token boundaries.
      if (delimiter == escaper) {
         throw new IllegalArgumentException("The specified delimiter and escaper cannot be the same character.  delimiter=[ " + delimiter + " ], escaper=[ " + escaper + " ]");
      }

      boolean           escaped;
      char[]            textChars;
      char              c;
      String[]          tokens;
      int               countDelimeters;
      int               countChars;
      int               maxTokenSize;
      int               tokenSize;
      char[]            workingBuffer;
      int               tokenIndex;
      int               i;
      
      escaped = false;
      // One copy of the characters is shared by both passes, so a mutable CharSequence changed
      // during parsing cannot make the count and the fill disagree.
      textChars = text.toString().toCharArray();

      // Count the number of tokens:
      countDelimeters = 1;
      // The first pass sizes everything: the number of tokens is delimiters plus one, and
      // maxTokenSize is the longest unescaped token, used as the single reusable buffer.
      maxTokenSize = -1;
      tokenSize = 0;
      for (i=0; i<textChars.length; i++) {
         c = textChars[i];
         // The character after an escaper is always taken literally, even if it is the delimiter
         // or another escaper, and the escaper itself is not counted.
         if (escaped) {
            escaped = false;
            tokenSize++;
            continue;
         }
         if (c == escaper) {
            escaped = true;
         }
         else if (c == delimiter) {
            // Each unescaped delimiter closes a token, so "a,,b" counts three tokens with an empty
            // one in the middle, and a trailing delimiter adds an empty last token.
            countDelimeters++;
            if (maxTokenSize < tokenSize) {
               maxTokenSize = tokenSize;
            }
         }
         else {
            tokenSize++;
         }
      }
      // The last token is never closed by a delimiter, so its length is checked here after the
      // loop.
      if (maxTokenSize < tokenSize) {
         maxTokenSize = tokenSize;
      }

      // The text is returned as is only when it has no delimiter and no escaper at all; one
      // escaper drops maxTokenSize below the text length and forces a real parse that removes it.
      if ((countDelimeters == 1) && (maxTokenSize == textChars.length)) {
         return new String[] { text.toString() };
      }
      // Empty text reaches here with one token of size zero and yields a single empty string, not
      // an empty array.
      tokens = new String[countDelimeters];

      escaped = false;
      // One buffer long enough for the largest token is reused for every token; new String copies
      // out of it, so reuse is harmless.
      workingBuffer = new char[maxTokenSize];
      countChars = 0;
      tokenIndex = 0;
      for (i=0; i<textChars.length; i++) {
         c = textChars[i];
         // This pass must follow exactly the same escape rules as the counting pass, or countChars
         // could run past maxTokenSize or tokenIndex past the array.
         if (escaped) {
            escaped = false;
            workingBuffer[countChars++] = c;
            continue;
         }
         if (c == escaper) {
            escaped = true;
         }
         else if (c == delimiter) {
            tokens[tokenIndex++] = new String(workingBuffer, 0, countChars);
            countChars = 0;
         }
         else {
            workingBuffer[countChars++] = c;
         }
      }
      // A trailing lone escaper is dropped silently: escaped is set but no character follows, so
      // nothing is written for it.
      tokens[tokenIndex] = new String(workingBuffer, 0, countChars);

      return tokens;
   }


   /**
    * Transforms the specified tokens into a comma-separated-values String.
    * A single token yields its escaped text without any delimiter.
    *
    *
    * @param tokens             the tokens.
    *
    * @return   the CSV text.
    *
    * @exception   NullPointerException  iff <code>tokens</code> is null
    * or a zero-length array.
    */
   public static String encodeTokens (Object[] tokens)
      throws NullPointerException
   {
      // Comma delimiter and backslash escaper, the exact inverse of the one-argument parseTokens.
      return encodeTokens(tokens, ',');
   }


   /**
    * Transforms the specified tokens into a delimited String.  A single
    * token yields its escaped text without any delimiter.
    *
    *
    * @param tokens             the tokens.
    *
    * @param delimiter          the delimiter.
    *
    * @return   the delimited text.
    *
    * @exception   NullPointerException  iff <code>tokens</code> is null
    * or a zero-length array.
    *
    * @exception   IllegalArgumentException  iff
    * <code>delimiter</code> == <code>escaper</code>.
    */
   public static String encodeTokens (Object[] tokens, char delimiter)
      throws NullPointerException
   {
      return encodeTokens(tokens, delimiter, '\\');
   }


   /**
    * Transforms the specified tokens into an encoded tokenized String.
    * A single token yields its escaped text without any delimiter.
    *
    *
    * @param tokens             the tokens.
    *
    * @param delimiter          the delimiter.
    *
    * @param escaper            the escaper.
    *
    * @return   the encoded text.
    *
    * @exception   NullPointerException  iff <code>tokens</code> is null
    * or a zero-length array.
    *
    * @exception   IllegalArgumentException  iff
    * <code>delimiter</code> == <code>escaper</code>.
    */
   public static String encodeTokens (Object[] tokens, char delimiter, char escaper)
      throws NullPointerException
   {
      // The check order differs from parseTokens: a clash between delimiter and escaper is
      // reported before a null or empty token array.
      if (delimiter == escaper) {
         throw new IllegalArgumentException("The specified delimater cannot be the same as the specified escaper.  delimeter=[ " + delimiter + " ], escaper=[ " + escaper + " ]");
      }
      // An empty array is rejected because parseTokens always returns at least one token, so no
      // encoded text could stand for zero tokens.
      if ((tokens == null) || (tokens.length == 0)) {
         throw new NullPointerException("Cannot encode an empty or null array of tokens.  tokens=[ " + tokens + " ]");
      }

      StringBuffer      buffer;
      String            delimeterStr;
      String            delimit;
      int               i;
      
      // Initial capacity is a guess of 100 characters per token; it only affects reallocations,
      // not the result.
      buffer = new StringBuffer(100 * tokens.length);
      delimit = "";
      delimeterStr = String.valueOf(delimiter);
      for (i=0; i<tokens.length; i++) {
         // Delimiter is empty before the first token, so delimiters appear only between tokens;
         // two tokens give "a,b" with no leading or trailing comma.
         buffer.append(delimit);
         // String.valueOf turns a null element into the text "null", so it parses back as the
         // four-letter token, not as null.
         buffer.append(escape(String.valueOf(tokens[i]), delimiter, escaper));
         delimit = delimeterStr;
      }

      return buffer.toString();
   }


   /**
    * Equivalent to:  <code>{@link #escape(CharSequence, char)}(
    * text, ',')</code>.
    *
    *
    * @param text               the original text.
    *
    * @return   the escaped text.
    *
    * @exception   NullPointerException  iff <code>text</code> is null.
    */
   public static String escape (CharSequence text)
      throws NullPointerException
   {
      // Comma delimiter with the default backslash escaper, matching the one-argument
      // encodeTokens.
      return escape(text, ',');
   }


   /**
    * Equivalent to:  <code>{@link #escape(CharSequence, char, char)}(
    * text, delimiter, '\\')</code>.
    *
    *
    * @param text               the original text.
    *
    * @param delimiter          the delimiter used by {@linkplain #parseTokens}
    * and {@linkplain #encodeTokens}.
    *
    * @return   the escaped text.
    *
    * @exception   NullPointerException  iff <code>text</code> is null.
    */
   public static String escape (CharSequence text, char delimiter)
      throws NullPointerException
   {
      return escape(text, delimiter, '\\');
   }


   /**
    * Escapes the specified text with the specified escape character.
    *
    *
    * @param text               the original text.
    *
    * @param delimiter          the delimiter used by {@linkplain #parseTokens}
    * and {@linkplain #encodeTokens}.
    *
    * @param escape             the escape character.
    *
    * @return   the escaped text.
    *
    * @exception   NullPointerException  iff <code>text</code> is null.
    *
    * @exception   IllegalArgumentException  iff
    * <code>delimiter</code> == <code>escaper</code>.
    */
   @SuppressWarnings ("empty-statement")
   public static String escape (CharSequence text, char delimiter, char escape)
      throws NullPointerException
   {
      // Same null and clash rules as parseTokens, so escaped text always parses back under the
      // same characters.
      if (text == null) {
         throw new NullPointerException("The specified text cannot be null.");
      }
      if (delimiter == escape) {
         throw new IllegalArgumentException("The specified delimiter and escaper cannot be the same character.  delimiter=[ " + delimiter + " ], escaper=[ " + escape + " ]");
      }

      String            textStr;
      int               i;
      char[]            chars;
      char[]            buffer;
      int               bufferCounter;
      
      textStr = text.toString();
      // When neither special character occurs, the text is returned unchanged without copying into
      // a buffer.
      if ((textStr.indexOf(delimiter) < 0) && (textStr.indexOf(escape) < 0)) {
         return textStr;
      }

      i = 0;
      chars = textStr.toCharArray();
      // Worst case is every character needing an escaper, so twice the input length always fits;
      // for example ",," becomes "\,\," in four characters.
      buffer = new char[textStr.length() * 2];
      bufferCounter = 0;

      for (; i<chars.length; i++) {
         // The escaper itself is escaped too, so a literal backslash survives a round trip through
         // parseTokens as one backslash.
         if ((chars[i] == delimiter) || (chars[i] == escape)) {
            buffer[bufferCounter++] = escape;
         }
         buffer[bufferCounter++] = chars[i];
      }

      return new String(buffer, 0, bufferCounter);
   }


   /**
    * Returns a String instance comprised of the alpha and numeric characters
    * found in the specified text.
    *
    *
    * @param text               the original text.
    *
    * @return   the alpha and numeric characters found in the text.
    *
    * @exception   NullPointerException  iff <code>text</code>
    * is null.
    */
   public static String getAlphaNumeric (CharSequence text)
      throws NullPointerException
   {
      // Scans the whole text; an empty text yields an empty string.
      return getAlphaNumeric(text, 0, text.length());
   }


   /**
    * Returns a char[] array comprised of the alpha and numeric characters
    * found in the specified characters.
    *
    *
    * @param chars              the original characters.
    *
    * @return   the alpha and numeric characters found in the characters.
    *
    * @exception   NullPointerException  iff <code>chars</code>
    * is null.
    */
   public static char[] getAlphaNumeric (char[] chars)
      throws NullPointerException
   {
      // Scans the whole array; an empty array yields an empty array.
      return getAlphaNumeric(chars, 0, chars.length);
   }


   /**
    * Returns the portion of the specified text comprised of the alpha and
    * numeric characters found in the specified text, as determined by
    * {@link Character#isLetterOrDigit(char)}.
    *
    *
    * @param text               the original text.
    *
    * @param start              the inclusive start index of the text to check.
    *
    * @param end                the exclusive end index of the text to check.
    *
    * @return   the portion of the specified text comprised of alpha and
    * numeric characters.
    *
    * @exception   NullPointerException  iff <code>text</code>
    * is null.
    *
    * @exception   IndexOutOfBoundsException  iff <code>start</code>
    * &lt; 0   iff <code>end</code>
    * &lt; <code>start</code>   iff <code>end</code>
    * is greater than the length of <code>text</code>.
    *
    * @see CharSequence.length
    * @see CharSequence.charAt
    *
    * @see #getDigits
    * @see #getLetters
    */
   @SuppressWarnings ("empty-statement")
   public static String getAlphaNumeric (CharSequence text, int start, int end)
      throws NullPointerException, IndexOutOfBoundsException
   {
      // text cannot be null:
      int               alphaNumericChars;
      // No explicit null or range check: a null text throws from charAt, and bad start or end
      // bounds throw from charAt as an index error.
      int               i;
      char[]            allChars;
      
      // First pass counts matches so the result array is exactly sized; the second pass must use
      // the same test or the fill would overrun or leave zero chars.
      alphaNumericChars = 0;
      for (i = start; i < end; i++) {
         if (Character.isLetterOrDigit(text.charAt(i))) {
            alphaNumericChars++;
         }
      }
      // When start equals end or no character matches, the result is an empty string.
      allChars = new char[alphaNumericChars];
      alphaNumericChars = 0;
      for (i = start; i < end; i++) {
         if (Character.isLetterOrDigit(text.charAt(i))) {
            allChars[alphaNumericChars++] = text.charAt(i);
         }
      }

      return new String(allChars);
   }


   /**
    * Returns the portion of the specified characters comprised of the alpha
    * and numeric characters found in the specified characters, as determined
    * by {@link Character#isLetterOrDigit(char)}.
    *
    *
    * @param chars              the original characters.
    *
    * @param start              the inclusive start index of the characters to
    * check.
    *
    * @param end                the exclusive end index of the characters to
    * check.
    *
    * @return   the portion of the specified characters comprised of
    * alpha and numeric characters.
    *
    * @exception   NullPointerException  iff <code>chars</code>
    * is null.
    *
    * @exception   IndexOutOfBoundsException  iff <code>start</code>
    * &lt; 0   iff <code>end</code>
    * &lt; <code>start</code>   iff <code>end</code>
    * is greater than the length of <code>chars</code>.
    *
    * @see CharSequence.length
    * @see CharSequence.charAt
    *
    * @see #getDigits
    * @see #getLetters
    */
   @SuppressWarnings ("empty-statement")
   public static char[] getAlphaNumeric (char[] chars, int start, int end)
      throws NullPointerException, IndexOutOfBoundsException
   {
      // chars cannot be null:
      int               alphaNumericChars;
      // Bounds are enforced only by array access, so a bad range throws
      // ArrayIndexOutOfBoundsException partway through the count.
      int               i;
      char[]            allChars;
      
      alphaNumericChars = 0;
      for (i = start; i < end; i++) {
         if (Character.isLetterOrDigit(chars[i])) {
            alphaNumericChars++;
         }
      }
      // A new array is always returned, never the input array, even when every character matches.
      allChars = new char[alphaNumericChars];
      alphaNumericChars = 0;
      for (i = start; i < end; i++) {
         if (Character.isLetterOrDigit(chars[i])) {
            allChars[alphaNumericChars++] = chars[i];
         }
      }

      return allChars;
   }


   /**
    * Returns a String instance comprised of the alpha characters found in
    * the specified text.
    *
    *
    * @param text               the original text.
    *
    * @return   the alpha characters found in the text.
    *
    * @exception   NullPointerException  iff <code>text</code>
    * is null.
    */
   public static String getLetters (CharSequence text)
      throws NullPointerException
   {
      // Scans the whole text; an empty text yields an empty string.
      return getLetters(text, 0, text.length());
   }


   /**
    * Returns a char[] array comprised of the alpha characters found in
    * the specified characters.
    *
    *
    * @param chars              the original characters.
    *
    * @return   the alpha characters found in the characters.
    *
    * @exception   NullPointerException  iff <code>chars</code>
    * is null.
    */
   public static char[] getLetters (char[] chars)
      throws NullPointerException
   {
      // Scans the whole array; an empty array yields an empty array.
      return getLetters(chars, 0, chars.length);
   }


   /**
    * Returns the portion of the specified text comprised of the alpha
    * characters found in the specified text, as determined by
    * {@link Character#isLetter(char)}.
    *
    *
    * @param text               the original text.
    *
    * @param start              the inclusive start index of the text to check.
    *
    * @param end                the exclusive end index of the text to check.
    *
    * @return   the portion of the specified text comprised of alpha characters.
    *
    * @exception   NullPointerException  iff <code>text</code>
    * is null.
    *
    * @exception   IndexOutOfBoundsException  iff <code>start</code>
    * &lt; 0   iff <code>end</code>
    * &lt; <code>start</code>   iff <code>end</code>
    * is greater than the length of <code>text</code>.
    *
    * @see CharSequence.length
    * @see CharSequence.charAt
    *
    * @see #getDigits
    * @see #getAlphaNumeric
    */
   @SuppressWarnings ("empty-statement")
   public static String getLetters (CharSequence text, int start, int end)
      throws NullPointerException, IndexOutOfBoundsException
   {
      // text cannot be null:
      int               alphaChars;
      // A null text or out-of-range bound throws from charAt during the first pass, before
      // anything is allocated.
      int               i;
      char[]            allChars;
      
      // Counting first sizes the array exactly; both passes must use Character.isLetter so the
      // counts agree.
      alphaChars = 0;
      for (i = start; i < end; i++) {
         if (Character.isLetter(text.charAt(i))) {
            alphaChars++;
         }
      }
      allChars = new char[alphaChars];
      alphaChars = 0;
      for (i = start; i < end; i++) {
         if (Character.isLetter(text.charAt(i))) {
            allChars[alphaChars++] = text.charAt(i);
         }
      }

      return new String(allChars);
   }


   /**
    * Returns the portion of the specified characters comprised of the alpha
    * characters found in the specified characters, as determined by
    * {@link Character#isLetter(char)}.
    *
    *
    * @param chars              the original characters.
    *
    * @param start              the inclusive start index of the characters to
    * check.
    *
    * @param end                the exclusive end index of the characters to
    * check.
    *
    * @return   the portion of the specified characters comprised of alpha
    * characters.
    *
    * @exception   NullPointerException  iff <code>chars</code>
    * is null.
    *
    * @exception   IndexOutOfBoundsException  iff <code>start</code>
    * &lt; 0   iff <code>end</code>
    * &lt; <code>start</code>   iff <code>end</code>
    * is greater than the length of <code>chars</code>.
    *
    * @see CharSequence.length
    * @see CharSequence.charAt
    *
    * @see #getDigits
    * @see #getAlphaNumeric
    */
   @SuppressWarnings ("empty-statement")
   public static char[] getLetters (char[] chars, int start, int end)
      throws NullPointerException, IndexOutOfBoundsException
   {
      // chars cannot be null:
      int               alphaChars;
      // Bounds are enforced only by array access; a bad range throws during the counting pass.
      int               i;
      char[]            allChars;
      
      alphaChars = 0;
      for (i = start; i < end; i++) {
         if (Character.isLetter(chars[i])) {
            alphaChars++;
         }
      }
      // Always a fresh array, empty when no letter lies in the range.
      allChars = new char[alphaChars];
      alphaChars = 0;
      for (i = start; i < end; i++) {
         if (Character.isLetter(chars[i])) {
            allChars[alphaChars++] = chars[i];
         }
      }

      return allChars;
   }


   /**
    * Returns a String instance comprised of the numeric characters found in
    * the specified text.
    *
    *
    * @param text               the original text.
    *
    * @return   the numeric characters found in the text.
    *
    * @exception   NullPointerException  iff <code>text</code>
    * is null.
    */
   public static String getDigits (CharSequence text)
      throws NullPointerException
   {
      // Scans the whole text; an empty text yields an empty string.
      return getDigits(text, 0, text.length());
   }


   /**
    * Returns a char[] array comprised of the numeric characters found in
    * the specified characters.
    *
    *
    * @param chars              the original characters.
    *
    * @return   the numeric characters found in the characters.
    *
    * @exception   NullPointerException  iff <code>chars</code>
    * is null.
    */
   public static char[] getDigits (char[] chars)
      throws NullPointerException
   {
      // Scans the whole array; an empty array yields an empty array.
      return getDigits(chars, 0, chars.length);
   }


   /**
    * Returns the portion of the specified text comprised of the numeric
    * characters found in the specified text, as determined by
    * {@link Character#isDigit(char)}.
    *
    *
    * @param text               the original text.
    *
    * @param start              the inclusive start index of the text to check.
    *
    * @param end                the exclusive end index of the text to check.
    *
    * @return   the portion of the specified text comprised of numeric characters.
    *
    * @exception   NullPointerException  iff <code>text</code>
    * is null.
    *
    * @exception   IndexOutOfBoundsException  iff <code>start</code>
    * &lt; 0   iff <code>end</code>
    * &lt; <code>start</code>   iff <code>end</code>
    * is greater than the length of <code>text</code>.
    *
    * @see CharSequence.length
    * @see CharSequence.charAt
    *
    * @see #getLetters
    * @see #getAlphaNumeric
    */
   @SuppressWarnings ("empty-statement")
   public static String getDigits (CharSequence text, int start, int end)
      throws NullPointerException, IndexOutOfBoundsException
   {
      // text cannot be null:
      int               digitChars;
      // A null text or out-of-range bound throws from charAt in the first pass.
      int               i;
      char[]            allChars;
      
      // Character.isDigit also accepts non-ASCII Unicode digits, so the result may hold more than
      // '0' to '9'.
      digitChars = 0;
      for (i = start; i < end; i++) {
         if (Character.isDigit(text.charAt(i))) {
            digitChars++;
         }
      }
      allChars = new char[digitChars];
      digitChars = 0;
      for (i = start; i < end; i++) {
         if (Character.isDigit(text.charAt(i))) {
            allChars[digitChars++] = text.charAt(i);
         }
      }

      return new String(allChars);
   }


   /**
    * Returns the portion of the specified characters comprised of the numeric
    * characters found in the specified characters, as determined by
    * {@link Character#isDigit(char)}.
    *
    *
    * @param chars              the original characters.
    *
    * @param start              the inclusive start index of the characters to
    * check.
    *
    * @param end                the exclusive end index of the characters to
    * check.
    *
    * @return   the portion of the specified characters comprised of numeric
    * characters.
    *
    * @exception   NullPointerException  iff <code>chars</code>
    * is null.
    *
    * @exception   IndexOutOfBoundsException  iff <code>start</code>
    * &lt; 0   iff <code>end</code>
    * &lt; <code>start</code>   iff <code>end</code>
    * is greater than the length of <code>chars</code>.
    *
    * @see CharSequence.length
    * @see CharSequence.charAt
    *
    * @see #getLetters
    * @see #getAlphaNumeric
    */
   @SuppressWarnings ("empty-statement")
   public static char[] getDigits (char[] chars, int start, int end)
      throws NullPointerException, IndexOutOfBoundsException
   {
      // chars cannot be null:
      int               digitChars;
      // Bounds are enforced only by array access; a bad range throws during counting.
      int               i;
      char[]            allChars;
      
      digitChars = 0;
      for (i = start; i < end; i++) {
         if (Character.isDigit(chars[i])) {
            digitChars++;
         }
      }
      // Always a fresh array, exactly sized from the first pass.
      allChars = new char[digitChars];
      digitChars = 0;
      for (i = start; i < end; i++) {
         if (Character.isDigit(chars[i])) {
            allChars[digitChars++] = chars[i];
         }
      }

      return allChars;
   }


   /**
    * Returns the specified text with all whitespace character removed.
    *
    *
    * @param text               the original text.
    *
    * @return   the text, without whitespace.
    *
    * @exception   NullPointerException  iff <code>text</code>
    * is null.
    */
   public static String getNonWhitespace (CharSequence text)
      throws NullPointerException
   {
      // Scans the whole text; an empty text yields an empty string.
      return getNonWhitespace(text, 0, text.length());
   }


   /**
    * Returns the specified character[] array with all whitespace character
    * removed.
    *
    *
    * @param chars              the original characters.
    *
    * @return   the characters, without whitespace.
    *
    * @exception   NullPointerException  iff <code>chars</code>
    * is null.
    */
   public static char[] getNonWhitespace (char[] chars)
      throws NullPointerException
   {
      // Scans the whole array; an empty array yields an empty array.
      return getNonWhitespace(chars, 0, chars.length);
   }


   /**
    * Returns the specified text with all whitespace character removed.
    *
    *
    * @param text               the original text.
    *
    * @param start              the inclusive start index of the text to check.
    *
    * @param end                the exclusive end index of the text to check.
    *
    * @return   the text, without whitespace.
    *
    * @exception   NullPointerException  iff <code>text</code>
    * is null.
    *
    * @exception   IndexOutOfBoundsException  iff <code>start</code>
    * &lt; 0   iff <code>end</code>
    * &lt; <code>start</code>   iff <code>end</code>
    * is greater than the length of <code>text</code>.
    *
    * @see CharSequence.length
    * @see CharSequence.charAt
    * @see Character.isWhitespace
    */
   @SuppressWarnings ("empty-statement")
   public static String getNonWhitespace (CharSequence text, int start, int end)
      throws NullPointerException, IndexOutOfBoundsException
   {
      // text cannot be null:
      int               nonWhitespaceChars;
      // A null text or out-of-range bound throws from charAt in the counting pass.
      int               i;
      char[]            allChars;
      
      // Character.isWhitespace is the test in both passes, so the count and fill agree; a no-break
      // space is not whitespace under it and is kept.
      nonWhitespaceChars = 0;
      for (i = start; i < end; i++) {
         if (!Character.isWhitespace(text.charAt(i))) {
            nonWhitespaceChars++;
         }
      }
      allChars = new char[nonWhitespaceChars];
      nonWhitespaceChars = 0;
      for (i = start; i < end; i++) {
         if (!Character.isWhitespace(text.charAt(i))) {
            allChars[nonWhitespaceChars++] = text.charAt(i);
         }
      }

      return new String(allChars);
   }


   /**
    * Returns the specified characters with all whitespace character removed.
    *
    *
    * @param chars              the original characters.
    *
    * @param start              the inclusive start index of the characters to
    * check.
    *
    * @param end                the exclusive end index of the characters to
    * check.
    *
    * @return   the characters, without whitespace.
    *
    * @exception   NullPointerException  iff <code>chars</code>
    * is null.
    *
    * @exception   ArrayIndexOutOfBoundsException  iff <code>start</code>
    * &lt; 0   iff <code>end</code>
    * &lt; <code>start</code>   iff <code>end</code>
    * is greater than the length of <code>chars</code>.
    *
    * @see Character.isWhitespace
    */
   @SuppressWarnings ("empty-statement")
   public static char[] getNonWhitespace (char[] chars, int start, int end)
      throws NullPointerException, ArrayIndexOutOfBoundsException
   {
      // chars cannot be null:
      int               nonWhitespaceChars;
      // Bounds are enforced only by array access; a bad range throws during counting.
      int               i;
      char[]            allChars;
      
      nonWhitespaceChars = 0;
      for (i = start; i < end; i++) {
         if (!Character.isWhitespace(chars[i])) {
            nonWhitespaceChars++;
         }
      }
      // Always a fresh array, empty when the range is all whitespace.
      allChars = new char[nonWhitespaceChars];
      nonWhitespaceChars = 0;
      for (i = start; i < end; i++) {
         if (!Character.isWhitespace(chars[i])) {
            allChars[nonWhitespaceChars++] = chars[i];
         }
      }

      return allChars;
   }


   /**
    * Removes all duplicate contiguous characters from the specified text.
    *
    *
    * @param text                  the original text.
    *
    * @return   the modified text, or the original text if no match is found.
    *
    * @exception   NullPointerException  iff <code>text</code> is null.
    */
   public static String reduce (CharSequence text)
      throws NullPointerException
   {
      // Whole text; only adjacent repeats collapse, so "aabba" becomes "aba".
      return reduce(text, 0, text.length());
   }


   /**
    * Removes all duplicate contiguous characters from the specified characters.
    *
    *
    * @param chars                 the original characters.
    *
    * @return   the modified characters, or the original characters if no
    * match is found.
    *
    * @exception   NullPointerException  iff <code>chars</code> is null.
    */
   public static char[] reduce (char[] chars)
      throws NullPointerException
   {
      // Whole array; only adjacent repeats collapse, so a,a,b,b,a becomes a,b,a.
      return reduce(chars, 0, chars.length);
   }


   /**
    * Removes all duplicate contiguous characters from the specified text.
    *
    *
    * @param text               the original text.
    *
    * @param start              the inclusive start index of the text to check.
    *
    * @param end                the exclusive end index of the text to check.
    *
    * @return   the modified text, or the original text if no match is found.
    *
    * @exception   NullPointerException  iff <code>text</code> is null.
    *
    * @exception   IndexOutOfBoundsException  iff <code>start</code>
    * &lt; 0   iff <code>end</code>
    * &lt; <code>start</code>   iff <code>end</code>
    * is greater than the length of <code>text</code>.
    *
    * @see CharSequence.length
    * @see CharSequence.charAt
    */
   @SuppressWarnings ("empty-statement")
   public static String reduce (CharSequence text, int start, int end)
   {
      // text cannot be null:
      int               uniqueChars;
      // A null text or bad bound throws from charAt in the counting pass.
      int               i;
      char              c;
      char              prev;

      // Count the number of unique characters:
      uniqueChars = 0;
      // prev starts as character zero, and i == 0 forces the first character to count even if it
      // is character zero.
      prev = 0;
      for (i=start; i<end; i++) {
         c = text.charAt(i);
         // With start above 0, the i == 0 guard never fires, so a leading character zero in the
         // range is treated as a repeat of prev and dropped.
         if ((i == 0) || (c != prev)) {
            uniqueChars++;
         }
         prev = c;
      }

      // Reset array and load with unique characters:
      char[] allChars = new char[uniqueChars];
      // The fill pass repeats the counting logic exactly, including resetting prev, so it writes
      // exactly uniqueChars characters.
      uniqueChars = 0;
      prev = 0;
      for (i=start; i<end; i++) {
         c = text.charAt(i);
         if ((i == 0) || (c != prev)) {
            allChars[uniqueChars++] = c;
         }
         prev = c;
      }

      return new String(allChars);
   }


   /**
    * Removes all duplicate contiguous characters from the specified characters.
    *
    * @param chars              the original characters.
    *
    * @param start              the inclusive start index of the characters to
    * check.
    *
    * @param end                the exclusive end index of the characters to
    * check.
    *
    * @return   the modified characters, or the original characters if no
    * match is found.
    *
    * @exception   NullPointerException  iff <code>chars</code> is null.
    *
    * @exception   IndexOutOfBoundsException  iff <code>start</code>
    * &lt; 0   iff <code>end</code>
    * &lt; <code>start</code>   iff <code>end</code>
    * is greater than the length of <code>chars</code>.
    */
   @SuppressWarnings ("empty-statement")
   public static char[] reduce (char[] chars, int start, int end)
   {
      // chars cannot be null:
      int               uniqueChars;
      // Bounds are enforced only by array access; a bad range throws during counting.
      int               i;
      char              c;
      char              prev;

      // Count the number of unique characters:
      uniqueChars = 0;
      // prev starts as character zero; only i == 0 forces the first character in, so a range
      // starting later drops a leading character zero.
      prev = 0;
      for (i=start; i<end; i++) {
         c = chars[i];
         if ((i == 0) || (c != prev)) {
            uniqueChars++;
         }
         prev = c;
      }

      // Reset array and load with unique characters:
      char[] allChars = new char[uniqueChars];
      // Same logic as the counting pass, with prev reset, so the array is filled exactly.
      uniqueChars = 0;
      prev = 0;
      for (i=start; i<end; i++) {
         c = chars[i];
         if ((i == 0) || (c != prev)) {
            allChars[uniqueChars++] = c;
         }
         prev = c;
      }

      return allChars;
   }


   /**
    * Returns the Base-64 encoded MD5 hash of the specified text.
    *
    *
    * @param text         the original text.
    *
    * @return   the Base-64 encoded MD5 hash of the text.
    *
    * @exception   NullPointerException  iff <code>text</code>
    * is null.
    */
   public static String md5WithBase64 (CharSequence text)
      throws NullPointerException
   {
      // The text is encoded as UTF-8, so the hash is stable across platforms with different
      // default encodings.
      try {
         MessageDigest     messageDigester;
         
         // Each thread gets its own digest, since a MessageDigest holds running state and cannot
         // be shared between threads.
         messageDigester = (MessageDigest) MD5_MESSAGE_DIGEST.get();
         // Reset drops any state from an earlier call on this thread that did not reach digest().
         messageDigester.reset();
         messageDigester.update(text.toString().getBytes("UTF-8"));
         // digest() also resets the digest, so the instance is ready for the next call on this
         // thread.
         return Base64.encode(messageDigester.digest());
      }
      catch (UnsupportedEncodingException e) {
         // Every Java platform must support UTF-8, so this branch signals a broken runtime, not
         // bad input.
         throw new IllegalStateException("UTF-8 character encoding is not supported!");
      }
   }
   /**
    * Created lazily per thread on the first get(); a missing algorithm surfaces then, not at class
    * load.
    */
   private static ThreadLocal MD5_MESSAGE_DIGEST = new ThreadLocal() {
      protected Object initialValue ()
      {
         try {
            return  MessageDigest.getInstance("MD5");
         }
         catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so a failure here is a broken runtime.
            throw new IllegalStateException("The MD5 message-digest algorithm is not supported!");
         }
      }
   };


   /**
    * Returns the Base-64 encoded SHA-1 hash of the specified text.
    *
    *
    * @param text         the original text.
    *
    * @return   the Base-64 encoded SHA-1 hash of the text.
    *
    * @exception   NullPointerException  iff <code>text</code>
    * is null.
    */
   public static String sha1WithBase64 (CharSequence text)
      throws NullPointerException
   {
      // UTF-8 is fixed for the same reason as in md5WithBase64, keeping hashes
      // platform-independent.
      try {
         MessageDigest  messageDigester;
         
         // A per-thread digest avoids sharing mutable digest state between threads.
         messageDigester = (MessageDigest) SHA1_MESSAGE_DIGEST.get();
         // Reset clears any partial state left by an earlier call on this thread.
         messageDigester.reset();
         messageDigester.update(text.toString().getBytes("UTF-8"));
         return Base64.encode(messageDigester.digest());
      }
      catch (UnsupportedEncodingException e) {
         throw new IllegalStateException("UTF-8 character encoding is not supported!");
      }
   }
   /**
    * Created lazily per thread on first use; one SHA-1 instance per thread.
    */
   private static ThreadLocal SHA1_MESSAGE_DIGEST = new ThreadLocal() {
      protected Object initialValue ()
      {
         try {
            return  MessageDigest.getInstance("SHA-1");
         }
         catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-1, so a failure here is a broken runtime.
            throw new IllegalStateException("The SHA-1 message-digest algorithm is not supported!");
         }
      }
   };


   /**
    * Instantiates (or retrieves from the specified <code>ObjectPool</code>)
    * a <code>MessageFormat</code> instance having the specified pattern.  If
    * the pattern has not already been instantiated create one and add it to
    * the pool if the pool is not null, and return the newly instantiated
    * instance.
    *
    *
    * @param pattern                  the message-format pattern.
    *
    * @param pool                     a pool of cached <code>MessageFormat</code>
    * instances, may be null.
    *
    * @return   a new or existing instance.
    *
    * @exception   NullPointerException  iff
    * <code>pattern</code> == null.
    *
    * @exception   IllegalArgumentException  iff
    * <code>pattern</code> is an invalid pattern.
    */
   public static java.text.MessageFormat getMessageFormat (String pattern, ObjectPool pool)
      throws NullPointerException, IllegalArgumentException
   {
      // Checked before the pool lookup so a null pattern never reaches the pool as a key.
      if (pattern == null) {
         throw new NullPointerException("The specified pattern cannot be null.");
      }

      java.text.MessageFormat format = null;
      if (pool != null) {
         // The pool is keyed by the class and the raw pattern; the class is looked up once and
         // cached in messageFormatClass.
         format = (java.text.MessageFormat) pool.get((messageFormatClass == null) ? (messageFormatClass = loadClass("java.text.MessageFormat")) : (messageFormatClass), (Object) pattern);
      }
      // On a miss, a format is built with the default locale; a bad pattern throws here, before
      // anything is put in the pool.
      if (format == null) {
         format = new java.text.MessageFormat(pattern);
         if (pool != null) {
            // Put is keyed by the pattern alone, while get also passes the class.
            pool.put((Object) pattern, (Object) format);
         }
      }

      return format;
   }
   /**
    * Lazily filled cache of the MessageFormat class; written without synchronization, but any
    * thread resolves the same class.
    */
   static Class messageFormatClass;


   /**
    * Instantiates (or retrieves from the specified <code>ObjectPool</code>)
    * a <code>MessageFormat</code> instance having the specified pattern and
    * locale.
    *
    *
    * @param pattern                  the message-format pattern.
    *
    * @param locale                   the locale to be used for currency,
    * numeric, and date/time formatting.
    *
    * @param pool                     a pool of cached <code>MessageFormat</code>
    * instances, may be null.
    *
    * @return   a new or existing instance.
    *
    * @exception   NullPointerException  iff
    * <code>pattern</code> == null.
    *
    * @exception   IllegalArgumentException  iff
    * <code>pattern</code> is an invalid pattern.
    */
   public static java.text.MessageFormat getMessageFormat (String pattern, Locale locale, ObjectPool pool)
      throws NullPointerException, IllegalArgumentException
   {
      // Checked first so a null pattern never becomes part of a pool key.
      if (pattern == null) {
         throw new NullPointerException("The specified pattern cannot be null.");
      }

      java.text.MessageFormat format = null;
      String patternKey = null;
      if (pool != null) {
         // The key is the pattern plus ":" and the locale, so one pattern cached under different
         // locales yields separate entries.
         patternKey = pattern;
         if (locale != null) {
            // A null locale leaves the key as the bare pattern, the same key the two-argument
            // overload uses; both build with the default locale, so they can share an entry.
            patternKey += ":" + locale.toString();
         }
         format = (java.text.MessageFormat) pool.get((messageFormatClass == null) ? (messageFormatClass = loadClass("java.text.MessageFormat")) : (messageFormatClass), (Object) patternKey);
      }
      // The locale is resolved only on a miss, and a null locale means the default one.
      if (format == null) {
         if (locale == null) {
            locale = Locale.getDefault();
         }
         // A bad pattern throws here, before the pool is touched.
         format = new java.text.MessageFormat(pattern, locale);
         if (pool != null) {
            pool.put((Object) patternKey, (Object) format);
         }
      }

      return format;
   }


   /**
    * Performs multi-pass message-formatting.  Starting with the specified
    * key, each pass retrieves the resource keyed by the current text from the
    * specified <code>ResourceContext</code> (or the text itself if no such
    * resource exists) and formats it with the specified arguments as a
    * message-format pattern; the result is the input of the next pass.
    *
    *
    * @param resourceKey                   the base resource identifier (e.g.,
    * <code>"data.queue.dequeue.message"</code>).
    *
    * @param arguments                     the message arguments applied to
    * the resource.
    *
    * @param resourceContext               the resource context.
    *
    * @param passCount                     the number of passes to make through
    * the resource layers.
    *
    * @param messageFormatPool             a pool of cached <code>MessageFormat</code>
    * instances, may be null.
    *
    * @return   the multi-pass formatted message.
    *
    * @exception   IllegalArgumentException  if
    * <code>passCount</code> &lt;= 0
    *
    * @exception   NullPointerException  if
    * <code>resourceKey</code> == null
    * or
    * <code>resourceContext</code> == null
    */
   public static String multiPassFormat (String resourceKey, Object[] arguments, ResourceContext resourceContext, int passCount, ObjectPool messageFormatPool)
   {
      // Checked before the null checks, so a zero pass count is reported even when the key is
      // null.
      if (passCount <= 0) {
         throw new IllegalArgumentException("The specified pass count must be greater-than zero (0).  passCount=[ " + passCount + " ]");
      }
      if ((resourceKey == null) || (resourceContext == null)) {
         throw new NullPointerException("The specified resource key and resource context cannot be null.  resourceKey=[ " + resourceKey + " ], resourceContext=[ " + resourceContext + " ]");
      }

      String            message;
      
      // The first pass treats the key itself as the lookup key; later passes use the previous
      // output as both key and fallback text.
      message = resourceKey;
      for (int i=0; i<passCount; i++) {
         // A missing resource falls back to the key text, which is then formatted as a pattern, so
         // a key with braces or quotes can throw or change.
         message = getMessageFormat(resourceContext.getString(message, message), messageFormatPool).format(arguments);
      }

      return message;
   }


   /**
    * Prints a set of example outputs to <code>System.out</code>.
    *
    *
    * @param args                                    the command-line arguments.
    */
   public static void main (String[] args)
   {
      System.out.println("TOKEN PARSING:");
      System.out.println("--------------");
      // Each argument is parsed with the default comma and backslash rules.
      for (int i=0; i<args.length; i++) {
         String[] tokens = TextUtilities.parseTokens(args[i]);
         for (int j=0; j<tokens.length; j++) {
            System.out.println("TOKEN " + j + ": " + tokens[j]);
         }
         System.out.println();
      }
      System.out.println("");
      
      System.out.println("MD5 CALCULATION:");
      System.out.println("----------------");
      for (int i=0; i<args.length; i++) {
         System.out.println("TEXT / MD5: " + args[i] + " / " + TextUtilities.md5WithBase64(args[i]));
      }
      System.out.println("");
      
      System.out.println("SHA-1 CALCULATION:");
      System.out.println("------------------");
      for (int i=0; i<args.length; i++) {
         System.out.println("TEXT / SHA-1: " + args[i] + " / " + TextUtilities.sha1WithBase64(args[i]));
      }
   }


   /**
    * Loads the class having the specified name.
    *
    *
    * @param className      the fully-qualified class name.
    *
    * @return   a reference to the specified class.
    *
    *
    * @throws NoClassDefFoundError if the specified <code>className</code> is
    *         not found in the JVM.
    */
   static Class loadClass (String className)
   {
      // Class.forName uses this class's loader and initializes the class.
      try {
         return Class.forName(className);
      }
      catch (ClassNotFoundException e) {
         // The checked exception is turned into an Error, keeping the cause, so callers need no
         // throws clause.
         throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
      }
   }
}
