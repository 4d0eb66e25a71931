package com.dranevia.host;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranevia.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * What Start runs inside Robolectric: opens the activity, makes the call, then shows the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {

    static final String ARGS = "dranevia.start.args";

    /** {@code example <name> [args]}: a part that nothing in the app calls, driven as its caller would. */
    public interface Example {
        void run(List<String> args) throws Exception;
    }

    @Test
    public void start() throws Exception {
        String joined = System.getProperty(ARGS, "");
        List<String> args = new ArrayList<>(joined.isEmpty() ? new ArrayList<String>()
                : Arrays.asList(joined.split("\u0001")));
        if (!args.isEmpty() && args.get(0).equals("example")) {
            String name = args.get(1);
            Class<?> example = Class.forName("com.dranevia.host.example."
                    + Character.toUpperCase(name.charAt(0)) + name.substring(1) + "Example");
            ((Example) example.getDeclaredConstructor().newInstance()).run(args.subList(2, args.size()));
            return;
        }
        boolean call = !args.isEmpty() && args.get(0).equals("call");
        boolean view = !args.isEmpty() && args.get(0).equals("view");
        String activityName = !call && !view && !args.isEmpty() && !args.get(0).contains("=")
                ? args.remove(0) : MainActivity.class.getName();
        Intent intent = new Intent();
        if (!call && !view) {
            for (String extra : args) {
                int eq = extra.indexOf('=');
                String value = extra.substring(eq + 1);
                if (value.equals("true") || value.equals("false")) {
                    intent.putExtra(extra.substring(0, eq), Boolean.parseBoolean(value));
                } else {
                    intent.putExtra(extra.substring(0, eq), value);
                }
            }
        }
        Activity activity = Robolectric.buildActivity(Class.forName(activityName).asSubclass(Activity.class), intent)
                .setup().get();
        JsBridge bridge = new JsBridge(true);
        bridge.settle(300);
        if (call) {
            String[] target = args.get(1).split("\\.");
            String json = args.size() > 2 ? args.get(2) : "[]";
            System.out.println("call " + args.get(1) + " " + json);
            bridge.call(target[0], target[1], json);
            bridge.settle(2000);
            for (Intent started; (started = shadowOf(activity.getApplication()).getNextStartedActivity()) != null; ) {
                System.out.println("started: " + started);
            }
        }
        if (view) {
            ((MainActivity) activity).hideSplashDialog();
            System.out.println("view " + args.get(1) + " " + (args.size() > 2 ? args.get(2) : "{}"));
            View created = bridge.createView(activity, args.get(1), args.size() > 2 ? args.get(2) : "{}");
            for (int i = 3; i < args.size(); i += 2) {
                String json = i + 1 < args.size() ? args.get(i + 1) : "[]";
                System.out.println("command " + args.get(i) + " " + json);
                bridge.command(created, args.get(i), json);
                bridge.settle(500);
            }
            bridge.settle(1500);
        }
        show(activity);
    }

    private static void show(Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        List<String> texts = new ArrayList<>();
        collectText(decor, texts);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                View dialogDecor = dialog.getWindow().getDecorView();
                canvas.save();
                canvas.translate((decor.getWidth() - dialogDecor.getWidth()) / 2f,
                        (decor.getHeight() - dialogDecor.getHeight()) / 2f);
                dialogDecor.draw(canvas);
                canvas.restore();
                collectText(dialogDecor, texts);
            }
        }
        File file = new File("target/start/screen.png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("activity: " + activity.getClass().getName());
        for (String text : texts) {
            System.out.println("text: " + text);
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }

    private static void collectText(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
