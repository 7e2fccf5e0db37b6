/*
 * Wraps an iterator so that each element from the source passes through the abstract transform as
 * it is returned. hasNext and remove go straight to the source, so a removal changes the source's
 * own collection.
 */
package unnamed;

import java.util.Iterator;
import java.util.Objects;

public abstract class AbstractTransformingIterator implements Iterator
{
	public final Iterator source;

	public AbstractTransformingIterator(Iterator source)
	{
		// Null is rejected here, so every later call can use source without a check.
		this.source = Objects.requireNonNull(source);
	}

	public abstract Object transform(Object from);

	@Override public final boolean hasNext()
	{
		return source.hasNext();
	}

	@Override public final Object next()
	{
		return transform(source.next());
	}

	@Override public final void remove()
	{
		source.remove();
	}
}
