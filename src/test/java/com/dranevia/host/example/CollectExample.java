/*
 * Drives the favourite button on its own: starts MainActivity, hides its splash dialog, places a
 * CollectView for the target id and type given as arguments, then clicks it twice and prints each
 * click's toast and the view's collected flag.
 */
package com.dranevia.host.example;

import android.view.ViewGroup;

import com.dranevia.MainActivity;
import com.dranevia.host.JsBridge;
import com.dranevia.host.StartRun;
import com.dranevia.view.CollectView;
import com.dranevia.view.CollectViewTest;

import org.robolectric.Robolectric;

import java.util.List;

/**
 * {@code example collect [targetId] [targetType]}: a favourite button on a page, clicked twice:
 * adds the favourite on the app's API server, then removes it.
 */
public class CollectExample implements StartRun.Example {

    @Override
    public void run(List<String> args) throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.hideSplashDialog();
        JsBridge js = new JsBridge(true);
        // Target id and target type are parsed as ints and each defaults to 1 when its argument is
        // absent.
        CollectView view = new CollectView(activity)
                .setTargetId(args.size() > 0 ? Integer.parseInt(args.get(0)) : 1)
                .setTargetType(args.size() > 1 ? Integer.parseInt(args.get(1)) : 1);
        activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        for (int click = 0; click < 2; click++) {
            // The helper waits for the click's toast, so the second click starts only after the
            // first request has finished.
            String toast = CollectViewTest.clickAndAwaitToast(js, view);
            System.out.println("click: toast " + toast + ", collected " + view.isCollected());
        }
    }
}
