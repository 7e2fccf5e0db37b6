/*
 * Transforming iterator that applies the given ValueMapper to each element the backing iterator
 * returns; hasNext and remove still go to the backing iterator.
 */
package unnamed;

import java.util.Iterator;

public final class TransformingIterator extends AbstractTransformingIterator
{
	public final ValueMapper transformer;

	public TransformingIterator(Iterator backingIterator, ValueMapper transformer)
	{
		super(backingIterator);
		this.transformer = transformer;
	}

	@Override public final Object transform(Object from)
	{
		return transformer.apply(from);
	}
}
