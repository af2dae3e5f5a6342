/*
 * Unwraps an HttpResponse in an RxJava chain and returns its untyped data when the code equals
 * "0". Any other code, null included, becomes an ApiException carrying the server message.
 */
package com.brareria.ppy.http;

import android.text.TextUtils;

import com.brareria.ppy.bean.HttpResponse;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

public class RawDataFunction implements Function<HttpResponse<?>, Object> {

	@Override
	public Object apply(@NonNull HttpResponse<?> response) throws Exception {
		return extractData(response);
	}

	public Object extractData(@NonNull HttpResponse<?> response) {

		String code = response.getCode();
		if (!TextUtils.equals(code, "0")) {
			throw new ApiException(code, response.getMessage());
		}

		return response.getData();
	}
}
