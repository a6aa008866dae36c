/*
 * Mirrors a search response: a code and message, plus a data block holding a next-page value and a
 * list of SearchBean results that starts out empty.
 */
package com.lj.propertygang.home.search.bean;

import java.util.ArrayList;
import java.util.List;

public class SearchRequestBean {
	public String code, msg;
	public datas data;

	public class datas {
		public String next_page;
		public List<SearchBean> list = new ArrayList<SearchBean>();
	}
}
