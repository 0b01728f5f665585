/*
 * Checks the text helpers by passing each one a fixed input and asserting the exact output. It
 * covers token encoding round trips, character filters, run reduction and Base64 digests, then
 * wildcard matching and substitution, then the named transforms, a chained transform, and email
 * hashing and validation. The three tests share no state.
 */
package com.norvono.core.text;

import static org.junit.Assert.*;

import com.norvono.core.net.EmailUtilities;
import com.norvono.core.text.transform.ChainedTextTransform;
import java.util.Arrays;
import org.junit.Test;

public class TextProcessingTest {

    @Test
    public void tokensEscapesAndCharacterFilters() {
        // The tokens include a comma, a backslash and an empty string. The round trip passes only
        // if encodeTokens escapes the separator and escape characters and parseTokens keeps the
        // empty token in its place.
        String[] tokens = { "a,b", "c\\d", "", "e" };
        String encoded = TextUtilities.encodeTokens(tokens);
        assertEquals(Arrays.asList(tokens), Arrays.asList(TextUtilities.parseTokens(encoded)));
        // With ':' as separator, the backslash before the second colon keeps it inside the token
        // "y:z" instead of splitting there.
        assertEquals(Arrays.asList("x", "y:z"), Arrays.asList(TextUtilities.parseTokens("x:y\\:z", ':')));
        assertEquals(Arrays.asList("p", "q"), Arrays.asList(TextUtilities.parseTokens("p;q", ';', '~')));
        assertEquals("ab12", TextUtilities.getAlphaNumeric("a-b 1.2!"));
        assertEquals("ab", TextUtilities.getLetters("a-b 1.2!"));
        assertEquals("12", TextUtilities.getDigits("a-b 1.2!"));
        assertEquals("a-b1.2!", TextUtilities.getNonWhitespace("a-b 1.2! "));
        // reduce collapses each run of one repeated character to a single character: "aa", "bbb",
        // "a" give "aba". The last "a" stays because it is not next to the first run.
        assertEquals("aba", TextUtilities.reduce("aabbba"));
        assertEquals("XrY7u+Ae7tCTyyK7j1rNww==", TextUtilities.md5WithBase64("hello world"));
        assertEquals("Kq5sNclPz7QV2+lfQIuc6R7oRu0=", TextUtilities.sha1WithBase64("hello world"));
    }

    @Test
    public void wildcardsMatchAndSubstitute() {
        assertTrue(new WildcardPattern("*").matches("anything"));
        assertTrue(new WildcardPattern("foo*").matches("foobar"));
        assertFalse(new WildcardPattern("foo*").matches("barfoo"));
        assertTrue(new WildcardPattern("*foo").matches("barfoo"));
        assertFalse(new WildcardPattern("foo").matches("foobar"));
        // getMatch returns the part of the input that the star covers, so "*BY" on "AXBY" yields
        // "AX".
        assertEquals("AX", new WildcardPattern("*BY").getMatch("AXBY"));
        assertEquals("BY", new WildcardPattern("AX*").getMatch("AXBY"));
        // In the replacement, "!" takes the starred part ("c"), while "*" takes the whole input
        // ("abc"), as the next assertion shows. An input that does not match yields null instead
        // of a replacement.
        assertEquals("xcy", new WildcardPattern("ab*").substitute("abc", "x!y"));
        assertEquals("xabcy", new WildcardPattern("ab*").substitute("abc", "x*y"));
        assertNull(new WildcardPattern("ab*").substitute("cab", "x!y"));
    }

    @Test
    public void transformsAndEmailHashes() {
        assertEquals("ab12", TextTransforms.ALPHANUMERIC_HASH.transformText("a-b 1.2"));
        assertEquals("ab", TextTransforms.ALPHABETIC_HASH.transformText("a-b 1.2"));
        assertEquals("12", TextTransforms.NUMERIC_HASH.transformText("a-b 1.2"));
        assertEquals("a-b1.2", TextTransforms.CONDENSE_HASH.transformText("a-b 1.2"));
        assertEquals("abc", TextTransforms.REDUCE_HASH.transformText("aabbcc"));
        assertEquals("ABC", TextTransforms.UPPER_CASE_TRANSFORM.transformText("abc"));
        assertEquals("abc", TextTransforms.TRIM_TRANSFORM.transformText(" abc "));
        assertEquals("XrY7u+Ae7tCTyyK7j1rNww==", TextTransforms.MD5_WITH_BASE64_TRANSFORM.transformText("hello world"));
        // Trimming removes only the ends, so the inner space of "  AB C " survives into "ab c".
        TextTransform chain = new ChainedTextTransform(false, TextTransforms.TRIM_TRANSFORM, TextTransforms.LOWER_CASE_TRANSFORM);
        assertEquals("ab c", chain.transformText("  AB C "));
        // EMAIL_HASH upper-cases the address and drops the "mail." label. An address and its
        // subdomain form therefore hash to the same value as hashEmail gives for the plain domain.
        assertEquals("JOE@EXAMPLE.COM", TextTransforms.EMAIL_HASH.transformText("joe@mail.example.com"));
        assertEquals("JOE@EXAMPLE.COM", EmailUtilities.hashEmail("joe@example.com"));
        assertTrue(EmailUtilities.checkEmail("joe@mail.example.com"));
        // Each address is malformed in a different way: no at-sign, an empty local part, an empty
        // domain, a doubled at-sign, no dot in the domain, or an empty label around a dot. Each
        // address is passed as the assertion message, so a failure names the one that was
        // accepted.
        String[] bad = { "joe", "@example.com", "joe@", "joe@@example.com", "joe@example", "joe@.com", "joe@example.", "joe@a..com" };
        for (int i = 0; i < bad.length; i++) {
            assertFalse(bad[i], EmailUtilities.checkEmail(bad[i]));
        }
    }
}
