/*
 * Receives the outcome of a third-party login: the platform name with its user data on success, or
 * a bare notice on cancel or error.
 */
package com.brareria.ppy.share;

import java.util.HashMap;

public interface ThirdPartyLoginCallback {

	boolean onSuccess(String platformName,HashMap<String, Object> res);

	boolean onCancel();

	boolean onError();
}
