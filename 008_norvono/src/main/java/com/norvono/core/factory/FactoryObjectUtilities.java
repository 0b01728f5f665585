package com.norvono.core.factory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Utility class used in the implementation of various FactoryObject
 * implementations.
 **/
public final class FactoryObjectUtilities {

   //-------------------------------------------------------------------------
   // Construction
   //-------------------------------------------------------------------------

   private FactoryObjectUtilities () {}

   //-------------------------------------------------------------------------
   // Public Interfaces
   //-------------------------------------------------------------------------

   /**
    * Used to get a link.  If the required parameter is specified, an
    * exception is thrown if the link to be discovered is not present in the
    * settings.
    *
    * @param links - The list to add the discovered FactoryObjectLink to.
    * @param settings - Settings from a FactoryObject implementation.
    * @param link - The key in the settings at which the link is stored.
    * @param required - Whether the link is required (true) or optional
    *       (false).
    *
    * @post: the discovered link is added to links.  Nothing is added if the
    *       link was not present.
    *
    * @throws IllegalSettingsException when required == true and the link
    *       isn't specified, or when the value is not a FactoryObjectLink.
    **/
   public static void getLink (final List links, final Map settings,
                              final String link, final boolean required)
         throws IllegalSettingsException {
      // Declared outside the try so the ClassCastException handler can name the offending value's
      // type; it is non-null whenever the cast fails.
      Object parameter = null;

      try {
         // A key that is present but mapped to null is treated exactly like an absent key.
         parameter = settings.get(link);

         if (required && (parameter == null)) {
            throw new IllegalSettingsException(
                  "A required parameter is missing.  parameter=[ "
                        + link + " ]");
         }
         if (parameter == null) {
            return;
         }

         // The cast is what validates the type: a non-link value fails here and is reported by the
         // handler below, not silently skipped.
         links.add((com.norvono.core.factory.FactoryObjectLink)parameter);
      } catch (ClassCastException ccX) {
         // Only the cast can throw ClassCastException, so parameter is set and non-null here and
         // getClass() cannot fail.
         throw new IllegalSettingsException(
               "The parameter should be a link to another FactoryObject.  "
                     + "parameter=[ " + link + " ], valueType=[ "
                     + parameter.getClass().getName() + " ]", ccX);
      }
   }

   /**
    * Discovers a link for a setting from a FactoryObject.
    *
    * @param links - The list to add the discovered FactoryObjectLink to.
    * @param settings - Settings from a FactoryObject implementation.
    * @param parameter - The key in the settings at which the resource is
    *       stored.
    * @param required - Whether the resource is required (true) or optional
    *       (false).
    * @param requiredType - An optional parameter for requiring that a
    *       non-FactoryObjectLink value be assignment-compatible with this
    *       type.  If not specified, the type of the value is not validated.
    *
    * @due: an exception is thrown when any of the following circumstances are
    *       true:
    *       <ol>
    *          <li> parameter is required and parameter cannot be found</li>
    *          <li> a non-FactoryObjectLink is specified and the
    *                 assignment-compatibility test with the specified type
    *                 fails</li>
    *       </ol>
    * @post: a discovered FactoryObjectLink is added to links.
    *
    * @return The discovered object if it is not a FactoryObjectLink, otherwise
    *       null.  Null is also returned when the parameter is not present.
    *
    * @throws IllegalSettingsException when the assignment-compatibility test
    *       of a non-FactoryObjectLink instance against requiredType fails.
    **/
   public static Object discoverLink (final List links, final Map settings,
                                      final String parameter,
                                      final boolean required,
                                      final Class requiredType)
         throws IllegalSettingsException {

      // Unlike getLink, a non-link value is not an error here; it is handed back to the caller
      // instead of being added to links.
      Object resource = settings.get(parameter);

      if (required && (resource == null)) {
         throw new IllegalSettingsException(
               "A required parameter is missing.  parameter=[ "
                     + parameter + " ]");
      }
      if (resource == null) {
         return null;
      }

      //if it's a link, attach it.
      if (resource instanceof com.norvono.core.factory.FactoryObjectLink) {
         links.add((com.norvono.core.factory.FactoryObjectLink)resource);
         // Returning null for a link lets callers tell "link recorded, resolve later" apart from a
         // direct value, but it is indistinguishable from an absent optional parameter.
         return null;
      }

      //if there is a type and not assignment compatible then error!
      if ((requiredType != null) && (!requiredType.isInstance(resource))) {
         throw new IllegalSettingsException(
               "The parameter may either be a FactoryObjectLink or a "
                     + "reference to an instance of "
                     + requiredType.getName() + ".  parameter=[ " + parameter
                     + " ], valueType=[ " + resource.getClass().getName()
                     + " ], value=[ " + resource + " ]");
      }

      //otherwise, non-FOL object.
      return resource;
   }

