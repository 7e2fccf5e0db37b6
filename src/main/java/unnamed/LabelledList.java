package unnamed;

import java.lang.reflect.Method;
import java.util.Arrays;

public final class LabelledList
{
	/** 1 for a labelled value list, 0 for a holder of three methods. */
	public final byte kind;
	public final Object label;
	public final Object head;
	public Object tail; 

	/**
	 * Creates an empty labelled list; the head is a sentinel node whose successors hold the values.
	 */
	public LabelledList(String label)
	{
		kind = 1;
		head = new AppExecutors();
		tail = head;
		this.label = label;
	}

	/**
	 * Holds three methods.
	 */
	public LabelledList(Method key, Method value, Method otherValue)
	{
		kind = 0;
		label = key;
		head = value;
		tail = otherValue;
	}

	@Override
	public String toString()
	{
		switch (kind)
		{
		case 1:
			StringBuilder buf = new StringBuilder(32);
			buf.append((String)label);
			buf.append('{');
			// The head is a sentinel node, so listing starts at its successor.
			AppExecutors ppl = (AppExecutors) ((AppExecutors) head).next;
			String sep = ""; 
			while (ppl != null)
			{
				Object value = ppl.value;
				buf.append(sep);
				if (value == null || !value.getClass().isArray())
					buf.append(value);
				else
				{
					// The value is wrapped in a one-element array so nested arrays print in full.
					// The outer brackets are then cut, e.g. an int array {1, 2} gives "[[1, 2]]"
					// and prints as "[1, 2]".
					String rep = Arrays.deepToString(new Object[]
					{ value });
					buf.append(rep, 1, rep.length() - 1);
				}
				ppl = (AppExecutors) ppl.next;
				sep = ", ";
			}
			return buf.append('}').toString();
		default:
			// Holders of three methods use Object's default string form.
			return super.toString();
		}
	}
}
