package com.dranevia;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.Collections;
import java.util.List;

import net.NetworkConfig;
import network.ApiClient;
import stack.ActivityStack;

/**
 * The app: hosts React Native with the app's package, and sets up the router, the API client and
 * the activity stack.
 */
public class MainApplication extends Application implements ReactApplication {

    private static MainApplication application;

    static {
        // The footer of every refresh layout (RefreshManager sets only a header); without one a
        // layout never loads more.
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new ClassicsFooter(context));
    }

    private final ReactNativeHost reactNativeHost = new ReactNativeHost(this) {
        @Override
        protected List<ReactPackage> getPackages() {
            return Collections.<ReactPackage>singletonList(new AppReactPackage());
        }
    };

    public static MainApplication getApplication() {
        return application;
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        return reactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        boolean debug = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        if (debug) {
            ARouter.openLog();
            ARouter.openDebug();
        }
        ARouter.init(this);
        ApiClient.getInstance().init(new NetworkConfig(debug));
        registerActivityLifecycleCallbacks(ActivityStack.getInstance());
    }
}