   /**
    * Get the FactoryObject bound to a specific FactoryObjectLink.  If the link
    * could not be resolved, an exception is thrown.
    *
    * @param link - The link to get the bound FactoryObject from.
    *
    * @return The bound FactoryObject associated with link, or null if link is
    *       null.
    *
    * @throws IllegalSettingsException: if the link could not be resolved.
    * @throws IllegalStateException: if link != null and is not bound.  This
    *       deliberately doubles up with IllegalSettingsException, as users
    *       will often be catching, relabeling, and rethrowing the exception as
    *       a settings problem.
    **/
   public static FactoryObject getFactoryObject (
         final FactoryObjectLink link)
         throws IllegalStateException, IllegalSettingsException {
      FactoryObject factObj;

      // A null link yields null rather than an exception, so optional links can be passed straight
      // through.
      if (link == null) {
         return null;
      }

      // The link is resolved at call time, so this must run only after binding; an unresolved link
      // is reported as a settings problem.
      factObj = link.getFactoryObject();
      if (factObj == null) {
         throw new IllegalSettingsException(
               "The link could not be resolved.  link=[ " + link + " ]");
      }

      return factObj;
   }

   /**
    * Get a FactoryObject setting from a factory object.  If the settings
    * contains a FactoryObjectLink, the object bound to that link is returned.
    * If the value is not assignment compatible when requiredType is specified,
    * an exception is thrown.  If required is true and the parameter cannot be
    * found, an exception is thrown.  If required is false and the parameter is
    * not present in settings, this method returns null.
    *
    * @precond: settings != null
    *
    * @param settings - FactoryObject settings.
    * @param parameter - Parameter key in settings for the requested value.
    * @param required - Whether the parameter is required (true) or optional
    *       (false).
    * @param requiredType - An optional parameter for requiring that the
    *       returned value be assignment-compatible with this parameter.  If
    *       not specified, the object returned may be of any type.
    *
    * @throws IllegalStateException: if the value is a FactoryObjectLink and
    *       the value has not yet been bound.  This deliberately doubles up
    *       with IllegalSettingsException, as users will often be catching,
    *       relabeling, and rethrowing the exception as a settings problem.
    * @throws IllegalSettingsException: if requiredType is not null, and the
    *       resolved value is not assignment compatible to requiredType.
    * @throws IllegalSettingsException: if the value required and missing.
    *
    * @return The value for the parameter, or null if not required and not
    *       present.
    **/
   public static Object getValue (final Map settings,
                                  final String parameter,
                                  final boolean required,
                                  final Class requiredType)
         throws IllegalStateException,
                IllegalSettingsException {
      Object value;
      FactoryObjectLink link = null;

      value = settings.get(parameter);

      // Absent and null-mapped keys are handled the same; the settings map itself is dumped into
      // the message to help locate the key.
      if (value == null) {
         if (required) {
            throw new IllegalSettingsException(
                  "The value is required, but was not specified."
                        + "  parameter=[ " + parameter + " ], "
                        + "settings=[ " + settings + " ]");
         } else {
            return null;
         }
      } else if (value instanceof com.norvono.core.factory.FactoryObjectLink) {
         link = (FactoryObjectLink)value;
         // From here value holds the resolved object, so the type check below applies to the bound
         // object rather than to the link.
         value = link.getFactoryObject();

         if (value == null) {
            throw new IllegalSettingsException(
                  "The link could not be resolved."
                        + "  parameter=[ " + parameter + " ], "
                        + "link=[ " + link + " ]");
         }
      }

      // Runs for both direct and resolved values; the link is only named in the message when the
      // value came through one.
      if ((requiredType != null) && (!requiredType.isInstance(value))) {
         throw new IllegalSettingsException(
               "The resolved value is not of the correct type."
                     + "  parameter=[ " + parameter
                     + ((link != null) ? (" ], link=[ " + link) : (""))
                     + " ], type=[ " + value.getClass().getName() + " ]"
                     + ", requiredType=[ " + requiredType.getName() + " ]");
      }

      return value;
   }

