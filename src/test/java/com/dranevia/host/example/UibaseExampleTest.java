/*
 * Runs UibaseExample under Robolectric with System.out swapped for a buffer, then echoes the
 * output and checks that each expected line appears in it. Some expected lines hold non-ASCII
 * text, so the buffer is written and read back as UTF-8 instead of with the platform charset.
 */
package com.dranevia.host.example;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Collections;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UibaseExampleTest {

    @Test
    public void rankingAndAnswererLayouts() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            new UibaseExample().run(Collections.emptyList());
        } finally {
            // System.out is restored in finally so that an exception from the example does not
            // leave later tests writing into the buffer.
            System.setOut(out);
        }
        String text = printed.toString("UTF-8");
        out.print(text);
        // Lines are checked with contains, so their order and any extra output do not matter. The
        // last one ends with a newline so it matches the whole line.
        for (String line : new String[] {
                "row 1: rank ' ' with medal, Ann, Group A, correct, praise +2",
                "row 2: rank ' ' with medal, Ben, Group A, wrong, praise hidden",
                "row 3: rank ' ' with medal, Cai, 全部分组, wrong, praise hidden",
                "row 4: rank '4', Dee, Group A, wrong, praise hidden",
                "selection status: 1", "waiting for praise: [u2, u3, u1, u4]", "selection status: -1",
                "all praised: true", "judgement: 15 views", "options: 4 views", "window: 5 views",
                "answering: 9 views", "detail: 10 views", "toast: Saved",
                "dialog: The app may not read your files.", "checkNotNull: no room",
                "clicked view uibase_room_cdn_button\n"}) {
            assertTrue(line + " in\n" + text, text.contains(line));
        }
        // Equal first and last index means the click line appears only once, so the click made
        // after dispose printed nothing.
        assertTrue("no click after dispose", text.indexOf("clicked view") == text.lastIndexOf("clicked view"));
    }
}
