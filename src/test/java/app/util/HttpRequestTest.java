/*
 * Tests HttpRequest against a local MockWebServer that is started before and shut down after each
 * test. Each test queues canned responses, runs a request with execute() or executeAsync(), and
 * checks what the server recorded and what the Result callback received. The cases are GET query
 * encoding and headers, a JSON POST called back on another thread, which status codes count as
 * errors, and a refused connection.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.LinkedHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class HttpRequestTest {

    /** Keeps what the request called back with, and on which thread. */
    static class Result implements HttpRequest.Callback {
        /**
         * Opens on the first callback of either kind. Only the async test waits on it; the others
         * read the fields as soon as execute() returns.
         */
        final CountDownLatch done = new CountDownLatch(1);
        String response;
        Exception error;
        /**
         * Lets a test tell which thread delivered the result.
         */
        Thread thread;

        @Override
        public void onHttpComplete(String response) {
            this.response = response;
            thread = Thread.currentThread();
            done.countDown();
        }

        @Override
        public void onError(Exception exception) {
            error = exception;
            thread = Thread.currentThread();
            done.countDown();
        }
    }

    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void getSendsTheQueryAndHeaders() throws Exception {
        server.enqueue(new MockResponse().setBody("one"));
        server.enqueue(new MockResponse().setBody("two"));
        // Insertion order is kept, so the query lists name before token.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("name", "x y");
        params.put("token", "a+b");
        Result result = new Result();
        // No method is given here; the recorded method shows that this form sends GET, with the
        // params as a query.
        HttpRequest request = new HttpRequest(params, server.url("/api").toString(), null, result, 100);
        request.setAuthorization("Bearer t");
        request.setUserAgent("brtc/1.0");

        request.execute();

        RecordedRequest recorded = server.takeRequest();
        assertEquals("GET", recorded.getMethod());
        // The space in "x y" becomes '+', and "a+b" is sent as a+b.
        assertEquals("/api?name=x+y&token=a+b", recorded.getPath());
        assertEquals("Bearer t", recorded.getHeader("Authorization"));
        // No content type was set, so this is the default, and it is sent even on a GET without a
        // body.
        assertEquals("text/plain; charset=utf-8", recorded.getHeader("Content-Type"));
        assertEquals("brtc/1.0", recorded.getHeader("User-Agent"));
        assertEquals("one", result.response);

        // a second run sends the same query once
        request.execute();
        assertEquals("/api?name=x+y&token=a+b", server.takeRequest().getPath());
    }

    @Test
    public void postSendsTheBodyAndCallsBackOnItsOwnThread() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"ok\":true}"));
        Result result = new Result();
        HttpRequest request = new HttpRequest(HttpRequest.HttpMethod.POST, server.url("/report").toString(),
                "{\"a\":1}", result, 5000);
        request.setContentType("application/json");

        request.executeAsync();

        assertTrue(result.done.await(10, TimeUnit.SECONDS));
        RecordedRequest recorded = server.takeRequest();
        assertEquals("POST", recorded.getMethod());
        assertEquals("{\"a\":1}", recorded.getBody().readUtf8());
        // Seven is the UTF-8 byte length of {"a":1}.
        assertEquals("7", recorded.getHeader("Content-Length"));
        assertEquals("application/json", recorded.getHeader("Content-Type"));
        assertEquals("{\"ok\":true}", result.response);
        assertNotSame(Thread.currentThread(), result.thread);
    }

    @Test
    public void answersOtherThan200Or304AreErrors() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(201).setBody("made"));
        server.enqueue(new MockResponse().setResponseCode(304));
        Result created = new Result();
        new HttpRequest(HttpRequest.HttpMethod.GET, server.url("/a").toString(), null, created, 0).execute();
        // 201 is an HTTP success code, yet it is reported through onError and no response is set.
        assertNull(created.response);
        assertTrue(created.error.getMessage().startsWith("Non-200 response to GET"));

        Result notModified = new Result();
        new HttpRequest(HttpRequest.HttpMethod.GET, server.url("/a").toString(), null, notModified, 0).execute();
        // 304 counts as success and arrives as an empty string, not null.
        assertEquals("", notModified.response);
        assertNull(notModified.error);
    }

    @Test
    public void connectionFailureIsReported() throws Exception {
        // The URL is taken before shutdown, so it names a port nothing listens on, and the request
        // fails with an IOException through onError.
        String url = server.url("/gone").toString();
        server.shutdown();
        Result result = new Result();
        new HttpRequest(HttpRequest.HttpMethod.GET, url, null, result, 0).execute();
        assertTrue(result.error instanceof java.io.IOException);
    }
}