   /**
    * Adds every FactoryObjectLink element of the collection to links.
    * A missing collection is an error unless optional is true, and null
    * elements are an error unless allowNullElements is true.
    **/
   public static void discoverLinks (final List links, final String parameter,
                                    final Collection collection,
                                    final boolean optional,
                                    final boolean allowNullElements,
                                    final boolean requireAllLinks)
                                    throws IllegalSettingsException {
      //pushing missing collection into this because
      //IllegalArgumentException is reserved for implementation issues.
      if ((!optional) && (collection == null)) {
         // Settings exception rather than IllegalArgumentException, since a missing collection is
         // a configuration error.
         throw new IllegalSettingsException(
               "Missing required collection for the parameter.  "
                     + "parameter=[ " + parameter + " ]");
      }
      if (collection == null) {
         return;
      }

      Iterator iter = collection.iterator();
      Object element;

      while (iter.hasNext()) {
         element = iter.next();
         // Null elements are either rejected or skipped; they are never added to links.
         if ((!allowNullElements) && (element == null)) {
            throw new IllegalSettingsException(
                  "Discovered null element in collection for the parameter.  "
                        + "parameter=[ " + parameter + " ]");
         } else if (element == null) {
            continue;
         }

         if (element instanceof FactoryObjectLink) {
            // Non-link elements are ignored unless requireAllLinks is set, so a mixed collection
            // of links and plain values is accepted by default.
            links.add(element);
         } else if (requireAllLinks) {
            throw new IllegalSettingsException(
                  "Discovered a non-FactoryObjectLink in the collection for "
                        + "the parameter.  parameter=[ " + parameter + " ]");
         }
      }
   }

