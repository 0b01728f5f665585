/*
 * Collects shared default instances of the core text transforms as constants of one interface, so
 * code can reach them by one name or by implementing the interface. Each constant reads its
 * transform class's DEFAULT_INSTANCE field once, when this interface is initialized, and keeps
 * that reference.
 */
package com.norvono.core.text;

import com.norvono.core.text.transform.AlphaNumericHash;
import com.norvono.core.text.transform.AlphabeticHash;
import com.norvono.core.text.transform.CondenseHash;
import com.norvono.core.text.transform.EmailHash;
import com.norvono.core.text.transform.LowerCaseTransform;
import com.norvono.core.text.transform.MD5WithBase64Transform;
import com.norvono.core.text.transform.NumericHash;
import com.norvono.core.text.transform.ReduceHash;
import com.norvono.core.text.transform.TrimTransform;
import com.norvono.core.text.transform.UpperCaseTransform;

/**
 * Shared default instances of the core text-transformations.
 *
 */
public interface TextTransforms
{
    /**
     * Each constant is typed as its concrete transform class, not as TextTransform, so callers can
     * use that class's own methods without a cast.
     */
    public static final AlphabeticHash ALPHABETIC_HASH = AlphabeticHash.DEFAULT_INSTANCE;
    public static final AlphaNumericHash ALPHANUMERIC_HASH = AlphaNumericHash.DEFAULT_INSTANCE;
    public static final CondenseHash CONDENSE_HASH = CondenseHash.DEFAULT_INSTANCE;
    public static final ReduceHash REDUCE_HASH = ReduceHash.DEFAULT_INSTANCE;
    public static final EmailHash EMAIL_HASH = EmailHash.DEFAULT_INSTANCE;
    public static final NumericHash NUMERIC_HASH = NumericHash.DEFAULT_INSTANCE;
    public static final LowerCaseTransform LOWER_CASE_TRANSFORM = LowerCaseTransform.DEFAULT_INSTANCE;
    public static final TrimTransform TRIM_TRANSFORM = TrimTransform.DEFAULT_INSTANCE;
    public static final UpperCaseTransform UPPER_CASE_TRANSFORM = UpperCaseTransform.DEFAULT_INSTANCE;
    /**
     * Holds the MD5WithBase64Transform default instance under the same naming scheme as the other
     * constants.
     */
    public static final MD5WithBase64Transform MD5_WITH_BASE64_TRANSFORM = MD5WithBase64Transform.DEFAULT_INSTANCE;

	
}
