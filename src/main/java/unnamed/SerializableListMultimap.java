/*
 * Immutable multimap from keys to ImmutableLists that serializes its contents by hand. get returns
 * the stored list, or an empty list for an unknown key, never null. readObject rebuilds the map
 * from the data written by writeObject. It then stores the map and the value total through
 * reflective Field handles.
 */
package unnamed;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.util.Objects;

public class SerializableListMultimap extends ImmutableMultimap implements ListLookup
{
	private static final long serialVersionUID = 0;

	public SerializableListMultimap(ArrayMap2 map, int size)
	{
		super(map, size);
	}

	@Override public final ImmutableList get(Object key)
	{
		ImmutableList list = (ImmutableList) map.get(key);
		if (list != null)
			return list;
		ItemWindow it = ImmutableList.EMPTY_ITERATOR;
		return ImmutableArrayList.EMPTY;
	}

	/**
	 * @serialData number of distinct keys, and then for each distinct key: the
	 *     key, the number of values for that key, and the key's values
	 */
	private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException
	{
		stream.defaultReadObject();
		int keyCount = stream.readInt();
		// A negative key count means a corrupt stream and is rejected.
		if (keyCount < 0)
		{
			throw new InvalidObjectException("Invalid key count " + keyCount);
		}
		MapBuilder builder = new MapBuilder(4);
		int tmpSize = 0;

		for (int i = 0; i < keyCount; i++)
		{
			// A null key or value makes requireNonNull throw NullPointerException, which aborts
			// deserialization.
			Object distinctKey = Objects.requireNonNull(stream.readObject());
			int valueCount = stream.readInt();
			// Every key must carry at least one value; a count of zero or less is rejected.
			if (valueCount <= 0)
			{
				throw new InvalidObjectException("Invalid value count " + valueCount);
			}

			ImmutableListBuilder listBuilder = ImmutableList.builder();
			for (int j = 0; j < valueCount; j++)
			{
				listBuilder.add(Objects.requireNonNull(stream.readObject()));
			}

			builder.put(distinctKey, listBuilder.build());
			// The size is the total number of values across all keys, e.g. keys with 2 and 3
			// values give 5.
			tmpSize += valueCount;
		}

		ArrayMap2 map;
		try
		{
			// An IllegalArgumentException from build is rethrown as InvalidObjectException,
			// keeping the original as its cause.
			map = builder.build(true);
		}
		catch (IllegalArgumentException e)
		{
			throw (InvalidObjectException) new InvalidObjectException(e.getMessage()).initCause(e);
		}
		// The map is written through the Field held by FieldHandles. An access failure is treated
		// as impossible and becomes an AssertionError.
		CoordinatorHandler mapField = FieldHandles.mapField;
		try
		{
			((Field) mapField.target).set(this, map);
		}
		catch (IllegalAccessException e)
		{
			throw new AssertionError(e);
		}
		
		// The size is set the same way, after the map, from the running total tmpSize.
		CoordinatorHandler sizeField = FieldHandles.sizeField;
		try
		{
			((Field) sizeField.target).set(this, tmpSize);
		}
		catch (IllegalAccessException e)
		{
			throw new AssertionError(e);
		}
	}

	private void writeObject(ObjectOutputStream stream) throws IOException
	{
		// defaultWriteObject comes first to match defaultReadObject. writeMultimap then writes the
		// key counts and values that readObject reads back.
		stream.defaultWriteObject();
		CollectionSupport.writeMultimap(this, stream);
	}
}
