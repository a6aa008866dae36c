/*
 * Checks that a custom price range typed in 万 narrows and pages OfficeSaleActivity's list, plus
 * the failure, paging and order-sign checks ListTest shares with the other listing screens.
 */
package com.lj.propertygang.home.officesale.activity;

import static org.junit.Assert.assertEquals;

import com.lj.propertygang.R;
import com.lj.propertygang.home.ListTest;
import com.lj.propertygang.home.houseprice.activity.HouseSelectActivity;

import org.junit.Test;

public class OfficeSaleActivityTest extends ListTest {

	@Test
	public void customPriceIn10kFiltersAndPullsPage() throws Exception {
		chooseCity();
		OfficeSaleActivity a = open(OfficeSaleActivity.class);
		assertPages(a);
		HouseSelectActivity sel = (HouseSelectActivity) choose(a, R.id.yzjrl);
		// minp and maxp take 万 amounts: 500 and 1000 become the label 500~1000万 and bound every
		// price row to 500 through 1000.
		type(sel, R.id.minp, "500");
		type(sel, R.id.maxp, "1000");
		click(sel, R.id.sure);
		back(a, sel);
		assertEquals("500~1000万", text(a.findViewById(R.id.yzjrl), R.id.sjtv));
		assertAllIn(a, R.id.price, 500, 1000);
	}

	@Test
	public void failedFirstLoadThenPullShowsThePage() throws Exception {
		chooseCity();
		assertPullAfterFailedFirstLoad(OfficeSaleActivity.class);
	}

	@Test
	public void sortAfterTheLastPagePagesAgain() throws Exception {
		chooseCity();
		assertSortAfterLastPage(OfficeSaleActivity.class);
	}

	@Test
	public void weChatOrderKeepsTheSlashesOfItsSign() throws Exception {
		assertEquals("q5/K+w==", weChatOrderSign(OfficeSaleActivity.class));
	}
}
