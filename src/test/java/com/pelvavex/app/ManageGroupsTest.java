package com.pelvavex.app;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import testsupport.AppRule;
import unnamed.CatalogEntry;
import unnamed.CategoryManager;

/** Manage groups (job 16): the live groups of the synced catalog are listed and hiding one is stored. */
@RunWith(RobolectricTestRunner.class)
public class ManageGroupsTest {

	@Rule
	public final AppRule app = new AppRule();

	@Test
	public void hidingALiveGroupIsStored() throws Exception {
		app.signIn("1234567", true);
		AppRule.context().getSharedPreferences("session", 0).edit().putBoolean("initial_setup_completed", true).commit();
		BrowserActivity live = Robolectric.buildActivity(BrowserActivity.class).setup().get();
		AppRule.waitFor("live catalog", 30000, () -> !live.categoryItems.isEmpty());

		Intent open = new Intent(live, ManageGroupsActivity.class).putExtra("type", "live");
		ManageGroupsActivity manage = Robolectric.buildActivity(ManageGroupsActivity.class, open).setup().get();
		AppRule.waitFor("groups", 15000, () -> !manage.groups.isEmpty());
		String id = ((CatalogEntry) manage.groups.get(manage.groups.size() - 1)).id;
		manage.toggleVisibilityAt(manage.groups.size() - 1);
		assertTrue(new CategoryManager(manage, "live").isHidden(id));
	}
}
