/*
 * Named group holding a mutable list of items that starts empty.
 */
package unnamed;

import java.util.ArrayList;

public final class StringGroup
{
	public final String name;
	public final ArrayList items;

	public StringGroup(String title)
	{
		this.items = new ArrayList();
		this.name = title;
	}
}
