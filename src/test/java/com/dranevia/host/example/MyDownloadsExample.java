/*
 * Drives the download flow from the JavaScript side. A local MockWebServer serves one small body
 * per queued file, and each file is downloaded through MyDownloadsTest.download with its course
 * id, course title and lesson title. A video entry is then added through downloadVideoInfo. The
 * toPage call asks the app to start the downloads screen; the Intent it started is read from the
 * application's shadow and used to build that activity. The screen's visible text is printed
 * before and after a click on the "pdf" classification.
 */
package com.dranevia.host.example;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranevia.MainActivity;
import com.dranevia.MainApplication;
import com.dranevia.R;
import com.dranevia.download.ui.MyDownloadActivity;
import com.dranevia.download.ui.MyDownloadsTest;
import com.dranevia.host.JsBridge;
import com.dranevia.host.StartRun;

import org.robolectric.Robolectric;

import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * {@code example myDownloads}: JavaScript downloads two files of one course, one of another and a
 * video, then opens "my downloads" with toPage; prints each page's rows, the files' page after a
 * click on its classification.
 */
public class MyDownloadsExample implements StartRun.Example {

    /**
     * Walks the tree depth first and prints every shown TextView with non-empty text. The loop
     * condition re-checks instanceof on each pass, so a leaf view runs zero iterations.
     */
    private static void printRows(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("row: " + ((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            printRows(((ViewGroup) view).getChildAt(i));
        }
    }

    @Override
    public void run(List<String> args) throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup().get().hideSplashDialog();
        JsBridge js = new JsBridge(true);
        MockWebServer files = new MockWebServer();
        String[][] downloads = {{"a.pdf", "7", "Algebra", "Lesson 1"}, {"b.pdf", "7", "Algebra", "Lesson 2"},
                {"c.pdf", "8", "Biology", "Cells"}};
        // Queues one response per download, because MockWebServer answers requests in queue order;
        // a request arriving after the queue is used up gets no queued answer.
        for (String[] ignored : downloads) {
            files.enqueue(new MockResponse().setBody("pdf"));
        }
        files.start();
        for (String[] file : downloads) {
            MyDownloadsTest.download(js, files.url(file[0]).toString(), file[1], file[2], file[3]);
        }
        js.call("AppActionModule", "downloadVideoInfo", "['{\"BJYDownloadVideoId\":\"123\",\"title\":\"Intro\"}',"
                + "'{\"token\":\"t\"}']");
        files.shutdown();

        js.call("AppActionModule", "toPage", "['download/my_downloaded', null]");
        // settle(0) runs the work toPage left pending, so the activity start is recorded before it
        // is read on the next line.
        js.settle(0);
        // toPage does not return the screen. The Intent it started is taken from Robolectric's
        // record of started activities and passed to buildActivity, so the screen gets the same
        // extras.
        Intent intent = shadowOf(MainApplication.getApplication()).getNextStartedActivity();
        MyDownloadActivity screen = Robolectric.buildActivity(MyDownloadActivity.class, intent).setup().get();
        View page = screen.findViewById(R.id.container);
        printRows(page);
        // findText locates the view showing "pdf"; settle(300) gives the page time to change after
        // the click before the rows are printed again.
        MyDownloadsTest.findText(page, "pdf").performClick();
        js.settle(300);
        System.out.println("after a click on pdf:");
        printRows(page);
    }
}
