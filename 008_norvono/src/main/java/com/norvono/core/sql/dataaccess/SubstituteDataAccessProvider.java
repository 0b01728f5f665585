/*
 * Turns a data-personality class into a data-access instance. It rewrites the package part and the
 * class part of the class name through an ordered chain of rules, then loads the resulting name
 * reflectively. doInitialize parses the init parameter into rule objects, each created through
 * KEY_CLASS_MAP from one of the public rule keys, and stores them as an unmodifiable list, the
 * only per-instance state. doGetDataAccess splits each requested class name into two buffers, lets
 * every rule edit them in list order, rejoins them and instantiates the result, returning null
 * when no such class exists. Replace rules swap a matched start or end of one part; augment rules
 * add fixed text at the start or end of one part.
 */
package com.norvono.core.sql.dataaccess;

import com.norvono.core.spi.ProviderImplementationException;
import com.norvono.core.spi.ProviderInitializationException;
import com.norvono.core.spi.ServiceProvider;
import com.norvono.core.sql.dataaccess.spi.AbstractDataAccessProvider;
import com.norvono.core.sql.dataaccess.spi.DataAccessProvider;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * A DataAccessProvider that can substitute DataPersonality names according to a configurable set of rules.
 *
 */
public class SubstituteDataAccessProvider extends AbstractDataAccessProvider implements ServiceProvider, DataAccessProvider {
    /** Replaces the beginning of the package name.  The parameter should have the format "search:replace". */
    public static final String PACKAGE_PREFIX_REPLACE = "pkg-prefix-replace";
    /** Replaces the end of the package name.  The parameter should have the format "search:replace". */
    public static final String PACKAGE_SUFFIX_REPLACE = "pkg-suffix-replace";
    /** Replaces the beginning of the class name.  The parameter should have the format "search:replace". */
    public static final String CLASS_PREFIX_REPLACE = "class-prefix-replace";
    /** Replaces the end of the class name.  The parameter should have the format "search:replace". */
    public static final String CLASS_SUFFIX_REPLACE = "class-suffix-replace";
    /** Prepends a string to the beginning of the package name. */
    public static final String PACKAGE_PREPEND = "pkg-prepend";
    /** Appends a string to the end of the package name. */
    public static final String PACKAGE_APPEND = "pkg-append";
    /** Prepends a string to the beginning of the class name. */
    public static final String CLASS_PREPEND = "class-prepend";
    /** Appends a string to the end of the class name. */
    public static final String CLASS_APPEND = "class-append";

    /** A rule that transforms the package and/or class names of a DataPersonality. */
    protected interface SubstitutionRule extends Serializable {
        /**
         * Receives the raw value from the key=value token: null when the token had no '=', "" when
         * nothing followed the '='. Otherwise it gets the trimmed text after the '='.
         */
        void initialize(String config);
        /**
         * Edits the buffers in place; later rules in the list see the changes made by earlier
         * ones.
         */
        void apply(StringBuffer pkg, StringBuffer clazz);
    }

    /**
     * Null until doInitialize runs, so doInitialize must run before any lookup.
     */
    private List ruleList = null;

