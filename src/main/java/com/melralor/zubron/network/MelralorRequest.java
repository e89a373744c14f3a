/*
 * Wraps an uncached Volley POST whose headers and form parameters come from caller-supplied maps.
 * On the network thread, parseNetworkResponse first passes the raw response headers to an optional
 * ZubronHeadersResponse, then decodes the body with the charset named in the response headers.
 * Volley then delivers the string to the listener on the main thread.
 */
package com.melralor.zubron.network;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.melralor.zubron.api.ZubronHeadersResponse;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * POST request of Zubron: sends its headers and form parameters, gives back the body as text and the
 * answer's headers to its ZubronHeadersResponse.
 */
public class MelralorRequest extends Request<String> {

	private final Response.Listener<String> listener;
	private Map<String, String> headers = new HashMap<>();
	private Map<String, String> parameters = new HashMap<>();
	private ZubronHeadersResponse headersResponse;

	public MelralorRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(Method.POST, url, errorListener);
		this.listener = listener;
		setShouldCache(false);
	}

	/**
	 * setHeaders and setParameters replace the maps, which are kept as given. Call them before the
	 * request is queued, because Volley reads them when it sends the request.
	 */
	public void setHeaders(Map<String, String> headers) {
		this.headers = headers;
	}

	public void setParameters(Map<String, String> parameters) {
		this.parameters = parameters;
	}

	public void setHeadersResponse(ZubronHeadersResponse headersResponse) {
		this.headersResponse = headersResponse;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		return headers;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return parameters;
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		if (headersResponse != null) {
			headersResponse.onHeadersResponse(response.headers);
		}
		String body;
		try {
			// parseCharset falls back to ISO-8859-1 when no charset is named. An unsupported
			// charset name drops to the platform default in the catch.
			body = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
		} catch (UnsupportedEncodingException e) {
			body = new String(response.data);
		}
		return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(String response) {
		listener.onResponse(response);
	}
}
