/*
 * Tests the Gson converter factory against a local HTTP server that echoes each request body back
 * and records the request's Content-Type. Each test builds a Retrofit API on that server, sends a
 * Movie, and then checks either the object and header that come back or the exception raised for
 * trailing content. start runs before every test and stop after it, so each test gets a fresh
 * server on a free port.
 */
package retrofit.gson;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.sun.net.httpserver.HttpServer;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.POST;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class GsonConverterFactoryTest {
    static class Movie {
        String title;
        int year;
    }

    interface Api {
        @POST("echo")
        Call<Movie> echo(@Body Movie movie);

        @POST("trailing")
        Call<Movie> trailing(@Body Movie movie);
    }

    private HttpServer server;
    private Retrofit.Builder retrofit;
    private String lastContentType;

    @Before
    public void start() throws Exception {
        // Port 0 lets the system choose a free port, which the base URL reads back once the server
        // has started.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            lastContentType = exchange.getRequestHeaders().getFirst("Content-Type");
            byte[] body = read(exchange.getRequestBody());
            // For the trailing path the echo gets " {}" appended, so a body like
            // {"title":"x","year":0} comes back followed by a second JSON value.
            if (exchange.getRequestURI().getPath().endsWith("trailing")) {
                body = (new String(body, StandardCharsets.UTF_8) + " {}").getBytes(StandardCharsets.UTF_8);
            }
            // The length is a count of bytes, not characters, which matters once a title holds
            // multi-byte UTF-8 characters.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        retrofit = new Retrofit.Builder().baseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void bodyGoesOutAsUtf8JsonAndComesBackAsObject() throws Exception {
        Movie movie = new Movie();
        // A non-ASCII title shows whether the body is encoded and decoded as UTF-8 in both
        // directions.
        movie.title = "سفر";
        movie.year = 1399;
        Api api = retrofit.addConverterFactory(GsonConverterFactory.create()).build().create(Api.class);
        Movie back = api.echo(movie).execute().body();
        assertEquals("application/json; charset=UTF-8", lastContentType);
        assertEquals("سفر", back.title);
        assertEquals(1399, back.year);
    }

    @Test
    public void contentAfterTheDocumentIsRefused() throws Exception {
        Movie movie = new Movie();
        movie.title = "x";
        // A lenient Gson reads past the first value, so only the converter's own check refuses it.
        Api api = retrofit.addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setLenient().create()))
                .build().create(Api.class);
        try {
            api.trailing(movie).execute();
            fail("trailing content was accepted");
        } catch (JsonIOException expected) {
            assertEquals("JSON document was not fully consumed.", expected.getMessage());
        }
    }

    private static byte[] read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // The loop ends when read returns 0 or -1 at end of stream.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