   /**
    * Adds every FactoryObjectLink key and value of the map to links.  Keys
    * and values that are not links are checked against the optional required
    * types.
    **/
   public static void discoverLinks (final List links, final String parameter,
                                     final Map map,
                                     final boolean optional,
                                     final boolean allowNullKeys,
                                     final boolean allowNullValues,
                                     final Class requiredKeyType,
                                     final Class requiredValueType)
   throws IllegalSettingsException {
      //pushing missing collection into this because
      //IllegalArgumentException is reserved for implementation issues.
      if ((!optional) && (map == null)) {
         throw new IllegalSettingsException(
               "Missing required map for the parameter."
                     + "  parameter=[ " + parameter + " ]");
      }
      if (map == null) {
         return;
      }

      // Keys and values are checked independently, so one entry can contribute zero, one or two
      // links.
      Iterator iter = map.entrySet().iterator();
      Map.Entry entry;
      Object key;
      Object value;

      while (iter.hasNext()) {
         entry = (Map.Entry)iter.next();
         key = entry.getKey();
         value = entry.getValue();


         if ((!allowNullKeys) && (key == null)) {
            throw new IllegalSettingsException(
                  "Discovered null key in map for the parameter.  "
                        + "parameter=[ " + parameter + " ]");
         }
         if ((!allowNullValues) && (value == null)) {
            throw new IllegalSettingsException(
                  "Discovered null value in map for the parameter.  "
                        + "parameter=[ " + parameter + " ]"
                        + ", key=[ " + key + " ]");
         }

         // Link keys are exempt from the type check because their targets are not resolved yet;
         // null keys are exempt too, having passed the null check above.
         if ((requiredKeyType != null) && (key != null)
               && (!(key instanceof FactoryObjectLink))
               && (!requiredKeyType.isInstance(key))) {
            throw new IllegalSettingsException(
                  "Discovered a key of an invalid type in the map for the "
                        + "parameter.  parameter=[ " + parameter + " ], "
                        + "keyType=[ " + key.getClass().getName() + " ], "
                        + "requiredType=[ " + requiredKeyType.getName() + " ]");
         }

         if ((requiredValueType != null) && (value != null)
               && (!(value instanceof FactoryObjectLink))
               && (!requiredValueType.isInstance(value))) {
            throw new IllegalSettingsException(
                  "Discovered a value of an invalid type in the map for the "
                        + "parameter.  parameter=[ " + parameter + " ], "
                        + "key=[ " + key + " ]"
                        + ", valueType=[ " + value.getClass().getName() + " ]"
                        + ", requiredType=[ " + requiredValueType.getName()
                        + " ]");
         }

         // Added only after all checks on this entry pass, but links from earlier entries stay in
         // the list if a later entry throws.
         if (key instanceof FactoryObjectLink) {
            links.add(key);
         }
         if (value instanceof FactoryObjectLink) {
            links.add(value);
         }
      }
   }

   /**
    * <p>
    * Returns the collection with its links resolved.  If the collection
    * contains no links, the input collection itself is returned; otherwise a
    * new list is created holding the resolved elements.</p>
    *
    * @param collection - The collection to resolve.
    * @param parameter - The parameter name for generating exceptions.
    * @param containedType - This parameter is optional and specifies a class
    *    that all (resolved) elements must be instances of.
    *
    * @return null if collection is null, the input collection if it contains
    *    no links, otherwise a new collection with the links resolved.
    *
    * @throws IllegalSettingsException if an element is not of containedType
    *    or a link could not be resolved.
    **/
   public static Collection resolveCollection (final Collection collection,
                                               final String parameter,
                                               final Class containedType)
   throws IllegalSettingsException {
      if (collection == null) {
         return null;
      }

      Object element;

      boolean foundLink = false;

      //find out whether to create a new list...
      for (Iterator i = collection.iterator(); i.hasNext();) {
         element = i.next();

         if (element instanceof FactoryObjectLink) {
            foundLink = true;
         } else if ((containedType != null)
               && (!containedType.isInstance(element))) {
            // A null element here with a non-null containedType fails isInstance and then throws
            // NullPointerException from getClass().
            throw new IllegalSettingsException(
                  "The collection for the parameter contains elements of the "
                        + "wrong type.  parameter=[ " + parameter
                        + " ], type=[ " + element.getClass().getName()
                        + " ], requiredType=[ " + containedType.getName()
                        + " ]");
         }
      }

      if (!foundLink) {
         // The caller's own collection is returned, so later changes to either are shared.
         return collection;
      }

      // The resolved copy keeps iteration order and duplicates; its concrete type is always
      // ArrayList, whatever the input type was.
      Collection col = new ArrayList(collection.size());

      for (Iterator i = collection.iterator(); i.hasNext();) {
         element = i.next();

         //need to do the resolving
         if (element instanceof FactoryObjectLink) {
            element = FactoryObjectUtilities.getFactoryObject(
                  (FactoryObjectLink)element);

            // Resolved links are type-checked only in this second pass because their target is
            // unknown until resolution.
            if ((containedType != null)
                  && (!containedType.isInstance(element))) {
               throw new IllegalSettingsException(
                     "The collection for the parameter contains elements of "
                           + "the wrong type.  parameter=[ " + parameter
                           + " ], type=[ " + element.getClass().getName()
                           + " ], requiredType=[ " + containedType.getName()
                           + " ]");
            }
         }
         col.add(element);
      }

      return col;
   }

