// Stand-in for the Baidu search SDK's SearchResult: the stand-in searches have no server, so every
// result is "not found".
package com.baidu.mapapi.search.core;

public class SearchResult {
	public enum ERRORNO { NO_ERROR, RESULT_NOT_FOUND }

	public ERRORNO error = ERRORNO.RESULT_NOT_FOUND;
}
