package com.brareria.ppy.share;

import java.util.HashMap;

public interface ShareCallback {

	boolean onSuccess(String platformName,HashMap<String, Object> res);

	boolean onCancel();

	boolean onError();
}