    /**
     * Example: "pkg-suffix-replace=.dp:.dao, class-suffix-replace=Personality:Dao" yields two
     * rules that map com.x.dp.OrderPersonality to com.x.dao.OrderDao.
     */
    protected void doInitialize(String initParameter) throws ProviderInitializationException {
        // With no init parameter a single class-prepend rule of "Default" is used, so p.q.Order is
        // looked up as p.q.DefaultOrder.
        if (initParameter == null) {
            List list = new ArrayList(1);
            SubstitutionRule rule = new ClassPrependRule();
            rule.initialize("Default");
            list.add(rule);
            this.ruleList = Collections.unmodifiableList(list);
            return;
        }

        try {
            // comma-separated list of key[=value] rule specifications
            StringTokenizer tok = new StringTokenizer(initParameter, ",");
            // Sized to the token count because each token becomes exactly one rule.
            List list = new ArrayList(tok.countTokens());
            String t;
            String k;
            String v;
            int eqIdx;
            while (tok.hasMoreTokens()) {
                k = null;
                v = null;
                t = tok.nextToken();
                eqIdx = t.indexOf('=');
                // A token without '=' passes a null value, which leaves replace and augment rules
                // with null text so they change nothing.
                if (eqIdx < 0) {
                    k = t.trim();
                } else {
                    // A trailing '=' passes an empty string rather than calling substring past the
                    // end; the value is cut at the first '=', so later '=' characters stay in the
                    // value.
                    if (eqIdx == t.length() - 1) {
                        k = t.substring(0, eqIdx).trim();
                        v = "";
                    } else {
                        k = t.substring(0, eqIdx).trim();
                        v = t.substring(eqIdx + 1).trim();
                    }
                }

                // List order follows token order and decides the order in which rules are applied.
                list.add(createSubstitutionRule(k, v));
            }
            // The unmodifiable wrapper keeps callers of getSubstitutionRules from changing the
            // rule chain.
            this.ruleList = Collections.unmodifiableList(list);
        } catch (ProviderInitializationException ex) {
            // Rethrown unwrapped so the unknown-key message from createSubstitutionRule reaches
            // the caller as is.
            throw ex;
        } catch (Exception ex) {
            // Any other failure, such as a reflective error, is wrapped with the whole parameter
            // string for diagnosis.
            throw new ProviderInitializationException("Failed to initialize.  initParameter=[ " + initParameter + " ]", ex);
        }
    }

    /**
     * Keys must match the map exactly and are case-sensitive; a duplicate key simply adds another
     * rule of the same kind.
     */
    protected SubstitutionRule createSubstitutionRule(String key, String cfg) throws ProviderInitializationException {
        try {
            Class c = (Class)KEY_CLASS_MAP.get(key);
            if (c == null) {
                throw new ProviderInitializationException("The specified rule key is not recognized.  ruleKey=[ " + key + " ], ruleInit=[ " + cfg + " ]");
            }

            // Needs each rule class's no-argument constructor; reflective failures here are
            // wrapped in ProviderInitializationException.
            SubstitutionRule rule = (SubstitutionRule)c.newInstance();
            rule.initialize(cfg);
            return rule;
        } catch (ProviderInitializationException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new ProviderInitializationException(ex);
        }
    }

    /**
     * Overridable hook: doGetDataAccess reads the rules only through this method, so a subclass
     * can supply its own chain.
     */
    protected List getSubstitutionRules() {
        return this.ruleList;
    }

    /**
     * Returns null when the rewritten name names no loadable class, letting the caller treat the
     * personality as unmapped.
     */
    protected DataAccess doGetDataAccess(Class dataPersonalityClass) throws ProviderImplementationException {
        try {
            String pkg = dataPersonalityClass.getPackage().getName();
            // Takes everything after the package name and its dot, so a nested class
            // p.q.Outer$Inner gives the class part "Outer$Inner".
            String clazz = dataPersonalityClass.getName().substring(pkg.length() + 1);
            // Initial capacities leave room for rule edits, e.g. a 10-character name gets 120; the
            // buffers still grow if rules add more.
            StringBuffer pkgBuffer = new StringBuffer((pkg.length() + 50) * 2);
            pkgBuffer.append(pkg);
            StringBuffer clazzBuffer = new StringBuffer((clazz.length() + 50) * 2);
            clazzBuffer.append(clazz);

            // Every rule is applied once, in list order, to the same pair of buffers.
            Iterator rules = getSubstitutionRules().iterator();
            while (rules.hasNext()) {
                ((SubstitutionRule)rules.next()).apply(pkgBuffer, clazzBuffer);
            }

            pkg = pkgBuffer.toString();
            clazz = clazzBuffer.toString();
            // When rules have emptied the package part, the class part is used alone, as a name in
            // the default package.
            if (pkg.length() > 0) {
                clazz = pkg + "." + clazz;
            }

            Class daoClass = null;
            try {
                // Uses Class.forName with this class's loader, so the target must be visible from
                // it.
                daoClass = Class.forName(clazz);
            } catch (ClassNotFoundException cnfEx) {
                // Only a missing class is reported as null; load errors other than
                // ClassNotFoundException fall through to the wrapper below.
                return null;
            }

            // A class that is found but has no usable no-argument constructor or does not
            // implement DataAccess fails here and is wrapped below.
            return (DataAccess)daoClass.newInstance();
        } catch (ProviderImplementationException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new ProviderImplementationException(ex);
        }
    }

