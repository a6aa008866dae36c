package com.lj.propertygang.home;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.lj.propertygang.BaseActivity;
import com.lj.propertygang.R;
import com.lj.propertygang.home.officerent.activity.OfficeRentActivity;
import com.lj.propertygang.home.officesale.activity.OfficeSaleActivity;
import com.lj.propertygang.home.shoprent.activity.ShopRentActivity;

import org.junit.Test;

/** Each list's sort popup sends its own type's codes: price up and area down, as the rows come back. */
public class OfficeShopSortTest extends OfficeShopListTest {

	private void sort(int button) throws Exception {
		click(list, R.id.order);
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(button).performClick();
		awaitLoaded();
	}

	@Test
	public void priceUpAndAreaDownPerType() throws Exception {
		Class<?>[] screens = { ShopRentActivity.class, OfficeSaleActivity.class, OfficeRentActivity.class };
		for (Class<?> screen : screens) {
			open(screen.asSubclass(BaseActivity.class));
			sort(R.id.priceup);
			for (int i = 1; i < rows(); i++) {
				assertTrue(screen + " price up", num(i - 1, R.id.price) <= num(i, R.id.price));
			}
			sort(R.id.mjdown);
			for (int i = 1; i < rows(); i++) {
				assertTrue(screen + " area down", num(i - 1, R.id.des) >= num(i, R.id.des));
			}
		}
	}
}
