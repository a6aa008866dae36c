package com.lj.propertygang.home.property;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.lj.propertygang.R;
import com.lj.propertygang.home.ListTest;
import com.lj.propertygang.home.property.activity.PropertyActivity;

import org.junit.Test;

import java.util.concurrent.Callable;

public class PropertyTest extends ListTest {

	private PropertyActivity open() throws Exception {
		chooseCity();
		PropertyActivity p = launch(PropertyActivity.class, new Intent(app, PropertyActivity.class));
		awaitRows(list(p), 10);
		return p;
	}

	@Test
	public void companyRowOpensItsDetail() throws Exception {
		PropertyActivity p = open();
		assertEquals("安居物业", text(row(p, 0), R.id.name));
		row(p, 0).performClick();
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
		PropertyActivity p = open();
		ListView list = list(p);
		pull(p, false);
		awaitRows(list, 11);
		assertEquals(1, list.getFooterViewsCount());
		pull(p, true);
		awaitRows(list, 10);
		assertEquals(0, list.getFooterViewsCount());
	}
}
