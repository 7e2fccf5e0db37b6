/*
 * Robolectric tests of CategoryManager. Edits made through one instance are read back through a
 * new instance of the same media type, which shows they were stored. A manager for another type
 * sees none of them.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import java.util.Arrays;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import testsupport.AppRule;

/** Custom groups and hidden / ordered categories (jobs 13 and 16), kept per media type across restarts. */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest {

	@Rule
	public final AppRule app = new AppRule();

	private final Context context = AppRule.context();

	@Test
	public void groupEditsAreStoredAndReadBackAfterARestart() {
		CategoryManager live = new CategoryManager(context, "live");
		live.order.addAll(Arrays.asList("*", "#favorites", "1", "4"));
		CustomGroup group = live.createCustomGroup("  Match day ");
		assertEquals("Match day", group.name);
		// A new group goes right after "*" and "#favorites", ahead of the category ids.
		assertEquals(Arrays.asList("*", "#favorites", group.id, "1", "4"), live.getOrder());
		// toggleInGroup returns the new membership: the first toggle adds and gives true, and a
		// second toggle of the same item removes it and gives false.
		assertTrue(live.toggleInGroup(group.id, "main::106"));
		assertTrue(live.toggleInGroup(group.id, "main::107"));
		assertFalse(live.toggleInGroup(group.id, "main::106"));
		live.renameCustomGroup(group.id, "Football");
		// A blank name is ignored, so the group stays "Football"; the leading and trailing spaces
		// of "  Match day " were trimmed the same way.
		live.renameCustomGroup(group.id, "   ");
		live.setHidden("#favorites", true);

		CategoryManager again = new CategoryManager(context, "live");
		assertEquals("Football", again.getCustomGroup(group.id).name);
		assertTrue(again.containsItem(group.id, "main::107"));
		assertFalse(again.containsItem(group.id, "main::106"));
		// Favourites cannot be hidden (hiding a group is LiveTvTest's).
		assertFalse(again.isHidden("#favorites"));
		assertEquals(live.getOrder(), again.getOrder());
		// Movies keep their own groups.
		assertTrue(new CategoryManager(context, "movies").getCustomGroups().isEmpty());
	}

	@Test
	public void deletingAGroupDropsItFromTheOrderAndTheHiddenList() {
		CategoryManager series = new CategoryManager(context, "series");
		CustomGroup group = series.createCustomGroup("");
		// An empty name falls back to "Custom Group".
		assertEquals("Custom Group", group.name);
		series.setHidden(group.id, true);
		// Removing the group must also drop its id from the order and from the hidden list.
		series.removeCustomGroup(group.id);

		CategoryManager again = new CategoryManager(context, "series");
		assertNull(again.getCustomGroup(group.id));
		assertFalse(again.getOrder().contains(group.id));
		assertFalse(again.getHiddenIds().contains(group.id));
	}
}
