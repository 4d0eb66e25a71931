package com.dranevia.host;

import com.dranevia.server.ApiServer;
import com.dranevia.server.LiveApiServer;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The app's start under Robolectric (see README):
 * <pre>
 *   [activity class] [key=value ...]        open it (default MainActivity) with extras (true/false as booleans)
 *   call Module.method [json array of args]  open MainActivity, then call the module's method
 *   view Manager [json props] [command [json array of args]] ...
 *                                           open MainActivity, place the manager's view, pass it commands
 *   example name [args]                      run com.dranevia.host.example.NameExample
 * </pre>
 * Saves target/start/screen.png and prints the screen's visible text; a call also prints what it
 * returns, resolves, rejects, calls back and emits. The app's API server and live API server
 * stand-ins run on this machine and the app's API base URL and the live host point at them.
 */
public class Start {

    public static void main(String[] args) throws Exception {
        ApiServer server = new ApiServer();
        System.setProperty("dranevia.api.base-url", server.start());
        LiveApiServer liveServer = new LiveApiServer();
        System.setProperty("dranevia.live.base-url", liveServer.start());
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.setProperty(StartRun.ARGS, String.join("\u0001", args));
        Result result = new JUnitCore().run(StartRun.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        server.stop();
        liveServer.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
