/*
 * React Native view manager that exposes an auto-playing, looping BannerViewPager to JS.
 * createViewInstance sets up the pager's drawable indicator, page transformer and multi-page
 * scaled style. The "data" prop takes a JSON array string, parses it with Gson and restarts the
 * loop with the new pages. addEventEmitters forwards each page click as the bubbling
 * topClickPosition event, which getExportedCustomBubblingEventTypeConstants maps to a JS prop.
 */
package com.dranevia.manager;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.dranevia.R;
import com.dranevia.widget.DrawableIndicator;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.google.gson.Gson;
import com.zhpan.bannerview.BannerViewPager;
import com.zhpan.bannerview.constants.IndicatorGravity;
import com.zhpan.bannerview.constants.IndicatorSlideMode;
import com.zhpan.bannerview.constants.IndicatorStyle;
import com.zhpan.bannerview.constants.PageStyle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.Map;

import transformer.BannerTransformer;

public class BannerManager extends ViewGroupManager<BannerViewPager> {

    /**
     * Native event name. The export map and sendClickEvent must use this same string.
     */
    private static final String TOP_ITEM_CLICK = "topClickPosition";

    /**
     * 点击事件
     */
    private void sendClickEvent(ThemedReactContext reactContext, BannerViewPager view,int position) {
        // The event reaches JS as onItemClick with {position}.
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(view.getId(), TOP_ITEM_CLICK, serializeEventData(position));

    }

    /**
     * Converts dp to px, rounding half up. Example: 5 dp at density 3.0 gives 15.5, truncated to
     * 15; at density 2.75 it gives 14.25, truncated to 14.
     */
    private static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * The payload holds only the clicked page position.
     */
    private WritableMap serializeEventData(int position) {
        WritableMap event = Arguments.createMap();
        event.putInt("position",position);
        return event;
    }

    /**
     * 设置注册给JS的自定义事件类型
     */
    @Nullable
    @Override
    public Map getExportedCustomBubblingEventTypeConstants() {
        // Registers the event as bubbling under the bubbled name onItemClick.
        return MapBuilder.builder().put(TOP_ITEM_CLICK,
                MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onItemClick"))).build();
    }


    @ReactProp(name = "data")
    public void setData(BannerViewPager view, String data) {
        Log.d("setData",data+"");
        // The view tag holds the last JSON string applied. Null or an identical string returns
        // early, so re-renders with unchanged data do not restart the loop.
        if (data == null) return;
        if (data.equals(view.getTag())) return;
        Gson gson = new Gson();
        // Raw List from untyped Gson parsing, so JSON objects become maps and numbers become
        // doubles.
        List list = gson.fromJson(data, List.class);

        // The loop is stopped before the data is replaced, then restarted with a 3000 ms interval.
        view.stopLoop();

        view.setData(list);
        view.setTag(data);
        view.setInterval(3000);
        view.setAutoPlay(true);
        view.startLoop();
        // After the current frame, the pager is measured with EXACTLY specs at its current width
        // and height and laid out at its current bounds, so the new pages are sized at once.
        view.post(() -> {
            view.measure(
                    View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY)
            );
            view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        });

    }


    @Override
    public void addEventEmitters(@NonNull final ThemedReactContext reactContext, @NonNull final BannerViewPager view) {
        super.addEventEmitters(reactContext, view);
        // Each page click sends its position to JS for this view's id.
        view.setOnPageClickListener((position) -> {
            sendClickEvent(reactContext, view, position);
        });

    }

    /**
     * 创建轮播控件并进行初始化
     */
    @NonNull
    @Override
    public BannerViewPager createViewInstance(@NonNull ThemedReactContext reactContext) {
        BannerViewPager bannerViewPager = new BannerViewPager<>(reactContext);
        bannerViewPager.setPageTransformer(new BannerTransformer(13));
        DrawableIndicator bannerIndicator = new DrawableIndicator(reactContext);
        // Indicator gap is 3 dp; the four indicator sizes are 5, 5, 18 and 5 dp, all converted for
        // the device density.
        bannerIndicator.setIndicatorGap(dip2px(reactContext,3))
                .setIndicatorDrawable(R.drawable.banner_indicator_nornal, R.drawable.banner_indicator_focus)//indicator 显示样式
                .setIndicatorSize(dip2px(reactContext,5), dip2px(reactContext,5),dip2px(reactContext,18), dip2px(reactContext,5));
        bannerViewPager.setCanLoop(true)
                .setIndicatorView(bannerIndicator)//indicator 显示为图片
                .setIndicatorGravity(IndicatorGravity.CENTER)
                .setIndicatorStyle(IndicatorStyle.CIRCLE)
                .setIndicatorSlideMode(IndicatorSlideMode.NORMAL);
        // Pages get a 7 dp margin and an 11 dp reveal width under the multi-page scale style.
        bannerViewPager.setPageMargin(dip2px(reactContext,7))
                .setRevealWidth(dip2px(reactContext,11))
                .setPageStyle(PageStyle.MULTI_PAGE_SCALE);

        return bannerViewPager;
    }

    /**
     * 这个是唯一标识，与js绑定
     */
    @NonNull
    @Override
    public String getName() {
        // Must match the component name the JS side requires.
        return "RCTBannerManager";
    }
}
