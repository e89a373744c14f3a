/*
 * Checked exception base type whose four constructors hand their message and cause unchanged to
 * Exception, so callers must declare or catch it.
 */
package com.melralor.zubron.exception;

public class MelralorException extends Exception {
	private static final long serialVersionUID = -5576059158199113911L;
	public MelralorException() {
		super();
	}

	public MelralorException(String message, Throwable cause) {
		super(message, cause);
	}

	public MelralorException(String message) {
		super(message);
	}

	public MelralorException(Throwable cause) {
		super(cause);
	}
}