   /**
    * Like resolveCollection, but a non-List input is always copied into a new ArrayList, even with
    * no links, so the result is always a List.
    */
   public static List resolveList (final Collection collection,
                                   final String parameter,
                                   final Class containedType)
   throws IllegalSettingsException {
      if (collection == null) {
         return null;
      }

      Object element;

      //find out whether to create a new list...
      //we have to create a List when not a List.
      boolean foundLink = true;
      if (collection instanceof List) {
         foundLink = false;
         for (Iterator i = collection.iterator(); i.hasNext();) {
            element = i.next();

            if (element instanceof FactoryObjectLink) {
               foundLink = true;
            } else if ((containedType != null)
                  && (!containedType.isInstance(element))) {
               throw new IllegalSettingsException(
                     "The collection for the parameter contains elements of the "
                           + "wrong type.  parameter=[ " + parameter
                           + " ], type=[ " + element.getClass().getName()
                           + " ], requiredType=[ " + containedType.getName()
                           + " ]");
            }
         }
      }

      if (!foundLink) {
         return (List)collection;
      }

      List list = new ArrayList(collection.size());

      for (Iterator i = collection.iterator(); i.hasNext();) {
         element = i.next();

         //need to do the resolving
         if (element instanceof FactoryObjectLink) {
            element = FactoryObjectUtilities.getFactoryObject(
                  (FactoryObjectLink)element);
         }

         // Every element is checked here, since a non-List input skipped the first pass.
         if ((containedType != null)
               && (!containedType.isInstance(element))) {
            throw new IllegalSettingsException(
                  "The collection for the parameter contains elements of "
                        + "the wrong type.  parameter=[ " + parameter
                        + " ], type=[ " + element.getClass().getName()
                        + " ], requiredType=[ " + containedType.getName()
                        + " ]");
         }
         list.add(element);
      }

      return list;
   }

   /**
    * Like resolveList for sets: a Set without links is returned as is; anything else is copied
    * into an insertion-ordered LinkedHashSet.
    */
   public static Set resolveSet (final Collection collection,
                                 final String parameter,
                                 final boolean allowSetCollapse,
                                 final Class containedType)
   throws IllegalSettingsException {
      if (collection == null) {
         return null;
      }

      Object element;

      //find out whether to create a new set...
      //we have to create a Set when not a Set.
      boolean foundLink = true;
      if (collection instanceof Set) {
         foundLink = false;
         for (Iterator i = collection.iterator(); i.hasNext();) {
            element = i.next();

            if (element instanceof FactoryObjectLink) {
               foundLink = true;
            } else if ((containedType != null)
                  && (!containedType.isInstance(element))) {
               throw new IllegalSettingsException(
                     "The collection for the parameter contains elements of the "
                           + "wrong type.  parameter=[ " + parameter
                           + " ], type=[ " + element.getClass().getName()
                           + " ], requiredType=[ " + containedType.getName()
                           + " ]");
            }
         }
      }

      if (!foundLink) {
         return (Set)collection;
      }

      // LinkedHashSet keeps the source iteration order, which also decides which of two equal
      // elements is kept.
      Set set = new LinkedHashSet();

      for (Iterator i = collection.iterator(); i.hasNext();) {
         element = i.next();

         //need to do the resolving
         if (element instanceof FactoryObjectLink) {
            element = FactoryObjectUtilities.getFactoryObject(
                  (FactoryObjectLink)element);
         }

         // Every element is checked here, since a non-Set input skipped the first pass.
         if ((containedType != null)
               && (!containedType.isInstance(element))) {
            throw new IllegalSettingsException(
                  "The collection for the parameter contains elements of "
                        + "the wrong type.  parameter=[ " + parameter
                        + " ], type=[ " + element.getClass().getName()
                        + " ], requiredType=[ " + containedType.getName()
                        + " ]");
         }

         //checking if the value was added if not added and collapse is not
         //allowed, then error unconditionally.
         if ((!set.add(element)) && (!allowSetCollapse)) {
            throw new IllegalSettingsException(
                  "The collection for the parameter contains duplicates."
                        + "  parameter=[ " + parameter + " ], "
                        + "duplicate=[ " + element + " ]");
         }
      }

      return set;
   }

