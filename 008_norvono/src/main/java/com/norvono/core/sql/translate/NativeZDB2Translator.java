/*
 * This class reuses all of NativeDB2Translator's output except cot: for input x it yields
 * (1/TAN(x)), and the outer parentheses keep the division grouped inside larger expressions.
 */
package com.norvono.core.sql.translate;

/**
 * Variant of <code>NativeDB2Translator</code> that expresses
 * the cotangent as <code>1/TAN(...)</code>.
 */
public class NativeZDB2Translator extends NativeDB2Translator
  implements SQLTranslator {

    public static final NativeZDB2Translator INSTANCE
      = new NativeZDB2Translator();


    public String cot(String expr)
    throws UnsupportedOperationException {
        return new StringBuffer("(1/TAN(")
                .append(expr)
                .append("))")
                .toString();
    }
}
