package com.norvono.core.util;

import java.io.Serializable;
import java.util.Collection;
import java.util.NoSuchElementException;

/**
 * This implementation is a primitive prototype of a circular-list data structure, implemented
 * primarily on top of an array-based data store.  This is only a prototype to identify and apply
 * any logic required to perform a true circular-list which reuses the oldest values from the
 * array when the capacity has been reached.
 *
 */
public class CircularArrayList implements Serializable
{
	/**
	 * Ring buffer storage; its length is the fixed capacity and never grows.
	 */
	private Object[]	data;
	/**
	 * -1 in both indices marks an empty list; otherwise startIndex is the oldest slot and endIndex
	 * the newest.
	 */
	private int	startIndex;			// points to 1st place (usually)
	private int	endIndex;				// points to last place
	private int	size;
	
	/**
	 * Constructs an empty list with a capacity of ten.
	 */
	public CircularArrayList()
	{
		data = new Object[10];
		startIndex = -1;
		endIndex = -1;
		size = 0;
	}

	/**
	 * Constructs a list whose backing store is copied from the specified collection.
	 * The list still reports a size of zero.
	 *
	 * @param c The collection whose elements fill the backing store.
	 */
	public CircularArrayList(Collection c)
	{
		data = new Object[c.size()];
		System.arraycopy(c.toArray(), 0, data, 0, c.size());
		startIndex = -1;
		endIndex = -1;
		size = 0;
	}

	/**
	 * Constructs an empty list with the specified capacity.
	 *
	 * @param size The capacity of the list.
	 */
	public CircularArrayList(int size)
	{
		data = new Object[size];
		startIndex = -1;
		endIndex = -1;
		this.size = 0;
	}

	/**
	 * Appends a value to the list, overwriting the oldest value once the capacity is reached.
	 *
	 * @param val The value to be added.
	 * @return Always true.
	 */
	public boolean add(Object val)
	{
		// add the value to the list.
		endIndex ++;
		// Wraps the write position; with capacity 3, the fourth add writes slot 0.
		endIndex %= data.length;
		data[endIndex] = val;
		
		// move the boundaries accordingly.
		if (startIndex == -1)
		{
			startIndex = 0;
		}
		else if (endIndex == startIndex)
		{
			startIndex ++;
			startIndex %= data.length;
		}
		if (size < data.length)
		{
			size ++;
		}
		
		return true;
	}

	/**
	 * Empties the list.
	 */
	public void clear()
	{
		int oldEndIndex = endIndex;
		startIndex = -1;
		endIndex = -1;
		size = 0;
		
		// Only slots below the old end index are nulled, counted from array position 0.
		for (int i = 0; i < oldEndIndex; i++)
		{
			data[i] = null;
		}
	}
	
	/**
	 * Reports equality only for this same list.
	 *
	 * @param obj The object to compare with.
	 * @return True only if obj is this list.
	 */
	public boolean equals(Object obj)
	{
		return this == obj;
	}
	
	/**
	 * Returns the value at the specified position, counted from the oldest value.
	 *
	 * @param index The position of the value.
	 * @return The value at the position.
	 * @throws IndexOutOfBoundsException If the index is outside the list.
	 */
	public Object get(int index) throws IndexOutOfBoundsException
	{
		if ((index < 0) || (index >= size))
		{
			throw new IndexOutOfBoundsException();
		}
		
		// calculate appropriate index.
		int realIndex = (startIndex + index) % data.length;

		// return value in index.
		return data[realIndex];
	}

	/**
	 * Returns an iterator over the values of the list.
	 *
	 * @return A read-only iterator.
	 */
	public java.util.Iterator iterator()
	{
		return new Iterator();
	}

	/**
	 * Removes the value at the specified position.
	 *
	 * @param index The position of the value.
	 * @return The removed value.
	 * @throws IndexOutOfBoundsException If the index is outside the list.
	 */
	public Object remove(int index)
	{
		if ((index < 0) || (index >= size))
		{
			throw new IndexOutOfBoundsException();
		}
		
		// calculate appropriate real index.
		int realIndex = (startIndex + index) % data.length;
		Object retVal = data[realIndex];
		
		int newIndex;
		
		// if at the beginning of the array.
		if (startIndex == realIndex)
		{
			newIndex = startIndex;
			data[newIndex] = null;
			startIndex ++;
			startIndex %= data.length;
			if (size == 1)
			{
				startIndex = -1;
				endIndex = -1;
			}
		}
		// if at the end of the array.
		else if (endIndex == realIndex)
		{
			newIndex = endIndex;
			data[newIndex] = null;
			endIndex --;
			if (endIndex < 0)
			{
				endIndex = data.length - 1;
			}
		}
		// otherwise, shift all values.
		else
		{
			newIndex = 0;
			// Pulls each later value back by one slot, wrapping around the array, so the logical
			// order is kept once the gap is closed.
			int max = size - index;
			for (int i = 0; i < max; i++)
			{
				newIndex = (realIndex + i) % data.length;
				int nextIndex = (newIndex + 1) % data.length;
				data[newIndex] = data[nextIndex];
			}
			data[newIndex] = null;
			endIndex --;
			if (endIndex < 0)
			{
				endIndex = data.length - 1;
			}
		}
		
		// store the returned value and return it after we have updated the size.
		size --;
		return retVal;
	}

	/**
	 * Returns the number of values in the list.
	 *
	 * @return The size of the list.
	 */
	public int size()
	{
		return size;
	}

/**
 * Reads through get, so it sees the list's current size and start on every call rather than a
 * snapshot.
 */
private class Iterator implements java.util.Iterator
{
	private int	index;

	/**
	 * Constructs an iterator positioned at the oldest value.
	 */
	public Iterator()
	{
		index = 0;
	}

	/**
	 * Returns whether more values remain.
	 *
	 * @return True if another value can be read.
	 */
	public boolean hasNext()
	{
		return (index < size);
	}

	/**
	 * Returns the next value.
	 *
	 * @return The next value.
	 * @throws NoSuchElementException If no values remain.
	 */
	public Object next() throws NoSuchElementException
	{
		if (index >= size)
		{
			throw new NoSuchElementException();
		}
		
		Object retVal = get(index);
		index ++;
		return retVal;
	}

	/**
	 * Removal is not supported.
	 *
	 * @throws UnsupportedOperationException Always.
	 */
	public void remove() throws UnsupportedOperationException
	{
		throw new UnsupportedOperationException();
	}
}
}