    /**
     * Shared parsing and value semantics for the four rules that replace a matched start or end.
     */
    private static abstract class ReplaceRule implements SubstitutionRule {
        protected String searchText = null;
        protected String replaceText = null;

        protected ReplaceRule() {}

        /**
         * Splits at the first ':', so the replacement text may itself contain colons; a null cfg
         * leaves searchText null, and apply then does nothing.
         */
        public void initialize(String cfg) {
            if (cfg != null) {
                int idx = cfg.indexOf(':');
                // Without a colon the whole value is the search text and the replacement is empty,
                // so a match is simply removed: "Personality" strips that text.
                if (idx < 0) {
                    searchText = cfg;
                    replaceText = "";
                } else if (idx == cfg.length() - 1) {
                    searchText = cfg.substring(0, idx);
                    replaceText = "";
                } else {
                    searchText = cfg.substring(0, idx);
                    replaceText = cfg.substring(idx + 1);
                }
            }
        }

        /**
         * Two rules are equal only when they are of the same concrete rule class with equal search
         * and replace texts.
         */
        public boolean equals(Object obj) {
            if (obj == null) return false;
            if (this == obj) return true;
            if (getClass() != obj.getClass()) return false;

            ReplaceRule rule = (ReplaceRule)obj;
            if (searchText == null ? rule.searchText != null : !searchText.equals(rule.searchText)) return false;
            if (replaceText == null ? rule.replaceText != null : !replaceText.equals(rule.replaceText)) return false;
            return true;
        }

        public int hashCode() {
            // XOR of the two hashes stays consistent with equals; null texts count as 0.
            return (searchText == null ? 0 : searchText.hashCode()) ^ (replaceText == null ? 0 : replaceText.hashCode());
        }

        public String toString() {
            StringBuffer buf = new StringBuffer();
            buf.append("class=[ ").append(getClass().getName()).append(" ]");
            buf.append(", searchText=[ ").append(searchText).append(" ]");
            buf.append(", replaceText=[ ").append(replaceText).append(" ]");
            return buf.toString();
        }
    }

    private static class PackagePrefixReplaceRule extends ReplaceRule {
        protected PackagePrefixReplaceRule() {}

        public void apply(StringBuffer pkg, StringBuffer clazz) {
            if (searchText == null) return;

            // An empty search text matches at index 0, so the rule then just prepends the
            // replacement.
            if (pkg.indexOf(searchText) == 0) {
                pkg.delete(0, searchText.length());
                pkg.insert(0, replaceText);
            }
        }
    }

    private static class PackageSuffixReplaceRule extends ReplaceRule {
        protected PackageSuffixReplaceRule() {}

        public void apply(StringBuffer pkg, StringBuffer clazz) {
            if (searchText == null) return;

            int searchLength = searchText.length();
            int pkgLength = pkg.length();
            // A search text longer than the package can't match; this check also keeps the start
            // index below from going negative.
            if (searchLength > pkgLength) return;
            // Searching from exactly length minus search length only finds a match that ends the
            // buffer; e.g. ".dp" in "com.x.dp" starts at 5 of 8, so it becomes "com.x" plus the
            // replacement.
            int searchIdx = pkg.indexOf(searchText, pkgLength - searchLength);
            if (searchIdx == pkgLength - searchLength) {
                pkg.delete(searchIdx, pkgLength);
                pkg.append(replaceText);
            }
        }
    }

    private static class ClassPrefixReplaceRule extends ReplaceRule {
        protected ClassPrefixReplaceRule() {}

