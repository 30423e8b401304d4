/*
 * Starts the app, waits until the brand list in the first tab has loaded, prints the first screen,
 * then clicks the bottom tabs in the order second, third, fourth, first, checking after each click
 * which tab index and which activity the tab host shows.
 */
package com.meldebex.reserve.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.meldebex.reserve.test.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** The start: MainActivity with select_bottom and a running for_brand in its first tab; prints the first screen. */
	@Test
	public void startsOnBrandsAndSwitchesItsFourTabs() {
		MainActivity main = App.start();
		select_bottom bottom = App.current(main);
		for_brand brands = App.current(bottom);
		ListView list = (ListView) brands.findViewById(R.id.for_type_listView);
		App.waitFor(() -> list.getAdapter().getCount() > 1);
		System.out.println(App.screen(main));

		int[] tabs = { R.id.bottom_tab2_LinearLayout, R.id.bottom_tab3_LinearLayout,
				R.id.bottom_tab4_LinearLayout, R.id.bottom_tab1_LinearLayout };
		Class<?>[] shown = { jiangjia.class, save.class, more.class, select_bottom.class };
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			// The clicks go through tabs 2, 3, 4 and 1, so the expected index is (i + 1) % 4; for
			// the last click, i = 3 gives 0, the first tab again.
			assertEquals((i + 1) % 4, main.getTabHost().getCurrentTab());
			assertTrue(shown[i].isInstance(App.current(main)));
		}
	}
}
