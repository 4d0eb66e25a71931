/*
 * Gives React Native the app's two native modules and three view managers; React calls these
 * methods with the application context when it builds its bridge. The module list comes from
 * Arrays.asList and is fixed in size, while each call makes a new mutable list of view managers.
 */
package com.dranevia;

import com.dranevia.manager.BannerManager;
import com.dranevia.manager.RefreshManager;
import com.dranevia.module.AppActionModule;
import com.dranevia.module.WeChatModule;
import com.dranevia.view.BjyVideoView;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's native modules and view managers, as MainApplication registers them.
 */
public class AppReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Arrays.<NativeModule>asList(new AppActionModule(reactContext), new WeChatModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        List<ViewManager> viewManagers = new ArrayList<>();
        viewManagers.add(new BannerManager());
        viewManagers.add(new RefreshManager());
        // The only view manager here that takes the context when built.
        viewManagers.add(new BjyVideoView(reactContext));
        return viewManagers;
    }
}
