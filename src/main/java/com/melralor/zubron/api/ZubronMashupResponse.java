package com.melralor.zubron.api;

import com.melralor.zubron.exception.MelralorException;

/**
 * The three ways a mashup call can end: a success body, a backend error, or a connection failure.
 */
public interface ZubronMashupResponse {
	
	/** Method to give back the response with success.
	 * @param response 	Response from the backend.
	 * @throws MelralorException 
	 */
	void mashupFinishedWithResponse(Object response) throws MelralorException;
	
	/** Method to give back the response with an error.
	 * @param error 	Error from the backend
	 * @throws MelralorException 
	 */
	void mashupFinishedWithError(Object error) throws MelralorException;
	
	/** Method to give back the response with an error.
	 * @param error 	Error from the connection
	 * @throws MelralorException 
	 */
	void mashupNetworkError(Object error) throws MelralorException;
	
}
