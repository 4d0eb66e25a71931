package com.dranevia.host;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dranevia.MainActivity;
import com.dranevia.MainApplication;
import com.dranevia.server.ApiServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;

/**
 * The app as it starts: the API server stand-in on this machine with ApiConfig pointed at it,
 * MainApplication, MainActivity in front, and the JavaScript side of the host.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ModuleHarness {

    protected static ApiServer server;
    protected MainActivity activity;
    protected JsBridge js;

    @BeforeClass
    public static void startServer() throws IOException {
        server = new ApiServer();
        System.setProperty("dranevia.api.base-url", server.start());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("dranevia.api.base-url");
    }

    private ActivityController<MainActivity> controller;

    @Before
    public void openApp() {
        // ARouter's state outlives a test's application, whichever test inited it: init it on this one
        ARouter.getInstance().destroy();
        ARouter.init(MainApplication.getApplication());
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        js = new JsBridge(false);
    }

    @After
    public void closeApp() {
        controller.destroy();
        MainApplication.getApplication().getReactNativeHost().getReactInstanceManager().destroy();
    }
}
