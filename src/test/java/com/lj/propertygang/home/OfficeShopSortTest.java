/*
 * Checks that the shop-rent, office-sale and office-rent lists come back sorted after the priceup
 * and mjdown popup choices, by reading each row's number from the price and des views and
 * comparing it with the row before. chooseCity runs once before the loop, so all three screens use
 * the same chosen city.
 */
package com.lj.propertygang.home;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lj.propertygang.R;
import com.lj.propertygang.home.officerent.activity.OfficeRentActivity;
import com.lj.propertygang.home.officesale.activity.OfficeSaleActivity;
import com.lj.propertygang.home.shoprent.activity.ShopRentActivity;

import org.junit.Test;

/** Each list's sort popup sends its own type's codes: price up and area down, as the rows come back. */
public class OfficeShopSortTest extends ListTest {

	@Test
	public void priceUpAndAreaDownPerType() throws Exception {
		Class<?>[] screens = { ShopRentActivity.class, OfficeSaleActivity.class, OfficeRentActivity.class };
		chooseCity();
		for (Class<?> screen : screens) {
			Activity a = open(screen.asSubclass(Activity.class));
			sort(a, R.id.priceup);
			// Starting at 1 compares each row with its predecessor; a list with zero or one row
			// passes without any comparison.
			for (int i = 1; i < adapter(a).getCount(); i++) {
				assertTrue(screen + " price up", num(a, i - 1, R.id.price) <= num(a, i, R.id.price));
			}
			sort(a, R.id.mjdown);
			for (int i = 1; i < adapter(a).getCount(); i++) {
				assertTrue(screen + " area down", num(a, i - 1, R.id.des) >= num(a, i, R.id.des));
			}
		}
	}
}
