package com.melralor.zubron.api;

import java.util.Map;

/**
 * Receives the response headers of a request it was attached to through addHeaderResponse.
 */
public interface ZubronHeadersResponse {
	
	/**
	 * Give back the headers returned on the request
	 * @param responseHeaders A map from which the headers can be queried.
	 */
	void onHeadersResponse(Map<String, String> responseHeaders);
	
}
