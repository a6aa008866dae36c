package com.lj.propertygang.home.property;

import static org.junit.Assert.assertEquals;
import static com.lj.propertygang.home.village.VillageTest.pull;
import static com.lj.propertygang.home.village.VillageTest.rows;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alnerio.ljia.widget.pulltorefresh.PullToRefreshListView;
import com.lj.propertygang.AppTest;
import com.lj.propertygang.R;
import com.lj.propertygang.home.property.activity.PropertyActivity;

import org.junit.Test;

import java.util.concurrent.Callable;

public class PropertyTest extends AppTest {

	private PullToRefreshListView ptr;

	private PropertyActivity open() throws Exception {
		chooseCity();
		PropertyActivity p = launch(PropertyActivity.class, new Intent(app, PropertyActivity.class));
		ptr = (PullToRefreshListView) p.findViewById(R.id.lv);
		rows(ptr.getRefreshableView(), 10);
		return p;
	}

	@Test
	public void companyRowOpensItsDetail() throws Exception {
		PropertyActivity p = open();
		ListView list = ptr.getRefreshableView();
		assertEquals("安居物业", text(list.getAdapter().getView(0, null, list), R.id.name));
		list.getAdapter().getView(0, null, list).performClick();
		final View info = follow(p).getWindow().getDecorView();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return text(info, R.id.name).equals("安居物业");
			}
		});
		assertEquals("4", text(info, R.id.xq));
		assertEquals("010-5550101", text(info, R.id.mobile));
	}

	/** Pull-up adds the next page of 10 and, when short, ends paging; pull-down reloads page 1. */
	@Test
	public void pullsPageByTen() throws Exception {
		open();
		ListView list = ptr.getRefreshableView();
		pull(ptr, -250);
		rows(list, 11);
		assertEquals(1, list.getFooterViewsCount());
		pull(ptr, 250);
		rows(list, 10);
		assertEquals(0, list.getFooterViewsCount());
	}
}
