package com.lj.propertygang.home.officesale.activity;

import static org.junit.Assert.assertEquals;

import com.lj.propertygang.R;
import com.lj.propertygang.home.OfficeShopListTest;
import com.lj.propertygang.home.houseprice.activity.HouseSelectActivity;

import org.junit.Test;

public class OfficeSaleActivityTest extends OfficeShopListTest {

	@Test
	public void customPriceIn10kFiltersAndPullsPage() throws Exception {
		open(OfficeSaleActivity.class);
		assertPaging(21);
		click(list, R.id.yzjrl);
		HouseSelectActivity sel = (HouseSelectActivity) follow(list);
		type(sel, R.id.minp, "500");
		type(sel, R.id.maxp, "1000");
		click(sel, R.id.sure);
		back(sel);
		assertEquals("500~1000万", text(list.findViewById(R.id.yzjrl), R.id.sjtv));
		assertAllIn(R.id.price, 500, 1000);
	}
}
