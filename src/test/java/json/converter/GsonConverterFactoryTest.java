/*
 * Tests GsonConverterFactory through a Retrofit instance pointed at a local MockWebServer. The
 * cases are: a request body goes out as UTF-8 JSON and the answer is parsed into Item; trailing
 * data after the first JSON value is refused; a body is closed even when parsing fails; a null
 * Gson is refused. setUp starts the server before Retrofit reads its URL, and tearDown shuts it
 * down after each test.
 */
package json.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.JsonIOException;

import java.io.IOException;
import java.lang.annotation.Annotation;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import okio.ForwardingSource;
import okio.Okio;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import retrofit2.Call;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class GsonConverterFactoryTest {

    /**
     * Its fields carry no annotations, so Gson maps them by their own names to "name" and "count".
     */
    static class Item {
        String name;
        int count;
    }

    interface Service {
        @POST("items")
        Call<Item> add(@Body Item item);
    }

    private final MockWebServer server = new MockWebServer();
    private Retrofit retrofit;

    @Before
    public void setUp() throws IOException {
        // The server must be started before server.url is called, because the URL carries the port
        // it bound.
        server.start();
        retrofit = new Retrofit.Builder()
                .baseUrl(server.url("/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    @After
    public void tearDown() throws IOException {
        server.shutdown();
    }

    @Test
    public void sendsAndParsesJson() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"name\":\"pen\",\"count\":3}"));
        Item item = new Item();
        // The expected body below holds this character raw, so it must be written as UTF-8 and not
        // escaped.
        item.name = "笔";
        item.count = 2;

        Item answer = retrofit.create(Service.class).add(item).execute().body();

        RecordedRequest request = server.takeRequest();
        // The charset suffix is part of the checked value, not only the media type.
        assertEquals("application/json; charset=UTF-8", request.getHeader("Content-Type"));
        assertEquals("{\"name\":\"笔\",\"count\":2}", request.getBody().readUtf8());
        assertEquals("pen", answer.name);
        assertEquals(3, answer.count);
    }

    @Test
    public void rejectsTrailingDataAndClosesTheBody() throws Exception {
        // Two JSON objects back to back: the first would parse on its own, so the call must fail
        // on what follows it. Either IOException or Gson's JsonIOException counts as a refusal.
        server.enqueue(new MockResponse().setBody("{\"name\":\"a\"}{\"name\":\"b\"}"));
        try {
            retrofit.create(Service.class).add(new Item()).execute();
            fail();
        } catch (IOException | JsonIOException expected) {
        }

        final boolean[] closed = {false};
        // Incomplete JSON makes parsing throw partway. The forwarding source records close() so
        // the test can see that the converter closes the body on failure.
        Buffer json = new Buffer().writeUtf8("{\"count\":");
        // A content length of -1 marks the length as unknown.
        ResponseBody body = ResponseBody.create(MediaType.get("application/json"), -1,
                Okio.buffer(new ForwardingSource(json) {
                    @Override
                    public void close() throws IOException {
                        closed[0] = true;
                        super.close();
                    }
                }));
        // The converter is taken straight from the factory, so the body under test is exactly the
        // one handed in.
        Converter<ResponseBody, ?> converter = GsonConverterFactory.create()
                .responseBodyConverter(Item.class, new Annotation[0], retrofit);
        try {
            converter.convert(body);
            fail();
        } catch (Exception expected) {
        }
        assertTrue(closed[0]);
    }

    @Test
    public void refusesNullGson() {
        try {
            GsonConverterFactory.create(null);
            fail();
        } catch (NullPointerException expected) {
        }
    }
}
