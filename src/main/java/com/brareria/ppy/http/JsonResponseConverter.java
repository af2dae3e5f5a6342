/*
 * Reads a Retrofit response body as text and throws ApiException unless its code field is "0".
 * Otherwise it binds the same text to the target type with the supplied reader, closing the body
 * before each throw and after binding.
 */
package com.brareria.ppy.http;

import android.text.TextUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectReader;
import com.brareria.ppy.bean.HttpResponse;
import com.brareria.ppy.util.LogUtils;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * json响应转换
 *
 */
public class JsonResponseConverter<T extends HttpResponse> implements Converter<ResponseBody, T> {

	private final Type type;
	ObjectReader reader;

	public JsonResponseConverter(ObjectReader reader,Type type) {
		this.type = type;
		this.reader = reader;
	}


	@Override
	public T convert(ResponseBody source) throws IOException {

		return parseResponse(source);
	}

	public T parseResponse(ResponseBody responseBody) throws IOException {

		String json = responseBody.string();

		LogUtils.logDebug("json==============" + json);

		// An empty body becomes an ApiException with code "-100" and an empty message.
		if (TextUtils.isEmpty(json)){
			responseBody.close();
			throw new ApiException("-100","");
		}

		JsonNode rootNode = reader.readTree(json);
		// findValue searches the whole tree, not only the top level, and takes the first field
		// named code.
		JsonNode codeNode = rootNode.findValue("code");

		String code = codeNode.asText();

		String message = "";

		// For code "-2" the message field is not read, so such a reply may omit it; it still
		// reaches the throw below with an empty message.
		if (!TextUtils.equals("-2", code)) {
			message = rootNode.findValue("message").asText();
		}

		if (!"0".equals(code)) {
			responseBody.close();
			throw new ApiException(code,message);
		}

		try{
			// The text is parsed a second time here, this time into the full target type.
			return reader.readValue(json);
		}finally {
			responseBody.close();
		}
	}
}
