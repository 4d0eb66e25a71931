/*
 * React Native view manager, registered as RCTRefreshManager, that wraps SmartRefreshLayout for
 * pull-to-refresh and load-more. createViewInstance builds a RefreshManagerLayout with a classic
 * header and stores the RCTEventEmitter. The listener from addEventEmitters sends onRefresh and
 * onLoadMore to JS as direct events with empty payloads. JS ends a round by sending the
 * FINISH_LOADING command with a hasMore boolean. The single emitter field is shared by every view
 * of this manager.
 */
package com.dranevia.manager;

import android.util.Log;
import android.view.View;

import com.dranevia.R;
import com.dranevia.refresh.NewClassicsHeader;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.Map;

public class RefreshManager extends ViewGroupManager<SmartRefreshLayout> {

    public static final String REACT_CLASS = "RCTRefreshManager";

    /**
     * Compared with the command string in receiveCommand, so JS must send exactly this id.
     */
    private static final String FINISH_LOADING = "FINISH_LOADING";

    /**
     * Set in createViewInstance and overwritten by each new view; the refresh and load-more
     * listeners read it.
     */
    private RCTEventEmitter mEventEmitter;

    public void finishLoading(SmartRefreshLayout smartRefreshLayout,
                              boolean hasMore){
        // Both finish calls run, so whichever of refresh or load-more was active ends. hasMore
        // then decides whether load-more stays enabled.
        smartRefreshLayout.finishRefresh();
        smartRefreshLayout.finishLoadMore();
        smartRefreshLayout.setEnableLoadMore(hasMore);
    }

    @Override
    public Map getExportedCustomDirectEventTypeConstants() {
        // Direct events whose registration names equal the JS prop names.
        return MapBuilder.builder()
                .put("onLoadMore", MapBuilder.of("registrationName", "onLoadMore"))
                .put("onRefresh", MapBuilder.of("registrationName", "onRefresh"))
                .build();
    }

    @ReactProp(name = "primaryColor", defaultInt = 0)
    public void setPrimaryColor(SmartRefreshLayout smartRefreshLayout,int primaryColor) {

    }


    @ReactProp(name = "enableRefresh", defaultBoolean = true)
    public void setEnableRefresh(SmartRefreshLayout smartRefreshLayout,
                                 boolean isEnableRefresh) {
        smartRefreshLayout.setEnableRefresh(isEnableRefresh);
        Log.d("SmartRefreshLayout", "setEnableRefresh");

    }

    /**
     * finishLoading later passes hasMore to the same setEnableLoadMore call, so a FINISH_LOADING command can
     * override this prop.
     */
    @ReactProp(name = "enableLoadMore", defaultBoolean = true)
    public void setEnableLoadMore(SmartRefreshLayout smartRefreshLayout,
                                  boolean isEnableLoadMore) {
        smartRefreshLayout.setEnableLoadMore(isEnableLoadMore);
    }

    @Override
    public void addEventEmitters(@NonNull final ThemedReactContext reactContext, @NonNull final SmartRefreshLayout smartRefreshLayout) {
        super.addEventEmitters(reactContext, smartRefreshLayout);
        smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The payload is empty; JS learns only which event fired.
                WritableMap event = Arguments.createMap();
                mEventEmitter.receiveEvent(smartRefreshLayout.getId(), "onLoadMore", event);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                WritableMap event = Arguments.createMap();
                mEventEmitter.receiveEvent(smartRefreshLayout.getId(), "onRefresh", event);
            }
        });
    }

    @Override
    public void addView(SmartRefreshLayout parent, View child, int index) {
        // Children go through parent.setRefreshContent, and the index is ignored.
        parent.setRefreshContent(child);
    }

    @Override
    public void addViews(SmartRefreshLayout parent, List<View> views) {
        super.addViews(parent, views);
    }

    @NonNull
    @Override
    public SmartRefreshLayout createViewInstance(@NonNull ThemedReactContext reactContext) {

        // The layout gets this manager and the themed context.
        SmartRefreshLayout refreshLayout = new RefreshManagerLayout(this,reactContext);
        refreshLayout.setRefreshHeader(new NewClassicsHeader(reactContext).setDrawableMarginRight(6));
        // Header height 60 and footer height 56. Auto load-more is on even when the content does
        // not fill the view, and refresh and load-more both start enabled.
        refreshLayout.setHeaderHeight(60)
                .setEnableAutoLoadMore(true)
                .setEnableScrollContentWhenLoaded(true)
                .setEnableLoadMoreWhenContentNotFull(true)
                .setEnableRefresh(true)
                .setEnableLoadMore(true)
                .setFooterHeight(56)
                .setPrimaryColorsId(R.color.primary_color,R.color.primary_color1);


        // Every view created by this manager shares this field.
        mEventEmitter = reactContext.getJSModule(RCTEventEmitter.class);

        return refreshLayout;
    }


    @Override
    public void onAfterUpdateTransaction(@NonNull SmartRefreshLayout smartRefreshLayout) {
        super.onAfterUpdateTransaction(smartRefreshLayout);
    }

    @Override
    public void receiveCommand(@NonNull SmartRefreshLayout root, String commandId, @Nullable ReadableArray args) {
        // super handles the command first; this class acts only on FINISH_LOADING.
        super.receiveCommand(root, commandId, args);
        Log.d("SmartRefreshLayout", "SmartRefreshLayouthaha"+ commandId +"---"+args);
        switch (commandId) {
            case FINISH_LOADING:
                // args must be non-null with a boolean at index 0; any other command id gets no
                // handling here.
                finishLoading(root,args.getBoolean(0));
                break;
        }
    }

    /**
     * 这个是唯一标识，与js绑定
     */
    @NonNull
    @Override
    public String getName() {
        // Must match the component name the JS side requires.
        return REACT_CLASS;
    }
}
