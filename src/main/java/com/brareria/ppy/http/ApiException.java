package com.brareria.ppy.http;

/**
 * A failed API call: the server's code (or a client-side one such as "-100") and its message.
 */
public class ApiException extends RuntimeException {

	/**
	 * Text like the response code, so compare it as a string, for example "-100".
	 */
	private final String code;

	public ApiException(String code, String message) {
		super(message);
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
