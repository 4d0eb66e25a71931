package com.dranevia.host;

import android.os.Looper;

import com.baijiahulian.common.networkv2.BJProgressCallback;
import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiahulian.common.networkv2.HttpException;
import com.baijiayun.livecore.network.LPWebServer;
import com.dranevia.server.LiveApiServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;

import static org.robolectric.Shadows.shadowOf;

/**
 * The live API server stand-in on this machine with the live host pointed at it, and an
 * LPWebServer on that host, made as the live room makes it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LiveApiHarness {

    protected static LiveApiServer server;
    protected LPWebServer webServer;

    @BeforeClass
    public static void startServer() throws IOException {
        server = new LiveApiServer();
        System.setProperty("dranevia.live.base-url", server.start());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("dranevia.live.base-url");
    }

    @Before
    public void makeWebServer() {
        webServer = LPWebServer.getNewInstance(RuntimeEnvironment.getApplication(),
                System.getProperty("dranevia.live.base-url"), "test");
    }

    /**
     * What the Observable emits until it ends, running the main looper meanwhile (answers are
     * delivered there); its error is thrown. Fails after 10 s without an end.
     */
    public static <T> List<T> await(Observable<T> observable) throws Exception {
        TestObserver<T> observer = observable.test();
        long deadline = System.currentTimeMillis() + 10000;
        while (!observer.isTerminated()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("no end within 10 s, emitted " + observer.values());
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        if (observer.errorCount() > 0) {
            Throwable error = observer.errors().get(0);
            if (error instanceof Exception) {
                throw (Exception) error;
            }
            throw new AssertionError(error);
        }
        return observer.values();
    }

    /** The one value the Observable emits. */
    public static <T> T awaitOne(Observable<T> observable) throws Exception {
        List<T> values = await(observable);
        if (values.size() != 1) {
            throw new AssertionError("expected one value, got " + values);
        }
        return values.get(0);
    }

    /** A file with this text, in a fresh temporary folder. */
    public static String file(String name, String text) throws IOException {
        File file = new File(Files.createTempDirectory("live").toFile(), name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file.getPath();
    }

    /** Collects the answer of a call made with callbacks: its progress, then a response or a failure. */
    public static class Answer implements BJProgressCallback {
        private final CountDownLatch done = new CountDownLatch(1);
        public volatile long written;
        public volatile long total;
        public volatile BJResponse response;
        public volatile HttpException failure;

        @Override
        public void onProgress(long written, long total) {
            this.written = written;
            this.total = total;
        }

        @Override
        public void onResponse(BJResponse response) {
            this.response = response;
            done.countDown();
        }

        @Override
        public void onFailure(HttpException failure) {
            this.failure = failure;
            done.countDown();
        }

        public Answer await() throws InterruptedException {
            if (!done.await(10, TimeUnit.SECONDS)) {
                throw new AssertionError("no answer within 10 s");
            }
            return this;
        }
    }
}