        public void apply(StringBuffer pkg, StringBuffer clazz) {
            if (searchText == null) return;

            // Same prefix logic as the package rule, applied to the class part, which includes any
            // '$' of a nested class.
            if (clazz.indexOf(searchText) == 0) {
                clazz.delete(0, searchText.length());
                clazz.insert(0, replaceText);
            }
        }
    }

    private static class ClassSuffixReplaceRule extends ReplaceRule {
        protected ClassSuffixReplaceRule() {}

        public void apply(StringBuffer pkg, StringBuffer clazz) {
            if (searchText == null) return;

            int searchLength = searchText.length();
            int clazzLength = clazz.length();
            // Example: "Personality" (11 chars) in "OrderPersonality" (16 chars) is searched from
            // 5; found there, it is deleted and the replacement is appended.
            if (searchLength > clazzLength) return;
            int searchIdx = clazz.indexOf(searchText, clazzLength - searchLength);
            if (searchIdx == clazzLength - searchLength) {
                clazz.delete(searchIdx, clazzLength);
                clazz.append(replaceText);
            }
        }
    }

    /**
     * Shared setup for the four rules that add fixed text without matching anything.
     */
    private static abstract class AugmentRule implements SubstitutionRule {
        protected String augmentText = null;

        protected AugmentRule() {}

        public void initialize(String cfg) {
            // The value is kept as given: null makes apply a no-op, and "" adds nothing.
            augmentText = cfg;
        }

        public boolean equals(Object obj) {
            if (obj == null) return false;
            if (this == obj) return true;
            if (getClass() != obj.getClass()) return false;

            AugmentRule rule = (AugmentRule)obj;
            if (augmentText == null ? rule.augmentText != null : !augmentText.equals(rule.augmentText)) return false;            
            return true;
        }

        public int hashCode() {
            return (augmentText == null ? 0 : augmentText.hashCode());
        }

        public String toString() {
            StringBuffer buf = new StringBuffer();
            buf.append("class=[ ").append(getClass().getName()).append(" ]");
            buf.append(", augmentText=[ ").append(augmentText).append(" ]");
            return buf.toString();
        }
    }

    private static class PackagePrependRule extends AugmentRule {
        protected PackagePrependRule() {}

        public void apply(StringBuffer pkg, StringBuffer clazz) {
            if (augmentText == null) return;
            // Text is inserted as is, so a separating dot must be part of it, e.g. "impl." turns
            // "p.q" into "impl.p.q".
            pkg.insert(0, augmentText);
        }
    }

    private static class PackageAppendRule extends AugmentRule {
        protected PackageAppendRule() {}

        public void apply(StringBuffer pkg, StringBuffer clazz) {
            if (augmentText == null) return;
            // Example: ".impl" turns "p.q" into "p.q.impl".
            pkg.append(augmentText);
        }
    }

    private static class ClassPrependRule extends AugmentRule {
        protected ClassPrependRule() {}

        public void apply(StringBuffer pkg, StringBuffer clazz) {
            if (augmentText == null) return;
            // The same rule class provides the "Default" prefix used when no init parameter is
            // given.
            clazz.insert(0, augmentText);
        }
    }

    private static class ClassAppendRule extends AugmentRule {
        protected ClassAppendRule() {}

        public void apply(StringBuffer pkg, StringBuffer clazz) {
            if (augmentText == null) return;
            // Example: "Dao" turns "Order" into "OrderDao".
            clazz.append(augmentText);
        }
    }

    /**
     * Cache the rule classes resolved during static initialization; each is filled at most once by
     * the initializer below.
     */
    static Class packagePrefixReplaceRuleClass;
    static Class packageSuffixReplaceRuleClass;
    static Class classPrefixReplaceRuleClass;
    static Class classSuffixReplaceRuleClass;
    static Class packagePrependRuleClass;
    static Class packageAppendRuleClass;
    static Class classPrependRuleClass;
    static Class classAppendRuleClass;

