/*
 * Supplies Retrofit with converters that turn request objects into JSON bodies and JSON responses
 * into objects, all sharing one Gson instance. Each converter request looks up a TypeAdapter for
 * the declared type and ignores the annotations.
 */
package retrofit.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

public final class GsonConverterFactory extends Converter.Factory {

	/**
	 * Uses a Gson with default settings.
	 */
	public static GsonConverterFactory create() {
		return create(new Gson());
	}
	
	/**
	 * Creates an instance using {@code gson} for conversion.
	 *
	 * @param gson instance to serialize/deserialize json
	 * @return a new {@link GsonConverterFactory}
	 */
	public static GsonConverterFactory create(Gson gson) {
		// A null Gson is rejected here, when the factory is built, rather than at the first
		// conversion.
		if (gson == null) throw new NullPointerException("gson == null");
		return new GsonConverterFactory(gson);
	}
	
	private final Gson gson;

	private GsonConverterFactory(Gson gson) {
		this.gson = gson;
	}

	@Override
	public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
							  Retrofit retrofit) {
		// Raw TypeAdapter, since the type is only known at run time.
		TypeAdapter adapter = gson.getAdapter(TypeToken.get(type));
		return new GsonResponseBodyConverter<>(gson, adapter);
	}

	@Override
	public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
						  Annotation[] methodAnnotations, Retrofit retrofit) {
		TypeAdapter adapter = gson.getAdapter(TypeToken.get(type));
		return new GsonRequestBodyConverter<>(gson, adapter);
	}
}
