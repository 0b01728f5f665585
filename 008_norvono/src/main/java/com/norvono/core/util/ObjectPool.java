package com.norvono.core.util;

import com.norvono.core.reflect.ClassComparator;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * A pool of objects which may be added and removed based upon Class and Object ID.
 *
 */
public class ObjectPool implements Serializable
{

	/**
	 * Maps object ID to a per-ID map from concrete Class to object; created lazily on the first
	 * put, so null means empty.
	 */
	private Map	objectMap;

	/**
	 * Default Constructor.
	 */
	public ObjectPool()
	{
		this.objectMap = null;
	}

	/**
	 * Retrieves the object under the specified Class and ID if it can be found.  If null,
	 * one may assume that a valid object was not found.
	 *
	 * @param objClass The Class type of object which is targeted by this query.  Note that it is possible
	 *		for an object of a subclass to still be referenced by the given Class.
	 * @param objId The Object ID which is used to reference the item being searched.
	 * @return The object contained within the specified Class and ID.  Note that the object
	 *		being referenced may be an instance of a sub-Class of the specified Class.
	 * @throws NullPointerException If the specified Class is null.
	 */
	public Object get(Class objClass, Object objId) throws NullPointerException
	{
		// check for valid parameters.
		if (objClass == null)
		{
			throw new NullPointerException("The specified object class cannot be null.");
		}

		// if map is not initialized, return null (cannot contain).
		if (this.objectMap == null)
		{
			return null;
		}

		// get the items stored under the object ID.
		Map items = (Map)this.objectMap.get(objId);
		if (items == null)
		{
			return null;
		}

		// return the non-null object if it exists.
		Object result = items.get(objClass);
		if (result == null)
		{
			// With no exact Class entry, the first stored object that is an instance of the
			// requested type is returned; the per-ID map is sorted by the descending-lineage
			// comparator, which decides which subclass wins.
			for (Object obj : items.values())
			{
				if (objClass.isInstance(obj))
				{
					return obj;
				}
			}
		}

		// otherwise, the direct match or null.
		return result;
	}

	/**
	 * Places the specified object into the pool under the specified ID within its Class type.
	 * An object already stored under the same ID and Class is replaced.
	 *
	 * @param objId The Object ID which is being referenced in this operation.
	 * @param item The Object which will be placed into the pool under the specified Object ID and
	 *		its own Class.  This may not be null.
	 * @throws NullPointerException If the specified object is null.
	 */
	public void put(Object objId, Object item) throws NullPointerException
	{
		// check for valid parameters.
		if (item == null)
		{
			throw new NullPointerException("The specified object cannot be null.");
		}

		// create map if one does not exist.
		if (this.objectMap == null)
		{
			this.objectMap = new HashMap();
		}

		// define map under ID if one does not exist.
		Map items = (Map)this.objectMap.get(objId);
		if (items == null)
		{
			// Keys in each per-ID map are Class objects ordered by the ClassComparator, which sets
			// the lookup order in get.
			items = new TreeMap(ClassComparator.DESCENDING_LINEAGE_INSTANCE);
			this.objectMap.put(objId, items);
		}

		// add object to list.
		items.put(item.getClass(), item);
	}

	/**
	 * Removes all items from the pool.
	 */
	public void clear()
	{
		if (this.objectMap != null)
		{
			this.objectMap.clear();
		}
	}

	/**
	 * Removes all references to the specified ID regardless of class.
	 *
	 * @param objId The Object ID whose items are removed.
	 */
	public void removeAll(Object objId)
	{
		if (this.objectMap == null)
		{
			return;
		}

		this.objectMap.remove(objId);
	}

	/**
	 * Removes all items under the specified Class and ID if one exists for the given input
	 * parameters.  This will remove all references where the given Class is
	 * assignable from a reference in the pool.
	 *
	 * @param objClass The Class which is to be cleared from the object pool.
	 * @param objId The Object ID which is being referenced in this operation.
	 */
	public void removeAll(Class objClass, Object objId) throws NullPointerException
	{
		// check for valid parameters.
		if (objClass == null)
		{
			throw new NullPointerException("The specified object class cannot be null.");
		}

		if (this.objectMap == null)
		{
			return;
		}

		// get the items stored under the object ID.
		Map items = (Map)this.objectMap.get(objId);
		if (items == null)
		{
			return;
		}

		// loop over list of classes within the given ID.
		Iterator iter = items.entrySet().iterator();
		while (iter.hasNext())
		{
			Map.Entry entry = (Map.Entry)iter.next();
			Class cls = (Class)entry.getKey();
			// Removes every stored class that is the given type or a subtype of it, through the
			// iterator so the map is not altered during iteration.
			if (objClass.isAssignableFrom(cls))
			{
				iter.remove();
			}
		}

		// remove the map if it is empty.
		if (items.size() == 0)
		{
			// Drops empty per-ID maps so an ID with no objects leaves no entry behind.
			this.objectMap.remove(objId);
		}
	}

	/**
	 * Removes the item under the specified Class and ID if one exists for the given input
	 * parameters.  This will only remove direct references in the pool.
	 *
	 * @param objClass The Class which is to be cleared from the object pool.
	 * @param objId The Object ID which is being referenced in this operation.
	 */
	public void remove(Class objClass, Object objId)
	{
		if (objClass == null)
		{
			throw new NullPointerException("The specified object class cannot be null.");
		}

		if (this.objectMap == null)
		{
			return;
		}

		// get the items stored under the object ID.
		Map items = (Map)this.objectMap.get(objId);
		if (items == null)
		{
			return;
		}

		// remove object at the given class from the map.
		items.remove(objClass);

		// remove the map if it is empty.
		if (items.size() == 0)
		{
			this.objectMap.remove(objId);
		}
	}

	/**
	 * Provides a string representation of the specified object.  String value contains
	 * class name, pool data.
	 *
	 * @return A string representation of the specified {@code Object}.
	 */
	public String toString()
	{
		return (new StringBuffer()).append("class=[ ").append(getClass().getName()).append(" ]").append(", pool=[ ").append(this.objectMap).append(" ]").toString();
	}
}
