/*
 * Defines three alignment constants, LEFT, CENTER and RIGHT, each built from a string key and an
 * integer id, and registers them with an enumeration provider that answers lookups by key or by
 * id. The static block must build all three constants before it calls sealEnumeration, so the
 * provider sees every one of them. Any failure during that setup stops class initialization. The
 * nested Constants interface repeats the same instances, keys and ids.
 */
package com.norvono.core.util;

import com.norvono.core.enumeration.EnumeratedConstant;
import com.norvono.core.enumeration.EnumerationProvider;

/**
 * Enumerated horizontal alignment constants: left, center and right.
 *
 */
public final class HorizontalAlignment extends EnumeratedConstant
{
        public static final HorizontalAlignment LEFT;
        public static final String LEFT_KEY = "LEFT";
        public static final int LEFT_ID = 0;
        public static final HorizontalAlignment CENTER;
        public static final String CENTER_KEY = "CENTER";
        public static final int CENTER_ID = 1;
        public static final HorizontalAlignment RIGHT;
        public static final String RIGHT_KEY = "RIGHT";
        public static final int RIGHT_ID = 2;

        private static final EnumerationProvider PROVIDER;

        static Class horizontalAlignmentClass;

        public static interface Constants
        {
                /**
                 * Interface fields are implicitly public static final, so these names point at the
                 * same instances as the outer constants.
                 */
                HorizontalAlignment	LEFT = HorizontalAlignment.LEFT; public static final String LEFT_KEY = "LEFT"; public static final int LEFT_ID = 0;
                HorizontalAlignment	CENTER = HorizontalAlignment.CENTER; public static final String CENTER_KEY = "CENTER"; public static final int CENTER_ID = 1;
                HorizontalAlignment	RIGHT = HorizontalAlignment.RIGHT; public static final String RIGHT_KEY = "RIGHT"; public static final int RIGHT_ID = 2;
        }

        static {
                try {
                        LEFT           = new HorizontalAlignment("LEFT",          0);
                        CENTER         = new HorizontalAlignment("CENTER",        1);
                        RIGHT          = new HorizontalAlignment("RIGHT",         2);

                        // The class object is cached in horizontalAlignmentClass and loaded by
                        // name only while that field is null.
                        PROVIDER = sealEnumeration(horizontalAlignmentClass == null ? (horizontalAlignmentClass = loadClass("com.norvono.core.util.HorizontalAlignment")) : horizontalAlignmentClass);
                } catch (Exception exc) {
                        // unexpected.
                        exc.printStackTrace();
                        // Throwing from a static initializer makes the class unusable, so any
                        // later use of it raises NoClassDefFoundError.
                        throw new ExceptionInInitializerError(exc);
                }
        }

        /**
         * The constructor is private, so only this class can create instances.
         */
        private HorizontalAlignment(String key, int id)
        {
                super(key, id);
        }

        public static EnumerationProvider getProvider() 
        {
                return PROVIDER;
        }

        public static HorizontalAlignment lookup(String key)
        {
                return (HorizontalAlignment)getProvider().lookup(key);
        }

        public static HorizontalAlignment lookup(int id)
        {
                return (HorizontalAlignment)getProvider().lookup(id);
        }

        /**
         * The find methods, like the lookup methods, delegate to PROVIDER and cast its result.
         * Only find declares IllegalArgumentException, plus NullPointerException for a key.
         */
        public static HorizontalAlignment find(String key) throws NullPointerException, IllegalArgumentException
        {
                return (HorizontalAlignment)getProvider().find(key);
        }

        public static HorizontalAlignment find(int id) throws IllegalArgumentException
        {
                return (HorizontalAlignment)getProvider().find(id);
        }

        static Class loadClass(String className) {
                try {
                        return Class.forName(className);
                } catch (ClassNotFoundException exc) {
                        // NoClassDefFoundError has no cause-taking constructor, so initCause
                        // attaches the original exception. The cast is needed because initCause
                        // returns Throwable.
                        throw (NoClassDefFoundError)(new NoClassDefFoundError()).initCause(exc);
                }
        }
}
