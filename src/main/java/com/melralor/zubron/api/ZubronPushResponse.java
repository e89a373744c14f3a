/*
 * Callback contract for push registration: one success callback and two error callbacks, each able
 * to throw MelralorException.
 */
package com.melralor.zubron.api;

import com.melralor.zubron.exception.MelralorException;

public interface ZubronPushResponse {

    void registrationResponse(Object response) throws MelralorException;

    void registrationNetworkError(Object error) throws MelralorException;

    void registrationError(Object error) throws MelralorException;
}
