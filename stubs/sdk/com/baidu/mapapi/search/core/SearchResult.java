package com.baidu.mapapi.search.core;

/** Stand-in for a Baidu search result: whether the search found anything. */
public class SearchResult {

	public enum ERRORNO {
		NO_ERROR, RESULT_NOT_FOUND
	}

	public ERRORNO error = ERRORNO.RESULT_NOT_FOUND;
}
