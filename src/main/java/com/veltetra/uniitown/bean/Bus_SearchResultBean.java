/*
 * Search parameters: searchType starts as RESULT, pageNum starts at 0, and the page size is held
 * as a String.
 */
package com.veltetra.uniitown.bean;

public class Bus_SearchResultBean {

	public String content;
	public SearchType searchType = SearchType.RESULT;
	public String attributId;
	public String numPerPage;
	public String categoryId;
	public int pageNum;

	public enum SearchType {
		MORE, RESULT;
	}
}