   /**
    * Resolves link keys and values; a map without links is returned as is, otherwise an
    * insertion-ordered copy is built.
    */
   public static Map resolveMap (final Map map,
                                 final String parameter,
                                 final Class containedKeyType,
                                 final Class containedValueType)
   throws IllegalSettingsException {
      if (map == null) {
         return null;
      }

      Map.Entry entry;
      Object key;
      Object value;

      //find out whether to create a new map...
      boolean foundLink = false;
      for (Iterator i = map.entrySet().iterator(); i.hasNext();) {
         entry = (Map.Entry)i.next();
         key = entry.getKey();
         value = entry.getValue();

         if (key instanceof FactoryObjectLink) {
            foundLink = true;
         } else if ((containedKeyType != null)
               && (!containedKeyType.isInstance(key))) {
            throw new IllegalSettingsException(
                  "The map for the parameter contains a key of the "
                        + "wrong type.  parameter=[ " + parameter
                        + " ], type=[ " + key.getClass().getName()
                        + " ], requiredType=[ " + containedKeyType.getName()
                        + " ]");
         }

         if (value instanceof FactoryObjectLink) {
            foundLink = true;
         } else if ((containedValueType != null)
               && (!containedValueType.isInstance(value))) {
            throw new IllegalSettingsException(
                  "The map for the parameter contains a value of the "
                        + "wrong type.  parameter=[ " + parameter
                        + " ], key=[ " + key + " ]"
                        + ", type=[ " + value.getClass().getName()
                        + " ], requiredType=[ " + containedValueType.getName()
                        + " ]");
         }
      }

      if (!foundLink) {
         return map;
      }

      // If two keys resolve to equal objects, the later entry's value silently replaces the
      // earlier one.
      Map m = new LinkedHashMap();

      for (Iterator i = map.entrySet().iterator(); i.hasNext();) {
         entry = (Map.Entry)i.next();
         key = entry.getKey();
         value = entry.getValue();

         //need to do the resolving
         if (key instanceof FactoryObjectLink) {
            key = FactoryObjectUtilities.getFactoryObject(
                  (FactoryObjectLink)key);

            if ((containedKeyType != null)
                  && (!containedKeyType.isInstance(key))) {
               throw new IllegalSettingsException(
                     "The map for the parameter contains a key of the "
                           + "wrong type.  parameter=[ " + parameter
                           + " ], type=[ " + key.getClass().getName()
                           + " ], requiredType=[ " + containedKeyType.getName()
                           + " ]");
            }
         }

         if (value instanceof FactoryObjectLink) {
            value = FactoryObjectUtilities.getFactoryObject(
                  (FactoryObjectLink)value);

            if ((containedValueType != null)
                  && (!containedValueType.isInstance(value))) {
               throw new IllegalSettingsException(
                     "The map for the parameter contains a value of the "
                           + "wrong type.  parameter=[ " + parameter
                           + " ], key=[ " + key + " ]"
                           + ", type=[ " + value.getClass().getName()
                           + " ], requiredType=[ "
                           + containedValueType.getName() + " ]");
            }
         }

         m.put(key, value);
      }

      return m;
   }
}
