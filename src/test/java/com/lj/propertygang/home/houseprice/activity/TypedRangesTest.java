/*
 * Launches the price picker, the flagged select picker and the two more-filter pickers, types
 * bounds through sure, and then checks either what they return or that the picker stayed open with
 * a toast. HousePriceActivity returns its range as hpBean and HouseSelectActivity as hsBean. The
 * more-filter pickers return house_area, floor_now and selectNum extras, each range written as
 * min,max with 0 for an open end.
 */
package com.lj.propertygang.home.houseprice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lj.propertygang.R;
import com.lj.propertygang.home.ListTest;
import com.lj.propertygang.home.housesize.bean.HouseSelectBean;
import com.lj.propertygang.home.morechoose.MoreChooseActivity;
import com.lj.propertygang.home.morechoose.ZUMoreChooseActivity;

import org.junit.Test;

/** The custom ranges that the pickers build from typed min and max, and their checks on them. */
public class TypedRangesTest extends ListTest {

	private Activity price(String min, String max) {
		Activity p = launch(HousePriceActivity.class, new Intent(app, HousePriceActivity.class)
				.putExtra("hpBean", new HouseSelectBean("不限", "0", false)));
		// Types min then max and presses sure, returning the same activity so the caller can
		// inspect its result.
		return sure(p, R.id.minp, min, R.id.maxp, max);
	}

	private Activity select(String flag, String min, String max) {
		Activity p = launch(HouseSelectActivity.class, new Intent(app, HouseSelectActivity.class).putExtra("flag", flag)
				.putExtra("hsBean", new HouseSelectBean("不限", "0", false)));
		return sure(p, R.id.minp, min, R.id.maxp, max);
	}

	private Activity more(Class<? extends Activity> cls) {
		return more(cls, "", "");
	}

	/** The more-filter picker reopened with an area and a floor range restored. */
	private Activity more(Class<? extends Activity> cls, String area, String floor) {
		Intent i = new Intent(app, cls);
		// Every other filter extra is put as empty, so only area and floor carry a restored value.
		for (String k : new String[] { "is_elevator", "house_type", "direction_type", "decorate_type", "rent_type" }) {
			i.putExtra(k, "");
		}
		return launch(cls, i.putExtra("house_area", area).putExtra("floor_now", floor));
	}

	private static void assertNoMore(Activity p) {
		Intent r = shadowOf(p).getResultIntent();
		assertEquals("", r.getStringExtra("house_area"));
		assertEquals("", r.getStringExtra("floor_now"));
		// The default of -1 makes a missing selectNum fail instead of reading as 0.
		assertEquals(0, r.getIntExtra("selectNum", -1));
	}

	private static Activity sure(Activity p, int minId, String min, int maxId, String max) {
		type(p, minId, min);
		type(p, maxId, max);
		click(p, R.id.sure);
		return p;
	}

	private static void assertRange(Activity p, int code, String name, String value) {
		assertEquals(code, shadowOf(p).getResultCode());
		HouseSelectBean b = (HouseSelectBean) shadowOf(p).getResultIntent().getSerializableExtra(
				p instanceof HousePriceActivity ? "hpBean" : "hsBean");
		assertEquals(name, b.name);
		assertEquals(value, b.value);
	}

	private static void assertRejected(Activity p, String message) {
		// A refused range leaves the picker running and shows the given toast.
		assertFalse(p.isFinishing());
		assertEquals(message, toast());
	}

	@Test
	public void typedRangesGiveMinMaxWithZeroOpen_priceInWanAsYuan() throws Exception {
		// The price is typed in 万 and returned multiplied by 10000: "50" with no max gives
		// 500000,0 and the name 50以上.
		assertRange(price("50", ""), 2, "50以上", "500000,0");
		assertRange(select("hr", "", "3000"), 2, "3000以下", "0,3000");

		Activity m = more(MoreChooseActivity.class);
		// Tapping mjgv item 0 and then typing max size 80 and min floor 3 gives 0,80 and 3,0 with
		// result code 4, and selectNum counts the two filters.
		tap(m, R.id.mjgv, 0);
		sure(m, R.id.maxsize, "80", R.id.minlc, "3");
		assertEquals(4, shadowOf(m).getResultCode());
		Intent r = shadowOf(m).getResultIntent();
		assertEquals("0,80", r.getStringExtra("house_area"));
		assertEquals("3,0", r.getStringExtra("floor_now"));
		assertEquals(2, r.getIntExtra("selectNum", 0));

		Activity z = more(ZUMoreChooseActivity.class);
		tap(z, R.id.lcgv, 0);
		sure(z, R.id.minlc, "2", R.id.maxlc, "5");
		assertEquals("2,5", shadowOf(z).getResultIntent().getStringExtra("floor_now"));
	}

	@Test
	public void clearedTypedRangesAreDropped() {
		Activity m = more(MoreChooseActivity.class, "0,80", "3,0");
		// A restored 0,80 area fills only maxsize, with 80; after it is cleared and both floor
		// bounds are left empty, the result must be empty strings with selectNum 0.
		assertEquals("80", label(m, R.id.maxsize));
		type(m, R.id.maxsize, "");
		assertNoMore(sure(m, R.id.minlc, "", R.id.maxlc, ""));

		Activity z = more(ZUMoreChooseActivity.class, "", "2,5");
		assertNoMore(sure(z, R.id.minlc, "", R.id.maxlc, ""));
	}

	@Test
	public void typedRangesAreChecked() {
		assertRejected(price("", ""), "请输入");
		assertRejected(price("9", "5"), "输入异常");
		// For hr, a min of "0" with no max is refused with the same 请输入 as empty input.
		assertRejected(select("hr", "0", ""), "请输入");
		assertRejected(select("hr", "5000", "3000"), "输入异常");
		// The more-filter pickers use their own messages for reversed area bounds and reversed
		// floor bounds.
		assertRejected(sure(more(MoreChooseActivity.class), R.id.minsize, "100", R.id.maxsize, "50"), "输入面积区间有误");
		assertRejected(sure(more(MoreChooseActivity.class), R.id.minlc, "5", R.id.maxlc, "2"), "输入楼层区间有误");
		assertRejected(sure(more(ZUMoreChooseActivity.class), R.id.minlc, "5", R.id.maxlc, "2"), "输入楼层区间有误");
	}
}