    /**
     * Maps each public rule-key string to the rule class that createSubstitutionRule instantiates
     * for it.
     */
    private static final Map KEY_CLASS_MAP;
    static {
        Map map = null;
        try {
            map = new HashMap();
            // Nested classes are loaded by binary name with '$', which Class.forName requires.
            map.put(PACKAGE_PREFIX_REPLACE, packagePrefixReplaceRuleClass == null ? (packagePrefixReplaceRuleClass = loadClass("com.norvono.core.sql.dataaccess.SubstituteDataAccessProvider$PackagePrefixReplaceRule")) : packagePrefixReplaceRuleClass);
            map.put(PACKAGE_SUFFIX_REPLACE, packageSuffixReplaceRuleClass == null ? (packageSuffixReplaceRuleClass = loadClass("com.norvono.core.sql.dataaccess.SubstituteDataAccessProvider$PackageSuffixReplaceRule")) : packageSuffixReplaceRuleClass);
            map.put(CLASS_PREFIX_REPLACE, classPrefixReplaceRuleClass == null ? (classPrefixReplaceRuleClass = loadClass("com.norvono.core.sql.dataaccess.SubstituteDataAccessProvider$ClassPrefixReplaceRule")) : classPrefixReplaceRuleClass);
            map.put(CLASS_SUFFIX_REPLACE, classSuffixReplaceRuleClass == null ? (classSuffixReplaceRuleClass = loadClass("com.norvono.core.sql.dataaccess.SubstituteDataAccessProvider$ClassSuffixReplaceRule")) : classSuffixReplaceRuleClass);
            map.put(PACKAGE_PREPEND, packagePrependRuleClass == null ? (packagePrependRuleClass = loadClass("com.norvono.core.sql.dataaccess.SubstituteDataAccessProvider$PackagePrependRule")) : packagePrependRuleClass);
            map.put(PACKAGE_APPEND, packageAppendRuleClass == null ? (packageAppendRuleClass = loadClass("com.norvono.core.sql.dataaccess.SubstituteDataAccessProvider$PackageAppendRule")) : packageAppendRuleClass);
            map.put(CLASS_PREPEND, classPrependRuleClass == null ? (classPrependRuleClass = loadClass("com.norvono.core.sql.dataaccess.SubstituteDataAccessProvider$ClassPrependRule")) : classPrependRuleClass);
            map.put(CLASS_APPEND, classAppendRuleClass == null ? (classAppendRuleClass = loadClass("com.norvono.core.sql.dataaccess.SubstituteDataAccessProvider$ClassAppendRule")) : classAppendRuleClass);
            // Frozen so the shared static map cannot be changed after class initialization.
            map = Collections.unmodifiableMap(map);
        } finally {
            // Assigned in finally so the final field is definitely assigned on every path; if a
            // load failed, the error still propagates and initialization of this class fails.
            KEY_CLASS_MAP = map;
        }
    }

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError with the original cause
     * attached, so it can be thrown from the static initializer.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
        }
    }

    /** The rule keys accepted in the init parameter. */
    public interface Constants {
        /** Replaces the beginning of the package name.  The parameter should have the format "search:replace". */
        public static final String PACKAGE_PREFIX_REPLACE = "pkg-prefix-replace";
        /** Replaces the end of the package name.  The parameter should have the format "search:replace". */
        public static final String PACKAGE_SUFFIX_REPLACE = "pkg-suffix-replace";
        /** Replaces the beginning of the class name.  The parameter should have the format "search:replace". */
        public static final String CLASS_PREFIX_REPLACE = "class-prefix-replace";
        /** Replaces the end of the class name.  The parameter should have the format "search:replace". */
        public static final String CLASS_SUFFIX_REPLACE = "class-suffix-replace";
        /** Prepends a string to the beginning of the package name. */
        public static final String PACKAGE_PREPEND = "pkg-prepend";
        /** Appends a string to the end of the package name. */
        public static final String PACKAGE_APPEND = "pkg-append";
        /** Prepends a string to the beginning of the class name. */
        public static final String CLASS_PREPEND = "class-prepend";
        /** Appends a string to the end of the class name. */
        public static final String CLASS_APPEND = "class-append";
    }
}
