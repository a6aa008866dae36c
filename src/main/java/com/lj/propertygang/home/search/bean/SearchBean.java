/*
 * Holds one search result's id and title as public string fields.
 */
package com.lj.propertygang.home.search.bean;

public class SearchBean {
	public String id,title;

}
