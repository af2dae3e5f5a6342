/*
 * Maps HttpResponse<T> to its T data when the code equals "0". It throws ApiException with the
 * code and message for any other code, null included, so the error reaches the subscriber's
 * onError.
 */
package com.brareria.ppy.http;

import android.text.TextUtils;

import com.brareria.ppy.bean.HttpResponse;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

public class ResponseDataFunction<T> implements Function<HttpResponse<T>, T> {

	@Override
	public T apply(@NonNull HttpResponse<T> response) throws Exception {
		return extractData(response);
	}

	public T extractData(@NonNull HttpResponse<T> response){

		String code = response.getCode();
		if (!TextUtils.equals(code, "0")) {
			throw new ApiException(code, response.getMessage());
		}
		return response.getData();
	}
}
