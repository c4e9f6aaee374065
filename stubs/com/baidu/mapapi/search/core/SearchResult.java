// Stand-in for the Baidu search SDK's SearchResult: "not found" unless the search found
// something.
package com.baidu.mapapi.search.core;

public class SearchResult {
	public enum ERRORNO { NO_ERROR, RESULT_NOT_FOUND }

	public ERRORNO error = ERRORNO.RESULT_NOT_FOUND;
}
