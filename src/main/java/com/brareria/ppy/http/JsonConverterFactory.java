/*
 * Plugs Jackson into Retrofit for response bodies. For each declared return type it builds an
 * ObjectReader from the shared mapper and hands it to JsonResponseConverter, which checks the
 * server code before binding.
 */
package com.brareria.ppy.http;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectReader;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class JsonConverterFactory extends Converter.Factory {

	public static JsonConverterFactory create() {
		return create(new ObjectMapper());
	}

	public static JsonConverterFactory create(ObjectMapper mapper){
		// Fails at setup, so a missing mapper is not found only at the first response.
		if (mapper == null) throw new NullPointerException("mapper == null");
		return new JsonConverterFactory(mapper);
	}

	private final ObjectMapper mapper;

	private JsonConverterFactory(ObjectMapper mapper) {
		this.mapper = mapper;
	}

	@Override
	public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {

		// constructType keeps generic arguments, so a type such as HttpResponse<List<X>> is bound
		// with its element type.
		JavaType javaType = mapper.getTypeFactory().constructType(type);
		ObjectReader reader = mapper.readerFor(javaType);

		return new JsonResponseConverter<>(reader,type);
	}

}
