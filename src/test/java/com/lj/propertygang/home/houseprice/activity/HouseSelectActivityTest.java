/*
 * Drives HouseSelectActivity with a flag, a title and the current pick as hsBean, checking typed
 * min and max ranges and the preset list. sel holds the picker opened last. answer reads the
 * result only once the picker is finishing, giving name, value and isSelect joined by spaces, or
 * "" when the input was refused. typed opens a picker with the 不限 pick, types both bounds and
 * presses sure.
 */
package com.lj.propertygang.home.houseprice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.lj.propertygang.R;
import com.lj.propertygang.home.ListTest;
import com.lj.propertygang.home.housesize.bean.HouseSelectBean;

import org.junit.Test;

public class HouseSelectActivityTest extends ListTest {
	private HouseSelectActivity sel;

	private void open(String flag, HouseSelectBean pick) {
		sel = launch(HouseSelectActivity.class, new Intent(app, HouseSelectActivity.class).putExtra("flag", flag)
				.putExtra("title", "选择").putExtra("hsBean", pick));
	}

	/** The pick (name and value) answered with the result code, or "" while the picker stays. */
	private String answer(int code) {
		// A refused input keeps the picker open, so there is no result code or intent to check.
		if (!sel.isFinishing()) {
			return "";
		}
		assertEquals(code, shadowOf(sel).getResultCode());
		HouseSelectBean b = (HouseSelectBean) shadowOf(sel).getResultIntent().getSerializableExtra("hsBean");
		return b.name + " " + b.value + " " + b.isSelect;
	}

	private String typed(String flag, String min, String max, int code) {
		open(flag, new HouseSelectBean("不限", "0", false));
		type(sel, R.id.minp, min);
		type(sel, R.id.maxp, max);
		click(sel, R.id.sure);
		return answer(code);
	}

	@Test
	public void typedRangeIsChecked() {
		// An empty min with max "0" is refused with 请输入, and a min above the max with 输入异常.
		assertEquals("", typed("os", "", "0", 1));
		assertEquals("请输入", toast());
		assertEquals("", typed("sr", "5000", "3000", 2));
		assertEquals("输入异常", toast());
		// The os flag answers with result code 1 and the other flags here with 2; an empty max
		// becomes 0 in the value, as in 100,0.
		assertEquals("100㎡以上 100,0 true", typed("os", "100", "", 1));
	}

	@Test
	public void typedRangeKeepsEachFlagsUnit() {
		// Under osp the typed numbers are multiplied by 10000 in the value, so 20 and 50 become
		// 200000,500000 while the name keeps 万.
		assertEquals("20~50万 200000,500000 true", typed("osp", "20", "50", 2));
		assertEquals("5以下 0,5 true", typed("or", "", "5", 2));
		assertEquals("3000以上 3000,0 true", typed("sr", "3000", "", 2));
	}

	@Test
	public void reopenedPickerShowsThePick_presetAnswersAsItIs() throws Exception {
		// Reopening with a typed pick restores its bounds into the fields, divided back by 10000
		// for osp.
		open("osp", new HouseSelectBean("20~50万", "200000,500000", true));
		assertEquals("20", label(sel, R.id.minp));
		assertEquals("50", label(sel, R.id.maxp));

		open("sr", new HouseSelectBean("1000-2000元", "1000,2000", false));
		ListView lv = (ListView) sel.findViewById(R.id.lv);
		int main = app.getResources().getColor(R.color.main);
		// The preset pick 1000-2000元 is row 2 and is drawn in R.color.main, while row 1 is not.
		assertEquals(main, ((TextView) lv.getAdapter().getView(2, null, lv).findViewById(R.id.name)).getCurrentTextColor());
		assertFalse(main == ((TextView) lv.getAdapter().getView(1, null, lv).findViewById(R.id.name)).getCurrentTextColor());
		// Tapping preset row 10 answers with that row's own bean, with isSelect false, rather than
		// a typed range.
		tap(sel, R.id.lv, 10);
		assertEquals("5万以上 50000,0 false", answer(2));
	}
}
