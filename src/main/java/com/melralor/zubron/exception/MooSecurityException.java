/*
 * Checked exception extending MelralorException, so any handler catching MelralorException also
 * catches it; every constructor here passes the parent at most a message string.
 */
package com.melralor.zubron.exception;

public class MooSecurityException extends MelralorException {
	private static final long serialVersionUID = 3846408975805752168L;
	public MooSecurityException() {
		super();
	}

	public MooSecurityException(String message, Throwable cause) {
		super(message);
	}

	public MooSecurityException(String message) {
		super(message);
	}

	public MooSecurityException(Throwable cause) {
		super(cause.getMessage());
	}

}
