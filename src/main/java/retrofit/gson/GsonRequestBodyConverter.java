/*
 * Serializes one value to a UTF-8 JSON request body with the application/json media type, using
 * the factory's Gson and a TypeAdapter for the declared type.
 */
package retrofit.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;

import retrofit2.Converter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

final class GsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
	
	private static final MediaType mediaType = MediaType.get("application/json; charset=UTF-8");
	private static final Charset utf8Charset = Charset.forName("UTF-8");
	private final Gson gson;
	private final TypeAdapter<T> adapter;

	GsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
		this.gson = gson;
		this.adapter = adapter;
	}

	@Override
	public RequestBody convert(T value) throws IOException {
		Buffer buffer = new Buffer();
		OutputStreamWriter writer = new OutputStreamWriter(buffer.outputStream(), utf8Charset);
		JsonWriter jsonWriter = gson.newJsonWriter(writer);
		adapter.write(jsonWriter, value);
		// Closing the JsonWriter flushes the character writer into the buffer; without it,
		// readByteString could return a truncated document.
		jsonWriter.close();
		return RequestBody.create(mediaType, buffer.readByteString());
	}
}
