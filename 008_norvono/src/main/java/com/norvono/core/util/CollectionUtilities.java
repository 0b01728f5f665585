package com.norvono.core.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class contains static utility methods which reference collection-based objects.
 *
 */
public final class CollectionUtilities
{
	private CollectionUtilities()
	{
	}

	/**
	 * This method is used to simply sort the values of the specified map according to the
	 * given comparison object.  Keys are not affected, but the order may actually change.
	 *
	 * @param m The map on which to perform the sort based upon the values.
	 * @param comp The comparator to test the values of the map.
	 * @return A map whose values have been ordered according to the specified comparator.
	 */
	public static LinkedHashMap valueSort(Map m, Comparator comp)
	{
		// Final copy so the anonymous comparator can capture it; a null comparator fails only once
		// sort compares two entries.
		final Comparator origComp = comp;
		Comparator vals = new Comparator()
				{
					public int compare(Object o1, Object o2)
					{
						// Each element is a {key, value} pair built below; the comparison uses
						// index 1, the value.
						Object[] pairs1 = (Object[])o1;
						Object[] pairs2 = (Object[])o2;
						return origComp.compare(pairs1[1], pairs2[1]);
					}
				};

		// add all elements to the list.
		List list = new ArrayList(m.size());
		for (Map.Entry entry : (Set<Map.Entry>)m.entrySet())
		{
			Object[] vals2 = new Object[2];
			vals2[0] = entry.getKey();
			vals2[1] = entry.getValue();
			list.add(vals2);
		}

		// sort entries accordingly.
		Collections.sort(list, vals);

		// build up LinkedHashMap.
		LinkedHashMap retval = new LinkedHashMap();
		for (Object[] objArray : (List<Object[]>)list)
		{
			// A LinkedHashMap keeps insertion order, so the returned map iterates in sorted order;
			// keys are unique from the source map, so no entry is lost.
			retval.put(objArray[0], objArray[1]);
		}

		return retval;
	}

	/**
	 * This method is used to simply sort the keys of the specified map according to the
	 * given comparison object.  Values are not affected, but the order may actually change.
	 *
	 * @param m The map on which to perform the sort based upon the keys.
	 * @param comp The comparator to test the keys of the map.
	 * @return A map whose keys have been ordered according to the specified comparator.
	 */
	public static LinkedHashMap keySort(Map m, Comparator comp)
	{
		final Comparator origComp = comp;
		Comparator vals = new Comparator()
				{
					public int compare(Object o1, Object o2)
					{
						Object[] pairs1 = (Object[])o1;
						Object[] pairs2 = (Object[])o2;
						// Compares index 0, the key, of each {key, value} pair.
						return origComp.compare(pairs1[0], pairs2[0]);
					}
				};

		// add all elements to the list.
		List list = new ArrayList(m.size());
		for (Map.Entry entry : (Set<Map.Entry>)m.entrySet())
		{
			Object[] vals2 = new Object[2];
			vals2[0] = entry.getKey();
			vals2[1] = entry.getValue();
			list.add(vals2);
		}

		// sort entries accordingly.
		Collections.sort(list, vals);

		// build up LinkedHashMap.
		LinkedHashMap retval = new LinkedHashMap();
		for (Object[] objArray : (List<Object[]>)list)
		{
			// Re-inserted in sorted key order into a LinkedHashMap, which keeps that order for
			// iteration.
			retval.put(objArray[0], objArray[1]);
		}

		return retval;
	}
}
