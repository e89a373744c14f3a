/*
 * Turns Volley callbacks into ZubronPushResponse calls. A network error passes on its message, or
 * UNKNOWN_ERROR when the message is null. A response that is null or that
 * ZubronHelper.responseHasErrors flags is reported as UNKNOWN_ERROR, and any other response goes
 * to registrationResponse. A MelralorException thrown by the listener is printed and not rethrown.
 */
package com.melralor.zubron.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melralor.zubron.exception.MelralorException;

class ZubronPushRegister implements Response.Listener<String>, Response.ErrorListener{

	private ZubronPushResponse listener;
	
	
	ZubronPushRegister(ZubronPushResponse listener) {
		this.listener = listener;
	}


	@Override
	public void onErrorResponse(VolleyError error) {
		try {
			if(error.getMessage() != null){
				this.listener.registrationError(error.getMessage());
			} else {
				this.listener.registrationError(Zubron.UNKNOWN_ERROR);
			}
		} catch (MelralorException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onResponse(String response) {
		try {
			if(response == null || ZubronHelper.responseHasErrors(response)){
				this.listener.registrationError(Zubron.UNKNOWN_ERROR);
			} else {
				this.listener.registrationResponse(response);
			}
		} catch (MelralorException e) {
			e.printStackTrace();
		}

	}

}
