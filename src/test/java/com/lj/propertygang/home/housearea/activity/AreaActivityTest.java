/*
 * Checks the two-level area picker on the old-house list: a sub-area, then another top-level area,
 * then the first entry, with the list's label and rows after each. Each round opens the picker
 * through choose, taps rows in lv1 and lv2, confirms with sure and hands the result back with
 * back. Later rounds first wait for lv2 to be filled again, since the picker restores the stored
 * area when reopened.
 */
package com.lj.propertygang.home.housearea.activity;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;

import com.lj.propertygang.R;
import com.lj.propertygang.home.ListTest;
import com.lj.propertygang.home.oldhouse.activity.OldHouseActivity;

import org.junit.Test;

import java.util.concurrent.Callable;

public class AreaActivityTest extends ListTest {

	@Test
	public void twoLevels_anotherAreaOrNoneDropsTheOldSubArea() throws Exception {
		chooseCity();
		OldHouseActivity a = open(OldHouseActivity.class);
		// Row count with no area filter, compared at the end once the filter is cleared.
		int all = adapter(a).getCount();
		Activity picker = choose(a, R.id.arearl);
		tap(picker, R.id.lv1, 1);
		tap(picker, R.id.lv2, 1);
		click(picker, R.id.sure);
		back(a, picker);
		assertEquals("望京", label(a, R.id.areatv));
		assertEquals(asList("望京花园 南北通透两居", "望京 顶层复式四居"), titles(a));

		picker = choose(a, R.id.arearl);
		awaitSubAreas(picker);
		tap(picker, R.id.lv1, 2);
		click(picker, R.id.sure);
		back(a, picker);
		assertEquals("海淀区", label(a, R.id.areatv));
		assertEquals(asList("中关村 精装三居", "五道口 小户型一居"), titles(a));

		picker = choose(a, R.id.arearl);
		awaitSubAreas(picker);
		// Picking a sub-area and then entry 0 of lv1 must drop the sub-area, giving the 区域 label
		// and the full list again.
		tap(picker, R.id.lv2, 1);
		tap(picker, R.id.lv1, 0);
		click(picker, R.id.sure);
		back(a, picker);
		assertEquals("区域", label(a, R.id.areatv));
		assertEquals(all, adapter(a).getCount());
	}

	/** Waits for the stored area's sub-areas, reloaded when the picker opens. */
	private static void awaitSubAreas(Activity picker) throws Exception {
		final ListView lv2 = (ListView) picker.findViewById(R.id.lv2);
		await(new Callable<Boolean>() {
			public Boolean call() {
				// At least two laid-out rows are needed so that tapping lv2 position 1 hits a row.
				return lv2.getAdapter() != null && lv2.getChildCount() > 1;
			}
		});
	}
}
